/*
 * Sends a JSON body with a bearer token to a given URL in the background and passes the response
 * text to an abstract callback on the main thread. The request is a PUT when the task is built
 * with isFromUpdate true and a POST otherwise. The five-argument constructor leaves isFromUpdate
 * false, so only the six-argument one can select PUT. Headers and body are identical for both
 * verbs; only the request class differs.
 */
package com.jalmelix.moskeet.services;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPutHC4;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DeviceHourlyDataAsyncTask extends AsyncTask<String, String, String>{
    private onTaskCompletedResult listener;
    /**
     * Defaults to false and is only reassigned from a primitive boolean, so the unboxing in
     * getHourlyData never meets null.
     */
    private Boolean isFromUpdate = false;
    private String url, body,token;

    public DeviceHourlyDataAsyncTask(String url, String token, String body, HashMap<String, String> params, onTaskCompletedResult listener) {
        this.url = url;
        this.body = body;
        this.token = token;
        this.listener = listener;
    }

    public DeviceHourlyDataAsyncTask(String url, String token, String body, HashMap<String, String> params, onTaskCompletedResult listener, boolean isFromUpdate) {
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.token = token;
        this.isFromUpdate = isFromUpdate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        return getHourlyData();
    }

    /**
     * Sends the body as JSON (PUT when updating, POST otherwise) and returns the server response
     *
     * @return Response, or an empty string on failure
     */
    private String getHourlyData() {
        String response = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            if(isFromUpdate){
                // Despite the variable name, this branch issues a PUT request with the same entity
                // and headers as the POST branch below.
                HttpPutHC4 httpPost = new HttpPutHC4(url);
                StringEntity se = new StringEntity(body, "UTF-8");
                httpPost.setEntity(se);
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Accept-Encoding", "application/json");
                httpPost.setHeader("Accept-Language", "en-US");
                httpPost.setHeader("Authorization", "Bearer " + token);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity responseEntity = httpResponse.getEntity();
                response = EntityUtils.toString(responseEntity);
            }else{
                // This POST path is taken by every task built with the five-argument constructor.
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
            }

        } catch (Exception ex) {
            // Any failure is logged and leaves response empty, and the listener then receives that
            // empty string.
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // listener is used without a null check, so whichever constructor was used must have been
        // given one.
        listener.onTaskCompleted(result);
    }

    public static abstract class onTaskCompletedResult {
        public abstract void onTaskCompleted(String result);
    }
}
