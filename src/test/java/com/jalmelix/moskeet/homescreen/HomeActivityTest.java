/*
 * Derives every expectation from the same data file the stub server answers from, read through
 * data(). Catches in the file give a daysAgo offset rather than a date, so both the expected
 * totals and the shown ones depend on today's date. The map is read through rows tagged with
 * Marker objects and the graphs through the chart data sets. startHome signs in and waits for the
 * three first loads. Each test then drives the screen with clicks, spinner picks or synthetic
 * touches, and checks the result against counts summed from the file.
 */
package com.jalmelix.moskeet.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubServerTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicegraph.SingleDeviceDetailActivity;
import com.jalmelix.moskeet.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The dashboard through its screen, against the stub server and its data file. */
public class HomeActivityTest extends StubServerTest {

    /**
     * Read once when the class loads and used as the current year by every test.
     */
    private static final int YEAR = LocalDate.now().getYear();

    /** Males plus females in the data file's catches, by trap, species, year and month (0-11); null is any. */
    private static int caught(String trap, String species, Integer year, Integer month) throws Exception {
        // Catch dates are today minus daysAgo; month is 0-based and compared with
        // getMonthValue()-1, so 11 matches December. A null filter argument matches any value.
        JSONArray catches = data().getJSONArray("catches");
        int count = 0;
        for (int i = 0; i < catches.length(); i++) {
            JSONObject c = catches.getJSONObject(i);
            LocalDate day = LocalDate.now().minusDays(c.getInt("daysAgo"));
            if ((trap == null || trap.equals(c.getString("trap"))) && (species == null || species.equals(c.getString("species")))
                    && (year == null || day.getYear() == year) && (month == null || day.getMonthValue() - 1 == month)) {
                count += c.getInt("male") + c.getInt("female");
            }
        }
        return count;
    }

    /**
     * sex is used directly as the JSON key, "male" or "female"; here year and month must both be
     * given.
     */
    private static int sex(String sex, int year, int month) throws Exception {
        JSONArray catches = data().getJSONArray("catches");
        int count = 0;
        for (int i = 0; i < catches.length(); i++) {
            LocalDate day = LocalDate.now().minusDays(catches.getJSONObject(i).getInt("daysAgo"));
            count += day.getYear() == year && day.getMonthValue() - 1 == month ? catches.getJSONObject(i).getInt(sex) : 0;
        }
        return count;
    }

