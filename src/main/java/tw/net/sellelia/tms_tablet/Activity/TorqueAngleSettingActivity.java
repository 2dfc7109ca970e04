/*
 * Shows and edits the torque-angle settings that live in row 1 of the DBTorqueAngleHelper table,
 * with the torque unit taken from row 1 of DBUnitHelper. onCreate copies the stored values into
 * TextViews, and each tap handler then either toggles a view's text or opens a dialog (number
 * keypad, sensor list, work-station entry) that writes a chosen value into a view. Every save
 * method reads its value back from that view and hands it to update_field, so a view must be
 * updated before its save method runs. The ControlMode field, kept in step with the control_mode
 * column, decides which condition column and angle views apply. Without a logged-in user ID the
 * screen redirects to MainActivity.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Also acts as the drawer's item listener, registered on the NavigationView in onCreate, so drawer
 * taps reach onNavigationItemSelected.
 */
public class TorqueAngleSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener   {
    /**
     * Root views of the most recently inflated dialog layouts; the keypad listeners look up
     * tv_number, tv_min and tv_max through KeyboardFormView each time they run, so they always act
     * on the layout inflated last.
     */
    View KeyboardFormView,SensorFormView,WorkStationFormView;
    private DBTorqueAngleHelper dbTorqueAngle;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private DBUnitHelper dbUnit;
    /**
     * Torque unit read once in onCreate; sensor_action converts each sensor's range from Nm into
     * this unit.
     */
    private String Unit = "";
    /**
     * Either "Torque" or "Angle" as read from control_mode; switch_condition3 and
     * saveAngleCondition branch on it, and switch_condition4 flips it together with the
     * tv_condition4 text.
     */
    private String ControlMode = "";

    /**
     * The activity view a dialog fills on confirm; each *_action method points it at its own view
     * before opening the dialog, and the listeners write into whatever it points at when they
     * fire.
     */
    TextView InputField = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no user ID, MainActivity is started and this activity is finished without further
        // setup.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The layout is only set after the user check passes, so a redirected launch never
        // inflates this screen.
        setContentView(R.layout.activity_torque_angle_setting);

        // for drawer
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle is registered as a drawer listener and synced so the action bar's home icon
        // reflects the drawer's open or closed state; onOptionsItemSelected forwards clicks to it.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask lists SHOW_HOME and SHOW_TITLE without setting them, so those two are cleared
        // while home-as-up and the custom view are switched on; the custom common_actionbar layout
        // then supplies the title and home button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(TorqueAngleSettingActivity.this);

        View customNavView = getSupportActionBar().getCustomView();
        TextView tv = customNavView.findViewById(R.id.action_bar_title);
        tv.setText(getResources().getString(R.string.torque_angle) + " - " + getResources().getString(R.string.setting));
        // Highlights drawer item index 1 in blue to mark this screen as the current one.
        setTextColorForMenuItem(navigationView.getMenu().getItem(1), R.color.colorBlue);

