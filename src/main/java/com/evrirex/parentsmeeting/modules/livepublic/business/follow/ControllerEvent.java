/*
 * Event carrying a player MediaController2 over the event bus; BllDelegate.onControllerResult
 * receives it and hooks the controller's show and hide callbacks.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;

public class ControllerEvent extends BaseEvent {

    private MediaController2 controller;

    public ControllerEvent() {
    }

    public ControllerEvent(MediaController2 controller) {
        this.controller = controller;
    }

    public void setController(MediaController2 controller) {
        this.controller = controller;
    }

    public MediaController2 getController() {
        return controller;
    }
}
