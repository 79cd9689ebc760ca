/*
 * Serializable value object for a major: an immutable id and name plus a mutable list of subject
 * names.
 */
package com.obdera.chinalawedu.phone.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 一个专业及其下的科目名 */
public class Major implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	/**
	 * getSubjects returns this live list rather than a copy, so callers fill it in place after
	 * construction.
	 */
	private final List<String> subjects = new ArrayList<String>();

	public Major(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getSubjects() {
		return subjects;
	}
}
