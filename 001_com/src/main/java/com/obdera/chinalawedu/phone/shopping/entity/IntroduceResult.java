/*
 * Holds the page URLs of a course introduction, one per tab, in the list passed in.
 */
package com.obdera.chinalawedu.phone.shopping.entity;

import java.util.List;

/**
 * 课程介绍: 每个页签一个网页地址
 */
public class IntroduceResult {

	private final List<String> urls;

	public IntroduceResult(List<String> urls) {
		this.urls = urls;
	}

	public List<String> getUrls() {
		return urls;
	}
}
