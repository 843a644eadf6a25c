/*
 * Sends the logged-in user's profile-edit and password-change requests to the shared Volley queue.
 * Both methods put the login token and their own fields into a map. The inherited getParams then
 * adds the common fields and a signature, and a BasicRequest parses the reply as ValidBase.
 * updateUserInfo sends the signed string as a GET query and updatePwd sends it as a POST body.
 * Both report through one VolleyListener callback, on success and on failure alike.
 */
package com.hi100.bdyh.logic;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

public class AccountInfoManager extends BasicLogic {

    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static AccountInfoManager mInstance = null;

    public interface URL {


        String UPDATE_PWD_URL = "https://api.example/user/updatePwd.do";

    }

    public static AccountInfoManager getInstance() {
        if (null == mInstance) {
            mInstance = new AccountInfoManager();
        }
        return mInstance;
    }

    /**
     * 个人信息编辑
     *
     * @param itemValue 值
     */
    public void updateUserInfo(String item,
                               String itemValue,
                               final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> paramsHM = new HashMap<>();
            paramsHM.put("token", YueJianApplication.mLoginUser.getToken());
            paramsHM.put("item", item);
            paramsHM.put("itemValue", itemValue);
            // getParams also adds platform, version, timestamp and sign, so the query carries
            // seven keys in all: token, item, itemValue and those four.
            String requestURL = "https://api.example/user/updateSingle.do" + "?" + getParams(paramsHM);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
                    requestURL,
                    ValidBase.class,
                    false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {

                            // On success the parsed model goes out with its own status string, so
                            // callers must judge success from that status, not from this callback
                            // firing.
                            listener.onVolleyListener(response, response.getStatus());


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // On failure the caller gets an empty ValidBase, with the Volley error message
                    // in the place of a status; that message can be null.
                    ValidBase validBase = new ValidBase();
                    listener.onVolleyListener(validBase, error.getMessage());
                }
            }
            );

            // First timeout of 15000 ms, with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);

        } catch (Exception e) {
            // Any exception while the request is being built, for instance when no login user is
            // set, ends here, and the listener is then never called.
            e.printStackTrace();

        }
    }

    /**
     * 修改密码
     */
    public void updatePwd(String oldPwd,
                          String newPwd,
                          final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> paramsHM = new HashMap<>();
            paramsHM.put("token", YueJianApplication.mLoginUser.getToken());
            paramsHM.put("oldPwd", oldPwd);
            paramsHM.put("newPwd", newPwd);
            // No query string is added here; the parameters travel in the body that is set below.
            String requestURL = URL.UPDATE_PWD_URL;

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.POST,
                    requestURL,
                    ValidBase.class,
                    false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {

                            listener.onVolleyListener(response, response.getStatus());


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ValidBase validBase = new ValidBase();
                    listener.onVolleyListener(validBase, error.getMessage());
                }
            }
            );

            // The full signed string, with URL-encoded values and sign, becomes the POST body.
            request.setBody(getParams(paramsHM));
            request.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
