/*
 * Manages rows of woking_combination_detail, each holding the target values, conditions,
 * precisions and mode settings of one entry, tied to a wc_id. insert and update take the same
 * twenty-one values in the same order, with update also naming the row by id. getDataByID and
 * getDataBySQL read rows back, and delete removes one row by id. All access goes through the
 * shared database, and the empty lifecycle callbacks leave the table's creation to other code.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBWorkingCombinationDetailHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "woking_combination_detail";

    public DBWorkingCombinationDetailHelper(Context context) {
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
     * Every value is put as text under the column named after its parameter. The id column is not
     * set here, so the database assigns it.
     */
    public boolean insert(String wc_id, String category, String target_torque, String target_angle, String unit, String sensor, String torque_condition, String angle_condition, String torque_precision, String angle_precision, String time_condition, String time_precision, String pulse_number_condition, String pulse_number_precision, String control_mode, String type, String double_force_status, String double_force_stage, String correction_value_status, String correction_value_group, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("wc_id", wc_id);
        contentValues.put("category", category);
        contentValues.put("target_torque", target_torque);
        contentValues.put("target_angle", target_angle);
        contentValues.put("unit", unit);
        contentValues.put("sensor", sensor);
        contentValues.put("torque_condition", torque_condition);
        contentValues.put("angle_condition", angle_condition);
        contentValues.put("torque_precision", torque_precision);
        contentValues.put("angle_precision", angle_precision);
        contentValues.put("time_condition", time_condition);
        contentValues.put("time_precision", time_precision);
        contentValues.put("pulse_number_condition", pulse_number_condition);
        contentValues.put("pulse_number_precision", pulse_number_precision);
        contentValues.put("control_mode", control_mode);
        contentValues.put("type", type);
        contentValues.put("double_force_status", double_force_status);
        contentValues.put("double_force_stage", double_force_stage);
        contentValues.put("correction_value_status", correction_value_status);
        contentValues.put("correction_value_group", correction_value_group);
        contentValues.put("number", number);
        // The -1 that db.insert returns on failure is dropped, so this method answers true even if
        // the row was not stored.
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * The cursor is returned before its first row and is empty when the id is absent. Callers must
     * move and close it.
     */
    public Cursor getDataByID(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String getAllDatasql = "select * from " + TABLE_NAME +" where id=?;";
        Cursor getAllData = db.rawQuery(getAllDatasql,new String[]{Integer.toString(id)});
        return getAllData;
    }

    /**
     * The caller's condition becomes the WHERE clause as written. For example, "wc_id = 3" gives
     * select * from woking_combination_detail where wc_id = 3;. moveToFirst returns false on an
     * empty result, so callers must check before reading.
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
     * All twenty-one columns are overwritten, not only the changed ones. A caller editing one
     * setting must pass the current values of the rest, or those columns become the new values, or
     * NULL when null is passed. The result is true even if the id matched no row.
     */
    public boolean update(Integer id, String wc_id, String category, String target_torque, String target_angle, String unit, String sensor, String torque_condition, String angle_condition, String torque_precision, String angle_precision, String time_condition, String time_precision, String pulse_number_condition, String pulse_number_precision, String control_mode, String type, String double_force_status, String double_force_stage, String correction_value_status, String correction_value_group, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("wc_id", wc_id);
        contentValues.put("category", category);
        contentValues.put("target_torque", target_torque);
        contentValues.put("target_angle", target_angle);
        contentValues.put("unit", unit);
        contentValues.put("sensor", sensor);
        contentValues.put("torque_condition", torque_condition);
        contentValues.put("angle_condition", angle_condition);
        contentValues.put("torque_precision", torque_precision);
        contentValues.put("angle_precision", angle_precision);
        contentValues.put("time_condition", time_condition);
        contentValues.put("time_precision", time_precision);
        contentValues.put("pulse_number_condition", pulse_number_condition);
        contentValues.put("pulse_number_precision", pulse_number_precision);
        contentValues.put("control_mode", control_mode);
        contentValues.put("type", type);
        contentValues.put("double_force_status", double_force_status);
        contentValues.put("double_force_stage", double_force_stage);
        contentValues.put("correction_value_status", correction_value_status);
        contentValues.put("correction_value_group", correction_value_group);
        contentValues.put("number", number);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * A null id throws when it is unboxed for Integer.toString.
     */
    public Integer delete(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, 0 when the id does not exist.
        return db.delete(TABLE_NAME, "id = ? ", new String[]{Integer.toString(id)});
    }

}
