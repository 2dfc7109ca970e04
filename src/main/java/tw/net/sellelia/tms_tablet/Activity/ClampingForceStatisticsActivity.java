/*
 * Shows and edits one row of clamping force statistics, row ID 1 read through
 * DBClampingForceStatisticsHelper. onCreate loads that row into the screen's TextViews and wires
 * clear buttons, each of which writes "0" to a view and to the matching column. cumulative_nok_set
 * and continuous_nok_set open a number keypad dialog with a fixed range and save an accepted value
 * to its setting column. alert toggles the "alert" column between "On" and "Off". The keypad
 * methods share state with their listeners through the KeyboardFormView and InputField fields, and
 * several methods replace the shared database helper before using it.
 */
package tw.net.sellelia.tms_tablet.Activity;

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
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBClampingForceStatisticsHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class ClampingForceStatisticsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Keypad view inflated by the most recent keypad dialog. Its button listeners read this field
     * when clicked, not a captured local, so it must still point at the keypad being used.
     */
    View KeyboardFormView;
    /**
     * Target view for an accepted keypad value. Each keypad method sets it before showing its
     * dialog, and the Enter listener writes into whatever it holds at that moment.
     */
    TextView InputField = null;
    /**
     * Content view of the alert dialog, reassigned on each call to alert.
     */
    View AlertFormView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Switch inside the alert dialog. The positive button reads it to decide between "On" and
     * "Off".
     */
    Switch  sw_alarm_status = null;
    /**
     * Status label found in onCreate and rewritten by the alert dialog's confirm button, so it
     * must be set before alert can run.
     */
    TextView alert_status = null;
    /**
     * Helper used for every read and write of row 1. It is created in onCreate and replaced with a
     * new instance by saveCumulative_nok_set, saveContinuous_nok_set and alert.
     */
    private DBClampingForceStatisticsHelper dbClampingForceStatistics;
    /**
     * Sets up the drawer, action bar and clear buttons, then fills every statistic view from row 1
     * and closes the cursor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // With no user ID, MainActivity is started and this activity is finished.
        if (globalVariable.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            // Returning here keeps the layout and database setup from running on an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_statistics);

        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle ties the drawer to the action bar's home button. syncState matches its
        // indicator to the drawer's current state, and onOptionsItemSelected forwards taps to it.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is the mask. Flags in the mask but not in the first argument are
        // cleared, so the title and home logo are hidden while the custom view and up arrow stay.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View view = getSupportActionBar().getCustomView();

        //change Titles
        TextView tv_actionbar_title = (TextView)view.findViewById(R.id.action_bar_title);
        // The title shows the two resource strings joined with " - ".
        tv_actionbar_title.setText(getResources().getString(R.string.clamping_force)+" - "+getResources().getString(R.string.statistics));

        //change highlight of navigation
        MenuItem menuItem = navigationView.getMenu().getItem(2);
        // Index 2 is the third item of the navigation menu. Its whole title is recolored by
        // setTextColorForMenuItem.
        setTextColorForMenuItem(menuItem, R.color.colorBlue);
        //add function for ib_home

        ImageButton actionbar_btn_menu = (ImageButton)view.findViewById(R.id.ib_home);
        // A long press opens MenuActivity without finishing this screen. Returning true consumes
        // the long press, so the short-click listener below does not also fire.
        actionbar_btn_menu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // A short tap opens ClampingForceActivity and leaves this activity on the back stack.
        actionbar_btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),ClampingForceActivity.class);
                startActivity(intent);
            }
        });

        //DataBase Read
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);

        // Every read and update in this class targets ID 1. The cursor stays open while the
        // listeners are set up and is read and closed at the end of onCreate.
        Cursor result = dbClampingForceStatistics.getDataByID(1);

        // Positions the cursor on the row so the getString calls below read its columns.
        result.moveToFirst();

        //reset Button
        Button btn_clear_cumulative_nok = (Button)findViewById(R.id.btn_clear_cumulative_nok);
        // Zeroes only the cumulative current NOK count on screen and in the database. The settings
        // and the OK/NOK/total counts are untouched.
        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views are looked up at click time rather than captured, so the handler works on
                // whatever the layout holds then.
                TextView tv_cumulative_nok_current = (TextView)findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1,"cumulative_nok_current","0");

            }
        });

        Button btn_clear_continuous_nok = (Button)findViewById(R.id.btn_clear_continuous_nok);
        // Zeroes only the continuous current NOK count, in the view and in its column.
        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = (TextView)findViewById(R.id.tv_continuous_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1,"continuous_nok_current","0");

            }
        });

        // Example: OK 12, NOK 3, total 15 becomes OK 0, NOK 3, total 3. The new total is copied as
        // text from the NOK view, so it is whatever that view shows, not a recomputed sum.
        Button btn_clear_ok = (Button)findViewById(R.id.btn_clear_ok);
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_count_ok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_ok", "0");

                // Only count_ok is cleared. The total becomes the remaining NOK count.
                tv_total.setText(tv_count_nok.getText().toString());
                dbClampingForceStatistics.update_field(1, "total", tv_count_nok.getText().toString());

            }
        });

        // Example: OK 12, NOK 3, total 15 becomes OK 0 for NOK, so OK 12, NOK 0, total 12. The new
        // total text is taken from the OK view.
        Button btn_clear_nok = (Button)findViewById(R.id.btn_clear_nok);
        btn_clear_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = (TextView) findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = (TextView) findViewById(R.id.tv_count_nok);
                TextView tv_total = (TextView) findViewById(R.id.tv_total);
                tv_count_nok.setText("0");
                dbClampingForceStatistics.update_field(1, "count_nok", "0");

                // The same pattern as clearing OK: the total becomes the remaining OK count.
                tv_total.setText(tv_count_ok.getText().toString());
                dbClampingForceStatistics.update_field(1, "total", tv_count_ok.getText().toString());

            }
        });

        // Zeroes the OK, NOK and total counts together. The cumulative and continuous current NOK
        // counts and both settings keep their values.
        Button btn_clear_total = (Button)findViewById(R.id.btn_clear_total);
        btn_clear_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Zeroes all five counters: both current NOK counts plus OK, NOK and total. The two
        // settings and the alert column are not changed.
        Button btn_clear_all = (Button)findViewById(R.id.btn_clear_all);
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = (TextView)findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1,"cumulative_nok_current","0");
                TextView tv_continuous_nok_current = (TextView)findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbClampingForceStatistics.update_field(1,"continuous_nok_current","0");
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

        //database initialize

        TextView cumulative_nok_setting = (TextView)findViewById(R.id.tv_cumulative_nok_setting);
        // Each column is read by name and shown exactly as stored, as a string, so the database
        // text format is what the user sees.
        cumulative_nok_setting.setText(result.getString(result.getColumnIndex("cumulative_nok_setting")));
        TextView continuous_nok_setting = (TextView)findViewById(R.id.tv_continuous_nok_setting);
        continuous_nok_setting.setText(result.getString(result.getColumnIndex("continuous_nok_setting")));
        TextView cumulative_nok_current = (TextView)findViewById(R.id.tv_cumulative_nok_current);
        cumulative_nok_current.setText(result.getString(result.getColumnIndex("cumulative_nok_current")));
        TextView continuous_nok_current = (TextView)findViewById(R.id.tv_continuous_nok_current);
        continuous_nok_current.setText(result.getString(result.getColumnIndex("continuous_nok_current")));
        TextView count_ok = (TextView)findViewById(R.id.tv_count_ok);
        count_ok.setText(result.getString(result.getColumnIndex("count_ok")));
        TextView count_nok = (TextView)findViewById(R.id.tv_count_nok);
        count_nok.setText(result.getString(result.getColumnIndex("count_nok")));
        TextView total = (TextView)findViewById(R.id.tv_total);
        total.setText(result.getString(result.getColumnIndex("total")));

        alert_status = (TextView)findViewById(R.id.tv_alert_status);
        // Only the exact text "On" shows the alert-on label. Any other stored text shows the
        // alert-off label.
        if(result.getString(result.getColumnIndex("alert")).equals("On")){
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        }else {
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // The cursor is closed only after all columns, including "alert", have been read.
        result.close();


    }

    /**
     * Opens a keypad dialog for the cumulative NOK setting with an inclusive range of 5 to 10. An
     * accepted value goes into tv_cumulative_nok_setting and its column. The View parameter is not
     * used.
     */
    public void cumulative_nok_set(View view){
        // These bounds reach the Enter check only through the keypad's tv_min and tv_max texts,
        // which are filled after the dialog is shown.
        int dialog_min = 5;
        int dialog_max = 10;

        // Set before any listener runs, because Enter writes into this field.
        InputField = (TextView)findViewById(R.id.tv_cumulative_nok_setting);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // A fresh keypad is inflated on every call and stored in the shared field. The listeners
        // below reach it through that field.
        KeyboardFormView = layoutInflater.inflate(R.layout.keyboard_number ,null);
        builder.setView(KeyboardFormView);

        // The dialog is built before the listeners so that Esc and Enter can cancel it.
        final AlertDialog dialog = builder.create();
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each digit key passes its character and the keypad view to
                // GlobalMethod.InputFormat, which updates the keypad's input.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                // C empties the input and tints it semi-transparent red (alpha 100). The dialog
                // opens with a blue tint.
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);

                // Non-digits are stripped only to test for emptiness. Example: "" or "." leaves
                // nothing, so the dialog closes without saving, while "7" goes on to the range
                // check.
                if(!tv_number.getText().toString().replaceAll("[\\D]","").equals("")){

                    // The bounds are inclusive, because only a value strictly below min or above
                    // max is rejected. Example: 5 and 10 are accepted, while 11 shows the toast
                    // and leaves the dialog open for another try.
                    if ((Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString())||
                            Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))){

                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range),Toast.LENGTH_LONG).show();

                    }else{
                        // The view must be updated before saving, because saveCumulative_nok_set
                        // reads the value back from tv_cumulative_nok_setting rather than taking
                        // it as an argument.
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();
                        dialog.cancel();
                    }
                }
                else{
                    dialog.cancel();
                }
            }
        });


        // The window is sized after show(). New LayoutParams set 90% of the display's pixel size,
        // for example 1280×800 gives 1152×720.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int)(screenWidth * 0.9f);
        lp.height = (int)(screenHeight * 0.9f);

        dialog.getWindow().setAttributes(lp);

        // Fills the range labels that the Enter listener parses with Float.parseFloat.
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(String.valueOf(dialog_min));
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(String.valueOf(dialog_max));

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // With the dot key disabled, only whole numbers can be typed from the keypad. The input is
        // cleared and tinted blue on every open.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Same keypad flow as cumulative_nok_set, but the range is 5 to 30 and the target is
     * tv_continuous_nok_setting. Example: 30 is accepted and 31 is rejected with the range toast.
     * The View parameter is not used.
     */
    public void continuous_nok_set(View view){
        int dialog_min = 5;
        int dialog_max = 30;

        InputField = (TextView)findViewById(R.id.tv_continuous_nok_setting);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        KeyboardFormView = layoutInflater.inflate(R.layout.keyboard_number ,null);
        builder.setView(KeyboardFormView);

        final AlertDialog dialog = builder.create();
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);

                // Input with no digits, such as empty text, closes the dialog and leaves the
                // setting unchanged.
                if(!tv_number.getText().toString().replaceAll("[\\D]","").equals("")){

                    if ((Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString())||
                            Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))){

                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range),Toast.LENGTH_LONG).show();

                    }else{
                        // The view is written first because saveContinuous_nok_set reads the value
                        // from this view.
                        InputField.setText(tv_number.getText().toString());
                        saveContinuous_nok_set();
                        dialog.cancel();
                    }
                }
                else{
                    dialog.cancel();
                }
            }
        });


        // Sized to 90% of the display width and height after showing, the same as the cumulative
        // dialog.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int)(screenWidth * 0.9f);
        lp.height = (int)(screenHeight * 0.9f);

        dialog.getWindow().setAttributes(lp);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(String.valueOf(dialog_min));
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(String.valueOf(dialog_max));

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // The dot key is disabled and the input is cleared and tinted blue each time the dialog
        // opens.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Stores the text currently shown in tv_cumulative_nok_setting into row 1. It replaces the
     * shared helper with a new instance first, and later clear buttons then use that instance.
     */
    public void saveCumulative_nok_set(){
        TextView cumulative_nok_setting = (TextView)findViewById(R.id.tv_cumulative_nok_setting);
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);
        dbClampingForceStatistics.update_field(1,"cumulative_nok_setting",cumulative_nok_setting.getText().toString());
    }

    /**
     * Stores the text currently shown in tv_continuous_nok_setting into row 1, after replacing the
     * shared helper the same way.
     */
    public void saveContinuous_nok_set(){
        TextView continuous_nok_setting= (TextView)findViewById(R.id.tv_continuous_nok_setting);
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);
        dbClampingForceStatistics.update_field(1,"continuous_nok_setting",continuous_nok_setting.getText().toString());
    }
    /**
     * Shows a switch dialog for the alert flag. The current value is read fresh from the database,
     * not from the status label. The View parameter is not used.
     */
    public void alert(View view){
        //Get DataBase
        dbClampingForceStatistics = new DBClampingForceStatisticsHelper(this);
        Cursor result = dbClampingForceStatistics.getDataByID(1);
        result.moveToFirst();
        String alert_db = result.getString(result.getColumnIndex("alert"));
        result.close();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);//設定AlertDialog.Builder
        LayoutInflater layoutInflater = getLayoutInflater();
        AlertFormView= layoutInflater.inflate(R.layout.alert_switch,null);//自定義AlertDialog的內容，型態為View
        sw_alarm_status = (Switch)AlertFormView.findViewById(R.id.sw_alert_status);
        // Only "On" and "Off" set the switch. Any other stored text leaves the switch in its
        // layout default state.
        if (alert_db.equals("On")){sw_alarm_status.setChecked(true);}
        if (alert_db.equals("Off")){sw_alarm_status.setChecked(false);}


        builder.setView(AlertFormView);
        builder.setTitle(getResources().getString(R.string.alert_setting));

        //設定Positive的按鈕資訊及OnClickListener
        builder.setPositiveButton(getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
            // Writes "On" or "Off", the exact texts onCreate compares against, then updates the
            // status label and shows a matching toast.
            public void onClick(DialogInterface dialog, int which) {
                if(sw_alarm_status.isChecked()){
                    dbClampingForceStatistics.update_field(1,"alert","On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(ClampingForceStatisticsActivity.this, getResources().getString(R.string.alert_is_on),Toast.LENGTH_SHORT).show();
                }else {
                    dbClampingForceStatistics.update_field(1,"alert","Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(ClampingForceStatisticsActivity.this,getResources().getString(R.string.alert_is_off),Toast.LENGTH_SHORT).show();
                }
            }
        });

        //設定Negative的按鈕資訊及OnClickListener
        builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            // Cancel changes nothing. The builder's button already dismisses the dialog.
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //顯示AlertDialog

        AlertDialog dialog = builder.create();
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The alert dialog is smaller than the keypad, 60% by 50% of the display. For example,
        // 1280×800 gives 768×400.
        lp.width = (int)(screenWidth * 0.6f);
        lp.height = (int)(screenHeight * 0.5f);

        dialog.getWindow().setAttributes(lp);
        // getButton only returns the buttons once the dialog is shown, so the blue recoloring has
        // to come after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
    }

    /**
     * Wraps the item's full title in a foreground-color span. The color resource is resolved
     * through ContextCompat, and the span covers offset 0 to the title's length.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Lets the drawer toggle handle the home button first. Other items fall through to the
        // default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the work, setting or work record screen and finishes this activity. The setting screen
     * is skipped when UserPermission() equals "[D]", and then nothing happens. Returning false
     * tells NavigationView not to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

        if (id == R.id.work) {                            //工作畫面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(intent);finish();
        }

        if (id == R.id.setting){
            if (!globalVariable.UserPermission().equals("[D]")) {//設定畫面
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ClampingForceSettingActivity.class);
                startActivity(intent);finish();
            }
        }

        if (id == R.id.work_record) {         //工作記錄畫面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceWorkRecordActivity.class);
            startActivity(intent);finish();
        }

        return false;
    }

    /**
     * Without a call to super, the back key does nothing. The screen is left only through the
     * drawer or the action bar buttons.
     */
    @Override
    public void onBackPressed() {
        //禁用 重寫onBackPressed()如下
    }

}
