/*
 * Has no setters and is filled only by parsing. The title becomes a tab label, and value is passed
 * to that tab's fragment as its sort type.
 */
package com.evrirex.contentcommon.comment.dialog.entity;

/**
 * 留言页的一个页签：标题和它的排序方式
 */
public class EvaluateSendConfig {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
