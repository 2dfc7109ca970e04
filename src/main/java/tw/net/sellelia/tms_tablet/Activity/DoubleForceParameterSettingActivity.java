/*
 * Lets a signed-in user view, edit and save the parameters of the double-force (torque multiplier)
 * setting, which are kept in row 1 of the table behind DBDoubleForceHelper. onCreate copies that
 * row into on-screen TextViews and a Switch, and wires the action bar, the drawer and the stage
 * buttons. Each *_action method opens a numeric keypad dialog aimed at one TextView. The dialog
 * shares two fields with the class: InputField (the target) and KeyboardFormView (the keypad).
 * Enter writes a value back only if it lies in that dialog's min..max range. The confirm button
 * checks the stages in use and then writes every value back to row 1.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.net.sellelia.tms_tablet.DataBase.DBDoubleForceHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Implementing the navigation listener lets onNavigationItemSelected below receive drawer menu
 * taps; onCreate registers this activity on the NavigationView.
 */
public class DoubleForceParameterSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The drawer root from the layout; it is bound to mToggle so the action bar icon and the
     * drawer stay in step.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onCreate and read again in onOptionsItemSelected, so it must be set before any
     * menu item can be handled.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * First built with the activity context to read row 1, then replaced by a helper on the
     * application context each time confirm saves.
     */
    private DBDoubleForceHelper dbDoubleForce;
    /**
     * The keypad most recently inflated by an *_action method. The digit, clear, enter and esc
     * listeners read this field when they run, not a captured local, so they always act on the
     * latest keypad. Opening one dialog per tap keeps that the same keypad.
     */
    View KeyboardFormView ;
    /**
     * Target of the open keypad's enter key. Each *_action method reassigns it before inflating
     * its dialog, and it stays null until the first one runs.
     */
    TextView InputField = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run even on the early-exit path, because the framework requires it
        // before finish() is called.
        super.onCreate(savedInstanceState);
        // An empty user id starts MainActivity and finishes this screen before its setup.
        if(((GlobalVariable) getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            // finish() only schedules the activity's end and does not stop this method. The return
            // keeps setContentView and the database read from running for a screen that is already
            // leaving.
            return;
        }
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null.
        setContentView(R.layout.activity_double_force_parameter_setting);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The two string resources are the accessibility descriptions the toggle announces when
        // the drawer opens and when it closes.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // Aligns the toggle's icon with the drawer's current open or closed state, so the icon is
        // correct on first draw.
        mToggle.syncState();

        // Assumes the theme supplies a support action bar; getSupportActionBar() returns null
        // without one, and these calls would then throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // In setDisplayOptions(options, mask), only flags inside the mask change. SHOW_CUSTOM and
        // HOME_AS_UP are switched on, while SHOW_TITLE and SHOW_HOME are in the mask but not in
        // options, so they are switched off. The custom view's own title therefore replaces the
        // default one.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // The custom view must be set before getCustomView() below, which reads back the inflated
        // common_actionbar to find its title and home button.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView NDV = (NavigationView) findViewById(R.id.navigation_view);
        NDV.setNavigationItemSelectedListener(this);

        // v is the inflated action bar view. The inner listeners declare their own v parameter,
        // which shadows this one inside them.
        View v=getSupportActionBar().getCustomView();
        TextView AtionbarTitle =(TextView)v.findViewById(R.id.action_bar_title);
        AtionbarTitle.setText(getResources().getString(R.string.torque_multiplier_parameter_setting));


        ImageButton ib_home = (ImageButton)v.findViewById(R.id.ib_home);
        // A long press on the home button opens MenuActivity without finishing this screen, so
        // back-stack navigation can return here.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                // Returning true marks the long press as consumed, so Android does not also fire
                // the click listener below on release.
                return true;
            }
        });

        // A plain tap on the same button opens SystemSettingActivity. As with the long press, this
        // activity stays on the back stack.
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });
        // The helper is built with the activity as its context; only the row read below uses this
        // instance before confirm replaces the field.
        dbDoubleForce = new DBDoubleForceHelper(this) ;
        // Row id 1 is the only row this screen touches; confirm writes back to the same id.
        Cursor cursor =  dbDoubleForce.getDataByID(1);
        // Expects the query to return that row. The getString calls below read whatever row the
        // cursor now points at.
        cursor.moveToFirst();
        TextView doubleNum  =(TextView) this.findViewById(R.id.tv_double);
        // The stored segment value becomes the selected stage count; confirm later reads it back
        // from this TextView and compares it against "1", "2" and "3".
        doubleNum.setText(cursor.getString(cursor.getColumnIndex("segment")));

        Switch correction_value_use_status = (Switch) this.findViewById(R.id.sw_correction_value_use_status);
        // Only the exact text "Off" leaves the switch unchecked; any other stored value, including
        // "On", checks it.
        if(cursor.getString(cursor.getColumnIndex("status")).equals("Off")){
            correction_value_use_status.setChecked(false);
        }else{
            correction_value_use_status.setChecked(true);
        }
        // The three stages each have a subtraction, torque and effectiveness value. They are
        // copied as raw text and parsed only when confirm runs.
        TextView subtraction_ratio1  =(TextView) this.findViewById(R.id.tv_subtraction_ratio1);
        TextView subtraction_ratio2  =(TextView) this.findViewById(R.id.tv_subtraction_ratio2);
        TextView subtraction_ratio3  =(TextView) this.findViewById(R.id.tv_subtraction_ratio3);
        subtraction_ratio1.setText(cursor.getString(cursor.getColumnIndex("subtraction_ratio1")));
        subtraction_ratio2.setText(cursor.getString(cursor.getColumnIndex("subtraction_ratio2")));
        subtraction_ratio3.setText(cursor.getString(cursor.getColumnIndex("subtraction_ratio3")));
        TextView torque_ratio1  =(TextView) this.findViewById(R.id.tv_torque_ratio1);
        TextView torque_ratio2  =(TextView) this.findViewById(R.id.tv_torque_ratio2);
        TextView torque_ratio3  =(TextView) this.findViewById(R.id.tv_torque_ratio3);
        torque_ratio1.setText(cursor.getString(cursor.getColumnIndex("torque_ratio1")));
        torque_ratio2.setText(cursor.getString(cursor.getColumnIndex("torque_ratio2")));
        torque_ratio3.setText(cursor.getString(cursor.getColumnIndex("torque_ratio3")));
        TextView effectiveness_ratio1  =(TextView) this.findViewById(R.id.tv_effectiveness_ratio1);
        TextView effectiveness_ratio2  =(TextView) this.findViewById(R.id.tv_effectiveness_ratio2);
        TextView effectiveness_ratio3  =(TextView) this.findViewById(R.id.tv_effectiveness_ratio3);
        // Effectiveness values are copied the same way. Confirm saves them but never tests them;
        // their 50..100 limit is kept only by the keypad dialogs.
        effectiveness_ratio1.setText(cursor.getString(cursor.getColumnIndex("effectiveness_ratio1")));
        effectiveness_ratio2.setText(cursor.getString(cursor.getColumnIndex("effectiveness_ratio2")));
        effectiveness_ratio3.setText(cursor.getString(cursor.getColumnIndex("effectiveness_ratio3")));
        // Every value has been copied into a view by now, so the cursor can be closed. From here
        // on the TextViews hold the working copy of the row.
        cursor.close();
        Button btn_double1 = (Button) this.findViewById(R.id.bt_double1);
        // The three stage buttons only change the tv_double text. Nothing is saved until confirm,
        // so leaving without confirming drops the choice.
        btn_double1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TextView is looked up by id at click time instead of reusing onCreate's
                // local; both refer to the same view.
                TextView doubleNum  =(TextView) findViewById(R.id.tv_double);
                doubleNum.setText("1");
            }
        });

        Button btn_double2 = (Button) this.findViewById(R.id.bt_double2);
        btn_double2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView doubleNum  =(TextView) findViewById(R.id.tv_double);
                doubleNum.setText("2");
            }
        });

        Button btn_double3 = (Button) this.findViewById(R.id.bt_double3);
        btn_double3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView doubleNum  =(TextView) findViewById(R.id.tv_double);
                doubleNum.setText("3");
            }
        });

        Button btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        // Confirm validates the stages in use only when the switch is on, then saves all twelve
        // values. When the switch is off it saves with status "Off" and no checks or toast.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every view is read again at click time, so values entered through the keypad
                // dialogs since onCreate are the ones saved.
                TextView doubleNum  =(TextView) findViewById(R.id.tv_double);
                Switch correction_value_use_status = (Switch) findViewById(R.id.sw_correction_value_use_status);
                TextView subtraction_ratio1  =(TextView) findViewById(R.id.tv_subtraction_ratio1);
                TextView subtraction_ratio2  =(TextView) findViewById(R.id.tv_subtraction_ratio2);
                TextView subtraction_ratio3  =(TextView) findViewById(R.id.tv_subtraction_ratio3);

                TextView torque_ratio1  =(TextView) findViewById(R.id.tv_torque_ratio1);
                TextView torque_ratio2  =(TextView) findViewById(R.id.tv_torque_ratio2);
                TextView torque_ratio3  =(TextView) findViewById(R.id.tv_torque_ratio3);

                TextView effectiveness_ratio1  =(TextView) findViewById(R.id.tv_effectiveness_ratio1);
                TextView effectiveness_ratio2  =(TextView) findViewById(R.id.tv_effectiveness_ratio2);
                TextView effectiveness_ratio3  =(TextView) findViewById(R.id.tv_effectiveness_ratio3);

                // Stays "Off" unless the switch is on and validation passes; this is the status
                // string that onCreate later compares against "Off".
                String enble = "Off" ;
                if(correction_value_use_status.isChecked()){
                    // every stage in use needs non-zero subtraction and torque ratios
                    Boolean verified = true;
                    // The stage count decides how many stages are checked. For "1" only stage 1 is
                    // tested; tv_double text outside "1".."3" skips every test and counts as
                    // verified. Each checked field must hold text Double.parseDouble accepts.
                    if(doubleNum.getText().toString().equals("1")) {
                        if ((Double.parseDouble(subtraction_ratio1.getText().toString()) == 0) ||
                                (Double.parseDouble(torque_ratio1.getText().toString()) == 0)) {
                            Toast.makeText(getApplicationContext(), "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                            verified = false ;
                        }
                    }
                    // For two stages, the else-if chain stops at the first failing stage. With
                    // subtraction_ratio1 "1.5", torque_ratio1 "2" and subtraction_ratio2 "0", only
                    // the "[2]" toast appears.
                    if(doubleNum.getText().toString().equals("2")) {
                        if ((Double.parseDouble(subtraction_ratio1.getText().toString()) == 0) ||
                                (Double.parseDouble(torque_ratio1.getText().toString()) == 0)) {
                            Toast.makeText(getApplicationContext(), "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                            verified = false ;
                        }else if ((Double.parseDouble(subtraction_ratio2.getText().toString()) == 0) ||
                                (Double.parseDouble(torque_ratio2.getText().toString()) == 0)) {
                            Toast.makeText(getApplicationContext(), "[2] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                            verified = false ;
                        }
                    }
                    // Three stages follow the same pattern. Both a subtraction and a torque ratio
                    // must be non-zero at each stage, and "0", "0.0" and "0.00" all parse to 0 and
                    // fail.
                    if(doubleNum.getText().toString().equals("3")) {
                        if ((Double.parseDouble(subtraction_ratio1.getText().toString()) == 0) ||
                                (Double.parseDouble(torque_ratio1.getText().toString()) == 0)) {
                            Toast.makeText(getApplicationContext(), "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                            verified = false ;
                        }else if ((Double.parseDouble(subtraction_ratio2.getText().toString()) == 0) ||
                                (Double.parseDouble(torque_ratio2.getText().toString()) == 0)) {
                            Toast.makeText(getApplicationContext(), "[2] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                            verified = false ;
                        }else if ((Double.parseDouble(subtraction_ratio3.getText().toString()) == 0) ||
                                (Double.parseDouble(torque_ratio3.getText().toString()) == 0)) {
                            Toast.makeText(getApplicationContext(), "[3] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0), Toast.LENGTH_LONG).show();
                            verified = false ;
                        }
                    }
                    // A passed check shows the saved toast before the write below runs.
                    if(verified) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_double_force_enable) + ", " + getResources().getString(R.string.parameter_saved), Toast.LENGTH_LONG).show();
                        enble ="On" ;
                    }else {
                        // A failed check returns before the database update, so row 1 keeps its
                        // old values and the screen keeps the user's edits for correction.
                        return;
                    }
                }
                // A new helper on the application context replaces the field; the one from
                // onCreate is no longer referenced after this.
                dbDoubleForce = new DBDoubleForceHelper(getApplicationContext()) ;
                // Arguments go row id, status, stage count, then stage 1's subtraction, torque and
                // effectiveness texts, then stage 2's and stage 3's in that same order. All values
                // are stored as the text shown, unparsed.
                dbDoubleForce.update(1,enble,
                                     doubleNum.getText().toString(),
                                     subtraction_ratio1.getText().toString(),torque_ratio1.getText().toString(),effectiveness_ratio1.getText().toString(),
                                     subtraction_ratio2.getText().toString(),torque_ratio2.getText().toString(),effectiveness_ratio2.getText().toString(),
                                     subtraction_ratio3.getText().toString(),torque_ratio3.getText().toString(),effectiveness_ratio3.getText().toString());
            }
        });
    }

    /**
     * Opens the keypad for stage 1's subtraction ratio, with a 0.1..9999.99 range. It takes the
     * clicked View, which it ignores, and works only through the InputField and KeyboardFormView
     * fields.
     */
    public void subtraction_ratio1_action(View v){
        // The target must be set before the dialog can be used, since enter writes to whatever
        // InputField holds when it is pressed.
        InputField  =(TextView) this.findViewById(R.id.tv_subtraction_ratio1);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // A fresh keypad is inflated per call with no parent; builder.setView attaches it to the
        // dialog. Storing it in the field lets the listeners below and the setup after show()
        // reach it.
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        // The dialog is final so the esc and enter listeners can close it.
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        // Each digit key passes its character and the keypad view to GlobalMethod.InputFormat; the
        // enter key later reads the result from tv_number.
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        // The dot key sends "." the same way. It stays enabled here because this dialog uses a
        // fractional range.
        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties the entry and tints it translucent red, telling it apart from the blue
        // tint the entry gets when the dialog opens.
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc closes the dialog and leaves the target TextView unchanged.
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        // Enter reads min and max from the keypad's own tv_min and tv_max, which are set after
        // show() below. The bounds shown to the user are the bounds enforced.
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Removing every non-digit tests whether any digit was typed. Empty text or a lone
                // "." has none, so the dialog closes with the field unchanged, just as esc would.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    // b_min is true when value >= min. With min 0.1, typing "0.05" makes b_min
                    // false.
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    // b_max is false above max, otherwise it takes b_min, so it is true only for
                    // min <= value <= max. For example, 0.1 and 9999.99 pass, while 10000 fails.
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        // Only an in-range value reaches the target TextView, and it is copied as
                        // the exact text typed, not a reformatted number.
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        // Out of range, the dialog stays open with its text kept, so the user can
                        // clear it and try again.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        // The sizing below runs after show(), once the dialog's window is on screen, and sets that
        // window to the new width and height.
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Both sides are 90% of the display, truncated to int. A 1920x1200 display gives a
        // 1728x1080 dialog.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // Bounds for subtraction ratios are 0.1..9999.99, so a zero can only come from the stored
        // row, never from this keypad.
        tv_min.setText("0.1");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("9999.99");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
            // Both branches clear the entry, so the keypad always opens empty rather than showing
            // the field's current value.
            if(("Float" == "Integer")) {
                Number_View.setText("");
                btn_dot.setEnabled(false);
            }else {
                Number_View.setText("");
            }
        // The translucent blue tint marks a fresh entry; clear switches it to red.
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Same keypad for stage 2's subtraction ratio. Confirm tests this value whenever the stage
     * count is "2" or "3" and the switch is on.
     */
    public void subtraction_ratio2_action(View v){
        // Retargets the shared InputField, so an enter press from this dialog writes to
        // tv_subtraction_ratio2.
        InputField  =(TextView) this.findViewById(R.id.tv_subtraction_ratio2);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // Replacing KeyboardFormView also redirects every listener set below, because each reads
        // the field at click time.
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys 1 through 9 and 0 all hand their character to GlobalMethod.InputFormat with
        // the current keypad.
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties tv_number without closing the dialog; a following enter with no digits
        // then closes without a write.
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        // Enter applies the same min <= value <= max test as the stage 1 dialog, using the bounds
        // written into this keypad.
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Entering "0" keeps a digit, so it is parsed; 0 is below 0.1 and is rejected with
                // the range toast instead of closing.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        // An accepted value such as "12.5" replaces the stage 2 subtraction text,
                        // and the dialog then closes.
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Sized to 90% of the screen; an 800x1280 portrait display gives 720x1152.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The range text is written after the dialog is shown, but before any key can be pressed,
        // so enter always sees these bounds.
        tv_min.setText("0.1");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("9999.99");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if(("Float" == "Integer")) {
            Number_View.setText("");
            btn_dot.setEnabled(false);
        }else {
            Number_View.setText("");
        }
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 3's subtraction ratio, which confirm checks only when the stage count is
     * "3".
     */
    public void subtraction_ratio3_action(View v){
        // Points InputField at tv_subtraction_ratio3 for this dialog's enter key.
        InputField  =(TextView) this.findViewById(R.id.tv_subtraction_ratio3);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // Each call inflates a new keypad; the previous one's listeners now read this newer view
        // through the field.
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        // Enter validates against 0.1..9999.99 just like the other ratio dialogs: "9999.99" parses
        // to the same float as the max and is accepted.
        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // A value with no digit at all skips parsing and closes the dialog.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A 2560x1600 display gives a 2304x1440 dialog after the 0.9 scaling and int truncation.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("0.1");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("9999.99");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if(("Float" == "Integer")) {
            Number_View.setText("");
            btn_dot.setEnabled(false);
        }else {
            Number_View.setText("");
        }
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 1's torque ratio. It has the same 0.1..9999.99 range as the subtraction
     * ratios, since confirm requires both of these to be non-zero.
     */
    public void torque_ratio1_action(View v){
        // The enter key of this dialog writes into tv_torque_ratio1 through InputField.
        InputField  =(TextView) this.findViewById(R.id.tv_torque_ratio1);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        // The dot key stays enabled, so fractional torque ratios such as 2.75 can be entered.
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // "2.75" contains digits, parses to 2.75, and lies within 0.1..9999.99, so it is
                // written to the field.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        // Rejected values, for example 0.05, leave both the dialog and the stage 1
                        // torque field unchanged.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The minimum of 0.1 means a torque ratio typed here can never trip confirm's zero check.
        tv_min.setText("0.1");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("9999.99");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if(("Float" == "Integer")) {
            Number_View.setText("");
            btn_dot.setEnabled(false);
        }else {
            Number_View.setText("");
        }
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 2's torque ratio, which confirm tests right after stage 2's subtraction
     * ratio.
     */
    public void torque_ratio2_action(View v){
        // Sets InputField to tv_torque_ratio2; a keypad opened later for another field would
        // retarget it.
        InputField  =(TextView) this.findViewById(R.id.tv_torque_ratio2);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        // The decimal point is accepted on this fractional keypad and sent through
        // GlobalMethod.InputFormat like the digits.
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Enter closes silently on an entry without digits, rejects with a toast outside
                // the range, or writes and closes inside it.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The bounds match the other torque and subtraction dialogs so that all six ratio fields
        // share one accepted range.
        tv_min.setText("0.1");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("9999.99");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if(("Float" == "Integer")) {
            Number_View.setText("");
            btn_dot.setEnabled(false);
        }else {
            Number_View.setText("");
        }
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 3's torque ratio, the last field confirm tests when three stages are in
     * use.
     */
    public void torque_ratio3_action(View v){
        // The enter key of this dialog writes into tv_torque_ratio3 through the shared InputField.
        InputField  =(TextView) this.findViewById(R.id.tv_torque_ratio3);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // The digit check runs first, so Float.parseFloat is only reached for text that
                // holds at least one digit.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        // An accepted entry such as "3" appears in tv_torque_ratio3 but is saved
                        // only when confirm runs.
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("0.1");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("9999.99");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if(("Float" == "Integer")) {
            Number_View.setText("");
            btn_dot.setEnabled(false);
        }else {
            Number_View.setText("");
        }
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 1's effectiveness with a 50..100 range and the dot key disabled. Confirm
     * saves this value without checking it.
     */
    public void effectiveness1_action(View v){
        // Retargets InputField to tv_effectiveness_ratio1 for this dialog.
        InputField  =(TextView) this.findViewById(R.id.tv_effectiveness_ratio1);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // With min 50 and max 100, "75" passes, while "49" and "101" are rejected with the
                // range toast and the dialog stays open.
                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // Effectiveness bounds are 50..100, unlike the 0.1..9999.99 range used for the ratio
        // keypads.
        tv_min.setText("50");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("100");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        Number_View.setText("");
        // Disabling the dot key after the dialog is shown stops a "." from being entered from this
        // keypad.
        btn_dot.setEnabled(false);
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 2's effectiveness with the same 50..100 range and the dot key off.
     */
    public void effectiveness2_action(View v){
        // Points InputField at tv_effectiveness_ratio2 so enter writes there.
        InputField  =(TextView) this.findViewById(R.id.tv_effectiveness_ratio2);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    // Both bounds are inclusive: "50" and "100" are accepted; "100" gives b_min
                    // true and is not above max, so b_max stays true.
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("50");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("100");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        Number_View.setText("");
        // The dot key is turned off for this keypad as well, matching the stage 1 effectiveness
        // dialog.
        btn_dot.setEnabled(false);
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Keypad for stage 3's effectiveness with the same 50..100 range and the dot key off.
     */
    public void effectiveness3_action(View v){
        // The enter key of this dialog writes into tv_effectiveness_ratio3 through InputField.
        InputField  =(TextView) this.findViewById(R.id.tv_effectiveness_ratio3);

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        KeyboardFormView =getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog=builder.create();

        Button btn1 =  (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1") ;
            }
        });
        Button btn2 =  (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2") ;
            }
        });
        Button btn3 =  (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3") ;
            }
        });

        Button btn4 =  (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4") ;
            }
        });
        Button btn5 =  (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5") ;
            }
        });
        Button btn6 =  (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6") ;
            }
        });

        Button btn7 =  (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7") ;
            }
        });
        Button btn8 =  (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8") ;
            }
        });
        Button btn9 =  (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9") ;
            }
        });

        Button btn0 =  (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0") ;
            }
        });

        final Button btn_dot =  (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".") ;
            }
        });

        Button btn_c =  (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                Number_View.setBackgroundColor(Color.argb(100, 255, 0, 0));
                Number_View.setText("");
            }
        });

        Button btn_esc =  (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel() ;
            }
        });

        Button btn_enter =  (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                if(!Number_View.getText().toString().replaceAll("[\\D]","").equals("")) {
                    Boolean b_min = (Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(Number_View.getText().toString())) ? false : true;
                    Boolean b_max = (Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(Number_View.getText().toString())) ? false : b_min;
                    if (b_max) {
                        // The accepted text is copied as typed; for example "080" passes at 80 and
                        // is stored as "080" when confirm saves.
                        InputField.setText(Number_View.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                }else{
                    dialog.cancel() ;
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight *0.9f);
        dialog.getWindow().setAttributes(params);
        TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("50");
        TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("100");
        TextView Number_View = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        Number_View.setText("");
        // With the dot key disabled, only whole numbers can be typed on this keypad.
        btn_dot.setEnabled(false);
        Number_View.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the action bar's home/up tap and opens or closes the drawer. Every
        // other item falls through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Each matching id starts its screen and finishes this one, so the user cannot come back
        // here with the back key. An unmatched id does nothing.
        int id = menuItem.getItemId();

        if (id == R.id.system_setting) {
            Intent intent = new Intent();
            intent.setClass(this, SystemSettingActivity.class);
            startActivity(intent);
            // The separate ifs never match twice, since one item has only one id.
            this.finish();
        }
        if (id == R.id.static_torque) {
            Intent intent = new Intent();
            intent.setClass(this, StaticTorqueActivity.class);
            startActivity(intent);
            this.finish();
        }
        if (id == R.id.dynamic_torque) {
            Intent intent = new Intent();
            intent.setClass(this,DynamicTorqueActivity.class);
            startActivity(intent);
            this.finish();
        }
        if (id == R.id.torque_test) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueTestActivity.class);
            startActivity(intent);
            this.finish();
        }
        if (id == R.id.torque_angle) {
            Intent intent = new Intent();
            intent.setClass(this, TorqueAngleActivity.class);
            startActivity(intent);
            this.finish();
        }
        if (id == R.id.clamping_force) {
            Intent intent = new Intent();
            intent.setClass(this, ClampingForceActivity.class);
            startActivity(intent);
            this.finish();
        }
        // Returning false tells NavigationView not to show the tapped item as selected. The drawer
        // is not closed here either.
        return false;
    }

    /**
     * The empty override never calls super, so the back key does nothing on this screen. The user
     * leaves only through the home button, the drawer or a navigation item.
     */
    @Override
    public void onBackPressed() {
    }
}
