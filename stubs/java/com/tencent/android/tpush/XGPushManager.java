/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * no push service is reached; the registration is only recorded (flag and application context).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    private static volatile boolean sRegistered;
    private static volatile Context sContext;

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        sContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        sRegistered = true;
        Log.i("XGPushManager", "push registration recorded (stand-in, no push service)");
    }
}
