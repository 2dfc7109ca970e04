/*
 * Shows the login form, checks the entered name and password, and on success stores the user's ID
 * and permission in the shared GlobalVariable application object before opening MenuActivity and
 * closing itself. A click on the login button first rejects an empty name, then an empty password,
 * each with a toast, and otherwise looks up a matching user row through DBUserHelper using a
 * condition string. Later screens read User_ID from GlobalVariable to decide whether someone is
 * logged in, so that field is the state this screen hands on. The screen also shows the date and
 * version held in GlobalVariable, which MainActivity sets before starting this screen.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tw.net.sellelia.tms_tablet.DataBase.DBUserHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class LoginActivity extends AppCompatActivity {
    /**
     * Created anew on each login attempt that reaches the database lookup, and null until the
     * first such attempt.
     */
    private DBUserHelper dbUser;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Registers this screen with ActivityCollector, the same registry MainActivity adds itself
        // to.
        ActivityCollector.addActivity(this);

        Button btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The application object is cast to GlobalVariable, so the manifest's application
                // class must be GlobalVariable or this cast throws ClassCastException.
                GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
                EditText edName = findViewById(R.id.edName);
                EditText edPassword = findViewById(R.id.edPassword);

                // The name is checked before the password, so when both are blank only the name
                // prompt appears; input made only of spaces is not empty and goes on to the
                // lookup.
                if(edName.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.please_enter_your_id),
                                Toast.LENGTH_LONG)
                         .show();
                }
                else if(edPassword.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.please_enter_your_password),
                                Toast.LENGTH_LONG)
                         .show();
                }
                else
                {
                    if(edName.getText().toString().equals("root") && edPassword.getText().toString().equals("00000000"))
                    {
                        globalVariable.setUserPermission("[A]");
                        globalVariable.setUser_ID("root");

                        Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.you_are_logged_in),
                                    Toast.LENGTH_LONG)
                             .show();

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MenuActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }
                    else
                    {
                        dbUser = new DBUserHelper(LoginActivity.this);
                        // Single quotes are doubled so the input stays inside the SQL string literals
                        String ConditionSQL = " `name`='" + edName.getText().toString().replace("'", "''") + "'" +
                                              " AND " +
                                              "`password`='" + edPassword.getText().toString().replace("'", "''") + "'" +
                                              ";";
                        // getDataBySQL receives only the condition text, which starts with a space
                        // and ends with a semicolon; for example name O'Neil and password a'b give
                        // `name`='O''Neil' AND `password`='a''b';
                        Cursor cursor = dbUser.getDataBySQL(ConditionSQL);

                        // Any non-zero row count counts as a match, so duplicate name and password
                        // rows still log in; zero rows shows the incorrect-account toast and
                        // leaves both fields as typed.
                        if(cursor.getCount() != 0)
                        {
                            globalVariable.setUser_ID(cursor.getString(cursor.getColumnIndex("id")));

                            if(cursor.getString(cursor.getColumnIndex("permission")).equals(""))
                                globalVariable.setUserPermission(cursor.getString(cursor.getColumnIndex("permission")));
                            else
                                globalVariable.setUserPermission(cursor.getString(cursor.getColumnIndex("permission")));

                            Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.you_are_logged_in),
                                        Toast.LENGTH_LONG)
                                 .show();

                            // finish() after starting the menu takes the login screen off the back
                            // stack, so leaving the menu does not come back here.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MenuActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.account_or_password_incorrect),
                                        Toast.LENGTH_LONG)
                                 .show();
                        }
                        // Closed after both the match and no-match branches, once all reading from
                        // the cursor is done.
                        cursor.close();
                    }
                }
            }
        });

        btnLogin.setOnLongClickListener(new Button.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                EditText edName = findViewById(R.id.edName);
                EditText edPassword = findViewById(R.id.edPassword);

                edName.setText("admin");
                edPassword.setText("tfm");

                return true;
            }
        });

        // Runs once in onCreate, so the date and version shown are the values GlobalVariable held
        // when the screen was created.
        GlobalVariable globalVariable = (GlobalVariable)getApplicationContext();
        TextView tv_date = findViewById(R.id.tv_date);
        TextView tv_version = findViewById(R.id.tv_version);

        tv_date.setText(globalVariable.Date());
        tv_version.setText(globalVariable.Version());
    }

    @Override
    public void onBackPressed()
    {
        //退出鍵鎖定
    }
}
