/*
 * Manages the woking_combination_schedule table of the shared database file through
 * SQLiteOpenHelper. insert adds a row of five text values, and getDataByID and getDataBySQL read
 * rows back. update_field rewrites one column by id, while deleteByField removes every row whose
 * chosen column equals a value. No schema is created here, so the table must already exist.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBWorkingCombinationScheduleHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "woking_combination_schedule";

    public DBWorkingCombinationScheduleHelper(Context context) {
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
     * The five values are stored as passed, all as text. The method returns true even when
     * db.insert reports -1.
     */
    public boolean insert(String wc_id, String wcd_id, String category, String number, String detect_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("wc_id", wc_id);
        contentValues.put("wcd_id", wcd_id);
        contentValues.put("category", category);
        contentValues.put("number", number);
        contentValues.put("detect_number", detect_number);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * The id is bound through ?. The cursor starts before the first row and has 0 rows when the id
     * is not found.
     */
    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME +" where id=?;";
        Cursor getAllData = db.rawQuery(getAllDatasql,new String[]{Integer.toString(id)});
        return getAllData;
    }

    public Cursor getDataBySQL(String SQLString)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLString is placed verbatim as the WHERE condition. The cursor comes back already on
        // the first row, unlike getDataByID and getAll.
        String getAllDatasql = "select * from " + TABLE_NAME +" where " + SQLString + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        getAllData.moveToFirst();

        return getAllData;
    }

    /**
     * Sets the column named field_name on the row with this id to field_value, and returns true
     * whether or not a row matched.
     */
    public boolean update_field(Integer id, String field_name, String field_value){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(field_name, field_value);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * field_name goes into the WHERE text, and field_value is bound. So deleteByField("wc_id",
     * "4") removes every row whose wc_id equals "4", not just one row. It returns the count
     * removed, or 0 when none match.
     */
    public Integer deleteByField(String field_name, String field_value) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, field_name + " = ? ", new String[]{field_value});
    }

}
