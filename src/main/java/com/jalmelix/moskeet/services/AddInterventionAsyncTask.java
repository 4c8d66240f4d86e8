/*
 * Posts a JSON body to a given URL on a background thread with a bearer token, and hands the raw
 * response text back on the main thread through an abstract callback. The constructor stores the
 * URL, token, body and listener. doInBackground logs the URL and body and then runs the POST.
 * onPostExecute forwards whatever string came back, which is empty if the request threw.
 */
package com.jalmelix.moskeet.services;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AddInterventionAsyncTask extends AsyncTask<String, String, String> {

    private onTaskCompletedResult listener;
    private String url, body, token;

    public AddInterventionAsyncTask(String url, String token, String body, HashMap<String, String> params, onTaskCompletedResult listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        Log.e("url", url);
        Log.e("body", "" + body);
       return postInterventionData();
    }

    /**
     * Any exception from building or executing the request is logged and swallowed, so the caller
     * gets an empty string instead of an error. The HTTP status is not checked, so an error
     * reply's body is returned like a success.
     */
    private String postInterventionData() {
        String response = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            StringEntity se = new StringEntity(body, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Accept-Encoding", "application/json");
            httpPost.setHeader("Accept-Language", "en-US");
            httpPost.setHeader("Authorization", "Bearer " + token);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity responseEntity = httpResponse.getEntity();
            response = EntityUtils.toString(responseEntity);
        } catch (Exception ex) {
            Log.d("InputStream", "" + ex.getLocalizedMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the main thread; listener is dereferenced without a check, so a null
        // listener from the constructor fails here.
        listener.onTaskCompleted(result);
    }

    public static abstract class onTaskCompletedResult {
        public abstract void onTaskCompleted(String result);
    }
}
