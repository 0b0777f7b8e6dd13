/*
 * Event that carries only an interaction id. The constructor writes a debug log line each time an
 * instance is created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

import android.util.Log;

public class OnTheSpotEvent {

    private String interactionId;

    public OnTheSpotEvent(){
        Log.d("OnTheSpotEvent","OnTheSpotEvent");
    }

    public void setInteractionId(String interactionId){
        this.interactionId = interactionId;
    }

    public String getInteractionId(){
        return interactionId;
    }

}
