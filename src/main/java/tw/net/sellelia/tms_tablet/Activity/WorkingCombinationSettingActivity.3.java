package tw.net.sellelia.tms_tablet.Activity;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.R;

/**
 * Edits and adds the steps of a working combination through one dialog per category. Fields carry
 * state between a dialog's setup and its confirm handler, so each dialog resets or reloads the
 * ones it uses.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private DBUnitHelper dbUnit;

    /**
     * Holds the token "On" or "Off", which is what gets stored. The localized label goes only into
     * the text view.
     */
    String DoubleForceStatus = "Off";
    String DoubleForceSegment = "";
    String ControlMode = "";
    String Category = "";
    String Unit = "Nm";

    String WorkingCombinationID = "";
    String WorkingCombinationDetailsID = "";

    /**
     * Points at the most recently inflated dialog layout. Confirm handlers look up their views
     * through this field, not the local variable.
     */
    View WorkingCombinationFormView;

    /**
     * Opens the edit dialog that matches the row's category. A category outside these four cases
     * opens nothing.
     */
    public void working_combination_detail_edit(String detail_id) {
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(WorkingCombinationSettingActivity.this);

        // Integer.parseInt throws NumberFormatException if the id is empty or not numeric.
        Cursor cursor = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(detail_id));
        cursor.moveToFirst();

        // Kept in the field because the confirm handler writes it back on update.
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

    public void static_torque_view_edit(String detail_id) {
        String ID = detail_id;
        WorkingCombinationDetailsID = ID;
        // Cleared so a previous dialog's state does not carry over. The stored row's value
        // replaces it further down.
        DoubleForceStatus = "Off";
        DoubleForceSegment = "";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        LayoutInflater inflater = WorkingCombinationSettingActivity.this.getLayoutInflater();
        @SuppressLint("InflateParams")
        final View Dialog = inflater.inflate(R.layout.working_combination_static_torque, null);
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

                // Checks run in this order. The first failure shows a toast and returns, which
                // leaves the dialog open.
                if(tvSensor.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.sensor_not_selected), Toast.LENGTH_LONG).show();
                    return;
                }

                // Double.parseDouble throws on empty or non-numeric text. Any value equal to zero,
                // such as "0" or "0.00", is rejected.
                if(Double.parseDouble(tvTargetTorque.getText().toString()) == 0.0){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_target_torque), Toast.LENGTH_LONG).show();
                    return;
                }

                // A stage is required only when double force is On.
                if(DoubleForceStatus.equals("On") && tvDoubleForceStage.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                    return;
                }

                // Compares the text exactly, so "0" is rejected but "00" passes.
                if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
                // Arguments are positional and must follow the helper's parameter order. Empty
                // strings fill columns this category does not use.
                dbWorkingCombinationDetail.update(Integer.parseInt(WorkingCombinationDetailsID), WorkingCombinationID, Category, tvTargetTorque.getText().toString(), "", tvUnit.getText().toString(), tvSensor.getText().toString(),
                        tvTorqueCondition.getText().toString(), "", tvTorquePrecision.getText().toString(), "", "", "",
                        "", "", "", "", DoubleForceStatus, tvDoubleForceStage.getText().toString(), "", "", tvNumber.getText().toString());

                // Refreshes the list before closing so the edited values show at once.
                ShowWorkingCombination();
                dialog.cancel();
            }
        });

        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());

        // The form is filled after the listeners are attached but before the dialog is shown. If
        // no row matches, moveToFirst returns false and the getString calls below fail.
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
        // Any stored value other than exactly "Off" is shown and kept as On.
        if(cursor.getString(cursor.getColumnIndex("double_force_status")).equals("Off")){
            tvDoubleForceStatus.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.off));
            DoubleForceStatus = "Off";
        }else{
            tvDoubleForceStatus.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.on));
            DoubleForceStatus = "On";
        }
        tvDoubleForceStage.setText(cursor.getString(cursor.getColumnIndex("double_force_stage")));
        tvNumber.setText(cursor.getString(cursor.getColumnIndex("number")));

        // Keeps the field in step with the unit that was loaded.
        Unit = tvUnit.getText().toString();

        // The size is applied after show(). For a 1920x1200 screen, 0.6 and 0.7 give a 1152x840
        // dialog, and the casts truncate fractions.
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
     * Opens an empty torque-angle form. Confirming inserts a new step rather than updating one.
     */
    public void torque_angle_view_add() {
        dbUnit = new DBUnitHelper(WorkingCombinationSettingActivity.this);

        // The unit row with id 1 supplies the default torque unit for new steps.
        Cursor cursorUnit = dbUnit.getDataByID(1);
        cursorUnit.moveToFirst();

        Unit = cursorUnit.getString(cursorUnit.getColumnIndex("torque_unit"));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        LayoutInflater inflater = WorkingCombinationSettingActivity.this.getLayoutInflater();

        @SuppressLint("InflateParams")
        final View Dialog = inflater.inflate(R.layout.working_combination_torque_angle, null);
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

                if(DoubleForceStatus.equals("On") && tvDoubleForceStage.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_select_the_double_force_stage), Toast.LENGTH_LONG).show();
                    return;
                }

                if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), WorkingCombinationSettingActivity.this.getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_LONG).show();
                    return;
                }

                dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(WorkingCombinationSettingActivity.this.getApplicationContext());
                // Category is not assigned in this method, so the insert uses whatever value the
                // field already holds.
                dbWorkingCombinationDetail.insert(
                        WorkingCombinationID, Category, tvTargetTorque.getText().toString(), tvTargetAngle.getText().toString(), tvUnit.getText().toString(), tvSensor.getText().toString(),
                        tvTorqueCondition.getText().toString(), tvAngleCondition.getText().toString(), tvTorquePrecision.getText().toString(),
                        tvAnglePrecision.getText().toString(), "", "", "", "",
                        ControlMode, "", DoubleForceStatus, tvDoubleForceStage.getText().toString(), "", "", tvNumber.getText().toString());

                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(WorkingCombinationSettingActivity.this.getApplicationContext());
                // Adding a step deletes every schedule row for this combination and then resets
                // its stage field to "0". The static torque edit does neither.
                dbWorkingCombinationSchedule.deleteByField("wc_id", WorkingCombinationID);

                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                // WorkingCombinationID starts as "", and parseInt throws on that until it is set.
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID), "stage", "0");

                ShowWorkingCombination();
                dialog.cancel();
            }
        });

        TextView tvControlMode = WorkingCombinationFormView.findViewById(R.id.tv_control_mode);
        TextView tvDoubleForceStatus = WorkingCombinationFormView.findViewById(R.id.tv_double_force_status);
        TextView tvDoubleForceStage = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);
        TextView tvUnit = WorkingCombinationFormView.findViewById(R.id.tv_unit);

        // Defaults for a new step are Torque control, double force Off, no stage and the unit from
        // the unit table. The labels are localized, while ControlMode and DoubleForceStatus hold
        // the English tokens.
        tvControlMode.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.torque));
        tvDoubleForceStatus.setText(WorkingCombinationSettingActivity.this.getResources().getString(R.string.off));
        tvDoubleForceStage.setText("");
        tvUnit.setText(Unit);

        // Set before show() so the confirm handler sees these defaults unless the form changes
        // them.
        ControlMode = "Torque";
        DoubleForceStatus = "Off";

        dialog.show();

        //取得螢幕解析度來改變dialog大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dialogWidth = dm.widthPixels;
        int dialogHeight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (dialogWidth * 0.6f);
        // Taller than the static torque dialog (0.9 of the screen height against 0.7). On a
        // 1200-pixel-high screen this gives 1080.
        params.height = (int) (dialogHeight * 0.9f);

        dialog.getWindow().setAttributes(params);
    }

}
