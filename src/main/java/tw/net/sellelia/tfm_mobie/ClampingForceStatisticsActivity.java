/*
 * Shows and edits the clamping-force statistics kept in row 1 of DBClampingForceStatisticsHelper.
 * onCreate reads that row once into TextViews and wires up the action bar, the drawer and six
 * reset buttons; each reset writes "0" both to its view and, through update_field, to the same
 * row. The two limit settings are edited in a numeric keypad dialog opened by cumulative_nok_set
 * or continuous_nok_set. Its Enter key range-checks the entry, copies it into the view that
 * InputField points at, then calls the matching save method, which reads that view back. The alert
 * method shows an On/Off switch seeded from the stored "alert" value and writes the choice on
 * confirm, and onBackPressed has an empty body, so the hardware back key does nothing here.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class ClampingForceStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    //透過這個參數，讓側邊欄按鈕出現
    private ActionBarDrawerToggle mToggle;
    /**
     * Drawer that holds the NavigationView; mToggle listens to it so the action bar icon follows
     * its open and closed state.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Root views of the latest keypad dialog and alert dialog, held as fields and replaced on each
     * opening; the keypad's button listeners read KeyboardFormView when they fire, so they always
     * act on the view that was inflated last.
     */
    View KeyboardFormView, AlertFormView;
    /**
     * Target of the keypad's Enter key, set when a keypad dialog opens: tv_cumulative_nok_setting
     * from cumulative_nok_set or tv_continuous_nok_setting from continuous_nok_set.
     */
    TextView InputField = null;
    /**
     * Switch inside the alert dialog, kept as a field so the confirm listener can read its checked
     * state after the user toggles it.
     */
    Switch sw_alarm_status = null;
    /**
     * Label showing the alert state, bound in onCreate and rewritten by the alert dialog's confirm
     * button, so it stays in step with the stored "alert" column without a reload.
     */
    TextView alert_status = null;
    /**
     * Helper used by every read and update_field call on row 1; onCreate creates it, and the save
     * methods and alert() each replace it with a new instance.
     */
    private DBClampingForceStatisticsHelper dbClampingForceStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // 如果GlobalVariable的User_ID為空值的話，就將頁面重置到MainActivity.java
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
        // An empty User_ID sends the user to MainActivity; the comparison calls equals on the
        // returned value, so User_ID() must not return null.
        if (globalVariable.User_ID().equals(""))
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        setContentView(R.layout.activity_statistics);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState draws the toggle icon to match the drawer's current state. The display options
        // set next turn on DISPLAY_HOME_AS_UP and DISPLAY_SHOW_CUSTOM, and turn off
        // DISPLAY_SHOW_HOME and DISPLAY_SHOW_TITLE, which are in the mask but not in the options,
        // so the custom bar view stands in for the title.
        mToggle.syncState();

        // 顯示左上角的icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 設定可自訂ActionBar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        // 解析XML
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        // Drawer item taps are routed to onNavigationItemSelected below.
        NavigationView nav_view = (NavigationView)findViewById(R.id.navigation_view);
        nav_view.setNavigationItemSelectedListener(this);

        // 取代帶原本 Home Icon 位置
        View viewActionBar = getSupportActionBar().getCustomView();

        // 指定自訂 Title
        TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.action_bar_title);
        // Title is built from two string resources as "<clamping_force> - <statistics>".
        textviewTitle.setText(getResources().getString(R.string.clamping_force)+" - "+getResources().getString(R.string.statistics));

        // Menu內容文字顏色
        MenuItem menuItem = nav_view.getMenu().getItem(2);
        // Recolours the drawer menu item at index 2, the third item, with colorBlue through
        // setTextColorForMenuItem.
        setTextColorForMenuItem(menuItem, R.color.colorBlue);

        // 指定 Icon 按鈕
        ImageButton imgbtnCustom = (ImageButton) viewActionBar.findViewById(R.id.ib_home);

        // 指定 Icon 按鈕的長按事件
        imgbtnCustom.setOnLongClickListener(new View.OnLongClickListener()
        {
            // Long-pressing the home icon opens MenuActivity; returning true consumes the event,
            // so the short-click listener below does not also fire.
            @Override
            public boolean onLongClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // 指定 Icon 按鈕的點擊事件
        imgbtnCustom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A short tap on the home icon opens ClampingForceActivity without finishing this
                // activity.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ClampingForceActivity.class);
                startActivity(intent);
            }
        });

        // 取得設定資料庫資料
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);

        // Only row id 1 is used anywhere here. moveToFirst positions the cursor on that row, and
        // the cursor stays open until every column has been copied into the views further down,
        // where it is closed.
        Cursor cursor = dbClampingForceStatistics.getDataByID(1);
        cursor.moveToFirst();

        // 指定累計不良品歸零按鈕的點擊事件
        Button btn_clear_cumulative_nok = (Button)findViewById(R.id.btn_clear_cumulative_nok);
        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the cumulative defect count in both the view and row 1, leaving its
                // setting untouched.
                TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1, "cumulative_nok_current", "0");
            }
        });

        // 指定連續不良品歸零按鈕的點擊事件
        Button btn_clear_continuous_nok = (Button)findViewById(R.id.btn_clear_continuous_nok);
        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the continuous defect count in both the view and row 1, leaving its
                // setting untouched.
                TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1, "continuous_nok_current", "0");
            }
        });

        // 指定良品歸零按鈕的點擊事件
        Button btn_clear_ok = (Button)findViewById(R.id.btn_clear_ok);
        btn_clear_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Views are looked up on each click rather than captured from onCreate, so the
                // handler always reads the current text of tv_count_nok.
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);

                // Zeroing the good count leaves the total equal to the bad count, so total stays
                // ok plus nok, e.g. ok 12, nok 3 becomes ok 0, total 3, and "3" is written to the
                // total column.
                tv_count_ok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_ok", "0");
                tv_total.setText(tv_count_nok.getText().toString());
                dbClampingForceStatistics.update_field(1, "total", tv_count_nok.getText().toString());
            }
        });

        // 指定不良品歸零按鈕的點擊事件
        Button btn_clear_nok = (Button)findViewById(R.id.btn_clear_nok);
        btn_clear_nok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirror of the good-count reset: the bad count drops to 0 and the total takes the
                // good count's text.
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);

                // E.g. ok 12, nok 3 becomes nok 0, total 12; both the view and the total column
                // receive the text "12".
                tv_count_nok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_nok", "0");
                tv_total.setText(tv_count_ok.getText().toString());
                dbClampingForceStatistics.update_field(1, "total", tv_count_ok.getText().toString());
            }
        });

        // 指定總和歸零按鈕的點擊事件
        Button btn_clear_total = (Button)findViewById(R.id.btn_clear_total);
        btn_clear_total.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears good, bad and total together, updating each view and then its column.
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);

                tv_count_ok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_ok", "0");
                tv_count_nok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_nok", "0");
                tv_total.setText("0");
                dbClampingForceStatistics.update_field(1, "total", "0");
            }
        });

        // 指定全部歸零按鈕的點擊事件
        Button btn_clear_all = (Button)findViewById(R.id.btn_clear_all);
        btn_clear_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets all five counters, the cumulative and continuous current counts plus ok,
                // nok and total, but not the two settings or the alert flag.
                TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1, "cumulative_nok_current", "0");
                TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1, "continuous_nok_current", "0");
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                tv_count_ok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_ok", "0");
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                tv_count_nok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_nok", "0");
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbClampingForceStatistics.update_field(1, "total", "0");
            }
        });

        // 顯示累計不良品設定位置的資料
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        // Fills the settings and counters straight from row 1's text columns, in the same order
        // the views appear below.
        tv_cumulative_nok_setting.setText(cursor.getString(cursor.getColumnIndex("cumulative_nok_setting")));

        // 顯示連續不良品設定位置的資料
        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        tv_continuous_nok_setting.setText(cursor.getString(cursor.getColumnIndex("continuous_nok_setting")));

        // 顯示累計不良品目前數量位置的資料
        TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
        tv_cumulative_nok_current.setText(cursor.getString(cursor.getColumnIndex("cumulative_nok_current")));

        // 顯示連續不良品目前數量位置的資料
        TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
        tv_continuous_nok_current.setText(cursor.getString(cursor.getColumnIndex("continuous_nok_current")));

        // 顯示良品位置的資料
        TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
        tv_count_ok.setText(cursor.getString(cursor.getColumnIndex("count_ok")));

        // 顯示不良品位置的資料
        TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
        tv_count_nok.setText(cursor.getString(cursor.getColumnIndex("count_nok")));

        // 顯示總和位置的資料
        TextView tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setText(cursor.getString(cursor.getColumnIndex("total")));

        // 顯示警報狀態位置的資料
        alert_status = (TextView)findViewById(R.id.tv_alert_status);
        // The label reads alert_is_on only for an exact "On"; any other stored value, including
        // "Off", shows alert_is_off.
        if(cursor.getString(cursor.getColumnIndex("alert")).equals("On"))
        {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        }
        else
        {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // Closed once every column has been read; none of the click listeners above use this
        // cursor.
        cursor.close();


    }

    // 點擊累計不良品設定時，進行的動作
    public void cumulative_nok_set(View view)
    {
        // Points InputField at the cumulative setting so the shared Enter logic writes there.
        InputField = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.TransparentDialog);

        // A fresh keypad view is inflated on each call and stored in the field that all of this
        // dialog's listeners read.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        alertbox.setView(KeyboardFormView);

        // Final so the Esc and Enter listeners can cancel this particular dialog instance.
        final AlertDialog alert = alertbox.create();

        // 指定數字"1"按鈕事件
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each digit key passes its character, together with the keypad view, to
                // GlobalMethod.InputFormat.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        // 指定數字"2"按鈕事件
        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        // 指定數字"3"按鈕事件
        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        // 指定數字"4"按鈕事件
        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        // 指定數字"5"按鈕事件
        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        // 指定數字"6"按鈕事件
        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        // 指定數字"7"按鈕事件
        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        // 指定數字"8"按鈕事件
        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        // 指定數字"9"按鈕事件
        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        // 指定數字"0"按鈕事件
        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        // 指定"小數點"按鈕事件
        Button dot = KeyboardFormView.findViewById(R.id.btn_dot);
        dot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same path for the decimal point; the key is disabled further down because the
                // type is fixed to "Integer".
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        // 指定取消按鈕事件
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // C clears the entry and tints it translucent red, alpha 100 of 255, in contrast
                // to the blue tint the dialog opens with.
                TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        // 指定離開按鈕事件
        Button btn_close = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Esc closes the dialog without touching InputField or the database.
                alert.cancel();
            }
        });


        // 指定Enter按鈕事件
        Button btn_NEXT = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_NEXT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Stripping every non-digit tests whether the entry holds any digit at all; "" or
                // "." leave nothing, so the else branch just closes the dialog and keeps the old
                // setting.
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals(""))
                {
                    boolean min_pass_status, max_pass_status;

                    // Both bounds are inclusive and compared as floats read from the keypad's own
                    // labels; with bounds 5 and 10, "7" passes both tests, while "12" fails the
                    // max test and brings up the out-of-range toast.
                    min_pass_status = Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv_number.getText().toString());
                    max_pass_status = Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv_number.getText().toString());

                    if (min_pass_status && max_pass_status)
                    {
                        // The view must be set first, because saveCumulative_nok_set reads the
                        // value back from tv_cumulative_nok_setting rather than taking it as an
                        // argument.
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();
                        alert.cancel();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // An entry with no digits closes the dialog with no save.
                    alert.cancel();
                }
            }
        });

        // Shown before its window is sized; the layout params below then replace the window's
        // attributes on the displayed dialog.
        alert.show();

        // 取得目前螢幕寬度與高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        // 設定AlertDialog大小
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 90 % of the screen in each direction, truncated to int, e.g. 1080 × 1920 px gives 972 ×
        // 1728.
        params.width = (int)(screen_width * 0.9f);
        params.height = (int)(screen_height * 0.9f);
        alert.getWindow().setAttributes(params);

        // 設定上下限值,並顯示在上下限位置
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // Bounds for the cumulative setting are 5 to 10; they are written after show() but before
        // any key can be pressed, and Enter reads them at click time.
        tv_min.setText("5");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");

        // 判斷資料型態,如輸入為Integer時,關閉小數點按鈕
        String cp_type = "Integer";
        TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);

        // cp_type is a constant "Integer", so this branch is taken and the decimal key is
        // disabled; both branches clear the entry.
        if (cp_type == "Integer")
        {
            tv_number.setText("");
            dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }

        // 將輸入的參數值背景著色為藍色
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    // 點擊連續不良品設定時，進行的動作
    public void continuous_nok_set(View view)
    {
        // Same keypad flow as cumulative_nok_set, but the target is the continuous setting, Enter
        // saves through saveContinuous_nok_set, and the upper bound is 30.
        InputField = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.TransparentDialog);

        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        alertbox.setView(KeyboardFormView);

        // Final so the Esc and Enter listeners can cancel this dialog instance.
        final AlertDialog alert = alertbox.create();

        // 指定數字"1"按鈕事件
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each digit key hands its character and the current keypad view to
                // GlobalMethod.InputFormat.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        // 指定數字"2"按鈕事件
        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        // 指定數字"3"按鈕事件
        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        // 指定數字"4"按鈕事件
        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        // 指定數字"5"按鈕事件
        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        // 指定數字"6"按鈕事件
        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        // 指定數字"7"按鈕事件
        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        // 指定數字"8"按鈕事件
        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        // 指定數字"9"按鈕事件
        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        // 指定數字"0"按鈕事件
        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        // 指定"小數點"按鈕事件
        Button dot = KeyboardFormView.findViewById(R.id.btn_dot);
        dot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        // 指定取消按鈕事件
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // C clears the entry and tints it translucent red.
                TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        // 指定離開按鈕事件
        Button btn_close = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert.cancel();
            }
        });


        // 指定Enter按鈕事件
        Button btn_NEXT = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_NEXT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // An entry with no digit closes the dialog without saving; otherwise it must lie
                // within 5 to 30 inclusive, e.g. "25" is accepted and "40" triggers the range
                // toast.
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals(""))
                {
                    boolean min_pass_status, max_pass_status;

                    min_pass_status = Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv_number.getText().toString());
                    max_pass_status = Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv_number.getText().toString());

                    if (min_pass_status && max_pass_status)
                    {
                        // Set before saving, because saveContinuous_nok_set reads
                        // tv_continuous_nok_setting back.
                        InputField.setText(tv_number.getText().toString());
                        saveContinuous_nok_set();
                        alert.cancel();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    alert.cancel();
                }
            }
        });

        // Shown first, then resized to 90 % of the screen width and height, as in the cumulative
        // dialog.
        alert.show();

        // 取得目前螢幕寬度與高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        // 設定AlertDialog大小
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screen_width * 0.9f);
        params.height = (int)(screen_height * 0.9f);
        alert.getWindow().setAttributes(params);

        // 設定上下限值,並顯示在上下限位置
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        // A continuous setting may range from 5 to 30, against 5 to 10 for the cumulative one.
        tv_max.setText("30");

        // 判斷資料型態,如輸入為Integer時,關閉小數點按鈕
        String cp_type = "Integer";
        TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);

        // cp_type is the constant "Integer", so the decimal key is always disabled in this dialog
        // as well.
        if (cp_type == "Integer")
        {
            tv_number.setText("");
            dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }

        // 將輸入的參數值背景著色為藍色
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    // 儲存累計不良品設定資料
    public void saveCumulative_nok_set()
    {
        // Reads the value the Enter handler has just placed in the view, replaces the database
        // helper field with a new instance and writes the text to cumulative_nok_setting in row 1.
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        // 資料庫操作SQLite
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);

        dbClampingForceStatistics.update_field(1, "cumulative_nok_setting", tv_cumulative_nok_setting.getText().toString());
    }

    // 儲存連續不良品設定資料
    public void saveContinuous_nok_set()
    {
        // Same as saveCumulative_nok_set, but for the continuous_nok_setting column, with the
        // value taken from tv_continuous_nok_setting.
        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        // 資料庫操作SQLite
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);

        dbClampingForceStatistics.update_field(1, "continuous_nok_setting", tv_continuous_nok_setting.getText().toString());
    }

    // 點擊警報開關時，進行的動作
    public void alert(View view)
    {
        // 資料庫操作SQLite
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);
        // Reads the stored alert flag fresh from row 1 each time the dialog opens, rather than
        // parsing the on-screen label, and closes the cursor before building the dialog.
        Cursor cursor = dbClampingForceStatistics.getDataByID(1);

        cursor.moveToFirst();

        String alert_setting = cursor.getString(cursor.getColumnIndex("alert"));
        cursor.close();

        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.TransparentDialog);

        AlertFormView = inflater.inflate(R.layout.alert_switch, null);
        sw_alarm_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);

        // Only "On" and "Off" set the switch; any other stored value leaves it in the state the
        // alert_switch layout gives it.
        if (alert_setting.equals("On"))
        {
            sw_alarm_status.setChecked(true);
        }

        if (alert_setting.equals("Off"))
        {
            sw_alarm_status.setChecked(false);
        }

        alertbox.setView(AlertFormView);

        // 設定dialog標題文字
        alertbox.setTitle(getResources().getString(R.string.alert_setting));

        // Confirm writes "On" or "Off" from the switch to row 1, updates alert_status to match and
        // shows a short toast with the same text.
        alertbox.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (sw_alarm_status.isChecked())
                {
                    dbClampingForceStatistics.update_field(1, "alert", "On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(ClampingForceStatisticsActivity.this, getResources().getString(R.string.alert_is_on), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dbClampingForceStatistics.update_field(1, "alert", "Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(ClampingForceStatisticsActivity.this, getResources().getString(R.string.alert_is_off), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel has no action of its own; the dialog simply closes and the stored flag is
        // unchanged.
        alertbox.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        // Created and shown before the size and button colours are applied, because AlertDialog
        // builds its buttons only when it is shown.
        final AlertDialog dialog = alertbox.create();
        dialog.show();

        // 取得目前螢幕寬度與高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        // 設定Dialog大小
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The alert dialog is smaller than the keypad, 60 % of the width and 50 % of the height,
        // e.g. 1080 × 1920 px gives 648 × 960.
        params.width = (int)(screen_width * 0.6f);
        params.height = (int)(screen_height * 0.5f);
        dialog.getWindow().setAttributes(params);

        // 取得AlertDialog按鈕
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Both buttons exist only now that the dialog is showing; each gets blue text.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // 設定AlertDialog按鈕顏色
        negative.setTextColor(Color.BLUE);
        positive.setTextColor(Color.BLUE);
    }

    // Menu Item 上色
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color)
    {
        // Wraps the item's whole title, from 0 to its length, in one colour span resolved from the
        // colour resource, then sets it back as the title.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0); menuItem.setTitle(spanString);
    }

    // 點擊Icon按鈕時，進行的動作
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Taps on the drawer icon in the action bar are handled by the toggle, which opens or
        // closes the drawer and reports the item as consumed; any other item falls through to the
        // default handling.
        if (mToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 點擊側邊選單時，進行的對應動作
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Each matching item starts its activity and finishes this one; other ids do nothing.
        int id = item.getItemId();
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

        if (id == R.id.work)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.setting)
        {
            // Users whose UserPermission is exactly "[D]" get no response from the setting item,
            // and this screen stays open.
            if(!globalVariable.UserPermission().equals("[D]"))
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ClampingForceSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        if (id == R.id.work_record)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false tells NavigationView not to mark the tapped item as selected, whichever
        // branch ran.
        return false;
    }

    // 攔截手機本體上的回上一頁功能
    @Override
    public void onBackPressed()
    {

    }
}
