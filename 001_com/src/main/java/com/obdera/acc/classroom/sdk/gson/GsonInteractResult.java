/*
 * items starts as an empty list, so a reply without that key still yields a list.
 */
package com.obdera.acc.classroom.sdk.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 取新互动的结果：code 1 成功，items 为上次之后的互动
 */
public class GsonInteractResult {
	public int code;
	public List<GsonInteractItem> items = new ArrayList<GsonInteractItem>();
}
