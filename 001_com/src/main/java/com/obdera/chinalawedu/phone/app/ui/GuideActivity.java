/*
 * Four-page onboarding pager. initData reads the class to open next from the "goto_activity" extra
 * and builds four GuideViews, each with its own middle image and the dot at its own index
 * selected. Only the last page gets a button. setListeners uses lastGuide, which initData creates,
 * so initData must run first. The button's listener ends onboarding through enterApp.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.adapter.GuidePagerAdapter;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.ui.widget.GuideView;
import com.obdera.frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>说明：引导界面</p>
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private GuideView lastGuide;
	private List<View> pages;
	private Class<?> targetActivity;

	@Override
	protected void setLayout() {
		setContentView(R.layout.guide_layout);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The class to open next is passed as a Serializable extra.
		targetActivity = (Class<?>) intent.getSerializableExtra("goto_activity");
		GuideView guide01 = new GuideView(this);
		guide01.setMiddleView(R.drawable.guide01_middle);
		guide01.setPoint(0, R.drawable.point_selected);
		GuideView guide02 = new GuideView(this);
		guide02.setMiddleView(R.drawable.guide02_middle);
		guide02.setPoint(1, R.drawable.point_selected);
		GuideView guide03 = new GuideView(this);
		guide03.setMiddleView(R.drawable.guide03_middle);
		guide03.setPoint(2, R.drawable.point_selected);
		lastGuide = new GuideView(this);
		lastGuide.setMiddleView(R.drawable.guide04_middle);
		lastGuide.setPoint(3, R.drawable.point_selected);
		lastGuide.setButton(R.drawable.guide_button_bg_selector);

		pages = new ArrayList<>();
		pages.add(guide01);
		pages.add(guide02);
		pages.add(guide03);
		pages.add(lastGuide);
	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
	}

	@Override
	protected void setListeners() {
		// Only the last page has a button, so this is the only way out of the guide shown here.
		lastGuide.setButtonListener(new GuideFinishListener(this));
	}

	@Override
	protected void initViews() {
		viewPager.setAdapter(new GuidePagerAdapter(pages));
	}

	@Override
	protected void release() {
	}

	/**
	 * Clears the first-launch flag and opens the target class. It then calls finish, so back does
	 * not return to the guide.
	 */
	final void enterApp() {
		AccountManager.getInstance().setFirstLaunch(false);
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
		finish();
	}

}
