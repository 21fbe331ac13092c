// Compile-time declaration of the device vendor's addition to the stock HapticFeedbackConstants. At
// run time the host's class runs; build/VendorFramework.java adds semGetVibrationIndex to it with
// the body below.
package android.view;

public class HapticFeedbackConstants {
    private HapticFeedbackConstants() {
    }

    /**
     * The vendor maps the feedback type to its vibration index; the stand-in keeps the type.
     */
    public static int semGetVibrationIndex(int type) {
        return type;
    }
}
