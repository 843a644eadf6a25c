/*
 * Sends comment requests to the server through the shared Volley queue: list fetches one page of
 * comments for a relId, and add sends new comment content for it. Each method puts its values into
 * a map, appends getParams of that map to a fixed endpoint after "?", wraps the URL in a
 * BasicRequest with a success and an error callback, sets the retry policy and queues it. Both
 * outcomes end in the caller's VolleyListener, which is the only way the result comes back.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.comment.CommentList;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 评论接口
 */
public class CommentService extends BasicLogic {

    /**
     * Created on the first getInstance call and reused after that; the class keeps no other state.
     */
    private static CommentService mInstance;

    public static CommentService getInstance() {
        if (mInstance == null) {
            mInstance = new CommentService();
        }
        return mInstance;
    }

    /**
     * Returns the queued request so the caller keeps a handle to it; the value is null if an
     * exception is thrown before the request object is built.
     */
    public Request<CommentList> list(String relId, int pageId, final VolleyListener<CommentList> listener) {
        BasicRequest<CommentList> request = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The token is added only when non-empty, so with an empty token the request still
            // goes out, just without that key.
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            params.put("pageId", String.valueOf(pageId));
            params.put("relId", relId);
            String requestURL = URL.list + "?" + getParams(params);
            // With the retry policy set below, Volley adds timeout times the 1.0 multiplier before
            // the retry, so the first try waits 15 s and the single retry 30 s.
            request = new BasicRequest<CommentList>(Request.Method.GET, requestURL, CommentList.class, false, new Response.Listener<CommentList>() {
                @Override
                public void onResponse(CommentList response) {
                    // On success the parsed body and its own status are handed on unchanged.
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the listener gets a fresh empty CommentList instead of null, with
                    // the Volley error message in place of a status.
                    listener.onVolleyListener(new CommentList(), error.getMessage());
                }
            });
            // 超时15秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // 添加请求到执行队列
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Returns nothing, unlike list, so the caller can act on the result only inside the listener.
     */
    public void add(String relId, String content, final VolleyListener<ValidBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            params.put("relId", relId);
            params.put("content", content);
            String requestURL = URL.add + "?" + getParams(params);
            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET, requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {
                @Override
                public void onResponse(ValidBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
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

    public interface URL {
        String list = "https://api.example/comment/list.do";
        String add = "https://api.example/comment/add.do";
    }
}
