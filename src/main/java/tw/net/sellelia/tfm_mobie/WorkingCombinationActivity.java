/*
 * Runs a torque job for one working combination. A sensor behind a USB serial dongle streams
 * readings, and each torque run is judged against the current stage's targets, counted and
 * recorded in local tables. onCreate aligns the stage schedule with the job's detail rows, opens
 * the dongle, and shows either the stage table or a resume prompt; entering a workpiece number
 * then starts the job. A reader on a single executor thread passes chunks to the UI thread, where
 * updateReceivedData parses one frame, tracks the run's peak and judges it once readings stay at
 * zero for half a second. ShowDetection must refill the target fields after every stage change,
 * before start_work sends the next start frame.
 */
package tw.net.sellelia.tfm_mobie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.icu.text.DecimalFormat;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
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
import androidx.annotation.RequiresApi;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.N)
public class WorkingCombinationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private final String TAG = SensorPairingActivity.class.getSimpleName();
    /**
     * Reader loop over sPort. It is null whenever no reader runs. startIoManager creates it and
     * stopIoManager stops and clears it, and those two methods are the only places it changes.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * Runs the reader loop. Because the executor has a single thread, a second manager submitted
     * while an earlier one still loops would wait behind it. That is why every restart goes
     * through stopIoManager first. onDestroy shuts the executor down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * IDs of work records whose HTTP post is still running. SendJsonToServer adds an ID on the UI
     * thread, and MyRunnable removes it on its own thread, so the set is wrapped for synchronized
     * access. A record whose ID is already present is skipped, which keeps it from being posted
     * twice at once.
     */
    private final Set<String> mUploadingIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Static, so the open port is shared by every instance of this screen. connect_dongle closes
     * any previous port before replacing it. onPause closes it and sets it back to null, and
     * start_work, stop_work and send_datetime all refuse to write while it is null.
     */
    private static UsbSerialPort sPort = null;
    /**
     * Row ID of the sensor used by the current stage, kept as text. ShowDetection sets it from the
     * detail row, and start_work parses it to look up that sensor's serial and channel for the
     * start frame.
     */
    String SensorSelect = "0";
    /**
     * Hex text built up from the port chunks, two digits per byte. A frame is cut out once it has
     * been parsed; any text that does not yet form a frame stays here until more bytes arrive.
     */
    private String ReceivedData = "";
    /**
     * True from the first nonzero torque reading of a run until that run is judged. Zero readings
     * that arrive within half a second of the last nonzero one keep it true, so short dips do not
     * end the run.
     */
    private Boolean StartInspection = false;
    /**
     * Set while one frame is being dispatched and cleared at the end of updateReceivedData. While
     * it is set, a new call only appends its bytes and leaves them in the buffer.
     */
    private Boolean Checking = false;
    /**
     * Sensor label built as model name, a dash, then the sensor's ability column. It is stored
     * with each work record together with Serial.
     */
    private String Model = "";
    private String Serial = "";
    /**
     * Torque rule for static and dynamic stages. With "+ -", the lower bound is the target minus
     * Precision percent; with any other value, the lower bound is the target itself. The upper
     * bound is always the target plus Precision percent.
     */
    private String Condition = "";
    private String Precision = "";
    private String UserID = "";
    /**
     * Database ID of the working combination, copied from the global variable. Every schedule
     * query filters on it as wc_id.
     */
    private String WorkingCombinationID = "";
    /**
     * Schedule row of the current stage. It stays "0" until onCreate reads the first row. Every
     * stage lookup, the table highlight and the detect counter parse it as an integer, and
     * UpdateStage copies it into the combination's stage column.
     */
    private String WorkingCombinationScheduleID = "0";
    View ActionbarView;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Time of the last nonzero reading. A run ends when a zero reading arrives 0.5 s or more after
     * this. For example, a last nonzero reading at 1000 ms followed by a zero at 1600 ms gives 0.6
     * s and closes the run.
     */
    private long InspectionStartTime = System.currentTimeMillis();
    private long InspectionEndTime = System.currentTimeMillis();
    /**
     * "On" when the current stage's detail row enables double force. DoubleForceSegment, "1" to
     * "3", picks how many of the three ratio sets below are multiplied into each reading.
     */
    private String DoubleForceStatus = "Off";
    private String DoubleForceSegment = "0";
    /**
     * Ratios copied as text from row 1 of the double-force table and parsed again on every
     * reading. They only take effect when DoubleForceStatus is "On".
     */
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
     * Peak torque of the current run, in the stage's display unit. It is compared with
     * TargetTorque and TorqueLimit, which come from the detail row in that same unit, and it is
     * reset to 0 after a run is judged.
     */
    private double ActualTorque = 0;
    /**
     * Beep threshold for static and torque-angle stages. With "+ -", a target of 10 and a
     * precision of 5, it is 10 − 0.5 = 9.5. Readings at 80% of it or more switch to the short-04
     * beep, and readings at or over it switch to the long beep.
     */
    private double TorqueLimit = 0;
    /**
     * The peak as stored in the work record. It is the sensor value in Nm before unit conversion,
     * and for dynamic stages it is also taken before any slope correction, so it can differ from
     * the number on screen.
     */
    private double DBActualTorque = 0;
    /**
     * Tool type of a dynamic stage. "Hydraulic" and "Clutch" read torque from frame bytes 2–4,
     * while "Impact" reads it from bytes 5–7.
     */
    private String Type = "";
    /**
     * For dynamic stages: startTime marks the first nonzero reading of a run, and endTime marks
     * the moment the latest peak was reached. Their difference becomes MaximumTorqueTime.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    /**
     * Correction factor for dynamic torque, read from column slope plus the group number of row 1
     * of the correction table. It multiplies the converted reading only while
     * CorrectionValueStatus is "On".
     */
    private Double Slope = 0D;
    /**
     * Torque and angle rules for the torque-test and torque-angle stages, plus the time rule of
     * dynamic stages. All of them are copied as text from the detail row by ShowDetection.
     */
    private String TorqueCondition = "";
    private String TorquePrecision = "";
    private String AnglePrecision = "";
    private String AngleCondition = "";
    private String TimePrecision = "";
    private String TimeCondition = "";
    private double TargetTorque = 0;
    private double TargetAngle = 0;
    /**
     * Torque that the torque-test stage computes for the target angle from the let-go peaks. It is
     * judged against the torque window when the run ends.
     */
    private double AngleTorque = 0;
    /**
     * Highest raw angle seen while the let-go value is nonzero. AngleToLetGoCalculation holds the
     * same value in degrees: raw minus 32768, then divided by 10.
     */
    private double AngleToLetGo = 0;
    private double TorqueToLetGo = 0;
    private double ActualAngle = 0;
    private double AngleToLetGoCalculation = 0;
    /**
     * ActualAngleCheck holds the latest displayed angle. ActualAngleFirst is an offset subtracted
     * from each angle reading; the code here only ever sets it to 0.
     */
    private double ActualAngleCheck = 0;
    private double ActualAngleFirst = 0;
    /**
     * Milliseconds from the start of a dynamic run to its latest peak. The time rule divides it by
     * 1000 and compares the result with TimePrecision.
     */
    private double MaximumTorqueTime = 0;
    /**
     * Workpiece number and work station written into every work record. The workpiece number is
     * also kept in the global variable, so it survives a change of screen.
     */
    private String WorkpieceNumber = "";
    private String WorkStation = "";
    TextView tv_power = null;
    TextView tv_SensorModel = null;
    TextView tv_workpiece_number = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;
    /**
     * Value views of the visible panel. ShowDetection points these fields at the views inside
     * whichever stage panel it shows, so the parser always writes into the panel currently on
     * screen.
     */
    TextView tv_actual_torque = null;
    TextView tv_actual_angle = null;
    TextView tv_pulse = null;
    TextView tv_maximum_torque_time = null;
    TextView tv_angle_torque = null;
    TextView tv_angle_to_let_go = null;
    TextView tv_torque_to_let_go = null;
    /**
     * Read from server row 1. When it is "On", SendJsonToServer runs after every work record is
     * written.
     */
    private String RealTime = "Off";
    String CorrectionValueStatus = "Off";
    String CorrectionValuetGroup = "";
    String ControlMode = "";
    /**
     * Category of the current stage. It chooses the panel in ShowDetection, the type byte in
     * start_work, the parser branch in updateReceivedData and the text in ShowCurrentStage.
     */
    String Category = "";
    /**
     * Display unit of the stage. The sensor's values are treated as Nm and converted into this
     * unit, and targets are converted back to Nm before they are stored.
     */
    String Unit = "Nm";
    /**
     * True while a job is running. While it is set, clicks on stage rows and the workpiece prompt
     * are ignored, and frames are judged instead of only updating the power display.
     */
    Boolean StartedWorkingCombination = false;
    /**
     * Set when the finish button is pressed, so that the 5-second timer in
     * WorkingCombinationFinishX does not start another round.
     */
    Boolean WorkingCombinationFinished = false;
    /**
     * Set when a passed run moved the job to a different stage. ok_action then shows the stage tip
     * after its dialog closes.
     */
    Boolean ShowStageWindows = false;
    /**
     * Helpers are created again at most points of use, so these fields only hold the most recent
     * instance.
     */
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationDetailHelper dbWorkingCombinationDetail;
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    private DBWorkingCombinationScheduleHelper dbWorkingCombinationSchedule;
    private SoundBeep soundBeep;
    private DBIdentityHelper dbIdentity;
    private DBLogsHelper dbLogs;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    private DBDoubleForceHelper dbDoubleForce;
    private DBWorkingCombinationWorkRecordHelper dbWorkingCombinationWorkRecord;

    /**
     * Inflated dialog layouts. OKFormView is reused by ShowCurrentStage, and NOKFormView by
     * repeating_work_action.
     */
    View NOKFormView;
    View OKFormView;
    View WorkpieceNumberFormView;
    View AlertFormView;
    View WorkingCombinationFinishView;
    View WorkingCombinationContinueView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //GetVariable
        GlobalVariable GV = (GlobalVariable)getApplicationContext();
        //判斷登入狀態
        if (GV.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        //Set Content View
        setContentView(R.layout.activity_working_combination);

        //Navigation Drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Drawer toggle. Calling syncState after adding the listener shows the drawer icon in its
        // current state, and the home-as-up flag below makes that icon tappable.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //ActionBar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        //Navigation
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        //ActionBarTitle
        ActionbarView=this.getSupportActionBar().getCustomView();
        TextView tv_action_bar_title = (TextView)ActionbarView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.working_combination));
        //Button(Home)
        ImageButton ib_home = ActionbarView.findViewById(R.id.ib_home);
        // A long press on home goes to the menu screen.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        // A short press launches a new copy of this screen, which loads the combination and the
        // dongle again from scratch.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });

        //Title
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // GV.WorkCombination() holds the job ID as text and is parsed as an int. The job row
        // supplies the title, the work station and, at the end of onCreate, the stage column.
        Cursor cursorWorkingCombination = dbWorkingCombination.getDataByID(Integer.parseInt(GV.WorkCombination()));
        cursorWorkingCombination.moveToFirst();
        WorkingCombinationID = GV.WorkCombination();
        tv_action_bar_title.setText(getResources().getString(R.string.working_combination) + " - [" + cursorWorkingCombination.getString((cursorWorkingCombination.getColumnIndex("name"))) + "]");
        WorkStation = cursorWorkingCombination.getString((cursorWorkingCombination.getColumnIndex("work_station")));
        //User ID
        UserID = GV.User_ID();
        //Sound Beep
        soundBeep = new SoundBeep();
        // A fresh SoundBeep is released and then loaded with the application context before any
        // beep is played.
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());
        //Real Time
        dbServer = new DBServerHelper(this);
        // Server settings live in row 1. Its real_time column decides whether records are uploaded
        // as soon as they are written.
        Cursor cursorServer = dbServer.getDataByID(1);
        cursorServer.moveToFirst();
        RealTime = cursorServer.getString(cursorServer.getColumnIndex("real_time"));
        //Workpiece Number
        tv_workpiece_number = (TextView)findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        // A workpiece number entered earlier in the session is shown again. A null value leaves
        // the view's layout text in place.
        WorkpieceNumber = GV.WorkpieceNumber();
        if (WorkpieceNumber!=null)
        {
            tv_workpiece_number.setText(WorkpieceNumber);
        }

        //Dongle Status
        iv_status_dongle = (ImageView)findViewById(R.id.iv_status_dongle);
        //TTE Status
        iv_status_tte = (ImageView)findViewById(R.id.iv_status_tte);
        //TTE圖示
        iv_ico_tte = (ImageView)findViewById(R.id.iv_ico_tte);

        tv_power = (TextView)findViewById(R.id.tv_power);
        // Both status dots start red and power starts at 0 %. startIoManager turns the dongle dot
        // green, and the first 0612 frame turns the sensor dot green.
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        // Start button. If the job has no stage in progress it asks for a workpiece number, which
        // starts the job. If any stage already has a nonzero detect count it offers to resume
        // instead.
        Button btn_start_detection = (Button) findViewById(R.id.btn_start_detection);
        btn_start_detection.setOnClickListener(new Button.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                GlobalVariable GV = (GlobalVariable)getApplicationContext();
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(GV.WorkCombination()));
                cursor.moveToFirst();
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                Cursor cursorStageSchedule2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + Integer.parseInt(GV.WorkCombination()));
                // A stage column of "0" means no job is in progress. UpdateStage writes a schedule
                // ID there while a job runs.
                if (cursor.getString(cursor.getColumnIndex("stage")).equals("0"))
                {
                    ShowWorkpieceNumber();
                }
                else
                {
                    // Resume is offered only when at least one schedule row has a nonzero
                    // detect_number. A saved stage whose counts are all zero simply asks for a
                    // workpiece number again.
                    Boolean Flag = false;
                    cursorStageSchedule2.moveToFirst();
                    while (!cursorStageSchedule2.isAfterLast()) {
                        int DetectNumber = Integer.parseInt(cursorStageSchedule2.getString(cursorStageSchedule2.getColumnIndex("detect_number")));
                        if (DetectNumber!= 0)
                        {
                            Flag = true;
                        }
                        cursorStageSchedule2.moveToNext();
                    }
                    if (Flag)
                    {
                        WorkingCombinationContinue();
                    }
                    else
                    {
                        ShowWorkpieceNumber();
                    }
                }
            }
        });

        // Stop button. It ends the job and points the current stage back at the first schedule
        // row.
        Button btn_stop_detection = (Button) findViewById(R.id.btn_stop_detection);
        btn_stop_detection.setOnClickListener(new Button.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                StopWorkingCombination();
            }
        });

        // Settings stay closed to users whose permission is "[D]". For everyone else this screen
        // finishes, so it is not left behind the settings screen.
        Button btn_setting = (Button) findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GV.UserPermission().equals("[D]")){
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), WorkingCombinationSettingActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Every stage panel and the button row start hidden until ShowDetection and ShowView pick
        // what to show.
        goneAll();

        //雙力
        ImageView iv_double_force = (ImageView)findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = (TextView)findViewById(R.id.tv_double_force_segment);
        // The double-force icon and segment stay hidden unless the current stage's detail turns
        // double force on.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);
        //檢查是否有對應的檢測排程
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursorStageSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + Integer.parseInt(GV.WorkCombination()));
        //檢查工作明細是否有資料
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        Cursor cursorDetail = dbWorkingCombinationDetail.getDataBySQL("wc_id=" + Integer.parseInt(GV.WorkCombination()));
        // A job without detail rows cannot have stages, so any schedule rows it still has are
        // deleted.
        if (cursorDetail.getCount() == 0)//排程刪除
        {
            dbWorkingCombinationSchedule.deleteByField("wc_id",GV.WorkCombination());
        }
        else//沒排程新增排程 / 刷新排程
        {
            // When there is no schedule yet, one schedule row is created per detail row, copying
            // its ID, category and number. For example, three detail rows become three stages
            // shown as 1, 2 and 3.
            if (cursorStageSchedule.getCount() == 0) {
                Cursor cursorDetailUpdate = dbWorkingCombinationDetail.getDataBySQL("wc_id=" + Integer.parseInt(GV.WorkCombination()));
                cursorDetailUpdate.moveToFirst();
                while (!cursorDetailUpdate.isAfterLast()) {
                    dbWorkingCombinationSchedule.insert(WorkingCombinationID,cursorDetailUpdate.getString(cursorDetailUpdate.getColumnIndex("id")),cursorDetailUpdate.getString(cursorDetailUpdate.getColumnIndex("category")),cursorDetailUpdate.getString(cursorDetailUpdate.getColumnIndex("number")),"0");
                    cursorDetailUpdate.moveToNext();
                }
            } else {
                // When a schedule already exists, each row's number is refreshed from its detail
                // row, so edited counts take effect. Detail rows that have no schedule row are not
                // added here.
                cursorStageSchedule.moveToFirst();
                while (!cursorStageSchedule.isAfterLast()) {
                    Cursor cursorDetailUpdate = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("wcd_id"))));
                    cursorDetailUpdate.moveToFirst();
                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("id"))), "number", cursorDetailUpdate.getString(cursorDetailUpdate.getColumnIndex("number")));
                    cursorStageSchedule.moveToNext();
                }
            }
        }

        //WorkingCombinationSchedule
        Cursor cursorStageSchedule2 = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + Integer.parseInt(GV.WorkCombination()));
        if (cursorStageSchedule2.getCount() != 0) {
            cursorStageSchedule2.moveToFirst();
            WorkingCombinationScheduleID = cursorStageSchedule2.getString(cursorStageSchedule2.getColumnIndex("id"));
        }

        tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);

        //Workpiece Number
        tv_workpiece_number = (TextView)findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);

        //Dongle
        connect_dongle();
        stop_work();

        // The same choice as the start button, made at launch. A job left with counted stages goes
        // straight to the resume prompt; otherwise the first stage is shown.
        if (cursorWorkingCombination.getString(cursorWorkingCombination.getColumnIndex("stage")).equals("0"))
        {
            ShowWorkingCombination();
            ShowDetection();
            ShowView();
        }
        else
        {
            Boolean Flag = false;
            cursorStageSchedule2.moveToFirst();
            while (!cursorStageSchedule2.isAfterLast()) {
                int DetectNumber = Integer.parseInt(cursorStageSchedule2.getString(cursorStageSchedule2.getColumnIndex("detect_number")));
                if (DetectNumber!= 0)
                {
                    Flag = true;
                }
                cursorStageSchedule2.moveToNext();
            }
            if (Flag)
            {
                WorkingCombinationContinue();
            }
            else
            {
                ShowWorkingCombination();
                ShowDetection();
                ShowView();
            }
        }
    }

    /**
     * Rebuilds the stage table from the schedule rows of this job. Each row shows its order
     * number, its category and the count as detect/number, and the current stage is highlighted.
     * Tapping another row makes it the current stage and redraws everything, unless a job is
     * running. Any exception is logged and leaves the rows built so far.
     */
    public void ShowWorkingCombination()
    {
        //WorkingCombinationSchedule
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());

        // Removing all rows first lets this method be called again after every count or stage
        // change without duplicating rows.
        TableLayout tableWorkingCombinationStage = (TableLayout) findViewById(R.id.list);
        tableWorkingCombinationStage.removeAllViews();
        tableWorkingCombinationStage.setStretchAllColumns(true);

        //設定欄位資料格式
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT, 1);
        // Each row has a weightSum of 4, split as order number 1, category 2 and count 1. The
        // width of 0 lets the weights alone decide the column widths.
        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT, 1);
        TableRow.LayoutParams tvParams2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);
        TableRow.LayoutParams tvParams3 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);
        TableRow.LayoutParams tvParams4 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 2);
        trParams.setMargins(2,2,2,2);
        tvParams.setMargins(1,1,1,1);
        tvParams2.setMargins(0, 2, 2, 0);
        tvParams3.setMargins(0, 2, 0, 0);
        tvParams4.setMargins(0, 2, 2, 0);

        try {
            //將欄位定義好後塞入<tr>中
            Cursor cursorStage = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + WorkingCombinationID);
            //99.將資料Cursor移到第一筆
            cursorStage.moveToFirst();
            // Display number of the stage, starting at 1 and following cursor order. It is not the
            // schedule row ID.
            Integer Stage = 1;
            //判斷資料是否已經指到最後一筆
            while (!cursorStage.isAfterLast()) {
                //100.依tr layout設定每個物件
                TableRow tr = new TableRow(getApplicationContext());
                tr.setWeightSum(4);
                tr.setLayoutParams(trParams);

                final String ID= cursorStage.getString(cursorStage.getColumnIndex("id"));

                TextView tv_Stage = new TextView(getApplicationContext());
                tv_Stage.setId(Integer.parseInt(ID) + 20);
                tv_Stage.setText( Integer.toString(Stage) );
                tv_Stage.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                // The current stage gets colorBackground3 in all three cells; the other rows get
                // colorBackground.
                if (Integer.parseInt(ID)==Integer.parseInt(WorkingCombinationScheduleID))
                {
                    tv_Stage.setBackgroundColor(getColor(R.color.colorBackground3));
                }
                else
                {
                    tv_Stage.setBackgroundResource(R.color.colorBackground);
                }
                tv_Stage.setGravity(Gravity.CENTER);
                tv_Stage.setPadding(10, 10, 10, 10);
                tv_Stage.setLayoutParams(tvParams2);
                // Only the other rows get a click listener. Tapping one sets it as the current
                // stage and redraws the table, the panel and the buttons, but only while
                // StartedWorkingCombination is false.
                if (Integer.parseInt(ID)!=Integer.parseInt(WorkingCombinationScheduleID))
                {
                    tv_Stage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StartedWorkingCombination)
                            {
                                return;
                            }
                            WorkingCombinationScheduleID = ID;
                            ShowWorkingCombination();
                            ShowDetection();
                            ShowView();
                        }
                    });
                }

                String Category = cursorStage.getString(cursorStage.getColumnIndex("category"));
                String ShowCategory="";

                // Stored English category names are mapped to localized labels. A name outside
                // these five cases shows an empty cell.
                switch (Category)
                {
                    case "Static Torque":
                        ShowCategory=getResources().getString(R.string.static_torque);
                        break;
                    case "Dynamic Torque":
                        ShowCategory=getResources().getString(R.string.dynamic_torque);
                        break;
                    case "Torque Test":
                        ShowCategory=getResources().getString(R.string.torque_test);
                        break;
                    case "Torque Angle":
                        ShowCategory=getResources().getString(R.string.torque_angle);
                        break;
                    case "Clamping force":
                        ShowCategory=getResources().getString(R.string.clamping_force);
                        break;
                }

                TextView tv_Category = new TextView(getApplicationContext());
                tv_Category.setId(Integer.parseInt(ID) + 30);
                tv_Category.setText( ShowCategory );
                tv_Category.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                if (Integer.parseInt(ID)==Integer.parseInt(WorkingCombinationScheduleID))
                {
                    tv_Category.setBackgroundColor(getColor(R.color.colorBackground3));
                }
                else
                {
                    tv_Category.setBackgroundResource(R.color.colorBackground);
                }
                tv_Category.setGravity(Gravity.CENTER);
                tv_Category.setPadding(10, 10, 10, 10);
                tv_Category.setLayoutParams(tvParams4);
                if (Integer.parseInt(ID)!=Integer.parseInt(WorkingCombinationScheduleID))
                {
                    tv_Category.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StartedWorkingCombination)
                            {
                                return;
                            }
                            WorkingCombinationScheduleID = ID;
                            ShowWorkingCombination();
                            ShowDetection();
                            ShowView();
                        }
                    });
                }

                TextView tv_Number = new TextView(getApplicationContext());
                tv_Number.setId(Integer.parseInt(ID) + 40);
                // The count reads as detect_number/number. For example, "2/5" means two passed
                // runs out of five needed for this stage.
                tv_Number.setText( cursorStage.getString(cursorStage.getColumnIndex("detect_number")) + "/" + cursorStage.getString(cursorStage.getColumnIndex("number")));
                tv_Number.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                if (Integer.parseInt(ID)==Integer.parseInt(WorkingCombinationScheduleID))
                {
                    tv_Number.setBackgroundColor(getColor(R.color.colorBackground3));
                }
                else
                {
                    tv_Number.setBackgroundResource(R.color.colorBackground);
                }
                tv_Number.setGravity(Gravity.CENTER);
                tv_Number.setPadding(10, 10, 10, 10);
                tv_Number.setLayoutParams(tvParams3);
                if (Integer.parseInt(ID)!=Integer.parseInt(WorkingCombinationScheduleID))
                {
                    tv_Number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StartedWorkingCombination)
                            {
                                return;
                            }
                            WorkingCombinationScheduleID = ID;
                            ShowWorkingCombination();
                            ShowDetection();
                            ShowView();
                        }
                    });
                }

                //101.依tr layout設定追加每個物件至tr中
                tr.addView(tv_Stage);
                tr.addView(tv_Category);
                tr.addView(tv_Number);
                //102.依tl layout設定追加tr
                tableWorkingCombinationStage.addView(tr);

                cursorStage.moveToNext();
                Stage++;
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void ShowDetection()
    {
        // goneAll also hides the button row, so ShowView has to run after this method to bring it
        // back.
        goneAll();
        //隱藏設定Button
        View view_setting = findViewById(R.id.view_setting);
        view_setting.setVisibility(View.GONE);
        //WorkingCombinationSchedule
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        //WorkingCombinationDetail
        dbWorkingCombinationDetail = new DBWorkingCombinationDetailHelper(getApplicationContext());
        //Sensor
        dbSensor = new DBSensorHelper(getApplicationContext());
        //Model
        dbModel = new DBModelHelper(getApplicationContext());

        //WorkingCombinationSchedule
        Cursor cursorStageSchedule = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));

        if (cursorStageSchedule.getCount()!=0)
        {
            cursorStageSchedule.moveToFirst();
            Category = cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("category"));

            //雙力
            ImageView iv_double_force = (ImageView)findViewById(R.id.iv_double_force);
            TextView tv_double_force_segment = (TextView)findViewById(R.id.tv_double_force_segment);
            iv_double_force.setVisibility(View.INVISIBLE);
            tv_double_force_segment.setVisibility(View.INVISIBLE);
            //雙力參數
            dbDoubleForce = new DBDoubleForceHelper(this);
            Cursor cursorDoubleForce = dbDoubleForce.getDataByID(1);
            cursorDoubleForce.moveToFirst();
            switch (Category)
            {
                case "Static Torque":
                    View view_static_torque = findViewById(R.id.view_static_torque);
                    view_static_torque.setVisibility(View.VISIBLE);
                    Cursor CursorDetail1 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("wcd_id"))));
                    CursorDetail1.moveToFirst();
                    TextView tv_static_torque_target_torque = (TextView)view_static_torque.findViewById(R.id.tv_static_torque_target_torque);
                    TextView tv_static_torque_unit = (TextView)view_static_torque.findViewById(R.id.tv_static_torque_unit);
                    TextView tv_static_torque_torque_condition = (TextView)view_static_torque.findViewById(R.id.tv_static_torque_torque_condition);
                    TextView tv_static_torque_torque_precision = (TextView)view_static_torque.findViewById(R.id.tv_static_torque_torque_precision);
                    TextView tv_static_torque_actual_torque = (TextView)view_static_torque.findViewById(R.id.tv_static_torque_actual_torque);
                    //Model & Serial
                    Cursor cursorSensor1 = dbSensor.getDataByID(Integer.parseInt(CursorDetail1.getString(CursorDetail1.getColumnIndex("sensor"))));
                    cursorSensor1.moveToFirst();
                    Cursor cursorModel1 = dbModel.getDataBySQL("model_id=" + cursorSensor1.getString(cursorSensor1.getColumnIndex("model")));
                    cursorModel1.moveToFirst();
                    tv_SensorModel.setText(cursorModel1.getString(cursorModel1.getColumnIndex("name")) + "-" + cursorSensor1.getString(cursorSensor1.getColumnIndex("ability")));
                    Model = cursorModel1.getString(cursorModel1.getColumnIndex("name")) + "-" + cursorSensor1.getString(cursorSensor1.getColumnIndex("ability"));
                    Serial = cursorSensor1.getString(cursorSensor1.getColumnIndex("serial"));
                    //顯示
                    tv_static_torque_target_torque.setText(CursorDetail1.getString(CursorDetail1.getColumnIndex("target_torque")));
                    tv_static_torque_unit.setText(CursorDetail1.getString(CursorDetail1.getColumnIndex("unit")));
                    tv_static_torque_torque_condition.setText(CursorDetail1.getString(CursorDetail1.getColumnIndex("torque_condition")));
                    tv_static_torque_torque_precision.setText(CursorDetail1.getString(CursorDetail1.getColumnIndex("torque_precision")));

                    //雙力
                    String DF_Status = CursorDetail1.getString(CursorDetail1.getColumnIndex("double_force_status"));
                    if (DF_Status.equals("Off"))
                    {
                        DoubleForceStatus = "Off";
                    }
                    else
                    {
                        iv_double_force.setVisibility(View.VISIBLE);
                        tv_double_force_segment.setVisibility(View.VISIBLE);
                        String DF_Segment = CursorDetail1.getString(CursorDetail1.getColumnIndex("double_force_stage"));
                        tv_double_force_segment.setText(DF_Segment);
                        DoubleForceStatus = "On";
                        DoubleForceSegment = DF_Segment;
                        DoubleForceSubtractionRatio1 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("subtraction_ratio1"));
                        DoubleForceTorqueRatio1 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("torque_ratio1"));
                        DoubleForceEffectivenessRatio1 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("effectiveness_ratio1"));
                        DoubleForceSubtractionRatio2 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("subtraction_ratio2"));
                        DoubleForceTorqueRatio2 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("torque_ratio2"));
                        DoubleForceEffectivenessRatio2 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("effectiveness_ratio2"));
                        DoubleForceSubtractionRatio3 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("subtraction_ratio3"));
                        DoubleForceTorqueRatio3 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("torque_ratio3"));
                        DoubleForceEffectivenessRatio3 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("effectiveness_ratio3"));
                    }

                    // Unit is taken from the text view just filled from the detail's unit column.
                    Unit = tv_static_torque_unit.getText().toString();
                    SensorSelect = CursorDetail1.getString(CursorDetail1.getColumnIndex("sensor"));
                    tv_actual_torque = tv_static_torque_actual_torque;
                    TargetTorque = Double.parseDouble(CursorDetail1.getString(CursorDetail1.getColumnIndex("target_torque")));
                    Condition = CursorDetail1.getString(CursorDetail1.getColumnIndex("torque_condition"));
                    Precision = CursorDetail1.getString(CursorDetail1.getColumnIndex("torque_precision"));
                    //鎖固誤差以外
                    if (Condition.equals("+ -"))
                    {
                        TorqueLimit = TargetTorque - (Double.parseDouble(Precision) / 100) * TargetTorque;
                    }
                    else//鎖固誤差
                    {
                        TorqueLimit = TargetTorque;
                    }
                    break;
                // Dynamic stages also set the tool type, the slope correction and the time rule.
                // They reuse Condition and Precision for the torque window but leave TorqueLimit
                // untouched.
                case "Dynamic Torque":
                    View view_dynamic_torque = findViewById(R.id.view_dynamic_torque);
                    view_dynamic_torque.setVisibility(View.VISIBLE);
                    Cursor CursorDetail2 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("wcd_id"))));
                    CursorDetail2.moveToFirst();
                    TextView tv_dynamic_torque_target_torque = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_target_torque);
                    TextView tv_dynamic_torque_unit = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_unit);
                    TextView tv_dynamic_torque_torque_condition = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_torque_condition);
                    TextView tv_dynamic_torque_torque_precision = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_torque_precision);
                    TextView tv_dynamic_torque_detection_types = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_detection_types);
                    TextView tv_dynamic_torque_correction_value_status = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_correction_value_status);
                    TextView tv_dynamic_torque_correction_value_group = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_correction_value_group);
                    TextView tv_dynamic_torque_actual_torque = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_actual_torque);
                    TextView tv_dynamic_torque_pulse_number = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_pulse_number);
                    TextView tv_dynamic_torque_maximum_torque_time = (TextView)view_dynamic_torque.findViewById(R.id.tv_dynamic_torque_maximum_torque_time);
                    //Model & Serial
                    Cursor cursorSensor2 = dbSensor.getDataByID(Integer.parseInt(CursorDetail2.getString(CursorDetail2.getColumnIndex("sensor"))));
                    cursorSensor2.moveToFirst();
                    Cursor cursorModel2 = dbModel.getDataBySQL("model_id=" + cursorSensor2.getString(cursorSensor2.getColumnIndex("model")));
                    cursorModel2.moveToFirst();
                    tv_SensorModel.setText(cursorModel2.getString(cursorModel2.getColumnIndex("name")) + "-" + cursorSensor2.getString(cursorSensor2.getColumnIndex("ability")));
                    Model = cursorModel2.getString(cursorModel2.getColumnIndex("name")) + "-" + cursorSensor2.getString(cursorSensor2.getColumnIndex("ability"));
                    Serial = cursorSensor2.getString(cursorSensor2.getColumnIndex("serial"));
                    //顯示
                    tv_dynamic_torque_target_torque.setText(CursorDetail2.getString(CursorDetail2.getColumnIndex("target_torque")));
                    tv_dynamic_torque_unit.setText(CursorDetail2.getString(CursorDetail2.getColumnIndex("unit")));
                    tv_dynamic_torque_torque_condition.setText(CursorDetail2.getString(CursorDetail2.getColumnIndex("torque_condition")));
                    tv_dynamic_torque_torque_precision.setText(CursorDetail2.getString(CursorDetail2.getColumnIndex("torque_precision")));

                    // This local Type hides the field of the same name, which is why the field is
                    // assigned through this.Type below.
                    String Type = CursorDetail2.getString(CursorDetail2.getColumnIndex("type"));
                    switch (Type)
                    {
                        case "Impact":
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.impact));
                            break;
                        case "Hydraulic":
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.oil_pulse));
                            break;
                        case "Clutch":
                            tv_dynamic_torque_detection_types.setText(getResources().getString(R.string.clutch));
                            break;
                    }

                    this.Type = CursorDetail2.getString(CursorDetail2.getColumnIndex("type"));
                    // The group is cleared first, so a stage with correction off stores an empty
                    // group in its records.
                    CorrectionValuetGroup = "";
                    if (CursorDetail2.getString(CursorDetail2.getColumnIndex("correction_value_status")).equals("Off"))
                    {
                        tv_dynamic_torque_correction_value_status.setText(getResources().getString(R.string.off));
                        CorrectionValueStatus = "Off";
                    }
                    else
                    {
                        tv_dynamic_torque_correction_value_status.setText(getResources().getString(R.string.on));
                        CorrectionValueStatus = "On";
                        CorrectionValuetGroup = CursorDetail2.getString(CursorDetail2.getColumnIndex("correction_value_group"));
                        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
                        Cursor CursorDTC = dbDynamicTorqueCorrection.getDataByID(1);
                        CursorDTC.moveToFirst();
                        // The slope column is chosen by group, so group "2" reads column slope2
                        // from row 1 of the correction table.
                        Slope = Double.parseDouble(CursorDTC.getString(CursorDTC.getColumnIndex("slope" + CorrectionValuetGroup )));
                    }
                    tv_dynamic_torque_correction_value_group.setText(CursorDetail2.getString(CursorDetail2.getColumnIndex("correction_value_group")));
                    //Unit、SensorSelect、TargetTorque
                    Unit = tv_dynamic_torque_unit.getText().toString();
                    SensorSelect = CursorDetail2.getString(CursorDetail2.getColumnIndex("sensor"));
                    TargetTorque = Double.parseDouble(CursorDetail2.getString(CursorDetail2.getColumnIndex("target_torque")));
                    Condition = CursorDetail2.getString(CursorDetail2.getColumnIndex("torque_condition"));
                    Precision = CursorDetail2.getString(CursorDetail2.getColumnIndex("torque_precision"));
                    // A TimeCondition of "Off" judges by the torque window. Any other value judges
                    // by the time to peak against TimePrecision.
                    TimeCondition = CursorDetail2.getString(CursorDetail2.getColumnIndex("time_condition"));
                    TimePrecision = CursorDetail2.getString(CursorDetail2.getColumnIndex("time_precision"));
                    tv_pulse = tv_dynamic_torque_pulse_number;
                    tv_maximum_torque_time = tv_dynamic_torque_maximum_torque_time;
                    tv_actual_torque = tv_dynamic_torque_actual_torque;
                    break;
                // Torque-test stages load two targets, the torque window and the three let-go
                // views. They do not use TorqueLimit or the actual-torque view.
                case "Torque Test":
                    View view_torque_test = findViewById(R.id.view_torque_test);
                    view_torque_test.setVisibility(View.VISIBLE);
                    Cursor CursorDetail3 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("wcd_id"))));
                    CursorDetail3.moveToFirst();
                    TextView tv_torque_test_target_torque = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_target_torque);
                    TextView tv_torque_test_target_angle = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_target_angle);
                    TextView tv_torque_test_unit = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_unit);
                    TextView tv_torque_test_torque_condition = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_torque_condition);
                    TextView tv_torque_test_torque_precision = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_torque_precision);
                    TextView tv_torque_test_angle_torque = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_angle_torque);
                    TextView tv_torque_test_angle_to_let_go = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_angle_to_let_go);
                    TextView tv_torque_test_torque_to_let_go = (TextView)view_torque_test.findViewById(R.id.tv_torque_test_torque_to_let_go);
                    //Model & Serial
                    Cursor cursorSensor3 = dbSensor.getDataByID(Integer.parseInt(CursorDetail3.getString(CursorDetail3.getColumnIndex("sensor"))));
                    cursorSensor3.moveToFirst();
                    Cursor cursorModel3 = dbModel.getDataBySQL("model_id=" + cursorSensor3.getString(cursorSensor3.getColumnIndex("model")));
                    cursorModel3.moveToFirst();
                    tv_SensorModel.setText(cursorModel3.getString(cursorModel3.getColumnIndex("name")) + "-" + cursorSensor3.getString(cursorSensor3.getColumnIndex("ability")));
                    Model = cursorModel3.getString(cursorModel3.getColumnIndex("name")) + "-" + cursorSensor3.getString(cursorSensor3.getColumnIndex("ability"));
                    Serial = cursorSensor3.getString(cursorSensor3.getColumnIndex("serial"));
                    //顯示
                    tv_torque_test_target_torque.setText(CursorDetail3.getString(CursorDetail3.getColumnIndex("target_torque")));
                    tv_torque_test_target_angle.setText(CursorDetail3.getString(CursorDetail3.getColumnIndex("target_angle")));
                    tv_torque_test_unit.setText(CursorDetail3.getString(CursorDetail3.getColumnIndex("unit")));
                    tv_torque_test_torque_condition.setText(CursorDetail3.getString(CursorDetail3.getColumnIndex("torque_condition")));
                    tv_torque_test_torque_precision.setText(CursorDetail3.getString(CursorDetail3.getColumnIndex("torque_precision")));
                    //Unit、SensorSelect、TargetTorque
                    Unit = tv_torque_test_unit.getText().toString();
                    SensorSelect = CursorDetail3.getString(CursorDetail3.getColumnIndex("sensor"));
                    TargetTorque = Double.parseDouble(CursorDetail3.getString(CursorDetail3.getColumnIndex("target_torque")));
                    TargetAngle = Double.parseDouble(CursorDetail3.getString(CursorDetail3.getColumnIndex("target_angle")));
                    TorqueCondition = CursorDetail3.getString(CursorDetail3.getColumnIndex("torque_condition"));
                    TorquePrecision = CursorDetail3.getString(CursorDetail3.getColumnIndex("torque_precision"));

                    // The parser writes the computed torque and the let-go angle and torque into
                    // these views of the torque-test panel.
                    tv_angle_torque = tv_torque_test_angle_torque;
                    tv_angle_to_let_go = tv_torque_test_angle_to_let_go;
                    tv_torque_to_let_go = tv_torque_test_torque_to_let_go;
                    break;
                // Torque-angle stages load both torque and angle targets, the control mode and the
                // double-force settings.
                case "Torque Angle":
                    View view_torque_angle = findViewById(R.id.view_torque_angle);
                    view_torque_angle.setVisibility(View.VISIBLE);
                    Cursor CursorDetail4 = dbWorkingCombinationDetail.getDataByID(Integer.parseInt(cursorStageSchedule.getString(cursorStageSchedule.getColumnIndex("wcd_id"))));
                    CursorDetail4.moveToFirst();
                    TextView tv_torque_angle_target_torque = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_target_torque);
                    TextView tv_torque_angle_target_angle = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_target_angle);
                    TextView tv_torque_angle_unit = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_unit);
                    TextView tv_torque_angle_torque_condition = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_torque_condition);
                    TextView tv_torque_angle_torque_precision = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_torque_precision);
                    TextView tv_torque_angle_angle_condition = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_angle_condition);
                    TextView tv_torque_angle_angle_precision = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_angle_precision);
                    TextView tv_torque_angle_angle_precision_unit = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_angle_precision_unit);
                    TextView tv_torque_angle_control_mode = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_control_mode);
                    TextView tv_torque_angle_actual_torque = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_actual_torque);
                    TextView tv_torque_angle_actual_angle = (TextView)view_torque_angle.findViewById(R.id.tv_torque_angle_actual_angle);
                    //Model & Serial
                    Cursor cursorSensor4 = dbSensor.getDataByID(Integer.parseInt(CursorDetail4.getString(CursorDetail4.getColumnIndex("sensor"))));
                    cursorSensor4.moveToFirst();
                    Cursor cursorModel4 = dbModel.getDataBySQL("model_id=" + cursorSensor4.getString(cursorSensor4.getColumnIndex("model")));
                    cursorModel4.moveToFirst();
                    tv_SensorModel.setText(cursorModel4.getString(cursorModel4.getColumnIndex("name")) + "-" + cursorSensor4.getString(cursorSensor4.getColumnIndex("ability")));
                    Model = cursorModel4.getString(cursorModel4.getColumnIndex("name")) + "-" + cursorSensor4.getString(cursorSensor4.getColumnIndex("ability"));
                    Serial = cursorSensor4.getString(cursorSensor4.getColumnIndex("serial"));
                    //顯示
                    tv_torque_angle_target_torque.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("target_torque")));
                    tv_torque_angle_target_angle.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("target_angle")));
                    tv_torque_angle_unit.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("unit")));
                    tv_torque_angle_torque_condition.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("torque_condition")));
                    tv_torque_angle_torque_precision.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("torque_precision")));
                    tv_torque_angle_angle_condition.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("angle_condition")));
                    tv_torque_angle_angle_precision.setText(CursorDetail4.getString(CursorDetail4.getColumnIndex("angle_precision")));

                    //雙力
                    String DF_Status2 = CursorDetail4.getString(CursorDetail4.getColumnIndex("double_force_status"));
                    if (DF_Status2.equals("Off"))
                    {
                        DoubleForceStatus = "Off";
                    }
                    else
                    {
                        iv_double_force.setVisibility(View.VISIBLE);
                        tv_double_force_segment.setVisibility(View.VISIBLE);
                        String DF_Segment = CursorDetail4.getString(CursorDetail4.getColumnIndex("double_force_stage"));
                        tv_double_force_segment.setText(DF_Segment);
                        DoubleForceStatus = "On";
                        DoubleForceSegment = DF_Segment;
                        DoubleForceSubtractionRatio1 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("subtraction_ratio1"));
                        DoubleForceTorqueRatio1 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("torque_ratio1"));
                        DoubleForceEffectivenessRatio1 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("effectiveness_ratio1"));
                        DoubleForceSubtractionRatio2 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("subtraction_ratio2"));
                        DoubleForceTorqueRatio2 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("torque_ratio2"));
                        DoubleForceEffectivenessRatio2 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("effectiveness_ratio2"));
                        DoubleForceSubtractionRatio3 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("subtraction_ratio3"));
                        DoubleForceTorqueRatio3 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("torque_ratio3"));
                        DoubleForceEffectivenessRatio3 = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("effectiveness_ratio3"));
                    }

                    Unit = tv_torque_angle_unit.getText().toString();
                    ControlMode = CursorDetail4.getString(CursorDetail4.getColumnIndex("control_mode"));
                    SensorSelect = CursorDetail4.getString(CursorDetail4.getColumnIndex("sensor"));
                    // In Torque mode the panel always shows "+ -" and 1°. These texts only change
                    // the display; the end-of-run check uses AngleCondition and AnglePrecision as
                    // read from the detail row below.
                    if (ControlMode.equals("Torque")) {
                        tv_torque_angle_control_mode.setText(getResources().getString(R.string.torque));
                        tv_torque_angle_angle_condition.setText("+ -");
                        tv_torque_angle_angle_precision.setText("1");
                        tv_torque_angle_angle_precision_unit.setText("°");
                    } else {
                        tv_torque_angle_control_mode.setText(getResources().getString(R.string.angle));
                        tv_torque_angle_angle_condition.setText(">");
                        tv_torque_angle_angle_precision.setText("");
                        tv_torque_angle_angle_precision_unit.setText("");
                    }
                    TargetTorque = Double.parseDouble(CursorDetail4.getString(CursorDetail4.getColumnIndex("target_torque")));
                    TargetAngle = Double.parseDouble(CursorDetail4.getString(CursorDetail4.getColumnIndex("target_angle")));
                    TorqueCondition = CursorDetail4.getString(CursorDetail4.getColumnIndex("torque_condition"));
                    TorquePrecision = CursorDetail4.getString(CursorDetail4.getColumnIndex("torque_precision"));
                    // The same threshold rule as the static stage. It only drives beeps, and only
                    // in Torque control mode.
                    if (TorqueCondition.equals("+ -"))
                    {
                        TorqueLimit = TargetTorque - (Double.parseDouble(TorquePrecision) / 100) * TargetTorque;
                    }
                    else
                    {
                        TorqueLimit = TargetTorque;
                    }
                    AngleCondition = CursorDetail4.getString(CursorDetail4.getColumnIndex("angle_condition"));
                    AnglePrecision = CursorDetail4.getString(CursorDetail4.getColumnIndex("angle_precision"));
                    tv_actual_angle = tv_torque_angle_actual_angle;
                    tv_actual_torque = tv_torque_angle_actual_torque;
                    break;
            }
        }
    }

    //Hide All
    public void goneAll()
    {
        // Hides all four stage panels, the button row and the setting panel. ShowDetection then
        // reveals one panel, and ShowView reveals the rest.
        View view_static_torque = findViewById(R.id.view_static_torque);
        View view_dynamic_torque = findViewById(R.id.view_dynamic_torque);
        View view_torque_test = findViewById(R.id.view_torque_test);
        View view_torque_angle = findViewById(R.id.view_torque_angle);
        LinearLayout ll_button = (LinearLayout)findViewById(R.id.ll_button);
        View view_setting = findViewById(R.id.view_setting);
        view_static_torque.setVisibility(View.GONE);
        view_dynamic_torque.setVisibility(View.GONE);
        view_torque_test.setVisibility(View.GONE);
        view_torque_angle.setVisibility(View.GONE);
        ll_button.setVisibility(View.GONE);
        view_setting.setVisibility(View.GONE);
    }

    //有排程顯示作業介面，否則顯示設定
    public void ShowView()
    {
        //檢查是否有對應的檢測排程
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        // When the current schedule row exists, the work area and buttons are shown. Otherwise the
        // setting panel is shown instead, for example when the job has no stages.
        Cursor cursorDetail = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
        if (cursorDetail.getCount() != 0)//.有排程資訊
        {
            LinearLayout ll_work = (LinearLayout)findViewById(R.id.work);
            ll_work.setVisibility(View.VISIBLE);
            LinearLayout ll_button = (LinearLayout)findViewById(R.id.ll_button);
            ll_button.setVisibility(View.VISIBLE);
        }
        else
        {
            LinearLayout ll_work = (LinearLayout)findViewById(R.id.work);
            ll_work.setVisibility(View.GONE);
            View view_setting = findViewById(R.id.view_setting);
            view_setting.setVisibility(View.VISIBLE);
        }
    }

    //連接訊號線
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void connect_dongle() {
        // Only the first driver found and its first port are used. Any other serial devices are
        // ignored.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);

        // Without a device a toast is shown and sPort keeps its previous value.
        if (availableDrivers.isEmpty()) {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }

        UsbSerialDriver driver = availableDrivers.get(0);
        // openDevice returns null when the app cannot open the device, for example without USB
        // permission.
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
        //IDENTITY
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor cursorIdentity = dbIdentity.getDataByID(1);
        cursorIdentity.moveToFirst();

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
        // The new port replaces the static one before it is opened, so any failure below still
        // leaves sPort pointing at it.
        sPort = driver.getPorts().get(0);
        try {
            sPort.open(connection);
            // The port is set to 115200 baud, 8 data bits, 1 stop bit and no parity.
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            //傳送指令07
            String identity1_0 = cursorIdentity.getString(cursorIdentity.getColumnIndex("code1"));
            String identity1_1 = cursorIdentity.getString(cursorIdentity.getColumnIndex("code2"));
            String identity1_2 = cursorIdentity.getString(cursorIdentity.getColumnIndex("code3"));
            String identity1_3 = cursorIdentity.getString(cursorIdentity.getColumnIndex("code4"));
            // The frame is 07 04, the four identity bytes, then FF−07 = F8, then a checksum equal
            // to the low byte of the sum of all earlier bytes. For identity 01 02 03 04:
            // 07+04+01+02+03+04+F8 = 0x10D, so the checksum is 0D and the frame is
            // 070401020304F80D.
            String Identity2 = identity1_0 + identity1_1 + identity1_2 + identity1_3;
            String[] Identity3 = {identity1_0,identity1_1,identity1_2,identity1_3};
            String Total1 = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) -  Long.parseLong("07", 16)),16)).toUpperCase();//FF-07
            String Total2 = PublicFunction.hexFormat(Long.toString((Long.parseLong("07", 16) + Long.parseLong("04", 16) + Long.parseLong(Identity3[0], 16) + Long.parseLong(Identity3[1], 16) + Long.parseLong(Identity3[2], 16) + Long.parseLong(Identity3[3], 16) + Long.parseLong(Total1, 16)),16).toUpperCase());//07 + 04 + IDENTITY + FF-07
            String LastTwoDigit = PublicFunction.hexFormat(Total2.substring(Total2.length() - 2));
            byte[] Frame = HexDump.hexStringToByteArray("0704" + Identity2 + Total1 + LastTwoDigit);
            // The write timeout is 1000 ms. An IOException closes the device connection and shows
            // an error toast.
            sPort.write(Frame, 1000);

            //Write LOG
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat T_sdf = new SimpleDateFormat("HH:mm:ss");
            Date curDateTime = new Date(System.currentTimeMillis());
            String T_Time = T_sdf.format(curDateTime);
            dbLogs.insert(T_Time,"S_DONGLE:0704" + Identity2 + Total1 + LastTwoDigit);
        } catch (IOException e) {
            connection.close();
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
    }

    /**
     * Sends the start frame for the current stage. It needs an open port and a SensorSelect that
     * ShowDetection has set. The frame carries the sensor's serial as four bytes, its channel as
     * one byte and a type byte chosen from Category, followed by the same FF-minus-command byte
     * and low-byte checksum used by the other frames.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void start_work() {
        if (sPort==null)
        {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
        //SENSOR
        dbSensor = new DBSensorHelper(getApplicationContext());
        // The sensor row for the stage supplies the serial and channel that go into the frame.
        Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        cursorSensor.moveToFirst();
        //IDENTITY
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor cursorIdentity = dbIdentity.getDataByID(1);
        cursorIdentity.moveToFirst();
        try {
            //傳送指令04
            String Ser0 = cursorSensor.getString(cursorSensor.getColumnIndex("serial"));//十進制TTE(當前)序號：6000001
            String Ser1 = PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(Ser0),16).toUpperCase());//0x005B8D81
            String Cha0 = cursorSensor.getString(cursorSensor.getColumnIndex("channel"));//十進制頻道15
            String Cha1 = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(Cha0),16)).toUpperCase();//0F
            String Total1 = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) -  Long.parseLong("04", 16)),16)).toUpperCase();//FF-04
            //判斷讀取模式
            String Type0 = "";
            // The type byte follows Category, the same field updateReceivedData switches on to
            // parse the reports that come back.
            switch (Category)
            {
                case "Static Torque":
                    Type0 = "01";
                    break;
                case "Dynamic Torque":
                    Type0 = "02";
                    break;
                case "Torque Test":
                    Type0 = "05";
                    break;
                case "Torque Angle":
                    Type0 = "03";
                    break;
                case "Clamping force":
                    Type0 = "04";
                    break;
            }
            // Worked with the serial and channel from the comments above and Static Torque:
            // 04+06+00+5B+8D+81+0F+01+FB = 0x27E, so the checksum is 7E and the frame is
            // 0406005B8D810F01FB7E.
            String Total2 = PublicFunction.hexFormat(Long.toString((Long.parseLong("04", 16) + Long.parseLong("06", 16) + Long.parseLong(Ser1.substring(0, 2), 16) + Long.parseLong(Ser1.substring(2, 4), 16) + Long.parseLong(Ser1.substring(4, 6), 16) + Long.parseLong(Ser1.substring(6, 8), 16) + Long.parseLong(Cha1, 16) + Long.parseLong(Type0, 16) + Long.parseLong(Total1, 16)),16).toUpperCase());//04 + 06 + Ser1 + Cha1 + Type0 + Total1
            String LastTwoDigit = PublicFunction.hexFormat(Total2.substring(Total2.length() - 2)).toUpperCase();
            byte[] Frame = HexDump.hexStringToByteArray("0406" + Ser1 + Cha1 + Type0 + Total1 + LastTwoDigit);
            sPort.write(Frame, 1000);

            //Write LOG
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat T_sdf = new SimpleDateFormat("HH:mm:ss");
            Date curDateTime = new Date(System.currentTimeMillis());
            String T_Time = T_sdf.format(curDateTime);
            dbLogs.insert(T_Time,"S_START:0406" + Ser1 + Cha1 + Type0 + Total1 + LastTwoDigit);

        } catch (IOException e) {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
    }

    /**
     * Sends the stop frame 05 00, followed by FF−05 = FA and a checksum. Many paths call it before
     * showing a dialog, changing the stage or reconnecting, so the sensor stops reporting while
     * the screen changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void stop_work() {
        if (sPort==null)
        {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
        try {
            //傳送指令05
            String Total1 = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) -  Long.parseLong("05", 16)),16)).toUpperCase();//FF-05
            // Worked: 05+00+FA = 0xFF, so the checksum is FF and the frame is 0500FAFF.
            String Total2 = PublicFunction.hexFormat(Long.toString((Long.parseLong("05", 16) + Long.parseLong("00", 16) + Long.parseLong(Total1, 16)),16).toUpperCase());//05 + 00 + FF-05
            String LastTwoDigit = PublicFunction.hexFormat(Total2.substring(Total2.length() - 2)).toUpperCase();
            byte[] Frame = HexDump.hexStringToByteArray("0500" + Total1 + LastTwoDigit);
            sPort.write(Frame, 1000);

            //Write LOG
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat T_sdf = new SimpleDateFormat("HH:mm:ss");
            Date curDateTime = new Date(System.currentTimeMillis());
            String T_Time = T_sdf.format(curDateTime);
            dbLogs.insert(T_Time,"S_STOP:0500" + Total1 + LastTwoDigit);
        } catch (IOException e) {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
    }

    /**
     * Stops the reader only when one is running. It then turns both status dots red and resets
     * power to 0 %, because no more frames will arrive.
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
     * Starts a reader that feeds mListener and submits it to the single-thread executor. The
     * dongle dot goes green as soon as the reader is started.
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
     * Stopping before starting lets any previous read loop end, so the new reader gets the
     * executor's only thread.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    /**
     * Sends today's date as the frame 0A 03 followed by year (two digits), month and day, each
     * turned from decimal into one hex byte, then FF−0A = F5 and a checksum. For example, day 25
     * becomes 19. It is called after a 0915 report.
     */
    private void send_datetime() {
        if (sPort==null)
        {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
        try {
            //傳送指令0A03年月日(西元)
            SimpleDateFormat Year  = new SimpleDateFormat("yy");//西元年
            SimpleDateFormat Month  = new SimpleDateFormat("MM");//月
            SimpleDateFormat Day  = new SimpleDateFormat("dd");//日
            Date date = new Date(System.currentTimeMillis());
            String Total1 = PublicFunction.hexFormat(Long.toString((Long.parseLong("FF", 16) -  Long.parseLong("0A", 16)),16)).toUpperCase();//FF-0A
            String Y1 = Year.format(date);
            String M1 = Month.format(date);
            String D1 = Day.format(date);
            String Y2 = PublicFunction.hexFormat(Long.toString(Long.parseLong(Y1),16));
            String M2 = PublicFunction.hexFormat(Long.toString(Long.parseLong(M1),16));
            String D2 = PublicFunction.hexFormat(Long.toString(Long.parseLong(D1),16));
            String Total2 = PublicFunction.hexFormat(Long.toString((Long.parseLong("0A", 16) + Long.parseLong("03", 16) + Long.parseLong(Y2, 16) + Long.parseLong(M2, 16) + Long.parseLong(D2, 16) + Long.parseLong(Total1, 16)),16).toUpperCase());//0A + 03 + Y1 + M1 + D1 + FF-0A
            String LastTwoDigit = PublicFunction.hexFormat(Total2.substring(Total2.length() - 2)).toUpperCase();
            byte[] Frame = HexDump.hexStringToByteArray("0A03" + Y2 + M2 + D2 + Total1 + LastTwoDigit);
            sPort.write(Frame, 1000);

            //Write LOG
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat T_sdf = new SimpleDateFormat("HH:mm:ss");
            Date curDateTime = new Date(System.currentTimeMillis());
            String T_Time = T_sdf.format(curDateTime);
            dbLogs.insert(T_Time,"S:0A03" + Y2 + M2 + D2 + Total1 + LastTwoDigit);

        } catch (IOException e) {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            Number_Error.show();
            return;
        }
    }

    /**
     * Reconnect action for the dongle icon, active only while a job runs. It reopens the port,
     * restarts the reader and sends the start frame again for the current stage.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void connect_dongle_b (View view){
        if (StartedWorkingCombination) {
            connect_dongle();
            onDeviceStateChange();
            start_work();
        }
    }

    /**
     * Parses one frame per call and acts on it. 0612 reports update power and, while a job runs,
     * feed the current stage's run tracking. 0C01 and 0915 reports stop the sensor and show
     * warnings. The stage branches share one pattern: start on a nonzero reading, keep the peak,
     * and judge once zeros last 0.5 s. A pass bumps the detect count, may advance or finish the
     * stage, writes a record and may upload it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateReceivedData(byte[] data) {
        String s = "";
        // Each received byte becomes two hex digits, so frame offsets below count characters: byte
        // n sits at characters 2n to 2n+1.
        for (int i = 0; i < data.length; i++) {
            s += HexDump.toHexString(data[i]);
        }
        ReceivedData += s;
        // The date and time strings are captured once per call and stored in any record written
        // from this frame.
        SimpleDateFormat Today  = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat Time  = new SimpleDateFormat("HH:mm:ss");
        Date TimeNow = new Date(System.currentTimeMillis());
        String T =  Today.format(TimeNow);
        String TM =  Time.format(TimeNow);
        //過濾後數據
        String Frame = PublicFunction.CheckReceivedData(ReceivedData);
        int Len = Frame.length();
        if (Len == 0) {
        } else {
            if (Checking==false) {
                Checking = true;
                //移除過濾後數據
                ReceivedData = ReceivedData.replaceFirst(Frame, "");
                // The first two bytes, as four hex digits, pick the kind of report. Kinds not
                // listed are dropped without any action.
                switch (Frame.substring(0,4)) {
                    case "0612":
                        //TTE圖示
                        iv_status_tte.setImageResource(R.drawable.circle_green);
                        //轉換功率
                        long power = (Long.parseLong(Frame.substring(26, 28), 16));
                        int ShowPower = (int) power;
                        if (ShowPower<=10)
                        {
                            tv_power.setBackgroundColor(getColor(R.color.colorRed));
                        }
                        else
                        {
                            tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                        }
                        tv_power.setText(power + " %");
                        // Torque is only evaluated while a job runs. Before that, 0612 reports
                        // only update the power display and the sensor dot.
                        if (StartedWorkingCombination) {
                            //判斷讀取模式
                            switch (Category) {
                                case "Static Torque":
                                    double InspectionTorqueStaticTorque = 0;
                                    //Short Integer Slide
                                    String Bit16_SST_B1 = Frame.substring(20, 22) + Frame.substring(18, 20) + Frame.substring(16, 18);
                                    int Bit16_SST0 = Integer.parseInt(Bit16_SST_B1, 16);//轉十進制
                                    //處理完成後轉成double
                                    InspectionTorqueStaticTorque = Bit16_SST0;
                                    DecimalFormat StaticTorqueFormat = new DecimalFormat("#.##");

                                    // The run stays open while readings are nonzero, or while a
                                    // zero arrives less than 0.5 s after the last nonzero one. A
                                    // zero after that closes the run.
                                    InspectionEndTime = System.currentTimeMillis();
                                    Double InspectionDuration = (InspectionEndTime - InspectionStartTime) / 1000.0;
                                    if ((InspectionTorqueStaticTorque > 0) || ((InspectionDuration < 0.5) && (StartInspection))) {
                                        // The first reading of a run clears the display and starts
                                        // timing.
                                        if (!StartInspection) {
                                            tv_actual_torque.setText("0.0");
                                            StartInspection = true;
                                            InspectionStartTime = System.currentTimeMillis();
                                        }
                                        // Only nonzero readings move the timestamp forward, so a
                                        // run of zeros ages until the 0.5 s limit is passed.
                                        if (InspectionTorqueStaticTorque > 0) {
                                            InspectionStartTime = System.currentTimeMillis();
                                        }
                                        //1.乘以雙力衰減比例2.雙力之後實際扭力與角度計算的換算公式
                                        if (DoubleForceStatus.equals("On")) {
                                            if (DoubleForceSegment.equals("1")) {
                                                InspectionTorqueStaticTorque = InspectionTorqueStaticTorque * Double.parseDouble(DoubleForceTorqueRatio1) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100);
                                            }
                                            if (DoubleForceSegment.equals("2")) {
                                                InspectionTorqueStaticTorque = InspectionTorqueStaticTorque * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100);
                                            }
                                            if (DoubleForceSegment.equals("3")) {
                                                InspectionTorqueStaticTorque = InspectionTorqueStaticTorque * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * Double.parseDouble(DoubleForceTorqueRatio3) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio3) / 100);
                                            }
                                        }

                                        // Dividing by 100 gives Nm, which is then converted to the
                                        // stage unit so it can be compared with the targets.
                                        InspectionTorqueStaticTorque = InspectionTorqueStaticTorque / 100;
                                        String InspectionTorqueUnit = UnitConversion.Conversion("Nm", Unit, Double.toString(InspectionTorqueStaticTorque));
                                        Double InspectionTorque = Double.parseDouble(InspectionTorqueUnit);

                                        String Beep = "";
                                        //檢測扭力超過設定扭力，鈴聲加強提醒
                                        if (TorqueLimit < InspectionTorque) {
                                            Beep = "beep_long_01";
                                        } else {
                                            if ((InspectionTorque / TorqueLimit * 100) >= 100) {
                                                Beep = "beep_long_01";
                                            } else if ((InspectionTorque / TorqueLimit * 100) >= 80) {
                                                Beep = "beep_short_04";
                                            } else {
                                                Beep = "beep_short_01";
                                            }
                                        }
                                        //檢測扭力大於ActualTorque
                                        if (ActualTorque < InspectionTorque) {
                                            ActualTorque = InspectionTorque;
                                            DBActualTorque = InspectionTorqueStaticTorque;
                                            tv_actual_torque.setText(StaticTorqueFormat.format(InspectionTorque));
                                        }

                                        if (!Beep.equals("")) {
                                            soundBeep.play_sound(Beep);
                                        }
                                    } else//當扭力為0超過0.5秒
                                    {
                                        // Judging happens only once per run, on the first zero
                                        // reading that arrives after the 0.5 s gap.
                                        if (StartInspection) {
                                            soundBeep.stop_all();
                                            // Window example: a target of 10 with precision 5 and
                                            // "+ -" gives 9.5 to 10.5, and a peak of 9.8 passes.
                                            // With any other condition the window is 10 to 10.5.
                                            Double ConditionTorque = TargetTorque + ((Double.parseDouble(Precision) / 100) * TargetTorque);
                                            Double ConditionTorque0 = TargetTorque;
                                            if (Condition.equals("+ -")) {
                                                ConditionTorque0 = TargetTorque - ((Double.parseDouble(Precision) / 100) * TargetTorque);
                                            }
                                            String Message = "FALSE";
                                            //未超過下限扭力時不判定
                                            if (ActualTorque > ConditionTorque0)
                                            {
                                                if ((ActualTorque <= ConditionTorque) & (ActualTorque >= ConditionTorque0))
                                                {
                                                    //顯示OK - working_combination_schedule
                                                    dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                                    // A pass adds one to the stage's detect_number,
                                                    // treating an empty value as 0, and saves it before
                                                    // checking whether the stage is complete.
                                                    Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                                    cursor.moveToFirst();
                                                    String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                                    if (DetectNumber.equals(""))
                                                    {
                                                        DetectNumber = "0";
                                                    }
                                                    DetectNumber = Integer.toString(Integer.parseInt(DetectNumber) + 1);
                                                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);
                                                    int Onceagain = Integer.parseInt(DetectNumber);
                                                    int Target = Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")));
                                                    Boolean WorkingCombinationFinish = false;
                                                    String NowWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                                    // Once the count reaches the stage number, the loop
                                                    // finds the schedule row after the current one in
                                                    // query order. For example, with rows 11, 12 and 13
                                                    // and current row 12, row 13 becomes current. When
                                                    // the current row is the last one, the job is
                                                    // finished.
                                                    if (Onceagain >= Target) {
                                                        //wc_id
                                                        Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
                                                        cursorWorkingCombinationSchedule.moveToFirst();
                                                        Boolean NowSchedule = false;
                                                        while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                            if (cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                                NowSchedule = true;
                                                            }
                                                            if (NowSchedule) {
                                                                cursorWorkingCombinationSchedule.moveToNext();
                                                                if (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                                    WorkingCombinationScheduleID = cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));
                                                                    break;
                                                                } else {
                                                                    WorkingCombinationFinish = true;
                                                                    break;
                                                                }
                                                            }
                                                            cursorWorkingCombinationSchedule.moveToNext();
                                                        }
                                                    }
                                                    //Stop Work
                                                    stop_work();
                                                    ShowStageWindows = false;
                                                    // On the last stage ok_action shows the result, and
                                                    // WorkingCombinationFinish then resets all counts
                                                    // and asks for the next workpiece number.
                                                    if (WorkingCombinationFinish==true)
                                                    {
                                                        //OK
                                                        ok_action();
                                                        WorkingCombinationFinish();
                                                    }
                                                    else
                                                    {
                                                        if (!(NowWorkingCombinationScheduleID==WorkingCombinationScheduleID))
                                                        {
                                                            ShowStageWindows = true;
                                                        }
                                                        // The order matters: the dialog reads the new
                                                        // current row, the redraw loads the new stage's
                                                        // targets, UpdateStage saves the stage so it can be
                                                        // resumed later, and start_work sends that stage's
                                                        // type byte.
                                                        ok_action();
                                                        ShowWorkingCombination();
                                                        ShowDetection();
                                                        ShowView();
                                                        UpdateStage(WorkingCombinationScheduleID);
                                                        start_work();
                                                    }
                                                    Message = "OK";
                                                }
                                                else
                                                {
                                                    nok_action();
                                                    Message = "NOK";
                                                }
                                                //寫入資料庫
                                                dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
                                                // The target is converted back to Nm. The record
                                                // stores the Nm peak, the rule, model, serial and
                                                // user, and marks the result "OK" or "NOK".
                                                dbWorkingCombinationWorkRecord.insert(T,TM,WorkingCombinationID,WorkStation,WorkpieceNumber,Category,UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)),"",Double.toString(DBActualTorque),"","","","","","",Message,Model,Serial,"","",Condition,"",Precision,"","","","","",UserID);
                                                // In real-time mode every record that has not been
                                                // uploaded is sent, not only this one.
                                                if (RealTime.equals("On"))
                                                {
                                                    SendJsonToServer();
                                                }
                                                // Resetting here starts the next run from zero.
                                                ActualTorque = 0.0;
                                                StartInspection = false;//停止作業
                                            }
                                        }

                                    }
                                    break;
                                case "Dynamic Torque":
                                //判斷檢測種類
                                double InspectionTorqueDynamicTorque = 0;
                                // Which three bytes hold the torque depends on the tool type. Any
                                // other type leaves the reading at 0, and the run is then judged
                                // from the zero-reading rule alone.
                                switch (Type) {
                                    case "Hydraulic"://油壓
                                    case "Clutch"://離合器(Clutch)
                                        //Int_16H
                                        String Bit16_DT2_B1 = Frame.substring(8, 10) + Frame.substring(6, 8) + Frame.substring(4, 6);//0x01 DB B0
                                        int Bit16_DT2 = Integer.parseInt(Bit16_DT2_B1, 16);//轉十進制
                                        double Bit16_DT010 = Bit16_DT2;
                                        //處理完成後轉成double
                                        InspectionTorqueDynamicTorque = Bit16_DT010;
                                        break;
                                    case "Impact"://衝擊扳手(Impact)
                                        //Int_16L
                                        String Bit16_DT1_B1 = Frame.substring(14, 16) + Frame.substring(12, 14) + Frame.substring(10, 12);//0x01 DB B0
                                        int Bit16_DT1 = Integer.parseInt(Bit16_DT1_B1, 16);//轉十進制
                                        double Bit16_DT01 = Bit16_DT1;
                                        //處理完成後轉成double
                                        InspectionTorqueDynamicTorque = Bit16_DT01;
                                        break;
                                }
                                InspectionEndTime = System.currentTimeMillis();
                                Double InspectionDuration3 = (InspectionEndTime - InspectionStartTime) / 1000.0;
                                //16進合併pulse_number
                                String Bit32_DT2_B1 = Frame.substring(38, 40) + Frame.substring(36, 38);//0x00 00
                                long Bit32_DT2 = Long.parseLong(Bit32_DT2_B1, 16);//轉十進制
                                Log.d("Test", "OriginalValue=" + InspectionTorqueDynamicTorque);

                                // Same run rule as the static stage. Here startTime is set only on
                                // a run's first reading, so peak times are measured from the start
                                // of the run.
                                if ((InspectionTorqueDynamicTorque > 0) || ((InspectionDuration3 < 0.5) && (StartInspection))) {
                                    if (!StartInspection) {
                                        tv_actual_torque.setText("0.0");
                                        tv_pulse.setText("0");
                                        tv_maximum_torque_time.setText("0.00" + " S");
                                        StartInspection = true;
                                        startTime = System.currentTimeMillis();
                                    }
                                    //顯示脈衝
                                    tv_pulse.setText(Long.toString(Bit32_DT2));
                                    if (InspectionTorqueDynamicTorque > 0) {
                                        InspectionStartTime = System.currentTimeMillis();
                                    }
                                    InspectionTorqueDynamicTorque = InspectionTorqueDynamicTorque / 100;
                                    //SLOPE=開啟
                                    Log.d("Test", "Slope=" + Slope);
                                    String InspectionTorqueUnit = UnitConversion.Conversion("Nm", Unit, Double.toString(InspectionTorqueDynamicTorque));
                                    Double InspectionTorque = Double.parseDouble(InspectionTorqueUnit);
                                    // Slope is applied after unit conversion. DBActualTorque below
                                    // keeps the uncorrected Nm value.
                                    if (CorrectionValueStatus.equals("On"))
                                    {
                                        InspectionTorque = InspectionTorque * Slope;
                                    }
                                    Log.d("Test", "ActualTorque=" + ActualTorque);
                                    Log.d("Test", "InspectionTorque=" + InspectionTorque);
                                    //檢測扭力大於ActualTorque
                                    if (ActualTorque < InspectionTorque) {
                                        DecimalFormat MaximumTorqueTimeFormat = new DecimalFormat("#.###");
                                        endTime = System.currentTimeMillis();
                                        ActualTorque = InspectionTorque;
                                        DBActualTorque = InspectionTorqueDynamicTorque;
                                        tv_actual_torque.setText(MaximumTorqueTimeFormat.format(InspectionTorque));
                                        Log.d("Test", MaximumTorqueTimeFormat.format(InspectionTorque));
                                        Double DBMaximumTorqueTime = (double)(endTime - startTime);
                                        MaximumTorqueTime = DBMaximumTorqueTime;
                                        dbLogs.insert(TM,"startTime:" + startTime + " /  endTime:" + endTime + " /  ShowTime:" + DBMaximumTorqueTime);
                                        tv_maximum_torque_time.setText(MaximumTorqueTimeFormat.format(DBMaximumTorqueTime / 1000) + " S");
                                    }
                                } else//當扭力為0超過0.5秒
                                {
                                    // Unlike the static stage, every closed dynamic run is judged
                                    // and recorded, however low its peak was.
                                    if (StartInspection) {
                                        soundBeep.stop_all();
                                        Double ConditionTorque = TargetTorque + ((Double.parseDouble(Precision) / 100) * TargetTorque);
                                        StartInspection = false;//停止作業
                                        Double ConditionTorque0 = TargetTorque;
                                        if (Condition.equals("+ -")) {
                                            ConditionTorque0 = TargetTorque - ((Double.parseDouble(Precision) / 100) * TargetTorque);
                                        }
                                        String Message = "FALSE";
                                        //計算時間 判斷&燈號+
                                        if (TimeCondition.equals("Off")) {
                                            if ((ActualTorque <= ConditionTorque) & (ActualTorque >= ConditionTorque0)) {
                                                //顯示OK - working_combination_schedule
                                                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                                Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                                cursor.moveToFirst();
                                                String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                                if (DetectNumber.equals("")) {
                                                    DetectNumber = "0";
                                                }
                                                DetectNumber = Integer.toString(Integer.parseInt(DetectNumber) + 1);
                                                dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID), "detect_number", DetectNumber);
                                                int Onceagain = Integer.parseInt(DetectNumber);
                                                int Target = Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")));
                                                Boolean WorkingCombinationFinish = false;
                                                String NowWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                                if (Onceagain >= Target) {
                                                    //wc_id
                                                    Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
                                                    cursorWorkingCombinationSchedule.moveToFirst();
                                                    Boolean NowSchedule = false;
                                                    while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                        if (cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                            NowSchedule = true;
                                                        }
                                                        if (NowSchedule) {
                                                            cursorWorkingCombinationSchedule.moveToNext();
                                                            if (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                                WorkingCombinationScheduleID = cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));
                                                                break;
                                                            } else {
                                                                WorkingCombinationFinish = true;
                                                                break;
                                                            }
                                                        }
                                                        cursorWorkingCombinationSchedule.moveToNext();
                                                    }
                                                }
                                                //Stop Work
                                                stop_work();
                                                ShowStageWindows = false;
                                                if (WorkingCombinationFinish==true)
                                                {
                                                    ok_action();
                                                    WorkingCombinationFinish();
                                                }
                                                else
                                                {
                                                    if (!(NowWorkingCombinationScheduleID==WorkingCombinationScheduleID))
                                                    {
                                                        ShowStageWindows = true;
                                                    }
                                                    ok_action();
                                                    ShowWorkingCombination();
                                                    ShowDetection();
                                                    ShowView();
                                                    UpdateStage(WorkingCombinationScheduleID);
                                                    start_work();
                                                }
                                                Message = "OK";
                                            } else {
                                                nok_action();
                                                Message = "NOK";
                                            }
                                        } else {
                                            // When the time rule is on, only the time to peak is
                                            // tested. A peak reached at 0.3 s against a
                                            // TimePrecision of 0.5 gives "RNOK"; at 0.5 s or later
                                            // the run passes, and the torque window is not
                                            // consulted.
                                            Double MaximumTorqueTime2 = (MaximumTorqueTime / 1000);
                                            Double TimePrecision2 = Double.parseDouble(TimePrecision);
                                            if (MaximumTorqueTime2 < TimePrecision2) {
                                                repeating_work_action();
                                                Message = "RNOK";
                                            } else {
                                                //顯示OK - working_combination_schedule
                                                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                                Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                                cursor.moveToFirst();
                                                String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                                if (DetectNumber.equals("")) {
                                                    DetectNumber = "0";
                                                }
                                                DetectNumber = Integer.toString(Integer.parseInt(DetectNumber) + 1);
                                                dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID), "detect_number", DetectNumber);
                                                int Onceagain = Integer.parseInt(DetectNumber);
                                                int Target = Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")));
                                                Boolean WorkingCombinationFinish = false;
                                                String NowWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                                if (Onceagain >= Target) {
                                                    //wc_id
                                                    Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
                                                    cursorWorkingCombinationSchedule.moveToFirst();
                                                    Boolean NowSchedule = false;
                                                    while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                        if (cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                            NowSchedule = true;
                                                        }
                                                        if (NowSchedule) {
                                                            cursorWorkingCombinationSchedule.moveToNext();
                                                            if (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                                WorkingCombinationScheduleID = cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));
                                                                break;
                                                            } else {
                                                                WorkingCombinationFinish = true;
                                                                break;
                                                            }
                                                        }
                                                        cursorWorkingCombinationSchedule.moveToNext();
                                                    }
                                                }
                                                //Stop Work
                                                stop_work();
                                                ShowStageWindows = false;
                                                if (WorkingCombinationFinish==true)
                                                {
                                                    ok_action();
                                                    WorkingCombinationFinish();
                                                }
                                                else
                                                {
                                                    if (!(NowWorkingCombinationScheduleID==WorkingCombinationScheduleID))
                                                    {
                                                        ShowStageWindows = true;
                                                    }
                                                    ok_action();
                                                    ShowWorkingCombination();
                                                    ShowDetection();
                                                    ShowView();
                                                    UpdateStage(WorkingCombinationScheduleID);
                                                    start_work();
                                                }
                                                Message = "OK";
                                            }
                                        }
                                        //+寫入資料庫
                                        String SlopeSave = Double.toString(Slope);
                                        if (SlopeSave.equals("0.0"))
                                        {
                                            SlopeSave = "0";
                                        }
                                        dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
                                        // The record stores the pulse and time texts exactly as
                                        // shown, so the time includes its " S" suffix, along with
                                        // the group, slope, rules and tool type.
                                        dbWorkingCombinationWorkRecord.insert(T, TM, WorkingCombinationID, WorkStation, WorkpieceNumber, Category, UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), "", Double.toString(DBActualTorque), "", "", "", "", tv_pulse.getText().toString(), tv_maximum_torque_time.getText().toString(), Message, Model, Serial, CorrectionValuetGroup, SlopeSave, Condition, "", Precision, "", TimeCondition, TimePrecision, "", Type, UserID);
                                        if (RealTime.equals("On"))
                                        {
                                            SendJsonToServer();
                                        }
                                        ActualTorque = 0.0;
                                        StartInspection = false;//停止作業
                                    }
                                }
                                break;
                            case "Torque Test":
                                //Short Integer Slide
                                String Bit16_TT00_B1 = Frame.substring(20, 22) + Frame.substring(18, 20) + Frame.substring(16, 18);
                                int Bit16_TT0 = Integer.parseInt(Bit16_TT00_B1, 16);//轉十進制
                                //處理完成後轉成double
                                double InspectionTorqueTorqueTest = Bit16_TT0;

                                //角度
                                String Bit32_TT01_B1 = Frame.substring(24, 26) + Frame.substring(22, 24);//0xDE C4
                                double Bit32_TT012 = Long.parseLong(Bit32_TT01_B1, 16);
                                if (Bit32_TT012 < 0) {
                                    Bit32_TT012 = 0.0;
                                }

                                // A second 16-bit value at bytes 14 and 15. While it is nonzero,
                                // the let-go peaks are tracked and the angle torque is computed.
                                String Bit32_TT02_B1 = Frame.substring(30, 32) + Frame.substring(28, 30);//0xFF D9
                                double Bit32_TT024 = Long.parseLong(Bit32_TT02_B1, 16);

                                InspectionEndTime = System.currentTimeMillis();
                                InspectionDuration = (InspectionEndTime - InspectionStartTime) / 1000.0;
                                //扭力大於0或停止未滿0.5秒 => 持續檢測
                                if ((InspectionTorqueTorqueTest > 0) || ((InspectionDuration < 0.5) && (StartInspection))) {
                                    if (!StartInspection) {
                                        tv_angle_torque.setText("0.0");
                                        tv_angle_to_let_go.setText("0.0");
                                        tv_torque_to_let_go.setText("0.0");
                                        StartInspection = true;
                                    }
                                    if (InspectionTorqueTorqueTest > 0) {
                                        InspectionStartTime = System.currentTimeMillis();
                                    }
                                    //扭力
                                    InspectionTorqueTorqueTest = InspectionTorqueTorqueTest / 100;
                                    String Unit01 = UnitConversion.Conversion("Nm", Unit, Double.toString(InspectionTorqueTorqueTest));
                                    Double InspectionTorque01 = Double.parseDouble(Unit01);
                                    String Beep = "";
                                    //判斷角度是否有大於0
                                    if (Bit32_TT012 > 0) {
                                        Beep = "beep_short_01";
                                    }
                                    DecimalFormat df14 = new DecimalFormat("#.##");
                                    //讓松扭角度有大於0，判斷放鬆扭力
                                    if (Bit32_TT024 > 0) {
                                        //判斷是否有放鬆扭力大於扭力
                                        if (InspectionTorqueTorqueTest > TorqueToLetGo) {
                                            TorqueToLetGo = InspectionTorqueTorqueTest;

                                        }
                                        //判斷是否有放鬆角度大於角度
                                        if (Bit32_TT012 > AngleToLetGo) {
                                            AngleToLetGo = Bit32_TT012;
                                            AngleToLetGoCalculation = (AngleToLetGo - 32768.0) / 10;
                                        }
                                        Double InspectionAngle = 0.0;
                                        if (Bit32_TT024 > 0) {
                                            // The angle torque is computed as ((TorqueToLetGo×100
                                            // − v) / (AngleToLetGo − 32768) × TargetAngle×10 + v)
                                            // / 100, where v is the let-go value. For example, 12
                                            // Nm, v = 1000, an angle offset of 200 and a target of
                                            // 10°: ((1200 − 1000) / 200 × 100 + 1000) / 100 =
                                            // 11.00.
                                            AngleTorque = Double.parseDouble(df14.format(((TorqueToLetGo * 100 - Bit32_TT024) / (AngleToLetGo - 32768.0) * (TargetAngle * 10) + Bit32_TT024) / 100));
                                            Unit01 = UnitConversion.Conversion("Nm", Unit, Double.toString(AngleTorque));
                                            InspectionAngle = Double.parseDouble(Unit01);
                                        }
                                        tv_angle_torque.setText(df14.format(InspectionAngle));
                                        Beep = "beep_long_01";
                                    }
                                    tv_angle_to_let_go.setText(df14.format(AngleToLetGoCalculation));
                                    tv_torque_to_let_go.setText(df14.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(TorqueToLetGo)))));

                                    if (!Beep.equals("")) {
                                        soundBeep.play_sound(Beep);
                                    }
                                } else//如果內容同時為0=>檢測結束
                                {
                                    // At the end of the run the angle torque is judged against the
                                    // torque window. The run is only counted when it exceeds half
                                    // the lower bound; for example, 4.75 for a lower bound of 9.5.
                                    if (StartInspection) {
                                        soundBeep.stop_all();
                                        Double ConditionTorque = TargetTorque + ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                                        Double ConditionTorque0 = TargetTorque;
                                        if (TorqueCondition.equals("+ -")) {
                                            ConditionTorque0 = TargetTorque - ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                                        }
                                        StartInspection = false;//停止作業
                                        String Message = "FALSE";
                                        if (AngleTorque > (ConditionTorque0 * 0.5))//如果是OK
                                        {
                                            if (AngleTorque <= ConditionTorque && AngleTorque >= ConditionTorque0) //如果是OK
                                            {
                                                //顯示OK - working_combination_schedule
                                                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                                Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                                cursor.moveToFirst();
                                                String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                                if (DetectNumber.equals(""))
                                                {
                                                    DetectNumber = "0";
                                                }
                                                DetectNumber = Integer.toString(Integer.parseInt(DetectNumber) + 1);
                                                dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);
                                                int Onceagain = Integer.parseInt(DetectNumber);
                                                int Target = Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")));
                                                Boolean WorkingCombinationFinish = false;
                                                String NowWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                                if (Onceagain >= Target) {
                                                    //wc_id
                                                    Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
                                                    cursorWorkingCombinationSchedule.moveToFirst();
                                                    Boolean NowSchedule = false;
                                                    while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                        if (cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                            NowSchedule = true;
                                                        }
                                                        if (NowSchedule) {
                                                            cursorWorkingCombinationSchedule.moveToNext();
                                                            if (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                                WorkingCombinationScheduleID = cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));
                                                                break;
                                                            } else {
                                                                WorkingCombinationFinish = true;
                                                                break;
                                                            }
                                                        }
                                                        cursorWorkingCombinationSchedule.moveToNext();
                                                    }
                                                }
                                                //Stop Work
                                                stop_work();
                                                ShowStageWindows = false;
                                                if (WorkingCombinationFinish==true)
                                                {
                                                    ok_action();
                                                    WorkingCombinationFinish();
                                                }
                                                else
                                                {
                                                    if (!(NowWorkingCombinationScheduleID==WorkingCombinationScheduleID))
                                                    {
                                                        ShowStageWindows = true;
                                                    }
                                                    ok_action();
                                                    ShowWorkingCombination();
                                                    ShowDetection();
                                                    ShowView();
                                                    UpdateStage(WorkingCombinationScheduleID);
                                                    start_work();
                                                }
                                                Message = "OK";
                                            }
                                            else
                                            {
                                                //顯示NOK
                                                nok_action();
                                                Message = "NOK";
                                            }
                                            //寫入資料庫
                                            dbWorkingCombinationWorkRecord= new DBWorkingCombinationWorkRecordHelper(this);
                                            // The record stores the target angle, the angle
                                            // torque, the let-go angle and the let-go torque. Both
                                            // targets are stored, but no peak torque.
                                            dbWorkingCombinationWorkRecord.insert(T,TM,WorkingCombinationID,WorkStation,WorkpieceNumber,Category,UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)),Double.toString(TargetAngle),"","",Double.toString(AngleTorque),Double.toString(AngleToLetGoCalculation),Double.toString(TorqueToLetGo),"","",Message,Model,Serial,"","",TorqueCondition,"",TorquePrecision,"",TimeCondition,TimePrecision,"","",UserID);
                                            if (RealTime.equals("On"))
                                            {
                                                SendJsonToServer();
                                            }
                                            //重置放鬆角度 & 放鬆扭力
                                            AngleTorque = 0.0;
                                            TorqueToLetGo = 0.0;
                                            AngleToLetGo = 0.0;
                                            AngleToLetGoCalculation = 0.0;
                                            StartInspection = false;//停止作業
                                        }
                                    }
                                }
                                break;
                            case "Torque Angle":
                                //Short Integer Slide
                                String Bit16_TA1_B1 = Frame.substring(20, 22) + Frame.substring(18, 20) + Frame.substring(16, 18);
                                double Bit16_TA1_B2 = Integer.parseInt(Bit16_TA1_B1, 16);//轉十進制
                                //Short Integer Slide
                                double Bit16_TA2_A1 = Long.parseLong(Frame.substring(24, 26) + Frame.substring(22, 24), 16);//0xDE C4

                                double InspectionTorqueTorqueAngle = Bit16_TA1_B2;
                                double InspectionAngleTorqueAngle = Bit16_TA2_A1;

                                InspectionEndTime = System.currentTimeMillis();
                                InspectionDuration = (InspectionEndTime - InspectionStartTime) / 1000.0;
                                if ((InspectionTorqueTorqueAngle > 0) || ((InspectionDuration < 0.5) && (StartInspection))) {
                                    if (!StartInspection) {
                                        tv_actual_torque.setText("0.0");
                                        tv_actual_angle.setText("0.0");
                                        StartInspection = true;
                                    }
                                    if (InspectionTorqueTorqueAngle > 0) {
                                        InspectionStartTime = System.currentTimeMillis();
                                    }
                                    //角度值 - 32768
                                    InspectionAngleTorqueAngle = InspectionAngleTorqueAngle - 32768;
                                    //雙力處理
                                    if (DoubleForceStatus.equals("On"))
                                    {
                                        if (DoubleForceSegment.equals("1"))
                                        {
                                            InspectionTorqueTorqueAngle = InspectionTorqueTorqueAngle * Double.parseDouble(DoubleForceTorqueRatio1) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100);
                                            InspectionAngleTorqueAngle = InspectionAngleTorqueAngle / Double.parseDouble(DoubleForceSubtractionRatio1);
                                        }
                                        if (DoubleForceSegment.equals("2"))
                                        {
                                            InspectionTorqueTorqueAngle=InspectionTorqueTorqueAngle*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*(Double.parseDouble(DoubleForceEffectivenessRatio1)/100)*(Double.parseDouble(DoubleForceEffectivenessRatio2)/100);
                                            InspectionAngleTorqueAngle=InspectionAngleTorqueAngle/Double.parseDouble(DoubleForceSubtractionRatio1)/Double.parseDouble(DoubleForceSubtractionRatio2);
                                        }
                                        if (DoubleForceSegment.equals("3"))
                                        {
                                            InspectionTorqueTorqueAngle=InspectionTorqueTorqueAngle*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*Double.parseDouble(DoubleForceTorqueRatio3)*(Double.parseDouble(DoubleForceEffectivenessRatio1)/100)*(Double.parseDouble(DoubleForceEffectivenessRatio2)/100)*(Double.parseDouble(DoubleForceEffectivenessRatio3)/100);
                                            InspectionAngleTorqueAngle=InspectionAngleTorqueAngle/Double.parseDouble(DoubleForceSubtractionRatio1)/Double.parseDouble(DoubleForceSubtractionRatio2)/Double.parseDouble(DoubleForceSubtractionRatio3);
                                        }
                                    }

                                    if (ActualAngleFirst==0)
                                    {
                                        ActualAngleFirst = 0;
                                    }
                                    double InspectionAngleTorqueAngleShow = (InspectionAngleTorqueAngle - ActualAngleFirst) / 10;
                                    ActualAngleCheck = InspectionAngleTorqueAngleShow;

                                    InspectionTorqueTorqueAngle = InspectionTorqueTorqueAngle / 100;
                                    String InspectionTorqueUnit = UnitConversion.Conversion("Nm", Unit, Double.toString(InspectionTorqueTorqueAngle));
                                    Double InspectionTorque = Double.parseDouble(InspectionTorqueUnit);

                                    //計算實際扭力
                                    {
                                        String Beep="";
                                        // Beeps sound only in Torque control mode. In angle mode,
                                        // Beep stays empty.
                                        if (ControlMode.equals("Torque")) {
                                            if (TorqueLimit<InspectionTorque)
                                            {
                                                Beep = "beep_long_01";
                                            }
                                            else
                                            {
                                                Double Percent = (InspectionTorque / TorqueLimit * 100);
                                                if (Percent >= 100)
                                                {
                                                    Beep = "beep_long_01";
                                                }
                                                else if (Percent >= 80)
                                                {
                                                    Beep = "beep_short_04";
                                                }
                                                else
                                                {
                                                    Beep = "beep_short_01";
                                                }
                                            }
                                        }
                                        //檢測扭力大於ActualTorque
                                        if (ActualTorque < InspectionTorque) {
                                            ActualTorque = InspectionTorque;
                                            DBActualTorque = InspectionTorqueTorqueAngle;
                                            tv_actual_torque.setText(Double.toString(InspectionTorque));
                                        }
                                        if (ActualAngle < InspectionAngleTorqueAngleShow) {
                                            ActualAngle = InspectionAngleTorqueAngleShow;
                                            tv_actual_angle.setText(String.format("%.2f",InspectionAngleTorqueAngleShow));
                                        }
                                        if (!Beep.equals("")) {
                                            soundBeep.play_sound(Beep);
                                        }
                                    }
                                } else//如果內容同時為0=>檢測結束
                                {
                                    if (StartInspection) {
                                        soundBeep.stop_all();
                                        Double ReceivedTorque = 0D;
                                        Double ModeTorque = 0D;
                                        // The torque window is computed from TorquePrecision as in
                                        // the other stages.
                                        Double ConditionTorque = TargetTorque + ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                                        Double ConditionTorque0 = TargetTorque;
                                        if (TorqueCondition.equals("+ -"))
                                        {
                                            ConditionTorque0 = TargetTorque - ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                                        }
                                        // In Torque mode the angle must lie in a window. With a
                                        // target of 30°, precision 2 and "+ -", that is 28 to 32°.
                                        // With any other condition it is 30 to 32°.
                                        if (ControlMode.equals("Torque"))
                                        {
                                            ModeTorque = TargetAngle + Double.parseDouble(AnglePrecision);
                                            ReceivedTorque = TargetAngle;
                                            if (AngleCondition.equals("+ -"))
                                            {
                                                ReceivedTorque = TargetAngle - Double.parseDouble(AnglePrecision);
                                            }
                                        }
                                        String Message = "FALSE";
                                        //判斷是否大於標準鎖固扭力的90%
                                        if (ActualTorque > (ConditionTorque0 * 0.9))//如果是OK
                                        {
                                            StartInspection = false;
                                            Boolean TorqueConditionCheck = false;
                                            if (ActualTorque <= ConditionTorque && ActualTorque >= ConditionTorque0)
                                            {
                                                TorqueConditionCheck = true;
                                            }
                                            Boolean AngleConditionCheck = false;
                                            if (ControlMode.equals("Torque"))
                                            {
                                                if (ActualAngle <= ModeTorque && ActualAngle >= ReceivedTorque)
                                                {
                                                    AngleConditionCheck = true;
                                                }
                                            }
                                            else
                                            {
                                                // In angle mode only ">" and "<" against the target
                                                // angle can pass. Any other condition fails the
                                                // angle check.
                                                if (AngleCondition.equals(">") && ActualAngle > TargetAngle)
                                                {
                                                    AngleConditionCheck = true;
                                                }
                                                if (AngleCondition.equals("<") && ActualAngle < TargetAngle)
                                                {
                                                    AngleConditionCheck = true;
                                                }
                                            }
                                            // A pass needs both the torque check and the angle
                                            // check to hold.
                                            if (TorqueConditionCheck && AngleConditionCheck)
                                            {
                                                //顯示OK - working_combination_schedule
                                                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                                                Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
                                                cursor.moveToFirst();
                                                String DetectNumber = cursor.getString(cursor.getColumnIndex("detect_number"));
                                                if (DetectNumber.equals(""))
                                                {
                                                    DetectNumber = "0";
                                                }
                                                DetectNumber = Integer.toString(Integer.parseInt(DetectNumber) + 1);
                                                dbWorkingCombinationSchedule.update_field(Integer.parseInt(WorkingCombinationScheduleID),"detect_number",DetectNumber);
                                                int Onceagain = Integer.parseInt(DetectNumber);
                                                int Target = Integer.parseInt(cursor.getString(cursor.getColumnIndex("number")));
                                                Boolean WorkingCombinationFinish = false;
                                                String NowWorkingCombinationScheduleID = WorkingCombinationScheduleID;
                                                if (Onceagain >= Target) {
                                                    //wc_id
                                                    Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
                                                    cursorWorkingCombinationSchedule.moveToFirst();
                                                    Boolean NowSchedule = false;
                                                    while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                        if (cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id")).equals(WorkingCombinationScheduleID)) {
                                                            NowSchedule = true;
                                                        }
                                                        if (NowSchedule) {
                                                            cursorWorkingCombinationSchedule.moveToNext();
                                                            if (!cursorWorkingCombinationSchedule.isAfterLast()) {
                                                                WorkingCombinationScheduleID = cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));
                                                                break;
                                                            } else {
                                                                WorkingCombinationFinish = true;
                                                                break;
                                                            }
                                                        }
                                                        cursorWorkingCombinationSchedule.moveToNext();
                                                    }
                                                }
                                                //Stop Work
                                                stop_work();
                                                ShowStageWindows = false;
                                                if (WorkingCombinationFinish==true)
                                                {
                                                    ok_action();
                                                    WorkingCombinationFinish();
                                                }
                                                else
                                                {
                                                    if (!(NowWorkingCombinationScheduleID==WorkingCombinationScheduleID))
                                                    {
                                                        ShowStageWindows = true;
                                                    }
                                                    ok_action();
                                                    ShowWorkingCombination();
                                                    ShowDetection();
                                                    ShowView();
                                                    UpdateStage(WorkingCombinationScheduleID);
                                                    start_work();
                                                }
                                                Message = "OK";
                                            }
                                            else
                                            {
                                                nok_action();
                                                Message = "NOK";
                                            }
                                            //寫入資料庫Message
                                            dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
                                            // The record stores both targets, the Nm peak, the
                                            // angle with two decimals, both rules and the control
                                            // mode.
                                            dbWorkingCombinationWorkRecord.insert(T,TM,WorkingCombinationID,WorkStation,WorkpieceNumber,Category,UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)),Double.toString(TargetAngle),Double.toString(DBActualTorque),String.format("%.2f",ActualAngle),"","","","","",Message,Model,Serial,"","",TorqueCondition,AngleCondition,TorquePrecision,AnglePrecision,TimeCondition,TimePrecision,ControlMode,"",UserID);
                                            if (RealTime.equals("On"))
                                            {
                                                SendJsonToServer();
                                            }
                                        }
                                        // The peaks are reset even for runs below the 90% gate, so
                                        // they never carry into the next run.
                                        ActualTorque = 0.0;
                                        ActualAngle = 0.0;
                                        StartInspection = false;//停止作業
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    // This report stops the run and the sensor and silences beeps. Its power byte
                    // 2 then either marks the sensor offline or warns below 10 % or below 20 %.
                    case "0C01":
                        StartInspection = false;//停止作業
                        stop_work();
                        soundBeep.stop_all();
                        //轉換功率
                        long power_c01 = (Long.parseLong(Frame.substring(4, 6), 16));
                        if (power_c01<=0)
                        {
                            iv_status_tte.setImageResource(R.drawable.circle_red);
                            tv_power.setText("0 %");
                        }
                        else
                        {
                            if (power_c01<10)
                            {
                                Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG);
                                Number_Error.show();
                            }
                            else
                            {
                                if (power_c01<20)
                                {
                                    Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG);
                                    Number_Error.show();
                                }
                            }
                        }

                        break;
                    // This report stops the run and the sensor, sends the date to the dongle, and
                    // shows an alert chosen by byte 2.
                    case "0915":
                        StartInspection = false;//停止作業
                        //停止作業
                        stop_work();
                        soundBeep.stop_all();
                        String Bit915_A1 = Frame.substring(4, 6);
                        String Bit915_A2 = Frame.substring(6, 8);
                        String Bit915_A3 = Frame.substring(8, 10);
                        String Bit915_A4 = Frame.substring(10, 12);
                        //寫入時間到dongle
                        send_datetime();
                        //對話框顯示訊息
                        show_dongle_alert(Bit915_A1);
                        break;
                    // This report is accepted and removed from the buffer, but no sub-code leads
                    // to any action.
                    case "0202":
                        switch (Frame.substring(4, 6)) {
                            case "07":
                                break;
                            case "05":
                                break;
                            case "04":
                                break;
                            case "03":
                                break;
                            case "01":
                                break;
                        }
                }
                // Cleared here so the next call can parse the next frame.
                Checking = false;
            }
        }
    }

    //異常訊息
    public void show_dongle_alert(String msg) {
        // The sensor is stopped before the alert. The alert stays open until confirm is pressed.
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        final LayoutInflater factory = getLayoutInflater();
        AlertFormView = factory.inflate(R.layout.alert_dongle, null);
        TextView tv_message = (TextView) AlertFormView.findViewById(R.id.tv_message);
        // Codes are matched as two hex digits. A code outside these cases leaves the layout's
        // default message.
        switch (msg)
        {
            case "01":
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            case "02":
                tv_message.setText(getResources().getString(R.string.over_torque));
                break;
            case "04":
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            case "08":
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            case "20":
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            case "30":
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            case "40":
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;
        }
        builder.setView(AlertFormView);

        final AlertDialog dialog = builder.create();

        dialog.show();

        //綁定
        Button btn_confirm = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shows the full-screen pass dialog with the current row's count and plays the OK beep. After
     * 1.5 s it closes, sends the start frame again and, when ShowStageWindows is set, shows the
     * stage tip. On a stage change it is called after the ID has advanced, so it shows the new
     * stage's count, such as "0 / 3".
     */
    public void ok_action() {
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        final LayoutInflater factory = getLayoutInflater();
        OKFormView = factory.inflate(R.layout.ok_work_combination, null);

        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursor = dbWorkingCombinationSchedule.getDataByID(Integer.parseInt(WorkingCombinationScheduleID));
        cursor.moveToFirst();
        TextView tv_currently = (TextView) OKFormView.findViewById(R.id.tv_currently);
        String ShowString = cursor.getString(cursor.getColumnIndex("detect_number")) + " / " + cursor.getString(cursor.getColumnIndex("number"));
        tv_currently.setText(ShowString);

        builder.setView(OKFormView);

        final AlertDialog dialog = builder.create();

        dialog.show();
        soundBeep.play_sound("beep_ok");
        // The Handler is created on the UI thread, so the delayed closing runs there and may touch
        // views.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                start_work();
                if (ShowStageWindows) {
                    ShowCurrentStage();
                }
            }
        };
        handler.postDelayed(runnable, 1500); //1.5S
    }

    /**
     * Shows the fail dialog and plays the NOK beep. After 1.5 s it closes and the start frame is
     * sent again, so the operator can repeat the same stage; the count does not change.
     */
    public void nok_action() {
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        final LayoutInflater factory = getLayoutInflater();
        NOKFormView = factory.inflate(R.layout.nok, null);
        builder.setView(NOKFormView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        soundBeep.play_sound("beep_nok");
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void run() {
                dialog.cancel();
                start_work();
            }
        };
        handler.postDelayed(runnable, 1500); //1.5S
    }

    /**
     * Shown when a dynamic run peaked faster than the time rule allows. It uses the NOK beep and
     * the same 1.5 s close-and-restart as nok_action.
     */
    public void repeating_work_action() {
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        final LayoutInflater factory = getLayoutInflater();
        NOKFormView = factory.inflate(R.layout.repeating_work, null);

        builder.setView(NOKFormView);

        final AlertDialog dialog = builder.create();
        dialog.show();
        soundBeep.play_sound("beep_nok");
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void run() {
                dialog.cancel();
                start_work();
            }
        };
        handler.postDelayed(runnable, 1500); //1.5S
    }

    /**
     * Starts the job only once; while a job runs, repeated calls return at once. It marks the job
     * as running, appends the working label to the title, loads the current stage, sends the start
     * frame and shows the stage tip.
     */
    public void StartWorkingCombination() {
        if (StartedWorkingCombination) {
            return;
        }
        Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.start_work), Toast.LENGTH_LONG);
        Number_Error.show();
        stop_work();
        StartedWorkingCombination = true;
        //Title
        GlobalVariable GV = (GlobalVariable)getApplicationContext();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        Cursor cursorWorkingCombination = dbWorkingCombination.getDataByID(Integer.parseInt(GV.WorkCombination()));
        cursorWorkingCombination.moveToFirst();
        WorkingCombinationID = GV.WorkCombination();
        TextView tv_action_bar_title = (TextView)ActionbarView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.working_combination) + " - [" + cursorWorkingCombination.getString((cursorWorkingCombination.getColumnIndex("name"))) + "] " + getResources().getString(R.string.working));

        ShowWorkingCombination();
        ShowDetection();
        ShowView();
        start_work();
        ShowCurrentStage();
    }

    /**
     * Changes the workpiece number of a running job without restarting it. It takes a View
     * parameter so it can serve as a click handler.
     */
    public void change_workpiece_number (View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);

        final LayoutInflater factory = getLayoutInflater();
        WorkpieceNumberFormView = factory.inflate(R.layout.workpiece_number, null);

        builder.setView(WorkpieceNumberFormView);

        final AlertDialog dialog = builder.create();

        Button btn_cancel = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_clear = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et_workpiece_number.setText("");
            }
        });

        Button btn_confirm = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable GV = (GlobalVariable) getApplicationContext();
                //轉換成文字
                String Number = et_workpiece_number.getText().toString();
                if (!Number.equals("")) {
                    // With BarcodeLock set, only a bracketed entry is accepted. For example,
                    // "[A123]" is saved as A123, while "A123" or "A[1]" leaves the dialog open.
                    if (GV.BarcodeLock()) {
                        if (Number.indexOf("[") != -1 && Number.indexOf("]") != -1)
                        {
                            // The first "[" must be at the start and the first "]" must be the
                            // last character. All brackets are then removed, so "[A[B]" is saved
                            // as AB.
                            if (Number.indexOf("[") == 0 && Number.indexOf("]") == Number.length() - 1)
                            {
                                //去除前置+後遺符號
                                Number = Number.replace("[","");
                                Number = Number.replace("]","");
                                //寫入單號
                                tv_workpiece_number.setText(Number);
                                WorkpieceNumber = Number;
                                GV.setWorkpieceNumber(WorkpieceNumber);
                                dialog.cancel();
                            }
                        }
                    }
                    else
                    {
                        tv_workpiece_number.setText(Number);
                        WorkpieceNumber = Number;
                        GV.setWorkpieceNumber(WorkpieceNumber);
                        dialog.cancel();
                    }
                }
            }
        });
        TextView myEditText = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        // On Enter the bracketed form is required whether or not BarcodeLock is set. Returning
        // true consumes the key, so Enter does not insert a line break.
        myEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    GlobalVariable GV = (GlobalVariable) getApplicationContext();
                    //轉換成文字
                    String Number = et_workpiece_number.getText().toString();
                    if (!Number.equals("")) {
                        if (Number.indexOf("[") != -1 && Number.indexOf("]") != -1) {
                            //去除前置+後遺符號
                            if (Number.indexOf("[") == 0 && Number.indexOf("]") == Number.length() - 1) {
                                //去除前置 + 後遺符號
                                Number = Number.replace("[", "");
                                Number = Number.replace("]", "");
                                //寫入單號
                                tv_workpiece_number.setText(Number);
                                WorkpieceNumber = Number;
                                GV.setWorkpieceNumber(WorkpieceNumber);
                                dialog.cancel();
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        et_workpiece_number.setText("");
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog is 60% of the screen wide and as tall as its content.
        lp.width = (int) (screenWidth * 0.6f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        TableLayout tl_main = (TableLayout)WorkpieceNumberFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Stops the sensor, clears the running flag, restores the plain title and points the current
     * stage back at the first schedule row, or at an empty ID when there is none. The stage column
     * in the database is not changed, so a resume can still find the saved stage.
     */
    public void StopWorkingCombination()
    {
        Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.stop_work), Toast.LENGTH_LONG);
        Number_Error.show();
        stop_work();
        //WorkingCombinationScheduleID
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id =" + WorkingCombinationID);
        cursorWorkingCombinationSchedule.moveToFirst();
        if (!cursorWorkingCombinationSchedule.isAfterLast()) {
            WorkingCombinationScheduleID =cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));
        }
        else
        {
            WorkingCombinationScheduleID = "";
        }

        StartedWorkingCombination = false;
        //Title
        GlobalVariable GV = (GlobalVariable)getApplicationContext();
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        Cursor cursorWorkingCombination = dbWorkingCombination.getDataByID(Integer.parseInt(GV.WorkCombination()));
        cursorWorkingCombination.moveToFirst();
        WorkingCombinationID = GV.WorkCombination();
        TextView tv_action_bar_title = (TextView)ActionbarView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.working_combination) + " - [" + cursorWorkingCombination.getString((cursorWorkingCombination.getColumnIndex("name"))) + "]");

        ShowWorkingCombination();
        ShowDetection();
        ShowView();
    }

    /**
     * Asks for a workpiece number before a job starts, and does nothing while a job runs. A valid
     * entry is saved to the view, the global variable and the field, and StartWorkingCombination
     * is called. The bracket rule follows BarcodeLock for both the confirm button and Enter.
     */
    public void ShowWorkpieceNumber()
    {
        if (StartedWorkingCombination) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);

        final LayoutInflater factory = getLayoutInflater();
        WorkpieceNumberFormView = factory.inflate(R.layout.workpiece_number, null);

        builder.setView(WorkpieceNumberFormView);

        final AlertDialog dialog = builder.create();

        Button btn_cancel = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_clear = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et_workpiece_number.setText("");
            }
        });

        Button btn_confirm = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable GV = (GlobalVariable) getApplicationContext();
                //轉換成文字
                String Number = et_workpiece_number.getText().toString();
                if (!Number.equals("")) {
                    if (GV.BarcodeLock()) {
                        if (Number.indexOf("[") != -1 && Number.indexOf("]") != -1)
                        {
                            if (Number.indexOf("[") == 0 && Number.indexOf("]") == Number.length() - 1)
                            {
                                //去除前置+後遺符號
                                Number = Number.replace("[","");
                                Number = Number.replace("]","");
                                //寫入單號
                                tv_workpiece_number.setText(Number);
                                GV.setWorkpieceNumber(Number);
                                WorkpieceNumber = Number;
                                //開始作業
                                StartWorkingCombination();
                                dialog.cancel();
                            }
                        }
                    }
                    else
                    {
                        tv_workpiece_number.setText(Number);
                        GV.setWorkpieceNumber(Number);
                        WorkpieceNumber = Number;
                        //開始作業
                        StartWorkingCombination();
                        dialog.cancel();
                    }
                }
            }
        });
        TextView myEditText = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        myEditText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    GlobalVariable GV = (GlobalVariable) getApplicationContext();
                    //轉換成文字
                    String Number = et_workpiece_number.getText().toString();
                    if (!Number.equals("")) {
                        if (GV.BarcodeLock()) {
                            if (Number.indexOf("[") != -1 && Number.indexOf("]") != -1) {
                                //去除前置 + 後遺符號
                                if (Number.indexOf("[") == 0 && Number.indexOf("]") == Number.length() - 1) {
                                    //去除前置 + 後遺符號
                                    Number = Number.replace("[", "");
                                    Number = Number.replace("]", "");
                                    //寫入單號
                                    tv_workpiece_number.setText(Number);
                                    GV.setWorkpieceNumber(Number);
                                    WorkpieceNumber = Number;
                                    //開始作業
                                    StartWorkingCombination();
                                    dialog.cancel();
                                }
                            }
                        } else {
                            tv_workpiece_number.setText(Number);
                            GV.setWorkpieceNumber(Number);
                            WorkpieceNumber = Number;
                            //開始作業
                            StartWorkingCombination();
                            dialog.cancel();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog is 40% of the screen wide and 30% high.
        lp.width = (int) (screenWidth * 0.4f);
        lp.height = (int) (screenHeight * 0.3f);
        dialog.getWindow().setAttributes(lp);
        TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        et_workpiece_number.setText("");
    }

    //作業查詢再次檢測
    public void WorkingCombinationRecirculate() {
        //WorkingCombinationScheduleID
        WorkingCombinationFinished = false;
        // Starts a new round of the same job. Every schedule row's count is set to 0, the first
        // row becomes the current and saved stage, and the job is started again from that stage.
        dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
        Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id = " + Integer.parseInt(WorkingCombinationID));
        cursorWorkingCombinationSchedule.moveToFirst();
        WorkingCombinationScheduleID =cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));

        //until Array = none
        while (!cursorWorkingCombinationSchedule.isAfterLast()) {
            dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"))),"detect_number","0");
            cursorWorkingCombinationSchedule.moveToNext();
        }

        //更新階段
        UpdateStage(WorkingCombinationScheduleID);
        //顯示作業階段
        ShowCurrentStage();

        stop_work();
        StartedWorkingCombination = true;

        ShowWorkingCombination();
        ShowDetection();
        ShowView();
        start_work();
    }

    //完成
    public void WorkingCombinationFinish(){
        // Called after the last stage passes. Stop and recirculate reset the counts and the stage,
        // and the running flag is then cleared so that ShowWorkpieceNumber, which returns early
        // while a job runs, can ask for the next workpiece.
        StopWorkingCombination();
        WorkingCombinationRecirculate();
        StartedWorkingCombination = false;
        ShowWorkpieceNumber();
    }

    //工作組合完成
    public void WorkingCombinationFinishX() {
        // Alternative ending with a choice. Finish resets the counts, clears the stage and the
        // saved workpiece number, and goes to the menu. Recirculate starts a new round. If neither
        // is pressed within 5 s, a new round starts on its own.
        StopWorkingCombination();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);

        final LayoutInflater factory = getLayoutInflater();
        WorkingCombinationFinishView = factory.inflate(R.layout.working_combination_finish, null);

        builder.setView(WorkingCombinationFinishView);

        final AlertDialog dialog = builder.create();

        Button btn_finish_the_work = (Button) WorkingCombinationFinishView.findViewById(R.id.btn_finish_the_work);
        btn_finish_the_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // This flag stops the 5-second timer from starting a new round after the user
                // chose to finish.
                WorkingCombinationFinished = true;
                //WorkingCombinationScheduleID
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id = " + Integer.parseInt(WorkingCombinationID));
                cursorWorkingCombinationSchedule.moveToFirst();
                WorkingCombinationScheduleID =cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"));

                //until Array = none
                while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"))),"detect_number","0");
                    cursorWorkingCombinationSchedule.moveToNext();
                }
                //更新當前檢測組合為零
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                // A stage of "0" marks the job as not in progress, so the next visit asks for a
                // workpiece number instead of offering to resume.
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"stage","0");
                dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"workpiece_number","");
                //重導向Menu
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        Button btn_recirculate = (Button) WorkingCombinationFinishView.findViewById(R.id.btn_recirculate);
        btn_recirculate.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                dialog.cancel();
                WorkingCombinationRecirculate();
            }
        });

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (screenWidth * 0.5f);
        lp.height = (int) (screenHeight * 0.3f);
        dialog.getWindow().setAttributes(lp);

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void run() {
                dialog.cancel();
                if (!WorkingCombinationFinished)
                {
                    WorkingCombinationRecirculate();
                }
            }
        };
        // The timer closes the dialog and recirculates unless finish was pressed first.
        handler.postDelayed(runnable, 5000); //5S
    }

    /**
     * Saves the given schedule row ID as the job's stage. onCreate and the resume dialog read it
     * back to decide whether to resume and where.
     */
    public void UpdateStage(String stage) {
        //更新階段
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        dbWorkingCombination.update_field(Integer.parseInt(WorkingCombinationID),"stage",stage);
    }

    //作業再次
    public void WorkingCombinationContinue() {
        // Offers to resume a job that has counted stages. Cancel resets the stage to "0" and every
        // count to 0 and shows the first stage. Confirm reads the saved stage ID, makes it current
        // and starts the job there. Touching outside the dialog does not close it.
        StopWorkingCombination();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);

        final LayoutInflater factory = getLayoutInflater();
        WorkingCombinationContinueView = factory.inflate(R.layout.working_combination_continue, null);

        builder.setView(WorkingCombinationContinueView);

        final AlertDialog dialog = builder.create();

        Button btn_cancel = (Button) WorkingCombinationContinueView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                UpdateStage("0");
                dbWorkingCombinationSchedule = new DBWorkingCombinationScheduleHelper(getApplicationContext());
                Cursor cursorWorkingCombinationSchedule = dbWorkingCombinationSchedule.getDataBySQL("wc_id=" + WorkingCombinationID);
                cursorWorkingCombinationSchedule.moveToFirst();
                //until Array = none
                while (!cursorWorkingCombinationSchedule.isAfterLast()) {
                    dbWorkingCombinationSchedule.update_field(Integer.parseInt(cursorWorkingCombinationSchedule.getString(cursorWorkingCombinationSchedule.getColumnIndex("id"))),"detect_number","0");
                    cursorWorkingCombinationSchedule.moveToNext();
                }
                //顯示作業
                ShowWorkingCombination();
                ShowDetection();
                ShowView();
            }
        });

        Button btn_confirm = (Button) WorkingCombinationContinueView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                GlobalVariable GV = (GlobalVariable)getApplicationContext();
                dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
                Cursor cursor = dbWorkingCombination.getDataByID(Integer.parseInt(GV.WorkCombination()));
                cursor.moveToFirst();
                // The stage column holds the schedule row ID saved by UpdateStage, so it can be
                // used directly as the current stage.
                WorkingCombinationScheduleID = cursor.getString(cursor.getColumnIndex("stage"));
                //顯示作業
                ShowWorkingCombination();
                ShowDetection();
                ShowView();
                //開始作業
                StartWorkingCombination();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (screenWidth * 0.5f);
        lp.height = (int) (screenHeight * 0.3f);
        dialog.getWindow().setAttributes(lp);
    }

    //顯示訊息
    public void ShowCurrentStage()
    {
        // Shows the current stage's category for one second. Category is set by ShowDetection, so
        // this has to run after it for the text to match the new stage.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);

        final LayoutInflater factory = getLayoutInflater();
        OKFormView = factory.inflate(R.layout.work_combination_tips, null);

        builder.setView(OKFormView);

        final AlertDialog dialog = builder.create();

        //顯示當前組合作業
        TextView tv_current_stage = (TextView)OKFormView.findViewById(R.id.tv_current_stage);
        String Category = this.Category;
        switch (Category)
        {
            case "Static Torque":
                tv_current_stage.setText(getResources().getString(R.string.static_torque));
                break;
            case "Dynamic Torque":
                tv_current_stage.setText(getResources().getString(R.string.dynamic_torque));
                break;
            case "Torque Test":
                tv_current_stage.setText(getResources().getString(R.string.torque_test));
                break;
            case "Torque Angle":
                tv_current_stage.setText(getResources().getString(R.string.torque_angle));
                break;
            case "Clamping force":
                tv_current_stage.setText(getResources().getString(R.string.clamping_force));
                break;
        }

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (screenWidth * 0.8f);
        lp.height = (int) (screenHeight * 0.8f);
        dialog.getWindow().setAttributes(lp);

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        };
        handler.postDelayed(runnable, 1000); //1S
    }

    //新增作業記錄
    public class MyRunnable implements Runnable {
        /**
         * Posts one record's JSON to Url on a plain thread. On HTTP 200 it stores the reply's
         * date_time as the record's upload time. It always drops the record ID from mUploadingIds
         * when it ends, so a later SendJsonToServer can try again after a failure.
         */
        private  String Url;
        private  JSONObject jsonObject;

        /**
         * The JSON keeps the record's ID under "id", which run uses to release the in-flight mark.
         */
        public MyRunnable(String Url, JSONObject jsonObject) {
            this.Url = Url;
            this.jsonObject = jsonObject;
        }

        @Override
        public void run() {
            //作業資料<JSON>
            HttpURLConnection connection = null;
            try {
                //把json送到這個連線
                URL url = new URL(Url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                //輸出到網址
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();
                StringBuilder sb = new StringBuilder();
                //判斷能不能連上
                if (connection.getResponseCode() == 200) {
                    //讀取變數
                    InputStreamReader in = new InputStreamReader(connection.getInputStream());
                    BufferedReader br = new BufferedReader(in);
                    String output;
                    //每次讀一行，直到沒有資料
                    while ((output = br.readLine()) != null) {
                        sb.append(output + "\n");
                    }
                    br.close();
                    //印LOG
                    Log.d("SendJson Rec", sb.toString());
                    //解析json
                    JSONObject jsonObject = new JSONObject(sb.toString());

                    // The reply must carry the record's id and a date_time. Storing that date_time
                    // in upload_time removes the record from the unsent query.
                    UpdateWorkRecord(Integer.parseInt(jsonObject.get("id").toString()),jsonObject.get("date_time").toString());
                } else {
                    Log.e("SendJson", connection.getResponseMessage());
                }
            } catch (Exception e) {
                Log.e("SendJson", e.toString());
            } finally {
                // The connection is released and the ID unmarked on success, on failure and on
                // exceptions alike. this.jsonObject is the request body, not the parsed reply.
                if (connection != null) {
                    connection.disconnect();
                }
                mUploadingIds.remove(this.jsonObject.optString("id"));
            }
        }
    }

    //發送Json
    public void SendJsonToServer() {
        // Uploads every work record whose upload_time is empty, oldest first by date and time,
        // each on its own thread. Nothing is sent unless the server row has both an address and an
        // authentication code.
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);
        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        //server position
        Cursor cursorServer = dbServer.getDataByID(1);
        cursorServer.moveToFirst();
        //ServerInfo(Check)
        if (!cursorServer.getString(cursorServer.getColumnIndex("address")).equals("")&&!cursorServer.getString(cursorServer.getColumnIndex("authentication_code")).equals("")) {

            dbWorkingCombinationWorkRecord= new DBWorkingCombinationWorkRecordHelper(this);
            // The query is not limited to this job, so pending records from any combination are
            // sent as well.
            Cursor cursorSendJson = dbWorkingCombinationWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            cursorSendJson.moveToFirst();
            while (!cursorSendJson.isAfterLast()) {
                String RecordID = cursorSendJson.getString(cursorSendJson.getColumnIndex("id"));
                // Records already in flight are skipped, so a record is never posted twice at once
                // even when runs finish quickly.
                if (!mUploadingIds.add(RecordID)) {
                    cursorSendJson.moveToNext();
                    continue;
                }
                try {
                    String UserName="";
                    // User and combination names are looked up for the payload. Missing rows leave
                    // them empty instead of failing.
                    Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursorSendJson.getString(cursorSendJson.getColumnIndex("user_id"))));
                    if (cursorUser.getCount()!=0) {
                        cursorUser.moveToFirst();
                        UserName = cursorUser.getString(cursorUser.getColumnIndex("name"));
                    }
                    cursorUser.close();
                    Cursor cursorWorkingCombination = dbWorkingCombination.getDataByID(Integer.parseInt(cursorSendJson.getString(cursorSendJson.getColumnIndex("wc_id"))));
                    String WorkingCombinationName="";
                    if (cursorWorkingCombination.getCount()!=0) {
                        cursorWorkingCombination.moveToFirst();
                        WorkingCombinationName = cursorWorkingCombination.getString(cursorWorkingCombination.getColumnIndex("name"));
                    }
                    cursorWorkingCombination.close();

                    JSONObject Json = new JSONObject();
                    Json.put("authentication_code", cursorServer.getString(cursorServer.getColumnIndex("authentication_code")));
                    Json.put("id", cursorSendJson.getString(cursorSendJson.getColumnIndex("id")));
                    Json.put("date", cursorSendJson.getString(cursorSendJson.getColumnIndex("date")));
                    Json.put("time", cursorSendJson.getString(cursorSendJson.getColumnIndex("time")));
                    Json.put("working_combination_name", WorkingCombinationName);
                    Json.put("work_station", cursorSendJson.getString(cursorSendJson.getColumnIndex("work_station")));
                    Json.put("workpiece_number", cursorSendJson.getString(cursorSendJson.getColumnIndex("workpiece_number")));
                    Json.put("category", cursorSendJson.getString(cursorSendJson.getColumnIndex("category")));
                    Json.put("target_torque", cursorSendJson.getString(cursorSendJson.getColumnIndex("target_torque")));
                    Json.put("target_angle", cursorSendJson.getString(cursorSendJson.getColumnIndex("target_angle")));
                    Json.put("actual_torque", cursorSendJson.getString(cursorSendJson.getColumnIndex("actual_torque")));
                    Json.put("actual_angle", cursorSendJson.getString(cursorSendJson.getColumnIndex("actual_angle")));
                    Json.put("angle_torque", cursorSendJson.getString(cursorSendJson.getColumnIndex("angle_torque")));
                    Json.put("let_go_angle", cursorSendJson.getString(cursorSendJson.getColumnIndex("let_go_angle")));
                    Json.put("let_go_torque", cursorSendJson.getString(cursorSendJson.getColumnIndex("let_go_torque")));
                    Json.put("pulse", cursorSendJson.getString(cursorSendJson.getColumnIndex("pulse")));
                    Json.put("maximum_torque_time", cursorSendJson.getString(cursorSendJson.getColumnIndex("maximum_torque_time")));
                    Json.put("qc_status", cursorSendJson.getString(cursorSendJson.getColumnIndex("qc_status")));
                    Json.put("model", cursorSendJson.getString(cursorSendJson.getColumnIndex("model")));
                    Json.put("serial", cursorSendJson.getString(cursorSendJson.getColumnIndex("serial")));
                    Json.put("group_no", cursorSendJson.getString(cursorSendJson.getColumnIndex("group_no")));
                    Json.put("slope", cursorSendJson.getString(cursorSendJson.getColumnIndex("slope")));
                    Json.put("torque_condition", cursorSendJson.getString(cursorSendJson.getColumnIndex("torque_condition")));
                    Json.put("angle_condition", cursorSendJson.getString(cursorSendJson.getColumnIndex("angle_condition")));
                    Json.put("torque_precision", cursorSendJson.getString(cursorSendJson.getColumnIndex("torque_precision")));
                    Json.put("angle_precision", cursorSendJson.getString(cursorSendJson.getColumnIndex("angle_precision")));
                    Json.put("time_condition", cursorSendJson.getString(cursorSendJson.getColumnIndex("time_condition")));
                    Json.put("time_precision", cursorSendJson.getString(cursorSendJson.getColumnIndex("time_precision")));
                    Json.put("control_mode", cursorSendJson.getString(cursorSendJson.getColumnIndex("control_mode")));
                    Json.put("type", cursorSendJson.getString(cursorSendJson.getColumnIndex("type")));
                    Json.put("user_id", cursorSendJson.getString(cursorSendJson.getColumnIndex("user_id")));
                    Json.put("user_name", UserName);

                    // The address from the server row is placed into an HTTPS URL with the fixed
                    // path /rw/index.php.
                    String URL_str = "https://" + cursorServer.getString(cursorServer.getColumnIndex("address")) + "/rw/index.php";
                    MyRunnable MyRun = new MyRunnable(URL_str, Json);
                    Thread thread = new Thread(MyRun);
                    thread.start();

                } catch (Exception e) {
                    // If building the payload fails, the ID is released at once so a later call
                    // can retry it.
                    mUploadingIds.remove(RecordID);
                    Log.e("SendJSONError", e.toString());
                }

                cursorSendJson.moveToNext();
            }
        }
    }

    /**
     * Marks the record as uploaded. It is called on the upload thread with the reply's time.
     */
    public void UpdateWorkRecord(Integer id,String date_time){
        dbWorkingCombinationWorkRecord = new DBWorkingCombinationWorkRecordHelper(this);
        dbWorkingCombinationWorkRecord.update_field(id,"upload_time",date_time);
    }

    //Toggle事件
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle handles a tap on the drawer icon and reports it as consumed. Other items go
        // to the default handling.
        if (mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Settings open only for users whose permission is not "[D]". The work-record item opens the
     * record list. Either way this screen finishes.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean onNavigationItemSelected(@androidx.annotation.NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        GlobalVariable GV = (GlobalVariable)getApplicationContext();
        if (id==R.id.setting){
            if (!GV.UserPermission().equals("[D]")){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        if (id==R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WorkingCombinationWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false leaves the tapped item unselected in the drawer.
        return false;
    }

    //禁止返回鍵
    @Override
    public void onBackPressed() {
    }

    /**
     * Any pause stops the reader, closes and clears the static port, and finishes this screen, so
     * the port is never left open behind another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
            sPort = null;
        }
        finish();
    }

    /**
     * The port is opened again when onCreate left one open. The reader is then always restarted;
     * with no port, startIoManager does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        if (sPort == null) {
            Toast Number_Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG);
            Number_Error.show();
        } else {
            connect_dongle();
        }

        onDeviceStateChange();
    }

    /**
     * Reader callbacks. They arrive on the executor thread, so new data is handed to the UI thread
     * before any parsing or view update.
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                // A reader error is only logged. The status dots stay as they were.
                @Override
                public void onRunError(Exception e) {
                    Log.d(TAG, "Runner stopped.");
                }

                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onNewData(final byte[] data) {
                    // Parsing touches views and runs the job logic, so it must run on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateReceivedData(data);
                        }
                    });
                }

            };

    /**
     * Frees the loaded sounds and shuts down the executor that ran the reader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundBeep.release();
        mExecutor.shutdown();
    }

}
