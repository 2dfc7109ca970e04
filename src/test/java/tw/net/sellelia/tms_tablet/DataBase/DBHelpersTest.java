/*
 * Checks every DataBase helper's insert and update under Robolectric by writing each column's own
 * name as its value and reading the row back, so a parameter that lands in the wrong column fails
 * with its table name. writeAndCheck finds the method by reflection, builds its arguments from the
 * table's column list and picks the read-back query that fits each kind of helper. A second test
 * checks that deletes remove only the rows they target.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelpersTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The default data is seeded first; the row that update(1, ...) writes and the existing
        // user that remains after the delete test both come from it.
        new DBSystemHelper(ctx).default_data();
    }

    /** Columns after id, in table order, without upload_time (set to "" by insert). */
    private static List<String> columns(SQLiteOpenHelper helper, String table) {
        List<String> cols = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("name"));
            if (!name.equals("id") && !name.equals("upload_time")) cols.add(name);
        }
        return cols;
    }

    /** Calls insert or update(1, ...) with each column's own name as its value, reads the row back. */
    private static void writeAndCheck(SQLiteOpenHelper helper, String methodName) throws Exception {
        // TABLE_NAME is read as a public static field, so each helper must declare one.
        String table = (String) helper.getClass().getField("TABLE_NAME").get(null);
        List<String> cols = columns(helper, table);
        List<Object> args = new ArrayList<>(cols);
        // For update the row id 1 goes in front of the column values.
        if (methodName.equals("update")) args.add(0, 1);
        Method m = null;
        // Takes the last public method with this name; the count check below fails if that
        // method's parameters do not match the columns.
        for (Method x : helper.getClass().getMethods()) if (x.getName().equals(methodName)) m = x;
        assertEquals(table, args.size(), m.getParameterTypes().length);
        m.invoke(helper, args.toArray());

        // By default the newest row, the one just inserted, is read.
        Cursor c = helper.getReadableDatabase().rawQuery("select * from " + table + " order by id desc", null);
        // Work record tables, except the export table, are read back by their empty upload_time
        // instead, which the inserted row has.
        if (methodName.equals("update")) c = (Cursor) helper.getClass().getMethod("getDataByID", int.class).invoke(helper, 1);
        else if (table.endsWith("work_record") && !table.startsWith("export"))
            c = (Cursor) helper.getClass().getMethod("getDataBySQL", String.class).invoke(helper, " upload_time = '' ");
        c.moveToFirst();
        // Each column must hold its own name, for example the name column must hold "name".
        for (String col : cols) assertEquals(table, col, c.getString(c.getColumnIndex(col)));
    }

    @Test
    public void insertAndUpdatePutEachValueInItsColumn() throws Exception {
        for (SQLiteOpenHelper h : new SQLiteOpenHelper[]{new DBUserHelper(ctx), new DBLogsHelper(ctx),
                new DBStaticTorqueWorkRecordHelper(ctx), new DBDynamicTorqueWorkRecordHelper(ctx),
                new DBTorqueTestWorkRecordHelper(ctx), new DBTorqueAngleWorkRecordHelper(ctx),
                new DBWorkingCombinationWorkRecordHelper(ctx), new DBExportWorkRecordHelper(ctx),
                new DBWorkingCombinationDetailHelper(ctx), new DBWorkingCombinationScheduleHelper(ctx)}) {
            writeAndCheck(h, "insert");
        }
        for (SQLiteOpenHelper h : new SQLiteOpenHelper[]{new DBUnitHelper(ctx), new DBSensorHelper(ctx),
                new DBIdentityHelper(ctx), new DBDoubleForceHelper(ctx), new DBWorkingCombinationDetailHelper(ctx)}) {
            writeAndCheck(h, "update");
        }
    }

    @Test
    public void deletesRemoveOnlyTheirRows() {
        DBWorkingCombinationScheduleHelper schedule = new DBWorkingCombinationScheduleHelper(ctx);
        schedule.insert("1", "1", "Static Torque", "3", "0");
        schedule.insert("1", "2", "Static Torque", "3", "0");
        schedule.insert("2", "3", "Static Torque", "3", "0");
        // deleteByField returns the number of rows it removed: both rows for wc_id "1", leaving
        // the one for wc_id "2".
        assertEquals(Integer.valueOf(2), schedule.deleteByField("wc_id", "1"));
        assertEquals(1, schedule.getDataBySQL("wc_id='2'").getCount());

        DBExportWorkRecordHelper export = new DBExportWorkRecordHelper(ctx);
        export.insert("d", "t", "w", "n", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        export.delete_all();
        assertEquals(0, export.getAll().getCount());
        // Clearing the export table leaves the schedule rows untouched.
        assertEquals(1, schedule.getDataBySQL("1=1").getCount());

        DBUserHelper user = new DBUserHelper(ctx);
        user.insert("op", "pw", "[D]");
        Cursor op = user.getDataBySQL("name='op'");
        // Deleting by the new user's id removes that row alone; the count then falls back to the
        // one user left.
        assertEquals(Integer.valueOf(1), user.delete(op.getInt(op.getColumnIndex("id"))));
        assertEquals(1, user.getAll().getCount());
    }
}
