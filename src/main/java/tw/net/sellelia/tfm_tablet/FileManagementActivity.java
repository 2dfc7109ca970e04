/*
 * Exports one chosen kind of work record from the app's SQLite database to an .xls spreadsheet
 * under the public Documents folder, and acts as one screen in a set of activities reached through
 * a navigation drawer. onCreate builds the drawer and custom action bar, makes the
 * storage-location and record-type check boxes behave as exclusive choices, and reads the torque
 * unit once into Unit. The confirm button's handler clears a shared export_work_record staging
 * table and copies the selected records into it, either all of them or only the calendar's day,
 * converting torque values and replacing IDs with names. It then sets localized headers for the
 * field_01 to field_30 columns and hands the table to SQLiteToExcel. The button stays disabled
 * from the click until the export reports completion or an error, or until a validation step
 * returns early.
 */
package tw.net.sellelia.tfm_tablet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import java.util.Map;

import static tw.net.sellelia.tfm_tablet.UnitConversion.Conversion;

/**
 * Implements the drawer's item listener itself, so navigation taps arrive in
 * onNavigationItemSelected below. Unit is read once per creation, while the exporter, output path
 * and record helpers are rebuilt on each confirm click.
 */
public class FileManagementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Drawer root from the layout; it is also handed to mToggle so the toggle can open and close
     * it.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Links the action bar home icon to the drawer; onOptionsItemSelected forwards menu items to
     * it first, so a tap on that icon opens or closes the drawer before any default handling.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Torque unit label read from row 1 of the unit table during onCreate; every export case
     * passes it as the target unit to Conversion and also writes it as a plain column value.
     */
    private String Unit = "";
    /**
     * Exporter bound to the TFM_TABLET.db database and the chosen directory; it is recreated on
     * each confirm click so it always uses the current directory_path.
     */
    SQLiteToExcel sqliteToExcel;
    /**
     * Kept as a field rather than a local because the export listener's onCompleted reads it after
     * onClick has returned; it is reset to empty at the start of every click so the empty check
     * can tell that no location was selected.
     */
    String directory_path = "";
    /**
     * Used only in onCreate to read the torque unit.
     */
    private DBUnitHelper dbUnit;
    /**
     * Looks up a user's name from the user_id stored on each record; it is created anew in each
     * export case.
     */
    private DBUserHelper dbUser;
    /**
     * Record-table helpers for the individual record types; each is instantiated only inside its
     * own switch case, so a field holds the instance from the latest export of that type.
     */
    private DBTorqueAngleWorkRecordHelper dbTorqueAngleWorkRecord;
    private DBWorkingCombinationWorkRecordHelper dbWorkingCombinationWorkRecord;
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationGroupHelper dbWorkingCombinationGroup;
    private DBStaticTorqueWorkRecordHelper dbStaticTorqueWorkRecord;
    private DBDynamicTorqueWorkRecordHelper dbDynamicTorqueWorkRecord;
    /**
     * Helper for the staging table export_work_record that SQLiteToExcel reads; it is emptied with
     * delete_all and refilled on every export, so the spreadsheet holds only the rows of the
     * current selection.
     */
    private DBExportWorkRecordHelper dbExportWorkRecord;
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;

    /**
     * Request code passed to requestPermissions, identifying this storage request in any result
     * callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Strings requested together when write access is missing; checkPermission tests only
     * WRITE_EXTERNAL_STORAGE before asking for the whole array.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission_group.STORAGE
    };

    /**
     * Builds the screen in a fixed order: login check, layout, drawer and action bar, storage and
     * record-type check boxes, unit lookup, confirm handler, and finally the permission request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判斷是否有登入
        if (((GlobalVariable)getApplicationContext()).User_ID().equals("")){
            // Starts MainActivity when the application's stored user ID is empty; nothing here
            // finishes this activity or returns, so the setup below still runs in that case.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        // Must come before every findViewById call, since those look up views inside this layout.
        setContentView(R.layout.activity_file_management);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The open and close strings describe the toggle's two states for accessibility;
        // registering the toggle as a drawer listener lets its icon follow the drawer as it
        // slides.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is the mask of options being changed: within custom, title,
        // home-as-up and show-home, custom and home-as-up are switched on while title and
        // show-home are switched off, so the custom view replaces the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // Inflates the common action bar layout, which holds the title text view and the home
        // image button fetched below.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Routes drawer item taps to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);

        // 取得客製化的標題容器
        View actionBarLayout = getSupportActionBar().getCustomView();
        // 取得標題容器內特定id的元件
        TextView tv_title = actionBarLayout.findViewById(R.id.action_bar_title);
        // Puts this screen's name into the shared action bar layout's title view.
        tv_title.setText(getResources().getString(R.string.file_management));

        // The home button has two actions: a long press opens MenuActivity and a short press opens
        // SystemSettingActivity; neither calls finish, so this screen stays on the back stack.
        final ImageButton ib_home = actionBarLayout.findViewById(R.id.ib_home);
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the short-click listener.
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        // 儲存位置
        CheckBox cb_internal_storage = findViewById(R.id.cb_internal_storage);
        // The two storage boxes act as exclusive options: checking one clears the other. Clearing
        // fires the other box's listener, but that listener acts only when its own box is checked,
        // so the calls do not bounce back and forth. Unchecking a box leaves neither selected,
        // which the confirm handler reports to the user.
        CheckBox cb_external_storage = findViewById(R.id.cb_external_storage);
        cb_internal_storage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb_internal_storage.isChecked()) {
                    cb_external_storage.setChecked(false);
                }
            }
        });
        cb_external_storage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb_external_storage.isChecked()) {
                    cb_internal_storage.setChecked(false);
                }
            }
        });
        //檢查外接儲存裝置
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When external storage is not mounted the external box is greyed out so it cannot be
            // chosen.
            cb_external_storage.setEnabled(false);
        }
        //單位
        dbUnit = new DBUnitHelper(this);
        // The unit table is read at ID 1; the cursor is assumed to hold that row, since
        // moveToFirst's result is not checked before getString.
        Cursor c = dbUnit.getDataByID(1);
        c.moveToFirst();
        // torque_unit holds the label used as the target of every Conversion call and as the unit
        // column in the exported sheet.
        Unit = c.getString(c.getColumnIndex("torque_unit"));
        // Closed right after reading so the unit row is not held open for the activity's lifetime.
        c.close();
        // 工作紀錄
        CheckBox cb_static_torque = findViewById(R.id.cb_static_torque);
        // Six record-type boxes; the listeners below give them the same one-at-a-time behaviour as
        // the storage pair, with no selection also possible.
        CheckBox cb_dynamic_torque = findViewById(R.id.cb_dynamic_torque);
        CheckBox cb_torque_test = findViewById(R.id.cb_torque_test);
        CheckBox cb_torque_angle = findViewById(R.id.cb_torque_angle);
        CheckBox cb_clamping_force = findViewById(R.id.cb_clamping_force);
        CheckBox cb_working_combination = findViewById(R.id.cb_working_combination);
        // Each listener clears the five other boxes only when its own box becomes checked; the
        // nested listeners then see an unchecked box and do nothing, so one tap causes at most one
        // round of clearing.
        cb_static_torque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb_static_torque.isChecked()) {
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
                if (cb_dynamic_torque.isChecked()) {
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
                if (cb_torque_test.isChecked()) {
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
                if (cb_torque_angle.isChecked()) {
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
                if (cb_clamping_force.isChecked()) {
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_working_combination.setChecked(false);
                }
            }
        });
        // Last box in the set; adding a seventh record type means adding it to all six clearing
        // lists, giving it a listener like these, and adding a matching branch and switch case in
        // the confirm handler.
        cb_working_combination.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb_working_combination.isChecked()) {
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_clamping_force.setChecked(false);
                }
            }
        });



        // 確認鍵
        cb_external_storage.setEnabled(false);
        // The external box was disabled just above without a condition, so internal storage is
        // pre-checked here to give the confirm handler a location by default.
        cb_internal_storage.setChecked(true);
        final Button btn_confirm = findViewById(R.id.btn_confirm);
        // Validates the selections, prepares the staging table and exporter, then starts the
        // export; every early return first re-enables the button.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     // 資料儲存到公用 Documents 資料夾
                // Disabled at once so repeated taps cannot start overlapping exports while the
                // staging table is being rebuilt.
                btn_confirm.setEnabled(false);  //鎖定

                // Both storage choices resolve to a tfm subfolder of this shared Documents
                // directory.
                File storage_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                // Reset so a path left from an earlier click cannot satisfy the empty check below.
                directory_path = "";
                if (cb_internal_storage.isChecked()) {
                    directory_path = storage_path.toString() + "/tfm/";
                }
                // If both boxes were checked the later assignment would win; the exclusivity
                // listeners keep at most one of them checked.
                if (cb_external_storage.isChecked()) {
                    directory_path = storage_path.toString() + "/tfm/"; //FIXME:外連儲存資料夾路徑
                }
                // An empty path means neither storage box is checked: the user is prompted to pick
                // one and the button is unlocked again.
                if(directory_path.equals("")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_storage_location), Toast.LENGTH_LONG).show();
                    btn_confirm.setEnabled(true);
                    return;
                }

                File file = new File(directory_path);
                if(!file.exists()){
                    // Creates the tfm folder and any missing parents on first use; the exporter
                    // writes into this directory.
                    file.mkdirs();
                }

                // Holds the record type and doubles as the switch key and the output file name
                // prefix, so these strings must match the case labels below exactly.
                String WorkRecord = "";
                if (cb_static_torque.isChecked()){
                    WorkRecord = "static_torque_work_record";
                }
                if (cb_dynamic_torque.isChecked()){
                    WorkRecord = "dynamic_torque_work_record";
                }
                if (cb_torque_test.isChecked()){
                    WorkRecord = "torque_test_work_record";
                }
                if (cb_torque_angle.isChecked()){
                    WorkRecord = "torque_angle_work_record";
                }
                if (cb_clamping_force.isChecked()){
                    WorkRecord = "clamping_force_work_record";
                }
                if (cb_working_combination.isChecked()){
                    WorkRecord = "working_combination_work_record";
                }
                // No record-type box is checked: show a prompt and unlock the button before
                // leaving.
                if(WorkRecord.equals("")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_work_record), Toast.LENGTH_LONG).show();
                    btn_confirm.setEnabled(true);
                    return;
                }
                dbExportWorkRecord = new DBExportWorkRecordHelper(getApplicationContext());
                // The staging table is cleared before any record is copied, so rows from an
                // earlier export never reach this file.
                dbExportWorkRecord.delete_all();
                String Date = "";
                // 選擇全部日期
                final CheckBox cb_all_date = findViewById(R.id.cb_all_date);

                // The android.icu formatter renders the calendar day as a four-digit year,
                // two-digit month and two-digit day separated by slashes; that text is what gets
                // compared with each record's date column when one day is exported.
                SimpleDateFormat simpleDateFormatt = new SimpleDateFormat("yyyy/MM/dd");
                CalendarView calendar = (CalendarView) findViewById(R.id.cv_date);

                // CalendarView.getDate returns the selected day as epoch milliseconds, so Date
                // becomes that day's text even when all dates are chosen, in which case it goes
                // unused.
                Date = simpleDateFormatt.format(calendar.getDate());
                SimpleDateFormat simpleDateFormat_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat simpleDateFormat_HHmmss = new SimpleDateFormat("HHmmss");
                // Date here names the java.util.Date type even though a local String called Date
                // is in scope, because Java resolves type names separately from variable names;
                // this value is the current time and is used only for the file name.
                Date date = new Date(System.currentTimeMillis());
                // The name is the record type, an underscore, then date and time run together as
                // fourteen digits in yyyyMMddHHmmss form, for example static_torque_work_record_
                // followed by those digits; the .xls extension is added at export.
                String WorkFileName = WorkRecord + "_" + simpleDateFormat_yyyyMMdd.format(date) + simpleDateFormat_HHmmss.format(date);

                // Maps staging-table column names to localized header text; each exporting case
                // fills date, time and all thirty field columns.
                Map<String,String> columnMap = new HashMap<>();
                //registerDatabase
                sqliteToExcel = new SQLiteToExcel(getApplicationContext(), "TFM_TABLET.db", directory_path); //FIXME:資料庫路徑
                // The exporter has just been created for TFM_TABLET.db with directory_path as its
                // output folder; each case below fills the staging table for its record type and
                // installs its header mapping, except clamping force, which returns without
                // exporting.
                switch (WorkRecord) {
                    case "static_torque_work_record":
                        dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(getApplicationContext());
                        dbUser = new DBUserHelper(getApplicationContext());
                        Cursor cursor_sttwr_info;
                        // The all-dates box takes every row; otherwise only rows whose date text
                        // equals the calendar day are read.
                        if (cb_all_date.isChecked()){
                            cursor_sttwr_info = dbStaticTorqueWorkRecord.getAll();
                        }else{
                            // The filter is a WHERE fragment built from the formatted day, so a
                            // record matches only if its stored date text uses the same
                            // slash-separated form.
                            cursor_sttwr_info = dbStaticTorqueWorkRecord.getDataBySQL(" date='" + Date + "' ");
                        }
                        // On an empty cursor moveToFirst leaves it past the last row, so the loop
                        // body is skipped and the staging table stays empty for this export.
                        cursor_sttwr_info.moveToFirst();
                        while (cursor_sttwr_info.isAfterLast() == false) {
                            String user_name = "";
                            // user_id is read as text and parsed to an int for the lookup; text
                            // that is not an integer throws NumberFormatException out of the click
                            // handler.
                            Cursor cursor_user = dbUser.getDataByID(Integer.parseInt(cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("user_id"))));
                            // A user ID with no matching row leaves user_name empty instead of
                            // failing.
                            if(cursor_user.getCount()!=0){
                                cursor_user.moveToFirst();
                                user_name = cursor_user.getString(cursor_user.getColumnIndex("name"));
                            }
                            cursor_user.close();
                            // After date and time this call passes thirty more values: nine real
                            // ones followed by twenty-one blanks, in the order of the field_01 to
                            // field_09 headers set below. Target and actual torque pass through
                            // Conversion from Nm to Unit.
                            dbExportWorkRecord.insert(
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("date")),
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("time")),
                                    Conversion("Nm", Unit, cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("target_torque"))),
                                    Conversion("Nm", Unit, cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("actual_torque"))),
                                    Unit,
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("qc_status")),
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("model")),
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("serial")),
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("condition")),
                                    cursor_sttwr_info.getString(cursor_sttwr_info.getColumnIndex("precision")),
                                    user_name,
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
                            // Advance before the next isAfterLast test; the user cursor for this
                            // row is already closed.
                            cursor_sttwr_info.moveToNext();
                        }
                        cursor_sttwr_info.close();
                        // Date and time keep their own column names in every case; only the
                        // meaning of the field_NN columns varies by record type.
                        columnMap.put("date", getResources().getString(R.string.date));
                        columnMap.put("time", getResources().getString(R.string.time));
                        // %02d pads to two digits, so 1 gives the key field_01 while 10 gives
                        // field_10, matching the staging column names.
                        columnMap.put("field_" + (String.format("%02d", 1)), getResources().getString(R.string.target_torque));
                        columnMap.put("field_" + (String.format("%02d", 2)), getResources().getString(R.string.actual_torque));
                        columnMap.put("field_" + (String.format("%02d", 3)), getResources().getString(R.string.unit));
                        columnMap.put("field_" + (String.format("%02d", 4)), getResources().getString(R.string.qc));
                        columnMap.put("field_" + (String.format("%02d", 5)), getResources().getString(R.string.model));
                        columnMap.put("field_" + (String.format("%02d", 6)), getResources().getString(R.string.serial_number));
                        columnMap.put("field_" + (String.format("%02d", 7)), getResources().getString(R.string.condition));
                        columnMap.put("field_" + (String.format("%02d", 8)), getResources().getString(R.string.precision));
                        columnMap.put("field_" + (String.format("%02d", 9)), getResources().getString(R.string.user));
                        // Columns 10 to 30 receive empty headers, so the unused staging columns
                        // appear untitled in the sheet.
                        for (int i = 10; i <= 30; i++) {
                            columnMap.put("field_" + (String.format("%02d", i)), "");
                        }

                        // Applied before exportSingleTable runs, so the sheet uses these headers
                        // instead of the raw column names.
                        sqliteToExcel.setPrettyNameMapping(columnMap);
                        break;
                    case "dynamic_torque_work_record":
                        // Dynamic records add pulse count, maximum torque time, group number and
                        // slope, so thirteen real values precede seventeen blanks.
                        dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(getApplicationContext());
                        dbUser = new DBUserHelper(getApplicationContext());
                        Cursor cursor_dttwr_info;
                        if (cb_all_date.isChecked()){
                            cursor_dttwr_info = dbDynamicTorqueWorkRecord.getAll();
                        }else{
                            cursor_dttwr_info = dbDynamicTorqueWorkRecord.getDataBySQL("date='"+ Date + "'");
                        }
                        cursor_dttwr_info.moveToFirst();
                        while (cursor_dttwr_info.isAfterLast() == false) {
                            String user_name = "";
                            Cursor cursor_user = dbUser.getDataByID(Integer.parseInt(cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("user_id"))));
                            if(cursor_user.getCount()!=0){
                                cursor_user.moveToFirst();
                                user_name = cursor_user.getString(cursor_user.getColumnIndex("name"));
                            }
                            cursor_user.close();
                            // Pulse and maximum torque time sit between the torques and the unit,
                            // shifting the unit to field_05; the headers set below follow the same
                            // positions.
                            dbExportWorkRecord.insert(
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("date")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("time")),
                                    Conversion("Nm", Unit, cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("target_torque"))),
                                    Conversion("Nm", Unit, cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("actual_torque"))),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("pulse")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("maximum_torque_time")),
                                    Unit,
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("qc_status")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("model")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("serial")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("group_no")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("slope")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("condition")),
                                    cursor_dttwr_info.getString(cursor_dttwr_info.getColumnIndex("precision")),
                                    user_name,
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
                            cursor_dttwr_info.moveToNext();
                        }
                        cursor_dttwr_info.close();
                        columnMap.put("date", getResources().getString(R.string.date));
                        columnMap.put("time", getResources().getString(R.string.time));
                        columnMap.put("field_" + (String.format("%02d", 1)), getResources().getString(R.string.target_torque));
                        columnMap.put("field_" + (String.format("%02d", 2)), getResources().getString(R.string.actual_torque));
                        columnMap.put("field_" + (String.format("%02d", 3)), getResources().getString(R.string.pulse_number));
                        columnMap.put("field_" + (String.format("%02d", 4)), getResources().getString(R.string.maximum_torque_time));
                        columnMap.put("field_" + (String.format("%02d", 5)), getResources().getString(R.string.unit));
                        columnMap.put("field_" + (String.format("%02d", 6)), getResources().getString(R.string.qc));
                        columnMap.put("field_" + (String.format("%02d", 7)), getResources().getString(R.string.model));
                        columnMap.put("field_" + (String.format("%02d", 8)), getResources().getString(R.string.serial_number));
                        columnMap.put("field_" + (String.format("%02d", 9)), getResources().getString(R.string.group));
                        columnMap.put("field_" + (String.format("%02d", 10)), getResources().getString(R.string.slope));
                        columnMap.put("field_" + (String.format("%02d", 11)), getResources().getString(R.string.condition));
                        columnMap.put("field_" + (String.format("%02d", 12)), getResources().getString(R.string.precision));
                        columnMap.put("field_" + (String.format("%02d", 13)), getResources().getString(R.string.user));
                        // Fields 14 to 30 are blank for this record type.
                        for (int i = 14; i <= 30; i++) {
                            columnMap.put("field_" + (String.format("%02d", i)), "");
                        }
                        sqliteToExcel.setPrettyNameMapping(columnMap);
                        break;
                    case "torque_test_work_record":
                        // Torque test rows carry angle data and a let-go angle and torque pair;
                        // twelve real values precede eighteen blanks.
                        dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(getApplicationContext());
                        dbUser = new DBUserHelper(getApplicationContext());
                        Cursor cursor_tttwr_info;
                        if (cb_all_date.isChecked()){
                            cursor_tttwr_info = dbTorqueTestWorkRecord.getAll();
                        }else{
                            cursor_tttwr_info = dbTorqueTestWorkRecord.getDataBySQL("date='"+ Date + "'");
                        }
                        cursor_tttwr_info.moveToFirst();
                        while (cursor_tttwr_info.isAfterLast() == false) {
                            String user_name = "";
                            Cursor cursor_user = dbUser.getDataByID(Integer.parseInt(cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("user_id"))));
                            if(cursor_user.getCount()!=0){
                                cursor_user.moveToFirst();
                                user_name = cursor_user.getString(cursor_user.getColumnIndex("name"));
                            }
                            cursor_user.close();

                            // 原始值扣除 32768 偏移後除以 10
                            double let_go_angle = (Double.parseDouble(cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("let_go_angle"))) - 32768) / 10.0;

                            // let_go_angle was computed just above: a raw value of 33218 gives
                            // (33218 - 32768) / 10.0 = 45.0 and 32668 gives -10.0, written as text
                            // by Double.toString; a non-numeric value throws
                            // NumberFormatException. Three torque values pass through Conversion,
                            // while target_angle is copied as stored.
                            dbExportWorkRecord.insert(
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("date")),
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("time")),
                                    Conversion("Nm", Unit, cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("target_torque"))),
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("target_angle")),
                                    Conversion("Nm", Unit, cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("angle_torque"))),
                                    Double.toString(let_go_angle),
                                    Conversion("Nm", Unit, cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("let_go_torque"))),
                                    Unit,
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("qc_status")),
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("model")),
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("serial")),
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("condition")),
                                    cursor_tttwr_info.getString(cursor_tttwr_info.getColumnIndex("precision")),
                                    user_name,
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
                            cursor_tttwr_info.moveToNext();
                        }
                        cursor_tttwr_info.close();
                        columnMap.put("date", getResources().getString(R.string.date));
                        columnMap.put("time", getResources().getString(R.string.time));
                        columnMap.put("field_" + (String.format("%02d", 1)), getResources().getString(R.string.target_torque));
                        columnMap.put("field_" + (String.format("%02d", 2)), getResources().getString(R.string.target_angle));
                        columnMap.put("field_" + (String.format("%02d", 3)), getResources().getString(R.string.torque_at_angle));
                        columnMap.put("field_" + (String.format("%02d", 4)), getResources().getString(R.string.let_go_angle));
                        columnMap.put("field_" + (String.format("%02d", 5)), getResources().getString(R.string.let_go_torque));
                        columnMap.put("field_" + (String.format("%02d", 6)), getResources().getString(R.string.unit));
                        columnMap.put("field_" + (String.format("%02d", 7)), getResources().getString(R.string.qc));
                        columnMap.put("field_" + (String.format("%02d", 8)), getResources().getString(R.string.model));
                        columnMap.put("field_" + (String.format("%02d", 9)), getResources().getString(R.string.serial_number));
                        columnMap.put("field_" + (String.format("%02d", 10)), getResources().getString(R.string.torque_condition));
                        columnMap.put("field_" + (String.format("%02d", 11)), getResources().getString(R.string.angle_condition));
                        columnMap.put("field_" + (String.format("%02d", 12)), getResources().getString(R.string.user));
                        // Fields 13 to 30 are blank for torque test exports.
                        for (int i = 13; i <= 30; i++) {
                            columnMap.put("field_" + (String.format("%02d", i)), "");
                        }
                        sqliteToExcel.setPrettyNameMapping(columnMap);
                        break;
                    case "torque_angle_work_record":
                        // Torque-angle rows keep separate torque and angle conditions and
                        // precisions plus a control mode, giving fourteen real values and sixteen
                        // blanks.
                        dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(getApplicationContext());
                        dbUser = new DBUserHelper(getApplicationContext());
                        Cursor cursor_tawr_info ;
                        if (cb_all_date.isChecked()){
                            cursor_tawr_info = dbTorqueAngleWorkRecord.getAll();
                        }else{
                            cursor_tawr_info = dbTorqueAngleWorkRecord.getDataBySQL("date='"+ Date + "'");
                        }
                        cursor_tawr_info.moveToFirst();
                        while (cursor_tawr_info.isAfterLast() == false) {
                            String user_name = "";
                            Cursor cursor_user = dbUser.getDataByID(Integer.parseInt(cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("user_id"))));
                            if(cursor_user.getCount()!=0){
                                cursor_user.moveToFirst();
                                user_name = cursor_user.getString(cursor_user.getColumnIndex("name"));
                            }
                            cursor_user.close();
                            // Only the two torque values are converted; target and actual angles
                            // are copied unchanged.
                            dbExportWorkRecord.insert(
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("date")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("time")),
                                    Conversion("Nm", Unit, cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("target_torque"))),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("target_angle")),
                                    Conversion("Nm", Unit, cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("actual_torque"))),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("actual_angle")),
                                    Unit,
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("qc_status")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("model")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("serial")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("torque_condition")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("angle_condition")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("torque_precision")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("angle_precision")),
                                    cursor_tawr_info.getString(cursor_tawr_info.getColumnIndex("control_mode")),
                                    user_name,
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
                            cursor_tawr_info.moveToNext();
                        }
                        cursor_tawr_info.close();
                        columnMap.put("date", getResources().getString(R.string.date));
                        columnMap.put("time", getResources().getString(R.string.time));
                        columnMap.put("field_" + (String.format("%02d", 1)), getResources().getString(R.string.target_torque));
                        columnMap.put("field_" + (String.format("%02d", 2)), getResources().getString(R.string.target_angle));
                        columnMap.put("field_" + (String.format("%02d", 3)), getResources().getString(R.string.actual_torque));
                        columnMap.put("field_" + (String.format("%02d", 4)), getResources().getString(R.string.actual_angle));
                        columnMap.put("field_" + (String.format("%02d", 5)), getResources().getString(R.string.unit));
                        columnMap.put("field_" + (String.format("%02d", 6)), getResources().getString(R.string.qc));
                        columnMap.put("field_" + (String.format("%02d", 7)), getResources().getString(R.string.model));
                        columnMap.put("field_" + (String.format("%02d", 8)), getResources().getString(R.string.serial_number));
                        columnMap.put("field_" + (String.format("%02d", 9)), getResources().getString(R.string.torque_condition));
                        columnMap.put("field_" + (String.format("%02d", 10)), getResources().getString(R.string.angle_condition));
                        columnMap.put("field_" + (String.format("%02d", 11)), getResources().getString(R.string.torque_precision));
                        columnMap.put("field_" + (String.format("%02d", 12)), getResources().getString(R.string.angle_precision));
                        columnMap.put("field_" + (String.format("%02d", 13)), getResources().getString(R.string.control_mode));
                        columnMap.put("field_" + (String.format("%02d", 14)), getResources().getString(R.string.user));
                        // Fields 15 to 30 are blank here.
                        for (int i = 15; i <= 30; i++) {
                            columnMap.put("field_" + (String.format("%02d", i)), "");
                        }
                        sqliteToExcel.setPrettyNameMapping(columnMap);
                        break;
                    case "clamping_force_work_record":
                        // Clamping force has no export mapping: a message is shown, the button is
                        // unlocked and the handler returns before exportSingleTable, leaving the
                        // just-cleared staging table empty.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_records_can_be_exported), Toast.LENGTH_LONG).show();
                        btn_confirm.setEnabled(true);
                        return;
                    case "working_combination_work_record":
                        // Working-combination rows need three lookups per row, for the user, group
                        // and combination names, so four helpers are created here.
                        dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(getApplicationContext());
                        dbUser = new DBUserHelper(getApplicationContext());
                        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                        dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(getApplicationContext());
                        Cursor cursor_wcwr_info;
                        if (cb_all_date.isChecked()){
                            cursor_wcwr_info = dbWorkingCombinationWorkRecord.getAll();
                        }else{
                            cursor_wcwr_info = dbWorkingCombinationWorkRecord.getDataBySQL(" date='" + Date + "' ");
                        }
                        cursor_wcwr_info.moveToFirst();
                        while (cursor_wcwr_info.isAfterLast() == false) {
                            // Torque columns may hold empty text for this record type; those stay
                            // empty rather than being passed to Conversion, while non-empty values
                            // are converted from Nm to Unit.
                            String target_torque = "";
                            if(!cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("target_torque")).equals("")) {
                                target_torque = Conversion("Nm", Unit, cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("target_torque")));
                            }
                            String actual_torque = "";
                            if(!cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("actual_torque")).equals("")) {
                                actual_torque = Conversion("Nm", Unit, cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("actual_torque")));
                            }
                            String angle_torque = "";
                            if(!cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("angle_torque")).equals("")) {
                                angle_torque = Conversion("Nm", Unit, cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("angle_torque")));
                            }
                            String let_go_torque = "";
                            if(!cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("let_go_torque")).equals("")) {
                                let_go_torque = Conversion("Nm", Unit, cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("let_go_torque")));
                            }
                            // Debug log of each raw user_id before it is parsed.
                            Log.d("UserID", "onClick: "+cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("user_id")));
                            String user_name = "";
                            Cursor cursor_user = dbUser.getDataByID(Integer.parseInt(cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("user_id"))));
                            if(cursor_user.getCount()!=0){
                                cursor_user.moveToFirst();
                                user_name = cursor_user.getString(cursor_user.getColumnIndex("name"));
                            }
                            cursor_user.close();
                            String group_name = "";
                            // wcg_id resolves to the group name and wc_id below resolves to the
                            // combination name; a missing row leaves the name empty, as with
                            // users.
                            Cursor cursor_group = dbWorkingCombinationGroup.getDataByID(Integer.parseInt(cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("wcg_id"))));
                            if(cursor_group.getCount()!=0){
                                cursor_group.moveToFirst();
                                group_name = cursor_group.getString(cursor_group.getColumnIndex("name"));
                            }
                            cursor_group.close();
                            String wc_name = "";
                            Cursor cursor_wc = dbWorkingCombination.getDataByID(Integer.parseInt(cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("wc_id"))));
                            if(cursor_wc.getCount()!=0){
                                cursor_wc.moveToFirst();
                                wc_name = cursor_wc.getString(cursor_wc.getColumnIndex("name"));
                            }
                            cursor_wc.close();
                            // Twenty-eight real values fill almost the whole field range, leaving
                            // two blanks; this order defines field_01 to field_28 and must match
                            // the headers set below.
                            dbExportWorkRecord.insert(
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("date")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("time")),
                                    group_name,
                                    wc_name,
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("work_station")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("category")),
                                    target_torque,
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("target_angle")),
                                    actual_torque,
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("actual_angle")),
                                    angle_torque,
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("let_go_angle")),
                                    let_go_torque,
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("pulse")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("maximum_torque_time")),
                                    Unit,
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("qc_status")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("model")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("serial")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("group_no")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("slope")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("torque_condition")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("angle_condition")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("torque_precision")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("angle_precision")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("time_condition")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("time_precision")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("control_mode")),
                                    cursor_wcwr_info.getString(cursor_wcwr_info.getColumnIndex("type")),
                                    user_name,
                                    "",
                                    ""
                            );
                            cursor_wcwr_info.moveToNext();
                        }
                        cursor_wcwr_info.close();
                        columnMap.put("date", getResources().getString(R.string.date));
                        columnMap.put("time", getResources().getString(R.string.time));
                        columnMap.put("field_" + (String.format("%02d", 1)), getResources().getString(R.string.working_combination_group));
                        columnMap.put("field_" + (String.format("%02d", 2)), getResources().getString(R.string.working_combination));
                        columnMap.put("field_" + (String.format("%02d", 3)), getResources().getString(R.string.work_station));
                        columnMap.put("field_" + (String.format("%02d", 4)), getResources().getString(R.string.category));
                        columnMap.put("field_" + (String.format("%02d", 5)), getResources().getString(R.string.target_torque));
                        columnMap.put("field_" + (String.format("%02d", 6)), getResources().getString(R.string.target_angle));
                        columnMap.put("field_" + (String.format("%02d", 7)), getResources().getString(R.string.actual_torque));
                        columnMap.put("field_" + (String.format("%02d", 8)), getResources().getString(R.string.actual_angle));
                        columnMap.put("field_" + (String.format("%02d", 9)), getResources().getString(R.string.torque_at_angle));
                        columnMap.put("field_" + (String.format("%02d", 10)), getResources().getString(R.string.let_go_angle));
                        columnMap.put("field_" + (String.format("%02d", 11)), getResources().getString(R.string.let_go_torque));
                        columnMap.put("field_" + (String.format("%02d", 12)), getResources().getString(R.string.pulse_number));
                        columnMap.put("field_" + (String.format("%02d", 13)), getResources().getString(R.string.maximum_torque_time));
                        columnMap.put("field_" + (String.format("%02d", 14)), getResources().getString(R.string.unit));
                        columnMap.put("field_" + (String.format("%02d", 15)), getResources().getString(R.string.qc));
                        columnMap.put("field_" + (String.format("%02d", 16)), getResources().getString(R.string.model));
                        columnMap.put("field_" + (String.format("%02d", 17)), getResources().getString(R.string.serial_number));
                        columnMap.put("field_" + (String.format("%02d", 18)), getResources().getString(R.string.group));
                        columnMap.put("field_" + (String.format("%02d", 19)), getResources().getString(R.string.slope));
                        columnMap.put("field_" + (String.format("%02d", 20)), getResources().getString(R.string.torque_condition));
                        columnMap.put("field_" + (String.format("%02d", 21)), getResources().getString(R.string.angle_condition));
                        columnMap.put("field_" + (String.format("%02d", 22)), getResources().getString(R.string.torque_precision));
                        columnMap.put("field_" + (String.format("%02d", 23)), getResources().getString(R.string.angle_precision));
                        columnMap.put("field_" + (String.format("%02d", 24)), getResources().getString(R.string.time_condition));
                        columnMap.put("field_" + (String.format("%02d", 25)), getResources().getString(R.string.time_precision));
                        columnMap.put("field_" + (String.format("%02d", 26)), getResources().getString(R.string.control_mode));
                        columnMap.put("field_" + (String.format("%02d", 27)), getResources().getString(R.string.detection_types));
                        columnMap.put("field_" + (String.format("%02d", 28)), getResources().getString(R.string.user));
                        // Only fields 29 and 30 are unused for this type.
                        for (int i = 29; i <= 30; i++) {
                            columnMap.put("field_" + (String.format("%02d", i)), "");
                        }
                        sqliteToExcel.setPrettyNameMapping(columnMap);
                        break;
                }
                //export Table
                sqliteToExcel.exportSingleTable("export_work_record", WorkFileName +".xls", new SQLiteToExcel.ExportListener() {
                    // exportSingleTable writes the export_work_record table to WorkFileName plus
                    // .xls under directory_path and reports through these callbacks; onStart
                    // disables the button again, and only onCompleted or onError unlock it.
                    @Override
                    public void onStart() {
                        btn_confirm.setEnabled(false);
                    }

                    @Override
                    public void onCompleted(String filePath) {
                        // The toast shows the path rebuilt from directory_path and WorkFileName
                        // rather than the filePath argument.
                        btn_confirm.setEnabled(true);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.export_completed) + " \n [" + directory_path + WorkFileName +".xls]", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Any export failure is reported with the no-write-permission text
                        // followed by the exception message.
                        btn_confirm.setEnabled(true);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_write_permission)  + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // The permission check runs last, after all views and listeners exist.
        checkPermission();
    }

    /**
     * Asks for the storage permissions only when write access is not already granted; the prompt
     * is asynchronous, so onCreate finishes without waiting for the user's answer.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toggle consumes the home icon tap to open or close the drawer; any other item falls
        // through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each recognised item starts its activity and finishes this one; an unrecognised ID does
     * nothing.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        if (id == R.id.system_setting) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SystemSettingActivity.class);
            startActivity(intent);
            // finish removes this screen from the back stack, so moving through the drawer does
            // not stack up copies of it.
            finish();
        }
        if (id == R.id.static_torque) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }
    /**
     * Overriding without calling super means the back key neither finishes this activity nor
     * returns to the previous one; leaving goes through the drawer or the home button.
     */
    @Override
    /*禁用後退鍵*/
    public void onBackPressed() {

    }
}
