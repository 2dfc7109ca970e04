/*
 * Gates entry to the main screen behind an authorization code typed by the user. Tapping the login
 * button compares the input case-insensitively with the list from the application object. On a
 * match, the list's own spelling is saved through the authorize database helper and MainActivity
 * replaces this screen. Empty or unmatched input only shows a toast. The screen also shows the
 * date and version text from the application object.
 */
package tw.net.sellelia.tms_tablet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tw.net.sellelia.tms_tablet.DataBase.DBAuthorizeHelper;
import tw.net.sellelia.tms_tablet.Models.GlobalVariable;
import tw.net.sellelia.tms_tablet.R;

public class AuthorizeActivity extends AppCompatActivity {
    private String[] authorize_code_list;
    private Boolean find_authorize_code;
    private String SaveAuthorizeCode = "";
    private DBAuthorizeHelper dbAuthorize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);
        ActivityCollector.addActivity(this);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context is cast to GlobalVariable, so the app must run with that
                // application class or the cast throws.
                GlobalVariable vs = (GlobalVariable) getApplicationContext();
                EditText edAuthorizeCode = (EditText) findViewById(R.id.edAuthorizeCode);
                // Empty input gets the same prompt as an unmatched code and returns before the
                // list is read.
                if (edAuthorizeCode.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_authorization_code), Toast.LENGTH_LONG).show();
                    return;
                }
                authorize_code_list = vs.AuthorizeCodeList();
                find_authorize_code = false;
                // case-insensitive match against the known authorization codes
                for (int i= 0 ; i < authorize_code_list.length; i++) {
                    // The loop never breaks, so the last matching entry wins, and the saved code
                    // keeps the list's casing: typing "abc" against an entry "ABC" saves "ABC".
                    if (authorize_code_list[i].toString().toLowerCase().equals(edAuthorizeCode.getText().toString().toLowerCase())) {
                        find_authorize_code = true;
                        SaveAuthorizeCode = authorize_code_list[i].toString();
                    }
                }
                if (!find_authorize_code) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_authorization_code), Toast.LENGTH_LONG).show();
                    return;
                }
                dbAuthorize = new DBAuthorizeHelper(AuthorizeActivity.this);
                // The code is stored under field "code" with key 1 before MainActivity starts.
                dbAuthorize.update_field(1, "code", SaveAuthorizeCode.toString());
                //切換至主頁面
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so back from MainActivity cannot return here.
                finish();
            }
        });

        // long press fills the login fields with default credentials
        btnLogin.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EditText edName = (EditText)findViewById(R.id.edName);
                EditText edPassword = (EditText)findViewById(R.id.edPassword);

                edName.setText("admin");
                edPassword.setText("<PASSWORD>");
                return true;
            }
        });


        GlobalVariable vs = (GlobalVariable) getApplicationContext();
        TextView tvDate = (TextView) findViewById(R.id.tv_date);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);

        tvDate.setText(vs.Date());
        tvVersion.setText(vs.Version());
    }

    /**
     * Back is ignored, so a matched code is the only way off this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
