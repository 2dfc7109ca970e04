/*
 * Lets a logged-in user view and change the clamping-force and torque units stored in row 1 of the
 * unit table read through DBUnitHelper. onCreate first sends anyone without a user ID back to
 * MainActivity and stops. Otherwise it builds the drawer and the custom action bar, loads the
 * current units into two TextViews, and wires unit buttons that only change those TextViews.
 * Nothing is saved until the confirm button writes both displayed values back to row 1. Drawer
 * items open other screens and close this one, and the back key is overridden with an empty
 * handler.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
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

//單位設定畫面
public class UnitSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Ties opening and closing the drawer to the action bar's home button and is read by
     * onOptionsItemSelected. It stays null if onCreate returned early for a user who is not logged
     * in.
     */
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * onCreate creates this helper, and the confirm handler replaces it with a new one built on
     * the application context.
     */
    private DBUnitHelper dbUnit; //量測單位

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the application object is a GlobalVariable.
        // Calling equals on User_ID() would throw if that method returned null.
        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext(); //取得使用者資訊
        //使用者尚未登入
        if (globalVariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // finish() and return stop setup before setContentView, so none of the views,
            // listeners or database reads below happen for a user who is not logged in.
            finish();
            return;
        }
        setContentView(R.layout.activity_unit_setting); //導入畫面
        mDrawerLayout = findViewById(R.id.drawer); //設定右側導航列
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        mToggle.syncState();
        //取得actionbar並設置自定義testBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mask limits the change to four flags. Custom view and home-as-up are switched on,
        // and the default title and home icon are switched off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this); //將右側導航列註冊監聽
        View v = getSupportActionBar().getCustomView(); //取得自定義actionbar元件
        TextView tx_title = (TextView) v.findViewById(R.id.action_bar_title);
        tx_title.setText(getResources().getString(R.string.unit_setting));
        //首頁按鈕事件
        ImageButton ib_home = (ImageButton) v.findViewById(R.id.ib_home);
        // A long press goes to MenuActivity. Returning true consumes the long press, so the
        // short-click listener below does not also fire.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                UnitSettingActivity.this.startActivity(intent);
                return true;
            }
        });
        // Unlike the drawer items, neither home-button action calls finish(), so this screen stays
        // on the back stack.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                UnitSettingActivity.this.startActivity(intent);
            }
        });//setOnClickListener
        dbUnit = new DBUnitHelper(this);
        // Row 1 must exist. The result of moveToFirst is not checked, so on an empty cursor the
        // getString calls below would throw, and so would a missing column, because getColumnIndex
        // returns -1.
        Cursor mCursorUnit = dbUnit.getDataByID(1);
        mCursorUnit.moveToFirst();
        ((TextView) findViewById(R.id.tvClampingForceUnit)).setText(mCursorUnit.getString(mCursorUnit.getColumnIndex("clamping_force_unit"))); //夾持力單位
        ((TextView) findViewById(R.id.tvTorqueUnit)).setText(mCursorUnit.getString(mCursorUnit.getColumnIndex("torque_unit"))); //扭力單位
        // The cursor is closed once both values are copied. From here on, the two TextViews hold
        // the pending selection until confirm.
        mCursorUnit.close();
        ((Button) findViewById(R.id.bt_g)).setOnClickListener(new View.OnClickListener() {
            // Each clamping-force button only replaces the displayed label. The database changes
            // only when confirm is pressed.
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvClampingForceUnit)).setText("g");
            }
        });
        ((Button) findViewById(R.id.bt_Kg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvClampingForceUnit)).setText("Kg");
            }
        });
        ((Button) findViewById(R.id.bt_th)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvClampingForceUnit)).setText("th");
            }
        });
        ((Button) findViewById(R.id.bt_lb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvClampingForceUnit)).setText("lb");
            }
        });
        ((Button) findViewById(R.id.bt_oz)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvClampingForceUnit)).setText("oz");
            }
        });
        ((Button) findViewById(R.id.bt_lt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvClampingForceUnit)).setText("lt");
            }
        });
        ((Button) findViewById(R.id.btn_Nm)).setOnClickListener(new View.OnClickListener() {
            // The six torque strings set by these buttons use the same spellings
            // UnitConversion.Conversion matches. If a stored value were passed to Conversion with
            // any other spelling or letter case, Conversion would return "0".
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvTorqueUnit)).setText("Nm");
            }
        });
        ((Button) findViewById(R.id.btn_Ncm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvTorqueUnit)).setText("Ncm");
            }
        });
        ((Button) findViewById(R.id.btn_Kgf_cm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvTorqueUnit)).setText("Kgf-cm");
            }
        });
        ((Button) findViewById(R.id.btn_Kgf_m)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvTorqueUnit)).setText("Kgf-m");
            }
        });
        ((Button) findViewById(R.id.btn_Lbf_in)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvTorqueUnit)).setText("Lbf-in");
            }
        });
        ((Button) findViewById(R.id.btn_Lbf_ft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvTorqueUnit)).setText("Lbf-ft");
            }
        });
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The units are read back from the TextViews, so whatever they show is what gets
                // stored, whether it was loaded from the database or set by a button.
                TextView unit_text_view = (TextView) findViewById(R.id.tvClampingForceUnit); //夾持力單位
                TextView unit_text_view1 = (TextView) findViewById(R.id.tvTorqueUnit); //扭力單位
                dbUnit = new DBUnitHelper(getApplicationContext());
                // Overwrites row 1, the same row onCreate reads, so the choice appears the next
                // time this screen opens.
                dbUnit.update(1, unit_text_view.getText().toString(), unit_text_view1.getText().toString());
                // The toast echoes both saved units after their localized labels, for example
                // "<clamping label>:Kg / <torque label>:Nm".
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.clamping_force_unit) + ":" + unit_text_view.getText().toString() + " / " + getResources().getString(R.string.torque_unit) + ":" + unit_text_view1.getText().toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    //右側導航列
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home tap by opening or closing the drawer. Any item it does not
        // consume falls through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //右側導航列項目選取事件
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each matched item starts its activity and finishes this one, while an unmatched ID does
        // nothing.
        int id = item.getItemId();

        if (id == R.id.system_setting) {
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.static_torque) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false tells NavigationView not to show the tapped item as selected, even when
        // that item has already navigated away.
        return false;
    }

    //停用返回鍵
    public void onBackPressed() {
    }
}
