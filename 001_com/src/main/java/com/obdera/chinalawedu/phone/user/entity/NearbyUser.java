/*
 * Serializable record of a nearby user. The uid, name and city are fixed, while distance is a
 * public mutable field that the list shows in kilometres to one decimal place.
 */
package com.obdera.chinalawedu.phone.user.entity;

import java.io.Serializable;

/**
 * 附近的一位同学：编号、名字、所在城市和离我的距离（公里）
 */
public class NearbyUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String uid;
	private final String name;
	private final String city;
	public double distance;

	public NearbyUser(String uid, String name, String city, double distance) {
		this.uid = uid;
		this.name = name;
		this.city = city;
		this.distance = distance;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}
}
