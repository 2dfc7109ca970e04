/*
 * Offers maintenance actions for the local database, inside the same drawer and custom action bar
 * layout as the other pages. onCreate first sends users with an empty User_ID to MainActivity and
 * stops. Otherwise it wires the navigation drawer, sets the action bar title and home button, and
 * attaches a click handler to each maintenance button. The handlers open the log viewer, or make a
 * new DBSystemHelper for each click and call its log delete, table delete or update method, then
 * show a long toast. The drawer menu switches to one of five test pages and finishes this one.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/*******************************************************
 * 系統設定 - 系統維護 Activity (含本地資料庫SQLite)
 ******************************************************/

//implement OnNavigationItemSelectedListener才能使用setNavigationItemSelectedListener
public class SystemMaintenanceActivity  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    //Toggle 用來檢查 Menu 是開啟或關閉
    private ActionBarDrawerToggle mToggle;
    //宣告 DrawerLayout
    private DrawerLayout mDrawerLayout;

    //宣告按鈕
    private Button button_l1, button_l2, button_l3, button_l4, button_l5, button_l6;
    private Button button_r1, button_r2, button_r3, button_r4, button_r5, button_r6;

    @Override   //創造程序
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //若使用者未登入則跳回至登入頁面
        GlobalVariable global_var = (GlobalVariable)getApplicationContext();
        String User_ID = global_var.User_ID();
        // When no user is logged in, MainActivity is started and this page is finished.
        if(User_ID.equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Layout is set only after the login check has passed, so an early return inflates
        // nothing.
        setContentView(R.layout.activity_system_maintain);  //設置Content要顯示的Layout

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        //updateState() 將 DrawerToggle 和drawerlayout 連結
        mToggle.syncState();
        //為了確認側拉的功能已被開啟，我們透過 setDisplayHomeAsUpEnabled() 設定開啟
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //為了能在標題上同時有文字與icon，設定setDisplayOption,setCustomView(如果需要更多功能需要繼承ActionBar)
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // Display options match the work record page: the custom view and up indicator are shown,
        // and the default title and home logo are cleared.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View view = getSupportActionBar().getCustomView();
        TextView textView = view.findViewById(R.id.action_bar_title);
        // Title is a single string resource.
        textView.setText(getResources().getString(R.string.system_maintain));
        //設置actionbar的home button即點選home回到系統設定頁面
        ImageButton b1 = view.findViewById(R.id.ib_home);
        // Long press opens MenuActivity and a short press opens SystemSettingActivity; this page
        // is not finished in either case.
        b1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        //開啟系統紀錄檔
        button_l1 = findViewById(R.id.button_l1);
        // Opens LogsActivity with this activity as the context, leaving this page in the back
        // stack.
        button_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SystemMaintenanceActivity.this, LogsActivity.class);
                startActivity(intent);
            }
        });

        //刪除系統紀錄檔
        button_l2 = findViewById(R.id.button_l2);
        button_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built from the application context for each click. The toast is
                // shown after Delete_Logs returns, without checking any result.
                DBSystemHelper dbSystem = new DBSystemHelper(getApplicationContext());
                dbSystem.Delete_Logs();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.logs_deleted), Toast.LENGTH_LONG).show();
            }
        });

        //刪除內部資料表
        button_l3 = findViewById(R.id.button_l3);
        button_l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBSystemHelper dbSystem = new DBSystemHelper(getApplicationContext());
                // Same pattern as the log delete, but it calls Delete and shows a different
                // confirmation string.
                dbSystem.Delete();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.datatable_deleted_restart), Toast.LENGTH_LONG).show();
            }
        });

        //更新資料表
        button_l4 = findViewById(R.id.button_l4);
        button_l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBSystemHelper dbSystem = new DBSystemHelper(getApplicationContext());
                // Calls updatedata on a new helper and then confirms with a long toast.
                dbSystem.updatedata();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_table_updated), Toast.LENGTH_LONG).show();
            }
        });

        button_l5 = findViewById(R.id.button_l5);
        button_l5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    //防止直接按下返回鍵(這邊應該要跳至首頁)
    @Override
    public void onBackPressed() {
        // Returns without calling super, so the back key does not close this page.
        return;
    }

    //選單點選事件
    //點到側拉式選單要開啟，按下側拉式選單按鈕一樣要開啟
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home or up tap that opens or closes the drawer; other items go to
        // the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //navigationview裡的item點選事件
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each of the five handled ids starts its test page and then finishes this one. Returning
        // false keeps the tapped item from being shown as selected, and other ids do nothing.
        int id = item.getItemId();
        //切換至靜態力矩頁面
        if (id == R.id.static_torque) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        //切換至動態力矩頁面
        if (id == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        //切換至扭力測試頁面
        if (id == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        //切換至角度測試頁面
        if (id == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        //切換至夾力測試頁面
        if (id == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

}
