/*
 * Shows the detail graph screen for one device. It reads the title, trap IMEI, device id and
 * starting year from the launching intent, creates a SingleDeviceDataPresenter with itself as view
 * and context, and requests that year's data. Each selection in the year spinner, filled from
 * Util.generateYears, shows a loading dialog and reloads the data. When the result arrives, the
 * presenter closes the dialog through loadSpinners and rebuilds the bars through loadBarGraphs.
 */
package com.jalmelix.moskeet.devicegraph;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;


import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;

import java.util.List;

/**
 * to display single device detail
 */
@SuppressWarnings({"SpellCheckingInspection", "FieldCanBeLocal"})
public class SingleDeviceDetailActivity extends BaseActivity implements SingleDeviceGraphContract.View {
    private String toolbar_title;
    private String trapImei;
    private String deviceId;
    private ProgressDialog Dialog;
    // Must be assigned before initViews, because bindViews calls presenter.setUpBarGraph during
    // that call.
    SingleDeviceGraphContract.Presenter presenter;
    private Spinner cal_Spinner;
    private RelativeLayout device_spinner_layout;
    private Spinner device_Spinner;
    private RelativeLayout species_spinner_layout;
    private Spinner species_Spinner;
    private RelativeLayout calender_layout;
    // Year as a string, first from the intent and then from the spinner. It must parse as an
    // integer.
    private String selectedYear;
    private View graphview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // Without extras every value stays null, and selectedYear is then still parsed as an
        // integer by bindViews and setSelectedYear.
        if (getIntent().getExtras() != null) {
            toolbar_title = getIntent().getStringExtra("title");
            trapImei = getIntent().getStringExtra("trapImei");
            deviceId = getIntent().getStringExtra("id");
            selectedYear = getIntent().getStringExtra("selectedYear");
            Log.e("title", toolbar_title);
            Log.e("trapImei", trapImei);
            Log.e("deviceId", deviceId);
            Log.e("selectedYear", selectedYear);
        }
        // Created before the presenter loads, because the task callback dismisses it through
        // loadSpinners.
        Dialog = new ProgressDialog(SingleDeviceDetailActivity.this);
        presenter = new SingleDeviceDataPresenter(this, this);
        // Binds the views, including the cal_Spinner used below, and sets up the empty bar chart.
        presenter.initViews();
        // The year is set before the load, so the data set label and the month highlight use it.
        presenter.setSelectedYear(selectedYear);
        presenter.loadingYearDeviceDataAsync(selectedYear, deviceId);
        cal_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shown on every selection; loadSpinners dismisses it when the result comes back.
                Dialog.setMessage("Loading...");
                Dialog.show();
                // i indexes Util.generateYears(), the spinner's items.
                selectedYear = Util.generateYears().get(i);
                presenter.setSelectedYear(selectedYear);
                presenter.loadingYearDeviceDataAsync(selectedYear, deviceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(toolbar_title);

        cal_Spinner = findViewById(R.id.cal_spinner);
        species_Spinner = findViewById(R.id.species_spinner);
        calender_layout = findViewById(R.id.calender_layout);
        device_Spinner = findViewById(R.id.devices_spinner);

        graphview = findViewById(R.id.graphview);

        // Draws the chart with no bars. The bars come later through loadBarGraphs.
        presenter.setUpBarGraph();

        // Each tap on the calendar layout gives the spinner a new adapter of the generated years.
        calender_layout.setOnClickListener(view -> {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(SingleDeviceDetailActivity.this, R.layout.spinner_item, Util.generateYears());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cal_Spinner.setAdapter(adapter);

        });

        // Runs the listener now, so the spinner has items before the setSelection calls below.
        calender_layout.performClick();

        List<String> yearsList = Util.generateYears();
        // Selects the year the screen was opened with if the generated list contains it. Otherwise
        // the spinner keeps its first item.
        for (int i = 0; i < yearsList.size(); i++) {
            int year = Integer.parseInt(yearsList.get(i));
            int current_year = Integer.parseInt(selectedYear);
            if (year == current_year)
                cal_Spinner.setSelection(i);
        }

    }

    @Override
    public void loadSpinners() {
        // The presenter calls this first in its task callback, whatever the result holds.
        Dialog.dismiss();
    }

    @Override
    public void loadBarGraphs() {
        // The presenter calls this after a successful parse, so the chart is rebuilt from the new
        // lists.
        presenter.setUpBarGraph();
    }

    @Override
    public void showErrorMessage() {
        Dialog.dismiss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Respond to the action bar's Up/Home button
                finish();
                break;
        }

        // Home finishes the activity and still falls through to the base class handling.
        return super.onOptionsItemSelected(item);
    }
}
