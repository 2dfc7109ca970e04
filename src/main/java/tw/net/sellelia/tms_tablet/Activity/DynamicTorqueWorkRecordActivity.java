/*
 * Shows one day's dynamic torque work records as a table, starting with today and redrawing
 * whenever another date is picked. onCreate checks that a user is logged in, then sets up the
 * drawer, the custom action bar and the home button. It reads the torque unit from unit record 1
 * into Unit and calls ShowWorkRecord with today's date. ShowWorkRecord queries that date's
 * records, newest first, and adds one TableRow of 13 cells per record, converting torque values
 * from Nm into Unit. Unit must be loaded before ShowWorkRecord runs, because every row's
 * conversion uses it.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * The activity is its own drawer listener, so drawer selections arrive in
 * onNavigationItemSelected.
 */
public class DynamicTorqueWorkRecordActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * These are refilled from the current date on each date-button click and only seed the picker,
     * so the dialog always opens on today rather than on the last chosen date.
     */
    private int mYear, mMonth, mDay;
    private DBDynamicTorqueWorkRecordHelper dbDynamicTorqueWorkRecord;
    private DBUnitHelper dbUnit;
    /**
     * Torque unit name read from unit record 1 in onCreate. Target and actual torque are converted
     * from Nm into this unit, and it is printed in every row's unit column.
     */
    private String Unit ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be GlobalVariable; any other application
        // class throws ClassCastException here.
        GlobalVariable globalStaticTorqueVariable = (GlobalVariable) getApplicationContext();
        String User_ID = globalStaticTorqueVariable.User_ID();
        // An empty user ID starts MainActivity and finishes this activity.
        if (User_ID.equals("")){
            Intent i = new Intent();
            i.setClass(this.getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        setContentView(R.layout.activity_dynamic_torque_work_record);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        // Syncing after the listener is attached makes the toggle icon match the drawer's current
        // open or closed state.
        mToggle.syncState();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        //自定義ActionBar
        getSupportActionBar().setCustomView(R.layout.common_actionbar);


        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        //動態轉矩menu item 改為藍色
        MenuItem dynamic_torque = navigationView.getMenu().getItem(3);
        setTextColorForMenuItem(dynamic_torque, R.color.colorBlue);

        // 取得自訂 ActionBar 裡面的文字並設定標題
        View view = getSupportActionBar().getCustomView();
        TextView custom_title = view.findViewById(R.id.action_bar_title);

        String ScreenTitle = getResources().getString(R.string.dynamic_torque) + " - " + getResources().getString(R.string.work_record) ;
        custom_title.setText(ScreenTitle);

        ImageButton ib = view.findViewById(R.id.ib_home);
        // A long press opens MenuActivity. Returning true consumes the press, so the short-click
        // listener below does not also fire.
        ib.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(i);
                return true;
            }
        });
        // A short press opens DynamicTorqueActivity without finishing this screen.
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                startActivity(i);
            }
        });

        //Time + System Time
        Calendar calendar = Calendar.getInstance();
        // This yyyy/MM/dd pattern matches what setDateFormat builds, so the button text has the
        // same shape whether it comes from here or from the picker.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("yyyy/MM/dd");
        String currentDate = simpleTimeFormat.format(calendar.getTime());

        // IN and dateText below are the same view, looked up twice by the same id.
        Button IN = findViewById(R.id.button_date);
        IN.setText(currentDate);
        Button dateText = findViewById(R.id.button_date);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取得日曆的一個例項，裡面包含了當前的年月日

                Calendar calendar = Calendar.getInstance();

                mYear = calendar.get(Calendar.YEAR);

                // Calendar.MONTH is zero-based, as DatePickerDialog expects; setDateFormat adds
                // the 1 back.
                mMonth = calendar.get(Calendar.MONTH);

                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                //產生DatePickerDialog，按下確定後，將日期顯示到指定的TextView

                new DatePickerDialog(DynamicTorqueWorkRecordActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override

                    public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

                        // arg1, arg2 and arg3 are year, zero-based month and day. For example,
                        // arg2 = 2 and arg3 = 5 give ".../03/05". The button text and the query
                        // then use that same string.
                        String Date = setDateFormat(arg1, arg2, arg3);
                        dateText.setText(Date);
                        ShowWorkRecord(Date);

                    }

                }, mYear, mMonth, mDay).show();

            }

        });

        dbUnit = new DBUnitHelper(DynamicTorqueWorkRecordActivity.this);
        // Precondition: unit record 1 exists, because the cursor is read right after moveToFirst
        // without checking its result.
        Cursor Data = dbUnit.getDataByID(1);
        Data.moveToFirst();
        Unit = Data.getString(Data.getColumnIndex("torque_unit"));
        Data.close();

        // Today's date in the same yyyy/MM/dd shape as the button text, so the first table matches
        // the date shown.
        String date = new android.icu.text.SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));

        ShowWorkRecord(date);
    }

    /**
     * Rebuilds the record table for one date string, which must be in the same yyyy/MM/dd form as
     * the stored date column. The Range suppression covers getColumnIndex calls whose result is
     * passed straight to getString.
     */
    @SuppressLint("Range")
    private void ShowWorkRecord(String date){

        TableRow header;
        TableLayout tl = (TableLayout) findViewById(R.id.list);
        tl.setStretchAllColumns(true);
        // Clearing first makes each new date replace the table instead of appending below the
        // previous day's rows.
        tl.removeAllViews();

        TableLayout tl_header = (TableLayout) findViewById(R.id.tl_header);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        // One layout params instance is shared by every cell in every row.
        TableRow.LayoutParams cellParams1 = new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT);
        cellParams1.setMargins(1, 1, 1, 1);

        header = new TableRow(getApplicationContext());
        header.setLayoutParams(rowParams);
        header.setGravity(Gravity.CENTER_HORIZONTAL);

        //項次
        TextView tv_sn = new TextView(getApplicationContext());
        //時間
        TextView tv_time = new TextView(getApplicationContext());
        //工位別
        TextView tv_work_station = new TextView(getApplicationContext());
        //工件編號
        TextView tv_workpiece_number = new TextView(getApplicationContext());
        //目標轉矩
        TextView tv_target_torque = new TextView(getApplicationContext());
        //實測轉矩
        TextView tv_actual_torque = new TextView(getApplicationContext());
        //單位
        TextView tv_unit = new TextView(getApplicationContext());
        //方式
        TextView tv_type = new TextView(getApplicationContext());
        //Pulse
        TextView tv_pulse = new TextView(getApplicationContext());
        //最大轉矩時間
        TextView tv_maximum_torque_time = new TextView(getApplicationContext());
        //組號
        TextView tv_group_no = new TextView(getApplicationContext());
        //斜率
        TextView tv_slope = new TextView(getApplicationContext());
        //QC結果
        TextView tv_qc_result = new TextView(getApplicationContext());

        // Declared outside the loop but reassigned in both branches for each record, so no value
        // carries over between rows.
        Double actual_torque = 0.0;
        dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(DynamicTorqueWorkRecordActivity.this);
        Cursor Data = null;
        try {
            // The date goes in as a quoted literal, and ORDER BY time DESC puts the newest record
            // first, which makes serial number 1 the latest entry.
            String where_clause = " date = '" + date + "' ORDER BY time DESC";
            Data = dbDynamicTorqueWorkRecord.getDataBySQL(where_clause);
            // With no matching records, moveToFirst leaves the cursor after the last row, so the
            // loop never runs and the table stays empty.
            Data.moveToFirst();

            //格式化輸出
            DecimalFormat df = new DecimalFormat("#.##");

            // Serial number shown in the first column; it starts at 1 and is increased after each
            // row is added.
            Integer sn = 1;
            while (!Data.isAfterLast()) {

                TableRow row = new TableRow(getApplicationContext());
                row.setWeightSum(12);
                row.setLayoutParams(rowParams);
                row.setGravity(Gravity.CENTER_HORIZONTAL);

                //項次
                tv_sn = new TextView(getApplicationContext());
                tv_sn.setText(Integer.toString(sn));
                tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_sn.setBackgroundResource(R.color.colorBackground);
                tv_sn.setGravity(Gravity.CENTER);
                tv_sn.setPadding(5, 5, 5, 5);
                tv_sn.setLayoutParams(cellParams1);

                //時間
                tv_time = new TextView(getApplicationContext());
                tv_time.setText(Data.getString(Data.getColumnIndex("time")));
                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_time.setBackgroundResource(R.color.colorBackground);
                tv_time.setGravity(Gravity.CENTER);
                tv_time.setPadding(5, 5, 5, 5);
                tv_time.setLayoutParams(cellParams1);

                //工位別
                tv_work_station = new TextView(getApplicationContext());
                tv_work_station.setText(Data.getString(Data.getColumnIndex("work_station")));
                tv_work_station.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_work_station.setBackgroundResource(R.color.colorBackground);
                tv_work_station.setGravity(Gravity.CENTER);
                tv_work_station.setPadding(5, 5, 5, 5);
                tv_work_station.setLayoutParams(cellParams1);

                //工件編號
                tv_workpiece_number = new TextView(getApplicationContext());
                tv_workpiece_number.setText(Data.getString(Data.getColumnIndex("workpiece_number")));
                tv_workpiece_number.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_workpiece_number.setBackgroundResource(R.color.colorBackground);
                tv_workpiece_number.setGravity(Gravity.CENTER);
                tv_workpiece_number.setPadding(5, 5, 5, 5);
                tv_workpiece_number.setLayoutParams(cellParams1);

                //目標轉矩

                Double target_torque = Double.parseDouble(Data.getString(Data.getColumnIndex("target_torque")));
                // Conversion takes and returns text, so the value goes through Double.toString and
                // is parsed back before formatting.
                Double actual_final_torque = Double.parseDouble(UnitConversion.Conversion("Nm",Unit,Double.toString(target_torque)));

                tv_target_torque = new TextView(getApplicationContext());
                tv_target_torque.setText(df.format(actual_final_torque));
                tv_target_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_target_torque.setBackgroundResource(R.color.colorBackground);
                tv_target_torque.setGravity(Gravity.CENTER);
                tv_target_torque.setPadding(5, 5, 5, 5);
                tv_target_torque.setLayoutParams(cellParams1);

                //實測轉矩

                String slope = Data.getString(Data.getColumnIndex("slope"));
                // The check is on the text, so only the exact string "0" shows the raw reading.
                // Any other slope scales it: actual 10 with slope 1.05 gives 10.5 Nm before unit
                // conversion.
                if(!slope.equals("0")){
                    actual_torque = Double.parseDouble(Data.getString(Data.getColumnIndex("actual_torque")));
                    Double slope_d = Double.parseDouble(Data.getString(Data.getColumnIndex("slope")));
                    actual_torque = actual_torque * slope_d;
                }
                else{
                    actual_torque = Double.parseDouble(Data.getString(Data.getColumnIndex("actual_torque")));
                }

                // The (possibly slope-scaled) actual torque goes through the same Nm-to-Unit
                // conversion as the target.
                Double actual_final_torque1 = Double.parseDouble(UnitConversion.Conversion("Nm",Unit,Double.toString(actual_torque)));

                tv_actual_torque = new TextView(getApplicationContext());
                tv_actual_torque.setText(df.format(actual_final_torque1));
                tv_actual_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_actual_torque.setBackgroundResource(R.color.colorBackground);
                tv_actual_torque.setGravity(Gravity.CENTER);
                tv_actual_torque.setPadding(5, 5, 5, 5);
                tv_actual_torque.setLayoutParams(cellParams1);

                //單位
                tv_unit = new TextView(getApplicationContext());
                // Each row shows the same single Unit, since all torques were converted into it.
                tv_unit.setText(Unit);
                tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_unit.setBackgroundResource(R.color.colorBackground);
                tv_unit.setGravity(Gravity.CENTER);
                tv_unit.setPadding(5, 5, 5, 5);
                tv_unit.setLayoutParams(cellParams1);

                //方式
                tv_type = new TextView(getApplicationContext());
                String type= Data.getString(Data.getColumnIndex("type"));
                // Maps stored type keys to localized labels. Any key not listed shows as a blank
                // cell.
                switch (type) {
                    case "Hydraulic":
                        type = getResources().getString(R.string.oil_pulse);
                        break;
                    case "Impact":
                        type = getResources().getString(R.string.impact);
                        break;
                    case "Clutch":
                        type = getResources().getString(R.string.clutch);
                        break;
                    case "Static":
                        type = getResources().getString(R.string.static_mode);
                        break;
                    default:
                        type = "";
                        break;
                }
                tv_type.setText(type);
                tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_type.setBackgroundResource(R.color.colorBackground);
                tv_type.setGravity(Gravity.CENTER);
                tv_type.setPadding(5, 5, 5, 5);
                tv_type.setLayoutParams(cellParams1);

                //Pulse
                tv_pulse = new TextView(getApplicationContext());
                tv_pulse.setText(Data.getString(Data.getColumnIndex("pulse")));
                tv_pulse.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_pulse.setBackgroundResource(R.color.colorBackground);
                tv_pulse.setGravity(Gravity.CENTER);
                tv_pulse.setPadding(5, 5, 5, 5);
                tv_pulse.setLayoutParams(cellParams1);

                // 最大轉矩時間
                tv_maximum_torque_time = new TextView(getApplicationContext());
                tv_maximum_torque_time.setText(Data.getString(Data.getColumnIndex("maximum_torque_time")));
                tv_maximum_torque_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_maximum_torque_time.setBackgroundResource(R.color.colorBackground);
                tv_maximum_torque_time.setGravity(Gravity.CENTER);
                tv_maximum_torque_time.setPadding(5, 5, 5, 5);
                tv_maximum_torque_time.setLayoutParams(cellParams1);

                // 組號
                tv_group_no = new TextView(getApplicationContext());
                String group_no = Data.getString(Data.getColumnIndex("group_no"));
                // A stored group number of "0" is shown as a blank cell.
                if(group_no.equals("0")){
                    group_no = "";
                }
                tv_group_no.setText(group_no);
                tv_group_no.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_group_no.setBackgroundResource(R.color.colorBackground);
                tv_group_no.setGravity(Gravity.CENTER);
                tv_group_no.setPadding(5, 5, 5, 5);
                tv_group_no.setLayoutParams(cellParams1);

                // 斜率
                tv_slope = new TextView(getApplicationContext());
                String slope1 = Data.getString(Data.getColumnIndex("slope"));
                // This tests the group text after the blanking above, so the slope is hidden
                // whenever the stored group is "0" or empty.
                if(group_no.equals("")){
                    slope1 = "";
                }
                tv_slope.setText(slope1);
                tv_slope.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_slope.setBackgroundResource(R.color.colorBackground);
                tv_slope.setGravity(Gravity.CENTER);
                tv_slope.setPadding(5, 5, 5, 5);
                tv_slope.setLayoutParams(cellParams1);


                //QC結果
                tv_qc_result = new TextView(getApplicationContext());
                tv_qc_result.setText(Data.getString(Data.getColumnIndex("qc_status")));
                tv_qc_result.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_qc_result.setBackgroundResource(R.color.colorBackground);
                tv_qc_result.setGravity(Gravity.CENTER);
                tv_qc_result.setPadding(5, 5, 5, 5);
                tv_qc_result.setLayoutParams(cellParams1);

                // The add order fixes the left-to-right column order of every row.
                row.addView(tv_sn);
                row.addView(tv_time);
                row.addView(tv_work_station);
                row.addView(tv_workpiece_number);
                row.addView(tv_target_torque);
                row.addView(tv_actual_torque);
                row.addView(tv_unit);
                row.addView(tv_type);
                row.addView(tv_pulse);
                row.addView(tv_maximum_torque_time);
                row.addView(tv_group_no);
                row.addView(tv_slope);
                row.addView(tv_qc_result);

                tl.addView(row);

                // Advances before sn++ and before the loop re-tests isAfterLast, which is what
                // ends the loop after the last record.
                Data.moveToNext();
                sn++;
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        } finally {
            // Closes the cursor on both the normal and the failing path.
            if (Data != null) {
                Data.close();
            }
        }
    }

    /**
     * Builds yyyy/MM/dd from picker values by adding 1 to the zero-based month and left-padding
     * month and day to two digits. For example, monthOfYear 0 and dayOfMonth 7 give "01" and "07".
     * The year is used unpadded.
     */
    private String setDateFormat(int year, int monthOfYear, int dayOfMonth) {

        String year_s = String.valueOf(year);

        String monthOfYear_s = String.valueOf(monthOfYear+1);
        if (monthOfYear_s.length() == 1){
            monthOfYear_s = "0" + monthOfYear_s;
        }

        String dayOfMonth_s = String.valueOf(dayOfMonth);
        if (dayOfMonth_s.length() == 1){
            dayOfMonth_s = "0" + dayOfMonth_s;
        }
        return(year_s + "/" + monthOfYear_s + "/" + dayOfMonth_s);
    }

    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        // The span covers the whole title, from 0 to its length, so the entire item text takes the
        // color.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the toggle handle the home/up button by opening or closing the drawer before normal
        // menu handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

        // Each matched item starts its screen and finishes this one, so this activity does not
        // stay in the back stack.
        if (id == R.id.work) {
            Intent i = new Intent();
            i.setClass( this.getApplicationContext(),DynamicTorqueActivity.class);
            startActivity(i);
            this.finish();
        }

        // If the permission string is exactly "[D]", choosing the settings item does nothing.
        if (id == R.id.setting && !globalVariable.UserPermission().equals("[D]")) {
            Intent i = new Intent();
            i.setClass( this.getApplicationContext(),DynamicTorqueSettingActivity.class);
            startActivity(i);
            this.finish();
        }
        if (id == R.id.statistics) {
            Intent i = new Intent();
            i.setClass( this.getApplicationContext(),DynamicTorqueStatisticsActivity.class);
            startActivity(i);
            this.finish();
        }
        // Returning false means the tapped item is not shown as selected in the drawer.
        return false;
    }

    /**
     * Empty on purpose, so the back key does nothing; leaving this screen goes through the drawer
     * or the home button.
     */
    @Override
    public void onBackPressed() {

    }
}
