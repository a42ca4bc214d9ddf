/*
 * Runs Google sign-in for screens that share one layout and differ only in what they request and
 * show. onCreate points the sign-in, sign-out and disconnect buttons at this activity and builds
 * one GoogleSignInClient from the subclass's options(). A sign-in click launches the client's
 * intent under RC_SIGN_IN. onActivityResult then pulls the account out of the returned intent and
 * passes it to onSignedIn, or writes the failure's status code to the status line. Sign-out and
 * disconnect call the client and blank the status line.
 */
package com.app.tipsryze.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.tipsryze.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * A Google sign-in screen on ForceGoogle's layout: the button signs in with the screen's options,
 * the status line shows the result, and sign-out and disconnect go through the client and clear it.
 */
public abstract class GoogleSignInScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the sign-in launch; onActivityResult handles only results that carry it.
     */
    private static final int RC_SIGN_IN = 9001;
    protected TextView mStatusTextView;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Called once, from onCreate, so the client is built with whatever these options ask for, such
     * as extra scopes, an ID token or a server auth code.
     */
    protected abstract GoogleSignInOptions options();

    /** Shows what the screen gets from the account. */
    protected abstract void onSignedIn(GoogleSignInAccount account);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force);
        mStatusTextView = findViewById(R.id.status);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);
        // Built inside onCreate after the listeners are set, so the client exists before any
        // onClick can reach it.
        mGoogleSignInClient = GoogleSignIn.getClient(this, options());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult(ApiException.class) throws when the task failed, so onSignedIn runs
                // only with a real account.
                onSignedIn(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
            } catch (ApiException e) {
                mStatusTextView.setText("signInResult:failed code=" + e.getStatusCode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;
            case R.id.sign_out_button:
                mGoogleSignInClient.signOut();
                // The status line is cleared at once, not when the Task returned by signOut
                // finishes.
                mStatusTextView.setText("");
                break;
            case R.id.disconnect_button:
                mGoogleSignInClient.revokeAccess();
                mStatusTextView.setText("");
                break;
        }
    }
}
