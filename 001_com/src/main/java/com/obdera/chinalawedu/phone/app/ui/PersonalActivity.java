/*
 * Builds the personal screen: it inserts a user-info widget and a status widget into the title
 * layout, hides the navigation bar, shows the "personal_guide" image with padding scaled by screen
 * density, and places a LogoutHelper fragment. A net-connected receiver is registered with the
 * local broadcast manager in onCreate and removed in onDestroy. On every onResume both widgets are
 * refreshed and the status is reloaded.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.receiver.NetWorkReceiver;
import com.obdera.chinalawedu.phone.app.ui.fragment.LogoutHelper;
import com.obdera.chinalawedu.phone.app.ui.widget.personal.StatusWidget;
import com.obdera.chinalawedu.phone.app.ui.widget.personal.UserInfoWidget;
import com.obdera.chinalawedu.phone.app.util.GuideUtil;
import com.obdera.frame.util.ViewUtil;

public class PersonalActivity extends BaseTitleActivity {

    UserInfoWidget userInfoWidget;
    StatusWidget statusWidget;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver netReceiver = new NetConnectedReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoWidget = new UserInfoWidget(this);
        statusWidget = new StatusWidget(this);
        // The manager must be assigned before registerNetReceiver, which uses it on the next line.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        registerNetReceiver();
        getNavigationBar().setVisibility(View.GONE);
        LinearLayout contentLayout = (LinearLayout) ViewUtil.getContentView(this);
        LinearLayout innerLayout = (LinearLayout) contentLayout.getChildAt(0);
        // Inserting at index 1 and then 2 needs the inner layout to already hold at least one
        // child, or addView throws IndexOutOfBoundsException.
        innerLayout.addView(userInfoWidget.getView(), 1);
        innerLayout.addView(statusWidget.getView(), 2);
        // The cast truncates the product after multiplying. A density of 2 gives 110, or 140 on
        // non-compact layouts. A density of 1.5 gives 82, or 104 on non-compact layouts.
        int padding = (int) (ViewUtil.density * 55);
        if (!AppConfig.isCompactLayout()) {
            padding = padding * 70 / 55;
        }
        GuideUtil.showGuide(this, R.drawable.my_prompt_text, "personal_guide", padding);
        replaceFragment(new LogoutHelper());
    }

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "BRAOADCAST_ACTION_NET_CONNECTED");
        broadcastManager.registerReceiver(netReceiver, intentFilter);
    }

    protected void initTitleBar() {
        // Logs under the receiver's tag, then reloads the status widget.
        Log.d(NetWorkReceiver.TAG, "onNetConnected");
        statusWidget.loadStatus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userInfoWidget.refresh();
        statusWidget.refresh();
        statusWidget.loadStatus(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling on this
            // screen.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        if (netReceiver != null) {
            broadcastManager.unregisterReceiver(netReceiver);
        }
    }
}
