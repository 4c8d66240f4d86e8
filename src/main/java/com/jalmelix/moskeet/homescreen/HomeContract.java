/*
 * Declares the contract between the home screen's view and its presenter, as two nested
 * interfaces. The view exposes callbacks for showing lists, markers, graphs and errors, and the
 * presenter exposes loaders and setup methods that take the view's widgets and a GoogleMap. Two
 * different DeviceModel classes appear, so the fully qualified names matter when implementing.
 */
package com.jalmelix.moskeet.homescreen;

import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.jalmelix.moskeet.model.data.DeviceData;
import com.jalmelix.moskeet.model.data.DeviceModel;
import com.jalmelix.moskeet.model.dieasemodel.Result;

import java.util.ArrayList;
import java.util.List;

class HomeContract {

    interface View {
        void bindViews();
        void logout();
        void diseaseList(List<Result> result, String title);
        /**
         * Takes the same model.DeviceModel list type as setMap, not the imported data.DeviceModel.
         */
        void viewMarkerList(ArrayList<com.jalmelix.moskeet.model.DeviceModel> data, String title);
        void loadListview();
        void ShowErrorMessage();

        void loadBarGraphs();
    }

    interface Presenter {

        /**
         * This DeviceModel is com.jalmelix.moskeet.model.DeviceModel. getDeviceList returns the
         * imported model.data.DeviceModel, a separate type.
         */
        void setMap(
                ArrayList<com.jalmelix.moskeet.model.DeviceModel> deviceModelList,
                GoogleMap googleMap);

        void initViews();

        void loadDeviceListAsync();
        void setCalenderSpinner(Spinner cal_Spinner);
        void setSpeciesSpinner(Spinner species_Spinner);
        void setDeviceSpinner(Spinner device_Spinner);
        void setSelectedYear(String selectedYear);

        void setDevicesListView(ListView petrol_lv);

        /**
         * The device is the fully qualified model.DeviceModel, passed along with a separate int
         * index.
         */
        void setUpPieChart(int index, com.jalmelix.moskeet.model.DeviceModel device);

        void loadDiseaseListAsync();

        void loadMap(GoogleMap gMap);

        void loadingYearlySummarizedData(String selectedYear);

        void loadingDeviceListAsync();

        /**
         * Returns data.DeviceData items, while getDeviceList below returns the imported
         * data.DeviceModel.
         */
        List<DeviceData> getDeviceSingleList();

        List<DeviceModel> getDeviceList();

        void setUpBarGraph();

        void loadBreedingListAsync();
    }
}
