/*
 * Lets a user bind a phone number in two steps. One control asks ValidCodeService to send a
 * verification code to the typed number, and the confirm button sends the number and code to
 * UserService.bindMobile. Each action checks its fields locally first; an empty field gets an
 * error and focus, and nothing is sent. Each request is wrapped in a loading popup that its
 * callback hides. After a confirmed bind, the number is passed to PhoneBindSuccessActivity and
 * this screen closes.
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
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.api.ValidCodeService;
import com.hi100.bdyh.logic.model.ValidBase;

/**
 * 用户手机号、验证码输入页
 */
public class BindPhoneActivity extends BasicActivity {

    /**
     * Both click handlers read the typed text from these two fields, so they are kept after
     * initView() looks them up.
     */
    private EditText mobileView, vaidCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                bindPhoneConfrim();
            }
        });
    }


    /**
     * 请求向输入的手机号下发验证码
     */
    private void getValidCode() {

        // Only emptiness is checked, so any non-empty text, whatever its format, is sent as the
        // number.
        String mobile = mobileView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        // focusView is set exactly when cancel is set, so it is non-null on this branch.
        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            ValidCodeService.getInstance().get(mobile, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    hideLoadingPopup();
                    // Success here rests on status alone; the returned model is not inspected, so
                    // a "success" status always produces the success toast.
                    if ("success".equals(status)) {
                        Toast.makeText(BindPhoneActivity.this, "验证码下发成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BindPhoneActivity.this, "验证码下发失败", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }

    /**
     * 确定绑定手机
     */
    private void bindPhoneConfrim() {
        // Declared final so the callback can still read it and put it in the bundle for the next
        // screen.
        final String mobile = mobileView.getText().toString();
        String code = vaidCodeView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        // This check runs after the mobile check, so when both fields are empty both show errors
        // but focus lands on the code field.
        if (TextUtils.isEmpty(code)) {
            vaidCodeView.setError(getString(R.string.error_field_required));
            focusView = vaidCodeView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            UserService.getInstance().bindMobile(mobile, code, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    hideLoadingPopup();
                    // Two conditions must both hold: status equals "success" and the model's data
                    // flag is true. A success status with a false flag falls through to the error
                    // toast.
                    if ("success".equals(status) && validBase.getData()) {
                        Intent i = new Intent(BindPhoneActivity.this, PhoneBindSuccessActivity.class);
                        Bundle mBundle = new Bundle();
                        // PhoneBindSuccessActivity receives the bound number only through this
                        // extra, under the key "mobile".
                        mBundle.putString("mobile", mobile);
                        i.putExtras(mBundle);
                        startActivity(i);
                        // Closing here keeps Back from returning to a binding form that has
                        // already been submitted.
                        finish();
                    } else {
                        // The server's message is shown as-is; it covers both a failed request and
                        // a rejected bind.
                        Toast.makeText(BindPhoneActivity.this, validBase.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

    }
}
