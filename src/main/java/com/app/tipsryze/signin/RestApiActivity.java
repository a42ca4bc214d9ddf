package com.app.tipsryze.signin;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.tipsryze.R;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Google sign-in with read-only access to contacts, then a call to Google's People REST API with
 * the account's token, off the main thread. The status line shows the answer or the error.
 */
public class RestApiActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int RC_SIGN_IN = 9001;
    private static final String CONTACTS_SCOPE = "https://www.googleapis.com/auth/contacts.readonly";
    private static final String CONNECTIONS_URL = "https://people.googleapis.com/v1/people/me/connections?personFields=names";
    private TextView mStatusTextView;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force);
        mStatusTextView = findViewById(R.id.status);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(CONTACTS_SCOPE))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                mStatusTextView.setText(getString(R.string.signed_in_fmt, account.getDisplayName()));
                getContacts(account.getAccount());
            } catch (ApiException e) {
                mStatusTextView.setText("signInResult:failed code=" + e.getStatusCode());
            }
        }
    }

    private void getContacts(final Account account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    String token = GoogleAuthUtil.getToken(RestApiActivity.this, account, "oauth2:" + CONTACTS_SCOPE);
                    Request request = new Request.Builder().url(CONNECTIONS_URL)
                            .header("Authorization", "Bearer " + token).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    result = response.body().string();
                } catch (Exception e) {
                    result = "Error: " + e;
                }
                final String text = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatusTextView.setText(text);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;
            case R.id.sign_out_button:
                mGoogleSignInClient.signOut();
                mStatusTextView.setText("");
                break;
            case R.id.disconnect_button:
                mGoogleSignInClient.revokeAccess();
                mStatusTextView.setText("");
                break;
        }
    }
}
