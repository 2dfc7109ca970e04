/*
 * SQLite helper for the bluetooth_tcc table in the TFM_MOBIE.db file, where each row has an
 * integer id and the text fields device_name, group_no, start_command and break_command. Callers
 * insert rows and update, delete or look them up by id, read all rows, run a query with their own
 * where clause, or count the rows. PreCreate makes the table even when the database file already
 * exists.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBBluetoothTCCHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "TFM_MOBIE.db";
    public static final String TABLE_NAME = "bluetooth_tcc";

    public static final String TABLE_CREATE = "create table if not exists "
            + TABLE_NAME + "(id integer primary key"
            + ", device_name text"
            + ", group_no text"
            + ", start_command text"
            + ", break_command text" +");";

    public DBBluetoothTCCHelper(Context context) {
        // Schema version 1; onUpgrade runs only if this number is raised.
        super(context,DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade drops the table with all its rows and creates it again empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    //================== 建立Table ==================
    public void PreCreate() {
        // onCreate runs only when the database file is first created, so this create-if-not-exists
        // call adds the table to a file that already exists.
        this.getWritableDatabase().execSQL(TABLE_CREATE);
        //資料表建立，必須使用 SQLiteDatabase 物件的 execSQL()
    }

    public boolean insert(String device_name, String group_no, String start_command,String break_command) {
        SQLiteDatabase db = this.getWritableDatabase();

        //  ContentValues 類別可讓您將您的數值存入名稱值對應
        ContentValues contentValues = new ContentValues();

        contentValues.put("device_name", device_name);
        contentValues.put("group_no", group_no);
        contentValues.put("start_command", start_command);
        contentValues.put("break_command", break_command);

        // The id column is left out, so SQLite assigns the next id; the result of db.insert is not
        // checked, so true is returned in every case.
        db.insert(TABLE_NAME, null, contentValues);

        return true;
    }

    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        // The cursor is returned unpositioned, so the caller must move it to a row before reading,
        // as moveToFirst does in the settings screen's helper.
        String getAllDatasql = "select * from " + TABLE_NAME +" where id="+id+";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        return getAllData;
    }

    public Cursor getDataBySQL(String SQLString)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller's text is placed as-is after "where", and the cursor is moved to the first
        // row before it is returned.
        String getAllDatasql = "select * from " + TABLE_NAME +" where " + SQLString + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        getAllData.moveToFirst();

        return getAllData;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return numRows;
    }

    public boolean update(Integer id, String device_name, String group_no, String start_command,String break_command) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("device_name", device_name);
        contentValues.put("group_no", group_no);
        contentValues.put("start_command", start_command);
        contentValues.put("break_command", break_command);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * field_name is used directly as the column key, so it must be one of the table's column
     * names; the update's row count is ignored and true is returned.
     */
    public boolean update_field(Integer id, String field_name, String field_value){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(field_name, field_value);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    public Integer delete(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were removed: 0 when no row has this id.
        return db.delete(TABLE_NAME, "id = ? ", new String[]{Integer.toString(id)});
    }

    public Cursor getAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        return getAllData;
    }

}
