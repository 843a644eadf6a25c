/*
 * Drives the browsing screens end to end against the server: the nearby grid's paging and refresh,
 * the swipe cards with their greet and skip buttons, a user's detail page with its media and
 * one-time greeting, and the who-viewed-me list with the profile tab's badge. Each test first logs
 * in a seed user or registers a fresh one through AppTest, starts screens with Robolectric, and
 * idles the main looper until the server's answers have reached the views. Screens hand the chosen
 * user to UserDetailActivity through the UID and TITLE extras, and the tests read these back from
 * the started intent.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hi100.bdyh.framework.base.BasicDialog;
import com.hi100.bdyh.framework.widget.flingswipe.SwipeFlingAdapterView;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.api.SeeMeService;
import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.user.UserBaseList;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.ui.BrameLioActivity;
import com.hi100.bdyh.ui.MainActivity;
import com.hi100.bdyh.ui.PhotoViewPagerActivity;
import com.hi100.bdyh.ui.SeeMeActivity;
import com.hi100.bdyh.ui.UserDetailActivity;
import com.hi100.bdyh.ui.VideoDetailActivity;
import com.hi100.bdyh.ui.fragment.NearbyFragment;
import com.hi100.bdyh.ui.fragment.UserFragment;
import com.hi100.bdyh.ui.fragment.UserNearbyListFragment;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Nearby grid and cards, user detail, who viewed me. */
public class BrowseTest extends AppTest {

    /**
     * Extra keys UserDetailActivity reads: the user's id as a long, and the title its toolbar
     * shows.
     */
    private static final String UID = "com.sayloveu51.uid";
    private static final String TITLE = "com.sayloveu51.title";

