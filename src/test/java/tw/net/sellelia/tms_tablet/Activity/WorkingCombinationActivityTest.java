/*
 * Robolectric tests that run job 1 of the working combination screens. Each job is opened from the
 * menu's job button, steps are stored as detail rows, and readings are fed as frames through the
 * fake dongle. The tests check the records stored for each step, the schedule and stage progress,
 * the uploads, the workpiece number dialog, resuming from a stored stage, the no-step and
 * no-dongle cases and the day filter of the work record list. openJob1 keeps the screen in
 * controller, and tearDown pauses it.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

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

import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationWorkRecordHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

/** Running a job step by step, its work record, the no-step and no-dongle messages. */
@RunWith(RobolectricTestRunner.class)
public class WorkingCombinationActivityTest {
    private GlobalVariable app;
    /**
     * Set by openJob1; a second call replaces it, so the resume test pauses the first screen
     * itself.
     */
    private ActivityController<WorkingCombinationActivity> controller;

    @Before
    public void setUp() {
        app = (GlobalVariable) RuntimeEnvironment.getApplication();
        // The default rows supply, among others, the user and server settings that the tests
        // change below.
        new DBSystemHelper(app).default_data();
        app.setUser_ID("1");
        app.setUserPermission("[A]");
        app.setBarcodeLock(false);
        TestSupport.registerBeeps();
    }

    @After
    public void tearDown() {
        // Pausing is the only step here; tests that never call openJob1 leave controller null and
        // skip it.
        if (controller != null) controller.pause();
    }

    /** A static torque step of job 1, as the setting screen's add form stores it. */
    private void addStaticTorqueStep(String target) {
        // The target goes in the third position, then Nm, +/- and precision 10. The last argument
        // "1" is the same in every step these tests add.
        new DBWorkingCombinationDetailHelper(app).insert("1", "Static Torque", target, "", "Nm", "1", "+/-", "", "10", "",
                "", "", "", "", "", "", "Off", "", "", "", "1");
    }

