/*
 * Shows and edits the single torque-test statistics row (id 1) through
 * DBTorqueTestStatisticsHelper. That row holds the two NOK limit settings, the current cumulative
 * and continuous NOK counters, the OK/NOK counts with their total, and an alert On/Off flag.
 * onCreate sends users who are not logged in back to MainActivity, builds the drawer and custom
 * action bar, copies row 1 into the TextViews once, and wires clear buttons that write zeros to
 * both the screen and the database. The two keypad methods validate a number, write it into the
 * target TextView, and then call a save method that reads it back from that TextView, so the text
 * must be set before saving. alert() opens a switch dialog that is preloaded from the database and
 * writes the choice back.
 */
package tw.net.sellelia.tms_tablet.Activity;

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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestStatisticsHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Screen for the torque-test statistics; it also receives navigation drawer selections through
 * onNavigationItemSelected.
 */
public class TorqueTestStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    /**
     * Links the drawer to the action bar home button; onOptionsItemSelected forwards taps to it so
     * the button opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Keypad view of the most recently opened number dialog; the keypad listeners read this field
     * when clicked, so they act on whichever keypad was inflated last.
     */
    View KeyboardFormView;
    /**
     * TextView that a valid Enter on the keypad writes into; each keypad method points it at its
     * own setting before building the dialog.
     */
    TextView InputField = null;
    /**
     * Inflated alert_switch layout of the latest alert dialog; the confirm listener reads the
     * switch from it at click time.
     */
    View AlertFormView;
    Switch sw_alarm_status = null;
    /**
     * Alert status label, set in onCreate from the stored flag and updated again when the alert
     * dialog is confirmed.
     */
    TextView alert_status = null;
    /**
     * Database helper for the statistics table; the save methods and alert() replace it with a
     * fresh instance before writing.
     */
    private DBTorqueTestStatisticsHelper dbTorqueTestStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 未登入
        if(((GlobalVariable)this.getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            // finish() does not end onCreate, so this return keeps the code below from looking up
            // views in a layout that was never set.
            return;
        }

        setContentView(R.layout.activity_statistics);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);

        // Makes the drawer indicator match the drawer's current open or closed state right after
        // the listener is attached.
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask argument limits which display bits this call changes; custom view display is
        // switched on so common_actionbar can replace the default title.
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP | getSupportActionBar().DISPLAY_SHOW_CUSTOM, 30);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigation_view = (NavigationView)findViewById(R.id.navigation_view);
        navigation_view.setNavigationItemSelectedListener(this);

        // The custom view holds both the title text and the home button used below.
        View view = getSupportActionBar().getCustomView();

        ((TextView) view.findViewById(R.id.action_bar_title)).setText(getResources().getString(R.string.torque_test) + " - " + getResources().getString(R.string.statistics));

        // Index 2 is a position in the navigation menu, so reordering the menu changes which item
        // is tinted blue.
        setTextColorForMenuItem(navigation_view.getMenu().getItem(2), R.color.colorBlue);

        ImageButton btnHome = (ImageButton) view.findViewById(R.id.ib_home);
        // A long press opens MenuActivity, and a short press opens TorqueTestActivity; neither
        // handler finishes this activity.
        btnHome.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);

                // Returning true consumes the long press, so the short-click handler does not also
                // run.
                return true;
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(intent);
            }
        });

        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        // Row 1 is the only row this activity reads or writes.
        final Cursor cursorTorqueStatistics = dbTorqueTestStatistics.getDataByID(1);
        // Every getString call below assumes moveToFirst landed on a row.
        cursorTorqueStatistics.moveToFirst();

        // 清除累積失敗
        Button btn_clear_cumulative_nok = (Button) findViewById(R.id.btn_clear_cumulative_nok);

        // Zeroes the cumulative NOK counter on screen and in row 1; update_field takes string
        // values, so "0" is written as text.
        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueTestStatistics.update_field(1, "cumulative_nok_current", "0");

            }
        });

        // 清除連續失敗
        Button btn_clear_continuous_nok = (Button) findViewById(R.id.btn_clear_continuous_nok);

        // Zeroes only the continuous NOK counter, leaving the cumulative counter and the counts
        // untouched.
        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueTestStatistics.update_field(1, "continuous_nok_current", "0");
            }
        });

        // 清除OK
        Button btn_clear_ok = (Button) findViewById(R.id.btn_clear_ok);

        // Clearing OK recomputes the total from the on-screen NOK count rather than from the
        // database; for example, OK 7, NOK 3 and total 10 become OK 0 and total 3.
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);

                tv_count_ok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_ok", "0");

                tv_total.setText(tv_count_nok.getText().toString());
                // The total is written from the same NOK text shown on screen, so screen and row
                // stay equal.
                dbTorqueTestStatistics.update_field(1, "total", tv_count_nok.getText().toString());
            }
        });

        // 清除NG
        Button btn_clear_nok = (Button) findViewById(R.id.btn_clear_nok);

        // The mirror of clearing OK: with OK 7, NOK 3 and total 10, the result is NOK 0 and total
        // 7.
        btn_clear_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);

                tv_count_nok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_nok", "0");

                tv_total.setText(tv_count_ok.getText().toString());
                dbTorqueTestStatistics.update_field(1, "total", tv_count_ok.getText().toString());
            }
        });

        // 清除總數
        Button btn_clear_total = (Button) findViewById(R.id.btn_clear_total);

        // Zeroes the OK count, the NOK count and the total, but keeps both current NOK counters.
        btn_clear_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);

                tv_count_ok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_ok", "0");

                tv_count_nok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_nok", "0");

                tv_total.setText("0");
                dbTorqueTestStatistics.update_field(1, "total", "0");
            }
        });

        // 全部清除
        Button btn_clear_all = (Button) findViewById(R.id.btn_clear_all);

        // Zeroes all five counters; the two NOK settings and the alert flag are not touched.
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueTestStatistics.update_field(1, "cumulative_nok_current", "0");

                TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueTestStatistics.update_field(1, "continuous_nok_current", "0");

                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                tv_count_ok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_ok", "0");

                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                tv_count_nok.setText("0");
                dbTorqueTestStatistics.update_field(1, "count_nok", "0");

                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbTorqueTestStatistics.update_field(1, "total", "0");
            }
        });

        // The two limit settings are loaded first, then the current counters, the counts and the
        // total, each from the column of the same name.
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        tv_cumulative_nok_setting.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("cumulative_nok_setting")));

        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        tv_continuous_nok_setting.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("continuous_nok_setting")));

        TextView tv_cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
        tv_cumulative_nok_current.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("cumulative_nok_current")));

        TextView tv_continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
        tv_continuous_nok_current.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("continuous_nok_current")));

        TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
        tv_count_ok.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("count_ok")));

        TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
        tv_count_nok.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("count_nok")));

        TextView tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setText(cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("total")));

        alert_status = (TextView) findViewById(R.id.tv_alert_status);
        // Only the exact string "On" counts as on; "Off" or any other stored value shows the off
        // text.
        if (cursorTorqueStatistics.getString(cursorTorqueStatistics.getColumnIndex("alert")).equals("On")) {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        } else {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // The cursor is closed only after its last read, so any new column read must come before
        // this line.
        cursorTorqueStatistics.close();
    }

    // 設定累積失敗
    public void cumulative_nok_set(View v) {
        // Assigned before the dialog is built so that the Enter handler knows which TextView
        // receives the value.
        InputField = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the dialog supplies the window that holds it.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialogBuilder.setView(KeyboardFormView);

        // Declared final so that the ESC and Enter listeners can cancel this same dialog.
        final AlertDialog dialog = dialogBuilder.create();

        // 1
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);

        btn_1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each digit key passes the keypad view and its character to
                // GlobalMethod.InputFormat, which handles the entry text.
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        // 2
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);

        btn_2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        // 3
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);

        btn_3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        // 4
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);

        btn_4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        // 5
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);

        btn_5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        // 6
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);

        btn_6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        // 7
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);

        btn_7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        // 8
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);

        btn_8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        // 9
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);

        btn_9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        // 0
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);

        btn_0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // dot
        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);

        // This handler is wired, but the button is disabled at the end of this method, so a dot
        // cannot be entered here.
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // C
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);

        // Empties the entry and tints it semi-transparent red (alpha 100), unlike the blue tint
        // shown when the dialog opens.
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");
            }
        });

        // ESC
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);

        // Closes the dialog without changing InputField or the database.
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // enter
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Stripping every non-digit shows whether any digit was typed; an empty entry
                // leaves nothing, so the dialog closes without saving.
                if(!tv_number.getText().toString().replaceAll("[\\D]","").equals("")) {
                    boolean bool = true;

                    // Bounds are inclusive and read from the dialog labels at click time: with min
                    // 5 and max 10, the entry "5" passes because 5 > 5 is false.
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) {
                        bool = false;
                    }

                    // With max 10, the entry "12" fails because 10 < 12, so bool becomes false.
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) {
                        bool = false;
                    }

                    if (bool) {
                        // The value goes into the TextView first because saveCumulative_nok_set
                        // reads the value back from that TextView.
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();

                        dialog.cancel();
                    } else {
                        // An out-of-range value shows a toast and leaves the dialog open, so the
                        // user can correct it.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });

        // The dialog is shown before its window size is set and before the min, max and entry
        // fields are filled in below.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height =displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Sizes the dialog to 90% of the display in each direction, truncated to int; a 1920×1200
        // display gives 1728×1080.
        params.width = (int)(width*0.90);
        params.height = (int)(height*0.90);

        dialog.getWindow().setAttributes(params);

        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // These min and max labels are the limits the Enter handler parses, so they also set the
        // accepted range.
        tv_min.setText("5");

        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Starts with an empty entry, so pressing Enter right away closes the dialog without
        // saving.
        tv_number.setText("");

        // Disabling the dot keeps the setting to whole numbers.
        btn_dot.setEnabled(false);

        // The initial blue tint (alpha 100) marks a fresh entry; the C key switches the tint to
        // red.
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    // 設定連續失敗
    public void continuous_nok_set(View v) {
        // Pointing InputField here before inflating the keypad routes the Enter result to the
        // continuous setting.
        InputField = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialogBuilder.setView(KeyboardFormView);

        final AlertDialog dialog = dialogBuilder.create();

        // 1
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);

        btn_1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        // 2
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);

        btn_2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        // 3
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);

        btn_3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        // 4
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);

        btn_4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        // 5
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);

        btn_5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        // 6
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);

        btn_6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        // 7
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);

        btn_7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        // 8
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);

        btn_8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        // 9
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);

        btn_9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        // 0
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);

        btn_0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // dot
        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);

        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // C
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);

        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");
            }
        });

        // ESC
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);

        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // enter
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // An entry with no digits closes the dialog unchanged, as in the cumulative
                // keypad.
                if(!tv_number.getText().toString().replaceAll("[\\D]","").equals("")) {
                    boolean bool = true;

                    // Inclusive range check against the labels set below; with min 5 and max 30,
                    // "30" passes and "31" fails.
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) {
                        bool = false;
                    }

                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) {
                        bool = false;
                    }

                    if (bool) {
                        // The text is set before saving because saveContinuous_nok_set reads the
                        // value from this TextView.
                        InputField.setText(tv_number.getText().toString());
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

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height =displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(width*0.90);
        params.height = (int)(height*0.90);

        dialog.getWindow().setAttributes(params);

        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");

        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        // The only difference from the cumulative keypad setup is this upper bound of 30 instead
        // of 10.
        tv_max.setText("30");

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");

        btn_dot.setEnabled(false);

        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    // 存入累積失敗設定
    public void saveCumulative_nok_set() {
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        // Replaces the shared helper with a new instance before writing.
        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        dbTorqueTestStatistics.update_field(1, "cumulative_nok_setting", tv_cumulative_nok_setting.getText().toString());
    }

    // 存入連續失敗設定
    public void saveContinuous_nok_set() {
        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        dbTorqueTestStatistics.update_field(1, "continuous_nok_setting", tv_continuous_nok_setting.getText().toString());
    }

    // 警報設定
    public void alert(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        AlertFormView = inflater.inflate(R.layout.alert_switch, null);
        dialogBuilder.setView(AlertFormView);

        final AlertDialog dialog = dialogBuilder.create();

        Button btn_cancel= (Button) AlertFormView.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_confirm= (Button) AlertFormView.findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(TorqueTestStatisticsActivity.this);

                // This local switch hides the field of a similar name; it is read from the
                // dialog's view at the moment Confirm is pressed.
                Switch sw_alarm_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
                boolean bool = sw_alarm_status.isChecked();

                if(bool) {
                    // "On" and "Off" are the exact strings that onCreate and this method compare
                    // against when reading the flag back.
                    dbTorqueTestStatistics.update_field(1, "alert", "On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(TorqueTestStatisticsActivity.this, getResources().getString(R.string.alert_is_on), Toast.LENGTH_SHORT).show();
                } else {
                    dbTorqueTestStatistics.update_field(1, "alert", "Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(TorqueTestStatisticsActivity.this, getResources().getString(R.string.alert_is_off), Toast.LENGTH_SHORT).show();
                }

                // Closes the dialog only after the database, the label and the toast have all been
                // updated.
                dialog.cancel();
            }
        });

        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height =displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The alert dialog is 40% of the display in each direction; a 1920×1200 display gives
        // 768×480.
        params.width = (int)(width*0.40);
        params.height = (int)(height*0.40);

        dialog.getWindow().setAttributes(params);

        // The stored flag is read after the dialog is shown, so the switch reflects row 1 rather
        // than the layout default.
        dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
        final Cursor cursorMaintain = dbTorqueTestStatistics.getDataByID(1);
        cursorMaintain.moveToFirst();

        Switch sw_alert_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);

        String alert_status = cursorMaintain.getString(cursorMaintain.getColumnIndex("alert"));
        // The cursor is closed as soon as its one value has been copied into a local string.
        cursorMaintain.close();

        if (alert_status.equals("On")) {
            sw_alert_status.setChecked(true);
        }

        // A stored value other than "On" or "Off" sets neither branch, so the switch keeps its
        // layout default.
        if (alert_status.equals("Off")) {
            sw_alert_status.setChecked(false);
        }
    }

    /**
     * Recolors the whole menu item title by spanning from 0 to its length; the color argument is a
     * color resource id resolved through ContextCompat.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; any other item goes to
        // the default handling.
        if(mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is ignored, so this screen is left only through the drawer or the action bar home
     * button.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    /**
     * Each matching drawer item starts its activity and finishes this one. The setting item does
     * nothing when the user's permission string equals "[D]". Returning false means the tapped
     * item is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        GlobalVariable gv = (GlobalVariable)getApplicationContext();

        if (itemId == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(intent);
            finish();
        };

        if (itemId == R.id.setting) {
            // Users whose permission equals "[D]" stay on this screen, and no message is shown.
            if(!gv.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestSettingActivity.class);
                startActivity(intent);
                finish();
            };
        };

        if (itemId == R.id.work_record) {
            final Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestWorkRecordActivity.class);
            startActivity(intent);
            finish();
        };

        return false;
    }
}
