/*
 * Lists every row of the logs table as a three-column table of id, time and content, under the
 * same drawer and custom action bar used by other screens. onCreate checks for a logged-in user
 * and builds the navigation. It then walks the DBLogsHelper cursor and adds one TableRow of three
 * styled TextViews per record. Any exception while reading is logged and ends the listing, keeping
 * the rows already added. Drawer items here start the chosen screen without finishing this one,
 * and the drawer also offers system settings.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class LogsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Used only in onCreate, to read all log rows.
     */
    private DBLogsHelper dbLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty user ID sends the user to MainActivity.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MainActivity.class);
            startActivity(intent);
        }
        setContentView(R.layout.activity_logs);
        //Initialize Drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Customized Actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(this);
        //Set Title on Custom Actionbar
        final View custom_view = getSupportActionBar().getCustomView();
        // The title view and home button come from the shared action bar layout set just above.
        TextView tv_action_bar_title = (TextView) custom_view.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.logs));
        ImageButton ib_home = (ImageButton) custom_view.findViewById(R.id.ib_home);
        //Long click on Home to Go to Menu
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        // A short tap goes to system maintenance, while a long press goes to the menu.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Go to System Maintenance
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),SystemMaintenanceActivity.class);
                startActivity(intent);
            }
        });

        dbLogs = new DBLogsHelper(this);
        TableLayout.LayoutParams tlp_em = null; // TableLayout params
        TableLayout table = (TableLayout)findViewById(R.id.list);
        // Stretching all columns lets the three cells share the full table width.
        table.setStretchAllColumns(true);
        // One params object is shared by every row added in the loop.
        tlp_em = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);


        TextView labelId = null;  //第一個顯示的字
        TextView labelName = null; //第二個顯示的字
        TextView time = null; //第三個顯示的字

        TableRow.LayoutParams trlp_em = null;  // TableRow params
        // Shared by all cells; the 1-pixel margins leave a thin gap around each cell.
        trlp_em = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        trlp_em.setMargins(1, 1, 1, 1);
        // The try wraps the whole read, so a failure on a later record stops the loop but keeps
        // the rows already added.
        try {
            // 取得所有資料
            Cursor get = dbLogs.getAll();
            // On an empty table the cursor reports after-last at once, so the loop body never runs
            // and only the table's own content remains.
            get.moveToFirst();
            while (!get.isAfterLast()) {
                TableRow tr = new TableRow(getApplicationContext());

                // 設定每列的參數
                tr.setLayoutParams(tlp_em);
                tr.setGravity(Gravity.CENTER_HORIZONTAL);

                String name = get.getString(get.getColumnIndex("id"));

                // Cells go in the order id, time, content: labelName holds the time and time holds
                // the content.
                labelId = new TextView(getApplicationContext());
                labelId.setText(get.getString(get.getColumnIndex("id")));

                // Text size is given in scaled pixels, so it follows the user's font-size setting,
                // while the padding below is in raw pixels.
                labelId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                labelId.setBackgroundResource(R.color.colorBackground); // 底色
                labelId.setGravity(Gravity.CENTER);
                labelId.setPadding(5, 5, 5, 5);
                labelId.setLayoutParams(trlp_em);
                labelName = new TextView(getApplicationContext());

                labelName.setText(get.getString(get.getColumnIndex("time"))); // set第二個值

                labelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                labelName.setBackgroundResource(R.color.colorBackground);
                labelName.setGravity(Gravity.CENTER);
                labelName.setPadding(5, 5, 5, 5);
                labelName.setLayoutParams(trlp_em);
                time = new TextView(getApplicationContext());

                time.setText(get.getString(get.getColumnIndex("content"))); // set第三個值

                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                time.setBackgroundResource(R.color.colorBackground);
                time.setGravity(Gravity.CENTER);
                time.setPadding(5, 5, 5, 5);
                time.setLayoutParams(trlp_em);

                // 把相對於的控制項加入至tablerow
                tr.addView(labelId);
                tr.addView(labelName);
                tr.addView(time);

                // 最後把tablerow加入至table
                table.addView(tr);

                // Advancing at the end of the body lets the isAfterLast check end the loop right
                // after the final record.
                get.moveToNext();
            }
        } catch (Exception e) {
            // The error is written to the log only; the user sees whatever rows were built.
            Log.e("log_tag", e.toString());
        }
    }

    /**
     * Replaces the item's title with a copy whose full length carries a foreground color resolved
     * from the given color resource.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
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

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Turn the activity when click on the item
        if (menuItem.getItemId() == R.id.system_setting) {
            // Each match starts its screen without finishing this one, so this activity stays
            // beneath it on the stack.
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.static_torque) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
        }
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    /**
     * The empty override makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() { }

}
