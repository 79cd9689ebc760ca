/*
 * Shared base for the error-question and favorite list screens, told apart by getQueryType: "0"
 * for errors, "1" for favorites. loadSubjects builds the request address from the "examapi"
 * property plus an endpoint property and the AnswerEncoder parameters, then queues a Volley
 * request under requestTag whose listeners handle the reply. showIndicators turns indicatorItems
 * into one page adapter each through the subclass's createIndicator and shows them in an
 * IndicatorPanel; refreshData reloads and cancelRequest drops queued requests by the same tag.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.exam.util.AnswerEncoder;
import com.obdera.chinalawedu.phone.faq.base.BaseIndicatorAcitivty;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;

public abstract class BaseErrorOrStoreActivity extends BaseIndicatorAcitivty {

    /** The panel of subject pages, set by IndicatorPanel; refresh() reloads the shown page. */
    IndicatorPanel indicator;

    /**
     * 请求错题或收藏列表
     */
    @Override
    protected void loadSubjects() {
        // Offline, only a toast is shown; the current items and pages stay as they are.
        if (NetUtil.isNetworkAvailable(this)) {
            // Cleared before each load so items from an earlier load are gone before the new reply
            // arrives.
            indicatorItems.clear();
            AnswerEncoder answerEncoder = new AnswerEncoder(this);
            String url = "";
            if ("0".equals(getQueryType())) {
                url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties()
                        .getProperty("examapi")
                        + ConfigManager.getInstance().getProperties()
                        .getProperty(
                                "EXAM_QZ_GET_MY_ERROR_QUESTIONS"),
                        answerEncoder.getErrorQuestionParams("", "0", "0"));
            } else if ("1".equals(getQueryType())) {
                url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties()
                        .getProperty("examapi")
                        + ConfigManager.getInstance().getProperties()
                        .getProperty(
                                "EXAM_QZ_GET_MY_FAVORITE"),
                        answerEncoder.getFavoriteParams("", "0", "0"));
            }
            showLoading();
            StringRequest request = new StringRequest(url,
                    new QuestionListener(this),
                    new QuestionErrorListener(this));
            BaseApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            ToastUtil.showMessage(this, "请连接网络");
        }
    }

    /**
     * Used for a successful but empty reply: no retry button is offered, and any query type other
     * than "0" gets the favorites text.
     */
    final void showEmptyView() {
        pageLayout.removeAllViews();
        if ("0".equals(getQueryType())) {
            loadErrLayout.setErrText("暂无错题信息");
        } else {
            loadErrLayout.setErrText("暂无收藏信息");
        }
        loadErrLayout.showRetryButton(false);
        loadErrLayout.showErrView(true);
    }

    protected abstract String getQueryType();

    @Override
    protected void refreshData() {
        loadSubjects();
    }

    @Override
    protected void cancelRequest() {
        BaseApplication.getInstance().cancelPendingRequests(requestTag);
    }

    @Override
    protected void showIndicators() {
        if (indicatorItems != null && !indicatorItems.isEmpty()) {
            loadErrLayout.showErrView(false);
            indicatorViews = new ArrayList<BaseQuestionAdapter>();
            // Adapters are built in item order, so page i matches indicatorItems.get(i).
            for (int i = 0; i < indicatorItems.size(); i++) {
                indicatorViews
                        .add(createIndicator(this, indicatorItems.get(i)));
            }

            indicatorPanel = new IndicatorPanel(this, this, indicatorViews,
                    indicatorItems);

            // The tab strip is hidden, so only the page content shows.
            indicatorPanel.getIndicatorView().setVisibility(View.GONE);
            pageLayout.addView(indicatorPanel.getContentView());
        } else {
            // Null or empty items count as a failed load here and offer retry, unlike
            // showEmptyView.
            loadErrLayout.showErrView(true);
            loadErrLayout.showRetryButton(true);
            loadErrLayout.setErrText("数据获取失败");
        }
    }

}
