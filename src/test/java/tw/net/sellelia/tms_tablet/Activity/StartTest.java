/*
 * Follows the app from its first screens. On a fresh install the main screen goes to
 * authorization, which refuses empty and unknown codes. Login checks name and password against the
 * seeded user table and fills the user ID and permission in the shared application state. The menu
 * shows job names from the working combination table and opens system settings only for some
 * permissions. Screens opened with no logged-in user return to the main screen and finish, and
 * measuring screens stop their background threads when destroyed. The next helper reads started
 * screens, taking one intent from the queue per call.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tw.net.sellelia.tms_tablet.DataBase.DBAuthorizeHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;
import tw.net.sellelia.tms_tablet.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Takes the next started intent, so each call consumes one; returns null when nothing was
     * started.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void newInstallOpensAuthorizeWhichRefusesEmptyAndUnknownCodes() {
        // default_data is not run in this test, so the app counts as a new install.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AuthorizeActivity.class.getName(), next(main));

        AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        String refusal = auth.getString(R.string.please_enter_your_authorization_code);
        Button ok = auth.findViewById(R.id.btnLogin);
        ok.performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.edAuthorizeCode)).setText("Unknown");
        ok.performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertNull(next(auth));
        Cursor c = new DBAuthorizeHelper(auth).getDataByID(1);
        c.moveToFirst();
        // The code column of row 1 stays empty after both refusals.
        assertEquals("", c.getString(c.getColumnIndex("code")));
    }

    @Test
    public void loginChecksTheUserTable() {
        new DBSystemHelper(RuntimeEnvironment.getApplication()).default_data();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.edName);
        EditText password = login.findViewById(R.id.edPassword);
        name.setText("admin");
        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.account_or_password_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(next(login));

        // The correct password for the seeded account opens the menu and stores ID "1" with
        // permission "[A]".
        password.setText("tfm");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MenuActivity.class.getName(), next(login));
        GlobalVariable state = (GlobalVariable) login.getApplicationContext();
        assertEquals("1", state.User_ID());
        assertEquals("[A]", state.UserPermission());
    }

    @Test
    public void menuShowsTheJobNamesAndGatesSettingsByPermission() {
        new DBSystemHelper(RuntimeEnvironment.getApplication()).default_data();
        // Renames job 2 so the test can check that the menu reads its labels from the table.
        new DBWorkingCombinationHelper(RuntimeEnvironment.getApplication()).update_field(2, "name", "Wheel nuts");
        GlobalVariable state = (GlobalVariable) RuntimeEnvironment.getApplication();
        state.setUser_ID("1");
        // Permission "[C]" is refused system settings; "[B]" is let through.
        state.setUserPermission("[C]");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("Wheel nuts", ((Button) menu.findViewById(R.id.btn_job02)).getText().toString());

        menu.findViewById(R.id.btn_SystemSetting).performClick();
        assertNull(next(menu));
        state.setUserPermission("[B]");
        menu.findViewById(R.id.btn_SystemSetting).performClick();
        assertEquals(SystemSettingActivity.class.getName(), next(menu));
        // Opening a job stores its number in the application state as the working combination.
        menu.findViewById(R.id.btn_job02).performClick();
        assertEquals(WorkingCombinationActivity.class.getName(), next(menu));
        assertEquals("2", state.WorkCombination());
        menu.findViewById(R.id.btn_ClampingForce).performClick();
        assertEquals(ClampingForceActivity.class.getName(), next(menu));
    }

    @Test
    public void screensOpenedWithoutLoginGoToTheStartAndClose() {
        new DBSystemHelper(RuntimeEnvironment.getApplication()).default_data();
        ((GlobalVariable) RuntimeEnvironment.getApplication()).setUser_ID("");
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(SystemSettingActivity.class, StaticTorqueActivity.class, WorkingCombinationMenuActivity.class)) {
            // Only create() is run: the redirect and finish must already happen in onCreate.
            ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(screen).create();
            assertEquals(MainActivity.class.getName(), next(c.get()));
            assertTrue(screen.getSimpleName(), c.get().isFinishing());
            c.destroy();
        }
    }

    /** The live threads that are running code of the screen's inner classes. */
    private static java.util.Set<Thread> threadsOf(Class<?> screen) {
        java.util.Set<Thread> found = new java.util.HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement e : stack) if (e.getClassName().startsWith(screen.getName() + "$")) found.add(thread);
        });
        return found;
    }

    @Test
    public void measuringScreensEndTheirChartTickerWhenDestroyed() throws InterruptedException {
        new DBSystemHelper(RuntimeEnvironment.getApplication()).default_data();
        ((GlobalVariable) RuntimeEnvironment.getApplication()).setUser_ID("1");
        TestSupport.registerBeeps();
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(StaticTorqueActivity.class, DynamicTorqueActivity.class, TorqueTestActivity.class, TorqueAngleActivity.class)) {
            // Threads found before the screen is built are excluded, so threads from earlier
            // screens or tests do not count.
            java.util.Set<Thread> earlier = threadsOf(screen);
            // Runs the full lifecycle through destroy, after which the screen's own threads must
            // end.
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
            // Polls until no new thread is still running code of this screen's nested classes.
            TestSupport.waitFor(() -> {
                java.util.Set<Thread> left = threadsOf(screen);
                left.removeAll(earlier);
                return left.isEmpty();
            });
        }
    }
}
