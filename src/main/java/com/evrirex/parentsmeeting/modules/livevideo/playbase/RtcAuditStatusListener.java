/*
 * A single-method callback that the caller polls for a boolean status.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

/**
 * 获取音频输出状态
 */
public interface RtcAuditStatusListener {
    boolean getAuditStatus();
}
