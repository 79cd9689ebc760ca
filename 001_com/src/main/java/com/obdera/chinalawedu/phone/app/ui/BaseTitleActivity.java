/*
 * Base for screens with a title bar and a fragment container. On create it registers itself with
 * the application's activity manager, inflates base_layout and wires the title bar. The left text
 * acts as a back button. onDestroy removes the activity from the manager again. Subclasses set the
 * title through setTitle and add content with addFragment or replaceFragment into R.id.container.
 * The lifecycle hooks inherited from BaseFragmentActivity are left empty here.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.util.ViewUtil;

public class BaseTitleActivity extends BaseFragmentActivity {

    private TextView titleText;
    private TextView leftText;
    private TextView rightText;
    private View navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication app = (BaseApplication) getApplication();
        app.getActivityManager().addActivity(this);

        setContentView(R.layout.base_layout);
        // Must run after setContentView, because the lookups search the inflated base_layout.
        initTitleBar();

    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.bar_title);
        rightText = (TextView) findViewById(R.id.bar_right);
        leftText = (TextView) findViewById(R.id.bar_left);
        navigationBar = findViewById(R.id.navigation_bar);

        navigationBar.setBackgroundDrawable(null);
        // The left view is optional; layouts without bar_left skip the back-button wiring.
        if (leftText != null) {
            leftText.setCompoundDrawablePadding(10);
            leftText.setText("  ");
            leftText.setOnClickListener(new TitleBackClickListener(this));
            ViewUtil.expandTouchArea(leftText, 100, 100, 100, 100);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so only the bar text changes. Calls made before initTitleBar, or
        // with no bar_title view, are ignored.
        if (titleText != null) {
            titleText.setText(title);
        }

    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public View getNavigationBar() {
        return navigationBar;
    }

    public TextView getTitleText() {
        return titleText;
    }


    /**
     * A null fragment is ignored. add stacks on top of existing fragments in the container, while
     * replaceFragment removes them first.
     */
    protected void addFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    protected void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initHandler() {

    }

    @Override
    protected void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication app = (BaseApplication) this.getApplication();
        // Balances the addActivity call in onCreate.
        app.getActivityManager().removeActivity(this);
    }
}