        ImageButton img_btn = customNavView.findViewById(R.id.ib_home);
        // A long press on the home button opens MenuActivity; this activity is not finished, so it
        // stays on the back stack.
        img_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                // Returning true consumes the long press, so the short-click listener below does
                // not also fire.
                return true;
            }
        });
        // A short press opens TorqueAngleActivity, again leaving this activity running underneath.
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
                startActivity(intent);
            }
        });
        // for drawer

        dbUnit = new DBUnitHelper(this);
        // Only row 1 of the unit table is read; moveToFirst is needed before getString can read a
        // column.
        Cursor unitData = dbUnit.getDataByID(1);
        unitData.moveToFirst();
        // Stored in the Unit field as well as shown, because sensor_action needs it to convert
        // sensor ranges.
        Unit = unitData.getString(unitData.getColumnIndex("torque_unit"));
        unitData.close();

        TextView tvCondition1 = findViewById(R.id.tv_condition1);
        tvCondition1.setText(Unit);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        // All settings on this screen come from and go back to row 1; the cursor stays open until
        // every view has been filled.
        Cursor data = dbTorqueAngle.getDataByID(1);
        data.moveToFirst();

        TextView tv_sensor = findViewById(R.id.tv_sensor);
        tv_sensor.setText(data.getString(data.getColumnIndex("sensor")));

        TextView tv_condition2 = findViewById(R.id.tv_condition2);
        tv_condition2.setText(data.getString(data.getColumnIndex("torque_condition")));

        TextView tv_condition4 = findViewById(R.id.tv_condition4);

        TextView tv_condition4_show = findViewById(R.id.tv_condition4_show);
        // tv_condition4 keeps the raw "Angle"/"Torque" value that the switch handlers compare
        // against, while tv_condition4_show holds the localized label.
        if(data.getString(data.getColumnIndex("control_mode")).equals("Angle")){
            tv_condition4_show.setText(getResources().getString(R.string.angle));
        }
        else{
            tv_condition4_show.setText(getResources().getString(R.string.torque));
        }

        // Any control_mode other than "Angle" is treated as torque mode by the branch below.
        ControlMode = data.getString(data.getColumnIndex("control_mode"));
        tv_condition4.setText(ControlMode);

        TextView tv_condition3 = findViewById(R.id.tv_condition3);

        TextView tv_torque_set = findViewById(R.id.tv_torque_set);
        tv_torque_set.setText(data.getString(data.getColumnIndex("torque_precision")));

        TextView tv_angle_set = findViewById(R.id.tv_angle_set);
        TextView tv_angle_degree = findViewById(R.id.tv_angle_degree);

        // In angle mode tv_condition3 shows mode_angle_condition and the angle precision and
        // degree sign are blanked; in torque mode it shows mode_torque_condition together with
        // angle_precision and "°".
        if(ControlMode.equals("Angle")){
            tv_condition3.setText(data.getString(data.getColumnIndex("mode_angle_condition")));
            tv_condition4_show.setText(getResources().getString(R.string.angle));
            tv_angle_set.setText("");
            tv_angle_degree.setText("");
        }
        else{
            tv_condition3.setText(data.getString(data.getColumnIndex("mode_torque_condition")));
            tv_condition4_show.setText(getResources().getString(R.string.torque));
            tv_angle_set.setText(data.getString(data.getColumnIndex("angle_precision")));
            tv_angle_degree.setText("°");
        }

        TextView tv_work_station = findViewById(R.id.tv_work_station);
        tv_work_station.setText(data.getString(data.getColumnIndex("work_station")));
        // Closed only after the last column read, since every view above reads from this cursor.
        data.close();

    }

    /**
     * Opens a numeric keypad dialog for torque precision; a valid value is written to
     * tv_torque_set and then stored by saveTorquePrecision, while an out-of-range value shows a
     * toast and leaves the dialog open.
     */
    public void torque_precision_action(View v){
        InputField = findViewById(R.id.tv_torque_set);

        AlertDialog.Builder builder = new AlertDialog.Builder(TorqueAngleSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立dialog

        // 按下數字1
        Button num1_btn = KeyboardFormView.findViewById(R.id.btn_1);
        // Each digit key forwards its character with the keypad root to GlobalMethod.InputFormat,
        // which works on the keypad layout passed to it.
        num1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        // 按下數字2
        Button num2_btn = KeyboardFormView.findViewById(R.id.btn_2);
        num2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        // 按下數字3
        Button num3_btn = KeyboardFormView.findViewById(R.id.btn_3);
        num3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        // 按下數字4
        Button num4_btn = KeyboardFormView.findViewById(R.id.btn_4);
        num4_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        // 按下數字5
        Button num5_btn = KeyboardFormView.findViewById(R.id.btn_5);
        num5_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        // 按下數字6
        Button num6_btn = KeyboardFormView.findViewById(R.id.btn_6);
        num6_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        // 按下數字7
        Button num7_btn = KeyboardFormView.findViewById(R.id.btn_7);
        num7_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        // 按下數字8
        Button num8_btn = KeyboardFormView.findViewById(R.id.btn_8);
        num8_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        // 按下數字9
        Button num9_btn = KeyboardFormView.findViewById(R.id.btn_9);
        num9_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        // 按下數字0
        Button num0_btn = KeyboardFormView.findViewById(R.id.btn_0);
        num0_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        // 按下小數點
        final Button dot_btn = KeyboardFormView.findViewById(R.id.btn_dot);
        // The dot key is wired here but disabled further down, because torque precision is entered
        // as a whole number.
        dot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        // 按下清除鍵，清除輸入框的值
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also tints the entry field translucent red, unlike the translucent blue
                // it gets when the dialog opens.
                TextView et = KeyboardFormView.findViewById(R.id.tv_number);
                et.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et.setText("");
            }
        });

        // 按下取消鍵，取消鍵盤視窗
        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel closes the dialog without touching InputField or the database.
                dialog.cancel();
            }
        });

        // 按下確認鍵，回傳輸入的值，並儲存到資料
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Strips every non-digit only to test for emptiness: an entry of "." becomes ""
                // and just closes the dialog, while "12.5" becomes "125" and the full text "12.5"
                // is then parsed for the range check.
                String numberString = et.getText().toString().replaceAll("[\\D]", "");
                if(!numberString.equals("")){
                    boolean correct = true;
                    // Both bounds are inclusive: with min 1 and max 30, an entry of 30 passes and
                    // 0 or 31 fails.
                    if(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et.getText().toString())){
                        correct = false;
                    }
                    if(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et.getText().toString())){
                        correct = false;
                    }
                    if(correct){
                        // The view is set first because saveTorquePrecision reads tv_torque_set
                        // back rather than taking the value as an argument.
                        InputField.setText(et.getText().toString());
                        saveTorquePrecision();
                        dialog.cancel();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    // An entry with no digits at all closes the dialog and leaves the stored value
                    // unchanged.
                    dialog.cancel();
                }
            }
        });
        // Sized after show() to 90% of the display's pixel width and height; on a 1920x1200
        // display the dialog is 1728x1080.
        dialog.show();//顯示dialog
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_w = dm.widthPixels;
        int screen_h = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screen_w * 0.9F);
        params.height = (int) (screen_h * 0.9F);
        dialog.getWindow().setAttributes(params);

        // 要輸入的target的資料
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // Limits shown in the keypad and read back by the enter listener: torque precision must
        // lie in 1..30.
        tv_min.setText("1");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");


        TextView et = KeyboardFormView.findViewById(R.id.tv_number);
        String targetInputType =  "Integer";
        // targetInputType is the literal "Integer", so this branch runs and the dot key is
        // disabled, leaving only whole numbers to type.
        if(targetInputType == "Integer"){
            et.setText("");
            dot_btn.setEnabled(false);
        }
        else{
            et.setText("");
            // 能輸入小數點
        }
        // Translucent blue marks a freshly opened, empty entry field.
        et.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Same keypad flow as torque_precision_action, but for the angle precision: range 0.1..360,
     * decimals allowed, value saved through saveAnglePrecision.
     */
    public void angle_precision_action(View v){
        TextView tv_condition4 = findViewById(R.id.tv_condition4);
        // Angle precision is not editable in angle mode, where onCreate and switch_condition4
        // blank tv_angle_set, so the dialog is not opened at all.
        if(tv_condition4.getText().toString().equals("Angle")){
            return;
        }
        InputField = findViewById(R.id.tv_angle_set);

        AlertDialog.Builder builder = new AlertDialog.Builder(TorqueAngleSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立dialog

        // 按下數字1
        Button num1_btn = KeyboardFormView.findViewById(R.id.btn_1);
        num1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        // 按下數字2
        Button num2_btn = KeyboardFormView.findViewById(R.id.btn_2);
        num2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        // 按下數字3
        Button num3_btn = KeyboardFormView.findViewById(R.id.btn_3);
        num3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        // 按下數字4
        Button num4_btn = KeyboardFormView.findViewById(R.id.btn_4);
        num4_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        // 按下數字5
        Button num5_btn = KeyboardFormView.findViewById(R.id.btn_5);
        num5_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        // 按下數字6
        Button num6_btn = KeyboardFormView.findViewById(R.id.btn_6);
        num6_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        // 按下數字7
        Button num7_btn = KeyboardFormView.findViewById(R.id.btn_7);
        num7_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        // 按下數字8
        Button num8_btn = KeyboardFormView.findViewById(R.id.btn_8);
        num8_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        // 按下數字9
        Button num9_btn = KeyboardFormView.findViewById(R.id.btn_9);
        num9_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        // 按下數字0
        Button num0_btn = KeyboardFormView.findViewById(R.id.btn_0);
        num0_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        // 按下小數點
        final Button dot_btn = KeyboardFormView.findViewById(R.id.btn_dot);
        dot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        // 按下清除鍵，清除輸入框的值
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et = KeyboardFormView.findViewById(R.id.tv_number);
                et.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et.setText("");
            }
        });

        // 按下取消鍵，取消鍵盤視窗
        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 按下確認鍵，回傳輸入的值，並儲存到資料
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String numberString = et.getText().toString().replaceAll("[\\D]", "");
                if(!numberString.equals("")){
                    boolean correct = true;
                    if(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et.getText().toString())){
                        correct = false;
                    }
                    if(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et.getText().toString())){
                        correct = false;
                    }
                    if(correct){
                        // Written to tv_angle_set before saving, because saveAnglePrecision reads
                        // that view.
                        InputField.setText(et.getText().toString());
                        saveAnglePrecision();
                        dialog.cancel();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    dialog.cancel();
                }
            }
        });
        dialog.show();//顯示dialog
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_w = dm.widthPixels;
        int screen_h = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screen_w * 0.9F);
        params.height = (int) (screen_h * 0.9F);
        dialog.getWindow().setAttributes(params);

        // 要輸入的target的資料
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // With a minimum of 0.1, an entry of 0 or 0.05 is rejected and 0.1 is accepted; 360 is the
        // largest allowed value.
        tv_min.setText("0.1");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("360");


        TextView et = KeyboardFormView.findViewById(R.id.tv_number);
        String targetInputType =  "Float";
        // targetInputType is "Float" here, so the else branch runs and the dot key stays enabled.
        if(targetInputType == "Integer"){
            et.setText("");
            dot_btn.setEnabled(false);
        }
        else{
            et.setText("");
            // 能輸入小數點
        }
        et.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Builds a table of every sensor whose model is not empty and shows it in a dialog; pressing a
     * row's select button writes that sensor's id to tv_sensor, saves it and closes the dialog.
     */
    public void sensor_action(View v){
        dbSensor = new DBSensorHelper(this);
        InputField = findViewById(R.id.tv_sensor);

        AlertDialog.Builder builder = new AlertDialog.Builder(TorqueAngleSettingActivity.this);

        SensorFormView = getLayoutInflater().inflate(R.layout.sensor, null);
        builder.setView(SensorFormView);
        final AlertDialog dialog = builder.create();


        TableLayout mTableLayout = SensorFormView.findViewById(R.id.list);
        mTableLayout.setStretchAllColumns(true);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams LayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // One shared cell layout with 1-pixel margins gives every cell the same spacing.
        LayoutParams.setMargins(1, 1, 1, 1);

        dbUnit = new DBUnitHelper(this);
        Cursor unitData = dbUnit.getDataByID(1);
        unitData.moveToFirst();

        DecimalFormat df = new DecimalFormat("#");
        TextView tv_ability = mTableLayout.findViewById(R.id.tv_ability);
        // The column header shows the current torque unit, read again from unit row 1 instead of
        // from the Unit field.
        tv_ability.setText(getResources().getString(R.string.ability) + "(" + unitData.getString(unitData.getColumnIndex("torque_unit")) + ")");
        unitData.close();
        try {
            // Only sensors with a non-empty model are listed.
            Cursor data = dbSensor.getDataBySQL("model !=''");
            data.moveToFirst();
            // With no matching sensors a toast is shown and the method returns before the dialog
            // is ever shown.
            if(data.getCount() == 0){
                Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                data.close();
                return;
            }
            // Walks the cursor from the first row until it runs past the last one, adding one
            // table row per sensor.
            while(!data.isAfterLast()) {
                dbModel = new DBModelHelper(this);
                // The sensor's model column is used as model_id to fetch the model name for the
                // title cell.
                Cursor modelData = dbModel.getDataBySQL("model_id=" + data.getString(data.getColumnIndex("model")) );
                modelData.moveToFirst();

                TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);
                TableRow tableRow = new TableRow(getApplicationContext());
                tableRow.setLayoutParams(rowParams);
                tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
                final String ID = data.getString(data.getColumnIndex("id"));
                int pad = 5;

                final TextView tv_idString = new TextView(getApplicationContext());
                tv_idString.setText(data.getString(data.getColumnIndex("id")));
                tv_idString.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_idString.setBackgroundResource(R.color.colorBackground);
                tv_idString.setGravity(Gravity.CENTER);
                tv_idString.setPadding(pad, pad, pad, pad);
                tv_idString.setLayoutParams(LayoutParams);

                final TextView tv_channelString = new TextView(getApplicationContext());
                // View ids are derived from the sensor id plus fixed offsets; a non-numeric id
                // makes parseInt throw, which is caught below.
                tv_channelString.setId(Integer.parseInt(ID) + 50);
                tv_channelString.setText(data.getString(data.getColumnIndex("channel")));
                tv_channelString.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_channelString.setBackgroundResource(R.color.colorBackground);
                tv_channelString.setGravity(Gravity.CENTER);
                tv_channelString.setPadding(pad, pad, pad, pad);
                tv_channelString.setLayoutParams(LayoutParams);

                final TextView tv_titleString = new TextView(getApplicationContext());
                tv_titleString.setId(Integer.parseInt(ID) + 40);
                // Title reads as model name, a dash, then ability; the model cursor is closed once
                // the name has been read.
                tv_titleString.setText(modelData.getString(modelData.getColumnIndex("name"))+"-"+data.getString(data.getColumnIndex("ability")));
                modelData.close();
                tv_titleString.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_titleString.setBackgroundResource(R.color.colorBackground);
                tv_titleString.setGravity(Gravity.CENTER);
                tv_titleString.setPadding(pad, pad, pad, pad);
                tv_titleString.setLayoutParams(LayoutParams);


                final TextView tv_sreialString = new TextView(getApplicationContext());
                tv_sreialString.setId(Integer.parseInt(ID) + 50);
                tv_sreialString.setText(data.getString(data.getColumnIndex("serial")));
                tv_sreialString.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_sreialString.setBackgroundResource(R.color.colorBackground);
                tv_sreialString.setGravity(Gravity.CENTER);
                tv_sreialString.setPadding(pad, pad, pad, pad);
                tv_sreialString.setLayoutParams(LayoutParams);

                final TextView tv_sreialRangeString = new TextView(getApplicationContext());
                tv_sreialRangeString.setId(Integer.parseInt(ID) + 60);
                // The range runs from a tenth of ability to ability, both converted from Nm to
                // Unit and formatted with "#" (no decimals); integer division applies first, so
                // ability 200 starts from 20 and ability 25 from 2, before conversion.
                tv_sreialRangeString.setText(df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(data.getString(data.getColumnIndex("ability"))) / 10)))) + " ~ " + df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(data.getString(data.getColumnIndex("ability"))))))));
                tv_sreialRangeString.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_sreialRangeString.setBackgroundResource(R.color.colorBackground);
                tv_sreialRangeString.setGravity(Gravity.CENTER);
                tv_sreialRangeString.setPadding(pad, pad, pad, pad);
                tv_sreialRangeString.setLayoutParams(LayoutParams);

                final Button btn = new Button(getApplicationContext());
                // Each button captures its own row's ID, so the selection does not depend on the
                // cursor position when tapped.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering)+ ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                        // tv_sensor is updated before saveSensor because the save reads the id
                        // back from that view.
                        InputField.setText(ID);
                        saveSensor();
                        dialog.cancel();
                    }
                });

                btn.setText(getResources().getString(R.string.select));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btn.setTextColor(getColor(R.color.colorWhite));
                btn.setBackgroundResource(R.color.colorButton);
                btn.setGravity(Gravity.CENTER);
                btn.setPadding(pad, pad, pad, pad);
                btn.setLayoutParams(LayoutParams);
                // Cells are added in the order id, channel, title, serial, range, select, which
                // must match the header columns of the sensor layout.
                tableRow.addView(tv_idString);
                tableRow.addView(tv_channelString);
                tableRow.addView(tv_titleString);
                tableRow.addView(tv_sreialString);
                tableRow.addView(tv_sreialRangeString);
                tableRow.addView(btn);
                mTableLayout.addView(tableRow);
                data.moveToNext();
            }
            data.close();
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_w = dm.widthPixels;
        int screen_h = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screen_w * 0.9F);
        params.height = (int) (screen_h * 0.9F);
        // Same 90% sizing as the keypad dialogs.
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opens a work-station entry dialog pre-filled with the current value; confirm or the Enter
     * key stores the entry, with bracket checks when BarcodeLock is on.
     */
    public void work_station_action(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(TorqueAngleSettingActivity.this);
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        builder.setView(WorkStationFormView);
        final AlertDialog dialog = builder.create();

        // 按下取消鍵，取消鍵盤視窗
        Button btn_cancel = WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves tv_work_station and the stored value as they were.
                dialog.cancel();
            }
        });

        // 按下清除鍵，清除輸入框所有字
        Button btn_clear = WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView editText = WorkStationFormView.findViewById(R.id.et_work_station);
                editText.setText("");
            }
        });

        // 按下確認鍵，回傳輸入的值，並儲存到資料
        Button btn_confirm = WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView editText = WorkStationFormView.findViewById(R.id.et_work_station);
                TextView textView = findViewById(R.id.tv_work_station);
                GlobalVariable gv = (GlobalVariable)getApplicationContext();
                String barcode = editText.getText().toString();
                // An empty entry does nothing and keeps the dialog open.
                if(!barcode.equals("")){
                    // When BarcodeLock is on, the entry must start with "[" and its first "]" must
                    // be its last character; anything else is ignored and the dialog stays open.
                    if(gv.BarcodeLock()){ //若掃碼時需要鎖定
                        //格式正确，含有"[" && "]"，且最後一碼是"]"
                        if(barcode.indexOf("[")!=-1&&barcode.indexOf("]")!=-1&&barcode.indexOf("[")==0&&barcode.indexOf("]")==barcode.length()-1){
                            textView.setText(barcode.replace("[", "").replace("]", ""));
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    else{
                        // Without the lock, the text is saved exactly as entered.
                        textView.setText(barcode);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });

        TextView editText = WorkStationFormView.findViewById(R.id.et_work_station);
        // Repeats the confirm logic on the Enter key, so a scanner that ends its input with Enter
        // can submit without touching the button.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press does not submit twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    TextView editText = WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView textView = findViewById(R.id.tv_work_station);
                    GlobalVariable gv = (GlobalVariable)getApplicationContext();
                    String barcode = editText.getText().toString();
                    if(!barcode.equals("")){
                        if(gv.BarcodeLock()){ //若掃碼時需要鎖定
                            //格式正确，含有"[" && "]"，且最後一碼是"]"
                            if(barcode.indexOf("[")!=-1&&barcode.indexOf("]")!=-1&&barcode.indexOf("[")==0&&barcode.indexOf("]")==barcode.length()-1){
                                textView.setText(barcode.replace("[", "").replace("]", ""));
                                saveWorkStation();
                                dialog.cancel();
                            }
                        }
                        else{
                            textView.setText(barcode);
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    // Enter is consumed even when the entry fails the checks; all other keys
                    // return false so the field still handles them normally.
                    return true;
                }
                return false;
            }
        });

        dialog.show();//顯示dialog
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_w = dm.widthPixels;
        int screen_h = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This dialog is smaller: 40% of the width and 30% of the height, for example 768x360 on a
        // 1920x1200 display.
        params.width = (int) (screen_w * 0.4F);
        params.height = (int) (screen_h * 0.3F);
        dialog.getWindow().setAttributes(params);

        // The field is filled after show() with the currently displayed work station, so
        // confirming without edits saves the same value again.
        editText.setText(tv_work_station.getText().toString());

    }

    /**
     * Toggles the torque condition between "+/-" and "+" and saves it.
     */
    public void switch_condition2(View v){
        TextView tv_condition2 = findViewById(R.id.tv_condition2);
        String string = tv_condition2.getText().toString();
        if(string.equals("+/-"))
            tv_condition2.setText("+");
        // Both checks test the original string, so a "+/-" changed to "+" by the first check is
        // not turned back by the second; any other value stays as it is but is still saved.
        if(string.equals("+"))
            tv_condition2.setText("+/-");
        saveTorqueCondition();
    }

    /**
     * Toggles the mode-specific condition: "+/-" and "+" in torque mode, ">" and "<" in angle
     * mode.
     */
    public void switch_condition3(View v){
        TextView tv_condition3 = findViewById(R.id.tv_condition3);
        String string = tv_condition3.getText().toString();
        // ControlMode, not the view text, selects the pair, so it must already agree with
        // tv_condition4 when this runs.
        if(ControlMode.equals("Torque")){
            if(string.equals("+/-"))
                tv_condition3.setText("+");
            if(string.equals("+"))
                tv_condition3.setText("+/-");
        }
        else{
            if(string.equals(">"))
                tv_condition3.setText("<");
            if(string.equals("<"))
                tv_condition3.setText(">");
        }
        // saveAngleCondition uses the same ControlMode to pick the column the new value is written
        // to.
        saveAngleCondition();
    }

    /**
     * Flips the control mode between Torque and Angle, restoring the stored condition of the new
     * mode and showing or blanking the angle precision to match.
     */
    public void switch_condition4(View v){
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        // Row 1 is read so the newly selected mode's saved condition and angle precision can be
        // put back on screen.
        Cursor data = dbTorqueAngle.getDataByID(1);
        data.moveToFirst();

        TextView tv_condition4 = findViewById(R.id.tv_condition4);
        TextView tv_condition4_show = findViewById(R.id.tv_condition4_show);
        String string = tv_condition4.getText().toString();
        TextView tv_condition3 = findViewById(R.id.tv_condition3);
        TextView tv_angle_set = findViewById(R.id.tv_angle_set);
        TextView tv_angle_degree = findViewById(R.id.tv_angle_degree);

        // Both ifs test the original string, so only one of them runs for "Torque" or "Angle"; any
        // other value changes nothing but is still written back below.
        if(string.equals("Torque")){
            ControlMode = "Angle";
            tv_condition4.setText("Angle");
            tv_condition4_show.setText(getResources().getString(R.string.angle));
            tv_condition3.setText(data.getString(data.getColumnIndex("mode_angle_condition")));
            tv_angle_set.setText("");
            tv_angle_degree.setText("");
        }

        // Returning to torque mode brings back the stored angle_precision and the degree sign that
        // angle mode had blanked.
        if(string.equals("Angle")){
            ControlMode = "Torque";
            tv_condition4.setText("Torque");
            tv_condition4_show.setText(getResources().getString(R.string.torque));
            tv_condition3.setText(data.getString(data.getColumnIndex("mode_torque_condition")));
            tv_angle_set.setText(data.getString(data.getColumnIndex("angle_precision")));
            tv_angle_degree.setText("°");
        }

        // Stores whatever tv_condition4 now shows as control_mode for row 1.
        dbTorqueAngle.update_field(1,"control_mode",tv_condition4.getText().toString());
        data.close();
    }

    /**
     * Stores the text currently shown in tv_condition2 as torque_condition of row 1;
     * switch_condition2 calls it after the toggle.
     */
    public void saveTorqueCondition(){
        TextView tv_condition2 = findViewById(R.id.tv_condition2);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1,"torque_condition",tv_condition2.getText().toString());
    }

    /**
     * Stores tv_condition3 in the condition column of the current mode, as given by ControlMode.
     */
    public void saveAngleCondition(){
        TextView tv_condition3 = findViewById(R.id.tv_condition3);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        if(ControlMode.equals("Torque"))
            dbTorqueAngle.update_field(1,"mode_torque_condition",tv_condition3.getText().toString());
        else
            dbTorqueAngle.update_field(1,"mode_angle_condition",tv_condition3.getText().toString());
    }

    /**
     * Stores the text of tv_torque_set as torque_precision; it expects the keypad dialog to have
     * already set that view.
     */
    public void saveTorquePrecision(){
        TextView tv_torque_set = findViewById(R.id.tv_torque_set);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1,"torque_precision",tv_torque_set.getText().toString());
    }

    /**
     * Stores the text of tv_angle_set as angle_precision, after the keypad dialog has set that
     * view.
     */
    public void saveAnglePrecision(){
        TextView tv_angle_set = findViewById(R.id.tv_angle_set);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1,"angle_precision",tv_angle_set.getText().toString());
    }

    /**
     * Stores the sensor id shown in tv_sensor; the select button in sensor_action sets the view
     * first.
     */
    public void saveSensor(){
        TextView tv_sensor = findViewById(R.id.tv_sensor);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1,"sensor",tv_sensor.getText().toString());
    }

    /**
     * Stores the text of tv_work_station; both confirm paths of work_station_action set the view
     * first.
     */
    public void saveWorkStation(){
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1,"work_station",tv_work_station.getText().toString());
    }

    /**
     * Recolors a menu item by wrapping its whole title in a foreground color span; color is a
     * color resource id resolved through ContextCompat.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The drawer toggle gets first chance at the click, so the home icon opens or closes the
        // drawer.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The work, statistics and work_record items each start their screen and finish this one,
        // so the back key does not return here.
        int id = item.getItemId();
        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.statistics){
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleStatisticsActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        // Returning false means the tapped item is not shown as the selected one.
        return false;
    }
    /**
     * With an empty body the back key neither finishes this activity nor navigates anywhere.
     */
    @Override
    public void onBackPressed() {

    }
}
