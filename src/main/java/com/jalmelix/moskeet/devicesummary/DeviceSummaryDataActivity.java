/*
 * Hosts the device summary screen: a device list with a daily or date-range mode spinner in the
 * action bar, from and to date buttons and a search button. onCreate stores "isDaily" as true,
 * builds the presenter and asks it to bind the views, which sets the default dates and the click
 * handlers. Choosing a spinner entry or pressing search asks the presenter for the report, and the
 * presenter answers with loadRecyclerView or showErrorMessage. The chosen dates are kept in fields
 * and also saved through Util under "local_start_time" and "local_end_time", which the presenter
 * reads when it builds the request.
 */
package com.jalmelix.moskeet.devicesummary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.jalmelix.moskeet.viewmodels.DeviceViewModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

public class DeviceSummaryDataActivity extends BaseActivity implements DeviceDataContract.view ,
        DatePickerDialog.OnDateSetListener {

    private DeviceDataContract.presenter presenter;
    private RecyclerView deviceDataRecyclerView;
    private ProgressBar progressBar_cyclic2;
    private TextView from_date_btn , to_date_btn;
    private Button btnSearch;
    private CompositeDisposable compositeDisposable;

    /**
     * Range shown on the buttons; the presenter reads the copies saved through Util, not these
     * fields.
     */
    private String local_start_time , local_end_time;

    /**
     * dpd1 picks the from date and dpd2 the to date; isFromDate tells onDateSet which of the two
     * was answered.
     */
    private DatePickerDialog dpd1, dpd2;
    /**
     * All three parts at zero means that date was never picked; the click handlers test this to
     * choose the picker's starting date.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private boolean isFromDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_data_summary_layout);
        // Created before the presenter so the same container is shared with it and cleared in
        // onStop.
        compositeDisposable = new CompositeDisposable();
        DeviceViewModel deviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
        // The screen always opens in daily mode, whatever was stored before; setRecyclerView,
        // setDateValues and the search button all read this flag later.
        Util.saveBooleanInSP(DeviceSummaryDataActivity.this, "isDaily", true);
        // Start is the date part of Util.startOfDayWithPrevious() with the time set to midnight;
        // both values are replaced by setDateValues during bindViews.
        local_start_time = Util.startOfDayWithPrevious().split("T")[0]+"T00:00:00";
        local_end_time = Util.getMyLocalDateTime();

        presenter = new DeviceDataPresenter(this , this , deviceViewModel , compositeDisposable);
        // initViews leads to bindViews, which must run first because progressBar_cyclic2 is only
        // looked up there.
        presenter.initViews();
        progressBar_cyclic2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear() disposes the presenter's pending delete and insert subscriptions but, unlike
        // dispose(), leaves the container usable if the screen starts again.
        compositeDisposable.clear();
    }

    /**
     * Resets the range to the defaults for the current mode: daily starts from
     * Util.getMyLocalDateTime, range from Util.startOfDayWithPrevious, and both end at
     * Util.getMyLocalDateTime. The fields keep the Util.getLocalTime form shown on the buttons,
     * while the saved value comes from the matching helper ending in 2.
     */
    private void setDateValues(){
        if (Util.getBooleanFromSP(DeviceSummaryDataActivity.this , "isDaily")) {
            local_start_time = Util.getLocalTime(Util.getMyLocalDateTime());
            Util.saveStringInSP(this , "local_start_time" , Util.getMyLocalDateTime2());
        }else{
            local_start_time = Util.getLocalTime(Util.startOfDayWithPrevious());
            Util.saveStringInSP(this , "local_start_time" , Util.startOfDayWithPrevious2());
        }
        local_end_time = Util.getLocalTime(Util.getMyLocalDateTime());
        Util.saveStringInSP(this , "local_end_time", Util.getMyLocalDateTime2());
        from_date_btn.setText(Util.dateConversion(local_start_time));
        to_date_btn.setText(Util.dateConversion(local_end_time));
    }

    /**
     * Daily mode hides the from-date button and gives the to-date button and search the given
     * weight; range mode shows all three with that weight. Callers pass 1.5 for daily and 1 for
     * range.
     */
    void setAndResetLayoutParams(float layoutWeight) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, layoutWeight);

        if (Util.getBooleanFromSP(DeviceSummaryDataActivity.this , "isDaily")){
            to_date_btn.setLayoutParams(param);
            btnSearch.setLayoutParams(param);
            from_date_btn.setVisibility(View.GONE);
        }else{
            from_date_btn.setLayoutParams(param);
            from_date_btn.setVisibility(View.VISIBLE);
            to_date_btn.setLayoutParams(param);
            btnSearch.setLayoutParams(param);
        }
    }

    @Override
    public void bindViews() {
        // The action bar may be absent, so the up arrow and title are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.summary_report));
        }

        from_date_btn = findViewById(R.id.fromDateTxt);
        to_date_btn = findViewById(R.id.toDateTxt);
        btnSearch = findViewById(R.id.dateSearchImg);
        // Needs the three views just found and the "isDaily" flag already set by onCreate.
        setAndResetLayoutParams(1.5f);

        progressBar_cyclic2 = findViewById(R.id.progressBarDeviceData);
        deviceDataRecyclerView = findViewById(R.id.device_data_recyclerview);

        // Fills both date buttons with the defaults for the current mode before any handler can
        // fire.
        setDateValues();
        // With no date picked at all the from picker opens on today; if a from date was picked it
        // reopens on that date; if only a to date was picked it opens on the to date.
        from_date_btn.setOnClickListener(v -> {
            if (toYear == 0 && toDay == 0 && toMonth == 0 && fromYear == 0 && fromDay == 0 && fromMonth == 0) {
                isFromDate = true;
                final Calendar calendar = Calendar.getInstance();
                dpd1 = DatePickerDialog.newInstance(DeviceSummaryDataActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dpd1.show(getFragmentManager(), "Datepickerdialog");
            } else {
                isFromDate = true;
                final Calendar calendar = Calendar.getInstance();
                calendar.set(toYear, toMonth, toDay);
                if (fromYear != 0 || fromMonth != 0 || fromDay != 0) {
                    dpd1 = DatePickerDialog.newInstance(DeviceSummaryDataActivity.this,
                            fromYear,
                            fromMonth,
                            fromDay);
                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                } else {
                    dpd1 = DatePickerDialog.newInstance(DeviceSummaryDataActivity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        // Mirrors the from-date handler: today when nothing is picked, the last to date if there
        // is one, otherwise the picked from date.
        to_date_btn.setOnClickListener(v -> {
            if (fromYear == 0 && fromDay == 0 && fromMonth == 0 && toYear == 0 && toDay == 0 && toMonth == 0) {
                isFromDate = false;
                final Calendar calendar = Calendar.getInstance();
                dpd2 = DatePickerDialog.newInstance(DeviceSummaryDataActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dpd2.show(getFragmentManager(), "Datepickerdialog");
            } else {
                isFromDate = false;
                final Calendar calendar = Calendar.getInstance();
                calendar.set(fromYear, fromMonth, fromDay);
                if (toYear != 0 || toMonth != 0 || toDay != 0) {
                    dpd2 = DatePickerDialog.newInstance(DeviceSummaryDataActivity.this,
                            toYear,
                            toMonth,
                            toDay);
                    dpd2.show(getFragmentManager(), "Datepickerdialog");
                } else {
                    dpd2 = DatePickerDialog.newInstance(DeviceSummaryDataActivity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    dpd2.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        // A request is sent only when connected; the mode comes from the stored flag and the dates
        // from the values last saved by setDateValues or onDateSet.
        btnSearch.setOnClickListener(v -> {
            if (isConnectingToInternet(DeviceSummaryDataActivity.this)) {
                progressBar_cyclic2.setVisibility(View.VISIBLE);
                presenter.getDeviceTimeAnalytics(Util.getBooleanFromSP(DeviceSummaryDataActivity.this , "isDaily"));
            } else {
                Util.showAlert(DeviceSummaryDataActivity.this, "", getString(R.string.network_unavailable), false);
            }
        });
    }

    @Override
    public void loadRecyclerView() {
        progressBar_cyclic2.setVisibility(View.GONE);
        deviceDataRecyclerView.setVisibility(View.VISIBLE);
        presenter.setRecyclerView(deviceDataRecyclerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the event is still passed to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.android_action_bar_spinner_menu, menu);

        // The mode spinner lives in the action bar; position 0 selects daily and position 1 the
        // date range.
        MenuItem item = menu.findItem(R.id.spinner);
        Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_list_item_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The flag is stored first because setDateValues and setAndResetLayoutParams
                    // read it; then the daily report is requested and the species column is shown
                    // in place of genera.
                    if (position == 0) {
                        Util.saveBooleanInSP(DeviceSummaryDataActivity.this , "isDaily" , true);
                        setDateValues();
                        setAndResetLayoutParams(1.5f);
                        progressBar_cyclic2.setVisibility(View.VISIBLE);
                        presenter.getDeviceTimeAnalytics(true);
                        findViewById(R.id.highest_genera).setVisibility(View.GONE);
                        findViewById(R.id.highest_species).setVisibility(View.VISIBLE);
                        findViewById(R.id.highest_species_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.highest_genera_view).setVisibility(View.GONE);
                    } else if (position == 1) {
                        // Same order for range mode, with weight 1 and the genera column in place
                        // of species.
                        Util.saveBooleanInSP(DeviceSummaryDataActivity.this, "isDaily", false);
                        setDateValues();
                        setAndResetLayoutParams(1f);
                        findViewById(R.id.highest_genera).setVisibility(View.VISIBLE);

                        findViewById(R.id.highest_genera_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.highest_species_view).setVisibility(View.GONE);
                        findViewById(R.id.highest_species).setVisibility(View.GONE);

                        progressBar_cyclic2.setVisibility(View.VISIBLE);
                        presenter.getDeviceTimeAnalytics(false);
                    }
                // Any mode change clears "date_changed", which onDateSet sets.
                Util.saveBooleanInSP(DeviceSummaryDataActivity.this, "date_changed", false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter is set after the listener, so the spinner's initial selection reaches
        // onItemSelected and sends the first daily request.
        spinner.setAdapter(adapter);

        return true;
    }

    @Override
    public void showErrorMessage() {
        progressBar_cyclic2.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.please_try_msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Marks that a date was picked by hand; the spinner handler resets it.
        Util.saveBooleanInSP(DeviceSummaryDataActivity.this, "date_changed", true);
        if (isFromDate) {

            fromYear = year;
            fromMonth = monthOfYear;
            fromDay = dayOfMonth;
            from_date_btn.setText(Util.dateConversion(Util.getRequiredDate(year, monthOfYear, dayOfMonth, true)));
            local_start_time = Util.getRequiredDate2(year, monthOfYear, dayOfMonth, true);
            Util.saveStringInSP(this , "local_start_time" , local_start_time);
        } else {
            toYear = year;
            toMonth = monthOfYear;
            toDay = dayOfMonth;
            to_date_btn.setText(Util.dateConversion(Util.getRequiredDate(toYear, toMonth, toDay, false)));
            local_end_time = Util.getRequiredDate2(toYear, toMonth, toDay, false);
            Util.saveStringInSP(this , "local_end_time" , local_end_time);
        }
    }
}
