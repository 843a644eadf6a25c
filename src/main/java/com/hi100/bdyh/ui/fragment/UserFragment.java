/*
 * Builds the profile tab from the logged-in user held in YueJianApplication.mLoginUser: head
 * picture and nick at the top, then three SettingView lists whose item positions map to
 * activities. Two BadgeViews sit on item subtitles. updateUserVipTime fills the one on the VIP
 * item, and a Handler runnable polls SeeMeService every two minutes to fill the one on the "who
 * viewed me" item. EventBus events refresh the VIP expiry, head picture and nick while the view
 * exists. onCreateView registers on the bus and starts the poll, and onDestroyView stops both.
 */
package com.hi100.bdyh.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.evenbus.BeanEvent;
import com.hi100.bdyh.common.evenbus.DataEvent;
import com.hi100.bdyh.common.evenbus.UserRefreshEvent;
import com.hi100.bdyh.framework.base.BasicFragment;
import com.hi100.bdyh.framework.widget.BadgeView;
import com.hi100.bdyh.framework.widget.CircleImageView;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingData;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingViewItemData;
import com.hi100.bdyh.framework.widget.settingview.item.BasicItemViewH;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.SeeMeService;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.model.IntBase;
import com.hi100.bdyh.ui.BindPhoneActivity;
import com.hi100.bdyh.ui.FeedbackActivity;
import com.hi100.bdyh.ui.BrameLioActivity;
import com.hi100.bdyh.ui.MyInfoActivity;
import com.hi100.bdyh.ui.SeeMeActivity;
import com.hi100.bdyh.ui.SettingsActivity;
import com.hi100.bdyh.utils.DateUtil;
import com.hi100.bdyh.utils.DisplayUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BasicFragment implements View.OnClickListener{

    private CircleImageView headIv;
    private SettingView mSettingView1, mSettingView2, mSettingView3;
    /**
     * Loop temporaries for fetchSettingItem; each iteration overwrites them with fresh objects.
     */
    private SettingViewItemData mItemViewData;
    private SettingData mItemData;
    /**
     * Scratch buffer shared by the three fetchSettingItem calls. It is cleared after each call so
     * items of one SettingView do not carry into the next.
     */
    private List<SettingViewItemData> mListData = new ArrayList<SettingViewItemData>();
    private ImageView mVipIv;
    private TextView myScoreTv;
    private RelativeLayout scoreRow;
    /**
     * Null when the VIP item has no subtitle view; updateUserVipTime then does nothing.
     */
    private BadgeView badgeView;
    /**
     * Null when item 1 of the second list has no subtitle view; the poll callback checks for this
     * before writing the count.
     */
    private BadgeView seeMeBadgeView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_user,container,false);
        initView();
        // Registered after initView because the event handlers write to views found through
        // mContentView.
        EventBus.getDefault().register(this);
        // The first poll runs only after the full delay (120000 ms), so the "who viewed me" badge
        // stays empty for the first two minutes.
        handler.postDelayed(runnable, delyed);
        return mContentView;
    }

    @Override
    protected void initView() {
        // Placeholder and error image are both img_person_head until the picture loads.
        VolleyUtil.displayImage(YueJianApplication.mLoginUser.getUser().getHeadPic(), (CircleImageView) mContentView.findViewById(R.id.head_iv), R.drawable.img_person_head, R.drawable.img_person_head);
        ((TextView) mContentView.findViewById(R.id.name_tv)).setText(YueJianApplication.mLoginUser.getUser().getNick());
        headIv = (CircleImageView) mContentView.findViewById(R.id.head_iv);
        headIv.setOnClickListener(this);
        mContentView.findViewById(R.id.head_layout).setOnClickListener(this);
        mSettingView1 = (SettingView) mContentView.findViewById(R.id.setting_view_01);
        mSettingView2 = (SettingView) mContentView.findViewById(R.id.setting_view_02);
        mSettingView3 = (SettingView) mContentView.findViewById(R.id.setting_view_03);

        // Single-entry list, so only position 0 can be clicked; it opens the pay screen.
        String[] titles  = {"会员中心"};
        int[] icons = {R.drawable.icon_vip};
        fetchSettingItem(titles, icons, mSettingView1);
        mSettingView1.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        //会员中心
                        startPayActivity(2);
                        break;
                }
            }
        });

        // The order here must match the switch cases below. Reordering titles without reordering
        // cases sends clicks to the wrong activity.
        String[] titles1  = {"我的资料", "谁看过我", "绑定手机"};
        int[] icons1 = {R.drawable.icon_info, R.drawable.icon_see, R.drawable.icon_mobile};
        fetchSettingItem(titles1, icons1, mSettingView2);
        mSettingView2.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        startActivity(new Intent(getContext(), MyInfoActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), SeeMeActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getContext(), BindPhoneActivity.class));
                        break;
                }
            }
        });
        // Valid only after fetchSettingItem has filled mSettingView1. The badge is aligned to the
        // end of the VIP subtitle, with an 8dp margin converted to pixels.
        View vipCenterView = mSettingView1.getItemView(0).findViewById(R.id.setting_view_basic_item_h_subtitle);
        if(vipCenterView != null){
            badgeView = new BadgeView(getContext());
            badgeView.setTargetView(vipCenterView);
            badgeView.setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            badgeView.setBadgeMargin(0,0, DisplayUtil.dp2px(getContext(),8),0);
        }
        // Must follow badgeView creation, since updateUserVipTime skips all work while badgeView
        // is null.
        updateUserVipTime();

        // Index 1 is "谁看过我" in titles1; the badge placed here is the one the poll writes to.
        View wholookmeView = mSettingView2.getItemView(1).findViewById(R.id.setting_view_basic_item_h_subtitle);
        if(wholookmeView != null){
            seeMeBadgeView = new BadgeView(getContext());
            seeMeBadgeView.setTargetView(wholookmeView);
            seeMeBadgeView.setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            seeMeBadgeView.setBadgeMargin(0,0, DisplayUtil.dp2px(getContext(),8),0);
        }

        String[] titles2  = {"意见反馈", "系统设置"};
        int[] icons2 = {R.drawable.icon_feedback, R.drawable.icon_set};
        fetchSettingItem(titles2, icons2, mSettingView3);
        mSettingView3.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        startActivity(new Intent(getContext(), FeedbackActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), SettingsActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Builds one item per title, using the icon at the same index. icons must be at least as long
     * as titles, or indexing icons[i] throws ArrayIndexOutOfBoundsException.
     */
    private void fetchSettingItem(String[] titles, int[] icons, SettingView settingView){
        for(int i=0; i<titles.length; i++){
            mItemViewData = new SettingViewItemData();
            mItemData = new SettingData();
            mItemData.setTitle(titles[i]);
            // Every subtitle starts as a single space; for the VIP item, updateUserVipTime later
            // replaces it with the expiry date.
            mItemData.setSubTitle(" ");
            mItemData.setDrawable(getResources().getDrawable(icons[i]));
            mItemViewData.setData(mItemData);
            mItemViewData.setItemView(new BasicItemViewH(getActivity()));
            mListData.add(mItemViewData);
        }
        settingView.setAdapter(mListData);
        // Empties the shared buffer so the next call starts with no items.
        mListData.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the head image has a case; any other view routed here does nothing.
        switch (v.getId()){
            case R.id.head_iv:
                startActivity(new Intent(getContext(), MyInfoActivity.class));
                break;
        }
    }

    private void startPayActivity(int type){
        Intent intent = new Intent(getContext(), BrameLioActivity.class);
        // The receiving activity reads the pay type from this extra key.
        intent.putExtra("com.sayloveu51.paytype", type);
        startActivity(intent);
    }

    /** Paired with onCreateView, which registers and starts the poll again for each new view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Drops the pending poll so it does not reschedule itself after the view is gone.
        handler.removeCallbacks(runnable);
    }

    public void onEventMainThread(final UserRefreshEvent userRefreshEvent) {
        // Only refresh events flagged as VIP reload the expiry text and badge.
        if (userRefreshEvent.vip) {
            updateUserVipTime();
        }
    }

    public void onEventMainThread(final DataEvent dataEvent) {
        switch (dataEvent.getType()){
            // Only type 99 reloads the head picture; every other type is ignored.
            case 99:
                resetHeadPic();
                break;
        }
    }

    public void onEventMainThread(final BeanEvent beanEvent){
        // Only the "nick" attribute is handled, and its value replaces the displayed name.
        if("nick".equals(beanEvent.getAttribute())){
            ((TextView) mContentView.findViewById(R.id.name_tv)).setText(beanEvent.getValue());
        }
    }

    private void resetHeadPic(){
        // Fetches the user by uid. On success it stores the new headPic in the shared login user
        // before drawing, so later readers of mLoginUser see the same picture.
        UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(), new BasicLogic.VolleyListener<UserBase>() {
            @Override
            public void onVolleyListener(UserBase user, String status) {
                LogUtils.e("status::::::::::::"+status);
                if("success".equals(status)){
                    YueJianApplication.mLoginUser.getUser().setHeadPic(user.getHeadPic());
                    VolleyUtil.displayImage(YueJianApplication.mLoginUser.getUser().getHeadPic(), (CircleImageView) mContentView.findViewById(R.id.head_iv), R.drawable.img_default, R.drawable.img_default);
                }
            }
        });
    }

    /**
     * For a VIP it hides the badge and writes the expiry as yyyy/MM/dd into item 0's subtitle.
     * Otherwise it shows the badge with the text "1".
     */
    private void updateUserVipTime(){
        if(badgeView != null){
            if(YueJianApplication.mLoginUser.getUser().isVip()){
                badgeView.setVisibility(View.GONE);
                mSettingView1.modifySubTitle(DateUtil.date2String(YueJianApplication.mLoginUser.getUser().getExpire(), "yyyy/MM/dd"), 0);
                mSettingView1.modifySubTitleColor(0);
            }else{
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("1");
            }
        }
    }

    /**
     * 2 × 60 × 1000 = 120000 ms between polls.
     */
    private int delyed = 2 * 60 * 1000;
    Handler handler = new Handler();
    // Polls the "who viewed me" count every two minutes and shows it on the badge
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        try {
            // Rescheduled before the request, so an exception thrown by count still leaves the
            // next poll queued.
            handler.postDelayed(this, delyed);
            SeeMeService.getInstance().count(new BasicLogic.VolleyListener<IntBase>() {
                @Override
                public void onVolleyListener(IntBase intBase, String status) {
                    // A failed request or a count of 0 leaves the badge text unchanged. For
                    // example, a count of 3 followed by 0 keeps showing "3".
                    if ("success".equals(status) && intBase.getData() > 0 ) {
                        if(seeMeBadgeView != null){
                            seeMeBadgeView.setText("" + intBase.getData());
                        }
                    }
                }
            });
            } catch (Exception ex) {

            }
        }
    };
}
