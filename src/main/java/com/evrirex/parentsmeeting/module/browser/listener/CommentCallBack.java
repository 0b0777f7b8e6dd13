/*
 * Three callbacks: two hand over a CommentMessage and the third a cached string; no call order is
 * fixed here.
 */
package com.evrirex.parentsmeeting.module.browser.listener;

import com.evrirex.parentsmeeting.module.browser.entity.CommentMessage;

/**
 * 评论框的结果回调
 */
public interface CommentCallBack {
    void onWriteMessage(CommentMessage commentMessage);

    void onDissmissCacheMessage(String cacheStr);

    void onWriteMessageTooLength(CommentMessage commentMessage);
}
