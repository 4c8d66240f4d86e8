/*
 * Drives the recommendations screen using the data file that TrapReportTest provides. open waits
 * for the trap spinner, chooseTrap selects a trap by its shown name, and row binds one row from
 * the results. The first test works out each day's expected count, latest time, top genus, colour
 * band and suggestion texts for trap t1 straight from the data file, and compares them row by row
 * over the screen's default range. The second covers a search with no trap, a range with no
 * catches and an expired token. The third searches a single day whose one genus has a single
 * suggestion text.
 */
package com.jalmelix.moskeet.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Trap spinner, date range and search give one expandable row a day with catches, as the
 * data file's catches make them; a range without catches gives the empty text.
 */
public class RecommendationsActivityTest extends TrapReportTest {

    /**
     * Runs what is queued on the main looper, so a spinner's selection callback and its toast have
     * happened before they are checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the screen and waits for its trap spinner. */
    private static RecommendationsActivity open() throws Exception {
        RecommendationsActivity screen = Robolectric.buildActivity(RecommendationsActivity.class).setup().get();
        Spinner traps = screen.findViewById(R.id.spinner_devices);
        // The trap list loads asynchronously, and the adapter is set only once it arrives.
        waitFor(() -> traps.getAdapter() != null);
        return screen;
    }

    /** The names the trap spinner shows. */
    private static List<String> shown(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            names.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        return names;
    }

    private static void chooseTrap(RecommendationsActivity screen, String name) {
        Spinner traps = screen.findViewById(R.id.spinner_devices);
        traps.setSelection(shown(traps).indexOf(name));
        idle();
        // Selecting a trap shows its name as a toast, which confirms the selection reached the
        // screen's listener.
        assertEquals(name, ShadowToast.getTextOfLatestToast());
    }

    /** The row at the index, bound to a new holder. */
    private static View row(RecyclerView rows, int index) {
        // Uses a fresh holder of view type 0 that is not attached to the recycler, so clicks on
        // the returned row change only this holder.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, index);
        return holder.itemView;
    }

