/*
 * Sends the user's feedback text to the server as one GET request on the shared Volley queue. save
 * builds the query from the login token, when non-empty, and the content, queues a BasicRequest
 * and reports back only through the listener it was given.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 反馈api
 */
public class FeedbackService extends BasicLogic {

    private static FeedbackService mInstance;

    public static FeedbackService getInstance() {
        if (mInstance == null) {
            mInstance = new FeedbackService();
        }
        return mInstance;
    }

    /**
     * 反馈信息
     */
    public void save(String content, final VolleyListener<ValidBase> listener){
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            // String.valueOf turns a null content into the text "null" rather than leaving the
            // value null.
            params.put("content",String.valueOf(content));
            String requestURL =URL.saveUrl+"?"+getParams(params);
            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET, requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {
                @Override
                public void onResponse(ValidBase response) {
                    // The parsed ValidBase is forwarded together with the status it carries.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors still reach the listener, with an empty ValidBase and the Volley
                    // error message, which can be null.
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
            // 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // 添加请求到执行队列
            VolleyUtil.get().add(request);
        }catch (Exception e){
            // If building or queueing the request throws, the exception is only printed and the
            // listener is not called.
            e.printStackTrace();
        }
    }

    public interface URL {
        String saveUrl="https://api.example/feedback/save.do";
    }
}
