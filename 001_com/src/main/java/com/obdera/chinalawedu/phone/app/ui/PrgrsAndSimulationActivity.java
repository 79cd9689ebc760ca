/*
 * Shows SimulationFragment for the ExamCenter passed in the "center" extra and forwards it as the
 * fragment's "center" argument. When the center is present, the title bar gets its name and a "历史"
 * right button with a history listener, plus a layout listener that is given the three title-bar
 * views.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.ui.fragment.SimulationFragment;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;

public class PrgrsAndSimulationActivity extends BaseTitleActivity {

	public int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExamCenter examCenter = (ExamCenter) getIntent()
				.getSerializableExtra("center");
		// The fragment is still created when the center is null; only the title-bar setup is
		// skipped.
		if (examCenter != null) {
			initTitleBar(examCenter);
		}
		SimulationFragment simulationFragment = new SimulationFragment();
		Bundle args = new Bundle();
		args.putSerializable("center", examCenter);
		simulationFragment.setArguments(args);
		replaceFragment(simulationFragment);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(final ExamCenter examCenter) {
		final TextView titleTextView = getTitleText();
		final TextView leftButton = getLeftText();
		final TextView rightButton = getRightText();
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("历史");
		rightButton.setOnClickListener(new HistoryClickListener(this,
				examCenter));
		// The listener is invoked on global layout passes of the title view.
		titleTextView.getViewTreeObserver().addOnGlobalLayoutListener(
				new TitleLayoutListener(this, leftButton, rightButton,
						titleTextView));
		this.setTitle(examCenter.getName());
	}
	

}
