/*
 * Immutable id and name pair; toString returns only the name, so an ArrayAdapter showing Chapter
 * objects displays the chapter name.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/** 提问分类下的一节 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;

	public Chapter(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
