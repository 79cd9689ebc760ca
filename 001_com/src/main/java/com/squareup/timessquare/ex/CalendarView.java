/*
 * A month calendar widget: a ViewPager of month pages sits between previous and next image
 * buttons, with a title showing the year and month. Every setter and every button click rebuilds
 * the MonthPagerAdapter from shared state (params, cell renderer, month count, listener and
 * display-only flag), then jumps back to currentPageIndex. The page listener installed on each
 * rebuild keeps the title and the buttons' look and click handlers in step with the selected page.
 * It also forwards every page event to an optional outside listener. The title treats the last
 * page as the current month.
 */
package com.squareup.timessquare.ex;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {

	/**
	 * The button images and handlers are swapped by onPageSelected: a disabled look goes with a
	 * null click listener.
	 */
	ImageView prevButton;
	ImageView nextButton;
	TextView titleView;
	ViewPager viewPager;

	/**
	 * Added to every title month shift; initViews sets it to 0, so the last page's title is the
	 * current month.
	 */
	protected int monthOffset;

	/**
	 * Number of month pages; every rebuild passes it to the adapter, and page indexes run from 0
	 * to monthCount - 1.
	 */
	private int monthCount = 1;

	private CalendarParams calendarParams;

	public CalendarView(Context context) {
		super(context);
		initViews();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(11)
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * 当前页的索引
	 */
	int currentPageIndex;

	/**
	 * Runs in each constructor body, after all field initializers, so prevMonthClick,
	 * nextMonthClick and cellRenderer are already set when they are used here.
	 */
	private void initViews() {
		View root = View.inflate(getContext(), R.layout.widget_calendar, this);
		prevButton = (ImageView) root.findViewById(R.id.ivLeft);
		prevButton
				.setImageResource(R.drawable.calendar_btn_lastmonth_disabled);
		nextButton = (ImageView) root.findViewById(R.id.ivRight);

		nextButton
				.setImageResource(R.drawable.calendar_btn_nextmonth_disabled);

		titleView = (TextView) root.findViewById(R.id.tvTitle);
		/**
		 * 当前页为月份范围的最后一页
		 */
		currentPageIndex = monthCount - 1;
		// viewPager must be found before refreshAdapter, which calls setAdapter on it.
		viewPager = (ViewPager) root.findViewById(R.id.vp);
		refreshAdapter();

		monthOffset = 0;
		/**
		 * 初始时的页面是当前月
		 */
		Calendar cal = Calendar.getInstance();
		// With monthOffset 0 this is today's month, matching the last page that refreshAdapter
		// just selected.
		cal.add(Calendar.MONTH, monthOffset);
		Date currentMonthDate = cal.getTime();

		// The pattern's literal characters surround the year and month; month and day names are
		// not used, so the locale only affects digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年 MM月");
		titleView.setText(sdf.format(currentMonthDate));

		prevButton.setOnClickListener(prevMonthClick);
		nextButton.setOnClickListener(nextMonthClick);

	}

	private final OnClickListener prevMonthClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moves one page back by rebuilding the adapter at the lower index; no bounds check is
			// made here, and onPageSelected removes this handler on page 0.
			currentPageIndex--;
			refreshAdapter();
		}
	};

	private final OnClickListener nextMonthClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			currentPageIndex++;
			refreshAdapter();
		}
	};

	/**
	 * 做错的月份
	 */
	ArrayList<Calendar> wrongCals = new ArrayList<Calendar>();

	/**
	 * 做对的月份
	 */
	ArrayList<Calendar> rightCals = new ArrayList<Calendar>();

	/**
	 * 已签到的日期
	 */
	ArrayList<Calendar> signCals = new ArrayList<Calendar>();

	/**
	 * Replaced by a fresh instance on every refresh.
	 */
	private MonthPagerAdapter adapter;

	/**
	 * 添加做对的
	 * 
	 * @param cals
	 */
	public void addRightCals(List<Calendar> cals) {
		// Appends without removing duplicates; a null list throws NullPointerException. The list
		// is not passed to the adapter here.
		rightCals.addAll(cals);
		refreshAdapter();
	}

	/**
	 * 添加做错的
	 * 
	 * @param cals
	 */
	public void addWrongCals(List<Calendar> cals) {
		wrongCals.addAll(cals);

		refreshAdapter();
	}

	/**
	 * 获取做错的
	 */
	public ArrayList<Calendar> getWrongCals() {
		// Returns the live list, so a caller can change it; refreshAdapter is not called for such
		// changes.
		return wrongCals;
	}

	/**
	 * 获取做对的
	 */
	public ArrayList<Calendar> getRightCals() {
		return rightCals;
	}

	/**
	 * 获取签到的
	 */
	public ArrayList<Calendar> getSignCals() {
		return signCals;
	}

	/**
	 * 添加签到的
	 * 
	 * @param cal
	 */
	public void addSignCal(Calendar cal) {
		signCals.add(cal);

		refreshAdapter();
	}

	/*
	 * 设置日历参数
	 */
	public void setCalendarParam(CalendarParams calParam) {
		this.calendarParams = calParam;
		refreshAdapter();
	}

	/**
	 * 设置title颜色
	 * 
	 * @param color
	 *            ：colorValue
	 */
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
		invalidate();
	}

	private MonthView.Listener listener;

	public void setListener(MonthView.Listener listener) {
		this.listener = listener;
		refreshAdapter();
	}

	/**
	 * Read when each event arrives, so setting it needs no rebuild.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {

		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * 重新创建适配器并显示当前索引的页面
	 */
	private void refreshAdapter() {
		adapter = null;
		// Building a new adapter each time means state changes show at once, and ViewPager
		// rebuilds all pages.
		adapter = new MonthPagerAdapter(getContext(), calendarParams, cellRenderer,
				monthCount,listener);
		// displayOnly is only read here, so setDisplayOnly takes effect on the next rebuild.
		adapter.setDisplayOnly(displayOnly);
		viewPager.setAdapter(adapter);
		/**
		 * 显示当前索引的页面
		 */
		viewPager.setCurrentItem(currentPageIndex);

		/*
		 * 页面切换时同步标题时间
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Page 0 turns off prev (and turns next on when there are more months), the last
				// page turns off next and prev on, and middle pages turn both on. With monthCount 1
				// only the first branch runs.
				if (position == 0) {
					prevButton
							.setImageResource(R.drawable.calendar_btn_lastmonth_disabled);
					prevButton.setOnClickListener(null);
					if (monthCount > 1) {
						nextButton
								.setImageResource(R.drawable.calendar_btn_nextmonth_normal);
						nextButton.setOnClickListener(nextMonthClick);
					}
				} else {
					if (position == monthCount-1) {

						nextButton
								.setImageResource(R.drawable.calendar_btn_nextmonth_disabled);
						nextButton.setOnClickListener(null);
						prevButton
								.setImageResource(R.drawable.calendar_btn_lastmonth_normal);
						prevButton.setOnClickListener(prevMonthClick);

					} else {

						// 开启左右按钮点击事件
						prevButton
								.setImageResource(R.drawable.calendar_btn_lastmonth_normal);
						prevButton.setOnClickListener(prevMonthClick);

						nextButton
								.setImageResource(R.drawable.calendar_btn_nextmonth_normal);
						nextButton.setOnClickListener(nextMonthClick);

					}

				}

				/**
				 * 动态显示当前页的对应月份
				 */
				Calendar cal = Calendar.getInstance();
				// Page p shows the current month plus p minus the last page (monthCount - 1), as
				// MonthPagerAdapter lays them out.
				cal.add(Calendar.MONTH, position - (monthCount - 1) + monthOffset);
				// Example: monthCount 3 and position 0 gives a shift of 0 - 2 + 0 = -2, so the
				// title is two months before now.
				Date currentMonthDate = cal.getTime();

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年 MM月");
				titleView.setText(sdf.format(currentMonthDate));
				// Saved so that the next rebuild reopens this page instead of the last one.
				currentPageIndex = position;
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});

	}

	/**
	 * Built once with this view and shared by every adapter rebuild.
	 */
	private CellRenderer cellRenderer = new DefaultCellRenderer(this);

	/**
	 * 设置日历展示月份的范围
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		monthCount = count;
		// Resets to the last page, which is the current month.
		currentPageIndex = monthCount - 1;
		refreshAdapter();
	}

	/**
	 * Does not rebuild the adapter; the next refresh picks the new value up.
	 */
	public void setDisplayOnly(boolean newValue) {
		this.displayOnly = newValue;
	}

	private boolean displayOnly = false;
}
