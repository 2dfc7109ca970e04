// Stand-in for the BluetoothSPP library (a device), written from the app's callers: the request
// codes of its device-list and enable-Bluetooth screens.
package app.akexorcist.bluetotohspp.library;

public class BluetoothState {

    public static final int REQUEST_CONNECT_DEVICE = 384;
    public static final int REQUEST_ENABLE_BT = 385;
}
