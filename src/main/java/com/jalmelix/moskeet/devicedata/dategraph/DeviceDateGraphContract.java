/*
 * Defines the callbacks between the date range screen and its presenter. Each ShowOrHide method
 * flips the current visibility instead of setting it, so callers must keep calls paired. The load
 * methods take the device id and the start and end strings that the activity holds for the chosen
 * range.
 */
package com.jalmelix.moskeet.devicedata.dategraph;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.model.dategraphmodel.DateGraphModel;

public class DeviceDateGraphContract {

    interface view {

        void bindViews();

        void showErrorMessage();

        void loadRecyclerView();

        void setEmptyViewShowOrHide();

        void setProgresBar1ShowOrHide();

        void setProgresBar2ShowOrHide();
    }

    interface presenter {

        void initViews();

        void setRecyclerView(RecyclerView deviceDataRecyclerView);

        void getDeviceDataAsync();

        void getDeviceTimeAnalytics();

        void loadHourlyTable(String Id, String local_start_time, String local_end_time);

        void loadHourlyBarGraph(String Id, String local_start_time, String local_end_time);

        /**
         * Takes the parsed date graph reply as a whole model object, despite the parameter's
         * list-like name.
         */
        void setUpBarGraph(DateGraphModel dateGraphModelArraylist);
    }
}
