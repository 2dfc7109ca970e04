/*
 * Shows and edits the static torque settings, which are kept in row 1 of the static torque table,
 * with the torque unit read from row 1 of the unit table. onCreate loads that row into four
 * on-screen fields. Each field opens its own input: a numeric keypad for the precision, a table of
 * sensors for the default sensor, a text box for the work station, and a tap toggle for the
 * condition. Every input writes its result into the matching TextView first and then calls a save
 * method, which reads that TextView back and updates one column. A navigation drawer and an action
 * bar home button move between the related static torque screens.
 */
package tw.net.sellelia.tfm_mobie;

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

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected below handles taps on
 * drawer menu items.
 */
public class StaticTorqueSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    /**
     * Ties the drawer to the action bar home icon; onOptionsItemSelected hands menu taps to it so
     * the icon opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * These helpers are created again inside the methods that use them, so the fields only hold
     * the most recent instance.
     */
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    private DBStaticTorqueHelper dbStaticTorque;
    private DBUnitHelper dbUnit;
    private DBDoubleForceHelper dbDoubleForce;

    /**
     * Target view for the dialog opened last: precision_action points it at the precision view and
     * sensor_action at the sensor view, and their confirm handlers write into it.
     */
    TextView InputField = null;
    /**
     * Inflated dialog layouts are kept in fields so the anonymous listeners can look up the
     * dialog's own views, such as the keypad display or the work station text box.
     */
    View KeyboardFormView;
    View SensorFormView;

    View WorkStationFormView;
    /**
     * Torque unit read in onCreate; sensor_action converts each sensor's Nm rating into this unit
     * for display.
     */
    private String Unit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored user id the login activity is started, but onCreate does not return here,
        // so the rest of the setup still runs.
        if(((GlobalVariable)getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MainActivity.class);
            startActivity(intent);
        }
        setContentView(R.layout.activity_static_torque_setting);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first mask lists the options turned on and the second lists the options being
        // changed, so the default title and home icon are switched off while the custom view and
        // up arrow are shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        View actionbar_customView = getSupportActionBar().getCustomView();

        TextView action_bar_title = actionbar_customView.findViewById(R.id.action_bar_title);

        // Custom title reads as the static torque label, a dash, then the setting label.
        action_bar_title.setText(getResources().getString(R.string.static_torque) + " - " + getResources().getString(R.string.setting));
        /**
         * Menu Item 顏色設定
         */

        setTextColorForMenuItem(navigationView.getMenu().getItem(1), R.color.colorBlue);

        // A long tap opens the main menu and a short tap below returns to the static torque work
        // screen; neither closes this activity.
        ImageButton ib_home = actionbar_customView.findViewById(R.id.ib_home);
        ib_home.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        ib_home.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 初始化
         */
        dbUnit = new DBUnitHelper(this);
        // Only row 1 exists as the settings record; the cursor is read right after moveToFirst
        // with no count check, so the row must be present.
        Cursor c = dbUnit.getDataByID(1);
        c.moveToFirst();

        // The unit is shown beside the condition toggle and kept for the sensor range conversion.
        Unit = c.getString(c.getColumnIndex("torque_unit"));
        c.close();

        ((TextView)findViewById(R.id.txt_condition1)).setText(Unit);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        // Loads the saved sensor id, condition, precision and work station into their views, which
        // is where the save methods later read values from.
        Cursor c2 = dbStaticTorque.getDataByID(1);
        c2.moveToFirst();

        ((TextView)findViewById(R.id.tv_sensor)).setText(c2.getString(c2.getColumnIndex("sensor")));
        ((TextView)findViewById(R.id.txt_condition2)).setText(c2.getString(c2.getColumnIndex("condition")));
        ((TextView)findViewById(R.id.tv_torque_set)).setText(c2.getString(c2.getColumnIndex("precision")));
        ((TextView)findViewById(R.id.tv_work_station)).setText(c2.getString(c2.getColumnIndex("work_station")));
        c2.close();
    }

    /**
     * Opens a numeric keypad dialog for the precision. Digit keys append through
     * GlobalMethod.InputFormat into the keypad display, and Enter checks the number against the
     * limits shown in tv_min and tv_max, then writes it into tv_torque_set and saves it.
     */
    public void precision_action(View v) {
        /***********************************************************
        表單點擊事件
        ************************************************************/
        InputField = findViewById(R.id.tv_torque_set);
        //建立AlertDialog
        AlertDialog.Builder Keyboard = new AlertDialog.Builder(this, R.style.TransparentDialog);

        //建立view來綁定xml
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);

        //AlertDialog加入View
        Keyboard.setView(KeyboardFormView);

        //宣告AlertDialog
        final AlertDialog dialog = Keyboard.create();

        // Each key passes its single character to GlobalMethod.InputFormat along with the keypad
        // view, which holds the display the character is added to.
        final Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // Clear empties the display and tints it red; the dialog opens with a blue tint.
        final Button btn_clear = KeyboardFormView.findViewById(R.id.btn_c);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));   //設為紅色
                tv_number.setText("");
            }
        });

        // Esc closes the dialog without writing anything.
        final Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);

                // Non-digits are stripped only for this emptiness test: if no digit was typed,
                // such as an empty display or a lone dot, Enter just closes the dialog without
                // saving. The full text is what gets parsed below.
                if(!tv_number.getText().toString().replaceAll("[\\D]","").equals("")){
                    boolean legal = true;

                    /**
                     * 限制輸入小於最小值
                     */
                    if(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                        legal = false;

                    /**
                     * 限制輸入超過最大值
                     */
                    if(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                        legal = false;

                    // The view is updated before savePrecision, which reads tv_torque_set back. An
                    // out-of-range value shows a toast and leaves the dialog open for another try.
                    if(legal){
                        InputField.setText(tv_number.getText().toString());
                        savePrecision();
                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range),Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel();
                }

            }
        });

        // The dialog is shown first; the resize and the limit and display setup below then act on
        // the live dialog's views.
        dialog.show();

        /**
         * 調整表單大小
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Uses 90 percent of each screen dimension, e.g. 1080 by 1920 pixels gives 972 by 1728;
        // the int cast truncates any fraction.
        params.width = (int)(screen_width * 0.9f);
        params.height = (int)(screen_height * 0.9f);

        dialog.getWindow().setAttributes(params);

        /**
         * 設定數值顯示
         */

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // Stored as text because the Enter handler parses the limits back out of these views.
        tv_min.setText("1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        // Both literals are the same string constant, so this branch runs: the display starts
        // empty and the dot key is disabled, leaving whole numbers only.
        if("Integer" == "Integer"){
            //當類型為Integer無法編輯小數點
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }else{
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Opens a dialog that lists each sensor with a non-empty model as a table row, with a Select
     * button that writes that sensor's id into tv_sensor and saves it. The ability heading shows
     * the torque unit taken from the unit table.
     */
    public void sensor_action(View v) {
        /**
         * 選單選項
         * 資料格式，TextView ＋ Button
         */
        dbSensor = new DBSensorHelper(this);
        // The Select handlers write into InputField, so it must point at the sensor view before
        // any row is built.
        InputField = findViewById(R.id.tv_sensor);

        //建立AlertDialog
        AlertDialog.Builder Keyboard = new AlertDialog.Builder(this, R.style.TransparentDialog);

        //建立view來綁定xml
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor, null);

        //AlertDialog加入View
        Keyboard.setView(SensorFormView);

        //宣告AlertDialog
        final AlertDialog dialog = Keyboard.create();

        TableLayout tl = SensorFormView.findViewById(R.id.list);

        // Stretching every column lets the six cells of each row share the dialog width.
        tl.setStretchAllColumns(true);

        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
        TableRow.LayoutParams trlist = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);//element
        // One params object is shared by every cell of every row, giving each a one-pixel margin.
        trlist.setMargins(1, 1, 1, 1);

        dbUnit =new DBUnitHelper(this);
        Cursor c = dbUnit.getDataByID(1);
        c.moveToFirst();

        // Pattern # prints no fraction digits, so the converted range ends show as whole numbers.
        DecimalFormat df = new DecimalFormat("#");

        TextView tv_ability = tl.findViewById(R.id.tv_ability);
        tv_ability.setText(getResources().getString(R.string.ability) + "(" + c.getString(c.getColumnIndex("torque_unit")) + ")");
        c.close();

        Cursor c2 = null;
        Cursor c3 = null;
        try {
            // Condition handed to the sensor query. With no rows a toast appears and the method
            // returns before dialog.show(), so no dialog opens, while finally still closes the
            // cursor.
            c2 = dbSensor.getDataBySQL("model !=''");
            c2.moveToFirst();
            if (c2.getCount() == 0) {
                Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds one table row per sensor until the cursor passes its last row.
            while (!c2.isAfterLast()) {
                //Model_id
                dbModel = new DBModelHelper(this);
                // The previous model cursor is closed before the next lookup replaces it; the last
                // one is closed in finally.
                if (c3 != null) c3.close();
                // Looks up the sensor's model row by its model column to get the model name used
                // in the model cell.
                c3 = dbModel.getDataBySQL("model_id=" + c2.getString(c2.getColumnIndex("model")));
                c3.moveToFirst();

                TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);

                TableRow tr = new TableRow(getApplicationContext());
                tr.setLayoutParams(tableRowParams);
                tr.setGravity(Gravity.CENTER_HORIZONTAL);

                // Kept final so the Select listener of this row captures this sensor's id.
                final String ID = c2.getString(c2.getColumnIndex("id"));

                TextView tv_name = new TextView(getApplicationContext());
                tv_name.setText(c2.getString(c2.getColumnIndex("id")));
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_name.setBackgroundResource(R.color.colorBackground);
                tv_name.setGravity(Gravity.CENTER);
                tv_name.setPadding(5, 5, 5, 5);
                tv_name.setLayoutParams(trlist);

                TextView tv_channel = new TextView(getApplicationContext());
                // Cell ids are the sensor id plus an offset: 50 for channel, 40 for model, 50 for
                // the serial cell and 60 for the range. Integer.parseInt needs the id column to
                // hold a whole number.
                tv_channel.setId(Integer.parseInt(ID) + 50);
                tv_channel.setText(c2.getString(c2.getColumnIndex("channel")));
                tv_channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_channel.setBackgroundResource(R.color.colorBackground);
                tv_channel.setGravity(Gravity.CENTER);
                tv_channel.setPadding(5, 5, 5, 5);
                tv_channel.setLayoutParams(trlist);

                TextView tv_model = new TextView(getApplicationContext());
                tv_model.setId(Integer.parseInt(ID) + 40);
                // Model cell combines the model name and the sensor's ability, joined by a dash.
                tv_model.setText(c3.getString(c3.getColumnIndex("name")) + "-" + c2.getString(c2.getColumnIndex("ability")));
                tv_model.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_model.setBackgroundResource(R.color.colorBackground);
                tv_model.setGravity(Gravity.CENTER);
                tv_model.setPadding(5, 5, 5, 5);
                tv_model.setLayoutParams(trlist);

                TextView tv_sensor_category = new TextView(getApplicationContext());
                tv_sensor_category.setId(Integer.parseInt(ID) + 50);
                tv_sensor_category.setText(c2.getString(c2.getColumnIndex("serial")));
                tv_sensor_category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_sensor_category.setBackgroundResource(R.color.colorBackground);
                tv_sensor_category.setGravity(Gravity.CENTER);
                tv_sensor_category.setPadding(5, 5, 5, 5);
                tv_sensor_category.setLayoutParams(trlist);

                TextView tv_ability_range = new TextView(getApplicationContext());
                tv_ability_range.setId(Integer.parseInt(ID) + 60);
                // The range runs from a tenth of the ability to the full ability, both taken as Nm
                // and converted into Unit. The lower end uses integer division, so an ability of
                // 25 gives 2 and 25, and with Unit set to Nm the cell reads 2 ~ 25.
                tv_ability_range.setText(df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit,Integer.toString(Integer.parseInt(c2.getString(c2.getColumnIndex("ability"))) / 10)))) + " ~ " + df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit,Integer.toString(Integer.parseInt(c2.getString(c2.getColumnIndex("ability"))))))));
                tv_ability_range.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_ability_range.setBackgroundResource(R.color.colorBackground);
                tv_ability_range.setGravity(Gravity.CENTER);
                tv_ability_range.setPadding(5, 5, 5, 5);
                tv_ability_range.setLayoutParams(trlist);

                Button btn_select = new Button(getApplicationContext());
                // Select shows which sensor was chosen, writes its id into the sensor view, saves
                // it from there and closes the dialog.
                btn_select.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                        InputField.setText(ID);
                        saveSensor();

                        dialog.cancel();
                    }
                });
                btn_select.setText(getResources().getString(R.string.select));
                btn_select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btn_select.setTextColor(getColor(R.color.colorWhite));
                btn_select.setBackgroundResource(R.color.colorButton);
                btn_select.setGravity(Gravity.CENTER);
                btn_select.setPadding(5, 5, 5, 5);
                btn_select.setLayoutParams(trlist);

                // Cells are added in the column order of the heading row in the sensor layout.
                tr.addView(tv_name);
                tr.addView(tv_channel);
                tr.addView(tv_model);
                tr.addView(tv_sensor_category);
                tr.addView(tv_ability_range);
                tr.addView(btn_select);

                tl.addView(tr);
                c2.moveToNext();
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        } finally {
            if (c3 != null) c3.close();
            if (c2 != null) c2.close();
        }

        dialog.show();

        /**
         * 調整表單大小
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screen_width * 0.9f);
        params.height = (int)(screen_height * 0.9f);

        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opens a text box dialog for the work station id, prefilled with the current value. Confirm
     * and the Enter key run the same check: with barcode lock on, only text wrapped in square
     * brackets is accepted and the brackets are removed before saving, and with it off any
     * non-empty text is saved as typed.
     */
    public void work_station_action(View v) {
        /***********************************************************
        表單點擊事件
         ************************************************************/
        //建立AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);

        //建立view來綁定xml
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);

        // Read after show() to prefill the text box with the value now on screen.
        TextView tv = findViewById(R.id.tv_work_station);

        //AlertDialog加入View
        builder.setView(WorkStationFormView);

        //宣告AlertDialog
        final AlertDialog dialog = builder.create();

        /**
         * 定義所有的按鈕事件
         */
        final Button btn_cancel = WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Clear only empties the text box; nothing is saved until Confirm or Enter.
        final Button btn_clear = WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView et = WorkStationFormView.findViewById(R.id.et_work_station);
                et.setText("");
            }
        });

        final Button btn_Confirm = WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_Confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView et = WorkStationFormView.findViewById(R.id.et_work_station);
                TextView tv = findViewById(R.id.tv_work_station);
                final GlobalVariable globalVariable = ((GlobalVariable) getApplicationContext());

                String work_station_id = et.getText().toString();

                // Empty text does nothing and the dialog stays open.
                if(!work_station_id.equals("")){
                    if(globalVariable.BarcodeLock()==true) {
                        // Accepted only when the first [ is at index 0 and the first ] is the last
                        // character, so [A12] becomes A12, while A12 or [A1]2 leave the dialog
                        // open with nothing saved. replace drops every bracket, including any
                        // inside the text.
                        if (!(work_station_id.indexOf("[") == -1 || work_station_id.indexOf("]") == -1 || work_station_id.indexOf("[") != 0 || work_station_id.indexOf("]") != work_station_id.length()-1)) {
                            tv.setText(work_station_id.replace("[","").replace("]",""));
                            saveWorkStation();
                            dialog.cancel();
                        }

                    }else{
                        tv.setText(work_station_id);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }

            }
        });

        /**
         * 綁定Enter事件
         */
        TextView et_work_station = WorkStationFormView.findViewById(R.id.et_work_station);
        // Mirrors the Confirm handler so an Enter from a keyboard or scanner submits the text box.
        et_work_station.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down is handled, so one press runs the check once. Enter is consumed
                // even when the text is rejected; other keys return false and reach the text box.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)) {

                        TextView et = WorkStationFormView.findViewById(R.id.et_work_station);
                        TextView tv = findViewById(R.id.tv_work_station);
                        final GlobalVariable globalVariable = ((GlobalVariable) getApplicationContext());

                        String work_station_id = et.getText().toString();

                        if(!work_station_id.equals("")){
                            if(globalVariable.BarcodeLock()==true) {
                                if (!(work_station_id.indexOf("[") == -1 || work_station_id.indexOf("]") == -1 || work_station_id.indexOf("[") != 0 || work_station_id.indexOf("]") != work_station_id.length()-1)) {
                                    tv.setText(work_station_id.replace("[","").replace("]",""));
                                    saveWorkStation();
                                    dialog.cancel();
                                }

                            }else{
                                tv.setText(work_station_id);
                                saveWorkStation();
                                dialog.cancel();
                            }
                        }

                        return true;
                    }
                }

                return false;
            }
        });

        dialog.show();

        TextView et_work_station_id = WorkStationFormView.findViewById(R.id.et_work_station);
        // 並顯示現有資料
        et_work_station_id.setText(tv.getText().toString());

        /**
         * 調整表單大小
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Sixty percent of the screen width, e.g. 1080 pixels gives 648, while the height follows
        // the content.
        params.width = (int)(screen_width * 0.6f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);

        TableLayout tl = (TableLayout) WorkStationFormView.findViewById(R.id.tl_main);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
        tl.setLayoutParams(tableRowParams);
    }

    /**
     * Toggles the condition between "+ -" and "+" and saves it. item holds the text read before
     * the change, so the second test does not undo the first; any other text is left as it is and
     * saved unchanged.
     */
    public void switch_condition2(View v) {
        TextView tv = findViewById(R.id.txt_condition2);
        String item = tv.getText().toString();

        if(item.equals("+ -"))
            tv.setText("+");
        if(item.equals("+"))
            tv.setText("+ -");

        saveCondition();
    }

    /**
     * 資料表 StaticTorque 中
     * 使用者設定條件
     */
    public void saveCondition(){
        // Reads the condition back from its view, so callers must set the view before calling
        // this.
        TextView tv = findViewById(R.id.txt_condition2);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        // update_field writes the one named column of row 1, the single settings record.
        dbStaticTorque.update_field(1,"condition",tv.getText().toString());

    }

    /**
     * 資料表 StaticTorque 中
     * 使用者設定精度
     */
    public void savePrecision(){
        // Called after the keypad writes tv_torque_set, so the precision saved is the keypad text
        // that passed the range check.
        TextView tv = findViewById(R.id.tv_torque_set);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,"precision",tv.getText().toString());

    }

    /**
     * 資料表 StaticTorque 中
     * 使用者設定默認傳感器
     */
    public void saveSensor(){
        // Stores the id of the sensor chosen in the sensor dialog, read from the view the Select
        // button just set.
        TextView tv = findViewById(R.id.tv_sensor);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,"sensor",tv.getText().toString());

    }

    /**
     * 資料表 StaticTorque 中
     * 使用者設定工作站
     */
    public void saveWorkStation(){
        // Stores the work station as shown, so with barcode lock on the text without brackets is
        // what reaches the database.
        TextView tv = findViewById(R.id.tv_work_station);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,"work_station",tv.getText().toString());

    }

    /**
     * Colors a menu item's whole title by spanning a foreground color over every character;
     * onCreate uses it to mark the second drawer item.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home icon tap that opens or closes the drawer; other
        // items fall through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each known item starts its screen and finishes this one, so these screens replace each
        // other instead of stacking. Returning false leaves the tapped item unmarked as selected
        // in the drawer.
        int id = item.getItemId();

        if (id == R.id.work){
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
    /**
     * Not calling super keeps the back key from closing this screen; the user leaves through the
     * drawer or the home button instead.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
