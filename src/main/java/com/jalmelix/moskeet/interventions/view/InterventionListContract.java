/*
 * Pairs the intervention list presenter and view: the presenter fetches data and fills the
 * RecyclerView, and the view binds widgets and switches between list, progress and empty states.
 */
package com.jalmelix.moskeet.interventions.view;

import androidx.recyclerview.widget.RecyclerView;

public class InterventionListContract {
    interface presenter {

        void getDeviceTimeAnalytics();

        void setRecyclerView(RecyclerView recycler);

        void getDeviceDataAsync();

        void initViews();
    }

    interface view {
        void bindViews();

        void loadRecyclerView();

        void showEmptyTextView(int vis);

        void showErrorMessage();
    }
}
