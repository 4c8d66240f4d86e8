/*
 * Screen that lists saved interventions. onCreate builds the presenter and has it bind the
 * widgets, and each onResume shows the progress bar and asks the presenter to fetch the list. The
 * presenter's callback then calls loadRecyclerView, which hands the RecyclerView back to the
 * presenter for its adapter, or calls showEmptyTextView.
 */
package com.jalmelix.moskeet.interventions.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.activities.BaseActivity;

public class InterventionListActivity extends BaseActivity implements InterventionListContract.view{

    private InterventionListContract.presenter presenter;
    private RecyclerView deviceDataRecyclerView;
    private TextView txt_empty;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intervention_list_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.intervention_list));
        }
        presenter = new InterventionListPresenter(this,this);
        presenter.initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // to the front. progressBar is assigned in onCreate through initViews, which runs before
        // this.
        progressBar.setVisibility(View.VISIBLE);
        presenter.getDeviceTimeAnalytics();
    }

    @Override
    public void bindViews() {
        deviceDataRecyclerView = findViewById(R.id.device_data_recyclerview);
        txt_empty = findViewById(R.id.txt_empty);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void loadRecyclerView() {
        deviceDataRecyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        presenter.setRecyclerView(deviceDataRecyclerView);
    }

    @Override
    public void showEmptyTextView(int vis) {
        progressBar.setVisibility(View.GONE);
        deviceDataRecyclerView.setVisibility(View.GONE);
        txt_empty.setVisibility(vis);
    }

    @Override
    public void showErrorMessage() {

    }

}
