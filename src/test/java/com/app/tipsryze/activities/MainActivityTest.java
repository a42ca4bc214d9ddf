/*
 * Tests MainActivity against the backend, which starts with fresh data for each test. The tests
 * cover what the settings request stores and shows and what the login request refreshes. They also
 * cover the blocking, message and rate dialogs, the forced Google sign-in redirect, the tabs, the
 * drawer entries, the rewarded video, log-out, the push player ID and the banner. Most tests store
 * or create a session, launch through launchMain so the replies have arrived, then read
 * preferences, the latest dialog, the latest toast or the next started intent. The once-only
 * checks rely on shared preferences that last across launches within one test.
 */
package com.app.tipsryze.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.tipsryze.App;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.app.tipsryze.dialogs.DialogRate;
import com.app.tipsryze.signin.ForceGoogle;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    @Test
    public void settingsFillNoticeStoreTextsAndShowDailyMessageOnce() {
        // With no session this launch also starts LoginActivity; the daily message dialog still
        // shows, taken from the settings reply.
        MainActivity main = launchMain();
        assertEquals("Today's big match: Lions FC against Harbour United. See our VIP tip!", text(dialog(), R.id.tv_message));
        assertEquals("VIP: our strongest daily tips, picked by our analysts.", App.getPreferences().getString("sub1info", null));
        assertEquals("HT/FT tips come before 12:00.", App.getPreferences().getString("under_notice", null));
        // The draw notice is stored as an empty string rather than left unset.
        assertEquals("", App.getPreferences().getString("draw_notice", null));
        assertEquals("https://app.example/policy.html", App.getPreferences().getString("policy", null));
        assertEquals("https://app.example/about.html", App.getPreferences().getString("about", null));
        assertEquals(0, App.getPreferences().getInt("force", -1));

        // Takes the LoginActivity intent off the queue so that the next nextStarted call returns
        // the notice link.
        nextStarted(main);
        main.findViewById(R.id.tv_notice).performClick();
        assertEquals(Uri.parse("https://app.example/news"), nextStarted(main).getData());

        // A second launch with the same preferences must not show the daily message again, so the
        // count of dialogs ever shown stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launchMain();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginRequestRefreshesCoinsDaysAndIsPaid() throws IOException {
        int id = signIn("sam@mail.example");
        // Method 0 adds 7 coins directly; method 1 with subvip_1 adds VIP days. Both are added
        // before the launch, so only the login reply can bring them into preferences.
        post("user/addPurchase.php", "{user_id: " + id + ", method: 0, quantity: 7}");
        post("user/addPurchase.php", "{user_id: " + id + ", method: 1, quantity: 1, product_id: 'subvip_1', token: 't1'}");

        launchMain();

        assertEquals(7, App.getPreferences().getInt("credit", 0));
        assertTrue(App.getPreferences().getInt("sub1left", 0) >= 28);
        // VIP is slot 1, so slot 2 stays 0, and the VIP days make the user paid.
        assertEquals(0, App.getPreferences().getInt("sub2left", -1));
        assertEquals(1, App.getPreferences().getInt("isPaid", 0));
        assertEquals("sam@mail.example", App.getPreferences().getString("mail", null));
    }

    @Test
    public void blockedUserGetsBlockingDialog() {
        // User 1 in the backend data is the blocked account; the keys are the same session keys
        // that the login screen writes.
        App.getPreferences().edit().putInt("user_id", 1).putString("lqms", "blocked@app.example").putString("lqmw", "blocked1").apply();
        launchMain();
        assertEquals("You are blocked from this app.", text(dialog(), R.id.tv_message));
        // The blocking dialog shows no close button.
        assertFalse(dialog().findViewById(R.id.closebt).isShown());
    }

    @Test
    public void newUserMessageShowsOnce() throws IOException {
        int id = signIn("kim@mail.example");
        // Users index 2 is the user just signed up, id 3; its message is put straight into the
        // backend data.
        backend.data.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("message", "Hello Kim");
        // The daily message is stored as already seen, so the only dialog left to show is the
        // user's message.
        App.getPreferences().edit().putString("DAILY_MESSAGE", "Today's big match: Lions FC against Harbour United. See our VIP tip!").apply();

        launchMain();
        assertEquals("Hello Kim", text(dialog(), R.id.tv_message));
        dialog().dismiss();
        // The second launch shows no dialog, so the same user message does not come twice.
        launchMain();
        assertNull(dialog());
    }

    @Test
    public void serverForceSendsToGoogleLinkUnlessDont() throws IOException {
        // User 2 is one the server sends to forced Google sign-in; the redirect carries force = 1.
        App.getPreferences().edit().putInt("user_id", 2).putString("lqms", "fan@app.example").putString("lqmw", "goal2026").apply();
        Intent force = nextStarted(launchMain());
        assertEquals(ForceGoogle.class.getName(), force.getComponent().getClassName());
        assertEquals(1, force.getIntExtra("force", 0));

        // The same session with the extra dont = 1 starts nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("dont", 1)).setup().get();
        settle();
        assertNull(nextStarted(main));
    }

    @Test
    public void forceSettingSendsToGoogleLinkOncePerDiffNumber() throws IOException {
        signIn("lee@mail.example");
        // Turns the forced-login setting on. The first launch redirects and stores diffnumber 1;
        // the second launch, with that number stored, does not redirect.
        backend.data.getAsJsonObject("settings").addProperty("forceGoogleLogin", 1);

        assertEquals(ForceGoogle.class.getName(), nextStarted(launchMain()).getComponent().getClassName());
        assertEquals(1, App.getPreferences().getInt("diffnumber", 0));
        assertNull(nextStarted(launchMain()));
    }

    @Test
    public void tabsFollowIsPaidAndHighlightTheChosenOne() {
        MainActivity main = launchMain();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Unpaid layout: six tabs from LAST SUB to HT/FT; a paid user loses the first and keeps
        // five, starting at FREE.
        assertEquals(6, tabs.getTabCount());
        assertEquals("LAST SUB", tabText(tabs, 0).getText().toString());
        assertEquals("HT/FT", tabText(tabs, 5).getText().toString());

        // Selecting a tab moves the pager, and moving the pager selects the tab. Either way the
        // chosen tab's text turns golden_light_drawer while the others stay golden_drawer.
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        int light = main.getResources().getColor(R.color.golden_light_drawer);
        assertEquals(light, tabText(tabs, 3).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.golden_drawer), tabText(tabs, 0).getCurrentTextColor());

        pager.setCurrentItem(4);
        assertEquals(4, tabs.getSelectedTabPosition());
        assertEquals(light, tabText(tabs, 4).getCurrentTextColor());

        // isPaid is read at launch, so a new MainActivity is needed before five tabs can show.
        App.getPreferences().edit().putInt("isPaid", 1).apply();
        TabLayout paidTabs = launchMain().findViewById(R.id.tab_layout);
        assertEquals(5, paidTabs.getTabCount());
        assertEquals("FREE", tabText(paidTabs, 0).getText().toString());
    }

    private static TextView tabText(TabLayout tabs, int position) {
        // Each tab's custom view holds the tab_tx text view that carries its label and colour.
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.tab_tx);
    }

    @Test
    public void drawerButtonOpensAndClosesDrawer() throws IOException {
        signIn("ann@mail.example");
        MainActivity main = launchMain();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The same button toggles: the first click opens the left drawer, the second closes it.
        main.findViewById(R.id.openDrawer).performClick();
        drawFrames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.openDrawer).performClick();
        drawFrames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** Robolectric draws nothing, so the frames that would move the drawer are run here. */
    private static void drawFrames(DrawerLayout drawer) {
        // 60 frames of 16 ms each, 960 ms in all, let the drawer finish moving before isDrawerOpen
        // is read.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void accountEntryShowsDaysCoinsAndMail() throws IOException {
        int id = signIn("bob@mail.example");
        // Method 3 with coin250 credits 250 coins; the account dialog shows them with 0 VIP days,
        // since this user has no subscription.
        post("user/addPurchase.php", "{user_id: " + id + ", method: 3, quantity: 1, product_id: 'coin250', token: 't2'}");
        MainActivity main = launchMain();
        main.findViewById(R.id.ln_nav1).performClick();
        assertEquals("250", text(dialog(), R.id.coin));
        assertEquals("0 Days left", text(dialog(), R.id.subVip));
        assertEquals("bob@mail.example", text(dialog(), R.id.mail));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndLinks() throws IOException {
        signIn("eve@mail.example");
        MainActivity main = launchMain();
        // Each nextStarted call takes one intent off the queue, so each check must follow its own
        // click.
        main.findViewById(R.id.ln_nav3).performClick();
        assertEquals(BuyCoinActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.findViewById(R.id.ln_nav5).performClick();
        // Share and contact go through a chooser, so the intent to inspect is the chooser's
        // EXTRA_INTENT.
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        main.findViewById(R.id.ln_nav6).performClick();
        assertEquals(Uri.parse("https://app.example/policy.html"), nextStarted(main).getData());

        main.findViewById(R.id.ln_nav7).performClick();
        Intent mail = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());

        main.findViewById(R.id.ln_navb1).performClick();
        assertEquals(Uri.parse("https://facebook.example/tips"), nextStarted(main).getData());
        main.findViewById(R.id.ln_navb3).performClick();
        // This drawer entry starts no activity with this data.
        assertNull(nextStarted(main));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        // ln_nav2 brings the selection back to the first tab even after tab 2 was chosen, which
        // the colours show.
        main.findViewById(R.id.ln_nav2).performClick();
        assertEquals(main.getResources().getColor(R.color.golden_light_drawer), tabText(tabs, 0).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.golden_drawer), tabText(tabs, 2).getCurrentTextColor());
    }

    @Test
    public void policyAndContactOpenNothingBeforeTheSettingsCome() {
        // The screen is built and clicked inside a block synchronized on the backend, with no
        // settle, so both clicks come before the settings have arrived; neither entry may start
        // anything then.
        synchronized (backend) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ln_nav6).performClick();
            main.findViewById(R.id.ln_nav7).performClick();
            assertNull(nextStarted(main));
        }
        // Run once the block is left, so the pending requests finish before the test ends.
        settle();
    }

    @Test
    public void rewardedVideoAddsCoinOrAsksToTryAgain() throws IOException {
        int id = signIn("joe@mail.example");
        MainActivity main = launchMain();
        // With no rewarded ad loaded, this entry only toasts.
        main.findViewById(R.id.ln_nav4).performClick();
        assertEquals("Reward ad is not loaded, try again.", toast());

        // Calling onRewarded directly stands in for the ad's reward; the coin is then stored in
        // preferences and on the server.
        main.onRewarded(null);
        settle();
        assertEquals("Completed!", toast());
        assertEquals(1, App.getPreferences().getInt("credit", 0));
        assertEquals(1, login("joe@mail.example").get("credit").getAsInt());
    }

    @Test
    public void logOutAsksThenClearsSessionAndOpensLogin() throws IOException {
        signIn("max@mail.example");
        MainActivity main = launchMain();
        main.findViewById(R.id.ln_nav8).performClick();
        // Log-out first asks with an AlertDialog; only its positive button clears user_id to 0 and
        // starts LoginActivity.
        android.app.AlertDialog ask = (android.app.AlertDialog) dialog();
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, App.getPreferences().getInt("user_id", 0));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void rateDialogComesHalfTheLaterLaunchesAfterFiveSeconds() {
        // isFirst = 1 marks the later launches, where the rate dialog may come.
        App.getPreferences().edit().putInt("isFirst", 1).apply();
        int shown = 0, launches = 0;
        // Keeps launching until some launches show the dialog and some don't, at most 40 times.
        // Each launch must show nothing by 4900 ms, then gets looked at again at 4900 + 200 = 5100
        // ms.
        while ((shown == 0 || shown == launches) && launches < 40) {
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertFalse(dialog() instanceof DialogRate);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            launches++;
            if (dialog() instanceof DialogRate) {
                shown++;
                dialog().dismiss();
            }
        }
        assertTrue(shown > 0 && shown < launches);
        settle();
    }

    @Test
    public void rateDialogClosedOrRatedNeverComesAgainAndHighRatingOpensStore() {
        MainActivity main = launchMain();
        nextStarted(main);
        main.showRate();
        // Closing the dialog sets isRate to 1; the test resets it to 0 to open the dialog again.
        dialog().findViewById(R.id.closebt).performClick();
        assertEquals(1, App.getPreferences().getInt("isRate", 0));

        App.getPreferences().edit().putInt("isRate", 0).apply();
        main.showRate();
        ((android.widget.RatingBar) dialog().findViewById(R.id.simpleRatingBar)).setRating(3);
        // A rating of 3 closes the dialog and opens nothing, yet still sets isRate.
        dialog().findViewById(R.id.ratebt).performClick();
        assertNull(dialog());
        assertNull(nextStarted(main));
        assertEquals(1, App.getPreferences().getInt("isRate", 0));

        main.showRate();
        ((android.widget.RatingBar) dialog().findViewById(R.id.simpleRatingBar)).setRating(5);
        dialog().findViewById(R.id.ratebt).performClick();
        // A rating of 5 opens the store page for this app's package.
        assertEquals("market://details?id=com.app.tipsryze", nextStarted(main).getData().toString());

        App.getPreferences().edit().putInt("isFirst", 1).apply();
        // With isRate set, none of six later launches shows the dialog, each looked at 6 s after
        // start, past the 5 s mark.
        for (int i = 0; i < 6; i++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertFalse(dialog() instanceof DialogRate);
        }
        settle();
    }

    @Test
    public void pushPlayerIdGoesToServerWithUserId() throws IOException {
        int id = signIn("ivy@mail.example");
        launchMain();
        // Users index 2 is the signed-up user; the launch has sent the push player ID for that
        // user id.
        JsonObject user = backend.data.getAsJsonArray("users").get(2).getAsJsonObject();
        assertEquals(id, user.get("id").getAsInt());
        assertEquals(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId(), user.get("player_id").getAsString());
    }

    /** Keeps the last AdView made, so that the test can play the ad network's part. */
    @Implements(AdView.class)
    public static class ShadowAdView extends ShadowViewGroup {
        /**
         * Set by the instance initializer of each new shadow, so it always holds the AdView made
         * most recently.
         */
        static ShadowAdView last;

        {
            last = this;
        }

        AdView adView() {
            // realView is the AdView this shadow is attached to.
            return (AdView) realView;
        }
    }

    @Test
    @Config(shadows = ShadowAdView.class)
    public void loadedBannerShowsInAdContainer() {
        MainActivity main = launchMain();
        android.widget.LinearLayout container = main.findViewById(R.id.ad_container);
        assertFalse(container.isShown());
        // Calling the listener plays the ad network's part. The container then shows with the
        // AdView as its first child, and a second onAdLoaded leaves just that one child.
        ShadowAdView.last.adView().getAdListener().onAdLoaded();
        assertTrue(container.isShown());
        assertTrue(container.getChildAt(0) instanceof AdView);
        ShadowAdView.last.adView().getAdListener().onAdLoaded();
        assertEquals(1, container.getChildCount());
    }
}
