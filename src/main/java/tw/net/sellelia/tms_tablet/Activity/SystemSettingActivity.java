/*
 * Presents a system-settings hub that opens only while a user is logged in, with buttons that each
 * launch a separate settings or management activity. onCreate does all the setup. It checks the
 * stored User_ID, builds the drawer, toggle and custom action bar, then wires the click listeners.
 * The drawer menu jumps to the measurement screens and finishes this one. The drawer toggle
 * created in onCreate is used again by onOptionsItemSelected to handle the home/up tap.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class SystemSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Drawer that holds the navigation view; the toggle below listens to its open and close
     * events.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onCreate and consulted again in onOptionsItemSelected, so the home/up tap opens
     * and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Left column of menu buttons; l1 to l6 each start one activity when tapped.
     */
    private Button button_l1,button_l2,button_l3,button_l4,button_l5,button_l6;
    /**
     * Right column of menu buttons; r1 and r6 are looked up and given listeners in onCreate.
     */
    private Button button_r1,button_r2,button_r3,button_r4,button_r5,button_r6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty User_ID means no one is logged in, so MainActivity is opened. This screen is
        // then finished and not built.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), MainActivity.class);
            startActivity(it);
            finish();
            return;
        }
        setContentView(R.layout.activity_system_setting);

        mDrawerLayout = findViewById(R.id.drawer);
        // The two string resources are the accessibility descriptions the toggle announces when
        // the drawer opens and closes.
        mToggle = new ActionBarDrawerToggle(SystemSettingActivity.this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);

        // Matches the toggle's indicator to the drawer's current open or closed state, so the icon
        // is correct on first display.
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The second argument is a mask. Custom view and home-as-up are switched on, while the
        // title and home icon, also in the mask, are switched off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);
        // The inflated custom layout supplies the title text view and the home image button looked
        // up below.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView nav_view = (NavigationView) findViewById(R.id.navigation_view);
        // Taps on drawer entries are routed to onNavigationItemSelected in this class.
        nav_view.setNavigationItemSelectedListener(this);

        View view = getSupportActionBar().getCustomView();
        TextView mTextView = (TextView) view.findViewById(R.id.action_bar_title);
        mTextView.setText(getResources().getString(R.string.system_setting));

        ImageButton ibHome = (ImageButton) view.findViewById(R.id.ib_home);

        // Returning true consumes the long press, so the short-click listener does not also fire
        // after MenuActivity is opened.
        ibHome.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent it = new Intent();
                        it.setClass(getApplicationContext(), MenuActivity.class);
                        startActivity(it);
                        return true;
                    }
                });

        // A short tap starts a new instance of this same settings screen. The current one is not
        // finished, so it stays on the back stack underneath.
        ibHome.setOnClickListener(
                new ImageButton.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent();
                        it.setClass(getApplicationContext(), SystemSettingActivity.class);
                        startActivity(it);
                    }
                }
        );

        // Each button below starts its activity without finishing this screen, so leaving that
        // activity returns here.
        button_l1 = (Button) findViewById(R.id.button_l1);
        button_l1.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), UnitSettingActivity.class);
                startActivity(it);
            }
        });

        button_l2 = (Button) findViewById(R.id.button_l2);
        button_l2.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), SensorPairingActivity.class);
                startActivity(it);
            }
        });

        button_l3 = (Button) findViewById(R.id.button_l3);
        button_l3.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), DoubleForceParameterSettingActivity.class);
                startActivity(it);
            }
        });

        button_l4 = (Button) findViewById(R.id.button_l4);
        button_l4.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), UserManagementActivity.class);
                startActivity(it);
            }
        });

        button_l5 = (Button) findViewById(R.id.button_l5);
        button_l5.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), FileManagementActivity.class);
                startActivity(it);
            }
        });

        button_l6 = (Button) findViewById(R.id.button_l6);
        button_l6.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), ServerActivity.class);
                startActivity(it);
            }
        });

        button_r1 = (Button) findViewById(R.id.button_r1);
        button_r1.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), IdentifierActiviry.class);
                startActivity(it);
            }
        });

        button_r6 = (Button) findViewById(R.id.button_r6);
        button_r6.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                // System maintenance is only open to administrators
                if( ((GlobalVariable) getApplicationContext()).UserPermission().equals("[A]")) {
                    // Reached only when UserPermission is exactly "[A]"; for any other value the
                    // tap is ignored and no message is shown.
                    Intent it = new Intent();
                    it.setClass(getApplicationContext(), SystemMaintenanceActivity.class);
                    startActivity(it);
                }
            }
        });
    }

    /**
     * The override does not call super, so the back key leaves this screen open. Leaving goes
     * through the drawer, the home icon or the buttons instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home/up tap to open or close the drawer; every other item falls
        // through to the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.static_torque) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), StaticTorqueActivity.class);
            startActivity(it);
            finish();
        }
        if(id==R.id.dynamic_torque) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), DynamicTorqueActivity.class);
            startActivity(it);
            finish();
        }
        if(id==R.id.torque_test) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), TorqueTestActivity.class);
            startActivity(it);
            finish();
        }
        if(id==R.id.torque_angle) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), TorqueAngleActivity.class);
            startActivity(it);
            finish();
        }
        if(id==R.id.clamping_force) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), ClampingForceActivity.class);
            startActivity(it);
            finish();
        }
        return false;
    }
}
