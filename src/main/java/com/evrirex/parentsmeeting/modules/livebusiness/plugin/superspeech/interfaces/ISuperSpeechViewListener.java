/*
 * Lets the recording page be put into and taken out of the live room, and ends the plugin
 * afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * 超级演讲秀的驱动：录制页的添加、移除，结束后销毁插件
 */
public interface ISuperSpeechViewListener {
    void addSpeechView(BaseLivePluginView view);

    void removeSpeechView(BaseLivePluginView view);

    void destroyDriver();
}
