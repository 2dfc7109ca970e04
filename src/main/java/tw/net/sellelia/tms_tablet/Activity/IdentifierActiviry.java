/*
 * Lets the user view and edit the four identifier codes kept in identity record 1. onCreate sends
 * the user to MainActivity when no user ID is set; otherwise it sets up the drawer and the custom
 * action bar, and loads code1 to code4 into four text fields. The confirm button checks each field
 * as hex, in order from 1 to 4, and stops at the first bad one with a toast naming its position.
 * Only when all four pass are they written back to record 1 in uppercase. Drawer items open the
 * measurement screens and close this one.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBIdentityHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.Models.PublicFunction;
import tw.net.sellelia.tms_tablet.R;

public class IdentifierActiviry extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field because the confirm listener reuses the same helper to write the codes back.
     */
    private DBIdentityHelper dbIdentity;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable globalStaticTorqueVariable = (GlobalVariable) getApplicationContext();
        String User_ID = globalStaticTorqueVariable.User_ID();
        // An empty user ID starts MainActivity and finishes this screen before it is
        // built.
        if (User_ID.equals("")){
            Intent i = new Intent();
            i.setClass(this.getApplicationContext(),MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        setContentView(R.layout.activity_identifier);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        //自定義ActionBar
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // 取得自訂 ActionBar 裡面的文字並設定標題
        View view = getSupportActionBar().getCustomView();
        TextView custom_title = view.findViewById(R.id.action_bar_title);

        String ScreenTitle = getResources().getString(R.string.identifier_setting);
        custom_title.setText(ScreenTitle);

        ImageButton ib = view.findViewById(R.id.ib_home);
        // A long press opens MenuActivity. Returning true consumes it, so the short click does not
        // also fire.
        ib.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(i);
                return true;
            }
        });
        // A short press opens SystemSettingActivity without finishing this screen.
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(i);
            }
        });

        dbIdentity = new DBIdentityHelper(IdentifierActiviry.this);
        // Precondition: identity record 1 exists, because its columns are read right after
        // moveToFirst without checking the result.
        Cursor Data = dbIdentity.getDataByID(1);
        Data.moveToFirst();
        ((TextView)findViewById(R.id.ed_id1)).setText(Data.getString(Data.getColumnIndex("code1")));
        ((TextView)findViewById(R.id.ed_id2)).setText(Data.getString(Data.getColumnIndex("code2")));
        ((TextView)findViewById(R.id.ed_id3)).setText(Data.getString(Data.getColumnIndex("code3")));
        ((TextView)findViewById(R.id.ed_id4)).setText(Data.getString(Data.getColumnIndex("code4")));
        Data.close();

        Button btnConfirm = findViewById(R.id.btn_Confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so any edits made after loading are what get
                // checked and saved.
                TextView ed1 = findViewById(R.id.ed_id1);
                TextView ed2 = findViewById(R.id.ed_id2);
                TextView ed3 = findViewById(R.id.ed_id3);
                TextView ed4 = findViewById(R.id.ed_id4);

                // The field number passed as "1" fills the placeholder in the message. Returning
                // here means nothing is saved, even if the other fields are valid.
                if (!PublicFunction.validHexInput(ed1.getText().toString())){
                    Toast.makeText(IdentifierActiviry.this.getApplicationContext(),String.format( getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"1") ,Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PublicFunction.validHexInput(ed2.getText().toString())){
                    Toast.makeText(IdentifierActiviry.this.getApplicationContext(),String.format( getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"2") ,Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PublicFunction.validHexInput(ed3.getText().toString())){
                    Toast.makeText(IdentifierActiviry.this.getApplicationContext(),String.format( getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"3") ,Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PublicFunction.validHexInput(ed4.getText().toString())){
                    Toast.makeText(IdentifierActiviry.this.getApplicationContext(),String.format( getResources().getString(R.string.the_digit_is_invalid_please_enter_the_hex_value),"4") ,Toast.LENGTH_LONG).show();
                    return;
                }

                // Reached only after all four checks pass, so the codes are saved together or not
                // at all. Uppercasing stores an entry such as "ab" as "AB".
                dbIdentity.update(1,ed1.getText().toString().toUpperCase(),ed2.getText().toString().toUpperCase(),ed3.getText().toString().toUpperCase(),ed4.getText().toString().toUpperCase());

                Toast.makeText(IdentifierActiviry.this.getApplicationContext(),getResources().getString(R.string.your_settings_have_been_saved) ,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle handles the home/up button first, opening or closing the drawer.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Each matched item starts its screen and finishes this one. Items with no match here are
        // ignored.
        if (id == R.id.static_torque) {
            Intent i = new Intent();
            i.setClass( this,StaticTorqueActivity.class);
            startActivity(i);
            this.finish();
        }
        if (id == R.id.dynamic_torque) {
            Intent i = new Intent();
            i.setClass( this,DynamicTorqueActivity.class);
            startActivity(i);
            this.finish();
        }
        if (id == R.id.torque_test) {
            Intent i = new Intent();
            i.setClass( this,TorqueTestActivity.class);
            startActivity(i);
            this.finish();
        }
        if (id == R.id.torque_angle) {
            Intent i = new Intent();
            i.setClass( this,TorqueAngleActivity.class);
            startActivity(i);
            this.finish();
        }

        if (id == R.id.clamping_force) {
            Intent i = new Intent();
            i.setClass( this,ClampingForceActivity.class);
            startActivity(i);
            this.finish();
        }

        // Returning false leaves the tapped drawer item unhighlighted.
        return false;
    }

    /**
     * Empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
