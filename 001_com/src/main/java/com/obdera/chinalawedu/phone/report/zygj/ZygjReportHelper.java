/*
 * Static helper that prepares ZYGJ items for display by clamping each ratio into 0-1 and sorting
 * the list in place by ascending listId.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 章元报告条目的整理
 */
public class ZygjReportHelper {

	/**
	 * 按章元序号排序；满分为 0 时得分率（0/0）记 0，比率限制在 0-1
	 */
	public static void prepareItems(List<ZygjReportItem> items) {
		for (ZygjReportItem item : items) {
			item.progress = clamp(item.progress);
			item.learnScoreRate = clamp(item.learnScoreRate);
			item.chapterScoreRate = clamp(item.chapterScoreRate);
		}
		Collections.sort(items, new Comparator<ZygjReportItem>() {
			@Override
			public int compare(ZygjReportItem a, ZygjReportItem b) {
				// Compares without subtraction, so extreme ids cannot overflow; items with equal
				// ids keep their order because Collections.sort is stable.
				return a.listId < b.listId ? -1 : (a.listId == b.listId ? 0 : 1);
			}
		});
	}

	private static float clamp(float ratio) {
		// NaN, as from 0/0, and negatives become 0; values above 1 become 1, for example 1.2 gives
		// 1.
		if (Float.isNaN(ratio) || ratio < 0) {
			return 0;
		}
		return Math.min(ratio, 1);
	}
}
