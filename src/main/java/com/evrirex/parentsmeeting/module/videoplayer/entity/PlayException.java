/*
 * Checked exception that carries a tag as its message and the original throwable as its cause.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

/**
 * 播放器上报给崩溃统计的异常，消息为出错的类
 */
public class PlayException extends Exception {
    public PlayException(String tag, Throwable cause) {
        super(tag, cause);
    }
}
