/*
 * Shows the stored users as a table built in code, and lets the session add, edit or delete users
 * through dialogs backed by DBUserHelper. onCreate first sends the user back to MainActivity when
 * GlobalVariable's User_ID is empty. Otherwise it wires the drawer, the custom action bar and the
 * add button, then calls ShowData. ShowData rebuilds the whole table from dbUser.getAll. add_user,
 * edit_user and each row's long-press delete call it again after writing, so the table tracks the
 * database. Adding, editing and deleting only go ahead when UserPermission is "[A]" or empty; the
 * dialogs read their inputs from the views stored in AddFormView and EditFormView.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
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

import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class UserManagementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Holds the add_user dialog's inflated layout. Each add_user call replaces it, and the confirm
     * handler looks up its fields through this field at click time, not at dialog creation.
     */
    View AddFormView;
    View EditFormView;
    /**
     * Created lazily in ShowData. onCreate calls ShowData before any button listener exists, so
     * the dialog and row handlers can use it without a null check.
     */
    private DBUserHelper dbUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no logged-in user ID, the screen is skipped: MainActivity is started, this activity
        // finishes, and the return keeps the layout, drawer and database from ever being set up.
        if(((GlobalVariable)this.getApplicationContext()).User_ID().equals(""))
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext() , MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_user_management);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle links the drawer to the action bar's home button; onOptionsItemSelected
        // forwards menu taps to it so that button opens and closes the drawer.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Within the mask, the custom view and home-as-up bits are turned on, while the title and
        // home icon bits, left out of the first argument, are turned off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        NavigationView nv_main;
        nv_main = (NavigationView) findViewById(R.id.navigation_view);
        nv_main.setNavigationItemSelectedListener(this);

        // The title and home button live in the custom action bar layout, so they are looked up on
        // that view and not through the activity's findViewById.
        View abs = getSupportActionBar().getCustomView();

        TextView tv_actiontitle = (TextView) abs.findViewById(R.id.action_bar_title);
        tv_actiontitle.setText(getResources().getString(R.string.user_management));

        ImageButton btn_home = (ImageButton) abs.findViewById(R.id.ib_home);
        // A long press on the home button opens MenuActivity and returns true to consume the
        // press; this activity is not finished, so it stays on the back stack.
        btn_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext() , MenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // A short tap on the same button opens SystemSettingActivity instead, also without
        // finishing this one.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext() , SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        // Must run before any handler that touches dbUser, since this is where dbUser is created.
        ShowData();

        Button btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 權限檢查
                final GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                // Only "[A]" or an empty permission string opens the add dialog; any other value
                // makes the tap silently do nothing.
                if(globalVariable.UserPermission().equals("[A]") || globalVariable.UserPermission().equals("")) {
                    add_user();
                }
            }
        });

    }

    /**
     * Rebuilds the user table from scratch, one TableRow per database row, with columns for
     * position, name, password, permission and a setting button. Each button's click opens
     * edit_user and its long press deletes that user, and both re-run this method afterward.
     */
    private void ShowData()
    {
        if(dbUser == null) {
            dbUser = new DBUserHelper(UserManagementActivity.this);
        }

        //table
        TableLayout tl_child = (TableLayout) findViewById(R.id.tl_child);
        // Clearing first keeps repeated calls from appending a second copy of every row.
        tl_child.removeAllViews();
        tl_child.setStretchAllColumns(true);

        TableLayout.LayoutParams TRParams = new TableLayout.LayoutParams (TableLayout.LayoutParams .WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT, 1f);
        // A zero width with weight 1 lets the five cells split the row equally against the row's
        // weight sum of 5.
        TableRow.LayoutParams TVParams = new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1f);
        TableRow.LayoutParams BTParams = new TableRow.LayoutParams(0, 0, 0f);
        TVParams.setMargins(1, 1, 1, 1);
        try {
            Cursor cursor = dbUser.getAll();
            // On an empty result, isAfterLast is already true after moveToFirst, so the loop body
            // never runs and the table stays empty.
            cursor.moveToFirst();
            // The first column shows a running position (1, 2, 3...) and not the database id, so
            // numbers stay continuous after deletions.
            Integer i = 1;
            while (!cursor.isAfterLast()) {
                final TableRow row = new TableRow(getApplicationContext());
                row.setWeightSum(5f);// 0:自動分配 - 1~5
                row.setLayoutParams(TRParams);

                // Captured as final so the row's button listeners delete or look up this exact
                // user after the cursor has moved on.
                final String userId = cursor.getString(cursor.getColumnIndex("id"));

                final GlobalVariable globalVariable = (GlobalVariable) this.getApplicationContext();

                TextView tv_1 = new TextView(getApplicationContext());
                // View ids are the user id plus a per-column offset: user id 7 gives 27, 37, 47,
                // 57 and 67 for the five cells.
                tv_1.setId(Integer.parseInt(userId) + 20);
                tv_1.setText(java.lang.Integer.toString(i));
                tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_1.setBackgroundResource(R.color.colorBackground);
                tv_1.setGravity(Gravity.CENTER);
                tv_1.setPadding(5, 5, 5, 5);
                tv_1.setLayoutParams(TVParams);

                final TextView tv_2 = new TextView(getApplicationContext());
                tv_2.setId(Integer.parseInt(userId) + 30);
                tv_2.setText(cursor.getString(cursor.getColumnIndex("name")));
                tv_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_2.setBackgroundResource(R.color.colorBackground);
                tv_2.setGravity(Gravity.CENTER);
                tv_2.setPadding(5, 5, 5, 5);
                tv_2.setLayoutParams(TVParams);

                final TextView tv_3 = new TextView(getApplicationContext());
                tv_3.setId(Integer.parseInt(userId) + 40);
                // The stored password text is shown only when the session permission is "[A]";
                // otherwise the cell shows a fixed mask. edit_user later prefills its password
                // field from this cell, whichever of the two it holds.
                if(globalVariable.UserPermission().equals("[A]")){
                    tv_3.setText(cursor.getString(cursor.getColumnIndex("password")));
                }
                else{
                    tv_3.setText("******");
                }
                tv_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_3.setBackgroundResource(R.color.colorBackground);
                tv_3.setGravity(Gravity.CENTER);
                tv_3.setPadding(5, 5, 5, 5);
                tv_3.setLayoutParams(TVParams);

                TextView tv_4 = new TextView(getApplicationContext());
                tv_4.setId(Integer.parseInt(userId) + 50);
                tv_4.setText(cursor.getString(cursor.getColumnIndex("permission")));
                tv_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_4.setBackgroundResource(R.color.colorBackground);
                tv_4.setGravity(Gravity.CENTER);
                tv_4.setPadding(5, 5, 5, 5);
                tv_4.setLayoutParams(TVParams);

                Button btn_edit = new Button(getApplicationContext());
                // Long press deletes the user by the captured id, shows a toast and rebuilds the
                // table, when the permission check passes.
                btn_edit.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 權限檢查
                        final GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                        if(globalVariable.UserPermission().equals("[A]") || globalVariable.UserPermission().equals("")) {
                            dbUser.delete(Integer.parseInt(userId));
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_deleted), Toast.LENGTH_LONG).show();
                            ShowData();
                        }
                        return false;
                    }
                });
                // Click re-reads the user's permission by the displayed name, then opens edit_user
                // with this row's name and password cells.
                btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 權限檢查
                        final GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                        if(globalVariable.UserPermission().equals("[A]") || globalVariable.UserPermission().equals("")) {
                            // Doubling each single quote keeps the name inside the quoted SQL
                            // literal: a name O'Neil becomes `name`='O''Neil'.
                            Cursor cursor = dbUser.getDataBySQL("`name`='" + tv_2.getText().toString().replace("'", "''") + "'");
                            cursor.moveToFirst();

                            String permission = cursor.getString(cursor.getColumnIndex("permission"));
                            cursor.close();
                            edit_user(tv_2, tv_3, permission);
                        }
                    }
                });
                btn_edit.setId(Integer.parseInt(userId) + 60);
                btn_edit.setText(getResources().getString(R.string.setting));
                btn_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                btn_edit.setTextColor(getColor(R.color.colorWhite));
                btn_edit.setBackgroundResource(R.color.colorButton);
                btn_edit.setGravity(Gravity.CENTER);
                btn_edit.setPadding(5, 5, 5, 5);
                btn_edit.setLayoutParams(TVParams);

                row.addView(tv_1);
                row.addView(tv_2);
                row.addView(tv_3);
                row.addView(tv_4);
                row.addView(btn_edit);

                tl_child.addView(row);
                cursor.moveToNext();
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            // Any exception while building rows, such as an id that fails Integer.parseInt, is
            // only logged; rows added before it stay in the table and the loop stops.
            Log.e("log_tag", e.toString());
        }
    }

    /**
     * Opens a dialog for a new user. Confirm checks, in order, for a non-empty name, a non-empty
     * password and an unused name, then inserts the user and refreshes the table.
     */
    public void add_user() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserManagementActivity.this);
        AddFormView = getLayoutInflater().inflate(R.layout.add_user, null);
        builder.setView(AddFormView);

        final AlertDialog dialog = builder.create();

        Button btn_confirm = (Button) AddFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et_name = AddFormView.findViewById(R.id.et_name);
                EditText et_password = AddFormView.findViewById(R.id.et_password);
                RadioButton rb_permission1 = AddFormView.findViewById(R.id.rb_permission1);
                RadioButton rb_permission2 = AddFormView.findViewById(R.id.rb_permission2);
                RadioButton rb_permission3 = AddFormView.findViewById(R.id.rb_permission3);
                RadioButton rb_permission4 = AddFormView.findViewById(R.id.rb_permission4);

                String name = et_name.getText().toString();
                // An empty name shows a toast and leaves the dialog open so the user can correct
                // it; the password is not checked yet.
                if(name.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_id), Toast.LENGTH_LONG).show();
                }
                else {
                    String password = et_password.getText().toString();
                    if(password.equals(""))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_password), Toast.LENGTH_LONG).show();
                    }
                    else {
                        Cursor cursor = dbUser.getDataBySQL("`name`='" + et_name.getText().toString().replace("'", "''") + "'");
                        // Any existing row with the same name blocks the insert; only a count of
                        // zero continues.
                        int count = cursor.getCount();
                        cursor.close();
                        if (count == 0) {
                            // Stays empty if no permission radio button is checked, and is stored
                            // that way.
                            String permission = "";
                            if (rb_permission1.isChecked()) {
                                permission = "[A]";
                            }
                            if (rb_permission2.isChecked()) {
                                permission = "[B]";
                            }
                            if (rb_permission3.isChecked()) {
                                permission = "[C]";
                            }
                            if (rb_permission4.isChecked()) {
                                permission = "[D]";
                            }

                            dbUser.insert(et_name.getText().toString(), et_password.getText().toString(), permission);
                            // The dialog closes only after a successful insert; every validation
                            // failure keeps it open with a toast.
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_added), Toast.LENGTH_LONG).show();
                            UserManagementActivity.this.ShowData();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.username_already_exists), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        Button btn_close = (Button) AddFormView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // The window size is set after show(); the width is 80% of the screen width, e.g. 1920 px
        // gives (int)(1920 × 0.8) = 1536 px, and the height wraps the content.
        dialog.show();

        // change the width/height
        WindowManager manager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int)(screenWidth * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens a dialog for an existing user. name and min are the row's name and password cells, and
     * permission preselects the matching radio button. Confirm requires a non-empty password,
     * finds the user's id by name, writes the changed fields and refreshes the table.
     */
    public void edit_user(final TextView name, final TextView min, String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditFormView = getLayoutInflater().inflate(R.layout.edit_user, null);
        builder.setView(EditFormView);

        final AlertDialog dialog = builder.create();
        Button btn_confirm = (Button) EditFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_name = EditFormView.findViewById(R.id.tv_name);
                EditText et_password = EditFormView.findViewById(R.id.et_password);
                RadioButton rb_permission1 = EditFormView.findViewById(R.id.rb_permission1);
                RadioButton rb_permission2 = EditFormView.findViewById(R.id.rb_permission2);
                RadioButton rb_permission3 = EditFormView.findViewById(R.id.rb_permission3);
                RadioButton rb_permission4 = EditFormView.findViewById(R.id.rb_permission4);

                String password = et_password.getText().toString();
                // An empty password shows a toast and keeps the dialog open; nothing is written.
                if(password.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_password), Toast.LENGTH_LONG).show();
                }
                else {
                    String permission = "";
                    if (rb_permission1.isChecked()) {
                        permission = "[A]";
                    }
                    if (rb_permission2.isChecked()) {
                        permission = "[B]";
                    }
                    if (rb_permission3.isChecked()) {
                        permission = "[C]";
                    }
                    if (rb_permission4.isChecked()) {
                        permission = "[D]";
                    }

                    // The user's id is found by the name shown in the dialog, since only the name
                    // and password cells are passed in.
                    Cursor cursor = dbUser.getDataBySQL("`name`='" + tv_name.getText().toString().replace("'", "''") + "'");
                    cursor.moveToFirst();
                    // The password is written only when it differs from the row cell's text. For
                    // example, if the cell showed "******" and the field is left untouched, the
                    // stored password is not changed; the permission is always written.
                    if (!password.equals(min.getText().toString())) {
                        dbUser.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), "password", et_password.getText().toString());
                    }
                    dbUser.update_field(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), "permission", permission);
                    cursor.close();
                    // The dialog closes and the table is rebuilt only after both writes.
                    dialog.cancel();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_updated), Toast.LENGTH_LONG).show();
                    ShowData();
                }
            }
        });
        Button btn_close = (Button) EditFormView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

        // change the width/height
        WindowManager manager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int)(screenWidth * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // The fields are filled after show(), from the values passed in, so the dialog opens with
        // the row's name, password text and permission already set.
        TextView tv_min = (TextView) EditFormView.findViewById(R.id.tv_min);
        TextView tv_name = (TextView) EditFormView.findViewById(R.id.tv_name);
        EditText et_password = (EditText) EditFormView.findViewById(R.id.et_password);
        RadioButton rb_permission1 = (RadioButton) EditFormView.findViewById(R.id.rb_permission1);
        RadioButton rb_permission2 = (RadioButton) EditFormView.findViewById(R.id.rb_permission2);
        RadioButton rb_permission3 = (RadioButton) EditFormView.findViewById(R.id.rb_permission3);
        RadioButton rb_permission4 = (RadioButton) EditFormView.findViewById(R.id.rb_permission4);

        tv_name.setText(name.getText().toString());
        et_password.setText(min.getText().toString());
        // A permission value other than the four bracketed ones leaves every radio button
        // unchecked.
        if(permission.equals("[A]")) {
            rb_permission1.setChecked(true);
        }
        if(permission.equals("[B]")) {
            rb_permission2.setChecked(true);
        }
        if(permission.equals("[C]")) {
            rb_permission3.setChecked(true);
        }
        if(permission.equals("[D]")) {
            rb_permission4.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button tap to open or close the drawer; other menu
        // items fall through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each recognised drawer item starts its activity and finishes this one; an unmatched id
        // does nothing. Returning false means the tapped item is not shown as selected.
        int id = item.getItemId();
        if (id == R.id.system_setting){
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.static_torque){
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.dynamic_torque){
            Intent intent = new Intent();
            intent.setClass(this, DynamicTorqueActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.torque_test){
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.torque_angle){
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.clamping_force){
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }

    /**
     * Left empty, so the back button does nothing here; leaving this screen goes through the
     * drawer or the action bar home button.
     */
    @Override
    public void onBackPressed() {
    }
}