    /** Opens job button 1 of the main menu, as the operator does. */
    private WorkingCombinationActivity openJob1() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_job01).performClick();
        // The menu's own intent is passed on, so the job screen gets whatever extras the menu
        // sets.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller = Robolectric.buildActivity(WorkingCombinationActivity.class, intent).setup();
        return controller.get();
    }

    private static byte[] staticTorqueFrame(String countsLittleEndian) {
        // The torque is 3 bytes LE in hundredths of Nm, the angle is zero and the battery byte is
        // 64. For example, "E80300" is 0x0003E8 = 1000, which is 10.00 Nm.
        return TestSupport.frame("0612" + "000000000000" + countsLittleEndian + "0000" + "64" + "00000000000000");
    }

    private static String cell(TableLayout list, int row, int col) {
        return ((TextView) ((TableRow) list.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private Cursor records() {
        // Only job 1's records, in insertion order.
        return new DBWorkingCombinationWorkRecordHelper(app).getDataBySQL(" wc_id = '1' ORDER BY id");
    }

    private static void typeWorkpieceNumber(String number) {
        // The workpiece number dialog opened by Start detection; confirming it starts the work.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_workpiece_number)).setText(number);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void twoStepJobRunsStepByStepStoresAndUploadsEachRecord() throws Exception {
        // Port 0 lets the server pick a free port; the posted bodies go to a temp file.
        HttpServer server = tms_server.TmsServer.start(0, "CODE", File.createTempFile("tms", ".jsonl").toPath());
        try {
            DBServerHelper dbServer = new DBServerHelper(app);
            dbServer.update_field(1, "address", "127.0.0.1:" + server.getAddress().getPort());
            dbServer.update_field(1, "authentication_code", "CODE");
            dbServer.update_field(1, "ssl", "Off");
            // Auto mode is set so the records below get stamped with an upload_time.
            dbServer.update_field(1, "server_mode", "Auto");
            // Sensor 1 with serial 1000 and ability 100, shown as TTE-100.
            new DBSensorHelper(app).update(1, "1", "1", "1000", "100");
            addStaticTorqueStep("10");
            addStaticTorqueStep("20");
            TestSupport.plugDongle();

            WorkingCombinationActivity a = openJob1();
            TableLayout list = a.findViewById(R.id.list);
            // One row per step; column 2 shows the done count over the required count.
            assertEquals(2, list.getChildCount());
            assertEquals("0/1", cell(list, 0, 2));
            assertEquals("TTE-100", ((TextView) a.findViewById(R.id.tv_SensorModel)).getText().toString());

            a.findViewById(R.id.btn_start_detection).performClick();
            typeWorkpieceNumber("WP1");
            assertEquals("Start work", ShadowToast.getTextOfLatestToast());
            // Start frame: serial 1000 = 000003E8, channel 01, static torque mode 01.
            assertTrue(TestSupport.writtenHex().contains("0406000003E80101FB"));

            TextView actual = a.findViewById(R.id.tv_static_torque_actual_torque);
            // Step 1 wants 10 Nm +/- 10 %: 10.00 Nm (1000 counts), then zero after the 0.5 s window.
            UsbSerialPort.queueAnswer(staticTorqueFrame("E80300"));
            TestSupport.waitFor(() -> actual.getText().toString().equals("10"));
            // 600 ms of real time passes the 0.5 s window, so the zero frame that follows ends the
            // reading.
            Thread.sleep(600);
            UsbSerialPort.queueAnswer(staticTorqueFrame("000000"));
            TestSupport.waitFor(() -> records().getCount() == 1);
            assertEquals("1/1", cell(list, 0, 2));
            Cursor schedule = new DBWorkingCombinationScheduleHelper(app).getDataBySQL("wc_id=1");
            schedule.moveToLast();
            Cursor job = new DBWorkingCombinationHelper(app).getDataByID(1);
            job.moveToFirst();
            // The job's stage now holds the id of the last schedule row, which is step 2.
            assertEquals(schedule.getString(schedule.getColumnIndex("id")), job.getString(job.getColumnIndex("stage")));
            // After step 1 is met, the screen moves on to step 2's target.
            assertEquals("20", ((TextView) a.findViewById(R.id.tv_static_torque_target_torque)).getText().toString());
            // Advances the main looper's clock by 1.6 s before any step 2 frames are fed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

            // Step 2 wants 20 Nm: 25 Nm (2500 counts) is NOK, then 20 Nm (2000 counts) is OK and ends the job.
            UsbSerialPort.queueAnswer(staticTorqueFrame("C40900"));
            TestSupport.waitFor(() -> actual.getText().toString().equals("25"));
            Thread.sleep(600);
            UsbSerialPort.queueAnswer(staticTorqueFrame("000000"));
            // The NOK reading is stored but does not complete the step: the next reading is still
            // judged against 20.
            TestSupport.waitFor(() -> records().getCount() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            // "D00700" is 0x07D0 = 2000, which is 20.00 Nm.
            UsbSerialPort.queueAnswer(staticTorqueFrame("D00700"));
            TestSupport.waitFor(() -> actual.getText().toString().equals("20"));
            Thread.sleep(600);
            UsbSerialPort.queueAnswer(staticTorqueFrame("000000"));
            TestSupport.waitFor(() -> records().getCount() == 3);

            // The job is done: the counts start again and the next workpiece number is asked for.
            assertEquals("0/1", cell(list, 0, 2));
            assertEquals("0/1", cell(list, 1, 2));
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_workpiece_number) != null);

            // Polls until no record of the run is left with an empty upload_time.
            TestSupport.waitFor(() -> {
                Cursor c = new DBWorkingCombinationWorkRecordHelper(app).getDataBySQL(" upload_time = ''");
                return c.getCount() == 0;
            });
            Cursor c = records();
            StringBuilder got = new StringBuilder();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                got.append(c.getString(c.getColumnIndex("workpiece_number"))).append(' ')
                        .append(c.getString(c.getColumnIndex("wcg_id"))).append(' ')
                        .append(c.getString(c.getColumnIndex("target_torque"))).append(' ')
                        .append(c.getString(c.getColumnIndex("actual_torque"))).append(' ')
                        .append(c.getString(c.getColumnIndex("qc_status"))).append(';');
            }
            // Each reading of the run is stored once, with the workpiece number, the target and
            // the actual value in Nm.
            assertEquals("WP1 1 10.0 10.0 OK;WP1 1 20.0 25.0 NOK;WP1 1 20.0 20.0 OK;", got.toString());
        } finally {
            server.stop(0);
        }
    }

    /** Job 1 with one torque test step (target angle 30), started on workpiece WP1. */
    private WorkingCombinationActivity startTorqueTestStep(String targetTorque, String unit) {
        new DBSensorHelper(app).update(1, "1", "1", "1000", "100");
        // A torque test step with a target angle of 30 and a +/- 10 band in the given unit.
        new DBWorkingCombinationDetailHelper(app).insert("1", "Torque Test", targetTorque, "30", unit, "1", "+/-", "", "10", "",
                "", "", "", "", "", "", "", "", "", "", "1");
        TestSupport.plugDongle();
        WorkingCombinationActivity a = openJob1();
        a.findViewById(R.id.btn_start_detection).performClick();
        typeWorkpieceNumber("WP1");
        return a;
    }

    @Test
    public void torqueTestStepTakesTheTorqueAtTheTargetAngle() throws Exception {
        WorkingCombinationActivity a = startTorqueTestStep("50", "Nm");
        // Let-go torque 20.00 Nm (D007), peak 50.00 Nm (881300) at 60.0 degrees (5882): 20 + 30 x 30 / 60 = 35 Nm at 30 degrees.
        UsbSerialPort.queueAnswer(TestSupport.frame("0612" + "000000000000" + "881300" + "5882" + "64" + "D007" + "0000000000"));
        TextView angleTorque = a.findViewById(R.id.tv_torque_test_angle_torque);
        // The frame bytes decode to 50.00 Nm (0x1388), 60.0 degrees (0x8258 = 33368, so 600
        // tenths) and a let-go torque of 20.00 Nm (0x07D0).
        TestSupport.waitFor(() -> angleTorque.getText().toString().equals("35"));
    }

    @Test
    public void torqueTestStepInKgfCmConvertsEachValueOnceAndTakesAZeroAngle() throws Exception {
        // 509.86 Kgf-cm is the 50 Nm target expressed in this step's unit.
        WorkingCombinationActivity a = startTorqueTestStep("509.86", "Kgf-cm");
        TextView angleTorque = a.findViewById(R.id.tv_torque_test_angle_torque);
        TextView letGoAngle = a.findViewById(R.id.tv_torque_test_angle_to_let_go);
        TextView letGoTorque = a.findViewById(R.id.tv_torque_test_torque_to_let_go);
        // Let-go 20.00 Nm, peak 50.00 Nm at 0 degrees (0080): no torque at the target angle yet.
        UsbSerialPort.queueAnswer(TestSupport.frame("0612" + "000000000000" + "881300" + "0080" + "64" + "D007" + "0000000000"));
        // 50 Nm is shown as 509.86 Kgf-cm.
        TestSupport.waitFor(() -> letGoTorque.getText().toString().equals("509.86"));
        assertEquals("0", angleTorque.getText().toString());
        // The same at 60 degrees: 35 Nm at 30 degrees is 356.9 Kgf-cm; the angle stays in degrees.
        UsbSerialPort.queueAnswer(TestSupport.frame("0612" + "000000000000" + "881300" + "5882" + "64" + "D007" + "0000000000"));
        TestSupport.waitFor(() -> angleTorque.getText().toString().equals("356.9"));
        assertEquals("60", letGoAngle.getText().toString());
        // The let-go torque is still 509.86 after a second frame, so it is not converted twice.
        assertEquals("509.86", letGoTorque.getText().toString());
    }

    @Test
    public void operatorPicksAStepRowAndEntersThePlainNumberWithEnter() {
        // A schedule row of job 2 comes first, so job 1's schedule ids (2, 3) differ from the row positions (1, 2).
        new DBWorkingCombinationScheduleHelper(app).insert("2", "9", "Static Torque", "1", "0");
        new DBSensorHelper(app).update(1, "1", "1", "1000", "100");
        addStaticTorqueStep("10");
        addStaticTorqueStep("20");
        TestSupport.plugDongle();
        WorkingCombinationActivity a = openJob1();
        TableLayout list = a.findViewById(R.id.list);
        ((TableRow) list.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("20", ((TextView) a.findViewById(R.id.tv_static_torque_target_torque)).getText().toString());

        a.findViewById(R.id.btn_start_detection).performClick();
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.et_workpiece_number);
        number.setText("WP9");
        // The Enter key on the number field confirms it without the button being pressed.
        number.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("WP9", ((TextView) a.findViewById(R.id.tv_workpiece_number)).getText().toString());
    }

    @Test
    public void jobLeftHalfDoneOffersToContinueFromItsStoredStep() {
        new DBSensorHelper(app).update(1, "1", "1", "1000", "100");
        addStaticTorqueStep("10");
        addStaticTorqueStep("20");
        TestSupport.plugDongle();
        // Opening the job once creates job 1's schedule rows.
        openJob1();
        controller.pause();
        // Step 1 done, step 2 stored as the stage, as a run leaves them.
        DBWorkingCombinationScheduleHelper schedule = new DBWorkingCombinationScheduleHelper(app);
        Cursor rows = schedule.getDataBySQL("wc_id=1");
        rows.moveToFirst();
        // A detect_number of 1 on the first row marks step 1 done.
        schedule.update_field(rows.getInt(0), "detect_number", "1");
        rows.moveToLast();
        new DBWorkingCombinationHelper(app).update_field(1, "stage", rows.getString(0));

        WorkingCombinationActivity a = openJob1();
        // Reopening offers to continue from the stored stage, and confirm accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("Start work", ShadowToast.getTextOfLatestToast());
        // Work resumes at step 2, and step 1 still shows as done.
        assertEquals("20", ((TextView) a.findViewById(R.id.tv_static_torque_target_torque)).getText().toString());
        assertEquals("1/1", cell(a.findViewById(R.id.list), 0, 2));
    }

    @Test
    public void jobWithNoStepsShowsTheSettingButtonAndDropsItsSchedule() {
        // A schedule row for job 1 with no detail rows behind it.
        new DBWorkingCombinationScheduleHelper(app).insert("1", "9", "Static Torque", "1", "0");
        TestSupport.plugDongle();
        WorkingCombinationActivity a = openJob1();

        assertEquals(View.GONE, a.findViewById(R.id.work).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_setting).getVisibility());
        // The job screen removes the schedule rows of a job that has no steps.
        assertEquals(0, new DBWorkingCombinationScheduleHelper(app).getDataBySQL("wc_id=1").getCount());
        a.findViewById(R.id.btn_setting).performClick();
        // The setting button leads to the job setting screen.
        assertEquals(WorkingCombinationSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutDongleTheScreenSaysSoAndCannotStartTheSensor() {
        new DBSensorHelper(app).update(1, "1", "1", "1000", "100");
        // No plugDongle here, so opening the job reports that no device was found.
        addStaticTorqueStep("10");
        WorkingCombinationActivity a = openJob1();
        assertEquals("No serial device found", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_start_detection).performClick();
        typeWorkpieceNumber("WP1");
        // Starting work also fails, this time with its own toast.
        assertEquals("No dongle connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workRecordListsTheJobsRecordsOfTheChosenDay() {
        DBWorkingCombinationWorkRecordHelper db = new DBWorkingCombinationWorkRecordHelper(app);
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        db.insert(today, "08:00:00", "1", "1", "", "A", "Static Torque", "10", "", "10", "", "", "", "", "", "", "OK",
                "TTE-100", "1000", "", "", "+/-", "", "10", "", "", "", "", "", "1");
        db.insert(today, "09:00:00", "1", "1", "", "B", "Static Torque", "10", "", "8", "", "", "", "", "", "", "NOK",
                "TTE-100", "1000", "", "", "+/-", "", "10", "", "", "", "", "", "1");
        // The fourth argument "2" puts this row under another job, so job 1's list leaves it out.
        db.insert(today, "10:00:00", "1", "2", "", "OTHER JOB", "Static Torque", "10", "", "10", "", "", "", "", "", "", "OK",
                "TTE-100", "1000", "", "", "+/-", "", "10", "", "", "", "", "", "1");
        db.insert("2020/01/02", "11:00:00", "1", "1", "", "OLD", "Torque Test", "5", "30", "5", "", "", "", "", "", "", "OK",
                "TTE-100", "1000", "", "", "+/-", "", "10", "", "", "", "", "", "1");
        // Selects job 1 as the job whose records the screen lists.
        app.setWorkCombination("1");

        WorkingCombinationWorkRecordActivity a = Robolectric.buildActivity(WorkingCombinationWorkRecordActivity.class).setup().get();
        TableLayout list = a.findViewById(R.id.list);
        // Only today's two rows of job 1 are listed.
        assertEquals(2, list.getChildCount());
        // Newest first: row 0 is the 09:00 record B. The type is shown as "Static torque", the
        // torque values are shown as decimals and column 27 holds the QC status.
        assertEquals("1 09:00:00 B Static torque 10.0 8.0 NOK", cell(list, 0, 0) + " " + cell(list, 0, 1) + " " + cell(list, 0, 3) + " "
                + cell(list, 0, 4) + " " + cell(list, 0, 5) + " " + cell(list, 0, 7) + " " + cell(list, 0, 27));

        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020/01/02", ((TextView) a.findViewById(R.id.button_date)).getText().toString());
        assertEquals(1, list.getChildCount());
        // Only the 2020 record remains after the filter.
        assertEquals("OLD", cell(list, 0, 3));
    }
}
