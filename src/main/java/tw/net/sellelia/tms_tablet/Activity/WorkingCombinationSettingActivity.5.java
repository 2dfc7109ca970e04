package tw.net.sellelia.tms_tablet.Activity;


import android.database.Cursor;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

public class WorkingCombinationSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    View KeyboardFormView,WorkingCombinationFormView;//KeyBoard & WorkingCombinationFilledForm
    private DBSensorHelper dbSensor;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBDoubleForceHelper dbDoubleForce;
    TextView InputField = null; //Target torque etc
    String DoubleForceStatus = "Off";//目標是否為二階鎖 or 三階鎖
    String DoubleForceSegment = ""; //為幾階鎖
    String ToolType = "";
    String ControlMode = "";//Torque or Angle
    String Category = ""; //Pre-torque, Running and Close
    String Unit = "Nm"; //Target torque 單位
    String WorkingCombinationID = ""; //依工單編號
    String WorkingCombinationDetailsID = ""; //工單明細 ID

    /**
     * Opens the edit dialog for one working-combination detail row. ID must parse as an int. It is
     * also kept in WorkingCombinationDetailsID so that the confirm handler updates the same row.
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

                // The checks run in this order and only the first failure is shown: sensor,
                // non-zero target torque, a stage when double force is On, then a number other
                // than "0".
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

                    // ControlMode, ToolType and DoubleForceStatus come from the activity fields,
                    // not from the form views. So DoubleForceStatus is stored as "On" or "Off"
                    // rather than as the localized text in the view.
                    dbWorkingCombinationDetail.update(Integer.parseInt(WorkingCombinationDetailsID), WorkingCombinationID, Category, target_torque.getText().toString(), target_angle.getText().toString(), tw_unit.getText().toString(), sensor.getText().toString(), torque_condition.getText().toString(),
                            angle_condition.getText().toString(), torque_precision.getText().toString(), angle_precision.getText().toString(), "", "", "", "",
                            ControlMode, ToolType, DoubleForceStatus, double_force_stage.getText().toString(), "", "", number.getText().toString());

                    // The list is rebuilt before the dialog closes, so it shows the row just
                    // written.
                    ShowWorkingCombination();
                    dialog.cancel();
                }
            }
        });

        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor CursorDetail = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(ID));//依據ID取得details
        // The fields below are read from the first row only, which assumes a row exists for this
        // ID.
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
        angle_condition.setText(CursorDetail.getString(CursorDetail.getColumnIndex("angle_condition")));
        angle_precision.setText(CursorDetail.getString(CursorDetail.getColumnIndex("angle_precision")));

        // The view shows localized text, but the field keeps the fixed "On"/"Off". That is what
        // the validation and the keypad range compare against, and what gets saved.
        if(CursorDetail.getString(CursorDetail.getColumnIndex("double_force_status")).equals("Off")){

            double_force_status.setText(getResources().getString(R.string.off));
            DoubleForceStatus = "Off";
        }else{
            double_force_status.setText(getResources().getString(R.string.on));
            DoubleForceStatus = "On";
        }

        double_force_stage.setText(CursorDetail.getString(CursorDetail.getColumnIndex("double_force_stage")));
        number.setText(CursorDetail.getString(CursorDetail.getColumnIndex("number")));
        // Unit follows the loaded row, so the keypad range is converted into this detail's unit.
        Unit = tw_unit.getText().toString();

        ControlMode = CursorDetail.getString(CursorDetail.getColumnIndex("control_mode"));
        //需由"control_mode"的欄位值來做角度條件、精度... 顯示/隱藏的動作
        if(ControlMode.equals("Torque")){

            // These values overwrite the angle condition and precision loaded above. Whatever is
            // set here is what confirm saves.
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

        // The size is applied after show(). The example is 1280x800 pixels giving a 768x720
        // dialog.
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

        InputField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_torque);

        TextView sensor = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_sensor);

        if(sensor.getText().toString().equals("")){

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_sensor_first),Toast.LENGTH_LONG).show();
        }else{

            // The sensor view holds a numeric sensor ID, not a name.
            String SensorID = sensor.getText().toString();
            String Min = "0.00";
            String Max = "0.00";

            dbSensor = new DBSensorHelper(WorkingCombinationSettingActivity.this);
            Cursor sensorCursor = dbSensor.getDataByID(Integer.parseInt(SensorID));
            sensorCursor.moveToFirst();

            // If the model is empty, Min and Max stay "0.00". The range check then accepts only 0,
            // so any non-zero torque is rejected.
            if(!sensorCursor.getString(sensorCursor.getColumnIndex("model")).equals("")){//預防傳入的感測器編號不存在

                //單位轉換 Nm, ft-lbs, kg-m
                Min = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(sensorCursor.getString(sensorCursor.getColumnIndex("ability")))/10));
                Max = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(sensorCursor.getString(sensorCursor.getColumnIndex("ability")))));
            }

            // The double-force ratios scale the converted maximum only. Min keeps the unscaled
            // ability/10.
            Double SensorAbility = Double.parseDouble(Max); //以單位轉換後的Max(SensorAbility)取代

            //取出二階批鎖的設定
            dbDoubleForce = new DBDoubleForceHelper(WorkingCombinationSettingActivity.this);
            // The double-force ratios are always read from the row with ID 1.
            Cursor DoubleForceCursor = dbDoubleForce.getDataByID(1);
            DoubleForceCursor.moveToFirst();

            // Ratios multiply cumulatively by stage. For example, a 100 Nm maximum with
            // torque_ratio1 0.8 and torque_ratio2 0.9 gives 72 Nm at stage "2". Any segment other
            // than "1", "2" or "3" leaves the maximum unchanged.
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

            // Double.toString may produce many decimals, for example 72.00000000000001. This text
            // is shown as the maximum and parsed back as a Float on enter.
            Max = Double.toString(SensorAbility); //真正的扭力

            AlertDialog.Builder dialogBuilder;
            final AlertDialog dialog;

            dialogBuilder = new AlertDialog.Builder(this);
            KeyboardFormView =  getLayoutInflater().inflate(R.layout.keyboard_number,null);
            dialogBuilder.setView(KeyboardFormView);
            dialog = dialogBuilder.create();

            // Every digit key hands its character to GlobalMethod.InputFormat, which edits the
            // keypad's number box.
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

            Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
            btn_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clearing turns the box red. Opening the keypad sets it blue.
                    TextView InputFormBox = KeyboardFormView.findViewById(R.id.tv_number);
                    InputFormBox.setBackgroundColor(Color.argb(100, 255, 0, 0));
                    InputFormBox.setText("");
                }
            });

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

                    // All non-digits are stripped first. An input of only "." or an empty box
                    // closes the keypad and leaves the target torque unchanged.
                    if(InputFormBox.getText().toString().replaceAll("[\\D]", "").equals("")){ //No numberInput

                        dialog.cancel();
                    }else{

                        // Min and Max are read back from the displayed text at click time, not
                        // from the local variables.
                        Float Min = Float.parseFloat(min.getText().toString());
                        Float Input = Float.parseFloat(InputFormBox.getText().toString());
                        boolean Left = false, Right = false;

                        // Both bounds are inclusive. An input equal to the minimum or the maximum
                        // is accepted.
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

                            // The value goes into whichever view InputField last referenced. An
                            // out-of-range value keeps the keypad open.
                            InputField.setText(InputFormBox.getText().toString());
                            dialog.cancel();
                        }else{

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // The size is applied after show(). The keypad is 80% of the width and 90% of the
            // height, for example 1024x720 on a 1280x800 screen.
            dialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int ScreenWidth = dm.widthPixels;
            int ScreenHeight = dm.heightPixels;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = (int) (ScreenWidth * 0.8f); //0.8f
            params.height = (int) (ScreenHeight * 0.9f); //0.9f

            dialog.getWindow().setAttributes(params); //set dialog size relative to the screen

            // The range labels are filled after show(). The enter handler only reads them when
            // clicked, so it sees these values.
            TextView min = (TextView)KeyboardFormView.findViewById(R.id.tv_min);
            min.setText(Min);

            TextView max = (TextView)KeyboardFormView.findViewById(R.id.tv_max);
            max.setText(Max);

            TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
            String InputValue = "Float";

            // The dot key is disabled only for the "Integer" keypad. In both branches the box
            // starts empty.
            if(InputValue == "Integer"){//整數鍵盤

                number.setText("");
                btn_dot.setEnabled(false);
            }else{

                number.setText("");
            }

            number.setBackgroundColor(Color.argb(100, 0, 0, 255));
        }
    }

}
