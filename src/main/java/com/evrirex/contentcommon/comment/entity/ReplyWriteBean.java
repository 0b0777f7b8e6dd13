package com.evrirex.contentcommon.comment.entity;

import com.evrirex.contentcommon.entity.EmojiBean;

/**
 * A draft of the comment dialog: its text and picked emoji.
 */
public class ReplyWriteBean {
    public String text;
    public EmojiBean emojiBean;
}