    /** The map's rows (the stand-in map shows each marker as a row whose tag is the Marker). */
    private static List<TextView> markers(View view, List<TextView> rows) {
        // Depth-first, so rows come in view order; a matching TextView has no children, and the
        // loop skips anything that is not a ViewGroup.
        if (view instanceof TextView && view.getTag() instanceof Marker) rows.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            markers(((ViewGroup) view).getChildAt(i), rows);
        }
        return rows;
    }

    private static List<TextView> markers(HomeActivity home) {
        return markers(home.findViewById(R.id.map_layout), new ArrayList<>());
    }

    private static int colour(TextView markerRow) {
        // The marker's colour is its left compound drawable, which must be a ColorDrawable.
        return ((ColorDrawable) markerRow.getCompoundDrawables()[0]).getColor();
    }

    private static int hue(float hue) {
        // Full saturation and value: HUE_BLUE, 240, gives 0xFF0000FF.
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    private static IBarDataSet bars(HomeActivity home) {
        BarChart chart = home.findViewById(R.id.chart1);
        // Null until the chart has data, so waiting conditions can test it without throwing.
        return chart.getData() == null ? null : chart.getData().getDataSetByIndex(0);
    }

    /** Signs in and opens Home; its three loads (traps, device list, this year's graph) need no tap. */
    private HomeActivity startHome() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.petrol_lv);
        // Ready means six map markers, an adapter on the device list and twelve monthly bars.
        waitFor(() -> markers(home).size() == 6 && list.getAdapter() != null && bars(home) != null && bars(home).getEntryCount() == 12);
        return home;
    }

    private static void assertOpensTrap(HomeActivity home, JSONObject trap, String year) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleDeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(trap.getString("name"), intent.getStringExtra("title"));
        assertEquals(trap.getString("_id"), intent.getStringExtra("id"));
        assertEquals(trap.getString("imei"), intent.getStringExtra("trapImei"));
        assertEquals(year, intent.getStringExtra("selectedYear"));
    }

    /** The month's male and female totals, and its pie and species cards, as the data file gives them. */
    private static void assertMonthShown(HomeActivity home, int year, int month) throws Exception {
        // The month's male and female sums over every trap in the file.
        assertEquals("Male :" + sex("male", year, month), ((TextView) home.findViewById(R.id.male_tv)).getText().toString());
        assertEquals("Female :" + sex("female", year, month), ((TextView) home.findViewById(R.id.female_tv)).getText().toString());
        List<String> species = new ArrayList<>();
        JSONArray all = data().getJSONArray("species");
        for (int s = 0; s < all.length(); s++) {
            // The species array's order sets the expected order of both slices and cards.
            if (caught(null, all.getJSONObject(s).getString("name"), year, month) > 0) species.add(all.getJSONObject(s).getString("name"));
        }
        PieChart pie = home.findViewById(R.id.chart2);
        List<String> slices = new ArrayList<>();
        // The month's total catches, males plus females, over which each slice's percent is taken.
        int total = sex("male", year, month) + sex("female", year, month);
        for (int i = 0; i < pie.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            PieEntry slice = (PieEntry) pie.getData().getDataSetByIndex(0).getEntryForIndex(i);
            slices.add(slice.getLabel());
            // Each slice is the species' share of the month, in the species' own colour.
            assertEquals(Math.round(caught(null, slice.getLabel(), year, month) * 100f / total), slice.getY(), 0f);
            assertEquals(Color.parseColor(Util.getColors(home).get(slice.getLabel())), pie.getData().getDataSetByIndex(0).getColor(i));
        }
        assertEquals(species, slices);
        RecyclerView cards = home.findViewById(R.id.recycler_view);
        assertTrue(pie.isShown() && cards.isShown());
        assertEquals(species.size(), cards.getAdapter().getItemCount());
        // Builds and binds only the first card straight through the adapter, whatever the list has
        // laid out.
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(card, 0);
        assertEquals(species.get(0), ((TextView) card.itemView.findViewById(R.id.label_tv)).getText().toString());
        // The card text continues after its first line, so only the "Total:" line is checked
        // exactly.
        assertTrue(((TextView) card.itemView.findViewById(R.id.value_tv)).getText().toString()
                .startsWith("Total:" + caught(null, species.get(0), year, month) + "\n"));
    }

    @Test
    public void trapMapShowsEachTrapsCountsAndItsInfoWindowOpensTheTrap() throws Exception {
        HomeActivity home = startHome();
        List<TextView> rows = markers(home);
        JSONArray traps = data().getJSONArray("traps"), species = data().getJSONArray("species");
        for (int t = 0; t < traps.length(); t++) {
            String id = traps.getJSONObject(t).getString("_id");
            // A "\n" is appended so the last line also ends in one, letting each "name:count"
            // check require a newline on both sides.
            String text = rows.get(t).getText().toString() + "\n";
            // Rows follow the traps array order, and each Marker's own tag holds the trap's _id.
            assertEquals(id, ((Marker) rows.get(t).getTag()).getTag());
            assertTrue(text, text.contains(traps.getJSONObject(t).getString("name") + "\nTotal:" + caught(id, null, null, null) + "\n"));
            for (int s = 0; s < species.length(); s++) {
                String name = species.getJSONObject(s).getString("name");
                // A species appears as "\nname:count\n" exactly when the trap caught it; a species
                // with no catches must be absent.
                assertEquals(text, caught(id, name, null, null) > 0, text.contains("\n" + name + ":" + caught(id, name, null, null) + "\n"));
            }
        }

        // Taps the second row, expected to be t2, whose name the next check uses.
        rows.get(1).performClick();

        TextView infoWindow = home.findViewById(R.id.marker_info_textview);
        assertTrue(infoWindow.getText().toString().contains("Lakeside Park\nTotal:" + caught("t2", null, null, null)));
        // The info window opens the trap for the current year.
        assertOpensTrap(home, traps.getJSONObject(1), String.valueOf(YEAR));
    }

    @Test
    public void fabShowsTheDeviceListAndARowOpensThatTrap() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.fab).performClick();
        // Lets ButterKnife's click debouncer (static, shared by later tests) enable clicks again.
        waitFor(() -> true);

        // After the fab click the list replaces the map.
        ListView list = home.findViewById(R.id.petrol_lv);
        assertTrue(list.isShown());
        assertFalse(home.findViewById(R.id.map_layout).isShown());
        JSONArray traps = data().getJSONArray("traps");
        assertEquals(traps.length(), list.getAdapter().getCount());
        for (int t = 0; t < traps.length(); t++) {
            JSONObject trap = traps.getJSONObject(t);
            View row = list.getAdapter().getView(t, null, list);
            assertEquals(trap.getString("name"), ((TextView) row.findViewById(R.id.tv1)).getText().toString());
            assertEquals(trap.getString("imei"), ((TextView) row.findViewById(R.id.tv2)).getText().toString());
            assertEquals(trap.getString("status"), ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
            assertEquals(trap.getString("irSensorStatus"), ((TextView) row.findViewById(R.id.txtSensorStatusValue)).getText().toString());
            // "Active" gets the green icon; any other status the red one.
            int icon = trap.getString("status").equals("Active") ? R.drawable.green_circle_16 : R.drawable.red_circle_16;
            assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());
        }

        // Position 5 is the sixth trap in the file; the id argument repeats it.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);

        assertOpensTrap(home, traps.getJSONObject(5), String.valueOf(YEAR));
    }

    @Test
    public void diseasePointsShowByDiseaseColourAndGoWhenUnchecked() throws Exception {
        HomeActivity home = startHome();
        CheckBox box = home.findViewById(R.id.disease_points_chbk);
        box.performClick();
        waitFor(() -> markers(home).size() > 6);

        List<TextView> rows = markers(home);
        JSONArray points = data().getJSONArray("diseasePoints");
        // Disease markers follow the six trap markers.
        int row = 6;
        for (int p = 0; p < points.length(); p++) {
            JSONObject point = points.getJSONObject(p);
            // Points with lat "NA" get no marker, so row moves on only for points that are placed.
            if (point.getString("lat").equals("NA")) continue;
            String disease = point.getString("disease");
            assertTrue(rows.get(row).getText().toString().startsWith("Disease:" + disease + "\nPatient Name:" + point.getString("patientName")));
            assertEquals(point.getDouble("lat"), ((Marker) rows.get(row).getTag()).getPosition().latitude, 1e-9);
            // Dengue is red, Malaria blue, any other disease violet.
            float hue = disease.equals("Dengue") ? BitmapDescriptorFactory.HUE_RED
                    : disease.equals("Malaria") ? BitmapDescriptorFactory.HUE_BLUE : BitmapDescriptorFactory.HUE_VIOLET;
            assertEquals(disease, hue(hue), colour(rows.get(row++)));
        }
        // No markers beyond the placed points.
        assertEquals(row, rows.size());

        box.performClick();
        // Unchecking leaves only the six trap markers.
        waitFor(() -> markers(home).size() == 6);
    }

    @Test
    public void breedingPointsShowActiveOnesInBlueAndNoneGiveTheToast() throws Exception {
        HomeActivity home = startHome();
        CheckBox box = home.findViewById(R.id.breeding_points_chbk);
        box.performClick();
        waitFor(() -> markers(home).size() > 6);

        // One marker a point, in the answer's order.
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        JSONArray points = data().getJSONArray("breedingPoints");
        for (int p = 0; p < points.length(); p++) {
            JSONObject point = points.getJSONObject(p);
            // Only active points are expected, as "lat,lng" strings of doubles to match the
            // markers' positions.
            if (point.getBoolean("active")) expected.add(point.getDouble("lat") + "," + point.getDouble("lng"));
        }
        for (TextView row : markers(home).subList(6, markers(home).size())) {
            Marker marker = (Marker) row.getTag();
            shown.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
            assertEquals(hue(BitmapDescriptorFactory.HUE_BLUE), colour(row));
        }
        assertEquals(expected, shown);

        box.performClick();
        waitFor(() -> markers(home).size() == 6);

        // A company without breeding points: the other user of the data file.
        JSONObject other = new JSONObject(Util.doHTTPRequest("https://auth-api.example/users/auth/login", "POST", null, null, "username=other&password=other123"));
        Util.saveStringInSP(app, "token", other.getString("token"));
        box.performClick();
        // Waits for the toast the screen shows when there are no points.
        waitFor(() -> "No Breading Points".equals(ShadowToast.getTextOfLatestToast()));
        // No point markers were added.
        assertEquals(6, markers(home).size());
    }

    @Test
    public void graphTabShowsTheMonthlyTotalsWithThisMonthSelected() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.graph_button).performClick();
        // The same zero-wait pause as after the fab click.
        waitFor(() -> true);

        assertTrue(home.findViewById(R.id.graphview).isShown());
        assertTrue(home.findViewById(R.id.cal_spinner).isShown());
        assertFalse(home.findViewById(R.id.map_layout).isShown());
        IBarDataSet bars = bars(home);
        // The data set is labelled "year " plus the year.
        assertEquals("year " + YEAR, bars.getLabel());
        for (int month = 0; month < 12; month++) {
            assertEquals(caught(null, null, YEAR, month), bars.getEntryForIndex(month).getY(), 0f);
        }
        int thisMonth = LocalDate.now().getMonthValue() - 1;
        // The current month, 0-based, is preselected.
        assertEquals(thisMonth, ((BarChart) home.findViewById(R.id.chart1)).getHighlighted()[0].getX(), 0f);
        assertMonthShown(home, YEAR, thisMonth);
    }

    /** Picks the year in the year spinner and waits for its twelve bars. */
    private static void pickYear(HomeActivity home, int year) throws Exception {
        ((Spinner) home.findViewById(R.id.cal_spinner)).setSelection(Util.generateYears().indexOf(String.valueOf(year)));
        // Checking both the label and the count keeps the old year's data set from passing as the
        // new one.
        waitFor(() -> bars(home).getLabel().equals("year " + year) && bars(home).getEntryCount() == 12);
    }

    /** A tap on the month's bar: bars are spread evenly over the chart's width. */
    private static void tapMonth(BarChart chart, int month) {
        // x is the middle of the month's bar, as in the even spread; y is fixed at 50 pixels.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chart.getWidth() * (month + 0.5f) / 12, 50, 0));
        assertEquals(month, chart.getHighlighted()[0].getX(), 0f);
    }

    @Test
    public void pickingAYearReloadsItsGraphAndTappingABarShowsThatMonth() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.graph_button).performClick();
        BarChart chart = home.findViewById(R.id.chart1);

        // The latest earlier year with catches in December (last year, unless its December has none).
        int year = YEAR - 1;
        while (caught(null, null, year, 11) == 0) year--;
        // pickYear waits until the label shows the chosen year.
        pickYear(home, year);
        for (int month = 0; month < 12; month++) {
            assertEquals(caught(null, null, year, month), bars(home).getEntryForIndex(month).getY(), 0f);
        }
        // For an earlier year, December, index 11, is preselected.
        assertEquals(11f, chart.getHighlighted()[0].getX(), 0f);
        assertMonthShown(home, year, 11);
        tapMonth(chart, 5);
        assertMonthShown(home, year, 5);

        // The latest earlier year with catches but none in December: its preselected December
        // hides the month's details, and a tap on a month with catches shows them.
        year = YEAR - 1;
        while (caught(null, null, year, null) == 0 || caught(null, null, year, 11) > 0) year--;
        pickYear(home, year);
        assertEquals(11f, chart.getHighlighted()[0].getX(), 0f);
        // A December without catches hides the species cards.
        assertFalse(home.findViewById(R.id.recycler_view).isShown());
        int month = 0;
        while (caught(null, null, year, month) == 0) month++;
        tapMonth(chart, month);
        assertMonthShown(home, year, month);

        // A year without catches.
        year = YEAR - 1;
        while (caught(null, null, year, null) > 0) year--;
        ((Spinner) home.findViewById(R.id.cal_spinner)).setSelection(Util.generateYears().indexOf(String.valueOf(year)));
        // A year without catches shows the no-data text in place of the graph.
        waitFor(() -> home.findViewById(R.id.nodata_tv).isShown());
        assertFalse(home.findViewById(R.id.graphview).isShown());
    }

    @Test
    public void withoutASessionHomeGoesBackToSignIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without signing in, Home finishes by itself.
        waitFor(home::isFinishing);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void signOutClearsTheFlagAndOpensSignIn() throws Exception {
        HomeActivity home = startHome();
        // Setting the flag first lets the check below prove that signing out clears it.
        Util.saveBooleanInSP(home, "isFirsttime", true);

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        assertFalse(Util.getBooleanFromSP(home, "isFirsttime"));
        assertEquals("Logged out Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Signing out also finishes Home.
        assertTrue(home.isFinishing());
    }
}
