/*
 * Holds an author and text that can only be set; this class offers no getters for them.
 */
package com.obdera.chinaacc.phone.shopping.model;

public class ReviewNote {
    private String author;
    private String text;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setText(String text) {
        this.text = text;
    }
}
