/*
 * Exercises app parts outside their screens. The gift pager and its per-page lists are hosted in a
 * bare FragmentActivity, and the focus list and array pager adapter get the same treatment.
 * Service calls no screen makes are answered by the server through AppTest.answer. The pager test
 * registers itself on the default EventBus so onEvent keeps the last DataEvent a gift tap posts,
 * and it unregisters before asserting. layout measures and lays out the root at 480 by 800 so
 * RecyclerViews and pagers create the children the checks read. The API test chains its calls so
 * later ones confirm earlier effects, such as a reward flipping isTrackByTrackId or a changed
 * password working for login.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.hi100.bdyh.common.evenbus.DataEvent;
import com.hi100.bdyh.framework.widget.fragmentswicth.FragmentArrayPagerAdapter;
import com.hi100.bdyh.logic.AccountInfoManager;
import com.hi100.bdyh.logic.AlipayManager;
import com.hi100.bdyh.logic.MessageManager;
import com.hi100.bdyh.logic.adapter.FocusAdapter;
import com.hi100.bdyh.logic.adapter.GiftPagerAdapter;
import com.hi100.bdyh.logic.api.GiftService;
import com.hi100.bdyh.logic.api.SendGiftService;
import com.hi100.bdyh.logic.api.SysParamService;
import com.hi100.bdyh.logic.api.TipoffService;
import com.hi100.bdyh.logic.api.TrackService;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.api.ValidCodeService;
import com.hi100.bdyh.logic.api.VideoService;
import com.hi100.bdyh.logic.bean.gift.Gift;
import com.hi100.bdyh.logic.bean.gift.GiftList;
import com.hi100.bdyh.logic.bean.sysparam.SysParamCategoryList;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.logic.bean.user.UserVideo;
import com.hi100.bdyh.logic.model.BasicModel;
import com.hi100.bdyh.logic.model.OrderInfo;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.logic.model.WXPay;
import com.hi100.bdyh.ui.fragment.GiftListFragment;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The gift picker parts hosted as a screen would, and the API calls no screen makes. */
public class PartsTest extends AppTest {

    /**
     * The last DataEvent seen while the test is registered; it stays null until a gift tap posts
     * one.
     */
    private DataEvent picked;

    /**
     * EventBus finds this public onEvent method by its name and parameter type once the test
     * instance is registered.
     */
    public void onEvent(DataEvent event) {
        picked = event;
    }

    @Test
    public void giftPagerPagesNineAndTheListMarksOnePickedGift() {
        // Twenty gifts, each priced at ten times its id, so gift 19 costs 190 and gift 20 costs
        // 200.
        List<Gift> gifts = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            Gift gift = new Gift();
            gift.setGiftId(i);
            gift.setPrice(String.valueOf(i * 10));
            gift.setIcon("http://api.example/img/gift" + i + ".png");
            gifts.add(gift);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager needs an id, because page fragments are found below by tags of the form
        // android:switcher:<pager id>:<position>.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        GiftPagerAdapter adapter = new GiftPagerAdapter(host.getSupportFragmentManager(), host, gifts);
        pager.setAdapter(adapter);
        // Jumping to page 2 makes the pager create pages 1 and 2 under ViewPager's default
        // offscreen limit of one, so both fragments exist for the lookups.
        pager.setCurrentItem(2);
        layout(pager);
        Fragment second = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        RecyclerView last = (RecyclerView) host.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":2").getView();
        // Nine gifts per page splits twenty as 9, 9 and 2. Page 1 is full, and page 2 holds gifts
        // 19 and 20.
        assertEquals(9, ((RecyclerView) second.getView()).getAdapter().getItemCount());
        assertEquals(2, last.getChildCount());
        assertEquals("190", ((TextView) last.getChildAt(0).findViewById(R.id.gift_name_tx)).getText().toString());

        EventBus.getDefault().register(this);
        // Tapping gift 19 and then gift 20 must leave only the last pick marked.
        last.getChildAt(0).performClick();
        last.getChildAt(1).performClick();
        EventBus.getDefault().unregister(this);
        // A second layout lets the list rebind after the taps, before the check marks are read.
        layout(pager);
        // The posted object is the gift id, 20, not its price of 200. It is compared as a boxed
        // Integer.
        assertEquals(4, picked.getType());
        assertEquals(20, picked.getObj());
        assertEquals(View.GONE, last.getChildAt(0).findViewById(R.id.gift_check_iv).getVisibility());
        assertEquals(View.VISIBLE, last.getChildAt(1).findViewById(R.id.gift_check_iv).getVisibility());

