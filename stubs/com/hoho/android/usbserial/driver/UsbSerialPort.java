// Stand-in for the serial port of the usb-serial-for-android library (the dongle), written from
// the app's callers. It makes up no frame: it keeps every byte array the app writes (written())
// and hands read() the byte arrays that a test or a try queued as the dongle's answer
// (queueAnswer). Both lists are shared by all ports, as there is one dongle.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class UsbSerialPort {

    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;

    private static final LinkedBlockingDeque<byte[]> answers = new LinkedBlockingDeque<>();
    private static final List<byte[]> written = new ArrayList<>();

    private volatile boolean open;

    /** Queues bytes the dongle sends to the app; read() hands them out in order. */
    public static void queueAnswer(byte[] data) {
        answers.add(data.clone());
    }

    /** The byte arrays the app has written, oldest first. */
    public static List<byte[]> written() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /** Drops the queued answers and the written bytes. */
    public static void reset() {
        answers.clear();
        synchronized (written) {
            written.clear();
        }
    }

    /** The connection may be null: the device is a stand-in. */
    public void open(UsbDeviceConnection connection) throws IOException {
        open = true;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
    }

    public void write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        synchronized (written) {
            written.add(src.clone());
        }
    }

    /** Waits up to timeoutMillis for a queued answer; returns the count of bytes put in dest. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        byte[] data;
        try {
            data = answers.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        if (data == null) {
            return 0;
        }
        int n = Math.min(data.length, dest.length);
        System.arraycopy(data, 0, dest, 0, n);
        if (n < data.length) {
            byte[] rest = new byte[data.length - n];
            System.arraycopy(data, n, rest, 0, rest.length);
            answers.addFirst(rest);
        }
        return n;
    }

    public void close() throws IOException {
        checkOpen();
        open = false;
    }

    private void checkOpen() throws IOException {
        if (!open) {
            throw new IOException("Port not open");
        }
    }
}
