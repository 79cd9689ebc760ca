/*
 * Immutable pair of a menu title and an icon resource id.
 */
package com.obdera.chinalawedu.phone.app.data;

/**
 * 首页菜单的一项：标题和图标。
 */
public class MenuItem2 {

	private final String title;
	private final int iconRes;

	public MenuItem2(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
