/*
 * Tests the hourly graph screen of trap t1 under Robolectric: each test signs in, builds the
 * activity with the trap's id and name as extras, then checks the views against what the Catch
 * fixture data predicts. The table rows and the chart are each turned into lists of strings, one
 * built from the views and one from the fixture. When a check fails, the assertion then shows the
 * difference in readable form.
 */
package com.jalmelix.moskeet.devicedata;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicedata.devicehourlygraph.DeviceHourlyGraphActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DeviceHourlyGraphActivityTest extends TrapReportTest {

    private DeviceHourlyGraphActivity activity;

    /**
     * Signs in before the activity is built, then runs it through its lifecycle with setup(); the
     * extras carry trap t1 as "_id" and its display name as "trapName".
     */
    private void open() throws Exception {
        signIn();
        Intent intent = new Intent(app, DeviceHourlyGraphActivity.class).putExtra("_id", "t1").putExtra("trapName", "Market Square");
        activity = Robolectric.buildActivity(DeviceHourlyGraphActivity.class, intent).setup().get();
    }

    /** The chart's data sets (species, colour, the 24 hourly counts), and what the data gives. */
    private List<String> chart() {
        BarData data = ((BarChart) activity.findViewById(R.id.chart1)).getBarData();
        // Null bar data, before the chart is filled, gives an empty list, so a waiting comparison
        // sees a mismatch instead of a NullPointerException. Each data set becomes
        // "label|#RRGGBB|counts": the colour of its first entry with alpha masked off, and each
        // hour's count cut to int. For example, set S with colour 0xFF4CAF50 and counts 0 and 3
        // gives "S|#4CAF50|0,3".
        return data == null ? List.of() : IntStream.range(0, data.getDataSetCount()).mapToObj(data::getDataSetByIndex)
                .map(set -> set.getLabel() + String.format("|#%06X|", set.getColor(0) & 0xffffff) + IntStream.range(0, set.getEntryCount())
                        .mapToObj(h -> String.valueOf((int) set.getEntryForIndex(h).getY())).collect(Collectors.joining(","))).collect(Collectors.toList());
    }

    private List<String> expectedChart(List<Catch> catches) {
        // Builds chart()'s strings from the fixture, in GENUS key order, keeping only species with
        // at least one catch. For each hour 0 to 23 it sums Catch.total over that species' catches
        // whose time falls in that hour. The colour is used exactly as Util.getBarColors returns
        // it, so it must be in the upper-case #RRGGBB form that chart() produces.
        return Catch.GENUS.keySet().stream().filter(s -> catches.stream().anyMatch(c -> c.species.equals(s)))
                .map(s -> s + "|" + Util.getBarColors(activity).get(s) + "|" + IntStream.range(0, 24).mapToObj(h -> String.valueOf(catches.stream()
                        .filter(c -> c.species.equals(s) && c.time.getHour() == h).mapToInt(Catch::total).sum())).collect(Collectors.joining(",")))
                .collect(Collectors.toList());
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheWeeksCatchesNewestFirstAndTheirHourlyBarsBySpecies() throws Exception {
        open();
        LocalDate today = LocalDate.now();
        List<Catch> week = Catch.between("t1", today.minusDays(7), today);
        // The table is compared first, then the chart, both against the same week of catches.
        waitForEquals(tableRows(week, true), () -> rows(activity.findViewById(R.id.recycler_view), TrapReportTest::tableRow));
        waitForEquals(expectedChart(week), this::chart);
    }

    @Test
    public void aRangeWithoutCatchesShowsTheEmptyTextAndNoProgress() throws Exception {
        open();
        LocalDate today = LocalDate.now();
        // Guards the test: the picked range must really hold no catches in the fixture, or the
        // empty-text check would prove nothing.
        assertEquals(0, Catch.between("t1", today.minusDays(100), today.minusDays(90)).size());
        pickDate(activity, R.id.fromDateTxt, today.minusDays(100));
        pickDate(activity, R.id.toDateTxt, today.minusDays(90));
        activity.findViewById(R.id.dateSearchImg).performClick();
        // Polls until all three hold: the empty text is VISIBLE and both progress bars are
        // INVISIBLE rather than GONE.
        waitFor(() -> visibility(R.id.emptyTxt) == View.VISIBLE && visibility(R.id.progressBar_cyclic) == View.INVISIBLE
                && visibility(R.id.progressBar_cyclic2) == View.INVISIBLE);
    }
}
