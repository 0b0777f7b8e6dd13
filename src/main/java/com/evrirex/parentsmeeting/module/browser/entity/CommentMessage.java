/*
 * Holds one comment's parts in public fields with no behaviour; any field may be null.
 */
package com.evrirex.parentsmeeting.module.browser.entity;

/**
 * 评论框写好的一条评论
 */
public class CommentMessage {
    /** 页面给的参数(含 used) */
    public String json;
    public String send_comment;
    public String voiceUrl;
    /** 提示文字 */
    public String content;
}
