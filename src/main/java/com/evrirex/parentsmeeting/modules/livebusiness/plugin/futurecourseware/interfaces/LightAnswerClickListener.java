/*
 * Click callback that reports a dot id together with its number string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * 点击监听
 */
public interface LightAnswerClickListener {
    void onClick(int dotId, String num);
}
