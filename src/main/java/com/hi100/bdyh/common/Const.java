/*
 * Shared string constants for server endpoints, Intent extra keys and preference keys.
 */
package com.hi100.bdyh.common;

public class Const {
    public static String WECHAT_APPID = "YOUR_WECHAT_APPID";

    public static final String APK_DOWNLOAD_URL = "url";
    public static final String APK_UPDATE_CONTENT = "updateMessage";
    public static final String APK_VERSION_CODE = "versionCode";

    public interface URL{
        String DOMIAN = "https://api.example";
        String VALID_GET = DOMIAN + "/validCode/send.do";
        String VALID_AUTH = DOMIAN + "/user/auth.do";
        String SYSPARAM = DOMIAN + "/sysParam/listAll.do";
        String UPDATE_USER_INFO = DOMIAN + "/user/updateSingle.do";
        String LOGIN = DOMIAN + "/user/login.do";
        /**
         * The channel id fills the %1$s slot through String.format, for example
         * String.format(UPDATE, "abc") ends in "update.do?channelId=abc".
         */
        String UPDATE = DOMIAN + "/version/update.do?channelId=%1$s";
        String VIDEO_GET = DOMIAN + "/video/get.do";

        String NEARBY = DOMIAN + "/user/nearby.do";
        String CHARM = DOMIAN + "/user/charm.do";
        String REGAL = DOMIAN + "/user/regal.do";
        String HOT = DOMIAN + "/user/hot.do";
        /**
         * Two positional slots take the type first and the token second, so String.format(PAY_URL,
         * 2, t) yields "...list.do?type=2&token=" followed by t.
         */
        String PAY_URL = DOMIAN + "/pay/list.do?type=%1$s&token=%2$s";

        String NOTICE_ITEM_LIST = DOMIAN + "/notice/listByType.do";

        String NOTICE_LIST = DOMIAN + "/notice/list.do";

        String USER_NEARBY = DOMIAN + "/nearby/list.do";
        String COMMENT_LIST = DOMIAN + "/comment/list.do";

        String FOLLOW = DOMIAN + "/follow/list.do";
    }

    /**
     * Keys for Intent extras, such as the pay type that BasicVideoPlayer puts when it opens the
     * purchase screen.
     */
    public interface EXTRA {
        String UID = "com.sayloveu51.uid";
        String OBJECT = "com.sayloveu51.ob";
        String TITLE = "com.sayloveu51.title";
        String SEX = "com.sayloveu51.sex";
        String PAY_TYPE = "com.sayloveu51.paytype";
        String TE_BEAN = "com.sayloveu51.tebean";
    }

    public interface Preference {
        String APP_FRIST_START = "APP_FRIST_START";
        /**
         * Holds the Gson JSON of UserLogin, which YueJianApplication.onCreate reads back at
         * startup.
         */
        String LOGIN_USER = "login_user";
        String IM_COUNT = "im_count";
    }
}
