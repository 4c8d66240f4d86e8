/*
 * Declares the two interfaces through which the summary screen's activity and its presenter call
 * each other.
 */
package com.jalmelix.moskeet.devicesummary;

import androidx.recyclerview.widget.RecyclerView;

public class DeviceDataContract {
    interface view{
        void bindViews();
        void loadRecyclerView();
        void showErrorMessage();
    }

    interface presenter{
        void initViews();

        void setRecyclerView(RecyclerView recyclerView);

        void getDeviceTimeAnalytics(boolean isDaily);

        void getDeviceDataAsync();
    }
}
