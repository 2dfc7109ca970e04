/*
 * Reads a row of the identity table by integer id and replaces its four code columns together.
 * Each method opens the database through SQLiteOpenHelper; nothing is held between calls.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBIdentityHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "identity";

    public DBIdentityHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    /**
     * Empty, so identity has to exist already; opening a new file through this helper would create
     * no table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * The id is bound as an argument. The cursor starts before its first row and stays open for
     * the caller.
     */
    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME +" where id=?;";
        Cursor getAllData = db.rawQuery(getAllDatasql,new String[]{Integer.toString(id)});
        return getAllData;
    }

    /**
     * All four codes are written at once: a null argument stores SQL NULL rather than keeping the
     * old value. True is returned whether or not a row had that id.
     */
    public boolean update(Integer id, String code1, String code2, String code3, String code4) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("code1", code1);
        contentValues.put("code2", code2);
        contentValues.put("code3", code3);
        contentValues.put("code4", code4);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

}
