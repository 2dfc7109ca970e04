/*
 * Seeds the default data twice and then reads the tables back, to check that the second seeding
 * adds nothing. It expects one admin user, no authorize codes, and 30 job groups of 200 jobs each.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBSystemHelperTest {

    @Test
    public void defaultDataSeedsOnceAndNotAgain() {
        DBSystemHelper dbSystem = new DBSystemHelper(RuntimeEnvironment.getApplication());
        dbSystem.default_data();
        // The second call must add no rows: duplicates would make the user count 2 and each
        // group's count 400.
        dbSystem.default_data();
        SQLiteDatabase db = dbSystem.getReadableDatabase();

        Cursor user = db.rawQuery("select name, password, permission from user", null);
        assertEquals(1, user.getCount());
        user.moveToFirst();
        // The three columns are joined with spaces so that a single assert compares the whole user
        // row.
        assertEquals("admin tfm [A]", user.getString(0) + " " + user.getString(1) + " " + user.getString(2));
        assertEquals("", DatabaseUtils.stringForQuery(db, "select group_concat(code) from authorize", null));
        assertEquals(30, DatabaseUtils.queryNumEntries(db, "woking_combination_group"));
        // Grouping by group_id gives one row per group, so the loop checks the job count and
        // highest name of every group.
        Cursor jobs = db.rawQuery("select group_id, count(*), max(name) from woking_combination group by group_id", null);
        assertEquals(30, jobs.getCount());
        while (jobs.moveToNext()) {
            assertEquals(200, jobs.getInt(1));
            assertEquals("Job 200", jobs.getString(2));
        }
    }
}
