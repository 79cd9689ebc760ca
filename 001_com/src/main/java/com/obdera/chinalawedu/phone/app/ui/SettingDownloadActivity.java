/*
 * Runs the download settings screen, with SettingDownloadView building the content and doing most
 * of the work. Tapping the storage path opens PathActivity, but only when the SD card is
 * available. A return with result code 1 makes the view re-read the storage path. `onResume`
 * refreshes the view so that values changed elsewhere show up.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.app.helper.SettingDownloadView;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.widget.ToastUtil;

public class SettingDownloadActivity extends BaseUIActivity {
    private SettingDownloadView downloadView;

    @Override
    protected View createContentView() {
        // The later hooks dereference `downloadView`, so they depend on this method having run
        // first.
        downloadView = new SettingDownloadView(SettingDownloadActivity.this);

        return downloadView.getView();
    }

    @Override
    protected void initViews() {
        downloadView.refresh();
        downloadView.initData();
        downloadView.updateStoragePath();
    }

    @Override
    protected void setListeners() {
        downloadView.bindListeners();
        downloadView.setupClickListeners();
        downloadView.setStoragePathListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStoragePath();
            }
        });
    }


    @Override
    protected void showViews() {
        // 顶部视图
        titleView.showLeftButton();
        titleView.setTitle("下载设置");
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        downloadView.refresh();
    }

    // 选择存储路径
    final void chooseStoragePath() {
        // With no SD card, only a toast is shown and no path chooser opens.
        if (!SdCardUtil.isAvailable()) {
            // SD卡不可用
            ToastUtil.show(context, "SD卡不可用！");
        } else {
            startActivityForResult(new Intent(context, PathActivity.class),
                    1);
        }
    }

    // 选择存储路径后返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on `resultCode`, not `requestCode`. RESULT_OK (-1) and RESULT_CANCELED (0)
        // do not match, so only a return of 1 refreshes the shown path.
        switch (resultCode) {
            case 1:
                // 用户选择文件夹后回来
                downloadView.updateStoragePath();
                break;
        }
    }

}
