/*
 * Checks that the drawer's profile item on the home screen starts ProfileActivity, and that the
 * profile shows the stub account's username and company id saved by signIn.
 */
package com.jalmelix.moskeet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubServerTest;
import com.jalmelix.moskeet.homescreen.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The drawer's profile item shows the signed-in user and company.
 */
public class ProfileActivityTest extends StubServerTest {

    @Test
    public void drawerProfileShowsTheSignedInUserAndCompany() throws Exception {
        signIn();
        // Sign-in runs first so both screens can read the saved user values; "demo" and "c1" come
        // from the stub data.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);

        // Robolectric only records the started intent, so the profile activity is built by hand
        // from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("demo", ((TextView) profile.findViewById(R.id.user_txt)).getText().toString());
        assertEquals("c1", ((TextView) profile.findViewById(R.id.company_txt)).getText().toString());
    }
}
