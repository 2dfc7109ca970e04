/*
 * Appends log entries of time and content text to the logs table and returns all of them as one
 * cursor. Nothing here deletes or trims entries, so the table grows with each insert.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBLogsHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "logs";

    public DBLogsHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * time is stored exactly as given, with no format check. A failed insert is not reported,
     * because db.insert's result is dropped.
     */
    public boolean insert(String time, String content) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", time);
        contentValues.put("content", content);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Rows come back in no set order, since the query has no ORDER BY.
     */
    public Cursor getAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        return getAllData;
    }

}
