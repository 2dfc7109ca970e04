/*
 * Shows and edits one stored row of double-force settings: a segment count of 1 to 3, an On/Off
 * status and, for each segment, a subtraction ratio, a torque ratio and an effectiveness ratio.
 * onCreate reads row 1 through DBDoubleForceHelper into on-screen TextViews and a Switch, and the
 * confirm button checks those TextViews and writes every value back to row 1. Each of the nine
 * *_action methods opens a numeric keypad dialog aimed at one TextView; the shared fields
 * InputField and KeyboardFormView carry the target field and the current keypad view from the
 * method into its listeners, which read them when clicked. The keypad's enter handler only sets
 * on-screen text, so values reach the database only when confirm is pressed. A navigation drawer
 * and the custom action bar's home button lead to other screens, and the back key does nothing.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

/**
 * Implements OnNavigationItemSelectedListener so the drawer's NavigationView can hand item taps to
 * onNavigationItemSelected; onCreate registers this activity as that listener.
 */
public class DoubleForceParameterSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Drawer that holds the NavigationView; onCreate attaches the toggle to it as a drawer
     * listener.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Links the drawer to the action bar's home-as-up icon; onOptionsItemSelected asks it first,
     * so tapping that icon opens or closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    /**
     * Settings table helper; onCreate creates one to read row 1, and each confirm press replaces
     * it with a new instance built on the application context before writing.
     */
    private DBDoubleForceHelper dbDoubleForce;
    /**
     * Keypad view most recently inflated by a *_action method. Every keypad listener reads this
     * field when clicked instead of a captured local, so each listener works on whichever keypad
     * was inflated last.
     */
    View KeyboardFormView;
    /**
     * Screen TextView that receives the keypad value when enter accepts it; each *_action method
     * points it at its own field before building the dialog, and it is null until the first keypad
     * opens.
     */
    TextView InputField = null;


    /**
     * Builds the screen, fills it from row 1 of the settings table and wires the segment buttons
     * and the confirm button. Everything after the login check assumes the layout contains every
     * view id looked up below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty User_ID starts MainActivity. This screen then finishes and returns here, so
        // the setup below does not run.
        if (((GlobalVariable)getApplicationContext()).User_ID().equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }


        // Must come before every activity-level findViewById below, because those ids are searched
        // for in this layout.
        setContentView(R.layout.activity_double_force_parameter_setting);

        //drawerlayout
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        // R.string.open and R.string.close are the descriptions the toggle announces for
        // accessibility when the drawer opens and closes.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState sets the toggle's icon to match the drawer's current open or closed state.
        mToggle.syncState();
        // Turns on the home-as-up affordance, which the toggle uses as its drawer icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first argument lists the flags to turn on and the second masks the flags being
        // changed, so custom view and home-as-up are turned on while the home logo and standard
        // title, which are in the mask but not the options, are turned off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Installs common_actionbar as the custom view; the title and home button lookups below go
        // through this view.
        getSupportActionBar().setCustomView(R.layout.common_actionbar);


        //navigationview
        NavigationView nav = (NavigationView)findViewById(R.id.navigation_view);
        // Sends drawer item taps to onNavigationItemSelected on this activity.
        nav.setNavigationItemSelectedListener(this);


        //actionbar
        View v = getSupportActionBar().getCustomView();
        TextView TitleVeiw = (TextView) v.findViewById(R.id.action_bar_title);
        String title = this.getResources().getString(R.string.torque_multiplier_parameter_setting);
        // Title text comes from a string resource, so it follows the device language.
        TitleVeiw.setText(title);

        //ImageButton-long touch
        ImageButton ib = (ImageButton) v.findViewById(R.id.ib_home);
        // A long press on the home button opens MenuActivity without calling finish(), so this
        // screen stays underneath it on the back stack.
        ib.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                // Returning true marks the long press as consumed, so the click listener below
                // does not also fire for the same touch.
                return true;}
        });

        //ImageButton-touch
        ib.setOnClickListener(new View.OnClickListener()
        {
            // A short tap opens SystemSettingActivity and also leaves this screen running; the
            // drawer's system_setting item, by contrast, finishes it.
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        //DB
        dbDoubleForce = new DBDoubleForceHelper(this);

        // Row 1 is the only row this screen reads, and confirm updates the same id.
        Cursor c = dbDoubleForce.getDataByID(1);
        // Precondition: row 1 exists. The boolean from moveToFirst is not checked before the
        // column reads below.
        c.moveToFirst();

        //TextView
        TextView tvdouble = (TextView)findViewById(R.id.tv_double);
        // Segment count as stored text, for example "2"; confirm compares this text with "1", "2"
        // and "3" to decide how many ratio pairs to check.
        tvdouble.setText(c.getString(c.getColumnIndex("segment")));

        //Switch
        Switch sw_use_status = (Switch)this.findViewById(R.id.sw_correction_value_use_status);
        // Only the exact text "Off" leaves the switch unchecked; any other stored value, "On"
        // included, checks it. Confirm writes back "On" or "Off" to match the switch.
        if (c.getString(c.getColumnIndex("status")).equals("Off")) {
            sw_use_status.setChecked(false);
        } else {
            sw_use_status.setChecked(true);
        }

        //TextView
        TextView tv_subtraction_ratio1 = (TextView)findViewById(R.id.tv_subtraction_ratio1);
        TextView tv_subtraction_ratio2 = (TextView)findViewById(R.id.tv_subtraction_ratio2);
        TextView tv_subtraction_ratio3 = (TextView)findViewById(R.id.tv_subtraction_ratio3);
        // Ratios are shown as their stored text with no number formatting, so confirm saves
        // exactly what is displayed unless a keypad replaced it.
        tv_subtraction_ratio1.setText(c.getString(c.getColumnIndex("subtraction_ratio1")));
        tv_subtraction_ratio2.setText(c.getString(c.getColumnIndex("subtraction_ratio2")));
        tv_subtraction_ratio3.setText(c.getString(c.getColumnIndex("subtraction_ratio3")));

        TextView tv_torque_ratio1 = (TextView)findViewById(R.id.tv_torque_ratio1);
        TextView tv_torque_ratio2 = (TextView)findViewById(R.id.tv_torque_ratio2);
        TextView tv_torque_ratio3 = (TextView)findViewById(R.id.tv_torque_ratio3);
        // Torque ratios 1 to 3 are paired index by index with the subtraction ratios above in
        // confirm's non-zero check.
        tv_torque_ratio1.setText(c.getString(c.getColumnIndex("torque_ratio1")));
        tv_torque_ratio2.setText(c.getString(c.getColumnIndex("torque_ratio2")));
        tv_torque_ratio3.setText(c.getString(c.getColumnIndex("torque_ratio3")));

        TextView tv_effectiveness_ratio1 = (TextView)findViewById(R.id.tv_effectiveness_ratio1);
        TextView tv_effectiveness_ratio2 = (TextView)findViewById(R.id.tv_effectiveness_ratio2);
        TextView tv_effectiveness_ratio3 = (TextView)findViewById(R.id.tv_effectiveness_ratio3);
        // Effectiveness ratios are displayed and saved but are not part of confirm's checks; their
        // keypads disable the decimal point and accept 50 to 100.
        tv_effectiveness_ratio1.setText(c.getString(c.getColumnIndex("effectiveness_ratio1")));
        tv_effectiveness_ratio2.setText(c.getString(c.getColumnIndex("effectiveness_ratio2")));
        tv_effectiveness_ratio3.setText(c.getString(c.getColumnIndex("effectiveness_ratio3")));
        // All reads are done, so the cursor is released; from here on the views hold the only
        // working copy of the values.
        c.close();

        //Button
        Button btn_double1 = (Button)this.findViewById(R.id.bt_double1);
        // The three segment buttons only change tv_double's text; the choice is stored only when
        // confirm is pressed.
        btn_double1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up again at click time instead of reusing onCreate's tvdouble local; both
                // refer to the same view.
                TextView tvdouble = (TextView)findViewById(R.id.tv_double);
                tvdouble.setText("1");
            }
        });

        Button btn_double2 = (Button)this.findViewById(R.id.bt_double2);
        btn_double2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvdouble = (TextView)findViewById(R.id.tv_double);
                tvdouble.setText("2");
            }
        });

        Button btn_double3 = (Button)this.findViewById(R.id.bt_double3);
        btn_double3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvdouble = (TextView)findViewById(R.id.tv_double);
                tvdouble.setText("3");
            }
        });

        Button btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        // Confirm reads every value back from the views, checks the ratio pairs when the switch is
        // on, shows a toast and writes all eleven values to row 1. A failed check returns early
        // and writes nothing.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tvdouble = (TextView)findViewById(R.id.tv_double);
                Switch sw_use_status = (Switch)findViewById(R.id.sw_correction_value_use_status);
                TextView tv_subtraction_ratio1 = (TextView)findViewById(R.id.tv_subtraction_ratio1);
                TextView tv_subtraction_ratio2 = (TextView)findViewById(R.id.tv_subtraction_ratio2);
                TextView tv_subtraction_ratio3 = (TextView)findViewById(R.id.tv_subtraction_ratio3);
                TextView tv_torque_ratio1 = (TextView)findViewById(R.id.tv_torque_ratio1);
                TextView tv_torque_ratio2 = (TextView)findViewById(R.id.tv_torque_ratio2);
                TextView tv_torque_ratio3 = (TextView)findViewById(R.id.tv_torque_ratio3);
                TextView tv_effectiveness_ratio1 = (TextView)findViewById(R.id.tv_effectiveness_ratio1);
                TextView tv_effectiveness_ratio2 = (TextView)findViewById(R.id.tv_effectiveness_ratio2);
                TextView tv_effectiveness_ratio3 = (TextView)findViewById(R.id.tv_effectiveness_ratio3);

                // Set to "On" or "Off" by the branches below before the write at the end of this
                // handler.
                String sw_status = "";

                // Checks run only when the switch is on; with it off, any ratios, zeros included,
                // are saved unchanged.
                if (sw_use_status.isChecked()){
                    // Segment "1" checks only pair 1. Example: subtraction_ratio1 "0" with
                    // torque_ratio1 "3.5" fails on the first operand of ||, shows "[1] " plus the
                    // message and returns without saving.
                    if(tvdouble.getText().toString().equals("1")){
                        // parseDouble compares numeric values, so "0", "0.0" and "00" all count as
                        // zero here.
                        if (Double.parseDouble(tv_subtraction_ratio1.getText().toString()) == 0 || Double.parseDouble(tv_torque_ratio1.getText().toString()) == 0) {
                            String show_range = "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0);
                            Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Segment "2" checks pair 1 and then pair 2; if both hold a zero, the toast
                    // names [1] and pair 2 is never examined.
                    if(tvdouble.getText().toString().equals("2")){
                        if (Double.parseDouble(tv_subtraction_ratio1.getText().toString()) == 0 || Double.parseDouble(tv_torque_ratio1.getText().toString()) == 0) {
                            String show_range = "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0);
                            Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Reached only after pair 1 passed. Example: "1.5"/"2" for pair 1 and
                        // "0.8"/"0" for pair 2 shows "[2] ..." and saves nothing.
                        if (Double.parseDouble(tv_subtraction_ratio2.getText().toString()) == 0 || Double.parseDouble(tv_torque_ratio2.getText().toString()) == 0) {
                            String show_range = "[2] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0);
                            Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Segment "3" checks all three pairs in order and stops at the first one
                    // containing a zero. Segment text other than "1", "2" or "3" skips every check
                    // and goes straight to saving with status On.
                    if(tvdouble.getText().toString().equals("3")){
                        if (Double.parseDouble(tv_subtraction_ratio1.getText().toString()) == 0 || Double.parseDouble(tv_torque_ratio1.getText().toString()) == 0) {
                            String show_range = "[1] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0);
                            Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (Double.parseDouble(tv_subtraction_ratio2.getText().toString()) == 0 || Double.parseDouble(tv_torque_ratio2.getText().toString()) == 0) {
                            String show_range = "[2] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0);
                            Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Example: pairs 1 and 2 non-zero and subtraction_ratio3 "0" gives "[3]
                        // ..." and returns.
                        if (Double.parseDouble(tv_subtraction_ratio3.getText().toString()) == 0 || Double.parseDouble(tv_torque_ratio3.getText().toString()) == 0) {
                            String show_range = "[3] " + getResources().getString(R.string.the_ratio_of_reduction_to_torque_must_not_be_0);
                            Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Reached only when every pair that the segment count calls for is non-zero.
                    sw_status = "On";
                    // The enable message and the saved message are joined with ", "; this toast is
                    // queued before the database write below runs.
                    String toast = getResources().getString(R.string.the_double_force_enable) + ", "+ getResources().getString(R.string.parameter_saved);
                    Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
                } else {
                    // Switch off: no checks, and status is saved as "Off" together with whatever
                    // ratios are on screen.
                    sw_status = "Off";
                    String toast = getResources().getString(R.string.the_double_force_disable) + ", "+ getResources().getString(R.string.parameter_saved);
                    Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
                }


                // A new helper built on the application context is stored back into the field,
                // replacing the one from onCreate.
                dbDoubleForce = new DBDoubleForceHelper(getApplicationContext());
                // Argument order is id, status, segment, then subtraction, torque and
                // effectiveness for segment 1, the same three for segment 2, then for segment 3.
                // All three segments are written whatever the segment count, each as the text its
                // view shows.
                dbDoubleForce.update(1, sw_status,  tvdouble.getText().toString(),
                                                 tv_subtraction_ratio1.getText().toString(), tv_torque_ratio1.getText().toString(), tv_effectiveness_ratio1.getText().toString(),
                                                 tv_subtraction_ratio2.getText().toString(), tv_torque_ratio2.getText().toString(), tv_effectiveness_ratio2.getText().toString(),
                                                 tv_subtraction_ratio3.getText().toString(), tv_torque_ratio3.getText().toString(), tv_effectiveness_ratio3.getText().toString());

            }
        });

    }
    /**
     * Opens the numeric keypad dialog for subtraction ratio 1, accepting decimal values from 0.1
     * to 9999.99 inclusive. It points InputField at the target first; the enter listener later
     * copies the accepted text there, and nothing else on the screen changes.
     */
    public void subtraction_ratio1_action(View v) {
        // Set before the dialog exists, because enter reads the field, not a local, when it writes
        // the result.
        InputField = (TextView) findViewById(R.id.tv_subtraction_ratio1);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 1;

        // The bounds reach the keypad through String.valueOf, as "0.1" and "9999.99"; enter parses
        // those texts back, so the displayed bounds are the ones enforced.
        final double min =  0.1;
        final double max = 9999.99;


        // TransparentDialog theme; the keypad view set below supplies all content and buttons, so
        // no builder buttons are added.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // A new keypad is inflated on every call and stored in the shared field that all of its
        // listeners read at click time.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Each digit key hands its character and the keypad view to GlobalMethod.InputFormat; keys
        // 2 to 9 and 0 below repeat this pattern with their own character.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // The dot key takes the same path and stays enabled here, because this keypad accepts
        // decimals.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties the entry and turns its background translucent red, alpha 100 out of 255,
        // instead of the translucent blue it opens with.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // setView must come before create(), because the dialog is built from the builder's state
        // at that moment.
        builder.setView(KeyboardFormView);
        // Declared final so the esc and enter listeners can capture it.
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc cancels the dialog and leaves the target field's text as it was.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Enter accepts the entry only if it lies within the bounds shown on the keypad; a
                // rejected value keeps the dialog open with a toast so it can be corrected.
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // Removing every non-digit tests whether any digit was typed: "" or "." leaves
                // nothing and the dialog just closes with the field unchanged, while "0.5" leaves
                // "05" and goes on to the range checks.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "0.05" parses below 0.1 and fails. Both sides go through
                        // Float.parseFloat, so "0.1" equals the bound and passes.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "10000" is above 9999.99 and fails, while "9999.99" parses to
                        // the same float as the bound and passes.
                        check = false;
                    }

                    // Each check can only clear the flag, so crossing either bound rejects the
                    // value and a value equal to a bound passes; on acceptance the target receives
                    // the keypad text as it stands, not a reformatted number.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        // Closed after the copy, so the text is read while the keypad view is
                        // still in place.
                        dialog.cancel();
                    }
                    else
                    {
                        // Rejected value: the dialog stays open and the entry keeps its text.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Shown before the size and the min/max texts are set; all of this runs on the UI thread
        // before any key press can be handled, so enter sees the bounds.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the default display's size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // Each dimension is 90% of the screen, truncated to int: a 1080 x 1920 screen gives a 972
        // x 1728 dialog.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        // The size is applied to the dialog's window after show().
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        // Both branches below empty the entry; only the integer branch also disables the dot key.
        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Integer_Float is 1 in this method, so only the else branch runs.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Starting colour is translucent blue, alpha 100 out of 255; clear switches it to red.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
        }

    /**
     * Same keypad as subtraction ratio 1 but aimed at subtraction ratio 2, with the same decimal
     * range of 0.1 to 9999.99. Confirm checks this value only when the segment count is "2" or
     * "3".
     */
    public void subtraction_ratio2_action(View v) {
        // The target field is chosen here; the enter listener below writes only through
        // InputField.
        InputField = (TextView) findViewById(R.id.tv_subtraction_ratio2);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 1;

        // Bounds shown as "0.1" and "9999.99" and parsed back by enter; changing them here changes
        // what enter accepts.
        final double min =  0.1;
        final double max = 9999.99;


        // Transparent-themed dialog whose whole content is the keypad view.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // Replaces any earlier keypad in the shared field, which every listener below reads when
        // clicked.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys forward their character with the keypad view to GlobalMethod.InputFormat; the
        // other digits repeat this.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // The decimal point stays enabled because this keypad takes decimal values.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties the entry and marks it with a translucent red background.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // The view must be set on the builder before create() for the dialog to contain it.
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc cancels without touching subtraction ratio 2.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Starts as accepted; either bound check below can reject it.
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // Digits-only test: an entry with no digit, such as "", closes the dialog without
                // any change, and "3.25" leaves "325" and is checked against the bounds.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "0.09" is below 0.1 and is rejected.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "12000" is above 9999.99 and is rejected; "250.5" passes both
                        // checks.
                        check = false;
                    }

                    // On success the target gets the entry text exactly as typed.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Out-of-range toast; the keypad stays open for another try.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // The bound texts and size are set after show(), before any key press can be handled.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // Width and height are each truncated to 90% of the screen: 720 x 1280 gives 648 x 1152.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        // Size applied to the dialog's window once it is showing.
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Decimal mode here, so the dot key stays enabled and the entry is just cleared.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Translucent blue background for the fresh entry.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Keypad for subtraction ratio 3, decimal range 0.1 to 9999.99 inclusive. Confirm checks this
     * value only when the segment count is "3".
     */
    public void subtraction_ratio3_action(View v) {
        // Enter writes to whatever InputField names when it is clicked, so this assignment decides
        // the destination.
        InputField = (TextView) findViewById(R.id.tv_subtraction_ratio3);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 1;

        // Shown as "0.1" and "9999.99" and enforced from that text on enter.
        final double min =  0.1;
        final double max = 9999.99;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // Fresh keypad view per call, stored where the listeners will read it.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys pass their character and the keypad view to GlobalMethod.InputFormat; the
        // rest of the digits follow the same pattern.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // Dot enabled for decimal input.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear resets the entry to empty with a translucent red background.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // Builder gets the keypad before create().
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Cancel leaves subtraction ratio 3 as it was.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // With no digit in the entry, enter acts like esc; otherwise the entry is parsed
                // and range-checked.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "0.01" fails the lower bound.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "99999" fails the upper bound, while "0.1" and "9999.99" both
                        // sit on a bound and pass.
                        check = false;
                    }

                    // Accepted: the text goes to subtraction ratio 3 and the dialog closes.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Rejected: toast shown and the keypad stays up.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Bounds and sizing are set just after showing the dialog.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // 90% of each screen dimension, truncated: 1440 x 2560 gives 1296 x 2304.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Integer_Float is 1, so the dot key is left enabled.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Entry starts translucent blue.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Keypad for torque ratio 1, decimal range 0.1 to 9999.99. The 0.1 floor means enter never
     * puts a zero here, so confirm's zero check on this field only catches zeros already loaded
     * from the database.
     */
    public void torque_ratio1_action(View v) {
        // Target chosen before the dialog is built; enter writes through this field.
        InputField = (TextView) findViewById(R.id.tv_torque_ratio1);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 1;

        // Bounds displayed as "0.1" and "9999.99"; enter re-reads them as floats.
        final double min =  0.1;
        final double max = 9999.99;


        // Dialog with the transparent theme; all controls live in the keypad view.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // New keypad per call, kept in the shared field that the listeners consult when clicked.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys delegate to GlobalMethod.InputFormat with their character and the keypad
        // view.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // Decimal point available, since torque ratios accept decimals.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear gives an empty entry with a translucent red background.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // The view is attached before create() so the built dialog includes it.
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc cancels and torque ratio 1 keeps its text.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // Entries without any digit close the dialog unchanged; "7.5", for instance, goes
                // on to the bound checks.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "0.05" is rejected as below 0.1.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "10000.5" is rejected as above 9999.99; "7.5" passes.
                        check = false;
                    }

                    // Accepted values are copied as typed into torque ratio 1.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Out of range: the toast explains and the keypad stays open.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Show first, then set size and bound texts, all before any key press is handled.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // Example: a 1080 x 2340 screen gives a 972 x 2106 dialog.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Decimal mode: entry cleared, dot key left on.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Initial translucent blue entry background.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Keypad for torque ratio 2, decimal range 0.1 to 9999.99; confirm checks it together with
     * subtraction ratio 2 when the segment count is "2" or "3".
     */
    public void torque_ratio2_action(View v) {
        // Enter writes its accepted text to this view through InputField.
        InputField = (TextView) findViewById(R.id.tv_torque_ratio2);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 1;

        // Displayed as "0.1" and "9999.99" and enforced from that text.
        final double min =  0.1;
        final double max = 9999.99;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // Keypad inflated anew and published to the shared field for the listeners.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digits go to GlobalMethod.InputFormat along with the keypad view; the remaining digit
        // keys match.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // Dot key enabled for decimals.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties the entry and tints it translucent red.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // Keypad attached to the builder before create().
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Cancel leaves torque ratio 2 unchanged.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // No digit typed means close without change; otherwise parse and check the bounds.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "0.0" is below 0.1 and fails.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "20000" is above 9999.99 and fails; "1.25" passes.
                        check = false;
                    }

                    // Success copies the keypad text into torque ratio 2.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Failure shows the range toast with the dialog still open.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Bounds and size follow show(), before any key press can arrive.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // 90% scaling with truncation: 800 x 1280 gives 720 x 1152.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Decimal keypad, so only the entry is cleared.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Entry starts translucent blue.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Keypad for torque ratio 3, decimal range 0.1 to 9999.99; confirm checks it only when the
     * segment count is "3".
     */
    public void torque_ratio3_action(View v) {
        // Destination of the accepted value.
        InputField = (TextView) findViewById(R.id.tv_torque_ratio3);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 1;

        // Shown as "0.1" and "9999.99"; enter compares against these texts parsed as floats.
        final double min =  0.1;
        final double max = 9999.99;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // Latest keypad view, read by every listener when clicked.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys call GlobalMethod.InputFormat with their character and the keypad view; other
        // digits are wired the same way.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // Dot key stays usable for decimal entry.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear resets the entry and shows a translucent red background.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // The builder needs the view before create().
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc cancels; torque ratio 3 keeps its text.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // An entry with no digits closes the dialog; "42" leaves "42" and is
                // range-checked.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "0.07" fails the 0.1 floor.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "9999.999" parses above the bound and fails; "42" passes.
                        check = false;
                    }

                    // Accepted text goes unchanged into torque ratio 3.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Range toast; the dialog remains for correction.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Sizing and bound texts are applied after the dialog appears.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // 90% of the screen in each direction, truncated: 1200 x 1920 gives 1080 x 1728.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Integer_Float is 1, so the dot key is not disabled.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Fresh entry shown on translucent blue.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Keypad for effectiveness ratio 1 in integer mode, accepting 50 to 100 inclusive. The dot key
     * is disabled further down, so the entry can hold only digits from this keypad.
     */
    public void effectiveness1_action(View v) {
        // Enter copies the accepted text into this view through InputField.
        InputField = (TextView) findViewById(R.id.tv_effectiveness_ratio1);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 2;

        // Integer bounds: String.valueOf shows them as "50" and "100", and enter parses that text
        // back as floats.
        final int min =  50;
        final int max = 100;


        // Same transparent-themed keypad dialog as the ratio keypads.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // Fresh keypad inflated per call and published to the shared field.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys forward their character and the keypad view to GlobalMethod.InputFormat; the
        // remaining digits match.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // A listener is attached, but the key is disabled by the integer branch at the end of this
        // method.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear empties the entry with a translucent red background.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // View attached before create().
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc cancels, leaving effectiveness ratio 1 as it was.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // An empty entry closes the dialog unchanged; "75" goes on to the bound checks.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "49" is below 50 and is rejected, while "50" equals the bound
                        // and passes.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "101" is above 100 and is rejected; "100" passes.
                        check = false;
                    }

                    // An accepted whole number is copied as typed into effectiveness ratio 1.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Out-of-range toast; the keypad stays open.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Bound texts and sizing are applied after showing, before any key press is handled.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // Dialog width and height are 90% of the screen's, truncated: 1080 x 1920 gives 972 x
        // 1728.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Integer_Float is 2 in this method, so this branch runs and the dot key is switched off.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            // Disabling the dot key keeps decimal points out of this entry.
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Entry starts translucent blue.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Integer keypad for effectiveness ratio 2, range 50 to 100 inclusive, with the decimal point
     * disabled.
     */
    public void effectiveness2_action(View v) {
        // Destination of the accepted value.
        InputField = (TextView) findViewById(R.id.tv_effectiveness_ratio2);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 2;

        // Shown as "50" and "100" and enforced from those texts.
        final int min =  50;
        final int max = 100;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // New keypad view stored in the shared field that the listeners read when clicked.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys pass their character and the keypad view to GlobalMethod.InputFormat; the
        // others repeat the pattern.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // Wired like the digits but disabled below for integer input.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear gives an empty entry on translucent red.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // Keypad set on the builder before create().
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Cancel leaves effectiveness ratio 2 unchanged.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // Without any digit the dialog closes; "80" proceeds to the checks.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "30" fails the lower bound of 50.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "150" fails the upper bound; "80" passes both.
                        check = false;
                    }

                    // Accepted text copied into effectiveness ratio 2.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Rejected: toast, and the keypad stays open.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // The rest of the setup follows show(), before any click can be handled.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // 90% truncation: 720 x 1280 gives 648 x 1152.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Integer mode, so the dot key is disabled.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Translucent blue starting background.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }

    /**
     * Integer keypad for effectiveness ratio 3, accepting 50 to 100 inclusive with the decimal
     * point disabled.
     */
    public void effectiveness3_action(View v) {
        // Enter writes only to the view named here.
        InputField = (TextView) findViewById(R.id.tv_effectiveness_ratio3);

        // 1: decimal input, 2: integer input
        final int Integer_Float = 2;

        // Displayed as "50" and "100"; enter reads them back to enforce the range.
        final int min =  50;
        final int max = 100;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);


        final LayoutInflater inflater = getLayoutInflater();
        // Fresh keypad per call, placed in the shared field for the listeners.
        KeyboardFormView = inflater.inflate(R.layout.keyboard_number, null);


        final Button btn_1 = (Button)KeyboardFormView.findViewById(R.id.btn_1);
        // Digit keys call GlobalMethod.InputFormat with their character and the keypad view; the
        // other digits follow suit.
        btn_1.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button)KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button)KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button)KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button)KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button)KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button)KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button)KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button)KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button)KeyboardFormView.findViewById(R.id.btn_dot);
        // Disabled below because this keypad is in integer mode.
        btn_dot.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button)KeyboardFormView.findViewById(R.id.btn_c);
        // Clear resets the entry with a translucent red background.
        btn_c.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TextView tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                tv_number.setBackgroundColor(Color.argb( 100, 255, 0, 0) );
                tv_number.setText("");
            }
        });

        // Builder receives the view before create().
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button btn_esc = (Button)KeyboardFormView.findViewById(R.id.btn_esc);
        // Esc cancels with effectiveness ratio 3 untouched.
        btn_esc.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_enter= (Button)KeyboardFormView.findViewById(R.id.btn_enter);

        btn_enter.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                boolean check = true;

                TextView  tv_number = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_number);
                TextView  tv_min = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_min);
                TextView  tv_max = (TextView)((DoubleForceParameterSettingActivity.this).KeyboardFormView).findViewById(R.id.tv_max);


                // An entry with no digit closes the dialog unchanged; "65" moves on to the range
                // checks.
                if (!  tv_number.getText().toString().replaceAll("[\\D]", "").equals( ""))
                {
                    //判斷小於最小值
                    if ( Float.parseFloat( tv_min.getText().toString()) > Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "5" is under 50 and is rejected.
                        check = false;
                    }
                    //判斷大於最大值
                    if ( Float.parseFloat( tv_max.getText().toString()) < Float.parseFloat(tv_number.getText().toString()))
                    {
                        // Example: "999" is over 100 and is rejected; "65" passes.
                        check = false;
                    }

                    // Success copies the typed text into effectiveness ratio 3 and closes the
                    // keypad.
                    if (check)
                    {
                        (DoubleForceParameterSettingActivity.this).InputField.setText( tv_number.getText().toString());
                        dialog.cancel();
                    }
                    else
                    {
                        // Failure keeps the dialog up behind the range toast.
                        String show_range = getResources().getString(R.string.input_value_is_not_in_range);
                        Toast.makeText(getApplicationContext(), show_range, Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {dialog.cancel();}
            }
        });

        // Size and bound texts are set right after the dialog is shown.
        dialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得螢幕大小
        int screenWidth = (int) dm.widthPixels;
        int screenHeight = (int) dm.heightPixels;

        //修改對話框大小
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        // 90% of each dimension, truncated: 1440 x 2960 gives 1296 x 2664.
        params.width = (int) (screenWidth * 0.9f);
        params.height = (int) (screenHeight * 0.9f);

        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText(String.valueOf(min));
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText(String.valueOf(max));

        TextView tv_number = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Integer_Float is 2 here, so the dot key gets disabled.
        if (Integer_Float == 2)
        {
            tv_number.setText("");
            btn_dot.setEnabled(false);
        }
        else
        {
            tv_number.setText("");
        }
        // Entry starts on translucent blue.
        tv_number.setBackgroundColor(Color.argb( 100, 0, 0, 255) );
    }


    /**
     * Gives the drawer toggle first claim on action bar taps; when it handles the home icon it
     * opens or closes the drawer and true stops further handling. Other items fall through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each recognised drawer item starts its screen and finishes this one, so values not yet
     * confirmed are lost; an unrecognised id does nothing. Returning false tells the
     * NavigationView not to mark the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Compared against each menu id in turn; only the branch whose id matches does anything.
        final int id = menuItem.getItemId();

        // From the drawer, system settings also finishes this screen, unlike the action bar home
        // button.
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


        // Returned for every item, matched or not.
        return false;
    }


    /**
     * Overridden without calling super, so the default behaviour of finishing the activity never
     * happens; leaving goes through the drawer or the action bar home button.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

}
