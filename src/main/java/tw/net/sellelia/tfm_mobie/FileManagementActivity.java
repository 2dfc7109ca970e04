/*
 * Exports one kind of work record from the app's SQLite database, TFM_MOBIE.db, to an .xls
 * spreadsheet in a tfm folder under the public Documents directory. The work happens in the
 * confirm button's click handler, which onCreate builds. It reads the storage and record-type
 * checkboxes, empties the export_work_record staging table, and copies the matching rows of the
 * chosen record table into it in a common layout: date, time, then numbered fields. It then sets
 * header labels for those fields and hands the staging table to SQLiteToExcel. Every record type
 * shares the staging table, so it must be cleared before each copy and filled before the export
 * call.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the drawer item listener itself, so onNavigationItemSelected below receives taps from
 * the NavigationView registered in onCreate.
 */
public class FileManagementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    /**
     * Ties the action bar's home button to the drawer; onOptionsItemSelected passes menu taps to
     * it first, so it must exist before any option can be chosen.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Request code sent with the storage permission request in checkPermission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All entries are requested together when the write permission is missing; checkPermission
     * tests only the write entry to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission-group.STORAGE"
    };

    /**
     * Rebuilt on every confirm press with the current directory_path, so each export writes where
     * that press's selection pointed.
     */
    SQLiteToExcel sqliteToExcel;
    /**
     * Target folder for the current export. It is reset to empty at the start of each confirm
     * press, and the export-completed callback reads it again to show where the file was saved.
     */
    String directory_path = "";

    /**
     * Each record-table helper is created only when its record type is exported, so one confirm
     * press creates at most one of them plus the export helper.
     */
    private DBTorqueAngleWorkRecordHelper dbTorqueAngleWorkRecord;
    private DBWorkingCombinationWorkRecordHelper dbWorkingCombinationWorkRecord;
    private DBStaticTorqueWorkRecordHelper dbStaticTorqueWorkRecord;
    private DBDynamicTorqueWorkRecordHelper dbDynamicTorqueWorkRecord;
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;
    /**
     * Helper for the staging table export_work_record that SQLiteToExcel reads; every export
     * empties it and refills it from a single record table.
     */
    private DBExportWorkRecordHelper dbExportWorkRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty user ID starts MainActivity. Nothing returns or finishes here, so the rest of
        // onCreate still builds this screen.
        if(((GlobalVariable)getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MainActivity.class);
            startActivity(intent);
        }

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_file_management);

        //ActionBar
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle is registered as a drawer listener and synced so that the home icon matches
        // the drawer's open or closed state from the start.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is a mask, so only the listed flags change: the title and home logo
        // are switched off, while the custom view and the up arrow are shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView nav_view=findViewById(R.id.navigation_view);
        nav_view.setNavigationItemSelectedListener(this);
        // The title and home button live in the custom action bar view, so they are looked up from
        // it rather than from the activity layout.
        final View actionBarView = getSupportActionBar().getCustomView();
        TextView action_bar_title = (TextView) actionBarView.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.file_management));
        ImageButton ib_home = actionBarView.findViewById(R.id.ib_home);
        // A long press on the home button opens MenuActivity and a plain tap opens
        // SystemSettingActivity; neither finishes this screen.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        // The two storage boxes are exclusive only when checking: checking one clears the other,
        // but unchecking leaves both clear. The confirm handler reports that case with a toast.
        CheckBox cb_internal_storage = (CheckBox) findViewById(R.id.cb_internal_storage);
        CheckBox cb_external_storage = (CheckBox) findViewById(R.id.cb_external_storage);
        cb_internal_storage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if( cb_internal_storage.isChecked() == true){
                    cb_external_storage.setChecked(false);
                }

            }
        });
        cb_external_storage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_external_storage.isChecked() == true){
                    cb_internal_storage.setChecked(false);
                }
            }
        });

        // External storage can't be picked when shared storage is not mounted.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cb_external_storage.setEnabled(false);
        }

        // Six record-type boxes, made exclusive by the listeners below. Checking any one clears
        // the other five, so at most one is checked and the confirm handler's chain of ifs yields
        // a single record name.
        final CheckBox cb_static_torque = (CheckBox) findViewById(R.id.cb_static_torque);
        final CheckBox cb_dynamic_torque = (CheckBox) findViewById(R.id.cb_dynamic_torque);
        final CheckBox cb_torque_test = (CheckBox) findViewById(R.id.cb_torque_test);
        final CheckBox cb_torque_angle = (CheckBox) findViewById(R.id.cb_torque_angle);
        final CheckBox cb_clamping_force = (CheckBox) findViewById(R.id.cb_clamping_force);
        final CheckBox cb_working_combination = (CheckBox) findViewById(R.id.cb_working_combination);
        // Clearing the other boxes fires their listeners too, but each acts only when its own box
        // is checked, so the calls don't cascade.
        cb_static_torque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_static_torque.isChecked() == true){
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_clamping_force.setChecked(false);
                    cb_working_combination.setChecked(false);
                }
            }
        });
        cb_dynamic_torque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_dynamic_torque.isChecked() == true){
                    cb_static_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_clamping_force.setChecked(false);
                    cb_working_combination.setChecked(false);
                }
            }
        });
        cb_torque_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_torque_test.isChecked() == true){
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_clamping_force.setChecked(false);
                    cb_working_combination.setChecked(false);
                }
            }
        });
        cb_torque_angle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_torque_angle.isChecked() == true){
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_clamping_force.setChecked(false);
                    cb_working_combination.setChecked(false);
                }
            }
        });
        cb_clamping_force.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_clamping_force.isChecked() == true){
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_working_combination.setChecked(false);
                }
            }
        });
        cb_working_combination.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( cb_working_combination.isChecked() == true){
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_clamping_force.setChecked(false);
                }
            }
        });

        // Starts with internal storage selected and external storage not selectable, whatever the
        // mount check above found.
        cb_external_storage.setEnabled(false);
        cb_internal_storage.setChecked(true);

        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both storage choices resolve to the same tfm folder under the public Documents
                // directory; the checkbox only decides whether a path is set at all.
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                directory_path = "";
                if( cb_internal_storage.isChecked() == true){
                    directory_path = root.toString() + "/tfm/";
                }
                if( cb_external_storage.isChecked() == true){
                    directory_path = root.toString() + "/tfm/";
                }
                // An empty path means neither storage box is checked, so the press ends before any
                // folder or table is touched.
                if( directory_path.equals("") ){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_select_a_storage_location),Toast.LENGTH_LONG).show();
                    return;
                }
                // mkdirs creates tfm and any missing parent folders on the first export; later
                // presses find the folder and skip the call.
                File file=new File(directory_path);
                if(!file.exists()){
                    file.mkdirs();
                }

                //WorkRecord
                String WorkRecord = "";
                // Each name set here is both the switch key below and the start of the output file
                // name.
                if( cb_static_torque.isChecked() == true){
                    WorkRecord = "static_torque_work_record";
                }
                if( cb_dynamic_torque.isChecked() == true){
                    WorkRecord = "dynamic_torque_work_record";
                }
                if( cb_torque_test.isChecked() == true){
                    WorkRecord = "torque_test_work_record";
                }
                if( cb_torque_angle.isChecked() == true){
                    WorkRecord = "torque_angle_work_record";
                }
                if( cb_clamping_force.isChecked() == true){
                    WorkRecord = "clamping_force_work_record";
                }
                if( cb_working_combination.isChecked() == true){
                    WorkRecord = "working_combination_work_record";
                }
                // With no record type checked the press stops here, before the staging table is
                // cleared, so the previous export's rows stay in it.
                if( WorkRecord.equals("") ){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_select_a_work_record),Toast.LENGTH_LONG).show();
                    return;
                }
                // The staging table is emptied before any copy, so rows from an earlier export,
                // even of another record type, never mix into this file.
                dbExportWorkRecord = new DBExportWorkRecordHelper(getApplicationContext());
                dbExportWorkRecord.delete_all();

                String date_sql = "";
                // The calendar's selected day, in milliseconds, is formatted as yyyy/MM/dd. The
                // single-date queries below match only when the record tables hold the date column
                // as text in that same form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // When cb_all_date is checked, each case below calls getAll and the calendar value
                // goes unused.
                CheckBox cb_all_date = (CheckBox)findViewById(R.id.cb_all_date);
                CalendarView date = (CalendarView) findViewById(R.id.cv_date);
                date_sql = sdf.format(date.getDate());
                // The formatter is reused with a compact pattern for the file name, which is built
                // from the current clock rather than the calendar.
                sdf =  new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat stf =  new SimpleDateFormat("HHmmss");
                // The file name joins the record name, an underscore, the eight-digit date and the
                // six-digit time with no separator between them, e.g. torque_test_work_record_
                // followed by 14 digits.
                Date DateTime = new Date(System.currentTimeMillis()); //獲取當前時間
                //檔名
                String WorkFileName = WorkRecord + "_" + sdf.format(DateTime) + stf.format(DateTime);

                // Maps column names to header labels; each case fills it with the keys date, time
                // and field_NN before handing it to the exporter.
                HashMap<String, String> xls_title=new HashMap<>();
                // The exporter reads the database named TFM_MOBIE.db and writes into
                // directory_path; the table to export is named later, in exportSingleTable.
                sqliteToExcel = new SQLiteToExcel(getApplicationContext(), "TFM_MOBIE.db", directory_path);
                // Every case that reaches the export assigns the cursor; the clamping force case
                // returns first.
                Cursor cursor = null;
                // Each case follows the same steps: open that record table's helper, query one
                // date or all, copy every row into the staging table, then set header labels in
                // the same order as the copied values.
                switch (WorkRecord) {
                    case "static_torque_work_record":
                        dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(getApplicationContext());

                        if(cb_all_date.isChecked() == true){
                            cursor = dbStaticTorqueWorkRecord.getAll();
                        }else{
                            // The where text is spliced from the formatted date; the spaces around
                            // it here and in the working combination case don't change the match.
                            cursor = dbStaticTorqueWorkRecord.getDataBySQL(" date='"+date_sql+"' ");
                        }
                        // For an empty result, moveToFirst leaves the cursor after the last row,
                        // so the loop copies nothing and the export still runs on an empty staging
                        // table.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // insert takes 32 strings in every case: date, time, then the record's
                            // own columns in order, padded with empty strings. Static torque fills
                            // eight fields after date and time, leaving 22 blanks.
                            dbExportWorkRecord.insert(
                                    cursor.getString(cursor.getColumnIndex("date")),
                                    cursor.getString(cursor.getColumnIndex("time")),
                                    cursor.getString(cursor.getColumnIndex("target_torque")),
                                    cursor.getString(cursor.getColumnIndex("actual_torque")),
                                    cursor.getString(cursor.getColumnIndex("qc_status")),
                                    cursor.getString(cursor.getColumnIndex("model")),
                                    cursor.getString(cursor.getColumnIndex("serial")),
                                    cursor.getString(cursor.getColumnIndex("condition")),
                                    cursor.getString(cursor.getColumnIndex("precision")),
                                    cursor.getString(cursor.getColumnIndex("user_id")),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            );
                            cursor.moveToNext();
                        }

                        // Labels follow the insert order: field_01 labels the third value,
                        // field_02 the fourth, and so on. Keys past the last copied field get
                        // empty labels.
                        xls_title.put("date",getResources().getString(R.string.date));
                        xls_title.put("time",getResources().getString(R.string.time));
                        xls_title.put("field_01",getResources().getString(R.string.target_torque));
                        xls_title.put("field_02",getResources().getString(R.string.actual_torque));
                        xls_title.put("field_03",getResources().getString(R.string.qc));
                        xls_title.put("field_04",getResources().getString(R.string.model));
                        xls_title.put("field_05",getResources().getString(R.string.serial_number));
                        xls_title.put("field_06",getResources().getString(R.string.condition));
                        xls_title.put("field_07",getResources().getString(R.string.precision));
                        xls_title.put("field_08",getResources().getString(R.string.user));
                        xls_title.put("field_09","");
                        xls_title.put("field_10","");
                        xls_title.put("field_11","");
                        xls_title.put("field_12","");
                        xls_title.put("field_13","");
                        xls_title.put("field_14","");
                        xls_title.put("field_15","");
                        xls_title.put("field_16","");
                        xls_title.put("field_17","");
                        xls_title.put("field_18","");
                        xls_title.put("field_19","");
                        xls_title.put("field_20","");

                        // The mapping must be set before exportSingleTable below. The map is
                        // created fresh on each press, so labels from another record type never
                        // carry over.
                        sqliteToExcel.setPrettyNameMapping(xls_title);
                        break;
                    case "dynamic_torque_work_record":
                        dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(getApplicationContext());
                        if(cb_all_date.isChecked() == true){
                            cursor = dbDynamicTorqueWorkRecord.getAll();
                        }else{
                            // Dynamic torque uses the same single-date filter, without the
                            // surrounding spaces.
                            cursor = dbDynamicTorqueWorkRecord.getDataBySQL("date='"+date_sql+"'");
                        }
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()){
                            // Dynamic torque copies twelve columns after date and time, adding
                            // pulse, maximum torque time, group and slope to the static layout; 18
                            // blanks pad the rest.
                            dbExportWorkRecord.insert(
                                    cursor.getString(cursor.getColumnIndex("date")),
                                    cursor.getString(cursor.getColumnIndex("time")),
                                    cursor.getString(cursor.getColumnIndex("target_torque")),
                                    cursor.getString(cursor.getColumnIndex("actual_torque")),
                                    cursor.getString(cursor.getColumnIndex("pulse")),
                                    cursor.getString(cursor.getColumnIndex("maximum_torque_time")),
                                    cursor.getString(cursor.getColumnIndex("qc_status")),
                                    cursor.getString(cursor.getColumnIndex("model")),
                                    cursor.getString(cursor.getColumnIndex("serial")),
                                    cursor.getString(cursor.getColumnIndex("group_no")),
                                    cursor.getString(cursor.getColumnIndex("slope")),
                                    cursor.getString(cursor.getColumnIndex("condition")),
                                    cursor.getString(cursor.getColumnIndex("precision")),
                                    cursor.getString(cursor.getColumnIndex("user_id")),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            );
                            cursor.moveToNext();
                        }

                        // Twelve labels for twelve copied values; the pulse and maximum torque
                        // time labels land on field_03 and field_04, matching the fifth and sixth
                        // insert arguments.
                        xls_title.put("date",getResources().getString(R.string.date));
                        xls_title.put("time",getResources().getString(R.string.time));
                        xls_title.put("field_01",getResources().getString(R.string.target_torque));
                        xls_title.put("field_02",getResources().getString(R.string.actual_torque));
                        xls_title.put("field_03",getResources().getString(R.string.pulse_number));
                        xls_title.put("field_04",getResources().getString(R.string.maximum_torque_time));
                        xls_title.put("field_05",getResources().getString(R.string.qc));
                        xls_title.put("field_06",getResources().getString(R.string.model));
                        xls_title.put("field_07",getResources().getString(R.string.serial_number));
                        xls_title.put("field_08",getResources().getString(R.string.group));
                        xls_title.put("field_09",getResources().getString(R.string.slope));
                        xls_title.put("field_10",getResources().getString(R.string.condition));
                        xls_title.put("field_11",getResources().getString(R.string.precision));
                        xls_title.put("field_12",getResources().getString(R.string.user));
                        xls_title.put("field_13","");
                        xls_title.put("field_14","");
                        xls_title.put("field_15","");
                        xls_title.put("field_16","");
                        xls_title.put("field_17","");
                        xls_title.put("field_18","");
                        xls_title.put("field_19","");
                        xls_title.put("field_20","");

                        sqliteToExcel.setPrettyNameMapping(xls_title);
                        break;
                    case "torque_test_work_record":
                        dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(getApplicationContext());
                        if(cb_all_date.isChecked() == true){
                            cursor = dbTorqueTestWorkRecord.getAll();
                        }else{
                            cursor = dbTorqueTestWorkRecord.getDataBySQL("date='"+date_sql+"'");
                        }
                        // The same empty-cursor rule applies: no rows means no loop pass and an
                        // empty staging table.
                        cursor.moveToFirst();

                        while (!cursor.isAfterLast()){
                            //Let Go Angle
                            Double let_go_angle_ = Double.parseDouble(cursor.getString(cursor.getColumnIndex("let_go_angle")));
                            // The stored let go angle is shifted by 32768 and divided by ten
                            // before export. For example, 33268 becomes (33268 - 32768) / 10 =
                            // 50.0, and 32000 becomes -76.8. parseDouble throws on a null or
                            // non-numeric value, which stops the export.
                            let_go_angle_ = (let_go_angle_-32768.0)/10.0;

                            // Only the let go angle is converted in this case; every other column
                            // is copied as stored text. Double.toString writes the converted value
                            // with a decimal point, e.g. 50.0.
                            dbExportWorkRecord.insert(
                                    cursor.getString(cursor.getColumnIndex("date")),
                                    cursor.getString(cursor.getColumnIndex("time")),
                                    cursor.getString(cursor.getColumnIndex("target_torque")),
                                    cursor.getString(cursor.getColumnIndex("target_angle")),
                                    cursor.getString(cursor.getColumnIndex("angle_torque")),
                                    Double.toString(let_go_angle_),
                                    cursor.getString(cursor.getColumnIndex("let_go_torque")),
                                    cursor.getString(cursor.getColumnIndex("qc_status")),
                                    cursor.getString(cursor.getColumnIndex("model")),
                                    cursor.getString(cursor.getColumnIndex("serial")),
                                    cursor.getString(cursor.getColumnIndex("condition")),
                                    cursor.getString(cursor.getColumnIndex("precision")),
                                    cursor.getString(cursor.getColumnIndex("user_id")),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            );
                            cursor.moveToNext();
                        }

                        // Eleven labels cover the eleven copied values; field_04 carries the let
                        // go angle label for the converted value.
                        xls_title.put("date",getResources().getString(R.string.date));
                        xls_title.put("time",getResources().getString(R.string.time));
                        xls_title.put("field_01",getResources().getString(R.string.target_torque));
                        xls_title.put("field_02",getResources().getString(R.string.target_angle));
                        xls_title.put("field_03",getResources().getString(R.string.torque_at_angle));
                        xls_title.put("field_04",getResources().getString(R.string.let_go_angle));
                        xls_title.put("field_05",getResources().getString(R.string.let_go_torque));
                        xls_title.put("field_06",getResources().getString(R.string.qc));
                        xls_title.put("field_07",getResources().getString(R.string.model));
                        xls_title.put("field_08",getResources().getString(R.string.serial_number));
                        xls_title.put("field_09",getResources().getString(R.string.torque_condition));
                        xls_title.put("field_10",getResources().getString(R.string.angle_condition));
                        xls_title.put("field_11",getResources().getString(R.string.user));
                        xls_title.put("field_12","");
                        xls_title.put("field_13","");
                        xls_title.put("field_14","");
                        xls_title.put("field_15","");
                        xls_title.put("field_16","");
                        xls_title.put("field_17","");
                        xls_title.put("field_18","");
                        xls_title.put("field_19","");
                        xls_title.put("field_20","");

                        sqliteToExcel.setPrettyNameMapping(xls_title);
                        break;
                    case "torque_angle_work_record":
                        dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(getApplicationContext());
                        if(cb_all_date.isChecked() == true){
                            cursor = dbTorqueAngleWorkRecord.getAll();
                        }else{
                            cursor = dbTorqueAngleWorkRecord.getDataBySQL("date='"+date_sql+"'");
                        }
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()){
                            // Torque angle copies thirteen columns after date and time: separate
                            // torque and angle conditions and precisions, plus the control mode;
                            // 17 blanks pad the rest.
                            dbExportWorkRecord.insert(
                                    cursor.getString(cursor.getColumnIndex("date")),
                                    cursor.getString(cursor.getColumnIndex("time")),
                                    cursor.getString(cursor.getColumnIndex("target_torque")),
                                    cursor.getString(cursor.getColumnIndex("target_angle")),
                                    cursor.getString(cursor.getColumnIndex("actual_torque")),
                                    cursor.getString(cursor.getColumnIndex("actual_angle")),
                                    cursor.getString(cursor.getColumnIndex("qc_status")),
                                    cursor.getString(cursor.getColumnIndex("model")),
                                    cursor.getString(cursor.getColumnIndex("serial")),
                                    cursor.getString(cursor.getColumnIndex("torque_condition")),
                                    cursor.getString(cursor.getColumnIndex("angle_condition")),
                                    cursor.getString(cursor.getColumnIndex("torque_precision")),
                                    cursor.getString(cursor.getColumnIndex("angle_precision")),
                                    cursor.getString(cursor.getColumnIndex("control_mode")),
                                    cursor.getString(cursor.getColumnIndex("user_id")),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            );
                            cursor.moveToNext();
                        }

                        // Thirteen labels for thirteen copied values; field_13 uses the user_id
                        // resource rather than the user label used by the other cases.
                        xls_title.put("date",getResources().getString(R.string.date));
                        xls_title.put("time",getResources().getString(R.string.time));
                        xls_title.put("field_01",getResources().getString(R.string.target_torque));
                        xls_title.put("field_02",getResources().getString(R.string.target_angle));
                        xls_title.put("field_03",getResources().getString(R.string.actual_torque));
                        xls_title.put("field_04",getResources().getString(R.string.actual_angle));
                        xls_title.put("field_05",getResources().getString(R.string.qc));
                        xls_title.put("field_06",getResources().getString(R.string.model));
                        xls_title.put("field_07",getResources().getString(R.string.serial_number));
                        xls_title.put("field_08",getResources().getString(R.string.torque_condition));
                        xls_title.put("field_09",getResources().getString(R.string.angle_condition));
                        xls_title.put("field_10",getResources().getString(R.string.torque_precision));
                        xls_title.put("field_11",getResources().getString(R.string.angle_precision));
                        xls_title.put("field_12",getResources().getString(R.string.control_mode));
                        xls_title.put("field_13",getResources().getString(R.string.user_id));
                        xls_title.put("field_14","");
                        xls_title.put("field_15","");
                        xls_title.put("field_16","");
                        xls_title.put("field_17","");
                        xls_title.put("field_18","");
                        xls_title.put("field_19","");
                        xls_title.put("field_20","");

                        sqliteToExcel.setPrettyNameMapping(xls_title);
                        break;
                    case "clamping_force_work_record":
                        // Clamping force has no export. The toast ends the press with no file
                        // written, after the staging table was already emptied above.
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_records_can_be_exported),Toast.LENGTH_LONG).show();
                        return;
                    case "working_combination_work_record":

                        dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(getApplicationContext());
                        if(cb_all_date.isChecked() == true){
                            cursor = dbWorkingCombinationWorkRecord.getAll();
                        }else{
                            cursor = dbWorkingCombinationWorkRecord.getDataBySQL(" date='"+date_sql+"' ");
                        }
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {

                            // Working combination copies 26 columns after date and time, the
                            // widest layout, leaving only four padding strings.
                            dbExportWorkRecord.insert(
                                    cursor.getString(cursor.getColumnIndex("date")),
                                    cursor.getString(cursor.getColumnIndex("time")),
                                    cursor.getString(cursor.getColumnIndex("wc_id")),
                                    cursor.getString(cursor.getColumnIndex("work_station")),
                                    cursor.getString(cursor.getColumnIndex("category")),
                                    cursor.getString(cursor.getColumnIndex("target_torque")),
                                    cursor.getString(cursor.getColumnIndex("target_angle")),
                                    cursor.getString(cursor.getColumnIndex("actual_torque")),
                                    cursor.getString(cursor.getColumnIndex("actual_angle")),
                                    cursor.getString(cursor.getColumnIndex("angle_torque")),
                                    cursor.getString(cursor.getColumnIndex("let_go_angle")),
                                    cursor.getString(cursor.getColumnIndex("let_go_torque")),
                                    cursor.getString(cursor.getColumnIndex("pulse")),
                                    cursor.getString(cursor.getColumnIndex("maximum_torque_time")),
                                    cursor.getString(cursor.getColumnIndex("qc_status")),
                                    cursor.getString(cursor.getColumnIndex("model")),
                                    cursor.getString(cursor.getColumnIndex("serial")),
                                    cursor.getString(cursor.getColumnIndex("group_no")),
                                    cursor.getString(cursor.getColumnIndex("slope")),
                                    cursor.getString(cursor.getColumnIndex("torque_condition")),
                                    cursor.getString(cursor.getColumnIndex("angle_condition")),
                                    cursor.getString(cursor.getColumnIndex("torque_precision")),
                                    cursor.getString(cursor.getColumnIndex("angle_precision")),
                                    cursor.getString(cursor.getColumnIndex("time_condition")),
                                    cursor.getString(cursor.getColumnIndex("time_precision")),
                                    cursor.getString(cursor.getColumnIndex("control_mode")),
                                    cursor.getString(cursor.getColumnIndex("type")),
                                    cursor.getString(cursor.getColumnIndex("user_id")),
                                    "",
                                    "",
                                    "",
                                    ""
                            );
                            cursor.moveToNext();
                        }

                        xls_title.put("date",getResources().getString(R.string.date));
                        xls_title.put("time",getResources().getString(R.string.time));
                        // The first two labels are raw column names rather than string resources,
                        // so they stay the same in every language.
                        xls_title.put("field_01","wc_id");
                        xls_title.put("field_02","work_station");
                        xls_title.put("field_03",getResources().getString(R.string.category));
                        xls_title.put("field_04",getResources().getString(R.string.target_torque));
                        xls_title.put("field_05",getResources().getString(R.string.target_angle));
                        xls_title.put("field_06",getResources().getString(R.string.actual_torque));
                        xls_title.put("field_07",getResources().getString(R.string.actual_angle));
                        xls_title.put("field_08",getResources().getString(R.string.torque_at_angle));
                        xls_title.put("field_09",getResources().getString(R.string.let_go_angle));
                        xls_title.put("field_10",getResources().getString(R.string.let_go_torque));
                        xls_title.put("field_11",getResources().getString(R.string.pulse_number));
                        xls_title.put("field_12",getResources().getString(R.string.maximum_torque_time));
                        xls_title.put("field_13",getResources().getString(R.string.qc));
                        xls_title.put("field_14",getResources().getString(R.string.model));
                        xls_title.put("field_15",getResources().getString(R.string.serial_number));
                        xls_title.put("field_16",getResources().getString(R.string.group));
                        xls_title.put("field_17",getResources().getString(R.string.slope));
                        xls_title.put("field_18",getResources().getString(R.string.torque_condition));
                        xls_title.put("field_19",getResources().getString(R.string.angle_condition));
                        xls_title.put("field_20",getResources().getString(R.string.torque_precision));
                        xls_title.put("field_21",getResources().getString(R.string.angle_precision));
                        xls_title.put("field_22",getResources().getString(R.string.time_condition));
                        xls_title.put("field_23",getResources().getString(R.string.time_precision));
                        xls_title.put("field_24",getResources().getString(R.string.control_mode));
                        xls_title.put("field_25",getResources().getString(R.string.detection_types));
                        xls_title.put("field_26",getResources().getString(R.string.user));
                        // Only this case sets keys up to field_30, covering all 30 positions after
                        // date and time.
                        xls_title.put("field_27","");
                        xls_title.put("field_28","");
                        xls_title.put("field_29","");
                        xls_title.put("field_30","");

                        sqliteToExcel.setPrettyNameMapping(xls_title);
                        break;
                }

                // The staging table now holds every copied row, so the source cursor is closed
                // before the exporter reads the database.
                if (cursor != null) {
                    cursor.close();
                }

                // Writes the staging table export_work_record as WorkFileName plus .xls into
                // directory_path, using the header labels set above.
                sqliteToExcel.exportSingleTable("export_work_record",WorkFileName+".xls", new SQLiteToExcel.ExportListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onCompleted(String filePath) {
                        // The message builds the path from directory_path and WorkFileName rather
                        // than from the filePath argument.
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.export_completed)+" \n ["+directory_path+WorkFileName+".xls]",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(Exception e) {
                        // Every export failure is reported with the no_write_permission text
                        // followed by the exception message, whatever the cause.
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_write_permission)+e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
            }
        });




        // Runs after the screen is built. The request isn't awaited, and the confirm button is
        // live whether or not it is granted.
        checkPermission();


    }

    /**
     * Only the write permission decides whether to ask. When it is missing, every entry of
     * PERMISSIONS_STORAGE is requested under REQUEST_EXTERNAL_STORAGE.
     */
    private void checkPermission() {

        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(FileManagementActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE); //更新權限
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home or up tap to open or close the drawer; any other
        // item falls through to the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each matched item starts its screen and finishes this one, so going back from there does
        // not return here. An id that matches none of the checks does nothing.
        int id=item.getItemId();
        if(id==R.id.system_setting){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),SystemSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if(id==R.id.static_torque){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if(id==R.id.dynamic_torque){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if(id==R.id.torque_test){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if(id==R.id.torque_angle){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if(id==R.id.clamping_force){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    public void onBackPressed() {

    }
}
