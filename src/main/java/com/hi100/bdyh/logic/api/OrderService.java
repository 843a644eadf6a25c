/*
 * Looks up one order by orderId with a GET request on the shared Volley queue and passes the
 * parsed OrderInfo and its status to the caller's listener. get puts the login token into the
 * query without checking whether it is empty, and logs failures with LogUtils before reporting
 * them.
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
import com.hi100.bdyh.logic.model.OrderInfo;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 定单api
 */
public class OrderService extends BasicLogic {

    private static OrderService mInstance;

    public static OrderService getInstance() {
        if (mInstance == null) {
            mInstance = new OrderService();
        }
        return mInstance;
    }

    /**
     * 订单查询
     * @param orderId
     * @param listener
     */
    public void get(String orderId, final VolleyListener<OrderInfo> listener) {
        try {
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("token",YueJianApplication.mLoginUser.getToken());
            params.put("orderId",orderId);
            String requestUrl=URL.get+"?"+getParams(params);
            BasicRequest<OrderInfo> request=new BasicRequest<OrderInfo>(Request.Method.GET, requestUrl, OrderInfo.class, true, new Response.Listener<OrderInfo>() {
                @Override
                public void onResponse(OrderInfo response) {
                    // The status forwarded is the one the parsed OrderInfo carries.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure is logged first, then the listener gets an empty OrderInfo and
                    // the same message.
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new OrderInfo(), error.getMessage());
                }
            });
//超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
//添加请求到执行队列
            VolleyUtil.get().add(request);
        }catch (Exception e) {
            // A thrown exception is only printed, so in that case the listener never hears back.
            e.printStackTrace();
        }
    }
    /**
     * Interface fields are implicitly public static final, so get is a fixed endpoint constant.
     */
    public interface URL{
        String get= "https://api.example/order/get.do";
    }
}
