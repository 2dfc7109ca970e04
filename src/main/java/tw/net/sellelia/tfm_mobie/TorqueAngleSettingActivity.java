/*
 * Shows and edits one stored torque/angle settings record: row 1 of the DBTorqueAngleHelper table,
 * plus the torque unit from row 1 of the unit table. onCreate fills the screen's TextViews from
 * that row. Each edit path (numeric keypad dialogs for the two precisions, a sensor picker, a
 * work-station entry dialog and the condition toggle methods) first changes a TextView, then calls
 * a save method that reads the same TextView back and writes it to one column of row 1. InputField
 * names the TextView the open dialog writes to. ControlMode decides which column the third
 * condition uses and whether the angle precision can be edited.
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
import android.view.LayoutInflater;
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

/**
 * Implements the navigation listener itself, so the drawer item taps registered in onCreate arrive
 * at onNavigationItemSelected.
 */
public class TorqueAngleSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    /**
     * The toggle ties the drawer to the action bar's home icon, and onOptionsItemSelected hands
     * items to it first.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Root of the currently open number keypad. The keypad listeners look their views up through
     * this field when clicked, so each new keypad reassigns it and redirects them.
     */
    View KeyboardFormView;
    /**
     * Root of the sensor picker, replaced each time sensor_action opens it.
     */
    View SensorFormView;

    /**
     * Root of the work-station dialog; its listeners find the entry field through this field at
     * click time.
     */
    View WorkStationFormView;

    /**
     * Helpers are recreated by the methods that use them, so each field holds only the latest
     * instance.
     */
    private DBUnitHelper dbUnit;
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    private DBTorqueAngleHelper dbTorqueAngle;

    /**
     * Torque unit from row 1 of the unit table, loaded in onCreate. sensor_action converts sensor
     * ranges from Nm into it and shows it in the header.
     */
    private String Unit = "";
    /**
     * Mode text as stored in control_mode. switch_condition4 flips it between "Angle" and
     * "Torque", and switch_condition3 and saveAngleCondition branch on it.
     */
    private String ControlMode = "";

    /**
     * TextView on the main screen that the open dialog writes its accepted value into. Each dialog
     * method sets it before building the dialog.
     */
    TextView InputField = null;

    /**
     * Builds the screen only for a logged-in user, then loads the stored values. Both row-1
     * cursors must hold a row, because getString on an empty cursor throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startActivity only queues the launch, so this screen is finished and onCreate returns
        // without building it.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_torque_angle_setting);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState aligns the toggle's icon with the drawer's current open or closed state.
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first mask turns on only home-as-up and the custom view. The second mask lists every
        // option this call may change, so show-home and show-title are switched off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        //NavigationView
        NavigationView nav_view = (NavigationView) findViewById(R.id.navigation_view);
        nav_view.setNavigationItemSelectedListener(this);

        // The title lives in the custom action-bar layout set just above, so setCustomView must
        // come before this lookup.
        View viewActionBar = getSupportActionBar().getCustomView();
        TextView Title=(TextView)(viewActionBar.findViewById(R.id.action_bar_title));
        Title.setText(getResources().getString(R.string.torque_angle) + " - " + getResources().getString(R.string.setting));
        //menu顏色
        setTextColorForMenuItem(nav_view.getMenu().getItem(1),R.color.colorBlue);

        ImageButton ibHome = (ImageButton) viewActionBar.findViewById(R.id.ib_home);
        // A long press goes to MenuActivity and a short press to TorqueAngleActivity. Neither
        // calls finish, so this screen stays on the back stack.
        ibHome.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
                startActivity(intent);
            }
        });

        dbUnit = new DBUnitHelper(this);
        // Unit row 1 supplies the torque unit shown beside the settings and later used for sensor
        // ranges.
        Cursor Cur1 = dbUnit.getDataByID(1);
        Cur1.moveToFirst();
        Unit = Cur1.getString(Cur1.getColumnIndex("torque_unit"));
        Cur1.close();
        TextView tv_condition1 = (TextView) findViewById(R.id.tv_condition1);
        tv_condition1.setText(Unit);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        // Cur2 holds settings row 1. Every field below reads from it, and it is closed once the
        // work station is filled.
        Cursor Cur2 = dbTorqueAngle.getDataByID(1);
        Cur2.moveToFirst();

        TextView tv_sensor = (TextView) findViewById(R.id.tv_sensor);
        tv_sensor.setText(Cur2.getString(Cur2.getColumnIndex("sensor")));

        TextView tv_condition2 = (TextView) findViewById(R.id.tv_condition2);
        tv_condition2.setText(Cur2.getString(Cur2.getColumnIndex("torque_condition")));

        final TextView tv_condition4 = (TextView) findViewById(R.id.tv_condition4);
        final TextView tv_condition4_show = (TextView) findViewById(R.id.tv_condition4_show);

        // Any control_mode other than "Angle" is shown as torque.
        if(Cur2.getString(Cur2.getColumnIndex("control_mode")).equals("Angle")){
            tv_condition4_show.setText(getResources().getString(R.string.angle));
        }else{
            tv_condition4_show.setText(getResources().getString(R.string.torque));
        }

        // The assignment inside setText stores the mode in the ControlMode field and shows it in
        // the same step.
        tv_condition4.setText(ControlMode = Cur2.getString(Cur2.getColumnIndex("control_mode")));

        TextView tv_condition3 = (TextView) findViewById(R.id.tv_condition3);

        TextView tv_torque_set = (TextView) findViewById(R.id.tv_torque_set);
        tv_torque_set.setText(Cur2.getString(Cur2.getColumnIndex("torque_precision")));

        TextView tv_angle_set = (TextView) findViewById(R.id.tv_angle_set);
        TextView tv_angle_degree = (TextView) findViewById(R.id.tv_angle_degree);

        // Each mode keeps its own third-condition column. In Angle mode the angle precision and
        // its degree sign are blanked, matching angle_precision_action, which refuses to open in
        // that mode.
        if (ControlMode.equals("Angle")) {
            tv_condition3.setText(Cur2.getString(Cur2.getColumnIndex("mode_angle_condition")));
            tv_condition4_show.setText(getResources().getString(R.string.angle));
            tv_angle_set.setText("");
            tv_angle_degree.setText("");
        }
        else {
            tv_condition3.setText(Cur2.getString(Cur2.getColumnIndex("mode_torque_condition")));
            tv_condition4_show.setText(getResources().getString(R.string.torque));
            tv_angle_set.setText(Cur2.getString(Cur2.getColumnIndex("angle_precision")));
            tv_angle_degree.setText("°");
        }

        TextView tv_work_station = (TextView) findViewById(R.id.tv_work_station);
        tv_work_station.setText(Cur2.getString(Cur2.getColumnIndex("work_station")));
        Cur2.close();

    }

    /**
     * Opens a numeric keypad dialog for torque precision. An accepted value is written to
     * tv_torque_set and saved to torque_precision.
     */
    public void torque_precision_action(View view) {

        // Set before the dialog opens, because the Enter listener writes into InputField when it
        // is clicked.
        InputField = (TextView) findViewById(R.id.tv_torque_set);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();

        // Reassigned on every open, which points all keypad listeners at this new keypad because
        // they read the field at click time.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);

        final AlertDialog dialog = builder.create();

        Button btn1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digit and dot buttons all delegate to GlobalMethod.InputFormat with the keypad
                // root; only C, Esc and Enter are handled in this method.
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // C clears the entry and switches its tint from the initial blue to a
                // half-transparent red.
                TextView tvNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvNumber.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tvNumber.setText("");
            }
        });

        Button btnEsc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Esc closes without touching InputField or the database.
                dialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Stripping every non-digit leaves QTY empty when the entry has no digit, e.g. ""
                // or ".". In that case the dialog just closes and nothing is saved. QTY serves
                // only this test; the bounds check parses the full text.
                String QTY = tvNumber.getText().toString().replaceAll("[\\D]", "");

                if (QTY.equals("")) {
                    dialog.cancel();
                } else {
                    // Only accept values inside [min, max]
                    float MIN = (Float.parseFloat(tvMin.getText().toString()) > Float.parseFloat(tvNumber.getText().toString())) ? 0 : 1;
                    float MAX = (Float.parseFloat(tvMax.getText().toString()) < Float.parseFloat(tvNumber.getText().toString())) ? 0 : 1;

                    if (MIN == 1 && MAX == 1) {
                        // The view is updated before saving because saveTorquePrecision reads the
                        // value back from tv_torque_set.
                        InputField.setText(tvNumber.getText().toString());
                        saveTorquePrecision();
                        dialog.cancel();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

            }
        });

        // The window is sized after show(). On a 1080 x 1920 screen it becomes 972 x 1728 pixels,
        // with the int cast truncating the float product.
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth*0.9F);
        params.height = (int)(screenHeight*0.9F);

        dialog.getWindow().setAttributes(params);

        // The bounds are written into the keypad after it is shown. Enter reads them back at click
        // time, so for torque precision they are 1 and 30.
        TextView tvMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tvMin.setText("1");

        TextView tvMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvMax.setText("30");

        TextView tvNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);

        // The condition compares two different string literals, so it is false and the else branch
        // always runs. The entry starts empty and the dot key is disabled.
        if("Integer" == "Decimal")
        {
            tvNumber.setText("");
        }
        else {
            tvNumber.setText("");
            btnDot.setEnabled(false);
        }

        // Blue tint marks the freshly opened, empty entry.
        tvNumber.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Same keypad flow as torque_precision_action, with bounds 0.1 to 360, the dot key left
     * enabled, and saving to angle_precision.
     */
    public void angle_precision_action(View view) {

        TextView tvCondition4 = (TextView) findViewById(R.id.tv_condition4);
        // Angle precision can only be edited in torque mode. In Angle mode the method returns
        // before any dialog is built, and InputField is left unchanged.
        if (tvCondition4.getText().toString().equals("Angle")) {
            return;
        }

        InputField = (TextView) findViewById(R.id.tv_angle_set);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();

        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);

        final AlertDialog dialog = builder.create();

        Button btn1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvNumber.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tvNumber.setText("");
            }
        });

        Button btnEsc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // As for torque, an entry with no digit closes the dialog unsaved. "0.5" keeps
                // digits "05", passes this check, and parses to 0.5, which lies inside 0.1 to 360.
                String QTY = tvNumber.getText().toString().replaceAll("[\\D]", "");

                if (QTY.equals("")) {
                    dialog.cancel();
                } else {
                    // Only accept values inside [min, max]
                    float MIN = (Float.parseFloat(tvMin.getText().toString()) > Float.parseFloat(tvNumber.getText().toString())) ? 0 : 1;
                    float MAX = (Float.parseFloat(tvMax.getText().toString()) < Float.parseFloat(tvNumber.getText().toString())) ? 0 : 1;

                    if (MIN == 1 && MAX == 1) {
                        InputField.setText(tvNumber.getText().toString());
                        // saveAnglePrecision reads tv_angle_set, which InputField points to here,
                        // so the view must be set first.
                        saveAnglePrecision();
                        dialog.cancel();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

            }
        });

        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth*0.9F);
        params.height = (int)(screenHeight*0.9F);

        dialog.getWindow().setAttributes(params);

        // Bounds 0.1 and 360 are read by the Enter listener when it is clicked.
        TextView tvMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tvMin.setText("0.1");

        TextView tvMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvMax.setText("360");

        TextView tvNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);

        // Two different literals compare false, so the else branch runs and the dot key stays
        // enabled, allowing fractional angles.
        if("Float" == "Integer")
        {
            tvNumber.setText("");
            btnDot.setEnabled(false);
        }
        else {
            tvNumber.setText("");
        }

        tvNumber.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Lists sensors with a non-empty model in a table dialog. Each row has a select button that
     * stores the chosen sensor id in tv_sensor and the sensor column.
     */
    public void sensor_action(View view) {

        dbSensor = new DBSensorHelper(this);

        InputField = (TextView) findViewById(R.id.tv_sensor);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();

        SensorFormView = inflater.inflate(R.layout.sensor, null);
        builder.setView(SensorFormView);

        final AlertDialog dialog = builder.create();

        TableLayout tlList = (TableLayout) SensorFormView.findViewById(R.id.list);

        // 欄寬度自動調整，填滿TableRow
        tlList.setStretchAllColumns(true);

        // Shared layout params: tlLayout for each row and c1 for every cell, which gives each cell
        // a 1-pixel margin on all sides.
        TableLayout.LayoutParams tlLayout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams c1 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        c1.setMargins(1, 1, 1, 1);

        dbUnit = new DBUnitHelper(this);
        Cursor Cur1 = dbUnit.getDataByID(1);
        Cur1.moveToFirst();

        // Pattern "#" prints no fraction digits, so a converted limit such as 12.7 shows as 13.
        DecimalFormat df = new DecimalFormat("#");

        TextView tvAbility = (TextView) tlList.findViewById(R.id.tv_ability);
        // The header shows the stored torque unit, matching the converted ranges in each row.
        tvAbility.setText(getResources().getString(R.string.ability) + "(" + Cur1.getString(Cur1.getColumnIndex("torque_unit")) + ")");
        Cur1.close();

        try {
            // The condition string asks for sensors whose model is not empty.
            Cursor Cur3 = dbSensor.getDataBySQL("model !=''");
            Cur3.moveToFirst();

            // With no sensors the method toasts and returns before dialog.show(), so no dialog
            // appears.
            if (Cur3.getCount()==0) {
                Toast.makeText(this.getBaseContext(),getResources().getString(R.string.no_sensors_available),Toast.LENGTH_SHORT).show();
                Cur3.close();
                return;
            }
            else {
                while (Cur3.isAfterLast() == false) {

                    // ID is final so the select button's listener can capture this row's id.
                    final String ID = Cur3.getString(Cur3.getColumnIndex("id"));

                    dbModel = new DBModelHelper(this);
                    // The sensor's model value is concatenated into a model_id condition to fetch
                    // the model name shown in the name cell.
                    Cursor Cur4 = dbModel.getDataBySQL("model_id=" + Cur3.getString(Cur3.getColumnIndex("model")));
                    Cur4.moveToFirst();

                    TextView tvSensorModel = (TextView) findViewById(R.id.tv_SensorModel);

                    TableRow row = new TableRow(getApplicationContext());
                    row.setLayoutParams(tlLayout);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);

                    TextView txtNO1 = new TextView(getApplicationContext());
                    txtNO1.setText(Cur3.getString(Cur3.getColumnIndex("id")));
                    txtNO1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("16"));
                    txtNO1.setBackgroundResource(R.color.colorBackground);
                    txtNO1.setGravity(Gravity.CENTER);
                    txtNO1.setPadding(5,5,5,5);
                    txtNO1.setLayoutParams(c1);

                    TextView txtChannel = new TextView(getApplicationContext());
                    // View ids come from adding offsets to the sensor id: 50 for channel and
                    // serial, 40 for name, 60 for range. Integer.parseInt throws on a non-numeric
                    // id, and the catch below logs that.
                    txtChannel.setId(50 + Integer.parseInt(ID));
                    txtChannel.setText(Cur3.getString(Cur3.getColumnIndex("channel")));
                    txtChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("16"));
                    txtChannel.setBackgroundResource(R.color.colorBackground);
                    txtChannel.setGravity(Gravity.CENTER);
                    txtChannel.setPadding(5,5,5,5);
                    txtChannel.setLayoutParams(c1);

                    TextView txtName = new TextView(getApplicationContext());
                    txtName.setId(40 + Integer.parseInt(ID));
                    // Cur4 is closed as soon as its name is read, before the remaining cells are
                    // built.
                    txtName.setText(Cur4.getString(Cur4.getColumnIndex("name")) + "-" + Cur3.getString(Cur3.getColumnIndex("ability")));
                    Cur4.close();
                    txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("16"));
                    txtName.setBackgroundResource(R.color.colorBackground);
                    txtName.setGravity(Gravity.CENTER);
                    txtName.setPadding(5,5,5,5);
                    txtName.setLayoutParams(c1);

                    TextView txtSerial = new TextView(getApplicationContext());
                    txtSerial.setId(50 + Integer.parseInt(ID));
                    txtSerial.setText(Cur3.getString(Cur3.getColumnIndex("serial")));
                    txtSerial.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("16"));
                    txtSerial.setBackgroundResource(R.color.colorBackground);
                    txtSerial.setGravity(Gravity.CENTER);
                    txtSerial.setPadding(5,5,5,5);
                    txtSerial.setLayoutParams(c1);

                    TextView txtRange = new TextView(getApplicationContext());
                    txtRange.setId(60 + Integer.parseInt(ID));
                    // The range runs from a tenth of the sensor's ability to the full ability,
                    // taken as Nm and converted to Unit. The tenth uses integer division, so
                    // ability 25 gives a lower bound of 2, not 2.5, before conversion.
                    txtRange.setText(df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(Cur3.getString(Cur3.getColumnIndex("ability"))) / 10)))) + " ~ "
                            + df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(Cur3.getString(Cur3.getColumnIndex("ability"))))))));
                    txtRange.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("16"));
                    txtRange.setBackgroundResource(R.color.colorBackground);
                    txtRange.setGravity(Gravity.CENTER);
                    txtRange.setPadding(5,5,5,5);
                    txtRange.setLayoutParams(c1);

                    Button btnSelect = new Button(getApplicationContext());
                    btnSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selecting shows the chosen id, writes it to tv_sensor through
                            // InputField, saves it and closes the picker.
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) +": "+ ID +" "+ getResources().getString(R.string.sensor_selected),Toast.LENGTH_SHORT).show();
                            InputField.setText(ID);
                            saveSensor();
                            dialog.cancel();
                        }
                    });
                    btnSelect.setText(getResources().getString(R.string.select));
                    btnSelect.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("16"));
                    btnSelect.setTextColor(getColor(R.color.colorWhite));
                    btnSelect.setBackgroundResource(R.color.colorButton);
                    btnSelect.setGravity(Gravity.CENTER);
                    btnSelect.setPadding(5,5,5,5);
                    btnSelect.setLayoutParams(c1);

                    row.addView(txtNO1);
                    row.addView(txtChannel);
                    row.addView(txtName);
                    row.addView(txtSerial);
                    row.addView(txtRange);
                    row.addView(btnSelect);

                    // Rows are appended to the same table that holds the tv_ability header.
                    tlList.addView(row);

                    // Advancing after each row ends the loop once the cursor passes the last
                    // sensor.
                    Cur3.moveToNext();
                }
                Cur3.close();
            }

        }
        catch (Exception e) {
            // Any exception while reading or parsing is logged and stops the loop. Rows built so
            // far remain, and the dialog is still shown.
            Log.e("log_tag", e.toString());
        }

        // The picker is shown only after the table is filled, then sized to 90 percent of the
        // screen as the keypads are.
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth*0.9F);
        params.height = (int)(screenHeight*0.9F);

        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opens an entry dialog for the work station, prefilled with the current value. Confirm or the
     * Enter key applies it, Clear empties the entry, and Cancel closes without saving.
     */
    public void work_station_action(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();

        WorkStationFormView = inflater.inflate(R.layout.work_station, null);

        // Read here only to prefill the entry after the dialog is shown.
        TextView tvWorkStation = (TextView) findViewById(R.id.tv_work_station);

        builder.setView(WorkStationFormView);

        final AlertDialog dialog = builder.create();

        Button btnCancel = (Button) WorkStationFormView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnClear = (Button) WorkStationFormView.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView etWorkStation = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                etWorkStation.setText("");
            }
        });

        Button btnConfirm = (Button) WorkStationFormView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView etWorkStation = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                TextView tvWorkStation = (TextView) findViewById(R.id.tv_work_station);

                GlobalVariable gv = (GlobalVariable)getApplicationContext();
                String ResultBarcode = etWorkStation.getText().toString();

                // Empty entries are ignored and the dialog stays open.
                if (!ResultBarcode.equals("")){

                    // With the barcode lock on, the text must start with "[" and its first "]"
                    // must be the last character; all brackets are then removed. So "[A[B]" saves
                    // as "AB", while "A1" or "[A]B]" is ignored and the dialog stays open.
                    if (gv.BarcodeLock()) {
                        if (ResultBarcode.indexOf("[") !=-1 && ResultBarcode.indexOf("]") !=-1 && ResultBarcode.indexOf("[") == 0 && ResultBarcode.indexOf("]") == ResultBarcode.length()-1 ) {
                            // The view is set before saveWorkStation because the save reads
                            // tv_work_station back.
                            tvWorkStation.setText(ResultBarcode.replace("[","").replace("]",""));
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    else {
                        // Without the lock, any non-empty text is taken as is.
                        tvWorkStation.setText(ResultBarcode);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });

        final TextView etWorkStation = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
        // Pressing Enter in the entry field repeats the Confirm logic, so the value can be applied
        // without the Confirm button.
        etWorkStation.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled and consumed by returning true. Key-up and
                // other keys return false and reach the field's default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            TextView etWorkStation = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                            TextView tvWorkStation = (TextView) findViewById(R.id.tv_work_station);

                            GlobalVariable gv = (GlobalVariable)getApplicationContext();
                            String ResultBarcode = etWorkStation.getText().toString();

                            if (!ResultBarcode.equals("")){
                                if (gv.BarcodeLock()) {
                                    if (ResultBarcode.indexOf("[") !=-1 && ResultBarcode.indexOf("]") !=-1 && ResultBarcode.indexOf("[") == 0 && ResultBarcode.indexOf("]") == ResultBarcode.length()-1 ) {
                                        tvWorkStation.setText(ResultBarcode.replace("[","").replace("]",""));
                                        saveWorkStation();
                                        dialog.cancel();
                                    }
                                }
                                else {
                                    tvWorkStation.setText(ResultBarcode);
                                    saveWorkStation();
                                    dialog.cancel();
                                }
                            }

                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        dialog.show();

        // The prefill happens after show(). Because the entry starts with the current work
        // station, Confirm without edits saves it unchanged.
        etWorkStation.setText(tvWorkStation.getText().toString());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Width is 60 percent of the screen, e.g. 648 pixels on a 1080-pixel-wide display; the
        // height wraps the content.
        params.width = (int)(screenWidth*0.6F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);

        // The table inside the dialog is set to match its parent in both directions.
        TableLayout tlMain = (TableLayout) WorkStationFormView.findViewById(R.id.tl_main);

        TableLayout.LayoutParams tlMainLayout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);
        tlMain.setLayoutParams(tlMainLayout);
    }

    /**
     * Toggles the second condition between "+ -" and "+" and saves it to torque_condition.
     */
    public void switch_condition2(View view) {

        TextView tvCondition2 = (TextView) findViewById(R.id.tv_condition2);
        String condition = tvCondition2.getText().toString();

        if (condition.equals("+ -"))
            tvCondition2.setText("+");
        // Both tests use the text read before either change, so "+ -" becomes "+" and this test
        // does not flip it back. Any other text is left as is but still saved.
        if (condition.equals("+"))
            tvCondition2.setText("+ -");

        saveTorqueCondition();
    }

    /**
     * Toggles the third condition, then saves it to the column for the current mode.
     */
    public void switch_condition3(View view) {

        TextView tvCondition3 = (TextView) findViewById(R.id.tv_condition3);
        String condition = tvCondition3.getText().toString();

        // Only the exact text "Torque" selects the "+ -" / "+" pair; every other mode, including
        // "Angle", uses ">" and "<".
        if(ControlMode.equals("Torque")){
            if (condition.equals("+ -"))
                tvCondition3.setText("+");
            if (condition.equals("+"))
                tvCondition3.setText("+ -");
        }else{
            if (condition.equals(">"))
                tvCondition3.setText("<");
            if (condition.equals("<"))
                tvCondition3.setText(">");
        }
        saveAngleCondition();
    }

    /**
     * Flips control mode between Torque and Angle. It reloads the third condition and angle
     * precision stored for the new mode from row 1, then saves the mode.
     */
    public void switch_condition4(View view) {

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        // Row 1 is read before the change so the per-mode condition columns and the angle
        // precision can be reloaded.
        Cursor Cur2 = dbTorqueAngle.getDataByID(1);
        Cur2.moveToFirst();

        TextView tvCondition4 = (TextView) findViewById(R.id.tv_condition4);
        TextView tv_condition4_show = (TextView) findViewById(R.id.tv_condition4_show);
        // This local shadows the field and keeps the mode read before the flip. After the first
        // branch sets "Angle", the second test still sees "Torque" and does not flip back. Text
        // that is neither leaves every view unchanged.
        String ControlMode = tvCondition4.getText().toString();

        final TextView tv_condition3 = (TextView) findViewById(R.id.tv_condition3);
        final TextView tv_angle_set = (TextView) findViewById(R.id.tv_angle_set);
        final TextView tv_angle_degree = (TextView) findViewById(R.id.tv_angle_degree);

        if (ControlMode.equals("Torque")) {

            // Updating the field keeps switch_condition3 and saveAngleCondition on the new mode's
            // column.
            this.ControlMode = "Angle";

            tvCondition4.setText("Angle");
            tv_condition4_show.setText(getResources().getString(R.string.angle));
            tv_condition3.setText(Cur2.getString(Cur2.getColumnIndex("mode_angle_condition")));
            tv_angle_set.setText("");
            tv_angle_degree.setText("");

        }
        if (ControlMode.equals("Angle")) {

            this.ControlMode = "Torque";

            tvCondition4.setText("Torque");
            tv_condition4_show.setText(getResources().getString(R.string.torque));
            tv_condition3.setText(Cur2.getString(Cur2.getColumnIndex("mode_torque_condition")));
            tv_angle_set.setText(Cur2.getString(Cur2.getColumnIndex("angle_precision")));
            tv_angle_degree.setText("°");

        }

        // Writes whatever tv_condition4 now shows, so an unrecognised mode is rewritten as it is.
        dbTorqueAngle.update_field(1, "control_mode", tvCondition4.getText().toString());
        Cur2.close();

    }

    /**
     * Each save method opens a fresh helper and writes one column of row 1 from the TextView now
     * on screen, so callers must update the view first.
     */
    public void saveTorqueCondition() {
        TextView tvCondition2 = (TextView) findViewById(R.id.tv_condition2);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "torque_condition" , tvCondition2.getText().toString());
    }

    public void saveAngleCondition() {

        TextView tvCondition3 = (TextView) findViewById(R.id.tv_condition3);

        dbTorqueAngle = new DBTorqueAngleHelper(this);

        // The column follows the ControlMode field, which switch_condition4 keeps in step with
        // tv_condition4.
        if (ControlMode.equals("Torque")) {
            dbTorqueAngle.update_field(1, "mode_torque_condition", tvCondition3.getText().toString());
        } else {
            dbTorqueAngle.update_field(1, "mode_angle_condition", tvCondition3.getText().toString());
        }

    }

    /**
     * Called from the torque keypad's Enter listener only after the value passes the 1 to 30
     * check.
     */
    public void saveTorquePrecision() {
        TextView tvTorqueSet = (TextView) findViewById(R.id.tv_torque_set);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "torque_precision", tvTorqueSet.getText().toString());
    }

    /**
     * Called only after the angle keypad accepts a value between 0.1 and 360.
     */
    public void saveAnglePrecision() {
        TextView tvAngleSet = (TextView) findViewById(R.id.tv_angle_set);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "angle_precision", tvAngleSet.getText().toString());
    }

    /**
     * Stores the sensor id that the picker wrote into tv_sensor.
     */
    public void saveSensor() {
        TextView tvSensor = (TextView) findViewById(R.id.tv_sensor);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "sensor", tvSensor.getText().toString());
    }

    /**
     * Stores the work-station text after any bracket removal done by the dialog.
     */
    public void saveWorkStation() {
        TextView tvWorkStation = (TextView) findViewById(R.id.tv_work_station);

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "work_station", tvWorkStation.getText().toString());
    }

    /**
     * Rebuilds the item's title as a SpannableString with one ForegroundColorSpan over the whole
     * text. onCreate uses it to color the second drawer item blue.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);

        menuItem.setTitle(spanString);
    }

    /**
     * The drawer toggle gets first claim on action-bar items, so the home icon opens or closes the
     * drawer; other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each handled item starts its screen and finishes this one, and ids not listed do nothing.
     * Returning false means the tapped item is not shown as selected in the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.work:
                Intent intent = new Intent();
                intent.setClass(this, TorqueAngleActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.statistics:
                Intent intent1 = new Intent();
                intent1.setClass(this,TorqueAngleStatisticsActivity.class);
                startActivity(intent1);
                finish();
                break;

        }
        // work_record is matched in a second switch, with the same effect as a third case in the
        // first.
        switch (item.getItemId()) {
            case R.id.work_record:
                Intent intent2 = new Intent();
                intent2.setClass(this,TorqueAngleWorkRecordActivity.class);
                startActivity(intent2);
                finish();
                break;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back key is disabled on this screen
    }

}
