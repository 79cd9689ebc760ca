package com.obdera.chinalawedu.phone.player.point;

/**
 * 随堂试题弹出和关闭的回调
 */
public interface OnPointListener {
	/** 试题弹出 */
	void onPointShow();

	/** 学员关闭了试题 */
	void onPointClose();
}
