/*
 * Shows and edits the dynamic-torque statistics stored in row 1 of the table behind
 * DBDynamicTorqueStatisticsHelper. That row holds two NOK limit settings, two NOK current
 * counters, OK/NOK/total counts and an alert flag. If User_ID is empty, onCreate sends the user to
 * MainActivity. Otherwise it builds the drawer and custom action bar, wires the clear buttons and
 * fills the value views from the row. Each clear button zeroes both the on-screen value and the
 * matching column, so screen and database stay in step. The two setting methods open a numeric
 * keypad dialog that checks the entry against a fixed range before storing it, and alert() stores
 * an On/Off flag chosen with a switch dialog.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueStatisticsHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class DynamicTorqueStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Root views of the most recently inflated keypad and alert dialogs. The click listeners read
     * these fields when they fire rather than capturing a local view.
     */
    View KeyboardFormView, AlertFormView;
    /**
     * Helper for the statistics table. Several methods assign a new instance before using it, and
     * every read and write shown here targets row ID 1.
     */
    private  DBDynamicTorqueStatisticsHelper dbDynamicTorqueStatistics;
    /**
     * InputField is the setting TextView that the open keypad dialog writes into on Enter.
     * alert_status shows the stored alert state; onCreate sets it, and confirming in alert()
     * updates it.
     */
    TextView InputField = null , alert_status = null;
    Switch sw_alarm_status = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With an empty User_ID the activity starts MainActivity, finishes and returns before
        // setContentView, so no view, listener or database access happens in that case.
        GlobalVariable global = (GlobalVariable) getApplicationContext();
        if(global.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_statistics);

        //左側抽屜
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle ties the drawer to the action bar's home button, and syncState makes the
        // indicator match the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open,
                R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //左側抽屜開啟
        // With this mask, the options turn on the custom view and home-as-up and turn off
        // show-home and the title, so the custom bar layout replaces the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
                , ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar); //Bar

        NavigationView nvDrawer = (NavigationView) findViewById(R.id.navigation_view);
        nvDrawer.setNavigationItemSelectedListener(this);

        // The custom view must already be set above, because the title and the home button are
        // looked up inside it.
        View mCustomView = getSupportActionBar().getCustomView();
        TextView title =  mCustomView.findViewById(R.id.action_bar_title);
        title.setText(getResources().getString(R.string.dynamic_torque) + " - " +  getResources().getString(R.string.statistics));
        // Colours the drawer menu item at index 2, the third item, blue using the helper at the
        // end of this class.
        MenuItem menuitem = nvDrawer.getMenu().getItem(2);
        setTextColorForMenuItem(menuitem, R.color.colorBlue);
        //ActionBar

        ImageButton HomeButton = (ImageButton) mCustomView.findViewById(R.id.ib_home);
        // A long press opens MenuActivity and a short tap opens DynamicTorqueActivity. Neither
        // handler finishes this activity, so it stays on the back stack.
        HomeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        HomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                startActivity(intent);
            }
        });
        //Home按鈕

        //OutputValue
        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);

        // Each clear handler looks its views up again when clicked, sets the text to "0" and
        // writes "0" to the same column of row 1.
        Button cumulative_nok = findViewById(R.id.btn_clear_cumulative_nok);
        cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView  cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                cumulative_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "cumulative_nok_current", "0");
            }
        });

        Button continuous_nok = findViewById(R.id.btn_clear_continuous_nok);
        continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView  continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                continuous_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "continuous_nok_current", "0");
            }
        });

        Button ok = findViewById(R.id.btn_clear_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing OK keeps the NOK count and makes it the new total. For example, OK 7,
                // NOK 3 and total 10 become OK 0, NOK 3 and total 3.
                TextView  tv_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView  tv_nok = (TextView)findViewById(R.id.tv_count_nok);
                TextView  tv_total = (TextView)findViewById(R.id.tv_total);
                tv_ok.setText("0");
                // The remaining NOK count becomes the total.
                dbDynamicTorqueStatistics.update_field(1, "count_ok", "0");
                tv_total.setText(tv_nok.getText().toString());
                dbDynamicTorqueStatistics.update_field(1, "total", tv_nok.getText().toString());
            }
        });

        Button nok = findViewById(R.id.btn_clear_nok);
        nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the OK clear: with OK 7, NOK 3 and total 10, the result is OK 7, NOK 0
                // and total 7.
                TextView  tv_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView  tv_nok = (TextView)findViewById(R.id.tv_count_nok);
                TextView  tv_total = (TextView)findViewById(R.id.tv_total);
                tv_nok.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_nok", "0");
                // The remaining OK count becomes the total.
                tv_total.setText(tv_ok.getText().toString());
                dbDynamicTorqueStatistics.update_field(1, "total", tv_ok.getText().toString());
            }
        });

        Button total = findViewById(R.id.btn_clear_total);
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the three counts only; the NOK current counters and both limit settings
                // keep their values.
                TextView  tv_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView  tv_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView  tv_total = (TextView) findViewById(R.id.tv_total);
                tv_ok.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_ok", "0");
                tv_nok.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_nok", "0");
                tv_total.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "total", "0");
            }
        });

        Button clear_all = findViewById(R.id.btn_clear_all);
        clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes the two NOK current counters and the three counts. The limit settings and
                // the alert flag are not touched.
                TextView  tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "cumulative_nok_current", "0");

                TextView  tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "continuous_nok_current", "0");

                TextView  tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                tv_count_ok.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_ok", "0");

                TextView  tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                tv_count_nok.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_nok", "0");

                TextView  tv_total = (TextView) findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "total", "0");
            }
        });
        //OutputValue

        //DB
        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this); //open\create DB

        // This code needs row 1 to exist and to hold every column named below, because it reads
        // from the cursor straight after moveToFirst.
        Cursor getResult = dbDynamicTorqueStatistics.getDataByID(1);
        getResult.moveToFirst();

        TextView cumulative_nok_setting = findViewById(R.id.tv_cumulative_nok_setting); //累计异常累设定
        cumulative_nok_setting.setText(getResult.getString(getResult.getColumnIndex("cumulative_nok_setting"))); //累计异常累设定

        TextView continuous_nok_setting = findViewById(R.id.tv_continuous_nok_setting); //连续异常设定
        continuous_nok_setting.setText(getResult.getString(getResult.getColumnIndex("continuous_nok_setting")));

        TextView cumulative_nok_current = findViewById(R.id.tv_cumulative_nok_current); //累计异常现
        cumulative_nok_current.setText(getResult.getString(getResult.getColumnIndex("cumulative_nok_current")));

        TextView continuous_nok_current = findViewById(R.id.tv_continuous_nok_current); //连续异常现
        continuous_nok_current.setText(getResult.getString(getResult.getColumnIndex("continuous_nok_current")));

        TextView tv_count_ok = findViewById(R.id.tv_count_ok); //正常
        tv_count_ok.setText(getResult.getString(getResult.getColumnIndex("count_ok")));

        TextView tv_count_nok = findViewById(R.id.tv_count_nok); //异常
        tv_count_nok.setText(getResult.getString(getResult.getColumnIndex("count_nok")));

        TextView tv_total = findViewById(R.id.tv_total); //累计
        tv_total.setText(getResult.getString(getResult.getColumnIndex("total")));

        alert_status = (TextView) findViewById(R.id.tv_alert_status);

        // Only the exact stored string "On" shows the on text; "Off" and any other value show the
        // off text.
        if(getResult.getString(getResult.getColumnIndex("alert")).equals("On")) {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        } else {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // The cursor can be closed here because every value has already been copied into a view as
        // a String.
        getResult.close();
        //DB

    } // onCreate

    /**
     * Opens the numeric keypad dialog for the cumulative NOK limit. InputField is pointed at that
     * setting view first so the Enter handler knows where to write. The View parameter is not
     * used.
     */
    public void cumulative_nok_set(View view) { //累计异常设定
        InputField = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The keypad is inflated without a parent, and the dialog window is sized explicitly after
        // show() below.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // Keyboard 0 - 9
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        // Each digit key passes its own character, together with the keypad view, to
        // GlobalMethod.InputFormat; that method decides how the entry text changes.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // Keyboard 0 - 9

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        // btn_dot is disabled near the end of this method, so this listener does not fire in this
        // dialog.
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        // C empties the entry and tints its background red at alpha 100, in place of the blue tint
        // the entry starts with.
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView  tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100 , 255,0 ,0));
                tv_number.setText("");
            }
        });

        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc closes the dialog without changing the view or the database.
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView  tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView  tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView  tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Every non-digit is stripped before the test, so an empty entry, or one with no
                // digits at all, just closes the dialog with nothing saved.
                if(!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    // Both bounds are inclusive: flag_min is false only when min > number, and
                    // flag_max only when max < number. With min 5 and max 10, an entry of 10 is
                    // accepted, while 12 shows the out-of-range toast and leaves the dialog open
                    // for another try.
                    boolean flag_min = Float.parseFloat(tv_min.getText().toString())
                            > Float.parseFloat(tv_number.getText().toString()) ? false : true;
                    boolean flag_max = Float.parseFloat(tv_max.getText().toString())
                            < Float.parseFloat(tv_number.getText().toString()) ? false : true;

                    if (!flag_min || !flag_max) { //數值不在範圍
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    } else {
                        // The view is updated first because saveCumulative_nok_set reads the value
                        // back from this same view before writing it to the database.
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();
                        dialog.cancel();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });

        // The window size and range labels are set after show(). The listeners read the labels
        // only when clicked, so they see those later values.
        dialog.show();

        //設定對話視窗尺寸
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height= dm.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (screen_width * 0.9f);
        layoutParams.height = (int) (screen_height * 0.9f);
        dialog.getWindow().setAttributes(layoutParams);

        TextView  tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // These two labels, 5 and 10, are the bounds the Enter handler parses, so changing the
        // allowed range only means changing these strings.
        tv_min.setText("5");
        TextView  tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");
        TextView  tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // With the dot key disabled, the entry starts empty with a blue tint at alpha 100.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100 , 0,0 ,255));

    }

    /**
     * Same keypad flow as cumulative_nok_set, but it targets the continuous NOK limit and stores
     * it through saveContinuous_nok_set. The View parameter is not used.
     */
    public void continuous_nok_set(View view) { //连续异常设定
        InputField = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // Keyboard 0 - 9
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");

            }
        });

        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // Keyboard 0 - 9

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView  tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100 , 255,0 ,0));
                tv_number.setText("");
            }
        });

        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView  tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView  tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView  tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // The same inclusive range test applies here. With min 5 and max 30, 30 is saved
                // and 31 shows the toast.
                if(!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean flag_min = Float.parseFloat(tv_min.getText().toString())
                            > Float.parseFloat(tv_number.getText().toString()) ? false : true;
                    boolean flag_max = Float.parseFloat(tv_max.getText().toString())
                            < Float.parseFloat(tv_number.getText().toString()) ? false : true;

                    if (!flag_min || !flag_max) { //數值不在範圍
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    } else {
                        InputField.setText(tv_number.getText().toString());
                        saveContinuous_nok_set();
                        dialog.cancel();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });

        dialog.show();

        //設定對話視窗尺寸
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height= dm.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (screen_width * 0.9f);
        layoutParams.height = (int) (screen_height * 0.9f);
        dialog.getWindow().setAttributes(layoutParams);

        TextView  tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView  tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        // Only the upper bound differs from the cumulative dialog: 30 here against 10 there.
        tv_max.setText("30");
        TextView  tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100 , 0,0 ,255));
    }

    /**
     * Writes whatever the cumulative setting view currently shows into the cumulative_nok_setting
     * column of row 1, using a newly created helper. The keypad calls it only after a value passes
     * the range check.
     */
    public void saveCumulative_nok_set() {
        TextView  cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this); //open\create DB
        dbDynamicTorqueStatistics.update_field(1, "cumulative_nok_setting", cumulative_nok_setting.getText().toString());
    }

    /**
     * Counterpart for the continuous setting: copies the view text into continuous_nok_setting of
     * row 1.
     */
    public void saveContinuous_nok_set() {
        TextView  continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this); //open\create DB
        dbDynamicTorqueStatistics.update_field(1, "continuous_nok_setting", continuous_nok_setting.getText().toString());
    }

    /**
     * Shows a switch dialog for the alert flag. The switch starts from the stored value, and
     * Confirm writes the chosen state back; Cancel closes it with nothing changed.
     */
    public void alert(View view) {

        AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);

        AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null);
        alert_builder.setView(AlertFormView);

        final AlertDialog dialog = alert_builder.create(); //Alert

        Button btn_cancel = AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }); //cancel

        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stores exactly "On" or "Off", which are the two strings onCreate and
                // this method compare against. It then updates the status label, shows a short
                // toast and closes the dialog.
                dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(DynamicTorqueStatisticsActivity.this);
                Switch aSwitch = AlertFormView.findViewById(R.id.sw_alert_status);

                if(aSwitch.isChecked()) {
                    dbDynamicTorqueStatistics.update_field(1, "alert", "On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(DynamicTorqueStatisticsActivity.this , getResources().getString(R.string.alert_is_on),  Toast.LENGTH_SHORT).show();
                } else {
                    dbDynamicTorqueStatistics.update_field(1, "alert", "Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(DynamicTorqueStatisticsActivity.this , getResources().getString(R.string.alert_is_off),  Toast.LENGTH_SHORT).show();
                }

                dialog.cancel();
            }
        }); //confirm

        dialog.show();

        //設定對話視窗尺寸
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height= dm.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // This dialog is smaller than the keypad, at 40% of the display in each direction. An
        // 800-pixel-high display gives 320.
        layoutParams.width = (int) (screen_width * 0.4f);
        layoutParams.height = (int) (screen_height * 0.4f);
        dialog.getWindow().setAttributes(layoutParams);


        // The switch is set from row 1 after the dialog is shown. "On" checks it and "Off"
        // unchecks it; any other stored value leaves the switch at its layout default.
        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this); //open\create DB
        Cursor getResult = dbDynamicTorqueStatistics.getDataByID(1);
        getResult.moveToFirst();
        Switch sw_alert = AlertFormView.findViewById(R.id.sw_alert_status);
        if(getResult.getString(getResult.getColumnIndex("alert")).equals("On")) {
            sw_alert.setChecked(true);
        }

        if(getResult.getString(getResult.getColumnIndex("alert")).equals("Off")) {
            sw_alert.setChecked(false);
        }
        getResult.close();

    } //alert

    /**
     * Recolours a menu item's title by wrapping it in a SpannableString with a foreground colour
     * span covering the whole text.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        // color is a colour resource ID, resolved to an actual colour value through
        // ContextCompat.getColor before the span is built.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,  color)), 0,     spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes taps on the home button to open or close the drawer; every
        // other item goes to the superclass.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty body leaves out the super call, so the Back key does nothing on this screen.
     * Leaving it is only possible through the drawer or the home button.
     */
    @Override
    public void onBackPressed() { //Back鍵FUNC
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each of the three handled items starts its activity and then finishes this one, so
        // returning goes to whatever lies below it on the back stack.
        int id = item.getItemId();
        GlobalVariable global = ((GlobalVariable) getApplicationContext());
        if(id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.setting) {
            // The setting screen opens only when UserPermission is not exactly "[D]". Otherwise
            // the tap does nothing and this screen stays open.
            if(!global.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicTorqueSettingActivity.class);
                startActivity(intent);
                finish();
            }

        }

        if(id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        // The method returns false in every case, so NavigationView does not mark the tapped item
        // as selected. Item IDs other than the three above fall through with no action.
        return false;
    }
}
