/*
 * Pairs a View, which SingleDeviceDetailActivity implements, with a Presenter, which
 * SingleDeviceDataPresenter implements. The presenter calls back into the view to bind views,
 * dismiss the loading dialog and rebuild the bar graph.
 */
package com.jalmelix.moskeet.devicegraph;

import android.widget.Spinner;

import com.jalmelix.moskeet.model.DeviceModel;

class SingleDeviceGraphContract {

    interface View {
        void bindViews();

        void loadSpinners();

        void loadBarGraphs();

        void showErrorMessage();

    }

    interface Presenter {
        void initViews();

        void loadingYearDeviceDataAsync(String selectedYear,String deviceId);

        void setUpBarGraph();

        void setUpPieChart(int total, DeviceModel devicedata);

        void setSelectedYear(String selectedYear);

        void setSpeciesSpinner(Spinner species_Spinner);
    }
}
