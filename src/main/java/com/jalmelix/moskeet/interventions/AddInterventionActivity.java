/*
 * Lets the user create an intervention record or edit an existing one: a trap picked through
 * DeviceDataActivity, a date and time, a Day/Night choice, and cascading target, method and
 * activity spinners filled from presenter.prepareCategories(). onCreate reads the "isFromUpdate"
 * and "result" extras and then hands control to presenter.initViews. bindViews must run before
 * initListeners, which uses the bound widgets. The chosen date travels through the
 * "local_start_time" shared preference rather than a field, and submit reads it back from there.
 */
package com.jalmelix.moskeet.interventions;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.jalmelix.moskeet.devicedata.DeviceDataActivity;
import com.jalmelix.moskeet.model.intervention.Result;
import com.jalmelix.moskeet.model.interventions.Intervention;
import com.jalmelix.moskeet.model.interventions.Method;
import com.jalmelix.moskeet.model.interventions.Target;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddInterventionActivity extends BaseActivity implements AddInterventionContract.view, DatePickerDialog.OnDateSetListener {
    private TextView selected_trap_nameTxt;
    private Spinner activitySpinner, targetSpinner, methodSpinner;
    private List<String> methods, targets, activities;
    private TextView interventionDate;
    /**
     * Indexes into interventionList: day is 0 for Day and 1 for Night, target indexes that entry's
     * targets, and method indexes that target's methods.
     */
    private int selectedDayPosition, selectedTargetPosition, selectedMethodPosition;
    private List<Intervention> interventionList;
    /**
     * Stay 0 until a date is picked; the date field uses them to reopen the picker on the last
     * chosen date.
     */
    private int fromYear, fromMonth, fromDay;
    private String local_start_time;
    private DatePickerDialog dpd1;
    private Button add_intervention_btn;
    private RadioGroup timeRadio;
    private AddInterventionContract.presenter presenter;
    private String selectedTrapID, companyID;
    private EditText remarksInterventionEdt;
    private Boolean isFromUpdate = false;
    private Result intervention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.add_intervention_layout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Interventions");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        isFromUpdate = getIntent().getBooleanExtra("isFromUpdate", false);
        intervention = (Result) getIntent().getSerializableExtra("result");
        Util.saveBooleanInSP(this, "isFromUpdate", isFromUpdate);
        presenter = new AddInterventionPresenter(this, this);
        presenter.initViews();

    }

    @Override
    public void bindViews() {
        selected_trap_nameTxt = findViewById(R.id.selected_trap_nameTxt);
        interventionDate = findViewById(R.id.interventionDate);
        timeRadio = findViewById(R.id.timeRadio1);
        targetSpinner = findViewById(R.id.targetSpinner);
        methodSpinner = findViewById(R.id.methodSpinner);
        activitySpinner = findViewById(R.id.activitySpinner);
        add_intervention_btn = findViewById(R.id.add_intervention_btn);
        remarksInterventionEdt = findViewById(R.id.remarksInterventionEdt);
    }

    @Override
    public void initListeners(Context context) {
        // Index 0 is read as the Day entry and index 1 as the Night entry, so the list needs at
        // least two entries.
        interventionList = presenter.prepareCategories();
        targets = new ArrayList<>();
        methods = new ArrayList<>();
        activities = new ArrayList<>();
        targets.add("Select Target");
        methods.add("Select Method");
        activities.add("Select Activity");

        // A button whose label is anything other than "Day" counts as Night. Replacing the target
        // adapter makes the spinner reselect its first item, which runs setTarget and then refills
        // the method and activity spinners in turn.
        timeRadio.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton checked_rb = group.findViewById(checkedId);
            if (checked_rb.getText().equals("Day")) {
                selectedDayPosition = 0;
                targets = getTargets(interventionList.get(0));
            } else {
                selectedDayPosition = 1;
                targets = getTargets(interventionList.get(1));
            }
            setTargetAdapter();
        });


        targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The target is matched by its name, so setTarget recomputes
                // selectedTargetPosition from the text.
                setTarget(targetSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on selectedTargetPosition having been set by setTarget; the method's
                // position indexes that target's method list directly.
                activities = interventionList.get(selectedDayPosition).getTarget().get(selectedTargetPosition).getMethod().get(position).getActivity();
                setActivitiesAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selected_trap_nameTxt.setOnClickListener(v -> {
            Util.saveBooleanInSP(context, "isFromIntervention", true);
            Intent intent = new Intent(AddInterventionActivity.this, DeviceDataActivity.class);
            startActivityForResult(intent, 100);
        });

        interventionDate.setOnClickListener(v -> {
            // All three being 0 means no date has been picked yet, so the picker opens on today;
            // Calendar.MONTH is zero-based, like the picker's month.
            if (fromYear != 0 || fromDay != 0 || fromMonth != 0) {
                dpd1 = DatePickerDialog.newInstance(
                        AddInterventionActivity.this,
                        fromYear,
                        fromMonth,
                        fromDay
                );

                dpd1.show(getFragmentManager(), "Datepickerdialog");
            } else {
                Calendar calendar = Calendar.getInstance();
                dpd1 = DatePickerDialog.newInstance(
                        AddInterventionActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd1.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        add_intervention_btn.setOnClickListener(v -> {
            String interventionId = "";
            // In edit mode the id, trap and company come from the stored record. Otherwise
            // companyID is reread from the preference, replacing any value the trap picker
            // returned.
            if (isFromUpdate && intervention != null && intervention.getId() != null) {
                interventionId = intervention.getId();
                selectedTrapID = intervention.getDeviceID().getId();
                companyID = intervention.getCompanyID();
            } else {
                companyID = Util.getStringFromSP(context, "companyID");
            }
            // Checks run in this order: a trap (new records only), a date that is no longer the
            // "Select Date" placeholder, a Day/Night choice, then connectivity; the first failure
            // shows a toast and nothing is sent.
            if (!isFromUpdate && TextUtils.isEmpty(selectedTrapID)) {
                Toast.makeText(this, "Please select Trap", Toast.LENGTH_SHORT).show();
            } else if (interventionDate.getText().toString().equalsIgnoreCase("Select Date")) {
                Toast.makeText(this, "Please select Date", Toast.LENGTH_SHORT).show();
                interventionDate.setError("Select Intervention Date");
            } else if (timeRadio != null && timeRadio.getCheckedRadioButtonId() == View.NO_ID)
                Toast.makeText(this, "Please select Day", Toast.LENGTH_SHORT).show();
            else if (isConnectingToInternet(context)) {
                // The time argument is the chosen interventionList entry's getTime(), not the
                // radio button's label, and interventionId stays empty for new records.
                presenter.addIntervention(selectedTrapID, companyID,
                        Util.getStringFromSP(context, "local_start_time"), interventionList.get(selectedDayPosition).getTime(),
                        targetSpinner.getSelectedItem().toString(), methodSpinner.getSelectedItem().toString(),
                        activitySpinner.getSelectedItem().toString(),
                        remarksInterventionEdt.getText().toString(), isFromUpdate, interventionId);
            } else
                Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();

        });

        if (isFromUpdate) {
            selected_trap_nameTxt.setText(intervention.getDeviceID().getName());
            selected_trap_nameTxt.setEnabled(false);
            // Expects a date string with a "T" between date and time; one without it fails at
            // index 1.
            String date_str = intervention.getDate().split("T")[0];
            String time_str = intervention.getDate().split("T")[1];
            String local_start_time = Util.getCorrectTimeToDisplay2(date_str + " " + time_str);
            interventionDate.setText(local_start_time);
            // Submit sends the "local_start_time" preference, so an edit keeps the stored date
            // unless another is picked.
            Util.saveStringInSP(this, "local_start_time", intervention.getDate());
            // Checking the radio button runs the listener above, which sets selectedDayPosition
            // and the target adapter before setTarget looks up the stored target.
            if (intervention.getTime().equalsIgnoreCase("Day"))
                ((RadioButton) timeRadio.getChildAt(0)).setChecked(true);
            else ((RadioButton) timeRadio.getChildAt(1)).setChecked(true); //Night Selected
            Log.i("targets", "" + targets.size());
            setTarget(intervention.getTarget());
            // Shows the stored target, so saving an edit keeps it.
            targetSpinner.setSelection(selectedTargetPosition);

            activities = interventionList.get(selectedDayPosition).getTarget().get(selectedTargetPosition).getMethod().get(selectedMethodPosition).getActivity();
            setActivitiesAdapter();
            remarksInterventionEdt.setText(intervention.getRemarks());
        }
    }

    /**
     * Walks the current Day/Night entry's targets, counting positions, and stops at the first
     * case-insensitive name match: with targets A, B, C, the item "b" gives position 1. On a match
     * it loads that target's methods, and in edit mode it finds the stored method's index and
     * selects it. With no match, selectedTargetPosition ends equal to the number of targets and
     * the method spinner is left unchanged.
     */
    private void setTarget(String selectedItem) {
        selectedTargetPosition = 0;
        for (Target t : interventionList.get(selectedDayPosition).getTarget()) {
            if (t.getName().equalsIgnoreCase(selectedItem)) {

                methods = getMethods(t);
                setMethodAdapter();
                if (isFromUpdate) {
                    selectedMethodPosition = 0;
                    for (String method : methods) {
                        if (method.equalsIgnoreCase(intervention.getMethod())) {
                            methodSpinner.setSelection(selectedMethodPosition);
                            break;
                        }
                        selectedMethodPosition++;
                    }
                }
                break;
            }
            ++selectedTargetPosition;
        }
    }

    private List<String> getTargets(Intervention intervention) {
        List<String> t = new ArrayList<>();
        for (Target target : intervention.getTarget()) t.add(target.getName());
        return t;
    }

    private List<String> getMethods(Target target) {
        List<String> m = new ArrayList<>();
        for (Method method : target.getMethod()) m.add(method.getName());
        return m;
    }

    private void setTargetAdapter() {
        ArrayAdapter aa = new ArrayAdapter(AddInterventionActivity.this, android.R.layout.simple_list_item_1, targets);
        //Setting the ArrayAdapter data on the Spinner
        targetSpinner.setAdapter(aa);
        aa.notifyDataSetChanged();
    }

    private void setMethodAdapter() {
        ArrayAdapter aa = new ArrayAdapter(AddInterventionActivity.this, android.R.layout.simple_list_item_1, methods);
        methodSpinner.setAdapter(aa);
        aa.notifyDataSetChanged();
    }

    /**
     * indexOf returns -1 for an activity not in the list, and Math.max turns that into 0, the
     * first entry.
     */
    private void setActivitiesAdapter() {
        ArrayAdapter aa = new ArrayAdapter(AddInterventionActivity.this, android.R.layout.simple_list_item_1, activities);
        activitySpinner.setAdapter(aa);
        aa.notifyDataSetChanged();
        // In edit mode the stored activity is preselected, so saving keeps it.
        if (isFromUpdate) activitySpinner.setSelection(Math.max(0, activities.indexOf(intervention.getActivity())));
    }


    @Override
    public void loadRecyclerView() {

    }

    @Override
    public void showErrorMessage() {

    }

    /**
     * Only a result for request 100 that carries data updates the trap; one without data keeps the
     * earlier choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            selectedTrapID = data.getStringExtra("_id");
            selected_trap_nameTxt.setText(data.getStringExtra("trapName"));
            companyID = data.getStringExtra("companyID");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearFrom, int monthFrom, int dayFrom) {
        fromYear = yearFrom;
        fromMonth = monthFrom;
        fromDay = dayFrom;
        interventionDate.setText(Util.dateConversion(Util.getRequiredDate(yearFrom, monthFrom, dayFrom, true)));

        local_start_time = Util.getRequiredDateUTC(yearFrom, monthFrom, dayFrom, false);
        Util.saveStringInSP(AddInterventionActivity.this, "local_start_time", local_start_time);
        Log.e("FROM DATE ====", "" + local_start_time);

        final TimePickerDialog tpd1;
        final Calendar startDateCalendar = Calendar.getInstance();
        int hour = startDateCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = startDateCalendar.get(Calendar.MINUTE);
        // The time dialog opens at the current hour and minute in 12-hour mode, since the last
        // argument is false.
        tpd1 = new android.app.TimePickerDialog(AddInterventionActivity.this, (view1, hourOfDay, minute1) -> {
            local_start_time = Util.getRequiredDateUTCWithTime(fromYear, fromMonth, fromDay, hourOfDay, minute1);
            Util.saveStringInSP(AddInterventionActivity.this, "local_start_time", local_start_time);
            Log.e("FROM TIME ====", "" + local_start_time);
            // Hour and minute are appended as HH:mm, as an edited record's date shows them.
            interventionDate.setText(interventionDate.getText().toString() + " " + String.format(Locale.US, "%02d:%02d", hourOfDay, minute1));
        }, hour, minute, false);
        tpd1.show();
    }
}
