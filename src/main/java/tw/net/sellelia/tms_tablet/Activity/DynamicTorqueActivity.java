/*
 * Runs a dynamic torque inspection screen: it opens a USB serial dongle, sends it hex command
 * packets to start or stop a paired torque sensor, and turns the torque frames that come back into
 * a live reading, a chart, beeps and an OK, NOK or RNOK verdict for each tightening. onCreate
 * loads the target, tolerance, tool type, correction segment and sensor from the settings rows
 * with id 1, opens the port and sends the start command. onResume then starts the background
 * reader, whose bytes reach updateReceivedData on the UI thread. When a shot ends, the verdict is
 * written to the work record table, pending records are posted as JSON on worker threads, and the
 * statistics row is updated, which may raise delayed NOK alerts. StartInspection, InspectionChart1
 * and TimeValue are shared between updateReceivedData and the chart thread, which samples the
 * torque every 50 ms while a shot runs.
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

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import app.akexorcist.bluetotohspp.library.BluetoothState;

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

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.Models.SoundBeep;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Also serves as the drawer's item listener, so onNavigationItemSelected below receives the menu
 * taps registered in onCreate.
 */
public class DynamicTorqueActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Database helpers are built where they are needed and often rebuilt inside methods; most
     * settings reads go to the row with id 1 of a table, while the work record table holds one row
     * per finished shot.
     */
    private DBDynamicTorqueHelper dbDynamicTorque;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBDynamicTorqueWorkRecordHelper dbDynamicTorqueWorkRecord;
    private DBDynamicTorqueStatisticsHelper dbDynamicTorqueStatistics;
    private DBUnitHelper dbUnit;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    private DBLogsHelper dbLogs;
    private DBIdentityHelper dbIdentity;

    private SoundBeep soundBeep;
    private DrawerLayout mDrawerLayout;

    /**
     * Only ConnectBluetooth assigns this, and onActivityResult uses it for the connect and enable
     * requests.
     */
    BluetoothSPP bt;
    private ActionBarDrawerToggle mToggle;
    TextView InputField = null;
    /**
     * Inflated dialog layouts are kept in fields so the anonymous button listeners can find their
     * child views; each dialog method overwrites its field when it opens a new dialog.
     */
    View KeyboardFormView, OKFormView,NOKFormView, WorkpieceNumberFormView, AlertFormView;
    /**
     * Id of the sensor row that start_work reads the serial and channel from; it stays "0" when
     * the configured sensor has no model, that is, when it is not paired.
     */
    String SensorSelect = "0";
    /**
     * The actual torque text view is assigned late in onCreate, after start_work may already have
     * sent the start command; torque frames only arrive once onResume starts the reader, by which
     * time it is set.
     */
    TextView tv_actual_torque = null, tv_power = null;
    ImageView iv_status_dongle = null, iv_status_tte = null, iv_ico_tte = null;
    TextView tv_maximum_torque_time=null,tv_pulse=null,tv_segments_title=null,tv_segments=null,tv_tool_type=null,tv_workpiece_number=null;
    //單位換算
    private String Unit = "";
    //接收資料暫存
    private String ReceivedData = "";
    // 啟動檢測
    private double TargetTorque = 0.0, ActualTorque = 0.0, TorqueLimit = 0.0, DBActualTorque = 0.0;
    /**
     * StartInspection is true from the first nonzero torque frame of a shot until the shot is
     * judged, and the chart thread samples only while it is true. Checking is set while one frame
     * is being handled so a second one is not handled at the same time.
     */
    private Boolean StartInspection = false, Checking = false;

    private final String TAG = "SensorPairingActivity";
    /**
     * A single worker thread runs the serial reader submitted by startIoManager; onDestroy shuts
     * it down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Loaded once in onCreate from the dynamic torque settings row. Condition "+/-" makes the
     * lower bound target minus Precision percent instead of the target itself; TimeCondition or
     * PulseNumberCondition "Off" disables that extra check; Correction_Status "On" means Slope
     * multiplies every torque reading.
     */
    private String Model="", Serial="", Condition = "", Precision="", Type = "", TimeCondition = "", TimePrecision = "", PulseNumberCondition = "", PulseNumberPrecision = "", Correction_Status = "";
    /**
     * Slope comes from the slope column of the selected segment; Correction_Measured is only
     * tested for zero to decide whether that segment can be used.
     */
    private Double Correction_Measured = 0.0, Slope = 0.0;
    private String WorkStation = "";
    /**
     * InspectionStartTime is moved forward on each nonzero torque frame, and InspectionEndTime is
     * the time of the latest frame; their gap, in seconds, decides whether zero readings still
     * belong to the running shot.
     */
    private long InspectionStartTime = System.currentTimeMillis(), InspectionEndTime = System.currentTimeMillis();
    /**
     * startTime marks the first nonzero frame of a shot and endTime the latest active frame, so
     * endTime minus startTime is the time to that reading.
     */
    private long startTime = System.currentTimeMillis(),endTime = System.currentTimeMillis();
    private String UserID = "";
    /**
     * SelectGroup "0" means no correction segment; the number is stored with each work record as
     * group_no.
     */
    private String SelectGroup = "0",WorkpieceNumber="";

    private LineChart mLineChart = null;

    /**
     * list holds the x-axis labels and entries the chart points; the first nonzero frame of each
     * shot clears both, and the chart thread appends one of each per tick.
     */
    private List<String> list = new ArrayList<>();
    private List<Entry> entries = new ArrayList<>();
    private XAxis XAxis = null;
    private YAxis YAxis = null;
    private LineDataSet dataSet = null;
    /**
     * InspectionChart1 is the latest converted torque that the chart thread plots, TimeValue is
     * seconds since the shot began in 0.05 steps, and MaximumTorqueTime is milliseconds from shot
     * start to the peak reading.
     */
    private double InspectionChart1=0.0, TimeValue = 0.0,MaximumTorqueTime=0.0;
    /**
     * Number of consecutive calls to updateReceivedData that found no complete frame; finding one
     * resets it to 0.
     */
    private int ErrorCount=0;

    /**
     * Builds the screen in a fixed order: settings are read first because the dongle commands and
     * the tolerance depend on them, then the port is opened and measuring started, then the sound,
     * workpiece number and chart. A row with id 1 must exist in the unit, dynamic torque,
     * correction, identity and server tables, since each cursor is read right after moveToFirst.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object holds the logged-in user id and the workpiece number, shared with
        // other screens.
        GlobalVariable global = (GlobalVariable) getApplicationContext();

        // With no user logged in, MainActivity is started and this screen is finished.
        if(global.User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_dynamic_torque);

        //獲取左側面板
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle links the action bar button to the drawer; syncState sets its icon to match
        // the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(20, 30);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        //設置actionbar文字
        View view = getSupportActionBar().getCustomView();
        TextView tv_title=(TextView) view.findViewById(R.id.action_bar_title);
        tv_title.setText(getResources().getString(R.string.dynamic_torque));
        //註冊兩個方法，分別為home、Dashboard
        MenuItem item= navigationView.getMenu().getItem(0);
        // The first drawer item, this screen, is tinted blue to mark it as the current one.
        setTextColorForMenuItem(item, R.color.colorBlue);
        ImageButton ib_home = (ImageButton) view.findViewById(R.id.ib_home);
        // A long press on home opens the main menu screen; a short press starts a fresh copy of
        // this screen, and onPause of the current one then closes the port and finishes it.
        ib_home.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),DynamicTorqueActivity.class);
                startActivity(intent);
            }
        });

        //顯示扭力單位
        dbUnit =new DBUnitHelper(this);
        // All torque on this screen is shown in this unit, while the sensor reports in Nm, so
        // readings and limits pass through UnitConversion.
        Cursor cursor = dbUnit.getDataByID(1);
        cursor.moveToFirst();
        Unit = cursor.getString(cursor.getColumnIndex("torque_unit"));
        TextView tv_target_unit = (TextView) findViewById(R.id.tv_target_torque_unit);
        TextView tv_actual_unit = (TextView) findViewById(R.id.tv_actual_torque_unit);
        tv_target_unit.setText(Unit);
        tv_actual_unit.setText(Unit);

        //instance
        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);
        //default
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        //instance
        iv_status_dongle = (ImageView) findViewById(R.id.iv_status_dongle);
        iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);
        iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);
        tv_power = (TextView) findViewById(R.id.tv_power);
        //default
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        // Tapping the sensor icon resends the stop command and then the start command, which
        // re-arms a sensor that stopped after a version or broken-sensor frame.
        iv_ico_tte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_work();
                start_work();
            }
        });

        tv_segments_title = (TextView) findViewById(R.id.tv_segments_title);
        tv_segments_title.setVisibility(View.VISIBLE);
        tv_segments = (TextView) findViewById(R.id.tv_segments);
        tv_segments.setVisibility(View.VISIBLE);

        //System table
        dbDynamicTorque =new DBDynamicTorqueHelper(this);
        // The target is stored together with the unit it was entered in and is converted to the
        // display unit, so a target saved in one unit still shows correctly after the display unit
        // changes.
        cursor = dbDynamicTorque.getDataByID(1);
        cursor.moveToFirst();
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        String torque_format = UnitConversion.Conversion(cursor.getString(cursor.getColumnIndex("unit")),Unit,cursor.getString(cursor.getColumnIndex("target_torque")));
        TargetTorque = Double.parseDouble(torque_format);

        tv_target_torque.setText(PublicFunction.FormatDigital(TargetTorque, 2));

        // The work station is copied into each work record and its upload.
        WorkStation = cursor.getString(cursor.getColumnIndex("work_station"));

        //Correction table
        dbDynamicTorqueCorrection =new DBDynamicTorqueCorrectionHelper(this);
        // Correction settings hold up to five segments, each with a measured value and a slope.
        Cursor cursor_correction = dbDynamicTorqueCorrection.getDataByID(1);
        cursor_correction.moveToFirst();
        Correction_Status = cursor_correction.getString(cursor_correction.getColumnIndex("correction_status"));
        //近接感測探頭組 default
        TextView tv_selectGroup = (TextView) findViewById(R.id.tv_segments);
        // Correction stays on only when a segment is chosen and its measured value is nonzero;
        // otherwise Correction_Status is set to "Off" in memory, so no slope is applied, and the
        // segment field is disabled. The database row is not changed.
        if(Correction_Status.equals("On")){
            SelectGroup = cursor_correction.getString(cursor_correction.getColumnIndex("segments"));
            if(SelectGroup.equals("0")){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_segments_selected_yet), Toast.LENGTH_LONG).show();
                tv_selectGroup.setText(getResources().getString(R.string.close));
                tv_selectGroup.setEnabled(false);
                Correction_Status = "Off";
            }else{
                // Column names are built from the segment number, so segment 3 reads measured3 and
                // slope3.
                Correction_Measured = Double.parseDouble(cursor_correction.getString(cursor_correction.getColumnIndex("measured"+SelectGroup)));
                Slope = Double.parseDouble(cursor_correction.getString(cursor_correction.getColumnIndex("slope"+SelectGroup)));
                if(Correction_Measured == 0.0){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_measured_value_has_been_entered_yet), Toast.LENGTH_LONG).show();
                    tv_selectGroup.setText(getResources().getString(R.string.close));
                    tv_selectGroup.setEnabled(false);
                    Correction_Status = "Off";
                }else{
                    tv_selectGroup.setText(SelectGroup);
                }
            }
        }else{
            tv_selectGroup.setText(getResources().getString(R.string.close));
            tv_selectGroup.setEnabled(false);
        }

        //instance
        tv_maximum_torque_time = (TextView) findViewById(R.id.tv_maximum_torque_time);
        tv_pulse = (TextView) findViewById(R.id.tv_pulse);
        //default
        tv_maximum_torque_time.setText("0.00");
        tv_pulse.setText("0");

        //Sensor table
        dbSensor =new DBSensorHelper(this);
        // The sensor id comes from the sensor column of the dynamic torque row; cursor still
        // points at that row here.
        Cursor cursor_sensor = dbSensor.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sensor"))));
        cursor_sensor.moveToFirst();
        TextView tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);
        // An empty model means the sensor is not paired: SensorSelect stays "0", and Model and
        // Serial stay empty, which is how they are then saved into work records.
        if(cursor_sensor.getString(cursor_sensor.getColumnIndex("model")).equals("")){

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG).show();
        }else{
            String tmp="";

            //Model table
            dbModel =new DBModelHelper(this);
            tmp = "model_id="+cursor_sensor.getString(cursor_sensor.getColumnIndex("model"));
            Cursor cursor2 = dbModel.getDataBySQL(tmp);
            cursor2.moveToFirst();

            SensorSelect = cursor_sensor.getString(cursor_sensor.getColumnIndex("id"));

            tv_SensorModel.setText(cursor2.getString(cursor2.getColumnIndex("name"))+"-"+cursor_sensor.getString(cursor_sensor.getColumnIndex("ability")));
            Model = cursor2.getString(cursor2.getColumnIndex("name"))+"-"+cursor_sensor.getString(cursor_sensor.getColumnIndex("ability"));
            Serial = cursor_sensor.getString(cursor_sensor.getColumnIndex("serial"));
        }

        //instance
        Condition = cursor.getString(cursor.getColumnIndex("condition"));
        Precision = cursor.getString(cursor.getColumnIndex("precision"));
        // With "+/-" and Precision 5, a target of 100 gives a beep threshold of 100 - 100 × 0.05 =
        // 95; any other condition puts it at the target itself.
        if(Condition.equals("+/-")){
            TorqueLimit = TargetTorque - TargetTorque*(Double.parseDouble(Precision)/100);
        }else{
            TorqueLimit = TargetTorque;
        }
        Type = cursor.getString(cursor.getColumnIndex("type"));
        tv_tool_type = (TextView) findViewById(R.id.tv_tool_type);
        // The type selects the label here and, in updateReceivedData, which three bytes of a
        // torque frame hold the torque. A type not listed keeps the layout's label and reads every
        // torque as 0.
        switch (Type){
            case "Static":
                tv_tool_type.setText(getResources().getString(R.string.static_mode));
                break;
            case "Impact":
                tv_tool_type.setText(getResources().getString(R.string.impact));
                break;
            case "Hydraulic":
                tv_tool_type.setText(getResources().getString(R.string.oil_pulse));
                break;
            case "Clutch":
                tv_tool_type.setText(getResources().getString(R.string.clutch));
                break;
        }
        TimeCondition = cursor.getString(cursor.getColumnIndex("time_condition"));
        TimePrecision =  cursor.getString(cursor.getColumnIndex("time_precision"));
        PulseNumberCondition = cursor.getString(cursor.getColumnIndex("pulse_number_condition"));
        PulseNumberPrecision = cursor.getString(cursor.getColumnIndex("pulse_number_precision"));

        // connect_dongle opens the port and sends the identity packet; a stop command follows, and
        // the start command is sent only if a target exists.
        connect_dongle();

        //default
        stop_work();

        // Reads back the formatted target text; with a target of 0.00 the sensor is not started,
        // and only a prompt to enter a target is shown.
        if(Double.parseDouble(tv_target_torque.getText().toString())!=0.0){
            start_work();
        }else{
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG).show();
        }

        //instance
        tv_actual_torque = (TextView) findViewById(R.id.tv_actual_torque);
        //default
        tv_actual_torque.setText(PublicFunction.FormatDigital(0.0,2));
        tv_pulse.setText(PublicFunction.FormatDigital(0.0,0));
        tv_maximum_torque_time.setText(PublicFunction.FormatDigital(0.0, 2));

        TextView tv_charts_actual_torque = (TextView) findViewById(R.id.tv_charts_actual_torque);
        TextView tv_charts_time = (TextView) findViewById(R.id.tv_charts_time);
        tv_charts_actual_torque.setText(PublicFunction.FormatDigital(0.0, 2));
        tv_charts_time.setText(PublicFunction.FormatDigital(0.0, 2));

        //Intent
        UserID = global.User_ID();

        //SoundBeep
        soundBeep = new SoundBeep();
        // Any loaded sounds are released before loading, so a reused SoundBeep does not hold two
        // sets.
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        //Server table
        dbServer = new DBServerHelper(this);

        Cursor cs = dbServer.getDataByID(1);
        cs.moveToFirst();

        tv_workpiece_number = (TextView) findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        // The workpiece number lives in the application object, so it carries over when this
        // screen is recreated; if it is null, the layout's text stays.
        WorkpieceNumber = global.WorkpieceNumber();
        if(WorkpieceNumber != null){
            tv_workpiece_number.setText(WorkpieceNumber);
        }

        // The chart is configured last; this also starts its sampling thread, which runs until the
        // screen is destroyed.
        Show_Chart();
    }

    /**
     * Sets up the Bluetooth serial helper and registers toasts for connect, disconnect and
     * failure; without Bluetooth hardware it shows a toast and returns with no listeners set.
     */
    protected void ConnectBluetooth(){
        bt = new BluetoothSPP(this);

        if (!bt.isBluetoothAvailable()) { //檢查手機是否有藍芽功能
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.bluetooth_is_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connected_to) + name + "\n" + address, Toast.LENGTH_SHORT).show();
            }

            public void onDeviceDisconnected() { //與手機端連接已被中斷
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_lost), Toast.LENGTH_SHORT).show();
            }
            //與手機端連接無法建立時
            public void onDeviceConnectionFailed() {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_connect), Toast.LENGTH_SHORT).show();
            }
        });

        bt.setAutoConnectionListener(new BluetoothSPP.AutoConnectionListener() {
            public void onAutoConnectionStarted() {}
            public void onNewConnection(String name, String address) {}
        });
    }

    /**
     * Handles the Bluetooth device picker and the Bluetooth enable request: a picked device is
     * connected, and a refusal to enable Bluetooth closes the screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == BluetoothState.REQUEST_CONNECT_DEVICE) {
            if (resultCode == RESULT_OK)
                bt.connect(data);

        } else if (requestCode == BluetoothState.REQUEST_ENABLE_BT) {

            if (resultCode == RESULT_OK) {
                bt.setupService();
            } else {

                Toast.makeText(getApplicationContext(), "Bluetooth was not enabled.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    //重要 檢測usb狀態
    private static UsbSerialPort sPort = null;
    /**
     * sPort is static, so the open port is shared by every instance of this screen; onPause closes
     * it and sets it to null. mSerialIoManager is the running reader, or null when none runs.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * The reader calls these from its worker thread, so both hop to the UI thread: new bytes go to
     * updateReceivedData, and a read error stops the reader and turns the status lights red.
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
                    DynamicTorqueActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateReceivedData(data);
                        }
                    });
                }
            };

    /**
     * Opens the first USB serial device and sends it an identity packet built from the identity
     * table. Any previous port and reader are closed first. Failures show a toast and leave the
     * method without throwing.
     */
    private void connect_dongle(){
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Only the first driver found and its first port are used, so with several serial devices
        // attached the choice depends on probe order.
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);

        if (!drivers.isEmpty()) {

            // Open a connection to the first available driver.
            UsbSerialDriver driver = drivers.get(0);

            // openDevice returns null when the device cannot be opened, and the method then stops
            // without touching sPort.
            UsbDeviceConnection connection = manager.openDevice(driver.getDevice());

            if (connection == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();

                return;
            }
            //Communication Packet
            dbIdentity =new DBIdentityHelper(getApplicationContext());
            // The identity row holds four codes, code1 to code4, each a two-digit hex byte sent as
            // part of the packet.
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
                // The dongle link runs at 115200 baud with 8 data bits, 1 stop bit and no parity.
                sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

                //Identity
                String code = cursor.getString(cursor.getColumnIndex("code1"))+cursor.getString(cursor.getColumnIndex("code2"))+cursor.getString(cursor.getColumnIndex("code3"))+cursor.getString(cursor.getColumnIndex("code4"));

                String codeItem[] = new String[4];
                codeItem[0] = cursor.getString(cursor.getColumnIndex("code1"));
                codeItem[1] = cursor.getString(cursor.getColumnIndex("code2"));
                codeItem[2] = cursor.getString(cursor.getColumnIndex("code3"));
                codeItem[3] = cursor.getString(cursor.getColumnIndex("code4"));

                //Packet Length
                String Command_Length = "07";


                // The packet is length 07, command 04, the four code bytes, then FF minus the
                // length, here F8, then a checksum equal to the low byte of the sum of all of
                // these. With codes 01 02 03 04 the sum is 7 + 4 + 10 + 248 = 269 = 0x10D, giving
                // the packet 070401020304F80D.
                String PacketAll = PublicFunction.hexFormat(Long.toString(Long.parseLong(Command_Length, 16) +
                                                                Long.parseLong("04", 16) +
                                                                Long.parseLong(codeItem[0], 16) +
                                                                Long.parseLong(codeItem[1], 16) +
                                                                Long.parseLong(codeItem[2], 16) +
                                                                Long.parseLong(codeItem[3], 16) +
                                                                Long.parseLong(PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase(), 16), 16).toUpperCase());

                // Only the last two hex digits of the sum are kept, so any carry above one byte is
                // dropped.
                String CheckSum = PublicFunction.hexFormat(PacketAll.substring(PacketAll.length() - 2));

                // The write waits up to 1000 ms; a failure raises IOException and reaches the
                // catch below.
                sPort.write(HexDump.hexStringToByteArray(Command_Length+"04"+code+PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase()+CheckSum), 1000);

                //寫入資料庫
                dbLogs = new DBLogsHelper(this);
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                Date currentTime = new Date(System.currentTimeMillis());
                String Time = df.format(currentTime);
                // Sent packets are logged with an "S:" prefix and an HH:mm:ss time, and the same
                // layout is used by the other send methods.
                dbLogs.insert(Time,"S:"+Command_Length+"04"+code+PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase()+CheckSum);

            } catch (IOException e) {
                // On an open, setup or write failure the USB connection is closed and a toast
                // shown; the method does not retry.
                connection.close();
                // Deal with error.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the start command for the selected sensor: length 04, command 06, the sensor serial as
     * four bytes, one channel byte, parameter 02, FB (FF minus 04) and a checksum. Without an open
     * port it only shows a toast.
     */
    private void start_work(){
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        } else {
            dbSensor =new DBSensorHelper(getApplicationContext());
            Cursor cursor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
            cursor.moveToFirst();
            try {
                //Identity
                String code = PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("serial"))),16).toUpperCase());

                //Channel
                String channel = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("channel"))),16)).toUpperCase();

                //Correction Parameter
                String Correction_Parameter = "02";

                //Packet Length
                String Command_Length = "04";

                // If the code comes out as 000003E8 and the channel as 01, the sum is
                // 04+06+00+00+03+E8+01+02+FB = 499 = 0x1F3, so the checksum is F3 and the packet
                // is 0406000003E80102FBF3.
                String CheckSum = PublicFunction.hexFormat(Long.toString(Long.parseLong(Command_Length, 16) +
                                                                Long.parseLong("06", 16) +
                                                                Long.parseLong(code.substring(0,2), 16) +
                                                                Long.parseLong(code.substring(2,4), 16) +
                                                                Long.parseLong(code.substring(4,6), 16) +
                                                                Long.parseLong(code.substring(6,8), 16) +
                                                                Long.parseLong(channel, 16) +
                                                                Long.parseLong(Correction_Parameter, 16) +
                                                                Long.parseLong(PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase(), 16), 16).toUpperCase());

                CheckSum = PublicFunction.hexFormat(CheckSum.substring(CheckSum.length() - 2)).toUpperCase();

                // Fields are joined in the same order in which they were summed, so changing one
                // field means changing both the sum and this string.
                sPort.write(HexDump.hexStringToByteArray(Command_Length+"06"+code+channel+Correction_Parameter+PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase()+CheckSum), 1000);

                //寫入資料庫
                dbLogs = new DBLogsHelper(this);
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                Date currentTime = new Date(System.currentTimeMillis());
                String Time = df.format(currentTime);
                dbLogs.insert(Time, "S:" + Command_Length + "06" + code + channel + Correction_Parameter + PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase() + CheckSum);
            } catch (IOException e) {
                // Deal with error.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the stop command, length 05 with parameter 00 and trailer FA. The sum 05 + 00 + FA =
     * FF gives checksum FF, so this packet is 0500FAFF on each call. Without an open port it only
     * shows a toast.
     */
    private void stop_work(){
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        } else {
            try {
                //Correction Parameter
                String Correction_Parameter = "00";

                //Packet Length
                String Command_Length = "05";

                String CheckSum = PublicFunction.hexFormat(Long.toString(Long.parseLong(Command_Length, 16) +
                                                                Long.parseLong(Correction_Parameter, 16) +
                                                                Long.parseLong(PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase(), 16), 16).toUpperCase());

                CheckSum = PublicFunction.hexFormat(CheckSum.substring(CheckSum.length() - 2)).toUpperCase();

                sPort.write(HexDump.hexStringToByteArray(Command_Length+Correction_Parameter+PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase()+CheckSum), 1000);

                //寫入資料庫
                dbLogs = new DBLogsHelper(this);
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                Date currentTime = new Date(System.currentTimeMillis());
                String Time = df.format( currentTime );
                dbLogs.insert(Time,"S:"+Command_Length+Correction_Parameter+PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong(Command_Length, 16), 16)).toUpperCase()+CheckSum);

            } catch (IOException e) {
                // Deal with error.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stops and drops the reader if one runs and resets the status lights and power text; with no
     * reader it does nothing, and the lights stay as they are.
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
     * Starts a reader on the current port and turns the dongle light green; with no port it does
     * nothing. Callers stop any earlier reader first, as onDeviceStateChange does.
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
     * Restarts the reader so it reads from whatever port sPort now holds.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    /**
     * Sends the current date to the dongle: 0A, 03, then the two-digit year, month and day each
     * written as hex, then F5 (FF minus 0A) and a checksum that is the low byte of the sum of all
     * fields.
     */
    private void send_datetime(){
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        } else {
            try {
                SimpleDateFormat df1 = new SimpleDateFormat("yy");
                SimpleDateFormat df2 = new SimpleDateFormat("MM");
                SimpleDateFormat df3 = new SimpleDateFormat("dd");
                Date currentTime = new Date(System.currentTimeMillis());

                //Correction Parameter
                String Correction_Parameter = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("0A", 16), 16)).toUpperCase();

                // Each part is parsed as decimal and printed as hex, so a value of 12 is sent as c
                // and 31 as 1f, before hexFormat.
                String year_format   =Long.toString(Long.parseLong(df1.format( currentTime )), 16);
                String mouth_format  =Long.toString(Long.parseLong(df2.format( currentTime )), 16);
                String day_format    =Long.toString(Long.parseLong(df3.format( currentTime )), 16);

                String CheckSum = PublicFunction.hexFormat(Long.toString(Long.parseLong("0A", 16) +
                                                                Long.parseLong("03", 16) +
                                                                Long.parseLong(PublicFunction.hexFormat(year_format),16) +
                                                                Long.parseLong(PublicFunction.hexFormat(mouth_format), 16) +
                                                                Long.parseLong(PublicFunction.hexFormat(day_format), 16) +
                                                                Long.parseLong(Correction_Parameter, 16), 16).toUpperCase());

                CheckSum = PublicFunction.hexFormat(CheckSum.substring(CheckSum.length() - 2)).toUpperCase();

                sPort.write(HexDump.hexStringToByteArray("0A03"+PublicFunction.hexFormat(year_format)+PublicFunction.hexFormat(mouth_format)+PublicFunction.hexFormat(day_format)+Correction_Parameter+CheckSum), 1000);

                //寫入資料庫
                dbLogs = new DBLogsHelper(this);
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                Date currentTime2 = new Date(System.currentTimeMillis());
                String Time = df.format( currentTime2 );
                dbLogs.insert(Time,"S:0A03"+ PublicFunction.hexFormat(year_format) + PublicFunction.hexFormat(mouth_format) + PublicFunction.hexFormat(day_format) + Correction_Parameter + CheckSum);

            } catch (IOException e) {
                // Deal with error.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the layout's dongle button: it reopens the port, starts a reader on it and sends
     * the start command, in that order, so the sensor's replies have a reader waiting.
     */
    public void connect_dongle_b(View v) {
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    /**
     * Gathers incoming bytes into ReceivedData as hex text and handles at most one complete frame
     * per call. The frame type is given by its first four hex characters, that is its first two
     * bytes. Torque frames drive the shot state; the other known types stop measuring or are
     * ignored.
     */
    private void updateReceivedData(byte[] data) {
        int ii = 0;
        // Each byte becomes two hex characters; a frame split across several reads comes together
        // in the buffer before it is parsed.
        for(int i=0;i<data.length;i++)
        {
            ii = i;
            String t = "";
            t = HexDump.toHexString(data[ii]);
            ReceivedData += t;
        }

        // Date and time are taken at each call and used as the work record timestamp if this frame
        // ends a shot.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat df_time = new SimpleDateFormat("HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());
        String date_component = df.format(currentTime);
        String time_component = df_time.format(currentTime);

        //確認是否有誤資料
        String Result = PublicFunction.CheckReceivedData(ReceivedData);
        // An empty result means no usable frame yet. Up to three such calls in a row keep the
        // buffer; from the fourth on, each one clears it. For example, empty, empty, empty, empty
        // clears the buffer on the fourth call.
        if(Result.length()==0){
            ErrorCount = ErrorCount + 1;
            if(ErrorCount > 3){
                ReceivedData = "";
            }
        }else{
            ErrorCount = 0;
        }

        // A frame that arrives while Checking is set stays in the buffer and is handled on a later
        // call.
        if (Result.length()!=0 && !Checking){
            Checking = true;
            // Only the first occurrence of the frame text is removed; hex digits carry no special
            // meaning as a regular expression, so the match is literal.
            ReceivedData = ReceivedData.replaceFirst(Result,"");
            String ResultCode=Result.substring(0, 4);
            switch (ResultCode) {
                //TteVersion
                case "0915":
                    // A version frame stops measuring and silences sounds. The dongle alert only
                    // closes its dialog, so measuring resumes only through the sensor icon, the
                    // dongle button or a new target.
                    StartInspection = false;
                    stop_work();
                    soundBeep.stop_all();

                    //Develope Code
                    String DevelopeCode = Result.substring(4, 6);
                    //Transducer Model Code
                    String Code = Result.substring(6, 8);
                    //Hardware Version
                    String HV = Result.substring(8, 10);
                    //Firmware Version
                    String FV = Result.substring(10, 12);

                    // The date is sent before the alert, and the alert text is chosen from the
                    // develop code byte.
                    send_datetime();
                    show_dongle_alert(DevelopeCode);
                    break;
                //Torque
                case "0612":
                    // A torque frame marks the sensor as live, reads the power byte and the torque
                    // and pulse fields, and moves the shot state forward.
                    iv_status_tte.setImageResource(R.drawable.circle_green);
                    // Power is one byte at hex characters 26 to 28; 10 or less shows the power
                    // field in red.
                    Long Power = Long.parseLong(Result.substring(26, 28), 16);

                    if((int) (long) Power<=10){
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    }else{
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }

                    tv_power.setText(Power + " %");

                    //Raw torque value is Nm x 100
                    Double TorqueNum = 0.0;
                    //Actual Torque
                    switch (Type){
                        // The three torque bytes are read with the last byte first. For Static,
                        // characters 16 to 22 holding 10 27 00 become 002710 = 10000, which is
                        // 100.00 Nm after the division by 100 below.
                        case "Static":
                            //計算精度 Static
                            TorqueNum = (double) Integer.parseInt(Result.substring(20, 22)+Result.substring(18, 20)+Result.substring(16, 18), 16);
                            break;
                        case "Impact":
                            //計算精度 Impact
                            TorqueNum = (double) Integer.parseInt(Result.substring(14, 16)+Result.substring(12, 14)+Result.substring(10, 12), 16);
                            break;
                        case "Hydraulic":
                            //計算精度 Hydraulic
                            TorqueNum = (double) Integer.parseInt(Result.substring(8, 10)+Result.substring(6, 8)+Result.substring(4, 6), 16);
                            break;
                        case "Clutch":
                            //計算精度 Clutch
                            TorqueNum = (double) Integer.parseInt(Result.substring(8, 10)+Result.substring(6, 8)+Result.substring(4, 6), 16);
                            break;
                    }

                    //Pulse
                    Long Pulse = Long.parseLong(Result.substring(38, 40)+Result.substring(36, 38), 16);

                    // Gap in seconds since the last nonzero reading. Pulse is read the same way,
                    // as two bytes at characters 36 to 40 with the last byte first.
                    InspectionEndTime = System.currentTimeMillis();
                    Double TimeInspectionStart = ((double)InspectionEndTime-(double)InspectionStartTime)/1000;
                    String Beep = "";
                    // A frame counts toward the shot if it carries torque, or if a shot is running
                    // and the last nonzero reading is under 0.5 s old. A zero frame 0.3 s after
                    // the last torque keeps the shot alive; one 0.6 s after it ends the shot.
                    if ((TorqueNum > 0.0) || (TimeInspectionStart < 0.5 && StartInspection)) {
                        //啟動
                        if (!StartInspection) {
                            // On the first active frame of a shot, the display, the chart data and
                            // the time base are reset before the reading is shown.
                            tv_actual_torque.setText(PublicFunction.FormatDigital(0.0,2));
                            tv_pulse.setText(PublicFunction.FormatDigital(0.0,0));
                            tv_maximum_torque_time.setText(PublicFunction.FormatDigital(0.0, 2));
                            list.clear();
                            entries.clear();
                            mLineChart.invalidate();
                            mLineChart.clear();
                            TimeValue = 0.0;
                            startTime = System.currentTimeMillis();
                            StartInspection = true;
                        }

                        tv_pulse.setText(Long.toString(Pulse));
                        // Only nonzero readings move the 0.5 s window forward, so a shot ends 0.5
                        // s after its last torque, at the first zero frame after that.
                        if (TorqueNum > 0) InspectionStartTime = System.currentTimeMillis();

                        // Raw hundredths of Nm are converted to the display unit and, with
                        // correction on, scaled by the segment slope: 10000 becomes 100 Nm, and
                        // with slope 1.02 it becomes 102.
                        Double TorqueFormat = Double.parseDouble(UnitConversion.Conversion("Nm",Unit,Double.toString(TorqueNum/100)));

                        if(Correction_Status.equals("On")) TorqueFormat = TorqueFormat * Slope;

                        InspectionChart1 = TorqueFormat;

                        // With target 100 and limit 95, a reading of 100 or more plays the long
                        // beep, 95 to under 100 plays the short beep, and below 95 plays nothing.
                        if(InspectionChart1 >= TargetTorque){
                            Beep = "beep_long_01";
                        }else if(InspectionChart1 >= TorqueLimit){
                            Beep = "beep_short_01";
                        }else{
                            Beep = "";
                        }

                        endTime = System.currentTimeMillis();
                        // Milliseconds from shot start to this frame, kept only if this frame sets
                        // a new peak.
                        Double MaximumTorqueTimeATM = (double)(endTime-startTime);

                        // ActualTorque holds the shot's peak in display units, and the screen
                        // shows the peak, not the latest reading.
                        if (ActualTorque < TorqueFormat) {
                            ActualTorque = TorqueFormat;
                            if(Correction_Status.equals("On")){
                                // The record keeps the peak as raw Nm, before unit conversion and
                                // slope.
                                DBActualTorque = TorqueNum/100;
                            }else{
                                DBActualTorque = TorqueNum/100;
                            }

                            tv_actual_torque.setText(PublicFunction.FormatDigital(TorqueFormat, 2));

                            // The time to peak is kept in ms for the time check and shown in
                            // seconds; 1250 ms shows as 1.25.
                            MaximumTorqueTime = MaximumTorqueTimeATM;
                            MaximumTorqueTimeATM = MaximumTorqueTimeATM / 1000;
                            tv_maximum_torque_time.setText(PublicFunction.FormatDigital(MaximumTorqueTimeATM, 2));
                        }

                        if(!Beep.equals("")) soundBeep.play_sound(Beep);
                    } else if (StartInspection) {
                        // A shot is finished once zero readings continue past the 0.5 s window;
                        // its peak is judged against the tolerance window, saved, uploaded and
                        // counted.
                        soundBeep.stop_all();
                        //開啟
                        Double InspectionStart = 0.0;
                        Double InspectionEnd = 0.0;

                        // With target 100 and Precision 5 the upper bound is 105. The lower bound
                        // is 95 under "+/-" and 100 otherwise, and both bounds are inclusive.
                        InspectionEnd = TargetTorque+ (TargetTorque*(Double.parseDouble(Precision)/100));

                        StartInspection = false;

                        if(Condition.equals("+/-")){
                            InspectionStart = TargetTorque - (TargetTorque*(Double.parseDouble(Precision)/100));
                        }else{
                            InspectionStart = TargetTorque;
                        }

                        //狀態 歷程記錄
                        String Statues="";
                        //Statues
                        Boolean Result2 = (ActualTorque <= InspectionEnd) & (ActualTorque >= InspectionStart);
                        // A peak inside the window is OK unless an enabled time or pulse check
                        // fails, which gives RNOK; a peak outside the window is NOK whatever the
                        // other checks say.
                        if (Result2) {
                            if(TimeCondition.equals("Off") && PulseNumberCondition.equals("Off")){
                                Statues = "OK";
                                ok_action();
                            }else{
                                String TimeCheckStatues="",PulseNumberCheckStatues="";
                                // The time check fails when the time to peak in seconds is below
                                // TimePrecision; with TimePrecision 0.3, a peak reached at 250 ms
                                // gives RNOK.
                                if(!TimeCondition.equals("Off")){
                                    if(MaximumTorqueTime/1000<Double.parseDouble(TimePrecision)){
                                        TimeCheckStatues = "RNOK";
                                    }
                                }
                                // The pulse check runs only when the time check passed, and fails
                                // when the frame's pulse count is below PulseNumberPrecision, such
                                // as 3 pulses against 5.
                                if(TimeCheckStatues==""){
                                    if(PulseNumberCondition.equals("Off")){
                                        //無關閉
                                    }else{
                                        if(Pulse<Double.parseDouble(PulseNumberPrecision)){
                                            PulseNumberCheckStatues = "RNOK";
                                        }
                                    }
                                }
                                if(TimeCheckStatues!="" || PulseNumberCheckStatues!=""){
                                    Statues = "RNOK";
                                    repeating_work_action();
                                }else{
                                    Statues = "OK";
                                    ok_action();
                                }
                            }

                        } else {
                            Statues = "NOK";
                            nok_action();
                        }

                        String Slope_Statistics = null;
                        // A slope of 0.0 is saved as "0"; other slopes are saved as Java prints
                        // them, such as "1.02".
                        if(Slope.toString().equals("0.0")){
                            Slope_Statistics = "0";
                        }else{
                            Slope_Statistics = Slope.toString();
                        }

                        // The target is converted back to Nm, so stored targets and actual torques
                        // share one unit whatever the display unit is.
                        String CT = UnitConversion.Conversion(Unit,"Nm",Double.toString(TargetTorque));

                        // The record is stored before SendJsonToServer runs, so the new shot is
                        // among the pending rows that it posts.
                        dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(this);
                        dbDynamicTorqueWorkRecord.insert(date_component, time_component, WorkStation, WorkpieceNumber, CT, Double.toString(DBActualTorque), tv_pulse.getText().toString(), tv_maximum_torque_time.getText().toString(), Statues, Model, Serial, SelectGroup, Slope_Statistics, Condition, Precision, TimeCondition, TimePrecision, Type, UserID);

                        //上傳伺服器
                        SendJsonToServer();

                        //Statistical Data
                        dbDynamicTorqueStatistics =new DBDynamicTorqueStatisticsHelper(this);

                        // The statistics row is read before last_status is overwritten, so
                        // LastStatus below still holds the previous shot's result.
                        Cursor cursor = dbDynamicTorqueStatistics.getDataByID(1);
                        cursor.moveToFirst();

                        String LastStatus = cursor.getString(cursor.getColumnIndex("last_status")); //上次狀態 OK NOK
                        String Alert = cursor.getString(cursor.getColumnIndex("alert")); //警告提示 On Off
                        Integer CumulativeNOKSetting = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cumulative_nok_setting"))); //累計NOK次數警報設定
                        Integer ContinuousNOKSetting = Integer.parseInt(cursor.getString(cursor.getColumnIndex("continuous_nok_setting"))); //連續NOK次數警報設定

                        dbDynamicTorqueStatistics.update_field(1,"last_status", Statues); //上次狀態 OK NOK

                        //OK 累計OK
                        if(Statues.equals("OK")){
                            // An OK adds one to count_ok and sets the continuous NOK count back to
                            // 0.
                            String CountOK = cursor.getString(cursor.getColumnIndex("count_ok"));
                            Integer i = Integer.parseInt(CountOK)+1; //累計OK
                            CountOK = Integer.toString(i);
                            dbDynamicTorqueStatistics.update_field(1,"count_ok", CountOK); //累計OK
                            dbDynamicTorqueStatistics.update_field(1,"continuous_nok_current", "0");

                        }

                        //NOK 累計NOK 連續NOK
                        if(Statues.equals("NOK")){
                            // A NOK adds one to count_nok and to the cumulative NOK count. With
                            // Alert "On", reaching the cumulative setting schedules the cumulative
                            // warning.
                            String CountNOK = cursor.getString(cursor.getColumnIndex("count_nok"));
                            Integer i = Integer.parseInt(CountNOK)+1; //累計NOK
                            CountNOK = Integer.toString(i);
                            dbDynamicTorqueStatistics.update_field(1,"count_nok", CountNOK); //累計NOK

                            String CumulativeNOKCurrent = cursor.getString(cursor.getColumnIndex("cumulative_nok_current"));
                            Integer cnc = Integer.parseInt(CumulativeNOKCurrent)+1; //累計NOK Current
                            CumulativeNOKCurrent = Integer.toString(cnc);
                            dbDynamicTorqueStatistics.update_field(1,"cumulative_nok_current", CumulativeNOKCurrent); //累計NOK Current

                            // The alert is delayed 2000 ms, after the result dialog closes at 1500
                            // ms; the alert then stops measuring again and restarts it 1500 ms
                            // later.
                            if((Alert.equals("On")) && (CumulativeNOKSetting<=cnc)){ //ON
                                Handler handler = new Handler();   //Create a Handler object
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        show_alert("OK");
                                    }
                                }, 2000); //delayed time
                            }

                            // The continuous count grows only when the previous shot was also NOK.
                            // After an OK it is 0, a first NOK leaves it at 0 and a second NOK
                            // makes it 1, so a setting of 3 alerts on the fourth NOK in a row. An
                            // RNOK neither adds to nor resets this count, but it breaks the chain
                            // because last_status is no longer NOK.
                            if(LastStatus.equals("NOK")){ //連續NOK
                                String ContinuousNOKCurrent = cursor.getString(cursor.getColumnIndex("continuous_nok_current"));
                                Integer cnoc = Integer.parseInt(ContinuousNOKCurrent)+1; //連續NOK Current
                                ContinuousNOKCurrent = Integer.toString(cnoc);
                                dbDynamicTorqueStatistics.update_field(1,"continuous_nok_current", ContinuousNOKCurrent); //連續NOK Current

                                if((Alert.equals("On")) && (ContinuousNOKSetting<=cnoc)){ //ON
                                    Handler handler = new Handler();   //Create a Handler object
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            show_alert("NOK");
                                        }
                                    }, 2000); //delayed time
                                }
                            }
                        }

                        //合計
                        String CountTotalCurrent = cursor.getString(cursor.getColumnIndex("total"));
                        // The total counts every judged shot, RNOK included, which is the only
                        // counter an RNOK changes apart from last_status.
                        Integer ctc = Integer.parseInt(CountTotalCurrent)+1; //合計Current
                        CountTotalCurrent = Integer.toString(ctc);
                        dbDynamicTorqueStatistics.update_field(1,"total", CountTotalCurrent); //合計

                        //初始化
                        ActualTorque = 0.0;
                        // Peak and time to peak are cleared so the next shot starts from zero.
                        MaximumTorqueTime = 0.0;
                        StartInspection = false;
                    }
                    break;
                //Broken_sensor
                case "0C01":
                    // A broken-sensor frame stops measuring. Its first data byte is a signal
                    // strength: 0 turns the sensor light red, below 10 and below 20 show warnings,
                    // and 20 or more shows nothing. Measuring is not restarted here.
                    StartInspection = false;
                    stop_work();
                    soundBeep.stop_all();

                    Long CMD1 = Long.parseLong(Result.substring(4, 6), 16);

                    if (CMD1<=0L) {
                        iv_status_tte.setImageResource(R.drawable.circle_red);
                        tv_power.setText("0 %");
                    }else if(CMD1 < 10L){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                    }else if(CMD1 < 20L) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                    }

                    break;
                //Sensor Data
                case "0202":
                    // The sensor data replies are matched by their sub-command byte but not acted
                    // on; the comments give sample frames.
                    switch (Result.substring(4, 6)) {
                        //MFDSensorID  return
                        case "01": //0202 01 0001 0D0C 0107 0100
                            break;
                        //Compression force  return
                        case "03": //0202 03 42080000 0101
                            break;
                        //SensorMode
                        case "04": //0202 04 01B9F51C 0300
                            break;
                        //Software Version
                        case "05": //0202 05 0000000000000000 0200
                            break;
                        //Torsion force  return
                        case "07": //0202 07 BDB30100 0401
                            break;
                        //Error Command
                        default:
                            break;
                    }
                    break;
            }

            //完成
            Checking = false;
        }
    }

    /**
     * Leaving the screen stops the reader, closes the shared port, clears it and finishes the
     * activity, so coming back creates a new instance that reopens the dongle in onCreate.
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
     * Restarts the reader on whatever port onCreate left open; with no port it shows a toast, and
     * the restart then does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);

        // On a fresh start, onCreate has already opened the port, and it stays in use.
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
        mExecutor.shutdown();
    }

    /**
     * Opens a numeric keypad to enter a new target torque. The sensor is stopped first; the
     * accepted range comes from the paired sensor's ability, scaled by the slope when correction
     * is on and converted to the display unit. Without a paired sensor both bounds stay 0.00.
     */
    public void target_torque_action(View view) {
        stop_work();

        InputField = (TextView)findViewById(R.id.tv_target_torque);

        dbDynamicTorque =new DBDynamicTorqueHelper(this);
        Cursor cursor = dbDynamicTorque.getDataByID(1);
        cursor.moveToFirst();

        dbSensor =new DBSensorHelper(this);
        // As in onCreate, the sensor id comes from the sensor column of the dynamic torque row.
        cursor = dbSensor.getDataByID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sensor"))));
        cursor.moveToFirst();

        String MinValue="0.00";
        String MaxValue="0.00";

        //校正倍率
        if(!cursor.getString(cursor.getColumnIndex("model")).equals("")){
            //單位Nm
            MinValue = Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability")))/10);
            // The range is one tenth of the ability up to the ability, in Nm, using integer
            // division: an ability of 25 gives 2 to 25, and an ability of 50 gives 5 to 50.
            MaxValue = Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability"))));

            //校正倍率
            if(Correction_Status.equals("On")){
                // With correction on, slope 1.02 turns a 5 to 50 range into 5.1 to 51.
                MinValue = Double.toString(Double.parseDouble(MinValue) * Slope);
                MaxValue = Double.toString(Double.parseDouble(MaxValue) * Slope);
            }

            //單位轉換
            MinValue = UnitConversion.Conversion("Nm", Unit, MinValue);
            MaxValue = UnitConversion.Conversion("Nm", Unit, MaxValue);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this);
        // Digit and dot buttons append through GlobalMethod.InputFormat into the keypad's number
        // field.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number,null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();
        //0
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        //1
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        //2
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        //3
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        //4
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        //5
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        //6
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        //7
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        //8
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        //9
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        //Decimal
        final Button btn_Dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_Dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        //delete
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        // Clearing tints the number field red and empties it.
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        //esc
        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        //enter
        Button btn_enter = (Button)KeyboardFormView.findViewById(R.id.btn_enter);
        // Enter accepts the number only when it lies within the min and max shown, both ends
        // included; an entry with no digits just closes the dialog.
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView)KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView)KeyboardFormView.findViewById(R.id.tv_max);

                String temp = tv_number.getText().toString();
                // Non-digits are removed only to test for emptiness, so an entry of "." closes the
                // dialog without saving.
                temp = temp.replaceAll("[\\D]", "");
                if (!temp.equals("")) {
                    // The bounds are read back from the keypad's own text views, which are filled
                    // after the dialog is shown; against 5 to 50, an entry of 60 shows the
                    // out-of-range toast and keeps the dialog open.
                    Boolean CheckResult1 = Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv_number.getText().toString());
                    Boolean CheckResult2 = Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv_number.getText().toString());

                    Boolean CheckResult = CheckResult1 & CheckResult2;

                    if (CheckResult) {
                        // The target view is updated first because saveTargetTorque reads the new
                        // value from it.
                        InputField.setText(tv_number.getText().toString());
                        saveTargetTorque();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        // The keypad is sized to 90 % of the screen in each direction.
        WindowManager m = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = (int) (width * 0.9f);
        p.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(p);

        // The bounds are filled after show, so the enter handler reads them from these views when
        // it runs.
        TextView tv_min = (TextView)KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(MinValue);
        TextView tv_max = (TextView)KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(MaxValue);

        // The keypad type is fixed to "Float", so the dot button stays enabled.
        String KeyboardType = "Float";
        TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);
        if(KeyboardType=="Integer"){
            tv_number.setText("");
            btn_Dot.setEnabled(false);
        }else{
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Stops the sensor, shows the full-screen OK dialog with its sound, and after 1500 ms closes
     * it and starts the sensor again for the next shot.
     */
    public void ok_action(){
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this, R.style.DialogFullscreen);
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
        }, 1500);
    }

    /**
     * Same sequence as ok_action, with the NOK layout and sound.
     */
    public void nok_action(){
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this, R.style.DialogFullscreen);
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
        }, 1500);
    }

    /**
     * Same sequence with the repeat-work layout, used for RNOK, and the NOK sound.
     */
    public void repeating_work_action(){
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this, R.style.DialogFullscreen);
        NOKFormView = getLayoutInflater().inflate(R.layout.repeating_work,null);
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
        }, 1500);
    }

    /**
     * Shows the full-screen warning, cumulative for "OK" and continuous for "NOK", and restarts
     * measuring 1500 ms later; any other argument leaves the layout's text.
     */
    public void show_alert(String OKNOK){
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this, R.style.DialogFullscreen);

        AlertFormView = getLayoutInflater().inflate(R.layout.alert,null);
        TextView tv_message = (TextView) AlertFormView.findViewById(R.id.tv_message);
        if(OKNOK.equals("OK")){
            tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        }
        if(OKNOK.equals("NOK")){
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
        }, 1500);
    }

    /**
     * Shows a dongle warning chosen by code, 01 to 40 as listed; other codes keep the layout's
     * default text. Measuring was stopped, and closing this dialog with confirm does not restart
     * it.
     */
    public void show_dongle_alert(String OKNOK){
        stop_work();

        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this, R.style.DialogFullscreen);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_dongle,null);
        TextView tv_message = (TextView) AlertFormView.findViewById(R.id.tv_message);

        switch (OKNOK){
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

        Button btn_confirm = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Cycles the correction segment to the next one that has a measured value, saves the choice
     * and loads that segment's slope.
     */
    public void change_group_action(View view) {
        TextView tv_selectGroup = (TextView)findViewById(R.id.tv_segments);
        String GroupCheck = tv_selectGroup.getText().toString();
        Integer Group = 0;

        dbDynamicTorqueCorrection =new DBDynamicTorqueCorrectionHelper(this);
        Cursor cursor = dbDynamicTorqueCorrection.getDataByID(1);
        cursor.moveToFirst();

        String Measured;
        // Segments run 1 to 5 and wrap from 5 back to 1; those whose measured value is "0" are
        // skipped. From segment 2, with measured3 = "0" and measured4 set, the result is 4.
        do{
            if(GroupCheck.equals("5")){
                GroupCheck = "1";
            }else{
                GroupCheck = Integer.toString(Integer.parseInt(GroupCheck)+1);
            }

            Measured = cursor.getString(cursor.getColumnIndex("measured"+GroupCheck));

        }while(Measured.equals("0"));

        Group = Integer.parseInt(GroupCheck);
        // The new slope takes effect for the next reading at once, while the correction on or off
        // state is left as it was.
        Slope = Double.parseDouble(cursor.getString(cursor.getColumnIndex("slope"+GroupCheck)));

        if(!Group.equals(0)){
            tv_selectGroup.setText(Integer.toString(Group));
            dbDynamicTorqueCorrection.update_field(1,"segments", tv_selectGroup.getText().toString());
            Correction_Measured = Double.parseDouble(Measured);
            SelectGroup = Integer.toString(Group);
        }
    }

    /**
     * Saves the displayed target with the current unit, recomputes the beep threshold from it and,
     * for a nonzero target, sends stop and then start so the sensor is re-armed.
     */
    public void saveTargetTorque() {
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);

        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1,"target_torque", tv_target_torque.getText().toString());
        dbDynamicTorque.update_field(1,"unit", Unit);

        TargetTorque = Double.parseDouble(tv_target_torque.getText().toString());

        if(Condition.equals("+/-")){
            TorqueLimit = TargetTorque - TargetTorque*(Double.parseDouble(Precision)/100);
        }else{
            TorqueLimit = TargetTorque;
        }

        if(TargetTorque != 0.0){
            stop_work();
            start_work();
        }
    }

    /**
     * Posts every work record whose upload_time is empty to the configured server, one JSON body
     * per record, each on its own new thread. A record stays pending until the server's reply
     * marks it, so a failed upload is sent again after the next shot.
     */
    public void SendJsonToServer(){
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);
        Cursor cs=dbServer.getDataByID(1);
        cs.moveToFirst();

        // Nothing is sent unless both the server address and the authentication code are set.
        if(!cs.getString(cs.getColumnIndex("address")).equals("") && !cs.getString(cs.getColumnIndex("authentication_code")).equals("")){
            String Url = "";

            //HTTPS
            if(cs.getString(cs.getColumnIndex("ssl")).equals("On")){
                Url = "https://" + cs.getString(cs.getColumnIndex("address"));
            }else{
                Url = "http://" + cs.getString(cs.getColumnIndex("address"));
            }

            //SERVER MODE
            String prefix = "/r";
            Url = Url+prefix;
            switch(cs.getString(cs.getColumnIndex("server_mode"))) {
                case "Auto":
                    break;
                case "ASP":
                    Url = Url+"/Default.asp";
                    break;
                case "PHP":
                    Url = Url+"/index.php";
                    break;
                case "ASP.NET":
                    Url = Url+"/Default.aspx";
                    break;
            }

            dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(this);
            // Pending rows are sent oldest first by date and time, though the threads may finish
            // in any order.
            Cursor cursor = dbDynamicTorqueWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            cursor.moveToFirst();
            //上傳伺服器

            while (!cursor.isAfterLast()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authentication_code", cs.getString(cs.getColumnIndex("authentication_code")));
                    jsonObject.put("service", "tfm");
                    jsonObject.put("action", "dynamic_torque");
                    jsonObject.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    jsonObject.put("date", cursor.getString(cursor.getColumnIndex("date")));
                    jsonObject.put("time", cursor.getString(cursor.getColumnIndex("time")));
                    jsonObject.put("work_station", cursor.getString(cursor.getColumnIndex("work_station")));
                    jsonObject.put("workpiece_number", cursor.getString(cursor.getColumnIndex("workpiece_number")));
                    jsonObject.put("target_torque", cursor.getString(cursor.getColumnIndex("target_torque")));
                    jsonObject.put("actual_torque", cursor.getString(cursor.getColumnIndex("actual_torque")));

                    String pulse = cursor.getString(cursor.getColumnIndex("pulse"));
                    // Empty pulse, time to peak, slope and time precision are sent as "0".
                    if("".equals(pulse)) pulse="0";
                    jsonObject.put("pulse", pulse);

                    String maximum_torque_time = cursor.getString(cursor.getColumnIndex("maximum_torque_time"));
                    if("".equals(maximum_torque_time)) maximum_torque_time="0";
                    jsonObject.put("maximum_torque_time", maximum_torque_time);
                    jsonObject.put("qc_status", cursor.getString(cursor.getColumnIndex("qc_status")));
                    jsonObject.put("model", cursor.getString(cursor.getColumnIndex("model")));
                    jsonObject.put("serial", cursor.getString(cursor.getColumnIndex("serial")));
                    jsonObject.put("group_no", cursor.getString(cursor.getColumnIndex("group_no")));

                    String slope = cursor.getString(cursor.getColumnIndex("slope"));
                    if("".equals(slope)) slope="0";

                    jsonObject.put("slope", slope);
                    jsonObject.put("condition", cursor.getString(cursor.getColumnIndex("condition")));
                    jsonObject.put("precision", cursor.getString(cursor.getColumnIndex("precision")));

                    jsonObject.put("time_condition", cursor.getString(cursor.getColumnIndex("time_condition")));

                    String time_precision = cursor.getString(cursor.getColumnIndex("time_precision"));
                    if("".equals(time_precision)) time_precision="0";
                    jsonObject.put("time_precision", time_precision);

                    jsonObject.put("type", cursor.getString(cursor.getColumnIndex("type")));
                    jsonObject.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));

                    String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                    String user_name = "";

                    // The user id is parsed as an integer to look up the name, which is sent empty
                    // if no user row matches.
                    Cursor cursor_user = dbUser.getDataByID(Integer.parseInt(user_id));
                    if(cursor_user.getCount()!=0){
                        cursor_user.moveToFirst();
                        user_name = cursor_user.getString(cursor_user.getColumnIndex("name"));
                    }

                    jsonObject.put("user_name", user_name);

                    // The request runs off the UI thread, so this loop does not wait for replies.
                    MyRunnable myRunnable = new MyRunnable(Url, jsonObject);
                    new Thread(myRunnable).start();
                } catch (Exception e) {
                    Log.e("SendJSONError",e.toString());
                }
                cursor.moveToNext();
            }
        }
    }

    /**
     * Posts one JSON record and, on HTTP 200, marks it uploaded from the id and date_time in the
     * reply; errors are only logged, so the record stays pending.
     */
    public class MyRunnable implements Runnable {
        private String Url;
        private JSONObject jsonObject;

        public MyRunnable(String Url, JSONObject jsonObject) {
            this.Url = Url;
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

                OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
                os.write(jsonObject.toString());
                os.flush();

                //回傳資料
                StringBuilder sb = new StringBuilder();
                // The reply body is read only for HTTP 200 and must be a JSON object carrying id
                // and date_time.
                int HttpResult = conn.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK){
                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    JSONObject jsonobj = new JSONObject(sb.toString());
                    // This runs on the worker thread and writes the server's date_time into the
                    // matching work record row.
                    UpdateWorkRecord(Integer.parseInt(jsonobj.get("id").toString()),jsonobj.get("date_time").toString());
                }else {
                    Log.e("SendJson",conn.getResponseMessage());
                }
            } catch (Exception e) {
                Log.e("SendJson",e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Writes upload_time for one work record id, which takes that row out of the pending set.
     */
    public void UpdateWorkRecord(Integer id, String upload_time) {
        dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(this);
        dbDynamicTorqueWorkRecord.update_field(id,"upload_time",upload_time);
    }

    /**
     * Opens a small dialog to set the workpiece number, by button or by the Enter key, which a
     * barcode scanner can send. Accepted numbers go to the screen, the application object and the
     * field used for new records.
     */
    public void change_workpiece_number(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTorqueActivity.this);
        WorkpieceNumberFormView = getLayoutInflater().inflate(R.layout.workpiece_number,null);
        builder.setView(WorkpieceNumberFormView);
        final AlertDialog dialog = builder.create();

        //esc
        Button btn_cancel = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        //clear
        Button btn_clear = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView)WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et_workpiece_number.setText("");
            }
        });

        //enter
        Button btn_confirm = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView et_workpiece_number = (TextView)WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable global = (GlobalVariable) getApplicationContext();
                String newNo = et_workpiece_number.getText().toString();
                if (newNo != ""){
                    if (global.BarcodeLock()){
                        // With the barcode lock on, only text that begins with "[" and ends with
                        // "]" is accepted, with the brackets removed: "[A12]" becomes "A12", while
                        // "A12" leaves the dialog open.
                        if (newNo.indexOf("[") != -1 && newNo.indexOf("]") != -1 && newNo.indexOf("[") == 0 && newNo.indexOf("]") == newNo.length() - 1){
                            newNo = newNo.replace("[", "").replace("]","");
                            tv_workpiece_number.setText(newNo);
                            global.setWorkpieceNumber(newNo);
                            WorkpieceNumber = newNo;
                            dialog.cancel();
                        }
                    }else{
                        tv_workpiece_number.setText(newNo);
                        global.setWorkpieceNumber(newNo);
                        WorkpieceNumber = newNo;
                        dialog.cancel();
                    }
                }
            }
        });

        final TextView ET_barcode = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);

        ET_barcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //當按下鍵盤的時候做事情
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    TextView et_workpiece_number = (TextView)WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    GlobalVariable global = (GlobalVariable) getApplicationContext();
                    String newNo = et_workpiece_number.getText().toString();
                    if (newNo != ""){
                        if (global.BarcodeLock()){
                            if (newNo.indexOf("[") != -1 && newNo.indexOf("]") != -1 && newNo.indexOf("[") == 0 && newNo.indexOf("]") == newNo.length() - 1){
                                newNo = newNo.replace("[", "").replace("]","");
                                tv_workpiece_number.setText(newNo);
                                global.setWorkpieceNumber(newNo);
                                WorkpieceNumber = newNo;
                                dialog.cancel();
                            }
                        }else{
                            tv_workpiece_number.setText(newNo);
                            global.setWorkpieceNumber(newNo);
                            WorkpieceNumber = newNo;
                            dialog.cancel();
                        }
                    }
                    return true;
                }else {
                    return false;
                }
            }

        });

        dialog.show();
        WindowManager m = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // The dialog is 40 % of the screen wide and 30 % high.
        p.width = (int) (width * 0.4f);
        p.height = (int) (height * 0.3f);
        dialog.getWindow().setAttributes(p);

        // The field is emptied after showing, so each scan starts from a blank entry.
        ET_barcode.setText("");
    }

    /**
     * Sets up the line chart and starts a thread that, while a shot runs, adds the current torque
     * as a point every 50 ms and redraws the upper, target and lower limit lines.
     */
    private void Show_Chart() {
        mLineChart = (LineChart) findViewById(R.id.chart);

        mLineChart.setLogEnabled(false);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setNoDataText(getResources().getString(R.string.nodata));
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawBorders(false);
        mLineChart.setBorderColor(Color.WHITE);
        mLineChart.setBorderWidth(3);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(true);

        mLineChart.animateX(1000);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setHighlightPerDragEnabled(true);
        mLineChart.setDragDecelerationEnabled(true);

        // The marker shows the touched point's value and time.
        MyMarkerView mv = new MyMarkerView(this, R.layout.marker_view);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv); // Set the marker to the chart

        // Touching a point shows its torque and its time in seconds, x divided by 10.
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                TextView tv_charts_actual_torque = (TextView) findViewById(R.id.tv_charts_actual_torque);
                TextView tv_charts_time = (TextView) findViewById(R.id.tv_charts_time);
                tv_charts_actual_torque.setText(PublicFunction.FormatDigital(Double.parseDouble(Float.toString(e.getY())),2));
                tv_charts_time.setText(PublicFunction.FormatDigital(Double.parseDouble(Float.toString(e.getX()/10)),2));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Adds a chart point every 50 ms while an inspection is running
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once the screen is destroyed, and ticks are no-ops while no shot
                // is running. Each tick advances the time by 0.05 s.
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Chart and field access is moved to the UI thread, where updateReceivedData
                    // also runs, so the two do not change the data at the same time.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (StartInspection) {
                                DecimalFormat df = new DecimalFormat("#,##0.00");
                                // x is TimeValue times 10, so ticks land 0.5 apart: TimeValue 0.15
                                // gives x 1.5. The trailing "f" is allowed in Java float text.
                                entries.add(new Entry(Float.valueOf(TimeValue + "f").floatValue() * 10f, (float) InspectionChart1));

                                // The data set and its styling are rebuilt from the whole entry
                                // list on each tick.
                                dataSet = new LineDataSet(entries, getResources().getString(R.string.actual_torque)); // add entries to dataset

                                dataSet.setDrawIcons(false);
                                dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                dataSet.setColor(Color.RED);
                                dataSet.setCircleColor(Color.parseColor("#AAFFFFFF"));
                                dataSet.setHighLightColor(Color.BLUE);
                                dataSet.setHighlightEnabled(true);
                                dataSet.setDrawCircles(true);
                                dataSet.setValueTextColor(Color.BLUE);
                                dataSet.setLineWidth(1f);
                                dataSet.setCircleRadius(2f);

                                dataSet.setHighlightLineWidth(0.5f);
                                dataSet.enableDashedHighlightLine(100, 5, 0);
                                dataSet.setValueTextSize(16f);

                                dataSet.setDrawValues(false);
                                dataSet.setDrawFilled(true);
                                dataSet.setDrawIcons(false);

                                LineData lineData = new LineData(dataSet);

                                mLineChart.setData(lineData);
                                mLineChart.invalidate(); // refresh
                                lineData.notifyDataChanged();
                                mLineChart.notifyDataSetChanged();

                                // The view scrolls so that the latest points stay in sight.
                                mLineChart.moveViewToX(lineData.getEntryCount() - 10);

                                //X軸
                                XAxis = mLineChart.getXAxis();
                                XAxis.setTextSize(14f);

                                // Label i sits at x = i, and x counts tenths of a second.
                                list.add(Double.toString(list.size() / 10.0));

                                // Labels are added one per tick but indexed by x, so label 15
                                // reads 1.5 at x 15.
                                XAxis.setValueFormatter(new IndexAxisValueFormatter(list));

                                //Y軸
                                YAxis = mLineChart.getAxisLeft();

                                Double UpperLimit = 0.0;
                                Double LowerLimit = 0.0;
                                // The limits use the same formula as the verdict: target 100 with
                                // 5 % gives 105 above and 95 below under "+/-".
                                UpperLimit = TargetTorque+ (TargetTorque*(Double.parseDouble(Precision)/100));

                                if(Condition.equals("+/-")){
                                    LowerLimit = TargetTorque - (TargetTorque*(Double.parseDouble(Precision)/100));
                                }else{
                                    LowerLimit = TargetTorque;
                                }

                                LimitLine UpperLine = new LimitLine(Float.parseFloat(UpperLimit+"f"),"");
                                UpperLine.setLineColor(Color.RED);
                                UpperLine.setLineWidth(4f);
                                UpperLine.setTextColor(Color.BLACK);
                                UpperLine.setTextSize(20f);

                                LimitLine TargetLine = new LimitLine(Float.parseFloat(TargetTorque+"f"),"");
                                TargetLine.setLineColor(Color.BLUE);
                                TargetLine.setLineWidth(2f);
                                TargetLine.setTextColor(Color.BLACK);
                                TargetLine.setTextSize(20f);

                                // Without "+/-", the lower line stays an unstyled line at 0.
                                LimitLine LowerLine = new LimitLine(0f,"");
                                if(Condition.equals("+/-")){
                                    LowerLine = new LimitLine(Float.parseFloat(LowerLimit+"f"),"");
                                    LowerLine.setLineColor(Color.GREEN);
                                    LowerLine.setLineWidth(4f);
                                    LowerLine.setTextColor(Color.BLACK);
                                    LowerLine.setTextSize(20f);
                                }
                                YAxis.setTextSize(14f);

                                // Old limit lines are removed first so the lines do not pile up
                                // tick after tick.
                                YAxis.removeAllLimitLines();
                                YAxis.addLimitLine(UpperLine);
                                YAxis.addLimitLine(TargetLine);
                                YAxis.addLimitLine(LowerLine);

                                //說明文字
                                Legend legend = mLineChart.getLegend();

                                legend.setTextSize(20f);
                                legend.setForm(Legend.LegendForm.CIRCLE);
                                legend.setFormSize(10f);
                                legend.setWordWrapEnabled(true);
                                legend.setFormLineWidth(10f);
                                // The legend is styled but then hidden.
                                legend.setEnabled(false);

                                // Time advances 0.05 s per tick only while a shot runs.
                                TimeValue = TimeValue + 0.05;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Colours a menu item's whole title with a colour resource by wrapping it in a span.
     */
    private void setTextColorForMenuItem (MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    /**
     * Lets the drawer toggle handle the home button first.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens settings, unless the user's permission is "[D]", statistics or the work record screen,
     * finishing this one each time; it returns false, so the item is not shown as checked.
     */
    public boolean onNavigationItemSelected(MenuItem item){
        int id = item.getItemId();
        GlobalVariable global = (GlobalVariable) getApplicationContext();
        if((id == R.id.setting) && !global.UserPermission().equals("[D]")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.statistics){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }
    /**
     * The back button is ignored, so the drawer or home button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    //圖表中點擊數據點後顯示的自定義視圖
    public class MyMarkerView extends MarkerView {

        /**
         * The field is set after the MarkerView constructor has inflated the layout, so the text
         * view can be found.
         */
        private TextView tvContent = (TextView) findViewById(R.id.tvContent);

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        /**
         * Line chart points show "torque / seconds", x divided by 10; candle entries show their
         * high value.
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 1, true));
            } else {
                tvContent.setText(Float.toString(e.getY()) + " / " + Float.toString((e.getX()/10)));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the marker horizontally and places it above the touched point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }
}
