/*
 * Handles the forgotten-password flow on the phone-binding layout. One control requests a
 * verification code for the typed number, and OK signs in with the number and code through
 * UserService.loginByMobile. A successful sign-in stores the returned user and token on
 * YueJianApplication.mLoginUser and opens ResetPassActivity. Each action first flags empty fields
 * and moves focus instead of sending, and wraps its request in a loading popup that the callback
 * hides.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.api.ValidCodeService;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.logic.model.ValidBase;

/**
 * 忘记密码页面
 */
public class ForgetPwdctivity extends BasicActivity {

    private EditText mobileView, vaidCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_bind_phone with BindPhoneActivity, which is why initView looks up the
        // same ipt_mobile, ipt_validCode, btn_getValid and ok_btn ids.
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("绑定手机", true);


        mobileView = (EditText) findViewById(R.id.ipt_mobile);
        vaidCodeView = (EditText) findViewById(R.id.ipt_validCode);
        TextView txtValidCodeGet = (TextView) findViewById(R.id.btn_getValid);

        txtValidCodeGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidCode();
            }
        });

        Button btnOk = (Button) findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByMobile();
            }
        });
    }

    /**
     * Works the same way as the code request on the bind screen: only a non-empty number is
     * required before ValidCodeService is called.
     */
    private void getValidCode() {
        String mobile = mobileView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }


        if (cancel) {
            focusView.requestFocus();
        } else {
            // 发送下验证码
            showLoadingPopup("");
            ValidCodeService.getInstance().get(mobile, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    hideLoadingPopup();
                    // Only the status is checked; the returned ValidBase is not read on either
                    // branch.
                    if ("success".equals(status)) {
                        Toast.makeText(ForgetPwdctivity.this, "验证码下发成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ForgetPwdctivity.this, "验证码下发失败", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }


    /**
     * Exchanges number and code for a session instead of a plain validity check, so the reset
     * screen can act as the signed-in user.
     */
    private void loginByMobile() {
        String mobile, code;
        mobile = mobileView.getText().toString();
        code = vaidCodeView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        // Checked second, so when both fields are empty focus ends on the code field.
        if (TextUtils.isEmpty(code)) {
            vaidCodeView.setError(getString(R.string.error_field_required));
            focusView = vaidCodeView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // 用手机号和验证码登录
            showLoadingPopup("");
            // The callback is typed to UserLogin, which carries the user, the token and an error
            // message.
            UserService.getInstance().loginByMobile(mobile, code, new BasicLogic.VolleyListener<UserLogin>() {

                @Override
                public void onVolleyListener(UserLogin userLogin, String status) {
                    hideLoadingPopup();
                    // Unlike the bind screen, there is no data flag to check; a "success" status
                    // alone is taken to mean userLogin holds a valid user and token.
                    if ("success".equals(status)) {
                        // The user and its token are set before the reset screen starts, which
                        // sends that token; mLoginUser must be non-null.
                        YueJianApplication.mLoginUser.setUser(userLogin.getUser());
                        YueJianApplication.mLoginUser.setToken(userLogin.getToken());
                        Intent i = new Intent(ForgetPwdctivity.this, ResetPassActivity.class);
                        // This screen is not finished, so Back from ResetPassActivity returns here
                        // with the number and code still filled in.
                        startActivity(i);
                    } else {
                        // On failure the message comes from the same UserLogin object, so it must
                        // be non-null even when the request fails.
                        Toast.makeText(ForgetPwdctivity.this, userLogin.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            });

        }

    }

}
