/*
 * Confirmation screen shown after a phone number is bound: it reads the number from the launching
 * intent's "mobile" extra, shows a message with only its last four digits, and closes when the OK
 * button is tapped.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.utils.StringUtil;

public class PhoneBindSuccessActivity extends BasicActivity{
	

	private Button okBtn;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind_success);
		initView();
	}
	
	@Override
	protected void initView() {
		setTitle("绑定成功", true);
		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		// getExtras() is called directly, so the launching intent must carry extras; a null or
		// short "mobile" value is shown unchanged.
		String mobile = getIntent().getExtras().getString("mobile");
		// Only show the last four digits of the number
		if (!StringUtil.isNullOrEmpty(mobile) && mobile.length() > 4) {
			// Example: an 11-character number is cut from index 7, leaving its final four
			// characters; a number of four or fewer characters is shown whole.
			mobile = mobile.substring(mobile.length() - 4);
		}
		TextView msgTv = (TextView) findViewById(R.id.msg_iv);
		String msg = "你已经绑定手机尾号为" + mobile + "的手机,在密码丢失或被盗时,你可以通过该手机及时找回";
		msgTv.setText(msg);
		LogUtils.e("msgTv:" + msgTv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			finish();
			break;
		default:
			break;
		}
	}


}
