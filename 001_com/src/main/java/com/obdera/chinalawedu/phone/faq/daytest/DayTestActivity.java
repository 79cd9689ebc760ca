/*
 * Daily-practice screen built on BaseIndicatorAcitivty. It supplies the title and one
 * DayTestIndicator per subject, sharing the base class's handler. The first time non-empty pages
 * are shown, it posts timerTask to run one second later. A picked day coming back from another
 * screen is applied to the page at currentIndex. It also holds static helpers that format a count
 * as two-digit text.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obdera.chinalawedu.phone.faq.adapter.DayTestIndicator;
import com.obdera.chinalawedu.phone.faq.base.BaseIndicatorAcitivty;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;

/**
 * 每日一练
 */
public class DayTestActivity extends BaseIndicatorAcitivty{
 public static String currentTitle;
 public static int dayCount = 120;
    int currentIndex;

    @SuppressLint("HandlerLeak")
    Handler timerHandler = new TimerHandler(this);
    private boolean needStart;
    boolean isResumed;
    private boolean firstLoad = true;
    private Runnable timerTask = new TimerTask2(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // indicatorViews must already be built and currentIndex in range, because the page is
        // fetched by index and cast to DayTestIndicator.
        if(resultCode == 22122){
            DayTestIndicator indicator  = (DayTestIndicator) indicatorViews.get(currentIndex);
            indicator.setSelectedDay(data.getStringExtra("selectedDay"));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // needStart makes the layout and title bar get rebuilt once on the next resume, then it is
        // cleared.
        if(needStart) {
            needStart = false;
            initLayout();
            initTitleBar();
        }
        
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    
    /**
     * 时间转多少分钟多少秒
     * 
     */
    public static String formatTime(int ms) {
        String formatTime = "";
        // Zero or negative input gives "00:00".
        if (ms <= 0) {
            formatTime = "00:00";
        } else {
            // Example: 125 gives minute 2 and second 5, so "02:05". 3725 gives hour 1, minute 2
            // and second 5, also "02:05", because the hour is not part of the output. More than 99
            // hours gives "59:59".
            int minute = ms / 60;
            if (minute < 60) {
                int second = ms % 60;
                formatTime = padTwo(minute) + ":" + padTwo(second);
            } else {
                int hour = minute / 60;
                if (hour > 99) {
                    formatTime = "59:59";
                } else {
                    minute = minute % 60;
                    int second = ms - hour * 3600 - minute * 60;
                    formatTime = padTwo(minute) + ":" + padTwo(second);
                }
            }
        }
        return formatTime;
    }

    /**
     * 不够两位数的，补零
     * 
     */
    public static String padTwo(int n) {
        // Only 0 to 9 get a leading zero: 7 gives "07", while -3 stays "-3".
        return (n >= 0 && n < 10) ? ("0" + Integer.toString(n)) : (n + "");
    }
    
    @Override
    protected void showIndicators() {
        super.showIndicators();
        // firstLoad limits the timer to the first display, even if later refreshes call
        // showIndicators again. The timer starts only when there are pages.
        if(firstLoad) {
            firstLoad = false;
            if (indicatorItems != null && !indicatorItems.isEmpty()) {
                timerHandler.postDelayed(timerTask, 1000);
            }
        }
        
    }

    @Override
    protected BaseQuestionAdapter createIndicator(Context context, CourseIndicatorItem monthItem) {
        // Each page gets the base class's handler, the same one ChangeObserver posts to.
        return new DayTestIndicator(context, monthItem, handler);
    }

    @Override
    protected String getTitleText() {
        return "每日一练";
    }

}
