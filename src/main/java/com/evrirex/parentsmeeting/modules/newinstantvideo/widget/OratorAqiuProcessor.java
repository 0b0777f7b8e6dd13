/*
 * Drives a character through a UnityControler: startSpeak plays the "speak" action with the flag
 * set to true, and stopSpeak returns the character to its default action.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui.widget.unity.UnityControler;

/**
 * 主页阿秋的动作：播放语音时说话，停下时回到默认动作
 */
public class OratorAqiuProcessor {
    private static final String ACTION_SPEAK = "speak";
    private final UnityControler aqiuControler;

    public OratorAqiuProcessor(RecyclerView recyclerView, UnityControler aqiuControler) {
        this.aqiuControler = aqiuControler;
    }

    public void startSpeak() {
        aqiuControler.playAction(ACTION_SPEAK, true);
    }

    public void stopSpeak() {
        aqiuControler.playDefault();
    }
}
