/*
 * A calendar cell made of a date text view and a state icon, inflated as its own children. It
 * sends the base class's text, colour, typeface and background calls, and its state calls, to the
 * date text view. Each state setter then calls refreshDrawableState, so state-based drawables on
 * the text view update at once. setMyState picks an icon for a state code or hides it.
 */
package com.squareup.timessquare.ex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;
import com.squareup.timessquare.CalendarCellTextView;
import com.squareup.timessquare.CalendarCellView;

public class MyCalendarCellView extends CalendarCellView {

	private CalendarCellTextView dateView;
	private ImageView stateIcon;

	public MyCalendarCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public MyCalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MyCalendarCellView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Inflating with this as parent attaches the layout as children, so later lookups find the
	 * views.
	 */
	private void initViews() {
		View root = View.inflate(getContext(),
				R.layout.squareup_calendar_cell, this);
		dateView = (CalendarCellTextView) root
				.findViewById(R.id.date);
		stateIcon = (ImageView) root.findViewById(R.id.iv);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Puts the background on the date view, not on the cell, so the state icon is not covered
		// by it.
		dateView.setBackgroundResource(resid);
	}

	@Override
	public void setSelectable(boolean selectable) {
		dateView.setSelectable(selectable);
		// The new flag only changes drawables after the drawable state is refreshed.
		dateView.refreshDrawableState();
	}

	@Override
	public void setCurrentMonth(boolean currentMonth) {
		dateView.setCurrentMonth(currentMonth);
		dateView.refreshDrawableState();
	}

	@Override
	public void setToday(boolean today) {
		dateView.setToday(today);
		dateView.refreshDrawableState();
	}

	@Override
	public void setRangeState(com.squareup.timessquare.MonthCellDescriptor.RangeState rangeState) {
		dateView.setRangeState(rangeState);
		dateView.refreshDrawableState();
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		dateView.setHighlighted(highlighted);
		dateView.refreshDrawableState();
	}

	/** 设置字体颜色 */
	@Override
	public void setTextColor(int color) {

		// TextView redraws itself on a colour change, so no drawable refresh is needed.
		dateView.setTextColor(color);
	}

	@Override
	public void setTypeface(Typeface typeface) {
		dateView.setTypeface(typeface);
	}

	@Override
	public void setTextColor(ColorStateList colors) {
		dateView.setTextColor(colors);
	}

	/** 获取文本 */
	@Override
	public CharSequence getText() {
		return dateView.getText();
	}

	/** 设置文本 */
	@Override
	public void setText(CharSequence sequence) {
		dateView.setText(sequence);
	}

	@Override
	public void setMyState(int state) {
		// Codes 0, 1 and 2 show the wrong, right and done icons, and -1 hides the icon. Any other
		// code leaves the icon as it was.
		switch (state) {
		case 0:
			stateIcon.setImageResource(R.drawable.calendar_ico_done_wrong);
			stateIcon.setVisibility(View.VISIBLE);

			break;

		case 1:
			stateIcon.setImageResource(R.drawable.calendar_ico_done_right);
			stateIcon.setVisibility(View.VISIBLE);
			break;

		case 2:
			stateIcon.setImageResource(R.drawable.calendar_ico_done);
			stateIcon.setVisibility(View.VISIBLE);
			break;
		case -1:
			// GONE also frees the icon's layout space, unlike INVISIBLE.
			stateIcon.setVisibility(View.GONE);
			break;

		}

	}

}
