/*
 * Keeps each user's subject list as a JSON array string in AppPreference, under a key built from
 * the uid. saveSubjects writes the server's array unchanged. getSubjects parses it back into
 * SubjectInfo objects, and getMajors reuses getSubjects to wrap the same entries as Major items
 * with the same id and name.
 */
package com.obdera.chinalawedu.phone.app.service;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 用户的科目（我的考试），按用户存在 AppPreference 里（PushRegistrar 从服务器取回后保存）
 */
public class SubjectService {

	/**
	 * The uid is appended as is, so a null uid gives the key "my_subjects_null".
	 */
	private static String key(String uid) {
		return "my_subjects_" + uid;
	}

	/** 本机保存的科目，没有时为空表 */
	public static ArrayList<SubjectInfo> getSubjects(String uid) {
		ArrayList<SubjectInfo> subjects = new ArrayList<SubjectInfo>();
		String json = AppPreference.getInstance().readString(key(uid), "");
		try {
			// An empty stored value parses as an empty array instead of throwing.
			JSONArray array = new JSONArray(json.length() == 0 ? "[]" : json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// optString fills missing fields with empty strings. A malformed entry stops
				// parsing, and the subjects read so far are returned.
				subjects.add(new SubjectInfo(item.optString("subjectID"), item.optString("subjectName")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subjects;
	}

	/** 保存服务器给出的科目数组（subjectID、subjectName） */
	public static void saveSubjects(String uid, JSONArray subjects) {
		AppPreference.getInstance().writeString(key(uid), subjects.toString());
	}

	/** 本机保存的科目，每个作为一项（编号、名称），没有时为空表 */
	public static java.util.List<com.obdera.chinalawedu.phone.app.data.Major> getMajors(String uid) {
		java.util.List<com.obdera.chinalawedu.phone.app.data.Major> majors = new ArrayList<com.obdera.chinalawedu.phone.app.data.Major>();
		for (SubjectInfo subject : getSubjects(uid)) {
			majors.add(new com.obdera.chinalawedu.phone.app.data.Major(subject.getSubjectId(), subject.getSubjectName()));
		}
		return majors;
	}
}
