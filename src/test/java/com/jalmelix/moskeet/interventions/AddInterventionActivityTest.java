/*
 * Drives the intervention form under Robolectric against the server the base class runs. Helpers
 * tap the trap field and pass the trap list's result back, answer the date and then the time
 * picker, choose spinner items, and submit and confirm the success dialog. The tests add a new
 * intervention and find it on the list the form opens, edit a list row and find it changed in
 * place, and check that a missing trap, date or day, or a refused save, sends nothing. Helpers
 * from InterventionListActivityTest seed the server and read its list and its rows, and every test
 * signs in first.
 */
package com.jalmelix.moskeet.interventions;

import static com.jalmelix.moskeet.interventions.InterventionListActivityTest.assertRow;
import static com.jalmelix.moskeet.interventions.InterventionListActivityTest.create;
import static com.jalmelix.moskeet.interventions.InterventionListActivityTest.loaded;
import static com.jalmelix.moskeet.interventions.InterventionListActivityTest.row;
import static com.jalmelix.moskeet.interventions.InterventionListActivityTest.serverList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubServerTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicedata.DeviceDataActivity;
import com.jalmelix.moskeet.interventions.view.InterventionListActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adding and editing through the intervention form, against the stub server.
 */
public class AddInterventionActivityTest extends StubServerTest {

    /**
     * Runs whatever is queued on the main looper, so posted work such as spinner selection
     * callbacks, fragment commits and dialog clicks has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AddInterventionActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps the trap field, then the trap's row in the trap list it opens for a result. */
    private void pickTrap(AddInterventionActivity form, String name) throws Exception {
        // The click starts the trap list for a result rather than plainly, which is why the next
        // line reads it as an IntentForResult.
        form.findViewById(R.id.selected_trap_nameTxt).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(DeviceDataActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Checks that the form stored this flag in shared preferences before opening the trap
        // list, so the trap list it starts is built with the flag already in place.
        assertTrue(Util.getBooleanFromSP(form, "isFromIntervention"));
        // Builds the trap list from the very intent the form started, so it gets the same extras.
        DeviceDataActivity traps = Robolectric.buildActivity(DeviceDataActivity.class, picker.intent).setup().get();
        RecyclerView rows = traps.findViewById(R.id.device_data_recyclerview);
        // Trap rows arrive asynchronously, so this polls until the adapter is set before counting
        // rows.
        waitFor(() -> rows.getAdapter() != null);
        // Each row is bound and only the one whose name matches is clicked. If no row matches,
        // nothing is clicked and the isFinishing assertion fails.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (name.equals(InterventionListActivityTest.text(row, R.id.trap_name_txt))) row.performClick();
        }
        assertTrue(traps.isFinishing());
        // receiveResult matches the request intent to find the form's request code, then feeds the
        // trap list's result code and data into the form's result handling.
        shadowOf(form).receiveResult(picker.intent, shadowOf(traps).getResultCode(), shadowOf(traps).getResultIntent());
    }

    /** Taps the date field; the date picker opens and answers, then the time picker it opens. */
    private void pickDate(AddInterventionActivity form, int year, int month, int day, int hour, int minute) {
        form.findViewById(R.id.interventionDate).performClick();
        // The date picker is a fragment, and its transaction must commit before findFragmentByTag
        // can find it.
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(datePicker.getDialog().isShowing());
        // Calls the form's date listener directly, as the picker would; the form answers by
        // opening a platform TimePickerDialog. The month counts from zero, so 4 later shows as
        // May.
        form.onDateSet(datePicker, year, month, day);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        // Pressing the positive button delivers the time set by updateTime to the form, which then
        // writes the combined date and time into the field.
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts a spinner offers. */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Uses each adapter item's toString, so the list holds the spinner's items and not the
        // views the spinner draws.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    private static void choose(Spinner spinner, String item) {
        spinner.setSelection(items(spinner).indexOf(item));
        idle();
    }

