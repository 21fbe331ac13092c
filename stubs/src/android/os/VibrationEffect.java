// Compile-time declaration of the stock VibrationEffect: the members the app calls, and the device
// vendor's semCreateWaveform and SemMagnitudeType. At run time the host's VibrationEffect runs;
// build/VendorFramework.java adds semCreateWaveform to it with the body below.
package android.os;

public abstract class VibrationEffect {
    public static VibrationEffect createWaveform(long[] timings, int repeat) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The vendor plays its haptic pattern at index; the stand-in plays a stock waveform that keeps
     * repeat.
     */
    public static VibrationEffect semCreateWaveform(int index, int repeat, SemMagnitudeType type) {
        return createWaveform(new long[] {0, 500, 500}, repeat);
    }

    public enum SemMagnitudeType {
        TYPE_MAX
    }
}
