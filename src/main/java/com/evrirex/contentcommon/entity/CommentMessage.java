/*
 * Mutable holder for one comment passed to comment callbacks; the emoji and result entities start
 * as fresh objects, so they are not null on creation.
 */
package com.evrirex.contentcommon.entity;

import com.evrirex.contentcommon.readers.ResultEntity;

/**
 * Describe:评论回调
 */
public class CommentMessage {
    public int what;
    public String content;
    public EmojiBean emojiBean = new EmojiBean();//表情
    public ResultEntity resultEntity = new ResultEntity();
    public String voiceUrl;       //语音
    public long voiceTime;
    /**
     * 这两个字段用于BrowserCommentCallBack
     */
    public String send_comment;
    public String json;
}
