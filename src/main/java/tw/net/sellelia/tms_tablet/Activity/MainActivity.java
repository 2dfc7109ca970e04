/*
 * Acts as the startup screen: it puts the build date, the version and the list of accepted
 * authorize codes into GlobalVariable, prepares default system data, and reads the stored
 * authorize code from authorize row 1. Without a code it hands over to AuthorizeActivity and
 * finishes. With a code it picks a splash layout for that code, then after 1.5 seconds opens
 * LoginActivity and finishes.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import tw.net.sellelia.tms_tablet.DataBase.DBAuthorizeHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBConfigHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBServerHelper;
import tw.net.sellelia.tms_tablet.DataBase.DBSystemHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class MainActivity extends AppCompatActivity
{
    private DBAuthorizeHelper dbAuthorize;
    private DBSystemHelper dbSystem;
    private DBConfigHelper dbConfig;
    private DBServerHelper dbServer;

    private String Date = "2025/10/08";
    private String Version = "0.9.1.4J";

    private String AuthorizeCode = "";

    //客戶代碼
    private String[] AuthorizeCodeList = {"Zipp", "Kemp", "Toku", "EGA"};

    /**
     * Written to GlobalVariable as false on each launch that has an authorize code.
     */
    private Boolean BarcodeLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();

        globalVariable.setDate(Date);
        globalVariable.setVersion(Version);

        globalVariable.setAuthorizeCodeList(AuthorizeCodeList);

        ActivityCollector.addActivity(this);

        dbSystem = new DBSystemHelper(this);
        // Called on every start, before the authorize and server lookups.
        dbSystem.default_data();

        dbAuthorize = new DBAuthorizeHelper(this);
        Cursor cursor = dbAuthorize.getDataByID(1);
        cursor.moveToFirst();

        dbServer = new DBServerHelper(this);

        Cursor serverCursor = dbServer.getDataByID(1);
        serverCursor.moveToFirst();
        serverCursor.close();

        // An empty string here, not null, is what sends the user to AuthorizeActivity.
        AuthorizeCode = cursor.getString(cursor.getColumnIndex("code"));
        globalVariable.setAuthorizeCode(AuthorizeCode);

        if(AuthorizeCode.equals(""))
        {
            startActivity(new Intent(getApplicationContext(), AuthorizeActivity.class));
            finish();
        }
        else
        {
            // A code that matches none of the cases sets no content view, yet the delayed move to
            // LoginActivity still runs.
            switch(AuthorizeCode)
            {
                case "Zipp":
                    setContentView(R.layout.activity_main);
                    break;
                case "Toku":
                    setContentView(R.layout.activity_main_toku);
                    break;
                case "EGA":
                    setContentView(R.layout.activity_main_ega);
                    break;
                case "Kemp":
                    setContentView(R.layout.activity_main_kemp);
                    break;
            }

            globalVariable.setBarcodeLock(BarcodeLock);

            // The 1500 ms delay keeps the splash layout on screen; finishing after starting
            // LoginActivity drops this screen from the back stack.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);

                    MainActivity.this.finish();
                }
            }, 1500);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removes the entry that onCreate added to ActivityCollector.
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onBackPressed()
    {
        //退出鍵鎖定
    }
}
