/*
 * Shows one day's torque-test work records as a table, with each torque value converted into the
 * torque unit saved in the unit settings. onCreate first sends a user with an empty user ID back
 * to the login screen. It then sets up the drawer, the custom action bar and the home button,
 * reads the torque unit from row 1 of the unit table into Unit, and fills the table for today.
 * Picking another date formats it through setDateFormat and calls ShowWorkRecord again, which
 * clears the table and rebuilds every row. Unit must be read before the first ShowWorkRecord call,
 * because every torque cell is converted with it.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

public class TorqueTestWorkRecordActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private DBUnitHelper dbUnit;

    private int mYear;   //西元年
    private int mMonth;  //月
    private int mDay;    //日

    /**
     * Torque unit name taken from row 1 of the unit table in onCreate; it stays an empty string
     * until then. It is both the target passed to UnitConversion and the text of every row's unit
     * column.
     */
    private String Unit = "";
    /**
     * Replaced by a new helper on every ShowWorkRecord call rather than created once.
     */
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;

    // OnCreate stateBundle 會記錄變數設定，像旋轉螢幕
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 儲存在資料暫存
        // getApplication() 會回傳Application類別，但GlobalVariable 繼承 Application
        GlobalVariable ShareMemory = (GlobalVariable) getApplicationContext();
        // 測試使用者資料是否存在 ，因為有可能跳過login
        if (ShareMemory.User_ID().equals("")) {
            // 如果是空的就跳到登入畫面
            Intent intent = new Intent();
            // The redirect runs before setContentView, and the return below skips all view
            // lookups; finish removes this page so going back does not return to it without a
            // user.
            intent.setClass(getApplicationContext(), MainActivity.class);
            TorqueTestWorkRecordActivity.this.startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_torque_test_work_record);

        // 取得抽屜 ID
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // 將主畫面 mDrawerLayout 與抽屜 toggle 連結 與抽屜 icon
        // this 值為 Activity(這裡為 Activity)
        // R.string.open 當抽屜開啟時會顯示
        // R.string.close 當抽屜關閉時會出現
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        // 設定 mToggle 成為 mDrawerLayout 監聽器
        mDrawerLayout.addDrawerListener(mToggle);
        // 同步抽屜指示圖示狀態
        mToggle.syncState();

        // 左上角顯示可關閉圖示
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is a mask: within custom view, title, home-as-up and home, only
        // custom view and home-as-up are turned on, so the default title is hidden in favour of
        // common_actionbar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        //  設定左側功能表單
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Taken after setCustomView, so the title text and the home button below come from
        // common_actionbar.
        View view = getSupportActionBar().getCustomView();
        ((TextView)view.findViewById(R.id.action_bar_title)).setText(getResources().getString(R.string.torque_test) +" - "+ getResources().getString(R.string.work_record));

        // 設定左側功能第四項目為藍色
        setTextColorForMenuItem(navigationView.getMenu().getItem(3),R.color.colorBlue);
        // 宣告按鈕事件
        ImageButton HomeBt = view.findViewById(R.id.ib_home);
        // 長按回功能首頁
        HomeBt.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the short-click listener below does not
            // also fire.
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                TorqueTestWorkRecordActivity.this.startActivity(intent);
                return true;
            }
        });
        // 點一下回到扭力測試頁面
        HomeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is not finished here, so it stays on the back stack under
                // TorqueTestActivity.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                TorqueTestWorkRecordActivity.this.startActivity(intent);
            }
        });
        //設置開始日期按鈕的顯示日期
        Calendar c = Calendar.getInstance();
        // Uses the same yyyy/MM/dd pattern that setDateFormat produces and that the date column is
        // matched against in ShowWorkRecord.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String dateStr = sdf.format(c.getTime());
        // Declared final so the date listener inside the click handler can write the chosen date
        // onto it; button_date below is the same view, looked up by the same id.
        final Button dateText = (Button)findViewById(R.id.button_date);
        dateText.setText(dateStr);

        //設置按鈕點擊事件
        Button button_date = (Button)findViewById(R.id.button_date);
        button_date.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Each click reads the current time, so the dialog opens on today's date rather
                // than on the date the button currently shows.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(
                        TorqueTestWorkRecordActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {
                                // DatePicker months are zero-based; setDateFormat adds one before
                                // padding.
                                String dateFormat = setDateFormat(year,
                                        month, dayOfMonth);
                                //顯示日期
                                dateText.setText(dateFormat);
                                // The table is rebuilt only when a date is set; cancelling the
                                // dialog leaves the current rows and button text unchanged.
                                ShowWorkRecord(dateFormat);
                            }

                        }
                        //設置初始日期
                        ,mYear,mMonth,mDay
                ).show();
            }
        });
        // 建立資料庫
        dbUnit = new DBUnitHelper(this);
        // 讀取單位資料
        Cursor result_unit = dbUnit.getDataByID(1);
        // Only the row with id 1 is read; its torque_unit value becomes Unit for every conversion
        // on this page.
        result_unit.moveToFirst();
        // 取得單位
        Unit = result_unit.getString(result_unit.getColumnIndex("torque_unit"));
        result_unit.close();
        // 讀取顯示當日資料
        android.icu.text.SimpleDateFormat formatter = new android.icu.text.SimpleDateFormat( "yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis()); // 獲取當前時間
        String str = formatter.format(curDate);
        ShowWorkRecord(str);
    }

    // 顯示表單資料的Function
    private void ShowWorkRecord (String date)
    {
        // Holds each torque reading in turn, first the target torque and then the angle torque of
        // the current row.
        Double dDateTime;

        dDateTime = 0.0;
        // removeAllViews below empties the list before rebuilding, so choosing a second date
        // replaces the first day's rows instead of appending to them.
        TableLayout tableLayout = findViewById(R.id.list);
        //設置為可拉伸
        tableLayout.setStretchAllColumns(true);
        //表格內容數據
        tableLayout.removeAllViews();
        TableLayout listtl = findViewById(R.id.tl_header);
        // 設定各資料行間的間隔
        TableLayout.LayoutParams tableRow_params=new TableLayout.LayoutParams
                (TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT);

        // A single params object is shared by every data cell: width 0, full row height and a
        // 1-pixel margin on each side, which leaves a gap between neighbouring cells.
        TableRow.LayoutParams tableRow_daraParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT);
        tableRow_daraParams.setMargins(1, 1, 1, 1);
        // 標題列
        TableRow tableRow_title = new TableRow(this.getApplicationContext());
        tableRow_title.setLayoutParams(tableRow_params);
        // 文字對中
        tableRow_title.setGravity(Gravity.CENTER_HORIZONTAL);
        // 標題內容
        TextView TitleNumber = new TextView(this.getApplicationContext());
        TextView TitleTime = new TextView(this.getApplicationContext());
        TextView TitleWorkStation = new TextView(this.getApplicationContext());
        TextView TitleWorkpiece_Number = new TextView(this.getApplicationContext());
        TextView TitleTargetTorque = new TextView(this.getApplicationContext());
        TextView TitleTargetAngle = new TextView(this.getApplicationContext());
        TextView TitleAngleTorque = new TextView(this.getApplicationContext());
        TextView TitleLetGoAngle = new TextView(this.getApplicationContext());
        TextView TitleLetgoTorque = new TextView(this.getApplicationContext());
        TextView TitleUnit = new TextView(this.getApplicationContext());
        TextView TitleQC_Status = new TextView(this.getApplicationContext());

        // 取得扭力測試工作記錄資料庫
        dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
        Cursor result_WorkRecord = null;
        try {
            // 搜尋資料中的日期
            result_WorkRecord = dbTorqueTestWorkRecord.getDataBySQL(" date = '"+date+"' ORDER BY time DESC");
            // 移動到第一筆資料
            int index = 1;
            // On an empty result, isAfterLast is already true after moveToFirst, so the loop body
            // never runs and the table stays empty.
            result_WorkRecord.moveToFirst();
            while (result_WorkRecord.isAfterLast() == false) {
                // 單筆資料設定
                TableRow tableRow = new TableRow(this.getApplicationContext());
                tableRow.setWeightSum(10);
                tableRow.setLayoutParams(tableRow_params);
                // 文字對中
                tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

                // 自動生成編號
                TextView TbNumber = new TextView(this.getApplicationContext());
                // The 1-based counter follows the query order, so number 1 is the record with the
                // latest time.
                TbNumber.setText(Integer.toString(index));
                // 自訂字型顏色字功能
                TbNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbNumber.setBackgroundResource(R.color.colorBackground);
                TbNumber.setGravity(Gravity.CENTER);
                TbNumber.setPadding(5,5,5,5);
                TbNumber.setLayoutParams(tableRow_daraParams);

                // 顯示測試時間
                TextView TbTime = new TextView(this.getApplicationContext());
                TbTime.setText(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("time")));
                TbTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbTime.setBackgroundResource(R.color.colorBackground);
                TbTime.setGravity(Gravity.CENTER);
                TbTime.setPadding(5,5,5,5);
                TbTime.setLayoutParams(tableRow_daraParams);
                // 顯示工站別
                TextView TbWorkStation = new TextView(this.getApplicationContext());
                TbWorkStation.setText(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("work_station")));
                TbWorkStation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbWorkStation.setBackgroundResource(R.color.colorBackground);
                TbWorkStation.setGravity(Gravity.CENTER);
                TbWorkStation.setPadding(5,5,5,5);
                TbWorkStation.setLayoutParams(tableRow_daraParams);
                // 顯示工件編號
                TextView TbWorkpiece_Number = new TextView(this.getApplicationContext());
                TbWorkpiece_Number.setText(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("workpiece_number")));
                TbWorkpiece_Number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                TbWorkpiece_Number.setBackgroundResource(R.color.colorBackground);
                TbWorkpiece_Number.setGravity(Gravity.CENTER);
                TbWorkpiece_Number.setPadding(5,5,5,5);
                TbWorkpiece_Number.setLayoutParams(tableRow_daraParams);
                // 顯示目標鎖付扭力的字串到double
                dDateTime = Double.parseDouble(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("target_torque")));
                dDateTime = Double.parseDouble(UnitConversion.Conversion("Nm", Unit,Double.toString( dDateTime)));
                TextView TbTargetTorque = new TextView(this.getApplicationContext());
                TbTargetTorque.setText(Double.toString(dDateTime));
                // 自訂字型顏色字功能
                TbTargetTorque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbTargetTorque.setBackgroundResource(R.color.colorBackground);
                TbTargetTorque.setGravity(Gravity.CENTER);
                TbTargetTorque.setPadding(5,5,5,5);
                TbTargetTorque.setLayoutParams(tableRow_daraParams);
                // 目標角度顯示
                TextView TbTargetAngle = new TextView(this.getApplicationContext());
                TbTargetAngle.setText(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("target_angle")));
                TbTargetAngle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbTargetAngle.setBackgroundResource(R.color.colorBackground);
                TbTargetAngle.setGravity(Gravity.CENTER);
                TbTargetAngle.setPadding(5,5,5,5);
                TbTargetAngle.setLayoutParams(tableRow_daraParams);
                // 鎖付鎖付扭力
                dDateTime = Double.parseDouble(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("angle_torque")));
                dDateTime = Double.parseDouble(UnitConversion.Conversion("Nm", Unit,Double.toString( dDateTime)));
                TextView TbAngleTorque = new TextView(this.getApplicationContext());
                TbAngleTorque.setText(Double.toString(dDateTime));
                // 自訂字型顏色字功能
                TbAngleTorque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbAngleTorque.setBackgroundResource(R.color.colorBackground);
                TbAngleTorque.setGravity(Gravity.CENTER);
                TbAngleTorque.setPadding(5,5,5,5);
                TbAngleTorque.setLayoutParams(tableRow_daraParams);

                // 鬆緩角度
                TextView  TbLetGoAngle = new TextView(this.getApplicationContext());
                TbLetGoAngle.setText(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("let_go_angle")));
                TbLetGoAngle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbLetGoAngle.setBackgroundResource(R.color.colorBackground);
                TbLetGoAngle.setGravity(Gravity.CENTER);
                TbLetGoAngle.setPadding(5,5,5,5);
                TbLetGoAngle.setLayoutParams(tableRow_daraParams);
                // 鬆緩扭力
                TextView TbLetGoTorque = new TextView(this.getApplicationContext());
                // The raw let-go torque text goes straight to UnitConversion, and its result is
                // shown as returned, without the re-parse applied to the other two torque columns.
                TbLetGoTorque.setText(UnitConversion.Conversion("Nm", Unit, result_WorkRecord.getString(result_WorkRecord.getColumnIndex("let_go_torque"))));
                TbLetGoTorque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbLetGoTorque.setBackgroundResource(R.color.colorBackground);
                TbLetGoTorque.setGravity(Gravity.CENTER);
                TbLetGoTorque.setPadding(5,5,5,5);
                TbLetGoTorque.setLayoutParams(tableRow_daraParams);

                // 顯示單位
                TextView TbUnit = new TextView(this.getApplicationContext());
                // Every row repeats the one unit read in onCreate, because all converted values
                // above target it.
                TbUnit.setText(Unit);
                TbUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbUnit.setBackgroundResource(R.color.colorBackground);
                TbUnit.setGravity(Gravity.CENTER);
                TbUnit.setPadding(5,5,5,5);
                TbUnit.setLayoutParams(tableRow_daraParams);

                // 鎖付結果
                TextView TbQC_Status = new TextView(this.getApplicationContext());
                TbQC_Status.setText(result_WorkRecord.getString(result_WorkRecord.getColumnIndex("qc_status")));
                TbQC_Status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                TbQC_Status.setBackgroundResource(R.color.colorBackground);
                TbQC_Status.setGravity(Gravity.CENTER);
                TbQC_Status.setPadding(5,5,5,5);
                TbQC_Status.setLayoutParams(tableRow_daraParams);
                // 0-Number  1.Time 2.WorkStation 3.WorkpieceNumber 4.TargetTorque 5.TargetAngle 6.AngleTorque　7.LetGoAngle 8.LetGoTorque 　9.Unit  10.Status
                tableRow.addView(TbNumber);
                tableRow.addView(TbTime);
                tableRow.addView(TbWorkStation);
                tableRow.addView(TbWorkpiece_Number);
                tableRow.addView(TbTargetTorque);
                tableRow.addView(TbTargetAngle);
                tableRow.addView(TbAngleTorque);
                tableRow.addView(TbLetGoAngle);
                tableRow.addView(TbLetGoTorque);
                tableRow.addView(TbUnit);

                tableRow.addView(TbQC_Status);

                // Each finished row is added as soon as it is built, so rows created before a
                // failure remain visible.
                tableLayout.addView(tableRow);

                // 讀取下一筆資料
                result_WorkRecord.moveToNext();
                index++;
            }
        } catch (Exception e) {
            // Any exception stops the loop partway; the rows already added stay on screen and the
            // only trace is this log entry.
            Log.e("log_tag", e.toString());
        } finally {
            // Runs whether the loop finished or failed; the null check covers a failure inside
            // getDataBySQL, before any cursor was assigned.
            if (result_WorkRecord != null) {
                result_WorkRecord.close();
            }
        }
    }

    // 設定功能表項目的字體顏色
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        // The title is wrapped in a SpannableString with one foreground-colour span covering its
        // whole length; the color argument is a resource id resolved through ContextCompat.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    // 處處選中 ActionBar 項目時事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles taps on the action-bar home icon by opening or closing the drawer;
        // other items fall through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // 儲存在資料暫存
        // getApplication() 會回傳Application類別，但GlobalVariable 繼承 Application

        final GlobalVariable UserDataShareMemory = (GlobalVariable) getApplicationContext();

        // Each matching branch opens its page and finishes this one; an id matching none of the
        // branches does nothing.
        if (id == R.id.work) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        if (id == R.id.setting) {
            // 當角色等於[D]說明沒有權限打開系統設定
            if (UserDataShareMemory.UserPermission().equals("[D]")) {

            } else {
                Intent intent = new Intent();
                // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
                intent.setClass(getApplicationContext(), TorqueTestSettingActivity.class);
                startActivity(intent);
                // 關閉這一頁
                finish();
            }
        }

        if (id == R.id.statistics) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(getApplicationContext(), TorqueTestStatisticsActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }
        // Returning false for every item means NavigationView does not show the tapped item as
        // selected.
        return false;
    }


    // 將選擇的日期格式化為 yyyy/MM/dd
    private String setDateFormat(int year,int monthOfYear,int dayOfMonth)
    {
        // Month and day are zero-padded to two digits: month index 8 and day 3 become "09" and
        // "03", giving year + "/09/03".
        String years=String.valueOf(year);
        String month=String.valueOf(monthOfYear + 1);
        if(month.length()==1)
        {
            month="0"+month;
        }
        String day=String.valueOf(dayOfMonth);
        if(day.length()==1)
        {
            day="0"+day;
        }
        return years+"/"+month+"/"+day;
    }

    // 按下手機返回鍵不做任何事
    @Override
    public void onBackPressed() {
    }

}
