/*
 * Second registration step: the user enters a nickname and picks a sex, and the OK button sends
 * them, along with the app's UMENG_CHANNEL meta-data value, to UserService.register. On a
 * "success" status the returned UserLogin becomes the app-wide logged-in user and is saved as JSON
 * under the "login_user" preference. IM is then initialized on the application object, and
 * MainActivity replaces this screen.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.Utils;

public class Register2Activity extends BasicActivity {

	private RadioButton boyRb;
	private RadioButton girlRb;
	private EditText nicknameTx;
	private Button okBtn;
	private RadioGroup sexRg;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_2);
		initView();
	}

	@Override
	protected void initView() {
		setTitle("注册", true);
		nicknameTx = (EditText) findViewById(R.id.nickname_tx);
		sexRg = (RadioGroup) findViewById(R.id.sex_rg);
		okBtn = (Button) findViewById(R.id.ok_btn);
		boyRb = (RadioButton) findViewById(R.id.obj_boy);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked button's label text, not its id, is sent as the sex value; with
				// nothing checked the id is -1 and findViewById returns null, so the group needs a
				// selection.
				RadioButton checkedRb = (RadioButton) findViewById(sexRg
						.getCheckedRadioButtonId());
				String sex = checkedRb.getText().toString();
				String nick = nicknameTx.getText().toString();
				// Only the nickname is validated; an empty one shows a toast and no request is
				// sent.
				if (StringUtil.isNullOrEmpty(nick)) {
					Toast.makeText(Register2Activity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
				} else {
					String channelId = Utils.getAppMetaData(
							Register2Activity.this, "UMENG_CHANNEL");
					// The device id is sent as an empty string.
					String deviceId = "";
					UserService.getInstance().register(nick, channelId, deviceId, sex,
							new BasicLogic.VolleyListener<UserLogin>() {
								@Override
								public void onVolleyListener(UserLogin userLogin,String status) {
									// Any status other than "success" leaves this screen open with
									// no message.
									if ("success".equals(status)) {
										YueJianApplication.mLoginUser = userLogin;
										// The user is kept both in the static field for the
										// running process and as Gson JSON in preferences, which
										// outlive the process.
										PreferenceUtils.putString("login_user",	new Gson().toJson(userLogin),
												Register2Activity.this);
										((YueJianApplication) getApplication()).initIM();
										startActivity(new Intent(Register2Activity.this,	MainActivity.class));
										// finish removes this step from the back stack, so Back
										// from MainActivity does not return to registration.
										finish();
									}
								}
							});
				}
			}
		});
	}

}
