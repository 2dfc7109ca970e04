/*
 * Reads and rewrites a row of the double_force table by integer id. getDataByID returns the whole
 * row as a cursor. update replaces the status, the segment and three sets of subtraction, torque
 * and effectiveness ratios in one statement.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDoubleForceHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "double_force";

    public DBDoubleForceHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    /**
     * No table is created here, so double_force has to be present in the file before this helper
     * is used.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * The id is passed as a bound argument. The returned cursor is positioned before the first row
     * and must be closed by whoever receives it.
     */
    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME +" where id=?;";
        Cursor getAllData = db.rawQuery(getAllDatasql,new String[]{Integer.toString(id)});
        return getAllData;
    }

    /**
     * All eleven columns are written at once, so changing one ratio means passing the current
     * values of the other ten, or they are overwritten. A null argument stores SQL NULL. True is
     * returned even when no row has that id.
     */
    public boolean update(Integer id, String status, String segment, String subtraction_ratio1, String torque_ratio1, String effectiveness_ratio1, String subtraction_ratio2, String torque_ratio2, String effectiveness_ratio2, String subtraction_ratio3, String torque_ratio3, String effectiveness_ratio3) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        contentValues.put("segment", segment);
        contentValues.put("subtraction_ratio1", subtraction_ratio1);
        contentValues.put("torque_ratio1", torque_ratio1);
        contentValues.put("effectiveness_ratio1", effectiveness_ratio1);
        contentValues.put("subtraction_ratio2", subtraction_ratio2);
        contentValues.put("torque_ratio2", torque_ratio2);
        contentValues.put("effectiveness_ratio2", effectiveness_ratio2);
        contentValues.put("subtraction_ratio3", subtraction_ratio3);
        contentValues.put("torque_ratio3", torque_ratio3);
        contentValues.put("effectiveness_ratio3", effectiveness_ratio3);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

}
