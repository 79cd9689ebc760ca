package com.obdera.chinalawedu.phone.find;

/**
 * 发现列表的一项
 */
public class FindItem {
	// 标题
	public String title;
	// 描述
	public String description;
	// 点击打开的界面,为null时打开url
	public Class<?> targetClass;
	// 点击打开的网页地址(服务器下发的项)
	public String url;
	// 图标类型: 0 默认(摇一摇), 1 未开始, 2 进行中, 3 其他
	public int iconType;
	// 角标数字,0不显示
	public int badgeCount;
}
