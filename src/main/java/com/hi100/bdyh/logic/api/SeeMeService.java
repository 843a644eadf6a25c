/*
 * Fetches a user list and a count from the seeMe endpoints with GET requests on the shared Volley
 * queue: list parses its reply as UserBaseList and count as IntBase. Both send only the login
 * token, log failures with LogUtils, and return their result only through the caller's listener.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.user.UserBaseList;
import com.hi100.bdyh.logic.model.IntBase;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 看过我接口
 */
public class SeeMeService extends BasicLogic {

    private static SeeMeService mInstance;

    public static SeeMeService getInstance() {
        if (mInstance == null) {
            mInstance = new SeeMeService();
        }
        return mInstance;
    }

    /**
     * Takes no paging argument, so each call sends the same query with only the token.
     */
    public void list(final VolleyListener<UserBaseList> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The token is put without an emptiness check.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            String requestURL = URL.list + "?" + getParams(params);
            BasicRequest<UserBaseList> request = new BasicRequest<UserBaseList>(Request.Method.GET, requestURL, UserBaseList.class, false, new Response.Listener<UserBaseList>() {
                @Override
                public void onResponse(UserBaseList response) {
                    // The parsed UserBaseList is passed on with the status it carries.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure is logged first, then the listener gets an empty UserBaseList
                    // and the same message.
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new UserBaseList(), error.getMessage());
                }
            });
// 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
// 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as list, but the body is parsed as IntBase from the count endpoint.
     */
    public void count(final VolleyListener<IntBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            String requestURL = URL.count + "?" + getParams(params);
            BasicRequest<IntBase> request = new BasicRequest<IntBase>(Request.Method.GET, requestURL, IntBase.class, false, new Response.Listener<IntBase>() {
                @Override
                public void onResponse(IntBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // On failure the caller gets an empty IntBase rather than null.
                    listener.onVolleyListener(new IntBase(), error.getMessage());
                }
            });
// 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
// 添加请求到执行队列
            VolleyUtil.get().add(request);

        } catch (Exception e) {
            // Exceptions are printed only; the callback does not run in that case.
            e.printStackTrace();
        }
    }

    public interface URL {
        String list = "https://api.example/seeMe/list.do";
        String count = "https://api.example/seeMe/count.do";
    }
}
