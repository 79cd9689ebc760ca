/*
 * Shows a confirmation prompt for the cart. The "content" extra is wrapped into an HTML message
 * with the user name and fixed strings. The confirm button opens OrderWebActivity with the
 * selected courses and any cart bundle, then closes this prompt. Confirming needs a login, a
 * network connection and a non-empty course list.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetUtil;
import com.stat.agent.EventAgent;

public class PromptActivty extends BaseActivity
{

	private static final String TAG = PromptActivty.class.getSimpleName();
	private Button confirmButton;
	private TextView contentView;
	private String content;
	private String selectCourse;
	private Bundle cartData;

	private View.OnClickListener closeListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	/** 确定按钮：跳转到订单页面并结束activity */
	private View.OnClickListener confirmListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// A tap while logged out does nothing. When logged in but offline it shows only the
			// network notice, and with no courses it shows a toast. Otherwise it opens the order
			// page using the extra keys OrderWebActivity reads.
			if (AppConfig.isLogin())
			{
				if (!NetUtil.isConnected(getApplicationContext()))
				{
					NoticeHelper.showNotice(getApplicationContext(),
							NoticeHelper.NoticeType.NET_WARN);
				}
				else
				{
					if (selectCourse != null && selectCourse.length() != 0)
					{
						EventAgent.onEvent(PromptActivty.this, "trolley_Confirm");
						// 跳转到订单页面
						Intent intent = new Intent(PromptActivty.this,
								OrderWebActivity.class);

						intent.putExtra("selectCourse", selectCourse);
						// Forwarded only when present; without it, OrderWebActivity leaves its
						// voucher JSON null.
						if (cartData != null)
						{
							intent.putExtra("cartData", cartData);
						}
						startActivity(intent);
						PromptActivty.this.finish();
					}
					else
					{
						NoticeHelper.showToast(getApplicationContext(),
								R.string.shopping_pay_null_toast);
					}
				}
			}
		}
	};

	@Override
	protected void initContentView()
	{
		setContentView(R.layout.shopping_prompt);

	}

	@Override
	protected void initData()
	{
		content = getIntent().getStringExtra("content");
		selectCourse = getIntent().getStringExtra("selectCourse");
		cartData = getIntent().getBundleExtra("cartData");
	};

	@Override
	protected void initViews()
	{
		confirmButton = (Button) findViewById(R.id.i_know);
		contentView = (TextView) findViewById(R.id.content);
		// Without a "content" extra the text view keeps its layout text. Otherwise Html.fromHtml
		// renders the heading and line breaks, and LinkMovementMethod makes any links in the
		// strings tappable.
		if (content != null)
		{

			// 组合提示内容
			StringBuffer sb = new StringBuffer().append(
					"<h2>" + getString(R.string.shopping_prompt_content1)
							+ AppConfig.getUserName()
							+ getString(R.string.shopping_prompt_content2)
							+ "</h2>").append(content + "<br />").append("</div>")
					.append(getString(R.string.shopping_prompt_content3)
							+ "<br/>")
					.append(getString(R.string.shopping_prompt_content4)
							+ "</p>");

			contentView.setText(Html.fromHtml(sb.toString()));
			contentView.setMovementMethod(LinkMovementMethod.getInstance());

		}

	};

	@Override
	protected void initListeners()
	{
		confirmButton.setOnClickListener(confirmListener);
	}

	@Override
	protected void loadData()
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 462 is handled. Result 759 is passed on to this prompt's own caller before
		// closing, and any other result closes the prompt without setting one.
		if (requestCode == 462)
		{
			if (resultCode == 759)
			{
				setResult(759);
			}
			finish();

		}
	}

	@Override
	protected void release()
	{

	}

}