    @Test
    public void searchShowsOneRowADayWithCountTopGenusAndSuggestions() throws Exception {
        signIn();
        JSONObject data = data();
        RecommendationsActivity screen = open();

        List<String> names = new ArrayList<>();
        JSONArray traps = data.getJSONArray("traps");
        for (int i = 0; i < traps.length(); i++)
            if (traps.getJSONObject(i).getString("companyID").equals("c1")) names.add(traps.getJSONObject(i).getString("name"));
        names.sort(String.CASE_INSENSITIVE_ORDER);
        names.add(0, "Select Trap");
        assertEquals(names, shown(screen.findViewById(R.id.spinner_devices)));

        // The range starts at midnight a week back: Market Square (t1) caught something each of those 8 days.
        chooseTrap(screen, "Market Square");
        // No dates are picked, so the search uses the screen's initial from and to dates.
        screen.findViewById(R.id.dateSearchImg).performClick();
        RecyclerView rows = screen.findViewById(R.id.device_data_recyclerview);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarDeviceData).getVisibility());
        // Seven days back plus today gives 8 rows, since t1 has catches on each of those days.
        assertEquals(8, rows.getAdapter().getItemCount());

        JSONArray catches = data.getJSONArray("catches");
        // Rows run oldest first: ago 7 is row 0 and ago 0 is row 7.
        for (int ago = 7; ago >= 0; ago--) {
            int count = 0;
            String last = "";
            Map<String, Integer> byGenus = new LinkedHashMap<>();
            for (int i = 0; i < catches.length(); i++) {
                JSONObject c = catches.getJSONObject(i);
                if (!c.getString("trap").equals("t1") || c.getInt("daysAgo") != ago) continue;
                // A catch counts its males and females together toward the day's total and its
                // genus total.
                int n = c.getInt("male") + c.getInt("female");
                count += n;
                byGenus.merge(Catch.GENUS.get(c.getString("species")), n, Integer::sum);
                // Keeps the greatest time string. The comparison is on strings, so it picks the
                // latest time only when all times share one fixed-width format.
                if (c.getString("time").compareTo(last) > 0) last = c.getString("time");
            }
            // On a tie, Stream.max keeps the first genus it met, and the LinkedHashMap keeps
            // genera in the order they were first caught. The get() relies on the day having at
            // least one catch.
            String top = byGenus.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();

            View row = row(rows, 7 - ago);
            // The first cell is the row's 1-based number: 8 - ago, so ago 7 shows "1".
            assertEquals(String.valueOf(8 - ago), text(row, R.id.parent_item1));
            // Today's catches later than the server's start are moved to midnight, so only its day is certain.
            String day = LocalDate.now().minusDays(ago).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
            // Past days must show the date followed by the latest catch time. For today, only the
            // leading date part of the cell is compared.
            assertEquals(day + (ago > 0 ? " " + last : ""), ago > 0 ? text(row, R.id.parent_item2) : text(row, R.id.parent_item2).substring(0, day.length()));
            assertEquals(String.valueOf(count), text(row, R.id.parent_item3));
            assertEquals(top, text(row, R.id.parent_item4));
            // Colour bands: below 25, 25-74, 75-99, 100 or more.
            int band = count < 25 ? R.drawable.light_green_color_12 : count < 75 ? R.drawable.green_12 : count < 100 ? R.drawable.orange_color_12 : R.drawable.red_12;
            Drawable shown = ((TextView) row.findViewById(R.id.parent_item3)).getCompoundDrawables()[0];
            // The drawable is identified by the resource id it was created from, so the check does
            // not compare pixels.
            assertEquals(band, shadowOf(shown).getCreatedFromResId());

            // View More opens the suggestion texts of the day's genera.
            assertEquals(View.GONE, row.findViewById(R.id.ll_child_items).getVisibility());
            // Tapping the row's header expands it and switches its label to "View Less".
            row.findViewById(R.id.parent_item).performClick();
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_child_items).getVisibility());
            assertEquals("View Less", text(row, R.id.view_more_txt));
            String suggestions = text(row.findViewById(R.id.ll_child_items), 0);
            for (String genus : byGenus.keySet()) {
                JSONArray texts = data.getJSONObject("suggestions").getJSONArray(genus);
                // Every suggestion text of every genus caught that day must appear, and the
                // assertion message prints the whole block if one is missing.
                for (int t = 0; t < texts.length(); t++) assertTrue(suggestions, suggestions.contains(texts.getString(t)));
            }
        }
    }

    @Test
    public void aRangeWithoutCatchesShowsTheEmptyTextAndALostSessionItsToast() throws Exception {
        signIn();
        RecommendationsActivity screen = open();
        View progress = screen.findViewById(R.id.progressBarDeviceData);
        // Without a trap, search does nothing.
        screen.findViewById(R.id.dateSearchImg).performClick();
        // With no trap chosen, search never shows its progress bar.
        assertEquals(View.GONE, progress.getVisibility());

        chooseTrap(screen, "Market Square");
        pickDate(screen, R.id.fromDateTxt, LocalDate.of(2000, 1, 1));
        // A range in which the data file has no catches for this trap.
        pickDate(screen, R.id.toDateTxt, LocalDate.of(2000, 1, 31));
        screen.findViewById(R.id.dateSearchImg).performClick();

        waitFor(() -> screen.findViewById(R.id.empty_txt).getVisibility() == View.VISIBLE);
        // Only checks that the list is not visible, so either INVISIBLE or GONE passes.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.device_data_recyclerview).getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // A search with a lost session ends its spinner and says so.
        Util.saveStringInSP(app, "token", "expired");
        screen.findViewById(R.id.dateSearchImg).performClick();
        waitFor(() -> "Session Expired\n Please login again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aDayWithOneSuggestionTextShowsItWhenOpened() throws Exception {
        signIn();
        // Market Square's (t1) catch of a genus with a single suggestion text; only that genus is caught that day.
        JSONObject suggestions = data().getJSONObject("suggestions");
        // Takes the first t1 catch whose genus has exactly one suggestion text, and searches that
        // catch's day only.
        Catch only = Catch.of("t1", c -> suggestions.optJSONArray(c.genus).length() == 1).get(0);
        LocalDate day = only.time.toLocalDate();
        RecommendationsActivity screen = open();
        chooseTrap(screen, "Market Square");
        pickDate(screen, R.id.fromDateTxt, day);
        // From and to are the same day, so the search yields exactly one row.
        pickDate(screen, R.id.toDateTxt, day);
        screen.findViewById(R.id.dateSearchImg).performClick();
        RecyclerView rows = screen.findViewById(R.id.device_data_recyclerview);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());

        View row = row(rows, 0);
        row.findViewById(R.id.parent_item).performClick();
        // The suggestion block is the first child of the expanded area.
        TextView block = (TextView) ((ViewGroup) row.findViewById(R.id.ll_child_items)).getChildAt(0);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertTrue(block.getText().toString(), block.getText().toString().contains(suggestions.getJSONArray(only.genus).getString(0)));
    }
}
