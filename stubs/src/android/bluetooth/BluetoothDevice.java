// Compile-time declaration of the device vendor's SPP connection action on the stock
// BluetoothDevice, whose EXTRA_UUID it carries. At run time the host's class runs;
// build/VendorFramework.java adds the action to it.
package android.bluetooth;

public final class BluetoothDevice {
    public static final String ACTION_SEC_SPP_CONNECTION_STATE_CHANGED =
            "stubs.bluetooth.action.SEC_SPP_CONNECTION_STATE_CHANGED";
    public static final String EXTRA_UUID = "android.bluetooth.device.extra.UUID";

    private BluetoothDevice() {
    }
}
