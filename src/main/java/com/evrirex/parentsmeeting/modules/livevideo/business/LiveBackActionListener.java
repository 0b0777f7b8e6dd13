/*
 * Single callback that receives an action code as playback reaches an event point.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 回放走到一个事件点时收到它的类别（如小组课点名的 2002 进场、2003 离场）
 */
public interface LiveBackActionListener {
    void onAction(int action);
}
