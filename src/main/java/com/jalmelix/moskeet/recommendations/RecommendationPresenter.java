/*
 * Fetches the trap list and the recommendations for one trap, then hands the results to the view.
 * getDevicesList starts an async request. Its callback parses the reply into deviceWiseData, sorts
 * it and asks the view to load the spinner, which calls back into setSpinnerData.
 * getDeviceRecommendations posts the saved date range and a device id. Its callback stores
 * recomdResponseModel and then either asks the view to load the list, which calls back into
 * setRecyclerView, or shows the empty state. Both setters read fields that only these callbacks
 * fill, so neither may run before its reply has been parsed.
 */
package com.jalmelix.moskeet.recommendations;

import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.DeviceSpinnerListAdapter;
import com.jalmelix.moskeet.adapters.RecyclerDataAdapter;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.model.data.DeviceData;
import com.jalmelix.moskeet.model.data.DeviceModel;
import com.jalmelix.moskeet.model.data.DeviceWiseData;
import com.jalmelix.moskeet.model.recommendations.RecomdResponseModel;
import com.jalmelix.moskeet.services.DeviceListAsyncTask;
import com.jalmelix.moskeet.viewmodels.DeviceViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationPresenter implements RecommendationContract.presenter {
    private CompositeDisposable compositeDisposable;
    private RecommendationContract.view view;
    /**
     * Passed as the context wherever one is needed: the layout manager, the spinner adapter,
     * preferences, toasts and the async tasks.
     */
    private RecommendationsActivity ctx;
    private DeviceViewModel deviceViewModel;
    /**
     * Filled by deviceListResult and read by setSpinnerData; null until a device list reply has
     * been parsed.
     */
    private DeviceWiseData deviceWiseData;
    /**
     * Filled by the recommendationList callback and read by setRecyclerView; null until a
     * recommendations reply has been parsed.
     */
    private RecomdResponseModel recomdResponseModel;
    private ArrayList<DeviceEntity> deviceModelArrayList;

    RecommendationPresenter(RecommendationContract.view view, RecommendationsActivity ctx, DeviceViewModel deviceViewModel,CompositeDisposable compositeDisposable){
        this.view = view;
        this.ctx = ctx;
        this.deviceViewModel = deviceViewModel;
        this.compositeDisposable = compositeDisposable;
    }
    @Override
    public void initViews() {
        view.bindViews();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Needs recomdResponseModel to be set already. This holds because only loadRecyclerView
        // reaches here, and it is called from the recommendationList callback. Each search
        // installs a new adapter, replacing the previous rows.
        recyclerView.setAdapter(new RecyclerDataAdapter(recomdResponseModel.getResult()));
    }

    @Override
    public void setSpinnerData(Spinner spinner) {
        // Builds the spinner list with a placeholder at index 0 that has only a name and no id,
        // followed by the sorted devices. The activity skips position 0 in both its selection
        // listener and its search button, so the placeholder is never sent as a device.
        List<DeviceModel> deviceModelLst = new ArrayList<>();
        DeviceModel deviceModel = new DeviceModel();
        DeviceData deviceData = new DeviceData();
        deviceData.setName("Select Trap");
        deviceModel.setDeviceData(deviceData);
        deviceModelLst.add(deviceModel);
        deviceModelLst.addAll(deviceWiseData.getDeviceModel());
        DeviceSpinnerListAdapter deviceListAdapter = new DeviceSpinnerListAdapter(ctx, android.R.layout.simple_spinner_item, deviceModelLst);
        deviceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(deviceListAdapter);

    }

    @Override
    public void getDevicesList() {
        String device_list_url = "https://moskeet-api.jalmelix.com/devices/device_mosquito_count";
        // Uses the task constructor without a request body, unlike the recommendations call below.
        new DeviceListAsyncTask(device_list_url, ctx, deviceListResult).execute();
    }

    @Override
    public void getDeviceRecommendations(String deviceID) {
        try {
            // Builds a body of the form {"fromDate": start, "toDate": end, "match": {"deviceID":
            // id}}.
            JSONObject jsonObject = new JSONObject();
            // These preference values are written by the activity's setDateValues when views are
            // bound and by onDateSet on every pick, so they hold the last chosen range.
            String startDateVal = Util.getStringFromSP(ctx,"local_start_time");
            String endDateVal = Util.getStringFromSP(ctx,"local_end_time");
            jsonObject.put("fromDate", startDateVal);
            jsonObject.put("toDate", endDateVal);
            JSONObject innerObj = new JSONObject();
            innerObj.put("deviceID",deviceID);
            jsonObject.put("match", innerObj);
            // Android's org.json writer escapes '/' as '\/'; turning those back keeps any slashes
            // in the date values literal in the sent text.
            String requestBody = jsonObject.toString().replace("\\/","/");
            String device_recomm_url = "https://moskeet-api.jalmelix.com/interventions/suggestions/list";
            new DeviceListAsyncTask(device_recomm_url, ctx, recommendationList, requestBody).execute();
        } catch (JSONException e) {
            // On a JSONException the trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Callback for the device list reply. A successful reply with at least one device is sorted
     * with DeviceModel.comparator before the view loads the spinner, so setSpinnerData sees the
     * sorted list. An empty list loads nothing. Any exception, such as unparseable JSON or a null
     * status on failure, is caught and only printed.
     */
    private DeviceListAsyncTask.onTaskCompletedResult deviceListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            try {
                Gson gson = new GsonBuilder().create();
                deviceWiseData = gson.fromJson(result, DeviceWiseData.class);
                //check is device-list is available
                if (deviceWiseData.getSuccess()) {
                    if (deviceWiseData.getDeviceModel().size() > 0) {
                        Collections.sort(deviceWiseData.getDeviceModel(), DeviceModel.comparator);
                        view.loadSpinnerView();
                    }
                } else if (deviceWiseData.getStatus().equalsIgnoreCase("Lost connection to server, please retry")) {
                    // Only this exact status text, compared ignoring case, shows the session
                    // toast; any other failure is silent.
                    Toast.makeText(ctx, "Session Expired\n Please login again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Callback for the recommendations reply. The JSON is read twice: as a JSONObject for the
     * status check and the raw result array, and through Gson into recomdResponseModel for the
     * success flag and the rows the adapter shows. If the reply has no "result" array,
     * getJSONArray throws and the catch only prints it.
     */
    private DeviceListAsyncTask.onTaskCompletedResult recommendationList = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            try{
                JSONObject recomObject = new JSONObject(result);
                // With this status, search's progress bar is hidden and the session toast shown.
                if(recomObject.has("status") && recomObject.getString("status").equalsIgnoreCase("Lost connection to server, please retry")) {
                    view.showOrHideProgressBar();
                    Toast.makeText(ctx, "Session Expired\n Please login again", Toast.LENGTH_SHORT).show();
                }else{
                    Gson gson = new GsonBuilder().create();
                    recomdResponseModel = gson.fromJson(recomObject.toString(),  RecomdResponseModel.class);
                    JSONArray jsonArray = recomObject.getJSONArray("result");
                    // Rows are loaded only when the raw array is non-empty, success is true and
                    // the parsed result is non-empty. Otherwise the toggle methods act on the
                    // state the search left behind; for example, the progress bar the search
                    // button made visible is turned off.
                    if(jsonArray.length()>0 && recomdResponseModel.getSuccess() == true){
                        if(recomdResponseModel.getResult().size() > 0){
                            view.loadRecyclerView();
                        }else {
                            view.hideRecyclerView();
                            view.showOrHideProgressBar();
                            view.showEmptyText();
                        }
                    }else{
                        // device data not found scenario
                        view.hideRecyclerView();
                        view.showOrHideProgressBar();
                        view.showEmptyText();

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
