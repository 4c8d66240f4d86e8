/*
 * Fetches yearly summary data in the background by posting a JSON object with a bearer token, and
 * hands the response text to an abstract callback. The JSON object holds the stored username and
 * password, a trap id and the year. A ProgressDialog is created in each constructor, shown in
 * onPreExecute and dismissed in onPostExecute before the listener runs. The HomeActivity
 * constructor sets no trapIMEI, so _id is dropped from that request, because org.json's put
 * removes a key whose value is null.
 */
package com.jalmelix.moskeet.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicegraph.SingleDeviceDetailActivity;
import com.jalmelix.moskeet.homescreen.HomeActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SummarizedDataAsyncTask extends AsyncTask<String, String, String> {
    private onTaskCompletedResult listener;
    private Activity ctx;
    private String url, trapIMEI, year;
    private ProgressDialog Dialog;


    public SummarizedDataAsyncTask(String year, String url, HomeActivity ctx, onTaskCompletedResult listener, int zero) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
        this.year = year;
        Dialog = new ProgressDialog(ctx);

    }

    public SummarizedDataAsyncTask(String year, String url, String trapIMEI, SingleDeviceDetailActivity ctx, onTaskCompletedResult listener) {
        this.ctx = ctx;
        this.url = url;
        this.trapIMEI = trapIMEI;
        this.listener = listener;
        this.year = year;
        Dialog = new ProgressDialog(ctx);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Dialog.setMessage("Please wait...");
        Dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {

        return yearlyData();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the callback, so the listener always runs with it closed,
        // even when result is null.
        Dialog.dismiss();
        listener.onTaskCompleted(result);
    }

    private String yearlyData() {
        // response starts as null, so if the request throws, the listener receives null rather
        // than the empty string the other tasks give.
        String response = null;
        try {
            JSONObject params = new JSONObject();
            params.put("username", Util.getStringFromSP(ctx, "username"));
            params.put("password", Util.getStringFromSP(ctx, "password"));
            params.put("_id", trapIMEI);
            // Prefixing with an empty string turns a null year into the text "null" instead of
            // dropping the key.
            params.put("year", "" + year);
            String param = params.toString();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            StringEntity se = new StringEntity(param, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Accept-Encoding", "application/json");
            httpPost.setHeader("Accept-Language", "en-US");
            httpPost.setHeader("Authorization", "Bearer " + Util.getStringFromSP(ctx, "token"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity responseEntity = httpResponse.getEntity();
            response = EntityUtils.toString(responseEntity);
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return response;
    }

    public static abstract class onTaskCompletedResult {
        public abstract void onTaskCompleted(String result);
    }
}
