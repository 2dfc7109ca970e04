/*
 * Runs a live torque test over a USB serial dongle. onCreate loads the target, display unit and
 * paired sensor from local tables, opens the port and sends stop then start frames. onResume
 * starts a reader whose chunks reach updateReceivedData on the UI thread. There, frames are
 * buffered as hex text and dispatched on their first two bytes. Data frames drive an inspection
 * cycle that feeds two charts, computes an angle-method torque, judges it OK or NOK, stores a
 * record, updates statistics and uploads pending records. A 100 ms ticker thread plots the latest
 * values, and onPause closes the static port and finishes the screen.
 */
package tw.net.sellelia.tms_tablet.Activity;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.LineChart;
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

import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBTorqueTestWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.Models.SoundBeep;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * All test state lives in fields shared by the frame handler, the chart ticker and the dialogs.
 * The reader and the ticker post their work to the UI thread before touching these fields; only
 * the upload threads reach the database from elsewhere, through UpdateWorkRecord.
 */
public class TorqueTestActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    //Database
    private DBUnitHelper dbUnit;
    private DBTorqueTestHelper dbTorqueTest;
    private DBTorqueTestStatisticsHelper dbTorqueTestStatistics;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    /**
     * The 0202 branch of updateReceivedData writes through dbLogs, so that branch relies on one of
     * the frame senders having assigned it earlier in the screen's life.
     */
    private DBLogsHelper dbLogs;
    private DBIdentityHelper dbIdentity;

    /**
     * Set by whichever keypad dialog was opened last; that dialog's Enter handler writes the
     * accepted number into this view before saving it.
     */
    TextView InputField = null;
    /**
     * Row id of the paired sensor, as text. It stays "0" when the configured sensor row has an
     * empty model, and start_work parses it to read the serial and channel again on each start.
     */
    String SensorSelect = "0";

    /**
     * The most recently inflated dialog layouts. Click handlers look their children up through
     * these fields at click time rather than through a local captured when the dialog was built.
     */
    View KeyboardFormView;
    View OKFormView;
    View NOKFormView;
    View AlertFormView;
    View WorkpieceNumberFormView;

    //AngleTorque 角度法
    TextView tv_angle_torque = null;
    //AngleToLetGo 放鬆角度
    TextView tv_angle_to_let_go = null;
    //TorqueToLetGo 放鬆扭力
    TextView tv_torque_to_let_go = null;

    //Ico
    ImageView iv_ico_tte = null;

    //Power
    TextView tv_power = null;

    //DongleConectionStatus
    ImageView iv_status_dongle = null; //0:red 1:green

    //ServoSwitchStart?
    ImageView iv_status_tte = null; //0:red 1:green

    //TT
    private static UsbSerialPort sPort = null;
    private final String TAG = "SensorPairingActivity";
    /**
     * Reader bound to sPort and run on mExecutor. It is null while stopped, and stopIoManager
     * tests for that before resetting the indicators.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * Single worker thread that runs each reader submitted by startIoManager; onDestroy shuts it
     * down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Both callbacks arrive on the reader's thread and hop to the UI thread, because they touch
     * views and the inspection fields.
     */
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onRunError(Exception e) {
            // A read failure ends the reader. Stopping it on the UI thread clears mSerialIoManager
            // and turns both indicators red; a later onDeviceStateChange, from a resume or the
            // dongle button, starts a new one.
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
            // The chunk is passed on whole; updateReceivedData appends it to the pending hex
            // buffer, since a chunk may hold part of a frame or more than one.
            TorqueTestActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TorqueTestActivity.this.updateReceivedData(data);
                }
            });
        }
    };

    //Unit
    private String Unit = "";

    //ReceivedData
    private String ReceivedData = "";

    //TargetTorque
    private double TargetTorque = 0;
    //TargetAngle
    private double TargetAngle = 0;

    //AngleTorque 角度法
    private double AngleTorque = 0;
    //AngleToLetGo 放鬆角度
    private double AngleToLetGo = 0;
    //TorqueToLetGo 放鬆扭力
    private double TorqueToLetGo = 0;

    //Checking
    private Boolean Checking = false;

    //Model
    private String Model = "";

    //Serial
    private String Serial = "";

    //TorqueCondition
    private String TorqueCondition = "";

    //TorquePrecision
    private String TorquePrecision = "";

    //UserID
    private String UserID = "";

    //InspectionTime
    private long InspectionStartTime = System.currentTimeMillis();
    /**
     * Set on every 0612 data frame. Its gap to InspectionStartTime, which only moves on frames
     * with positive raw torque, decides when a tightening has ended.
     */
    private long InspectionEndTime = System.currentTimeMillis();
    /**
     * True from the first frame with positive raw torque until the quiet gap closes the cycle or a
     * 0C01 or 0915 frame arrives. The chart ticker only plots while it is set.
     */
    private Boolean StartInspection = false;

    //WorkStation
    private String WorkStation = "";

    /**
     * Stamped into every work record, and mirrored in the application-wide GlobalVariable so the
     * value carries over to a new instance of this screen.
     */
    private String WorkpieceNumber = "";
    TextView tv_workpiece_number = null;
    //SoundBeep
    private SoundBeep soundBeep;

    //DrawerLayout
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    //LineChart
    private LineChart mLineChart1 = null;
    private LineChart mLineChart2 = null;
    /**
     * Axis labels, one added per plotted tick; index i holds i divided by 10 as text, so index 7
     * reads "0.7".
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    /**
     * Points of the torque chart and of the angle chart. They are cleared at the start of each
     * inspection and appended by the ticker.
     */
    private List<Entry> entries1 = new ArrayList<>();
    private List<Entry> entries2 = new ArrayList<>();
    private XAxis XAxis1 = null;
    private XAxis XAxis2 = null;
    private YAxis YAxis1 = null;
    private YAxis YAxis2 = null;
    private LineDataSet dataSet1 = null;
    private LineDataSet dataSet2 = null;
    /**
     * Latest torque in the display unit and latest angle, written by the 0612 branch and read by
     * the ticker. The ticker skips a tick when both are zero or below.
     */
    private double InspectionChart1 = 0;
    private double InspectionChart2 = 0;
    /**
     * Chart clock, reset to 0 per inspection and advanced by 0.05 on each plotted tick; an entry's
     * x is TimeValue times 10.
     */
    private double TimeValue = 0;

    //ErrorCount
    private int ErrorCount = 0;

    /**
     * Builds the screen from stored settings. When the configured sensor has a model, it connects
     * and starts measuring at once, though the reader itself only starts in onResume. Each lookup
     * reads the first row of its cursor after moveToFirst, so the unit, torque test, sensor and
     * server tables each need the row asked for here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //GlobalVariable
        GlobalVariable variable = (GlobalVariable) getApplicationContext();

        //檢查是否重新登入
        if (variable.User_ID().equals("")) {
            // Without a logged-in user the screen hands over to MainActivity and returns before
            // any view, port or database work; soundBeep stays null in that case.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_torque_test);

        //DrawerLayout
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle ties the drawer to the action bar's home button; onOptionsItemSelected
        // forwards taps to it first.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        //ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(20, 30);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        //NavigationView
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        //CustomView
        View customView = getSupportActionBar().getCustomView();
        ((TextView) customView.findViewById(R.id.action_bar_title)).setText(getResources().getString(R.string.torque_test));
        //TitleTextColor
        MenuItem item = navigationView.getMenu().getItem(0);
        // Only the title of the first drawer item gets the blue span, through
        // setTextColorForMenuItem.
        setTextColorForMenuItem(item, R.color.colorBlue);

        //ib_Home
        ImageButton ib_home = customView.findViewById(R.id.ib_home);

        //Home
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            // A long press opens MenuActivity without finishing this screen here; this screen's
            // onPause then closes the port and finishes it.
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        //Refresh
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short press starts a new instance of this screen. The current one pauses,
                // which closes the static port and finishes it, and the new instance reconnects in
                // its own onCreate.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(intent);
            }
        });

        //Unit
        dbUnit = new DBUnitHelper(this);
        // Row 1 of the unit table chooses the torque unit. That unit is shown beside every torque
        // value and is the target of every conversion from Nm in this class.
        Cursor cursor = dbUnit.getDataByID(1);
        cursor.moveToFirst();
        Unit = cursor.getString(cursor.getColumnIndex("torque_unit"));
        //target_torque_unit
        TextView tv_target_torque_unit = findViewById(R.id.tv_target_torque_unit);
        tv_target_torque_unit.setText(cursor.getString(cursor.getColumnIndex("torque_unit")));
        //angle_torque_unit
        TextView tv_angle_torque_unit = findViewById(R.id.tv_angle_torque_unit);
        tv_angle_torque_unit.setText(cursor.getString(cursor.getColumnIndex("torque_unit")));
        //torque_to_let_go_unit
        TextView tv_torque_to_let_go_unit = findViewById(R.id.tv_torque_to_let_go_unit);
        tv_torque_to_let_go_unit.setText(cursor.getString(cursor.getColumnIndex("torque_unit")));

        //DoubleForceDisplay
        ImageView iv_double_force = findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);
        // Both double-force views are hidden here and not touched again by this screen.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        //DongleConectionStatus
        iv_status_dongle = findViewById(R.id.iv_status_dongle);
        //ServoSwitchStart?
        iv_status_tte = findViewById(R.id.iv_status_tte);
        //ico-tte
        iv_ico_tte = findViewById(R.id.iv_ico_tte);
        //Power
        tv_power = findViewById(R.id.tv_power);

        //init_tte_status
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        // Both indicators start red. The dongle one turns green when a reader starts, and the
        // sensor one turns green on the first 0612 data frame.
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        //ico_click
        iv_ico_tte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the sensor icon re-arms the stream by sending the stop frame and then
                // the start frame over the existing port. It does not reopen the device.
                stop_work();
                start_work();
            }
        });

        //Torque
        dbTorqueTest = new DBTorqueTestHelper(this);
        // Row 1 of the torque test table holds the target torque and the unit it was typed in, the
        // target angle, work station, sensor id, condition and precision.
        cursor = dbTorqueTest.getDataByID(1);
        cursor.moveToFirst();
        //TargetTorque
        TextView tv_target_torque = findViewById(R.id.tv_target_torque);
        //TargetAngle
        TextView tv_target_angle = findViewById(R.id.tv_target_angle);

        // The stored target is converted from the unit it was saved with into the current display
        // unit, so a later change of the unit setting still reads it correctly; saveTargetTorque
        // stores both together.
        TargetTorque = Double.parseDouble(UnitConversion.Conversion(cursor.getString(cursor.getColumnIndex("unit")), Unit, cursor.getString(cursor.getColumnIndex("target_torque"))));
        TargetAngle = Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_angle")));

        //顯示目標扭力
        tv_target_torque.setText(PublicFunction.LocaleOutput(TargetTorque, 2));
        tv_target_angle.setText(PublicFunction.LocaleOutput(TargetAngle, 2));

        //work_station
        WorkStation = cursor.getString(cursor.getColumnIndex("work_station"));

        //Sensor
        dbSensor = new DBSensorHelper(this);
        // The torque row's sensor column is an id into the sensor table, parsed as an integer.
        Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sensor"))));
        cursorSensor.moveToFirst();
        //顯示感測型號
        TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);

        // An empty model means no pairing. Nothing is connected, SensorSelect stays "0", and
        // Model, Serial, condition and precision keep their empty defaults.
        if (cursorSensor.getString(cursorSensor.getColumnIndex("model")).equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG).show();
        } else {
            //Model
            dbModel = new DBModelHelper(this);
            Cursor cursorModel = dbModel.getDataBySQL("model_id=" + cursorSensor.getString(cursorSensor.getColumnIndex("model")));
            cursorModel.moveToFirst();

            SensorSelect = cursorSensor.getString(cursorSensor.getColumnIndex("id"));
            tv_SensorModel.setText(cursorModel.getString(cursorModel.getColumnIndex("name")) + "-" + cursorSensor.getString(cursorSensor.getColumnIndex("ability")));
            // Model is shown and recorded as the model name and the sensor ability joined by a
            // hyphen.
            Model = cursorModel.getString(cursorModel.getColumnIndex("name")) + "-" + cursorSensor.getString(cursorSensor.getColumnIndex("ability"));
            //Serial
            Serial = cursorSensor.getString(cursorSensor.getColumnIndex("serial"));
            //Condition
            TorqueCondition = cursor.getString(cursor.getColumnIndex("condition"));
            //Precision
            TorquePrecision = cursor.getString(cursor.getColumnIndex("precision"));

            //0704 connect_dongle
            connect_dongle();
            //0500 stop work
            stop_work();
            //0406 start work
            if (Double.parseDouble(tv_target_torque.getText().toString()) != 0) {
                // Start is sent only when the displayed target parses to a non-zero number; a zero
                // target leaves the sensor stopped and asks for a target first.
                start_work();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG).show();
            }
        }

        //AngleTorque 角度法
        tv_angle_torque = findViewById(R.id.tv_angle_torque);
        //AngleToLetGo 放鬆角度
        tv_angle_to_let_go = findViewById(R.id.tv_angle_to_let_go);
        //TorqueToLetGo 放鬆扭力
        tv_torque_to_let_go = findViewById(R.id.tv_torque_to_let_go);

        //UserID
        UserID = variable.User_ID();

        //SoundBeep
        soundBeep = new SoundBeep();
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        //Server
        dbServer = new DBServerHelper(this);
        Cursor cursorServer = dbServer.getDataByID(1);
        cursorServer.moveToFirst();

        //WorkpieceNumber
        tv_workpiece_number = findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);

        // The workpiece number comes from the application object, so it carries over from earlier
        // screens; null leaves the layout's own text in the label.
        WorkpieceNumber = variable.WorkpieceNumber();
        if (WorkpieceNumber != null) {
            tv_workpiece_number.setText(WorkpieceNumber);
        }

        //chart
        Show_Chart();
    }

    //0704 connect_dongle
    private void connect_dongle() {
        // Opens the first USB serial device found and sends the 07 04 frame carrying the four
        // stored code bytes. The reader is not started here; callers run onDeviceStateChange or
        // rely on onResume. A missing device or refused open only shows a toast. A failure after
        // the port is replaced closes the connection and leaves sPort pointing at that port.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }

        // Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        // openDevice returns null when the device cannot be opened, for example without USB
        // permission; no port is touched in that case.
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) {
            // add UsbManager.requestPermission(driver.getDevice(), ..) handling here
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }

        //PassWord
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        // Row 1 of the identity table holds four hex byte strings, code1 to code4, which are sent
        // in this order.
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
        sPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
        try {
            sPort.open(connection);
            // The dongle is driven at 115200 baud, 8 data bits, 1 stop bit and no parity.
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            // The codes are joined as text for the frame and also kept apart, so each can be
            // parsed as one byte for the sum.
            String password = cursorIdentity.getString(cursorIdentity.getColumnIndex("code1")) + cursorIdentity.getString(cursorIdentity.getColumnIndex("code2")) + cursorIdentity.getString(cursorIdentity.getColumnIndex("code3")) + cursorIdentity.getString(cursorIdentity.getColumnIndex("code4"));
            String[] password_array = new String[]{cursorIdentity.getString(cursorIdentity.getColumnIndex("code1")), cursorIdentity.getString(cursorIdentity.getColumnIndex("code2")), cursorIdentity.getString(cursorIdentity.getColumnIndex("code3")), cursorIdentity.getString(cursorIdentity.getColumnIndex("code4"))};
            String c = "FF";
            String d = "07";
            // The check byte is FF minus the command byte: 0xFF − 0x07 = 0xF8. Long.toString
            // writes it as "f8", which is then upper-cased to "F8".
            String Check = Long.toString(Long.parseLong(c, 16) - Long.parseLong(d, 16), 16);
            Check = PublicFunction.hexFormat(Check);
            Check = Check.toUpperCase();
            //校驗碼：所有位元組總和
            String Command = Long.toString(Long.parseLong(d, 16) + Long.parseLong("04", 16) + Long.parseLong(password_array[0], 16) + Long.parseLong(password_array[1], 16) + Long.parseLong(password_array[2], 16) + Long.parseLong(password_array[3], 16) + Long.parseLong(Check, 16), 16);
            Command = PublicFunction.hexFormat(Command.toUpperCase());
            //此處若超過256碼清除前面位值
            Command = PublicFunction.hexFormat(Command.substring(Command.length() - 2));
            // The frame on the wire is eight bytes: 07, 04, four code bytes, the check byte and
            // the sum byte. The write waits up to 1000 ms.
            sPort.write(HexDump.hexStringToByteArray("07" + "04" + password + Check + Command), 1000);

            //Logs
            dbLogs = new DBLogsHelper(this);
            // Each sent frame is logged as "S:" plus its hex text, under the current time of day.
            String TimeStamp3 = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(TimeStamp3, "S:" + "07" + "04" + password + Check + Command);

        } catch (IOException e) {
            // Only the device connection is closed; sPort keeps the port object it was just given.
            connection.close();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    //0406 start work
    private void start_work() {
        // Asks the sensor stream to start with a 04 06 frame built from the paired sensor's serial
        // and channel; without an open port it only shows a toast. The sensor row is read again on
        // every call, so edits to it apply on the next start.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        } else {
            dbSensor = new DBSensorHelper(getApplicationContext());
            Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
            cursorSensor.moveToFirst();
            try {
                String ReadSerial = cursorSensor.getString(cursorSensor.getColumnIndex("serial"));
                String ReadChannel = cursorSensor.getString(cursorSensor.getColumnIndex("channel"));

                // The decimal serial becomes hex text, so 1000 becomes "3e8" and then "3E8".
                // hexFormat8 has to return at least eight characters, because four byte pairs are
                // cut from it below.
                ReadSerial = Integer.toString(Integer.parseInt(ReadSerial), 16);
                ReadSerial = ReadSerial.toUpperCase();
                ReadSerial = PublicFunction.hexFormat8(ReadSerial);

                //起始通道
                ReadChannel = Integer.toString(Integer.parseInt(ReadChannel), 16);
                // The channel goes through the same decimal-to-hex step, so 12 becomes "c" before
                // formatting; the frame carries it as one byte.
                ReadChannel = PublicFunction.hexFormat(ReadChannel);
                ReadChannel = ReadChannel.toUpperCase();

                String SensorNumber = "05";

                String Check = "04";
                String c = "FF";
                // 0xFF − 0x04 = 0xFB, the check byte for command 04.
                String Check1 = Long.toString((Long.parseLong(c, 16) - Long.parseLong(Check, 16)), 16);
                Check1 = PublicFunction.hexFormat(Check1);
                Check1 = Check1.toUpperCase();

                //校驗碼：所有位元組總和
                String Command = Long.toString(Long.parseLong("04", 16) + Long.parseLong("06", 16) + Long.parseLong(ReadSerial.substring(0, 2), 16) + Long.parseLong(ReadSerial.substring(2, 4), 16) + Long.parseLong(ReadSerial.substring(4, 6), 16) + Long.parseLong(ReadSerial.substring(6, 8), 16) + Long.parseLong(ReadChannel, 16) + Long.parseLong(SensorNumber, 16) + Long.parseLong(Check1, 16), 16);
                // Command holds the sum of 04, 06, the four serial bytes, the channel byte, 05 and
                // FB as hex text. The next steps keep only its last two digits, as in
                // connect_dongle.
                Command = PublicFunction.hexFormat(Command.toUpperCase());
                //此處若超過256碼清除前面位值
                Command = PublicFunction.hexFormat(Command.substring(Command.length() - 2));
                Command = Command.toUpperCase();
                // The frame on the wire is ten bytes: 04, 06, the serial as four bytes, the
                // channel, 05, the check byte and the sum byte.
                sPort.write(HexDump.hexStringToByteArray("04" + "06" + ReadSerial + ReadChannel + SensorNumber + Check1 + Command), 1000);

                //Logs
                dbLogs = new DBLogsHelper(this);
                String TimeStamp4 = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
                dbLogs.insert(TimeStamp4, "S:" + "04" + "06" + ReadSerial + ReadChannel + SensorNumber + Check1 + Command);
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    //0500 stop work
    private void stop_work() {
        // Sends the stop frame, which is built only from constants. The check byte is 0xFF − 0x05
        // = 0xFA, and the sum is 0x05 + 0x00 + 0xFA = 0xFF, so the frame is 05 00 FA FF. It is
        // sent before every start and before each result or alert dialog.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        } else {
            String c = "FF";
            String Stream = "00";
            String Check = Long.toString((Long.parseLong(c, 16) - Long.parseLong("05", 16)), 16);
            Check = PublicFunction.hexFormat(Check);
            Check = Check.toUpperCase();
            //校驗碼：所有位元組總和
            String Command = Long.toString(Long.parseLong("05", 16) + Long.parseLong(Stream, 16) + Long.parseLong(Check, 16), 16);
            Command = PublicFunction.hexFormat(Command.toUpperCase());
            //此處若超過256碼清除前面位值
            Command = PublicFunction.hexFormat(Command.substring(Command.length() - 2));
            Command = Command.toUpperCase();
            try {
                sPort.write(HexDump.hexStringToByteArray("05" + Stream + Check + Command), 1000);
                //Logs
                dbLogs = new DBLogsHelper(this);
                String TimeStamp5 = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
                dbLogs.insert(TimeStamp5, "S:" + "05" + Stream + Check + Command);
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stops the reader and resets both indicators and the power text. It does nothing when no
     * reader is running, so callers can invoke it repeatedly.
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
     * Starts a reader on the current sPort and turns the dongle indicator green. With no port
     * nothing starts, and mSerialIoManager keeps its value.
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
     * Replaces any running reader with one bound to the current sPort. It runs after a reconnect
     * and on every resume.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    //0A03 send_datetime
    private void send_datetime() {
        // Sends the 0A 03 frame with the current two-digit year, the month and the day, each as
        // one binary byte. updateReceivedData sends it after a 0915 alert frame.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        } else {
            try {
                //年 月 日
                SimpleDateFormat sdf_year = new SimpleDateFormat("yy");
                SimpleDateFormat sdf_month = new SimpleDateFormat("MM");
                SimpleDateFormat sdf_day = new SimpleDateFormat("dd");
                Date date = new Date(System.currentTimeMillis());

                String c = "FF";
                String d = "0A";
                // 0xFF − 0x0A = 0xF5, the check byte for command 0A.
                String Check = Long.toString((Long.parseLong(c, 16) - Long.parseLong(d, 16)), 16);
                Check = PublicFunction.hexFormat(Check);
                Check = Check.toUpperCase();

                String Year = sdf_year.format(date);
                String Month = sdf_month.format(date);
                String Day = sdf_day.format(date);

                // Each part goes from decimal text to hex text, so month "12" becomes "c" and day
                // "31" becomes "1f"; the byte carries the number itself, not its digits.
                Year = Long.toString(Long.parseLong(Year), 16);
                Year = PublicFunction.hexFormat(Year);

                Month = Long.toString(Long.parseLong(Month), 16);
                Month = PublicFunction.hexFormat(Month);

                Day = Long.toString(Long.parseLong(Day), 16);
                Day = PublicFunction.hexFormat(Day);

                String Emmm_ID = "03";
                String Emmm_Year = Year;
                String Emmm_Month = Month;
                String Emmm_Day = Day;

                //校驗碼：所有位元組總和
                String Command = Long.toString(Long.parseLong(d, 16) + Long.parseLong(Emmm_ID, 16) + Long.parseLong(Emmm_Year, 16) + Long.parseLong(Emmm_Month, 16) + Long.parseLong(Emmm_Day, 16) + Long.parseLong(Check, 16), 16);
                // Command is the sum of 0A, 03, year, month, day and F5 as hex text; only its last
                // two digits are sent.
                Command = PublicFunction.hexFormat(Command.toUpperCase());
                //此處若超過256碼清除前面位值
                Command = PublicFunction.hexFormat(Command.substring(Command.length() - 2));
                Command = Command.toUpperCase();
                // The frame on the wire is seven bytes: 0A, 03, year, month, day, the check byte
                // and the sum byte.
                sPort.write(HexDump.hexStringToByteArray(d + Emmm_ID + Emmm_Year + Emmm_Month + Emmm_Day + Check + Command), 1000);

                //Logs
                dbLogs = new DBLogsHelper(this);
                String TimeStamp6 = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
                dbLogs.insert(TimeStamp6, "S:" + d + Emmm_ID + Emmm_Year + Emmm_Month + Emmm_Day + Check + Command);

            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Button handler that reconnects. It opens the port and sends 07 04, restarts the reader on
     * the new port, then sends 04 06 to start the stream. Unlike the sensor icon tap, it sends no
     * stop frame first.
     */
    public void connect_dongle_b(View v) {
        //0704 connect_dongle
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    //定義執行更新接收資料動作的條件
    private void updateReceivedData(byte[] data) {
        //轉成Hex字串
        String Request = "";
        // Each byte becomes two hex characters, so a chunk of bytes 06 12 0A becomes "06120A".
        // Chunks can end mid-frame, which is why the text is appended to ReceivedData rather than
        // parsed alone.
        for (int i = 0; i < data.length; i++) {
            Request = Request + HexDump.toHexString(data[i]);
        }
        //之前未處理完整資料留存
        ReceivedData += Request;
        // Date and time are read once per chunk and used for the work record and for the 0202 log
        // entry.
        SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String CurrentDate = DateFormat.format(date);
        String CurrentTime = TimeFormat.format(date);

        // CheckReceivedData returns one frame found in the buffer or an empty string. Only one
        // frame is handled per incoming chunk; any further complete frames wait in the buffer for
        // the next chunk.
        String CheckData = PublicFunction.CheckReceivedData(ReceivedData);

        // Four chunks in a row without a frame discard the buffer. Counts 1, 2 and 3 keep it, the
        // fourth empties it, and each later empty result empties it again until a frame resets the
        // count.
        if (CheckData.length() == 0) {
            ErrorCount++;
            if (ErrorCount > 3) {
                ReceivedData = "";
            }
        } else {
            ErrorCount = 0;
        }

        // Checking is set for the length of the dispatch and cleared after the switch. The handled
        // frame is then removed from the buffer with replaceFirst, which reads it as a regular
        // expression; a string of hex digits matches literally, and only its first occurrence is
        // cut, leaving any tail for later.
        if (CheckData.length() != 0 && !Checking) {
            Checking = true;
            //將正常資料預留，待處理後清除
            ReceivedData = ReceivedData.replaceFirst(CheckData, "");

            // The first two bytes, as four hex characters, choose the handler. A frame with any
            // other header is still removed from the buffer and otherwise ignored.
            switch (CheckData.substring(0, 4)) {
                case "0C01":
                    //停止旗標
                    StartInspection = false;
                    // 0C01 ends any running inspection without judging it, stops the stream and
                    // silences all sounds.
                    stop_work();

                    //SoundStopAll
                    soundBeep.stop_all();

                    // The third byte is the signal strength. 0 turns the sensor indicator red and
                    // zeroes the power text; 1 to 9 and 10 to 19 each show their own warning; 20
                    // and up pass silently.
                    Long SignalStrength = Long.parseLong(CheckData.substring(4, 6), 16);

                    if (SignalStrength <= 0) {
                        //感測器信號不良
                        iv_status_tte.setImageResource(R.drawable.circle_red); //0:red 1:green
                        tv_power.setText("0 %");

                    } else {
                        if (SignalStrength < 10) {
                            //感測器信號弱
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                        } else {
                            if (SignalStrength < 20) {
                                //感測器信號弱
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    break;
                case "0915":
                    //停止旗標
                    StartInspection = false;

                    // 0915 likewise ends any running inspection without judging it and stops the
                    // stream before the date is sent and the alert shown.
                    stop_work();

                    //SoundStopAll
                    soundBeep.stop_all();

                    // Four bytes follow the header. The one at characters 4 to 6 picks the message
                    // in show_dongle_alert.
                    String SensorID = CheckData.substring(4, 6);
                    String AlertCode = CheckData.substring(6, 8);
                    String ProductCode = CheckData.substring(8, 10);
                    String Check = CheckData.substring(10, 12);

                    //SetUpdateTime
                    send_datetime();

                    //diaolog_of_dongle_error
                    show_dongle_alert(SensorID);

                    break;
                case "0612":
                    // Data frame. The sensor indicator turns green, and the byte at characters 26
                    // to 28 is shown as the power percentage, on a red background at 10 or below.
                    iv_status_tte.setImageResource(R.drawable.circle_green); //0:red 1:green
                    long Power = Long.parseLong(CheckData.substring(26, 28), 16);
                    if ((int) Power <= 10) {
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    } else {
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }
                    //power
                    tv_power.setText(Power + " %");

                    // Multi-byte values arrive low byte first, so the pairs are reversed.
                    // Characters 16 to 22 reading "E80300" give 0x0003E8 = 1000 raw torque. The
                    // angle, the let-go torque and the let-go angle each take two bytes the same
                    // way.
                    double AD_SG = Long.parseLong(CheckData.substring(20, 22) + CheckData.substring(18, 20) + CheckData.substring(16, 18), 16);
                    double AD_MAG = Long.parseLong(CheckData.substring(24, 26) + CheckData.substring(22, 24), 16);
                    double torque_To_LetGo = Long.parseLong(CheckData.substring(30, 32) + CheckData.substring(28, 30), 16);
                    double degree_To_LetGo = Long.parseLong(CheckData.substring(34, 36) + CheckData.substring(32, 34), 16);

                    if (AD_MAG < 0) {
                        AD_MAG = 0;
                    }

                    // InspectionTime is the number of seconds since the last frame with raw torque
                    // above 0.
                    InspectionEndTime = System.currentTimeMillis();
                    Double InspectionTime = (InspectionEndTime - InspectionStartTime) / 1000.0;
                    // A frame counts as active if it carries torque, or if an inspection is
                    // running and the last torque frame is under 0.5 s old. For example, a
                    // zero-torque frame 0.3 s after the last torque frame still plots; one at 0.6
                    // s closes the cycle.
                    if ((AD_SG > 0) || ((InspectionTime < 0.5) && StartInspection)) {
                        //圖
                        if (!StartInspection) {
                            // First active frame of a cycle: the readouts, both charts, their
                            // selection readouts and TimeValue are cleared before StartInspection
                            // is set and plotting begins.
                            tv_angle_torque.setText("0.0");
                            tv_angle_to_let_go.setText("0.0");
                            tv_torque_to_let_go.setText("0.0");

                            list1.clear();
                            entries1.clear();
                            mLineChart1.invalidate();
                            mLineChart1.clear();
                            list2.clear();
                            entries2.clear();
                            mLineChart2.invalidate();
                            mLineChart2.clear();

                            //ChartData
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

                        if (AD_SG > 0) {
                            // Only frames with torque refresh the start time, so the 0.5 s window
                            // is measured from the last of them.
                            InspectionStartTime = System.currentTimeMillis();
                        }

                        // Raw torque is in hundredths of Nm, so 1000 becomes 10.00. The angle
                        // value carries an offset of 32768 and is in tenths: 32784 gives 1.6, and
                        // anything under 32768 is held at 0.
                        double SG = (AD_SG / 100);
                        double MAG = ((AD_MAG - 32768) / 10);
                        if (MAG < 0) {
                            MAG = 0;
                        }
                        // The torque chart shows the display unit; the angle chart takes MAG as it
                        // is.
                        InspectionChart1 = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(SG)));
                        InspectionChart2 = (MAG);

                        String SoundBeep = "";
                        // A short beep marks any frame with a positive angle; a let-go frame below
                        // replaces it with a long beep.
                        if ((MAG) > 0) {
                            SoundBeep = "beep_short_01";
                        }

                        DecimalFormat decimalFormat = new DecimalFormat("#.##");

                        // A non-zero let-go torque field switches to the angle method.
                        // TorqueToLetGo keeps the highest torque seen in Nm, and AngleToLetGo
                        // keeps the latest angle.
                        if (torque_To_LetGo > 0) {
                            if ((SG) > TorqueToLetGo) {
                                TorqueToLetGo = (SG);
                            }
                            //判定鬆開
                            AngleToLetGo = MAG;
                            //init
                            double Angle;
                            //Torque
                            if (torque_To_LetGo > 0 && MAG > 0) {
                                // Carries the raw let-go torque along its slope to the peak per
                                // angle step, out to the target angle, in hundredths of Nm. For
                                // example, with let-go 500, peak 8.00 Nm (800), MAG 2.0 and target
                                // angle 10: 500 + (800 − 500) / 20 × 100 = 2000, which is 20.00 Nm
                                // before conversion.
                                Angle = torque_To_LetGo + (TorqueToLetGo * 100 - torque_To_LetGo) / (MAG * 10) * (TargetAngle * 10);
                                // A negative result, which happens when the peak lies far enough
                                // below the let-go value, is stored as 0.
                                if (Angle < 0) {
                                    AngleTorque = 0;
                                } else {
                                    //Conversion
                                    AngleTorque = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(Angle / 100)));
                                }
                            } else {
                                AngleTorque = 0;
                            }

                            tv_angle_torque.setText(PublicFunction.LocaleOutput(AngleTorque, 2));
                            SoundBeep = "beep_long_01";
                        }

                        // The let-go readouts are refreshed on every active frame. TorqueToLetGo
                        // is held in Nm and converted only for display.
                        tv_angle_to_let_go.setText(decimalFormat.format(AngleToLetGo));
                        tv_torque_to_let_go.setText(decimalFormat.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(TorqueToLetGo)))));

                        if (!SoundBeep.equals("")) {
                            soundBeep.play_sound(SoundBeep);
                        }
                    } else {
                        // End of a cycle after 0.5 s without torque. The result is judged once,
                        // and StartInspection is cleared, so later quiet frames do nothing until
                        // torque returns.
                        if (StartInspection) { //停止旗標
                            soundBeep.stop_all();

                            Double AngleTorquePoint = 0.0;
                            Double TorqueToLetGoPoint = 0.0;

                            //TorquePrecision
                            Double Ultra = TargetTorque + ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                            // The limits come from the precision percentage. Target 20 with
                            // precision 10 gives an upper limit of 22; the lower limit is 18 for
                            // "+/-" and the target itself, 20, for any other condition.
                            Double Low = TargetTorque;

                            if (TorqueCondition.equals("+/-")) {
                                Low = TargetTorque - ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                            }

                            StartInspection = false;

                            // Results at or below half the lower limit are dropped, with no
                            // record, no counter change and no reset of the peak values. With a
                            // lower limit of 18, anything up to 9 is dropped.
                            if (AngleTorque > (Low * 0.5)) {
                                String QC = "OK";

                                // Both ends of the range count as OK. The result dialog stops the
                                // stream and restarts it 1.5 s later.
                                if (AngleTorque <= Ultra && AngleTorque >= Low) {
                                    //判定
                                    ok_action();
                                    QC = "OK";
                                } else {
                                    //判定
                                    nok_action();
                                    QC = "NOK";
                                }

                                //Record
                                dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
                                // The target and the angle torque are stored converted back to Nm;
                                // the let-go values are stored as held in the fields. The record is
                                // written before the upload call so that SendJsonToServer finds it
                                // as a pending row.
                                dbTorqueTestWorkRecord.insert(CurrentDate, CurrentTime, WorkStation, WorkpieceNumber, UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle), UnitConversion.Conversion(Unit, "Nm", Double.toString(AngleTorque)), Double.toString(AngleToLetGo), Double.toString(TorqueToLetGo), QC, Model, Serial, TorqueCondition, TorquePrecision, UserID);
                                SendJsonToServer();

                                //UpdateCounter
                                dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
                                // Row 1 of the statistics table. last_status is read before the
                                // next step overwrites it, so it still holds the previous result.
                                Cursor StatisticsCursor = dbTorqueTestStatistics.getDataByID(1);
                                StatisticsCursor.moveToFirst();

                                String last_status = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("last_status"));
                                String alert = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("alert"));
                                Integer cumulative_nok_setting = Integer.parseInt(StatisticsCursor.getString(StatisticsCursor.getColumnIndex("cumulative_nok_setting")));
                                Integer continuous_nok_setting = Integer.parseInt(StatisticsCursor.getString(StatisticsCursor.getColumnIndex("continuous_nok_setting")));
                                //更新最新狀態
                                dbTorqueTestStatistics.update_field(1, "last_status", QC);

                                // OK adds one to count_ok and resets the continuous NOK run to 0.
                                if (QC.equals("OK")) {
                                    //OK
                                    String count_ok = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("count_ok"));
                                    //Update
                                    count_ok = Integer.toString(Integer.parseInt(count_ok) + 1);
                                    dbTorqueTestStatistics.update_field(1, "count_ok", count_ok);
                                    dbTorqueTestStatistics.update_field(1, "continuous_nok_current", "0");
                                }
                                // NOK adds one to count_nok and to the cumulative NOK count. With
                                // alerts "On", the cumulative warning appears once that count
                                // reaches its setting.
                                if (QC.equals("NOK")) {
                                    //NOK
                                    String count_nok = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("count_nok"));
                                    //Update
                                    count_nok = Integer.toString(Integer.parseInt(count_nok) + 1);
                                    dbTorqueTestStatistics.update_field(1, "count_nok", count_nok);
                                    String cumulative_nok_current = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("cumulative_nok_current"));
                                    //Update
                                    cumulative_nok_current = Integer.toString(Integer.parseInt(cumulative_nok_current) + 1);
                                    dbTorqueTestStatistics.update_field(1, "cumulative_nok_current", cumulative_nok_current);
                                    //比較
                                    if (alert.equals("On")) {
                                        if (cumulative_nok_setting <= Integer.parseInt(cumulative_nok_current)) {
                                            //判定
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    show_alert("OK");
                                                }
                                            }, 2000);
                                        }
                                    }

                                    // The continuous count grows only when the previous result was
                                    // also NOK. After an OK, the first NOK leaves it at 0, the
                                    // second makes it 1 and the third 2, so a setting of 2 warns
                                    // on the third NOK in a row.
                                    if (last_status.equals("NOK")) {
                                        String continuous_nok_current = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("continuous_nok_current"));
                                        //Update
                                        continuous_nok_current = Integer.toString(Integer.parseInt(continuous_nok_current) + 1);
                                        dbTorqueTestStatistics.update_field(1, "continuous_nok_current", continuous_nok_current);
                                        //比較
                                        if (alert.equals("On")) {
                                            if (continuous_nok_setting <= Integer.parseInt(continuous_nok_current)) {
                                                //判定
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        show_alert("NOK");
                                                    }
                                                }, 2000);
                                            }
                                        }
                                    }
                                }

                                // total counts every judged result, OK or NOK.
                                String total = StatisticsCursor.getString(StatisticsCursor.getColumnIndex("total"));
                                //Update
                                total = Integer.toString(Integer.parseInt(total) + 1);
                                dbTorqueTestStatistics.update_field(1, "total", total);

                                // The peak torque, let-go angle and angle-method torque are reset
                                // only here, after a judged cycle.
                                AngleTorque = 0;
                                TorqueToLetGo = 0;
                                AngleToLetGo = 0;
                            }
                        }
                    }
                    break;
                case "0202":
                    // Dongle acknowledgements are logged as "S:" plus the frame. The sub-code byte
                    // at characters 4 to 6 is switched on, but no case acts on it.
                    dbLogs.insert(CurrentTime, "S:" + CheckData);

                    switch (CheckData.substring(4, 6)) {
                        case "01":
                            //ReflashSuccess
                            break;
                        case "07":
                            //PasswordOK
                            break;

                        case "03":
                            //Date_Update_Success
                            break;
                        case "05":
                            //Data_Stream Stop
                            break;
                        case "04":
                            //Data_Stream Start
                            break;
                    }
                    break;
            }

            Checking = false;
        }
    }

    /**
     * Leaving the screen in any way closes the reader and the static port and finishes the
     * activity, so each return to this screen goes through onCreate and a fresh connect.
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
            // Clearing the static field makes start_work and stop_work show the no-dongle toast
            // until connect_dongle runs again.
            sPort = null;

        }
        finish();
    }

    /**
     * Starts the reader on whatever port onCreate opened. With no port, only the toast shows and
     * the indicators stay red.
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
        // The chart ticker is not in this pool; it ends on its own once isDestroyed returns true.
        mExecutor.shutdown();
    }

    //target_torque_action
    public void target_torque_action(View view) {
        // The stream is stopped before the keypad opens and is not restarted here; measuring
        // resumes when start_work is sent again, for example by the sensor icon or a restart of
        // the screen.
        stop_work();

        InputField = findViewById(R.id.tv_target_torque);
        dbTorqueTest = new DBTorqueTestHelper(this);
        Cursor cursor = dbTorqueTest.getDataByID(1);
        cursor.moveToFirst();

        dbSensor = new DBSensorHelper(this);
        Cursor cursorSensor = dbSensor.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sensor"))));
        cursorSensor.moveToFirst();

        String min = "0.00";
        String max = "0.00";

        if (!cursorSensor.getString(cursorSensor.getColumnIndex("model")).equals("")) {
            // The allowed range runs from a tenth of the sensor ability to the full ability, in Nm
            // converted to the display unit. Integer division rounds down, so ability 55 gives 5
            // to 55. An unpaired sensor leaves both limits at 0.00.
            min = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursorSensor.getString(cursorSensor.getColumnIndex("ability"))) / 10));
            max = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cursorSensor.getString(cursorSensor.getColumnIndex("ability")))));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Each digit and dot button appends its character to the dialog's number field through
        // GlobalMethod.InputFormat.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // C empties the field and tints it red; the blue tint is set only when the dialog
                // opens.
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });
        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView small = KeyboardFormView.findViewById(R.id.tv_min);
                TextView big = KeyboardFormView.findViewById(R.id.tv_max);
                // Enter with no digit at all just closes the dialog. Otherwise the number must lie
                // between min and max, both included, or a toast shows and the dialog stays open.
                boolean flag = !(number.getText().toString().replaceAll("[\\D]", "").equals(""));
                if (flag == true) {
                    boolean flag1 = !(Float.parseFloat(small.getText().toString()) > Float.parseFloat(number.getText().toString()));
                    if (flag1 == true) {
                        boolean flag2 = !(Float.parseFloat(big.getText().toString()) < Float.parseFloat(number.getText().toString()));
                        if (flag2 == true) {
                            // The accepted text is written to the target view first, because
                            // saveTargetTorque reads it back from there.
                            InputField.setText(number.getText().toString());
                            saveTargetTorque();
                            dialog.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        //AlertDialogSize
        DisplayMetrics display = new DisplayMetrics();
        // The keypad dialog is resized to 90 % of the screen width and height after show().
        getWindowManager().getDefaultDisplay().getMetrics(display);

        int width = display.widthPixels;
        int height = display.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (width * 0.9f);
        layoutParams.height = (int) (height * 0.9f);

        dialog.getWindow().setAttributes(layoutParams);

        // The limits are written into the dialog's views, and the Enter handler parses them back
        // from there, so these strings set the range.
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(min);
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(max);
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        final String NumberType = "Float";
        if (NumberType == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
            tv_number.setBackgroundColor(Color.argb(100,0,0,255));

        } else {
            tv_number.setText("");
            tv_number.setBackgroundColor(Color.argb(100,0,0,255));

        }
    }

    //target_angle_action
    public void target_angle_action(View view) {
        // Same keypad as for the torque, with a fixed range of 0.1 to 360. No stop frame is sent
        // first.
        InputField = findViewById(R.id.tv_target_angle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_1 = KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_2 = KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });
        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView small = KeyboardFormView.findViewById(R.id.tv_min);
                TextView big = KeyboardFormView.findViewById(R.id.tv_max);
                boolean flag = !(number.getText().toString().replaceAll("[\\D]", "").equals(""));
                if (flag == true) {
                    boolean flag1 = !(Float.parseFloat(small.getText().toString()) > Float.parseFloat(number.getText().toString()));
                    if (flag1 == true) {
                        boolean flag2 = !(Float.parseFloat(big.getText().toString()) < Float.parseFloat(number.getText().toString()));
                        if (flag2 == true) {
                            InputField.setText(number.getText().toString());
                            // The new angle is saved and takes effect in the angle-method formula
                            // from the next let-go frame.
                            saveTargetAngle();
                            dialog.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        //AlertDialogSize
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        int width = display.widthPixels;
        int height = display.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (width * 0.9f);
        layoutParams.height = (int) (height * 0.9f);

        dialog.getWindow().setAttributes(layoutParams);

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("0.1");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("360.00");
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        final String NumberType = "Float";
        if (NumberType == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
            tv_number.setBackgroundColor(Color.argb(100,0,0,255));

        } else {
            tv_number.setText("");
            tv_number.setBackgroundColor(Color.argb(100,0,0,255));

        }
    }

    //save
    public void saveTargetTorque() {
        //save
        TextView tv_target_torque = findViewById(R.id.tv_target_torque);

        // Stores the entered text together with the current display unit, so onCreate converts it
        // back from that unit; TargetTorque is updated from the same text.
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "target_torque", tv_target_torque.getText().toString());
        dbTorqueTest.update_field(1, "unit", Unit);
        //init
        TargetTorque = Double.parseDouble(tv_target_torque.getText().toString());
    }

    public void saveTargetAngle() {
        //save
        TextView tv_target_angle = findViewById(R.id.tv_target_angle);

        // The angle is stored as typed, with no unit, and TargetAngle is updated from the same
        // text.
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "target_angle", tv_target_angle.getText().toString());
        //init
        TargetAngle = Double.parseDouble(tv_target_angle.getText().toString());
    }

    //OK
    public void ok_action() {
        // Stops the stream, shows the full-screen OK layout with its sound, and after 1500 ms
        // closes it and starts the stream again. nok_action follows the same pattern with the NOK
        // layout.
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        OKFormView = getLayoutInflater().inflate(R.layout.ok, null);
        builder.setView(OKFormView);
        final AlertDialog dialog = builder.create();
        //判定
        dialog.show();

        soundBeep.play_sound("beep_ok");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //NOK
    public void nok_action() {
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        NOKFormView = getLayoutInflater().inflate(R.layout.nok, null);
        builder.setView(NOKFormView);
        final AlertDialog dialog = builder.create();
        //判定
        dialog.show();

        soundBeep.play_sound("beep_nok");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //OK/NOK
    public void show_alert(String QC) {
        // The argument picks the text: "OK" shows the cumulative warning and "NOK" the continuous
        // one. The stream restarts 1500 ms after the dialog shows.
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        AlertFormView = getLayoutInflater().inflate(R.layout.alert, null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        //OK
        if (QC.equals("OK")) {
            tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        }
        //NOK
        if (QC.equals("NOK")) {
            tv_message.setText(getResources().getString(R.string.continuous_nok_warning));
        }
        builder.setView(AlertFormView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //dongle_error
    public void show_dongle_alert(String ErrorCodeNumber) {
        // Unlike the other dialogs, this one waits for the confirm button and does not restart the
        // stream. Codes other than those listed leave the layout's own text.
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);

        AlertFormView = getLayoutInflater().inflate(R.layout.alert_dongle, null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        //dongle_errorcode
        switch (ErrorCodeNumber) {
            case "01":
                //SensorLowPower
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            case "02":
                //OverTorque
                tv_message.setText(getResources().getString(R.string.over_torque));
                break;
            case "04":
                //ShaftDeformation
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            case "08":
                //SGBroken
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            case "20":
                //g_SensorBroken
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            case "30":
                //gyroscopeBroken
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            case "40":
                //Over Save
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;
        }
        builder.setView(AlertFormView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Uploads every work record whose upload_time is empty, oldest first, on one background thread
     * per record; nothing is sent unless both the address and the authentication code are set. A
     * record leaves the pending set only when its thread gets HTTP 200 and calls UpdateWorkRecord,
     * so failed uploads are sent again after the next judged cycle.
     */
    public void SendJsonToServer() {
        //Server
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);

        Cursor cursorServer = dbServer.getDataByID(1);
        cursorServer.moveToFirst();

        if (!cursorServer.getString(cursorServer.getColumnIndex("address")).equals("") && !cursorServer.getString(cursorServer.getColumnIndex("authentication_code")).equals("")) {
            // The URL is the scheme (https when ssl is "On"), then the address, "/r" and a page
            // for the server mode. "Auto" and any mode not listed add no page.
            String Url = "http://";
            if (cursorServer.getString(cursorServer.getColumnIndex("ssl")).equals("On")) {
                Url = "https://";
            }
            Url += cursorServer.getString(cursorServer.getColumnIndex("address"));
            Url += "/r";
            switch (cursorServer.getString(cursorServer.getColumnIndex("server_mode"))) {
                case "PHP":
                    Url += "/index.php";
                    break;
                case "ASP":
                    Url += "/Default.asp";
                    break;
                case "ASP.NET":
                    Url += "/Default.aspx";
                    break;
                case "Auto":
                    Url += "";
                    break;
            }
            dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
            Cursor WorkRecordCursor = dbTorqueTestWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            WorkRecordCursor.moveToFirst();

            while (!WorkRecordCursor.isAfterLast()) {
                try {
                    String UserName = "";
                    // The user name is looked up for each record's user id; a missing user sends
                    // an empty name.
                    Cursor userCursor = dbUser.getDataByID(Integer.parseInt(WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("user_id"))));
                    if (userCursor.getCount() != 0) {
                        userCursor.moveToFirst();
                        UserName = userCursor.getString(userCursor.getColumnIndex("name"));
                    }

                    // Apart from the fixed service and action values, each JSON key carries the
                    // record column of the same name.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authentication_code", cursorServer.getString(cursorServer.getColumnIndex("authentication_code")));
                    jsonObject.put("service", "tfm");
                    jsonObject.put("action", "torque_test");
                    jsonObject.put("id", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("id")));
                    jsonObject.put("date", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("date")));
                    jsonObject.put("time", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("time")));
                    jsonObject.put("work_station", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("work_station")));
                    jsonObject.put("workpiece_number", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("workpiece_number")));
                    jsonObject.put("target_torque", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("target_torque")));
                    jsonObject.put("target_angle", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("target_angle")));
                    jsonObject.put("angle_torque", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("angle_torque")));
                    jsonObject.put("let_go_angle", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("let_go_angle")));
                    jsonObject.put("let_go_torque", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("let_go_torque")));
                    jsonObject.put("qc_status", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("qc_status")));
                    jsonObject.put("model", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("model")));
                    jsonObject.put("serial", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("serial")));
                    jsonObject.put("condition", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("condition")));
                    jsonObject.put("precision", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("precision")));
                    jsonObject.put("user_id", WorkRecordCursor.getString(WorkRecordCursor.getColumnIndex("user_id")));
                    jsonObject.put("user_name", UserName);
                    // Each record gets its own thread; the threads run unordered and may overlap.
                    MyRunnable sendPostRunnable = new MyRunnable(Url, jsonObject);
                    Thread sendPostThread = new Thread(sendPostRunnable);
                    sendPostThread.start();
                } catch (Exception e) {
                    Log.e("SendJSONError", e.toString());
                }

                WorkRecordCursor.moveToNext();
            }
        }
    }

    /**
     * Called from the upload threads, off the UI thread. Stamping upload_time removes the row from
     * the pending query in SendJsonToServer.
     */
    public void UpdateWorkRecord(Integer id, String date_time) {
        //init
        dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
        dbTorqueTestWorkRecord.update_field(id, "upload_time", date_time);
    }

    /**
     * POSTs one record as JSON. On HTTP 200 it reads the reply as a JSON object whose id and
     * date_time mark that record uploaded.
     */
    public class MyRunnable implements Runnable {
        private String Url;
        private JSONObject jsonObject;

        public MyRunnable(String url, JSONObject jsonObject) {
            this.Url = url;
            this.jsonObject = jsonObject;
        }

        @Override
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

                // The body is written in the platform default charset.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();

                StringBuilder sb = new StringBuilder();
                int HttpResult = conn.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(inputStreamReader);

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    Log.d("SendJson Rec", sb.toString());

                    // A reply that is not JSON, or lacks id or date_time, throws and is only
                    // logged, and the record stays pending.
                    JSONObject jsonObjectRe = new JSONObject(sb.toString());
                    //update
                    UpdateWorkRecord(Integer.parseInt("" + jsonObjectRe.get("id").toString()), jsonObjectRe.get("date_time").toString());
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

    //change_workpiece_number
    public void change_workpiece_number(View view) {
        // Dialog for the workpiece number. Confirm and the Enter key apply the same rules, and an
        // empty entry is ignored with the dialog left open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        WorkpieceNumberFormView = getLayoutInflater().inflate(R.layout.workpiece_number, null);
        builder.setView(WorkpieceNumberFormView);
        final AlertDialog dialog = builder.create();

        Button btn_cancel = WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //btn_clear
        Button btn_clear = WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et_workpiece_number.setText("");
            }
        });
        //btn_confirm
        Button btn_confirm = WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);

                GlobalVariable variable = (GlobalVariable) getApplicationContext();

                String WorkpieceNumberValue = et_workpiece_number.getText().toString();
                if (!WorkpieceNumberValue.equals("")) {
                    // With the barcode lock on, the text must start with "[" and end with "]", and
                    // every bracket is then removed, so "[AB12]" becomes "AB12". Any other text is
                    // ignored and the dialog stays open.
                    if (variable.BarcodeLock()) {
                        if ((WorkpieceNumberValue.indexOf("[") != -1) && (WorkpieceNumberValue.indexOf("]") != -1)) {
                            if ((WorkpieceNumberValue.indexOf("[") == 0) && (WorkpieceNumberValue.indexOf("]") == WorkpieceNumberValue.length() - 1)) {
                                String WorkpiecNumberSubstring = WorkpieceNumberValue.replace("[", "").replace("]", "");
                                tv_workpiece_number.setText(WorkpiecNumberSubstring);
                                //init
                                variable.setWorkpieceNumber(WorkpiecNumberSubstring);

                                // The value is set in three places: the label, the application
                                // object for later screens, and the field stamped into records.
                                WorkpieceNumber = WorkpiecNumberSubstring;
                                dialog.cancel();
                            }
                        }
                    } else {
                        tv_workpiece_number.setText(WorkpieceNumberValue);
                        //init
                        variable.setWorkpieceNumber(WorkpieceNumberValue);

                        WorkpieceNumber = WorkpieceNumberValue;
                        dialog.cancel();
                    }
                }
            }
        });
        //et_workpiece_number
        final TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        et_workpiece_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down of Enter is handled and consumed; other keys fall through to the
                // field's normal input.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // 按Enter鍵確認
                        TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);

                        GlobalVariable variable = (GlobalVariable) getApplicationContext();

                        String WorkpieceNumberValue = et_workpiece_number.getText().toString();
                        if (!WorkpieceNumberValue.equals("")) {
                            if (variable.BarcodeLock()) {
                                if ((WorkpieceNumberValue.indexOf("[") != -1) && (WorkpieceNumberValue.indexOf("]") != -1)) {
                                    if ((WorkpieceNumberValue.indexOf("[") == 0) && (WorkpieceNumberValue.indexOf("]") == WorkpieceNumberValue.length() - 1)) {
                                        String WorkpiecNumberSubstring = WorkpieceNumberValue.replace("[", "").replace("]", "");
                                        tv_workpiece_number.setText(WorkpiecNumberSubstring);
                                        //init
                                        variable.setWorkpieceNumber(WorkpiecNumberSubstring);

                                        WorkpieceNumber = WorkpiecNumberSubstring;
                                        dialog.cancel();
                                    }
                                }
                            } else {
                                tv_workpiece_number.setText(WorkpieceNumberValue);
                                //init
                                variable.setWorkpieceNumber(WorkpieceNumberValue);

                                WorkpieceNumber = WorkpieceNumberValue;
                                dialog.cancel();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        dialog.show();
        //AlertDialogSize
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        int width = display.widthPixels;
        int height = display.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // This dialog is sized to 40 % of the screen width and 30 % of its height.
        layoutParams.width = (int) (width * 0.4f);
        layoutParams.height = (int) (height * 0.3f);

        dialog.getWindow().setAttributes(layoutParams);
        //init
        et_workpiece_number.setText("");
    }

    //鎖定返回
    @Override
    public void onBackPressed() {

    }

    /**
     * Sets up both charts and starts the ticker thread that feeds them. Touching a point shows its
     * value and its time, the time being x divided by 10.
     */
    private void Show_Chart() {
        mLineChart1 = findViewById(R.id.chart1);
        mLineChart1.setLogEnabled(false);
        mLineChart1.getDescription().setEnabled(false);
        mLineChart1.setNoDataText(getResources().getString(R.string.nodata));
        mLineChart1.setDrawGridBackground(false);
        mLineChart1.setDrawBorders(false);
        mLineChart1.setBorderColor(Color.WHITE);
        mLineChart1.setBorderWidth(3f);
        mLineChart1.setTouchEnabled(true);
        mLineChart1.setDragEnabled(true);
        mLineChart1.setScaleEnabled(true);
        mLineChart1.animateX(1000);
        mLineChart1.setDoubleTapToZoomEnabled(false);
        // enable highlighting operations on x-axis
        mLineChart1.setHighlightPerDragEnabled(true);
        mLineChart1.setDragDecelerationEnabled(true);

        MyMarkerView mv = new MyMarkerView(this, R.layout.marker_view);
        mv.setChartView(mLineChart1);
        mLineChart1.setMarker(mv);

        mLineChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                TextView tv_charts_actual_torque = findViewById(R.id.tv_charts_actual_torque);
                TextView tv_charts_time1 = findViewById(R.id.tv_charts_time1);
                tv_charts_actual_torque.setText(Float.toString(e.getY()));
                // x is TimeValue times 10, so dividing by 10 gives back seconds: x = 2.0 shows
                // 0.2.
                tv_charts_time1.setText(Float.toString(e.getX() / 10));
            }
            @Override
            public void onNothingSelected() {
            }
        });

        mLineChart2 = findViewById(R.id.chart2);
        mLineChart2.setLogEnabled(false);
        mLineChart2.getDescription().setEnabled(false);
        mLineChart2.setNoDataText(getResources().getString(R.string.nodata));
        mLineChart2.setDrawGridBackground(false);
        mLineChart2.setDrawBorders(false);
        mLineChart2.setBorderColor(Color.WHITE);
        mLineChart2.setBorderWidth(3f);
        mLineChart2.setTouchEnabled(true);
        mLineChart2.setDragEnabled(true);
        mLineChart2.setScaleEnabled(true);
        mLineChart2.animateX(1000);
        mLineChart2.setDoubleTapToZoomEnabled(false);
        // enable highlighting operations on x-axis
        mLineChart2.setHighlightPerDragEnabled(true);
        mLineChart2.setDragDecelerationEnabled(true);

        MyMarkerView mv2 = new MyMarkerView(this, R.layout.marker_view);
        mv2.setChartView(mLineChart2);
        mLineChart2.setMarker(mv2);
        mLineChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                TextView tv_charts_actual_angle = findViewById(R.id.tv_charts_actual_angle);
                TextView tv_charts_time2 = findViewById(R.id.tv_charts_time2);
                tv_charts_actual_angle.setText(Float.toString(e.getY()));
                tv_charts_time2.setText(Float.toString(e.getX() / 10));
            }
            @Override
            public void onNothingSelected() {
            }
        });

        //init
        new Thread(new Runnable() {
            // Ticks every 100 ms until the screen is destroyed. The work is posted to the UI
            // thread because the charts and the inspection fields are only touched there.
            public void run() {
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Plots only during an inspection, and only when torque or angle is
                            // positive.
                            if (StartInspection) {
                                if (!((InspectionChart1 <= 0 && InspectionChart2 <= 0))) {
                                    // add new entry
                                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                                    // Float.valueOf accepts the trailing "f" as a type suffix. x
                                    // is TimeValue times 10, and TimeValue grows by 0.05 per
                                    // plotted tick, so after 4 ticks it is about 0.2 and the point
                                    // sits near x = 2.0.
                                    entries1.add(new Entry(Float.valueOf(TimeValue + "f") * 10, (float) InspectionChart1));
                                    //傳入資料
                                    dataSet1 = new LineDataSet(entries1, getResources().getString(R.string.actual_torque));
                                    dataSet1.setDrawIcons(false);
                                    //折線線段顏色
                                    dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                    dataSet1.setColor(Color.RED);
                                    //轉折點顏色
                                    dataSet1.setCircleColor(Color.parseColor("#AAFFFFFF"));
                                    //點選到轉折點時，顯示的十字線顏色
                                    dataSet1.setHighLightColor(Color.BLUE);
                                    dataSet1.setHighlightEnabled(true);
                                    //圖表-折線顯示
                                    dataSet1.setDrawCircles(true);
                                    dataSet1.setValueTextColor(Color.BLUE);
                                    //线的宽度
                                    dataSet1.setLineWidth(1f);
                                    //转折点宽度
                                    dataSet1.setCircleRadius(2f);
                                    //十字标示线的宽度
                                    dataSet1.setHighlightLineWidth(0.5f);
                                    //点击转折点,生成虚拟十字标示线
                                    dataSet1.enableDashedHighlightLine(100, 5, 0);
                                    //折线上的数值显示
                                    dataSet1.setValueTextSize(16f);
                                    //折线上的数值是否显示
                                    dataSet1.setDrawValues(false);
                                    //填満折線下方
                                    dataSet1.setDrawFilled(true);
                                    dataSet1.setDrawIcons(false);


                                    // create a data object with the data sets
                                    LineData data = new LineData(dataSet1);

                                    mLineChart1.setData(data);
                                    mLineChart1.invalidate();

                                    // let the chart know it's data has changed
                                    data.notifyDataChanged();
                                    mLineChart1.notifyDataSetChanged();
                                    // Keeps the newest points in view by moving to ten entries
                                    // before the last.
                                    mLineChart1.moveViewToX(data.getEntryCount() - 10);

                                    XAxis1 = mLineChart1.getXAxis();
                                    XAxis1.setTextSize(14f);
                                    // Label i sits at x = i, and x counts tenths of a second.
                                    list1.add(Double.toString(list1.size() / 10.0));
                                    XAxis1.setValueFormatter(new IndexAxisValueFormatter(list1));

                                    YAxis1 =  mLineChart1.getAxisLeft();
                                    Double Angle = 0.0;
                                    Double AngleTorque = 0.0;
                                    // The limits are recomputed each tick the same way the judging
                                    // step computes them, so TorquePrecision has to parse as a
                                    // number here too.
                                    Double Ultra = TargetTorque + ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                                    Double Low = TargetTorque;
                                    if (TorqueCondition.equals("+/-")) {
                                        Low = TargetTorque - ((Double.parseDouble(TorquePrecision) / 100) * TargetTorque);
                                    }
                                    // Torque chart lines: red at the upper limit, blue at the
                                    // target, and green at the lower limit only for "+/-".
                                    // Otherwise the third line sits at 0 with default styling.
                                    LimitLine YLimitLine1 = new LimitLine(Float.parseFloat(Ultra + "f"), "");
                                    YLimitLine1.setLineColor(Color.RED);
                                    YLimitLine1.setLineWidth(4f);
                                    YLimitLine1.setTextColor(Color.BLACK);
                                    YLimitLine1.setTextSize(20f);
                                    LimitLine YLimitLine2 = new LimitLine(Float.parseFloat(TargetTorque + "f"), "");
                                    YLimitLine2.setLineColor(Color.BLUE);
                                    YLimitLine2.setLineWidth(2f);
                                    YLimitLine2.setTextColor(Color.BLACK);
                                    YLimitLine2.setTextSize(20f);
                                    LimitLine YLimitLine3 = new LimitLine(0, "");
                                    if (TorqueCondition.equals("+/-")) {
                                        YLimitLine3 = new LimitLine(Float.parseFloat(Low + "f"), "");
                                        YLimitLine3.setLineColor(Color.GREEN);
                                        YLimitLine3.setLineWidth(4f);
                                        YLimitLine3.setTextColor(Color.BLACK);
                                        YLimitLine3.setTextSize(20f);
                                    }

                                    YAxis1.setTextSize(14f);
                                    // Old lines are removed first so the lines are not stacked on
                                    // every tick.
                                    YAxis1.removeAllLimitLines();
                                    YAxis1.addLimitLine(YLimitLine1);
                                    YAxis1.addLimitLine(YLimitLine2);
                                    YAxis1.addLimitLine(YLimitLine3);

                                    Legend l1 = mLineChart1.getLegend();
                                    l1.setTextSize(20f);
                                    l1.setForm(Legend.LegendForm.CIRCLE);
                                    l1.setFormSize(10);
                                    l1.setWordWrapEnabled(true);
                                    l1.setFormLineWidth(10);
                                    l1.setEnabled(false);

                                    // add new entry
                                    entries2.add(new Entry(Float.valueOf(TimeValue + "f") * 10, (float) InspectionChart2));
                                    //傳入資料
                                    dataSet2 = new LineDataSet(entries2, getResources().getString(R.string.actual_torque));
                                    // The angle data set is built the same way and reuses the
                                    // actual_torque label, which stays hidden because its legend
                                    // is off.
                                    dataSet2.setDrawIcons(false);
                                    //折線線段顏色
                                    dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                    dataSet2.setColor(Color.RED);
                                    //轉折點顏色
                                    dataSet2.setCircleColor(Color.parseColor("#AAFFFFFF"));
                                    //點選到轉折點時，顯示的十字線顏色
                                    dataSet2.setHighLightColor(Color.BLUE);
                                    dataSet2.setHighlightEnabled(true);
                                    //圖表-折線顯示
                                    dataSet2.setDrawCircles(true);
                                    dataSet2.setValueTextColor(Color.BLUE);
                                    //线的宽度
                                    dataSet2.setLineWidth(1f);
                                    //转折点宽度
                                    dataSet2.setCircleRadius(2f);
                                    //十字标示线的宽度
                                    dataSet2.setHighlightLineWidth(0.5f);
                                    //点击转折点,生成虚拟十字标示线
                                    dataSet2.enableDashedHighlightLine(100, 5, 0);
                                    //折线上的数值显示
                                    dataSet2.setValueTextSize(16f);
                                    //折线上的数值是否显示
                                    dataSet2.setDrawValues(false);
                                    //填満折線下方
                                    dataSet2.setDrawFilled(true);
                                    dataSet2.setDrawIcons(false);


                                    // create a data object with the data sets
                                    LineData data2 = new LineData(dataSet2);

                                    mLineChart2.setData(data2);
                                    mLineChart2.invalidate();

                                    // let the chart know it's data has changed
                                    data2.notifyDataChanged();
                                    mLineChart2.notifyDataSetChanged();
                                    mLineChart2.moveViewToX(data2.getEntryCount() - 10);

                                    XAxis2 = mLineChart2.getXAxis();
                                    XAxis2.setLabelCount(90, false);
                                    XAxis2.setTextSize(14);
                                    // The axis fields are set directly to a range of 0 to 100.
                                    XAxis2.mAxisMaximum = 100f;
                                    XAxis2.mAxisMinimum = 0f;
                                    // Label i sits at x = i, and x counts tenths of a second.
                                    list2.add(Double.toString(list2.size() / 10.0));
                                    XAxis2.setValueFormatter(new IndexAxisValueFormatter(list2));

                                    YAxis2 = mLineChart2.getAxisLeft();
                                    // The single limit line on the angle chart is placed at the
                                    // TargetTorque value.
                                    LimitLine YLimitLine4 = new LimitLine(Float.parseFloat(TargetTorque + "f"), "");
                                    YLimitLine4.setLineColor(Color.RED);
                                    YLimitLine4.setLineWidth(2f);
                                    YLimitLine4.setTextColor(Color.BLACK);
                                    YLimitLine4.setTextSize(20f);
                                    YAxis2.setTextSize(14);
                                    YAxis2.removeAllLimitLines();
                                    YAxis2.addLimitLine(YLimitLine4);

                                    Legend l2 = mLineChart2.getLegend();
                                    l2.setTextSize(20f);
                                    l2.setForm(Legend.LegendForm.CIRCLE);
                                    l2.setFormSize(10);
                                    l2.setWordWrapEnabled(true);
                                    l2.setFormLineWidth(10);
                                    l2.setEnabled(false);

                                    //Time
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
     * Pop-up drawn at a touched point, showing the value and the time as "y / x÷10".
     */
    public class MyMarkerView extends MarkerView {

        /**
         * This runs after the MarkerView constructor has inflated the layout. findViewById here
         * resolves to the marker view's own inherited method, so it finds tvContent inside the
         * marker layout.
         */
        private TextView tvContent = (TextView) findViewById(R.id.tvContent);

        public MyMarkerView (Context context,int layoutResource) {
            super(context, layoutResource);
            // this markerview only displays a textview
        }

        //回傳內容
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Candle entries show their high value. Both charts here hold only plain entries, so
            // they take the other branch.
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 1, true));
            } else {
                tvContent.setText(Float.toString(e.getY()) + " / " + Float.toString(e.getX() / 10));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the marker horizontally and places it just above the touched point.
            return new MPPointF(-(getWidth() / 2), -getHeight());

        }
    }

    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        // The span covers the whole title, from 0 to its length.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());

        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        //GlobalVariable
        GlobalVariable variable = (GlobalVariable) getApplicationContext();

        // Settings opens only for users whose permission is not "[D]". Each chosen screen replaces
        // this one, and this screen's onPause then closes the port.
        if (id == R.id.setting && !variable.UserPermission().equals("[D]")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestSettingActivity.class);
            startActivity(intent);
            finish();
        }

        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestStatisticsActivity.class);
            startActivity(intent);
            finish();
        }

        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        // Returning false leaves the tapped item unselected in the drawer.
        return false;
    }
}
