package com.taobao.sophix.listener;

/**
 * Stand-in for the Sophix patch listener (see SophixManager).
 */
public interface PatchLoadStatusListener {
	void onLoad(int mode, int code, String info, int handlerCode);
}
