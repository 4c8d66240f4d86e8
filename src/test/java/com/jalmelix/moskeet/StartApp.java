/*
 * Drives the real sign-in and home screens under Robolectric against the stub server and prints
 * what they show, so it works as a launcher rather than a check. It fills the login form and waits
 * for the login screen to finish or for an error dialog. It then builds the home activity from the
 * started intent, lists the traps and map markers, opens the monthly bar chart and prints its
 * twelve values. Its only assertion is that at least one trap was listed.
 */
package com.jalmelix.moskeet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.model.Marker;
import com.jalmelix.moskeet.homescreen.HomeActivity;
import com.jalmelix.moskeet.login.LoginActivity;
import com.jalmelix.moskeet.model.data.DeviceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, profile "start"): runs the app against the stub trap server, signs in
 * as -Dlogin/-Dpassword, follows into the dashboard and prints what it holds.
 */
public class StartApp extends StubServerTest {

    @Test
    public void start() throws Exception {
        // Credentials come from system properties and fall back to the stub data's demo account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edt)).setText(System.getProperty("login", "demo"));
        ((EditText) login.findViewById(R.id.pwd_edt)).setText(System.getProperty("password", "demo123"));
        login.findViewById(R.id.button).performClick();
        // Sign-in ends either with the login screen finishing or with an AppCompat alert; the loop
        // keeps the main looper running until one of them happens.
        waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        if (!login.isFinishing()) {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            throw new AssertionError("Sign-in refused: " + message.getText());
        }
        System.out.println("Signed in as " + Util.getStringFromSP(login, "user") + " (company " + Util.getStringFromSP(login, "companyID") + ")");

        // The home screen is built from the intent that login started, so it gets the same extras
        // the app would pass.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ListView traps = home.findViewById(R.id.petrol_lv);
        List<Marker> markers = new ArrayList<>();
        // Each poll rescans into the same list, but the list stays empty until the scan that ends
        // the wait, so it holds exactly one pass.
        waitFor(() -> traps.getAdapter() != null && !findMarkers(home.findViewById(R.id.map), markers).isEmpty());
        System.out.println("Traps:");
        for (int i = 0; i < traps.getAdapter().getCount(); i++) {
            DeviceData trap = (DeviceData) traps.getAdapter().getItem(i);
            System.out.println("  " + trap.getName() + "  IMEI " + trap.getImei() + "  " + trap.getStatus() + "  IR sensor " + trap.getIrSensorStatus());
        }
        System.out.println("Map markers:");
        for (Marker marker : markers) {
            // Marker titles are HTML; converting them and folding line breaks prints each on one
            // line.
            System.out.println("  " + Html.fromHtml(marker.getTitle()).toString().trim().replace("\n", ", "));
        }

        ((Button) home.findViewById(R.id.graph_button)).performClick();
        BarChart chart = home.findViewById(R.id.chart1);
        // Waits for all twelve monthly bars, as the loop below reads entries 0 to 11 by index
        // against the months array.
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 12);
        String[] months = home.getResources().getStringArray(R.array.months);
        System.out.println("Graph, " + chart.getData().getDataSetByIndex(0).getLabel() + ":");
        for (int i = 0; i < 12; i++) {
            Entry entry = chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            System.out.println("  " + months[i] + ": " + (int) entry.getY());
        }
        assertTrue(traps.getAdapter().getCount() > 0);
    }

    /** The map stand-in lists each marker as a row whose tag is the marker. */
    private static List<Marker> findMarkers(View view, List<Marker> markers) {
        if (view.getTag() instanceof Marker) markers.add((Marker) view.getTag());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findMarkers(((ViewGroup) view).getChildAt(i), markers);
        }
        return markers;
    }
}
