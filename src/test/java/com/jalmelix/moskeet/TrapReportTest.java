package com.jalmelix.moskeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Helpers of the trap graph and report screens' tests: the data file's catches, lists, date pickers, waiting for a value. */
public abstract class TrapReportTest extends StubServerTest {

    /** Waits until actual gives expected; on time-out fails showing both. */
    protected static <T> void waitForEquals(T expected, Supplier<T> actual) throws InterruptedException {
        try {
            waitFor(() -> expected.equals(actual.get()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, actual.get());
            throw timedOut;
        }
    }

    /** Each row of the list as its adapter binds it, written by the function. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<String> rows(RecyclerView list, Function<View, String> row) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(row.apply(holder.itemView));
        }
        return rows;
    }

    /** The texts of the views with these ids, joined with "|". */
    protected static String texts(View view, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) view.findViewById(id)).getText().toString()).collect(Collectors.joining("|"));
    }

    /** A row of a catch table: date, [time when shown,] genus, species, male, female, total. */
    protected static String tableRow(View row) {
        return texts(row, R.id.item1) + (row.findViewById(R.id.item2).getVisibility() == View.VISIBLE ? "|" + texts(row, R.id.item2) : "")
                + "|" + texts(row, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7);
    }

    /** The table rows of these catches, newest first as the server lists them. */
    protected static List<String> tableRows(List<Catch> catches, boolean withTime) {
        return catches.stream().sorted((a, b) -> b.time.compareTo(a.time)).map(c -> c.time.format(DateTimeFormatter.ofPattern("MMM dd,yyyy", Locale.US))
                + (withTime ? c.time.format(DateTimeFormatter.ofPattern("|HH:mm:ss")) : "") + "|" + c.genus + "|" + c.species + "|" + c.male + "|" + c.female + "|" + c.total())
                .collect(Collectors.toList());
    }

    /**
     * Taps the date text, checks that the date picker shows, picks the day as the picker does and
     * checks the text's new label.
     */
    protected static void pickDate(Activity activity, int dateTxt, LocalDate day) {
        activity.findViewById(dateTxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(picker.getDialog().isShowing());
        ((DatePickerDialog.OnDateSetListener) activity).onDateSet((DatePickerDialog) picker, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.dismiss();
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), ((TextView) activity.findViewById(dateTxt)).getText().toString());
    }

    /**
     * A catch record of stubs/data.json, dated as the stub server dates it (daysAgo from today, in
     * the JVM default time zone; a time still to come today is today 00:00), to compute expectations.
     */
    public static final class Catch {

        /** Species name to genus, and trap id to name, in the data file's order (the server's order). */
        public static final Map<String, String> GENUS = new LinkedHashMap<>(), TRAPS = new LinkedHashMap<>();
        private static final List<Catch> ALL = new ArrayList<>();
        public String trap, species, genus;
        public int male, female;
        public LocalDateTime time;

        static {
            try {
                JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/data.json"))).getAsJsonObject();
                data.getAsJsonArray("species").forEach(e -> GENUS.put(str(e, "name"), str(e, "genus")));
                data.getAsJsonArray("traps").forEach(e -> TRAPS.put(str(e, "_id"), str(e, "name")));
                LocalDateTime now = LocalDateTime.now();
                for (JsonElement e : data.getAsJsonArray("catches")) {
                    Catch c = new Catch();
                    c.trap = str(e, "trap");
                    c.species = str(e, "species");
                    c.genus = GENUS.get(c.species);
                    c.male = Integer.parseInt(str(e, "male"));
                    c.female = Integer.parseInt(str(e, "female"));
                    c.time = LocalDate.now().minusDays(Long.parseLong(str(e, "daysAgo"))).atTime(LocalTime.parse(str(e, "time")));
                    ALL.add(c);
                    if (c.time.isAfter(now))
                        c.time = LocalDate.now().atStartOfDay();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static String str(JsonElement o, String key) {
            return o.getAsJsonObject().get(key).getAsString();
        }

        public int total() {
            return male + female;
        }

        /** The trap's catches that pass the filter. */
        public static List<Catch> of(String trap, Predicate<Catch> filter) {
            return ALL.stream().filter(c -> c.trap.equals(trap) && filter.test(c)).collect(Collectors.toList());
        }

        /** The trap's catches on the days from..to (inclusive). */
        public static List<Catch> between(String trap, LocalDate from, LocalDate to) {
            return of(trap, c -> !c.time.toLocalDate().isBefore(from) && !c.time.toLocalDate().isAfter(to));
        }

        /**
         * The species (key s -> s) or genus (key GENUS::get) caught most, ties in the data file's order
         * as the server ranks them; null when nothing was caught.
         */
        public static String top(List<Catch> list, Function<String, String> key) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String s : GENUS.keySet())
                counts.put(key.apply(s), 0);
            for (Catch c : list)
                counts.merge(key.apply(c.species), c.total(), Integer::sum);
            String top = null;
            for (Map.Entry<String, Integer> e : counts.entrySet())
                if (e.getValue() > 0 && (top == null || e.getValue() > counts.get(top)))
                    top = e.getKey();
            return top;
        }

        public static int sum(List<Catch> list) {
            return list.stream().mapToInt(Catch::total).sum();
        }
    }
}
