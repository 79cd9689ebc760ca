/*
 * Hosts MajorAreaFragment under the cart title bar, titled from the Major_Name extra or a fixed
 * default; on first creation only, the fragment gets a fixed MajorName and the Major_Id extra, or
 * -1 when that is absent.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.os.Bundle;

import com.obdera.chinalawedu.phone.R;

/**
 * 专业下的课程列表Activity
 * 
 */
public class MajorAreaListActivity extends BaseShoppingCartTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Major_Name");
		if (title != null) {
			titleBar.setTitle(title);
		} else {
			titleBar.setTitle("会计从业");
		}

		if (savedInstanceState == null) {
			MajorAreaFragment area = new MajorAreaFragment();
			Bundle args = new Bundle();
			args.putString("MajorName", "会计从业");
			args.putInt("Major_Id", getIntent().getIntExtra("Major_Id", -1));
			area.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container,
					area).commit();
		}
	}

}
