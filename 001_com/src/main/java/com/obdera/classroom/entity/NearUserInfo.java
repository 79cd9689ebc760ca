/*
 * Plain data holder for one nearby user, filled directly by callers.
 */
package com.obdera.classroom.entity;

/**
 * 附近一位同学的资料：名字、城市、头像地址和收到的赞、加油、踩的数目
 */
public class NearUserInfo {
	public String uid;
	public String name;
	public String city;
	public String avatar;
	public int zan;
	public int guli;
	public int cai;
}
