/*
 * Drives the add/edit intervention screen. It loads devices with their counts from the server and
 * fills a RecyclerView with them, reads intervention categories from a bundled JSON asset, and
 * posts a new or changed intervention. Network calls run through async tasks whose callbacks parse
 * the JSON reply when it returns. The device callback replaces the shared device list and then
 * asks the view to load the RecyclerView, and setRecyclerView attaches an adapter over whatever
 * list that field holds at the time.
 */
package com.jalmelix.moskeet.interventions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.DeviceCountRecyclerAdapter;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.interventions.view.InterventionListActivity;
import com.jalmelix.moskeet.model.interventions.Intervention;
import com.jalmelix.moskeet.services.DeviceHourlyDataAsyncTask;
import com.jalmelix.moskeet.services.DeviceListAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInterventionPresenter implements AddInterventionContract.presenter {


    private AddInterventionContract.view view;
    /**
     * Device rows parsed from the last device-count reply; null until the first reply arrives, and
     * replaced rather than appended to on each reply.
     */
    private ArrayList<DeviceEntity> deviceModelArrayList;
    /**
     * The screen's activity, used as the Context for toasts, dialogs, preferences and tasks, and
     * passed to showAlert as the activity to finish.
     */
    private AddInterventionActivity ctx;


    AddInterventionPresenter(AddInterventionContract.view view, AddInterventionActivity ctx) {
        this.view = view;
        this.ctx = ctx;

    }

    /**
     * Handles the create/update response. The server's lost-connection status with success false
     * shows the session-expired toast, any other refusal the server's first error, and success the
     * success dialog. A response that is not JSON shows the try-again toast.
     */
    private DeviceHourlyDataAsyncTask.onTaskCompletedResult interventionListener = new DeviceHourlyDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // has("status") guards the getString call, but getBoolean("success") throws when
                // that key is absent, so such a reply lands in the catch and shows the try-again
                // toast; a lost-connection status paired with success true skips this branch and
                // counts as a success.
                if (resultObj.has("status") && !resultObj.getBoolean("success") && resultObj.getString("status").equalsIgnoreCase("Lost connection to server, please retry")) {
                        Toast.makeText(ctx, "Session Expired\n Please login again", Toast.LENGTH_SHORT).show();
                } else if (resultObj.getBoolean("success")) {
                    showAlert(ctx,ctx.getString(R.string.success));

                } else {
                    // Only the first entry of errors is shown; an empty or missing errors array
                    // throws and also falls to the try-again toast.
                    Toast.makeText(ctx, resultObj.getJSONArray("errors").getString(0), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ctx, ctx.getString(R.string.please_try_msg), Toast.LENGTH_SHORT).show();
            }
        }
    };


    private DeviceListAsyncTask.onTaskCompletedResult deviceListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            try {
                // A fresh list is made before parsing, so a session-lost reply still leaves an
                // empty, non-null list for the adapter.
                deviceModelArrayList = new ArrayList<>();
                JSONObject resultObj = new JSONObject(result);
                if (resultObj.has("status") && resultObj.getString("status").equalsIgnoreCase("Lost connection to server, please retry")) {
                    // Session lost: the list stays empty
                } else {
                    JSONArray deviceArrayResult = resultObj.getJSONArray("result");

                    for (int i = 0; i < deviceArrayResult.length(); i++) {
                        DeviceEntity deviceEntity = new DeviceEntity();
                        JSONObject arrayObject = deviceArrayResult.getJSONObject(i);
                        // deviceData is required: getJSONObject throws when it is missing, which
                        // ends parsing, keeps the rows added so far and skips loadRecyclerView.
                        JSONObject deviceDataobj = arrayObject.getJSONObject("deviceData");

                        // Each field is copied only when its key is present, so an absent key
                        // leaves that entity field at its default.
                        if (arrayObject.has("_id")) {
                            deviceEntity.set_id(arrayObject.optString("_id"));
                        }
                        if (arrayObject.has("totalCount")) {
                            deviceEntity.setTotal(arrayObject.optString("totalCount"));
                        }

                        if (deviceDataobj.has("locationName")) {
                            deviceEntity.setDeviceLocation(deviceDataobj.optString("locationName"));
                        }
                        if (deviceDataobj.has("imei")) {
                            deviceEntity.setTrapIMEI(deviceDataobj.getString("imei"));
                        }
                        if (deviceDataobj.has("name")) {
                            deviceEntity.setTrapName(deviceDataobj.getString("name"));
                        }
                        if (deviceDataobj.has("deviceLat") && deviceDataobj.has("deviceLng")) {
                            String latitude = deviceDataobj.getString("deviceLat");
                            String longitude = deviceDataobj.getString("deviceLng");
                            // Coordinates are stored as a pair: deviceLat "12.9" with deviceLng ""
                            // leaves both unset.
                            if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                                deviceEntity.setLatitude(latitude);
                                deviceEntity.setLongitude(longitude);
                            }

                        }

                        deviceModelArrayList.add(deviceEntity);
                    }
                }
                // Runs on both the data path and the session-lost path, so the view is asked to
                // load the list even when it is empty.
                view.loadRecyclerView();
            } catch (Exception e) {
                // A parse failure is only logged; the view is not told, so the list is not loaded.
                e.printStackTrace();
            }
        }
    };

    /**
     * Shown after a successful save. The dialog cannot be cancelled, so OK is the only way out; OK
     * finishes the given activity in every case, and before that opens the intervention list
     * unless the stored isFromUpdate preference is true.
     */
    private void showAlert(Activity activity, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(ctx.getString(R.string.intervention_msg));
        builder.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (!Util.getBooleanFromSP(ctx, "isFromUpdate")) {
                    Intent intent = new Intent(ctx, InterventionListActivity.class);
                    ctx.startActivity(intent);
                }
                activity.finish();
            }
        });
        builder.show();
    }

    @Override
    public void initViews() {
        view.bindViews();
        view.initListeners(ctx);
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(ctx, LinearLayoutManager.VERTICAL));
        // The adapter wraps the current list reference, and the device callback assigns a new list
        // on each reply, so a later reply needs another call here before its rows appear.
        recyclerView.setAdapter(new DeviceCountRecyclerAdapter(deviceModelArrayList));
    }

    @Override
    public void getDeviceDataAsync() {}

    /**
     * Builds the JSON body from the form values plus the current local date-time, then posts it
     * with the stored token to the update or create endpoint, as isFromUpdate selects; the reply
     * goes to interventionListener. method and activity are sent twice, also as suggetionMethod
     * and suggetionActivity.
     */
    @Override
    public void addIntervention(String deviceId, String companyID, String currentDateString, String time, String target, String method, String activity, String remarks,Boolean isFromUpdate,String interventionId) {
        String url = "";
        JSONObject job = null;
        try {
            job = new JSONObject();
            job.put("deviceID", deviceId);
            job.put("time", time);
            job.put("companyID", companyID);
            job.put("target", target);
            // localdate is taken at send time, apart from the user-chosen date and time fields.
            job.put("localdate", Util.getMyLocalDateTime3());
            job.put("method", method);
            job.put("activity", activity);
            job.put("date", currentDateString);
            job.put("remarks", remarks);
            job.put("suggetionMethod", method);
            job.put("suggetionActivity", activity);
            // "_id" is sent only for updates with a non-empty interventionId; a create never
            // carries it.
            if (interventionId != null && !interventionId.isEmpty() && isFromUpdate)
                job.put("_id", interventionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both branches build the same task and differ only in endpoint; isFromUpdate is also
        // handed on to the task.
        if (isFromUpdate){
            url = "https://api.vectortrap.example/interventions/update";
            new DeviceHourlyDataAsyncTask(url, Util.getStringFromSP(ctx, "token"), job.toString(), null, interventionListener,isFromUpdate).execute();

        }else {
            url = "https://api.vectortrap.example/interventions/create";
            new DeviceHourlyDataAsyncTask(url, Util.getStringFromSP(ctx, "token"), job.toString(), null, interventionListener,isFromUpdate).execute();

        }
    }

    @Override
    public void getDeviceTimeAnalytics() {
        String deviceUrl = "https://api.vectortrap.example/devices/device_mosquito_count";
        // The reply is handled by deviceListResult.
        new DeviceListAsyncTask(deviceUrl, ctx, deviceListResult).execute();
    }

    /**
     * Loads categories from the bundled Interventions.json asset. The text is parsed as a
     * JSONArray first, then re-serialised for Gson to map into Intervention objects. Returns null
     * when the asset is not a JSON array, and otherwise a fixed-size list backed by the parsed
     * array.
     */
    @Override
    public List<Intervention> prepareCategories() {
        List<Intervention> catList = null;
        String data = Util.readFileFromAssets(ctx, "Interventions.json");
        try {
            JSONArray obj = new JSONArray(data);
            Gson gson = new GsonBuilder().create();
            Intervention[] inters = gson.fromJson(obj.toString(), Intervention[].class);
            catList = Arrays.asList(inters);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catList;
    }

}
