/*
 * Shows and edits one stored row (id 1) of static-torque statistics: OK, NOK and total counts,
 * current cumulative and continuous NOK counts, their two upper limits, and an alert on/off flag.
 * onCreate turns away a user with an empty ID, builds the drawer and custom action bar, wires the
 * reset buttons and fills every view from the row. Each reset updates its TextView and the
 * matching database column in the same click. The two limit editors share one numeric-keypad
 * dialog flow that checks the entry against a fixed range before copying it into the target view
 * and saving it, while the alert editor uses a switch dialog. The back key is ignored, so the
 * screen is left only through the drawer or the home icon.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueStatisticsHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Activity that is also its own drawer listener, so the drawer's item taps arrive in
 * onNavigationItemSelected.
 */
public class StaticTorqueStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    /**
     * Drawer toggle built in onCreate; onOptionsItemSelected hands action-bar clicks to it so the
     * home button opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Database helper for the statistics table; every read and write in this class targets row id
     * 1, and several methods replace this field with a fresh helper before using it.
     */
    private DBStaticTorqueStatisticsHelper dbStaticTorqueStatistics;
    /**
     * InputField is the TextView a confirmed keypad entry is copied into, set by whichever limit
     * editor opened last; alert_status is the label filled in onCreate and rewritten by the alert
     * dialog's confirm button.
     */
    TextView InputField = null, alert_status = null;
    /**
     * Views of the most recently inflated keypad and alert dialogs; the click handlers read these
     * fields at click time rather than a captured local, so they act on the latest inflated
     * layout.
     */
    View KeyboardFormView, AlertFormView;

    /**
     * Sets up the screen and loads row 1 into it. The login check runs before setContentView and
     * returns at once, so a user without an ID never reaches the statistics layout or the
     * database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty User_ID sends the user to MainActivity; finish plus return stop the rest of
        // setup, which would otherwise look up views in a layout that was never set.
        if (((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent itn = new Intent();
            itn.setClass(getApplicationContext(), MainActivity.class);
            startActivity(itn);
            finish();
            return;
        }
        setContentView(R.layout.activity_statistics);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState makes the toggle icon match the drawer's current open or closed state right
        // after the listener is attached.
        mToggle.syncState();

        // 設定返回鍵
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 客製化 ActionBar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The display options set above turn the custom view and home-as-up on and the built-in
        // title off, so the custom layout inflated here has to carry the title text.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        // Navigation Drawer
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // 客製化 ActionBar
        View view = getSupportActionBar().getCustomView();
        TextView action_bar_title = (TextView) view.findViewById(R.id.action_bar_title);
        // The title is the static torque label and the statistics label joined by a dash, both
        // taken from string resources.
        action_bar_title.setText(getResources().getString(R.string.static_torque) + " - " + getResources().getString(R.string.statistics));
        // Navigation Drawer 文字顏色
        Menu menu = navigationView.getMenu();
        // Index 2 is the third drawer item, tinted blue to mark this page; the highlight depends
        // on the menu keeping that item order.
        MenuItem menuItem = menu.getItem(2);
        setTextColorForMenuItem(menuItem, R.color.colorBlue);
        // 上方主頁圖示
        ImageButton ib_home = (ImageButton) view.findViewById(R.id.ib_home);
        // 上方主頁圖示長按
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press goes to MenuActivity and returns true to mark the event consumed,
                // so the short-click listener below does not also fire.
                Intent itn = new Intent();
                itn.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(itn);
                return true;
            }
        });
        // 上方主頁圖示點擊
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short tap opens StaticTorqueActivity while leaving this activity on the back
                // stack.
                Intent itn = new Intent();
                itn.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(itn);
            }
        });

        // 宣告SQLite
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);

        // 累積NOK歸零按鈕
        Button btn_clear_cumulative_nok = (Button) findViewById(R.id.btn_clear_cumulative_nok);
        // Each reset handler writes the new value to the view and to the row in the same click, so
        // a later reload in onCreate shows what the user last saw.
        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbStaticTorqueStatistics.update_field(1,"cumulative_nok_current","0");
            }
        });

        // 連續NOK歸零按鈕
        Button btn_clear_continuous_nok = (Button) findViewById(R.id.btn_clear_continuous_nok);
        // Resets only the running continuous NOK count; its limit setting is untouched.
        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbStaticTorqueStatistics.update_field(1,"continuous_nok_current","0");
            }
        });

        // OK歸零按鈕
        Button btn_clear_ok = (Button) findViewById(R.id.btn_clear_ok);
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_count_ok.setText("0");
                dbStaticTorqueStatistics.update_field(1,"count_ok","0");
                // The total is rebuilt from the NOK text still on screen rather than by
                // subtraction: with OK 12, NOK 3 and total 15, clearing OK leaves OK 0 and total
                // 3.
                tv_total.setText(tv_count_nok.getText().toString());
                dbStaticTorqueStatistics.update_field(1,"total",tv_count_nok.getText().toString());
            }
        });

        // NOK歸零按鈕
        Button btn_clear_nok = (Button) findViewById(R.id.btn_clear_nok);
        btn_clear_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_count_nok.setText("0");
                dbStaticTorqueStatistics.update_field(1,"count_nok","0");
                // Mirror of the OK reset: the total becomes the OK count shown, so clearing NOK
                // from OK 12, NOK 3 leaves NOK 0 and total 12.
                tv_total.setText(tv_count_ok.getText().toString());
                dbStaticTorqueStatistics.update_field(1,"total",tv_count_ok.getText().toString());
            }
        });

        // TOTAL歸零按鈕
        Button btn_clear_total = (Button) findViewById(R.id.btn_clear_total);
        btn_clear_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                // Clearing the total also zeroes OK and NOK, leaving all three counters at 0 on
                // screen and in the row.
                tv_count_ok.setText("0");
                dbStaticTorqueStatistics.update_field(1,"count_ok","0");
                tv_count_nok.setText("0");
                dbStaticTorqueStatistics.update_field(1,"count_nok","0");
                tv_total.setText("0");
                dbStaticTorqueStatistics.update_field(1,"total","0");
            }
        });

        // 全部歸零按鈕
        Button btn_clear_all = (Button) findViewById(R.id.btn_clear_all);
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeroes all five counters; the two limit settings and the alert flag keep their
                // values.
                TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbStaticTorqueStatistics.update_field(1,"cumulative_nok_current","0");
                TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbStaticTorqueStatistics.update_field(1,"continuous_nok_current","0");
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                tv_count_ok.setText("0");
                dbStaticTorqueStatistics.update_field(1,"count_ok","0");
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                tv_count_nok.setText("0");
                dbStaticTorqueStatistics.update_field(1,"count_nok","0");
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbStaticTorqueStatistics.update_field(1,"total","0");
            }
        });

        // load
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        // Row 1 must exist, because every getString below reads from the cursor's first position
        // after moveToFirst.
        Cursor c = dbStaticTorqueStatistics.getDataByID(1);
        c.moveToFirst();
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        // Stored values are shown as their raw text, so the views hold the same strings the reset
        // and save code later writes back.
        tv_cumulative_nok_setting.setText(c.getString(c.getColumnIndex("cumulative_nok_setting")));
        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        tv_continuous_nok_setting.setText(c.getString(c.getColumnIndex("continuous_nok_setting")));
        TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
        tv_cumulative_nok_current.setText(c.getString(c.getColumnIndex("cumulative_nok_current")));
        TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
        tv_continuous_nok_current.setText(c.getString(c.getColumnIndex("continuous_nok_current")));
        TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
        tv_count_ok.setText(c.getString(c.getColumnIndex("count_ok")));
        TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
        tv_count_nok.setText(c.getString(c.getColumnIndex("count_nok")));
        TextView tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setText(c.getString(c.getColumnIndex("total")));
        // alert_status is kept in a field because the alert dialog's confirm handler rewrites it
        // later.
        alert_status = (TextView) findViewById(R.id.tv_alert_status);
        // Only the exact text "On" shows the alert as on; any other stored value, including "Off",
        // shows it as off.
        if (c.getString(c.getColumnIndex("alert")).equals("On")) {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        } else {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // The cursor is closed once every column has been copied into its view.
        c.close();
    }

    /*******************  累積NOK上限設定 Click  *******************/
    public void cumulative_nok_set(View v) {
        // Opens the numeric keypad to edit the cumulative NOK limit. The target view goes into
        // InputField first, then the keypad is inflated and wired, the dialog is shown and sized,
        // and only then are the 5 to 10 range, an empty entry and a disabled decimal point set;
        // the enter handler reads tv_min and tv_max at click time, so it sees those values.
        InputField = findViewById(R.id.tv_cumulative_nok_setting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        // The dialog is final so the escape and enter handlers below can cancel it.
        final AlertDialog dialog = builder.create();

        // 數字0~9 按鈕
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each digit key passes its character, together with the keypad view, to
                // GlobalMethod.InputFormat, which handles the entry text.
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                // Clear empties the entry and tints it translucent red; a freshly opened keypad
                // starts with the translucent blue tint set at the end of this method.
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Escape closes the keypad without touching InputField or the database.
                dialog.cancel();
            }
        });

        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enter validates before saving. If no digit remains after stripping non-digits,
                // the dialog just closes and nothing is saved. Otherwise the entry must lie
                // between min and max inclusive: with range 5 to 10, an entry of 7 is copied into
                // InputField, saved and the dialog closes, while 12 fails the upper test, shows a
                // toast and leaves the dialog open for another try.
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // 清除所有非數字符號，再判斷是否為空
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    Boolean range_flag1 = true;
                    Boolean range_flag2 = true;
                    // 範圍下限
                    float min = Float.parseFloat(tv_min.getText().toString());
                    float number = Float.parseFloat(tv_number.getText().toString());
                    // Only a min strictly above the entry fails, so an entry equal to the lower
                    // bound, such as 5, is accepted.
                    if (min > number) {
                        range_flag1 = false;
                    }
                    // 範圍上限
                    float max = Float.parseFloat(tv_max.getText().toString());
                    // Likewise an entry equal to max, such as 10, still passes.
                    if (max < number) {
                        range_flag2 = false;
                    }
                    // The value is placed in the view before saveCumulative_nok_set runs, because
                    // that method reads the value back from the view rather than taking it as an
                    // argument.
                    if (range_flag1 && range_flag2) {
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An entry with no digits closes the dialog and keeps the stored limit
                    // unchanged.
                    dialog.cancel();
                }
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int W = metrics.widthPixels;
        int H = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The size is applied after show and takes 90 percent of each screen dimension, for
        // example 1728 by 1080 pixels on a 1920 by 1200 display.
        params.width = (int) (W * 0.9f);
        params.height = (int) (H * 0.9f);
        dialog.getWindow().setAttributes(params);

        //設定輸入範圍
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // Cumulative limit entries are confined to 5 through 10.
        tv_min.setText("5");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // Disabling the decimal key keeps the limit a whole number.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /*******************  連續NOK上限設定 Click  *******************/
    public void continuous_nok_set(View v) {
        // Same keypad flow as cumulative_nok_set, but the entry targets the continuous NOK limit,
        // is saved through saveContinuous_nok_set and is allowed from 5 to 30.
        InputField = findViewById(R.id.tv_continuous_nok_setting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // 數字0~9 按鈕
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // 清除所有非數字符號，再判斷是否為空
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    Boolean range_flag1 = true;
                    Boolean range_flag2 = true;
                    // 範圍下限
                    float min = Float.parseFloat(tv_min.getText().toString());
                    float number = Float.parseFloat(tv_number.getText().toString());
                    if (min > number) {
                        range_flag1 = false;
                    }
                    // 範圍上限
                    float max = Float.parseFloat(tv_max.getText().toString());
                    if (max < number) {
                        range_flag2 = false;
                    }
                    // Inside the range the value goes to the view and then to the database;
                    // outside it a toast is shown and the dialog stays open.
                    if (range_flag1 && range_flag2) {
                        InputField.setText(tv_number.getText().toString());
                        // Saves from the view just updated, so this call has to follow the setText
                        // above.
                        saveContinuous_nok_set();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int W = metrics.widthPixels;
        int H = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Same 90 percent sizing as the cumulative keypad, applied after show.
        params.width = (int) (W * 0.9f);
        params.height = (int) (H * 0.9f);
        dialog.getWindow().setAttributes(params);

        //設定輸入範圍
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        // The upper bound is 30 here instead of 10, so an entry of 25 is accepted for this limit
        // though the cumulative editor would refuse it.
        tv_max.setText("30");
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    // 存累積NOK上限
    public void saveCumulative_nok_set() {
        // Writes the cumulative limit currently shown on screen into row 1, first replacing the
        // shared helper field with a new instance. Called from the keypad's enter handler right
        // after the view has been updated.
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        dbStaticTorqueStatistics.update_field(1,"cumulative_nok_setting",tv_cumulative_nok_setting.getText().toString());
    }

    // 存連續NOK上限
    public void saveContinuous_nok_set() {
        // Writes the continuous limit currently shown on screen into row 1, in the same way as
        // saveCumulative_nok_set.
        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        dbStaticTorqueStatistics.update_field(1,"continuous_nok_setting",tv_continuous_nok_setting.getText().toString());
    }

    /*******************  警告訊息設定 Click  *******************/
    public void alert(View v) {
        // Opens a small switch dialog for the alert flag. Confirm stores "On" or "Off" in row 1,
        // updates the label filled in onCreate and shows a short toast; cancel closes without
        // writing. The switch is set from the stored value after the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null);
        builder.setView(AlertFormView);
        final AlertDialog dialog = builder.create();

        Button btn_cancel = (Button) AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the stored flag and the label as they were.
                dialog.cancel();
            }
        });

        Button btn_confirm = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //存檔
                dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(StaticTorqueStatisticsActivity.this);
                //警告訊息
                Switch sw_alert_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
                // The switch position decides both the stored text and the label, so they stay
                // matched with what onCreate shows on the next load.
                if(sw_alert_status.isChecked()) {
                    dbStaticTorqueStatistics.update_field(1,"alert","On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(StaticTorqueStatisticsActivity.this, getResources().getString(R.string.alert_is_on), Toast.LENGTH_SHORT).show();
                } else {
                    dbStaticTorqueStatistics.update_field(1,"alert","Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(StaticTorqueStatisticsActivity.this, getResources().getString(R.string.alert_is_off), Toast.LENGTH_SHORT).show();
                }

                // The dialog closes only after the write, label update and toast are done.
                dialog.cancel();
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int W = metrics.widthPixels;
        int H = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This dialog takes 40 percent of each screen dimension, smaller than the keypad's 90
        // percent.
        params.width = (int) (W * 0.4f);
        params.height = (int) (H * 0.4f);
        dialog.getWindow().setAttributes(params);

        // load
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        Cursor c = dbStaticTorqueStatistics.getDataByID(1);
        c.moveToFirst();
        Switch sw_alert_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
        // The value is copied out before the cursor closes, so the checks below need no open
        // cursor.
        String alert = c.getString(c.getColumnIndex("alert"));
        c.close();
        // A stored value other than "On" or "Off" leaves the switch in its layout default, while
        // onCreate would label that value as off.
        if (alert.equals("On")) {
            sw_alert_status.setChecked(true);
        }
        if (alert.equals("Off")) {
            sw_alert_status.setChecked(false);
        }
    }

    // Navigation Drawer文字顏色
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        // Wraps the whole title in one foreground-colour span, resolving the colour resource
        // against this activity.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    /**
     * Gives the drawer toggle first chance at the click, which is how the home button opens the
     * drawer; other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the page for the chosen drawer item and finishes this activity, so the statistics
     * screen is not kept behind it.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        GlobalVariable g = (GlobalVariable) getApplicationContext();

        if (id == R.id.work) {
            Intent itn = new Intent();
            itn.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(itn);
            this.finish();
        }
        if (id == R.id.setting) {
            // A user whose permission is exactly "[D]" cannot open the settings page; for that
            // user the item does nothing and this screen stays open.
            if (!g.UserPermission().equals("[D]")) {
                Intent itn = new Intent();
                itn.setClass(getApplicationContext(), StaticTorqueSettingActivity.class);
                startActivity(itn);
                this.finish();
            }
        }
        if (id == R.id.work_record) {
            Intent itn = new Intent();
            itn.setClass(getApplicationContext(), StaticTorqueWorkRecordActivity.class);
            startActivity(itn);
            this.finish();
        }
        // Returning false means the tapped item is not shown as the selected one in the drawer.
        return false;
    }

    // Android 系統返回鍵的響應事件
    @Override
    public void onBackPressed() {
        // 不作動
    }
}
