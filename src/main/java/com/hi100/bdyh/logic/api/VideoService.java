/*
 * Fetches video data from the server, either one video by its id or the newest videos for a user
 * id. Each method builds a parameter map with the optional login token, encodes it into the query
 * of a GET, parses the reply into UserVideo and queues the request on VolleyUtil.get(). Results
 * arrive through the caller's VolleyListener, with an empty UserVideo and the error message on
 * failure. get also returns the request it queued.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.user.UserVideo;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 视频相关接口
 */
public class VideoService extends BasicLogic{
    /**
     * Lazily created shared instance; the public constructor allows separate instances too.
     */
    private static VideoService mInstance;

    public VideoService(){

    }

    public interface URL{
        String get = "https://api.example/play/get.do";
        String getByNewest = "https://api.example/play/getByNewest.do";
    }

    public static VideoService getInstance(){
        if(mInstance == null){
            mInstance = new VideoService();
        }

        return mInstance;
    }

    /**
     * 根据视频ID获取视频
     * @param videoId 视频ID
     * @param listener
     */
    public Request<UserVideo> get(String videoId,final VolleyListener<UserVideo> listener){
        // Declared outside the try so it can be returned even after a caught exception. It stays
        // null if the exception happens before construction.
        BasicRequest<UserVideo> request = null;
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            // The token is optional; it is added only when the current user holds a non-empty one.
            if(!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())){
                params.put("token",YueJianApplication.mLoginUser.getToken());
            }
            params.put("videoId", videoId);
            final String requestURL = URL.get + "?" + getParams(params);

            request = new BasicRequest<UserVideo>(
                    BasicRequest.Method.GET, requestURL, UserVideo.class, true,
                    new Response.Listener<UserVideo>() {

                        @Override
                        public void onResponse(UserVideo response) {
                           listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure path: a new empty UserVideo plus the Volley error message.
                    listener.onVolleyListener(new UserVideo(), error.getMessage());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Returns the same object that was queued, giving the caller a handle it can, for example,
        // cancel through Volley. Null means building failed and nothing was queued.
        return request;
    }

    /**
     * 获取最新视频列表接口
     * @param uid 用户Id
     * @param listener
     */
    public void getByNewest(long uid, final VolleyListener<UserVideo> listener){
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            if(!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())){
                params.put("token",YueJianApplication.mLoginUser.getToken());
            }
            // uid is sent as its decimal string; the reply is parsed into the same UserVideo bean
            // class that get uses.
            params.put("uid",String.valueOf(uid));
            final String requestURL = URL.getByNewest + "?" + getParams(params);


            BasicRequest<UserVideo> request = new BasicRequest<UserVideo>(
                    BasicRequest.Method.GET, requestURL, UserVideo.class, true,
                    new Response.Listener<UserVideo>() {

                        @Override
                        public void onResponse(UserVideo response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onVolleyListener(new UserVideo(), error.getMessage());
                }
            });

            // 15 s first timeout, then one retry at 30 s; build errors below are only printed and
            // no callback runs.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
