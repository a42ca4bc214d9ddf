package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK, which can't be had here: it only keeps this device's
 * player id and whether push is on, in its own preferences file. No notification is ever sent.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption {Notification}

    private static SharedPreferences store;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Turns push for this device on or off. */
    public static void setSubscription(boolean enable) {
        if (store != null) store.edit().putBoolean("subscribed", enable).apply();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /** Registers the device: the first launch gives it a player id, which later launches keep. */
        public void init() {
            store = context.getSharedPreferences("onesignal", 0);
            if (!store.contains("player_id")) {
                store.edit().putString("player_id", UUID.randomUUID().toString()).putBoolean("subscribed", true).apply();
            }
        }
    }

    public static class OSPermissionSubscriptionState {
        public OSSubscriptionState getSubscriptionStatus() {
            return new OSSubscriptionState();
        }
    }

    public static class OSSubscriptionState {
        /** The player id, or null before init() has registered the device. */
        public String getUserId() {
            return store == null ? null : store.getString("player_id", null);
        }
    }
}
