/*
 * Lists the work-combination groups stored in the local database as a grid of buttons, four per
 * row, and lets the operator pick one by tapping or by typing or scanning into the barcode field.
 * Each text change copies the field into BarCode and runs CheckList, which opens the group at once
 * when exactly one name matches and otherwise redraws the grid through ShowList. Picking a group
 * stores its id in the application-wide GlobalVariable and moves on to
 * WorkingCombinationMenuActivity, which reads that id. A session with an empty user id is sent
 * back to MainActivity before any layout is built.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationGroupHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

// 加工組合程式選單
public class WorkingCombinationGroupActivity extends AppCompatActivity {
    private DBWorkingCombinationGroupHelper dbWorkingCombinationGroup;
    static {
        // Loads the native library named native-lib once, when the class is first initialised.
        System.loadLibrary("native-lib");
    }

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Current barcode-field text shared by ShowList and CheckList; an empty string means no
     * filter, so every group is listed.
     */
    private String BarCode = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
        // An empty user id means nobody is logged in, so the screen returns to MainActivity and
        // returns early, skipping the layout and the database query.
        if (globalVariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        setContentView(R.layout.activity_working_combination_group);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        View mCustomView = getSupportActionBar().getCustomView();
        TextView tv_action_bar_title = (TextView)mCustomView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.working_combination_group));

        ImageButton ib_home = (ImageButton)mCustomView.findViewById(R.id.ib_home);
        // The home button leaves for MenuActivity and finishes this screen, since the back key is
        // disabled below.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        final EditText et_work_combination_group_barcode = (EditText)findViewById(R.id.et_work_combination_group_barcode);
        et_work_combination_group_barcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                BarCode = et_work_combination_group_barcode.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                 BarCode = et_work_combination_group_barcode.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only this callback runs CheckList, so each edit triggers one database query and
                // at most one navigation.
                BarCode = et_work_combination_group_barcode.getText().toString();
                CheckList();
            }
        });
        ShowList();
    }
    /**
     * Back does nothing here; the operator leaves through the home button or by choosing a group.
     */
    @Override
    public void onBackPressed(){}

    /**
     * Rebuilds the group grid from the database, filtered by BarCode, placing four buttons in each
     * TableRow.
     */
    private void ShowList(){
        View mCustomView = getSupportActionBar().getCustomView();

        TableLayout tl = (TableLayout)findViewById(R.id.list);
        tl.setStretchAllColumns(true);
        // Clearing the table first lets CheckList call this again on every keystroke without
        // stacking duplicate rows.
        tl.removeAllViews();
        TableLayout.LayoutParams layoutParams1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );
        // With a zero width and stretchAllColumns on, the four cells share the row width evenly.
        TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );
        layoutParams2.setMargins(1, 1, 1, 1);
        TableRow row = new TableRow(getApplicationContext());
        row.setLayoutParams(layoutParams1);
        row.setGravity(Gravity.CENTER_HORIZONTAL);

        Button datarow = new Button(getApplicationContext());
        TextView cell;
        Cursor listData = null;

        dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(this);
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

        try {
            if (BarCode.equals("")){
                listData = dbWorkingCombinationGroup.getAll();
            }else {
                // single quotes are doubled so the scanned text stays inside the SQL literal
                final String sql = "name like '%"+BarCode.replace("'", "''")+"%'";
                listData = dbWorkingCombinationGroup.getDataBySQL(sql);
            }
            listData.moveToFirst();

            DecimalFormat df = new DecimalFormat("#.##");
            Integer wc = 1;
            // wc is the next column (1 to 4). For example, with 6 groups, buttons 1 to 4 fill the
            // first row, which is added when wc reaches 4; buttons 5 and 6 leave wc at 3, so the
            // padding below adds two blank cells. With no groups the loop never runs and the table
            // stays empty.
            while (!listData.isAfterLast()){
                if (wc == 1) {
                    row = new TableRow(getApplicationContext());
                    row.setLayoutParams(layoutParams1);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                datarow = new Button(getApplicationContext());
                datarow.setText(listData.getString(listData.getColumnIndex("name")));
                datarow.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
                datarow.setBackgroundResource(R.color.colorBackground);
                datarow.setGravity(Gravity.CENTER);
                datarow.setPadding(15, 15, 15, 15);
                datarow.setLayoutParams(layoutParams2);
                // The group id rides on the button's tag because the cursor is closed in finally,
                // before any click can happen.
                datarow.setTag(listData.getString(listData.getColumnIndex("id")));
                datarow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((GlobalVariable)getApplicationContext()).setWorkCombinationGroup(view.getTag().toString());
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), WorkingCombinationMenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                row.addView(datarow);

                listData.moveToNext();
                // A full row of four is committed and the column count restarts. When the total is
                // a multiple of 4, the last row is added here and needs no padding.
                if (wc >= 4) {
                    tl.addView(row);
                    wc = 1;
                } else {
                    wc ++;

                    // The last record ended a partial row: blank cells fill columns wc through 4
                    // so the row keeps four equal columns, and the row is then added.
                    if (listData.isAfterLast()) {
                        for (int i=wc;i <=4;i++){
                            cell = new TextView(getApplicationContext());
                            cell.setText("");
                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            cell.setBackgroundResource(R.color.colorBackground);
                            cell.setGravity(Gravity.CENTER);
                            cell.setPadding(5, 5, 5, 5);
                            cell.setLayoutParams(layoutParams2);
                            row.addView(cell);
                        }
                        tl.addView(row);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        } finally {
            // The cursor is released even when building a button throws.
            if (listData != null) listData.close();
        }
    }
    /**
     * Runs the same query as ShowList, but first checks whether the filter picks out a single
     * group. An empty BarCode queries every group, so a database holding only one group opens it
     * as soon as the field is cleared.
     */
    private void CheckList(){
            dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(this);
            GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

            Cursor listData = null;
            try {

            if (BarCode.equals("")){
                listData = dbWorkingCombinationGroup.getAll();
            }else {
                final String sql = "name like '%"+BarCode.replace("'", "''")+"%'";
                listData = dbWorkingCombinationGroup.getDataBySQL(sql);
            }

            listData.moveToFirst();
            // Exactly one match is taken as a selection: its id is stored and the menu screen
            // opens. Zero or several matches fall through to redrawing the list.
            if (listData.getCount()==1){
                globalVariable.setWorkCombinationGroup(listData.getString(listData.getColumnIndex("id")));
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationMenuActivity.class);
                startActivity(intent);
                finish();
            }else {
                ShowList();
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        } finally {
            if (listData != null) listData.close();
        }
    }
}
