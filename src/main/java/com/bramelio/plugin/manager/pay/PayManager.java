/*
 * Drives one payment on a background thread. SignedRequestTask places the order, and its tn, appId
 * and mhtOrderNo form a query that PollingQueryTask polls. ResponseQueryTask runs when polling
 * times out, and ResultQueryTask runs once more while the status is still A003 or A004. Each stage
 * either continues or becomes a ResponseParams, which deliver posts to the receiver on the main
 * thread. Apart from the logging callback shared by all tasks, the singleton holds no state.
 */
package com.bramelio.plugin.manager.pay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskCallback;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.handler.PollingQueryTask;
import com.bramelio.plugin.core.task.handler.ResponseQueryTask;
import com.bramelio.plugin.core.task.handler.ResultQueryTask;
import com.bramelio.plugin.core.task.handler.SignedRequestTask;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** 支付流程: 下单 -> 轮询查询 -> (确认订单) -> 最终查询, 结果在主线程交给商户 */
public final class PayManager {

    private static final String TAG = "BramelioPlugin";
    /**
     * Merchant-facing respCode values; "00", "01" and "03" equal the HANDLE_SUCCESS, HANDLE_ERROR
     * and HANDLE_NET_TIME_OUT codes.
     */
    public static final String RESP_SUCCESS = "00";
    public static final String RESP_FAIL = "01";
    public static final String RESP_CANCEL = "02";
    public static final String RESP_UNKNOWN = "03";

    private static final PayManager INSTANCE = new PayManager();

    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void showMessage(String message) {
            Log.d(TAG, message);
        }
    };

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** 下单报文附加设备类型 */
    public static String appendDeviceInfo(String msg) {
        // Plain concatenation: "a=1" becomes "a=1&deviceType=01".
        return msg + "&deviceType=01";
    }

    /** 网关应答解析(值保持原样) */
    public static HashMap parseResponse(String s) {
        return StringUtils.parseFormString(s, false);
    }

    /** 验签串: 除 signature 外的字段按名称排序, name=value 用 & 连接 */
    public static String buildSignContent(HashMap map) {
        // TreeMap sorts keys in case-sensitive String order, so {b=2, a=1, signature=x, Z=9} gives
        // "Z=9&a=1&b=2"; empty values stay as "k=".
        TreeMap<String, String> sorted = new TreeMap<String, String>(map);
        sorted.remove("signature");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** 在后台线程执行支付, 结果在主线程回调 receiver */
    public void pay(final String requestMessage, final ReceivePayResult receiver) {
        // Each call starts its own named thread, so two payments run side by side, sharing only
        // the logging callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseParams result;
                try {
                    result = drive(requestMessage);
                } catch (Throwable t) {
                    Log.e(TAG, "pay failed", t);
                    result = new ResponseParams(RESP_UNKNOWN, BRAMELIO_ERROR_CODE.PE011.name(),
                            BRAMELIO_ERROR_CODE.PE011.getErrorMsg());
                }
                deliver(receiver, result);
            }
        }, "bramelio-pay").start();
    }

    /** 在主线程把结果交给 receiver */
    public static void deliver(final ReceivePayResult receiver, final ResponseParams result) {
        // A Handler on the main Looper can be built from any thread; post returns at once, and the
        // receiver runs later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onBramelioTransResult(result);
            }
        });
    }

    private ResponseParams drive(String requestMessage) {
        TaskMessage order = new SignedRequestTask(callback).execute(requestMessage);
        // Any non-success from ordering, including a timeout reported as "03", ends the flow
        // before a query is built.
        if (order.status != BASIC_STATUS_CODE.HANDLE_SUCCESS) {
            return fromTask(order);
        }
        String tn = (String) order.mask.get("tn");
        // Without a transaction number no query can be made, so the flow ends as "01" with PE011
        // and its own message.
        if (StringUtils.isBlank(tn)) {
            return new ResponseParams(RESP_FAIL, BRAMELIO_ERROR_CODE.PE011.name(), "应答报文缺少交易流水号");
        }
        // The same query string is reused by all three query tasks below.
        String query = "funcode=MQ002&appId=" + order.mask.get("appId")
                + "&mhtOrderNo=" + order.mask.get("mhtOrderNo") + "&tn=" + tn;

        TaskMessage polled = new PollingQueryTask(callback).execute(query);
        if (polled.status == BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT) {
            // 轮询无应答: 确认网关是否有这笔订单
            polled = new ResponseQueryTask(callback).execute(query);
        }
        if (polled.status != BASIC_STATUS_CODE.HANDLE_SUCCESS) {
            return fromTask(polled);
        }
        String transStatus = (String) polled.mask.get("transStatus");
        // A null or unrecognised transStatus counts as not pending, so it goes to fromStatus and
        // ends as a failure.
        if (!isPending(transStatus)) {
            return fromStatus(transStatus, polled);
        }
        // 轮询结束仍未完成: 最终查询一次
        TaskMessage last = new ResultQueryTask(callback).execute(query);
        if (last.status != BASIC_STATUS_CODE.HANDLE_SUCCESS) {
            return fromTask(last);
        }
        transStatus = (String) last.mask.get("transStatus");
        // A status still at A003 or A004 after the final query is reported as "02" with PE012
        // rather than as a failure.
        if (isPending(transStatus)) {
            return new ResponseParams(RESP_CANCEL, BRAMELIO_ERROR_CODE.PE012.name(),
                    BRAMELIO_ERROR_CODE.PE012.getErrorMsg());
        }
        return fromStatus(transStatus, last);
    }

    private static boolean isPending(String transStatus) {
        return BRAMELIO_STATUS_CODE.PROCESSING.getCode().equals(transStatus)
                || BRAMELIO_STATUS_CODE.WAITING.getCode().equals(transStatus);
    }

    /** 终态: A001 成功, 其余(A002 等)失败 */
    private static ResponseParams fromStatus(String transStatus, TaskMessage msg) {
        if (BRAMELIO_STATUS_CODE.SUCCESS.getCode().equals(transStatus)) {
            return new ResponseParams(RESP_SUCCESS, null, "支付成功");
        }
        String code = BRAMELIO_ERROR_CODE.PE010.name();
        String text = BRAMELIO_ERROR_CODE.PE010.getErrorMsg();
        String responseMsg = (String) msg.mask.get("responseMsg");
        // Splits at the first '#' only: "E05#declined#x" gives code "E05" and text "declined#x"; a
        // value without '#' or a missing responseMsg keeps PE010.
        String[] pair = responseMsg == null ? new String[0] : responseMsg.split("#", 2);
        if (pair.length == 2) {
            code = pair[0];
            text = pair[1];
        }
        return new ResponseParams(RESP_FAIL, code, text);
    }

    /** 任务失败: 超时为 "03"(状态未知), 其余为 "01" */
    private static ResponseParams fromTask(TaskMessage msg) {
        String code = msg.status == BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT ? RESP_UNKNOWN : RESP_FAIL;
        return new ResponseParams(code, msg.errorCode, msg.respMsg);
    }
}
