/*
 * Defines the callbacks between the device list screen and its presenter, so each side depends
 * only on the other's interface.
 */
package com.jalmelix.moskeet.devicedata;

import androidx.recyclerview.widget.RecyclerView;

public class DeviceDataContract {

    interface view {

        void bindViews();

        void showErrorMessage();

        void loadRecyclerView();
    }

    interface presenter {

        void initViews();

        void setRecyclerView(RecyclerView deviceDataRecyclerView);

        void getDeviceDataAsync();

        void getDeviceTimeAnalytics();
    }
}
