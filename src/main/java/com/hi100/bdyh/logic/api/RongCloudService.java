/*
 * Asks the server for a token with one GET request on the shared Volley queue, sending the login
 * token as a query parameter when it is non-empty. getToken passes the parsed StringBase and its
 * status to the caller's listener, or on failure an empty StringBase with the Volley error
 * message.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 云cloud操作
 */
public class RongCloudService extends BasicLogic {
    private static RongCloudService mInstance;

    public static RongCloudService getInstance() {
        if (mInstance == null) {
            mInstance = new RongCloudService();
        }
        return mInstance;
    }

    /**
     * 获取token
     */
    public void getToken(final VolleyListener<StringBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            // Even with no params the URL still ends in "?" followed by what getParams returns for
            // an empty map.
            String requestURL = URL.getTokenUrl + "?" + getParams(params);

            BasicRequest<StringBase> request = new BasicRequest<StringBase>(Request.Method.GET, requestURL, StringBase.class, false, new Response.Listener<StringBase>() {
                @Override
                public void onResponse(StringBase response) {
                    // The token reply arrives as a StringBase and is forwarded with its status.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The empty StringBase keeps the listener's first argument non-null on
                    // failure; the message may be null.
                    listener.onVolleyListener(new StringBase(), error.getMessage());
                }
            });
            // 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            // If anything throws before queueing, it is printed and the listener is not called.
            e.printStackTrace();
        }
    }

    public interface URL {
        String getTokenUrl = "https://api.example/rongCloud/getToken.do";
    }
}
