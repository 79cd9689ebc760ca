/*
 * Eager singleton that builds the avatar-upload URL from configuration properties; a missing key
 * falls back to an empty string, so it shortens the URL instead of inserting the text null.
 */
package com.obdera.chinalawedu.phone.user.net;

import android.content.Context;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 用户接口的地址
 */
public class UserApi {

	private static final UserApi INSTANCE = new UserApi();

	public static UserApi getInstance() {
		return INSTANCE;
	}

	/** 上传头像（POST，用户和签名在请求体里）：courseapi + UPLOAD_PHOTO_INTERFACE */
	public String getUploadPhotoUrl(String userId, Context context) {
		Properties properties = ConfigManager.getInstance().getProperties();
		return properties.getProperty("courseapi", "") + properties.getProperty("UPLOAD_PHOTO_INTERFACE", "");
	}
}
