/*
 * Narrow driver interface handed to event handlers: read the RTC engine, which may be null,
 * unregister a handler, and relay a message to the other handlers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.os.Message;

import androidx.annotation.Nullable;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;

public interface MultiVideoCallAction {

    public @Nullable
    RTCEngine getRTCEngine();

    void unregisterEventHandler(AbsEventHandler handler);

    void dispatchEvent(AbsEventHandler fromHandler, Message msg);
}
