/*
 * Immutable result of one nearby-classmates page: the user list exactly as passed in, not copied,
 * plus a flag saying whether another page can be requested.
 */
package com.obdera.chinalawedu.phone.user.entity;

import java.util.List;

/** 一页附近的同学，以及后面是否还有 */
public class NearbyUserPage {
	private final List<NearbyUser> users;
	private final boolean hasMore;

	public NearbyUserPage(List<NearbyUser> users, boolean hasMore) {
		this.users = users;
		this.hasMore = hasMore;
	}

	public List<NearbyUser> getUsers() {
		return users;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
