/*
 * Loads every system parameter category from the server with one GET request on the shared Volley
 * queue. listAll sends the login token when it is non-empty, and passes the parsed
 * SysParamCategoryList and its status, or an empty list object and the error message, to the
 * caller's listener.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.sysparam.SysParamCategoryList;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 获取系统参数的
 */
public class SysParamService extends BasicLogic {

    private static SysParamService mInstance;

    public static SysParamService getInstance() {
        if (mInstance == null) {
            mInstance = new SysParamService();
        }
        return mInstance;
    }

    public void listAll(final VolleyListener<SysParamCategoryList> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            String requestURL = URL.listAllUrl + "?" + getParams(params);
            // Uses the BasicRequest constructor form that takes no boolean argument.
            BasicRequest<SysParamCategoryList> request = new BasicRequest<SysParamCategoryList>(Request.Method.GET, requestURL, SysParamCategoryList.class, new Response.Listener<SysParamCategoryList>() {
                @Override
                public void onResponse(SysParamCategoryList response) {
                    // The parsed categories are forwarded with the status they carry.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the listener gets an empty SysParamCategoryList, not null, and
                    // the message, which may be null.
                    listener.onVolleyListener(new SysParamCategoryList(), error.getMessage());
                }
            });
// 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
// 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            // A thrown exception is printed only; no callback follows.
            e.printStackTrace();
        }
    }

    /**
     * listAllUrl is an implicitly static final constant.
     */
    public interface URL {
        String listAllUrl = "https://api.example/sysParam/listAll.do";
    }

}
