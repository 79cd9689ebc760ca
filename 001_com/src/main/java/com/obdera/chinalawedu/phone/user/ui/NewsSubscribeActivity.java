/*
 * Manages the user's news subscription list. loadData first binds whatever SubscribeStore holds
 * locally and contacts the server only when that list is empty. It then shows a loading bar when
 * online, or the error layout and a warning toast when offline. Server requests carry a time and
 * an MD5 digest and are queued under the tag "NewsSubscribeActivity", which release uses to cancel
 * them. Both the back button and the back key return resultCode to the caller.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.util.MessageToast;
import com.obdera.chinalawedu.phone.user.adapter.SubscribeAdapter;
import com.obdera.chinalawedu.phone.user.manager.SubscribeStore;
import com.obdera.chinalawedu.phone.user.request.SubscribeRequest;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.crypto.MD5;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻订阅 
 */
public class NewsSubscribeActivity extends BaseActivity{
    
    private Context context;
    
    private ListView subscribeList;
    
    private TextView backButton;
    
    /**
     * Set in initData; not read elsewhere in this class.
     */
    private ModelApplication app;
    
    private SubscribeAdapter subscribeAdapter;
    
    /**
     * Replaced by the stored list in hasLocalSubscriptions; the adapter is built from it.
     */
    List<SubjectInfo> subscribeItems ;
    
    private LoadErrLayout errorLayout;
    
    /**
     * Result sent back with setResult when leaving; it is 0 unless other code in the package
     * changes it.
     */
    int resultCode = 0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.news_subscribe);
    }

    @Override
    protected void initData() {
        context = this;
        app = (ModelApplication) this.getApplication();
        subscribeItems = new ArrayList<SubjectInfo>();
    }
    
    @Override
    protected void findViews() {
        errorLayout = (LoadErrLayout) findViewById(R.id.load_err);
        
        backButton = (TextView) findViewById(R.id.bar_left);

        View vRight = findViewById(R.id.bar_right);
        // 隐藏右侧按钮
        vRight.setVisibility(View.GONE);
        
        subscribeList = (ListView) findViewById(
                R.id.subscribe_list);
        
        TextView titleView  = (TextView) findViewById(R.id.bar_title);
        titleView.setText("管理资讯订阅");
        // Enlarges the back button's touch area.
        ViewUtil.enlargeTouchArea(backButton, 0, 0, 0, 100);
    }
    
    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setResult(resultCode, new Intent());
                finish();
            } 
        });
        // Retry sends a new request directly, without first showing the loading bar.
        errorLayout.setOnRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSubscriptions();
            }
        });
    }
    
    @Override
    protected void loadData() {
        // Relies on findViews having assigned subscribeList, because hasLocalSubscriptions binds
        // the adapter. A non-empty local list means no server request at all.
        if (!hasLocalSubscriptions()) {
            if (NetUtil.isNetworkAvailable(context)) {
                // 显示加载
                showLoading();
                // 向服务器请求数据
                requestSubscriptions();
            } else {
                showError();
                MessageToast.show(context,MessageToast.MessageLevel.WARNING,
                        R.string.global_no_internet);
            }
        }
    }
    
    @Override
    protected void release() {
        // The tag must match the one used in requestSubscriptions for pending requests to be
        // cancelled.
        BaseApplication.getInstance()
        .cancelPendingRequests("NewsSubscribeActivity");
    }
    
    /**
     * Has a side effect: it replaces subscribeItems with the stored list and binds a new adapter
     * even when the list is empty, so the list view always has an adapter.
     */
    private boolean hasLocalSubscriptions() {
        subscribeItems = SubscribeStore.getSubscriptions();
        bindAdapter();
        return subscribeItems.size() > 0;
    }
    
    /**
     * 向服务器请求订阅列表
     */
    final void requestSubscriptions() {
        String time = DateUtil.format(new Date());
        // The request key is the MD5 of the current formatted time concatenated with the
        // PERSONAL_KEY3 config property. The same time string is sent next to it.
        String pkey = MD5.getMD5(time + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        params.put("pkey", pkey);
        
        // Response and error listeners are built with this activity so they can call back into it.
        SubscribeRequest subReq = new SubscribeRequest(params,
                new SubscribeResponseListener(this), new SubscribeErrorListener(this));
        BaseApplication.getInstance().addToRequestQueue(subReq,
                "NewsSubscribeActivity");
    }

    /**
     * Builds a fresh adapter from the current items and uid each time. The check listener is built
     * with this activity.
     */
    final void bindAdapter() {
        subscribeAdapter = new SubscribeAdapter(context, subscribeItems, AppConfig.getUid());
        subscribeAdapter.setOnCheckListener(new SubscribeCheckListener(this));
        subscribeList.setAdapter(subscribeAdapter);
    }
    
    /**
     * 显示错误界面
     */
    final void showError() {
        // Hides the list and its top divider along with showing the error layout; showContent
        // reverses all three.
        errorLayout.setErrorVisible(true);
        subscribeList.setVisibility(View.GONE);
        findViewById(R.id.driver_line_top).setVisibility(View.GONE);
    }

    /**
     * 显示内容部分
     */
    final void showContent() {
        errorLayout.setErrorVisible(false);
        subscribeList.setVisibility(View.VISIBLE);
        
        findViewById(R.id.driver_line_top).setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载
     */
    final void showLoading() {
        findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载
     */
    final void hideLoading() {
        findViewById(R.id.loading_bar).setVisibility(View.GONE);
    }
    
    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result and finishes, then the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          setResult(resultCode, new Intent());
          finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
