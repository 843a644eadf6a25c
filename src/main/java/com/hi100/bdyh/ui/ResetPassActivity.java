/*
 * Password reset form: it shows the logged-in user's mobile number read-only and checks that the
 * new password and its confirmation are both filled in and equal. It then calls
 * UserService.updateByForgetPwd behind a loading popup. A "success" status shows a toast and opens
 * LoginActivity; any other status shows the message from the returned ValidBase.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.model.ValidBase;

public class ResetPassActivity extends BasicActivity{

	private EditText passView, confrimPassView;
	private EditText mobileView;
	private String mobile;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass);
		initView();
	}

	@Override
	protected void initView() {
		setTitle("绑定手机", true);
		mobileView = (EditText) findViewById(R.id.mobile_et);
		// YueJianApplication.mLoginUser and its user must already be set when this screen opens.
		mobileView.setText(YueJianApplication.mLoginUser.getUser().getMobile());
		// A null KeyListener keeps the number on screen but blocks keyboard edits.
		mobileView.setKeyListener(null); 
		passView = (EditText) findViewById(R.id.pass_et);
		confrimPassView = (EditText) findViewById(R.id.confirm_pass_et);
		Button btnOk = (Button) findViewById(R.id.ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePwd();
			}
		});
	}

	
	
	/**
	 * Each check runs on its own, so every failing field gets error text; focusView ends as the
	 * last failing field in check order.
	 */
	private void updatePwd() {
		String pass = passView.getText().toString();
		String confirmPass = confrimPassView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(pass)) {
			passView.setError(getString(R.string.error_field_required));
			focusView = passView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(confirmPass)) {
			confrimPassView.setError(getString(R.string.error_field_required));
			focusView = confrimPassView;
			cancel = true;
		}
		
		// This check also runs when a field is empty: with pass empty and confirmation "abc", the
		// mismatch error replaces the required error on passView and focus returns to it.
		if(!pass.equals(confirmPass)){
			passView.setError(getString(R.string.error_not_same_password));
			focusView = passView;
			cancel = true;
		}
		
		if (cancel) {
			// There was an error; focus the last form field with an error.
			focusView.requestFocus();
		} else {
			// The popup is hidden first in the callback, whatever the outcome.
			showLoadingPopup("");
			// Only the new password is sent; the mobile number shown above is not passed.
			UserService.getInstance().updateByForgetPwd(pass, new BasicLogic.VolleyListener<ValidBase>() {

				@Override
				public void onVolleyListener(ValidBase data, String status) {
					hideLoadingPopup();
					if("success".equals(status)){
						Toast.makeText(ResetPassActivity.this, "密码重置成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ResetPassActivity.this, LoginActivity.class);
						// This screen is not finished here, so it stays on the back stack beneath
						// the login screen.
						startActivity(intent);
					} else {
						Toast.makeText(ResetPassActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			
		}
	}
}
