/*
 * Asks the server to send a verification code to a mobile number, and checks a code the user
 * entered against that number. Both methods follow the same path: build a parameter map with the
 * optional login token, encode it into the query of a GET, parse the reply into ValidBase and
 * queue the request on VolleyUtil.get(). Results reach the caller only through its VolleyListener,
 * with an empty ValidBase and the error message on failure.
 */
package com.hi100.bdyh.logic.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 验证码相关接口
 */
public class ValidCodeService extends BasicLogic{
    /**
     * Lazily created shared instance; the public constructor still lets other code create separate
     * instances.
     */
    private static ValidCodeService mInstance;

    public ValidCodeService(){

    }

    /**
     * validUrl checks a code and getUrl triggers sending one.
     */
    public interface URL{
       String validUrl = "https://api.example/validCode/valid.do";
        String getUrl = "https://api.example/validCode/send.do";
    }

    public static ValidCodeService getInstance(){
        if(mInstance == null){
            mInstance = new ValidCodeService();
        }

        return mInstance;
    }

    /**
     * 根据验证码和手机号码验证
     * @param mobile 手机号码
     * @param code 验证码
     */
    public void valid(String mobile, String code,final VolleyListener<ValidBase> listener){
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            // The token is added only when non-empty, so codes can be requested and checked before
            // login; mLoginUser itself must be non-null.
            if(!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())){
                params.put("token",YueJianApplication.mLoginUser.getToken());
            }
            params.put("mobile", mobile);
            params.put("code", code);
            final String requestURL = URL.validUrl + "?" + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.GET, requestURL, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            // Logs the parsed reply's string form before handing it to the
                            // listener.
                            LogUtils.e("areaList:" + response);
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the caller gets a new empty ValidBase with the Volley error
                    // message in place of a status.
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            // 15 s first timeout, then one retry at 30 s (multiplier 1).
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        }catch(Exception e){
            // Build or queue errors are only printed; neither callback runs.
            e.printStackTrace();
        }
    }

    /**
     * 根据手机号码获取验证码
     * @param mobile 手机号码
     */
    public void get(String mobile,final VolleyListener<ValidBase> listener){
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            if(!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())){
                params.put("token",YueJianApplication.mLoginUser.getToken());
            }
            params.put("mobile", mobile);
            // Only the mobile number, plus the token when present, is sent.
            final String requestURL = URL.getUrl + "?" + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.GET, requestURL, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            LogUtils.e("areaList:" + response);
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
