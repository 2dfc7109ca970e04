/*
 * Drives the job-combination screens under Robolectric by clicking real views and dialogs, then
 * checks both the widgets and the database rows behind them. Each test starts from the default
 * data seeded in seed() and runs as user "1". The helpers chain dialogs: addStep opens the add
 * button, picks a category, picks sensor 1 and types a torque through keypad, which always acts on
 * whichever dialog ShadowDialog reports as newest. Because of that, every click that opens a
 * dialog must come before the helper that reads latest().
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationGroupHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WorkingCombinationSetupTest {

    /**
     * app and state are the same application object; state is the GlobalVariable view of it, used
     * to set the session values that the activities read on setup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final GlobalVariable state = (GlobalVariable) RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // Default data must exist before any activity is built, since the group and job lists are
        // read from it.
        new DBSystemHelper(app).default_data();
        state.setUser_ID("1");
        // Barcode lock is turned off so that typing into the barcode field in
        // aBarcodeMatchingOneJobOpensItOnce can open a job.
        state.setBarcodeLock(false);
    }

    private static Dialog latest() {
        // Returns the newest dialog, so callers must read it right after the click that opened it
        // and before anything else opens a dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        // Reads a view's text as a String; the cast means the id must name a TextView or a
        // subclass such as EditText.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Opens the keypad from a field of the form and types the value as the keys do. */
    private static void keypad(Dialog form, int field, String value) {
        // The field click opens the keypad, which becomes latest(); its handle is taken before any
        // key is pressed, and the enter key at the end commits the value back into the form.
        form.findViewById(field).performClick();
        Dialog keys = latest();
        for (char c : value.toCharArray()) {
            keys.findViewById(c == '.' ? R.id.btn_dot : digit(c)).performClick();
        }
        keys.findViewById(R.id.btn_enter).performClick();
    }

    private static int digit(char c) {
        int[] ids = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        // Maps a digit character to its key by offset from '0', for example '7' gives index 7 and
        // so R.id.btn_7; only '0' to '9' are valid here, and '.' is handled by the caller.
        return ids[c - '0'];
    }

    /** Adds a step: the category, then sensor 1 from the picker and the target torque. */
    private Dialog addStep(WorkingCombinationSettingActivity s, int category, String torque) {
        // Each click opens the next dialog, so the order is fixed: the category chooser, then the
        // step form, then the sensor picker.
        s.findViewById(R.id.btn_add).performClick();
        latest().findViewById(category).performClick();
        Dialog form = latest();
        form.findViewById(R.id.tv_sensor).performClick();
        // Takes child 1 of the picker's table rather than child 0; clicking its column 5 is what
        // fills tv_sensor, and the steps these tests save carry sensor "1".
        TableRow row = (TableRow) ((TableLayout) latest().findViewById(R.id.list)).getChildAt(1);
        row.getChildAt(5).performClick();
        // The torque is typed last, after the sensor is chosen; dialogsRefuseOutOfRangeInput shows
        // that the keypad checks the value against a range.
        keypad(form, R.id.tv_target_torque, torque);
        return form;
    }

    private WorkingCombinationSettingActivity setting() {
        // Sensor 1 gets the value "100", the base that dialogsRefuseOutOfRangeInput scales for the
        // target maximum.
        new DBSensorHelper(app).update(1, "1", "1", "S001", "100");
        // The job id must be set before the activity is built, because setup loads job 5's steps
        // and name.
        state.setWorkCombination("5");
        return Robolectric.buildActivity(WorkingCombinationSettingActivity.class).setup().get();
    }

    private Cursor steps() {
        // Each call runs a new query over job 5's steps and moves to the first row, so col can
        // read it at once; a test that calls steps() twice in one expression reads two separate
        // cursors.
        Cursor c = new DBWorkingCombinationDetailHelper(app).getDataBySQL("wc_id=5");
        c.moveToFirst();
        return c;
    }

    private static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    @Test
    public void groupListShowsTheThirtyGroupsAndOpensOne() {
        WorkingCombinationGroupActivity g = Robolectric.buildActivity(WorkingCombinationGroupActivity.class).setup().get();
        TableLayout list = g.findViewById(R.id.list);
        // With four groups to a row, row 0 holds Group001 to 004 and row 1 begins at Group005; row
        // 7 therefore begins at Group029 and shows Group030 in its second cell, while still having
        // four children.
        assertEquals(8, list.getChildCount());
        TableRow last = (TableRow) list.getChildAt(7);
        assertEquals("Job Group030", ((Button) last.getChildAt(1)).getText().toString());
        assertEquals(4, last.getChildCount());
        Button fifth = (Button) ((TableRow) list.getChildAt(1)).getChildAt(0);
        assertEquals("Job Group005", fifth.getText().toString());
        // Opening a group stores its id as the current group and starts the job menu.
        fifth.performClick();
        assertEquals("5", state.WorkCombinationGroup());
        assertEquals(WorkingCombinationMenuActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jobMenuShowsTheGroupsJobsAndRenamesTheGroup() {
        // The menu reads the current group on setup, so it is set before building.
        state.setWorkCombinationGroup("3");
        WorkingCombinationMenuActivity m = Robolectric.buildActivity(WorkingCombinationMenuActivity.class).setup().get();
        TextView name = m.findViewById(R.id.tv_work_combination_group_name);
        assertEquals("Job Group003", name.getText().toString());
        TableLayout list = m.findViewById(R.id.list);
        // The job list of one group fills 50 rows, and its first button reads "Job 001".
        assertEquals(50, list.getChildCount());
        Button first = (Button) ((TableRow) list.getChildAt(0)).getChildAt(0);
        assertEquals("Job 001", first.getText().toString());

        m.findViewById(R.id.btn_edit).performClick();
        Dialog d = latest();
        EditText field = d.findViewById(R.id.et_working_combination_group);
        assertEquals("Job Group003", field.getText().toString());
        field.setText("Line B");
        // Confirming updates both the header text and the group's name column in the database, as
        // the two checks below show.
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Line B", name.getText().toString());
        Cursor g = new DBWorkingCombinationGroupHelper(app).getDataByID(3);
        g.moveToFirst();
        assertEquals("Line B", col(g, "name"));

        // For group 3 the first job's id is expected to be "401", and opening it starts the job
        // run screen.
        first.performClick();
        assertEquals("401", state.WorkCombination());
        assertEquals(WorkingCombinationActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBarcodeMatchingOneJobOpensItOnce() {
        state.setWorkCombinationGroup("3");
        WorkingCombinationMenuActivity m = Robolectric.buildActivity(WorkingCombinationMenuActivity.class).setup().get();
        ((EditText) m.findViewById(R.id.et_work_combination_barcode)).setText("Job 123");
        // Setting text in the barcode field is enough to trigger the search; no key press or
        // button is needed.
        assertEquals(WorkingCombinationActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows that the match started the activity exactly once.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void settingAddsAStepOfEachCategoryAndClearsTheSchedule() {
        // A schedule row and stage "2" are planted first, so the end of the test can show that
        // saving steps clears the schedule and resets the stage to "0".
        new DBWorkingCombinationScheduleHelper(app).insert("5", "1", "Static Torque", "1", "0");
        new DBWorkingCombinationHelper(app).update_field(5, "stage", "2");
        WorkingCombinationSettingActivity s = setting();

        Dialog st = addStep(s, R.id.btn_static_torque, "50");
        // Switching the unit after typing 50 converts the target, since 1 Nm is 100 Ncm: the row
        // is saved with 5000 and unit Ncm.
        st.findViewById(R.id.tv_unit).performClick();
        latest().findViewById(R.id.btn_Ncm).performClick();
        // A single click moves the torque condition off its default and gives "+", the value
        // expected in the saved row.
        st.findViewById(R.id.tv_torque_condition).performClick();
        keypad(st, R.id.tv_torque_precision, "5");
        // Turning double force on and then clicking the stage row sets stage 1, and the stage is
        // saved along with it.
        st.findViewById(R.id.tv_double_force_status).performClick();
        ((android.view.View) st.findViewById(R.id.tv_double_force_stage).getParent()).performClick();
        keypad(st, R.id.tv_number, "3");
        st.findViewById(R.id.btn_confirm).performClick();

        Dialog dt = addStep(s, R.id.btn_dynamic_torque, "20");
        // Each condition click steps to "<", and tool type steps to "Impact", as the saved row
        // expects.
        dt.findViewById(R.id.tv_time_condition).performClick();
        keypad(dt, R.id.tv_time_precision, "2.5");
        dt.findViewById(R.id.tv_pulse_number_condition).performClick();
        keypad(dt, R.id.tv_pulse_number_precision, "4");
        dt.findViewById(R.id.tv_tool_type).performClick();
        dt.findViewById(R.id.tv_correction_value_status).performClick();
        dt.findViewById(R.id.tv_correction_value_group).performClick();
        dt.findViewById(R.id.btn_confirm).performClick();
        // Correction values turned on without a valid group choice are refused with a toast, and
        // nothing is saved.
        assertEquals(s.getString(R.string.invalid_number_of_correction_value_groups), ShadowToast.getTextOfLatestToast());
        // Turning correction values off again empties the group field, after which the same
        // confirm saves the step with status "Off".
        dt.findViewById(R.id.tv_correction_value_status).performClick();
        assertEquals("", text(dt, R.id.tv_correction_value_group));
        dt.findViewById(R.id.btn_confirm).performClick();

        Dialog tt = addStep(s, R.id.btn_torque_test, "30");
        keypad(tt, R.id.tv_target_angle, "90");
        tt.findViewById(R.id.btn_confirm).performClick();

        Dialog ta = addStep(s, R.id.btn_torque_angle, "40");
        keypad(ta, R.id.tv_target_angle, "45");
        keypad(ta, R.id.tv_angle_precision, "3");
        // One click on the control mode gives "Angle", and one on the angle condition gives "<".
        ta.findViewById(R.id.tv_control_mode).performClick();
        ta.findViewById(R.id.tv_angle_condition).performClick();
        ta.findViewById(R.id.btn_confirm).performClick();

        Cursor c = steps();
        // Rows come back in the order they were added, one for each category.
        assertEquals(4, c.getCount());
        assertEquals("Static Torque|5000|Ncm|1|+|5|On|1|3", col(c, "category") + "|" + col(c, "target_torque") + "|" + col(c, "unit") + "|"
                + col(c, "sensor") + "|" + col(c, "torque_condition") + "|" + col(c, "torque_precision") + "|"
                + col(c, "double_force_status") + "|" + col(c, "double_force_stage") + "|" + col(c, "number"));
        c.moveToNext();
        assertEquals("Dynamic Torque|20|<|2.5|<|4|Impact|Off", col(c, "category") + "|" + col(c, "target_torque") + "|" + col(c, "time_condition") + "|"
                + col(c, "time_precision") + "|" + col(c, "pulse_number_condition") + "|" + col(c, "pulse_number_precision") + "|"
                + col(c, "type") + "|" + col(c, "correction_value_status"));
        c.moveToNext();
        assertEquals("Torque Test|30|90", col(c, "category") + "|" + col(c, "target_torque") + "|" + col(c, "target_angle"));
        c.moveToNext();
        assertEquals("Torque Angle|40|45|Angle|<|", col(c, "category") + "|" + col(c, "target_torque") + "|" + col(c, "target_angle") + "|"
                + col(c, "control_mode") + "|" + col(c, "angle_condition") + "|" + col(c, "angle_precision"));

        TableLayout list = s.findViewById(R.id.list);
        assertEquals(4, list.getChildCount());
        // Column 1 of each list row shows the step's localised category name.
        assertEquals(s.getString(R.string.torque_angle), ((TextView) ((TableRow) list.getChildAt(3)).getChildAt(1)).getText().toString());
        assertEquals(0, new DBWorkingCombinationScheduleHelper(app).getDataBySQL("wc_id='5'").getCount());
        Cursor job = new DBWorkingCombinationHelper(app).getDataByID(5);
        job.moveToFirst();
        assertEquals("0", col(job, "stage"));
    }

    @Test
    public void torqueTestStepSavedWithoutATypedAngleLeavesItsJobAbleToRun() {
        // The beeps are registered before the job run screen is opened below.
        TestSupport.registerBeeps();
        WorkingCombinationSettingActivity s = setting();
        addStep(s, R.id.btn_torque_test, "30").findViewById(R.id.btn_confirm).performClick();
        // A torque test saved without a typed angle stores the angle as "0", not as an empty
        // string.
        assertEquals("30|0", col(steps(), "target_torque") + "|" + col(steps(), "target_angle"));

        NavigationView drawer = s.findViewById(R.id.navigation_view);
        // The drawer's work item starts the job run screen, and that intent is used to build it so
        // that it loads job 5.
        s.onNavigationItemSelected(drawer.getMenu().findItem(R.id.work));
        WorkingCombinationActivity run = Robolectric.buildActivity(WorkingCombinationActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // The run screen lists the one saved step, so the stored "0" angle does not keep the job
        // from loading.
        assertEquals(1, ((TableLayout) run.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void settingEditsAndDeletesAStep() {
        DBWorkingCombinationDetailHelper detail = new DBWorkingCombinationDetailHelper(app);
        // The rows are inserted directly with 21 positional values; the last value is the step
        // number, which the edit below changes from 1 to 4.
        detail.insert("5", "Static Torque", "50", "", "Nm", "1", "+/-", "", "10", "", "", "", "", "", "", "", "Off", "", "", "", "1");
        detail.insert("5", "Torque Test", "30", "90", "Nm", "1", "+/-", "", "10", "", "", "", "", "", "", "", "", "", "", "", "2");
        new DBWorkingCombinationScheduleHelper(app).insert("5", "1", "Static Torque", "1", "0");
        WorkingCombinationSettingActivity s = setting();
        TableLayout list = s.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());

        ((TableRow) list.getChildAt(0)).getChildAt(9).performClick();
        // Clicking cell 9 of a row opens its edit form filled from that row.
        Dialog form = latest();
        assertEquals("50", text(form, R.id.tv_target_torque));
        keypad(form, R.id.tv_number, "4");
        form.findViewById(R.id.btn_confirm).performClick();
        Cursor c = steps();
        // Editing changes the number but keeps the category, and it updates the row in place
        // rather than adding a new one.
        assertEquals("4", col(c, "number"));
        assertEquals("Static Torque", col(c, "category"));

        ((TableRow) list.getChildAt(1)).getChildAt(9).performLongClick();
        // Long-clicking cell 9 deletes that step, removes its list row and also clears job 5's
        // schedule.
        assertEquals(s.getString(R.string.work_combination_stage_has_been_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, steps().getCount());
        assertEquals(1, list.getChildCount());
        assertEquals(0, new DBWorkingCombinationScheduleHelper(app).getDataBySQL("wc_id='5'").getCount());
    }

    @Test
    public void editingATorqueAngleStepKeepsItsAngleConditionAndPrecision() {
        // The step is stored with angle condition "+" and angle precision "3", which the edit form
        // must load and write back unchanged.
        new DBWorkingCombinationDetailHelper(app).insert("5", "Torque Angle", "40", "45", "Nm", "1", "+/-", "+", "10", "3", "", "", "", "", "Torque", "", "Off", "", "", "", "1");
        WorkingCombinationSettingActivity s = setting();
        ((TableRow) ((TableLayout) s.findViewById(R.id.list)).getChildAt(0)).getChildAt(9).performClick();
        Dialog form = latest();
        // The form shows the stored values, and confirming without a change keeps them in the row.
        assertEquals("+|3", text(form, R.id.tv_angle_condition) + "|" + text(form, R.id.tv_angle_precision));
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("+|3", col(steps(), "angle_condition") + "|" + col(steps(), "angle_precision"));
    }

    @Test
    public void settingStoresTheWorkStationAndRenamesTheJob() {
        WorkingCombinationSettingActivity s = setting();
        TextView station = s.findViewById(R.id.tv_work_station);
        // The station dialog saves its value when confirmed and shows it in tv_work_station
        // straight away.
        station.performClick();
        Dialog d = latest();
        ((EditText) d.findViewById(R.id.et_work_station)).setText("ST-01");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("ST-01", station.getText().toString());

        s.findViewById(R.id.btn_edit).performClick();
        d = latest();
        // A job with no stored name appears as "Job 005", its three-digit id.
        assertEquals("Job 005", text(d, R.id.et_working_combination));
        ((EditText) d.findViewById(R.id.et_working_combination)).setText("Wheel nuts");
        d.findViewById(R.id.btn_confirm).performClick();
        Cursor job = new DBWorkingCombinationHelper(app).getDataByID(5);
        job.moveToFirst();
        // Both the station and the new name are written to job 5's row.
        assertEquals("ST-01", col(job, "work_station"));
        assertEquals("Wheel nuts", col(job, "name"));
    }

    @Test
    public void dialogsRefuseOutOfRangeInput() {
        WorkingCombinationSettingActivity s = setting();
        Dialog form = addStep(s, R.id.btn_static_torque, "5");
        // A target of 5 is outside the allowed range, so a toast appears, the keypad stays open
        // and the form keeps "0.0".
        assertEquals(s.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        assertTrue(latest().isShowing());
        assertEquals("0.0", text(form, R.id.tv_target_torque));
        ShadowToast.reset();
        // ShadowToast.reset clears the earlier toast, so this check can only pass on a new one; a
        // precision of 0 is refused and the default 10 stays.
        keypad(form, R.id.tv_torque_precision, "0");
        assertEquals(s.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(form, R.id.tv_torque_precision));
        form.findViewById(R.id.btn_confirm).performClick();
        // Confirming without a target torque is refused, and no step is saved.
        assertEquals(s.getString(R.string.please_enter_the_target_torque), ShadowToast.getTextOfLatestToast());
        assertEquals(0, steps().getCount());

        // With double force on at stage 1, the target's maximum is the sensor's 100 Nm times torque_ratio1.
        new DBDoubleForceHelper(app).update(1, "On", "1", "0.2", "0.5", "100", "0", "0", "100", "0", "0", "100");
        form.findViewById(R.id.tv_double_force_status).performClick();
        ((android.view.View) form.findViewById(R.id.tv_double_force_stage).getParent()).performClick();
        form.findViewById(R.id.tv_target_torque).performClick();
        // With the sensor's 100 and the 0.5 stored in this row, the keypad shows a maximum of 100
        // × 0.5 = 50.0.
        assertEquals("50.0", text(latest(), R.id.tv_max));
    }
}
