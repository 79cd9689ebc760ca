/*
 * Shows the fast-log entries as a chart in a WebView. It reads the "fast.html" asset as a
 * template, turns the entries of SdkManager's fastLogStore into a JavaScript list of names and two
 * data series split by entry type, and puts them in place of placeholders in the template. It then
 * loads the result with JavaScript enabled. With no entries, nothing is loaded and the WebView
 * stays blank.
 */
package com.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.common.data.model.FastLogEntry;
import com.common.core.SdkManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FastLogActivity extends Activity
{

	private LinearLayout contentLayout;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		contentLayout = new LinearLayout(this);
		setContentView(contentLayout);

		webView = new WebView(this);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(webView);

		// Returns an empty string if the asset is missing or cannot be read, so the replacements
		// below then change nothing.
		String htmlTemplate = readAssetText(this, "fast.html");

		List<FastLogEntry> entries = SdkManager.getInstance().fastLogStore.getEntries();
		StringBuffer domainList = new StringBuffer();
		StringBuffer wSdkSeries = new StringBuffer();
		StringBuffer oSdkSeries = new StringBuffer();
		// Each entry adds its quoted name, but only types 0 and 1 add a point; e.g. name "a", type
		// 0, time 12, count 3 gives "'a'," and "{y:12,count:3},".
		for (FastLogEntry entry : entries)
		{
			domainList.append("'" + entry.getName() + "',");

			if (entry.getType() == 0)
			{
				wSdkSeries.append("{y:" + entry.getTime() + ",count:" + entry.getCount() + "},");
			}
			else if (entry.getType() == 1)
			{
				oSdkSeries.append("{y:" + entry.getTime() + ",count:" + entry.getCount() + "},");
			}
		}

		// domainList is non-empty exactly when there are entries, and this trims each trailing
		// comma; Math.max covers a series that stayed empty because all entries had the other
		// type.
		if (domainList.length() > 0)
		{
			domainList = new StringBuffer(domainList.substring(0, domainList.length() - 1));
			wSdkSeries = new StringBuffer(wSdkSeries.substring(0, Math.max(0, wSdkSeries.length() - 1)));
			oSdkSeries = new StringBuffer(oSdkSeries.substring(0, Math.max(0, oSdkSeries.length() - 1)));

			String html = htmlTemplate.replace("#DomainLis#", domainList);
			// Type 0 points form the series labelled as not using the SDK, type 1 the series
			// labelled as using it.
			html = html.replace("#SeriesData#", "{name: '不使用SDK'," + "data: [" + wSdkSeries + "]}, "
					+ "{name: '使用SDK'," + "data: [" + oSdkSeries + "]}");

			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginsEnabled(true);
			// The asset base URL lets relative links in the template load files from the assets
			// folder.
			webView.loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", null);
		}

	}
	
	/**
	 * 读取asset目录下文件。
	 * 
	 * @param context
	 * @param fileName 如"test.txt"
	 * @return content
	 */
	public static String readAssetText(Context context, String fileName)
	{ 
		// Lines are joined with no separator, so the template must not depend on line breaks, such
		// as a line comment in its script.
		StringBuffer configBuffer = new StringBuffer();
		InputStream is = null;
		try
		{
			is = context.getResources().getAssets().open(fileName);
			String text = null;
			if (is != null)
			{ 
				InputStreamReader in = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(in);
				while ((text = br.readLine()) != null)
				{
					configBuffer.append(text);
				}
				is.close();
			}

		}
		catch (FileNotFoundException e)
		{
			// Read errors are only logged, and whatever text was read so far is still returned.
			Log.d("TestFile", "The File doesn't not exist.");
		}
		catch (IOException e)
		{
			Log.d("TestFile", e.getMessage());
		}
		finally
		{
			if (is != null)
			{
				try
				{
					// The stream may already be closed above, so any exception from this second
					// close is ignored.
					is.close();
				}
				catch (Exception e)
				{
					 
				}
			}
		}
		return configBuffer.toString();
	}

}
