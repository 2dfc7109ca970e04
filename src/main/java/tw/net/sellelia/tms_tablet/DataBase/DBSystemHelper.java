/*
 * Builds and seeds the tablet's single SQLite database. The SQLiteOpenHelper onCreate and
 * onUpgrade hooks are empty, so the whole schema lives in default_data. default_data creates each
 * table with create-if-not-exists and inserts default rows only into tables that are still empty.
 * Running it again therefore keeps existing rows, except export_work_record, which it drops and
 * rebuilds every time. updatedata resets only the server table by dropping it and rerunning
 * default_data. Delete drops most tables, so a later default_data call rebuilds and reseeds them.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds no connection of its own. SQLiteOpenHelper caches the database that getWritableDatabase
 * returns, so repeated calls in these methods reuse one open connection.
 */
public class DBSystemHelper extends SQLiteOpenHelper {

    /**
     * Every instance opens this same file in the app's database directory, so rows written through
     * one helper are visible through another.
     */
    public static final String DATABASE_NAME = "TFM_TABLET.db";

    public DBSystemHelper(Context context) {
        // Passes version 1 and a null cursor factory. The framework calls onCreate when the file
        // is first made and onUpgrade only if this number is raised. Both hooks do nothing, so the
        // version number by itself never changes the schema.
        super(context, DATABASE_NAME, null, 1);

    }

