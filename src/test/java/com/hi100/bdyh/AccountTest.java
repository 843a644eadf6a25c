/*
 * Runs the account flows through the app's own screens and services: restoring a saved user at
 * launch, logging in, registering, resetting a forgotten password by SMS code, changing the
 * password and nickname, binding a mobile, and the answer to an unknown token. Each test drives
 * views by id with AppTest helpers and waits for asynchronous answers with await. It then checks
 * the started intent, mLoginUser, the saved LOGIN_USER JSON and, where relevant, the IM
 * connection. Codes are read from the server log, and mobiles and nicknames are made unique with
 * the shared SEQ counter.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hi100.bdyh.common.Const;
import com.hi100.bdyh.framework.TabBar;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.api.ValidCodeService;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.ui.BindPhoneActivity;
import com.hi100.bdyh.ui.ChangeNicknameActivity;
import com.hi100.bdyh.ui.ChangePwdActivity;
import com.hi100.bdyh.ui.ForgetPwdctivity;
import com.hi100.bdyh.ui.LoginActivity;
import com.hi100.bdyh.ui.MainActivity;
import com.hi100.bdyh.ui.PhoneBindSuccessActivity;
import com.hi100.bdyh.ui.Register2Activity;
import com.hi100.bdyh.ui.ResetPassActivity;
import com.hi100.bdyh.ui.SettingsActivity;
import com.hi100.bdyh.ui.fragment.UserFragment;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.hi100.bdyh.utils.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start with a saved user, log-in, registration, forgotten password, change password, bind
 * phone, change nickname and the "nologin" answer, each from the app's own screens. Anything that
 * changes a user works on a freshly registered one.
 */
public class AccountTest extends AppTest {

