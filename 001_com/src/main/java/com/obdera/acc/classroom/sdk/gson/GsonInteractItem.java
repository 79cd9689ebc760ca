package com.obdera.acc.classroom.sdk.gson;

/**
 * 附近的同学对我的一次互动（1 赞、2 加油、3 踩）：谁、什么时候
 */
public class GsonInteractItem {
	public String fromUid;
	public String fromName;
	public int type;
	public String time;
}
