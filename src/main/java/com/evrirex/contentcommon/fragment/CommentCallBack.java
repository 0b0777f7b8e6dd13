package com.evrirex.contentcommon.fragment;

import com.evrirex.contentcommon.entity.CommentMessage;

/**
 * What the comment dialog (WriteCommentDialog) hands its page: a message to post, one over the
 * length limit, and the draft left when it closed.
 */
public interface CommentCallBack {
    void onWriteMessage(CommentMessage commentMessage);

    void onDissmissCacheMessage(String msg);

    void onWriteMessageTooLength(CommentMessage message);
}
