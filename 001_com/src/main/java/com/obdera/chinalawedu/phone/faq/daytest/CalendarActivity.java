/*
 * Shows a paged calendar for one subject, opening on the month of the question passed in the
 * intent, and fetches that subject's records for a date range. initData reads the extras, parses
 * the question's date into currentMonth and makes a first request from a fixed start date up to
 * today. Each swipe to an adjacent page moves currentMonth by one month, narrows the range to that
 * month's first and last days and requests again. All dates are parsed and formatted with the one
 * yyyy-MM-dd formatter.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.chinalawedu.phone.faq.request.CalendarRequest;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.squareup.timessquare.ex.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class CalendarActivity extends BaseUIActivity implements ViewPager.OnPageChangeListener {
    private View contentView;
    private String startDate, endDate;
    Question question;
    CalendarView calendarView;
    private String userId, subjectId, subjectName;
    private LinearLayout footLayout;
    private String requestUrl;
    private CalendarDataLoader calendarLoader;
    private Date currentMonth;
    // Index of the page that shows currentMonth. Only a selection exactly one page either side of
    // it is treated as a month change.
    private int centerPosition = 119;
    List<Calendar> previousCalendars = new ArrayList<Calendar>();
    List<Calendar> nextCalendars = new ArrayList<Calendar>();
    private String questionDate;
    // Every date string in this class, both in requests and in the question's date, uses this
    // pattern.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Handler handler = new CalendarHandler(this);

    @SuppressLint("InflateParams")
    @Override
    protected View createBodyView() {
        contentView = inflater.inflate(R.layout.daytest_calendar_actvity, null);
        calendarView = (CalendarView) contentView.findViewById(R.id.daytest_calendar_view);
        // 119 + 1 gives the calendar 120 pages, with indexes 0 to 119.
        calendarView.setCount(centerPosition + 1);
        footLayout = (LinearLayout) contentView.findViewById(R.id.foot_layout);
        // Without a user id, the footer is hidden.
        if (StringUtil.isEmpty(AppConfig.getUserId())) {
            footLayout.setVisibility(View.GONE);
        } else {
            footLayout.setVisibility(View.VISIBLE);
        }
        return contentView;
    }
    
    @Override
    protected void initData() {
        question  = (Question) getIntent().getSerializableExtra("question");
        subjectId = getIntent().getStringExtra("subjectid");
        subjectName = getIntent().getStringExtra("subjectname");
        // The "question" extra is required here; getDate() is called on it directly.
        questionDate = question.getDate();
        try {
            // If parsing fails, the stack trace is printed and currentMonth keeps its previous
            // value.
            currentMonth = dateFormat.parse(questionDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The first request covers everything from this fixed start up to today; later requests
        // cover one month.
        startDate = "2012-01-01";
        endDate = dateFormat.format(new Date());
        userId = AppConfig.getUserId();
        calendarLoader = new CalendarDataLoader();
        loadCalendarData();
    }
    
    
    
    // Sets the range to the whole month of newDate. The start goes to day 1, then the end is one
    // month later minus one day, so a 30-day month ends on the 30th and a leap-year February on
    // the 29th.
    private void updateDateRange(String newDate) {
        // A null date, or one that fails to parse, leaves startDate and endDate unchanged.
        if(newDate != null) {
            try {
            Date curDate = dateFormat.parse(newDate);
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(curDate);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            startDate = dateFormat.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
            cal.add(Calendar.DAY_OF_MONTH, -1);
            endDate = dateFormat.format(cal.getTime());
            } catch (Exception e) {
                
            }
        }
        
    }
    

    @Override
    protected void setListeners() {
        calendarView.setListener(new CalendarListener(this));
        // 月份翻页时取该月的记录
        calendarView.setOnPageChangeListener(this);
    }

    
    public void loadCalendarData() {
        // The dialog is shown before the network check, so the offline branch has to dismiss it.
        DialogUtil.showLoading(context, "正在获取日历信息...");
        if (NetUtil.isNetworkAvailable(context)) {
            // The URL is built from the current startDate and endDate, so updateDateRange must run
            // before this call.
            requestUrl = calendarLoader.getRequestUrl(context, subjectId, userId, startDate, endDate);
            CalendarRequest request = new CalendarRequest(requestUrl, new CalendarErrorListener(this), new CalendarSuccessListener(this), context);
            BaseApplication.getInstance().addRequest(request, "CalendarActivity");
        } else {
            DialogUtil.dismissLoading(context);
            ToastUtil.show(context, "请连接网络");
        }
    }
    
    @Override
    protected void initTitleBar() {
        titleView.reset();
        titleView.setTitle(subjectName);
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each swipe gets a fresh Calendar, seeded from currentMonth, so month arithmetic never
        // builds on a previous swipe.
        Calendar cal = Calendar.getInstance();
        // Example: with centerPosition 118, selecting 119 moves forward one month. Jumps of more
        // than one page change nothing.
        if (position == centerPosition + 1) { //向右滑动
            cal.setTime(currentMonth);
            cal.add(Calendar.MONTH, 1);
            Date newDate = cal.getTime();
            updateDateRange(dateFormat.format(newDate));
            loadCalendarData();
            // The range was already updated, so loading before currentMonth changes still requests
            // the new month. Updating centerPosition makes the next swipe compare against this
            // page.
            currentMonth = newDate;
            centerPosition = position;
        } else if (position == centerPosition - 1) { // 向左滑动
            cal.setTime(currentMonth);
            cal.add(Calendar.MONTH, -1);
            Date newDate = cal.getTime();
            updateDateRange(dateFormat.format(newDate));
            loadCalendarData();
            currentMonth = newDate;
            centerPosition = position;
        }
    }
    
}
