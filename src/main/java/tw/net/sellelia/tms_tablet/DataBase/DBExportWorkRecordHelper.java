/*
 * Holds rows of export_work_record. insert appends a row of date, time, work station, workpiece
 * number and thirty generic text fields, getAll reads every row back, and delete_all empties the
 * table. Nothing here gives field_01 to field_30 a fixed meaning.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBExportWorkRecordHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "export_work_record";

    public DBExportWorkRecordHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    /**
     * No table is created here, so export_work_record must exist before insert, getAll or
     * delete_all runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Thirty-four values map one to one onto columns of the same names, and each must be passed,
     * since a null stores SQL NULL. No id is supplied. A failed insert gives -1 from db.insert,
     * which is dropped, so true is returned either way.
     */
    public boolean insert(String date, String time, String work_station, String workpiece_number, String field_01, String field_02, String field_03, String field_04, String field_05, String field_06, String field_07, String field_08, String field_09, String field_10, String field_11, String field_12, String field_13, String field_14, String field_15, String field_16, String field_17, String field_18, String field_19, String field_20, String field_21, String field_22, String field_23, String field_24, String field_25, String field_26, String field_27, String field_28, String field_29, String field_30) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("work_station", work_station);
        contentValues.put("workpiece_number", workpiece_number);
        contentValues.put("field_01", field_01);
        contentValues.put("field_02", field_02);
        contentValues.put("field_03", field_03);
        contentValues.put("field_04", field_04);
        contentValues.put("field_05", field_05);
        contentValues.put("field_06", field_06);
        contentValues.put("field_07", field_07);
        contentValues.put("field_08", field_08);
        contentValues.put("field_09", field_09);
        contentValues.put("field_10", field_10);
        contentValues.put("field_11", field_11);
        contentValues.put("field_12", field_12);
        contentValues.put("field_13", field_13);
        contentValues.put("field_14", field_14);
        contentValues.put("field_15", field_15);
        contentValues.put("field_16", field_16);
        contentValues.put("field_17", field_17);
        contentValues.put("field_18", field_18);
        contentValues.put("field_19", field_19);
        contentValues.put("field_20", field_20);
        contentValues.put("field_21", field_21);
        contentValues.put("field_22", field_22);
        contentValues.put("field_23", field_23);
        contentValues.put("field_24", field_24);
        contentValues.put("field_25", field_25);
        contentValues.put("field_26", field_26);
        contentValues.put("field_27", field_27);
        contentValues.put("field_28", field_28);
        contentValues.put("field_29", field_29);
        contentValues.put("field_30", field_30);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * The Integer returned is db.delete's result unchanged. A null where clause matches all rows.
     */
    public Integer delete_all() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table.
        return db.delete(TABLE_NAME, null, null);
    }

    /**
     * Every row comes back in no set order, before the first row, in a cursor the caller must
     * close.
     */
    public Cursor getAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        return getAllData;
    }

}
