/*
 * Checks ForceGoogle, started with the extra force = 1, by answering its Google sign-in request
 * with results built by SignInScreensTest. When the link succeeds, the Google id is kept in
 * preferences and the backend user takes the Google mail. A failed sign-in and a server refusal
 * both still open MainActivity with dont = 1.
 */
package com.app.tipsryze.signin;

import android.content.Intent;

import com.app.tipsryze.App;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.app.tipsryze.activities.MainActivity;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ForceGoogleTest extends AppCase {
    /**
     * The toast text must match exactly, including the trailing newline.
     */
    private static final String RECOMMEND = "You can use the app for a while. We recommend that you check your google account as soon as possible.\n";

    private ForceGoogle screen() {
        return Robolectric.buildActivity(ForceGoogle.class, new Intent().putExtra("force", 1)).setup().get();
    }

    private static void assertOpensMainWithDont(ForceGoogle screen) {
        Intent main = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default is 0, so a start without the extra fails here.
        assertEquals(1, main.getIntExtra("dont", 0));
    }

    @Test
    public void linkedAccountIsStoredAndThenSignsInByGoogleId() throws Exception {
        int id = signIn("ray@mail.example");
        ForceGoogle screen = screen();
        SignInScreensTest.signIn(screen, SignInScreensTest.signedIn());
        settle();

        assertOpensMainWithDont(screen);
        assertEquals(1, App.getPreferences().getInt("isggl", 0));
        assertEquals("g-123", App.getPreferences().getString("gglid", null));
        // The third backend user must be the signed-in id, now carrying the Google account's mail.
        JsonObject user = backend.data.getAsJsonArray("users").get(2).getAsJsonObject();
        assertEquals(id, user.get("id").getAsInt());
        assertEquals("ada@gmail.example", user.get("mail").getAsString());

        // lqmw is overwritten before the relaunch. MainActivity must still start no other screen
        // and must restore mail and user_id from the stored Google id.
        App.getPreferences().edit().putString("lqmw", "forgotten").apply();
        assertNull(nextStarted(launchMain()));
        assertEquals("ada@gmail.example", App.getPreferences().getString("mail", null));
        assertEquals(id, App.getPreferences().getInt("user_id", 0));
    }

    @Test
    public void failedSignInOrServerRefusalOpensMainWithDont() throws Exception {
        ForceGoogle screen = screen();
        SignInScreensTest.signIn(screen, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        // A failed result shows a toast with its code and then RECOMMEND, which is the last toast.
        assertTrue(ShadowToast.showedToast("signInResult:failed code=12501"));
        assertEquals(RECOMMEND, toast());
        assertOpensMainWithDont(screen);

        screen = screen();
        // No user signed in during this test, so the Google answer meets a backend refusal: it
        // toasts "Error." and isggl stays 0.
        SignInScreensTest.signIn(screen, SignInScreensTest.signedIn());
        settle();
        assertTrue(ShadowToast.showedToast("Error."));
        assertOpensMainWithDont(screen);
        assertEquals(0, App.getPreferences().getInt("isggl", 0));
    }

    @Test
    public void signOutAndDisconnectGoThroughClient() throws Exception {
        SignInScreensTest.signOutGoesThroughClient(screen(), R.id.sign_out_button);
        SignInScreensTest.signOutGoesThroughClient(screen(), R.id.disconnect_button);
    }
}
