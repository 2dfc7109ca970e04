/*
 * Robolectric tests for the torque-angle screens: the setting editor, live measuring, the work
 * record list and statistics. Measuring tests feed sensor frames through
 * UsbSerialPort.queueAnswer, read back what the app wrote with TestSupport.writtenHex, and poll
 * the screen with TestSupport.waitFor, because readings are handled asynchronously. setUp seeds
 * defaults, logs in as admin, turns the barcode lock off, pairs sensor 1 and sets a 50 Nm / 30°
 * target. Every measuring test keeps its controller in the measuring field so tearDown can pause
 * it. The keypad helper type works only while a keyboard dialog is the latest dialog.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tms_server.TmsServer;
import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

/** The torque-angle screens (setting, measuring, work record, statistics). */
@RunWith(RobolectricTestRunner.class)
public class TorqueAngleTest {
    /**
     * Gives the upload server a fresh file to record requests in; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context ctx;
    /**
     * Set only by tests that build TorqueAngleActivity; null otherwise, which tearDown checks.
     */
    private ActivityController<TorqueAngleActivity> measuring;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new DBSystemHelper(ctx).default_data();
        GlobalVariable gv = (GlobalVariable) ctx;
        gv.setUser_ID("1");
        gv.setUserPermission("[A]");
        gv.setBarcodeLock(false);
        TestSupport.registerBeeps();
        // A paired sensor (channel 1, model 1, serial 1000, 500 Nm) and a target of 50 Nm / 30°.
        new DBSensorHelper(ctx).update(1, "1", "1", "1000", "500");
        // With these targets, the bands used below are 45..55 Nm and 20..40°.
        new DBTorqueAngleHelper(ctx).update_field(1, "target_torque", "50");
        new DBTorqueAngleHelper(ctx).update_field(1, "target_angle", "30");
    }

    @After
    public void tearDown() {
        if (measuring != null) {
            // Moves the measuring activity through onPause before the next test starts.
            measuring.pause();
        }
    }

    /**
     * Reads the first row only; getColumnIndex returns -1 for an unknown column, which makes
     * getString throw.
     */
    private static String get(Cursor c, String column) {
        c.moveToFirst();
        return c.getString(c.getColumnIndex(column));
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the keypad keys of the open keyboard dialog, then Enter. */
    private void type(String keys) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (char k : keys.toCharArray()) {
            // Maps a key to its button id by name: 'C' to btn_c, '.' to btn_dot, and digits to
            // btn_0..btn_9, so "C15" clears the field and then types 1 and 5.
            String name = k == 'C' ? "btn_c" : k == '.' ? "btn_dot" : "btn_" + k;
            // The id is looked up by resource name at run time because the key comes from the
            // string.
            d.findViewById(ctx.getResources().getIdentifier(name, "id", ctx.getPackageName())).performClick();
        }
        d.findViewById(R.id.btn_enter).performClick();
    }

    /**
     * The sensor's 0612 answer as updateReceivedData reads it: torque in hundredths of Nm at hex
     * 16-21 and the angle as 32768 + tenths of a degree at 22-25 (both low byte first), battery at 26.
     */
    private static byte[] reading(int torque, int angle) {
        // Example: torque 5200 is "001450", sent low byte first as "501400"; angle 310 gives
        // 33078, "8136", sent as "3681"; the battery byte 0x50 is shown as 80 %.
        String t = String.format("%06X", torque);
        String a = String.format("%04X", 32768 + angle);
        return TestSupport.frame("0612000000000000" + t.substring(4) + t.substring(2, 4) + t.substring(0, 2)
                + a.substring(2) + a.substring(0, 2) + "50" + "00000000000000");
    }

    /** One tightening: a sample, then after 0.5 s a zero sample that ends the run; gives OK / NOK. */
    private String tighten(TorqueAngleActivity a, String shown, int torque, int angle) throws InterruptedException {
        // The sample must be on screen before the timer starts, and the 600 ms sleep outlasts the
        // 0.5 s so the zero sample ends the run.
        UsbSerialPort.queueAnswer(reading(torque, angle));
        TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals(shown));
        Thread.sleep(600);
        UsbSerialPort.queueAnswer(reading(0, 0));
        TestSupport.waitFor(() -> !text(a, R.id.tv_status).isEmpty());
        return text(a, R.id.tv_status);
    }

    @Test
    public void settingEditsAreStoredAndShownOnReopen() {
        // Pairs a second sensor on channel 2 so the sensor dialog has one to choose.
        new DBSensorHelper(ctx).update(2, "2", "1", "2000", "500");
        AppCompatActivity a = Robolectric.buildActivity(TorqueAngleSettingActivity.class).setup().get();
        a.findViewById(R.id.tv_torque_set).performClick();
        // "0" is out of range and gives the warning toast; "C15" then clears the field and sets
        // torque precision to 15.
        type("0");
        assertEquals(ctx.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        type("C15");
        a.findViewById(R.id.tv_angle_set).performClick();
        type("7.5");
        a.findViewById(R.id.tv_condition2).performClick();
        a.findViewById(R.id.tv_condition3).performClick();
        a.findViewById(R.id.tv_sensor).performClick();
        TableLayout sensors = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The row at index 2 is the sensor whose first cell reads 2, and cell 5 selects it.
        TableRow row = (TableRow) sensors.getChildAt(2);
        assertEquals("2", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(5).performClick();
        a.findViewById(R.id.tv_work_station).performClick();
        Dialog ws = ShadowDialog.getLatestDialog();
        ((TextView) ws.findViewById(R.id.et_work_station)).setText("WS-7");
        ws.findViewById(R.id.btn_confirm).performClick();
        // Switches the control mode to Angle; that mode is stored and restored on reopen.
        a.findViewById(R.id.tv_condition4_show).performClick();

        Cursor c = new DBTorqueAngleHelper(ctx).getDataByID(1);
        assertEquals("15|7.5|+|+|>|2|WS-7|Angle", get(c, "torque_precision") + "|" + get(c, "angle_precision") + "|"
                + get(c, "torque_condition") + "|" + get(c, "mode_torque_condition") + "|" + get(c, "mode_angle_condition")
                + "|" + get(c, "sensor") + "|" + get(c, "work_station") + "|" + get(c, "control_mode"));
        AppCompatActivity b = Robolectric.buildActivity(TorqueAngleSettingActivity.class).setup().get();
        // On reopen in Angle mode, the angle set value shows empty and condition3 shows ">";
        // clicking condition4 again shows "+" and 7.5.
        assertEquals("15|+|>||Angle|2|WS-7", text(b, R.id.tv_torque_set) + "|" + text(b, R.id.tv_condition2) + "|"
                + text(b, R.id.tv_condition3) + "|" + text(b, R.id.tv_angle_set) + "|" + text(b, R.id.tv_condition4_show)
                + "|" + text(b, R.id.tv_sensor) + "|" + text(b, R.id.tv_work_station));
        b.findViewById(R.id.tv_condition4_show).performClick();
        assertEquals("+|7.5", text(b, R.id.tv_condition3) + "|" + text(b, R.id.tv_angle_set));
    }

    @Test
    public void measuringJudgesStoresCountsAndUploads() throws Exception {
        TestSupport.plugDongle();
        // These codes appear in the first frame written, "070412345678F8".
        new DBIdentityHelper(ctx).update(1, "12", "34", "56", "78");
        Path records = tmp.newFile().toPath();
        // Port 0 lets the system pick a free port, which is read back for the server address; the
        // finally block stops the server even if an assertion fails.
        HttpServer server = TmsServer.start(0, "CODE", records);
        DBServerHelper dbServer = new DBServerHelper(ctx);
        dbServer.update_field(1, "address", "127.0.0.1:" + server.getAddress().getPort());
        dbServer.update_field(1, "authentication_code", "CODE");
        // With SSL Off the upload goes to the local server over plain HTTP.
        dbServer.update_field(1, "ssl", "Off");
        try {
            measuring = Robolectric.buildActivity(TorqueAngleActivity.class).setup();
            TorqueAngleActivity a = measuring.get();
            // Identity codes, stop, then start with serial 1000 (0x3E8) on channel 1.
            assertTrue(TestSupport.writtenHex().startsWith(TestSupport.hex(TestSupport.frame("070412345678F8")) + " 0500FAFF "
                    + TestSupport.hex(TestSupport.frame("0406000003E80103FB")) + " "));

            // 52 Nm at 31°: inside 45..55 Nm and 20..40°.
            UsbSerialPort.queueAnswer(reading(5200, 310));
            // 5200 hundredths of Nm is shown as "52", and 310 tenths of a degree as "31".
            TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals("52") && text(a, R.id.tv_actual_angle).equals("31"));
            assertEquals("80 %", text(a, R.id.tv_power));
            LineChart chart = a.findViewById(R.id.chart1);
            TestSupport.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
            // Waits longer than the 0.5 s hold so the zero sample ends the run.
            Thread.sleep(600);
            UsbSerialPort.queueAnswer(reading(0, 0));
            TestSupport.waitFor(() -> text(a, R.id.tv_status).equals("OK"));
            // soundBeep and beep_ok are private fields, so they are read by reflection.
            Object beeps = ReflectionHelpers.getField(a, "soundBeep");
            assertTrue(((MediaPlayer) ReflectionHelpers.getField(beeps, "beep_ok")).isPlaying());

            DBTorqueAngleWorkRecordHelper work = new DBTorqueAngleWorkRecordHelper(ctx);
            Cursor r = work.getDataBySQL(" 1 ");
            assertEquals(1, r.getCount());
            // Targets and actuals are stored with one decimal, and the control mode is Torque, the
            // default.
            assertEquals("OK|50.0|30.0|52.0|31.0|Torque|1", get(r, "qc_status") + "|" + get(r, "target_torque") + "|"
                    + get(r, "target_angle") + "|" + get(r, "actual_torque") + "|" + get(r, "actual_angle") + "|"
                    + get(r, "control_mode") + "|" + get(r, "user_id"));
            Cursor s = new DBTorqueAngleStatisticsHelper(ctx).getDataByID(1);
            // Statistics row 1 counts this run as one OK out of one.
            assertEquals("1|0|1|OK", get(s, "count_ok") + "|" + get(s, "count_nok") + "|" + get(s, "total") + "|" + get(s, "last_status"));
            // Uploading runs after the record is saved; upload_time is filled only once it
            // succeeds, so the test polls before reading the server's file.
            TestSupport.waitFor(() -> !get(work.getDataBySQL(" 1 "), "upload_time").isEmpty());
            String sent = new String(Files.readAllBytes(records));
            assertTrue(sent.contains("\"action\":\"torque_angle\"") && sent.contains("\"actual_torque\":\"52.0\""));

            // A sensor error (02, over torque) stops measuring and sends the date.
            UsbSerialPort.queueAnswer(TestSupport.frame("0915" + "02" + "50" + "0000" + "0".repeat(36)));
            TestSupport.waitFor(() -> TestSupport.writtenHex().contains(TestSupport.dateFrameHex()));
            // The over-torque error is shown in the dialog's message view.
            assertEquals(ctx.getString(R.string.over_torque),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void okNokAtTheEdgesOfThePrecisionBandWithTwoDoubleForceStages() throws Exception {
        // Plugging the dongle is required for measuring; without it the no-device toast shows
        // instead.
        TestSupport.plugDongle();
        // Two stages: torque x2 x2, angle /2 /2, full effectiveness.
        new DBDoubleForceHelper(ctx).update(1, "On", "2", "2", "2", "100", "2", "2", "100", "0.0", "0.0", "100");
        measuring = Robolectric.buildActivity(TorqueAngleActivity.class).setup();
        TorqueAngleActivity a = measuring.get();
        // Band 45..55 Nm and 20..40°, both ends inside.
        assertEquals("OK", tighten(a, "55", 1375, 1600));
        // 1376 gives 55.04 Nm, just over 55, while its angle 1200 gives 30°, so torque alone makes
        // it NOK.
        assertEquals("NOK", tighten(a, "55.04", 1376, 1200));
        // 1250 gives 50 Nm but 1604 gives 40.1°, so the angle alone makes it NOK.
        assertEquals("NOK", tighten(a, "50", 1250, 1604));
        assertEquals("40.1", text(a, R.id.tv_actual_angle));
    }

    @Test
    public void aTargetTypedOnTheScreenSetsTheBeepLevels() throws Exception {
        // Starts with no torque target so the only target is the one typed on screen.
        new DBTorqueAngleHelper(ctx).update_field(1, "target_torque", "0");
        TestSupport.plugDongle();
        measuring = Robolectric.buildActivity(TorqueAngleActivity.class).setup();
        TorqueAngleActivity a = measuring.get();
        a.findViewById(R.id.tv_target_torque).performClick();
        // Typing 50 gives the 45..55 Nm band, whose 80 % beep level is 36 Nm.
        type("50");
        // 10 Nm is below 80 % of the 45 Nm lower bound, so the first short beep plays.
        UsbSerialPort.queueAnswer(reading(1000, 100));
        // 1000 hundredths is 10 Nm, below 36 Nm, so the first short beep should play.
        TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals("10"));
        Object beeps = ReflectionHelpers.getField(a, "soundBeep");
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(beeps, "beep_short_01")).isPlaying());
    }

    @Test
    public void inKgfCmTheActualTorqueIsJudgedInKgfCmAndStoredInNm() throws Exception {
        // The clamping force unit stays g; only the torque unit changes to Kgf-cm.
        new DBUnitHelper(ctx).update(1, "g", "Kgf-cm");
        TestSupport.plugDongle();
        measuring = Robolectric.buildActivity(TorqueAngleActivity.class).setup();
        // 52 Nm is 530.25 Kgf-cm, inside 50 Nm +/- 10 % (458.87 .. 560.85 Kgf-cm).
        assertEquals("OK", tighten(measuring.get(), "530.25", 5200, 310));
        // Although 530.25 was shown and judged, the record stores the Nm value, 52.
        assertEquals("52", get(new DBTorqueAngleWorkRecordHelper(ctx).getDataBySQL(" 1 "), "actual_torque"));
    }

    @Test
    public void withoutDeviceTheNoDeviceMessageShows() {
        // No plugDongle call, so opening the screen finds no serial device.
        measuring = Robolectric.buildActivity(TorqueAngleActivity.class).setup();
        assertEquals(ctx.getString(R.string.no_serial_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workRecordListsTheChosenDate() {
        DBTorqueAngleWorkRecordHelper work = new DBTorqueAngleWorkRecordHelper(ctx);
        // Today's date in the same yyyy/MM/dd form the list filters on, so by default only the
        // first row is listed.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        work.insert(today, "08:00:00", "WS", "P1", "50", "30", "52", "31", "OK", "M", "1000", "+/-", "+/-", "10", "10", "Torque", "1");
        work.insert("2020/01/02", "09:00:00", "WS", "P2", "50", "30", "60", "31", "NOK", "M", "1000", "+/-", "+/-", "10", "10", "Torque", "1");
        work.insert("2020/01/02", "10:00:00", "WS", "P3", "50", "30", "40", "31", "NOK", "M", "1000", "+/-", "+/-", "10", "10", "Angle", "1");
        AppCompatActivity a = Robolectric.buildActivity(TorqueAngleWorkRecordActivity.class).setup().get();
        TableLayout list = a.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the date dialog so the list is rebuilt before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020/01/02", text(a, R.id.button_date));
        assertEquals(2, list.getChildCount());
        // The list puts the newest first: the 10:00:00 record (P3, Angle) comes before 09:00:00;
        // cells 1, 3 and 9 hold time, part and control mode.
        ViewGroup newest = (ViewGroup) list.getChildAt(0);
        assertEquals("10:00:00|P3|Angle", ((TextView) newest.getChildAt(1)).getText() + "|"
                + ((TextView) newest.getChildAt(3)).getText() + "|" + ((TextView) newest.getChildAt(9)).getText());
    }

    @Test
    public void statisticsShowsEditsAndResets() {
        DBTorqueAngleStatisticsHelper stats = new DBTorqueAngleStatisticsHelper(ctx);
        // Presets 3 OK, 2 NOK, total 5 and 2 cumulative NOK; the settings 10 and 10 and the alert
        // being on come from the defaults.
        stats.update_field(1, "count_ok", "3");
        stats.update_field(1, "count_nok", "2");
        stats.update_field(1, "total", "5");
        stats.update_field(1, "cumulative_nok_current", "2");
        AppCompatActivity a = Robolectric.buildActivity(TorqueAngleStatisticsActivity.class).setup().get();
        assertEquals("3|2|5|2|10|10|" + ctx.getString(R.string.alert_is_on), text(a, R.id.tv_count_ok) + "|"
                + text(a, R.id.tv_count_nok) + "|" + text(a, R.id.tv_total) + "|" + text(a, R.id.tv_cumulative_nok_current)
                + "|" + text(a, R.id.tv_cumulative_nok_setting) + "|" + text(a, R.id.tv_continuous_nok_setting) + "|"
                + text(a, R.id.tv_alert_status));
        a.findViewById(R.id.tv_cumulative_nok_setting).performClick();
        // 4 is out of range; "C8" clears it and stores 8.
        type("4");
        assertEquals(ctx.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        type("C8");
        a.findViewById(R.id.tv_continuous_nok_setting).performClick();
        type("25");
        a.findViewById(R.id.tv_alert_status).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        ((Switch) alert.findViewById(R.id.sw_alert_status)).setChecked(false);
        alert.findViewById(R.id.btn_confirm).performClick();
        // Clearing NOK sets the NOK count to 0 and takes its 2 off the total, leaving 3 on screen
        // and in the row.
        a.findViewById(R.id.btn_clear_nok).performClick();
        assertEquals("0|3|" + ctx.getString(R.string.alert_is_off), text(a, R.id.tv_count_nok) + "|"
                + text(a, R.id.tv_total) + "|" + text(a, R.id.tv_alert_status));
        assertEquals("3", get(stats.getDataByID(1), "total"));
        // Clearing everything zeroes all counters but keeps the settings 8 and 25 and the alert
        // Off.
        a.findViewById(R.id.btn_clear_all).performClick();
        Cursor s = stats.getDataByID(1);
        assertEquals("8|25|Off|0|0|0|0", get(s, "cumulative_nok_setting") + "|" + get(s, "continuous_nok_setting") + "|"
                + get(s, "alert") + "|" + get(s, "count_ok") + "|" + get(s, "count_nok") + "|" + get(s, "total") + "|"
                + get(s, "cumulative_nok_current"));
        assertEquals("0", text(a, R.id.tv_total));
    }
}
