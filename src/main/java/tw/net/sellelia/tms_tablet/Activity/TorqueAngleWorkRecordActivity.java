/*
 * Shows the work records saved for one day as a table, starting with today and switching when the
 * user picks another date. onCreate checks the login and sets up the drawer and action bar. It
 * then reads the torque unit from row 1 of the unit table into the Unit field and calls
 * ShowWorkRecord. The date button's picker calls ShowWorkRecord again with the chosen date,
 * formatted by setDateFormat. ShowWorkRecord rebuilds the table from scratch on each call and
 * converts torque values into Unit, so Unit has to be loaded before the first call.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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

import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

public class TorqueAngleWorkRecordActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Created on the first ShowWorkRecord call and reused by every later call.
     */
    private DBTorqueAngleWorkRecordHelper dbTorqueAngleWorkRecord;
    /**
     * Used once in onCreate to read the configured torque unit.
     */
    private DBUnitHelper dbUnit;

    /**
     * Today's date, refreshed on each date-button tap to seed the picker dialog.
     */
    private int mYear, mMonth, mDay;

    /**
     * Torque unit text read from the unit table. Every row's target and actual torque are
     * converted into it, and it fills the unit column.
     */
    private String Unit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty User_ID means no one is logged in, so MainActivity is opened and this screen
        // is finished.
        if (((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), MainActivity.class);
            startActivity(it);
            finish();
            return;
        }

        setContentView(R.layout.activity_torque_angle_work_record);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(TorqueAngleWorkRecordActivity.this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);

        // Matches the drawer indicator to the drawer's current state before the screen is first
        // shown.
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Turns on the custom view and home-as-up and turns off the title and home icon; the
        // second argument is the mask of options affected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView nav_view = (NavigationView) findViewById(R.id.navigation_view);
        nav_view.setNavigationItemSelectedListener(this);

        View view = getSupportActionBar().getCustomView();
        TextView mTextView = (TextView) view.findViewById(R.id.action_bar_title);
        mTextView.setText(getResources().getString(R.string.torque_angle) + " - " + getResources().getString(R.string.work_record));

        // Index 3 is the fourth drawer entry; its title is recolored blue to mark it in the
        // drawer.
        MenuItem item = nav_view.getMenu().getItem(3);
        setTextColorForMenuItem(item, R.color.colorBlue);

        ImageButton ibHome = (ImageButton) view.findViewById(R.id.ib_home);

        ibHome.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent it = new Intent();
                        it.setClass(getApplicationContext(), MenuActivity.class);
                        startActivity(it);
                        return true;
                    }
                });

        // A short tap opens TorqueAngleActivity without finishing this screen; a long press opens
        // MenuActivity instead.
        ibHome.setOnClickListener(
                new ImageButton.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent();
                        it.setClass(getApplicationContext(), TorqueAngleActivity.class);
                        startActivity(it);
                    }
                }
        );

        Calendar calendar = Calendar.getInstance();
        // Today is shown in the same yyyy/MM/dd form that setDateFormat produces, so the button
        // text looks the same before and after a pick.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String strDate = formatter.format(calendar.getTime());

        final Button button_date = (Button) findViewById(R.id.button_date);
        button_date.setText(strDate);
        button_date.setOnClickListener(new Button.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // The picker opens on the current date on every tap, not on the date the table is
                // currently showing.
                final Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(TorqueAngleWorkRecordActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0; setDateFormat adds one and pads the month
                        // and day to two digits.
                        String date = setDateFormat(year, monthOfYear, dayOfMonth);

                        button_date.setText(date);
                        // Refilling the table right after updating the button keeps the shown date
                        // and the rows in step.
                        ShowWorkRecord(date);
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });

        dbUnit = new DBUnitHelper(this);

        // Row 1 of the unit table holds the unit setting. moveToFirst places the cursor on it
        // before torque_unit is read.
        Cursor unit = dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit = unit.getString(unit.getColumnIndex("torque_unit"));
        unit.close();

        // Same yyyy/MM/dd pattern as the button text, so the initial table matches the date first
        // shown on the button.
        android.icu.text.SimpleDateFormat sdf = new android.icu.text.SimpleDateFormat("yyyy/MM/dd");
        String currentDateAndTime = sdf.format((new Date(System.currentTimeMillis())));

        // Runs only after Unit is set, because each row's torque values are converted into it.
        ShowWorkRecord(currentDateAndTime);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        GlobalVariable gv = (GlobalVariable)getApplicationContext();
        if(id==R.id.work) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(it);
            finish();
        }
        // Users whose permission is exactly "[D]" cannot open the settings screen; their tap
        // matches no branch and nothing happens.
        if(id==R.id.setting && !gv.UserPermission().equals("[D]")) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), TorqueAngleSettingActivity.class);
            startActivity(it);
            finish();
        }
        if(id==R.id.statistics) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), TorqueAngleStatisticsActivity.class);
            startActivity(it);
            finish();
        }
        // Returning false leaves the tapped entry unmarked as selected in the drawer.
        return false;
    }

    /**
     * Replaces the table's rows with the records for the given date, one row of eleven text cells
     * per record. Rows are numbered from 1 in descending time order, so row 1 is the latest
     * record. An exception while reading or converting is logged and ends the loop. Rows added
     * before it stay in the table, and the cursor is closed in finally.
     */
    private void ShowWorkRecord(String date) {
        Double TargetTorque = 0.0;

        TableLayout work_record_list = (TableLayout) findViewById(R.id.list);
        work_record_list.setStretchAllColumns(true);
        // Clearing first means each call shows only the chosen date's records; a date with no
        // records leaves the table empty.
        work_record_list.removeAllViews();

        TableLayout work_record_header = (TableLayout) findViewById(R.id.tl_header);

        final TableLayout.LayoutParams params
                = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        final TableRow.LayoutParams txtParams
                = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        // A 1-pixel margin around each cell leaves a small gap between neighbouring cells.
        txtParams.setMargins(1, 1, 1, 1);

        TableRow tr = new TableRow(getApplicationContext());
        tr.setLayoutParams(params);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tv = new TextView(getApplicationContext());
        TextView tvTime = new TextView(getApplicationContext());
        TextView tvWorkStation = new TextView(getApplicationContext());
        TextView tvWorkpieceNumber = new TextView(getApplicationContext());
        TextView tvTargetTorque = new TextView(getApplicationContext());
        TextView tvActualTorque = new TextView(getApplicationContext());
        TextView tvUnit = new TextView(getApplicationContext());
        TextView tvTargetAngle = new TextView(getApplicationContext());
        TextView tvActualAngle = new TextView(getApplicationContext());
        TextView tvControlMode = new TextView(getApplicationContext());
        TextView tvQCStatus = new TextView(getApplicationContext());

        // Created on first use and kept in the field, so later date picks reuse the same helper.
        if (dbTorqueAngleWorkRecord == null) {
            dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);
        }
        Cursor work_record = null;
        try {

            // The condition picks rows whose date column equals the yyyy/MM/dd text, ordered with
            // the newest time first.
            String sql = " date = '" + date + "' ORDER BY time DESC";
            work_record = dbTorqueAngleWorkRecord.getDataBySQL(sql);

            // On an empty result the cursor reports isAfterLast straight away, so the loop body
            // never runs.
            work_record.moveToFirst();

            // Counter shown in the first cell; it counts displayed rows, not database ids.
            Integer i = 1;
            while (!work_record.isAfterLast()) {

                tr = new TableRow(getApplicationContext());
                tr.setWeightSum(10.0f);
                tr.setLayoutParams(params);
                tr.setGravity(Gravity.CENTER_HORIZONTAL);

                tv = new TextView(getApplicationContext());
                tv.setText(Integer.toString(i));
                // Size unit 2 is scaled pixels (sp), so the text follows the user's font-size
                // setting.
                tv.setTextSize(2, 20);
                tv.setBackgroundResource(R.color.colorBackground);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(5, 5, 5, 5);
                tv.setLayoutParams(txtParams);

                tvTime = new TextView(getApplicationContext());
                tvTime.setText(work_record.getString(work_record.getColumnIndex("time")));
                tvTime.setTextSize(2, 20);
                tvTime.setBackgroundResource(R.color.colorBackground);
                tvTime.setGravity(Gravity.CENTER);
                tvTime.setPadding(5, 5, 5, 5);
                tvTime.setLayoutParams(txtParams);

                tvWorkStation = new TextView(getApplicationContext());
                tvWorkStation.setText(work_record.getString(work_record.getColumnIndex("work_station")));
                tvWorkStation.setTextSize(2, 20);
                tvWorkStation.setBackgroundResource(R.color.colorBackground);
                tvWorkStation.setGravity(Gravity.CENTER);
                tvWorkStation.setPadding(5, 5, 5, 5);
                tvWorkStation.setLayoutParams(txtParams);

                tvWorkpieceNumber = new TextView(getApplicationContext());
                tvWorkpieceNumber.setText(work_record.getString(work_record.getColumnIndex("workpiece_number")));
                // Workpiece numbers use a smaller 16 sp font than the 20 sp of the other cells.
                tvWorkpieceNumber.setTextSize(2, 16);
                tvWorkpieceNumber.setBackgroundResource(R.color.colorBackground);
                tvWorkpieceNumber.setGravity(Gravity.CENTER);
                tvWorkpieceNumber.setPadding(5, 5, 5, 5);
                tvWorkpieceNumber.setLayoutParams(txtParams);

                // Torque is stored in Nm and shown in the configured unit
                TargetTorque = Double.parseDouble(work_record.getString(work_record.getColumnIndex("target_torque")));
                // The value makes a round trip through text: it is parsed, converted by
                // UnitConversion as a string, then parsed again. A stored value that is not
                // numeric makes parseDouble throw, which ends the table at this row.
                TargetTorque = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, TargetTorque.toString()));
                tvTargetTorque = new TextView(getApplicationContext());
                tvTargetTorque.setText(TargetTorque.toString());
                tvTargetTorque.setTextSize(2, 20);
                tvTargetTorque.setBackgroundResource(R.color.colorBackground);
                tvTargetTorque.setGravity(Gravity.CENTER);
                tvTargetTorque.setPadding(5, 5, 5, 5);
                tvTargetTorque.setLayoutParams(txtParams);

                // Converted the same way as the target torque, so both torque columns are shown in
                // Unit.
                Double ActualTorque = Double.parseDouble(work_record.getString(work_record.getColumnIndex("actual_torque")));
                ActualTorque = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, ActualTorque.toString()));
                tvActualTorque = new TextView(getApplicationContext());
                tvActualTorque.setText(ActualTorque.toString());
                tvActualTorque.setTextSize(2, 20);
                tvActualTorque.setBackgroundResource(R.color.colorBackground);
                tvActualTorque.setGravity(Gravity.CENTER);
                tvActualTorque.setPadding(5, 5, 5, 5);
                tvActualTorque.setLayoutParams(txtParams);

                tvUnit = new TextView(getApplicationContext());
                tvUnit.setText(Unit);
                tvUnit.setTextSize(2, 20);
                tvUnit.setBackgroundResource(R.color.colorBackground);
                tvUnit.setGravity(Gravity.CENTER);
                tvUnit.setPadding(5, 5, 5, 5);
                tvUnit.setLayoutParams(txtParams);

                tvTargetAngle = new TextView(getApplicationContext());
                tvTargetAngle.setText(work_record.getString(work_record.getColumnIndex("target_angle")));
                tvTargetAngle.setTextSize(2, 20);
                tvTargetAngle.setBackgroundResource(R.color.colorBackground);
                tvTargetAngle.setGravity(Gravity.CENTER);
                tvTargetAngle.setPadding(5, 5, 5, 5);
                tvTargetAngle.setLayoutParams(txtParams);

                tvActualAngle = new TextView(getApplicationContext());
                tvActualAngle.setText(work_record.getString(work_record.getColumnIndex("actual_angle")));
                tvActualAngle.setTextSize(2, 20);
                tvActualAngle.setBackgroundResource(R.color.colorBackground);
                tvActualAngle.setGravity(Gravity.CENTER);
                tvActualAngle.setPadding(5, 5, 5, 5);
                tvActualAngle.setLayoutParams(txtParams);

                // Only the exact text "Angle" shows the angle label; any other stored mode shows
                // the torque label.
                String control_mode = work_record.getString(work_record.getColumnIndex("control_mode")).equals("Angle") ?
                        getResources().getString(R.string.angle) : getResources().getString(R.string.torque);
                tvControlMode = new TextView(getApplicationContext());
                tvControlMode.setText(control_mode);
                tvControlMode.setTextSize(2, 20);
                tvControlMode.setBackgroundResource(R.color.colorBackground);
                tvControlMode.setGravity(Gravity.CENTER);
                tvControlMode.setPadding(5, 5, 5, 5);
                tvControlMode.setLayoutParams(txtParams);

                tvQCStatus = new TextView(getApplicationContext());
                tvQCStatus.setText(work_record.getString(work_record.getColumnIndex("qc_status")));
                tvQCStatus.setTextSize(2, 20);
                tvQCStatus.setBackgroundResource(R.color.colorBackground);
                tvQCStatus.setGravity(Gravity.CENTER);
                tvQCStatus.setPadding(5, 5, 5, 5);
                tvQCStatus.setLayoutParams(txtParams);

                // The order of these calls fixes the column order: counter, time, station,
                // workpiece, target and actual torque, unit, target and actual angle, control
                // mode, QC status.
                tr.addView(tv);
                tr.addView(tvTime);
                tr.addView(tvWorkStation);
                tr.addView(tvWorkpieceNumber);
                tr.addView(tvTargetTorque);
                tr.addView(tvActualTorque);
                tr.addView(tvUnit);
                tr.addView(tvTargetAngle);
                tr.addView(tvActualAngle);
                tr.addView(tvControlMode);
                tr.addView(tvQCStatus);

                work_record_list.addView(tr);

                // Without this step isAfterLast would never become true and the loop would keep
                // adding the same record.
                work_record.moveToNext();

                i++;
            }

        } catch (Exception e) {
            // The error is only logged; the user sees whatever rows were added before the failure.
            Log.e("log_tag", e.toString());
        } finally {
            if (work_record != null) {
                work_record.close();
            }
        }
    }

    /**
     * Builds yyyy/MM/dd text from DatePicker values, whose months start at 0. For example,
     * monthOfYear 8 and dayOfMonth 3 give month "09" and day "03"; two-digit values are left as
     * they are. The local names shadow the fields of the same name, so the fields are not changed
     * here.
     */
    private String setDateFormat(int year,int monthOfYear,int dayOfMonth){

        String mYear = String.valueOf(year);
        String mMonth = String.valueOf(monthOfYear+1);
        String mDay = String.valueOf(dayOfMonth);
        if(mMonth.length()==1){
            mMonth = "0"+mMonth;
        }
        if(mDay.length()==1){
            mDay = "0"+mDay;
        }
        return mYear + "/" + mMonth + "/" + mDay;
    }

    /**
     * Replaces the item's title with a span colored over its whole length. The color argument is a
     * resource id that ContextCompat resolves, not a color value.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }
}
