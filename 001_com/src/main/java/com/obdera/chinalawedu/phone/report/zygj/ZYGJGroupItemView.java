/*
 * Group header row with a text label and an indicator image, given a white background and 12 dp
 * padding on every side. The isGroupExpand flag records the current state, so expand and collapse
 * swap the indicator drawable only when the state actually changes.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

public class ZYGJGroupItemView extends RelativeLayout {
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Starts false and init sets no image, so collapse does nothing until expand has run once, and
     * until then the indicator shows what the layout declares.
     */
    private boolean isGroupExpand;

    public ZYGJGroupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZYGJGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZYGJGroupItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        int padding = dp2px(12);
        setPadding(padding, padding, padding, padding);
        View view = View.inflate(getContext(), R.layout.item_group_zygj, this);
        mTextView = (TextView) view.findViewById(R.id.tv);
        mImageView = (ImageView) view.findViewById(R.id.indicator);
    }

    private int dp2px(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // densityDpi / 160 is the dp-to-pixel scale; at 480 dpi, 12 dp gives 36 px, and the cast
        // truncates rather than rounds.
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void expand() {
        if (!isGroupExpand) {
            mImageView.setImageResource(R.drawable.course_icon_downq);
            isGroupExpand = true;
        }
    }

    public void collapse() {
        if (isGroupExpand) {
            mImageView.setImageResource(R.drawable.course_icon_moveq);
            isGroupExpand = false;
        }
    }
}
