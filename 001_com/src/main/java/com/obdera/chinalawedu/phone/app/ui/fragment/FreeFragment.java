/*
 * Shows one centered text, built in code rather than from a layout, that asks the trial user to
 * buy the course in place of exercises.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 试听时课程页的“做题”页：没有题，只提示购买
 */
public class FreeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.tabs_cware_free);
		return view;
	}
}
