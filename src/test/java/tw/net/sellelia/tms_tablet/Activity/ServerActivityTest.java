/*
 * Tests the server settings screen. Saving writes row 1 of the server table, and a new screen
 * instance shows those values again. The connection test runs against a local TmsServer started
 * for each test on a free port with the code "CODE" and a fresh temp file. Depending on the case,
 * it shows a timestamped success, a refused code, or a connection error as a toast.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    /**
     * Test server started in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        GlobalVariable app = (GlobalVariable) RuntimeEnvironment.getApplication();
        new DBSystemHelper(app).default_data();
        app.setUser_ID("1");
        // Port 0 lets the system pick a free port; the test reads the actual port back from the
        // server's address.
        server = tms_server.TmsServer.start(0, "CODE", File.createTempFile("tms", ".jsonl").toPath());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Types the settings into the screen, then presses save or the connection test. */
    private ServerActivity enter(String address, String code, boolean ssl, int mode, int button) {
        // Each call builds a new screen, so values come only from the stored row and what is typed
        // here.
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_Address)).setText(address);
        ((EditText) a.findViewById(R.id.ed_Authentication_Code)).setText(code);
        ((CheckBox) a.findViewById(R.id.cb_ssl)).setChecked(ssl);
        ((Spinner) a.findViewById(R.id.spn_server_mode)).setSelection(mode);
        a.findViewById(button).performClick();
        return a;
    }

    /** Waits up to 5 s for a toast that starts with the text. */
    private static String toastStartingWith(String start) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper so toasts from the network
        // thread get shown.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String t = ShadowToast.getTextOfLatestToast();
            if (t != null && t.startsWith(start)) return t;
            Thread.sleep(20);
        }
        // On timeout returns whatever toast is latest, so the caller's assertion shows what did
        // appear.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void settingsAreStoredAndShownOnReopening() {
        enter("127.0.0.1:8080", "ABC", false, 3, R.id.btn_confirm);
        assertEquals("Your settings have been saved", ShadowToast.getTextOfLatestToast());
        Cursor c = new DBServerHelper(RuntimeEnvironment.getApplication()).getDataByID(1);
        c.moveToFirst();
        // Row 1 columns 1 to 4 hold address, code, SSL as "Off" when unticked, and the server mode
        // name.
        assertEquals("127.0.0.1:8080|ABC|Off|ASP.NET", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));

        ServerActivity a = Robolectric.buildActivity(ServerActivity.class).setup().get();
        assertEquals("127.0.0.1:8080", ((EditText) a.findViewById(R.id.ed_Address)).getText().toString());
        assertEquals("ABC", ((EditText) a.findViewById(R.id.ed_Authentication_Code)).getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_ssl)).isChecked());
        assertEquals("ASP.NET", ((Spinner) a.findViewById(R.id.spn_server_mode)).getSelectedItem());
    }

    @Test
    public void connectionTestShowsSuccessRefusalOrConnectionError() throws Exception {
        String address = "127.0.0.1:" + server.getAddress().getPort();
        enter(address, "CODE", false, 1, R.id.btn_connect_test);
        // Success is reported as "SUCCESS" followed by a bracketed timestamp with seconds.
        assertTrue(toastStartingWith("SUCCESS").matches("SUCCESS \\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\]"));

        // A code the server does not accept is reported as AUTHENTICATION_FAILED; modes 1 and 0
        // both reach the same test server.
        enter(address, "WRONG", false, 0, R.id.btn_connect_test);
        assertEquals("AUTHENTICATION_FAILED", toastStartingWith("AUTH"));

        // Stopping the server first makes the next connection attempt fail.
        server.stop(0);
        enter(address, "CODE", false, 0, R.id.btn_connect_test);
        assertEquals("Connection error", toastStartingWith("Connection error"));
    }
}
