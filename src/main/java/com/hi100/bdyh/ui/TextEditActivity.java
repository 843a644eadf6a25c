/*
 * Single-field editor: a serialized TEbean from the intent supplies the title, current value, hint
 * and attribute name, and the OK button sends the edited text for that attribute to
 * UserService.updateSingle. On a success status with a true data flag it updates the cached login
 * user when the attribute is "nick", posts a BeanEvent carrying the attribute and new value on
 * EventBus, and closes. Otherwise it shows a failure toast with the server message.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.evenbus.BeanEvent;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.TEbean;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

public class TextEditActivity extends BasicActivity{
	
	private EditText textTv;
	private Button okBtn;
	/**
	 * The TEbean passed in; its attribute names the field the server updates and the field the
	 * BeanEvent reports.
	 */
	private TEbean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_edit);
		initView();
	}

	@Override
	protected void initView() {
		// The extra under "com.sayloveu51.tebean" must be present, since its getters are used
		// right away.
		bean = (TEbean) getIntent().getSerializableExtra("com.sayloveu51.tebean");
		setTitle(bean.getTitle(), true);
		textTv = (EditText) findViewById(R.id.text_tv);
		textTv.setText(bean.getValue());
		textTv.setHint(bean.getTip());
		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
				// Validation runs before the view id is checked, so an empty field blocks any
				// click routed here.
				String text = textTv.getText().toString();
				boolean cancel = false;
				View focusView = null;
				if (TextUtils.isEmpty(text)) {
					textTv.setError(getString(R.string.error_field_required));
					focusView = textTv;
					cancel = true;
				} 
				
				if (cancel) {
					// There was an error; focus the form field with an error.
					focusView.requestFocus();
				} else {
					switch(v.getId()){
					case R.id.ok_btn:
						try {
							UserService.getInstance().updateSingle(bean.getAttribute(), textTv.getText().toString(), new BasicLogic.VolleyListener<ValidBase>() {
								@Override
								public void onVolleyListener(ValidBase validBase, String status) {
									// The status must be "success" and the data flag true; a
									// success status with data false falls through to the failure
									// toast.
									if ("success".equals(status)
											&& validBase.getData()) {
										// Keep the cached login user in sync when the nickname changes
										if ("nick".equals(bean.getAttribute())) {
											YueJianApplication.mLoginUser.getUser().setNick(textTv.getText().toString());
											PreferenceUtils.putString("login_user",	
													new Gson().toJson(YueJianApplication.mLoginUser),	TextEditActivity.this);
										}
										// The event is posted for every attribute, after the
										// nick-only cache update.
										EventBus.getDefault().post(new BeanEvent(bean.getAttribute(),	textTv.getText().toString()));
										finish();
									} else {
										Toast.makeText(TextEditActivity.this, "修改失败："+validBase.getMessage(),	Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							// An exception thrown while starting the request is printed, and the
							// screen stays open with no message.
							e.printStackTrace();
						}
						
						break;
					default:
						break;
					}
					
				}
	}

}
