/*
 * Drives the sensor pairing screen against the test serial port. Dongle answers are queued as
 * frames and read on a background thread, so each step waits for the resulting toast instead of
 * asserting at once. The tests set a channel with the keypad dialog, check the hex of the set
 * command written to the port, and check the sensor row stored after a pairing answer. They also
 * check that two frames arriving in one read are both handled, and that a missing device is
 * reported.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SensorPairingActivityTest {

    @Before
    public void setUp() {
        // Seeds the system tables and logs in user 1 before each test.
        GlobalVariable app = (GlobalVariable) RuntimeEnvironment.getApplication();
        new DBSystemHelper(app).default_data();
        app.setUser_ID("1");
    }

    /** Waits up to 5 s for the reader thread's frame to reach the screen (a toast). */
    private static void awaitToast(String text) {
        // Polls for about 5 s, idling the main looper each round so toasts posted from the reader
        // thread are shown; the final assert reports the last toast on timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // An interrupt during the wait fails the test instead of being swallowed.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks one keypad button in the given dialog.
     */
    private static void key(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void pairsSensorFromDongleAnswers() {
        TestSupport.plugDongle();
        ActivityController<SensorPairingActivity> c = Robolectric.buildActivity(SensorPairingActivity.class).setup();
        SensorPairingActivity a = c.get();
        // Queued after setup, so the screen must already be reading from the port when the answer
        // arrives.
        UsbSerialPort.queueAnswer(TestSupport.frame("0202070000"));
        awaitToast("Dongle is connected");

        // Channel of row 1 with the keypad: 1 is below 3..62 and refused, 12 is stored.
        a.findViewById(31).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        key(d, R.id.btn_1); key(d, R.id.btn_enter);
        assertEquals("Input value is not in range", ShadowToast.getTextOfLatestToast());
        // The refused digit is not cleared, so pressing 2 appends to it: "1" then "2" gives "12",
        // which is in range.
        key(d, R.id.btn_2); key(d, R.id.btn_enter);
        assertEquals("12", ((TextView) a.findViewById(31)).getText().toString());

        // Set: 01 05, identity codes 00000000, channel 0C, FF-01 = FE, checksum low byte of the sum.
        TableRow row = (TableRow) ((TableLayout) a.findViewById(R.id.list)).getChildAt(0);
        // Child 1 of the first table row is the button that sends the set command.
        row.getChildAt(1).performClick();
        String written = TestSupport.writtenHex().trim();
        // The leading space in the expected suffix means this must be the last whole frame
        // written.
        assertTrue(written, written.endsWith(" 0105000000000CFE10"));

        // Pairing answer: serial 0001E240, model 01 (TTE), ability E803 (1000), new channel 0C.
        UsbSerialPort.queueAnswer(TestSupport.frame("030E0001E24001000000000000E8030C00"));
        awaitToast("Sensor pairing completed");
        // The model label is joined to the ability value with a hyphen.
        assertEquals("TTE-1000", ((TextView) a.findViewById(41)).getText().toString());
        // The serial is shown in decimal: 0x0001E240 is 123456.
        assertEquals("123456", ((TextView) a.findViewById(51)).getText().toString());
        Cursor s = new DBSensorHelper(a).getDataByID(1);
        s.moveToFirst();
        // Columns 1 to 4 of sensor row 1 hold channel, model code, serial and ability.
        assertEquals("12|1|123456|1000", s.getString(1) + "|" + s.getString(2) + "|" + s.getString(3) + "|" + s.getString(4));
        // Runs the full lifecycle to destroy so the screen is shut down before the next test.
        c.pause().stop().destroy();
    }

    @Test
    public void twoRepliesInOneReadAreBothHandled() {
        TestSupport.plugDongle();
        ActivityController<SensorPairingActivity> c = Robolectric.buildActivity(SensorPairingActivity.class).setup();
        // A reading frame and a connected frame are packed into one buffer; the connected toast
        // only appears if the parser moves on past the first frame.
        byte[] reading = TestSupport.frame("0612" + "000000000000" + "000000" + "0000" + "64" + "00000000000000");
        byte[] connected = TestSupport.frame("0202070000");
        byte[] both = java.util.Arrays.copyOf(reading, reading.length + connected.length);
        System.arraycopy(connected, 0, both, reading.length, connected.length);
        UsbSerialPort.queueAnswer(both);
        awaitToast("Dongle is connected");
        c.pause();
    }

    @Test
    public void noDeviceShowsMessage() {
        // No dongle is plugged in here, so setup finds no serial device.
        Robolectric.buildActivity(SensorPairingActivity.class).setup();
        assertEquals("No serial device found", ShadowToast.getTextOfLatestToast());
    }
}
