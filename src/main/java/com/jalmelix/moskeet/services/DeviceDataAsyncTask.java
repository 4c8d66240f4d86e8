/*
 * Requests data for one trap by its IMEI, sending the username and password read through
 * Util.getStringFromSP plus the IMEI as name-value pairs via Util.getResponse. The response text
 * is delivered to a callback on the main thread.
 */
package com.jalmelix.moskeet.services;

import android.os.AsyncTask;

import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicegraph.SingleDeviceDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceDataAsyncTask extends AsyncTask<String, String, String> {
    SingleDeviceDetailActivity ctx;
    DeviceListAsyncTask.onTaskCompletedResult listener;
    String url, trapIMEI;
    List<NameValuePair> params;

    public DeviceDataAsyncTask(String url, String trapIMEI, SingleDeviceDetailActivity ctx, DeviceListAsyncTask.onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.trapIMEI = trapIMEI;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The credentials are read with ctx when the task executes, not at construction, so the
        // values stored at that moment are the ones sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", Util.getStringFromSP(ctx, "username")));
        params.add(new BasicNameValuePair("password", Util.getStringFromSP(ctx, "password")));
        params.add(new BasicNameValuePair("trapIMEI", trapIMEI));

        return Util.getResponse(url, params, null);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // listener has DeviceListAsyncTask's callback type, not this class's own nested
        // onTaskCompletedResult.
        listener.onTaskCompleted(result);
    }

    public static abstract class onTaskCompletedResult {
        public abstract void onTaskCompleted(String result);
    }
}
