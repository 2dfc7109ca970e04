/*
 * Stores and reads rows of the static_torque_work_record table in the database file it shares with
 * DBSystemHelper, using the framework's SQLiteOpenHelper. insert writes one record with every
 * value as text, and update_field later changes a single column of a row picked by id.
 * getDataBySQL and getAll read rows back as cursors. The helper creates and migrates nothing, so
 * the table must exist before any call, or the SQLite call throws SQLiteException.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBStaticTorqueWorkRecordHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "static_torque_work_record";

    public DBStaticTorqueWorkRecordHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    /**
     * If this helper is the first to open the shared file, SQLiteOpenHelper runs this empty body
     * and then records version 1, so no table is made here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * The twelve values are stored exactly as passed, all as text. The result is true in every
     * case, because the row id or -1 that db.insert gives back is not passed on.
     */
    public boolean insert(String date, String time, String work_station, String workpiece_number, String target_torque, String actual_torque, String qc_status, String model, String serial, String condition, String precision, String user_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("work_station", work_station);
        contentValues.put("workpiece_number", workpiece_number);
        contentValues.put("target_torque", target_torque);
        contentValues.put("actual_torque", actual_torque);
        contentValues.put("qc_status", qc_status);
        contentValues.put("model", model);
        contentValues.put("serial", serial);
        contentValues.put("condition", condition);
        contentValues.put("precision", precision);
        contentValues.put("user_id", user_id);
        // An empty upload_time marks the record as not yet sent to the TMS server.
        contentValues.put("upload_time", "");
        db.insert(TABLE_NAME, null, contentValues);
        return true;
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
     * field_name is used as the column name and field_value as its new text, while the id is bound
     * through the placeholder. So update_field(5, "upload_time", "x") changes only row 5, and it
     * still returns true when no row has that id. A null id throws NullPointerException when it is
     * unboxed.
     */
    public boolean update_field(Integer id, String field_name, String field_value){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(field_name, field_value);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * The cursor holds every row and starts before the first one, so callers must step it with
     * moveToFirst or moveToNext before reading.
     */
    public Cursor getAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        return getAllData;
    }

}
