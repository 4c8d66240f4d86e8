/*
 * Fetches a daily or date-range device report from a remote endpoint, turns the JSON reply into
 * DeviceEntity rows, replaces the stored devices with them and then shows them in a list.
 * getDeviceTimeAnalytics builds the request body from stored start and end times and starts a
 * DeviceListAsyncTask with deviceListResult as its completion callback. That callback parses the
 * reply, deletes the old devices, inserts the new list and asks the view to load the list, which
 * calls back into setRecyclerView. setRecyclerView observes the daily or weekly report from the
 * view model, chosen by the stored "isDaily" flag, and routes row taps either to the hourly graph
 * screen or back to the caller as an activity result. Rx subscriptions go into the composite
 * disposable handed in by the activity, which clears it when it stops.
 */
package com.jalmelix.moskeet.devicesummary;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.DeviceCountRecyclerAdapter;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.devicedata.devicehourlygraph.DeviceHourlyGraphActivity;
import com.jalmelix.moskeet.services.DeviceListAsyncTask;
import com.jalmelix.moskeet.viewmodels.DeviceViewModel;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDataPresenter implements DeviceDataContract.presenter {
    private DeviceViewModel deviceViewModel;
    private CompositeDisposable compositeDisposable;
    private DeviceDataContract.view view;
    private DeviceSummaryDataActivity ctx;
    /**
     * Rebuilt on each parsed reply; the insert that runs after the delete completes reads this
     * field rather than a local copy.
     */
    private ArrayList<DeviceEntity> deviceModelArrayList;

    /**
     * The activity is passed twice: once as the view contract and once as the concrete activity
     * used as context, lifecycle owner for observers and target for startActivity, setResult and
     * finish.
     */
    DeviceDataPresenter(DeviceDataContract.view view , DeviceSummaryDataActivity ctx , DeviceViewModel deviceViewModel ,
            CompositeDisposable compositeDisposable){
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
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider is added only when none is present, because this method runs again each time
        // the view loads the list, and decorations would otherwise stack on every reply.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        // The adapter starts empty; rows arrive only through the report observer attached below.
        DeviceCountRecyclerAdapter deviceCountRecyclerAdapter = new DeviceCountRecyclerAdapter(new ArrayList<>(),
                (v, position, deviceEntity) -> {
                    // When the "isFromIntervention" flag is set, a tap returns the device's id and
                    // trap name to the calling activity with result code 100 and finishes this
                    // screen; otherwise it opens DeviceHourlyGraphActivity with the same two
                    // extras.
                    if (!Util.getBooleanFromSP(ctx , "isFromIntervention")){
                        Intent intent = new Intent(ctx , DeviceHourlyGraphActivity.class);
                        intent.putExtra("_id" , deviceEntity.get_id());
                        intent.putExtra("trapName", deviceEntity.getTrapName());
                        ctx.startActivity(intent);
                    }else{
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id" , deviceEntity.get_id());
                        returnIntent.putExtra("trapName" , deviceEntity.getTrapName());
                        ctx.setResult(100 , returnIntent);
                        ctx.finish();
                    }

                });
        recyclerView.setAdapter(deviceCountRecyclerAdapter);

        // The daily or weekly report is chosen from the "isDaily" flag as it stands at this call,
        // and each later emission of the observed report replaces the adapter's list.
        if (Util.getBooleanFromSP(ctx , "isDaily")) {
            deviceViewModel.getDailyReport().observe(ctx, deviceDailyCountEntities -> {
                deviceCountRecyclerAdapter.updateDeviceList(deviceDailyCountEntities);
            });
        }else{
            deviceViewModel.getWeeklyReport().observe(ctx, deviceWeeklyCountEntities -> {
                deviceCountRecyclerAdapter.updateDeviceList(deviceWeeklyCountEntities);
            });
        }
    }

    /**
     * Completion callback handed to DeviceListAsyncTask: it parses the reply into entities, then
     * replaces the stored devices and tells the view to load the list.
     */
    private DeviceListAsyncTask.onTaskCompletedResult deviceListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String response) {

            try {
                // A fresh list per reply, so rows from an earlier reply are never carried over.
                deviceModelArrayList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(response);
                JSONArray responseArray = new JSONArray();
                // A lost-connection status counts as an empty result, so stored devices are still
                // cleared and the list ends up empty. Any other response must carry a "result"
                // array, or the catch below drops the whole response and the view shows its error.
                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("Lost connection to" +
                        " server, please retry")){
                    responseArray = new JSONArray();
                }else {
                    responseArray = jsonObject.getJSONArray("result");
                }

                // Each result entry must hold a "deviceData" object, or getJSONObject throws and
                // the whole reply goes to the error path. The daily marker is stamped per row from
                // the flag as it is read now, not as it was when the request was sent.
                for (int i = 0; i < responseArray.length(); i++) {
                    DeviceEntity deviceModel = new DeviceEntity();
                    if (Util.getBooleanFromSP(ctx, "isDaily")) {
                        deviceModel.setIsDaily(1);
                    } else {
                        deviceModel.setIsDaily(0);
                    }
                    JSONObject resultObject = responseArray.getJSONObject(i);
                    JSONObject deviceObject = resultObject.getJSONObject("deviceData");

                    // A key missing from the reply leaves that setter uncalled, so the entity
                    // keeps its default for that field.
                    if (resultObject.has("_id")) {
                        deviceModel.set_id(resultObject.optString("_id"));
                    }
                    if (deviceObject.has("companyID")) {
                        deviceModel.setCompanyID(deviceObject.optString("companyID"));
                    }
                    // The result's average count, not a sum, is what gets stored as the entity's
                    // total.
                    if (resultObject.has("avgCount")) {
                        deviceModel.setTotal(resultObject.optString("avgCount"));
                    }
                    if (deviceObject.has("locationName")) {
                        deviceModel.setDeviceLocation(deviceObject.optString("locationName"));
                    }
                    if (deviceObject.has("imei")) {
                        deviceModel.setTrapIMEI(deviceObject.getString("imei"));
                    }

                    if (resultObject.has("color")) {
                        deviceModel.setColor(resultObject.optString("color"));
                    }
                    if (deviceObject.has("status")) {
                        deviceModel.setDeviceStatus(deviceObject.getString("status"));
                    }
                    if (deviceObject.has("name")) {
                        deviceModel.setTrapName(deviceObject.optString("name"));
                    }

                    // The result-level "name" becomes the highest genera; a literal "null" in any
                    // letter case is replaced by "NA". The species value below follows the same
                    // rule.
                    if (resultObject.has("name")) {
                        String name = resultObject.optString("name");
                        if (name.equalsIgnoreCase("null")) {
                            deviceModel.setHighestGenera("NA");
                        } else {
                            deviceModel.setHighestGenera(name);
                        }
                    }
                    if (resultObject.has("highestSpecies")) {
                        String name = resultObject.optString("highestSpecies");
                        if (name.equalsIgnoreCase("null")) {
                            deviceModel.setHighestSpecies("NA");
                        } else {
                            deviceModel.setHighestSpecies(name);
                        }
                    }
                    // Coordinates are set only when both keys exist and both strings are
                    // non-empty, so an entity gets either both values or neither.
                    if (deviceObject.has("deviceLat") && deviceObject.has("deviceLng")) {
                        String lat = deviceObject.getString("deviceLat");
                        String lng = deviceObject.getString("deviceLng");
                        if (!lat.isEmpty() && !lng.isEmpty()) {
                            deviceModel.setLatitude(lat);
                            deviceModel.setLongitude(lng);
                        }
                    }
                    deviceModelArrayList.add(deviceModel);

                }

                // Deletion runs on the io scheduler; insertion and the view reload start only from
                // onComplete, after deleteDevices has finished.
                deviceViewModel.deleteDevices().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registered so that the activity's clear() in onStop disposes a
                                // pending delete.
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onComplete() {
                                // The insert subscription is also added to the shared container,
                                // so stopping the screen disposes it too.
                                compositeDisposable.add(deviceViewModel.insertDevices(deviceModelArrayList)
                                        .subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                                            Log.i("inserted", "inserted");
                                        }, Throwable::printStackTrace));
                                // Called straight after the insert is subscribed, without waiting
                                // for it to finish.
                                view.loadRecyclerView();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });


            } catch (Exception e) {
                // Any parse failure, including a reply without "result" or an entry without
                // "deviceData", logs the trace and lets the view hide its progress bar and show a
                // retry message.
                e.printStackTrace();
                view.showErrorMessage();
            }
        }
    };

    /**
     * A daily request sends only "date", taken from the stored end time; a range request sends
     * "fromDate" and "toDate" from the stored start and end times. Both add "pdf": false.
     */
    @Override
    public void getDeviceTimeAnalytics(boolean isDaily) {
        try {
            JSONObject finalObject = new JSONObject();
            if (isDaily){
                finalObject.put("date" , Util.getStringFromSP(ctx , "local_end_time"));
            }else{
                finalObject.put("fromDate" , Util.getStringFromSP(ctx , "local_start_time"));
                finalObject.put("toDate" , Util.getStringFromSP(ctx , "local_end_time"));
            }
            finalObject.put("pdf" , false);

            // Android's org.json escapes forward slashes as \/ when serialising, so they are
            // turned back into plain slashes; a value "a/b" would otherwise go out as "a\/b".
            String body = finalObject.toString().replace("\\/" , "/");

            // deviceListResult is passed as the task's completion callback, so the reply is
            // handled by the parser above.
            new DeviceListAsyncTask("https://reports-api.example/devices/summarized_report", ctx, deviceListResult, body).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDeviceDataAsync() {

    }
}
