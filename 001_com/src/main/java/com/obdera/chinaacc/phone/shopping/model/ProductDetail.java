/*
 * Serializable product record with price, original price, validity, description and category
 * readable through getters. Id, name, picture URL, sales and stock have setters only, but they are
 * protected, so subclasses and classes in the same package can still read them. Price and stock
 * are kept as strings, so any numeric use must parse them first.
 */
package com.obdera.chinaacc.phone.shopping.model;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    protected String id;
    protected String name;
    protected String picUrl;
    protected String price;
    protected String originalPrice;
    protected String validity;
    protected String sales;
    protected String stock;
    /**
     * Starts as an empty string rather than null, so getDescription returns "" until a value is
     * set.
     */
    protected String description = "";
    private String category;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
