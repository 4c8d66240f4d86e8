/*
 * Fills two labels from the preferences "user" and "companyID". A key that was never saved shows
 * as empty text, because the preference getter falls back to "".
 */
package com.jalmelix.moskeet.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;

/**
 * Shows the signed-in user and company, as saved in shared preferences at sign-in.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Under a theme without an action bar this is null, so the title and Up arrow are set only
        // when it exists. BaseActivity handles the Up press.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.profile));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.user_txt)).setText(Util.getStringFromSP(this, "user"));
        ((TextView) findViewById(R.id.company_txt)).setText(Util.getStringFromSP(this, "companyID"));
    }
}
