/*
 * Collects request parameters in the order of chained add calls; build returns them, nulls
 * included, as a new array.
 */
package com.obdera.frame.request.params;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序收集请求的参数
 */
public class ParamsBuilder {

	private final List<Object> params = new ArrayList<Object>();

	public ParamsBuilder add(Object param) {
		params.add(param);
		return this;
	}

	/** 按加入顺序的参数 */
	public Object[] build() {
		return params.toArray();
	}
}
