/*
 * Splash screen that seeds shared state in GlobalVariable, prepares the local databases and, after
 * 1.5 seconds, replaces itself with LoginActivity. It stores the barcode lock flag, date and
 * version for later screens, and picks a layout by vendor key. It inserts system defaults through
 * DBSystemHelper and copies the server row's real_time value into GlobalVariable.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private DBServerHelper dbServer;
    private DBSystemHelper dbSystem;
    private DBConfigHelper dbConfig;
    /**
     * Read later by LoginActivity through GlobalVariable.
     */
    private String Date = "2022/05/20";
    private String Version ="0.10.0.2";
    private String Vendor = "zipp";
    private Boolean BarcodeLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable globalV = (GlobalVariable) getApplicationContext();
        globalV.setBarcodeLock(BarcodeLock);
        globalV.setDate(Date);
        globalV.setVersion(Version);
        String s = Vendor;
        // The vendor key selects which splash layout is inflated.
        switch (s) {
            case "zipp":
                setContentView(R.layout.activity_main);
                break;
            case "toku":
                setContentView(R.layout.activity_main_toku);
                break;
            case "kemp":
                setContentView(R.layout.activity_main_kemp);
                break;
            default:
                break;
        }

        // Registered here and removed in onDestroy, so ActivityCollector holds this screen only
        // while it exists.
        ActivityCollector.addActivity(this);

        dbSystem = new DBSystemHelper(this);
        dbSystem.default_data();
        dbServer = new DBServerHelper(this);
        Cursor server = dbServer.getDataByID(1);
        server.moveToFirst();
        globalV.setRealTime(server.getString(server.getColumnIndex("real_time")));
        server.close();

        dbConfig = new DBConfigHelper(this);
        // 1.5 seconds after jump to login page
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent  = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                // Finishing after starting the login screen keeps the splash off the back stack.
                finish();
            }
        },1500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
    @Override
    public void onBackPressed() { }

}
