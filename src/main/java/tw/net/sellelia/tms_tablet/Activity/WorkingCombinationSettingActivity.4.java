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
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.R;

/**
 * Screen for editing working combination details. The edit dialogs share the String fields below,
 * which hold the raw stored values that get written back when a dialog is confirmed.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    View WorkingCombinationFormView;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    String TimeCondition = "Off";//時間上限
    String PulseNumberCondition = "Off";//脈衝數上限
    String ToolType = "";//停機判斷
    String CorrectionValueStatus = "Off";//校正值開關
    String CorrectionValueSetting = "";//校正值設定
    String Category = "";//種類
    String Unit = "Nm";//單位
    String WorkingCombinationID = "";//扭完工況id
    String WorkingCombinationDetailsID = "";//扭完工況細節id
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;

    // 每個工況細節的編輯資訊
    public void dynamic_torque_view_edit(String ReceiveWorkingCombinationDetailsID){
        // Correction status and setting are reset before loading, so values left over from an
        // earlier dialog are never written for this detail.
        WorkingCombinationDetailsID = ReceiveWorkingCombinationDetailsID;
        CorrectionValueStatus = "Off";
        CorrectionValueSetting = "";
        //建立dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // Each call inflates a new form into the shared field, so the confirm handler reads
        // whichever form was inflated last.
        WorkingCombinationFormView = getLayoutInflater().inflate(R.layout.working_combination_dynamic_torque,null);
        builder.setView(WorkingCombinationFormView);

        AlertDialog dialog = builder.create();

        // Cancel closes the dialog without writing anything.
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
                // Views are looked up again at click time, so the values saved are what the user
                // has edited, not the values that were loaded.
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
                // A target torque that parses to zero, such as "0" or "0.00", is rejected.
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
                        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(getApplicationContext());
                        // Correction data is always read from the row with id 1.
                        Cursor DynamicTorqueCorrectionInfo = dbDynamicTorqueCorrection.getDataByID(1);
                        DynamicTorqueCorrectionInfo.moveToFirst();

                        String measured = tv_correction_value_group.getText().toString();
                        // The group text picks the column pair. For example, group "3" reads
                        // measured3 and slope3.
                        String measured_value = DynamicTorqueCorrectionInfo.getString(DynamicTorqueCorrectionInfo.getColumnIndex("measured"+measured+""));
                        String slope_value = DynamicTorqueCorrectionInfo.getString(DynamicTorqueCorrectionInfo.getColumnIndex("slope"+measured+""));
                        // A group counts as unset only when both measured and slope are the string
                        // "0". A group where only one of them is "0" is accepted.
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


                // The arguments are positional and must match the update signature. The empty
                // strings blank out columns that the dynamic torque form does not edit, such as
                // target angle.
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
                // The dialog closes only after the update and the list refresh have run.
                dialog.cancel();
            }
        });

        //先呼叫出選取的工況
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        // Assumes a row exists for this id. The parse needs a numeric id string.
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

        // The display shows the localized "off" string, while TimeCondition below keeps the raw
        // stored value. This way saving writes "Off" back, not translated text.
        if(dynamic_torque.getString(dynamic_torque.getColumnIndex("time_condition")).equals("Off")){
            tv_time_condition.setText(getResources().getString(R.string.off));
        }
        else{
            tv_time_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("time_condition")));
        }
        // TimeCondition is saved as loaded. The form's tv_time_condition text is never read back
        // on confirm.
        TimeCondition = dynamic_torque.getString(dynamic_torque.getColumnIndex("time_condition"));
        tv_time_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("time_precision")));

        if(dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_condition")).equals("Off")){
            tv_pulse_number_condition.setText(getResources().getString(R.string.off));
        }
        else{
            tv_pulse_number_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_condition")));
        }
        // PulseNumberCondition follows the same rule as TimeCondition: the raw value is saved, not
        // the displayed text.
        PulseNumberCondition = dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_condition"));
        tv_pulse_number_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("pulse_number_precision")));

        // An unrecognized type leaves tv_tool_type with its layout text, but ToolType below still
        // keeps the raw value, so it is saved unchanged.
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

        // Any stored value other than "Off" is treated as on and normalized to "On".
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

        // Unit mirrors the loaded unit text.
        Unit = tv_unit.getText().toString();
        //顯示對話盒
        dialog.show();

        //修改對話盒的大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Sizes the dialog from the display metrics, applied after show() so they replace the
        // window's default size.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // This dialog gets 60% of the width and 90% of the height. For example, a 1920x1200
        // display gives 1152x1080.
        layoutParams.width = (int)(width*0.6f); //設定寬度
        layoutParams.height = (int)(height*0.9f); //設定高度
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Edit dialog for a torque test detail. Unlike dynamic_torque_view_edit, this method does not
     * reset CorrectionValueStatus, and it does not read it.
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
                // Same rules as the dynamic torque form: a sensor is required and the target
                // torque must not parse to zero.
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
                // The time, pulse number, tool type and correction arguments are all empty strings
                // here. Saving a torque test detail always blanks those columns, whatever they
                // held before.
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
        // Assumes a row exists for this id. The cursor variable name is shared with the dynamic
        // torque loader, but it holds the torque test row.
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
        // Target angle is loaded and saved only by this form. The dynamic torque form always
        // writes it as an empty string.
        tv_target_angle.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("target_angle")));
        tv_unit.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("unit")));
        tv_torque_condition.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("torque_condition")));
        tv_torque_precision.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("torque_precision")));
        tv_number.setText(dynamic_torque.getString(dynamic_torque.getColumnIndex("number")));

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
        // This dialog is shorter than the dynamic torque one: 70% of the height against 90%, with
        // the same 60% width.
        layoutParams.height = (int)(height*0.7f); //設定高度
        dialog.getWindow().setAttributes(layoutParams);
    }
}
