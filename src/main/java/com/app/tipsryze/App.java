/*
 * Stores the application instance and its private "ryzetips" preferences in static fields that
 * getApp and getPreferences return to other classes, then starts OneSignal push setup and turns
 * the subscription off when the stored "isPaid" value is 1.
 */
package com.app.tipsryze;

import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;

public class App extends MultiDexApplication {
    static App app;
     static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        app=this;
        preferences = getSharedPreferences("ryzetips", MODE_PRIVATE);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        if (getPreferences().getInt("isPaid",0)==1){
            OneSignal.setSubscription(false);
        }
    }
    public static App getApp(){
        return app;
    }

    public static SharedPreferences getPreferences(){
        return preferences;
    }

}
