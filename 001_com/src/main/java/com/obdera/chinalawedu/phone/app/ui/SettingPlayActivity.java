/*
 * Runs the play settings screen, with SettingPlayView loading the current text size and
 * background. Two rows open an OptionsDialog with four labelled choices. For each dialog, a
 * listener gets this activity and that dialog to handle the choice. `onResume` refreshes the view
 * so that a new value shows once a choice is made.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.helper.OptionsDialog;
import com.obdera.chinalawedu.phone.app.helper.SettingPlayView;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;

public class SettingPlayActivity extends BaseUIActivity {
    /**
     * Created in `createContentView`; every later hook uses it.
     */
    SettingPlayView playView;

    @Override
    protected View createContentView() {
        playView = new SettingPlayView(SettingPlayActivity.this);
        return playView.getView();
    }

    @Override
    protected void initViews() {

        playView.refresh();
    }

    @Override
    protected void setListeners() {
        playView.setupListeners();
        playView.loadTextSize();
        playView.loadBackground();
    }

    @Override
    protected void showViews() {
        titleView.showLeftButton();
        titleView.setTitle("播放设置");
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_jiangyi_text_size:
                chooseTextSize();
                break;
            case R.id.rl_jiangyi_background_color:
                chooseBackgroundColor();
                break;
        }

        // The superclass click handling runs after the screen's own cases, the reverse of the
        // order used by the help and main settings screens.
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playView.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** 弹出选择讲义字号菜单 */
    private void chooseTextSize() {
        // A new dialog is built on every tap. Its options are set after `show()`.
        OptionsDialog dlg = new OptionsDialog(context,
                R.style.MyDialogStyle);
        dlg.show();
        // Four labels: small, medium, large and extra large.
        dlg.setOptions(new TextSizeOptionListener(this, dlg), "小", "中", "大", "超大");
    }

    /** 弹出选择背景色菜单 */
    private void chooseBackgroundColor() {
        OptionsDialog dlg = new OptionsDialog(context,
                R.style.MyDialogStyle);
        dlg.show();
        // Four colour labels: white, orange, light green and light blue.
        dlg.setOptions(new BackgroundColorOptionListener(this, dlg), "白色", "橙色", "浅绿色", "浅蓝色");
    }

}
