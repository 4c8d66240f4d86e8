/*
 * Drives the sign-in screen by filling the username and password fields and tapping its button. A
 * correct sign-in stores the session in shared preferences and opens home. A wrong password shows
 * the server's message in a dialog and stores no token. An empty password stops with a toast
 * before any dialog or new screen.
 */
package com.jalmelix.moskeet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubServerTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.homescreen.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StubServerTest {

    /**
     * Returns as soon as the button is tapped. The request runs asynchronously, so each caller
     * waits for its own outcome.
     */
    private LoginActivity signInWith(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edt)).setText(username);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        ((Button) activity.findViewById(R.id.button)).performClick();
        return activity;
    }

    @Test
    public void signInKeepsTheSessionAndOpensHome() throws Exception {
        LoginActivity activity = signInWith("demo", "demo123");
        // Finishing is the success signal; the home screen has been started by then, so the next
        // lines can read it.
        waitFor(() -> activity.isFinishing());

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token comes from the server, so only its presence is checked. The company id "c1" is
        // the one the server gives the demo user.
        assertFalse(Util.getStringFromSP(activity, "token").isEmpty());
        assertEquals("c1", Util.getStringFromSP(activity, "companyID"));
        assertEquals("demo", Util.getStringFromSP(activity, "user"));
        assertEquals("demo", Util.getStringFromSP(activity, "username"));
        assertEquals("demo123", Util.getStringFromSP(activity, "password"));
        // A successful sign-in also sets the first-time flag to true.
        assertTrue(Util.getBooleanFromSP(activity, "isFirsttime"));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity activity = signInWith("demo", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid username or password", message.getText().toString());
        // On failure the token stays empty and no screen is started.
        assertTrue(Util.getStringFromSP(activity, "token").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordShowsToastAndSendsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edt)).setText("demo");
        ((Button) activity.findViewById(R.id.button)).performClick();
        // No request is made here, so running the queued main-looper work is enough for the toast
        // to be shown.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.fields_empty_msg), ShadowToast.getTextOfLatestToast());
        // No dialog means no server answer was shown, which is how the test checks that nothing
        // was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
