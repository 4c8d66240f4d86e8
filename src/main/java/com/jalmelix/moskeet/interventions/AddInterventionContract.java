/*
 * Declares the contract between the add-intervention screen and its presenter.
 * AddInterventionActivity implements view, binding its widgets and wiring listeners, and calls
 * presenter to get the category tree and to submit a record.
 */
package com.jalmelix.moskeet.interventions;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.model.interventions.Intervention;

import java.util.List;

public class AddInterventionContract {
    interface view {
        void loadRecyclerView();

        void bindViews();

        void showErrorMessage();

        void initListeners(Context context);
    }

    interface presenter {
        void getDeviceDataAsync();

        void setRecyclerView(RecyclerView interventionRecycler);

        /**
         * The activity reads index 0 as the Day categories and index 1 as the Night categories.
         */
        List<Intervention> prepareCategories();

        void getDeviceTimeAnalytics();

        /**
         * For a new record isFromUpdate is false and interventionId is an empty string; edits pass
         * the stored record's id.
         */
        void addIntervention(String selectedTrapID, String companyID, String startTime, String time, String target, String method, String activity, String remarks, Boolean isFromUpdate, String interventionId);

        void initViews();
    }
}
