/*
 * Runs a correction screen that pairs peak torque from a sensor on a USB serial dongle with
 * measured reference values in five rows, storing each row's peak, measured value and their ratio
 * in row 1 of the correction table. onCreate loads the stored values, opens the dongle when a
 * sensor is paired and sends a stop frame. onResume starts a reader whose data reaches
 * updateReceivedData on the UI thread. Picking a row sets Group and resends stop then start;
 * readings raise that row's peak until torque returns to zero, when the slope is saved. Keypad
 * dialogs enter measured values, saved by the saveMeasured methods.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueCorrectionHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBDynamicTorqueHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBModelHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSensorHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.Models.UnitConversion;
import tw.net.sellelia.tms_tablet.R;

/**
 * Holds the serial link, the current peak, the inspection flags and the selected row. Everything
 * except the reader on mExecutor is touched only on the UI thread. The row text views are the
 * working copy of the stored correction values, because slope calculations parse their text back
 * instead of rereading the database.
 */
public class DynamicTorqueSettingCorrectionValueSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private final String TAG = "SensorPairingActivity";
    /**
     * Static, so it is shared across instances of this activity. connect_dongle assigns it and
     * onPause closes and clears it. When it is null, start_work and stop_work only show a toast
     * and startIoManager does nothing.
     */
    private static UsbSerialPort sPort = null;
    /**
     * Background reader bound to sPort. It is non-null only between startIoManager and
     * stopIoManager, and stopIoManager uses that null check to decide whether to reset the status
     * views.
     */
    private SerialInputOutputManager mSerialIoManager;

    /**
     * Single-thread executor, so readers run one at a time: a reader submitted by startIoManager
     * begins only after the previous one's run method has returned. onDestroy shuts it down, and
     * after that no new reader can be submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private DBIdentityHelper dbIdentity;
    private DBDynamicTorqueHelper dbDynamicTorque;
    private DBLogsHelper dbLogs;
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;

    TextView tv_power = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;
    private DrawerLayout mDrawerLayout;
    /**
     * Torque unit name read from row 1 of the unit table. Incoming readings are treated as Nm and
     * converted to this unit before they are shown or compared.
     */
    private String Unit = "";
    /**
     * Text buffer of received bytes as hex, two characters per byte. Each handled packet is cut
     * out of it, and any partial packet stays until more data arrives.
     */
    private String ReceivedData = "";
    /**
     * Peak torque of the current press, in the display unit. It only rises while readings stay
     * above zero, and it is reset to 0 when a zero reading closes the press.
     */
    private double ActualTorque = 0;
    private double Measured = 0;
    /**
     * Same peak as ActualTorque but kept in Nm, before unit conversion; for example a raw reading
     * of 10000 stores 100.0 here whatever Unit is.
     */
    private double DBActualTorque = 0;
    /**
     * True from the first non-zero torque reading until the next zero reading; that zero reading
     * is when the slope for the selected row is calculated and saved.
     */
    private Boolean StartInspection = false;
    /**
     * Raised while updateReceivedData handles a packet and lowered when it is done. While it is
     * raised, new data is only appended to the buffer.
     */
    private Boolean Checking = false;
    /**
     * Tool type from dynamic torque row 1, matched against Static, Impact, Hydraulic and Clutch.
     * It selects which three bytes of a 0612 packet hold the torque, and any other value leaves
     * the torque at zero.
     */
    private String Type = "";
    /**
     * Selected correction row, 1 to 5, set by the save_val_seg buttons. 0 means no row is chosen,
     * so no peak is shown and no slope is saved.
     */
    private Integer Group = 0;
    TextView tv_tte_s1 = null;
    TextView tv_tte_s2 = null;
    TextView tv_tte_s3 = null;
    TextView tv_tte_s4 = null;
    TextView tv_tte_s5 = null;

    TextView tv_measured_s1 = null;
    TextView tv_measured_s2 = null;
    TextView tv_measured_s3 = null;
    TextView tv_measured_s4 = null;
    TextView tv_measured_s5 = null;

    TextView tv_slope_s1 = null;
    TextView tv_slope_s2 = null;
    TextView tv_slope_s3 = null;
    TextView tv_slope_s4 = null;
    TextView tv_slope_s5 = null;
    /**
     * Keypad layout of the dialog that is currently open. Each measured_sN_action inflates a new
     * one, and the button listeners read this field, not a local copy, when clicked.
     */
    View KeyboardFormView;
    /**
     * Row text view that the open keypad dialog writes its accepted value into.
     */
    TextView InputField = null;

    private ActionBarDrawerToggle mToggle;
    /**
     * Id of the sensor row, as text, taken in onCreate from the paired sensor. start_work parses
     * it to load serial and channel, so it must hold an integer.
     */
    String SensorSelect ="0";


    /**
     * Builds the screen in a fixed order: toolbar and drawer, stored correction values, unit,
     * status views, then the sensor. The dongle is opened only when the sensor row has a model.
     * Each read uses row id 1, except the sensor and model rows, and goes straight from
     * moveToFirst to getString, so those rows must exist to give values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user, the main screen is started and this activity is finished.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            this.startActivity(intent);//初始化結束換頁
            finish();
            return;
        }
        setContentView(R.layout.activity_dynamic_torque_setting_correction_value_setting);

        //Toolbar
        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle links the drawer with the action bar home button; syncState sets its
        // indicator to match whether the drawer is open or closed.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView customNavigationView = findViewById(R.id.navigation_view);
        customNavigationView.setNavigationItemSelectedListener(this);
        View view =getSupportActionBar().getCustomView();
        TextView titleTextView = view.findViewById(R.id.action_bar_title);
        titleTextView.setText(getResources().getString(R.string.dynamic_torque) + " - " + getResources().getString(R.string.correction_value_setting));

        //返回鍵
        ImageButton ib_home = view.findViewById(R.id.ib_home);
        // A long press on the home button goes to the main menu and a short press goes back to the
        // dynamic torque screen. Neither finishes this activity here; onPause finishes it once the
        // new screen covers it.
        ib_home.setOnLongClickListener(
                new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MenuActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }
        );
        ib_home.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                        startActivity(intent);
                    }
                }
        );

        //校正系數
        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        // Row 1 of the correction table holds all five rows' values as text columns tte1 to tte5,
        // measured1 to measured5 and slope1 to slope5. They are copied into the views so later
        // calculations can parse them from there.
        Cursor rowDynamicTorqueCorrection = dbDynamicTorqueCorrection.getDataByID(1);
        rowDynamicTorqueCorrection.moveToFirst();

        tv_tte_s1 = findViewById(R.id.tv_tte_s1);
        tv_tte_s1.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("tte1")));

        tv_tte_s2 = findViewById(R.id.tv_tte_s2);
        tv_tte_s2.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("tte2")));

        tv_tte_s3 = findViewById(R.id.tv_tte_s3);
        tv_tte_s3.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("tte3")));

        tv_tte_s4 = findViewById(R.id.tv_tte_s4);
        tv_tte_s4.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("tte4")));

        tv_tte_s5 = findViewById(R.id.tv_tte_s5);
        tv_tte_s5.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("tte5")));

        tv_measured_s1 = findViewById(R.id.tv_measured_s1);
        tv_measured_s1.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured1")));

        tv_measured_s2 = findViewById(R.id.tv_measured_s2);
        tv_measured_s2.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured2")));

        tv_measured_s3 = findViewById(R.id.tv_measured_s3);
        tv_measured_s3.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured3")));

        tv_measured_s4 = findViewById(R.id.tv_measured_s4);
        tv_measured_s4.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured4")));

        tv_measured_s5 = findViewById(R.id.tv_measured_s5);
        tv_measured_s5.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured5")));

        tv_slope_s1 = findViewById(R.id.tv_slope_s1);
        tv_slope_s1.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("slope1")));

        tv_slope_s2 = findViewById(R.id.tv_slope_s2);
        tv_slope_s2.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("slope2")));

        tv_slope_s3 = findViewById(R.id.tv_slope_s3);
        tv_slope_s3.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("slope3")));

        tv_slope_s4 = findViewById(R.id.tv_slope_s4);
        tv_slope_s4.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("slope4")));

        tv_slope_s5 = findViewById(R.id.tv_slope_s5);
        tv_slope_s5.setText(rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("slope5")));
        rowDynamicTorqueCorrection.close();

        //設定單位
        dbUnit = new DBUnitHelper(this);
        Cursor rowUnit = dbUnit.getDataByID(1);
        rowUnit.moveToFirst();
        // Read only here, so a unit changed elsewhere takes effect the next time this screen is
        // created.
        Unit = rowUnit.getString(rowUnit.getColumnIndex("torque_unit"));
        rowUnit.close();

        //雙訊號
        ImageView iv_double_force = findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);

        // The double-force indicator and its segment label are hidden on this screen.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        //dongle連接狀態
        iv_status_dongle = findViewById(R.id.iv_status_dongle);
        iv_status_tte = findViewById(R.id.iv_status_tte);
        iv_ico_tte = findViewById(R.id.iv_ico_tte);
        tv_power  = findViewById(R.id.tv_power);


        // Status starts red with 0 % power. startIoManager turns the dongle dot green, and the
        // first 0612 packet turns the sensor dot green.
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        //Setting_抓動態扭力設定檔 "Type"
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        Cursor rowDynamicTorque = dbDynamicTorque.getDataByID(1);
        rowDynamicTorque.moveToFirst();

        //Setting_抓扭力感測器設定檔取得 "Model"
        dbSensor = new DBSensorHelper(this);
        // The sensor column of dynamic torque row 1 holds the sensor row id as text, and it must
        // parse as an integer.
        Cursor rowSensor = dbSensor.getDataByID(Integer.parseInt(rowDynamicTorque.getString(rowDynamicTorque.getColumnIndex("sensor"))));
        rowSensor.moveToFirst();

        //扭力感測器型號名稱
        TextView tv_SensorModel = findViewById(R.id.tv_SensorModel);

        // An empty model means no sensor is paired: only a toast is shown, the dongle is not
        // opened, and Type and SensorSelect keep their defaults.
        if(rowSensor.getString(rowSensor.getColumnIndex("model")).equals("")){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.the_sensor_is_not_yet_paired) , Toast.LENGTH_LONG).show();
        }else{
            dbModel = new DBModelHelper(this);
            // The stored model id is joined into the condition text, so the model row is found by
            // model_id rather than by row id.
            Cursor rowModel = dbModel.getDataBySQL("model_id=" + rowSensor.getString(rowSensor.getColumnIndex("model")));
            rowModel.moveToFirst();
            SensorSelect = rowSensor.getString(rowSensor.getColumnIndex("id"));
            tv_SensorModel.setText(rowModel.getString(rowModel.getColumnIndex("name"))+"-"+rowSensor.getString(rowSensor.getColumnIndex("ability")));
            rowModel.close();
            Type = rowDynamicTorque.getString(rowDynamicTorque.getColumnIndex("type"));
            // connect_dongle opens the port and sends the identity frame, then stop_work sends the
            // stop frame so that nothing is measured until a row is picked. The background reader
            // is started later, in onResume, not here.
            connect_dongle();
            stop_work();
            // Group is still 0 on a newly created instance, so this shows the prompt; the start
            // frame is sent later, when a save_val_seg button sets the row.
            if (Group != 0) {
                start_work();
            } else {
                Toast.makeText(DynamicTorqueSettingCorrectionValueSettingActivity.this.getApplicationContext(), getResources().getString(R.string.please_select_the_number_of_group_and_start_measuring), Toast.LENGTH_LONG).show();
            }
        }
        rowSensor.close();
        rowDynamicTorque.close();
    }

    /**
     * Opens the first USB serial device found, replaces sPort with its first port and writes one
     * identity frame built from the four code columns of identity row 1. When no driver is found
     * or the device cannot be opened, it shows a toast, returns early and leaves sPort as it was.
     * It does not start the reader; onResume and connect_dongle_b follow it with
     * onDeviceStateChange.
     */
    private void connect_dongle(){
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }
        // Open a connection to the first available driver.

        UsbSerialDriver driver = availableDrivers.get(0);
        // openDevice returns null when the device cannot be opened, for example when the app has
        // no permission for it.
        UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }
        //Setting_抓身分設定檔
        dbIdentity = new DBIdentityHelper(this.getApplicationContext());
        // Identity row 1 must exist; its code1 to code4 columns are read below as hex strings.
        Cursor rowIdentity = dbIdentity.getDataByID(1);
        rowIdentity.moveToFirst();

        // The reader of the port being replaced is stopped first, so it does not report the close
        // as an error after the new reader has started.
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
        }
        // sPort is static, so the open port is shared by every instance of this activity until
        // onPause closes it and sets it to null, or a new connection closes and replaces it.
        sPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
        try {
            sPort.open(connection);
            // 115200 baud, 8 data bits, 1 stop bit, no parity; every frame this activity writes
            // uses these settings.
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            // Commands_連接 dongle
            String s1 = rowIdentity.getString(rowIdentity.getColumnIndex("code1")) + rowIdentity.getString(rowIdentity.getColumnIndex("code2")) + rowIdentity.getString(rowIdentity.getColumnIndex("code3")) + rowIdentity.getString(rowIdentity.getColumnIndex("code4"));
            String[] s0 = {rowIdentity.getString(rowIdentity.getColumnIndex("code1")), rowIdentity.getString(rowIdentity.getColumnIndex("code2")), rowIdentity.getString(rowIdentity.getColumnIndex("code3")), rowIdentity.getString(rowIdentity.getColumnIndex("code4"))};
            // S4 is 0xFF minus the first frame byte: 0xFF - 0x07 = 0xF8, computed in hex text and
            // passed through hexFormat.
            String S4 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("07", 16), 16)).toUpperCase();
            // The checksum adds every frame byte before it: 0x07, 0x04, the four codes and S4.
            // Because 0x07 + 0x04 + 0xF8 = 0x103, the sum is 0x103 plus the four codes, printed as
            // hex.
            String SExadecimal = PublicFunction.hexFormat(Long.toString(Long.parseLong("07", 16) + Long.parseLong("04", 16) + Long.parseLong(s0[0], 16) + Long.parseLong(s0[1], 16) + Long.parseLong(s0[2], 16) + Long.parseLong(s0[3], 16) + Long.parseLong(S4, 16), 16).toUpperCase());
            // Only the last two hex digits of the sum are kept, which is the sum modulo 256; for
            // example a sum of 0x1A3 keeps A3.
            String S5 = PublicFunction.hexFormat(SExadecimal.substring(SExadecimal.length() - 2));
            // Frame order is 07 04, the codes, S4, then the checksum. HexDump turns the text into
            // bytes, and the write waits up to 1000 ms.
            sPort.write(HexDump.hexStringToByteArray("0704" + s1 + S4 + S5), 1000);
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String time = simpleDateFormat.format(date);
            // Each frame sent is logged with the time of day and an S: prefix, the same way
            // start_work and stop_work log theirs.
            dbLogs.insert(time, "S:0704" + s1 + S4 + S5);
        } catch (IOException e) {
            // On an open, setup or write failure the USB connection is closed and a toast is
            // shown, but sPort keeps the port assigned above.
            connection.close();
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the start frame for the sensor in SensorSelect, built from that sensor's serial and
     * channel columns. It only writes; the reply reaches updateReceivedData through the background
     * reader. Without a port it only shows a toast.
     */
    private void start_work(){
        if(sPort==null){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_connection_dongle) , Toast.LENGTH_LONG).show();
            return;
        }
        //上次選擇感測器資料
        dbSensor = new DBSensorHelper(this.getApplicationContext());
        Cursor rowSensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        rowSensor.moveToFirst();
        try{
            // serial is stored as decimal text and turned into hex before hexFormat8; for example
            // 1000 becomes 3e8. The four substring calls below read S2 as four two-character
            // bytes, so it must be at least eight characters long.
            String S2 = PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(rowSensor.getString(rowSensor.getColumnIndex("serial"))),16).toUpperCase());
            // channel is also decimal text, turned into hex and formatted as a single byte.
            String S3 = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(rowSensor.getString(rowSensor.getColumnIndex("channel"))),16)).toUpperCase();
            rowSensor.close();
            // Same rule as the other frames, S4 is 0xFF minus the first frame byte: 0xFF - 0x04 =
            // 0xFB.
            String S4 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16)-Long.parseLong("04",16),16)).toUpperCase();
            // The checksum adds 0x04, 0x06, the four serial bytes, the channel byte, the fixed
            // 0x02 and S4. Because 0x04 + 0x06 + 0x02 + 0xFB = 0x107, the sum is 0x107 plus the
            // serial and channel bytes.
            String C3 = PublicFunction.hexFormat(Long.toString(Long.parseLong("04",16)+Long.parseLong("06",16)+Long.parseLong(S2.substring(0, 2),16)+Long.parseLong(S2.substring(2, 4),16)+Long.parseLong(S2.substring(4, 6),16)+Long.parseLong(S2.substring(6, 8),16)+Long.parseLong(S3,16)+Long.parseLong("02",16)+Long.parseLong(S4,16),16).toUpperCase());

            // As in connect_dongle, keeping the last two hex digits leaves the sum modulo 256.
            String C4 = PublicFunction.hexFormat(C3.substring(C3.length()-2)).toUpperCase();
            // Frame order is 04 06, four serial bytes, channel, 02, S4, then the checksum, written
            // with a 1000 ms timeout.
            sPort.write(HexDump.hexStringToByteArray("0406"+S2+S3+"02"+S4+C4),1000
            );
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String time=simpleDateFormat.format(date);
            dbLogs.insert(time, "S:0406"+S2+S3+"02"+S4+C4);
        } catch (IOException e) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_connection_error) , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the fixed stop frame, which has no payload, so its bytes are the same on every call.
     * It runs before each row change, keypad entry and saved value, so the sensor is stopped
     * before start_work is sent again.
     */
    private void stop_work(){
        if(sPort==null){
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_connection_dongle) , Toast.LENGTH_LONG).show();
            return;
        }

        try{
            // Worked through: S4 = 0xFF - 0x05 = 0xFA and the sum 0x05 + 0x00 + 0xFA = 0xFF, so
            // the frame text reads 0500FAFF when hexFormat leaves two-digit values as they are.
            String S4 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF",16)-Long.parseLong("05",16),16)).toUpperCase();
            String C3 = PublicFunction.hexFormat(Long.toString(Long.parseLong("05",16)+Long.parseLong("00",16)+Long.parseLong(S4,16),16).toUpperCase());
            String C4 = PublicFunction.hexFormat(C3.substring(C3.length()-2)).toUpperCase();
            sPort.write(HexDump.hexStringToByteArray("0500"+S4+C4),1000
            );
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String time=simpleDateFormat.format(date);
            dbLogs.insert(time, "S:0500"+S4+C4);
        } catch (IOException e) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_connection_error) , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops and drops the reader and resets the status views to red with 0 % power. With no reader
     * it does nothing, so a second call is harmless. It touches views, so it has to run on the UI
     * thread; that is why onRunError posts it.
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
     * Creates a reader on the current sPort that reports to mListener and queues it on mExecutor.
     * With no port it does nothing and the dongle dot stays red.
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
     * Restarts the reader so it reads from the current sPort, which connect_dongle may have just
     * replaced.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }
    /**
     * Callbacks arrive on the reader's thread, and both post their work to the UI thread, so the
     * buffer and the views are only touched there.
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    // Called when the reader's loop ends with an error, for example when its port
                    // is closed. stopIoManager then clears the reader and shows the link as down.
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
                    // The byte array is captured and handled later on the UI thread, in the order
                    // it arrived.
                    DynamicTorqueSettingCorrectionValueSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateReceivedData(data);
                        }
                    });
                }
            };
    /**
     * Button handler for a manual reconnect: it reopens the port and sends the identity frame,
     * restarts the reader on the new port, then sends the start frame for the saved sensor.
     */
    public void connect_dongle_b(View view) {
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    //接收資料處理
    private void updateReceivedData(byte[] data) {
        //讀取髒資料
        String FCW ="";
        // HexDump turns each received byte into two hex characters, so the character offsets used
        // below are twice the byte offsets.
        for (int i=0;i<data.length;i++) {
            FCW += HexDump.toHexString(data[i]);
        }
        // New data is appended to what earlier calls left, so a packet split across two USB reads
        // is joined here.
        ReceivedData += FCW;
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat STF = new SimpleDateFormat("HH:mm:ss");
        Date D = new Date(System.currentTimeMillis());
        String date = SDF.format(D);
        String time = STF.format(D);
        // CheckReceivedData gets the whole buffer and returns one packet string, or an empty
        // string when none is ready. Only that packet is handled in this call; anything after it
        // waits for the next data.
        String n = PublicFunction.CheckReceivedData(ReceivedData);//傳入資料檢查確認後回傳正確封包

        // Checking guards the handling: while it is up, a call only buffers its data.
        if(n.length()!=0 && !Checking){
            Checking=true;
            // The packet's text is removed from its first place in the buffer so that it is not
            // handled twice.
            ReceivedData=ReceivedData.replaceFirst(n,"");

            // The first two bytes select the packet kind. Kinds other than 0202 and 0612 are only
            // removed from the buffer.
            switch(n.substring(0,4)){
                // A 0202 reply whose third byte is 07, the byte that opens the frame
                // connect_dongle writes, is reported as the dongle being connected. Other third
                // bytes are ignored.
                case "0202":
                    switch(n.substring(4,6)){
                        case "07":
                            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.dongle_is_connected), Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                // A 0612 packet is a sensor reading: it marks the sensor as linked, shows the
                // power percentage, then reads the torque. It must be at least 28 hex characters
                // (14 bytes) long for the power byte to exist.
                case "0612":
                    iv_status_tte.setImageResource(R.drawable.circle_green);
                    // Power is byte 13, at characters 26 to 28. A value of 10 % or less turns the
                    // label red, so 0A shows red and 0B shows blue.
                    long pw = Long.parseLong(n.substring(26,28),16);
                    if((int) pw<=10){
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    }else{
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }
                    tv_power.setText(pw+" %");

                    double SN = 0;
                    double a = 0;

                    // Each tool type keeps its torque in a different three-byte field, least
                    // significant byte first, so the bytes are reversed before parsing. Static
                    // uses bytes 8 to 10, Impact 5 to 7, and Hydraulic and Clutch 2 to 4.
                    switch (Type){
                        case "Static":
                            // Example: if characters 16 to 22 read 102700, the reversed text is
                            // 002710, which is 10000, giving 100.00 Nm after the division below.
                            // The largest value, FFFFFF, gives 167772.15 Nm.
                            SN = Integer.parseInt(n.substring(20,22)+n.substring(18,20)+n.substring(16,18),16);
                            break;
                        case "Impact":
                            SN = Integer.parseInt(n.substring(14,16)+n.substring(12,14)+n.substring(10,12),16);
                            break;
                        case "Hydraulic":
                            SN = Integer.parseInt(n.substring(8,10)+n.substring(6,8)+n.substring(4,6),16);
                            break;
                        case "Clutch":
                            SN = Integer.parseInt(n.substring(8,10)+n.substring(6,8)+n.substring(4,6),16);
                            break;
                    }

                    // Any positive reading counts as an ongoing press. A zero reading closes it,
                    // and so does any reading when an unknown Type leaves SN at 0.
                    if (SN>0) {
                        if(!StartInspection){
                            StartInspection=true;
                        }
                        // The raw value is in hundredths of Nm, so it is divided by 100 and
                        // converted from Nm to the stored unit before it is compared with the
                        // peak.
                        a = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString((SN)/100d)));
                        // Peak hold: only a larger value replaces ActualTorque and is shown in the
                        // selected row's torque view, so a falling reading leaves the display at
                        // its maximum. With Group 0 the peak is still tracked but no view changes.
                        if (ActualTorque<a) {
                            ActualTorque = a;
                            DBActualTorque = ((SN)/100d);
                            switch (Group){
                                case 1: tv_tte_s1.setText(Double.toString(ActualTorque)); break;
                                case 2: tv_tte_s2.setText(Double.toString(ActualTorque)); break;
                                case 3: tv_tte_s3.setText(Double.toString(ActualTorque)); break;
                                case 4: tv_tte_s4.setText(Double.toString(ActualTorque)); break;
                                case 5: tv_tte_s5.setText(Double.toString(ActualTorque)); break;
                            }
                        }
                    }else{
                        //扭力歸零時結算本次量測的斜率
                        if(StartInspection) {
                            // The first zero reading after a press settles that press. Later zero
                            // readings do nothing until a new press starts.
                            StartInspection=false;
                            dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
                            // Slope is the measured value from the selected row's view divided by
                            // the peak in display units. A row whose measured value is 0 gets
                            // nothing saved, and Group 0 matches no case.
                            double Slope = 0;
                            DecimalFormat df = new DecimalFormat("#.##");
                            switch (Group){
                                //第一組間 分數字計算
                                case 1:
                                    Measured = Double.parseDouble(tv_measured_s1.getText().toString());
                                    if(Measured!=0){
                                        // Example: measured 105 and peak 100.0 give 1.05, saved as
                                        // tte1 100.0 and slope1 1.05. The #.## pattern keeps at
                                        // most two decimals, so 100 over 100.0 is saved as 1.
                                        Slope = Measured/ActualTorque;
                                        dbDynamicTorqueCorrection.update_field(1,"tte1",Double.toString(ActualTorque));
                                        dbDynamicTorqueCorrection.update_field(1,"slope1",df.format(Slope));
                                        tv_slope_s1.setText(df.format(Slope));
                                    }
                                    break;
                                case 2:
                                    Measured = Double.parseDouble(tv_measured_s2.getText().toString());
                                    if(Measured!=0){
                                        Slope = Measured/ActualTorque;
                                        dbDynamicTorqueCorrection.update_field(1,"tte2",Double.toString(ActualTorque));
                                        dbDynamicTorqueCorrection.update_field(1,"slope2",df.format(Slope));
                                        tv_slope_s2.setText(df.format(Slope));
                                    }
                                    break;
                                case 3:
                                    Measured = Double.parseDouble(tv_measured_s3.getText().toString());
                                    if(Measured!=0){
                                        Slope = Measured/ActualTorque;
                                        dbDynamicTorqueCorrection.update_field(1,"tte3",Double.toString(ActualTorque));
                                        dbDynamicTorqueCorrection.update_field(1,"slope3",df.format(Slope));
                                        tv_slope_s3.setText(df.format(Slope));
                                    }
                                    break;
                                case 4:
                                    Measured = Double.parseDouble(tv_measured_s4.getText().toString());
                                    if(Measured!=0){
                                        Slope = Measured/ActualTorque;
                                        dbDynamicTorqueCorrection.update_field(1,"tte4",Double.toString(ActualTorque));
                                        dbDynamicTorqueCorrection.update_field(1,"slope4",df.format(Slope));
                                        tv_slope_s4.setText(df.format(Slope));
                                    }
                                    break;
                                case 5:
                                    Measured = Double.parseDouble(tv_measured_s5.getText().toString());
                                    if(Measured!=0){
                                        Slope = Measured/ActualTorque;
                                        dbDynamicTorqueCorrection.update_field(1,"tte5",Double.toString(ActualTorque));
                                        dbDynamicTorqueCorrection.update_field(1,"slope5",df.format(Slope));
                                        tv_slope_s5.setText(df.format(Slope));
                                    }
                                    break;
                            }
                            // The peak is cleared whether or not a slope was saved, so the next
                            // press starts from zero.
                            ActualTorque = 0;
                            StartInspection=false;
                        }// 開始量測結束{}
                    }
                    break;
            }//結束讀取dongle章節
            Checking=false;
        }
    }

    /**
     * Leaving the screen stops the reader first, then closes and clears the shared port, then
     * finishes the activity, so coming back always builds a new instance that reconnects in
     * onCreate. Errors on close are ignored because the port is discarded anyway.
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
        this.finish();
    }
    /**
     * Shutting down the executor lets its thread end once the running reader has returned; onPause
     * has already stopped that reader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutor.shutdown();
    }
    /**
     * Because onPause finishes the activity, this runs right after onCreate of each new instance.
     * If onCreate opened a port, connect_dongle opens the dongle again here and resends the
     * identity frame before the reader starts. With no port it only warns, and onDeviceStateChange
     * starts nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);

        if (sPort == null) {
            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        }else{
            connect_dongle();
        }
        onDeviceStateChange();
    }

    /**
     * Opens a numeric keypad dialog for the first row's measured value, after stopping the sensor.
     * A value in range is written into tv_measured_s1 and saved by saveMeasured1, which restarts
     * the sensor unless the stored value is 0. Esc, or Enter with no digits, closes the dialog and
     * leaves the sensor stopped.
     */
    public void measured_s1_action(View v) {
        stop_work();
        InputField=(TextView)findViewById(R.id.tv_measured_s1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//創建訊息方塊
        // Each dialog gets a fresh keypad view, and all of its buttons act on that view's
        // tv_number field.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);//keyboard
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立 AlertDialog 物件
        //按鈕設定
        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The digit and dot keys pass the keypad view and the key text to
                // GlobalMethod.InputFormat.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // C clears the entry and tints it red instead of the blue tint set when the dialog
                // opens.
                TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Esc closes without changing the row or restarting the sensor.
                dialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float min, number;
                boolean isInRange=true;
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                String input_data=tv_number.getText().toString();
                // Removing every non-digit leaves nothing when the entry is empty or only a dot,
                // and then the dialog just closes. Otherwise the text must parse as a float.
                String Regex=input_data.replaceAll("[\\D]", "");
                if(Regex.equals("")){
                    dialog.cancel();
                }else{
                    // Both bounds are inclusive and come from the tv_min and tv_max texts set
                    // after the dialog is shown, 0.01 and 9999.99. For example 0.005 is rejected
                    // with a toast and the dialog stays open, while 12.5 is accepted.
                    min = Float.parseFloat(tv_min.getText().toString());
                    number = Float.parseFloat(tv_number.getText().toString());
                    if(min>number) isInRange = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) isInRange = false;
                    if(isInRange){
                        // The view is set before saveMeasured1 runs because that method reads the
                        // measured value back from this view.
                        InputField.setText(tv_number.getText().toString());
                        saveMeasured1();
                        dialog.cancel();
                    }else{
                        Toast.makeText(DynamicTorqueSettingCorrectionValueSettingActivity.this.getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The size below is applied after show: 90 % of a 1920 by 1200 screen gives 1728 by 1080
        // pixels.
        dialog.show();//顯示 AlertDialog
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 螢幕寬度（畫素）
        int height = metric.heightPixels;  // 螢幕高度（畫素）
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);  // 調整你要的數值
        params.height = (int) (height * 0.9f);  // 調整你要的數值
        dialog.getWindow().setAttributes(params);//調整 AlertDialog 尺寸
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.01");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("9999.99");
        TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float"=="Integer"){
            number.setText("");
            btn_dot.setEnabled(false);
        }else{
            number.setText("");
        }
        number.setBackgroundColor(Color.argb(100,0, 0, 255));
    }

    /**
     * Same keypad flow as measured_s1_action for row two: the accepted value goes to
     * tv_measured_s2 and is saved by saveMeasured2.
     */
    public void measured_s2_action(View v) {
        stop_work();
        InputField=(TextView)findViewById(R.id.tv_measured_s2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//創建訊息方塊
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);//keyboard
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立 AlertDialog 物件
        //按鈕設定
        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float min, number;
                boolean isInRange=true;
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                String input_data=tv_number.getText().toString();
                String Regex=input_data.replaceAll("[\\D]", "");
                if(Regex.equals("")){
                    dialog.cancel();
                }else{
                    min = Float.parseFloat(tv_min.getText().toString());
                    number = Float.parseFloat(tv_number.getText().toString());
                    if(min>number) isInRange = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) isInRange = false;
                    if(isInRange){
                        // saveMeasured2 reads the value back from tv_measured_s2, so the view is
                        // set first.
                        InputField.setText(tv_number.getText().toString());
                        saveMeasured2();
                        dialog.cancel();
                    }else{
                        Toast.makeText(DynamicTorqueSettingCorrectionValueSettingActivity.this.getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();//顯示 AlertDialog
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 螢幕寬度（畫素）
        int height = metric.heightPixels;  // 螢幕高度（畫素）
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);  // 調整你要的數值
        params.height = (int) (height * 0.9f);  // 調整你要的數值
        dialog.getWindow().setAttributes(params);//調整 AlertDialog 尺寸
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.01");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("9999.99");
        TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float"=="Integer"){
            number.setText("");
            btn_dot.setEnabled(false);
        }else{
            number.setText("");
        }
        number.setBackgroundColor(Color.argb(100,0, 0, 255));
    }


    /**
     * Same keypad flow as measured_s1_action for row three: the accepted value goes to
     * tv_measured_s3 and is saved by saveMeasured3.
     */
    public void measured_s3_action(View v) {
        stop_work();
        InputField=(TextView)findViewById(R.id.tv_measured_s3);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//創建訊息方塊
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);//keyboard
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立 AlertDialog 物件
        //按鈕設定
        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float min, number;
                boolean isInRange=true;
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                String input_data=tv_number.getText().toString();
                String Regex=input_data.replaceAll("[\\D]", "");
                if(Regex.equals("")){
                    dialog.cancel();
                }else{
                    min = Float.parseFloat(tv_min.getText().toString());
                    number = Float.parseFloat(tv_number.getText().toString());
                    if(min>number) isInRange = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) isInRange = false;
                    if(isInRange){
                        // saveMeasured3 reads the value back from tv_measured_s3, so the view is
                        // set first.
                        InputField.setText(tv_number.getText().toString());
                        saveMeasured3();
                        dialog.cancel();
                    }else{
                        Toast.makeText(DynamicTorqueSettingCorrectionValueSettingActivity.this.getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();//顯示 AlertDialog
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 螢幕寬度（畫素）
        int height = metric.heightPixels;  // 螢幕高度（畫素）
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);  // 調整你要的數值
        params.height = (int) (height * 0.9f);  // 調整你要的數值
        dialog.getWindow().setAttributes(params);//調整 AlertDialog 尺寸
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.01");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("9999.99");
        TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float"=="Integer"){
            number.setText("");
            btn_dot.setEnabled(false);
        }else{
            number.setText("");
        }
        number.setBackgroundColor(Color.argb(100,0, 0, 255));
    }

    /**
     * Same keypad flow as measured_s1_action for row four: the accepted value goes to
     * tv_measured_s4 and is saved by saveMeasured4.
     */
    public void measured_s4_action(View v) {
        stop_work();
        InputField=(TextView)findViewById(R.id.tv_measured_s4);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//創建訊息方塊
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);//keyboard
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立 AlertDialog 物件
        //按鈕設定
        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float min, number;
                boolean isInRange=true;
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                String input_data=tv_number.getText().toString();
                String Regex=input_data.replaceAll("[\\D]", "");
                if(Regex.equals("")){
                    dialog.cancel();
                }else{
                    min = Float.parseFloat(tv_min.getText().toString());
                    number = Float.parseFloat(tv_number.getText().toString());
                    if(min>number) isInRange = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) isInRange = false;
                    if(isInRange){
                        // saveMeasured4 reads the value back from tv_measured_s4, so the view is
                        // set first.
                        InputField.setText(tv_number.getText().toString());
                        saveMeasured4();
                        dialog.cancel();
                    }else{
                        Toast.makeText(DynamicTorqueSettingCorrectionValueSettingActivity.this.getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();//顯示 AlertDialog
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 螢幕寬度（畫素）
        int height = metric.heightPixels;  // 螢幕高度（畫素）
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);  // 調整你要的數值
        params.height = (int) (height * 0.9f);  // 調整你要的數值
        dialog.getWindow().setAttributes(params);//調整 AlertDialog 尺寸
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.01");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("9999.99");
        TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float"=="Integer"){
            number.setText("");
            btn_dot.setEnabled(false);
        }else{
            number.setText("");
        }
        number.setBackgroundColor(Color.argb(100,0, 0, 255));
    }

    /**
     * Same keypad flow as measured_s1_action for row five: the accepted value goes to
     * tv_measured_s5 and is saved by saveMeasured5.
     */
    public void measured_s5_action(View v) {
        stop_work();
        InputField=(TextView)findViewById(R.id.tv_measured_s5);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//創建訊息方塊
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);//keyboard
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();//建立 AlertDialog 物件
        //按鈕設定
        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float min, number;
                boolean isInRange=true;
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                String input_data=tv_number.getText().toString();
                String Regex=input_data.replaceAll("[\\D]", "");
                if(Regex.equals("")){
                    dialog.cancel();
                }else{
                    min = Float.parseFloat(tv_min.getText().toString());
                    number = Float.parseFloat(tv_number.getText().toString());
                    if(min>number) isInRange = false;
                    if(Float.parseFloat(tv_max.getText().toString())<Float.parseFloat(tv_number.getText().toString())) isInRange = false;
                    if(isInRange){
                        // saveMeasured5 reads the value back from tv_measured_s5, so the view is
                        // set first.
                        InputField.setText(tv_number.getText().toString());
                        saveMeasured5();
                        dialog.cancel();
                    }else{
                        Toast.makeText(DynamicTorqueSettingCorrectionValueSettingActivity.this.getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();//顯示 AlertDialog
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 螢幕寬度（畫素）
        int height = metric.heightPixels;  // 螢幕高度（畫素）
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);  // 調整你要的數值
        params.height = (int) (height * 0.9f);  // 調整你要的數值
        dialog.getWindow().setAttributes(params);//調整 AlertDialog 尺寸
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.01");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("9999.99");
        TextView number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float"=="Integer"){
            number.setText("");
            btn_dot.setEnabled(false);
        }else{
            number.setText("");
        }
        number.setBackgroundColor(Color.argb(100,0, 0, 255));
    }

    //功能列
    public void save_val_seg_1(View v) {
        // Selecting row one colors it orange and the others blue, sets Group, then sends stop
        // followed by start so the sensor restarts for this row. ActualTorque and StartInspection
        // are left as they are, so a press still open keeps its peak, and its slope is saved to
        // the new row when torque returns to zero.
        TextView tv_seg_1 = findViewById(R.id.tv_seg_1);
        TextView tv_seg_2 = findViewById(R.id.tv_seg_2);
        TextView tv_seg_3 = findViewById(R.id.tv_seg_3);
        TextView tv_seg_4 = findViewById(R.id.tv_seg_4);
        TextView tv_seg_5 = findViewById(R.id.tv_seg_5);

        tv_seg_1.setBackgroundColor(getColor(R.color.colorOrange));
        tv_seg_2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_5.setBackgroundColor(getColor(R.color.colorBlueBG));
        Group = 1;

        // Stop is sent before start so the sensor is halted before the start frame for the same
        // sensor is written again.
        stop_work();
        start_work();
    }
    public void save_val_seg_2(View v) {
        // Same as save_val_seg_1, but row two is highlighted and Group becomes 2.
        TextView tv_seg_1 = findViewById(R.id.tv_seg_1);
        TextView tv_seg_2 = findViewById(R.id.tv_seg_2);
        TextView tv_seg_3 = findViewById(R.id.tv_seg_3);
        TextView tv_seg_4 = findViewById(R.id.tv_seg_4);
        TextView tv_seg_5 = findViewById(R.id.tv_seg_5);

        tv_seg_1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_2.setBackgroundColor(getColor(R.color.colorOrange));
        tv_seg_3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_5.setBackgroundColor(getColor(R.color.colorBlueBG));
        Group = 2;

        stop_work();
        start_work();
    }
    public void save_val_seg_3(View v) {
        // Same as save_val_seg_1, but row three is highlighted and Group becomes 3.
        TextView tv_seg_1 = findViewById(R.id.tv_seg_1);
        TextView tv_seg_2 = findViewById(R.id.tv_seg_2);
        TextView tv_seg_3 = findViewById(R.id.tv_seg_3);
        TextView tv_seg_4 = findViewById(R.id.tv_seg_4);
        TextView tv_seg_5 = findViewById(R.id.tv_seg_5);

        tv_seg_1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_3.setBackgroundColor(getColor(R.color.colorOrange));
        tv_seg_4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_5.setBackgroundColor(getColor(R.color.colorBlueBG));
        Group = 3;

        stop_work();
        start_work();
    }
    public void save_val_seg_4(View v) {
        // Same as save_val_seg_1, but row four is highlighted and Group becomes 4.
        TextView tv_seg_1 = findViewById(R.id.tv_seg_1);
        TextView tv_seg_2 = findViewById(R.id.tv_seg_2);
        TextView tv_seg_3 = findViewById(R.id.tv_seg_3);
        TextView tv_seg_4 = findViewById(R.id.tv_seg_4);
        TextView tv_seg_5 = findViewById(R.id.tv_seg_5);

        tv_seg_1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_4.setBackgroundColor(getColor(R.color.colorOrange));
        tv_seg_5.setBackgroundColor(getColor(R.color.colorBlueBG));
        Group = 4;

        stop_work();
        start_work();
    }
    public void save_val_seg_5(View v) {
        // Same as save_val_seg_1, but row five is highlighted and Group becomes 5.
        TextView tv_seg_1 = findViewById(R.id.tv_seg_1);
        TextView tv_seg_2 = findViewById(R.id.tv_seg_2);
        TextView tv_seg_3 = findViewById(R.id.tv_seg_3);
        TextView tv_seg_4 = findViewById(R.id.tv_seg_4);
        TextView tv_seg_5 = findViewById(R.id.tv_seg_5);

        tv_seg_1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tv_seg_5.setBackgroundColor(getColor(R.color.colorOrange));
        Group = 5;

        stop_work();
        start_work();
    }

    /**
     * Saves the first row's measured value, recomputes its slope from the views, then restarts the
     * sensor unless the stored measured value is 0. The slope is measured value over the row's
     * current peak; for example measured 52.5 over a peak of 50.0 gives 1.05.
     */
    public void saveMeasured1(){
        stop_work();
        TextView tv_measured = findViewById(R.id.tv_measured_s1);
        TextView tv_tte = findViewById(R.id.tv_tte_s1);
        TextView tv_slope = findViewById(R.id.tv_slope_s1);

        Double Slope = 0.0;
        // A zero peak would divide by zero, so the slope stays 0.0 and is saved as 0.
        if(Double.parseDouble(tv_tte.getText().toString())!=0d){
            Slope = Double.parseDouble(tv_measured.getText().toString())/Double.parseDouble(tv_tte.getText().toString());
        }
        DecimalFormat df = new DecimalFormat("#.##");
        tv_slope.setText(df.format(Slope));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        // Both columns are written to correction row 1 before it is read back below.
        dbDynamicTorqueCorrection.update_field(1,"measured1",tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope1",df.format(Slope));
        Cursor rowDynamicTorqueCorrection = dbDynamicTorqueCorrection.getDataByID(1);
        rowDynamicTorqueCorrection.moveToFirst();
        // The value is read back from the database rather than from the view, and only the exact
        // text 0 skips the restart. Values accepted by the keypad are at least 0.01.
        String Measured = rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured1"));
        rowDynamicTorqueCorrection.close();
        if(Measured.equals("0"))Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG).show();
        else start_work();
    }
    /**
     * Same steps as saveMeasured1 for row two, using the measured2 and slope2 columns.
     */
    public void saveMeasured2(){
        stop_work();
        TextView tv_measured = findViewById(R.id.tv_measured_s2);
        TextView tv_tte = findViewById(R.id.tv_tte_s2);
        TextView tv_slope = findViewById(R.id.tv_slope_s2);

        Double Slope = 0.0;
        if(Double.parseDouble(tv_tte.getText().toString())!=0d){
            Slope = Double.parseDouble(tv_measured.getText().toString())/Double.parseDouble(tv_tte.getText().toString());
        }
        DecimalFormat df = new DecimalFormat("#.##");
        tv_slope.setText(df.format(Slope));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured2",tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope2",df.format(Slope));
        Cursor rowDynamicTorqueCorrection = dbDynamicTorqueCorrection.getDataByID(1);
        rowDynamicTorqueCorrection.moveToFirst();
        String Measured = rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured2"));
        rowDynamicTorqueCorrection.close();
        if(Measured.equals("0"))Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG).show();
        else start_work();
    }
    /**
     * Same steps as saveMeasured1 for row three, using the measured3 and slope3 columns.
     */
    public void saveMeasured3(){
        stop_work();
        TextView tv_measured = findViewById(R.id.tv_measured_s3);
        TextView tv_tte = findViewById(R.id.tv_tte_s3);
        TextView tv_slope = findViewById(R.id.tv_slope_s3);

        Double Slope = 0.0;
        if(Double.parseDouble(tv_tte.getText().toString())!=0d){
            Slope = Double.parseDouble(tv_measured.getText().toString())/Double.parseDouble(tv_tte.getText().toString());
        }
        DecimalFormat df = new DecimalFormat("#.##");
        tv_slope.setText(df.format(Slope));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured3",tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope3",df.format(Slope));
        Cursor rowDynamicTorqueCorrection = dbDynamicTorqueCorrection.getDataByID(1);
        rowDynamicTorqueCorrection.moveToFirst();
        String Measured = rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured3"));
        rowDynamicTorqueCorrection.close();
        if(Measured.equals("0"))Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG).show();
        else start_work();
    }
    /**
     * Same steps as saveMeasured1 for row four, using the measured4 and slope4 columns.
     */
    public void saveMeasured4(){
        stop_work();
        TextView tv_measured = findViewById(R.id.tv_measured_s4);
        TextView tv_tte = findViewById(R.id.tv_tte_s4);
        TextView tv_slope = findViewById(R.id.tv_slope_s4);

        Double Slope = 0.0;
        if(Double.parseDouble(tv_tte.getText().toString())!=0d){
            Slope = Double.parseDouble(tv_measured.getText().toString())/Double.parseDouble(tv_tte.getText().toString());
        }
        DecimalFormat df = new DecimalFormat("#.##");
        tv_slope.setText(df.format(Slope));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured4",tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope4",df.format(Slope));
        Cursor rowDynamicTorqueCorrection = dbDynamicTorqueCorrection.getDataByID(1);
        rowDynamicTorqueCorrection.moveToFirst();
        String Measured = rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured4"));
        rowDynamicTorqueCorrection.close();
        if(Measured.equals("0"))Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG).show();
        else start_work();
    }
    /**
     * Same steps as saveMeasured1 for row five, using the measured5 and slope5 columns.
     */
    public void saveMeasured5(){
        stop_work();
        TextView tv_measured = findViewById(R.id.tv_measured_s5);
        TextView tv_tte = findViewById(R.id.tv_tte_s5);
        TextView tv_slope = findViewById(R.id.tv_slope_s5);

        Double Slope = 0.0;
        if(Double.parseDouble(tv_tte.getText().toString())!=0d){
            Slope = Double.parseDouble(tv_measured.getText().toString())/Double.parseDouble(tv_tte.getText().toString());
        }
        DecimalFormat df = new DecimalFormat("#.##");
        tv_slope.setText(df.format(Slope));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured5",tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope5",df.format(Slope));
        Cursor rowDynamicTorqueCorrection = dbDynamicTorqueCorrection.getDataByID(1);
        rowDynamicTorqueCorrection.moveToFirst();
        String Measured = rowDynamicTorqueCorrection.getString(rowDynamicTorqueCorrection.getColumnIndex("measured5"));
        rowDynamicTorqueCorrection.close();
        if(Measured.equals("0"))Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG).show();
        else start_work();
    }

    /**
     * Back does nothing here; the screen is left through the home button or the drawer.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The drawer toggle handles the home button first, and every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each known drawer item opens its screen and finishes this one. The ids are checked one after
     * another, so an unknown id does nothing.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.work) {
            Intent intent = new Intent();
            intent.setClass(this ,DynamicTorqueActivity.class);
            this.startActivity(intent);//換頁
            this.finish();
        }
        if (id == R.id.setting) {
            Intent intent = new Intent();
            intent.setClass(this ,DynamicTorqueSettingActivity.class);
            this.startActivity(intent);//換頁
            this.finish();
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(this ,DynamicTorqueStatisticsActivity.class);
            this.startActivity(intent);//換頁
            this.finish();
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(this ,DynamicTorqueWorkRecordActivity.class);
            this.startActivity(intent);//換頁
            this.finish();
        }
        // Returning false means the clicked item is not shown as selected in the navigation view.
        return false;
    }
}
