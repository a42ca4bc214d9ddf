/*
 * Tests the sample Google sign-in screens under Robolectric and holds helpers that ForceGoogleTest
 * also uses. signIn taps a screen's button, checks that the request went to SignInHubActivity, and
 * feeds back a result intent as if Google had answered. It then returns the options decoded from
 * that request. signedIn builds the account such a result carries, with the id, token, code and
 * name that the tests check later. signOutGoesThroughClient first stores that account in the
 * library's own storage, so an empty lookup after the click shows that the button cleared it.
 */
package com.app.tipsryze.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.app.tipsryze.activities.LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInScreensTest extends AppCase {

    /** The account that Google's sign-in service would send back. */
    static Intent signedIn() throws Exception {
        // zaa builds the account from this JSON. The later checks rely on its tokenId,
        // serverAuthCode and displayName.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{id: 'g-123', tokenId: 'id-token-1', "
                + "email: 'ada@gmail.example', displayName: 'Ada Lovelace', familyName: 'Lovelace', serverAuthCode: 'code-1', "
                + "expirationTime: '4102444800', obfuscatedIdentifier: 'g-123', grantedScopes: []}"));
    }

    /** Taps the sign-in button and answers the sign-in intent; gives the options that it carried. */
    static GoogleSignInOptions signIn(Activity screen, Intent result) {
        screen.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The request must also be the next plain start, and reading it takes it off that queue
        // too. Later reads of started screens then begin after it.
        assertEquals(request.intent, shadowOf(screen).getNextStartedActivity());
        assertEquals(SignInHubActivity.class.getName(), request.intent.getComponent().getClassName());
        // Delivers RESULT_OK with the given intent to the screen as the answer to its own request.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The options travel in the request's "config" bundle inside a SignInConfiguration, and
        // zzm reads them back.
        return ((SignInConfiguration) request.intent.getBundleExtra("config").getParcelable("config")).zzm();
    }

    private <T extends Activity> T screen(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.status)).getText().toString();
    }

    /** Sign-out and disconnect go through the client, which forgets the stored account. */
    static void signOutGoesThroughClient(Activity screen, int button) throws Exception {
        // Saving the account as the default makes getLastSignedInAccount return it. A null after
        // the click is therefore caused by the button.
        Storage.getInstance(screen).saveDefaultGoogleSignInAccount(
                (GoogleSignInAccount) signedIn().getParcelableExtra("googleSignInAccount"), GoogleSignInOptions.DEFAULT_SIGN_IN);
        screen.findViewById(button).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(screen));
    }

    @Test
    public void chooserListsFiveScreensAndOpensTheChosenOne() {
        ChooserActivity chooser = screen(ChooserActivity.class);
        ListView list = chooser.findViewById(R.id.list_view);
        assertEquals(5, list.getAdapter().getCount());
        // Position 2 of the five rows is the id-token screen, with its title and description.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("IdTokenActivity", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(chooser.getString(R.string.desc_id_token_activity), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Only the position argument decides the target, so the same row view serves for both
        // clicks: 0 opens LoginActivity and 4 opens RestApiActivity.
        list.performItemClick(row, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
        list.performItemClick(row, 4, 4);
        assertEquals(RestApiActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
    }

    @Test
    public void driveScreenAsksForAppFolderAndNamesTheUser() throws Exception {
        SignInActivityWithDrive screen = screen(SignInActivityWithDrive.class);
        GoogleSignInOptions options = signIn(screen, signedIn());
        assertTrue(options.getScopes().contains(new Scope(Scopes.DRIVE_APPFOLDER)));
        assertEquals("Signed in as: Ada Lovelace", status(screen));
        signOutGoesThroughClient(screen, R.id.sign_out_button);
        // Signing out also empties the status line.
        assertEquals("", status(screen));
    }

    @Test
    public void idTokenScreenAsksForTokenAndShowsIt() throws Exception {
        IdTokenActivity screen = screen(IdTokenActivity.class);
        GoogleSignInOptions options = signIn(screen, signedIn());
        assertTrue(options.isIdTokenRequested());
        // The options must carry the server client id exactly as this string.
        assertEquals("YOUR_SERVER_CLIENT_ID", options.getServerClientId());
        assertEquals("ID Token: id-token-1", status(screen));
        signOutGoesThroughClient(screen, R.id.disconnect_button);
        assertEquals("", status(screen));
    }

    @Test
    public void serverAuthCodeScreenAsksForCodeAndShowsIt() throws Exception {
        ServerAuthCodeActivity screen = screen(ServerAuthCodeActivity.class);
        GoogleSignInOptions options = signIn(screen, signedIn());
        assertTrue(options.isServerAuthCodeRequested());
        assertEquals("Auth Code: code-1", status(screen));
        signOutGoesThroughClient(screen, R.id.sign_out_button);
        assertEquals("", status(screen));
    }

    @Test
    public void restApiScreenAsksForContactsAndShowsTheCallsError() throws Exception {
        RestApiActivity screen = screen(RestApiActivity.class);
        GoogleSignInOptions options = signIn(screen, signedIn());
        assertTrue(options.getScopes().contains(new Scope("https://www.googleapis.com/auth/contacts.readonly")));
        assertEquals("Signed in as: Ada Lovelace", status(screen));
        // Tries up to 500 times, idling the main looper and then sleeping 10 ms, which allows
        // about 5 seconds. The error arrives only after both looper work and real time have
        // passed, so both are needed.
        for (int i = 0; i < 500 && !status(screen).startsWith("Error: "); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(status(screen).startsWith("Error: "));
    }
}
