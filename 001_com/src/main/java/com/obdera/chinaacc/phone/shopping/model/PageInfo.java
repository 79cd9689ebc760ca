/*
 * Holds a page number and page size. There are no setters, so plain construction leaves both at 0,
 * and only deserialization or reflection fills them.
 */
package com.obdera.chinaacc.phone.shopping.model;

import java.io.Serializable;

public class PageInfo implements Serializable {
    private int pageNum;
    private int pageSize;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }
}
