/*
 * Shows and edits four hex identifier codes kept in row 1 of the identity database, for logged-in
 * users only. onCreate sends anyone with an empty user ID back to MainActivity and stops.
 * Otherwise it builds the drawer and custom action bar and loads code1 to code4 into four text
 * fields. The confirm button checks each field with PublicFunction.validHexInput, then writes all
 * four, upper-cased, back to the same row. The drawer toggle made in onCreate is reused by
 * onOptionsItemSelected, and drawer items replace this screen with one of the torque or
 * clamping-force screens.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class IdentifierActiviry extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onCreate and consulted by onOptionsItemSelected, so the home/up button opens and
     * closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Kept as a field so the confirm handler writes through the same helper that loaded the codes.
     */
    private DBIdentityHelper dbIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty user ID means no one is logged in. The return after finish is needed so the
        // rest of onCreate does not inflate the layout and query the database for a screen that is
        // already closing.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_identifier);
        //Initialize Drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Customized Actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // The custom layout supplies the title text and home button looked up below. The
        // setDisplayOptions call above puts DISPLAY_SHOW_TITLE and DISPLAY_SHOW_HOME in the mask
        // but not in the value, which hides the default title and icon while showing the custom
        // view and up arrow.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Set Title on Custom Actionbar
        final View custom_view = getSupportActionBar().getCustomView();
        TextView tv_action_bar_title = (TextView) custom_view.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.identifier_setting));
        ImageButton ib_home = (ImageButton) custom_view.findViewById(R.id.ib_home);
        //Long click on Home to Go to Menu
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
                // Returning true consumes the long press, so the short-click handler below does
                // not also fire.
                return true;
            }
        });
        // A short tap opens the system settings screen on top of this one.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Go to System setting
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        dbIdentity = new DBIdentityHelper(this);
        // Row 1 is the only identity row this screen reads or writes, and the update in the
        // confirm handler targets the same ID.
        Cursor cursor = dbIdentity.getDataByID(1);
        // The cursor must be moved onto the row before any column is read; the reads below assume
        // row 1 exists.
        cursor.moveToFirst();
        ((TextView)findViewById(R.id.ed_id1)).setText(cursor.getString(cursor.getColumnIndex("code1")));
        ((TextView)findViewById(R.id.ed_id2)).setText(cursor.getString(cursor.getColumnIndex("code2")));
        ((TextView)findViewById(R.id.ed_id3)).setText(cursor.getString(cursor.getColumnIndex("code3")));
        ((TextView)findViewById(R.id.ed_id4)).setText(cursor.getString(cursor.getColumnIndex("code4")));
        // Closed once the four values are copied into the views, because the confirm handler reads
        // the views, not the cursor.
        cursor.close();
        Button btnConfirmDefault = (Button) findViewById(R.id.btn_Confirm);
        btnConfirmDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvid1 = (TextView)findViewById(R.id.ed_id1);
                TextView tvid2 = (TextView)findViewById(R.id.ed_id2);
                TextView tvid3 = (TextView)findViewById(R.id.ed_id3);
                TextView tvid4 = (TextView)findViewById(R.id.ed_id4);
                // Fields are checked in order 1 to 4, and the first invalid one stops the save
                // with its position put into the message. For example, a bad third field shows the
                // message with "3" and leaves the database untouched, even if field 4 is also bad.
                if(!PublicFunction.validHexInput(tvid1.getText().toString())){
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"1"), Toast.LENGTH_LONG).show();
                    return;
                }
                if(!PublicFunction.validHexInput(tvid2.getText().toString())){
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"2"), Toast.LENGTH_LONG).show();
                    return;
                }
                if(!PublicFunction.validHexInput(tvid3.getText().toString())){
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"3"), Toast.LENGTH_LONG).show();
                    return;
                }
                if(!PublicFunction.validHexInput(tvid4.getText().toString())){
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"4"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only when all four fields pass. Values are stored upper-cased, so "a3f"
                // is saved as "A3F".
                dbIdentity.update(1,tvid1.getText().toString().toUpperCase(),tvid2.getText().toString().toUpperCase(),tvid3.getText().toString().toUpperCase(),tvid4.getText().toString().toUpperCase());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.your_settings_have_been_saved), Toast.LENGTH_LONG).show();
            }
        });

    }

    // Actionbar menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the home/up press; other items fall through
        // to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Drawer menu
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Turn the activity when click on the item
        if (menuItem.getItemId() == R.id.static_torque) {
            // Each matching item starts its screen and finishes this one, so this screen is not
            // left on the back stack.
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (menuItem.getItemId() == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (menuItem.getItemId() == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if (menuItem.getItemId() == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if (menuItem.getItemId() == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    /**
     * The empty override makes the back button do nothing here; leaving goes through the drawer or
     * the action bar.
     */
    @Override
    public void onBackPressed() { }
}
