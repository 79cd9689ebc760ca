/*
 * Request for the server-computed order for a user's chosen courses. It builds the signed
 * SHOP_ORDER_INFO URL and maps the reply fields onto an OrderInfo.
 */
package com.obdera.chinalawedu.phone.shopping.parser;

import com.obdera.chinalawedu.phone.shopping.api.ShoppingApi;
import com.obdera.chinalawedu.phone.shopping.bean.OrderInfo;
import com.obdera.chinalawedu.phone.shopping.request.ShopRequest;

import org.json.JSONObject;

/**
 * 用户所选课程(逗号分隔的 id)的订单信息,金额由服务器计算
 */
public class OrderParser extends ShopRequest<OrderInfo> {

	private final String uid;
	private final String courseIds;

	public OrderParser(String uid, String courseIds) {
		this.uid = uid;
		this.courseIds = courseIds;
	}

	@Override
	public String getUrl() {
		// courseIds goes in as one comma-separated value, so it is signed as a single string.
		return ShoppingApi.buildUrl("SHOP_ORDER_INFO", "uid", uid, "courseIDs", courseIds);
	}

	@Override
	public OrderInfo parse(String reply) throws Exception {
		// The order number, the amount fields and the balance fields are required, and getString
		// throws if any one is missing, which fails the whole parse. name, discount and
		// discountFlag fall back to empty text.
		JSONObject json = checked(reply);
		OrderInfo info = new OrderInfo();
		info.orderNo = json.getString("orderNo");
		info.orderMoney = json.getString("orderMoney");
		info.needMoney = json.getString("needMoney");
		info.accountBalance = json.getString("accountBalance");
		info.cardBalance = json.getString("cardBalance");
		info.setName(json.optString("name"));
		info.setDiscount(json.optString("discount"));
		info.setDiscountFlag(json.optString("discountFlag"));
		return info;
	}
}
