/*
 * Runs the app's main screen: a tab strip bound to a view pager, a side drawer of account, coin,
 * reward, share, policy, contact, log-out and social entries, and banner, interstitial and
 * rewarded ads. Startup is a chain: onCreate builds the views and fires getSettings, whose
 * successful reply stores settings and notices, may show the daily message, and then calls
 * checkLogin, which either sends the user to LoginActivity or runs loginRequest to refresh the
 * stored account. Shared preferences are the common store that every step reads and writes. The
 * fields filled from settings (mail, notice, URLs) stay null until that reply arrives, so the
 * drawer entries that need them do nothing before then. A finished rewarded ad leads to
 * rewardRequest, which reports one coin to the server and adds it to the stored credit.
 */
package com.app.tipsryze.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.adapters.TabsAdapter;
import com.app.tipsryze.dialogs.DialogAccount;
import com.app.tipsryze.dialogs.DialogMessage;
import com.app.tipsryze.dialogs.DialogRate;
import com.app.tipsryze.fragments.FreeFragment;
import com.app.tipsryze.models.BaseResponse;
import com.app.tipsryze.signin.ForceGoogle;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements three callback roles itself: FreeFragment's interaction listener (left empty), the
 * rewarded-video listener whose onRewarded starts the coin request, and the click listener that
 * every drawer row is wired to in onCreate.
 */
public class MainActivity extends AppCompatActivity implements FreeFragment.OnFragmentInteractionListener, RewardedVideoAdListener, View.OnClickListener {
    TabLayout tabLayout;
    Activity activity;
    DrawerLayout drawerLayout;
    LinearLayout notice_ln;

    ImageView openDrawer;
    TextView tv_viptime;
    TextView tv_drawtime;
    TextView tv_undertime;
    TextView tv_mail;
    TextView tv_coinText;

    LinearLayout lnNav1;
    LinearLayout lnNav2;
    LinearLayout lnNav3;
    LinearLayout lnNav4;
    LinearLayout lnNav5;
    LinearLayout lnNav6;
    LinearLayout lnNav7;
    LinearLayout lnNav8;
    /**
     * Labels for the custom tab views, indexed by tab position; setupTabView reads one entry per
     * tab, so it must hold at least as many entries as tabs were added.
     */
    String[] tabNames;
    TextView notice_tv;

    TextView lnNavb1;
    TextView lnNavb2;
    TextView lnNavb3;

    Context context;
    /**
     * These values come only from the getSettings reply and are null until it is handled; each
     * click handler that uses one checks for null or empty first, so a tap before the reply
     * arrives is ignored.
     */
    String mail;
    String notice;
    String alternative;
    String noticeUrl;
    String igUrl;
    String telegramUrl;
    String fb_url;
    String policyUrl;
    private RewardedVideoAd mRewardedVideoAd;

    LinearLayout ad_container;

    private InterstitialAd mInterstitialAd;

    /**
     * Set to 1 when getSettings shows a daily message; loginRequest only shows the per-user
     * message while this is still 0, so that message is skipped when the daily message was shown.
     */
    int showedDialog = 0;


