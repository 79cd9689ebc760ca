package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Stand-in for the Sophix hot-patch service (not served on any registry here): it keeps the settings
 * and never has a patch to load, so the app runs its own code unchanged.
 */
public class SophixManager {

	private static final SophixManager instance = new SophixManager();

	private Application context;
	private String appVersion;
	private PatchLoadStatusListener listener;

	public static SophixManager getInstance() {
		return instance;
	}

	public SophixManager setContext(Application context) {
		this.context = context;
		return this;
	}

	public SophixManager setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public SophixManager setAesKey(String aesKey) {
		return this;
	}

	public SophixManager setEnableDebug(boolean enableDebug) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		this.listener = listener;
		return this;
	}

	public void initialize() {
	}

	/** No patch service: there is never a new patch. */
	public void queryAndLoadNewPatch() {
	}
}