    /**
     * Shared by unique and mobile, so two values made in the same millisecond still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Test
    public void savedUserGoesFromLauncherToMainScreenAndConnectsIm() throws Exception {
        YueJianApplication app = (YueJianApplication) RuntimeEnvironment.getApplication();
        // Stores a real log-in answer as JSON, the same form attemptLogin writes, so the restart
        // has a saved user with a token to restore.
        PreferenceUtils.putString(Const.Preference.LOGIN_USER,
                new Gson().toJson(login("xiaoyu", "123456")), app);
        Activity screen = restart();
        assertEquals(1001, YueJianApplication.mLoginUser.getUser().getUid());
        next(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
        imConnected(1001);
        assertTrue(PreferenceUtils.getString("DEMO_TOKEN", "", app).startsWith("rc_1001_"));
    }

    @Test
    public void logInOpensMainScreenAndKeepsUser() {
        LoginActivity screen = logIn("xiaoyu", "123456");
        next(screen, MainActivity.class);
        assertEquals(1001, YueJianApplication.mLoginUser.getUser().getUid());
        // Reads back what attemptLogin saved, showing that the user in memory and the saved user
        // carry the same token.
        UserLogin saved = new Gson().fromJson(PreferenceUtils.getString(Const.Preference.LOGIN_USER, "",
                screen), UserLogin.class);
        assertEquals(YueJianApplication.mLoginUser.getToken(), saved.getToken());
        assertEquals(1001, saved.getUser().getUid());
        imConnected(1001);
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPasswordAndLinksOn() {
        LoginActivity screen = start(LoginActivity.class);
        String required = screen.getString(R.string.error_field_required);
        // With both fields empty only the name error is expected, because attemptLogin returns
        // after marking the name.
        click(screen, R.id.login_btn);
        assertEquals(required, error(screen, R.id.username_et));
        type(screen, R.id.username_et, "xiaoyu");
        click(screen, R.id.login_btn);
        // The setError(null) at the start of each attempt removes the old name error once the name
        // is filled.
        assertNull(error(screen, R.id.username_et));
        assertEquals(required, error(screen, R.id.password_et));

        type(screen, R.id.password_et, "wrong-password");
        click(screen, R.id.login_btn);
        // A wrong password gets a non-success status: the toast carries the server's message and
        // no activity is started.
        await("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A failed log-in leaves mLoginUser without a token.
        assertTrue(StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken()));

        click(screen, R.id.register_tv);
        next(screen, Register2Activity.class);
        click(screen, R.id.forget_pwd_tv);
        next(screen, ForgetPwdctivity.class);
    }

    @Test
    public void registerWithNicknameAndSexLogsIn() {
        Register2Activity screen = start(Register2Activity.class);
        click(screen, R.id.ok_btn);
        // The missing nickname is reported by a toast, so the main looper is idled before the
        // toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入昵称", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        String nick = unique("注册");
        type(screen, R.id.nickname_tx, nick);
        click(screen, R.id.obj_girl);
        click(screen, R.id.ok_btn);
        await("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, MainActivity.class);
        UserLogin user = YueJianApplication.mLoginUser;
        assertEquals(nick, user.getUser().getNick());
        assertTrue(user.getUser().getUid() > 1007);
        assertEquals(user.getToken(), new Gson().fromJson(PreferenceUtils.getString(
                Const.Preference.LOGIN_USER, "", screen), UserLogin.class).getToken());
        imConnected(user.getUser().getUid());
    }

    @Test
    public void forgottenPasswordLogsInByCodeAndSetsANewPassword() {
        // Registers a fresh user and binds a new mobile to it through the services directly, so
        // the forgotten-password screen has a bound mobile to look up.
        UserLogin user = register();
        String mobile = mobile();
        assertEquals("success", AppTest.<ValidBase>answer(l -> ValidCodeService.getInstance().get(mobile, l)).getStatus());
        String sent = sms(mobile);
        assertTrue(AppTest.<ValidBase>answer(l -> UserService.getInstance().bindMobile(mobile, sent, l)).getData());
        // Replacing mLoginUser with an empty UserLogin drops the token before the screens run.
        YueJianApplication.mLoginUser = new UserLogin();

        ForgetPwdctivity forget = start(ForgetPwdctivity.class);
        type(forget, R.id.ipt_mobile, mobile);
        String code = code(forget, mobile);
        // Before the real code is entered, a code differing only in its first digit must be
        // refused.
        refusesAWrongCode(forget, code);

        type(forget, R.id.ipt_validCode, code);
        click(forget, R.id.ok_btn);
        await("the reset screen", () -> shadowOf(forget).peekNextStartedActivity() != null);
        // The returned intent is used to start ResetPassActivity, and the next assertion checks
        // that the mobile arrived in mobile_et.
        Intent next = next(forget, ResetPassActivity.class);

        ResetPassActivity reset = start(ResetPassActivity.class, next);
        assertEquals(mobile, ((TextView) reset.findViewById(R.id.mobile_et)).getText().toString());
        type(reset, R.id.pass_et, "reset-1");
        // Passwords that differ fail locally with error_not_same_password on pass_et, before any
        // request is sent.
        type(reset, R.id.confirm_pass_et, "reset-2");
        click(reset, R.id.ok_btn);
        assertEquals(reset.getString(R.string.error_not_same_password), error(reset, R.id.pass_et));
        type(reset, R.id.confirm_pass_et, "reset-1");
        click(reset, R.id.ok_btn);
        await("the log-in screen", () -> shadowOf(reset).peekNextStartedActivity() != null);
        next(reset, LoginActivity.class);
        assertEquals("密码重置成功", toast());

        YueJianApplication.mLoginUser = new UserLogin();
        // The mobile and the new password must now log in as the same uid that was registered.
        LoginActivity login = logIn(mobile, "reset-1");
        next(login, MainActivity.class);
        assertEquals(user.getUser().getUid(), YueJianApplication.mLoginUser.getUser().getUid());
        imConnected(user.getUser().getUid());
    }

    @Test
    public void changePasswordFromSettingsChecksOldAndRepeatedPassword() throws Exception {
        String nick = register().getUser().getNick();
        // Sets a known password, first-1, so that the old password the change screen asks for is
        // known.
        assertEquals("success", AppTest.<ValidBase>answer(
                l -> UserService.getInstance().updateByForgetPwd("first-1", l)).getStatus());

        SettingsActivity settings = start(SettingsActivity.class);
        ((SettingView) settings.findViewById(R.id.setting_view_01)).getItemView(0).performClick();
        Intent next = next(settings, ChangePwdActivity.class);

        ChangePwdActivity screen = start(ChangePwdActivity.class, next);
        // A wrong old password with matching new ones reaches the server and is refused with
        // 原密码错误.
        type(screen, R.id.old_pwd, "not-it");
        type(screen, R.id.pwd, "second-2");
        type(screen, R.id.reput_pwd, "second-2");
        click(screen, R.id.ok_btn);
        await("the refusal", () -> "原密码错误".equals(toast()));

        type(screen, R.id.old_pwd, "first-1");
        // With the right old password, a repeat that differs fails locally, with the error on pwd.
        type(screen, R.id.reput_pwd, "second-3");
        click(screen, R.id.ok_btn);
        assertEquals(screen.getString(R.string.error_not_same_password), error(screen, R.id.pwd));

        type(screen, R.id.reput_pwd, "second-2");
        click(screen, R.id.ok_btn);
        await("the change", () -> "恭喜您，密码修改成功！".equals(toast()));
        // The changed password is then used to log in by nickname.
        login(nick, "second-2");
        assertNoPasswordInUrls();
    }

    @Test
    public void bindPhoneFromUserTabShowsTheBoundMobile() {
        register();
        MainActivity main = start(MainActivity.class);
        ((TabBar) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();
        await("the user tab", () -> userTab(main) != null);
        ((SettingView) userTab(main).getView().findViewById(R.id.setting_view_02)).getItemView(2).performClick();
        Intent next = next(main, BindPhoneActivity.class);

        BindPhoneActivity screen = start(BindPhoneActivity.class, next);
        // With no mobile typed, the code request is refused locally with error_invalid_mobile.
        click(screen, R.id.btn_getValid);
        assertEquals(screen.getString(R.string.error_invalid_mobile), error(screen, R.id.ipt_mobile));
        String mobile = mobile();
        type(screen, R.id.ipt_mobile, mobile);
        String code = code(screen, mobile);
        refusesAWrongCode(screen, code);
        type(screen, R.id.ipt_validCode, code);
        click(screen, R.id.ok_btn);
        await("the success screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        next = next(screen, PhoneBindSuccessActivity.class);
        assertEquals(mobile, next.getStringExtra("mobile"));

        Activity done = start(PhoneBindSuccessActivity.class, next);
        String msg = ((TextView) done.findViewById(R.id.msg_iv)).getText().toString();
        // mobile() gives 11 digits, so substring(7) is the last four.
        assertTrue(msg, msg.contains("尾号为" + mobile.substring(7) + "的手机"));
    }

    @Test
    public void changeNicknameStoresAndSendsTheNewNick() {
        UserLogin user = register();
        ChangeNicknameActivity screen = start(ChangeNicknameActivity.class);
        TextView field = (TextView) screen.findViewById(R.id.nickname_edit);
        // The field starts out holding the current nick.
        assertEquals(user.getUser().getNick(), field.getText().toString());
        type(screen, R.id.nickname_edit, "");
        click(screen, R.id.ok_btn);
        // An empty nickname fails locally with error_field_required.
        assertEquals(screen.getString(R.string.error_field_required), error(screen, R.id.nickname_edit));

        String nick = unique("改名");
        type(screen, R.id.nickname_edit, nick);
        click(screen, R.id.ok_btn);
        // Finishing the screen marks a successful save. The new nick must then be in memory, in
        // the saved JSON and in the server's answer.
        await("the change", screen::isFinishing);
        assertEquals(nick, YueJianApplication.mLoginUser.getUser().getNick());
        assertEquals(nick, new Gson().fromJson(PreferenceUtils.getString(Const.Preference.LOGIN_USER, "",
                screen), UserLogin.class).getUser().getNick());
        long uid = user.getUser().getUid();
        assertEquals(nick, AppTest.<UserBase>answer(l -> UserService.getInstance().get(uid, l)).getNick());
    }

    @Test
    public void nologinAnswerBringsTheLogInScreen() {
        register();
        MainActivity main = start(MainActivity.class);
        // Cleared so that the only intent expected from main afterwards is the one that follows
        // the nologin answer.
        shadowOf(main).clearNextStartedActivities();
        // A token the server does not know makes the next request come back as not logged in.
        YueJianApplication.mLoginUser.setToken("unknown-token");

        ChangeNicknameActivity screen = start(ChangeNicknameActivity.class);
        type(screen, R.id.nickname_edit, unique("过期"));
        click(screen, R.id.ok_btn);
        await("the log-in screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // After that answer, LoginActivity is opened, the token is emptied and the toast gives the
        // reason.
        next(main, LoginActivity.class);
        assertEquals("", YueJianApplication.mLoginUser.getToken());
        await("the refusal", () -> "修改失败：请先登录".equals(toast()));
    }

    // ---- helpers ----

    /** Asks the screen for a code and reads it from the SMS stand-in's log. */
    private static String code(Activity screen, String mobile) {
        click(screen, R.id.btn_getValid);
        // Waits for the success toast before searching the log, so the code for this request has
        // been sent.
        await("the code", () -> "验证码下发成功".equals(toast()));
        return sms(mobile);
    }

