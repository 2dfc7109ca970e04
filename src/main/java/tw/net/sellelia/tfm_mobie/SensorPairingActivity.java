/*
 * Runs a screen that pairs wireless torque sensors through a USB serial dongle and lists the
 * sensor slots stored in a local database. On start it opens the first USB serial port, sends a
 * status command and a stop command, and builds a table with one row per sensor slot. Tapping a
 * row's set button sends a pairing command for that slot's channel and sets StartPair. Incoming
 * bytes are read on a background executor and handed to the UI thread, where they are buffered as
 * hex text and parsed into frames. A "030E" frame that arrives while StartPair is set fills in and
 * stores the waiting slot's model, serial and ability. The port reference is static and is closed
 * on pause or on a reader error.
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

import androidx.annotation.NonNull;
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

/**
 * Receives drawer menu selections through onNavigationItemSelected. All serial writes and all
 * parsing of received frames happen on the UI thread.
 */
public class SensorPairingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private final String TAG = SensorPairingActivity.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Static, so every instance of this activity shares one port. A null value means no open
     * dongle. connect_dongle sets it, and onPause and reader errors close it and set it back to
     * null.
     */
    private static UsbSerialPort sPort = null;
    /**
     * Non-null only while a reader is submitted to mExecutor. stopIoManager and startIoManager
     * switch it, and the dongle light follows it.
     */
    private SerialInputOutputManager mSerialIoManager;
    ImageView iv_status_dongle = null;
    View KeyboardFormView;
    /**
     * A single thread, so only one serial reader runs at a time. It is shut down in onDestroy.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private DBLogsHelper dbLogs;
    private DBUnitHelper dbUnit;
    private DBIdentityHelper dbIdentity;
    private DBModelHelper dbModel;
    private DBSensorHelper dbSensor;
    /**
     * Hex text collected over several onNewData calls, because one frame can arrive split across
     * reads. Leading characters are cut off once a frame is recognised, and the whole buffer is
     * cleared after a "030E" frame.
     */
    private String ReceivedData = "";
    /**
     * Row id of the slot whose set button was tapped last. It picks both the database row and the
     * view ids (id+30 to id+60) that a later "030E" reply fills in.
     */
    private String SelectID = "";
    /**
     * StartPair is set only after a pairing command was written, and it gates the handling of
     * "030E" replies. Checking stops the parser from starting again while it is still working on a
     * frame.
     */
    private Boolean StartPair = false, Checking = false;
    /**
     * Torque unit read from row 1 of the unit table. Ability values, which are handled in Nm, are
     * converted to this unit for display.
     */
    private String Unit = "";
    private String Channel = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty user id starts MainActivity, but the rest of onCreate still runs and this
        // screen is still built.
        String User_ID = ((GlobalVariable) getApplicationContext()).User_ID();
        if (User_ID.equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        setContentView(R.layout.activity_sensor_pairing);

        //自定義的抽屜選單功能
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        // The toggle links the drawer to the action bar home button. syncState sets the icon to
        // match the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        //顯示抽屜選單的按鈕
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is the mask and the first holds the flags to turn on. The result
        // shows the up button and the custom view, and hides the home icon and the title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        //抽屜選單要換頁要用這個
        NavigationView nav_view=(NavigationView)findViewById(R.id.navigation_view);
        nav_view.setNavigationItemSelectedListener(this);

        View view = getSupportActionBar().getCustomView();
        //標題列文字
        TextView action_bar_title = (TextView) view.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.sensor_pairing));
        //首頁按鈕
        ImageButton ib_home = (ImageButton) view.findViewById(R.id.ib_home);
        // A long press on the home button opens MenuActivity, while a normal tap opens
        // SystemSettingActivity.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });
        //取得資料
        dbUnit = new DBUnitHelper(SensorPairingActivity.this);
        // Expects row 1 to exist. An empty table would leave the cursor with no row to read when
        // getString is called.
        Cursor cursor = dbUnit.getDataByID(1);
        cursor.moveToFirst();
        Unit = cursor.getString(cursor.getColumnIndex("torque_unit"));
        TextView ability_Title = (TextView)findViewById(R.id.ability_Title);
        ability_Title.setText(getResources().getString(R.string.ability)+"("+cursor.getString(cursor.getColumnIndex("torque_unit"))+")");
        //Status燈號
        ImageView iv_double_force = (ImageView) findViewById(R.id.iv_double_force);
        TextView tv_double_force_segment = (TextView) findViewById(R.id.tv_double_force_segment);
        ImageView iv_ico_tte = (ImageView) findViewById(R.id.iv_ico_tte);
        ImageView iv_status_tte = (ImageView) findViewById(R.id.iv_status_tte);
        ImageView iv_power = (ImageView) findViewById(R.id.iv_power);
        TextView tv_power = (TextView) findViewById(R.id.tv_power);
        iv_status_dongle = (ImageView)findViewById(R.id.iv_status_dongle);
        // The dongle light starts red and turns green only when startIoManager runs with an open
        // port.
        iv_status_dongle.setImageResource(R.drawable.circle_red);

        // These status indicators from the shared layout are hidden because this screen does not
        // use them.
        iv_double_force.setVisibility(View.INVISIBLE);
        tv_double_force_segment.setVisibility(View.INVISIBLE);
        iv_ico_tte.setVisibility(View.INVISIBLE);
        iv_status_tte.setVisibility(View.INVISIBLE);
        iv_power.setVisibility(View.INVISIBLE);
        tv_power.setVisibility(View.INVISIBLE);
        //啟動後先連線
        connect_dongle();
        stop_work();
        //顯示感測器列表
        ShowSensor();
    }
    /**
     * Opens the first USB serial driver's first port and sends the status command framed with this
     * device's four identity codes. Failures show a toast and leave sPort as it was at that point:
     * unchanged if no driver is found, null if the device cannot be opened.
     */
    private void connect_dongle(){
        /*---------------dongle連線---------------*/
        final UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (availableDrivers.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
            return;
        }

        // Open a connection to the first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        // Any port left open by an earlier call or instance is closed first. Close errors are
        // ignored so that reopening can still go ahead.
        if (sPort != null) {
            try {
                sPort.close();
            } catch (IOException e) {
                // Ignore.
            }
            sPort = null;
        }
        // openDevice returns null when the app has no USB permission for the device. In that case
        // the method stops with a toast.
        UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
        if (connection == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.opening_device_failed), Toast.LENGTH_LONG).show();
            return;
        }
        dbIdentity = new DBIdentityHelper(getApplicationContext());
        // Identity row 1 holds code1 to code4. Each code is used below as one hex byte.
        Cursor cursor_Identity = dbIdentity.getDataByID(1);
        cursor_Identity.moveToFirst();

        sPort = driver.getPorts().get(0); // Most devices have just one port (port 0)

        try {
            sPort.open(connection);
            // 115200 baud, 8 data bits, 1 stop bit and no parity. The dongle has to be set up the
            // same way.
            sPort.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            //ID組合
            String ID = cursor_Identity.getString(cursor_Identity.getColumnIndex("code1"))+cursor_Identity.getString(cursor_Identity.getColumnIndex("code2"))+cursor_Identity.getString(cursor_Identity.getColumnIndex("code3"))+cursor_Identity.getString(cursor_Identity.getColumnIndex("code4"));
            String[] id = {cursor_Identity.getString(cursor_Identity.getColumnIndex("code1")),cursor_Identity.getString(cursor_Identity.getColumnIndex("code2")),cursor_Identity.getString(cursor_Identity.getColumnIndex("code3")),cursor_Identity.getString(cursor_Identity.getColumnIndex("code4"))};
            //取得命令的反碼
            String inverse_code = Long.toString(Long.parseLong("FF", 16) - Long.parseLong("07",16),16);
            inverse_code = PublicFunction.hexFormat(inverse_code).toUpperCase();
            //取得字串開始計算checksum
            String checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("07", 16) + Long.parseLong("04", 16) + Long.parseLong(id[0], 16)+ Long.parseLong(id[1], 16)+ Long.parseLong(id[2], 16)+ Long.parseLong(id[3], 16)+ Long.parseLong(inverse_code, 16),16).toUpperCase());
            //取得最後兩碼
            checksum = PublicFunction.hexFormat(checksum.substring(checksum.length()-2));
            //開頭命令+ID+反碼+checksum
            String data = "07"+"04"+ID+inverse_code+checksum;
            // The write has a 1000 ms timeout, and an IOException from it ends up in the toast
            // below.
            sPort.write(HexDump.hexStringToByteArray(data), 1000);//連線當前狀況命令
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
        }
        /*---------------dongle連線---------------*/
    }
    /**
     * Sends the stop frame (command 05, no payload) and logs it with an "S:" prefix. Without a
     * port it only shows a toast.
     */
    private void stop_work(){
        if(sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
        }else {
            /*---------------Stop Product lookup---------------*/
            try {
                //取得命令的反碼
                String inverse_code = Long.toString(Long.parseLong("FF", 16) - Long.parseLong("05",16),16);
                inverse_code = PublicFunction.hexFormat(inverse_code).toUpperCase();
                //取得字串開始計算checksum
                String checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("05", 16) + Long.parseLong("00", 16) + Long.parseLong(inverse_code, 16),16).toUpperCase());
                //取得最後兩碼
                checksum = PublicFunction.hexFormat(checksum.substring(checksum.length()-2)).toUpperCase();
                //開頭命令+反碼+checksum
                String data = "05"+"00"+inverse_code+checksum;
                sPort.write(HexDump.hexStringToByteArray(data), 1000);
                //紀錄log
                dbLogs = new DBLogsHelper(SensorPairingActivity.this);
                String time_str = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())); //轉換成時間格式
                // The log holds the hex that was sent, marked "S:". Received frames are logged
                // with "R:" in updateReceivedData.
                dbLogs.insert(time_str, "S:" + "0500" + inverse_code + checksum);//開頭命令+反碼+checksum
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_connection_error), Toast.LENGTH_LONG).show();
            }
            /*---------------Stop Product lookup---------------*/
        }
    }
    /**
     * Stops the reader and turns the light red. It does nothing when no reader is running, so it
     * can be called more than once.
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
     * Starts a new reader on the executor, but only if a port is open. Otherwise the light stays
     * red and mSerialIoManager stays null.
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
     * Stops any reader before starting a new one, so two readers never share the port.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }
    /**
     * The callbacks run on the executor's thread. Each one posts its work to the UI thread because
     * it touches views and the shared fields.
     */
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
            // Run errors stop the reader, turn the light red and close the port.
            Log.d(TAG, "Runner stopped.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only acts while a reader is still registered. If onPause has already stopped
                    // the reader, this error changes nothing.
                    if (mSerialIoManager != null) {
                        stopIoManager();
                        if (sPort != null) {
                            try {
                                sPort.close();
                            } catch (IOException e) {
                                // Ignore.
                            }
                            sPort = null;
                        }
                    }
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
     * Adds the new bytes to ReceivedData, logs every recognised frame and acts on its
     * four-character command prefix. Database helpers are created again on each call.
     */
    private void updateReceivedData(byte[] data) {
        String message = "";
        // HexDump turns each byte into two hex characters, so byte 0x0E becomes "0E".
        for (int i = 0; i < data.length; i++){
            //將收到的資料轉成hex，並存成java String
            message = message + HexDump.toHexString(data[i]);
        }
        ReceivedData = ReceivedData + message;
        String time_str = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())); //轉換成時間格式
        dbLogs = new DBLogsHelper(SensorPairingActivity.this);
        dbModel = new DBModelHelper(SensorPairingActivity.this);
        dbSensor = new DBSensorHelper(SensorPairingActivity.this);

        // An empty result leaves the buffer as it is, so that later reads can complete a partial
        // frame.
        String result = PublicFunction.CheckReceivedData(ReceivedData);//檢查接收資料

        // Checking is set for the duration of the switch and cleared at its end. A frame found
        // while it is set is left in the buffer.
        if(!result.equals("") && !Checking){
            Checking = true;
            dbLogs.insert(time_str, "R:" + result);
            // Removes as many leading characters as the frame has. This assumes the recognised
            // frame sits at the start of the buffer.
            ReceivedData = ReceivedData.substring(result.length());//清空字串 硬刪掉已經存起來的

            // The first two bytes choose the action, for example "0202" or "030E". Any other
            // prefix is only logged.
            switch(result.substring(0,4)){
                case "0202": //搜尋到產品
                    // The third byte of a "0202" frame is the subtype. Only 07 shows the
                    // dongle-connected toast.
                    String ss = result.substring(4,6);
                    switch(ss){
                        case "07"://dongle通訊連接
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dongle_is_connected), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // Channel-setting replies are logged and consumed, with no other effect.
                case "0612"://設定感測器頻道
                    break;
                // A sensor reply. Without a pairing request pending it is dropped and the whole
                // buffer is cleared.
                case "030E": //喚醒感測器
                    if(StartPair){
                        // Finds the views of the selected row by the id offsets set in ShowSensor.
                        // The +30 view is that row's channel button.
                        TextView ib_id = (TextView) findViewById(Integer.parseInt(SelectID) + 30);
                        TextView ib_name = (TextView) findViewById(Integer.parseInt(SelectID) + 40);
                        TextView ib_serial = (TextView) findViewById(Integer.parseInt(SelectID) + 50);
                        TextView ib_ability = (TextView) findViewById(Integer.parseInt(SelectID) + 60);
                        // Hex character positions: serial is at 4 to 12, model at 12 to 14,
                        // ability at 26 to 30 and id at 30 to 32. Each is turned into decimal
                        // text.
                        String str_id = result.substring(30,32);
                        str_id = Long.toString(Long.parseLong(str_id, 16));
                        String str_model = result.substring(12,14);
                        str_model = Long.toString(Long.parseLong(str_model, 16));
                        // The serial's four bytes are read big-endian, for example "0000012C"
                        // becomes "300".
                        String str_serial = result.substring(4,6)+result.substring(6,8)+result.substring(8,10)+result.substring(10,12);
                        str_serial = Long.toString(Long.parseLong(str_serial, 16));
                        // The two ability bytes are swapped, so they are little-endian. For
                        // example, "E8" at 26 and "03" at 28 give "03E8", which is 1000.
                        String str_ability = result.substring(28,30)+result.substring(26,28);
                        str_ability = Long.toString(Long.parseLong(str_ability, 16));
                        //確認是否已經配對
                        Cursor cursor_model = dbSensor.getDataBySQL("model='"+ str_model + "' AND serial='" + str_serial + "'");
                        if(cursor_model.getCount() == 0) {//找不到表示可以設定
                            //取得model name
                            Cursor cursor = dbModel.getDataBySQL("model_id='" + str_model + "'");
                            cursor.moveToFirst();
                            //填入文字
                            ib_id.setText(str_id);//ID
                            // The model name comes from the model table and has the raw ability
                            // added after a dash. If no model matches, the cell is left empty.
                            ib_name.setText(cursor.getCount() != 0 ? cursor.getString(cursor.getColumnIndex("name")) + "-" + str_ability : "");//Model
                            cursor.close();
                            ib_serial.setText(str_serial);//Serial
                            // The range runs from ability/10 to ability, both converted from Nm,
                            // with integer division first. For example, 1000 gives 100 ~ 1000 in
                            // Nm.
                            ib_ability.setText(UnitConversion.Conversion("Nm",Unit,Integer.toString(Integer.parseInt(str_ability)/10))+" ~ "+UnitConversion.Conversion("Nm",Unit,Integer.toString(Integer.parseInt(str_ability))));//Ability
                            //存進資料
                            dbSensor.update(Integer.parseInt(SelectID), str_id, str_model, str_serial, str_ability);
                            //開啟通知
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_pairing_completed), Toast.LENGTH_LONG).show();
                        }else{
                            //開啟通知
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_pairing_already_exists), Toast.LENGTH_LONG).show();
                        }
                        cursor_model.close();
                        // The buffer is cleared and StartPair is reset, whether pairing succeeded
                        // or not, so one reply ends one request.
                        ReceivedData="";//清空字串
                        StartPair = false;
                    }else{
                        ReceivedData="";//清空字串
                    }
                    break;
                default:
                    break;
            }
            // Cleared after every recognised frame, so the next read can parse again.
            Checking =false;
        }
    }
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
    @Override
    protected void onDestroy() {
        // Stops the executor from taking new readers.
        super.onDestroy();
        mExecutor.shutdown();
    }
    @Override
    protected void onResume() {
        // On a fresh start onCreate has already opened the port, so this branch closes it, reopens
        // it and sends the status command again. With no port, only a toast is shown.
        super.onResume();
        Log.d(TAG, "Resumed, port=" + sPort);
        if (sPort == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_serial_device), Toast.LENGTH_LONG).show();
        } else {
            connect_dongle();
        }
        // Runs in both branches. startIoManager does nothing while sPort is null.
        onDeviceStateChange();
    }
    /**
     * Opens a number-pad dialog for the channel of slot id_field. The value is saved only when it
     * lies from 3 to 62.
     */
    public void sensor_channel_input(String id_field) {
        //custom keyboard
        AlertDialog.Builder customDialog = new AlertDialog.Builder(SensorPairingActivity.this,R.style.TransparentDialog);
        // The inflated view is stored in a field because the key handlers find the display and the
        // limits through it.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        customDialog.setView(KeyboardFormView);
        AlertDialog dlg = customDialog.create();
        Button ib_1 =(Button) KeyboardFormView.findViewById(R.id.btn_1);
        ib_1.setOnClickListener(new View.OnClickListener() {
            // Each digit key hands its character to GlobalMethod.InputFormat along with the dialog
            // view.
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"1"); }
        });
        Button ib_2 =(Button) KeyboardFormView.findViewById(R.id.btn_2);
        ib_2.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"2"); }
        });
        Button ib_3 =(Button) KeyboardFormView.findViewById(R.id.btn_3);
        ib_3.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"3"); }
        });
        Button ib_4 =(Button) KeyboardFormView.findViewById(R.id.btn_4);
        ib_4.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"4"); }
        });
        Button ib_5 =(Button) KeyboardFormView.findViewById(R.id.btn_5);
        ib_5.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"5"); }
        });
        Button ib_6 =(Button) KeyboardFormView.findViewById(R.id.btn_6);
        ib_6.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"6"); }
        });
        Button ib_7 =(Button) KeyboardFormView.findViewById(R.id.btn_7);
        ib_7.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"7"); }
        });
        Button ib_8 =(Button) KeyboardFormView.findViewById(R.id.btn_8);
        ib_8.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"8"); }
        });
        Button ib_9 =(Button) KeyboardFormView.findViewById(R.id.btn_9);
        ib_9.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"9"); }
        });
        Button ib_0 =(Button) KeyboardFormView.findViewById(R.id.btn_0);
        ib_0.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"0"); }
        });
        Button btn_dot =(Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) { GlobalMethod.InputFormat(KeyboardFormView,"."); }
        });
        Button btn_c =(Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clear empties the display and tints it red, while the dialog opens with a blue
                // tint.
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb(100,255,0,0));
                tv_number.setText("");
            }
        });
        Button btn_esc =(Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener()  {
            // Escape closes the dialog without saving.
            public void onClick(View v) { dlg.cancel(); }
        });
        Button btn_enter =(Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                Boolean error = false;
                Float min = Float.parseFloat(tv_min.getText().toString());
                Float max = Float.parseFloat(tv_max.getText().toString());
                // Only used to test whether the entry has any digit. If it has none, the dialog
                // closes without saving.
                String valueOfEditText = tv_number.getText().toString().replaceAll("[\\D]", "");
                if(!valueOfEditText.equals("")){
                    // error ends up true only when min <= value and value <= max. For example, 3
                    // and 62 are accepted, while 2 and 70 get the out-of-range toast.
                    if(min <= Float.parseFloat(tv_number.getText().toString())){
                        error = true;
                    }
                    if(max < Float.parseFloat(tv_number.getText().toString())){
                        error = false;
                    }
                    if (error) {
                        // Saving rebuilds the table, so that row's closures capture the new
                        // channel.
                        saveSensorChannel(id_field,tv_number.getText().toString());
                        dlg.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dlg.cancel();
                }
            }
        });
        dlg.show();
        /*------------自訂式彈跳式提示訊息，讓自訂式彈跳式提示訊息等比例縮放------------*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int)(((float)(screenWidth))*0.90f);
        layoutParams.height = (int)(((float)(screenHeight))*0.90f);
        dlg.getWindow().setAttributes(layoutParams);
        /*------------自訂式彈跳式提示訊息------------*/
        //設定上下限
        TextView tv_min =(TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The limits are written into the dialog views, which the enter handler reads back when it
        // runs.
        tv_min.setText("3");
        TextView tv_max =(TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("62");
        TextView tv_number =(TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if(("Integer")=="Integer"){
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }else{
            tv_number.setText("");
        }
        // Blue tint at the start, which the clear key changes to red.
        tv_number.setBackgroundColor(Color.argb(100,0,0,255));
    }
    /**
     * Stores the channel text in the slot's "channel" column and redraws the table.
     */
    public void saveSensorChannel(String id_field,String Channel_no){
        dbSensor = new DBSensorHelper(SensorPairingActivity.this);
        dbSensor.update_field(Integer.parseInt(id_field),"channel", Channel_no);
        ShowSensor();
    }

    /**
     * Clears the table and adds one row per sensor record, in the order id, set button, channel
     * button, model, serial, ability. The channel, model, serial and ability cells get view ids of
     * row id plus 30, 40, 50 and 60, which other handlers look up.
     */
    private void ShowSensor(){
        dbSensor = new DBSensorHelper(SensorPairingActivity.this);
        dbModel = new DBModelHelper(SensorPairingActivity.this);
        TableLayout tab_Content = (TableLayout) findViewById(R.id.list);
        tab_Content.setStretchAllColumns(true);
        // removeAllViews runs first, so calling this again rebuilds the table instead of adding
        // rows twice.
        tab_Content.removeAllViews();
        TableLayout.LayoutParams tab_LayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.FILL_PARENT);
        // A width of 0 together with setStretchAllColumns spreads the six cells evenly across the
        // row.
        TableRow.LayoutParams Row_LayoutParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT);
        Row_LayoutParams.setMargins(1,1,1,1);

        try {
            //取得所有資料
            Cursor cursor = dbSensor.getAll();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TableRow tb_TableRow = new TableRow(getApplicationContext());
                tb_TableRow.setLayoutParams(tab_LayoutParams);
                tb_TableRow.setGravity(Gravity.CENTER_HORIZONTAL);
                //欄位列表
                final String ID = cursor.getString(cursor.getColumnIndex("id"));
                TextView tv_id = new TextView(getApplicationContext());
                tv_id.setText(cursor.getString(cursor.getColumnIndex("id")));
                tv_id.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_id.setBackgroundResource(R.color.colorBackground);
                tv_id.setGravity(Gravity.CENTER);
                tv_id.setPadding(5, 5, 5, 5);
                tv_id.setLayoutParams(Row_LayoutParams);
                Button btn_search = new Button(getApplicationContext());
                btn_search.setText(getResources().getString(R.string.set));
                btn_search.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                btn_search.setTextColor(getColor(R.color.colorWhite));
                btn_search.setBackgroundResource(R.color.colorButton);
                btn_search.setGravity(Gravity.CENTER);
                btn_search.setPadding(5, 5, 5, 5);
                btn_search.setAllCaps(false);//關閉小寫轉大寫的功能
                btn_search.setLayoutParams(Row_LayoutParams);
                // A long press clears model, serial and ability on screen and in the database. The
                // text of the +30 view is passed as the id field, and the table is then redrawn.
                btn_search.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        TextView tv_id = (TextView) findViewById(Integer.parseInt(ID) + 30);
                        TextView tv_name = (TextView) findViewById(Integer.parseInt(ID) + 40);
                        tv_name.setText("");
                        TextView tv_serial = (TextView) findViewById(Integer.parseInt(ID) + 50);
                        tv_serial.setText("");
                        TextView tv_ability = (TextView) findViewById(Integer.parseInt(ID) + 60);
                        tv_ability.setText("");
                        dbSensor.update(Integer.parseInt(ID), tv_id.getText().toString(), "", "","");
                        ShowSensor();
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering)+": "+ID+" "+getResources().getString(R.string.cleared) , Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                // Captured when the row is built, so the set button uses the channel stored at the
                // last redraw.
                final String channel = cursor.getString(cursor.getColumnIndex("channel"));

                btn_search.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Pairing needs a channel first. An empty channel stops here with a toast.
                        if(channel.equals("")){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_channel_first), Toast.LENGTH_LONG).show();
                        }else{
                            if (sPort == null) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_dongle), Toast.LENGTH_LONG).show();
                            } else {
                                /*------------讀取發現裝置-----------*/
                                SelectID = ID;//記錄選取的號碼
                                //取得ID
                                dbIdentity = new DBIdentityHelper(getApplicationContext());
                                Cursor cursor_Identity = dbIdentity.getDataByID(1);
                                cursor_Identity.moveToFirst();
                                try {
                                    String ID = cursor_Identity.getString(cursor_Identity.getColumnIndex("code1"))+cursor_Identity.getString(cursor_Identity.getColumnIndex("code2"))+cursor_Identity.getString(cursor_Identity.getColumnIndex("code3"))+cursor_Identity.getString(cursor_Identity.getColumnIndex("code4"));
                                    String[] id = {cursor_Identity.getString(cursor_Identity.getColumnIndex("code1")),cursor_Identity.getString(cursor_Identity.getColumnIndex("code2")),cursor_Identity.getString(cursor_Identity.getColumnIndex("code3")),cursor_Identity.getString(cursor_Identity.getColumnIndex("code4"))};
                                    //取得命令的反碼
                                    String inverse_code = Long.toString(Long.parseLong("FF", 16) - Long.parseLong("01",16),16);
                                    inverse_code = PublicFunction.hexFormat(inverse_code).toUpperCase();
                                    //取得這個感測器的channel
                                    String send_channel = PublicFunction.hexFormat(Integer.toString(Integer.parseInt(channel),16)).toUpperCase();
                                    //取得字串開始計算checksum
                                    String checksum = PublicFunction.hexFormat(Long.toString(Long.parseLong("01", 16) + Long.parseLong("05", 16) + Long.parseLong(id[0], 16)+ Long.parseLong(id[1], 16)+ Long.parseLong(id[2], 16)+ Long.parseLong(id[3], 16)+ Long.parseLong(send_channel, 16)+ Long.parseLong(inverse_code, 16),16).toUpperCase());
                                    //取得最後兩碼
                                    checksum = PublicFunction.hexFormat(checksum.substring(checksum.length()-2)).toUpperCase();
                                    //開頭命令+ID+channel+反碼+checksum
                                    String data = "01"+"05"+ID+send_channel+inverse_code+checksum;
                                    // Frame layout is command 01, length 05, four ID bytes,
                                    // channel, inverse FE, then the checksum.
                                    sPort.write(HexDump.hexStringToByteArray(data), 1000);
                                    // Set only after a successful write, so a failed write leaves
                                    // any "030E" reply ignored.
                                    StartPair = true;
                                } catch (IOException e) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_connection_error), Toast.LENGTH_LONG).show();
                                }
                                /*------------讀取發現裝置-----------*/
                                ShowSensor();
                            }
                        }
                    }
                });
                //通道Button
                Button tv_channel = new Button(getApplicationContext());
                // This id is what the pairing reply and the long-press handler find with
                // findViewById.
                tv_channel.setId(Integer.parseInt(ID)+30);
                tv_channel.setText(cursor.getString(cursor.getColumnIndex("channel")));
                tv_channel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_channel.setTextColor(getColor(R.color.colorWhite));
                tv_channel.setBackgroundResource(R.color.colorButton);
                tv_channel.setGravity(Gravity.CENTER);
                tv_channel.setPadding(5, 5, 5, 5);
                tv_channel.setLayoutParams(Row_LayoutParams);
                tv_channel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //呼叫輸入鍵盤
                        sensor_channel_input(ID);
                    }
                });
                String str_name = "";
                //取得model name
                if(!cursor.getString(cursor.getColumnIndex("model")).equals("")) {
                    Cursor cursor1 = dbModel.getDataBySQL("model_id='" + cursor.getString(cursor.getColumnIndex("model")) + "'");
                    cursor1.moveToFirst();
                    str_name = cursor1.getCount() != 0 ? cursor1.getString(cursor1.getColumnIndex("name"))+"-"+cursor.getString(cursor.getColumnIndex("ability")) : "";
                    cursor1.close();
                }
                //Model
                TextView tv_name = new TextView(getApplicationContext());
                tv_name.setId(Integer.parseInt(ID)+40);
                tv_name.setText(str_name);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_name.setBackgroundResource(R.color.colorBackground);
                tv_name.setGravity(Gravity.CENTER);
                tv_name.setPadding(5, 5, 5, 5);
                tv_name.setLayoutParams(Row_LayoutParams);
                //Serial
                TextView tv_serial = new TextView(getApplicationContext());
                tv_serial.setId(Integer.parseInt(ID)+50);
                tv_serial.setText(cursor.getString(cursor.getColumnIndex("serial")));
                tv_serial.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_serial.setBackgroundResource(R.color.colorBackground);
                tv_serial.setGravity(Gravity.CENTER);
                tv_serial.setPadding(5, 5, 5, 5);
                tv_serial.setLayoutParams(Row_LayoutParams);
                //Ability
                DecimalFormat df = new DecimalFormat("#");
                String str_ability = "";
                //計算ability範圍
                if(!cursor.getString(cursor.getColumnIndex("ability")).equals("")) {
                    // Uses the same ability/10 to ability range as the reply handler. For example,
                    // a stored "500" in Nm shows "50 ~ 500".
                    str_ability =  df.format(Double.parseDouble(UnitConversion.Conversion("Nm",Unit,Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability")))/10))))+" ~ "+df.format(Double.parseDouble(UnitConversion.Conversion("Nm",Unit,Integer.toString(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ability")))))));
                }
                TextView tv_ability = new TextView(getApplicationContext());
                tv_ability.setId(Integer.parseInt(ID)+60);
                tv_ability.setText(str_ability);
                tv_ability.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_ability.setBackgroundResource(R.color.colorBackground);
                tv_ability.setGravity(Gravity.CENTER);
                tv_ability.setPadding(5, 5, 5, 5);
                tv_ability.setLayoutParams(Row_LayoutParams);
                //加入列表
                tb_TableRow.addView(tv_id);
                tb_TableRow.addView(btn_search);
                tb_TableRow.addView(tv_channel);
                tb_TableRow.addView(tv_name);
                tb_TableRow.addView(tv_serial);
                tb_TableRow.addView(tv_ability);
                tab_Content.addView(tb_TableRow);
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Log.e("log_tag", e.toString());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home button so it opens and closes the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Each matching item opens its screen and finishes this one.
        int id = menuItem.getItemId();
        if(id == R.id.system_setting){
            Intent intent = new Intent();
            intent.setClass(SensorPairingActivity.this, SystemSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.static_torque){
            Intent intent = new Intent();
            intent.setClass(SensorPairingActivity.this, StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.dynamic_torque){
            Intent intent = new Intent();
            intent.setClass(SensorPairingActivity.this, DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.torque_test){
            Intent intent = new Intent();
            intent.setClass(SensorPairingActivity.this, TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.torque_angle){
            Intent intent = new Intent();
            intent.setClass(SensorPairingActivity.this, TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.clamping_force){
            Intent intent = new Intent();
            intent.setClass(SensorPairingActivity.this, ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        // Always returns false, so the selected item is not shown as checked.
        return false;
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed(){

    }
}
