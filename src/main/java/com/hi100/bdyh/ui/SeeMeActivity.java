/*
 * Visitor list screen: it asks SeeMeService for the users who viewed the current user and, on
 * success, builds one row per visitor holding their head picture, loaded through VolleyUtil at the
 * home_page_video_w_h size. What a tap does depends on the logged-in user's VIP flag: VIP users
 * open that visitor's UserDetailActivity, and others get a dialog offering BrameLioActivity with
 * pay type 2. The count label shows how many entries userList holds.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.base.BasicDialog;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.SeeMeService;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.user.UserBaseList;
import com.hi100.bdyh.utils.DialogUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

public class SeeMeActivity extends BasicActivity {

	private LinearLayout mPhotoListLayout;
	private TextView tip02Tv;
	/**
	 * Collects visitors from successful responses; its size is the number the count label shows.
	 */
	private List<UserBase> userList = new ArrayList<UserBase>();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_me);
		initView();
	}

	@Override
	protected void initView() {
		setTitle("谁看过我？", true);
		mPhotoListLayout = (LinearLayout) findViewById(R.id.photo_list);
		tip02Tv = (TextView) findViewById(R.id.tip02);
		SeeMeService.getInstance().list(new BasicLogic.VolleyListener<UserBaseList>() {
			@Override
			public void onVolleyListener(UserBaseList userBaseList, String status) {
				if ("success".equals(status)) {
					// Rows are cleared before rebuilding; when data is null or empty the layout
					// stays empty and the count label is left as it was.
					mPhotoListLayout.removeAllViews();
					if (userBaseList.getData() != null 
							&& !userBaseList.getData().isEmpty()) {
						// userList is appended to, not replaced, and the loop below builds a row
						// for every entry it holds.
						userList.addAll(userBaseList.getData());
						for (final UserBase user : userList) {
							// Each visitor gets a wrapper LinearLayout; the weight 1 on its params
							// takes effect inside mPhotoListLayout when the row is added at the
							// end of the loop.
							LinearLayout weightLayout = new LinearLayout(SeeMeActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							ImageView iv = new ImageView(SeeMeActivity.this);
							// getDimension returns pixels as a float and the cast truncates it, so
							// 72.5 becomes 72; the same value is used for width and height.
							int w_h = (int) SeeMeActivity.this.getResources().getDimension(R.dimen.home_page_video_w_h);
							iv.setLayoutParams(new ViewGroup.LayoutParams(w_h, w_h));
							weightLayout.addView(iv);
							VolleyUtil.displayImage(SeeMeActivity.this, user.getHeadPic(), iv, R.drawable.img_default, R.drawable.img_default);
							// Only VIP users may open the visitor's profile
							if (YueJianApplication.mLoginUser.getUser().isVip()) {
								// The VIP flag is read once while rows are built, so a change in
								// status only takes effect once the list is built again.
								iv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(SeeMeActivity.this, UserDetailActivity.class);
										// UserDetailActivity gets the visitor's uid, and their
										// nickname under the title key.
										intent.putExtra("com.sayloveu51.uid", user.getUid());
										intent.putExtra("com.sayloveu51.title",  user.getNick());
										startActivity(intent);
									}
								});
							} else {
								iv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										DialogUtil.showDialog(SeeMeActivity.this, "开通VIP，可以马上联系Ta哟~",
												"去开通", new BasicDialog.DialogOnClickListener() {
													@Override
													public void onClick(BasicDialog dialog) {
														Intent intent = new Intent(SeeMeActivity.this, BrameLioActivity.class);
														// The purchase screen is opened with pay type 2.
														intent.putExtra("com.sayloveu51.paytype", 2);
														startActivity(intent);
													}
												}, "取消", new BasicDialog.DialogOnClickListener() {
													@Override
													public void onClick(BasicDialog dialog) {
														dialog.dismiss();
													}
												});
									}
								});
							}
							mPhotoListLayout.addView(weightLayout, params);
						}
						// The label shows the total, so three visitors show "3".
						tip02Tv.setText(String.valueOf(userList.size()));
					}
				}
			}
		});
	}
}
