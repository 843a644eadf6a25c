/*
 * Tests the main screen and the screens reached from it: tab switching and titles, the two-step
 * back press, settings with cache clearing, the about page and log-out, and a greeting that
 * reaches the greeted user's message tab. Tests log in either through the service or on the log-in
 * screen, then start each next screen themselves from the intent the previous one started. Tab
 * views are found by index in the tab bar, where the message tab is wrapped in a frame together
 * with its badge.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hi100.bdyh.framework.widget.BadgeView;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.ui.LoginActivity;
import com.hi100.bdyh.ui.MainActivity;
import com.hi100.bdyh.ui.SettingsActivity;
import com.hi100.bdyh.ui.UserDetailActivity;
import com.hi100.bdyh.ui.VersionActivity;

import io.rong.imkit.fragment.ConversationListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, settings, about and log out, and chat: a greeting reaches the greeted user's message tab. */
public class MainScreenTest extends AppTest {

    @Test
    public void fourTabsTitlesAndBackThenExitDialog() {
        login("xiaoyu", "123456");
        MainActivity main = start(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.tabbar);
        // Four tabs, each contributing one line of text through texts().
        assertEquals(4, tabs.getChildCount());
        assertEquals("附近\n缘分\n消息\n我的\n", texts(tabs));
        ViewPager pages = main.findViewById(R.id.fragment_switcher);
        View toolbar = main.findViewById(R.id.title);
        // Expected toolbar title for each tab; null where the toolbar must be hidden. Clicking
        // from the last tab down makes every click leave the current page, and the loop ends on
        // the first tab.
        String[] titles = {"主页", null, "消息", null};
        for (int i = 3; i >= 0; i--) {
            tab(main, i).performClick();
            assertEquals(i, pages.getCurrentItem());
            assertTrue(tab(main, i).isSelected());
            assertEquals(titles[i] == null ? View.GONE : View.VISIBLE, toolbar.getVisibility());
            if (titles[i] != null) {
                assertEquals(titles[i], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
            }
        }
        // name_tv shows the logged-in user's nickname.
        assertEquals("小雨", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());

        // The first back press only shows a toast and opens no dialog; the second opens the exit
        // dialog, whose cancel button closes it and leaves the activity running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_application), toast());
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(texts(exit.getWindow().getDecorView()).contains("您确定要退出吗？"));
        exit.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsClearCacheAboutAndLogOut() throws Exception {
        // Logs in on the log-in screen and starts the main screen from the intent it started;
        // imConnected then waits for user 1001's IM connect and clears the log.
        MainActivity main = start(MainActivity.class, started(logIn("xiaoyu", "123456")));
        imConnected(1001);
        // On the fourth tab, the second row of the setting_view_03 group opens settings.
        tab(main, 3).performClick();
        ((SettingView) main.findViewById(R.id.setting_view_03)).getItemView(1).performClick();
        SettingsActivity settings = start(SettingsActivity.class, started(main));
        SettingView rows = settings.findViewById(R.id.setting_view_01);

        // Row 1 clears the cache and confirms with a toast; row 2 opens the about screen, whose
        // text must hold the app's tagline and version.
        rows.getItemView(1).performClick();
        assertEquals("缓存已清空。", toast());
        rows.getItemView(2).performClick();
        Intent about = next(settings, VersionActivity.class);
        String shown = texts(start(VersionActivity.class, about).getWindow().getDecorView());
        assertTrue(shown, shown.contains("即不单约会") && shown.contains("1.0"));

        // Confirming quit returns to the log-in screen, finishes both settings and main, and
        // leaves the user without a token.
        click(settings, R.id.quit_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertTrue(TextUtils.isEmpty(YueJianApplication.mLoginUser.getToken()));

        // After log-out a fresh start stays on the launcher: it starts no screen and shows its
        // registration text.
        Activity launcher = restart();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(texts(launcher.getWindow().getDecorView()).contains("注册新用户"));
    }

    @Test
    public void greetingReachesTheGreetedUserAndBadgesHisMessageTab() {
        // A fresh user greets user 1004 from the detail page, and waits until the profile has
        // loaded and the button is clickable before tapping it.
        String nick = register().getUser().getNick();
        MainActivity main = start(MainActivity.class);
        BadgeView badge = badge(tabs(main).getChildAt(2));
        Intent intent = new Intent().putExtra("com.sayloveu51.uid", 1004L).putExtra("com.sayloveu51.title", "大伟");
        UserDetailActivity detail = start(UserDetailActivity.class, intent);
        SettingView rows = detail.findViewById(R.id.setting_view_01);
        await("profile", () -> "大伟".equals(((TextView) rows.getItemView(0)
                .findViewById(R.id.setting_view_basic_item_h_subtitle)).getText().toString())
                && detail.findViewById(R.id.sayHi_btn).isClickable());
        click(detail, R.id.sayHi_btn);
        await("greeting sent", () -> "已打招呼~!".equals(toast()));
        // The sender's own message badge stays hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // Clears the logged-in user, then logs in as the greeted user on the log-in screen.
        YueJianApplication.mLoginUser = new UserLogin();
        MainActivity his = start(MainActivity.class, started(logIn("dawei", "abc123")));
        BadgeView hisBadge = badge(tabs(his).getChildAt(2));
        imConnected(1004);
        // After his IM connect, his message tab shows a badge of 1; opening the tab lists the
        // sender's nickname and greeting text, and then the badge hides.
        await("his badge", () -> hisBadge.getVisibility() == View.VISIBLE && "1".equals(hisBadge.getText().toString()));
        tab(his, 2).performClick();
        String list = conversations(his);
        assertTrue(list, list.contains(nick) && list.contains("你好，我是" + nick));
        await("badge cleared", () -> hisBadge.getVisibility() == View.GONE);
    }

    /** The rows the message tab's conversation list shows. */
    private static String conversations(MainActivity main) {
        StringBuilder rows = new StringBuilder();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Reads only a ConversationListFragment that is visible; each row is built fresh from
            // the adapter, so the list needs no layout pass.
            if (f instanceof ConversationListFragment && f.getUserVisibleHint()) {
                ListView list = (ListView) ((ViewGroup) f.getView()).getChildAt(0);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    rows.append(texts(list.getAdapter().getView(i, null, list)));
                }
            }
        }
        return rows.toString();
    }

    private static ViewGroup tabs(MainActivity main) {
        return main.findViewById(R.id.tabbar);
    }

    /** The tab's own view (the message tab sits in the badge's frame). */
    private static View tab(MainActivity main, int index) {
        View child = tabs(main).getChildAt(index);
        // Returns the child itself when it is a TextView, otherwise the first child of its frame.
        return child instanceof TextView ? child : ((ViewGroup) child).getChildAt(0);
    }

    private static BadgeView badge(View frame) {
        ViewGroup group = (ViewGroup) frame;
        // Returns the first BadgeView among the frame's direct children; fails the test when there
        // is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on the message tab");
    }
}
