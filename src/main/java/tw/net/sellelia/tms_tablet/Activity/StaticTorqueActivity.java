/*
 * Runs a static-torque check screen: it loads the target, tolerance, unit and sensor from local
 * tables, talks to a USB serial dongle with checksummed hex frames, and judges each tightening as
 * OK or NOK. Bytes from the dongle arrive on the serial reader's thread and are passed to the UI
 * thread, where updateReceivedData collects them, parses frames, tracks the peak torque and plays
 * beeps. When the torque falls back to zero it records the result, updates statistics and posts
 * unsent records to a server. A background loop plots the live reading every 50 ms while an
 * inspection is active. The OK, NOK, alert and keypad dialogs send a stop frame before they open.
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

import androidx.annotation.ColorRes;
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
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueStatisticsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBStaticTorqueWorkRecordHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.Models.SoundBeep;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Nearly all state here is read and changed on the UI thread. The exceptions are the serial
 * reader, the upload threads and the chart loop's sleep.
 */
public class StaticTorqueActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Layout roots of the dialogs. Each one is inflated again when its dialog opens, and that
     * dialog's listeners find their child views through it.
     */
    View AlertFormView,WorkpieceNumberFormView,KeyboardFormView,OKFormView,NOKFormView;
    /**
     * Target-torque view that the keypad dialog writes into on confirm; target_torque_action sets
     * it when the keypad opens.
     */
    TextView InputField = null;
    /**
     * Sensor row id, as text, that start_work looks up. It keeps "0" unless onCreate finds a
     * sensor whose model column is not empty.
     */
    String SensorSelect = "0";
    TextView tv_actual_torque  = null;
    TextView tv_progress  = null;
    TextView tv_status  = null;
    TextView tv_power  = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;

    /**
     * Each use of a table creates a new helper and stores it in its field, so a field holds
     * whichever helper was made last.
     */
    private DBIdentityHelper dbIdentity;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBStaticTorqueHelper dbStaticTorque;
    private DBLogsHelper dbLogs;
    private DBModelHelper dbModel;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    private DBStaticTorqueWorkRecordHelper dbStaticTorqueWorkRecord;
    private DBStaticTorqueStatisticsHelper dbStaticTorqueStatistics;
    private DBDoubleForceHelper dbDoubleForce;
    /**
     * Popup drawn over a highlighted chart point; Show_Chart attaches it to the line chart.
     */
    public class MyMarkerView extends MarkerView {

        /**
         * Field initializers run after super(context, layoutResource) returns, and MarkerView
         * inflates that layout in its constructor, so this lookup finds the text view.
         */
        private TextView tvContent = (TextView)findViewById(R.id.tvContent);

        public MyMarkerView (Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // Candle entries show only their high, to one decimal. The chart in this class is
            // given plain Entry points, so the else branch is the one that runs.
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;

                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 1, true)); //最高值
            } else {

                // x is stored in tenths of a second, so an entry at x = 25 shows as 2.5 after the
                // torque value.
                tvContent.setText(Float.toString(e.getY())+" / "+Float.toString(e.getX()/10));         //第一個為縱座標值 第二個為橫座標(時間)
            }

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Shifts the marker left by half its width and up by its full height, so it sits
            // centred just above the touched point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }


    private final String TAG = "SensorPairingActivity";
    /**
     * Single worker thread that runs the serial reader loop; onDestroy shuts it down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null while no reader runs. stopIoManager and startIoManager keep it in step with the status
     * icons.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * Static, so an open port is shared with any later instance of this screen. connect_dongle
     * sets it and onPause closes and clears it. Every frame writer shows a toast and returns when
     * it is null.
     */
    private static UsbSerialPort sPort = null;

    private SoundBeep soundBeep;

    /**
     * Display unit read from the unit table in onCreate. Targets and readings are converted into
     * it, and work records convert back to Nm.
     */
    private String Unit = "";
    /**
     * Hex text of received bytes not yet consumed. updateReceivedData appends to it and cuts out
     * each frame it handles.
     */
    private String ReceivedData = "";
    /**
     * Target in the display unit, taken from the static-torque row or the keypad.
     */
    private double TargetTorque = 0.00;
    /**
     * Peak converted reading of the current cycle; it is reset to 0 after a judged cycle.
     */
    private double ActualTorque = 0.00;
    /**
     * Lower tolerance bound: the target minus its precision percentage for "+/-", otherwise the
     * target itself. The beep levels are shares of this value.
     */
    private double TorqueLimit = 0.00;
    /**
     * Peak of the cycle in Nm, after double-force scaling but before unit conversion; this is the
     * value the work record stores.
     */
    private double DBActualTorque = 0.00;
    /**
     * StartInspection is true from the first positive reading until a cycle is judged or an event
     * frame arrives, and the chart loop plots only while it is true. Checking is set while a frame
     * is being handled.
     */
    private Boolean StartInspection = false, Checking = false;
    /**
     * Sensor label, serial, tolerance condition and precision percentage; all four are copied into
     * every work record.
     */
    private String Model = "", Serial = "", Condition = "", Precision = "";
    private String UserID = "";
    /**
     * When status is On, the segment value 1, 2 or 3 selects how many torque and effectiveness
     * ratio pairs scale the readings and the keypad maximum. Any other segment value applies no
     * scaling.
     */
    private String DoubleForceStatus = "Off" , DoubleForceSegment = "0" ;
    private String DoubleForceSubtractionRatio1="0" , DoubleForceTorqueRatio1="0" , DoubleForceEffectivenessRatio1="0";
    private String DoubleForceSubtractionRatio2="0" , DoubleForceTorqueRatio2="0" , DoubleForceEffectivenessRatio2="0";
    private String DoubleForceSubtractionRatio3="0" , DoubleForceTorqueRatio3="0" , DoubleForceEffectivenessRatio3="0";

    /**
     * Time the current inspection began. A zero reading within 0.5 s of it keeps the cycle
     * running.
     */
    private long InspectionStartTime = System.currentTimeMillis();
    private long InspectionEndTime = System.currentTimeMillis();

    private String WorkpieceNumber = "";
    TextView tv_workpiece_number = null;
    private String WorkStation = "";
    private LineChart mLineChart = null;
    /**
     * X-axis labels, one added per plotted point, cleared when a new cycle opens.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Points of the current cycle; the chart loop rebuilds the data set from this list on every
     * tick.
     */
    private List<Entry> entries = new ArrayList<>();
    private XAxis XAxis = null;
    private YAxis YAxis = null;
    private LineDataSet dataSet = null;
    /**
     * Latest converted reading, sampled by the chart loop on each tick.
     */
    private double InspectionChart1 = 0.00 ;
    /**
     * Elapsed chart time in seconds. It advances by 0.05 per plotted tick and is reset when a new
     * inspection starts.
     */
    private double TimeValue = 0.00 ;

    /**
     * Reader callbacks arrive on the executor thread. Both hop to the UI thread, so all parsing,
     * view updates and field changes happen there.
     */
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onRunError(Exception e) {
            // A reader failure stops the manager, which turns the status indicators red.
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
            StaticTorqueActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StaticTorqueActivity.this.updateReceivedData(data);
                }
            });
        }
    };

    /**
     * Count of consecutive updates that produced no frame; once it passes 3, the receive buffer is
     * dropped.
     */
    private int ErrorCount = 0 ;

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //get global variable
        GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());

        // Starts MainActivity and finishes this screen when no user is logged in.
        if(globalVariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //page view
        setContentView(R.layout.activity_static_torque);

        //action bar
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle links the action bar's home button to the navigation drawer;
        // onOptionsItemSelected forwards to it.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener (mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The mask lists every flag being changed. Custom view and up arrow are switched on, while
        // the title and home icon are switched off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        //custom action bar
        View customView = getSupportActionBar().getCustomView();
        TextView tv_action_bar_title = customView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.static_torque));
        // Colours the title of the drawer's first item blue.
        MenuItem item = mNavigationView.getMenu().getItem(0);
        setTextColorForMenuItem(item,R.color.colorBlue);
        ImageButton ib_home = customView.findViewById(R.id.ib_home);

        // 長按事件
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // 短按事件
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A short press starts a fresh copy of this screen. Because onPause finishes the
                // current one, the new instance replaces it and runs onCreate again, reconnecting
                // the dongle.
                intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(intent);
            }
        });

        //get unit
        dbUnit = new DBUnitHelper(this);
        // Reading right after moveToFirst requires row 1 to exist in the unit table; the same
        // holds for the other row-1 reads below.
        Cursor oUnit = dbUnit.getDataByID(1);
        oUnit.moveToFirst();
        Unit = oUnit.getString( oUnit.getColumnIndex("torque_unit"));
        ((TextView)findViewById(R.id.tv_target_torque_unit)).setText(Unit);
        ((TextView)findViewById(R.id.tv_actual_torque_unit)).setText(Unit);

        //double force
        dbDoubleForce = new DBDoubleForceHelper(this);
        Cursor oDoubleForce = dbDoubleForce.getDataByID(1);
        oDoubleForce.moveToFirst();
        ImageView iv_double_force = findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);
        // Any status other than "Off" turns double force on. The segment count and all three ratio
        // triples are loaded as text and parsed each time they are used.
        if(oDoubleForce.getString( oDoubleForce.getColumnIndex("status")).equals("Off")) {
            iv_double_force.setVisibility(View.INVISIBLE);
            tv_double_force_segment.setVisibility(View.INVISIBLE);
        }else{
            iv_double_force.setVisibility(View.VISIBLE);
            tv_double_force_segment.setVisibility(View.VISIBLE);
            DoubleForceSegment = oDoubleForce.getString( oDoubleForce.getColumnIndex("segment"));
            tv_double_force_segment.setText(DoubleForceSegment);
            DoubleForceStatus = "On";
            DoubleForceSubtractionRatio1 = oDoubleForce.getString( oDoubleForce.getColumnIndex("subtraction_ratio1"));
            DoubleForceTorqueRatio1 = oDoubleForce.getString( oDoubleForce.getColumnIndex("torque_ratio1"));
            DoubleForceEffectivenessRatio1 = oDoubleForce.getString( oDoubleForce.getColumnIndex("effectiveness_ratio1"));
            DoubleForceSubtractionRatio2 = oDoubleForce.getString( oDoubleForce.getColumnIndex("subtraction_ratio2"));
            DoubleForceTorqueRatio2 = oDoubleForce.getString( oDoubleForce.getColumnIndex("torque_ratio2"));
            DoubleForceEffectivenessRatio2 = oDoubleForce.getString( oDoubleForce.getColumnIndex("effectiveness_ratio2"));
            DoubleForceSubtractionRatio3 = oDoubleForce.getString( oDoubleForce.getColumnIndex("subtraction_ratio3"));
            DoubleForceTorqueRatio3 = oDoubleForce.getString( oDoubleForce.getColumnIndex("torque_ratio3"));
            DoubleForceEffectivenessRatio3 = oDoubleForce.getString( oDoubleForce.getColumnIndex("effectiveness_ratio3"));
        }

        iv_status_dongle = findViewById(R.id.iv_status_dongle);
        iv_status_tte = findViewById(R.id.iv_status_tte);
        iv_ico_tte = findViewById(R.id.iv_ico_tte);
        tv_power = findViewById(R.id.tv_power);
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");
        iv_ico_tte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the sensor icon sends a stop frame and then a start frame, restarting
                // measurement on the stored channel.
                stop_work();
                start_work();
            }
        });

        //get static_torque data and sensor data
        dbStaticTorque = new DBStaticTorqueHelper(this);
        Cursor oStaticTorque = dbStaticTorque.getDataByID(1);
        oStaticTorque.moveToFirst();
        TextView tv_target_torque = findViewById(R.id.tv_target_torque);
        // The stored target is converted from the unit it was saved in to the display unit. The
        // row's sensor column gives the sensor row id used below.
        TargetTorque = Double.parseDouble(UnitConversion.Conversion(oStaticTorque.getString( oStaticTorque.getColumnIndex("unit")) , Unit , oStaticTorque.getString( oStaticTorque.getColumnIndex("target_torque"))));
        tv_target_torque.setText(Double.toString(TargetTorque));

        WorkStation = oStaticTorque.getString( oStaticTorque.getColumnIndex("work_station"));

        dbSensor = new DBSensorHelper(this);
        Cursor oSensor = dbSensor.getDataByID(Integer.parseInt(oStaticTorque.getString( oStaticTorque.getColumnIndex("sensor"))));
        oSensor.moveToFirst();
        TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);
        tv_progress = findViewById(R.id.tv_progress);
        tv_progress.setText("0");
        tv_status  = findViewById(R.id.tv_status);
        tv_status.setText("");
        // A sensor with an empty model counts as unpaired. No connection is made, and Precision
        // and Condition stay empty.
        if(!oSensor.getString( oSensor.getColumnIndex("model")).equals("")) {
            dbModel = new DBModelHelper(this);
            Cursor oModel = dbModel.getDataBySQL("model_id=" + oSensor.getString(oSensor.getColumnIndex("model")));
            oModel.moveToFirst();
            SensorSelect = oSensor.getString(oSensor.getColumnIndex("id"));
            tv_SensorModel.setText(oModel.getString(oModel.getColumnIndex("name")) + "-" + oSensor.getString(oSensor.getColumnIndex("ability")));
            Model = oModel.getString(oModel.getColumnIndex("name")) + "-" + oSensor.getString(oSensor.getColumnIndex("ability"));
            Serial = oSensor.getString(oSensor.getColumnIndex("serial"));
            Condition = oStaticTorque.getString(oStaticTorque.getColumnIndex("condition"));
            Precision = oStaticTorque.getString(oStaticTorque.getColumnIndex("precision"));
            if (Condition.equals("+/-")) {
                // Example: target 10 with precision 5 and "+/-" gives a limit of 9.5; any other
                // condition keeps 10.
                TorqueLimit = TargetTorque - ((Double.parseDouble(Precision) / 100) * TargetTorque);
            } else {
                TorqueLimit = TargetTorque;
            }
            // The port must be open before the stop and start frames, because both writers return
            // early when sPort is null. The reader starts later, in onResume. By then the views,
            // soundBeep and chart that frame handling uses have all been set further down this
            // method.
            connect_dongle();
            stop_work();
            // Measurement starts only for a nonzero target, checked from the text just shown.
            if (Double.parseDouble(tv_target_torque.getText().toString()) != 0) {
                start_work();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG).show();
        }

        //get Actual Torque
        tv_actual_torque = findViewById(R.id.tv_actual_torque);

        //get UserID
        UserID = globalVariable.User_ID();

        //new soundbeep
        soundBeep = new SoundBeep();
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        //send datetime
        dbServer = new DBServerHelper(this);
        Cursor oServer = dbServer.getDataByID(1);
        oServer.moveToFirst();
        // Sends the current date to the dongle now that the port is open; it is sent again after
        // each torque-limit event.
        send_datetime();

        //Workpiece number
        tv_workpiece_number = findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        // The workpiece number is kept in the application object, so it carries over between
        // screens. When it is null, the view keeps its layout text.
        WorkpieceNumber = globalVariable.WorkpieceNumber();
        if(WorkpieceNumber != null){
            tv_workpiece_number.setText(WorkpieceNumber);
        }

        //chart
        Show_Chart();

    }

    @Override
    protected void onPause() {
        // Leaving the foreground stops the reader, closes the port and finishes the screen, so
        // coming back means building a new instance.
        super.onPause();
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
            // Clearing the static port tells the frame writers and onResume that no dongle is
            // open.
            sPort = null;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        // The port that onCreate opened stays in use; the reader is restarted in either case.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        }
        // Stops any previous reader and starts a new one on sPort; with no port, only the stop
        // happens.
        onDeviceStateChange();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundBeep is null when onCreate finished early for want of a login.
        if (soundBeep != null) soundBeep.release();
        // Shutting the executor lets its thread end once the reader stops. The chart loop ends on
        // its own once isDestroyed() becomes true.
        mExecutor.shutdown();
    }

    /**
     * Opens a numeric keypad to change the target torque after stopping the sensor. Measurement
     * restarts only through saveTargetTorque for a confirmed nonzero value, or through the sensor
     * or dongle icons.
     */
    public void target_torque_action(View view){
        stop_work();

        String ValueMax = "0.00" ;
        String ValueMin = "0.00" ;
        String TypeText = "Float" ;
        InputField = findViewById(R.id.tv_target_torque);

        //DB 匯入單位與感測器
        dbStaticTorque =new DBStaticTorqueHelper(this);
        Cursor csr = dbStaticTorque.getDataByID(1);
        csr.moveToFirst();
        dbSensor = new DBSensorHelper(this);
        Cursor oSensor = dbSensor.getDataByID(Integer.parseInt(csr.getString( csr.getColumnIndex("sensor"))));
        oSensor.moveToFirst();

        //設定允許輸入上下線範圍
        if(!oSensor.getString( oSensor.getColumnIndex("model")).equals("")) {
            // The allowed range runs from a tenth of the sensor rating up to the full rating, both
            // in Nm converted to the display unit. The tenth uses integer division, so a rating of
            // 25 gives a minimum of 2.
            ValueMin = UnitConversion.Conversion("Nm",Unit , Integer.toString(Integer.parseInt(oSensor.getString( oSensor.getColumnIndex("ability")))/10));
            ValueMax = UnitConversion.Conversion("Nm",Unit , Integer.toString(Integer.parseInt(oSensor.getString( oSensor.getColumnIndex("ability")))));
        }

        double ValueMaxTmp = Double.parseDouble(ValueMax);

        // With double force on, the maximum grows by the product of the active segments' torque
        // ratios. Example: rating 50 with two segments of ratios 2 and 3 gives a maximum of 300;
        // effectiveness ratios are not applied here.
        if(DoubleForceStatus.equals("On")){
            if(DoubleForceSegment.equals("1")) {
                ValueMaxTmp = ValueMaxTmp * Double.parseDouble(DoubleForceTorqueRatio1);
            }
            if(DoubleForceSegment.equals("2")) {
                ValueMaxTmp = ValueMaxTmp * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2);
            }
            if(DoubleForceSegment.equals("3")) {
                ValueMaxTmp = ValueMaxTmp * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * Double.parseDouble(DoubleForceTorqueRatio3);
            }
        }

        ValueMax = Double.toString(ValueMaxTmp);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number,null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each digit key passes the keypad view and its character to
                // GlobalMethod.InputFormat, which edits the number field.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btndot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btndot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btnc = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                // Clear empties the field and tints it red; opening the dialog tints it blue.
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        Button btnback = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnOK = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Stripping non-digits tests whether any digit was typed. With none, Enter just
                // closes the dialog and leaves the target unchanged.
                if(!tv_number.getText().toString().replaceAll("[\\D]","").equals("")){
                    //限制上下限
                    float fmin = Float.parseFloat(tv_min.getText().toString());
                    float fnumber = Float.parseFloat(tv_number.getText().toString());
                    float fmax = Float.parseFloat(tv_max.getText().toString());
                    // Both bounds are inclusive. Example: with range 5 to 50, 50 is saved, while
                    // 50.1 shows the out-of-range toast and keeps the dialog open.
                    boolean checkmin = fmin > fnumber ;
                    boolean checkmax = fmax < Float.parseFloat(tv_number.getText().toString());
                    if(checkmin | checkmax){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    } else {
                        // The view is written before saveTargetTorque because that method reads
                        // the new target back from this same view.
                        InputField.setText(tv_number.getText().toString());
                        saveTargetTorque();
                        dialog.cancel();
                    }
                }else {
                    dialog.cancel();
                }
            }
        });

        // The size is applied after show(), giving the dialog window 80 % of the screen width and
        // 90 % of its height.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pixelsWidth = dm.widthPixels;
        int pixelsHeigh = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (pixelsWidth * 0.8f);
        lp.height = (int) (pixelsHeigh * 0.9f);
        dialog.getWindow().setAttributes(lp);

        // The range labels are filled after show(). The Enter handler parses these same labels, so
        // they set the bounds that are enforced.
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText(ValueMin);

        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText(ValueMax);

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // TypeText is set to "Float" above, so the else branch runs and the dot key stays enabled.
        if (TypeText == "Integer"){
            tv_number.setText("");
            btndot.setEnabled(false);
        }else{
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Shows a full-screen OK dialog with the OK beep for 1.5 s, then closes it and sends a start
     * frame; the sensor is stopped while it shows.
     */
    public void ok_action(){
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogFullscreen);
        OKFormView = getLayoutInflater().inflate(R.layout.ok,null);
        builder.setView(OKFormView);
        final AlertDialog dialog = builder.create();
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

    /**
     * Same as ok_action with the NOK layout and beep; the statistics warnings, if any, open after
     * it closes.
     */
    public void nok_action(){
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogFullscreen);
        NOKFormView = getLayoutInflater().inflate(R.layout.nok,null);
        builder.setView(NOKFormView);
        final AlertDialog dialog = builder.create();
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

    /**
     * Shows a full-screen statistics warning for 1.5 s, then restarts measurement. "OK" selects
     * the cumulative-NOK text and "NOK" the continuous-NOK text; any other message keeps the
     * layout's own text.
     */
    public void show_alert(String message){
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogFullscreen);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert,null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        if(message.equals("OK")){
            tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        }
        if(message.equals("NOK")){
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

    /**
     * Shows a message for the dongle's event code and waits for the confirm button. Unlike the
     * other dialogs it sends no start frame, so measurement stays stopped until a restart from an
     * icon or a new target.
     */
    public void show_dongle_alert(String message){
        stop_work();
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogFullscreen);
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_dongle,null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        // Codes without a case keep the layout's default text.
        switch (message){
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
        Button btn = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Opens the first USB serial device found and sends it an identity frame built from the four
     * code bytes of identity row 1. If no device is found or opening fails, it shows a toast and
     * returns before sPort is touched.
     */
    private void connect_dongle(){
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }
// Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor oIdentity = dbIdentity.getDataByID(1);
        oIdentity.moveToFirst();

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
// Most have just one port (port 0).
        sPort = driver.getPorts().get(0);
        try {
            sPort.open(connection);
            // The link runs at 115200 baud, 8 data bits, 1 stop bit and no parity.
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            String Code = "";
            Code = Code + oIdentity.getString(oIdentity.getColumnIndex("code1"));
            Code = Code + oIdentity.getString(oIdentity.getColumnIndex("code2"));
            Code = Code + oIdentity.getString(oIdentity.getColumnIndex("code3"));
            Code = Code + oIdentity.getString(oIdentity.getColumnIndex("code4"));

            String[] CodeArray = { oIdentity.getString(oIdentity.getColumnIndex("code1")) ,
                    oIdentity.getString(oIdentity.getColumnIndex("code2")) ,
                    oIdentity.getString(oIdentity.getColumnIndex("code3")) ,
                    oIdentity.getString(oIdentity.getColumnIndex("code4"))};

            // Every frame built in this class has the same shape: two leading bytes, a payload, a
            // byte equal to FF minus the first byte, then a checksum equal to the last two hex
            // digits of the sum of all earlier bytes. Here the first byte is 07, so Tmp1 is F8.
            // Since Tmp1 alone is at least F5 in every frame, the sum always has at least two hex
            // digits for the substring.
            String Tmp1 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("07",16),16)).toUpperCase();
            String Tmp2 = PublicFunction.hexFormat(Long.toString(Long.parseLong("07",16)+Long.parseLong("04",16)+Long.parseLong(CodeArray[0],16)+Long.parseLong(CodeArray[1],16)+Long.parseLong(CodeArray[2],16)+Long.parseLong(CodeArray[3],16)+Long.parseLong(Tmp1,16),16).toUpperCase());
            String CheckSum = PublicFunction.hexFormat(Tmp2.substring(Tmp2.length()-2));

            // Code is the four code bytes joined as hex text. The frame goes out as bytes with a
            // 1000 ms write timeout.
            sPort.write(HexDump.hexStringToByteArray("0704"+Code+ Tmp1+ CheckSum), 1000);

            //紀錄系統事件
            dbLogs = new DBLogsHelper(this);
            String Time = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            // Each frame sent is logged with the current time and a tag for its command.
            dbLogs.insert(Time,"S_DONGLE:0704"+ Code + Tmp1+ CheckSum);

        } catch (IOException e) {
            // On an open or write failure, the USB connection is closed and a toast is shown.
            connection.close();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the start frame for the selected sensor: the 0406 prefix, the decimal serial as four
     * hex bytes, the channel as one byte, then 01, Tmp1 and the checksum.
     */
    private void start_work(){
        if(sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        dbSensor = new DBSensorHelper(getApplicationContext());
        Cursor oSensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        oSensor.moveToFirst();

        dbIdentity = new DBIdentityHelper(getApplicationContext());
        Cursor oIdentity = dbIdentity.getDataByID(1);
        oIdentity.moveToFirst();

        try {

            // The checksum reads four two-digit slices of HexSerial, so it must be at least eight
            // characters long after hexFormat8. Example: serial 1000 is hex 3E8 before that step.
            String HexSerial = Integer.toString(Integer.parseInt(oSensor.getString( oSensor.getColumnIndex("serial"))),16).toUpperCase();
            HexSerial = PublicFunction.hexFormat8(HexSerial);

            String HexChannel = Integer.toString(Integer.parseInt(oSensor.getString( oSensor.getColumnIndex("channel"))),16);
            HexChannel = PublicFunction.hexFormat(HexChannel).toUpperCase();

            //Send data
            String Tmp1 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("04",16),16)).toUpperCase();
            // Tmp1 is FF − 04 = FB. The sum covers 04, 06, the four serial bytes, the channel, 01
            // and FB.
            String Tmp2 = PublicFunction.hexFormat(Long.toString(Long.parseLong("04",16)+Long.parseLong("06",16)+Long.parseLong(HexSerial.substring(0,2),16)+Long.parseLong(HexSerial.substring(2,4),16)+Long.parseLong(HexSerial.substring(4,6),16)+Long.parseLong(HexSerial.substring(6,8),16)+Long.parseLong(HexChannel,16)+Long.parseLong("01",16)+Long.parseLong(Tmp1,16),16).toUpperCase());
            String CheckSum = PublicFunction.hexFormat(Tmp2.substring(Tmp2.length()-2)).toUpperCase();

            sPort.write(HexDump.hexStringToByteArray( "0406"+HexSerial+HexChannel+"01"+Tmp1+CheckSum), 1000);

            //紀錄系統事件
            dbLogs = new DBLogsHelper(this);
            String Time = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(Time,  "S_START:0406"+HexSerial+HexChannel+"01"+Tmp1+CheckSum);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the fixed stop frame. Worked through: Tmp1 = FF − 05 = FA, the sum 05 + 00 + FA = FF,
     * so the frame is 0500FAFF.
     */
    private void stop_work(){
        if(sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            String Tmp1 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("05",16),16)).toUpperCase();
            String Tmp2 = PublicFunction.hexFormat(Long.toString(Long.parseLong("05",16)+Long.parseLong("00",16)+Long.parseLong(Tmp1,16),16).toUpperCase());
            String CheckSum = PublicFunction.hexFormat(Tmp2.substring(Tmp2.length()-2)).toUpperCase();
            sPort.write(HexDump.hexStringToByteArray("0500"+Tmp1+CheckSum), 1000);
            //紀錄系統事件
            dbLogs = new DBLogsHelper(this);
            String Time = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(Time,"S_STOP:0500"+Tmp1+CheckSum);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The indicators go red and power resets only when a manager was running, so a second call
     * does nothing.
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
     * The manager reads on the executor thread and reports through mListener. The dongle indicator
     * turns green here, but the TTE indicator turns green only when a 0612 frame arrives.
     */
    private void startIoManager() {
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    /**
     * Sends the two-digit year, month and day, each turned from decimal text into hex, after the
     * 0A03 prefix. Tmp1 = FF − 0A = F5.
     */
    private void send_datetime(){
        if(sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            SimpleDateFormat SDFY = new SimpleDateFormat("yy");
            SimpleDateFormat SDFM = new SimpleDateFormat("MM");
            SimpleDateFormat SDFD = new SimpleDateFormat("dd");
            Date DT = new Date(System.currentTimeMillis());
            String Tmp1 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16) - Long.parseLong("0A",16),16)).toUpperCase();
            String syy = SDFY.format(DT);
            String smm = SDFM.format(DT);
            String sdd = SDFD.format(DT);
            // Example: a value of 12 becomes hex c, and 31 becomes 1f, before hexFormat.
            String yy = PublicFunction.hexFormat(Long.toString(Long.parseLong(syy),16));
            String mm = PublicFunction.hexFormat(Long.toString(Long.parseLong(smm),16));
            String dd = PublicFunction.hexFormat(Long.toString(Long.parseLong(sdd),16));
            String Tmp2 = PublicFunction.hexFormat(Long.toString(Long.parseLong("0A", 16) + Long.parseLong("03", 16) + Long.parseLong(yy, 16) + Long.parseLong(mm, 16) + Long.parseLong(dd, 16) + Long.parseLong(Tmp1, 16), 16).toUpperCase());
            String CheckSum = PublicFunction.hexFormat(Tmp2.substring(Tmp2.length() - 2)).toUpperCase();

            sPort.write(HexDump.hexStringToByteArray("0A03" + yy + mm + dd + Tmp1 + CheckSum), 1000);
            //紀錄系統事件
            dbLogs = new DBLogsHelper(this);
            String Time = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(Time, "S:0A03" + yy + mm + dd + Tmp1 + CheckSum);
        }catch (IOException e){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handler for the dongle icon. It reconnects, restarts the reader on the new port, then starts
     * measurement. The restart is needed because connect_dongle stopped the old reader.
     */
    public void connect_dongle_b(View view) {
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    /**
     * Appends the received bytes as hex text and handles at most one frame per call. The text
     * returned by PublicFunction.CheckReceivedData is treated as one frame, and empty text means
     * none is complete yet.
     */
    private void updateReceivedData(byte[] data) {
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++)
        {
            sb.append(HexDump.toHexString(data[i]));
        }

        // Data can arrive split across callbacks, so it is collected here until a whole frame is
        // present.
        ReceivedData = ReceivedData + sb.toString() ;

        final SimpleDateFormat SDF1 = new SimpleDateFormat("yyyy/MM/dd");
        final SimpleDateFormat SDF2 = new SimpleDateFormat("HH:mm:ss");
        Date DT = new Date(System.currentTimeMillis());
        // Date and time are taken when these bytes arrive, and they later stamp the work record.
        final String D1 = SDF1.format(DT);
        final String D2 = SDF2.format(DT);

        String Parsing = PublicFunction.CheckReceivedData(ReceivedData);
        // After four calls in a row without a frame (ErrorCount above 3), the buffer is emptied,
        // dropping a partial or unreadable tail.
        if(Parsing.length() == 0){
            ErrorCount += 1;
            if(ErrorCount > 3){
                ReceivedData = "";
            }
        }else{
            ErrorCount = 0;
        }

        // Checking blocks nested handling. A frame found while it is set stays in the buffer for a
        // later call.
        if(Parsing.length() != 0 && Checking == false) {  // 符合資料格式
            Checking = true;
            // replaceFirst treats the frame as a regular expression. Hex text holds no special
            // characters, so this removes the frame's first occurrence.
            ReceivedData = ReceivedData.replaceFirst(Parsing , "");

            // The first two bytes (four hex characters) select the frame type.
            switch (Parsing.substring(0, 4)) {
                case "0202":
                    switch (Parsing.substring(4, 6)) {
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
                    }
                    break;
                case "0612":  //TTE
                    iv_status_tte.setImageResource(R.drawable.circle_green);
                    Double result = 0.00;
                    // Characters 26 to 28 hold one byte shown as the battery percentage; 10 or
                    // less colours the power label red.
                    long battery = Long.parseLong(Parsing.substring(26, 28), 16);
                    if ((int) battery <= 10) {
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    } else {
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }
                    tv_power.setText(battery + " %");
                    // The torque is three bytes stored low byte first at characters 16 to 22,
                    // rebuilt high byte first, in hundredths of Nm. Example: 10 27 00 becomes
                    // 002710 = 10000, which is 100.00 Nm.
                    double ht3 = Integer.parseInt(Parsing.substring(20, 22) + Parsing.substring(18, 20) + Parsing.substring(16, 18), 16);
                    DecimalFormat df = new DecimalFormat("#.##");

                    InspectionEndTime = System.currentTimeMillis();             //inspection time
                    // Seconds since the current inspection began.
                    Double InspectionTime = (InspectionEndTime-InspectionStartTime) / 1000.00;

                    // A positive reading, or any reading within 0.5 s of the start of an active
                    // cycle, counts as still tightening. This keeps a brief zero just after the
                    // start from ending the cycle.
                    if ((ht3 > 0) || ((InspectionTime < 0.5)&&(StartInspection))) {
                        // The first positive reading opens a cycle. It clears the previous result,
                        // status and chart, and restarts the chart clock.
                        if (StartInspection == false) {
                            tv_actual_torque.setText("0.00");
                            tv_status.setText("");
                            tv_status.setBackgroundColor(getColor(R.color.colorBackground));
                            list.clear();
                            entries.clear();
                            mLineChart.invalidate();
                            mLineChart.clear();
                            TimeValue = 0.00 ;
                            StartInspection = true;
                            InspectionStartTime = System.currentTimeMillis();
                        }
                        // Double force scales the raw value by each active segment's torque ratio
                        // and effectiveness percentage. Example: one segment with ratio 2 and
                        // effectiveness 90 turns 1000 into 1000 × 2 × 0.9 = 1800, which is 18.00
                        // Nm before unit conversion.
                        if(DoubleForceStatus.equals("On")){
                            if(DoubleForceSegment.equals("1")) {
                                ht3 = ht3*Double.parseDouble(DoubleForceTorqueRatio1)*(Double.parseDouble(DoubleForceEffectivenessRatio1)/100) ;
                            }
                            if(DoubleForceSegment.equals("2")) {
                                ht3 = ht3*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*(Double.parseDouble(DoubleForceEffectivenessRatio1)/100)*(Double.parseDouble(DoubleForceEffectivenessRatio2)/100) ;
                            }
                            if(DoubleForceSegment.equals("3")) {
                                ht3 = ht3*Double.parseDouble(DoubleForceTorqueRatio1)*Double.parseDouble(DoubleForceTorqueRatio2)*Double.parseDouble(DoubleForceTorqueRatio3)*(Double.parseDouble(DoubleForceEffectivenessRatio1)/100)*(Double.parseDouble(DoubleForceEffectivenessRatio2)/100)*(Double.parseDouble(DoubleForceEffectivenessRatio3)/100) ;
                            }
                        }
                        // Dividing by 100 gives Nm, which is then converted to the display unit.
                        // This converted value drives the beeps, the peak and the chart.
                        result = Double.parseDouble(UnitConversion.Conversion("Nm",Unit,Double.toString(ht3 / 100.00)));
                        InspectionChart1 = result;
                        double OverTorque = TorqueLimit;
                        String play_beep_sound = "beep_long_01";
                        // The beep depends on the reading's share of the lower limit: at or above
                        // 100 % a long beep, from 80 % the short_04 beep, otherwise short_01.
                        // Example: limit 9.5 and reading 8 is about 84 %, so short_04.
                        if((OverTorque < result) || ((result / (double) OverTorque) * 100.00 >= 100.00)){
                            play_beep_sound = "beep_long_01";
                        }else if(((result / (double) OverTorque) * 100.00 >= 80.00)){
                            play_beep_sound = "beep_short_04";
                        }else{
                            play_beep_sound = "beep_short_01";
                        }
                        // Only a new peak updates the shown value and the stored Nm peak, so the
                        // result is the highest reading of the cycle.
                        if(ActualTorque < result) {
                            ActualTorque = result;
                            DBActualTorque = (ht3 / 100.00);
                            tv_actual_torque.setText(df.format(result));
                        }
                        if(!play_beep_sound.equals("")){
                            soundBeep.play_sound(play_beep_sound);
                        }
                    } else {
                        // A zero reading more than 0.5 s after the start ends an active cycle.
                        // With no active cycle the reading is idle and progress shows 0.
                        if (StartInspection == true) {
                            soundBeep.stop_all();
                            Double OK_ob = 0.00;
                            Double NOK_ob = 0.00;
                            // The upper bound is the target plus the precision percentage, and the
                            // lower bound matches TorqueLimit. Example: target 10, precision 5 and
                            // "+/-" give 9.5 to 10.5; otherwise the range is 10 to 10.5.
                            Double ActualInspectionTorqueNm_p = TargetTorque + ((Double.parseDouble(Precision) / 100) * TargetTorque);
                            Double ActualInspectionTorqueNm_m = 0.00;
                            if (Condition.equals("+/-")) {
                                ActualInspectionTorqueNm_m = TargetTorque - ((Double.parseDouble(Precision) / 100) * TargetTorque);
                            } else {
                                ActualInspectionTorqueNm_m = TargetTorque;
                            }
                            // Judging needs a peak above the lower bound. Otherwise
                            // StartInspection stays true and nothing is recorded, so the cycle
                            // stays open until a later zero reading follows a higher peak.
                            if (ActualTorque > ActualInspectionTorqueNm_m) {
                                StartInspection = false;
                                String status = "";
                                // Inside this branch the peak already exceeds the lower bound, so
                                // a NOK here comes from exceeding the upper bound.
                                if ((ActualTorque > ActualInspectionTorqueNm_p) | (ActualTorque < ActualInspectionTorqueNm_m)) {
                                    //NOK
                                    tv_status.setText("NOK");
                                    tv_status.setBackgroundColor(getColor(R.color.colorRed));
                                    status = "NOK";
                                    // nok_action and ok_action stop the sensor and restart it 1.5
                                    // s later.
                                    nok_action();
                                } else {
                                    //OK
                                    tv_status.setText("OK");
                                    tv_status.setBackgroundColor(getColor(R.color.colorGreen));
                                    status = "OK";
                                    ok_action();
                                }

                                //record
                                dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(this);
                                // Each judged cycle is stored with the arrival date and time, the
                                // target converted back to Nm and the Nm peak. SendJsonToServer
                                // then posts every record whose upload_time is empty.
                                dbStaticTorqueWorkRecord.insert(D1, D2,
                                        WorkStation,
                                        WorkpieceNumber,
                                        UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)),
                                        Double.toString(DBActualTorque),
                                        status,
                                        Model,
                                        Serial,
                                        Condition,
                                        Precision,
                                        UserID);

                                //send json
                                SendJsonToServer();

                                //statistics
                                dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(this);
                                // Statistics live in row 1. All values are read once before the
                                // updates below, so each check uses the stored counts plus the
                                // increments worked out here.
                                Cursor cs = dbStaticTorqueStatistics.getDataByID(1);
                                cs.moveToFirst();

                                String Status_last = cs.getString(cs.getColumnIndex("last_status"));
                                String Status_alert = cs.getString(cs.getColumnIndex("alert"));
                                Integer Status_cns = Integer.parseInt(cs.getString(cs.getColumnIndex("cumulative_nok_setting")));
                                Integer Status_nns = Integer.parseInt(cs.getString(cs.getColumnIndex("continuous_nok_setting")));

                                // last_status is overwritten now, but Status_last keeps the value
                                // read earlier, so the continuous check below compares against the
                                // previous cycle.
                                dbStaticTorqueStatistics.update_field(1, "last_status", status);
                                if(status.equals("OK")){
                                    Integer Status_ok = Integer.parseInt(cs.getString(cs.getColumnIndex("count_ok"))) + 1;
                                    dbStaticTorqueStatistics.update_field(1, "count_ok", Integer.toString(Status_ok));
                                    // An OK resets the run of consecutive NOKs to 0.
                                    dbStaticTorqueStatistics.update_field(1, "continuous_nok_current", "0");
                                }

                                if(status.equals("NOK")){
                                    Integer Status_nok = Integer.parseInt(cs.getString(cs.getColumnIndex("count_nok"))) + 1;
                                    dbStaticTorqueStatistics.update_field(1, "count_nok", Integer.toString(Status_nok));
                                    Integer Status_cnc = Integer.parseInt(cs.getString(cs.getColumnIndex("cumulative_nok_current"))) + 1;
                                    dbStaticTorqueStatistics.update_field(1, "cumulative_nok_current", Integer.toString(Status_cnc));

                                    // The cumulative warning appears once the NOK count reaches
                                    // the setting, and again on every later NOK while the count
                                    // stays at or above it. The 2 s delay lets it open after the
                                    // 1.5 s NOK dialog has closed.
                                    if((Status_alert.equals("On"))&&(Status_cns <= Status_cnc )){
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                show_alert("OK");
                                            }
                                        }, 2000);
                                    }

                                    // The consecutive count rises only when the previous result
                                    // was also NOK. After an OK, the first NOK leaves it at 0 and
                                    // the second makes it 1. Example: with a setting of 2, the
                                    // warning appears on the third NOK in a row.
                                    if(Status_last.equals("NOK")) {
                                        Integer Status_nnc = Integer.parseInt(cs.getString(cs.getColumnIndex("continuous_nok_current"))) + 1;
                                        dbStaticTorqueStatistics.update_field(1, "continuous_nok_current", Integer.toString(Status_nnc));

                                        if (Status_alert.equals("On") && (Status_nns <= Status_nnc)) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    show_alert("NOK");
                                                }
                                            }, 2000);
                                        }
                                    }
                                }

                                // total counts every judged cycle, OK or NOK.
                                Integer Status_totl = Integer.parseInt(cs.getString(cs.getColumnIndex("total"))) + 1;
                                dbStaticTorqueStatistics.update_field(1, "total", Integer.toString(Status_totl));

                                // Resetting the peak lets the next cycle start from zero.
                                ActualTorque = 0;
                                StartInspection = false;
                            }
                        } else {
                            //Normal Idle
                            result = 0.00;
                        }
                    }

                    // Progress shows the converted reading while a reading counts as tightening,
                    // and 0 otherwise.
                    tv_progress.setText(df.format(result));

                    break;
                case "0915":  //矩值極限事件
                    // A torque-limit event ends any cycle without a record. It stops the sensor
                    // and sounds, sends the date again, and shows the byte at characters 4 to 6 as
                    // the alert code.
                    StartInspection = false;
                    stop_work();
                    soundBeep.stop_all();
                    String stime = Parsing.substring(4, 6);
                    String nTorquel = Parsing.substring(6, 8);
                    String nTorquel2 = Parsing.substring(8, 10);
                    String nThermal = Parsing.substring(10, 12);
                    send_datetime();
                    show_dongle_alert(stime);

                    break;
                case "0C01":  //異常事件
                    StartInspection = false;
                    stop_work();
                    soundBeep.stop_all();

                    // The byte after the type is read as a level. 0 turns the TTE indicator red,
                    // values below 10 or below 20 show warnings, and higher values only stop
                    // measurement.
                    long battery3 = Long.parseLong(Parsing.substring(4, 6), 16);
                    if (battery3 <= 0) {
                        iv_status_tte.setImageResource(R.drawable.circle_red);
                        tv_power.setText("0 %");
                    } else if (battery3 < 10) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                    } else if (battery3 < 20) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                    }

                    break;
            }
            // Cleared after every handled frame, including types that have no case.
            Checking = false;
        }
    }

    /**
     * Saves the keypad value as the target together with the current display unit, because
     * onCreate converts from the stored unit. The lower limit is worked out as in onCreate, and
     * measurement restarts for a nonzero target.
     */
    public void saveTargetTorque(){
        TextView InputField = findViewById(R.id.tv_target_torque);

        dbStaticTorque = new DBStaticTorqueHelper(this);
        dbStaticTorque.update_field(1,"target_torque",InputField.getText().toString());
        dbStaticTorque.update_field(1,"unit",Unit);

        TargetTorque = Double.parseDouble(InputField.getText().toString());

        if (Condition.equals("+/-")) {
            TorqueLimit = TargetTorque - ((Double.parseDouble(Precision) / 100) * TargetTorque);
        }else {
            TorqueLimit = TargetTorque;
        }

        if(TargetTorque != 0){
            stop_work();
            start_work();
        }
    }

    /**
     * Posts every work record whose upload_time is empty, sorted by date and time, on one
     * background thread per record. Nothing is sent unless both the server address and the
     * authentication code are filled in.
     */
    public void SendJsonToServer(){
        dbServer = new DBServerHelper( this);
        dbUser = new DBUserHelper(this);
        Cursor oServer = dbServer.getDataByID(1);
        oServer.moveToFirst();

        if(!oServer.getString( oServer.getColumnIndex("address")).equals("") &&
                !oServer.getString( oServer.getColumnIndex("authentication_code")).equals("")){

            // The URL is http or https (chosen by the ssl flag), then the address and /r, then a
            // suffix by server mode: /Default.aspx, /Default.asp or /index.php. Auto and unknown
            // modes add nothing.
            String Url = ((oServer.getString(oServer.getColumnIndex("ssl")).equals("On"))?"https://" : "http://") + oServer.getString( oServer.getColumnIndex("address"));

            String SL = Url + "/r";
            switch(oServer.getString( oServer.getColumnIndex("server_mode"))){
                case "Auto":
                    SL = SL;
                    break;
                case "ASP.NET":
                    SL = SL + "/Default.aspx";
                    break;
                case "ASP":
                    SL = SL + "/Default.asp";
                    break;
                case "PHP":
                    SL = SL + "/index.php";
                    break;

            }


            dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(this);
            Cursor oStaticTorqueWorkRecord = dbStaticTorqueWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            oStaticTorqueWorkRecord.moveToFirst();

            while (!oStaticTorqueWorkRecord.isAfterLast()){
                try {
                    String User_name = "";
                    // A user id with no matching row sends an empty user_name. An id that fails
                    // parseInt throws, which skips only that record.
                    Cursor cs = dbUser.getDataByID(Integer.parseInt(oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("user_id"))));
                    if(cs.getCount() != 0) {
                        cs.moveToFirst();
                        User_name = cs.getString(cs.getColumnIndex("name"));
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authentication_code",oServer.getString( oServer.getColumnIndex("authentication_code")));
                    jsonObject.put("service","tfm");
                    jsonObject.put("action","static_torque");
                    jsonObject.put("id",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("id")));
                    jsonObject.put("date",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("date")));
                    jsonObject.put("time",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("time")));
                    jsonObject.put("work_station",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("work_station")));
                    jsonObject.put("workpiece_number",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("workpiece_number")));
                    jsonObject.put("target_torque",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("target_torque")));
                    jsonObject.put("actual_torque",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("actual_torque")));
                    jsonObject.put("qc_status",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("qc_status")));
                    jsonObject.put("model",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("model")));
                    jsonObject.put("serial",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("serial")));
                    jsonObject.put("condition",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("condition")));
                    jsonObject.put("precision",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("precision")));
                    jsonObject.put("user_id",oStaticTorqueWorkRecord.getString(oStaticTorqueWorkRecord.getColumnIndex("user_id")));
                    jsonObject.put("user_name",User_name);
                    MyRunnable mr = new MyRunnable(SL, jsonObject);
                    // A record stays unsent until its reply marks it, so each later call posts it
                    // again.
                    new Thread(mr).start();
                } catch (Exception e) {
                    Log.e("SendJSONError",e.toString());
                }
                oStaticTorqueWorkRecord.moveToNext();
            }
        }
    }

    /**
     * Posts one JSON record. On HTTP 200 it reads the reply as JSON and stores its date_time as
     * the upload time of the record whose id the reply names.
     */
    public class MyRunnable implements Runnable {
        private String Url ;
        private JSONObject jsonObject ;

        public  MyRunnable (String _Url, JSONObject _jsonObject){
            Url = _Url;
            jsonObject = _jsonObject;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL requestUrl = new URL(Url);
                conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
                os.write(jsonObject.toString());
                os.flush();

                StringBuilder SB = new StringBuilder();
                // Non-200 replies and any exception are only logged, which leaves the record's
                // upload time empty.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(in);
                    String readedLine = null;

                    while ((readedLine = bufferedReader.readLine()) != null) {
                        SB.append(readedLine + "\n");
                    }

                    bufferedReader.close();
                    Log.d("SendJson Rec",SB.toString());
                    JSONObject jsonRec = new JSONObject(SB.toString());
                    // This database write runs on the worker thread, not the UI thread.
                    UpdateWorkRecord(Integer.parseInt(jsonRec.get("id").toString()), jsonRec.get("date_time").toString());

                }else {
                    Log.e("SendJson",conn.getResponseMessage());
                }
            }catch (Exception e) {
                Log.e("SendJson",e.toString());
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Marks record id as uploaded by writing the server's time into upload_time, which keeps it
     * out of later uploads.
     */
    public void UpdateWorkRecord(Integer id , String SendDT){
        dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(this);
        dbStaticTorqueWorkRecord.update_field(id,"upload_time",SendDT);
    }

//change workpiece number
    public void change_workpiece_number(View view){
        // Dialog for a new workpiece number. The confirm button and the Enter key apply the same
        // rules.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        WorkpieceNumberFormView = getLayoutInflater().inflate(R.layout.workpiece_number,null);
        builder.setView(WorkpieceNumberFormView);
        final AlertDialog dialog = builder.create();

        Button cancel_btn = WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button clear_btn = WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView et = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et.setText("");
            }
        });

        Button confirm_btn = WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final TextView et = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());
                final String workpiece_number = et.getText().toString();
                if(workpiece_number!=""){
                    // With barcode lock on, the text must start with [ and end with ], and every [
                    // and ] is then removed: [AB12] becomes AB12. Text without the brackets leaves
                    // the dialog open and changes nothing.
                    if(globalVariable.BarcodeLock()){
                        if(workpiece_number.indexOf("[")!=-1 && workpiece_number.indexOf("]")!=-1 && workpiece_number.indexOf("[")==0 && workpiece_number.indexOf("]")==workpiece_number.length()-1){
                            final String workpiece_final = workpiece_number.replace("[","").replace("]","");
                            tv_workpiece_number.setText(workpiece_final);
                            // The number goes to the application object, to this screen's field
                            // used by new records, and to the view.
                            globalVariable.setWorkpieceNumber(workpiece_final);
                            WorkpieceNumber = workpiece_final;
                            dialog.cancel();
                        }
                    }else{
                        tv_workpiece_number.setText(workpiece_number);
                        globalVariable.setWorkpieceNumber(workpiece_number);
                        WorkpieceNumber = workpiece_number;
                        dialog.cancel();
                    }
                }
            }
        });

        TextView et = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        // Enter repeats the confirm button's checks. It returns true to consume the key whether or
        // not the value was accepted.
        et.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    final TextView et = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());
                    final String workpiece_number = et.getText().toString();
                    if(workpiece_number!=""){
                        if(globalVariable.BarcodeLock()){
                            if(workpiece_number.indexOf("[")!=-1 && workpiece_number.indexOf("]")!=-1 && workpiece_number.indexOf("[")==0 && workpiece_number.indexOf("]")==workpiece_number.length()-1){
                                final String workpiece_final = workpiece_number.replace("[","").replace("]","");
                                tv_workpiece_number.setText(workpiece_final);
                                globalVariable.setWorkpieceNumber(workpiece_final);
                                WorkpieceNumber = workpiece_final;
                                dialog.cancel();
                            }
                        }else{
                            tv_workpiece_number.setText(workpiece_number);
                            globalVariable.setWorkpieceNumber(workpiece_number);
                            WorkpieceNumber = workpiece_number;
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
        int pixelsWidth = dm.widthPixels;
        int pixelsHeigh = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // This dialog takes 40 % of the screen width and 30 % of its height.
        lp.width = (int) (pixelsWidth * 0.4f);
        lp.height = (int) (pixelsHeigh * 0.3f);
        dialog.getWindow().setAttributes(lp);

        //clear input field
        et.setText("");
    }

    /**
     * Configures the line chart once and starts the 50 ms plotting loop. Points come from
     * InspectionChart1, which updateReceivedData keeps current.
     */
    private void Show_Chart(){
        mLineChart = (LineChart)findViewById(R.id.chart);

//        show log
        mLineChart.setLogEnabled(false);

//        show description view
        Description mm = mLineChart.getDescription();
        mm.setEnabled(false);

//        show empty info text
        mLineChart.setNoDataText(getResources().getString(R.string.nodata));

//        show background
        mLineChart.setDrawGridBackground(false);

//        show border
        mLineChart.setDrawBorders(false);
        mLineChart.setBorderColor(Color.WHITE);
        mLineChart.setBorderWidth(3f);

//        show touch event
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(true);

//        show animation
        mLineChart.animateX(1000);

//        double tap to zoom
        mLineChart.setDoubleTapToZoomEnabled(false);

//        drag to highlight
        mLineChart.setHighlightPerDragEnabled(true);

//        drag decelerate
        mLineChart.setDragDecelerationEnabled(true);

//        mark view
        MyMarkerView mv = new MyMarkerView(this, R.layout.marker_view);
        // The marker needs the chart so it can keep itself inside the chart's bounds.
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv); // Set the marker to the chart

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // tv_charts_actual_torque receives the torque (y) and tv_charts_time receives
                // seconds (x/10), whatever the local variable names say.
                TextView tv_current_time = findViewById(R.id.tv_charts_actual_torque);
                TextView tv_current_value = findViewById(R.id.tv_charts_time);
                String a = Float.toString(e.getY());
                String d = Float.toString(e.getX() / 10);
                tv_current_time.setText(a);
                tv_current_value.setText(d);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // This loop posts a task every 50 ms until the screen is destroyed. While StartInspection is true, each
        // tick adds a point at x = TimeValue × 10 and adds 0.05 to TimeValue, so x/10 is seconds.
        // Example: after 20 ticks TimeValue is 1.0 and x is 10.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onPause finishes the screen, so isDestroyed becomes true soon after leaving and
                // this loop stops.
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Chart updates and the field reads run on the UI thread, the same thread that
                    // changes those fields.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(StartInspection) {
                                DecimalFormat df = new DecimalFormat("#.##");
                                // The whole data set is rebuilt from entries on every tick.
                                // Float.valueOf accepts the trailing f, so the double's text still
                                // parses.
                                entries.add(new Entry(Float.valueOf(TimeValue+"f")*10,(float)InspectionChart1));
                                dataSet = new LineDataSet(entries,getResources().getString(R.string.actual_torque));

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
                                dataSet.enableDashedHighlightLine(100f,5f,0f);
                                dataSet.setValueTextSize(16);
                                dataSet.setDrawValues(false);
                                dataSet.setDrawFilled(true);
                                dataSet.setDrawIcons(false);

                                LineData lineData = new LineData(dataSet);                        //将线条设置进图表
                                mLineChart.setData(lineData);
                                mLineChart.invalidate();                          //刷新
                                lineData.notifyDataChanged();
                                mLineChart.notifyDataSetChanged();
                                // Scrolls so the newest points stay in view.
                                mLineChart.moveViewToX(lineData.getEntryCount() - 10);                              //移动到最后一项。

                                XAxis = mLineChart.getXAxis();
                                XAxis.setTextSize(14f);
                                // Label i sits at x = i, and x counts tenths of a second.
                                list.add(Double.toString(list.size() / 10.0));
                                XAxis.setValueFormatter(new IndexAxisValueFormatter(list));

                                YAxis = mLineChart.getAxisLeft();
                                Double OK_ob = 0.00;
                                Double NOK_ob = 0.00;
                                // Limit lines are red at the upper bound, blue at the target, and
                                // green at the lower bound only for "+/-"; otherwise an unstyled
                                // line sits at 0. They are rebuilt on each tick, so a new target
                                // shows at once.
                                Double YMax = TargetTorque + (TargetTorque * (Double.parseDouble(Precision) / 100));
                                Double YMin = 0.00;
                                if (Condition.equals("+/-")) {
                                    YMin = TargetTorque - (TargetTorque * (Double.parseDouble(Precision) / 100));
                                } else {
                                    YMin = TargetTorque;
                                }
                                LimitLine ll_max = new LimitLine(Float.parseFloat(YMax+"f"), "");
                                ll_max.setLineColor(Color.RED);
                                ll_max.setLineWidth(4f);
                                ll_max.setTextColor(Color.BLACK);
                                ll_max.setTextSize(20f);
                                LimitLine ll_target = new LimitLine(Float.parseFloat(TargetTorque+"f"), "");
                                ll_target.setLineColor(Color.BLUE);
                                ll_target.setLineWidth(2f);
                                ll_target.setTextColor(Color.BLACK);
                                ll_target.setTextSize(20f);
                                LimitLine ll_min = new LimitLine(0.0f, "");
                                if (Condition.equals("+/-")) {
                                    ll_min = new LimitLine(Float.parseFloat(YMin+"f"), "");
                                    ll_min.setLineColor(Color.GREEN);
                                    ll_min.setLineWidth(4f);
                                    ll_min.setTextColor(Color.BLACK);
                                    ll_min.setTextSize(20f);
                                }
                                YAxis.setTextSize(14f);
                                YAxis.removeAllLimitLines();
                                YAxis.addLimitLine(ll_max);
                                YAxis.addLimitLine(ll_target);
                                YAxis.addLimitLine(ll_min);

                                Legend legend = mLineChart.getLegend();   //设置比例图标示，就是那个一组Y的value的
                                legend.setTextSize(20f);
                                legend.setForm(Legend.LegendForm.CIRCLE);
                                legend.setFormSize(10f);
                                legend.setWordWrapEnabled(true);
                                legend.setFormLineWidth(10f);
                                legend.setEnabled(false);
                                TimeValue = TimeValue + 0.05 ;

                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Colours the whole title by wrapping it in one colour span.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home button first.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int resId = menuItem.getItemId();

        //get global variable
        GlobalVariable globalVariable = ((GlobalVariable)getApplicationContext());

        if (resId == R.id.setting){
            // Users whose permission is "[D]" cannot open settings; the item does nothing for
            // them.
            if(!globalVariable.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }

        if (resId == R.id.statistics){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }

        if (resId == R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        // Returning false leaves the chosen item unselected in the drawer.
        return false;
    }

    /**
     * The back key is ignored, so this screen is left through the home button or the drawer.
     */
    @Override
    public void onBackPressed() {

    }
}
