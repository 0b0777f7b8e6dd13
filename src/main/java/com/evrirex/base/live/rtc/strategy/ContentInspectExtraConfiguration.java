/*
 * Immutable holder for inspection arguments and modes. The modes array is stored and returned as
 * the same reference, so edits to it are seen by every reader.
 */
package com.evrirex.base.live.rtc.strategy;

import com.midatec.omni.RTCEngine;

/**
 * 内容审核的附加参数（JSON）及审核方式
 */
public class ContentInspectExtraConfiguration {
    private final String arguments;
    private final RTCEngine.InspectMode[] modes;

    public ContentInspectExtraConfiguration(String arguments, RTCEngine.InspectMode[] modes) {
        this.arguments = arguments;
        this.modes = modes;
    }

    public String getArguments() {
        return arguments;
    }

    public RTCEngine.InspectMode[] getModes() {
        return modes;
    }
}
