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

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

/** Helpers of the trap graph and report screens' tests: lists, date pickers, waiting for a value. */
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
        StringBuilder s = new StringBuilder();
        for (int id : ids)
            s.append(s.length() > 0 ? "|" : "").append(((TextView) view.findViewById(id)).getText());
        return s.toString();
    }

    /** A row of a catch table: date, [time when shown,] genus, species, male, female, total. */
    protected static String tableRow(View row) {
        return texts(row, R.id.item1) + (row.findViewById(R.id.item2).getVisibility() == View.VISIBLE ? "|" + texts(row, R.id.item2) : "")
                + "|" + texts(row, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7);
    }

    /** The table rows of these catches, newest first as the server lists them. */
    protected static List<String> tableRows(List<StubCatches> catches, boolean withTime) {
        List<String> rows = new ArrayList<>();
        catches.stream().sorted((a, b) -> b.time.compareTo(a.time)).forEach(c -> rows.add(
                c.time.format(DateTimeFormatter.ofPattern("MMM dd,yyyy", Locale.US)) + (withTime ? c.time.format(DateTimeFormatter.ofPattern("|HH:mm:ss")) : "")
                        + "|" + c.genus + "|" + c.species + "|" + c.male + "|" + c.female + "|" + c.total()));
        return rows;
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
}
