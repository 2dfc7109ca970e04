/*
 * Lets a logged-in user view and change the torque test settings kept in row 1 of the torque test
 * table: the sensor, condition, precision and work_station columns. onCreate fills the on-screen
 * fields from that row and from row 1 of the unit table, and keeps the torque unit in a field for
 * later conversions. Each setting either opens its own dialog (number keypad, sensor table or work
 * station text entry) or toggles in place. When input is accepted, the on-screen TextView is
 * updated first and a save method then copies that TextView's text into the database, so the two
 * steps must keep that order. A navigation drawer and the action bar home button move to the other
 * torque test screens.
 */
package tw.net.sellelia.tfm_mobie;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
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

public class TorqueTestSettingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    /**
     * Connects the drawer to the action bar home button; onOptionsItemSelected passes menu presses
     * to it.
     */
    private ActionBarDrawerToggle mToggle;
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    /**
     * Torque unit name, read once in onCreate. sensor_action converts sensor ratings from Nm into
     * this unit, so it holds "" until onCreate has loaded it.
     */
    private String Unit = "";
    private DBTorqueTestHelper dbTorqueTest;
    /**
     * Root views of the three dialogs. The anonymous listeners inside each dialog find their child
     * views through these fields, and each field is replaced every time its dialog is opened.
     */
    View KeyboardFormView;
    View SensorFormView;
    View WorkStationFormView;
    /**
     * Target TextView for the keypad and sensor dialogs. It is set at the start of
     * torque_precision_action and sensor_action and written by their Enter and Select listeners;
     * work_station_action uses a local of the same name and leaves this field alone.
     */
    TextView InputField = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank user ID sends the user back to MainActivity. finish and return run before
        // setContentView, so in that case none of the views below are created.
        if (((GlobalVariable)this.getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_torque_test_setting);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        //同步狀態
        mToggle.syncState();
        //讓導覽鈕起作用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first argument turns on the custom view and home-as-up. The mask also covers title
        // and home, so those two are switched off and only the custom layout plus the up arrow are
        // shown.
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM
                        | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        View view = getSupportActionBar().getCustomView();

        // 設定標題與Menu字顏色
        TextView tv_Title = view.findViewById(R.id.action_bar_title);
        tv_Title.setText(getResources().getString(R.string.torque_test) + " - " + getResources().getString(R.string.setting));
        // The drawer item at index 1 gets a blue title, which sets it apart from the other
        // entries.
        MenuItem menuWorkRecord = navigationView.getMenu().getItem(1);
        setTextColorForMenuItem(menuWorkRecord, R.color.colorBlue);

        // 回首頁
        ImageButton ibHome = view.findViewById(R.id.ib_home);
        // A long press opens MenuActivity and a short press opens TorqueTestActivity. Neither
        // calls finish, so this screen stays on the back stack.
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
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(intent);
            }
        });

        // 取得扭力單位
        dbUnit = new DBUnitHelper(this);
        // Row 1 of the unit table must exist, because the result of moveToFirst is not checked
        // before getString.
        Cursor cu = dbUnit.getDataByID(1);
        cu.moveToFirst();
        Unit = cu.getString(cu.getColumnIndex("torque_unit"));
        cu.close();
        TextView tx_Condition1 = findViewById(R.id.txt_condition1);
        tx_Condition1.setText(Unit);

        // 顯示目前設定值
        dbTorqueTest = new DBTorqueTestHelper(this);
        // Row 1 of the torque test table holds all four settings shown here, and the save methods
        // below overwrite the same row; it must exist, as with the unit row.
        Cursor cursor = dbTorqueTest.getDataByID(1);
        cursor.moveToFirst();
        TextView tv_sensor = findViewById(R.id.tv_sensor);
        tv_sensor.setText(cursor.getString(cursor.getColumnIndex("sensor")));
        TextView txt_condition2 = findViewById(R.id.txt_condition2);
        txt_condition2.setText(cursor.getString(cursor.getColumnIndex("condition")));
        TextView tv_torque_set = findViewById(R.id.tv_torque_set);
        tv_torque_set.setText(cursor.getString(cursor.getColumnIndex("precision")));
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        tv_work_station.setText(cursor.getString(cursor.getColumnIndex("work_station")));
        cursor.close();
    }

    /**
     * Opens a number keypad dialog for the precision value, with bounds 1 to 30 set after the
     * dialog is shown. Digit keys pass their character and the dialog view to
     * GlobalMethod.InputFormat. Enter checks the number in tv_number against the shown bounds,
     * then writes it into tv_torque_set and saves it.
     */
    public void torque_precision_action(View v) {
        // Set before any listener is built so the Enter listener writes into the precision field.
        InputField = findViewById(R.id.tv_torque_set);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // 0~9
        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");

            }
        });
        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");

            }
        });
        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");

            }
        });
        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");

            }
        });
        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");

            }
        });
        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");

            }
        });
        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");

            }
        });
        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");

            }
        });
        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");

            }
        });
        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");

            }
        });

        // Clear
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties the number and tints its background semi-transparent red, in contrast to
        // the semi-transparent blue set when the dialog opens.
        btn_c.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        // Esc
        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Enter
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                boolean InputIsEmpty = false;
                // Every non-digit is stripped before the test, so input with no digits at all
                // (empty, or only ".") counts as empty, and Enter then just closes the dialog
                // without saving.
                if (tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    InputIsEmpty = true;
                }

                // 確認有輸入才做檢查
                if (!InputIsEmpty) {
                    // 確認是否有超出範圍
                    boolean InRange = true;
                    // The bounds come from the min and max labels, which hold "1" and "30". For
                    // example, "35" fails because 30 < 35: a toast appears and the dialog stays
                    // open. "12" passes both checks.
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) {
                        InRange = false;
                    }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) {
                        InRange = false;
                    }
                    // On success the text goes into the precision field before saveTorquePrecision
                    // runs, because the save reads that field and not the keypad.
                    if (InRange) {
                        // 輸入回外框
                        InputField.setText(tv_number.getText().toString());
                        // 儲存Torque Precision
                        saveTorquePrecision();
                        dialog.cancel();
                    } else {
                        // 不在輸入範圍內
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }else{
                    dialog.cancel();
                }
            }
        });
        // Window attributes are applied after show(). The new LayoutParams sizes the dialog to 90%
        // of the display, so a 1080x1920 display gives 972x1728.
        dialog.show();
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(params);

        //顯示數字範圍
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // The Enter listener reads these label texts back as the allowed range.
        tv_min.setText("1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        // Two identical string literals are the same interned object, so this test is true. The
        // number starts empty and the decimal-point key is disabled, so it cannot be pressed.
        if (("Integer" == "Integer")) {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Builds a table of every sensor whose model column is not empty. Each row shows the sensor's
     * id, channel, model name with its rating, serial number and measurable range, followed by a
     * Select button. Pressing Select writes the sensor id into tv_sensor and saves it.
     */
    @SuppressLint("ResourceType")
    public void sensor_action(View v) {
        dbSensor = new DBSensorHelper(this);
        InputField = findViewById(R.id.tv_sensor);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        SensorFormView = inflater.inflate(R.layout.sensor, null);
        builder.setView(SensorFormView);
        final AlertDialog dialog = builder.create();
        TableLayout tl_list = SensorFormView.findViewById(R.id.list);
        tl_list.setStretchAllColumns(true);
        TableLayout.LayoutParams tablelayout_para = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tablerow_para = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        tablerow_para.setMargins(1, 1, 1, 1);

        // 取得扭力單位
        dbUnit = new DBUnitHelper(this);
        Cursor cursor = dbUnit.getDataByID(1);
        cursor.moveToFirst();
        DecimalFormat df = new DecimalFormat("#");

        //表頭
        TextView tv_ability_title = tl_list.findViewById(R.id.tv_ability);
        // The header shows the unit in parentheses after the ability label. The unit is read again
        // from the unit table here, not taken from the Unit field.
        tv_ability_title.setText(getResources().getString(R.string.ability) + "(" + cursor.getString(cursor.getColumnIndex("torque_unit")) + ")");
        cursor.close();

        Cursor cSensor = null;
        try {
            // 取得傳感器
            cSensor = dbSensor.getDataBySQL("model !=''");
            cSensor.moveToFirst();
            // With no matching sensors a toast is shown and the method returns. The finally block
            // still closes the cursor, and the dialog is never shown.
            if (cSensor.getCount() == 0) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                return;
            }
            while (!cSensor.isAfterLast()) {
                // 抓取傳感器型號
                dbModel = new DBModelHelper(this);
                // The sensor's model value is pasted into the SQL text, and the matching model row
                // supplies the model name.
                Cursor cModel = dbModel.getDataBySQL("model_id=" + cSensor.getString(cSensor.getColumnIndex("model")));
                cModel.moveToFirst();
                TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);

                // 新增row
                TableRow row = new TableRow(getApplicationContext());
                row.setLayoutParams(tablelayout_para);
                row.setGravity(Gravity.CENTER_HORIZONTAL);

                // Declared final so the Select listener can still use this row's id after the
                // cursor has moved on.
                final String ID = cSensor.getString(cSensor.getColumnIndex("id"));

                // 序號
                TextView number_txt = new TextView(getApplicationContext());
                number_txt.setText(cSensor.getString(cSensor.getColumnIndex("id")));
                number_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                number_txt.setBackgroundResource(R.color.colorBackground);
                number_txt.setGravity(Gravity.CENTER);
                number_txt.setPadding(5, 5, 5, 5);
                number_txt.setLayoutParams(tablerow_para);

                // 通道
                TextView channel_txt = new TextView(getApplicationContext());
                // View ids are the sensor id plus a fixed offset per column.
                channel_txt.setId(Integer.parseInt(ID) + 50);
                channel_txt.setText(cSensor.getString(cSensor.getColumnIndex("channel")));
                channel_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                channel_txt.setBackgroundResource(R.color.colorBackground);
                channel_txt.setGravity(Gravity.CENTER);
                channel_txt.setPadding(5, 5, 5, 5);
                channel_txt.setLayoutParams(tablerow_para);

                // 型號
                TextView Model_txt = new TextView(getApplicationContext());
                Model_txt.setId(Integer.parseInt(ID) + 40);
                // The model cell joins the model name and the raw ability with "-"; for example,
                // ability "200" gives "<name>-200".
                Model_txt.setText(cModel.getString(cModel.getColumnIndex("name")) + "-" + cSensor.getString(cSensor.getColumnIndex("ability")));
                cModel.close();
                Model_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                Model_txt.setBackgroundResource(R.color.colorBackground);
                Model_txt.setGravity(Gravity.CENTER);
                Model_txt.setPadding(5, 5, 5, 5);
                Model_txt.setLayoutParams(tablerow_para);

                // 傳感器序號
                TextView Serial_txt = new TextView(getApplicationContext());
                Serial_txt.setId(Integer.parseInt(ID) + 50);
                Serial_txt.setText(cSensor.getString(cSensor.getColumnIndex("serial")));
                Serial_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                Serial_txt.setBackgroundResource(R.color.colorBackground);
                Serial_txt.setGravity(Gravity.CENTER);
                Serial_txt.setPadding(5, 5, 5, 5);
                Serial_txt.setLayoutParams(tablerow_para);

                // 可測力
                TextView Ability_txt = new TextView(getApplicationContext());
                Ability_txt.setId(Integer.parseInt(ID) + 60);
                // The lower bound is ability / 10 in integer division and the upper bound is the
                // full ability. Each bound is converted from Nm to Unit and formatted with "#",
                // which shows no decimals. For example, ability 200 gives bounds of 20 and 200 Nm
                // before conversion, and ability 25 gives a lower bound of 2 because 25 / 10
                // truncates.
                Ability_txt.setText(df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cSensor.getString(cSensor.getColumnIndex("ability"))) / 10)))) +
                        " ~ " + df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cSensor.getString(cSensor.getColumnIndex("ability")))))))
                );
                Ability_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                Ability_txt.setBackgroundResource(R.color.colorBackground);
                Ability_txt.setGravity(Gravity.CENTER);
                Ability_txt.setPadding(5, 5, 5, 5);
                Ability_txt.setLayoutParams(tablerow_para);

                // 選擇按鈕
                Button btn = new Button(getApplicationContext());
                // Select writes the id into InputField (tv_sensor) first, because saveSensor reads
                // that field back.
                btn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                        InputField.setText(ID);

                        // 儲存Sensor
                        saveSensor();
                        dialog.cancel();
                    }
                });

                btn.setText(getResources().getString(R.string.select));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btn.setTextColor(getColor(R.color.colorWhite));
                btn.setBackgroundResource(R.color.colorButton);
                btn.setGravity(Gravity.CENTER);
                btn.setPadding(5, 5, 5, 5);
                btn.setLayoutParams(tablerow_para);

                row.addView(number_txt);
                row.addView(channel_txt);
                row.addView(Model_txt);
                row.addView(Serial_txt);
                row.addView(Ability_txt);
                row.addView(btn);
                tl_list.addView(row);
                cSensor.moveToNext();
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        } finally {
            if (cSensor != null) {
                cSensor.close();
            }
        }
        dialog.show();
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog is sized to 90% of the display, as for the keypad.
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Toggles between "+ -" and "+". Both tests compare the value captured before any change, not
     * the updated text, so the second test cannot flip the value back. Any other value is left as
     * it is but is still saved to row 1.
     */
    public void switch_condition2(View v) {
        TextView tv_condition = findViewById(R.id.txt_condition2);
        String value = tv_condition.getText().toString();
        if (value.equals("+ -")) {
            tv_condition.setText("+");
        }

        if (value.equals("+")) {
            tv_condition.setText("+ -");
        }

        // 儲存選中值
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "condition", tv_condition.getText().toString());
    }

    /**
     * Opens a text dialog for the work station, pre-filled with the current value. The Confirm
     * button and the Enter key apply the same acceptance rules, and each accepted value is shown
     * on screen and then saved.
     */
    public void work_station_action(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkStationFormView = inflater.inflate(R.layout.work_station, null);
        TextView InputField = findViewById(R.id.tv_work_station);
        builder.setView(WorkStationFormView);
        final AlertDialog dialog = builder.create();

        // Cancel closes the dialog and leaves the saved value unchanged.
        Button btn_cancel = WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_clear = WorkStationFormView.findViewById(R.id.btn_clear);
        // Clear empties only the dialog's edit field; nothing is saved until Confirm.
        btn_clear.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                TextView InputField = WorkStationFormView.findViewById(R.id.et_work_station);
                InputField.setText("");
            }
        });

        Button btn_confirm = WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                TextView InputField = WorkStationFormView.findViewById(R.id.et_work_station);
                TextView result = findViewById(R.id.tv_work_station);
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                String InputValue = InputField.getText().toString();
                // Empty input is ignored, and the dialog stays open.
                if (!InputValue.equals("")) {
                    if (globalVariable.BarcodeLock()) {
                        // With BarcodeLock on, the text must start with "[" and its first "]" must
                        // be the last character. "[WS1]" is stored as "WS1", while "WS1" and
                        // "[A]B]" are rejected silently and the dialog stays open. replace removes
                        // every bracket, so "[A[B]" passes and becomes "AB".
                        if ((InputValue.indexOf("[") != -1) && (InputValue.indexOf("]") != -1) && (InputValue.indexOf("[") == 0) && (InputValue.indexOf("]") == InputValue.length() - 1)) {
                            // 輸入回外框
                            result.setText(InputValue.replace("[", "").replace("]", ""));
                            // 儲存WorkStation
                            saveWorkStation();
                            dialog.cancel();
                        }
                    } else {
                        // 輸入回外框
                        result.setText(InputValue);
                        // 儲存WorkStation
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });

        TextView InputFieldInDialog = WorkStationFormView.findViewById(R.id.et_work_station);
        // Enter in the edit field repeats the Confirm logic. An Enter key-down returns true, so
        // the key is consumed whether or not the value was accepted; every other event returns
        // false and goes to default handling.
        InputFieldInDialog.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    TextView InputField = WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView result = findViewById(R.id.tv_work_station);
                    GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                    String InputValue = InputField.getText().toString();
                    if (!InputValue.equals("")) {
                        if (globalVariable.BarcodeLock()) {
                            if ((InputValue.indexOf("[") != -1) && (InputValue.indexOf("]") != -1) && (InputValue.indexOf("[") == 0) && (InputValue.indexOf("]") == InputValue.length() - 1)) {
                                // 輸入回外框
                                result.setText(InputValue.replace("[", "").replace("]", ""));
                                // 儲存WorkStation
                                saveWorkStation();
                                dialog.cancel();
                            }
                        } else {
                            // 輸入回外框
                            result.setText(InputValue);
                            // 儲存WorkStation
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        dialog.show();
        // The pre-fill comes from the activity's tv_work_station through the local InputField and
        // is done after show().
        InputFieldInDialog.setText(InputField.getText().toString());
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The width is 60% of the display and the height wraps the dialog's contents.
        params.width = (int) (width * 0.6f);
        params.height = (int) WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        TableLayout tl_main = WorkStationFormView.findViewById(R.id.tl_main);
        TableLayout.LayoutParams tablelayout_para = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        tl_main.setLayoutParams(tablelayout_para);

    }

    // 儲存Torque Precision
    public void saveTorquePrecision() {
        // Reads the precision shown on screen and stores it in the precision column of row 1, so
        // the caller must set that text first.
        TextView tv_torque_precision = (TextView) findViewById(R.id.tv_torque_set);
        // 儲存選中值
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "precision", tv_torque_precision.getText().toString());
    }

    // 儲存Sensor
    public void saveSensor() {
        // Stores the sensor id shown on screen in the sensor column of row 1; the Select listener
        // sets the text just before this call.
        TextView tv_sensor = (TextView) findViewById(R.id.tv_sensor);
        // 儲存選中值
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "sensor", tv_sensor.getText().toString());
    }

    // 儲存WorkStation
    public void saveWorkStation() {
        // Stores the work station shown on screen in the work_station column of row 1; callers set
        // the text just before this call.
        TextView tv_work_station = (TextView) findViewById(R.id.tv_work_station);
        // 儲存選中值
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "work_station", tv_work_station.getText().toString());
    }

    // 設置Menu字顏色
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        // The span covers the whole title, and its color is resolved from the given resource id
        // through ContextCompat.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //把對 item的事件處理交給ActionBarDrawerToggle
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        //處理選單中的屬性
        int id = item.getItemId();
        // Each of the three known ids opens its screen and finishes this one; other ids do
        // nothing. The method returns false in every case, so NavigationView does not mark the
        // tapped item as selected.
        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(TorqueTestSettingActivity.this, TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(TorqueTestSettingActivity.this, TorqueTestStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(TorqueTestSettingActivity.this, TorqueTestWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * The empty body makes the back key do nothing on this screen; leaving goes through the drawer
     * or the home button.
     */
    @Override
    public void onBackPressed() {
    }
}
