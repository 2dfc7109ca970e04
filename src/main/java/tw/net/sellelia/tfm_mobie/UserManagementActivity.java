/*
 * Shows the stored user accounts as a table that is built at run time, and lets a session whose
 * permission is "[A]" or empty add, edit or delete accounts through pop-up dialogs. onCreate first
 * checks the login held in the GlobalVariable application object, then sets up the drawer and the
 * custom action bar, then calls ShowData to build the table. Each change (add_user's confirm,
 * edit_user's confirm, a long press on a row's button) writes through dbUser and then calls
 * ShowData again, which clears every row and rebuilds them from the database. Permission is read
 * from the application object on each click, not once at start.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class UserManagementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private DrawerLayout mDrawerLayout;
    /**
     * Links the action bar's home button to the drawer; onOptionsItemSelected hands menu
     * selections to it first.
     */
    private ActionBarDrawerToggle mToggle;

    /**
     * Replaced with a new helper on every ShowData call; the row and dialog handlers use whichever
     * instance the field holds when they run.
     */
    private DBUserHelper dbUser;
    /**
     * The confirm handlers look up their inputs through these fields when clicked, so they read
     * from the add or edit form inflated most recently.
     */
    View AddFormView, EditFormView;

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //當無登入狀態則跳至MainActivity執行登入
        if(((GlobalVariable)getApplicationContext()).User_ID().equals("")){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            // finish() does not end onCreate, so this return is what stops the layout, drawer and
            // table from being built without a login.
            return;
        }

        setContentView(R.layout.activity_user_management);

        mDrawerLayout = findViewById(R.id.drawer);
        // The two strings are the drawer's open and close descriptions; syncState makes the toggle
        // icon match the drawer's current state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The second argument is a mask: only flags in it change. SHOW_TITLE and SHOW_HOME are in
        // the mask but not in the first argument, so they are turned off, leaving the custom view
        // and the up arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME); //顯示自定標題
        getSupportActionBar().setCustomView(R.layout.common_actionbar); //自定標題
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Action Bar設定
        View viewActionBar = getSupportActionBar().getCustomView();
        TextView title = viewActionBar.findViewById(R.id.action_bar_title); //取得TextView物件
        title.setText(getResources().getString(R.string.user_management)); //設置Title

        //Action Bar Home Button事件
        ImageButton home = viewActionBar.findViewById(R.id.ib_home);
        // A long press opens MenuActivity and a short press opens SystemSettingActivity; neither
        // finishes this activity.
        home.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });
        home.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        //呼叫顯示資料庫function
        ShowData();

        Button add = findViewById(R.id.btn_add);
        // Only permission "[A]" or an empty permission opens the add dialog; any other value makes
        // the button do nothing, with no message.
        add.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //限定管理員權限
                if(((GlobalVariable)getApplicationContext()).UserPermission().equals("[A]") || ((GlobalVariable)getApplicationContext()).UserPermission().equals("")) {
                    //新增帳號function
                    add_user();
                }
            }
        });
    }

    //定義顯示資料庫的function
    private void ShowData() {
        // A new helper is made each time the table is rebuilt, including after every add, edit or
        // delete.
        dbUser = new DBUserHelper(this);

        final TableLayout tlChild = findViewById(R.id.tl_child); //表格主架構(最外層)
        tlChild.removeAllViews(); //資料都要重新讀取，動態表格才不會顯示舊表格資料
        tlChild.setStretchAllColumns(true); //延展欄寬至適合螢幕

        //建立新的表格row架構(成排排列)
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, (float) 1.0);
        // Width 0 with weight 1 for each of the five cells, against the row's weightSum of 5,
        // gives every column an equal fifth of the row.
        TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, (float) 1.0);
        TableRow.LayoutParams rowParams3 = new TableRow.LayoutParams(0,0, (float) 0.0);
        rowParams2.setMargins(1, 1, 1, 1); //(左,上,右,底)

        // Any exception, such as an id that is not a number, is logged and ends the loop, so the
        // table keeps only the rows built before it.
        try {
            Cursor cursor = dbUser.getAll();
            // On an empty table moveToFirst fails and isAfterLast is true, so the loop body never
            // runs and the table stays empty.
            cursor.moveToFirst(); //指派全部資料到最前面
            // The first column shows this running number in cursor order, not the database id; for
            // example, rows with ids 4 and 9 show 1 and 2.
            Integer counter=1; //流水號
            //執行讀取資料, 並在cursor.moveToNext()中逐筆往下直到最後一筆
            while (cursor.isAfterLast() == false) {
                TableRow tableRow = new TableRow(getApplicationContext()); //建立新的表格row架構(成排排列)
                tableRow.setWeightSum(5);
                tableRow.setLayoutParams(rowParams); //行參數

                // The id column is read as text and parsed each time it is needed, both for view
                // ids and for delete.
                final String ID =  cursor.getString(cursor.getColumnIndex("id"));

                GlobalVariable globalVar = (GlobalVariable)getApplicationContext();

                final TextView id = new TextView(getApplicationContext()); //動態物件建立所需參數
                // Each cell's view id is the database id plus a fixed offset per column; for id 3
                // the cells get 23, 33, 43, 53 and 63.
                id.setId(Integer.parseInt(ID)+20);
                id.setText( Integer.toString(counter) );
                id.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                id.setBackgroundResource(R.color.colorBackground);
                id.setGravity(Gravity.CENTER);
                id.setPadding(5, 5, 5, 5);
                id.setLayoutParams(rowParams2);

                final TextView name = new TextView(getApplicationContext()); //動態物件建立所需參數
                name.setId(Integer.parseInt(ID)+30);
                name.setText(cursor.getString(cursor.getColumnIndex("name")));
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                name.setBackgroundResource(R.color.colorBackground);
                name.setGravity(Gravity.CENTER);
                name.setPadding(5, 5, 5, 5);
                name.setLayoutParams(rowParams2);

                final TextView password = new TextView(getApplicationContext()); //動態物件建立所需參數
                password.setId(Integer.parseInt(ID)+40);
                // The stored password is shown only when the session permission is "[A]".
                // edit_user copies this cell's text into its password field, so that field starts
                // with whatever is shown here.
                if(globalVar.UserPermission().equals("[A]")) password.setText(cursor.getString(cursor.getColumnIndex("password")));
                else password.setText("******");
                password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                password.setBackgroundResource(R.color.colorBackground);
                password.setGravity(Gravity.CENTER);
                password.setPadding(5, 5, 5, 5);
                password.setLayoutParams(rowParams2);

                final TextView group = new TextView(getApplicationContext()); //動態物件建立所需參數
                group.setId(Integer.parseInt(ID)+50);
                group.setText(cursor.getString(cursor.getColumnIndex("permission")));
                group.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                group.setBackgroundResource(R.color.colorBackground);
                group.setGravity(Gravity.CENTER);
                group.setPadding(5, 5, 5, 5);
                group.setLayoutParams(rowParams2);

                Button setting = new Button(getApplicationContext()); //動態物件建立所需參數
                // Deletes by database id, then rebuilds the whole table so the row disappears at
                // once. The same "[A]" or empty permission rule as the add button applies.
                setting.setOnLongClickListener(new View.OnLongClickListener(){ //長按刪除資料
                    @Override
                    public boolean onLongClick(View v) {
                        //限定管理員權限
                        if(((GlobalVariable)getApplicationContext()).UserPermission().equals("[A]") || ((GlobalVariable)getApplicationContext()).UserPermission().equals("")){
                            dbUser.delete(Integer.parseInt(ID)); //用ID刪除
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_deleted), Toast.LENGTH_LONG).show(); //訊息提示
                            ShowData(); //表格重新顯示一次，立即反應刪除的資料
                        }
                        return false;
                    }
                });
                //短按編輯資料
                setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //限定管理員權限
                        if(((GlobalVariable)getApplicationContext()).UserPermission().equals("[A]") || ((GlobalVariable)getApplicationContext()).UserPermission().equals("")) {

                            // These are the TextViews of the row this button belongs to, captured
                            // when the row was built.
                            TextView user_name = name;
                            TextView user_password = password;
                            // The permission is read again from the database by exact name;
                            // sqlEscapeString quotes the name for the SQL text. add_user refuses
                            // duplicate names, so it expects a single match.
                            String where = "`name`="+DatabaseUtils.sqlEscapeString(user_name.getText().toString());
                            Cursor cursor = dbUser.getDataBySQL(where); //使用SQL語法查詢
                            cursor.moveToFirst(); //指派全部資料到最前面
                            String user_permission = cursor.getString(cursor.getColumnIndex("permission"));
                            cursor.close();

                            // Passes the row's TextViews themselves; edit_user copies their text
                            // into its form.
                            edit_user(user_name,user_password,user_permission);
                        }
                    }
                });
                setting.setId(Integer.parseInt(ID)+60); //動態物件建立ID
                setting.setText(getResources().getString(R.string.setting)); //建立的按鈕要顯示的文字
                setting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); //設定文字大小
                setting.setTextColor(getColor(R.color.colorWhite)); //設定文字顏色
                setting.setBackgroundResource(R.color.colorButton); //設定按鈕背景顏色
                setting.setGravity(Gravity.CENTER); //設定物件文字位置
                setting.setPadding(5, 5, 5, 5);
                setting.setLayoutParams(rowParams2);

                //把各欄位加入row表格
                tableRow.addView(id);
                tableRow.addView(name);
                tableRow.addView(password);
                tableRow.addView(group);
                tableRow.addView(setting);
                //把row丟到tlChild表格主架構中，並重複執行至資料結束
                tlChild.addView(tableRow);
                // Must come before the loop test; without it isAfterLast never becomes true and
                // the loop never ends.
                cursor.moveToNext(); //指標移到下一筆資料繼續執行，直到結束
                counter++;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }

    //新增帳號
    //浮出AlertDialog畫面，填入帳號填入密碼與權限選項，按確定後新增
    public void add_user() {

        // Each call inflates a fresh form and stores it in AddFormView, so the form's values never
        // carry over from an earlier dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.TransparentDialog);

        AddFormView = getLayoutInflater().inflate(R.layout.add_user, null);
        builder.setView(AddFormView);

        // The dialog is created before the handlers so both buttons can close it through this
        // final variable.
        final AlertDialog dialog = builder.create();

        Button btn_confirm = AddFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are read at click time, so they reflect what the user typed.
                EditText name = AddFormView.findViewById(R.id.et_name); //取得帳號視窗物件
                EditText password = AddFormView.findViewById(R.id.et_password); //取得密碼視窗物件
                RadioButton radio1 = AddFormView.findViewById(R.id.rb_permission1); //取得管理員視窗物件
                RadioButton radio2 = AddFormView.findViewById(R.id.rb_permission2); //取得高級使用者視窗物件
                RadioButton radio3 = AddFormView.findViewById(R.id.rb_permission3); //取得使用者視窗物件
                RadioButton radio4 = AddFormView.findViewById(R.id.rb_permission4); //取得訪客視窗物件
                String permission_str;

                // Checks run in order: empty name, then empty password, then duplicate name. Only
                // the first failing check is reported, and the dialog stays open.
                if(name.getText().toString().equals("")) {
                    //限制帳號欄不能空白
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_your_id), Toast.LENGTH_LONG).show();
                }else if(password.getText().toString().equals("")) {
                    //限制密碼欄不能空白
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_your_password), Toast.LENGTH_LONG).show();
                }else{
                    // A name is new only when no stored row has exactly this name.
                    String where = "`name`="+DatabaseUtils.sqlEscapeString(name.getText().toString());
                    Cursor cursor = dbUser.getDataBySQL(where);
                    //限制帳號欄不能與現有帳號重複
                    boolean isNew = cursor.getCount() == 0;
                    cursor.close();
                    if(isNew){
                        //回傳選取到的使用者權限
                        permission_str = "";
                        // If several radios are checked the last one wins. If none is checked the
                        // account is stored with an empty permission, which the click checks in
                        // this class treat like "[A]".
                        if (radio1.isChecked()) permission_str = "[A]";
                        if (radio2.isChecked()) permission_str = "[B]";
                        if (radio3.isChecked()) permission_str = "[C]";
                        if (radio4.isChecked()) permission_str = "[D]";
                        dbUser.insert(name.getText().toString(), password.getText().toString(), permission_str);

                        // Closed only after a successful insert; every failure path above leaves
                        // the form open for correction.
                        dialog.cancel();

                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_added), Toast.LENGTH_LONG).show();
                        ShowData(); //呼叫資料庫顯示資料函式
                    }else{
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.username_already_exists), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        Button btn_close = AddFormView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Shown before it is sized, because the size below is applied to the dialog's window after
        // show.
        dialog.show(); // <- 在此才產生出要看到的AlertDialog

        //視窗比例
        //取得螢幕長和寬的像素
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width_dm = dm.widthPixels;
        int height_dm = dm.heightPixels;
        //建立新的視窗架構，並設置比例，AlertDialog不能直接設置比例
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Sizes the dialog to 80% of the screen width and 60% of its height; a 1080 by 1920 screen
        // gives 864 by 1152 pixels.
        params.width = (int) (width_dm*0.8f);
        params.height = (int) (height_dm*0.6f);
        dialog.getWindow().setAttributes(params);

        // Makes the form's main table fill the dialog's window.
        TableLayout tableLayout = AddFormView.findViewById(R.id.tl_main);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayout.setLayoutParams(rowParams);
    }

    //編輯帳號
    //浮出AlertDialog畫面，可編輯選取使用者的密碼與權限選項
    public void edit_user(TextView user_name ,TextView user_password, String user_permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.TransparentDialog);
        // With a null root, inflate returns the inflated layout itself; the true flag has no
        // parent to attach to.
        EditFormView = getLayoutInflater().inflate(R.layout.edit_user, null, true);
        builder.setView(EditFormView);
        final AlertDialog dialog = builder.create();

        Button btn_confirm = EditFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is a TextView, not an EditText, so it cannot be changed here; it is
                // used only to find the record to update.
                TextView name = EditFormView.findViewById(R.id.tv_name); //取得帳號視窗物件
                EditText password = EditFormView.findViewById(R.id.et_password); //取得密碼視窗物件
                RadioButton radio1 = EditFormView.findViewById(R.id.rb_permission1); //取得管理員視窗物件
                RadioButton radio2 = EditFormView.findViewById(R.id.rb_permission2); //取得高級使用者視窗物件
                RadioButton radio3 = EditFormView.findViewById(R.id.rb_permission3); //取得使用者視窗物件
                RadioButton radio4 = EditFormView.findViewById(R.id.rb_permission4); //取得訪客視窗物件


                if(password.getText().toString().equals("")) {
                    //限制密碼欄不能空白
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_your_password), Toast.LENGTH_LONG).show();
                }else{
                    //回傳選取到的使用者權限
                    String user_permission = "";
                    // As in add_user, the last checked radio wins, and none checked gives an empty
                    // permission.
                    if (radio1.isChecked()) user_permission = "[A]";
                    if (radio2.isChecked()) user_permission = "[B]";
                    if (radio3.isChecked()) user_permission = "[C]";
                    if (radio4.isChecked()) user_permission = "[D]";

                    // The record is found again by name to get its id, and both updates below use
                    // that id.
                    String where = "`name`="+DatabaseUtils.sqlEscapeString(name.getText().toString());
                    Cursor cursor = dbUser.getDataBySQL(where); //使用SQL語法查詢
                    cursor.moveToFirst(); //指派全部資料到最前面
                    // Password and permission are written as two separate update_field calls, each
                    // by the same id.
                    dbUser.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))) , "password" , password.getText().toString()); //更新密碼資料
                    dbUser.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))) , "permission" , user_permission); //更新權限資料
                    cursor.close();

                    // Closed only after both updates; an empty password shows a message and keeps
                    // the form open.
                    dialog.cancel();
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_updated), Toast.LENGTH_LONG).show();
                    ShowData(); //呼叫資料庫顯示資料函式
                }
            }
        });
        Button btn_close = EditFormView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView minimize = EditFormView.findViewById(R.id.tv_min);

        TextView name = EditFormView.findViewById(R.id.tv_name); //取得帳號視窗物件
        EditText password = EditFormView.findViewById(R.id.et_password); //取得密碼視窗物件
        RadioButton radio1 = EditFormView.findViewById(R.id.rb_permission1); //取得管理員視窗物件
        RadioButton radio2 = EditFormView.findViewById(R.id.rb_permission2); //取得高級使用者視窗物件
        RadioButton radio3 = EditFormView.findViewById(R.id.rb_permission3); //取得使用者視窗物件
        RadioButton radio4 = EditFormView.findViewById(R.id.rb_permission4); //取得訪客視窗物件


        // The form is filled from the chosen row before it is shown, so the user starts from the
        // current name and password.
        name.setText(user_name.getText().toString()); //抓取點選row的帳號
        password.setText(user_password.getText().toString()); //抓取點選row的密碼
        // A stored permission other than the four listed leaves every radio unchecked, so saving
        // without picking one writes an empty permission.
        if (user_permission.equals("[A]")) radio1.setChecked(true);
        if (user_permission.equals("[B]")) radio2.setChecked(true);
        if (user_permission.equals("[C]")) radio3.setChecked(true);
        if (user_permission.equals("[D]")) radio4.setChecked(true);

        dialog.show(); // <- 在此才產生出要看到的AlertDialog

        //視窗比例
        //取得螢幕長和寬的像素
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width_dm = dm.widthPixels;
        int height_dm = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Same sizing as the add dialog: 80% of the screen width by 60% of its height.
        params.width = (int) (width_dm*0.8f);
        params.height = (int) (height_dm*0.6f);
        dialog.getWindow().setAttributes(params);

        TableLayout tableLayout = EditFormView.findViewById(R.id.tl_main);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayout.setLayoutParams(rowParams);
    }

    //當左上角漢堡按鈕選取時執行
    //開啟左邊跳出工具列
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button selection to open or close the drawer; anything else
        // goes to the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //當左邊跳出工具列選取切換Activity時執行
    //intent切換Activity
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each matching item starts its activity and finishes this one; an id that matches none of
        // them does nothing.
        int id = menuItem.getItemId();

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

        // Returns false even after switching screens, so the navigation view does not mark the
        // chosen item as selected.
        return false;
    }

    //停用手機返回鍵
    @Override
    public void onBackPressed() {

    }
}
