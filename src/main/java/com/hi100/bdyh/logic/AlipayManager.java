/*
 * Fetches payment data for a recharge, in Alipay or WeChat form, and looks up an order by its
 * number. Each method follows one path: a map with the login token and one id, a signed GET query
 * from the inherited getParams, a typed BasicRequest, a 15000 ms retry policy, and the shared
 * Volley queue. Results come back through a VolleyListener. On success it gets the parsed model
 * with its status; on failure it gets an empty model of the same type with the error message.
 */
package com.hi100.bdyh.logic;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.model.OrderInfo;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.logic.model.WXPay;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.HashMap;

public class AlipayManager extends BasicLogic {
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static AlipayManager mInstance = null;

    public interface URL {
        String GET_ALI_PAY_INFO_URL = "https://api.example/alipay/getPayInfo.do";
        String GET_WECHAT_PAY_INFO_URL = "https://api.example/weiXinPay/prePay.do";
        String GET_ORDER_INFO_URL = "https://api.example/order/get.do";
    }

    public static AlipayManager getInstance() {
        if (null == mInstance) {
            mInstance = new AlipayManager();
        }
        return mInstance;
    }

    /**
     * 获取阿里支付的信息
     *
     * @param rechargeId 充值id
     */
    public void getPayInfo(int rechargeId,
                           final VolleyListener<StringBase> listener) {

        try {
            HashMap<String, String> paramsHM = new HashMap<>();
            paramsHM.put("token", YueJianApplication.mLoginUser.getToken());
            paramsHM.put("rechargeId", String.valueOf(rechargeId));
            // With rechargeId 5, the query holds "rechargeId=5", the token and the common fields,
            // with "&sign=" and the encoded signature appended last.
            String requestURL = AlipayManager.URL.GET_ALI_PAY_INFO_URL + "?" + getParams(paramsHM);


            BasicRequest<StringBase> request = new BasicRequest<StringBase>(Request.Method.GET,
                    requestURL,
                    StringBase.class,
                    false,
                    new Response.Listener<StringBase>() {
                        @Override
                        public void onResponse(StringBase response) {

                            // The status comes from the response body, so a reply that parsed can
                            // still carry a failure status.
                            listener.onVolleyListener(response, response.getStatus());


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // Failure yields a fresh, empty StringBase, with the possibly null error
                    // message in the place of a status.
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
            // Exceptions while the request is being built end here, and the listener is not
            // called.
            e.printStackTrace();

        }
    }

    /**
     * 获取微信支付的信息
     *
     * @param rechargeId 充值id
     */
    public void getWeChatPayInfo(int rechargeId,
                                 final VolleyListener<WXPay> listener) {

        try {
            HashMap<String, String> paramsHM = new HashMap<>();
            paramsHM.put("token", YueJianApplication.mLoginUser.getToken());
            // The recharge id is sent under the key productId for this endpoint, not rechargeId.
            paramsHM.put("productId", String.valueOf(rechargeId));
            String requestURL = AlipayManager.URL.GET_WECHAT_PAY_INFO_URL + "?" + getParams(paramsHM);


            BasicRequest<WXPay> request = new BasicRequest<WXPay>(Request.Method.GET,
                    requestURL,
                    WXPay.class,
                    true,
                    new Response.Listener<WXPay>() {
                        @Override
                        public void onResponse(WXPay response) {

                            listener.onVolleyListener(response, response.getStatus());


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // Failure yields an empty WXPay, with the error message as its status.
                    WXPay wxPay = new WXPay();
                    listener.onVolleyListener(wxPay, error.getMessage());
                }
            }
            );

            // Same policy as the other calls: 15000 ms first timeout, default retries and backoff.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 根据订单号查询订单信息
     *
     * @param orderId  订单号
     * @param listener 监听
     */
    public void getOrderInfo(String orderId,
                             final VolleyListener<OrderInfo> listener) {

        try {
            HashMap<String, String> paramsHM = new HashMap<>();
            paramsHM.put("token", YueJianApplication.mLoginUser.getToken());
            // orderId is URL-encoded in the query by getParams. A null orderId makes getParams
            // throw, and the catch below then ends the call without notifying the listener.
            paramsHM.put("orderId", orderId);
            String requestURL = AlipayManager.URL.GET_ORDER_INFO_URL + "?" + getParams(paramsHM);


            BasicRequest<OrderInfo> request = new BasicRequest<OrderInfo>(Request.Method.GET,
                    requestURL,
                    OrderInfo.class,
                    true,
                    new Response.Listener<OrderInfo>() {
                        @Override
                        public void onResponse(OrderInfo response) {

                            listener.onVolleyListener(response, response.getStatus());


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // Failure yields an empty OrderInfo, with the error message as its status.
                    OrderInfo orderInfo = new OrderInfo();
                    listener.onVolleyListener(orderInfo, error.getMessage());
                }
            }
            );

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
