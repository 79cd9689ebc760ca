/*
 * Settings screen built from the "sdk_setting" preference XML, found by name at run time. Clicking
 * "fastlog_show" opens FastLogActivity. Clicking "policy_setting" parses the stored policy string
 * and passes it to SdkManager's settings. Any other click shows a toast of the current settings.
 * refreshPreferences runs after loading and after each non-chart click, bringing enabled states
 * and summaries in line with the settings.
 */
package com.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.common.config.SettingKeys;
import com.common.core.SdkManager;

public class SettingActivity extends PreferenceActivity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 加载配置文件
		addPreferencesFromResource(getResources().getIdentifier("sdk_setting", "xml", getPackageName()));
		// Must come after addPreferencesFromResource, since findPreference only sees loaded
		// preferences.
		refreshPreferences();
	}
	

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		
		// Assumes every clickable preference has a key; the key picks one of three branches.
		if(preference.getKey().equals("fastlog_show")){
			startActivity(new Intent(this, FastLogActivity.class));
		}else if(preference.getKey().equals("policy_setting")) {
			// 设置调度策略	
			int policy = Integer.parseInt(preference.getSharedPreferences().getString("policy_setting", "-1"));
			// parseInt throws if the stored string is not a number; a missing value becomes -1.
			SdkManager.getInstance().settings.setPolicy(policy);
			refreshPreferences();
		}else{
			SdkManager mSdkManager = SdkManager.getInstance();
			// Toast text joins, in order, log enabled, upload interval, upload enabled, sample
			// rate, timeout, speed level and channel, each followed by "/".
			Toast.makeText(this, 
					mSdkManager.settings.isLogEnabled()+"/"
					+mSdkManager.settings.getUploadInterval()+"/"
					+mSdkManager.settings.isUploadEnabled()+"/"
					+mSdkManager.settings.getSampleRate()+"/"
					+mSdkManager.settings.getTimeout()+"/"
					+mSdkManager.settings.getSpeedLevel()+"/"
					+mSdkManager.settings.getChannel()+"/"
					+ "", Toast.LENGTH_LONG).show();
			refreshPreferences();
		} 
		
		// Passing on to super keeps the default click handling, such as opening nested preference
		// screens.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * 刷新各设置项的可用状态与摘要
	 */
	private void refreshPreferences(){
		SdkManager mSdkManager = SdkManager.getInstance();
		// 记录日志
		Preference logPref = this.findPreference(SettingKeys.LOG_KEY);
		// The log and upload preferences are enabled only while the matching setting is on; the
		// null checks allow the XML to omit them.
		if(!mSdkManager.settings.isLogEnabled()){ 
			if(logPref != null)
				logPref.setEnabled(false);
		}else{ 
			if(logPref != null) 
				logPref.setEnabled(true);
		}
		
		// 上传日志
		Preference uploadPref = this.findPreference(SettingKeys.UPLOAD_KEY);
		if(!mSdkManager.settings.isUploadEnabled()){ 
			if(uploadPref != null)
				uploadPref.setEnabled(false);
		}else{ 
			if(uploadPref != null) 
				uploadPref.setEnabled(true);
		}
		
		Preference level = this.findPreference(SettingKeys.LEVEL_KEY);
		// The speed level is shown as high, medium or low, and any other value shows the "no
		// compression" summary.
		if(mSdkManager.settings.getSpeedLevel().equals(SettingKeys.LEVEL_HIGH)) {
			level.setSummary("高");
		}else if(mSdkManager.settings.getSpeedLevel().equals(SettingKeys.LEVEL_MEDIUM)) {
			level.setSummary("中");
		}else if(mSdkManager.settings.getSpeedLevel().equals(SettingKeys.LEVEL_LOW)) {
			level.setSummary("低");
		}else {
			level.setSummary("无压缩");
		}
		level.setDefaultValue(mSdkManager.settings.getSpeedLevel());
		
		//调度策略
		Preference policy = this.findPreference("policy_setting");
		// Read from shared preferences rather than SdkManager; a value that matches none of the
		// three policy constants gets an empty summary.
		String value = policy.getSharedPreferences().getString("policy_setting", "-1");
		int int_value = Integer.parseInt(value);
	  	if(int_value == SettingKeys.POLICY_ACCELERATE) {
	  		policy.setSummary("加速");
	  	}else if(int_value == SettingKeys.POLICY_NO_ACCELERATE) { 
	  		policy.setSummary("不加速");  
	  	}else if(int_value == SettingKeys.POLICY_RANDOM) { 
	  		policy.setSummary("随机");  
	  	}else {
	  		policy.setSummary("");  
	  	}
		policy.setDefaultValue(value);
	  	
		Preference fastLog = this.findPreference("fastlog_show");
		// Summary has the form "version:appId appName".
		if(fastLog != null)
			fastLog.setSummary(mSdkManager.sdkInfo.getSdkVersion()+":"+mSdkManager.sdkInfo.getAppId()+" "+mSdkManager.sdkInfo.getAppName());
 
	}
	
 
}