    /** The last code the SMS stand-in sent to the mobile. */
    private static String sms(String mobile) {
        // Matches log lines such as "[SMS] to <mobile>: 您的验证码是" followed by six digits. The mobile
        // is all digits, so it needs no regex quoting.
        Pattern sms = Pattern.compile("\\[SMS] to " + mobile + ": 您的验证码是 (\\d{6})");
        AtomicReference<String> code = new AtomicReference<>();
        await("the SMS", () -> {
            Matcher m = sms.matcher(serverLog());
            // Walks every match so that the last code sent to this mobile wins, since earlier
            // codes stay in the log.
            while (m.find()) {
                code.set(m.group(1));
            }
            return code.get() != null;
        });
        return code.get();
    }

    /** Another code of the same form is refused, and the screen stays. */
    private static void refusesAWrongCode(Activity screen, String code) {
        // Changes only the first digit (0 becomes 1, anything else becomes 0), so the wrong code
        // keeps its six digits: 123456 gives 023456, and 012345 gives 112345.
        type(screen, R.id.ipt_validCode, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        click(screen, R.id.ok_btn);
        await("the refusal", () -> "验证码错误".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static String unique(String prefix) {
        // Millis modulo 10^8 keeps the suffix short, and SEQ is appended: for example 注册 +
        // 12345678 + 3.
        return prefix + (System.currentTimeMillis() % 100000000L) + SEQ.incrementAndGet();
    }

    /** A mobile no user has bound yet. */
    private static String mobile() {
        // Millis times 10 plus SEQ mod 10, keeping the low 9 digits, padded after 15. Millis
        // ending 123456789 with SEQ 4 gives 1234567894, which keeps 234567894 and yields
        // 15234567894.
        return String.format("15%09d", (System.currentTimeMillis() * 10 + SEQ.incrementAndGet() % 10)
                % 1000000000L);
    }

    private static String error(Activity screen, int id) {
        // getError is null when no error is set, and that null is passed on so tests can
        // assertNull.
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static Fragment userTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The fragment can exist before its view does, so the view check lets await wait for
            // both.
            if (f instanceof UserFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
