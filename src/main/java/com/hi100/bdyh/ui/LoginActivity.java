/*
 * Logs a user in by name or mobile and password, or goes straight on to the main screen when
 * started from the launcher with a restored token. onCreate either calls startMain and returns
 * before any layout is set, or inflates the form and wires the three click targets to onClick. A
 * log-in click checks both fields locally, shows the loading popup and calls UserService. On
 * success, the callback puts the answer in YueJianApplication.mLoginUser and in the preferences
 * under Const.Preference.LOGIN_USER, then calls startMain.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.Const;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.hi100.bdyh.utils.StringUtil;

/**
 * Log-in by user name or mobile and password. Started as the launcher with a user restored at
 * start that holds a token, it goes straight on to the main screen.
 */
public class LoginActivity extends BasicActivity {

    /**
     * Bound in initView. attemptLogin is reached only through the listeners that initView sets, so
     * it never sees these fields null, even when onCreate took the shortcut.
     */
    private EditText usernameEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started as the launcher with a user restored from the preferences: no log-in needed.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())
                && !StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
            startMain();
            // The return skips setContentView and initView, so no view of this screen exists on
            // this path.
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("登录", false);
        usernameEt = (EditText) findViewById(R.id.username_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                attemptLogin();
                break;
            case R.id.register_tv:
                startActivity(new Intent(this, Register2Activity.class));
                break;
            case R.id.forget_pwd_tv:
                startActivity(new Intent(this, ForgetPwdctivity.class));
                break;
            default:
                break;
        }
    }

    private void attemptLogin() {
        // Clears the marks from an earlier attempt, so only the field failing now shows an error.
        usernameEt.setError(null);
        passwordEt.setError(null);
        String username = usernameEt.getText().toString();
        String password = passwordEt.getText().toString();
        // The name is checked before the password, so with both empty only the name field gets the
        // error and focus, and no request is sent.
        if (StringUtil.isNullOrEmpty(username)) {
            usernameEt.setError(getString(R.string.error_field_required));
            usernameEt.requestFocus();
            return;
        }
        if (StringUtil.isNullOrEmpty(password)) {
            passwordEt.setError(getString(R.string.error_field_required));
            passwordEt.requestFocus();
            return;
        }
        // The popup is hidden first thing in the callback, on both branches.
        showLoadingPopup("");
        UserService.getInstance().login(username, password, new BasicLogic.VolleyListener<UserLogin>() {
            @Override
            public void onVolleyListener(UserLogin userLogin, String status) {
                hideLoadingPopup();
                // Only the exact status "success" counts. Any other status shows the server's
                // message, or 登录失败 when that message is null or empty.
                if ("success".equals(status)) {
                    YueJianApplication.mLoginUser = userLogin;
                    // The user is saved as JSON in the same form that a later start reads back
                    // into mLoginUser, which is what lets the launcher shortcut work.
                    PreferenceUtils.putString(Const.Preference.LOGIN_USER, new Gson().toJson(userLogin),
                            LoginActivity.this);
                    startMain();
                } else {
                    Toast.makeText(LoginActivity.this,
                            StringUtil.isEmptySetDefault(userLogin.getMessage(), "登录失败"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared by both entry paths. initIM runs before MainActivity is started, and finish takes
     * this screen off the back stack.
     */
    private void startMain() {
        ((YueJianApplication) getApplication()).initIM();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
