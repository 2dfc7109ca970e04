package tw.net.sellelia.tms_tablet.Activity;
import android.database.Cursor;
import android.icu.text.DecimalFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * The handlers here toggle or cycle settings stored as strings and mirror each change into the
 * form's text views.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * The sensor, unit, multiplier and correction handlers look up views in this form, so it must
     * be set before any of them run.
     */
    View WorkingCombinationFormView;

    //region dbSensor Variable
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    /**
     * InputField is reassigned by both the sensor and unit pickers to the form field they fill in.
     */
    TextView InputField = null;
    View SensorFormView;
    View UnitFormView;
    TextView TargetTorque=null;
    //endregion

    //region variable : Cache
    private DBDoubleForceHelper dbDoubleForce;

    //endregion


    //Load setting value
    String DoubleForceStatus="Off";
    /**
     * Status fields hold the fixed strings "On", "Off" or "<", kept apart from the localized text
     * shown. Comparisons must use these literals.
     */
    String CorrectionValueStatus = "Off";
    String ToolType ="";
    /**
     * Category is compared with the literal "Dynamic Torque" when a sensor is picked.
     */
    String Category ="";

    /**
     * Unit is the unit the target torque is currently expressed in. The sensor range column and
     * the unit conversion both read from it.
     */
    String Unit="Nm";

    String TimeCondition = "Off";
    String PulseNumberCondition = "Off";

    //region sensor_action
    public void sensor_action(final View view){

        dbSensor =new DBSensorHelper(this);

        //region [layout_working_combination] set input field
        InputField = WorkingCombinationFormView.findViewById(R.id.tv_sensor);
        //endregion

        //region[dialog set]
        final AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor,null);
        builder.setView(SensorFormView);
        final  AlertDialog dialog =builder.create();
        //endregion

        //region[table set]
        final TableLayout table= SensorFormView.findViewById(R.id.list);
        table.setStretchAllColumns(true);
        final TableLayout.LayoutParams rowParams =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        final TableRow.LayoutParams cellParams =
                new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // One params object is shared by every cell in every row.
        cellParams.setMargins(1,1,1,1); //cell margins
        //endregion

        //region[format set]
        final DecimalFormat format = new DecimalFormat("#");
        //endregion

        //region[Title text set]
        TextView ability_text =table.findViewById(R.id.tv_ability);
        // The ability header carries the current Unit, matching the converted range column.
        ability_text.setText(getResources().getString(R.string.ability)+"("+Unit+")");
        //endregion

        //region[read sql]
        try {
            // Sensors with an empty model column are left out of the list.
            String condition = "model !=''";
            Cursor cursor = dbSensor.getDataBySQL(condition);
            cursor.moveToFirst();
            // With no sensors the method returns before dialog.show(), so only the toast appears.
            if (cursor.getCount()==0) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                do {
                    dbModel=new DBModelHelper(this);
                    // Each sensor's model column is used as a model_id to look up the model name
                    // shown in the row and tested in the click handler.
                    final Cursor cursorModel = dbModel.getDataBySQL("model_id=" + cursor.getString(cursor.getColumnIndex("model")));
                    cursorModel.moveToFirst();

                    TextView SensorModel = findViewById(R.id.tv_SensorModel);
                    final TableRow row = new TableRow(getApplicationContext());
                    row.setLayoutParams(rowParams);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The id is kept in a final local so the click handler can still read it after
                    // the cursor has moved on.
                    final String ID = cursor.getString(cursor.getColumnIndex("id"));
                    final String ModelName=cursorModel.getString(cursorModel.getColumnIndex("name"));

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
                    // The range column runs from a tenth of the sensor's ability to the full
                    // ability, both taken as Nm and converted to the current Unit. Integer
                    // division truncates the lower bound, so an ability of 25 gives 2 ~ 25 when
                    // Unit is Nm. The "#" pattern shows no decimals.
                    conversion.setText(format.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability"))) / 10)))) + " ~ " + format.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability")))))))); /*  UNIT CONVERSION */
                    conversion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    conversion.setBackgroundResource(R.color.colorBackground);
                    conversion.setGravity(Gravity.CENTER);
                    conversion.setPadding(5, 5, 5, 5);
                    conversion.setLayoutParams(cellParams);

                    final Button button = new Button(getApplicationContext());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A TTA sensor under Dynamic Torque is refused with a warning, and the
                            // picker stays open. Any other pick resets the target torque to 0.0,
                            // writes the sensor id into InputField and closes the picker.
                            if (Category.equals("Dynamic Torque")&&ModelName.equals("TTA"))
                            {
                                sensor_warning();
                            }
                            else
                            {
                                ((TextView)WorkingCombinationFormView.findViewById(R.id.tv_target_torque)).setText("0.0");
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                                // InputField is a shared field read at click time, so this writes
                                // to whichever view was assigned to it last.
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


                    row.addView(number);
                    row.addView(channel);
                    row.addView(model);
                    row.addView(serial);
                    row.addView(conversion);
                    row.addView(button);

                    table.addView(row);
                    // The cursor advances before the isAfterLast test, so the last row is added
                    // before the loop ends.
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
        //endregion
        dialog.show();

        // Get screen width and height in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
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
        final AlertDialog.Builder builder =new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // SensorFormView is replaced by the warning layout, so it no longer refers to the sensor
        // list afterwards.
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
        // The current unit is highlighted by exact text match. Text that matches none of the six
        // units highlights nothing.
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
                // The conversion must read Unit before the next line overwrites it. It converts
                // the shown target torque from the old unit to the new one, so swapping these two
                // lines would convert from the new unit to itself.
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
        // The unit picker takes 60% of the screen width and 50% of its height, for example 1152 x
        // 600 on a 1920 x 1200 screen.
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;

        // Apply the newly created layout parameters to the alert dialog window
        dialog.getWindow().setAttributes(layoutParams);
    }
    //endregion

    //region switch_torque_condition
    public void switch_torque_condition(View view) {
        final TextView txt_view = view.findViewById(R.id.tv_torque_condition);
        final String input = txt_view.getText().toString();

        // The input is read once before either branch runs, so only one of the two ifs can fire.
        // Text other than "+" or "+/-" is left as it is.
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
        final TextView txt_view = view.findViewById(R.id.tv_time_condition);
        // Any state other than "<" switches to "<", so the toggle also recovers from unexpected
        // values.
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
        final TextView txt_view = view.findViewById(R.id.tv_double_force_status);
        final TextView relative_view = WorkingCombinationFormView.findViewById(R.id.tv_double_force_stage);


        // Turning the multiplier off also clears the stage text, so no stage is shown while it is
        // off.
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
        final TextView txt_view = view.findViewById(R.id.tv_double_force_status);
        final TextView txt_stage_view = view.findViewById(R.id.tv_double_force_stage);
        // The stage cycles 1, 2, 3 and back to 1. It advances to stage n only when
        // subtraction_ratio n and torque_ratio n in double force row 1 are both nonzero. Going
        // from empty to 1 checks nothing. A non-numeric or null ratio makes parseDouble throw
        // here.
        if (DoubleForceStatus.equals("Off")) {
            txt_stage_view.setText("");
        }
        else
            {
            // The multiplier ratios always come from the row with id 1.
            dbDoubleForce = new DBDoubleForceHelper(this);
            final Cursor cursor = dbDoubleForce.getDataByID(1);
            cursor.moveToFirst();


            if (txt_stage_view.getText().toString().equals("")) {
                txt_stage_view.setText("1");
            }
            else {
                switch (txt_stage_view.getText().toString()) {
                    case "1":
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
                        // If stage 1's ratios are zero when wrapping from 3, the multiplier is
                        // switched off instead of staying on an unusable stage.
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
        final TextView txt_view = view.findViewById(R.id.tv_tool_type);
        // Tool type cycles Impact → Clutch → Static → Hydraulic → Impact. With the initial empty
        // value no case matches and the click does nothing.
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
        final TextView txt_view = view.findViewById(R.id.tv_correction_value_status);
        final TextView rltv_view = WorkingCombinationFormView.findViewById(R.id.tv_correction_value_group);

        // Turning correction off also clears the group text shown on the form.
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
        final TextView txt_view = view.findViewById(R.id.tv_correction_value_group);

        if (CorrectionValueStatus.equals("Off")) {
            txt_view.setText("");
        }
        else
        {
            // The group cycles 1 to 5 and back to 1. Text outside that range is left unchanged.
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
}
