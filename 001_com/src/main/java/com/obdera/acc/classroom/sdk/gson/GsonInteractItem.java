/*
 * Plain holder that Gson fills by field name, so each field name must match its JSON key exactly.
 */
package com.obdera.acc.classroom.sdk.gson;

import java.util.Date;

/**
 * 附近的同学对我的一次互动（actiontype 1 赞、2 加油、3 踩）：谁（praiseUserID、username、iconurl）、什么时候；
 * userID 是本机消息表里这一行的编号
 */
public class GsonInteractItem {
	public int actiontype;
	public String iconurl;
	public long praiseUserID;
	public String username;
	public Date updatetime;
	public long userID;
}
