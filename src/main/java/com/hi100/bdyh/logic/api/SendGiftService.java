/*
 * Sends a gift, chosen by giftId, with one GET request on the shared Volley queue, and hands the
 * reply, parsed as UserBase, to the caller's listener. The login token is added only when
 * non-empty; on failure the listener gets an empty UserBase and the Volley error message.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 发送礼物的接口
 */
public class SendGiftService extends BasicLogic {
    private static SendGiftService mInstance;

    public static SendGiftService getInstance() {
        if (mInstance == null) {
            mInstance = new SendGiftService();
        }
        return mInstance;
    }

    /**
     * 发送礼物
     *
     * @param giftId
     * @param listener
     */
    public void send(long giftId, final VolleyListener<UserBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            // The long giftId goes out as decimal text, e.g. 42 becomes "42".
            params.put("giftId", String.valueOf(giftId));
            String requestURL = URL.sendUrl + "?" + getParams(params);
            BasicRequest<UserBase> request = new BasicRequest<UserBase>(Request.Method.GET, requestURL, UserBase.class, true, new Response.Listener<UserBase>() {
                @Override
                public void onResponse(UserBase response) {
                    // The reply body is a UserBase, and its own status is forwarded as the second
                    // argument.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An empty UserBase keeps the first argument non-null on failure.
                    listener.onVolleyListener(new UserBase(), error.getMessage());
                }
            });
            // 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            // If building or queueing throws, the exception is printed and the listener is not
            // called.
            e.printStackTrace();
        }

    }

    public interface URL {
        String sendUrl = "https://api.example/sendGift/send.do";
    }

}
