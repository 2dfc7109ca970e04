/*
 * Shows the clamping-force screen once the application-wide GlobalVariable holds a user ID,
 * filling the unit labels and the stored target value from row 1 of two database helpers.
 * target_clamping_action opens a numeric keypad dialog. GlobalMethod.InputFormat builds the typed
 * text, and Enter checks it against the 60.00 to 180.00 bounds. Enter then copies the value into
 * the screen field, and saveTargetClamping writes that field back to row 1. A drawer and a custom
 * action bar lead to the setting, statistics, work-record and menu activities.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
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

/**
 * The activity is its own drawer listener, registered in onCreate, so every drawer tap arrives at
 * onNavigationItemSelected below.
 */
public class ClampingForceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private String UserID = "";
    /**
     * Both fields hold the current keypad's view and the screen's target TextView; the dialog
     * listeners read them through these fields, so each new dialog replaces them.
     */
    View KeyboardFormView;
    TextView InputField = null;
    private DBClampingForceHelper dbClampingForce;
    private DBUnitHelper dbUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable global = (GlobalVariable)getApplicationContext();
        // An empty user ID sends the user to MainActivity; the return stops before setContentView,
        // so none of the view lookups below run.
        if (global.User_ID().equals("")) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), MainActivity.class);
            startActivity(it);
            finish();
            return;
        }
        setContentView(R.layout.activity_clamping_force);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle is added as a drawer listener and synced so the action bar icon matches the
        // drawer state; onOptionsItemSelected passes taps to it.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Within the mask, only HOME_AS_UP and SHOW_CUSTOM end up on, and SHOW_HOME and SHOW_TITLE
        // are cleared, so the custom layout's title stands in for the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View actionbar = getSupportActionBar().getCustomView();
        TextView tv_action_bar_title = (TextView) actionbar.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.clamping_force));

        Menu menu = navigationView.getMenu();
        // The first drawer entry's title is tinted blue through a colour span.
        MenuItem KeyQuery = menu.getItem(0);
        setTextColorForMenuItem(KeyQuery, R.color.colorBlue);
        ImageButton ib_menu = (ImageButton)actionbar.findViewById(R.id.ib_home);
        // A long press opens MenuActivity without finishing this one. A short press starts a fresh
        // ClampingForceActivity, whose onCreate reloads both values from the database.
        ib_menu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(it);
                return true;
            }
        });
        ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), ClampingForceActivity.class);
                startActivity(it);
            }
        });

        dbUnit = new DBUnitHelper(this);
        // Both unit labels show the same clamping_force_unit column of unit row 1. The result of
        // moveToFirst is not checked, so that row is expected to exist.
        Cursor cursor_unit = dbUnit.getDataByID(1);
        cursor_unit.moveToFirst();
        TextView tv_target_clamping_force = (TextView) findViewById(R.id.tv_target_clamping_force);
        tv_target_clamping_force.setText(cursor_unit.getString(cursor_unit.getColumnIndex("clamping_force_unit")));
        TextView tv_actual_clamping_force_unit = (TextView) findViewById(R.id.tv_actual_clamping_force_unit);
        tv_actual_clamping_force_unit.setText(cursor_unit.getString(cursor_unit.getColumnIndex("clamping_force_unit")));
        cursor_unit.close();

        dbClampingForce = new DBClampingForceHelper(this);
        // The target is read as a string from row 1, the same row saveTargetClamping later
        // updates.
        Cursor cursor_clamping_force = dbClampingForce.getDataByID(1);
        cursor_clamping_force.moveToFirst();
        TextView tv_target_clamping = (TextView) findViewById(R.id.tv_target_clamping);
        tv_target_clamping.setText(cursor_clamping_force.getString(cursor_clamping_force.getColumnIndex("target_clamping_force")));
        cursor_clamping_force.close();

        UserID = global.User_ID();
        String UserPermission = global.UserPermission();
        switch (UserPermission) {
            case "A":
                break;
            case "B":
                break;
            case "C":
                break;
            case "D":
                break;
        }
    }

    /**
     * The empty body means the system back button does nothing here; leaving goes through the
     * drawer or the action bar.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Each call inflates a new keypad dialog and wires its keys. Digits and the dot go to
     * GlobalMethod.InputFormat, CE clears the entry, and Esc closes the dialog. Enter validates
     * the entry, then stores and saves it.
     */
    public void target_clamping_action(View view) {
        InputField = (TextView) findViewById(R.id.tv_target_clamping);
        // The dialog uses the TransparentDialog style, and its whole content is the inflated
        // keyboard_number layout.
        AlertDialog.Builder dialog_widget = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // 建立自定視窗物件
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        // 指定 dialog 使用自定視窗
        dialog_widget.setView(KeyboardFormView);
        // 建立 dialog 物件
        final AlertDialog dialog = dialog_widget.create();
        // 數字
        Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        // [CE] 按鈕
        Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        // [Esc] 按鈕
        Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        // [Enter] 按鈕
        Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        // 數字與小數點鍵的觸發事件
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key passes the whole keypad view and its own character, so the rules for
                // building the entry text live in GlobalMethod.InputFormat.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });
        // [CE] 鍵的觸發事件
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                // CE empties the entry and turns it translucent red (alpha 0x64, that is 100 of
                // 255), unlike the blue set when the dialog opens.
                tv.setBackgroundColor(Color.argb(0x64, 0xFF, 0x00, 0x00));
                tv.setText("");
            }
        });
        // [Esc] 鍵的觸發事件
        btn_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Esc closes the dialog without touching the screen field or the database.
                dialog.cancel();
            }
        });
        // [Enter] 鍵的觸發事件
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                String ONp = tv.getText().toString();
                // Every non-digit is stripped only to test for emptiness. An empty entry or "."
                // alone becomes "" and closes the dialog unsaved, while "12.5" becomes "125" and
                // goes on to the range check with its original text.
                String subNum = ONp.replaceAll("[\\D]", "");
                if (subNum.equals("")) {
                    dialog.cancel();
                } else {
                    boolean boolInputValueInRange = true;
                    // The bounds are parsed from the tv_min and tv_max text set below, and both
                    // are inclusive. For example, 60 and 180 pass, while 59.9 or 180.01 show the
                    // toast and leave the dialog open for another try.
                    if (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(tv.getText().toString())) boolInputValueInRange = false;
                    if (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(tv.getText().toString())) boolInputValueInRange = false;
                    if (boolInputValueInRange) {
                        // The screen field is set before saving because saveTargetClamping reads
                        // this TextView, not the dialog's entry.
                        InputField.setText(tv.getText().toString());
                        saveTargetClamping();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
        // 計算虛擬鍵盤長寬
        DisplayMetrics dm = new DisplayMetrics();
        // The dialog window is sized to 90% of the display in each direction once shown. For
        // example, a 1080x1920 display gives a 972x1728 keypad.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (mScreenWidth * 0.9f);
        params.height = (int) (mScreenHeight * 0.9f);
        dialog.getWindow().setAttributes(params);
        // 指定 [最大值] 與 [最小值]
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        // The bounds are stored as text that Enter parses back, so changing these strings changes
        // what the range check accepts.
        tv_min.setText("60.00");
        tv_max.setText("180.00");
        // 預設值設定背景為[藍色], 若為待線重設則背景為[紅色]
        String DataType = "Float";
        TextView tv_number = (TextView)KeyboardFormView.findViewById(R.id.tv_number);
        if (DataType.equals("Integer")) {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        } else {
            tv_number.setText("");
        }
        // A translucent blue background marks a freshly opened entry; CE switches it to red.
        tv_number.setBackgroundColor(Color.argb(0x64, 0x00, 0x00, 0xFF));
    }

    /**
     * Copies the on-screen target text, not the dialog entry, into target_clamping_force of row 1,
     * using a new helper instance on each call.
     */
    public void saveTargetClamping() {
        TextView tv_target_clamping = (TextView)findViewById(R.id.tv_target_clamping);
        // 寫入鎖模力資料
        dbClampingForce = new DBClampingForceHelper(this);
        dbClampingForce.update_field(1,"target_clamping_force",tv_target_clamping.getText().toString());
    }

    /**
     * The span covers the whole title. color is a resource ID resolved through ContextCompat, not
     * an ARGB value.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A tap on the home icon opens or closes the drawer and is consumed here; any other item
        // falls through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each matching entry starts its activity and finishes this one, so that activity replaces
     * this screen. Returning false leaves the tapped item unmarked as selected in the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        GlobalVariable global = (GlobalVariable)getApplicationContext();
        if (id == R.id.setting) {
            String Permission = global.UserPermission();
            // Settings open for any permission string other than the literal "[D]"; with "[D]" the
            // tap does nothing and this screen stays.
            if (!Permission.equals("[D]")) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), ClampingForceSettingActivity.class);
                startActivity(it);
                finish();
            }
        }

        if (id == R.id.statistics) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), ClampingForceStatisticsActivity.class);
            startActivity(it);
            finish();
        }

        if (id == R.id.work_record) {
            Intent it = new Intent();
            it.setClass(getApplicationContext(), ClampingForceWorkRecordActivity.class);
            startActivity(it);
            finish();
        }

        return false;
    }
}
