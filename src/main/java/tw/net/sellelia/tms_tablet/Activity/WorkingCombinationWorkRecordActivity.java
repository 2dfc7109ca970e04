/*
 * Shows a day's saved work records for the current working combination as a table. The table
 * starts on today's date and is rebuilt whenever the user picks another date. onCreate first sends
 * a user with an empty user ID back to MainActivity. It then sets up the drawer, the custom action
 * bar and the date button, reads the torque display unit from the unit table, and takes the
 * working combination ID from the application-wide GlobalVariable. Only after that does it call
 * ShowWorkRecord, which queries records by date text and wc_id, converts torques from Nm and
 * translates stored codes into localized labels. The drawer handler moves to sibling
 * working-combination screens and gates the settings screen on the user's permission.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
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

import java.util.Calendar;
import java.util.Date;

import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationWorkRecordHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * The date listener calls ShowWorkRecord long after onCreate returns, so the unit and combination
 * ID it needs are kept in fields, not locals.
 */
public class WorkingCombinationWorkRecordActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onCreate and consulted first in onOptionsItemSelected, so the action bar's home
     * button opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Created anew on every ShowWorkRecord call and closed in that call's finally block, so no
     * connection stays open between date changes.
     */
    private DBWorkingCombinationWorkRecordHelper dbWorkingCombinationWorkRecord;
    /**
     * Used only in onCreate to read the torque unit, then closed at once.
     */
    private DBUnitHelper dbUnit;
    /**
     * Overwritten with today's date on every date-button click, so the picker always opens on
     * today, not on the date last chosen.
     */
    private int mYear, mMonth, mDay;
    /**
     * Set from gb.WorkCombination() in onCreate before the first ShowWorkRecord call, and placed
     * into every query's wc_id filter.
     */
    private String WorkingCombinationID ="";
    /**
     * Name of the torque unit read from row 1 of the unit table. It is the target of every Nm
     * conversion and is shown in each row's unit column.
     */
    private String Unit = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GlobalVariable gb = (GlobalVariable)getApplicationContext();
        // Login guard: with an empty user ID the activity opens MainActivity, finishes and returns
        // before setContentView, so none of the view lookups below run without a user.
        if(gb.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_working_combination_work_record);
        mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer);
        // The two string resources are the accessibility descriptions for opening and closing the
        // drawer. syncState then matches the indicator to the drawer's current state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is the mask. Within it, SHOW_CUSTOM and HOME_AS_UP are turned on
        // while SHOW_TITLE and SHOW_HOME are turned off, so the custom layout set next takes the
        // place of the standard title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_SHOW_TITLE| ActionBar.DISPLAY_HOME_AS_UP| ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView nv = findViewById(R.id.navigation_view);
        nv.setNavigationItemSelectedListener(this);
        View customView=getSupportActionBar().getCustomView();
        TextView textview=(TextView)customView.findViewById(R.id.action_bar_title);
        // The title joins two string resources with " - ", giving the working-combination label
        // followed by the work-record label.
        textview.setText(getResources().getString(R.string.working_combination)+ " - "+ getResources().getString(R.string.work_record));
        // Colors the title of the drawer's third item (index 2) blue through
        // setTextColorForMenuItem. This relies on the menu having at least three items.
        MenuItem mi=nv.getMenu().getItem(2);
        setTextColorForMenuItem(mi,R.color.colorBlue);
        ImageButton ib_home=customView.findViewById(R.id.ib_home);
        // A long press opens MenuActivity. Returning true marks the long press as handled so the
        // short-click handler below does not also fire. Neither handler finishes this activity, so
        // it stays on the back stack.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        Calendar dateandtime_Ca = Calendar.getInstance();
        SimpleDateFormat dateandtime_format = new SimpleDateFormat("yyyy/MM/dd");
        String dateandtime = dateandtime_format.format(dateandtime_Ca.getTime());
        final Button dateText = (Button) findViewById(R.id.button_date);
        dateText.setText(dateandtime);
        // button1 is found by the same ID as dateText, so it is the same view; the click listener
        // is attached to the button whose text it later updates.
        Button button1=(Button) findViewById(R.id.button_date);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                mYear = ca.get(Calendar.YEAR);
                mMonth = ca.get(Calendar.MONTH);
                mDay = ca.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {
                        // DatePicker reports months zero-based; setDateFormat adds one and pads.
                        // The button text is updated before the table reload, so the label changes
                        // even if the query then fails.
                        String date = setDateFormat(year, month, dayOfMonth);
                        dateText.setText(date);
                        ShowWorkRecord(date);
                    }
                };
                // Uses the activity, not the application context, as the dialog's context, because
                // a dialog needs a window token.
                DatePickerDialog dpDialog=new DatePickerDialog(WorkingCombinationWorkRecordActivity.this, listener, mYear, mMonth, mDay);
                dpDialog.show();
            }
        });
        dbUnit= new DBUnitHelper(this);
        // Reads the record with ID 1 and takes its torque_unit column. The code assumes this row
        // exists, since getString is called right after moveToFirst without checking its result.
        Cursor cursor=dbUnit.getDataByID(1);
        cursor.moveToFirst();
        Unit=cursor.getString(cursor.getColumnIndex("torque_unit"));
        cursor.close();
        dbUnit.close();
        WorkingCombinationID=gb.WorkCombination();
        // First load for today. Fields Unit and WorkingCombinationID are already set at this
        // point, which the query and conversions below depend on.
        ShowWorkRecord(new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis())));
    }

    /**
     * Clears the table and appends one TableRow per record of the given date and combination,
     * newest time first, numbering rows from 1. Each cell shows either the raw column text, a
     * torque converted from Nm into Unit, or a localized label mapped from a stored code. Errors
     * are logged, not thrown, so the table may be left partly filled.
     */
    private void ShowWorkRecord(String date){
        Double DegreeValue = 0.0;
        TableLayout list = (TableLayout)findViewById(R.id.list);
        list.setStretchAllColumns(true);
        // removeAllViews keeps repeated date picks from stacking rows of several days in one
        // table.
        list.removeAllViews();
        View v = findViewById(R.id.tl_header);
        // mTableLayout1 makes each row fill the table's width. mTableRow gives every cell zero
        // width and full height, leaving the stretch set above to share the width; its 1 px
        // margins on each side separate the cells. The single mTableRow instance is shared by all
        // cells of all rows.
        TableLayout.LayoutParams mTableLayout1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT
                , TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams mTableRow=new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        mTableRow.setMargins(1,1,1,1);
        TableRow row=new TableRow(getApplicationContext());
        row.setLayoutParams(mTableLayout1);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        // These views are replaced by fresh instances inside the loop for every record, because a
        // view can belong to only one parent row at a time.
        TextView NO = new TextView(getApplicationContext());
        TextView time = new TextView(getApplicationContext());
        TextView work_station= new TextView(getApplicationContext());
        TextView workpiece_number = new TextView(getApplicationContext());
        TextView serial  = new TextView(getApplicationContext());
        TextView model= new TextView(getApplicationContext());
        TextView category  =new TextView(getApplicationContext());
        TextView target_torque= new TextView(getApplicationContext());
        TextView target_angle = new TextView(getApplicationContext());
        TextView actual_torque= new TextView(getApplicationContext());
        TextView actual_angle  = new TextView(getApplicationContext());
        TextView angle_torque= new TextView(getApplicationContext());
        TextView unit=new TextView(getApplicationContext());
        TextView let_go_angle=new TextView(getApplicationContext());
        TextView let_go_torque= new TextView(getApplicationContext());
        TextView torque_condition = new TextView(getApplicationContext());
        TextView angle_condition = new TextView(getApplicationContext());
        TextView torque_precision = new TextView(getApplicationContext());
        TextView angle_precision=  new TextView(getApplicationContext());
        TextView time_condition= new TextView(getApplicationContext());
        TextView time_precision= new TextView(getApplicationContext());
        TextView pulse= new TextView(getApplicationContext());
        TextView maximum_torque_time=new TextView(getApplicationContext());
        TextView group_no = new TextView(getApplicationContext());
        TextView slope = new TextView(getApplicationContext());
        TextView qc_status = new TextView(getApplicationContext());
        TextView control_mode= new TextView(getApplicationContext());
        TextView type= new TextView(getApplicationContext());
        dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
        Cursor cursor = null;
        try {
            // Builds the WHERE text by joining strings. The date must match the stored text
            // exactly, so it has to be in the yyyy/MM/dd form produced on this screen. Rows come
            // back sorted by time descending, so row number 1 is the record with the greatest time
            // value.
            cursor = dbWorkingCombinationWorkRecord.getDataBySQL(" date = '" + date + "' AND wc_id=  '" +WorkingCombinationID +"'  ORDER BY time DESC");
            int ws_count = dbWorkingCombinationWorkRecord.numberOfRows();
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the table stays empty.
            cursor.moveToFirst();
            Integer no = 1;
            while (cursor.isAfterLast() == false) {
                TableRow Infolayout = new TableRow(getApplicationContext());
                // The weight sum equals the 28 cells added to each row below.
                Infolayout.setWeightSum(28);
                Infolayout.setLayoutParams(mTableLayout1);
                Infolayout.setGravity(Gravity.CENTER_HORIZONTAL);
                //No
                NO = new TextView(getApplicationContext());
                // The running counter gives the position in the descending list, not a stored
                // record ID.
                NO.setText(Integer.toString(no));
                NO.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                NO.setBackgroundResource(R.color.colorBackground);
                NO.setGravity(Gravity.CENTER);
                NO.setPadding(5, 5, 5, 5);
                NO.setLayoutParams(mTableRow);
                //時間
                time = new TextView(getApplicationContext());
                time.setText(cursor.getString(cursor.getColumnIndex("time")));
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                time.setBackgroundResource(R.color.colorBackground);
                time.setGravity(Gravity.CENTER);
                time.setPadding(5, 5, 5, 5);
                time.setLayoutParams(mTableRow);

                //工作站
                work_station = new TextView(getApplicationContext());
                work_station.setText(cursor.getString(cursor.getColumnIndex("work_station")));
                work_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                work_station.setBackgroundResource(R.color.colorBackground);
                work_station.setGravity(Gravity.CENTER);
                work_station.setPadding(5, 5, 5, 5);
                work_station.setLayoutParams(mTableRow);
                //工件編號
                workpiece_number = new TextView(getApplicationContext());
                workpiece_number.setText(cursor.getString(cursor.getColumnIndex("workpiece_number")));
                workpiece_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                workpiece_number.setBackgroundResource(R.color.colorBackground);
                workpiece_number.setGravity(Gravity.CENTER);
                workpiece_number.setPadding(5, 5, 5, 5);
                workpiece_number.setLayoutParams(mTableRow);
                //模式
                String categories=cursor.getString(cursor.getColumnIndex("category"));
                int c_level;
                switch (categories) {
                    case "Static Torque": c_level = 0;
                        break;
                    case "Dynamic Torque": c_level = 1;
                        break;
                    case "Torque Test": c_level = 2;
                        break;
                    case "Torque Angle": c_level = 3;
                        break;
                    case "Clamping force": c_level = 4;
                        break;
                    default: c_level = -1;
                }
                switch (c_level) {
                    case 0: categories = getResources().getString(R.string.static_torque);
                        break;
                    case 1: categories = getResources().getString(R.string.dynamic_torque);
                        break;
                    case 2: categories = getResources().getString(R.string.torque_test);
                        break;
                    case 3: categories = getResources().getString(R.string.torque_angle);
                        break;
                    case 4: categories = getResources().getString(R.string.clamping_force);
                        break;
                    default: categories = "";
                }
                category = new TextView(getApplicationContext());
                category.setText(categories);
                category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                category.setBackgroundResource(R.color.colorBackground);
                category.setGravity(Gravity.CENTER);
                category.setPadding(5, 5, 5, 5);
                category.setLayoutParams(mTableRow);
                //呼叫扭力
                String unitConversion="";
                if(!cursor.getString(cursor.getColumnIndex("target_torque")).equals("")){
                    // Target torque is stored in Nm and converted into Unit by UnitConversion. The
                    // result is parsed and turned back into text so every torque cell shows
                    // Double.toString form; for example a result of "10" displays as "10.0". A
                    // value that cannot be parsed throws and stops building the table at this
                    // record.
                    Double torque =Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_torque")));
                    unitConversion=UnitConversion.Conversion("Nm",Unit,Double.toString(torque) );
                    Double p=Double.parseDouble(unitConversion);
                    unitConversion=Double.toString(p);
                }
                target_torque= new TextView(getApplicationContext());
                target_torque.setText(unitConversion);
                target_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                target_torque.setBackgroundResource(R.color.colorBackground);
                target_torque.setGravity(Gravity.CENTER);
                target_torque.setPadding(5, 5, 5, 5);
                target_torque.setLayoutParams(mTableRow);
                //呼叫角度
                target_angle= new TextView(getApplicationContext());
                target_angle.setText(cursor.getString(cursor.getColumnIndex("target_angle")));
                target_angle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                target_angle.setBackgroundResource(R.color.colorBackground);
                target_angle.setGravity(Gravity.CENTER);
                target_angle.setPadding(5, 5, 5, 5);
                target_angle.setLayoutParams(mTableRow);
                //實際扭力
                String actualTorque= cursor.getString(cursor.getColumnIndex("actual_torque"));
                if(!actualTorque.equals("")){
                    Double torque = Double.parseDouble(actualTorque);
                    unitConversion=UnitConversion.Conversion("Nm",Unit,Double.toString(torque));
                    Double p=Double.parseDouble(unitConversion);
                    actualTorque=Double.toString(p);
                }
                actual_torque = new TextView(getApplicationContext());
                actual_torque.setText(actualTorque);
                actual_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                actual_torque.setBackgroundResource(R.color.colorBackground);
                actual_torque.setGravity(Gravity.CENTER);
                actual_torque.setPadding(5, 5, 5, 5);
                actual_torque.setLayoutParams(mTableRow);
                //實際角度
                actual_angle = new TextView(getApplicationContext());
                actual_angle.setText(cursor.getString(cursor.getColumnIndex("actual_angle")));
                actual_angle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                actual_angle.setBackgroundResource(R.color.colorBackground);
                actual_angle.setGravity(Gravity.CENTER);
                actual_angle.setPadding(5, 5, 5, 5);
                actual_angle.setLayoutParams(mTableRow);
                //扭轉角度
                String angleTorque= cursor.getString(cursor.getColumnIndex("angle_torque"));
                if(!angleTorque.equals("")){
                    Double torque = Double.parseDouble(angleTorque);
                    angleTorque=Double.toString(torque);
                }
                angle_torque = new TextView(getApplicationContext());
                angle_torque.setText(angleTorque);
                angle_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                angle_torque.setBackgroundResource(R.color.colorBackground);
                angle_torque.setGravity(Gravity.CENTER);
                angle_torque.setPadding(5, 5, 5, 5);
                angle_torque.setLayoutParams(mTableRow);
                //放鬆角度
                let_go_angle = new TextView(getApplicationContext());
                let_go_angle.setText(cursor.getString(cursor.getColumnIndex("let_go_angle")));
                let_go_angle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                let_go_angle.setBackgroundResource(R.color.colorBackground);
                let_go_angle.setGravity(Gravity.CENTER);
                let_go_angle.setPadding(5, 5, 5, 5);
                let_go_angle.setLayoutParams(mTableRow);
                //放鬆扭力
                String let_go=cursor.getString(cursor.getColumnIndex("let_go_torque"));
                // let_go_torque is converted from Nm into the display unit like the other torques.
                if(!let_go.equals("")){
                    Double torque = Double.parseDouble(let_go);
                    unitConversion=UnitConversion.Conversion("Nm",Unit,Double.toString(torque));
                    Double p=Double.parseDouble(unitConversion);
                    let_go=Double.toString(p);
                }
                let_go_torque = new TextView(getApplicationContext());
                let_go_torque.setText(let_go);
                let_go_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                let_go_torque.setBackgroundResource(R.color.colorBackground);
                let_go_torque.setGravity(Gravity.CENTER);
                let_go_torque.setPadding(5, 5, 5, 5);
                let_go_torque.setLayoutParams(mTableRow);
                //扭力條件
                torque_condition = new TextView(getApplicationContext());
                torque_condition.setText(cursor.getString(cursor.getColumnIndex("torque_condition")));
                torque_condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                torque_condition.setBackgroundResource(R.color.colorBackground);
                torque_condition.setGravity(Gravity.CENTER);
                torque_condition.setPadding(5, 5, 5, 5);
                torque_condition.setLayoutParams(mTableRow);

                //角度條件
                angle_condition = new TextView(getApplicationContext());
                angle_condition.setText(cursor.getString(cursor.getColumnIndex("angle_condition")));
                angle_condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                angle_condition.setBackgroundResource(R.color.colorBackground);
                angle_condition.setGravity(Gravity.CENTER);
                angle_condition.setPadding(5, 5, 5, 5);
                angle_condition.setLayoutParams(mTableRow);
                //扭力精度
                torque_precision = new TextView(getApplicationContext());
                torque_precision.setText(cursor.getString(cursor.getColumnIndex("torque_precision")));
                torque_precision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                torque_precision.setBackgroundResource(R.color.colorBackground);
                torque_precision.setGravity(Gravity.CENTER);
                torque_precision.setPadding(5, 5, 5, 5);
                torque_precision.setLayoutParams(mTableRow);
                //角度精度
                angle_precision = new TextView(getApplicationContext());
                angle_precision.setText(cursor.getString(cursor.getColumnIndex("angle_precision")));
                angle_precision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                angle_precision.setBackgroundResource(R.color.colorBackground);
                angle_precision.setGravity(Gravity.CENTER);
                angle_precision.setPadding(5, 5, 5, 5);
                angle_precision.setLayoutParams(mTableRow);
                //時間條件
                time_condition  = new TextView(getApplicationContext());
                time_condition .setText(cursor.getString(cursor.getColumnIndex("time_condition")));
                time_condition .setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                time_condition .setBackgroundResource(R.color.colorBackground);
                time_condition.setGravity(Gravity.CENTER);
                time_condition.setPadding(5, 5, 5, 5);
                time_condition.setLayoutParams(mTableRow);
                //時間精度
                time_precision = new TextView(getApplicationContext());
                time_precision.setText(cursor.getString(cursor.getColumnIndex("time_precision")));
                time_precision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                time_precision.setBackgroundResource(R.color.colorBackground);
                time_precision.setGravity(Gravity.CENTER);
                time_precision.setPadding(5, 5, 5, 5);
                time_precision.setLayoutParams(mTableRow);
                //脈波
                pulse = new TextView(getApplicationContext());
                pulse.setText(cursor.getString(cursor.getColumnIndex("pulse")));
                pulse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                pulse.setBackgroundResource(R.color.colorBackground);
                pulse.setGravity(Gravity.CENTER);
                pulse.setPadding(5, 5, 5, 5);
                pulse.setLayoutParams(mTableRow);
                //達到最大扭力時間
                maximum_torque_time = new TextView(getApplicationContext());
                maximum_torque_time.setText(cursor.getString(cursor.getColumnIndex("maximum_torque_time")));
                maximum_torque_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                maximum_torque_time.setBackgroundResource(R.color.colorBackground);
                maximum_torque_time.setGravity(Gravity.CENTER);
                maximum_torque_time.setPadding(5, 5, 5, 5);
                maximum_torque_time.setLayoutParams(mTableRow);
                //型號
                model = new TextView(getApplicationContext());
                model.setText(cursor.getString(cursor.getColumnIndex("model")));
                model.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                model.setBackgroundResource(R.color.colorBackground);
                model.setGravity(Gravity.CENTER);
                model.setPadding(5, 5, 5, 5);
                model.setLayoutParams(mTableRow);
                //序號
                serial = new TextView(getApplicationContext());
                serial.setText(cursor.getString(cursor.getColumnIndex("serial")));
                serial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                serial.setBackgroundResource(R.color.colorBackground);
                serial.setGravity(Gravity.CENTER);
                serial.setPadding(5, 5, 5, 5);
                serial.setLayoutParams(mTableRow);
                //扭力群組編號
                group_no = new TextView(getApplicationContext());
                group_no.setText(cursor.getString(cursor.getColumnIndex("group_no")));
                group_no.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                group_no.setBackgroundResource(R.color.colorBackground);
                group_no.setGravity(Gravity.CENTER);
                group_no.setPadding(5, 5, 5, 5);
                group_no.setLayoutParams(mTableRow);
                //角度斜率
                slope = new TextView(getApplicationContext());
                slope.setText(cursor.getString(cursor.getColumnIndex("slope")));
                slope.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                slope.setBackgroundResource(R.color.colorBackground);
                slope.setGravity(Gravity.CENTER);
                slope.setPadding(5, 5, 5, 5);
                slope.setLayoutParams(mTableRow);
                //模式
                control_mode = new TextView(getApplicationContext());
                control_mode.setText(cursor.getString(cursor.getColumnIndex("control_mode")));
                control_mode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                control_mode.setBackgroundResource(R.color.colorBackground);
                control_mode.setGravity(Gravity.CENTER);
                control_mode.setPadding(5, 5, 5, 5);
                control_mode.setLayoutParams(mTableRow);
                //方式
                String method=cursor.getString(cursor.getColumnIndex("type"));
                int t_level;
                switch (method) {
                    case "Hydraulic": t_level = 0;
                        break;
                    case "Impact": t_level = 1;
                        break;
                    case "Clutch": t_level = 2;
                        break;
                    case "Static": t_level = 3;
                        break;
                    default: t_level = -1;
                }
                switch (t_level) {
                    case 0: method = getResources().getString(R.string.oil_pulse);
                        break;
                    case 1: method = getResources().getString(R.string.impact);
                        break;
                    case 2: method = getResources().getString(R.string.clutch);
                        break;
                    case 3: method = getResources().getString(R.string.static_mode);
                        break;
                    default: method = "";
                }
                type = new TextView(getApplicationContext());
                type.setText(method);
                type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                type.setBackgroundResource(R.color.colorBackground);
                type.setGravity(Gravity.CENTER);
                type.setPadding(5, 5, 5, 5);
                type.setLayoutParams(mTableRow);
                //品質狀態
                qc_status = new TextView(getApplicationContext());
                qc_status.setText(cursor.getString(cursor.getColumnIndex("qc_status")));
                qc_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                qc_status.setBackgroundResource(R.color.colorBackground);
                qc_status.setGravity(Gravity.CENTER);
                qc_status.setPadding(5, 5, 5, 5);
                qc_status.setLayoutParams(mTableRow);
                //單位
                 unit=new TextView(getApplicationContext());
                unit.setText(Unit);
                unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                unit.setBackgroundResource(R.color.colorBackground);
                unit.setGravity(Gravity.CENTER);
                unit.setPadding(5, 5, 5, 5);
                unit.setLayoutParams(mTableRow);
                // The order of these addView calls sets the column order on screen. It differs
                // from the order the cells were built in: unit sits right after angle_torque, and
                // model and serial come near the end.
                Infolayout.addView(NO);
                Infolayout.addView(time);
                Infolayout.addView(work_station);
                Infolayout.addView(workpiece_number);
                Infolayout.addView(category);
                Infolayout.addView(target_torque);
                Infolayout.addView(target_angle);
                Infolayout.addView(actual_torque);
                Infolayout.addView(actual_angle);
                Infolayout.addView(angle_torque);
                Infolayout.addView(unit);
                Infolayout.addView(let_go_angle);
                Infolayout.addView(let_go_torque);
                Infolayout.addView(torque_condition);
                Infolayout.addView(angle_condition);
                Infolayout.addView(torque_precision);
                Infolayout.addView(angle_precision);
                Infolayout.addView(time_condition);
                Infolayout.addView(time_precision);
                Infolayout.addView(pulse);
                Infolayout.addView(maximum_torque_time);
                Infolayout.addView(model);
                Infolayout.addView(serial);
                Infolayout.addView(group_no);
                Infolayout.addView(slope);
                Infolayout.addView(control_mode);
                Infolayout.addView(type);
                Infolayout.addView(qc_status);
                list.addView(Infolayout);
                // Advancing before incrementing the counter keeps row numbers in step with cursor
                // positions. The loop ends once the cursor passes the last record.
                cursor.moveToNext();
                no++;
            }
        } catch (Exception ex) {
            Log.e("log_tag", ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbWorkingCombinationWorkRecord.close();
        }
    }
    /**
     * Turns DatePicker values into yyyy/MM/dd text. The zero-based month gets one added, and
     * one-digit months and days get a leading zero; for example month 0 and day 9 become "01" and
     * "09". The result must match the pattern used for the initial load, or queries for the same
     * day would differ.
     */
    private String setDateFormat( int year, int monthOfYear,
                                  int dayOfMonth) {
        String text = "";
        String Month="";
        String Day="";
        Month=String.valueOf(monthOfYear+1);
        Day=String.valueOf(dayOfMonth);
        if(Month.length()==1){
            Month="0"+Month;
        }
        if(Day.length()==1){
            Day="0"+Day;
        }
        text= String.valueOf(year) + "/" + Month + "/" + Day ;
        return text;
    }
    /**
     * The foreground color span covers the whole title, from index 0 to its length. Replacing the
     * title with the span changes how this item looks in the drawer without changing its text.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }
    /**
     * The drawer toggle gets the first chance at every action-bar item and consumes home/up
     * presses to open or close the drawer. All other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * An empty body turns the back button off on this screen. The user leaves only through the
     * drawer items or the home button.
     */
    @Override
    public void onBackPressed() { }
    /**
     * Each matching item starts its screen and finishes this one, so the two are not stacked.
     * Returning false means NavigationView does not show the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        final GlobalVariable gb = (GlobalVariable)getApplicationContext();
        if(id == R.id.work_combination_group){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationGroupActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.work_combination){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationMenuActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.work){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
            startActivity(intent);
            finish();
        }
        // The settings screen opens only when the permission string is not "[D]". For such a user,
        // tapping settings does nothing and this activity stays open.
        if(id == R.id.setting && !gb.UserPermission().equals("[D]")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationSettingActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
