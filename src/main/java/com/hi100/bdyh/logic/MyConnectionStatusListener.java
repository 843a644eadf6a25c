/*
 * Receives each RongIM connection status change and writes it to the error log under the tag
 * MyConnectionStatus; it takes no other action.
 */
package com.hi100.bdyh.logic;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * Logs the IM connection's state changes.
 */
public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        Log.e("MyConnectionStatus", "-----onChanged-----" + connectionStatus);
    }
}
