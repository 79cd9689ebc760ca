/*
 * Runs the help center screen, with SettingHelpView supplying the layout and listeners. `onClick`
 * handles each button. The network-check screen opens only while a network is available; otherwise
 * a toast asks the user to connect. Other buttons clear the cache, show debug info or open the log
 * viewer. Two buttons open QuestionActivity with a page address read from `properties` and a
 * matching title.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.helper.SettingHelpView;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;

/**
 * 帮助中心
 */
public class SettingHelpActivity extends BaseUIActivity {

    private SettingHelpView helpView;

    @Override
    protected View createContentView() {
        helpView = new SettingHelpView(SettingHelpActivity.this);
        return helpView.getView();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {
        helpView.bindListeners();
    }

    @Override
    protected void showViews() {
        // 顶部视图
        titleView.showLeftButton();
        titleView.setTitle("帮助中心");
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its clicks first. Ids not listed below fall through with no
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.online_check:
                if (NetUtil.isNetworkAvailable(context)) {
                    startActivityOf(NetWorkActivity.class);
                } else {
                    Toast.makeText(context, "请先连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.clear_cache:
                helpView.clearCache();
                break;
            case R.id.questionButton:
                openWebPage("flow");
                break;
            case R.id.flowButton:
                openWebPage("");
                break;
            case R.id.debugButton:
                helpView.showDebugInfo(tag);
                break;
            case R.id.logButton:
                Logger.showLogs(context);
                break;
        }
    }

    /**
     * Only the exact string "flow" selects the "flow" property and the 常见问题 title. Any other
     * value, such as the "" passed by `flowButton`, selects the "problem" property and 使用说明.
     */
    private void openWebPage(String flag) {
        Intent intent = new Intent(context, QuestionActivity.class);
        Bundle bundle = new Bundle();
        if (flag.equals("flow")) {
            // 常见问题
            bundle.putString("page", properties.getProperty("flow"));
            bundle.putString("title", "常见问题");
        } else {
            // 使用说明
            bundle.putString("page", properties.getProperty("problem"));
            bundle.putString("title", "使用说明");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts `cls` with no extras.
     */
    private void startActivityOf(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

}
