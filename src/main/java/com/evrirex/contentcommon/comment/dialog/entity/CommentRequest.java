/*
 * Holds course-message parameters as plain strings with setters. The main tab adapter reads cid
 * and origin for every tab, and the other fields are read and written elsewhere.
 */
package com.evrirex.contentcommon.comment.dialog.entity;

/**
 * 课程留言的请求参数：课程（cid）和课程类型（origin），排序、分页、点赞的留言（mid）和写的内容
 */
public class CommentRequest {
    /**
     * The course id; each tab fragment receives it as its course id.
     */
    private String cid;
    /**
     * The course type; each tab fragment receives it as its course type.
     */
    private String origin;
    private String sortType;
    /**
     * page and limit are strings, matching the string body parameters BoardStore sends for the
     * list request.
     */
    private String page;
    private String limit;
    /**
     * Holds the id of the message being liked, which BoardStore sends as mid.
     */
    private String mid;
    private String message;
    /**
     * A flag for whether the keyboard should open; it is only stored here.
     */
    private boolean showKeyboard;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }
}
