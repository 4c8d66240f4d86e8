package com.jalmelix.moskeet.devicedata;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubCatches;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicedata.devicehourlygraph.DeviceHourlyGraphActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DeviceHourlyGraphActivityTest extends TrapReportTest {

    private DeviceHourlyGraphActivity activity;

    private void open() throws Exception {
        signIn();
        Intent intent = new Intent(app, DeviceHourlyGraphActivity.class).putExtra("_id", "t1").putExtra("trapName", "Market Square");
        activity = Robolectric.buildActivity(DeviceHourlyGraphActivity.class, intent).setup().get();
    }

    /** The chart's data sets: species, colour and the 24 hourly counts. */
    private List<String> chart() {
        List<String> sets = new ArrayList<>();
        BarData data = ((BarChart) activity.findViewById(R.id.chart1)).getBarData();
        for (int s = 0; data != null && s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            StringBuilder counts = new StringBuilder();
            for (int h = 0; h < set.getEntryCount(); h++)
                counts.append(h > 0 ? "," : "").append((int) set.getEntryForIndex(h).getY());
            sets.add(set.getLabel() + String.format("|#%06X|", set.getColor(0) & 0xffffff) + counts);
        }
        return sets;
    }

    /** Per species caught, in the server's order: its bar colour and counts by hour of the day. */
    private List<String> expectedChart(List<StubCatches> catches) {
        List<String> sets = new ArrayList<>();
        for (String species : StubCatches.GENUS.keySet()) {
            int[] byHour = new int[24];
            catches.stream().filter(c -> c.species.equals(species)).forEach(c -> byHour[c.time.getHour()] += c.total());
            StringBuilder counts = new StringBuilder();
            for (int h = 0; h < 24; h++)
                counts.append(h > 0 ? "," : "").append(byHour[h]);
            if (catches.stream().anyMatch(c -> c.species.equals(species)))
                sets.add(species + "|" + Util.getBarColors(activity).get(species) + "|" + counts);
        }
        return sets;
    }

    @Test
    public void showsTheWeeksCatchesNewestFirstAndTheirHourlyBarsBySpecies() throws Exception {
        open();
        LocalDate today = LocalDate.now();
        List<StubCatches> week = StubCatches.between("t1", today.minusDays(7), today);
        waitForEquals(tableRows(week, true), () -> rows(activity.findViewById(R.id.recycler_view), TrapReportTest::tableRow));
        waitForEquals(expectedChart(week), this::chart);
    }

    @Test
    public void aRangeWithoutCatchesShowsTheEmptyText() throws Exception {
        open();
        LocalDate today = LocalDate.now();
        waitForEquals(tableRows(StubCatches.between("t1", today.minusDays(7), today), true),
                () -> rows(activity.findViewById(R.id.recycler_view), TrapReportTest::tableRow));
        assertEquals(0, StubCatches.between("t1", today.minusDays(100), today.minusDays(90)).size());

        pickDate(activity, R.id.fromDateTxt, today.minusDays(100));
        pickDate(activity, R.id.toDateTxt, today.minusDays(90));
        activity.findViewById(R.id.dateSearchImg).performClick();
        waitFor(() -> activity.findViewById(R.id.emptyTxt).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_cyclic).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_cyclic2).getVisibility());
    }
}
