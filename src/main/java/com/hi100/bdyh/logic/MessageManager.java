/*
 * Requests a messaging token for the logged-in user. getToken signs the login token into a GET
 * query with the inherited getParams and parses the reply as StringBase. It applies a 15000 ms
 * timeout with Volley's default retries and queues the request on the shared Volley queue. The
 * VolleyListener then gets either the parsed model with its status, or an empty StringBase with
 * the error message.
 */
package com.hi100.bdyh.logic;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

public class MessageManager extends BasicLogic {
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static MessageManager mInstance = null;

    public interface URL {
        String GET_TOKEN_URL = "https://api.example/message/getToken.do";
    }

    public static MessageManager getInstance() {
        if (null == mInstance) {
            mInstance = new MessageManager();
        }
        return mInstance;
    }

    /**
     * 获取Token
     */
    public void getToken(final VolleyListener<StringBase> listener) {

        try {
            HashMap<String, String> paramsHM = new HashMap<>();
            paramsHM.put("token", YueJianApplication.mLoginUser.getToken());
            // getParams adds platform, version, timestamp and sign, so the query carries five keys
            // besides nothing else: token and those four.
            String requestURL = URL.GET_TOKEN_URL + "?" + getParams(paramsHM);

            BasicRequest<StringBase> request = new BasicRequest<StringBase>(Request.Method.GET,
                    requestURL,
                    StringBase.class,
                    false,
                    new Response.Listener<StringBase>() {
                        @Override
                        public void onResponse(StringBase response) {

                            // The status comes from the parsed body, so callers must check it to
                            // see whether the token came back.
                            listener.onVolleyListener(response, response.getStatus());


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the other managers, this one does not log the error; the message
                    // passed as the status can be null.
                    StringBase stringBase = new StringBase();
                    listener.onVolleyListener(stringBase, error.getMessage());
                }
            }
            );

            request.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);

        } catch (Exception e) {
            // Exceptions while the request is being built, for instance when no login user is set,
            // end here without calling the listener.
            e.printStackTrace();

        }
    }
}
