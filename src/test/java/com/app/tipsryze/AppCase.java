package com.app.tipsryze;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.tipsryze.activities.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in with fresh data for each test, and runs the app against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String PASSWORD = "pw123";
    protected Backend backend;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    /**
     * Runs the main looper until no app call is on the network (OkHttp names the thread of a running
     * call after its URL) and things have been quiet a moment.
     */
    protected void settle() {
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < 150_000_000L) {
            shadowOf(Looper.getMainLooper()).idle();
            if (backend.busy() || callRunning()) quietSince = System.nanoTime();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    /** Posts to the backend as the app does, for what a test sets up outside the app. */
    protected static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(System.getProperty(Backend.BASE_URL_PROPERTY) + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** The backend's user of that mail, as a login answers it; an unknown mail signs up. */
    protected static JsonObject login(String mail) throws IOException {
        return post("user/login.php", "{type: 1, mail: '" + mail + "', password: '" + PASSWORD + "'}").getAsJsonObject("user");
    }

    /** Signs a new user up on the backend and keeps the session that the login screen keeps. */
    protected static int signIn(String mail) throws IOException {
        int id = login(mail).get("id").getAsInt();
        App.getPreferences().edit().putInt("user_id", id).putString("lqms", mail).putString("lqmw", PASSWORD).apply();
        return id;
    }

    protected MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
