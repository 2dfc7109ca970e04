// Stand-in for the BluetoothSPP library (a device), written from the app's callers: this
// machine has no Bluetooth, so isBluetoothAvailable() is false and nothing ever connects.
package app.akexorcist.bluetotohspp.library;

import android.content.Context;
import android.content.Intent;

public class BluetoothSPP {

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface AutoConnectionListener {
        void onAutoConnectionStarted();

        void onNewConnection(String name, String address);
    }

    public BluetoothSPP(Context context) {
    }

    public boolean isBluetoothAvailable() {
        return false;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
    }

    public void setAutoConnectionListener(AutoConnectionListener listener) {
    }

    /** No device to connect to. */
    public void connect(Intent data) {
    }

    public void setupService() {
    }
}
