/*
 * Pairs torque sensors through a USB serial dongle and shows the stored sensor slots in a table.
 * onCreate opens the first USB serial port, sends a link frame built from four stored identity
 * codes and then a stop frame, and draws the table from the sensor database. onResume starts a
 * background reader whose data is posted back to the UI thread. There, updateReceivedData buffers
 * the bytes as hex text, cuts them into replies and applies a pairing reply to the slot chosen
 * with a row's set button (SelectID, StartPair). Each frame built here is a command byte, a second
 * fixed byte, a payload, 0xFF minus the command byte, and the low byte of the sum of all of these.
 * onPause closes the port and finishes the screen.
 */
package tw.net.sellelia.tms_tablet.Activity;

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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class SensorPairingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Dongle status icon: red while no reader is running, green once startIoManager has submitted
     * one.
     */
    ImageView iv_status_dongle = null;
    /**
     * Non-null only while a reader has been submitted; stopIoManager stops it and sets this back
     * to null.
     */
    private SerialInputOutputManager mSerialIoManager;
    private final String TAG = "SensorPairingActivity";
    /**
     * Runs the serial reader loop on one background thread; onDestroy shuts it down, after which
     * no reader can be submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static, so it is shared by every instance of this screen; null means no open port, and each
     * write path checks this first.
     */
    private static UsbSerialPort sPort;
    private DBLogsHelper dbLogs;
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBIdentityHelper dbIdentity;
    /**
     * ReceivedData holds received hex text not yet consumed; SelectID is the sensor row id, as
     * text, whose set button sent the last pairing frame.
     */
    private String ReceivedData = "", SelectID = "";
    /**
     * StartPair is true from a successful pairing write until a 030E reply is handled; Checking is
     * true while updateReceivedData handles one reply.
     */
    private Boolean StartPair = false, Checking = false;
    /**
     * View of the keypad dialog most recently opened by sensor_channel_input; its button listeners
     * read it through this field.
     */
    View KeyboardFormView;
    /**
     * Torque unit read from unit row 1 in onCreate; every Nm value on this screen is converted to
     * it.
     */
    private String Unit = "";
    private String Channel = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without a logged-in user, MainActivity is started and this screen is finished.
        if (((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_sensor_pairing);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // The custom action bar layout replaces the title, and home-as-up stays on so the drawer
        // toggle can handle the home button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView)findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        //個人化客製actionbar titile
        View actionBarView = getSupportActionBar().getCustomView();
        TextView mTitle = (TextView) actionBarView.findViewById(R.id.action_bar_title);
        mTitle.setText(getResources().getString(R.string.sensor_pairing));
        //個人化客製actionbar home image button
        ImageButton iv = (ImageButton) actionBarView.findViewById(R.id.ib_home);
        // A long press opens MenuActivity and a tap opens SystemSettingActivity; neither finishes
        // this screen, but onPause finishes it as soon as it is covered.
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        //讀取扭力單位
        dbUnit = new DBUnitHelper(this);
        // Only row id 1 of the unit table is read, and moveToFirst is expected to land on it.
        Cursor UnitTable = dbUnit.getDataByID(1);
        UnitTable.moveToFirst();

        Unit = UnitTable.getString(UnitTable.getColumnIndex("torque_unit"));

        TextView ability_Title = (TextView) findViewById(R.id.ability_Title);
        // The ability column header shows the unit in brackets, for example the ability label
        // followed by "(Nm)".
        ability_Title.setText(getResources().getString(R.string.ability) + "(" + UnitTable.getString(UnitTable.getColumnIndex("torque_unit")) + ")");
        UnitTable.close();

        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);  //雙扭訊號圖示
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);  //雙扭區間
        ImageView iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);  //扭力即時值訊號狀態圖示
        ImageView iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);  //扭力功能設定狀態圖示
        ImageView iv_power = (ImageView) findViewById(R.id.iv_power);  //電力狀態圖示
        TextView tv_power = (TextView) findViewById(R.id.tv_power);  //電力狀態文字
        iv_status_dongle = (ImageView) findViewById(R.id.iv_status_dongle);  //連接器訊號狀態圖示

        // Starts red; onResume turns it green only if a port was opened.
        iv_status_dongle.setImageResource(R.drawable.circle_red);

        // These status icons are shared with other screens' layouts and are hidden on this one.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);
        iv_ico_tte.setVisibility(View.INVISIBLE);
        iv_status_tte.setVisibility(View.INVISIBLE);
        iv_power.setVisibility(View.INVISIBLE);
        tv_power.setVisibility(View.INVISIBLE);

        // Order matters: connect_dongle sets sPort, which stop_work needs for its write, and
        // ShowSensor builds the views whose ids updateReceivedData later looks up.
        connect_dongle();
        stop_work();
        ShowSensor();
    }

    /**
     * Opens port 0 of the first USB serial driver found at 115200 baud, 8 data bits, 1 stop bit
     * and no parity, and writes the link frame. If there is no driver or the connection is
     * refused, it shows a toast and returns without touching sPort. If an IOException occurs, it
     * closes the port and the connection and sets sPort to null.
     */
    private void connect_dongle() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);

        // Find all available drivers from attached devices.
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device),Toast.LENGTH_LONG).show();
            return;
        }

        // Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed),Toast.LENGTH_LONG).show();
            return;
        }

        //讀取校正參數
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        // Identity row 1 supplies code1 to code4, which are parsed as hex and also placed, in
        // order, in the frame.
        Cursor IdentityTable = dbIdentity.getDataByID(1);
        IdentityTable.moveToFirst();

        // Taken from the first port only; the identity cursor is opened after both early returns,
        // so the finally block below always closes it.
        sPort = driver.getPorts().get(0);

        try{
            sPort.open(connection);
            sPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            String identify = IdentityTable.getString(IdentityTable.getColumnIndex("code1")) + IdentityTable.getString(IdentityTable.getColumnIndex("code2")) + IdentityTable.getString(IdentityTable.getColumnIndex("code3")) + IdentityTable.getString(IdentityTable.getColumnIndex("code4"));
            String[] codes = {IdentityTable.getString(IdentityTable.getColumnIndex("code1")), IdentityTable.getString(IdentityTable.getColumnIndex("code2")), IdentityTable.getString(IdentityTable.getColumnIndex("code3")), IdentityTable.getString(IdentityTable.getColumnIndex("code4"))};
            // 0xFF minus the command byte 0x07 gives 0xF8, so crc8 is "F8".
            String crc8 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("07", 16), 16)).toUpperCase();//8位元CRC運算
            // Adds command 07, byte 04, the four codes and crc8; with codes 01, 02, 03, 04 the sum
            // is 7+4+1+2+3+4+248 = 269 = 0x10D.
            String checksum_value = PublicFunction.hexFormat(Long.toString((Long.parseLong("07", 16) + Long.parseLong("04", 16) + Long.parseLong(codes[0], 16) + Long.parseLong(codes[1], 16) + Long.parseLong(codes[2], 16) + Long.parseLong(codes[3], 16) + Long.parseLong(crc8, 16)), 16).toUpperCase()); //累加
            // Keeps the last two hex digits of the sum, so 0x10D becomes "0D": the sum modulo 256.
            String CheckSum = PublicFunction.hexFormat(checksum_value.substring(checksum_value.length() - 2));  //Check Sum
            // With the example codes the frame text is "0704" + "01020304" + "F8" + "0D", which is
            // turned into bytes before the write.
            String code = "0704" + identify + crc8 + CheckSum; //組合資料
            // The write times out after 1000 ms; a timeout or failure lands in the catch below.
            sPort.write(HexDump.hexStringToByteArray(code), 1000);  //連動
        }catch (IOException e) {
            try {
                // The port is closed first and a close failure is ignored, so the connection is
                // still closed and sPort cleared.
                sPort.close();
            } catch (IOException ignored) {
            }
            connection.close();
            sPort = null;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error),Toast.LENGTH_LONG).show();
        }finally {
            IdentityTable.close();
        }
    }

    /**
     * Writes a fixed frame: crc8 is FF minus 05 = FA and the sum 05+00+FA = FF, so the frame is
     * always 0500FAFF. The sent frame is logged with an "S:" prefix and the time in HH:mm:ss. With
     * no port it only shows a toast.
     */
    private void stop_work(){
        if (sPort == null){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        }else{
            try{
                String crc8 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("05", 16), 16)).toUpperCase();//8位元CRC運算
                String checksum_value = PublicFunction.hexFormat(Long.toString((Long.parseLong("05", 16) + Long.parseLong("00", 16) + Long.parseLong(crc8, 16)), 16).toUpperCase()); //累加
                String CheckSum = PublicFunction.hexFormat(checksum_value.substring(checksum_value.length() - 2)).toUpperCase();  //Check Sum
                String code = "0500" + crc8 + CheckSum; //組合下達控制資料
                sPort.write(HexDump.hexStringToByteArray(code), 1000);  //發送訊號給連接器

                //Logs
                dbLogs = new DBLogsHelper(this);
                String date = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
                // Outgoing frames are logged as "S:" and incoming replies as "R:", both keyed by
                // the time of day.
                dbLogs.insert(date, "S:" + code);
            }catch (IOException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error),Toast.LENGTH_LONG).show();
            }finally {
            }
        }
    }

    /**
     * Does nothing when no reader exists. It is called from onPause, from onDeviceStateChange and,
     * after a read error, from the UI thread via mListener.
     */
    private void stopIoManager() {
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
            iv_status_dongle.setImageResource(R.drawable.circle_red);
        }
    }

    /**
     * The reader is bound to the current sPort and to mListener; with no open port nothing starts
     * and the icon stays red.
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
     * Stopping before starting keeps at most one reader running, because startIoManager overwrites
     * mSerialIoManager without stopping the old one.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    /**
     * Both callbacks arrive on the executor thread and post their work to the UI thread, so
     * ReceivedData, the flags and the views are only touched on the main thread.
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateReceivedData(data);
                        }
                    });
                }
            };

    /**
     * Turns incoming bytes into hex text, buffers it, and acts on each complete reply in turn.
     */
    private void updateReceivedData(byte[] data) {
        // Each byte becomes two hex characters, so bytes 0x03 0x0E become "030E", which matches
        // the case labels below.
        String ReceivedDataInput = "";

        for (int i = 0; i < data.length; i++) {
            ReceivedDataInput += HexDump.toHexString(data[i]);
        }

        // Bytes from several callbacks accumulate here until a whole reply is present.
        ReceivedData = ReceivedData + ReceivedDataInput;

        //儲存紀錄資料
        String date = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // New helper objects are created on every call, including the recursive calls below.
        dbLogs = new DBLogsHelper(this);
        dbModel = new DBModelHelper(this);
        dbSensor = new DBSensorHelper(this);

        // An empty result means no reply is handled on this call, and the buffer waits for more
        // bytes.
        String ReturnDataToCheck = PublicFunction.CheckReceivedData(ReceivedData);

        if(!ReturnDataToCheck.equals("") && !Checking){
            Checking = true;

            // The handled reply is logged with an "R:" prefix.
            dbLogs.insert(date, "R:" + ReturnDataToCheck);
            // Removes the returned frame by length from the front, so the returned frame must
            // start at the beginning of the buffer. Only one frame is handled per call; a second
            // frame already buffered is handled by a repeated call below.
            ReceivedData = ReceivedData.substring(ReturnDataToCheck.length());

            //依傳回值不同，動作也有所不同
            switch (ReturnDataToCheck.substring(0, 4)){
                case "0202":  //連動成功
                    // Third byte 07 matches the command byte of the link frame sent by
                    // connect_dongle.
                    switch (ReturnDataToCheck.substring(4, 6)){
                        case "07":
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_is_connected), Toast.LENGTH_LONG).show();
                            break;
                    }

                    break;
                // This reply is removed from the buffer without any other action.
                case "0612":
                    break;
                case "030E":  //配對完成

                    // A 030E reply counts as a pairing result only after the set button sent a
                    // pairing frame; otherwise the whole buffer, including any bytes after the
                    // reply, is discarded.
                    if(StartPair){

                        //模型、序號、扭力能力數值找尋
                        TextView tv_ID = (TextView) findViewById(Integer.parseInt(SelectID) + 30);
                        TextView tv_name = (TextView) findViewById(Integer.parseInt(SelectID) + 40);
                        TextView tv_serial = (TextView) findViewById(Integer.parseInt(SelectID) + 50);
                        TextView tv_ability = (TextView) findViewById(Integer.parseInt(SelectID) + 60);

                        // Byte 15 (hex characters 30 to 32) as a decimal string.
                        String new_ID = Long.toString(Long.parseLong(ReturnDataToCheck.substring(30, 32), 16));
                        // Byte 6 (hex characters 12 to 14) as a decimal model id.
                        String model_id = Long.toString(Long.parseLong(ReturnDataToCheck.substring(12, 14), 16));
                        // Bytes 2 to 5 read big-endian, so "0001E240" gives serial 123456.
                        String serial = Long.toString(Long.parseLong((ReturnDataToCheck.substring(4, 6) + ReturnDataToCheck.substring(6, 8) + ReturnDataToCheck.substring(8, 10) + ReturnDataToCheck.substring(10, 12)), 16));
                        // Bytes 13 and 14 are swapped before parsing (little-endian), so "E803"
                        // becomes "03E8" = 1000.
                        String ability = Long.toString(Long.parseLong(ReturnDataToCheck.substring(28, 30) + ReturnDataToCheck.substring(26, 28), 16));

                        // Model and serial together identify a sensor; if that pair already exists
                        // in any row, the selected slot is left unchanged and only a toast is
                        // shown.
                        Cursor sensor_IsExist = dbSensor.getDataBySQL("model='" + model_id + "' AND " + "serial='" + serial + "'");  //感測器判斷(模型 & 序號抓唯一值)

                        if(sensor_IsExist.getCount() == 0){  //新感測器資料

                            //抓取模型名稱
                            Cursor model = dbModel.getDataBySQL("model_id='" + model_id + "'");
                            model.moveToFirst();

                            tv_ID.setText(new_ID);
                            // For example, the model name plus "-1000"; this is empty when the
                            // model id has no row in the model table.
                            tv_name.setText(model.getCount()!=0?model.getString(model.getColumnIndex("name")) + "-" + ability:"");
                            model.close();
                            tv_serial.setText(serial);
                            // The range runs from ability/10 to ability in Nm, converted to Unit;
                            // integer division makes 1000 give 100 ~ 1000 and 1005 give 100 ~
                            // 1005, and unlike ShowSensor it is not rounded.
                            tv_ability.setText(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(ability)/10)) + " ~ " + UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(ability))));
                            // The database row is updated and the table views are edited in place
                            // rather than rebuilt.
                            dbSensor.update(Integer.parseInt(SelectID), new_ID, model_id, serial, ability);  //更新資料庫

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_pairing_completed), Toast.LENGTH_LONG).show();

                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_pairing_already_exists), Toast.LENGTH_LONG).show();
                        }
                        sensor_IsExist.close();

                        // Any bytes after the pairing reply are discarded, and StartPair goes
                        // false so later 030E replies are ignored until set is pressed again.
                        ReceivedData = "";
                        StartPair = false;
                    }else{
                        ReceivedData = "";
                    }
                    break;
            }

            // Reset before the recursion so the nested call is not blocked by its own guard.
            Checking = false;

            if (!ReceivedData.equals("")) {
                // An empty array adds nothing and only re-runs the check, so each call handles one
                // more buffered reply; the recursion is as deep as the number of complete replies
                // waiting.
                updateReceivedData(new byte[0]);
            }
        }
    }

    @Override
    protected void onPause() {
        // The reader is stopped before the port is closed, so it is not left reading a closed
        // port.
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
        // Leaving the screen for any reason ends it, so coming back always goes through onCreate
        // and reconnects.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the reader thread end; nothing can be submitted to the executor after this.
        mExecutor.shutdown();
    }

    @Override
    protected void onResume() {
        // On first show this runs after onCreate, so sPort reflects the connect_dongle attempt.
        super.onResume();

        Log.d(TAG, "Resumed, port=" + sPort);
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device),Toast.LENGTH_LONG).show();
        }

        // Restarts the reader, which turns the icon green if a port is open.
        onDeviceStateChange();
    }

    /**
     * Opens a numeric keypad dialog for the channel of sensor row id_field and accepts whole
     * numbers from 3 to 62; Enter saves a value in range through saveSensorChannel.
     */
    public void sensor_channel_input(final String id_field) {
        //數字鍵盤輸入
        final AlertDialog.Builder ChannelNumberInput = new AlertDialog.Builder(this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        ChannelNumberInput.setView(KeyboardFormView);
        final AlertDialog dialog = ChannelNumberInput.create();

        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GlobalMethod.InputFormat appends the pressed key to the keypad view's number
                // field.
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                // Clearing tints the number field red, as opposed to the blue set when the dialog
                // opens.
                tv_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_number.setText("");
            }
        });

        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Escape closes the dialog without saving.
                dialog.cancel();
            }
        });

        //Enter>>>Start
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // If the text has no digit at all, Enter just closes the dialog without saving.
                if(!tv_number.getText().toString().replaceAll("[\\D]", "").equals("")) {

                    // The limits are read back from the labels set to 3 and 62 after the dialog is
                    // shown.
                    float min_value = Float.parseFloat(tv_min.getText().toString());
                    float number_value = Float.parseFloat(tv_number.getText().toString());
                    float max_value = Float.parseFloat(tv_max.getText().toString());

                    // Both limits are inclusive: 3 and 62 are saved, while 2 or 63 show a toast
                    // and keep the dialog open.
                    if (min_value > number_value || max_value < number_value) {  //數值不在閥值範圍內

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();

                    }else{

                        // The text is saved as typed, and ShowSensor later parses it with
                        // Integer.parseInt when set is pressed.
                        saveSensorChannel(id_field, tv_number.getText().toString());
                        dialog.cancel();

                    }

                }else{
                    dialog.cancel();
                }
            }
        });
        //<<<End
        dialog.show();

        //視窗大小
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 90 percent of the screen in each direction; a 1280 x 800 screen gives a 1152 x 720
        // dialog.
        params.width = (int) (screen_width * 0.9F);
        params.height = (int) (screen_height * 0.9F);
        dialog.getWindow().setAttributes(params);

        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("3");

        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("62");

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tv_number.setText("");
        // With the decimal point disabled, only whole numbers can be typed.
        btn_dot.setEnabled(false);//不開放小數點
        tv_number.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Writes txt to the channel column of row id_field and rebuilds the table, so the set button
     * picks up the new channel.
     */
    public void saveSensorChannel(String id_field, String txt){

        dbSensor = new DBSensorHelper(this);
        dbSensor.update_field(Integer.parseInt(id_field), "channel", txt);

        ShowSensor();

    }

    /**
     * Clears the table and adds one row per sensor record: id, set button, channel button, model
     * name, serial and torque range. Each row's listeners capture that row's id and its channel as
     * it was at build time, so the table has to be rebuilt after any change. An exception stops
     * the build and is only logged, and the rows already added stay.
     */
    private void ShowSensor() {

        dbSensor = new DBSensorHelper(this);
        dbModel = new DBModelHelper(this);

        TableLayout list = (TableLayout)findViewById(R.id.list);
        // Columns stretch, and a width of 0 in LP_value lets them share the row width evenly.
        list.setStretchAllColumns(true);
        list.removeAllViews();

        TableLayout.LayoutParams LP = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams LP_value = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT);

        // The 1-pixel margins leave thin gaps between the cells.
        LP_value.setMargins(1, 1, 1, 1);

        Cursor c = null;

        try{

            c = dbSensor.getAll();

            c.moveToFirst();

            while(!c.isAfterLast()){
                //動態設定表格排版以自動化呈現
                TableRow row = new TableRow(this.getApplicationContext());
                row.setLayoutParams(LP);
                row.setGravity(Gravity.CENTER_HORIZONTAL);

                // Column 1
                final String ID = c.getString(c.getColumnIndex("id"));
                TextView tv_ID = new TextView(this.getApplicationContext());
                tv_ID.setText(c.getString(c.getColumnIndex("id")));
                tv_ID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                //The background color
                tv_ID.setBackgroundResource(R.color.colorBackground);
                tv_ID.setGravity(Gravity.CENTER);
                tv_ID.setPadding(5, 5, 5, 5);
                tv_ID.setLayoutParams(LP_value);
                row.addView(tv_ID);

                // Column 2
                Button btn_use = new Button(this.getApplicationContext());
                btn_use.setText(getResources().getString(R.string.set));
                btn_use.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btn_use.setTextColor(getColor(R.color.colorWhite));
                btn_use.setBackgroundResource(R.color.colorButton);
                btn_use.setGravity(Gravity.CENTER);
                btn_use.setPadding(5, 5, 5, 5);
                btn_use.setAllCaps(false);
                btn_use.setLayoutParams(LP_value);
                btn_use.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Looks up the same ids used by updateReceivedData; id + 30 is this row's
                        // channel button, and its text is passed to update as the second value.
                        TextView tv_ID = (TextView) findViewById(Integer.parseInt(ID) + 30);
                        TextView tv_model = (TextView) findViewById(Integer.parseInt(ID) + 40);
                        TextView tv_serial = (TextView) findViewById(Integer.parseInt(ID) + 50);
                        TextView tv_range = (TextView) findViewById(Integer.parseInt(ID) + 60);

                        tv_model.setText("");
                        tv_serial.setText("");
                        tv_range.setText("");
                        // Model, serial and ability are written as empty strings, which ShowSensor
                        // then shows as an unpaired row.
                        dbSensor.update(Integer.parseInt(ID), tv_ID.getText().toString(), "", "", "");

                        ShowSensor();
                        Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.cleared), Toast.LENGTH_SHORT);
                        toast.show();
                        return true;
                    }
                });

                // Captured when the row is built; saveSensorChannel rebuilds the table, so the
                // listener always sees the stored value.
                final String channel = c.getString(c.getColumnIndex("channel"));

                btn_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A channel must be set first, then a port must be open; only then is a
                        // pairing frame sent.
                        if (channel.equals("")){

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_channel_first), Toast.LENGTH_LONG).show();

                        }else if(sPort == null){

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();

                        }else{
                            // Set before the write so the 030E reply is applied to this row.
                            SelectID = ID;

                            //讀取校正參數
                            dbIdentity = new DBIdentityHelper(getApplicationContext());
                            Cursor IdentityTable = dbIdentity.getDataByID(1);
                            IdentityTable.moveToFirst();

                            try{
                                String identify = IdentityTable.getString(IdentityTable.getColumnIndex("code1")) + IdentityTable.getString(IdentityTable.getColumnIndex("code2")) + IdentityTable.getString(IdentityTable.getColumnIndex("code3")) + IdentityTable.getString(IdentityTable.getColumnIndex("code4"));
                                String[] codes = {IdentityTable.getString(IdentityTable.getColumnIndex("code1")), IdentityTable.getString(IdentityTable.getColumnIndex("code2")), IdentityTable.getString(IdentityTable.getColumnIndex("code3")), IdentityTable.getString(IdentityTable.getColumnIndex("code4"))};
                                // 0xFF minus command 0x01 gives 0xFE.
                                String crc8 = PublicFunction.hexFormat(Long.toString(Long.parseLong("FF", 16) - Long.parseLong("01", 16), 16)).toUpperCase();//8位元CRC運算
                                // The channel in hex; for example 12 gives "c", which becomes
                                // upper case, and the highest accepted channel, 62, is 3E, so it
                                // fits in one byte.
                                String Channel_Hex = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(channel), 16)).toUpperCase();
                                // With codes 01, 02, 03, 04 and channel 12: 1+5+1+2+3+4+12+254 =
                                // 282 = 0x11A, so CheckSum becomes "1A".
                                String checksum_value = PublicFunction.hexFormat(Long.toString((Long.parseLong("01", 16) + Long.parseLong("05", 16) + Long.parseLong(codes[0], 16) + Long.parseLong(codes[1], 16) + Long.parseLong(codes[2], 16) + Long.parseLong(codes[3], 16) + Long.parseLong(Channel_Hex, 16) + Long.parseLong(crc8, 16)), 16).toUpperCase()); //累加
                                String CheckSum = PublicFunction.hexFormat(checksum_value.substring(checksum_value.length() - 2)).toUpperCase();  //Check Sum
                                // The frame is the 0105 prefix, the four identity codes, the
                                // channel byte, FE and the checksum.
                                String code = "0105" + identify + Channel_Hex + crc8 + CheckSum; //組合下達控制資料(1號為發出配對訊號)
                                sPort.write(HexDump.hexStringToByteArray(code), 1000);  //發送訊號給連接器

                                // Set only after a successful write, so a failed write never waits
                                // for a pairing reply.
                                StartPair = true;
                            }catch (IOException e) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_connection_error),Toast.LENGTH_LONG).show();
                            }finally {
                                IdentityTable.close();
                            }

                            // The table is rebuilt after every press, whether or not the write
                            // succeeded.
                            ShowSensor();
                        }

                    }
                });
                row.addView(btn_use);

                //channel
                Button btn_channel = new Button(this.getApplicationContext());
                // Row id + 30 is the lookup id used by updateReceivedData and by the long-press
                // clear.
                btn_channel.setId(Integer.parseInt(c.getString(c.getColumnIndex("id"))) + 30);
                btn_channel.setText(c.getString(c.getColumnIndex("channel")));
                btn_channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btn_channel.setTextColor(getColor(R.color.colorWhite));
                btn_channel.setBackgroundResource(R.color.colorButton);
                btn_channel.setGravity(Gravity.CENTER);
                btn_channel.setPadding(5, 5, 5, 5);
                btn_channel.setLayoutParams(LP_value);

                btn_channel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sensor_channel_input(ID);

                    }
                });
                row.addView(btn_channel);

                //model
                String ModelString = "";

                // An empty model column means the row is unpaired. A non-empty model without a
                // matching model row shows an empty model name.
                if(!c.getString(c.getColumnIndex("model")).equals("")){
                    Cursor model = dbModel.getDataBySQL("model_id='" + c.getString(c.getColumnIndex("model")) + "'");
                    model.moveToFirst();

                    // Shown as the model name, a dash and the raw stored ability value, for
                    // example "-1000" after the name.
                    ModelString = model.getCount()!=0?model.getString(model.getColumnIndex("name")) + "-" + c.getString(c.getColumnIndex("ability")):"";
                    model.close();

                }

                TextView tv_model = new TextView(this.getApplicationContext());
                tv_model.setId(Integer.parseInt(c.getString(c.getColumnIndex("id"))) + 40);
                tv_model.setText(ModelString);
                tv_model.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_model.setBackgroundResource(R.color.colorBackground);
                tv_model.setGravity(Gravity.CENTER);
                tv_model.setPadding(5, 5, 5, 5);
                tv_model.setLayoutParams(LP_value);
                row.addView(tv_model);

                //serial
                TextView tv_serial = new TextView(this.getApplicationContext());
                tv_serial.setId(Integer.parseInt(c.getString(c.getColumnIndex("id"))) + 50);
                tv_serial.setText(c.getString(c.getColumnIndex("serial")));
                tv_serial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_serial.setBackgroundResource(R.color.colorBackground);
                tv_serial.setGravity(Gravity.CENTER);
                tv_serial.setPadding(5, 5, 5, 5);
                tv_serial.setLayoutParams(LP_value);
                row.addView(tv_serial);

                //ability
                String Ability = "";  //扭力範圍

                // Unpaired rows, which have an empty ability, show an empty range.
                if(!c.getString(c.getColumnIndex("ability")).equals("")){

                    //強制小數點為0(#號表示若0，則不顯示。如需顯示0，則用0)
                    DecimalFormat Df = new DecimalFormat("#");
                    // The lower bound uses integer division by 10, as in updateReceivedData, so an
                    // ability of 1005 gives 100 before conversion.
                    String Tage1 = Df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(c.getString(c.getColumnIndex("ability"))) / 10))));
                    String Tage2 = Df.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(c.getString(c.getColumnIndex("ability")))))));

                    Ability = Tage1 + " ~ " + Tage2;
                }

                TextView tv_ability = new TextView(this.getApplicationContext());
                tv_ability.setId(Integer.parseInt(c.getString(c.getColumnIndex("id"))) + 60);
                tv_ability.setText(Ability);
                tv_ability.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_ability.setBackgroundResource(R.color.colorBackground);
                tv_ability.setGravity(Gravity.CENTER);
                tv_ability.setPadding(5, 5, 5, 5);
                tv_ability.setLayoutParams(LP_value);
                row.addView(tv_ability);

                list.addView(row);

                c.moveToNext();
            }

        }catch(Exception e){
            Log.e("log_tag", e.toString());
        }finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes the home button press to open or close the drawer.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is ignored, so the screen is left only through the drawer or the action bar button.
     */
    @Override
    public void onBackPressed(){
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each matching item starts its screen and finishes this one; returning false leaves the
        // item unmarked as selected.
        int id = item.getItemId();

        if(id == R.id.system_setting){
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
            this.finish();
        }

        if(id == R.id.static_torque){
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            this.finish();
        }

        if(id == R.id.dynamic_torque){
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
            this.finish();
        }

        if(id == R.id.torque_test){
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            this.finish();
        }

        if(id == R.id.torque_angle){
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            this.finish();
        }

        if(id == R.id.clamping_force){
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
            this.finish();
        }

        return false;
    }
}
