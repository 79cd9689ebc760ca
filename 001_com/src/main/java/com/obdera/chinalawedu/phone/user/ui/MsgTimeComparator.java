/*
 * Orders items by updatetime, newest first, with missing times last; for example, items timed t1 <
 * t2 plus one without a time sort as t2, t1, then the untimed one, and two missing times compare
 * equal.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.acc.classroom.sdk.gson.GsonInteractItem;

import java.util.Comparator;

/** 新的在前（没有时间的排最后） */
class MsgTimeComparator implements Comparator<GsonInteractItem> {

	MsgTimeComparator(NearMsgActivity activity) {
	}

	@Override
	public int compare(GsonInteractItem l, GsonInteractItem r) {
		if (l.updatetime == null || r.updatetime == null) {
			return l.updatetime == r.updatetime ? 0 : l.updatetime == null ? 1 : -1;
		}
		return r.updatetime.compareTo(l.updatetime);
	}
}
