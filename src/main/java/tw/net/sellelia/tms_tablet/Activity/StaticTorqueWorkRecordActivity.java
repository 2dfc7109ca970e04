/*
 * Shows the static torque work records for one day from the local SQLite database as a table, and
 * rebuilds that table each time a day is picked. onCreate first sends users with an empty User_ID
 * to MainActivity and stops. Otherwise it wires the drawer, custom action bar and date button,
 * reads the torque unit into Unit, and then fills the table for today. ShowWorkRecord selects the
 * records whose date text equals a yyyy/MM/dd string, newest time first, and converts target and
 * actual torque from Nm into Unit before showing them. The date picker callback formats the chosen
 * day with setDateFormat and calls ShowWorkRecord again, so Unit is always loaded before any table
 * is built.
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

import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/*******************************************************
 * 靜態力矩 工作紀錄 Activity (含本地資料庫SQLite)
 ******************************************************/

//implement OnNavigationItemSelectedListener才能使用setNavigationItemSelectedListener
public class StaticTorqueWorkRecordActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    //Toggle 用來檢查 Menu 是開啟或關閉
    private ActionBarDrawerToggle mToggle;
    //宣告 DrawerLayout
    private DrawerLayout mDrawerLayout;
    //宣告SQLite
    private DBStaticTorqueWorkRecordHelper dbStaticTorqueWorkRecord;
    /**
     * Used only in onCreate to read the display unit from row id 1 of the unit table.
     */
    private DBUnitHelper dbUnit;
    //宣告扭力單位
    private String Unit = "";


    //選取日期
    private int mYear;
    /**
     * Together with mYear, holds the picker's starting date; the values are reset to today on
     * every press of the date button, so they never keep the last chosen day.
     */
    private int mMonth;
    private int mDay;

    @Override   //創造程序
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //若使用者未登入則跳回至登入頁面
        GlobalVariable global_var = (GlobalVariable)getApplicationContext();
        String User_ID = global_var.User_ID();
        // When no user is logged in, MainActivity is started and this activity finishes without
        // building the page or loading records.
        if(User_ID.equals("")){
            // Only this early branch skips setContentView, so a start without a login inflates no
            // layout and loads no records.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_static_torque_work_record);  //設置Content要顯示的Layout

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        //updateState() 將 DrawerToggle 和drawerlayout 連結
        mToggle.syncState();
        //為了確認側拉的功能已被開啟，我們透過 setDisplayHomeAsUpEnabled() 設定開啟
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //為了能在標題上同時有文字與icon，設定setDisplayOption,setCustomView(如果需要更多功能需要繼承ActionBar)
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // The display options set just above turn on the custom view and the up indicator. Title
        // and home are in the mask but not in the value, so they are switched off, and the visible
        // title comes only from common_actionbar.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);


        View view = getSupportActionBar().getCustomView();
        TextView textView = view.findViewById(R.id.action_bar_title);
        // The title joins two string resources with " - ".
        textView.setText(getResources().getString(R.string.static_torque) + " - " + getResources().getString(R.string.work_record));

        //call function to set color
        setTextColorForMenuItem(navigationView.getMenu().getItem(3), R.color.colorBlue);

        //設置actionbar的home button即點選home回到靜態力矩首頁()
        ImageButton b1 = view.findViewById(R.id.ib_home);
        // Long press opens MenuActivity and a short press opens StaticTorqueActivity; neither
        // handler calls finish, so this page stays in the back stack.
        b1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(intent);
            }
        });

        //在日期button中顯示今日日期
        final Calendar c = Calendar.getInstance();
        // The button starts with today in the same zero-padded yyyy/MM/dd form that setDateFormat
        // builds and ShowWorkRecord compares with the stored date text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String simpledate = sdf.format(c.getTime());
        final Button date = findViewById(R.id.button_date);
        date.setText(simpledate);

        // This is the same view as date above, found again by the same id.
        final Button button_date = findViewById(R.id.button_date);
        button_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar on each press makes the dialog open at today's date.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                //選擇日期
                DatePickerDialog datePickerDialog = new DatePickerDialog(StaticTorqueWorkRecordActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String date;
                                // monthOfYear from the picker is zero-based; setDateFormat adds
                                // one and pads, so the text matches the stored date format.
                                date = (setDateFormat(year, monthOfYear, dayOfMonth));
                                //顯示日期
                                button_date.setText(date);
                                //顯示當日工作紀錄
                                ShowWorkRecord(date);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        //顯示扭力單位
        dbUnit = new DBUnitHelper(StaticTorqueWorkRecordActivity.this);
        // Row id 1 must exist, because the cursor is read right after moveToFirst without checking
        // its result.
        Cursor unitdata = dbUnit.getDataByID(1);
        unitdata.moveToFirst();
        Unit = unitdata.getString(unitdata.getColumnIndex("torque_unit"));
        unitdata.close();

        //顯示當日工作紀錄
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        // Formatted the same way as the button text, so the first table and the label show the
        // same day.
        String simpledate2 = sdf2.format(new Date(System.currentTimeMillis()));
        ShowWorkRecord(simpledate2);

    }

    //防止直接按下返回鍵(這邊應該要跳至首頁)
    @Override
    public void onBackPressed() {
        // Returns without calling super, so the back key leaves this page open.
        return;
    }

    //call function to set color
    //設置側拉式選單裡的顏色以突出目前身處的頁面
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        // The span covers the whole title, from index 0 to its length, in the resolved colour,
        // with flags 0.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    //選單點選事件
    //點到側拉式選單要開啟，按下側拉式選單按鈕一樣要開啟
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home or up tap to open or close the drawer; any other item falls
        // through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //navigationview裡的item點選事件
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each handled id starts its page and finishes this one. Returning false keeps the tapped
        // item from being shown as selected, and unknown ids do nothing.
        int id = item.getItemId();
        GlobalVariable global_var = (GlobalVariable) getApplicationContext();

        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(intent);
            finish();//關閉原本的頁面
        }
        if (id == R.id.setting) {
            //當權限為觀察者[D]時，不開放存取[系統設定]功能
            if (!global_var.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    //顯示當日工作紀錄
    //讀取sqlite中工作紀錄TABLE資料，依日期選取(date)
    private void ShowWorkRecord(String date) {
        // Row number shown in the first cell, counted from 1 in newest-first order, so 1 is the
        // latest time of that day.
        Integer num = 1;
        double result_data;
        Double d;

        TableLayout table = (TableLayout) findViewById(R.id.list);
        table.setStretchAllColumns(true);
        // Clears the old rows, so picking another day replaces the list instead of adding to it.
        table.removeAllViews();

        TableLayout table_header = (TableLayout) findViewById(R.id.tl_header);

        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        // One params object is shared by every cell of every row, giving each cell a margin of 1
        // pixel on all sides.
        TableRow.LayoutParams itemParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT

        );
        itemParams.setMargins(1, 1, 1, 1);

        // The row and cell views made here are replaced by new ones for each record inside the
        // loop; only the loop's instances are added to the table.
        TableRow row = new TableRow(getApplicationContext());
        row.setLayoutParams(rowParams);
        row.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView txt_order = new TextView(getApplicationContext());       //序號
        TextView txt_time = new TextView(getApplicationContext());        //時間
        TextView txt_WorkStation = new TextView(getApplicationContext()); //工位
        TextView txt_WorkpieceNumber = new TextView(getApplicationContext());//工件編號
        TextView txt_target_torque = new TextView(getApplicationContext());  //目標扭力
        TextView txt_actual_torque = new TextView(getApplicationContext());  //實際扭力
        TextView txt_unit = new TextView(getApplicationContext());        //單位
        TextView txt_qc_status = new TextView(getApplicationContext());   //狀態

        // A new helper is made on each call and closed in finally, whether the query succeeds or
        // throws.
        dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(this);
        Cursor cusor = null;
        try {
            // The clause keeps only rows whose date text exactly equals the argument, so an
            // unpadded month or day matches nothing; ordering by time descending puts the latest
            // record first.
            String sql_clause = " date = '"+ date +"' ORDER BY time DESC";
            cusor = dbStaticTorqueWorkRecord.getDataBySQL(sql_clause);
            // On an empty result moveToFirst leaves isAfterLast true, so the loop never runs and
            // the table stays empty.
            cusor.moveToFirst();
            while (!cusor.isAfterLast()) {
                row = new TableRow(getApplicationContext());
                //table Layout 切成七等分，占比重
                row.setWeightSum(7);
                row.setLayoutParams(rowParams);
                row.setGravity(Gravity.CENTER_HORIZONTAL);

                txt_order = new TextView(getApplicationContext());
                txt_order.setText(Integer.toString(num));
                txt_order.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_order.setBackgroundResource(R.color.colorBackground);
                txt_order.setGravity(Gravity.CENTER);
                txt_order.setPadding(5, 5, 5, 5);
                txt_order.setLayoutParams(itemParams);

                txt_time = new TextView(getApplicationContext());
                txt_time.setText(cusor.getString(cusor.getColumnIndex("time")));
                txt_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_time.setBackgroundResource(R.color.colorBackground);
                txt_time.setGravity(Gravity.CENTER);
                txt_time.setPadding(5, 5, 5, 5);
                txt_time.setLayoutParams(itemParams);

                txt_WorkStation = new TextView(getApplicationContext());
                txt_WorkStation.setText(cusor.getString(cusor.getColumnIndex("work_station")));
                txt_WorkStation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_WorkStation.setBackgroundResource(R.color.colorBackground);
                txt_WorkStation.setGravity(Gravity.CENTER);
                txt_WorkStation.setPadding(5, 5, 5, 5);
                txt_WorkStation.setLayoutParams(itemParams);

                txt_WorkpieceNumber = new TextView(getApplicationContext());
                txt_WorkpieceNumber.setText(cusor.getString(cusor.getColumnIndex("workpiece_number")));
                txt_WorkpieceNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txt_WorkpieceNumber.setBackgroundResource(R.color.colorBackground);
                txt_WorkpieceNumber.setGravity(Gravity.CENTER);
                txt_WorkpieceNumber.setPadding(5, 5, 5, 5);
                txt_WorkpieceNumber.setLayoutParams(itemParams);

                //將數據的單位由(NM)轉換成APP目前設定的單位
                //1.將資料的oldunit，由(NM)轉換成APPunit
                d = Double.parseDouble(cusor.getString(cusor.getColumnIndex("target_torque")));
                result_data = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(d)));

                txt_target_torque = new TextView(getApplicationContext());
                txt_target_torque.setText(Double.toString(result_data));
                txt_target_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_target_torque.setBackgroundResource(R.color.colorBackground);
                txt_target_torque.setGravity(Gravity.CENTER);
                txt_target_torque.setPadding(5, 5, 5, 5);
                txt_target_torque.setLayoutParams(itemParams);

                //將數據的單位由(NM)轉換成APP目前設定的單位
                //1.將資料的oldunit，由(NM)轉換成APPunit
                d = Double.parseDouble(cusor.getString(cusor.getColumnIndex("actual_torque")));
                // Same conversion as the target torque, applied to the measured value.
                result_data = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(d)));

                txt_actual_torque = new TextView(getApplicationContext());
                txt_actual_torque.setText(Double.toString(result_data));
                txt_actual_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_actual_torque.setBackgroundResource(R.color.colorBackground);
                txt_actual_torque.setGravity(Gravity.CENTER);
                txt_actual_torque.setPadding(5, 5, 5, 5);
                txt_actual_torque.setLayoutParams(itemParams);

                txt_unit = new TextView(getApplicationContext());
                // Every row shows the single unit read once in onCreate, not a unit stored with
                // the record.
                txt_unit.setText(Unit);
                txt_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_unit.setBackgroundResource(R.color.colorBackground);
                txt_unit.setGravity(Gravity.CENTER);
                txt_unit.setPadding(5, 5, 5, 5);
                txt_unit.setLayoutParams(itemParams);

                txt_qc_status = new TextView(getApplicationContext());
                txt_qc_status.setText(cusor.getString(cusor.getColumnIndex("qc_status")));
                txt_qc_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txt_qc_status.setBackgroundResource(R.color.colorBackground);
                txt_qc_status.setGravity(Gravity.CENTER);
                txt_qc_status.setPadding(5, 5, 5, 5);
                txt_qc_status.setLayoutParams(itemParams);

                // Eight cells are added in this fixed order, which the columns rely on.
                row.addView(txt_order);
                row.addView(txt_time);
                row.addView(txt_WorkStation);
                row.addView(txt_WorkpieceNumber);
                row.addView(txt_target_torque);
                row.addView(txt_actual_torque);
                row.addView(txt_unit);
                row.addView(txt_qc_status);

                table.addView(row);
                cusor.moveToNext();
                // Incremented only after a row has been added, so the numbers have no gaps.
                num = num+1;
            }

        } catch (Exception ex) {
            // Failures are only logged under log_tag; the caller is not told.
            Log.e("log_tag", ex.toString());
        } finally {
            if (cusor != null) {
                cusor.close();
            }
            // The helper is closed here, after the cursor.
            dbStaticTorqueWorkRecord.close();
        }
    }

    //自定義將選取的日期重新排列成 yyyy/MM/dd
    private String setDateFormat(int year, int monthOfYear, int dayOfMonth) {
        // Joins the parts as year/month/day and pads a one-digit month or day with a leading zero.
        // For example, monthOfYear 8 and dayOfMonth 5 give the parts 09 and 05. The year is not
        // padded.
        String date1, date2, date3;

        date1 = String.valueOf(year);
        // Adds one because the picker's month is zero-based, so 0 becomes 1 and then 01.
        date2 = String.valueOf(monthOfYear + 1);

        //判斷月份字串長度
        if (date2.length() == 1) {
            date2 = "0" + date2;
        }
        date3 = String.valueOf(dayOfMonth);
        //判斷日期字串長度
        if (date3.length() == 1) {
            date3 = "0" + date3;
        }
        return date1 + "/" + date2 + "/" + date3;
    }
}
