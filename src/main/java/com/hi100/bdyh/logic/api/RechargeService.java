/*
 * Requests the details for one recharge item, chosen by rechargeId, with a GET request on the
 * shared Volley queue. get adds the login token and the id to the query, and the outcome reaches
 * the caller only through the listener: the parsed Recharge and its status, or an empty Recharge
 * and the Volley error message.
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
import com.hi100.bdyh.logic.bean.Recharge;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 充值接口
 */
public class RechargeService extends BasicLogic {

    private static RechargeService mInstance;

    public static RechargeService getInstance() {
        if (mInstance == null) {
            mInstance = new RechargeService();
        }
        return mInstance;
    }

    /**
     * 按充值项请求充值信息
     *
     * @param rechargeId
     * @param listener
     */
    public void get(int rechargeId, final VolleyListener<Recharge> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            // The int id is turned into text, e.g. 3 becomes "3", because the map holds only
            // strings.
            params.put("rechargeId", String.valueOf(rechargeId));
            String requestURL = URL.get + "?" + getParams(params);
            BasicRequest<Recharge> request = new BasicRequest<Recharge>(Request.Method.GET, requestURL, Recharge.class, true, new Response.Listener<Recharge>() {
                @Override
                public void onResponse(Recharge response) {
                    // The parsed Recharge is passed on with its own status.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The message is logged with a prefix of colons before the listener is called.
                    LogUtils.e(":::::::::::::::::" + error.getMessage());
                    listener.onVolleyListener(new Recharge(), error.getMessage());
                }
            });
            // 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            // Exceptions while building or queueing are printed only; no callback is made.
            e.printStackTrace();
        }
    }

    public interface URL {
        String get = "https://api.example/recharge/get.do";
    }
}
