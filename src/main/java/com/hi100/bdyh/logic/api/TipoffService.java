/*
 * Sends a piece of text tied to a meet id to the server as one GET request and reports the outcome
 * through a single VolleyListener callback. The optional login token, the meet id and the content
 * are put in a map, turned into the query string, and the request goes onto the shared queue from
 * VolleyUtil. Success and failure both end in the same listener call.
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

public class TipoffService extends BasicLogic {
    private static TipoffService mInstance;

    /**
     * The instance is created on the first call and that same object is returned on every later
     * call.
     */
    public static TipoffService getInstance() {
        if (mInstance == null) {
            mInstance = new TipoffService();
        }
        return mInstance;
    }

    public void save(long meetId, String content, final VolleyListener<ValidBase> volleyListener){
        try {
            HashMap<String, String> map = new HashMap<>();
            // The token is added only when StringUtil.isNullOrEmpty returns false for it, so a
            // request without a token still goes out, just without that parameter.
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                map.put("token", YueJianApplication.mLoginUser.getToken());
            }
            map.put("meetId", String.valueOf(meetId));
            map.put("content", content);
            String url = URL.saveUrl + "?" + getParams(map);
            BasicRequest<ValidBase> request = new BasicRequest<>(Request.Method.GET, url, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On failure the caller gets a newly built, empty ValidBase with the
                            // Volley error message, instead of the server's status, so one
                            // callback covers both paths.
                            volleyListener.onVolleyListener(new ValidBase(), volleyError.getMessage());
                        }
                    });
            // Volley's DefaultRetryPolicy: 15000 ms first timeout, at most 1 retry, and a backoff
            // multiplier of 1.0, so the retry waits 15000 + 15000 × 1.0 = 30000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface URL {
        //举报添加
        public final static String saveUrl = "https://api.yuejian.example/tipoff/add.do";
    }
}
