/*
 * Runs a working combination, an ordered list of schedule rows that each hold one torque check of
 * a given category, and works through them one stage at a time while a USB serial dongle streams
 * sensor frames. onCreate syncs the schedule rows with their detail rows, opens the port, idles
 * the sensor and shows the current stage; ShowWorkpieceNumber or WorkingCombinationContinue then
 * leads to StartWorkingCombination, which sends the start frame. Reads arrive on the reader thread
 * and are passed to updateReceivedData on the UI thread, which tracks the peak reading and judges
 * it when the reading falls back to zero, saves a work record, advances detect_number and the
 * stage, and re-arms the sensor. Records whose upload_time is empty are posted as JSON to a
 * configured server, and each accepted reply marks its record uploaded. The limits, unit and
 * target TextViews live in fields that ShowDetection fills, so ShowDetection must run for the
 * current stage before its readings are judged.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.icu.text.DecimalFormat;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.HexDump;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationDetailHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationGroupHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationScheduleHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationWorkRecordHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.Models.SoundBeep;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Also the drawer's item listener. Leaving this screen through the drawer, the settings button or
 * a pause always finishes it, so every return goes through onCreate again.
 */
public class WorkingCombinationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The toggle links the action-bar home button to this drawer; onOptionsItemSelected hands menu
     * items to it first.
     */
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Root views of the custom action bar and of each inflated dialog. They are replaced each time
     * their dialog is built, and the dialog's click handlers look up children through these
     * fields, so they always see the newest dialog. NOKFormView is shared by the NOK and RNOK
     * dialogs, and OKFormView by the pass dialog and the stage tip.
     */
    View ActionbarView;
    View AlertFormView;
    View NOKFormView;
    View OKFormView;
    View WorkpieceNumberFormView;
    View WorkingCombinationFinishView;
    View WorkingCombinationContinueView;

    /**
     * Plays beeps by name. onCreate releases it and loads the sounds again, and onDestroy releases
     * it when it was created.
     */
    private SoundBeep soundBeep;

    private final String TAG = SensorPairingActivity.class.getSimpleName();
    /**
     * Static, so the open port belongs to the class rather than to one screen. onPause closes it
     * and sets it to null, and every frame sender returns early with a toast while it is null.
     */
    private static UsbSerialPort sPort = null;
    /**
     * The reader that feeds mListener; non-null only between startIoManager and stopIoManager, and
     * the dongle status dot follows that state.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * Runs the reader loop. Being single-threaded, a reader submitted after stopIoManager waits in
     * its queue until the stopped one returns, so two readers never run at once. onDestroy shuts
     * it down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Row id of the current stage's sensor in the sensor table, kept as text; start_work parses
     * it, so ShowDetection must have set it to a numeric id first.
     */
    String SensorSelect = "0";
    /**
     * Hex text buffered across reads, two characters per byte. updateReceivedData cuts one frame
     * out of it per call and leaves the rest for later reads.
     */
    private String ReceivedData = "";
    /**
     * True from the first non-zero torque reading until that measurement is judged; it decides
     * whether a zero reading ends a measurement or is ignored.
     */
    private Boolean StartInspection = false;
    /**
     * Set while a frame is handled. A read that arrives while it is set returns early and leaves
     * its frame in ReceivedData, where the next read finds it.
     */
    private Boolean Checking = false;
    /**
     * Sensor model name joined with its ability, and the sensor serial; both are written into
     * every work record of the stage.
     */
    private String Model = "";
    private String Serial = "";
    /**
     * Torque condition and percent precision of Static and Dynamic Torque stages; Torque Test and
     * Torque Angle use TorqueCondition and TorquePrecision instead.
     */
    private String Condition = "";
    private String Precision = "";
    private String UserID = "";

    /**
     * Ids copied into each record: the combination's group and the combination itself, both read
     * from the combination row in onCreate.
     */
    private String WorkingCombinationGroupID = "";
    private String WorkingCombinationID = "";
    /**
     * Id of the current schedule row, as text. It is "0" until onCreate picks the first row and ""
     * after StopWorkingCombination finds no rows; many methods pass it to Integer.parseInt and to
     * getDataByID.
     */
    private String WorkingCombinationScheduleID = "0";

    /**
     * Reference time for the 0.5 s grace period: a zero reading within 0.5 s of it does not end a
     * running measurement. Static Torque sets it only when a measurement starts, the other
     * categories at every non-zero reading.
     */
    private long InspectionStartTime = System.currentTimeMillis();
    private long InspectionEndTime = System.currentTimeMillis();

    /**
     * Double-force settings of the current stage. Status and segment come from the detail row, the
     * three ratio sets from row 1 of the double-force table; segment "1", "2" or "3" picks how
     * many sets are chained onto each reading.
     */
    private String DoubleForceStatus = "Off";
    private String DoubleForceSegment = "0";
    private String DoubleForceSubtractionRatio1 = "0";
    private String DoubleForceTorqueRatio1 = "0";
    private String DoubleForceEffectivenessRatio1 = "0";
    private String DoubleForceSubtractionRatio2 = "0";
    private String DoubleForceTorqueRatio2 = "0";
    private String DoubleForceEffectivenessRatio2 = "0";
    private String DoubleForceSubtractionRatio3 = "0";
    private String DoubleForceTorqueRatio3 = "0";
    private String DoubleForceEffectivenessRatio3 = "0";

    /**
     * Peak torque of the running measurement in the display unit, after any slope correction; it
     * is the value judged and shown, and is reset to 0 once a measurement is judged.
     */
    private double ActualTorque = 0;
    /**
     * Lower torque bound used for the beep levels: target minus precision percent for "+/-",
     * otherwise the target itself. ShowDetection sets it for Static Torque and Torque Angle.
     */
    private double TorqueLimit = 0;
    /**
     * The same peak as raw value divided by 100, before unit conversion and before the slope
     * correction, which is what the records store as actual torque.
     */
    private double DBActualTorque = 0;
    /**
     * Dynamic Torque detection type; it chooses which three bytes of a 0612 frame hold the torque.
     */
    private String Type = "";
    /**
     * Dynamic Torque timing: startTime is taken at the first non-zero reading and endTime at each
     * new peak, so their difference is the time to peak in milliseconds.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    /**
     * Dynamic Torque correction factor, read when correction is on. A later stage with correction
     * off does not clear it, and its text is still stored in that stage's records.
     */
    private Double Slope = 0.0;

    /**
     * Limits for Torque Test and Torque Angle. Torque precision is a percent of the target; angle
     * precision is in degrees added to or taken from the target angle.
     */
    private String TorqueCondition = "";
    private String TorquePrecision = "";
    private String AnglePrecision = "";
    private String AngleCondition = "";
    /**
     * Dynamic Torque time and pulse checks; "Off" disables each. TimePrecision is a minimum time
     * to peak in seconds and PulseNumberPrecision a minimum pulse count.
     */
    private String TimePrecision = "";
    private String TimeCondition = "";
    private String PulseNumberPrecision = "";
    private String PulseNumberCondition = "";

    /**
     * Targets of the current stage, in the display unit for torque and in degrees for the angle.
     */
    private double TargetTorque = 0;
    private double TargetAngle = 0;
    /**
     * Torque Test: the torque projected to TargetAngle, in the display unit rounded to two
     * decimals, which is the value judged against the torque limits.
     */
    private double AngleTorque = 0;
    /**
     * Torque Test: the angle at the latest let-go reading and the highest torque seen at let-go
     * readings.
     */
    private double AngleToLetGo = 0;
    private double TorqueToLetGo = 0;
    /**
     * Torque Angle: the peak angle in degrees, and the latest reading before it is compared with
     * the peak.
     */
    private double ActualAngle = 0;
    private double ActualAngleCheck = 0;
    /**
     * Subtracted from each Torque Angle reading; no shown code gives it a value other than 0.
     */
    private double ActualAngleFirst = 0;
    /**
     * Dynamic Torque time to peak in milliseconds, compared with TimePrecision after dividing by
     * 1000.
     */
    private double MaximumTorqueTime = 0;
    /**
     * Copied into every work record; WorkpieceNumber comes from GlobalVariable or the workpiece
     * number dialogs, WorkStation from the combination row.
     */
    private String WorkpieceNumber = "";
    private String WorkStation = "";

    /**
     * Header widgets shared by all stages: signal power, sensor model, workpiece number and the
     * dongle and sensor status dots.
     */
    TextView tv_power = null;
    TextView tv_SensorModel = null;
    TextView tv_workpiece_number = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;

    /**
     * Point at fields inside the current stage's panel. ShowDetection re-targets them, so each
     * stage writes its readings into its own panel.
     */
    TextView tv_actual_torque = null;
    TextView tv_actual_angle = null;
    TextView tv_pulse = null;

    /**
     * Dynamic Torque pulse time field, and the three Torque Test result fields.
     */
    TextView tv_pulse_number_time = null;
    TextView tv_angle_torque = null;
    TextView tv_angle_to_let_go = null;
    TextView tv_torque_to_let_go = null;

    /**
     * Dynamic Torque correction state and group; the group is stored in each record as group_no.
     */
    String CorrectionValueStatus = "Off";
    String CorrectionValuetGroup = "";
    /**
     * Torque Angle control mode. "Torque" enables torque beeps and the ± angle window; any other
     * value judges the angle by AngleCondition alone.
     */
    String ControlMode = "";
    /**
     * Category of the current schedule row. It chooses the panel in ShowDetection, the mode byte
     * in start_work, the branch that parses 0612 frames and the text of the stage tip.
     */
    String Category = "";
    /**
     * Display unit. Readings arrive as Nm and are converted into it, and records convert the
     * target back to Nm.
     */
    String Unit = "Nm";

    /**
     * True while a run is active. It blocks row selection and the workpiece dialog, and without it
     * 0612 frames only update the power display.
     */
    Boolean StartedWorkingCombination = false;
    /**
     * Set by the finish button of the end dialog so that dialog's timed recirculation is skipped.
     */
    Boolean WorkingCombinationFinished = false;
    /**
     * Set when a pass moved the run to another stage, so ok_action shows the stage tip after its
     * dialog closes.
     */
    Boolean ShowStageWindows = false;

    /**
     * Double-force and correction tables; each holds one settings row read with id 1.
     */
    private DBDoubleForceHelper dbDoubleForce;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;

    /**
     * Checks the login, builds the action bar and buttons, syncs the schedule rows with the detail
     * rows, opens the dongle, and then either shows the current stage or offers to continue a run
     * that has recorded passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object is the app's GlobalVariable, which holds the login, the selected
        // combination, the workpiece number and the barcode lock.
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

        // With no user logged in, MainActivity is started and this activity is finished.
        if(globalVariable.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_working_combination);

        mDrawerLayout = findViewById(R.id.drawer);
        // syncState after adding the listener makes the home button show the drawer icon in its
        // current open or closed state.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        // The custom common_actionbar view replaces the title, while the home-as-up button that
        // opens the drawer is kept.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        ActionbarView = getSupportActionBar().getCustomView();
        TextView actionbarTitle = ActionbarView.findViewById(R.id.action_bar_title);
        actionbarTitle.setText(getResources().getString(R.string.working_combination));
        // A long press goes to MenuActivity and a short press to WorkingCombinationMenuActivity.
        // Neither calls finish here, but leaving pauses this screen and onPause finishes it.
        ImageButton ib_home = ActionbarView.findViewById(R.id.ib_home);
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
                intent.setClass(getApplicationContext(), WorkingCombinationMenuActivity.class);
                startActivity(intent);
            }
        });

        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // WorkCombination must be a numeric row id. This row supplies the title, and the group id
        // and WorkStation stored with every record written here.
        Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
        // moveToFirst is needed before any column is read; the combination row must exist for the
        // reads below.
        cursor.moveToFirst();

        WorkingCombinationID = globalVariable.WorkCombination();
        WorkingCombinationGroupID = cursor.getString(cursor.getColumnIndex("group_id"));

        actionbarTitle.setText(getResources().getString(R.string.working_combination) + " - ["+cursor.getString(cursor.getColumnIndex("name")) + "]");
        WorkStation = cursor.getString(cursor.getColumnIndex("work_station"));

        UserID = globalVariable.User_ID();

        // Releasing before loading leaves a fresh set of sounds every time the screen is built.
        soundBeep = new SoundBeep();
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        dbServer = new DBServerHelper(this);
        Cursor serverCursor = dbServer.getDataByID(1);
        serverCursor.moveToFirst();

        // Shows the workpiece number kept in GlobalVariable from an earlier run; a null value
        // leaves the label's text as laid out.
        tv_workpiece_number = findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        {
            String str = globalVariable.WorkpieceNumber();
            WorkpieceNumber = str;
            if (str != null) {
                tv_workpiece_number.setText(WorkpieceNumber);
            }
        }

        iv_status_dongle = findViewById(R.id.iv_status_dongle);
        iv_status_tte = findViewById(R.id.iv_status_tte);
        iv_ico_tte = findViewById(R.id.iv_ico_tte);
        tv_power = findViewById(R.id.tv_power);
        // Both status dots start red and the power at 0 %. startIoManager turns the dongle dot
        // green and a 0612 frame the sensor dot.
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        // A stored stage of "0" means no run is in progress, so the workpiece number is asked for
        // and confirming it starts the run. Otherwise any schedule row with a non-zero
        // detect_number offers to continue; with all counts at zero a new number is asked for.
        Button btn_start_detection = findViewById(R.id.btn_start_detection);
        btn_start_detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                // Re-read on each click, since UpdateStage may have changed the stored stage since
                // onCreate.
                Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
                cursor.moveToFirst();

                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + Integer.parseInt(globalVariable.WorkCombination()));

                if(cursor.getString(cursor.getColumnIndex("stage")).equals("0")){
                    ShowWorkpieceNumber();
                }else{
                    Boolean Continue = false;

                    cursor2.moveToFirst();
                    while (!cursor2.isAfterLast()) {
                        if(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("detect_number"))) != 0){
                            Continue = true;
                        }
                        cursor2.moveToNext();
                    }
                    if(Continue){
                        WorkingCombinationContinue();
                    }else{
                        ShowWorkpieceNumber();
                    }
                }
            }
        });

        // StopWorkingCombination returns to the first stage and clears the active flag; the counts
        // in the table and the stored stage are left as they are.
        Button btn_stop_detection = findViewById(R.id.btn_stop_detection);
        btn_stop_detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StopWorkingCombination();
            }
        });

        // Users whose permission is "[D]" get no reaction; others go to the settings screen, and
        // this screen closes.
        Button btn_setting = findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

                if(!globalVariable.UserPermission().equals("[D]")){
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), WorkingCombinationSettingActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Every stage panel starts hidden; ShowDetection then shows the one for the current stage.
        goneAll();

        // Double-force markers stay hidden until a stage with double force on is shown.
        ImageView iv_double_force = findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + Integer.parseInt(globalVariable.WorkCombination()));

        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor cursor3 = dbWorkingCombinationDetail.getDataBySQL("wc_id=" + Integer.parseInt(globalVariable.WorkCombination()));

        // With no detail rows, any schedule rows left for this combination are deleted so no stage
        // refers to a removed detail.
        if (cursor3.getCount() == 0) {
            dbWorkingCombinationSchedule.deleteByField("wc_id", globalVariable.WorkCombination());
        } else {
            // With no schedule rows yet, one is created per detail row in cursor order, carrying
            // the detail id, its category, its required number and "0" as the last value.
            if (cursor2.getCount() == 0) {
                cursor3.moveToFirst();
                while (!cursor3.isAfterLast()) {
                    dbWorkingCombinationSchedule.insert(
                            WorkingCombinationID,
                            cursor3.getString(cursor3.getColumnIndex("id")),
                            cursor3.getString(cursor3.getColumnIndex("category")),
                            cursor3.getString(cursor3.getColumnIndex("number")),
                            "0"
                    );
                    cursor3.moveToNext();
                }
            } else {
                // Existing rows keep their counts but take the current required number from their
                // detail row, so a change to a detail's number applies the next time the screen
                // opens. Each row's wcd_id must still name an existing detail row.
                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()) {
                    Cursor cursor4 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("wcd_id"))));
                    cursor4.moveToFirst();
                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("id"))), "number", cursor4.getString(cursor4.getColumnIndex("number")));
                    cursor2.moveToNext();
                }
            }
        }

        // Queried again so rows inserted above are seen; the first row in query order becomes the
        // current stage.
        cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + Integer.parseInt(globalVariable.WorkCombination()));
        if (cursor2.getCount() != 0) {
            cursor2.moveToFirst();
            WorkingCombinationScheduleID = cursor2.getString(cursor2.getColumnIndex("id"));
        }
        tv_SensorModel = findViewById(R.id.tv_SensorModel);
        tv_workpiece_number = findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);

        // Opens the port and sends the stop frame so the sensor stays idle until a run starts. The
        // reader itself starts in onResume, which follows onCreate.
        connect_dongle();
        stop_work();

        // Same decision as the start button, except that with no run to resume the current stage
        // is only shown and no number is asked for.
        if(cursor.getString(cursor.getColumnIndex("stage")).equals("0")){
            ShowWorkingCombination();
            ShowDetection();
            ShowView();
        }else{
            Boolean Continue = false;

            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                if(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("detect_number"))) != 0){
                    Continue = true;
                }
                cursor2.moveToNext();
            }
            if(Continue){
                WorkingCombinationContinue();
            }else{
                ShowWorkingCombination();
                ShowDetection();
                ShowView();
            }
        }
        // Uploads any records still pending from earlier runs.
        SendJsonToServer();
    }

    /**
     * Rebuilds the stage table from the schedule rows: a running number, the category label and
     * detect_number/number, with the current row highlighted. Cells of the other rows select their
     * row when tapped, which is refused while a run is active. Any exception ends the build and is
     * only logged, so the rows added so far stay shown.
     */
    public void ShowWorkingCombination() {
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        TextView tv_temp;
        TableRow temp_row;
        TableLayout temp_TableLayout = (TableLayout) findViewById(R.id.list);

        // removeAllViews makes each call a full rebuild, so it can be called after every change to
        // counts or stage.
        temp_TableLayout.removeAllViews();
        temp_TableLayout.setStretchAllColumns(true);

        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        TableRow.LayoutParams tv_param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        TableRow.LayoutParams tv_param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        // Weights 1, 2 and 1 over a row weight sum of 4 give the category column half the width.
        TableRow.LayoutParams tv_param3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        TableRow.LayoutParams tv_temp_param4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 2.0f);

        tableRowParams.setMargins(2, 2, 2, 2);
        tv_param1.setMargins(1, 1, 1, 1);
        tv_param2.setMargins(0, 2, 2, 0);
        tv_param3.setMargins(0, 2, 0, 0);
        tv_temp_param4.setMargins(0, 2, 2, 0);

        try {
            String CategoryStr = "";

            // This query's row order is also the stage order: the code that advances a finished
            // stage walks the same "wc_id =" query to find the next row.
            Cursor cursor = dbWorkingCombinationSchedule.getDataBySQL("wc_id="+WorkingCombinationID);
            cursor.moveToFirst();
            Integer i = 1;
            while (!cursor.isAfterLast()) {
                temp_row = new TableRow(getApplicationContext());

                temp_row.setWeightSum(4);
                temp_row.setLayoutParams(tableRowParams);

                // Final so the click handlers below can capture this row's id.
                final String ID = cursor.getString(cursor.getColumnIndex("id"));

                tv_temp = new TextView(getApplicationContext());
                // Each cell id is the row id plus an offset per column: 20 for the number, 30 for
                // the category and 40 for the count.
                tv_temp.setId(Integer.parseInt(ID)+20);
                tv_temp.setText(Integer.toString(i));
                tv_temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                // Both sides are parsed, so a current id written with other formatting still
                // matches its row.
                if(Integer.parseInt(ID) == Integer.parseInt(WorkingCombinationScheduleID)){
                    tv_temp.setBackgroundColor(getColor(R.color.colorBackground3));
                }else{
                    tv_temp.setBackgroundResource(R.color.colorBackground);
                }

                tv_temp.setGravity(Gravity.CENTER);
                tv_temp.setPadding(10, 10, 10, 10);
                tv_temp.setLayoutParams(tv_param2);
                // Only rows other than the current one get a handler, and it returns at once
                // during a run, so the stage can change only between runs. A tap makes the row
                // current and redraws the table, the panel and the views.
                if( Integer.parseInt(ID) != Integer.parseInt(WorkingCombinationScheduleID) ) {
                    tv_temp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StartedWorkingCombination) {
                                return;
                            }
                            WorkingCombinationScheduleID = ID;
                            ShowWorkingCombination();
                            ShowDetection();
                            ShowView();
                        }
                    });
                }

                CategoryStr = "";
                // Stored categories are matched as fixed English keys and shown through localized
                // strings; an unknown key leaves the cell empty.
                switch (cursor.getString(cursor.getColumnIndex("category"))) {
                    case "Static Torque": {
                        CategoryStr = getResources().getString(R.string.static_torque);
                        break;
                    }
                    case "Dynamic Torque": {
                        CategoryStr = getResources().getString(R.string.dynamic_torque);
                        break;
                    }
                    case "Torque Test": {
                        CategoryStr = getResources().getString(R.string.torque_test);
                        break;
                    }
                    case "Torque Angle": {
                        CategoryStr = getResources().getString(R.string.torque_angle);
                        break;
                    }
                    case "Clamping force": {
                        CategoryStr = getResources().getString(R.string.clamping_force);
                        break;
                    }
                }

                TextView tv_temp2 = new TextView(getApplicationContext());
                tv_temp2.setId(Integer.parseInt(ID)+30);
                tv_temp2.setText(CategoryStr);
                tv_temp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                if(Integer.parseInt(ID) == Integer.parseInt(WorkingCombinationScheduleID)){
                    tv_temp2.setBackgroundColor(getColor(R.color.colorBackground3));
                }else{
                    tv_temp2.setBackgroundResource(R.color.colorBackground);
                }

                tv_temp2.setGravity(Gravity.CENTER);
                tv_temp2.setPadding(10, 10, 10, 10);
                tv_temp2.setLayoutParams(tv_temp_param4);
                if( Integer.parseInt(ID) != Integer.parseInt(WorkingCombinationScheduleID) ) {
                    tv_temp2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StartedWorkingCombination) {
                                return;
                            }
                            WorkingCombinationScheduleID = ID;
                            ShowWorkingCombination();
                            ShowDetection();
                            ShowView();
                        }
                    });
                }

                TextView tv_temp3 = new TextView(getApplicationContext());
                tv_temp3.setId(Integer.parseInt(ID)+40);
                // Progress as passes done over passes required, e.g. 2/5.
                tv_temp3.setText(cursor.getString(cursor.getColumnIndex("detect_number")) + "/" + cursor.getString(cursor.getColumnIndex("number")));
                tv_temp3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                if(Integer.parseInt(ID) == Integer.parseInt(WorkingCombinationScheduleID)){
                    tv_temp3.setBackgroundColor(getColor(R.color.colorBackground3));
                }else{
                    tv_temp3.setBackgroundResource(R.color.colorBackground);
                }

                tv_temp3.setGravity(Gravity.CENTER);
                tv_temp3.setPadding(10, 10, 10, 10);
                tv_temp3.setLayoutParams(tv_param3);
                if( Integer.parseInt(ID) != Integer.parseInt(WorkingCombinationScheduleID) ) {
                    tv_temp3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StartedWorkingCombination) {
                                return;
                            }
                            WorkingCombinationScheduleID = ID;
                            ShowWorkingCombination();
                            ShowDetection();
                            ShowView();
                        }
                    });
                }

                temp_row.addView(tv_temp);
                temp_row.addView(tv_temp2);
                temp_row.addView(tv_temp3);
                temp_TableLayout.addView(temp_row);
                cursor.moveToNext();
                i += 1;
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }

    /**
     * Loads the current schedule row and its detail, sensor and model rows, shows the matching
     * panel and fills the fields the frame handler reads: limits, unit, sensor, double-force and
     * correction settings, and the TextViews it writes into. With no such schedule row every panel
     * stays hidden. "Clamping force" has no case here, so no panel is shown and the stage fields
     * keep their previous values.
     */
    public void ShowDetection() {
        goneAll();

        View setting_view = (View) findViewById(R.id.view_setting);
        setting_view.setVisibility(View.GONE);

        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        dbSensor = new DBSensorHelper(getApplicationContext());
        dbModel = new DBModelHelper(getApplicationContext());

        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            Category = cursor.getString(cursor.getColumnIndex("category"));

            ImageView iv_double_force = findViewById(R.id.iv_double_force);
            TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);
            iv_double_force.setVisibility(View.INVISIBLE);
            tv_double_force_segment.setVisibility(View.INVISIBLE);

            // Row 1 of the double-force table holds the three ratio sets used by every
            // double-force stage.
            dbDoubleForce = new DBDoubleForceHelper(this);
            Cursor doubleForceCursor = dbDoubleForce.getDataByID(1);
            doubleForceCursor.moveToFirst();

            // Each case reads its detail row through the schedule row's wcd_id, so a detail row
            // must exist for every schedule row.
            switch (Category) {
                case "Static Torque": {
                    View torque_view = (View) findViewById(R.id.view_static_torque);
                    torque_view.setVisibility(View.VISIBLE);
                    Cursor cursor2 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("wcd_id"))));
                    cursor2.moveToFirst();

                    TextView tv_static_torque_target_torque = torque_view.findViewById(R.id.tv_static_torque_target_torque);
                    TextView tv_static_torque_unit = torque_view.findViewById(R.id.tv_static_torque_unit);
                    TextView tv_static_torque_torque_condition = torque_view.findViewById(R.id.tv_static_torque_torque_condition);
                    TextView tv_static_torque_torque_precision = torque_view.findViewById(R.id.tv_static_torque_torque_precision);
                    TextView tv_static_torque_actual_torque = torque_view.findViewById(R.id.tv_static_torque_actual_torque);

                    // The detail row's sensor id leads to the sensor row, whose model id leads to
                    // the model name; the label shows name-ability.
                    Cursor cursor3 = dbSensor.getDataByID(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("sensor"))));
                    cursor3.moveToFirst();

                    Cursor cursor4 = dbModel.getDataBySQL("model_id=" + cursor3.getString(cursor3.getColumnIndex("model")));
                    cursor4.moveToFirst();

                    tv_SensorModel.setText(cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability")));
                    Model = cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability"));
                    Serial = cursor3.getString(cursor3.getColumnIndex("serial"));

                    tv_static_torque_target_torque.setText(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    tv_static_torque_unit.setText(cursor2.getString(cursor2.getColumnIndex("unit")));
                    tv_static_torque_torque_condition.setText(cursor2.getString(cursor2.getColumnIndex("torque_condition")));
                    tv_static_torque_torque_precision.setText(cursor2.getString(cursor2.getColumnIndex("torque_precision")));

                    // Any value other than "Off" turns double force on and shows its segment next
                    // to the icon.
                    if (cursor2.getString(cursor2.getColumnIndex("double_force_status")).equals("Off")) {
                        DoubleForceStatus = "Off";
                    } else {
                        iv_double_force.setVisibility(View.VISIBLE);
                        tv_double_force_segment.setVisibility(View.VISIBLE);
                        DoubleForceSegment = cursor2.getString(cursor2.getColumnIndex("double_force_stage"));
                        tv_double_force_segment.setText(DoubleForceSegment);

                        DoubleForceStatus = "On";
                        DoubleForceSubtractionRatio1 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("subtraction_ratio1"));
                        DoubleForceTorqueRatio1 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("torque_ratio1"));
                        DoubleForceEffectivenessRatio1 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("effectiveness_ratio1"));
                        DoubleForceSubtractionRatio2 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("subtraction_ratio2"));
                        DoubleForceTorqueRatio2 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("torque_ratio2"));
                        DoubleForceEffectivenessRatio2 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("effectiveness_ratio2"));
                        DoubleForceSubtractionRatio3 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("subtraction_ratio3"));
                        DoubleForceTorqueRatio3 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("torque_ratio3"));
                        DoubleForceEffectivenessRatio3 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("effectiveness_ratio3"));
                    }

                    // Unit is taken from the label just filled, which holds the detail row's unit.
                    Unit = tv_static_torque_unit.getText().toString();
                    SensorSelect = cursor2.getString(cursor2.getColumnIndex("sensor"));

                    // Readings of this stage are written into this panel from now on.
                    tv_actual_torque = tv_static_torque_actual_torque;
                    TargetTorque = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    Condition = cursor2.getString(cursor2.getColumnIndex("torque_condition"));
                    Precision = cursor2.getString(cursor2.getColumnIndex("torque_precision"));
                    // Target 20 with "+/-" and precision 5 gives 20 − 0.05 × 20 = 19; any other
                    // condition leaves 20.
                    if(Condition.equals("+/-")){
                        TorqueLimit = TargetTorque - (Double.parseDouble(Precision)/100) * TargetTorque;
                    }else{
                        TorqueLimit = TargetTorque;
                    }

                    break;
                }

                case "Dynamic Torque": {
                    View dynamic_torque_view = (View) findViewById(R.id.view_dynamic_torque);
                    dynamic_torque_view.setVisibility(View.VISIBLE);
                    Cursor cursor2 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("wcd_id"))));
                    cursor2.moveToFirst();

                    TextView tv_dynamic_torque_target_torque = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_target_torque);
                    TextView tv_dynamic_torque_unit = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_unit);
                    TextView tv_dynamic_torque_torque_condition = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_torque_condition);
                    TextView tv_dynamic_torque_torque_precision = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_torque_precision);
                    TextView tv_dynamic_torque_detection_types = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_detection_types);
                    TextView tv_dynamic_torque_correction_value_status = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_correction_value_status);
                    TextView tv_dynamic_torque_correction_value_group = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_correction_value_group);
                    TextView tv_dynamic_torque_actual_torque = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_actual_torque);
                    TextView tv_dynamic_torque_pulse_number = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_pulse_number);
                    TextView tv_dynamic_torque_pulse_number_time = dynamic_torque_view.findViewById(R.id.tv_dynamic_torque_pulse_number_time);

                    Cursor cursor3 = dbSensor.getDataByID(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("sensor"))));
                    cursor3.moveToFirst();

                    Cursor cursor4 = dbModel.getDataBySQL("model_id=" + cursor3.getString(cursor3.getColumnIndex("model")));
                    cursor4.moveToFirst();

                    tv_SensorModel.setText(cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability")));
                    Model = cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability"));
                    Serial = cursor3.getString(cursor3.getColumnIndex("serial"));

                    tv_dynamic_torque_target_torque.setText(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    tv_dynamic_torque_unit.setText(cursor2.getString(cursor2.getColumnIndex("unit")));
                    tv_dynamic_torque_torque_condition.setText(cursor2.getString(cursor2.getColumnIndex("torque_condition")));
                    tv_dynamic_torque_torque_precision.setText(cursor2.getString(cursor2.getColumnIndex("torque_precision")));

                    // "Hydraulic" is shown with the oil pulse string; an unknown type leaves the
                    // label as it was.
                    switch (cursor2.getString(cursor2.getColumnIndex("type"))) {
                        case "Impact": {
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.impact));
                            break;
                        }
                        case "Hydraulic": {
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.oil_pulse));
                            break;
                        }
                        case "Clutch": {
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.clutch));
                            break;
                        }
                        case "Static": {
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.static_mode));
                            break;
                        }
                    }

                    Type = cursor2.getString(cursor2.getColumnIndex("type"));

                    // The group is cleared first so a stage with correction off records no group.
                    CorrectionValuetGroup = "";
                    if (cursor2.getString(cursor2.getColumnIndex("correction_value_status")).equals("Off")) {
                        tv_dynamic_torque_correction_value_status.setText(getResources().getString(R.string.off));
                        CorrectionValueStatus = "Off";
                    } else {
                        tv_dynamic_torque_correction_value_status.setText(getResources().getString(R.string.on));
                        CorrectionValueStatus = "On";

                        CorrectionValuetGroup = cursor2.getString(cursor2.getColumnIndex("correction_value_group"));
                        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
                        Cursor cursor5 = dbDynamicTorqueCorrection.getDataByID(1);
                        cursor5.moveToFirst();
                        // The slope column is named "slope" followed by the group, so group "2"
                        // reads column slope2 of row 1.
                        Slope = Double.parseDouble(cursor5.getString(cursor5.getColumnIndex("slope" + CorrectionValuetGroup)));
                    }

                    tv_dynamic_torque_correction_value_group.setText(cursor2.getString(cursor2.getColumnIndex("correction_value_group")));

                    Unit = tv_dynamic_torque_unit.getText().toString();
                    SensorSelect = cursor2.getString(cursor2.getColumnIndex("sensor"));

                    tv_actual_torque = tv_dynamic_torque_actual_torque;
                    tv_pulse = tv_dynamic_torque_pulse_number;
                    tv_pulse_number_time = tv_dynamic_torque_pulse_number_time;

                    TargetTorque = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    Condition = cursor2.getString(cursor2.getColumnIndex("torque_condition"));
                    Precision = cursor2.getString(cursor2.getColumnIndex("torque_precision"));

                    TimeCondition = cursor2.getString(cursor2.getColumnIndex("time_condition"));
                    TimePrecision = cursor2.getString(cursor2.getColumnIndex("time_precision"));
                    PulseNumberCondition =  cursor2.getString(cursor2.getColumnIndex("pulse_number_condition"));
                    PulseNumberPrecision =  cursor2.getString(cursor2.getColumnIndex("pulse_number_precision"));

                    // Until the first reading replaces it, the time field shows the required pulse
                    // precision.
                    tv_pulse_number_time.setText(PulseNumberPrecision);

                    break;
                }

                // Torque Test shows the let-go values and the projected torque; it sets no
                // TorqueLimit, since its readings give no torque-level beeps.
                case "Torque Test": {
                    View torque_test_view = (View) findViewById(R.id.view_torque_test);
                    torque_test_view.setVisibility(View.VISIBLE);
                    Cursor cursor2 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("wcd_id"))));
                    cursor2.moveToFirst();

                    TextView tv_torque_test_target_torque = torque_test_view.findViewById(R.id.tv_torque_test_target_torque);
                    TextView tv_torque_test_target_angle = torque_test_view.findViewById(R.id.tv_torque_test_target_angle);
                    TextView tv_torque_test_unit = torque_test_view.findViewById(R.id.tv_torque_test_unit);
                    TextView tv_torque_test_torque_condition = torque_test_view.findViewById(R.id.tv_torque_test_torque_condition);
                    TextView tv_torque_test_torque_precision = torque_test_view.findViewById(R.id.tv_torque_test_torque_precision);
                    TextView tv_torque_test_angle_torque = torque_test_view.findViewById(R.id.tv_torque_test_angle_torque);
                    TextView tv_torque_test_angle_to_let_go = torque_test_view.findViewById(R.id.tv_torque_test_angle_to_let_go);
                    TextView tv_torque_test_torque_to_let_go = torque_test_view.findViewById(R.id.tv_torque_test_torque_to_let_go);

                    Cursor cursor3 = dbSensor.getDataByID(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("sensor"))));
                    cursor3.moveToFirst();

                    Cursor cursor4 = dbModel.getDataBySQL("model_id=" + cursor3.getString(cursor3.getColumnIndex("model")));
                    cursor4.moveToFirst();

                    tv_SensorModel.setText(cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability")));
                    Model = cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability"));
                    Serial = cursor3.getString(cursor3.getColumnIndex("serial"));

                    tv_torque_test_target_torque.setText(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    tv_torque_test_target_angle.setText(cursor2.getString(cursor2.getColumnIndex("target_angle")));
                    tv_torque_test_unit.setText(cursor2.getString(cursor2.getColumnIndex("unit")));
                    tv_torque_test_torque_condition.setText(cursor2.getString(cursor2.getColumnIndex("torque_condition")));
                    tv_torque_test_torque_precision.setText(cursor2.getString(cursor2.getColumnIndex("torque_precision")));

                    Unit = tv_torque_test_unit.getText().toString();
                    SensorSelect = cursor2.getString(cursor2.getColumnIndex("sensor"));

                    tv_angle_torque = tv_torque_test_angle_torque;
                    tv_angle_to_let_go = tv_torque_test_angle_to_let_go;
                    tv_torque_to_let_go = tv_torque_test_torque_to_let_go;

                    // These targets feed the projection in the frame handler and the limits it
                    // judges against.
                    TargetTorque = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    TargetAngle = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("target_angle")));
                    TorqueCondition = cursor2.getString(cursor2.getColumnIndex("torque_condition"));
                    TorquePrecision = cursor2.getString(cursor2.getColumnIndex("torque_precision"));

                    break;
                }

                case "Torque Angle": {
                    View torque_angle_view = (View) findViewById(R.id.view_torque_angle);
                    torque_angle_view.setVisibility(View.VISIBLE);
                    Cursor cursor2 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("wcd_id"))));
                    cursor2.moveToFirst();

                    TextView tv_torque_angle_target_torque = torque_angle_view.findViewById(R.id.tv_torque_angle_target_torque);
                    TextView tv_torque_angle_target_angle = torque_angle_view.findViewById(R.id.tv_torque_angle_target_angle);
                    TextView tv_torque_angle_unit = torque_angle_view.findViewById(R.id.tv_torque_angle_unit);
                    TextView tv_torque_angle_torque_condition = torque_angle_view.findViewById(R.id.tv_torque_angle_torque_condition);
                    TextView tv_torque_angle_torque_precision = torque_angle_view.findViewById(R.id.tv_torque_angle_torque_precision);
                    TextView tv_torque_angle_angle_condition = torque_angle_view.findViewById(R.id.tv_torque_angle_angle_condition);
                    TextView tv_torque_angle_angle_precision = torque_angle_view.findViewById(R.id.tv_torque_angle_angle_precision);
                    TextView tv_torque_angle_angle_precision_unit = torque_angle_view.findViewById(R.id.tv_torque_angle_angle_precision_unit);
                    TextView tv_torque_angle_control_mode = torque_angle_view.findViewById(R.id.tv_torque_angle_control_mode);
                    TextView tv_torque_angle_actual_torque = torque_angle_view.findViewById(R.id.tv_torque_angle_actual_torque);
                    TextView tv_torque_angle_actual_angle = torque_angle_view.findViewById(R.id.tv_torque_angle_actual_angle);

                    Cursor cursor3 = dbSensor.getDataByID(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("sensor"))));
                    cursor3.moveToFirst();

                    Cursor cursor4 = dbModel.getDataBySQL("model_id=" + cursor3.getString(cursor3.getColumnIndex("model")));
                    cursor4.moveToFirst();

                    tv_SensorModel.setText(cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability")));
                    Model = cursor4.getString(cursor4.getColumnIndex("name")) + "-" + cursor3.getString(cursor3.getColumnIndex("ability"));
                    Serial = cursor3.getString(cursor3.getColumnIndex("serial"));

                    tv_torque_angle_target_torque.setText(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    tv_torque_angle_target_angle.setText(cursor2.getString(cursor2.getColumnIndex("target_angle")));
                    tv_torque_angle_unit.setText(cursor2.getString(cursor2.getColumnIndex("unit")));
                    tv_torque_angle_torque_condition.setText(cursor2.getString(cursor2.getColumnIndex("torque_condition")));
                    tv_torque_angle_torque_precision.setText(cursor2.getString(cursor2.getColumnIndex("torque_precision")));
                    tv_torque_angle_angle_condition.setText(cursor2.getString(cursor2.getColumnIndex("angle_condition")));
                    tv_torque_angle_angle_precision.setText(cursor2.getString(cursor2.getColumnIndex("angle_precision")));

                    // Same double-force handling as Static Torque; here the subtraction ratios
                    // also divide the angle.
                    if (cursor2.getString(cursor2.getColumnIndex("double_force_status")).equals("Off")) {
                        DoubleForceStatus = "Off";
                    } else {
                        iv_double_force.setVisibility(View.VISIBLE);
                        tv_double_force_segment.setVisibility(View.VISIBLE);
                        DoubleForceSegment = cursor2.getString(cursor2.getColumnIndex("double_force_stage"));
                        tv_double_force_segment.setText(DoubleForceSegment);

                        DoubleForceStatus = "On";
                        DoubleForceSubtractionRatio1 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("subtraction_ratio1"));
                        DoubleForceTorqueRatio1 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("torque_ratio1"));
                        DoubleForceEffectivenessRatio1 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("effectiveness_ratio1"));
                        DoubleForceSubtractionRatio2 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("subtraction_ratio2"));
                        DoubleForceTorqueRatio2 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("torque_ratio2"));
                        DoubleForceEffectivenessRatio2 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("effectiveness_ratio2"));
                        DoubleForceSubtractionRatio3 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("subtraction_ratio3"));
                        DoubleForceTorqueRatio3 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("torque_ratio3"));
                        DoubleForceEffectivenessRatio3 = doubleForceCursor.getString(doubleForceCursor.getColumnIndex("effectiveness_ratio3"));
                    }

                    Unit = tv_torque_angle_unit.getText().toString();
                    ControlMode = cursor2.getString(cursor2.getColumnIndex("control_mode"));
                    SensorSelect = cursor2.getString(cursor2.getColumnIndex("sensor"));

                    // In torque mode the angle labels are overwritten with "+/-", "1" and a degree
                    // sign, and in angle mode with ">" and no precision; judging still uses
                    // AngleCondition and AnglePrecision from the detail row.
                    if (ControlMode.equals("Torque")) {
                        tv_torque_angle_control_mode.setText(getResources().getString(R.string.torque));
                        tv_torque_angle_angle_condition.setText("+/-");
                        tv_torque_angle_angle_precision.setText("1");
                        tv_torque_angle_angle_precision_unit.setText("\u00b0");
                    } else {
                        tv_torque_angle_control_mode.setText(getResources().getString(R.string.angle));
                        tv_torque_angle_angle_condition.setText(">");
                        tv_torque_angle_angle_precision.setText("");
                        tv_torque_angle_angle_precision_unit.setText("");
                    }

                    tv_actual_torque = tv_torque_angle_actual_torque;
                    tv_actual_angle = tv_torque_angle_actual_angle;

                    TargetTorque = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("target_torque")));
                    TargetAngle = Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("target_angle")));

                    TorqueCondition = cursor2.getString(cursor2.getColumnIndex("torque_condition"));
                    TorquePrecision = cursor2.getString(cursor2.getColumnIndex("torque_precision"));
                    AngleCondition = cursor2.getString(cursor2.getColumnIndex("angle_condition"));
                    AnglePrecision = cursor2.getString(cursor2.getColumnIndex("angle_precision"));
                    // Same lower bound as for Static Torque, used here for the beep levels in
                    // torque control mode.
                    if(TorqueCondition.equals("+/-")){
                        TorqueLimit = TargetTorque - (Double.parseDouble(TorquePrecision)/100) * TargetTorque;
                    }else{
                        TorqueLimit = TargetTorque;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Hides the four stage panels, the button row and the settings view; ShowView and
     * ShowDetection show the right ones again.
     */
    public void goneAll() {
        View static_torque_view = (View) findViewById(R.id.view_static_torque);
        View dynamic_torque_view = (View) findViewById(R.id.view_dynamic_torque);
        View torque_test_view = (View) findViewById(R.id.view_torque_test);
        View torque_angle_view = (View) findViewById(R.id.view_torque_angle);

        LinearLayout ll_button = (LinearLayout) findViewById(R.id.ll_button);
        View setting_view = (View) findViewById(R.id.view_setting);

        static_torque_view.setVisibility(View.GONE);
        dynamic_torque_view.setVisibility(View.GONE);
        torque_test_view.setVisibility(View.GONE);
        torque_angle_view.setVisibility(View.GONE);

        ll_button.setVisibility(View.GONE);
        setting_view.setVisibility(View.GONE);
    }

    /**
     * A current schedule row shows the work area and the buttons. Without one the work area is
     * hidden and the settings view shown instead.
     */
    public void ShowView() {
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));

        if (cursor.getCount() != 0) {
            LinearLayout work_view = (LinearLayout) findViewById(R.id.work);
            work_view.setVisibility(View.VISIBLE);

            LinearLayout ll_button = (LinearLayout) findViewById(R.id.ll_button);
            ll_button.setVisibility(View.VISIBLE);
        } else {

            LinearLayout work_view = (LinearLayout) findViewById(R.id.work);
            work_view.setVisibility(View.GONE);
            View setting_view = (View) findViewById(R.id.view_setting);
            setting_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the first port of the first USB serial driver at 115200 baud, 8 data bits, 1 stop bit,
     * no parity, and sends a frame with the four code bytes of identity row 1. With no driver, or
     * when openDevice returns null, it only shows a toast and leaves sPort as it was.
     */
    private void connect_dongle() {
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }

        UsbSerialDriver driver = availableDrivers.get(0);
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }

        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor cursor = dbIdentity.getDataByID(1);
        cursor.moveToFirst();

        // A port still open here (the dongle icon reconnects) is closed, its reader stopped
        // first, before a new one replaces it.
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
        }
        sPort = driver.getPorts().get(0);

        try {
            sPort.open(connection);
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            // Each code column must hold one byte as two hex digits, since the codes are both sent
            // as text and summed as hex numbers.
            String Code = cursor.getString(cursor.getColumnIndex("code1")) + cursor.getString(cursor.getColumnIndex("code2")) + cursor.getString(cursor.getColumnIndex("code3")) + cursor.getString(cursor.getColumnIndex("code4"));

            String[] CodeArray = new String[4];
            CodeArray[0] = cursor.getString(cursor.getColumnIndex("code1"));
            CodeArray[1] = cursor.getString(cursor.getColumnIndex("code2"));
            CodeArray[2] = cursor.getString(cursor.getColumnIndex("code3"));
            CodeArray[3] = cursor.getString(cursor.getColumnIndex("code4"));

            // Frames are a command byte, a byte equal to the payload length, the payload, FF minus
            // the command byte, and the low byte of the sum of all earlier bytes. Here FF − 07 =
            // F8.
            String CheckSum = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) - Long.parseLong("07", 16)), 16)).toUpperCase();
            // The sum runs over 07, 04, the four codes and F8, all read as hex.
            String SumStr = PublicFunction.hexFormat(Long.toString((Long.parseLong("07", 16) + Long.parseLong("04", 16) +
                    Long.parseLong(CodeArray[0], 16) + Long.parseLong(CodeArray[1], 16) +
                    Long.parseLong(CodeArray[2], 16) + Long.parseLong(CodeArray[3], 16) + Long.parseLong(CheckSum, 16)), 16).toUpperCase());
            // Keeps the low byte only: a sum of 2F3 keeps F3.
            SumStr = SumStr.substring(SumStr.length() - 2);
            SumStr = PublicFunction.hexFormat(SumStr);

            // Written with a 1000 ms timeout; the same frame text goes to the log table so sent
            // frames can be traced.
            sPort.write(HexDump.hexStringToByteArray("07" + "04" + Code + CheckSum + SumStr), 1000);
            dbLogs = new DBLogsHelper(this);
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String time = sdf.format(new java.util.Date(System.currentTimeMillis()));
            dbLogs.insert(time, "S_DONGLE:" + "07" + "04" + Code + CheckSum + SumStr);
        } catch (IOException e) {
            connection.close();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the start frame for the current stage's sensor: the sensor serial as four bytes, its
     * channel byte and a mode byte chosen by Category. Needs an open port and SensorSelect from
     * ShowDetection.
     */
    private void start_work() {

        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        dbSensor = new DBSensorHelper(getApplicationContext());
        Cursor cursor2 = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        cursor2.moveToFirst();

        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor cursor3 = dbIdentity.getDataByID(1);
        cursor3.moveToFirst();

        try {
            // The decimal serial is turned into hex digits, e.g. 4660 becomes 1234; the substrings
            // below read four bytes from its first eight digits, so hexFormat8 must yield eight.
            String TTEAddress = (Integer.toString(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("serial"))), 16).toUpperCase());
            TTEAddress = PublicFunction.hexFormat8(TTEAddress);

            // Channel is stored in decimal and sent as one hex byte, e.g. 12 becomes 0C.
            String channel = Integer.toString(Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("channel"))), 16);
            channel = PublicFunction.hexFormat(channel).toUpperCase();

            // FF − 04 = FB.
            String CheckSum = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) - Long.parseLong("04", 16)), 16)).toUpperCase();

            String mode = "";
            // Mode bytes per category: 01 Static Torque, 02 Dynamic Torque, 03 Torque Angle, 04
            // Clamping force, 05 Torque Test.
            switch (Category) {
                case "Static Torque": {
                    mode = "01";
                    break;
                }
                case "Dynamic Torque": {
                    mode = "02";
                    break;
                }
                case "Torque Test": {
                    mode = "05";
                    break;
                }
                case "Torque Angle": {
                    mode = "03";
                    break;
                }
                case "Clamping force": {
                    mode = "04";
                    break;
                }
            }

            // Sum of 04, 06, the four address bytes, the channel, the mode and FB; its last two
            // hex digits become the trailing byte.
            String SumStr = PublicFunction.hexFormat(Long.toString(Long.parseLong("04", 16) + Long.parseLong("06", 16) + Long.parseLong(TTEAddress.substring(0, 2), 16) +
                    Long.parseLong(TTEAddress.substring(2, 4), 16) + Long.parseLong(TTEAddress.substring(4, 6), 16) +
                    Long.parseLong(TTEAddress.substring(6, 8), 16) + Long.parseLong(channel, 16) + Long.parseLong(mode, 16) +
                    Long.parseLong(CheckSum, 16), 16).toUpperCase());
            SumStr = SumStr.substring(SumStr.length() - 2);
            SumStr = PublicFunction.hexFormat(SumStr).toUpperCase();

            sPort.write(HexDump.hexStringToByteArray("04" + "06" + TTEAddress + channel + mode + CheckSum + SumStr), 1000);
            dbLogs = new DBLogsHelper(this);
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String time = sdf.format(new java.util.Date(System.currentTimeMillis()));
            dbLogs.insert(time, "S_START:" + "04" + "06" + TTEAddress + channel + mode + CheckSum + SumStr);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends the fixed stop frame 05 00 FA FF: FF − 05 = FA, and 05 + 00 + FA = FF. It runs before
     * every start and after every judged result, so the sensor is idle between measurements.
     */
    private void stop_work() {

        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            String CheckSum = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) - Long.parseLong("05", 16)), 16)).toUpperCase();
            String SumStr = PublicFunction.hexFormat(Long.toString(Long.parseLong("05", 16) + Long.parseLong("00", 16) + Long.parseLong(CheckSum, 16), 16).toUpperCase());
            SumStr = SumStr.substring(SumStr.length() - 2);
            SumStr = PublicFunction.hexFormat(SumStr).toUpperCase();

            sPort.write(HexDump.hexStringToByteArray("05" + "00" + CheckSum + SumStr), 1000);
            dbLogs = new DBLogsHelper(this);
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String time = sdf.format(new java.util.Date(System.currentTimeMillis()));
            dbLogs.insert(time, "S_STOP:" + "05" + "00" + CheckSum + SumStr);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when no reader runs, so it can be called at any time. Stopping also resets the
     * dots and the power text, since no frames arrive any more.
     */
    private void stopIoManager() {
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            iv_status_dongle.setImageResource(R.drawable.circle_red);
            iv_status_tte.setImageResource(R.drawable.circle_red);
            tv_power.setText("0 %");
        }
    }

    /**
     * Needs an open sPort; the call from onResume is what starts reading after onCreate opened the
     * port.
     */
    private void startIoManager() {
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    /**
     * Stopping before starting means at most one reader feeds mListener.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    /**
     * Sends the current two-digit year, month and day as one byte each, converting decimal text to
     * hex, e.g. month 12 becomes 0C. FF − 0A = F5.
     */
    private void send_datetime() {
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat date_yy = new SimpleDateFormat("yy");
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat date_MM = new SimpleDateFormat("MM");
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat date_dd = new SimpleDateFormat("dd");

            java.util.Date date = new java.util.Date(System.currentTimeMillis());
            String time_yy = date_yy.format(date);
            String time_MM = date_MM.format(date);
            String time_dd = date_dd.format(date);

            String CheckSum = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) - Long.parseLong("0A", 16)), 16)).toUpperCase();
            time_yy = PublicFunction.hexFormat(Long.toString(Long.parseLong(time_yy), 16));
            time_MM = PublicFunction.hexFormat(Long.toString(Long.parseLong(time_MM), 16));
            time_dd = PublicFunction.hexFormat(Long.toString(Long.parseLong(time_dd), 16));

            // Sum of 0A, 03, the three date bytes and F5; its last two hex digits become the
            // trailing byte.
            String SumStr = PublicFunction.hexFormat(Long.toString(Long.parseLong("0A", 16) + Long.parseLong("03", 16) + Long.parseLong(time_yy, 16) +
                    Long.parseLong(time_MM, 16) + Long.parseLong(time_dd, 16) + Long.parseLong(CheckSum, 16), 16).toUpperCase());
            SumStr = SumStr.substring(SumStr.length() - 2);
            SumStr = PublicFunction.hexFormat(SumStr).toUpperCase();

            sPort.write(HexDump.hexStringToByteArray("0A" + "03" + time_yy + time_MM + time_dd + CheckSum + SumStr), 1000);

            dbLogs = new DBLogsHelper(this);
            @SuppressLint({"NewApi", "LocalSuppress"})
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String time = sdf.format(new java.util.Date(System.currentTimeMillis()));
            dbLogs.insert(time, "S:" + "0A" + "03" + time_yy + time_MM + time_dd + CheckSum + SumStr);

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callbacks run on the reader's thread; both move to the UI thread because they touch views
     * and the fields the frame handler shares. A run error only stops the reader, and the port
     * stays open until onPause closes it.
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    Log.d(TAG, "Runner stopped.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopIoManager();
                        }
                    });
                }
                @Override
                public void onNewData(final byte[] data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateReceivedData(data);
                        }
                    });
                }
            };

    /**
     * Takes a View, matching a click handler's signature. Only during a run does it reopen the
     * port, restart the reader and resend the start frame.
     */
    public void connect_dongle_b(View view) {
        if (StartedWorkingCombination) {
            connect_dongle();
            onDeviceStateChange();
            start_work();
        }
    }

    /**
     * Appends the bytes to ReceivedData as hex, takes one frame out and dispatches on its first
     * two bytes: 0915 shows a sensor alert, 0C01 reports signal strength and 0612 carries a
     * reading. At most one frame is handled per call, so a frame left behind waits for the next
     * read.
     */
    private void updateReceivedData(byte[] data) {
        String Add = "";

        // HexDump.toHexString turns each byte into two hex digits, which is what the character
        // offsets below assume.
        for (int i1 = 0; i1 < data.length; i1++) {
            String st = HexDump.toHexString(data[i1]);
            Add = Add + st;
        }

        ReceivedData = ReceivedData + Add;

        // Date and time of the read, stamped on any record this frame produces.
        @SuppressLint({"NewApi", "LocalSuppress"}) final SimpleDateFormat DateText = new SimpleDateFormat("yyyy/MM/dd");
        @SuppressLint({"NewApi", "LocalSuppress"}) final SimpleDateFormat TimeText = new SimpleDateFormat("HH:mm:ss");
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        String DateStr = DateText.format(date);
        String TimeStr = TimeText.format(date);

        String tmpdata = "";

        tmpdata = PublicFunction.CheckReceivedData(ReceivedData);
        // An empty result means no frame is taken this time; the buffer keeps its text and grows
        // with the next read.
        if (tmpdata.length() == 0) {
            return;
        }

        if (Checking) {
            return;
        }
        Checking = true;

        // replaceFirst reads its first argument as a regular expression; hex digits have no
        // special meaning there, so the frame's first occurrence is removed as plain text.
        ReceivedData = ReceivedData.replaceFirst(tmpdata, "");

        // Offsets are in hex characters, two per byte, so substring(4, 6) is byte 2 of the frame.
        String tmp = tmpdata.substring(0, 4);
        switch (tmp) {
            case "0915": {

                // An alert ends any measurement in progress without judging it and idles the
                // sensor.
                StartInspection = false;
                stop_work();
                soundBeep.stop_all();
                // Byte 2 is the alert code passed to show_dongle_alert.
                tmp = tmpdata.substring(4, 6);

                String Force1 = tmpdata.substring(8, 10);
                String Force2 = tmpdata.substring(6, 8);
                String Torque = tmpdata.substring(10, 12);
                send_datetime();

                show_dongle_alert(tmp);

                break;
            }
            // This frame also ends any measurement without judging it and idles the sensor.
            case "0C01": {

                StartInspection = false;
                stop_work();
                soundBeep.stop_all();
                // Byte 2 is a strength value; zero clears the sensor dot and power text, and
                // values below 10 or 20 warn with a toast.
                Long power = Long.parseLong(tmpdata.substring(4, 6), 16);
                if (power <= 0) {
                    iv_status_tte.setImageResource(R.drawable.circle_red);
                    tv_power.setText("0 %");
                } else {
                    if (power < 10) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                    } else if (power < 20) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case "0612": {

                // A reading frame proves the sensor answers, so its dot turns green.
                iv_status_tte.setImageResource(R.drawable.circle_green);

                // Byte 13 is the power level shown with a % sign, on a red background at 10 or
                // below.
                Long power = Long.parseLong(tmpdata.substring(26, 28), 16);

                if (power.intValue() <= 10) {
                    tv_power.setBackgroundColor(getColor(R.color.colorRed));
                } else {
                    tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                }
                tv_power.setText(power + " %");

                // Outside a run only the power display is updated; Checking is cleared here
                // because this return skips the end of the method.
                if (!StartedWorkingCombination) {
                    Checking = false;
                    return;
                }

                // Raw torque counts are hundredths of Nm: 1234 becomes 12.34 Nm before conversion
                // to Unit.
                int Mutiply = 100;
                String ActualTorqueStr = "0.0";

                switch (Category) {

                    /*靜扭*/
                    case "Static Torque": {
                        // Bytes 8 to 10 form a little-endian 24-bit value: the text 341200 is read
                        // as 001234, which is 4660, i.e. 46.60 Nm.
                        double TorqueRatio = Integer.parseInt(tmpdata.substring(20, 22) + tmpdata.substring(18, 20) + tmpdata.substring(16, 18), 16);

                        DecimalFormat formatter3 = new DecimalFormat("#.##");
                        // Seconds since InspectionStartTime, used for the 0.5 s grace period.
                        Double EndTime = (double) (System.currentTimeMillis() - InspectionStartTime) / 1000;

                        // A non-zero reading keeps the measurement going. A zero reading within
                        // 0.5 s of the start is ignored, since this category sets
                        // InspectionStartTime only when a measurement starts; any later zero
                        // reading ends it.
                        if ((TorqueRatio > 0) || (EndTime < 0.5 && StartInspection)) {
                            // The first non-zero reading clears the display and starts the
                            // measurement clock.
                            if (!StartInspection) {
                                tv_actual_torque.setText("0.0");
                                StartInspection = true;
                                InspectionStartTime = System.currentTimeMillis();
                            }

                            String TorqueStr = "";
                            if (DoubleForceStatus.equals("On")) {
                                // Segment 1 multiplies by the first torque ratio and effectiveness
                                // percent: raw 1000, ratio 3 and effectiveness 90 give 1000 × 3 ×
                                // 0.9 = 2700. Segments 2 and 3 chain the second and third sets as
                                // well.
                                if (DoubleForceSegment.equals("1")) {
                                    TorqueRatio = TorqueRatio * Double.parseDouble(DoubleForceTorqueRatio1) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100);
                                }

                                if (DoubleForceSegment.equals("2")) {
                                    TorqueRatio = TorqueRatio * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100);
                                }

                                if (DoubleForceSegment.equals("3")) {
                                    TorqueRatio = TorqueRatio * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * Double.parseDouble(DoubleForceTorqueRatio3) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio3) / 100);
                                }
                            }

                            TorqueStr = Double.toString(TorqueRatio / Mutiply);
                            ActualTorqueStr = UnitConversion.Conversion("Nm", Unit, TorqueStr);

                            String Sound;
                            // Long beep at or past TorqueLimit, beep_short_04 from 80 % of it,
                            // beep_short_01 below: with TorqueLimit 19, 16 is 84 % and gets
                            // beep_short_04.
                            if (TorqueLimit < Double.parseDouble(ActualTorqueStr) || ((Double.parseDouble(ActualTorqueStr) / TorqueLimit) * 100) >= 100) {
                                Sound = "beep_long_01";
                            } else if (((Double.parseDouble(ActualTorqueStr) / TorqueLimit) * 100) >= 80) {
                                Sound = "beep_short_04";
                            } else {
                                Sound = "beep_short_01";
                            }

                            // Only a new peak updates the display, so the screen keeps the highest
                            // value; DBActualTorque keeps the same peak in Nm for the record.
                            if (ActualTorque < Double.parseDouble(ActualTorqueStr)) {
                                ActualTorque = Double.parseDouble(ActualTorqueStr);
                                DBActualTorque = TorqueRatio / Mutiply;
                                ActualTorqueStr = formatter3.format(ActualTorque);

                                tv_actual_torque.setText(ActualTorqueStr);
                            }

                            if( ! Sound.equals("")){
                                soundBeep.play_sound(Sound);
                            }
                        }else{
                            // A zero reading after the grace period ends the measurement, and the
                            // peak is judged.
                            if (StartInspection) {
                                soundBeep.stop_all();

                                Double TorqueLimitUp = 0.0;
                                Double TorqueLimitDown = 0.0;

                                // Target 20 with precision 5 gives 21 as the upper bound and 19 as
                                // the lower one for "+/-"; any other condition puts the lower
                                // bound at the target, 20.
                                TorqueLimitUp = TargetTorque + (Double.parseDouble(Precision) / 100) * TargetTorque;
                                if(Condition.equals("+/-")){
                                    TorqueLimitDown = TargetTorque - (Double.parseDouble(Precision) / 100) * TargetTorque;
                                }else{
                                    TorqueLimitDown = TargetTorque;
                                }

                                // Only a peak above the lower bound is judged and recorded; the
                                // reset of the peak and StartInspection sits inside this branch.
                                if( ActualTorque > TorqueLimitDown){
                                    Boolean TorqueConditionOK = false;

                                    if(ActualTorque <= TorqueLimitUp){
                                        TorqueConditionOK = true;
                                    }
                                    if(ActualTorque >= TorqueLimitDown){
                                        TorqueConditionOK = (TorqueConditionOK & true);
                                    }else{
                                        TorqueConditionOK = (TorqueConditionOK & false);
                                    }

                                    if( TorqueConditionOK){

                                        // One more pass is counted on the current schedule row; an
                                        // empty count is taken as 0.
                                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                        cursor.moveToFirst();

                                        String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                        DetectNumber = DetectNumber.equals("")?"0":DetectNumber;

                                        DetectNumber = Integer.toString(Integer.parseInt(DetectNumber)+1);
                                        dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);

                                        String CurrentWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                        Boolean Finished = false;

                                        // Once the count reaches the row's required number, the
                                        // rows are walked in query order to find the one after the
                                        // current row. When the current row is the last, Finished
                                        // is set instead.
                                        if(Integer.parseInt(DetectNumber) >= Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")))){
                                            Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id ="+WorkingCombinationID);
                                            cursor2.moveToFirst();
                                            while (!cursor2.isAfterLast()) {
                                                if (cursor2.getString(cursor2.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                    cursor2.moveToNext();
                                                    if (!cursor2.isAfterLast()) {
                                                        WorkingCombinationScheduleID = cursor2.getString(cursor2.getColumnIndex("id"));
                                                    }else{
                                                        Finished = true;
                                                    }
                                                }
                                                cursor2.moveToNext();
                                            }
                                        }

                                        // The record stores the target converted back to Nm and
                                        // the peak in Nm from DBActualTorque; empty strings fill
                                        // the fields this category does not use. Arguments are
                                        // positional, in save_wordk_record's order.
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "",
                                                Double.toString(DBActualTorque), "", "",
                                                "", "", "","",
                                                "OK",Model,Serial,"","",Condition,"",Precision,"",
                                                "","","","",UserID);
                                        // The sensor is idled before the pass dialog; ok_action
                                        // sends the start frame again after its delay.
                                        stop_work();

                                        ShowStageWindows = false;

                                        // After the last stage the pass dialog is shown and the
                                        // run starts over through WorkingCombinationFinish;
                                        // otherwise the table, panel and stored stage follow the
                                        // possibly new current row.
                                        if(Finished){
                                            ok_action();
                                            WorkingCombinationFinish();
                                        }else{
                                            // Compares references. The field is replaced by a new
                                            // String from the cursor only when the stage advanced,
                                            // so the test is true exactly after an advance.
                                            if(CurrentWorkingCombinationScheduleID != WorkingCombinationScheduleID){
                                                ShowStageWindows = true;
                                            }
                                            ok_action();
                                            ShowWorkingCombination();
                                            ShowDetection();
                                            ShowView();
                                            // Storing the stage lets a later open offer to
                                            // continue from here.
                                            UpdateStage(WorkingCombinationScheduleID);
                                        }
                                    }else{
                                        // A failed pass is recorded as NOK and the count is not
                                        // advanced, so the same stage is tried again.
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "",
                                                Double.toString(DBActualTorque), "", "",
                                                "", "", "","",
                                                "NOK",Model,Serial,"","",Condition,"",Precision,"",
                                                "","","","",UserID);
                                        nok_action();
                                    }
                                    // Each judged result is uploaded at once along with anything
                                    // still pending.
                                    SendJsonToServer();

                                    ActualTorque = 0.0;
                                    StartInspection = false;
                                }
                            }
                        }

                        break;
                    }

                    /*動扭*/
                    case "Dynamic Torque": {
                        double TorqueRatio;
                        // Each type carries its torque in a different three-byte little-endian
                        // field: Impact in bytes 5 to 7, Static in 8 to 10, Hydraulic and Clutch
                        // in 2 to 4. An unknown type reads 0, so no measurement starts.
                        switch (Type) {
                            case "Impact": {
                                TorqueRatio = Integer.parseInt(tmpdata.substring(14, 16) + tmpdata.substring(12, 14) + tmpdata.substring(10, 12), 16);
                                break;
                            }
                            case "Static": {
                                TorqueRatio = Integer.parseInt(tmpdata.substring(20, 22) + tmpdata.substring(18, 20) + tmpdata.substring(16, 18), 16);
                                break;
                            }
                            case "Hydraulic":
                            case "Clutch": {
                                TorqueRatio = Integer.parseInt(tmpdata.substring(8, 10) + tmpdata.substring(6, 8) + tmpdata.substring(4, 6), 16);
                                break;
                            }
                            default: {
                                TorqueRatio = 0;
                                break;
                            }
                        }

                        // Pulse count, a two-byte little-endian value in bytes 18 and 19.
                        Long Pulse = Long.parseLong(tmpdata.substring(38, 40) + tmpdata.substring(36, 38), 16);

                        Double EndTime = (double) (System.currentTimeMillis() - InspectionStartTime) / 1000;

                        if ((TorqueRatio > 0) || (EndTime < 0.5 && StartInspection)) {

                            // The first non-zero reading clears the pulse fields and sets
                            // startTime for the time to peak.
                            if (!StartInspection) {
                                tv_actual_torque.setText("0.0");
                                tv_pulse.setText("0");
                                tv_pulse_number_time.setText("0.00");
                                startTime = System.currentTimeMillis();
                                StartInspection = true;
                            }

                            tv_pulse.setText(Long.toString(Pulse));

                            // Moving InspectionStartTime with every non-zero reading makes the
                            // measurement end only on a zero reading at least 0.5 s after the last
                            // non-zero one.
                            if (TorqueRatio > 0) {
                                InspectionStartTime = System.currentTimeMillis();
                            }

                            String TorqueStr = Double.toString(TorqueRatio / Mutiply);
                            ActualTorqueStr = UnitConversion.Conversion("Nm", Unit, TorqueStr);

                            // With correction on, the converted torque is multiplied by Slope,
                            // e.g. 10.0 × 1.05 = 10.5; DBActualTorque below stays uncorrected.
                            if (CorrectionValueStatus.equals("On")) {
                                ActualTorqueStr = Double.parseDouble(ActualTorqueStr) * Slope + "";
                            }

                            // A new peak also records the time from the first non-zero reading to
                            // it, shown in seconds with up to three decimals: 1250 ms shows 1.25.
                            if( ActualTorque < Double.parseDouble(ActualTorqueStr)){
                                DecimalFormat df = new DecimalFormat("#.###");
                                endTime = System.currentTimeMillis();
                                ActualTorque = Double.parseDouble(ActualTorqueStr);
                                DBActualTorque = TorqueRatio / Mutiply;

                                ActualTorqueStr = df.format(ActualTorque);
                                tv_actual_torque.setText(ActualTorqueStr);

                                Double ShowTime = (double)(endTime-startTime);
                                MaximumTorqueTime = ShowTime;
                                dbLogs.insert(TimeStr, "startTime:"+startTime+" /  endTime:"+endTime+" /  ShowTime:"+ShowTime);
                                tv_pulse_number_time.setText(df.format(ShowTime/1000));
                            }
                        }else{
                            // The measurement has ended; its peak is judged against the torque
                            // window first, then the time and pulse checks.
                            if (StartInspection) {
                                soundBeep.stop_all();

                                Double TorqueLimitUp = 0.0;
                                Double TorqueLimitDown = 0.0;

                                TorqueLimitUp = TargetTorque + (Double.parseDouble(Precision) / 100) * TargetTorque;
                                StartInspection = false;
                                if(Condition.equals("+/-")){
                                    TorqueLimitDown = TargetTorque - (Double.parseDouble(Precision) / 100) * TargetTorque;
                                }else{
                                    TorqueLimitDown = TargetTorque;
                                }

                                // The slope is stored as text, with "0.0" shortened to "0".
                                Double SlopValue = Slope;
                                String Slope = Double.toString(SlopValue);
                                if( Slope.equals("0.0")){
                                    Slope = "0";
                                }

                                // Inside the torque window the time and pulse checks decide the
                                // result; outside it the result is NOK.
                                if( ActualTorque <= TorqueLimitUp & ActualTorque >= TorqueLimitDown){
                                    // With both extra checks off the pass is OK at once. This
                                    // branch sends a start frame itself besides the one ok_action
                                    // sends after its dialog closes.
                                    if(TimeCondition.equals("Off") && PulseNumberCondition.equals("Off")){
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "",
                                                Double.toString(DBActualTorque), "", "",
                                                "", "", tv_pulse.getText().toString(),"",
                                                "OK",Model,Serial,CorrectionValuetGroup,Slope,Condition,"",Precision,"",
                                                TimeCondition,TimePrecision,"",Type,UserID);

                                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                        cursor.moveToFirst();

                                        String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                        DetectNumber = DetectNumber.equals("")?"0":DetectNumber;

                                        DetectNumber = Integer.toString(Integer.parseInt(DetectNumber)+1);
                                        dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);

                                        String CurrentWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                        Boolean Finished = false;

                                        if(Integer.parseInt(DetectNumber) >= Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")))){
                                            Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id ="+WorkingCombinationID);
                                            cursor2.moveToFirst();
                                            while (!cursor2.isAfterLast()) {
                                                if (cursor2.getString(cursor2.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                    cursor2.moveToNext();
                                                    if (!cursor2.isAfterLast()) {
                                                        WorkingCombinationScheduleID = cursor2.getString(cursor2.getColumnIndex("id"));
                                                    }else{
                                                        Finished = true;
                                                    }
                                                }
                                                cursor2.moveToNext();
                                            }
                                        }
                                        stop_work();

                                        ShowStageWindows = false;

                                        if(Finished){
                                            ok_action();
                                            WorkingCombinationFinish();
                                        }else{
                                            if(CurrentWorkingCombinationScheduleID != WorkingCombinationScheduleID){
                                                ShowStageWindows = true;
                                            }
                                            ok_action();
                                            ShowWorkingCombination();
                                            ShowDetection();
                                            ShowView();
                                            UpdateStage(WorkingCombinationScheduleID);
                                            start_work();
                                        }
                                    }else{

                                        // RNOK when the time to peak in seconds is below
                                        // TimePrecision, e.g. a peak at 800 ms against 1.0 s;
                                        // otherwise RNOK when the pulse count is below
                                        // PulseNumberPrecision.
                                        String QCStatus = "";
                                        if( ! TimeCondition.equals("Off")){
                                            if((MaximumTorqueTime/1000) < Double.parseDouble(TimePrecision)){
                                                QCStatus = "RNOK";
                                            }
                                        }

                                        // QCStatus is only ever assigned the literals "" and
                                        // "RNOK", so the reference test sees the literal ""
                                        // exactly when neither check failed.
                                        if(QCStatus == ""){
                                            if( ! PulseNumberCondition.equals("Off")){
                                                if( Pulse < Double.parseDouble(PulseNumberPrecision)){
                                                    QCStatus = "RNOK";
                                                }
                                            }
                                        }

                                        if(QCStatus=="") {
                                            // Both enabled checks passed, so the pass counts like
                                            // a plain OK, without the extra start frame of the
                                            // branch above.
                                            save_wordk_record(
                                                    DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber, Category,
                                                    UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "",
                                                    Double.toString(DBActualTorque), "", "",
                                                    "", "", tv_pulse.getText().toString(), "",
                                                    "OK", Model, Serial, CorrectionValuetGroup, Slope, Condition, "", Precision, "",
                                                    TimeCondition, TimePrecision, "", Type, UserID);

                                            dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                            Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                            cursor.moveToFirst();

                                            String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                            DetectNumber = DetectNumber.equals("")?"0":DetectNumber;

                                            DetectNumber = Integer.toString(Integer.parseInt(DetectNumber)+1);
                                            dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);

                                            String CurrentWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                            Boolean Finished = false;

                                            if(Integer.parseInt(DetectNumber) >= Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")))){
                                                Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id ="+WorkingCombinationID);
                                                cursor2.moveToFirst();
                                                while (!cursor2.isAfterLast()) {
                                                    if (cursor2.getString(cursor2.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                        cursor2.moveToNext();
                                                        if (!cursor2.isAfterLast()) {
                                                            WorkingCombinationScheduleID = cursor2.getString(cursor2.getColumnIndex("id"));
                                                        }else{
                                                            Finished = true;
                                                        }
                                                    }
                                                    cursor2.moveToNext();
                                                }
                                            }
                                            stop_work();

                                            ShowStageWindows = false;

                                            if (Finished) {
                                                ok_action();
                                                WorkingCombinationFinish();
                                            } else {
                                                if (CurrentWorkingCombinationScheduleID != WorkingCombinationScheduleID) {
                                                    ShowStageWindows = true;
                                                }
                                                ok_action();
                                                ShowWorkingCombination();
                                                ShowDetection();
                                                ShowView();
                                                UpdateStage(WorkingCombinationScheduleID);
                                            }
                                        }else{
                                            // An RNOK result is recorded but not counted, and the
                                            // repeat dialog is shown.
                                            save_wordk_record(
                                                    DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                    UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "",
                                                    Double.toString(DBActualTorque), "", "",
                                                    "", "", tv_pulse.getText().toString(),"",
                                                    "RNOK",Model,Serial,CorrectionValuetGroup,Slope,Condition,"",Precision,"",
                                                    TimeCondition,TimePrecision,"",Type,UserID);

                                            repeating_work_action();
                                        }
                                    }
                                }else{
                                    // A peak outside the torque window is recorded as NOK without
                                    // counting a pass.
                                    save_wordk_record(
                                            DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                            UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "",
                                            Double.toString(DBActualTorque), "", "",
                                            "", "", tv_pulse.getText().toString(),"",
                                            "NOK",Model,Serial,CorrectionValuetGroup,Slope,Condition,"",Precision,"",
                                            TimeCondition,TimePrecision,"",Type,UserID);
                                    nok_action();
                                }

                                SendJsonToServer();

                                // The peak is reset for every judged result, so the next
                                // measurement starts from 0.
                                ActualTorque = 0.0;
                                StartInspection = false;
                            }
                        }
                        break;
                    }

                    /*扭力測試*/
                    case "Torque Test": {
                        // Torque is in bytes 8 to 10, the angle in bytes 11 and 12 and the let-go
                        // value in bytes 14 and 15, all little-endian.
                        Long TorqueRatio = (long) Integer.parseInt(tmpdata.substring(20, 22) + tmpdata.substring(18, 20) + tmpdata.substring(16, 18), 16);
                        Long Angle = (long) Integer.parseInt(tmpdata.substring(24, 26) + tmpdata.substring(22, 24), 16);
                        Long LetGo = (long) Integer.parseInt(tmpdata.substring(30, 32) + tmpdata.substring(28, 30), 16);
                        Double EndTime = (double) (System.currentTimeMillis() - InspectionStartTime) / 1000;

                        if ((TorqueRatio > 0) || (EndTime < 0.5 && StartInspection)) {

                            if (!StartInspection) {
                                tv_angle_torque.setText("0.0");
                                tv_angle_to_let_go.setText("0.0");
                                tv_torque_to_let_go.setText("0.0");
                                StartInspection = true;
                            }

                            // As in Dynamic Torque, each non-zero reading renews the 0.5 s grace
                            // period.
                            if (TorqueRatio > 0) {
                                InspectionStartTime = System.currentTimeMillis();
                            }

                            String TorqueStr = Double.toString((double) TorqueRatio / Mutiply);
                            ActualTorqueStr = UnitConversion.Conversion("Nm", Unit, TorqueStr);

                            // The angle is offset by 32768 and counted in tenths: raw 33268 gives
                            // 500 / 10 = 50.0 degrees, and readings below the offset are clamped
                            // to 0.
                            double AngleDouble = (Angle - 32768);
                            AngleDouble = AngleDouble / 10;

                            if( AngleDouble < 0 ){
                                AngleDouble = 0;
                            }

                            // A short beep sounds while the angle is above 0; a let-go reading
                            // turns it into a long beep.
                            String Sound = AngleDouble > 0 ? "beep_short_01" : "";

                            DecimalFormat formatter3 = new DecimalFormat("#.##");
                            // A non-zero let-go value records the highest torque seen so far and
                            // the current angle, and projects the torque to TargetAngle.
                            if (LetGo > 0) {
                                if (Double.parseDouble(ActualTorqueStr) > TorqueToLetGo) {
                                    TorqueToLetGo = Double.parseDouble(ActualTorqueStr);
                                }
                                AngleToLetGo = AngleDouble;

                                String AngleTorqueStr = "0.0";

                                if (LetGo > 0 && AngleDouble > 0) {
                                    // Linear projection in hundredths of Nm through the let-go
                                    // point: torque 10 Nm, let-go 500, angle 5 and target angle 10
                                    // give (1000 − 500) / 50 × 100 + 500 = 1500, stored as 15.00
                                    // Nm. A negative result is stored as 0.
                                    Double AngleTorqueDouble = (Double.parseDouble(UnitConversion.Conversion(Unit, "Nm", TorqueToLetGo + "")) * 100 - LetGo) / (AngleDouble * 10) * (TargetAngle * 10) + LetGo;

                                    if( AngleTorqueDouble < 0 ){
                                        AngleTorque = 0.0;
                                    }else{
                                        AngleTorque = Double.parseDouble(formatter3.format(AngleTorqueDouble/100));
                                    }
                                    AngleTorqueStr = UnitConversion.Conversion("Nm", Unit, AngleTorque + "");
                                }

                                tv_angle_torque.setText(formatter3.format(Double.parseDouble(AngleTorqueStr)));
                                Sound = "beep_long_01";
                            }
                            tv_angle_to_let_go.setText(formatter3.format(AngleToLetGo));
                            tv_torque_to_let_go.setText(formatter3.format(TorqueToLetGo));

                            if( ! Sound.equals("")){
                                soundBeep.play_sound(Sound);
                            }

                        }else{
                            // The measurement has ended; the projected torque is judged against
                            // the torque window.
                            if (StartInspection) {
                                soundBeep.stop_all();

                                Double TorqueLimitUp = 0.0;
                                Double TorqueLimitDown = 0.0;

                                TorqueLimitUp = TargetTorque + (Double.parseDouble(TorquePrecision) / 100) * TargetTorque;
                                StartInspection = false;
                                if(TorqueCondition.equals("+/-")){
                                    TorqueLimitDown = TargetTorque - (Double.parseDouble(TorquePrecision) / 100) * TargetTorque;
                                }else{
                                    TorqueLimitDown = TargetTorque;
                                }

                                // Only a projected torque above half the lower bound is judged: a
                                // lower bound of 45 needs more than 22.5. Below that nothing is
                                // saved and the let-go values are not reset.
                                if( AngleTorque > (TorqueLimitDown * 0.5)){
                                    if( AngleTorque <= TorqueLimitUp & AngleTorque >= TorqueLimitDown){

                                        // Records the target angle, the projected torque and both
                                        // let-go values, with the let-go torque converted back to
                                        // Nm.
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle),
                                                "", "", Double.toString(AngleTorque),
                                                Double.toString(AngleToLetGo), UnitConversion.Conversion(Unit, "Nm", Double.toString(TorqueToLetGo)), "", "",
                                                "OK",Model,Serial,"","",TorqueCondition,"",TorquePrecision,"",
                                                TimeCondition,TimePrecision,"","",UserID);

                                        Log.d("Save", "OK");

                                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                        cursor.moveToFirst();

                                        String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                        DetectNumber = DetectNumber.equals("")?"0":DetectNumber;

                                        DetectNumber = Integer.toString(Integer.parseInt(DetectNumber)+1);
                                        dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);

                                        String CurrentWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                        Boolean Finished = false;

                                        if(Integer.parseInt(DetectNumber) >= Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")))){
                                            Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id ="+WorkingCombinationID);
                                            cursor2.moveToFirst();
                                            while (!cursor2.isAfterLast()) {
                                                if (cursor2.getString(cursor2.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                    cursor2.moveToNext();
                                                    if (!cursor2.isAfterLast()) {
                                                        WorkingCombinationScheduleID = cursor2.getString(cursor2.getColumnIndex("id"));
                                                    }else{
                                                        Finished = true;
                                                    }
                                                }
                                                cursor2.moveToNext();
                                            }
                                        }
                                        stop_work();

                                        ShowStageWindows = false;

                                        if(Finished){
                                            ok_action();
                                            WorkingCombinationFinish();
                                        }else{
                                            if(CurrentWorkingCombinationScheduleID != WorkingCombinationScheduleID){
                                                ShowStageWindows = true;
                                            }
                                            ok_action();
                                            ShowWorkingCombination();
                                            ShowDetection();
                                            ShowView();
                                            UpdateStage(WorkingCombinationScheduleID);
                                        }
                                    }else{
                                        // A projected torque outside the window is recorded as NOK
                                        // and the stage stays current.
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle),
                                                "", "", Double.toString(AngleTorque),
                                                Double.toString(AngleToLetGo), UnitConversion.Conversion(Unit, "Nm", Double.toString(TorqueToLetGo)), "", "",
                                                "NOK",Model,Serial,"","",TorqueCondition,"",TorquePrecision,"",
                                                TimeCondition,TimePrecision,"","",UserID);
                                        nok_action();
                                    }
                                    SendJsonToServer();

                                    // Let-go state is cleared only after a judged result, so the
                                    // next measurement starts fresh.
                                    AngleTorque = 0.0;
                                    TorqueToLetGo = 0.0;
                                    AngleToLetGo = 0.0;
                                    StartInspection = false;
                                }
                            }
                        }
                        break;
                    }

                    /*扭力角度*/
                    case "Torque Angle": {

                        // Torque is in bytes 8 to 10 and the angle in bytes 11 and 12, as for
                        // Torque Test.
                        double TorqueRatio = Integer.parseInt(tmpdata.substring(20, 22) + tmpdata.substring(18, 20) + tmpdata.substring(16, 18), 16);
                        Long Angle = (long) Integer.parseInt(tmpdata.substring(24, 26) + tmpdata.substring(22, 24), 16);
                        Double EndTime = (double) (System.currentTimeMillis() - InspectionStartTime) / 1000;

                        if ((TorqueRatio > 0) || (EndTime < 0.5 && StartInspection)) {

                            if (!StartInspection) {
                                tv_actual_torque.setText("0.0");
                                tv_actual_angle.setText("0.0");
                                StartInspection = true;
                            }

                            if (TorqueRatio > 0) {
                                InspectionStartTime = System.currentTimeMillis();
                            }

                            // Offset only here; the division by 10 comes after any double-force
                            // scaling.
                            double Angle2 = Angle - 32768;

                            if (DoubleForceStatus.equals("On")) {
                                if (DoubleForceSegment.equals("1")) {
                                    TorqueRatio = TorqueRatio * Double.parseDouble(DoubleForceTorqueRatio1) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100);
                                    // Double force also divides the angle by the subtraction ratio
                                    // of each chained segment, e.g. 300 / 3 = 100 for segment 1.
                                    Angle2 = Angle2 / Double.parseDouble(DoubleForceSubtractionRatio1);
                                }
                                if (DoubleForceSegment.equals("2")) {
                                    TorqueRatio = TorqueRatio * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100);
                                    Angle2 = Angle2 / Double.parseDouble(DoubleForceSubtractionRatio1) / Double.parseDouble(DoubleForceSubtractionRatio2);
                                }
                                if (DoubleForceSegment.equals("3")) {
                                    TorqueRatio = TorqueRatio * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * Double.parseDouble(DoubleForceTorqueRatio3) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio3) / 100);
                                    Angle2 = Angle2 / Double.parseDouble(DoubleForceSubtractionRatio1) / Double.parseDouble(DoubleForceSubtractionRatio2) / Double.parseDouble(DoubleForceSubtractionRatio3);
                                }
                            }

                            if (ActualAngleFirst == 0) {
                                ActualAngleFirst = 0;
                            }

                            String TorqueStr = Double.toString(TorqueRatio / Mutiply);
                            ActualTorqueStr = UnitConversion.Conversion("Nm", Unit, TorqueStr);
                            // Angle in degrees relative to ActualAngleFirst, e.g. 900 becomes
                            // 90.0.
                            ActualAngleCheck = (Angle2 - ActualAngleFirst) / 10;

                            String Sound = "";
                            // Beeps follow torque only in torque control mode. TorqueLimit is
                            // the lower torque bound set when this stage is shown.
                            if(ControlMode.equals("Torque")){
                                if (TorqueLimit < Double.parseDouble(ActualTorqueStr) || ((Double.parseDouble(ActualTorqueStr) / TorqueLimit) * 100) >= 100) {
                                    Sound = "beep_long_01";
                                } else if (((Double.parseDouble(ActualTorqueStr) / TorqueLimit) * 100) >= 80) {
                                    Sound = "beep_short_04";
                                } else {
                                    Sound = "beep_short_01";
                                }
                            }

                            // The peak torque is shown unrounded here, unlike the other
                            // categories.
                            if (ActualTorque < Double.parseDouble(ActualTorqueStr)) {
                                ActualTorque = Double.parseDouble(ActualTorqueStr);
                                DBActualTorque = TorqueRatio / Mutiply;
                                ActualTorqueStr = Double.toString(ActualTorque);
                                tv_actual_torque.setText(ActualTorqueStr);
                            }

                            ActualAngleCheck = ((Angle2 - ActualAngleFirst) / 10);
                            // Only a larger angle is kept, so the display shows the peak angle
                            // with two decimals.
                            if (ActualAngle < ActualAngleCheck) {
                                ActualAngle = ActualAngleCheck;
                                tv_actual_angle.setText(String.format("%.2f", ActualAngle));
                            }
                            if( ! Sound.equals("")){
                                soundBeep.play_sound(Sound);
                            }

                        }else{
                            if (StartInspection) {
                                soundBeep.stop_all();
                                Double TorqueLimitUp = 0.0;
                                Double TorqueLimitDown = 0.0;

                                TorqueLimitUp = TargetTorque + (Double.parseDouble(TorquePrecision) / 100) * TargetTorque;
                                if(TorqueCondition.equals("+/-")){
                                    TorqueLimitDown = TargetTorque - (Double.parseDouble(TorquePrecision) / 100) * TargetTorque;
                                }else{
                                    TorqueLimitDown = TargetTorque;
                                }

                                // In torque mode the angle must lie in a window: target 90 with
                                // precision 5 gives 85 to 95 for "+/-", and 90 to 95 otherwise.
                                Double AngleLimitUp = 0.0;
                                Double AngleLimitDown = 0.0;
                                if(ControlMode.equals("Torque")){
                                    AngleLimitUp = TargetAngle + Double.parseDouble(AnglePrecision);
                                    if(AngleCondition.equals("+/-")){
                                        AngleLimitDown = TargetAngle - Double.parseDouble(AnglePrecision);
                                    }else{
                                        AngleLimitDown = TargetAngle;
                                    }
                                }

                                // A peak above 90 % of the lower bound is judged: a lower bound of
                                // 45 needs more than 40.5. Lower peaks are dropped without a
                                // record, while the reset after this block runs either way.
                                if (ActualTorque > (TorqueLimitDown * 0.9)) {
                                    StartInspection = false;

                                    Boolean TorqueConditionOK = false;
                                    Boolean AngleConditionOK = false;

                                    if(ActualTorque <= TorqueLimitUp & ActualTorque >= TorqueLimitDown){
                                        TorqueConditionOK = true;
                                    }

                                    if(ControlMode.equals("Torque")){
                                        if(ActualAngle <= AngleLimitUp & ActualAngle >= AngleLimitDown){
                                            AngleConditionOK = true;
                                        }
                                    }else{
                                        // In angle mode only ">" and "<" can pass; any other
                                        // condition fails the angle check.
                                        if(AngleCondition.equals(">") && ActualAngle > TargetAngle){
                                            AngleConditionOK = true;
                                        }
                                        if(AngleCondition.equals("<") && ActualAngle < TargetAngle){
                                            AngleConditionOK = true;
                                        }
                                    }

                                    // A pass needs both the torque and the angle check.
                                    if( TorqueConditionOK & AngleConditionOK ){

                                        // Records the peak angle with two decimals next to the
                                        // torque, plus both conditions, precisions and the control
                                        // mode.
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle),
                                                Double.toString(DBActualTorque), String.format("%.2f", ActualAngle), "",
                                                "", "", "", "",
                                                "OK",Model,Serial,"","",TorqueCondition,AngleCondition,TorquePrecision,AnglePrecision,
                                                TimeCondition,TimePrecision,ControlMode,"",UserID);

                                        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                        cursor.moveToFirst();

                                        String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                        DetectNumber = DetectNumber.equals("")?"0":DetectNumber;

                                        DetectNumber = Integer.toString(Integer.parseInt(DetectNumber)+1);
                                        dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);

                                        String CurrentWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                        Boolean Finished = false;

                                        if(Integer.parseInt(DetectNumber) >= Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")))){
                                            Cursor cursor2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id ="+WorkingCombinationID);
                                            cursor2.moveToFirst();
                                            while (!cursor2.isAfterLast()) {
                                                if (cursor2.getString(cursor2.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                    cursor2.moveToNext();
                                                    if (!cursor2.isAfterLast()) {
                                                        WorkingCombinationScheduleID = cursor2.getString(cursor2.getColumnIndex("id"));
                                                    }else{
                                                        Finished = true;
                                                    }
                                                }
                                                cursor2.moveToNext();
                                            }
                                        }
                                        stop_work();

                                        ShowStageWindows = false;

                                        if(Finished){
                                            ok_action();
                                            WorkingCombinationFinish();
                                        }else{
                                            if(CurrentWorkingCombinationScheduleID != WorkingCombinationScheduleID){
                                                ShowStageWindows = true;
                                            }
                                            ok_action();
                                            ShowWorkingCombination();
                                            ShowDetection();
                                            ShowView();
                                            UpdateStage(WorkingCombinationScheduleID);
                                        }

                                    }else{
                                        // A failed torque or angle check is recorded as NOK and
                                        // the stage stays current.
                                        save_wordk_record(
                                                DateStr, TimeStr, WorkingCombinationGroupID, WorkingCombinationID, WorkStation, WorkpieceNumber,Category,
                                                UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle),
                                                Double.toString(DBActualTorque), String.format("%.2f", ActualAngle), "",
                                                "", "", "", "",
                                                "NOK",Model,Serial,"","",TorqueCondition,AngleCondition,TorquePrecision,AnglePrecision,
                                                TimeCondition,TimePrecision,ControlMode,"",UserID);
                                        nok_action();
                                    }
                                    SendJsonToServer();

                                }

                                // Reset for every ended measurement, judged or not.
                                ActualTorque = 0.0;
                                ActualAngle = 0.0;
                                StartInspection = false;
                            }
                        }

                        break;
                    }
                    // Frames of this category are not evaluated.
                    case "Clamping force": {
                    }
                }
                break;
            }
        }

        // Cleared on every path through the switch, so the next read is handled.
        Checking = false;
    }

    /**
     * Stops the reader, closes and clears the shared port, and finishes the activity, so leaving
     * the screen always ends it and a return rebuilds it in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopIoManager();

        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
            }
            sPort = null;
        }
        finish();
    }

    /**
     * Starts the reader for the port opened in onCreate. With no port only the toast shows, since
     * startIoManager needs sPort.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        }

        onDeviceStateChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundBeep is null when onCreate finished early for want of a login.
        if (soundBeep != null) soundBeep.release();
        // Ends the reader thread's executor; a reader still running keeps it alive until it
        // returns.
        mExecutor.shutdown();
    }

    /**
     * Inserts one work record with thirty values in the helper's order. Callers pass them
     * positionally, so a shifted argument lands in the wrong column. Any exception is logged and
     * the record is not written, while callers carry on as if it had been saved.
     */
    public void save_wordk_record(String date, String time, String qtgroup_id, String qt_id, String work_station, String workpiece_number,String category, String target_torque, String target_angle,
                           String actual_torque, String actual_angle, String angle_torque, String let_go_angle, String let_go_torque, String pulse, String maximum_torque_time,
                           String qc_status, String model, String serial, String group_no, String slope, String torque_condition,String angle_condition,
                           String torque_precision,
                           String angle_precision,String time_condition,String time_precision,String control_mode,String type,String user_id) {
        try {
            dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
            dbWorkingCombinationWorkRecord.insert(date, time, qtgroup_id, qt_id, work_station, workpiece_number, category, target_torque, target_angle,
                    actual_torque, actual_angle, angle_torque, let_go_angle, let_go_torque, pulse, maximum_torque_time, qc_status,
                    model, serial, group_no, slope, torque_condition,angle_condition,torque_precision,angle_precision,
                    time_condition,time_precision,control_mode,type,user_id);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage().toString());
        }
    }

    /**
     * Idles the sensor and shows a full-screen alert for the code of a 0915 frame; unlisted codes
     * leave the layout's message text. The dialog stays until confirmed, and nothing here restarts
     * the sensor.
     */
    public void show_dongle_alert(String type) {

        stop_work();

        AlertDialog.Builder AlertFormBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this, R.style.DialogFullscreen);
        LayoutInflater layoutInflater = getLayoutInflater();
        AlertFormView = layoutInflater.inflate(R.layout.alert_dongle, null);

        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);

        switch (type) {
            case "01": {
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            }
            case "02": {
                tv_message.setText(getResources().getString(R.string.over_torque));
                break;
            }
            case "04": {
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            }
            case "08": {
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            }
            case "20": {
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            }
            case "30": {
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            }
            case "40": {
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;
            }
        }

        AlertFormBuilder.setView(AlertFormView);
        final AlertDialog alertDialog = AlertFormBuilder.create();
        alertDialog.show();

        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Idles the sensor and shows the pass dialog with the current row's progress for 1.5 s, then
     * sends the start frame and, after a stage change, shows the stage tip. Callers advance
     * WorkingCombinationScheduleID first, so after an advance the count shown is the new stage's,
     * e.g. 0 / 3, and after the last stage it is e.g. 3 / 3.
     */
    public void ok_action() {

        stop_work();

        AlertDialog.Builder AlertFormBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this, R.style.DialogFullscreen);
        LayoutInflater layoutInflater = getLayoutInflater();
        OKFormView = layoutInflater.inflate(R.layout.ok_work_combination, null);

        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
        cursor.moveToFirst();

        TextView tv = OKFormView.findViewById(R.id.tv_currently);
        tv.setText(cursor.getString(cursor.getColumnIndex("detect_number"))+" / "+cursor.getString(cursor.getColumnIndex("number")));

        AlertFormBuilder.setView(OKFormView);
        final AlertDialog alertDialog = AlertFormBuilder.create();
        alertDialog.show();

        soundBeep.play_sound("beep_ok");
        // The Handler is created on the UI thread, so the delayed step runs there too.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                start_work();

                if(ShowStageWindows){
                    ShowCurrentStage();
                }
            }
        }, 1500);
    }

    /**
     * Same timing as ok_action but without a count or stage tip; the stage is kept, so the same
     * pass is tried again.
     */
    public void nok_action() {

        stop_work();
        AlertDialog.Builder AlertFormBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this, R.style.DialogFullscreen);
        LayoutInflater layoutInflater = getLayoutInflater();
        NOKFormView = layoutInflater.inflate(R.layout.nok, null);
        AlertFormBuilder.setView(NOKFormView);

        final AlertDialog alertDialog = AlertFormBuilder.create();
        alertDialog.show();

        soundBeep.play_sound("beep_nok");

        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                start_work();
            }
        }, 1500);
    }

    /**
     * RNOK variant with its own layout and the NOK beep; the sensor is re-armed after 1.5 s.
     */
    public void repeating_work_action() {

        stop_work();
        AlertDialog.Builder AlertFormBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this, R.style.DialogFullscreen);
        LayoutInflater layoutInflater = getLayoutInflater();
        NOKFormView = layoutInflater.inflate(R.layout.repeating_work, null);
        AlertFormBuilder.setView(NOKFormView);

        final AlertDialog alertDialog = AlertFormBuilder.create();
        alertDialog.show();

        soundBeep.play_sound("beep_nok");

        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                start_work();
            }
        }, 1500);
    }

    /**
     * Begins a run once: idles the sensor, marks the run active, adds the working tag to the
     * title, redraws the current stage, sends the start frame and flashes the stage tip. A call
     * while a run is active does nothing.
     */
    public void StartWorkingCombination(){
        if(StartedWorkingCombination){
            return;
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.start_work), Toast.LENGTH_LONG).show();
        stop_work();
        StartedWorkingCombination = true;
        GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());

        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
        cursor.moveToFirst();

        // Taken from GlobalVariable again so the run uses the combination now selected.
        WorkingCombinationID = globalVariable.WorkCombination();

        TextView actionbarTitle = ActionbarView.findViewById(R.id.action_bar_title);
        actionbarTitle.setText(getResources().getString(R.string.working_combination) + " - ["+cursor.getString(cursor.getColumnIndex("name")) + "] " + getResources().getString(R.string.working));

        ShowWorkingCombination();
        ShowDetection();
        ShowView();
        start_work();
        ShowCurrentStage();
    }

    /**
     * Takes a View, matching a click handler's signature. Changes the workpiece number without
     * starting a run, with the same checks as ShowWorkpieceNumber.
     */
    public void change_workpiece_number(View view) {

        AlertDialog.Builder WorkpieceNumberFormBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        WorkpieceNumberFormView = layoutInflater.inflate(R.layout.workpiece_number, null);
        WorkpieceNumberFormBuilder.setView(WorkpieceNumberFormView);

        final AlertDialog alertDialog = WorkpieceNumberFormBuilder.create();

        Button btn_cancel = WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        Button btn_clear = WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                tv.setText("");
            }
        });

        Button btn_confirm = WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable globalVariable = ((GlobalVariable) getApplicationContext());
                String Barcode = tv.getText().toString();
                if (!Barcode.equals("")) {
                    if(globalVariable.BarcodeLock()){
                        // With the barcode lock on, the text must start with "[" and end with the
                        // first "]"; all brackets are then removed. "[A12]" becomes "A12", while
                        // "A[12]" is refused and the dialog stays open.
                        if (Barcode.indexOf("[") != -1 && Barcode.indexOf("]") != -1 && Barcode.indexOf("[") == 0 && Barcode.indexOf("]") == Barcode.length()-1){
                            String Barcode2 = Barcode.replace("[","").replace("]","");
                            tv_workpiece_number.setText(Barcode2);
                            WorkpieceNumber = Barcode2;
                            globalVariable.setWorkpieceNumber(WorkpieceNumber);

                            alertDialog.cancel();
                        }
                    }else{
                        tv_workpiece_number.setText(Barcode);
                        WorkpieceNumber = Barcode;
                        globalVariable.setWorkpieceNumber(WorkpieceNumber);

                        alertDialog.cancel();
                    }
                }
            }
        });

        TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                        GlobalVariable globalVariable = ((GlobalVariable) getApplicationContext());
                        String Barcode = tv.getText().toString();
                        if (!Barcode.equals("")) {
                            // The Enter key honours BarcodeLock the same way as the confirm
                            // button.
                            if (!globalVariable.BarcodeLock()) {
                                tv_workpiece_number.setText(Barcode);
                                WorkpieceNumber = Barcode;
                                globalVariable.setWorkpieceNumber(WorkpieceNumber);

                                alertDialog.cancel();
                            } else if (Barcode.indexOf("[") != -1 && Barcode.indexOf("]") != -1 && Barcode.indexOf("[") == 0 && Barcode.indexOf("]") == Barcode.length()-1){
                                String Barcode2 = Barcode.replace("[","").replace("]","");
                                tv_workpiece_number.setText(Barcode2);
                                WorkpieceNumber = Barcode2;
                                globalVariable.setWorkpieceNumber(WorkpieceNumber);

                                alertDialog.cancel();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        alertDialog.show();

        // Sized after show() to 40 % of the screen width and 30 % of its height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.4f);
        params.height = (int) (height * 0.3f);
        alertDialog.getWindow().setAttributes(params);

        // Cleared after show so the field starts empty each time the dialog opens.
        tv.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle takes the home button first; other items go to the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each item opens its screen and finishes this one; settings is refused for permission "[D]".
     * Returning false leaves the item unmarked in the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());

        if(id == R.id.work_combination_group){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationGroupActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.work_combination){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationMenuActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.setting){
            if(!globalVariable.UserPermission().equals("[D]")){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }

        if(id == R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * Resets every row's count to "0", makes the first row current and stores it as the stage,
     * flashes the stage tip, then restarts the run on that stage. It expects at least one schedule
     * row for this combination.
     */
    public void WorkingCombinationRecirculate(){
        WorkingCombinationFinished = false;
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombinationSchedule.getDataBySQL( "wc_id = "+Integer.parseInt(WorkingCombinationID) );
        cursor.moveToFirst();
        WorkingCombinationScheduleID = cursor.getString(cursor.getColumnIndex("id"));

        while (!cursor.isAfterLast()) {
            dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), "detect_number", "0");
            cursor.moveToNext();
        }
        UpdateStage(WorkingCombinationScheduleID);

        // The tip reads Category, which still holds the stage loaded before the ShowDetection call
        // below.
        ShowCurrentStage();

        stop_work();
        StartedWorkingCombination = true;
        ShowWorkingCombination();
        ShowDetection();
        ShowView();
        start_work();
    }

    /**
     * Runs at the end of the last stage: Stop resets to the first row, Recirculate clears the
     * counts and starts again, then the run is marked inactive so ShowWorkpieceNumber may ask for
     * the next workpiece. Confirming that number calls StartWorkingCombination.
     */
    public void WorkingCombinationFinish(){
        StopWorkingCombination();
        WorkingCombinationRecirculate();
        StartedWorkingCombination = false;
        ShowWorkpieceNumber();
    }

    /**
     * Ending with a choice instead. The finish button clears every count, sets the stage to "0"
     * and workpiece_number to empty, and opens MenuActivity; the recirculate button, or 5 s
     * without a choice, recirculates.
     */
    public void WorkingCombinationFinishX(){

        StopWorkingCombination();

        AlertDialog.Builder WorkingCombinationFinishBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        WorkingCombinationFinishView = layoutInflater.inflate(R.layout.working_combination_finish, null);

        WorkingCombinationFinishBuilder.setView(WorkingCombinationFinishView);
        final AlertDialog alertDialog = WorkingCombinationFinishBuilder.create();

        Button btn_finish_the_work = WorkingCombinationFinishView.findViewById(R.id.btn_finish_the_work);
        btn_finish_the_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();

                // Set before the timer fires so the timed step skips recirculating after a finish.
                WorkingCombinationFinished = true;

                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                Cursor cursor = dbWorkingCombinationSchedule.getDataBySQL( "wc_id = "+Integer.parseInt(WorkingCombinationID) );
                cursor.moveToFirst();
                WorkingCombinationScheduleID = cursor.getString(cursor.getColumnIndex("id"));

                while (!cursor.isAfterLast()) {
                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), "detect_number", "0");
                    cursor.moveToNext();
                }

                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"stage","0");
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"workpiece_number","");

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        Button btn_recirculate = WorkingCombinationFinishView.findViewById(R.id.btn_recirculate);
        btn_recirculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                WorkingCombinationRecirculate();
            }
        });

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.5f);
        params.height = (int) (height * 0.3f);
        alertDialog.getWindow().setAttributes(params);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                if(!WorkingCombinationFinished){
                    WorkingCombinationRecirculate();
                }
            }
        }, 5000);
    }

    /**
     * Stores the schedule id in the combination's stage column; "0" there means no run in progress
     * to onCreate and the start button.
     */
    public void UpdateStage(String ScheduleID){
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"stage",ScheduleID);
    }

    /**
     * Offered when a stage is stored and some row has passes. Cancel clears the stage and every
     * count and shows the first stage; confirm makes the stored stage current and starts the run
     * where it stopped. Touching outside does not dismiss it.
     */
    public void WorkingCombinationContinue(){
        // Resets to the first row and an inactive run before the choice is made.
        StopWorkingCombination();

        AlertDialog.Builder WorkingCombinationContinueBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        WorkingCombinationContinueView = layoutInflater.inflate(R.layout.working_combination_continue, null);

        WorkingCombinationContinueBuilder.setView(WorkingCombinationContinueView);
        final AlertDialog alertDialog = WorkingCombinationContinueBuilder.create();

        Button btn_cancel = WorkingCombinationContinueView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                UpdateStage("0");

                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                Cursor cursor = dbWorkingCombinationSchedule.getDataBySQL("wc_id="+WorkingCombinationID);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), "detect_number", "0");
                    cursor.moveToNext();
                }

                ShowWorkingCombination();
                ShowDetection();
                ShowView();
            }
        });

        Button btn_confirm = WorkingCombinationContinueView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());

                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
                cursor.moveToFirst();
                // The stored stage is a schedule row id, so the run resumes on that exact row.
                WorkingCombinationScheduleID = cursor.getString(cursor.getColumnIndex("stage"));

                ShowWorkingCombination();
                ShowDetection();
                ShowView();

                StartWorkingCombination();
            }
        });

        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.5f);
        params.height = (int) (height * 0.3f);
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Ends a run: idles the sensor, makes the first row current or "" when there are none, clears
     * the active flag, restores the plain title and redraws. The stored stage column is left as it
     * was, which is what lets the continue dialog resume later.
     */
    public void StopWorkingCombination(){
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.stop_work), Toast.LENGTH_LONG).show();
        stop_work();

        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            WorkingCombinationScheduleID = cursor.getString(cursor.getColumnIndex("id"));
        }else{
            WorkingCombinationScheduleID = "";
        }
        StartedWorkingCombination = false;

        GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());

        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        Cursor cursor2 = dbWorkingCombination.getDataByID(Integer.parseInt(globalVariable.WorkCombination()));
        cursor2.moveToFirst();

        WorkingCombinationID = globalVariable.WorkCombination();

        TextView actionbarTitle = ActionbarView.findViewById(R.id.action_bar_title);
        actionbarTitle.setText(getResources().getString(R.string.working_combination) + " - ["+cursor2.getString(cursor2.getColumnIndex("name")) + "]");

        ShowWorkingCombination();
        ShowDetection();
        ShowView();
    }

    /**
     * Asks for the workpiece number and starts the run on confirm or Enter; does nothing during a
     * run. With BarcodeLock on, only a bracketed entry is accepted, otherwise any non-empty text.
     */
    public void ShowWorkpieceNumber(){
        if(StartedWorkingCombination){
            return;
        }
        AlertDialog.Builder WorkpieceNumberFormBuilder = new AlertDialog.Builder(WorkingCombinationActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        WorkpieceNumberFormView = layoutInflater.inflate(R.layout.workpiece_number, null);
        WorkpieceNumberFormBuilder.setView(WorkpieceNumberFormView);

        final AlertDialog alertDialog = WorkpieceNumberFormBuilder.create();

        Button btn_cancel = WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        Button btn_clear = WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                tv.setText("");
            }
        });

        Button btn_confirm = WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable globalVariable = ((GlobalVariable) getApplicationContext());
                String Barcode = tv.getText().toString();
                if (!Barcode.equals("")) {
                    if(globalVariable.BarcodeLock()){
                        if (Barcode.indexOf("[") != -1 && Barcode.indexOf("]") != -1 && Barcode.indexOf("[") == 0 && Barcode.indexOf("]") == Barcode.length()-1){
                            String Barcode2 = Barcode.replace("[","").replace("]","");
                            tv_workpiece_number.setText(Barcode2);
                            globalVariable.setWorkpieceNumber(Barcode2);

                            WorkpieceNumber = Barcode2;
                            StartWorkingCombination();
                            alertDialog.cancel();
                        }
                    }else{
                        tv_workpiece_number.setText(Barcode);
                        globalVariable.setWorkpieceNumber(Barcode);

                        WorkpieceNumber = Barcode;
                        StartWorkingCombination();
                        alertDialog.cancel();
                    }
                }
            }
        });

        TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        // Enter on key down is consumed even when the text is refused, so it never reaches the
        // field.
        tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        TextView tv = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                        GlobalVariable globalVariable = ((GlobalVariable) getApplicationContext());
                        String Barcode = tv.getText().toString();

                        if (!Barcode.equals("")) {
                            if(globalVariable.BarcodeLock()){
                                if (Barcode.indexOf("[") != -1 && Barcode.indexOf("]") != -1 && Barcode.indexOf("[") == 0 && Barcode.indexOf("]") == Barcode.length()-1){
                                    String Barcode2 = Barcode.replace("[","").replace("]","");
                                    tv_workpiece_number.setText(Barcode2);
                                    globalVariable.setWorkpieceNumber(Barcode2);

                                    WorkpieceNumber = Barcode2;
                                    StartWorkingCombination();
                                    alertDialog.cancel();
                                }
                            }else{
                                tv_workpiece_number.setText(Barcode);
                                globalVariable.setWorkpieceNumber(Barcode);

                                WorkpieceNumber = Barcode;
                                StartWorkingCombination();
                                alertDialog.cancel();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.4f);
        params.height = (int) (height * 0.3f);
        alertDialog.getWindow().setAttributes(params);

        tv.setText("");
    }

    /**
     * Flashes the current category at 80 % of the screen for 1 s. It reads Category, so it names
     * whichever stage ShowDetection loaded last.
     */
    public void ShowCurrentStage(){

        AlertDialog.Builder TipAlertDialog = new AlertDialog.Builder(WorkingCombinationActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        OKFormView = layoutInflater.inflate(R.layout.work_combination_tips, null);

        TipAlertDialog.setView(OKFormView);
        final AlertDialog alertDialog = TipAlertDialog.create();

        TextView tv_current_stage = OKFormView.findViewById(R.id.tv_current_stage);
        switch (Category) {
            case "Static Torque": {
                tv_current_stage.setText(getResources().getString(R.string.static_torque));
                break;
            }
            case "Dynamic Torque": {
                tv_current_stage.setText(getResources().getString(R.string.dynamic_torque));
                break;
            }
            case "Torque Test": {
                tv_current_stage.setText(getResources().getString(R.string.torque_test));
                break;
            }
            case "Torque Angle": {
                tv_current_stage.setText(getResources().getString(R.string.torque_angle));
                break;
            }
            case "Clamping force": {
                tv_current_stage.setText(getResources().getString(R.string.clamping_force));
                break;
            }
        }

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.8f);
        params.height = (int) (height * 0.8f);
        alertDialog.getWindow().setAttributes(params);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
            }
        }, 1000);
    }


    /**
     * Posts each record with an empty upload_time, oldest first, to the server in row 1 of the
     * server table, one new thread per record. Nothing is sent while the address or authentication
     * code is empty. A record stays pending until its reply arrives, so a later call can send it
     * again.
     */
    public void SendJsonToServer() {
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);
        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(this);

        Cursor cursor3 = dbServer.getDataByID(1);
        cursor3.moveToFirst();

        String ServerAddress = cursor3.getString(cursor3.getColumnIndex("address"));
        String AuthenticationCode = cursor3.getString(cursor3.getColumnIndex("authentication_code"));

        if (!ServerAddress.equals("") && !AuthenticationCode.equals("")) {

            String Address = "https://";

            // Any ssl value other than "On" uses plain HTTP.
            if (!cursor3.getString(cursor3.getColumnIndex("ssl")).equals("On")) {
                Address = "http://";
            }

            Address = Address + cursor3.getString(cursor3.getColumnIndex("address"));
            Address = Address + "/rw";

            // The stored address is followed by a fixed path and a script name per server mode;
            // "Auto" and unknown modes add no script name.
            switch (cursor3.getString(cursor3.getColumnIndex("server_mode"))) {
                case "Auto": {
                    Address = Address + "";
                    break;
                }
                case "PHP": {
                    Address = Address + "/index.php";
                    break;
                }
                case "ASP": {
                    Address = Address + "/Default.asp";
                    break;
                }
                case "ASP.NET": {
                    Address = Address + "/Default.aspx";
                    break;
                }
            }

            dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
            // yyyy/MM/dd and HH:mm:ss sort as text in time order, so records go out in the order
            // they were made.
            Cursor cursor = dbWorkingCombinationWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                try {

                    Cursor cursor2;
                    String User_Name = "";
                    // Names are looked up by id; a missing row sends an empty name instead of
                    // failing.
                    cursor2 = dbUser.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))));
                    if(cursor2.getCount()!= 0){
                        cursor2.moveToFirst();
                        User_Name = cursor2.getString(cursor2.getColumnIndex("name"));
                    }

                    String WorkingCombinationGroupName = "";
                    cursor2 = dbWorkingCombinationGroup.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("wcg_id"))));
                    if(cursor2.getCount()!= 0){
                        cursor2.moveToFirst();
                        WorkingCombinationGroupName = cursor2.getString(cursor2.getColumnIndex("name"));
                    }

                    String WorkingCombinationName = "";
                    cursor2 = dbWorkingCombination.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("wc_id"))));
                    if(cursor2.getCount()!= 0){
                        cursor2.moveToFirst();
                        WorkingCombinationName = cursor2.getString(cursor2.getColumnIndex("name"));
                    }

                    // Empty numeric fields are sent as "0".
                    String target_angle = cursor.getString(cursor.getColumnIndex("target_angle"));
                    target_angle = "".equals(target_angle)?"0":target_angle;

                    String actual_angle = cursor.getString(cursor.getColumnIndex("actual_angle"));
                    actual_angle = "".equals(actual_angle)?"0":actual_angle;

                    String angle_torque = cursor.getString(cursor.getColumnIndex("angle_torque"));
                    angle_torque = "".equals(angle_torque)?"0":angle_torque;

                    String actual_torque = cursor.getString(cursor.getColumnIndex("actual_torque"));
                    actual_torque = "".equals(actual_torque)?"0":actual_torque;

                    String let_go_angle = cursor.getString(cursor.getColumnIndex("let_go_angle"));
                    let_go_angle = "".equals(let_go_angle)?"0":let_go_angle;

                    String let_go_torque = cursor.getString(cursor.getColumnIndex("let_go_torque"));
                    let_go_torque = "".equals(let_go_torque)?"0":let_go_torque;

                    String time_precision = cursor.getString(cursor.getColumnIndex("time_precision"));
                    time_precision = "".equals(time_precision)?"0":time_precision;

                    String pulse = cursor.getString(cursor.getColumnIndex("pulse"));
                    pulse = "".equals(pulse)?"0":pulse;

                    String torque_precision = cursor.getString(cursor.getColumnIndex("torque_precision"));
                    torque_precision = "".equals(torque_precision)?"0":torque_precision;

                    String angle_precision = cursor.getString(cursor.getColumnIndex("angle_precision"));
                    angle_precision = "".equals(angle_precision)?"0":angle_precision;

                    String maximum_torque_time = cursor.getString(cursor.getColumnIndex("maximum_torque_time"));
                    maximum_torque_time = "".equals(maximum_torque_time)?"0":maximum_torque_time;

                    String slope = cursor.getString(cursor.getColumnIndex("slope"));
                    slope = "".equals(slope)?"0":slope;

                    // The service key and the stored authentication code go with every record, and
                    // the record id lets the reply say which record was stored.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authentication_code", cursor3.getString(cursor3.getColumnIndex("authentication_code")));
                    jsonObject.put("service","tfm");
                    jsonObject.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    jsonObject.put("date", cursor.getString(cursor.getColumnIndex("date")));
                    jsonObject.put("time", cursor.getString(cursor.getColumnIndex("time")));
                    jsonObject.put("working_combination_group_name", WorkingCombinationGroupName);
                    jsonObject.put("working_combination_name", WorkingCombinationName);
                    jsonObject.put("work_station", cursor.getString(cursor.getColumnIndex("work_station")));
                    jsonObject.put("workpiece_number", cursor.getString(cursor.getColumnIndex("workpiece_number")));
                    jsonObject.put("category", cursor.getString(cursor.getColumnIndex("category")));
                    jsonObject.put("target_torque", cursor.getString(cursor.getColumnIndex("target_torque")));
                    jsonObject.put("target_angle", target_angle);
                    jsonObject.put("actual_torque", actual_torque);
                    jsonObject.put("actual_angle", actual_angle);
                    jsonObject.put("angle_torque", angle_torque);
                    jsonObject.put("let_go_angle", let_go_angle);
                    jsonObject.put("let_go_torque", let_go_torque);
                    jsonObject.put("pulse", pulse);
                    jsonObject.put("maximum_torque_time", maximum_torque_time);
                    jsonObject.put("qc_status", cursor.getString(cursor.getColumnIndex("qc_status")));
                    jsonObject.put("model", cursor.getString(cursor.getColumnIndex("model")));
                    jsonObject.put("serial", cursor.getString(cursor.getColumnIndex("serial")));
                    jsonObject.put("group_no", cursor.getString(cursor.getColumnIndex("group_no")));
                    jsonObject.put("slope", slope);
                    jsonObject.put("torque_condition", cursor.getString(cursor.getColumnIndex("torque_condition")));
                    jsonObject.put("angle_condition", cursor.getString(cursor.getColumnIndex("angle_condition")));
                    jsonObject.put("torque_precision", torque_precision);
                    jsonObject.put("angle_precision", angle_precision);
                    jsonObject.put("time_condition", cursor.getString(cursor.getColumnIndex("time_condition")));
                    jsonObject.put("time_precision", time_precision);
                    jsonObject.put("control_mode", cursor.getString(cursor.getColumnIndex("control_mode")));
                    jsonObject.put("type", cursor.getString(cursor.getColumnIndex("type")));
                    jsonObject.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                    jsonObject.put("user_name", User_Name);

                    // The JSONObject is handed to the thread and not touched here again.
                    MyRunnable myRunnable = new MyRunnable(Address, jsonObject);
                    Thread thread = new Thread(myRunnable);
                    thread.start();

                } catch (Exception e) {
                    Log.e("SendJSONError", e.toString());
                }
                cursor.moveToNext();
            }
        }
    }

    /**
     * Marks a record uploaded by storing the server's time text in upload_time; MyRunnable calls
     * it from its own thread.
     */
    public void UpdateWorkRecord(final Integer id, final String upload_time) {
        dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
        dbWorkingCombinationWorkRecord.update_field(id, "upload_time", upload_time);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * POSTs one JSON record. On HTTP 200 it reads the reply as JSON whose id and date_time mark
     * that record uploaded. Any other status, a reply without those keys or an I/O error is only
     * logged and leaves the record pending; the connection is disconnected in finally.
     */
    public class MyRunnable implements Runnable {

        private String Url;
        private JSONObject jsonObject;

        public MyRunnable(String Url, JSONObject jsonObject) {
            this.Url = Url;
            this.jsonObject = jsonObject;
        }

        public void run() {
            HttpURLConnection conn = null;
            try {

                URL url = new URL(Url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                // getOutputStream opens the connection; flushing before getResponseCode sends the
                // whole body first.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();
                StringBuilder sb = new StringBuilder();
                int HttpResult = conn.getResponseCode();

                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    // Lines are joined with newlines before parsing, which JSON accepts as
                    // whitespace.
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    Log.d("SendJson Rec", "" + sb.toString());
                    JSONObject rec = new JSONObject(sb.toString());

                    UpdateWorkRecord(Integer.parseInt(rec.get("id").toString()), rec.get("date_time").toString());

                } else {
                    Log.e("SendJson", conn.getResponseMessage());
                }
            } catch (Exception e) {
                Log.e("SendJson", e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Database helpers are created again at each use; these fields only hold the most recent
     * instance.
     */
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationGroupHelper dbWorkingCombinationGroup;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBServerHelper dbServer;
    private DBIdentityHelper dbIdentity;
    private DBLogsHelper dbLogs;
    private DBUserHelper dbUser;
    private DBWorkingCombinationWorkRecordHelper dbWorkingCombinationWorkRecord;
}
