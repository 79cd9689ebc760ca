/*
 * MonthPagerAdapter calls render once for each new cell, before the cell goes into its week row.
 */
package com.squareup.timessquare.ex;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

/**
 * 把一天的数据画到格子上。
 */
public interface CellRenderer {
	void render(CalendarCellView cell, MonthCellDescriptor descriptor);
}
