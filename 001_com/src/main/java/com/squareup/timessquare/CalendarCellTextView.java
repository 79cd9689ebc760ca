/*
 * A TextView for calendar day cells that exposes its selectable, current-month, today, highlighted
 * and range-position flags as custom drawable states, so state-list resources can style the cell.
 * Each setter stores its flag and calls refreshDrawableState, which makes the view rebuild its
 * state through onCreateDrawableState.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

public class CalendarCellTextView extends TextView {
  /**
   * Each one-element array is merged into the drawable state only while its matching flag holds.
   */
  private static final int[] SELECTABLE_STATE_SET = {
      R.attr.state_selectable
  };
  private static final int[] CURRENT_MONTH_STATE_SET = {
      R.attr.state_current_month
  };
  private static final int[] TODAY_STATE_SET = {
      R.attr.state_today
  };
  private static final int[] HIGHLIGHTED_STATE_SET = {
      R.attr.state_highlighted
  };
  private static final int[] RANGE_FIRST_STATE_SET = {
      R.attr.state_range_first
  };
  private static final int[] RANGE_MIDDLE_STATE_SET = {
      R.attr.state_range_middle
  };
  private static final int[] RANGE_LAST_STATE_SET = {
      R.attr.state_range_last
  };

  /**
   * Assigning these fields directly skips refreshDrawableState, so the drawn state stays stale
   * until the next refresh.
   */
  public boolean selectable = false;
  public boolean currentMonth = false;
  public boolean today = false;
  public boolean highlighted = false;
  /**
   * NONE adds no range state at all.
   */
  public MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

  public CalendarCellTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSelectable(boolean value) {
    this.selectable = value;
    refreshDrawableState();
  }

  public void setCurrentMonth(boolean value) {
    this.currentMonth = value;
    refreshDrawableState();
  }

  public void setToday(boolean value) {
    this.today = value;
    refreshDrawableState();
  }

  public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
    this.rangeState = rangeState;
    refreshDrawableState();
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
    refreshDrawableState();
  }

  @Override protected int[] onCreateDrawableState(int extraSpace) {
    // Reserves five extra slots: the four boolean states plus at most one range state, the most
    // that can be merged.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
    if (selectable) {
      mergeDrawableStates(drawableState, SELECTABLE_STATE_SET);
    }
    if (currentMonth) {
      mergeDrawableStates(drawableState, CURRENT_MONTH_STATE_SET);
    }
    if (today) {
      mergeDrawableStates(drawableState, TODAY_STATE_SET);
    }
    if (highlighted) {
      mergeDrawableStates(drawableState, HIGHLIGHTED_STATE_SET);
    }
    // The range states are exclusive, so at most one of them is added.
    if (rangeState == MonthCellDescriptor.RangeState.FIRST) {
      mergeDrawableStates(drawableState, RANGE_FIRST_STATE_SET);
    } else if (rangeState == MonthCellDescriptor.RangeState.MIDDLE) {
      mergeDrawableStates(drawableState, RANGE_MIDDLE_STATE_SET);
    } else if (rangeState == MonthCellDescriptor.RangeState.LAST) {
      mergeDrawableStates(drawableState, RANGE_LAST_STATE_SET);
    }
    return drawableState;
  }
}
