/*
 * Fetches device counts in the background and turns the JSON reply into DeviceEntity rows.
 * getDeviceTimeAnalytics starts the task, and deviceListResult parses the reply into
 * deviceModelArrayList. It then tells the view to load its list, and the view calls back
 * setRecyclerView, which wraps that same list in a DeviceListAdapter. That order matters, because
 * the adapter is built from whatever list the last response left behind.
 */
package com.jalmelix.moskeet.devicedata;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.adapters.DeviceListAdapter;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.services.DeviceListAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceDataPresenter implements DeviceDataContract.presenter {

    private DeviceDataContract.view view;
    private DeviceDataActivity ctx;
    /**
     * Stays null until the first reply arrives, and is replaced by a new list on each reply.
     */
    private ArrayList<DeviceEntity> deviceModelArrayList;

    DeviceDataPresenter(DeviceDataContract.view view, DeviceDataActivity ctx) {
        this.view = view;
        this.ctx = ctx;
    }

    @Override
    public void initViews() {
        // binding ids
        view.bindViews();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(ctx,DividerItemDecoration.VERTICAL
        ));
        // showing data in recycler view
        DeviceListAdapter mListAdapter = new DeviceListAdapter(deviceModelArrayList);
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    public void getDeviceDataAsync() {

    }

    @Override
    public void getDeviceTimeAnalytics() {
        // The task calls deviceListResult with the raw response body once it finishes.
        new DeviceListAsyncTask("https://api.insect-monitor.example/devices/device_mosquito_count", ctx, deviceListResult).execute();
    }

    /**
     * Handles the device count response. Any JSON error, such as a missing "result" array or a
     * missing "deviceData" object, aborts the whole parse. In that case the view shows its error
     * instead of the list.
     */
    private DeviceListAsyncTask.onTaskCompletedResult deviceListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {

            try {

                // A fresh list is made before parsing, so rows from an earlier reply never mix
                // with new ones.
                deviceModelArrayList = new ArrayList<>();
                JSONObject resultObj = new JSONObject(result);

                // A status equal to the lost-connection message, in any letter case, skips
                // parsing, but the list is still shown, and it is empty.
                if (!(resultObj.has("status") && resultObj.getString("status").equalsIgnoreCase("Lost connection to server, please retry"))) {

                    JSONArray jsonArray = resultObj.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DeviceEntity deviceDataObj = new DeviceEntity();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONObject deviceDataObject = jsonObject.getJSONObject("deviceData");
                        // Each optional field is copied only if present, so a missing key leaves
                        // that DeviceEntity field at its default rather than failing.
                        if(jsonObject.has("_id"))
                            deviceDataObj.set_id(jsonObject.optString("_id"));
                        if(deviceDataObject.has("companyID"))
                            deviceDataObj.setCompanyID(deviceDataObject.optString("companyID"));
                        if(jsonObject.has("avgCount"))
                            deviceDataObj.setTotal(jsonObject.optString("avgCount"));
                        if(deviceDataObject.has("locationName"))
                            deviceDataObj.setDeviceLocation(deviceDataObject.optString("locationName"));
                        if(deviceDataObject.has("imei"))
                            deviceDataObj.setTrapIMEI(deviceDataObject.getString("imei"));
                        if(deviceDataObject.has("name"))
                            deviceDataObj.setTrapName(deviceDataObject.getString("name"));
                        // Coordinates are kept only as a pair. If deviceLat is "12.5" but
                        // deviceLng is "", neither is set.
                        if (deviceDataObject.has("deviceLat") && (deviceDataObject.has("deviceLng"))) {
                            String latitude = deviceDataObject.getString("deviceLat");
                            String longitude = deviceDataObject.getString("deviceLng");

                            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                                deviceDataObj.setLatitude(latitude);
                                deviceDataObj.setLongitude(longitude);
                            }
                        }

                        deviceModelArrayList.add(deviceDataObj);
                    }
                }
                // Reached only if every item parsed; one bad item sends control to the catch and
                // nothing is shown.
                view.loadRecyclerView();
            } catch (Exception e) {
                e.printStackTrace();
                view.showErrorMessage();
            }
        }
    };

}