    @Test
    public void nearbyGridPagesByDistanceAndOpensTheUser() {
        login("xiaoyu", "123456");
        MainActivity main = start(MainActivity.class);
        UserNearbyListFragment grid = fragment(main, UserNearbyListFragment.class);
        RecyclerView list = grid.getView().findViewById(R.id.recyclerview);
        // The grid lays users out two to a row.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The first page holds four users, and the assertion on their nicknames also fixes their
        // order.
        await("first page", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("[阿杰, 晓晴, 大伟, 思思]", column(list, R.id.nickname_tv).toString());

        // Calls the fragment's paging hooks directly rather than scrolling: the next page is
        // appended after the first four rows, and refresh replaces the list with the first page
        // alone, back to four rows.
        grid.onLoadMore();
        await("next page", () -> list.getAdapter().getItemCount() > 4);
        assertEquals("[明轩, 可欣]", column(list, R.id.nickname_tv).subList(4, 6).toString());
        grid.onRefresh();
        await("first page again", () -> list.getAdapter().getItemCount() == 4);

        // Row 1 is the second user of the first page; its click must start the detail screen with
        // that user's id and nickname.
        row(list, 1).performClick();
        Intent detail = next(main, UserDetailActivity.class);
        assertEquals(1003L, detail.getLongExtra(UID, 0));
        assertEquals("晓晴", detail.getStringExtra(TITLE));
    }

    @Test
    public void nearbyCardsGreetOnTheRightAndOpenTheUser() {
        register();
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
        View cards = fragment(main, NearbyFragment.class).getView();
        SwipeFlingAdapterView frame = cards.findViewById(R.id.frame);
        // Uses settle rather than await because the cards appear only once animations and layout
        // have run on the main looper's clock.
        settle("cards", () -> "小雨".equals(topNick(frame)));

        // The right button greets: it shows a toast, adds a RongIM conversation with the greeted
        // user's id, and brings the next card to the top.
        cards.findViewById(R.id.right).performClick();
        settle("greeting", () -> "已给心仪的她打招呼~!".equals(toast()) && "阿杰".equals(topNick(frame)));
        assertEquals("1001", RongIM.getInstance().getConversationList().get(0).getTargetId());
        // The left button only skips: the next card comes up and no conversation is added, so the
        // count stays at one.
        cards.findViewById(R.id.left).performClick();
        settle("next card", () -> "晓晴".equals(topNick(frame)));
        assertEquals(1, RongIM.getInstance().getConversationList().size());

        // A tap on the top card, a down and an up at the same point 50 ms apart, opens that card's
        // user.
        View card = frame.getSelectedView();
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(1003L, next(main, UserDetailActivity.class).getLongExtra(UID, 0));
    }

    @Test
    public void userDetailShowsTheProfileAndItsMediaAndGreetsOnce() throws Exception {
        register();
        Intent ajie = new Intent().putExtra(UID, 1002L).putExtra(TITLE, "阿杰");
        // A failed page closes its loading popup; a greeting tapped before the page has come waits.
        failing("/userHomePage/get.do", 1);
        // failing() sends this first detail request to a proxy that hangs up, so the page never
        // loads; the loading dialog must still close, and a greeting tapped now must leave the
        // button clickable because nothing was sent.
        UserDetailActivity failed = start(UserDetailActivity.class, ajie);
        Dialog loading = ShadowDialog.getLatestDialog();
        await("the popup closed", () -> !loading.isShowing());
        click(failed, R.id.sayHi_btn);
        assertTrue(failed.findViewById(R.id.sayHi_btn).isClickable());

        // This second start goes through, since failing() diverted one request only.
        UserDetailActivity page = start(UserDetailActivity.class, ajie);
        await("profile", () -> subtitles(page, R.id.setting_view_01).startsWith("阿杰|"));
        assertEquals("阿杰", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("阿杰|28|178cm|70kg|杭州", subtitles(page, R.id.setting_view_01));
        assertEquals("研究生|程序员|8000以上|单身", subtitles(page, R.id.setting_view_03));
        // A non-VIP sees the three rows of setting_view_04 masked; tapping the second one opens
        // the payment screen with pay type 2.
        assertEquals("升级VIP可见|升级VIP可见|升级VIP可见", subtitles(page, R.id.setting_view_04));
        ((SettingView) page.findViewById(R.id.setting_view_04)).getItemView(1).performClick();
        assertEquals(2, next(page, BrameLioActivity.class).getIntExtra("com.sayloveu51.paytype", 0));

        // The second photo thumbnail opens the pager on both photos, at index 1, the one tapped.
        click(page, R.id.pc_2_iv);
        Intent photos = next(page, PhotoViewPagerActivity.class);
        List<?> list = (List<?>) photos.getSerializableExtra("com.sayloveu51.ob");
        assertEquals(2, list.size());
        assertTrue(((Photo) list.get(1)).getUrl().endsWith("/ajie-2.png"));
        assertEquals(1, photos.getIntExtra("currNo", -1));
        // The video list opens the video screen with the video's id passed as a string.
        click(page, R.id.video_list);
        assertEquals("2002", next(page, VideoDetailActivity.class).getStringExtra("videoId"));

        // Greeting from the loaded page shows its toast and opens a conversation with the user's
        // id.
        click(page, R.id.sayHi_btn);
        await("greeting", () -> "已打招呼~!".equals(toast()));
        assertEquals("1002", RongIM.getInstance().getConversationList().get(0).getTargetId());

        // The next visit, as a VIP (set here in test code only): greeted already, VIP rows shown.
        YueJianApplication.mLoginUser.getUser().setVip(true);
        // A new page learns from the server that the greeting was already sent: the button fades
        // and stops taking clicks, and the VIP rows show their real values.
        UserDetailActivity again = start(UserDetailActivity.class, ajie);
        await("greeted", () -> again.findViewById(R.id.sayHi_btn).getAlpha() < 1f);
        assertFalse(again.findViewById(R.id.sayHi_btn).isClickable());
        await("VIP rows", () -> "顺其自然|细水长流|笑容".equals(subtitles(again, R.id.setting_view_04)));
    }

    @Test
    public void whoViewedMeListsTheVisitorAndBadgesTheCount() throws Exception {
        // Two fresh users; the second, registered last, is the logged-in user when it opens the
        // first one's page.
        UserLogin viewed = register();
        UserLogin viewer = register();
        UserDetailActivity visit = start(UserDetailActivity.class,
                new Intent().putExtra(UID, viewed.getUser().getUid()));
        await("visit", () -> subtitles(visit, R.id.setting_view_01).startsWith(viewed.getUser().getNick()));

        // Switches to the viewed user without a new log-in, so the calls that follow are made as
        // that user.
        YueJianApplication.mLoginUser = viewed;
        AtomicReference<List<UserBase>> visitors = new AtomicReference<>();
        // The service must list exactly one visitor, the viewer.
        SeeMeService.getInstance().list((UserBaseList l, String s) -> visitors.set(l.getData()));
        await("visitors", () -> visitors.get() != null);
        assertEquals(1, visitors.get().size());
        assertEquals(viewer.getUser().getUid(), visitors.get().get(0).getUid());

        // The count tip reads 1; tapping the first cell as a non-VIP opens a pay dialog whose OK
        // button goes to the payment screen.
        SeeMeActivity seeMe = start(SeeMeActivity.class);
        await("cells", () -> "1".equals(((TextView) seeMe.findViewById(R.id.tip02)).getText().toString()));
        ViewGroup cells = seeMe.findViewById(R.id.photo_list);
        ((ViewGroup) cells.getChildAt(0)).getChildAt(0).performClick();
        BasicDialog pay = (BasicDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(pay.getWindow().getDecorView()).contains("开通VIP，可以马上联系Ta哟~"));
        pay.findViewById(R.id.dialog_ok_btn).performClick();
        next(seeMe, BrameLioActivity.class);

        MainActivity main = start(MainActivity.class);
        // The badge is the second child of the parent of the subtitle in the profile tab's second
        // row, and it starts empty.
        SettingView rows = fragment(main, UserFragment.class).getView().findViewById(R.id.setting_view_02);
        View subtitle = rows.getItemView(1).findViewById(R.id.setting_view_basic_item_h_subtitle);
        TextView badge = (TextView) ((ViewGroup) subtitle.getParent()).getChildAt(1);
        assertEquals("", badge.getText().toString());
        // Moves the main looper's clock on by two minutes so that the tab's delayed poll can run
        // and fill in the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await("badge", () -> "1".equals(badge.getText().toString()));

        // A new view of the tab (as after the back stack) registers again; a removed tab stops polling.
        Fragment tab = fragment(main, UserFragment.class);
        // Detaching and attaching rebuilds the fragment's view, after which the fragment must be
        // registered on EventBus again.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(tab));
        // After removal, the tab's handler must hold no pending run of its polling runnable, both
        // read from private fields through reflection.
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        Field handler = UserFragment.class.getDeclaredField("handler");
        Field poll = UserFragment.class.getDeclaredField("runnable");
        handler.setAccessible(true);
        poll.setAccessible(true);
        assertFalse(((Handler) handler.get(tab)).hasCallbacks((Runnable) poll.get(tab)));
    }

    /** Like await, and lets the main looper's clock run (animations, layout passes). */
    static void settle(String what, Callable<Boolean> condition) {
        // Each round moves the main looper's clock on by 100 ms before checking, on top of the
        // idle that await itself does.
        await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        // Searches only the host's own support fragment manager and returns the first fragment of
        // the type; fails the test when none matches.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Row i of the list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int i) {
        // A height of 20000 px lays out every row at once so that a view holder exists for any
        // position; at a screen-sized height, rows past the visible ones would have none and the
        // lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of the view id in every row. */
    static List<String> column(RecyclerView list, int id) {
        // Calls row() once for each index, so the list is measured and laid out again for every
        // row.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Joins the subtitle of each SettingView item with "|", stopping at the first index where
     * getItemView returns null; three rows A, B, C give "A|B|C".
     */
    private static String subtitles(Activity screen, int id) {
        SettingView rows = screen.findViewById(id);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; rows.getItemView(i) != null; i++) {
            TextView sub = rows.getItemView(i).findViewById(R.id.setting_view_basic_item_h_subtitle);
            sb.append(i > 0 ? "|" : "").append(sub.getText());
        }
        return sb.toString();
    }

    private static String topNick(SwipeFlingAdapterView frame) {
        // Gives an empty string when no card is on top, so callers can compare it without a null
        // check.
        View card = frame.getSelectedView();
        return card == null ? "" : ((TextView) card.findViewById(R.id.card_nick_tv)).getText().toString();
    }
}
