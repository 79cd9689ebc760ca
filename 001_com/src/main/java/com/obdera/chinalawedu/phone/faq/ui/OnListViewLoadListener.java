package com.obdera.chinalawedu.phone.faq.ui;

import com.obdera.frame.widget.XListView;

/** 列表的下拉刷新和加载更多 */
abstract class OnListViewLoadListener implements XListView.IXListViewListener {
}
