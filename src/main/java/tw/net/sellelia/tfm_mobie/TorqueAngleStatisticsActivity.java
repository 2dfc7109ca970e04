/*
 * Shows and edits a single statistics row (ID 1) that DBTorqueAngleStatisticsHelper stores for the
 * torque-angle screen. onCreate sends users with an empty user ID back to MainActivity. Otherwise
 * it builds the drawer and custom action bar and reads the row once to fill the limit settings,
 * current NOK counters, OK/NOK/total counts and alert status. Each clear button zeroes its views
 * and writes the same text back to the row, so screen and database change together. The two NOK
 * limits are entered through a numeric keypad dialog that checks a fixed range before saving, and
 * alert() opens a switch dialog that stores "On" or "Off".
 */
package tw.net.sellelia.tfm_mobie;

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

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Implements the navigation listener so that drawer item taps arrive at onNavigationItemSelected
 * on this activity.
 */
public class TorqueAngleStatisticsActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Drawer holding the NavigationView; the toggle below links it to the action bar.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Kept as a field because onOptionsItemSelected passes each action bar click to it first.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Hold the most recently inflated keypad and alert layouts. Every dialog call replaces them,
     * and the listeners read the field rather than a local, so they always act on the latest
     * dialog's view.
     */
    View KeyboardFormView, AlertFormView;
    /**
     * Activity TextView that the keypad's enter key writes into; each keypad method sets it before
     * opening its dialog.
     */
    TextView InputField = null;
    Switch sw_alarm_status = null;
    /**
     * Status label for the alert flag, filled in onCreate and updated by the confirm button in
     * alert().
     */
    TextView alert_status = null;
    /**
     * Helper for the statistics table; onCreate, the save methods and alert() each assign a new
     * instance here.
     */
    private DBTorqueAngleStatisticsHelper dbTorqueAngleStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果user_id沒值的話，表示沒登入，轉回登入頁
        if (((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            final Intent preferences_intent = new Intent();
            preferences_intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(preferences_intent);
            finish();
            // finish() does not stop onCreate, so the return keeps it from inflating the layout
            // and querying the database for a user who is not logged in.
            return;
        }
        setContentView(R.layout.activity_statistics);
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle receives drawer open and close events through the listener, and syncState
        // draws the indicator to match the drawer's current state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first argument gives the bits to set and the second the mask of bits to change, so
        // home-as-up and the custom view are turned on while show-home and show-title are turned
        // off.
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_CUSTOM
        );
        // Must come before getCustomView below, which returns the view inflated from this layout.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        final NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        View custom_action_bar = getSupportActionBar().getCustomView();
        //將ActionBar的名稱改為各頁的名稱
        final TextView tv_action_bar_title = custom_action_bar.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.torque_angle) + " - " + getResources().getString(R.string.statistics));
        //變更當前頁面的Menu選項的顏色（藍色）
        final MenuItem menuItem = navigationView.getMenu().getItem(2);
        // setTextColorForMenuItem wraps the title of the third menu entry (index 2) in a colour
        // span, so this relies on the order of items in the navigation menu.
        setTextColorForMenuItem(menuItem, R.color.colorBlue);
        final ImageButton ib_home = custom_action_bar.findViewById(R.id.ib_home);
        //加ActionBar的Home設為長按跳轉回主選單
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Intent preferences_intent = new Intent();
                preferences_intent.setClass(getApplicationContext(), MenuActivity.class);
                // No finish() here, so this screen stays on the back stack under the menu screen.
                startActivity(preferences_intent);
                return true;
            }
        });
        //將ActionBar的Home設為點按跳轉回扭力角度頁
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent preferences_intent = new Intent();
                preferences_intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
                // Same as the long press: the torque-angle screen opens on top of this one without
                // closing it.
                startActivity(preferences_intent);
            }
        });

        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(TorqueAngleStatisticsActivity.this);
        // All later reads in onCreate use this cursor's first row, so row 1 must already exist in
        // the table.
        Cursor record = dbTorqueAngleStatistics.getDataByID(1);
        record.moveToFirst();

        final Button btn_clear_cumulative_nok = this.findViewById(R.id.btn_clear_cumulative_nok);
        // Each clear button changes the shown TextView and the matching column of row 1 together,
        // keeping the two the same without rereading the database.
        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv_cumulative_nok_current = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1, "cumulative_nok_current", "0");
            }
        });
        final Button btn_clear_continuous_nok = this.findViewById(R.id.btn_clear_continuous_nok);
        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv_continuous_nok_current = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1, "continuous_nok_current", "0");
            }
        });
        // Clearing OK sets total to the NOK count, treating total as OK plus NOK. For example, OK
        // 12, NOK 3 and total 15 become OK 0, NOK 3 and total 3.
        final Button btn_clear_ok = this.findViewById(R.id.btn_clear_ok);
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv_count_ok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_ok);
                final TextView tv_count_nok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_nok);
                final TextView tv_total = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_total);
                tv_count_ok.setText("0");
                dbTorqueAngleStatistics.update_field(1, "count_ok", "0");
                tv_total.setText(tv_count_nok.getText().toString());
                // The NOK text is read again here rather than cached, but nothing changes it
                // between the two reads, so the view and the column get the same value.
                dbTorqueAngleStatistics.update_field(1, "total", tv_count_nok.getText().toString());
            }
        });
        // Mirror of clearing OK: with OK 12 and NOK 3, the result is NOK 0 and total 12.
        final Button btn_clear_nok = this.findViewById(R.id.btn_clear_nok);
        btn_clear_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv_count_ok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_ok);
                final TextView tv_count_nok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_nok);
                final TextView tv_total = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_total);
                tv_count_nok.setText("0");
                dbTorqueAngleStatistics.update_field(1, "count_nok", "0");
                tv_total.setText(tv_count_ok.getText().toString());
                dbTorqueAngleStatistics.update_field(1, "total", tv_count_ok.getText().toString());
            }
        });
        // Zeroes OK, NOK and total but leaves the two current NOK counters unchanged.
        final Button btn_clear_total = this.findViewById(R.id.btn_clear_total);
        btn_clear_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv_count_ok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_ok);
                final TextView tv_count_nok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_nok);
                final TextView tv_total = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_total);
                tv_count_ok.setText("0");
                dbTorqueAngleStatistics.update_field(1, "count_ok", "0");
                tv_count_nok.setText("0");
                dbTorqueAngleStatistics.update_field(1, "count_nok", "0");
                tv_total.setText("0");
                dbTorqueAngleStatistics.update_field(1, "total", "0");
            }
        });
        // Zeroes all five counters. The two limit settings and the alert flag are left untouched.
        final Button btn_clear_all = this.findViewById(R.id.btn_clear_all);
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv_cumulative_nok_current = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1, "cumulative_nok_current", "0");
                final TextView tv_continuous_nok_current = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1, "continuous_nok_current", "0");
                final TextView tv_count_ok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_ok);
                tv_count_ok.setText("0");
                dbTorqueAngleStatistics.update_field(1, "count_ok", "0");
                final TextView tv_count_nok = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_count_nok);
                tv_count_nok.setText("0");
                dbTorqueAngleStatistics.update_field(1, "count_nok", "0");
                final TextView tv_total = TorqueAngleStatisticsActivity.this.findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbTorqueAngleStatistics.update_field(1, "total", "0");
            }
        });


        final TextView tv_cumulative_nok_setting = this.findViewById(R.id.tv_cumulative_nok_setting);
        // Columns are read as strings and shown exactly as stored. No number formatting happens
        // here.
        tv_cumulative_nok_setting.setText(record.getString(record.getColumnIndex("cumulative_nok_setting")));

        final TextView tv_continuous_nok_setting = this.findViewById(R.id.tv_continuous_nok_setting);
        tv_continuous_nok_setting.setText(record.getString(record.getColumnIndex("continuous_nok_setting")));

        final TextView tv_cumulative_nok_current = this.findViewById(R.id.tv_cumulative_nok_current);
        tv_cumulative_nok_current.setText(record.getString(record.getColumnIndex("cumulative_nok_current")));

        final TextView tv_continuous_nok_current = this.findViewById(R.id.tv_continuous_nok_current);
        tv_continuous_nok_current.setText(record.getString(record.getColumnIndex("continuous_nok_current")));

        final TextView tv_count_ok = this.findViewById(R.id.tv_count_ok);
        tv_count_ok.setText(record.getString(record.getColumnIndex("count_ok")));

        final TextView tv_count_nok = this.findViewById(R.id.tv_count_nok);
        tv_count_nok.setText(record.getString(record.getColumnIndex("count_nok")));

        final TextView tv_total = this.findViewById(R.id.tv_total);
        tv_total.setText(record.getString(record.getColumnIndex("total")));

        alert_status = this.findViewById(R.id.tv_alert_status);
        // The value is copied into a String before the cursor closes. Any stored value other than
        // "On" is shown as off.
        String alert = record.getString(record.getColumnIndex("alert"));
        record.close();
        if (alert.equals("On")) {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        }
        else {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
    }

    /**
     * The single View parameter matches the signature Android uses for onClick handlers named in a
     * layout. Each call inflates a new keypad, so no input carries over from a previous dialog.
     */
    public void cumulative_nok_set(View view) {
        InputField = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        // create alert dialog
        final AlertDialog dialog = builder.create();
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each digit key hands the keypad view and its character to
                // GlobalMethod.InputFormat, which does the work of adding the character to the
                // entry.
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
        // Declared final because it is used again after show() to be disabled.
        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                // Clearing empties the entry and turns its background red with alpha 100. Opening
                // the dialog sets a blue tint instead.
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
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
                final TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Strips every non-digit character only to check whether anything was typed. For
                // example, "." becomes "" and the dialog closes without saving, while "7" stays
                // "7" and goes on to the range check.
                String number = tv_number.getText().toString().replaceAll("[\\D]", "");

                if (number.equals("")) {
                    dialog.cancel();
                } else {
                    // Both bounds are inclusive and are parsed from the labels filled in after
                    // show(). With 5 and 10, entries of 5 or 10 are saved, while 11 shows a toast
                    // and leaves the dialog open for another try.
                    boolean min = Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv_number.getText().toString());
                    boolean max = Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv_number.getText().toString());
                    boolean inRange = min && max;
                    if (inRange) {
                        // The activity view must be set first because saveCumulative_nok_set reads
                        // its text from that view, not from the keypad.
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The window size is applied after show(); the size lines below depend on that order.
        dialog.show();
        //將dialog設定大小
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A new LayoutParams replaces the dialog window's attributes. On a 1080x1920 display, 0.9
        // of each side gives a 972x1728 dialog.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = (int) (width * 0.9f); //幅 设置为屏幕的0.9
        p.height = (int) (height * 0.9f); //高 设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);
        final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // The limits exist only as keypad label text, and the enter handler reads them back from
        // there. This gives the cumulative setting a range of 5 to 10.
        String min = "5";
        tv_min.setText(min);
        final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        String max = "10";
        tv_max.setText(max);
        final TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        if ("Integer" == "Integer") {
            tv_number.setText("");
            // With the decimal key disabled, entries are limited to whole numbers.
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        // Each new entry starts with a blue tint, which the clear key changes to red.
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Works the same way as cumulative_nok_set but writes to the continuous setting view, uses a
     * range of 5 to 30 and saves through saveContinuous_nok_set.
     */
    public void continuous_nok_set(View view) {
        InputField = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        // create alert dialog
        final AlertDialog dialog = builder.create();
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
        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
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
                final TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Only used to test for empty input; an entry made only of non-digits closes the
                // dialog without saving.
                String number = tv_number.getText().toString().replaceAll("[\\D]", "");

                if (number.equals("")) {
                    dialog.cancel();
                } else {
                    // Inclusive range check against the label text. With 5 to 30, 25 is accepted
                    // and 31 shows a toast.
                    boolean min = Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv_number.getText().toString());
                    boolean max = Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv_number.getText().toString());
                    boolean inRange = min && max;
                    if (inRange) {
                        // Updates the activity view before saving, because the save method reads
                        // its value from that view.
                        InputField.setText(tv_number.getText().toString());
                        saveContinuous_nok_set();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.show();
        //將dialog設定大小
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = (int) (width * 0.9f); //幅 设置为屏幕的0.9
        p.height = (int) (height * 0.9f); //高 设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);
        final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        String min = "5";
        tv_min.setText(min);
        final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        // Upper bound for the continuous setting. It differs from the cumulative bound of 10.
        String max = "30";
        tv_max.setText(max);
        final TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        if ("Integer" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Copies the activity view's current text into the cumulative_nok_setting column of row 1. It
     * replaces the shared helper field with a new instance first.
     */
    public void saveCumulative_nok_set() {
        TextView tv_cumulative_nok_setting = findViewById(R.id.tv_cumulative_nok_setting);
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(TorqueAngleStatisticsActivity.this);
        dbTorqueAngleStatistics.update_field(1, "cumulative_nok_setting", tv_cumulative_nok_setting.getText().toString());
    }

    /**
     * Same as saveCumulative_nok_set for the continuous_nok_setting column.
     */
    public void saveContinuous_nok_set() {
        TextView tv_continuous_nok_setting = findViewById(R.id.tv_continuous_nok_setting);
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(TorqueAngleStatisticsActivity.this);
        dbTorqueAngleStatistics.update_field(1, "continuous_nok_setting", tv_continuous_nok_setting.getText().toString());
    }

    /**
     * Opens a small dialog whose switch starts at the stored alert state. Confirm writes the
     * switch state to row 1 and the status label, and cancel closes it with no change.
     */
    public void alert(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null);
        builder.setView(AlertFormView);
        // create alert dialog
        final AlertDialog dialog = builder.create();
        //取消
        Button btn_cancel = AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //確認
        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch value becomes the literal "On" or "Off", the same strings that
                // onCreate and the code below compare against.
                dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(TorqueAngleStatisticsActivity.this);
                Switch sw_alert_status = AlertFormView.findViewById(R.id.sw_alert_status);
                boolean openAlert = sw_alert_status.isChecked();
                if (openAlert) {
                    dbTorqueAngleStatistics.update_field(1, "alert", "On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(TorqueAngleStatisticsActivity.this, getResources().getString(R.string.alert_is_on), Toast.LENGTH_SHORT).show();
                } else {
                    dbTorqueAngleStatistics.update_field(1, "alert", "Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(TorqueAngleStatisticsActivity.this, getResources().getString(R.string.alert_is_off), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        });


        dialog.show();
        //將dialog設定大小
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // 0.4 of each side, so on a 1080x1920 display the dialog is 432x768.
        p.width = (int) (width * 0.4f); //幅 设置为屏幕的0.4
        p.height = (int) (height * 0.4f); //高 设置为屏幕的0.4
        dialog.getWindow().setAttributes(p);

        // Reads the row again instead of parsing the status label, so the switch shows the stored
        // value even if it changed after onCreate.
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(TorqueAngleStatisticsActivity.this);
        Cursor record = dbTorqueAngleStatistics.getDataByID(1);
        record.moveToFirst();

        //將現在alert狀態顯示
        Switch sw_alert_status = AlertFormView.findViewById(R.id.sw_alert_status);
        String alert = record.getString(record.getColumnIndex("alert"));
        record.close();
        // The two checks are separate, so any other stored value leaves the switch at its layout
        // default.
        if (alert.equals("On")) {
            sw_alert_status.setChecked(true);
        }
        if (alert.equals("Off")) {
            sw_alert_status.setChecked(false);
        }
    }

    /**
     * Rebuilds the item title as a SpannableString with one foreground-colour span over its whole
     * length, resolving the colour resource against this activity.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home icon click and open or close the drawer; other
        // items go to the default handling.
        if (mToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each matched item opens its screen and finishes this one. The settings item does nothing
        // at all when the user's permission string is "[D]".
        int id = item.getItemId();
        GlobalVariable global = (GlobalVariable) getApplicationContext();
        if (id == R.id.work) {
            final Intent preferences_intent = new Intent();
            preferences_intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(preferences_intent);
            this.finish();
        }
        if (id == R.id.setting) {
            if (!global.UserPermission().equals("[D]")) {
                final Intent preferences_intent = new Intent();
                preferences_intent.setClass(getApplicationContext(), TorqueAngleSettingActivity.class);
                startActivity(preferences_intent);
                this.finish();
            }
        }
        if (id == R.id.work_record) {
            final Intent preferences_intent = new Intent();
            preferences_intent.setClass(getApplicationContext(), TorqueAngleWorkRecordActivity.class);
            startActivity(preferences_intent);
            this.finish();
        }

        // For NavigationView, returning false means the tapped item is not shown as selected.
        return false;
    }

    /**
     * super is not called, so the system back key does nothing on this screen. The user leaves
     * through the drawer or the action bar home button.
     */
    @Override
    public void onBackPressed() {
        //將手機上的返回鍵取消
    }


}
