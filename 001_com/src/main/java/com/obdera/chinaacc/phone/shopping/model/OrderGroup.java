/*
 * Groups an order id and shop name with the list of ReviewNote entries belonging to that order.
 * The list is stored as given, with no copying.
 */
package com.obdera.chinaacc.phone.shopping.model;

import java.util.List;

public class OrderGroup {
    private String orderId;
    private String shopName;
    private List<ReviewNote> items;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<ReviewNote> getItems() {
        return items;
    }

    public void setItems(List<ReviewNote> items) {
        this.items = items;
    }
}
