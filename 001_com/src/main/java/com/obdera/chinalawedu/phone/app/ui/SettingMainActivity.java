/*
 * Runs the main settings screen. Rows open the download, play, message and help sub-screens, the
 * feedback page and the About page. It can also check for an update or open the share board.
 * SettingMainView holds the widgets and state, and `onResume` refreshes it so changes made in
 * sub-screens appear when the user comes back. When the activity is destroyed with a network
 * available, it starts the location update service.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.helper.SettingMainView;
import com.obdera.chinalawedu.phone.app.service.UpdateUserLocationService;
import com.obdera.chinalawedu.phone.app.ui.widget.ShareBoardView;
import com.obdera.chinalawedu.phone.app.util.MessageToast;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;

/**
 * 设置主页
 */
public class SettingMainActivity extends BaseUIActivity {
    private SettingMainView mainView;
    private UpdateChecker updateChecker;

    @Override
    protected View createContentView() {
        mainView = new SettingMainView(SettingMainActivity.this);
        return mainView.getView();
    }

    @Override
    protected void initViews() {
        // Created once here and reused by every `checkUpdate` call.
        updateChecker = new UpdateChecker(context, false);
        mainView.refresh();
        mainView.loadUserState();
    }

    @Override
    protected void setListeners() {
        mainView.setupListeners();
        mainView.loadCacheState();
    }

    @Override
    protected void showViews() {
        // 顶部视图
        titleView.showLeftButton();
        titleView.setTitle("设置");
        // The version name gets a "V" prefix, so a version name of 2.1.0 is shown as "V2.1.0".
        mainView.setVersion("V" + PhoneUtil.getVersionName(context));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.download_setting:
                startActivityOf(SettingDownloadActivity.class);
                break;
            case R.id.play_setting:
                startActivityOf(SettingPlayActivity.class);
                break;
            case R.id.inform_setting:
                startActivityOf(SettingInformActivity.class);
                break;
            case R.id.help_setting:
                startActivityOf(SettingHelpActivity.class);
                break;
            // 设置检查更新
            case R.id.update:
                checkUpdate();
                break;
            case R.id.share_app_btn:
                shareApp();
                break;
            case R.id.feedbackButton:
                startActivityOf(FeedbackActivity.class);
                break;
            case R.id.aboutButton:
                openAbout();
                break;
        }
    }

    private void startActivityOf(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    // 检查更新版本
    private void checkUpdate() {
        // Offline, a warning toast is shown. Online, the check runs only if the update parameter
        // is non-empty; otherwise nothing happens and no message is given.
        if (NetUtil.isNetworkAvailable(context)) {
            if (StringUtil.isNotEmpty(PhoneUtil.getUpdateParam(context))) {
                updateChecker.check();
            }
        } else {
            MessageToast.show(context, MessageToast.MessageLevel.WARNING, R.string.global_no_internet);
        }
    }

    // 关于
    private void openAbout() {
        Intent i = new Intent(context, AboutActivity.class);
        Bundle bl = new Bundle();
        bl.putString("title", "关于我们");
        // Passes `setting` as true, unlike the registration screen's protocol page, which passes
        // false.
        bl.putBoolean("setting", true);
        i.putExtras(bl);
        startActivity(i);
    }

    // 向好友推荐应用
    private void shareApp() {
        // This activity is passed to ShareBoardView, which shows the share options.
        ShareBoardView.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the view's state every time the screen comes back to the front.
        mainView.refresh();
    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void onLeftButtonClick() {
        super.onLeftButtonClick();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the application context because the activity is being destroyed. The service starts
        // only when a network is available at that moment.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            // 启动定位服务
            Intent startServiceintent = new Intent(getApplicationContext(), UpdateUserLocationService.class);
            startService(startServiceintent);
        }
    }
}
