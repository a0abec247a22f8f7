package com.vallador.podsisun;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.vallador.podsisun.com.AccountPref;

/**
 * Sign-in stand-in: no sign-in service is built into the app. It takes an e-mail and a nickname,
 * keeps them through AccountPref as the signed-in account and returns RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.lb_login);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    void login() {
        String email = ((EditText) findViewById(R.id.et_email)).getText().toString().trim();
        String nick = ((EditText) findViewById(R.id.et_nick)).getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.msg_input_email, Toast.LENGTH_SHORT).show();
            return;
        }
        new AccountPref(this).loginProgress(email, null, nick, null);
        setResult(RESULT_OK);
        finish();
    }
}
