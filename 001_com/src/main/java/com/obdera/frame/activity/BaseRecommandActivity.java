package com.obdera.frame.activity;

import com.android.volley.s;
import com.android.volley.x;
import com.obdera.frame.entity.RecommendItem;

import java.util.List;

public abstract class BaseRecommandActivity extends BaseTitleActivity {
	s.c<List<RecommendItem>> successListener = new s.c<List<RecommendItem>>() {
		@Override
		public void onResponse(List<RecommendItem> response) {
			onLoadData(response);
		}
	};

	s.b errorListener = new s.b() {
		@Override
		public void onErrorResponse(x error) {
			onLoadError(error);
		}
	};

	public abstract void onLoadData(List<RecommendItem> items);

	public abstract void onLoadError(x error);
}
