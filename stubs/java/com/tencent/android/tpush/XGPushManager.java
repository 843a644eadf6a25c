/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * no push service is reached; the registration is only logged.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        Log.i("XGPushManager", "push registration ignored (stand-in, no push service)");
    }
}
