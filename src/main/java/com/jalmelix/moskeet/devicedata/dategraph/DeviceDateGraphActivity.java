/*
 * Shows one device's readings over a date range as a table and a line chart. The device id and
 * trap name arrive in the launching intent. The range starts at midnight of the date from
 * Util.startOfDayWithPrevious and ends now, and it is requested as soon as the screen opens. Two
 * date pickers change the range fields and labels, and the search button resends the request. When
 * the presenter reports the table is ready, loadRecyclerView binds it and then requests the chart
 * for the same range, so the chart always follows the table.
 */
package com.jalmelix.moskeet.devicedata.dategraph;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * All Device data by date
 */
public class DeviceDateGraphActivity extends BaseActivity implements DeviceDateGraphContract.view,
        DatePickerDialog.OnDateSetListener, OnChartValueSelectedListener {

    private TextView from_date_btn, to_date_btn, emptyTextView;
    private ProgressBar progressBar1, progressBar2;
    private RecyclerView deviceDataRecyclerView;
    private DatePickerDialog dpd1, dpd2;
    /**
     * A year, month and day that are all zero mean that date has not been picked yet. Months are
     * zero-based, as in Calendar.
     */
    private int fromYear, toYear, fromMonth, toMonth, fromDay, toDay;
    /**
     * Only isFromDate is read in onDateSet, to choose which end of the range a picked date sets.
     */
    private boolean isFromDate, isTodate;
    /**
     * The range strings sent with every request. They are replaced by onCreate, by picks, and by
     * bindViews.
     */
    private String _id, local_start_time, local_end_time;
    private DeviceDateGraphContract.presenter presenter;

    @BindView(R.id.ll_date_graph)
    LinearLayout ll_date_graph;

    @BindView(R.id.constraint_date)
    ConstraintLayout mConstrainLayout;

    @BindView(R.id.line_chart)
    LineChart lineChart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dategraph_layout);
        ButterKnife.bind(this);


        Intent intent = getIntent();
        // Null if the launcher sent no "_id" extra, and that null is passed on to the presenter.
        _id = intent.getStringExtra("_id");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.date_wise) + intent.getStringExtra("trapName"));
        }

        presenter = new DeviceDateGraphPresenter(this, this);
        presenter.initViews();

        // This runs after initViews, so it overrides the values bindViews set. It keeps the text
        // before the first "T" and appends "T00:00:00" to start at midnight.
        local_start_time = Util.startOfDayWithPrevious().split("T")[0] + "T00:00:00";
        local_end_time = Util.getMyLocalDateTime();

        presenter.loadHourlyTable(_id, local_start_time, local_end_time);

    }

    @Override
    public void bindViews() {
        deviceDataRecyclerView = findViewById(R.id.recycler_view);
        from_date_btn = findViewById(R.id.fromDateTxt);
        to_date_btn = findViewById(R.id.toDateTxt);
        progressBar1 = findViewById(R.id.progressBar_cyclic);
        progressBar2 = findViewById(R.id.progressBar_cyclic2);


        // These values only feed the initial labels below; onCreate replaces the fields right
        // after this method returns.
        local_start_time = Util.getLocalTime(Util.startOfDayWithPrevious());
        local_end_time = Util.getLocalTime(Util.getMyLocalDateTime());

        emptyTextView = findViewById(R.id.emptyTxt);

        from_date_btn.setText(Util.dateConversion(local_start_time));
        to_date_btn.setText(Util.dateConversion(local_end_time));



        from_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no "to" date picked yet, the "from" picker opens on today. Otherwise it
                // opens on the last "from" pick, or on the "to" date if nothing has been picked
                // for "from".
                if (toYear == 0 && toDay == 0 && toMonth == 0) {
                    isFromDate = true;
                    isTodate = false;
                    Calendar calendar = Calendar.getInstance();
                    dpd1 = DatePickerDialog.newInstance(DeviceDateGraphActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                } else {
                    isFromDate = true;
                    isTodate = false;
                    Calendar calendar = Calendar.getInstance();
                    // Calendar is used here only to read the stored date parts back through the
                    // picker's year, month and day arguments.
                    calendar.set(toYear, toMonth, toDay);


                    if (fromYear == 0 && fromMonth == 0 && fromDay == 0)
                        dpd1 = DatePickerDialog.newInstance(DeviceDateGraphActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    else
                        dpd1 = DatePickerDialog.newInstance(DeviceDateGraphActivity.this, fromYear, fromMonth, fromDay);

                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                }

            }
        });

        to_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the "from" button: it opens on today, on the last "to" pick, or on the
                // "from" date.
                if (fromYear == 0 && fromDay == 0 && fromMonth == 0) {
                    isFromDate = false;
                    isTodate = true;
                    Calendar calendar = Calendar.getInstance();
                    dpd2 = DatePickerDialog.newInstance(DeviceDateGraphActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dpd2.show(getFragmentManager(), "Datepickerdialog");
                } else {
                    isFromDate = false;
                    isTodate = true;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(fromYear, fromMonth, fromDay);

                    if (toYear == 0 && toMonth == 0 && toDay == 0)
                        dpd2 = DatePickerDialog.newInstance(DeviceDateGraphActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    else
                        dpd2 = DatePickerDialog.newInstance(DeviceDateGraphActivity.this, toYear, toMonth, toDay);

                    dpd2.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        // Picking dates only updates the fields and labels. This button is what sends a new
        // request with the chosen range. It shows both bars, and the presenter's chart and table
        // answers each flip one back.
        findViewById(R.id.dateSearchImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection nothing is sent and the bars are left as they are.
                if (BaseActivity.isConnectingToInternet(DeviceDateGraphActivity.this)) {
                    setProgresBar1ShowOrHide();
                    setProgresBar2ShowOrHide();
                    presenter.loadHourlyTable(_id, local_start_time, local_end_time);
                } else {
                    Util.showAlert(DeviceDateGraphActivity.this, "", getString(R.string.network_unavailable), false);
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void setEmptyViewShowOrHide() {
        // Flips the empty label between VISIBLE and GONE, so callers must call it once per change
        // of state.
        if (emptyTextView.getVisibility() == View.VISIBLE)
            emptyTextView.setVisibility(View.GONE);
        else
            emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgresBar1ShowOrHide() {
        // Flips the bar between VISIBLE and INVISIBLE. Any other state, such as GONE, becomes
        // INVISIBLE, so show and hide calls must stay paired.
        if (progressBar1.getVisibility() == View.INVISIBLE)
            progressBar1.setVisibility(View.VISIBLE);
        else
            progressBar1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setProgresBar2ShowOrHide() {
        if (progressBar2.getVisibility() == View.INVISIBLE)
            progressBar2.setVisibility(View.VISIBLE);
        else
            progressBar2.setVisibility(View.INVISIBLE);
    }


    @Override
    public void loadRecyclerView() {
        // Called when the table data is ready. It binds the table first and only then asks for the
        // chart, so both use the same range fields.
        deviceDataRecyclerView.setVisibility(View.VISIBLE);

        presenter.setRecyclerView(deviceDataRecyclerView);

        presenter.loadHourlyBarGraph(_id, local_start_time, local_end_time);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Stores the picked parts for later pickers and builds the range string with
        // Util.getRequiredDate. That call gets true for a start date and false for an end date.
        // The same string sets the label and is saved with Util.saveStringInSP.
        if (isFromDate) {
            fromYear = year;
            fromMonth = monthOfYear;
            fromDay = dayOfMonth;
            from_date_btn.setText(Util.dateConversion(Util.getRequiredDate(year, monthOfYear, dayOfMonth, true)));
            local_start_time = Util.getRequiredDate(year, monthOfYear, dayOfMonth, true);
            Util.saveStringInSP(this, "local_start_time", local_start_time);

        } else {
            toYear = year;
            toMonth = monthOfYear;
            toDay = dayOfMonth;
            to_date_btn.setText(Util.dateConversion(Util.getRequiredDate(toYear, toMonth, toDay, false)));
            local_end_time = Util.getRequiredDate(toYear, toMonth, toDay, false);
            Util.saveStringInSP(this, "local_end_time", local_end_time);

        }
    }


    /**
     * Graph methods
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
