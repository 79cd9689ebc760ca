/*
 * Row that Gson fills by field name. Each name, majorSeqence included, must match the reply's key.
 */
package com.obdera.acc.classroom.sdk.gson;

/**
 * 专业地区列表的一项（Gson 按字段名读取）：地区的专业 id、名称、排序号
 */
public class GsonMajorAreaItem {
	public int courseEduID;
	public String courseEduName;
	public String majorSeqence;
}
