/*
 * Shows and edits the static-torque statistics kept in row 1 of the table behind
 * DBStaticTorqueStatisticsHelper: two NOK limit settings, their current counters, OK/NOK counts,
 * their total and an alert flag. onCreate sends the user to MainActivity when no user is logged
 * in; otherwise it wires the action bar, drawer and clear buttons and then loads row 1 into the
 * TextViews. Each clear button sets a TextView and writes the same string to the database, so
 * screen and row stay in step. The two limit editors open a numeric keypad dialog whose Enter
 * handler checks a range, copies the value into the TextView held in InputField and then saves it
 * from that TextView. The alert dialog reads and writes the "alert" column as the strings "On" or
 * "Off".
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Activity that also handles its own navigation drawer clicks, registered through
 * setNavigationItemSelectedListener(this) in onCreate.
 */
public class StaticTorqueStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Database access for the single statistics row; every read and write here passes id 1, and
     * several methods replace this helper with a new instance before using it.
     */
    private DBStaticTorqueStatisticsHelper dbStaticTorqueStatistics;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Keypad view inflated by the most recent limit editor; the keypad listeners read this field
     * when clicked, not a captured local, so they act on whichever keypad was opened last.
     */
    View KeyboardFormView;
    /**
     * Switch dialog view from alert(); the confirm listener reads the switch state from it at
     * click time.
     */
    View AlertFormView;
    /**
     * Target TextView of the open keypad: the cumulative or continuous NOK setting, chosen by the
     * method that opened it; the Enter handler writes the accepted value here before the save
     * method reads it back.
     */
    TextView InputField = null;
    /**
     * Alert status label, kept as a field so the confirm listener in alert() can update it after
     * onCreate has found it.
     */
    TextView alert_status = null;
    /**
     * Redirects to MainActivity and stops when User_ID is empty; the early return comes before
     * setContentView, so no view lookups run for a logged-out user. Otherwise it builds the action
     * bar and drawer, binds the clear buttons and fills every label from row 1.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String User_ID =  ((GlobalVariable) getApplicationContext()).User_ID();
        if (User_ID.equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The drawer toggle must be attached and synced after the layout exists, because it needs
        // the DrawerLayout found below.
        setContentView(R.layout.activity_statistics);
        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout, R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask covers home, up, title and custom; of these only up and custom are turned on,
        // so the default title and home icon are hidden and the custom bar view shows instead.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The title and home button live in the custom action bar layout, so they are looked up on
        // that view and not on the activity.
        View v = getSupportActionBar().getCustomView();
        TextView actionbar_title = (TextView) v.findViewById(R.id.action_bar_title);
        actionbar_title.setText(getResources().getString(R.string.static_torque) + " - " + getResources().getString(R.string.statistics));
        // Colours the title of the third drawer entry blue by replacing it with a spanned copy.
        setTextColorForMenuItem(navigationView.getMenu().getItem(2), R.color.colorBlue);
        ImageButton ib_mm4000 = (ImageButton) v.findViewById(R.id.ib_home);
        // A long press opens MenuActivity without finishing this screen, so back returns here; the
        // short click below opens StaticTorqueActivity the same way.
        ib_mm4000.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib_mm4000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(intent);
            }
        });
        // Created before the clear listeners so that they find a helper in the field when clicked.
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        Button btn_clear_cumulative_nok = findViewById(R.id.btn_clear_cumulative_nok);
        btn_clear_cumulative_nok.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    TextView cumulative_nok_current;
                    cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                    cumulative_nok_current.setText("0");
                    // Row 1 is updated with the same "0" the label shows, so a reload in onCreate
                    // shows the cleared value.
                    dbStaticTorqueStatistics.update_field(1,"cumulative_nok_current","0");
                }
            }
        );
        Button btn_clear_continuous_nok = findViewById(R.id.btn_clear_continuous_nok);
        btn_clear_continuous_nok.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    TextView continuous_nok_current;
                    continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                    continuous_nok_current.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"continuous_nok_current","0");
                }
            }
        );
        // Clearing OK leaves NOK as it is and makes total equal to the displayed NOK text; for
        // example OK 8 and NOK 3 become OK 0 and total 3. The total is taken from the label, not
        // recomputed from the database.
        Button btn_clear_ok = findViewById(R.id.btn_clear_ok);
        btn_clear_ok.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    TextView count_ok = (TextView) findViewById(R.id.tv_count_ok);
                    TextView count_nok = (TextView) findViewById(R.id.tv_count_nok);
                    TextView total = (TextView) findViewById(R.id.tv_total);
                    count_ok.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"count_ok","0");
                    total.setText(count_nok.getText().toString());
                    dbStaticTorqueStatistics.update_field(1,"total",count_nok.getText().toString());
                }
            }
        );
        // Mirror of the OK clear: NOK goes to 0 and total takes the current OK text, so OK 8 and
        // NOK 3 leave OK 8, NOK 0 and total 8.
        Button btn_clear_nok = findViewById(R.id.btn_clear_nok);
        btn_clear_nok.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    TextView count_ok = (TextView) findViewById(R.id.tv_count_ok);
                    TextView count_nok = (TextView) findViewById(R.id.tv_count_nok);
                    TextView total = (TextView) findViewById(R.id.tv_total);
                    count_nok.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"count_nok","0");
                    total.setText(count_ok.getText().toString());
                    dbStaticTorqueStatistics.update_field(1,"total",count_ok.getText().toString());
                }
            }
        );
        // Zeroes OK, NOK and total together, in the label and in row 1, while leaving both NOK
        // current counters alone.
        Button btn_clear_total = findViewById(R.id.btn_clear_total);
        btn_clear_total.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    TextView count_ok = (TextView) findViewById(R.id.tv_count_ok);
                    TextView count_nok = (TextView) findViewById(R.id.tv_count_nok);
                    TextView total = (TextView) findViewById(R.id.tv_total);
                    count_ok.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"count_ok","0");
                    count_nok.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"count_nok","0");
                    total.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"total",String.valueOf(0));
                }
            }
        );
        // Zeroes all five counters, both NOK current counters included; the two NOK settings and
        // the alert flag are not touched.
        Button btn_clear_all = findViewById(R.id.btn_clear_all);
        btn_clear_all.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    TextView cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                    TextView continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                    TextView count_ok = (TextView) findViewById(R.id.tv_count_ok);
                    TextView count_nok = (TextView) findViewById(R.id.tv_count_nok);
                    TextView total = (TextView) findViewById(R.id.tv_total);
                    cumulative_nok_current.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"cumulative_nok_current","0");
                    continuous_nok_current.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"continuous_nok_current","0");
                    count_ok.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"count_ok","0");
                    count_nok.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"count_nok","0");
                    total.setText("0");
                    dbStaticTorqueStatistics.update_field(1,"total",String.valueOf(0));
                }
            }
        );
        // The row is read after every listener is set; getDataByID(1) returns a cursor that must
        // be moved to its first row before getString can read a column.
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        //sqlite database operation
        Cursor cursor = dbStaticTorqueStatistics.getDataByID(1);
        cursor.moveToFirst();
        TextView cumulative_nok_setting;
        TextView continuous_nok_setting;
        TextView cumulative_nok_current;
        TextView continuous_nok_current;
        TextView count_ok;
        TextView count_nok;
        TextView total;
        cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        // Each label takes the stored string as is, so the screen shows whatever text the
        // update_field calls last wrote, such as "0" after a clear.
        cumulative_nok_setting.setText(cursor.getString(cursor.getColumnIndex("cumulative_nok_setting")));
        continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        continuous_nok_setting.setText(cursor.getString(cursor.getColumnIndex("continuous_nok_setting")));
        cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
        cumulative_nok_current.setText(cursor.getString(cursor.getColumnIndex("cumulative_nok_current")));
        continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
        continuous_nok_current.setText(cursor.getString(cursor.getColumnIndex("continuous_nok_current")));
        count_ok = (TextView) findViewById(R.id.tv_count_ok);
        count_ok.setText(cursor.getString(cursor.getColumnIndex("count_ok")));
        count_nok = (TextView) findViewById(R.id.tv_count_nok);
        count_nok.setText(cursor.getString(cursor.getColumnIndex("count_nok")));
        total = (TextView) findViewById(R.id.tv_total);
        total.setText(cursor.getString(cursor.getColumnIndex("total")));
        alert_status = (TextView) findViewById(R.id.tv_alert_status);
        // Only the exact string "On" shows the alert-on text; any other stored value, "Off"
        // included, shows alert-off.
        if (cursor.getString(cursor.getColumnIndex("alert")).equals("On")) {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        } else {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // The cursor is closed only after every column has been copied into the views, since
        // getString needs it open.
        cursor.close();
    }
    /**
     * Opens the numeric keypad for the cumulative NOK limit with an accepted range of 5 to 10.
     * Each key listener feeds the keypad view, Enter validates and saves through
     * saveCumulative_nok_set, and the dialog is sized and primed after show().
     */
    public void cumulative_nok_set(View v) {
        // Set first so the Enter handler knows which label to fill.
        InputField = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // A fresh keypad is inflated on every call and stored in the field the listeners read.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();
        // Each digit key passes its character and the keypad view to GlobalMethod.InputFormat,
        // which edits the number field inside that view.
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "1");
                    }
                }
        );
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "2");
                    }
                }
        );
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "3");
                    }
                }
        );
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "4");
                    }
                }
        );
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "5");
                    }
                }
        );
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "6");
                    }
                }
        );
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "7");
                    }
                }
        );
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "8");
                    }
                }
        );
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "9");
                    }
                }
        );
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "0");
                    }
                }
        );
        // Kept final so it can be disabled after show() below, once integer-only input is chosen.
        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, ".");
                    }
                }
        );
        // C empties the number field and tints it translucent red, unlike the translucent blue it
        // starts with.
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                        tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                        tv_number.setText("");
                    }
                }
        );
        // Esc closes the dialog without touching InputField or the database.
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }
        );
        // Enter accepts the typed value only when it lies within tv_min to tv_max, ends included,
        // then saves it and closes; an out-of-range value keeps the dialog open with a toast.
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                        // Removing every non-digit tests whether any digit was typed; an empty
                        // field or one holding only a dot closes the dialog and keeps the old
                        // setting.
                        if (tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                            dialog.cancel();
                        } else {
                            // Bounds come from the keypad's own min and max labels, set to 5 and
                            // 10 after show() for this editor.
                            float min = Float.parseFloat(tv_min.getText().toString());
                            float number = Float.parseFloat(tv_number.getText().toString());
                            // is_min is false only when the number is below min, so 5 is accepted
                            // and 4 is not; is_max likewise rejects only values above max, so 10
                            // passes and 11 fails.
                            boolean is_min = min > number ? false : true;
                            float max = Float.parseFloat(tv_max.getText().toString());
                            number = Float.parseFloat(tv_number.getText().toString());
                            boolean is_max = max < number ? false : true;
                            // Both flags are computed before this test, so the non-short-circuit &
                            // gives the same result as &&. With min 5 and max 10, "7" is saved,
                            // while "12" gives the toast and the dialog stays open.
                            if (is_min & is_max) {
                                // The label is written before the save call because
                                // saveCumulative_nok_set reads the value back from this TextView.
                                InputField.setText(tv_number.getText().toString());
                                saveCumulative_nok_set();
                                dialog.cancel();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources()
                                        .getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        );
        // The window size is set after show(), when getWindow() is attached; the dialog then
        // covers 90% of each screen dimension, for example 972 by 1728 pixels on a 1080 by 1920
        // display.
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (width * 0.9f);
        lp.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(lp);

        // The range labels are filled here, after the listeners; Enter reads them at click time,
        // so it sees 5 and 10.
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Equal string literals refer to the same interned String, so this test is true: the field
        // starts empty and the dot key is disabled, leaving whole numbers only.
        if ("Integer" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        // Translucent blue marks the field as ready for input; C switches it to red.
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }
    /**
     * Same keypad flow as cumulative_nok_set, but for the continuous NOK limit, saving through
     * saveContinuous_nok_set and accepting 5 to 30.
     */
    public void continuous_nok_set(View v) {
        // Points the shared Enter target at the continuous setting label for this dialog.
        InputField = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "1");
                    }
                }
        );
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "2");
                    }
                }
        );
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "3");
                    }
                }
        );
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "4");
                    }
                }
        );
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "5");
                    }
                }
        );
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "6");
                    }
                }
        );
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "7");
                    }
                }
        );
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "8");
                    }
                }
        );
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "9");
                    }
                }
        );
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, "0");
                    }
                }
        );
        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalMethod.InputFormat(KeyboardFormView, ".");
                    }
                }
        );
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                        tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                        tv_number.setText("");
                    }
                }
        );
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }
        );
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                        // Returns without saving when no digit was typed, as in the cumulative
                        // editor.
                        if (tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                            dialog.cancel();
                        } else {
                            float min = Float.parseFloat(tv_min.getText().toString());
                            float number = Float.parseFloat(tv_number.getText().toString());
                            boolean is_min = min > number ? false : true;
                            float max = Float.parseFloat(tv_max.getText().toString());
                            number = Float.parseFloat(tv_number.getText().toString());
                            boolean is_max = max < number ? false : true;
                            // Accepts values from 5 to 30 inclusive; for example 30 is saved and
                            // 31 gives the range toast.
                            if (is_min & is_max) {
                                // The label is set before saving because saveContinuous_nok_set
                                // reads the value from it.
                                InputField.setText(tv_number.getText().toString());
                                saveContinuous_nok_set();
                                dialog.cancel();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources()
                                        .getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        );
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (width * 0.9f);
        lp.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(lp);


        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        // The upper bound here is 30, three times the cumulative editor's 10; the lower bound is
        // the same 5.
        tv_max.setText("30");
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if ("Integer" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }
    /**
     * Saves the cumulative NOK setting from its label into row 1, so it depends on the Enter
     * handler writing the label first.
     */
    public void saveCumulative_nok_set() {
        TextView cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        // A new helper replaces the field's instance before the write.
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        dbStaticTorqueStatistics.update_field(1,"cumulative_nok_setting",cumulative_nok_setting.getText().toString());
    }
    /**
     * Saves the continuous NOK setting from its label, in the same order as the cumulative save:
     * label first, then database.
     */
    public void saveContinuous_nok_set() {
        TextView continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
        dbStaticTorqueStatistics.update_field(1,"continuous_nok_setting",continuous_nok_setting.getText().toString());
    }
    /**
     * Opens a small switch dialog for the alert flag, preset from row 1; confirm writes "On" or
     * "Off" to the database and updates the label and shows a toast, while cancel changes nothing.
     */
    public void alert(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null);
        builder.setView(AlertFormView);
        final AlertDialog dialog = builder.create();
        // Cancel closes the dialog and leaves the database and alert_status unchanged.
        Button btn_cancel = (Button) AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }
        );
        Button btn_confirm = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The outer class is named explicitly because a bare this inside the
                        // listener refers to the anonymous OnClickListener, not a Context.
                        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(StaticTorqueStatisticsActivity.this);
                        // The switch is read when confirm is pressed, so any toggle the user made
                        // after the preset below is saved.
                        boolean is_on = ((Switch)AlertFormView.findViewById(R.id.sw_alert_status)).isChecked();
                        if (is_on) {
                            dbStaticTorqueStatistics.update_field(1,"alert","On");
                            alert_status.setText(getResources().getString(R.string.alert_is_on));
                            Toast toast = Toast.makeText(StaticTorqueStatisticsActivity.this, getResources().getString(R.string.alert_is_on), Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            dbStaticTorqueStatistics.update_field(1,"alert","Off");
                            alert_status.setText(getResources().getString(R.string.alert_is_off));
                            Toast toast = Toast.makeText(StaticTorqueStatisticsActivity.this, getResources().getString(R.string.alert_is_off), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        // Closes in both branches, after the database write, so the dialog never
                        // outlives a saved change.
                        dialog.cancel();
                    }
                }
        );
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // This dialog uses 40% of each screen dimension, smaller than the keypad's 90%.
        lp.width = (int) (width * 0.4f);
        lp.height = (int) (height * 0.4f);
        dialog.getWindow().setAttributes(lp);
        //sqlite database operation
        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(StaticTorqueStatisticsActivity.this);
        // The stored flag is read after show(), and the switch is set from it before the user can
        // touch it.
        Cursor cursor = dbStaticTorqueStatistics.getDataByID(1);
        cursor.moveToFirst();
        Switch sw_alert_status = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
        String alert = cursor.getString(cursor.getColumnIndex("alert"));
        cursor.close();
        // Only "On" and "Off" are matched; any other stored value leaves the switch in its layout
        // default.
        if (alert.equals("On")) sw_alert_status.setChecked(true);
        if (alert.equals("Off")) sw_alert_status.setChecked(false);
    }
    /**
     * Rebuilds a menu title as a SpannableString coloured over its full length, since a MenuItem
     * has no direct text-colour setter; color is a colour resource id resolved through
     * ContextCompat.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        // The span runs from 0 to the string's length with no flags, so every character takes the
        // colour.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }
    /**
     * Lets the drawer toggle handle the home/up button, which opens or closes the drawer; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Overridden with an empty body, so the back key does nothing on this screen; leaving happens
     * through the drawer or the home button.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Opens the work, setting or work-record screen and finishes this one; any other id does
     * nothing. It returns false in every case, so the drawer does not mark the tapped item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        GlobalVariable globalmethod = (GlobalVariable) getApplicationContext();
        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.setting) {
            // A UserPermission value of "[D]" blocks the setting screen, and the tap then does
            // nothing at all, not even finishing this activity.
            if (!globalmethod.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        // False is returned even after starting a new screen, since this activity is finishing by
        // then.
        return false;
    }
}
