/*
 * Wraps five server endpoints for tracks, each as one GET request queued on the shared VolleyUtil
 * queue. Every method reads the login token from YueJianApplication.mLoginUser, adds its own ids
 * to a parameter map, and appends the result of getParams to the matching constant in URL. Each
 * method reports back through one VolleyListener call: the parsed response with its status on
 * success, or an empty object of the same type with the error message on failure. The class is a
 * lazily created singleton and keeps no state between calls.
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
import com.hi100.bdyh.logic.bean.track.Track;
import com.hi100.bdyh.logic.bean.track.TrackList;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 功能:动态
 */
public class TrackService extends BasicLogic {
    private static TrackService mInstance;

    /**
     * The instance is built on the first call and reused afterwards; every method works only from
     * its arguments and the login token.
     */
    public static TrackService getInstance() {
        if (mInstance == null) {
            mInstance = new TrackService();
        }
        return mInstance;
    }

    /**
     * 用户动态列表
     */
    public void list(long uid, int pageId, final VolleyListener<TrackList> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            // The token is put in unconditionally here, unlike the services that first check it
            // with StringUtil.isNullOrEmpty.
            map.put("token", YueJianApplication.mLoginUser.getToken());
            map.put("uid", String.valueOf(uid));
            map.put("pageId", String.valueOf(pageId));
            String url = URL.trackList + "?" + getParams(map);
            BasicRequest<TrackList> request = new BasicRequest<>(Request.Method.GET,
                    url, TrackList.class, false, new Response.Listener<TrackList>() {
                @Override
                public void onResponse(TrackList response) {
                    volleyListener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error message is logged before it is forwarded, so failures show up in
                    // the log even if the caller ignores them.
                    LogUtils.e(volleyError.getMessage());
                    // A new, empty TrackList reaches the caller on failure, with the error message
                    // where the server status would be on success.
                    volleyListener.onVolleyListener(new TrackList(), volleyError.getMessage());
                }
            });
            // Volley timeout of 15000 ms with 1 retry and multiplier 1.0; the single retry gets
            // 15000 + 15000 × 1.0 = 30000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 动态详情
     */
    public void get(String trackId, final VolleyListener<Track> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", YueJianApplication.mLoginUser.getToken());
            map.put("trackId", trackId);
            String url = URL.get + "?" + getParams(map);
            // The fourth BasicRequest argument is true here and false in the other requests of
            // this class; what that flag changes is set by BasicRequest.
            BasicRequest<Track> request = new BasicRequest<>(Request.Method.GET, url, Track.class, true,
                    new Response.Listener<Track>() {
                        @Override
                        public void onResponse(Track response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.e(volleyError.getMessage());
                    volleyListener.onVolleyListener(new Track(), volleyError.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支持 用户动态
     */
    public void addRewardByUser(long uid, final VolleyListener<ValidBase> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", YueJianApplication.mLoginUser.getToken());
            map.put("userId", String.valueOf(uid));
            String url = URL.addRewardByUser + "?" + getParams(map);
            BasicRequest<ValidBase> request = new BasicRequest<>(Request.Method.GET, url, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.e(volleyError.getMessage());
                    volleyListener.onVolleyListener(new ValidBase(), volleyError.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支持 用户动态
     */
    public void addARewardByTrackId(int trackId, final VolleyListener<ValidBase> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", YueJianApplication.mLoginUser.getToken());
            map.put("trackId", String.valueOf(trackId));
            String url = URL.addARewardByTrackId + "?" + getParams(map);
            BasicRequest<ValidBase> request = new BasicRequest<>(Request.Method.GET, url, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.e(volleyError.getMessage());
                    volleyListener.onVolleyListener(new ValidBase(), volleyError.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否支持过该用户动态
     */
    public void isTrackByTrackId(int trackId, final VolleyListener<ValidBase> volleyListener) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", YueJianApplication.mLoginUser.getToken());
            map.put("trackId", String.valueOf(trackId));
            String url = URL.isTrackByTrackId + "?" + getParams(map);
            BasicRequest<ValidBase> request = new BasicRequest<>(Request.Method.GET, url, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {
                            volleyListener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.e(volleyError.getMessage());
                    volleyListener.onVolleyListener(new ValidBase(), volleyError.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Endpoint addresses that the methods above use as the base of each GET URL, before the query
     * string is added.
     */
    public interface URL {
        //动态列表
        public final static String trackList = "https://api.yuejian.example/track/list.do";

        //动态详情
        public final static String get = "https://api.yuejian.example/track/get.do";

        //支持动态
        public final static String addRewardByUser = "https://api.yuejian.example/track/addRewardByUser.do";

        //支持动态
        public final static String addARewardByTrackId = "https://api.yuejian.example/track/addARewardByTrackId.do";

        //是否支持过该用户动态
        public final static String isTrackByTrackId = "https://api.yuejian.example/track/isTrackByTrackId.do";
    }
}
