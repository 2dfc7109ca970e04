/*
 * Shows and edits the torque test statistics stored in row 1 of DBTorqueTestStatisticsHelper. That
 * row holds two NOK limit settings, the current cumulative and continuous NOK counts, the OK, NOK
 * and total counts, and an alert on/off flag. onCreate sets up the drawer and custom action bar,
 * loads the row once through a cursor into the text views, and attaches clear buttons that write
 * "0" or a recomputed total to both the view and the database. cumulative_nok_set and
 * continuous_nok_set open a numeric keypad dialog whose Enter key range-checks the entry, copies
 * it into the view held in InputField, then calls the matching save method, which reads that view
 * back into the database. alert opens a switch dialog preset from the stored flag and writes "On"
 * or "Off". The save methods and the OK/NOK clear buttons take their values from the views, not
 * the database, so screen and row stay in step only while each handler updates both.
 */
package tw.net.sellelia.tfm_mobie;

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

/**
 * Implements the navigation listener itself, so onNavigationItemSelected handles drawer choices;
 * the layout must supply every view id looked up below.
 */
public class TorqueTestStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private DrawerLayout mDrawerLayout;
    /**
     * Links the drawer to the action bar home button; onOptionsItemSelected gives it the first
     * claim on menu clicks so that button opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Helper for the single statistics row; onCreate creates it, and the save methods and the
     * alert dialog replace it with a new instance before they read or write.
     */
    private DBTorqueTestStatisticsHelper dbTorqueTestStatistics;

    /**
     * Layout of the most recently opened alert dialog; the confirm listener reads the switch from
     * this field when clicked.
     */
    View AlertFormView;
    /**
     * Layout of the most recently opened keypad dialog; the key listeners read this field at click
     * time, so they act on whichever keypad was inflated last.
     */
    View KeyboardFormView;
    /**
     * Target setting view for the open keypad; each set method assigns it before building the
     * dialog, and the Enter listener writes the accepted value into it.
     */
    TextView InputField = null;
    Switch sw_alarm_status = null;
    /**
     * Alert status label, kept as a field so the alert dialog's confirm listener can update it
     * after onCreate has finished.
     */
    TextView alert_status = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty user id starts MainActivity, but the method does not return here, so the
        // statistics screen is still built below.
        if (((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent LoginActivity = new Intent();
            LoginActivity.setClass(getApplicationContext(), MainActivity.class);
            startActivity(LoginActivity);
        }

        setContentView(R.layout.activity_statistics);
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle is registered as a drawer listener and synced so the home icon reflects
        // whether the drawer is currently open or closed.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask covers custom view, title, home-as-up and home icon; only custom view and
        // home-as-up are set, so the standard title and icon are hidden in favour of
        // common_actionbar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        final NavigationView navigationView =  findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The title view comes from the custom action bar layout, so it can only be found after
        // setCustomView has run.
        View v = getSupportActionBar().getCustomView();
        TextView tv_ActionBar_Title = v.findViewById(R.id.action_bar_title);
        tv_ActionBar_Title.setText(getResources().getString(R.string.torque_test) + " - " + getResources().getString(R.string.statistics));
        Menu menu = navigationView.getMenu();  // 取得Menu
        // The third drawer entry (index 2) is recoloured blue; the index depends on the menu's
        // item order, so reordering the menu changes which entry is highlighted.
        MenuItem nav_StatisticsItem = menu.getItem(2); // 取得指定選項的MenuItem
        setTextColorForMenuItem(nav_StatisticsItem, R.color.colorBlue); //更改字體顏色

        ImageButton ib_home = (ImageButton) v.findViewById(R.id.ib_home);
        // A long press opens MenuActivity; returning true consumes the event so the click listener
        // below does not also fire.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent MenuActivity = new Intent();
                MenuActivity.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(MenuActivity);
                return true;
            }
        });

        // A short press opens TorqueTestActivity without finishing this activity.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent TorqueTestActivity = new Intent();
                TorqueTestActivity.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(TorqueTestActivity);
            }
        });

        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        // All statistics live in the row with id 1; moveToFirst positions the cursor on it, and
        // the cursor stays open until the column reads further down finish.
        Cursor c = dbTorqueTestStatistics.getDataByID(1);
        c.moveToFirst();

        Button btn_clear_c_nok = (Button) findViewById(R.id.btn_clear_cumulative_nok);
        // Clears only the cumulative current NOK count, in the view and in the database; the total
        // and the other counts are left unchanged.
        btn_clear_c_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_cumulative_nok_current = (TextView)findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");

                dbTorqueTestStatistics.update_field(1, "cumulative_nok_current", "0");
            }
        });

        Button btn_clear_nmcuok = (Button) findViewById(R.id.btn_clear_continuous_nok);
        btn_clear_nmcuok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_continuous_nok_current = (TextView)findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");

                dbTorqueTestStatistics.update_field(1, "continuous_nok_current", "0");
            }
        });

        Button btn_clear_ok = (Button) findViewById(R.id.btn_clear_ok);
        // Clears the OK count and sets total to the displayed NOK count, which treats total as OK
        // plus NOK. For OK 8, NOK 3, total 11, the result is OK 0, NOK 3, total 3.
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_ok = (TextView)findViewById(R.id.tv_count_ok);
                TextView tv_nok = (TextView)findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView)findViewById(R.id.tv_total);

                tv_ok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_ok", "0");

                // The new total is taken from the view's text, not from the database, so it relies
                // on the view matching the stored count.
                tv_total.setText(tv_nok.getText().toString());
                dbTorqueTestStatistics.update_field(1, "total", tv_nok.getText().toString());
            }
        });

        Button btn_clear_nok = (Button) findViewById(R.id.btn_clear_nok);
        // Mirrors the OK clear: NOK goes to 0 and total becomes the displayed OK count, so OK 8,
        // NOK 3 gives total 8.
        btn_clear_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_ok = (TextView)findViewById(R.id.tv_count_ok);
                TextView tv_nok = (TextView)findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView)findViewById(R.id.tv_total);

                tv_nok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_nok", "0");

                tv_total.setText(tv_ok.getText().toString());
                dbTorqueTestStatistics.update_field(1, "total", tv_ok.getText().toString());
            }
        });

        Button btn_clear_total = (Button) findViewById(R.id.btn_clear_total);
        // Zeroes OK, NOK and total together but leaves both current NOK counts and the two
        // settings untouched.
        btn_clear_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv_ok = (TextView)findViewById(R.id.tv_count_ok);
                TextView tv_nok = (TextView)findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView)findViewById(R.id.tv_total);

                tv_ok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_ok", "0");

                tv_nok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_nok", "0");

                tv_total.setText("0");
                dbTorqueTestStatistics.update_field(1, "total", "0");
            }
        });

        Button btn_clear_all = (Button) findViewById(R.id.btn_clear_all);
        // Zeroes every count shown on the screen, including both current NOK counts; the two NOK
        // settings and the alert flag are kept.
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv_cumulative_nok_current = (TextView)findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueTestStatistics.update_field(1, "cumulative_nok_current", "0");

                TextView  tv_continuous_nok_current = (TextView)findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueTestStatistics.update_field(1, "continuous_nok_current", "0");

                TextView tv_ok = (TextView)findViewById(R.id.tv_count_ok);
                tv_ok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_ok", "0");

                TextView tv_nok = (TextView)findViewById(R.id.tv_count_nok);
                tv_nok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_nok", "0");

                TextView tv_total = (TextView)findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbTorqueTestStatistics.update_field(1, "total", "0");
            }
        });

        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        // Columns are looked up by name on the row loaded above and shown as stored strings, so no
        // number parsing happens here.
        tv_cumulative_nok_setting.setText(c.getString(c.getColumnIndex("cumulative_nok_setting")));

        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        tv_continuous_nok_setting.setText(c.getString(c.getColumnIndex("continuous_nok_setting")));

        TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
        tv_cumulative_nok_current.setText(c.getString(c.getColumnIndex("cumulative_nok_current")));

        TextView  tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
        tv_continuous_nok_current.setText(c.getString(c.getColumnIndex("continuous_nok_current")));

        TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
        tv_count_ok.setText(c.getString(c.getColumnIndex("count_ok")));

        TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
        tv_count_nok.setText(c.getString(c.getColumnIndex("count_nok")));

        TextView tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setText(c.getString(c.getColumnIndex("total")));

        alert_status = (TextView) findViewById(R.id.tv_alert_status);
        String alert = c.getString(c.getColumnIndex("alert"));
        // Only the exact value "On" shows the on text; any other stored value, including "Off",
        // shows the off text.
        if(alert.equals("On")) alert_status.setText(getResources().getString(R.string.alert_is_on));
        else alert_status.setText(getResources().getString(R.string.alert_is_off));
        // The cursor is closed after the last read; nothing later in onCreate uses it.
        c.close();
    }

    /**
     * Opens the keypad dialog for the cumulative NOK setting, accepting whole numbers from 5 to
     * 10; the View parameter is not used.
     */
    public void cumulative_nok_set(View v){

        InputField = (TextView)findViewById(R.id.tv_cumulative_nok_setting);

        AlertDialog.Builder mBulider = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // A fresh keypad layout is inflated on each call and stored in KeyboardFormView before any
        // listener is attached, so every listener below refers to this dialog's views.
        mBulider.setView(KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null));

        final AlertDialog dialog = mBulider.create();

        // 數字1~0
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each digit key passes its character and the keypad view to
                // GlobalMethod.InputFormat, where the shared keypad input handling lives.
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // DataType is fixed to "Integer" here; further down it decides whether the decimal point
        // key stays enabled.
        String DataType = "Integer";

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot key still gets a listener, but it is disabled below while DataType is
                // "Integer".
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        // 數字1~0 end

        // 清除按鍵
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = KeyboardFormView.findViewById(R.id.tv_number);
                // Clearing blanks the entry and tints it red at alpha 100, replacing the blue tint
                // set when the dialog opens.
                tv.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv.setText("");
            }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Escape closes the keypad and leaves the setting and the database unchanged.
                dialog.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);

                String input = tv.getText().toString();
                // Stripping non-digits finds entries with no digit at all, such as an empty field;
                // those close the dialog without saving and never reach Float.parseFloat.
                if (input.replaceAll("[\\D]", "").equals("")) {
                    dialog.cancel();
                } else {
                    // The entry passes only if min <= value <= max, with both bounds inclusive.
                    // With min 5 and max 10, entries 7 and 10 are accepted, while 4 or 12 leave
                    // the dialog open and show the out-of-range toast.
                    boolean range_result = (Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv.getText().toString())) ? true : false;
                    range_result = (Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv.getText().toString())) ? range_result : false;

                    if (range_result) {//input in range
                        // The view is updated before saveCumulative_nok_set runs because that
                        // method reads the value back from this view rather than from the keypad.
                        InputField.setText(tv.getText().toString());
                        saveCumulative_nok_set();

                        dialog.cancel();
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The bounds and initial text are set after show(); the Enter listener reads tv_min and
        // tv_max only when pressed, so it sees these values.
        dialog.show();

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog window is sized to 90% of the screen in each direction, truncated to whole
        // pixels; a 1080 by 1920 screen gives 972 by 1728.
        lp.width = (int) (width * 0.9f);
        lp.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(lp);

        final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // These displayed bounds are the limits the Enter key enforces, so changing the allowed
        // range means changing these strings.
        tv_min.setText("5");
        final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");
        final TextView tv = KeyboardFormView.findViewById(R.id.tv_number);

        // DataType and "Integer" are the same string constant, so this comparison holds and the
        // dot key is disabled, limiting entry to whole numbers; both branches clear the display.
        if (DataType == "Integer") {
            tv.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv.setText("");
        }

        // The entry starts with a blue tint, which the clear key replaces with red.
        tv.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Follows the same keypad flow as cumulative_nok_set, but targets the continuous NOK setting,
     * saves through saveContinuous_nok_set and allows whole numbers from 5 to 30.
     */
    public void continuous_nok_set(View v){

        InputField = (TextView)findViewById(R.id.tv_continuous_nok_setting);

        AlertDialog.Builder mBulider = new AlertDialog.Builder(this, R.style.TransparentDialog);
        mBulider.setView(KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null));

        final AlertDialog dialog = mBulider.create();

        // 數字1~0
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        String DataType = "Integer";

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        // 數字1~0 end

        // 清除按鍵
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = KeyboardFormView.findViewById(R.id.tv_number);
                tv.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv.setText("");
            }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);

                String input = tv.getText().toString();
                // An entry with no digits closes the dialog with nothing saved.
                if (input.replaceAll("[\\D]", "").equals("")) {
                    dialog.cancel();
                } else {
                    // Inclusive range check against the bounds set below; with 5 and 30, an entry
                    // of 30 is saved and 31 only shows the toast.
                    boolean range_result = (Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv.getText().toString())) ? true : false;
                    range_result = (Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv.getText().toString())) ? range_result : false;

                    if (range_result) {//input in range
                        InputField.setText(tv.getText().toString());
                        saveContinuous_nok_set();

                        dialog.cancel();
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (width * 0.9f);
        lp.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(lp);

        final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        // The upper bound here is 30, wider than the 10 used for the cumulative setting.
        tv_max.setText("30");
        final TextView tv = KeyboardFormView.findViewById(R.id.tv_number);

        if (DataType == "Integer") {
            tv.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv.setText("");
        }

        tv.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Writes the cumulative NOK setting shown on screen to row 1; it first replaces
     * dbTorqueTestStatistics with a new helper, so the field points at the newest instance
     * afterwards.
     */
    public void saveCumulative_nok_set()
    {
        TextView tv= (TextView)findViewById(R.id.tv_cumulative_nok_setting);
        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        dbTorqueTestStatistics.update_field(1, "cumulative_nok_setting", tv.getText().toString());
    }

    /**
     * Works like saveCumulative_nok_set, but for the continuous NOK setting column.
     */
    public void saveContinuous_nok_set()
    {
        TextView tv= (TextView)findViewById(R.id.tv_continuous_nok_setting);
        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        dbTorqueTestStatistics.update_field(1, "continuous_nok_setting", tv.getText().toString());
    }

    /**
     * Shows a switch dialog for the alert flag; confirm writes "On" or "Off" to row 1 and updates
     * the status label, while cancel changes nothing.
     */
    public void alert(View v) {
        AlertDialog.Builder mBulider = new AlertDialog.Builder(this, R.style.TransparentDialog);
        mBulider.setView(AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null));

        final AlertDialog dialog = mBulider.create();

        Button btn_cancel = AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is read at confirm time, so toggling it and then cancelling
                // writes nothing.
                dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(TorqueTestStatisticsActivity.this);

                Switch sw_alert_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
                boolean switch_status = sw_alert_status.isChecked();

                // The flag is stored as the strings "On" and "Off", the same values that onCreate
                // and the preset below compare against.
                if (switch_status) {
                    dbTorqueTestStatistics.update_field(1, "alert", "On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(TorqueTestStatisticsActivity.this, getResources().getString(R.string.alert_is_on), Toast.LENGTH_SHORT).show();
                } else {
                    dbTorqueTestStatistics.update_field(1, "alert", "Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(TorqueTestStatisticsActivity.this, getResources().getString(R.string.alert_is_off), Toast.LENGTH_SHORT).show();
                }

                dialog.cancel();
            }
        });
        dialog.show();

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // This smaller dialog takes 40% of each screen dimension, for example 432 by 768 on a 1080
        // by 1920 screen.
        lp.width = (int) (width * 0.4f);
        lp.height = (int) (height * 0.4f);
        dialog.getWindow().setAttributes(lp);

        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(TorqueTestStatisticsActivity.this);

        // The switch is preset from the stored flag after the dialog is shown; a value other than
        // "On" or "Off" leaves it in the layout's default state.
        Cursor c = dbTorqueTestStatistics.getDataByID(1);
        c.moveToFirst();
        Switch sw_alert_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
        String alert = c.getString(c.getColumnIndex("alert"));
        // The cursor is closed as soon as the flag string is copied out, before the comparisons.
        c.close();
        if (alert.equals("On"))
            sw_alert_status.setChecked(true);
        if (alert.equals("Off"))
            sw_alert_status.setChecked(false);
    }

    //更改字體顏色
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        // The title is wrapped in a span over its full length so the whole entry takes the colour;
        // the color argument is a resource id, resolved through ContextCompat.getColor.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; other items fall through to the default
        // handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps drawer ids to screens; any id not matched here, including the setting id for "[D]"
     * users, falls through with no action.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

        if(id == R.id.work)
        {
            Intent TorqueTestActivity = new Intent();
            TorqueTestActivity.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(TorqueTestActivity);
            // Each accepted choice starts the target screen and finishes this one, so this
            // activity is not kept underneath.
            finish();
        }
        // The settings screen opens only when the user's permission string is not "[D]"; for "[D]"
        // this choice does nothing.
        if(id == R.id.setting && !globalVariable.UserPermission().equals("[D]")) {
            Intent TorqueTestSettingActivity = new Intent();
            TorqueTestSettingActivity.setClass(getApplicationContext(), TorqueTestSettingActivity.class);
            startActivity(TorqueTestSettingActivity);
            finish();
        }
        if(id == R.id.work_record)
        {
            Intent TorqueTestWorkRecordActivity = new Intent();
            TorqueTestWorkRecordActivity.setClass(getApplicationContext(), TorqueTestWorkRecordActivity.class);
            startActivity(TorqueTestWorkRecordActivity);
            finish();
        }
        // Returning false tells NavigationView not to mark the chosen item as selected.
        return false;
    }

    // 停用返回鍵
    @Override
    public void onBackPressed() {
    }
}
