/*
 * Tests the member-centre pay screen and the pay plug-in's tasks against the gateway. The screen
 * test loads the pay list page into a WebView and finds the page's own Android.setTitle and
 * Android.startPay calls with regexes. It replays those calls on the JavaScript bridge, then swaps
 * the app's Volley queue by reflection so an order lookup answers paid, restoring the queue in
 * finally. The plug-in tests sign an order through signedOrder, send it with SignedRequestTask and
 * read it back with the three query tasks. The last test makes the query path fail to reach the
 * time-out answer. payResult reads the plug-in's results from the log, and orderNo gives each
 * order a fresh number.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.detect.PluginDetector;
import com.bramelio.plugin.core.task.TaskCallback;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.handler.PollingQueryTask;
import com.bramelio.plugin.core.task.handler.ResponseQueryTask;
import com.bramelio.plugin.core.task.handler.ResultQueryTask;
import com.bramelio.plugin.core.task.handler.SignedRequestTask;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.manager.pay.PayManager;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.utils.MerchantTools;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.hi100.bdyh.common.evenbus.UserRefreshEvent;
import com.hi100.bdyh.ui.BrameLioActivity;
import com.hi100.bdyh.utils.HttpUtil;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.hi100.bdyh.utils.VolleyUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The member centre's pay flow, and the pay plug-in's core against the gateway. */
public class PayTest extends AppTest {

    /**
     * A callback that ignores every message; results are read from each task's execute return
     * value instead.
     */
    private static final TaskCallback CALLBACK = message -> { };
    /**
     * Set by onEvent when the screen posts a refresh, and polled by the await below.
     */
    private UserRefreshEvent refresh;

    public void onEvent(UserRefreshEvent event) {
        refresh = event;
    }

