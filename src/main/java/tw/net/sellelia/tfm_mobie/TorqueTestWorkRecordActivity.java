/*
 * Shows the torque test work records saved for one day as a table. The first load uses today, and
 * a date picker lets the user load another day. onCreate checks for a logged-in user and sets up
 * the drawer and the custom action bar. It then reads the torque unit into Unit and calls
 * ShowWorkRecord with today's date; the picker callback calls ShowWorkRecord again with the chosen
 * date. ShowWorkRecord queries the record helper, converts the torque columns from Nm into Unit
 * and rebuilds every row. Unit must be read before the first ShowWorkRecord call, and onCreate
 * keeps that order.
 */
package tw.net.sellelia.tfm_mobie;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for one day's work records, with navigation drawer handling; it is also the listener for
 * the drawer's item clicks.
 */
public class TorqueTestWorkRecordActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private DrawerLayout mDrawerLayout;
    /**
     * Links the drawer to the action bar's home button, and is consulted first in
     * onOptionsItemSelected.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Seed values for the date picker, overwritten with today's date each time the date button is
     * tapped.
     */
    private int mYear, mMonth, mDay;
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;
    private DBUnitHelper dbUnit;
    /**
     * Torque unit name read from the unit table in onCreate. It is the conversion target for every
     * torque cell and the text of each row's unit cell. It stays empty until that read.
     */
    private String Unit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // An empty user ID sends the user to MainActivity; execution still continues with the
        // layout setup below.
        if(globalVariable.User_ID().equals(""))
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        setContentView(R.layout.activity_torque_test_work_record);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        // syncState aligns the drawer indicator with the drawer's current open or closed state.
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int flag = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP;
        // The second argument is the mask. Within it, the custom view and home-as-up are turned
        // on, while the title and home icon are turned off.
        getSupportActionBar().setDisplayOptions(flag, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View v = getSupportActionBar().getCustomView();
        TextView title = (TextView)v.findViewById(R.id.action_bar_title);
        title.setText(getResources().getString(R.string.torque_test) + " - " + getResources().getString(R.string.work_record));

        Menu m = navigationView.getMenu();
        // The drawer menu item at index 3 gets a blue title through setTextColorForMenuItem.
        MenuItem item = m.getItem(3);
        setTextColorForMenuItem(item, R.color.colorBlue);

        // The action bar's home image button: a tap opens TorqueTestActivity, and a long press
        // opens MenuActivity.
        ImageButton button = (ImageButton)v.findViewById(R.id.ib_home);
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(intent);
            }
        });

        Calendar c = Calendar.getInstance();
        // The button starts labelled with today's date in yyyy/MM/dd, the same zero-padded shape
        // that setDateFormat builds from picker values.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c.getTime());
        final Button dateText = (Button) findViewById(R.id.button_date);
        dateText.setText(formattedDate);

        Button btChooseDate = (Button) findViewById(R.id.button_date);
        btChooseDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog opens on today's date each time, not on the date picked last.
                Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                // DatePickerDialog reports months from 0, so the callback's month goes through
                // setDateFormat, which adds one.
                DatePickerDialog datePickerDialog = new DatePickerDialog(TorqueTestWorkRecordActivity.this,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day)
                        {
                            // Picking a date relabels the button and reloads the record table
                            // for that date.
                            String sDate = setDateFormat(year, month, day);

                            dateText.setText(sDate);
                            ShowWorkRecord(sDate);
                        }
                    }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        dbUnit = new DBUnitHelper(this);
        // Expects the unit table to have a row with ID 1; its torque_unit column becomes Unit
        // before any records are shown.
        Cursor resUnit = dbUnit.getDataByID(1);
        resUnit.moveToFirst();
        Unit = resUnit.getString(resUnit.getColumnIndex("torque_unit"));
        resUnit.close();

        //Set Current date
        android.icu.text.SimpleDateFormat formatter = new android.icu.text.SimpleDateFormat("yyyy/MM/dd");
        // Formats today's date with ICU's SimpleDateFormat using the same pattern, so the first
        // query matches the initial button label.
        Date currentDate = new Date(System.currentTimeMillis());
        String sDate = formatter.format(currentDate);
        ShowWorkRecord(sDate);
	}

    /**
     * Clears the record table and fills it with one row per record whose date equals DateStr. Each
     * row shows a running number, the time, the work station, target torque, target angle, angle
     * torque, let-go angle, let-go torque, the unit and the QC status. The three torque values are
     * converted from Nm into Unit. Any exception stops the loop, and the rows built so far stay on
     * screen.
     */
    private void ShowWorkRecord(String DateStr)
    {
        Double dCal = 0.0;

        TableLayout tableLayout = (TableLayout)findViewById(R.id.list);
        tableLayout.setStretchAllColumns(true);
        // Removing the old rows first means each new date replaces the table rather than adding to
        // it.
        tableLayout.removeAllViews();

        //Title
        TableLayout tableLayoutTitle = (TableLayout)findViewById(R.id.tl_header);

        TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        // A single params object is shared by every cell of every row, with 1 px margins on each
        // side.
        TableRow.LayoutParams  tl = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        tl.setMargins(1,1,1,1);

        TableRow title = new TableRow(getApplicationContext());
        title.setLayoutParams(rowLayout);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView index = new TextView(getApplicationContext());
        TextView date = new TextView(getApplicationContext());
        TextView time = new TextView(getApplicationContext());
        TextView workstation = new TextView(getApplicationContext());
        TextView workpieceNumber = new TextView(getApplicationContext());
        TextView targetTorque = new TextView(getApplicationContext());
        TextView targetAngle = new TextView(getApplicationContext());
        TextView angletorque = new TextView(getApplicationContext());
        TextView anglelet = new TextView(getApplicationContext());
        TextView letgotorque = new TextView(getApplicationContext());
        TextView unit = new TextView(getApplicationContext());

        // A new helper is created on each call, including every reload from the date picker.
        dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
        Cursor res = null;

        try
        {
            // The where-clause matches the stored date text exactly, so DateStr must be in the
            // same zero-padded yyyy/MM/dd form. Records come back newest time first.
            res = dbTorqueTestWorkRecord.getDataBySQL(" date = '" + DateStr + "' ORDER BY time DESC");

            res.moveToFirst();

            // The running number starts at 1 in display order, so row 1 is the latest record of
            // the day.
            Integer showIndex = 1;
            // An empty result skips the loop and leaves the table with no rows.
            while (res.isAfterLast() == false)
            {
                TableRow trMO = new TableRow(getApplicationContext());
                // A weight sum of 10 matches the ten cells added to each row.
                trMO.setWeightSum(10.0f);
                trMO.setLayoutParams(rowLayout);
                trMO.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView txtviewIndex = new TextView(getApplicationContext());
                txtviewIndex.setText(Integer.toString(showIndex));
                txtviewIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewIndex.setBackgroundResource(R.color.colorBackground);
                txtviewIndex.setGravity(Gravity.CENTER);
                txtviewIndex.setPadding(5,5,5,5);
                txtviewIndex.setLayoutParams(tl);

                TextView txtviewDate = new TextView(getApplicationContext());
                // This cell shows the record's time column; every row already shares the queried
                // date.
                txtviewDate.setText(res.getString(res.getColumnIndex("time")));
                txtviewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewDate.setBackgroundResource(R.color.colorBackground);
                txtviewDate.setGravity(Gravity.CENTER);
                txtviewDate.setPadding(5,5,5,5);
                txtviewDate.setLayoutParams(tl);

                TextView txtviewWorkstation = new TextView(getApplicationContext());
                txtviewWorkstation.setText(res.getString(res.getColumnIndex("work_station")));
                txtviewWorkstation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewWorkstation.setBackgroundResource(R.color.colorBackground);
                txtviewWorkstation.setGravity(Gravity.CENTER);
                txtviewWorkstation.setPadding(5,5,5,5);
                txtviewWorkstation.setLayoutParams(tl);

                TextView txtviewWorkpieceNumber = new TextView(getApplicationContext());
                txtviewWorkpieceNumber.setText(res.getString(res.getColumnIndex("workpiece_number")));
                txtviewWorkpieceNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txtviewWorkpieceNumber.setBackgroundResource(R.color.colorBackground);
                txtviewWorkpieceNumber.setGravity(Gravity.CENTER);
                txtviewWorkpieceNumber.setPadding(5,5,5,5);
                txtviewWorkpieceNumber.setLayoutParams(tl);

                // Stored in Nm, shown in the configured unit
                Double fvalue = Double.parseDouble(res.getString(res.getColumnIndex("target_torque")));
                // The stored value is parsed, turned back into text, converted from Nm to Unit,
                // and parsed again. Text that is not numeric throws and ends the loop at this row.
                Double fValue_2 = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(fvalue)));
                TextView txtviewTargetTorque = new TextView(getApplicationContext());
                txtviewTargetTorque.setText(Double.toString(fValue_2));
                txtviewTargetTorque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewTargetTorque.setBackgroundResource(R.color.colorBackground);
                txtviewTargetTorque.setGravity(Gravity.CENTER);
                txtviewTargetTorque.setPadding(5,5,5,5);
                txtviewTargetTorque.setLayoutParams(tl);

                TextView txtviewTargetAngle = new TextView(getApplicationContext());
                txtviewTargetAngle.setText(res.getString(res.getColumnIndex("target_angle")));
                txtviewTargetAngle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewTargetAngle.setBackgroundResource(R.color.colorBackground);
                txtviewTargetAngle.setGravity(Gravity.CENTER);
                txtviewTargetAngle.setPadding(5,5,5,5);
                txtviewTargetAngle.setLayoutParams(tl);

                Double fvalue2 = Double.parseDouble(res.getString(res.getColumnIndex("angle_torque")));
                Double fValue_22 = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(fvalue2)));
                TextView txtviewAngleTorque = new TextView(getApplicationContext());
                txtviewAngleTorque.setText(Double.toString(fValue_22));
                txtviewAngleTorque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewAngleTorque.setBackgroundResource(R.color.colorBackground);
                txtviewAngleTorque.setGravity(Gravity.CENTER);
                txtviewAngleTorque.setPadding(5,5,5,5);
                txtviewAngleTorque.setLayoutParams(tl);

                // Raw angle is offset by 32768 and scaled by 10
                Double fValue_3 = Double.parseDouble(res.getString(res.getColumnIndex("let_go_angle"))) - 32768;
                TextView txtviewLetAngle = new TextView(getApplicationContext());
                // Example: a stored 33218 becomes 450 after the offset and 45.0 after scaling. A
                // stored 32768 shows 0.0, and anything below 32768 shows a negative angle.
                fValue_3 = fValue_3 / 10.0;
                txtviewLetAngle.setText(Double.toString(fValue_3));
                txtviewLetAngle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewLetAngle.setBackgroundResource(R.color.colorBackground);
                txtviewLetAngle.setGravity(Gravity.CENTER);
                txtviewLetAngle.setPadding(5,5,5,5);
                txtviewLetAngle.setLayoutParams(tl);

                TextView txtviewLetGoTorque = new TextView(getApplicationContext());
                // Stored in Nm, shown in the configured unit like the target and angle torque
                // columns.
                txtviewLetGoTorque.setText(UnitConversion.Conversion("Nm", Unit, res.getString(res.getColumnIndex("let_go_torque"))));
                txtviewLetGoTorque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewLetGoTorque.setBackgroundResource(R.color.colorBackground);
                txtviewLetGoTorque.setGravity(Gravity.CENTER);
                txtviewLetGoTorque.setPadding(5,5,5,5);
                txtviewLetGoTorque.setLayoutParams(tl);

                TextView txtviewUnit = new TextView(getApplicationContext());
                txtviewUnit.setText(Unit);
                txtviewUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewUnit.setBackgroundResource(R.color.colorBackground);
                txtviewUnit.setGravity(Gravity.CENTER);
                txtviewUnit.setPadding(5,5,5,5);
                txtviewUnit.setLayoutParams(tl);

                TextView txtviewqc_status = new TextView(getApplicationContext());
                txtviewqc_status.setText(res.getString(res.getColumnIndex("qc_status")));
                txtviewqc_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtviewqc_status.setBackgroundResource(R.color.colorBackground);
                txtviewqc_status.setGravity(Gravity.CENTER);
                txtviewqc_status.setPadding(5,5,5,5);
                txtviewqc_status.setLayoutParams(tl);

                // The order of these addView calls sets the column order on screen.
                trMO.addView(txtviewIndex);
                trMO.addView(txtviewDate);
                trMO.addView(txtviewWorkstation);
                trMO.addView(txtviewTargetTorque);
                trMO.addView(txtviewTargetAngle);
                trMO.addView(txtviewAngleTorque);
                trMO.addView(txtviewLetAngle);
                trMO.addView(txtviewLetGoTorque);
                trMO.addView(txtviewUnit);
                trMO.addView(txtviewqc_status);

                tableLayout.addView(trMO);

                // The cursor moves forward before the running number goes up, so each record keeps
                // the number it was given above.
                res.moveToNext();
                showIndex += 1;
            }
        }
        catch (Exception ex)
        {
            // Errors from the query, cursor reads or number parsing end up here and are logged
            // under log_tag. The rows added before the failure stay in the table.
            Log.e("log_tag", ex.toString());
        }
        finally
        {
            // res is still null if the query itself threw; otherwise the cursor is closed on both
            // the success and failure paths.
            if (res != null)
            {
                res.close();
            }
        }
    }

    /**
     * Not calling super leaves the drawer, the home button and its long press as the ways off this
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }

	// Utility Function: Date format
	private String setDateFormat(int year,int monthOfYear,int dayOfMonth){
		// Builds yyyy/MM/dd from picker values, turning the 0-based month into 1-based and padding
		// single digits. For example, month index 0 and day 5 give /01/05 after the year.
		String sYear, sMonth, sDay;

		sYear = String.valueOf(year);
		sMonth = String.valueOf(monthOfYear + 1);
		if (sMonth.length() == 1) { sMonth = "0" + sMonth; };
		sDay = String.valueOf(dayOfMonth);
		if (sDay.length() == 1) { sDay = "0" + sDay; }

		return sYear + "/" + sMonth + "/" + sDay;
	}

    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color)
    {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        // The span covers the whole title text and uses the resolved color value, not the resource
        // ID.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle handles the home button tap by opening or closing the drawer, and reports
        // that it consumed the event.
        if(mToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        // The app context is the GlobalVariable holder, read here for the permission check.
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

        //TorqueTest
        if(id == R.id.work)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(intent);
            // Finishing after the start takes this screen off the back stack.
            finish();
        }
        //Setting
        if((id == R.id.setting) && globalVariable.UserPermission().equals("[D]") == false)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestSettingActivity.class);
            startActivity(intent);
            finish();
        }
        //Statistics
        if(id == R.id.statistics)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestStatisticsActivity.class);
            startActivity(intent);
            finish();
        }

        // Returning false for every item means the tapped item is not shown as selected.
        return false;
    }
}