    /**
     * Runs once, when the database file is first created. It leaves the file without tables, so no
     * table exists until default_data has been called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Would run when the constructor's version exceeds the one stored in the file. With no body,
     * raising the version alters nothing, so any table change comes only from default_data's
     * statements or from the drops in updatedata and Delete.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void reCreate() {

    }

    /**
     * Create-if-not-exists never alters a table that is already there. A column added to one of
     * these statements therefore does not reach a device where that table was created earlier.
     * Seeding depends only on whether a table is empty, not on which rows it holds.
     */
    public void default_data() {
        // No transaction is opened, so each statement and insert below commits on its own in
        // SQLite's autocommit mode. If a step fails partway, the tables and rows made before it
        // stay in place.
        SQLiteDatabase db = this.getWritableDatabase();

        // Create user table
        db.execSQL("create table if not exists user (id integer primary key, name text,password text, permission text);");
        // The query counts all rows instead of matching by name. Any existing user row, even one
        // that is not the default account, therefore suppresses the seed.
        Cursor temp_user = db.rawQuery("select * from user ;", null);
        if (countAndClose(temp_user) == 0) {
            // Seeds one default account holding the permission string "[A]". ContentValues omits
            // id, so SQLite assigns the integer primary key.
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", "admin");
            contentValues.put("password", "tfm");
            contentValues.put("permission", "[A]");
            db.insert("user", null, contentValues);
        }

        // Create authorize table
        db.execSQL("create table if not exists authorize (id integer primary key, code text);");
        // Inserts one row with an empty code, so after the first run the table holds a single row
        // ready to be read or updated.
        Cursor temp_authorize = db.rawQuery("select * from authorize ;", null);
        if (countAndClose(temp_authorize) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("code", "");
            db.insert("authorize", null, contentValues);
        }

        // Create configuration table
        db.execSQL("create table if not exists config (id integer primary key, name text,value text);");
        // Unlike the other checks, this one filters by name. Only a missing 'Inspection standard'
        // row triggers the insert, and other config rows neither block it nor get duplicated. The
        // backticks quote the column name for SQLite.
        Cursor temp_config = db.rawQuery("select * from config where `name`='Inspection standard' ;",
                null);
        if (countAndClose(temp_config) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", "Inspection standard");
            contentValues.put("value", "0");
            db.insert("config", null, contentValues);
        }

        // Create Working Combination Group table
        db.execSQL(
                "create table if not exists woking_combination_group (id integer primary key, name text)");
        // Only a completely empty group table receives its 30 rows. A table with even one row is
        // left alone, so ids 1 to 30 line up with the group names only after a fresh seed.
        Cursor temp_wcg = db.rawQuery("select * from woking_combination_group  ;", null);
        if (countAndClose(temp_wcg) == 0) {
            for (int j = 1; j <= 30; j++) {
                ContentValues contentValues = new ContentValues();
                // %03d zero-pads to three digits, so j=7 gives "Job Group007" and j=30 gives "Job
                // Group030".
                contentValues.put("name", "Job Group" + String.format("%03d", j));
                db.insert("woking_combination_group", null, contentValues);
            }
        }

        // Create Working Combination table
        db.execSQL(
                "create table if not exists woking_combination  (id integer primary key, group_id text,  name text, stage text, work_station text);");
        // Jobs are topped up per group, not seeded all-or-nothing. Each group_id from 1 to 30 is
        // brought up to 200 rows, so a fresh database receives 6000 rows through separate inserts.
        for (int j = 1; j <= 30; j++) {
            // For group 5 the query compares group_id with the quoted text '5'. The insert below
            // puts the int j into a text column, and SQLite's text affinity stores it as the same
            // text, so the count finds the rows inserted earlier.
            Cursor temp_wc = db.rawQuery(
                    "select * from woking_combination where group_id = '" + String.valueOf(j) +
                            "' ;",
                    null);
            // Numbering continues from the current count. If group 5 already holds 120 rows, i
            // runs from 121 to 200 and adds "Job 121" through "Job 200", which is 80 rows. At 200
            // or more, nothing is added.
            if (temp_wc.getCount() < 200) {
                for (int i = temp_wc.getCount() + 1; i <= 200; i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("group_id", j);
                    contentValues.put("name", "Job " + String.format("%03d", i));
                    // Each added job starts at stage "0" with an empty work station.
                    contentValues.put("stage", "0");
                    contentValues.put("work_station", "");
                    db.insert("woking_combination", null, contentValues);
                }
            }
            // This cursor is closed by hand rather than through countAndClose, because getCount is
            // read again for the loop bounds after the check.
            temp_wc.close();
        }

        // Create Working Combination Detail table
        db.execSQL("create table if not exists woking_combination_detail (id integer primary key, wc_id text, category text, target_torque text, target_angle text, unit text, sensor text, torque_condition text, angle_condition text, torque_precision text, " +
                "angle_precision  text, time_condition text, time_precision text, pulse_number_condition text, pulse_number_precision text,   control_mode text, type  text, double_force_status text, double_force_stage text, " +
                "correction_value_status text, correction_value_group text, number text)");
        // Create Working Combination Schedule table
        db.execSQL("create table if not exists woking_combination_schedule (id integer primary key, wc_id text, wcd_id text, category text, number text, detect_number text)");

        // Create Working Combination Work Record table
        db.execSQL("create table if not exists woking_combination_work_record  (id integer primary key, date text,  time text, wcg_id text, wc_id text, work_station text, workpiece_number text ," + "category text ,target_torque text, target_angle text, actual_torque text," +
                "actual_angle text,angle_torque text, let_go_angle  text,  let_go_torque  text,pulse text, maximum_torque_time text, qc_status text," + "model text,serial text, group_no text, slope text,torque_condition text, angle_condition text,torque_precision text, angle_precision text, time_condition text," +
                " time_precision text, control_mode text, type text,user_id text, upload_time text);");

        // Create Unit configuration table
        db.execSQL("create table if not exists unit (id integer primary key, clamping_force_unit text,torque_unit text);");
        // One row of unit settings is seeded: clamping force in "g" and torque in "Nm".
        Cursor un = db.rawQuery("select * from unit ;", null);
        if (countAndClose(un) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("clamping_force_unit", "g");
            contentValues.put("torque_unit", "Nm");
            db.insert("unit", null, contentValues);
        }

        // Create Double Force configuration table
        db.execSQL("create table if not exists double_force (id integer primary key, status text,segment text, " +
                "subtraction_ratio1 text, torque_ratio1 text, effectiveness_ratio1 text," +
                "subtraction_ratio2 text, torque_ratio2 text, effectiveness_ratio2 text," +
                "subtraction_ratio3 text, torque_ratio3 text, effectiveness_ratio3 text);");
        // Seeds the feature "Off" with segment "1". All three numbered sets start with subtraction
        // and torque ratios of "0.0" and an effectiveness ratio of "100".
        Cursor doubleForce = db.rawQuery("select * from double_force ;", null);
        if (countAndClose(doubleForce) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", "Off");
            contentValues.put("segment", "1");
            contentValues.put("subtraction_ratio1", "0.0");
            contentValues.put("subtraction_ratio2", "0.0");
            contentValues.put("subtraction_ratio3", "0.0");
            contentValues.put("torque_ratio1", "0.0");
            contentValues.put("torque_ratio2", "0.0");
            contentValues.put("torque_ratio3", "0.0");
            contentValues.put("effectiveness_ratio1", "100");
            contentValues.put("effectiveness_ratio2", "100");
            contentValues.put("effectiveness_ratio3", "100");
            db.insert("double_force", null, contentValues);
        }

        // Create Sensor configuration table
        db.execSQL(
                "create table if not exists sensor (id integer primary key, channel text,model text,serial text,ability text);");
        Cursor ss = db.rawQuery("select * from sensor ;", null);
        if (countAndClose(ss) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("channel", "");
            contentValues.put("model", "");
            contentValues.put("serial", "");
            contentValues.put("ability", "");

            // The same ContentValues is inserted ten times, which works because insert reads the
            // values without changing them. On an empty table SQLite numbers the integer primary
            // key from 1, so these blank rows get ids 1 to 10.
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
            db.insert("sensor", null, contentValues);
        }

        // Create Static Torque table
        db.execSQL(
                "create table if not exists static_torque (id integer primary key, target_torque text, unit text, sensor text, condition text, precision text, work_station text);");
        Cursor st = db.rawQuery("select * from static_torque ;", null);
        if (countAndClose(st) == 0) {
            ContentValues contentValues = new ContentValues();
            // Numbers are stored as formatted strings such as "0000.00" because every column is
            // declared text. Readers must parse them, and writers choose the format.
            contentValues.put("target_torque", "0000.00");
            contentValues.put("unit", "Nm");
            contentValues.put("sensor", "1");
            contentValues.put("condition", "+/-");
            contentValues.put("precision", "10");
            contentValues.put("work_station", "");

            db.insert("static_torque", null, contentValues);
        }

        // Create Static Torque Work Record table
        db.execSQL(
                "create table if not exists static_torque_work_record  (id integer primary key, date text,  time text, work_station text , workpiece_number text , target_torque text," +
                        "actual_torque text,qc_status text,model text,serial text,condition text,precision text,user_id text, upload_time text);");

        // Create Static Torque Statistics table
        db.execSQL(
                "create table if not exists static_torque_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // This statistics table shares its schema and seed with the dynamic torque, torque test,
        // torque/angle and clamping force statistics tables. The seed has alert "On", both NOK
        // limits at "10", every current counter and total at "0", and an empty last status.
        Cursor sts = db.rawQuery("select * from static_torque_statistics ;", null);
        if (countAndClose(sts) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("alert", "On");
            contentValues.put("cumulative_nok_setting", "10");
            contentValues.put("cumulative_nok_current", "0");
            contentValues.put("continuous_nok_setting", "10");
            contentValues.put("continuous_nok_current", "0");
            contentValues.put("count_ok", "0");
            contentValues.put("count_nok", "0");
            contentValues.put("total", "0");
            contentValues.put("last_status", "");

            db.insert("static_torque_statistics", null, contentValues);
        }

        // Create Dynamic Torque table
        db.execSQL(
                "create table if not exists dynamic_torque (id integer primary key, target_torque text, unit text, sensor text, condition text, precision text, type text, time_condition text, time_precision text, " +
                        " pulse_number_condition text, pulse_number_precision text, work_station text);");
        // Starts from the same defaults as static_torque. It adds type "Hydraulic", plus time and
        // pulse-number checks that begin "Off" with precisions "0.5" and "2".
        Cursor dt = db.rawQuery("select * from dynamic_torque ;", null);
        if (countAndClose(dt) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("target_torque", "0000.00");
            contentValues.put("unit", "Nm");
            contentValues.put("sensor", "1");
            contentValues.put("condition", "+/-");
            contentValues.put("precision", "10");
            contentValues.put("type", "Hydraulic");
            contentValues.put("time_condition", "Off");
            contentValues.put("time_precision", "0.5");
            contentValues.put("pulse_number_condition", "Off");
            contentValues.put("pulse_number_precision", "2");
            contentValues.put("work_station", "");

            db.insert("dynamic_torque", null, contentValues);
        }

        // Create Dynamic Torque Correction table
        db.execSQL(
                "create table if not exists dynamic_torque_correction (id integer primary key, correction_status text," +
                        "segments text,  tte1 text, tte2 text, tte3 text, tte4 text, tte5 text, measured1 text, measured2 text, measured3 text, measured4 text," +
                        " measured5 text, slope1 text,slope2 text,slope3 text,slope4 text,slope5 text);");
        // Seeds correction "Off" with one segment. All five numbered tte, measured and slope
        // columns start at "0".
        Cursor dtc = db.rawQuery("select * from dynamic_torque_correction ;", null);
        if (countAndClose(dtc) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("correction_status", "Off");
            contentValues.put("segments", "1");
            contentValues.put("tte1", "0");
            contentValues.put("tte2", "0");
            contentValues.put("tte3", "0");
            contentValues.put("tte4", "0");
            contentValues.put("tte5", "0");
            contentValues.put("measured1", "0");
            contentValues.put("measured2", "0");
            contentValues.put("measured3", "0");
            contentValues.put("measured4", "0");
            contentValues.put("measured5", "0");
            contentValues.put("slope1", "0");
            contentValues.put("slope2", "0");
            contentValues.put("slope3", "0");
            contentValues.put("slope4", "0");
            contentValues.put("slope5", "0");

            db.insert("dynamic_torque_correction", null, contentValues);
        }

        // Create Dynamic Torque Work Record table
        db.execSQL(
                "create table if not exists dynamic_torque_work_record  (id integer primary key, date text,  time text, work_station text, workpiece_number text, target_torque text, actual_torque text," +
                        " pulse text, maximum_torque_time text, qc_status text,model text, serial text, group_no text, slope text,condition text, precision text, time_condition text, time_precision text, type  text,user_id text, upload_time text);");

        // Create Dynamic Torque Statistics table
        db.execSQL(
                "create table if not exists dynamic_torque_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Same seed as static_torque_statistics, kept in its own table so this mode's counters and
        // limits are stored apart from the others.
        Cursor dts = db.rawQuery("select * from dynamic_torque_statistics ;", null);
        if (countAndClose(dts) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("alert", "On");
            contentValues.put("cumulative_nok_setting", "10");
            contentValues.put("cumulative_nok_current", "0");
            contentValues.put("continuous_nok_setting", "10");
            contentValues.put("continuous_nok_current", "0");
            contentValues.put("count_ok", "0");
            contentValues.put("count_nok", "0");
            contentValues.put("total", "0");
            contentValues.put("last_status", "");

            db.insert("dynamic_torque_statistics", null, contentValues);
        }

        // Create Torque Test table
        db.execSQL(
                "create table if not exists torque_test (id integer primary key, target_torque text, unit text,  target_angle text," +
                        "sensor text, condition text, precision text, work_station text);");
        // Seeds the same target torque, unit, sensor, condition and precision defaults as
        // static_torque, plus a target angle of "0".
        Cursor tt = db.rawQuery("select * from torque_test ;", null);
        if (countAndClose(tt) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("target_torque", "0000.00");
            contentValues.put("unit", "Nm");
            contentValues.put("target_angle", "0");
            contentValues.put("sensor", "1");
            contentValues.put("condition", "+/-");
            contentValues.put("precision", "10");
            contentValues.put("work_station", "");

            db.insert("torque_test", null, contentValues);
        }

        // Create Torque Test Work Record table
        db.execSQL("create table if not exists torque_test_work_record  (id integer primary key, date text,  time text, work_station text , workpiece_number text ," +
                "target_torque text,  target_angle text," +
                "angle_torque text,  let_go_angle  text,  let_go_torque  text,  qc_status text,model text,serial text, condition text,precision text,user_id text, upload_time text);");

        // Create Torque Test Statistics table
        db.execSQL(
                "create table if not exists torque_test_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Third copy of the shared statistics seed, kept apart so torque test counters are not
        // mixed with the other modes.
        Cursor tts = db.rawQuery("select * from torque_test_statistics ;", null);
        if (countAndClose(tts) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("alert", "On");
            contentValues.put("cumulative_nok_setting", "10");
            contentValues.put("cumulative_nok_current", "0");
            contentValues.put("continuous_nok_setting", "10");
            contentValues.put("continuous_nok_current", "0");
            contentValues.put("count_ok", "0");
            contentValues.put("count_nok", "0");
            contentValues.put("total", "0");
            contentValues.put("last_status", "");

            db.insert("torque_test_statistics", null, contentValues);
        }

        // Create Torque/Angle table
        db.execSQL("create table if not exists torque_angle (id integer primary key, target_torque text, unit text," +
                "target_angle text,sensor text,torque_condition text, mode_angle_condition text," +
                "mode_torque_condition text, torque_precision text,angle_precision text, control_mode text, work_station text);");
        // Torque and angle each carry their own condition and precision. The seed uses "+/-" for
        // torque, ">" for the angle mode condition, precision "10" for both, and starts in
        // "Torque" control mode.
        Cursor taa = db.rawQuery("select * from torque_angle ;", null);
        if (countAndClose(taa) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("target_torque", "0000.00");
            contentValues.put("unit", "Nm");
            contentValues.put("target_angle", "0");
            contentValues.put("sensor", "1");
            contentValues.put("torque_condition", "+/-");
            contentValues.put("mode_angle_condition", ">");
            contentValues.put("mode_torque_condition", "+/-");
            contentValues.put("torque_precision", "10");
            contentValues.put("angle_precision", "10");
            contentValues.put("control_mode", "Torque");
            contentValues.put("work_station", "");

            db.insert("torque_angle", null, contentValues);
        }

        // Create Torque/Angle Work Record table
        db.execSQL(
                "create table if not exists torque_angle_work_record  (id integer primary key, date text,  time text, work_station text, workpiece_number text, target_torque text," +
                        "  target_angle text," +
                        "actual_torque text,  actual_angle, qc_status text,model text,serial text, torque_condition text, angle_condition text,torque_precision text, angle_precision text," +
                        " control_mode text, user_id text, upload_time text);");

        // Create Torque/Angle Statistics table
        db.execSQL(
                "create table if not exists torque_angle_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Fourth copy of the shared statistics seed, this one for the torque/angle mode.
        Cursor taas = db.rawQuery("select * from torque_angle_statistics ;", null);
        if (countAndClose(taas) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("alert", "On");
            contentValues.put("cumulative_nok_setting", "10");
            contentValues.put("cumulative_nok_current", "0");
            contentValues.put("continuous_nok_setting", "10");
            contentValues.put("continuous_nok_current", "0");
            contentValues.put("count_ok", "0");
            contentValues.put("count_nok", "0");
            contentValues.put("total", "0");
            contentValues.put("last_status", "");

            db.insert("torque_angle_statistics", null, contentValues);
        }

        // Create Clamping Force table
        db.execSQL(
                "create table if not exists clamping_force (id integer primary key, target_clamping_force text,condition text, precision text, statistics_setup_ok text,statistics_setup_nok text,statistics_ok text,statistics_nok text,statistics_total text);");
        // This table keeps its own statistics columns next to clamping_force_statistics, seeded
        // with limits of "10" and zero counts. Its precision default is "1" instead of the "10"
        // used by the torque tables.
        Cursor cf = db.rawQuery("select * from clamping_force ;", null);
        if (countAndClose(cf) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("target_clamping_force", "0000.00");
            contentValues.put("condition", "+/-");
            contentValues.put("precision", "1");
            contentValues.put("statistics_setup_ok", "10");
            contentValues.put("statistics_setup_nok", "10");
            contentValues.put("statistics_ok", "0");
            contentValues.put("statistics_nok", "0");
            contentValues.put("statistics_total", "0");

            db.insert("clamping_force", null, contentValues);
        }

        // Create Clamping Force Statistics table
        db.execSQL(
                "create table if not exists clamping_force_statistics (id integer primary key, alert text,  cumulative_nok_setting text,  cumulative_nok_current text, continuous_nok_setting text,continuous_nok_current text,count_ok text,count_nok text,total text, last_status text);");
        // Clamping force also gets the shared statistics seed, so its counters exist both here and
        // in the clamping_force table's statistics columns.
        Cursor cfs = db.rawQuery("select * from clamping_force_statistics ;", null);
        if (countAndClose(cfs) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("alert", "On");
            contentValues.put("cumulative_nok_setting", "10");
            contentValues.put("cumulative_nok_current", "0");
            contentValues.put("continuous_nok_setting", "10");
            contentValues.put("continuous_nok_current", "0");
            contentValues.put("count_ok", "0");
            contentValues.put("count_nok", "0");
            contentValues.put("total", "0");
            contentValues.put("last_status", "");

            db.insert("clamping_force_statistics", null, contentValues);
        }

        // This is the only table updatedata drops. Its seed is therefore what a server reset
        // restores: an empty address and authentication code, ssl "On" and server_mode "PHP".
        db.execSQL(
                "create table if not exists server (id integer primary key, address text, authentication_code text,ssl text, server_mode text);");
        Cursor sv = db.rawQuery("select * from server ;", null);
        if (countAndClose(sv) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("address", "");
            contentValues.put("authentication_code", "");
            contentValues.put("ssl", "On");
            contentValues.put("server_mode", "PHP");

            db.insert("server", null, contentValues);
        }

        // Create Model table
        db.execSQL("create table if not exists model (id integer primary key,  model_id text, name text);");
        // Seeds 14 fixed rows. model_id is not contiguous (1 to 5, then 11 to 19), so it differs
        // from the row id and from list position for every row after the fifth.
        Cursor md = db.rawQuery("select * from model ;", null);
        if (countAndClose(md) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("model_id", "1");
            contentValues.put("name", "TTE");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "2");
            contentValues.put("name", "TRE");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "3");
            contentValues.put("name", "TTL");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "4");
            contentValues.put("name", "TTW");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "5");
            contentValues.put("name", "TTI");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "11");
            contentValues.put("name", "TTA");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "12");
            contentValues.put("name", "TRA");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "13");
            contentValues.put("name", "TTES");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "14");
            contentValues.put("name", "TTEH");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "15");
            contentValues.put("name", "TTEB");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "16");
            contentValues.put("name", "TTAS");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "17");
            contentValues.put("name", "TTAH");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "18");
            contentValues.put("name", "TTAB");
            db.insert("model", null, contentValues);

            contentValues = new ContentValues();
            contentValues.put("model_id", "19");
            contentValues.put("name", "TTER");
            db.insert("model", null, contentValues);
        }

        // The query and insert below spell the table as Identity, while it is created as identity.
        // SQLite matches table names case-insensitively, so both reach the same table, whose four
        // codes are seeded as "00".
        db.execSQL("create table if not exists identity (id integer primary key, code1 text,code2 text, code3 text, code4 text);");
        Cursor ity = db.rawQuery("select * from Identity ;", null);
        if (countAndClose(ity) == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("code1", "00");
            contentValues.put("code2", "00");
            contentValues.put("code3", "00");
            contentValues.put("code4", "00");
            db.insert("Identity", null, contentValues);
        }

        // Runs before the create on every call, so export_work_record comes back empty each time
        // default_data runs and its earlier rows are lost. No other table here is dropped.
        db.execSQL("DROP TABLE IF EXISTS export_work_record");
        // Besides date, time, work station and workpiece number, the table has 30 generic text
        // columns, field_01 through field_30.
        db.execSQL("create table if not exists export_work_record  (id integer primary key, date text,  time text, work_station text, workpiece_number text, field_01 text," +
                "field_02 text,field_03 text,field_04 text,field_05 text,field_06 text,field_07 text,field_08 text, field_09 text, field_10 text, field_11 text, field_12 text, field_13 text, field_14 text, field_15 text," +
                " field_16 text, field_17 text, field_18 text, field_19 text, field_20 text, field_21 text, field_22 text, field_23 text, field_24 text, field_25 text," +
                " field_26 text, field_27 text, field_28 text, field_29 text, field_30 text);");
        // The logs table is created but never seeded. Delete_Logs empties it and Delete drops it.
        db.execSQL("create table if not exists logs (id integer primary key, time text,content text);");
    }

    /**
     * Drops only the server table, then reruns default_data to recreate it with its seed values.
     * That same run also rebuilds export_work_record empty and restores any other missing table or
     * seed row.
     */
    public void updatedata() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS server");
        // default_data gets the same cached connection, so the drop above has already taken effect
        // when its create statement for server runs.
        this.default_data();
    }

    /**
     * Removes every log row but keeps the table and its schema, so it stays usable without
     * rerunning default_data.
     */
    public void Delete_Logs() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM logs");
    }

    /**
     * Drops each listed table. authorize, config and export_work_record are not listed, so they
     * keep their rows. clamping_force_work_record is never created by default_data, and IF EXISTS
     * turns its drop into a no-op. The dropped tables are missing until default_data recreates and
     * reseeds them.
     */
    public void Delete() {
        SQLiteDatabase db = this.getWritableDatabase();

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
        db.execSQL("DROP TABLE IF EXISTS clamping_force_work_record");
        db.execSQL("DROP TABLE IF EXISTS clamping_force_statistics");
        db.execSQL("DROP TABLE IF EXISTS woking_combination");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_group");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_detail");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_schedule");
        db.execSQL("DROP TABLE IF EXISTS woking_combination_work_record");
        db.execSQL("DROP TABLE IF EXISTS model");
        db.execSQL("DROP TABLE IF EXISTS identity");
        db.execSQL("DROP TABLE IF EXISTS logs");
        db.execSQL("DROP TABLE IF EXISTS server");
    }

    /**
     * Inserts one fixed test row into torque_angle_work_record, so the table must already exist
     * from default_data. SQLiteDatabase.insert reports a failure by returning -1 rather than
     * throwing, and that result is not checked here.
     */
    public void Insert_Sample() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("date", "2019/06/03");
        contentValues.put("time", "18:18:18");
        contentValues.put("target_torque", "12334");
        contentValues.put("target_angle", "1212");
        contentValues.put("actual_torque", "1123");
        contentValues.put("actual_angle", "9898");
        contentValues.put("qc_status", "OK");
        contentValues.put("model", "1");
        contentValues.put("serial", "123123123");
        contentValues.put("torque_condition", "0");
        contentValues.put("angle_condition", "0");
        contentValues.put("torque_precision", "+");
        contentValues.put("angle_precision", "1");
        contentValues.put("control_mode", "1");
        contentValues.put("user_id", "1");

        // Columns not put above, such as work_station, workpiece_number and upload_time, are
        // stored as NULL in the new row.
        db.insert("torque_angle_work_record", null, contentValues);
    }

    /**
     * Returns the row count and closes the cursor in one step, so the seed checks in default_data
     * leave no cursor open. getCount makes SQLite step through the query to learn its size. With
     * select *, that reads the whole table even though only the count is used.
     */
    private static int countAndClose(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
