/*
 * Declares the two package-private interfaces that the hourly graph activity and its presenter use
 * to call each other. The view side handles display toggles and binding, and the presenter side
 * handles data requests and table setup.
 */
package com.jalmelix.moskeet.devicedata.devicehourlygraph;

import androidx.recyclerview.widget.RecyclerView;

public class DeviceHourlyGraphContract {
    interface view {
        void setEmptyViewShowOrHide();
        void setProgresBar1ShowOrHide();
        void setProgresBar2ShowOrHide();
        void loadRecyclerView();
        void showErrorMessage();
        void bindViews();
    }

    interface presenter {
         void initViews();
         void getDeviceDataAsync();
         void getDeviceTimeAnalytics();
         void loadHourlyBarGraph(String id, String local_start_time, String local_end_time);
         void setUpBarGraph();
         void loadHourlyTable(String id, String local_start_time, String local_end_time);
         void setRecyclerView(RecyclerView deviceDataRecyclerView);
    }

}
