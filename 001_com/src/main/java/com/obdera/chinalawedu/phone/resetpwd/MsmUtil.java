/*
 * Small helpers for the SMS code page: hiding the keyboard and pulling candidate codes out of a
 * message body.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码页的小工具
 */
class MsmUtil {

	/**
	 * The lookarounds require the whole digit run to be 4 to 8 long: in "code 123456, 10 minutes"
	 * only 123456 matches, and an 11-digit number matches nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	static void hideSoftInput(Activity activity) {
		KeyboardUtil.hideKeyboard(activity);
	}

	/** 短信正文里的验证码（4-8 位的数字串），按出现的顺序 */
	static List<String> extractCodes(String body) {
		List<String> codes = new ArrayList<String>();
		if (body != null) {
			Matcher matcher = CODE.matcher(body);
			while (matcher.find()) {
				codes.add(matcher.group());
			}
		}
		return codes;
	}
}
