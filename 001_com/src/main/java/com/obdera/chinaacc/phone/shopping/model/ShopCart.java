/*
 * Groups a title, a list of ProductDetail and a remark. The remark can only be set, and the
 * products list is stored as given, with no copying.
 */
package com.obdera.chinaacc.phone.shopping.model;

import java.util.List;

public class ShopCart {

    private String title;
    private List<ProductDetail> products;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ProductDetail> getProducts() {
        return products;
    }

    public void setProducts(List<ProductDetail> products) {
        this.products = products;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
