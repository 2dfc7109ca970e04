/*
 * Runs the static-torque check screen: it talks to a wireless torque sensor through a USB serial
 * dongle, grades each tightening as OK or NOK and records the result. onCreate loads the unit,
 * double-force, target and sensor settings from row 1 of several SQLite helpers, opens the dongle
 * port with connect_dongle and sends the start command. onResume then starts a
 * SerialInputOutputManager, whose listener hands every byte chunk to updateReceivedData on the UI
 * thread. For torque frames that method tracks the peak of an attempt until a zero reading arrives
 * at least half a second after the attempt began. It then writes a work record, updates the
 * statistics row, optionally uploads unsent records and shows a timed OK/NOK dialog that restarts
 * measurement. Outgoing frames share one layout: opcode, length, payload, 0xFF minus the opcode,
 * and the low byte of the sum of all preceding bytes.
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
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StaticTorqueActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to the target-torque view when the number keyboard opens, so the keyboard's enter
     * handler knows which view receives the accepted value.
     */
    TextView InputField = null; // 點到哪個 TextView 用來記錄
    /**
     * Row id of the paired sensor as text; it stays "0" when no sensor model is paired, and
     * start_work parses it to look up serial and channel.
     */
    String SensorSelect = "0";
    TextView tv_actual_torque = null;
    TextView tv_progress = null;
    TextView tv_status = null;
    TextView tv_power = null;
    ImageView iv_status_dongle = null;
    ImageView iv_status_tte = null;
    ImageView iv_ico_tte = null;
    private final String TAG = SensorPairingActivity.class.getSimpleName();
    /**
     * A single worker thread runs the serial reader loop; it is shut down in onDestroy, so the
     * reader cannot be restarted after that.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private SerialInputOutputManager mSerialIoManager;
    /**
     * Static, so the open port is shared at class level rather than per instance; every sender
     * checks it for null first, and onPause closes it and clears it.
     */
    private static UsbSerialPort sPort = null;
    private String Unit = "";
    /**
     * Hex text accumulated from the dongle across reads, because one frame can arrive split over
     * several onNewData calls; parsed commands are cut out of it and the buffer is cleared after
     * repeated parse failures.
     */
    private String ReceivedData = "";
    private double TargetTorque = 0;
    /**
     * Peak torque of the current attempt in the display unit; it only rises during an attempt and
     * is reset to 0 once an OK/NOK result has been recorded.
     */
    private double ActualTorque = 0;
    private double TorqueLimit = 0;    // 力矩極限值(用於提示音)
    private double DBActualTorque = 0; // 寫入資料庫的實際扭力(固定用Nm)
    /**
     * True while an attempt is in progress; it is set by the first torque reading above zero and
     * cleared when a result is recorded or a dongle status or network frame arrives.
     */
    private Boolean StartInspection = false;
    /**
     * Re-entry guard for command handling in updateReceivedData; it is set before a command is
     * processed and cleared after the switch.
     */
    private Boolean Checking = false;
    private String Model = "";
    private String Serial = "";
    private String Condition = "";
    private String Precision = "";
    // 用戶權限
    private String UserID = ""; // 用來記錄目前用戶
    // 雙力
    private String DoubleForceStatus = "Off"; // 雙力開關，是否需要做雙力計算
    /**
     * Only "1", "2" and "3" apply ratios in the torque and maximum calculations; any other value
     * leaves the torque unscaled even when double force is on.
     */
    private String DoubleForceSegment = "0"; //  雙力的段數
    private String DoubleForceSubtractionRatio1 = "0"; // 雙力的扣除量/總量 單位:%
    private String DoubleForceTorqueRatio1 = "0"; // 雙力的扭力倍率 單位:倍 ，乘以這個倍率*實際扭力
    private String DoubleForceEffectivenessRatio1 = "0"; // 雙力的有效量/總量 單位:%
    private String DoubleForceSubtractionRatio2 = "0"; // 雙力的扣除量/總量 單位:%
    private String DoubleForceTorqueRatio2 = "0"; // 雙力的扭力倍率 單位:倍 ，乘以這個倍率*實際扭力
    private String DoubleForceEffectivenessRatio2 = "0"; // 雙力的有效量/總量 單位:%
    private String DoubleForceSubtractionRatio3 = "0"; // 雙力的扣除量/總量 單位:%
    private String DoubleForceTorqueRatio3 = "0"; // 雙力的扭力倍率 單位:倍 ，乘以這個倍率*實際扭力
    private String DoubleForceEffectivenessRatio3 = "0"; // 雙力的有效量/總量 單位:%
    // 檢測時間
    private long InspectionStartTime = System.currentTimeMillis(); // 記錄開始檢測時間(會在開始檢測[StartInspection = true]時更新)
    private long InspectionEndTime = System.currentTimeMillis(); // 記錄結束檢測時間(每次收到扭力資料時更新)
    // 連網功能
    private String RealTime = "Off"; // 即時上傳功能
    // 狀態
    private String WorkpieceNumber = ""; // 加工件編號
    TextView tv_workpiece_number = null;
    private String WorkStation = ""; // 加工站
    // 遮罩機制
    View AlertFormView;
    private int ErrorCount = 0; // 「遮罩機制」連續多次傳送錯誤訊息
    // 要修改彈窗時做準備用的
    View KeyboardFormView;
    View OKFormView;
    View NOKFormView;
    View WorkpieceNumberFormView;
    // 如果有用到資料庫，在這一邊宣告
    private DBUnitHelper dbUnit;
    private DBDoubleForceHelper dbDoubleForce;
    private DBIdentityHelper dbIdentity;
    private DBStaticTorqueHelper dbStaticTorque;
    private DBSensorHelper dbSensor;
    private DBModelHelper dbModel;
    private DBServerHelper dbServer;
    private DBUserHelper dbUser;
    private DBLogsHelper dbLogs;
    private DBStaticTorqueWorkRecordHelper dbStaticTorqueWorkRecord;
    private DBStaticTorqueStatisticsHelper dbStaticTorqueStatistics;
    // sound
    private SoundBeep soundBeep;
    // drawer menu
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取得全域變數
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();

        // An empty user id sends the user to the main screen, but this activity is not finished
        // there and the rest of the setup below still runs.
        if (globalVariable.User_ID().equals("")) {
            // 回主畫面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        // The layout must be set before any findViewById below, and the drawer must exist before
        // the toggle is attached to it.
        setContentView(R.layout.activity_static_torque);

        // drawer menu
        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // 自訂標題列版型
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // 更改標題
        View header = getSupportActionBar().getCustomView();
        TextView title = header.findViewById(R.id.action_bar_title);
        title.setText(getResources().getString(R.string.static_torque));
        // 初始化目前頁面
        MenuItem menuItem = navigationView.getMenu().getItem(0);
        // Colours the first navigation item blue to mark this screen as the current page; the
        // title is rewritten as a coloured SpannableString.
        setTextColorForMenuItem(menuItem, R.color.colorBlue);

        // 如果長按home鍵可到特殊頁面
        ImageButton ib = header.findViewById(R.id.ib_home);
        // A long press on the home icon opens the menu screen, while the plain click below starts
        // a fresh instance of this same screen.
        ib.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 回主選單
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回主頁面
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(intent);
            }
        });

        // 因為後面還有很多地方會用到，所以從這邊開始做初始化，先抓 torque_unit
        dbUnit = new DBUnitHelper(StaticTorqueActivity.this);
        // The unit settings live in row 1 and are assumed to exist; the chosen torque unit labels
        // both the target and actual fields and is the unit every later comparison uses.
        Cursor crsUnitCount = dbUnit.getDataByID(1);
        crsUnitCount.moveToFirst();
        // 開始抓相關資訊
        Unit = crsUnitCount.getString(crsUnitCount.getColumnIndex("torque_unit"));
        TextView text_des = (TextView) findViewById(R.id.tv_target_torque_unit);
        text_des.setText(Unit);
        text_des = (TextView) findViewById(R.id.tv_actual_torque_unit);
        text_des.setText(Unit);

        // 取得雙力資料
        dbDoubleForce = new DBDoubleForceHelper(StaticTorqueActivity.this);
        Cursor crsDoubleForceCount = dbDoubleForce.getDataByID(1);
        crsDoubleForceCount.moveToFirst();
        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);
        // When double force is "Off", the icon and segment label are made INVISIBLE rather than
        // GONE so the layout keeps its space; otherwise the segment count and the three ratio sets
        // are loaded.
        if (crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("status")).equals("Off")) {
            // 看不見(佔位)
            iv_double_force.setVisibility(View.INVISIBLE);
            tv_double_force_segment.setVisibility(View.INVISIBLE);
        } else {
            // 顯示
            iv_double_force.setVisibility(View.VISIBLE);
            tv_double_force_segment.setVisibility(View.VISIBLE);
            // The assignment inside setText stores the segment count in DoubleForceSegment and
            // shows it in one step.
            tv_double_force_segment.setText(DoubleForceSegment = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("segment")));
            DoubleForceStatus = "On";
            // 扣除量比例
            DoubleForceSubtractionRatio1 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("subtraction_ratio1"));
            // 倍率
            DoubleForceTorqueRatio1 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("torque_ratio1"));
            // 有效量比例
            DoubleForceEffectivenessRatio1 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("effectiveness_ratio1"));
            // 扣除量比例
            DoubleForceSubtractionRatio2 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("subtraction_ratio2"));
            // 倍率
            DoubleForceTorqueRatio2 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("torque_ratio2"));
            // 有效量比例
            DoubleForceEffectivenessRatio2 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("effectiveness_ratio2"));
            // 扣除量比例
            DoubleForceSubtractionRatio3 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("subtraction_ratio3"));
            // 倍率
            DoubleForceTorqueRatio3 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("torque_ratio3"));
            // 有效量比例
            DoubleForceEffectivenessRatio3 = crsDoubleForceCount.getString(crsDoubleForceCount.getColumnIndex("effectiveness_ratio3"));
        }

        iv_status_dongle = (ImageView) findViewById(R.id.iv_status_dongle);
        iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);
        iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);
        tv_power = (TextView) findViewById(R.id.tv_power);
        // 預設是紅燈
        iv_status_dongle.setImageResource(R.drawable.circle_red);
        iv_status_tte.setImageResource(R.drawable.circle_red);
        tv_power.setText("0 %");

        // tte 連線
        iv_ico_tte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sensor icon sends a stop frame and then a start frame, which
                // restarts sensor measurement on the current port without reopening it.
                stop_work();
                start_work();
            }
        });

        // 取得靜扭設定狀態
        dbStaticTorque = new DBStaticTorqueHelper(StaticTorqueActivity.this);
        Cursor crsStaticTorqueCount = dbStaticTorque.getDataByID(1);
        crsStaticTorqueCount.moveToFirst();
        // 目標扭力
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        // The stored target is converted from the unit it was saved in to the current display
        // unit, so TargetTorque and all limits derived from it share the unit of the live
        // readings.
        tv_target_torque.setText(
                Double.toString(
                        TargetTorque = Double.parseDouble(
                                UnitConversion.Conversion(crsStaticTorqueCount.getString(crsStaticTorqueCount.getColumnIndex("unit")), Unit,
                                        crsStaticTorqueCount.getString(crsStaticTorqueCount.getColumnIndex("target_torque"))))));
        // 工作站
        WorkStation = crsStaticTorqueCount.getString(crsStaticTorqueCount.getColumnIndex("work_station"));

        // 抓 sensor 相關資訊
        dbSensor = new DBSensorHelper(StaticTorqueActivity.this);
        // The static torque row holds the sensor row id as text; it must parse as an integer, or
        // Integer.parseInt throws before the screen finishes setting up.
        Cursor crsSensorCount = dbSensor.getDataByID(Integer.parseInt(crsStaticTorqueCount.getString(crsStaticTorqueCount.getColumnIndex("sensor"))));
        crsSensorCount.moveToFirst();
        // 顯示 model
        TextView tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);
        // 顯示類比
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_progress.setText("0");
        // 顯示結果
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setText("");
        // 沒有 Sensor
        if (crsSensorCount.getString(crsSensorCount.getColumnIndex("model")).equals("")) {
            // 內容
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_sensor_is_not_yet_paired), Toast.LENGTH_LONG);
            toast.show();
        } else {
            // 抓 model 的資訊
            dbModel = new DBModelHelper(StaticTorqueActivity.this);
            // The model row is looked up with a where-clause built from the sensor's model value,
            // and the shown label is model name, a dash, then the sensor's ability.
            Cursor crsModelCount = dbModel.getDataBySQL("model_id=" + crsSensorCount.getString(crsSensorCount.getColumnIndex("model")));
            crsModelCount.moveToFirst();
            // 描述資訊是 model名稱-ability
            SensorSelect = crsSensorCount.getString(crsSensorCount.getColumnIndex("id"));
            tv_SensorModel.setText(crsModelCount.getString(crsModelCount.getColumnIndex("name"))
                    + "-" + crsSensorCount.getString(crsSensorCount.getColumnIndex("ability")));
            Model = crsModelCount.getString(crsModelCount.getColumnIndex("name"))
                    + "-" + crsSensorCount.getString(crsSensorCount.getColumnIndex("ability"));
            Serial = crsSensorCount.getString(crsSensorCount.getColumnIndex("serial"));
            // condition
            Condition = crsStaticTorqueCount.getString(crsStaticTorqueCount.getColumnIndex("condition"));
            // 精度
            Precision = crsStaticTorqueCount.getString(crsStaticTorqueCount.getColumnIndex("precision"));
            // 計算下限，+就是目標扭力，+-就是 目標-(百分比x目標)
            if (Condition.equals("+ -")) {
                // TorqueLimit is the point where beeps switch to the long tone. For example, a
                // target of 100 with condition "+ -" and precision 10 gives 100 − 10/100 × 100 =
                // 90; any other condition uses the target itself.
                TorqueLimit = TargetTorque - (Double.parseDouble(Precision)) / 100 * TargetTorque;
            } else {
                TorqueLimit = TargetTorque;
            }
            // 連接 dongle
            connect_dongle();
            // 先停止測量
            stop_work();
            // 至少要有目標扭力才能測量
            if (Double.parseDouble(tv_target_torque.getText().toString()) != 0) {
                // 開始測量
                start_work();
            } else {
                // 內容
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_the_target_torque_first_and_start_measuring), Toast.LENGTH_LONG);
                toast.show();
            }
        }

        // Looked up after start_work has run, which is fine because readings only reach
        // updateReceivedData once onResume has started the serial reader.
        tv_actual_torque = (TextView) findViewById(R.id.tv_actual_torque);

        // Stored with each work record, so the uploaded record can later be matched to a user
        // name.
        UserID = globalVariable.User_ID();

        // 聲音準備
        soundBeep = new SoundBeep();
        // Any previously loaded sounds are released before loading, so the beep names used in
        // updateReceivedData and the dialogs refer to freshly loaded sounds.
        soundBeep.release();
        soundBeep.load_sound(getApplicationContext());

        // 取得Server資料
        dbServer = new DBServerHelper(StaticTorqueActivity.this);
        Cursor crsServerCount = dbServer.getDataByID(1);
        crsServerCount.moveToFirst();
        // "On" makes every recorded result trigger SendJsonToServer right after the work record is
        // inserted.
        RealTime = crsServerCount.getString(crsServerCount.getColumnIndex("real_time"));

        // Sends the dongle the current date once at startup; without a port it only shows the
        // no-connection toast.
        send_datetime(); // App起動時發送一次時間同步

        // 加工件編號
        tv_workpiece_number = (TextView) findViewById(R.id.tv_workpiece_number);
        tv_workpiece_number.setVisibility(View.VISIBLE);

        // The workpiece number is kept in the application object so it survives leaving and
        // reopening this screen; a null value leaves the view's layout text in place.
        String temp = globalVariable.WorkpieceNumber();
        WorkpieceNumber = temp;
        if (temp != null) {
            tv_workpiece_number.setText(temp);
        }
    }

    // 讀取線材與dongle的通信埠
    private void connect_dongle() {
        // Get UsbManager from Android.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Find the first available driver.
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        // With no USB serial driver found there is no port, so sPort keeps its previous value and
        // later senders show the no-connection toast.
        if (availableDrivers.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        // 開啟 USB 序列裝置驅動程式
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        // openDevice returns null when the device cannot be opened, for example without USB
        // permission, and the method gives up before touching sPort.
        if (connection == null) {
            //開啟裝置失敗
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        // 宣告dbIdentity
        dbIdentity = new DBIdentityHelper(this.getApplicationContext());
        Cursor crsIdentityCount = dbIdentity.getDataByID(1);
        crsIdentityCount.moveToFirst();
        // A port still open here (the dongle icon reconnects) is closed, its reader stopped
        // first, before a new one replaces it.
        stopIoManager();
        // A port that is still open is closed, and its reader stopped, before the first port of
        // the first driver replaces it; a close failure is ignored so the reconnect can go on.
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
        }
        // 取得序列埠
        sPort = (UsbSerialPort) driver.getPorts().get(0);

        try {
            sPort.open(connection);
            // Sets the line to 115200 baud, 8 data bits, 1 stop bit and no parity, as the
            // usb-serial library's setParameters expects.
            sPort.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE);
            //取得CODE1,2,3,4
            String str_Identity = crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code1")) + crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code2")) +
                    crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code3")) + crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code4"));
            // The pairing frame is opcode 07 and length 4, followed by the four identity codes
            // from identity row 1, the complement FF − 07 = F8, and a checksum.
            long codnt = Long.parseLong("FF", 16);
            long Value_1_1 = Long.parseLong("07", 16);
            long Value_1_2 = 4; //dongle消息長度
            long Value_1_3 = Long.parseLong(crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code1")), 16);
            long Value_1_4 = Long.parseLong(crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code2")), 16);
            long Value_1_5 = Long.parseLong(crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code3")), 16);
            long Value_1_6 = Long.parseLong(crsIdentityCount.getString(crsIdentityCount.getColumnIndex("code4")), 16);
            //取得反碼
            long NtPairing_t = codnt - Value_1_1;
            String NtPairing = Long.toString(NtPairing_t, 16);
            NtPairing = PublicFunction.hexFormat(NtPairing).toUpperCase();
            //取得Checksum
            long sum_1 = Value_1_1 + Value_1_2 + Value_1_3 + Value_1_4 + Value_1_5 + Value_1_6 + Long.parseLong(NtPairing, 16);
            // The checksum keeps only the last two hex digits of the sum of all preceding bytes: a
            // sum of 0x2F3 becomes "2F3" and then "F3". substring needs at least two characters
            // here.
            String checksum = PublicFunction.hexFormat(Long.toString(sum_1, 16).toUpperCase());
            checksum = PublicFunction.hexFormat(checksum.substring(checksum.length() - 2));
            // hex 指令
            String hexMsg = "07" + "04" + str_Identity + NtPairing + checksum;
            //將 hexMsg 轉成 byteArray 並傳到dongle
            sPort.write(HexDump.hexStringToByteArray(hexMsg), 1000);
            //記錄資料到Log
            dbLogs = new DBLogsHelper(this);
            String time_Log = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String hexMsg_log = "0704" + str_Identity + NtPairing + checksum;
            // Each frame sent is logged with a HH:mm:ss time and a tag, S_DONGLE here, in the log
            // table.
            dbLogs.insert(time_Log, "S_DONGLE:" + hexMsg_log);
        } catch (IOException e) {
            // Deal with error.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            toast.show();
            // On a write or open failure the connection is closed and sPort cleared, so
            // start_work, stop_work and send_datetime report no connection until the next
            // successful connect.
            connection.close();
            sPort = null;
        }
    }

    private void start_work() {
        // Without a port, every sender shows the same toast and returns without logging anything.
        if (sPort == null) {
            // 沒有連線
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        dbSensor = new DBSensorHelper(this.getApplicationContext());
        Cursor Sensor_cursor = dbSensor.getDataByID(Integer.parseInt(SensorSelect));
        Sensor_cursor.moveToFirst();
        // 取得CODE1,2,3,4
        dbIdentity = new DBIdentityHelper(this.getApplicationContext());
        Cursor Identity_cursor = dbIdentity.getDataByID(1);
        Identity_cursor.moveToFirst();

        try {
            // The sensor serial, stored as decimal, becomes uppercase hex through hexFormat8; the
            // checksum below slices it into four two-character bytes, so it must be at least 8
            // characters or substring throws outside the IOException catch.
            String command_SN = Integer.toString(Integer.parseInt(Sensor_cursor.getString(Sensor_cursor.getColumnIndex("serial"))), 16).toUpperCase();
            command_SN = PublicFunction.hexFormat8(command_SN);
            String command_CH = Integer.toString(Integer.parseInt(Sensor_cursor.getString(Sensor_cursor.getColumnIndex("channel"))), 16);
            command_CH = PublicFunction.hexFormat(command_CH).toUpperCase();
            // The start frame is opcode 04, length 06, four serial bytes, one channel byte,
            // reserve byte 01, the complement FF − 04 = FB, and the checksum.
            String commandCode = "04" + "06"; //操作碼&消息長度
            String command_reserve_bit = "01"; //預留
            long codnt = Long.parseLong("FF", 16) - Long.parseLong("04", 16); // 操作碼反碼
            String codnt2 = Long.toString(codnt, 16);
            codnt2 = PublicFunction.hexFormat(codnt2).toUpperCase();
            // The checksum adds every preceding byte, including the complement, and keeps the low
            // byte the same way as the pairing frame.
            long Check_sum = Long.parseLong("04", 16) + Long.parseLong("06", 16) + Long.parseLong(command_SN.substring(0, 2), 16) + Long.parseLong(command_SN.substring(2, 4), 16) +
                    Long.parseLong(command_SN.substring(4, 6), 16) + Long.parseLong(command_SN.substring(6, 8), 16) + Long.parseLong(command_CH, 16) + Long.parseLong(command_reserve_bit, 16) + Long.parseLong(codnt2, 16);
            String Check_sum2 = PublicFunction.hexFormat(Long.toString(Check_sum, 16).toUpperCase()); //16 進位
            String Checksum_string = Check_sum2.substring(Check_sum2.length() - 2);
            Checksum_string = PublicFunction.hexFormat(Checksum_string).toUpperCase();
            String hexMsg = commandCode + command_SN + command_CH + command_reserve_bit + codnt2 + Checksum_string;
            sPort.write(HexDump.hexStringToByteArray(hexMsg), 1000); //將 hexMsg 轉成 byteArray 並傳到dongle

            //記錄資料到Log
            dbLogs = new DBLogsHelper(this);
            String time_Log = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(time_Log, "S_START:" + hexMsg);
        } catch (IOException e) {
            // Deal with error.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            toast.show();
        }
        // The cursors are closed only after the write attempt; an exception other than IOException
        // would skip these closes.
        Sensor_cursor.close();
        Identity_cursor.close();
    }

    private void stop_work() {
        if (sPort == null) {
            // 沒有連線
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        try {
            // The stop frame has no payload: 05, length 00, complement FA (FF − 05), and checksum
            // FF, the low byte of 05 + 00 + FA.
            String commandCode = "05"; //操作碼
            String command_reserve = "00";  //消息長度
            long commandCode_t = Long.parseLong(commandCode, 16);
            long codnt = Long.parseLong("FF", 16) - commandCode_t;
            String codnt2 = Long.toString(codnt, 16);
            codnt2 = PublicFunction.hexFormat(codnt2).toUpperCase();
            long Check_sum = commandCode_t + Long.parseLong(command_reserve, 16) + Long.parseLong(codnt2, 16);
            String Check_sum2 = PublicFunction.hexFormat(Long.toString(Check_sum, 16).toUpperCase()); //16 進位
            String Checksum_string = Check_sum2.substring(Check_sum2.length() - 2);
            Checksum_string = PublicFunction.hexFormat(Checksum_string).toUpperCase();
            String hexMsg = commandCode + command_reserve + codnt2 + Checksum_string;
            sPort.write(HexDump.hexStringToByteArray(hexMsg), 1000); //將 hexMsg 轉成 byteArray 並傳到dongle

            //記錄資料到Log
            dbLogs = new DBLogsHelper(this);
            String time_Log = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(time_Log, "S_STOP:" + hexMsg);
        } catch (IOException e) {
            // Deal with error.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    // 讀取線材通信埠
    private void stopIoManager() {
        // The indicators go red and the power reads 0 % only when a reader was actually running;
        // stopping twice is harmless because the manager is cleared.
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            // 沒有連線(連線中斷)
            iv_status_dongle.setImageResource(R.drawable.circle_red);
            // 沒有連線(連線中斷)
            iv_status_tte.setImageResource(R.drawable.circle_red);
            tv_power.setText("0 %");
        }
    }

    private void startIoManager() {
        // The reader is only created when a port exists; the dongle light turns green here, while
        // the sensor light turns green only once a torque frame arrives.
        if (sPort != null) {
            Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
            // 連線
            iv_status_dongle.setImageResource(R.drawable.circle_green);
        }
    }

    /**
     * Stop and then start, so at most one reader feeds the shared listener after a resume or
     * reconnect.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    private void send_datetime() {
        //發送時間封包
        if (sPort == null) {
            // 沒有連線
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        try {
            // The date frame is opcode 0A, length 03, then year, month and day, each converted
            // from decimal to hex, the complement F5 (FF − 0A), and the checksum.
            SimpleDateFormat yy = new SimpleDateFormat("yy");
            SimpleDateFormat MM = new SimpleDateFormat("MM");
            SimpleDateFormat dd = new SimpleDateFormat("dd");
            Date Time = new Date(System.currentTimeMillis());
            String commandCode = "0A"; //操作碼
            long commandCode_t = Long.parseLong(commandCode, 16);
            long codnt = Long.parseLong("FF", 16) - commandCode_t;
            String codnt2 = Long.toString(codnt, 16);
            codnt2 = PublicFunction.hexFormat(codnt2).toUpperCase();
            String year = yy.format(Time);
            String month = MM.format(Time);
            String date = dd.format(Time);
            // Each two-digit field is parsed as a decimal number and rewritten in hex, so month 12
            // becomes "c" before hexFormat and the checksum use it.
            String year_2 = Long.toString(Long.parseLong(year), 16);
            String month_2 = Long.toString(Long.parseLong(month), 16);
            String date_2 = Long.toString(Long.parseLong(date), 16);
            year_2 = PublicFunction.hexFormat(year_2);
            month_2 = PublicFunction.hexFormat(month_2);
            date_2 = PublicFunction.hexFormat(date_2);
            // Same checksum rule as the other frames: the sum of opcode, length, the three date
            // bytes and the complement, keeping the last two hex digits.
            long Check_sum = commandCode_t + Long.parseLong("03", 16) + Long.parseLong(year_2, 16) + Long.parseLong(month_2, 16) + Long.parseLong(date_2, 16) + Long.parseLong(codnt2, 16);
            String Check_sum2 = PublicFunction.hexFormat(Long.toString(Check_sum, 16).toUpperCase()); //16 進位
            String Checksum_string = Check_sum2.substring(Check_sum2.length() - 2);
            Checksum_string = PublicFunction.hexFormat(Checksum_string).toUpperCase();
            String hexMsg = commandCode + "03" + year_2 + month_2 + date_2 + codnt2 + Checksum_string;

            sPort.write(HexDump.hexStringToByteArray(hexMsg), 1000); //將 hexMsg 轉成 byteArray 並傳到dongle
            //記錄資料到Log
            dbLogs = new DBLogsHelper(this);
            String time_Log = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
            dbLogs.insert(time_Log, "S:" + hexMsg);

        } catch (IOException e) {
            // Deal with error.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Button handler: it reopens the port, restarts the reader on it and sends a start frame; the
     * order matters because start_work needs the new sPort.
     */
    public void connect_dongle_b(View view) {
        connect_dongle();
        onDeviceStateChange();
        start_work(); // 在產生新連線的時候
    }

    /**
     * Both callbacks arrive on the executor's reader thread and are posted to the UI thread, so
     * all parsing state and views are touched only from the main thread.
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    // When the reader loop stops with an error, stopIoManager turns the indicators
                    // red; nothing reconnects automatically.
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StaticTorqueActivity.this.updateReceivedData(data);
                        }
                    });
                }
            };

    // 將收到的資料累加後解析命令
    private void updateReceivedData(byte[] data) {
        // Each received byte is appended as two hex characters, so frame offsets used below count
        // characters: two per byte.
        String str = "";
        for (int i = 0; i < data.length; i++) {
            str += HexDump.toHexString(data[i]);
        }
        ReceivedData += str;
        //取得現在日期,時間
        SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        Date Time = new Date(System.currentTimeMillis());
        String Date = date.format(Time);
        String Time_log = time.format(Time);

        // 遮罩機制
        String command = PublicFunction.CheckReceivedData(ReceivedData);
        // CheckReceivedData returns either one complete command or an empty string. Four empty
        // results in a row (ErrorCount above 3) drop the whole buffer, which discards a stuck
        // partial frame; any found command resets the count.
        if (command.length() == 0) {
            ErrorCount++;
            if (ErrorCount > 3) {
                ReceivedData = "";
            }
        } else {
            ErrorCount = 0;
        }
        // 只有拿到才做事，否則不動作
        if (command.length() != 0) {
            // 阻攔重複進來
            if (!(Checking)) {
                // Handling only happens when no other command is being handled, and the matched
                // text is removed from the buffer first, so the same frame is not parsed twice.
                Checking = true;
                // 清除該筆紀錄
                ReceivedData = ReceivedData.replaceFirst(command, "");

                //動態控制元件
                switch (command.substring(0, 4)) {
                    // Link-status frames are recognised by their third byte, but no case changes
                    // any state.
                    case "0202":
                        switch (command.substring(4, 6)) {
                            case "01":
                                //無連接
                                break;
                            case "03":
                                //自動配對失敗連接錯誤
                                break;
                            case "05":
                                //配對成功連接正常
                                break;
                            case "07":
                                //dongle控制連接配對成功
                                break;
                            case "04":
                                //網路狀態
                                break;
                        }
                        break;
                    // Torque frames turn the sensor light green and read a signal strength byte at
                    // characters 26–28; a value of 10 or less gives the power label a red
                    // background.
                    case "0612":
                        // 呼吸燈 (dongle->tte)
                        iv_status_tte.setImageResource(R.drawable.circle_green); //連線
                        // 顯示訊號強度
                        long Strength = Long.parseLong(command.substring(26, 28), 16);
                        // 10%以下顯示紅色
                        if (Strength <= 10) {
                            tv_power.setBackgroundColor(getColor(R.color.colorRed));
                        } else {
                            tv_power.setBackgroundColor(getColor(R.color.colorBlueBG3));
                        }
                        tv_power.setText(Strength + " %");
                        // 16 進位
                        String TorqueStr = command.substring(20, 22) + command.substring(18, 20) + command.substring(16, 18);
                        // The three torque bytes arrive least significant first and are reversed
                        // before parsing: characters "10","27","00" become "002710", which is
                        // 10000 hundredths, or 100.00 Nm after the later division.
                        double Torque = Integer.parseInt(TorqueStr, 16); // 這會是 1/100 的扭力單位
                        DecimalFormat df = new DecimalFormat("#.##");
                        InspectionEndTime = System.currentTimeMillis();
                        // Seconds since the current attempt started; the start time is only set
                        // when an attempt begins, so this grows through the whole attempt.
                        Double limit = ((double) (InspectionEndTime - InspectionStartTime) / (double) 1000);
                        // 有扭力，或剛開始測量未滿 0.5 秒，就持續測量；否則判斷是否要結束
                        Boolean StopWorkNow = false;
                        // A reading counts as active when torque is above zero, or during the
                        // first half second of an attempt even at zero, which keeps brief zero
                        // dips at the start from ending it.
                        if (Torque > 0 || (limit < 0.5 && StartInspection)) {
                            // 如果不是在測量狀態，把顯示歸零並標記測量
                            if (!(StartInspection)) {
                                // The first active reading of a new attempt clears the previous
                                // result display and starts the timer.
                                tv_actual_torque.setText("0.0");
                                tv_status.setText("");
                                tv_status.setBackgroundColor(getColor(R.color.colorBackground));
                                StartInspection = true;
                                InspectionStartTime = System.currentTimeMillis(); // 記錄開始檢測時間
                            }
                            // 判斷雙力狀態，切開來做計算
                            if (DoubleForceStatus.equals("On")) {
                                // 綁定 1 個 力臂
                                if (DoubleForceSegment.equals("1")) {
                                    // 避免先去乘扭力轉成 0.00，這裡需要特別注意
                                    Torque = (Torque * Double.parseDouble(DoubleForceTorqueRatio1)) * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100);
                                }
                                // 綁定 2 個 力臂
                                if (DoubleForceSegment.equals("2")) {
                                    // 避免先去乘扭力轉成 0.00，這裡需要特別注意
                                    Torque = (Torque * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2))
                                            * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100);
                                }
                                // 綁定 3 個 力臂
                                if (DoubleForceSegment.equals("3")) {
                                    // 避免先去乘扭力轉成 0.00，這裡需要特別注意
                                    Torque = (Torque * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2)
                                            * Double.parseDouble(DoubleForceTorqueRatio3))
                                            * (Double.parseDouble(DoubleForceEffectivenessRatio1) / 100) * (Double.parseDouble(DoubleForceEffectivenessRatio2) / 100)
                                            * (Double.parseDouble(DoubleForceEffectivenessRatio3) / 100);
                                }
                            }
                            // Raw values are hundredths of Nm; scaling by the ratios happens
                            // before this division. For example, raw 10000 with ratio 2 and
                            // effectiveness 50 gives 10000 × 2 × 0.5 = 10000, then 100 Nm.
                            Torque = (Torque / 100); // (1/100)
                            double TorqueNm = Torque; // DB 是 Nm
                            String msg_des = "beep_long_01";
                            // 因為Torque是Nm，所以這裡要先轉單位(單位會是 正確單位)
                            String TorqueUnit = UnitConversion.Conversion("Nm", Unit, Double.toString(Torque));
                            // The torque is converted from Nm into the display unit, while
                            // TorqueNm keeps the Nm value for the database.
                            Torque = Double.parseDouble(TorqueUnit);

                            // Beep choice: above TorqueLimit or exactly at it gives the long tone,
                            // 80 % or more gives beep_short_04, and less gives beep_short_01. With
                            // a limit of 90, a reading of 75 is 83 % and picks beep_short_04.
                            if (TorqueLimit < Torque) { //超過極限
                                msg_des = "beep_long_01";
                            } else {
                                // 過了極限還是要秀出來
                                if (Torque / TorqueLimit * 100 >= 100) {
                                    // 已達 100%
                                    msg_des = "beep_long_01";
                                } else if (Torque / TorqueLimit * 100 >= 80) {
                                    // 達 80%
                                    msg_des = "beep_short_04";
                                } else {
                                    msg_des = "beep_short_01";
                                }
                            }
                            // 比較如果目前 Torque 是大於 ActualTorque，就以目前 Torque 為準
                            if (ActualTorque < Torque) {
                                // Only a new maximum updates the peak, the Nm copy and the
                                // displayed actual torque, so the display holds the highest
                                // reading of the attempt.
                                ActualTorque = Torque;
                                // DB 是 Nm
                                DBActualTorque = TorqueNm;
                                // 顯示最大的實際扭力(已轉換單位)
                                tv_actual_torque.setText(df.format(Torque));
                            }

                            // 有聲音就播放
                            if (!msg_des.equals("")) {
                                soundBeep.play_sound(msg_des);
                            }
                        } else {
                            // 沒有扭力已達 0.5 秒且處在測量狀態，就判斷為放開，需要做結束動作
                            if (limit >= 0.5 && StartInspection) {
                                // A zero reading at least 0.5 s after the attempt began ends it;
                                // zero readings outside an attempt do nothing but update the
                                // progress text.
                                StopWorkNow = true;
                            }
                            if (StopWorkNow) {
                                if (StartInspection) {
                                    soundBeep.stop_all();
                                    // For target 100 and precision 10, HighLimit is 110; LowLimit
                                    // is 90 for "+ -" and 100 otherwise.
                                    Double HighLimit = TargetTorque + (Double.parseDouble(Precision)) / 100 * TargetTorque;
                                    Double LowLimit;
                                    // 計算上下限，+就是目標扭力，+-就是 目標-(百分比x目標) ~ 目標+(百分比x目標)
                                    if (Condition.equals("+ -")) {
                                        LowLimit = TargetTorque - (Double.parseDouble(Precision)) / 100 * TargetTorque;
                                    } else {
                                        LowLimit = TargetTorque;
                                    }

                                    // Only a peak strictly above LowLimit produces a result.
                                    // Otherwise StartInspection and the peak stay set, so later
                                    // readings continue the same attempt.
                                    if (ActualTorque > LowLimit) {
                                        // 停止測量狀態
                                        StartInspection = false;
                                        // 顯示OK、NOK
                                        String result = "";
                                        if (ActualTorque <= HighLimit & ActualTorque >= LowLimit) {
                                            // OK
                                            result = "OK";
                                            // 更新結果
                                            tv_status.setText("OK");
                                            tv_status.setBackgroundColor(getColor(R.color.colorGreen));
                                            // 動作
                                            ok_action();
                                        } else {
                                            // NOK
                                            result = "NOK";
                                            // 更新結果
                                            tv_status.setText("NOK");
                                            tv_status.setBackgroundColor(getColor(R.color.colorRed));
                                            // 動作
                                            nok_action();
                                        }
                                        // 寫入工作紀錄
                                        dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(StaticTorqueActivity.this);
                                        // The work record stores the target converted back to Nm
                                        // and the peak in Nm, whatever the display unit, along
                                        // with station, workpiece, sensor model and serial,
                                        // tolerance settings and the user id.
                                        dbStaticTorqueWorkRecord.insert(Date, Time_log, WorkStation, WorkpieceNumber, UnitConversion.Conversion(Unit, "Nm", Double.toString(TargetTorque)), Double.toString(DBActualTorque), result, Model, Serial, Condition, Precision, UserID);
                                        // 即時上傳功能
                                        if (RealTime.equals("On")) {
                                            // The upload runs after the insert, so the record just
                                            // written is among the unsent rows that
                                            // SendJsonToServer picks up.
                                            SendJsonToServer(); // 連線到Server
                                        }
                                        // 更新到靜扭統計
                                        dbStaticTorqueStatistics = new DBStaticTorqueStatisticsHelper(StaticTorqueActivity.this);
                                        // last_status is read before it is overwritten below, so
                                        // the continuous-NOK logic compares against the previous
                                        // result.
                                        Cursor crsStaticTorqueStatistics = dbStaticTorqueStatistics.getDataByID(1);
                                        crsStaticTorqueStatistics.moveToFirst();
                                        // 前一次結果
                                        String LastStatus = crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("last_status"));
                                        // NOK警報設否
                                        String Alert = crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("alert"));
                                        // 累計NOK警報設定
                                        Integer CumulativeNOKSetting = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("cumulative_nok_setting")));
                                        // 連續NOK警報設定
                                        Integer ContinuousNOKSetting = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("continuous_nok_setting")));
                                        // 寫入最後一次結果
                                        dbStaticTorqueStatistics.update_field(1, "last_status", result);
                                        // 寫入 OK 數量
                                        if (result.equals("OK")) {
                                            // ok多1
                                            Integer tmp = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("count_ok"))) + 1;
                                            // Counters are stored as text, so each one is parsed,
                                            // incremented and written back as a string.
                                            String StatisticsNew = Integer.toString(tmp);
                                            dbStaticTorqueStatistics.update_field(1, "count_ok", StatisticsNew);
                                            // An OK resets the continuous NOK counter but leaves
                                            // the cumulative NOK counter unchanged.
                                            dbStaticTorqueStatistics.update_field(1, "continuous_nok_current", "0");
                                        }
                                        // 寫入 NOK 數量
                                        if (result.equals("NOK")) {
                                            // NOK多1
                                            Integer tmp = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("count_nok"))) + 1;
                                            String StatisticsNew = Integer.toString(tmp);
                                            dbStaticTorqueStatistics.update_field(1, "count_nok", StatisticsNew);
                                            // 「累計 NOK」多1
                                            Integer tmpCurrent = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("cumulative_nok_current"))) + 1;
                                            String StatisticsCurrentNew = Integer.toString(tmpCurrent);
                                            // The cumulative counter only grows here; when alerts
                                            // are on and it reaches the configured setting, the
                                            // alert opens after 2 s.
                                            dbStaticTorqueStatistics.update_field(1, "cumulative_nok_current", StatisticsCurrentNew);
                                            // 累計NOK警報
                                            if (Alert.equals("On")) {
                                                // 發出警報
                                                if (CumulativeNOKSetting <= tmpCurrent) {
                                                    // The 2 s delay lets the 1.5 s NOK dialog close
                                                    // first. show_alert("OK") shows the cumulative-NOK
                                                    // text, and "NOK" shows the continuous one.
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // 延遲顯示警報
                                                            show_alert("OK");
                                                        }
                                                    }, 2000);   //2 seconds
                                                }
                                            }
                                            // 使用到連續NOK次數功能
                                            if (LastStatus.equals("NOK")) {
                                                // 連續 NOK 多1
                                                Integer tmpCurrent2 = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("continuous_nok_current"))) + 1;
                                                // The counter only grows when the previous result
                                                // was NOK, and an OK resets it to 0. So after OK,
                                                // NOK, NOK, NOK it reads 2, and a setting of 3
                                                // alerts on the fourth NOK in a row.
                                                String StatisticsCurrentNew2 = Integer.toString(tmpCurrent2);
                                                dbStaticTorqueStatistics.update_field(1, "continuous_nok_current", StatisticsCurrentNew2);
                                                // 連續NOK警報
                                                if (Alert.equals("On")) {
                                                    // 發出警報
                                                    if (ContinuousNOKSetting <= tmpCurrent2) {
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 延遲顯示警報
                                                                show_alert("NOK");
                                                            }
                                                        }, 2000);   //2 seconds
                                                    }
                                                }
                                            }
                                        }
                                        // 總合 +1
                                        Integer tmp = Integer.parseInt(crsStaticTorqueStatistics.getString(crsStaticTorqueStatistics.getColumnIndex("total"))) + 1;
                                        String StatisticsNew = Integer.toString(tmp);
                                        // The total counts every recorded result, OK or NOK.
                                        dbStaticTorqueStatistics.update_field(1, "total", StatisticsNew);
                                        crsStaticTorqueStatistics.close();
                                        // 實際扭力歸零並結束測量
                                        ActualTorque = 0;
                                        // Clearing the peak and the attempt flag lets the next
                                        // nonzero reading start a new attempt.
                                        StartInspection = false;
                                    }
                                }
                            }
                        }
                        // 有動作就跟著進度條，沒動作就固定回歸
                        tv_progress.setText(df.format(Torque));
                        break;
                    //Dongle狀態
                    case "0915":
                        // Dongle status frames stop the attempt and measurement and silence beeps,
                        // resend the date, and pass the third byte to show_dongle_alert as the
                        // error code.
                        StartInspection = false;
                        stop_work();
                        soundBeep.stop_all();
                        // Only the third byte picks the message; the following three bytes are
                        // read into locals.
                        String tmp2 = command.substring(4, 6);
                        String Error_code1 = command.substring(6, 8);
                        String Error_code2 = command.substring(8, 10);
                        String Error_code3 = command.substring(10, 12);
                        // Sensor SN 用不到
                        // -----------------------------------------------------------------------------------
                        // 重新同步時間
                        send_datetime();

                        // 跳出警告訊息
                        show_dongle_alert(tmp2);
                        break;
                    //網路狀態
                    case "0C01":
                        // 停止檢測
                        StartInspection = false;
                        // Network frames also stop measurement. Their strength byte drives the
                        // display: 0 turns the sensor light red, 1–9 and 10–19 show the matching
                        // weak-signal toasts, and 20 or more shows nothing.
                        stop_work();
                        soundBeep.stop_all();
                        // 16 進位
                        String Strength2 = command.substring(4, 6);
                        Long s2 = Long.parseLong(Strength2, 16);
                        if (s2 <= 0) {
                            // 連線中斷
                            iv_status_tte.setImageResource(R.drawable.circle_red);
                            tv_power.setText("0 %");
                        } else if (s2 < 10) { // 低於 10，顯示Toast
                            // 要在Sensor訊號太弱時(10>Strength>0)則顯示提示訊號過低請移動位置訊息
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_10), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (s2 < 20) { // 低於 20，顯示Toast
                            // 要在Sensor訊號太弱時(20>Strength>0)則顯示提示訊號過低請移動位置訊息
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_signal_strength_is_less_than_20), Toast.LENGTH_LONG);
                            toast.show();
                        }
                        break;
                }

                // Reset after every handled command, whichever case ran, so the next chunk can be
                // processed.
                Checking = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the reader and closes the static port, so another screen can
        // open the dongle.
        stopIoManager();
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException ignored) {
            }
            sPort = null;
        }
        // The activity always finishes when paused, so returning to it goes through onCreate and
        // reconnects.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        // A missing port only produces a toast; onDeviceStateChange then starts no reader because
        // startIoManager needs sPort.
        if (sPort == null) {
            Toast Toast5 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG);
            Toast5.show();
        }
        onDeviceStateChange();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sounds are released and the executor shut down; the port itself was already closed in
        // onPause.
        soundBeep.release();
        mExecutor.shutdown();
    }

    // 目標扭力( +選擇器)
    public void target_torque_action(View v) {
        // 先停止檢測，避免後面取值無效
        stop_work();
        // -------------------------------------------------------------------------------------------------------------------------------------------------------
        InputField = (TextView) findViewById(R.id.tv_target_torque);
        // Min and Max start as "0.00" and stay so when no sensor is paired, which limits accepted
        // input to 0.
        String Min = "0.00", Max = "0.00", InputType = "";
        // ==============================================================
        // 抓出 static_torque 資訊，抓取靜扭 sensor id
        dbStaticTorque = new DBStaticTorqueHelper(StaticTorqueActivity.this);
        Cursor CrsStaticTorqueCount = dbStaticTorque.getDataByID(1);
        CrsStaticTorqueCount.moveToFirst();
        // 抓出 sensor 資訊，抓取ability
        dbSensor = new DBSensorHelper(StaticTorqueActivity.this);
        Cursor CrsSensorCount = dbSensor.getDataByID(Integer.parseInt(CrsStaticTorqueCount.getString(CrsStaticTorqueCount.getColumnIndex("sensor"))));
        CrsSensorCount.moveToFirst();
        // 抓出 sensor 資訊
        if (!CrsSensorCount.getString(CrsSensorCount.getColumnIndex("model")).equals("")) {
            // Min 依據理論扭力的 1/10，依據當前的 Unit 調整
            String Min_tmp = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(CrsSensorCount.getString(CrsSensorCount.getColumnIndex("ability"))) / 10));
            // Min is a tenth of the sensor ability in Nm using integer division, then converted:
            // ability 200 gives 20 and ability 25 gives 2.
            Min = Min_tmp;
            String Max_tmp = UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(CrsSensorCount.getString(CrsSensorCount.getColumnIndex("ability")))));
            Max = Max_tmp;
        }
        // Max依據理論扭力
        Double TMax = Double.parseDouble(Max);
        // Max is scaled by the torque ratios of the active segments, so ability 200 Nm with
        // segment 2 and ratios 2 and 1.5 allows up to 600.
        if (DoubleForceStatus.equals("On")) {
            // 綁定 1 個 力臂
            if (DoubleForceSegment.equals("1")) {
                TMax *= Double.parseDouble(DoubleForceTorqueRatio1);
            }
            // 綁定 2 個 力臂
            if (DoubleForceSegment.equals("2")) {
                TMax = TMax * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2);
            }
            // 綁定 3 個 力臂
            if (DoubleForceSegment.equals("3")) {
                TMax = TMax * Double.parseDouble(DoubleForceTorqueRatio1) * Double.parseDouble(DoubleForceTorqueRatio2) * Double.parseDouble(DoubleForceTorqueRatio3);
            }
        }
        Max = Double.toString(TMax);
        // Float input keeps the decimal point button enabled; only the "Integer" branch below
        // disables it.
        InputType = "Float";
        // 彈窗設定
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticTorqueActivity.this, R.style.TransparentDialog);
        // 內容 src/main/res/layout/keyboard_number.xml
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        // 創建對話框
        AlertDialog dialog = builder.create();
        // 開始設定按鈕事件
        KeyboardFormView.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            // Each digit button hands its character to GlobalMethod.InputFormat, which edits the
            // number shown in the keyboard view.
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_5).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_7).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_8).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_9).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        KeyboardFormView.findViewById(R.id.btn_0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        // 小數點
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //呼叫之前先定義好的動作 (GlobalMethod.java)
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        // c
        KeyboardFormView.findViewById(R.id.btn_c).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextView tv_input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                // Clear empties the entry and tints it red.
                tv_input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_input.setText("");
            }
        });
        // esc
        KeyboardFormView.findViewById(R.id.btn_esc).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancelling leaves measurement stopped; only an accepted value restarts it,
                // through saveTargetTorque.
                dialog.cancel();
            }
        });
        // enter
        KeyboardFormView.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 調整正確資料
                boolean Valid = true;
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // Entries without any digit close the dialog unchanged; others must lie within the
                // shown min and max, both bounds included, or a range toast appears and the dialog
                // stays open.
                if (!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString())) {
                        Valid = false;
                    }
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString())) {
                        Valid = false;
                    }
                    if (Valid) {
                        // The accepted text is written into the target view first, because
                        // saveTargetTorque reads the new target from that view.
                        InputField.setText(tv_number.getText().toString());
                        // 存到資料庫
                        saveTargetTorque();
                        dialog.cancel();
                    } else {
                        // 內容
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });

        // 開始執行
        //確認視窗 (顯示鍵盤)
        dialog.show();
        //設定Windows尺寸
        //取得螢幕解析度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //視窗尺寸設定
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The keyboard dialog is sized to 80 % of the screen width and 90 % of its height, after
        // show() so the window exists.
        params.width = (int) (screenWidth * 0.8f);
        params.height = (int) (screenHeight * 0.9f);
        dialog.getWindow().setAttributes(params);
        //最小值帶入
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(Min);
        //最大值帶入
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(Max);
        //數字歸零
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        //小數點狀態控制
        Button btnDot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        //依型態控制小數點狀態
        if (InputType == "Integer") {
            // Both branches clear the entry; they differ only in whether the decimal point button
            // stays enabled.
            tv_number.setText("");
            //小數點狀態控制
            btnDot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        //藍底
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    // OK_action
    public void ok_action() {
        // 先停止檢測，避免後面取值無效
        stop_work();
        // 彈窗設定
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        // Measurement is stopped while the full-screen OK dialog shows, so no readings start a new
        // attempt during it.
        OKFormView = getLayoutInflater().inflate(R.layout.ok, null);
        builder.setView(OKFormView);
        // 創建對話框
        AlertDialog dialog = builder.create();
        dialog.show();
        soundBeep.play_sound("beep_ok");
        // 1.5 秒後關閉視窗
        Handler handler = new Handler();
        // After 1.5 s the dialog closes and a start frame is sent, which begins the next
        // measurement; the Handler posts to the main thread's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                // 開始測量
                start_work();
            }
        }, 1500);   //1.5 seconds
    }

    // NOK_action
    public void nok_action() {
        // 檢測失敗
        // 先停止檢測，避免後面取值無效
        stop_work();
        // 彈窗設定
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticTorqueActivity.this, R.style.DialogFullscreen);
        // Mirrors ok_action with the NOK layout and sound, including the 1.5 s restart.
        NOKFormView = getLayoutInflater().inflate(R.layout.nok, null);
        builder.setView(NOKFormView);
        // 創建對話框
        AlertDialog dialog = builder.create();
        dialog.show();
        soundBeep.play_sound("beep_nok");
        // 1.5 秒後關閉視窗
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                // 開始測量
                start_work();
            }
        }, 1500);   //1.5 seconds
    }

    // alert
    public void show_alert(String Status) {
        // 先停止檢測，避免後面取值無效
        stop_work();
        // 彈窗設定
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticTorqueActivity.this, R.style.DialogFullscreen);
        // 內容
        AlertFormView = getLayoutInflater().inflate(R.layout.alert, null);
        // "OK" selects the cumulative-NOK warning and "NOK" the continuous-NOK warning; other
        // values leave the layout's own text.
        TextView tv_message = (TextView) AlertFormView.findViewById(R.id.tv_message);
        if (Status.equals("OK")) {
            tv_message.setText(getResources().getString(R.string.cumulative_nok_warning));
        }
        if (Status.equals("NOK")) {
            tv_message.setText(getResources().getString(R.string.continuous_nok_warning));
        }
        builder.setView(AlertFormView);
        // 創建對話框
        AlertDialog dialog = builder.create();
        dialog.show();
        // 1.5 秒後關閉視窗
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                // 開始測量
                start_work();
            }
        }, 1500);   //1.5 seconds
    }

    // alert-dongle
    public void show_dongle_alert(String Error_code1) {
        // 先停止檢測，避免後面取值無效
        stop_work();
        // 彈窗設定
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticTorqueActivity.this, R.style.DialogFullscreen);
        // 內容
        AlertFormView = getLayoutInflater().inflate(R.layout.alert_dongle, null);
        TextView tv_message = (TextView) AlertFormView.findViewById(R.id.tv_message);
        // Error codes not listed keep the layout's default message. Unlike the other dialogs, this
        // one waits for the confirm button and does not restart measurement.
        switch (Error_code1) {
            case "01":
                //"sensor 电力不足"
                tv_message.setText(getResources().getString(R.string.sensor_low_power));
                break;
            case "02":
                //"扭力过载"
                tv_message.setText(getResources().getString(R.string.over_torque));
                break;
            case "20":
                //"g-sensor 破损"
                tv_message.setText(getResources().getString(R.string.g_sensor_broken));
                break;
            case "30":
                //"陀螺儀破损"
                tv_message.setText(getResources().getString(R.string.gyroscope_broken));
                break;
            case "04":
                //"心轴变形"
                tv_message.setText(getResources().getString(R.string.shaft_deformation));
                break;
            case "08":
                //"SG 破损"
                tv_message.setText(getResources().getString(R.string.sg_broken));
                break;
            case "40":
                //"超过 50000 次"
                tv_message.setText(getResources().getString(R.string.over_50000_times));
                break;
        }
        builder.setView(AlertFormView);
        // 創建對話框
        AlertDialog dialog = builder.create();
        dialog.show();
        // OK
        AlertFormView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            // Confirming only closes the dialog; measurement stays stopped until restarted
            // elsewhere, for example from the sensor icon.
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    public void saveTargetTorque() {
        // =====================================================================================================
        Integer DBID = 1;
        // 更新目標扭力
        TextView tv_target_torque = (TextView) findViewById(R.id.tv_target_torque);
        dbStaticTorque = new DBStaticTorqueHelper(StaticTorqueActivity.this);
        // The target is saved together with the current unit, so onCreate can later convert it
        // back from the unit it was entered in.
        dbStaticTorque.update_field(DBID, "target_torque", tv_target_torque.getText().toString());
        // 更新目前單位
        dbStaticTorque.update_field(DBID, "unit", Unit);
        // 更新當前設定值
        TargetTorque = Double.parseDouble(tv_target_torque.getText().toString());
        // 計算下限，+就是目標扭力，+-就是 目標-(百分比x目標)
        if (Condition.equals("+ -")) {
            // TorqueLimit is recomputed exactly as in onCreate, so beeps follow the new target at
            // once.
            TorqueLimit = TargetTorque - (Double.parseDouble(Precision)) / 100 * TargetTorque;
        } else {
            TorqueLimit = TargetTorque;
        }
        // 重新開始測量
        if (TargetTorque != 0) {
            // 關閉測量
            stop_work();
            // 開始測量
            start_work();
        }
    }

    // 連網 start
    public void SendJsonToServer() {
        // Uploads every work record whose upload_time is still empty, oldest first by date and
        // time.
        dbServer = new DBServerHelper(StaticTorqueActivity.this);
        dbUser = new DBUserHelper(StaticTorqueActivity.this);
        Cursor crsServerCount = dbServer.getDataByID(1);
        crsServerCount.moveToFirst();
        // Nothing is sent unless both the server address and the authentication code are set.
        if (!crsServerCount.getString(crsServerCount.getColumnIndex("address")).equals("") && !crsServerCount.getString(crsServerCount.getColumnIndex("authentication_code")).equals("")) {
            // 資料表的內容
            dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(StaticTorqueActivity.this);
            // Rows stay unsent until a server reply marks them, so failed uploads are retried on
            // the next recorded result.
            Cursor crsStaticTorqueWorkRecordCount = dbStaticTorqueWorkRecord.getDataBySQL(" upload_time = '' ORDER BY date, time ");
            crsStaticTorqueWorkRecordCount.moveToFirst();
            // 一筆一筆發出去
            while (!crsStaticTorqueWorkRecordCount.isAfterLast()) {
                try {
                    Cursor crsUserCount = dbUser.getDataByID(Integer.parseInt(crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("user_id"))));
                    String UserName = "";
                    // The user id stored with each record is looked up for a name; an unknown id
                    // sends an empty user_name.
                    if (crsUserCount.getCount() != 0) {
                        crsUserCount.moveToFirst();
                        UserName = crsUserCount.getString(crsUserCount.getColumnIndex("name"));
                    }
                    JSONObject data = new JSONObject();
                    data.put("authentication_code", crsServerCount.getString(crsServerCount.getColumnIndex("authentication_code")));
                    data.put("action", "static_torque");
                    data.put("id", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("id")));
                    data.put("date", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("date")));
                    data.put("time", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("time")));
                    data.put("work_station", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("work_station")));
                    data.put("workpiece_number", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("workpiece_number")));
                    data.put("target_torque", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("target_torque")));
                    data.put("actual_torque", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("actual_torque")));
                    data.put("qc_status", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("qc_status")));
                    data.put("model", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("model")));
                    data.put("serial", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("serial")));
                    data.put("condition", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("condition")));
                    data.put("precision", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("precision")));
                    data.put("user_id", crsStaticTorqueWorkRecordCount.getString(crsStaticTorqueWorkRecordCount.getColumnIndex("user_id")));
                    data.put("user_name", UserName);

                    // 取得網域
                    String Url = "https://" + crsServerCount.getString(crsServerCount.getColumnIndex("address")) + "/r/index.php";
                    // 執行緒
                    MyRunnable runnable = new MyRunnable(Url, data);
                    // Each record is posted on its own new thread, so several requests can be in
                    // flight and finish in any order.
                    new Thread(runnable).start();
                } catch (Exception e) {
                    Log.e("SendJSONError", e.toString());
                }
                crsStaticTorqueWorkRecordCount.moveToNext();
            }
        }
    }

    /**
     * Posts one JSON object to the given URL over HttpURLConnection and, on success, records the
     * server's acknowledgement.
     */
    public class MyRunnable implements Runnable {
        private String Url;
        private JSONObject jsonObject;

        public MyRunnable(String Url, JSONObject jsonObject) {
            this.Url = Url;
            this.jsonObject = jsonObject;
        }

        public void run() {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(Url);
                // Output must be enabled before getOutputStream, and the body is written before
                // getResponseCode, which sends the request and waits for the reply.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();
                StringBuilder sb = new StringBuilder();
                int HttpResult = urlConnection.getResponseCode();
                // Only HTTP 200 is read; the whole body is joined line by line and parsed as JSON.
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    Log.d("SendJson Rec", sb.toString());

                    // 收到即更新資料庫
                    JSONObject Feedback = new JSONObject(sb.toString());
                    // The reply must carry the record id and a date_time value; that time becomes
                    // the row's upload_time, which keeps the row from being sent again.
                    Integer id = Integer.parseInt(Feedback.get("id").toString());
                    String time = Feedback.get("date_time").toString();
                    // 更新上傳時間
                    UpdateWorkRecord(id, time);
                } else {
                    // Non-200 replies are only logged, and the record stays unsent.
                    Log.e("SendJson", urlConnection.getResponseMessage());
                }
            } catch (Exception e) {
                Log.e("SendJson", e.toString());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    // 連網 end

    // 更新工作記錄上傳時間
    public void UpdateWorkRecord(Integer id, String Time) {
        // Called from the upload thread, not the UI thread; it stamps the given record id with the
        // server time.
        dbStaticTorqueWorkRecord = new DBStaticTorqueWorkRecordHelper(StaticTorqueActivity.this);
        dbStaticTorqueWorkRecord.update_field(id, "upload_time", Time);
    }

    // 點LOT編號時要執行的事件
    public void change_workpiece_number(View v) {
        // 彈窗設定
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticTorqueActivity.this, R.style.TransparentDialog);
        // 內容
        WorkpieceNumberFormView = getLayoutInflater().inflate(R.layout.workpiece_number, null);
        // Opens the workpiece-number dialog; confirm and the enter key run the same acceptance
        // rules.
        builder.setView(WorkpieceNumberFormView);
        // 創建對話框
        AlertDialog dialog = builder.create();
        // 取消
        WorkpieceNumberFormView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // 清空
        WorkpieceNumberFormView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                et_workpiece_number.setText("");
            }
        });
        // 確定
        WorkpieceNumberFormView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 調整正確資料
                TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                // 全域變數
                GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                // An empty entry is ignored and the dialog stays open.
                String str = et_workpiece_number.getText().toString(); // [001]
                if (!str.equals("")) {
                    // 如果是handheld模式，需要處理字串
                    if (globalVariable.BarcodeLock()) {
                        // 強制要「[」開頭和「]」結尾
                        if ((str.indexOf("[") != -1) && (str.indexOf("]") != -1) && (str.indexOf("[") == 0) && (str.indexOf("]") == (str.length() - 1))) {
                            // With barcode lock on, only text starting with "[" and ending with
                            // "]" is accepted, and every bracket is removed, so "[001]" becomes
                            // "001"; other text leaves the dialog open with nothing stored.
                            str = str.replace("[", "");
                            str = str.replace("]", "");
                            tv_workpiece_number.setText(str); // 001
                            // 取得全域變數
                            globalVariable.setWorkpieceNumber(str);
                            // 當前的加工件編號
                            WorkpieceNumber = str;
                            dialog.cancel();
                        }
                    } else { // 直接把數據帶入原始工件編號
                        // Without the lock the text is taken as typed and stored in the
                        // application object, the view and the field used for work records.
                        tv_workpiece_number.setText(str);
                        // 取得全域變數
                        globalVariable.setWorkpieceNumber(str);
                        // 當前的加工件編號
                        WorkpieceNumber = str;
                        dialog.cancel();
                    }
                }
            }
        });
        // 按下 enter 時，視同點下確定
        TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
        // The enter key repeats the confirm logic so a scanner that ends input with enter can
        // submit directly.
        et_workpiece_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    // 調整正確資料
                    TextView et_workpiece_number = (TextView) WorkpieceNumberFormView.findViewById(R.id.et_workpiece_number);
                    // 全域變數
                    GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                    String str = et_workpiece_number.getText().toString(); // [001]
                    if (!str.equals("")) {
                        // 如果是handheld模式，需要處理字串
                        if (globalVariable.BarcodeLock()) {
                            // 強制要「[」開頭和「]」結尾
                            if ((str.indexOf("[") != -1) && (str.indexOf("]") != -1) && (str.indexOf("[") == 0) && (str.indexOf("]") == (str.length() - 1))) {
                                str = str.replace("[", "");
                                str = str.replace("]", "");
                                tv_workpiece_number.setText(str); // 001
                                // 取得全域變數
                                globalVariable.setWorkpieceNumber(str);
                                // 當前的加工件編號
                                WorkpieceNumber = str;
                                dialog.cancel();
                            }
                        } else { // 直接把數據帶入原始工件編號
                            tv_workpiece_number.setText(str);
                            // 取得全域變數
                            globalVariable.setWorkpieceNumber(str);
                            // 當前的加工件編號
                            WorkpieceNumber = str;
                            dialog.cancel();
                        }
                    }
                    // Any enter key-down is consumed even when the text is rejected, so enter
                    // never reaches the text field itself.
                    return true;
                }
                return false;
            }
        });

        // 開始執行
        //確認視窗
        dialog.show();
        // The field is cleared after show() so each opening starts empty.
        et_workpiece_number.setText("");
        //設定Windows尺寸
        //取得螢幕解析度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //視窗尺寸設定
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog is 60 % of the screen wide with content height, and the table is stretched to
        // fill it.
        params.width = (int) (screenWidth * 0.6f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        //內容填滿整個視窗
        TableLayout tl = (TableLayout) WorkpieceNumberFormView.findViewById(R.id.tl_main);
        tl.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
    }

    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        // The whole title is wrapped in a span with the resolved colour; changing the title text
        // later would drop the colour.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(StaticTorqueActivity.this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, which opens or closes the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 取得全域變數
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // Users whose permission is "[D]" cannot open settings; statistics and work records are
        // open to all, and each target finishes this screen.
        if (id == R.id.setting && !globalVariable.UserPermission().equals("[D]")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.statistics) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueStatisticsActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.work_record) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueWorkRecordActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false leaves the tapped item unmarked as selected, so the first item keeps its
        // blue current-page colour.
        return false;
    }

    /**
     * Overridden with an empty body so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        // 停用返回鍵
    }
}
