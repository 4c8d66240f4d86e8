/*
 * Binds LoginActivity's annotated fields and click handler to views, and clears them again. The
 * one-argument constructor searches the activity's decor view. The two-argument constructor looks
 * up the two EditTexts and the button, keeps the button so unbind can detach its listener, and
 * routes its clicks to submit. unbind may run only once; a second call throws.
 */
package com.jalmelix.moskeet.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalmelix.moskeet.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginButtonView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.pwd_edt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'pwd_edt'", EditText.class);
    target.username_edt = Utils.findRequiredViewAsType(source, R.id.username_edt, "field 'username_edt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'login' and method 'submit'");
    target.login = Utils.castView(view, R.id.button, "field 'login'", Button.class);
    loginButtonView = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap sends one login
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call hit the exception above.
    this.target = null;

    target.pwd_edt = null;
    target.username_edt = null;
    target.login = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
