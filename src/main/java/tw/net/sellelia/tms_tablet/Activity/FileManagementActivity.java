/*
 * Exports one kind of torque work record from the local database to an .xlsx spreadsheet in the
 * public Documents/tms folder, once a logged-in user is confirmed. onCreate sets up the drawer,
 * the custom action bar and six mutually exclusive record-type checkboxes, and the confirm button
 * then runs the whole export in one click handler. That handler first empties a scratch export
 * table. It then copies the chosen records into it, passing torque values through UnitConversion
 * and turning user ids into names, and builds an ordered header map of column keys. Apache POI
 * writes one header row, then one row per export-table row, and each data cell is looked up by its
 * header key, so header and data line up only while both use the same keys. The drawer menu opens
 * the other work screens and finishes this one.
 */
package tw.net.sellelia.tms_tablet.Activity;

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

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBExportWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationGroupHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationWorkRecordHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Activity behind the file management screen, and also the drawer's item listener, so the
 * navigation view hands menu taps straight to onNavigationItemSelected below. All export work runs
 * on the UI thread inside the confirm button's click handler.
 */
public class FileManagementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private DrawerLayout mDrawerLayout;
    /**
     * The toggle is created in onCreate and used again by onOptionsItemSelected, so that method
     * relies on onCreate having got past the login check.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Request code sent with the storage permission request in checkPermission.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Each record helper is created inside the export handler only when its record type is
     * exported, so it stays null until then, and every export of that type replaces it with a new
     * helper.
     */
    private DBStaticTorqueWorkRecordHelper dbStaticTorqueWorkRecord;
    private DBDynamicTorqueWorkRecordHelper dbDynamicTorqueWorkRecord;
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;
    private DBTorqueAngleWorkRecordHelper dbTorqueAngleWorkRecord;
    private DBWorkingCombinationWorkRecordHelper dbWorkingCombinationWorkRecord;
    private DBWorkingCombinationGroupHelper dbWorkingCombinationGroup;
    private DBWorkingCombinationHelper dbWorkingCombination;
    /**
     * Helper for the scratch export table that each export empties and refills before the sheet is
     * built from it; its column names have to match the keys put into titleMap.
     */
    private DBExportWorkRecordHelper dbExportWorkRecord;
    private DBUserHelper dbUser;
    private DBUnitHelper dbUnit;
    /**
     * Torque unit read in onCreate from the unit row with id 1; it is both the target unit handed
     * to UnitConversion and the text written into each exported unit column.
     */
    private String Unit = "";
    /**
     * Output folder path ending in a slash. It is a field set on a confirm click only when the
     * public Documents folder exists, so it keeps any earlier value across clicks.
     */
    String directory_path = "";

    /**
     * Sends the user back to MainActivity when no one is logged in. Otherwise it builds the
     * drawer, custom action bar and home button, loads the torque unit, wires the checkboxes and
     * the export button, and finally asks for storage permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable sg = ((GlobalVariable) this.getApplicationContext());
        // The login check comes before setContentView, and returning here skips every later step,
        // so no views, toggle or unit are set up for a logged-out user.
        if (sg.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_file_management);
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle ties the action bar's home button to the drawer. syncState brings its icon in
        // line with the drawer's current state, and onOptionsItemSelected forwards taps to it.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        // 可實作open開啟、close關閉
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first argument holds the flags to turn on and the second the flags to touch. This
        // shows the custom view and the up affordance while clearing the title and home icon, and
        // the custom layout set next supplies its own title and home button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        // Drawer item taps come back to this activity's onNavigationItemSelected.
        NavigationView navView = findViewById(R.id.navigation_view);// 設置監聽
        navView.setNavigationItemSelectedListener(this); //透過實作類別實作啟動選項處理

        // The title and home button belong to the custom action bar layout, so they are found
        // through its view, not through the activity's findViewById.
        View cView = getSupportActionBar().getCustomView();
        final TextView tv_action_bar_title = (TextView) cView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.file_management));
        final ImageButton ib_home =  (ImageButton) cView.findViewById(R.id.ib_home);
        // A long press opens MenuActivity and a short press opens SystemSettingActivity; neither
        // one finishes this screen. Returning true consumes the long press, so the click listener
        // below does not also fire.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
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

        // Reads the unit row with id 1, which has to exist, because on an empty cursor getString
        // has no row to read and throws. The cursor is closed right away so it is not held for the
        // activity's life.
        dbUnit = new DBUnitHelper(this);
        Cursor cUnit = dbUnit.getDataByID(1);
        cUnit.moveToFirst();
        Unit = cUnit.getString(cUnit.getColumnIndex("torque_unit"));
        cUnit.close();

        // Six record-type checkboxes. The listeners below allow at most one to be checked, and the
        // export handler turns the checked one into a record-type key.
        final CheckBox cb_static_torque = (CheckBox) findViewById(R.id.cb_static_torque);
        final CheckBox cb_dynamic_torque = (CheckBox) findViewById(R.id.cb_dynamic_torque);
        final CheckBox cb_torque_test = (CheckBox) findViewById(R.id.cb_torque_test);
        final CheckBox cb_torque_angle = (CheckBox) findViewById(R.id.cb_torque_angle);
        final CheckBox cb_clamping_force = (CheckBox) findViewById(R.id.cb_clamping_force);
        final CheckBox cb_working_combination = (CheckBox) findViewById(R.id.cb_working_combination);
        // Checking a box clears the other five. Those setChecked(false) calls fire the other
        // listeners too, but each sees its own box unchecked and does nothing, so there is no
        // loop. Unchecking a box leaves the rest alone, so all six can end up clear.
        cb_static_torque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(cb_static_torque.isChecked()) {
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
                if(cb_dynamic_torque.isChecked()) {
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
                if(cb_torque_test.isChecked()) {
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
                if(cb_torque_angle.isChecked()) {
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
                if(cb_clamping_force.isChecked()) {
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
                if(cb_working_combination.isChecked()) {
                    cb_static_torque.setChecked(false);
                    cb_dynamic_torque.setChecked(false);
                    cb_torque_test.setChecked(false);
                    cb_torque_angle.setChecked(false);
                    cb_clamping_force.setChecked(false);
                }
            }
        });

        // Runs the whole export synchronously on tap. The button is disabled first, then
        // re-enabled on each early return and just before the file is written.
        final Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_confirm.setEnabled(false);
                // Builds <public Documents>/tms/ when Documents exists. If it does not, this block
                // is skipped and directory_path keeps whatever it held before.
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                if (storageDir != null && storageDir.exists()) {
                    String path = storageDir.getAbsolutePath();
                    directory_path = storageDir.toString() + "/tms/";
                    if(directory_path.equals("")){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_select_a_storage_location), Toast.LENGTH_LONG).show();
                        btn_confirm.setEnabled(true);
                        return;
                    }
                    // mkdirs also creates missing parent folders; a folder that could not be made
                    // surfaces later as the IOException caught around the write.
                    File f=new File(directory_path);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }
                // Maps the checked box to the record-type key used in the file name and in the
                // switch below. With exclusive boxes at most one test matches; if several were
                // set, the last matching test would win.
                String work_record="";
                if(cb_static_torque.isChecked()) {
                    work_record = "static_torque_work_record";
                }
                if(cb_dynamic_torque.isChecked()) {
                    work_record = "dynamic_torque_work_record";
                }
                if(cb_torque_test.isChecked()) {
                    work_record = "torque_test_work_record";
                }
                if(cb_torque_angle.isChecked()) {
                    work_record = "torque_angle_work_record";
                }
                if(cb_clamping_force.isChecked()) {
                    work_record = "clamping_force_work_record";
                }
                if(cb_working_combination.isChecked()) {
                    work_record = "working_combination_work_record";
                }
                // No type is checked: warn, re-enable the button and stop before the export table
                // is touched.
                if(work_record.equals("")) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_select_a_work_record), Toast.LENGTH_LONG).show();
                    btn_confirm.setEnabled(true);
                    return;
                }
                else {
                    // The export table is a scratch copy. Emptying it first keeps rows from an
                    // earlier export, possibly of another type, out of this file.
                    dbExportWorkRecord = new DBExportWorkRecordHelper(getApplicationContext());
                    dbExportWorkRecord.delete_all();

                    // Unless all dates is ticked, only records whose date column equals the
                    // calendar's selected day as yyyy/MM/dd text are read, so stored dates must
                    // use that exact text form to match. getDate returns the selected day in
                    // milliseconds.
                    final CheckBox cb_all_date = (CheckBox) findViewById(R.id.cb_all_date);
                    CalendarView cv_date = (CalendarView) findViewById(R.id.cv_date);
                    SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd");
                    String date = date_format.format(cv_date.getDate());

                    // The file name is the record-type key, an underscore, then a 14-digit local
                    // stamp: eight digits of yyyyMMdd followed by six of HHmmss. These android.icu
                    // formatters need API level 24 or later.
                    SimpleDateFormat date_format_file_name = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat time_format_file_name = new SimpleDateFormat("HHmmss");
                    // One timestamp feeds both the date and time parts, so the two halves of the
                    // stamp cannot come from different instants.
                    long timestamp = System.currentTimeMillis();
                    Date now = new Date(timestamp);
                    String file_name = work_record + "_" + date_format_file_name.format(now)+ time_format_file_name.format(now);

                    // In-memory workbook with a single sheet. Row 0 gets the header cells after
                    // the switch, and data rows start at 1.
                    XSSFWorkbook wb = new XSSFWorkbook(); //Excel workbook
                    XSSFSheet sheet = wb.createSheet("Sheet1"); //WorkSheet
                    Row row = sheet.createRow(0); //Row, 第1列，從0開始
                    // Shared by every case and reset on each record: it holds the matching user's
                    // name, or an empty string when no user row matches the record's user_id.
                    String user_name = "";
                    //建立title
                    Map<String, String> titleMap = new LinkedHashMap<>();
                    //欄位固定寫死，與欄位內容資料庫新增修改一致
                    switch (work_record){
                        // Static torque: copies each selected record into the export table with
                        // target and actual torque converted, then lists the header titles in the
                        // same order.
                        case "static_torque_work_record":
                            dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(getApplicationContext());
                            dbUser = new DBUserHelper(getApplicationContext());
                            Cursor cursor;
                            if(cb_all_date.isChecked()){
                                cursor = dbStaticTorqueWorkRecord.getAll();
                            }else{
                                cursor = dbStaticTorqueWorkRecord.getDataBySQL(" date='"+date+"' ");
                            }
                            // moveToFirst followed by a loop until isAfterLast visits each row
                            // once, and does nothing when the result is empty.
                            cursor.moveToFirst();
                            while ( !cursor.isAfterLast() ) {
                                // user_id is stored as text and parsed to an int for the lookup,
                                // so a non-numeric value throws NumberFormatException out of the
                                // click handler. Each user cursor is closed inside the loop so
                                // that one is not left open per record.
                                Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))));
                                if(cursorUser.getCount() != 0) {
                                    cursorUser.moveToFirst();
                                    user_name = cursorUser.getString(cursorUser.getColumnIndex("name"));
                                }else{
                                    user_name = "";
                                }
                                cursorUser.close();
                                // Arguments follow the export table's column order: date, time,
                                // work_station, workpiece_number, then field_01 onward. Here 13
                                // values are filled, ending with the user name in field_09, and 21
                                // empty strings fill field_10 to field_30, 34 in all. Torque text
                                // goes to UnitConversion with Nm as the first argument and the
                                // configured unit as the second.
                                dbExportWorkRecord.insert(cursor.getString(cursor.getColumnIndex("date")),cursor.getString(cursor.getColumnIndex("time")),cursor.getString(cursor.getColumnIndex("work_station")),cursor.getString(cursor.getColumnIndex("workpiece_number")),
                                        UnitConversion.Conversion("Nm",Unit,cursor.getString(cursor.getColumnIndex("target_torque"))),UnitConversion.Conversion("Nm",Unit,cursor.getString(cursor.getColumnIndex("actual_torque"))),Unit,cursor.getString(cursor.getColumnIndex("qc_status")),cursor.getString(cursor.getColumnIndex("model")),cursor.getString(cursor.getColumnIndex("serial")),cursor.getString(cursor.getColumnIndex("condition")),cursor.getString(cursor.getColumnIndex("precision")),
                                        user_name,
                                        "","","","","",
                                        "","","","","",
                                        "","","","","",
                                        "","","","","",
                                        "");
                                cursor.moveToNext();
                            }
                            cursor.close();
                            // Header keys are added in column order. f starts at 1 and each
                            // post-increment numbers the next key, giving field_01 to field_09
                            // here and leaving f at 10.
                            String field = "field_";
                            int f = 1;
                            titleMap.put("date", getResources().getString(R.string.date));
                            titleMap.put("time", getResources().getString(R.string.time));
                            titleMap.put("work_station", getResources().getString(R.string.work_station));
                            titleMap.put("workpiece_number", getResources().getString(R.string.workpiece_number));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.target_torque));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.actual_torque));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.unit));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.qc));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.model));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.serial_number));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.condition));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.precision));
                            titleMap.put(field + String.format("%02d", f++), getResources().getString(R.string.user));
                            // Pads the header out to field_30 with blank titles, so every mapped
                            // type has the same 34 columns. With f at 10 this adds the 21 keys
                            // field_10 to field_30, and the data loop later reads those columns
                            // from the export table as well.
                            for(int fw=f;fw<=30;fw++) {
                                titleMap.put(field + String.format("%02d", fw), "");
                            }
                            break;
                        // Torque test: like the static case, but with target angle, torque at
                        // angle, let-go angle and let-go torque. Each of the three torques is
                        // converted, and the angles are not.
                        case "torque_test_work_record":
                            dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(getApplicationContext());
                            dbUser = new DBUserHelper(getApplicationContext());
                            Cursor cursorTT;
                            if(cb_all_date.isChecked()){
                                cursorTT = dbTorqueTestWorkRecord.getAll();
                            }else{
                                cursorTT = dbTorqueTestWorkRecord.getDataBySQL("date='"+date+"'");
                            }
                            cursorTT.moveToFirst();
                            while ( !cursorTT.isAfterLast() ) {
                                Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursorTT.getString(cursorTT.getColumnIndex("user_id"))));
                                if(cursorUser.getCount() != 0) {
                                    cursorUser.moveToFirst();
                                    user_name = cursorUser.getString(cursorUser.getColumnIndex("name"));
                                }else{
                                    user_name = "";
                                }
                                cursorUser.close();
                                // The let-go angle is stored in degrees and exported as it is.
                                // parseDouble throws if the column is empty or not numeric.
                                Double dt = Double.parseDouble(cursorTT.getString(cursorTT.getColumnIndex("let_go_angle")));
                                // The round trip through Double normalises the number's text, so a
                                // stored 12 comes out as 12.0. The filled values reach field_12,
                                // with the user name last, and 18 empty strings take field_13 to
                                // field_30.
                                dbExportWorkRecord.insert(cursorTT.getString(cursorTT.getColumnIndex("date")),cursorTT.getString(cursorTT.getColumnIndex("time")),
                                        cursorTT.getString(cursorTT.getColumnIndex("work_station")),cursorTT.getString(cursorTT.getColumnIndex("workpiece_number")),
                                        UnitConversion.Conversion("Nm",Unit,cursorTT.getString(cursorTT.getColumnIndex("target_torque"))),cursorTT.getString(cursorTT.getColumnIndex("target_angle")),
                                        UnitConversion.Conversion("Nm",Unit,cursorTT.getString(cursorTT.getColumnIndex("angle_torque"))),Double.toString(dt),
                                        UnitConversion.Conversion("Nm",Unit,cursorTT.getString(cursorTT.getColumnIndex("let_go_torque"))),Unit,cursorTT.getString(cursorTT.getColumnIndex("qc_status")),cursorTT.getString(cursorTT.getColumnIndex("model")),cursorTT.getString(cursorTT.getColumnIndex("serial")),cursorTT.getString(cursorTT.getColumnIndex("condition")),cursorTT.getString(cursorTT.getColumnIndex("precision")),
                                        user_name,
                                        "","","","","",
                                        "","","","","",
                                        "","","","","",
                                        "","","");
                                cursorTT.moveToNext();
                            }

                            cursorTT.close();
                            // Twelve titles take field_01 to field_12 and leave f1 at 13, so the
                            // padding loop adds field_13 to field_30.
                            String field1 = "field_";
                            int f1 = 1;
                            titleMap.put("date", getResources().getString(R.string.date));
                            titleMap.put("time", getResources().getString(R.string.time));
                            titleMap.put("work_station", getResources().getString(R.string.work_station));
                            titleMap.put("workpiece_number", getResources().getString(R.string.workpiece_number));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.target_torque));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.target_angle));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.torque_at_angle));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.let_go_angle));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.let_go_torque));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.unit));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.qc));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.model));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.serial_number));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.condition));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.precision));
                            titleMap.put(field1 + String.format("%02d", f1++), getResources().getString(R.string.user));
                            for(int fw=f1;fw<=30;fw++) {
                                titleMap.put(field1 + String.format("%02d", fw), "");
                            }

                            break;
                        // Torque angle: separate torque and angle conditions and precisions plus
                        // the control mode. Only the target and actual torque are converted.
                        case "torque_angle_work_record":
                            dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(getApplicationContext());
                            dbUser = new DBUserHelper(getApplicationContext());
                            Cursor cursorTA;
                            if(cb_all_date.isChecked()){
                                cursorTA = dbTorqueAngleWorkRecord.getAll();
                            }else{
                                cursorTA = dbTorqueAngleWorkRecord.getDataBySQL("date='"+date+"'");
                            }
                            cursorTA.moveToFirst();
                            while ( !cursorTA.isAfterLast() ) {
                                Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursorTA.getString(cursorTA.getColumnIndex("user_id"))));
                                if(cursorUser.getCount() != 0) {
                                    cursorUser.moveToFirst();
                                    user_name = cursorUser.getString(cursorUser.getColumnIndex("name"));
                                }else{
                                    user_name = "";
                                }
                                cursorUser.close();
                                // Fourteen field columns are filled, field_01 to field_14 with the
                                // user name last, followed by 16 empty strings up to field_30. The
                                // titles below must follow this same order.
                                dbExportWorkRecord.insert(cursorTA.getString(cursorTA.getColumnIndex("date")),cursorTA.getString(cursorTA.getColumnIndex("time")),
                                        cursorTA.getString(cursorTA.getColumnIndex("work_station")),cursorTA.getString(cursorTA.getColumnIndex("workpiece_number")),
                                        UnitConversion.Conversion("Nm",Unit,cursorTA.getString(cursorTA.getColumnIndex("target_torque"))),cursorTA.getString(cursorTA.getColumnIndex("target_angle")),
                                        UnitConversion.Conversion("Nm",Unit,cursorTA.getString(cursorTA.getColumnIndex("actual_torque"))),cursorTA.getString(cursorTA.getColumnIndex("actual_angle")),
                                        Unit,cursorTA.getString(cursorTA.getColumnIndex("qc_status")),cursorTA.getString(cursorTA.getColumnIndex("model")),cursorTA.getString(cursorTA.getColumnIndex("serial")),
                                        cursorTA.getString(cursorTA.getColumnIndex("torque_condition")),cursorTA.getString(cursorTA.getColumnIndex("angle_condition")),
                                        cursorTA.getString(cursorTA.getColumnIndex("torque_precision")),cursorTA.getString(cursorTA.getColumnIndex("angle_precision")),cursorTA.getString(cursorTA.getColumnIndex("control_mode")),
                                        user_name,
                                        "","","","","",
                                        "","","","","",
                                        "","","","","",
                                        "");
                                cursorTA.moveToNext();
                            }

                            cursorTA.close();
                            // Fourteen titles leave f2 at 15, so the padding loop adds field_15 to
                            // field_30.
                            String field2 = "field_";
                            int f2 = 1;
                            titleMap.put("date", getResources().getString(R.string.date));
                            titleMap.put("time", getResources().getString(R.string.time));
                            titleMap.put("work_station", getResources().getString(R.string.work_station));
                            titleMap.put("workpiece_number", getResources().getString(R.string.workpiece_number));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.target_torque));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.target_angle));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.actual_torque));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.actual_angle));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.unit));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.qc));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.model));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.serial_number));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.torque_condition));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.angle_condition));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.torque_precision));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.angle_precision));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.control_mode));
                            titleMap.put(field2 + String.format("%02d", f2++), getResources().getString(R.string.user));
                            for(int fw=f2;fw<=30;fw++) {
                                titleMap.put(field2 + String.format("%02d", fw), "");
                            }

                            break;
                        // Clamping force has no mapping here. No records are copied and no header
                        // keys are added, so the header row gets no cells, and the count check on
                        // the just-cleared export table decides what happens next.
                        case "clamping_force_work_record":
                            break;
                        // Working combination: each record also carries the names of its group and
                        // combination, looked up by wcg_id and wc_id. It fills 28 field columns,
                        // the widest layout in this switch.
                        case "working_combination_work_record":
                            dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(getApplicationContext());
                            dbUser = new DBUserHelper(getApplicationContext());
                            dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                            dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(getApplicationContext());

                            Cursor cursorWC;
                            if(cb_all_date.isChecked()){
                                cursorWC = dbWorkingCombinationWorkRecord.getAll();
                            }else{
                                cursorWC = dbWorkingCombinationWorkRecord.getDataBySQL(" date='"+date+"' ");
                            }
                            cursorWC.moveToFirst();
                            while ( !cursorWC.isAfterLast() ) {
                                // Each of the four torques is converted only when its stored text
                                // is non-empty, so a blank torque is exported blank instead of
                                // being passed to UnitConversion.
                                String target_torque_con = "";
                                if(!cursorWC.getString(cursorWC.getColumnIndex("target_torque")).equals("")) {
                                    target_torque_con = UnitConversion.Conversion("Nm",Unit,cursorWC.getString(cursorWC.getColumnIndex("target_torque")));
                                }
                                String actual_torque_con = "";
                                if(!cursorWC.getString(cursorWC.getColumnIndex("actual_torque")).equals("")){
                                    actual_torque_con = UnitConversion.Conversion("Nm",Unit,cursorWC.getString(cursorWC.getColumnIndex("actual_torque")));
                                }
                                String angle_torque_con = "";
                                if(!cursorWC.getString(cursorWC.getColumnIndex("angle_torque")).equals("")) {
                                    angle_torque_con = UnitConversion.Conversion("Nm",Unit,cursorWC.getString(cursorWC.getColumnIndex("angle_torque")));
                                }
                                String let_go_torque_con = "";
                                if(!cursorWC.getString(cursorWC.getColumnIndex("let_go_torque")).equals("")) {
                                    let_go_torque_con = UnitConversion.Conversion("Nm",Unit,cursorWC.getString(cursorWC.getColumnIndex("let_go_torque")));
                                }
                                // Debug log of the raw user_id just before it is parsed, which
                                // shows the value that failed if parseInt throws on the next line.
                                Log.d("UserID", "onClick: "+cursorWC.getString(cursorWC.getColumnIndex("user_id")));
                                Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursorWC.getString(cursorWC.getColumnIndex("user_id"))));
                                if(cursorUser.getCount() != 0) {
                                    cursorUser.moveToFirst();
                                    user_name = cursorUser.getString(cursorUser.getColumnIndex("name"));
                                }else{
                                    user_name = "";
                                }
                                cursorUser.close();
                                // The group name stays empty when no group row matches. Like
                                // user_id, wcg_id has to parse as an integer, and the cursor is
                                // closed before the insert.
                                String group_name = "";
                                Cursor cursorGroup = dbWorkingCombinationGroup.getDataByID(Integer.parseInt(cursorWC.getString(cursorWC.getColumnIndex("wcg_id"))));
                                if(cursorGroup.getCount() != 0) {
                                    cursorGroup.moveToFirst();
                                    group_name = cursorGroup.getString(cursorGroup.getColumnIndex("name"));
                                }
                                cursorGroup.close();
                                String combination_name = "";
                                // Same lookup pattern for the combination name through wc_id:
                                // empty when nothing matches, cursor closed before the insert.
                                Cursor cursorCombination = dbWorkingCombination.getDataByID(Integer.parseInt(cursorWC.getString(cursorWC.getColumnIndex("wc_id"))));
                                if(cursorCombination.getCount() != 0) {
                                    cursorCombination.moveToFirst();
                                    combination_name = cursorCombination.getString(cursorCombination.getColumnIndex("name"));
                                }

                                cursorCombination.close();
                                // work_station is passed a second time, into field_03 under a work
                                // station title, so it shows up twice in this sheet. The 32nd
                                // value is the user name in field_28, and the two trailing empty
                                // strings fill field_29 and field_30.
                                dbExportWorkRecord.insert(cursorWC.getString(cursorWC.getColumnIndex("date")),
                                        cursorWC.getString(cursorWC.getColumnIndex("time")), cursorWC.getString(cursorWC.getColumnIndex("work_station")),
                                        cursorWC.getString(cursorWC.getColumnIndex("workpiece_number")), group_name,combination_name,
                                        cursorWC.getString(cursorWC.getColumnIndex("work_station")),cursorWC.getString(cursorWC.getColumnIndex("category")),
                                        target_torque_con,cursorWC.getString(cursorWC.getColumnIndex("target_angle")),actual_torque_con,cursorWC.getString(cursorWC.getColumnIndex("actual_angle")),
                                        angle_torque_con,cursorWC.getString(cursorWC.getColumnIndex("let_go_angle")),let_go_torque_con,
                                        cursorWC.getString(cursorWC.getColumnIndex("pulse")),cursorWC.getString(cursorWC.getColumnIndex("maximum_torque_time")),Unit,cursorWC.getString(cursorWC.getColumnIndex("qc_status")),cursorWC.getString(cursorWC.getColumnIndex("model")),
                                        cursorWC.getString(cursorWC.getColumnIndex("serial")),cursorWC.getString(cursorWC.getColumnIndex("group_no")),
                                        cursorWC.getString(cursorWC.getColumnIndex("slope")),cursorWC.getString(cursorWC.getColumnIndex("torque_condition")),cursorWC.getString(cursorWC.getColumnIndex("angle_condition")),
                                        cursorWC.getString(cursorWC.getColumnIndex("torque_precision")),cursorWC.getString(cursorWC.getColumnIndex("angle_precision")),
                                        cursorWC.getString(cursorWC.getColumnIndex("time_condition")),cursorWC.getString(cursorWC.getColumnIndex("time_precision")),cursorWC.getString(cursorWC.getColumnIndex("control_mode")),cursorWC.getString(cursorWC.getColumnIndex("type")),
                                        user_name,"","");

                                cursorWC.moveToNext();
                            }

                            cursorWC.close();
                            // Twenty-eight titles take field_01 to field_28 in the same order as
                            // the insert above. That leaves f3 at 29, so the padding loop adds
                            // only field_29 and field_30.
                            String field3 = "field_";
                            int f3 = 1;
                            titleMap.put("date", getResources().getString(R.string.date));
                            titleMap.put("time", getResources().getString(R.string.time));
                            titleMap.put("work_station", getResources().getString(R.string.work_station));
                            titleMap.put("workpiece_number", getResources().getString(R.string.workpiece_number));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.working_combination_group));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.working_combination));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.work_station));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.category));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.target_torque));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.target_angle));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.actual_torque));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.actual_angle));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.torque_at_angle));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.let_go_angle));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.let_go_torque));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.pulse_number));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.maximum_torque_time));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.unit));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.qc));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.model));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.serial_number));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.group));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.slope));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.torque_condition));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.angle_condition));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.torque_precision));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.angle_precision));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.time_condition));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.time_precision));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.control_mode));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.detection_types));
                            titleMap.put(field3 + String.format("%02d", f3++), getResources().getString(R.string.user));

                            for(int fw=f3;fw<=30;fw++) {
                                titleMap.put(field3 + String.format("%02d", fw), "");
                            }

                            break;
                        // Dynamic torque: adds pulse count, maximum torque time, group number and
                        // slope. Target and actual torque are converted.
                        case "dynamic_torque_work_record":
                            dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(getApplicationContext());
                            dbUser = new DBUserHelper(getApplicationContext());
                            Cursor cursorDT;
                            if(cb_all_date.isChecked()){
                                cursorDT = dbDynamicTorqueWorkRecord.getAll();
                            }else{
                                cursorDT = dbDynamicTorqueWorkRecord.getDataBySQL("date='"+date+"'");
                            }
                            cursorDT.moveToFirst();
                            while ( !cursorDT.isAfterLast() ) {
                                Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursorDT.getString(cursorDT.getColumnIndex("user_id"))));
                                if(cursorUser.getCount() != 0) {
                                    cursorUser.moveToFirst();
                                    user_name = cursorUser.getString(cursorUser.getColumnIndex("name"));
                                }else{
                                    user_name = "";
                                }
                                cursorUser.close();
                                // Thirteen field columns are filled, field_01 to field_13 with the
                                // user name last, then 17 empty strings up to field_30.
                                dbExportWorkRecord.insert(cursorDT.getString(cursorDT.getColumnIndex("date")),cursorDT.getString(cursorDT.getColumnIndex("time")),
                                        cursorDT.getString(cursorDT.getColumnIndex("work_station")),cursorDT.getString(cursorDT.getColumnIndex("workpiece_number")),
                                        UnitConversion.Conversion("Nm",Unit,cursorDT.getString(cursorDT.getColumnIndex("target_torque"))),UnitConversion.Conversion("Nm",Unit,cursorDT.getString(cursorDT.getColumnIndex("actual_torque"))),
                                        cursorDT.getString(cursorDT.getColumnIndex("pulse")),cursorDT.getString(cursorDT.getColumnIndex("maximum_torque_time")),
                                        Unit,cursorDT.getString(cursorDT.getColumnIndex("qc_status")),cursorDT.getString(cursorDT.getColumnIndex("model")),cursorDT.getString(cursorDT.getColumnIndex("serial")),
                                        cursorDT.getString(cursorDT.getColumnIndex("group_no")),cursorDT.getString(cursorDT.getColumnIndex("slope")),cursorDT.getString(cursorDT.getColumnIndex("condition")),cursorDT.getString(cursorDT.getColumnIndex("precision")),
                                        user_name,
                                        "","","","","",
                                        "","","","","",
                                        "","","","","",
                                        "","");
                                cursorDT.moveToNext();
                            }

                            cursorDT.close();
                            // Thirteen titles leave f4 at 14, so the padding loop adds field_14 to
                            // field_30.
                            String field4 = "field_";
                            int f4 = 1;
                            titleMap.put("date", getResources().getString(R.string.date));
                            titleMap.put("time", getResources().getString(R.string.time));
                            titleMap.put("work_station", getResources().getString(R.string.work_station));
                            titleMap.put("workpiece_number", getResources().getString(R.string.workpiece_number));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.target_torque));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.actual_torque));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.pulse_number));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.maximum_torque_time));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.unit));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.qc));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.model));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.serial_number));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.group));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.slope));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.condition));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.precision));
                            titleMap.put(field4 + String.format("%02d", f4++), getResources().getString(R.string.user));
                            for(int fw=f4;fw<=30;fw++) {
                                titleMap.put(field4 + String.format("%02d", fw), "");
                            }
                            break;
                        default:
                            break;
                    }
                    // Writes the header row in titleMap's insertion order, which LinkedHashMap
                    // preserves. The data rows iterate the same map, so column i holds the same
                    // key in both. Only columns 0 and 1 are widened to 2560, which in POI's units
                    // of 1/256 of a character is 10 characters.
                    int i=0;
                    for (String key : titleMap.keySet()) {
                        //因為前兩個欄位是日期跟時間，比較大欄位長一點，調整寬度
                        if(i==0 || i==1){sheet.setColumnWidth(i, 2560);}
                        row.createCell(i).setCellValue(titleMap.get(key));
                        i++;
                    }
                    //取得要匯出的資料，判斷有無資料可以匯出
                    Cursor cursorEX = dbExportWorkRecord.getAll();
                    // An empty export table ends the export without writing a file. This happens,
                    // for example, when the chosen date has no records. The cursor is closed and
                    // the button re-enabled here because the finally block below is never reached
                    // on this path.
                    if(cursorEX.getCount() == 0){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_records_can_be_exported), Toast.LENGTH_LONG).show();
                        cursorEX.close();
                        btn_confirm.setEnabled(true);
                        return;
                    }else {
                        //將資料匯進Excel
                        Row dr;
                        // Each export-table row becomes one sheet row, from row 1 downward, each
                        // 28 points tall.
                        int r = 1;
                        cursorEX.moveToFirst();
                        while ( !cursorEX.isAfterLast() ) {
                            dr = sheet.createRow(r); //資料從第2列開始
                            dr.setHeightInPoints(28.0F);

                            int m = 0;
                            // Each cell is read by looking up the header key as a column name in
                            // the export table, so every key needs a matching column there.
                            // Blank-titled field columns are written too, with whatever the table
                            // holds, which for the mapped types is the empty strings inserted
                            // above.
                            for (String key : titleMap.keySet()) {
                                dr.createCell(m).setCellValue(cursorEX.getString(cursorEX.getColumnIndex(key)));
                                m++;
                            }
                            r += 1;
                            cursorEX.moveToNext();
                        }
                    }
                    // Re-enabled before the write. Writing comes after the empty check, so a file
                    // is produced only when at least one data row was added.
                    btn_confirm.setEnabled(true);
                    //確定有無資料後，寫入檔案
                    try (FileOutputStream fos = new FileOutputStream(new File(directory_path, file_name+".xlsx"))) {
                        // try-with-resources closes the stream whether or not write throws. The
                        // success message joins directory_path and the file name with no
                        // separator, since directory_path already ends with one.
                        wb.write(fos);
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.export_completed)+" \n ["+directory_path +file_name+".xlsx]", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        // Any IOException, such as a folder that does not exist or storage access
                        // being denied, is shown as the no-write-permission text followed by the
                        // exception message; nothing is rethrown.
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_write_permission) + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } finally {
                        // Runs only on the non-empty path, so the export cursor is closed exactly
                        // once on either path.
                        cursorEX.close();
                    }

                }
            }
        });

        // Permission is requested at the end of onCreate, so an export can be tapped before the
        // user has answered the permission dialog.
        checkPermission();
    }

    /**
     * Requests both read and write external storage when write access has not been granted; read
     * access is not checked on its own. Any exception is only printed, so a failed request does
     * not stop onCreate.
     */
    private void checkPermission() {
        try {
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE };
            // The result of the request arrives asynchronously; this method only starts it and
            // returns.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_CODE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the drawer toggle the first chance at the home button, which opens or closes the
     * drawer, before falling back to the default menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each listed item opens its screen and finishes this one, so leaving through the drawer
     * removes file management from the back stack. Item ids not tested here are ignored.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.system_setting){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SystemSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if(itemId == R.id.static_torque){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if(itemId == R.id.dynamic_torque){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if(itemId == R.id.torque_test){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if(itemId == R.id.torque_angle){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if(itemId == R.id.clamping_force){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false means the tapped item is not shown as the selected item in the drawer.
        return false;
    }

    /**
     * An empty override that does not call super, so the back button does nothing on this screen;
     * users leave through the drawer or the home button.
     */
    @Override
    public void onBackPressed(){

    }

}
