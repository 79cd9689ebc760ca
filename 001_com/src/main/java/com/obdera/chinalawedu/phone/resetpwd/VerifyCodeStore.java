/*
 * Keeps the latest SMS code and its uid in private SharedPreferences; save() writes both with
 * apply(), and load() reads them back.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 本机保存的最近一次短信验证码和它所属的用户（uid）
 */
class VerifyCodeStore {

	private final SharedPreferences prefs;

	VerifyCodeStore(Context context) {
		prefs = context.getSharedPreferences("verify_code", Context.MODE_PRIVATE);
	}

	void save(String uid, String code) {
		prefs.edit().putString("uid", uid).putString("code", code).apply();
	}

	/** 没有保存过时为 null */
	Map<String, String> load() {
		// The presence of the code key decides; uid comes back as null if it was never written.
		if (!prefs.contains("code")) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", prefs.getString("uid", null));
		map.put("code", prefs.getString("code", null));
		return map;
	}
}
