/*
 * Runs an authenticated POST in the background for several screens and reports the response string
 * to an abstract callback on the main thread. The constructors differ only in the Activity type
 * they accept and in whether they take a params string. All of them store the Activity as a plain
 * Activity, which is used to read the token. doInBackground builds an Authorization entry from
 * that token, then calls Util.doHTTPRequest2 when params were given or Util.doHTTPRequest
 * otherwise.
 */
package com.jalmelix.moskeet.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicedata.DeviceDataActivity;
import com.jalmelix.moskeet.devicesummary.DeviceSummaryDataActivity;
import com.jalmelix.moskeet.homescreen.HomeActivity;
import com.jalmelix.moskeet.interventions.AddInterventionActivity;
import com.jalmelix.moskeet.interventions.view.InterventionListActivity;
import com.jalmelix.moskeet.recommendations.RecommendationsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DeviceListAsyncTask extends AsyncTask<String, String, String> {
    private Activity ctx;
    private onTaskCompletedResult listener;
    private String url;
    /**
     * This is the request body string. Constructors without a params argument leave it null, which
     * selects the other request path in doInBackground.
     */
    private String params;

    public DeviceListAsyncTask(String url, RecommendationsActivity ctx, onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    public DeviceListAsyncTask(String url, RecommendationsActivity ctx, onTaskCompletedResult listener, String params) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
        this.params = params;
    }

    public DeviceListAsyncTask(String url, DeviceSummaryDataActivity ctx, onTaskCompletedResult listener, String params) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
        this.params = params;
    }

    public DeviceListAsyncTask(String url, AddInterventionActivity ctx, onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    public DeviceListAsyncTask(String url, HomeActivity ctx, onTaskCompletedResult listener, String params) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
        this.params = params;
    }

    public DeviceListAsyncTask(String url, HomeActivity ctx, onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    public DeviceListAsyncTask(String url, DeviceDataActivity ctx, onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    public DeviceListAsyncTask(String url, InterventionListActivity ctx, onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // This local map carries the Authorization entry and shadows the params field, which is
        // why the field is read as this.params below.
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization","Bearer "+ Util.getStringFromSP(ctx,"token"));
        if (this.params != null) {
            // For example, a HomeActivity task built with a params string takes this branch, while
            // the same activity without one falls through to doHTTPRequest with a null body.
            return Util.doHTTPRequest2(url, "POST", null, params, this.params);
        }else{
            return Util.doHTTPRequest(url, "POST", null, params,null);
        }
    }

    /**
     * Logs the result and hands it to the listener
     * @param result is the response string from the server
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("result",result);
        listener.onTaskCompleted(result);
    }

    /**
     * Joins the map as key=value pairs separated by &, URL-encoding each key and value in UTF-8.
     * For {a=1, b=x y} it yields a=1&b=x+y, with the pairs in the map's iteration order, which
     * HashMap does not fix.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first flag suppresses the separator before the first pair, so an empty map gives
            // an empty string.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public static abstract class onTaskCompletedResult {
        public abstract void onTaskCompleted(String result);
    }
}
