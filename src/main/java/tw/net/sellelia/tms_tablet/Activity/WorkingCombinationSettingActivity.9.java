package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class WorkingCombinationSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private ActionBarDrawerToggle mToggle;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    View WorkingCombinationFormView;
    View WorkStationFormView;
    /**
     * This is "" until switch_control_mode runs, then it is either "Torque" or "Angle".
     */
    String ControlMode = "";
    /**
     * This holds a numeric string used in the SQL clauses and in the Integer.parseInt calls below.
     */
    String WorkingCombinationID = "";

    /**
     * The angle views come from WorkingCombinationFormView, so that form must be inflated before
     * this runs. The clicked view must be, or contain, tv_control_mode.
     */
    public void switch_control_mode(View view) {
        TextView ControlModeTextView = (TextView) view.findViewById(R.id.tv_control_mode);
        TextView AngleConditionTextView = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_condition);
        TextView AnglePrecisionTextView = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision);
        TextView AnglePrecisionUnitTextView = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_angle_precision_unit);

        // ControlMode starts as "", so the first call always switches to Torque.
        if (this.ControlMode.equals("Torque")) {
            this.ControlMode = "Angle";
            ControlModeTextView.setText(getResources().getString(R.string.angle));
            // Angle mode offers only ">" and "<", and it clears the precision and its unit.
            AngleConditionTextView.setText(">");            // 預設值
            AnglePrecisionTextView.setText("");             // 預設值
            AnglePrecisionUnitTextView.setText("");        // 預設值

        } else {
            this.ControlMode = "Torque";
            ControlModeTextView.setText(getResources().getString(R.string.torque));
            // Torque mode offers "+/-" and "+", with a default precision of 1°.
            AngleConditionTextView.setText("+/-");          // 預設值
            AnglePrecisionTextView.setText("1");            // 預設值
            AnglePrecisionUnitTextView.setText("°");        // 預設值
        }
    }

    public void switch_angle_condition(View view) {
        TextView AngleConditionTextView = (TextView) view.findViewById(R.id.tv_angle_condition);
        // The old text is read once before any change, so the second check below compares against
        // the old value and cannot undo the first. A value outside the current mode's pair is left
        // unchanged.
        String AngleConditionString = AngleConditionTextView.getText().toString();
        if (this.ControlMode.equals("Torque")) {
            // In Torque mode the value toggles between "+/-" and "+".
            if (AngleConditionString.equals("+/-")) { AngleConditionTextView.setText("+");}
            if (AngleConditionString.equals("+")) { AngleConditionTextView.setText("+/-"); }
        } else {
            // In Angle mode the value toggles between ">" and "<".
            if (AngleConditionString.equals(">")) { AngleConditionTextView.setText("<"); }
            if (AngleConditionString.equals("<")) { AngleConditionTextView.setText(">"); }
        }
    }

    public void ShowWorkingCombination() {
        this.dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(this);
        this.dbSensor = new DBSensorHelper(this);
        this.dbModel = new DBModelHelper(this);
        Cursor dsWorkingCombinationDetail, dsSensor, dsModel;

        TableLayout.LayoutParams tableRowParams=
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.MATCH_PARENT, 1.0f);
        TableRow.LayoutParams rowParams =
                new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1.0f);
        TableRow.LayoutParams fieldParams =
                new TableRow.LayoutParams(0, 0, 0.0f);
        rowParams.setMargins(1,1,1,1);

        TableLayout layout = (TableLayout) findViewById(R.id.list);
        // Clearing first lets the long-press delete call this method again to rebuild the table
        // instead of appending a second copy of every row.
        layout.removeAllViews();
        layout.setStretchAllColumns(true);
        try {
            // The ID is put into the clause unquoted, so WorkingCombinationID has to hold a number
            // string. An empty result leaves the cursor after the last row at once, and the table
            // stays empty.
            dsWorkingCombinationDetail = dbWorkingCombinationDetail.getDataBySQL("wc_id=" + this.WorkingCombinationID);
            dsWorkingCombinationDetail.moveToFirst();
            // This is the 1-based display position, not the stored ID. After a deletion the
            // remaining rows are renumbered on rebuild.
            Integer I = 1;
            while ( !dsWorkingCombinationDetail.isAfterLast() ) {
                TableRow row = new TableRow(getApplicationContext());
                // The ten views added below each use weight 1.0, so against a sum of 10 each one
                // gets a tenth of the row width.
                row.setWeightSum(10.0f);                                // 設定weight總和
                row.setLayoutParams(tableRowParams);
                String WorkingCombinationDetailID = dsWorkingCombinationDetail.getString(dsWorkingCombinationDetail.getColumnIndex("id"));

                //顯示序號
                TextView number = new TextView(getApplicationContext());
                // Each cell's view ID is the stage ID plus a fixed offset per column: +100 for the
                // number and +110 through +220 for the data cells. For stage ID 5, this cell is
                // 105, the category cell 115 and the count cell 225.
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
                // A value other than these five cases leaves the cell blank. A null value throws
                // and ends the whole table build.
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
                        // Each row's listeners capture that row's own stage ID.
                        working_combination_detail_edit( WorkingCombinationDetailID );
                    }
                });
                // The button takes offset +60, below every data-cell offset. For stage ID 5 it
                // gets 65.
                btn_manage.setId( Integer.parseInt(WorkingCombinationDetailID) + 60 );
                btn_manage.setText(getResources().getString(R.string.management));
                btn_manage.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                btn_manage.setTextColor(getColor(R.color.colorWhite));
                btn_manage.setBackgroundResource(R.color.colorButton);
                btn_manage.setGravity(Gravity.CENTER);
                btn_manage.setPadding(5,5,5,5);
                btn_manage.setLayoutParams(rowParams);

                // Only these ten cells go into the row, and their order here is the column order
                // on screen.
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
        AlertDialog.Builder dialogNewWorkingCombination = new AlertDialog.Builder(this);
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
        // This is read from the main screen so the dialog field can be prefilled with the current
        // station.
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
                // Empty input is ignored and the dialog stays open.
                if (!WorkStation.isEmpty()) {
                    if (globalVariable.BarcodeLock()) {
                        // With the barcode lock on, the input must start with "[" and end with
                        // "]". Otherwise nothing happens and the dialog stays open.
                        if (WorkStation.indexOf("[") != -1 &&
                                WorkStation.indexOf("]") != -1 &&
                                WorkStation.indexOf("[") == 0 &&
                                WorkStation.indexOf("]") == (WorkStation.length()-1)
                        ) {
                            // Every bracket is removed, not just the outer pair: "[A12]" becomes
                            // "A12", and "[A[1]]" becomes "A1".
                            WorkingCombinationTextView.setText(WorkStation.replace("[", "").replace("]", ""));
                            // The station is saved from the on-screen label, so the label has to
                            // be set before this call.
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

        // The Enter key repeats the confirm button's rules so a scanner or keyboard Enter can
        // submit without a tap.
        EditText tv = (EditText) WorkStationFormView.findViewById(R.id.et_work_station);
        tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter confirms. Returning true there stops Enter from
                // reaching the field, while other keys and Enter's key-up pass on normally.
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

        // The window size is set after show() so the dialog's window exists to receive it. At
        // 1920x1200 pixels the dialog is 768x360.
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
        // This reads the main screen's label rather than the dialog field, so it stores the
        // already bracket-stripped value. An empty or non-numeric WorkingCombinationID throws
        // here.
        TextView tvWorkStation = (TextView) findViewById(R.id.tv_work_station);
        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        dbWorkingCombination.update_field(Integer.parseInt(this.WorkingCombinationID), "work_station", tvWorkStation.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home icon first, and other items fall through to the
        // default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each destination replaces this screen: the activity is finished after starting the next
        // one.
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

        // Returning false means the drawer does not mark the chosen item as selected.
        return false;
    }

    /**
     * Back is swallowed, so this screen can only be left through the drawer.
     */
    @Override
    public void onBackPressed()
    {
    }
}
