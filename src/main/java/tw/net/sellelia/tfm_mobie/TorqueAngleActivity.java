/*
 * Runs a torque-and-angle tightening check against a wireless sensor reached through a USB serial
 * dongle, and judges each tightening as OK or NOK. onCreate loads the unit, double-force, target
 * and sensor settings from the database helpers, opens the port, and sends the dongle an identity
 * frame, then a stop frame and a start frame. onResume then starts a SerialInputOutputManager,
 * whose bytes are posted to the UI thread and collected as hex text in updateReceivedData.
 * Measurement frames track peak torque and angle until torque has stayed at zero for half a
 * second; then limits are checked, the record and statistics are written, and pending records may
 * be posted as JSON on background threads. Every outgoing frame is hex text ending in a checksum
 * byte, written with a one-second timeout and logged, and pausing closes the port and finishes the
 * activity.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.icu.text.DecimalFormat;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.HexDump;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TorqueAngleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    //側邊選單
    private ActionBarDrawerToggle mToggle;
    /**
     * The toggle draws the drawer icon in the action bar, and onOptionsItemSelected asks it first,
     * so taps on that icon open or close this drawer.
     */
    private DrawerLayout mDrawerLayout;

    //資料庫
    private DBUnitHelper dbUnit;
    /**
     * The unit, double-force, torque-angle, identity, server and statistics helpers are always
     * read and written at row id 1, while sensor, model and user rows are looked up by the ids
     * held in those rows.
     */
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBTorqueAngleHelper dbTorqueAngle;
    private DBTorqueAngleWorkRecordHelper dbTorqueAngleWorkRecord;
    private DBTorqueAngleStatisticsHelper dbTorqueAngleStatistics;
    private DBDoubleForceHelper dbDoubleForce;
    private DBIdentityHelper dbIdentity;
    private DBLogsHelper dbLogs;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;

    //輸入欄位
    TextView InputField = null;

    /**
     * Sensor row id as text, set only when the paired sensor has a model; start_work parses it to
     * look up serial and channel, so with no paired sensor it keeps its "0" default.
     */
    String SensorSelect = "0";

    //视图控件
    TextView tv_actual_torque = null;
    TextView tv_actual_angle = null;
    TextView tv_progress = null;
    TextView tv_status = null;
    TextView tv_power = null;
    /**
     * The dongle dot turns green when a reader starts and red when stopIoManager stops one; the
     * sensor dot turns green on every measurement frame and red on a zero signal-strength frame or
     * a reader stop.
     */
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;

    //USB控制器
    private final String TAG = SensorPairingActivity.class.getSimpleName();
    /**
     * Static, so the open port is shared by every instance of this activity until onPause closes
     * it and sets it to null; start_work, stop_work and send_datetime only toast and send nothing
     * while it is null.
     */
    private static UsbSerialPort sPort = null;
    /**
     * Non-null only while a reader is running; stopIoManager checks it to decide whether there is
     * anything to stop and whether to reset the status views.
     */
    private SerialInputOutputManager mSerialIoManager;

    //Usb讀取執行緒
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();


    //參數
    private String Unit = "";
    /**
     * Incoming bytes are appended here as hex text across reads, so a frame split over several
     * onNewData calls can be joined before it is checked; validated frames are cut out, and the
     * whole buffer is dropped after more than three failed checks in a row.
     */
    private String ReceivedData = "";  //Usb讀取緩衝
    /**
     * Target and actual torque are in the display unit held in Unit; the target is converted into
     * it when loaded, and each sample is converted into it before being compared.
     */
    private double TargetTorque = 0;  //目標Torque
    private double ActualTorque = 0;  //實測Torque
    private double TargetAngle = 0; //目標角度
    private double ActualAngle = 0; //實測角度
    /**
     * Angle of the latest sample relative to ActualAngleFirst, in degrees after the divide by 10;
     * ActualAngle keeps the largest of these values during one inspection.
     */
    private double ActualAngleCheck = 0; //實測角度校正
    /**
     * Baseline raw angle, after the 32768 offset, taken from the first sample of an inspection;
     * the value 0 means that no baseline has been taken yet.
     */
    private double ActualAngleFirst = 0;
    /**
     * Point in display units where the sound cue switches to the long beep: the target minus the
     * precision percentage for "+ -", otherwise the target itself, so target 100 at 5% gives 95.
     */
    private double TorqueLimit = 0.0;  //目標Torque上限值
    /**
     * Peak torque in Nm (raw value over 100, after double-force scaling) that goes into the work
     * record, taken from the same sample as the displayed ActualTorque.
     */
    private double DBActualTorque = 0; //存資料庫
    /**
     * Becomes true on the first measurement sample with positive torque. It becomes false when the
     * peak is judged or dropped, and on a sensor stop or signal-strength frame.
     */
    private Boolean StartInspection = false;  //開始檢測
    /**
     * Set while one validated frame is being handled and cleared afterwards; a call that finds it
     * true neither handles nor removes the frame, which stays in ReceivedData.
     */
    private Boolean Checking = false;  //防呆
    private String Model = "";  //感測器型號
    private String Serial = "";  //感測器序號
    /**
     * Condition and precision strings are copied from the settings row only when a sensor is
     * paired; "+ -" makes the limits two-sided, and the precisions are parsed as numbers when an
     * inspection is judged.
     */
    private String TorqueCondition = "";
    private String AngleCondition = "";
    private String AnglePrecision = "";
    private String TorquePrecision = "";
    private String ControlMode = "";
    private String UserID = "";
    /**
     * Double-force values are copied as text only when the stored status is not "Off", and they
     * are parsed with Double.parseDouble on every measurement sample, so they must hold numbers
     * whenever the status is On.
     */
    private String DoubleForceStatus = "Off";
    /**
     * Segment "1", "2" or "3" selects how many stages of ratios multiply torque and divide angle;
     * any other value leaves the readings unscaled even with the status On.
     */
    private String DoubleForceSegment ="0";
    private String DoubleForceSubtractionRatio1 ="0";
    private String DoubleForceTorqueRatio1 ="0";
    private String DoubleForceEffectivenessRatio1 ="0";
    private String DoubleForceSubtractionRatio2 ="0";
    private String DoubleForceTorqueRatio2 ="0";
    private String DoubleForceEffectivenessRatio2 ="0";
    private String DoubleForceSubtractionRatio3 ="0";
    private String DoubleForceTorqueRatio3 ="0";
    private String DoubleForceEffectivenessRatio3 ="0";
    /**
     * Start time is refreshed on every positive-torque sample, so end minus start measures how
     * long torque has stayed at or below zero since the last push.
     */
    private long InspectionStartTime = System.currentTimeMillis();
    private long InspectionEndTime = System.currentTimeMillis();
    /**
     * "On" makes every stored result trigger SendJsonToServer; the value is read once from server
     * row 1 in onCreate.
     */
    private String RealTime = "Off";
    private String WorkStation="";
    /**
     * Workpiece number copied into every record; it comes from GlobalVariable, so it survives the
     * recreation of this activity.
     */
    private String WorkpieceNumber="";

    //音效
    private SoundBeep soundBeep;

    //警报
    View AlertFormView;
    /**
     * Label for the workpiece number, made visible in onCreate and rewritten by the workpiece
     * dialog.
     */
    TextView tv_workpiece_number = null;
    
    //自定义键盘
    View KeyboardFormView;

    //加工零件編號
    View WorkpieceNumberFormView;

    //OK
    View OKFormView;

    //NOK
    View NOKFormView;

    /**
     * Consecutive failed frame checks; reset to 0 by any successful check.
     */
    private int ErrorCount = 0;

    /**
     * Reader callbacks run on the SerialInputOutputManager thread, so new data is handed to the UI
     * thread; updateReceivedData, the shared fields and the views are then touched only there. A
     * run error is only logged and changes no status view.
     */
    final private SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onRunError(Exception e) {
            Log.d(TAG, "Runner stopped.");
        }
        @Override
        public void onNewData(final byte[] data) {
            TorqueAngleActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateReceivedData(data);
                }
            });
        }
    };

    //當Activity第一次被建立的時候會觸發
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup reads the settings rows in order: unit first, because the target torque conversion
        // and the unit labels need Unit, then double force, targets, sensor and server.
        super.onCreate(savedInstanceState);

        // The application object is cast to GlobalVariable, which carries the logged-in user, the
        // workpiece number, the barcode lock and the permission across screens.
        final GlobalVariable gv = (GlobalVariable) getApplicationContext();

        // With no logged-in user MainActivity is started, but nothing returns here, so the rest of
        // the setup below still runs for this instance.
        if(gv.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        setContentView(R.layout.activity_torque_angle);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Registering the toggle as a drawer listener and calling syncState makes the bar icon
        // follow the drawer's open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);

        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first argument is the options turned on and the second is the mask of options
        // changed: the custom view and the up arrow are shown, and the title and home logo are
        // hidden.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = (NavigationView)findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // 显示 ActionBar
        View barView = getSupportActionBar().getCustomView();

        //標題
        TextView txt = (TextView) barView.findViewById(R.id.action_bar_title);
        txt.setText(getResources().getString(R.string.torque_angle));

        //選單項目顏色
        this.setTextColorForMenuItem(navigationView.getMenu().getItem(0), R.color.colorBlue);

        // A long press opens MenuActivity; the plain tap below starts a new TorqueAngleActivity
        // instead.
        ImageButton ib_home = (ImageButton) barView.findViewById(R.id.ib_home);
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        // Starting a new instance pauses this one, and onPause finishes it, so the tap reloads the
        // screen, with its settings and its port, from scratch.
        ib_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
                startActivity(intent);
            }
        });

        dbUnit = new DBUnitHelper(this);
        // Unit row 1 supplies the torque unit shown next to both the target and the actual torque,
        // and Unit is the unit that all targets and samples are converted into.
        Cursor cursorUnit = dbUnit.getDataByID(1);
        cursorUnit.moveToFirst();  //游標移到第一條資料
        Unit=cursorUnit.getString(cursorUnit.getColumnIndex("torque_unit"));
        TextView tv_target_torque_unit = (TextView) findViewById(R.id.tv_target_torque_unit);
        tv_target_torque_unit.setText(cursorUnit.getString(cursorUnit.getColumnIndex("torque_unit")));
        tv_target_torque_unit = (TextView) findViewById(R.id.tv_actual_torque_unit);
        tv_target_torque_unit.setText(cursorUnit.getString(cursorUnit.getColumnIndex("torque_unit")));
        cursorUnit.close();

        dbDoubleForce = new DBDoubleForceHelper(this);
        Cursor cursorDoubleForce = dbDoubleForce.getDataByID(1);
        cursorDoubleForce.moveToFirst();  //游標移到第一條資料
        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);

        // Any status other than "Off" shows the double-force badge and the segment and loads all
        // three stages of ratios; with "Off" the fields keep their defaults and the badge stays
        // hidden.
        if (cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("status")).equals("Off")) {
            iv_double_force.setVisibility(View.INVISIBLE);
            tv_double_force_segment.setVisibility(View.INVISIBLE);
        }else {
            iv_double_force.setVisibility(View.VISIBLE);
            tv_double_force_segment.setVisibility(View.VISIBLE);
            tv_double_force_segment.setText(cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("segment")));
            DoubleForceStatus = "On";
            DoubleForceSegment = cursorDoubleForce.getString(cursorDoubleForce.getColumnIndex("segment"));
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
        cursorDoubleForce.close();

        iv_status_dongle = (ImageView) findViewById(R.id.iv_status_dongle);
        iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);
        iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);
        tv_power = (TextView) findViewById(R.id.tv_power);
        // Both dots start red with 0% battery, until a reader starts and the first measurement
        // frame arrives.
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");
        // Tapping the sensor icon sends a stop frame and then a start frame, which restarts
        // measurement on the paired sensor without reopening the port or restarting the reader.
        iv_ico_tte.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stop_work();
                start_work();
            }
        });

        dbTorqueAngle = new DBTorqueAngleHelper(this);
        Cursor cursorTorqueAngle = dbTorqueAngle.getDataByID(1);
        cursorTorqueAngle.moveToFirst();  //游標移到第一條資料

        // The stored target torque is converted from the unit it was saved with into Unit;
        // saveTargetTorque saves both the number and the current Unit, so this load matches what
        // was entered.
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        TextView tv_target_angle = (TextView) findViewById(R.id.tv_target_angle);
        //目標值換算為設定的單位
        TargetTorque = Double.parseDouble(UnitConversion.Conversion(cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("unit")), Unit, cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("target_torque"))));
        // The target angle is stored and used in degrees with no unit conversion.
        TargetAngle = Double.parseDouble(cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("target_angle")));

        tv_target_torque.setText(Double.toString(TargetTorque));
        tv_target_angle.setText(Double.toString(TargetAngle));

        // The label shows "Angle" with its stored condition for angle mode, or "Torque" for torque
        // mode; any other stored mode leaves the label as the layout set it.
        ControlMode = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("control_mode"));
        TextView tv_control_mode = (TextView) findViewById(R.id.tv_control_mode);

        if(ControlMode.equals("Angle")){
            tv_control_mode.setText(getResources().getString(R.string.angle)+" "+cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("mode_angle_condition")));
        }
        if(ControlMode.equals("Torque")){
            tv_control_mode.setText(getResources().getString(R.string.torque));
        }

        // The work station is copied unchanged into every work record.
        WorkStation = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("work_station"));

        dbSensor = new DBSensorHelper(this);
        // The torque-angle row names the sensor by id, and that id must parse as an integer.
        Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("sensor"))));
        cursorSensor.moveToFirst();  //游標移到第一條資料
        TextView tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setText("");
        // An empty model means no paired sensor: only the toast is shown, and no port is opened,
        // no limits are loaded and no start frame is sent from here.
        if (cursorSensor.getString(cursorSensor.getColumnIndex("model")).equals("")) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG)).show();
        } else {
            //Model名稱
            dbModel = new DBModelHelper(this);
            // The model name and the sensor ability are joined with a dash, so a name "X" with
            // ability "200" gives "X-200" for both the label and the Model field stored in
            // records.
            Cursor cursorSensorModel = dbModel.getDataBySQL("model_id=" + cursorSensor.getString(cursorSensor.getColumnIndex("model")));
            cursorSensorModel.moveToFirst();  //游標移到第一條資料
            SensorSelect = cursorSensor.getString(cursorSensor.getColumnIndex("id"));
            tv_SensorModel.setText(cursorSensorModel.getString(cursorSensorModel.getColumnIndex("name"))+"-"+cursorSensor.getString(cursorSensor.getColumnIndex("ability")));
            Model = cursorSensorModel.getString(cursorSensorModel.getColumnIndex("name"))+"-"+cursorSensor.getString(cursorSensor.getColumnIndex("ability"));
            cursorSensorModel.close();
            Serial = cursorSensor.getString(cursorSensor.getColumnIndex("serial"));

            TorqueCondition = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("torque_condition"));
            // Angle mode uses the stored angle-mode condition (">" or "<" against the target in
            // the judgement); torque mode uses the torque-mode condition, where "+ -" widens the
            // angle window.
            if(ControlMode.equals("Angle")) {
                AngleCondition = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("mode_angle_condition"));
            }else{
                AngleCondition = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("mode_torque_condition"));
            }
            TorquePrecision = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("torque_precision"));
            AnglePrecision = cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("angle_precision"));

            // Target 100 with precision 5 under "+ -" gives a sound limit of 100 - 5 = 95; any
            // other condition keeps it at 100.
            if(TorqueCondition.equals("+ -")){
                TorqueLimit = TargetTorque - ((Double.parseDouble(TorquePrecision)/100)*TargetTorque);
            }else{
                TorqueLimit = TargetTorque;
            }

            // The port is opened and the identity frame sent here, before the stop and start
            // frames; the reader that receives replies is only started later, when onResume runs.
            connect_dongle();

            //偵測開關的動作
            stop_work();
            //判斷扭矩目標是否有值
            if(Double.parseDouble(tv_target_torque.getText().toString())!=0){
                // The zero check reads the label just filled from TargetTorque, so a zero target
                // sends only the stop frame and shows the toast.
                start_work();
            }else{
                (Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG)).show();
            }

        }

        // Both cursors stay open through the paired-sensor branch, because it still reads
        // conditions and precisions from the torque-angle cursor.
        cursorTorqueAngle.close();
        cursorSensor.close();

        tv_actual_torque = (TextView) findViewById(R.id.tv_actual_torque);
        tv_actual_angle = (TextView) findViewById(R.id.tv_actual_angle);

        // The user id is copied once here and written into every work record.
        UserID = gv.User_ID();

        //音效
        soundBeep = new SoundBeep();
        // Sounds are released, then loaded again into a new SoundBeep, before any beep can be
        // played.
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        dbServer = new DBServerHelper(this);
        Cursor cursorServer = dbServer.getDataByID(1);
        cursorServer.moveToFirst();  //游標移到第一條資料
        // Read once, so a change to the real-time setting applies only after this screen is
        // recreated.
        RealTime = cursorServer.getString(cursorServer.getColumnIndex("real_time"));
        cursorServer.close();

        tv_workpiece_number=(TextView)findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        // A null workpiece number leaves the layout's text in the label, while the field itself
        // stays null and goes into records as null.
        WorkpieceNumber = gv.WorkpieceNumber();
        if(WorkpieceNumber!=null){
            tv_workpiece_number.setText(WorkpieceNumber);
        }

    }

    //連接Usb
    private void connect_dongle(){
        // The default prober finds the USB serial drivers, and the first device's first port is
        // opened at 115200 baud, 8N1. With no driver, or when openDevice returns null, the method
        // only toasts and leaves sPort as it was.
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (drivers.isEmpty()) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG)).show();
            return;
        }
        // Open a connection to the first available driver.
        UsbSerialDriver driver = drivers.get(0);
        UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
        if (connection == null) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG)).show();
            return;
        }
        // Identity row 1 supplies the four code bytes that are sent to the dongle right after the
        // port opens.
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor cursorIdentity= dbIdentity.getDataByID(1);
        cursorIdentity.moveToFirst();  //游標移到第一條資料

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
        sPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
        try {
            // Open and setParameters run inside the try, so an IOException from either skips the
            // identity frame and only shows the connection error toast.
            sPort.open(connection);
            sPort.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            // 使用十六進位製作傳送資料
            String tmp_code=cursorIdentity.getString(cursorIdentity.getColumnIndex("code1"))+
                    cursorIdentity.getString(cursorIdentity.getColumnIndex("code2"))+
                    cursorIdentity.getString(cursorIdentity.getColumnIndex("code3"))+
                    cursorIdentity.getString(cursorIdentity.getColumnIndex("code4"));
            //計算校驗碼
            String[] string_buff = {
                    cursorIdentity.getString(cursorIdentity.getColumnIndex("code1"))
                    ,cursorIdentity.getString(cursorIdentity.getColumnIndex("code2"))
                    ,cursorIdentity.getString(cursorIdentity.getColumnIndex("code3"))
                    ,cursorIdentity.getString(cursorIdentity.getColumnIndex("code4"))
            };
            //11111111 2進制
            //ff 16進制
            //255 10進制
            //FF-命令(07)=命令NOT
            String checkString = Long.toString((Long.parseLong("FF", 16)-Long.parseLong("07", 16)), 16);
            //補零並全部轉換為大寫
            checkString = PublicFunction.hexFormat(checkString).toUpperCase();

            //07(命令)+04(內容長度)+內容+NOT(命令)序列累加得到和的16進位表示，和的低8位稱為校驗碼
            String checkString2 = Long.toString((Long.parseLong("07", 16)+Long.parseLong("04", 16)
                    +Long.parseLong(string_buff[0], 16)
                    +Long.parseLong(string_buff[1], 16)
                    +Long.parseLong(string_buff[2], 16)
                    +Long.parseLong(string_buff[3], 16)
                    +Long.parseLong(checkString, 16)
                    ), 16);

            //轉換為大寫並補零
            checkString2 = PublicFunction.hexFormat(checkString2.toUpperCase());

            //取得最後兩位
            String lastTwo = checkString2.substring(checkString2.length() - 2);
            //補零
            lastTwo = PublicFunction.hexFormat(lastTwo);

            // The frame is 07, length 04, the four code bytes, F8 (FF minus 07), and then the low
            // byte of the sum of all preceding bytes. With codes 01, 02, 03 and 04 the sum is
            // 07+04+01+02+03+04+F8 = 10D, so the checksum is 0D and the frame is 070401020304F80D.
            // Each code has to be two hex digits, because the codes are both concatenated and
            // summed.
            sPort.write(HexDump.hexStringToByteArray("0704"+tmp_code+checkString+lastTwo), 1000);
            //寫入Log
            dbLogs = new DBLogsHelper(this);
            // Log entries carry only the time of day, then "S:" and the exact hex text that was
            // written.
            String date_string = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(date_string, "S:0704"+tmp_code+checkString+lastTwo);

        } catch (IOException e) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG)).show();
        }
    }

    //開始量測
    private void start_work(){
        // Sends the start frame for the sensor held in SensorSelect. It reads that row's serial
        // and channel, not the sensor named in the torque-angle settings.
        if (sPort == null) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG)).show();
            return;
        }
        // A new helper and cursor are made on every call, so a changed serial or channel applies
        // at the next start.
        dbSensor =  new DBSensorHelper(getApplicationContext());
        Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        cursorSensor.moveToFirst();  //游標移到第一條資料
        try {
            //產生16進位的序號
            String Serial = Integer.toString(Integer.parseInt(cursorSensor.getString(cursorSensor.getColumnIndex("serial"))),16).toUpperCase();
            // The local Serial shadows the field, so the field that is written into records keeps
            // the sensor serial as stored. The decimal serial becomes hex and must come out as at
            // least eight digits, because four two-digit substrings are taken from it.
            Serial =  PublicFunction.hexFormat8(Serial);
            // The channel is converted from decimal to one hex byte, so channel 5 becomes 05 and
            // channel 12 becomes 0C.
            String Channel = Integer.toString(Integer.parseInt(cursorSensor.getString(cursorSensor.getColumnIndex("channel"))),16).toUpperCase();
            Channel = PublicFunction.hexFormat(Channel).toUpperCase();
            // 計算校驗位
            String checkString = Long.toString((Long.parseLong("FF", 16) - Long.parseLong("04", 16)), 16);
            // FF minus 04 is FB, the complement byte that follows the payload.
            checkString = PublicFunction.hexFormat(checkString).toUpperCase();

            String checkString2 = Long.toString((
                            Long.parseLong("04", 16) + Long.parseLong("06", 16)
                                    + Long.parseLong(Serial.substring(0, 2), 16)
                                    + Long.parseLong(Serial.substring(2, 4), 16)
                                    + Long.parseLong(Serial.substring(4, 6), 16)
                                    + Long.parseLong(Serial.substring(6, 8), 16)
                                    + Long.parseLong(Channel, 16)
                                    + Long.parseLong("03", 16)
                                    + Long.parseLong(checkString, 16)
                    ), 16);

            //轉換為大寫並補零
            checkString2 = PublicFunction.hexFormat(checkString2.toUpperCase());
            //取得最後兩位
            String lastTwo = checkString2.substring(checkString2.length() - 2);
            //補零並全部轉換為大寫
            lastTwo = PublicFunction.hexFormat(lastTwo).toUpperCase();

            // The frame is 04, length 06, four serial bytes, the channel, 03, FB, and the
            // checksum. Serial 12345678 is BC614E, padded to 00BC614E; with channel 5 the bytes
            // sum to 04+06+00+BC+61+4E+05+03+FB = 278, so the frame is 040600BC614E0503FB78.
            sPort.write(HexDump.hexStringToByteArray("0406" + Serial + Channel + "03" + checkString + lastTwo), 1000);

            //寫入Log
            dbLogs = new DBLogsHelper(this);
            // The log line copies the exact frame, so it can be compared with what the dongle
            // received.
            String date_string = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(date_string, "S:0406" + Serial + Channel + "03" + checkString + lastTwo);

        } catch (IOException e) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG)).show();
        }
    }

    //停止量測
    private void stop_work(){
        // Sends a zero-length 05 frame: FF minus 05 is FA and 05+00+FA is FF, so the frame written
        // is always 0500FAFF. It is sent before every start and by every result and alert screen.
        if (sPort == null) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG)).show();
            return;
        }
        try {
            // 00取消量測
            // 計算校驗位
            String checkString = Long.toString((Long.parseLong("FF", 16)-Long.parseLong("05", 16)), 16).toUpperCase();
            //補零並全部轉換為大寫
            checkString = PublicFunction.hexFormat(checkString).toUpperCase();
            // With no payload the sum is just the command, the zero length and the complement
            // byte.
            String checkString2 = Long.toString((Long.parseLong("05", 16)+Long.parseLong("00", 16)+Long.parseLong(checkString, 16)), 16).toUpperCase();
            //補零並全部轉換為大寫
            checkString2 = PublicFunction.hexFormat(checkString2).toUpperCase();
            //取得最後兩位
            String lastTwo = checkString2.substring(checkString2.length() - 2);
            //補零並全部轉換為大寫
            lastTwo = PublicFunction.hexFormat(lastTwo).toUpperCase();
            sPort.write(HexDump.hexStringToByteArray("0500"+checkString+lastTwo), 1000);

            //寫入Log
            dbLogs = new DBLogsHelper(this);
            String date_string = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(date_string, "S:0500"+checkString+lastTwo);

        } catch (IOException e) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG)).show();
        }
    }

    /**
     * With no reader this does nothing, which lets it run before any start; otherwise it stops the
     * reader, drops the reference, turns both dots red and shows 0% battery.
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
     * Binds a new reader to whatever sPort is at this moment and queues it on the single-thread
     * executor; with no port nothing starts and the dongle dot keeps its colour.
     */
    private void startIoManager() {
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            // The executor has one thread, so a new reader runs only after any earlier reader has
            // returned from its run loop.
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);

        }
    }

    /**
     * Stopping first means mSerialIoManager never refers to more than one reader; this is the only
     * path that calls startIoManager.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    //發送日期時間
    private void send_datetime(){
        // Sends the current two-digit year, month and day, each converted from decimal to one hex
        // byte in a 0A frame of length 03, followed by F5 (FF minus 0A) and the low-byte checksum.
        // It is called only when a sensor stop frame arrives.
        if (sPort == null) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG)).show();
            return;
        }
        try {
            SimpleDateFormat yearFormat = new SimpleDateFormat("yy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            Date date_string = new Date(System.currentTimeMillis());
            // 計算校驗碼
            String checkString = Long.toString((Long.parseLong("FF", 16)-Long.parseLong("0A", 16)), 16).toUpperCase();
            //補零並全部轉換為大寫
            checkString = PublicFunction.hexFormat(checkString).toUpperCase();
            String year = yearFormat.format(date_string);
            String month = monthFormat.format(date_string);
            String day = dayFormat.format(date_string);
            // Each two-digit field is parsed as decimal and rewritten in hex, so a day of 31
            // becomes 1F before it is padded.
            year = Long.toString(Long.parseLong(year), 16);
            month = Long.toString(Long.parseLong(month), 16);
            day = Long.toString(Long.parseLong(day), 16);
            //補零
            year = PublicFunction.hexFormat(year);
            month = PublicFunction.hexFormat(month);
            day = PublicFunction.hexFormat(day);
            //進制相加
            String checkString2 = Long.toString((
                            Long.parseLong("0A", 16) + Long.parseLong("03", 16)
                                    + Long.parseLong(year, 16)
                                    + Long.parseLong(month, 16)
                                    + Long.parseLong(day, 16)
                                    + Long.parseLong(checkString, 16)
                    ), 16);
            //轉換為大寫並補零
            checkString2 = PublicFunction.hexFormat(checkString2.toUpperCase());
            //取得最後兩位
            String lastTwo = checkString2.substring(checkString2.length() - 2);
            //補零並全部轉換為大寫
            lastTwo = PublicFunction.hexFormat(lastTwo).toUpperCase();
            // The checksum adds 0A, 03, the three date bytes and F5, and keeps the last two hex
            // digits of the sum.
            sPort.write(HexDump.hexStringToByteArray("0A03"+year+month+day+checkString+lastTwo), 1000);
            //寫入Log
            dbLogs = new DBLogsHelper(this);
            String date_string_log = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(date_string_log, "S:0A03"+year+month+day+checkString+lastTwo);
        } catch (IOException e) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG)).show();
        }
    }

    //監聽連接Usb按鈕
    public void connect_dongle_b (View v) {
        // The order matters: connect_dongle replaces sPort first, the reader is then rebuilt on
        // that new port, and only then is the start frame sent, so the reader is in place for the
        // sensor's replies.
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    //接收資料
    private void updateReceivedData(byte[] data) {
        //讀取資料
        String hex_dump = "";
        // Converts each received byte to hex text, joins it to the buffer, and handles at most one
        // validated frame per call. A second complete frame already in the buffer waits until more
        // data arrives.
        for(int i=0; i<data.length; i++){
            hex_dump+=HexDump.toHexString(data[i]);
        }
        // New text is appended instead of replacing the buffer, so a frame split across reads can
        // be validated once its last bytes arrive.
        ReceivedData+=hex_dump;
        // 捕获当前日期
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm:ss");
        Date date_string = new Date(System.currentTimeMillis());
        String current_date = date_format.format(date_string);
        String current_time = time_format.format(date_string);
        //檢查資料
        String validated_hex = PublicFunction.CheckReceivedData(ReceivedData) ;
        // The validator returns an empty string when no frame is found. A count above 3, meaning
        // the fourth failure in a row, drops the buffer; the count is not reset then, so every
        // further failure drops it again until a frame validates.
        if(validated_hex.length()==0){
            ErrorCount++;
            if(ErrorCount>3){
                ReceivedData="";
            }
        }else{
            ErrorCount=0;
        }
        //資料檢驗通過
        if(validated_hex.length()!=0&&Checking==false) {
            // The date and time captured above are used for the work record, so the record carries
            // the moment the ending frame arrived.
            Checking = true;
            // replaceFirst takes the frame as a regex pattern, but hex digits have no special
            // meaning there, so the first literal occurrence of the frame text is removed.
            ReceivedData=ReceivedData.replaceFirst(validated_hex, "");
            // The first four hex characters are the command byte and the payload-length byte, so
            // each case also fixes the frame size; 0612, for example, is command 06 with 0x12 = 18
            // payload bytes.
            switch (validated_hex.substring(0, 4)) {
                // A 0202 frame is removed from the buffer and otherwise ignored, because every
                // sub-case is empty.
                case "0202":
                    switch (validated_hex.substring(4, 6)) {
                        case "01":
                            break;
                        case "03":
                            break;
                        case "04":
                            break;
                        case "05":
                            break;
                        case "07":
                            break;
                        default:
                            break;
                    }
                    break;
                case "0612": // 量測數據

                    //先把狀態調成綠色
                    iv_status_tte.setImageResource(R.drawable.circle_green);

                    //電池電量
                    long power = Long.parseLong(validated_hex.substring(26,28), 16);
                    // The battery percent is the byte at hex characters 26-28; 10% or less turns
                    // the label red.
                    if((int) power<=10){
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    }else{
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }
                    tv_power.setText(power+" %");
                    // Torque is a three-byte little-endian value at characters 16-22, reordered
                    // high byte first before parsing; the bytes 10 27 00 read as 002710 = 10000,
                    // which is 100.00 Nm after the later divide by 100.
                    double tmpreceived_torque = Integer.parseInt(validated_hex.substring(20,22)+validated_hex.substring(18,20)+validated_hex.substring(16,18), 16);
                    // Angle is a two-byte little-endian value at characters 22-26, so raw 0 to
                    // 65535 before the 32768 offset is taken off.
                    double tmpreceived_angle = Long.parseLong(validated_hex.substring(24,26)+validated_hex.substring(22,24), 16);
                    //判斷更新時間
                    InspectionEndTime = System.currentTimeMillis();
                    // Seconds since the last positive-torque sample. When the last push was at
                    // 10.0 s, a zero sample at 10.3 s gives 0.3 and is handled as part of the
                    // inspection, while one at 10.6 s gives 0.6 and ends it.
                    Double inspection_time = (InspectionEndTime-InspectionStartTime)/1000.0;
                    //扭矩歸零時結束檢測
                    if(tmpreceived_torque<=0&&(inspection_time>=0.5||StartInspection==false)) {
                        //如果正在檢查
                        if(StartInspection==true) {
                            // Ending an inspection first silences any beep that is still playing.
                            soundBeep.stop_all();
                            //判斷是否OK或NOK
                            Boolean qc_status_torque = false;
                            Boolean qc_status_angle = false;
                            // In angle mode these stay 0.0, because that judgement compares only
                            // against the target with ">" or "<".
                            Double AngleLoLimit=0.0;
                            Double AngleHiLimit=0.0;

                            //扭矩上限
                            Double TorqueHiLImit = TargetTorque + ((Double.parseDouble(TorquePrecision)/100) * TargetTorque);

                            //扭矩下限
                            Double TorqueLoLimit = TargetTorque;
                            // The upper torque limit always adds the precision percentage, and the
                            // lower limit drops by it only for "+ -". Target 100 with precision 5
                            // gives 95 to 105 under "+ -", and 100 to 105 for any other condition.
                            if(TorqueCondition.equals("+ -")){
                                TorqueLoLimit = TargetTorque - ((Double.parseDouble(TorquePrecision)/100)*TargetTorque);
                            }

                            //角度上限
                            if(ControlMode.equals("Torque")) {
                                // In torque mode the angle precision is in degrees, not percent:
                                // target 30 with precision 5 gives 30 to 35, or 25 to 35 under "+
                                // -".
                                AngleHiLimit = TargetAngle+Double.parseDouble(AnglePrecision);
                                AngleLoLimit = TargetAngle;
                                if(AngleCondition.equals("+ -")){
                                    AngleLoLimit = TargetAngle - Double.parseDouble(AnglePrecision);
                                }
                            }

                            // A peak not above 90% of the lower torque limit is dropped: nothing
                            // is judged or stored, and the values reset below. With limits 95-105
                            // the threshold is 85.5, so a peak of 90 is stored as NOK and a peak
                            // of 80 leaves no record.
                            if(ActualTorque>(TorqueLoLimit*0.9)) {
                                StartInspection=false;

                                //扭矩判定
                                if(ActualTorque<=TorqueHiLImit && ActualTorque>=TorqueLoLimit) qc_status_torque=true;
                                //角度判定
                                if(ControlMode.equals("Torque")){
                                    // Both checks include the limits themselves, so a peak angle
                                    // exactly on a limit passes.
                                    if(ActualAngle<=AngleHiLimit && ActualAngle>=AngleLoLimit) qc_status_angle=true;
                                }else{
                                    // Angle mode uses strict comparisons, and any condition other
                                    // than ">" or "<" never passes, so every result under it is
                                    // NOK.
                                    if(AngleCondition.equals(">")&&ActualAngle>TargetAngle) qc_status_angle=true;
                                    if(AngleCondition.equals("<")&&ActualAngle<TargetAngle) qc_status_angle=true;
                                }
                                String qc_result = "";
                                // OK needs both torque and angle to pass; either failure gives
                                // NOK.
                                if(qc_status_torque==true && qc_status_angle==true){
                                    tv_status.setText("OK");
                                    tv_status.setBackgroundColor(getColor(R.color.colorGreen));
                                    qc_result="OK";
                                    // The result screens send a stop frame and restart measurement
                                    // after 1.5 seconds, so samples arriving meanwhile are not
                                    // expected to start a new inspection.
                                    ok_action();
                                }else{
                                    tv_status.setText("NOK");
                                    tv_status.setBackgroundColor(getColor(R.color.colorRed));
                                    qc_result="NOK";
                                    nok_action();
                                }
                                //寫入資料庫
                                DecimalFormat decimal_format = new DecimalFormat("0.00");
                                dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);

                                // The target is converted back to Nm, and the actual torque is
                                // DBActualTorque, already in Nm, so records stay in Nm whatever
                                // the display unit; the actual angle is stored with two decimals.
                                // The record is written before the upload call, so
                                // SendJsonToServer finds it as pending.
                                dbTorqueAngleWorkRecord.insert(current_date
                                        , current_time
                                        , WorkStation
                                        , WorkpieceNumber
                                        , UnitConversion.Conversion(Unit,"Nm",Double.toString(TargetTorque))
                                        , Double.toString(TargetAngle)
                                        , Double.toString(DBActualTorque)
                                        , String.format("%.2f", ActualAngle)
                                        , qc_result
                                        , Model
                                        , Serial
                                        , TorqueCondition
                                        , AngleCondition
                                        , TorquePrecision
                                        , AnglePrecision
                                        , ControlMode
                                        , UserID
                                );

                                //即時上傳資料
                                if(RealTime.equals("On")){
                                    // Every pending record is uploaded, not only this one, so
                                    // records that failed earlier are retried here.
                                    SendJsonToServer();
                                }

                                // 更新統計
                                dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(this);
                                // The cursor holds the values from before the updates below, so
                                // each counter is its old value plus one, and LastStatus is the
                                // previous result.
                                Cursor cursorStatistics = dbTorqueAngleStatistics.getDataByID(1);
                                cursorStatistics.moveToFirst();  //游標移到第一條資料

                                // Statistics row 1 holds the counters, the alert switch and both
                                // NOK thresholds, which are parsed as integers.
                                String LastStatus = cursorStatistics.getString(cursorStatistics.getColumnIndex("last_status"));
                                String tmpAlert = cursorStatistics.getString(cursorStatistics.getColumnIndex("alert"));
                                Integer tmpCumulativeSetting = Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("cumulative_nok_setting")));
                                Integer tmpContinuousSetting = Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("continuous_nok_setting")));

                                //上次統計結果
                                dbTorqueAngleStatistics.update_field(1,"last_status", qc_result);

                                //OK
                                if(qc_result.equals("OK")){
                                    // OK adds to count_ok and resets the continuous run to "0",
                                    // while the cumulative NOK count is left unchanged.
                                    String new_value = Integer.toString(Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("count_ok")))+1);
                                    dbTorqueAngleStatistics.update_field(1,"count_ok", new_value);
                                    dbTorqueAngleStatistics.update_field(1,"continuous_nok_current", "0");
                                }

                                //NOK
                                if(qc_result.equals("NOK")){
                                    String new_value = Integer.toString(Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("count_nok")))+1);
                                    dbTorqueAngleStatistics.update_field(1,"count_nok", new_value);

                                    //累計NOK
                                    Integer tmp_number = Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("cumulative_nok_current")))+1;
                                    // Cumulative NOKs are counted on every NOK, whatever the
                                    // previous result was.
                                    new_value = Integer.toString(tmp_number);
                                    dbTorqueAngleStatistics.update_field(1,"cumulative_nok_current", new_value);
                                    //累计是否警告
                                    if(tmpAlert.equals("On")&&tmpCumulativeSetting<=tmp_number){
                                        // Once the cumulative count reaches the setting, every
                                        // later NOK queues the alert again after 2 seconds; "OK"
                                        // selects the cumulative message in show_alert.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                show_alert("OK");
                                            }
                                        }, 2000);
                                    }

                                    // The continuous count grows only when the previous result was
                                    // also NOK. The first NOK after an OK leaves it at that OK's
                                    // 0, so with setting 3 the alert comes on the fourth NOK in a
                                    // row.
                                    if(LastStatus.equals("NOK")){
                                        //連續NOK
                                        tmp_number = Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("continuous_nok_current")))+1;
                                        new_value = Integer.toString(tmp_number);
                                        dbTorqueAngleStatistics.update_field(1,"continuous_nok_current", new_value);
                                        //連續是否警告
                                        if(tmpAlert.equals("On")&&tmpContinuousSetting<=tmp_number){
                                            // Queued 2 seconds out, which is after the 1.5-second
                                            // NOK screen has closed and sent its start frame;
                                            // show_alert then stops measurement again.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    show_alert("NOK");
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                                //總數
                                String new_value = Integer.toString(Integer.parseInt(cursorStatistics.getString(cursorStatistics.getColumnIndex("total")))+1);
                                // The total counts every judged result; peaks dropped below the
                                // 90% threshold are not counted.
                                dbTorqueAngleStatistics.update_field(1,"total", new_value);
                                cursorStatistics.close();
                            }
                            //初始化
                            ActualTorque=0;
                            // This reset runs whether or not the peak was judged, so the next
                            // positive sample starts a fresh inspection with a cleared screen.
                            ActualAngle=0;
                            StartInspection=false;
                        }
                    }else{
                        //開始新的檢測時重置畫面
                        if(StartInspection==false) {
                            // The values shown and the status are cleared only when a new
                            // inspection begins, so the last result stays on screen until the next
                            // push.
                            tv_actual_torque.setText("0.0");
                            tv_actual_angle.setText("0.0");
                            tv_status.setText("");
                            tv_status.setBackgroundColor(getColor(R.color.colorBackground));
                            StartInspection = true;
                            ActualAngleFirst = 0;
                        }

                        // Zero samples that arrive within the half-second window do not refresh
                        // the start time, so the window still ends 0.5 s after the last push.
                        if(tmpreceived_torque>0){
                            InspectionStartTime = System.currentTimeMillis();
                        }

                        // Subtracting 32768 makes raw values below the midpoint negative, so the
                        // angle can move either way from its baseline.
                        tmpreceived_angle=tmpreceived_angle-32768;

                        // Each stage multiplies torque by its torque ratio and by its
                        // effectiveness over 100, and divides angle by its subtraction ratio. With
                        // one stage of ratio 3 at 90%, raw 10000 becomes 27000 (270 Nm), and an
                        // angle of 900 with ratio 3 becomes 300.
                        if(DoubleForceStatus.equals("On")){
                            if(DoubleForceSegment.equals("1")) {
                                tmpreceived_torque = (tmpreceived_torque*Double.parseDouble(DoubleForceTorqueRatio1))
                                        *(Double.parseDouble(DoubleForceEffectivenessRatio1) / 100);
                                tmpreceived_angle = tmpreceived_angle / Double.parseDouble(DoubleForceSubtractionRatio1);
                            }
                            if(DoubleForceSegment.equals("2")) {
                                tmpreceived_torque = (tmpreceived_torque*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2))
                                    *(Double.parseDouble(DoubleForceEffectivenessRatio1) / 100)*(Double.parseDouble(DoubleForceEffectivenessRatio2) / 100);
                                tmpreceived_angle = (tmpreceived_angle/ Double.parseDouble(DoubleForceSubtractionRatio1))/ Double.parseDouble(DoubleForceSubtractionRatio2);
                            }
                            if(DoubleForceSegment.equals("3")) {
                                tmpreceived_torque = (tmpreceived_torque*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*Double.parseDouble(DoubleForceTorqueRatio3))
                                        *(Double.parseDouble(DoubleForceEffectivenessRatio1) / 100)*(Double.parseDouble(DoubleForceEffectivenessRatio2) / 100)*(Double.parseDouble(DoubleForceEffectivenessRatio3) / 100);
                                tmpreceived_angle = (tmpreceived_angle/ Double.parseDouble(DoubleForceSubtractionRatio1))/ Double.parseDouble(DoubleForceSubtractionRatio2)/ Double.parseDouble(DoubleForceSubtractionRatio3);
                            }
                        }

                        //扭力單位轉換為目前感測器的單位
                        double tmp_number = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(tmpreceived_torque / 100)));
                        //記錄第一筆角度作為基準
                        if(ActualAngleFirst==0) ActualAngleFirst=tmpreceived_angle;
                        ActualAngleCheck=(tmpreceived_angle-ActualAngleFirst)/10;
                        //---------------------------------------------------
                        //音效判斷---------------------------------------------------------
                        String sound_name = "";
                        //扭矩模式
                        if(ControlMode.equals("Torque")){
                            //量測的扭矩大於目標扭矩的上限
                            if(TorqueLimit<tmp_number){
                                // Sound is chosen only in torque mode. Above TorqueLimit the long
                                // beep plays; otherwise the percentage of the limit picks the cue,
                                // so with a limit of 95 a sample of 80 is 84% and gets
                                // beep_short_04, and 50 gets beep_short_01.
                                sound_name ="beep_long_01";
                            }else{
                                //算出目量測扭矩位於目標扭矩的幾%
                                Double tmp_final_split = (tmp_number/TorqueLimit)*100;
                                if(tmp_final_split >= 100){
                                    sound_name = "beep_long_01";
                                }else if(tmp_final_split >= 80){
                                    sound_name = "beep_short_04";
                                }else{
                                    sound_name = "beep_short_01";
                                }
                            }
                        }
                        //---------------------------------------------------
                        if(ActualTorque<tmp_number){
                            // Only a higher value replaces the peak, so the screen and the record
                            // show the largest torque of the inspection, and DBActualTorque comes
                            // from the same sample, in Nm.
                            ActualTorque=tmp_number;
                            DBActualTorque=tmpreceived_torque / 100;
                            tv_actual_torque.setText(Double.toString(tmp_number));
                        }
                        // Angle is kept as a running maximum too, so turning back never lowers the
                        // angle shown or stored.
                        if(ActualAngle<ActualAngleCheck){
                            ActualAngle=ActualAngleCheck;
                            tv_actual_angle.setText(String.format("%.2f", ActualAngleCheck));
                        }
                        //音效
                        if(sound_name.equals("") == false) soundBeep.play_sound(sound_name);
                    }
                    break;
                case "0915": // 感測器停止訊號
                    // A sensor stop frame ends any inspection without judging it. It then sends
                    // stop, silences sounds, sends the date, and shows the status byte from
                    // characters 4-6; show_dongle_alert sends one more stop frame.
                    StartInspection=false;
                    stop_work();
                    soundBeep.stop_all();
                    // Status, voltage and the two ids are cut from fixed character positions after
                    // the four-character header.
                    String infoStatus = validated_hex.substring(4,6);  //決定在CASE中使用的變數
                    String Voltage = validated_hex.substring(6,8);
                    String NID = validated_hex.substring(8,10);
                    String CID = validated_hex.substring(10,12);
                    send_datetime();
                    show_dongle_alert(infoStatus);
                    break;
                case "0C01": // RF訊號強度顯示
                    // A signal-strength frame also ends the inspection unjudged and stops
                    // measurement, and nothing here sends a start frame again.
                    StartInspection=false;
                    stop_work();
                    soundBeep.stop_all();
                    Long rssi = Long.parseLong(validated_hex.substring(4, 6), 16);
                    // Strength 0 marks the sensor dot red with 0% battery; below 10 or below 20
                    // only a toast is shown, and 20 or more shows nothing.
                    if(rssi<=0){
                        iv_status_tte.setImageResource(R.drawable.circle_red);
                        tv_power.setText("0 %");
                    }else if(rssi<10){
                        (Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG)).show();
                    }else if(rssi<20){
                        (Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG)).show();
                    }
                    break;
            }
            // Cleared after the switch so the next call can handle the next frame in the buffer.
            Checking = false;
        }
    }

    //Activity在等待的時候會執行的，也就是我們完全看不到我們了，執行這個方法之後會觸發onStop()，但是如果此時使用者又回到了我們的程式，會執行onResume()
    @Override
    protected void onPause() {
        // Every pause stops the reader, closes the port and finishes this activity, so switching
        // away ends this instance, and the next visit runs onCreate and reconnects.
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
        // Finishing here also means the screen is never resumed with a closed port.
        finish();
    }

    //當activity可以與使用者互動的時候，會呼叫onResume()方法
    @Override
    protected void onResume() {
        // On first entry this runs right after onCreate and starts the reader on the port that
        // connect_dongle opened; the toast appears when no port was opened.
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);

        if (sPort == null) {
            (Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG)).show();
        }
        // A null port just leaves the dots red, because startIoManager does nothing without one.
        onDeviceStateChange();
    }

    @Override
    protected void onDestroy(){
        // Releasing the sounds here pairs with the load in onCreate.
        super.onDestroy();
        soundBeep.release();  //释放
    }

    //目標扭矩
    public void target_torque_action(View view){

        // Number pad for the target torque. The paired sensor's ability sets the range: a tenth of
        // it (integer division) as the minimum and all of it as the maximum, both converted from
        // Nm to Unit. Ability 200 gives 20 to 200, and with no paired sensor both stay 0.00.
        InputField = (TextView) findViewById(R.id.tv_target_torque);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        Cursor cursorTorqueAngle = dbTorqueAngle.getDataByID(1);
        cursorTorqueAngle.moveToFirst();  //游標移到第一條資料
        dbSensor =  new DBSensorHelper(this);
        Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(cursorTorqueAngle.getString(cursorTorqueAngle.getColumnIndex("sensor"))));
        cursorSensor.moveToFirst();  //游標移到第一條資料

        String tmp_min="0.00";
        String tmp_max = "0.00";
        // The model check mirrors onCreate: an empty model means no paired sensor, so the range
        // stays 0.00 to 0.00 and only zero can be accepted.
        if (cursorSensor.getString(cursorSensor.getColumnIndex("model")).equals("")==false){
            //從感測器區分
            tmp_min=Integer.toString(Integer.parseInt(cursorSensor.getString(cursorSensor.getColumnIndex("ability")))/10);
            tmp_min=UnitConversion.Conversion("Nm", Unit, tmp_min);

            tmp_max=Integer.toString(Integer.parseInt(cursorSensor.getString(cursorSensor.getColumnIndex("ability"))));
            tmp_max=UnitConversion.Conversion("Nm", Unit, tmp_max);
        }

        // Only the maximum is scaled by the double-force torque ratios, so ability 200 with one
        // stage of ratio 3 allows up to 600.0 while the minimum stays 20.
        Double tmpmax=Double.parseDouble(tmp_max);
        if(DoubleForceStatus.equals("On")){
            if(DoubleForceSegment.equals("1")) tmpmax = tmpmax*Double.parseDouble(DoubleForceTorqueRatio1);
            if(DoubleForceSegment.equals("2")) tmpmax = tmpmax*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2);
            if(DoubleForceSegment.equals("3")) tmpmax = tmpmax*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*Double.parseDouble(DoubleForceTorqueRatio3);
        }
        tmp_max=Double.toString(tmpmax);

        // The pad is inflated anew on every call, and all the key listeners below write into this
        // KeyboardFormView.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView= this.getLayoutInflater().inflate(R.layout.keyboard_number, null);
        alertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Each digit key passes its character to GlobalMethod.InputFormat with the pad view, which
        // updates the number being typed.
        final Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1); //尋找實體鍵
        btn_1.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        final Button btn_2= (Button) KeyboardFormView.findViewById(R.id.btn_2); //尋找實體鍵
        btn_2.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        final Button btn_3= (Button) KeyboardFormView.findViewById(R.id.btn_3); //尋找實體鍵
        btn_3.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        final Button btn_4= (Button) KeyboardFormView.findViewById(R.id.btn_4); //尋找實體鍵
        btn_4.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5); //尋找實體鍵
        btn_5.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        final Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6); //尋找實體鍵
        btn_6.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        final Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7); //尋找實體鍵
        btn_7.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        final Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8); //尋找實體鍵
        btn_8.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        final Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9); //尋找實體鍵
        btn_9.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        final Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0); //尋找實體鍵
        btn_0.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        //浮點數才有符號
        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot); //尋找實體鍵

        btn_dot.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c); //尋找實體鍵
        btn_c.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                // C empties the input and tints it red, as against the blue tint given when the
                // pad opens.
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100 , 255 , 0 , 0 ));
                tv_number.setText("");
            }
        });

        // Esc closes the pad without changing the target.
        final Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc); //尋找實體鍵
        btn_esc.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        final Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter); //尋找實體鍵
        btn_enter.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                // Enter with no digit in the text simply closes the pad. Otherwise the value must
                // lie within the shown minimum and maximum before it is written and saved; an
                // out-of-range value keeps the pad open with a toast.
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);  //apply
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                //input length
                if(!tv_number.getText().toString().replaceAll("[\\D]", "").equals(""))  {
                    //Determine additions
                    Boolean check = true;
                    // The bounds are read back from the pad labels as floats and include their
                    // ends, so with 20 to 200 both 20 and 200 are accepted.
                    if(Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString())) check = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) check = false;
                    if(check==true){
                        // The label is set before saveTargetTorque, because that method reads the
                        // new value from this label.
                        InputField.setText(tv_number.getText().toString());
                        saveTargetTorque();

                        alertDialog.cancel();
                    }else{
                        (Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG)).show();
                    }
                }else{
                    alertDialog.cancel();
                }
            }
        });
        alertDialog.show();

        // 獲取螢幕大小
        DisplayMetrics dm = new DisplayMetrics();
        // The pad is sized after show, to 90% of the screen in each direction, so 1080 by 1920
        // pixels gives 972 by 1728.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // 設置為對話方塊大小為螢幕大小的百分比
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.width = (int)(screenWidth*0.9f);
        params.height = (int)(screenHeight*0.9f);
        // 需要在顯示時調整大小
        alertDialog.getWindow().setAttributes(params);

        // The range labels are filled after the listeners are attached and the pad is shown; the
        // Enter handler reads them back when pressed.
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(tmp_min);
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(tmp_max);
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);


        // Two different string literals are never the same reference, so this is false, the else
        // branch runs and the dot key stays enabled.
        Boolean format = "Float"=="Integer";

        if(format == true)  //Only integers
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }else{
            tv_number.setText("");
        }
        // The blue tint marks a fresh entry; C switches it to red.
        tv_number.setBackgroundColor(Color.argb( 100 , 0 , 0 , 255 ));
    }

    //目標角度
    public void target_angle_action(View view){

        // Same pad for the target angle, with a fixed range of 0.1 to 360 degrees; the sensor
        // ability and the double-force ratios do not apply.
        InputField = (TextView) findViewById(R.id.tv_target_angle);

        String tmp_min="0.1";
        String tmp_max = "360.00";

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView= this.getLayoutInflater().inflate(R.layout.keyboard_number, null);
        alertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Digit, dot, C, Esc and Enter keys work as in target_torque_action, except that Enter
        // saves through saveTargetAngle.
        final Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1); //尋找實體鍵
        btn_1.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        final Button btn_2= (Button) KeyboardFormView.findViewById(R.id.btn_2); //尋找實體鍵
        btn_2.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        final Button btn_3= (Button) KeyboardFormView.findViewById(R.id.btn_3); //尋找實體鍵
        btn_3.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        final Button btn_4= (Button) KeyboardFormView.findViewById(R.id.btn_4); //尋找實體鍵
        btn_4.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5); //尋找實體鍵
        btn_5.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        final Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6); //尋找實體鍵
        btn_6.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        final Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7); //尋找實體鍵
        btn_7.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        final Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8); //尋找實體鍵
        btn_8.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        final Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9); //尋找實體鍵
        btn_9.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        final Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0); //尋找實體鍵
        btn_0.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        //浮點數才有符號
        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot); //尋找實體鍵

        btn_dot.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c); //尋找實體鍵
        btn_c.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100 , 255 , 0 , 0 ));
                tv_number.setText("");
            }
        });

        final Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc); //尋找實體鍵
        btn_esc.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        final Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter); //尋找實體鍵
        btn_enter.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);  //apply
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                //input length
                if(!tv_number.getText().toString().replaceAll("[\\D]", "").equals(""))  {
                    //Determine additions
                    Boolean check = true;
                    // The bounds include their ends, so both 0.1 and 360 are accepted, while 0 is
                    // rejected with a toast.
                    if(Float.parseFloat(tv_min.getText().toString())>Float.parseFloat(tv_number.getText().toString())) check = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) check = false;
                    if(check==true){
                        // The label is set first, because saveTargetAngle reads the value from it.
                        InputField.setText(tv_number.getText().toString());
                        saveTargetAngle();

                        alertDialog.cancel();
                    }else{
                        (Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG)).show();
                    }
                }else{
                    alertDialog.cancel();
                }
            }
        });
        alertDialog.show();

        // 獲取螢幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // 設置為對話方塊大小為螢幕大小的百分比
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.width = (int)(screenWidth*0.9f);
        params.height = (int)(screenHeight*0.9f);
        // 需要在顯示時調整大小
        alertDialog.getWindow().setAttributes(params);

        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(tmp_min);
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(tmp_max);
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);


        Boolean format = "Float"=="Integer";

        if(format == true)  //Only integers
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }else{
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb( 100 , 0 , 0 , 255 ));
    }

    //---------------------------------------------------
    //目標扭矩
    public void saveTargetTorque() {
        // Saves the label text together with the current Unit, so onCreate converts it from that
        // unit next time. TorqueLimit is recomputed for the sound cue, while the judgement limits
        // are worked out from TargetTorque at the end of each inspection.
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "target_torque", tv_target_torque.getText().toString());
        dbTorqueAngle.update_field(1, "unit", Unit);

        TargetTorque = Double.parseDouble(tv_target_torque.getText().toString());
        // Same rule as in onCreate: "+ -" lowers the sound limit by the precision percentage, and
        // any other condition keeps the target.
        if(TorqueCondition.equals("+ -")){
            TorqueLimit = TargetTorque - ((Double.parseDouble(TorquePrecision)/100)*TargetTorque);
        }else{
            TorqueLimit = TargetTorque;
        }
    }

    //目標角度
    public void saveTargetAngle() {
        // The angle is saved and used in degrees, with no unit stored alongside it.
        TextView tv_target_angle = (TextView) findViewById(R.id.tv_target_angle);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1, "target_angle", tv_target_angle.getText().toString());

        TargetAngle = Double.parseDouble(tv_target_angle.getText().toString());
    }

    //OK
    public void ok_action(){
        // Stops measurement for the 1.5-second OK screen, then closes it and sends the start
        // frame, so the sensor resumes for the next tightening.
        stop_work();  //取消偵測
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        OKFormView= this.getLayoutInflater().inflate(R.layout.ok, null);
        alertDialogBuilder.setView(OKFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The beep plays while the full-screen result view is up.
        soundBeep.play_sound("beep_ok");

        //1.5秒後自動關閉
        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //NOK
    public void nok_action(){
        // Same cycle as ok_action with the NOK view and beep; a statistics alert queued at 2
        // seconds arrives after this restart and stops measurement again for its own 1.5 seconds.
        stop_work();  //取消偵測
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        NOKFormView= this.getLayoutInflater().inflate(R.layout.nok, null);
        alertDialogBuilder.setView(NOKFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        soundBeep.play_sound("beep_nok");

        //1.5秒後自動關閉
        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //警報
    public void show_alert(String Status){
        // Status "OK" shows the cumulative NOK warning and "NOK" the continuous one; any other
        // text keeps the layout's message. Like the result screens, it stops measurement and
        // restarts it after 1.5 seconds.
        stop_work();  //取消偵測
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.DialogFullscreen);
        AlertFormView= this.getLayoutInflater().inflate(R.layout.alert, null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        if(Status.equals("OK")) tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        if(Status.equals("NOK")) tv_message.setText(getResources().getString(R.string.continuous_nok_warning));
        alertDialogBuilder.setView(AlertFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //1.5秒後自動關閉
        new Handler().postDelayed(new Runnable() {
            public void run() {
                alertDialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //Dongle alert
    public void show_dongle_alert(String Status){
        // Maps the sensor status byte to a message, and unknown codes keep the layout's text.
        // Unlike the other alerts it waits for the confirm button and never sends a start frame,
        // so measurement stays stopped until it is restarted, for example by tapping the sensor
        // icon.
        stop_work();  //取消偵測
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.DialogFullscreen );
        AlertFormView= this.getLayoutInflater().inflate(R.layout.alert_dongle, null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        switch (Status)
        {
            case "01":
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            case "02":
                tv_message.setText(getResources().getString(R.string.over_torque));
                break;
            case "20":
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            case "04":
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            case "08":
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            case "40":
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;
            case "30":
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            default:
                break;
        }
        alertDialogBuilder.setView(AlertFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Confirm only closes the alert; it does not reconnect and does not send a start frame.
        Button btn_confirm= (Button) AlertFormView.findViewById(R.id.btn_confirm); //尋找實體鍵
        btn_confirm.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }
    //---------------------------------------------------

    //Json
    public void SendJsonToServer(){

        // With no address or no authentication code nothing is sent. Otherwise every record whose
        // upload_time is empty is posted on its own thread, so all pending records are retried
        // each time a result is stored.
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);

        Cursor cursorServer = dbServer.getDataByID(1);
        cursorServer.moveToFirst();  //游標移到第一條資料

        if(cursorServer.getString(cursorServer.getColumnIndex("address")).equals("")  || cursorServer.getString(cursorServer.getColumnIndex("authentication_code")).equals(""))  {

        }else{
            dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);
            // Oldest date and time first, though the threads started below may still finish in any
            // order.
            Cursor cursorJson = dbTorqueAngleWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time "); // 未上傳清单
            cursorJson.moveToFirst();
            while (!cursorJson.isAfterLast()) {
                try {
                    String tmp_username ="";  //使用者名稱

                    // The user name comes from the user row with the record's user id; if no row
                    // is found the name is sent empty.
                    Cursor tmp_cursor =dbUser.getDataByID(Integer.parseInt(cursorJson.getString(cursorJson.getColumnIndex("user_id"))));
                    if(tmp_cursor.getCount()!=0){
                        tmp_cursor.moveToFirst();  //游標移到第一條資料
                        tmp_username = tmp_cursor.getString(tmp_cursor.getColumnIndex("name"));
                    }
                    tmp_cursor.close();

                    // Every record column goes as text together with the stored authentication
                    // code and the fixed action "torque_angle".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authentication_code",cursorServer.getString(cursorServer.getColumnIndex("authentication_code")));  //註冊碼
                    jsonObject.put("action", "torque_angle");  //模式
                    jsonObject.put("id", cursorJson.getString(cursorJson.getColumnIndex("id")));
                    jsonObject.put("date", cursorJson.getString(cursorJson.getColumnIndex("date")));
                    jsonObject.put("time", cursorJson.getString(cursorJson.getColumnIndex("time")));
                    jsonObject.put("work_station", cursorJson.getString(cursorJson.getColumnIndex("work_station")));  //工作站
                    jsonObject.put("workpiece_number", cursorJson.getString(cursorJson.getColumnIndex("workpiece_number")));  //加工件編號
                    jsonObject.put("target_torque", cursorJson.getString(cursorJson.getColumnIndex("target_torque")));
                    jsonObject.put("target_angle", cursorJson.getString(cursorJson.getColumnIndex("target_angle")));
                    jsonObject.put("actual_torque", cursorJson.getString(cursorJson.getColumnIndex("actual_torque")));
                    jsonObject.put("actual_angle", cursorJson.getString(cursorJson.getColumnIndex("actual_angle")));
                    jsonObject.put("qc_status", cursorJson.getString(cursorJson.getColumnIndex("qc_status")));
                    jsonObject.put("model", cursorJson.getString(cursorJson.getColumnIndex("model")));  //感測器型號
                    jsonObject.put("serial", cursorJson.getString(cursorJson.getColumnIndex("serial")));  //感測器序號
                    jsonObject.put("torque_condition", cursorJson.getString(cursorJson.getColumnIndex("torque_condition")));  //扭矩條件
                    jsonObject.put("angle_condition", cursorJson.getString(cursorJson.getColumnIndex("angle_condition")));  //角度條件
                    jsonObject.put("torque_precision", cursorJson.getString(cursorJson.getColumnIndex("torque_precision")));  //扭矩精密度%
                    jsonObject.put("angle_precision", cursorJson.getString(cursorJson.getColumnIndex("angle_precision")));  //角度精密度+-
                    jsonObject.put("control_mode", cursorJson.getString(cursorJson.getColumnIndex("control_mode")));
                    jsonObject.put("user_id", cursorJson.getString(cursorJson.getColumnIndex("user_id")));
                    jsonObject.put("user_name", tmp_username);

                    // The target is HTTPS to the stored address with a fixed path. Threads are not
                    // tracked, so a record still waiting for its reply can be sent again by a
                    // later call.
                    MyRunnable myRun = new MyRunnable("https://"+cursorServer.getString(cursorServer.getColumnIndex("address"))+"/r/index.php",jsonObject);
                    Thread thread = new Thread(myRun);
                    // 启动新线程
                    thread.start();

                } catch (Exception e) {
                    // A failure while building one record is logged and skipped, and the loop goes
                    // on with the next record.
                    Log.e("SendJSONError", e.toString());
                }
                // 转到下一笔
                cursorJson.moveToNext();
            }
            cursorJson.close();
        }
    }

    //上傳執行緒
    public class MyRunnable implements Runnable {
        /**
         * Each runnable carries one URL and one JSON record, so one thread does one request.
         */
        private String Url ="";
        private JSONObject jsonObject;
        public MyRunnable(String Url ,JSONObject jsonObject) {
            this.Url = Url;
            this.jsonObject = jsonObject;
        }
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                String url_str = Url;
                URL url = new URL(url_str);
                conn = (HttpURLConnection) url.openConnection(); //取得HttpURLConnection的連線
                // POST with a JSON body and a JSON Accept header; the body is flushed before the
                // response code is read, which completes the request.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST"); //連線方式POST或GET
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                //傳送JSON格式參數內容(方法字串部分，視Server設計而定)
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                out.write(jsonObject.toString());
                out.flush();

                StringBuilder sb = new StringBuilder();
                // Only HTTP 200 is read. The whole body is parsed as one JSON object, and its id
                // and date_time mark the uploaded record.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {  //讀取回傳內容
                    InputStream input = conn.getInputStream();
                    InputStreamReader isReader = new InputStreamReader(input);
                    BufferedReader bufReader = new BufferedReader(isReader);
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    bufReader.close();
                    Log.d("SendJson Rec", sb.toString());
                    JSONObject json_rec = new JSONObject(sb.toString());  //解析JSON格式參數內容(方法字串部分，視Server設計而定)
                    // This runs on the upload thread; a reply without a numeric id or without
                    // date_time throws and is only logged, leaving the record pending.
                    UpdateWorkRecord(Integer.parseInt(json_rec.get("id").toString()), json_rec.get("date_time").toString());
                } else {
                    Log.e("SendJson", conn.getResponseMessage());
                }

            } catch (Exception e) {
                Log.e("SendJson", e.toString());
            } finally {
                if (conn != null) {
                    // The connection is released in every case, including failures.
                    conn.disconnect();
                }
            }
        }

    }

    //更新數據
    public void UpdateWorkRecord(Integer id, String upload_time) {
        // A non-empty upload_time takes the record out of SendJsonToServer's pending query; the
        // helper goes into the shared field from whichever thread calls this.
        dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);
        dbTorqueAngleWorkRecord.update_field(id,"upload_time", upload_time);
    }

    //Back
    @Override
    public void onBackPressed() {
        // 停用返回鍵
    }

    //---------------------------------------------------
    //加工零件編號
    public void change_workpiece_number(View view){

        // Dialog for the workpiece number; the confirm button and the hardware Enter key apply the
        // same rule. Empty input is ignored. With the barcode lock on, the text must start with
        // "[" and its first "]" must be its last character, and all brackets are then stripped:
        // "[A12]" gives A12, while "A12" or "[A]B]" leaves the dialog open.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.TransparentDialog);
        WorkpieceNumberFormView= this.getLayoutInflater().inflate(R.layout.workpiece_number, null);
        alertDialogBuilder.setView(WorkpieceNumberFormView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        final Button btn_cancel = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_cancel); //尋找實體鍵
        btn_cancel.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        final Button btn_clear = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_clear); //尋找實體鍵
        btn_clear.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et_workpiece_number.setText("");
            }
        });

        final Button btn_confirm = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_confirm); //尋找實體鍵
        btn_confirm.setOnClickListener(new View.OnClickListener() {    //監聽實體鍵
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                final GlobalVariable gv = (GlobalVariable) getApplicationContext();

                if(!et_workpiece_number.getText().toString().equals("")) {

                    String tmp_workpieceNumber = et_workpiece_number.getText().toString();

                    if(gv.BarcodeLock()==true) {

                        if(tmp_workpieceNumber.indexOf("[")!=-1&&tmp_workpieceNumber.indexOf("]")!=-1
                                &&tmp_workpieceNumber.indexOf("[")==0&&tmp_workpieceNumber.indexOf("]") ==tmp_workpieceNumber.length()-1) {
                            tmp_workpieceNumber = tmp_workpieceNumber.replace("[", "").replace("]", "");
                            tv_workpiece_number.setText(tmp_workpieceNumber);
                            // Storing it in GlobalVariable lets later instances of this screen
                            // pick it up in onCreate, while the field feeds the records written
                            // from now on.
                            gv.setWorkpieceNumber(tmp_workpieceNumber);
                            WorkpieceNumber = tmp_workpieceNumber;
                            alertDialog.cancel();
                        }
                    }else{
                        tv_workpiece_number.setText(tmp_workpieceNumber);
                        gv.setWorkpieceNumber(tmp_workpieceNumber);
                        WorkpieceNumber = tmp_workpieceNumber;
                        alertDialog.cancel();
                    }
                }
            }
        });

        final TextView et_workpiece_number =(TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        et_workpiece_number.setOnKeyListener(new View.OnKeyListener() {   //監聽鍵盤
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is handled and consumed; other keys return false so the
                // field keeps normal typing.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    final TextView et_user =(TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    final GlobalVariable gv = (GlobalVariable) getApplicationContext();

                    if(!et_user.getText().toString().equals("")) {

                        String tmp_workpieceNumber = et_user.getText().toString();

                        if(gv.BarcodeLock()==true) {
                            if(tmp_workpieceNumber.indexOf("[")!=-1&&tmp_workpieceNumber.indexOf("]")!=-1
                                    &&tmp_workpieceNumber.indexOf("[")==0&&tmp_workpieceNumber.indexOf("]") ==tmp_workpieceNumber.length()-1) {
                                tmp_workpieceNumber = tmp_workpieceNumber.replace("[", "").replace("]", "");
                                tv_workpiece_number.setText(tmp_workpieceNumber);
                                gv.setWorkpieceNumber(tmp_workpieceNumber);
                                WorkpieceNumber = tmp_workpieceNumber;
                                alertDialog.cancel();
                            }
                        }else{
                            tv_workpiece_number.setText(tmp_workpieceNumber);
                            gv.setWorkpieceNumber(tmp_workpieceNumber);
                            WorkpieceNumber = tmp_workpieceNumber;
                            alertDialog.cancel();
                        }
                    }
                    // Enter is consumed even when the input is rejected, so it never reaches the
                    // field as a newline.
                    return true;
                }
                return false;
            }
        });

        alertDialog.show();
        // The field is cleared after show, so each time the dialog opens it starts empty.
        et_workpiece_number.setText("");

        // 獲取螢幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // 設置為對話方塊大小為螢幕大小的百分比
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        // The width is 60% of the screen and the height wraps the content, so 1080 pixels wide
        // gives 648.
        params.width = (int)(screenWidth*0.6f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 需要在顯示時調整大小
        alertDialog.getWindow().setAttributes(params);

        //表格填滿對話方塊
        TableLayout tl_main = (TableLayout) WorkpieceNumberFormView.findViewById(R.id.tl_main);
        // The table is stretched to fill the resized dialog.
        tl_main.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));

    }
    //---------------------------------------------------

    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        // A foreground span across the whole title recolours one drawer item, here the first one,
        // marking the current screen.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle gets the tap first; other items go to the default handling.
        if(mToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        final GlobalVariable gv = (GlobalVariable) getApplicationContext();

        // Users with permission "[D]" cannot open settings, and the tap does nothing for them.
        if (id == R.id.setting&&gv.UserPermission().equals("[D]")==false) {
            //[D]權限不能進入設定
            Intent intent = new Intent();
            intent.setClass(TorqueAngleActivity.this, TorqueAngleSettingActivity.class);
            startActivity(intent);
            // Each navigation finishes this activity after starting the target screen.
            finish();
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(TorqueAngleActivity.this, TorqueAngleStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(TorqueAngleActivity.this, TorqueAngleWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false leaves the tapped item unselected in the drawer.
        return false;
    }



}
