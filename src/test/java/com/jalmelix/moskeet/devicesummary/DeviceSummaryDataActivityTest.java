/*
 * Tests the summary list of all traps. Each row shows the trap name, the average daily count over
 * the range, the top species or genus and a colour band. Expected rows are computed per trap in
 * Catch.TRAPS key order, so the screen's row order must match that order. The tests switch from
 * daily to weekly through the action-bar spinner and check the devices stored in Room. They also
 * narrow the range with the date pickers, open the hourly graph from a row, and check that a lost
 * session empties the list.
 */
package com.jalmelix.moskeet.devicesummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.database.MoskeetDatabase;
import com.jalmelix.moskeet.devicedata.devicehourlygraph.DeviceHourlyGraphActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class DeviceSummaryDataActivityTest extends TrapReportTest {

    private DeviceSummaryDataActivity activity;

    private void open() {
        // Does not sign in; each test calls signIn itself before opening.
        activity = Robolectric.buildActivity(DeviceSummaryDataActivity.class).setup().get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.device_data_recyclerview);
    }

    /** The rows shown: trap, count, top species or genus, colour. */
    private List<String> rows() {
        // The colour comes from the row's ColorDrawable background as lower-case #rrggbb with
        // alpha masked off, matching expectedRows' literals.
        return rows(list(), row -> texts(row, R.id.trap_name_txt, R.id.count_txt, R.id.top_txt) + "|"
                + String.format("#%06x", ((ColorDrawable) row.findViewById(R.id.color_view).getBackground()).getColor() & 0xffffff));
    }

    /** The rows the server's report gives over the days from..to: average a day and the top species or genus. */
    private static List<String> expectedRows(LocalDate from, LocalDate to, Function<String, String> top) {
        List<String> rows = new ArrayList<>();
        // The count includes both ends: today..today is 1 day, and minusDays(7)..today is 8.
        long days = to.toEpochDay() - from.toEpochDay() + 1;
        for (String trap : Catch.TRAPS.keySet()) {
            List<Catch> list = Catch.between(trap, from, to);
            // Rounds to nearest: 13 catches over 8 days is 1.625, giving 2.
            long average = Math.round((double) Catch.sum(list) / days);
            // top leaves the species as is or maps it to its genus; a null result shows as "NA".
            String name = Catch.top(list, top);
            rows.add(Catch.TRAPS.get(trap) + "|" + average + "|" + (name == null ? "NA" : name) + "|"
                    + (average >= 100 ? "#f44336" : average >= 50 ? "#ff9800" : average >= 25 ? "#ffeb3b" : "#4caf50"));
        }
        return rows;
    }

    private void waitForRows(List<String> expected) throws InterruptedException {
        waitForEquals(expected, this::rows);
    }

    /** The report type spinner of the action bar. */
    private Spinner reportType(View view) {
        // Depth-first search from the given view; the loop stops at the first Spinner found in
        // child order, and a tree without one gives null.
        if (view instanceof Spinner)
            return (Spinner) view;
        Spinner found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++)
            found = reportType(((ViewGroup) view).getChildAt(i));
        return found;
    }

    @Test
    public void dailyThenWeeklyRowsComeThroughRoomTheDatePickersSetTheRangeAndARowOpensTheHourlyGraph() throws Exception {
        signIn();
        open();
        LocalDate today = LocalDate.now();
        // Daily means today only, with the top name by species, since the function returns it
        // unchanged.
        waitForRows(expectedRows(today, today, s -> s));

        // Weekly: the last 7 days and today, by genus; the daily rows are gone from the database.
        reportType(activity.getWindow().getDecorView()).setSelection(1);
        // Weekly is spinner position 1 and names the top genus through Catch.GENUS.
        waitForRows(expectedRows(today.minusDays(7), today, Catch.GENUS::get));
        AtomicReference<List<DeviceEntity>> stored = new AtomicReference<>();
        // observeForever keeps the latest emission in stored, so the wait below sees each update
        // of the device table.
        MoskeetDatabase.getInstance(app).moskeetDAO().getAllDevices().observeForever(stored::set);
        // Waits for exactly six stored devices; then each must carry isDaily 0.
        waitFor(() -> stored.get() != null && stored.get().size() == 6);
        assertTrue(stored.get().stream().allMatch(device -> device.getIsDaily() == 0));

        // Narrows the range to two days ago through today, three days in all.
        pickDate(activity, R.id.fromDateTxt, today.minusDays(2));
        pickDate(activity, R.id.toDateTxt, today);
        activity.findViewById(R.id.dateSearchImg).performClick();
        waitForRows(expectedRows(today.minusDays(2), today, Catch.GENUS::get));

        // The first row is expected to be t1, the first key of Catch.TRAPS.
        list().getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceHourlyGraphActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("_id"));
        assertEquals(Catch.TRAPS.get("t1"), next.getStringExtra("trapName"));
    }

    @Test
    public void aLostSessionClearsTheRows() throws Exception {
        signIn();
        open();
        LocalDate today = LocalDate.now();
        waitForRows(expectedRows(today, today, s -> s));

        // Replaces the saved token with one the server rejects; the next search must then empty
        // the list and hide its progress bar.
        Util.saveStringInSP(app, "token", "expired");
        activity.findViewById(R.id.dateSearchImg).performClick();
        waitForRows(new ArrayList<>());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarDeviceData).getVisibility());
    }
}
