/*
 * Draws a line chart of weekly listening time that compares the user's series with the school-wide
 * average, using AChartEngine. The constructors draw an initial chart from a fresh
 * ListenTimeReport. loadData starts a DataLoadTask for a user and course, replacing any earlier
 * task. buildChart turns a report into a GraphicalView: it styles a multi-series renderer, sets
 * the x range from the average series' dates, and adds one time series with its own renderer for
 * each series present.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.obdera.classroom.entity.ListenTimeReport;
import com.obdera.classroom.entity.WeekPoint;
import com.obdera.classroom.entity.WeekSeries;
import com.obdera.frame.util.PhoneUtil;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 一周听课时长折线
 **/
public class BrokenLine extends LinearLayout {

	/**
	 * At most one task is kept; loadData cancels the previous task before replacing it.
	 */
	private AsyncTask<String, Void, ListenTimeReport> loadTask;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BrokenLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public BrokenLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public BrokenLine(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		this.setOrientation(HORIZONTAL);
		ListenTimeReport broken = new ListenTimeReport();
		// 当前用户周
		broken.currentWeek = true;
		// The chart is replaced only when buildChart returns a view; without usable average data
		// the layout stays as it was.
		broken.init();
		GraphicalView view = buildChart(broken);
		if (view != null) {
			this.removeAllViews();
			this.addView(view);
		}
	}

	/**
	 * 加载报告数据
	 * 
	 * @param uid
	 * @param cwareId
	 * @param handler
	 */
	public void loadData(final String uid, final String cwareId,
			Handler handler) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = null;
		loadTask = new DataLoadTask(this, handler);
		// The app version name is passed as the third task argument, after uid and the course id.
		loadTask.execute(uid, cwareId, PhoneUtil.getVersionName(this
				.getContext()));
	}

	/**
	 * Marker styles indexed by series: buildChart uses index 0 for the user's series and index 1
	 * for the average.
	 */
	PointStyle[] makers = new PointStyle[] {
			PointStyle.CIRCLE, PointStyle.CIRCLE,
			PointStyle.DIAMOND, PointStyle.TRIANGLE,
			PointStyle.SQUARE };

	/**
	 * 显示报告数据
	 * 
	 * @param brokens
	 * @return
	 */
	GraphicalView buildChart(ListenTimeReport brokens) {
		if (brokens == null) {
			return null;
		}

		final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setPanEnabled(false, false);// 指定x轴五上下网格是否可见
		renderer.setZoomEnabled(false, false);// 指定Y轴是否可见

		renderer.setShowLabels(true);// 设置x轴、y轴刻度数值于所在轴相交的同时是否可见
		renderer.setLabelsColor(-1);// 设置曲线上各点所对应数据的数值颜色
		renderer.setMarginsColor(Color.WHITE);// 设置y轴标题颜色

		renderer.setShowLegend(false);
		renderer.setBarSpacing(0.5f);// 设置x轴到顶部的距离

		renderer.setClickEnabled(false);// 设置是否可以鉴别所在位置得数值
		renderer.setShowGridX(true);// 设置y轴刻度是否显示
		renderer.setShowAxes(false);// 设置y轴坐标是否可见

		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);// 设置数据对应圆形图标的对齐方式
		renderer.setXLabelsAlign(Paint.Align.LEFT);// 设置Y轴坐标标示对齐方式

		renderer.setLabelsTextSize((float) dpToPx(10));// 设置y轴值文本大小
		renderer.setYAxisAlign(Paint.Align.RIGHT, 0);// 设置y轴值对齐方式
		renderer.setYLabelsColor(0, Color.parseColor("#666666"));// 设置x、y轴标签颜色

		// The x range is derived from the average series, so without its first dated point no
		// chart is built at all.
		if (brokens.average == null || brokens.average.points == null
				|| brokens.average.points.get(0) == null
				|| brokens.average.points.get(0).date == null) {
			return null;
		}
		// The axis spans from one day before the first average point to seven days after the last
		// one, which leaves room to show the final week.
		long min = brokens.average.points.get(0).date.getTimeInMillis() - 1000 * 60
				* 60 * 24;
		long max = brokens.average.points.get(brokens.average.points.size() - 1).date
				.getTimeInMillis() + 1000 * 60 * 60 * 24 * 7;
		renderer.setXAxisMin((double) min);// 设置x轴最小值
		renderer.setXAxisMax((double) max);// 设置x轴最大值
		renderer.setYAxisMin(0.0);// 设置y轴最小值
		// The y axis is fixed at 0 to 20, whatever the data.
		renderer.setYAxisMax(20.0);// 设置y轴最大值

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		WeekSeries[] series = new WeekSeries[] { brokens.mine, brokens.average };
		for (int i = 0; i < series.length; i++) {
			String title = i == 0 ? "我的周听课时长" : "网校学员平均周听课时长";
			TimeSeries xyseries = new TimeSeries(
					title);
			WeekSeries ser = series[i];
			// A missing series is skipped before its renderer is added, so renderer i stays
			// matched with dataset series i.
			if (ser == null || ser.points == null) {
				continue;
			}
			List<WeekPoint> values = ser.points;

			for (int j = 0; j < values.size(); j++) {
				WeekPoint point = values.get(j);
				// The duration is cast to double before dividing, so 150 plots as 2.5 rather than
				// 2.
				xyseries.add(point.date.getTime(),
						(double) point.duration / 60);
			}
			dataset.addSeries(xyseries);
			XYSeriesRenderer r = new XYSeriesRenderer();

			r.setColor(i == 0 ? Color.parseColor("#2f9fd8") : Color
					.parseColor("#ff9900"));
			r.setPointStyle(makers[i]);
			r.setPointStrokeWidth(5.0f);
			r.setLineWidth(2.8f);

			renderer.addSeriesRenderer(r);
		}

		ListenTimeChart intent = new ListenTimeChart(dataset, renderer);
		GraphicalView chart = new GraphicalView(this.getContext(), intent);
		return chart;
	}

	/**
	 * Calendar.SUNDAY is 1, so index counts days since Sunday. For example, on a Wednesday (4) it
	 * steps back 3 days to Sunday at midnight.
	 */
	private Calendar getNowWeekStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		calendar.add(Calendar.DATE, -index);

		Log.v("BrokenLine",
				"getNowWeekStart:"
						+ new SimpleDateFormat("yyyy-MM-dd")
								.format(calendar.getTime()));
		return calendar;
	}

	protected int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.75, 10dp gives
		// 17.5 + 0.5 = 18.
		return (int) ((float) dp * density + 0.5f);
	}

}
