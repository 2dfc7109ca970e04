/*
 * Shows and edits the dynamic torque settings stored in row 1 of the dynamic torque table, plus
 * the correction on/off flag in row 1 of the correction table. onCreate loads those rows and the
 * torque unit from row 1 of the unit table into the screen's labels. Tapping a setting opens a
 * dialog: a numeric keypad, a work station entry box or a sensor picker. Each dialog writes the
 * accepted value into its label and then calls a save method, which reads that label back and
 * updates one column. The toggle methods flip a label and write the new value at once, and the
 * shared InputField names the label the currently open dialog will fill.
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * The activity is also the drawer's item listener. Every setting it edits lives in row 1 of its
 * table, so all reads and writes use ID 1 and assume that row exists.
 */
public class DynamicTorqueSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private DBUnitHelper dbUnit;
    /**
     * Torque unit name read from row 1 of the unit table in onCreate. It is shown beside the first
     * condition and is the target unit when the sensor picker converts each sensor's Nm range.
     */
    private String Unit="";
    /**
     * Each holds the most recently inflated dialog layout of its kind. Button listeners look up
     * fields through these at click time, so each field must still refer to the open dialog's
     * view; every dialog-opening method reassigns it before building its dialog.
     */
    View KeyboardFormView,SensorFormView,WorkStationFormView;
    /**
     * Label that the open dialog writes its accepted value into. It stays null until a keypad or
     * sensor dialog is first opened, and each of those methods points it at its own label first.
     */
    TextView InputField=null;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBDynamicTorqueHelper dbDynamicTorque;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    Switch sw_correction_value_use_status=null;
    /**
     * Raw column values for the time and pulse number conditions, read in onCreate: "Off" or
     * whatever else is stored, and the toggles write "<". Keeping them here lets switch_condition4
     * and switch_condition6 decide the next state without reading the database again.
     */
    String time_condition="",pulse_number_condition="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty User_ID starts MainActivity and closes this screen.
        if (((GlobalVariable)getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MainActivity.class );
            startActivity(intent);
            finish();
            // The return stops the rest of setup, so no settings or views are loaded for a screen
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_dynamic_torque_setting);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle is registered as a drawer listener and then synced, so the action bar's
        // drawer indicator starts in step with the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask covers home, home-as-up, title and custom view, but only custom view and
        // home-as-up are set. The home icon and the default title are therefore turned off, and
        // the custom layout below takes their place.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The custom view from common_actionbar carries both the title label and the home button
        // used below.
        View view = getSupportActionBar().getCustomView();
        TextView Title=(TextView)view.findViewById(R.id.action_bar_title);
        Title.setText(getResources().getString(R.string.dynamic_torque)+" - "+getResources().getString(R.string.setting));
        /*功能選單變色*/
        MenuItem item=navigationView.getMenu().getItem(1);
        setTextColorForMenuItem(item, R.color.colorBlue);
        ImageButton ib_home=(ImageButton)view.findViewById(R.id.ib_home);
        // A long press opens MenuActivity, while a short tap in the next listener opens
        // DynamicTorqueActivity. Neither handler calls finish(), so this screen stays on the back
        // stack underneath.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class );
                startActivity(intent);
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),DynamicTorqueActivity.class );
                startActivity(intent);
            }
        });
        /*取得單位*/
        dbUnit=new DBUnitHelper(this);
        // moveToFirst is called without checking its result, so the unit table must already hold a
        // row with ID 1 before this screen opens.
        Cursor unit=dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit=unit.getString(unit.getColumnIndex("torque_unit"));
        unit.close();
        /*鎖緊力矩第1項*/
            TextView condition1=(TextView)findViewById(R.id.txt_condition1);
            // The first condition label shows only the unit name, for example "Nm" if that is what
            // row 1 stores.
            condition1.setText(Unit);
        /*鎖緊力矩第2-4項*/
            /*修正值設定*/
            Button dial_btn_setting=(Button)findViewById(R.id.textView_correction_value_setting);
            // The correction settings live on a separate screen; this screen only reads the
            // correction table's status, segments and measured columns.
            dial_btn_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueSettingCorrectionValueSettingActivity.class);
                    startActivity(intent);
                }
            });
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            // One cursor on row 1 fills every label from here through the work station, and it is
            // closed only after the last of them is read.
            Cursor cursor=dbDynamicTorque.getDataByID(1);
            cursor.moveToFirst();
            TextView sensor=(TextView)findViewById(R.id.tv_sensor);
            sensor.setText(cursor.getString(cursor.getColumnIndex("sensor")));
            TextView condition2=(TextView)findViewById(R.id.txt_condition2);
            condition2.setText(cursor.getString(cursor.getColumnIndex("condition")));
            TextView precision=(TextView)findViewById(R.id.tv_torque_set);
            precision.setText(cursor.getString(cursor.getColumnIndex("precision")));
            TextView condition3=(TextView)findViewById(R.id.txt_condition3);
            // The four stored type names map to localized labels. A value outside these four
            // leaves the label with its layout text; switch_condition3 cycles through the same
            // four names.
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Hydraulic")){
                condition3.setText(getResources().getString(R.string.oil_pulse));
            }
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Impact")){
                condition3.setText(getResources().getString(R.string.impact));
            }
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Clutch")){
                condition3.setText(getResources().getString(R.string.clutch));
            }
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Static")){
                condition3.setText(getResources().getString(R.string.static_mode));
            }
            TextView condition4=(TextView)findViewById(R.id.tv_condition4);
            // The literal "Off" is shown as the localized off text; any other stored value, such
            // as "<", is shown exactly as stored.
            if(cursor.getString(cursor.getColumnIndex("time_condition")).equals("Off")){
                condition4.setText(getResources().getString(R.string.off));
            }else{
                condition4.setText(cursor.getString(cursor.getColumnIndex("time_condition")));
            }
            // The raw value, not the localized label, is kept so switch_condition4 can compare
            // against "<".
            time_condition=cursor.getString(cursor.getColumnIndex("time_condition"));
            TextView time_precision=(TextView)findViewById(R.id.tv_detection_time);
            time_precision.setText(cursor.getString(cursor.getColumnIndex("time_precision")));
            TextView condition6=(TextView)findViewById(R.id.tv_condition6);
            if(cursor.getString(cursor.getColumnIndex("pulse_number_condition")).equals("Off")){
                condition6.setText(getResources().getString(R.string.off));
            }else{
                condition6.setText(cursor.getString(cursor.getColumnIndex("pulse_number_condition")));
            }
            // Kept raw for the same reason, for switch_condition6.
            pulse_number_condition=cursor.getString(cursor.getColumnIndex("pulse_number_condition"));
            TextView pulse_number_precision=(TextView)findViewById(R.id.tv_detection_pulse_number);
            pulse_number_precision.setText(cursor.getString(cursor.getColumnIndex("pulse_number_precision")));
        /*工作站*/
            TextView work_station=(TextView)findViewById(R.id.tv_work_station);
            work_station.setText(cursor.getString(cursor.getColumnIndex("work_station")));
            cursor.close();
        /*補正值功能啟用*/
            sw_correction_value_use_status=(Switch)findViewById(R.id.sw_correction_value_use_status);
            dbDynamicTorqueCorrection=new DBDynamicTorqueCorrectionHelper(this);
            // Only the exact string "Off" leaves the switch unchecked; any other stored status,
            // including "On", checks it.
            Cursor cursor1=dbDynamicTorqueCorrection.getDataByID(1);
            cursor1.moveToFirst();
            if(cursor1.getString(cursor1.getColumnIndex("correction_status")).equals("Off")){
                sw_correction_value_use_status.setChecked(false);
            }else{
                sw_correction_value_use_status.setChecked(true);
            }
            cursor1.close();
            // The listener is attached after the initial setChecked call, so loading the stored
            // state does not trigger a database write through saveStatus.
            sw_correction_value_use_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The handler opens its own helper and cursor on row 1, because the cursor
                    // used above is already closed.
                    dbDynamicTorqueCorrection=new DBDynamicTorqueCorrectionHelper(DynamicTorqueSettingActivity.this);
                    Cursor cursor=dbDynamicTorqueCorrection.getDataByID(1);
                    cursor.moveToFirst();
                    // Only switching on is validated; switching off goes straight to saveStatus.
                    if (sw_correction_value_use_status.isChecked()) {
                        String segments=cursor.getString(cursor.getColumnIndex("segments")); //組數
                        // A segments value of "0" means no group count has been chosen yet, so
                        // correction cannot be turned on.
                        if(segments.equals("0")){
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.please_select_the_number_of_group_first),
                                    Toast.LENGTH_LONG).show();
                            // The cursor is closed before setChecked(false) because that call
                            // fires this listener again. The nested call reads and closes its own
                            // cursor and saves "Off", and the outer call then returns.
                            cursor.close();
                            sw_correction_value_use_status.setChecked(false);
                            return;
                        }
                        // The column name is built from the group count: segments "3" reads column
                        // "measured3", the value for that group count.
                        String segment=cursor.getString(cursor.getColumnIndex("measured"+segments)); //輸入組數內容
                        // A measured value of "0" means the chosen group has not been set. The
                        // toast text is formatted with the group count, and the switch is reverted
                        // the same way as above.
                        if(segment.equals("0")){
                            Toast.makeText(getApplicationContext(),
                                    String.format(getResources().getString(R.string.number_of_segments_has_not_been_set),
                                            segments),
                                    Toast.LENGTH_LONG).show();
                            cursor.close();
                            sw_correction_value_use_status.setChecked(false);
                            return;
                        }
                    }
                    cursor.close();
                    // Reached when switching off, or when switching on and both checks pass; it
                    // writes "On" or "Off" from the switch's current state.
                    saveStatus();
                }
            });
    }
    /*鎖緊力矩標準*/
    public void precision_action(View view){
        // The enter handler writes into InputField, so it must point at the torque label before
        // the dialog is built.
        InputField = (TextView)findViewById(R.id.tv_torque_set);
        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueSettingActivity.this);
        // A fresh keypad view is inflated on every call, so each dialog starts with empty input
        // and its own buttons.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView( KeyboardFormView );
        final AlertDialog dialog = builder.create();
        // Each digit key passes its character and the keypad view to GlobalMethod.InputFormat,
        // which updates the input field in that view. The remaining digit and dot keys differ only
        // in the character they pass.
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // C empties the input and gives it a translucent red background, replacing the
                // translucent blue it starts with.
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Esc closes the keypad without touching the label or the database.
                dialog.cancel();
            }
        });
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_number=(TextView)KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min=(TextView)KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max=(TextView)KeyboardFormView.findViewById(R.id.tv_max);
                // chk is true only if the input holds at least one digit. An empty entry, or a
                // lone ".", strips to "" and just closes the dialog without saving.
                Boolean chk=!tv_number.getText().toString().replaceAll("[\\D]","").equals("");
                if(chk){
                    // Both bounds are inclusive and read back from the keypad's min and max
                    // labels. With 1..30: "0" fails since 1 > 0, "35" fails since 30 < 35, and
                    // "12" passes.
                    chk=!(Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString()));
                    chk=chk&&!(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString()));
                    if(chk) {
                        // The label is set before savePrecision because that method saves whatever
                        // text tv_torque_set holds.
                        InputField.setText(tv_number.getText().toString());
                        savePrecision();
                        dialog.cancel();
                    }else{
                        // An out-of-range value keeps the dialog open, so the user can clear it
                        // and type again.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();

                    }
                }else{
                    dialog.cancel();
                }
            }
        });
        // The dialog is shown first; its window is then resized through setAttributes.
        dialog.show();
        /*取得解析度，調整鍵盤大小*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        // The keypad covers 90% of each screen dimension. For a 1920x1200 display the window is
        // 1728x1080 pixels after the int truncation.
        params.width=(int)(width*0.9f);
        params.height=(int)(height*0.9f);
        dialog.getWindow().setAttributes(params);
        /*初始值*/
        TextView tv_min=(TextView)KeyboardFormView.findViewById(R.id.tv_min);
        // The enter handler reads tv_min and tv_max back from these texts, so these two strings
        // define the accepted range.
        tv_min.setText("1");
        TextView tv_max=(TextView)KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");
        TextView tv_number=(TextView)KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // The dot key is disabled here, so the torque standard can only be typed as a whole
        // number.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }
    /*時間條件*/
        public void time_action(View view){
            // method is fixed to "Float", so the Integer branch below is skipped and the dot key
            // stays enabled.
            String method ="Float";
            // Points InputField at the detection time label before the dialog is built.
            InputField = (TextView)findViewById(R.id.tv_detection_time);
            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueSettingActivity.this);
            KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
            builder.setView( KeyboardFormView );
            final AlertDialog dialog = builder.create();
            Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"1");
                }
            });
            Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"2");
                }
            });
            Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
            btn_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"3");
                }
            });
            Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
            btn_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"4");
                }
            });
            Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
            btn_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"5");
                }
            });
            Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
            btn_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"6");
                }
            });
            Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
            btn_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"7");
                }
            });
            Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
            btn_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"8");
                }
            });
            Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
            btn_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"9");
                }
            });
            Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
            btn_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,"0");
                }
            });
            Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
            btn_dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView,".");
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
                public void onClick(View v) {
                    TextView tv_number=(TextView)KeyboardFormView.findViewById(R.id.tv_number);
                    TextView tv_min=(TextView)KeyboardFormView.findViewById(R.id.tv_min);
                    TextView tv_max=(TextView)KeyboardFormView.findViewById(R.id.tv_max);
                    // Same digit check as the torque keypad: input without any digit closes the
                    // dialog with no change.
                    Boolean chk=!tv_number.getText().toString().replaceAll("[\\D]","").equals("");
                    if(chk){
                        // With 0.001..10: "0" has a digit but 0.001 > 0, so it is rejected; "0.5"
                        // and "10" pass, while "10.5" fails the max check.
                        chk=!(Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString()));
                        chk=chk&&!(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString()));
                        if(chk) {
                            // The label must hold the new text before saveTimePrecision, which
                            // reads tv_detection_time back.
                            InputField.setText(tv_number.getText().toString());
                            saveTimePrecision();
                            dialog.cancel();
                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        dialog.cancel();
                    }
                }
            });
            dialog.show();
            /*取得解析度，調整鍵盤大小*/
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams params=new WindowManager.LayoutParams();
            params.width=(int)(width*0.9f);
            params.height=(int)(height*0.9f);
            dialog.getWindow().setAttributes(params);
            /*初始值*/
            TextView tv_min=(TextView)KeyboardFormView.findViewById(R.id.tv_min);
            // These texts set the accepted time range that the enter handler parses.
            tv_min.setText("0.001");
            TextView tv_max=(TextView)KeyboardFormView.findViewById(R.id.tv_max);
            tv_max.setText("10");
            TextView tv_number=(TextView)KeyboardFormView.findViewById(R.id.tv_number);

            // With method set to "Float" the else branch runs, so only the input is cleared.
            if (method=="Integer") {
                tv_number.setText("");
                btn_dot.setEnabled(false);
            } else {
                tv_number.setText("");
            }
            tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
        }

    /*脈衝數條件*/
    public void pulse_number_action(View view){
        String method ="Float";
        // Points InputField at the pulse number label before the dialog is built.
        InputField = (TextView)findViewById(R.id.tv_detection_pulse_number);
        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView( KeyboardFormView );
        final AlertDialog dialog = builder.create();
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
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
            public void onClick(View v) {
                TextView tv_number=(TextView)KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min=(TextView)KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max=(TextView)KeyboardFormView.findViewById(R.id.tv_max);
                Boolean chk=!tv_number.getText().toString().replaceAll("[\\D]","").equals("");
                if(chk){
                    // With 2..20: "1" fails the min check, "2" and "20" pass, and "21" fails the
                    // max check.
                    chk=!(Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString()));
                    chk=chk&&!(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString()));
                    if(chk) {
                        // The label is written before savePulseNumber, which saves the text of
                        // tv_detection_pulse_number.
                        InputField.setText(tv_number.getText().toString());
                        savePulseNumber();
                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        /*取得解析度，調整鍵盤大小*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        params.width=(int)(width*0.9f);
        params.height=(int)(height*0.9f);
        dialog.getWindow().setAttributes(params);
        /*初始值*/
        TextView tv_min=(TextView)KeyboardFormView.findViewById(R.id.tv_min);
        // These two texts set the accepted pulse range.
        tv_min.setText("2");
        TextView tv_max=(TextView)KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("20");
        TextView tv_number=(TextView)KeyboardFormView.findViewById(R.id.tv_number);

        if (method=="Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }
    /*工作站*/
        public void work_station_action(View view){
            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueSettingActivity.this);
            WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
            // Captured so the entry box can be prefilled with the current work station after the
            // dialog is shown.
            final TextView work_station_id=(TextView)findViewById(R.id.tv_work_station);
            builder.setView( WorkStationFormView );
            final AlertDialog dialog = builder.create();
            Button btn_cancel = (Button) WorkStationFormView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes the dialog without saving.
                    dialog.cancel();
                }
            });
            Button btn_clear = (Button) WorkStationFormView.findViewById(R.id.btn_clear);
            btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView et_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                    // Clear only empties the entry box; the dialog stays open and nothing is
                    // saved.
                    et_work_station.setText("");
                }
            });
            Button btn_confirm = (Button) WorkStationFormView.findViewById(R.id.btn_confirm);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView et_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView work_station_id=(TextView)findViewById(R.id.tv_work_station);
                    GlobalVariable global=(GlobalVariable)getApplicationContext();
                    String barcode=et_work_station.getText().toString();
                    // An empty entry does nothing, and the dialog stays open.
                    if(!barcode.equals("")){
                        // With the global barcode lock on, the text must start with "[" and its
                        // first "]" must be the last character. For example, "[WS01]" is saved as
                        // "WS01", while "WS01" is ignored and the dialog stays open.
                        if(global.BarcodeLock()){
                            if((barcode.indexOf("[")!=-1)&&(barcode.indexOf("]")!=-1)&&(barcode.indexOf("[")==0)&&(barcode.indexOf("]")==(barcode.length()-1))){
                                // Every bracket in the text is removed, not just the two ends;
                                // "[A[B]" passes the check and is stored as "AB".
                                work_station_id.setText(barcode.replace("[","").replace("]",""));
                                saveWorkStation();
                                dialog.cancel();
                            }
                        }else{
                            // Without the lock, the text is stored exactly as entered.
                            work_station_id.setText(barcode);
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                }
            });
            TextView et_work_station=(TextView)WorkStationFormView.findViewById(R.id.et_work_station);
            // Handles a hardware Enter in the entry box with the same rules as the confirm button.
            et_work_station.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int cade, KeyEvent event) {
                    // Only the key-down of Enter is acted on, so the matching key-up does not run
                    // the check a second time.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (cade == KeyEvent.KEYCODE_ENTER)){
                        TextView et_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                        TextView work_station_id=(TextView)findViewById(R.id.tv_work_station);
                        GlobalVariable global=(GlobalVariable)getApplicationContext();
                        String barcode=et_work_station.getText().toString();
                        if(!barcode.equals("")){
                            if(global.BarcodeLock()){
                                if((barcode.indexOf("[")!=-1)&&(barcode.indexOf("]")!=-1)&&(barcode.indexOf("[")==0)&&(barcode.indexOf("]")==(barcode.length()-1))){
                                    work_station_id.setText(barcode.replace("[","").replace("]",""));
                                    saveWorkStation();
                                    dialog.cancel();
                                }
                            }else{
                                work_station_id.setText(barcode);
                                saveWorkStation();
                                dialog.cancel();
                            }
                        }
                        // Any Enter key-down is reported as handled, even when the code is
                        // rejected, so Enter never falls through to the entry box's default
                        // handling.
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
            /*取得解析度*/
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams params=new WindowManager.LayoutParams();
            // This dialog uses 40% of the screen width and 30% of its height, smaller than the
            // keypads.
            params.width=(int)(width*0.4f);
            params.height=(int)(height*0.3f);
            dialog.getWindow().setAttributes(params);
            // The entry box is prefilled with the current work station after showing, so Confirm
            // with no edits saves the same value again.
            et_work_station.setText(work_station_id.getText().toString());
        }
    /*感知器*/
        public void sensor_action(View view){
            dbSensor = new DBSensorHelper(this);
            // The select buttons write into InputField, so it is pointed at the sensor label
            // before any row is built.
            InputField = (TextView)findViewById(R.id.tv_sensor);
            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueSettingActivity.this);
            SensorFormView = getLayoutInflater().inflate(R.layout.sensor, null);
            builder.setView(SensorFormView);
            final AlertDialog dialog = builder.create();
            // The list table comes from the sensor layout, whose header row already holds
            // tv_ability; the data rows are appended under it, and all columns stretch to share
            // the width.
            final TableLayout list = (TableLayout) SensorFormView.findViewById(R.id.list);
            list.setStretchAllColumns(true);
            //設定水平擴展
            TableLayout.LayoutParams Match = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT);
            // One layout-params object is shared by every cell in every row, giving each cell a
            // 1-pixel margin on all sides.
            final TableRow.LayoutParams Row_CellRow = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            Row_CellRow.setMargins(1, 1, 1, 1);
            dbUnit=new DBUnitHelper(this);
            Cursor cursor_unit=dbUnit.getDataByID(1);
            cursor_unit.moveToFirst();
            // The "#" pattern prints no fraction digits, so a converted range like 12.7 shows as a
            // whole number.
            final DecimalFormat df = new DecimalFormat("#");
            TextView tv_ability = (TextView) list.findViewById(R.id.tv_ability);
            // The ability header gets the unit name from the unit table's row 1 appended in
            // parentheses.
            tv_ability.setText(getResources().getString(R.string.ability) + "(" + cursor_unit.getString(cursor_unit.getColumnIndex("torque_unit")) + ")");
            try {
                // Only sensors whose model column is not an empty string are listed.
                Cursor cursor = dbSensor.getDataBySQL("model !=''");
                cursor.moveToFirst();

                // With no matching sensors, a toast is shown and the method returns before
                // dialog.show(), so no picker appears.
                if(cursor.getCount()==0){
                    Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                    cursor.close();
                    return;
                }
                while (!cursor.isAfterLast()) {
                    dbModel = new DBModelHelper(this);
                    /*取得感知器對應型號名稱*/
                    Cursor cursor_model = dbModel.getDataBySQL("model_id=" + cursor.getString(cursor.getColumnIndex("model")));
                    cursor_model.moveToFirst();
                    TextView tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);
                    TableRow CellRow = new TableRow(getApplicationContext());
                    CellRow.setLayoutParams(Match);
                    CellRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    // ID and ModelName are final so the row's select listener can use them after
                    // the loop moves on.
                    final String ID = cursor.getString(cursor.getColumnIndex("id"));
                    final String ModelName = cursor_model.getString(cursor_model.getColumnIndex("name"));
                    TextView CellName1 = new TextView(getApplicationContext());
                    CellName1.setText(cursor.getString(cursor.getColumnIndex("id")));
                    CellName1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    CellName1.setBackgroundResource(R.color.colorBackground);
                    CellName1.setGravity(Gravity.CENTER);
                    CellName1.setPadding(5, 5, 5, 5);
                    CellName1.setLayoutParams(Row_CellRow);
                    TextView CellName2 = new TextView(getApplicationContext());
                    // Cell IDs are the sensor ID plus fixed offsets of 40, 50 or 60; the ID column
                    // itself gets none.
                    CellName2.setId(Integer.parseInt(ID) + 50);
                    CellName2.setText(cursor.getString(cursor.getColumnIndex("channel")));
                    CellName2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    CellName2.setBackgroundResource(R.color.colorBackground);
                    CellName2.setGravity(Gravity.CENTER);
                    CellName2.setPadding(5, 5, 5, 5);
                    CellName2.setLayoutParams(Row_CellRow);
                    TextView CellName3 = new TextView(getApplicationContext());
                    CellName3.setId(Integer.parseInt(ID) + 40);
                    CellName3.setText(cursor_model.getString(cursor_model.getColumnIndex("name")) + "-" + cursor.getString(cursor.getColumnIndex("ability")));
                    cursor_model.close();
                    CellName3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    CellName3.setBackgroundResource(R.color.colorBackground);
                    CellName3.setGravity(Gravity.CENTER);
                    CellName3.setPadding(5, 5, 5, 5);
                    CellName3.setLayoutParams(Row_CellRow);
                    TextView CellName4 = new TextView(getApplicationContext());
                    CellName4.setId(Integer.parseInt(ID) + 50);
                    CellName4.setText(cursor.getString(cursor.getColumnIndex("serial")));
                    CellName4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    CellName4.setBackgroundResource(R.color.colorBackground);
                    CellName4.setGravity(Gravity.CENTER);
                    CellName4.setPadding(5, 5, 5, 5);
                    CellName4.setLayoutParams(Row_CellRow);
                    TextView CellName5 = new TextView(getApplicationContext());
                    CellName5.setId(Integer.parseInt(ID) + 60);
                    // The range runs from a tenth of the stored ability to the full ability, both
                    // in Nm, with integer division for the low end. Ability "55" gives "5" and
                    // "55"; each is converted from Nm to Unit and printed without decimals.
                    CellName5.setText(df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability"))) / 10))))
                            + " ~ " + df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability"))))))));
                    CellName5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    CellName5.setBackgroundResource(R.color.colorBackground);
                    CellName5.setGravity(Gravity.CENTER);
                    CellName5.setPadding(5, 5, 5, 5);
                    CellName5.setLayoutParams(Row_CellRow);
                    Button CellName6 = new Button(getApplicationContext());
                    CellName6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A sensor whose model name is exactly "TTA" is not selected. Only the
                            // warning dialog opens, and the picker stays open.
                            if (ModelName.equals("TTA")) {
                                sensor_warning();
                            } else {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering)+": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                                // Any other sensor's ID is written into InputField (the sensor
                                // label) before saveSensor reads it back, and then the picker
                                // closes.
                                InputField.setText(ID);
                                saveSensor();
                                dialog.cancel();
                            }

                        }
                    });
                    CellName6.setText(getResources().getString(R.string.select));
                    CellName6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    CellName6.setTextColor(getColor(R.color.colorWhite));
                    CellName6.setBackgroundResource(R.color.colorButton);
                    CellName6.setGravity(Gravity.CENTER);
                    CellName6.setPadding(5, 5, 5, 5);
                    CellName6.setLayoutParams(Row_CellRow);
                    //將文字框加入到表格列
                    CellRow.addView(CellName1);
                    CellRow.addView(CellName2);
                    CellRow.addView(CellName3);
                    CellRow.addView(CellName4);
                    CellRow.addView(CellName5);
                    CellRow.addView(CellName6);
                    //將表格列加入到表格
                    list.addView(CellRow);
                    //下一筆資料
                    cursor.moveToNext();
                }
                cursor.close();

            } catch (Exception e) {
                Log.e("log_tag", e.toString());
            }
            dialog.show();
            /*取得解析度，調整視窗大小*/
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The picker uses 90% of each screen dimension, like the keypads.
            params.width = (int) (width * 0.9f);
            params.height = (int) (height * 0.9f);
            dialog.getWindow().setAttributes(params);
        }
    /*感知器警告*/
        public void sensor_warning(){
            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueSettingActivity.this);
            // Reusing SensorFormView replaces the picker's view in that field; the picker's
            // listeners do not read it, so the open picker is unaffected.
            SensorFormView = getLayoutInflater().inflate(R.layout.sensor_warning, null);
            builder.setView(SensorFormView);
            final AlertDialog dialog = builder.create();
            dialog.show();
            /*取得解析度，調整視窗大小*/
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = (int) (width * 0.6f);
            params.height = (int) (height * 0.6f);
            dialog.getWindow().setAttributes(params);
            return;
        }
    /*修改鎖緊條件，正負差異*/
        public void switch_condition2(View view){
            TextView txt_condition2=(TextView)findViewById(R.id.txt_condition2);
            String status=txt_condition2.getText().toString();
            if(status.equals("+/-")){
                txt_condition2.setText("+");
            }
            if(status.equals("+")){
                txt_condition2.setText("+/-");
            }
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            dbDynamicTorque.update_field(1,"condition",txt_condition2.getText().toString());
        }
    /*修改型式*/
        public void switch_condition3(View view){
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            Cursor cursor=dbDynamicTorque.getDataByID(1);
            cursor.moveToFirst();
            TextView condition3=(TextView)findViewById(R.id.txt_condition3);
            // All four checks compare against the type in the cursor row fetched at the start, so
            // a stored "Hydraulic" only becomes "Impact" on this tap and not Clutch as well.
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Hydraulic")){
                condition3.setText(getResources().getString(R.string.impact));
                dbDynamicTorque.update_field(1,"type","Impact");
            }
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Impact")){
                condition3.setText(getResources().getString(R.string.clutch));
                dbDynamicTorque.update_field(1,"type","Clutch");
            }
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Clutch")){
                condition3.setText(getResources().getString(R.string.static_mode));
                dbDynamicTorque.update_field(1,"type","Static");
            }
            if(cursor.getString(cursor.getColumnIndex("type")).equals("Static")){
                condition3.setText(getResources().getString(R.string.oil_pulse));
                dbDynamicTorque.update_field(1,"type","Hydraulic");
            }
            cursor.close();
        }
    /*時間條件啟用*/
        public void switch_condition4(View view){
            TextView time_condition_view=(TextView)findViewById(R.id.tv_condition4);
            if(time_condition.equals("<")){
                time_condition_view.setText(getResources().getString(R.string.off));
                time_condition="Off";
            }else{
                time_condition_view.setText("<");
                time_condition="<";
            }
            // This uses the dbDynamicTorque helper assigned in onCreate, or by a later save
            // method, rather than creating a new one.
            dbDynamicTorque.update_field(1,"time_condition",time_condition);
        }
    /*脈衝數條件啟用*/
        public void switch_condition6(View view){
            TextView time_condition_view=(TextView)findViewById(R.id.tv_condition6);
            if(pulse_number_condition.equals("<")){
                time_condition_view.setText(getResources().getString(R.string.off));
                pulse_number_condition="Off";
            }else{
                time_condition_view.setText("<");
                pulse_number_condition="<";
            }
            // Writes the new raw value so onCreate shows the same state on the next visit.
            dbDynamicTorque.update_field(1,"pulse_number_condition",pulse_number_condition);
        }
    /*儲存*/
        public void savePrecision(){
            TextView tq_set=(TextView)findViewById(R.id.tv_torque_set);
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            dbDynamicTorque.update_field(1,"precision",tq_set.getText().toString());
        }
        /**
         * Saves the sensor ID shown in tv_sensor, set by a select button in the picker.
         */
        public void saveSensor(){
            TextView sensor=(TextView)findViewById(R.id.tv_sensor);
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            dbDynamicTorque.update_field(1,"sensor",sensor.getText().toString());
        }
        /**
         * Writes "On" or "Off" from the switch's state. onCreate checks for exactly "Off", so
         * either string restores the switch correctly.
         */
        public void saveStatus(){
            dbDynamicTorqueCorrection=new DBDynamicTorqueCorrectionHelper(this);
            if(sw_correction_value_use_status.isChecked()){
                dbDynamicTorqueCorrection.update_field(1,"correction_status","On");
            }else{
                dbDynamicTorqueCorrection.update_field(1,"correction_status","Off");
            }
        }
        /**
         * Saves the detection time text from tv_detection_time into the time_precision column.
         */
        public void saveTimePrecision(){
            TextView tq_set=(TextView)findViewById(R.id.tv_detection_time);
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            dbDynamicTorque.update_field(1,"time_precision",tq_set.getText().toString());
        }
        /**
         * Saves the detection pulse count into pulse_number_precision.
         */
        public void savePulseNumber(){
            TextView tq_set=(TextView)findViewById(R.id.tv_detection_pulse_number);
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            dbDynamicTorque.update_field(1,"pulse_number_precision",tq_set.getText().toString());
        }
        /**
         * Saves the work station label's text, which is already stripped of brackets when the
         * barcode lock is on.
         */
        public void saveWorkStation(){
            TextView tq_set=(TextView)findViewById(R.id.tv_work_station);
            dbDynamicTorque=new DBDynamicTorqueHelper(this);
            dbDynamicTorque.update_field(1,"work_station",tq_set.getText().toString());
        }
    /**
     * Recolours a menu item by wrapping its whole title in a foreground colour span. The colour
     * resource is resolved through ContextCompat against this activity.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueStatisticsActivity.class);
            startActivity(intent);
            /* finish() 會清除目前的Activity */
            finish();
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueWorkRecordActivity.class);
            startActivity(intent);
            /* finish() 會清除目前的Activity */
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {

    }
}
