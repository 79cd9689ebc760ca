/*
 * Loads weekly listening minutes for one course and draws them as two lines in a BrokenLine.
 * doInBackground fetches the report, then fills the pre-built weekly points of mine and average by
 * matching each week's date string. onPostExecute swaps in the new chart when loading worked, and
 * always sends PART_DONE to the report handler.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.obdera.chinalawedu.phone.report.ReportHandler;
import com.obdera.chinalawedu.phone.shopping.net.UrlHelper;
import com.obdera.classroom.entity.ListenTimeReport;
import com.obdera.classroom.entity.WeekPoint;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 加载周听课时长（课程报告回复的 weeks：[{week: 周日日期 yyyy-MM-dd, mine: 分钟, average: 分钟}]），
 * 按周填进最近几周的两条折线，画在 BrokenLine 里。参数：uid、courseId、版本号
 */
public class DataLoadTask extends AsyncTask<String, Void, ListenTimeReport> {
	private final BrokenLine view;
	private final Handler handler;

	public DataLoadTask(BrokenLine view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	protected ListenTimeReport doInBackground(String... params) {
		ListenTimeReport report = new ListenTimeReport();
		report.currentWeek = true;
		// init builds the weekly points that the loop below fills; weeks missing from the reply
		// keep whatever duration init gave them.
		report.init();
		try {
			// params must be uid, courseId and version, in that order.
			String url = UrlHelper.getUrl(new String[] { "uid", params[0], "courseID", params[1], "version", params[2] });
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			JSONArray weeks = new JSONObject(out.toString("UTF-8")).optJSONArray("weeks");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			for (int i = 0; weeks != null && i < weeks.length(); i++) {
				JSONObject week = weeks.getJSONObject(i);
				String day = week.optString("week");
				for (int j = 0; j < report.mine.points.size(); j++) {
					WeekPoint mine = report.mine.points.get(j);
					// A reply week is used only when its week text equals a point's date formatted
					// as yyyy-MM-dd; weeks outside the built range are skipped.
					if (day.equals(format.format(mine.date.getTime()))) {
						mine.duration = week.optLong("mine");
						// The average series is filled at the same index j, so both series must
						// hold their weeks in the same order.
						report.average.points.get(j).duration = week.optLong("average");
					}
				}
			}
			return report;
		} catch (Exception e) {
			Log.w("DataLoadTask", e.toString());
			// Any failure returns null, so onPostExecute leaves the old chart in place.
			return null;
		}
	}

	@Override
	protected void onPostExecute(ListenTimeReport report) {
		if (report != null) {
			GraphicalView chart = view.buildChart(report);
			if (chart != null) {
				// The old chart is removed first, so only one chart is shown.
				view.removeAllViews();
				view.addView(chart);
			}
		}
		// Sent on success and on failure, so the report handler's part count still advances.
		handler.sendEmptyMessage(ReportHandler.PART_DONE);
	}
}
