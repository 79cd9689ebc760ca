/*
 * Lets a pull container ask its content view whether a pull down or a pull up may start.
 */
package com.obdera.chinalawedu.phone.faq.view.commonusePull;

/** PullToRefreshLayout 的内容视图：是否到了顶部（可下拉）、底部（可上拉） */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
