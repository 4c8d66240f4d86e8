/*
 * Shows the recommendations screen: a date range picker, a trap spinner and a search button above
 * a results list, acting as the view for RecommendationPresenter. onCreate builds the presenter,
 * which calls bindViews to wire the widgets and default dates, then requests the device list to
 * fill the spinner. Picking dates stores the range in shared preferences, and choosing a spinner
 * item stores deviceID. Search then asks the presenter for recommendations using both. The
 * presenter's callbacks call back into the show and hide methods here, several of which flip a
 * widget's current visibility rather than set a fixed one.
 */
package com.jalmelix.moskeet.recommendations;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.jalmelix.moskeet.model.data.DeviceModel;
import com.jalmelix.moskeet.viewmodels.DeviceViewModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

public class RecommendationsActivity extends BaseActivity implements RecommendationContract.view, DatePickerDialog.OnDateSetListener {

    private TextView from_date_btn, to_date_btn, empty_txt;
    private DatePickerDialog dpd1, dpd2;
    /**
     * Tells onDateSet which end of the range the shared callback is for; each date field sets it
     * just before showing its picker.
     */
    private boolean isFromDate;
    /**
     * Zero in all three parts means that end has not been picked yet, and the click listeners use
     * this to choose where a picker opens. Months are zero-based, as the picker reports them.
     */
    private int fromYear = 0, fromMonth = 0, fromDay = 0, toYear = 0, toMonth = 0, toDay = 0;
    private Button btnSearch;
    private RecyclerView deviceDataRecyclerView;
    private ProgressBar progressBar_cyclic2;
    private String local_start_time, local_end_time;
    /**
     * Id of the last trap chosen in the spinner; null until a non-placeholder item is picked.
     */
    private String deviceID;
    private Spinner spinnerDevices;
    private RecommendationContract.presenter presenter;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendations_layout);
        compositeDisposable = new CompositeDisposable();
        DeviceViewModel deviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
        // The default start is midnight on the date part of Util.startOfDayWithPrevious(), and the
        // default end is the current local time. bindViews, reached through initViews below,
        // replaces both through setDateValues.
        local_start_time = Util.startOfDayWithPrevious().split("T")[0] + "T00:00:00";
        local_end_time = Util.getMyLocalDateTime();
        presenter = new RecommendationPresenter(this,this,deviceViewModel,compositeDisposable);
        // initViews must run before getDevicesList, because the device list callback loads
        // spinnerDevices, which bindViews looks up.
        presenter.initViews();
        presenter.getDevicesList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear disposes every subscription held so far but, unlike dispose, leaves the container
        // usable if the activity starts again.
        compositeDisposable.clear();
    }

    /**
     * The text shown and the values sent come from different Util calls. The date fields show
     * formatted getLocalTime results, while preferences, which getDeviceRecommendations reads, get
     * the startOfDayWithPrevious2 and getMyLocalDateTime2 strings.
     */
    private void setDateValues() {
        local_start_time = Util.getLocalTime(Util.startOfDayWithPrevious());
        Util.saveStringInSP(this, "local_start_time", Util.startOfDayWithPrevious2());
        local_end_time = Util.getLocalTime(Util.getMyLocalDateTime());
        Util.saveStringInSP(this, "local_end_time", Util.getMyLocalDateTime2());
        from_date_btn.setText(Util.dateConversion(local_start_time));
        to_date_btn.setText(Util.dateConversion(local_end_time));
    }

    /**
     * One LayoutParams object with wrap-content size and the given weight is shared by both date
     * fields and the search button. In a LinearLayout parent they therefore split spare width
     * equally. The from field is also forced visible.
     */
    void setAndResetLayoutParams(float width) {
        LinearLayout.LayoutParams buttonLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, width);
        from_date_btn.setLayoutParams(buttonLayoutParams1);
        from_date_btn.setVisibility(View.VISIBLE);
        to_date_btn.setLayoutParams(buttonLayoutParams1);
        btnSearch.setLayoutParams(buttonLayoutParams1);
    }

    @Override
    public void bindViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.recommendations));
        }
        from_date_btn = findViewById(R.id.fromDateTxt);
        to_date_btn = findViewById(R.id.toDateTxt);
        btnSearch = findViewById(R.id.dateSearchImg);
        spinnerDevices = findViewById(R.id.spinner_devices);
        setAndResetLayoutParams(1.5f);

        empty_txt = findViewById(R.id.empty_txt);
        progressBar_cyclic2 = findViewById(R.id.progressBarDeviceData);
        deviceDataRecyclerView = findViewById(R.id.device_data_recyclerview);

        // Must follow the findViewById calls above, since it writes into the two date fields.
        setDateValues();

        // The from picker opens on today if no to date has been picked, on the picked to date if
        // only that exists, and on the earlier from pick otherwise. For example, after choosing
        // only a to date, the from picker starts on that date.
        from_date_btn.setOnClickListener(v -> {
            if (toYear == 0 && toDay == 0 && toMonth == 0) {
                isFromDate = true;
                Calendar now = Calendar.getInstance();
                dpd1 = DatePickerDialog.newInstance(RecommendationsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd1.show(getFragmentManager(), "Datepickerdialog");
            } else {
                isFromDate = true;
                Calendar now = Calendar.getInstance();
                now.set(toYear, toMonth, toDay);
                if (fromYear == 0 && fromMonth == 0 && fromDay == 0) {
                    dpd1 = DatePickerDialog.newInstance(RecommendationsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    dpd1 = DatePickerDialog.newInstance(RecommendationsActivity.this, fromYear, fromMonth, fromDay);
                }
                dpd1.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Mirrors the from listener: today if no from date exists, the from date if no to date has
        // been picked yet, otherwise the last to date.
        to_date_btn.setOnClickListener(v -> {
            if (fromYear == 0 && fromDay == 0 && fromMonth == 0) {
                isFromDate = false;
                Calendar now = Calendar.getInstance();
                dpd2 = DatePickerDialog.newInstance(RecommendationsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd2.show(getFragmentManager(), "Datepickerdialog");
            } else {
                isFromDate = false;
                Calendar now = Calendar.getInstance();
                now.set(fromYear, fromMonth, fromDay);
                if (toYear == 0 && toMonth == 0 && toDay == 0) {
                    dpd2 = DatePickerDialog.newInstance(RecommendationsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    dpd2 = DatePickerDialog.newInstance(RecommendationsActivity.this, toYear, toMonth, toDay);
                }
                dpd2.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Position 0 is the placeholder, so nothing happens until a real trap is chosen. The
        // progress bar made visible here is later hidden by the presenter callback, either
        // directly through loadRecyclerView or by toggling it with showOrHideProgressBar.
        btnSearch.setOnClickListener(v -> {
            if (spinnerDevices.getSelectedItemPosition() != 0) {
                if (isConnectingToInternet(RecommendationsActivity.this)) {
                    progressBar_cyclic2.setVisibility(View.VISIBLE);
                    presenter.getDeviceRecommendations(deviceID);
                } else {
                    Util.showAlert(RecommendationsActivity.this, "", getString(R.string.network_unavailable), false);
                }
            }
        });
        spinnerDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the placeholder at index 0; a real pick stores its id for the next search
                // and toasts its name.
                if (position > 0) {
                    DeviceModel deviceModel = (DeviceModel) parent.getAdapter().getItem(position);
                    deviceID = deviceModel.getId();
                    Toast.makeText(RecommendationsActivity.this, deviceModel.getDeviceData().getName(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow, enabled in bindViews, closes the screen; the item is still
        // passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadRecyclerView(){
        // Called only after a non-empty result, so the empty text and progress bar are cleared
        // before the adapter is built from the presenter's stored response.
        empty_txt.setVisibility(View.GONE);
        progressBar_cyclic2.setVisibility(View.GONE);
        deviceDataRecyclerView.setVisibility(View.VISIBLE);
        presenter.setRecyclerView(deviceDataRecyclerView);
    }

    @Override
    public void hideRecyclerView(){
        // Flips between states instead of always hiding: a list that is INVISIBLE or GONE becomes
        // VISIBLE, and a visible one becomes INVISIBLE.
        if(deviceDataRecyclerView.getVisibility()==View.INVISIBLE || deviceDataRecyclerView.getVisibility()==View.GONE)
            deviceDataRecyclerView.setVisibility(View.VISIBLE);
        else
            deviceDataRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadSpinnerView(){
        // Called from the device list callback once deviceWiseData is set, which setSpinnerData
        // needs.
        presenter.setSpinnerData(spinnerDevices);
    }

    @Override
    public void showEmptyText(){
        // Toggles like hideRecyclerView: hidden empty text is shown, and shown text becomes GONE.
        if(empty_txt.getVisibility()==View.INVISIBLE  || empty_txt.getVisibility()==View.GONE)
            empty_txt.setVisibility(View.VISIBLE);
        else
            empty_txt.setVisibility(View.GONE);
    }

    @Override
    public void showOrHideProgressBar(){
        // Toggles the bar; after a search has made it visible, the first call from an empty or
        // expired reply hides it.
        if(progressBar_cyclic2.getVisibility() == View.VISIBLE)
            progressBar_cyclic2.setVisibility(View.GONE);
        else
            progressBar_cyclic2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Sets the date_changed flag in preferences on every pick, whether from or to.
        Util.saveBooleanInSP(this, "date_changed", true);
        if (isFromDate) {
            fromYear = year;
            fromMonth = monthOfYear;
            fromDay = dayOfMonth;
            // The boolean passed to the Util date helpers is true for the start of the range. The
            // getRequiredDate2 value saved here is what getDeviceRecommendations sends as
            // fromDate.
            from_date_btn.setText(Util.dateConversion(Util.getRequiredDate(year, monthOfYear, dayOfMonth, true)));
            local_start_time = Util.getRequiredDate2(year, monthOfYear, dayOfMonth, true);
            Util.saveStringInSP(this, "local_start_time", local_start_time);
        } else {
            toYear = year;
            toMonth = monthOfYear;
            toDay = dayOfMonth;
            // False marks the end of the range; the value saved under local_end_time is sent as
            // toDate.
            to_date_btn.setText(Util.dateConversion(Util.getRequiredDate(year, monthOfYear, dayOfMonth, false)));
            local_end_time = Util.getRequiredDate2(year, monthOfYear, dayOfMonth, false);
            Util.saveStringInSP(this, "local_end_time", local_end_time);
        }
    }
}
