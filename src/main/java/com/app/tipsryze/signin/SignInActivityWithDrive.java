/*
 * Supplies the default sign-in options with the Drive app-folder scope and the email added. After
 * sign-in it shows the account's display name through the signed_in_fmt format string.
 */
package com.app.tipsryze.signin;

import com.app.tipsryze.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/** Google sign-in that also asks for the Drive app-folder scope. */
public class SignInActivityWithDrive extends GoogleSignInScreen {

    @Override
    protected GoogleSignInOptions options() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.DRIVE_APPFOLDER))
                .requestEmail()
                .build();
    }

    @Override
    protected void onSignedIn(GoogleSignInAccount account) {
        mStatusTextView.setText(getString(R.string.signed_in_fmt, account.getDisplayName()));
    }
}
