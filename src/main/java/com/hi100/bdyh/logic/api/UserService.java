/*
 * Sends the app's user-account calls to the server without blocking the caller: password and
 * mobile-code login, registration, profile fetch and edits, mobile binding and password changes.
 * Each method fills a HashMap of parameters and encodes it with getParams inherited from
 * BasicLogic. It then either appends the result after "?" to the endpoint or sets it as the
 * request body, builds a BasicRequest that parses the reply into a bean class, and queues it on
 * VolleyUtil.get(). The answer comes back later through the caller's VolleyListener. Every call
 * except the two login methods reads the token from YueJianApplication.mLoginUser at call time, so
 * that user object must exist first.
 */
package com.hi100.bdyh.logic.api;

import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.user.UserLogin;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

/**
 * 用户相关接口
 */
public class UserService extends BasicLogic {
    /**
     * Shared instance, created lazily by getInstance and kept in this static field.
     */
    private static UserService mInstance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static UserService getInstance() {
        if (mInstance == null) {
            mInstance = new UserService();
        }

        return mInstance;
    }

    /**
     * Endpoint addresses used by the methods below; as interface members they are implicitly
     * public static final.
     */
    public interface URL {
        String loginUrl = "https://api.example/userOperation/login.do"; // 用户登录
        String registerUrl = "https://api.example/userInfo/add.do"; //用户注册
        String getUrl = "https://api.example/userInfo/get.do"; // 获取用户信息
        String updateSingleUrl = "https://api.example/userInfo/updateSingle.do"; // 单选修改
        String bindMobileUrl = "https://api.example/userInfo/bindMobile.do"; // 绑定手机号
        String updatePwdUrl = "https://api.example/userInfo/updatePwd.do"; // 修改密码
        String updateByForgetPwdUrl = "https://api.example/user/updateByForgetPwd.do"; //忘记密码修改
        String updateUserInfoUrl = "https://api.example/user/updateUserInfo.do"; //修改用户信息
        String uploadHeadPicUrl = "https://api.example/userInfo/uploadHeadPic.do"; // 上传头像接口
        String loginByMobileUrl = "https://api.example/user/loginByMobile.do";//手机登录接口
    }

