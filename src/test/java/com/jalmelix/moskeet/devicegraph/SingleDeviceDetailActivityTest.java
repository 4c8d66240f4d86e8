package com.jalmelix.moskeet.devicegraph;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubCatches;
import com.jalmelix.moskeet.StubServerTest;
import com.jalmelix.moskeet.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class SingleDeviceDetailActivityTest extends StubServerTest {

    private SingleDeviceDetailActivity activity;

    private SingleDeviceDetailActivity open(int year) throws Exception {
        signIn();
        Intent intent = new Intent(app, SingleDeviceDetailActivity.class).putExtra("title", "Market Square")
                .putExtra("id", "t1").putExtra("trapImei", "359881030000011").putExtra("selectedYear", String.valueOf(year));
        activity = Robolectric.buildActivity(SingleDeviceDetailActivity.class, intent).setup().get();
        return activity;
    }

    private BarChart bars() {
        return activity.findViewById(R.id.chart1);
    }

    /** The 12 bar heights shown. */
    private List<Integer> shownBars() {
        List<Integer> shown = new ArrayList<>();
        IBarDataSet set = bars().getBarData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++)
            shown.add((int) set.getEntryForIndex(i).getY());
        return shown;
    }

    /** Trap t1's monthly totals of the year, from the data file. */
    private static List<Integer> monthTotals(int year) {
        List<Integer> totals = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            int month = m;
            totals.add(StubCatches.sum(StubCatches.of("t1", c -> c.time.getYear() == year && c.time.getMonthValue() == month)));
        }
        return totals;
    }

    /** Checks the month's male/female totals, pie slices and species cards (month 1-12). */
    private void assertMonthShown(int year, int month) {
        List<StubCatches> list = StubCatches.of("t1", c -> c.time.getYear() == year && c.time.getMonthValue() == month);
        int male = 0, female = 0;
        List<String> species = new ArrayList<>();
        for (StubCatches c : list) {
            male += c.male;
            female += c.female;
        }
        for (String name : StubCatches.GENUS.keySet())
            if (StubCatches.sum(StubCatches.of("t1", c -> list.contains(c) && c.species.equals(name))) > 0)
                species.add(name);
        assertEquals("Male :" + male, ((TextView) activity.findViewById(R.id.male_tv)).getText().toString());
        assertEquals("Female :" + female, ((TextView) activity.findViewById(R.id.female_tv)).getText().toString());
        PieChart pie = activity.findViewById(R.id.chart2);
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < pie.getData().getDataSetByIndex(0).getEntryCount(); i++)
            slices.add(((PieEntry) pie.getData().getDataSetByIndex(0).getEntryForIndex(i)).getLabel());
        assertEquals(species, slices);
        assertEquals(species.size(), ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** No "Please wait..." or "Loading..." dialog is left open. */
    private static boolean noDialogShows() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    @Test
    public void showsTheYearsBarsAndTheMonthsSpeciesAndReloadsThePickedYear() throws Exception {
        int thisYear = LocalDate.now().getYear();
        open(thisYear);
        waitFor(() -> bars().getBarData().getDataSetByIndex(0).getEntryCount() == 12 && bars().getHighlighted() != null);
        assertEquals(monthTotals(thisYear), shownBars());
        assertEquals(LocalDate.now().getMonthValue() - 1, (int) bars().getHighlighted()[0].getX());
        assertMonthShown(thisYear, LocalDate.now().getMonthValue());

        // Picking last year in the spinner loads last year; December is shown first.
        int lastYear = thisYear - 1;
        ((Spinner) activity.findViewById(R.id.cal_spinner)).setSelection(Util.generateYears().indexOf(String.valueOf(lastYear)));
        waitFor(() -> shownBars().equals(monthTotals(lastYear)));
        waitFor(SingleDeviceDetailActivityTest::noDialogShows);

        // A tap on a bar shows that month: the first month of last year with catches.
        int month = monthTotals(lastYear).indexOf(monthTotals(lastYear).stream().filter(t -> t > 0).findFirst().get());
        float x = bars().getWidth() * (month + 0.5f) / 12f;
        bars().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, bars().getHeight() / 2f, 0));
        assertEquals(month, (int) bars().getHighlighted()[0].getX());
        assertMonthShown(lastYear, month + 1);
    }

    @Test
    public void opensOnTheGivenYearAndHidesTheGraphWhenItHasNoCatches() throws Exception {
        open(2018);
        waitFor(SingleDeviceDetailActivityTest::noDialogShows);
        assertEquals("2018", ((Spinner) activity.findViewById(R.id.cal_spinner)).getSelectedItem());
        assertEquals(View.GONE, activity.findViewById(R.id.graphview).getVisibility());
    }
}
