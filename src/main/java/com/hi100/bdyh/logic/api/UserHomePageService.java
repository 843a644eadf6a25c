/*
 * Loads one user's home page data for a given uid with a single GET request and returns the parsed
 * UserHomePage, or an empty one with the error message, through one VolleyListener call. The
 * optional token and the uid form the query string, and the request goes onto the shared
 * VolleyUtil queue.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.user.UserHomePage;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

public class UserHomePageService extends BasicLogic {

    private static UserHomePageService mInstance;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static UserHomePageService getInstance() {
        if (mInstance == null) {
            mInstance = new UserHomePageService();
        }
        return mInstance;
    }

    public void get(long uid, final VolleyListener<UserHomePage> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // The token is sent only when StringUtil.isNullOrEmpty returns false for it, so a
            // request can go out with the uid alone.
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                map.put("token", YueJianApplication.mLoginUser.getToken());
            }
            map.put("uid", String.valueOf(uid));
            String url = URL.get + "?" + getParams(map);
            // The fourth argument is true, as in TrackService.get, and not false as in the list
            // and save requests.
            BasicRequest<UserHomePage> request = new BasicRequest<>(Request.Method.GET, url, UserHomePage.class, true,
                    new Response.Listener<UserHomePage>() {
                        @Override
                        public void onResponse(UserHomePage response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On failure the listener gets a new, empty UserHomePage with the
                            // Volley error message.
                            volleyListener.onVolleyListener(new UserHomePage(), volleyError.getMessage());
                        }
                    });
            // 15000 ms first timeout, 1 retry with multiplier 1.0, so the retry allows 30000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface URL {
        // 用户主页
        public final static String get = "https://api.yuejian.example/userHomePage/get.do";
    }
}