    /**
     * Builds the whole screen in order: settings request, view lookup, drawer header from stored
     * values, ads, push token, tabs and pager, the rate prompt, and finally the interstitial load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_main);
        this.activity = this;
        this.context = this;

        tabLayout = findViewById(R.id.tab_layout);

        // The request runs on a network thread and its result is handed back through
        // runOnUiThread; since onCreate itself runs on the UI thread, that posted work cannot run
        // until onCreate returns, by which time notice_tv and the other views below have been
        // looked up.
        getSettings();

        drawerLayout = findViewById(R.id.drawerLayout);


        notice_ln = findViewById(R.id.notice_ln);

        openDrawer = findViewById(R.id.openDrawer);


        notice_tv = findViewById(R.id.tv_notice);
        notice_tv.setSelected(true);

        ad_container = findViewById(R.id.ad_container);
        // The banner slot stays hidden until the banner's onAdLoaded makes it visible, so no empty
        // space shows when no ad arrives.
        ad_container.setVisibility(View.GONE);


        tv_viptime = findViewById(R.id.tv_viptime);
        tv_drawtime = findViewById(R.id.tv_drawtime);
        tv_undertime = findViewById(R.id.tv_undertime);
        tv_mail = findViewById(R.id.tv_mail);
        tv_coinText = findViewById(R.id.tv_coinText);

        // These header texts are set once from stored preferences; loginRequest later writes fresh
        // credit and day counts to preferences but does not touch these views, so they show the
        // values stored before this launch.
        tv_coinText.setText("Coin: " + App.getPreferences().getInt("credit", 0));
        tv_mail.setText(App.getPreferences().getString("mail", ""));
        tv_undertime.setText(App.getPreferences().getInt("sub3left", 0) + " Days left");
        tv_viptime.setText(App.getPreferences().getInt("sub1left", 0) + " Days left");
        tv_drawtime.setText(App.getPreferences().getInt("sub2left", 0) + " Days left");

        lnNav1 = findViewById(R.id.ln_nav1);
        lnNav2 = findViewById(R.id.ln_nav2);
        lnNav3 = findViewById(R.id.ln_nav3);
        lnNav4 = findViewById(R.id.ln_nav4);
        lnNav5 = findViewById(R.id.ln_nav5);
        lnNav6 = findViewById(R.id.ln_nav6);
        lnNav7 = findViewById(R.id.ln_nav7);
        lnNav8 = findViewById(R.id.ln_nav8);


        lnNav1.setOnClickListener(this);
        lnNav2.setOnClickListener(this);
        lnNav3.setOnClickListener(this);
        lnNav4.setOnClickListener(this);
        lnNav5.setOnClickListener(this);
        lnNav6.setOnClickListener(this);
        lnNav7.setOnClickListener(this);
        lnNav8.setOnClickListener(this);

        lnNavb1 = findViewById(R.id.ln_navb1);
        lnNavb2 = findViewById(R.id.ln_navb2);
        lnNavb3 = findViewById(R.id.ln_navb3);


        lnNavb1.setOnClickListener(this);
        lnNavb2.setOnClickListener(this);
        lnNavb3.setOnClickListener(this);


        // The Mobile Ads SDK is initialised before any banner, rewarded or interstitial ad in this
        // method is requested.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // The banner is built in code and only attached to ad_container once it has loaded.
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            // onAdLoaded can fire more than once, for example when the banner refreshes.
            @Override
            public void onAdLoaded() {
                ad_container.setVisibility(View.VISIBLE);
                // Adding a view that already has a parent throws IllegalStateException, so the
                // view is attached only on the first load.
                if (adView.getParent() == null)
                    ad_container.addView(adView);
            }

            @Override
            public void onAdClicked() {
            }
        });


        // The activity is its own rewarded listener; the first ad is requested right away so the
        // reward drawer row can show it without waiting.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();


        // Opens the notice link in whatever app handles the URL.
        notice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both the notice text and its URL must be non-empty, and both come from
                    // getSettings; an exception from startActivity, such as no app to open the
                    // link, is caught and ignored.
                    if (notice != null && notice.length() > 0 && noticeUrl != null && noticeUrl.length() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeUrl));
                        startActivity(i);
                    }

                } catch (Exception e) {
                }
            }
        });


        // The OneSignal user id is null until push registration has completed; only a known id is
        // sent to the server through updateToken.
        if (OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId() != null) {
            updateToken(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        }

        // An isPaid of 0 gives six tabs with a leading "LAST SUB" tab and the scrolling notice;
        // any other value hides the notice bar and builds five tabs starting at "FREE".
        if (App.getPreferences().getInt("isPaid", 0) == 0) {
            tabNames = new String[7];
            tabNames[0] = "LAST SUB";
            tabNames[1] = "FREE";
            tabNames[2] = "PAID";
            tabNames[3] = "VIP";
            tabNames[4] = "Elite";
            tabNames[5] = "HT/FT";


            tabLayout.addTab(tabLayout.newTab().setText("LAST SUB"));
            tabLayout.addTab(tabLayout.newTab().setText("FREE"));
            tabLayout.addTab(tabLayout.newTab().setText("PAID"));
            tabLayout.addTab(tabLayout.newTab().setText("VIP"));
            tabLayout.addTab(tabLayout.newTab().setText("Elite"));
            tabLayout.addTab(tabLayout.newTab().setText("HT/FT"));
        } else {
            notice_tv.setVisibility(View.GONE);
            notice_ln.setVisibility(View.GONE);
            tabNames = new String[6];
            tabNames[0] = "FREE";
            tabNames[1] = "PAID";
            tabNames[2] = "VIP";
            tabNames[3] = "Elite";
            tabNames[4] = "HT/FT";


            tabLayout.addTab(tabLayout.newTab().setText("FREE"));
            tabLayout.addTab(tabLayout.newTab().setText("PAID"));
            tabLayout.addTab(tabLayout.newTab().setText("VIP"));
            tabLayout.addTab(tabLayout.newTab().setText("Elite"));
            tabLayout.addTab(tabLayout.newTab().setText("HT/FT"));
        }

        // Users stored as paid are unsubscribed from push notifications.
        if (App.getPreferences().getInt("isPaid", 0) == 1)
            OneSignal.setSubscription(false);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        final ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter is given the tab count just built, 6 for unpaid and 5 for paid users, so
        // pager pages and tabs line up by position.
        final TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator following the pager when the user swipes; the second page
        // listener below handles the text colours.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Must run after all tabs exist and before any colouring, because the listeners and the
        // initial highlight below read each tab's custom view.
        setupTabView();

        // A tapped tab moves the pager to the same position, resets every tab's text colour and
        // then highlights only the chosen one.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                releaseTabs();

                TextView view = tab.getCustomView().findViewById(R.id.tab_tx);
                view.setTextColor(getResources().getColor(R.color.golden_light_drawer));


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });


        // Swipes do the same recolouring as taps, so the highlighted label matches the visible
        // page whichever way the page changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                releaseTabs();

                TextView view = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_tx);
                view.setTextColor(getResources().getColor(R.color.golden_light_drawer));
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // No selection callback runs for the first tab at startup, so tab 0 is highlighted here by
        // hand.
        TextView view = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_tx);
        view.setTextColor(getResources().getColor(R.color.golden_light_drawer));

        openDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);

                }
            }
        });
        // The first launch only records isFirst; on later launches, while isRate is 0, nextInt(2)
        // returns 0 or 1 and only 1 schedules the rate dialog five seconds later, so about half of
        // those launches prompt.
        if (App.getPreferences().getInt("isFirst", 0) == 0)
            App.getPreferences().edit().putInt("isFirst", 1).apply();
        else {
            if (App.getPreferences().getInt("isRate", 0) == 0) {
                Random rand = new Random();

                int n = rand.nextInt(2);

                if (n == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRate();
                        }
                    }, 5000);

                }
            }

        }
        // Loaded once per activity start; onClick shows it after a drawer tap if the load has
        // finished.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Any exception while building or showing the rate dialog is caught and dropped.
     */
    public void showRate() {
        try {
            DialogRate dialogRate = new DialogRate(activity);
            dialogRate.show();

        } catch (Exception e) {

        }
    }

