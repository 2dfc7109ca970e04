/*
 * Lets the user edit the torque-test settings that live in row 1 of the torque test table: sensor,
 * tolerance condition, precision and work station. onCreate sends the user to MainActivity when no
 * user ID is set. Otherwise it sets up the drawer and action bar, reads the torque unit from row 1
 * of the unit table and fills the screen from the torque test row. The public handlers that take a
 * View open dialogs. A dialog writes its result into an on-screen TextView, and a save method then
 * reads that TextView back and updates one column of row 1, so the screen must be updated before
 * the save.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Also acts as the drawer's item listener, so onNavigationItemSelected handles the side-menu taps
 * registered in onCreate.
 */
public class TorqueTestSettingActivity  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    private DBModelHelper dbModel;
    private DBTorqueTestHelper dbTorqueTest;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    /**
     * Links the drawer to the action bar's home button; onOptionsItemSelected offers every menu
     * tap to it first.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Each holds the content view of the most recently inflated dialog of its kind; the dialog's
     * button listeners find their child views through these fields rather than through a local.
     */
    View KeyboardFormView, SensorFormView, WorkStationFormView;
    /**
     * Loaded in onCreate from the unit table; sensor_action converts sensor capacities from Nm
     * into this unit, so it must be filled before a sensor dialog opens.
     */
    private String Unit =""; //單位
    /**
     * The screen TextView that the open dialog writes its accepted value into;
     * torque_precision_action and sensor_action set it before building their dialog.
     */
    TextView InputField = null;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Casting the application context requires the app's Application class to be
        // GlobalVariable. An empty user ID means nobody is logged in, so the screen hands off to
        // MainActivity, finishes, and returns before any layout or database work happens.
        if(( (GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_torque_test_setting);

        mDrawerLayout=findViewById(R.id.drawer);
        // syncState is called after adding the listener so the drawer indicator matches whether
        // the drawer starts open or closed.
        mToggle=new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first mask turns on the custom view and the up arrow, and the second mask limits the
        // change to those four flags, which also switches off the title and home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM); //啟用自定義View及返回鍵，隱藏標題與首頁圖示
        getSupportActionBar().setCustomView(R.layout.common_actionbar); //自定義顯示資訊

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this); //註冊側邊欄監聽事件

        //取得自定義View的內容，設定功能按鈕事件
        View view = getSupportActionBar().getCustomView();
        TextView title = view.findViewById(R.id.action_bar_title);

        title.setText(getResources().getString(R.string.torque_test) + " - " + getResources().getString(R.string.setting));

        // Colours the second drawer entry blue to show which screen is current.
        setTextColorForMenuItem(navigationView.getMenu().getItem(1),R.color.colorBlue);

        // A long press opens MenuActivity and a short tap opens TorqueTestActivity; neither
        // finishes this screen, so it stays underneath.
        ImageButton home = view.findViewById(R.id.ib_home);
        //長按回到主選單
        home.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Intent intent =new Intent();
                        intent.setClass(getApplicationContext(), MenuActivity.class);
                        startActivity(intent);

                        return true;
                    }
                }
        );

        //點擊回到扭力測試頁面
        home.setOnClickListener(
                new ImageButton.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent();
                        intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                        startActivity(intent);
                    }
                }
        );

        dbUnit=new DBUnitHelper(this);
        // Row 1 must exist, because the cursor position is not checked before getString reads the
        // torque_unit column.
        Cursor unitResult = dbUnit.getDataByID(1);
        unitResult.moveToFirst();

        Unit = unitResult.getString(unitResult.getColumnIndex("torque_unit")); //抓單位文字
        unitResult.close();
        TextView temp = findViewById(R.id.txt_condition1); //show單位文字
        temp.setText(Unit);

        dbTorqueTest=new DBTorqueTestHelper(this);
        // All settings are kept in the single row with id 1, and every save method in this class
        // updates that same row.
        Cursor testResult=dbTorqueTest.getDataByID(1);
        testResult.moveToFirst();

        TextView Sensor     = findViewById(R.id.tv_sensor);
        TextView Condition2 = findViewById(R.id.txt_condition2);
        TextView precision  = findViewById(R.id.tv_torque_set);
        TextView WorkStation= findViewById(R.id.tv_work_station);

        // Each database column is shown in its own TextView; the save methods later read these
        // same views back, so they act as the working copy of the settings.
        Sensor.setText(testResult.getString(testResult.getColumnIndex("sensor")));
        Condition2.setText(testResult.getString(testResult.getColumnIndex("condition")));
        precision.setText(testResult.getString(testResult.getColumnIndex("precision")));
        WorkStation .setText(testResult.getString(testResult.getColumnIndex("work_station")));
        testResult.close();


    }

    /*
        func 扭力精度,按下後出現鍵盤,between 1~30
   */
    public void torque_precision_action (View v) {
        InputField = findViewById(R.id.tv_torque_set);
        AlertDialog.Builder builder = new AlertDialog.Builder(TorqueTestSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();
        Button btn_1    = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2    = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        Button btn_3    = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        Button btn_4    = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        Button btn_5    = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        Button btn_6    = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        Button btn_7    = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        Button btn_8    = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9    = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0    = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        // This key is wired up, but it is disabled once the dialog is shown, so precision entries
        // contain digits only.
        Button btn_dot    = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        //清除資料
        Button btn_c    = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Clear empties the entry and tints it semi-transparent red, unlike the blue tint
                // set when the dialog opens.
                TextView number = KeyboardFormView.findViewById(R.id.tv_number);
                number.setBackgroundColor(Color.argb(100,255,0,0));
                number.setText("");
            }
        });

        //離開
        Button btn_esc    = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Cancel closes the dialog without touching InputField or the database.
                dialog.cancel();
            }
        });
        //輸入完成
        Button btn_enter    = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                TextView number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView Max = KeyboardFormView.findViewById(R.id.tv_max);
                // Stripping every non-digit and comparing with "" treats an entry with no digits,
                // such as an empty field, as "no change". The dialog then just closes and nothing
                // is saved.
                if(!number.getText().toString().replaceAll("[\\D]","").equals("")) { //不是空值
                    // Compares the entry with the limits shown in tv_min and tv_max, which are set
                    // to 1 and 30 below. For example, "25" passes because 1 <= 25 <= 30, while
                    // "31" fails and shows the out-of-range toast with the dialog left open.
                    if(Float.parseFloat(Min.getText().toString())<=Float.parseFloat(number.getText().toString()) && Float.parseFloat(Max.getText().toString())>=Float.parseFloat(number.getText().toString())) {
                        // The screen field is written before saveTorquePrecision because that
                        // method reads tv_torque_set back instead of taking the value as a
                        // parameter.
                        InputField.setText(number.getText().toString());
                        saveTorquePrecision();

                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range),android.widget.Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel();
                }
            }
        });

        // The size is applied after show() and is taken from the full display. On a 1280 x 800
        // screen, for example, the dialog becomes 1152 x 720.
        dialog.show();
        //設定dialog之高與寬
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(width * 0.9f); // 原寬的90%
        params.height = (int)(height * 0.9f); // 原高的90%
        dialog.getWindow().setAttributes(params);

        TextView MinValue = KeyboardFormView.findViewById(R.id.tv_min); //條件文字
        TextView MaxValue = KeyboardFormView.findViewById(R.id.tv_max); //條件文字

        // These texts are the limits the Enter handler parses, so changing the allowed range only
        // needs these two strings.
        MinValue.setText("1");
        MaxValue.setText("30");

        TextView number = KeyboardFormView.findViewById(R.id.tv_number); //輸入欄位
        // Starts each dialog with an empty, blue-tinted entry, whatever was typed the last time.
        number.setText("");
        btn_dot.setEnabled(false);
        number.setBackgroundColor(Color.argb(100,0,0,255));

    }

    /**
     * Shows every sensor with a non-empty model in a table inside a dialog. Each row shows id,
     * channel, model name plus ability, serial and capacity range, with a select button that
     * stores that sensor's id as the chosen sensor.
     */
    public void sensor_action(View v) {
        dbSensor=new DBSensorHelper(this);
        InputField = findViewById(R.id.tv_sensor);
        AlertDialog.Builder builder = new AlertDialog.Builder(TorqueTestSettingActivity.this);
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor, null);
        builder.setView(SensorFormView);
        final AlertDialog dialog = builder.create();

        TableLayout StatisticsList = SensorFormView.findViewById(R.id.list);
        StatisticsList.setStretchAllColumns(true);
        TableLayout.LayoutParams layoutTable = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams layoutHead= new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT);
        layoutHead.setMargins(1,1,1,1);

        dbUnit=new DBUnitHelper(this);
        Cursor unitResult = dbUnit.getDataByID(1);
        unitResult.moveToFirst();

        // The "#" pattern prints whole numbers only, so a converted capacity of 12.6 is shown as
        // 13.
        DecimalFormat df = new DecimalFormat("#");
        TextView ability  = StatisticsList.findViewById(R.id.tv_ability); //能力值標題
        // The capacity column header shows the current torque unit, read again from unit row 1
        // here.
        ability.setText(getResources().getString(R.string.ability) + "(" +  unitResult.getString(unitResult.getColumnIndex("torque_unit")) + ")");
        unitResult.close();

        Cursor sensorResult = null;
        try {
            // Condition passed to DBSensorHelper.getDataBySQL so that only sensors whose model
            // column is non-empty are listed.
            String sql="model !=''";
            sensorResult=dbSensor.getDataBySQL(sql);
            sensorResult.moveToFirst();

            // With no sensors a toast is shown and the method returns before dialog.show(), so no
            // dialog appears; the finally block still closes the cursor.
            if(sensorResult.getCount() ==0) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available),Toast.LENGTH_SHORT).show();
                return;
            } else {
                //取得model資料
                dbModel=new DBModelHelper(this);
                while (sensorResult.isAfterLast() == false) {
                    // Looks up the model row whose model_id equals this sensor's model value; its
                    // name column becomes the first part of the spec text.
                    Cursor modelResult=dbModel.getDataBySQL("model_id=" + sensorResult.getString(sensorResult.getColumnIndex("model")));
                    modelResult.moveToFirst();

                    TextView test=findViewById(R.id.tv_SensorModel);
                    TableRow tableRow = new TableRow(getApplicationContext());
                    tableRow.setLayoutParams(layoutTable);
                    tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    //編號
                    String ID = sensorResult.getString(sensorResult.getColumnIndex("id"));
                    TextView textView = new TextView(getApplicationContext());
                    textView.setText(sensorResult.getString(sensorResult.getColumnIndex("id")));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setBackgroundResource(R.color.colorBackground);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(5,5,5,5);
                    textView.setLayoutParams(layoutHead);

                    //頻道
                    TextView channel = new TextView(getApplicationContext());
                    channel.setId(Integer.parseInt(ID) + 50);
                    channel.setText(sensorResult.getString(sensorResult.getColumnIndex("channel")));
                    channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    channel.setBackgroundResource(R.color.colorBackground);
                    channel.setGravity(Gravity.CENTER);
                    channel.setPadding(5,5,5,5);
                    channel.setLayoutParams(layoutHead);

                    //規格
                    TextView model = new TextView(getApplicationContext());
                    // View ids are made from the sensor id plus a fixed offset, so for sensor 3
                    // this cell gets id 43.
                    model.setId(Integer.parseInt(ID) + 40);
                    model.setText(modelResult.getString(modelResult.getColumnIndex("name")) + "-"  + sensorResult.getString(sensorResult.getColumnIndex("ability")));
                    modelResult.close();
                    model.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    model.setBackgroundResource(R.color.colorBackground);
                    model.setGravity(Gravity.CENTER);
                    model.setPadding(5,5,5,5);
                    model.setLayoutParams(layoutHead);

                    //序號
                    TextView serial = new TextView(getApplicationContext());
                    serial.setId(Integer.parseInt(ID) + 50);
                    serial.setText(sensorResult.getString(sensorResult.getColumnIndex("serial")));
                    serial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    serial.setBackgroundResource(R.color.colorBackground);
                    serial.setGravity(Gravity.CENTER);
                    serial.setPadding(5,5,5,5);
                    serial.setLayoutParams(layoutHead);

                    //能力值
                    TextView ability_value = new TextView(getApplicationContext());
                    ability_value.setId(Integer.parseInt(ID) + 60);

                    // The lower end of the range is the ability divided by 10 with integer
                    // division, and the upper end is the ability itself. Both go through
                    // UnitConversion.Conversion from Nm to Unit and are then rounded by df. For
                    // ability 55 the inputs are 5 (the .5 is dropped) and 55.
                    String scaling = df.format(Double.parseDouble(UnitConversion.Conversion("Nm",Unit, Integer.toString(Integer.parseInt(sensorResult.getString(sensorResult.getColumnIndex("ability")))/10))));

                    scaling  += " ~ " + df.format(Double.parseDouble(UnitConversion.Conversion("Nm",Unit, Integer.toString(Integer.parseInt(sensorResult.getString(sensorResult.getColumnIndex("ability")))))));

                    ability_value.setText(scaling);
                    ability_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ability_value.setBackgroundResource(R.color.colorBackground);
                    ability_value.setGravity(Gravity.CENTER);
                    ability_value.setPadding(5,5,5,5);
                    ability_value.setLayoutParams(layoutHead);

                    //select 選按鈕
                    Button select = new Button(getApplicationContext());
                    select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirms the choice with a toast and writes the id into InputField
                            // before saveSensor, since saveSensor reads tv_sensor back from the
                            // screen.
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected),Toast.LENGTH_SHORT).show();
                            InputField.setText(ID) ;
                            saveSensor();
                            dialog.cancel();
                        }
                    });
                    select.setText(getResources().getString(R.string.select));
                    select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    select.setTextColor(getColor(R.color.colorWhite)); //顏色
                    select.setBackgroundResource(R.color.colorButton);

                    select.setGravity(Gravity.CENTER);
                    select.setPadding(5,5,5,5);
                    select.setLayoutParams(layoutHead);

                    tableRow.addView(textView); //編號
                    tableRow.addView(channel);  //頻道
                    tableRow.addView(model);    //規格
                    tableRow.addView(serial);   //序號
                    tableRow.addView(ability_value); //能力值
                    tableRow.addView(select);   //按鈕

                    StatisticsList.addView(tableRow);

                    sensorResult.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        } finally {
            if (sensorResult != null) sensorResult.close();
        }

        // The sensor dialog uses the same 90% sizing as the keypad dialog.
        dialog.show();
        //設定dialog之高與寬
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(width * 0.9f); // 原寬的90%
        params.height = (int)(height * 0.9f); // 原高的90%
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Toggles the tolerance condition between "+/-" and "+". The second test checks the original
     * text in cond, not the updated view, so one tap flips the value only once. Any other text is
     * left as is but is still written to the condition column of row 1.
     */
    public void switch_condition2(View v) {
        TextView Condition = findViewById(R.id.txt_condition2); //條件文字
        String cond = Condition.getText().toString();
        if(cond.equals("+/-"))
            Condition.setText("+");
        if(cond.equals("+"))
            Condition.setText("+/-");

        dbTorqueTest=new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1,"condition",Condition.getText().toString());

    }

    /**
     * Opens a text-entry dialog for the work station, pre-filled with the current value, and saves
     * only when the entry passes the barcode-lock rule.
     */
    public void work_station_action(View v) {
        AlertDialog.Builder     builder     = new AlertDialog.Builder(TorqueTestSettingActivity.this);
        WorkStationFormView     = getLayoutInflater().inflate(R.layout.work_station, null);
        // Read after show() to pre-fill the entry field with the value currently on screen.
        TextView WorkStationDB  = findViewById(R.id.tv_work_station);

        builder.setView(WorkStationFormView);
        final AlertDialog dialog = builder.create();
        //離開
        Button btn_esc    = WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.cancel();
            }
        });
        //清空
        Button btn_clear    = WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Clear empties only the dialog's entry; the saved work station is unchanged until
                // Confirm or Enter accepts a value.
                TextView work_station  = WorkStationFormView.findViewById(R.id.et_work_station);
                work_station.setText("");
            }
        });
        //確認
        Button btn_confirm    = WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                TextView ModelField     = WorkStationFormView.findViewById(R.id.et_work_station);
                TextView WorkStation    = findViewById(R.id.tv_work_station);
                GlobalVariable GlobalBarcodeLock = (GlobalVariable)getApplicationContext();

                String ModelValue = ModelField.getText().toString() ;

                // An empty entry is ignored and the dialog stays open.
                if(!ModelValue.equals("")) {

                    // With the barcode lock on, a value is accepted only if it starts with "[" and
                    // ends with "]". Every bracket is then removed, so "[A12]" is saved as "A12",
                    // while "A12" is silently rejected and the dialog stays open. With the lock
                    // off, the text is saved exactly as entered.
                    if (GlobalBarcodeLock.BarcodeLock()) {
                        if (ModelValue.indexOf("[") != -1 && ModelValue.indexOf("]") != -1 && ModelValue.indexOf("[") == 0 && ModelValue.indexOf("]") == ModelValue.length() - 1) {
                            WorkStation.setText(ModelValue.replace("[", "").replace("]", ""));
                            saveWorkStation();
                            dialog.cancel();
                        }
                    } else {
                        WorkStation.setText(ModelValue);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });

        //按下enter後執行
        TextView ModelField = WorkStationFormView.findViewById(R.id.et_work_station);
        // Applies the same acceptance rules as Confirm when Enter is pressed in the entry field.
        // It reacts only to key-down, so one press saves once.
        ModelField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // 按下 Enter 鍵事件要執行的操作
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        TextView ModelField     = WorkStationFormView.findViewById(R.id.et_work_station);
                        TextView WorkStation    = findViewById(R.id.tv_work_station);
                        GlobalVariable GlobalBarcodeLock = (GlobalVariable)getApplicationContext();

                        String ModelValue = ModelField.getText().toString() ;
                        if(!ModelValue.equals("")) {

                            if (GlobalBarcodeLock.BarcodeLock()) {
                                if (ModelValue.indexOf("[") != -1 && ModelValue.indexOf("]") != -1 && ModelValue.indexOf("[") == 0 && ModelValue.indexOf("]") == ModelValue.length() - 1) {
                                    WorkStation.setText(ModelValue.replace("[", "").replace("]", ""));
                                    saveWorkStation();
                                    dialog.cancel();
                                }
                            } else {
                                WorkStation.setText(ModelValue);
                                saveWorkStation();
                                dialog.cancel();
                            }
                        }
                        // Enter is consumed even when the value is rejected. Other keys and key-up
                        // events return false so the field handles them normally.
                        return true;
                    }
                }
                return false;
            }
        });

        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This dialog is smaller than the others; on a 1280 x 800 screen it is 512 x 240.
        params.width = (int)(width * 0.4f); // 原寬的40%
        params.height = (int)(height * 0.3f); // 原高的30%
        dialog.getWindow().setAttributes(params);
        // Pre-filled after show(), from the screen's work station view captured at the start of
        // the method.
        ModelField.setText(WorkStationDB.getText().toString());

    }

    /**
     * Each save method opens a new helper and copies one screen TextView into one column of torque
     * test row 1, so the caller must update that TextView first.
     */
    public void saveTorquePrecision(){
        TextView Precision     = findViewById(R.id.tv_torque_set);

        dbTorqueTest=new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1,"precision",Precision.getText().toString());
    }

    public void saveSensor(){
        TextView Sensor     = findViewById(R.id.tv_sensor);

        dbTorqueTest=new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1,"sensor",Sensor.getText().toString());
    }

    public void saveWorkStation(){
        TextView WorkStation     = findViewById(R.id.tv_work_station);

        dbTorqueTest=new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1,"work_station",WorkStation.getText().toString());
    }

    /**
     * Colours the whole title of a drawer item by spanning from index 0 to its length; color is a
     * resource id resolved through ContextCompat.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,color)), 0, spanString.length(), 0);menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty so the back key does nothing; the user leaves this screen through the drawer or
     * the home button.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each of the three known items opens its screen and finishes this one; any other id does
        // nothing. Returning false tells NavigationView not to mark the tapped item as selected.
        int id = item.getItemId();
        Intent intent = new Intent();

        if (id == R.id.work) {
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.statistics) {
            intent.setClass(this, TorqueTestStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.work_record) {
            intent.setClass(this, TorqueTestWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
