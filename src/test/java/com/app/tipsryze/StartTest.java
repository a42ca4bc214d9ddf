/*
 * Checks app start-up under Robolectric against the backend. The manifest's launcher activity is
 * MainActivity, which fills the notice from the server settings and, with no stored session,
 * starts LoginActivity and finishes. The push test checks that registration yields a player ID and
 * a subscription. It also checks that, once isPaid is 1 and App.onCreate runs again, the ID stays
 * the same and the subscription is off.
 */
package com.app.tipsryze;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.tipsryze.activities.LoginActivity;
import com.app.tipsryze.activities.MainActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppCase {

    @Test
    public void launcherLoadsSettingsThenOpensLoginForNoSession() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Built from the real launch intent; settle waits for the settings reply before the notice
        // is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();

        assertEquals("Weekend special: all HT/FT tips are half price until Sunday!", text(main, R.id.tv_notice));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void appStartsPushWithStableIdAndTurnsItOffForPaidUser() {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences push = app.getSharedPreferences("onesignal", 0);
        String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        assertNotNull(playerId);
        assertTrue(push.getBoolean("subscribed", false));

        App.getPreferences().edit().putInt("isPaid", 1).apply();
        // onCreate is run again by hand so the app rereads isPaid; the onesignal preferences then
        // show the subscription flag it left.
        app.onCreate();

        assertEquals(app.getSharedPreferences("ryzetips", 0).getInt("isPaid", 0), 1);
        assertEquals(playerId, OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        assertFalse(push.getBoolean("subscribed", true));
    }
}
