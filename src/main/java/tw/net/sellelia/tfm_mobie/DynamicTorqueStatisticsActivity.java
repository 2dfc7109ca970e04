/*
 * Shows and edits a single statistics record, row 1 of the table behind
 * DBDynamicTorqueStatisticsHelper: two NOK limit settings, two running NOK counters, OK/NOK/total
 * counts and an alert flag, all stored as text. onCreate sends users who are not logged in back to
 * MainActivity. Otherwise it builds the drawer and custom action bar, wires clear buttons that
 * zero each view and its matching column together, then copies row 1 onto the screen.
 * cumulative_nok_set and continuous_nok_set open a numeric keypad dialog, check the entry against
 * a fixed range, and save it through saveCumulative_nok_set or saveContinuous_nok_set. alert opens
 * a switch dialog that stores "On" or "Off"; every change writes both the view and the database,
 * so the two stay in step without rereading the row.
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

public class DynamicTorqueStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Target of the numeric keypad: each *_set method points this at the setting view it edits
     * before opening the dialog, and the Enter handler writes the accepted value into whatever it
     * points at when clicked.
     */
    TextView InputField = null;

    /**
     * Root of the most recently inflated keypad layout. The key listeners read this field when
     * they are clicked rather than holding their own copy, so they always act on the last keypad
     * opened.
     */
    View KeyboardFormView;

    //private variables
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    Switch sw_alarm_status = null;

    /**
     * Status label found in onCreate and rewritten by the alert dialog's Confirm button, so it
     * must be assigned before alert() can be confirmed.
     */
    TextView alert_status = null;

    View AlertFormView;
    /**
     * Database access for the statistics row. The field is reassigned with a fresh helper in
     * several places; handlers use whichever instance it holds at the time they run.
     */
    private DBDynamicTorqueStatisticsHelper dbDynamicTorqueStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A user ID of "" means no one is logged in; the activity restarts MainActivity and
        // returns before setContentView, so none of the views below exist on that path.
        if (((GlobalVariable)getApplicationContext()).User_ID().equals(""))
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_statistics);

        //Enable the drawer toggle.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle links the action bar's up button to the drawer; syncState aligns the
        // indicator with the drawer's current open or closed state, and onOptionsItemSelected
        // forwards taps to it.
        mToggle = new ActionBarDrawerToggle(DynamicTorqueStatisticsActivity.this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Hide the original Action bar and display the custom design.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The display options above turn on the up button and a custom view while masking out the
        // home icon and title, so this layout fully replaces the default title bar.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        //Menu initialization.
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Set the current function title in the Action bar.
        View mCustomView = getSupportActionBar().getCustomView();
        TextView tv_title = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        // The title is composed from two string resources joined by " - ", so it follows the
        // device language.
        tv_title.setText(getResources().getString(R.string.dynamic_torque)+" - "+getResources().getString(R.string.statistics));

        //Set the font color of the Main Menu to indicate the current location in the Drawer.
        int resourceID = R.color.colorBlue;
        // Colours the third drawer item (index 2) to mark the current screen; the colour passed is
        // a resource id that setTextColorForMenuItem resolves.
        setTextColorForMenuItem(navigationView.getMenu().getItem(2),resourceID);

        ImageButton ib_home = (ImageButton) mCustomView.findViewById(R.id.ib_home);
        // Long press goes to MenuActivity; returning true consumes the press so the short-click
        // handler below does not also fire.
        ib_home.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        // A short tap opens DynamicTorqueActivity without finishing this activity, so it stays on
        // the back stack.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                startActivity(intent);
            }
        });
        // Created before the clear buttons are wired because their listeners call update_field on
        // this field.
        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);

        Button btn_clear_cumulative_nok = (Button) findViewById(R.id.btn_clear_cumulative_nok);
        // Each clear handler sets the on-screen text and then the same column of row 1 to "0",
        // keeping the display and the stored value identical.
        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);

                cumulative_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1,"cumulative_nok_current","0");
            }
        });

        Button btn_clear_continuous_nok = (Button) findViewById(R.id.btn_clear_continuous_nok);
        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);

                continuous_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1,"continuous_nok_current","0");
            }
        });

        // Clearing OK leaves the NOK count, so total becomes the NOK count copied as text.
        // Example: OK 40, NOK 3, total 43 becomes OK 0, NOK 3, total 3. The total is rebuilt from
        // the view text, not recomputed from the database.
        Button btn_clear_ok = (Button) findViewById(R.id.btn_clear_ok);
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView ok_count = (TextView) findViewById(R.id.tv_count_ok);
                TextView nok_count = (TextView) findViewById(R.id.tv_count_nok);
                TextView total = (TextView) findViewById(R.id.tv_total);

                ok_count.setText("0");
                dbDynamicTorqueStatistics.update_field(1,"count_ok","0");
                total.setText(nok_count.getText().toString());
                dbDynamicTorqueStatistics.update_field(1,"total",nok_count.getText().toString());
            }
        });

        // Mirror of the OK case: NOK goes to 0 and total takes the OK count's text. Example: OK
        // 40, NOK 3 gives total 40.
        Button btn_clear_nok = (Button) findViewById(R.id.btn_clear_nok);
        btn_clear_nok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextView ok_count = (TextView) findViewById(R.id.tv_count_ok);
                TextView nok_count = (TextView) findViewById(R.id.tv_count_nok);
                TextView total = (TextView) findViewById(R.id.tv_total);

                nok_count.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_nok","0");
                total.setText(ok_count.getText().toString());
                dbDynamicTorqueStatistics.update_field(1, "total",ok_count.getText().toString());
            }
        });

        // Zeroes OK, NOK and total but leaves both NOK counters and the settings untouched.
        Button btn_clear_total = (Button) findViewById(R.id.btn_clear_total);
        btn_clear_total.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextView ok_count = (TextView) findViewById(R.id.tv_count_ok);
                TextView nok_count = (TextView) findViewById(R.id.tv_count_nok);
                TextView total = (TextView) findViewById(R.id.tv_total);

                ok_count.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_ok","0");
                nok_count.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_nok","0");
                total.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "total","0");
            }
        });

        // Resets every counter shown on the screen (both current NOK counters plus OK, NOK and
        // total); the two limit settings and the alert flag are not changed.
        Button btn_clear_all = (Button) findViewById(R.id.btn_clear_all);
        btn_clear_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextView cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
                cumulative_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1,"cumulative_nok_current", "0");

                TextView continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
                continuous_nok_current.setText("0");
                dbDynamicTorqueStatistics.update_field(1,"continuous_nok_current", "0");

                TextView ok_count = (TextView) findViewById(R.id.tv_count_ok);
                ok_count.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_ok","0");

                TextView nok_count = (TextView) findViewById(R.id.tv_count_nok);
                nok_count.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "count_nok","0");

                TextView total = (TextView) findViewById(R.id.tv_total);
                total.setText("0");
                dbDynamicTorqueStatistics.update_field(1, "total","0");
            }
        });
        // A second helper replaces the one made above; the clear listeners read the field when
        // clicked, so they use this newer instance.
        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);

        //Load the data from the Database and display it on the screen
        Cursor DBCursor_L = dbDynamicTorqueStatistics.getDataByID(1);
        // All reads use row 1; values are looked up by column name and placed into the views as
        // stored strings.
        DBCursor_L.moveToFirst();

        // The two limit settings are shown here and edited only through the keypad dialogs opened
        // by cumulative_nok_set and continuous_nok_set.
        TextView cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);
        cumulative_nok_setting.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("cumulative_nok_setting")));

        TextView continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);
        continuous_nok_setting.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("continuous_nok_setting")));

        TextView cumulative_nok_current = (TextView) findViewById(R.id.tv_cumulative_nok_current);
        cumulative_nok_current.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("cumulative_nok_current")));

        TextView continuous_nok_current = (TextView) findViewById(R.id.tv_continuous_nok_current);
        continuous_nok_current.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("continuous_nok_current")));

        TextView ok_count = (TextView) findViewById(R.id.tv_count_ok);
        ok_count.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("count_ok")));

        TextView nok_count = (TextView) findViewById(R.id.tv_count_nok);
        nok_count.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("count_nok")));

        TextView total = (TextView) findViewById(R.id.tv_total);
        total.setText(DBCursor_L.getString(DBCursor_L.getColumnIndex("total")));

        //Load the alert status and show the alert mode.
        alert_status = (TextView) findViewById(R.id.tv_alert_status);
        // Only the exact text "On" shows the on message; any other stored value, including "Off",
        // shows the off message.
        if (DBCursor_L.getString(DBCursor_L.getColumnIndex("alert")).equals("On"))
        {
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        }
        else
        {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // The cursor is closed once every column has been copied, so nothing below may read from
        // it.
        DBCursor_L.close();
    }

    /**
     * Opens the keypad for the cumulative NOK limit. Accepted values are 5 to 10 inclusive,
     * written to the view and then to the database by saveCumulative_nok_set.
     */
    public void cumulative_nok_set(View view)
    {
        // Must be set before the dialog opens because the Enter handler writes into InputField and
        // saveCumulative_nok_set reads the same view back.
        InputField = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        //Show Keyboard
        AlertDialog.Builder builder_1 = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // Inflated with a null parent so the dialog supplies the container; the result is stored
        // in the shared field that the key listeners read.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder_1.setView(KeyboardFormView);
        final AlertDialog dialog = builder_1.create();

        //Button Listener
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each digit key passes its character and the keypad root to
                // GlobalMethod.InputFormat, which updates the keypad's number display.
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

        // C empties the entry and tints the display translucent red (alpha 100), unlike the
        // translucent blue it starts with.
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView display = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                display.setBackgroundColor(Color.argb(100, 255, 0, 0));
                display.setText("");
            }
        });

        // Esc closes without touching InputField or the database.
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
                // Min and max are read from the keypad's own labels at click time, so the range
                // set under Initialization below is the one enforced.
                TextView display = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView allowable_min_value = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView allowable_max_value = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                float allowable_min_value_num = 0;
                float set_vaule = 0;

                // Removes every non-digit. If nothing remains (an empty display, or only a dot),
                // the dialog closes and nothing is saved.
                if(display.getText().toString().replaceAll("[\\D]","").equals(""))
                {
                    dialog.cancel();
                }
                else
                {
                    allowable_min_value_num = Float.parseFloat(allowable_min_value.getText().toString());
                    set_vaule = Float.parseFloat(display.getText().toString());

                    // tmp starts true when min <= value and is cleared when value > max. With min
                    // 5 and max 10: 7 passes, 4 and 12 fail, and 5 and 10 pass because both bounds
                    // are inclusive.
                    boolean tmp = !(allowable_min_value_num > set_vaule);

                    if (Float.parseFloat(allowable_max_value.getText().toString()) < Float.parseFloat(display.getText().toString()))
                    {
                        tmp = false;
                    }

                    if (tmp == true)
                    {
                        // The view is updated first because saveCumulative_nok_set reads the value
                        // back from that view rather than taking it as an argument.
                        InputField.setText(display.getText().toString());
                        saveCumulative_nok_set();
                        dialog.cancel();
                    }
                    else
                    {
                        // Out-of-range input shows a toast and leaves the dialog open with the
                        // entry intact, so the user can correct it.
                        String show = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The dialog is shown before sizing and before the range labels are filled; the labels are
        // set before the user can press Enter.
        dialog.show();

        //Size the dialog relative to the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        // Window is 90% of the screen in each direction, truncated by the int cast. Example: 1080
        // by 1920 pixels gives 972 by 1728.
        layoutParams.width = (int) (width * 0.9F);
        layoutParams.height = (int) (height * 0.9F);
        dialog.getWindow().setAttributes(layoutParams);

        // Initialization
        TextView min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // Fixed range for the cumulative limit, stored as label text and parsed by the Enter
        // handler.
        min.setText("5");
        TextView max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        max.setText("10");

        TextView value = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Both sides are the same string literal, and Java interns literals, so this comparison is
        // true and the dot key is always disabled here. Entries therefore hold digits only and
        // parse as whole numbers.
        if("Integer"=="Integer")
        {
            value.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            value.setText("");
        }
        // Starting tint is translucent blue; the C key switches it to red.
        value.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Same keypad flow as cumulative_nok_set, but it targets the continuous NOK limit, allows 5 to
     * 30, and saves through saveContinuous_nok_set.
     */
    public void continuous_nok_set(View view)
    {
        // Retargets InputField to the continuous setting view; the Enter handler and
        // saveContinuous_nok_set both depend on this.
        InputField = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        //Show Keyboard
        AlertDialog.Builder builder_1 = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder_1.setView(KeyboardFormView);
        final AlertDialog dialog = builder_1.create();

        //Button Listener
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
                TextView display = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                display.setBackgroundColor(Color.argb(100, 255, 0, 0));
                display.setText("");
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
                TextView display = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView allowable_min_value = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView allowable_max_value = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                float allowable_min_value_num = 0;
                float set_vaule = 0;

                // An entry with no digits cancels without saving, just as in the cumulative
                // keypad.
                if(display.getText().toString().replaceAll("[\\D]","").equals(""))
                {
                    dialog.cancel();
                }
                else
                {
                    allowable_min_value_num = Float.parseFloat(allowable_min_value.getText().toString());
                    set_vaule = Float.parseFloat(display.getText().toString());

                    // Inclusive range check against the labels set below. Example with min 5 and
                    // max 30: 30 passes, 31 fails.
                    boolean tmp = !(allowable_min_value_num > set_vaule);

                    if (Float.parseFloat(allowable_max_value.getText().toString()) < Float.parseFloat(display.getText().toString()))
                    {
                        tmp = false;
                    }

                    if (tmp == true)
                    {
                        // Writes the view first; saveContinuous_nok_set then persists whatever
                        // text that view holds.
                        InputField.setText(display.getText().toString());
                        saveContinuous_nok_set();
                        dialog.cancel();
                    }
                    else
                    {
                        String show = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();

        //Size the dialog relative to the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.width = (int) (width * 0.9F);
        layoutParams.height = (int) (height * 0.9F);
        dialog.getWindow().setAttributes(layoutParams);

        // Initialization
        TextView min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The wider upper bound, 30 instead of 10, is the only range difference from the
        // cumulative keypad.
        min.setText("5");
        TextView max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        max.setText("30");

        TextView value = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // The same always-true literal comparison disables the dot key, so only whole numbers can
        // be entered.
        if("Integer"=="Integer")
        {
            value.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            value.setText("");
        }
        value.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Persists the cumulative limit by reading the text from its view, so it must be called only
     * after that view has been updated; it makes a new helper and replaces the field before
     * writing.
     */
    public void saveCumulative_nok_set()
    {
        TextView tv_cumulative_nok_setting = (TextView) findViewById(R.id.tv_cumulative_nok_setting);

        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);
        dbDynamicTorqueStatistics.update_field(1,"cumulative_nok_setting", tv_cumulative_nok_setting.getText().toString());
    }

    /**
     * Continuous counterpart of saveCumulative_nok_set: reads tv_continuous_nok_setting and stores
     * its text in column continuous_nok_setting of row 1.
     */
    public void saveContinuous_nok_set()
    {
        TextView tv_continuous_nok_setting = (TextView) findViewById(R.id.tv_continuous_nok_setting);

        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);
        dbDynamicTorqueStatistics.update_field(1,"continuous_nok_setting", tv_continuous_nok_setting.getText().toString());
    }

    /**
     * Opens a small dialog with a switch for the alert flag. Cancel discards, and Confirm stores
     * the switch state as "On" or "Off" and updates the status label and a toast.
     */
    public void alert(View view)
    {
        AlertDialog.Builder builder_1 = new AlertDialog.Builder(this, R.style.TransparentDialog);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null);
        builder_1.setView(AlertFormView);
        final AlertDialog dialog = builder_1.create();

        Button btn_cancel = (Button) AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_confirm = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is assigned to the field before writing, so later handlers in this
                // activity also use it.
                dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(DynamicTorqueStatisticsActivity.this);

                Switch sw = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
                // The switch position, not its initial stored value, decides what is written;
                // confirming without moving it rewrites the current value.
                if (sw.isChecked())
                {
                    dbDynamicTorqueStatistics.update_field(1,"alert", "On");
                    String show = getResources().getString(R.string.alert_is_on);
                    alert_status.setText(show);
                    show = getResources().getString(R.string.alert_is_on);
                    Toast.makeText(DynamicTorqueStatisticsActivity.this, show, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dbDynamicTorqueStatistics.update_field(1,"alert", "Off");
                    String show = getResources().getString(R.string.alert_is_off);
                    alert_status.setText(show);
                    show = getResources().getString(R.string.alert_is_off);
                    Toast.makeText(DynamicTorqueStatisticsActivity.this, show, Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();

            }
        });
        dialog.show();

        //Size the dialog relative to the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        // Smaller window than the keypad, at 40% per side. Example: 1080 by 1920 gives 432 by 768.
        layoutParams.width = (int) (width * 0.4F);
        layoutParams.height = (int) (height * 0.4F);
        dialog.getWindow().setAttributes(layoutParams);

        //Read the alert switch status from the Database.
        dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);
        // The stored flag is read after the dialog is shown so the switch can be preset to it; the
        // cursor is closed as soon as the value is copied.
        Cursor DBCursor_L =dbDynamicTorqueStatistics.getDataByID(1);
        DBCursor_L.moveToFirst();

        Switch sw = (Switch) AlertFormView.findViewById(R.id.sw_alert_status);
        String alarm_status = DBCursor_L.getString(DBCursor_L.getColumnIndex("alert"));
        DBCursor_L.close();
        // Only the exact values "On" and "Off" move the switch; any other stored text leaves the
        // switch as the layout defines it.
        if (alarm_status.equals("On"))
        {
            sw.setChecked(true);
        }
        if (alarm_status.equals("Off"))
        {
            sw.setChecked(false);
        }

    }

    // Set the color on the left sidebar to indicate the current location.
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        // The color argument is a colour resource id resolved through ContextCompat.getColor, not
        // a colour value. The span covers the whole title, and flag 0 is used for the span.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    //Call Action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the up-button tap (opening or closing the drawer) before
        // falling back to default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Drawer OnNavigationItemSelected
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        // Each branch that navigates finishes this activity, so drawer navigation replaces this
        // screen rather than stacking on it.
        int menuItemID = menuItem.getItemId();
        GlobalVariable global = (GlobalVariable)getApplicationContext();

        //Drawer option
        if (menuItemID == R.id.work)
        {
            // The work item opens DynamicTorqueActivity and closes this screen.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        // The settings screen opens only when the user permission string is not "[D]"; for "[D]"
        // the tap does nothing and this screen stays.
        if (menuItemID == R.id.setting)
        {
            //Unauthorized personnel are denied permission.
            if (!global.UserPermission().equals("[D]"))
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicTorqueSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        // Work records open DynamicTorqueWorkRecordActivity and close this screen.
        if (menuItemID == R.id.work_record)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        // Returning false tells NavigationView not to show the tapped item as selected, which
        // leaves the colouring applied in onCreate as the only location marker.
        return false;
    }

    //Disable the Back Key
    @Override
    public void onBackPressed() {
    }

}
