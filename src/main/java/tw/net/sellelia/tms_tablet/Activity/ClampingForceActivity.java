/*
 * Shows the target clamping force and its unit, lets the user edit the target through an on-screen
 * number pad, and routes drawer taps to related clamping force screens. onCreate checks for a
 * logged-in user ID on the application object, then builds the drawer and custom action bar. It
 * then fills labels from row 1 of the unit table and row 1 of the clamping force table.
 * target_clamping_action opens the keypad dialog, whose Enter handler checks the typed value
 * against a minimum and maximum. When the value passes, Enter copies it into the target label, and
 * saveTargetClamping writes that label's text back to row 1. The back key is overridden with an
 * empty body, so it does nothing here.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBClampingForceHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBUnitHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class ClampingForceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Drawer and toggle are created in onCreate; onOptionsItemSelected passes action bar taps to
     * mToggle, so both must exist before any menu event arrives.
     */
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Database helpers for the unit table and the clamping force table; each is read or written by
     * row ID 1.
     */
    private DBUnitHelper dbUnit;
    private DBClampingForceHelper dbClampingForce;
    private String UserID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is a GlobalVariable and carries the logged-in user's ID and
        // permission string.
        final GlobalVariable GV = (GlobalVariable) getApplicationContext();
        String ID = GV.User_ID();
        // An empty user ID opens the login screen and finishes this activity without running the
        // rest of onCreate.
        if(ID.equals("")) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), MainActivity.class);
            startActivity(it);
            finish();
            return;
        }
        // The layout is inflated only after the login check, so a redirected launch never builds
        // this screen.
        setContentView(R.layout.activity_clamping_force);

        mDrawerLayout = findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState matches the drawer icon to the drawer's current open or closed state.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is the mask of options to change. Custom view and home-as-up are
        // turned on, while the default title and home icon are turned off, so common_actionbar
        // replaces the stock title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Action bar title
        View view = getSupportActionBar().getCustomView();
        TextView TitleText = view.findViewById(R.id.action_bar_title);
        TitleText.setText(getResources().getString(R.string.clamping_force));
        // Set First Menu Items
        MenuItem firstItem = navigationView.getMenu().getItem(0);
        // The first drawer entry is tinted blue to mark this screen as the current one.
        setTextColorForMenuItem(firstItem,R.color.colorBlue);
        // Long press opens the menu
        ImageButton ib_home = view.findViewById(R.id.ib_home);
        // Returning true consumes the long press, so the short-tap listener below does not also
        // fire.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(it);
                return true;
            }
        });
        // go to home
        ib_home.setOnClickListener(new View.OnClickListener() {
            // A short tap starts this activity again, which reloads the labels from the database;
            // the current instance is not finished.
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), ClampingForceActivity.class);
                startActivity(it);
            }
        });

        // Set Unit
        dbUnit = new DBUnitHelper(this);
        // Row 1 of the unit table holds the unit text. moveToFirst is expected to land on that row
        // before getString reads it.
        Cursor cursor = dbUnit.getDataByID(1);
        cursor.moveToFirst();
        TextView TVtmft_unit = findViewById(R.id.tv_target_clamping_force);
        // The same clamping_force_unit column fills both the target and the actual unit labels.
        TVtmft_unit.setText(cursor.getString(cursor.getColumnIndex("clamping_force_unit")));
        TextView TVacft_unit = findViewById(R.id.tv_actual_clamping_force_unit);
        TVacft_unit.setText(cursor.getString(cursor.getColumnIndex("clamping_force_unit")));
        // The cursor is closed before the variable is reused for the clamping force query.
        cursor.close();

        // set target cf
        dbClampingForce = new DBClampingForceHelper(this);
        // Reads target_clamping_force from row 1, the same row and column that saveTargetClamping
        // later updates.
        cursor = dbClampingForce.getDataByID(1);
        cursor.moveToFirst();
        TextView textView = findViewById(R.id.tv_target_clamping);
        textView.setText(cursor.getString(cursor.getColumnIndex("target_clamping_force")));
        cursor.close();

        // Get User Permission
        UserID = GV.User_ID();
        String permission = GV.UserPermission();
        switch(permission) {
            case "A" :
                break;
            case "B" :
                break;
            case "C" :
                break;
            case "D" :
                break;
        }
    }


    /**
     * Both fields are set on each target_clamping_action call. The listeners read them when
     * clicked, not when they are created.
     */
    View KeyboardFormView;        // input field view reference
    TextView InputField = null;
    // 修改設定目標鎖模力(Target Clamping Force)的方法
    public void target_clamping_action(View view) {
        // InputField is the target label that a successful Enter will overwrite.
        InputField = findViewById(R.id.tv_target_clamping);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ClampingForceActivity.this);
        // The keypad layout is inflated with a null parent because the dialog, not this activity,
        // hosts it.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number,null);
        alertDialog.setView(KeyboardFormView);

        // The dialog is created before the buttons are wired, so the Esc and Enter handlers can
        // cancel it. It is declared final so the inner classes can capture it.
        final AlertDialog dialog = alertDialog.create();


        // Number Button Event
        Button btn_number_1 = KeyboardFormView.findViewById(R.id.btn_1);
        // Every digit key hands the keypad view and its own character to GlobalMethod.InputFormat,
        // which updates the display.
        btn_number_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        Button btn_number_2 =  KeyboardFormView.findViewById(R.id.btn_2);
        btn_number_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        Button btn_number_3 = KeyboardFormView.findViewById(R.id.btn_3);
        btn_number_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        Button btn_number_4 = KeyboardFormView.findViewById(R.id.btn_4);
        btn_number_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        Button btn_number_5 = KeyboardFormView.findViewById(R.id.btn_5);
        btn_number_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        Button btn_number_6 = KeyboardFormView.findViewById(R.id.btn_6);
        btn_number_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        Button btn_number_7 = KeyboardFormView.findViewById(R.id.btn_7);
        btn_number_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        Button btn_number_8 = KeyboardFormView.findViewById(R.id.btn_8);
        btn_number_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        Button btn_number_9 = KeyboardFormView.findViewById(R.id.btn_9);
        btn_number_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        Button btn_number_0 = KeyboardFormView.findViewById(R.id.btn_0);
        btn_number_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        // The decimal point goes through the same InputFormat path as the digits.
        Button btn_dot = KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        // Delete Button
        Button btn_c = KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView TV_number = KeyboardFormView.findViewById(R.id.tv_number);
                // Clearing empties the display and tints it red at alpha 100, while a freshly
                // opened dialog is tinted blue.
                TV_number.setBackgroundColor(Color.argb(100, 255, 0, 0));
                TV_number.setText("");
            }
        });
        // Back Button
        Button btn_esc = KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Esc closes the dialog without touching the target label or the database.
                dialog.cancel();
            }
        });
        // Enter Button
        Button btn_enter = KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView TV_number = KeyboardFormView.findViewById(R.id.tv_number);    // input field
                TextView TV_min_range = KeyboardFormView.findViewById(R.id.tv_min);
                TextView TV_max_range = KeyboardFormView.findViewById(R.id.tv_max);
                // Not Null
                if(!TV_number.getText().toString().replaceAll("[\\D]","").equals("")) {
                    // This branch runs only if the display holds at least one digit after every
                    // non-digit is stripped. For example, "." or "" reduces to "", so Enter simply
                    // closes the dialog, while "7." reduces to "7" and parses as 7.0.
                    boolean isDataFormatValid  = true,
                            isDataRangeValid = true;
                    // Min and Max come from the tv_min and tv_max labels, which are filled with
                    // "60.00" and "180.00" after the dialog is shown.
                    float Min = Float.parseFloat(TV_min_range.getText().toString()),
                            Max = Float.parseFloat(TV_max_range.getText().toString()),
                            input = Float.parseFloat(TV_number.getText().toString());


                    // Min > input
                    if(Min > input) {
                        // Going below the minimum clears isDataFormatValid, and going above the
                        // maximum clears isDataRangeValid; either one blocks the save. Both
                        // comparisons are strict, so 60 and 180 pass, while 59.5 shows the
                        // out-of-range toast and leaves the dialog open.
                        isDataFormatValid = false;
                    }

                    if(Max < Float.parseFloat(TV_number.getText().toString())) {
                        isDataRangeValid = false;
                    }

                    if(isDataFormatValid&&isDataRangeValid) {
                        // The label must be updated before saveTargetClamping runs, because that
                        // method reads its value from the label and not from the keypad.
                        InputField.setText(TV_number.getText().toString());
                        saveTargetClamping();
                        dialog.cancel();
                    }
                    else
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.input_value_is_not_in_range),Toast.LENGTH_LONG).show();
                }
                else{
                    // With no digits entered, Enter behaves like Esc.
                    dialog.cancel();
                }
            }
        });

        dialog.show();

        // Resize Dialog Window Size
        DisplayMetrics dm = new DisplayMetrics();
        // The dialog window is resized to 90% of the display in each direction after show(). For
        // example, a 1920x1200 screen gives a 1728x1080 dialog.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int)(width * 0.9f);
        params.height = (int)(height * 0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = KeyboardFormView.findViewById(R.id.tv_min);
        // These two label strings are the only source of the limits that the Enter handler parses.
        tv_min.setText("60.00");
        TextView tv_max = KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("180.00");
        TextView TV_number = KeyboardFormView.findViewById(R.id.tv_number);    // input field
        String DataType = "Float";
        // With DataType "Integer" the dot key would be disabled; here DataType is "Float", so the
        // dot key stays enabled.
        if(DataType=="Integer") {
            TV_number.setText("");
            btn_dot.setEnabled(false);
        }
        else {   // "Float"
            TV_number.setText("");
        }
        // The blue tint marks an untouched display; the clear key switches it to red.
        TV_number.setBackgroundColor(Color.argb(100, 0,0,255));
    }

    // 儲存目標鎖模力(Target Clamping Force)
    public void saveTargetClamping() {
        // The value comes from the on-screen target label, so this method saves whatever that
        // label currently shows.
        TextView tmcf = findViewById(R.id.tv_target_clamping);
        String fieldValue = tmcf.getText().toString();

        dbClampingForce = new DBClampingForceHelper(this);
        // Writes the string unchanged into row 1's target_clamping_force, the cell that onCreate
        // reads on the next launch.
        dbClampingForce.update_field(1,"target_clamping_force",fieldValue);
    }

    //-------------------
    // Utility Functions
    //-------------------
    // 功能表文字顏色變換
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        // The span covers the whole title, from index 0 to its length, so the entire menu text
        // takes the color.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }
    // 抽屜拉出關閉
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (mToggle.onOptionsItemSelected(item)){
            return true;
        }
        // Taps that mToggle does not handle, such as the drawer icon, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }
    // 功能表切換(Navigation Switch)
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // 獲取選項ID
        int id = menuItem.getItemId();
        // The permission string is read on each tap, so a change on the application object takes
        // effect without recreating this screen.
        GlobalVariable GV = (GlobalVariable) getApplicationContext();
        // Settings opens for any permission string except "[D]". With "[D]" the tap is ignored and
        // this screen stays open.
        if (id == R.id.setting)
            if(!GV.UserPermission().equals("[D]")) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), ClampingForceSettingActivity.class);
                startActivity(it);
                // Each navigation target finishes this activity, so it does not stay on the back
                // stack behind the new screen.
                ClampingForceActivity.this.finish();
            }
        if (id == R.id.statistics) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), ClampingForceStatisticsActivity.class);
            startActivity(it);
            ClampingForceActivity.this.finish();
        }
        if (id == R.id.work_record) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), ClampingForceWorkRecordActivity.class);
            startActivity(it);
            ClampingForceActivity.this.finish();
        }
        // Returning false means the drawer does not show the tapped item as selected.
        return false;
    }
    // Disable Android BackButton
    @Override
    public void onBackPressed() {

    }
}
