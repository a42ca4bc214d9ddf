/*
 * Tests the login screen by typing into its mail and password fields, pressing the button and
 * waiting for the backend. Bad input is refused with a toast and starts nothing. A new mail signs
 * up, stores the session keys and opens MainActivity, which then keeps the user and shows six
 * tabs. A wrong password shows the server's message and stores no user. The last test switches the
 * screen between sign-in and sign-up labels and follows the about, policy and terms links.
 */
package com.app.tipsryze.activities;

import android.net.Uri;
import android.widget.EditText;

import com.app.tipsryze.App;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppCase {

    /**
     * Builds a fresh LoginActivity on each call; settle lets the login request finish before the
     * caller reads toasts or started activities.
     */
    private LoginActivity submit(String mail, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mail)).setText(mail);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.button).performClick();
        settle();
        return login;
    }

    @Test
    public void emptyOrMalformedValuesAreRefused() {
        // Each toast is read right after its own submit, since toast() gives only the latest one.
        assertNull(nextStarted(submit("", "secret")));
        assertEquals("Make sure that you entered correct values.", toast());
        assertNull(nextStarted(submit("not-a-mail", "secret")));
        assertEquals("Your mail address is not in correct format.", toast());
    }

    @Test
    public void newMailSignsUpStoresSessionAndOpensMainWithItsTabs() {
        LoginActivity login = submit("new.user@mail.example", "secret");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("new.user@mail.example", App.getPreferences().getString("lqms", null));
        assertEquals("secret", App.getPreferences().getString("lqmw", null));
        // The backend already holds two users, so this sign-up gets id 3.
        assertEquals(3, App.getPreferences().getInt("user_id", 0));

        MainActivity main = launchMain();
        // With the session stored, MainActivity starts no other screen and keeps the same user id;
        // six tabs is the unpaid layout.
        assertNull(nextStarted(main));
        assertEquals(6, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(3, App.getPreferences().getInt("user_id", 0));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        assertNull(nextStarted(submit("fan@app.example", "wrong")));
        assertEquals("Wrong password.", toast());
        assertEquals(0, App.getPreferences().getInt("user_id", 0));
    }

    @Test
    public void signUpToggleAndLinks() {
        // The about and policy targets are read from preferences that MainActivity would fill from
        // the settings, so they are set by hand here.
        App.getPreferences().edit().putString("about", "https://app.example/about.html").putString("policy", "https://app.example/policy.html").apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_sign toggles the mode: the first click switches the labels to sign-up, the second
        // switches them back.
        login.findViewById(R.id.tv_sign).performClick();
        assertEquals("Sign In", text(login, R.id.tv_sign));
        assertEquals("Already have an account?", text(login, R.id.tv_have));
        assertEquals("Create", text(login, R.id.tv_Login));
        login.findViewById(R.id.tv_sign).performClick();
        assertEquals("Don't Have an account?", text(login, R.id.tv_have));
        assertEquals("Login", text(login, R.id.tv_Login));

        login.findViewById(R.id.tv_about).performClick();
        // Each link starts a view intent with that URL as its data; nextStarted takes one intent
        // off the queue per click.
        assertEquals(Uri.parse("https://app.example/about.html"), nextStarted(login).getData());
        login.findViewById(R.id.tv_Policy).performClick();
        assertEquals(Uri.parse("https://app.example/policy.html"), nextStarted(login).getData());
        login.findViewById(R.id.tv_terms).performClick();
        assertEquals(Uri.parse("https://app.example/view/privacy.html"), nextStarted(login).getData());
    }
}
