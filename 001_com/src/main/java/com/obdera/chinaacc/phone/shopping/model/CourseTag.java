/*
 * Holds a label paired with an int count, with plain getters and setters.
 */
package com.obdera.chinaacc.phone.shopping.model;

public class CourseTag {

    private String label;
    private int count;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
