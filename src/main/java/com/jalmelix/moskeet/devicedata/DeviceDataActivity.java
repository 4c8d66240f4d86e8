/*
 * Shows a device list: the activity loads its layout, gets its views bound through the presenter,
 * shows a spinner and asks the presenter for device counts. The presenter then calls back either
 * loadRecyclerView, which swaps the spinner for the list and hands the list to the presenter to
 * fill, or showErrorMessage, which hides the spinner and shows a toast.
 */
package com.jalmelix.moskeet.devicedata;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.activities.BaseActivity;

public class DeviceDataActivity extends BaseActivity implements DeviceDataContract.view {

    private Context ctx;
    private DeviceDataContract.presenter presenter;
    private RecyclerView deviceDataRecyclerView;
    private ProgressBar progressBar_cyclic2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_data_layout);

        ctx = DeviceDataActivity.this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Device Data");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The activity is passed as both the view and the context. initViews must run before the
        // spinner is touched, because bindViews is what assigns progressBar_cyclic2.
        presenter = new DeviceDataPresenter(this, this);
        presenter.initViews();

        progressBar_cyclic2.setVisibility(View.VISIBLE);
        // calling device count
        presenter.getDeviceTimeAnalytics();

    }

    @Override
    public void bindViews() {
        progressBar_cyclic2 = findViewById(R.id.progressBarDeviceData);
        deviceDataRecyclerView = findViewById(R.id.device_data_recyclerview);
    }

    @Override
    public void loadRecyclerView() {

        // Called by the presenter once a response was parsed, so the list it binds next is already
        // built.
        progressBar_cyclic2.setVisibility(View.GONE);
        deviceDataRecyclerView.setVisibility(View.VISIBLE);

        presenter.setRecyclerView(deviceDataRecyclerView);
    }

    @Override
    public void showErrorMessage() {
        progressBar_cyclic2.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.please_try_msg), Toast.LENGTH_SHORT).show();
    }
}
