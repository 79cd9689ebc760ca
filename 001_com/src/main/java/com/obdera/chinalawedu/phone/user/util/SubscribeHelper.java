/*
 * Looks up the subscriptions for the user id from PageExtra and reports whether that collection is
 * empty.
 */
package com.obdera.chinalawedu.phone.user.util;

import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.user.manager.SubscribeStore;

/** 资讯订阅的判断 */
public class SubscribeHelper {

	/** 当前用户一个栏目也没订阅 */
	public static boolean hasNoSubscribe() {
		return SubscribeStore.getSubscribed(PageExtra.getUserId()).isEmpty();
	}
}
