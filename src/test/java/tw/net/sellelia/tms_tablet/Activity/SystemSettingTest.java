/*
 * Robolectric tests that drive the system-settings hub and the screens it opens by clicking real
 * views, then check which activity was started, the latest toast text and the SQLite rows the
 * screen wrote. setUp seeds the default data, keeps a writable handle on the same database and
 * logs in as user 1 with permission "[A]". Tests that need another permission change it before
 * building the activity. The sql, opened and type helpers are shared by all tests, so each check
 * reads one concatenated string, one started class name or fills one field.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/** The system settings hub and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    /**
     * Application cast to GlobalVariable, carrying the login user id and permission that the
     * screens under test are expected to read.
     */
    private GlobalVariable app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The cast only works when the manifest's application class is GlobalVariable.
        app = (GlobalVariable) RuntimeEnvironment.getApplication();
        DBSystemHelper dbSystem = new DBSystemHelper(app);
        // Tests depend on these defaults: user 1 named admin with password tfm, units g and Nm,
        // and identity codes of 00.
        dbSystem.default_data();
        // The handle sql() reads with, so tests see exactly the rows the activities wrote.
        db = dbSystem.getWritableDatabase();
        app.setUser_ID("1");
        app.setUserPermission("[A]");
    }

    /**
     * stringForQuery returns the first column of the first row, so queries join several columns
     * with || into one string, for example "Kg Lbf-ft"; a query with no rows throws rather than
     * returning null.
     */
    private String sql(String query) {
        return DatabaseUtils.stringForQuery(db, query, null);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls each
     * see only their own click; null means the click started nothing, and the short class name is
     * relative to the package, giving ".Activity.X".
     */
    private static String opened(Activity a, int buttonId) {
        a.findViewById(buttonId).performClick();
        android.content.Intent it = shadowOf(a).getNextStartedActivity();
        return it == null ? null : it.getComponent().getShortClassName();
    }

    /**
     * Accepts only an Activity or a Dialog; any other parent fails the Dialog cast.
     */
    private static void type(Object parent, int id, String text) {
        TextView v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        v.setText(text);
    }

    /**
     * Maps each hub button id to the screen it must start, using the class names exactly as
     * declared.
     */
    @Test
    public void hubOpensEachSettingsScreen() {
        Activity hub = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals(".Activity.UnitSettingActivity", opened(hub, R.id.button_l1));
        assertEquals(".Activity.SensorPairingActivity", opened(hub, R.id.button_l2));
        assertEquals(".Activity.DoubleForceParameterSettingActivity", opened(hub, R.id.button_l3));
        assertEquals(".Activity.UserManagementActivity", opened(hub, R.id.button_l4));
        assertEquals(".Activity.FileManagementActivity", opened(hub, R.id.button_l5));
        assertEquals(".Activity.ServerActivity", opened(hub, R.id.button_l6));
        assertEquals(".Activity.IdentifierActiviry", opened(hub, R.id.button_r1));
        assertEquals(".Activity.SystemMaintenanceActivity", opened(hub, R.id.button_r6));
    }

    @Test
    public void hubRefusesMaintenanceToNonAdmin() {
        // With permission "[B]" the maintenance button must start nothing, so opened returns null.
        app.setUserPermission("[B]");
        Activity hub = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertNull(opened(hub, R.id.button_r6));
    }

    /**
     * Starts from the defaults g and Nm, picks Kg and Lbf-ft, and checks row 1 of unit, the toast,
     * and that a fresh screen reads the values back from the database.
     */
    @Test
    public void unitChoiceIsStoredAndShownOnReopen() {
        Activity a = Robolectric.buildActivity(UnitSettingActivity.class).setup().get();
        assertEquals("g", ((TextView) a.findViewById(R.id.tvClampingForceUnit)).getText().toString());
        assertEquals("Nm", ((TextView) a.findViewById(R.id.tvTorqueUnit)).getText().toString());
        a.findViewById(R.id.bt_Kg).performClick();
        a.findViewById(R.id.btn_Lbf_ft).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Kg Lbf-ft", sql("select clamping_force_unit || ' ' || torque_unit from unit where id=1"));
        assertEquals("Clamping force unit:Kg / Torque unit:Lbf-ft", ShadowToast.getTextOfLatestToast());

        Activity again = Robolectric.buildActivity(UnitSettingActivity.class).setup().get();
        assertEquals("Kg", ((TextView) again.findViewById(R.id.tvClampingForceUnit)).getText().toString());
        assertEquals("Lbf-ft", ((TextView) again.findViewById(R.id.tvTorqueUnit)).getText().toString());
    }

    @Test
    public void identityCodesAreStoredAndShownOnReopen() {
        // Lowercase input is stored uppercased ("0a" becomes "0A", "12ab" becomes "12AB"), and a
        // code may be longer than two digits if its digit count is even.
        Activity a = Robolectric.buildActivity(IdentifierActiviry.class).setup().get();
        assertEquals("00", ((TextView) a.findViewById(R.id.ed_id1)).getText().toString());
        type(a, R.id.ed_id1, "0a");
        type(a, R.id.ed_id2, "1B");
        type(a, R.id.ed_id3, "ff");
        type(a, R.id.ed_id4, "12ab");
        a.findViewById(R.id.btn_Confirm).performClick();
        assertEquals("Your settings have been saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0A 1B FF 12AB", sql("select code1||' '||code2||' '||code3||' '||code4 from identity where id=1"));

        Activity again = Robolectric.buildActivity(IdentifierActiviry.class).setup().get();
        assertEquals("FF", ((TextView) again.findViewById(R.id.ed_id3)).getText().toString());
        assertEquals("12AB", ((TextView) again.findViewById(R.id.ed_id4)).getText().toString());
    }

    /**
     * Validation stops at the first bad code: "zz" (not hex) is reported as code 2 although "ABC"
     * (three digits) is also bad, and only after code 2 is fixed is code 3 reported.
     */
    @Test
    public void identityRefusesNonHexAndOddLengthCodes() {
        Activity a = Robolectric.buildActivity(IdentifierActiviry.class).setup().get();
        type(a, R.id.ed_id2, "zz");
        type(a, R.id.ed_id3, "ABC");
        a.findViewById(R.id.btn_Confirm).performClick();
        assertEquals("Code 2 is invalid, please enter an even number of hex digits (0-9, A-F)", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_id2, "01");
        a.findViewById(R.id.btn_Confirm).performClick();
        assertEquals("Code 3 is invalid, please enter an even number of hex digits (0-9, A-F)", ShadowToast.getTextOfLatestToast());
        // Nothing is written while any code is invalid, so all four stay at the default 00.
        assertEquals("00 00 00 00", sql("select code1||' '||code2||' '||code3||' '||code4 from identity where id=1"));
    }

    @Test
    public void maintenanceButtonsDoWhatTheySay() {
        // Seeds one log row and a non-empty server address so the delete and update buttons have
        // something to clear.
        new DBLogsHelper(app).insert("2024/01/01 10:00:00", "login");
        new DBServerHelper(app).update_field(1, "address", "127.0.0.1:1");
        Activity a = Robolectric.buildActivity(SystemMaintenanceActivity.class).setup().get();

        assertEquals(".Activity.LogsActivity", opened(a, R.id.button_l1));

        a.findViewById(R.id.button_l2).performClick();
        assertEquals("Logs deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", sql("select count(*) from logs"));

        // button_l4 must run before button_l3, because after l3 drops the tables the server query
        // below would fail; the table update leaves the address empty.
        a.findViewById(R.id.button_l4).performClick();
        assertEquals("Data table updated", ShadowToast.getTextOfLatestToast());
        assertEquals("", sql("select address from server"));

        a.findViewById(R.id.button_l3).performClick();
        assertEquals("Data tables deleted, please restart the app", ShadowToast.getTextOfLatestToast());
        // Counts the five named tables in sqlite_master; 0 means button_l3 dropped each of them.
        assertEquals("0", sql("select count(*) from sqlite_master where name in ('user','unit','identity','logs','server')"));
    }

    @Test
    public void logsListsTheRowsOfTheLogsTable() {
        DBLogsHelper logs = new DBLogsHelper(app);
        logs.insert("2024/01/01 10:00:00", "login admin");
        logs.insert("2024/01/01 10:05:00", "logout admin");
        Activity a = Robolectric.buildActivity(LogsActivity.class).setup().get();
        TableLayout list = a.findViewById(R.id.list);
        // Two inserted rows give exactly two child rows, so the table has no header row.
        assertEquals(2, list.getChildCount());
        // The second inserted row sits at index 1, and its first cell shows 2.
        TableRow row = (TableRow) list.getChildAt(1);
        assertEquals("2", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("2024/01/01 10:05:00", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("logout admin", ((TextView) row.getChildAt(2)).getText().toString());
    }

    /**
     * Clicks the add button and returns the most recently shown dialog, which is the add form.
     */
    private Dialog openAdd(Activity a) {
        a.findViewById(R.id.btn_add).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void usersAreAddedEditedAndDeleted() {
        Activity a = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        // Adds bob with the second permission button, which is stored as "[B]" under id 2, and the
        // table grows to two rows (admin and bob).
        Dialog add = openAdd(a);
        type(add, R.id.et_name, "bob");
        type(add, R.id.et_password, "pw");
        ((RadioButton) add.findViewById(R.id.rb_permission2)).setChecked(true);
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("User added", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isShowing());
        assertEquals("bob pw [B]", sql("select name||' '||password||' '||permission from user where id=2"));
        assertEquals(2, ((TableLayout) a.findViewById(R.id.tl_child)).getChildCount());

        // Each user's row view that opens the edit dialog has id user id + 60, so 62 is bob's.
        a.findViewById(2 + 60).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("bob", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("pw", ((TextView) edit.findViewById(R.id.et_password)).getText().toString());
        // An admin sees the stored password in plain text and the radio button matching the stored
        // permission.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_permission2)).isChecked());
        type(edit, R.id.et_password, "pw2");
        ((RadioButton) edit.findViewById(R.id.rb_permission3)).setChecked(true);
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("User updated", ShadowToast.getTextOfLatestToast());
        assertEquals("bob pw2 [C]", sql("select name||' '||password||' '||permission from user where id=2"));

        // A long click deletes at once, with no dialog, leaving only admin in the table and on
        // screen.
        a.findViewById(2 + 60).performLongClick();
        assertEquals("User deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("admin", sql("select group_concat(name) from user"));
        assertEquals(1, ((TableLayout) a.findViewById(R.id.tl_child)).getChildCount());
    }

    @Test
    public void userFormsRefuseEmptyNameEmptyPasswordAndRepeatedName() {
        // Checks are made in order: empty name first, then empty password, then a name that
        // already exists (admin), and no row is added.
        Activity a = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        Dialog add = openAdd(a);
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter your ID", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "bob");
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "admin");
        type(add, R.id.et_password, "x");
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Username already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("1", sql("select count(*) from user"));

        // In the edit form an empty password is refused too, and admin keeps the default password
        // tfm.
        a.findViewById(1 + 60).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit, R.id.et_password, "");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertEquals("tfm", sql("select password from user where id=1"));
    }

    @Test
    public void userEditOpensItsOwnRowAndKeepsAMaskedPassword() {
        // Row ids are user id + 20..60, so user 11's name view id 41 is also user 1's password view id.
        db.execSQL("insert into user (id, name, password, permission) values (?, ?, ?, ?)", new Object[] {11, "carl", "pw", "[B]"});
        // With an empty permission the edit dialog still opens, but the password is shown as six
        // asterisks.
        app.setUserPermission("");
        Activity a = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        // 71 is carl's edit view; the test checks that the dialog shows carl and not the user
        // whose ids collide.
        a.findViewById(11 + 60).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("carl", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("******", ((TextView) edit.findViewById(R.id.et_password)).getText().toString());
        ((RadioButton) edit.findViewById(R.id.rb_permission3)).setChecked(true);
        edit.findViewById(R.id.btn_confirm).performClick();
        // Confirming with the masked text keeps the stored "pw" instead of writing the asterisks,
        // while the new permission "[C]" is saved.
        assertEquals("pw [C]", sql("select password||' '||permission from user where id=11"));
    }

    @Test
    public void userManagementRefusesNonAdmin() {
        // With "[B]" none of add, click or long click may open a dialog or change the table.
        app.setUserPermission("[B]");
        Activity a = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(1 + 60).performClick();
        a.findViewById(1 + 60).performLongClick();
        // The latest dialog is unchanged, whether that is null or one shown before, so none of the
        // three presses opened anything.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("1", sql("select count(*) from user"));
    }
}
