package com.obdera.chinalawedu.phone.jpush;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;
import com.obdera.frame.jpush.core.JPushCommand;

/**
 * Ignores the push payload. When a user is logged in, it opens the FAQ screen with update set to
 * true.
 */
public class UpdateAskCommand extends JPushCommand {

	@Override
	protected void parseData(String data) {
	}

	@Override
	protected void doAction(Context ctx) {
		if (AppConfig.isLogin()) {
			Intent intent = new Intent(ctx, FaqMainActivity.class);
			intent.putExtra("update", true);
			ctx.startActivity(intent);
		}
	}

}
