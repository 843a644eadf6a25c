/*
 * Main tabbed screen: a TabBar selects one of four fragments held in a FragmentSwitcher, and
 * onCurrentTabChanged keeps the switcher, the tab bar and the toolbar in step. The order of the
 * fragment list fixes the tab indices that the toolbar switch, the message badge on tab 2 and
 * onActivityResult forwarding rely on. EventBus events, registered in initView and unregistered in
 * onDestroy, update the unread badge, send the user to login after clearing the token, set a title
 * or close the screen. Back presses go through a two-step exit.
 */
package com.hi100.bdyh.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.evenbus.DataEvent;
import com.hi100.bdyh.common.evenbus.MessageIncreasedEvent;
import com.hi100.bdyh.common.evenbus.NotLoginEvent;
import com.hi100.bdyh.framework.TabBar;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.base.BasicDialog;
import com.hi100.bdyh.framework.widget.BadgeView;
import com.hi100.bdyh.framework.widget.fragmentswicth.FragmentStateArrayPagerAdapter;
import com.hi100.bdyh.framework.widget.fragmentswicth.FragmentSwitcher;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.ui.fragment.NearbyFragment;
import com.hi100.bdyh.ui.fragment.UserFragment;
import com.hi100.bdyh.ui.fragment.UserNearbyListFragment;
import com.hi100.bdyh.utils.DialogUtil;
import com.hi100.bdyh.utils.Utils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasicActivity implements TabBar.OnCurrentTabChangedListener {
    private Toolbar mToolBar;
    private boolean isExit;
    private TabBar mTabBar;
    private FragmentSwitcher mFragmentSwitcher;
    private FragmentStateArrayPagerAdapter<Fragment> mFragmentAdapter;
    private SettingView mSettingView1,mSettingView2;
    private PopupWindow filterPop;
    BadgeView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Push debug mode and registration run before super.onCreate and the layout, using the
        // application context.
        XGPushConfig.enableDebug(this, true);
        Context context = getApplicationContext();
        XGPushManager.registerPush(context);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @Override
    protected void initView() {
        // Fragments are added to the adapter before setCurrentTab(0), so index 0 exists when the
        // first tab is selected.
        initializeFragmentSwitcher();
        mToolBar = (Toolbar) findViewById(R.id.title);
        ((TextView)mToolBar.findViewById(R.id.toolbar_title)).setText("主页");
        ((TextView)findViewById(R.id.toolbar_right_text)).setText("");
        mTabBar = (TabBar) findViewById(R.id.tabbar);
        mTabBar.setOnCurrentTabChangedListener(this);
        mTabBar.setCurrentTab(0);
        // Child 2 of the tab bar is the message tab, matching the conversation list at fragment
        // index 2. If the bar has no such child, no badge is made and the badge handler does
        // nothing.
        View messageTab = mTabBar.getChildAt(2);
        if(messageTab!=null){
            badgeView = new BadgeView(this);
            badgeView.setTargetView(messageTab);
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER);
            badgeView.setBadgeMargin(16,2,2,2);
            badgeView.setHideOnNull(true);
        }

        // Registered here and unregistered in onDestroy; the onEventMainThread methods below
        // receive their events on the main thread.
        EventBus.getDefault().register(this);

        Utils.getAppMetaData(this, "UMENG_CHANNEL");
    }



    private void initializeFragmentSwitcher() {
        mFragmentSwitcher = (FragmentSwitcher) findViewById(R.id.fragment_switcher);
        mFragmentAdapter = new FragmentStateArrayPagerAdapter<>(
                getSupportFragmentManager());
        mFragmentSwitcher.setAdapter(mFragmentAdapter);

        // The list order defines the tab indices: 0 nearby user list, 1 nearby, 2 conversation
        // list, 3 user page.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(instanceFragment(UserNearbyListFragment.class.getName()));
        fragments.add(instanceFragment(NearbyFragment.class.getName()));
        fragments.add(initConversationListFragment(instanceFragment(ConversationListFragment.class.getName())));
        fragments.add(instanceFragment(UserFragment.class.getName()));
        mFragmentAdapter.addAll(fragments);
    }

    private Fragment instanceFragment(String className) {
        // Fragment.instantiate creates the class by name through its public no-argument
        // constructor.
        Fragment fg = Fragment.instantiate(this, className);
        return fg;
    }


    @SuppressWarnings("deprecation")
    private Fragment initConversationListFragment(Fragment f) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                .build();
        ((ConversationListFragment) f).setUri(uri);
        return f;
    }

    @Override
    public void onCurrentTabChanged(int index) {
        TextView textView = (TextView)findViewById(R.id.toolbar_right_text);
        // Tabs 0 and 2 show the toolbar with their titles, and 1 and 3 hide it. Any other index
        // leaves the toolbar as it is but is still passed to the switcher and the tab bar.
        switch (index) {
            case 0:
                setTitle("主页",false);
                this.mToolBar.setVisibility(View.VISIBLE);

                break;
            case 1:
                this.mToolBar.setVisibility(View.GONE);

                break;
            case 2:
                setTitle("消息",false);
                this.mToolBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.mToolBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        this.mFragmentSwitcher.setCurrentItem(index);
        this.mTabBar.setCurrentTab(index);
    }

    public void onEventMainThread(MessageIncreasedEvent event) {
        Log.e("---","onEventMainThread:"+event.count);
        if(badgeView != null){
            // A positive count shows the number. Zero or less hides the badge while still setting
            // its text.
            if (event.count > 0) {
                badgeView.setText(String.valueOf(event.count));
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setText(String.valueOf(event.count));
                badgeView.setVisibility(View.GONE);
            }
        }

    }

    public void onEventMainThread(NotLoginEvent event) {
        Log.e("---","onEventMainThread:NotLoginEvent");
        // Clears the token to an empty string and opens login on top; this activity stays in the
        // back stack.
        YueJianApplication.mLoginUser.setToken("");
        Intent it = new Intent(this, LoginActivity.class);
        startActivity(it);
    }

    public void onEventMainThread(DataEvent event) {
        // Type 1 sets the title of the toolbar found through fragment 1's host activity; type 2
        // closes this screen; other types are ignored.
        if (event.getType() == 1) {
            Toolbar toolbar = (Toolbar ) mFragmentAdapter.getItem(1).getActivity().findViewById(R.id.title);
            toolbar.setTitle((String)event.getObj());
        } else if (event.getType() == 2) {
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand: 10001 and 10002 go to the conversation list at index 2,
        // 20001 goes to fragment 1, and any other code is not forwarded.
        if(requestCode==10001 || requestCode == 10002){
            Fragment fragment = mFragmentAdapter.getItem(2);
            if(fragment !=null){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }else if(requestCode==20001){
            Fragment fragment = mFragmentAdapter.getItem(1);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // isExit is set on the first back press and never reset, so the first press only shows a
        // toast and every later press opens the confirm dialog.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), R.string.exit_application, Toast.LENGTH_SHORT).show();
        }else{
            DialogUtil.showDialog("退出", this, "您确定要退出吗？", "残忍离开", new BasicDialog.DialogOnClickListener() {
                @Override
                public void onClick(BasicDialog dialog) {
                    // System.exit(0) ends the whole process, not just this activity.
                    System.exit(0);
                }
            },
                    "再玩一会", new BasicDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(BasicDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);

    }
}
