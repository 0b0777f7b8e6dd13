/*
 * Mutable holder of the local interaction state: camera and audio permission flags, a pause flag
 * and the current interactive mode. Each setter returns the same instance so calls can be chained,
 * and toString serializes the whole object to JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

import com.alibaba.fastjson.JSON;

public class InteractivingStatus {
    /**
     * 是否有权限：不关麦，不回退为只显示头像
     */
    private boolean haveCamera = true;
    private boolean haveAudio = true;
    private boolean havePause = false;
    /**
     * A fresh instance starts in MULTI mode with camera and audio allowed and pause off.
     */
    private InteractiveMode interactiveMode = InteractiveMode.MULTI;

    public enum InteractiveMode {
        /**
         * 多人模式
         */
        MULTI,
        /**
         * 单人模式
         */
        SINGLE,
        /**
         * 流畅模式
         */
        FLUENT
    }

    public boolean isHaveCamera() {
        return haveCamera;
    }

    public InteractivingStatus setHaveCamera(boolean haveCamera) {
        this.haveCamera = haveCamera;
        return this;
    }

    public boolean isHaveAudio() {
        return haveAudio;
    }

    public InteractivingStatus setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
        return this;
    }

    public InteractiveMode getInteractiveMode() {
        return interactiveMode;
    }

    public InteractivingStatus setInteractiveMode(InteractiveMode interactiveMode) {
        this.interactiveMode = interactiveMode;
        return this;
    }

    public boolean isHavePause() {
        return havePause;
    }

    public InteractivingStatus setHavePause(boolean havePause) {
        this.havePause = havePause;
        return this;
    }

    @Override
    public String toString() {
        // Serializes through fastjson, so logging an instance prints its flags and mode as a JSON
        // object.
        return JSON.toJSONString(this);
    }
}
