package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Screen for one working combination, whose id comes from GlobalVariable.WorkCombination(). It
 * lists the combination's detail rows and adds new ones through category dialogs.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {

    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBModelHelper dbModel;
    private DBDoubleForceHelper dbDoubleForce;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;

    View ActionbarView;
    View CategoryFormView;
    View WorkingCombinationFormView;
    View WorkingCombinationNameFormView;
    View SensorFormView;
    View KeyboardFormView;
    View UnitFormView;
    View WorkStationFormView;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    TextView InputField = null;
    TextView TargetTorque = null;

    String DoubleForceStatus = "Off";
    String DoubleForceSegment = "";

    String CorrectionValueStatus = "Off";
    String CorrectionValueSetting = "";

    String ToolType = "";
    String ControlMode = "";
    String Category = "";
    String Unit = "Nm";

    String WorkingCombinationID = "";
    String WorkingCombinationDetailsID = "";

    String TimeCondition = "Off";
    String PulseNumberCondition = "Off";

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // Starting MainActivity does not end this method, so the rest of onCreate still runs and
        // still needs a numeric WorkCombination id.
        if (globalVariable.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        setContentView(R.layout.activity_working_combination_setting);
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer);
        mToggle=new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // show custom view and home-as-up; mask covers home, home-as-up, title and custom
        getSupportActionBar().setDisplayOptions(20, 30);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView=(NavigationView)findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        ActionbarView = getSupportActionBar().getCustomView();
        TextView ActionBarTitle = ActionbarView.findViewById(R.id.action_bar_title);
        ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting));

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

        // Read once here. The static torque insert and the stage reset use this copy, while
        // edit_name reads GlobalVariable again.
        WorkingCombinationID = globalVariable.WorkCombination();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // Integer.parseInt throws on an empty or non-numeric id, and the row must exist, because
        // getString on an empty cursor throws.
        Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(WorkingCombinationID));
        cursor.moveToFirst();
        // Title format is "<working combination> - <setting> - [name]", for example "... - [Line
        // A]".
        ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + cursor.getString(cursor.getColumnIndex("name")) + "]");

        TextView WorkStation = (TextView) findViewById(R.id.tv_work_station);
        WorkStation.setText(cursor.getString(cursor.getColumnIndex("work_station")));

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
        ShowWorkingCombination();
    }


    /**
     * Opens a dialog to rename the current working combination. Confirm and Enter both write the
     * "name" column and update the title.
     */
    public void edit_name(){
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
        cursor.moveToFirst();
        // 建立互動視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                // With BarcodeLock on, text that starts with '[' and ends with ']' has its
                // brackets removed before saving, so "[ST-01]" is stored as "ST-01". The first ']'
                // must be the last character, but an inner '[' is also removed, so "[A[1]" becomes
                // "A1".
                if(globalVariable.BarcodeLock() && (WorkStation.indexOf("[") != -1) && (WorkStation.indexOf("]") != -1) &&  (WorkStation.indexOf("[") == 0)  && (WorkStation.indexOf("]") == WorkStation.length() - 1)){
                    WorkStation = WorkStation.replace("[","").replace("]","");
                }
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(globalVariable.WorkCombination()),"name",WorkStation);

                TextView ActionBarTitle = ActionbarView.findViewById(R.id.action_bar_title);
                // The title is built from the field text as typed, not from the value stored
                // above.
                ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + WorkingCombinationName.getText().toString() + "]");

                dialog.cancel();
            }
        });
        EditText WorkingCombinationName = (EditText) WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
        WorkingCombinationName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter saves the field text as it is, without the bracket stripping done by the
                // confirm button.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                    TextView WorkingCombinationName = (TextView) WorkingCombinationNameFormView.findViewById(R.id.et_working_combination);
                    dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                    dbWorkingCombination.update_field(Integer.parseInt(globalVariable.WorkCombination()),"name",WorkingCombinationName.getText().toString());

                    TextView ActionBarTitle = ActionbarView.findViewById(R.id.action_bar_title);
                    ActionBarTitle.setText(getResources().getString(R.string.working_combination) + " - " + getResources().getString(R.string.setting) + " - " + "[" + WorkingCombinationName.getText().toString() + "]");


                    dialog.cancel();
                }
                // Returning false lets the EditText still handle the key, even after Enter has
                // saved and closed the dialog.
                return false;
            }
        });


        // The size is applied after show() so it sets the shown window. On a 1920x1200 display
        // this gives 768x360.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels  = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width  = (int)(widthPixels  * 0.4f);
        layoutParams.height = (int)(heightPixels * 0.3f);
        dialog.getWindow().setAttributes(layoutParams);
        // The stored name is filled in after the listeners are attached, so Clear and Confirm act
        // on the current name.
        WorkingCombinationName.setText(cursor.getString(cursor.getColumnIndex("name")));
    }

    /**
     * Asks which category to add. Each button sets Category before opening its form, because the
     * form's confirm stores Category with the new detail row.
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
                // This button only records the category and closes; no form follows.
                Category = "Clamping force";
                dialog.cancel();
            }
        });
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels  = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 60% by 50% of the display, for example 1152x600 on 1920x1200.
        layoutParams.width  = (int)(widthPixels  * 0.6f);
        layoutParams.height = (int)(heightPixels * 0.5f);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens the static torque form and, on confirm, inserts one detail row for this working
     * combination.
     */
    public void static_torque_view_add(){
        dbUnit = new DBUnitHelper(this);
        // The torque unit is read from unit row 1 and replaces the "Nm" default. That row must
        // exist, or getString on the empty cursor throws.
        Cursor unit = dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit = unit.getString(unit.getColumnIndex("torque_unit"));
        // Double force state is reset each time the form opens, so a previous form's choice does
        // not carry into a new row.
        DoubleForceStatus = "Off";
        DoubleForceSegment = "";
        // 建立互動視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                TextView Sensor = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_sensor);
                // This local hides the TargetTorque field. The check and the insert read this
                // form's view.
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
                // Double.parseDouble throws on empty or non-numeric text, so the field must always
                // hold a number. Any zero form such as "0.0" is rejected, but negative values
                // pass.
                if(Double.parseDouble(TargetTorque.getText().toString()) == 0){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                    return;
                }
                // This checks the DoubleForceStatus field, not the localized text shown in
                // tv_double_force_status.
                if(DoubleForceStatus.equals("On") && (DoubleForceSegmentField.getText().toString().equals(""))){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the exact text "0" is rejected. An empty field or "00" passes.
                if(Number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // Arguments are positional. The empty strings fill columns that static torque does
                // not use, so keep their count and order in step with the helper's insert.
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
                // Adding a detail deletes this combination's schedule rows and resets its stage to
                // "0", so a schedule made for the old detail list is not kept.
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"stage","0");
                // Refresh after the writes, so the list shows the new row.
                ShowWorkingCombination();
                dialog.cancel();
            }
        });

        // These defaults are set before show(). The field is reset to "Off" again alongside the
        // "Off" text, so view and state agree.
        TextView DoubleForceStatusField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView DoubleForceSegmentField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView UnitField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_unit);
        DoubleForceStatusField.setText(getResources().getString(R.string.off));
        DoubleForceSegmentField.setText("");
        UnitField.setText(Unit);
        DoubleForceStatus = "Off";

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels  = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 60% by 70% of the display, for example 1152x840 on 1920x1200.
        layoutParams.width  = (int)(widthPixels  * 0.6f);
        layoutParams.height = (int)(heightPixels * 0.7f);
        dialog.getWindow().setAttributes(layoutParams);
    }

}
