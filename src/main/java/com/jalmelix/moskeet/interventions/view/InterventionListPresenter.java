/*
 * Fetches the intervention list from the server and maps the JSON reply with Gson into an
 * Intervention model kept in a field. The callback picks the view state from that model.
 * loadRecyclerView on the view leads back to setRecyclerView, which reads the same field for the
 * adapter, so the field must be set before the view loads the list.
 */
package com.jalmelix.moskeet.interventions.view;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelix.moskeet.adapters.InterventionListRecyclerAdapter;
import com.jalmelix.moskeet.model.intervention.Intervention;
import com.jalmelix.moskeet.services.DeviceListAsyncTask;

public class InterventionListPresenter implements InterventionListContract.presenter {

    private Intervention intervention;
    private InterventionListContract.view view;
    private InterventionListActivity ctx;

    InterventionListPresenter(InterventionListContract.view view, InterventionListActivity ctx) {
        this.view = view;
        this.ctx = ctx;
    }

    private DeviceListAsyncTask.onTaskCompletedResult deviceListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            try {

                GsonBuilder builder = new GsonBuilder();
                // Only fields marked with @Expose in the model are filled; the rest keep their
                // defaults.
                builder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = builder.create();
                intervention = gson.fromJson(result, Intervention.class);

                // When success is false nothing is called on the view, so the progress bar started
                // in onResume stays visible. On success, GONE first hides the list and the
                // progress bar; the list is then shown if result has at least one entry, and the
                // empty text otherwise.
                if (intervention.getSuccess()) {
                    view.showEmptyTextView(View.GONE);
                    if (intervention.getSuccess() && intervention.getResult().size() > 0) {
                        view.loadRecyclerView();
                    } else {
                        view.showEmptyTextView(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Covers unparsable replies and a null model or result, e.g. an empty reply that
                // Gson maps to null.
                view.showEmptyTextView(View.VISIBLE);
                e.printStackTrace();
            }
        }
    };

    @Override
    public void initViews() {
        view.bindViews();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new InterventionListRecyclerAdapter(intervention,ctx));
    }

    @Override
    public void getDeviceDataAsync() {

    }

    @Override
    public void getDeviceTimeAnalytics() {
        String deviceUrl ="https://api.vectortrap.example/interventions/list";
        new DeviceListAsyncTask(deviceUrl, ctx, deviceListResult).execute();
    }
}
