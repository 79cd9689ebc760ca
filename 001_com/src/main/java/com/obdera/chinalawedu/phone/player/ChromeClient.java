/*
 * Re-sends lecture notes to the notes page once its loading reaches 100%, so content that arrived
 * before the page's script functions existed is shown after all.
 */
package com.obdera.chinalawedu.phone.player;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 讲义页加载完成（blank.html 中的 setContent 等函数已可用）后，把已有的讲义内容和同步位置再送一次
 */
class ChromeClient extends WebChromeClient {
	private final PaperUI paperUI;

	ChromeClient(PaperUI paperUI) {
		this.paperUI = paperUI;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Content is pushed only when it has already been loaded; otherwise there is nothing to
		// show yet.
		if (newProgress == 100 && paperUI.paperLoaded) {
			paperUI.shwoPaper();
			if (paperUI.syncedContent != null && paperUI.syncedContent.length() > 0) {
				paperUI.syncPaper(paperUI.syncedContent);
			}
		}
	}
}