    @Test
    public void payListPaysThroughThePlugInAndAPaidOrderRefreshesVip() throws Exception {
        login("xiaoyu", "123456");
        BrameLioActivity screen = start(BrameLioActivity.class);
        WebView web = screen.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The list URL carries type 1 and the login token, so the page is per user.
        assertEquals("https://api.example/pay/list.do?type=1&token=" + YueJianApplication.mLoginUser.getToken(), url);
        // Only the app's own pages over https open in the page that holds the Android bridge.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // Plain http for the same page and a foreign https site are both taken over instead of
        // being loaded in the bridge page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.replace("https:", "http:")));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/"));
        String page;
        // The page is fetched directly so the test can find the bridge calls it makes. The \A
        // delimiter reads the whole stream as one token.
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The object the page reaches under the name Android.
        BrameLioActivity.AndroidJavaScript android = (BrameLioActivity.AndroidJavaScript)
                shadowOf(web).getJavascriptInterface("Android");
        // Captures the quoted argument of the page's setTitle call, which is passed back through
        // the bridge.
        Matcher title = Pattern.compile("Android\\.setTitle\\(\"([^\"]+)\"\\)").matcher(page);
        assertTrue(page, title.find());
        android.setTitle(title.group(1));
        assertEquals("会员中心", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        // WeChat ("2" -> channel 13) has no plug-in here; Alipay ("1" -> 12) reaches the gateway, unpaid
        Matcher wechat = Pattern.compile("Android\\.startPay\\(\"(2)\",\"(\\d+)\"\\)").matcher(page);
        assertTrue(page, wechat.find());
        android.startPay(wechat.group(1), wechat.group(2));
        String result = payResult();
        // payResult has the form respMsg,errorCode,respCode, so the tail holds the error code and
        // the response code.
        assertTrue(result, result.endsWith(",PE008,01"));
        assertEquals("交易状态:失败\n错误码:PE008原因:支付插件未安装", toast());
        Matcher alipay = Pattern.compile("Android\\.startPay\\(\"(1)\",\"(\\d+)\"\\)").matcher(page);
        assertTrue(alipay.find());
        android.startPay(alipay.group(1), alipay.group(2));
        result = payResult();
        // Type 1 reaches the gateway but ends with PE012 and code 02. The toast reports a
        // cancelled trade, the user stays a non-VIP and the screen stays open.
        assertTrue(result, result.endsWith(",PE012,02"));
        assertEquals("交易状态:取消", toast());
        assertFalse(YueJianApplication.mLoginUser.getUser().isVip());
        assertFalse(screen.isFinishing());

        // test-only: the app's queue answers order/get.do with a paid order
        Field field = VolleyUtil.class.getDeclaredField("mRequestQueue");
        // mRequestQueue is static, so set(null, ...) replaces the queue for the whole app.
        field.setAccessible(true);
        RequestQueue real = VolleyUtil.get();
        Network server = new BasicNetwork(new HurlStack());
        long uid = YueJianApplication.mLoginUser.getUser().getUid();
        // Requests to order/get.do get payStatus 1 for this uid without touching the network, and
        // every other request goes through a real BasicNetwork. The last argument sets a single
        // network thread.
        RequestQueue paid = new RequestQueue(new NoCache(), request -> request.getUrl().contains("/order/get.do")
                ? new NetworkResponse(("{\"status\":\"success\",\"data\":{\"payStatus\":1,\"uid\":" + uid + "}}")
                .getBytes(StandardCharsets.UTF_8)) : server.performRequest(request), 1);
        // The queue is started before it is installed, so the first request the app sends on it is
        // served.
        paid.start();
        field.set(null, paid);
        EventBus.getDefault().register(this);
        YueJianApplication.mLoginUser.getUser().setVip(true);   // a stale local flag the refresh replaces
        try {
            // A result code of 00 is fed straight to the screen, and the refresh event that
            // follows is awaited.
            screen.onBramelioTransResult(new ResponseParams("00", null, "支付成功"));
            await("UserRefreshEvent", () -> refresh != null);
        } finally {
            EventBus.getDefault().unregister(this);
            field.set(null, real);
            paid.stop();
        }
        // The refreshed user replaces the flag set to true above, so both the event and the login
        // user read non-VIP.
        assertFalse("the stand-in's user is no VIP", refresh.vip);
        assertFalse(YueJianApplication.mLoginUser.getUser().isVip());
        // The refreshed login user is saved to preferences under login_user.
        assertTrue(PreferenceUtils.getString("login_user", "", screen).contains("\"uid\":" + uid));
        // A paid result finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** Awaits the result the plug-in hands the screen: "respMsg,errorCode,respCode" in its log. */
    private static String payResult() {
        // A one-slot array lets the lambda store the match.
        String[] found = new String[1];
        await("pay result", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
                // Matches lines ending in a comma, PE and digits or null, a comma, then 0 and one
                // digit; for example, x,PE008,01. The last match in the log wins.
                if (item.msg.matches(".*,(PE\\d+|null),0\\d")) {
                    found[0] = item.msg;
                }
            }
            return found[0] != null;
        });
        // Clearing the log stops the next call from finding this result again.
        ShadowLog.clear();
        return found[0];
    }

