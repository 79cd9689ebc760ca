/*
 * Converts text to pinyin through one lazily created ICU Transliterator. getInstance is
 * synchronized so concurrent first calls share a single instance. android.icu is only available on
 * API 24 and above.
 */
package com.obdera.chinaacc.phone.shopping.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（地区列表按拼音首字母排序用），用系统自带的 ICU 转写：汉字 -> 拉丁字母 -> ASCII。
 * 非汉字原样保留。
 */
public class PinyinHelper {

	private static PinyinHelper instance;

	private final Transliterator transliterator;

	private PinyinHelper() {
		// Two chained transforms: Han-Latin gives pinyin with tone marks, and Latin-ASCII strips
		// the marks.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	/** "北京" -> "beijing" */
	public String toPinyin(String str) {
		// ICU puts spaces between syllables, and removing them joins the syllables. Spaces already
		// present in the input are removed as well.
		return transliterator.transliterate(str).replace(" ", "");
	}
}