    /**
     * 用户登录
     * @param username
     * @param password
     * @param listener
     */
    public void login(String username, String password,
                      final VolleyListener<UserLogin> listener) {

        // Any exception while building or queuing the request is caught and printed below. In that
        // case neither listener callback runs, so the caller gets no answer at all.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            params.put("password", password);
            final String requestURL = URL.loginUrl;

            // Uses the constructor form without the boolean flag that most other calls pass; a
            // successful reply is parsed into a UserLogin bean.
            BasicRequest<UserLogin> request = new BasicRequest<UserLogin>(
                    BasicRequest.Method.POST, requestURL, UserLogin.class,
                    new Response.Listener<UserLogin>() {

                        @Override
                        public void onResponse(UserLogin response) {
                            // Success path: hands over the parsed bean together with its own
                            // status value, so the caller judges from that status whether the
                            // server accepted the login.
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure path (for example a network error or timeout): the listener still
                    // receives a non-null bean, a freshly built empty UserLogin, with the Volley
                    // error message in the status slot. A non-null bean therefore does not mean
                    // success.
                    listener.onVolleyListener(new UserLogin(), error.getMessage());
                }
            });

            // Credentials go in the request body, not the query string. The body must be set
            // before the request is queued two lines below.
            request.setBody(getParams(params));
            // 15000 ms first timeout, one retry, backoff multiplier 1. Volley adds timeout ×
            // multiplier before a retry, so the second attempt waits 30000 ms, about 45 s in the
            // worst case before the error listener fires.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注册
     * @param nick
     * @param channelId
     * @param deviceId
     * @param listener
     */
    public void register(String nick, String channelId, String deviceId, String sex,
                         final VolleyListener<UserLogin> listener){
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            // The token is optional here: it is added only when the current user already holds a
            // non-empty one, so registration also works before any login. mLoginUser itself must
            // be non-null, or the exception is caught and no callback runs.
            if(!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())){
                params.put("token",YueJianApplication.mLoginUser.getToken());
            }
            params.put("nick", nick);
            params.put("channelId", channelId);
            params.put("deviceId", deviceId);
            params.put("sex", sex);
            // Device model, SDK level string and Android release string are sent along with the
            // user's own fields.
            params.put("model", Build.MODEL);
            params.put("sdkVer", Build.VERSION.SDK);
            params.put("releaseVer", String.valueOf(Build.VERSION.RELEASE));
            // Although the method is POST, every parameter travels in the query string and no body
            // is set, unlike login.
            final String requestURL = URL.registerUrl + "?" + getParams(params);

            // Logs only the base endpoint, so the encoded parameters in requestURL do not reach
            // the log.
            Log.e("RequestURL", URL.registerUrl);

            BasicRequest<UserLogin> request = new BasicRequest<UserLogin>(
                    BasicRequest.Method.POST, requestURL, UserLogin.class,true,
                    new Response.Listener<UserLogin>() {

                        @Override
                        public void onResponse(UserLogin response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onVolleyListener(new UserLogin(), error.getMessage());
                }
            });

            // Same retry policy as login: 15 s, then one retry at 30 s.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     * @param uid
     * @param listener
     */
    public void get(long uid, final VolleyListener<UserBase> listener) {
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            // Same optional-token rule as register.
            if(!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())){
                params.put("token",YueJianApplication.mLoginUser.getToken());
            }
            // uid is sent as its decimal string, e.g. 1024 becomes "1024".
            params.put("uid", String.valueOf(uid));
            final String requestURL = URL.getUrl + "?" + getParams(params);

            Log.e("RequestURL",URL.getUrl);

            BasicRequest<UserBase> request = new BasicRequest<UserBase>(
                    BasicRequest.Method.GET, requestURL, UserBase.class, true,
                    new Response.Listener<UserBase>() {

                        @Override
                        public void onResponse(UserBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the caller gets a new empty UserBase plus the Volley error
                    // message.
                    listener.onVolleyListener(new UserBase(), error.getMessage());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单选修改
     * @param item
     * @param itemValue
     * @param listener
     */
    public void updateSingle(String item, String itemValue,
                             final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Unlike register and get, the token is put unconditionally, so this call expects a
            // signed-in user. A null token is stored as a null map value.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("item", item);
            params.put("itemValue", itemValue);
            // item names the single field to change and itemValue gives its new value; both go in
            // the query string of a GET.
            final String requestURL = URL.updateSingleUrl + "?" + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.GET, requestURL, ValidBase.class, false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error message is logged before the caller is told, then passed on with
                    // an empty ValidBase.
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机号
     * @param mobile
     * @param code 验证码
     * @param listener
     */
    public void bindMobile(String mobile, String code,
                             final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Binds the mobile number to the account behind the current token; mobile and code
            // travel in the query string of a GET.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("mobile", mobile);
            params.put("code", code);
            final String requestURL = URL.bindMobileUrl + "?" + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.GET, requestURL, ValidBase.class,false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    public void updatePwd(String oldPwd,String newPwd,
                             final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // oldPwd and newPwd go only into the POST body set further down, never into
            // requestURL.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("oldPwd", oldPwd);
            params.put("newPwd", newPwd);
            final String requestURL = URL.updatePwdUrl;

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.POST, requestURL, ValidBase.class,false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            // Sets the body before queuing, as in login.
            request.setBody(getParams(params));
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 忘记密码修改
     * @param pwd
     * @param listener
     */
    public void updateByForgetPwd(String pwd,final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Sets a new password without the old one; the token sent in the body is what
            // identifies the account.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("pwd",pwd);
            final String requestURL = URL.updateByForgetPwdUrl;

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.POST, requestURL, ValidBase.class,false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            request.setBody(getParams(params));
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     * @param nick
     * @param sex
     * @param listener
     */
    public void updateUserInfo(String nick,String sex, final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // nick and sex are both sent on every call, together with the token, in the query
            // string of a GET.
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("nick", nick);
            params.put("sex", sex);
            final String requestURL = URL.updateUserInfoUrl + "?" + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
                    BasicRequest.Method.GET, requestURL, ValidBase.class,false,
                    new Response.Listener<ValidBase>() {

                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param mobile 手机号
     * @param code 验证码
     *            用户登录
     */
    public void loginByMobile(String mobile, String code,
                             final VolleyListener<UserLogin> listener){
        try{

            // No token is read here, so this login works before any user is signed in; mobile and
            // code go in the query string.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("code", code);
            final String requestURL = URL.loginByMobileUrl + "?" + getParams(params);

            // Built without the boolean flag, like login, but sent as a GET.
            BasicRequest<UserLogin> request = new BasicRequest<UserLogin>(
                    BasicRequest.Method.GET, requestURL, UserLogin.class,
                    new Response.Listener<UserLogin>() {

                        @Override
                        public void onResponse(UserLogin response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure gives an empty UserLogin and the error message, as in login.
                    listener.onVolleyListener(new UserLogin(), error.getMessage());
                }
            });

            // Same retry policy as login: about 45 s in the worst case.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
            VolleyUtil.get().add(request);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
