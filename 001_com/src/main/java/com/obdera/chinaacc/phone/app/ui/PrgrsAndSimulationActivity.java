/*
 * Hosts ExamSimulationFragment for the exam center passed as the "center" intent extra. onCreate
 * sets up the title bar only when that extra is present, but always forwards it, possibly null, in
 * the fragment's arguments. initTitleBar shows a "历史" button and centres the title through a
 * one-shot layout listener.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.fragment.ExamSimulationFragment;
import com.obdera.chinaacc.phone.exam.entity.ExamCenter;

public class PrgrsAndSimulationActivity extends BaseTitleActivity {

	/**
	 * Starts at -1; nothing in this class reads or changes it.
	 */
	public int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExamCenter center = (ExamCenter) getIntent()
				.getSerializableExtra("center");
		if (center != null) {
			initTitleBar(center);
		}
		ExamSimulationFragment examsimulationFragment = new ExamSimulationFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("center", center);
		examsimulationFragment.setArguments(bundle);
		setContentFragment(examsimulationFragment);
	}

	private void initTitleBar(final ExamCenter center) {
		final TextView titleView = getTitleView();
		final TextView leftView = getLeftView();
		final TextView rightView = getRightView();
		// 右侧历史按钮
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("历史");
		// The history button's click handler is empty, so tapping it has no effect.
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 更改标题居中问题
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						View parentView = (View) leftView.getParent();
						int lWidth = leftView.getMeasuredWidth()
								+ parentView.getPaddingLeft()
								+ parentView.getPaddingRight();
						int rWidth = rightView.getMeasuredWidth()
								+ parentView.getPaddingLeft();
						// Both margins get the larger side width so the title stays centred. For
						// example, a left width of 40 plus paddings of 10 and 10 gives 60; a right
						// width of 50 plus 10, then 10 more, gives 70; so both margins become 70.
						int padding = Math.max(lWidth, rWidth + parentView.getPaddingRight());
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView
								.getLayoutParams();
						layoutParams.leftMargin = padding;
						layoutParams.rightMargin = padding;
						titleView.setLayoutParams(layoutParams);
						
						// The listener is removed after the first pass, so the margins are set
						// once and later layouts do not repeat the work.
						titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);	
					}
				});
		setTitle(center.getName());
	}
}
