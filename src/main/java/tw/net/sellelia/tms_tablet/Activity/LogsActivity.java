/*
 * Lists every stored log entry as a three-column table of id, time and content, and provides the
 * drawer and action bar navigation shared with the torque screens. onCreate first sends anyone
 * without a User_ID in GlobalVariable back to MainActivity, then sets up the custom action bar,
 * hooks the drawer toggle and fills the TableLayout from DBLogsHelper.getAll(). The drawer menu
 * starts one activity per known item id. The action bar's home button opens
 * SystemMaintenanceActivity on a tap and MenuActivity on a long press.
 */
package tw.net.sellelia.tms_tablet.Activity;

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
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBLogsHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class LogsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Created in onCreate and consulted by onOptionsItemSelected so the home icon opens and closes
     * the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private DBLogsHelper dbLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

        // An empty User_ID means no one has logged in; the activity restarts from MainActivity and
        // returns before setContentView, so no views are built and no database work happens.
        if(globalVariable.User_ID().equals(""))
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_logs);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //啟用或禁用主頁按鈕為向上按鈕。
        // The first argument is the flags to turn on and the second the mask of flags this call
        // may change, so SHOW_TITLE and SHOW_HOME are turned off while the custom view and
        // home-as-up are turned on.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME); //給這個熊動棒加一個自訂的佈局
        getSupportActionBar().setCustomView(R.layout.common_actionbar); //設定主CUSTOM VIEW

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // getCustomView returns the view inflated by setCustomView above, so the title and home
        // button are looked up inside it rather than in the activity layout.
        final View customView = getSupportActionBar().getCustomView();

        TextView action_bar_title = customView.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.logs));

        ImageButton ib_home = customView.findViewById(R.id.ib_home);

        // Neither home handler calls finish, so this activity stays beneath the one it starts.
        ib_home.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);

                return true;
            }
        });

        ib_home.setOnClickListener(new ImageButton.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemMaintenanceActivity.class);
                startActivity(intent);
            }
        });

        final int Fill        = TableLayout.LayoutParams.FILL_PARENT;
        final int MATCH_PARENT= TableRow.LayoutParams.MATCH_PARENT;

        TableLayout tableLayout = findViewById(R.id.list);

        //從左到右拉伸
        tableLayout.setStretchAllColumns(true);

        // Rows fill the table width, and each cell gets a 1 px margin on every side so a 1 px gap
        // separates neighbouring cells.
        TableLayout.LayoutParams tbLayout = new TableLayout.LayoutParams(Fill, Fill);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT);

        int padding_in_px = 1;

        rowParams.setMargins(padding_in_px, padding_in_px, padding_in_px, padding_in_px);

        TableRow row;
        TextView t1v, t2v, t3v;


        dbLogs = new DBLogsHelper(this);

        // Any exception while reading is logged under log_tag, and the table keeps the rows added
        // before it.
        try
        {
            Cursor cursor = dbLogs.getAll();
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs
            // and the table stays empty.
            cursor.moveToFirst();

            // Each pass builds one TableRow from the current cursor row and then advances, so rows
            // appear in the order getAll returns them.
            while(cursor.isAfterLast() == false)
            {
                row = new TableRow(getApplicationContext());
                row.setLayoutParams(tbLayout);
                row.setGravity(Gravity.CENTER_HORIZONTAL);

                cursor.getString(cursor.getColumnIndex("id"));

                // Each cell is a new TextView with the same 16sp text, padding, background and
                // shared rowParams; the three cells differ only in the column they read.
                t1v = new TextView(getApplicationContext());
                t1v.setText(cursor.getString(cursor.getColumnIndex("id")));
                t1v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                t1v.setBackgroundResource(R.color.colorBackground);
                t1v.setGravity(Gravity.CENTER);
                t1v.setPadding(5, 5, 5, 5);
                t1v.setLayoutParams(rowParams);


                t2v = new TextView(getApplicationContext());
                t2v.setText(cursor.getString(cursor.getColumnIndex("time")));
                t2v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                t2v.setBackgroundResource(R.color.colorBackground);
                t2v.setGravity(Gravity.CENTER);
                t2v.setPadding(5, 5, 5, 5);
                t2v.setLayoutParams(rowParams);

                t3v = new TextView(getApplicationContext());
                t3v.setText(cursor.getString(cursor.getColumnIndex("content")));
                t3v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                t3v.setBackgroundResource(R.color.colorBackground);
                t3v.setGravity(Gravity.CENTER);
                t3v.setPadding(5, 5, 5, 5);
                t3v.setLayoutParams(rowParams);

                // Cells are added in id, time, content order, which sets the column order of the
                // table.
                row.addView(t1v);
                row.addView(t2v);
                row.addView(t3v);

                tableLayout.addView(row);

                cursor.moveToNext();
            }
        }
        catch(Exception e)
        {
            Log.e("log_tag", e.toString());
        }
    }

    /**
     * Recolours a menu item's title by wrapping the whole text in one ForegroundColorSpan; the
     * color argument is a resource id resolved through ContextCompat, not a colour value.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color)
    {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Lets the drawer toggle handle the home icon first; it returns true when the tap was
        // meant for the toggle, and the drawer is opened or closed.
        if(mToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // Each matching id starts its screen without finishing this one, and ids not listed here
        // do nothing.
        int id = item.getItemId();

        if(id == R.id.system_setting)
        {
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
        }

        if(id == R.id.static_torque)
        {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
        }

        if(id == R.id.dynamic_torque)
        {
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
        }

        if(id == R.id.torque_test)
        {
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
        }

        if(id == R.id.torque_angle)
        {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
        }

        if(id == R.id.clamping_force)
        {
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
        }

        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    public void onBackPressed()
    {
        //退出鍵鎖定
    }
}
