/*
 * Tests the export screen under Robolectric. setUp seeds the system defaults, logs in user 1, and
 * inserts three static torque records (two on one day, one on the next) and one dynamic torque
 * record. Each test ticks a record kind, picks a day or all dates, presses confirm, and reads back
 * the one workbook written into the documents folder's tms directory. The exported helper deletes
 * each file after loading it, so every export has to be read before the next one. Otherwise the
 * one-file count check fails.
 */
package tw.net.sellelia.tms_tablet.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.CalendarView;
import android.widget.CheckBox;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestWorkRecordHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

@RunWith(RobolectricTestRunner.class)
public class FileManagementActivityTest {

    /**
     * Application instance, cast to GlobalVariable, so the test application must be that class;
     * setUp and the permission test both use it.
     */
    private GlobalVariable app;

    @Before
    public void setUp() {
        app = (GlobalVariable) RuntimeEnvironment.getApplication();
        // default_data seeds the system tables, including the user whose name the export writes
        // for user ID "1".
        new DBSystemHelper(app).default_data();
        app.setUser_ID("1");
        DBStaticTorqueWorkRecordHelper st = new DBStaticTorqueWorkRecordHelper(app);
        // Two records share the first day and one falls on the next, so a one-day export gives two
        // data rows and an all-dates export gives three; the dynamic record on the first day must
        // stay out of the static export.
        st.insert("2024/05/01", "08:00:00", "WS1", "A1", "10", "10.2", "OK", "1", "123456", "5", "1", "1");
        st.insert("2024/05/01", "08:01:00", "WS1", "A2", "10", "12", "NOK", "1", "123456", "5", "1", "1");
        st.insert("2024/05/02", "09:00:00", "WS2", "B1", "20", "20", "OK", "1", "123456", "5", "1", "1");
        new DBDynamicTorqueWorkRecordHelper(app).insert("2024/05/01", "08:02:00", "WS1", "A3", "10", "10", "3", "0.5",
                "OK", "1", "123456", "1", "1", "5", "1", "1", "1", "1", "1");
    }

    /**
     * Sets the calendar to noon of the given day so the chosen day does not shift across a
     * midnight boundary; the export uses this day whenever the all-date box is unticked.
     */
    private static void pickDay(FileManagementActivity a, int day) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, day, 12, 0, 0);
        ((CalendarView) a.findViewById(R.id.cv_date)).setDate(c.getTimeInMillis());
    }

    /**
     * Asserts exactly one file named kind + "_work_record_" + 14 digits + ".xlsx", builds the
     * workbook from it and deletes it, so the next export in the same test again leaves a single
     * file.
     */
    private static Sheet exported(File dir, String kind) throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(kind + "_work_record_\\d{14}\\.xlsx"));
        try (FileInputStream in = new FileInputStream(files[0])) {
            Sheet s = new XSSFWorkbook(in).getSheetAt(0);
            files[0].delete();
            return s;
        }
    }

    @Test
    public void exportsStaticTorqueRecordsOfOneDateThenAllDatesAndTheTorqueTestLetGoAngleAsStored() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // Creates the documents folder so the export has a parent directory for its tms folder.
        docs.mkdirs();
        FileManagementActivity a = Robolectric.buildActivity(FileManagementActivity.class).setup().get();
        assertNull(shadowOf(a).getLastRequestedPermission());

        ((CheckBox) a.findViewById(R.id.cb_static_torque)).setChecked(true);
        pickDay(a, 1);
        a.findViewById(R.id.btn_confirm).performClick();
        File dir = new File(docs, "tms");
        Sheet s = exported(dir, "static_torque");
        Row h = s.getRow(0);
        // Checks a subset of header columns; the expected text ends in a bar, so column 13 must
        // exist and render as empty text.
        assertEquals("Date|Workpiece number|Target torque|Serial number|User|", h.getCell(0) + "|" + h.getCell(3) + "|"
                + h.getCell(4) + "|" + h.getCell(9) + "|" + h.getCell(12) + "|" + h.getCell(13));
        // getLastRowNum is zero-based: 2 means the header plus the two records of the chosen day.
        assertEquals(2, s.getLastRowNum());
        // Row 2 is the day's second record, the NOK one; column 6 holds the unit and column 12 the
        // user's name looked up from the user ID.
        Row r = s.getRow(2);
        assertEquals("2024/05/01|A2|12|Nm|NOK|admin", r.getCell(0) + "|" + r.getCell(3) + "|" + r.getCell(5) + "|"
                + r.getCell(6) + "|" + r.getCell(7) + "|" + r.getCell(12));

        ((CheckBox) a.findViewById(R.id.cb_all_date)).setChecked(true);
        a.findViewById(R.id.btn_confirm).performClick();
        // With all dates ticked the chosen day is ignored and all three static records are
        // exported.
        assertEquals(3, exported(dir, "static_torque").getLastRowNum());

        // The torque test screen stores the let-go angle in degrees; the export keeps it.
        new DBTorqueTestWorkRecordHelper(app).insert("2024/05/01", "08:03:00", "WS1", "A4", "50", "30", "35", "33.0", "50", "OK", "1", "123456", "+/-", "10", "1");
        ((CheckBox) a.findViewById(R.id.cb_torque_test)).setChecked(true);
        a.findViewById(R.id.btn_confirm).performClick();
        // Row 1, column 7 is the let-go angle of the one torque test record, compared as cell
        // text.
        assertEquals("33.0", exported(dir, "torque_test").getRow(1).getCell(7).toString());
    }

    @Test
    public void noKindAndNoRecordsShowMessages() {
        // No permissions are granted here, so creating the screen must request both storage
        // permissions with request code 1.
        FileManagementActivity a = Robolectric.buildActivity(FileManagementActivity.class).setup().get();
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, p.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, p.requestedPermissions);

        a.findViewById(R.id.btn_confirm).performClick();
        // Confirm with no record kind ticked is refused before any export.
        assertEquals("Please select a work record", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.cb_static_torque)).setChecked(true);
        // No record was inserted for day 3, so the export finds nothing.
        pickDay(a, 3);
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("No records to export", ShadowToast.getTextOfLatestToast());
    }
}
