/*
 * Fetches the gift list from the server with one GET request on the shared Volley queue. list
 * sends only the login token, when there is one, and hands the parsed GiftList and its status, or
 * an empty GiftList and the error message, to the caller's listener.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.gift.GiftList;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 礼物api
 */
public class GiftService extends BasicLogic{

    private static GiftService mInstance;
    public static GiftService getInstance(){
        if (mInstance==null){
            mInstance=new GiftService();
        }
        return mInstance;
    }

    /**
     * 礼物获取
     * @param listener
     */
    public void list(final VolleyListener<GiftList> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // With an empty token no key is added, and the URL becomes the endpoint followed by
            // "?" and whatever getParams returns for an empty map.
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }

            String requestURL =URL.listUrl+"?"+getParams(params);
            BasicRequest<GiftList> request=new BasicRequest<GiftList>(Request.Method.GET, requestURL, GiftList.class, false, new Response.Listener<GiftList>() {
                @Override
                public void onResponse(GiftList response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The empty GiftList keeps the callback's first argument non-null on failure.
                    listener.onVolleyListener(new GiftList(), error.getMessage());
                }
            });
            // 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            // Exceptions while building or queueing are printed only; no callback follows.
            e.printStackTrace();
        }
    }
    public interface URL{
        String listUrl="https://api.example/gift/list.do";
    }

}
