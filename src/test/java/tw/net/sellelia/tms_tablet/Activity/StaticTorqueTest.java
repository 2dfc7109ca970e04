/*
 * Tests the static torque screens: the setting screen, measuring with a sensor on the test serial
 * port, the work record list and its date filter, and the statistics screen. setUp seeds defaults,
 * logs in user 1 with permission "[A]", turns on the barcode lock, resets the port, pairs sensor
 * 1, and sets setup 1's target and work station. Measuring follows one flow: queue a reading
 * frame, wait for the shown torque, wait past the grace time, then queue a zero frame that ends
 * the inspection and sets its status. tearDown closes the measuring screen kept in work so it does
 * not run into the next test.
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
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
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
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StaticTorqueTest {
    private Context ctx;
    /**
     * Measuring screen controller, kept so tearDown can close it; it stays null in tests that do
     * not measure.
     */
    private ActivityController<StaticTorqueActivity> work;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new DBSystemHelper(ctx).default_data();
        GlobalVariable g = (GlobalVariable) ctx;
        g.setUser_ID("1");
        g.setUserPermission("[A]");
        // With the barcode lock on, the work station must be entered in brackets, as the settings
        // test checks.
        g.setBarcodeLock(true);
        TestSupport.registerBeeps();
        // Clears frames and written bytes left over from earlier tests on the test port.
        UsbSerialPort.reset();
        // Sensor 1 paired: TTE (model 1), 50 Nm, channel 1, serial 0x12345678; target 10 Nm +/- 10 %.
        new DBSensorHelper(ctx).update(1, "1", "1", "305419896", "50");
        DBStaticTorqueHelper st = new DBStaticTorqueHelper(ctx);
        st.update_field(1, "target_torque", "10");
        st.update_field(1, "work_station", "WS1");
    }

    @After
    public void tearDown() {
        if (work != null) work.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the buttons in order, then idles the main looper so the dialog's handlers run.
     */
    private static void press(Dialog d, int... ids) {
        for (int id : ids) d.findViewById(id).performClick();
        idle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A sensor frame (0612…) with the torque in hundredths of Nm, lowest byte first, and battery 80 %. */
    private static byte[] reading(int hundredths) {
        // The torque must fit in three bytes, 0 to 16777215 hundredths. For example, 1050 formats
        // to "00041A", and reordering the byte pairs gives "1A0400".
        String t = String.format("%06X", hundredths);
        return TestSupport.frame("0612" + "000000000000" + t.substring(4) + t.substring(2, 4) + t.substring(0, 2) + "0000" + "50" + "00000000000000");
    }

    /**
     * Statistics row 1, already moved to its first row.
     */
    private Cursor stats() {
        Cursor c = new DBStaticTorqueStatisticsHelper(ctx).getDataByID(1);
        c.moveToFirst();
        return c;
    }

    /** One inspection: a reading, then (after the 0.5 s grace) a zero reading that ends and judges it. */
    private void inspect(StaticTorqueActivity a, int hundredths, String status) throws InterruptedException {
        UsbSerialPort.queueAnswer(reading(hundredths));
        // The expected text drops trailing zeros: 1100 gives 11.0, shown as "11", while 1101 is
        // shown as "11.01".
        TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals(Double.toString(hundredths / 100.0).replaceAll("\\.?0+$", "")));
        // 600 ms is longer than the 0.5 s grace, so the zero reading that follows ends the
        // inspection.
        Thread.sleep(600);
        UsbSerialPort.queueAnswer(reading(0));
        TestSupport.waitFor(() -> text(a, R.id.tv_status).equals(status));
    }

    @Test
    public void settingEditsPrecisionConditionSensorAndWorkStation() {
        StaticTorqueSettingActivity a = Robolectric.buildActivity(StaticTorqueSettingActivity.class).setup().get();
        // The condition unit label shows Nm.
        assertEquals("Nm", text(a, R.id.txt_condition1));
        // Precision keypad: 1..30, whole numbers.
        a.findViewById(R.id.tv_torque_set).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // 0 is below the precision range and is refused.
        press(d, R.id.btn_0, R.id.btn_enter);
        assertEquals(ctx.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        // C clears the refused entry before 15 is typed; an accepted value closes the dialog.
        press(d, R.id.btn_c, R.id.btn_1, R.id.btn_5, R.id.btn_enter);
        assertTrue(!d.isShowing());
        // Condition "+/-" -> "+".
        a.findViewById(R.id.txt_condition2).performClick();
        // Sensor: the dialog lists paired sensors; Select stores the sensor id.
        new DBSensorHelper(ctx).update(3, "2", "11", "77", "100");
        a.findViewById(R.id.tv_sensor).performClick();
        TableLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        TableRow row = (TableRow) list.getChildAt(2);
        assertEquals("TTA-100", ((TextView) row.getChildAt(2)).getText().toString());
        row.getChildAt(5).performClick();
        // Work station with the barcode lock: only "[...]" is taken, without brackets.
        a.findViewById(R.id.tv_work_station).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_work_station)).setText("WS9");
        press(d, R.id.btn_confirm);
        // A value without brackets is refused and the dialog stays open.
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_work_station)).setText("[WS9]");
        press(d, R.id.btn_confirm);

        Cursor c = new DBStaticTorqueHelper(ctx).getDataByID(1);
        c.moveToFirst();
        assertEquals("15 + 3 WS9", c.getString(c.getColumnIndex("precision")) + " " + c.getString(c.getColumnIndex("condition"))
                + " " + c.getString(c.getColumnIndex("sensor")) + " " + c.getString(c.getColumnIndex("work_station")));
        // A fresh setting screen must show the stored values.
        StaticTorqueSettingActivity b = Robolectric.buildActivity(StaticTorqueSettingActivity.class).setup().get();
        assertEquals("15 + 3 WS9", text(b, R.id.tv_torque_set) + " " + text(b, R.id.txt_condition2) + " "
                + text(b, R.id.tv_sensor) + " " + text(b, R.id.tv_work_station));
    }

    @Test
    public void measuringParsesJudgesRecordsCountsAndUploads() throws Exception {
        // A local server on a free port, stopped in finally even if an assertion fails.
        HttpServer server = TmsServer.start(0, "CODE", Files.createTempFile("tms", ".jsonl"));
        try {
            DBServerHelper sv = new DBServerHelper(ctx);
            // Points row 1 of the server table at that server with SSL off, so finished records
            // can be uploaded.
            sv.update_field(1, "address", "127.0.0.1:" + server.getAddress().getPort());
            sv.update_field(1, "authentication_code", "CODE");
            sv.update_field(1, "ssl", "Off");
            // The identity codes set here make up the first frame the screen writes.
            new DBIdentityHelper(ctx).update(1, "01", "02", "03", "A4");
            TestSupport.plugDongle();
            work = Robolectric.buildActivity(StaticTorqueActivity.class).setup();
            StaticTorqueActivity a = work.get();

            // Identity 010203A4, stop, start (serial 12345678, channel 01), date yy mm dd.
            assertTrue(TestSupport.writtenHex(), TestSupport.writtenHex().startsWith("0704010203A4F8AD 0500FAFF 0406123456780101FB1B "
                    + TestSupport.dateFrameHex()));
            assertEquals("TTE-50", text(a, R.id.tv_SensorModel));

            UsbSerialPort.queueAnswer(reading(1050));
            TestSupport.waitFor(() -> text(a, R.id.tv_actual_torque).equals("10.5"));
            assertEquals("80 %", text(a, R.id.tv_power));
            // Reflection reads the private beep players; the long beep must be playing while
            // torque is applied.
            MediaPlayer beep = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "soundBeep"), "beep_long_01");
            assertTrue(beep.isPlaying());
            // A lower reading after the peak does not replace it: the judged and shown value stays
            // 10.5, inside the 9 to 11 band for target 10 +/- 10 %.
            UsbSerialPort.queueAnswer(reading(900));
            Thread.sleep(600);
            UsbSerialPort.queueAnswer(reading(0));
            TestSupport.waitFor(() -> text(a, R.id.tv_status).equals("OK"));
            assertEquals("10.5", text(a, R.id.tv_actual_torque));
            assertTrue(((LineChart) a.findViewById(R.id.chart)).getData().getEntryCount() > 0);
            MediaPlayer ok = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "soundBeep"), "beep_ok");
            assertTrue(ok.isPlaying());

            DBStaticTorqueWorkRecordHelper wr = new DBStaticTorqueWorkRecordHelper(ctx);
            Cursor r = wr.getDataBySQL("id = 1");
            // The record stores the target as 10.0, the peak torque, the model label, the serial
            // in decimal, the condition, the precision and the user ID.
            assertEquals("WS1 10.0 10.5 OK TTE-50 305419896 +/- 10 1", r.getString(r.getColumnIndex("work_station")) + " "
                    + r.getString(r.getColumnIndex("target_torque")) + " " + r.getString(r.getColumnIndex("actual_torque")) + " "
                    + r.getString(r.getColumnIndex("qc_status")) + " " + r.getString(r.getColumnIndex("model")) + " "
                    + r.getString(r.getColumnIndex("serial")) + " " + r.getString(r.getColumnIndex("condition")) + " "
                    + r.getString(r.getColumnIndex("precision")) + " " + r.getString(r.getColumnIndex("user_id")));
            Cursor s = stats();
            assertEquals("1 0 1 OK", s.getString(s.getColumnIndex("count_ok")) + " " + s.getString(s.getColumnIndex("count_nok"))
                    + " " + s.getString(s.getColumnIndex("total")) + " " + s.getString(s.getColumnIndex("last_status")));
            // Uploading runs in the background, so the test polls until row 1 gets an upload time.
            TestSupport.waitFor(() -> !wr.getDataBySQL("id = 1").getString(wr.getDataBySQL("id = 1").getColumnIndex("upload_time")).equals(""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void judgesTheUpperEdgeOfThePrecisionBand() throws Exception {
        TestSupport.plugDongle();
        work = Robolectric.buildActivity(StaticTorqueActivity.class).setup();
        StaticTorqueActivity a = work.get();
        // Target 10, +/- 10 %: 11.00 is inside (OK), 11.01 outside (NOK).
        inspect(a, 1100, "OK");
        inspect(a, 1101, "NOK");
        Cursor s = stats();
        // One OK and one NOK give a total of 2, and the single NOK raises the cumulative NOK count
        // to 1.
        assertEquals("1 1 2 1", s.getString(s.getColumnIndex("count_ok")) + " " + s.getString(s.getColumnIndex("count_nok"))
                + " " + s.getString(s.getColumnIndex("total")) + " " + s.getString(s.getColumnIndex("cumulative_nok_current")));
    }

    @Test
    public void anOkEndsTheContinuousNokRun() throws Exception {
        TestSupport.plugDongle();
        work = Robolectric.buildActivity(StaticTorqueActivity.class).setup();
        StaticTorqueActivity a = work.get();
        inspect(a, 1101, "NOK");
        inspect(a, 1200, "NOK");
        assertEquals("1", stats().getString(stats().getColumnIndex("continuous_nok_current")));
        // An OK inspection sets the continuous NOK count back to 0.
        inspect(a, 1100, "OK");
        assertEquals("0", stats().getString(stats().getColumnIndex("continuous_nok_current")));
    }

    @Test
    public void measuringWithoutDeviceSaysSo() {
        // No dongle is plugged in, so the screen reports it and writes nothing to the port.
        work = Robolectric.buildActivity(StaticTorqueActivity.class).setup();
        assertEquals(ctx.getString(R.string.no_serial_device), ShadowToast.getTextOfLatestToast());
        assertEquals("", TestSupport.writtenHex());
    }

    @Test
    public void workRecordListsTheDayAndTheDateFilterNarrowsIt() {
        DBStaticTorqueWorkRecordHelper wr = new DBStaticTorqueWorkRecordHelper(ctx);
        // Today's date is formatted as the records store it, so the list's default day matches.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        wr.insert(today, "08:00:00", "WS1", "P1", "10", "10.5", "OK", "TTE-50", "1", "+/-", "10", "1");
        wr.insert(today, "09:00:00", "WS1", "P2", "10", "12", "NOK", "TTE-50", "1", "+/-", "10", "1");
        wr.insert("2020/02/03", "10:00:00", "WS2", "P3", "20", "19.5", "OK", "TTE-50", "1", "+/-", "10", "1");
        StaticTorqueWorkRecordActivity a = Robolectric.buildActivity(StaticTorqueWorkRecordActivity.class).setup().get();
        TableLayout list = a.findViewById(R.id.list);
        // Only today's two records are listed; the older record is left out.
        assertEquals(2, list.getChildCount());
        TableRow first = (TableRow) list.getChildAt(0);
        // Newest first: row 0 is the later record, column 0 holds the running number, and the
        // stored "12" torque is shown as 12.0.
        assertEquals("1 09:00:00 P2 12.0 NOK", ((TextView) first.getChildAt(0)).getText() + " " + ((TextView) first.getChildAt(1)).getText()
                + " " + ((TextView) first.getChildAt(3)).getText() + " " + ((TextView) first.getChildAt(5)).getText()
                + " " + ((TextView) first.getChildAt(7)).getText());

        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's months are zero-based, so 1 selects the second month.
        d.updateDate(2020, 1, 3);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The date button shows the chosen day, and the list is reloaded for it.
        assertEquals("2020/02/03", text(a, R.id.button_date));
        assertEquals(1, list.getChildCount());
        assertEquals("WS2", ((TextView) ((TableRow) list.getChildAt(0)).getChildAt(2)).getText().toString());
    }

    @Test
    public void statisticsShowsEditsAndResetsCounts() {
        DBStaticTorqueStatisticsHelper st = new DBStaticTorqueStatisticsHelper(ctx);
        st.update_field(1, "count_ok", "3");
        st.update_field(1, "count_nok", "2");
        st.update_field(1, "total", "5");
        st.update_field(1, "cumulative_nok_current", "2");
        StaticTorqueStatisticsActivity a = Robolectric.buildActivity(StaticTorqueStatisticsActivity.class).setup().get();
        // The stored counts show as set, with the continuous NOK limit at 10 and the alert on.
        assertEquals("3 2 5 2 10 Alert is on", text(a, R.id.tv_count_ok) + " " + text(a, R.id.tv_count_nok) + " " + text(a, R.id.tv_total)
                + " " + text(a, R.id.tv_cumulative_nok_current) + " " + text(a, R.id.tv_continuous_nok_setting) + " " + text(a, R.id.tv_alert_status));
        // Cumulative NOK limit 5..10, continuous 5..30.
        a.findViewById(R.id.tv_cumulative_nok_setting).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // 4 is below the cumulative limit's range and is refused; after clearing, 7 is accepted.
        press(d, R.id.btn_4, R.id.btn_enter);
        assertEquals(ctx.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        press(d, R.id.btn_c, R.id.btn_7, R.id.btn_enter);
        a.findViewById(R.id.tv_continuous_nok_setting).performClick();
        // 30 is accepted as the top of the continuous limit's range.
        press(ShadowDialog.getLatestDialog(), R.id.btn_3, R.id.btn_0, R.id.btn_enter);
        a.findViewById(R.id.tv_alert_status).performClick();
        d = ShadowDialog.getLatestDialog();
        ((Switch) d.findViewById(R.id.sw_alert_status)).setChecked(false);
        press(d, R.id.btn_confirm);
        // Clearing OK leaves total = NOK.
        a.findViewById(R.id.btn_clear_ok).performClick();
        assertEquals("0 2", text(a, R.id.tv_count_ok) + " " + text(a, R.id.tv_total));

        // A new screen instance reads the limits, counts and alert state back from the table.
        StaticTorqueStatisticsActivity b = Robolectric.buildActivity(StaticTorqueStatisticsActivity.class).setup().get();
        assertEquals("7 30 0 2 2 Alert is off", text(b, R.id.tv_cumulative_nok_setting) + " " + text(b, R.id.tv_continuous_nok_setting)
                + " " + text(b, R.id.tv_count_ok) + " " + text(b, R.id.tv_count_nok) + " " + text(b, R.id.tv_total) + " " + text(b, R.id.tv_alert_status));
        // Clear all sets the OK, NOK and total counts and both current NOK counts to zero.
        b.findViewById(R.id.btn_clear_all).performClick();
        Cursor c = stats();
        assertEquals("0 0 0 0 0", c.getString(c.getColumnIndex("count_ok")) + " " + c.getString(c.getColumnIndex("count_nok")) + " "
                + c.getString(c.getColumnIndex("total")) + " " + c.getString(c.getColumnIndex("cumulative_nok_current")) + " "
                + c.getString(c.getColumnIndex("continuous_nok_current")));
    }
}
