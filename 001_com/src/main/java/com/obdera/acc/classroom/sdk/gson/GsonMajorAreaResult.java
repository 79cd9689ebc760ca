/*
 * selectMajor has no initializer, so it stays null when the reply lacks the key.
 */
package com.obdera.acc.classroom.sdk.gson;

import java.util.List;

/**
 * 专业地区接口的返回：{"selectMajor":[{"courseEduID":..,"courseEduName":..,"majorSeqence":..}]}
 */
public class GsonMajorAreaResult {
	public List<GsonMajorAreaItem> selectMajor;
}
