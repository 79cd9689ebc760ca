/*
 * Shows exam news grouped by the user's subjects in an indicator view. findViews sets up the title
 * bar. When online it calls refreshData, which loads subjects through SubjectService and then
 * builds either the indicator or the retry view; offline it shows a network warning with no retry.
 * If no local subjects exist, it shows loading and registers with PushRegistrar, whose callback
 * holds this activity. A content observer on MyExamActivity.UPDATE_ALL_URI forwards changes to
 * uiHandler as message 0 and is unregistered in onDestroy.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.Major;
import com.obdera.chinalawedu.phone.app.helper.PushRegistrar;
import com.obdera.chinalawedu.phone.app.service.SubjectService;
import com.obdera.chinalawedu.phone.app.ui.MyExamActivity;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity {

    /**
     * Refilled by loadSubjectsFromDb. release sets it to null, and showSubjects treats null like
     * an empty list.
     */
    List<CourseIndicatorItem> subjects;

    private FrameLayout contentFrame;
    LoadErrLayout errLayout;
    private LoadingLayout loadingLayout;
    // 科目观察者
    private InformationObserver observer;
    int selectedPosition = 0;
    // 支持消息UI 更新
    private Handler uiHandler = new InformationUiHandler(this);

    @Override
    protected void setContentLayout() {
        this.setContentView(R.layout.activity_infor);
    }

    @Override
    protected void initData() {
        // The observer is built with uiHandler, so both its callback and the message it sends go
        // through that handler.
        observer = new InformationObserver(uiHandler);
        getContentResolver().registerContentObserver(MyExamActivity.UPDATE_ALL_URI,
                true, observer);
        this.subjects = new ArrayList<CourseIndicatorItem>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    protected void findViews() {
        TextView txtTitle = (TextView) this.findViewById(R.id.bar_title);
        TextView btnLeft = (TextView) this.findViewById(R.id.bar_left);
        TextView btnRight = (TextView) this.findViewById(R.id.bar_right);
        contentFrame = (FrameLayout) this.findViewById(R.id.pageLayout);
        errLayout = (LoadErrLayout) this.findViewById(R.id.load_err);
        loadingLayout = (LoadingLayout) findViewById(R.id.layerProgress);

        txtTitle.setText("考试资讯");
        btnLeft.setCompoundDrawablePadding(10);
        btnLeft.setText("  ");
        ViewUtil.expandTouchArea(btnLeft, 0, 0, 0, 100);
        btnLeft.setOnClickListener(new InformationBackClick(this));
        btnRight.setVisibility(View.GONE);

        if (NetUtil.isConnected(this.getApplicationContext())) {
            refreshData();
        } else {
            // 没有网给出网络提示
            NetWarnHelper.show(this.getApplicationContext(), NetWarnHelper.ToastType.NET_WARN);
            errLayout.setErrVisible(true);
            // Retry is hidden when offline, so the error text is the only cue.
            errLayout.setRetryVisible(false);
            errLayout.setErrText("请检查您的网络是否连接");
        }
    }

    @Override
    protected void bindListeners() {
        errLayout.setRetryListener(new InformationRetryListener(this));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void release() {
        this.subjects = null;
    }

    final void refreshData() {
        Log.v(logTag, "update");
        loadSubjectsFromDb();
        // showSubjects runs straight after the load. When the database had no subjects, it shows
        // the retry view at once, even though a server request was just started.
        showSubjects();
    }

    final void showSubjects() {
        if (subjects == null || subjects.isEmpty()) {
            showRetry();
            errLayout.setErrVisible(true);
        } else {
            errLayout.setErrVisible(false);
            // Each subject is wrapped with this activity, and the adapter gets both the wrappers
            // and the raw subject list.
            List itmes = new ArrayList();
            for (int i = 0; i < subjects.size(); i++) {
                itmes.add(new SubjectItemWrapper(this, subjects.get(i)));
            }
            IndicatorAdapter adapter = new SubjectIndicatorAdapter(this,
                    this, itmes, subjects);
            View indicatorView = adapter.createView();
            // Each call adds a new indicator view to contentFrame.
            contentFrame.addView(indicatorView);
        }
    }

    private void loadSubjectsFromDb() {
        // The same list object is reused rather than replaced, so any adapter already holding it
        // sees the cleared contents.
        subjects.clear();
        List<Major> majorsList = SubjectService.getMajors(AppConfig
                .getUserId());
        // A null or empty major list starts the server path, and subjects stays empty for the rest
        // of this call.
        if (majorsList == null || majorsList.isEmpty()) {
            showLoading();
            requestSubjectsFromServer();
        } else {
            for (Major major : majorsList) {
                CourseIndicatorItem subject = new CourseIndicatorItem();
                subject.setId(major.getId());
                subject.setName(major.getName());
                subjects.add(subject);
            }
        }

        int subjectSize = subjects == null ? 0 : subjects.size();
        Log.v(logTag, String.format("subjects size is %d.", subjectSize));
    }

    private void requestSubjectsFromServer() {
        PushRegistrar.register(context, new PushRegisterCallback(this));
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private class InformationObserver extends ContentObserver {

        private Handler handler;

        public InformationObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Message 0 is the only signal sent to uiHandler, whatever changed.
            handler.sendEmptyMessage(0);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }

    final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    final void showRetry() {
        // This only configures how the error layout looks; showSubjects makes it visible
        // afterwards.
        errLayout.setLoadImage(R.drawable.expression_cry);
        errLayout.setErrText("点击刷新，重新加载");
        errLayout.setRetryImage(R.drawable.btn_refresh);
        errLayout.setRetryVisible(true);
        errLayout
                .setRetryTextColorSelector(R.color.daytext_refresh_selector);
        errLayout.setRetryText("刷新");
    }
}
