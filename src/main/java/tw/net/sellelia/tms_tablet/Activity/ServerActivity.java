/*
 * Shows and edits the server connection settings (address, authentication code, SSL flag and
 * server mode) kept in row 1 of the local server table, and can send a test request to that
 * server. onCreate sends users who are not logged in back to MainActivity, then fills the form
 * from the stored row and wires up the drawer, the action-bar home icon and the two buttons. The
 * save button writes the form back to the same row through saveServer. The test button builds a
 * URL and a JSON body in SendJsonToServer and hands them to MyRunnable, which posts them on a
 * worker thread and reports the reply in a Toast.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class ServerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer that holds the navigation menu; mToggle is attached to it as a listener so the
     * action-bar toggle follows its open and closed state.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Also checked first in onOptionsItemSelected, so a tap on the drawer icon opens or closes the
     * drawer.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Helper for the server settings table; saveServer replaces it with a new instance each time
     * it runs.
     */
    private DBServerHelper dbServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //如果未登入,導引至登入頁
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        // The return stops setup here, so a finished activity with no content view never looks up
        // its views.
        if (globalVariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_server);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // Syncs the toggle's indicator with the drawer's current state so the icon matches the
        // drawer once it is attached.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The mask covers custom view, title, home-as-up and show-home, but only custom view and
        // home-as-up are set, so the default title and home logo are hidden and common_actionbar
        // takes their place.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);  //客製化ActionBar

        //連結navigation_view item監聽器
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View cv = getSupportActionBar().getCustomView();
        final TextView activity_title = (TextView) cv.findViewById(R.id.action_bar_title);
        activity_title.setText(getResources().getString(R.string.server_setting));//設定功能名稱
        //ActionBar的Home icon長按事件(導引至功能首頁)
        final ImageButton bt_logout = (ImageButton) cv.findViewById(R.id.ib_home);
        // Neither home-icon handler calls finish, so this activity stays on the back stack, unlike
        // the drawer items, which finish it.
        bt_logout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        //ActionBar的Home icon短按事件(導引至系統基本設定頁)
        bt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        //連線資料庫,取出伺服器設定資料
        dbServer = new DBServerHelper(this);
        // Reads the same row (ID 1) that saveServer writes, so the form always shows the last
        // saved settings.
        final Cursor cur = dbServer.getDataByID(1);
        cur.moveToFirst();
        //Server Address
        TextView ed_Address = (TextView)findViewById(R.id.ed_Address);
        String Address = cur.getString(cur.getColumnIndex("address"));
        ed_Address.setText(Address);
        //Authentication Code
        TextView ed_Authentication_Code = (TextView)findViewById(R.id.ed_Authentication_Code);
        String Authentication_Code = cur.getString(cur.getColumnIndex("authentication_code"));
        ed_Authentication_Code.setText(Authentication_Code);
        //SSL
        CheckBox cb_ssl = (CheckBox)findViewById(R.id.cb_ssl);
        String ssl = cur.getString(cur.getColumnIndex("ssl"));
        // Any stored value other than "Off" checks the box, so "On" and any unexpected text both
        // show SSL as enabled.
        if(ssl.equals("Off")){
            cb_ssl.setChecked(false);
        }else{
            cb_ssl.setChecked(true);
        }

        //Server Mode Spinner
        final Spinner spn_server_mode = (Spinner)findViewById(R.id.spn_server_mode);// get a reference to Spinner
        // The order of this array sets the indexes getIndex returns, and SendJsonToServer switches
        // on these exact strings.
        String[] array_server_mode = new String[] {"Auto", "PHP", "ASP", "ASP.NET"};//供給下拉選單內容
        ArrayAdapter<String> adapter_server_mode = new ArrayAdapter<String>(this, R.layout.spinner, array_server_mode);
        adapter_server_mode.setDropDownViewResource(R.layout.spinner);
        spn_server_mode.setAdapter(adapter_server_mode);
        // Without a stored mode the spinner stays at its first item, "Auto".
        if (cur.getString(cur.getColumnIndex("server_mode")) != null) {
            spn_server_mode.setSelection(getIndex(spn_server_mode, cur.getString(cur.getColumnIndex("server_mode"))));
        }

        //存檔按鈕監聽
        Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toast follows saveServer without any check, so it appears whatever the
                // database writes did.
                saveServer();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.your_settings_have_been_saved), Toast.LENGTH_LONG).show();
            }
        });

        //連線測試按鈕監聽
        Button btn_connect_test = (Button)findViewById(R.id.btn_connect_test);
        btn_connect_test.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendJsonToServer();
            }
        });

    }

    public void SendJsonToServer() {
        EditText ed_Address = (EditText)findViewById(R.id.ed_Address);
        EditText ed_Authentication_Code = (EditText)findViewById(R.id.ed_Authentication_Code);
        CheckBox cb_ssl = (CheckBox)findViewById(R.id.cb_ssl);
        String Url;
        // HTTPS is used only when the box is checked and at least one of address or code is filled
        // in, the same rule saveServer uses to store "On" or "Off".
        if(cb_ssl.isChecked() && (!ed_Address.getText().toString().equals("") || !ed_Authentication_Code.getText().toString().equals(""))){
            Url = "https://";
        }else{
            Url = "http://";
        }
        Url = Url + ed_Address.getText().toString();
        Url = Url + "/r";

        //取得spinner現在所選取的item
        final Spinner spn_server_mode = (Spinner) findViewById(R.id.spn_server_mode);
        switch(spn_server_mode.getSelectedItem().toString()){
            case "Auto":
                break;
            case "PHP":
                Url = Url + "/index.php";
                break;
            case "ASP":
                Url = Url + "/Default.asp";
                break;
            case "ASP.NET":
                Url = Url + "/Default.aspx";
                break;
            default:
                break;
        }

        Runnable runnable = null;
        try {
            // The request body carries the authentication code plus fixed service and action
            // values naming a connection test.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authentication_code", ed_Authentication_Code.getText().toString());
            jsonObject.put("service", "tfm");
            jsonObject.put("action", "connect_test");

            runnable = new MyRunnable(Url, jsonObject);
            // The request runs on its own thread because network access on the main thread makes
            // Android throw NetworkOnMainThreadException.
            new Thread(runnable).start();
            // This toast only confirms the request was started; the server's answer comes later
            // from MyRunnable.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_requirements_have_been_sent), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("SendJSONError", e.toString());
        }
    }

    /**
     * Runs one JSON POST to the given URL and reports the outcome with Toasts shown from its own
     * worker thread.
     */
    public class MyRunnable implements Runnable {
        private String Url;
        private JSONObject jsonObject;

        public MyRunnable(String Url, JSONObject jsonObject) {
            this.Url = Url;
            this.jsonObject = jsonObject;
        }

        public void run() {
            // Toast needs a Looper on the calling thread, so this gives the worker thread one;
            // Looper.loop at the end runs its queue so the toasts can be shown.
            Looper.prepare();
            HttpURLConnection conn = null;

            try {
                //建立connection
                URL url = new URL(Url);
                conn = (HttpURLConnection)url.openConnection();
                // setDoOutput must be set before getOutputStream is called, or writing the JSON
                // body fails.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                //使用Stream寫入JSON內容到伺服器端
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();

                //取得回傳結果
                StringBuilder sb = new StringBuilder();
                // getResponseCode completes the request, so the body written above has been sent
                // before the status is read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 讀取回應內容
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String inputStr;

                    // 將資料寫入 StringBuilder
                    while ((inputStr = buffer.readLine()) != null)
                        sb.append(inputStr + "\n");
                    buffer.close();
                    JSONObject data = new JSONObject(sb.toString());

                    //解析資料，並利用Toast顯示結果
                    if(data.get("result").toString().equals("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), data.get("result").toString() + " [" + data.get("date_time").toString() + "]", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), data.get("result").toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    Log.e("SendJson", conn.getResponseMessage());
                }

            } catch(Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                Log.e("SendJson", e.toString());
            } finally {
                // conn is still null if the URL or connection could not be created, hence the
                // check before disconnecting.
                if (conn != null) {
                    //關閉連線
                    conn.disconnect();
                }
            }

            Looper.loop();
        }
    }

    /**
     * Writes each form field to row 1 one by one through update_field, so the values onCreate
     * reads next time are exactly these.
     */
    public void saveServer(){
        dbServer = new DBServerHelper(this);
        //Server Address
        TextView ed_Address = (TextView)findViewById(R.id.ed_Address);
        dbServer.update_field(1, "address", ed_Address.getText().toString());
        //Authentication Code
        TextView et_Authentication_Code = (TextView)findViewById(R.id.ed_Authentication_Code);
        dbServer.update_field(1, "authentication_code", et_Authentication_Code.getText().toString());
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
        //SSL
        CheckBox cb_ssl = (CheckBox)findViewById(R.id.cb_ssl);
        if(cb_ssl.isChecked()){
            // A checked box with both address and code empty is still stored as "Off", so a blank
            // setup never keeps SSL enabled.
            if(ed_Address.getText().toString().equals("") && et_Authentication_Code.getText().toString().equals("")){
                dbServer.update_field(1, "ssl", "Off");
            }else{
                dbServer.update_field(1, "ssl", "On");
            }
        }else{
            dbServer.update_field(1, "ssl", "Off");
        }

        //Server Mode
        final Spinner spn_server_mode = (Spinner) findViewById(R.id.spn_server_mode);
        String server_mode = spn_server_mode.getSelectedItem().toString();
        // The spinner's display text is stored as is, and onCreate matches it back to a position
        // with getIndex.
        dbServer.update_field(1, "server_mode", server_mode);

    }

    //取得spinner的index
    private int getIndex(Spinner sp, String item) {
        int result = 0;
        for(int i = 0; i < sp.getCount(); i++){
            String getItem = sp.getItemAtPosition(i).toString();
            if(getItem.equalsIgnoreCase(item)){
                result = i;
                break;
            }
        }
        return result;
    }

    //ActionBar選項(抽屜開關)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first and consumes it when it is the home/drawer icon;
        // any other item falls through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //NavigationView事件
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each matching item opens its screen and finishes this one, so the drawer switches
        // screens instead of stacking them.
        if(menuItem.getItemId() == R.id.system_setting) {
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
            this.finish();
        }
        if(menuItem.getItemId() == R.id.static_torque) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            this.finish();
        }
        if(menuItem.getItemId() == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
            this.finish();
        }
        if(menuItem.getItemId() == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            this.finish();
        }
        if(menuItem.getItemId() == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            this.finish();
        }
        if(menuItem.getItemId() == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
            this.finish();
        }
        // Returning false keeps the tapped item from being shown as selected in the drawer.
        return false;
    }

    //重寫goBack鍵
    @Override
    public void onBackPressed() {}

}
