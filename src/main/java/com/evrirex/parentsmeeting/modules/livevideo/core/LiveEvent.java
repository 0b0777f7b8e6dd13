/*
 * Single-method listener that receives an event as an untyped Object.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface LiveEvent {
    void onEvent(Object event);
}
