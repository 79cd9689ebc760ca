/*
 * On a network change, retries pending work through NetworkRetryHelper once a connection is
 * available, ignoring bursts of broadcasts.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetUtil;

/**
 * 网络变化的广播接收者
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public static final String TAG = "NetWorkReceiver";

    // 上次处理广播的时间，1秒内的重复广播被忽略
    private static long lastReceiveTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The time is stored only for handled broadcasts, so after one at 0 ms, another at 600 ms
        // is dropped and one at 1200 ms runs.
        if (System.currentTimeMillis() - lastReceiveTime < 1000) {
            return;
        }
        lastReceiveTime = System.currentTimeMillis();
        if (NetUtil.getNetworkInfo(context) != null) {
            if (NetUtil.isConnected(context)) {
                NetworkRetryHelper.retryPending();
            }
        }

    }

}
