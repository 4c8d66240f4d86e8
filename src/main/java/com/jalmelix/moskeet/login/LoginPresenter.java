/*
 * Drives the login: it stores the request pairs, posts them with LoginAsynctask and turns the JSON
 * reply into calls on the view. A successful reply with a result array saves the first profile's
 * company and user fields plus a first-time flag. It then has the view save the typed credentials,
 * opens the home screen and saves the token. Every other outcome ends in view.showError, including
 * any exception while reading the reply.
 */
package com.jalmelix.moskeet.login;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.services.LoginAsynctask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;
    private List<NameValuePair> params;

    LoginPresenter(LoginContract.View view) {
        this.view =  view;

    }

    @Override
    public void loadMessage(){
        view.showMessage("Logged in successfully");
    }

    @Override
    public void initViews(){
        view.bindViews();
    }

    /**
     * Shared by every task this presenter starts; the casts use the view as the Context for
     * SharedPreferences.
     */
    private LoginAsynctask.onTaskCompletedResult loginResult = new LoginAsynctask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String s) {
            try{
                JSONObject jsonObject = new JSONObject(s);
                // Success needs no "status" key and success true. If both keys are missing,
                // getBoolean throws and the catch shows the retry message.
                if (!jsonObject.has("status") && jsonObject.getBoolean("success")) {
                    if (jsonObject.has("result")){
                        JSONArray profile = jsonObject.getJSONArray("result");
                        JSONObject object = profile.getJSONObject(0);
                        Util.saveBooleanInSP(((LoginActivity)view),"isFirsttime", true);
                        Util.saveStringInSP(((LoginActivity)view),"companyID", object.getString("companyID"));
                        Util.saveStringInSP(((LoginActivity)view),"user", object.getString("username"));
                        view.getStrings();
                        view.OpenMainActivity();
                    }
                    // Saved whenever success holds, even without a result array, and only after
                    // OpenMainActivity has run.
                    Util.saveStringInSP(((LoginActivity)view),"token", jsonObject.getString("token"));
                }
                else{
                    // Reached when "status" is present or success is false. If "status" is present
                    // but "success" is missing, this throws and lands in the catch.
                    if (!jsonObject.getBoolean("success")) {
                        view.showError(jsonObject.getJSONArray("errors").getString(0));
                    } else if (jsonObject.getString("status").equalsIgnoreCase("Lost connection to server, please retry")) {
                        view.showError(jsonObject.getString("status"));
                    } else if (jsonObject.getJSONArray("errors").length() > 0) {
                        view.showError(String.valueOf(jsonObject.getJSONArray("errors").get(0)));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                view.showError(((LoginActivity)view).getString(R.string.please_try_msg));
            }
        }
    };

    @Override
    public void loadingLoginAsync(){
        // getLoginParams must have run first, or the task receives a null list.
        LoginAsynctask loginAsynctask=new LoginAsynctask("https://auth-api.example/users/auth/login",params,loginResult);
        loginAsynctask.execute();
    }
    @Override
    public void getLoginParams(List<NameValuePair> params){
        this.params = params;
    }
}
