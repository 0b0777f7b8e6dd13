/*
 * Condition that decides whether video may keep playing in the background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

/**
 * 后台播放的控制条件
 */
public interface AllowBackgroundPlay {
    boolean isAllow();
}