    /** Taps submit, waits for the success dialog and presses its OK. */
    private static void submit(AddInterventionActivity form) throws Exception {
        form.findViewById(R.id.add_intervention_btn).performClick();
        // The save request is asynchronous, and only the success path opens an AlertDialog, so its
        // appearance is what the helper waits on.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Success is recognised by the dialog's message matching R.string.intervention_msg, not by
        // the dialog appearing.
        assertEquals(form.getString(R.string.intervention_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addsAnInterventionAndTheListShowsItFirst() throws Exception {
        signIn();
        AddInterventionActivity form = Robolectric.buildActivity(AddInterventionActivity.class).setup().get();
        // The three spinners cascade: the chosen target fills the methods, and the chosen method
        // fills the activities.
        Spinner targets = form.findViewById(R.id.targetSpinner), methods = form.findViewById(R.id.methodSpinner), activities = form.findViewById(R.id.activitySpinner);

        pickTrap(form, "Lakeside Park");
        // Month index 4, day 6, hour 9, minute 5 are later shown as "06 May 2025 09:05", so the
        // field uses day, short month, year and 24-hour time.
        pickDate(form, 2025, 4, 6, 9, 5);
        ((RadioButton) form.findViewById(R.id.nightRadio)).setChecked(true);
        idle();
        assertEquals(Arrays.asList("Adult mosquitoes", "Resting mosquitoes", "Human protection"), items(targets));
        // choose idles after the selection, so the methods spinner has been refilled for this
        // target before items() reads it.
        choose(targets, "Human protection");
        assertEquals(Arrays.asList("Bed nets", "Repellents"), items(methods));
        choose(methods, "Repellents");
        assertEquals(Arrays.asList("Distribution of repellents"), items(activities));
        ((EditText) form.findViewById(R.id.remarksInterventionEdt)).setText("Ward 4 lanes");
        assertEquals("Lakeside Park", text(form, R.id.selected_trap_nameTxt));
        assertEquals("06 May 2025 09:05", text(form, R.id.interventionDate));
        submit(form);

        // After OK on a new intervention, the form opens the list itself and finishes.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(InterventionListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        RecyclerView list = loaded(Robolectric.buildActivity(InterventionListActivity.class, next).setup().get());
        // The list's date cell adds the chosen period in parentheses after the date and time, here
        // "(Night)" from the night radio button.
        assertRow(row(list, 0), "Lakeside Park", "06 May 2025 09:05 (Night)", "Human protection", "Repellents", "Distribution of repellents", "Ward 4 lanes");
    }

    @Test
    public void editFillsTheFormFromTheRowAndTheListShowsTheChange() throws Exception {
        signIn();
        // Seeds the server directly with trap id t5, which the form later shows by its trap name,
        // "Ward 12 School".
        create(app, "t5", "2025-06-10T07:45:00", "Day", "Larvae", "Larviciding", "Temephos application", "pond");
        ActivityController<InterventionListActivity> listScreen = Robolectric.buildActivity(InterventionListActivity.class).setup();
        RecyclerView list = loaded(listScreen.get());
        // The count is kept to prove that saving the edit replaces the row and adds none.
        int count = list.getAdapter().getItemCount();

        row(list, 0).findViewById(R.id.edit_btn).performClick();
        // The form is built from the intent the row's edit button started, so it receives that
        // row's intervention.
        AddInterventionActivity form = Robolectric.buildActivity(AddInterventionActivity.class, shadowOf(listScreen.get()).getNextStartedActivity()).setup().get();
        // Lets the form's prefill work finish before its fields are read.
        idle();
        Spinner targets = form.findViewById(R.id.targetSpinner), methods = form.findViewById(R.id.methodSpinner), activities = form.findViewById(R.id.activitySpinner);
        assertEquals("Ward 12 School", text(form, R.id.selected_trap_nameTxt));
        // In edit mode the trap field is disabled, so the edit cannot move the intervention to
        // another trap.
        assertFalse(form.findViewById(R.id.selected_trap_nameTxt).isEnabled());
        assertEquals("10 Jun 2025 07:45", text(form, R.id.interventionDate));
        assertTrue(((RadioButton) form.findViewById(R.id.dayRadio)).isChecked());
        assertEquals("Larvae", targets.getSelectedItem());
        assertEquals("Larviciding", methods.getSelectedItem());
        assertEquals("Temephos application", activities.getSelectedItem());
        assertEquals("pond", text(form, R.id.remarksInterventionEdt));

        // The method is changed first because changing it refills the activities spinner. Choosing
        // the activity before it would be undone.
        choose(methods, "Biological control");
        choose(activities, "Release of larvivorous fish");
        ((EditText) form.findViewById(R.id.remarksInterventionEdt)).setText("pond and drains");
        submit(form);

        assertTrue(form.isFinishing());
        // Unlike adding, saving an edit only finishes the form and starts no new list.
        assertNull(shadowOf(form).getNextStartedActivity());
        // Pausing and resuming the same list screen is what makes it fetch again, so the edited
        // row appears without a new activity.
        listScreen.pause().resume();
        list = loaded(listScreen.get());
        assertEquals(count, list.getAdapter().getItemCount());
        assertRow(row(list, 0), "Ward 12 School", "10 Jun 2025 07:45 (Day)", "Larvae", "Biological control", "Release of larvivorous fish", "pond and drains");
    }

    @Test
    public void noTrapNoDateOrNoDayStopsWithItsToastAndSendsNothing() throws Exception {
        signIn();
        // The count before any submit, so the final check can prove that only the completed submit
        // reached the server.
        int before = serverList(app).length();
        AddInterventionActivity form = Robolectric.buildActivity(AddInterventionActivity.class).setup().get();
        View submit = form.findViewById(R.id.add_intervention_btn);

        // Validation runs in a fixed order: trap, then date, then day. Each tap stops at the first
        // missing field with its toast.
        submit.performClick();
        assertEquals("Please select Trap", ShadowToast.getTextOfLatestToast());
        pickTrap(form, "Market Square");
        submit.performClick();
        assertEquals("Please select Date", ShadowToast.getTextOfLatestToast());
        // A missing date also sets an error on the date field itself, not only the toast.
        assertEquals("Select Intervention Date", ((TextView) form.findViewById(R.id.interventionDate)).getError().toString());
        pickDate(form, 2025, 0, 15, 18, 30);
        submit.performClick();
        assertEquals("Please select Day", ShadowToast.getTextOfLatestToast());

        ((RadioButton) form.findViewById(R.id.dayRadio)).setChecked(true);
        idle();

        // A save the server refuses (the trap is not of the session's company) shows its error and keeps the form.
        String token = Util.getStringFromSP(app, "token");
        Util.saveStringInSP(app, "token", InterventionListActivityTest.otherToken());
        submit.performClick();
        // The refusal arrives asynchronously, so this waits for the server's message to be shown
        // as a toast.
        waitFor(() -> "Invalid device".equals(ShadowToast.getTextOfLatestToast()));
        // No success dialog is shown and the form stays open, so the entries can be kept and
        // resubmitted.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(form.isFinishing());

        // Completed, the form sends one intervention: the stopped taps sent none.
        Util.saveStringInSP(app, "token", token);
        submit(form);
        // Exactly one more: the three stopped taps and the refused save added nothing.
        assertEquals(before + 1, serverList(app).length());
    }
}