    @Test
    public void pluginDetectorChecksChannelsAndPermissions() {
        // An empty channel passes just as 12 does.
        assertTrue(PluginDetector.checkPayPlugin(""));
        assertTrue(PluginDetector.checkPayPlugin("12"));
        assertFalse(PluginDetector.checkPayPlugin("13"));
        assertFalse(PluginDetector.checkPayPlugin("11"));

        Context app = RuntimeEnvironment.getApplication();
        // The app's own package holds every permission the detector requires.
        assertTrue(PluginDetector.getInstance().hasRequiredPermissions(app));
        // A package that asks only for INTERNET is installed on the shadow package manager. A
        // context reporting that package's name must fail the check.
        PackageInfo netOnly = new PackageInfo();
        netOnly.packageName = "com.example.netonly";
        netOnly.applicationInfo = new ApplicationInfo();
        netOnly.applicationInfo.packageName = netOnly.packageName;
        netOnly.requestedPermissions = new String[] {"android.permission.INTERNET"};
        shadowOf(app.getPackageManager()).installPackage(netOnly);
        // The ContextWrapper keeps the app's package manager, while getPackageName returns the
        // installed package's name.
        assertFalse(PluginDetector.getInstance().hasRequiredPermissions(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return netOnly.packageName;
            }
        }));
    }

    @Test
    public void signedRequestTaskOrdersAtTheGateway() {
        TaskMessage ok = new SignedRequestTask(CALLBACK).execute(signedOrder(orderNo()));
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, ok.status);
        // A properly signed order gets A001 and a numeric tn in the mask.
        assertEquals("A001", ok.respCode);
        assertTrue(String.valueOf(ok.mask.get("tn")).matches("\\d+"));

        // Putting a 0 at the front of the signature value spoils it, so the gateway answers A002
        // with PE005.
        String tampered = signedOrder(orderNo()).replace("mhtSignature=", "mhtSignature=0");
        TaskMessage refused = new SignedRequestTask(CALLBACK).execute(tampered);
        assertEquals(BASIC_STATUS_CODE.HANDLE_ERROR, refused.status);
        assertEquals("A002", refused.respCode);
        assertEquals("PE005", refused.errorCode);
        assertEquals("商户签名错误", refused.respMsg);
    }

    @Test
    public void queryTasksReadTheOrderAtTheGateway() {
        String no = orderNo();
        TaskMessage order = new SignedRequestTask(CALLBACK).execute(signedOrder(no));
        assertNotNull(order.mask);
        // The known query uses the tn the gateway returned. The unknown one uses a fresh order
        // number that was never placed, with tn 1.
        String known = "funcode=MQ002&appId=test-app&mhtOrderNo=" + no + "&tn=" + order.mask.get("tn");
        String unknown = "funcode=MQ002&appId=test-app&mhtOrderNo=" + orderNo() + "&tn=1";
        // Every query task runs on both queries, six calls in all.
        for (String query : new String[] {known, unknown}) {
            for (TaskHandler task : new TaskHandler[] {new PollingQueryTask(CALLBACK),
                    new ResponseQueryTask(CALLBACK), new ResultQueryTask(CALLBACK)}) {
                TaskMessage m = task.execute(query);
                String what = task.getClass().getSimpleName() + " " + query;
                // Reference comparison works here because query is always one of the two array
                // elements themselves.
                if (query == known) {
                    assertEquals(what, BASIC_STATUS_CODE.HANDLE_SUCCESS, m.status);
                    // Each task must read the placed order's transStatus as A004.
                    assertEquals(what, "A004", m.mask.get("transStatus"));
                } else {
                    assertEquals(what, BASIC_STATUS_CODE.HANDLE_ERROR, m.status);
                    assertEquals(what, "A002", m.respCode);
                    // An unknown order answers A002 with PE007 from every task.
                    assertEquals(what, "PE007", m.errorCode);
                }
            }
        }
    }

    /** The gateway's query answers nothing (a proxy that hangs up): re-queries, then the time-out branch. */
    @Test
    public void unansweredQueryEndsInTheTimeOutAnswer() throws Exception {
        // Asks for failures on the query path as many times as an int allows, so no re-query gets
        // through during the test.
        failing("/gateway/query.do", Integer.MAX_VALUE);
        AtomicReference<ResponseParams> result = new AtomicReference<>();
        // pay hands its final answer to result::set, and the await polls the reference.
        PayManager.getInstance().pay(signedOrder(orderNo()), result::set);
        await("pay result", () -> result.get() != null);
        // 03 with PE002 is the time-out answer.
        assertEquals("03", result.get().respCode);
        assertEquals("PE002", result.get().errorCode);
        assertEquals("网络通讯超时", result.get().respMsg);
    }

    private static String orderNo() {
        // T, the current millis, and a number from 100 to 999. Math.random() * 900 + 100 lies in
        // [100, 1000) and the int cast drops the fraction; for example, 0.5 gives 550.
        return "T" + System.currentTimeMillis() + (int) (Math.random() * 900 + 100);
    }

    /** An order signed by the merchant's sign.do, as BrameLioActivity's GetMessage builds it. */
    private static String signedOrder(String no) {
        // Fields of the pre-sign message: amount 3000, channel 12, reserved 1 and consumer 1001.
        PreSignMessageUtil pre = new PreSignMessageUtil();
        pre.appId = "test-app";
        pre.mhtOrderNo = no;
        pre.mhtOrderName = "VIP";
        pre.mhtOrderAmt = "3000";
        pre.mhtReserved = "1";
        pre.consumerId = "1001";
        pre.payChannelType = "12";
        // The signature text from sign.do is appended after an & to the pre-sign message, which
        // gives the full signed order.
        String message = pre.generatePreSignMessage();
        // The message is URL-encoded as the paydata form value.
        return message + "&" + HttpUtil.post("https://api.example/brameLio/sign.do",
                "paydata=" + MerchantTools.urlEncode(message));
    }
}
