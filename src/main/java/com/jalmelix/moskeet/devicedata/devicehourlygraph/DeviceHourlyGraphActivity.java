/*
 * Screen showing one trap's hourly data over a chosen date range. It reads "_id" and "trapName"
 * from the launching intent, creates the presenter and requests the table for a default range that
 * starts on the day returned by Util.startOfDayWithPrevious and ends now. Two date pickers write
 * the chosen from and to dates into fields, and onDateSet turns them into the start and end
 * strings sent with requests. The search icon requests the table again. loadRecyclerView then
 * shows the list and asks for the graph, so the graph request always follows the table step. The
 * isFromDate and isTodate flags tell onDateSet which picker produced a date.
 */
package com.jalmelix.moskeet.devicedata.devicehourlygraph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DeviceHourlyGraphActivity extends BaseActivity implements DeviceHourlyGraphContract.view,DatePickerDialog.OnDateSetListener {

    private DeviceHourlyGraphContract.presenter presenter;
    private RecyclerView deviceDataRecyclerView;
    private TextView from_date_btn;
    private TextView to_date_btn;
    /**
     * Set by the date buttons just before a picker opens, so onDateSet knows whether to update the
     * from or the to fields.
     */
    private boolean isTodate;
    private boolean isFromDate;
    private String local_start_time;
    private String local_end_time;
    /**
     * Year, month and day stay zero until a date is picked. All three being zero is treated as "no
     * date chosen yet".
     */
    private int fromYear;
    private int toYear;
    private int fromMonth;
    private int fromDay;
    private int toMonth;
    private int toDay;
    private DatePickerDialog dpd1;
    private DatePickerDialog dpd2;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private TextView emptyTextView;
    private String _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hourlygraph_layout);
        Intent in = getIntent();
        _id = in.getStringExtra("_id");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.hourly_data) + in.getStringExtra("trapName"));
        }
        presenter = new DeviceHourlyGraphPresenter(this, this);
        presenter.initViews();
        // These assignments come after presenter.initViews(), so they replace any range set during
        // it. The start is the date part of startOfDayWithPrevious at 00:00:00, and the end is the
        // current local date-time.
        local_start_time = Util.startOfDayWithPrevious().split("T")[0] + "T00:00:00";
        local_end_time = Util.getMyLocalDateTime();
        presenter.loadHourlyTable(_id, local_start_time, local_end_time);
    }

    @Override
    public void bindViews() {
        deviceDataRecyclerView =  findViewById(R.id.recycler_view);
        from_date_btn = findViewById(R.id.fromDateTxt);
        to_date_btn = findViewById(R.id.toDateTxt);
        progressBar1 = findViewById(R.id.progressBar_cyclic);
        progressBar2 = findViewById(R.id.progressBar_cyclic2);
        // These values feed the two button labels set below.
        local_start_time = Util.getLocalTime(Util.startOfDayWithPrevious());
        local_end_time = Util.getLocalTime(Util.getMyLocalDateTime());

        emptyTextView = findViewById(R.id.emptyTxt);
        from_date_btn.setText(Util.dateConversion(local_start_time));
        to_date_btn.setText(Util.dateConversion(local_end_time));

        from_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no to-date chosen, the picker opens on today. Otherwise it opens on the
                // previous from-date, or, if none exists yet, on the chosen to-date, so the two
                // dates start close together.
                if (toYear == 0 && toDay == 0 && toMonth == 0) {
                    isFromDate = true;
                    isTodate = false;
                    Calendar now = Calendar.getInstance();
                    dpd1 = DatePickerDialog.newInstance(
                            DeviceHourlyGraphActivity.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH), // Initial month selection
                            now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                    );
                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                } else {
                    isFromDate = true;
                    isTodate = false;
                    Calendar now = Calendar.getInstance();
                    // Calendar months are zero-based, the same as the picker's monthOfYear, so the
                    // stored values are passed back unchanged.
                    now.set(toYear, toMonth, toDay);
                    if (fromYear == 0 && fromMonth == 0 && fromDay == 0) {
                        dpd1 = DatePickerDialog.newInstance(
                                DeviceHourlyGraphActivity.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH), // Initial month selection
                                now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                        );
                    } else {
                        dpd1 = DatePickerDialog.newInstance(
                                DeviceHourlyGraphActivity.this,
                                fromYear,
                                fromMonth, // Initial month selection
                                fromDay // Inital day selection
                        );
                    }
                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        to_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-button: it opens on today, on the previous to-date, or on the
                // chosen from-date.
                if (fromYear == 0 && fromDay == 0 && fromMonth == 0) {
                    isFromDate = false;
                    isTodate = true;
                    Calendar now = Calendar.getInstance();
                    dpd2 = DatePickerDialog.newInstance(
                            DeviceHourlyGraphActivity.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH), // Initial month selection
                            now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                    );
                    dpd2.show(getFragmentManager(), "Datepickerdialog");

                } else {
                    isFromDate = false;
                    isTodate = true;
                    Calendar now = Calendar.getInstance();
                    now.set(fromYear, fromMonth, fromDay);
                    if (toYear == 0 && toMonth == 0 && toDay == 0) {
                        dpd2 = DatePickerDialog.newInstance(
                                DeviceHourlyGraphActivity.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH), // Initial month selection
                                now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                        );
                    } else {
                        dpd2 = DatePickerDialog.newInstance(
                                DeviceHourlyGraphActivity.this,
                                toYear,
                                toMonth, // Initial month selection
                                toDay // Inital day selection
                        );
                    }
                    dpd2.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        // Only the table is requested here. The graph is requested afterwards from
        // loadRecyclerView, using the same local_start_time and local_end_time.
        findViewById(R.id.dateSearchImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet(DeviceHourlyGraphActivity.this)) {
                    // Both bars are toggled, not set, so their state depends on how many toggles
                    // came before.
                    setProgresBar1ShowOrHide();
                    setProgresBar2ShowOrHide();
                    presenter.loadHourlyTable(_id, local_start_time, local_end_time);
                } else {
                    Util.showAlert(DeviceHourlyGraphActivity.this, "", getString(R.string.network_unavailable), false);
                }
            }
        });
    }

    @Override
    public void setEmptyViewShowOrHide() {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. VISIBLE becomes
        // GONE.
        if (emptyTextView.getVisibility() == View.VISIBLE)
            emptyTextView.setVisibility(View.GONE);
        else
            emptyTextView.setVisibility(View.VISIBLE);

    }

    @Override
    public void setProgresBar1ShowOrHide() {
        // Switches between INVISIBLE and VISIBLE. A bar that is GONE also becomes INVISIBLE, since
        // only INVISIBLE is tested.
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
        // The list is shown and filled first, and then the graph is requested with the current
        // range.
        deviceDataRecyclerView.setVisibility(View.VISIBLE);
        presenter.setRecyclerView(deviceDataRecyclerView);
        presenter.loadHourlyBarGraph(_id, local_start_time, local_end_time);

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The boolean passed to getRequiredDate is true for the start of the range and false for
        // its end. The result is both shown on the button and stored in shared preferences under
        // "local_start_time" or "local_end_time".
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
            to_date_btn.setText(Util.dateConversion(Util.getRequiredDate(year, monthOfYear, dayOfMonth, false)));
            local_end_time = Util.getRequiredDate(year, monthOfYear, dayOfMonth, false);
            Util.saveStringInSP(this, "local_end_time", local_end_time);
        }
    }
}
