/*
 * A single yes/no test that decides whether video may keep playing while the app is in the
 * background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * 后台播放的控制条件
 */
public interface AllowBackgroundPlay {

    boolean isAllow();
}
