package tw.net.sellelia.tms_tablet.Activity;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import tw.net.sellelia.tms_tablet.Models.GlobalMethod;
import tw.net.sellelia.tms_tablet.R;

/**
 * Settings screen whose precision fields are edited through a numeric keypad dialog. Each *_action
 * method opens one keypad, sets its accepted range, and writes the confirmed value back into the
 * field it was opened for.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity
                                               implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Target of the open keypad's Enter button. Each *_action call replaces it, so the value
     * confirmed in a dialog goes to the field chosen by the most recent call.
     */
    TextView InputField = null;
    /**
     * The keypad listeners read this field when clicked, not when created. Opening a second keypad
     * rebinds every listener of the first to the new layout, so only one keypad dialog should be
     * open at a time.
     */
    View KeyboardFormView;

    /**
     * Opens the keypad for torque precision. Accepts whole numbers from 1 to 30 inclusive.
     */
    public void torque_precision_action(View view) {
        InputField = (TextView) view.findViewById(R.id.tv_torque_precision);

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // A fresh keypad layout is inflated on every call, so no digits or limits carry over from
        // an earlier dialog.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        // Digit and dot keys hand their character to GlobalMethod.InputFormat together with the
        // keypad view, which holds the entry shown in tv_number.
        Button Button_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button Button_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button Button_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button Button_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button Button_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button Button_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button Button_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button Button_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button Button_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button Button_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button Button_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        Button_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // Clear empties the entry and tints it red, which tells it apart from the blue tint of a
        // freshly opened keypad.
        Button Button_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        Button_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_enterd = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_enterd.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_enterd.setText("");
            }
        });

        // Esc closes the dialog without touching InputField.
        Button Button_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        Button_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button Button_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        Button_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limits are read from tv_min and tv_max at click time, so the range is whatever
                // text those views hold when Enter is pressed.
                TextView tv_entered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = (TextView) KeyboardFormView.findViewById(R.id.tv_min),
                         Max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                // An entry with no digit at all, such as "" or ".", closes the dialog and leaves
                // the field unchanged. It is not treated as out of range.
                if(!tv_entered.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    float min = Float.parseFloat(Min.getText().toString()),
                          val = Float.parseFloat(tv_entered.getText().toString());
                    boolean in_range = true;
                    // Both bounds are inclusive. With min 1 and max 30, the entries 1 and 30 pass
                    // and 31 fails.
                    in_range = min <= val;
                    in_range &= (Float.parseFloat(Max.getText().toString()) >= Float.parseFloat(tv_entered.getText().toString()));
                    if(in_range) {
                        // The raw entered text is stored, not the parsed float, so leading zeros
                        // such as "07" reach the field unchanged.
                        InputField.setText(tv_entered.getText().toString());
                        dialog.cancel();
                    }
                    else {
                        // An out-of-range value keeps the dialog open with its entry, so the user
                        // can correct it or press Esc.
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });
        // The window size is applied after show(), so the dialog's own layout when shown does not
        // override it.
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = WorkingCombinationSettingActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // These are the pixel sizes of the default display, not of this activity's window.
        int DisplayMetricsWidth = displayMetrics.widthPixels;
        int DisplayMetricsHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog takes 80% of the display width and 90% of its height. On a 1280×800 display
        // that is 1024×720. The cast truncates, so 1366 × 0.8 = 1092.8 gives 1092.
        params.width = (int)((float) DisplayMetricsWidth * 0.80f);
        params.height = (int) ((float) DisplayMetricsHeight * 0.90f);
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("30");
        TextView tvEntered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        tvEntered.setText("");
        // With the dot key disabled, only whole numbers can be entered in this dialog.
        Button_dot.setEnabled(false);
        // Alpha 100 of 255 gives a semi-transparent blue, marking the entry as new and untouched.
        tvEntered.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Opens the keypad for time precision. Accepts values from 0.1 to 10 inclusive, decimals
     * allowed.
     */
    public void time_precision_action(View view) {
        InputField = (TextView) view.findViewById(R.id.tv_time_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // Same keypad layout as the torque dialog, inflated anew so that earlier input is dropped.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button Button_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button Button_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button Button_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button Button_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button Button_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button Button_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button Button_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button Button_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button Button_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button Button_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button Button_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        Button_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // Clears the entry and marks it red, as in the torque dialog.
        Button Button_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        Button_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_enterd = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_enterd.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_enterd.setText("");
            }
        });

        Button Button_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        Button_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button Button_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        Button_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Range check as in the torque dialog: both bounds inclusive, read from the keypad
                // at click time, and an entry without digits closes the dialog unchanged.
                TextView tv_entered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = (TextView) KeyboardFormView.findViewById(R.id.tv_min),
                        Max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                if(!tv_entered.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean in_range = true;
                    // "0.1" entered and "0.1" as the minimum parse to the same float, so the lower
                    // bound itself is accepted.
                    in_range = (Float.parseFloat(Min.getText().toString()) <= Float.parseFloat(tv_entered.getText().toString()));
                    in_range &= (Float.parseFloat(Max.getText().toString()) >= Float.parseFloat(tv_entered.getText().toString()));
                    if(in_range) {
                        InputField.setText(tv_entered.getText().toString());
                        dialog.cancel();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });
        // Sizing follows show() for the same reason as in the torque dialog.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = WorkingCombinationSettingActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int DisplayMetricsWidth = displayMetrics.widthPixels;
        int DisplayMetricsHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Same 80% × 90% of the display as the other keypads.
        params.width = (int)((float) DisplayMetricsWidth * 0.80f);
        params.height = (int) ((float) DisplayMetricsHeight * 0.90f);
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("10");
        TextView tvEntered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float" == "Integer") {
            tvEntered.setText("");
            Button_dot.setEnabled(false);
        }
        else {
            // The dot key stays enabled here, so entries such as 2.5 can be typed.
            tvEntered.setText("");
        }
        // Blue start tint, as in the other keypads.
        tvEntered.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Opens the keypad for pulse number precision. Accepts values from 2 to 20 inclusive.
     */
    public void pulse_number_precision_action(View view) {
        InputField = (TextView) view.findViewById(R.id.tv_pulse_number_precision);
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // A new keypad view per call, as in the other two dialogs.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        builder.setView(KeyboardFormView);
        final AlertDialog dialog = builder.create();

        Button Button_1 = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });

        Button Button_2 = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });

        Button Button_3 = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });

        Button Button_4 = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });

        Button Button_5 = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });

        Button Button_6 = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });

        Button Button_7 = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });

        Button Button_8 = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });

        Button Button_9 = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });

        Button Button_0 = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });

        final Button Button_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        Button_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });

        // Clears the entry and tints it red.
        Button Button_c = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        Button_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv_enterd = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                tv_enterd.setBackgroundColor(Color.argb(100, 255, 0, 0));
                tv_enterd.setText("");
            }
        });

        Button Button_esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        Button_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button Button_enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        Button_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same inclusive range check against tv_min and tv_max. An entry with no digit
                // closes the dialog without changing the field.
                TextView tv_entered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView Min = (TextView) KeyboardFormView.findViewById(R.id.tv_min),
                        Max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                if(!tv_entered.getText().toString().replaceAll("[\\D]", "").equals("")) {
                    boolean in_range = true;
                    in_range = (Float.parseFloat(Min.getText().toString()) <= Float.parseFloat(tv_entered.getText().toString()));
                    in_range &= (Float.parseFloat(Max.getText().toString()) >= Float.parseFloat(tv_entered.getText().toString()));
                    if(in_range) {
                        InputField.setText(tv_entered.getText().toString());
                        dialog.cancel();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                else {
                    dialog.cancel();
                }
            }
        });
        // Sizing is applied after show(), as above.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = WorkingCombinationSettingActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int DisplayMetricsWidth = displayMetrics.widthPixels;
        int DisplayMetricsHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog gets 80% of the display width and 90% of its height. On 1920×1200 that is
        // 1536×1080.
        params.width = (int)((float) DisplayMetricsWidth * 0.80f);
        params.height = (int) ((float) DisplayMetricsHeight * 0.90f);
        dialog.getWindow().setAttributes(params);

        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("2");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("20");
        TextView tvEntered = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        if("Float" == "Integer") {
            tvEntered.setText("");
            Button_dot.setEnabled(false);
        }
        else {
            // The dot key is left enabled for this field as well, so decimal entries such as 2.5
            // can be typed and are range-checked like any other value.
            tvEntered.setText("");
        }
        // Blue start tint marks a fresh entry.
        tvEntered.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

}
