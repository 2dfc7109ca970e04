package tw.net.sellelia.tms_tablet.Activity;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.R;

/**
 * Screen for editing a working combination, identified by WorkingCombinationID, by adding detail
 * rows through dialogs.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {
    View WorkingCombinationFormView;

    //參數
    String CorrectionValueStatus = "Off";
    String CorrectionValueSetting = "";

    String ToolType = "";

    String Category = "";
    String Unit = "Nm";
    String WorkingCombinationID ="", TimeCondition="Off", PulseNumberCondition="Off";

    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    private DBUnitHelper dbUnit;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;

    /**
     * Opens the dynamic torque dialog. On confirm it checks sensor, target torque, correction
     * group and number, then adds a detail row and invalidates the combination's schedule.
     */
    public void dynamic_torque_view_add() {
        dbUnit = new DBUnitHelper(WorkingCombinationSettingActivity.this);
        // The torque unit comes from unit row 1 and is shown on the form below.
        Cursor unit = dbUnit.getDataByID(1);
        unit.moveToFirst();
        Unit = unit.getString(unit.getColumnIndex("torque_unit"));
        // Reset on every open so a previous dialog's correction choice does not carry into this
        // one.
        CorrectionValueStatus = "Off";
        CorrectionValueSetting = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this); //创建警告对话框构建器
        // The listeners read this field, not a local. They see whichever form was inflated last.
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

                        // The column name is built from the chosen group text. For example, group
                        // "3" reads columns "measured3" and "slope3" from correction row 1.
                        String MeasuredCheckValue = correctionValue.getString(correctionValue.getColumnIndex("measured" + group));
                        String SlopeCheckValue = correctionValue.getString(correctionValue.getColumnIndex("slope" + group));

                        // A group whose measured and slope values are both "0" counts as not set
                        // up, so it cannot be picked.
                        if(MeasuredCheckValue.equals("0") && SlopeCheckValue.equals("0")){
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.invalid_number_of_correction_value_groups),Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // Only the exact text "0" is rejected. This check runs after the correction check
                // in every branch.
                if(Number.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_the_number),Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // Time condition, pulse condition, tool type and correction status are saved from
                // the activity fields ("Off", "On", "Hydraulic"), not from the localized text the
                // TextViews show. Unit here is the inner TextView, not the field.
                dbWorkingCombinationDetail.insert(WorkingCombinationID, Category, TargetTorque.getText().toString(), "", Unit.getText().toString(), Sensor.getText().toString(), TorqueCondition.getText().toString(), "", TorquePrecision.getText().toString(), "", WorkingCombinationSettingActivity.this.TimeCondition, TimePrecision.getText().toString(), WorkingCombinationSettingActivity.this.PulseNumberCondition, PulseNumberPrecision.getText().toString(), "", WorkingCombinationSettingActivity.this.ToolType, "", "", WorkingCombinationSettingActivity.this.CorrectionValueStatus, CorrectionValueSetting.getText().toString(), Number.getText().toString());
                //刪除輪替組合排程
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                // Adding a detail makes the old rotation schedule for this combination stale. It
                // is deleted after the insert, and the combination goes back to stage "0"
                // (unfinished).
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                //更換為未完成階段
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                // WorkingCombinationID must hold an integer string here, or parseInt throws.
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                ShowWorkingCombination();

                dialog.cancel();
            }
        });


        // Each toggle shows localized "off" text while its field keeps the fixed code "Off". The
        // fields are what get saved.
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
        // The tool type field starts as "Hydraulic" to match the oil pulse label shown.
        ToolType = "Hydraulic";

        // The window size is set after show(). For example, on a 1920×1200 screen this dialog is
        // 1152×1080 pixels (60% × 90%).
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
     * Opens the torque test dialog. It checks sensor, target torque and number, then saves target
     * angle along with torque.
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
                // Torque test rows leave the time, pulse, tool and correction columns blank.
                dbWorkingCombinationDetail.insert(WorkingCombinationID, Category, TargetTorque.getText().toString(), TargetAngle.getText().toString(), Unit.getText().toString(), Sensor.getText().toString(), TorqueCondition.getText().toString(), "", TorquePrecision.getText().toString(), "", "", "", "", "", "", "", "","" , "", "", Number.getText().toString());
                //刪除輪替組合排程
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);
                //更換為未完成階段
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                // The combination again returns to stage "0" so its schedule is rebuilt.
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");
                ShowWorkingCombination();

                dialog.cancel();
            }
        });

        TextView TokUnit = ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_unit));
        TokUnit.setText(Unit);

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeigh = dm.heightPixels;
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.width = (int) (mScreenWidth * 0.6F);
        // This form is shorter: 70% of screen height, for example 840 of 1200 pixels.
        localLayoutParams.height = (int) (mScreenHeigh * 0.7F);
        dialog.getWindow().setAttributes(localLayoutParams);
    }
}
