/*
 * Pairs the login screen's view and its presenter. The view forwards input and lifecycle calls,
 * and the presenter answers with messages, errors, credential saving and navigation.
 */
package com.jalmelix.moskeet.login;

import java.util.List;

import org.apache.http.NameValuePair;

public interface LoginContract {
    interface Presenter {
        void initViews();
        void loadingLoginAsync();
        void loadMessage();
        void getLoginParams(List<NameValuePair> params);
    }
    interface View {
        void OpenMainActivity();
        void showMessage(String details);
        void showError(String error);
        void bindViews();
        void getStrings();
    }
}
