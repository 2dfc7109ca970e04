/*
 * Robolectric tests that drive the torque test screens. They cover the setting screen, the
 * measuring screen, the work record list and the statistics screen, and read both the screens and
 * the database tables behind them. setUp loads the default system rows, logs in user 1 and pairs
 * sensor 1. Measuring tests go through measuring(), which stores the target and condition, plugs
 * the fake dongle and builds the screen into controller so tearDown can wind it down. Readings are
 * byte frames from data(), queued on the fake UsbSerialPort; inspect() ends each inspection with a
 * zero frame and waits for the stored record count.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tms_server.TmsServer;
import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

/** The torque test screens, each job through its own screen. */
@RunWith(RobolectricTestRunner.class)
public class TorqueTestTest {

    private GlobalVariable app;
    /**
     * Set only by measuring(); it stays null in tests that build other screens.
     */
    private ActivityController<TorqueTestActivity> controller;

    @Before
    public void setUp() {
        app = (GlobalVariable) RuntimeEnvironment.getApplication();
        // The assertions below rely on these default rows: condition +/-, precision 10, both NOK
        // alert settings 10 and the alert on.
        new DBSystemHelper(app).default_data();
        // User id 1 is what the work records store as user_id, and the upload carries that user's
        // name.
        app.setUser_ID("1");
        app.setUserPermission("[A]");
        app.setBarcodeLock(false);
        // Must run before any screen is built; the measuring test later reads the beep_long_01 and
        // beep_ok players from the screen's soundBeep.
        TestSupport.registerBeeps();
        // Sensor 1 paired: channel 1, model 1 (TTE), serial 305419896 (hex 12345678), ability 200 Nm.
        new DBSensorHelper(app).update(1, "1", "1", "305419896", "200");
    }

