/*
 * Builds the default sign-in options plus an ID token for the server_client_id string resource and
 * the email, and after sign-in writes the account's ID token to the status line.
 */
package com.app.tipsryze.signin;

import com.app.tipsryze.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** Google sign-in that asks for an ID token and shows it. */
public class IdTokenActivity extends GoogleSignInScreen {

    @Override
    protected GoogleSignInOptions options() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
    }

    @Override
    protected void onSignedIn(GoogleSignInAccount account) {
        mStatusTextView.setText("ID Token: " + account.getIdToken());
    }
}
