/*
 * Runs the dynamic-torque correction screen. For five segments it shows a stored tte reading, a
 * measured value the user types in, and their ratio (the slope), all kept in row 1 of the
 * correction table. onCreate loads that row, the torque unit and the selected sensor, then opens
 * the first USB serial dongle and writes an identity frame to it. onResume reopens the port and
 * starts a SerialInputOutputManager whose callbacks feed updateReceivedData on the UI thread.
 * Picking a segment sets Group and sends stop and start frames; incoming packets then raise that
 * segment's peak, and a zero reading saves the slope. The port is static and shared, and onPause
 * closes it and finishes the activity.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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

public class DynamicTorqueSettingCorrectionValueSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Root of the keypad dialog most recently inflated by a measured_sN_action method. The keypad
     * listeners look up tv_number, tv_min and tv_max inside this view, and it is replaced each
     * time a dialog opens.
     */
    View KeyboardFormView;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    private DBDynamicTorqueHelper dbDynamicTorque;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBIdentityHelper dbIdentity;
    private DBUnitHelper dbUnit;

    /**
     * The measured TextView that the open keypad dialog writes into on Enter. Each
     * measured_sN_action sets it before building its dialog.
     */
    TextView InputField = null;
    /**
     * Row id of the selected sensor, kept as text. onCreate sets it only when the sensor has a
     * model, and start_work parses it to load the serial and channel, so it stays "0" for an
     * unpaired sensor.
     */
    String SensorSelect = "0";

    /**
     * Log tag taken from SensorPairingActivity's simple name, so this screen's log lines appear
     * under that tag.
     */
    private final String TAG = SensorPairingActivity.class.getSimpleName();

    /**
     *  設定Log檔
     */
    private DBLogsHelper dbLogs;

    /**
     * 設定基本選單
     */
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;

    /**
     * 設定USB OTG 執行緒
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static, so the open port outlives this instance and is shared with any other instance. Null
     * means no port is open; start_work, stop_work, startIoManager and onResume all check for
     * that. onPause closes the port and sets this back to null.
     */
    private static UsbSerialPort sPort = null;
    /**
     * Reader for sPort that runs on mExecutor and reports through mListener. It is non-null only
     * between startIoManager and stopIoManager.
     */
    private SerialInputOutputManager mSerialIoManager;

    //Working setting
    TextView tv_power = null;
    /**
     * The dongle circle turns green when the reader starts and the tte circle turns green on each
     * 0612 packet. stopIoManager turns both red again.
     */
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;
    /**
     * Torque unit name read from unit row 1 in onCreate. Readings arrive in hundredths of Nm and
     * are converted to this unit before display.
     */
    private String Unit = "";
    /**
     * Hex text of every received byte not yet consumed. updateReceivedData appends to it and
     * removes one complete packet per call.
     */
    private String ReceivedData = "";
    /**
     * Peak torque of the current tightening, in the display unit. While readings are positive it
     * is only ever raised. It is reset to 0 after the slope is saved.
     */
    private double ActualTorque = 0;
    /**
     * Measured value read back from the active segment's measured view when a tightening ends. A
     * zero skips the tte and slope update.
     */
    private double Measured = 0;
    /**
     * Peak torque in Nm (the raw count divided by 100), set at the same moment ActualTorque is
     * raised.
     */
    private double DBActualTorque = 0;
    /**
     * True while a tightening is in progress. The first positive reading sets it, and a later zero
     * reading clears it and triggers the slope calculation.
     */
    private Boolean StartInspection = false;
    private Boolean Checking = false;
    /**
     * Tool type from dynamic torque row 1 (Static, Impact, Clutch or Hydraulic). It selects which
     * three bytes of a 0612 packet hold the torque; any other value, including the empty default,
     * leaves the reading at 0.
     */
    private String Type = "";
    /**
     * Selected segment, 1 to 5, set only by the save_val_seg_N handlers. 0 means none is chosen,
     * and then incoming data touches no tte view and no slope column.
     */
    private Integer Group = 0;

    /**
     * Views showing each segment's peak tte torque. They are loaded from columns tte1 to tte5 and
     * overwritten live while that segment is selected.
     */
    TextView tv_tte_s1 = null;
    TextView tv_tte_s2 = null;
    TextView tv_tte_s3 = null;
    TextView tv_tte_s4 = null;
    TextView tv_tte_s5 = null;

    /**
     * Views holding each segment's measured value, loaded from measured1 to measured5. Both the
     * slope code and saveMeasuredN parse their text as a double.
     */
    TextView tv_measured_s1 = null;
    TextView tv_measured_s2 = null;
    TextView tv_measured_s3 = null;
    TextView tv_measured_s4 = null;
    TextView tv_measured_s5 = null;

    /**
     * Views holding each segment's slope, loaded from slope1 to slope5. They are refreshed when a
     * tightening ends or a measured value is entered.
     */
    TextView tv_slope_s1 = null;
    TextView tv_slope_s2 = null;
    TextView tv_slope_s3 = null;
    TextView tv_slope_s4 = null;
    TextView tv_slope_s5 = null;

    /*
     * Data received from the serial port is handled on the UI thread.
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                // A runner failure is logged, and the manager is stopped on the UI thread so the
                // status images are reset.
                @Override
                public void onRunError(Exception e) {
                    Log.d(TAG, "Runner stopped.");
                    DynamicTorqueSettingCorrectionValueSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DynamicTorqueSettingCorrectionValueSettingActivity.this.stopIoManager();
                        }
                    });
                }

                // Each chunk is handed to the UI thread in arrival order, so appending to
                // ReceivedData and all view changes happen on a single thread.
                @Override
                public void onNewData(final byte[] data) {
                    DynamicTorqueSettingCorrectionValueSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DynamicTorqueSettingCorrectionValueSettingActivity.this.updateReceivedData(data);
                        }
                    });
                }
            };

    /**
     * Builds the screen from stored data and, when the sensor is paired, connects the dongle.
     * Correction row 1, unit row 1, dynamic torque row 1 and the sensor row they name must all
     * exist, because each cursor is read right after moveToFirst with no check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no logged-in user the main screen is started. onCreate still goes on to build the
        // rest of this screen.
        if(((GlobalVariable)this.getApplicationContext()).User_ID().equals("")){
            Intent intentSubActivity = new Intent();
            intentSubActivity.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intentSubActivity);
        }

        // 設定視窗
        setContentView(R.layout.activity_dynamic_torque_setting_correction_value_setting);
        // Attaches the drawer to the action bar toggle; syncState makes the toggle icon match
        // whether the drawer is open.
        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout, R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the custom view and the home-as-up arrow while clearing the default title and home
        // logo. This lets the common_actionbar layout set next take over the title area.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        //設定Tittle標籤
        View mCustomView = getSupportActionBar().getCustomView();
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        mTitleTextView.setText(getResources().getString(R.string.dynamic_torque) + " - " + getResources().getString(R.string.correction_value_setting));
        //設定Home按鈕
        ImageButton ibHome = (ImageButton) mCustomView.findViewById(R.id.ib_home);
        // A long press on the home button opens the menu screen, and a short tap goes back to the
        // dynamic torque screen. Neither handler calls finish, but starting another activity
        // pauses this one and onPause finishes it.
        ibHome.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                // 前往返回選單視窗
                Intent intentMenu = new Intent();
                intentMenu.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intentMenu);
                return true;
            }
        });
        ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到主視窗
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                startActivity(intent);

            }
        });

        //顯示實際值
        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        // Correction row 1 holds all five segments side by side in columns tte1–5, measured1–5 and
        // slope1–5. Each value is shown exactly as its stored text.
        Cursor cTorqueSpecification = dbDynamicTorqueCorrection.getDataByID(1);
        cTorqueSpecification.moveToFirst();
        tv_tte_s1 = (TextView)findViewById(R.id.tv_tte_s1);
        tv_tte_s1.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("tte1")));
        tv_tte_s2 = (TextView)findViewById(R.id.tv_tte_s2);
        tv_tte_s2.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("tte2")));
        tv_tte_s3 = (TextView)findViewById(R.id.tv_tte_s3);
        tv_tte_s3.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("tte3")));
        tv_tte_s4 = (TextView)findViewById(R.id.tv_tte_s4);
        tv_tte_s4.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("tte4")));
        tv_tte_s5 = (TextView)findViewById(R.id.tv_tte_s5);
        tv_tte_s5.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("tte5")));

        tv_measured_s1 = (TextView)findViewById(R.id.tv_measured_s1);
        tv_measured_s1.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("measured1")));
        tv_measured_s2 = (TextView)findViewById(R.id.tv_measured_s2);
        tv_measured_s2.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("measured2")));
        tv_measured_s3 = (TextView)findViewById(R.id.tv_measured_s3);
        tv_measured_s3.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("measured3")));
        tv_measured_s4 = (TextView)findViewById(R.id.tv_measured_s4);
        tv_measured_s4.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("measured4")));
        tv_measured_s5 = (TextView)findViewById(R.id.tv_measured_s5);
        tv_measured_s5.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("measured5")));

        tv_slope_s1 = (TextView)findViewById(R.id.tv_slope_s1);
        tv_slope_s1.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("slope1")));
        tv_slope_s2 = (TextView)findViewById(R.id.tv_slope_s2);
        tv_slope_s2.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("slope2")));
        tv_slope_s3 = (TextView)findViewById(R.id.tv_slope_s3);
        tv_slope_s3.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("slope3")));
        tv_slope_s4 = (TextView)findViewById(R.id.tv_slope_s4);
        tv_slope_s4.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("slope4")));
        tv_slope_s5 = (TextView)findViewById(R.id.tv_slope_s5);
        tv_slope_s5.setText(cTorqueSpecification.getString(cTorqueSpecification.getColumnIndex("slope5")));
        // The cursor is closed once all fifteen values are on screen; later code queries row 1
        // again instead of reusing it.
        cTorqueSpecification.close();

        dbUnit = new DBUnitHelper(this);
        // Unit row 1 supplies the display torque unit that UnitConversion uses in
        // updateReceivedData.
        Cursor cUnit = dbUnit.getDataByID(1);
        cUnit.moveToFirst();
        Unit = cUnit.getString(cUnit.getColumnIndex("torque_unit"));
        cUnit.close();

        //顯示功能圖片
        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);
        // The double-force icon and its segment label are hidden on this screen.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        //Working setting
        iv_status_dongle = (ImageView) findViewById(R.id.iv_status_dongle);
        iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);
        iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);
        tv_power = (TextView) findViewById(R.id.tv_power);
        //生產設定功能圖片顯示
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        // Dynamic torque row 1 gives the selected sensor id and the tool type. This cursor stays
        // open to the end of onCreate because the paired branch reads type from it.
        Cursor cData = dbDynamicTorque.getDataByID(1);
        cData.moveToFirst();

        //讀取感應器資訊
        dbSensor = new DBSensorHelper(this);
        // The stored sensor id is text and is parsed as a decimal int to look up that sensor's
        // row.
        Cursor cSensorList = dbSensor.getDataByID(Integer.parseInt(cData.getString(cData.getColumnIndex("sensor"))));
        cSensorList.moveToFirst();

        TextView tv_SensorModel = (TextView)findViewById(R.id.tv_SensorModel);
        // An empty model means the sensor was never paired. In that case only a toast is shown: no
        // dongle connection is made, SensorSelect stays "0" and Type stays empty.
        if(cSensorList.getString(cSensorList.getColumnIndex("model")).equals("")){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG);
            toast.show();
        }else{
            dbModel = new DBModelHelper(this);
            // The model id is put into the selection as it stands. The label combines model name
            // and sensor ability; for example, a model named X with ability 500 shows as X-500.
            Cursor cModel = dbModel.getDataBySQL("model_id=" + cSensorList.getString(cSensorList.getColumnIndex("model")));
            cModel.moveToFirst();
            SensorSelect = cSensorList.getString(cSensorList.getColumnIndex("id"));
            tv_SensorModel.setText(cModel.getString(cModel.getColumnIndex("name")) + "-" + cSensorList.getString(cSensorList.getColumnIndex("ability")));
            cModel.close();
            Type = cData.getString(cData.getColumnIndex("type"));

            //執行裝置功能
            connect_dongle();
            // connect_dongle sets sPort when a device opens. The stop frame then puts the sensor
            // in an idle state until a segment is chosen. If no device was found, stop_work only
            // shows the no-dongle toast.
            stop_work();
            // Group still holds its initial 0 at this point, so the prompt to pick a group is
            // shown. start_work runs later, from the save_val_seg_N handlers.
            if(Group != 0){
                start_work();
            }else{
                Toast toast2 = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.please_select_the_number_of_group_and_start_measuring), Toast.LENGTH_LONG);
                toast2.show();
            }
        }
        cSensorList.close();
        cData.close();
    }

    /**
     * Opens the first USB serial driver the prober finds and sets its first port to 115200 baud, 8
     * data bits, one stop bit and no parity. It then writes one identity frame built from the four
     * code columns of identity row 1. When there is no driver or no connection it returns early
     * with a toast. An IOException shows the connection-error toast, and sPort stays assigned.
     */
    private void connect_dongle(){
        //開始進入連線及開啟資料接收功能
        // Find all available drivers from attached devices.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        if (availableDrivers.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        // openDevice returns null when the device cannot be opened, for example without USB
        // permission. In that case sPort is left as it was.
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        //取出序號
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        // Identity row 1 supplies the four code columns, each read as hex text.
        Cursor cIdentity = dbIdentity.getDataByID(1);
        cIdentity.moveToFirst();

        // Only port 0 is used. sPort is assigned before open, so a failed open still leaves it
        // non-null.
        sPort = driver.getPorts().get(0); // Most devices have just one port (port 0)

        try {
            sPort.open(connection);
            sPort.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            // The four codes are joined as text for the frame body and also parsed one by one as
            // hex numbers for the checksum.
            String sIdentity = cIdentity.getString(cIdentity.getColumnIndex("code1")) + cIdentity.getString(cIdentity.getColumnIndex("code2")) + cIdentity.getString(cIdentity.getColumnIndex("code3")) + cIdentity.getString(cIdentity.getColumnIndex("code4"));
            String[] Identity = {  cIdentity.getString(cIdentity.getColumnIndex("code1")),  cIdentity.getString(cIdentity.getColumnIndex("code2")),
                    cIdentity.getString(cIdentity.getColumnIndex("code3")),  cIdentity.getString(cIdentity.getColumnIndex("code4"))}; //程式辨識碼
            String sLength = "07";  //長度
            String sCMD = "04"; //命令碼

            String sDF = "FF";
            long lDF = Long.parseLong(sDF, 16);
            long lLength = Long.parseLong(sLength, 16);
            // The difference byte is 0xFF minus the length: 255 − 7 = 248, which is f8 in hex. It
            // goes through hexFormat and is upper-cased.
            long lDiffence = lDF - lLength;
            String sDiffence = PublicFunction.hexFormat(Long.toString(lDiffence, 16)).toUpperCase();

            long lLength2 = Long.parseLong(sLength, 16);
            long lCMD = Long.parseLong(sCMD, 16);
            long lIdentity1 = Long.parseLong(Identity[0], 16);
            long lIdentity2 = Long.parseLong(Identity[1], 16);
            long lIdentity3 = Long.parseLong(Identity[2], 16);
            long lIdentity4 = Long.parseLong(Identity[3], 16);
            long lDiffence2 = Long.parseLong(sDiffence, 16);

            // The checksum adds length, command, the four identity bytes and the difference byte,
            // and only its last two hex digits are sent. Example: identity bytes 01 02 03 04 give
            // 7 + 4 + 10 + 248 = 269 = 0x10D, so the checksum byte is 0D.
            long lChecksum = lLength2 + lCMD + lIdentity1 + lIdentity2 + lIdentity3 + lIdentity4 + lDiffence2;
            String sChecksum = PublicFunction.hexFormat(Long.toString(lChecksum, 16).toUpperCase());
            String sChecksum2 = PublicFunction.hexFormat(sChecksum.substring(sChecksum.length()-2, sChecksum.length()));

            // Frame order is length 07, command 04, identity bytes, difference byte, checksum
            // byte. It is written with a 1000 ms timeout, then logged with the time of day and an
            // S: prefix.
            sPort.write(HexDump.hexStringToByteArray("0704" + sIdentity  + sDiffence + sChecksum2 ), 1000);

            //紀錄Log
            dbLogs = new DBLogsHelper(this);
            SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis()) ;
            String time = sdFormatter.format(curDate);
            dbLogs.insert(time, "S:0704" + sIdentity  + sDiffence + sChecksum2);

        } catch (IOException e) {
            Toast toast2 = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            toast2.show();
        }

    }

    /**
     * Sends the start frame for the selected sensor. The frame holds the sensor serial as four
     * bytes, its channel, a fixed interval byte 02, then the difference and checksum bytes. It
     * needs an open sPort and a SensorSelect that names an existing sensor row; with no port it
     * only shows a toast.
     */
    private void start_work(){
        if(sPort == null){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            toast.show();
        }else{
            dbSensor = new DBSensorHelper(getApplicationContext());
            Cursor cSensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
            cSensor.moveToFirst();

            try {
                // The serial is stored as a decimal number. It is turned into upper-case hex (for
                // example 1000 becomes 3E8) and passed through hexFormat8. The four substring
                // calls that follow need at least eight characters.
                String sSerial = PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(cSensor.getString(cSensor.getColumnIndex("serial"))), 16).toUpperCase());
                // The channel is also stored as decimal and sent as hex; for example, channel 12
                // becomes c before hexFormat.
                String sCh = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(cSensor.getString(cSensor.getColumnIndex("channel"))), 16)).toUpperCase();
                cSensor.close();
                String sInterval = "02";
                String sLength = "06";  //長度
                String sCMD = "04"; //命令碼

                String sDF = "FF";
                long lDF = Long.parseLong(sDF, 16);
                // This difference byte is taken from the command value: 255 − 4 = 251, which is fb
                // in hex.
                long lLength = Long.parseLong(sCMD, 16);
                long lDiffence = lDF - lLength;
                String sDiffence = PublicFunction.hexFormat(Long.toString(lDiffence, 16)).toUpperCase();

                long lLength2 = Long.parseLong(sLength, 16);
                long lCMD = Long.parseLong(sCMD, 16);
                long lSerial1 = Long.parseLong(sSerial.substring(0,2), 16);
                long lSerial2 = Long.parseLong(sSerial.substring(2,4), 16);
                long lSerial3 = Long.parseLong(sSerial.substring(4,6), 16);
                long lSerial4 = Long.parseLong(sSerial.substring(6,8), 16);
                long lCh = Long.parseLong(sCh, 16);
                long lInterval = Long.parseLong(sInterval, 16);
                long lDiffence2 = Long.parseLong(sDiffence, 16);

                // The checksum adds length 06, command 04, the four serial bytes, the channel,
                // interval 02 and the difference byte 251, keeping the last two hex digits.
                // Example: serial bytes 00 00 03 E8 with channel 0C give 6 + 4 + 0 + 0 + 3 + 232 +
                // 12 + 2 + 251 = 510 = 0x1FE, so FE is sent.
                long lChecksum = lLength2 + lCMD + lSerial1 + lSerial2 + lSerial3 + lSerial4 + lCh + lInterval + lDiffence2;
                String sChecksum = PublicFunction.hexFormat(Long.toString(lChecksum, 16).toUpperCase());
                String sChecksum2 = PublicFunction.hexFormat(sChecksum.substring(sChecksum.length()-2, sChecksum.length())).toUpperCase();

                // Written with the same 1000 ms timeout and logged with an S: prefix like the
                // other frames.
                sPort.write(HexDump.hexStringToByteArray("0406" + sSerial  + sCh + sInterval + sDiffence + sChecksum2 ), 1000);

                //紀錄Log
                dbLogs = new DBLogsHelper(this);
                SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis()) ;
                String time = sdFormatter.format(curDate);
                dbLogs.insert(time, "S:0406" + sSerial  + sCh + sInterval + sDiffence + sChecksum2);
            } catch (IOException e) {
                Toast toast2 = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
                toast2.show();
            }
        }
    }

    /**
     * Sends the stop frame. Every input is a constant, so the same bytes go out on each call. With
     * no port open it shows a toast instead.
     */
    private void stop_work(){
        //stop
        if(sPort == null){
            Toast toast2 = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            toast2.show();
        }else{
            try {
                String sLength = "05";  //長度
                String sCMD = "00"; //命令碼

                String sDF = "FF";
                long lDF = Long.parseLong(sDF, 16);
                long lLength = Long.parseLong(sLength, 16);
                // Difference byte: 255 − 5 = 250, which is fa in hex.
                long lDiffence = lDF - lLength;
                String sDiffence = PublicFunction.hexFormat(Long.toString(lDiffence, 16)).toUpperCase();

                long lLength2 = Long.parseLong(sLength, 16);
                long lCMD = Long.parseLong(sCMD, 16);
                long lDiffence2 = Long.parseLong(sDiffence, 16);

                // Checksum: 5 + 0 + 250 = 255, which is ff in hex, so the last two digits sent are
                // FF.
                long lChecksum = lLength2 + lCMD + lDiffence2;
                String sChecksum = PublicFunction.hexFormat(Long.toString(lChecksum, 16).toUpperCase());
                String sChecksum2 = PublicFunction.hexFormat(sChecksum.substring(sChecksum.length()-2, sChecksum.length())).toUpperCase();

                sPort.write(HexDump.hexStringToByteArray("0500" + sDiffence + sChecksum2 ), 1000);

                //紀錄Log
                dbLogs = new DBLogsHelper(this);
                SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis()) ;
                String time = sdFormatter.format(curDate);
                dbLogs.insert(time, "S:0500" + sDiffence + sChecksum2);
            } catch (IOException e) {
                Toast toast2 = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
                toast2.show();
            }
        }
    }

    /*
     * Stops the {@link #mSerialIoManager} and resets the status display.
     */
    private void stopIoManager() {
        // Acts only when a reader exists. stop asks it to end, and the reference is dropped so
        // startIoManager builds a fresh one. The status circles and the battery text are reset
        // only on this path.
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            iv_status_dongle.setImageResource(R.drawable.circle_red);
            iv_status_tte.setImageResource(R.drawable.circle_red);
            tv_power.setText("0 %");
        }
    }

    /*
     * Starts the {@link #mSerialIoManager} for incoming data on the open port.
     */
    private void startIoManager() {
        // With no open port nothing starts and the dongle circle stays red. The single-thread
        // executor runs submitted readers one after another, so an active one must be stopped
        // first, as onDeviceStateChange does.
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            //端口添加监听
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    /**
     * The old manager is stopped before a new one is submitted for the current sPort.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    /**
     * Appends each chunk to ReceivedData as hex, asks PublicFunction.CheckReceivedData for a
     * complete packet, removes it from the buffer and acts on it. A 0202 packet with sub-code 07
     * reports the dongle as connected. A 0612 packet carries battery level and torque: positive
     * readings raise the segment's peak, and the first zero after them ends the tightening and
     * saves the slope. Only one packet is handled per call, so another complete packet waits for
     * the next chunk.
     */
    private void updateReceivedData(byte[] data) {
        String ReceivedHex = "";
        for(int x=0; x < data.length; x++)
        {
            // HexDump.toHexString of one byte gives its two hex digits, so the hex text is twice
            // the byte count.
            ReceivedHex += HexDump.toHexString(data[x]);
        }

        ReceivedData += ReceivedHex;

        SimpleDateFormat sdfmts = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()) ;
        String smDate = sdfmts.format(curDate);
        String time = sdFormatter.format(curDate);

        // An empty result means the buffer holds no complete packet yet. Nothing more happens
        // until further data arrives.
        String receivedData = PublicFunction.CheckReceivedData(ReceivedData);
        if((receivedData.length() != 0) && (Checking == false)){
            Checking = true;
            // replaceFirst takes a regex, but hex digits contain no regex metacharacters, so the
            // first literal occurrence of the packet is removed.
            ReceivedData = ReceivedData.replaceFirst(receivedData,"");  //移除已處理的封包

            // The first two bytes give the packet kind. Packets of any other kind are removed from
            // the buffer with no further effect.
            switch(receivedData.substring(0,4)){    //斷句
                case "0202":
                    switch(receivedData.substring(4,6)){
                        case "07":
                            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.dongle_is_connected), Toast.LENGTH_LONG);
                            toast.show();
                            break;
                    }
                    break;
                case "0612":
                    iv_status_tte.setImageResource(R.drawable.circle_green);
                    // Battery level is byte 13 of the packet (hex characters 26–27). A level of 10
                    // % or less turns the background red. Example: 0A gives 10 and red, while 0B
                    // gives 11 and the normal color.
                    long iPower = Long.parseLong(receivedData.substring(26,28), 16);
                    if(iPower <= 10){
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    }else{
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                    }
                    tv_power.setText(String.valueOf(iPower) + " %");

                    double data_s = 0;
                    // Each type reads a 24-bit value stored low byte first and rebuilds it high
                    // byte first for parsing. Example for Static: characters 16–21 holding 10 27
                    // 00 become "002710" = 10000, which is 100.00 Nm after the division by 100.
                    // These substrings and the battery one need a packet of at least 28 hex
                    // characters.
                    switch(Type){
                        case "Static":
                            data_s = Integer.parseInt(receivedData.substring(20,22) + receivedData.substring(18,20) + receivedData.substring(16,18), 16);
                            break;
                        case "Impact":
                            data_s = Integer.parseInt(receivedData.substring(14,16) + receivedData.substring(12,14) + receivedData.substring(10,12), 16);
                            break;
                        case "Clutch":
                        case "Hydraulic":
                            data_s = Integer.parseInt(receivedData.substring(8,10) + receivedData.substring(6,8) + receivedData.substring(4,6), 16);
                            break;
                    }

                    // Any positive reading counts as the tool being under load; a reading of
                    // exactly 0 is taken as release.
                    if(data_s > 0){
                        if(StartInspection == false){
                            StartInspection = true;
                            //開始進行數值顯示
                        }
                        // The raw value is in hundredths of Nm. UnitConversion returns it as text
                        // in the display unit, and that text is parsed back for the comparison and
                        // the display.
                        String dData = UnitConversion.Conversion("Nm", Unit, Double.toString(data_s / 100));

                        // Only a new maximum updates the peak and the selected segment's tte view,
                        // so the view ends up holding the highest reading of this tightening. With
                        // Group 0 the peak is still tracked but no view changes.
                        if(ActualTorque < Double.parseDouble(dData)){
                            ActualTorque = Double.parseDouble(dData);
                            DBActualTorque = data_s / 100; //儲存值
                            switch(Group){
                                case 1:
                                    tv_tte_s1.setText(Double.toString(Double.parseDouble(dData)));
                                    break;
                                case 2:
                                    tv_tte_s2.setText(Double.toString(Double.parseDouble(dData)));
                                    break;
                                case 3:
                                    tv_tte_s3.setText(Double.toString(Double.parseDouble(dData)));
                                    break;
                                case 4:
                                    tv_tte_s4.setText(Double.toString(Double.parseDouble(dData)));
                                    break;
                                case 5:
                                    tv_tte_s5.setText(Double.toString(Double.parseDouble(dData)));
                                    break;
                            }
                        }
                    }else if(StartInspection){
                        //開關被擺開，離開工作狀態
                        StartInspection = false;

                        //計算斜率
                        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
                        // On release the selected segment's slope is measured ÷ peak, formatted to
                        // at most two decimals; for example, measured 98 with peak 100 gives 0.98.
                        // The peak goes to column tteN and the slope to slopeN of row 1. A
                        // measured value of 0 leaves both unchanged.
                        Double dSlope = 0.0;
                        DecimalFormat f = new DecimalFormat("#.##");
                        switch(Group){
                            case 1:
                                // Measured comes from the view's text, which holds either the
                                // stored value or the last keypad entry.
                                Measured = Double.parseDouble(tv_measured_s1.getText().toString());
                                if(Measured != 0){
                                    dSlope = Measured / ActualTorque;
                                    dbDynamicTorqueCorrection.update_field(1,"tte1", Double.toString(ActualTorque));
                                    dbDynamicTorqueCorrection.update_field(1,"slope1", f.format((dSlope)));
                                    tv_slope_s1.setText(f.format((dSlope)));
                                }
                                break;
                            case 2:
                                Measured = Double.parseDouble(tv_measured_s2.getText().toString());
                                if(Measured != 0){
                                    dSlope = Measured / ActualTorque;
                                    dbDynamicTorqueCorrection.update_field(1,"tte2", Double.toString(ActualTorque));
                                    dbDynamicTorqueCorrection.update_field(1,"slope2", f.format((dSlope)));
                                    tv_slope_s2.setText(f.format((dSlope)));
                                }
                                break;
                            case 3:
                                Measured = Double.parseDouble(tv_measured_s3.getText().toString());
                                if(Measured != 0){
                                    dSlope = Measured / ActualTorque;
                                    dbDynamicTorqueCorrection.update_field(1,"tte3", Double.toString(ActualTorque));
                                    dbDynamicTorqueCorrection.update_field(1,"slope3", f.format((dSlope)));
                                    tv_slope_s3.setText(f.format((dSlope)));
                                }
                                break;
                            case 4:
                                Measured = Double.parseDouble(tv_measured_s4.getText().toString());
                                if(Measured != 0){
                                    dSlope = Measured / ActualTorque;
                                    dbDynamicTorqueCorrection.update_field(1,"tte4", Double.toString(ActualTorque));
                                    dbDynamicTorqueCorrection.update_field(1,"slope4", f.format((dSlope)));
                                    tv_slope_s4.setText(f.format((dSlope)));
                                }
                                break;
                            case 5:
                                Measured = Double.parseDouble(tv_measured_s5.getText().toString());
                                if(Measured != 0){
                                    dSlope = Measured / ActualTorque;
                                    dbDynamicTorqueCorrection.update_field(1,"tte5", Double.toString(ActualTorque));
                                    dbDynamicTorqueCorrection.update_field(1,"slope5", f.format((dSlope)));
                                    tv_slope_s5.setText(f.format((dSlope)));
                                }
                                break;
                        }

                        // The peak is cleared so the next tightening starts from zero.
                        ActualTorque = 0;
                        StartInspection = false;
                    }
                    break;
            }

            Checking = false;
        }
    }

    @Override
    //暫停事件
    protected void onPause() {
        super.onPause();
        // Pausing stops the reader, closes and releases the shared port, and finishes the
        // activity, so any way of leaving this screen ends it. Close errors are ignored because
        // the port reference is dropped either way.
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
            sPort = null;
        }
        // Because of finish, coming back to this screen creates a new instance through onCreate
        // rather than resuming this one.
        finish();
    }

    //恢復連結設定
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);

        // When onCreate has opened the port, this branch closes it and runs connect_dongle again,
        // which sends another identity frame. With no port, only a toast is shown.
        if (sPort == null) {
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG);
            toast.show();
        } else {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
            sPort = null;
            connect_dongle();
        }

        // Runs in both branches. If sPort is still null, stopIoManager clears any old reader and
        // no new one starts.
        onDeviceStateChange();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already submitted reader finish but accepts no new tasks. The port
        // itself is closed in onPause.
        mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Opens the numeric keypad for segment 1's measured value. stop_work is sent first so the
     * sensor stays idle during entry. Enter accepts a value from 0.01 to 9999.99 and calls
     * saveMeasured1; input with no digits just closes the dialog, and ESC closes it without
     * saving.
     */
    public void measured_s1_action(View view){
        stop_work();
        InputField = (TextView) findViewById(R.id.tv_measured_s1);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialog.setView(KeyboardFormView);
        final AlertDialog alertDialog = dialog.create();

        Button btn = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each digit key passes its character, together with the dialog root, to
                // GlobalMethod.InputFormat.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // C empties the entry and tints it red at alpha 100. A newly opened dialog starts
                // with a blue tint instead.
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvYourNumber.setBackgroundColor(Color.argb(100,255,0,0));
                CharSequence csYourNumber = "";     //清除輸入值
                tvYourNumber.setText(csYourNumber);
            }
        });

        Button btnESC = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvYourMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvYourMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Removing every non-digit catches both empty input and a lone dot. For example,
                // "." becomes "" and the dialog closes without saving.
                if(tvYourNumber.getText().toString().replaceAll("[\\D]","").equals("")){
                    //若無輸入值，直接關閉
                    alertDialog.cancel();
                }else {
                    // The bounds are read back from the dialog's tv_min and tv_max, which are set
                    // after show(). Both ends are inclusive, so 0.01 and 9999.99 pass, while 0 or
                    // 10000 show the out-of-range toast and the dialog stays open.
                    boolean Mincheck = (Float.parseFloat(tvYourMin.getText().toString()) <= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最小值
                    boolean Check = (Float.parseFloat(tvYourMax.getText().toString()) >= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最大值
                    if (Mincheck && Check) {
                        // The entered text goes into the view before saveMeasured1 runs, because
                        // that method reads the measured value back from this view.
                        InputField.setText(tvYourNumber.getText().toString());     //送出值
                        saveMeasured1();
                        alertDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window is sized to 90 % of the screen in each direction; for example, a 1080 × 1920
        // display gives 972 × 1728 pixels. These attributes are applied after show().
        params.width = (int)(screenWidth * 0.9f) ;
        params.height = (int)(screenHeight * 0.9f);
        alertDialog.getWindow().setAttributes(params);

        //設定最大最小值
        TextView tvYourMin2 = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The range is written into the dialog's own views because the Enter handler reads it back
        // from them.
        tvYourMin2.setText("0.01");
        TextView tvYourMax2 = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvYourMax2.setText("9999.99");

        //檢查是否為整數值
        TextView tvYourNumber2 = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float".equals("Integer")){
            tvYourNumber2.setText("");
            btnDot.setEnabled(false);
        }else{
            tvYourNumber2.setText("");
        }
        // The blue tint marks the empty entry field when the dialog opens.
        tvYourNumber2.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Same keypad flow as measured_s1_action, but for segment 2: stop_work first, entry into
     * tv_measured_s2, and saveMeasured2 on a valid Enter.
     */
    public void measured_s2_action(View view){
        stop_work();
        InputField = (TextView) findViewById(R.id.tv_measured_s2);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialog.setView(KeyboardFormView);
        final AlertDialog alertDialog = dialog.create();

        Button btn = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvYourNumber.setBackgroundColor(Color.argb(100,255,0,0));
                CharSequence csYourNumber = "";     //清除輸入值
                tvYourNumber.setText(csYourNumber);
            }
        });

        Button btnESC = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvYourMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvYourMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // A lone "." or an empty entry closes the dialog, and segment 2's stored value is
                // left unchanged.
                if(tvYourNumber.getText().toString().replaceAll("[\\D]","").equals("")){
                    //若無輸入值，直接關閉
                    alertDialog.cancel();
                }else {
                    boolean Mincheck = (Float.parseFloat(tvYourMin.getText().toString()) <= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最小值
                    boolean Check = (Float.parseFloat(tvYourMax.getText().toString()) >= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最大值
                    if (Mincheck && Check) {
                        InputField.setText(tvYourNumber.getText().toString());     //送出值
                        // saveMeasured2 reads back the value just shown in tv_measured_s2 and
                        // stores it in measured2.
                        saveMeasured2();
                        alertDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth * 0.9f) ;
        params.height = (int)(screenHeight * 0.9f);
        alertDialog.getWindow().setAttributes(params);

        //設定最大最小值
        TextView tvYourMin2 = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tvYourMin2.setText("0.01");
        TextView tvYourMax2 = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvYourMax2.setText("9999.99");

        //檢查是否為整數值
        TextView tvYourNumber2 = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float".equals("Integer")){
            tvYourNumber2.setText("");
            btnDot.setEnabled(false);
        }else{
            tvYourNumber2.setText("");
        }
        tvYourNumber2.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad entry for segment 3's measured value. It sends stop_work first, targets
     * tv_measured_s3, and ends in saveMeasured3 when Enter gets a value in range.
     */
    public void measured_s3_action(View view){
        stop_work();
        InputField = (TextView) findViewById(R.id.tv_measured_s3);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialog.setView(KeyboardFormView);
        final AlertDialog alertDialog = dialog.create();

        Button btn = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvYourNumber.setBackgroundColor(Color.argb(100,255,0,0));
                CharSequence csYourNumber = "";     //清除輸入值
                tvYourNumber.setText(csYourNumber);
            }
        });

        Button btnESC = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvYourMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvYourMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                if(tvYourNumber.getText().toString().replaceAll("[\\D]","").equals("")){
                    //若無輸入值，直接關閉
                    alertDialog.cancel();
                }else {
                    // The same inclusive range as the other segments: 0.01 to 9999.99, read back
                    // from the dialog's own min and max views.
                    boolean Mincheck = (Float.parseFloat(tvYourMin.getText().toString()) <= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最小值
                    boolean Check = (Float.parseFloat(tvYourMax.getText().toString()) >= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最大值
                    if (Mincheck && Check) {
                        InputField.setText(tvYourNumber.getText().toString());     //送出值
                        saveMeasured3();
                        alertDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth * 0.9f) ;
        params.height = (int)(screenHeight * 0.9f);
        alertDialog.getWindow().setAttributes(params);

        //設定最大最小值
        TextView tvYourMin2 = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tvYourMin2.setText("0.01");
        TextView tvYourMax2 = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvYourMax2.setText("9999.99");

        //檢查是否為整數值
        TextView tvYourNumber2 = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float".equals("Integer")){
            tvYourNumber2.setText("");
            btnDot.setEnabled(false);
        }else{
            tvYourNumber2.setText("");
        }
        tvYourNumber2.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad entry for segment 4's measured value. It sends stop_work first, targets
     * tv_measured_s4, and ends in saveMeasured4 when Enter gets a value in range.
     */
    public void measured_s4_action(View view){
        stop_work();
        InputField = (TextView) findViewById(R.id.tv_measured_s4);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialog.setView(KeyboardFormView);
        final AlertDialog alertDialog = dialog.create();

        Button btn = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvYourNumber.setBackgroundColor(Color.argb(100,255,0,0));
                CharSequence csYourNumber = "";     //清除輸入值
                tvYourNumber.setText(csYourNumber);
            }
        });

        Button btnESC = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvYourMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvYourMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                if(tvYourNumber.getText().toString().replaceAll("[\\D]","").equals("")){
                    //若無輸入值，直接關閉
                    alertDialog.cancel();
                }else {
                    boolean Mincheck = (Float.parseFloat(tvYourMin.getText().toString()) <= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最小值
                    boolean Check = (Float.parseFloat(tvYourMax.getText().toString()) >= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最大值
                    // Only when both bounds hold is the value shown and saved; otherwise the
                    // dialog stays open for another try.
                    if (Mincheck && Check) {
                        InputField.setText(tvYourNumber.getText().toString());     //送出值
                        saveMeasured4();
                        alertDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth * 0.9f) ;
        params.height = (int)(screenHeight * 0.9f);
        alertDialog.getWindow().setAttributes(params);

        //設定最大最小值
        TextView tvYourMin2 = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tvYourMin2.setText("0.01");
        TextView tvYourMax2 = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvYourMax2.setText("9999.99");

        //檢查是否為整數值
        TextView tvYourNumber2 = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float".equals("Integer")){
            tvYourNumber2.setText("");
            btnDot.setEnabled(false);
        }else{
            tvYourNumber2.setText("");
        }
        tvYourNumber2.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Keypad entry for segment 5's measured value. It sends stop_work first, targets
     * tv_measured_s5, and ends in saveMeasured5 when Enter gets a value in range.
     */
    public void measured_s5_action(View view){
        stop_work();
        InputField = (TextView) findViewById(R.id.tv_measured_s5);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.TransparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);
        dialog.setView(KeyboardFormView);
        final AlertDialog alertDialog = dialog.create();

        Button btn = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        Button btn2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        Button btn3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        Button btn4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        Button btn5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        Button btn6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        Button btn7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        Button btn8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        Button btn9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        Button btn0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        Button btnC = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tvYourNumber.setBackgroundColor(Color.argb(100,255,0,0));
                CharSequence csYourNumber = "";     //清除輸入值
                tvYourNumber.setText(csYourNumber);
            }
        });

        Button btnESC = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btnESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        Button btnEnter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvYourNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tvYourMin = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tvYourMax = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                if(tvYourNumber.getText().toString().replaceAll("[\\D]","").equals("")){
                    //若無輸入值，直接關閉
                    alertDialog.cancel();
                }else {
                    boolean Mincheck = (Float.parseFloat(tvYourMin.getText().toString()) <= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最小值
                    boolean Check = (Float.parseFloat(tvYourMax.getText().toString()) >= Float.parseFloat(tvYourNumber.getText().toString()));    //檢查最大值
                    if (Mincheck && Check) {
                        // The value is shown first, then saveMeasured5 reads it from
                        // tv_measured_s5.
                        InputField.setText(tvYourNumber.getText().toString());     //送出值
                        saveMeasured5();
                        alertDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        alertDialog.show();

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(screenWidth * 0.9f) ;
        params.height = (int)(screenHeight * 0.9f);
        alertDialog.getWindow().setAttributes(params);

        //設定最大最小值
        TextView tvYourMin2 = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tvYourMin2.setText("0.01");
        TextView tvYourMax2 = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tvYourMax2.setText("9999.99");

        //檢查是否為整數值
        TextView tvYourNumber2 = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float".equals("Integer")){
            tvYourNumber2.setText("");
            btnDot.setEnabled(false);
        }else{
            tvYourNumber2.setText("");
        }
        tvYourNumber2.setBackgroundColor(Color.argb(100,0,0,255));
    }

    /**
     * Selects segment 1. It highlights its label orange and the other four blue, sets Group so
     * later readings and slopes go to segment 1, and sends stop then start frames so measuring
     * restarts for it.
     */
    public void save_val_seg_1(View view){
        TextView tvSeg1 = (TextView) findViewById(R.id.tv_seg_1);
        TextView tvSeg2 = (TextView) findViewById(R.id.tv_seg_2);
        TextView tvSeg3 = (TextView) findViewById(R.id.tv_seg_3);
        TextView tvSeg4 = (TextView) findViewById(R.id.tv_seg_4);
        TextView tvSeg5 = (TextView) findViewById(R.id.tv_seg_5);

        tvSeg1.setBackgroundColor(getColor(R.color.colorOrange));
        tvSeg2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg5.setBackgroundColor(getColor(R.color.colorBlueBG));

        // Group is set before start_work so that readings arriving after the start frame are
        // routed to this segment.
        Group = 1;
        stop_work();
        start_work();
    }

    /**
     * Selects segment 2 in the same way as save_val_seg_1: highlight, set Group to 2, then stop
     * and start.
     */
    public void save_val_seg_2(View view){
        TextView tvSeg1 = (TextView) findViewById(R.id.tv_seg_1);
        TextView tvSeg2 = (TextView) findViewById(R.id.tv_seg_2);
        TextView tvSeg3 = (TextView) findViewById(R.id.tv_seg_3);
        TextView tvSeg4 = (TextView) findViewById(R.id.tv_seg_4);
        TextView tvSeg5 = (TextView) findViewById(R.id.tv_seg_5);

        tvSeg1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg2.setBackgroundColor(getColor(R.color.colorOrange));
        tvSeg3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg5.setBackgroundColor(getColor(R.color.colorBlueBG));

        Group = 2;
        stop_work();
        start_work();
    }

    /**
     * Selects segment 3: highlight, set Group to 3, then stop and start measuring.
     */
    public void save_val_seg_3(View view){
        TextView tvSeg1 = (TextView) findViewById(R.id.tv_seg_1);
        TextView tvSeg2 = (TextView) findViewById(R.id.tv_seg_2);
        TextView tvSeg3 = (TextView) findViewById(R.id.tv_seg_3);
        TextView tvSeg4 = (TextView) findViewById(R.id.tv_seg_4);
        TextView tvSeg5 = (TextView) findViewById(R.id.tv_seg_5);

        tvSeg1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg3.setBackgroundColor(getColor(R.color.colorOrange));
        tvSeg4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg5.setBackgroundColor(getColor(R.color.colorBlueBG));

        Group = 3;
        stop_work();
        start_work();
    }

    /**
     * Selects segment 4: highlight, set Group to 4, then stop and start measuring.
     */
    public void save_val_seg_4(View view){
        TextView tvSeg1 = (TextView) findViewById(R.id.tv_seg_1);
        TextView tvSeg2 = (TextView) findViewById(R.id.tv_seg_2);
        TextView tvSeg3 = (TextView) findViewById(R.id.tv_seg_3);
        TextView tvSeg4 = (TextView) findViewById(R.id.tv_seg_4);
        TextView tvSeg5 = (TextView) findViewById(R.id.tv_seg_5);

        tvSeg1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg4.setBackgroundColor(getColor(R.color.colorOrange));
        tvSeg5.setBackgroundColor(getColor(R.color.colorBlueBG));

        Group = 4;
        stop_work();
        start_work();
    }

    /**
     * Selects segment 5: highlight, set Group to 5, then stop and start measuring.
     */
    public void save_val_seg_5(View view){
        TextView tvSeg1 = (TextView) findViewById(R.id.tv_seg_1);
        TextView tvSeg2 = (TextView) findViewById(R.id.tv_seg_2);
        TextView tvSeg3 = (TextView) findViewById(R.id.tv_seg_3);
        TextView tvSeg4 = (TextView) findViewById(R.id.tv_seg_4);
        TextView tvSeg5 = (TextView) findViewById(R.id.tv_seg_5);

        tvSeg1.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg2.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg3.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg4.setBackgroundColor(getColor(R.color.colorBlueBG));
        tvSeg5.setBackgroundColor(getColor(R.color.colorOrange));

        Group = 5;
        stop_work();
        start_work();
    }

    /**
     * Recomputes and stores segment 1's slope after a keypad entry: measured ÷ displayed tte, or 0
     * when the tte is 0, with at most two decimals (10 ÷ 3 gives 3.33). It writes measured1 and
     * slope1 to row 1, then reads measured1 back. The start frame is sent only if that stored text
     * is not exactly "0".
     */
    public void saveMeasured1(){
        stop_work();
        Double dSlope = 0.0;
        TextView tv_measured = (TextView) findViewById(R.id.tv_measured_s1);
        TextView tv_tte1 = (TextView) findViewById(R.id.tv_tte_s1);
        TextView tv_slope = (TextView) findViewById(R.id.tv_slope_s1);

        // When the tte is 0 the division is skipped, so the slope stays 0 and is saved as "0".
        if(Double.parseDouble(tv_tte1.getText().toString()) != 0) {
            dSlope = Double.parseDouble(tv_measured.getText().toString()) / Double.parseDouble(tv_tte1.getText().toString());
        }
        DecimalFormat f = new DecimalFormat("#.##");
        tv_slope.setText(f.format((dSlope)));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured1", tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope1", f.format((dSlope)));

        Cursor cCheck = dbDynamicTorqueCorrection.getDataByID(1);
        cCheck.moveToFirst();
        String sMeasured1 = cCheck.getString(cCheck.getColumnIndex("measured1"));
        cCheck.close();

        // The comparison is on text, so a stored value such as "0.0" counts as nonzero and
        // measuring restarts.
        if(sMeasured1.equals("0")){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG);
            toast.show();
        }else{
            start_work();
        }
    }

    /**
     * Same as saveMeasured1 but for segment 2, using tv_measured_s2 and tv_tte_s2 and columns
     * measured2 and slope2.
     */
    public void saveMeasured2(){
        stop_work();
        Double dSlope = 0.0;
        TextView tv_measured = (TextView) findViewById(R.id.tv_measured_s2);
        TextView tv_tte1 = (TextView) findViewById(R.id.tv_tte_s2);
        TextView tv_slope = (TextView) findViewById(R.id.tv_slope_s2);

        if(Double.parseDouble(tv_tte1.getText().toString()) != 0) {
            dSlope = Double.parseDouble(tv_measured.getText().toString()) / Double.parseDouble(tv_tte1.getText().toString());
        }
        DecimalFormat f = new DecimalFormat("#.##");
        tv_slope.setText(f.format((dSlope)));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured2", tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope2", f.format((dSlope)));

        Cursor cCheck = dbDynamicTorqueCorrection.getDataByID(1);
        cCheck.moveToFirst();
        String sMeasured2 = cCheck.getString(cCheck.getColumnIndex("measured2"));
        cCheck.close();

        if(sMeasured2.equals("0")){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG);
            toast.show();
        }else{
            start_work();
        }
    }

    /**
     * Same as saveMeasured1 but for segment 3, using columns measured3 and slope3.
     */
    public void saveMeasured3(){
        stop_work();
        Double dSlope = 0.0;
        TextView tv_measured = (TextView) findViewById(R.id.tv_measured_s3);
        TextView tv_tte1 = (TextView) findViewById(R.id.tv_tte_s3);
        TextView tv_slope = (TextView) findViewById(R.id.tv_slope_s3);

        if(Double.parseDouble(tv_tte1.getText().toString()) != 0) {
            dSlope = Double.parseDouble(tv_measured.getText().toString()) / Double.parseDouble(tv_tte1.getText().toString());
        }
        DecimalFormat f = new DecimalFormat("#.##");
        tv_slope.setText(f.format((dSlope)));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured3", tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope3", f.format((dSlope)));

        Cursor cCheck = dbDynamicTorqueCorrection.getDataByID(1);
        cCheck.moveToFirst();
        String sMeasured3 = cCheck.getString(cCheck.getColumnIndex("measured3"));
        cCheck.close();

        if(sMeasured3.equals("0")){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG);
            toast.show();
        }else{
            start_work();
        }
    }

    /**
     * Same as saveMeasured1 but for segment 4, using columns measured4 and slope4.
     */
    public void saveMeasured4(){
        stop_work();
        Double dSlope = 0.0;
        TextView tv_measured = (TextView) findViewById(R.id.tv_measured_s4);
        TextView tv_tte1 = (TextView) findViewById(R.id.tv_tte_s4);
        TextView tv_slope = (TextView) findViewById(R.id.tv_slope_s4);

        if(Double.parseDouble(tv_tte1.getText().toString()) != 0) {
            dSlope = Double.parseDouble(tv_measured.getText().toString()) / Double.parseDouble(tv_tte1.getText().toString());
        }
        DecimalFormat f = new DecimalFormat("#.##");
        tv_slope.setText(f.format((dSlope)));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured4", tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope4", f.format((dSlope)));

        Cursor cCheck = dbDynamicTorqueCorrection.getDataByID(1);
        cCheck.moveToFirst();
        String sMeasured4 = cCheck.getString(cCheck.getColumnIndex("measured4"));
        cCheck.close();

        if(sMeasured4.equals("0")){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG);
            toast.show();
        }else{
            start_work();
        }
    }

    /**
     * Same as saveMeasured1 but for segment 5, using columns measured5 and slope5.
     */
    public void saveMeasured5(){
        stop_work();
        Double dSlope = 0.0;
        TextView tv_measured = (TextView) findViewById(R.id.tv_measured_s5);
        TextView tv_tte1 = (TextView) findViewById(R.id.tv_tte_s5);
        TextView tv_slope = (TextView) findViewById(R.id.tv_slope_s5);

        if(Double.parseDouble(tv_tte1.getText().toString()) != 0) {
            dSlope = Double.parseDouble(tv_measured.getText().toString()) / Double.parseDouble(tv_tte1.getText().toString());
        }
        DecimalFormat f = new DecimalFormat("#.##");
        tv_slope.setText(f.format((dSlope)));

        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        dbDynamicTorqueCorrection.update_field(1,"measured5", tv_measured.getText().toString());
        dbDynamicTorqueCorrection.update_field(1,"slope5", f.format((dSlope)));

        Cursor cCheck = dbDynamicTorqueCorrection.getDataByID(1);
        cCheck.moveToFirst();
        String sMeasured5 = cCheck.getString(cCheck.getColumnIndex("measured5"));
        cCheck.close();

        if(sMeasured5.equals("0")){
            Toast toast = Toast.makeText(getApplicationContext(),  getResources().getString(R.string.please_enter_the_measured_value_first_and_start_measuring), Toast.LENGTH_LONG);
            toast.show();
        }else{
            start_work();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The drawer toggle handles the home icon tap, which opens or closes the drawer. Other
        // items fall through to the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the four drawer entries starts its screen and finishes this one. Returning false
     * means the tapped item is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.work){
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.setting){
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueSettingActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.statistics){
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }

        if(id == R.id.work_record){
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }

    /**
     * Back is ignored. The screen is left through the home button or the drawer.
     */
    @Override
    public void onBackPressed() {
    }
}
