/*
 * Robolectric tests of the double force parameter screen. Each test starts from the default rows
 * with user 1, types values into the screen's keypad dialogs, presses confirm, then reads row 1 of
 * DBDoubleForceHelper by column position. The first test saves a two-stage setting and sees it
 * again on a fresh activity. The second shows that an out-of-limit value keeps the keypad open
 * with the field unchanged, and that confirming with a stage-one ratio left at 0 saves nothing.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

@RunWith(RobolectricTestRunner.class)
public class DoubleForceParameterSettingActivityTest {
    /**
     * type() indexes this array with ch - '0', so only the digits 0 to 9 and '.' can be typed.
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    @Before
    public void setUp() {
        GlobalVariable app = (GlobalVariable) RuntimeEnvironment.getApplication();
        new DBSystemHelper(app).default_data();
        app.setUser_ID("1");
    }

    private static DoubleForceParameterSettingActivity open() {
        return Robolectric.buildActivity(DoubleForceParameterSettingActivity.class).setup().get();
    }

    /** Taps the field, types the value on its keypad and presses Enter; returns the keypad. */
    private static Dialog type(DoubleForceParameterSettingActivity a, int field, String value) {
        a.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (char ch : value.toCharArray()) {
            d.findViewById(ch == '.' ? R.id.btn_dot : KEYS[ch - '0']).performClick();
        }
        d.findViewById(R.id.btn_enter).performClick();
        // Idling after Enter lets any toast or field update posted by the keypad run; the dialog
        // is returned so a caller can check whether it is still open.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static String text(DoubleForceParameterSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void twoStageSettingIsStoredAndShownOnReopening() {
        DoubleForceParameterSettingActivity a = open();
        ((Switch) a.findViewById(R.id.sw_correction_value_use_status)).setChecked(true);
        // This selects two stages, which the reopened screen shows as 2 in tv_double.
        a.findViewById(R.id.bt_double2).performClick();
        type(a, R.id.tv_subtraction_ratio1, "1.5");
        type(a, R.id.tv_torque_ratio1, "12");
        type(a, R.id.tv_effectiveness_ratio1, "90");
        type(a, R.id.tv_subtraction_ratio2, "2.25");
        type(a, R.id.tv_torque_ratio2, "30");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Double force enabled, parameters saved", ShadowToast.getTextOfLatestToast());

        Cursor c = new DBDoubleForceHelper(a).getDataByID(1);
        c.moveToFirst();
        StringBuilder row = new StringBuilder();
        // Column 0, the id, is skipped; the expected string fixes the column order: switch state,
        // stage count, the five typed values, then the four columns the test did not edit, still
        // at their defaults.
        for (int i = 1; i < c.getColumnCount(); i++) row.append(c.getString(i)).append(' ');
        assertEquals("On 2 1.5 12 90 2.25 30 100 0.0 0.0 100 ", row.toString());

        DoubleForceParameterSettingActivity b = open();
        assertTrue(((Switch) b.findViewById(R.id.sw_correction_value_use_status)).isChecked());
        assertEquals("2", text(b, R.id.tv_double));
        assertEquals("1.5 12 90 2.25 30", text(b, R.id.tv_subtraction_ratio1) + " " + text(b, R.id.tv_torque_ratio1) + " "
                + text(b, R.id.tv_effectiveness_ratio1) + " " + text(b, R.id.tv_subtraction_ratio2) + " " + text(b, R.id.tv_torque_ratio2));
    }

    @Test
    public void valueOutsideLimitsAndZeroStageRatioAreRefused() {
        DoubleForceParameterSettingActivity a = open();
        // 40 is refused with a toast, the keypad stays open and the field keeps 100; Esc then
        // closes the keypad.
        Dialog keypad = type(a, R.id.tv_effectiveness_ratio1, "40");
        assertEquals("Input value is not in range", ShadowToast.getTextOfLatestToast());
        assertTrue(keypad.isShowing());
        assertEquals("100", text(a, R.id.tv_effectiveness_ratio1));
        keypad.findViewById(R.id.btn_esc).performClick();

        ((Switch) a.findViewById(R.id.sw_correction_value_use_status)).setChecked(true);
        // Only the first subtraction ratio is typed; the torque ratio for stage 1 is left at 0,
        // which makes confirm refuse the save.
        type(a, R.id.tv_subtraction_ratio1, "1");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[1] The torque reduction ratio must not be 0", ShadowToast.getTextOfLatestToast());
        Cursor c = new DBDoubleForceHelper(a).getDataByID(1);
        c.moveToFirst();
        // Column 1 is still Off and column 3 is still 0.0, so neither the switch nor the typed 1
        // reached the database.
        assertEquals("Off 0.0", c.getString(1) + " " + c.getString(3));
    }
}
