/*
 * Settings screen for clamping force, showing and editing two values kept in row 1 of the clamping
 * force table: a condition sign that toggles between "+/-" and "+", and a precision value typed on
 * an on-screen number keyboard and limited to 1 to 30. onCreate sends a user who is not logged in
 * back to MainActivity; otherwise it builds the drawer and custom action bar, highlights the
 * drawer item at position 1, and loads both values from row 1. Each change is written to the
 * database at once through saveClampingForceCondition or saveClampingForcePrecision, which read
 * the new text back from the screen's TextViews. Leaving the screen is only possible through the
 * drawer or the home button, because the back key is ignored.
 */
package tw.net.sellelia.tms_tablet.Activity;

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

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBClampingForceHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Activity that also handles the drawer's item taps, so the drawer listener is this object itself.
 */
public class ClampingForceSettingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Points at the precision TextView; set when the keyboard dialog opens, and the Enter key
     * writes the accepted value into it before saving.
     */
    TextView InputField=null;
    /**
     * Keyboard layout of the dialog now open; it is inflated again on each call to
     * clamping_force_action, and every key listener looks up tv_number, tv_min and tv_max inside
     * it.
     */
    View KeyboardFormView;

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;

    /**
     * Created in onCreate to load row 1, and replaced by a new instance each time a value is
     * saved.
     */
    private DBClampingForceHelper dbClampingForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(); //宣告意圖

        //----- 檢查使用者是否登入 ---------------------------------------------------------------------
        GlobalVariable GlobalString = (GlobalVariable) getApplicationContext();
    // An empty User_ID means no one is logged in, so the screen hands over to MainActivity and
    // returns before setContentView, leaving every view below untouched.
    if(GlobalString.User_ID().equals("")) //沒登入
    {
        intent.setClass(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        return;
        //----------------------------------------------------------------------------------------------------
    }

        setContentView(R.layout.activity_clamping_force_setting);

        mDrawerLayout = findViewById(R.id.drawer);
        // The toggle links the drawer to the action bar's home button; syncState matches the icon
        // to the drawer's current open or closed state, and onOptionsItemSelected forwards taps to
        // it.
        mToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //----------------------------------------------------------------------------------------------------

        //----------------------------------------------------------------------------------------------------
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME| ActionBar.DISPLAY_HOME_AS_UP| ActionBar.DISPLAY_SHOW_TITLE| ActionBar.DISPLAY_SHOW_CUSTOM);

        // The display options above turn on the custom view and home-as-up and turn off the
        // standard home icon and title, so this custom layout's title TextView is the only title
        // shown.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);


        View MyTitleView = getSupportActionBar().getCustomView(); //取得ActionBar版面配置
        TextView action_bar_title = (TextView) MyTitleView.findViewById(R.id.action_bar_title);
        // The title joins the clamping force and setting strings with " - " between them.
        action_bar_title.setText(getResources().getString(R.string.clamping_force) + " - " + getResources().getString(R.string.setting));

    //----- 選單---------------------------------------------------------------------
        Menu menu = navigationView.getMenu();

        // find MenuItem you want to change
        MenuItem work_menu_item = menu.getItem(1);

        // The item is chosen by its position (1), not by its id, so reordering the drawer menu
        // changes which item is shown in blue as the current screen.
        setTextColorForMenuItem(work_menu_item, R.color.colorBlue);

        // A short press opens ClampingForceActivity and a long press opens MenuActivity; both
        // reuse the same Intent, with setClass changing its target before each start, and neither
        // finishes this activity.
        ImageButton ib_home = (ImageButton) MyTitleView.findViewById(R.id.ib_home);

        //----- 回首頁 ----------------------------------------------------------------------------
        final Intent itn2 = new Intent(); //宣告意圖
        //長按回首頁
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itn2.setClass(getApplicationContext(), MenuActivity.class); //再啟始一個意圖 回首頁menu
                startActivity(itn2); //启动意图itn2
                return true;
            }
        });
    //----- 按下 ---------------------------------------------------------------------
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itn2.setClass(getApplicationContext(), ClampingForceActivity.class); //再啟始一個意圖 回夾持力作業
                startActivity(itn2); //启动意图itn2
            }
        });
    //----------------------------------------------------------------------------------------------------

        //----------------------------------------------------------------------------------------------------
        dbClampingForce = new DBClampingForceHelper(this);

        // Row 1 holds this screen's settings: its condition column fills txt_condition1 and its
        // precision column fills the precision TextView, and the cursor is closed once both are
        // read.
        Cursor clamping_force_condition = dbClampingForce.getDataByID(1);
        clamping_force_condition.moveToFirst();

        TextView txt_condition1 = (TextView) findViewById(R.id.txt_condition1);
        txt_condition1.setText(clamping_force_condition.getString(clamping_force_condition.getColumnIndex("condition")));

        TextView clamping_precision_set = (TextView) findViewById(R.id.tv_clamping_force_set);
        clamping_precision_set.setText(clamping_force_condition.getString(clamping_force_condition.getColumnIndex("precision")));
        clamping_force_condition.close();

    } //end of onCreate

    /**
     * Left empty so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //這是將系統的BACK鍵關閉
    }




    //----- 儀器狀態設定 -----
    public void clamping_force_action(View View)
    {
        // Opens the number keyboard to edit the precision; InputField is set first because the
        // Enter listener writes the accepted value into it.
        InputField = (TextView) findViewById(R.id.tv_clamping_force_set);


        // The dialog is created before any listener is set so that the ESC and ENTER listeners can
        // capture it and close it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.TransparentDialog);

        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number,null);

        builder.setView(KeyboardFormView);

        final AlertDialog dialog = builder.create();

        //----- 數字1 ----------------------------------------------------------------------------
        Button Number01Button = KeyboardFormView.findViewById(R.id.btn_1);
        Number01Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each digit key passes its character and the keyboard view to
                // GlobalMethod.InputFormat, which handles the input bar's text.
                GlobalMethod.InputFormat(KeyboardFormView,"1");
            }
        });

        //----- 數字2 ----------------------------------------------------------------------------
        Button Number02Button = KeyboardFormView.findViewById(R.id.btn_2);
        Number02Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView,"2");
            }
        });

        //----- 數字3 ----------------------------------------------------------------------------
        Button Number03Button = KeyboardFormView.findViewById(R.id.btn_3);
        Number03Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"3");
            }
        });

        //----- 數字4 ----------------------------------------------------------------------------
        Button Number04Button = KeyboardFormView.findViewById(R.id.btn_4);
        Number04Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"4");
            }
        });

        //----- 數字5 ----------------------------------------------------------------------------
        Button Number05Button = KeyboardFormView.findViewById(R.id.btn_5);
        Number05Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"5");
            }
        });

        //----- 數字6 ----------------------------------------------------------------------------
        Button Number06Button = KeyboardFormView.findViewById(R.id.btn_6);
        Number06Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"6");
            }
        });

        //----- 數字7 ----------------------------------------------------------------------------
        Button Number07Button = KeyboardFormView.findViewById(R.id.btn_7);
        Number07Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"7");
            }
        });

        //----- 數字8 ----------------------------------------------------------------------------
        Button Number08Button = KeyboardFormView.findViewById(R.id.btn_8);
        Number08Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"8");
            }
        });

        //----- 數字9 ----------------------------------------------------------------------------
        Button Number09Button = KeyboardFormView.findViewById(R.id.btn_9);
        Number09Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"9");
            }
        });

        //----- 數字0 ----------------------------------------------------------------------------
        Button Number00Button = KeyboardFormView.findViewById(R.id.btn_0);
        Number00Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GlobalMethod.InputFormat(KeyboardFormView,"0");
            }
        });

        //----- . ----------------------------------------------------------------------------
        final Button buttonDot = KeyboardFormView.findViewById(R.id.btn_dot);
        buttonDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    // The dot key works the same way, but it is disabled further down because the
                    // input type is fixed to Integer.
                    GlobalMethod.InputFormat(KeyboardFormView,".");
            }
        });

        //----- C ----------------------------------------------------------------------------
        Button ButtonC = KeyboardFormView.findViewById(R.id.btn_c);
        ButtonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView InputBar = KeyboardFormView.findViewById(R.id.tv_number);
                // Clearing empties the input bar and tints it translucent red (alpha 100 of 255),
                // unlike the blue tint set when the dialog opens.
                InputBar.setBackgroundColor(Color.argb(100,255,0,0));
                InputBar.setText("");
            }
        });

        //----- ESC ----------------------------------------------------------------------------
        Button ButtonESC = KeyboardFormView.findViewById(R.id.btn_esc);
        ButtonESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // ESC closes the dialog without changing the screen or the database.
                    dialog.cancel();
            }
        });

        //----- ENTER ----------------------------------------------------------------------------
        Button ButtonEnter = KeyboardFormView.findViewById(R.id.btn_enter);
        ButtonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min_value_chk;
                TextView InputBar = KeyboardFormView.findViewById(R.id.tv_number);
                TextView min_value = KeyboardFormView.findViewById(R.id.tv_min);
                TextView max_value = KeyboardFormView.findViewById(R.id.tv_max);

                // temp is the input with every non-digit removed, used only to test whether any
                // digit was typed: "" or "." gives "" and the dialog just closes, while "12" goes
                // on to the range check.
                String temp = InputBar.getText().toString().replaceAll("[\\D]","");
                if(!temp.equals("")){
                    //----- 判斷值域最小值為數字 -----
                    min_value_chk = min_value.getText().toString();
                    // The bounds are read back from the tv_min and tv_max labels at the moment
                    // Enter is pressed, so the check uses whatever was written there when the
                    // dialog opened.
                    float min_value_float = Float.parseFloat(min_value_chk);
                    //----- 有做最大最小值的判斷

                    float inputs = Float.parseFloat(InputBar.getText().toString());
                    // Both ends are inclusive: with bounds 1 and 30, the inputs 1 and 30 pass,
                    // while 0 and 31 fail.
                    boolean min_chk = min_value_float <= inputs;
                    boolean max_chk = Float.parseFloat(max_value.getText().toString()) >= Float.parseFloat(InputBar.getText().toString());
                    if(min_chk && max_chk){
                        // The accepted value goes into the screen's TextView first, because
                        // saveClampingForcePrecision reads its value from that TextView; saving
                        // before this line would store the old value.
                        InputField.setText(InputBar.getText().toString());

                        saveClampingForcePrecision();
                        dialog.cancel();
                    }
                    else {
                        // On an out-of-range value a toast is shown and the dialog stays open so
                        // the user can correct the input.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });

        // The window is sized and the labels and input bar are filled after show(); the listeners
        // read these views only when a key is pressed, so the values are in place by then.
        dialog.show();

        //----- 設定鍵盤對話方塊的初值 ----------------------------------------------------------------------------
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog takes 90% of each screen side; on a 1920 x 1200 display that is 1728 x 1080
        // pixels.
        lp.width  = (int) (screenWidth  * 0.9f);
        lp.height = (int) (screenHeight * 0.9f);
        dialog.getWindow().setAttributes(lp);

        TextView min_value_temp = KeyboardFormView.findViewById(R.id.tv_min);
        // These two labels set the allowed range, 1 to 30, that the Enter key checks, so changing
        // the range means changing these strings.
        min_value_temp.setText("1");

        TextView max_value_temp = KeyboardFormView.findViewById(R.id.tv_max);
        max_value_temp.setText("30");

        TextView InputBar = KeyboardFormView.findViewById(R.id.tv_number);
        // Input_Type is fixed to "Integer", so the first branch below runs: the input bar is
        // cleared and the dot key disabled, allowing only whole numbers to be typed.
        String Input_Type = "Integer";

        //----- 數值型態為整形 -----
        if(Input_Type == "Integer"){
            InputBar.setText("");
            buttonDot.setEnabled(false);
        }
        else{
            InputBar.setText("");
        }

        // The empty input bar starts with a translucent blue tint.
        InputBar.setBackgroundColor(Color.argb(100,0,0,255));
    } //end of clamping_force_action


    //----- 儀器狀態設定 end -----








    //----- 儀器狀態設定 -----
    public void switch_condition1(View view) //更換文字
    {
        // tv_txt keeps the text read before either change, so when "+/-" becomes "+" the second
        // test still sees "+/-" and does not switch it back; any other text stays as it is but is
        // still saved.
        TextView tv = (TextView) findViewById(R.id.txt_condition1);
        String tv_txt = tv.getText().toString();
        if(tv_txt.equals("+/-")) tv.setText("+");
        if(tv_txt.equals("+")) tv.setText("+/-");

        // The displayed sign is written at once to the condition column of row 1.
        saveClampingForceCondition();

        return;
    } //end of switch_condition1
    //----- 儀器狀態設定 end -----

    public void saveClampingForceCondition(){
        //----- 更新資料庫

        TextView Condition = (TextView) findViewById(R.id.txt_condition1);

        // A new helper instance replaces the one made in onCreate on every save.
        dbClampingForce = new DBClampingForceHelper(this);

        // The condition column of row 1 gets the sign now shown on screen.
        dbClampingForce.update_field(1,"condition",Condition.getText().toString());
    }

    public void saveClampingForcePrecision() {
        //----- 更新資料庫

        TextView clampingForcePrecision = (TextView) findViewById(R.id.tv_clamping_force_set);

        dbClampingForce = new DBClampingForceHelper(this);

        // The precision column of row 1 gets the text shown on screen, which the Enter key has
        // just set.
        dbClampingForce.update_field(1,"precision",clampingForcePrecision.getText().toString());
    }

    /**
     * Colors a drawer item's title by wrapping it in a SpannableString whose color span covers
     * every character; the color resource is turned into a color value through ContextCompat.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, @ColorRes int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                this, color)), 0, spanString.length(), 0);

        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps on the home button go to the drawer toggle first, which opens or closes the drawer
        // and consumes the event.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        //----- NavigationDrawer menu選單 -----

        int id = menuItem.getItemId();

        // Each branch starts the chosen clamping-force screen and finishes this one; the setting
        // item has no branch here, so choosing it does nothing.
        if(id == R.id.work) {
            Intent intent = new Intent(); //宣告意圖
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent); //启动意图
            finish();
        }

        if(id == R.id.statistics) {
            Intent intent = new Intent(); //宣告意圖
            intent.setClass(this, ClampingForceStatisticsActivity.class);
            startActivity(intent); //启动意图
            finish();
        }

        if(id == R.id.work_record) {
            Intent intent = new Intent(); //宣告意圖
            intent.setClass(this, ClampingForceWorkRecordActivity.class);
            startActivity(intent); //启动意图
            finish();
        }

        // Returning false means NavigationView does not mark the tapped item as selected.
        return false;
    }





}
