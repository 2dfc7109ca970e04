/*
 * Drives a torque sensor through a USB serial dongle: it shows live torque, judges each tightening
 * against target limits, and stores the result and its statistics. onCreate loads settings from
 * the helper tables, connects the dongle and sends a start frame. onResume then starts a
 * SerialInputOutputManager, whose callbacks are posted to the UI thread as hex text.
 * updateReceivedData buffers that text, cuts out complete frames and dispatches them by command
 * code; status frames feed a peak-hold measurement that is judged once torque stays at zero. Every
 * outgoing frame is built as hex text with a complement and checksum byte, written to the static
 * sPort and logged.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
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
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Activity for dynamic torque measurement; it also handles its own navigation drawer items, which
 * is why it implements the navigation listener.
 */
public class DynamicTorqueActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * 動態扭力
     */

    private DBUnitHelper dbUnit;
    /**
     * Table helpers are created where they are used and read row 1 through getDataByID(1), so each
     * table is treated as holding one settings row.
     */
    private DBDynamicTorqueHelper dbDynamicTorque;
    /**
     * Correction row: "correction_status", the selected "segments" number and the per-segment
     * "measured" and "slope" columns.
     */
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    /**
     * Statistics row 1 holds counters updated after every judged result: totals, OK/NOK counts,
     * NOK streaks and alert thresholds.
     */
    private DBDynamicTorqueStatisticsHelper dbDynamicTorqueStatistics;
    /**
     * Each judged tightening is inserted here, and rows with an empty upload_time are later sent
     * by SendJsonToServer.
     */
    private DBDynamicTorqueWorkRecordHelper dbDynamicTorqueWorkRecord;
    /**
     * Row 1 supplies the four identity code columns that connect_dongle sends to the dongle.
     */
    private DBIdentityHelper dbIdentity;
    /**
     * Sensor rows supply model, ability, serial and channel; SensorSelect holds the row id used by
     * start_work.
     */
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    /**
     * Receives a time-stamped copy of every frame sent, prefixed "S:", plus peak-timing lines from
     * updateReceivedData.
     */
    private DBLogsHelper dbLogs;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    private DBBluetoothTCCHelper dbBluetoothTCC;

    /**
     * Points at the text view that the numeric keypad's Enter button writes into;
     * target_torque_action sets it before opening the dialog.
     */
    TextView InputField = null;
    View KeyboardFormView;

    /**
     * Sensor row id kept as text; it stays "0" when the configured sensor has no model, and
     * start_work parses it to look up serial and channel.
     */
    String SensorSelect = "0";

    TextView tv_actual_torque = null;
    TextView tv_power = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;
    TextView tv_maximum_torque_time = null;
    TextView tv_pulse = null;
    TextView tv_segments_title = null;
    TextView tv_segments = null;
    TextView tv_tool_type = null;

    TextView tv_workpiece_number = null;
    View WorkpieceNumberFormView;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private SoundBeep soundBeep;

    private String Unit = "";

    //USB
    private static UsbSerialPort sPort = null;
    /**
     * Hex text received but not yet consumed as a frame; partial frames stay here until the rest
     * arrives over later callbacks.
     */
    private String ReceivedData = "";
    /**
     * TargetTorque and ActualTorque are in the display Unit, with ActualTorque being the peak of
     * the running tightening after slope correction; DBActualTorque is that peak in Nm before
     * conversion and correction, which is what gets stored.
     */
    private double TargetTorque = 0, ActualTorque = 0, DBActualTorque = 0;
    /**
     * StartInspection is true while a tightening is being measured; Checking is set while one
     * frame is dispatched and gates entry to the dispatch block.
     */
    private Boolean StartInspection = false, Checking = false;
    private final String TAG = SensorPairingActivity.class.getSimpleName();
    /**
     * The reader running on mExecutor; non-null only between startIoManager and stopIoManager.
     */
    private SerialInputOutputManager mSerialIoManager;
    /**
     * A single thread runs the serial reader, so callbacks from it arrive one at a time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Loads the display unit, target torque, correction segment and sensor from the database and
     * wires up the action bar and drawer. If a paired sensor exists, it also connects the dongle
     * and starts work. The serial reader is not started here; onResume, which follows, calls
     * onDeviceStateChange for that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 全域變數
         * User
         * UserPermission
         * UserID
         */
        GlobalVariable globalvariable = (GlobalVariable) getApplicationContext();
        // An empty user id sends the user to MainActivity.
        if (globalvariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        //設定每個活動對應的內容
        setContentView(R.layout.activity_dynamic_torque);

        //Navigation and DrawerLayout
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle links the drawer to the action bar's home button; syncState aligns the icon
        // with the drawer's current open state.
        mToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.open,
                R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //設定ActionBar上要顯示的模式
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM
        );
        // The title and home button come from this custom layout, so they are looked up through
        // getCustomView rather than the activity.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View view = getSupportActionBar().getCustomView();

        TextView TextViewTitle = view.findViewById(R.id.action_bar_title);
        TextViewTitle.setText(getResources().getString(R.string.dynamic_torque));
        // Colours the first drawer entry blue so it is marked as the current screen.
        setTextColorForMenuItem(navigationView.getMenu().getItem(0), R.color.colorBlue);

        ImageButton ImageButtonHome = view.findViewById(R.id.ib_home);
        // Long press on home goes to MenuActivity; a short press relaunches this activity.
        ImageButtonHome.setOnLongClickListener(
                new ImageButton.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MenuActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }
        );
        ImageButtonHome.setOnClickListener(
                new ImageButton.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                        startActivity(intent);
                    }
                }
        );

        //Unit
        dbUnit = new DBUnitHelper(this);
        // The torque unit in row 1 labels both torque fields and is the target of every conversion
        // below.
        Cursor cUnit = dbUnit.getDataByID(1);
        cUnit.moveToFirst();
        Unit = cUnit.getString(cUnit.getColumnIndex("torque_unit"));
        ((TextView) findViewById(R.id.tv_target_torque_unit)).setText(Unit);
        ((TextView) findViewById(R.id.tv_actual_torque_unit)).setText(Unit);

        //Double Force/Segment
        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);
        // Double force is not used on this screen, so both views are hidden but still take up
        // layout space.
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        //Dongle Status
        iv_status_dongle = (ImageView) findViewById(R.id.iv_status_dongle);

        //Sensor TTE Status & Power
        iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);
        iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);
        tv_power = (TextView) findViewById(R.id.tv_power);
        // Indicators start red; startIoManager turns the dongle one green, and a 0612 status frame
        // turns the sensor one green.
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");
        // Tapping the sensor icon sends a stop frame and then a start frame, resending the
        // sensor's serial and channel.
        iv_ico_tte.setOnClickListener(
            new ImageView.OnClickListener() {
                public void onClick(View v) {
                    stop_work();
                    start_work();
                }
            }
        );

        //Segments Title
        tv_segments_title = (TextView) findViewById(R.id.tv_segments_title);
        tv_segments_title.setVisibility(View.VISIBLE);

        //Segments
        tv_segments = (TextView) findViewById(R.id.tv_segments);
        tv_segments.setVisibility(View.VISIBLE);

        //Target Torque
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        // Target torque is stored together with the unit it was entered in. It is converted into
        // the current display Unit, so changing the unit elsewhere still shows the right value
        // here.
        Cursor DT_Cur = dbDynamicTorque.getDataByID(1);
        DT_Cur.moveToFirst();
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        TargetTorque = Double.parseDouble(UnitConversion.Conversion(
                DT_Cur.getString(DT_Cur.getColumnIndex("unit")),
                Unit,
                DT_Cur.getString(DT_Cur.getColumnIndex("target_torque"))
        ));
        tv_target_torque.setText(Double.toString(TargetTorque));
        // Work station is copied into every work record this screen inserts.
        WorkStation = DT_Cur.getString(DT_Cur.getColumnIndex("work_station"));

        //Correction
        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        Cursor DTC_Cur = dbDynamicTorqueCorrection.getDataByID(1);
        DTC_Cur.moveToFirst();
        // Correction_Status decides later whether live torque is multiplied by Slope; it may still
        // be switched to "Off" below.
        Correction_Status = DTC_Cur.getString(DTC_Cur.getColumnIndex("correction_status"));

        TextView tv_segments = (TextView) findViewById(R.id.tv_segments);
        // Correction stays "On" only when a segment is selected and that segment has a measured
        // value other than zero. In every other case the segment view shows the close text and is
        // disabled, which also blocks change_group_action.
        if (Correction_Status.equals("On"))
        {
            SelectGroup = DTC_Cur.getString(DTC_Cur.getColumnIndex("segments"));

            if (!SelectGroup.equals("0"))
            {
                // The column names are built from the segment number, e.g. segment "3" reads
                // "measured3" and "slope3".
                Correction_Measured = Double.parseDouble(DTC_Cur.getString(DTC_Cur.getColumnIndex("measured" + SelectGroup)));
                Slope = Double.parseDouble(DTC_Cur.getString(DTC_Cur.getColumnIndex("slope" + SelectGroup)));
                if (Correction_Measured == 0)
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_measured_value_has_been_entered_yet), Toast.LENGTH_LONG).show();
                    tv_segments.setText(getResources().getString(R.string.close));
                    tv_segments.setEnabled(false);
                    Correction_Status = "Off";
                }
                else
                {
                    tv_segments.setText(SelectGroup);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_segments_selected_yet), Toast.LENGTH_LONG).show();
                tv_segments.setText(getResources().getString(R.string.close));
                tv_segments.setEnabled(false);
                Correction_Status = "Off";
            }
        }
        else
        {
            tv_segments.setText(getResources().getString(R.string.close));
            tv_segments.setEnabled(false);
        }

        //Maximum Torque Time
        tv_maximum_torque_time = (TextView) findViewById(R.id.tv_maximum_torque_time);
        tv_maximum_torque_time.setText("0.00 S");

        //Pulse
        tv_pulse = (TextView) findViewById(R.id.tv_pulse);
        tv_pulse.setText("0");

        //Sensor
        dbSensor = new DBSensorHelper(this);
        // The target torque row stores which sensor row to use.
        Cursor SEN_Cur = dbSensor.getDataByID(Integer.parseInt(DT_Cur.getString(DT_Cur.getColumnIndex("sensor"))));
        SEN_Cur.moveToFirst();
        TextView tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);
        // An empty model means the sensor has not been paired, so the dongle is not connected and
        // no work starts.
        if (SEN_Cur.getString(SEN_Cur.getColumnIndex("model")).equals(""))
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG).show();
        }
        else
        {
            dbModel = new DBModelHelper(this);
            // The model name and the sensor's ability are joined as the model text shown on screen
            // and saved with each record, e.g. name "X" and ability "200" give "X-200".
            Cursor MDL_Cur = dbModel.getDataBySQL("model_id=" + SEN_Cur.getString(SEN_Cur.getColumnIndex("model")));
            MDL_Cur.moveToFirst();
            SensorSelect = SEN_Cur.getString(SEN_Cur.getColumnIndex("id"));
            tv_SensorModel.setText(MDL_Cur.getString(MDL_Cur.getColumnIndex("name")) + "-" + SEN_Cur.getString(SEN_Cur.getColumnIndex("ability")));
            Model = MDL_Cur.getString(MDL_Cur.getColumnIndex("name")) + "-" + SEN_Cur.getString(SEN_Cur.getColumnIndex("ability"));
            Serial = SEN_Cur.getString(SEN_Cur.getColumnIndex("serial"));
            // The tolerance settings below are read only for a paired sensor; without one they
            // keep their "" defaults.
            Condition = DT_Cur.getString(DT_Cur.getColumnIndex("condition"));
            Precision = DT_Cur.getString(DT_Cur.getColumnIndex("precision"));
            Type = DT_Cur.getString(DT_Cur.getColumnIndex("type"));
            TCCCondition = DT_Cur.getString(DT_Cur.getColumnIndex("tcc_condition"));
            TCCPrecision = DT_Cur.getString(DT_Cur.getColumnIndex("tcc_precision"));

            //Tool Type
            TextView tv_tool_type = (TextView) findViewById(R.id.tv_tool_type);
            // Type also selects where torque sits inside a status frame; other values leave the
            // label unchanged and yield zero torque.
            switch (Type) {
                case "Static":
                    tv_tool_type.setText(getResources().getString(R.string.static_family));
                    break;
                case "Hydraulic":
                    tv_tool_type.setText(getResources().getString(R.string.oil_pulse));
                    break;
                case "Impact":
                    tv_tool_type.setText(getResources().getString(R.string.impact));
                    break;
                case "Clutch":
                    tv_tool_type.setText(getResources().getString(R.string.clutch));
                    break;
            }

            TimeCondition = DT_Cur.getString(DT_Cur.getColumnIndex("time_condition"));
            TimePrecision = DT_Cur.getString(DT_Cur.getColumnIndex("time_precision"));

            // A stop frame is sent before the start frame so the sensor begins from a stopped
            // state; with no target torque, nothing is started.
            connect_dongle();
            stop_work();

            if (Double.parseDouble(tv_target_torque.getText().toString()) != 0) {
                start_work();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG).show();
            }
        }

        //Actual Torque
        tv_actual_torque = (TextView) findViewById(R.id.tv_actual_torque);

        //User ID
        UserID = globalvariable.User_ID();

        //Sound
        soundBeep = new SoundBeep();
        // Releasing before loading frees any sounds loaded earlier before this instance loads its
        // own.
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        //Server
        dbServer = new DBServerHelper(this);
        Cursor Server_Cur = dbServer.getDataByID(1);
        Server_Cur.moveToFirst();
        // "On" makes every judged result trigger an upload of all pending work records.
        RealTime = Server_Cur.getString(Server_Cur.getColumnIndex("real_time"));

        //Workpiece Number
        tv_workpiece_number = (TextView) findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        // The workpiece number lives in GlobalVariable, so a value entered earlier is shown again
        // when the screen reopens.
        WorkpieceNumber = globalvariable.WorkpieceNumber();
        if (WorkpieceNumber != null)
        {
            tv_workpiece_number.setText(WorkpieceNumber);
        }
    }

    /**
     * Receives reader callbacks on the executor thread. New data is handed to the UI thread, so
     * ReceivedData and the views are only touched there.
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    Log.d(TAG, "Runner stopped.");
                }

                // The byte array is captured by the Runnable and processed later, in callback
                // order.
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

    //Dongle Connect
    private void connect_dongle() {
        // Finds a USB serial driver, opens the first port at 115200 baud with 8 data bits, one
        // stop bit and no parity, and writes the identity frame. Any failure is reported by a
        // toast and leaves sPort null, or unchanged when no device or connection is found.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        // With no driver found, sPort is left as it was.
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }

        // Open a connection to the first available driver.
        UsbSerialDriver sadriver = availableDrivers.get(0);
        // openDevice returns null when the app lacks permission for the device; the method then
        // stops without touching sPort.
        UsbDeviceConnection connection = manager.openDevice(sadriver.getDevice());
        if (connection == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }

        //Dongle Identity
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        // The identity row is read before the port is replaced, so a failed query does not leave
        // the old port closed.
        Cursor IID_Cur = dbIdentity.getDataByID(1);
        IID_Cur.moveToFirst();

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
        // Only the first port of the first driver is used.
        sPort = sadriver.getPorts().get(0);
        try {
            sPort.open(connection);
            sPort.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            // The four codes are sent as hex text, each presumably two characters, since the frame
            // is decoded with hexStringToByteArray.
            String identity = IID_Cur.getString(IID_Cur.getColumnIndex("code1")) + IID_Cur.getString(IID_Cur.getColumnIndex("code2")) + IID_Cur.getString(IID_Cur.getColumnIndex("code3")) + IID_Cur.getString(IID_Cur.getColumnIndex("code4"));

            String[] hex_identity = {
                    IID_Cur.getString(IID_Cur.getColumnIndex("code1")),
                    IID_Cur.getString(IID_Cur.getColumnIndex("code2")),
                    IID_Cur.getString(IID_Cur.getColumnIndex("code3")),
                    IID_Cur.getString(IID_Cur.getColumnIndex("code4"))
            };

            //Complement
            String hex_complement = PublicFunction.hexFormat(Long.toString(0xff - 0x07, 16)).toUpperCase();
            //Checksum
            String SUM = PublicFunction.hexFormat(Long.toString(0x07 + 0x04 + Long.parseLong(hex_identity[0], 16) + Long.parseLong(hex_identity[1], 16) + Long.parseLong(hex_identity[2], 16) + Long.parseLong(hex_identity[3], 16) + Long.parseLong(hex_complement, 16), 16).toUpperCase());
            // Taking the last two hex digits keeps only the low byte, so a sum that overflows one
            // byte wraps around; the sum text must be at least two characters long.
            String checksum_data = SUM.substring(SUM.length() - 2);
            String checksum = PublicFunction.hexFormat(checksum_data);
            //Connect order
            String str_order = "0704" + identity + hex_complement + checksum;
            // Write timeout is 1000 ms; an IOException here closes the connection and clears
            // sPort.
            sPort.write(HexDump.hexStringToByteArray(str_order), 1000);

            //DBLogs
            dbLogs = new DBLogsHelper(this);
            // Only the time of day is logged, so entries from different days cannot be told apart
            // by time.
            SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String nowTime = sdf_time.format(curDate);
            dbLogs.insert(nowTime, "S:" + str_order);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            connection.close();
            sPort = null;
        }
    }

    //Start Work
    private void start_work() {
        // Sends the start frame with the selected sensor's serial and channel. With no port, it
        // only shows a toast, so callers can call it freely.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        //TTE SN
        dbSensor = new DBSensorHelper(getApplicationContext());
        // SensorSelect must be a valid integer row id; the "0" default selects row 0.
        Cursor TTE_cursor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        TTE_cursor.moveToFirst();

        try {
            //Data Information
            String SN = PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(TTE_cursor.getString(TTE_cursor.getColumnIndex("serial"))), 16).toUpperCase());
            // The serial is stored in decimal and sent as hex. It is split into four byte pairs
            // below, so SN needs at least eight hex characters.
            String CH = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(TTE_cursor.getString(TTE_cursor.getColumnIndex("channel"))), 16)).toUpperCase();
            // M is "02" in the start frame and "00" in the stop frame.
            String M = "02";
            String hex_S = "04";
            //Complement
            String hex_complement = PublicFunction.hexFormat(Long.toString(0xff - Long.parseLong(hex_S, 16), 16)).toUpperCase();
            //Checksum
            String sum = PublicFunction.hexFormat(Long.toString(Long.parseLong(hex_S, 16) + Long.parseLong("06", 16) + Long.parseLong(SN.substring(0, 2), 16) + Long.parseLong(SN.substring(2, 4), 16) + Long.parseLong(SN.substring(4, 6), 16) + Long.parseLong(SN.substring(6, 8), 16) + Long.parseLong(CH, 16) + Long.parseLong(M, 16) + Long.parseLong(hex_complement, 16), 16).toUpperCase());
            String checksum_data = sum.substring(sum.length() - 2);
            String checksum = PublicFunction.hexFormat(checksum_data).toUpperCase();
            //Connect order
            String str_order = hex_S + "06" + SN + CH + M + hex_complement + checksum;
            // On failure only a toast is shown; the port stays assigned.
            sPort.write(HexDump.hexStringToByteArray(str_order), 1000);

            //DBLogs
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String nowTime = sdf_time.format(curDate);
            dbLogs.insert(nowTime, "S:" + str_order);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    //Stop Work
    private void stop_work() {
        // Sends the fixed stop frame; called before every restart and whenever a result or alert
        // takes over the screen.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Every input is constant: 05 + 00 + complement FA = 0xFF, so the frame is always
            // "0500FAFF".
            String M = "00";
            String hex_S = "05";
            //Complement
            String hex_complement = PublicFunction.hexFormat(Long.toString(0xff - Long.parseLong(hex_S, 16), 16)).toUpperCase();
            //Checksum
            String sum = PublicFunction.hexFormat(Long.toString(Long.parseLong(hex_S, 16) + Long.parseLong(M, 16) + Long.parseLong(hex_complement, 16), 16).toUpperCase());
            String checksum_data = sum.substring(sum.length() - 2);
            String checksum = PublicFunction.hexFormat(checksum_data).toUpperCase();
            //Connect order
            String str_order = hex_S + M + hex_complement + checksum;
            // Each call also adds a log row, so frequent stop/start cycles grow the log table.
            sPort.write(HexDump.hexStringToByteArray(str_order), 1000);

            //DBLogs
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String nowTime = sdf_time.format(curDate);
            dbLogs.insert(nowTime, "S:" + str_order);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    //Dongle Stop
    private void stopIoManager() {
        // Stopping the reader also resets both indicators to red and the power text to "0 %",
        // because no further status frames can arrive.
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            iv_status_dongle.setImageResource(R.drawable.circle_red);
            iv_status_tte.setImageResource(R.drawable.circle_red);
            tv_power.setText("0 %");
        }
    }

    //Dongle Start
    private void startIoManager() {
        // Without an open port, no reader is created and the dongle indicator stays red.
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            // The manager reads sPort in a loop on mExecutor and reports through mListener.
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    //Dongle State
    private void onDeviceStateChange() {
        // Restarts the reader, so exactly one manager reads the current sPort.
        stopIoManager();
        startIoManager();
    }

    //Send Date Time
    private void send_datetime() {
        // Replies to a task information frame with today's date as two-digit year, month and day.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            //Data Information
            SimpleDateFormat y = new SimpleDateFormat("yy");
            // Each field is formatted as two decimal digits and then rewritten in hex, e.g. day
            // "15" becomes 0x0F and month "12" becomes 0x0C.
            SimpleDateFormat m = new SimpleDateFormat("MM");
            SimpleDateFormat d = new SimpleDateFormat("dd");
            Date curDate = new Date(System.currentTimeMillis());
            // The frame is 0A, 03, year, month, day, complement F5 and the low byte of the sum of
            // those bytes as checksum.
            String hex_M = "0A";
            //Complement
            String hex_complement = PublicFunction.hexFormat(Long.toString(0xff - Long.parseLong(hex_M, 16), 16)).toUpperCase();
            String YYYY = y.format(curDate);
            String MM = m.format(curDate);
            String DD = d.format(curDate);
            // Long.parseLong reads the decimal text, and Long.toString(…, 16) turns it into hex
            // digits.
            String hex_YYYY = PublicFunction.hexFormat(Long.toString(Long.parseLong(YYYY), 16));
            String hex_MM = PublicFunction.hexFormat(Long.toString(Long.parseLong(MM), 16));
            String hex_DD = PublicFunction.hexFormat(Long.toString(Long.parseLong(DD), 16));
            String hex_S = "03";
            //Checksum
            String sum = PublicFunction.hexFormat(Long.toString(Long.parseLong(hex_M, 16) + Long.parseLong(hex_S, 16) + Long.parseLong(hex_YYYY, 16) + Long.parseLong(hex_MM, 16) + Long.parseLong(hex_DD, 16) + Long.parseLong(hex_complement, 16), 16).toUpperCase());
            String checksum_data = sum.substring(sum.length() - 2);
            String checksum = PublicFunction.hexFormat(checksum_data).toUpperCase();
            //Connect order
            String str_order = hex_M + hex_S + hex_YYYY + hex_MM + hex_DD + hex_complement + checksum;
            // The logged time below comes from a second Date, taken after the write.
            sPort.write(HexDump.hexStringToByteArray(str_order), 1000);

            //DBLogs
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
            Date nowDate = new Date(System.currentTimeMillis());
            String nowTime = sdf_time.format(nowDate);
            dbLogs.insert(nowTime, "S:" + str_order);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    //Connect Dongle Button
    public void connect_dongle_b(View v) {
        //Connect Dongle
        connect_dongle();
        //Dongle State
        onDeviceStateChange();
        //Start Work
        start_work();
    }

    /**
     * Tolerance settings from the target torque row, kept as text and parsed when a result is
     * judged; they stay "" when no sensor is paired.
     */
    private String Model = "", Serial = "", Condition = "", Precision = "", Type = "", TimeCondition = "", TimePrecision = "", TCCCondition = "", TCCPrecision = "", Correction_Status = "";
    /**
     * Slope multiplies live torque when correction is on and is saved with each record.
     */
    private Double Correction_Measured = 0.0, Slope = 0.0;
    private String WorkStation = "";
    /**
     * startTime marks the start of the current tightening, endTime the latest sample, and
     * InspectionStartTime the latest sample with nonzero torque, used for the 0.5 s drop-out
     * window.
     */
    private long InspectionStartTime = System.currentTimeMillis(), InspectionEndTime = System.currentTimeMillis(), startTime = System.currentTimeMillis(), endTime = System.currentTimeMillis();
    private String UserID = "", SelectGroup = "0";
    private String RealTime = "Off";
    private String WorkpieceNumber = "";
    /**
     * Milliseconds from startTime to the sample that set the current peak; reset to 0 after each
     * judged result.
     */
    private double MaximumTorqueTime = 0;
    /**
     * Counts consecutive callbacks in which no frame was found in the buffer.
     */
    private int ErrorCount = 0;

    /**
     * Appends the incoming bytes as hex to ReceivedData and asks PublicFunction.CheckReceivedData
     * for a complete frame. That frame is removed from the buffer and dispatched on its first four
     * hex characters. At most one frame is handled per callback, so any further frames wait in the
     * buffer for later data.
     */
    private void updateReceivedData(byte[] data) {
        //Received Data
        String rxOrder = "";
        // Each byte becomes its hex text, so one received byte adds two characters to the buffer.
        for (int i = 0; i < data.length; i++) {rxOrder += HexDump.toHexString(data[i]);}
        ReceivedData += rxOrder;

        //Date & Time
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String nowDate = sdf_date.format(curDate);
        String nowTime = sdf_time.format(curDate);

        //Check Received Data
        String ReceiveKey = PublicFunction.CheckReceivedData(ReceivedData);
        // An empty key means no complete frame yet; from the fourth such callback in a row the
        // buffer is dropped, so bad data cannot grow it forever.
        if (ReceiveKey.length() == 0) {
            ErrorCount++;
            if (ErrorCount > 3) {
                ReceivedData = "";
            }
        } else {
            ErrorCount = 0;
        }

        if (ReceiveKey.length() != 0) {
            // Dispatch is skipped while Checking is set; because it is cleared at the end of this
            // block, each callback on the UI thread finds it false.
            if (!Checking) {

                Checking = true;

                //Check Received Data
                ReceivedData = ReceivedData.replaceFirst(ReceiveKey, "");

                // Data Length+Command Code
                String Command = ReceiveKey.substring(0, 4);
                switch (Command) {
                    // ID
                    case "0202":
                        // Subcodes of the ID reply are recognised but take no action on this
                        // screen.
                        switch (ReceiveKey.substring(4, 6)) {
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
                    // Sensor Status
                    case "0C01":
                        //stop work
                        StartInspection = false;
                        // Any sensor status frame ends the running measurement without judging it.
                        stop_work();
                        //sound
                        soundBeep.stop_all();
                        //Signal strength
                        String ss = ReceiveKey.substring(4, 6);
                        // Byte at characters 4–6, e.g. "0F" = 15, which falls into the "less than
                        // 20" warning; 0 turns the sensor indicator red.
                        Long signalStrength = Long.parseLong(ss, 16);
                        if (signalStrength <= 0) {
                            iv_status_tte.setImageResource(R.drawable.circle_red); // red LED
                            tv_power.setText("0 %");
                        } else if (signalStrength < 10) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                        } else if (signalStrength < 20) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Status
                    case "0612":
                        iv_status_tte.setImageResource(R.drawable.circle_green); // green LED
                        // Battery percent is the byte at characters 26–28, e.g. "0A" = 10, which
                        // is at most 10 and so gets a red background.
                        String power = ReceiveKey.substring(26, 28);
                        Long power_lev = Long.parseLong(power, 16);
                        if ((int)(long)power_lev <= 10) {
                            tv_power.setBackgroundColor(getColor(R.color.colorRed));
                        } else {
                            tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                        }
                        tv_power.setText(power_lev + " %");

                        double actual_torque = 0;
                        // Torque is three little-endian bytes whose position depends on Type.
                        // Example for Static: characters 16–22 "102700" are reordered to "002710"
                        // = 10000, which becomes 100.00 Nm after the division by 100 below.
                        switch (Type) {
                            case "Static":
                                actual_torque = (double)Integer.parseInt(ReceiveKey.substring(20, 22) + ReceiveKey.substring(18, 20) + ReceiveKey.substring(16, 18), 16);
                                break;
                            case "Hydraulic":
                                actual_torque = (double)Integer.parseInt(ReceiveKey.substring(8, 10) + ReceiveKey.substring(6, 8) + ReceiveKey.substring(4, 6), 16);
                                break;
                            case "Impact":
                                actual_torque = (double)Integer.parseInt(ReceiveKey.substring(14, 16) + ReceiveKey.substring(12, 14) + ReceiveKey.substring(10, 12), 16);
                                break;
                            case "Clutch":
                                actual_torque = (double)Integer.parseInt(ReceiveKey.substring(8, 10) + ReceiveKey.substring(6, 8) + ReceiveKey.substring(4, 6), 16);
                                break;
                        }
                        //pulse
                        long pulse = Long.parseLong(ReceiveKey.substring(38, 40) + ReceiveKey.substring(36, 38), 16);

                        InspectionEndTime = System.currentTimeMillis();
                        // Seconds since the last nonzero torque sample; a zero reading within 0.5
                        // s of one keeps the measurement open so short dips do not end it.
                        Double InspectionTimeInterval = (double) (InspectionEndTime - InspectionStartTime) / 1000;

                        if ((actual_torque > 0) || ((InspectionTimeInterval < 0.5) && (StartInspection)))
                        {
                            // The first nonzero sample clears the previous result from the display
                            // and sets startTime, from which the peak time is measured.
                            if (!StartInspection) {
                                //reset display
                                tv_actual_torque.setText("0.0");
                                tv_pulse.setText("0");
                                tv_maximum_torque_time.setText("0.00 S");

                                startTime = System.currentTimeMillis();
                                StartInspection = true;
                            }

                            tv_pulse.setText(Long.toString(pulse));

                            // Only nonzero samples refresh the drop-out window, so 0.5 s of
                            // continuous zeros ends the measurement.
                            if (actual_torque > 0)
                            {
                                InspectionStartTime = System.currentTimeMillis();
                            }

                            //Unit Conversion
                            actual_torque = actual_torque / 100;
                            // The stored value stays in Nm without slope, while the shown value is
                            // converted to Unit and then, with correction on, scaled by Slope.
                            double db_actual_torque = actual_torque;
                            actual_torque = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(actual_torque)));

                            if (Correction_Status.equals("On")) {
                                actual_torque = actual_torque * Slope;
                            }
                            // Time from startTime to this sample in ms; it is kept only when this
                            // sample sets a new peak.
                            endTime = System.currentTimeMillis();
                            Double time = (double) (endTime - startTime);

                            // Peak hold: the display and the stored values change only when a
                            // sample exceeds the current peak, e.g. samples 40, 55, 52 leave 55
                            // shown.
                            if (ActualTorque < actual_torque) {
                                DecimalFormat df = new DecimalFormat("#.###");
                                ActualTorque = actual_torque;
                                DBActualTorque = db_actual_torque;
                                tv_actual_torque.setText(df.format(ActualTorque));
                                MaximumTorqueTime = time;
                                dbLogs.insert(nowTime, "startTime:" + startTime + " /  endTime:" + endTime + " /  ShowTime:" + time);
                                tv_maximum_torque_time.setText(df.format(time / 1000) + " S");
                            }

                            /* Peak mode */
                            if ((Type.equals("Impact")) || (Type.equals("Hydraulic"))) {
                            }

                            /* Measuring mode */
                            if (Type.equals("Static")) {
                            }
                        }
                        else if (StartInspection)
                        {
                            //Inspection finished: evaluate the result
                            soundBeep.stop_all();
                            // Limits are percentages of the target: target 50 with precision 10
                            // gives a maximum of 55, and a minimum of 45 for "+ -" or 50 for any
                            // other condition.
                            Double TargetTorqueMaxLimit = TargetTorque + Double.parseDouble(Precision) / 100 * TargetTorque;
                            StartInspection = false;
                            Double TargetTorqueMinLimit;
                            if (Condition.equals("+ -")) {
                                TargetTorqueMinLimit = TargetTorque - Double.parseDouble(Precision) / 100 * TargetTorque;
                            } else {
                                TargetTorqueMinLimit = TargetTorque;
                            }
                            // Results are "OK", "NOK" or "RNOK"; with time checking on, a peak
                            // reached sooner than TimePrecision seconds is "RNOK" before the
                            // torque is even compared.
                            String qc_status;
                            if (TimeCondition.equals("Off")) {
                                if (!((ActualTorque <= TargetTorqueMaxLimit) & (ActualTorque >= TargetTorqueMinLimit))) {
                                    nok_action();
                                    qc_status = "NOK";
                                } else {
                                    ok_action();
                                    qc_status = "OK";
                                }
                            } else if (MaximumTorqueTime / 1000 < Double.parseDouble(TimePrecision)) {
                                // Example: a peak at 300 ms with TimePrecision "0.5" gives 0.3 <
                                // 0.5, so the tightening is marked for repeating.
                                repeating_work_action();
                                qc_status = "RNOK";
                            } else if (!((ActualTorque <= TargetTorqueMaxLimit) & (ActualTorque >= TargetTorqueMinLimit))) {
                                nok_action();
                                qc_status = "NOK";
                            } else {
                                ok_action();
                                qc_status = "OK";
                            }
                            // A slope of exactly 0.0 is stored as "0" rather than "0.0".
                            String s_slope = "0";
                            if (!Double.toString(Slope).equals("0.0")) {
                                s_slope = Double.toString(Slope);
                            }
                            //Work Record
                            dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(this);
                            // Target torque is converted back to Nm, so every record holds Nm
                            // values whatever the display unit was.
                            dbDynamicTorqueWorkRecord.insert(
                                    nowDate,
                                    nowTime,
                                    WorkStation,
                                    WorkpieceNumber,
                                    UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)),
                                    Double.toString(DBActualTorque),
                                    tv_pulse.getText().toString(),
                                    tv_maximum_torque_time.getText().toString(),
                                    qc_status,
                                    Model,
                                    Serial,
                                    SelectGroup,
                                    s_slope,
                                    Condition,
                                    Precision,
                                    TimeCondition,
                                    TimePrecision,
                                    Type,
                                    UserID
                            );
                            // The upload sends every record whose upload_time is still empty,
                            // including the one just inserted.
                            if (RealTime.equals("On"))
                            {
                                SendJsonToServer();
                            }
                            //Statistics
                            dbDynamicTorqueStatistics = new DBDynamicTorqueStatisticsHelper(this);
                            Cursor DTS_Cur = dbDynamicTorqueStatistics.getDataByID(1);
                            DTS_Cur.moveToFirst();
                            // Counters are read from the cursor before any field is updated, so
                            // last_status still holds the previous result when it is compared
                            // below.
                            String last_status = DTS_Cur.getString(DTS_Cur.getColumnIndex("last_status"));
                            String alert = DTS_Cur.getString(DTS_Cur.getColumnIndex("alert"));
                            Integer cumulative_nok_setting = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("cumulative_nok_setting")));
                            Integer continuous_nok_setting = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("continuous_nok_setting")));
                            dbDynamicTorqueStatistics.update_field(1, "last_status", qc_status);
                            // OK clears the continuous NOK streak; RNOK changes neither streak and
                            // only adds to total.
                            if (qc_status.equals("OK")) {
                                Integer count_ok = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("count_ok"))) + 1;
                                dbDynamicTorqueStatistics.update_field(1, "count_ok", Integer.toString(count_ok));
                                dbDynamicTorqueStatistics.update_field(1, "continuous_nok_current", "0");
                            }
                            if (qc_status.equals("NOK")) {
                                Integer count_nok = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("count_nok"))) + 1;
                                dbDynamicTorqueStatistics.update_field(1, "count_nok", Integer.toString(count_nok));
                                Integer cumulative_nok_current = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("cumulative_nok_current"))) + 1;
                                dbDynamicTorqueStatistics.update_field(1, "cumulative_nok_current", Integer.toString(cumulative_nok_current));
                                // The alert is posted 2 s later, after the 1.5 s result dialog has
                                // closed. Example: setting 3 and a new cumulative count of 3 raise
                                // it. show_alert("OK") shows the cumulative warning text.
                                if (alert.equals("On") && cumulative_nok_setting <= cumulative_nok_current) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            show_alert("OK");
                                        }
                                    }, 2000);
                                }
                                // The streak grows only when the previous result was also NOK; the
                                // NOK that starts a streak leaves continuous_nok_current as it
                                // was.
                                if (last_status.equals("NOK")) {
                                    Integer continuous_nok_current = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("continuous_nok_current"))) + 1;
                                    dbDynamicTorqueStatistics.update_field(1, "continuous_nok_current", Integer.toString(continuous_nok_current));
                                    if (alert.equals("On") && continuous_nok_setting <= continuous_nok_current) {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                show_alert("NOK");
                                            }
                                        }, 2000);
                                    }
                                }
                            }
                            // Total counts every judged result, including RNOK.
                            Integer total = Integer.parseInt(DTS_Cur.getString(DTS_Cur.getColumnIndex("total"))) + 1;
                            dbDynamicTorqueStatistics.update_field(1, "total", Integer.toString(total));
                            DTS_Cur.close();
                            // Clearing the peak lets the next tightening start from zero.
                            ActualTorque = 0.0;
                            MaximumTorqueTime = 0;
                            StartInspection = false;
                        }
                        break;
                    // Task Information
                    case "0915":
                        //Flag
                        StartInspection = false;
                        //stop work
                        stop_work();
                        //sound
                        soundBeep.stop_all();
                        //Real time data
                        String se = ReceiveKey.substring(4, 6);
                        // Reports the dongle's alert code to the user and answers with the current
                        // date.
                        String YearMonth = ReceiveKey.substring(6, 8);
                        String day = ReceiveKey.substring(8, 10);
                        String hms = ReceiveKey.substring(10, 12);
                        send_datetime();
                        show_dongle_alert(se);
                        break;
                }

                // Cleared after every dispatched frame so the next callback can dispatch again.
                Checking = false;
            }
        }
    }

    /**
     * Leaving the screen stops the reader, closes and clears the static port and finishes the
     * activity, so returning always builds a new instance through onCreate.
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
        // Because the activity finishes itself here, onResume only runs after a fresh onCreate.
        finish();
    }

    /**
     * Starts the serial reader once the activity is visible. onCreate has already connected by
     * then, so the port opened there is what this reads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        // A port left open is reopened through connect_dongle; a null one shows the no-device
        // toast.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        } else {
            connect_dongle();
        }
        // Runs in both cases; startIoManager does nothing when sPort is null.
        onDeviceStateChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sounds loaded in onCreate.
        soundBeep.release();
    }

    //設定工具-Target Torque
    public void target_torque_action(View v) {
        // Opens a numeric keypad dialog to enter a new target torque. Work is stopped while the
        // dialog is open; saveTargetTorque restarts it after a valid entry.
        stop_work();
        InputField = (TextView) findViewById(R.id.tv_target_torque);
        dbSensor = new DBSensorHelper(this);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        Cursor DT_Cur = dbDynamicTorque.getDataByID(1);
        DT_Cur.moveToFirst();
        Cursor SEN_Cur = dbSensor.getDataByID(Integer.parseInt(DT_Cur.getString(DT_Cur.getColumnIndex("sensor"))));
        SEN_Cur.moveToFirst();
        // Without a paired sensor, both limits stay "0.00", so only 0 passes the range check.
        String InputMinLimitText = "0.00";
        String InputMaxLimitText = "0.00";
        if (!SEN_Cur.getString(SEN_Cur.getColumnIndex("model")).equals("")) {
            // The allowed range is a tenth of the sensor's ability up to the full ability, both in
            // Nm and converted to Unit. Integer division truncates, e.g. ability 25 allows 2 to 25
            // Nm.
            InputMinLimitText = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(SEN_Cur.getString(SEN_Cur.getColumnIndex("ability"))) / 10));
            InputMaxLimitText = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(SEN_Cur.getString(SEN_Cur.getColumnIndex("ability")))));
        }
        //key board
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        build.setView(KeyboardFormView);
        // The number buttons pass their character to GlobalMethod.InputFormat, which works on the
        // same KeyboardFormView.
        final AlertDialog dialog = build.create();
        //keyboard settings
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_1.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "1");
                }
            }
        );
        btn_2.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "2");
                }
            }
        );
        btn_3.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "3");
                }
            }
        );
        btn_4.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "4");
                }
            }
        );
        btn_5.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "5");
                }
            }
        );
        btn_6.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "6");
                }
            }
        );
        btn_7.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "7");
                }
            }
        );
        btn_8.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "8");
                }
            }
        );
        btn_9.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "9");
                }
            }
        );
        btn_0.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, "0");
                }
            }
        );
        btn_dot.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    GlobalMethod.InputFormat(KeyboardFormView, ".");
                }
            }
        );
        // Clear empties the entry and tints it red, unlike the blue tint it gets when the dialog
        // opens.
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                    tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                    tv_number.setText("");
                }
            }
        );
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            }
        );
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View view) {
                    TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                    TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                    TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                    // Stripping non-digits only checks whether anything was typed; the range check
                    // below parses the full text, so "." alone makes temp_str empty and closes the
                    // dialog.
                    String temp_str = tv_number.getText().toString().replaceAll("[\\D]", "");
                    if (!temp_str.equals("")) {
                        // Both bounds are inclusive, e.g. with limits 20 and 200 both 20 and 200
                        // are accepted.
                        boolean check_lower = (Float.parseFloat(tv_min.getText().toString()) <= Float.parseFloat(tv_number.getText().toString()));
                        boolean check_offset = (Float.parseFloat(tv_max.getText().toString()) >= Float.parseFloat(tv_number.getText().toString()));
                        // A valid value is written to the target field first, because
                        // saveTargetTorque reads it back from that view.
                        if (check_lower & check_offset) {
                            InputField.setText(tv_number.getText().toString());
                            saveTargetTorque();
                            dialog.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dialog.cancel();
                    }
                }
            }
        );
        // Window attributes are applied after show(); the dialog takes 90% of the screen's width
        // and height.
        dialog.show();
        float Scale = 0.9f;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (screenWidth * Scale);
        lp.height = (int) (screenHeight * Scale);
        dialog.getWindow().setAttributes(lp);
        //database &目錄列&key-board顯示資料
        final TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        final TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        final TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        // Limit texts are set on the keypad's own views, which the Enter handler reads when it
        // checks the range.
        tv_min.setText(InputMinLimitText);
        tv_max.setText(InputMaxLimitText);
        String type = "Float";
        if (type == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    //ok_nok_action
    View OKFormView;
    /**
     * Shared by nok_action and repeating_work_action; it holds whichever of the two was inflated
     * last.
     */
    View NOKFormView;

    /**
     * Shows the full-screen OK dialog with its sound and, after 1.5 s, closes it and sends a new
     * start frame so the next tightening can be measured.
     */
    public void ok_action() {
        stop_work();
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        LayoutInflater inflater = getLayoutInflater();
        OKFormView = inflater.inflate(R.layout.ok, null);
        build.setView(OKFormView);
        final AlertDialog dialog = build.create();
        dialog.show();
        // Sound names are keys passed to SoundBeep.play_sound.
        soundBeep.play_sound("beep_ok");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    /**
     * Same flow as ok_action, with the NOK layout and the NOK sound.
     */
    public void nok_action() {
        stop_work();
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        LayoutInflater inflater = getLayoutInflater();
        NOKFormView = inflater.inflate(R.layout.nok, null);
        build.setView(NOKFormView);
        final AlertDialog dialog = build.create();
        dialog.show();
        soundBeep.play_sound("beep_nok");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    /**
     * Used for RNOK results; it shows the repeat-work layout but plays the NOK sound.
     */
    public void repeating_work_action() {
        stop_work();
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        LayoutInflater inflater = getLayoutInflater();
        NOKFormView = inflater.inflate(R.layout.repeating_work, null);
        build.setView(NOKFormView);
        final AlertDialog dialog = build.create();
        dialog.show();
        soundBeep.play_sound("beep_nok");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    //alert_dialog
    View AlertFormView;

    /**
     * Shows the full-screen statistics warning for 1.5 s, then restarts work. "OK" selects the
     * cumulative NOK text and "NOK" the continuous NOK text; any other value keeps the layout's
     * own text.
     */
    public void show_alert(String type) {
        stop_work();
        //AppDialog
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        LayoutInflater inflater = getLayoutInflater();
        AlertFormView = inflater.inflate(R.layout.alert, null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        // The names do not match the texts: type "OK" is passed for the cumulative threshold and
        // "NOK" for the continuous streak.
        if (type.equals("OK")) {
            tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        }
        if (type.equals("NOK")) {
            tv_message.setText(getResources().getString(R.string.continuous_nok_warning));
        }
        build.setView(AlertFormView);
        final AlertDialog dialog = build.create();
        dialog.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.cancel();
                start_work();
            }
        }, 1500);
    }

    /**
     * Shows the dongle's alert code as a message that stays until confirmed; unlike the other
     * dialogs, it does not restart work.
     */
    public void show_dongle_alert(String code) {
        stop_work();
        //AppDialog
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        LayoutInflater inflater = getLayoutInflater();
        AlertFormView = inflater.inflate(R.layout.alert_dongle, null);
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        // Each recognised code selects one message; any other code leaves the layout's default
        // text.
        switch (code) {
            case "01":
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break; // sensor low power
            case "02":
                tv_message.setText(getResources().getString(R.string.over_torque));
                break; // over torque
            case "04":
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break; // shaft deformation
            case "08":
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break; // SG broken
            case "20":
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break; // g sensor broken
            case "30":
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break; // gyroscope broken
            case "40":
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break; // over 50000 times
        }
        build.setView(AlertFormView);
        final AlertDialog dialog = build.create();
        dialog.show();
        // Confirm only closes the dialog; measurement resumes through the sensor icon, the dongle
        // button or a new target.
        Button btn_confirm = (Button) AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(
            new Button.OnClickListener() {
               public void onClick(View v) {
                   dialog.cancel();
               }
            }
        );
    }

    /**
     * Steps the correction segment to the next one that has a measured value, wrapping from 5 to
     * 1. The choice is saved and Slope is reloaded.
     */
    public void change_group_action(View v) {
        TextView tv_segments = (TextView) findViewById(R.id.tv_segments);
        String temp_group = tv_segments.getText().toString();
        Integer next_group = 0;
        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        Cursor DTC_Cur = dbDynamicTorqueCorrection.getDataByID(1);
        DTC_Cur.moveToFirst();
        // Example: from "2" with measured3 = "0" and measured4 = "12.5", the loop skips 3 and
        // stops at 4.
        do {
            if (temp_group.equals("5")) {
                temp_group = "1";
            } else {
                temp_group = Integer.toString(Integer.parseInt(temp_group) + 1);
            }
        } while (DTC_Cur.getString(DTC_Cur.getColumnIndex("measured" + temp_group)).equals("0"));
        // Slope changes at once, so the next torque samples use the new segment when correction is
        // on.
        next_group = Integer.parseInt(temp_group);
        Slope = Double.parseDouble(DTC_Cur.getString(DTC_Cur.getColumnIndex("slope" + temp_group)));
        if (!next_group.equals(0)) {
            tv_segments.setText(Integer.toString(next_group));
            dbDynamicTorqueCorrection.update_field(1, "segments", tv_segments.getText().toString());
            Correction_Measured = Double.parseDouble(DTC_Cur.getString(DTC_Cur.getColumnIndex("measured" + temp_group)));
            SelectGroup = Integer.toString(next_group);
        }
    }

    //Save Target Torque
    public void saveTargetTorque() {
        // Saves the target as shown, together with the current Unit, so onCreate can convert it
        // back later. The in-memory target is updated, and a nonzero target restarts the sensor.
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        //Data Save
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        // The value is saved as text exactly as typed in the current Unit; the unit is saved
        // alongside it.
        dbDynamicTorque.update_field(1, "target_torque", tv_target_torque.getText().toString());
        dbDynamicTorque.update_field(1, "unit", Unit);
        TargetTorque = Double.parseDouble(tv_target_torque.getText().toString());
        // A zero target is saved but does not restart work.
        if (TargetTorque != 0.0) {
            stop_work();
            start_work();
        }
    }

    //Send Json To Server
    public void SendJsonToServer()
    {
        // Uploads every work record that has no upload_time yet, oldest first. Each one is posted
        // as JSON on its own new thread. Records stay pending until a server reply marks them, so
        // failed uploads are retried on the next call.
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);
        Cursor Server_Cur = dbServer.getDataByID(1);
        Server_Cur.moveToFirst();
        // Nothing is sent unless both a server address and an authentication code are configured.
        if ((!Server_Cur.getString(Server_Cur.getColumnIndex("address")).equals("")) && (!Server_Cur.getString(Server_Cur.getColumnIndex("authentication_code")).equals("")))
        {
            //Work Record
            dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(this);
            // Pending records are those with an empty upload_time.
            Cursor Record_Cur = dbDynamicTorqueWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            Record_Cur.moveToFirst();
            //SEND
            while (!Record_Cur.isAfterLast())
            {
                try {
                    // The user name is looked up per record; an unknown user id sends an empty
                    // name.
                    Cursor User_Cur = dbUser.getDataByID(Integer.parseInt(Record_Cur.getString(Record_Cur.getColumnIndex("user_id"))));
                    String UserName = "";
                    if (User_Cur.getCount() != 0) {
                        User_Cur.moveToFirst();
                        UserName = User_Cur.getString(User_Cur.getColumnIndex("name"));
                    }
                    User_Cur.close();
                    JSONObject json = new JSONObject();
                    json.put("authentication_code", Server_Cur.getString(Server_Cur.getColumnIndex("authentication_code")));
                    json.put("action", "dynamic_torque");
                    json.put("id", Record_Cur.getString(Record_Cur.getColumnIndex("id")));
                    json.put("date", Record_Cur.getString(Record_Cur.getColumnIndex("date")));
                    json.put("time", Record_Cur.getString(Record_Cur.getColumnIndex("time")));
                    json.put("work_station", Record_Cur.getString(Record_Cur.getColumnIndex("work_station")));
                    json.put("workpiece_number", Record_Cur.getString(Record_Cur.getColumnIndex("workpiece_number")));
                    json.put("target_torque", Record_Cur.getString(Record_Cur.getColumnIndex("target_torque")));
                    json.put("actual_torque", Record_Cur.getString(Record_Cur.getColumnIndex("actual_torque")));
                    json.put("pulse", Record_Cur.getString(Record_Cur.getColumnIndex("pulse")));
                    json.put("maximum_torque_time", Record_Cur.getString(Record_Cur.getColumnIndex("maximum_torque_time")));
                    json.put("qc_status", Record_Cur.getString(Record_Cur.getColumnIndex("qc_status")));
                    json.put("model", Record_Cur.getString(Record_Cur.getColumnIndex("model")));
                    json.put("serial", Record_Cur.getString(Record_Cur.getColumnIndex("serial")));
                    json.put("group_no", Record_Cur.getString(Record_Cur.getColumnIndex("group_no")));
                    json.put("slope", Record_Cur.getString(Record_Cur.getColumnIndex("slope")));
                    json.put("condition", Record_Cur.getString(Record_Cur.getColumnIndex("condition")));
                    json.put("precision", Record_Cur.getString(Record_Cur.getColumnIndex("precision")));
                    json.put("time_condition", Record_Cur.getString(Record_Cur.getColumnIndex("time_condition")));
                    json.put("time_precision", Record_Cur.getString(Record_Cur.getColumnIndex("time_precision")));
                    json.put("type", Record_Cur.getString(Record_Cur.getColumnIndex("type")));
                    json.put("user_id", Record_Cur.getString(Record_Cur.getColumnIndex("user_id")));
                    json.put("user_name", UserName);
                    // The address is used as a host over HTTPS with a fixed path.
                    String url = "https://" + Server_Cur.getString(Server_Cur.getColumnIndex("address")) + "/r/index.php";
                    // Threads are started without waiting, so several uploads can run at the same
                    // time and finish in any order.
                    MyRunnable mr = new MyRunnable(url, json);
                    Thread t = new Thread(mr);
                    t.start();
                } catch (Exception e) {
                    // A failure on one record is logged and the loop continues with the next
                    // record.
                    Log.e("SendJSONError", e.toString());
                }
                Record_Cur.moveToNext();
            }
            Record_Cur.close();
        }
        Server_Cur.close();
    }

    /**
     * Stores the server's upload time on the record, which takes it out of the pending set in
     * SendJsonToServer. It is called from the upload thread.
     */
    public void UpdateWorkRecord(Integer iId, String sUploadTime)
    {
        dbDynamicTorqueWorkRecord = new DBDynamicTorqueWorkRecordHelper(this);
        dbDynamicTorqueWorkRecord.update_field(iId, "upload_time", sUploadTime);
    }

    //新增-工單編號
    public void change_workpiece_number(View view) {
        //AppDialog
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // Opens a dialog to enter the workpiece number. Both the confirm button and the Enter key
        // apply the same rules before storing the value on screen, in GlobalVariable and in
        // WorkpieceNumber.
        LayoutInflater inflater = getLayoutInflater();
        WorkpieceNumberFormView = inflater.inflate(R.layout.workpiece_number, null);

        build.setView(WorkpieceNumberFormView);
        // Buttons are wired before show(), so they are ready when the dialog appears.
        final AlertDialog dialog = build.create();

        //cancel
        Button btn_cancel = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(
            new Button.OnClickListener() {
               public void onClick(View v) {
                   dialog.cancel();
               }
            }
        );

        //clear
        Button btn_clear = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                        et_workpiece_number.setText("");
                    }
                }
        );

        //confirm
        Button btn_confirm = (Button) WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        // With barcode lock on, only text that starts with "[" and whose first "]" is its last
        // character is accepted, with all brackets removed, e.g. "[A12]" becomes "A12". Other
        // text, or an empty entry, leaves the dialog open.
        btn_confirm.setOnClickListener(
            new Button.OnClickListener() {
               public void onClick(View v) {
                   TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                   GlobalVariable gv = (GlobalVariable) getApplicationContext();
                   String string = et_workpiece_number.getText().toString();
                   if (!string.equals("")) {
                       if (gv.BarcodeLock()) {
                           if ((string.indexOf("[") != -1) && (string.indexOf("]") != -1) && (string.indexOf("[") == 0) && (string.indexOf("]") == string.length() - 1)) {
                               string = string.replace("[", "");
                               string = string.replace("]", "");
                               tv_workpiece_number.setText(string);
                               gv.setWorkpieceNumber(string);
                               WorkpieceNumber = string;
                               dialog.cancel();
                           }
                       } else {
                           tv_workpiece_number.setText(string);
                           gv.setWorkpieceNumber(string);
                           WorkpieceNumber = string;
                           dialog.cancel();
                       }
                   }
               }
            }
        );

        //et_workpiece_number
        final TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        // Pressing Enter repeats the confirm rules so a scanner that ends with Enter submits
        // directly; the key is consumed even when the text is rejected.
        et_workpiece_number.setOnKeyListener(
            new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int i, KeyEvent keyEvent) {
                    // Only the key-down event is handled, so one press is not processed twice.
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                        TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                        GlobalVariable gv = (GlobalVariable) getApplicationContext();
                        String string = et_workpiece_number.getText().toString();
                        if (!string.equals("")) {
                            if (gv.BarcodeLock()) {
                                if ((string.indexOf("[") != -1) && (string.indexOf("]") != -1) && (string.indexOf("[") == 0) && (string.indexOf("]") == string.length() - 1)) {
                                    string = string.replace("[", "");
                                    string = string.replace("]", "");
                                    tv_workpiece_number.setText(string);
                                    gv.setWorkpieceNumber(string);
                                    WorkpieceNumber = string;
                                    dialog.cancel();
                                }
                            } else {
                                tv_workpiece_number.setText(string);
                                gv.setWorkpieceNumber(string);
                                WorkpieceNumber = string;
                                dialog.cancel();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            }
        );

        dialog.show();
        // The dialog is 60% of the screen width and as tall as its content; the table then fills
        // the dialog.
        float Scale = 0.6f;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (screenWidth * Scale);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        TableLayout tl_main = (TableLayout) WorkpieceNumberFormView.findViewById(R.id.tl_main);
        tl_main.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));

        // The field is cleared each time the dialog opens, so a previous entry never appears in
        // it.
        et_workpiece_number.setText("");
    }

    //NavigationDrawer
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        // The colour span covers the whole title.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    /**
     * Lets the drawer toggle handle the home button first; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the settings, statistics or work record screen and finishes this one, which also
     * triggers onPause and closes the port. Settings are refused for permission "[D]". Returning
     * false leaves the tapped item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        GlobalVariable globalvariable = (GlobalVariable) getApplicationContext();
        if ((id == R.id.setting) && (!globalvariable.UserPermission().equals("[D]")))
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.statistics)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.work_record)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * Back does nothing, so this screen is left only through the drawer or the home button.
     */
    @Override
    public void onBackPressed() {
    }

    //Json
    public class MyRunnable implements Runnable {

        /**
         * Posts one JSON record to the given URL. On HTTP 200 it reads the reply's "id" and
         * "date_time" and passes them to UpdateWorkRecord; any other status or exception is only
         * logged.
         */
        private String Url;
        private JSONObject json;

        /**
         * Each instance carries one record, and a new thread runs it.
         */
        public MyRunnable(String Url, JSONObject json) {
            this.Url = Url;
            this.json = json;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(Url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);//允許輸出資料
                connection.setDoInput(true);//允許輸入資料
                connection.setRequestMethod("POST");//設定以POST方式傳輸資料
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                //送出資料
                OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
                // The body is written with the platform default charset.
                osw.write(json.toString());
                osw.flush();
                //取得回應
                StringBuilder sb = new StringBuilder();
                // Only a 200 reply marks the record, so other replies leave it pending for the
                // next upload.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //將回應內容讀出
                    InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    //Update Work Record
                    JSONObject rjson = new JSONObject(sb.toString());
                    // The reply must be JSON with an integer "id" matching the record and a
                    // "date_time" text; otherwise the exception is logged and the record stays
                    // pending.
                    UpdateWorkRecord(Integer.parseInt(rjson.get("id").toString()), rjson.get("date_time").toString());

                } else {
                    String result = "";
                    result = connection.getResponseMessage();
                    Log.e("SendJson", result);
                }
            } catch (Exception e) {
                Log.e("SendJson", e.toString());
            } finally {
                // The connection is released on every path, including failures.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
