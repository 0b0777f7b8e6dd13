/*
 * Callback with one method that receives any event as an untyped Object.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

public interface LiveEvent {
    public void onEvent(Object obj);

}
