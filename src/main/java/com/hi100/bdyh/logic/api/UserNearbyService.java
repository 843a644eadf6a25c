/*
 * Fetches lists of nearby users from two endpoints, one paged with a distance and one without
 * either. Both methods build a parameter map with the optional login token, append it to a
 * constant from URL, and queue one GET request on the shared VolleyUtil queue. The parsed
 * UserNearbyList, or an empty one with the error message, goes back through a single
 * VolleyListener call. The class is a lazily created singleton and keeps no state between calls.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.user.UserNearbyList;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

public class UserNearbyService extends BasicLogic {

    private static UserNearbyService mInstance;

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static UserNearbyService getInstance() {
        if (mInstance == null) {
            mInstance = new UserNearbyService();
        }
        return mInstance;
    }

    /**
     * 附近列表
     *
     * @param pageId         页码
     * @param distince       距离范围
     */
    public void list(int pageId, int distince, final VolleyListener<UserNearbyList> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // The token is added only when StringUtil.isNullOrEmpty returns false for it; without
            // it the request still carries pageId and distince.
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                map.put("token", YueJianApplication.mLoginUser.getToken());
            }
            map.put("pageId", String.valueOf(pageId));
            map.put("distince", String.valueOf(distince));
            String url = URL.list + "?" + getParams(map);
            BasicRequest<UserNearbyList> request = new BasicRequest<>(Request.Method.GET, url, UserNearbyList.class, false,
                    new Response.Listener<UserNearbyList>() {
                        @Override
                        public void onResponse(UserNearbyList response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Failure gives the caller a new, empty UserNearbyList with the Volley
                            // error message in place of the server status.
                            volleyListener.onVolleyListener(new UserNearbyList(), volleyError.getMessage());
                        }
                    });
            // Volley timeout of 15000 ms with 1 retry and multiplier 1.0, so the retry waits 15000
            // + 15000 = 30000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 附近列表
     */
    public void nearby(final VolleyListener<UserNearbyList> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                map.put("token", YueJianApplication.mLoginUser.getToken());
            }
            String url = URL.nearby + "?" + getParams(map);
            BasicRequest<UserNearbyList> request = new BasicRequest<>(Request.Method.GET, url, UserNearbyList.class, false,
                    new Response.Listener<UserNearbyList>() {
                        @Override
                        public void onResponse(UserNearbyList response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Same failure shape as list: an empty UserNearbyList plus the error
                            // message.
                            volleyListener.onVolleyListener(new UserNearbyList(), volleyError.getMessage());
                        }
                    });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base addresses for the paged list call and the unpaged nearby call; each method adds its own
     * query string.
     */
    public interface URL {
        // 附近列表（分页）
           public final static String list = "https://api.yuejian.example/userNearby/list.do";
        // 附近列表
           public final static String nearby = "https://api.yuejian.example/userNearby/nearby.do";
    }
}
