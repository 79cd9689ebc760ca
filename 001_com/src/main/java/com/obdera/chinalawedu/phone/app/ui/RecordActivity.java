/*
 * Shows the study record screen by adding a RecordFragment under a fixed title.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Bundle;

import com.obdera.chinalawedu.phone.app.ui.fragment.RecordFragment;

/**
 * 学习记录
 */
public class RecordActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("本科目学习记录");
		addFragment(new RecordFragment());
	}

}
