// Stand-in for the hex helpers of the usb-serial-for-android library, written from the app's
// callers: the two conversions they use.
package com.hoho.android.usbserial.util;

public class HexDump {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Two upper-case hex digits, e.g. (byte) 0x0c gives "0C". */
    public static String toHexString(byte b) {
        return new String(new char[]{DIGITS[(b >> 4) & 0x0F], DIGITS[b & 0x0F]});
    }

    /** "0C01" gives {0x0C, 0x01}; either letter case is read. */
    public static byte[] hexStringToByteArray(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
