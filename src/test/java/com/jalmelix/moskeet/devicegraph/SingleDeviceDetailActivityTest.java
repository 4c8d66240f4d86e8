/*
 * Tests the yearly detail screen of trap t1: one bar per month of the chosen year and, for the
 * highlighted month, its male and female totals, species pie and species cards. Expected values
 * come from the Catch fixture, filtered by year and month. Shown values are read out of the chart
 * data sets and the recycler rows, then compared as lists or strings. Years change through the
 * year spinner and months through synthetic touches on the bar chart.
 */
package com.jalmelix.moskeet.devicegraph;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SingleDeviceDetailActivityTest extends TrapReportTest {

    private SingleDeviceDetailActivity activity;

    /**
     * The year travels as a string extra, "selectedYear"; the trap is given by id, title and IMEI.
     */
    private void open(int year) throws Exception {
        signIn();
        Intent intent = new Intent(app, SingleDeviceDetailActivity.class).putExtra("title", "Market Square")
                .putExtra("id", "t1").putExtra("trapImei", "359881030000011").putExtra("selectedYear", String.valueOf(year));
        activity = Robolectric.buildActivity(SingleDeviceDetailActivity.class, intent).setup().get();
    }

    private BarChart bars() {
        return activity.findViewById(R.id.chart1);
    }

    private static List<Catch> month(int year, int month) {
        // month is 1 to 12, as getMonthValue returns it, not the chart's 0-based index.
        return Catch.of("t1", c -> c.time.getYear() == year && c.time.getMonthValue() == month);
    }

    /** The bar heights shown, and the t1 totals of the year's months. */
    private List<Integer> shownBars() {
        // Only the first data set is read, and each bar height is cut to int.
        IDataSet<?> set = bars().getBarData().getDataSetByIndex(0);
        return IntStream.range(0, set.getEntryCount()).mapToObj(i -> (int) set.getEntryForIndex(i).getY()).collect(Collectors.toList());
    }

    private static List<Integer> monthTotals(int year) {
        // Months 1 to 12 inclusive, so list index i holds month i+1, the same order as the bar
        // indexes.
        return IntStream.rangeClosed(1, 12).mapToObj(m -> Catch.sum(month(year, m))).collect(Collectors.toList());
    }

    /**
     * The month shown: male and female totals, pie slices (species, percent, colour), species cards;
     * and what the data gives for a month.
     */
    private String shownMonth() {
        IDataSet<?> pie = ((PieChart) activity.findViewById(R.id.chart2)).getData().getDataSetByIndex(0);
        // Pie colours are compared as ARGB ints and slice values cut to int, so the string matches
        // expectedMonth's form only if percents are whole.
        return texts(activity.findViewById(R.id.graphview), R.id.male_tv, R.id.female_tv) + "|"
                + IntStream.range(0, pie.getEntryCount()).mapToObj(i -> ((PieEntry) pie.getEntryForIndex(i)).getLabel()
                        + " " + (int) pie.getEntryForIndex(i).getY() + " " + pie.getColor(i)).collect(Collectors.toList())
                + "|" + rows(activity.findViewById(R.id.recycler_view), card -> texts(card, R.id.label_tv));
    }

    private String expectedMonth(int year, int month) {
        List<Catch> list = month(year, month);
        // Species keep GENUS key order and only those caught that month, so pie slices and cards
        // must come in that same order.
        List<String> species = Catch.GENUS.keySet().stream().filter(s -> list.stream().anyMatch(c -> c.species.equals(s))).collect(Collectors.toList());
        // A slice is the species' sum times 100 over the month's sum, rounded: 3 of 8 gives 37.5,
        // which rounds to 38. An empty month has no species, so no slice is computed and nothing
        // is divided by zero.
        List<String> slices = species.stream().map(s -> s + " " + Math.round(Catch.sum(list.stream().filter(c -> c.species.equals(s))
                .collect(Collectors.toList())) * 100f / Catch.sum(list)) + " " + Color.parseColor(Util.getColors(app).get(s))).collect(Collectors.toList());
        return "Male :" + list.stream().mapToInt(c -> c.male).sum() + "|Female :" + list.stream().mapToInt(c -> c.female).sum() + "|" + slices + "|" + species;
    }

    /** No "Please wait..." or "Loading..." dialog is left open. */
    private static boolean noDialogShows() {
        // ShadowDialog keeps every dialog shown so far, so any of them still showing fails the
        // check.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    @Test
    public void showsTheYearsBarsAndTheMonthsSpeciesAndReloadsThePickedYear() throws Exception {
        LocalDate today = LocalDate.now();
        open(today.getYear());
        // A highlighted bar marks the finished load, so bars are read only after it appears.
        waitFor(() -> bars().getHighlighted() != null);
        assertEquals(monthTotals(today.getYear()), shownBars());
        // The highlight's x is the 0-based month index: March is 2.
        assertEquals(today.getMonthValue() - 1, (int) bars().getHighlighted()[0].getX());
        assertEquals(expectedMonth(today.getYear(), today.getMonthValue()), shownMonth());

        int lastYear = today.getYear() - 1;
        ((Spinner) activity.findViewById(R.id.cal_spinner)).setSelection(Util.generateYears().indexOf(String.valueOf(lastYear)));
        // Waits until the bars match the new year's totals before moving on.
        waitForEquals(monthTotals(lastYear), this::shownBars);
        // The loading dialogs must close before the taps below.
        waitFor(SingleDeviceDetailActivityTest::noDialogShows);

        // A tap on each bar of last year with catches shows that month, each with its own species' colours.
        for (int month = 0; month < 12; month++) {
            // Months without catches are skipped; only months with catches have their details
            // checked.
            if (monthTotals(lastYear).get(month) == 0) continue;
            // A lone ACTION_UP at the middle of the month's twelfth of the width: month 0 at
            // width*0.5/12, month 11 at width*11.5/12, halfway down.
            bars().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bars().getWidth() * (month + 0.5f) / 12f, bars().getHeight() / 2f, 0));
            assertEquals(month, (int) bars().getHighlighted()[0].getX());
            assertEquals(expectedMonth(lastYear, month + 1), shownMonth());
        }
    }

    @Test
    public void opensOnTheGivenYearAndHidesTheGraphWhenItHasNoCatches() throws Exception {
        // The test expects t1 to have no catches in the year opened.
        open(2018);
        waitFor(SingleDeviceDetailActivityTest::noDialogShows);
        // The spinner is preselected from the "selectedYear" extra.
        assertEquals("2018", ((Spinner) activity.findViewById(R.id.cal_spinner)).getSelectedItem());
        assertEquals(View.GONE, activity.findViewById(R.id.graphview).getVisibility());
    }
}