    /** Pausing closes the port and stops the dongle reader, which other tests would share. */
    @After
    public void tearDown() {
        // Only measuring() fills controller, so tests that build other screens skip this step.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void idleFor(int millis) throws InterruptedException {
        // Runs ceil(millis / 20) rounds, so 300 gives 15 and 0 gives none. Each round drains the
        // main looper's posted work, then sleeps 20 ms of real time so the port reader's thread
        // can deliver frames.
        for (int i = 0; i < millis; i += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types on the keypad dialog of keyboard_number, then Enter. */
    private static void keypad(String digits) {
        // The latest dialog is the keypad that the preceding click opened.
        Dialog d = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char ch : digits.toCharArray()) {
            // A '.' presses btn_dot; a digit indexes keys by its value, so '7' - '0' = 7 presses
            // btn_7. Only digits and '.' may be passed.
            d.findViewById(ch == '.' ? R.id.btn_dot : keys[ch - '0']).performClick();
        }
        // The entry is checked on Enter: an out-of-range value shows a toast and leaves the dialog
        // open.
        d.findViewById(R.id.btn_enter).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A 0612 data frame as updateReceivedData reads it: bytes 2-7 not read, torque 3 bytes LE in
     * hundredths of Nm, angle 2 bytes LE (32768 + tenths of a degree), battery %, let-go torque
     * 2 bytes LE, let-go angle 2 bytes LE, 3 bytes not read.
     */
    private static byte[] data(int torque, int angle, int letGoTorque) {
        // Example: data(5200, 33668, 5000) gives torque 5200 = 0x001450 as 50 14 00 (52.00 Nm) and
        // angle 33668 = 0x8384 as 84 83 (32768 + 900, so 90.0 degrees). It gives let-go torque
        // 5000 = 0x1388 as 88 13. The fixed 4B is the battery byte, 75, which the screen shows as
        // "75 %". The angle is written twice, once as the angle and once as the let-go angle.
        return TestSupport.frame(String.format("0612000000000000%02X%02X%02X%02X%02X4B%02X%02X%02X%02X000000",
                torque & 0xFF, (torque >> 8) & 0xFF, torque >> 16, angle & 0xFF, angle >> 8,
                letGoTorque & 0xFF, letGoTorque >> 8, angle & 0xFF, angle >> 8));
    }

    private int records() {
        // Counts every work record. inspect() waits on this total, so callers pass the running
        // total, not an increment.
        return new DBTorqueTestWorkRecordHelper(app).getAll().getCount();
    }

    /** One inspection: the frames, then (after the 0.5 s gap) a zero frame that ends it. */
    private void inspect(int records, byte[]... frames) throws InterruptedException {
        // The fake port answers the queued frames in order.
        for (byte[] f : frames) UsbSerialPort.queueAnswer(f);
        // 700 ms of real time is longer than the 0.5 s gap, so the zero frame that follows ends
        // the inspection instead of joining it.
        idleFor(700);
        UsbSerialPort.queueAnswer(data(0, 0, 0));
        // With no frames given, as in inspect(1), the zero frame ends an inspection whose frames
        // the caller queued earlier.
        TestSupport.waitFor(() -> records() == records);
    }

    private Cursor stats() {
        // Statistics row 1, already positioned on its first row for getString.
        Cursor c = new DBTorqueTestStatisticsHelper(app).getDataByID(1);
        c.moveToFirst();
        return c;
    }

    private ActivityController<TorqueTestActivity> measuring(String target, String condition) {
        DBTorqueTestHelper setting = new DBTorqueTestHelper(app);
        // Both settings must be stored before the screen is built, because it reads them in setup.
        setting.update_field(1, "target_torque", target);
        setting.update_field(1, "condition", condition);
        // The dongle must be plugged before setup. Without it, setup only shows "No serial device
        // found" and writes nothing, as measuringWithoutDeviceShowsNoDeviceMessage checks.
        TestSupport.plugDongle();
        controller = Robolectric.buildActivity(TorqueTestActivity.class).setup();
        return controller;
    }

    @Test
    public void settingEditsAreCheckedStoredAndShownOnReopening() {
        // A second sensor (serial 42) becomes the last row of the picker, and it is the row chosen
        // below.
        new DBSensorHelper(app).update(2, "2", "1", "42", "200");
        TorqueTestSettingActivity a = Robolectric.buildActivity(TorqueTestSettingActivity.class).setup().get();
        assertEquals("+/-", text(a, R.id.txt_condition2));
        assertEquals("Nm", text(a, R.id.txt_condition1));

        a.findViewById(R.id.tv_sensor).performClick();
        TableLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        TableRow row = (TableRow) list.getChildAt(list.getChildCount() - 1);
        // Model 1 is shown as TTE, joined with the ability 200.
        assertEquals("TTE-200", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals("20 ~ 200", ((TextView) row.getChildAt(4)).getText().toString());
        // Column 5 of the row picks that sensor; the stored sensor "2" below confirms the pick.
        row.getChildAt(5).performClick();

        // One click turns the condition from +/- to +, which is stored as "+".
        a.findViewById(R.id.txt_condition2).performClick();

        a.findViewById(R.id.tv_torque_set).performClick();
        keypad("0");
        // 0 is rejected on Enter and the field keeps its default 10.
        assertEquals("Input value is not in range", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(a, R.id.tv_torque_set));
        // The keypad is still open after the rejection, so C clears it before 15 is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_c).performClick();
        keypad("15");

        a.findViewById(R.id.tv_work_station).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_work_station)).setText("A12");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // Every edit is already stored at this point, without any separate save step.
        Cursor c = new DBTorqueTestHelper(app).getDataByID(1);
        c.moveToFirst();
        assertEquals("2|+|15|A12", c.getString(c.getColumnIndex("sensor")) + "|" + c.getString(c.getColumnIndex("condition"))
                + "|" + c.getString(c.getColumnIndex("precision")) + "|" + c.getString(c.getColumnIndex("work_station")));

        // A fresh screen reads the same four values back from the table.
        TorqueTestSettingActivity b = Robolectric.buildActivity(TorqueTestSettingActivity.class).setup().get();
        assertEquals("2|+|15|A12", text(b, R.id.tv_sensor) + "|" + text(b, R.id.txt_condition2) + "|"
                + text(b, R.id.tv_torque_set) + "|" + text(b, R.id.tv_work_station));
    }

    @Test
    public void measuringConnectsParsesJudgesRecordsCountsAndUploads() throws Exception {
        new DBIdentityHelper(app).update(1, "12", "34", "56", "78");
        Path posted = Files.createTempFile("tms", ".jsonl");
        // Port 0 lets the server pick a free port, which is read back through getAddress. Posted
        // bodies are appended to the temp file, which is checked below.
        HttpServer server = TmsServer.start(0, "CODE", posted);
        DBServerHelper serverTable = new DBServerHelper(app);
        serverTable.update_field(1, "address", "127.0.0.1:" + server.getAddress().getPort());
        serverTable.update_field(1, "authentication_code", "CODE");
        // The app is pointed at the local server using its code, with ssl Off.
        serverTable.update_field(1, "ssl", "Off");
        try {
            measuring("50", "+/-");
            TorqueTestActivity a = controller.get();
            String written = TestSupport.writtenHex();
            // These are the frames written during setup. The paired serial 305419896 appears as
            // 12345678, as in setUp's pairing comment.
            assertTrue(written, written.contains(TestSupport.hex(TestSupport.frame("0704" + "12345678" + "F8"))));
            assertTrue(written, written.contains(TestSupport.hex(TestSupport.frame("0500FA"))));
            assertTrue(written, written.contains(TestSupport.hex(TestSupport.frame("0406123456780105FB"))));
            assertEquals("TTE-200", text(a, R.id.tv_SensorModel));

            // Peak 52.00 Nm at 90.0 degrees, then released with a let-go torque of 50.00 Nm.
            UsbSerialPort.queueAnswer(data(5200, 33668, 5000));
            UsbSerialPort.queueAnswer(data(5000, 33668, 5000));
            // 300 ms is shorter than the 0.5 s gap, so the inspection is still open when the
            // display is checked.
            idleFor(300);
            assertEquals("50", text(a, R.id.tv_angle_torque));
            // 52 and 90 come only from the first frame's torque and angle, and 75 % comes from its
            // battery byte.
            assertEquals("52|90|75 %", text(a, R.id.tv_torque_to_let_go) + "|" + text(a, R.id.tv_angle_to_let_go) + "|" + text(a, R.id.tv_power));
            // The beep players are read by reflection through the screen's soundBeep field.
            MediaPlayer longBeep = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "soundBeep"), "beep_long_01");
            assertTrue(longBeep.isPlaying());
            LineChart chart = a.findViewById(R.id.chart1);
            // The chart is filled asynchronously, so the test polls until it has entries.
            TestSupport.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);

