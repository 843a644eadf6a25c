/*
 * Sends a greeting to a user and checks whether one was already sent, both as GET requests on the
 * shared Volley queue. send and exists each build a query from the login token and recuid, send
 * also adds push, then queue a BasicRequest and report through the caller's listener. The two
 * calls are independent; nothing in the class ties one to the other, so any check-before-send
 * order is left to the caller.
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
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 打招呼接口
 */
public class SayHiService extends BasicLogic {

    private static SayHiService mInstance;

    public static SayHiService getInstance() {
        if (mInstance == null) {
            mInstance = new SayHiService();
        }
        return mInstance;
    }

    /**
     * 打招呼
     * @param recuid
     * @param push
     * @param listener
     */
    public void send(long recuid, int push, final VolleyListener<StringBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The token is put without checking for empty.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            // The long recuid goes out as decimal text, e.g. 10023 becomes "10023".
            params.put("recuid", String.valueOf(recuid));
            // push goes out as its decimal text, e.g. 1 becomes "1", with no range check.
            params.put("push", String.valueOf(push));
            String requestURL = URL.SEND_URL + "?" + getParams(params);
            BasicRequest<StringBase> request = new BasicRequest<StringBase>(Request.Method.GET, requestURL, StringBase.class, false, new Response.Listener<StringBase>() {
                @Override
                public void onResponse(StringBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the listener still gets an object, an empty StringBase, plus the
                    // Volley error message.
                    listener.onVolleyListener(new StringBase(), error.getMessage());
                }
            });
// 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,1.0f));
// 添加请求到执行队列
            VolleyUtil.get().add(request);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 查询是否已打过招呼
     * @param recuid
     * @param listener
     */
    public void exists(long recuid, final VolleyListener<ValidBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("recuid", String.valueOf(recuid));
            String requestURL = URL.EXISTS_URL + "?" + getParams(params);
            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET, requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {
                @Override
                public void onResponse(ValidBase response) {
                    // The answer to the exists query comes back as the parsed ValidBase together
                    // with its status.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An empty ValidBase is passed on failure, so the caller reads the result from
                    // the message, not the object.
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
// 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,1.0f));
// 添加请求到执行队列
            VolleyUtil.get().add(request);
        }catch(Exception e){
            // Exceptions are printed only, so no callback reaches the caller in that case.
            e.printStackTrace();
        }
    }

    /**
     * Both endpoint constants are implicitly public static final.
     */
    public interface URL{
        String SEND_URL= "https://api.example/sayHi/send.do";
        String EXISTS_URL= "https://api.example/sayHi/exists.do";
    }
}
