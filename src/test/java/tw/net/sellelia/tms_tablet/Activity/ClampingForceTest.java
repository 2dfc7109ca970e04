/*
 * Robolectric tests of the four clamping force screens: setting, measuring, work record and
 * statistics. setUp fills the shared database with default rows and logs in as admin with
 * permission [A]. Each test then drives an activity through clicks and keypad dialogs and checks
 * both the screen and row 1 of the clamping force or statistics table. Reopening an activity after
 * an edit shows that the value was read back from the database rather than kept in the view. The
 * last test walks every drawer and home-button route between the screens, then checks that a [D]
 * user cannot reach the setting screen.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import tw.net.sellelia.tms_tablet.DataBase.DBClampingForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBClampingForceStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

@RunWith(RobolectricTestRunner.class)
public class ClampingForceTest {
    /**
     * The application object is cast to GlobalVariable, so the test runner must be set up with
     * that application class.
     */
    private GlobalVariable gv;

    @Before
    public void setUp() {
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        // Rebuilding the default rows before each test gives the row with id 1 that cf and stat
        // read.
        new DBSystemHelper(gv).default_data();
        gv.setUser_ID("admin");
        gv.setUserPermission("[A]");
    }

    private static <T extends AppCompatActivity> T open(Class<T> c) {
        // setup() runs the activity through create, start and resume, so its views are filled from
        // the database before the test looks at them.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view, then types on the keypad it opens ("C" clears) and presses Enter. */
    private static void keypad(Activity a, int field, String keys) {
        // With field 0 there is no tap, and the keys go to the latest dialog; the tests use this
        // after a refused value leaves the keypad open.
        if (field != 0) a.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (char k : keys.toCharArray()) {
            // Digits are found by the resource name btn_0 to btn_9; any other character gives id
            // 0, no view, and a NullPointerException on the click.
            int id = k == 'C' ? R.id.btn_c : k == '.' ? R.id.btn_dot
                    : a.getResources().getIdentifier("btn_" + k, "id", a.getPackageName());
            d.findViewById(id).performClick();
        }
        d.findViewById(R.id.btn_enter).performClick();
    }

    private static String cf(String col) {
        // getDataByID returns a cursor before its first row, so it is moved to the first row
        // before a column is read by name.
        Cursor c = new DBClampingForceHelper(RuntimeEnvironment.getApplication()).getDataByID(1);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(col));
    }

    private static String stat(String col) {
        Cursor c = new DBClampingForceStatisticsHelper(RuntimeEnvironment.getApplication()).getDataByID(1);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(col));
    }

    @Test
    public void settingConditionAndPrecisionAreStoredAndShownAgain() {
        ClampingForceSettingActivity a = open(ClampingForceSettingActivity.class);
        assertEquals("+/-", text(a, R.id.txt_condition1));
        // A single click turns the condition from +/- to + and stores it at once, with no confirm
        // step.
        a.findViewById(R.id.txt_condition1).performClick();
        assertEquals("+", cf("condition"));

        // 0 is out of range: a toast is shown and precision keeps its default 1; C then clears the
        // refused 0 before 30 is typed and stored.
        keypad(a, R.id.tv_clamping_force_set, "0");
        assertEquals(a.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        assertEquals("1", cf("precision"));
        keypad(a, 0, "C30");
        assertEquals("30", cf("precision"));

        // A fresh activity must show the stored + and 30, not the values left in the old views.
        a = open(ClampingForceSettingActivity.class);
        assertEquals("+", text(a, R.id.txt_condition1));
        assertEquals("30", text(a, R.id.tv_clamping_force_set));
    }

    /** The target is taken as 60 to 180, both ends included; the keypad does not take more than 180. */
    @Test
    public void measuringScreenTakesTargetWithinItsRangeOnly() {
        ClampingForceActivity a = open(ClampingForceActivity.class);
        // An unset target shows 0000.00 with g as its unit.
        assertEquals("0000.00", text(a, R.id.tv_target_clamping));
        assertEquals("g", text(a, R.id.tv_target_clamping_force));

        keypad(a, R.id.tv_target_clamping, "59.99");
        assertEquals(a.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        // A third digit would make 181, above 180, so the keypad keeps 18; Enter then refuses 18
        // as below 60, nothing is stored, and the dialog still shows 18.
        keypad(a, 0, "C181");
        assertEquals("0000.00", cf("target_clamping_force"));
        assertEquals("18", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_number)).getText().toString());
        // 60, the lower end, is accepted from the same open keypad after C.
        keypad(a, 0, "C60");
        assertEquals("60", cf("target_clamping_force"));
        // 180, the upper end, is accepted from a newly opened keypad.
        keypad(a, R.id.tv_target_clamping, "180");
        assertEquals("180", cf("target_clamping_force"));

        a = open(ClampingForceActivity.class);
        assertEquals("180", text(a, R.id.tv_target_clamping));
    }

    @Test
    public void workRecordShowsTodayAndThePickedDate() {
        ClampingForceWorkRecordActivity a = open(ClampingForceWorkRecordActivity.class);
        // Before any pick, the button shows today in yyyy/MM/dd form.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(a, R.id.button_date));
        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero based, so 0 means January; the label written after a pick has
        // no zero padding, unlike the format used for today.
        d.updateDate(2024, 0, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's posted callbacks update the button before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024/1/5", text(a, R.id.button_date));
    }

    @Test
    public void statisticsShowsEditsAndResetsItsCounts() {
        DBClampingForceStatisticsHelper db = new DBClampingForceStatisticsHelper(gv);
        // The counts are written to the database before the screen opens: 3 OK plus 2 NOK gives a
        // total of 5, with a cumulative NOK count of 4.
        db.update_field(1, "count_ok", "3");
        db.update_field(1, "count_nok", "2");
        db.update_field(1, "total", "5");
        db.update_field(1, "cumulative_nok_current", "4");
        ClampingForceStatisticsActivity a = open(ClampingForceStatisticsActivity.class);
        assertEquals("5", text(a, R.id.tv_total));
        assertEquals(a.getString(R.string.alert_is_on), text(a, R.id.tv_alert_status));

        // Clearing OK sets count_ok to 0 and recomputes the total as 5 − 3 = 2, both on screen and
        // in the stored row.
        a.findViewById(R.id.btn_clear_ok).performClick();
        assertEquals("0", text(a, R.id.tv_count_ok));
        assertEquals("2", text(a, R.id.tv_total));
        assertEquals("2", stat("total"));

        // 11 is refused for the cumulative NOK setting and 5 is accepted after C; the continuous
        // NOK setting takes 30.
        keypad(a, R.id.tv_cumulative_nok_setting, "11");
        assertEquals(a.getString(R.string.input_value_is_not_in_range), ShadowToast.getTextOfLatestToast());
        keypad(a, 0, "C5");
        keypad(a, R.id.tv_continuous_nok_setting, "30");
        assertEquals("5", stat("cumulative_nok_setting"));
        assertEquals("30", text(a, R.id.tv_continuous_nok_setting));
        assertEquals("30", stat("continuous_nok_setting"));

        a.findViewById(R.id.tv_alert_status).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) d.findViewById(R.id.sw_alert_status)).setChecked(false);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.alert_is_off), text(a, R.id.tv_alert_status));
        assertEquals("Off", stat("alert"));

        // Clear all sets both the current cumulative NOK count and count_nok to 0.
        a.findViewById(R.id.btn_clear_all).performClick();
        assertEquals("0", stat("cumulative_nok_current"));
        assertEquals("0", stat("count_nok"));
        assertEquals("0", text(a, R.id.tv_count_nok));
    }

    private static String next(Activity a) {
        // Robolectric removes the intent as it returns it, so each call reads the next started
        // activity only once.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void screensOpenEachOtherThroughDrawerAndHomeButton() {
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity>[] screens = new Class[]{ClampingForceActivity.class, ClampingForceSettingActivity.class,
                ClampingForceStatisticsActivity.class, ClampingForceWorkRecordActivity.class};
        // items[j] is the drawer entry that should open screens[j], so the two arrays must stay in
        // the same order.
        int[] items = {R.id.work, R.id.setting, R.id.statistics, R.id.work_record};
        // Each ordered pair of different screens, 12 in all, starts from a fresh activity; the
        // assertion message names the source screen and the target index.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (i == j) continue;
                AppCompatActivity a = open(screens[i]);
                drawer(a, items[j]);
                assertEquals(screens[i].getSimpleName() + "->" + j, screens[j].getName(), next(a));
                // Each screen finishes itself after starting another through the drawer.
                assertTrue(a.isFinishing());
            }
            AppCompatActivity a = open(screens[i]);
            // The home button sits in the action bar's custom view: a click opens the measuring
            // screen and a long click opens MenuActivity.
            View home = a.getSupportActionBar().getCustomView().findViewById(R.id.ib_home);
            home.performClick();
            assertEquals(ClampingForceActivity.class.getName(), next(a));
            home.performLongClick();
            assertEquals(MenuActivity.class.getName(), next(a));
        }

        // With permission [D], picking the setting entry starts nothing and the statistics screen
        // stays open.
        gv.setUserPermission("[D]");
        ClampingForceStatisticsActivity a = open(ClampingForceStatisticsActivity.class);
        drawer(a, R.id.setting);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
