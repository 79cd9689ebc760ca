/*
 * Forces a logout when a single-sign-on kick broadcast arrives. It first drops broadcasts whose
 * package extra names another app. On the kick action it logs out, clears the application session
 * and opens the login screen with a KICK_LOGOUT extra.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.ui.helper.LogoutHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

/**
 * 单点登录被踢下线时的广播接收者
 *
 **/
public class KickReceiver extends BroadcastReceiver {

    private String TAG = KickReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 防止从新安装一个app时听到广播，退出掉自己
            String pakg = intent.getStringExtra("pakagename");
            // Without a package extra the broadcast is still handled; only a differing name,
            // compared case-insensitively, stops it.
            if (StringUtil.isNotEmpty(pakg)) {
                String appPakage = ModelApplication.getInstance().getPackageName();
                Logger.info(TAG, appPakage);
                Logger.info(TAG, pakg);
                if (!pakg.equalsIgnoreCase(appPakage)) {
                    return;
                }
            } else {
                Logger.info(TAG, "intent has no packagename");
            }
        } catch (Exception e) {
            // A failure in the package check is only logged, and the kick is still processed.
            Logger.error(TAG, e.toString());
        }

        String action = intent.getAction();
        if ("android.intent.action.BRAOADCAST_ACTION_KICK".equals(action)) {
            Log.i("WatchDog", "kick onReceive");
            LogoutHelper.logout(context);
            BaseApplication application = (BaseApplication) context
                    .getApplicationContext();
            application.clearSession();
            // The incoming intent is reused and retargeted, so its extras travel on to
            // LoginActivity; NEW_TASK is needed because a receiver context is not an activity.
            intent.setClass(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KICK_LOGOUT",
                    "KICK_LOGOUT");
            context.startActivity(intent);
        }
    }
}