    /**
     * Called at startup and again when the user taps the reward row before an ad is ready.
     */
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * The SDK calls this when the viewer has earned the reward; the coin is then requested from
     * the server.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardRequest();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Handles every drawer row and the three social rows, then always closes the drawer and shows
     * the interstitial if one has loaded, whichever row was tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ln_nav1: {
                new DialogAccount(activity).show();

                break;
            }

            // Jumps back to the first tab, resetting all label colours and highlighting tab 0 the
            // same way the tab listeners do.
            case R.id.ln_nav2: {
                releaseTabs();

                TextView tabText = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_tx);
                tabText.setTextColor(getResources().getColor(R.color.golden_light_drawer));
                tabLayout.getTabAt(0).select();

                break;
            }

            case R.id.ln_nav3: {
                Intent i = new Intent(this, BuyCoinActivity.class);
                startActivity(i);

                break;
            }

            // Shows the rewarded ad only when loaded; otherwise the user gets a toast and a new
            // load starts, so a later tap can succeed.
            case R.id.ln_nav4: {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    Toast.makeText(activity, "Reward ad is not loaded, try again.", Toast.LENGTH_SHORT).show();
                    loadRewardedVideoAd();

                }

                break;
            }

            case R.id.ln_nav5: {
                try {

                    // Shares a plain-text store link through the system chooser; failures while
                    // starting it are ignored.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "");
                    i.putExtra(Intent.EXTRA_TEXT, "\n" + " https://play.google.com/store/apps/details?id=" + "com.ryze.bettingtips" + "\n\n");
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {

                }

                break;
            }

            // Needs policyUrl from getSettings, so this row does nothing until settings have
            // arrived.
            case R.id.ln_nav6: {
                if (policyUrl != null && policyUrl.length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl));
                    startActivity(i);
                }

                break;
            }
            case R.id.ln_nav7: {
                // A mailto intent to the address from settings; without that address the row does
                // nothing.
                if (mail != null && mail.length() > 0) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ryze");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }

                break;
            }
            case R.id.ln_nav8: {
                new AlertDialog.Builder(context)
                        .setTitle("Log Out")
                        .setMessage("Are you sure you want to log out?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clearing preferences removes user_id along with everything else,
                                // so the next checkLogin sends the user to LoginActivity; this
                                // screen is finished so Back cannot return to it.
                                App.getPreferences().edit().clear().apply();
                                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();

                break;
            }

            // Each social row opens its URL from settings only when it is non-empty, and any
            // exception from starting the viewer is ignored.
            case R.id.ln_navb1: {
                try {
                    if (fb_url != null && fb_url.length() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fb_url));
                        startActivity(i);
                    }

                } catch (Exception e) {
                }

                break;
            }

            case R.id.ln_navb2: {
                try {

                    if (igUrl != null && igUrl.length() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(igUrl));
                        startActivity(i);

                    }

                } catch (Exception e) {
                }

                break;
            }

            case R.id.ln_navb3: {
                try {

                    if (telegramUrl != null && telegramUrl.length() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl));
                        startActivity(i);

                    }

                } catch (Exception e) {
                }

                break;
            }
        }
        // Runs after every row, including the log-out row, whose confirmation dialog is still only
        // being shown at this point.
        drawerLayout.closeDrawer(Gravity.LEFT);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }


    /**
     * Inflates the custom tab layout into each tab and sets its label from tabNames by position,
     * with the inactive background; it expects at least as many tabNames entries as tabs.
     */
    public void setupTabView() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.tab_item);

            TextView tabText = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_tx);
            tabText.setText(tabNames[i]);


            RelativeLayout tabBackground = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_rlt);
            tabBackground.setBackgroundResource(R.drawable.tab_inactive);


        }
    }

    /**
     * Sets every tab label to the normal drawer colour; callers then set one tab to the light
     * highlight colour. It reads the custom views created by setupTabView, so it must only run
     * after that.
     */
    public void releaseTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabText = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_tx);
            tabText.setTextColor(getResources().getColor(R.color.golden_drawer));


        }
    }

    /**
     * A stored user_id of 0, the default for a missing key, means no account, so the user is sent
     * to LoginActivity and this screen is finished; otherwise the stored account is refreshed.
     */
    public void checkLogin() {
        if (App.getPreferences().getInt("user_id", 0) == 0) {

            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();

        } else {
            loginRequest();

        }
    }

    /**
     * Re-logs in with stored credentials, writes the returned account into preferences, shows
     * block or user messages, and may redirect to ForceGoogle.
     */
    public void loginRequest() {
        HttpClient client = new HttpClient();
        JsonObject jsonObject = new JsonObject();

        // isggl 0 sends type 1 with the values stored under lqms and lqmw; any other value sends
        // type 0 with only the stored gglid.
        if (App.getPreferences().getInt("isggl", 0) == 0) {
            jsonObject.addProperty("type", 1);
            jsonObject.addProperty("mail", App.getPreferences().getString("lqms", ""));
            jsonObject.addProperty("password", App.getPreferences().getString("lqmw", ""));
        } else {
            jsonObject.addProperty("type", 0);
            jsonObject.addProperty("gglid", App.getPreferences().getString("gglid", ""));

        }


        RequestBody request = RequestBody.create(Constants.JSON, jsonObject.toString());
        // The call is queued, so both callbacks run on a network thread; all UI work below is
        // posted with runOnUiThread.
        client.newCall(client.execute("user/login.php", request, Constants.METHOD.POST)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the screen keeps showing the preference values
                // from the previous run.
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reading the body as a string consumes and closes it, so the text is read once
                // and reused below.
                String result = response.body().string();
                Log.d("", ">" + result);

                final Gson gson = new Gson();
                Log.d("", result);

                try {


                    // The try covers parsing and the success check only; the runnable posted below
                    // runs later on the UI thread, outside this try.
                    final BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                    // A reply without a success field leaves everything unchanged.
                    if (baseResponse.getSuccess() != null) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                if (baseResponse.getSuccess()) {


                                    // All returned account fields are written in one apply, so
                                    // later reads on this thread see the new credit, day counts,
                                    // paid flag and sign-in type together.
                                    App.getPreferences().edit().putString("gglid", baseResponse.getUser().getGoogle_id()).putInt("user_id", baseResponse.getUser().getId()).
                                            putInt("credit", baseResponse.getUser().getCredit())
                                            .putInt("sub1left", baseResponse.getUser().getSub1_left())
                                            .putInt("sub2left", baseResponse.getUser().getSub2_left()).putInt("sub3left", baseResponse.getUser().getSub3_left()).putInt("sub4left", baseResponse.getUser().getSub4_left())
                                            .putString("mail", baseResponse.getUser().getMail()).putInt("isggl", baseResponse.getUser().getIs_google()).putInt("isPaid", baseResponse.getUser().getIsPaid()).apply();
                                    // A status of 0 shows the blocked dialog: without a stored
                                    // usermessage it uses the fixed text and cannot be cancelled;
                                    // with one it shows that message and can be cancelled.
                                    if (baseResponse.getUser().getStatus() == 0) {


                                        if (App.getPreferences().getString("usermessage", "").equals("")) {
                                            DialogMessage dialogMessage = new DialogMessage(activity, "You are blocked from this app.", 0, "");
                                            dialogMessage.setCancelable(false);
                                            dialogMessage.show();
                                        } else {

                                            DialogMessage dialogMessage = new DialogMessage(activity, App.getPreferences().getString("usermessage", ""), 0, "");
                                            dialogMessage.setCancelable(true);
                                            dialogMessage.show();

                                        }

                                    } else {
                                        // Skipped when getSettings has already shown the daily
                                        // message.
                                        if (showedDialog == 0) {
                                            if (baseResponse.getUser().getMessage() != null) {
                                                // A new message is shown once and stored; the next
                                                // login with the same text finds it equal and shows
                                                // nothing.
                                                if (!App.getPreferences().getString("usermessage", "").equals(baseResponse.getUser().getMessage())) {
                                                    DialogMessage dialogMessage = new DialogMessage(activity, baseResponse.getUser().getMessage(), 1, "");
                                                    dialogMessage.setCancelable(true);
                                                    dialogMessage.show();

                                                    App.getPreferences().edit().putString("usermessage", baseResponse.getUser().getMessage()).apply();

                                                }
                                            } else {
                                                // A null message clears the stored one, so the same
                                                // text sent again later counts as new.
                                                App.getPreferences().edit().putString("usermessage", "").apply();

                                            }

                                        }
                                    }
                                    // An intent extra "dont" equal to 1 turns off both ForceGoogle
                                    // redirects below.
                                    if (getIntent().getIntExtra("dont", 0) != 1) {
                                        // A force value of 1 in the reply always opens ForceGoogle
                                        // and finishes this screen.
                                        if (baseResponse.getForce() == 1) {
                                            Intent i = new Intent(MainActivity.this, ForceGoogle.class);
                                            i.putExtra("force", baseResponse.getForce());
                                            startActivity(i);
                                            finish();
                                        }
                                        // For non-Google accounts with the stored force setting
                                        // from getSettings equal to 1, ForceGoogle opens only when
                                        // the reply's diffNumber differs from the stored one; e.g.
                                        // stored 3 and reply 4 stores 4 and redirects, and the
                                        // next reply of 4 does not.
                                        if (App.getPreferences().getInt("isggl", 0) == 0) {
                                            if (App.getPreferences().getInt("force", 0) == 1) {
                                                if (App.getPreferences().getInt("diffnumber", 0) != baseResponse.getDiffNumber()) {
                                                    // commit writes the new number synchronously, so it
                                                    // is saved before this activity is finished.
                                                    App.getPreferences().edit().putInt("diffnumber", baseResponse.getDiffNumber()).commit();
                                                    Intent i = new Intent(MainActivity.this, ForceGoogle.class);
                                                    i.putExtra("force", baseResponse.getForce());
                                                    startActivity(i);
                                                    finish();
                                                }

                                            }
                                        }
                                    }

                                } else
                                    Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                            }

                        });


                    }


                } catch (Exception e) {
                    // Any parse or handling error on the network thread is caught here, and only
                    // an empty task is posted, so nothing is shown to the user.
                    activity.runOnUiThread((new Runnable() {
                        @Override
                        public void run() {
                        }
                    }));
                }
            }

        });
    }

    /**
     * Fetches app-wide settings, keeps links and texts in fields, stores notices in preferences,
     * may show the daily message, and then starts checkLogin.
     */
    public void getSettings() {
        HttpClient client = new HttpClient();
        JsonObject jsonObject = new JsonObject();


        // The body is an empty JSON object; the request carries no parameters.
        RequestBody request = RequestBody.create(Constants.JSON, jsonObject.toString());
        client.newCall(client.execute("user/getSettings.php", request, Constants.METHOD.POST)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                Log.d("", ">" + result);

                final Gson gson = new Gson();
                Log.d("", result);

                try {


                    final BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                    // Only a reply with a success field gets any UI work; otherwise nothing
                    // changes and checkLogin is never called.
                    if (baseResponse.getSuccess() != null) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                if (baseResponse.getSuccess()) {
                                    // Only the first settings entry is used; an empty list would
                                    // throw on the UI thread, outside the try in this callback.
                                    App.getPreferences().edit().putString("sub1info", baseResponse.getSettings().get(0).getSub1_info()).apply();
                                    App.getPreferences().edit().putString("sub2info", baseResponse.getSettings().get(0).getSub2_info()).apply();
                                    App.getPreferences().edit().putString("sub3info", baseResponse.getSettings().get(0).getSub3_info()).apply();
                                    notice = baseResponse.getSettings().get(0).getNotice();
                                    igUrl = baseResponse.getSettings().get(0).getIg_url();
                                    telegramUrl = baseResponse.getSettings().get(0).getTelegram_url();
                                    fb_url = baseResponse.getSettings().get(0).getFb_url();
                                    App.getPreferences().edit().putString("policy", baseResponse.getSettings().get(0).getPolicy_url()).apply();
                                    App.getPreferences().edit().putString("about", baseResponse.getSettings().get(0).getContact_url()).apply();

                                    policyUrl = baseResponse.getSettings().get(0).getPolicy_url();
                                    // Fills the notice bar shown at the top; noticeUrl is set
                                    // below, so a tap works only once both are present.
                                    notice_tv.setText(baseResponse.getSettings().get(0).getNotice());
                                    alternative = baseResponse.getSettings().get(0).getAlternative();
                                    mail = baseResponse.getSettings().get(0).getMailAddress();
                                    // Stored for loginRequest, which uses it to decide on the
                                    // ForceGoogle redirect for non-Google accounts.
                                    App.getPreferences().edit().putInt("force", baseResponse.getSettings().get(0).getForceGoogleLogin()).apply();

                                    // A missing notice is stored as an empty string rather than
                                    // kept from before, so an old notice does not stay when the
                                    // server stops sending it.
                                    if (baseResponse.getDraw_notice() != null) {
                                        App.getPreferences().edit().putString("draw_notice", baseResponse.getDraw_notice()).apply();

                                    } else
                                        App.getPreferences().edit().putString("draw_notice", "").apply();

                                    if (baseResponse.getUnder_notice() != null) {
                                        App.getPreferences().edit().putString("under_notice", baseResponse.getUnder_notice()).apply();

                                    } else
                                        App.getPreferences().edit().putString("under_notice", "").apply();
                                    if (baseResponse.getVip_notice() != null) {
                                        App.getPreferences().edit().putString("vip_notice", baseResponse.getVip_notice()).apply();

                                    } else
                                        App.getPreferences().edit().putString("vip_notice", "").apply();

                                    if (baseResponse.getFree_notice() != null) {
                                        App.getPreferences().edit().putString("free_notice", baseResponse.getFree_notice()).apply();

                                    } else
                                        App.getPreferences().edit().putString("free_notice", "").apply();

                                    if (baseResponse.getPaid_notice() != null) {
                                        App.getPreferences().edit().putString("paid_notice", baseResponse.getPaid_notice()).apply();

                                    } else
                                        App.getPreferences().edit().putString("paid_notice", "").apply();
                                    if (baseResponse.getPast_notice() != null) {
                                        App.getPreferences().edit().putString("past_notice", baseResponse.getPast_notice()).apply();

                                    } else
                                        App.getPreferences().edit().putString("past_notice", "").apply();

                                    // Kept from before when the reply has no notice URL.
                                    if (baseResponse.getSettings().get(0).getNotice_url() != null)
                                        noticeUrl = baseResponse.getSettings().get(0).getNotice_url();

                                    // Daily messages are only considered for users stored as
                                    // unpaid.
                                    if (App.getPreferences().getInt("isPaid", 0) == 0) {
                                        // Both message and URL present: a non-empty message that
                                        // differs from the stored one is saved with its URL and
                                        // shown once with that URL, and showedDialog then
                                        // suppresses the login message.
                                        if (baseResponse.dailyMessage != null && baseResponse.getDailyUrl() != null) {
                                            if (baseResponse.getDailyMessage().length() > 0) {
                                                if (!baseResponse.dailyMessage.equals(App.getPreferences().getString("DAILY_MESSAGE", ""))) {
                                                    App.getPreferences().edit().putString("DAILY_MESSAGE", baseResponse.getDailyMessage()).apply();
                                                    App.getPreferences().edit().putString("DAILY_MESSAGE_URL", baseResponse.getDailyUrl()).apply();
                                                    DialogMessage dialogMessage = new DialogMessage(activity, "" + baseResponse.getDailyMessage(), 2, baseResponse.getDailyUrl());
                                                    dialogMessage.setCancelable(true);
                                                    dialogMessage.show();
                                                    showedDialog = 1;
                                                }
                                            }
                                        } else {
                                            // Reached with a message but no URL, or with no
                                            // message at all; a new non-empty message is stored,
                                            // and the stored URL comparison decides which of two
                                            // dialog forms is shown.
                                            if (baseResponse.dailyMessage != null)
                                                if (baseResponse.getDailyMessage().length() > 0) {
                                                    if (!baseResponse.dailyMessage.equals(App.getPreferences().getString("DAILY_MESSAGE", ""))) {
                                                        App.getPreferences().edit().putString("DAILY_MESSAGE", baseResponse.getDailyMessage()).apply();
                                                        if (!App.getPreferences().getString("DAILY_MESSAGE_URL", "").equals(baseResponse.getDailyUrl())) {
                                                            App.getPreferences().edit().putString("DAILY_MESSAGE_URL", baseResponse.getDailyUrl()).apply();
                                                            DialogMessage dialogMessage = new DialogMessage(activity, "" + baseResponse.getDailyMessage(), 3, "");
                                                            dialogMessage.setCancelable(true);
                                                            dialogMessage.show();
                                                        } else {
                                                            DialogMessage dialogMessage = new DialogMessage(activity, baseResponse.getDailyMessage(), 2, "");
                                                            dialogMessage.setCancelable(true);
                                                            dialogMessage.show();
                                                        }
                                                        // Marks a shown daily message so loginRequest skips
                                                        // its own message dialog.
                                                        showedDialog = 1;


                                                    }
                                                }
                                        }
                                    }

                                    // Login runs only after a successful settings reply, so
                                    // showedDialog and the stored force setting are set before
                                    // loginRequest reads them.
                                    checkLogin();

                                } else
                                    Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                            }

                        });


                    }
                } catch (Exception e) {
                    // Parse errors are swallowed and checkLogin is not reached, so the account is
                    // not refreshed on this launch.
                    activity.runOnUiThread((new Runnable() {
                        @Override
                        public void run() {
                        }
                    }));
                }
            }

        });
    }

    /**
     * Sends the push player id together with the stored user_id, which is 0 when no account is
     * stored yet.
     */
    public void updateToken(String playerId) {
        HttpClient client = new HttpClient();
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("player_id", playerId);
        jsonObject.addProperty("user_id", App.getPreferences().getInt("user_id", 0));

        RequestBody request = RequestBody.create(Constants.JSON, jsonObject.toString());
        client.newCall(client.execute("user/updatePlayerId.php", request, Constants.METHOD.POST)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is not read; closing it releases the connection.
                response.close();
            }

        });
    }


    /**
     * Reports one earned coin for the stored user and, on success, adds one to the stored credit.
     */
    public void rewardRequest() {
        HttpClient client = new HttpClient();
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("user_id", App.getPreferences().getInt("user_id", 0));
        // Always one coin per reward, with method 0.
        jsonObject.addProperty("quantity", 1);
        jsonObject.addProperty("method", 0);
        RequestBody request = RequestBody.create(Constants.JSON, jsonObject.toString());
        client.newCall(client.execute("user/addPurchase.php", request, Constants.METHOD.POST)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                Log.d("", ">" + result);

                final Gson gson = new Gson();
                Log.d("", result);

                try {


                    final BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                    if (baseResponse.getSuccess() != null) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                if (baseResponse.getSuccess()) {

                                    Toast.makeText(MainActivity.this, "Completed!", Toast.LENGTH_SHORT).show();
                                    // Credit is raised locally by one, e.g. 4 becomes 5, instead
                                    // of being read back from the server; the drawer's coin text
                                    // is not refreshed here.
                                    int credit = App.getPreferences().getInt("credit", 0) + 1;
                                    App.getPreferences().edit().putInt("credit", credit).apply();
                                } else
                                    Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                            }

                        });


                    }
                } catch (Exception e) {
                    // Errors while parsing are caught and nothing is shown; the stored credit
                    // stays unchanged.
                    activity.runOnUiThread((new Runnable() {
                        @Override
                        public void run() {
                        }
                    }));
                }
            }

        });
    }
}
