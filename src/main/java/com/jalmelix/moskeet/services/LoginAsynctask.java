/*
 * Posts login parameters in the background by encoding the name-value list with Util.getQuery and
 * passing it as the body of Util.doHTTPRequest. The response is then handed to an abstract
 * callback on the main thread.
 */
package com.jalmelix.moskeet.services;

import android.os.AsyncTask;

import com.jalmelix.moskeet.Util;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class LoginAsynctask extends AsyncTask<Void, Void, String> {

    private onTaskCompletedResult listener;
    private String url;
    private Map<String, String> params2;
    private List<NameValuePair> params;

    public LoginAsynctask(String url, List<NameValuePair> params, onTaskCompletedResult listener) {
        this.listener = listener;
        this.params = params;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... strings) {
        // The header argument is null, so unlike DeviceListAsyncTask no bearer token is attached
        // to this request.
        return Util.doHTTPRequest(url,"POST",null,null,Util.getQuery(params));

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        listener.onTaskCompleted(result);
    }

    public static abstract class onTaskCompletedResult {
        public abstract void onTaskCompleted(String result);
    }
}