            // Ends the inspection begun by the two frames above; it yields the first record.
            inspect(1);
            MediaPlayer okBeep = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "soundBeep"), "beep_ok");
            assertTrue(okBeep.isPlaying());
            Cursor r = new DBTorqueTestWorkRecordHelper(app).getAll();
            r.moveToFirst();
            // The record holds the reading in Nm, the paired sensor's model and serial, and
            // user_id 1 from setUp.
            assertEquals("OK|50.0|52.0|90.0|TTE-200|305419896|1", r.getString(r.getColumnIndex("qc_status")) + "|"
                    + r.getString(r.getColumnIndex("angle_torque")) + "|" + r.getString(r.getColumnIndex("let_go_torque")) + "|"
                    + r.getString(r.getColumnIndex("let_go_angle")) + "|" + r.getString(r.getColumnIndex("model")) + "|"
                    + r.getString(r.getColumnIndex("serial")) + "|" + r.getString(r.getColumnIndex("user_id")));
            Cursor s = stats();
            // One OK out of one in total.
            assertEquals("1|0|1", s.getString(s.getColumnIndex("count_ok")) + "|" + s.getString(s.getColumnIndex("count_nok")) + "|" + s.getString(s.getColumnIndex("total")));
            // The upload runs in the background. When it succeeds, it stamps upload_time in
            // yyyy-MM-dd HH:mm:ss form, so the test polls for that.
            TestSupport.waitFor(() -> {
                Cursor u = new DBTorqueTestWorkRecordHelper(app).getDataBySQL("id = 1");
                return u.getString(u.getColumnIndex("upload_time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d");
            });
            String post = new String(Files.readAllBytes(posted));
            // The test server's log file shows the post reached it with the torque_test action.
            assertTrue(post, post.contains("\"action\":\"torque_test\"") && post.contains("\"user_name\":\"admin\""));

            // A dongle alert (0915, code 02 = over torque) sends the date, as send_datetime composes it.
            UsbSerialPort.queueAnswer(TestSupport.frame("091502000000000000000000000000000000000000000000"));
            // The alert shows up as a dialog; the test polls until its message reads "Over
            // torque".
            TestSupport.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.findViewById(R.id.tv_message) != null && ((TextView) d.findViewById(R.id.tv_message)).getText().toString().equals("Over torque");
            });
            assertTrue(TestSupport.writtenHex().contains(TestSupport.dateFrameHex()));
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void readingJustInsideThePrecisionBandIsOkJustOutsideIsNok() throws Exception {
        // Target 50 Nm, +/- 10 %: the band is 45.00 .. 55.00, both ends inclusive.
        measuring("50", "+/-");
        // 5500 is 55.00 Nm, exactly the upper end of the band, so it is judged OK.
        inspect(1, data(5500, 33668, 5500));
        // 5501 is 55.01 Nm, just above the band, so it is judged NOK. The expected total is now 2.
        inspect(2, data(5501, 33668, 5501));
        // The where clause "1" matches every row, and ordering by id puts the 55.00 record first.
        Cursor r = new DBTorqueTestWorkRecordHelper(app).getDataBySQL("1 ORDER BY id");
        assertEquals("OK", r.getString(r.getColumnIndex("qc_status")));
        r.moveToNext();
        assertEquals("NOK", r.getString(r.getColumnIndex("qc_status")));
        Cursor s = stats();
        // The single NOK is counted both in count_nok and in cumulative_nok_current.
        assertEquals("1|1|2|1", s.getString(s.getColumnIndex("count_ok")) + "|" + s.getString(s.getColumnIndex("count_nok")) + "|"
                + s.getString(s.getColumnIndex("total")) + "|" + s.getString(s.getColumnIndex("cumulative_nok_current")));
    }

    @Test
    public void theDongleIconClosesTheOpenPortBeforeReconnectingAndMeasuringGoesOn() throws Exception {
        measuring("50", "+/-");
        // The port that setup opened, held in the screen's static sPort.
        UsbSerialPort first = ReflectionHelpers.getStaticField(TorqueTestActivity.class, "sPort");
        controller.get().findViewById(R.id.iv_status_dongle).performClick();
        idleFor(200);
        // Writing to the old port throws IOException, which shows the icon closed it before
        // opening a new one.
        assertThrows(IOException.class, () -> first.write(new byte[1], 0));
        // A full inspection is still recorded through the new port.
        inspect(1, data(5000, 33668, 5000));
    }

    @Test
    public void inKgfCmTheAngleTorqueIsTakenAtTheTargetAngleShownConvertedAndStoredInNm() throws Exception {
        // Unit row 1 switches the display to Kgf-cm.
        new DBUnitHelper(app).update(1, "g", "Kgf-cm");
        new DBTorqueTestHelper(app).update_field(1, "target_angle", "30");
        measuring("50", "+/-");
        TorqueTestActivity a = controller.get();
        // Let-go torque 20.00 Nm, peak 50.00 Nm at 60.0 degrees: 20 + 30 x 30 / 60 = 35 Nm at 30 degrees.
        UsbSerialPort.queueAnswer(data(5000, 33368, 2000));
        LineChart chart = a.findViewById(R.id.chart1);
        TestSupport.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
        // The values are shown converted at about 10.197 Kgf-cm per Nm: 35 Nm is 356.9 and 50 Nm
        // is 509.86. The angle stays at 60.
        assertEquals("356.9|60|509.86", text(a, R.id.tv_angle_torque) + "|" + text(a, R.id.tv_angle_to_let_go) + "|" + text(a, R.id.tv_torque_to_let_go));
        // The chart point is converted as well: 50 Nm is 509.86.
        assertEquals(509.86f, chart.getData().getDataSets().get(0).getEntries().get(0).getY(), 0.001f);
        inspect(1);
        Cursor r = new DBTorqueTestWorkRecordHelper(app).getAll();
        r.moveToFirst();
        // The stored record stays in Nm: 35 at the target angle, 50.0 and 60.0.
        assertEquals("35|50.0|60.0", r.getString(r.getColumnIndex("angle_torque")) + "|" + r.getString(r.getColumnIndex("let_go_torque"))
                + "|" + r.getString(r.getColumnIndex("let_go_angle")));

        // The work record list converts the stored Nm values again; columns 6 to 9 hold the angle
        // torque, the angle, the let-go torque and the unit label.
        TableRow row = (TableRow) ((TableLayout) Robolectric.buildActivity(TorqueTestWorkRecordActivity.class).setup().get().findViewById(R.id.list)).getChildAt(0);
        String listed = "";
        for (int i = 6; i <= 9; i++) listed += ((TextView) row.getChildAt(i)).getText() + "|";
        assertEquals("356.9|60.0|509.86|Kgf-cm|", listed);
    }

    @Test
    public void measuringWithoutDeviceShowsNoDeviceMessage() {
        // Unplugs the fake dongle, so setup finds no device.
        UsbSerialPort.reset();
        new DBTorqueTestHelper(app).update_field(1, "target_torque", "50");
        TorqueTestActivity a = Robolectric.buildActivity(TorqueTestActivity.class).setup().get();
        assertEquals("No serial device found", ShadowToast.getTextOfLatestToast());
        assertTrue(UsbSerialPort.written().isEmpty());
        // This screen is not held in controller, so the test finishes it itself.
        a.finish();
    }

    @Test
    public void workRecordListsTheDayAndTheDateFilterNarrowsIt() {
        DBTorqueTestWorkRecordHelper db = new DBTorqueTestWorkRecordHelper(app);
        // Today's date in the same yyyy/MM/dd form that the list filters on.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        db.insert(today, "08:00:00", "A1", "W1", "50", "0", "50", "90", "52", "OK", "TTE-200", "1", "+/-", "10", "1");
        db.insert(today, "09:00:00", "A1", "W2", "50", "0", "40", "90", "42", "NOK", "TTE-200", "1", "+/-", "10", "1");
        db.insert("2024/01/02", "10:00:00", "B2", "W3", "50", "0", "51", "90", "53", "OK", "TTE-200", "1", "+/-", "10", "1");
        TorqueTestWorkRecordActivity a = Robolectric.buildActivity(TorqueTestWorkRecordActivity.class).setup().get();
        TableLayout list = a.findViewById(R.id.list);
        // Only today's two rows are listed, and the 2024 row is left out.
        assertEquals(2, list.getChildCount());
        // The list is newest first: row 0 is the 09:00 record.
        assertEquals("09:00:00", ((TextView) ((TableRow) list.getChildAt(0)).getChildAt(1)).getText().toString());

        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January.
        picker.updateDate(2024, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the list reload that the positive button posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024/01/02", text(a, R.id.button_date));
        assertEquals(1, list.getChildCount());
        // Column 2 holds the third insert argument, B2.
        assertEquals("B2", ((TextView) ((TableRow) list.getChildAt(0)).getChildAt(2)).getText().toString());
    }

    @Test
    public void statisticsShowsEditsAndResetsCountsAndAlertSettings() {
        DBTorqueTestStatisticsHelper db = new DBTorqueTestStatisticsHelper(app);
        // The counts are seeded directly in the table before the screen opens.
        db.update_field(1, "count_ok", "3");
        db.update_field(1, "count_nok", "2");
        db.update_field(1, "total", "5");
        db.update_field(1, "cumulative_nok_current", "2");
        TorqueTestStatisticsActivity a = Robolectric.buildActivity(TorqueTestStatisticsActivity.class).setup().get();
        // The two NOK settings (10 and 10) and the alert on come from the default rows.
        assertEquals("3|2|5|2|10|10|Alert is on", text(a, R.id.tv_count_ok) + "|" + text(a, R.id.tv_count_nok) + "|" + text(a, R.id.tv_total) + "|"
                + text(a, R.id.tv_cumulative_nok_current) + "|" + text(a, R.id.tv_cumulative_nok_setting) + "|"
                + text(a, R.id.tv_continuous_nok_setting) + "|" + text(a, R.id.tv_alert_status));

        a.findViewById(R.id.tv_cumulative_nok_setting).performClick();
        keypad("4");
        // 4 is out of range for this setting, while 8 and 30 below are accepted.
        assertEquals("Input value is not in range", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_c).performClick();
        keypad("8");
        a.findViewById(R.id.tv_continuous_nok_setting).performClick();
        keypad("30");
        a.findViewById(R.id.tv_alert_status).performClick();
        ((Switch) ShadowDialog.getLatestDialog().findViewById(R.id.sw_alert_status)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("Alert is off", text(a, R.id.tv_alert_status));

        a.findViewById(R.id.btn_clear_ok).performClick();
        // Clearing OK zeroes count_ok and takes its 3 off the total: 5 - 3 = 2.
        assertEquals("0|2", text(a, R.id.tv_count_ok) + "|" + text(a, R.id.tv_total));
        Cursor s = stats();
        // The table holds the edited settings (8, 30, alert Off) and the cleared counts.
        assertEquals("8|30|Off|0|2|2", s.getString(s.getColumnIndex("cumulative_nok_setting")) + "|" + s.getString(s.getColumnIndex("continuous_nok_setting")) + "|"
                + s.getString(s.getColumnIndex("alert")) + "|" + s.getString(s.getColumnIndex("count_ok")) + "|"
                + s.getString(s.getColumnIndex("count_nok")) + "|" + s.getString(s.getColumnIndex("total")));

        a.findViewById(R.id.btn_clear_all).performClick();
        s = stats();
        // Clear all zeroes the remaining counts and the cumulative NOK, both in the table and on
        // screen.
        assertEquals("0|0|0|0", s.getString(s.getColumnIndex("count_nok")) + "|" + s.getString(s.getColumnIndex("total")) + "|"
                + s.getString(s.getColumnIndex("cumulative_nok_current")) + "|" + text(a, R.id.tv_cumulative_nok_current));
    }
}
