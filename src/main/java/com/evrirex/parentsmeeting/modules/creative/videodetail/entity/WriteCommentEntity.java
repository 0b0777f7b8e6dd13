/*
 * Immutable carrier of the hint for the write-comment input box; only the constructor sets it.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 写评论弹框的参数：输入框的提示（如“回复某某:”）
 */
public class WriteCommentEntity {
    private String hint;

    public WriteCommentEntity(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }
}
