/*
 * Bridges page scripts to the PaperUI that registers it: a click posts a ClickRunnable to the
 * view's UI handler, a play-time string goes to any sync listener, and escaped text is unescaped
 * for the page.
 */
package com.obdera.chinalawedu.phone.player;

import android.webkit.JavascriptInterface;

import com.obdera.lib.codec.EscapeUtil;

/**
 * 提供给JS调用
 *
 */
class JavaScriptInterface
{
  final PaperUI paperUI;
  
  JavaScriptInterface(PaperUI paper)
  {
    paperUI = paper;
  }
  
  @JavascriptInterface
  public void clickOnAndroid()
  {
    paperUI.uiHandler.post(new ClickRunnable(this));
  }
  
  @JavascriptInterface
  public void syncPlayer(String time)
  {
    if (paperUI.syncPlayerListener != null) {
      paperUI.syncPlayerListener.onSyncPlayer(time);
    }
  }
  
@JavascriptInterface
public String unescape(String src){
	  try {
		String result=EscapeUtil.unescape(src);
		return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "讲义暂未开通";
		}
	  }
}