        // Recreated by the system (a rotation), a page shows its gifts again.
        ActivityController<FragmentActivity> rotated = Robolectric.buildActivity(FragmentActivity.class).setup();
        rotated.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GiftListFragment.newInstance(gifts)).commitNow();
        // recreate destroys and rebuilds the activity, so the restored fragment is looked up again
        // by its container id.
        rotated.recreate();
        Fragment page = rotated.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // All twenty gifts come back, because this page was built from the full list and not from
        // a nine-gift slice.
        assertEquals(20, ((RecyclerView) page.getView()).getAdapter().getItemCount());
    }

    @Test
    public void focusListAndArrayPagerShowWhatTheyHold() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<UserBase> users = new ArrayList<>();
        // Three users, uids 1001 to 1003, each with a head picture URL.
        for (long uid = 1001; uid <= 1003; uid++) {
            UserBase user = new UserBase();
            user.setUid(uid);
            user.setHeadPic("http://api.example/img/head" + uid + ".png");
            users.add(user);
        }
        RecyclerView focus = new RecyclerView(host);
        focus.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        focus.setAdapter(new FocusAdapter(host, users));
        host.setContentView(focus);
        layout(focus);
        // All three items are laid out as children at once.
        assertEquals(3, focus.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView head = focus.getChildAt(i).findViewById(R.id.head_iv);
            // Each head is awaited until its ImageView holds a GlideDrawable, since Glide does not
            // set the drawable during layout.
            await("head " + i, () -> head.getDrawable() instanceof GlideDrawable);
        }

        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        // The same host gets a fresh pager as its content, which replaces the focus list.
        host.setContentView(pager);
        FragmentArrayPagerAdapter<Fragment> adapter = new FragmentArrayPagerAdapter<>(host.getSupportFragmentManager());
        Fragment one = new Fragment();
        Fragment two = new Fragment();
        // Both fragments are added before setAdapter, so the pager sees two pages on its first
        // layout. Page 1 falls within the default offscreen limit, so both end up added.
        adapter.addAll(one, two);
        pager.setAdapter(adapter);
        layout(pager);
        assertTrue(one.isAdded() && two.isAdded());
    }

    /**
     * Each pass first calls await with a condition that is already true, then measures the root at
     * exactly 480 by 800 and lays it out. The second pass measures views that the first layout
     * added, such as pager pages.
     */
    private static void layout(View view) {
        for (int pass = 0; pass < 2; pass++) {
            await("layout", () -> true);
            View root = view.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    @Test
    public void apiCallsNoScreenMakesAnswerFromTheServer() throws Exception {
        // register's answer supplies the nick and uid that the checks below compare with.
        UserLogin me = register();
        String nick = me.getUser().getNick();
        long uid = me.getUser().getUid();

        // The type argument names the model that answer returns for each call. The gift list holds
        // six gifts.
        assertEquals(6, AppTest.<GiftList>answer(GiftService.getInstance()::list).getData().size());
        // Sending gift 1 answers with the sender's own user, matched by uid.
        assertEquals(uid, AppTest.<UserBase>answer(l -> SendGiftService.getInstance().send(1, l)).getUid());
        assertTrue(AppTest.<ValidBase>answer(l -> TipoffService.getInstance().save(1001, "发广告", l)).getData());
        assertOk(AppTest.<ValidBase>answer(l -> TrackService.getInstance().addRewardByUser(1001, l)));
        // Track 3001 has no reward from this user at first. It takes one and then reports it, and
        // a second reward on the same track answers with status error.
        assertFalse(AppTest.<ValidBase>answer(l -> TrackService.getInstance().isTrackByTrackId(3001, l)).getData());
        assertOk(AppTest.<ValidBase>answer(l -> TrackService.getInstance().addARewardByTrackId(3001, l)));
        assertTrue(AppTest.<ValidBase>answer(l -> TrackService.getInstance().isTrackByTrackId(3001, l)).getData());
        assertEquals("error", AppTest.<ValidBase>answer(l -> TrackService.getInstance().addARewardByTrackId(3001, l)).getStatus());
        assertTrue(AppTest.<UserVideo>answer(
                l -> VideoService.getInstance().getByNewest(1001, l)).getUrl().contains("2001"));
        // A wrong code still answers, carrying its error message rather than failing the call.
        ValidBase wrongCode = AppTest.<ValidBase>answer(l -> ValidCodeService.getInstance().valid("13900000000", "000000", l));
        assertEquals("验证码错误", wrongCode.getMessage());

        // The nick change is confirmed by reading the user back, and the password change by
        // logging in with the new pair.
        assertOk(AppTest.<ValidBase>answer(l -> UserService.getInstance().updateUserInfo(nick + "改", "男", l)));
        assertEquals(nick + "改", AppTest.<UserBase>answer(l -> UserService.getInstance().get(uid, l)).getNick());
        assertOk(AppTest.<ValidBase>answer(l -> AccountInfoManager.getInstance().updatePwd("", "pw-24", l)));
        // A wrong old password is refused with its own message.
        assertEquals("原密码错误", AppTest.<ValidBase>answer(l -> AccountInfoManager.getInstance().updatePwd("wrong", "x", l)).getMessage());
        login(nick + "改", "pw-24");
        assertNoPasswordInUrls();

        String imToken = AppTest.<StringBase>answer(MessageManager.getInstance()::getToken).getData();
        // The token must be rc_, the uid, an underscore and sixteen lowercase hex digits; for uid
        // 1001 it starts with rc_1001_. The token doubles as the failure message.
        assertTrue(imToken, imToken.matches("rc_" + uid + "_[0-9a-f]{16}"));
        assertFalse(AppTest.<SysParamCategoryList>answer(
                SysParamService.getInstance()::listAll).getData().get(0).getParams().isEmpty());
        String payInfo = AppTest.<StringBase>answer(l -> AlipayManager.getInstance().getPayInfo(1, l)).getData();
        // The group captures the order number between the quotes of out_trade_no="...".
        Matcher orderNo = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(payInfo);
        // find runs here, before group(1) is read below. A pay info without sign= fails as well.
        assertTrue(payInfo, orderNo.find() && payInfo.contains("sign="));
        OrderInfo order = AppTest.<OrderInfo>answer(l -> AlipayManager.getInstance().getOrderInfo(orderNo.group(1), l));
        // The order just created belongs to this user and is unpaid, with payStatus 0.
        assertEquals(uid, order.getUid());
        assertEquals(0, order.getPayStatus());
        // Pay type 2 is checked only for status success.
        assertOk(AppTest.<WXPay>answer(l -> AlipayManager.getInstance().getWeChatPayInfo(2, l)));
    }

    private static void assertOk(BasicModel answer) {
        // When the status is not success, the failure shows the server's message.
        assertEquals(answer.getMessage(), "success", answer.getStatus());
    }

}
