/*
 * Robolectric tests of the dynamic torque screens, driven through a fake USB serial dongle and,
 * for upload, a local TMS test server. setUp rebuilds the default rows, logs in user 1 with
 * permission [A], pairs sensor 1 and sets a 20 Nm target. Frames built by torque() are queued on
 * UsbSerialPort and handled asynchronously by the screen, so the tests poll with
 * TestSupport.waitFor instead of asserting at once. A shot is one or more readings followed, more
 * than half a second later, by a zero reading that closes it into one work record. The tests check
 * judgement, counts, upload, correction slopes, stored settings, the record list and the
 * statistics screen.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.github.mikephil.charting.charts.LineChart;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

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

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

/** Dynamic torque setting, correction values, measuring, work record, statistics, upload. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTorqueTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Fresh default rows for each test, so counts and records from an earlier test never carry
        // over.
        new DBSystemHelper(ctx).default_data();
        GlobalVariable global = (GlobalVariable) ctx;
        global.setUser_ID("1");
        global.setUserPermission("[A]");
        global.setBarcodeLock(false);
        TestSupport.registerBeeps();
        // Sensor 1 paired: channel 1, model 1 (TTE), serial 1000, ability 50 Nm.
        new DBSensorHelper(ctx).update(1, "1", "1", "1000", "50");
        new DBDynamicTorqueHelper(ctx).update_field(1, "target_torque", "20");
    }

    /** A 0612 torque frame: torque (Nm x 100) at bytes 2-4 little-endian, power at 13, pulse at 18-19. */
    private static byte[] torque(int raw, int pulse) {
        // Each number is split into little-endian hex bytes: raw 1500 is 0x0005DC, giving DC0500,
        // and pulse 3 gives 0300. Bits above the third byte of raw are dropped. The fixed 50 at
        // the power byte is 0x50, which the screen shows as 80 %.
        return TestSupport.frame(String.format("0612%02X%02X%02X" + "0000000000000000" + "50" + "00000000" + "%02X%02X00",
                raw & 0xFF, raw >> 8 & 0xFF, raw >> 16 & 0xFF, pulse & 0xFF, pulse >> 8 & 0xFF));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Cursor row(Cursor c) {
        // Returns the same cursor so calls can be chained, as in row(helper.getDataByID(1)).
        c.moveToFirst();
        return c;
    }

    private static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    private int records() {
        // A new helper and a full count on each call; waitFor polls this until the closing zero
        // frame has produced a record.
        return new DBDynamicTorqueWorkRecordHelper(ctx).getAll().getCount();
    }

    /** A whole shot: the readings, then after the 0.5 s the code waits, a zero reading ends it. */
    private void shot(DynamicTorqueActivity a, int raw, int pulse) throws InterruptedException {
        int before = records();
        UsbSerialPort.queueAnswer(torque(raw, pulse));
        // The wait watches the pulse text because the torque shown may not change: a lower reading
        // keeps the higher value on screen.
        TestSupport.waitFor(() -> text(a, R.id.tv_pulse).equals(Integer.toString(pulse)));
        // Sleeping 600 ms goes past the half second the screen waits before a zero reading can end
        // the shot.
        Thread.sleep(600);
        UsbSerialPort.queueAnswer(torque(0, pulse));
        TestSupport.waitFor(() -> records() == before + 1);
    }

    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Keys typed on the keypad dialog, then Enter. */
    private static void type(String keys) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (char k : keys.toCharArray()) {
            // Here a lowercase c clears the keypad.
            int id = k == '.' ? R.id.btn_dot : k == 'c' ? R.id.btn_c : DIGITS[k - '0'];
            d.findViewById(id).performClick();
        }
        d.findViewById(R.id.btn_enter).performClick();
    }

    private static boolean playing(Object activity, String beep) {
        // The MediaPlayer is reached through the private field soundBeep and the field named by
        // beep, so renaming either field breaks this check.
        return ((MediaPlayer) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "soundBeep"), beep)).isPlaying();
    }

    @Test
    public void measuringParsesFramesJudgesStoresCountsAndUploads() throws Exception {
        // The test server writes what it receives to this file, which is read later to find the
        // uploaded record.
        Path file = Files.createTempFile("tms", ".jsonl");
        // Port 0 lets the system pick a free port, which is then read back to build the server
        // address.
        HttpServer server = tms_server.TmsServer.start(0, "CODE", file);
        DBServerHelper dbServer = new DBServerHelper(ctx);
        dbServer.update_field(1, "address", "127.0.0.1:" + server.getAddress().getPort());
        dbServer.update_field(1, "authentication_code", "CODE");
        dbServer.update_field(1, "ssl", "Off");
        // With SSL off and Auto mode, the record is uploaded after it is saved, with no user
        // action.
        dbServer.update_field(1, "server_mode", "Auto");
        // The dongle is plugged in before setup because the activity looks for the device when it
        // starts; without it the no-device toast of withoutADeviceTheScreenSaysSo appears.
        TestSupport.plugDongle();
        ActivityController<DynamicTorqueActivity> c = Robolectric.buildActivity(DynamicTorqueActivity.class).setup();
        DynamicTorqueActivity a = c.get();
        try {
            // Identity 00000000: 07+04+F8 = 0x103; stop 05+00+FA = 0xFF; start for serial 1000 (000003E8),
            // channel 01: 04+06+03+E8+01+02+FB = 0x1F3.
            assertTrue(TestSupport.writtenHex().startsWith("070400000000F803 0500FAFF 0406000003E80102FBF3 "));
            // Model 1 and ability 50 from the sensor row set in setUp are shown together as
            // TTE-50.
            assertEquals("TTE-50", text(a, R.id.tv_SensorModel));

            UsbSerialPort.queueAnswer(torque(1500, 3));
            // Raw 1500 at Nm × 100 is shown as 15.
            TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals("15"));
            assertEquals("80 %", text(a, R.id.tv_power));
            UsbSerialPort.queueAnswer(torque(2100, 5));
            TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals("21"));
            // Once a reading (21) passes the 20 Nm target, the long beep is playing.
            assertTrue(playing(a, "beep_long_01"));
            UsbSerialPort.queueAnswer(torque(1800, 6));
            TestSupport.waitFor(() -> text(a, R.id.tv_pulse).equals("6"));
            // 1800 is lower than the 2100 already seen, so the screen keeps showing 21; only the
            // pulse changes to 6.
            assertEquals("21", text(a, R.id.tv_actual_torque));
            LineChart chart = a.findViewById(R.id.chart);
            TestSupport.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);

            Thread.sleep(600);
            UsbSerialPort.queueAnswer(torque(0, 6));
            TestSupport.waitFor(() -> records() == 1);
            assertTrue(playing(a, "beep_ok"));
            Cursor r = row(new DBDynamicTorqueWorkRecordHelper(ctx).getAll());
            // The highest reading, 21, lies within 18 to 22, so the record is OK; the stored
            // pulse, 6, is the last one received.
            assertEquals("OK", col(r, "qc_status"));
            assertEquals("21.0", col(r, "actual_torque"));
            assertEquals("6", col(r, "pulse"));
            Cursor s = row(new DBDynamicTorqueStatisticsHelper(ctx).getDataByID(1));
            assertEquals("1", col(s, "count_ok"));
            assertEquals("1", col(s, "total"));

            // Upload fills in upload_time, so the record is in the server's file once that column
            // is no longer empty.
            TestSupport.waitFor(() -> !col(row(new DBDynamicTorqueWorkRecordHelper(ctx).getAll()), "upload_time").equals(""));
            assertTrue(new String(Files.readAllBytes(file)).contains("\"actual_torque\":\"21.0\""));

            // 0915 (sensor state 02 = over torque): the date goes to the dongle, 0A03 yy MM dd F5 + sum.
            UsbSerialPort.queueAnswer(TestSupport.frame("091502" + "00".repeat(21)));
            TestSupport.waitFor(() -> TestSupport.writtenHex().contains(TestSupport.dateFrameHex()));
            assertEquals("Over torque", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        } finally {
            // Destroying in finally ends the activity even when an assertion fails; the server is
            // stopped with no delay.
            c.pause().stop().destroy();
            server.stop(0);
        }
    }

    @Test
    public void aReadingJustInsideThePrecisionBandIsOkJustOutsideNok() throws Exception {
        // Target 20 Nm, +/- 10 %: 18 to 22 Nm.
        TestSupport.plugDongle();
        ActivityController<DynamicTorqueActivity> c = Robolectric.buildActivity(DynamicTorqueActivity.class).setup();
        try {
            // 2200 is exactly 22.00 Nm, the top of the band, and is OK; 2201 is 22.01 Nm, just
            // above it.
            shot(c.get(), 2200, 4);
            shot(c.get(), 2201, 5); // another pulse count, so the wait sees this reading
            // The condition 1 matches every row and ORDER BY id puts the first shot first; the
            // test reads a column without moveToFirst, relying on getDataBySQL already placing the
            // cursor on the first row.
            Cursor r = new DBDynamicTorqueWorkRecordHelper(ctx).getDataBySQL("1 ORDER BY id");
            assertEquals("OK", col(r, "qc_status"));
            r.moveToNext();
            assertEquals("NOK", col(r, "qc_status"));
            Cursor s = row(new DBDynamicTorqueStatisticsHelper(ctx).getDataByID(1));
            assertEquals("1", col(s, "count_nok"));
            // The NOK shot increases both count_nok and the current cumulative NOK count.
            assertEquals("1", col(s, "cumulative_nok_current"));
            assertEquals("2", col(s, "total"));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void correctionSlopeScalesTheReadingAndTooFewPulsesGiveRnok() throws Exception {
        DBDynamicTorqueCorrectionHelper corr = new DBDynamicTorqueCorrectionHelper(ctx);
        // Correction is on, with group 1 measured at 21 and slope 1.05.
        corr.update_field(1, "correction_status", "On");
        corr.update_field(1, "measured1", "21");
        corr.update_field(1, "slope1", "1.05");
        new DBDynamicTorqueHelper(ctx).update_field(1, "pulse_number_condition", "<");
        // Pulse condition < with precision 10; the shot below has 8 pulses.
        new DBDynamicTorqueHelper(ctx).update_field(1, "pulse_number_precision", "10");
        TestSupport.plugDongle();
        ActivityController<DynamicTorqueActivity> c = Robolectric.buildActivity(DynamicTorqueActivity.class).setup();
        try {
            assertEquals("1", text(c.get(), R.id.tv_segments));
            shot(c.get(), 2000, 8);
            // The reading 2000, or 20 Nm, times slope 1.05 is shown as 21.
            assertEquals("21", text(c.get(), R.id.tv_actual_torque));
            Cursor r = row(new DBDynamicTorqueWorkRecordHelper(ctx).getAll());
            // Even though 21 lies within the torque band, 8 pulses under the condition < and
            // precision 10 give RNOK, and the record keeps group 1 and slope 1.05.
            assertEquals("RNOK", col(r, "qc_status"));
            assertEquals("1", col(r, "group_no"));
            assertEquals("1.05", col(r, "slope"));
            Cursor s = row(new DBDynamicTorqueStatisticsHelper(ctx).getDataByID(1));
            // RNOK counts toward the total but not as OK.
            assertEquals("0", col(s, "count_ok"));
            assertEquals("1", col(s, "total"));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void withoutADeviceTheScreenSaysSo() {
        ActivityController<DynamicTorqueActivity> c = Robolectric.buildActivity(DynamicTorqueActivity.class).setup();
        // No plugDongle call here, so setup finds no device and shows this toast.
        assertEquals("No serial device found", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void settingStoresEachEditedValueAndShowsItOnReopening() {
        // A second sensor row, so the sensor list has a row to pick for sensor 2.
        new DBSensorHelper(ctx).update(2, "2", "1", "2000", "100");
        DynamicTorqueSettingActivity a = Robolectric.buildActivity(DynamicTorqueSettingActivity.class).setup().get();
        a.findViewById(R.id.tv_torque_set).performClick();
        type("0"); // below 1; the keypad itself refuses digits above 30
        assertEquals("Input value is not in range", ShadowToast.getTextOfLatestToast());
        // c clears the refused 0 before 15 is typed.
        type("c15");
        // Each click moves a condition on by one step; after a single click each, the stored
        // values are +, Impact and <.
        a.findViewById(R.id.txt_condition2).performClick();
        a.findViewById(R.id.txt_condition3).performClick();
        a.findViewById(R.id.tv_condition4).performClick();
        a.findViewById(R.id.tv_detection_time).performClick();
        type("1.5");
        // One click turns the pulse number condition to <, as the stored row shows.
        a.findViewById(R.id.tv_condition6).performClick();
        a.findViewById(R.id.tv_detection_pulse_number).performClick();
        type("12");
        a.findViewById(R.id.tv_work_station).performClick();
        Dialog ws = ShadowDialog.getLatestDialog();
        ((TextView) ws.findViewById(R.id.et_work_station)).setText("WS1");
        ws.findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.tv_sensor).performClick();
        TableLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        ((ViewGroup) list.getChildAt(2)).getChildAt(5).performClick(); // row of sensor 2
        Switch sw = a.findViewById(R.id.sw_correction_value_use_status);
        // Group 1 has no measured value yet, so the switch refuses to turn on and
        // correction_status stays Off.
        sw.performClick();
        assertEquals("Group 1 has not been set", ShadowToast.getTextOfLatestToast());
        assertFalse(sw.isChecked());

        Cursor r = row(new DBDynamicTorqueHelper(ctx).getDataByID(1));
        // The columns are joined with | so a single assertion shows every stored value at once.
        assertEquals("15|+|Impact|<|1.5|<|12|WS1|2", col(r, "precision") + "|" + col(r, "condition") + "|" + col(r, "type") + "|"
                + col(r, "time_condition") + "|" + col(r, "time_precision") + "|" + col(r, "pulse_number_condition") + "|"
                + col(r, "pulse_number_precision") + "|" + col(r, "work_station") + "|" + col(r, "sensor"));
        assertEquals("Off", col(row(new DBDynamicTorqueCorrectionHelper(ctx).getDataByID(1)), "correction_status"));

        DynamicTorqueSettingActivity b = Robolectric.buildActivity(DynamicTorqueSettingActivity.class).setup().get();
        // A fresh activity must build the same joined string from its own fields.
        assertEquals("15|+|Impact|<|1.5|<|12|WS1|2", text(b, R.id.tv_torque_set) + "|" + text(b, R.id.txt_condition2) + "|"
                + text(b, R.id.txt_condition3) + "|" + text(b, R.id.tv_condition4) + "|" + text(b, R.id.tv_detection_time) + "|"
                + text(b, R.id.tv_condition6) + "|" + text(b, R.id.tv_detection_pulse_number) + "|" + text(b, R.id.tv_work_station) + "|"
                + text(b, R.id.tv_sensor));
    }

    @Test
    public void correctionScreenStoresMeasuredAndSlopeFromTheDongleReading() throws Exception {
        TestSupport.plugDongle();
        ActivityController<DynamicTorqueSettingCorrectionValueSettingActivity> c =
                Robolectric.buildActivity(DynamicTorqueSettingCorrectionValueSettingActivity.class).setup();
        DynamicTorqueSettingCorrectionValueSettingActivity a = c.get();
        try {
            a.findViewById(R.id.tv_measured_s1).performClick();
            // Measured value 21 for segment 1, which the slope is later derived from.
            type("21");
            a.findViewById(R.id.tv_seg_1).performClick();
            // Tapping segment 1 writes the stop frame and then the start frame for sensor 1 to the
            // dongle.
            assertTrue(TestSupport.writtenHex().endsWith("0500FAFF 0406000003E80102FBF3 "));
            UsbSerialPort.queueAnswer(torque(2000, 1));
            // Raw 2000 is shown as the TTE reading 20.0.
            TestSupport.waitFor(() -> text(a, R.id.tv_tte_s1).equals("20.0"));
            UsbSerialPort.queueAnswer(torque(0, 1));
            // The zero frame ends the reading, and the slope is 21 / 20.0 = 1.05, stored with
            // measured1 and tte1.
            TestSupport.waitFor(() -> text(a, R.id.tv_slope_s1).equals("1.05"));
            Cursor r = row(new DBDynamicTorqueCorrectionHelper(ctx).getDataByID(1));
            assertEquals("21|20.0|1.05", col(r, "measured1") + "|" + col(r, "tte1") + "|" + col(r, "slope1"));
        } finally {
            c.pause().stop().destroy();
        }
        // With group 1 measured, the setting screen lets correction be switched on.
        DynamicTorqueSettingActivity s = Robolectric.buildActivity(DynamicTorqueSettingActivity.class).setup().get();
        s.findViewById(R.id.sw_correction_value_use_status).performClick();
        // With group 1 now measured, the same click that was refused before turns correction On.
        assertEquals("On", col(row(new DBDynamicTorqueCorrectionHelper(ctx).getDataByID(1)), "correction_status"));
    }

    @Test
    public void workRecordListsTodaysRecordsAndTheDatePickerNarrowsToAnotherDay() {
        // Records are stored with dates in yyyy/MM/dd form, so the list can match today's rows.
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        DBDynamicTorqueWorkRecordHelper db = new DBDynamicTorqueWorkRecordHelper(ctx);
        db.insert(today, "08:00:00", "WS1", "P1", "20", "21", "5", "0.5", "OK", "TTE-50", "1000", "0", "0", "+/-", "10", "Off", "0.5", "Hydraulic", "1");
        db.insert(today, "09:00:00", "WS1", "P2", "20", "10", "5", "0.5", "NOK", "TTE-50", "1000", "1", "1.05", "+/-", "10", "Off", "0.5", "Impact", "1");
        // This row is dated on another day, so it must not appear until that day is picked.
        db.insert("2020/01/02", "10:00:00", "WS2", "P3", "20", "19", "5", "0.5", "OK", "TTE-50", "1000", "0", "0", "+/-", "10", "Off", "0.5", "Clutch", "1");
        DynamicTorqueWorkRecordActivity a = Robolectric.buildActivity(DynamicTorqueWorkRecordActivity.class).setup().get();
        TableLayout list = a.findViewById(R.id.list);
        // Only the two rows dated today are listed.
        assertEquals(2, list.getChildCount());
        TableRow latest = (TableRow) list.getChildAt(0);
        // Latest first; actual 10 Nm x slope 1.05 shown as 10.5.
        assertEquals("09:00:00", ((TextView) latest.getChildAt(1)).getText().toString());
        assertEquals("10.5", ((TextView) latest.getChildAt(5)).getText().toString());
        assertEquals("Impact", ((TextView) latest.getChildAt(7)).getText().toString());

        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero based, so 0 is January.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("10:00:00", ((TextView) ((TableRow) list.getChildAt(0)).getChildAt(1)).getText().toString());
        // After a pick, this screen's date label is zero padded, unlike the one on the clamping
        // force record screen.
        assertEquals("2020/01/02", text(a, R.id.button_date));
    }

    @Test
    public void statisticsShowsEditsAndResetsTheCountsAndAlertSettings() {
        DBDynamicTorqueStatisticsHelper db = new DBDynamicTorqueStatisticsHelper(ctx);
        db.update_field(1, "count_ok", "3");
        db.update_field(1, "count_nok", "2");
        db.update_field(1, "total", "5");
        db.update_field(1, "cumulative_nok_current", "2");
        DynamicTorqueStatisticsActivity a = Robolectric.buildActivity(DynamicTorqueStatisticsActivity.class).setup().get();
        // The seeded counts are shown as they are, and the default row has the alert on.
        assertEquals("3|2|5|2|Alert is on", text(a, R.id.tv_count_ok) + "|" + text(a, R.id.tv_count_nok) + "|"
                + text(a, R.id.tv_total) + "|" + text(a, R.id.tv_cumulative_nok_current) + "|" + text(a, R.id.tv_alert_status));

        a.findViewById(R.id.tv_cumulative_nok_setting).performClick();
        type("3"); // below 5
        assertEquals("Input value is not in range", ShadowToast.getTextOfLatestToast());
        // c clears the refused 3 before 7 is accepted.
        type("c7");
        a.findViewById(R.id.tv_continuous_nok_setting).performClick();
        type("30");
        a.findViewById(R.id.tv_alert_status).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        Switch sw = alert.findViewById(R.id.sw_alert_status);
        // The dialog's switch starts from the stored alert state, which is on.
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        // This dialog confirms with its own btn_confirm view, not a dialog button.
        alert.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Alert is off", text(a, R.id.tv_alert_status));

        a.findViewById(R.id.btn_clear_ok).performClick();
        // Clearing OK recomputes the total as 5 − 3 = 2.
        assertEquals("0|2", text(a, R.id.tv_count_ok) + "|" + text(a, R.id.tv_total));
        assertEquals("2", col(row(db.getDataByID(1)), "total"));
        // Clear all zeroes every count but keeps the settings 7, 30 and Off.
        a.findViewById(R.id.btn_clear_all).performClick();
        Cursor s = row(db.getDataByID(1));
        assertEquals("7|30|Off|0|0|0|0", col(s, "cumulative_nok_setting") + "|" + col(s, "continuous_nok_setting") + "|"
                + col(s, "alert") + "|" + col(s, "count_ok") + "|" + col(s, "count_nok") + "|" + col(s, "total") + "|"
                + col(s, "cumulative_nok_current"));
        assertEquals("0", text(a, R.id.tv_count_nok));
    }
}
