/*
 * Error-question screen: query type "0" makes the base load the error list and show its empty
 * text, and each subject page is an ErrorExamAdapter given the same "0".
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.exam.adapter.ErrorExamAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;

public class ErrorExamActivity extends BaseErrorOrStoreActivity {
    @Override
    protected BaseQuestionAdapter createIndicator(Context context,
            CourseIndicatorItem indicatorItem) {
        return new ErrorExamAdapter(context, indicatorItem, "0");
    }

    @Override
    protected String getTitleText() {
        return "错题集";
    }

    @Override
    protected String getQueryType() {
        return "0";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
