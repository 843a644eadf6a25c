package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.logic.model.BasicModel;
import com.hi100.bdyh.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * What the feature tests share: waiting on the stand-in server (Volley answers arrive only while
 * the main looper idles), log-in and registration through the app's own service and screens, a
 * fresh start from the launcher, and reading screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    /**
     * Static state outlives a test in Robolectric's sandbox: start each test logged out and with no
     * EventBus subscriber left over from an earlier test's screens.
     */
    @Before
    public void freshProcess() throws Exception {
        YueJianApplication.mLoginUser = new UserLogin();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void directNetwork() {
        ProxySelector.setDefault(DIRECT);
    }

    /** Each test's Application.onCreate sets Glide's tag id, which a process may set only once. */
    @After
    public void forgetGlideTagId() throws Exception {
        for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
            Field field = ViewTarget.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tagId") ? null : false);
        }
    }

    /** Idles the main looper until the condition holds (20 s at the most). */
    protected static void await(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next `times` requests whose URL holds `part` go to a proxy that hangs up: they fail as on
     * a broken network.
     */
    protected static void failing(String part, int times) throws IOException {
        ServerSocket hangUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread closer = new Thread(() -> {
            try {
                while (true) {
                    hangUp.accept().close();
                }
            } catch (IOException e) {
                // the test is over
            }
        });
        closer.setDaemon(true);
        closer.start();
        Proxy dead = new Proxy(Proxy.Type.HTTP, hangUp.getLocalSocketAddress());
        AtomicInteger left = new AtomicInteger(times);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.toString().contains(part) && left.getAndDecrement() > 0
                        ? Collections.singletonList(dead) : DIRECT.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Scrolls the list to its end, where it asks for more, until the condition holds. */
    protected static void loadMore(RecyclerView list, String what, Callable<Boolean> condition) {
        await(what, () -> {
            if (condition.call()) {
                return true;
            }
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return false;
        });
    }

    /** What the stand-in server logged: a line a request, and the SMS codes it "sent". */
    protected static String serverLog() throws IOException {
        return new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
    }

    /** No password went to the server in a URL, where logs keep it. */
    protected static void assertNoPasswordInUrls() throws IOException {
        String log = serverLog();
        assertFalse(log, Pattern.compile("[?&](password|oldPwd|newPwd|pwd)=").matcher(log).find());
    }

    /** Logs a seed user in through UserService and keeps it as the app does. */
    protected static UserLogin login(String username, String password) {
        final AtomicReference<String> status = new AtomicReference<>();
        final AtomicReference<UserLogin> result = new AtomicReference<>();
        UserService.getInstance().login(username, password, new BasicLogic.VolleyListener<UserLogin>() {
            @Override
            public void onVolleyListener(UserLogin model, String s) {
                result.set(model);
                status.set(String.valueOf(s));
            }
        });
        await("log-in", () -> status.get() != null);
        assertEquals(result.get().getMessage(), "success", status.get());
        YueJianApplication.mLoginUser = result.get();
        return result.get();
    }

    /** Makes one call through the app's service and awaits its answer. */
    protected static <T extends BasicModel> T answer(Consumer<BasicLogic.VolleyListener<T>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept((model, status) -> result.set(model));
        await("the server's answer", () -> result.get() != null);
        return result.get();
    }

    /** A fresh user registered through UserService, logged in and connected to the IM as the app does. */
    protected static UserLogin register() {
        UserLogin user = AppTest.<UserLogin>answer(l -> UserService.getInstance().register(
                "测试" + System.nanoTime() % 1000000000L, "", "", "女", l));
        assertEquals(user.getMessage(), "success", user.getStatus());
        YueJianApplication.mLoginUser = user;
        ((YueJianApplication) RuntimeEnvironment.getApplication()).initIM();
        imConnected(user.getUser().getUid());
        return user;
    }

    /**
     * initIM: a token from RongCloudService, then the IM connect answers with the user. The log is
     * cleared after, so that the next call awaits the next connect.
     */
    protected static void imConnected(long uid) {
        await("IM connected", () -> ShadowLog.getLogsForTag(YueJianApplication.TAG).stream()
                .anyMatch(l -> l.msg.equals("-----onSuccess-----" + uid)));
        ShadowLog.clear();
    }

    /** Logs in on the log-in screen and awaits the screen it starts. */
    protected static LoginActivity logIn(String name, String password) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.username_et, name);
        type(screen, R.id.password_et, password);
        click(screen, R.id.login_btn);
        await("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    /** A new process: the Application's onCreate, then the launcher screen the host starts. */
    protected Activity restart() throws Exception {
        YueJianApplication app = (YueJianApplication) RuntimeEnvironment.getApplication();
        YueJianApplication.mLoginUser = new UserLogin();
        forgetGlideTagId();
        app.onCreate();
        return start(LoginActivity.class, app.getPackageManager().getLaunchIntentForPackage("com.hi100.bdyh"));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, or a failure when it started none. */
    protected static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            fail(activity.getClass().getSimpleName() + " started no screen");
        }
        return next;
    }

    /** The screen the activity started last, which must be of this class. */
    protected static Intent next(Activity from, Class<?> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The visible texts of a view tree, one a line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
