/*
 * Hosts a WebView payment page and connects it to a native payment plugin. The page lists payment
 * options and calls startPay through the JavaScript object named "Android". That call looks up the
 * recharge item, fills the shared preSign fields, and runs a GetMessage task that has the server
 * sign the request before passing it to BramelioPlugin.pay. The plugin reports back through
 * onBramelioTransResult, which queries the order by the stored mhtOrderNo and, once it is paid,
 * refreshes, saves and broadcasts the user's VIP state before closing. preSign must be fully
 * filled before GetMessage runs and must still hold the same order number when the result arrives.
 */
package com.hi100.bdyh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.Const;
import com.hi100.bdyh.common.evenbus.UserRefreshEvent;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.OrderService;
import com.hi100.bdyh.logic.api.RechargeService;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.Recharge;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.model.OrderInfo;
import com.hi100.bdyh.utils.HttpUtil;
import com.hi100.bdyh.utils.PreferenceUtils;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.utils.MerchantTools;
import com.bramelio.plugin.utils.PreSignMessageUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BrameLioActivity extends BasicActivity implements ReceivePayResult{

    private static final String appID = "YOUR_BRAMELIO_APP_ID";//应用ID
    private static final String GETORDERMESSAGE_URL = "https://api.example/brameLio/sign.do";//返回签名验签的接口地址
    /**
     * Single request builder shared by startPay, GetMessage and the result callback. Each new
     * startPay overwrites its fields, including mhtOrderNo, so the result handler looks up the
     * most recently started order.
     */
    private PreSignMessageUtil preSign = new PreSignMessageUtil();
    private WebView mWebView;
    private ProgressBar webViewProgressBar;
    /**
     * URL of the payment list page, built in initView from the pay type and the login token.
     */
    private String mURL = "";
    /**
     * Recharge item id parsed from the page's orderid. It is also copied into mhtReserved of the
     * payment request.
     */
    private int rechargeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);

        initView();
        // The payment plugin is initialised with this activity after the page has started loading;
        // pay() in GetMessage uses this same singleton.
        BramelioPlugin.getInstance().init(this).unCkeckEnvironment();
    }

    @Override
    protected void initView() {
        setTitle("支付",true);
        mWebView = (WebView) findViewById(R.id.webview);
        webViewProgressBar = (ProgressBar) findViewById(R.id.webview_progress);

        WebSettings webSettings = mWebView.getSettings();

        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Only the app's own pages over https open here, so no other page reaches the Android
            // bridge.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so a link is followed inside the WebView
                // only when its URL begins with Const.URL.DOMIAN plus a slash. Any other URL is
                // dropped rather than opened anywhere else.
                return !url.startsWith(Const.URL.DOMIAN + "/");
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //设置加载进度
                if(newProgress == 100){
                    // At 100 the load is complete and the bar is hidden. Below 100 the bar is
                    // shown again if an earlier load had hidden it, then set to the current
                    // percentage.
                    webViewProgressBar.setVisibility(View.GONE);
                }else{
                    if(webViewProgressBar.getVisibility() == View.GONE)
                        webViewProgressBar.setVisibility(View.VISIBLE);
                    webViewProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        };
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        // Add javascript
        mWebView.addJavascriptInterface(new AndroidJavaScript(this), "Android");
        // The pay type comes from the launching intent and defaults to 1 when absent. It is
        // formatted with the logged-in user's token into the list URL, so
        // YueJianApplication.mLoginUser must be set before this screen opens; for example, type 2
        // gives list.do?type=2&token=<token>.
        int paytype = getIntent().getIntExtra("com.sayloveu51.paytype",1);
        mURL = String.format("https://api.example/pay/list.do?type=%1$s&token=%2$s",Integer.valueOf(paytype),
                YueJianApplication.mLoginUser.getToken());
        mWebView.loadUrl(mURL);
        Log.e("--","pay list type="+paytype);
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history, so inner payment pages are left
        // before the activity itself closes.
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 供js调用的AndroidJavaScript类
     *
     */
    public class AndroidJavaScript{

        //Keep a variable, and you can use this variable to get the context of our own Activity
        private Context context;

        public AndroidJavaScript(Context context) {
            this.context = context;
        }

        /**
         * Web端唤醒paytype类型的支付控件
         * @param paytype
         * 	支付方式
         */
        @JavascriptInterface
        public void startPay(final String paytype, final String orderid){

            // Bridge methods are called on a WebView background thread, not the main thread, so
            // the work is posted to the UI thread before it touches views or starts the AsyncTask.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.e("--","startPay1:"+orderid+"  "+paytype);
                    // orderid must be a decimal integer; otherwise Integer.parseInt throws
                    // NumberFormatException before any request is made.
                    rechargeId = Integer.parseInt(orderid);
                    showProgressDialog();
                    // Fetches the recharge item asynchronously. The request fields are filled only
                    // when the status is "success"; any other status leaves preSign unchanged and
                    // starts no payment.
                    RechargeService.getInstance().get(rechargeId, new BasicLogic.VolleyListener<Recharge>() {
                        @Override
                        public void onVolleyListener(Recharge recharge, String status) {
                            LogUtils.e("::::::status:"+status+",message:"+recharge.getMessage());
                            if("success".equals(status)) {
                                /** 应用ID */
                                preSign.appId = appID;
                                /** 订单起始时间*/
                                preSign.mhtOrderStartTime = new SimpleDateFormat( "yyyyMMddHHmmss",
                                        Locale.CHINA).format(new Date());
                                // Math.random()*900 lies in [0, 900), so the cast gives 0 to 899
                                // and adding 100 gives a three-digit 100 to 999. The order number
                                // is then "DMY", the 14-digit start time and these three digits,
                                // 20 characters in all, for example "DMY" + 14 digits + "457".
                                int randomNum = (int)(Math.random()*900)+100;//取3位随机数
                                /** 订单号 */
                                preSign.mhtOrderNo = "DMY"+preSign.mhtOrderStartTime+randomNum;
                                /** 订单名称 */
                                preSign.mhtOrderName = recharge.getName();
                                /** 订单类型 */
                                preSign.mhtOrderType = "01";
                                /** 币种 */
                                preSign.mhtCurrencyType = "156";
                                /** 交易金额 */
                                preSign.mhtOrderAmt = recharge.getPrice();
                                /** 订单描述  */
                                preSign.mhtOrderDetail = recharge.getRemark()+"支付";
                                /** 设置商户订单的过期时间 */
                                preSign.mhtOrderTimeOut = "3600";
                                /** 支付结果异步通知地址 */
                                preSign.notifyUrl = "http://api.example/brameLio/callback.do";
                                /** 设置商户号字符集*/
                                preSign.mhtCharset = "UTF-8";
                                // The recharge id and the current user's uid and nick travel with
                                // the request, so getUser() must be non-null here.
                                preSign.mhtReserved = String.valueOf(rechargeId);
                                preSign.consumerId = String.valueOf(YueJianApplication.mLoginUser.getUser().getUid());
                                preSign.consumerName = YueJianApplication.mLoginUser.getUser().getNick();
                                // A new GetMessage is made on every callback because an AsyncTask
                                // instance can be executed only once.
                                GetMessage gm = new GetMessage();
                                // Each of the three known pay types sets its own payChannelType
                                // before the message is generated and the task started. An unknown
                                // type, or no active network, leaves the task unstarted.
                                switch (paytype) {

                                    case "1":
                                        if(checkNetInfo()){
                                            /** 支付渠道*/
                                            preSign.payChannelType = "12";
                                            String preSignMessage = preSign.generatePreSignMessage();
                                            gm.execute(preSignMessage);
                                        }
                                        break;
                                    case "2":
                                        if(checkNetInfo()){
                                            /** 支付渠道*/
                                            preSign.payChannelType = "13";
                                            String preSignMessage = preSign.generatePreSignMessage();
                                            gm.execute(preSignMessage);
                                        }
                                        break;
                                    case "3":
                                        if(checkNetInfo()){
                                            /** 支付渠道*/
                                            preSign.payChannelType = "11";
                                            String preSignMessage = preSign.generatePreSignMessage();
                                            gm.execute(preSignMessage);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }
            });


        }

        /**
         * web端更改App Title
         * @param title
         */
        @JavascriptInterface
        public void setTitle(final String title) {

            // Follows the same thread rule as startPay: the title change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BrameLioActivity.this.setTitle(title,true);
                }
            });
        }
    }

    /**
     * Builds the signed payment request off the main thread, then hands it to the plugin on the
     * main thread in onPostExecute.
     */
    public class GetMessage extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {

            // The unsigned message is built again from the shared preSign, so it reflects
            // preSign's fields at the moment the task runs.
            String reservedValue = BrameLioActivity.this.preSign.generatePreSignMessage();
            // The message is URL-encoded and sent as the form field paydata to the signing
            // endpoint.
            String encData = "paydata="+MerchantTools.urlEncode(reservedValue);

            LogUtils.e("paydata="+MerchantTools.urlEncode(reservedValue));
            // HttpUtil.post runs on this background thread. Its reply is appended after an "&",
            // giving "<preSign message>&<server reply>" as the request the plugin receives.
            String signMsg = HttpUtil.post(GETORDERMESSAGE_URL, encData);
            String requestMessage = reservedValue+"&"+signMsg;
            LogUtils.e("requestMessage=:::::"+requestMessage);

            return requestMessage;
        }

        @Override
        protected void onPostExecute(String requestMessage) {

            // Registers this activity as the result receiver before paying, so the plugin's
            // outcome comes back to onBramelioTransResult.
            BramelioPlugin.getInstance().setCallResultReceiver(BrameLioActivity.this).pay(requestMessage);
        }

    }

    private void showProgressDialog() {

    }

    private boolean checkNetInfo() {
        // getActiveNetworkInfo returns null when no network is active. Null or not connected shows
        // a toast and returns false, so the caller skips payment.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void creatPayMessage() {

    }

    @Override
    public void onBramelioTransResult(ResponseParams response) {
        String respCode = response.respCode;
        String errorCode = response.errorCode;
        String errorMsg = response.respMsg;
        StringBuilder sb = new StringBuilder();
        LogUtils.e(response.respMsg+","+response.errorCode+","+response.respCode);
        if (respCode.equals("00")) {
            LogUtils.e("preSign.mhtOrderNo::::"+preSign.mhtOrderNo);
            //向服务器查询支付结果
            OrderService.getInstance().get(preSign.mhtOrderNo, new BasicLogic.VolleyListener<OrderInfo>() {
                @Override
                public void onVolleyListener(OrderInfo orderInfo, String status) {
                    LogUtils.e("orderInfo.getPayStatus::::"+orderInfo.getPayStatus());
                    // Only payStatus 1 continues; any other status ends with no message and the
                    // screen left open.
                    if(orderInfo.getPayStatus()==1){
                        // Reloads the paying user so the local copy gets the new vip, auth and
                        // expire values.
                        UserService.getInstance().get(orderInfo.getUid(), new BasicLogic.VolleyListener<UserBase>() {
                            @Override
                            public void onVolleyListener(UserBase userBase, String status) {
                                LogUtils.e("status::::"+status);
                                if("success".equalsIgnoreCase(status)){
                                    YueJianApplication.mLoginUser.getUser().setVip(userBase.isVip());
                                    YueJianApplication.mLoginUser.getUser().setAuth(userBase.isAuth());
                                    YueJianApplication.mLoginUser.getUser().setExpire(userBase.getExpire());
                                    // The whole login user is saved as JSON under "login_user" so
                                    // the new state survives a restart; the event then lets other
                                    // screens refresh.
                                    PreferenceUtils.putString("login_user", new Gson().toJson(YueJianApplication.mLoginUser), BrameLioActivity.this);
                                    //通知刷新用户数据（是否为VIP，是否实名验证）
                                    EventBus.getDefault().post(new UserRefreshEvent(userBase.isVip(),userBase.isAuth(),userBase.getExpire()));
                                    finish();
                                }else{
                                    Toast.makeText(BrameLioActivity.this,"支付异常，请联系客服!",Toast.LENGTH_SHORT).show();
                                    // Once the order is known to be paid, the screen closes
                                    // whether the user reload succeeded or not.
                                    finish();
                                }
                            }
                        });
                    }
                }
            });
        } else if (respCode.equals("02")){
            sb.append("交易状态:取消");
        } else if (respCode.equals("01")){
            sb.append("交易状态:失败").append("\n")
                    .append("错误码:").append(errorCode)
                    .append("原因:"+errorMsg);
        } else if (respCode.equals("03")){
            sb.append("交易状态:未知").append("\n")
                    .append("原因:"+errorMsg);
        }else{
            sb.append("respCode=").append(respCode).append("\n")
                    .append("respMsg=").append(errorMsg);
        }
        if (sb.length() > 0) {
            Toast.makeText(this, sb, Toast.LENGTH_SHORT).show();
        }
    }

}
