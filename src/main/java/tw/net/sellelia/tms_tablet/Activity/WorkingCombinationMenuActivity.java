/*
 * Shows the work combinations of the group chosen on the previous screen as a four-column button
 * grid, filtered by the text typed or scanned into the barcode field. The group id comes from
 * GlobalVariable.WorkCombinationGroup(), which must hold a numeric id string; it filters both
 * queries and names the group shown at the top. Every text change updates BarCode and runs
 * CheckList, which opens the combination directly when exactly one name matches and otherwise
 * redraws the grid with ShowList. Choosing a combination stores its id, clears the workpiece
 * number and opens WorkingCombinationActivity. The edit button opens a dialog that renames the
 * current group in the database and on screen.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationGroupHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

// 加工組合程式選單
public class WorkingCombinationMenuActivity extends AppCompatActivity {
    /**
     * The helpers are created anew in each method that queries, so these fields hold only the most
     * recent instance.
     */
    private DBWorkingCombinationHelper dbWorkingCombination;
    private DBWorkingCombinationGroupHelper dbWorkingCombinationGroup;
    /**
     * WorkingCombinationGroupNameFormView keeps the rename dialog's inflated layout so its button
     * listeners can find the name field.
     */
    View ActionbarView, WorkingCombinationGroupNameFormView;
    static {
        System.loadLibrary("native-lib");
    }

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Current barcode-field text; an empty string means no name filter, so every combination in
     * the group is listed.
     */
    private String BarCode = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
        if (globalVariable.User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        setContentView(R.layout.activity_working_combination_menu);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);

        View mCustomView = getSupportActionBar().getCustomView();
        TextView tv_action_bar_title = (TextView)mCustomView.findViewById(R.id.action_bar_title);
        tv_action_bar_title.setText(getResources().getString(R.string.working_combination));

        ImageButton ib_home = (ImageButton)mCustomView.findViewById(R.id.ib_home);
        // A long press on home skips straight to MenuActivity; returning true keeps the plain
        // click handler below from firing as well.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                finish();

                return true;
            }
        });
        // A short tap returns to the group list rather than to the main menu.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationGroupActivity.class);
                startActivity(intent);
                finish();
            }
        });

        dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(getApplicationContext());
        // Integer.parseInt expects the group id stored by the group screen, either from its button
        // tag or from its single-match path.
        final Cursor grpName = dbWorkingCombinationGroup.getDataByID(Integer.parseInt(globalVariable.WorkCombinationGroup()));
        grpName.moveToFirst();
        tv_action_bar_title = (TextView)findViewById(R.id.tv_work_combination_group_name);
        // The grpName cursor is read once here to label the screen with the group's stored name.
        tv_action_bar_title.setText(grpName.getString(grpName.getColumnIndex("name")));

        final Button btn_edit = (Button)findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rename dialog for the current group.
                edit_name();
            }
        });

        final EditText et_work_combination_barcode = (EditText)findViewById(R.id.et_work_combination_barcode);
        // As on the group screen, only afterTextChanged runs CheckList, so a single match opens
        // its combination once.
        et_work_combination_barcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                BarCode = et_work_combination_barcode.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                BarCode = et_work_combination_barcode.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                BarCode = et_work_combination_barcode.getText().toString();
                CheckList();
            }
        });
        // Initial fill of the grid with an empty BarCode, listing every combination in the group.
        ShowList();
    }
    @Override
    public void onBackPressed(){}

    /**
     * Rebuilds the combination grid from the rows of the current group that match BarCode, four
     * buttons per row.
     */
    private void ShowList(){
        View mCustomView = getSupportActionBar().getCustomView();

        TableLayout tl = (TableLayout)findViewById(R.id.list);
        tl.setStretchAllColumns(true);
        tl.removeAllViews();
        TableLayout.LayoutParams layoutParams1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );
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
        Cursor listData;

        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

        try {
            if (BarCode.equals("")){
                // The condition string limits the query to the selected group; the filtered branch
                // below adds a name substring match to that group condition.
                final String sql = " group_id='"+globalVariable.WorkCombinationGroup()+"'";
                listData = dbWorkingCombination.getDataBySQL(sql);
            }else {
                // single quotes are doubled so the scanned text stays inside the SQL literal
                final String sql = " group_id='"+globalVariable.WorkCombinationGroup()+"' AND name like '%"+BarCode.replace("'", "''")+"%'";
                listData = dbWorkingCombination.getDataBySQL(sql);
            }
            listData.moveToFirst();

            DecimalFormat df = new DecimalFormat("#.##");
            Integer wc = 1;
            // wc is the next column (1 to 4). For example, with 9 combinations, two full rows are
            // added at wc 4; the ninth button leaves wc at 2, so three blank cells pad the last
            // row before it is added.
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
                // The tag keeps each row's id after the cursor has moved on, so the click handler
                // does not read the cursor.
                datarow.setTag(listData.getString(listData.getColumnIndex("id")));
                datarow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
                        globalVariable.setWorkCombination(view.getTag().toString());
                        // The workpiece number is cleared so the combination screen starts without
                        // one carried over from an earlier choice.
                        globalVariable.setWorkpieceNumber("");
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                row.addView(datarow);

                listData.moveToNext();
                if (wc >= 4) {
                    tl.addView(row);
                    wc = 1;
                } else {
                    wc ++;

                    // The final partial row is padded with blank cells from column wc to 4 and
                    // then added, keeping the columns even.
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
        }
    }

    /**
     * Applies the same group and name filter as ShowList. A single match is opened directly; zero
     * or several matches redraw the grid.
     */
    private void CheckList(){
        dbWorkingCombination = new DBWorkingCombinationHelper(this);
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

        try {
            Cursor listData;

            if (BarCode.equals("")){
                final String sql = " group_id='"+globalVariable.WorkCombinationGroup()+"'";
                listData = dbWorkingCombination.getDataBySQL(sql);
            }else {
                final String sql = " group_id='"+globalVariable.WorkCombinationGroup()+"' AND name like '%"+BarCode.replace("'", "''")+"%'";
                listData = dbWorkingCombination.getDataBySQL(sql);
            }
            listData.moveToFirst();
            // With one match, the cursor is already on that row after moveToFirst, so its id can
            // be read straight away.
            if (listData.getCount()==1){
                globalVariable.setWorkCombination(listData.getString(listData.getColumnIndex("id")));
                globalVariable.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
                finish();
            }else {
                ShowList();
            }
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }
    /**
     * Builds and shows a rename dialog for the current group. The confirm button and the Enter key
     * both write the new name and update the title, while the cancel and clear buttons only close
     * the dialog or empty the field.
     */
    public  void edit_name(){
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
        dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(getApplicationContext());
        final Cursor grpName = dbWorkingCombinationGroup.getDataByID(Integer.parseInt(globalVariable.WorkCombinationGroup()));
        grpName.moveToFirst();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //載入layout
        WorkingCombinationGroupNameFormView = getLayoutInflater().inflate(R.layout.working_combination_group_name, null);
        // The dialog's content is the inflated form layout, so all controls below are looked up in
        // WorkingCombinationGroupNameFormView.
        builder.setView(WorkingCombinationGroupNameFormView);//将自定义的布局文件设置给dialog

        final AlertDialog dialog = builder.create();
        Button btn_cancel = (Button)WorkingCombinationGroupNameFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without touching the database.
                dialog.cancel();
            }
        });

        Button btn_clear = (Button)WorkingCombinationGroupNameFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et_name = (EditText)WorkingCombinationGroupNameFormView.findViewById(R.id.et_working_combination_group);
                // Clear only empties the field; nothing is saved until confirm or Enter.
                et_name.setText("");
            }
        });

        Button btn_confirm = (Button)WorkingCombinationGroupNameFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
                EditText et_name = (EditText)WorkingCombinationGroupNameFormView.findViewById(R.id.et_working_combination_group);
                String name = et_name.getText().toString();
                if (globalVariable.BarcodeLock()){
                    // When BarcodeLock is on and the text both starts with "[" and ends with "]",
                    // every bracket in the text is removed. For example, "[AB12]" becomes "AB12"
                    // and "[A[1]]" becomes "A1". Text such as "AB]" is left unchanged.
                    if (name.indexOf("[")!=-1 && name.indexOf("]")!=-1 && name.indexOf("[")==0 && name.indexOf("]")==name.length()-1){
                        name = name.replace("[","");
                        name = name.replace("]","");
                    }
                }
                dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(getApplicationContext());
                // Writes the possibly unbracketed name into the group row's name column, keyed by
                // the numeric group id.
                dbWorkingCombinationGroup.update_field(Integer.parseInt(globalVariable.WorkCombinationGroup()),"name",name);

                TextView tv_action_bar_title = (TextView)findViewById(R.id.tv_work_combination_group_name);
                // The on-screen title is set from the field text as typed, not from the processed
                // name.
                tv_action_bar_title.setText(et_name.getText().toString());
                dialog.cancel();
            }
        });

        final EditText et_name = (EditText)WorkingCombinationGroupNameFormView.findViewById(R.id.et_working_combination_group);
        et_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN makes one Enter press save once rather than on both
                // key down and key up; returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                    GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

                    dbWorkingCombinationGroup = new DBWorkingCombinationGroupHelper(getApplicationContext());
                    // This path saves the field text exactly as typed, with no bracket handling.
                    dbWorkingCombinationGroup.update_field(Integer.parseInt(globalVariable.WorkCombinationGroup()),"name",et_name.getText().toString());

                    TextView tv_action_bar_title = (TextView)findViewById(R.id.tv_work_combination_group_name);
                    tv_action_bar_title.setText(et_name.getText().toString());
                    dialog.cancel();

                    return true;
                }
                return false;
            }
        });
        // The dialog is shown first, and its window is then resized to a share of the screen.
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // On a 1920×1200 display this gives 768×360 pixels (40% of the width, 30% of the height).
        p.width = (int) (screenWidth * 0.4f);
        p.height = (int) (screenHeight * 0.3f);
        dialog.getWindow().setAttributes(p);

        // The field is prefilled with the group's current name from the grpName cursor queried at
        // the start of this method.
        et_name.setText(grpName.getString(grpName.getColumnIndex("name")));
    }
}
