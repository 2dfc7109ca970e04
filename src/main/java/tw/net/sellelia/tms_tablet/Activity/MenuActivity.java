/*
 * Builds the main menu once a user is logged in, or sends the user to MainActivity when the shared
 * application object holds no user ID. Six tool buttons each start one screen through an explicit
 * intent, and the system settings button checks the user's permission each time it is clicked. The
 * ten job labels come from the working-combination rows, read in cursor order. A job button click
 * writes its job number and an empty workpiece number into the shared GlobalVariable before
 * starting WorkingCombinationActivity, so those values are in place for the screen it opens.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import tw.net.sellelia.tms_tablet.DataBase.DBWorkingCombinationHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

/**
 * Main menu screen. Each tool button opens its own activity. The ten job buttons take their labels
 * from the working-combination table, and each opens WorkingCombinationActivity for its job.
 */
public class MenuActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and used only there, to fetch the rows that label the job buttons.
     */
    private DBWorkingCombinationHelper dbWorkingCombination;
    /**
     * Left empty so the back key does nothing on this screen. The menu is left only by starting
     * another activity.
     */
    @Override
    public void onBackPressed() {
    }


    static {
        // Runs once, when the class is first loaded and before any onCreate. If the library cannot
        // be found, the class fails to initialize and the activity cannot start.
        System.loadLibrary("native-lib");
    }

    /**
     * The login check runs before setContentView, so a user with no ID never has the menu layout
     * inflated or its listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only works when the manifest names GlobalVariable as the application class.
        // Otherwise it throws ClassCastException before any check runs.
        final GlobalVariable appState = ((GlobalVariable) getApplicationContext());
        // An empty user ID sends the user to MainActivity, and the menu is not built.
        if(appState.User_ID().equals("")==true){
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // Finishing takes the menu off the back stack, so going back from MainActivity does
            // not return to a menu with no user.
            finish();
            // Returning here keeps the rest of onCreate from looking up views in a layout that was
            // never set.
            return;
        }

        // This must come before every findViewById below. Without it each lookup returns null, and
        // the first setOnClickListener throws.
        setContentView(R.layout.activity_menu);
        Button btn_SystemSetting = (Button) findViewById(R.id.btn_SystemSetting);
        btn_SystemSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is read again at click time rather than captured in onCreate, so
                // the check uses the application object's value at the moment of the click.
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                // Users with permission exactly "[C]" or "[D]" get no response from this button.
                // Every other permission value opens the system settings.
                if(appState.UserPermission().equals("[C]")||appState.UserPermission().equals("[D]")){

                }else{
                    // No extras are attached. The tool screens started here get nothing from the
                    // menu except the shared application object.
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), SystemSettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The five buttons from here to ClampingForce follow one pattern. They have no permission
        // check and change no shared state, and each click starts a new instance of its screen.
        Button btn_StaticTorque = (Button) findViewById(R.id.btn_StaticTorque);
        btn_StaticTorque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), StaticTorqueActivity.class);
                startActivity(intent);
            }
        });
        Button btn_DynamicTorque = (Button) findViewById(R.id.btn_DynamicTorque);
        btn_DynamicTorque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicTorqueActivity.class);
                startActivity(intent);
            }
        });

        Button btn_TorqueTest = (Button) findViewById(R.id.btn_TorqueTest);
        btn_TorqueTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueTestActivity.class);
                startActivity(intent);
            }
        });

        Button btn_TorqueAngle = (Button) findViewById(R.id.btn_TorqueAngle);
        btn_TorqueAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TorqueAngleActivity.class);
                startActivity(intent);
            }
        });

        Button btn_ClampingForce = (Button) findViewById(R.id.btn_ClampingForce);
        btn_ClampingForce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ClampingForceActivity.class);
                startActivity(intent);
            }
        });


        // The helper is built with the application context, not the activity, so it does not hold
        // a reference to this screen.
        dbWorkingCombination = new DBWorkingCombinationHelper(getApplicationContext());
        // Job labels are read from this cursor in row order: the first row labels btn_job01, the
        // second btn_job02, up to the tenth for btn_job10. The table must hold at least ten rows
        // with a "name" column, or reading a label past the last row throws.
        Cursor cursor = dbWorkingCombination.getAll();

        // Each later moveToNext must stay after the previous button's setText. Moving them shifts
        // every label by one row.
        cursor.moveToFirst();
        // The listener reads no cursor data, so attaching it before or after setText does not
        // matter. Only the cursor moves decide which row labels which button.
        Button btn_job01 = (Button) findViewById(R.id.btn_job01);
        btn_job01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                // The job number is passed as a string matching the button, "1" to "10". The
                // workpiece number is cleared so the combination screen opens without one left
                // from an earlier job.
                appState.setWorkCombination("1");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        // The stored job number is fixed per button and does not depend on which row supplied its
        // label.
        btn_job01.setText(cursor.getString(cursor.getColumnIndex("name")));

        // The result of moveToNext is ignored. With only seven rows, buttons one to seven get
        // labels, the eighth getString throws, and onCreate stops before btn_job09 and btn_job10
        // get listeners.
        cursor.moveToNext();
        Button btn_job02 = (Button) findViewById(R.id.btn_job02);
        btn_job02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                // The same steps as btn_job01, with "2" stored. Each later button differs only in
                // its job string and its view ID.
                appState.setWorkCombination("2");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        // The column index is looked up again for each button. If the cursor has no "name" column,
        // getColumnIndex gives -1 and getString fails on the first button.
        btn_job02.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job03 = (Button) findViewById(R.id.btn_job03);
        btn_job03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("3");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job03.setText(cursor.getString(cursor.getColumnIndex("name")));
        // Rows are taken in whatever order getAll returns them. Reordering that query changes
        // which label sits on which button without changing the job numbers stored on click.
        cursor.moveToNext();
        Button btn_job04 = (Button) findViewById(R.id.btn_job04);
        btn_job04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("4");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job04.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job05 = (Button) findViewById(R.id.btn_job05);
        btn_job05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("5");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job05.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job06 = (Button) findViewById(R.id.btn_job06);
        btn_job06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("6");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job06.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job07 = (Button) findViewById(R.id.btn_job07);
        btn_job07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("7");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job07.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job08 = (Button) findViewById(R.id.btn_job08);
        btn_job08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("8");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job08.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job09 = (Button) findViewById(R.id.btn_job09);
        btn_job09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                appState.setWorkCombination("9");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        btn_job09.setText(cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        Button btn_job10 = (Button) findViewById(R.id.btn_job10);
        btn_job10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable appState = ((GlobalVariable) getApplicationContext());
                // This is the only two-character job string. Code that reads the stored
                // combination must not assume a single digit.
                appState.setWorkCombination("10");
                appState.setWorkpieceNumber("");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingCombinationActivity.class);
                startActivity(intent);
            }
        });
        // Only the first ten rows are read. Any rows after the tenth are never shown and cannot be
        // chosen from this menu.
        btn_job10.setText(cursor.getString(cursor.getColumnIndex("name")));
        // Closing is safe here because setText has already copied each label into its button.
        // Closing before the last getString would make that read fail.
        cursor.close();
    }
}
