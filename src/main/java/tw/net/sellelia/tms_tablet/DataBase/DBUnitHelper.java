/*
 * Reads rows of the unit table by id and rewrites a row's clamping-force and torque unit pair,
 * using the database file shared with the other helpers. The callbacks create nothing, so the unit
 * table must exist beforehand.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUnitHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "unit";

    public DBUnitHelper(Context context) {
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
     * The returned cursor is positioned before its first row and is empty for an unknown id. The
     * caller must close it.
     */
    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME +" where id=?;";
        Cursor getAllData = db.rawQuery(getAllDatasql,new String[]{Integer.toString(id)});
        return getAllData;
    }

    /**
     * Both unit columns are written together, so a caller changing only one must pass the current
     * value of the other. Passing null stores SQL NULL. The method returns true even when no row
     * has this id.
     */
    public boolean update(Integer id, String clamping_force_unit, String torque_unit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("clamping_force_unit", clamping_force_unit);
        contentValues.put("torque_unit", torque_unit);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

}
