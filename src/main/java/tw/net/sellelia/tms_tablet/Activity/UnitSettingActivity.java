/*
 * Lets the user choose a clamping-force unit and a torque unit and saves both into row 1 of the
 * unit table. TorqueTestWorkRecordActivity reads its torque unit from that same row. onCreate
 * checks for a logged-in user, sets up the drawer and action bar, and fills the two unit labels
 * from the stored row. The unit buttons only rewrite those labels, and the labels hold the pending
 * choice until the confirm button reads them back and updates the row. Leaving the page without
 * confirming keeps the stored units unchanged.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class UnitSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onCreate for the first read, then replaced by a new helper on each confirm click.
     */
    private DBUnitHelper dbUnit;

     // OnCreate stateBundle 會記錄變數設定，像旋轉螢幕
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 儲存在資料暫存
        // getApplication() 會回傳Application類別，但GlobalVariable 繼承 Application
        GlobalVariable ShareMemory = (GlobalVariable) getApplicationContext();
        // 測試使用者資料是否存在 ，因為有可能跳過login
        if (ShareMemory.User_ID().equals("")) {
            // 如果是空的就跳到登入畫面
            Intent intent = new Intent();
            // The redirect runs before setContentView, and the return stops onCreate before any
            // view is looked up; finish keeps this page off the back stack.
            intent.setClass(getApplicationContext(), MainActivity.class);
            UnitSettingActivity.this.startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_unit_setting);

        // 取得抽屜 ID
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // 將主畫面 mDrawerLayout 與抽屜 toggle 連結 與抽屜 icon
        // this 值為 Activity(這裡為 Activity)
        // R.string.open 當抽屜開啟時會顯示
        // R.string.close 當抽屜關閉時會出現
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        // 設定 mToggle 成為 mDrawerLayout 監聽器
        mDrawerLayout.addDrawerListener(mToggle);
        // 同步抽屜指示圖示狀態
        mToggle.syncState();

        // 左上角顯示可關閉圖示
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The second argument is a mask: of custom view, title, home-as-up and home, only custom
        // view and home-as-up are shown, so the common_actionbar title replaces the default one.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        //  設定左側功能表單
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View mCustomView = getSupportActionBar().getCustomView();
        ((TextView)mCustomView.findViewById(R.id.action_bar_title)).setText(getResources().getString(R.string.unit_setting));


        // 宣告按鈕事件
        ImageButton HomeBt = mCustomView.findViewById(R.id.ib_home);
        // 長按回功能首頁
        HomeBt.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the short-click handler does not also
            // run.
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                UnitSettingActivity.this.startActivity(intent);
                return true;
            }
        });
        // 點一下回到系統設定首頁
        HomeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is not finished, so it remains on the back stack beneath the system
                // settings page.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                UnitSettingActivity.this.startActivity(intent);
            }
        });




        // 建立資料庫
        dbUnit = new DBUnitHelper(this);
        // 讀取資料
        Cursor result = dbUnit.getDataByID(1);
        // Only the row with id 1 is read; both labels are filled from the same cursor before it is
        // closed.
        result.moveToFirst();
        // 設定鎖力單位
        TextView ClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
        // The stored text is shown as-is; the confirm button later writes this label's text back,
        // so an unchanged label saves the same value again.
        ClampingForceUnit.setText(result.getString(result.getColumnIndex("clamping_force_unit")));
        TextView TorqueUnit = findViewById(R.id.tvTorqueUnit);
        TorqueUnit.setText(result.getString(result.getColumnIndex("torque_unit")));
        result.close();




        // 原"g"轉換顯示
        Button button_g = (Button)findViewById(R.id.bt_g);
        // The clamping-force buttons change only the label text; the exact string, for example
        // "Kg", is what confirm later stores.
        button_g.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
                tvClampingForceUnit.setText("g");
            }
        });
        // 原"Kg"轉換顯示
        Button button_kg = (Button)findViewById(R.id.bt_Kg);
        button_kg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
                tvClampingForceUnit.setText("Kg");
            }
        });

        // 原"th"轉換顯示
        Button button_th = (Button)findViewById(R.id.bt_th);
        button_th.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
                tvClampingForceUnit.setText("th");
            }
        });
        // 原"lb"轉換顯示
        Button button_lb = (Button)findViewById(R.id.bt_lb);
        button_lb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
                tvClampingForceUnit.setText("lb");
            }
        });
        // 原"oz"轉換顯示
        Button button_oz = (Button)findViewById(R.id.bt_oz);
        button_oz.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
                tvClampingForceUnit.setText("oz");
            }
        });
        // 原"lt"轉換顯示
        Button button_lt = (Button)findViewById(R.id.bt_lt);
        button_lt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvClampingForceUnit = findViewById(R.id.tvClampingForceUnit);
                tvClampingForceUnit.setText("lt");
            }
        });


        // 原"Nm"轉換顯示
        Button button_Nm = (Button)findViewById(R.id.btn_Nm);
        // The torque buttons work the same way on the torque label. Strings such as "Kgf-cm" use a
        // hyphen and are stored as written, then passed unchanged to UnitConversion as the target
        // unit by TorqueTestWorkRecordActivity.
        button_Nm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);
                tvTorqueUnit.setText("Nm");
            }
        });
        // 原"Ncm"轉換顯示
        Button button_Ncm = (Button)findViewById(R.id.btn_Ncm);
        button_Ncm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);
                tvTorqueUnit.setText("Ncm");
            }
        });
        // 原"Kgfcm"轉換顯示
        Button button_Kgf_cm = (Button)findViewById(R.id.btn_Kgf_cm);
        button_Kgf_cm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);
                tvTorqueUnit.setText("Kgf-cm");
            }
        });
        // 原"Kgfm"轉換顯示
        Button button_Kgf_m = (Button)findViewById(R.id.btn_Kgf_m);
        button_Kgf_m.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);
                tvTorqueUnit.setText("Kgf-m");
            }
        });
        // 原"Lbfin"轉換顯示
        Button button_Lbf_in = (Button)findViewById(R.id.btn_Lbf_in);
        button_Lbf_in.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);
                tvTorqueUnit.setText("Lbf-in");
            }
        });
        // 原"Lbfft"轉換顯示
        Button button_Lbf_ft = (Button)findViewById(R.id.btn_Lbf_ft);
        button_Lbf_ft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);
                tvTorqueUnit.setText("Lbf-ft");
            }
        });



        // 確認後儲存單位設定
        Button button_confirm = (Button)findViewById(R.id.btn_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both labels are read at click time, so the saved values are whatever the unit
                // buttons last set, or the originally loaded text if none was pressed.
                TextView tvClampingForceUnit= findViewById(R.id.tvClampingForceUnit);
                TextView tvTorqueUnit = findViewById(R.id.tvTorqueUnit);

                // 建立資料庫
                dbUnit = new DBUnitHelper(getApplicationContext());
                // 設定單位
                dbUnit.update(1,
                        tvClampingForceUnit.getText().toString(),
                        tvTorqueUnit.getText().toString());

                // The toast echoes the label texts rather than re-reading the table, so it reports
                // what was sent to update.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.clamping_force_unit) + ":" + tvClampingForceUnit.getText().toString()
                                + " / " + getResources().getString(R.string.torque_unit) + ":" + tvTorqueUnit.getText().toString(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    // 處處選中 ActionBar 項目時事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles taps on the home icon by opening or closing the drawer; all other
        // items go to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 選單選中轉換頁面的事件
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each matching branch opens the chosen page and finishes this one; any other id leaves
        // the page as it is.
        int id = menuItem.getItemId();



        if (id == R.id.system_setting) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(UnitSettingActivity.this, SystemSettingActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        if (id == R.id.static_torque) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(UnitSettingActivity.this, StaticTorqueActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        if (id == R.id.dynamic_torque) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(UnitSettingActivity.this, DynamicTorqueActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        if (id == R.id.torque_test) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(UnitSettingActivity.this, TorqueTestActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        if (id == R.id.torque_angle) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(UnitSettingActivity.this, TorqueAngleActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        if (id == R.id.clamping_force) {
            Intent intent = new Intent();
            // 使用上下文件 (目前畫面) ，切換Activity，需要在 AndroidManifest 新增 Activity
            intent.setClass(UnitSettingActivity.this, ClampingForceActivity.class);
            startActivity(intent);
            // 關閉這一頁
            finish();
        }

        // Returning false for every item means the drawer does not mark the tapped item as
        // selected.
        return false;
    }



    // 按下手機返回鍵不做任何事
    @Override
    public void onBackPressed() {
    }
}
