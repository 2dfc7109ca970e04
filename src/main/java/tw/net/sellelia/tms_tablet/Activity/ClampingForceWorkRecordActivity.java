/*
 * Work-record screen for clamping force, where the user picks a date with a date button. onCreate
 * sends a user who is not logged in back to MainActivity; otherwise it sets up the drawer and
 * custom action bar, highlights the drawer item at position 3, and sets the date button to today's
 * date as yyyy/MM/dd. Tapping the button opens a DatePickerDialog starting at today, and the
 * chosen date replaces the button text through setDateFormat. The drawer moves to the work,
 * setting or statistics screens, but users whose permission is "[D]" cannot open the setting
 * screen; the back key is ignored.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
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

import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class ClampingForceWorkRecordActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;

    /**
     * Filled with today's date on each tap of the date button and used as the picker's starting
     * date, so the picker always opens at today rather than at the date the button shows.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(); //宣告意圖

        //----- 檢查使用者是否登入 ---------------------------------------------------------------------
        GlobalVariable GlobalString = (GlobalVariable) getApplicationContext();
        // An empty User_ID means no one is logged in, so the screen goes to MainActivity and
        // returns before any layout is built.
        if(GlobalString.User_ID().equals("")) //沒登入
        {
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
            //----------------------------------------------------------------------------------------------------
        }

        setContentView(R.layout.activity_clamping_force_work_record);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //----------------------------------------------------------------------------------------------------

        //----------------------------------------------------------------------------------------------------
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME| ActionBar.DISPLAY_HOME_AS_UP| ActionBar.DISPLAY_SHOW_TITLE| ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);


        View MyTitleView = getSupportActionBar().getCustomView(); //取得ActionBar版面配置
        TextView action_bar_title = (TextView) MyTitleView.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.clamping_force) + " - " + getResources().getString(R.string.work_record));

        //----- 選單---------------------------------------------------------------------
        Menu menu = navigationView.getMenu();

        // find MenuItem you want to change
        MenuItem work_menu_item = menu.getItem(3);

        // The drawer item is chosen by position 3, not by id, so reordering the menu changes which
        // item is shown in blue.
        setTextColorForMenuItem(work_menu_item, R.color.colorBlue);

        // A short press opens ClampingForceActivity and a long press opens MenuActivity, both
        // through the same reused Intent; neither finishes this activity.
        ImageButton ib_home = (ImageButton) MyTitleView.findViewById(R.id.ib_home);

        //----- 回首頁 ----------------------------------------------------------------------------
        final Intent itn2 = new Intent(); //宣告意圖
        //長按回首頁
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itn2.setClass(getApplicationContext(), MenuActivity.class); //再啟始一個意圖 回首頁menu
                startActivity(itn2); //启动意图itn2
                return true;
            }
        });
        //----- 按下 ---------------------------------------------------------------------
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itn2.setClass(getApplicationContext(), ClampingForceActivity.class); //再啟始一個意圖 回夾持力作業
                startActivity(itn2); //启动意图itn2
            }
        });
        //----------------------------------------------------------------------------------------------------

        //---- 日期選擇 ----------------------------------------------------------------------------
        Calendar calendar = Calendar.getInstance();
        // The first text on the button is zero-padded, while setDateFormat is not: day 5 of month
        // 3 appears as "03/05" here but as "3/5" after a date is picked.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = dateFormat.format(calendar.getTime());

        final Button dateText = (Button) findViewById(R.id.button_date);
        dateText.setText(formattedDate);

        // The same button found again as dateText; its text is the date shown, and tapping it
        // opens the picker.
        final Button ButtonSelectDate = findViewById(R.id.button_date);
        ButtonSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar cal = Calendar.getInstance();
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(ClampingForceWorkRecordActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day)
                    {
                        // The picker passes a zero-based month, and setDateFormat adds 1 to it
                        // before the date is written into the button.
                        final String selectedDate = setDateFormat(year,month,day);

                        dateText.setText(selectedDate);
                    }
                },mYear,mMonth,mDay);
                dialog.show();

            }
        });
        //----- 日期選擇 end ---------------------------------------------------------------------
        //-------------------------------------------------------------------------------------------------
    } //end of onCreate

    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                this, color)), 0, spanString.length(), 0);

        menuItem.setTitle(spanString);
    }

    private String setDateFormat(int year,int monthOfYear,int dayOfMonth) {
        // Months from Calendar and DatePicker count from 0, so month 2 becomes "3"; the parts are
        // not zero-padded.
        return String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth);
    }

    /**
     * Left empty so the system back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        //這是將系統的BACK鍵關閉
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home button taps go to the drawer toggle first, which opens or closes the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        //----- NavigationDrawer menu選單 -----

        int id = item.getItemId();
        GlobalVariable GlobalString = (GlobalVariable) getApplicationContext();

        if(id == R.id.work) {
            Intent intent = new Intent(); //宣告意圖
            intent.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(intent); //启动意图
            finish();
        }

        if(id == R.id.setting) {
            // The setting screen opens only when UserPermission is not exactly "[D]"; for a "[D]"
            // user the tap does nothing and this screen stays open.
            if(!GlobalString.UserPermission().equals("[D]")) { //權限為 [D] 的使用者不可進入設定
                Intent intent = new Intent(); //宣告意圖
                intent.setClass(getApplicationContext(), ClampingForceSettingActivity.class);
                startActivity(intent); //启动意图
                finish();
            }
        }

        if(id == R.id.statistics) {
            Intent intent = new Intent(); //宣告意圖
            intent.setClass(getApplicationContext(), ClampingForceStatisticsActivity.class);
            startActivity(intent); //启动意图
            finish();
        }

        // Returning false means NavigationView does not mark the tapped item as selected; the
        // work_record item has no branch here, so choosing it does nothing.
        return false;
    }




}
