package tw.net.sellelia.tms_tablet.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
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
 * Screen for editing working-combination values. Each numeric field opens its own on-screen keypad
 * dialog, built from keyboard_number, and writes the accepted value back into InputField.
 */
public class WorkingCombinationSettingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    //Keyboard
    View KeyboardFormView;
    /**
     * Read by target_angle_action to find tv_target_angle, while the other two actions search the
     * tapped view instead.
     */
    View WorkingCombinationFormView;
    /**
     * The field that the keypad's Enter key writes into. It is reassigned each time a keypad
     * opens, so it always points at the field of the most recently opened dialog.
     */
    TextView InputField = null;
    /**
     * When this equals "Angle", angle_precision_action returns without opening a keypad. Starting
     * as "" rather than null keeps the equals call from throwing.
     */
    String ControlMode = "";

    /**
     * Opens a keypad that accepts whole numbers from 1 to 100 and writes the value into the
     * tv_number inside the tapped view.
     */
    public void number_action(View view){
        // This searches the tapped view itself, so the clicked view must contain a tv_number child
        // or InputField becomes null.
        InputField = (TextView) view.findViewById(R.id.tv_number);

        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // KeyboardFormView is a field, not a local. Every listener below reads it when clicked, so
        // opening a second keypad before this one closes would make these buttons act on the newer
        // layout.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        AlertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog EditDialog = AlertDialogBuilder.create();

        //Set Number button Click Event
        Button btn_one = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_two = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_three = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_four = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_five = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_six = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_seven = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_eight = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_nine = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_zero = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_C = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                // Clearing tints the entry red, which separates a cleared entry from a freshly
                // opened one.
                et_Input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et_Input.setText("");
            }
        });
        Button btn_Esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_Esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.cancel();
            }
        });
        Button btn_Enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                boolean check = false;
                // Stripping non-digits catches both an empty entry and one made only of ".".
                // Either case closes the dialog and leaves InputField unchanged.
                if (et_Input.getText().toString().replaceAll("[\\D]", "").equals("")){
                    EditDialog.cancel();
                }else {
                    // The range is inclusive, and a value is rejected only if it is below tv_min
                    // or above tv_max. With min 1 and max 100, both 1 and 100 are accepted while 0
                    // and 101 are not.
                    check = Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et_Input.getText().toString());
                    if (!(check)) {
                        check = Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et_Input.getText().toString());
                    }
                    // After an out-of-range entry the dialog stays open with the input kept, so
                    // the user can correct it or press Esc.
                    if (!(check)) {
                        InputField.setText(et_Input.getText().toString());
                        EditDialog.cancel();
                    }else{
                        //Show the out-of-range message.
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The window size is set only after show(). Keep this order when moving the sizing code.
        EditDialog.show();
        //dialog.LayoutParams 是 android.view.WindowManager
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int D_Width = dm.widthPixels;   // 寬frame
        int D_Height = dm.heightPixels; // 高frame

        // Size the dialog relative to the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The cast truncates the result. On a 1366 by 768 screen, the width becomes (int) 1092.8 =
        // 1092 and the height becomes (int) 691.2 = 691.
        params.width = (int) (D_Width * 0.8f);
        params.height = (int) (D_Height * 0.9f);
        // The tv_min and tv_max texts set next are the limits Enter checks against, not only
        // labels. Editing them changes what is accepted.
        EditDialog.getWindow().setAttributes(params);
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("100");
        TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        et_Input.setText("");
        // With the dot key disabled, this keypad can only produce integers, so Float.parseFloat in
        // Enter never sees a decimal point here.
        btn_dot.setEnabled(false);
        // A fresh keypad starts with a blue tint, and C switches it to red.
        et_Input.setBackgroundColor(Color.argb(100, 0, 0, 255));

    }

    /**
     * Opens a keypad for the target angle with limits from 0.1 to 360.00. Decimal input is
     * allowed, and the result goes into tv_target_angle.
     */
    public void target_angle_action(View view){

        // This looks up the field in WorkingCombinationFormView, not in the tapped view, so it
        // needs that form view to be set and to contain tv_target_angle.
        InputField = (TextView) WorkingCombinationFormView.findViewById(R.id.tv_target_angle);


        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        AlertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog EditDialog = AlertDialogBuilder.create();
        //Set Number button Click Event
        Button btn_one = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_two = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_three = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_four = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_five = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_six = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_seven = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_eight = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_nine = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_zero = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_C = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                et_Input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et_Input.setText("");
            }
        });
        Button btn_Esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_Esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.cancel();
            }
        });
        Button btn_Enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                boolean check = false;
                // Stripping non-digits catches both an empty entry and one made only of ".".
                // Either case closes the dialog without writing anything.
                if (et_Input.getText().toString().replaceAll("[\\D]", "").equals("")){
                    EditDialog.cancel();
                }else{
                    // Parsing turns "360.00" into 360.0, so exactly 360 passes the max check. With
                    // min 0.1, an entry of 0.05 is rejected while 0.1 is accepted.
                    check = Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et_Input.getText().toString());
                    if (!(check)) {
                        check = Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et_Input.getText().toString());
                    }
                    if (!(check)) {
                        InputField.setText(et_Input.getText().toString());
                        EditDialog.cancel();
                    }else{
                        //Show the out-of-range message.
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The window size is set only after show(). Keep this order when moving the sizing code.
        EditDialog.show();
        //dialog.LayoutParams 是 android.view.WindowManager
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int D_Width = dm.widthPixels;   // 寬frame
        int D_Height = dm.heightPixels; // 高frame

        // Size the dialog relative to the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The cast truncates the result. On a 1280 by 800 screen, the dialog becomes 1024 by 720
        // pixels.
        params.width = (int) (D_Width * 0.8f);
        params.height = (int) (D_Height * 0.9f);
        // The tv_min and tv_max texts set next are the limits Enter checks against.
        EditDialog.getWindow().setAttributes(params);
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("360.00");
        TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // These two literals differ, so the comparison is always false. The else branch always
        // runs and the dot key stays enabled.
        if ("Float" == "Integer") {
            et_Input.setText("");
            btn_dot.setEnabled(false);
        }else{
            et_Input.setText("");
        }
        et_Input.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }

    /**
     * Opens a keypad for the angle precision with limits from 0.1 to 360. It does nothing while
     * ControlMode is "Angle".
     */
    public void angle_precision_action(View view){
        if (ControlMode.equals("Angle"))
            return;
        // This searches the tapped view, so the clicked view must contain tv_angle_precision or
        // InputField becomes null.
        InputField = (TextView) view.findViewById(R.id.tv_angle_precision);

        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(WorkingCombinationSettingActivity.this);
        // As in the other actions, this overwrites the shared KeyboardFormView that every listener
        // here reads when clicked.
        KeyboardFormView = getLayoutInflater().inflate(R.layout.keyboard_number, null);
        AlertDialogBuilder.setView(KeyboardFormView);
        final AlertDialog EditDialog = AlertDialogBuilder.create();
        //Set Number button Click Event
        Button btn_one = (Button) KeyboardFormView.findViewById(R.id.btn_1);
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "1");
            }
        });
        Button btn_two = (Button) KeyboardFormView.findViewById(R.id.btn_2);
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "2");
            }
        });
        Button btn_three = (Button) KeyboardFormView.findViewById(R.id.btn_3);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "3");
            }
        });
        Button btn_four = (Button) KeyboardFormView.findViewById(R.id.btn_4);
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "4");
            }
        });
        Button btn_five = (Button) KeyboardFormView.findViewById(R.id.btn_5);
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "5");
            }
        });
        Button btn_six = (Button) KeyboardFormView.findViewById(R.id.btn_6);
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "6");
            }
        });
        Button btn_seven = (Button) KeyboardFormView.findViewById(R.id.btn_7);
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "7");
            }
        });
        Button btn_eight = (Button) KeyboardFormView.findViewById(R.id.btn_8);
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "8");
            }
        });
        Button btn_nine = (Button) KeyboardFormView.findViewById(R.id.btn_9);
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "9");
            }
        });
        Button btn_zero = (Button) KeyboardFormView.findViewById(R.id.btn_0);
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, "0");
            }
        });
        Button btn_dot = (Button) KeyboardFormView.findViewById(R.id.btn_dot);
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.InputFormat(KeyboardFormView, ".");
            }
        });
        Button btn_C = (Button) KeyboardFormView.findViewById(R.id.btn_c);
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                et_Input.setBackgroundColor(Color.argb(100, 255, 0, 0));
                et_Input.setText("");
            }
        });
        Button btn_Esc = (Button) KeyboardFormView.findViewById(R.id.btn_esc);
        btn_Esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.cancel();
            }
        });
        Button btn_Enter = (Button) KeyboardFormView.findViewById(R.id.btn_enter);
        btn_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
                TextView tv_min = (TextView) KeyboardFormView.findViewById(R.id.tv_min);
                TextView tv_max = (TextView) KeyboardFormView.findViewById(R.id.tv_max);
                boolean check = false;
                // Stripping non-digits catches both an empty entry and one made only of ".".
                // Either case closes the dialog and leaves the field unchanged.
                if (et_Input.getText().toString().replaceAll("[\\D]", "").equals("")){
                    EditDialog.cancel();
                }else{
                    // Both bounds are inclusive. With limits 0.1 and 360, an entry of 360 is
                    // written while 360.5 shows the out-of-range message.
                    check = Float.parseFloat(tv_min.getText().toString()) > Float.parseFloat(et_Input.getText().toString());
                    if (!(check)) {
                        check = Float.parseFloat(tv_max.getText().toString()) < Float.parseFloat(et_Input.getText().toString());
                    }
                    if (!(check)) {
                        InputField.setText(et_Input.getText().toString());
                        EditDialog.cancel();
                    }else{
                        //Show the out-of-range message.
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_value_is_not_in_range),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The window size is set only after show(). Keep this order when moving the sizing code.
        EditDialog.show();
        //dialog.LayoutParams 是 android.view.WindowManager
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int D_Width = dm.widthPixels;   // 寬frame
        int D_Height = dm.heightPixels; // 高frame

        // Size the dialog relative to the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (D_Width * 0.8f);
        params.height = (int) (D_Height * 0.9f);
        // The tv_min and tv_max texts set next define the range that Enter accepts.
        EditDialog.getWindow().setAttributes(params);
        ((TextView) KeyboardFormView.findViewById(R.id.tv_min)).setText("0.1");
        ((TextView) KeyboardFormView.findViewById(R.id.tv_max)).setText("360");
        TextView et_Input = (TextView) KeyboardFormView.findViewById(R.id.tv_number);
        // These two literals differ, so this is always false. The dot key stays enabled and
        // decimal precision values can be entered.
        if ("Float" == "Integer") {
            et_Input.setText("");
            btn_dot.setEnabled(false);
        }else{
            et_Input.setText("");
        }
        // A fresh keypad starts with a blue tint, and C switches it to red.
        et_Input.setBackgroundColor(Color.argb(100, 0, 0, 255));
    }
}
