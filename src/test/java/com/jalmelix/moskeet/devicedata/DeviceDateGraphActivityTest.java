/*
 * Checks the date graph of trap t1. By default it shows seven days ago through today, with one
 * line point per day and one table row per catch. It is checked again after a narrower range is
 * picked, and on the session-expired path when no sign-in was done. Expectations come from
 * TrapReportTest's catch records.
 */
package com.jalmelix.moskeet.devicedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.devicedata.dategraph.DeviceDateGraphActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceDateGraphActivityTest extends TrapReportTest {

    private DeviceDateGraphActivity activity;

    private void open() {
        // The screen needs the trap id and name as extras, as the trap list sends them.
        Intent intent = new Intent(app, DeviceDateGraphActivity.class).putExtra("_id", "t1").putExtra("trapName", "Market Square");
        activity = Robolectric.buildActivity(DeviceDateGraphActivity.class, intent).setup().get();
    }

    /** The line's points: the x axis label under each and its count. */
    private List<String> points() {
        List<String> points = new ArrayList<>();
        LineChart chart = activity.findViewById(R.id.line_chart);
        LineData data = chart.getData();
        // Stays empty while the chart has no data, so a screen that never loaded gives zero
        // points.
        for (int i = 0; data != null && i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            Entry e = data.getDataSetByIndex(0).getEntryForIndex(i);
            points.add(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()) + "|" + (int) e.getY());
        }
        return points;
    }

    /** The table rows and the day points of t1 over the days from..to. */
    private void waitForTheRange(LocalDate from, LocalDate to) throws InterruptedException {
        waitForEquals(tableRows(Catch.between("t1", from, to), false), () -> rows(activity.findViewById(R.id.recycler_view), TrapReportTest::tableRow));
        List<String> expected = new ArrayList<>();
        // One point per day, including days with no catch, which expect 0; e.g. three days ago to
        // yesterday gives three points.
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1))
            expected.add(day.format(DateTimeFormatter.ofPattern("dd MMM", Locale.US)) + "|" + Catch.sum(Catch.between("t1", day, day)));
        waitForEquals(expected, this::points);
    }

    @Test
    public void showsTheWeeksCatchesAndOnePointADayAndReloadsThePickedRangeWithNoSpinnerLeft() throws Exception {
        signIn();
        open();
        LocalDate today = LocalDate.now();
        // The default range spans eight days, from seven days ago to today inclusive.
        waitForTheRange(today.minusDays(7), today);

        pickDate(activity, R.id.fromDateTxt, today.minusDays(3));
        pickDate(activity, R.id.toDateTxt, today.minusDays(1));
        // The search tap asks for the picked range, and the wait then expects three days of rows
        // and points.
        activity.findViewById(R.id.dateSearchImg).performClick();
        waitForTheRange(today.minusDays(3), today.minusDays(1));
        // Both spinners must be hidden once the reload finishes; not VISIBLE allows either GONE or
        // INVISIBLE.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progressBar_cyclic).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progressBar_cyclic2).getVisibility());
    }

    @Test
    public void aLostSessionSaysSoAndShowsNothing() throws Exception {
        // There is no signIn here, so no token is saved and the screen's request is expected to
        // report an expired session.
        open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Session Expired\n Please login again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, points().size());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_cyclic2).getVisibility());
    }
}
