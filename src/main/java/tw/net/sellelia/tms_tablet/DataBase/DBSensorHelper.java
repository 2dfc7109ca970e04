/*
 * Reads and edits rows of the sensor table, whose rows carry at least a channel, model, serial and
 * ability. A row can be read by id, by a free WHERE condition, or all at once. It can be written
 * either as those four columns together or one column at a time.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSensorHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "sensor";

    public DBSensorHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    /**
     * No table is made here, so sensor must already be in the database when this helper opens it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * The id is bound, not concatenated. This cursor is left before its first row, unlike the one
     * from getDataBySQL.
     */
    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME +" where id=?;";
        Cursor getAllData = db.rawQuery(getAllDatasql,new String[]{Integer.toString(id)});
        return getAllData;
    }

    /**
     * For example, SQLString "channel='1'" yields select * from sensor where channel='1';. With no
     * match, moveToFirst returns false and reading a column would fail, so check getCount first.
     */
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
     * Replaces all four columns at once, so pass current values for any that should stay. A null
     * stores SQL NULL. True is returned even when no row has that id.
     */
    public boolean update(Integer id, String channel, String model, String serial, String ability) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("channel", channel);
        contentValues.put("model", model);
        contentValues.put("serial", serial);
        contentValues.put("ability", ability);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * Like update but for one column only, leaving the others untouched. The return value ignores
     * whether a row changed.
     */
    public boolean update_field(Integer id, String field_name, String field_value){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // field_name is used as a column name, so it must be one of the table's columns.
        contentValues.put(field_name, field_value);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * Returns all sensor rows in no set order, before the first row, in a cursor the caller
     * closes.
     */
    public Cursor getAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        return getAllData;
    }

}
