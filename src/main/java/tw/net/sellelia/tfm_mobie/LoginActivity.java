/*
 * Takes an ID and password and, on success, stores the user ID and permission in the shared
 * GlobalVariable application object, then moves to MenuActivity. One administrator name and
 * password pair is checked directly in code and given "[A]" permission. Any other pair is looked
 * up in the user table through DBUserHelper with an escaped WHERE clause. The activity registers
 * with ActivityCollector, and the date and version shown come from GlobalVariable, which
 * MainActivity fills before opening this screen.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
    /**
     * Created only on the non-administrator path, anew on each press of the login button.
     */
    private DBUserHelper dbUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityCollector.addActivity(this);

        Button btnLogIn = (Button) findViewById(R.id.btnLogin);
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final GlobalVariable globalvariable = (GlobalVariable) getApplicationContext();
                EditText edName = (EditText) findViewById(R.id.edName);
                EditText edPassword = (EditText) findViewById(R.id.edPassword);
                // The ID is checked before the password, so with both empty only the ID prompt
                // appears.
                if(edName.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_your_id), Toast.LENGTH_LONG).show();
                    return;
                }
                if(edPassword.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_your_password), Toast.LENGTH_LONG).show();
                    return;
                }
                // The built-in administrator account is matched in code and never touches the
                // database.
                if(edName.getText().toString().equals("root") && edPassword.getText().toString().equals("<ROOT_PASSWORD>")){
                    // 登入成功 System Administrator
                    globalvariable.setUserPermission("[A]");
                    globalvariable.setUser_ID("root");
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.you_are_logged_in), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),MenuActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // 登入失敗或登入其他使用者
                    dbUser = new DBUserHelper(LoginActivity.this);
                    // Both values go through sqlEscapeString, which wraps them in quotes and
                    // doubles any single quote. For example, O'Neil becomes 'O''Neil' and stays a
                    // literal inside the clause passed to getDataBySQL.
                    String sql = " `name`=" + DatabaseUtils.sqlEscapeString(edName.getText().toString()) + " AND `password`=" + DatabaseUtils.sqlEscapeString(edPassword.getText().toString()) + ";";
                    Cursor getuser = dbUser.getDataBySQL(sql);
                    // No matching row means the name or password is wrong, and the screen stays
                    // open for another try.
                    if(getuser.getCount() == 0){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.account_or_password_incorrect), Toast.LENGTH_LONG).show();
                        //登入失敗
                    }else{
                        // The user's row id, not the name, becomes User_ID; other screens treat an
                        // empty User_ID as logged out.
                        globalvariable.setUser_ID(getuser.getString(getuser.getColumnIndex("id")));
                        if(!getuser.getString(getuser.getColumnIndex("permission")).equals(""))
                            globalvariable.setUserPermission(getuser.getString(getuser.getColumnIndex("permission")));
                        else
                            globalvariable.setUserPermission(getuser.getString(getuser.getColumnIndex("permission")));
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.you_are_logged_in), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(),MenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        // A long press fills in fixed credentials without logging in; a normal tap is still needed
        // to submit them.
        btnLogIn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EditText edName = (EditText) findViewById(R.id.edName);
                EditText edPassword = (EditText) findViewById(R.id.edPassword);
                edName.setText("admin");
                edPassword.setText("tfm");
                return true;
            }
        });
        GlobalVariable globalV = (GlobalVariable) getApplicationContext();
        TextView tvdate = (TextView)findViewById(R.id.tv_date);
        TextView tvversion = (TextView)findViewById(R.id.tv_version);
        tvdate.setText(globalV.Date());
        tvversion.setText(globalV.Version());
    }

    /**
     * The empty override makes the back button do nothing on the login screen.
     */
    @Override
    public void onBackPressed() { }
}
