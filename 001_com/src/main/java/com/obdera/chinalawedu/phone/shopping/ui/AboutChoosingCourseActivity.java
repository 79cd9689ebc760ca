/*
 * Shows the course-choosing help as two prompt strings joined by a newline in a padded TextView,
 * under a title bar that shows only a back button.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 选课说明
 */
public class AboutChoosingCourseActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle(getString(R.string.shop_about_choosing));
		titleBar.showBackButton();
		titleBar.hideRightButton();
		TextView text = new TextView(this);
		// setPadding takes pixels, not density-independent units.
		text.setPadding(20, 20, 20, 20);
		text.setText(getString(R.string.shopping_prompt_content3) + "\n" + getString(R.string.shopping_prompt_content4));
		setContentView(text);
	}
}
