/*
 * Shows and edits one stored dynamic-torque setup: sensor, condition sign, tool type, torque
 * precision, two detection-time limits, TCC settings, work station, and whether correction values
 * are used. onCreate reads row 1 of the unit, dynamic-torque and correction tables onto the
 * screen. Click handlers bound from the layout (precision_action, time_action, sensor_action,
 * switch_condition2 and the rest) either open a dialog or cycle a value. Each edit sets the
 * on-screen TextView first, and then a save method reads that TextView back and writes one field
 * of row 1, so the text must be set before the save is called. A side drawer and the action-bar
 * home button lead to the other dynamic-torque screens.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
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
 * The activity is its own drawer listener, so onNavigationItemSelected below handles the drawer
 * menu and each choice replaces this screen with another dynamic-torque screen.
 */
public class DynamicTorqueSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Ties the drawer to the action-bar home icon; onOptionsItemSelected passes menu taps to it
     * first so the icon opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Torque unit name read from row 1 of the unit table in onCreate; sensor_action converts
     * sensor capacities from Nm into this unit for display.
     */
    private String Unit = "";
    private DBSensorHelper dbSensor;
    private DBUnitHelper dbUnit;
    private DBModelHelper dbModel;
    /**
     * Assigned in onCreate and replaced by several methods. switch_condition4 and
     * switch_condition6 use it without creating a new helper, so they depend on onCreate having
     * run first.
     */
    private DBDynamicTorqueHelper dbDynamicTorque;
    private DBDynamicTorqueCorrectionHelper dbDynamicTorqueCorrection;
    private DBBluetoothTCCHelper dbBluetoothTCC;
    /**
     * The screen TextView that the currently open dialog writes its result into. Each *_action
     * method points it at its own field before building the dialog, and the matching save method
     * reads that same view back when writing to the database.
     */
    TextView InputField = null;
    /**
     * Correction on/off switch. saveStatus reads its checked state rather than taking a parameter.
     */
    Switch sw_correction_value_use_status = null;
    /**
     * Cached stored values for the two time conditions ("Off" or "<"), so switch_condition4 and
     * switch_condition6 can toggle them without querying the table again.
     */
    String time_condition = "";
    String time2_condition = "";
    /**
     * TCC condition and precision as loaded in onCreate; no method shown here assigns them again.
     */
    String tcc_condition = "";
    String tcc_precision = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object holds the logged-in user. When its user id is empty, MainActivity
        // is started. The method neither returns nor finishes here, so the rest of the setup still
        // runs and this screen remains underneath.
        GlobalVariable GV = (GlobalVariable) getApplicationContext();
        if (GV.User_ID().equals("")) {
            Intent LoginIntent = new Intent();
            LoginIntent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(LoginIntent);
        }

        setContentView(R.layout.activity_dynamic_torque_setting);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // Replaces the default title with the custom common_actionbar layout. The mask lists
        // SHOW_TITLE and SHOW_HOME, so both are turned off, while SHOW_CUSTOM and HOME_AS_UP are
        // turned on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setCustomView(R.layout.common_actionbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        final View actionbar_view = getSupportActionBar().getCustomView();
        TextView title = (TextView)actionbar_view.findViewById(R.id.action_bar_title);
        title.setText(getResources().getString(R.string.dynamic_torque) + " - " + getResources().getString(R.string.setting));
        // Colours the second drawer entry (index 1) blue to mark the current screen. This relies
        // on the menu order defined in the menu resource.
        MenuItem active_item = navigationView.getMenu().getItem(1);
        setTextColorForMenuItem(active_item, R.color.colorBlue);
        ImageButton ib_home = actionbar_view.findViewById(R.id.ib_home);
        // A long press on the home icon opens the main menu, while a normal tap (below) returns to
        // the dynamic-torque work screen.
        ib_home.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Intent MenuIntent = new Intent();
                MenuIntent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(MenuIntent);

                return true;
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent MenuIntent = new Intent();
                MenuIntent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                startActivity(MenuIntent);
            }
        });

        dbUnit = new DBUnitHelper(this);
        // Assumes row 1 exists in the unit table. On an empty cursor, moveToFirst returns false
        // and the following getString would throw.
        Cursor UnitConfig = dbUnit.getDataByID(1);
        UnitConfig.moveToFirst();
        Unit = UnitConfig.getString(UnitConfig.getColumnIndex("torque_unit"));
        TextView txt_condition1 = (TextView) findViewById(R.id.txt_condition1);
        txt_condition1.setText(Unit);

        // Despite its name, this is a Button. It opens the screen where the per-segment correction
        // values are entered.
        Button textView_correction_value_setting = (Button) findViewById(R.id.textView_correction_value_setting);
        textView_correction_value_setting.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent MenuIntent = new Intent();
                MenuIntent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueSettingCorrectionValueSettingActivity.class);
                startActivity(MenuIntent);
            }
        });

        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        // All settings on this screen live in the single row with id 1. Every later update_field
        // call also targets id 1.
        Cursor DynamicTorqueInput = dbDynamicTorque.getDataByID(1);
        DynamicTorqueInput.moveToFirst();

        TextView tv_sensor = (TextView) findViewById(R.id.tv_sensor);
        tv_sensor.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("sensor")));
        TextView txt_condition2 = (TextView) findViewById(R.id.txt_condition2);
        // The condition sign is shown exactly as stored; switch_condition2 later toggles between
        // "+ -" and "+".
        final String input_condition = DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("condition"));
        txt_condition2.setText(input_condition);
        final String input_precision = DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("precision"));
        TextView tv_torque_set = (TextView) findViewById(R.id.tv_torque_set);
        tv_torque_set.setText(input_precision);
        TextView txt_condition3 = (TextView) findViewById(R.id.txt_condition3);
        // Maps the stored English type key to a localized label: Hydraulic to oil_pulse, Impact,
        // Clutch, and Static to static_family. Any other stored value leaves the label as the
        // layout defines it.
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Hydraulic")) {
            txt_condition3.setText(getResources().getString(R.string.oil_pulse));
        }
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Impact")) {
            txt_condition3.setText(getResources().getString(R.string.impact));
        }
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Clutch")) {
            txt_condition3.setText(getResources().getString(R.string.clutch));
        }
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Static")) {
            txt_condition3.setText(getResources().getString(R.string.static_family));
        }

        TextView tv_condition4 = (TextView) findViewById(R.id.tv_condition4);
        // Only the literal "Off" is localized. Any other stored value, such as "<", is shown
        // exactly as stored.
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time_condition")).equals("Off")) {
            tv_condition4.setText(getResources().getString(R.string.off));
        } else {
            tv_condition4.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time_condition")));
        }
        // Cached so switch_condition4 can toggle from the stored state instead of from the
        // localized label text.
        time_condition = DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time_condition"));
        TextView tv_detection_time = (TextView) findViewById(R.id.tv_detection_time);
        tv_detection_time.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time_precision")));

        TextView tv_condition5 = (TextView) findViewById(R.id.tv_condition5);
        TextView tv_tcc_precision = (TextView) findViewById(R.id.tv_tcc_precision);
        // When TCC is off, the precision field is cleared so no stale limit is shown. Otherwise
        // the precision is displayed next to the condition label.
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("tcc_condition")).equals("Off")) {
            tv_condition5.setText(getResources().getString(R.string.off));
            tv_tcc_precision.setText("");
        } else {
            // Only "Time" and "Target Torque" have labels. Any other stored value leaves the label
            // unchanged, but its precision is still displayed.
            switch (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("tcc_condition"))) {
                case "Time":
                    tv_condition5.setText(getResources().getString(R.string.time));
                    break;
                case "Target Torque":
                    tv_condition5.setText(getResources().getString(R.string.target_torque));
                    break;
            }

            tv_tcc_precision.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("tcc_precision")));

        }
        tcc_condition = DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("tcc_condition"));
        tcc_precision = DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("tcc_precision"));

        TextView tv_condition6 = (TextView) findViewById(R.id.tv_condition6);
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time2_condition")).equals("Off")) {
            tv_condition6.setText(getResources().getString(R.string.off));
        } else {
            tv_condition6.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time2_condition")));
        }
        time2_condition = DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time2_condition"));
        TextView tv_detection_time2 = (TextView) findViewById(R.id.tv_detection_time2);
        tv_detection_time2.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("time2_precision")));
        TextView tv_work_station = (TextView) findViewById(R.id.tv_work_station);
        tv_work_station.setText(DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("work_station")));
        // The cursor is closed only after every column has been read. The strings copied into
        // fields stay valid after closing.
        DynamicTorqueInput.close();
        sw_correction_value_use_status = (Switch) findViewById(R.id.sw_correction_value_use_status);
        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);
        Cursor DynamicTorqueCorrectionInput = dbDynamicTorqueCorrection.getDataByID(1);
        DynamicTorqueCorrectionInput.moveToFirst();
        // Restores the switch from the stored status before the listener is attached on the next
        // statement. This order keeps the initial setChecked from triggering a save or the segment
        // checks.
        if (DynamicTorqueCorrectionInput.getString(DynamicTorqueCorrectionInput.getColumnIndex("correction_status")).equals("Off")) {
            sw_correction_value_use_status.setChecked(false);
        } else {
            sw_correction_value_use_status.setChecked(true);
        }
        // Turning the switch on is allowed only when a segment count has been chosen and that
        // segment's measured value is set; otherwise the switch is forced back off. Turning it off
        // always saves.
        sw_correction_value_use_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Re-reads row 1 on every toggle so that values changed on the correction-value
                // screen are seen.
                dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(DynamicTorqueSettingActivity.this);
                Cursor DynamicTorqueCorrectionInput = dbDynamicTorqueCorrection.getDataByID(1);
                DynamicTorqueCorrectionInput.moveToFirst();
                if (sw_correction_value_use_status.isChecked()) {
                    String segments = DynamicTorqueCorrectionInput.getString(DynamicTorqueCorrectionInput.getColumnIndex("segments"));
                    // A segments value of "0" means no group count has been chosen yet, so
                    // correction cannot be enabled.
                    if (segments.equals("0")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_the_number_of_group_first), Toast.LENGTH_LONG).show();
                        // Calling setChecked(false) inside this listener changes the state, which
                        // fires this listener again with the switch off. That nested call reaches
                        // the else branch and stores "Off" through saveStatus.
                        sw_correction_value_use_status.setChecked(false);

                    } else {
                        // The column name is built from the segment count. For example, segments
                        // "3" reads column "measured3", so only the last segment's measured value
                        // is checked.
                        String measured = DynamicTorqueCorrectionInput.getString(DynamicTorqueCorrectionInput.getColumnIndex("measured" + segments));

                        if (measured.equals("0")) {
                            // The localized message is a format string, and the segment count is
                            // inserted into it, e.g. "3".
                            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.number_of_segments_has_not_been_set), segments), Toast.LENGTH_LONG).show();
                            sw_correction_value_use_status.setChecked(false);
                        } else {
                            saveStatus();
                        }
                    }
                } else {
                    saveStatus();
                }
                // Closed in both branches. Nothing inside the branches returns early, so the
                // cursor is always released.
                DynamicTorqueCorrectionInput.close();
            }
        });
    }

    /**
     * Opens the on-screen number pad for the torque precision. The value must be a whole number
     * from 1 to 30; on Enter it is shown in tv_torque_set and stored by savePrecision.
     */
    public void precision_action(View v) {
        InputField = (TextView) findViewById(R.id.tv_torque_set);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // Stored in a field rather than a local variable. The key listeners read the field when
        // clicked, so they act on whichever keypad was inflated most recently.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        alert.setView(KeyboardFormView);

        // Each digit key hands its character and the keypad view to GlobalMethod.InputFormat,
        // which edits the number shown on the pad.
        final Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // Clear empties the typed number and tints its background translucent red. Opening the pad
        // tints it translucent blue instead.
        final Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                InputNumber.setBackgroundColor(Color.argb(100, 255, 0, 0));
                InputNumber.setText("");
            }
        });

        // The dialog is created before the Esc and Enter listeners are built, because those
        // listeners capture it in order to close it.
        final AlertDialog dialog = alert.create();
        final Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }

        });

        final Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                // Stripping every non-digit tests whether any digit was typed. For example, "."
                // becomes "", so Enter just closes the pad and nothing is saved.
                if (!InputNumber.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    float MinValue = Float.parseFloat(tv_min.getText().toString());
                    float InputValue = Float.parseFloat(InputNumber.getText().toString());
                    // Both bounds are inclusive and are read from the pad's min and max labels at
                    // click time. With limits 1 and 30, input "30" passes and "31" shows the
                    // out-of-range toast.
                    boolean lock = MinValue <= InputValue;
                    float MaxValue = Float.parseFloat(tv_max.getText().toString());
                    float InputValue2 = Float.parseFloat(InputNumber.getText().toString());
                    lock = lock && MaxValue >= InputValue2;
                    if (lock) {
                        // The screen field is updated before savePrecision because savePrecision
                        // reads tv_torque_set, not the typed text.
                        InputField.setText(InputNumber.getText().toString());
                        savePrecision();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.cancel();
                }
            }

        });

        dialog.show();
        // The window size is applied after show(), at 90% of the display in each direction. For
        // example, a 1080×1920 display gives a 972×1728 dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(params);

        final TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // The bounds are written into the pad's labels after it is shown. The Enter handler reads
        // them back, so these labels are what define the accepted range.
        tv_min.setText("1");
        final TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("30");

        TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // Both sides are the same string literal. Java interns literals, so == is true, the
        // decimal-point key is disabled, and only whole numbers can be typed.
        String TorqueType = "Integer";
        if (TorqueType == "Integer") {
            InputNumber.setText("");
            btn_dot.setEnabled(false);
        } else {
            InputNumber.setText("");
        }
        InputNumber.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Same number pad as precision_action, but for the first detection time. It accepts 0.001 to
     * 10 inclusive, writes to tv_detection_time and stores the value with saveTimePrecision.
     */
    public void time_action(View v) {

            InputField = (TextView) findViewById(R.id.tv_detection_time);
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransparentDialog);
            KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
            alert.setView(KeyboardFormView);

            final Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
            btn_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "1");
                }
            });

            final Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
            btn_2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "2");
                }
            });

            final Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
            btn_3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "3");
                }
            });

            final Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
            btn_4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "4");
                }
            });

            final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
            btn_5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "5");
                }
            });

            final Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
            btn_6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "6");
                }
            });

            final Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
            btn_7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "7");
                }
            });

            final Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
            btn_8.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "8");
                }
            });

            final Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
            btn_9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "9");
                }
            });

            final Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
            btn_0.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, "0");
                }
            });

            final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
            btn_dot.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GlobalMethod.InputFormat(KeyboardFormView, ".");
                }
            });

            final Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
            btn_c.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                    InputNumber.setBackgroundColor(Color.argb(100, 255, 0, 0));
                    InputNumber.setText("");
                }
            });

            final AlertDialog dialog = alert.create();
            final Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
            btn_esc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }

            });

            final Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
            btn_enter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                    TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                    TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                    // For example, "0.0005" contains digits and so passes this test, but it is
                    // below the 0.001 minimum and produces the range toast. "12" is above the
                    // maximum of 10.
                    if (!InputNumber.getText().toString().replaceAll("[\\D]", "").equals("")) {
                        float MinValue = Float.parseFloat(tv_min.getText().toString());
                        float InputValue = Float.parseFloat(InputNumber.getText().toString());
                        boolean lock = MinValue <= InputValue;
                        float MaxValue = Float.parseFloat(tv_max.getText().toString());
                        float InputValue2 = Float.parseFloat(InputNumber.getText().toString());
                        lock = lock && MaxValue >= InputValue2;
                        if (lock) {
                            InputField.setText(InputNumber.getText().toString());
                            // Runs after InputField is updated because saveTimePrecision reads
                            // tv_detection_time.
                            saveTimePrecision();
                            dialog.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dialog.cancel();
                    }
                }

            });

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(params);

        final TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        // Fractional bounds: the decimal key stays enabled for this pad.
        tv_min.setText("0.001");
        final TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");

        TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // "Float" differs from "Integer", so the else branch runs and the decimal-point key stays
        // usable.
        String TorqueType = "Float";
        if (TorqueType == "Integer") {
            InputNumber.setText("");
            btn_dot.setEnabled(false);
        } else {
            InputNumber.setText("");
        }
        InputNumber.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Number pad for the second detection time. It uses the same 0.001 to 10 range as time_action,
     * writes to tv_detection_time2 and stores the value with saveTimePrecision2.
     */
    public void time2_action(View v) {
        InputField = (TextView) findViewById(R.id.tv_detection_time2);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransparentDialog);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        alert.setView(KeyboardFormView);

        final Button btn_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        final Button btn_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        final Button btn_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        final Button btn_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        final Button btn_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        final Button btn_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        final Button btn_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        final Button btn_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        final Button btn_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        final Button btn_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        final Button btn_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                InputNumber.setBackgroundColor(Color.argb(100, 255, 0, 0));
                InputNumber.setText("");
            }
        });

        final AlertDialog dialog = alert.create();
        final Button btn_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_esc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }

        });

        final Button btn_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);

                if (!InputNumber.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    float MinValue = Float.parseFloat(tv_min.getText().toString());
                    float InputValue = Float.parseFloat(InputNumber.getText().toString());
                    boolean lock = MinValue <= InputValue;
                    float MaxValue = Float.parseFloat(tv_max.getText().toString());
                    float InputValue2 = Float.parseFloat(InputNumber.getText().toString());
                    lock = lock && MaxValue >= InputValue2;
                    if (lock) {
                        InputField.setText(InputNumber.getText().toString());
                        // Runs after tv_detection_time2 has been updated, which is the view this
                        // save reads.
                        saveTimePrecision2();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_value_is_not_in_range), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.cancel();
                }
            }

        });

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        dialog.getWindow().setAttributes(params);

        final TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
        tv_min.setText("0.001");
        final TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
        tv_max.setText("10");

        TextView InputNumber = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        String TorqueType = "Float";
        if (TorqueType == "Integer") {
            InputNumber.setText("");
            btn_dot.setEnabled(false);
        } else {
            InputNumber.setText("");
        }
        InputNumber.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    public void switch_condition5(View v){
    }

    public void tcc_time_action(View v){
    }

    /**
     * Lists every sensor whose model is set, one table row each: number, channel, model name with
     * capacity, serial, torque range and a Select button. Choosing a row stores its id as the
     * sensor for this setup.
     */
    public void sensor_action(View v) {
        dbSensor = new DBSensorHelper(this);
        InputField = (TextView) findViewById(R.id.tv_sensor);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // SensorFormView is a field, and sensor_warning later inflates a different layout into the
        // same field.
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor, null);
        alert.setView(SensorFormView);
        // The dialog is built before the rows so that each row's Select button can close it.
        final AlertDialog dialog = alert.create();

        final TableLayout tl_main = (TableLayout) SensorFormView.findViewById(R.id.list);
        tl_main.setStretchAllColumns(true);
        // 設定TableRow的外觀
        final TableLayout.LayoutParams tl = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);
        final TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 1, 1, 1);
        dbUnit = new DBUnitHelper(this);
        // Unit row 1 is read again to label the capacity column header with the current torque
        // unit.
        Cursor UnitConfig = dbUnit.getDataByID(1);
        UnitConfig.moveToFirst();

        // The "#" pattern prints numbers with no fraction digits, so the converted torque range
        // appears as whole numbers.
        DecimalFormat formatter = new DecimalFormat("#");

        TextView tv_ability = (TextView) tl_main.findViewById(R.id.tv_ability);
        tv_ability.setText(getResources().getString(R.string.ability) + "(" + UnitConfig.getString(UnitConfig.getColumnIndex("torque_unit")) + ")");

        try {
            // A condition that selects sensors whose model column is not an empty string.
            String strSQL = "model !=''";
            final Cursor SensorList = dbSensor.getDataBySQL(strSQL);
            SensorList.moveToFirst();
            // With no sensors, a toast is shown and the method returns before the dialog is ever
            // shown.
            if(SensorList.getCount() == 0){
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sensors_available), Toast.LENGTH_SHORT).show();
                SensorList.close();
                return;
            }
            while (!SensorList.isAfterLast()) {
                dbModel = new DBModelHelper(this);
                // The sensor's model column is used as the model_id key to look up the model name.
                // The model row is assumed to exist; otherwise getString throws and the catch
                // below ends the row building.
                strSQL = "model_id=" + SensorList.getString(SensorList.getColumnIndex("model"));
                final Cursor ModelList = dbModel.getDataBySQL(strSQL);
                ModelList.moveToFirst();
                TextView tv_SensorModel = (TextView) findViewById(R.id.tv_SensorModel);
                TableRow row = new TableRow(getApplicationContext());
                row.setLayoutParams(tl);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                // Copied into final locals so the Select listener of this row keeps its own id and
                // model name after the cursor moves on.
                final String ID = SensorList.getString(SensorList.getColumnIndex("id"));
                final String ModelName = ModelList.getString(ModelList.getColumnIndex("name"));
                TextView tvitem1 = new TextView(getApplicationContext());
                {
                    tvitem1.setText(SensorList.getString(SensorList.getColumnIndex("id")));
                    tvitem1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvitem1.setBackgroundResource(R.color.colorBackground);
                    tvitem1.setGravity(Gravity.CENTER);
                    tvitem1.setPadding(5, 5, 5, 5);
                    tvitem1.setLayoutParams(params);
                }
                TextView tvitem2 = new TextView(getApplicationContext());
                {
                    tvitem2.setId(Integer.parseInt(ID) + 50);
                    tvitem2.setText(SensorList.getString(SensorList.getColumnIndex("channel")));
                    tvitem2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvitem2.setBackgroundResource(R.color.colorBackground);
                    tvitem2.setGravity(Gravity.CENTER);
                    tvitem2.setPadding(5, 5, 5, 5);
                    tvitem2.setLayoutParams(params);
                }
                TextView tvitem3 = new TextView(getApplicationContext());
                {
                    tvitem3.setId(Integer.parseInt(ID) + 40);
                    tvitem3.setText(ModelList.getString(ModelList.getColumnIndex("name")) + "-" + SensorList.getString(SensorList.getColumnIndex("ability")));
                    tvitem3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvitem3.setBackgroundResource(R.color.colorBackground);
                    tvitem3.setGravity(Gravity.CENTER);
                    tvitem3.setPadding(5, 5, 5, 5);
                    tvitem3.setLayoutParams(params);
                }
                TextView tvitem4 = new TextView(getApplicationContext());
                {
                    tvitem4.setId(Integer.parseInt(ID) + 50);
                    tvitem4.setText(SensorList.getString(SensorList.getColumnIndex("serial")));
                    tvitem4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvitem4.setBackgroundResource(R.color.colorBackground);
                    tvitem4.setGravity(Gravity.CENTER);
                    tvitem4.setPadding(5, 5, 5, 5);
                    tvitem4.setLayoutParams(params);
                }
                TextView tvitem5 = new TextView(getApplicationContext());
                {
                    tvitem5.setId(Integer.parseInt(ID) + 60);
                    // The range runs from one tenth of the stored capacity up to the full
                    // capacity. Both ends start in Nm and are converted to Unit. Integer division
                    // truncates: capacity "255" gives 25 to 255 Nm before conversion.
                    String Torque = formatter.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(SensorList.getString(SensorList.getColumnIndex("ability"))) / 10)))) + " ~ " + formatter.format(Double.parseDouble(UnitConversion.Conversion("Nm", Unit, Integer.toString(Integer.parseInt(SensorList.getString(SensorList.getColumnIndex("ability")))))));
                    tvitem5.setText(Torque);
                    tvitem5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvitem5.setBackgroundResource(R.color.colorBackground);
                    tvitem5.setGravity(Gravity.CENTER);
                    tvitem5.setPadding(5, 5, 5, 5);
                    tvitem5.setLayoutParams(params);
                }
                Button btn_complete = new Button(getApplicationContext());
                {
                    //新增點選事件
                    btn_complete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sensors whose model name is exactly "TTA" cannot be chosen. A
                            // warning dialog opens instead, and the sensor list stays open.
                            if(ModelName.equals("TTA")){
                                sensor_warning();
                            } else {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.numbering) + ": " + ID + " " + getResources().getString(R.string.sensor_selected), Toast.LENGTH_SHORT).show();
                                // Sets the screen field before saveSensor, which reads the value
                                // back from tv_sensor.
                                InputField.setText(ID);
                                saveSensor();
                                dialog.cancel();
                            }
                        }
                    });
                    btn_complete.setText(getResources().getString(R.string.select));
                    btn_complete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    btn_complete.setTextColor(getColor(R.color.colorWhite));
                    btn_complete.setBackgroundResource(R.color.colorButton);
                    btn_complete.setGravity(Gravity.CENTER);
                    btn_complete.setPadding(5, 5, 5, 5);
                    btn_complete.setLayoutParams(params);
                }
                row.addView(tvitem1);
                row.addView(tvitem2);
                row.addView(tvitem3);
                row.addView(tvitem4);
                row.addView(tvitem5);
                row.addView(btn_complete);
                tl_main.addView(row);
                // Each model cursor is closed inside the loop, before moving to the next sensor.
                ModelList.close();
                SensorList.moveToNext();
            }
            SensorList.close();
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
        params2.width = (int) (width * 0.9f);
        params2.height = (int) (height * 0.9f);
        // Same 90% sizing as the number pads, applied after show().
        dialog.getWindow().setAttributes(params2);
    }

    /**
     * Shows the sensor_warning layout in a dialog at 60% of the display size. The layout provides
     * no listeners here, so it is dismissed in the ordinary ways.
     */
    public void sensor_warning(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransparentDialog);
        SensorFormView = getLayoutInflater().inflate(R.layout.sensor_warning, null);
        alert.setView(SensorFormView);
        final AlertDialog dialog = alert.create();

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.6f);
        params.height = (int) (height * 0.6f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opens a text-entry dialog for the work-station code. The code is accepted from either the
     * Confirm button or the Enter key, using identical rules.
     */
    public void work_station_action(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransparentDialog);
        WorkStationFormView = getLayoutInflater().inflate(R.layout.work_station, null);
        // The current screen value is captured here and copied into the edit box once the dialog
        // is shown.
        TextView tv_work_station = (TextView) findViewById(R.id.tv_work_station);
        alert.setView(WorkStationFormView);
        final AlertDialog dialog = alert.create();

        final Button btn_cancel = (Button) WorkStationFormView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Clear empties only the edit box; the stored work station changes only on Confirm or
        // Enter.
        final Button btn_clear = (Button) WorkStationFormView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                tv_work_station.setText("");
            }
        });

        final Button btn_confirm = (Button) WorkStationFormView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView tv_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                TextView tv_work_station2 = (TextView) findViewById(R.id.tv_work_station);
                GlobalVariable GV = (GlobalVariable) getApplicationContext();
                String work_station_code = tv_work_station.getText().toString();
                // An empty code is ignored and the dialog stays open.
                if (!work_station_code.equals("")) {
                    // With the barcode lock on, the code must start with "[" and its first "]"
                    // must be the last character; then every bracket is removed. For example,
                    // "[A12]" is stored as "A12", while "A12" is ignored and the dialog stays
                    // open.
                    if (GV.BarcodeLock()) {
                        if ((work_station_code.indexOf("[") != -1 && work_station_code.indexOf("]") != -1) && (work_station_code.indexOf("[") == 0 && work_station_code.indexOf("]") == work_station_code.length() - 1)) {
                            tv_work_station2.setText(work_station_code.replace("[", "").replace("]", ""));
                            saveWorkStation();
                            dialog.cancel();
                        }
                    } else {
                        tv_work_station2.setText(work_station_code);
                        saveWorkStation();
                        dialog.cancel();
                    }
                }
            }
        });

        TextView et_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
        et_work_station.setOnKeyListener(new View.OnKeyListener() {
            // Handles only the key-down of Enter, so the matching key-up does not trigger a second
            // save.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    TextView tv_work_station = (TextView) WorkStationFormView.findViewById(R.id.et_work_station);
                    TextView tv_work_station2 = (TextView) findViewById(R.id.tv_work_station);
                    GlobalVariable GV = (GlobalVariable) getApplicationContext();
                    String work_station_code = tv_work_station.getText().toString();
                    if (!work_station_code.equals("")) {
                        if (GV.BarcodeLock()) {
                            if ((work_station_code.indexOf("[") != -1 && work_station_code.indexOf("]") != -1) && (work_station_code.indexOf("[") == 0 && work_station_code.indexOf("]") == work_station_code.length() - 1)) {
                                tv_work_station2.setText(work_station_code.replace("[", "").replace("]", ""));
                                saveWorkStation();
                                dialog.cancel();
                            }
                        } else {
                            tv_work_station2.setText(work_station_code);
                            saveWorkStation();
                            dialog.cancel();
                        }
                    }
                    // The Enter key is consumed even when nothing was saved, so it never reaches
                    // the edit box as a new line.
                    return true;
                }
                return false;
            }
        });

        dialog.show();
        // The edit box is pre-filled with the current work station.
        et_work_station.setText(tv_work_station.getText().toString());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.6f);
        // Width is 60% of the display; height follows the content instead of a fixed fraction.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        final TableLayout tl_main = (TableLayout) WorkStationFormView.findViewById(R.id.tl_main);
        final TableLayout.LayoutParams tl = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);
        tl_main.setLayoutParams(tl);
    }

    /**
     * Toggles the condition sign between "+ -" and "+" and stores it. The second test compares the
     * value captured at entry, not the new text, so it cannot flip the sign straight back. Any
     * other text is saved unchanged.
     */
    public void switch_condition2(View v){
        TextView txt_condition2 = (TextView) findViewById(R.id.txt_condition2);
        final String input_condition = txt_condition2.getText().toString();

        if (input_condition.equals("+ -")) {
            txt_condition2.setText("+");
        }
        if (input_condition.equals("+")) {
            txt_condition2.setText("+ -");
        }
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        // Saves whatever the label now shows. The label therefore holds the stored key itself, not
        // a localized string.
        dbDynamicTorque.update_field(1, "condition", txt_condition2.getText().toString());
    }

    /**
     * Cycles the tool type Hydraulic → Impact → Clutch → Static → Hydraulic, writing the new key
     * to row 1 and a localized label to the screen. Each test compares the type read into the
     * cursor before any update.
     */
    public void switch_condition3(View v){
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        Cursor DynamicTorqueInput = dbDynamicTorque.getDataByID(1);
        DynamicTorqueInput.moveToFirst();
        TextView txt_condition3 = (TextView) findViewById(R.id.txt_condition3);
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Hydraulic")) {
            txt_condition3.setText(getResources().getString(R.string.impact));
            dbDynamicTorque.update_field(1, "type", "Impact");
        }
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Impact")) {
            txt_condition3.setText(getResources().getString(R.string.clutch));
            dbDynamicTorque.update_field(1, "type", "Clutch");
        }
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Clutch")) {
            txt_condition3.setText(getResources().getString(R.string.static_family));
            dbDynamicTorque.update_field(1, "type", "Static");
        }
        if (DynamicTorqueInput.getString(DynamicTorqueInput.getColumnIndex("type")).equals("Static")) {
            txt_condition3.setText(getResources().getString(R.string.oil_pulse));
            dbDynamicTorque.update_field(1, "type", "Hydraulic");
        }
        DynamicTorqueInput.close();
    }

    /**
     * Anything other than "<", including "Off", becomes "<"; "<" becomes "Off". The cached field
     * and the stored column are kept equal.
     */
    public void switch_condition4(View v){
        TextView tv_condition4 = (TextView) findViewById(R.id.tv_condition4);

        if (time_condition.equals("<")) {
            tv_condition4.setText(getResources().getString(R.string.off));
            time_condition = "Off";
        } else {
            tv_condition4.setText("<");
            time_condition = "<";
        }
        dbDynamicTorque.update_field(1, "time_condition", time_condition);
    }

    /**
     * Same toggle as switch_condition4, but for the second time condition and its own cached
     * field.
     */
    public void switch_condition6(View v){
        TextView tv_condition6 = (TextView) findViewById(R.id.tv_condition6);

        if (time2_condition.equals("<")) {
            tv_condition6.setText(getResources().getString(R.string.off));
            time2_condition = "Off";
        } else {
            tv_condition6.setText("<");
            time2_condition = "<";
        }
        dbDynamicTorque.update_field(1, "time2_condition", time2_condition);
    }

    /**
     * Each save method creates a fresh helper and copies one screen TextView into one column of
     * row 1. Callers must update the view before calling.
     */
    public void savePrecision(){
        TextView Precision = (TextView) findViewById(R.id.tv_torque_set);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1, "precision", Precision.getText().toString());
    }

    public void saveSensor(){
        TextView Sensor = (TextView) findViewById(R.id.tv_sensor);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1, "sensor", Sensor.getText().toString());
    }

    /**
     * Writes "On" or "Off" from the switch's current checked state, so calling it after a forced
     * setChecked(false) stores "Off".
     */
    public void saveStatus(){
        dbDynamicTorqueCorrection = new DBDynamicTorqueCorrectionHelper(this);

        if (sw_correction_value_use_status.isChecked()) {
            dbDynamicTorqueCorrection.update_field(1, "correction_status", "On");
        } else {
            dbDynamicTorqueCorrection.update_field(1, "correction_status", "Off");
        }
    }

    public void saveTimePrecision() {
        TextView Precision = (TextView) findViewById(R.id.tv_detection_time);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1, "time_precision", Precision.getText().toString());
    }

    /**
     * Copies tv_tcc_precision into the tcc_precision column of row 1.
     */
    public void saveTCCPrecision(){
        TextView Precision = (TextView) findViewById(R.id.tv_tcc_precision);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1, "tcc_precision", Precision.getText().toString());
    }

    public void saveTimePrecision2() {
        TextView Precision = (TextView) findViewById(R.id.tv_detection_time2);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1, "time2_precision", Precision.getText().toString());
    }

    public void saveWorkStation(){
        TextView WorkStation = (TextView) findViewById(R.id.tv_work_station);
        dbDynamicTorque = new DBDynamicTorqueHelper(this);
        dbDynamicTorque.update_field(1, "work_station", WorkStation.getText().toString());
    }


    /**
     * Applies a foreground colour span across the whole title of the menu item.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString colored_title = new SpannableString(menuItem.getTitle().toString());
        colored_title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, colored_title.length(), 0);
        menuItem.setTitle(colored_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home icon and reports true when it has opened or closed
        // the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the three drawer entries starts its screen and finishes this one, so back does not
     * return here. It returns false, so the drawer does not mark the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.work) {
            Intent WorkIntent = new Intent();
            WorkIntent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueActivity.class);
            startActivity(WorkIntent);
            this.finish();
        }
        if (id == R.id.statistics) {
            Intent WorkIntent = new Intent();
            WorkIntent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueStatisticsActivity.class);
            startActivity(WorkIntent);
            this.finish();
        }
        if (id == R.id.work_record) {
            Intent WorkIntent = new Intent();
            WorkIntent.setClass(DynamicTorqueSettingActivity.this, DynamicTorqueWorkRecordActivity.class);
            startActivity(WorkIntent);
            this.finish();
        }
        return false;
    }

    /**
     * The empty body replaces the default behaviour, so the back key does nothing on this screen.
     * Leaving works only through the drawer or the home icon.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Views inflated by the most recent dialog of each kind. Their listeners read these fields at
     * event time.
     */
    View KeyboardFormView;
    View WorkStationFormView;
    View SensorFormView;

}
