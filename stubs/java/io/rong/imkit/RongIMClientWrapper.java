/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: holds the connection-status
 * listener the app sets; RongIM.connect reports CONNECTED to it when a token is accepted.
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    private static RongIMClient.ConnectionStatusListener sStatusListener;

    RongIMClientWrapper() {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        synchronized (RongIMClientWrapper.class) {
            sStatusListener = listener;
        }
    }

    /** Called by RongIM on the main thread. */
    static void reportStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        RongIMClient.ConnectionStatusListener listener;
        synchronized (RongIMClientWrapper.class) {
            listener = sStatusListener;
        }
        if (listener != null) {
            listener.onChanged(status);
        }
    }
}
