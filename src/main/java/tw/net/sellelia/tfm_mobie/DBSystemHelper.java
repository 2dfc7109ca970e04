/*
 * Creates and seeds the app's single SQLite file: a SQLiteOpenHelper subclass whose lifecycle
 * callbacks do nothing, so the schema exists only after default_data() has run. default_data()
 * creates each table if absent and inserts default rows only into tables that are still empty, so
 * calling it again leaves existing data alone. Delete() drops a fixed list of tables,
 * Delete_Logs() empties the logs table, and updatedata() drops double_force and then reruns
 * default_data() to rebuild it with its default row. Every method opens the database through
 * getWritableDatabase(), and no step runs inside an explicit transaction.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 系統資料
 */
public class DBSystemHelper extends SQLiteOpenHelper {
    //DATABASE_NAME: 這是 db 檔案名稱
    public  static final String DATABASE_NAME = "TFM_MOBIE.db";

    /**
     * Opens nothing yet; the helper only records the file name and schema version, and the file is
     * created or opened on the first getWritableDatabase() call made by the methods below.
     */
    public DBSystemHelper(Context context) {
        // The version is fixed at 1 and no cursor factory is given, so onUpgrade is only called if
        // this number is raised for an existing file.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * DB第一次被建立時會被呼叫的 callback function, 可在此初始化
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * DB 的版本次被異動時會被呼叫的 callback function
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void reCreate() {
    }

    /**
     * Shared emptiness test for default_data(): it reports whether a query returned zero rows and
     * always closes the cursor it is given. The caller's cursor must therefore not be used after
     * this call.
     */
    private static boolean isEmpty(Cursor c) {
        try {
            // getCount() counts the rows the query matched. Any returned row, even one whose
            // columns are blank, counts as non-empty and blocks seeding.
            return c.getCount() == 0;
        } finally {
            // Closing in finally releases the cursor even if getCount() throws, so none of the
            // many one-off cursors in default_data() stays open.
            c.close();
        }
    }

    /**
     * Builds the whole schema and seeds defaults. Each block follows one pattern: create the table
     * if it is missing, query it, and insert default rows only when the query finds nothing. On a
     * fresh file every seeded table gets its defaults. On a later run nothing is added to a table
     * that already has rows. Example: if every sensor row has been deleted, the next call inserts
     * ten blank sensor rows again. The statements are not grouped in a transaction, so a failing
     * execSQL throws and leaves the tables created before it in place.
     */
    public void default_data() {
        // Opening for writing is needed because the method issues CREATE TABLE and INSERT
        // statements. On a new file this also triggers the empty onCreate, so the file exists with
        // no tables until the statements below run.
        SQLiteDatabase db = getWritableDatabase();

        //使用者
        db.execSQL("create table if not exists user (id integer primary key, name text,password text, permission text);");
        // Checks the whole table rather than a specific row, so any existing user row, whatever
        // its values, stops the default user from being inserted.
        Cursor c1 = db.rawQuery("select * from user ;", null);
        // Seeds exactly one user row with a name, a password and a permission value. The id is
        // left out so SQLite assigns it; on a fresh table it becomes 1.
        if(isEmpty(c1)){
            ContentValues values = new ContentValues();
            values.put("name", "admin");
            values.put("password", "tfm");
            values.put("permission", "[A]");
            db.insert("user",null,values);
        }
        //參數設置
        db.execSQL("create table if not exists config (id integer primary key, name text,value text);");
        // Unlike the other checks, this one matches by name. Rows for other config names do not
        // block seeding, but an existing row with this name does, so there is at most one seeded
        // copy of it.
        Cursor c2 = db.rawQuery("select * from config where `name`='Inspection standard' ;", null);
        if(isEmpty(c2)){
            ContentValues values = new ContentValues();
            values.put("name", "Inspection standard");
            values.put("value", "0");
            db.insert("config",null,values);
        }

        //工作組合
        db.execSQL("create table if not exists woking_combination  (id integer primary key, name text, stage text, work_station text);");
        // Seeds ten job rows only when the table is empty. Names run "Job 01" to "Job 10", each
        // with stage "0" and an empty work_station. On a fresh table their integer ids are 1 to
        // 10, in insert order.
        Cursor c3 = db.rawQuery("select * from woking_combination ;", null);
        if(isEmpty(c3)){
            // Each row gets its own ContentValues object, but reusing one would also work, because
            // insert() reads the values at call time. The sensor block below reuses a single
            // object.
            ContentValues values1 = new ContentValues();
            values1.put("name", "Job 01");
            values1.put("stage", "0");
            values1.put("work_station", "");
            db.insert("woking_combination",null,values1);
            ContentValues values2 = new ContentValues();
            values2.put("name", "Job 02");
            values2.put("stage", "0");
            values2.put("work_station", "");
            db.insert("woking_combination",null,values2);
            ContentValues values3 = new ContentValues();
            values3.put("name", "Job 03");
            values3.put("stage", "0");
            values3.put("work_station", "");
            db.insert("woking_combination",null,values3);
            ContentValues values4 = new ContentValues();
            values4.put("name", "Job 04");
            values4.put("stage", "0");
            values4.put("work_station", "");
            db.insert("woking_combination",null,values4);
            ContentValues values5 = new ContentValues();
            values5.put("name", "Job 05");
            values5.put("stage", "0");
            values5.put("work_station", "");
            db.insert("woking_combination",null,values5);
            ContentValues values6 = new ContentValues();
            values6.put("name", "Job 06");
            values6.put("stage", "0");
            values6.put("work_station", "");
            db.insert("woking_combination",null,values6);
            ContentValues values7 = new ContentValues();
            values7.put("name", "Job 07");
            values7.put("stage", "0");
            values7.put("work_station", "");
            db.insert("woking_combination",null,values7);
            ContentValues values8 = new ContentValues();
            values8.put("name", "Job 08");
            values8.put("stage", "0");
            values8.put("work_station", "");
            db.insert("woking_combination",null,values8);
            ContentValues values9 = new ContentValues();
            values9.put("name", "Job 09");
            values9.put("stage", "0");
            values9.put("work_station", "");
            db.insert("woking_combination",null,values9);
            ContentValues values10 = new ContentValues();
            values10.put("name", "Job 10");
            values10.put("stage", "0");
            values10.put("work_station", "");
            db.insert("woking_combination",null,values10);
        }

        // Created without seed rows. Every column except id is text, so wc_id holds the
        // combination's id as a string, and numeric settings such as target_torque must be parsed
        // by whatever reads them.
        db.execSQL("create table if not exists woking_combination_detail (id integer primary key, wc_id text, category text, target_torque text, target_angle text, unit text, sensor text, torque_condition text, angle_condition text, torque_precision text, angle_precision  text, time_condition text, time_precision text,  tcc_condition text, tcc_precision text, control_mode text, type  text, double_force_status text, double_force_stage text, correction_value_status text, correction_value_group text, number text)");
        // Also left empty on creation. wc_id and wcd_id are text columns, not declared foreign
        // keys, so SQLite does not check that the referenced combination or detail rows exist.
        db.execSQL("create table if not exists woking_combination_schedule (id integer primary key, wc_id text, wcd_id text, category text, number text, detect_number text)");
        //工作紀錄
        db.execSQL("create table if not exists woking_combination_work_record  (id integer primary key, date text,  time text, wc_id text, work_station text, workpiece_number text ,category text ,target_torque text, target_angle text, actual_torque text,actual_angle text,angle_torque text, let_go_angle  text,  let_go_torque  text,pulse text, maximum_torque_time text, qc_status text,model text,serial text, group_no text, slope text,torque_condition text, angle_condition text,torque_precision text, angle_precision text, time_condition text, time_precision text, control_mode text, type text,user_id text, upload_time text);");


        //單位
        db.execSQL("create table if not exists unit (id integer primary key, clamping_force_unit text,torque_unit text);");
        // The unit table keeps one row holding the clamping-force unit and the torque unit, stored
        // as short text codes and seeded only when the table has no rows.
        Cursor c11 = db.rawQuery("select * from unit ;", null);
        if(isEmpty(c11)){
            ContentValues values = new ContentValues();
            values.put("clamping_force_unit", "g");
            values.put("torque_unit", "Nm");
            db.insert("unit",null,values);
        }
        //雙腳
        db.execSQL("create table if not exists double_force (id integer primary key, status text,segment text, subtraction_ratio1 text, torque_ratio1 text, effectiveness_ratio1 text,subtraction_ratio2 text, torque_ratio2 text, effectiveness_ratio2 text,subtraction_ratio3 text, torque_ratio3 text, effectiveness_ratio3 text);");
        // Seeds a single row with status "Off", segment "1" and three ratio sets, each made of a
        // subtraction ratio, a torque ratio and an effectiveness ratio. updatedata() drops this
        // table so that this block runs again and restores these defaults.
        Cursor c13 = db.rawQuery("select * from double_force ;", null);
        if(isEmpty(c13)){
            ContentValues values = new ContentValues();
            values.put("status", "Off");
            values.put("segment", "1");
            values.put("subtraction_ratio1", "0.0");
            values.put("subtraction_ratio2", "0.0");
            values.put("subtraction_ratio3", "0.0");
            values.put("torque_ratio1", "0.0");
            values.put("torque_ratio2", "0.0");
            values.put("torque_ratio3", "0.0");
            // Effectiveness ratios start at "100" while the subtraction and torque ratios start at
            // "0.0". All of them are stored as text.
            values.put("effectiveness_ratio1", "100");
            values.put("effectiveness_ratio2", "100");
            values.put("effectiveness_ratio3", "100");
            db.insert("double_force",null,values);
        }
        //感應器-10把
        db.execSQL("create table if not exists sensor (id integer primary key, channel text,model text,serial text,ability text);");
        // Seeds ten sensor rows, with every text field set to an empty string. On a fresh table
        // their ids are 1 to 10. The static, dynamic, torque-test and angle defaults below set
        // sensor to "1", which as text matches the first of these ids.
        Cursor c12 = db.rawQuery("select * from sensor ;", null);
        if(isEmpty(c12)){
            ContentValues values = new ContentValues();
            values.put("channel", "");
            values.put("model", "");
            values.put("serial", "");
            values.put("ability", "");
            // The same ContentValues object is inserted ten times. insert() copies the values into
            // a new row each time, and SQLite gives each row the next free integer id, so ten
            // separate rows result.
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
            db.insert("sensor",null,values);
        }
        //靜態
        db.execSQL("create table if not exists static_torque (id integer primary key, target_torque text, unit text, sensor text, condition text, precision text, work_station text);");
        // Seeds one static-torque settings row. The target is the text "0000.00", the unit "Nm",
        // the sensor "1", the condition "+ -" and the precision "10".
        Cursor c22 = db.rawQuery("select * from static_torque ;", null);
        if(isEmpty(c22)){
            ContentValues values = new ContentValues();
            values.put("target_torque", "0000.00");
            values.put("unit", "Nm");
            values.put("sensor", "1");
            values.put("condition", "+ -");
            values.put("precision", "10");
            values.put("work_station", "");
            db.insert("static_torque",null,values);
        }
        //工作紀錄
        db.execSQL("create table if not exists static_torque_work_record  (id integer primary key, date text,  time text, work_station text , workpiece_number text , target_torque text,actual_torque text,qc_status text,model text,serial text,condition text,precision text,user_id text, upload_time text);");
        //統計
        db.execSQL("create table if not exists static_torque_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Seeds one counter row with alert "On", both NOK limit settings at "10", every current
        // count and total at "0" and an empty last_status. The dynamic, torque-test, angle and
        // clamping-force statistics tables below are created and seeded with the same columns and
        // values.
        Cursor c23 = db.rawQuery("select * from static_torque_statistics ;", null);
        if(isEmpty(c23)){
            ContentValues values = new ContentValues();
            values.put("alert", "On");
            values.put("cumulative_nok_setting", "10");
            values.put("cumulative_nok_current", "0");
            values.put("continuous_nok_setting", "10");
            values.put("continuous_nok_current", "0");
            values.put("count_ok", "0");
            values.put("count_nok", "0");
            values.put("total", "0");
            values.put("last_status", "");
            db.insert("static_torque_statistics",null,values);
        }

        //動態
        db.execSQL("create table if not exists dynamic_torque (id integer primary key, target_torque text, unit text, sensor text, condition text, precision text, type text, time_condition text, time_precision text,  time2_condition text, time2_precision text, tcc_condition text, tcc_precision text , work_station text);");
        // Seeds one dynamic-torque settings row. It extends the static defaults with type
        // "Hydraulic", two time checks and a tcc check, each "Off", using precisions "0.5", "0.5"
        // and "1".
        Cursor c32 = db.rawQuery("select * from dynamic_torque ;", null);
        if(isEmpty(c32)){
            ContentValues values = new ContentValues();
            values.put("target_torque", "0000.00");
            values.put("unit", "Nm");
            values.put("sensor", "1");
            values.put("condition", "+ -");
            values.put("precision", "10");
            values.put("type", "Hydraulic");
            values.put("time_condition", "Off");
            values.put("time_precision", "0.5");
            values.put("time2_condition", "Off");
            values.put("time2_precision", "0.5");
            values.put("tcc_condition", "Off");
            values.put("tcc_precision", "1");
            values.put("work_station", "");
            db.insert("dynamic_torque",null,values);
        }

        //修正
        db.execSQL("create table if not exists dynamic_torque_correction (id integer primary key, correction_status text,segments text,  tte1 text, tte2 text, tte3 text, tte4 text, tte5 text, measured1 text, measured2 text, measured3 text, measured4 text, measured5 text, slope1 text,slope2 text,slope3 text,slope4 text,slope5 text);");
        // Seeds one correction row with correction_status "Off", segments "1", and zeros in all
        // five slots of each of the tte, measured and slope groups. These columns are fixed at
        // five, so more than five segments would need new columns.
        Cursor c33 = db.rawQuery("select * from dynamic_torque_correction ;", null);
        if(isEmpty(c33)){
            ContentValues values = new ContentValues();
            values.put("correction_status", "Off");
            values.put("segments", "1");
            values.put("tte1", "0");
            values.put("tte2", "0");
            values.put("tte3", "0");
            values.put("tte4", "0");
            values.put("tte5", "0");
            values.put("measured1", "0");
            values.put("measured2", "0");
            values.put("measured3", "0");
            values.put("measured4", "0");
            values.put("measured5", "0");
            values.put("slope1", "0");
            values.put("slope2", "0");
            values.put("slope3", "0");
            values.put("slope4", "0");
            values.put("slope5", "0");
            db.insert("dynamic_torque_correction",null,values);
        }
        //工作紀錄
        db.execSQL("create table if not exists dynamic_torque_work_record  (id integer primary key, date text,  time text, work_station text, workpiece_number text, target_torque text, actual_torque text, pulse text, maximum_torque_time text, qc_status text,model text, serial text, group_no text, slope text,condition text, precision text, time_condition text, time_precision text, type  text,user_id text, upload_time text);");

        //統計

        db.execSQL("create table if not exists dynamic_torque_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Same seeding rule and values as the static statistics row: one row, limits "10",
        // counters "0", seeded only when the table is empty.
        Cursor c34 = db.rawQuery("select * from dynamic_torque_statistics ;", null);
        if(isEmpty(c34)){
            ContentValues values = new ContentValues();
            values.put("alert", "On");
            values.put("cumulative_nok_setting", "10");
            values.put("cumulative_nok_current", "0");
            values.put("continuous_nok_setting", "10");
            values.put("continuous_nok_current", "0");
            values.put("count_ok", "0");
            values.put("count_nok", "0");
            values.put("total", "0");
            values.put("last_status", "");
            db.insert("dynamic_torque_statistics",null,values);
        }
        //扭力測試
        db.execSQL("create table if not exists torque_test (id integer primary key, target_torque text, unit text,  target_angle text,sensor text, condition text, precision text, work_station text);");
        // Seeds one torque-test settings row. It matches the static defaults but adds target_angle
        // "0", and like them it gets an empty work_station.
        Cursor c42 = db.rawQuery("select * from torque_test ;", null);
        if(isEmpty(c42)){
            ContentValues values = new ContentValues();
            values.put("target_torque", "0000.00");
            values.put("unit", "Nm");
            values.put("target_angle", "0");
            values.put("sensor", "1");
            values.put("condition", "+ -");
            values.put("precision", "10");
            values.put("work_station", "");
            db.insert("torque_test",null,values);
        }
        //工作紀錄
        db.execSQL("create table if not exists torque_test_work_record  (id integer primary key, date text,  time text, work_station text , workpiece_number text ,target_torque text,  target_angle text,angle_torque text,  let_go_angle  text,  let_go_torque  text,  qc_status text,model text,serial text, condition text,precision text,user_id text, upload_time text);");
        //統計
        db.execSQL("create table if not exists torque_test_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // One statistics row per table: because the emptiness check covers the whole table, a
        // second row is never added by this method, even when the existing row holds non-default
        // values.
        Cursor c43 = db.rawQuery("select * from torque_test_statistics ;", null);
        if(isEmpty(c43)){
            ContentValues values = new ContentValues();
            values.put("alert", "On");
            values.put("cumulative_nok_setting", "10");
            values.put("cumulative_nok_current", "0");
            values.put("continuous_nok_setting", "10");
            values.put("continuous_nok_current", "0");
            values.put("count_ok", "0");
            values.put("count_nok", "0");
            values.put("total", "0");
            values.put("last_status", "");
            db.insert("torque_test_statistics",null,values);
        }

        //角度
        db.execSQL("create table if not exists torque_angle (id integer primary key, target_torque text, unit text,target_angle text,sensor text,torque_condition text, mode_angle_condition text,mode_torque_condition text, torque_precision text,angle_precision text, control_mode text, work_station text);");
        // Seeds one angle settings row with control_mode "Torque", a ">" condition for the angle
        // mode, "+ -" for both torque conditions, and precision "10" for both torque and angle.
        Cursor c52 = db.rawQuery("select * from torque_angle ;", null);
        if(isEmpty(c52)){
            ContentValues values = new ContentValues();
            values.put("target_torque", "0000.00");
            values.put("unit", "Nm");
            values.put("target_angle", "0");
            values.put("sensor", "1");
            values.put("torque_condition", "+ -");
            values.put("mode_angle_condition", ">");
            values.put("mode_torque_condition", "+ -");
            values.put("torque_precision", "10");
            values.put("angle_precision", "10");
            values.put("control_mode", "Torque");
            values.put("work_station", "");
            db.insert("torque_angle",null,values);
        }
        //工作紀錄
        db.execSQL("create table if not exists torque_angle_work_record  (id integer primary key, date text,  time text, work_station text, workpiece_number text, target_torque text,  target_angle text,actual_torque text,  actual_angle, qc_status text,model text,serial text, torque_condition text, angle_condition text,torque_precision text, angle_precision text, control_mode text, user_id text, upload_time text);");

        //統計

        db.execSQL("create table if not exists torque_angle_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Statistics for this mode are seeded exactly like the other modes' statistics tables.
        Cursor c53 = db.rawQuery("select * from torque_angle_statistics ;", null);
        if(isEmpty(c53)){
            ContentValues values = new ContentValues();
            values.put("alert", "On");
            values.put("cumulative_nok_setting", "10");
            values.put("cumulative_nok_current", "0");
            values.put("continuous_nok_setting", "10");
            values.put("continuous_nok_current", "0");
            values.put("count_ok", "0");
            values.put("count_nok", "0");
            values.put("total", "0");
            values.put("last_status", "");
            db.insert("torque_angle_statistics",null,values);
        }

        //夾力
        db.execSQL("create table if not exists clamping_force (id integer primary key, target_clamping_force text,condition text, precision text, statistics_setup_ok text,statistics_setup_nok text,statistics_ok text,statistics_nok text,statistics_total text);");
        // The clamping-force settings row also carries its own statistics columns, with setup
        // values "10" and counters "0". A separate clamping_force_statistics table is seeded just
        // below.
        Cursor c62 = db.rawQuery("select * from clamping_force ;", null);
        if(isEmpty(c62)){
            ContentValues values = new ContentValues();
            values.put("target_clamping_force", "0000.00");
            values.put("condition", "+ -");
            values.put("precision", "1");
            values.put("statistics_setup_ok", "10");
            values.put("statistics_setup_nok", "10");
            values.put("statistics_ok", "0");
            values.put("statistics_nok", "0");
            values.put("statistics_total", "0");
            db.insert("clamping_force",null,values);
        }
        //統計
        db.execSQL("create table if not exists clamping_force_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Seeded with the same default counter row as the other statistics tables, whatever values
        // the statistics columns in clamping_force hold.
        Cursor c63 = db.rawQuery("select * from clamping_force_statistics ;", null);
        if(isEmpty(c63)){
            ContentValues values = new ContentValues();
            values.put("alert", "On");
            values.put("cumulative_nok_setting", "10");
            values.put("cumulative_nok_current", "0");
            values.put("continuous_nok_setting", "10");
            values.put("continuous_nok_current", "0");
            values.put("count_ok", "0");
            values.put("count_nok", "0");
            values.put("total", "0");
            values.put("last_status", "");
            db.insert("clamping_force_statistics",null,values);
        }


        //伺服器
        db.execSQL("create table if not exists server (id integer primary key, address text,authentication_code text,  hour text, minute text, real_time text);");
        // Seeds one server row with an empty address and an empty authentication code, hour and
        // minute "0", and real_time "Off".
        Cursor c7 = db.rawQuery("select * from server ;", null);
        if(isEmpty(c7)){
            ContentValues values = new ContentValues();
            values.put("address", "");
            values.put("authentication_code", "");
            values.put("hour", "0");
            values.put("minute", "0");
            values.put("real_time", "Off");
            db.insert("server",null,values);
        }


        // Seeds fourteen model rows. model_id is text and runs "1" to "5" and then "11" to "19",
        // so it differs from the integer id SQLite assigns. Example: the row with model_id "11" is
        // the sixth insert and gets id 6 on a fresh table. Code that looks up models must
        // therefore use the right column.
        db.execSQL("create table if not exists model (id integer primary key,  model_id text, name text);");
        Cursor c8 = db.rawQuery("select * from model ;", null);
        if(isEmpty(c8)){
            ContentValues values1 = new ContentValues();
            values1.put("model_id", "1");
            values1.put("name", "TTE");
            db.insert("model",null,values1);
            ContentValues values2 = new ContentValues();
            values2.put("model_id", "2");
            values2.put("name", "TRE");
            db.insert("model",null,values2);

            ContentValues values3 = new ContentValues();
            values3.put("model_id", "3");
            values3.put("name", "TTL");
            db.insert("model",null,values3);
            ContentValues values4 = new ContentValues();
            values4.put("model_id", "4");
            values4.put("name", "TTW");
            db.insert("model",null,values4);
            ContentValues values5 = new ContentValues();
            values5.put("model_id", "5");
            values5.put("name", "TTI");
            db.insert("model",null,values5);

            ContentValues values6 = new ContentValues();
            values6.put("model_id", "11");
            values6.put("name", "TTA");
            db.insert("model",null,values6);
            ContentValues values7 = new ContentValues();
            values7.put("model_id", "12");
            values7.put("name", "TRA");
            db.insert("model",null,values7);

            ContentValues values8 = new ContentValues();
            values8.put("model_id", "13");
            values8.put("name", "TTES");
            db.insert("model",null,values8);
            ContentValues values9 = new ContentValues();
            values9.put("model_id", "14");
            values9.put("name", "TTEH");
            db.insert("model",null,values9);
            ContentValues values10 = new ContentValues();
            values10.put("model_id", "15");
            values10.put("name", "TTEB");
            db.insert("model",null,values10);

            ContentValues values11 = new ContentValues();
            values11.put("model_id", "16");
            values11.put("name", "TTAS");
            db.insert("model",null,values11);

            ContentValues values12 = new ContentValues();
            values12.put("model_id", "17");
            values12.put("name", "TTAH");
            db.insert("model",null,values12);

            ContentValues values13 = new ContentValues();
            values13.put("model_id", "18");
            values13.put("name", "TTAB");
            db.insert("model",null,values13);

            ContentValues values14 = new ContentValues();
            values14.put("model_id", "19");
            values14.put("name", "TTER");
            db.insert("model",null,values14);
        }
        //Identity
        db.execSQL("create table if not exists identity (id integer primary key, code1 text,code2 text, code3 text, code4 text);");
        // The query names "Identity" while the table was created as "identity". SQLite table names
        // are not case-sensitive, so both refer to the same table, and the insert below uses the
        // capitalised form too.
        Cursor c88 = db.rawQuery("select * from Identity ;", null);
        if(isEmpty(c88)){
            ContentValues values = new ContentValues();
            values.put("code1", "00");
            values.put("code2", "00");
            values.put("code3", "00");
            values.put("code4", "00");
            // Seeds one row holding four code fields, each the text "00".
            db.insert("Identity",null,values);
        }

        //匯出紀錄
        db.execSQL("create table if not exists export_work_record  (id integer primary key, date text,  time text, field_01 text,field_02 text,field_03 text,field_04 text,field_05 text,field_06 text,field_07 text,field_08 text, field_09 text, field_10 text, field_11 text, field_12 text, field_13 text, field_14 text, field_15 text, field_16 text, field_17 text, field_18 text, field_19 text, field_20 text, field_21 text, field_22 text, field_23 text, field_24 text, field_25 text, field_26 text, field_27 text, field_28 text, field_29 text, field_30 text);");

        //BLE TTC
        db.execSQL("create table if not exists bluetooth_tcc (id integer primary key, device_name text,group_no text, start_command text, break_command text);");
        // Seeds one row with a device name, group "1" and two command strings, a start command and
        // a break command, stored exactly as given.
        Cursor c81 = db.rawQuery("select * from bluetooth_tcc ;", null);
        if(isEmpty(c81)){
            ContentValues values = new ContentValues();
            values.put("device_name", "IO Control");
            values.put("group_no", "1");
            values.put("start_command", "BT1010");
            values.put("break_command", "BT1011");
            db.insert("bluetooth_tcc",null,values);
        }

        //Log紀錄
        db.execSQL("create table if not exists logs (id integer primary key, time text,content text);");
    }
    /**
     * 刪除全部資料
     */
    public void Delete() {
        // Drops the listed tables one at a time, outside a transaction. IF EXISTS lets each drop
        // succeed when its table is missing, for example when default_data() has never run.
        // config, server, export_work_record and bluetooth_tcc are not in this list, so they keep
        // their rows, while the dropped tables come back with their default rows on the next
        // default_data() call.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS unit");
        db.execSQL("DROP TABLE IF EXISTS double_force");
        db.execSQL("DROP TABLE IF EXISTS sensor");
        db.execSQL("DROP TABLE IF EXISTS static_torque");
        db.execSQL("DROP TABLE IF EXISTS static_torque_work_record");
        db.execSQL("DROP TABLE IF EXISTS static_torque_statistics");
        db.execSQL("DROP TABLE IF EXISTS dynamic_torque");
        db.execSQL("DROP TABLE IF EXISTS dynamic_torque_correction");
        db.execSQL("DROP TABLE IF EXISTS dynamic_torque_work_record");
        db.execSQL("DROP TABLE IF EXISTS dynamic_torque_statistics");
        db.execSQL("DROP TABLE IF EXISTS torque_test");
        db.execSQL("DROP TABLE IF EXISTS torque_test_work_record");
        db.execSQL("DROP TABLE IF EXISTS torque_test_statistics");
        db.execSQL("DROP TABLE IF EXISTS torque_angle");
        db.execSQL("DROP TABLE IF EXISTS torque_angle_work_record");
        db.execSQL("DROP TABLE IF EXISTS torque_angle_statistics");
        db.execSQL("DROP TABLE IF EXISTS clamping_force");
        // Listed even though default_data() creates no table of this name, so IF EXISTS makes this
        // statement do nothing.
        db.execSQL("DROP TABLE IF EXISTS clamping_force_work_record");
        db.execSQL("DROP TABLE IF EXISTS clamping_force_statistics");
        db.execSQL("DROP TABLE IF EXISTS woking_combination");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_detail");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_schedule");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_work_record");
        db.execSQL("DROP TABLE IF EXISTS model");
        db.execSQL("DROP TABLE IF EXISTS identity");
        db.execSQL("DROP TABLE IF EXISTS logs");
    }
    /**
     * 刪除 Logs
     */
    public void Delete_Logs() {
        // The logs table is only created by default_data(), so that method must have run on this
        // file first. Otherwise the DELETE fails with an SQL error.
        SQLiteDatabase db = getWritableDatabase();
        // DELETE with no WHERE clause removes every row but keeps the table and its columns, so
        // log rows can still be inserted afterwards.
        db.execSQL("DELETE FROM logs");
    }
    /**
     * 刪除後 做更動
     */
    public void updatedata() {
        // Gets the writable database before the drop. The default_data() call below opens its own
        // handle, and SQLiteOpenHelper returns the same open database.
        SQLiteDatabase db = getWritableDatabase();
        // Dropping the table makes it missing, so the CREATE TABLE IF NOT EXISTS in default_data()
        // rebuilds it with its current columns and the emptiness check inserts the default row
        // again.
        db.execSQL("DROP TABLE IF EXISTS double_force");
        // Every other table keeps its data: default_data() skips creating tables that already
        // exist, and skips seeding any table that still has rows.
        default_data();
    }
    /**
     * 建立假資料
     */
    public void Insert_Sample() {
        // Adds one fixed example row to torque_angle_work_record, so default_data() must have
        // created that table first. Android's insert() catches the SQL error and returns -1
        // instead of throwing, and that return value is ignored here.
        SQLiteDatabase db = getWritableDatabase();

        // Only some columns are set; the work_station, workpiece_number and upload_time columns
        // are left out and stay NULL. SQLite gives id the next free integer, so each call adds
        // another copy of the same row.
        ContentValues values = new ContentValues();
        values.put("date", "2019/06/03");
        values.put("time", "18:18:18");
        values.put("target_torque", "12334");
        values.put("target_angle", "1212");
        values.put("actual_torque", "1123");
        values.put("actual_angle", "9898");
        values.put("qc_status", "OK");
        values.put("model", "1");
        values.put("serial", "123123123");
        values.put("torque_condition", "0");
        values.put("angle_condition", "0");
        values.put("torque_precision", "+");
        values.put("angle_precision", "1");
        values.put("control_mode", "1");
        values.put("user_id", "1");

        // Calling this twice adds two identical rows, because nothing is checked before inserting
        // and the only constraint is the primary key on id.
        db.insert("torque_angle_work_record",null,values);

    }

}
