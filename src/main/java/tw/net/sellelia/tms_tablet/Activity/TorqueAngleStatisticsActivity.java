/*
 * Shows and edits the torque-angle statistics kept in row 1 of the statistics table. onCreate
 * reads that row once into the counters, limits and alert label, and each clear button writes "0"
 * to both its TextView and the matching column, so screen and row stay in step without a reload.
 * The two limit setters open a numeric keypad dialog whose listeners share the InputField and
 * KeyboardFormView fields; Enter range-checks the value, copies it into the setting TextView, and
 * a save method stores that text. Drawer items and the home button start other screens, and the
 * back key is ignored.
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

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleStatisticsHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Registers itself as the navigation view's item listener in onCreate, so onNavigationItemSelected
 * receives every drawer tap.
 */
public class TorqueAngleStatisticsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    private DrawerLayout mDrawerLayout;
    /**
     * The toggle is attached as the drawer's listener and synced in onCreate;
     * onOptionsItemSelected hands it each action-bar tap first, which is how the home-as-up icon
     * opens or closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Reassigned with a new helper in onCreate, in both save methods and in the alert dialog; the
     * clear-button listeners read this field when clicked, so they use whichever helper was stored
     * last.
     */
    private DBTorqueAngleStatisticsHelper dbTorqueAngleStatistics;
    /**
     * Target TextView for the keypad's Enter button; each limit setter points it at its own
     * setting view before building the dialog, so Enter writes into the limit that opened the
     * keypad.
     */
    TextView InputField = null;

    Switch sw_alarm_status = null;

    /**
     * Holds the keypad view most recently inflated; the digit, C, Esc and Enter listeners read
     * this field rather than a local, so they act on the latest keypad.
     */
    View KeyboardFormView;
    /**
     * Alert dialog view; the Confirm listener reads the switch from it at click time.
     */
    View AlertFormView;

    /**
     * Label for the alert state, set from the stored row in onCreate and updated by the alert
     * dialog's Confirm button.
     */
    TextView alert_status = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to GlobalVariable, so the app must run with that class as
        // its Application or this cast throws.
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext(); // 取得全域變數
        // An empty user ID starts MainActivity and finishes this screen without building it.
        if (globalVariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_statistics);
        this.mDrawerLayout = this.findViewById(R.id.drawer);
        // Adding the toggle as a drawer listener and calling syncState keeps the action-bar icon
        // in step with whether the drawer is open or closed.
        this.mToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, R.string.open, R.string.close);
        this.mDrawerLayout.addDrawerListener(this.mToggle);
        this.mToggle.syncState();
        // 顯示返回鍵
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 使用自定義的actionBar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // The custom bar layout supplies the title TextView and the home ImageButton looked up
        // below.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        // Navigation menu
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View mCustomView = getSupportActionBar().getCustomView();

        TextView tvTitle = mCustomView.findViewById(R.id.action_bar_title);
        // Title is the torque-angle string, a spaced dash, then the statistics string.
        tvTitle.setText(getResources().getString(R.string.torque_angle) + " - "+getResources().getString(R.string.statistics) );

        // Colours the title of the third drawer entry (index 2) blue through
        // setTextColorForMenuItem.
        this.setTextColorForMenuItem(navigationView.getMenu().getItem(2),R.color.colorBlue);

        ImageButton ibHome = mCustomView.findViewById(R.id.ib_home);
        // Long press opens MenuActivity while a plain click opens TorqueAngleActivity; neither
        // handler finishes this activity, so it stays on the back stack.
        ibHome.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
                // 啟動intent要開啟的Action
                startActivity(intent);
            }
        });

        // Every read and write on this screen targets row ID 1; moveToFirst positions the cursor
        // on that row before the column reads further down, and the cursor stays open until after
        // them.
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(this);
        Cursor cursor = dbTorqueAngleStatistics.getDataByID(1);
        cursor.moveToFirst();

        // Each clear button sets its TextViews to "0" and writes the same value to the matching
        // column of row 1 at once; the limit settings and the alert column are left alone.
        Button btn_clear_cumulative_nok = findViewById(R.id.btn_clear_cumulative_nok);
        Button btn_clear_continuous_nok = findViewById(R.id.btn_clear_continuous_nok);
        Button btn_clear_ok = findViewById(R.id.btn_clear_ok);
        Button btn_clear_nok = findViewById(R.id.btn_clear_nok);
        Button btn_clear_total = findViewById(R.id.btn_clear_total);
        Button btn_clear_all = findViewById(R.id.btn_clear_all);

        btn_clear_cumulative_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1,"cumulative_nok_current","0");
            }
        });

        btn_clear_continuous_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_continuous_nok_current = findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1,"continuous_nok_current","0");
            }
        });

        // Clearing OK recomputes total as the NOK count alone, read from the screen: with OK 7,
        // NOK 3 and total 10, the result is OK 0, NOK 3, total 3, and the database gets the same
        // strings.
        btn_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = findViewById(R.id.tv_count_nok);
                TextView tv_total = findViewById(R.id.tv_total);
                tv_count_ok.setText("0");
                dbTorqueAngleStatistics.update_field(1,"count_ok","0");
                tv_total.setText(tv_count_nok.getText().toString());
                dbTorqueAngleStatistics.update_field(1,"total",tv_count_nok.getText().toString());
            }
        });

        // Mirror of the OK case: with OK 7 and NOK 3 the result is NOK 0 and total 7, taken from
        // the OK TextView's text.
        btn_clear_nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = findViewById(R.id.tv_count_nok);
                TextView tv_total = findViewById(R.id.tv_total);
                tv_count_nok.setText("0");
                dbTorqueAngleStatistics.update_field(1,"count_nok","0");
                tv_total.setText(tv_count_ok.getText().toString());
                dbTorqueAngleStatistics.update_field(1,"total",tv_count_ok.getText().toString());
            }
        });

        // Zeroes OK, NOK and total but keeps the cumulative and continuous NOK counters.
        btn_clear_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_count_ok = findViewById(R.id.tv_count_ok);
                TextView tv_count_nok = findViewById(R.id.tv_count_nok);
                TextView tv_total = findViewById(R.id.tv_total);
                tv_count_ok.setText("0");
                dbTorqueAngleStatistics.update_field(1,"count_ok","0");
                tv_count_nok.setText("0");
                dbTorqueAngleStatistics.update_field(1,"count_nok","0");
                tv_total.setText("0");
                dbTorqueAngleStatistics.update_field(1,"total","0");
            }
        });

        // Zeroes all five counters, each as a screen update paired with its column write; the two
        // limit settings and the alert flag are not touched.
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_cumulative_nok_current = findViewById(R.id.tv_cumulative_nok_current);
                tv_cumulative_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1,"cumulative_nok_current","0");

                TextView tv_continuous_nok_current = findViewById(R.id.tv_continuous_nok_current);
                tv_continuous_nok_current.setText("0");
                dbTorqueAngleStatistics.update_field(1,"continuous_nok_current","0");

                TextView tv_count_ok = findViewById(R.id.tv_count_ok);
                tv_count_ok.setText("0");
                dbTorqueAngleStatistics.update_field(1,"count_ok","0");

                TextView tv_count_nok = findViewById(R.id.tv_count_nok);
                tv_count_nok.setText("0");
                dbTorqueAngleStatistics.update_field(1,"count_nok","0");

                TextView tv_total = findViewById(R.id.tv_total);
                tv_total.setText("0");
                dbTorqueAngleStatistics.update_field(1,"total","0");
            }
        });

        // Column values are shown as stored strings with no parsing, so the screen shows exactly
        // what the row holds.
        TextView tv_cumulative_nok_setting = findViewById(R.id.tv_cumulative_nok_setting);
        tv_cumulative_nok_setting.setText(cursor.getString(cursor.getColumnIndex("cumulative_nok_setting")));
        TextView tv_continuous_nok_setting = findViewById(R.id.tv_continuous_nok_setting);
        tv_continuous_nok_setting.setText(cursor.getString(cursor.getColumnIndex("continuous_nok_setting")));

        TextView tv_cumulative_nok_current = findViewById(R.id.tv_cumulative_nok_current);
        tv_cumulative_nok_current.setText(cursor.getString(cursor.getColumnIndex("cumulative_nok_current")));
        TextView tv_continuous_nok_current = findViewById(R.id.tv_continuous_nok_current);
        tv_continuous_nok_current.setText(cursor.getString(cursor.getColumnIndex("continuous_nok_current")));

        TextView tv_count_ok = findViewById(R.id.tv_count_ok);
        tv_count_ok.setText(cursor.getString(cursor.getColumnIndex("count_ok")));
        TextView tv_count_nok = findViewById(R.id.tv_count_nok);
        tv_count_nok.setText(cursor.getString(cursor.getColumnIndex("count_nok")));

        TextView tv_total = findViewById(R.id.tv_total);
        tv_total.setText(cursor.getString(cursor.getColumnIndex("total")));

        alert_status = findViewById(R.id.tv_alert_status);

        // Only the exact string "On" shows the on label; any other stored value shows the off
        // label.
        if (cursor.getString(cursor.getColumnIndex("alert")).equals("On")){
            alert_status.setText(getResources().getString(R.string.alert_is_on));
        }else{
            alert_status.setText(getResources().getString(R.string.alert_is_off));
        }
        // Closed after the last column read; none of the click listeners above uses this cursor.
        cursor.close();

    }

    /**
     * Opens the keypad for the cumulative NOK limit with an accepted range of 5 to 10 and saves an
     * accepted value through saveCumulative_nok_set.
     */
    public void cumulative_nok_set(View view)
    {
        InputField = findViewById(R.id.tv_cumulative_nok_setting);

        // The dialog is created before the listeners so that Esc and Enter can capture it as a
        // final local and cancel it.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this); // 建立AlertDialog物件方法一
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);

        localBuilder.setView(KeyboardFormView);


        final AlertDialog dialog = localBuilder.create();

        // Each digit button passes its character, together with the keypad view, to
        // GlobalMethod.InputFormat.
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // C empties the typed number and tints its background translucent red (alpha 100 of 255).
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                TextView NumberTV = KeyboardFormView.findViewById(R.id.tv_number);
                NumberTV.setBackgroundColor(Color.argb(100, 255, 0, 0));
                NumberTV.setText("");
            }
        });
        // Esc closes the keypad without touching InputField or the database.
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

                // Every non-digit character is stripped before the test, so input with no digits
                // at all, such as an empty field, closes the dialog without saving.
                if(tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    dialog.cancel();
                }else{
                    // Both bounds are inclusive because each check negates a strict comparison:
                    // with min 5 and max 10, the values 5 and 10 pass while 4 and 12 fail.
                    boolean Boolean_Min = !(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()));
                    boolean Boolean_Max = !(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()));
                    // On success the text goes into InputField first, because the save method
                    // reads the setting TextView back and stores that text; on failure a toast is
                    // shown and the dialog stays open for another try.
                    if(Boolean_Min&&Boolean_Max) {
                        InputField.setText(tv_number.getText().toString());
                        saveCumulative_nok_set();
                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Window size is applied after show at 90% of the screen in each direction, so a 1280 by
        // 800 display gives a 1152 by 720 dialog after truncation to int.
        dialog.show(); // 顯示AlertDialog

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;   //螢幕寬度
        int screenHeight = dm.heightPixels; //螢幕高度
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        //設定生成的AlertDialog為螢幕寬高的90%
        p.width = (int) (screenWidth*0.9F);
        p.height = (int) (screenHeight*0.9F);
        dialog.getWindow().setAttributes(p);

        // The range and the empty starting value are written after show but before any button can
        // be pressed, so Enter always compares against 5 and 10 here.
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // Disabling the dot key limits keypad entry to whole numbers; the blue tint (alpha 100)
        // marks the fresh, empty field, and C later switches it to red.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }
    /**
     * Same keypad flow as cumulative_nok_set but aimed at the continuous NOK limit, accepting 5 to
     * 30 and saving through saveContinuous_nok_set.
     */
    public void continuous_nok_set(View view)
    {
        InputField = findViewById(R.id.tv_continuous_nok_setting);

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this); // 建立AlertDialog物件方法一
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);

        localBuilder.setView(KeyboardFormView);


        final AlertDialog dialog = localBuilder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                TextView NumberTV = KeyboardFormView.findViewById(R.id.tv_number);
                NumberTV.setBackgroundColor(Color.argb(100, 255, 0, 0));
                NumberTV.setText("");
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

                if(tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    dialog.cancel();
                }else{
                    boolean Boolean_Min = !(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()));
                    boolean Boolean_Max = !(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()));
                    if(Boolean_Min&&Boolean_Max) {
                        InputField.setText(tv_number.getText().toString());
                        saveContinuous_nok_set();
                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.show(); // 顯示AlertDialog

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;   //螢幕寬度
        int screenHeight = dm.heightPixels; //螢幕高度
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        //設定生成的AlertDialog為螢幕寬高的90%
        p.width = (int) (screenWidth*0.9F);
        p.height = (int) (screenHeight*0.9F);
        dialog.getWindow().setAttributes(p);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("5");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        // With this maximum, 30 is accepted here although it would fail the cumulative limit's
        // maximum of 10.
        tv_max.setText("30");
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }
    /**
     * Reads the limit back from its TextView, so it stores whatever the view shows; a fresh helper
     * replaces the shared field before the write to row 1.
     */
    public void saveCumulative_nok_set()
    {
        TextView InputField = findViewById(R.id.tv_cumulative_nok_setting);
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(this);
        dbTorqueAngleStatistics.update_field(1,"cumulative_nok_setting", InputField.getText().toString());
    }
    /**
     * Counterpart for the continuous NOK limit, with the same read-back-then-write order.
     */
    public void saveContinuous_nok_set()
    {
        TextView InputField = findViewById(R.id.tv_continuous_nok_setting);
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(this);
        dbTorqueAngleStatistics.update_field(1,"continuous_nok_setting", InputField.getText().toString());
    }
    /**
     * Opens a switch dialog whose Confirm button writes "On" or "Off" to the alert column and
     * updates the label and a toast with the matching string, while Cancel closes it without
     * saving.
     */
    public void alert(View view){
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this); // 建立AlertDialog物件方法一
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_switch, null);

        localBuilder.setView(AlertFormView);

        final AlertDialog dialog = localBuilder.create();

        Button btn_cancel = AlertFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch state is read when Confirm is clicked, so whatever position the user left
                // it in is what gets stored.
                dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(TorqueAngleStatisticsActivity.this);
                Switch sw_alert_status = AlertFormView.findViewById(R.id.sw_alert_status);
                if(sw_alert_status.isChecked()){
                    dbTorqueAngleStatistics.update_field(1,"alert","On");
                    alert_status.setText(getResources().getString(R.string.alert_is_on));
                    Toast.makeText(TorqueAngleStatisticsActivity.this, getResources().getString(R.string.alert_is_on),Toast.LENGTH_SHORT).show();
                }else{
                    dbTorqueAngleStatistics.update_field(1,"alert","Off");
                    alert_status.setText(getResources().getString(R.string.alert_is_off));
                    Toast.makeText(TorqueAngleStatisticsActivity.this, getResources().getString(R.string.alert_is_off),Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        });

        dialog.show(); // 顯示AlertDialog

        // Sized to 40% of screen width and height, so a 1280 by 800 display gives a 512 by 320
        // dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;   //螢幕寬度
        int screenHeight = dm.heightPixels; //螢幕高度
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        //設定生成的AlertDialog為螢幕寬高的40%
        p.width = (int) (screenWidth*0.4F);
        p.height = (int) (screenHeight*0.4F);
        dialog.getWindow().setAttributes(p);

        // The switch starts from the stored value: "On" checks it and "Off" unchecks it, while any
        // other value leaves the switch as the layout defines it.
        dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(this);
        Cursor cursor = dbTorqueAngleStatistics.getDataByID(1);
        cursor.moveToFirst();
        Switch sw_active = AlertFormView.findViewById(R.id.sw_alert_status);
        String alert = cursor.getString(cursor.getColumnIndex("alert"));
        if(alert.equals("On")){
            sw_active.setChecked(true);
        }
        if(alert.equals("Off")){
            sw_active.setChecked(false);
        }
        cursor.close();
    }
    //Menu UI
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        // Wraps the whole title in one foreground-colour span, resolving the colour resource
        // against this activity, and sets the spanned text back as the title.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // 用來判斷所選取的指令
        // The drawer toggle gets the first chance at every action-bar item, so the home icon opens
        // the drawer instead of reaching the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //Menu
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each matching item starts its screen and finishes this one; the ifs never overlap
        // because each tests a different item ID.
        int id = item.getItemId();
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext(); // 取得全域變數
        if(id==R.id.work){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if(id==R.id.setting){
            // A user whose permission string equals "[D]" gets no reaction: the settings screen is
            // not opened and this activity stays.
            if(!globalVariable.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueAngleSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        if(id==R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueAngleWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false for every item, handled or not, tells NavigationView not to show it as
        // the selected item.
        return false;
    }
    //禁止返回前頁
    @Override
    public void onBackPressed()
    {
    }
}
