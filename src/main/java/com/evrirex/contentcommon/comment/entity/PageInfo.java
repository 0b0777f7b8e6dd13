package com.evrirex.contentcommon.comment.entity;

/**
 * Paging of a comment list: offset and limit of the page and the total count.
 */
public class PageInfo {
    public String offset;
    public String limit;
    public int total;

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
