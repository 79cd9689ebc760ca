/*
 * Shows a purchase notice whose HTML is built from the "content" intent extra and the user's name,
 * and closes when its one button is tapped.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.activity.BaseActivity;

/**
 * 购买提示页面
 */
public class PromptActivty extends BaseActivity {
	private static final String TAG = PromptActivty.class.getSimpleName();
	// 确认按钮
	private Button okButton;
	private String content;
	String selectCourse;
	// 内容显示
	private TextView contentView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.shopping_prompt);
	}

	@Override
	protected void initData() {
		// Both extras are read here before findViews, which needs content in order to build the
		// text.
		content = getIntent().getStringExtra("content");
		selectCourse = getIntent().getStringExtra("selectCourse");
	}

	@Override
	protected void findViews() {
		okButton = (Button) findViewById(R.id.i_know);
		contentView = (TextView) findViewById(R.id.content);
		// With no content extra, the text view keeps whatever the layout gives it.
		if (content != null) {
			StringBuffer html = new StringBuffer();
			html.append(
					"<h2>"
							+ getString(R.string.shopping_prompt_content1)
							+ AppConfig.getUserName()
							+ getString(R.string.shopping_prompt_content2)
							+ "</h2>")
					.append(content + "<br />")
					.append("</div>")
					.append(getString(R.string.shopping_prompt_content3)
							+ "<br/>")
					.append(getString(R.string.shopping_prompt_content4)
							+ "</p>");
			contentView.setText(Html.fromHtml(html.toString()));
			// LinkMovementMethod is needed for links in the rendered HTML to respond to taps.
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	protected void initHandler() {

	}

	@Override
	protected void setListeners() {
		// Both listeners only call finish; closeListener is the one wired to the button.
		okButton.setOnClickListener(closeListener);
	}

	@Override
	protected void release() {

	}

	/**
	 * 确认后关闭
	 * 
	 */
	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 关闭弹出框
	 * 
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 462 the page always closes. It forwards result code 759 to its own caller
		// only when it received that code.
		if (requestCode == 462) {
			if (resultCode == 759) {
				setResult(759);
			}
			finish();
		}
	}

}
