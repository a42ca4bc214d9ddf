/*
 * Asks for the read-only contacts scope at sign-in, then shows the account's display name and
 * starts a background thread. That thread gets an OAuth2 access token for the same scope and calls
 * the People API connections endpoint with it as a bearer token. Any failure along the way becomes
 * an "Error: " text. Either the response body or that text is posted back to the main thread,
 * where it replaces the greeting on the status line.
 */
package com.app.tipsryze.signin;

import android.accounts.Account;

import com.app.tipsryze.R;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Google sign-in with read-only access to contacts, then a call to Google's People REST API with
 * the account's token, off the main thread. The status line shows the answer or the error.
 */
public class RestApiActivity extends GoogleSignInScreen {

    /**
     * Used both in the sign-in options and, prefixed with "oauth2:", as the scope for
     * GoogleAuthUtil.getToken, so the token covers exactly what sign-in asked for.
     */
    private static final String CONTACTS_SCOPE = "https://www.googleapis.com/auth/contacts.readonly";
    private static final String CONNECTIONS_URL = "https://people.googleapis.com/v1/people/me/connections?personFields=names";

    @Override
    protected GoogleSignInOptions options() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(CONTACTS_SCOPE))
                .requestEmail()
                .build();
    }

    @Override
    protected void onSignedIn(GoogleSignInAccount account) {
        mStatusTextView.setText(getString(R.string.signed_in_fmt, account.getDisplayName()));
        getContacts(account.getAccount());
    }

    private void getContacts(final Account account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // getToken blocks while it fetches the token, which is why this runs on its
                    // own thread and not the UI thread.
                    String token = GoogleAuthUtil.getToken(RestApiActivity.this, account, "oauth2:" + CONTACTS_SCOPE);
                    Request request = new Request.Builder().url(CONNECTIONS_URL)
                            .header("Authorization", "Bearer " + token).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    result = response.body().string();
                } catch (Exception e) {
                    result = "Error: " + e;
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final variables, and result is assigned in two branches.
                final String text = result;
                // TextViews may only be changed on the UI thread, so the text is handed back
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatusTextView.setText(text);
                    }
                });
            }
        }).start();
    }
}
