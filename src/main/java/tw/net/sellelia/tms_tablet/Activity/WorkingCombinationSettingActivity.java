/*
 * Edits the detail rows of the working combination whose id the application-wide GlobalVariable
 * holds. onCreate shows the combination's name and work station, and ShowWorkingCombination draws
 * one table row per detail, each with a button that opens its edit dialog or, on long press,
 * deletes it. The add and edit dialogs inflate a category layout into WorkingCombinationFormView.
 * The public handlers that take a tapped View (keypads, sensor and unit pickers, the switch_*
 * toggles) read and write that form along with shared String fields such as Unit,
 * DoubleForceStatus, ControlMode and ToolType. Confirm handlers validate the form and insert or
 * update a detail row through positional arguments; an insert also deletes the combination's
 * schedule rows and sets its stage to "0", and each insert, update or delete ends with the table
 * redrawn.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Screen for one working combination, whose id comes from GlobalVariable.WorkCombination(). It
 * lists the combination's detail rows and adds new ones through category dialogs.
 *
 * Screen for editing a working combination, identified by WorkingCombinationID, by adding detail
 * rows through dialogs.
 *
 * Edits and adds the steps of a working combination through one dialog per category. Fields carry
 * state between a dialog's setup and its confirm handler, so each dialog resets or reloads the
 * ones it uses.
 *
 * Screen for editing working combination details. The edit dialogs share the String fields below,
 * which hold the raw stored values that get written back when a dialog is confirmed.
 *
 * Settings screen whose precision fields are edited through a numeric keypad dialog. Each *_action
 * method opens one keypad, sets its accepted range, and writes the confirmed value back into the
 * field it was opened for.
 *
 * Screen for editing working-combination values. Each numeric field opens its own on-screen keypad
 * dialog, built from keyboard_number, and writes the accepted value back into InputField.
 *
 * The handlers here toggle or cycle settings stored as strings and mirror each change into the
 * form's text views.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Each helper field is overwritten with a new instance right before most database calls, so it
     * holds only the most recent one. Listeners created earlier read the field when they fire, not
     * when they were built; the delete listener in ShowWorkingCombination, for example, calls
     * whichever dbWorkingCombinationDetail instance the field holds at that moment.
     */
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBModelHelper dbModel;
    private DBDoubleForceHelper dbDoubleForce;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;

    /**
     * The action bar's custom view, kept after onCreate so edit_name can reach action_bar_title
     * and rewrite the title once a new name is saved.
     */
    View ActionbarView;
    /**
     * Layout of the category chooser opened by the Add button; its buttons set Category before
     * calling the matching add method.
     */
    View CategoryFormView;
    /**
     * Points at the most recently inflated dialog layout. Confirm handlers look up their views
     * through this field, not the local variable.
     *
     * Read by target_angle_action to find tv_target_angle, while the other two actions search the
     * tapped view instead.
     *
     * The sensor, unit, multiplier and correction handlers look up views in this form, so it must
     * be set before any of them run.
     */
    View WorkingCombinationFormView;
    /**
     * Kept as a field because the clear, confirm and Enter-key listeners of edit_name look up
     * et_working_combination through it when they run, after edit_name has already returned.
     */
    View WorkingCombinationNameFormView;
    /**
     * Shared by sensor_action and sensor_warning; whichever dialog was inflated last owns it, and
     * the warning replaces the picker's view in this field while the picker itself stays open.
     */
    View SensorFormView;
    //Keyboard
    View KeyboardFormView;
    /**
     * Layout of the unit picker; unit_action inflates a new one on each call and looks up the six
     * unit buttons in it.
     */
    View UnitFormView;
    /**
     * Layout of the work station dialog; its confirm and Enter-key listeners read et_work_station
     * through this field when they fire.
     */
    View WorkStationFormView;

    /**
     * The drawer and its toggle are built in onCreate; onOptionsItemSelected hands each menu item
     * to mToggle first, so the home button opens and closes the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Target of the open keypad's Enter button. Each *_action call replaces it, so the value
     * confirmed in a dialog goes to the field chosen by the most recent call.
     *
     * The field that the keypad's Enter key writes into. It is reassigned each time a keypad
     * opens, so it always points at the field of the most recently opened dialog.
     *
     * InputField is reassigned by both the sensor and unit pickers to the form field they fill in.
     */
    TextView InputField = null;
    /**
     * Set by unit_action to the form's tv_target_torque, so a unit button can convert the entered
     * target into the new unit in the same click that rewrites tv_unit.
     */
    TextView TargetTorque = null;

    //參數
    String DoubleForceStatus = "Off";
    /**
     * DoubleForceStatus is the "On"/"Off" flag that the confirm handlers and the stage cycle test;
     * the status view only shows a localized label. DoubleForceSegment is reassigned by
     * target_torque_action from the stage view before it scales the sensor maximum, and the static
     * torque dialogs reset it to "".
     */
    String DoubleForceSegment = "";

    /**
     * CorrectionValueStatus is the "On"/"Off" flag saved with a dynamic torque row and tested
     * before the correction group is checked. The group itself is read from
     * tv_correction_value_group, so CorrectionValueSetting is only reset by the dynamic torque
     * dialogs.
     */
    String CorrectionValueStatus = "Off";
    String CorrectionValueSetting = "";

    /**
     * Raw tool type saved in a dynamic torque row's type slot. switch_tool_type cycles it
     * Hydraulic, Impact, Clutch, Static and back to Hydraulic; a new dynamic torque form starts at
     * "Hydraulic".
     */
    String ToolType = "";
    /**
     * When this equals "Angle", angle_precision_action returns without opening a keypad. Starting
     * as "" rather than null keeps the equals call from throwing.
     *
     * This is "" until switch_control_mode runs, then it is either "Torque" or "Angle".
     */
    String ControlMode = "";
    /**
     * Category string written into every inserted or updated detail row. The category buttons set
     * it before an add dialog opens, and working_combination_detail_edit sets it from the stored
     * row, so an edit writes the row's own category back.
     */
    String Category = "";
    /**
     * Torque unit of the open form. Each add dialog loads it from row 1 of the unit table and each
     * edit dialog from the stored row; unit_action converts the target from it to the chosen unit,
     * and target_torque_action and sensor_action convert sensor ratings from Nm into it.
     */
    String Unit = "Nm";

    /**
     * Id of the combination being edited, copied from GlobalVariable in onCreate. It is passed to
     * Integer.parseInt when the combination is updated and concatenated into the "wc_id="
     * condition in ShowWorkingCombination, so it must hold a plain integer.
     */
    String WorkingCombinationID = "";
    /**
     * Id of the detail row being edited. Each *_view_edit method stores it before building its
     * dialog, because the confirm listener reads this field, not the method parameter, when it
     * passes the id to update.
     */
    String WorkingCombinationDetailsID = "";

    /**
     * Raw dynamic torque conditions: "Off" or "<" after a toggle, or the stored value after an
     * edit dialog loads it. The confirm handlers save these strings rather than the text views,
     * because the views show a localized word for Off.
     */
    String TimeCondition = "Off";
    String PulseNumberCondition = "Off";

    /**
     * Refuses to run without a logged-in user, then builds the drawer and custom action bar, reads
     * the combination row to put its name in the title and its work station on screen, wires the
     * Add and Edit buttons and draws the detail table.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // With no user logged in, MainActivity is started and this activity is finished.
        if (globalVariable.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The layout is set only after the login check, so the redirect path returns without
        // inflating it or touching the action bar.
        setContentView(R.layout.activity_working_combination_setting);
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer);
        // The toggle links the drawer to the action bar's home button; syncState draws the toggle
        // in the drawer's current open or closed state.
        mToggle=new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // show custom view and home-as-up; mask covers home, home-as-up, title and custom
        getSupportActionBar().setDisplayOptions(20, 30);
        // The custom view must be set before getCustomView is read below, because the title text
        // and the home button are looked up inside it.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        // The navigation view reports drawer item taps to onNavigationItemSelected, which this
        // activity implements.
        NavigationView navigationView=(NavigationView)findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Kept in a field so the rename dialog can update the title text later.
        ActionbarView = getSupportActionBar().getCustomView();
        TextView ActionBarTitle = ActionbarView.findViewById(R.id.action_bar_title);
        ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting));

        // A long press on the home button opens MenuActivity and a short tap opens
        // WorkingCombinationActivity; neither path finishes this activity, so it stays on the back
        // stack.
        ImageButton ib_home = (ImageButton) ActionbarView.findViewById(R.id.ib_home);
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });

        // The id must parse as an integer and its row must exist, because values are read from the
        // first row right after moveToFirst; the same cursor supplies the name for the title and
        // the work station text.
        WorkingCombinationID = globalVariable.WorkCombination();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(WorkingCombinationID));
        cursor.moveToFirst();
        // The title set above is replaced once the name is known, ending with the name in
        // brackets; a combination named A1, for example, gets a title ending in " - [A1]".
        ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + cursor.getString(cursor.getColumnIndex("name")) + "]");

        // This view is the single copy of the work station on screen: work_station_action prefills
        // its dialog from it and saveWorkStation writes its text back to the database.
        TextView WorkStation = (TextView) findViewById(R.id.tv_work_station);
        WorkStation.setText(cursor.getString(cursor.getColumnIndex("work_station")));

        // Add opens the category chooser and Edit opens the rename dialog; neither needs any
        // dialog to be open first.
        Button add = (Button) findViewById(R.id.btn_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_select();
            }
        });
        Button edit = (Button) findViewById(R.id.btn_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_name();
            }
        });
        // Drawn last, once WorkingCombinationID has been set, because the table query filters on
        // it.
        ShowWorkingCombination();
    }


    /**
     * Opens a small dialog to rename the combination, prefilled with the stored name. Confirm and
     * the hardware Enter key both write the name column through update_field and rewrite the
     * action bar title; Clear only empties the box and Cancel closes without saving.
     */
    public void edit_name(){
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // The row is read again here rather than reused from onCreate, so the dialog shows the
        // name as currently stored, including a rename made earlier on this screen.
        Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
        cursor.moveToFirst();
        // 建立互動視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The inflated view goes into the field before any listener is attached, because each
        // listener looks up the name box through the field when it runs.
        WorkingCombinationNameFormView = getLayoutInflater().inflate(R.layout.working_combination_name, null); // 互動視窗的佈局
        builder.setView(WorkingCombinationNameFormView);
        final AlertDialog dialog = builder.create();
        Button cancel = (Button) WorkingCombinationNameFormView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Clear only empties the edit box; nothing is written until confirm or Enter, and
        // confirming an empty box stores an empty name.
        Button clear = (Button) WorkingCombinationNameFormView.findViewById(R.id.btn_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView WorkingCombinationName = (TextView) WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
                WorkingCombinationName.setText("");
            }
        });
        Button confirm = (Button) WorkingCombinationNameFormView.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                TextView WorkingCombinationName = (TextView) WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
                String WorkStation = WorkingCombinationName.getText().toString();
                // With BarcodeLock on, a scanned value wrapped in brackets is unwrapped before
                // saving. The test needs "[" at index 0 and the first "]" at the last index;
                // replace then drops every bracket, so "[AB12]" saves "AB12" and "[A[B]" saves
                // "AB". Any other text, or any text with the lock off, is saved unchanged.
                if(globalVariable.BarcodeLock() && (WorkStation.indexOf("[") != -1) && (WorkStation.indexOf("]") != -1) &&  (WorkStation.indexOf("[") == 0)  && (WorkStation.indexOf("]") == WorkStation.length() - 1)){
                    WorkStation = WorkStation.replace("[","").replace("]","");
                }
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(globalVariable.WorkCombination()),"name",WorkStation);

                TextView ActionBarTitle = ActionbarView.findViewById(R.id.action_bar_title);
                ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + WorkingCombinationName.getText().toString() + "]");

                dialog.cancel();
            }
        });
        EditText WorkingCombinationName = (EditText) WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
        // Handles the hardware Enter key on key-down: it saves the box text as it stands, updates
        // the title and closes the dialog. Returning false leaves the event unconsumed, so the
        // edit box's own key handling still runs.
        WorkingCombinationName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                    TextView WorkingCombinationName = (TextView) WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
                    dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                    dbWorkingCombination.update_field(Integer.parseInt(globalVariable.WorkCombination()),"name",WorkingCombinationName.getText().toString());

                    TextView ActionBarTitle = ActionbarView.findViewById(R.id.action_bar_title);
                    ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + WorkingCombinationName.getText().toString() + "]");


                    dialog.cancel();
                }
                return false;
            }
        });


        // The window size is applied after show, as 40% of the screen width by 30% of its height;
        // on a 1920 by 1200 screen that is 768 by 360 pixels. The name is filled in afterwards,
        // with the key listener already attached.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels  = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width  = (int)(widthPixels  * 0.4f);
        layoutParams.height = (int)(heightPixels * 0.3f);
        dialog.getWindow().setAttributes(layoutParams);
        WorkingCombinationName.setText(cursor.getString(cursor.getColumnIndex("name")));
    }

    /**
     * Lets the user pick the kind of step to add. The static, dynamic, test and angle buttons
     * store their category string in Category before opening their add dialog, because that
     * dialog's confirm handler writes Category into the new row, and then close this chooser.
     */
    public void category_select(){
        // 建立互動視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CategoryFormView = getLayoutInflater().inflate(R.layout.working_combination_category, null); // 互動視窗的佈局
        builder.setView(CategoryFormView);
        final AlertDialog dialog = builder.create();
        Button close = (Button) CategoryFormView.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // The chooser is closed after the add dialog is opened; the add dialog does not depend on
        // the chooser, so the order only affects which window appears on top first.
        Button static_torque = (Button) CategoryFormView.findViewById(R.id.btn_static_torque);
        static_torque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Category = "Static Torque";
                static_torque_view_add();
                dialog.cancel();
            }
        });

        Button dynamic_torque = (Button) CategoryFormView.findViewById(R.id.btn_dynamic_torque);
        dynamic_torque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Category = "Dynamic Torque";
                dynamic_torque_view_add();
                dialog.cancel();
            }
        });
        Button torque_test = (Button) CategoryFormView.findViewById(R.id.btn_torque_test);
        torque_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Category = "Torque Test";
                torque_test_view_add();
                dialog.cancel();
            }
        });
        Button torque_angle = (Button) CategoryFormView.findViewById(R.id.btn_torque_angle);
        torque_angle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Category = "Torque Angle";
                torque_angle_view_add();
                dialog.cancel();
            }
        });
        Button clamping_force = (Button) CategoryFormView.findViewById(R.id.btn_clamping_force);
        clamping_force.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Category = "Clamping force";
                dialog.cancel();
            }
        });
        // Sized after show to 60% of the screen width by 50% of its height.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels  = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width  = (int)(widthPixels  * 0.6f);
        layoutParams.height = (int)(heightPixels * 0.5f);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens an empty static torque form. Confirm requires a sensor, a non-zero target torque, a
     * stage when double force is on and a number other than "0", then inserts a detail row,
     * deletes the combination's schedule rows and sets its stage to "0".
     */
    public void static_torque_view_add(){
        // The default unit comes from the torque_unit column of row 1 of the unit table; it is
        // stored in Unit before the form exists, so it can be copied into tv_unit below and used
        // by the sensor picker and the target keypad.
        dbUnit = new DBUnitHelper(this);
        Cursor unit = dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit = unit.getString(unit.getColumnIndex("torque_unit"));
        // The double-force flag and stage are cleared first, so a flag left "On" by an earlier
        // dialog does not carry into this one.
        DoubleForceStatus = "Off";
        DoubleForceSegment = "";
        // 建立互動視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Stored in the field rather than only a local, because the confirm listener and the
        // form's field handlers find views through WorkingCombinationFormView at the moment they
        // run.
        WorkingCombinationFormView = getLayoutInflater().inflate(R.layout.working_combination_static_torque, null); // 互動視窗的佈局
        builder.setView(WorkingCombinationFormView);
        final AlertDialog dialog = builder.create();
        Button cancel = (Button) WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        Button confirm = (Button) WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing check with a toast and leaves the dialog
                // open, so the user can correct the field and press Confirm again.
                TextView Sensor = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView TargetTorque = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView UnitField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView TorqueCondition = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView TorquePrecision = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView DoubleForceStatusField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView DoubleForceSegmentField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView Number = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_number);
                //資料驗證


                if(Sensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                    return;
                }
                // The text is parsed as a double, so it must hold a number; choosing a sensor
                // writes "0.0" into it, which this check then rejects until a target is entered
                // through the keypad.
                if(Double.parseDouble(TargetTorque.getText().toString()) == 0){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                    return;
                }
                // The flag field, not the status view, is tested, because the view holds a
                // localized label rather than "On".
                if(DoubleForceStatus.equals("On") && (DoubleForceSegmentField.getText().toString().equals(""))){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the exact text "0" is rejected here; the keypad that fills this field
                // accepts whole numbers from 1 to 100.
                if(Number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // The 21 positional arguments follow the order every insert in this class uses:
                // combination id, category, target torque, target angle, unit, sensor, torque
                // condition, angle condition, torque precision, angle precision, time condition,
                // time precision, pulse condition, pulse precision, control mode, tool type,
                // double-force status, double-force stage, correction status, correction group and
                // number. A static torque row fills only the torque, sensor, double-force and
                // number slots.
                dbWorkingCombinationDetail.insert(WorkingCombinationID
                        ,Category
                        ,TargetTorque.getText().toString() //目標扭力值
                        ,""
                        ,UnitField.getText().toString()    //扭力單位
                        ,Sensor.getText().toString()       //扭力感測器
                        ,TorqueCondition.getText().toString()           //計算條件
                        ,""
                        ,TorquePrecision.getText().toString()                                 //精度設定
                        ,""
                        ,""
                        ,""
                        ,""
                        ,""
                        ,""
                        ,""
                        ,DoubleForceStatus                  //倍力狀態
                        ,DoubleForceSegmentField.getText().toString()     //倍力段數
                        ,""
                        ,""
                        ,Number.getText().toString());       //第幾把
                // Only after a successful insert, every schedule row whose wc_id matches this
                // combination is deleted and the combination's stage column is set to "0"; the
                // table is then redrawn before the dialog closes.
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"stage","0");
                ShowWorkingCombination();
                dialog.cancel();
            }
        });

        // The form's double-force labels and unit are set before the dialog is shown; the flag is
        // set to "Off" a second time so it matches the label the form now shows.
        TextView DoubleForceStatusField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView DoubleForceSegmentField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView UnitField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_unit);
        DoubleForceStatusField.setText(getResources().getString(R.string.off));
        DoubleForceSegmentField.setText("");
        UnitField.setText(Unit);
        DoubleForceStatus = "Off";

        // Sized after show to 60% of the screen width by 70% of its height.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels  = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width  = (int)(widthPixels  * 0.6f);
        layoutParams.height = (int)(heightPixels * 0.7f);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens an empty dynamic torque form. Beyond the static checks it validates the correction
     * group against the correction table, and it saves the time, pulse-number, tool type and
     * correction settings that the switch_* handlers keep in fields.
     */
    public void dynamic_torque_view_add() {
        dbUnit = new DBUnitHelper(WorkingCombinationSettingActivity.this);
        Cursor unit = dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit = unit.getString(unit.getColumnIndex("torque_unit"));
        // The correction flag is cleared before inflating, so the group check in confirm starts
        // from "Off" until the user turns correction on.
        CorrectionValueStatus = "Off";
        CorrectionValueSetting = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this); //创建警告对话框构建器
        // The qualified this makes explicit that the activity field is assigned; the form's
        // handlers read it later, after this method has returned.
        WorkingCombinationSettingActivity.this.WorkingCombinationFormView = getLayoutInflater().inflate(R.layout.working_combination_dynamic_torque, null);
        builder.setView(WorkingCombinationFormView);
        AlertDialog dialog = builder.create();

        Button btn_cancel= (Button) WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_confirm= (Button) WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals reuse the names of the activity's String fields Unit,
                // TimeCondition, PulseNumberCondition, ToolType, CorrectionValueStatus and
                // CorrectionValueSetting and hide them inside this listener, which is why the
                // checks and the insert below reach the flags through
                // WorkingCombinationSettingActivity.this.
                TextView Sensor = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView TargetTorque = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView Unit = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView TorqueCondition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView TorquePrecision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView TimeCondition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_condition);
                TextView TimePrecision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_precision);
                TextView PulseNumberCondition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_condition);
                TextView PulseNumberPrecision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_precision);
                TextView ToolType = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_tool_type);
                TextView CorrectionValueStatus = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);
                TextView CorrectionValueSetting = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);
                TextView Number = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_number);

                String CheckValue;

                if(Sensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.sensor_not_selected),Toast.LENGTH_LONG).show();
                    return;
                }else if(Double.parseDouble(TargetTorque.getText().toString()) == 0){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_target_torque),Toast.LENGTH_LONG).show();
                    return;
                }else if(WorkingCombinationSettingActivity.this.CorrectionValueStatus.equals("On")){
                    CheckValue = CorrectionValueSetting.getText().toString();
                    if(CheckValue.equals("")){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_choose_to_correction_value_the_number_of_value_groups),Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(getApplicationContext());
                        Cursor correctionValue = dbDynamicTorqueCorrection.getDataByID(1);
                        correctionValue.moveToFirst();

                        String group = CorrectionValueSetting.getText().toString();

                        String MeasuredCheckValue = correctionValue.getString(correctionValue.getColumnIndex("measured" + group));
                        String SlopeCheckValue = correctionValue.getString(correctionValue.getColumnIndex("slope" + group));

                        if(MeasuredCheckValue.equals("0") && SlopeCheckValue.equals("0")){
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.invalid_number_of_correction_value_groups),Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // The number check sits outside the chain above, so it runs only after the sensor,
                // target and correction checks have passed.
                if(Number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_number),Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // Time and pulse conditions, tool type and correction status come from the
                // activity fields, which hold the raw values; the precisions, the correction group
                // and the number come from the form's text.
                dbWorkingCombinationDetail.insert(WorkingCombinationID, Category, TargetTorque.getText().toString(), "", Unit.getText().toString(), Sensor.getText().toString(), TorqueCondition.getText().toString(), "", TorquePrecision.getText().toString(), "", WorkingCombinationSettingActivity.this.TimeCondition, TimePrecision.getText().toString(), WorkingCombinationSettingActivity.this.PulseNumberCondition, PulseNumberPrecision.getText().toString(), "", WorkingCombinationSettingActivity.this.ToolType, "", "", WorkingCombinationSettingActivity.this.CorrectionValueStatus, CorrectionValueSetting.getText().toString(), Number.getText().toString());
                //刪除輪替組合排程
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                //更換為未完成階段
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                ShowWorkingCombination();

                dialog.cancel();
            }
        });


        // New dynamic rows start with correction, time and pulse conditions off and the tool type
        // at "Hydraulic", shown with the oil_pulse label; each flag is set in step with its label,
        // so the first toggle flips both together.
        TextView tv_TheCorrectionValueStatus = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status));
        tv_TheCorrectionValueStatus.setText(getResources().getString(R.string.off));
        CorrectionValueStatus = "Off";

        TextView tv_TimeCondition = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_condition));
        tv_TimeCondition.setText(getResources().getString(R.string.off));
        this.TimeCondition = "Off";

        TextView tv_PulseNumberCondition = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_condition));
        tv_PulseNumberCondition.setText(getResources().getString(R.string.off));
        this.PulseNumberCondition = "Off";

        TextView tv_ToolType = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_tool_type));
        TextView TokUnit = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit));
        tv_ToolType.setText(getResources().getString(R.string.oil_pulse));

        TokUnit.setText(Unit);
        ToolType = "Hydraulic";

        // Sized after show to 60% of the screen width by 90% of its height.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeigh = dm.heightPixels;
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.width = (int) (mScreenWidth * 0.6F);
        localLayoutParams.height = (int) (mScreenHeigh * 0.9F);
        dialog.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Opens an empty torque test form. It keeps a target angle but no double-force or correction
     * state, and apart from Unit it resets none of the shared fields.
     */
    public void torque_test_view_add(){
        dbUnit = new DBUnitHelper(WorkingCombinationSettingActivity.this);
        Cursor unit = dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit = unit.getString(unit.getColumnIndex("torque_unit"));

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this); //创建警告对话框构建器
        WorkingCombinationSettingActivity.this.WorkingCombinationFormView = getLayoutInflater().inflate(R.layout.working_combination_torque_test, null);
        builder.setView(WorkingCombinationFormView);
        AlertDialog dialog = builder.create();

        Button btn_cancel= (Button) WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_confirm= (Button) WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //驗證資料是否齊全
                TextView Sensor = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView TargetTorque = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView TargetAngle = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView Unit = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView TorqueCondition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView TorquePrecision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView Number = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_number);

                // The three checks form one else-if chain, so only the first failing rule shows
                // its toast.
                if(Sensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.sensor_not_selected),Toast.LENGTH_LONG).show();
                    return;
                }else if(Double.parseDouble(TargetTorque.getText().toString()) == 0){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_target_torque),Toast.LENGTH_LONG).show();
                    return;
                }else if(Number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_number),Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // The torque test row fills the target angle slot along with the torque fields,
                // sensor and number; every other slot is passed as an empty string.
                dbWorkingCombinationDetail.insert(WorkingCombinationID, Category, TargetTorque.getText().toString(), TargetAngle.getText().toString(), Unit.getText().toString(), Sensor.getText().toString(), TorqueCondition.getText().toString(), "", TorquePrecision.getText().toString(), "", "", "", "", "", "", "", "","" , "", "", Number.getText().toString());
                //刪除輪替組合排程
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                //更換為未完成階段
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                ShowWorkingCombination();

                dialog.cancel();
            }
        });

        // Only the unit is prefilled; the other fields keep the layout's initial text.
        TextView TokUnit = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit));
        TokUnit.setText(Unit);

        // Sized after show to 60% of the screen width by 70% of its height.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeigh = dm.heightPixels;
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.width = (int) (mScreenWidth * 0.6F);
        localLayoutParams.height = (int) (mScreenHeigh * 0.7F);
        dialog.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Opens the edit dialog that matches the stored row's category. Category is set from the row
     * first, so the edit's update writes the same category back; a category outside the four
     * cases, such as "Clamping force", opens no dialog.
     */
    public void working_combination_detail_edit(String detail_id) {
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(WorkingCombinationSettingActivity.this);

        Cursor cursor = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(detail_id));
        cursor.moveToFirst();

        Category = cursor.getString(cursor.getColumnIndex("category"));

        switch (Category) {
            case "Torque Test":
                torque_test_view_edit(detail_id);
                break;
            case "Torque Angle":
                torque_angle_view_edit(detail_id);
                break;
            case "Static Torque":
                static_torque_view_edit(detail_id);
                break;
            case "Dynamic Torque":
                dynamic_torque_view_edit(detail_id);
                break;
        }
    }

    /**
     * Opens the static torque form filled from the stored row and, on confirm, updates that row in
     * place after the same checks as the add dialog. Unlike an insert, this update leaves the
     * combination's schedule rows and stage unchanged.
     */
    public void static_torque_view_edit(String detail_id) {
        String ID = detail_id;
        WorkingCombinationDetailsID = ID;
        DoubleForceStatus = "Off";
        DoubleForceSegment = "";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        LayoutInflater inflater = WorkingCombinationSettingActivity.this.getLayoutInflater();
        // Inflated with a null root, which the lint annotation acknowledges; the dialog supplies
        // the window the view is placed in.
        @SuppressLint("InflateParams")
        final View Dialog = inflater.inflate(R.layout.working_combination_static_torque, null);
        // The form is also published through the field, because the keypad, sensor, unit and
        // double-force handlers look up views there rather than in this local.
        WorkingCombinationFormView = Dialog;

        dialogBuilder.setView(Dialog);

        final AlertDialog dialog = dialogBuilder.create();

        Button btnCancel = Dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btnConfirm = Dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvSensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tvTargetTorque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tvUnit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tvTorqueCondition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tvTorquePrecision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tvDoubleForceStatus = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView tvDoubleForceStage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView tvNumber = WorkingCombinationFormView.findViewById(R.id.tv_number);

                if(tvSensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                    return;
                }

                // Zero is rejected, including the "0.0" written when another sensor is chosen, so
                // changing the sensor forces a new target.
                if(Double.parseDouble(tvTargetTorque.getText().toString()) == 0.0){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                    return;
                }

                if(DoubleForceStatus.equals("On") && tvDoubleForceStage.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                    return;
                }

                if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // update takes the detail id followed by the same 21 positional slots as insert;
                // the double-force flag comes from the field that the stored row set or the toggle
                // changed.
                dbWorkingCombinationDetail.update(Integer.parseInt(WorkingCombinationDetailsID), WorkingCombinationID, Category, tvTargetTorque.getText().toString(), "", tvUnit.getText().toString(), tvSensor.getText().toString(),
                        tvTorqueCondition.getText().toString(), "", tvTorquePrecision.getText().toString(), "", "", "",
                        "", "", "", "", DoubleForceStatus, tvDoubleForceStage.getText().toString(), "", "", tvNumber.getText().toString());

                ShowWorkingCombination();
                dialog.cancel();
            }
        });

        // The row is read after the listeners are attached but before show, so the form opens
        // already holding the stored values.
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());

        Cursor cursor = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));
        cursor.moveToFirst();

        TextView tvSensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        TextView tvTargetTorque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView tvUnit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TextView tvTorqueCondition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
        TextView tvTorquePrecision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
        TextView tvDoubleForceStatus = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tvDoubleForceStage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView tvNumber = WorkingCombinationFormView.findViewById(R.id.tv_number);

        tvSensor.setText(cursor.getString(cursor.getColumnIndex("sensor")));
        tvTargetTorque.setText(cursor.getString(cursor.getColumnIndex("target_torque")));
        tvUnit.setText(cursor.getString(cursor.getColumnIndex("unit")));
        tvTorqueCondition.setText(cursor.getString(cursor.getColumnIndex("torque_condition")));
        tvTorquePrecision.setText(cursor.getString(cursor.getColumnIndex("torque_precision")));
        // Only the stored string "Off" maps to off; any other value shows On and sets the flag to
        // "On".
        if(cursor.getString(cursor.getColumnIndex("double_force_status")).equals("Off")){
            tvDoubleForceStatus.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.off));
            DoubleForceStatus = "Off";
        }else{
            tvDoubleForceStatus.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.on));
            DoubleForceStatus = "On";
        }
        tvDoubleForceStage.setText(cursor.getString(cursor.getColumnIndex("double_force_stage")));
        tvNumber.setText(cursor.getString(cursor.getColumnIndex("number")));

        // Unit follows the row's stored unit, so a later unit change converts the target from that
        // unit and the target keypad converts the sensor range into it.
        Unit = tvUnit.getText().toString();

        // Sized after show to 60% of the screen width by 70% of its height.
        dialog.show();

        //取得螢幕解析度來改變dialog大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dialogWidth = dm.widthPixels;
        int dialogHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (dialogWidth * 0.6f);
        params.height = (int) (dialogHeight * 0.7f);

        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opens an empty torque angle form with control mode Torque and double force off. Confirm
     * applies the static torque checks and inserts a row that also carries the target angle, angle
     * condition, angle precision and control mode.
     */
    public void torque_angle_view_add() {
        dbUnit = new DBUnitHelper(WorkingCombinationSettingActivity.this);

        Cursor cursorUnit = dbUnit.getDataByID(1);
        cursorUnit.moveToFirst();

        Unit = cursorUnit.getString(cursorUnit.getColumnIndex("torque_unit"));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        LayoutInflater inflater = WorkingCombinationSettingActivity.this.getLayoutInflater();

        @SuppressLint("InflateParams")
        final View Dialog = inflater.inflate(R.layout.working_combination_torque_angle, null);
        // Published through the field for the same reason as in the other dialogs: the mode, angle
        // and keypad handlers look up their views in WorkingCombinationFormView.
        WorkingCombinationFormView = Dialog;

        dialogBuilder.setView(Dialog);

        final AlertDialog dialog = dialogBuilder.create();

        Button btnCancel = Dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btnConfirm = Dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvSensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tvTargetTorque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tvTargetAngle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView tvUnit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tvTorqueCondition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tvTorquePrecision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tvAngleCondition = WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
                TextView tvAnglePrecision = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
                TextView tvControlMode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
                TextView tvDoubleForceStatus = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView tvDoubleForceStage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView tvNumber = WorkingCombinationFormView.findViewById(R.id.tv_number);

                if(tvSensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                    return;
                }

                if(Double.parseDouble(tvTargetTorque.getText().toString()) == 0.0){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                    return;
                }

                // Same rule as the static dialog: with the flag "On", a stage chosen through
                // switch_torque_multiplier_stage is required.
                if(DoubleForceStatus.equals("On") && tvDoubleForceStage.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                    return;
                }

                if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(WorkingCombinationSettingActivity.this.getApplicationContext());
                // ControlMode is stored as its raw "Torque" or "Angle" string in the control mode
                // slot; the angle fields are saved as the form shows them, whatever the mode.
                dbWorkingCombinationDetail.insert(
                        WorkingCombinationID, Category, tvTargetTorque.getText().toString(), tvTargetAngle.getText().toString(), tvUnit.getText().toString(), tvSensor.getText().toString(),
                        tvTorqueCondition.getText().toString(), tvAngleCondition.getText().toString(), tvTorquePrecision.getText().toString(),
                        tvAnglePrecision.getText().toString(), "", "", "", "",
                        ControlMode, "", DoubleForceStatus, tvDoubleForceStage.getText().toString(), "", "", tvNumber.getText().toString());

                // As with the other inserts, the combination's schedule rows are deleted and its
                // stage set to "0" only once the row has been inserted.
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(WorkingCombinationSettingActivity.this.getApplicationContext());
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);

                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");

                ShowWorkingCombination();
                dialog.cancel();
            }
        });

        // ControlMode "Torque" is what lets angle_precision_action open its keypad and makes
        // switch_angle_condition toggle between "+/-" and "+".
        TextView tvControlMode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
        TextView tvDoubleForceStatus = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tvDoubleForceStage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView tvUnit = WorkingCombinationFormView.findViewById(R.id.tv_unit);

        tvControlMode.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.torque));
        tvDoubleForceStatus.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.off));
        tvDoubleForceStage.setText("");
        tvUnit.setText(Unit);

        ControlMode = "Torque";
        DoubleForceStatus = "Off";

        // Sized after show to 60% of the screen width by 90% of its height.
        dialog.show();

        //取得螢幕解析度來改變dialog大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dialogWidth = dm.widthPixels;
        int dialogHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (dialogWidth * 0.6f);
        params.height = (int) (dialogHeight * 0.9f);

        dialog.getWindow().setAttributes(params);
    }

    // 每個工況細節的編輯資訊
    public void dynamic_torque_view_edit(String ReceiveWorkingCombinationDetailsID){
        // Opens the dynamic torque form filled from the stored row and, on confirm, updates it
        // after the same checks as the add dialog. The detail id is stored first because the
        // confirm listener reads the field.
        WorkingCombinationDetailsID = ReceiveWorkingCombinationDetailsID;
        CorrectionValueStatus = "Off";
        // The correction flag is cleared before loading; the stored row then sets it to "On" or
        // "Off" below.
        CorrectionValueSetting = "";
        //建立dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        WorkingCombinationFormView = getLayoutInflater().inflate(R.layout.working_combination_dynamic_torque,null);
        builder.setView(WorkingCombinationFormView);

        AlertDialog dialog = builder.create();

        Button btn_cancel = (Button)WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_confirm = (Button)WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the add dialog, these locals have tv_ names, so TimeCondition,
                // PulseNumberCondition, ToolType and CorrectionValueStatus in this listener refer
                // to the activity fields directly.
                TextView tv_sensor = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_unit = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_time_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_condition);
                TextView tv_time_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_precision);
                TextView tv_pulse_number_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_condition);
                TextView tv_pulse_number_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_precision);
                TextView tv_tool_type = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_tool_type);
                TextView tv_correction_value_status = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);
                TextView tv_correction_value_group = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);
                TextView tv_number = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_number);
                //判斷所有數值欄位是否合理
                if(tv_sensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.sensor_not_selected),Toast.LENGTH_LONG).show();
                    return;
                }
                // Same parse rule as the add dialog: the target text must hold a number, and zero
                // is refused.
                if(Double.parseDouble(tv_target_torque.getText().toString()) == 0){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_target_torque),Toast.LENGTH_LONG).show();
                    return;
                }

                //判斷校正值組數是否合理
                if(CorrectionValueStatus.equals("On")){
                    if(tv_correction_value_group.getText().toString().equals("")){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_choose_to_correction_value_the_number_of_value_groups),Toast.LENGTH_LONG).show();
                        return;
                    }
                    else{
                        // Same correction check as the add dialog: group "5", for example, reads
                        // measured5 and slope5 from row 1, and both being "0" rejects the form.
                        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(getApplicationContext());
                        Cursor DynamicTorqueCorrectionInfo = dbDynamicTorqueCorrection.getDataByID(1);
                        DynamicTorqueCorrectionInfo.moveToFirst();

                        String measured = tv_correction_value_group.getText().toString();
                        String measured_value = DynamicTorqueCorrectionInfo.getString(DynamicTorqueCorrectionInfo.getColumnIndex("measured"+measured+""));
                        String slope_value = DynamicTorqueCorrectionInfo.getString(DynamicTorqueCorrectionInfo.getColumnIndex("slope"+measured+""));
                        if(measured_value.equals("0") && slope_value.equals("0")){
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.invalid_number_of_correction_value_groups),Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                //判斷個數是否合理
                if(tv_number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_number),Toast.LENGTH_LONG).show();
                    return;
                }


                // The update writes the raw condition, tool type and correction strings kept in
                // the fields, so a row loaded with "Off" and left untouched is saved back as "Off"
                // rather than as the localized label.
                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                //更新扭完工況的細節
                dbWorkingCombinationDetail.update(Integer.parseInt(WorkingCombinationDetailsID),WorkingCombinationID,
                        Category,
                        tv_target_torque.getText().toString(),
                        "",
                        tv_unit.getText().toString(),
                        tv_sensor.getText().toString(),
                        tv_torque_condition.getText().toString(),
                        "",
                        tv_torque_precision.getText().toString(),
                        "",
                        TimeCondition,
                        tv_time_precision.getText().toString(),
                        PulseNumberCondition,
                        tv_pulse_number_precision.getText().toString(),
                        "",
                        ToolType,
                        "",
                        "",
                        CorrectionValueStatus,
                        tv_correction_value_group.getText().toString(),
                        tv_number.getText().toString());

                //成功後
                ShowWorkingCombination();//顯示扭完工況
                dialog.cancel();
            }
        });

        //先呼叫出選取的工況
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        // The stored row is read by the id saved above; it must exist, since values are read from
        // its first row.
        Cursor dynamic_torque = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(WorkingCombinationDetailsID));
        dynamic_torque.moveToFirst();

        //再把資料庫資料填入欄位
        //工況設定
        TextView tv_sensor = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_sensor);//感應器種類
        TextView tv_target_torque = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque);//目標扭力
        TextView tv_unit = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit);//目標扭力單位
        TextView tv_torque_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);//扭力上限
        TextView tv_torque_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);//扭力精度
        TextView tv_time_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_condition);//時間上限
        TextView tv_time_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_time_precision);//時間精度
        TextView tv_pulse_number_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_condition);//脈衝數上限
        TextView tv_pulse_number_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_pulse_number_precision);//脈衝數精度
        TextView tv_tool_type = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_tool_type);//停機判斷
        TextView tv_correction_value_status = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);//校正值開關
        TextView tv_correction_value_group = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);//校正值設定
        TextView tv_number = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_number);//個數

        //把數值放上去
        tv_sensor.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("sensor")));
        tv_target_torque.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("target_torque")));
        tv_unit.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("unit")));
        tv_torque_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("torque_precision")));

        // A stored "Off" shows the localized off label and any other stored value is shown as it
        // is. The field keeps the raw value either way, and switch_time_condition turns any value
        // other than "<" into "<".
        if(dynamic_torque.getString(dynamic_torque.getColumnIndex("time_condition")).equals("Off")){
            tv_time_condition.setText(getResources().getString(R.string.off));
        }
        else{
            tv_time_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("time_condition")));
        }
        TimeCondition = dynamic_torque.getString(dynamic_torque.getColumnIndex("time_condition"));
        tv_time_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("time_precision")));

        // Same pattern for the pulse-number condition: localized label for "Off", raw text
        // otherwise, raw value kept in the field.
        if(dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_condition")).equals("Off")){
            tv_pulse_number_condition.setText(getResources().getString(R.string.off));
        }
        else{
            tv_pulse_number_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_condition")));
        }
        PulseNumberCondition = dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_condition"));
        tv_pulse_number_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_precision")));

        // Known types get their localized label; any other stored type leaves the layout's text.
        // ToolType takes the raw value regardless, and switch_tool_type leaves a value outside its
        // four cases unchanged.
        switch(dynamic_torque.getString(dynamic_torque.getColumnIndex("type"))){
            case "Static":
                tv_tool_type.setText(getResources().getString(R.string.static_mode));
                break;
            case "Impact":
                tv_tool_type.setText(getResources().getString(R.string.impact));
                break;
            case "Clutch":
                tv_tool_type.setText(getResources().getString(R.string.clutch));
                break;
            case "Hydraulic":
                tv_tool_type.setText(getResources().getString(R.string.oil_pulse));
                break;
        }
        ToolType = dynamic_torque.getString(dynamic_torque.getColumnIndex("type"));

        // Only a stored "Off" turns correction off; any other value is treated as On, which makes
        // confirm check the group.
        if(dynamic_torque.getString(dynamic_torque.getColumnIndex("correction_value_status")).equals("Off")){
            tv_correction_value_status.setText(getResources().getString(R.string.off));
            CorrectionValueStatus = "Off";
        }
        else{
            tv_correction_value_status.setText(getResources().getString(R.string.on));
            CorrectionValueStatus = "On";
        }
        tv_correction_value_group.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("correction_value_group")));

        tv_number.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("number")));

        // Unit follows the stored unit so unit changes and the target keypad start from it.
        Unit = tv_unit.getText().toString();
        //顯示對話盒
        dialog.show();

        //修改對話盒的大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Sized after show to 60% of the screen width by 90% of its height.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int)(width*0.6f); //設定寬度
        layoutParams.height = (int)(height*0.9f); //設定高度
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens the torque test form filled from the stored row, including its target angle. Confirm
     * checks sensor, target and number and then updates only the torque, angle, sensor and number
     * slots.
     */
    public void torque_test_view_edit(String ReceiveWorkingCombinationDetailsID) {
        WorkingCombinationDetailsID = ReceiveWorkingCombinationDetailsID;

        //建立dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        WorkingCombinationFormView = getLayoutInflater().inflate(R.layout.working_combination_torque_test,null);
        builder.setView(WorkingCombinationFormView);

        AlertDialog dialog = builder.create();

        Button btn_cancel = (Button)WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_confirm = (Button)WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_sensor = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_target_angle = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView tv_unit = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_number = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_number);

                //判斷所有數值欄位是否合理
                if(tv_sensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.sensor_not_selected),Toast.LENGTH_LONG).show();
                    return;
                }
                if(Double.parseDouble(tv_target_torque.getText().toString()) == 0){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_target_torque),Toast.LENGTH_LONG).show();
                    return;
                }
                //判斷個數是否合理
                if(tv_number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_number),Toast.LENGTH_LONG).show();
                    return;
                }

                //更新扭完工況的細節
                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // Every optional slot after the torque precision is passed empty, so any value the
                // row held there is overwritten with an empty string.
                dbWorkingCombinationDetail.update(Integer.parseInt(WorkingCombinationDetailsID),WorkingCombinationID,
                        Category,
                        tv_target_torque.getText().toString(),
                        tv_target_angle.getText().toString(),
                        tv_unit.getText().toString(),
                        tv_sensor.getText().toString(),
                        tv_torque_condition.getText().toString(),
                        "",
                        tv_torque_precision.getText().toString(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        tv_number.getText().toString());

                //成功後
                ShowWorkingCombination();//顯示扭完工況
                //取消dialog
                dialog.cancel();
            }
        });

        //先呼叫出選取的工況
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        // The stored row must exist, because its fields are read from the first row right after
        // moveToFirst.
        Cursor dynamic_torque = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(WorkingCombinationDetailsID));
        dynamic_torque.moveToFirst();

        //再把資料庫資料填入欄位
        //工況設定
        TextView tv_sensor = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_sensor);//感應器種類
        TextView tv_target_torque = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque);//目標扭力
        TextView tv_target_angle = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_angle);//目標角度
        TextView tv_unit = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit);//目標扭力單位
        TextView tv_torque_condition = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);//扭力上限
        TextView tv_torque_precision = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);//扭力精度
        TextView tv_number = (TextView)WorkingCombinationFormView.findViewById(R.id.tv_number);//個數


        //把數值放上去
        tv_sensor.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("sensor")));
        tv_target_torque.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("target_torque")));
        tv_target_angle.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("target_angle")));
        tv_unit.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("unit")));
        tv_torque_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("torque_precision")));
        tv_number.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("number")));

        // Unit follows the stored unit so unit changes and the target keypad start from it.
        Unit = tv_unit.getText().toString();
        //顯示對話盒
        dialog.show();

        //修改對話盒的大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int)(width*0.6f); //設定寬度
        layoutParams.height = (int)(height*0.7f); //設定高度
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens the torque angle form filled from the stored row. Confirm uses one else-if chain, so a
     * failing check shows its toast and leaves the dialog open, while a passing form updates the
     * row and redraws the table.
     */
    public void torque_angle_view_edit(String ID){

        WorkingCombinationDetailsID = ID;

        AlertDialog.Builder dialogBuilder;
        final AlertDialog dialog;

        dialogBuilder = new AlertDialog.Builder(this);
        WorkingCombinationFormView =  getLayoutInflater().inflate(R.layout.working_combination_torque_angle,null);
        dialogBuilder.setView(WorkingCombinationFormView);
        dialog = dialogBuilder.create();

        Button btn_cancel = (Button) WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        Button btn_confirm = (Button) WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final TextView sensor = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                final TextView target_torque = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                final TextView target_angle = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                final TextView tw_unit = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_unit);
                final TextView torque_condition = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                final TextView torque_precision = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                final TextView angle_condition = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
                final TextView angle_precision = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
                final TextView control_mode = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
                TextView double_force_status = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_status); //暫未需要
                final TextView double_force_stage  = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                final TextView number = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_number);

                // No check returns early; the final else is the only path that writes, so exactly
                // one of the toasts or the update happens per press.
                if(sensor.getText().toString().equals("")){

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected),Toast.LENGTH_LONG).show();
                }else if(Double.parseDouble(target_torque.getText().toString()) == 0){

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque),Toast.LENGTH_LONG).show();
                }else if(DoubleForceStatus.equals("On") && double_force_stage.getText().toString().equals("")){ //選On但無選其階鎖

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage),Toast.LENGTH_LONG).show();
                }else if(number.getText().toString().equals("0")){

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number),Toast.LENGTH_LONG).show();
                }else{

                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());

                    // Angle condition and precision are saved from the form text, along with
                    // ControlMode as loaded from the row or flipped by switch_control_mode.
                    dbWorkingCombinationDetail.update(Integer.parseInt(WorkingCombinationDetailsID), WorkingCombinationID, Category, target_torque.getText().toString(), target_angle.getText().toString(), tw_unit.getText().toString(), sensor.getText().toString(), torque_condition.getText().toString(),
                            angle_condition.getText().toString(), torque_precision.getText().toString(), angle_precision.getText().toString(), "", "", "", "",
                            ControlMode, ToolType, DoubleForceStatus, double_force_stage.getText().toString(), "", "", number.getText().toString());

                    ShowWorkingCombination();
                    dialog.cancel();
                }
            }
        });

        // The stored row must exist, because its fields are read from the first row right after
        // moveToFirst.
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor CursorDetail = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));//依據ID取得details
        CursorDetail.moveToFirst();
        TextView sensor = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        TextView target_torque = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView target_angle = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
        TextView tw_unit = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TextView torque_condition = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
        TextView torque_precision = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
        TextView angle_condition = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
        TextView angle_precision = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
        TextView angle_precision_unit = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision_unit);
        TextView control_mode = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
        TextView double_force_status = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView double_force_stage  = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView number  = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_number);

        sensor.setText(CursorDetail.getString(CursorDetail.getColumnIndex("sensor")));
        target_torque.setText(CursorDetail.getString(CursorDetail.getColumnIndex("target_torque")));
        target_angle.setText(CursorDetail.getString(CursorDetail.getColumnIndex("target_angle")));
        tw_unit.setText(CursorDetail.getString(CursorDetail.getColumnIndex("unit")));
        torque_condition.setText(CursorDetail.getString(CursorDetail.getColumnIndex("torque_condition")));
        torque_precision.setText(CursorDetail.getString(CursorDetail.getColumnIndex("torque_precision")));

        // Only the stored string "Off" maps to off; any other value shows On and sets the flag to
        // "On", which makes confirm require a stage.
        if(CursorDetail.getString(CursorDetail.getColumnIndex("double_force_status")).equals("Off")){

            double_force_status.setText(getResources().getString(R.string.off));
            DoubleForceStatus = "Off";
        }else{
            double_force_status.setText(getResources().getString(R.string.on));
            DoubleForceStatus = "On";
        }

        double_force_stage.setText(CursorDetail.getString(CursorDetail.getColumnIndex("double_force_stage")));
        number.setText(CursorDetail.getString(CursorDetail.getColumnIndex("number")));
        // Unit follows the stored unit so unit changes and the target keypad start from it.
        Unit = tw_unit.getText().toString();

        // ControlMode takes the row's stored mode and then decides which mode label and angle-unit
        // text the form shows; from here on angle_precision_action and switch_angle_condition act
        // on it.
        ControlMode = CursorDetail.getString(CursorDetail.getColumnIndex("control_mode"));
        //需由"control_mode"的欄位值來做角度條件、精度... 顯示/隱藏的動作
        if(ControlMode.equals("Torque")){

            // The mode's defaults; the row's stored angle condition and precision replace them
            // below, and confirm saves what the form shows.
            control_mode.setText(getResources().getString(R.string.torque));
            angle_condition.setText("+/-");
            angle_precision.setText("1");
            angle_precision_unit.setText("°");
        }else{

            control_mode.setText(getResources().getString(R.string.angle));
            angle_condition.setText(">");
            angle_precision.setText("");
            angle_precision_unit.setText("");
        }
        angle_condition.setText(CursorDetail.getString(CursorDetail.getColumnIndex("angle_condition")));
        angle_precision.setText(CursorDetail.getString(CursorDetail.getColumnIndex("angle_precision")));

        // Shown and then sized to 60% of the screen width by 90% of its height.
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenWidth = dm.widthPixels;
        int ScreenHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (ScreenWidth * 0.6f); //0.6f
        params.height = (int) (ScreenHeight * 0.9f); //0.9f

        dialog.getWindow().setAttributes(params); //set dialog size relative to the screen
    }

    //目標扭力的鍵盤彈窗
    public void target_torque_action(View v){

        // The keypad's target is looked up in the open form, not in the tapped view, because the
        // range also needs the form's tv_sensor; with no sensor chosen the method only shows a
        // toast and opens nothing.
        InputField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_torque);

        TextView sensor = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_sensor);

        if(sensor.getText().toString().equals("")){

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_sensor_first),Toast.LENGTH_LONG).show();
        }else{

            // The sensor field holds the sensor's id, written there by sensor_action, so it parses
            // as an integer and keys the sensor table lookup.
            String SensorID = sensor.getText().toString();
            String Min = "0.00";
            String Max = "0.00";

            dbSensor = new DBSensorHelper(WorkingCombinationSettingActivity.this);
            Cursor sensorCursor = dbSensor.getDataByID(Integer.parseInt(SensorID));
            sensorCursor.moveToFirst();

            // The ability column is treated as Nm and converted into Unit: the minimum is a tenth
            // of it by integer division and the maximum is all of it, so ability "25" gives a
            // range converted from 2 to 25. If the row's model is empty, both stay "0.00" and only
            // 0 is in range.
            if(!sensorCursor.getString(sensorCursor.getColumnIndex("model")).equals("")){//預防傳入的感測器編號不存在

                //單位轉換 Nm, ft-lbs, kg-m
                Min = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(sensorCursor.getString(sensorCursor.getColumnIndex("ability")))/10));
                Max = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(sensorCursor.getString(sensorCursor.getColumnIndex("ability")))));
            }

            // The converted maximum becomes the base that the double-force ratios scale; the
            // minimum is left as computed above.
            Double SensorAbility = Double.parseDouble(Max); //以單位轉換後的Max(SensorAbility)取代

            //取出二階批鎖的設定
            dbDoubleForce = new DBDoubleForceHelper(WorkingCombinationSettingActivity.this);
            // Row 1 of the double-force table supplies the ratios, which are read only when the
            // flag is "On" and the stage is "1", "2" or "3".
            Cursor DoubleForceCursor = dbDoubleForce.getDataByID(1);
            DoubleForceCursor.moveToFirst();

            // Ratios multiply cumulatively by stage. For example, a 100 Nm maximum with
            // torque_ratio1 0.8 and torque_ratio2 0.9 gives 72 Nm at stage "2". Any segment other
            // than "1", "2" or "3" leaves the maximum unchanged. The stage is the one the form shows;
            // forms without a stage field have none.
            TextView StageField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
            DoubleForceSegment = StageField == null ? "" : StageField.getText().toString();
            if(DoubleForceStatus.equals("On")){//有開啟二階鎖功能

                if(DoubleForceSegment.equals("1")){//1階鎖

                    SensorAbility = SensorAbility * Double.parseDouble(DoubleForceCursor.getString(DoubleForceCursor.getColumnIndex("torque_ratio1")));
                }

                if(DoubleForceSegment.equals("2")){//2階鎖

                    SensorAbility = SensorAbility * Double.parseDouble(DoubleForceCursor.getString(DoubleForceCursor.getColumnIndex("torque_ratio1"))) *
                            Double.parseDouble(DoubleForceCursor.getString(DoubleForceCursor.getColumnIndex("torque_ratio2")));
                }

                if(DoubleForceSegment.equals("3")){//3階鎖

                    SensorAbility = SensorAbility * Double.parseDouble(DoubleForceCursor.getString(DoubleForceCursor.getColumnIndex("torque_ratio1"))) *
                            Double.parseDouble(DoubleForceCursor.getString(DoubleForceCursor.getColumnIndex("torque_ratio2"))) *
                            Double.parseDouble(DoubleForceCursor.getString(DoubleForceCursor.getColumnIndex("torque_ratio3")));
                }
            }

            // Max is replaced by the scaled value as a double string, such as "25.0", and is shown
            // in the keypad as the upper limit.
            Max = Double.toString(SensorAbility); //真正的扭力

            AlertDialog.Builder dialogBuilder;
            final AlertDialog dialog;

            dialogBuilder = new AlertDialog.Builder(this);
            // The keypad layout is stored in KeyboardFormView because each key's listener reaches
            // its number box and limits through the field when pressed; every digit and the dot
            // key pass their character to GlobalMethod.InputFormat with that view.
            KeyboardFormView =  getLayoutInflater().inflate(R.layout.keyboard_number,null);
            dialogBuilder.setView(KeyboardFormView);
            dialog = dialogBuilder.create();

            Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1); //數字鍵1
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

            // C clears the entry and tints the box red; the blue tint is set again only when a
            // keypad is opened.
            Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
            btn_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TextView InputFormBox = KeyboardFormView.findViewById(R.id.tv_number);
                    InputFormBox.setBackgroundColor(Color.argb(100, 255, 0, 0));
                    InputFormBox.setText("");
                }
            });

            // Esc closes the keypad and leaves the target field as it was.
            Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
            btn_esc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.cancel();
                }
            });

            //數字鍵盤回傳的值需判斷是否在範圍內
            Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
            btn_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TextView InputFormBox = KeyboardFormView.findViewById(R.id.tv_number);
                    TextView min = KeyboardFormView.findViewById(R.id.tv_min);
                    TextView max = KeyboardFormView.findViewById(R.id.tv_max);

                    // Every non-digit is stripped before the empty test, so an empty box or one
                    // holding only "." closes the keypad without writing anything. Otherwise the
                    // text is parsed as a float and must lie within the shown limits, both ends
                    // included: with limits 2 and 25, both 2 and 25 are accepted and 25.5 is
                    // rejected with a toast while the keypad stays open.
                    if(InputFormBox.getText().toString().replaceAll("[\\D]", "").equals("")){ //No numberInput

                        dialog.cancel();
                    }else{

                        Float Min = Float.parseFloat(min.getText().toString());
                        Float Input = Float.parseFloat(InputFormBox.getText().toString());
                        boolean Left = false, Right = false;

                        if(Min > Input){

                            Left = false;
                        }else{

                            Left = true;
                        }

                        Float Max = Float.parseFloat(max.getText().toString());
                        Float Input2 = Float.parseFloat(InputFormBox.getText().toString());

                        if(Max < Input2){

                            Right = false;
                        }else{

                            Right = true;
                        }

                        if(Left && Right){

                            // The accepted text is written exactly as typed, such as "12.50", not
                            // as a reformatted float.
                            InputField.setText(InputFormBox.getText().toString());
                            dialog.cancel();
                        }else{

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Shown first, then sized to 80% of the screen width by 90% of its height; on a 1920
            // by 1200 screen that is 1536 by 1080 pixels.
            dialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int ScreenWidth = dm.widthPixels;
            int ScreenHeight = dm.heightPixels;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = (int) (ScreenWidth * 0.8f); //0.8f
            params.height = (int) (ScreenHeight * 0.9f); //0.9f

            dialog.getWindow().setAttributes(params); //set dialog size relative to the screen

            // The limits are written into the keypad after show; they are the strings Enter
            // compares against, so the range lives only in tv_min and tv_max.
            TextView min = (TextView)KeyboardFormView.findViewById(R.id.tv_min);
            min.setText(Min);

            TextView max = (TextView)KeyboardFormView.findViewById(R.id.tv_max);
            max.setText(Max);

            TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
            String InputValue = "Float";

            if(InputValue == "Integer"){//整數鍵盤

                number.setText("");
                btn_dot.setEnabled(false);
            }else{

                number.setText("");
            }

            // The entry box starts empty with a blue tint, marking a fresh keypad.
            number.setBackgroundColor(Color.argb(100, 0, 0, 255));
        }
    }

    /**
     * Opens a keypad for the torque precision and writes the accepted value into the
     * tv_torque_precision found from the tapped view. View.findViewById also matches the view
     * itself, so the handler works whether it receives the field or a parent that contains it.
     */
    public void torque_precision_action(View view) {
        InputField = (TextView) view.findViewById(R.id.tv_torque_precision);

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // Each digit key passes its character to GlobalMethod.InputFormat together with the keypad
        // view held in KeyboardFormView when the key is pressed.
        Button Button_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button Button_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button Button_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button Button_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button Button_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button Button_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button Button_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button Button_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button Button_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button Button_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // The dot key is final so it can be disabled after the dialog is shown; this keypad
        // disables it.
        final Button Button_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        Button_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // C empties the entry and tints it red; nothing is written to the form.
        Button Button_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        Button_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_enterd = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_enterd.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_enterd.setText("");
            }
        });

        Button Button_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        Button_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button Button_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        Button_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_entered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = (TextView) KeyboardFormView.findViewById(R.id.tv_min),
                         Max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // An entry with no digits closes without writing; otherwise min <= value <= max
                // must hold, so with the limits 1 and 30 set below, 30 is accepted and 31 is
                // refused with a toast.
                if(!tv_entered.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    float min = Float.parseFloat(Min.getText().toString()),
                          val = Float.parseFloat(tv_entered.getText().toString());
                    boolean in_range = true;
                    in_range = min <= val;
                    in_range &= (Float.parseFloat(Max.getText().toString()) >= Float.parseFloat(tv_entered.getText().toString()));
                    if(in_range) {
                        InputField.setText(tv_entered.getText().toString());
                        dialog.cancel();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });
        // Shown first, then sized to 80% of the screen width by 90% of its height.
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = WorkingCombinationSettingActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int DisplayMetricsWidth = displayMetrics.widthPixels;
        int DisplayMetricsHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)((float) DisplayMetricsWidth * 0.80f);
        params.height = (int) ((float) DisplayMetricsHeight * 0.90f);
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("30");
        // The limits 1 and 30 are set just above, and the dot key is disabled below, so only whole
        // numbers from 1 to 30 reach the precision field.
        TextView tvEntered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tvEntered.setText("");
        Button_dot.setEnabled(false);
        tvEntered.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for the time precision, limits 0.1 to 10 with the dot key left enabled, writing into
     * the tv_time_precision found from the tapped view.
     */
    public void time_precision_action(View view) {
        InputField = (TextView) view.findViewById(R.id.tv_time_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // The digit keys work as in the other keypads, each passing its character to
        // GlobalMethod.InputFormat with KeyboardFormView.
        Button Button_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button Button_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button Button_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button Button_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button Button_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button Button_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button Button_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button Button_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button Button_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button Button_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // Unlike the torque precision keypad, the dot key here stays enabled, because the lower
        // limit 0.1 needs a decimal.
        final Button Button_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        Button_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button Button_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        Button_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_enterd = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_enterd.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_enterd.setText("");
            }
        });

        Button Button_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        Button_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button Button_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        Button_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_entered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = (TextView) KeyboardFormView.findViewById(R.id.tv_min),
                        Max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // An entry of "0" has a digit, so it is range-checked rather than dismissed, and
                // fails because 0 is below 0.1; "0.1" and "10" both pass.
                if(!tv_entered.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean in_range = true;
                    in_range = (Float.parseFloat(Min.getText().toString()) <= Float.parseFloat(tv_entered.getText().toString()));
                    in_range &= (Float.parseFloat(Max.getText().toString()) >= Float.parseFloat(tv_entered.getText().toString()));
                    if(in_range) {
                        InputField.setText(tv_entered.getText().toString());
                        dialog.cancel();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });
        // Shown first, then sized to 80% of the screen width by 90% of its height.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = WorkingCombinationSettingActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int DisplayMetricsWidth = displayMetrics.widthPixels;
        int DisplayMetricsHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)((float) DisplayMetricsWidth * 0.80f);
        params.height = (int) ((float) DisplayMetricsHeight * 0.90f);
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("10");
        // The limits 0.1 and 10 are set just above, after show.
        TextView tvEntered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float" == "Integer") {
            tvEntered.setText("");
            Button_dot.setEnabled(false);
        }
        else {
            tvEntered.setText("");
        }
        tvEntered.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for the pulse-number precision, limits 2 to 20, writing into the
     * tv_pulse_number_precision found from the tapped view.
     */
    public void pulse_number_precision_action(View view) {
        InputField = (TextView) view.findViewById(R.id.tv_pulse_number_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button Button_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button Button_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button Button_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button Button_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button Button_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button Button_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button Button_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button Button_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button Button_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button Button_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        // The dot key stays enabled in this keypad, so a value such as 2.5 passes the range check.
        final Button Button_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        Button_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button Button_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        Button_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_enterd = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_enterd.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_enterd.setText("");
            }
        });

        Button Button_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        Button_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button Button_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        Button_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_entered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = (TextView) KeyboardFormView.findViewById(R.id.tv_min),
                        Max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // An entry below 2, such as "1", fails the range check and shows a toast; the
                // keypad stays open until a valid value, Esc or an Enter with no digits.
                if(!tv_entered.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean in_range = true;
                    in_range = (Float.parseFloat(Min.getText().toString()) <= Float.parseFloat(tv_entered.getText().toString()));
                    in_range &= (Float.parseFloat(Max.getText().toString()) >= Float.parseFloat(tv_entered.getText().toString()));
                    if(in_range) {
                        InputField.setText(tv_entered.getText().toString());
                        dialog.cancel();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });
        // Shown first, then sized to 80% of the screen width by 90% of its height.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = WorkingCombinationSettingActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int DisplayMetricsWidth = displayMetrics.widthPixels;
        int DisplayMetricsHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)((float) DisplayMetricsWidth * 0.80f);
        params.height = (int) ((float) DisplayMetricsHeight * 0.90f);
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("2");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("20");
        // The limits 2 and 20 are set just above, after show.
        TextView tvEntered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float" == "Integer") {
            tvEntered.setText("");
            Button_dot.setEnabled(false);
        }
        else {
            tvEntered.setText("");
        }
        tvEntered.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for the step's number, whole numbers 1 to 100, writing into the tv_number found from
     * the tapped view. Since 0 is below the minimum, this keypad never writes the "0" that the
     * confirm handlers reject.
     */
    public void number_action(View view){
        InputField = (TextView) view.findViewById(R.id.tv_number);

        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        AlertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog EditDialog = AlertDialogBuilder.create();

        //Set Number button Click Event
        Button btn_one = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        // Each digit key passes its character to GlobalMethod.InputFormat with the keypad view
        // held in KeyboardFormView.
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_two = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_three = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_four = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_five = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_six = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_seven = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_eight = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_nine = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_zero = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_C = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                et_Input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et_Input.setText("");
            }
        });
        // Esc closes the keypad and leaves the number field unchanged.
        Button btn_Esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_Esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.cancel();
            }
        });
        Button btn_Enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // check is true when the value is out of range: first below the minimum, then,
                // only if that passed, above the maximum. With limits 1 and 100, 0 and 101 are
                // refused and 1 and 100 are accepted.
                boolean check = false;
                if (et_Input.getText().toString().replaceAll("[\\D]", "").equals("")){
                    EditDialog.cancel();
                }else {
                    check = Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et_Input.getText().toString());
                    if (!(check)) {
                        check = Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et_Input.getText().toString());
                    }
                    if (!(check)) {
                        InputField.setText(et_Input.getText().toString());
                        EditDialog.cancel();
                    }else{
                        //Show the out-of-range message.
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Shown first and then sized to 80% by 90% of the screen, like the other keypads.
        EditDialog.show();
        //dialog.LayoutParams 是 android.view.WindowManager
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int D_Width = dm.widthPixels;   // 寬frame
        int D_Height = dm.heightPixels; // 高frame

        // Size the dialog relative to the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (D_Width * 0.8f);
        params.height = (int) (D_Height * 0.9f);
        EditDialog.getWindow().setAttributes(params);
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("100");
        // The limits 1 and 100 are set just above; the dot key is disabled below so only whole
        // numbers can be typed.
        TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        et_Input.setText("");
        btn_dot.setEnabled(false);
        et_Input.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Keypad for the target angle, limits 0.1 to 360.00 with the dot key enabled.
     */
    public void target_angle_action(View view){

        InputField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_angle);


        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        AlertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog EditDialog = AlertDialogBuilder.create();
        //Set Number button Click Event
        Button btn_one = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        // The digit keys work as in the other keypads, each passing its character to
        // GlobalMethod.InputFormat with KeyboardFormView.
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_two = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_three = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_four = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_five = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_six = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_seven = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_eight = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_nine = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_zero = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_C = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                et_Input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et_Input.setText("");
            }
        });
        Button btn_Esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_Esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.cancel();
            }
        });
        Button btn_Enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                boolean check = false;
                // Same out-of-range test as the number keypad; 360 passes because the limit
                // "360.00" parses to 360, and 0 is refused as below 0.1.
                if (et_Input.getText().toString().replaceAll("[\\D]", "").equals("")){
                    EditDialog.cancel();
                }else{
                    check = Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et_Input.getText().toString());
                    if (!(check)) {
                        check = Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et_Input.getText().toString());
                    }
                    if (!(check)) {
                        InputField.setText(et_Input.getText().toString());
                        EditDialog.cancel();
                    }else{
                        //Show the out-of-range message.
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Shown first, then sized to 80% by 90% of the screen.
        EditDialog.show();
        //dialog.LayoutParams 是 android.view.WindowManager
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int D_Width = dm.widthPixels;   // 寬frame
        int D_Height = dm.heightPixels; // 高frame

        // Size the dialog relative to the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (D_Width * 0.8f);
        params.height = (int) (D_Height * 0.9f);
        EditDialog.getWindow().setAttributes(params);
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("360.00");
        // The limits 0.1 and 360.00 are set just above, after show.
        TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if ("Float" == "Integer") {
            et_Input.setText("");
            btn_dot.setEnabled(false);
        }else{
            et_Input.setText("");
        }
        et_Input.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for the angle precision, limits 0.1 to 360, writing into the tv_angle_precision found
     * from the tapped view. In Angle mode it does nothing, since switch_control_mode blanks the
     * precision and its unit there.
     */
    public void angle_precision_action(View view){
        if (ControlMode.equals("Angle"))
            return;
        InputField = (TextView) view.findViewById(R.id.tv_angle_precision);

        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        AlertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog EditDialog = AlertDialogBuilder.create();
        //Set Number button Click Event
        Button btn_one = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_two = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_three = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_four = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_five = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_six = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_seven = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_eight = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_nine = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_zero = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_C = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                et_Input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et_Input.setText("");
            }
        });
        Button btn_Esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_Esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.cancel();
            }
        });
        Button btn_Enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                boolean check = false;
                // Same range rule: "0.05" is below 0.1 and refused, while "360" is accepted.
                if (et_Input.getText().toString().replaceAll("[\\D]", "").equals("")){
                    EditDialog.cancel();
                }else{
                    check = Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et_Input.getText().toString());
                    if (!(check)) {
                        check = Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et_Input.getText().toString());
                    }
                    if (!(check)) {
                        InputField.setText(et_Input.getText().toString());
                        EditDialog.cancel();
                    }else{
                        //Show the out-of-range message.
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Shown first, then sized to 80% by 90% of the screen.
        EditDialog.show();
        //dialog.LayoutParams 是 android.view.WindowManager
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int D_Width = dm.widthPixels;   // 寬frame
        int D_Height = dm.heightPixels; // 高frame

        // Size the dialog relative to the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (D_Width * 0.8f);
        params.height = (int) (D_Height * 0.9f);
        EditDialog.getWindow().setAttributes(params);
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("360");
        // The limits 0.1 and 360 are set just above, after show.
        TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if ("Float" == "Integer") {
            et_Input.setText("");
            btn_dot.setEnabled(false);
        }else{
            et_Input.setText("");
        }
        et_Input.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    //region sensor_action
    public void sensor_action(final View view){

        // Opens a table of the sensors that have a model, one row per sensor with id, channel,
        // model name with rating, serial, converted range and a Select button; selecting writes
        // the sensor id into the form's tv_sensor through InputField.
        dbSensor =new DBSensorHelper(this);

        //region [layout_working_combination] set input field
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        //endregion

        //region[dialog set]
        final AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // The picker layout goes into the shared SensorFormView; the warning dialog reuses the
        // same field.
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor,null);
        builder.setView(SensorFormView);
        final  AlertDialog dialog =builder.create();
        //endregion

        //region[table set]
        final TableLayout table= SensorFormView.findViewById(R.id.list);
        // Columns stretch to fill the table; every cell shares one params object.
        table.setStretchAllColumns(true);
        final TableLayout.LayoutParams rowParams =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        final TableRow.LayoutParams cellParams =
                new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // The 1-pixel margins are set on the shared cell params, so they apply to every cell in
        // every row.
        cellParams.setMargins(1,1,1,1); //cell margins
        //endregion

        //region[format set]
        final DecimalFormat format = new DecimalFormat("#");
        //endregion

        //region[Title text set]
        TextView ability_text =table.findViewById(R.id.tv_ability);
        // The header shows the current Unit after the ability text, e.g. "(Nm)", because the range
        // column is converted into that unit.
        ability_text.setText(getResources().getString(R.string.ability)+"("+Unit+")");
        //endregion

        //region[read sql]
        try {
            // Only sensor rows with a non-empty model are listed, through a raw SQL condition
            // passed to the helper.
            String condition = "model !=''";
            Cursor cursor = dbSensor.getDataBySQL(condition);
            cursor.moveToFirst();
            // With no sensors the method returns after a toast and before show, so no picker
            // appears.
            if (cursor.getCount()==0) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                do {
                    // Each sensor's model name comes from the model table through a "model_id="
                    // condition built from the sensor's model column, so that column must hold a
                    // value that works as an SQL literal, such as a number.
                    dbModel=new DBModelHelper(this);
                    final Cursor cursorModel = dbModel.getDataBySQL("model_id=" + cursor.getString(cursor.getColumnIndex("model")));
                    cursorModel.moveToFirst();

                    TextView SensorModel = findViewById(R.id.tv_SensorModel);
                    final TableRow row = new TableRow(getApplicationContext());
                    row.setLayoutParams(rowParams);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    // ID is captured as a final String so the row's Select listener can write it
                    // into the form after the loop has moved on.
                    final String ID = cursor.getString(cursor.getColumnIndex("id"));
                    final String ModelName=cursorModel.getString(cursorModel.getColumnIndex("name"));

                    // The first cell shows the sensor id, the same value Select writes into the
                    // form.
                    final TextView number = new TextView(getApplicationContext());
                    number.setText(cursor.getString(cursor.getColumnIndex("id")));
                    number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    number.setBackgroundResource(R.color.colorBackground);
                    number.setGravity(Gravity.CENTER);
                    number.setPadding(5, 5, 5, 5);
                    number.setLayoutParams(cellParams);

                    final TextView channel = new TextView(getApplicationContext());
                    channel.setId(Integer.parseInt(ID) + 50);
                    channel.setText(cursor.getString(cursor.getColumnIndex("channel")));
                    channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    channel.setBackgroundResource(R.color.colorBackground);
                    channel.setGravity(Gravity.CENTER);
                    channel.setPadding(5, 5, 5, 5);
                    channel.setLayoutParams(cellParams);

                    final TextView model = new TextView(getApplicationContext());
                    model.setId(Integer.parseInt(ID) + 40);
                    // The model cell joins the model name and the rating with "-", e.g. model X
                    // with ability 25 reads "X-25"; ShowWorkingCombination builds its sensor
                    // column the same way.
                    model.setText(cursorModel.getString(cursorModel.getColumnIndex("name")) + "-" + cursor.getString(cursor.getColumnIndex("ability")));
                    model.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    model.setBackgroundResource(R.color.colorBackground);
                    model.setGravity(Gravity.CENTER);
                    model.setPadding(5, 5, 5, 5);
                    model.setLayoutParams(cellParams);

                    final TextView serial = new TextView(getApplicationContext());
                    serial.setId(Integer.parseInt(ID) + 50);
                    serial.setText(cursor.getString(cursor.getColumnIndex("serial")));
                    serial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    serial.setBackgroundResource(R.color.colorBackground);
                    serial.setGravity(Gravity.CENTER);
                    serial.setPadding(5, 5, 5, 5);
                    serial.setLayoutParams(cellParams);

                    final TextView conversion = new TextView(getApplicationContext());
                    conversion.setId(Integer.parseInt(ID) + 60);
                    // The range cell converts a tenth of the rating (integer division) and the
                    // full rating from Nm into Unit and rounds each to a whole number with the "#"
                    // pattern; a rating of 25 shown in Nm reads "2 ~ 25".
                    conversion.setText(format.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability"))) / 10)))) + " ~ " + format.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability")))))))); /*  UNIT CONVERSION */
                    conversion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    conversion.setBackgroundResource(R.color.colorBackground);
                    conversion.setGravity(Gravity.CENTER);
                    conversion.setPadding(5, 5, 5, 5);
                    conversion.setLayoutParams(cellParams);

                    final Button button = new Button(getApplicationContext());
                    // In the Dynamic Torque category, a sensor whose model name is "TTA" only
                    // opens the warning dialog; the form is left unchanged and the picker stays
                    // open. Any other choice resets the target torque to "0.0", so a target
                    // entered for the previous sensor's range must be entered again, then stores
                    // the id and closes the picker.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Category.equals("Dynamic Torque")&&ModelName.equals("TTA"))
                            {
                                sensor_warning();
                            }
                            else
                            {
                                ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque)).setText("0.0");
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                                InputField.setText(ID);/*SAVE INPUT FIELD*/
                                dialog.cancel();
                            }
                        }
                    });
                    button.setText(getResources().getString(R.string.select));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    button.setTextColor(getColor(R.color.colorWhite));
                    button.setBackgroundResource(R.color.colorButton);
                    button.setGravity(Gravity.CENTER);
                    button.setPadding(5, 5, 5, 5);
                    button.setLayoutParams(cellParams);


                    // Cells are added as id, channel, model with rating, serial, range and the
                    // Select button.
                    row.addView(number);
                    row.addView(channel);
                    row.addView(model);
                    row.addView(serial);
                    row.addView(conversion);
                    row.addView(button);

                    table.addView(row);
                    // The do-while runs once per cursor row; the zero-count case returned above,
                    // so the first pass always has a row.
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            // Any exception while building rows is logged and swallowed; the dialog still opens
            // with the rows added before the failure.
            Log.e("log_tag", e.toString());
        }
        //endregion
        dialog.show();

        // Get screen width and height in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Sized after show to 80% of the screen width by 80% of its height.
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Set alert dialog width equal to screen width 80%
        int dialogWindowWidth = (int)(width * 0.8f);

        // Set alert dialog height equal to screen height 80%
        int dialogWindowHeight = (int)(height * 0.8f);

        // Set the width and height for the layout parameters
        // This will be the width and height of alert dialog
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;

        // Apply the newly created layout parameters to the alert dialog window
        dialog.getWindow().setAttributes(layoutParams);
    }
    //endregion

    public void sensor_warning(){
        // Shows the sensor_warning layout in its own dialog at 60% by 60% of the screen. No
        // listeners are set on it here, so it closes the way any cancelable dialog does, and the
        // sensor picker beneath stays open.
        final AlertDialog.Builder builder =new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor_warning,null);
        builder.setView(SensorFormView);
        final  AlertDialog dialog =builder.create();
        dialog.show();
        // Get screen width and height in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Set alert dialog width equal to screen width 60%
        int dialogWindowWidth = (int)(width * 0.6f);

        // Set alert dialog height equal to screen height 60%
        int dialogWindowHeight = (int)(height * 0.6f);

        // Set the width and height for the layout parameters
        // This will be the width and height of alert dialog
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;

        // Apply the newly created layout parameters to the alert dialog window
        dialog.getWindow().setAttributes(layoutParams);
    }
    //region unit_action
    public void unit_action(final View view){

        //region[unit set]
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_unit);//SAVE INPUT FIELD
        // TargetTorque is captured along with the unit field, so each unit button can convert the
        // target in the same click.
        TargetTorque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);//SAVE INPUT FIELD
        final AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        UnitFormView = getLayoutInflater().inflate(R.layout.unit,null);
        builder.setView(UnitFormView);
        final  AlertDialog dialog = builder.create();
        //endregion

        //region cancel button
       final Button cancel=UnitFormView.findViewById(R.id.btn_cancel);
       cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.cancel();
           }
       });
        //endregion

        //region building units button
        dialog.show();
        // The six buttons are wired after show. Each writes its unit name into tv_unit, converts
        // the target text from the old Unit to the new one, then assigns Unit; the conversion must
        // run before the assignment because it reads the old Unit, and swapping them would convert
        // from the new unit to itself.
        final Button Nm, Ncm, Kgf_m, Kgf_cm, Lbf_in, Lbf_ft;

        Nm = UnitFormView.findViewById(R.id.btn_Nm);
        Ncm = UnitFormView.findViewById(R.id.btn_Ncm);
        Kgf_m = UnitFormView.findViewById(R.id.btn_Kgf_m);
        Kgf_cm = UnitFormView.findViewById(R.id.btn_Kgf_cm);
        Lbf_in = UnitFormView.findViewById(R.id.btn_Lbf_in);
        Lbf_ft = UnitFormView.findViewById(R.id.btn_Lbf_ft);

        Nm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Nm");//SAVE INPUT FIELD
                TargetTorque.setText(UnitConversion.Conversion(Unit,"Nm",TargetTorque.getText().toString()));
                Unit = "Nm";
                dialog.cancel();
            }
        });
        Ncm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Ncm");/*SAVE INPUT FIELD*/
                TargetTorque.setText(UnitConversion.Conversion(Unit,"Ncm",TargetTorque.getText().toString()));
                Unit = "Ncm";
                dialog.cancel();
            }
        });
        Kgf_m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Kgf-m");/*SAVE INPUT FIELD*/
                TargetTorque.setText(UnitConversion.Conversion(Unit,"Kgf-m",TargetTorque.getText().toString()));
                Unit = "Kgf-m";
                dialog.cancel();

            }
        });
        Kgf_cm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Kgf-cm");/*SAVE INPUT FIELD*/
                TargetTorque.setText(UnitConversion.Conversion(Unit,"Kgf-cm",TargetTorque.getText().toString()));
                Unit = "Kgf-cm";
                dialog.cancel();

            }
        });
        Lbf_in.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Lbf-in");/*SAVE INPUT FIELD*/
                TargetTorque.setText(UnitConversion.Conversion(Unit,"Lbf-in",TargetTorque.getText().toString()));
                Unit = "Lbf-in";
                dialog.cancel();

            }
        });
        Lbf_ft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Lbf-ft");/*SAVE INPUT FIELD*/
                TargetTorque.setText(UnitConversion.Conversion(Unit,"Lbf-ft",TargetTorque.getText().toString()));
                Unit = "Lbf-ft";
                dialog.cancel();

            }
        });

        //endregion

        //region Chosen unit highlight
        switch (InputField.getText().toString())
        {
            // The unit currently shown in tv_unit is highlighted in blue; text outside the six
            // names highlights nothing.
            case "Nm":
                Nm.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Ncm":
                Ncm.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Kgf-m":
                Kgf_m.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Kgf-cm":
                Kgf_cm.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Lbf-in":
                Lbf_in.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Lbf-ft":
                Lbf_ft.setTextColor(getColor(R.color.colorBlue));
                break;
        }
        //endregion

        // Get screen width and height in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Sized to 60% of the screen width by 50% of its height.
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Set alert dialog width equal to screen width 60%
        int dialogWindowWidth = (int)(width * 0.6f);

        // Set alert dialog height equal to screen height 50%
        int dialogWindowHeight = (int)(height * 0.5f);

        // Set the width and height for the layout parameters
        // This will be the width and height of alert dialog
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;

        // Apply the newly created layout parameters to the alert dialog window
        dialog.getWindow().setAttributes(layoutParams);
    }
    //endregion

    //region switch_torque_condition
    public void switch_torque_condition(View view) {
        // Toggles the torque condition between "+/-" and "+". The text is read once before either
        // check, so after the first test rewrites the view the second still compares against the
        // old text and cannot flip it back; any other text is left as it is.
        final TextView txt_view = view.findViewById(R.id.tv_torque_condition);
        final String input = txt_view.getText().toString();

        if (input.equals("+/-")) {
            txt_view.setText("+");
        }
        if (input.equals("+")) {
            txt_view.setText("+/-");
        }
    }
    //endregion

    //region switch_time_condition
    public void switch_time_condition(View view) {
        // The field, not the view, decides the new state: "<" becomes "Off", and anything else,
        // including "Off" or an unusual stored value, becomes "<".
        final TextView txt_view = view.findViewById(R.id.tv_time_condition);
        if (TimeCondition.equals("<")) {
            txt_view.setText(getResources().getString(R.string.off));
            TimeCondition = "Off";
        } else {
            txt_view.setText("<");
            TimeCondition = "<";
        }
    }
    //endregion

    //region switch_pulse_number_condition
    public void switch_pulse_number_condition(View view) {
        // Same toggle as the time condition, applied to the pulse-number condition and its field.
        final TextView txt_view = view.findViewById(R.id.tv_pulse_number_condition);
        if (PulseNumberCondition.equals("<")) {
            txt_view.setText(getResources().getString(R.string.off));
            PulseNumberCondition = "Off";
        } else {
            txt_view.setText("<");
            PulseNumberCondition = "<";
        }
    }
    //endregion

    //region switch_torque_multiplier
    public void switch_torque_multiplier(View view) {
        // Flips the double-force flag. Turning it off also clears the stage in the open form;
        // turning it on leaves the stage empty, so the stage handler must be used before confirm
        // will pass.
        final TextView txt_view = view.findViewById(R.id.tv_double_force_status);
        final TextView relative_view = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);


        if (DoubleForceStatus.equals("On")) {
            DoubleForceStatus = "Off";
            txt_view.setText(getResources().getString(R.string.off));
            relative_view.setText("");

        } else {
            DoubleForceStatus = "On";
            txt_view.setText(getResources().getString(R.string.on));
        }
    }
    //endregion

    //region switch_torque_multiplier_stage
    public void switch_torque_multiplier_stage(View view) {
        // Cycles the double-force stage from "" to 1, 1 to 2, 2 to 3 and 3 back to 1 while the
        // flag is "On", reading ratios from row 1 of the double-force table. A step to stage n
        // needs both subtraction_ratioN and torque_ratioN non-zero, otherwise a toast names stage
        // n and the stage stays; with the flag "Off" the stage is cleared.
        final TextView txt_view = view.findViewById(R.id.tv_double_force_status);
        final TextView txt_stage_view = view.findViewById(R.id.tv_double_force_stage);
        if (DoubleForceStatus.equals("Off")) {
            txt_stage_view.setText("");
        }
        else
            {
            dbDoubleForce = new DBDoubleForceHelper(this);
            final Cursor cursor = dbDoubleForce.getDataByID(1);
            cursor.moveToFirst();


            // The first tap after turning double force on sets stage 1 without checking its
            // ratios.
            if (txt_stage_view.getText().toString().equals("")) {
                txt_stage_view.setText("1");
            }
            else {
                switch (txt_stage_view.getText().toString()) {
                    case "1":
                        // Example: with the stage at "1" and torque_ratio2 stored as 0, a tap
                        // keeps "1" and shows the message prefixed "[2]".
                        if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("subtraction_ratio2"))) != 0 && Double.parseDouble(cursor.getString(cursor.getColumnIndex("torque_ratio2"))) != 0) {
                            txt_stage_view.setText("2");
                        } else {
                            Toast.makeText(getApplicationContext(), "[2]" + " " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case "2":
                        if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("subtraction_ratio3"))) != 0 && Double.parseDouble(cursor.getString(cursor.getColumnIndex("torque_ratio3"))) != 0) {
                            txt_stage_view.setText("3");
                        } else {
                            Toast.makeText(getApplicationContext(), "[3]" + " " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case "3":
                        // Going from stage 3 back to 1 needs stage 1's ratios; when either is 0,
                        // the flag and its label are turned off instead.
                        if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("subtraction_ratio1"))) != 0 && Double.parseDouble(cursor.getString(cursor.getColumnIndex("torque_ratio1"))) != 0) {
                            txt_stage_view.setText("1");
                        } else {
                            DoubleForceStatus = "Off";
                            txt_view.setText(R.string.off);
                            Toast.makeText(getApplicationContext(), "[1]" + " " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        }
    }
    //endregion

    //region switch_tool_type
    public void switch_tool_type(View view) {
        // Cycles ToolType Hydraulic, Impact, Clutch, Static and back to Hydraulic, updating the
        // label at each step; a value outside these four changes nothing.
        final TextView txt_view = view.findViewById(R.id.tv_tool_type);
        switch (ToolType) {
            case "Impact":
                ToolType = "Clutch";
                txt_view.setText(getResources().getString(R.string.clutch));
                break;
            case "Static":
                ToolType = "Hydraulic";
                txt_view.setText(getResources().getString(R.string.hydraulic));
                break;
            case "Hydraulic":
                ToolType = "Impact";
                txt_view.setText(getResources().getString(R.string.impact));
                break;
            case "Clutch":
                ToolType = "Static";
                txt_view.setText(getResources().getString(R.string.static_mode));
                break;
        }
    }
    //endregion

    //region switch_correction_value
    public void switch_correction_value(View view) {
        // Flips the correction flag; turning it off also clears the correction group in the open
        // form, and turning it on leaves the group empty until correction_value_group sets one.
        final TextView txt_view = view.findViewById(R.id.tv_correction_value_status);
        final TextView rltv_view = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);

        if (CorrectionValueStatus.equals("On")) {
            CorrectionValueStatus = "Off";
            txt_view.setText(getResources().getString(R.string.off));
            rltv_view.setText("");
        } else {
            CorrectionValueStatus = "On";
            txt_view.setText(getResources().getString(R.string.on));
        }
    }
    //endregion

    //region correction_value_group
    public void correction_value_group(View view) {
        // Cycles the group from "" to 1, then 1 through 5 and back to 1 while correction is "On";
        // with it "Off" the group is cleared. Text outside "1" to "5" is left unchanged.
        final TextView txt_view = view.findViewById(R.id.tv_correction_value_group);

        if (CorrectionValueStatus.equals("Off")) {
            txt_view.setText("");
        }
        else
        {
            if (txt_view.getText().toString().equals("")) {
                txt_view.setText("1");
            } else {
                switch (txt_view.getText().toString()) {
                    case "1":
                        txt_view.setText("2");
                        break;
                    case "2":
                        txt_view.setText("3");
                        break;
                    case "3":
                        txt_view.setText("4");
                        break;
                    case "4":
                        txt_view.setText("5");
                        break;
                    case "5":
                        txt_view.setText("1");
                        break;
                }
            }
        }
    }
    //endregion

    public void switch_control_mode(View view) {
        // Flips ControlMode between "Torque" and "Angle"; any other value, including "", becomes
        // "Torque". Each flip overwrites the angle condition, precision and precision unit in the
        // open form, so values typed before a switch are replaced.
        TextView ControlModeTextView = (TextView) view.findViewById(R.id.tv_control_mode);
        TextView AngleConditionTextView = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
        TextView AnglePrecisionTextView = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
        TextView AnglePrecisionUnitTextView = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision_unit);

        if (this.ControlMode.equals("Torque")) {
            this.ControlMode = "Angle";
            ControlModeTextView.setText(getResources().getString(R.string.angle));
            AngleConditionTextView.setText(">");            // 預設值
            AnglePrecisionTextView.setText("");             // 預設值
            AnglePrecisionUnitTextView.setText("");        // 預設值

        } else {
            this.ControlMode = "Torque";
            ControlModeTextView.setText(getResources().getString(R.string.torque));
            AngleConditionTextView.setText("+/-");          // 預設值
            AnglePrecisionTextView.setText("1");            // 預設值
            AnglePrecisionUnitTextView.setText("°");        // 預設值
        }
    }

    public void switch_angle_condition(View view) {
        // The allowed conditions depend on ControlMode: in Torque mode "+/-" and "+" swap,
        // otherwise ">" and "<" swap. The text is read once, so only one swap happens per tap, and
        // a condition from the other mode, such as "<" in Torque mode, is left as it is.
        TextView AngleConditionTextView = (TextView) view.findViewById(R.id.tv_angle_condition);
        String AngleConditionString = AngleConditionTextView.getText().toString();
        if (this.ControlMode.equals("Torque")) {
            if (AngleConditionString.equals("+/-")) { AngleConditionTextView.setText("+");}
            if (AngleConditionString.equals("+")) { AngleConditionTextView.setText("+/-"); }
        } else {
            if (AngleConditionString.equals(">")) { AngleConditionTextView.setText("<"); }
            if (AngleConditionString.equals("<")) { AngleConditionTextView.setText(">"); }
        }
    }

    public void ShowWorkingCombination() {
        // Rebuilds the detail table from scratch: it removes every row, then adds one row per
        // detail whose wc_id matches WorkingCombinationID, showing a running position, category,
        // target torque, unit, target angle, sensor, control mode, tool type, number and a Manage
        // button.
        this.dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(this);
        this.dbSensor = new DBSensorHelper(this);
        this.dbModel = new DBModelHelper(this);
        Cursor dsWorkingCombinationDetail, dsSensor, dsModel;

        TableLayout.LayoutParams tableRowParams=
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // Each cell gets width 0 and weight 1 inside rows whose weight sum is 10; ten views are
        // added per row, so each takes a tenth of the width.
        TableRow.LayoutParams rowParams =
                new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1.0f);
        TableRow.LayoutParams fieldParams =
                new TableRow.LayoutParams(0, 0, 0.0f);
        rowParams.setMargins(1,1,1,1);

        TableLayout layout = (TableLayout) findViewById(R.id.list);
        // Old rows are removed before the query, so a redraw after an insert, update or delete
        // never leaves duplicates.
        layout.removeAllViews();
        layout.setStretchAllColumns(true);
        try {
            dsWorkingCombinationDetail = dbWorkingCombinationDetail.getDataBySQL("wc_id=" + this.WorkingCombinationID);
            dsWorkingCombinationDetail.moveToFirst();
            Integer I = 1;
            while ( !dsWorkingCombinationDetail.isAfterLast() ) {
                TableRow row = new TableRow(getApplicationContext());
                row.setWeightSum(10.0f);                                // 設定weight總和
                row.setLayoutParams(tableRowParams);
                String WorkingCombinationDetailID = dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("id"));

                //顯示序號
                TextView number = new TextView(getApplicationContext());
                number.setId(Integer.parseInt(WorkingCombinationDetailID) + 100);
                number.setText(Integer.toString(I));
                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                number.setBackgroundResource(R.color.colorBackground);
                number.setGravity(Gravity.CENTER);                      // 字體置中
                number.setPadding(5,5,5,5);
                number.setLayoutParams(rowParams);

                //階段
                String category = dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("category"));
                String str_category = "";
                // Stored category strings map to localized labels; an unmatched string shows an
                // empty cell.
                switch (category) {
                    case "Static Torque":
                        str_category = getResources().getString(R.string.static_torque);
                        break;
                    case "Dynamic Torque":
                        str_category = getResources().getString(R.string.dynamic_torque);
                        break;
                    case "Torque Test":
                        str_category = getResources().getString(R.string.torque_test);
                        break;
                    case "Torque Angle":
                        str_category = getResources().getString(R.string.torque_angle);
                        break;
                    case "Clamping force":
                        str_category = getResources().getString(R.string.clamping_force);
                        break;
                }

                TextView category_textview = new TextView(getApplicationContext());
                category_textview.setId(Integer.parseInt(WorkingCombinationDetailID)+110);
                category_textview.setText(str_category);
                category_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                category_textview.setBackgroundResource(R.color.colorBackground);
                category_textview.setGravity(Gravity.CENTER);                      // 字體置中
                category_textview.setPadding(5,5,5,5);
                category_textview.setLayoutParams(rowParams);

                //目標力矩
                TextView target_torque = new TextView(getApplicationContext());
                target_torque.setId(Integer.parseInt(WorkingCombinationDetailID)+120);
                target_torque.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("target_torque")));
                target_torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                target_torque.setBackgroundResource(R.color.colorBackground);
                target_torque.setGravity(Gravity.CENTER);                            // 字體置中
                target_torque.setPadding(5,5,5,5);
                target_torque.setLayoutParams(rowParams);

                //單位
                TextView unit = new TextView(getApplicationContext());
                unit.setId(Integer.parseInt(WorkingCombinationDetailID)+130);
                unit.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("unit")));
                unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                unit.setBackgroundResource(R.color.colorBackground);
                unit.setGravity(Gravity.CENTER);                      // 字體置中
                unit.setPadding(5,5,5,5);
                unit.setLayoutParams(rowParams);

                //目標角度
                TextView target_angle = new TextView(getApplicationContext());
                target_angle.setId(Integer.parseInt(WorkingCombinationDetailID)+140);
                target_angle.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("target_angle")));
                target_angle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                target_angle.setBackgroundResource(R.color.colorBackground);
                target_angle.setGravity(Gravity.CENTER);                      // 字體置中
                target_angle.setPadding(5,5,5,5);
                target_angle.setLayoutParams(rowParams);

                //感測器
                dsSensor = dbSensor.getDataByID(Integer.parseInt(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("sensor"))));
                // The detail's sensor column must parse as an integer and match an existing sensor
                // whose model is in the model table; otherwise the exception ends the loop, is
                // logged, and the remaining details are not shown.
                dsSensor.moveToFirst();

                dsModel = dbModel.getDataBySQL("model_id=" + dsSensor.getString(dsSensor.getColumnIndex("model")));
                dsModel.moveToFirst();
                String name = dsModel.getString(dsModel.getColumnIndex("name")) + "-" +
                        dsSensor.getString(dsSensor.getColumnIndex("ability"));
                TextView sensor = new TextView(getApplicationContext());
                sensor.setId(Integer.parseInt(WorkingCombinationDetailID)+150);
                sensor.setText(name);
                sensor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                sensor.setBackgroundResource(R.color.colorBackground);
                sensor.setGravity(Gravity.CENTER);                      // 字體置中
                sensor.setPadding(5,5,5,5);
                sensor.setLayoutParams(rowParams);

                //扭力條件
                TextView torque_condition = new TextView(getApplicationContext());
                torque_condition.setId(Integer.parseInt(WorkingCombinationDetailID)+160);
                torque_condition.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("torque_condition")));
                torque_condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                torque_condition.setBackgroundResource(R.color.colorBackground);
                torque_condition.setGravity(Gravity.CENTER);                      // 字體置中
                torque_condition.setPadding(5,5,5,5);
                torque_condition.setLayoutParams(rowParams);

                //角度條件
                TextView angle_condition = new TextView(getApplicationContext());
                angle_condition.setId(Integer.parseInt(WorkingCombinationDetailID)+170);
                angle_condition.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("angle_condition")));
                angle_condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                angle_condition.setBackgroundResource(R.color.colorBackground);
                angle_condition.setGravity(Gravity.CENTER);                      // 字體置中
                angle_condition.setPadding(5,5,5,5);
                angle_condition.setLayoutParams(rowParams);

                //扭力精度
                TextView torque_precision = new TextView(getApplicationContext());
                torque_precision.setId(Integer.parseInt(WorkingCombinationDetailID)+180);
                torque_precision.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("torque_precision")));
                torque_precision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                torque_precision.setBackgroundResource(R.color.colorBackground);
                torque_precision.setGravity(Gravity.CENTER);                      // 字體置中
                torque_precision.setPadding(5,5,5,5);
                torque_precision.setLayoutParams(rowParams);

                //角度精度
                TextView angle_precision = new TextView(getApplicationContext());
                angle_precision.setId(Integer.parseInt(WorkingCombinationDetailID)+190);
                angle_precision.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("angle_precision")));
                angle_precision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                angle_precision.setBackgroundResource(R.color.colorBackground);
                angle_precision.setGravity(Gravity.CENTER);                      // 字體置中
                angle_precision.setPadding(5,5,5,5);
                angle_precision.setLayoutParams(rowParams);

                //控制方式
                String control_mode = dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("control_mode"));
                String str_control_mode = "";
                // Rows stored without a control mode, such as static torque ones saved with "",
                // fall through the switch and show an empty cell.
                switch (control_mode) {
                    case "Torque":
                        str_control_mode = getResources().getString(R.string.torque);
                        break;
                    case "Angle":
                        str_control_mode = getResources().getString(R.string.angle);
                        break;
                }

                TextView control_mode_textview = new TextView(getApplicationContext());
                control_mode_textview.setId(Integer.parseInt(WorkingCombinationDetailID)+200);
                control_mode_textview.setText(str_control_mode);
                control_mode_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                control_mode_textview.setBackgroundResource(R.color.colorBackground);
                control_mode_textview.setGravity(Gravity.CENTER);                      // 字體置中
                control_mode_textview.setPadding(5,5,5,5);
                control_mode_textview.setLayoutParams(rowParams);

                //type
                String type = dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("type"));
                String str_type = "";
                // Rows stored with an empty or unknown type fall through the switch and show an
                // empty cell.
                switch (type) {
                    case "Hydraulic":
                        str_type = getResources().getString(R.string.oil_pulse);
                        break;
                    case "Impact":
                        str_type = getResources().getString(R.string.impact);
                        break;
                    case "Clutch":
                        str_type = getResources().getString(R.string.clutch);
                        break;
                    case "Static":
                        str_type = getResources().getString(R.string.static_mode);
                        break;
                }

                TextView type_textview = new TextView(getApplicationContext());
                type_textview.setId(Integer.parseInt(WorkingCombinationDetailID)+210);
                type_textview.setText(str_type);
                type_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                type_textview.setBackgroundResource(R.color.colorBackground);
                type_textview.setGravity(Gravity.CENTER);                      // 字體置中
                type_textview.setPadding(5,5,5,5);
                type_textview.setLayoutParams(rowParams);

                //目標圈數
                TextView time = new TextView(getApplicationContext());
                // This cell shows the row's number column, the value the number keypad fills.
                time.setId(Integer.parseInt(WorkingCombinationDetailID)+220);
                time.setText(dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("number")));
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                time.setBackgroundResource(R.color.colorBackground);
                time.setGravity(Gravity.CENTER);                      // 字體置中
                time.setPadding(5,5,5,5);
                time.setLayoutParams(rowParams);

                Button btn_manage = new Button(getApplicationContext());
                // 長按刪除階段
                btn_manage.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v){
                        // Deletes this detail row and every schedule row of the combination, then
                        // redraws the table and reports the deletion with a toast.
                        dbWorkingCombinationDetail.delete(Integer.parseInt(WorkingCombinationDetailID));
                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                        dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                        ShowWorkingCombination();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.work_combination_stage_has_been_deleted), Toast.LENGTH_LONG).show();
                        return false;
                    }
                });

                // 進入變更階段設定
                btn_manage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // WorkingCombinationDetailID is a per-row local captured by this listener,
                        // so each Manage button opens the edit dialog for its own detail.
                        working_combination_detail_edit( WorkingCombinationDetailID );
                    }
                });
                btn_manage.setId( Integer.parseInt(WorkingCombinationDetailID) + 60 );
                btn_manage.setText(getResources().getString(R.string.management));
                btn_manage.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                btn_manage.setTextColor(getColor(R.color.colorWhite));
                btn_manage.setBackgroundResource(R.color.colorButton);
                btn_manage.setGravity(Gravity.CENTER);
                btn_manage.setPadding(5,5,5,5);
                btn_manage.setLayoutParams(rowParams);

                row.addView(number);
                row.addView(category_textview);
                row.addView(target_torque);
                row.addView(unit);
                row.addView(target_angle);
                row.addView(sensor);
                row.addView(control_mode_textview);
                row.addView(type_textview);
                row.addView(time);
                row.addView(btn_manage);
                // The row is added only after all its cells are built, so a failure while building
                // one detail adds nothing for it.
                layout.addView(row);
                dsWorkingCombinationDetail.moveToNext();
                I++;
            }
        }
        catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }

    // 起子站
    public void work_station_action(View view) {
        // Opens a dialog to change the work station shown on screen, prefilled with the current
        // text; confirm or Enter saves a non-empty value through saveWorkStation.
        AlertDialog.Builder dialogNewWorkingCombination = new AlertDialog.Builder(this);
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
        TextView WorkStationTextView = (TextView) findViewById(R.id.tv_work_station);
        dialogNewWorkingCombination.setView(WorkStationFormView);
        final AlertDialog dialog = dialogNewWorkingCombination.create();

        // 取消按鈕
        Button btn_cancel = (Button) WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // 清空按鈕
        Button btn_clear = (Button) WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_Name = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                tv_Name.setText("");
            }
        });

        // 確認按鈕
        Button btn_confirm = (Button) WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_Name = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                TextView WorkingCombinationTextView = (TextView) findViewById(R.id.tv_work_station);
                // 自定義內容
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                String WorkStation = tv_Name.getText().toString();
                // Empty input is ignored and the dialog stays open. With BarcodeLock on, only text
                // that starts with "[" and whose first "]" is its last character is accepted, with
                // every bracket removed: "[ST3]" saves "ST3", while "ST3" is ignored. With the
                // lock off the text is saved as typed.
                if (!WorkStation.isEmpty()) {
                    if (globalVariable.BarcodeLock()) {
                        if (WorkStation.indexOf("[") != -1 &&
                                WorkStation.indexOf("]") != -1 &&
                                WorkStation.indexOf("[") == 0 &&
                                WorkStation.indexOf("]") == (WorkStation.length()-1)
                        ) {
                            WorkingCombinationTextView.setText(WorkStation.replace("[", "").replace("]", ""));
                            // The screen text is set before saveWorkStation, because that method
                            // reads tv_work_station rather than taking the value as an argument.
                            saveWorkStation();
                            dialog.cancel();
                        }
                    } else {
                        WorkingCombinationTextView.setText(WorkStation);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });

        EditText tv = (EditText) WorkStationFormView.findViewById(R.id.et_work_station);
        // The Enter key repeats the confirm logic and returns true, so the key is consumed even
        // when the input is rejected; other keys return false and reach the edit box.
        tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    TextView tv_Name = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView WorkingCombinationTextView = (TextView) findViewById(R.id.tv_work_station);
                    GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                    String WorkStation = tv_Name.getText().toString();
                    if (!WorkStation.isEmpty()) {
                        if (globalVariable.BarcodeLock()) {
                            if (WorkStation.indexOf("[") != -1 &&
                                    WorkStation.indexOf("]") != -1 &&
                                    WorkStation.indexOf("[") == 0 &&
                                    WorkStation.indexOf("]") == (WorkStation.length()-1)
                            ) {
                                WorkingCombinationTextView.setText(WorkStation.replace("[", "").replace("]", ""));
                                saveWorkStation();
                                dialog.cancel();
                            }
                        } else {
                            WorkingCombinationTextView.setText(WorkStation);
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Sized after show to 40% by 30% of the screen; the box is prefilled afterwards with the
        // text from tv_work_station.
        dialog.show();
        // 設定視窗長寬
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (screenWidth * 0.4f);
        lp.height = (int) (screenHeight * 0.3f);
        dialog.getWindow().setAttributes(lp);

        // 自定義內容
        tv.setText(WorkStationTextView.getText().toString());
    }

    // 儲存起子站
    public void saveWorkStation() {
        // Writes whatever tv_work_station currently shows into the combination's work_station
        // column, so callers must set that text first.
        TextView tvWorkStation = (TextView) findViewById(R.id.tv_work_station);
        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        dbWorkingCombination.update_field(Integer.parseInt(this.WorkingCombinationID), "work_station", tvWorkStation.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items go to the
        // default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each of the four drawer items starts its activity and finishes this one. The method
        // returns false in every case, which tells NavigationView not to show the item as
        // selected.
        int id = item.getItemId();
        if ( id == R.id.work_combination_group ) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext() , WorkingCombinationGroupActivity.class);
            startActivity(intent);
            finish();
        }

        if ( id == R.id.work_combination ) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext() , WorkingCombinationMenuActivity.class);
            startActivity(intent);
            finish();
        }

        if ( id == R.id.work ) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext() , WorkingCombinationActivity.class);
            startActivity(intent);
            finish();
        }

        if ( id == R.id.work_record ) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext() , WorkingCombinationWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }

    /**
     * Back does nothing: the override neither calls super nor finishes, so the user leaves through
     * the home button or the drawer.
     */
    @Override
    public void onBackPressed()
    {
    }

}
