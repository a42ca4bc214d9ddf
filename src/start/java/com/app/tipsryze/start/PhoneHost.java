package com.app.tipsryze.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app the way a phone would, with Robolectric as the host. It starts the
 * backend stand-in, which points the base URL at itself, launches the manifest's launcher activity
 * in the Application that Robolectric made from the manifest, and follows each activity that the
 * app starts. For each screen it waits for the network replies and prints what the screen shows:
 * its visible texts, an open dialog and the toasts. It makes no clicks and types nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {
    private int toastsShown;
    private int dialogsShown;

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            if (intent.getComponent() == null) {
                System.out.println("== The app asks Android to open: " + intent);
                break;
            }
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(backend);
            print(app, activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Lets the main looper run in step with the clock until no app call is on the network (OkHttp
     * names the thread of a running call after its URL) and the backend has been quiet a while.
     */
    private void settle(Backend backend) throws InterruptedException {
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < 1_000_000_000L) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (backend.busy()) quietSince = System.nanoTime();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("OkHttp http")) quietSince = System.nanoTime();
            }
        }
    }

    private void print(Application app, Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("   shows: " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            if (dialogs.get(dialogsShown).isShowing()) {
                System.out.println("   dialog: " + texts(dialogs.get(dialogsShown).getWindow().getDecorView(), new ArrayList<String>()));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("   toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
    }

    private static List<String> texts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            found.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
