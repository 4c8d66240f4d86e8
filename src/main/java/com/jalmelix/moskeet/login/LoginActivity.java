/*
 * Login screen that collects a username and password, hands them to a LoginPresenter and reacts to
 * its callbacks. onCreate binds the fields, creates the presenter and lets it call back into
 * bindViews to tint the inputs. A button tap builds name/value pairs, stores them in the
 * presenter, starts the request and shows a progress dialog. The presenter later calls showError,
 * or getStrings followed by OpenMainActivity, and both paths dismiss that dialog. The presenter
 * casts its view to this activity, so it must be given a LoginActivity.
 */
package com.jalmelix.moskeet.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.jalmelix.moskeet.homescreen.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    @BindView(R.id.pwd_edt)
    EditText pwd_edt;
    @BindView(R.id.username_edt)
    EditText username_edt;
    @BindView(R.id.button)
    Button login;


    private LoginContract.Presenter presenter;

    private ProgressDialog Dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initViews, because bindViews reads the bound EditTexts and
        // would hit null fields otherwise.
        ButterKnife.bind(this);
        presenter = new LoginPresenter(this);
        presenter.initViews();
        // The dialog must exist before any tap or presenter callback, since submit shows it and
        // the callbacks dismiss it.
        Dialog = new ProgressDialog(this);
    }

    @OnClick(R.id.button)
    void submit() {
        // When offline, this method does nothing and shows no message.
        if (isConnectingToInternet(LoginActivity.this)) {
            // Both fields must be non-empty; spaces count as content.
            if (username_edt.getText().length() > 0 && pwd_edt.getText().length() > 0) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("username", username_edt.getText().toString()));
                params.add(new BasicNameValuePair("password", pwd_edt.getText().toString()));
                // The pairs must be stored first, because loadingLoginAsync reads the presenter's
                // params field.
                presenter.getLoginParams(params);
                presenter.loadingLoginAsync();
                Dialog.setMessage(getString(R.string.loading));
                Dialog.show();
            } else
                Toast.makeText(LoginActivity.this,getString(R.string.fields_empty_msg),Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void showMessage(String details) {
        Toast.makeText(this, details, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String error)
    {
        Dialog.dismiss();
        // Only the presenter's generic retry string, compared ignoring case, passes true to
        // Util.showAlert; every other error passes false.
        if(error.equalsIgnoreCase(getString(R.string.please_try_msg))){
            Util.showAlert(LoginActivity.this, "Error", error, true);
        }else
            Util.showAlert(LoginActivity.this, "Error", error, false);
    }


    @Override
    public void OpenMainActivity() {
        Dialog.dismiss();
        // Goes through the presenter, which calls back into showMessage for the success toast.
        presenter.loadMessage();

        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        // Finishing removes the login screen from the back stack.
        finish();
    }

    @Override
    public void bindViews() {
        // SRC_IN paints the background drawable white while keeping its alpha shape.
        username_edt.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        pwd_edt.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void getStrings() {
        // Called by the presenter on a successful reply; stores the text as typed in the fields.
        Util.saveStringInSP(this, "username", username_edt.getText().toString());
        Util.saveStringInSP(this, "password", pwd_edt.getText().toString());
    }

}
