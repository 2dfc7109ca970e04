/*
 * Runs a torque-and-angle inspection screen for a wireless sensor reached through a USB serial
 * dongle. Settings come from row 1 of several local tables; the dongle gets framed hex commands;
 * each measurement packet becomes live readouts, two scrolling charts, beeps and an OK/NOK
 * verdict. onCreate loads units, targets, double-force ratios and the paired sensor, opens the
 * port and sends identity, stop and start frames; onResume then starts a serial reader whose
 * callbacks hop to the UI thread and feed updateReceivedData. That method buffers incoming hex,
 * takes out one packet per call and tracks the peak torque and angle of a tightening. When the
 * tightening ends it stores a work record, updates the statistics row and uploads pending records
 * on worker threads, while a background ticker redraws the charts every 50 ms.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.icu.text.DecimalFormat;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueAngleWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.Models.SoundBeep;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * The activity is its own drawer listener, so taps on side-menu items arrive in
 * onNavigationItemSelected further down.
 */
public class TorqueAngleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private DBUnitHelper dbUnit;
    private DBDoubleForceHelper dbDoubleForce;
    private DBTorqueAngleHelper dbTorqueAngle;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBIdentityHelper dbIdentity;
    private DBLogsHelper dbLogs;
    private DBTorqueAngleWorkRecordHelper dbTorqueAngleWorkRecord;
    private DBTorqueAngleStatisticsHelper dbTorqueAngleStatistics;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;

    /**
     * Set by each keyboard dialog to the label its Enter key writes into; the two save methods
     * look the label up again by id instead of reading this field.
     */
    TextView InputField = null;
    /**
     * Row id of the paired sensor, as text. It stays "0" when no sensor model is paired, and
     * start_work parses it to fetch that sensor's serial and channel, so it must name a real row
     * before any start frame is sent.
     */
    String SensorSelect = "0";
    TextView tv_actual_torque = null;
    TextView tv_actual_angle = null;
    TextView tv_progress = null;
    TextView tv_status = null;
    TextView tv_power = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;
    /**
     * Plays and stops the beep sounds; it is null only when onCreate returned early for want of a
     * login, which onDestroy checks for.
     */
    private SoundBeep soundBeep;

    View KeyboardFormView;
    View OKFormView;
    View NOKFormView;
    View AlertFormView;
    View WorkpieceNumberFormView;

    private final String TAG = "SensorPairingActivity";
    /**
     * Static, so one open port is shared by every instance of this activity. onPause closes it and
     * sets it to null; because a leaving instance pauses before a new one is created, the fresh
     * instance started by the home button opens its own port in onCreate.
     */
    private static UsbSerialPort sPort;
    /**
     * The running serial reader, or null when none runs; stopIoManager clears it and
     * startIoManager replaces it.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * A single worker thread that runs the serial reader. onDestroy shuts it down, after which no
     * new reader can be submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private String Unit = "";
    /**
     * Hex text of received bytes not yet consumed. Each packet that CheckReceivedData finds is
     * removed from it, and the whole buffer is dropped after four chunks in a row produce no
     * packet.
     */
    private String ReceivedData = "";
    private double TargetTorque = 0;
    private double ActualTorque = 0;
    private double TargetAngle = 0;
    private double ActualAngle = 0;
    private double ActualAngleFirst = 0;
    /**
     * Beep threshold in torque mode, equal to the lowest passing torque: the target less the
     * precision percentage for "+/-", otherwise the target itself. onCreate and saveTargetTorque
     * compute it by the same rule.
     */
    private double TorqueLimit = 0;
    /**
     * True from the first non-zero torque sample of a tightening until it is judged, discarded or
     * cut off by an error or link packet; the chart ticker plots only while it is set.
     */
    private Boolean StartInspection = false;
    /**
     * Set while one packet is being handled; a packet is taken from the buffer only when it is
     * clear.
     */
    private Boolean Checking = false;
    private String Model = "";
    private String Serial = "";
    private String TorqueCondition = "";
    private String AngleCondition = "";
    private String AnglePrecision = "";
    private String TorquePrecision = "";
    private String ControlMode = "";
    private String UserID = "";
    /**
     * Double-force settings are kept as text and parsed at every use. Status becomes "On" whenever
     * the database row's status is anything but "Off", and Segment, "1" to "3" in the branches
     * that use it, picks how many ratio sets are chained; any other segment applies none.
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
     * Reset on every sample with non-zero raw torque, so the end time minus this is the gap since
     * torque was last seen rather than the length of the tightening.
     */
    private long InspectionStartTime = System.currentTimeMillis();
    private long InspectionEndTime = System.currentTimeMillis();
    private String WorkStation = "";
    /**
     * Workpiece number written into each work record; it mirrors the application object's value
     * and can be null if that was never set.
     */
    private String WorkpieceNumber = "";
    TextView tv_workpiece_number = null;

    /**
     * The torque chart and the angle chart; their entries lists grow by one point per plotted tick
     * and are cleared when a new tightening starts.
     */
    private LineChart mLineChart1 = null;
    private LineChart mLineChart2 = null;
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private List<Entry> entries1 = new ArrayList<Entry>();
    private List<Entry> entries2 = new ArrayList<Entry>();
    private XAxis XAxis1 = null;
    private XAxis XAxis2 = null;
    private YAxis YAxis1 = null;
    private YAxis YAxis2 = null;
    private LineDataSet dataSet1 = null;
    private LineDataSet dataSet2 = null;
    /**
     * Latest torque in the display unit and latest angle, both written per sample in
     * updateReceivedData and read by the chart ticker; both run on the UI thread.
     */
    private double InspectionChart1 = 0;
    private double InspectionChart2 = 0;
    /**
     * Seconds elapsed in the current chart, advanced by 0.05 per plotted tick to match the
     * ticker's 50 ms sleep; chart x values are this number times ten.
     */
    private double TimeValue = 0;
    /**
     * Count of consecutive received chunks that yielded no complete packet; a found packet resets
     * it to 0.
     */
    private int ErrorCount = 0;

    @SuppressLint("SourceLockedOrientationActivity")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable gv = (GlobalVariable) getApplicationContext();
        // An empty user ID starts the login screen and finishes this one.
        if(gv.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_torque_angle);

        //選單開啟按鈕
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle links the action bar's home button to the drawer; syncState sets its icon to
        // match the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask covers custom view, title, home-as-up and home, while the value turns on only
        // custom view and home-as-up, so the title and home icon are hidden and the
        // common_actionbar layout set next takes their place.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        View view =  getSupportActionBar().getCustomView();
        TextView textview_title = view.findViewById(R.id.action_bar_title);
        textview_title.setText(getResources().getString(R.string.torque_angle));
        // Colours the title of the drawer's first item blue through setTextColorForMenuItem.
        setTextColorForMenuItem(navigationView.getMenu().getItem(0),R.color.colorBlue);
        ImageButton ib_home = view.findViewById(R.id.ib_home);
        // A long press opens the menu screen. A plain click, set below, starts a fresh copy of
        // this screen; since onPause finishes this instance, the copy reloads every setting and
        // reconnects the dongle.
        ib_home.setOnLongClickListener(new View.OnLongClickListener()  { // 長按時跳頁
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),TorqueAngleActivity.class);
                startActivity(intent);
            }
        });


        //單位
        dbUnit = new DBUnitHelper(this);
        // Row 1 of the unit table holds the display torque unit. Unit feeds every conversion in
        // this class, so it must be loaded before the target torque is read.
        Cursor Cursor = dbUnit.getDataByID(1);
        Cursor.moveToFirst();
        Unit = Cursor.getString(Cursor.getColumnIndex("torque_unit"));
        TextView tv_target_torque_unit = findViewById(R.id.tv_target_torque_unit);
        tv_target_torque_unit.setText(Cursor.getString(Cursor.getColumnIndex("torque_unit")));
        TextView tv_actual_torque_unit = findViewById(R.id.tv_actual_torque_unit);
        tv_actual_torque_unit.setText(Cursor.getString(Cursor.getColumnIndex("torque_unit")));

        //雙倍力
        dbDoubleForce = new DBDoubleForceHelper(this);
        Cursor CursorDoubleForce = dbDoubleForce.getDataByID(1);
        CursorDoubleForce.moveToFirst();
        ImageView iv_double_force = findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);
        // Only the exact status "Off" hides the double-force icon and segment. In every other case
        // the segment and nine ratio strings are loaded and status is set to "On"; when off they
        // keep their "0" defaults and are never parsed.
        if(CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("status")).equals("Off")){
            iv_double_force.setVisibility(View.INVISIBLE);
            tv_double_force_segment.setVisibility(View.INVISIBLE);
        }else{
            iv_double_force.setVisibility(View.VISIBLE);
            tv_double_force_segment.setVisibility(View.VISIBLE);
            DoubleForceSegment =  CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("segment"));
            tv_double_force_segment.setText(DoubleForceSegment);
            DoubleForceStatus = "On";
            DoubleForceSubtractionRatio1 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("subtraction_ratio1"));
            DoubleForceTorqueRatio1 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("torque_ratio1"));
            DoubleForceEffectivenessRatio1 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("effectiveness_ratio1"));
            DoubleForceSubtractionRatio2 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("subtraction_ratio2"));
            DoubleForceTorqueRatio2 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("torque_ratio2"));
            DoubleForceEffectivenessRatio2 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("effectiveness_ratio2"));
            DoubleForceSubtractionRatio3 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("subtraction_ratio3"));
            DoubleForceTorqueRatio3 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("torque_ratio3"));
            DoubleForceEffectivenessRatio3 = CursorDoubleForce.getString(CursorDoubleForce.getColumnIndex("effectiveness_ratio3"));
        }

        //Dongle連線狀態、Sensor連線狀態、Sensor電量
        iv_status_dongle = findViewById(R.id.iv_status_dongle);
        iv_status_tte = findViewById(R.id.iv_status_tte);
        iv_ico_tte = findViewById(R.id.iv_ico_tte);
        tv_power = findViewById(R.id.tv_power);
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");
        // Tapping the sensor icon sends a stop frame and then a start frame, restarting
        // measurement on the current port without reopening it; with no port each call just shows
        // the no-dongle message.
        iv_ico_tte.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_work();
                start_work();
            }
        });

        //目標扭力、目標角度
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        Cursor TorqueAngleCursor = dbTorqueAngle.getDataByID(1);
        TorqueAngleCursor.moveToFirst();
        TextView tv_target_torque = findViewById(R.id.tv_target_torque);
        TextView tv_target_angle = findViewById(R.id.tv_target_angle);
        // The stored target carries its own unit column, so it is converted into the display unit
        // here; saveTargetTorque writes value and unit together to keep them matched. The target
        // angle is used as stored.
        TargetTorque = Double.parseDouble(UnitConversion.Conversion(TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("unit")),Unit,TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("target_torque"))));
        TargetAngle = Double.parseDouble(TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("target_angle")));
        tv_target_torque.setText(Double.toString(TargetTorque));
        tv_target_angle.setText(Double.toString(TargetAngle));

        //控制模式
        ControlMode = TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("control_mode"));
        TextView tv_control_mode = findViewById(R.id.tv_control_mode);
        // Only "Angle" and "Torque" set the label. In angle mode the label also shows the stored
        // angle condition, which the verdict later compares as ">" or "<".
        if (ControlMode.equals("Angle")) {
            tv_control_mode.setText(getResources().getString(R.string.angle)+" "+TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("mode_angle_condition")));
        }
        if (ControlMode.equals("Torque")) {
            tv_control_mode.setText(getResources().getString(R.string.torque));
        }


        //工作站
        WorkStation = TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("work_station"));
        //感測器
        dbSensor = new DBSensorHelper(this);
        // The torque-angle row names the sensor row by id, and that id must parse as an integer.
        Cursor SensorCursor = dbSensor.getDataByID(Integer.parseInt(TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("sensor"))));
        SensorCursor.moveToFirst();
        TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);
        tv_status = findViewById(R.id.tv_status);
        tv_status.setText("");
        // An empty model means no sensor is paired: the user is told so, no port is opened here,
        // SensorSelect stays "0" and no start frame is sent from onCreate.
        if(SensorCursor.getString(SensorCursor.getColumnIndex("model")).equals("")){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG).show();
        }else{
            dbModel = new DBModelHelper(this);
            // The sensor's model column holds a model id, placed into a SQL condition to fetch the
            // model name; Model, shown and stored with each record, is that name, a dash and the
            // sensor's ability.
            Cursor ModelCursor =dbModel.getDataBySQL("model_id=" + SensorCursor.getString(SensorCursor.getColumnIndex("model")));
            ModelCursor.moveToFirst();
            SensorSelect = SensorCursor.getString(SensorCursor.getColumnIndex("id"));
            tv_SensorModel.setText( ModelCursor.getString(ModelCursor.getColumnIndex("name"))+"-"+SensorCursor.getString(SensorCursor.getColumnIndex("ability")));
            Model = ModelCursor.getString(ModelCursor.getColumnIndex("name"))+"-"+SensorCursor.getString(SensorCursor.getColumnIndex("ability"));
            Serial = SensorCursor.getString(SensorCursor.getColumnIndex("serial"));
            TorqueCondition =TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("torque_condition"));
            // In angle mode the condition comes from mode_angle_condition and is tested as ">" or
            // "<". In torque mode it comes from mode_torque_condition, where "+/-" makes the angle
            // window two-sided.
            if (ControlMode.equals("Angle")) {
                AngleCondition =TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("mode_angle_condition"));
            }else{
                AngleCondition =TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("mode_torque_condition"));
            }
            TorquePrecision =TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("torque_precision"));
            AnglePrecision =TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("angle_precision"));
            // Example: target 50, precision 10 and "+/-" give 50 − 0.10 × 50 = 45; any other
            // condition leaves the limit at 50. The precision column must parse as a number here.
            if(TorqueCondition.equals("+/-")){
                TorqueLimit = TargetTorque - (Double.parseDouble(TorquePrecision)/100 * TargetTorque);
            }else{
                TorqueLimit = TargetTorque;
            }
            // connect_dongle opens the port and sends the identity frame; a stop frame is sent
            // before any start frame. The serial reader itself is not started until onResume, so
            // replies sent before then are not handled.
            connect_dongle();
            stop_work();

            // Measurement starts only for a non-zero target, read back from the label filled
            // above; a zero target shows a prompt to enter one first.
            if(Double.parseDouble(tv_target_torque.getText().toString())!= 0 ){
                start_work();
            }else{
                Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG).show();
            }
        }

        //實際值
        tv_actual_torque = findViewById(R.id.tv_actual_torque);
        tv_actual_angle = findViewById(R.id.tv_actual_angle);
        UserID = gv.User_ID();
        // The player is released and then loaded, so it holds only the sounds loaded here.
        soundBeep = new SoundBeep();
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        dbServer = new DBServerHelper(this);
        Cursor tmsServerCursor =dbServer.getDataByID(1);
        tmsServerCursor.moveToFirst();

        tv_workpiece_number = findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility (View.VISIBLE);
        // The workpiece number lives in the application object so it survives leaving this screen.
        // A null value leaves the label's text as laid out, though the field still takes the null.
        String WorkpieceNumberNew = gv.WorkpieceNumber();
        WorkpieceNumber = WorkpieceNumberNew;
        if (WorkpieceNumberNew != null){
            tv_workpiece_number.setText(WorkpieceNumber);
        }


        // The charts are set up last; their ticker thread starts here and runs until the activity
        // is destroyed.
        Show_Chart();
    }


    //連線Dongle
    private void connect_dongle(){

        // Uses the first USB serial driver found and its first port. With no driver, or when
        // openDevice cannot open the device and returns null, it shows a message and returns,
        // leaving sPort as it was.
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (drivers.isEmpty()) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }
        UsbSerialDriver driver = drivers.get(0);
        UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Row 1 of the identity table supplies the four code bytes placed in the identity frame.
        dbIdentity = new DBIdentityHelper(this.getApplicationContext());
        Cursor IdentityCursor =dbIdentity.getDataByID(1);
        IdentityCursor.moveToFirst();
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
        // The first port of the driver replaces the old one; it is opened on the new connection at
        // 115200 baud, 8 data bits, one stop bit and no parity.
        sPort = driver.getPorts().get(0);
        try {
            sPort.open(connection);
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            //Dongle Identity Setting
            String CodeString = IdentityCursor.getString(IdentityCursor.getColumnIndex("code1"))+IdentityCursor.getString(IdentityCursor.getColumnIndex("code2"))+IdentityCursor.getString(IdentityCursor.getColumnIndex("code3"))+IdentityCursor.getString(IdentityCursor.getColumnIndex("code4"));
            String[] code =new String[4];
            code[0] = IdentityCursor.getString(IdentityCursor.getColumnIndex("code1"));
            code[1] = IdentityCursor.getString(IdentityCursor.getColumnIndex("code2"));
            code[2] = IdentityCursor.getString(IdentityCursor.getColumnIndex("code3"));
            code[3] = IdentityCursor.getString(IdentityCursor.getColumnIndex("code4"));

            // The fixed byte is FF minus the command byte: 0xFF − 0x07 = 0xF8. Every frame in this
            // class is built the same way with its own command byte.
            String fixed_FF = Long.toString(Long.parseLong("FF",16) - Long.parseLong("07",16),16);
            String Fixed_FF = PublicFunction.hexFormat(fixed_FF).toUpperCase();

            // The checksum adds every preceding byte as a number and keeps the last two hex
            // digits, that is the sum modulo 256. Example with codes 01 02 03 04: 07 + 04 + 01 +
            // 02 + 03 + 04 + F8 = 0x10D, so the checksum is 0D. Each code must parse as hex.
            String checkSum = Long.toString((Long.parseLong("07",16) + Long.parseLong("04",16) + Long.parseLong(code[0],16) + Long.parseLong(code[1],16) + Long.parseLong(code[2],16) + Long.parseLong(code[3],16) + Long.parseLong(Fixed_FF,16)),16).toUpperCase();
            checkSum = PublicFunction.hexFormat(checkSum);
            checkSum= PublicFunction.hexFormat(checkSum.substring(checkSum.length() -2 ));
            String SendString =  "0704"+ CodeString +Fixed_FF+checkSum;
            // The frame is written with a 1000 ms timeout and then logged with an "S:" prefix and
            // the current time of day.
            sPort.write(HexDump.hexStringToByteArray(SendString),1000);
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
            Date dateCurrent = new Date(System.currentTimeMillis());
            String tempTimeCurrent = dfTime.format(dateCurrent);
            dbLogs.insert(tempTimeCurrent,"S:"+SendString);

        }catch (IOException e) {
            // On a write or setup failure the USB connection is closed and the user is told; sPort
            // keeps referring to the port taken above.
            connection.close();
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    //Dongle開始測量
    private void start_work(){
        // Without a port only the no-dongle message is shown and nothing is sent; stop_work and
        // send_datetime share this guard.
        if(sPort==null){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        dbSensor = new DBSensorHelper(this.getApplicationContext());
        // Reads the sensor row chosen in onCreate; SensorSelect must name an existing row for its
        // serial and channel columns to be found.
        Cursor SensorCursor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        SensorCursor.moveToFirst();
        try {
            // Fixed byte 0xFF − 0x04 = 0xFB for the start command.
            String fixed_FF = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("04",16),16)).toUpperCase();
            // The decimal serial is written in hex (1000 becomes 3E8) and passed through
            // hexFormat8; the checksum then reads it as four two-digit bytes at offsets 0, 2, 4
            // and 6, so the result must be eight hex digits. The decimal channel becomes one byte,
            // 11 becoming B.
            String SerialNo =PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(SensorCursor.getString(SensorCursor.getColumnIndex("serial"))),16).toUpperCase());
            String ChannelNo =PublicFunction.hexFormat(Integer.toString(Integer.parseInt(SensorCursor.getString(SensorCursor.getColumnIndex("channel"))),16)).toUpperCase();

            // Sum of command 04, length 06, the four serial bytes, the channel byte, the 03 byte
            // and FB, reduced to its last two hex digits as in connect_dongle.
            String checkSum = Long.toString(Long.parseLong("04",16) + Long.parseLong("06", 16)+Long.parseLong(SerialNo.substring(0,2),16)+Long.parseLong(SerialNo.substring(2,4),16)+Long.parseLong(SerialNo.substring(4,6),16)+Long.parseLong(SerialNo.substring(6,8),16)+Long.parseLong(ChannelNo,16)+Long.parseLong("03", 16)+Long.parseLong(fixed_FF,16),16).toUpperCase();
            checkSum = PublicFunction.hexFormat(checkSum);
            checkSum = PublicFunction.hexFormat(checkSum.substring(checkSum.length() -2)).toUpperCase();

            // Length 06 counts the six payload bytes: four of serial, one of channel and the 03
            // byte.
            String SendString = "0406"+SerialNo+ChannelNo+"03"+fixed_FF+checkSum;
            sPort.write(HexDump.hexStringToByteArray(SendString),1000);
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
            Date dateCurrent = new Date(System.currentTimeMillis());
            String tempTimeCurrent = dfTime.format(dateCurrent);
            dbLogs.insert(tempTimeCurrent,"S:"+SendString);

        }catch (IOException e) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    //Dongle停止測量(05)
    private void stop_work(){
        if(sPort==null){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The stop frame has no payload: command 05, length 00, fixed byte 0xFF − 0x05 = 0xFA,
            // and checksum 0x05 + 0x00 + 0xFA = 0xFF, so every stop frame is the same 05 00 FA FF.
            String fixed_FF = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("05",16),16)).toUpperCase();

            String checkSum = Long.toString(Long.parseLong("05",16) + Long.parseLong("00", 16)+Long.parseLong(fixed_FF,16),16).toUpperCase();
            checkSum = PublicFunction.hexFormat(checkSum);
            checkSum = PublicFunction.hexFormat(checkSum.substring(checkSum.length() -2)).toUpperCase();

            String SendString = "0500"+fixed_FF+checkSum;
            sPort.write(HexDump.hexStringToByteArray(SendString),1000);
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
            Date dateCurrent = new Date(System.currentTimeMillis());
            String tempTimeCurrent = dfTime.format(dateCurrent);
            dbLogs.insert(tempTimeCurrent,"S:"+SendString);

        }catch (IOException e) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    private void stopIoManager() {
        // Only when a reader exists is it stopped, cleared, and both indicators turned red with 0
        // % power; a second call finds the field null and does nothing.
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            iv_status_dongle.setImageResource(R.drawable.circle_red);
            iv_status_tte.setImageResource(R.drawable.circle_red);
            tv_power.setText("0 %");
        }
    }

    private void startIoManager() {
        // Without a port nothing happens. A new reader is created each call and submitted to the
        // single executor thread, delivering data through mListener.
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    private void onDeviceStateChange() {
        // Any running reader is stopped before a new one starts, so each call leaves at most one
        // reader submitted.
        stopIoManager();
        startIoManager();
    }

    /**
     * Sends the current two-digit year, month and day as one byte each; the only caller in this
     * class is the handler for dongle error packets.
     */
    private void send_datetime()
    {
        if(sPort==null){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        try {

            SimpleDateFormat dfYear = new SimpleDateFormat("yy");
            SimpleDateFormat dfMonth = new SimpleDateFormat("MM");
            SimpleDateFormat dfDay = new SimpleDateFormat("dd");
            Date dateCurrent = new Date(System.currentTimeMillis());
            String tempYearCurrent;
            String tempMonthCurrent;
            String tempDayCurrent ;
            String Year;
            String Month;
            String Day;

            // Fixed byte 0xFF − 0x0A = 0xF5 for this command, whose length byte 03 counts the
            // three date bytes.
            String fixed_FF = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("0A",16),16)).toUpperCase();

            tempYearCurrent = dfYear.format(dateCurrent);
            tempMonthCurrent = dfMonth.format(dateCurrent);
            tempDayCurrent = dfDay.format(dateCurrent);
            // Each two-digit field is parsed as decimal and rewritten in hex, so a day of 31
            // becomes 1F before hexFormat.
            Year = Long.toString(Long.parseLong(tempYearCurrent),16);
            Month = Long.toString(Long.parseLong(tempMonthCurrent),16);
            Day = Long.toString(Long.parseLong(tempDayCurrent),16);
            Year = PublicFunction.hexFormat(Year);
            Month = PublicFunction.hexFormat(Month);
            Day = PublicFunction.hexFormat(Day);

            // Sum of 0A, 03, the three date bytes and F5, reduced to its last two hex digits like
            // every other checksum here.
            String checkSum = Long.toString(Long.parseLong("0A",16) + Long.parseLong("03", 16)+Long.parseLong(Year,16)+Long.parseLong(Month,16)+Long.parseLong(Day,16)+Long.parseLong(fixed_FF,16),16).toUpperCase();
            checkSum = PublicFunction.hexFormat(checkSum);
            checkSum = PublicFunction.hexFormat(checkSum.substring(checkSum.length() -2)).toUpperCase();

            String SendString = "0A03"+Year+Month+Day+fixed_FF+checkSum;
            sPort.write(HexDump.hexStringToByteArray(SendString),1000);
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
            Date dateCurrent2 = new Date(System.currentTimeMillis());
            String tempTimeCurrent = dfTime.format(dateCurrent2);
            dbLogs.insert(tempTimeCurrent,"S:"+SendString);

        }catch (IOException e) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Full reconnect from the layout button: connect_dongle replaces the port and has already
     * stopped the old reader, so onDeviceStateChange then starts a reader on the new port before
     * the start frame is sent.
     */
    public void connect_dongle_b(View view){
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    //開始接收Dongle資料
    @RequiresApi(api = Build.VERSION_CODES.N)
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
            // Called on the reader's thread when reading fails; the stop and indicator change are
            // posted to the UI thread because they touch views.
            Log.d(TAG, "Runner stopped.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopIoManager();
                }
            });
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onNewData(final byte[] data) {
            // Each chunk is handed to the UI thread, so updateReceivedData and every field it
            // changes run on that one thread, in arrival order.
            TorqueAngleActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateReceivedData(data);
                }
            });
        }
    };

    @SuppressLint({"WrongConstant", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateReceivedData(byte[] data) {

        String ResData_Fix = "";
        int ii;
        // Every received byte is appended as two hex characters, so the buffer and all packet
        // offsets below count hex characters, two per byte.
        for (ii = 0; ii < data.length; ii++) {
             ResData_Fix = ResData_Fix + HexDump.toHexString(data[ii]);
        }
        ReceivedData = ReceivedData+ResData_Fix;
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
        Date dateCurrent = new Date(System.currentTimeMillis());
        String DateCurrent = dfDate.format(dateCurrent);
        String TimeCurrent = dfTime.format(dateCurrent);

        String sPacket = "";
        // CheckReceivedData returns one complete packet found in the buffer, or an empty string
        // when none is complete yet.
        sPacket = PublicFunction.CheckReceivedData(ReceivedData);
        if(sPacket.length()==0)
        {
            // A partial packet survives three chunks without a complete packet; on the fourth the
            // buffer is dropped and the count keeps rising until a packet appears.
            ErrorCount += 1;
            if(ErrorCount>3){
                ReceivedData = "";
            }
        }else{
            ErrorCount = 0;
        }

        // At most one packet is handled per call; another complete packet left in the buffer waits
        // for the next chunk of data to arrive.
        if(sPacket.length()!=0 && !Checking){
            Checking = true;
            // Removes the first occurrence of the packet text; the pattern holds only hex digits,
            // so its regex reading matches it literally.
            ReceivedData = ReceivedData.replaceFirst(sPacket,"");

            // The first two bytes, command and length, pick the handler.
            String COMMAND_TYPE = sPacket.substring(0,4);
            switch (COMMAND_TYPE) {
                // Replies to the identity frame are recognised but change nothing.
                case "0202":  //授權回應
                    String RES_STRING = sPacket.substring(4,6);
                    switch (RES_STRING) {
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
                        default:
                    }
                    break;
                case "0612":  //版本回應
                    // Each 0612 packet shows the sensor is reporting, so its indicator turns green
                    // again on every one.
                    iv_status_tte.setImageResource(R.drawable.circle_green);

                    // Byte 13 (hex characters 26 and 27) is the battery percentage; 10 or less
                    // paints the label red.
                    String powerLevelString = sPacket.substring(26,28);
                    long powerLevel = Long.parseLong(powerLevelString,16);
                    if(((int) powerLevel)<=10){
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    }else{
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }
                    tv_power.setText(powerLevel+" %");

                    // Bytes 8 to 10 hold a three-byte little-endian raw torque, reordered here
                    // with the highest byte first. Example bytes 10 27 00 give 0x002710 = 10000,
                    // which the division by 100 further down turns into 100.00 Nm before unit
                    // conversion.
                    String powerLevel1String = sPacket.substring(20,22)+ sPacket.substring(18,20)+sPacket.substring(16,18);
                    double powerLevel1 = Integer.parseInt(powerLevel1String,16) ;
                    // Bytes 11 and 12 hold a two-byte little-endian raw angle, offset by 32768
                    // further down. Bytes C8 80 give 0x80C8 = 33000, then 232 after the offset,
                    // then 23.2 after the division by 10.
                    String powerLevel2String = sPacket.substring(24,26)+ sPacket.substring(22,24);
                    double powerLevel2 = Long.parseLong(powerLevel2String,16) ;

                    InspectionEndTime = System.currentTimeMillis();
                    Double InspectionTime = (InspectionEndTime - InspectionStartTime)/1000.0;
                    // A tightening ends on a zero-torque sample arriving at least 0.5 s after the
                    // last non-zero one. A zero sample sooner than that goes to the else branch
                    // and is tracked like any other; a zero sample while idle lands here with
                    // StartInspection false and does nothing.
                    if(powerLevel1<=0 && (!(InspectionTime<0.5) || !StartInspection)){
                        if(StartInspection){
                            soundBeep.stop_all();

                            Double TorqueMax = 0.0;
                            Double TorqueMin = 0.0;
                            Double AngleMax = 0.0;
                            Double AngleMin = 0.0;

                            // Example: target 50 and precision 10 give a torque window of 45 to 55
                            // with "+/-", or 50 to 55 otherwise; the top bound is always the
                            // target plus the percentage.
                            TorqueMax = TargetTorque + (Double.parseDouble(TorquePrecision)/100 * TargetTorque);
                            if(TorqueCondition.equals("+/-")){
                                TorqueMin = TargetTorque - (Double.parseDouble(TorquePrecision)/100 * TargetTorque);
                            }else{
                                TorqueMin = TargetTorque;
                            }
                            if (ControlMode.equals("Torque")) {
                                // Angle precision is added as an absolute amount, not a
                                // percentage: target 90 and precision 5 give 85 to 95 with "+/-",
                                // or 90 to 95 otherwise. In angle mode both bounds stay 0 and are
                                // not used.
                                AngleMax = TargetAngle + Double.parseDouble(AnglePrecision);
                                if(AngleCondition.equals("+/-")){
                                    AngleMin = TargetAngle - Double.parseDouble(AnglePrecision);
                                }else{
                                    AngleMin = TargetAngle;
                                }
                            }
                            // A peak torque at or below 90 % of the lowest passing torque is
                            // dropped with no verdict, record or count; with a minimum of 45 the
                            // peak must exceed 40.5 to be judged.
                            Double UsefulTorque = TorqueMin * 0.9;
                            if(ActualTorque > UsefulTorque){
                                StartInspection = false;
                                Boolean TorqueCheck = false;
                                Boolean AngleCheck = false;
                                String QCStatus = "";

                                // Both torque bounds are inclusive, so a peak of exactly 45 or 55
                                // passes the example window above.
                                if(ActualTorque <=TorqueMax && ActualTorque>=TorqueMin){
                                    TorqueCheck = true;
                                }
                                if (ControlMode.equals("Torque")) {
                                    if(ActualAngle <=AngleMax && ActualAngle>=AngleMin){
                                        AngleCheck = true;
                                    }
                                }else{
                                    // In angle mode only ">" and "<" can pass, each by strict
                                    // comparison with the target; any other condition leaves the
                                    // angle check false and the verdict NOK.
                                    if(AngleCondition.equals(">") && ActualAngle > TargetAngle){
                                        AngleCheck = true;
                                    }
                                    if(AngleCondition.equals("<") && ActualAngle < TargetAngle){
                                        AngleCheck = true;
                                    }
                                }
                                if(TorqueCheck && AngleCheck){
                                    tv_status.setText("OK");
                                    tv_status.setBackgroundColor(getColor(R.color.colorGreen));
                                    ok_action();
                                    QCStatus = "OK";
                                }else{
                                    tv_status.setText("NOK");
                                    tv_status.setBackgroundColor(getColor(R.color.colorRed));
                                    nok_action();
                                    QCStatus = "NOK";
                                }
                                DecimalFormat df = new DecimalFormat("0.00");

                                dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);
                                // The target and actual torques are converted back to Nm before
                                // they are stored. The other values are stored as they stand. The
                                // record must be inserted before SendJsonToServer, because the
                                // upload picks up every row whose upload_time is still empty.
                                dbTorqueAngleWorkRecord.insert(DateCurrent, TimeCurrent, WorkStation, WorkpieceNumber, UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle),UnitConversion.Conversion(Unit, "Nm", Double.toString(ActualTorque)), Double.toString(ActualAngle), QCStatus, Model, Serial, TorqueCondition, AngleCondition, TorquePrecision, AnglePrecision, ControlMode, UserID);

                                SendJsonToServer();

                                dbTorqueAngleStatistics = new DBTorqueAngleStatisticsHelper(this);
                                // Row 1 of the statistics table holds the counters, the alert
                                // switch and both NOK thresholds; the two threshold columns must
                                // parse as integers.
                                Cursor CursorTorqueAngleStatistics = dbTorqueAngleStatistics.getDataByID(1);
                                CursorTorqueAngleStatistics.moveToFirst();
                                String LastStatus = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("last_status"));
                                String Alert = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("alert"));
                                Integer CumulativeNokSetting = Integer.parseInt(CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("cumulative_nok_setting")));
                                Integer ContinuousNokSetting = Integer.parseInt(CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("continuous_nok_setting")));
                                String OKCurrent = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("count_ok"));
                                String NOKCurrent = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("count_nok"));
                                String CumulativeNokCurrent = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("cumulative_nok_current"));
                                String ContinuousNokCurrent = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("continuous_nok_current"));
                                String Total = CursorTorqueAngleStatistics.getString(CursorTorqueAngleStatistics.getColumnIndex("total"));
                                // last_status was read above before being overwritten here, so
                                // LastStatus holds the verdict of the previous judged tightening.
                                dbTorqueAngleStatistics.update_field(1, "last_status", QCStatus);
                                // An OK adds one to count_ok and resets the continuous NOK counter
                                // to 0.
                                if(QCStatus.equals("OK")){
                                    Integer CountOK = Integer.parseInt(OKCurrent)+1;
                                    OKCurrent =  Integer.toString(CountOK);
                                    dbTorqueAngleStatistics.update_field(1, "count_ok", OKCurrent);
                                    dbTorqueAngleStatistics.update_field(1, "continuous_nok_current", "0");
                                }
                                // A NOK adds one to count_nok and to the cumulative NOK counter,
                                // then checks both alert thresholds.
                                if(QCStatus.equals("NOK")){
                                    Integer CountNOK = Integer.parseInt(NOKCurrent)+1;
                                    NOKCurrent =  Integer.toString(CountNOK);
                                    dbTorqueAngleStatistics.update_field(1, "count_nok", NOKCurrent);

                                    Integer CumulativeCountNOK = Integer.parseInt(CumulativeNokCurrent)+1;
                                    CumulativeNokCurrent =  Integer.toString(CumulativeCountNOK);
                                    dbTorqueAngleStatistics.update_field(1, "cumulative_nok_current", CumulativeNokCurrent);
                                    // The alert runs 2 s later, after the 1.5 s NOK dialog has
                                    // closed and restarted measurement; passing "OK" makes
                                    // show_alert show the cumulative warning. Nothing in this
                                    // class lowers the cumulative count, so once the setting is
                                    // reached every later NOK raises the alert.
                                    if(Alert.equals("On") && CumulativeNokSetting<=CumulativeCountNOK){
                                        Handler handlerAlert = new Handler();
                                        handlerAlert.postDelayed(new Runnable() {
                                            public void run() {
                                                show_alert("OK");
                                            }
                                        }, 2000L);
                                    }
                                    // The continuous counter grows only when the previous verdict
                                    // was also NOK: after an OK resets it to 0, three NOKs in a
                                    // row leave it at 0, 1 and 2. Passing "NOK" makes show_alert
                                    // show the continuous warning.
                                    if(LastStatus.equals("NOK")){
                                        Integer ContinuousNokCurrentCount = Integer.parseInt(ContinuousNokCurrent)+1;
                                        ContinuousNokCurrent =  Integer.toString(ContinuousNokCurrentCount);
                                        dbTorqueAngleStatistics.update_field(1, "continuous_nok_current", ContinuousNokCurrent);
                                        if(Alert.equals("On") && ContinuousNokSetting<=ContinuousNokCurrentCount){
                                            Handler handlerAlert = new Handler();
                                            handlerAlert.postDelayed(new Runnable() {
                                                public void run() {
                                                    show_alert("NOK");
                                                }
                                            }, 2000L);
                                        }
                                    }
                                }

                                // total counts every judged tightening, OK or NOK; discarded low
                                // peaks are not counted.
                                Integer CountCurrent = Integer.parseInt(Total)+1;
                                Total =  Integer.toString(CountCurrent);
                                dbTorqueAngleStatistics.update_field(1, "total", Total);
                            }
                            // Reached whether the peak was judged or discarded, so the next
                            // non-zero sample starts a fresh tightening with cleared peaks.
                            ActualTorque = 0;
                            ActualAngle = 0;
                            StartInspection = false;
                        }
                    }else{
                        // The first sample of a tightening clears both readouts, the verdict
                        // label, both charts and the selected-point labels, and restarts chart
                        // time at 0 before tracking begins.
                        if(!StartInspection){
                            tv_actual_torque.setText("0.0");
                            tv_actual_angle.setText("0.0");
                            tv_status.setText("");
                            tv_status.setBackgroundColor(getColor(R.color.colorBackground));

                            list1.clear();
                            entries1.clear();
                            mLineChart1.invalidate();
                            mLineChart1.clear();//清空圖表所有資料
                            list2.clear();
                            entries2.clear();
                            mLineChart2.invalidate();
                            mLineChart2.clear();//清空圖表所有資料

                            TextView tv_charts_actual_torque = findViewById(R.id.tv_charts_actual_torque);
                            TextView tv_charts_time1 = findViewById(R.id.tv_charts_time1);
                            tv_charts_actual_torque.setText("0.0");
                            tv_charts_time1.setText("0.0");
                            TextView tv_charts_actual_angle = findViewById(R.id.tv_charts_actual_angle);
                            TextView tv_charts_time2 = findViewById(R.id.tv_charts_time2);
                            tv_charts_actual_angle.setText("0.0");
                            tv_charts_time2.setText("0.0");
                            TimeValue = 0;
                            StartInspection = true;
                        }
                        if(powerLevel1>0) {
                            // Only non-zero torque moves the start time, which is what lets the
                            // end test above measure quiet time.
                            InspectionStartTime = System.currentTimeMillis();
                        }
                        powerLevel2 = powerLevel2 - 32768;
                        // Segment n multiplies raw torque by torque ratios 1 to n and by
                        // effectiveness ratios 1 to n as percentages, and divides raw angle by
                        // subtraction ratios 1 to n. Example for segment 1 with torque ratio 2 and
                        // effectiveness 90: raw 10000 becomes 10000 × 2 × 0.9 = 18000.
                        if(DoubleForceStatus.equals("On")){
                            if(DoubleForceSegment.equals("1")){
                                powerLevel1 = powerLevel1 * Double.parseDouble(DoubleForceTorqueRatio1)* (Double.parseDouble(DoubleForceEffectivenessRatio1) /100);
                                powerLevel2 = powerLevel2/Double.parseDouble(DoubleForceSubtractionRatio1);
                            }
                            if(DoubleForceSegment.equals("2")){
                                powerLevel1 = powerLevel1 * Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)* (Double.parseDouble(DoubleForceEffectivenessRatio1)  /100)* (Double.parseDouble(DoubleForceEffectivenessRatio2)  /100);
                                powerLevel2 = powerLevel2/Double.parseDouble(DoubleForceSubtractionRatio1)/Double.parseDouble(DoubleForceSubtractionRatio2);
                            }
                            if(DoubleForceSegment.equals("3")){
                                powerLevel1 = powerLevel1 * Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*Double.parseDouble(DoubleForceTorqueRatio3)* (Double.parseDouble(DoubleForceEffectivenessRatio1) /100)* (Double.parseDouble(DoubleForceEffectivenessRatio2) /100)* (Double.parseDouble(DoubleForceEffectivenessRatio3)  /100);
                                powerLevel2 = powerLevel2/Double.parseDouble(DoubleForceSubtractionRatio1)/Double.parseDouble(DoubleForceSubtractionRatio2)/Double.parseDouble(DoubleForceSubtractionRatio3);
                            }
                        }

                        // Raw torque counts hundredths of a newton metre and is converted into the
                        // display unit; raw angle counts tenths, so 232 becomes 23.2.
                        InspectionChart1 = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(powerLevel1/(double)100)));
                        InspectionChart2 =  (powerLevel2/(double)10);

                        if(ActualAngleFirst == 0){
                            ActualAngleFirst = InspectionChart2;
                        }

                        String Beep = "";
                        // Only torque mode beeps. With a limit of 45, a reading of 40 is 88.9 %
                        // and plays beep_short_04, 30 is 66.7 % and plays beep_short_01, and 45 or
                        // more plays beep_long_01.
                        if(ControlMode.equals("Torque")){
                            if(TorqueLimit<InspectionChart1){
                                Beep = "beep_long_01";
                            }else{
                                if(((InspectionChart1/TorqueLimit)*100)>=100){
                                    Beep ="beep_long_01";
                                }else{
                                    if(((InspectionChart1/TorqueLimit)*100)>=80){
                                        Beep = "beep_short_04";
                                    }else{
                                        Beep = "beep_short_01";
                                    }
                                }
                            }
                        }

                        // The readouts show peaks: a value is stored and displayed only when it
                        // exceeds the current maximum, so falling readings never lower them, and
                        // these peaks are what the verdict judges.
                        if(ActualTorque<InspectionChart1){
                            ActualTorque = InspectionChart1;
                            String ActualTorqueString = PublicFunction.LocaleOutput(InspectionChart1,2);
                            tv_actual_torque.setText(ActualTorqueString);
                        }
                        if(ActualAngle<InspectionChart2){
                            ActualAngle = InspectionChart2;
                            String ActualAngleString = PublicFunction.LocaleOutput(InspectionChart2,2);
                            tv_actual_angle.setText(ActualAngleString);
                        }
                        if (!Beep.equals("")) {
                            soundBeep.play_sound(Beep);
                        }
                    }
                    break;

                case "0915":  //錯誤回應
                    // An error report stops tracking and measurement, sends the date frame, and
                    // shows the error byte (characters 4 and 5) in a dialog that stays until
                    // confirmed; nothing here restarts measurement.
                    StartInspection = false;
                    stop_work();
                    soundBeep.stop_all();
                    String ERROR_STRING = sPacket.substring(4,6);
                    String POWER_STRING = sPacket.substring(6,8);
                    String DATA_STRING = sPacket.substring(8,10);
                    String SUM_STRING = sPacket.substring(10,12);
                    send_datetime();
                    show_dongle_alert(ERROR_STRING);
                    break;

                case "0C01":  //連線回應
                    // A link report also stops tracking and measurement without restarting it;
                    // byte 2 is a signal level where 0 turns the sensor indicator red, and levels
                    // under 10 or under 20 warn by toast.
                    StartInspection = false;
                    stop_work();
                    soundBeep.stop_all();
                    String SIGNAL_STRING = sPacket.substring(4,6);
                    Long SignalLevel = Long.parseLong(SIGNAL_STRING,16);
                    if(SignalLevel<=0){
                        iv_status_tte.setImageResource(R.drawable.circle_red);
                        tv_power.setText("0 %");
                    }else{
                        if(SignalLevel<10){
                            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                        }else{
                            if(SignalLevel<20){
                                Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;

                default:
            }
            // Cleared after every handled packet, so the next call may take the next packet.
            Checking = false;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any pause stops the reader, closes the port, clears the static reference and finishes
        // the activity, so coming back to this screen always goes through onCreate and reconnects.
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

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        // The port that onCreate opened stays in use. A null port means no device was found
        // earlier.
        if (sPort == null) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        }
        // Starts the serial reader on the port onCreate opened; from here incoming data reaches
        // updateReceivedData.
        onDeviceStateChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundBeep is null when onCreate finished early for want of a login.
        if (soundBeep != null) soundBeep.release();
        // Shutting down the executor stops it taking new readers; the chart ticker ends by itself
        // once isDestroyed returns true.
        mExecutor.shutdown();
    }

    //目標扭力
    public void target_torque_action(View view) {
        // The target label is remembered so the Enter key, through saveTargetTorque, can update
        // it.
        InputField = findViewById(R.id.tv_target_torque);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        Cursor TorqueAngleCursor = dbTorqueAngle.getDataByID(1);
        TorqueAngleCursor.moveToFirst();
        dbSensor = new DBSensorHelper(this);
        // The sensor row is read again so the allowed range follows the sensor currently paired in
        // the database.
        Cursor SensorCursor = dbSensor.getDataByID(Integer.parseInt(TorqueAngleCursor.getString(TorqueAngleCursor.getColumnIndex("sensor"))));
        SensorCursor.moveToFirst();
        String min = "0.00";
        String max = "0.00";

        if(!SensorCursor.getString(SensorCursor.getColumnIndex("model")).equals("")){
            // The range comes from the sensor's ability in Nm: a tenth of it by integer division
            // up to the whole of it, both converted into the display unit. Ability 200 gives 20 to
            // 200 and ability 25 gives 2 to 25; an unpaired sensor leaves both at 0.00.
            min = UnitConversion.Conversion("Nm", Unit,Integer.toString(Integer.parseInt(SensorCursor.getString(SensorCursor.getColumnIndex("ability")))/10));
            max = UnitConversion.Conversion("Nm", Unit,Integer.toString(Integer.parseInt(SensorCursor.getString(SensorCursor.getColumnIndex("ability")))));
        }

        Double InputMaxInteger = Double.parseDouble(max);

        // With double force on, only the maximum is scaled, by the chained torque ratios; segment
        // 2 with ratios 2 and 3 turns a maximum of 200 into 1200, while the minimum keeps its
        // value.
        if(DoubleForceStatus.equals("On")){
            if(DoubleForceSegment.equals("1")){
                InputMaxInteger = InputMaxInteger * Double.parseDouble(DoubleForceTorqueRatio1);
            }
            if(DoubleForceSegment.equals("2")){
                InputMaxInteger = InputMaxInteger * Double.parseDouble(DoubleForceTorqueRatio1)* Double.parseDouble(DoubleForceTorqueRatio2);
            }
            if(DoubleForceSegment.equals("3")){
                InputMaxInteger = InputMaxInteger * Double.parseDouble(DoubleForceTorqueRatio1)* Double.parseDouble(DoubleForceTorqueRatio2) * Double.parseDouble(DoubleForceTorqueRatio3);
            }
        }

        max = Double.toString(InputMaxInteger);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The inflated keyboard is kept in a field because every button handler reads its number,
        // min and max views through it.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number,null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        //數字鍵
        Button btn_1;
        // Each digit key, like the dot key below, passes its character to GlobalMethod.InputFormat
        // together with the keyboard view.
        btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        Button btn_2;
        btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        Button btn_3;
        btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        Button btn_4;
        btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        Button btn_5;
        btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        Button btn_6;
        btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7;
        btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8;
        btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9;
        btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0;
        btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot;
        btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        Button btn_c;
        btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // C empties the number and tints it red; opening the dialog tints it blue.
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number) ;
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });
        Button btn_esc;
        btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btn_enter;
        btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Non-digits are stripped only to test for emptiness: text with no digit at all,
                // such as an empty field or a lone dot, closes the dialog without saving.
                // Otherwise the full text, dot included, is parsed as a float and checked against
                // the min and max labels.
                String InputNumber =tv_number.getText().toString().replaceAll("[\\D]", "");
                if(!InputNumber.equals("")){
                    boolean InputError = false;
                    if(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        InputError = true;
                    }
                    if(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        InputError = true;
                    }
                    // A value inside the inclusive range is written to the label and saved, and
                    // the dialog closes; outside it a toast appears and the dialog stays open for
                    // another try.
                    if(!InputError){
                        InputField.setText(tv_number.getText().toString());
                        saveTargetTorque();
                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog window is set to 90 % of the screen's width and height after it is shown; the
        // min and max labels are filled after that.
        params.width = (int) (width*0.9f);
        params.height = (int) (height*0.9f);
        dialog.getWindow().setAttributes(params);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min) ;
        tv_min.setText(min);
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max) ;
        tv_max.setText(max);
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number) ;
        if("Float"=="Integer"){
            tv_number.setText((CharSequence) "");
            Button btn_dotInteger;
            btn_dotInteger = KeyboardFormView.findViewById(R.id.btn_dot);
            btn_dotInteger.setEnabled(false);

        }else{
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    //目標角度
    public void target_angle_action(View view) {
        InputField = findViewById(R.id.tv_target_angle);
        // Target angle accepts 0.1 to 360.00, with no dependence on the sensor or double-force
        // settings.
        String min = "0.1";
        String max = "360.00";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number,null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();
        
        //數字鍵
        Button btn_1;
        btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        Button btn_2;
        btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        Button btn_3;
        btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        Button btn_4;
        btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        Button btn_5;
        btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        Button btn_6;
        btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn_7;
        btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn_8;
        btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn_9;
        btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn_0;
        btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot;
        btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        Button btn_c;
        btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number) ;
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");


            }
        });
        Button btn_esc;
        btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btn_enter;
        btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        // Same validation as the torque keyboard: empty or digitless input closes without saving,
        // an in-range float is saved through saveTargetAngle, and an out-of-range one keeps the
        // dialog open.
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                String InputNumber =tv_number.getText().toString().replaceAll("[\\D]", "");
                if(!InputNumber.equals("")){
                    boolean InputError = false;
                    if(Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        InputError = true;
                    }
                    if(Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        InputError = true;
                    }
                    if(!InputError){
                        InputField.setText(tv_number.getText().toString());
                        saveTargetAngle();
                        dialog.cancel();
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width*0.9f);
        params.height = (int) (height*0.9f);
        dialog.getWindow().setAttributes(params);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min) ;
        tv_min.setText(min);
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max) ;
        tv_max.setText(max);
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number) ;
        if("Float"=="Integer"){
            tv_number.setText((CharSequence) "");
            Button btn_dotInteger;
            btn_dotInteger = KeyboardFormView.findViewById(R.id.btn_dot);
            btn_dotInteger.setEnabled(false);

        }else{
            tv_number.setText("");
        }

        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    //儲存目標扭力
    public void saveTargetTorque(){
        // A local lookup shadows the InputField field; the label must already hold the value the
        // keyboard accepted.
        TextView InputField = findViewById(R.id.tv_target_torque);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        dbTorqueAngle.update_field(1,"target_torque",InputField.getText().toString());
        // The display unit is stored next to the target, so onCreate can convert it back correctly
        // even after the unit setting changes.
        dbTorqueAngle.update_field(1,"unit",Unit);
        TargetTorque = Double.parseDouble(InputField.getText().toString());
        // The beep levels follow the new target, by the same rule as in onCreate.
        if(TorqueCondition.equals("+/-")){
            TorqueLimit = TargetTorque - (Double.parseDouble(TorquePrecision)/100 * TargetTorque);
        }else{
            TorqueLimit = TargetTorque;
        }
    }

    //儲存目標角度
    public void saveTargetAngle(){
        TextView InputField = findViewById(R.id.tv_target_angle);
        dbTorqueAngle = new DBTorqueAngleHelper(this);
        // Only the angle is saved; TorqueLimit and the torque target are untouched.
        dbTorqueAngle.update_field(1,"target_angle",InputField.getText().toString());
        TargetAngle = Double.parseDouble(InputField.getText().toString());
    }

    //OK
    public void ok_action() {
        // Measurement is stopped while the full-screen OK dialog shows and restarted 1.5 s later
        // when the dialog closes; the verdict has already cleared StartInspection.
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        OKFormView = getLayoutInflater().inflate(R.layout.ok,null);
        builder.setView(OKFormView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        soundBeep.play_sound("beep_ok");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500L);
    }

    //NOK
    public void nok_action() {
        // Same pause-and-restart cycle as ok_action, with the NOK layout and sound.
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        NOKFormView = getLayoutInflater().inflate(R.layout.nok,null);
        builder.setView(NOKFormView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        soundBeep.play_sound("beep_nok");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500L);
    }

    //OK、NOK 警告
    public void show_alert(String AlertStatus) {
        // The argument "OK" shows the cumulative NOK warning and "NOK" the continuous one; like
        // the verdict dialogs it stops measurement and restarts it 1.5 s later.
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert,null);
        final TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        if(AlertStatus.equals("OK")){
            tv_message.setText( getResources().getString(R.string.cumulative_nok_warning));
        }
        if(AlertStatus.equals("NOK")){
            tv_message.setText(getResources().getString(R.string.continuous_nok_warning));
        }
        builder.setView(AlertFormView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500L);
    }

    //Dongle Error 警告
    public void show_dongle_alert(String AlertStatus) {
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_dongle,null);
        final TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        // Codes not listed here leave the message text as the layout defines it.
        switch (AlertStatus) {
            case "01"://低電量
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            case "02"://過扭矩
                tv_message.setText( getResources().getString(R.string.over_torque));
                break;
            case "04"://Shaft變形
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            case "08"://應變規損壞
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            case "20"://G-Senser損壞
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            case "30":  //陀螺儀損壞
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            case "40":  //累積超過五萬次
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;

            default:
        }
        builder.setView(AlertFormView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Confirm only closes the dialog; measurement stays stopped until the sensor icon or the
        // dongle button restarts it.
        Button btn_confirm= AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    //送出工作紀錄到TMS Server
    public void SendJsonToServer(){
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);
        Cursor tmsServerCursor =dbServer.getDataByID(1);
        tmsServerCursor.moveToFirst();
        String url = "";
        // Nothing is sent unless both the server address and the authentication code are
        // non-empty; unsent records stay pending for a later call.
        if(!tmsServerCursor.getString(tmsServerCursor.getColumnIndex("address")).equals("") && !tmsServerCursor.getString(tmsServerCursor.getColumnIndex("authentication_code")).equals("")){
            String LinkTMS = "";

            if(tmsServerCursor.getString(tmsServerCursor.getColumnIndex("ssl")).equals("On")){
                LinkTMS = "https://";
            }else{
                LinkTMS = "http://";
            }
            LinkTMS = LinkTMS + tmsServerCursor.getString(tmsServerCursor.getColumnIndex("address"));
            url = LinkTMS+"/r";
            String ServerMode = tmsServerCursor.getString(tmsServerCursor.getColumnIndex("server_mode"));
            switch (ServerMode) {
                case "Auto":

                    break;
                case "ASP":
                    url = url+"/Default.asp";
                    break;
                case "PHP":
                    url = url+"/index.php";
                    break;
                case "ASP.NET":
                    url = url+"/Default.aspx";
                    break;
                default:
            }

            dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);
            // Every row with an empty upload_time is sent, oldest date and time first, so records
            // left pending earlier are sent again with each new judged tightening.
            Cursor cursorTorqueAngleWorkRecord =dbTorqueAngleWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            cursorTorqueAngleWorkRecord.moveToFirst();
            while (!cursorTorqueAngleWorkRecord.isAfterLast()) {
                try {
                   // The record's user_id must parse as an integer; a missing user row leaves the
                   // name empty, and a parse failure is caught below and skips that row.
                   Cursor cursorUser = dbUser.getDataByID(Integer.parseInt(cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("user_id"))));
                    String UserName = "";
                    if(!(cursorUser.getCount() == 0)){
                        cursorUser.moveToFirst();
                        UserName = cursorUser.getString(cursorUser.getColumnIndex("name"));
                    }
                    // One JSON object per record carries the authentication code, fixed service
                    // and action names, and the record's stored columns plus the user's name.
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("authentication_code",tmsServerCursor.getString(tmsServerCursor.getColumnIndex("authentication_code")));
                    jsonObject.put("service","tfm");
                    jsonObject.put("action","torque_angle");
                    jsonObject.put("id",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("id")));
                    jsonObject.put("date",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("date")));
                    jsonObject.put("time",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("time")));
                    jsonObject.put("work_station",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("work_station")));
                    jsonObject.put("workpiece_number",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("workpiece_number")));
                    jsonObject.put("target_torque",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("target_torque")));
                    jsonObject.put("target_angle",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("target_angle")));
                    jsonObject.put("actual_torque",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("actual_torque")));
                    jsonObject.put("actual_angle",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("actual_angle")));
                    jsonObject.put("qc_status",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("qc_status")));
                    jsonObject.put("model",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("model")));
                    jsonObject.put("serial",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("serial")));
                    jsonObject.put("torque_condition",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("torque_condition")));
                    jsonObject.put("angle_condition",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("angle_condition")));
                    jsonObject.put("torque_precision",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("torque_precision")));
                    jsonObject.put("angle_precision",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("angle_precision")));
                    jsonObject.put("control_mode",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("control_mode")));
                    jsonObject.put("user_id",cursorTorqueAngleWorkRecord.getString(cursorTorqueAngleWorkRecord.getColumnIndex("user_id")));
                    jsonObject.put("user_name",UserName);
                    MyRunnable myRunnable = new MyRunnable(url,jsonObject);
                    // Each record gets its own thread, so requests run at the same time and may
                    // finish in any order.
                    Thread thread=new Thread(myRunnable);
                    thread.start();
                }catch (Exception e){
                    // A failure while building one record is logged and the loop moves on to the
                    // next row.
                    Log.e("SendJSONError", e.toString());

                }
                cursorTorqueAngleWorkRecord.moveToNext();
            }
        }
    }

    /**
     * Posts one record's JSON on its own thread and, on an HTTP 200 reply, marks that record
     * uploaded using the id and date_time fields of the JSON reply.
     */
    public class MyRunnable implements Runnable
    {
        private String Url;
        private JSONObject jsonObject;

        public MyRunnable(String url,JSONObject jsonObject)
        {
            this.Url = url;
            this.jsonObject = jsonObject;
        }

        @Override
        public void run()
        {
            HttpURLConnection conn = null;
            try {
                URL url=new URL(Url);
                conn=(HttpURLConnection)url.openConnection();
                // Output must be enabled before getOutputStream is used to send the request body.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type","application/json");
                conn.setRequestProperty("Accept","application/json");

                OutputStreamWriter osw=new OutputStreamWriter(conn.getOutputStream());
                osw.write(jsonObject.toString());
                osw.flush();

                StringBuilder sb=new StringBuilder();
                // Only a 200 reply is read. Its body must be a JSON object holding id and
                // date_time; anything else throws, the error is logged and the record stays
                // pending.
                if (conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                    InputStreamReader isr=new InputStreamReader(conn.getInputStream());
                    BufferedReader br=new BufferedReader(isr);
                    String line="";
                    while ((line=br.readLine())!=null){
                        sb.append(line+"\n");
                    }
                    br.close();
                    Log.d("SendJson Rec",sb.toString());
                    JSONObject jsonObject1 = new JSONObject(sb.toString());
                    // UpdateWorkRecord runs here on the worker thread, writing upload_time through
                    // a newly created database helper.
                    UpdateWorkRecord(Integer.parseInt(jsonObject1.get("id").toString()),jsonObject1.get("date_time").toString());
                }else{
                    Log.e("SendJson",conn.getResponseMessage());
                }
            }catch (Exception e){
                Log.e("SendJson",e.toString());
            }finally {
                // The connection is released whether the request succeeded, failed or threw.
                if(conn!=null){
                    conn.disconnect();
                }
            }
        }
    }

    //送出後更新目前紀錄的上傳時間
    public void UpdateWorkRecord(Integer id,String upload_time){
        dbTorqueAngleWorkRecord = new DBTorqueAngleWorkRecordHelper(this);
        // The server's date_time becomes the record's upload_time, which removes the record from
        // the pending query in SendJsonToServer.
        dbTorqueAngleWorkRecord.update_field(id,"upload_time",upload_time);
    }

    public void change_workpiece_number(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        WorkpieceNumberFormView = getLayoutInflater().inflate(R.layout.workpiece_number,null);
        builder.setView(WorkpieceNumberFormView);

        final AlertDialog dialog = builder.create();

        Button btn_cancel;
        btn_cancel = WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_clear;
        btn_clear = WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final TextView WorkpieceNumberField = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                WorkpieceNumberField.setText("");
            }
        });

        Button btn_confirm;
        btn_confirm= WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                TextView WorkpieceNumberField = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable gv = (GlobalVariable) getApplicationContext();
                String BarcodeString = WorkpieceNumberField.getText().toString();
                if (!BarcodeString.equals("")){
                    if(gv.BarcodeLock()){
                        // With the barcode lock on, input must begin with "[" and end with "]";
                        // every bracket is then removed, so "[A123]" is stored as A123. Input
                        // without that shape leaves the dialog open and nothing changes.
                        if(BarcodeString.indexOf("[") != -1 &&  BarcodeString.indexOf("]") != -1 && BarcodeString.indexOf("[") == 0 && BarcodeString.indexOf("]") == BarcodeString.length()-1){
                            BarcodeString = BarcodeString.replace("[","");
                            BarcodeString = BarcodeString.replace("]","");
                            tv_workpiece_number.setText(BarcodeString);
                            // Stored in the application object too, so the number survives leaving
                            // this screen; the work record of each later tightening uses it.
                            gv.setWorkpieceNumber(BarcodeString);
                            WorkpieceNumber = BarcodeString;
                            dialog.cancel();
                        }
                    }else{
                        // Without the lock any non-empty text is taken as is; empty text keeps the
                        // dialog open.
                        tv_workpiece_number.setText(BarcodeString);
                        gv.setWorkpieceNumber(BarcodeString);
                        WorkpieceNumber = BarcodeString;
                        dialog.cancel();
                    }
                }

            }
        });

        final TextView WorkpieceNumberField = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        WorkpieceNumberField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    TextView WorkpieceNumberField = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    GlobalVariable gv = (GlobalVariable) getApplicationContext();
                    String BarcodeString = WorkpieceNumberField.getText().toString();
                    if (!BarcodeString.equals("")){
                        if(gv.BarcodeLock()){
                            if(BarcodeString.indexOf("[") != -1 &&  BarcodeString.indexOf("]") != -1 && BarcodeString.indexOf("[") == 0 && BarcodeString.indexOf("]") == BarcodeString.length()-1){
                                BarcodeString = BarcodeString.replace("[","");
                                BarcodeString = BarcodeString.replace("]","");
                                tv_workpiece_number.setText(BarcodeString);
                                gv.setWorkpieceNumber(BarcodeString);
                                WorkpieceNumber = BarcodeString;
                                dialog.cancel();
                            }
                        }else{
                            tv_workpiece_number.setText(BarcodeString);
                            gv.setWorkpieceNumber(BarcodeString);
                            WorkpieceNumber = BarcodeString;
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
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This smaller dialog is sized to 40 % of the screen width and 30 % of its height after it
        // is shown, and its field is emptied last.
        params.width = (int) (width*0.4f);
        params.height = (int) (height*0.3f);
        dialog.getWindow().setAttributes(params);
        WorkpieceNumberField.setText("");
    }

    //讓圖顯示的執行緒
    private void Show_Chart() {
        //初始圖1
        //首先得到圖物件
        mLineChart1 = (LineChart) findViewById(R.id.chart1);
        //禁用圖表日誌
        mLineChart1.setLogEnabled(false);
        //描述
        Description description = mLineChart1.getDescription();
        // Both charts share the same look, touch and marker setup; only the data and limit lines
        // differ.
        description.setEnabled(false);
        //設定無數據時，呈現的值
        mLineChart1.setNoDataText(getResources().getString(R.string.nodata));
        //設定無網格背景
        mLineChart1.setDrawGridBackground(false);
        //設定圖表四周無邊
        mLineChart1.setDrawBorders(false);
        //框的顏色為白色
        mLineChart1.setBorderColor(Color.WHITE);
        //框的寬度
        mLineChart1.setBorderWidth(3f);
        //設定觸控與拖動
        mLineChart1.setTouchEnabled(true);
        mLineChart1.setDragEnabled(true);
        mLineChart1.setScaleEnabled(true);
        //顯示圖的動畫製作
        mLineChart1.animateX(1000);
        mLineChart1.setDoubleTapToZoomEnabled(false);
        mLineChart1.setHighlightPerDragEnabled(true);
        mLineChart1.setDragDecelerationEnabled(true);
        //加上自訂info view
        //每個圖表點上觸摸後都有小布條顯示點上的資料
        MyMarkerView mv = new MyMarkerView(this, R.layout.marker_view);
        // The marker needs its chart reference to draw beside the touched point.
        mv.setChartView(mLineChart1);
        mLineChart1.setMarker(mv);

        mLineChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                //選中數據點的獲取
                TextView tv_charts_actual_torque = (TextView) findViewById(R.id.tv_charts_actual_torque);
                // Selecting a point shows its value and its x divided by 10, which is the time in
                // seconds since the tightening began.
                TextView tv_charts_time1 = (TextView) findViewById(R.id.tv_charts_time1);
                tv_charts_actual_torque.setText(Float.toString(entry.getY()));
                tv_charts_time1.setText(Float.toString(entry.getX()/10));

            }

            @Override
            public void onNothingSelected() {
                //設定當沒有數據點被選中時發生的動作
            }
        });



        //初始圖2
        //首先得到圖物件
        mLineChart2 = (LineChart) findViewById(R.id.chart2);

        //禁用圖表日誌
        mLineChart2.setLogEnabled(false);
        //描述
        Description description2 = mLineChart2.getDescription();
        description2.setEnabled(false);
        //設定無數據時，呈現的值
        mLineChart2.setNoDataText(getResources().getString(R.string.nodata));
        //設定無網格背景
        mLineChart2.setDrawGridBackground(false);
        //設定圖表四周無邊
        mLineChart2.setDrawBorders(false);
        //框的顏色為白色
        mLineChart2.setBorderColor(Color.WHITE);
        //框的寬度
        mLineChart2.setBorderWidth(3f);
        //設定觸控與拖動
        mLineChart2.setTouchEnabled(true);
        mLineChart2.setDragEnabled(true);
        mLineChart2.setScaleEnabled(true);
        //顯示圖的動畫製作
        mLineChart2.animateX(1000);
        mLineChart2.setDoubleTapToZoomEnabled(false);
        mLineChart2.setHighlightPerDragEnabled(true);
        mLineChart2.setDragDecelerationEnabled(true);
        //加上自訂info view
        //每個圖表點上觸摸後都有小布條顯示點上的資料
        MyMarkerView mv2 = new MyMarkerView(this, R.layout.marker_view);
        mv2.setChartView(mLineChart2);
        mLineChart2.setMarker(mv2);

        mLineChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                //選中數據點的獲取
                TextView tv_charts_actual_angle = (TextView) findViewById(R.id.tv_charts_actual_angle);
                // Same as the torque chart: the angle value and the time in seconds of the
                // selected point.
                TextView tv_charts_time2 = (TextView) findViewById(R.id.tv_charts_time2);
                tv_charts_actual_angle.setText(Float.toString(entry.getY()));
                tv_charts_time2.setText(Float.toString(entry.getX()/10));

            }

            @Override
            public void onNothingSelected() {
                //設定當沒有數據點被選中時發生的動作
            }
        });


        // Loops until the activity is destroyed, sleeping 50 ms and posting one tick to the UI
        // thread each time; an interrupt is only printed and the loop goes on.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (!isDestroyed()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(StartInspection) {
                                // Ticks where torque and angle are both 0 or below are skipped,
                                // and chart time does not advance for them.
                                if(InspectionChart1<=0 && InspectionChart2<=0){

                                }else {
                                    DecimalFormat df = new DecimalFormat("#.##");

                                    // parseFloat accepts the trailing f, so this converts
                                    // TimeValue to a float; after 20 plotted ticks TimeValue is
                                    // 1.0 and x is 10.
                                    entries1.add(new Entry(Float.parseFloat(TimeValue+"f")*10,(float) InspectionChart1));
                                    // The whole data set is rebuilt each tick from the growing
                                    // entries list and set on the chart again.
                                    dataSet1 = new LineDataSet(entries1, getResources().getString(R.string.actual_torque));
                                    dataSet1.setDrawIcons(false);
                                    dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                    dataSet1.setColor(Color.RED);
                                    dataSet1.setCircleColor(Color.parseColor("#AAFFFFFF"));
                                    dataSet1.setHighLightColor(Color.BLUE);
                                    dataSet1.setHighlightEnabled(true);
                                    dataSet1.setDrawCircles(true);
                                    dataSet1.setValueTextColor(Color.BLUE);
                                    //線的寬
                                    dataSet1.setLineWidth(1f);
                                    //圓點的寬
                                    dataSet1.setCircleRadius(2f);
                                    dataSet1.setHighlightLineWidth(0.5f);
                                    dataSet1.enableDashedHighlightLine(100, 5, 0);
                                    dataSet1.setValueTextSize(16f);
                                    dataSet1.setDrawValues(false);
                                    dataSet1.setDrawFilled(true);
                                    dataSet1.setDrawIcons(false);
                                    LineData lineData1 = new LineData(dataSet1);


                                    mLineChart1.setData(lineData1);
                                    //通知執行緒更新介面
                                    mLineChart1.invalidate();
                                    lineData1.notifyDataChanged();
                                    mLineChart1.notifyDataSetChanged();

                                    // Scrolls so the view starts ten entries before the newest
                                    // one.
                                    mLineChart1.moveViewToX(lineData1.getEntryCount()-10);


                                    XAxis1 = mLineChart1.getXAxis();
                                    XAxis1.setTextSize(14f);
                                    // Label i sits at x = i, and x counts tenths of a second.
                                    list1.add(Double.toString(list1.size() / 10.0));
                                    XAxis1.setValueFormatter(new IndexAxisValueFormatter(list1));
                                    YAxis1 = mLineChart1.getAxisLeft();


                                    Double UpperLimit = 0.0;
                                    Double LowerLimit = 0.0;

                                    // The limit lines use the same window as the verdict: with
                                    // target 50 and precision 10, upper at 55, target at 50, and
                                    // lower at 45 only for "+/-".
                                    UpperLimit = TargetTorque + (TargetTorque * (Double.parseDouble(TorquePrecision)/100));
                                    if(TorqueCondition.equals("+/-")){
                                       LowerLimit = TargetTorque - (TargetTorque * (Double.parseDouble(TorquePrecision)/100));
                                    }else{
                                        LowerLimit = TargetTorque;
                                    }
                                    LimitLine upper_limit1 = new LimitLine(Float.parseFloat(UpperLimit+"f"), "");
                                    upper_limit1.setLineColor(Color.RED);
                                    upper_limit1.setLineWidth(4f);
                                    upper_limit1.setTextColor(Color.BLACK);
                                    upper_limit1.setTextSize(20f);
                                    LimitLine target_limit1 = new LimitLine(Float.parseFloat(TargetTorque + "f"), "");
                                    //目標線顏色
                                    target_limit1.setLineColor(Color.BLUE);
                                    //目標線粗
                                    target_limit1.setLineWidth(2f);
                                    //顯示文字
                                    target_limit1.setTextColor(Color.BLACK);
                                    //字型大小
                                    target_limit1.setTextSize(20f);

                                    // Without "+/-" the lower line is a default line at 0, with no
                                    // colour or width set here.
                                    LimitLine lower_limit1 = new LimitLine(0, "");
                                    if (TorqueCondition.equals("+/-")) {
                                        lower_limit1 = new LimitLine(Float.parseFloat(LowerLimit + "f"), "");
                                        //下限線顏色
                                        lower_limit1.setLineColor(Color.GREEN);
                                        //下限線粗
                                        lower_limit1.setLineWidth(4f);
                                        //顯示文字
                                        lower_limit1.setTextColor(Color.BLACK);
                                        //字型大小
                                        lower_limit1.setTextSize(20f);
                                    }

                                    //左側加上限制線
                                    YAxis1.setTextSize(14f);
                                    // Old lines are removed before adding, so they follow a
                                    // changed target without piling up.
                                    YAxis1.removeAllLimitLines();
                                    YAxis1.addLimitLine(upper_limit1);
                                    YAxis1.addLimitLine(target_limit1);
                                    YAxis1.addLimitLine(lower_limit1);

                                    Legend legend = mLineChart1.getLegend();
                                    legend.setTextSize(20f);
                                    //圖示的形狀
                                    legend.setForm(Legend.LegendForm.CIRCLE);
                                    //圖示的長度
                                    legend.setFormSize(10f);
                                    //圖示換行
                                    legend.setWordWrapEnabled(true);
                                    //圖示的寬度
                                    legend.setFormLineWidth(10f);
                                    //隱藏圖示
                                    legend.setEnabled(false);

                                    // The angle chart adds its point at the same x as the torque
                                    // chart, so both timelines stay aligned.
                                    entries2.add(new Entry(Float.parseFloat(TimeValue+"f")*10,(float) InspectionChart2));
                                    dataSet2 = new LineDataSet(entries2, getResources().getString(R.string.actual_torque));
                                    dataSet2.setDrawIcons(false);
                                    dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                    dataSet2.setColor(Color.RED);
                                    dataSet2.setCircleColor(Color.parseColor("#AAFFFFFF"));
                                    dataSet2.setHighLightColor(Color.BLUE);
                                    dataSet2.setHighlightEnabled(true);
                                    dataSet2.setDrawCircles(true);
                                    dataSet2.setValueTextColor(Color.BLUE);
                                    //線的寬
                                    dataSet2.setLineWidth(1f);
                                    //圓點的寬
                                    dataSet2.setCircleRadius(2f);
                                    dataSet2.setHighlightLineWidth(0.5f);
                                    dataSet2.enableDashedHighlightLine(100, 5, 0);
                                    dataSet2.setValueTextSize(16f);
                                    dataSet2.setDrawValues(false);
                                    dataSet2.setDrawFilled(true);
                                    dataSet2.setDrawIcons(false);
                                    LineData lineData2 = new LineData(dataSet2);

                                    mLineChart2.setData(lineData2);
                                    //通知執行緒更新介面
                                    mLineChart2.invalidate();
                                    lineData2.notifyDataChanged();
                                    mLineChart2.notifyDataSetChanged();

                                    mLineChart2.moveViewToX(lineData2.getEntryCount()-10);

                                    XAxis2 = mLineChart2.getXAxis();
                                    // The angle chart's x axis also gets a label count of 90 and a
                                    // 0 to 100 range written straight into the axis fields.
                                    XAxis2.setLabelCount(90, false);
                                    XAxis2.setTextSize(14f);
                                    XAxis2.mAxisMaximum = 100f;
                                    XAxis2.mAxisMinimum = 0f;
                                    // Label i sits at x = i, and x counts tenths of a second.
                                    list2.add(Double.toString(list2.size() / 10.0));
                                    XAxis2.setValueFormatter(new IndexAxisValueFormatter(list2));
                                    YAxis2 = mLineChart2.getAxisLeft();

                                    // The angle chart has a single limit line at the target angle,
                                    // with no tolerance lines.
                                    LimitLine target_limit2 = new LimitLine(Float.parseFloat(TargetAngle + "f"), "");
                                    //目標線顏色
                                    target_limit2.setLineColor(Color.RED);
                                    //目標線粗
                                    target_limit2.setLineWidth(2f);
                                    //顯示文字
                                    target_limit2.setTextColor(Color.BLACK);
                                    //字型大小
                                    target_limit2.setTextSize(20f);

                                    YAxis2.setTextSize(14f);
                                    YAxis2.removeAllLimitLines();
                                    YAxis2.addLimitLine(target_limit2);

                                    Legend legend2 = mLineChart2.getLegend();
                                    legend2.setTextSize(20f);
                                    //圖示的形狀
                                    legend2.setForm(Legend.LegendForm.CIRCLE);
                                    //圖示的長度
                                    legend2.setFormSize(10f);
                                    //圖示換行
                                    legend2.setWordWrapEnabled(true);
                                    //圖示的寬度
                                    legend2.setFormLineWidth(10f);
                                    //隱藏圖示
                                    legend2.setEnabled(false);

                                    // Time advances only on plotted ticks, 0.05 s each, which
                                    // assumes a tick every 50 ms.
                                    TimeValue = TimeValue + 0.05;
                                }
                            }


                        }
                    });


                }
            }
        }).start();

    }

    /**
     * 设置选项Menu的字体颜色
     *
     * @param menuItem
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        // The colour span covers the whole title, and the spanned text replaces the item's title.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items fall
        // through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        GlobalVariable gv = (GlobalVariable) getApplicationContext();

        // Users whose permission is exactly "[D]" cannot open the settings; statistics and work
        // records are open to everyone. Each move finishes this activity, and returning false
        // leaves no item marked selected.
        if(id==R.id.setting && !gv.UserPermission().equals("[D]")) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleSettingActivity.class);
            startActivity(intent);
            finish();
        }

        if(id==R.id.statistics){
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleStatisticsActivity.class);
            startActivity(intent);
            finish();
        }

        if(id==R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        return false;

    }

    /**
     * Empty, so Back does nothing; the drawer and the home button are the only ways to leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Marker bubble shown over a touched chart point, with its text drawn in the marker layout's
     * tvContent.
     */
    public class MyMarkerView extends MarkerView {

        /**
         * Field initialisers run after the superclass constructor has inflated the layout, and the
         * inherited View.findViewById is chosen over the activity's, so this finds tvContent
         * inside the marker's own layout.
         */
        private TextView tvContent = findViewById(R.id.tvContent);


        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);

        }


        // refresh這个View時候調用，直接setText就好了
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // The charts here add plain Entry objects, so the else branch applies, showing the y
            // value and x divided by 10, the time in seconds.
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;

                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 1, true));
            } else {

                tvContent.setText(Float.toString(e.getY()) +" / "+ Float.toString(e.getX()/10));
            }

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the bubble horizontally on the point and lifts it by its full height so it
            // sits above the point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

}
