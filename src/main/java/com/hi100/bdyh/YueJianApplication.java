/*
 * Application subclass that sets up app-wide state at startup: it initializes the Volley helper,
 * restores the logged-in user from a JSON preference, starts a single Baidu location request and
 * sets Glide's view tag id. Other code reads the static fields it holds: the instance, the login
 * user, the last location and the system-parameter lists. The IM setup is a separate step that
 * runs only when initIM is called. That step initializes RongIM in the main or push process,
 * installs connection and unread-count listeners, fetches a token from RongCloudService and hands
 * it to connect.
 */
package com.hi100.bdyh;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.hi100.bdyh.common.Const;
import com.hi100.bdyh.common.evenbus.MessageIncreasedEvent;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.MyConnectionStatusListener;
import com.hi100.bdyh.logic.api.RongCloudService;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.logic.model.sysparam.Category;
import com.hi100.bdyh.logic.model.sysparam.CategoryList;
import com.hi100.bdyh.logic.model.sysparam.SysParam;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BDLocationListener itself, so the location client created in initLocationOption
 * reports fixes straight to onReceiveLocation.
 */
public class YueJianApplication extends Application implements BDLocationListener {
    public static String TAG = "MOAI";
    public static YueJianApplication mInstance;
    /**
     * Starts as an empty UserLogin and is replaced in onCreate only when a non-empty JSON string
     * is stored under the login-user preference.
     */
    public static UserLogin mLoginUser = new UserLogin();
    /**
     * Stays null until the first non-null fix arrives in onReceiveLocation, so readers must handle
     * null.
     */
    public static BDLocation mLocation;

    /**
     * Each list starts empty, and initCategory swaps in a new list reference rather than filling
     * the existing one.
     */
    public static List<SysParam> userEmotList = new ArrayList<>();
    public static List<SysParam> userLoveList = new ArrayList<>();
    public static List<SysParam> userSalaryList = new ArrayList<>();
    public static List<SysParam> userSexOppionList = new ArrayList<>();
    public static List<SysParam> userBoyLovePartList = new ArrayList<>();
    public static List<SysParam> userGirlLovePartList = new ArrayList<>();
    public static List<SysParam> userWorkList = new ArrayList<>();
    public static List<SysParam> userEduLevel = new ArrayList<>();
    public static List<SysParam> meetTimeList = new ArrayList<>();

    public static String rongCloudToken = new String();

    /**
     * Created and started in initLocationOption and stopped after the first fix in
     * onReceiveLocation.
     */
    public LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached from the later init steps can already use the static
        // instance.
        mInstance = this;
        VolleyUtil.init(this);

        // An empty default string means no stored user, and in that case the default empty
        // UserLogin is kept.
        String userJson = PreferenceUtils.getString(Const.Preference.LOGIN_USER, "", this);
        if (!StringUtil.isNullOrEmpty(userJson)) {
           mLoginUser = new Gson().fromJson(userJson, UserLogin.class);
        }
        initLocationOption();
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * 初始化定位信息
     */
    public void initLocationOption() {

        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener must be registered before start, so that the fix requested below is
        // delivered to onReceiveLocation.
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        option.setAddrType("all");//一设置为all，返回类型为全部信息
        option.setScanSpan(0);//设置扫描间隔
        option.setPriority(2);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
        // start must precede requestLocation, because the request is made through the running
        // client.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Walks every category and replaces the matching static list with that category's params.
     * Unknown keys are ignored, lists whose key is absent keep their old value, and a null or
     * empty list returns with nothing changed.
     */
    private void initCategory(CategoryList list) {
        if (list == null || list.getData().isEmpty()) {
            return;
        }
        for (Category item : list.getData()) {
            if ("user.emot".equals(item.getCategory())) {
                userEmotList = item.getParams();
            } else if ("user.love".equals(item.getCategory())) {
                userLoveList = item.getParams();
            } else if ("user.salary".equals(item.getCategory())) {
                userSalaryList = item.getParams();
            } else if ("user.eduLevel".equals(item.getCategory())) {
                userEduLevel = item.getParams();
            } else if ("user.sexOppion".equals(item.getCategory())) {
                userSexOppionList = item.getParams();
            } else if ("user.lovePart.boy".equals(item.getCategory())) {
                userBoyLovePartList = item.getParams();
            } else if ("user.lovePart.girl".equals(item.getCategory())) {
                userGirlLovePartList = item.getParams();
            } else if ("user.work".equals(item.getCategory())) {
                userWorkList = item.getParams();
            } else if ("user.eduLevel".equals(item.getCategory())) {
                userEduLevel = item.getParams();
            }
        }
    }


    /**
     * getCurProcessName can return null, in which case neither equals check matches and nothing is
     * initialized.
     */
    public void initIM() {
        /**
         * IMKit SDK调用第一步 初始化
         */
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);

            // Listeners are installed only when both the RongIM instance and its client exist
            // after init.
            if (RongIM.getInstance() != null
                    && RongIM.getInstance().getRongIMClient() != null) {
                /**
                 * 设置用户连接状态变化的监听器.
                 */
                RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
                // Counts only private conversations and reposts each change as a
                // MessageIncreasedEvent on the default EventBus for UI code to pick up.
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                    @Override
                    public void onMessageIncreased(int count) {
                        EventBus.getDefault().post(new MessageIncreasedEvent(count));
                    }
                }, Conversation.ConversationType.PRIVATE);

            }
            // The token request is asynchronous, so the connection starts only when the callback
            // passes the response data to connect.
            RongCloudService.getInstance().getToken(new BasicLogic.VolleyListener<StringBase>() {
                @Override
                public void onVolleyListener(StringBase res, String msg) {
                    connect(res.getData());
                }
            });
        }
    }

    public void connect(String token) {
        Log.e(TAG, "-----Message token-----" + token);
        // The token is saved under the DEMO_TOKEN preference before connecting, so it is kept even
        // if the connection fails.
        PreferenceUtils.putString("DEMO_TOKEN", token, this);
        /**
         * IMKit SDK调用第二步 建立与服务器的连接
         */
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误。可以从下面两点检查 1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
             *                  2.  token 对应的 appKey 和工程里设置的 appKey 是否一致
             */
            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "-----onTokenIncorrect-----");
            }

            /**
             * 连接融云成功
             *
             * @param userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userid) {
                Log.e(TAG, "-----onSuccess-----" + userid);
                // On success the current user's uid, nick and head picture URI are registered with
                // RongIM so that messages show this user's profile.
                if (mLoginUser != null) {
                    // 设置当前用户信息：用户 id、用户名和用户头像地址。
                    UserInfo userInfo = new UserInfo(String.valueOf(mLoginUser.getUser().getUid()),mLoginUser.getUser().getNick(), Uri.parse(mLoginUser.getUser().getHeadPic()));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);

                }
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "-----onError-----" + errorCode);
            }
        });
    }
    /**
     * Scans the running app processes for the entry whose pid equals this process's pid and
     * returns its name, or null when no entry matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null callbacks are ignored, and the first real fix is stored and stops the client, so
        // later fixes need the client started again.
        if (bdLocation != null) {
            Log.i(TAG, "定位成功:" + bdLocation.toString());
            mLocation = bdLocation;
            mLocationClient.stop();
        }
    }
}
