/*
 * Settings screen for static torque work: it shows and edits the single static torque settings
 * record (id 1) and persists each change the moment it is made. onCreate checks login, reads the
 * torque unit from unit record 1 and fills the sensor, condition, precision and work-station
 * fields from the settings record. Three dialogs (a numeric keypad for precision, a sensor picker
 * table and a work-station entry box) write their result into the matching on-screen TextView,
 * then call a save method that copies that TextView's text into one column. The condition toggle
 * follows the same set-then-save pattern, and the drawer and home button move to the other static
 * torque screens.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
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

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

public class StaticTorqueSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer toggle that syncs the action bar home icon with the drawer; onOptionsItemSelected
     * needs it to open and close the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBModelHelper dbModel;
    private DBStaticTorqueHelper dbStaticTorque;
    private DBDoubleForceHelper dbDoubleForce;
    /**
     * Torque unit read once in onCreate from unit record 1; sensor_action later uses it as the
     * target unit when converting sensor ranges from Nm.
     */
    private String Unit = "";
    /**
     * Inflated dialog layouts, kept as fields so the anonymous click handlers can look up their
     * child views after the dialog opens.
     */
    View KeyboardFormView,SensorFormView,WorkStationFormView;
    /**
     * Target TextView of the currently open precision or sensor dialog, set when that dialog opens
     * and written by its confirm or select handler before the matching save method runs.
     */
    TextView InputField = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判斷是否登入，沒有的話跳回第1頁
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_static_torque_setting);
        //靜扭
        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the custom action bar view together with the up arrow, and turns off the default
        // title and home logo through the mask argument.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView view = findViewById(R.id.navigation_view);
        view.setNavigationItemSelectedListener(this);

        View view2 = getSupportActionBar().getCustomView();
        TextView home_title = view2.findViewById(R.id.action_bar_title);
        home_title.setText(getResources().getString(R.string.static_torque) +" - "+ getResources().getString(R.string.setting));
        //變更選單的顏色
        setTextColorForMenuItem(view.getMenu().getItem(1),R.color.colorBlue);

        //Home
        ImageButton ib_home = view2.findViewById(R.id.ib_home);
        // A long press on the home icon opens MenuActivity, and a short press opens
        // StaticTorqueActivity; this activity is not finished in either case.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext() , MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext() , StaticTorqueActivity.class);
                startActivity(intent);
            }
        });

        //扭力單位
        dbUnit = new DBUnitHelper(this);
        // Moves to the first row of unit record 1 and reads torque_unit; the read assumes that
        // record exists.
        Cursor cur_unit = dbUnit.getDataByID(1);
        cur_unit.moveToFirst();
        Unit = cur_unit.getString(cur_unit.getColumnIndex("torque_unit"));
        cur_unit.close();
        TextView txt_condition1 = findViewById(R.id.txt_condition1);
        txt_condition1.setText(Unit);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        // Fills the four editable fields from static torque record 1; the save methods below write
        // back to that same record.
        Cursor cur_static = dbStaticTorque.getDataByID(1);
        cur_static.moveToFirst();
        //感測器名稱
        TextView tv_sensor = findViewById(R.id.tv_sensor);
        tv_sensor.setText(cur_static.getString(cur_static.getColumnIndex("sensor")));
        //條件
        TextView txt_condition2 = findViewById(R.id.txt_condition2);
        txt_condition2.setText(cur_static.getString(cur_static.getColumnIndex("condition")));
        //精測度
        TextView tv_torque_set = findViewById(R.id.tv_torque_set);
        tv_torque_set.setText(cur_static.getString(cur_static.getColumnIndex("precision")));
        //工作站
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        tv_work_station.setText(cur_static.getString(cur_static.getColumnIndex("work_station")));
        cur_static.close();

    }

    //精測度鍵盤
    public void precision_action(View view){
        // Opens a numeric keypad dialog whose confirmed value is range-checked, shown in
        // tv_torque_set and saved as precision.
        InputField = findViewById(R.id.tv_torque_set);
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        build.setView(KeyboardFormView);
        final AlertDialog dialog = build.create();
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each digit key hands its character to GlobalMethod.InputFormat, which works on
                // the keypad view's own number field.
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
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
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
                // Clear empties the entry and tints its background red.
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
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
        //確定
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInrange = true;
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Stripping every non-digit tests for at least one digit; an empty entry or one
                // with only a dot just closes the dialog and saves nothing.
                if(!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    // Bounds come from tv_min and tv_max, set to 1 and 30 below, and both ends are
                    // inclusive: 0 or 31 shows the out-of-range toast and keeps the dialog open,
                    // while 1 or 30 is accepted.
                    if(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())){
                        isInrange = false;
                    }
                    if(Float.parseFloat(tv_max.getText().toString()) <Float.parseFloat(tv_number.getText().toString())){
                        isInrange = false;
                    }
                    if(isInrange) {
                        // The TextView must be set before savePrecision runs, because the save
                        // reads the value back from tv_torque_set.
                        InputField.setText(tv_number.getText().toString());
                        savePrecision();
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
        //長寬
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The dialog is sized to 90% of the display in both directions, e.g. a 1920x1200 display
        // gives a 1728x1080 dialog.
        int screenWidth = (int) (displaymetrics.widthPixels );
        int screenHeigh = (int) (displaymetrics.heightPixels );
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (screenWidth * (float)0.9) ;
        layoutParams.height = (int) (screenHeigh * (float)0.9);
        dialog.getWindow().setAttributes(layoutParams);
        //初始化資料
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // The range limits and the empty blue-tinted entry are set after show(); the enter handler
        // reads these limit views when it parses the bounds.
        tv_min.setText("1");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // The dot key is disabled when the keypad opens, so digit keys are the only input at that
        // point.
        btn_dot.setEnabled(false);
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));

    }

    //感測器
    public void sensor_action(View view){
        //新增資料庫
        dbSensor = new DBSensorHelper(this);
        TableLayout tableLayout;
        //取得文字欄位物件
        InputField = findViewById(R.id.tv_sensor);

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor, null);
        build.setView(SensorFormView);
        final AlertDialog dialog = build.create();
        //設定表格格式
        tableLayout = SensorFormView.findViewById(R.id.list);
        tableLayout.setStretchAllColumns(true);
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams lpRow = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRow.setMargins(1,1,1,1);

        dbUnit = new DBUnitHelper(this);
        Cursor cur_unit = dbUnit.getDataByID(1);
        cur_unit.moveToFirst();

        // The "#" pattern formats the converted range bounds with no decimal places.
        DecimalFormat decim_force = new DecimalFormat("#");

        TextView tv_ability = tableLayout.findViewById(R.id.tv_ability);
        // Column header reading the ability label followed by the current torque unit in
        // parentheses.
        tv_ability.setText(getResources().getString(R.string.ability) +"(" + cur_unit.getString(cur_unit.getColumnIndex("torque_unit")) + ")") ;
        cur_unit.close();


        //列出來感測器列表
        Cursor cur_sensor = null;
        Cursor cur_mdel = null;
        try{
            cur_sensor = dbSensor.getDataBySQL("model !=''");
            cur_sensor.moveToFirst();
            // With no matching sensors a toast is shown and the method returns before
            // dialog.show(); the finally block still closes the cursor.
            if(cur_sensor.getCount() == 0){
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                return;
            }
            while (!cur_sensor.isAfterLast()){
                dbModel = new DBModelHelper(this);
                // Looks up the sensor's model row by model_id so its name can be shown in the
                // model column.
                cur_mdel = dbModel.getDataBySQL("model_id="+ cur_sensor.getString(cur_sensor.getColumnIndex("model")));
                cur_mdel.moveToFirst();
                //感測器名稱
                TextView tv_name = findViewById(R.id.tv_SensorModel);
                //顯示列外框從列產生
                final TableRow tableRow = new TableRow(getApplicationContext());
                tableRow.setLayoutParams(lp);
                tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

                // Sensor id as text, captured for the select button's handler and used as the
                // value saved to the settings record.
                final String ID = cur_sensor.getString(cur_sensor.getColumnIndex("id"));

                //編號
                final TextView id = new TextView(getApplicationContext());
                id.setText(cur_sensor.getString(cur_sensor.getColumnIndex("id")));
                id.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                id.setBackgroundResource(R.color.colorBackground);
                id.setGravity(Gravity.CENTER);
                id.setPadding(5,5,5,5);
                id.setLayoutParams(lpRow);
                //頻道
                final TextView channel = new TextView(getApplicationContext());
                // View ids are derived by adding an offset to the numeric sensor id, so the id
                // column must hold an integer or parseInt throws.
                channel.setId( Integer.parseInt(ID) +50);
                channel.setText(cur_sensor.getString(cur_sensor.getColumnIndex("channel")));
                channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                channel.setBackgroundResource(R.color.colorBackground);
                channel.setGravity(Gravity.CENTER);
                channel.setPadding(5,5,5,5);
                channel.setLayoutParams(lpRow);
                //名稱
                final TextView model = new TextView(getApplicationContext());
                model.setId( Integer.parseInt(ID) + 40);
                // Model column text is the model name, a dash, then the raw ability value, e.g. a
                // model named X with ability 200 shows "X-200".
                model.setText(cur_mdel.getString(cur_mdel.getColumnIndex("name")) + "-" +cur_sensor.getString(cur_sensor.getColumnIndex("ability")));
                model.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                model.setBackgroundResource(R.color.colorBackground);
                model.setGravity(Gravity.CENTER);
                model.setPadding(5,5,5,5);
                model.setLayoutParams(lpRow);
                //序號
                final TextView serial = new TextView(getApplicationContext());
                serial.setId( Integer.parseInt(ID) +50);
                serial.setText(cur_sensor.getString(cur_sensor.getColumnIndex("serial")));
                serial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                serial.setBackgroundResource(R.color.colorBackground);
                serial.setGravity(Gravity.CENTER);
                serial.setPadding(5,5,5,5);
                serial.setLayoutParams(lpRow);
                //測量範圍
                final TextView ability = new TextView(getApplicationContext());
                ability.setId( Integer.parseInt(ID) +60);
                // Range column runs from a tenth of the ability up to the full ability, both taken
                // as Nm and converted to the current unit. Integer division drops the remainder,
                // e.g. ability 205 gives bounds 20 and 205 before conversion and formatting.
                ability.setText(
                                decim_force.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cur_sensor.getString(cur_sensor.getColumnIndex("ability"))) / 10 )))) +
                                " ~ " +
                                decim_force.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cur_sensor.getString(cur_sensor.getColumnIndex("ability"))) )))));
                ability.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ability.setBackgroundResource(R.color.colorBackground);
                ability.setGravity(Gravity.CENTER);
                ability.setPadding(5,5,5,5);
                ability.setLayoutParams(lpRow);
                //選擇button
                Button select = new Button(getApplicationContext());
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a row toasts the chosen id, writes it into InputField
                        // (tv_sensor), saves it, then closes the dialog.
                        Toast.makeText(getBaseContext(),
                                getResources().getString(R.string.numbering) +": "+ ID + " " + getResources().getString(R.string.sensor_selected)
                                , Toast.LENGTH_SHORT).show();
                        InputField.setText(ID);
                        saveSensor();
                        dialog.cancel();
                    }
                });
                select.setText(getResources().getString(R.string.select));
                select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                select.setTextColor(getColor(R.color.colorWhite));
                select.setBackgroundResource(R.color.colorButton);
                select.setGravity(Gravity.CENTER);
                select.setPadding(5,5,5,5);
                select.setLayoutParams(lpRow);

                // Cells are added in the column order id, channel, model, serial, range, select.
                tableRow.addView(id);
                tableRow.addView(channel);
                tableRow.addView(model);
                tableRow.addView(serial);
                tableRow.addView(ability);
                tableRow.addView(select);
                //將表格內容塞入列表內
                tableLayout.addView(tableRow);

                cur_mdel.close();
                // Each model cursor is closed inside the loop before moving to the next sensor;
                // the finally block also closes the last cursors if an exception stops the loop.
                cur_sensor.moveToNext();
            }
        } catch (Exception e) {
            // Any exception while building rows is only logged, and the dialog then opens with
            // whatever rows were added before it.
            Log.e("log_tag", e.toString());
        } finally {
            if (cur_mdel != null) cur_mdel.close();
            if (cur_sensor != null) cur_sensor.close();
        }


        dialog.show();
        //長寬
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = (int) (displaymetrics.widthPixels );
        int screenHeigh = (int) (displaymetrics.heightPixels );
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (screenWidth * (float)0.9) ;
        layoutParams.height = (int) (screenHeigh * (float)0.9);
        dialog.getWindow().setAttributes(layoutParams);

    }

    //工作站
    public void work_station_action(View view){
        //取得文字欄位物件
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        build.setView(WorkStationFormView);
        final AlertDialog dialog = build.create();
        //取消
        Button btn_cancel = WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //清除
        Button btn_clear = WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties only the dialog's input box, and the saved value is unchanged
                // until the entry is confirmed.
                TextView username = WorkStationFormView.findViewById(R.id.et_work_station);
                username.setText("");
            }
        });
        //確定
        Button btn_confirm = WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView username = WorkStationFormView.findViewById(R.id.et_work_station);
                TextView WorkStation = findViewById(R.id.tv_work_station);
                GlobalVariable button = ((GlobalVariable) getApplicationContext());
                String barcode = username.getText().toString();
                // Empty input is ignored and the dialog stays open.
                if (!barcode.equals("")) {
                    // When the global barcode lock is on, only text wrapped in brackets is
                    // accepted. It must start with "[" and its first "]" must be the last
                    // character, so "[WS01]" becomes "WS01", while "WS01" or "[A]B]" are ignored
                    // and the dialog stays open.
                    if (button.BarcodeLock()) {
                        if (barcode.indexOf("[") != -1 && barcode.indexOf("]") != -1 && barcode.indexOf("[") == 0 && barcode.indexOf("]") == barcode.length() - 1){
                            String new_username =  barcode.replace("[", "").replace("]", "");
                            WorkStation.setText(new_username);
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }else{
                        // Without the lock the raw text is stored as typed.
                        WorkStation.setText(barcode);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });
        //工作站輸入框
        TextView et_work_station = WorkStationFormView.findViewById(R.id.et_work_station);
        // Repeats the confirm logic for the Enter key so a barcode scanner that ends its input
        // with Enter confirms the dialog directly.
        et_work_station.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled and consumed by returning true; every
                // other key returns false and is handled normally by the text box.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    TextView username = WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView WorkStation = findViewById(R.id.tv_work_station);
                    GlobalVariable button = ((GlobalVariable) getApplicationContext());
                    String barcode = username.getText().toString();
                    if (!barcode.equals("")) {

                        if (button.BarcodeLock()) {
                            if (barcode.indexOf("[") != -1 && barcode.indexOf("]") != -1 && barcode.indexOf("[") == 0 && barcode.indexOf("]") == barcode.length() - 1) {
                                String new_username = barcode.replace("[", "").replace("]", "");
                                WorkStation.setText(new_username);
                                saveWorkStation();
                                dialog.cancel();
                            }
                        } else {
                            WorkStation.setText(barcode);
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    return true;
                }else{
                    return false;
                }
            }
        });

        dialog.show();
        //長寬
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = (int) (displaymetrics.widthPixels );
        int screenHeigh = (int) (displaymetrics.heightPixels );
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // This dialog is smaller than the others, at 40% of the display width and 30% of its
        // height, e.g. 768x360 on a 1920x1200 display.
        layoutParams.width = (int) (screenWidth * (float)0.4);
        layoutParams.height = (int) (screenHeigh * (float)0.3);
        dialog.getWindow().setAttributes(layoutParams);

        // Pre-fills the input with the current work station after the dialog is shown.
        et_work_station.setText(tv_work_station.getText().toString());
    }

    //按鈕程式
    public void switch_condition2(View view){
        // Toggles the condition between "+/-" and "+"; any other text is left as is but is still
        // saved.
        TextView txt_condition2 = findViewById(R.id.txt_condition2);
        String condition = txt_condition2.getText().toString();
        if (condition.equals("+/-"))
            txt_condition2.setText("+");
        // The second test checks the value read before the first change, so a "+/-" turned into
        // "+" is not flipped straight back.
        if (condition.equals("+"))
            txt_condition2.setText("+/-");
        saveCondition();
    }


    /**
     * Writes the condition TextView into the condition column of settings record 1.
     */
    public void saveCondition(){
        TextView txt_condition2 = findViewById(R.id.txt_condition2);

        String[] arg = {"condition"};
        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,arg[0],txt_condition2.getText().toString());
    }

    /**
     * Writes tv_torque_set into the precision column of record 1, so it must run after the keypad
     * has set that field.
     */
    public void savePrecision(){
        TextView tv_torque_set = findViewById(R.id.tv_torque_set);

        String[] arg = {"precision"};
        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,arg[0],tv_torque_set.getText().toString());
    }

    /**
     * Writes tv_sensor into the sensor column of record 1; the select handler sets the field
     * first.
     */
    public void saveSensor(){
        TextView tv_sensor = findViewById(R.id.tv_sensor);

        String[] arg = {"sensor"};
        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,arg[0],tv_sensor.getText().toString());
    }

    /**
     * Writes tv_work_station into the work_station column of record 1 after either confirm path
     * has set it.
     */
    public void saveWorkStation(){
        TextView tv_work_station = findViewById(R.id.tv_work_station);

        String[] arg = {"work_station"};
        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,arg[0],tv_work_station.getText().toString());
    }

    /**
     * Left empty, so the back key does nothing; leaving this screen goes through the drawer or the
     * home icon.
     */
    @Override
    public void onBackPressed() {
    }

    //側邊選項列變色
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        // Colors the whole title, from index 0 to its length, with the given color resource.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    //開關
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the drawer toggle the first chance at the item so the home icon opens or closes
        // the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each drawer entry starts its static torque screen and finishes this one; returning false
        // leaves the item unmarked as selected.
        int id = item.getItemId();
        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }
}
