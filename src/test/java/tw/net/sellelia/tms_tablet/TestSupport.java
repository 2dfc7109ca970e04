package tw.net.sellelia.tms_tablet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.HexDump;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: a plugged-in dongle, the dongle's frames, the beeps. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Lists one USB device, as a plugged-in dongle, and empties the stand-in port. */
    public static void plugDongle() {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        UsbSerialPort.reset();
    }

    /** A frame as the dongle sends it: the body, then the low byte of the sum of its bytes. */
    public static byte[] frame(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i += 2) {
            sum += Integer.parseInt(body.substring(i, i + 2), 16);
        }
        return HexDump.hexStringToByteArray(body + String.format("%02X", sum & 0xFF));
    }

    /** Every frame the app wrote to the port so far, as hex text. */
    public static String writtenHex() {
        StringBuilder sb = new StringBuilder();
        for (byte[] b : UsbSerialPort.written()) {
            sb.append(hex(b)).append(' ');
        }
        return sb.toString();
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(HexDump.toHexString(x));
        }
        return sb.toString();
    }

    /** Today's date frame as the app sends it: 0A 03, yy mm dd as binary, FF - 0A, checksum. */
    public static String dateFrameHex() {
        Date now = new Date();
        String date = "";
        for (String part : new String[] {"yy", "MM", "dd"}) {
            date += String.format("%02X", Integer.parseInt(new SimpleDateFormat(part).format(now)));
        }
        return hex(frame("0A03" + date + "F5"));
    }

    /** Idles the main looper until done holds, for up to 5 s (the dongle reader and uploads run on threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** MediaPlayer.create gives null under Robolectric until each raw sound is known. */
    public static void registerBeeps() {
        for (Field f : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://tw.net.sellelia.tms_tablet/" + f.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(100, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }
}
