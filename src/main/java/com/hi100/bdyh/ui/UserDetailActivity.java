/*
 * Shows another user's profile, picked by the uid in the launching intent, and lets the viewer
 * greet that user. onCreate reads the uid and title extras and gives four SettingView groups their
 * row titles. initView then binds the views and asks SayHiService whether a greeting already
 * exists. When the window attaches, requestData loads the home page. Its answer stores photoList,
 * video and userDetial, which refreshView and initUserInfo draw and which onClick, showBigImg and
 * sayHi read later. sayHi needs that answer first, then sends the greeting through SayHiService
 * and on through RongIM.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.SayHiService;
import com.hi100.bdyh.logic.api.UserHomePageService;
import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.logic.bean.user.UserDetial;
import com.hi100.bdyh.logic.bean.user.UserHomePage;
import com.hi100.bdyh.logic.bean.video.VideoBase;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.DateUtil;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.Utils;
import com.hi100.bdyh.utils.VolleyUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserDetailActivity extends BasicActivity {
	/**
	 * Defaults to 0 when the extra is absent. It is used for the greeting check, the home page
	 * request, the greeting send and as the RongIM target id.
	 */
	private long uid;
	private VideoBase video;
	private UserDetial userDetial;
	/**
	 * Null until the home page answer arrives. It is passed whole to the photo viewer so the
	 * viewer can page through every photo.
	 */
	private List<Photo> photoList;
	private ImageView headIv, pc_1_Iv, pc_2_Iv, pc_3_Iv, pc_4_Iv, pc_5_Iv, pc_6_Iv;
	/**
	 * Six slots in display order: slot i shows photo i, and the array length caps how many photos
	 * are drawn.
	 */
	private ImageView[] imgView;
	private TextView videoCountTv, sayHiBtn;
	private TextView focusCountTx;
	private LinearLayout photoLL1, photoLL2;
	private LinearLayout mViedeoListLayout;
	private SettingView mSettingView1, mSettingView2, mSettingView3, mSettingView4;
	private String mTitle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		// These extra keys must match what launchers put, as VideoDetailActivity.startUserDetail
		// does.
		uid = getIntent().getLongExtra("com.sayloveu51.uid", 0);
		mTitle = getIntent().getStringExtra("com.sayloveu51.title");
		
		mSettingView1 = (SettingView) findViewById(R.id.setting_view_01);
        mSettingView2 = (SettingView) findViewById(R.id.setting_view_02);
        mSettingView3 = (SettingView) findViewById(R.id.setting_view_03);
        mSettingView4 = (SettingView) findViewById(R.id.setting_view_04);
        
        String[] titles = {"昵称", "年龄", "身高", "体重", "所在地"};
        // Each titles array fixes the rows of its group. initUserInfo later fills the subtitles by
        // the same index, so each array's order must match the switch cases there.
        Utils.fetchSettingItem(this, titles, null, mSettingView1);  
        
        String[] titles2 = {"姓名", "身份证", "认证日期"};
        Utils.fetchSettingItem(this, titles2, null, mSettingView2);  
        
        String[] titles3 = {"学历", "职业", "月收入", "感情状况"};
        Utils.fetchSettingItem(this, titles3, null, mSettingView3);  
        
        String[] titles4 = {"对性的看法", "兴趣爱好", "最满意的部位"};
        Utils.fetchSettingItem(this, titles4, null, mSettingView4);  
        
		initView();
	}

	@Override
	protected void initView() {
		setTitle(mTitle, true);
		headIv = (ImageView) findViewById(R.id.head_iv);
		videoCountTv = (TextView) findViewById(R.id.video_count_tx);
		photoLL1 = (LinearLayout) findViewById(R.id.photo_list1);
		photoLL2 = (LinearLayout) findViewById(R.id.photo_list2);
		photoLL1.setVisibility(View.GONE);
		photoLL2.setVisibility(View.GONE);
		pc_1_Iv = (ImageView) findViewById(R.id.pc_1_iv);
		pc_2_Iv = (ImageView) findViewById(R.id.pc_2_iv);
		pc_3_Iv = (ImageView) findViewById(R.id.pc_3_iv);
		pc_4_Iv = (ImageView) findViewById(R.id.pc_4_iv);
		pc_5_Iv = (ImageView) findViewById(R.id.pc_5_iv);
		pc_6_Iv = (ImageView) findViewById(R.id.pc_6_iv);
		pc_1_Iv.setOnClickListener(this);
		pc_2_Iv.setOnClickListener(this);
		pc_3_Iv.setOnClickListener(this);
		pc_4_Iv.setOnClickListener(this);
		pc_5_Iv.setOnClickListener(this);
		pc_6_Iv.setOnClickListener(this);
		
		mViedeoListLayout = (LinearLayout) findViewById(R.id.video_list);
		mViedeoListLayout.setOnClickListener(this);
		
		// The order must match onClick, where a tap on the view at index i opens the viewer at
		// photo i.
		imgView = new ImageView[]{pc_1_Iv, pc_2_Iv, pc_3_Iv, pc_4_Iv, pc_5_Iv, pc_6_Iv};

		sayHiBtn = (TextView) findViewById(R.id.sayHi_btn);
		sayHiBtn.setOnClickListener(this);
		
		//判断是否已打过招呼
		SayHiService.getInstance().exists(uid, new BasicLogic.VolleyListener<ValidBase>() {
			@Override
			public void onVolleyListener(ValidBase validBase, String status) {
				// An existing greeting leaves the button visible but dimmed to 0.4 and not
				// clickable. Any other answer, a failed request included, leaves it clickable.
				if("success".equals(status) && validBase.getData()){
					sayHiBtn.setClickable(false);
					sayHiBtn.setAlpha(0.4f);
					sayHiBtn.setVisibility(View.VISIBLE);
				}else{
					sayHiBtn.setClickable(true);
					sayHiBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Loads the home page when the window attaches, which comes after onCreate has bound every
	 * view the answer writes to.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestData();
	}

	private void requestData() {
		showLoadingPopup("");
		UserHomePageService.getInstance().get(uid, new BasicLogic.VolleyListener<UserHomePage>() {
			@Override
			public void onVolleyListener(UserHomePage homePage, String status) {
				// Hidden on every answer, so a failed request does not leave the screen blocked.
				hideLoadingPopup();
				if("success".equals(status)){
					// Kept in fields because onClick, showBigImg and sayHi read them after this
					// listener returns.
					photoList = homePage.getPhotoList();
					video = homePage.getVideo();
					userDetial = homePage.getUser();
					refreshView(homePage);
					initUserInfo(homePage.getUser());
				}
			}
		});
	}

	private void refreshView(UserHomePage homePage) {
		VolleyUtil.displayImage(this, homePage.getUser().getHeadPic(), headIv,
				R.drawable.img_default, R.drawable.img_default);
				
		List<Photo> photoList = homePage.getPhotoList();
		// Each row holds three photos. With 1 to 3 photos only the first row shows. With 4 or more
		// the second row shows too, e.g. 5 photos fill pc_1 to pc_5 across both rows. Photos past
		// the sixth have no slot and are not shown.
		if(photoList != null && !photoList.isEmpty()){
			int size = photoList.size();
			photoLL1.setVisibility(View.VISIBLE);
			if(size > 3){
				photoLL2.setVisibility(View.VISIBLE);
			}
		}
		
		// Stops at the shorter of the list and the six slots. A photo with an empty URL leaves its
		// slot untouched but still uses its index: with photos 0 and 2 valid and photo 1 empty,
		// pc_1 and pc_3 show.
		for (int i = 0; photoList != null && i < photoList.size() && i < imgView.length; i++) {
			Photo photo = photoList.get(i);
			if(!StringUtil.isNullOrEmpty(photo.getUrl())){
				imgView[i].setVisibility(View.VISIBLE);
				VolleyUtil.displayImage(this, photo.getUrl(), imgView[i],
						R.drawable.img_default, R.drawable.img_default);
			}
		}
		
		VolleyUtil.displayImage(this, homePage.getVideo().getCover(),
				(ImageView)findViewById(R.id.video_iv), R.drawable.img_default, R.drawable.img_default);
		TextView videoTitleTx = (TextView)findViewById(R.id.video_title_tx);
		TextView videoTimeTx = (TextView)findViewById(R.id.video_time_tx);
		videoTitleTx.setText(homePage.getUser().getNick() + "认证视频");
		// authDate is read as epoch milliseconds here. initUserInfo formats the same value as
		// yyyy-MM-dd.
		videoTimeTx.setText(DateUtil.getHistoryFormatTimeByDate(new Date(homePage.getUser().getAuthDate())));
		// With no videoId the video block becomes INVISIBLE, so it keeps its space but its tap to
		// VideoDetailActivity cannot be reached.
		if(StringUtil.isNullOrEmpty(homePage.getVideo().getVideoId())){
		   	mViedeoListLayout.setVisibility(View.INVISIBLE);
		}
		videoCountTv.setText("1");
	}
	
	/**
	 * Fills each row's subtitle by its index within each group. The local titles arrays here only
	 * set the loop counts (5, 3, 4 and 3). The labels shown come from onCreate.
	 */
	public void initUserInfo(UserDetial user) {		
		String[] titles = {"昵称", "年龄", "身高", "体重", "所在地"};
		String[] titles2= {"姓名", "身份证", "认证日期"};
		String[] titles3 = {"学历","职业","月收入","感情情况"};
		String[] titles4= {"对性的看法","兴趣爱好","最满意的部位"};
		
		for (int i = 0; i < titles.length; i++) {
			switch (i) {
			case 0:
				mSettingView1.modifySubTitle(user.getNick(), i);
				break;
			case 1:
				// Numbers are shown raw with a unit suffix where one applies, e.g. a height of 170
				// reads "170cm".
				mSettingView1.modifySubTitle(String.valueOf(user.getAge()), i);
				break;
			case 2:
				mSettingView1.modifySubTitle(String.valueOf(user.getHeight()) + "cm", i);
				break;
			case 3:
				mSettingView1.modifySubTitle(String.valueOf(user.getWeight()) + "kg", i);
				break;
			case 4:
				mSettingView1.modifySubTitle(String.valueOf(user.getCity()), i);
				break;	
			default:
				break;
			}
			// Every row of the first three groups has its arrow hidden, since these rows only
			// display values.
			mSettingView1.hideArrow(i);
		}
		
		for (int i = 0; i < titles2.length; i++) {
			switch (i) {
			case 0:
				// isEmptySetDefault shows "未认证" in place of an empty value.
				mSettingView2.modifySubTitle(StringUtil.isEmptySetDefault(user.getUserName(), "未认证"), i);
				break;
			case 1:
				mSettingView2.modifySubTitle(StringUtil.isEmptySetDefault(String.valueOf(user.getIdCardNo()), "未认证"), i);
				break;
			case 2:
				// The same authDate that refreshView shows as a relative time appears here as a
				// plain date.
				mSettingView2.modifySubTitle(DateUtil.date2String(user.getAuthDate(), "yyyy-MM-dd"), i);
				break;
			default:
				break;
			}
			mSettingView2.hideArrow(i);
		}
		
		for (int i = 0; i < titles3.length; i++) {
			switch (i) {
			case 0:
				// Missing self-described fields read "未填写" here and in the fourth group.
				mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getEduLevel(), "未填写"), i);
				break;
			case 1:
				mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getWork(), "未填写"), i);
				break;
			case 2:
				mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getSalary(), "未填写"), i);
				break;

			case 3:
				mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getEmot(), "未填写"), i);
				break;
			default:
				break;
			}
			mSettingView3.hideArrow(i);
		}
		
		for (int i = 0; i < titles4.length; i++) {
			// The fourth group is shown in full only to a VIP login user. For others every row
			// reads "升级VIP可见", and a tap on any row opens BrameLioActivity with paytype 2.
			if(YueJianApplication.mLoginUser.getUser().isVip()){
				switch (i) {
				case 0:
					mSettingView4.modifySubTitle(StringUtil.isEmptySetDefault(user.getSexOppion(), "未填写"), i);
					break;
				case 1:
					mSettingView4.modifySubTitle(StringUtil.isEmptySetDefault(user.getLove(), "未填写"), i);
					break;
				case 2:
					mSettingView4.modifySubTitle(StringUtil.isEmptySetDefault(user.getLovePart(), "未填写"), i);
					break;
				default:
					break;
				}
				mSettingView4.hideArrow(i);
			}else{
				mSettingView4.modifySubTitle("升级VIP可见", i);
				mSettingView4.modifySubTitleColor(i);
				// The listener ignores position, so every locked row leads to the same screen.
				mSettingView4.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
					@Override
					public void onItemClick(int position) {
						Intent intent = new Intent(UserDetailActivity.this, BrameLioActivity.class);
						intent.putExtra("com.sayloveu51.paytype", 2);
						startActivity(intent);
					}
				});
				
			}
			
		}
		
	}
	/**
	 * @see View.OnClickListener#onClick(View)
	 *      OnClickListener.onClick (View)
	 */
	@Override
	public void onClick(View v) {
		// Photo taps map to indices 0 to 5 of photoList. A video tap sends the stored video's id
		// under "videoId", the key VideoDetailActivity reads.
		switch (v.getId()) {
		case R.id.pc_1_iv:
			showBigImg(0);
			break;
		case R.id.pc_2_iv:
			showBigImg(1);
			break;
		case R.id.pc_3_iv:
			showBigImg(2);
			break;
		case R.id.pc_4_iv:
			showBigImg(3);
			break;
		case R.id.pc_5_iv:
			showBigImg(4);
			break;
		case R.id.pc_6_iv:
			showBigImg(5);
			break;
		case R.id.sayHi_btn:
			sayHi();
			break;
		case R.id.video_list:
			Intent intent = new Intent(this, VideoDetailActivity.class);
			intent.putExtra("videoId", video.getVideoId());
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	/**
	 * The whole list goes as a Serializable extra, with the tapped index as currNo, so the viewer
	 * opens on that photo.
	 */
	private void showBigImg(int currNo){
		Intent mIntent = new Intent(this, PhotoViewPagerActivity.class);
		mIntent.putExtra("com.sayloveu51.ob", (Serializable)photoList);
		mIntent.putExtra("currNo", currNo);
		startActivity(mIntent);		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 打招呼;
	 */
	public void sayHi(){
		// The greeting carries the profile's nick and avatar, so it waits for the home page.
		if (userDetial == null) {
			return;
		}
		// Disabled before the request so repeated taps do not send more greetings while it is
		// pending; a failure makes it usable again.
		sayHiBtn.setClickable(false);
		// The server's reply data becomes the text of the RongIM message sent next.
		SayHiService.getInstance().send(uid, 0, new BasicLogic.VolleyListener<StringBase>() {
			@Override
			public void onVolleyListener(StringBase reply, String status) {
				if("success".equals(status)){
					TextMessage myTextMessage = TextMessage.obtain(reply.getData());
					// The message's UserInfo is built from the viewed profile: "sayhi" plus its
					// uid as the id, then its nick and avatar.
					UserInfo myUserInfo = new UserInfo("sayhi"+String.valueOf(userDetial.getUid()), userDetial.getNick(), Uri.parse(userDetial.getHeadPic()));
					myTextMessage.setUserInfo(myUserInfo);
					//调用该消息发送方法,通过融云服务器发送给对方;
					RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, String.valueOf(uid), myTextMessage, "", "pushData", new RongIMClient.SendMessageCallback() {
						@Override
						public void onSuccess(Integer messageId) {
							// Dimming while leaving the button unclickable matches the state the
							// greeting check gives an already-greeted user.
							sayHiBtn.setAlpha(0.4f);
							Toast.makeText(UserDetailActivity.this, "已打招呼~!", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
							LogUtils.e("::::::::::::"+errorCode.getMessage());
							sayHiBtn.setClickable(true);
							Toast.makeText(UserDetailActivity.this, "打招呼失败：" + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});			
					
				}else{
					// A server refusal makes the button usable again and shows the server's
					// message.
					sayHiBtn.setClickable(true);
					Toast.makeText(UserDetailActivity.this, reply.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
