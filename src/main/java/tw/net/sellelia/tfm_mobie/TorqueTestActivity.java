/*
 * Drives one torque-test screen: it opens a USB serial dongle, sends it framed hex commands to
 * start or stop a sensor, and turns the sensor's incoming frames into a live readout and a pass or
 * fail verdict for each tightening. onCreate loads the unit, target torque and angle, sensor and
 * server settings from the local helpers, connects the dongle and sends the start frame. onResume
 * then starts the background reader, whose callback hands bytes to updateReceivedData on the UI
 * thread. That method buffers hex text and extracts whole frames, then updates the display,
 * finishes an inspection (OK/NOK dialog, work record, statistics, optional upload), or reacts to
 * error and signal-strength frames. The port sits in a static field, and it is closed and the
 * activity finished whenever the screen pauses.
 */
package tw.net.sellelia.tfm_mobie;

import android.annotation.SuppressLint;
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

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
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
 * Also acts as the navigation drawer's item listener, so the drawer menu reaches the setting,
 * statistics and work-record screens through onNavigationItemSelected.
 */
public class TorqueTestActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * The TextView the open numeric keypad writes into on Enter; each keypad method points it at
     * its own target field before building the dialog.
     */
    TextView InputField = null;
    View KeyboardFormView, OKFormView, NOKFormView, AlertFormView, WorkpieceNumberFormView;
    /**
     * Row id of the selected sensor, kept as text; it stays "0" when the configured sensor has no
     * model, and start_work looks the sensor up by this id.
     */
    String SensorSelect = "0";

    // 狀態顯示元件
    TextView tv_angle_torque = null;
    TextView tv_angle_to_let_go = null;
    TextView tv_torque_to_let_go = null;
    ImageView iv_ico_tte = null;
    TextView tv_power = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    /**
     * Static, so the open port is held beyond a single activity instance; connect_dongle replaces
     * it, onPause closes it and sets it to null, and every send method checks it for null before
     * writing.
     */
    private static UsbSerialPort sPort = null;
    private final String TAG = SensorPairingActivity.class.getSimpleName();
    /**
     * A single worker thread, so the SerialInputOutputManager reader runs off the UI thread and at
     * most one submitted reader executes at a time; onDestroy shuts it down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private SerialInputOutputManager mSerialIoManager;
    private String Unit = "";
    /**
     * Hex text received but not yet consumed; a frame can arrive split across several callbacks,
     * so updateReceivedData appends here and removes each frame once it is handled.
     */
    private String ReceivedData = "";
    /**
     * TargetTorque is held in the display unit, while AngleTorque, TorqueToLetGo, AngleToLetGo and
     * AngleToLetGoCalculation are running values for the current tightening; they are zeroed only
     * after a result above the half-minimum check has been recorded.
     */
    private double TargetTorque = 0, TargetAngle = 0, AngleTorque = 0, AngleToLetGo = 0, TorqueToLetGo = 0, AngleToLetGoCalculation = 0;
    /**
     * StartInspection is true while a tightening is in progress; Checking is set while one frame
     * is being handled so that a second frame is not processed in the middle of it.
     */
    private Boolean StartInspection = false, Checking = false;
    private DBTorqueTestHelper dbTorqueTest;
    private DBTorqueTestWorkRecordHelper dbTorqueTestWorkRecord;
    private DBTorqueTestStatisticsHelper dbTorqueTestStatistics;
    private DBUnitHelper dbUnit;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBIdentityHelper dbIdentity;
    private DBLogsHelper dbLogs;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    private String Model = "", Serial = "", TorqueCondition = "", TorquePrecision = "", UserID = "";
    private SoundBeep soundBeep;
    /**
     * InspectionStartTime is refreshed on every frame with positive torque, and its gap to
     * InspectionEndTime decides when a tightening has ended (0.5 s without torque).
     */
    private long InspectionStartTime = System.currentTimeMillis(), InspectionEndTime = System.currentTimeMillis();
    /**
     * RealTime is the server row's real_time flag, and only the exact text "On" triggers an upload
     * after each recorded result; WorkpieceNumber is stored with every work record.
     */
    private String RealTime = "Off", WorkStation = "", WorkpieceNumber = "";
    TextView tv_workpiece_number = null;
    /**
     * Counts consecutive updates that produced no complete frame; on the fourth such update in a
     * row the receive buffer is discarded.
     */
    private int ErrorCount = 0;

    /**
     * Reads the unit row, the torque-test row (both id 1), the sensor named by that row and the
     * server row, then wires the views. The dongle is connected only when the sensor row has a
     * model, and the sensor is started only when the target torque is non-zero. The reader thread
     * is not started here but in onResume, which the platform runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_torque_test);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState aligns the drawer icon with the drawer's current open state once the listener
        // is attached.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask covers custom view, title, home-as-up and show-home, but the flags enable only
        // custom view and home-as-up, so the default title and home icon are switched off and the
        // custom bar replaces them.
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM | androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP, androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM | androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE | androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP | androidx.appcompat.app.ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        View view = getSupportActionBar().getCustomView();
        TextView actionbar_title = view.findViewById(R.id.action_bar_title);
        actionbar_title.setText(getResources().getString(R.string.torque_test));
        // The first drawer item is tinted blue to mark this screen in the menu.
        MenuItem menuItem = navigationView.getMenu().getItem(0);
        setTextColorForMenuItem(menuItem, R.color.colorBlue);

        //事件設定
        ImageButton ib_home = view.findViewById(R.id.ib_home);
        // A long press on the home button opens the main menu screen instead of reloading this
        // one.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        // A short tap starts a fresh copy of this activity; the current one then pauses, and
        // onPause closes the port and finishes it, so the new copy reconnects from scratch.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(intent);
            }
        });


        // 設定單位
        dbUnit = new DBUnitHelper(this);
        // Unit row 1 supplies torque_unit, which becomes Unit, the unit that every displayed
        // torque is converted into and that the three unit labels show.
        Cursor c = dbUnit.getDataByID(1);
        c.moveToFirst();
        Unit = c.getString(c.getColumnIndex("torque_unit"));
        ((TextView) findViewById(R.id.tv_target_torque_unit)).setText(c.getString(c.getColumnIndex("torque_unit")));
        ((TextView) findViewById(R.id.tv_angle_torque_unit)).setText(c.getString(c.getColumnIndex("torque_unit")));
        ((TextView) findViewById(R.id.tv_torque_to_let_go_unit)).setText(c.getString(c.getColumnIndex("torque_unit")));

        // 不需要的欄位設為隱藏
        ImageView iv_double_force = findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = findViewById(R.id.tv_double_force_segment);
        // INVISIBLE rather than GONE keeps the space of these unneeded views in the layout.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);

        // 狀態顯示元件設定初值
        iv_status_dongle = findViewById(R.id.iv_status_dongle);
        iv_status_tte = findViewById(R.id.iv_status_tte);
        iv_ico_tte = findViewById(R.id.iv_ico_tte);
        tv_power = findViewById(R.id.tv_power);
        // Both indicators start red and the battery label at 0 %; startIoManager turns the dongle
        // light green, and only a 0612 frame turns the sensor light green.
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        // 重啟感測器點擊事件
        iv_ico_tte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_work();
                start_work();
            }
        });

        //顯示工作設定
        dbTorqueTest = new DBTorqueTestHelper((this));
        Cursor cTorqueTestSetting = dbTorqueTest.getDataByID(1);
        cTorqueTestSetting.moveToFirst();
        TextView tv_target_torque = findViewById(R.id.tv_target_torque);
        TextView tv_target_angle = findViewById(R.id.tv_target_angle);
        // The stored target torque has its own unit column, so it is converted from that unit into
        // the current Unit; saveTargetTorque writes both columns together, keeping this conversion
        // valid after a unit change.
        TargetTorque = Double.parseDouble(UnitConversion.Conversion(cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("unit")), Unit, cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("target_torque"))));
        TargetAngle = Double.parseDouble(cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("target_angle")));
        tv_target_torque.setText(Double.toString(TargetTorque));
        tv_target_angle.setText(Double.toString(TargetAngle));
        WorkStation = cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("work_station"));

        // 讀取 sensor 資料
        dbSensor = new DBSensorHelper(this);
        // The sensor row is found by the id stored in the torque-test row's sensor column, parsed
        // as an integer.
        Cursor cs = dbSensor.getDataByID(Integer.parseInt(cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("sensor"))));
        cs.moveToFirst();
        TextView tv_model = findViewById(R.id.tv_SensorModel);
        // An empty model means no sensor is paired for this setting: the toast is shown,
        // SensorSelect stays "0", and neither the dongle connection nor the sensor work is
        // started.
        if (cs.getString(cs.getColumnIndex("model")).equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG).show();
        } else {
            // 初始化 sensor model 檢視
            dbModel = new DBModelHelper(this);
            // The model row is found by the sensor's model id; its name joined with the sensor's
            // ability (name N and ability 200 give "N-200") is shown and also saved as Model with
            // each work record.
            Cursor cm = dbModel.getDataBySQL("model_id=" + cs.getString(cs.getColumnIndex("model")));
            cm.moveToFirst();
            SensorSelect = cs.getString(cs.getColumnIndex("id"));
            tv_model.setText(cm.getString(cm.getColumnIndex("name")) + "-" + cs.getString(cs.getColumnIndex("ability")));


            // 設定工作資料
            Model = cm.getString(cm.getColumnIndex("name")) + "-" + cs.getString(cs.getColumnIndex("ability"));
            Serial = cs.getString(cs.getColumnIndex("serial"));
            TorqueCondition = cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("condition"));
            TorquePrecision = cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("precision"));

            // Dongle 連接
            connect_dongle();
            // 停止舊的工作
            stop_work();
            // 自動開啟 Sensor工作
            if (Double.parseDouble(tv_target_torque.getText().toString()) != 0) {
                // stop_work runs first so a measurement left running on the dongle ends before a
                // fresh start frame is sent; a zero target is not started because both TorqueMax
                // and TorqueMin would then be 0.
                start_work();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG).show();
            }
        }

        tv_angle_torque = findViewById(R.id.tv_angle_torque);
        tv_angle_to_let_go = findViewById(R.id.tv_angle_to_let_go);
        tv_torque_to_let_go = findViewById(R.id.tv_torque_to_let_go);

        // The application context is cast to GlobalVariable, the app-wide store for the user id,
        // workpiece number, barcode lock and permission.
        final GlobalVariable gv = (GlobalVariable) getApplicationContext();
        UserID = gv.User_ID();

        // 載入音效資料
        soundBeep = new SoundBeep();
        soundBeep.release();
        // Sounds are loaded once per screen here and released again in onDestroy.
        soundBeep.load_sound(getApplicationContext());

        dbServer = new DBServerHelper(this);
        Cursor cServer = dbServer.getDataByID(1);
        cServer.moveToFirst();
        // Read once per activity instance, so a change to the real-time setting takes effect when
        // this screen is next created.
        RealTime = cServer.getString(cServer.getColumnIndex("real_time"));

        // 工件編號
        tv_workpiece_number = findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);
        WorkpieceNumber = gv.WorkpieceNumber();
        // The workpiece number lives in the application object, so it survives this activity being
        // finished and recreated; null means none was entered and the label keeps its layout text.
        if (WorkpieceNumber != null) {
            tv_workpiece_number.setText(WorkpieceNumber);
        }
    }

    // 連接 Dongle
    private void connect_dongle() {
        // 有裝置和 usb 連線器
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // Only the first driver found, and only its first port, is used; with no driver, or when
        // openDevice returns null (for example without USB permission), a toast is shown and sPort
        // keeps its previous value.
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }
        // 連線
        UsbSerialDriver driver = availableDrivers.get(0);
        UsbDeviceConnection Connection = usbManager.openDevice(driver.getDevice());
        if (Connection == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // 讀取 Dongle 識別碼
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        // Identity row 1 holds the four code fields that identify the dongle in the connect frame.
        Cursor cIdentity = dbIdentity.getDataByID(1);
        cIdentity.moveToFirst();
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

        //連接 Dongle
        try {
            sPort.open(Connection);
            // 115200 baud, 8 data bits, 1 stop bit and no parity; these must match the dongle's
            // serial settings or the frames will not be understood.
            sPort.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE);
            // The four code fields are joined in order as hex text, so each must be two hex digits
            // to keep the frame byte-aligned.
            String code = cIdentity.getString(cIdentity.getColumnIndex("code1")) + cIdentity.getString(cIdentity.getColumnIndex("code2")) + cIdentity.getString(cIdentity.getColumnIndex("code3")) + cIdentity.getString(cIdentity.getColumnIndex("code4"));
            // 0704 + 識別碼 + 補數 + 校驗碼
            String[] Code = {cIdentity.getString(cIdentity.getColumnIndex("code1")), cIdentity.getString(cIdentity.getColumnIndex("code2")), cIdentity.getString(cIdentity.getColumnIndex("code3")), cIdentity.getString(cIdentity.getColumnIndex("code4"))};
            // FF minus the command byte 07 gives F8, so the command byte and its complement always
            // add up to FF.
            String data_99 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("07", 16), 16)).toUpperCase();
            // The checksum adds every frame byte (07, 04, the four code bytes and F8) as numbers,
            // and the next line keeps only the last two hex digits, i.e. the sum modulo 256.
            // Example: codes 01 02 03 04 give 07+04+0A+F8 = 0x10D, so the checksum byte is 0D.
            String Checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("07", 16) + Long.parseLong("04", 16) + Long.parseLong(Code[0], 16) + Long.parseLong(Code[1], 16) + Long.parseLong(Code[2], 16) + Long.parseLong(Code[3], 16) + Long.parseLong(data_99, 16), 16).toUpperCase());
            String checksum = PublicFunction.hexFormat(Checksum.substring(Checksum.length() - 2));

            String sendData = "0704" + code + data_99 + checksum;
            // Written with a 1000 ms timeout; an IOException from open, setParameters or write
            // lands in the catch and only shows a toast.
            sPort.write(HexDump.hexStringToByteArray(sendData), 1000);

            // 記錄發送資料
            dbLogs = new DBLogsHelper(this);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
            // Every sent frame is logged with an "S:" prefix and an HH:mm:ss timestamp;
            // start_work, stop_work and send_datetime log the same way.
            dbLogs.insert(time.format(new Date(System.currentTimeMillis())), "S:" + sendData);

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    // 開始工作
    private void start_work() {
        // Needs an open port; sends the start frame for the sensor picked by SensorSelect, which
        // must name an existing sensor row.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        // 載入 Sensor 資料
        dbSensor = new DBSensorHelper(getApplicationContext());
        Cursor selected_sensor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        selected_sensor.moveToFirst();

        try {
            // 0406 + 序號(4 bytes) + 頻道 + 05 + 補數 + 校驗碼
            // {PC} 寄送
            String serial = PublicFunction.hexFormat8(Integer.toString(Integer.parseInt(selected_sensor.getString(selected_sensor.getColumnIndex("serial"))), 16).toUpperCase());
            String channel = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(selected_sensor.getString(selected_sensor.getColumnIndex("channel"))), 16)).toUpperCase();
            // FF minus the command byte 04 gives FB.
            String data_99 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("04", 16), 16)).toUpperCase();
            // Sums 04, 06, the four serial bytes, the channel byte, 05 and FB; as in
            // connect_dongle, only the last two hex digits of the sum are kept as the checksum.
            String Checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("04", 16) + Long.parseLong("06", 16) + Long.parseLong(serial.substring(0, 2), 16) + Long.parseLong(serial.substring(2, 4), 16) + Long.parseLong(serial.substring(4, 6), 16) + Long.parseLong(serial.substring(6, 8), 16) + Long.parseLong(channel, 16) + Long.parseLong("05", 16) + Long.parseLong(data_99, 16), 16).toUpperCase());
            String checksum = PublicFunction.hexFormat(Checksum.substring(Checksum.length() - 2)).toUpperCase();

            String kind = "0406";
            String channel_id = "05";

            String sendData = kind + serial + channel + channel_id + data_99 + checksum;
            sPort.write(HexDump.hexStringToByteArray(sendData), 1000);

            // 記錄發送資料
            dbLogs = new DBLogsHelper(this);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
            dbLogs.insert(time.format(new Date(System.currentTimeMillis())), "S:" + sendData);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
        // The sensor cursor is closed here, on both the success and the IOException path.
        selected_sensor.close();
    }

    // 結束工作
    private void stop_work() {
        // Sends a frame with no variable data: data_99 is FF − 05 = FA and the sum 05+00+FA is
        // 0xFF, so the frame is always 0500FAFF.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // {PC} 寄送
            // 0500 + 補數 + 校驗碼
            String data_99 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("05", 16), 16)).toUpperCase();
            String Checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("05", 16) + Long.parseLong("00", 16) + Long.parseLong(data_99, 16), 16).toUpperCase());
            String checksum = PublicFunction.hexFormat(Checksum.substring(Checksum.length() - 2)).toUpperCase();

            String sendData = "0500" + data_99 + checksum;
            sPort.write(HexDump.hexStringToByteArray(sendData), 1000);

            // 記錄發送資料
            dbLogs = new DBLogsHelper(this);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
            dbLogs.insert(time.format(new Date(System.currentTimeMillis())), "S:" + sendData);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    // 停止 Dongle 監聽
    private void stopIoManager() {
        // Acts only when a reader exists: it stops it, clears the field so startIoManager can
        // create a new one, and resets both lights to red and the battery label to 0 %.
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            iv_status_dongle.setImageResource(R.drawable.circle_red);
            iv_status_tte.setImageResource(R.drawable.circle_red);
            tv_power.setText("0 %");
        }
    }

    // 開始 Dongle 監聽
    private void startIoManager() {
        // Without a port nothing starts; otherwise a new reader on sPort is submitted to the
        // single-thread executor and calls mListener from that thread.
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    // Dongle 狀態改變
    private void onDeviceStateChange() {
        // Stopping before starting keeps two readers from running on the same port.
        stopIoManager();
        startIoManager();
    }

    /**
     * onRunError only logs, so once the reader stops on an error no data is read until
     * onDeviceStateChange runs again from onResume or connect_dongle_b.
     */
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        // 當失敗時
        @Override
        public void onRunError(Exception e) {
            Log.d(TAG, "Runner stopped.");
        }

        // 接收新資料時
        @Override
        public void onNewData(final byte[] data) {
            // 因為收到資料時，在另外一個 thread, 關係到 UI 顯示, 只有原本的 UI thread 才能顯示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateReceivedData(data);
                }
            });
        }
    };

    // 傳送日期: 0A03 + 年 + 月 + 日 (各為 hex) + 補數 + 校驗碼
    // Ex: 2020/1/10 = 14/1/a
    private void send_datetime() {
        // Sends the current date to the dongle; the sensor error frame (0915) triggers it.
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df_y = new SimpleDateFormat("yy");
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df_m = new SimpleDateFormat("MM");
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df_d = new SimpleDateFormat("dd");
            Date date = new Date(System.currentTimeMillis());
            // FF minus 0A gives F5.
            String data_99 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("0A", 16), 16)).toUpperCase();
            String y = df_y.format(date);
            String m = df_m.format(date);
            String d = df_d.format(date);
            // Each two-digit decimal date field is converted to hex before hexFormat formats it;
            // for example year 24 becomes 18, month 12 becomes c and day 31 becomes 1f.
            y = PublicFunction.hexFormat(Long.toString(Long.parseLong(y), 16));
            m = PublicFunction.hexFormat(Long.toString(Long.parseLong(m), 16));
            d = PublicFunction.hexFormat(Long.toString(Long.parseLong(d), 16));
            // 0A+03+F5 is 0x102, so after keeping the last two hex digits the checksum byte equals
            // 02 plus the year, month and day bytes, modulo 256.
            String Checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("0A", 16) + Long.parseLong("03", 16) + Long.parseLong(y, 16) + Long.parseLong(m, 16) + Long.parseLong(d, 16) + Long.parseLong(data_99, 16), 16).toUpperCase());
            String checksum = PublicFunction.hexFormat(Checksum.substring(Checksum.length() - 2)).toUpperCase();
            String sendData = "0A03" + y + m + d + data_99 + checksum;
            sPort.write(HexDump.hexStringToByteArray(sendData), 1000);

            // 記錄發送資料
            dbLogs = new DBLogsHelper(this);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
            dbLogs.insert(time.format(new Date(System.currentTimeMillis())), "S:" + sendData);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    // 重新連接 Dongle
    public void connect_dongle_b(View v) {
        // Full reconnect: reopens the port, restarts the reader on the new port, then sends the
        // start frame for the selected sensor.
        connect_dongle();
        onDeviceStateChange();
        start_work();
    }

    // 處理接收資料 (轉為 16 進位字串)
    private void updateReceivedData(byte[] data) {
        // Appends the new bytes as hex text to ReceivedData, asks PublicFunction.CheckReceivedData
        // for one complete frame in that buffer, and dispatches on its first two bytes. Only one
        // frame is handled per call, so a second frame already waiting in the buffer is processed
        // when the next data arrives.
        String receivedHex = "";
        for (int i = 0; i < data.length; i++) {
            receivedHex += HexDump.toHexString(data[i]);
        }
        ReceivedData += receivedHex;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String datetime = df.format(date);
        String crrent_time = time.format(date);

        // An empty result means no complete frame yet; after four such calls in a row the buffer
        // is cleared so data that never forms a frame is dropped, and any complete frame resets
        // the count.
        String received = PublicFunction.CheckReceivedData(ReceivedData);
        if (received.length() == 0) {
            ErrorCount++;
            // 超過三次，全部捨棄
            if (ErrorCount > 3) {
                ReceivedData = "";
            }
        } else {
            ErrorCount = 0;
        }

        if (received.length() != 0 && !Checking) {
            Checking = true;
            // 將該段資料移除
            ReceivedData = ReceivedData.replaceFirst(received, "");

            String action = received.substring(0, 4); // 指令
            //0202: 記錄接收資料
            //0612: 當dongle node讀取到Sensor的訊息後發送給PC，訊息內容包含Sensor當前的資訊.
            //0915: 感測器錯誤代碼
            //0C01: 感測器訊號強度

            int case_index;
            // Maps each command to a branch: 0202 → 0, 0612 → 1, 0915 → 2, 0C01 → 3; any other
            // command falls to the default and is dropped without action.
            switch (action) {
                case "0612":
                    case_index = 1;
                    break;
                case "0C01":
                    case_index = 3;
                    break;
                case "0915":
                    case_index = 2;
                    break;
                case "0202":
                    case_index = 0;
                    break;
                default:
                    case_index = -1;
            }
            switch (case_index) {
                // Logs the received frame through dbLogs, the log helper last created by a send
                // method.
                case 0: {
                    // 記錄接收資料
                    dbLogs.insert(crrent_time, "S:" + received);
                }
                break;
                case 1: {
                    // Any live-data frame shows that the sensor is reporting, so its light turns
                    // green.
                    iv_status_tte.setImageResource(R.drawable.circle_green);
                    // 感測器電量
                    long Power = Long.parseLong(received.substring(26, 28), 16);
                    if ((int) Power <= 10)
                        tv_power.setBackgroundColor(getColor(R.color.colorRed));
                    else
                        tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));

                    tv_power.setText(Power + " %");

                    // Multi-byte values are little-endian, so the bytes are reassembled high byte
                    // first before parsing. Example: torque bytes 10 27 00 at offsets 16 to 21
                    // become "002710" = 10000.
                    double ReceivedTorque = Long.parseLong(received.substring(20, 22) + received.substring(18, 20) + received.substring(16, 18), 16);
                    // Angle is two bytes at offsets 22 to 25; ReceivedAngleTorque (28 to 31) and
                    // ReceivedTorqueToLetGo (32 to 35) are read the same way.
                    double Angle = Long.parseLong(received.substring(24, 26) + received.substring(22, 24), 16);
                    double ReceivedAngleTorque = Long.parseLong(received.substring(30, 32) + received.substring(28, 30), 16);
                    Long ReceivedTorqueToLetGo = Long.parseLong(received.substring(34, 36) + received.substring(32, 34), 16);
                    if (Angle < 0) {
                        Angle = 0;
                    }
                    // SecondDiff is the time in seconds since the last frame with positive torque.
                    InspectionEndTime = System.currentTimeMillis();
                    Double SecondDiff = ((InspectionEndTime - InspectionStartTime) / 1000D);
                    // A frame belongs to the tightening if it carries torque, or if it arrives
                    // within 0.5 s of the last torque frame while an inspection is open, so short
                    // zero readings do not end it early.
                    if (ReceivedTorque > 0 || (SecondDiff < 0.5 && StartInspection)) {
                        // The first frame of a new tightening clears the three result labels
                        // before new values are shown.
                        if (!StartInspection) {
                            tv_angle_torque.setText("0.0");
                            tv_angle_to_let_go.setText("0.0");
                            tv_torque_to_let_go.setText("0.0");
                            StartInspection = true;
                        }
                        String SoundName = "";
                        if (ReceivedTorque > 0) {
                            InspectionStartTime = System.currentTimeMillis();
                        }
                        // sensorAngle holds the received torque divided by 100 (10000 becomes
                        // 100.00) and feeds TorqueToLetGo as a running peak.
                        double sensorAngle = ReceivedTorque / 100D;
                        // A moving angle picks the short beep; a frame with angle torque overrides
                        // it with the long beep below.
                        if (Angle > 0) {
                            SoundName = "beep_short_01";
                        }
                        double ReceivedAngleTorqueValue = 0F;
                        DecimalFormat df2 = new DecimalFormat("#.##");
                        // ReceivedAngleTorque > 0 marks frames past the angle-torque point; only
                        // these update the peaks and the computed angle torque.
                        if (ReceivedAngleTorque > 0) {
                            if (sensorAngle > TorqueToLetGo) {
                                TorqueToLetGo = sensorAngle;
                            }
                            // AngleToLetGo keeps the largest raw angle, and its offset form (Angle
                            // − 32768) / 100 is what is shown; for example raw 35768 gives 30.00.
                            if (Angle > AngleToLetGo) {
                                AngleToLetGo = Angle;
                                // 計算放掉時角度
                                AngleToLetGoCalculation = (Angle - 32768D) / 100D;
                            }


                            // Worked example: TorqueToLetGo 100, ReceivedAngleTorque 9500,
                            // AngleToLetGo 35768 and TargetAngle 30 give ((10000 − 9500) / 3000 ×
                            // 300 + 9500) / 100 = 95.5. df2 rounds to two decimals, AngleTorque
                            // stays in Nm, and only the displayed copy is converted into Unit.
                            if (ReceivedAngleTorque > 0) {
                                // (放手時扭矩*100-實際扭力)/(放手時角度-32768)*(目標角度*10)+實際扭力)/100
                                AngleTorque = Double.parseDouble(df2.format(((TorqueToLetGo * 100D - ReceivedAngleTorque) / (AngleToLetGo - 32768D) * (TargetAngle * 10D) + ReceivedAngleTorque) / 100D));
                                ReceivedAngleTorqueValue = Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(AngleTorque)));
                            }
                            // 顯示 實際扭力 = (放手時扭矩*100-實際扭力)/(放手時角度-32768)*(目標角度*10)+實際扭力)/100
                            tv_angle_torque.setText(df2.format(ReceivedAngleTorqueValue));
                            SoundName = "beep_long_01";
                        }
                        // Let-go angle and torque are converted from Nm into Unit and redisplayed
                        // on every frame of the tightening.
                        tv_angle_to_let_go.setText(df2.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(AngleToLetGoCalculation)))));
                        tv_torque_to_let_go.setText(df2.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Double.toString(TorqueToLetGo)))));
                        // A sound plays only when this frame chose one; a frame with no angle and
                        // no angle torque stays silent.
                        if (!SoundName.equals("")) {
                            soundBeep.play_sound(SoundName);
                        }
                    } else {
                        // The tightening ends on the first frame outside that window while
                        // StartInspection is still true; such frames with no open inspection are
                        // ignored.
                        if (StartInspection) {
                            // Sounds stop at once, and StartInspection is cleared right away so
                            // later frames open a new tightening.
                            soundBeep.stop_all();Double CumulativeNOKCurrent = 0D;
                            Double ContinuousNOKCurrent = 0D;
                            // 最大值
                            Double TorqueMax = TargetTorque + Double.parseDouble(TorquePrecision) / 100D * TargetTorque;
                            // 最小值
                            Double TorqueMin = TorqueCondition.equals("+ -") ? TargetTorque - Double.parseDouble(TorquePrecision) / 100D * TargetTorque : TargetTorque;
                            Double TorqueMinHalf = 0.5D * TorqueMin;StartInspection = false;
                            // 如果扭力不大於最小值的1/2，則不做任何處理
                            if (AngleTorque > TorqueMinHalf) {
                                // Bounds are inclusive: a result exactly equal to TorqueMax or
                                // TorqueMin is OK.
                                String Status = "";
                                // 最大值 = 目標扭力+(精度% * 目標扭力)
                                // 最小值 = 條件為正負時，最小值 = 目標扭力-(精度% * 目標扭力)；其它狀況最小值 = 目標扭力
                                if (AngleTorque > TorqueMax || AngleTorque < TorqueMin) {
                                    // 超出範圍，顯示 NOK
                                    // 語音顯示 NOK
                                    Status = "NOK";
                                    nok_action();
                                } else {
                                    // 落在最小值與最大值中間，顯示 OK
                                    // 語音顯示 OK
                                    Status = "OK";
                                    ok_action();

                                }
                                dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
                                // The record stores the target converted back to Nm, the raw
                                // AngleToLetGo rather than its offset form, TorqueToLetGo,
                                // AngleTorque, the verdict, and the sensor and user data.
                                dbTorqueTestWorkRecord.insert(datetime, crrent_time, WorkStation, WorkpieceNumber, UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(TargetAngle), Double.toString(AngleTorque), Double.toString(AngleToLetGo), Double.toString(TorqueToLetGo), Status, Model, Serial, TorqueCondition, TorquePrecision, UserID);
                                // 執行 上傳伺服器
                                if (RealTime.equals("On")) {
                                    // The upload runs after the insert, so the new record is among
                                    // the pending rows sent.
                                    SendJsonToServer();
                                }
                                // 更新統計表
                                dbTorqueTestStatistics = new DBTorqueTestStatisticsHelper(this);
                                // Statistics row 1 is read before any update_field, so LastStatus
                                // is the previous verdict and each counter below is incremented
                                // from its old value.
                                Cursor cst = dbTorqueTestStatistics.getDataByID(1);
                                cst.moveToFirst();
                                // 最近狀態= 當前狀態
                                String LastStatus = cst.getString(cst.getColumnIndex("last_status"));
                                String Alert = cst.getString(cst.getColumnIndex("alert"));
                                Integer CumulativeNOKSetting = Integer.parseInt(cst.getString(cst.getColumnIndex("cumulative_nok_setting")));
                                Integer ContinuousNOKSetting = Integer.parseInt(cst.getString(cst.getColumnIndex("continuous_nok_setting")));
                                dbTorqueTestStatistics.update_field(1, "last_status", Status);
                                // 當前狀態為 OK
                                if (Status.equals("OK")) {
                                    // An OK adds one to count_ok and resets the continuous NOK run
                                    // to 0; the cumulative counter is left as it is.
                                    String count_ok = Integer.toString(Integer.parseInt(cst.getString(cst.getColumnIndex("count_ok"))) + 1);
                                    dbTorqueTestStatistics.update_field(1, "count_ok", count_ok);
                                    dbTorqueTestStatistics.update_field(1, "continuous_nok_current", "0");
                                }
                                // 當前狀態為 NOK
                                if (Status.equals("NOK")) {
                                    String count_nok = Integer.toString(Integer.parseInt(cst.getString(cst.getColumnIndex("count_nok"))) + 1);
                                    dbTorqueTestStatistics.update_field(1, "count_nok", count_nok);
                                    // 累計數加 1
                                    Integer cumulative_nok_current = Integer.parseInt(cst.getString(cst.getColumnIndex("cumulative_nok_current"))) + 1;
                                    String cumulative_nok_current_str = Integer.toString(cumulative_nok_current);
                                    dbTorqueTestStatistics.update_field(1, "cumulative_nok_current", cumulative_nok_current_str);
                                    // 是否進入累計警報: 模式為 On 且 累計上限 <= 當前累計數
                                    if (Alert.equals("On") && CumulativeNOKSetting <= cumulative_nok_current) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // show_alert treats "OK" as the request for the
                                                // cumulative NOK warning.
                                                show_alert("OK");
                                            }
                                        }, 2000);
                                    }
                                    // 上次狀態為 NOK 時需計算連續錯誤次數
                                    if (LastStatus.equals("NOK")) {
                                        // 連續數加 1
                                        Integer continuous_nok_current = Integer.parseInt(cst.getString(cst.getColumnIndex("continuous_nok_current"))) + 1;
                                        // The first NOK after an OK does not count, because
                                        // LastStatus was OK; from a reset, OK, NOK, NOK, NOK
                                        // leaves continuous_nok_current at 2.
                                        String continuous_nok_current_str = Integer.toString(continuous_nok_current);
                                        dbTorqueTestStatistics.update_field(1, "continuous_nok_current", continuous_nok_current_str);
                                        // 是否進入連續警報: 模式為 On 且 連續上限 <= 當前連續數
                                        if (Alert.equals("On") && ContinuousNOKSetting <= continuous_nok_current) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // show_alert treats "NOK" as the request for the
                                                    // continuous NOK warning.
                                                    show_alert("NOK");
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                                // 當前狀態為 OK、NOK 數加 1
                                String total = Integer.toString(Integer.parseInt(cst.getString(cst.getColumnIndex("total"))) + 1);
                                // total counts every recorded verdict, both OK and NOK.
                                dbTorqueTestStatistics.update_field(1, "total", total);
                                // 清空數據
                                AngleTorque = 0D;
                                // Clearing the peaks together with AngleTorque makes the next
                                // tightening start from zero.
                                TorqueToLetGo = 0D;
                                AngleToLetGo = 0D;
                                AngleToLetGoCalculation = 0D;
                            }
                            // 重設 StartInspection
                            StartInspection = false;
                        }
                    }
                }
                break;
                // Sensor error frame: the measurement is stopped, the date is sent to the dongle,
                // and the error byte at offsets 4 to 5 picks the message in show_dongle_alert.
                case 2:
                    // 停掉作業
                    StartInspection = false;
                    stop_work();
                    // 關音效
                    soundBeep.stop_all();
                    String error_code = received.substring(4, 6);
                    String current_data = received.substring(6, 8);
                    String max_data = received.substring(8, 10);
                    String defference_data = received.substring(10, 12);

                    // 傳送日期
                    send_datetime();

                    // Dongle 跳出訊息
                    show_dongle_alert(error_code);
                    break;
                // Signal-strength frame: every such frame also stops the measurement, and the byte
                // at offsets 4 to 5 is the strength. 0 turns the sensor light red, below 10 and
                // below 20 each show a toast, and 20 or more only stops.
                case 3: {
                    // 停掉作業
                    StartInspection = false;
                    stop_work();
                    // 關音效
                    soundBeep.stop_all();
                    long value = Long.parseLong(received.substring(4, 6), 16);
                    // 0 沒有感測器連結
                    if (value <= 0) {
                        // 請連接 Sensor
                        iv_status_tte.setImageResource(R.drawable.circle_red);
                        tv_power.setText("0 %");
                    }
                    else if (value < 10) {
                        // 訊號強度小於 10
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG).show();
                    } else if (value < 20) {
                        // 訊號強度小於 20
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                default:
                    break;
            }

            // Cleared after every handled frame, including ones with an unknown command, so the
            // next frame can be processed.
            Checking = false;
        }
    }

    // 暫停時關閉 Dongle 連線並結束頁面
    @Override
    protected void onPause() {
        // Leaving the screen in any way closes the reader and the port and finishes the activity,
        // so coming back always runs onCreate and reconnects.
        super.onPause();
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException ignored) {
            }
            sPort = null;
        }
        finish();
    }




    @Override
    protected void onResume() {
        // Runs after onCreate, so this is where the reader starts for the port opened there; with
        // no port it only shows a toast and startIoManager does nothing.
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        }


        onDeviceStateChange();
    }

    @Override
    protected void onDestroy() {
        // Releases the loaded sounds and stops the reader's executor from taking new work.
        super.onDestroy();
        // 釋放音效
        soundBeep.release();
        mExecutor.shutdown();
    }

    // 目標扭力
    public void target_torque_action(View v) {
        // 停掉作業
        stop_work();
        // Opens the numeric keypad for the target torque; the measurement is stopped first, and
        // this method does not send the start frame again.
        InputField = (TextView) (findViewById(R.id.tv_target_torque));
        dbTorqueTest = new DBTorqueTestHelper((this));
        Cursor cTorqueTestSetting = dbTorqueTest.getDataByID(1);
        cTorqueTestSetting.moveToFirst();
        // 取得 sensor ability
        dbSensor = new DBSensorHelper(this);
        Cursor cs = dbSensor.getDataByID(Integer.parseInt(cTorqueTestSetting.getString(cTorqueTestSetting.getColumnIndex("sensor"))));
        cs.moveToFirst();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = this.getLayoutInflater().inflate(R.layout.keyboard_number, null);
        dialogBuilder.setView(KeyboardFormView);
        AlertDialog oDialog = dialogBuilder.create();

        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        // The dot key appends "." like any digit; the Enter check later decides whether the text
        // can be parsed.
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // C empties the entry and tints it red, unlike the blue tint set when the keypad
                // opens.
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oDialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                // Enter with no digit at all (empty or just ".") closes without saving. Otherwise
                // the number must lie within tv_min..tv_max inclusive, or a toast appears and the
                // keypad stays open; a range of 20..200 accepts 20 and 200 but rejects 19.9.
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean b_min = true;
                    boolean b_max = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                        b_min = false;
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                        b_max = false;
                    if (b_min && b_max) {
                        // The field is set before saveTargetTorque runs, because that method reads
                        // its text back.
                        InputField.setText(tv_number.getText().toString());
                        saveTargetTorque();
                        oDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    oDialog.cancel();
                }

            }
        });
        // The limits and window size below are set after show; the Enter handler reads tv_min and
        // tv_max only when pressed, so it sees these values.
        oDialog.show();

        // 範圍: ability / 10 ~ ability
        String TorqueMIN = "0.00";
        String TorqueMAX = "0.00";
        // Limits come from the sensor's ability in Nm, converted into Unit: ability 250 gives
        // 25..250, and integer division makes 255 give 25 as well. With no paired model both stay
        // 0.00, so only 0 is accepted.
        if (!cs.getString(cs.getColumnIndex("model")).equals("")) {
            TorqueMIN = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cs.getString(cs.getColumnIndex("ability"))) / 10));
            TorqueMAX = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(cs.getString(cs.getColumnIndex("ability")))));

        }
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_min.setText(TorqueMIN);
        tv_max.setText(TorqueMAX);
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        if ("Float" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        // The entry opens tinted blue to show it is ready for input.
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // The keypad window takes 90 % of the screen's width and height.
        wlp.width = (int) (screenWidth * 0.9f);
        wlp.height = (int) (screenHeight * 0.9f);
        oDialog.getWindow().setAttributes(wlp);
    }

    // 目標角度
    public void target_angle_action(View v) {
        // The same keypad as for the target torque, limited to 0.1..360.00 and saved through
        // saveTargetAngle; unlike the torque keypad it does not stop the measurement first.
        InputField = (TextView) (findViewById(R.id.tv_target_angle));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = this.getLayoutInflater().inflate(R.layout.keyboard_number, null);
        dialogBuilder.setView(KeyboardFormView);
        AlertDialog oDialog = dialogBuilder.create();

        ((Button) KeyboardFormView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_6)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_7)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_8)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_9)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_c)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_esc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oDialog.cancel();
            }
        });
        ((Button) KeyboardFormView.findViewById(R.id.btn_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean b_min = true;
                    boolean b_max = true;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                        b_min = false;
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                        b_max = false;
                    if (b_min && b_max) {
                        InputField.setText(tv_number.getText().toString());
                        saveTargetAngle();
                        oDialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    oDialog.cancel();
                }

            }
        });
        oDialog.show();

        String AngleMIN = "0.1";
        String AngleMAX = "360.00";

        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_min.setText(AngleMIN);
        tv_max.setText(AngleMAX);
        TextView tv_number = KeyboardFormView.findViewById(R.id.tv_number);
        if ("Float" == "Integer") {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.width = (int) (screenWidth * 0.9f);
        wlp.height = (int) (screenHeight * 0.9f);
        oDialog.getWindow().setAttributes(wlp);
    }

    // 儲存目標扭力
    public void saveTargetTorque() {
        // Saves the entered value together with the current Unit, which lets onCreate convert it
        // if the unit changes later; TargetTorque is updated at once, so the next verdict uses it.
        TextView tv_target_torque = findViewById(R.id.tv_target_torque);
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "target_torque", tv_target_torque.getText().toString());
        dbTorqueTest.update_field(1, "unit", Unit);
        TargetTorque = Double.parseDouble(tv_target_torque.getText().toString());
    }

    // 儲存目標角度
    public void saveTargetAngle() {
        // TargetAngle feeds the angle-torque formula from the next live-data frame on.
        TextView tv_target_angle = findViewById(R.id.tv_target_angle);
        dbTorqueTest = new DBTorqueTestHelper(this);
        dbTorqueTest.update_field(1, "target_angle", tv_target_angle.getText().toString());
        TargetAngle = Double.parseDouble(tv_target_angle.getText().toString());
    }

    // OK
    public void ok_action() {
        // 停掉作業
        stop_work();
        // Stops the sensor, shows a fullscreen OK dialog with its beep for 1.5 s, then closes it
        // and sends the start frame again so the next tightening can begin.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        OKFormView = this.getLayoutInflater().inflate(R.layout.ok, null);
        dialogBuilder.setView(OKFormView);
        AlertDialog oDialog = dialogBuilder.create();
        oDialog.show();
        soundBeep.play_sound("beep_ok");

        // 一段時間以後關閉
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                oDialog.cancel();
                // 重新啟動作業
                start_work();
            }
        }, 1500);
    }

    // NoK
    public void nok_action() {
        // 停掉作業
        stop_work();
        // The same sequence as ok_action, with the NOK layout and sound.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        NOKFormView = this.getLayoutInflater().inflate(R.layout.nok, null);
        dialogBuilder.setView(NOKFormView);
        AlertDialog oDialog = dialogBuilder.create();
        oDialog.show();
        soundBeep.play_sound("beep_nok");

        // 一段時間以後關閉
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                oDialog.cancel();
                // 重新啟動作業
                start_work();
            }
        }, 1500);
    }

    // 警告
    public void show_alert(String Status) {
        // 停掉作業
        stop_work();
        // Status "OK" selects the cumulative warning and "NOK" the continuous one; any other value
        // keeps the layout's text. Like the verdict dialogs, it closes after 1.5 s and restarts
        // the measurement.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        AlertFormView = this.getLayoutInflater().inflate(R.layout.alert, null);
        // 設定 Text
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        if (Status.equals("OK")) {
            tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        }
        if (Status.equals("NOK")) {
            tv_message.setText(getResources().getString(R.string.continuous_nok_warning));
        }


        dialogBuilder.setView(AlertFormView);
        AlertDialog oDialog = dialogBuilder.create();
        oDialog.show();


        // 一段時間以後關閉
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                oDialog.cancel();
                // 重新啟動作業
                start_work();
            }
        }, 1500);
    }

    // Dongle 警告
    public void show_dongle_alert(String index) {
        // 停掉作業
        stop_work();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        AlertFormView = this.getLayoutInflater().inflate(R.layout.alert_dongle, null);
        // 設定 Text
        TextView tv_message = AlertFormView.findViewById(R.id.tv_message);
        // Matched on the exact two-character text, so "01" matches but "1" would not; codes not
        // listed keep the layout's message.
        switch (index) {
            case "01":
                // 感測器電量過低
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            case "02":
                // 過載
                tv_message.setText(getResources().getString(R.string.over_torque));
                break;
            case "04":
                // 變形
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            case "08":
                // SG 壞了
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            case "20":
                // g-sensor壞了
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            case "30":
                // 陀螺儀壞了
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            case "40":
                // 使用超過 50,000次
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;
        }
        dialogBuilder.setView(AlertFormView);
        AlertDialog oDialog = dialogBuilder.create();
        oDialog.show();

        // This dialog stays until confirmed and does not restart the measurement, so work resumes
        // only through the sensor icon or the reconnect handler.
        Button btn_confirm = AlertFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oDialog.cancel();
            }
        });


    }

    // 發送 Json 資料給伺服器
    public void SendJsonToServer() {
        // Does nothing unless both the address and the authentication_code are set. Otherwise each
        // record with an empty upload_time is posted, oldest date and time first, on its own new
        // thread; rows stay pending until a server reply marks them, so a failed send is repeated
        // on the next call.
        dbServer = new DBServerHelper(this);
        dbUser = new DBUserHelper(this);
        Cursor cS = dbServer.getDataByID(1);
        cS.moveToFirst();
        if (!cS.getString(cS.getColumnIndex("address")).equals("") && !cS.getString(cS.getColumnIndex("authentication_code")).equals("")) {
            // 取出尚未上傳的紀錄
            dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);
            Cursor cWR = dbTorqueTestWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            cWR.moveToFirst();

            while (!cWR.isAfterLast()) {
                try {
                    Cursor cU;
                    String user_name = "";
                    // A missing user row leaves user_name empty; any exception while building one
                    // record is logged and the loop moves on to the next record.
                    cU = dbUser.getDataByID(Integer.parseInt(cWR.getString(cWR.getColumnIndex("user_id"))));

                    if (cU.getCount() != 0) {
                        cU.moveToFirst();
                        user_name = cU.getString(cU.getColumnIndex("name"));
                    }
                    cU.close();

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("authentication_code", cS.getString(cS.getColumnIndex("authentication_code")));
                    jsonObject.put("action", "torque_test");
                    jsonObject.put("id", cWR.getString(cWR.getColumnIndex("id")));
                    jsonObject.put("date", cWR.getString(cWR.getColumnIndex("date")));
                    jsonObject.put("time", cWR.getString(cWR.getColumnIndex("time")));
                    jsonObject.put("work_station", cWR.getString(cWR.getColumnIndex("work_station")));
                    jsonObject.put("workpiece_number", cWR.getString(cWR.getColumnIndex("workpiece_number")));
                    jsonObject.put("target_torque", cWR.getString(cWR.getColumnIndex("target_torque")));
                    jsonObject.put("target_angle", cWR.getString(cWR.getColumnIndex("target_angle")));
                    jsonObject.put("angle_torque", cWR.getString(cWR.getColumnIndex("angle_torque")));
                    jsonObject.put("let_go_angle", cWR.getString(cWR.getColumnIndex("let_go_angle")));
                    jsonObject.put("let_go_torque", cWR.getString(cWR.getColumnIndex("let_go_torque")));
                    jsonObject.put("qc_status", cWR.getString(cWR.getColumnIndex("qc_status")));
                    jsonObject.put("model", cWR.getString(cWR.getColumnIndex("model")));
                    jsonObject.put("serial", cWR.getString(cWR.getColumnIndex("serial")));
                    jsonObject.put("condition", cWR.getString(cWR.getColumnIndex("condition")));
                    jsonObject.put("precision", cWR.getString(cWR.getColumnIndex("precision")));
                    jsonObject.put("user_id", cWR.getString(cWR.getColumnIndex("user_id")));
                    jsonObject.put("user_name", user_name);
                    // The request always goes over HTTPS to the /r/index.php path on the
                    // configured host.
                    String url = "https://" + cS.getString(cS.getColumnIndex("address")) + "/r/index.php";
                    MyRunnable req = new MyRunnable(url, jsonObject);
                    Thread th = new Thread(req);
                    // Threads are neither joined nor limited, so several posts can run at once and
                    // finish in any order.
                    th.start();


                } catch (Exception e) {
                    Log.e("SendJSONError", e.toString());
                }
                cWR.moveToNext();
            }
            cWR.close();
        }

    }

    // 更新上傳時間
    public void UpdateWorkRecord(Integer id, String date_time) {
        // Called from a MyRunnable background thread with the id and date_time the server
        // returned; setting upload_time takes the row out of the pending set.
        dbTorqueTestWorkRecord = new DBTorqueTestWorkRecordHelper(this);

        dbTorqueTestWorkRecord.update_field(id, "upload_time", date_time);

    }

    /**
     * Posts one JSON record and, on HTTP 200, expects a JSON reply carrying id and date_time to
     * mark that record as uploaded. Any failure, including another status or a reply without those
     * keys, is only logged, and the record stays pending.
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
            HttpURLConnection con = null;
            try {
                URL url = new URL(Url);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);  //true，允許寫出
                con.setDoInput(true);   //true，允許讀入
                con.setRequestMethod("POST");  //設置請求方式（大寫）：POST、GET
                con.setRequestProperty("Content-Type", "application/json"); //設置請求內容的類型
                con.setRequestProperty("Accept", "application/json"); //設置服務端口返回內容的類型
                OutputStreamWriter osw = new OutputStreamWriter((con.getOutputStream()));
                osw.write(jsonObject.toString());
                // flush sends the body, and getResponseCode then waits for the server's status.
                osw.flush();
                StringBuilder sb = new StringBuilder();

                int result = con.getResponseCode();

                if (result == 200) {
                    // OK response code
                    // read message from server
                    InputStreamReader in = new InputStreamReader(con.getInputStream());

                    BufferedReader bufferedReader = new BufferedReader(in);
                    String inputLine;

                    // Every response line is collected with a newline before the whole text is
                    // parsed as one JSON object.
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        sb.append(inputLine + "\n");
                    }
                    bufferedReader.close();
                    Log.d("SendJson Rec", sb.toString());
                    JSONObject jRecObject = new JSONObject(sb.toString());
                    Integer id = Integer.parseInt(jRecObject.get("id").toString());
                    String date_time = jRecObject.get("date_time").toString();
                    UpdateWorkRecord(id, date_time);

                } else {
                    Log.e("SendJson", con.getResponseMessage());
                }

            } catch (Exception e) {
                Log.e("SendJson", e.toString());
            } finally {
                if (con != null) {
                    // The connection is released in finally, whether the post succeeded, was
                    // refused or threw.
                    con.disconnect();
                }
            }
        }
    }

    // 變更工件編號
    public void change_workpiece_number(View v) {
        // Dialog for entering the workpiece number; the confirm button and the Enter key apply the
        // same rules, and an empty entry is ignored.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        WorkpieceNumberFormView = this.getLayoutInflater().inflate(R.layout.workpiece_number, null);
        dialogBuilder.setView(WorkpieceNumberFormView);
        AlertDialog oDialog = dialogBuilder.create();

        // 取消
        Button btn_cancel = WorkpieceNumberFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oDialog.cancel();
            }
        });

        // 清除
        Button btn_clear = WorkpieceNumberFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number)).setText("");
            }
        });

        // 確定
        Button btn_confirm = WorkpieceNumberFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                final GlobalVariable gv = (GlobalVariable) getApplicationContext();
                String Text = et_workpiece_number.getText().toString();
                if (!Text.equals("")) {
                    // 確認是否有掃碼鎖，如果有要判斷內容是否為 [ ~ ]
                    if (gv.BarcodeLock()) {
                        // 檢查字串是否有包含 【 - 】
                        if (Text.indexOf("[") != -1 && Text.indexOf("]") != -1) {
                            // With the barcode lock on, the text must start with "[" and its first
                            // "]" must be the last character; "[A12]" is accepted, while "A12" or
                            // "[A]12]" leave the dialog open without a message.
                            if (Text.indexOf("[") == 0 && Text.indexOf("]") == Text.length() - 1) {
                                // 去除前後的 【 - 】
                                Text = Text.replace("[", "").replace("]", "");
                                // replace removes every bracket, not only the outer pair, so
                                // "[A[1]" is accepted and stored as "A1".
                                tv_workpiece_number.setText(Text);
                                // Also stored in the application object, so the number survives
                                // this activity being finished and recreated.
                                gv.setWorkpieceNumber(Text);
                                WorkpieceNumber = Text;
                                oDialog.cancel();
                            }
                        }
                    } else {
                        tv_workpiece_number.setText(Text);
                        gv.setWorkpieceNumber(Text);
                        WorkpieceNumber = Text;
                        oDialog.cancel();
                    }
                }
            }
        });

        // 事件
        TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        et_workpiece_number.setOnKeyListener(new View.OnKeyListener() {
            // Returns true for every Enter key-down, even when the entry is rejected, so that key
            // never reaches the field itself.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //If the keyevent is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    TextView et_workpiece_number = WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    final GlobalVariable gv = (GlobalVariable) getApplicationContext();
                    String Text = et_workpiece_number.getText().toString();
                    if (!Text.equals("")) {
                        // 確認是否有掃碼鎖，如果有要判斷內容是否為 [ ~ ]
                        if (gv.BarcodeLock()) {
                            // 檢查字串是否有包含 【 - 】
                            if (Text.indexOf("[") != -1 && Text.indexOf("]") != -1) {
                                if (Text.indexOf("[") == 0 && Text.indexOf("]") == Text.length() - 1) {
                                    // 去除前後的 【 - 】
                                    Text = Text.replace("[", "").replace("]", "");
                                    tv_workpiece_number.setText(Text);
                                    gv.setWorkpieceNumber(Text);
                                    WorkpieceNumber = Text;
                                    oDialog.cancel();
                                }
                            }
                        } else {
                            tv_workpiece_number.setText(Text);
                            gv.setWorkpieceNumber(Text);
                            WorkpieceNumber = Text;
                            oDialog.cancel();
                        }

                    }
                    return true;
                }
                return false;
            }
        });

        oDialog.show();
        // The field is emptied each time the dialog opens, so an earlier entry is not shown again.
        et_workpiece_number.setText("");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // The dialog is 60 % of the screen wide and only as tall as its content.
        wlp.width = (int) (screenWidth * 0.6f);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        oDialog.getWindow().setAttributes(wlp);
        TableLayout tl_main = WorkpieceNumberFormView.findViewById(R.id.tl_main);
        // The table is made to fill the dialog window.
        tl_main.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Recolors the whole title by replacing it with a span that covers every character.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    // 停用返回鍵
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button to open or close the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Settings opens only when the permission string is not "[D]"; otherwise nothing happens.
        // Each navigation finishes this activity, which through onPause also closes the port. The
        // method returns false, so the drawer does not mark the tapped item as selected.
        int itemId = item.getItemId();
        final GlobalVariable gv = (GlobalVariable) getApplicationContext();
        if (itemId == R.id.setting) {
            if (!gv.UserPermission().equals("[D]")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestSettingActivity.class);
                startActivity(intent);
                finish();
            }
        }
        if (itemId == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (itemId == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }
}
