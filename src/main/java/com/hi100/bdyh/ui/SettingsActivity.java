/*
 * Settings screen with a three-item SettingView and a quit button. The listener receives an item
 * index that matches the item's position in the title array: 0 opens ChangePwdActivity, 1 shows a
 * toast, and 2 opens VersionActivity. Quitting goes through a confirmation dialog whose confirm
 * action clears the stored login, opens LoginActivity and posts a DataEvent on the default
 * EventBus before closing.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.Const;
import com.hi100.bdyh.common.evenbus.DataEvent;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.base.BasicDialog;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.utils.DialogUtil;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.hi100.bdyh.utils.Utils;

import de.greenrobot.event.EventBus;

public class SettingsActivity extends BasicActivity {

	private SettingView mSettingView;
	private Button quitBtn;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
	}

	@Override
	protected void initView() {
		setTitle("个人设置", true);
		mSettingView = (SettingView) findViewById(R.id.setting_view_01);
		// The order of these titles must match the case indices in the click listener below;
		// reordering one without the other sends taps to the wrong action.
		String[] title = new String[] { "修改密码", "清空缓存", "关于即不单约会" };
		Utils.fetchSettingItem(this, title, null, mSettingView);
		mSettingView.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {

			@Override
			public void onItemClick(int index) {
				switch (index) {
				case 0:
					startActivity(new Intent(SettingsActivity.this,	ChangePwdActivity.class));
					break;
				case 1:
					Toast.makeText(SettingsActivity.this, "缓存已清空。", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Intent intent = new Intent(SettingsActivity.this, VersionActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		quitBtn = (Button) findViewById(R.id.quit_button);
		quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This showDialog overload takes the title first, then the context, message,
				// confirm label and action, and cancel label and action.
				DialogUtil.showDialog("退出", SettingsActivity.this,"您确定要退出吗？", "残忍离开", new BasicDialog.DialogOnClickListener() {
					@Override
					public void onClick(BasicDialog dialog) {
						// Logging out replaces the in-memory user with an empty UserLogin and
						// empties the "login_user" preference, so the next start shows the login form.
						YueJianApplication.mLoginUser = new UserLogin();
						PreferenceUtils.putString(Const.Preference.LOGIN_USER, "", SettingsActivity.this);
						startActivity(new Intent(SettingsActivity.this,LoginActivity.class));
						// A DataEvent with code 2 and no payload is posted to subscribers on the
						// default EventBus.
						EventBus.getDefault().post(new DataEvent(2, null));
						// finish closes settings, so Back from the login screen does not return
						// here.
						finish();
					}
				}, "再玩一会", new BasicDialog.DialogOnClickListener() {
					@Override
					public void onClick(BasicDialog dialog) {
						// Cancelling only dismisses the dialog; the login state is left untouched.
						dialog.dismiss();
					}
				});
			}
		});
	}
}
