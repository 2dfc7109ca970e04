// Stand-in for the reader of the usb-serial-for-android library, written from the app's callers:
// run() reads the port in a loop and hands each non-empty chunk to the listener until stop().
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running = true;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                int n = port.read(buffer, 50);
                if (n > 0) {
                    listener.onNewData(Arrays.copyOf(buffer, n));
                }
            }
        } catch (IOException e) {
            if (running) {
                listener.onRunError(e);
            }
        }
    }
}
