/*
 * Runs the settings screen for one working combination. It lists the combination's stages in a
 * table built from the detail store, and it lets the user add, edit or delete stages, rename the
 * combination and change its work station. The combination ID comes from the application-wide
 * GlobalVariable, and every write is keyed on it. Adding runs from category_select to a category
 * form, whose confirm inserts a detail row, clears the combination's schedule rows and resets its
 * stage field. Editing runs from a row button through working_combination_detail_edit to a
 * matching form that updates the row. Activity fields carry state between an open form and the
 * picker dialogs it opens.
 */
package tw.net.sellelia.tfm_mobie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Implements NavigationView's item listener, so drawer menu selections arrive in
 * onNavigationItemSelected. Many public methods here take a single View, which is the signature
 * Android uses for layout onClick attributes. Nothing in this class calls those methods directly.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The TextView that a picker dialog writes its accepted value into. Each keypad, sensor or
     * unit picker points it at its own target field before opening, so only the most recently
     * opened picker's target receives input.
     */
    TextView InputField = null;
    /**
     * Target-torque field of the open form, captured by unit_action so that a unit change can
     * rewrite the target value in the new unit.
     */
    TextView TargetTorque = null;
    /**
     * Custom action-bar view inflated in onCreate. edit_name reaches the title through it after a
     * rename.
     */
    View ActionbarView;
    /**
     * Double-force toggle, "On" or "Off", read by the static and torque-angle confirm handlers and
     * by target_torque_action. DoubleForceSegment receives the stage text when
     * target_torque_action scales the torque ceiling.
     */
    String DoubleForceStatus = "Off", DoubleForceSegment = "";
    /**
     * Correction-value toggle, "On" or "Off". Only the dynamic-torque forms and the group cycler
     * read it.
     */
    String CorrectionValueStatus = "Off", CorrectionValueSetting = "";
    /**
     * Per-form state read at confirm time. ToolType cycles Hydraulic, Impact, Clutch; ControlMode
     * is "Torque" or "Angle"; Category is the English key stored with each detail; Unit is the
     * unit the target field is currently expressed in; TimeCondition is "Off" or "<".
     * WorkingCombinationID is the combination as a string, and WorkingCombinationDetailsID is the
     * row an edit form will update.
     */
    String ToolType = "", ControlMode = "", Category = "", Unit = "Nm", WorkingCombinationID = "", WorkingCombinationDetailsID = "", TimeCondition = "Off";

    /**
     * Navigation drawer and its toggle. The toggle also handles the action-bar home button in
     * onOptionsItemSelected.
     */
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Database helpers. Each one is rebuilt as a fresh instance right before use, so a field just
     * holds whichever instance was created last.
     */
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    private DBDoubleForceHelper dbDoubleForce;

    /**
     * Root views of the dialogs currently open. They are held in fields so that listeners created
     * inside one method, and the picker methods called later, can find views of the form that
     * opened them. Opening another dialog of the same kind replaces the reference.
     */
    View KeyboardFormView, UnitFormView, SensorFormView, CategoryFormView, WorkStationFormView, WorkingCombinationFormView, WorkingCombinationNameFormView;
    /**
     * Builds the screen: the drawer, the custom action bar, the selected combination's name and
     * work station, the add and rename buttons, and the stage table. Precondition: the global
     * combination value parses as an int and matches an existing row. Otherwise parseInt throws,
     * or reading the empty cursor throws.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object cast to GlobalVariable. It holds the user ID and the selected
        // combination ID shared with other activities.
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // With an empty user ID, MainActivity is started. The method does not return at this
        // point, so the rest of the setup still runs for this instance.
        if (globalVariable.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            this.startActivity(intent);
        }
        // The content view must be set before the drawer, navigation view and work-station label
        // are looked up below.
        setContentView(R.layout.activity_working_combination_setting);

        this.mDrawerLayout = findViewById(R.id.drawer);
        // The toggle is added as a drawer listener and then synced, so its indicator matches
        // whether the drawer is currently open.
        this.mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        this.mDrawerLayout.addDrawerListener(mToggle);
        this.mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setDisplayOptions(options, mask) changes only the flags in the mask. Home-as-up and
        // custom view are switched on. Show-home and show-title are in the mask but not in the
        // options, so they are switched off, and the custom view stands in for the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // getCustomView below returns this inflated common_actionbar view, so the custom view has
        // to be set first.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        // The activity itself receives drawer selections, through the interface it implements.
        navigationView.setNavigationItemSelectedListener(this);

        ActionbarView = getSupportActionBar().getCustomView();

        TextView action_bar_title = ActionbarView.findViewById(R.id.action_bar_title);
        // Provisional title. It is replaced with one that includes the combination name once the
        // row is loaded.
        action_bar_title.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting));

        ImageButton ib_home = ActionbarView.findViewById(R.id.ib_home);
        // Long press opens MenuActivity. Returning true consumes the press, so the short-click
        // handler below does not also run.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);

                return true;
            }
        });

        // Short press opens the working-combination activity. This activity is not finished here,
        // so it stays on the back stack.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });

        // Combination ID as a string. Later queries and writes either parse it as an int or splice
        // it into SQL selection text.
        WorkingCombinationID = globalVariable.WorkCombination();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // Expects exactly one row. If none exists, moveToFirst leaves the cursor with no row, and
        // the getString calls below throw.
        Cursor wc_row = dbWorkingCombination.getDataByID(Integer.parseInt(WorkingCombinationID));
        wc_row.moveToFirst();

        // The title gets the stored name in brackets. For a row named Line A it reads "<working
        // combination> - <setting> - [Line A]".
        action_bar_title.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + wc_row.getString(wc_row.getColumnIndex("name")) + "]");

        TextView tv_work_station = findViewById(R.id.tv_work_station);
        // The work-station label starts from the stored value. work_station_action edits the label
        // and saveWorkStation writes it back.
        tv_work_station.setText(wc_row.getString(wc_row.getColumnIndex("work_station")));
        Button btn_add = findViewById(R.id.btn_add);
        // The add button starts the add chain: the category picker first, then the form for the
        // chosen category.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category_select();
            }
        });

        Button btn_edit = findViewById(R.id.btn_edit);
        // The rename button opens the name dialog, which updates both the stored name and the
        // title.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name();
            }
        });

        // Fills the stage table from this combination's detail rows; it runs again after every
        // insert, update or delete.
        ShowWorkingCombination();
    }

    /**
     * Rename dialog. It opens prefilled with the stored name. Clear empties the field, and Cancel
     * closes without writing. Confirm writes whatever text is present, an empty string included,
     * to the combination's name column and repeats it in the action-bar title. The ID is reread
     * from GlobalVariable, the same getter WorkingCombinationID was copied from in onCreate.
     */
    @SuppressLint("SetTextI18n")
    public void edit_name() {
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // A fresh read of the stored name, used to prefill the field after the dialog is shown.
        Cursor wc_row = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
        wc_row.moveToFirst();

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationNameFormView = inflater.inflate(R.layout.working_combination_name, null);
        builder.setView(WorkingCombinationNameFormView);
        // The dialog is created but not shown yet, so the listeners below can capture this final
        // reference and close it.
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationNameFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        // Clear only empties the text. Nothing is stored until Confirm is pressed.
        Button btn_clear = WorkingCombinationNameFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_working_combination = WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
                et_working_combination.setText("");
            }
        });

        Button btn_confirm = WorkingCombinationNameFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                TextView et_working_combination = WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                // The row is written before the title is changed, so the title shows exactly the
                // text that was stored.
                dbWorkingCombination.update_field(Integer.parseInt(globalVariable.WorkCombination()), "name", et_working_combination.getText().toString());

                TextView action_bar_title = ActionbarView.findViewById(R.id.action_bar_title);
                action_bar_title.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + et_working_combination.getText().toString() + "]");
                alertDialog1.cancel();
            }
        });

        // The dialog is shown first. The name is filled in and the window resized afterwards, on
        // the dialog that is already showing.
        alertDialog1.show();

        TextView et_working_combination = WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
        et_working_combination.setText(wc_row.getString(wc_row.getColumnIndex("name")));

        // The dialog takes 60% of the display width, for example 1152 px on a 1920 px display.
        // Height -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the window is as tall as its
        // content.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = -2;
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TableLayout tl_main = WorkingCombinationNameFormView.findViewById(R.id.tl_main);
        // (-1, -1) is MATCH_PARENT in both directions, so the form's table fills the dialog
        // window.
        tl_main.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
    }

    /**
     * Category picker. Each button stores its English key in Category, opens that category's add
     * form and closes the picker. "Clamping force" only stores the key and closes, so no form
     * opens and no detail is written. The picker window is 60% by 50% of the display, for example
     * 1152 by 540 px on 1920 by 1080.
     */
    public void category_select() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        CategoryFormView = inflater.inflate(R.layout.working_combination_category, null);
        builder.setView(CategoryFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_close = CategoryFormView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_static_torque = CategoryFormView.findViewById(R.id.btn_static_torque);
        btn_static_torque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category is set before the form opens because that form's confirm inserts the
                // value with the new detail row.
                Category = "Static Torque";
                static_torque_view_add();
                alertDialog1.cancel();
            }
        });

        Button btn_dynamic_torque = CategoryFormView.findViewById(R.id.btn_dynamic_torque);
        btn_dynamic_torque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category = "Dynamic Torque";
                dynamic_torque_view_add();
                alertDialog1.cancel();
            }
        });

        Button btn_torque_test = CategoryFormView.findViewById(R.id.btn_torque_test);
        btn_torque_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category = "Torque Test";
                torque_test_view_add();
                alertDialog1.cancel();
            }
        });

        Button btn_torque_angle = CategoryFormView.findViewById(R.id.btn_torque_angle);
        btn_torque_angle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category = "Torque Angle";
                torque_angle_view_add();
                alertDialog1.cancel();
            }
        });

        Button btn_clamping_force = CategoryFormView.findViewById(R.id.btn_clamping_force);
        btn_clamping_force.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No add form is opened for this category. Category keeps this value until another
                // selection or edit replaces it.
                Category = "Clamping force";
                alertDialog1.cancel();
            }
        });

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        // Unlike the forms, the picker gets a fixed height: half the display height.
        quantity_set_dialog.height = (int)(height * 0.5f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Add form for a static-torque stage. It resets the double-force state, and sets Unit to "Nm",
     * so values from an earlier form do not carry over. Pickers opened from this form write back
     * into it through the shared fields: sensor, unit, target torque, precision, count and double
     * force. Confirm inserts a row only after every check passes.
     */
    @SuppressLint("SetTextI18n")
    public void static_torque_view_add() {
        DoubleForceStatus = "Off";
        DoubleForceSegment = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_static_torque, null);
        builder.setView(WorkingCombinationFormView);
        // The builder's dialog is created before the listeners, so they can capture it and close
        // it once a row is written.
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the form at confirm time, so every picker change made since
                // the form opened is included.
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Checks run in order and stop at the first failure: a sensor is chosen, the
                // target is non-zero, a stage is picked when double force is on, and the count is
                // not "0". Double.parseDouble throws on non-numeric text, so the target field must
                // hold a number, such as the "0.0" that sensor_action writes when a sensor is
                // picked.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (DoubleForceStatus.equals("On") && tv_double_force_stage.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // Positional order shared by every detail insert and update: combination,
                    // category, target torque, target angle, unit, sensor, torque condition, angle
                    // condition, torque precision, angle precision, time condition, time
                    // precision, two slots every form leaves empty, control mode, tool type,
                    // double-force status, double-force stage, correction status, correction
                    // group, count. Static torque fills its torque fields, double force and count,
                    // and passes empty strings for the rest.
                    dbWorkingCombinationDetail.insert(
                            WorkingCombinationID,
                            Category,
                            tv_target_torque.getText().toString(),
                            "",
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
                            DoubleForceStatus,
                            tv_double_force_stage.getText().toString(),
                            "",
                            "",
                            tv_number.getText().toString());
                    // After the insert, every schedule row with this wc_id is deleted. The
                    // combination's stage column is then set to "0" and the table is redrawn.
                    dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                    dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                    dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                    // update_field writes a single column of the row with this key; here the
                    // "stage" column is set to "0".
                    dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        // Form defaults: double force is shown as off with no stage. They are applied before the
        // dialog is shown, and DoubleForceStatus is reset again so the field agrees with the
        // label.
        TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        tv_double_force_status.setText(getResources().getString(R.string.off));
        tv_double_force_stage.setText("");
        DoubleForceStatus = "Off";
        // Unit returns to "Nm". That is the source unit unit_action converts the target from, and
        // the unit target_torque_action converts the sensor limits into.
        Unit = "Nm";

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = -2;
        // Width-only sizing: 60% of the display width, with the height wrapped to the content.
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TableLayout tl_main = WorkingCombinationFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
    }

    /**
     * Add form for a dynamic-torque stage. Besides the torque fields it has a time condition and
     * precision, a tool type and an optional correction-value group. It opens with correction off,
     * time condition off, tool type Hydraulic and Unit "Nm", in a window 80% of the display width.
     */
    @SuppressLint("SetTextI18n")
    public void dynamic_torque_view_add() {
        CorrectionValueStatus = "Off";
        CorrectionValueSetting = "";

        // A fresh builder and view each time, so no state from an earlier dynamic form survives
        // except the activity fields reset around it.
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_dynamic_torque, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time-condition and tool-type views are looked up but not read. Confirm
                // writes the TimeCondition and ToolType fields, which the toggle methods keep in
                // step with the labels.
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_time_condition = WorkingCombinationFormView.findViewById(R.id.tv_time_condition);
                TextView tv_time_precision = WorkingCombinationFormView.findViewById(R.id.tv_time_precision);
                TextView tv_tool_type = WorkingCombinationFormView.findViewById(R.id.tv_tool_type);
                TextView tv_correction_value_status = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);
                TextView tv_correction_value_group = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Validation order: sensor, non-zero target, then correction. With correction on,
                // an empty group is rejected. With a group chosen, that group's stored calibration
                // is checked before the count is checked.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (CorrectionValueStatus.equals("On") && tv_correction_value_group.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_choose_to_correction_value_the_number_of_value_groups), Toast.LENGTH_LONG).show();
                } else if (CorrectionValueStatus.equals("On") && !tv_correction_value_group.getText().toString().equals("")) {
                    // Correction data sit in row 1 of the correction table, one measured/slope
                    // column pair per group; group "3" reads measured3 and slope3. A pair where
                    // both read exactly "0" marks the group as unset, and the stage is rejected
                    // with a toast.
                    dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(getApplicationContext());
                    Cursor dynamic_torque_correction = dbDynamicTorqueCorrection.getDataByID(1);
                    dynamic_torque_correction.moveToFirst();
                    String measured = dynamic_torque_correction.getString(dynamic_torque_correction.getColumnIndex("measured" + tv_correction_value_group.getText().toString()));
                    String slope = dynamic_torque_correction.getString(dynamic_torque_correction.getColumnIndex("slope" + tv_correction_value_group.getText().toString()));
                    if (measured.equals("0") && slope.equals("0")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_number_of_correction_value_groups), Toast.LENGTH_LONG).show();
                    } else if (tv_number.getText().toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    } else {
                        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                        // Same slot order as every insert. Dynamic torque fills the time condition
                        // and precision, the tool type, the correction status and group, and the
                        // count. This insert and the one in the final branch write identical rows;
                        // they differ only in whether a correction group was checked first.
                        dbWorkingCombinationDetail.insert(
                                WorkingCombinationID,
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
                                "",
                                "",
                                "",
                                ToolType,
                                "",
                                "",
                                CorrectionValueStatus,
                                tv_correction_value_group.getText().toString(),
                                tv_number.getText().toString());
                        // The same follow-up as every add: clear this combination's schedule rows,
                        // reset its stage column to "0", redraw the table, close the form.
                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                        dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                        dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                        ShowWorkingCombination();
                        alertDialog1.cancel();
                    }
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    dbWorkingCombinationDetail.insert(
                            WorkingCombinationID,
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
                            "",
                            "",
                            "",
                            ToolType,
                            "",
                            "",
                            CorrectionValueStatus,
                            tv_correction_value_group.getText().toString(),
                            tv_number.getText().toString());
                    dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                    dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                    dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                    dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        // Defaults applied before show(): correction off, and the time condition off, both in the
        // label and in the field confirm reads.
        TextView tv_correction_value_status = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);
        tv_correction_value_status.setText(getResources().getString(R.string.off));
        CorrectionValueStatus = "Off";
        TimeCondition = "Off";

        TextView tv_tool_type = WorkingCombinationFormView.findViewById(R.id.tv_tool_type);
        // The label shows the oil-pulse string while the stored key is "Hydraulic".
        // ShowWorkingCombination and dynamic_torque_view_edit map that key back to this label.
        tv_tool_type.setText(getResources().getString(R.string.oil_pulse));
        // ToolType must be one of the three keys switch_tool_type cycles through. Any other value
        // matches none of its cases, and the toggle does nothing.
        ToolType = "Hydraulic";
        Unit = "Nm";

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        // 80% of the display width, for example 1536 px on a 1920 px display, wider than the
        // static form's 60%.
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = -2;
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TableLayout tl_main = WorkingCombinationFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
    }

    /**
     * Add form for a torque-test stage: sensor, target torque and angle, unit, torque condition
     * and precision, and count. It has no toggles, so only Unit is reset, to "Nm", before the form
     * opens at 60% width with its height wrapped to the content.
     */
    public void torque_test_view_add() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_torque_test, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_target_angle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // The same checks as the static form without the double-force step. The target
                // angle is stored as typed and is not checked.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // Torque test fills the target-angle slot but leaves the angle condition and
                    // precision empty. All slots after torque precision are empty except the
                    // count.
                    dbWorkingCombinationDetail.insert(
                            WorkingCombinationID,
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
                    // The same schedule clear and stage reset as the other add forms, then a
                    // redraw.
                    dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                    dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                    dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                    dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        Unit = "Nm";

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = -2;
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TableLayout tl_main = WorkingCombinationFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
    }

    /**
     * Add form for a torque-angle stage. On top of the torque fields it adds angle target,
     * condition and precision, a control mode and double force. Defaults applied before show():
     * control mode Torque, double force off with no stage, and Unit "Nm". The window is 80% of the
     * display width.
     */
    @SuppressLint("SetTextI18n")
    public void torque_angle_view_add() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_torque_angle, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_target_angle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_angle_condition = WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
                TextView tv_angle_precision = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
                TextView tv_control_mode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
                TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Same validation order as the static form. The angle values are stored as typed.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (DoubleForceStatus.equals("On") && tv_double_force_stage.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // Torque angle is the only category that writes the angle-condition,
                    // angle-precision and control-mode slots; tool type and the correction slots
                    // stay empty.
                    dbWorkingCombinationDetail.insert(
                            WorkingCombinationID,
                            Category,
                            tv_target_torque.getText().toString(),
                            tv_target_angle.getText().toString(),
                            tv_unit.getText().toString(),
                            tv_sensor.getText().toString(),
                            tv_torque_condition.getText().toString(),
                            tv_angle_condition.getText().toString(),
                            tv_torque_precision.getText().toString(),
                            tv_angle_precision.getText().toString(),
                            "",
                            "",
                            "",
                            "",
                            ControlMode,
                            "",
                            DoubleForceStatus,
                            tv_double_force_stage.getText().toString(),
                            "",
                            "",
                            tv_number.getText().toString());
                    dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                    dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                    dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                    dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        // Label and field are set together so that ControlMode matches the mode shown.
        // switch_control_mode and angle_precision_action read the field, not the label.
        TextView tv_control_mode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
        TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        tv_control_mode.setText(getResources().getString(R.string.torque));
        tv_double_force_status.setText(getResources().getString(R.string.off));
        tv_double_force_stage.setText("");
        ControlMode = "Torque";
        DoubleForceStatus = "Off";
        Unit = "Nm";

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = -2;
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TableLayout tl_main = WorkingCombinationFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
    }

    /**
     * Opens the edit form that matches a stored stage. ID is the detail row's key as a string.
     * Category is read from the row and kept in the field, because the edit form's confirm writes
     * it back unchanged. "Clamping force" and any unlisted category open nothing.
     */
    @SuppressLint("SetTextI18n")
    public void working_combination_detail_edit(String ID) {
        // Only the category column is used here. The chosen edit method reads the same row again
        // to fill its form.
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(this);
        Cursor wc_detail = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));
        wc_detail.moveToFirst();

        Category = wc_detail.getString(wc_detail.getColumnIndex("category"));
        switch(Category) {
            case "Static Torque":
                static_torque_view_edit(ID);
                break;
            case "Dynamic Torque":
                dynamic_torque_view_edit(ID);
                break;
            case "Torque Test":
                torque_test_view_edit(ID);
                break;
            case "Torque Angle":
                torque_angle_view_edit(ID);
                break;
            case "Clamping force":
                break;
        }
    }

    /**
     * Edit form for a static-torque stage. It uses the add form's layout, prefilled from detail
     * row ID, and its confirm updates that row instead of inserting a new one. Unlike the add
     * path, an update leaves the schedule rows and the stage column untouched. The dialog is 60%
     * by 70% of the display.
     */
    @SuppressLint("SetTextI18n")
    public void static_torque_view_edit(String ID) {
        // Stored so that the confirm listener knows which row to update. It stays set until
        // another edit form opens.
        WorkingCombinationDetailsID = ID;
        DoubleForceStatus = "Off";
        DoubleForceSegment = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        // Same layout as the add form, so the same picker methods operate on it through
        // WorkingCombinationFormView.
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_static_torque, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Same validation order as the static add form.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (DoubleForceStatus.equals("On") && tv_double_force_stage.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // The first argument is the row key. The remaining 21 follow the insert order.
                    dbWorkingCombinationDetail.update(
                            Integer.parseInt(WorkingCombinationDetailsID),
                            WorkingCombinationID,
                            Category,
                            tv_target_torque.getText().toString(),
                            "",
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
                            DoubleForceStatus,
                            tv_double_force_stage.getText().toString(),
                            "",
                            "",
                            tv_number.getText().toString());
                    // The table is redrawn so the edited row shows its new values.
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        // A second read of the same row, used to fill the form. The dialog and its listeners are
        // built first so the views exist to receive the values.
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor WorkingCombinationDetails = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));
        WorkingCombinationDetails.moveToFirst();

        TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
        TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
        TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

        // Each field shows the stored text unchanged. The target stays in the unit it was saved
        // in, which Unit below is set to match.
        tv_sensor.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("sensor")));
        tv_target_torque.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("target_torque")));
        tv_unit.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("unit")));
        tv_torque_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_precision")));

        // Any stored status other than exactly "Off" is treated as "On".
        if (WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("double_force_status")).equals("Off")) {
            tv_double_force_status.setText(getResources().getString(R.string.off));
            DoubleForceStatus = "Off";
        } else {
            tv_double_force_status.setText(getResources().getString(R.string.on));
            DoubleForceStatus = "On";
        }

        tv_double_force_stage.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("double_force_stage")));
        tv_number.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("number")));

        // Unit follows the stored row, for example "Ncm". unit_action then converts from Ncm, and
        // target_torque_action shows the sensor limits in Ncm.
        Unit = tv_unit.getText().toString();

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        // Edit dialogs get a fixed height, here 70% of the display height, for example 756 px on
        // 1080 px. The add form wraps its height instead.
        quantity_set_dialog.height = (int)(height * 0.7f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Edit form for a dynamic-torque stage, using the DialogFullscreen style in a 60% by 90%
     * window. Time condition, tool type and correction state are loaded into both the labels and
     * the matching fields, because confirm writes TimeCondition, ToolType and
     * CorrectionValueStatus rather than reading the labels.
     */
    @SuppressLint("SetTextI18n")
    public void dynamic_torque_view_edit(String ID) {
        // The row key the confirm listener passes to update.
        WorkingCombinationDetailsID = ID;
        CorrectionValueStatus = "Off";
        CorrectionValueSetting = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.DialogFullscreen);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_dynamic_torque, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_time_condition = WorkingCombinationFormView.findViewById(R.id.tv_time_condition);
                TextView tv_time_precision = WorkingCombinationFormView.findViewById(R.id.tv_time_precision);
                TextView tv_tool_type = WorkingCombinationFormView.findViewById(R.id.tv_tool_type);
                TextView tv_correction_value_status = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);
                TextView tv_correction_value_group = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Same validation order as the dynamic add form.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (CorrectionValueStatus.equals("On") && tv_correction_value_group.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_choose_to_correction_value_the_number_of_value_groups), Toast.LENGTH_LONG).show();
                } else if (CorrectionValueStatus.equals("On") && !tv_correction_value_group.getText().toString().equals("")) {
                    // Same correction check as the add form: columns measured<N> and slope<N> of
                    // row 1, where both being "0" means the group is invalid.
                    dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(getApplicationContext());
                    Cursor dynamic_torque_correction = dbDynamicTorqueCorrection.getDataByID(1);
                    dynamic_torque_correction.moveToFirst();
                    String measured = dynamic_torque_correction.getString(dynamic_torque_correction.getColumnIndex("measured" + tv_correction_value_group.getText().toString()));
                    String slope = dynamic_torque_correction.getString(dynamic_torque_correction.getColumnIndex("slope" + tv_correction_value_group.getText().toString()));
                    if (measured.equals("0") && slope.equals("0")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_number_of_correction_value_groups), Toast.LENGTH_LONG).show();
                    } else if (tv_number.getText().toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    } else {
                        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                        // Update only. The schedule rows and the stage column are left as they
                        // are.
                        dbWorkingCombinationDetail.update(
                                Integer.parseInt(WorkingCombinationDetailsID),
                                WorkingCombinationID,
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
                                "",
                                "",
                                "",
                                ToolType,
                                "",
                                "",
                                CorrectionValueStatus,
                                tv_correction_value_group.getText().toString(),
                                tv_number.getText().toString());
                        ShowWorkingCombination();
                        alertDialog1.cancel();
                    }
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // Correction is off or passed the earlier checks. This writes the same 21
                    // values after the row key.
                    dbWorkingCombinationDetail.update(
                            Integer.parseInt(WorkingCombinationDetailsID),
                            WorkingCombinationID,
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
                            "",
                            "",
                            "",
                            ToolType,
                            "",
                            "",
                            CorrectionValueStatus,
                            tv_correction_value_group.getText().toString(),
                            tv_number.getText().toString());
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        // The row is read again to prefill the form, after the listeners are attached.
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor WorkingCombinationDetails = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));
        WorkingCombinationDetails.moveToFirst();

        TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
        TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
        TextView tv_time_condition = WorkingCombinationFormView.findViewById(R.id.tv_time_condition);
        TextView tv_time_precision = WorkingCombinationFormView.findViewById(R.id.tv_time_precision);
        TextView tv_tool_type = WorkingCombinationFormView.findViewById(R.id.tv_tool_type);
        TextView tv_correction_value_status = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_status);
        TextView tv_correction_value_group = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);
        TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

        tv_sensor.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("sensor")));
        tv_target_torque.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("target_torque")));
        tv_unit.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("unit")));
        tv_torque_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_precision")));

        //時間條件
        if (WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("time_condition")).equals("Off")) {
            tv_time_condition.setText(getResources().getString(R.string.off));
        } else {
            tv_time_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("time_condition")));
        }

        // TimeCondition takes the raw stored value. switch_time_condition then moves from "<" to
        // Off, or from anything else to "<".
        TimeCondition = WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("time_condition"));
        tv_time_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("time_precision")));

        //設備
        switch (WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("type"))) {
            case "Hydraulic":
                tv_tool_type.setText(getResources().getString(R.string.oil_pulse));
                break;
            case "Clutch":
                tv_tool_type.setText(getResources().getString(R.string.clutch));
                break;
            case "Impact":
                tv_tool_type.setText(getResources().getString(R.string.impact));
                break;
        }
        ToolType = WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("type"));

        // As with double force, any status other than "Off" counts as on.
        if (WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("correction_value_status")).equals("Off")) {
            tv_correction_value_status.setText(getResources().getString(R.string.off));
            CorrectionValueStatus = "Off";
        } else {
            tv_correction_value_status.setText(getResources().getString(R.string.on));
            CorrectionValueStatus = "On";
        }

        // The group is restored even when correction is stored as off. With correction off, the
        // next tap on the group clears it.
        tv_correction_value_group.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("correction_value_group")));
        tv_number.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("number")));

        // Unit follows the stored row, so later conversions start from the unit the target was
        // saved in.
        Unit = tv_unit.getText().toString();

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Edit form for a torque-test stage. It is prefilled from row ID, and its confirm updates that
     * row with the same fields the add form inserts. The window is 60% by 70% of the display, and
     * the schedule rows are left untouched.
     */
    @SuppressLint("SetTextI18n")
    public void torque_test_view_edit(String ID) {
        WorkingCombinationDetailsID = ID;

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_torque_test, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_target_angle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Same checks as the torque-test add form: sensor, non-zero target, count.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // The row key comes first; the target angle fills its slot, and every slot
                    // after torque precision is empty except the count.
                    dbWorkingCombinationDetail.update(
                            Integer.parseInt(WorkingCombinationDetailsID),
                            WorkingCombinationID,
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
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        // Reads the stored row to fill the form after the listeners are in place.
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor WorkingCombinationDetails = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));
        WorkingCombinationDetails.moveToFirst();

        TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView tv_target_angle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
        TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
        TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
        TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

        tv_sensor.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("sensor")));
        tv_target_torque.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("target_torque")));
        tv_target_angle.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("target_angle")));
        tv_unit.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("unit")));
        tv_torque_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_precision")));
        tv_number.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("number")));

        // Unit is taken from the stored unit text, so a later unit change converts from it.
        Unit = tv_unit.getText().toString();

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = (int)(height * 0.7f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Edit form for a torque-angle stage. Besides the torque fields it restores double force,
     * control mode and the angle settings. Its confirm updates row ID with the torque-angle slot
     * layout, in a 60% by 90% window.
     */
    @SuppressLint("SetTextI18n")
    public void torque_angle_view_edit(String ID) {
        WorkingCombinationDetailsID = ID;

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        WorkingCombinationFormView = inflater.inflate(R.layout.working_combination_torque_angle, null);
        builder.setView(WorkingCombinationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkingCombinationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_confirm = WorkingCombinationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                TextView tv_target_angle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
                TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
                TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
                TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
                TextView tv_angle_condition = WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
                TextView tv_angle_precision = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
                TextView tv_control_mode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
                TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
                TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

                // Same validation order as the torque-angle add form.
                if (tv_sensor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(tv_target_torque.getText().toString()) == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                } else if (DoubleForceStatus.equals("On") && tv_double_force_stage.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                } else if (tv_number.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                } else {
                    dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                    // ControlMode and DoubleForceStatus come from the fields, which the load steps
                    // below and the toggle methods keep in step with the labels.
                    dbWorkingCombinationDetail.update(
                            Integer.parseInt(WorkingCombinationDetailsID),
                            WorkingCombinationID,
                            Category,
                            tv_target_torque.getText().toString(),
                            tv_target_angle.getText().toString(),
                            tv_unit.getText().toString(),
                            tv_sensor.getText().toString(),
                            tv_torque_condition.getText().toString(),
                            tv_angle_condition.getText().toString(),
                            tv_torque_precision.getText().toString(),
                            tv_angle_precision.getText().toString(),
                            "",
                            "",
                            "",
                            "",
                            ControlMode,
                            "",
                            DoubleForceStatus,
                            tv_double_force_stage.getText().toString(),
                            "",
                            "",
                            tv_number.getText().toString());
                    ShowWorkingCombination();
                    alertDialog1.cancel();
                }
            }
        });

        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        // The row is read again for the prefill, after the listeners are attached.
        Cursor WorkingCombinationDetails = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));
        WorkingCombinationDetails.moveToFirst();

        TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        TextView tv_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView tv_target_angle = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
        TextView tv_unit = WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TextView tv_torque_condition = WorkingCombinationFormView.findViewById(R.id.tv_torque_condition);
        TextView tv_torque_precision = WorkingCombinationFormView.findViewById(R.id.tv_torque_precision);
        TextView tv_angle_condition = WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
        TextView tv_angle_precision = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
        TextView tv_angle_precision_unit = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision_unit);
        TextView tv_control_mode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
        TextView tv_double_force_status = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView tv_number = WorkingCombinationFormView.findViewById(R.id.tv_number);

        tv_sensor.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("sensor")));
        tv_target_torque.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("target_torque")));
        tv_target_angle.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("target_angle")));
        tv_unit.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("unit")));
        tv_torque_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("torque_precision")));
        tv_angle_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("angle_condition")));
        tv_angle_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("angle_precision")));

        // Any stored double-force status other than "Off" turns it on.
        if (WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("double_force_status")).equals("Off")) {
            tv_double_force_status.setText(getResources().getString(R.string.off));
            DoubleForceStatus = "Off";
        } else {
            tv_double_force_status.setText(getResources().getString(R.string.on));
            DoubleForceStatus = "On";
        }

        tv_double_force_stage.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("double_force_stage")));
        tv_number.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("number")));

        Unit = tv_unit.getText().toString();

        // The mode branch sets the mode label and the degree-sign unit label. The condition and
        // precision it also writes are then replaced by the stored values that follow. For
        // example, a stored Angle row with condition "<" ends up showing "<", no precision unit,
        // and the stored precision.
        ControlMode = WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("control_mode"));
        if (ControlMode.equals("Torque")) {
            tv_control_mode.setText(getResources().getString(R.string.torque));
            tv_angle_condition.setText("+ -");
            tv_angle_precision.setText("1");
            tv_angle_precision_unit.setText("°");
        } else {
            tv_control_mode.setText(getResources().getString(R.string.angle));
            tv_angle_condition.setText(">");
            tv_angle_precision.setText("");
            tv_angle_precision_unit.setText("");
        }
        tv_angle_condition.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("angle_condition")));
        tv_angle_precision.setText(WorkingCombinationDetails.getString(WorkingCombinationDetails.getColumnIndex("angle_precision")));

        // Shown after all fields are filled.
        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Opens a numeric keypad for the target torque, with limits taken from the selected sensor.
     * Without a chosen sensor it only shows a toast. The minimum is one tenth of the sensor's
     * stored ability, by integer division, and the maximum is the full ability; both are converted
     * from Nm into the current Unit. With double force on, the maximum is multiplied by the torque
     * ratio of each stage up to the chosen one.
     */
    public void target_torque_action(View v) {
        Double Sensor_Ability;
        // If the sensor row has an empty model, both limits stay "0.00", and only 0 passes the
        // keypad's range check.
        String Sensor_min = "0.00", Sensor_max = "0.00";

        // InputField is taken from the open form view rather than from v, so it always points at
        // that form's target-torque field.
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        TextView tv_sensor = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        if (tv_sensor.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_sensor_first), Toast.LENGTH_LONG).show();
        } else {
            dbSensor = new DBSensorHelper(this);
            // The sensor field holds the sensor's row ID, which is parsed as an int for the
            // lookup.
            Cursor sensor = dbSensor.getDataByID(Integer.parseInt(tv_sensor.getText().toString()));
            sensor.moveToFirst();
            if (!sensor.getString(sensor.getColumnIndex("model")).equals("")) {
                // Worked example: an ability of "105" gives 105 / 10 = 10 by integer division, so
                // "10" and "105" are passed to the conversion as the minimum and maximum. The
                // ability text must parse as an int.
                Sensor_min = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(sensor.getString(sensor.getColumnIndex("ability"))) / 10));
                Sensor_max = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(sensor.getString(sensor.getColumnIndex("ability")))));
            }

            Sensor_Ability = Double.parseDouble(Sensor_max);

            dbDoubleForce = new DBDoubleForceHelper(this);
            // Row 1 of the double-force table is read whether or not double force is on. Its
            // columns are only read when the status is "On".
            Cursor double_force_ratio = dbDoubleForce.getDataByID(1);
            double_force_ratio.moveToFirst();
            // Double force scales the ceiling stage by stage. Stage "2" with a maximum of 100,
            // torque_ratio1 of 2 and torque_ratio2 of 3 gives 100 × 2 × 3 = 600. The ratios must
            // parse as numbers.
            if (DoubleForceStatus.equals("On")) {
                TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
                // The null check covers a form layout without a stage field. The stage text is
                // also kept in DoubleForceSegment.
                DoubleForceSegment = tv_double_force_stage != null ? tv_double_force_stage.getText().toString() : "";
                if (DoubleForceSegment.equals("1")) {
                    Sensor_Ability = Sensor_Ability * Double.parseDouble(double_force_ratio.getString(double_force_ratio.getColumnIndex("torque_ratio1")));
                }
                if (DoubleForceSegment.equals("2")) {
                    Sensor_Ability = Sensor_Ability * Double.parseDouble(double_force_ratio.getString(double_force_ratio.getColumnIndex("torque_ratio1")));
                    Sensor_Ability = Sensor_Ability * Double.parseDouble(double_force_ratio.getString(double_force_ratio.getColumnIndex("torque_ratio2")));
                }
                if (DoubleForceSegment.equals("3")) {
                    Sensor_Ability = Sensor_Ability * Double.parseDouble(double_force_ratio.getString(double_force_ratio.getColumnIndex("torque_ratio1")));
                    Sensor_Ability = Sensor_Ability * Double.parseDouble(double_force_ratio.getString(double_force_ratio.getColumnIndex("torque_ratio2")));
                    Sensor_Ability = Sensor_Ability * Double.parseDouble(double_force_ratio.getString(double_force_ratio.getColumnIndex("torque_ratio3")));
                }
            }

            // Double.toString produces text such as "600.0", which the Enter handler parses back
            // as a float.
            Sensor_max = Double.toString(Sensor_Ability);

            AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
            LayoutInflater inflater = getLayoutInflater();
            // A new keypad view each time. KeyboardFormView is replaced, and every key listener
            // below refers to this instance.
            KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
            builder.setView(KeyboardFormView);
            final AlertDialog alertDialog1 = builder.create();

            // Digit keys pass their text and the keypad view to GlobalMethod.InputFormat, which
            // decides how the entry text changes.
            Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"1");
                }
            });

            Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"2");
                }
            });

            Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
            btn_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"3");
                }
            });

            Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
            btn_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"4");
                }
            });

            Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
            btn_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"5");
                }
            });

            Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
            btn_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"6");
                }
            });

            Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
            btn_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView,"7");
                }
            });

            Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
            btn_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    GlobalMethod.InputFormat(KeyboardFormView,"8");
                }
            });

            Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
            btn_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    GlobalMethod.InputFormat(KeyboardFormView,"9");
                }
            });

            Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
            btn_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    GlobalMethod.InputFormat(KeyboardFormView,"0");
                }
            });

            // The dot key goes through the same formatter. It stays enabled here because the
            // target is a decimal.
            Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
            btn_dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    GlobalMethod.InputFormat(KeyboardFormView,".");
                }
            });

            // C empties the entry and tints it translucent red (alpha 100 of 255). The keypad
            // opens with a translucent blue tint.
            Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
            btn_c.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                    tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                    tv_number.setText("");         }
            });

            // Esc closes the keypad and leaves the target field as it was.
            Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
            btn_esc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialog1.cancel();
                }
            });

            // Enter: if the entry has no digits at all, for example empty or only ".", the keypad
            // closes and the field keeps its old value. Otherwise the entry must lie within [min,
            // max] inclusive, compared as floats. With min 10 and max 105, "105" is written back,
            // while "105.5" gets an out-of-range toast and the keypad stays open.
            Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
            btn_enter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                    TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                    TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                    String str = tv_number.getText().toString();

                    // [\D] matches every non-digit, so stripping them tests whether the entry
                    // holds at least one digit.
                    if (!str.replaceAll("[\\D]", "").equals("")) {
                        boolean status = true;
                        if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) { status = false; }
                        if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) { status = false; }

                        if (status) {
                            // Writes into whichever view InputField names. The form's confirm
                            // checks the value again when the stage is saved.
                            InputField.setText(tv_number.getText().toString());
                            alertDialog1.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        alertDialog1.cancel();
                    }
                }
            });

            alertDialog1.show();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
            quantity_set_dialog.width = (int)(width * 0.8f);
            quantity_set_dialog.height = (int)(height * 0.9f);
            alertDialog1.getWindow().setAttributes(quantity_set_dialog);

            // The limits are written after show(), into the same keypad view the Enter handler
            // reads them from.
            TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
            tv_min.setText(Sensor_min);

            TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
            tv_max.setText(Sensor_max);

            TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
            // These two literals differ, so the comparison is false and the dot key stays enabled
            // for this decimal field.
            if ("Float" == "Integer") {
                tv_number.setText("");
                btn_dot.setEnabled(false);
            } else {
                tv_number.setText("");
            }
            tv_number.setBackgroundColor(Color.argb(100,0,0,255));
        }
    }

    /**
     * Keypad for torque precision: whole numbers from 1 to 30. The target is found from v, the
     * clicked view; View.findViewById returns v itself when v carries the ID, and otherwise
     * searches its children.
     */
    public void torque_precision_action(View v) {
        InputField = v.findViewById(R.id.tv_torque_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");         }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String str = tv_number.getText().toString();

                // Same Enter rule as every keypad: an entry with no digits closes the keypad, and
                // one with digits is range-checked inclusively.
                if (!str.replaceAll("[\\D]", "").equals("")) {
                    boolean status = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) { status = false; }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) { status = false; }

                    if (status) {
                        InputField.setText(tv_number.getText().toString());
                        alertDialog1.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    alertDialog1.cancel();
                }
            }
        });

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        // Range 1 to 30 inclusive: 30 is accepted, and 31 gets the out-of-range toast.
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        // Identical string literals are the same interned String in Java, so this is true. The dot
        // key is disabled, and only whole numbers can be typed.
        if ("Integer" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad for time precision: decimals from 0.1 to 10. The target is found from v, as for
     * torque precision.
     */
    public void time_precision_action(View v) {
        InputField = v.findViewById(R.id.tv_time_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");         }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String str = tv_number.getText().toString();

                // An entry of "0.05" contains digits, so it is range-checked and rejected as below
                // 0.1.
                if (!str.replaceAll("[\\D]", "").equals("")) {
                    boolean status = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) { status = false; }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) { status = false; }

                    if (status) {
                        InputField.setText(tv_number.getText().toString());
                        alertDialog1.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    alertDialog1.cancel();
                }
            }
        });

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // Limits 0.1 to 10 inclusive, compared as floats by the Enter handler.
        tv_min.setText("0.1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        // The literals differ, so the dot key stays enabled for this decimal field.
        if ("Float" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad for the stage count: whole numbers from 1 to 100, written back to the count field
     * found from v. The confirm handlers still reject a count of exactly "0".
     */
    public void number_action(View v) {
        InputField = v.findViewById(R.id.tv_number);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");         }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String str = tv_number.getText().toString();

                if (!str.replaceAll("[\\D]", "").equals("")) {
                    boolean status = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) { status = false; }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) { status = false; }

                    if (status) {
                        InputField.setText(tv_number.getText().toString());
                        alertDialog1.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    alertDialog1.cancel();
                }
            }
        });

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        // The count upper limit is 100. An entry of 101 is rejected, and the keypad stays open.
        tv_max.setText("100");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        // True for identical literals, so the dot key is disabled and the count stays a whole
        // number.
        if ("Integer" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad for the target angle, decimals from 0.1 to 360. Like the target torque, the field is
     * located through the open form view rather than v.
     */
    public void target_angle_action(View v) {
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_target_angle);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");         }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String str = tv_number.getText().toString();

                if (!str.replaceAll("[\\D]", "").equals("")) {
                    boolean status = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) { status = false; }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) { status = false; }

                    if (status) {
                        InputField.setText(tv_number.getText().toString());
                        alertDialog1.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    alertDialog1.cancel();
                }
            }
        });

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("0.1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        // "360.00" parses to 360, the same upper limit the angle-precision keypad uses.
        tv_max.setText("360.00");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        if ("Float" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad for angle precision, decimals from 0.1 to 360. In Angle mode the method returns
     * before anything opens. switch_control_mode clears precision for that mode, so precision can
     * only be set in Torque mode.
     */
    public void angle_precision_action(View v) {
        if (ControlMode.equals("Angle")) { return; }

        // Found from v, as the other precision keypads do.
        InputField = v.findViewById(R.id.tv_angle_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");         }
        });

        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String str = tv_number.getText().toString();

                if (!str.replaceAll("[\\D]", "").equals("")) {
                    boolean status = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) { status = false; }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) { status = false; }

                    if (status) {
                        InputField.setText(tv_number.getText().toString());
                        alertDialog1.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    alertDialog1.cancel();
                }
            }
        });

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = (int)(height * 0.9f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("0.1");

        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("360");

        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        if ("Float" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Sensor picker. It adds one table row per sensor whose model column is not empty: ID,
     * channel, model name with ability, serial, the usable range in the current Unit, and a Select
     * button. With no such sensors it shows a toast and returns before the dialog is shown.
     * Selecting writes the sensor ID into the form's sensor field.
     */
    public void sensor_action(View v) {
        dbSensor = new DBSensorHelper(this);
        // InputField is pointed at the open form's sensor field, which the Select buttons write
        // to.
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        SensorFormView = inflater.inflate(R.layout.sensor, null);
        builder.setView(SensorFormView);
        final AlertDialog alertDialog1 = builder.create();

        // Rows go into the list table of the sensor layout, after the heading views already in it.
        TableLayout ll = SensorFormView.findViewById(R.id.list);
        ll.setStretchAllColumns(true);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(-1, -1);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(-1, -1);
        lp.setMargins(1, 1, 1, 1);

        // Pattern "#" formats with no fraction digits, so the range column shows whole numbers.
        DecimalFormat df = new DecimalFormat("#");
        TextView ability = ll.findViewById(R.id.tv_ability);
        // The column heading names the unit the range is shown in, for example ability followed by
        // "(Ncm)".
        ability.setText(getResources().getString(R.string.ability) + "(" + Unit + ")");
        try {
            // A raw SQL selection passed to the helper. Rows whose model is empty are skipped.
            Cursor working_sensor = dbSensor.getDataBySQL("model !=''");
            working_sensor.moveToFirst();
            // With no rows the toast appears, and the picker is never shown.
            if (working_sensor.getCount() == 0) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                return;
            } else {
                TextView tv_ID, tv_Channel, tv_Name, tv_Serial, tv_y;
                Button tv_btn;
                while (!working_sensor.isAfterLast()) {
                    dbModel = new DBModelHelper(this);
                    // The model name comes from the model-table row whose model_id equals this
                    // sensor's model value.
                    Cursor sensor_model = dbModel.getDataBySQL("model_id=" + working_sensor.getString(working_sensor.getColumnIndex("model")));
                    sensor_model.moveToFirst();
                    TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);
                    TableRow tr = new TableRow(getApplicationContext());
                    tr.setLayoutParams(tableRowParams);
                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    // ID and ModelName are final copies, so each row's Select listener keeps the
                    // values of its own sensor.
                    final String ID = working_sensor.getString(working_sensor.getColumnIndex("id"));
                    final String ModelName = sensor_model.getString(sensor_model.getColumnIndex("name"));

                    tv_ID = new TextView(getApplicationContext());
                    tv_ID.setText(working_sensor.getString(working_sensor.getColumnIndex("id")));
                    tv_ID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    tv_ID.setBackgroundResource(R.color.colorBackground);
                    tv_ID.setGravity(Gravity.CENTER);
                    tv_ID.setPadding(5, 5, 5, 5);
                    tv_ID.setLayoutParams(lp);

                    tv_Channel = new TextView(getApplicationContext());
                    tv_Channel.setId(0 + Integer.parseInt(ID) + 50);
                    tv_Channel.setText(working_sensor.getString(working_sensor.getColumnIndex("channel")));
                    tv_Channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    tv_Channel.setBackgroundResource(R.color.colorBackground);
                    tv_Channel.setGravity(Gravity.CENTER);
                    tv_Channel.setPadding(5, 5, 5, 5);
                    tv_Channel.setLayoutParams(lp);

                    tv_Name = new TextView(getApplicationContext());
                    tv_Name.setId(0 + Integer.parseInt(ID) + 40);
                    // The name cell reads "model name-ability", the same text
                    // ShowWorkingCombination shows for a stage's sensor.
                    tv_Name.setText(sensor_model.getString(sensor_model.getColumnIndex("name")) + "-" + working_sensor.getString(working_sensor.getColumnIndex("ability")));
                    tv_Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    tv_Name.setBackgroundResource(R.color.colorBackground);
                    tv_Name.setGravity(Gravity.CENTER);
                    tv_Name.setPadding(5, 5, 5, 5);
                    tv_Name.setLayoutParams(lp);

                    tv_Serial = new TextView(getApplicationContext());
                    tv_Serial.setId(0 + Integer.parseInt(ID) + 50);
                    tv_Serial.setText(working_sensor.getString(working_sensor.getColumnIndex("serial")));
                    tv_Serial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    tv_Serial.setBackgroundResource(R.color.colorBackground);
                    tv_Serial.setGravity(Gravity.CENTER);
                    tv_Serial.setPadding(5, 5, 5, 5);
                    tv_Serial.setLayoutParams(lp);

                    tv_y = new TextView(getApplicationContext());
                    tv_y.setId(0 + Integer.parseInt(ID) + 60);
                    // Range text runs from ability/10 to ability, converted from Nm into the
                    // current Unit and formatted without decimals. An ability of 105 gives bounds
                    // of 10 and 105 before conversion; the integer division comes first.
                    tv_y.setText(df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(working_sensor.getString(working_sensor.getColumnIndex("ability"))) / 10)))) + " ~ " + df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(working_sensor.getString(working_sensor.getColumnIndex("ability"))))))));
                    tv_y.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    tv_y.setBackgroundResource(R.color.colorBackground);
                    tv_y.setGravity(Gravity.CENTER);
                    tv_y.setPadding(5, 5, 5, 5);
                    tv_y.setLayoutParams(lp);

                    tv_btn = new Button(getApplicationContext());
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Dynamic torque does not take a sensor whose model name is exactly
                            // "TTA". A warning dialog opens, and the picker stays open with
                            // nothing selected.
                            if (Category.equals("Dynamic Torque") && ModelName.equals("TTA")) {
                                sensor_warning();
                            } else {
                                TextView et_workint_target_torque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
                                // The target is reset to "0.0" because its limits depend on the
                                // sensor. Confirm rejects 0, so a new target must be entered for
                                // the new sensor.
                                et_workint_target_torque.setText("0.0");
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                                // InputField was pointed at the sensor field when the picker
                                // opened. The stored value is the sensor's row ID, which
                                // target_torque_action parses later.
                                InputField.setText(ID);
                                alertDialog1.cancel();
                            }
                        }
                    });
                    tv_btn.setText(getResources().getString(R.string.select));
                    tv_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    tv_btn.setTextColor(getColor(R.color.colorWhite));
                    tv_btn.setBackgroundResource(R.color.colorButton);
                    tv_btn.setGravity(Gravity.CENTER);
                    tv_btn.setPadding(5, 5, 5, 5);
                    tv_btn.setLayoutParams(lp);
                    tr.addView(tv_ID);
                    tr.addView(tv_Channel);
                    tr.addView(tv_Name);
                    tr.addView(tv_Serial);
                    tr.addView(tv_y);
                    tr.addView(tv_btn);
                    ll.addView(tr);

                    // Advances to the next sensor. The loop ends once the cursor passes the last
                    // row.
                    working_sensor.moveToNext();
                }
            }

        } catch (Exception e) {
            // A failure while building rows is logged, and the picker still opens with the rows
            // added so far.
            Log.e("log_tag", e.toString());
        }

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.8f);
        quantity_set_dialog.height = (int)(height * 0.8f);
        // 80% by 80% of the display, for example 1536 by 864 px on 1920 by 1080.
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Shows the sensor_warning layout in a window 60% by 60% of the display. No buttons are wired
     * up here.
     */
    public void sensor_warning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        SensorFormView = inflater.inflate(R.layout.sensor_warning, null);
        builder.setView(SensorFormView);
        final AlertDialog alertDialog1 = builder.create();

        alertDialog1.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = (int)(height * 0.6f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Unit picker for the open form. Each unit button sets the unit label, converts the
     * target-torque text from the current Unit into the new unit, then updates Unit. The order
     * matters because Conversion needs the old unit as its source: from Nm with a target of "10",
     * choosing Ncm calls Conversion("Nm", "Ncm", "10"), and only then does Unit become "Ncm".
     */
    public void unit_action(View v) {
        // Both fields come from the open form view, so the unit and target of the same form change
        // together.
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_unit);
        TargetTorque = WorkingCombinationFormView.findViewById(R.id.tv_target_torque);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        UnitFormView = inflater.inflate(R.layout.unit, null);
        builder.setView(UnitFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = UnitFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        // Shown before the unit buttons are wired and highlighted. The listeners and colours apply
        // to the live dialog.
        alertDialog1.show();

        Button btn_Nm = UnitFormView.findViewById(R.id.btn_Nm);
        Button btn_Ncm = UnitFormView.findViewById(R.id.btn_Ncm);
        Button btn_Kgf_m = UnitFormView.findViewById(R.id.btn_Kgf_m);
        Button btn_Kgf_cm = UnitFormView.findViewById(R.id.btn_Kgf_cm);
        Button btn_Lbf_in = UnitFormView.findViewById(R.id.btn_Lbf_in);
        Button btn_Lbf_ft = UnitFormView.findViewById(R.id.btn_Lbf_ft);

        btn_Nm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Nm");
                // The target text is converted with Unit still holding the previous unit; Unit is
                // updated only after.
                TargetTorque.setText(UnitConversion.Conversion(Unit, "Nm", TargetTorque.getText().toString()));
                Unit = "Nm";
                alertDialog1.cancel();
            }
        });

        btn_Ncm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Ncm");
                TargetTorque.setText(UnitConversion.Conversion(Unit, "Ncm", TargetTorque.getText().toString()));
                Unit = "Ncm";
                alertDialog1.cancel();
            }
        });

        btn_Kgf_m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Kgf-m");
                TargetTorque.setText(UnitConversion.Conversion(Unit, "Kgf-m", TargetTorque.getText().toString()));
                Unit = "Kgf-m";
                alertDialog1.cancel();
            }
        });

        btn_Kgf_cm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Kgf-cm");
                TargetTorque.setText(UnitConversion.Conversion(Unit, "Kgf-cm", TargetTorque.getText().toString()));
                Unit = "Kgf-cm";
                alertDialog1.cancel();
            }
        });

        btn_Lbf_in.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Lbf-in");
                TargetTorque.setText(UnitConversion.Conversion(Unit, "Lbf-in", TargetTorque.getText().toString()));
                Unit = "Lbf-in";
                alertDialog1.cancel();
            }
        });

        btn_Lbf_ft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputField.setText("Lbf-ft");
                TargetTorque.setText(UnitConversion.Conversion(Unit, "Lbf-ft", TargetTorque.getText().toString()));
                Unit = "Lbf-ft";
                alertDialog1.cancel();
            }
        });

        // The highlight is chosen from the label text. A label outside the six units leaves every
        // button in its default colour.
        switch(InputField.getText().toString()) {
            case "Nm":
                btn_Nm.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Ncm":
                btn_Ncm.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Kgf-m":
                btn_Kgf_m.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Kgf-cm":
                btn_Kgf_cm.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Lbf-in":
                btn_Lbf_in.setTextColor(getColor(R.color.colorBlue));
                break;
            case "Lbf-ft":
                btn_Lbf_ft.setTextColor(getColor(R.color.colorBlue));
                break;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        // 60% by 50% of the display, the same size as the category picker.
        quantity_set_dialog.height = (int)(height * 0.5f);
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);
    }

    /**
     * Toggles the torque condition between "+ -" and "+". Both tests read the text captured before
     * any change, so the second test cannot undo the first. Other text is left alone. The local
     * InputField shadows the field, so the shared picker target is untouched.
     */
    public void switch_torque_condition(View v){
        TextView InputField = v.findViewById(R.id.tv_torque_condition);
        String NowCondition = InputField.getText().toString();

        if (NowCondition.equals("+ -")) {
            InputField.setText("+");
        }

        if (NowCondition.equals("+")) {
            InputField.setText("+ -");
        }
    }

    /**
     * Toggles the time condition between "<" and off, based on TimeCondition rather than the
     * label. Any value other than "<", such as "Off", switches to "<".
     */
    public void switch_time_condition(View v){
        TextView InputField = v.findViewById(R.id.tv_time_condition);

        if (TimeCondition.equals("<")) {
            InputField.setText(getResources().getString(R.string.off));
            TimeCondition = "Off";
        } else {
            InputField.setText("<");
            TimeCondition = "<";
        }
    }

    /**
     * Turns double force on or off. Turning it off also clears the stage, so when it is turned on
     * again there is no stage, and confirm demands one. The status label is found from v, the
     * stage label from the open form.
     */
    public void switch_torque_multiplier(View v) {
        TextView tv_double_force_status = v.findViewById(R.id.tv_double_force_status);
        TextView tv_double_force_stage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);

        if (DoubleForceStatus.equals("On")) {
            DoubleForceStatus = "Off";
            tv_double_force_status.setText(getResources().getString(R.string.off));
            tv_double_force_stage.setText("");
        } else {
            DoubleForceStatus = "On";
            tv_double_force_status.setText(getResources().getString(R.string.on));
        }
    }

    /**
     * Cycles the double-force stage 1, 2, 3, 1 while double force is on; while it is off, the
     * stage is only cleared. Moving to a stage requires that stage's subtraction ratio and torque
     * ratio in row 1 of the double-force table both be non-zero. Otherwise a toast names the
     * stage, and the current stage stays. From an empty stage, 1 is set without the check.
     */
    public void switch_torque_multiplier_stage(View v) {
        TextView tv_double_force_status = v.findViewById(R.id.tv_double_force_status);
        TextView tv_double_force_stage = v.findViewById(R.id.tv_double_force_stage);

        if (DoubleForceStatus.equals("Off")) {
            tv_double_force_stage.setText("");
        } else {
            dbDoubleForce = new DBDoubleForceHelper(this);
            Cursor double_force = dbDoubleForce.getDataByID(1);
            double_force.moveToFirst();

            if (tv_double_force_stage.getText().toString().equals("")) {
                tv_double_force_stage.setText("1");
            } else {
                switch (tv_double_force_stage.getText().toString()) {
                    case "1":
                        // Stage 2 needs subtraction_ratio2 and torque_ratio2 to be non-zero. These
                        // are the same torque ratios target_torque_action multiplies into the
                        // ceiling.
                        if (Double.parseDouble(double_force.getString(double_force.getColumnIndex("subtraction_ratio2"))) == 0 ||
                                Double.parseDouble(double_force.getString(double_force.getColumnIndex("torque_ratio2"))) == 0) {
                            Toast.makeText(getApplicationContext(), "[2] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                        } else {
                            tv_double_force_stage.setText("2");
                        }
                        break;
                    case "2":
                        if (Double.parseDouble(double_force.getString(double_force.getColumnIndex("subtraction_ratio3"))) == 0 ||
                                Double.parseDouble(double_force.getString(double_force.getColumnIndex("torque_ratio3"))) == 0) {
                            Toast.makeText(getApplicationContext(), "[3] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                        } else {
                            tv_double_force_stage.setText("3");
                        }
                        break;
                    // Wrapping from 3 back to 1 when a stage-1 ratio is zero switches double force
                    // off entirely and clears the stage, instead of staying on 3.
                    case "3":
                        if (Double.parseDouble(double_force.getString(double_force.getColumnIndex("subtraction_ratio1"))) == 0 ||
                                Double.parseDouble(double_force.getString(double_force.getColumnIndex("torque_ratio1"))) == 0) {
                            DoubleForceStatus = "Off";
                            // setText with a resource ID shows the same localized off string as
                            // the getString calls elsewhere.
                            tv_double_force_status.setText(R.string.off);
                            tv_double_force_stage.setText("");
                            Toast.makeText(getApplicationContext(), "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                        } else {
                            tv_double_force_stage.setText("1");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Cycles the tool type Hydraulic, Impact, Clutch, Hydraulic, updating the field and its label.
     * Any other ToolType matches no case, and nothing changes.
     */
    public void switch_tool_type(View v){
        TextView InputField = v.findViewById(R.id.tv_tool_type);
        switch (ToolType) {
            case "Hydraulic":
                ToolType = "Impact";
                InputField.setText(getResources().getString(R.string.impact));
                break;
            case "Impact":
                ToolType = "Clutch";
                InputField.setText(getResources().getString(R.string.clutch));
                break;
            case "Clutch":
                ToolType = "Hydraulic";
                InputField.setText(getResources().getString(R.string.oil_pulse));
                break;
        }
    }
    //Dynamic
    public void switch_correction_value(View v) {
        // Toggles correction on or off for the dynamic-torque form. Turning it off clears the
        // group, so after turning it on again a group must be chosen before confirm passes.
        TextView tv_correction_value_status = v.findViewById(R.id.tv_correction_value_status);
        TextView tv_correction_value_group = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);

        if (CorrectionValueStatus.equals("On")) {
            CorrectionValueStatus = "Off";
            tv_correction_value_status.setText(getResources().getString(R.string.off));
            tv_correction_value_group.setText("");
        } else {
            CorrectionValueStatus = "On";
            tv_correction_value_status.setText(getResources().getString(R.string.on));
        }
    }

    /**
     * Cycles the correction group 1 to 5 and back to 1 while correction is on, starting at 1 from
     * empty; while it is off, the group is cleared. Text outside 1 to 5 is left unchanged. Whether
     * the group has calibration data is checked only at confirm.
     */
    public void correction_value_group(View v) {
        TextView tv_correction_value_group = v.findViewById(R.id.tv_correction_value_group);

        if (CorrectionValueStatus.equals("Off")) {
            tv_correction_value_group.setText("");
        } else {
            if (tv_correction_value_group.getText().toString().equals("")) {
                tv_correction_value_group.setText("1");
            } else {
                switch (tv_correction_value_group.getText().toString()) {
                    case "1":
                        tv_correction_value_group.setText("2");
                        break;
                    case "2":
                        tv_correction_value_group.setText("3");
                        break;
                    case "3":
                        tv_correction_value_group.setText("4");
                        break;
                    case "4":
                        tv_correction_value_group.setText("5");
                        break;
                    case "5":
                        tv_correction_value_group.setText("1");
                        break;
                }
            }
        }
    }
    //Dynamic--end
    //angle
    public void switch_control_mode(View v) {
        // Flips ControlMode and resets the angle fields to that mode's defaults. Angle shows
        // condition ">" with no precision and no unit; Torque shows "+ -" with precision "1" and
        // the degree sign. The angle fields are found through the open form view.
        TextView tv_control_mode = v.findViewById(R.id.tv_control_mode);
        TextView tv_angle_condition = WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
        TextView tv_angle_precision = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
        TextView tv_angle_precision_unit = WorkingCombinationFormView.findViewById(R.id.tv_angle_precision_unit);

        if (ControlMode.equals("Torque")) {
            ControlMode = "Angle";
            tv_control_mode.setText(getResources().getString(R.string.angle));
            tv_angle_condition.setText(">");
            tv_angle_precision.setText("");
            tv_angle_precision_unit.setText("");
        } else {
            ControlMode = "Torque";
            tv_control_mode.setText(getResources().getString(R.string.torque));
            tv_angle_condition.setText("+ -");
            tv_angle_precision.setText("1");
            tv_angle_precision_unit.setText("°");
        }
    }

    /**
     * The angle-condition toggle depends on the mode: "+ -" and "+" in Torque mode, ">" and "<" in
     * Angle mode. As with the torque condition, both tests read the original text, so exactly one
     * change happens.
     */
    public void switch_angle_condition(View v){
        TextView tv_angle_condition = v.findViewById(R.id.tv_angle_condition);
        String NowCondition = tv_angle_condition.getText().toString();

        if (ControlMode.equals("Torque")) {
            if (NowCondition.equals("+ -")) {
                tv_angle_condition.setText("+");
            }

            if (NowCondition.equals("+")) {
                tv_angle_condition.setText("+ -");
            }
        } else {
            if (NowCondition.equals(">")) {
                tv_angle_condition.setText("<");
            }

            if (NowCondition.equals("<")) {
                tv_angle_condition.setText(">");
            }
        }
    }
    //angle---end
    @SuppressLint("SetTextI18n")
    public void ShowWorkingCombination() {
        // Rebuilds the stage table from scratch. It removes all rows, then adds one row per detail
        // whose wc_id matches, in cursor order. Each row has 14 cells of weight 1 in a row whose
        // weight sum is 14, so all cells are equal in width. An exception is logged and ends the
        // loop, leaving the rows added so far.
        int count = 1;
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(this);
        dbSensor = new DBSensorHelper(this);
        dbModel = new DBModelHelper(this);

        TableLayout ll = findViewById(R.id.list);
        // Cleared first, so the redraws after an insert, update or delete do not duplicate rows.
        ll.removeAllViews();
        ll.setStretchAllColumns(true);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Width 0 with weight 1 makes the row share its width among the cells by weight alone,
        // whatever their text.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        TableRow.LayoutParams lp_font = new TableRow.LayoutParams(0, 0, 0.0f);

        lp.setMargins(1, 1, 1, 1);
        try {
            // wc_id is spliced into the selection text as the numeric combination ID.
            Cursor working_standard = dbWorkingCombinationDetail.getDataBySQL("wc_id=" + WorkingCombinationID);
            working_standard.moveToFirst();
            TextView tv_ID, tv_Category, tv_Torque, tv_Angle, tv_Unit, tv_Sensor, tv_TorqueCondition, tv_AngleCondition, tv_TorquePrecision, tv_AnglePrecision, tv_ControlMode, tv_Type, tv_number, tv_btn;
            while (!working_standard.isAfterLast()) {
                TableRow tr = new TableRow(getApplicationContext());
                // A weight sum of 14 matches the 14 cells added per row.
                tr.setWeightSum(14.0f);
                tr.setLayoutParams(tableRowParams);

                final String ID = working_standard.getString(working_standard.getColumnIndex("id"));

                tv_ID = new TextView(getApplicationContext());
                // View IDs are the detail ID plus a per-column offset from 100 to 220 in steps of
                // 10. Detail 7 gets 107 here and 127 for the torque cell.
                tv_ID.setId(0 + Integer.parseInt(ID) + 100);
                // Shows the running position, not the database ID. After the second of three
                // stages is deleted, the remaining two show 1 and 2.
                tv_ID.setText(Integer.toString(count));
                tv_ID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_ID.setBackgroundResource(R.color.colorBackground);
                tv_ID.setGravity(Gravity.CENTER);
                tv_ID.setPadding(5, 5, 5, 5);
                tv_ID.setLayoutParams(lp);

                String CategoryName;
                // Stored keys are English and are shown through localized strings. An unknown key
                // shows an empty cell.
                switch(working_standard.getString(working_standard.getColumnIndex("category"))) {
                    case "Static Torque":
                        CategoryName = getResources().getString(R.string.static_torque);
                        break;
                    case "Dynamic Torque":
                        CategoryName = getResources().getString(R.string.dynamic_torque);
                        break;
                    case "Torque Test":
                        CategoryName = getResources().getString(R.string.torque_test);
                        break;
                    case "Torque Angle":
                        CategoryName = getResources().getString(R.string.torque_angle);
                        break;
                    case "Clamping force":
                        CategoryName = getResources().getString(R.string.clamping_force);
                        break;
                    default:
                        CategoryName = "";
                        break;
                }
                tv_Category = new TextView(getApplicationContext());
                tv_Category.setId(0 + Integer.parseInt(ID) + 110);
                tv_Category.setText(CategoryName);
                tv_Category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_Category.setBackgroundResource(R.color.colorBackground);
                tv_Category.setGravity(Gravity.CENTER);
                tv_Category.setPadding(5, 5, 5, 5);
                tv_Category.setLayoutParams(lp);

                tv_Torque = new TextView(getApplicationContext());
                tv_Torque.setId(0 + Integer.parseInt(ID) + 120);
                tv_Torque.setText(working_standard.getString(working_standard.getColumnIndex("target_torque")));
                tv_Torque.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_Torque.setBackgroundResource(R.color.colorBackground);
                tv_Torque.setGravity(Gravity.CENTER);
                tv_Torque.setPadding(5, 5, 5, 5);
                tv_Torque.setLayoutParams(lp);

                tv_Unit = new TextView(getApplicationContext());
                tv_Unit.setId(0 + Integer.parseInt(ID) + 130);
                tv_Unit.setText(working_standard.getString(working_standard.getColumnIndex("unit")));
                tv_Unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_Unit.setBackgroundResource(R.color.colorBackground);
                tv_Unit.setGravity(Gravity.CENTER);
                tv_Unit.setPadding(5, 5, 5, 5);
                tv_Unit.setLayoutParams(lp);

                tv_Angle = new TextView(getApplicationContext());
                tv_Angle.setId(0 + Integer.parseInt(ID) + 140);
                tv_Angle.setText(working_standard.getString(working_standard.getColumnIndex("target_angle")));
                tv_Angle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_Angle.setBackgroundResource(R.color.colorBackground);
                tv_Angle.setGravity(Gravity.CENTER);
                tv_Angle.setPadding(5, 5, 5, 5);
                tv_Angle.setLayoutParams(lp);

                // Each stage's sensor row and its model row are looked up to show "model
                // name-ability". Both cursors are closed right after use. A sensor value that does
                // not parse, or a missing row, throws and ends the table at this stage.
                Cursor sensor = dbSensor.getDataByID(Integer.parseInt(working_standard.getString(working_standard.getColumnIndex("sensor"))));
                sensor.moveToFirst();

                Cursor sensor_model = dbModel.getDataBySQL("model_id=" + sensor.getString(sensor.getColumnIndex("model")));
                sensor_model.moveToFirst();

                String Name = sensor_model.getString(sensor_model.getColumnIndex("name")) + "-" + sensor.getString(sensor.getColumnIndex("ability"));
                sensor.close();
                sensor_model.close();
                tv_Sensor = new TextView(getApplicationContext());
                tv_Sensor.setId(0 + Integer.parseInt(ID) + 150);
                tv_Sensor.setText(Name);
                tv_Sensor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_Sensor.setBackgroundResource(R.color.colorBackground);
                tv_Sensor.setGravity(Gravity.CENTER);
                tv_Sensor.setPadding(5, 5, 5, 5);
                tv_Sensor.setLayoutParams(lp);

                tv_TorqueCondition = new TextView(getApplicationContext());
                tv_TorqueCondition.setId(0 + Integer.parseInt(ID) + 160);
                tv_TorqueCondition.setText(working_standard.getString(working_standard.getColumnIndex("torque_condition")));
                tv_TorqueCondition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_TorqueCondition.setBackgroundResource(R.color.colorBackground);
                tv_TorqueCondition.setGravity(Gravity.CENTER);
                tv_TorqueCondition.setPadding(5, 5, 5, 5);
                tv_TorqueCondition.setLayoutParams(lp);

                tv_AngleCondition = new TextView(getApplicationContext());
                tv_AngleCondition.setId(0 + Integer.parseInt(ID) + 170);
                tv_AngleCondition.setText(working_standard.getString(working_standard.getColumnIndex("angle_condition")));
                tv_AngleCondition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_AngleCondition.setBackgroundResource(R.color.colorBackground);
                tv_AngleCondition.setGravity(Gravity.CENTER);
                tv_AngleCondition.setPadding(5, 5, 5, 5);
                tv_AngleCondition.setLayoutParams(lp);

                tv_TorquePrecision = new TextView(getApplicationContext());
                tv_TorquePrecision.setId(0 + Integer.parseInt(ID) + 180);
                tv_TorquePrecision.setText(working_standard.getString(working_standard.getColumnIndex("torque_precision")));
                tv_TorquePrecision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_TorquePrecision.setBackgroundResource(R.color.colorBackground);
                tv_TorquePrecision.setGravity(Gravity.CENTER);
                tv_TorquePrecision.setPadding(5, 5, 5, 5);
                tv_TorquePrecision.setLayoutParams(lp);

                tv_AnglePrecision = new TextView(getApplicationContext());
                tv_AnglePrecision.setId(0 + Integer.parseInt(ID) + 190);
                tv_AnglePrecision.setText(working_standard.getString(working_standard.getColumnIndex("angle_precision")));
                tv_AnglePrecision.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_AnglePrecision.setBackgroundResource(R.color.colorBackground);
                tv_AnglePrecision.setGravity(Gravity.CENTER);
                tv_AnglePrecision.setPadding(5, 5, 5, 5);
                tv_AnglePrecision.setLayoutParams(lp);

                String ControlModeName;
                // Control mode is mapped to its localized name. Stages other than torque angle
                // store it empty, so their cell is blank.
                switch(working_standard.getString(working_standard.getColumnIndex("control_mode"))) {
                    case "Torque":
                        ControlModeName = getResources().getString(R.string.torque);
                        break;
                    case "Angle":
                        ControlModeName = getResources().getString(R.string.angle);
                        break;
                    default:
                        ControlModeName = "";
                        break;
                }

                tv_ControlMode = new TextView(getApplicationContext());
                tv_ControlMode.setId(0 + Integer.parseInt(ID) + 200);
                tv_ControlMode.setText(ControlModeName);
                tv_ControlMode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_ControlMode.setBackgroundResource(R.color.colorBackground);
                tv_ControlMode.setGravity(Gravity.CENTER);
                tv_ControlMode.setPadding(5, 5, 5, 5);
                tv_ControlMode.setLayoutParams(lp);

                String Type;
                // Tool-type key to label; only dynamic-torque stages store a type, the others show
                // a blank cell.
                switch(working_standard.getString(working_standard.getColumnIndex("type"))) {
                    case "Hydraulic":
                        Type = getResources().getString(R.string.oil_pulse);
                        break;
                    case "Impact":
                        Type = getResources().getString(R.string.impact);
                        break;
                    case "Clutch":
                        Type = getResources().getString(R.string.clutch);
                        break;
                    default:
                        Type = "";
                        break;
                }

                tv_Type = new TextView(getApplicationContext());
                tv_Type.setId(0 + Integer.parseInt(ID) + 210);
                tv_Type.setText(Type);
                tv_Type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_Type.setBackgroundResource(R.color.colorBackground);
                tv_Type.setGravity(Gravity.CENTER);
                tv_Type.setPadding(5, 5, 5, 5);
                tv_Type.setLayoutParams(lp);

                tv_number = new TextView(getApplicationContext());
                tv_number.setId(0 + Integer.parseInt(ID) + 220);
                tv_number.setText(working_standard.getString(working_standard.getColumnIndex("number")));
                tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_number.setBackgroundResource(R.color.colorBackground);
                tv_number.setGravity(Gravity.CENTER);
                tv_number.setPadding(5, 5, 5, 5);
                tv_number.setLayoutParams(lp);

                tv_btn = new Button(getApplicationContext());
                tv_btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press deletes this stage, removes every schedule row of the
                        // combination, redraws the table and shows a toast.
                        dbWorkingCombinationDetail.delete(Integer.parseInt(ID));

                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                        dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);

                        ShowWorkingCombination();
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.work_combination_stage_has_been_deleted), Toast.LENGTH_LONG).show();

                        return false;
                    }
                });

                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Short press opens the edit form for this stage by its database ID.
                        working_combination_detail_edit(ID);
                    }
                });
                tv_btn.setId(0 + Integer.parseInt(ID) + 60);
                tv_btn.setText(getResources().getString(R.string.management));
                tv_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_btn.setTextColor(getColor(R.color.colorWhite));
                tv_btn.setBackgroundResource(R.color.colorButton);
                tv_btn.setGravity(Gravity.CENTER);
                tv_btn.setPadding(5, 5, 5, 5);
                tv_btn.setLayoutParams(lp);

                // Cell order: number, category, torque, unit, angle, sensor, torque condition,
                // angle condition, torque precision, angle precision, control mode, type, count,
                // manage button.
                tr.addView(tv_ID);
                tr.addView(tv_Category);
                tr.addView(tv_Torque);
                tr.addView(tv_Unit);
                tr.addView(tv_Angle);
                tr.addView(tv_Sensor);
                tr.addView(tv_TorqueCondition);
                tr.addView(tv_AngleCondition);
                tr.addView(tv_TorquePrecision);
                tr.addView(tv_AnglePrecision);
                tr.addView(tv_ControlMode);
                tr.addView(tv_Type);
                tr.addView(tv_number);
                tr.addView(tv_btn);
                ll.addView(tr);
                // The cursor and the running number advance together, so the number stays one more
                // than the count of rows already added.
                working_standard.moveToNext();
                count++;
            }
            working_standard.close();
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }

    /**
     * Dialog for editing the work station, prefilled with the current label. Confirm and the Enter
     * key run the same check. With GlobalVariable.BarcodeLock() off, any non-empty text is
     * accepted. With it on, the text must start with "[" and its first "]" must be the last
     * character, and the brackets are removed. Accepted text goes to the label, is saved and
     * closes the dialog; empty or rejected text leaves it open without a message.
     */
    public void work_station_action(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this, R.style.TransparentDialog);
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
        // The label lives in the activity layout, not the dialog, so it is looked up from the
        // activity.
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        builder.setView(WorkStationFormView);
        final AlertDialog alertDialog1 = builder.create();

        Button btn_cancel = WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.cancel();
            }
        });

        Button btn_clear = WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_work_station = WorkStationFormView.findViewById(R.id.et_work_station);
                et_work_station.setText("");
            }
        });

        Button btn_confirm = WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_work_station = WorkStationFormView.findViewById(R.id.et_work_station);
                TextView tv_work_station = findViewById(R.id.tv_work_station);
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                String Input = et_work_station.getText().toString();
                // Empty input is ignored, and the dialog stays open.
                if (!Input.equals("")) {
                    if (globalVariable.BarcodeLock()) {
                        // With the lock on, "[A12]" becomes "A12" and is saved. "A12" and "[A12"
                        // are ignored, and so is "A[12]" because its "[" is not first.
                        if (Input.indexOf("[") !=-1 && Input.indexOf("]") !=-1) {
                            if (Input.indexOf("[") == 0 && Input.indexOf("]") == Input.length()-1) {
                                tv_work_station.setText(Input.replace("[", "").replace("]", ""));
                                saveWorkStation();
                                alertDialog1.cancel();
                            }
                        }
                    } else {
                        tv_work_station.setText(Input);
                        saveWorkStation();
                        alertDialog1.cancel();
                    }
                }
            }
        });

        TextView et_work_station = WorkStationFormView.findViewById(R.id.et_work_station);
        et_work_station.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果事件按下的是enter鍵（keyCode為66）
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Repeats the Confirm logic, so that input ending with Enter is saved without
                    // tapping Confirm.
                    TextView et_work_station = WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView tv_work_station = findViewById(R.id.tv_work_station);
                    GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                    String Input = et_work_station.getText().toString();
                    if (!Input.equals("")) {
                        if (globalVariable.BarcodeLock()) {
                            if (Input.indexOf("[") !=-1 && Input.indexOf("]") !=-1) {
                                if (Input.indexOf("[") == 0 && Input.indexOf("]") == Input.length()-1) {
                                    tv_work_station.setText(Input.replace("[", "").replace("]", ""));
                                    saveWorkStation();
                                    alertDialog1.cancel();
                                }
                            }
                        } else {
                            tv_work_station.setText(Input);
                            saveWorkStation();
                            alertDialog1.cancel();
                        }
                    }

                    // An Enter key-down is consumed whether or not the text was accepted. Other
                    // keys return false and are handled normally.
                    return true;
                }

                return false;
            }
        });

        alertDialog1.show();
        // The dialog field is filled after show() from the on-screen label, not from the database.
        et_work_station.setText(tv_work_station.getText().toString());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams quantity_set_dialog = new WindowManager.LayoutParams();
        quantity_set_dialog.width = (int)(width * 0.6f);
        quantity_set_dialog.height = -2;
        // 60% of the display width with the height wrapped to the content, matching the rename
        // dialog.
        alertDialog1.getWindow().setAttributes(quantity_set_dialog);

        TableLayout tl_main = WorkStationFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
    }

    /**
     * Writes the label's current text to the combination's work_station column. Callers set the
     * label before calling it.
     */
    public void saveWorkStation() {
        TextView tv_work_station = findViewById(R.id.tv_work_station);
        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "work_station", tv_work_station.getText().toString());
    }

    /**
     * The drawer toggle gets the first chance at action-bar item clicks, so the home button opens
     * or closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //左滑目錄選項
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Both handled drawer items start their activity and finish this one. Returning false
        // tells NavigationView not to show the item as selected.
        int id = item.getItemId();

        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
            startActivity(intent);
            finish();
        }

        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }

    /**
     * An empty override, so the Back key does nothing on this screen. The user leaves through the
     * home button or the drawer.
     */
    @Override
    public void onBackPressed() {}
}
