/*
 * Vertical row of three progress bars, each paired with a label, inflated into itself from a
 * layout; init keeps references to the bars and labels so setValues can refresh all six views in
 * one call. The first label shows its ratio as a whole percent, while the second and third show a
 * value over a total with two decimals.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ZYGJChildItemView extends LinearLayout {
    private ProgressBar mFirstProgress, mSecondProgress, mThirdProgress;
    private TextView mFirstTextView, mSecondTextView, mThirdTextView;
    /**
     * Percent formatter for the default locale, capped at zero fraction digits in init, so a ratio
     * of 0.456 is shown as 46%.
     */
    private NumberFormat mPercentInstance;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ZYGJChildItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZYGJChildItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZYGJChildItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPercentInstance = DecimalFormat.getPercentInstance();
        mPercentInstance.setMaximumFractionDigits(0);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#f8f8f8"));
        // Passing this as the root attaches the inflated views to this layout, so the lookups
        // below find them among its children.
        View view = View.inflate(getContext(), R.layout.item_child_zygj, this);
        mFirstProgress = (ProgressBar) view.findViewById(R.id.progress0);
        mSecondProgress = (ProgressBar) view.findViewById(R.id.progress1);
        mThirdProgress = (ProgressBar) view.findViewById(R.id.progress2);

        mFirstTextView = (TextView) view.findViewById(R.id.tv0);
        mSecondTextView = (TextView) view.findViewById(R.id.tv1);
        mThirdTextView = (TextView) view.findViewById(R.id.tv2);
    }

    public void setValues(float firstRatio, float secondRatio, float thirdRatio, float secondValue, float secondTotal,
            float thirdValue, float thirdTotal) {
        // Each bar gets ratio * 100 truncated to an int, so 0.257 sets progress 25; the value and
        // total arguments only feed the labels and are never checked against the ratios.
        mFirstProgress.setProgress((int) (firstRatio * 100));
        mFirstTextView.setText(mPercentInstance.format(firstRatio));

        mSecondProgress.setProgress((int) (secondRatio * 100));
        mSecondTextView.setText(String.format("%.2f", secondValue) + "/"
                + String.format("%.2f", secondTotal));

        mThirdProgress.setProgress((int) (thirdRatio * 100));
        mThirdTextView.setText(String.format("%.2f", thirdValue) + "/"
                + String.format("%.2f", thirdTotal));
    }
}
