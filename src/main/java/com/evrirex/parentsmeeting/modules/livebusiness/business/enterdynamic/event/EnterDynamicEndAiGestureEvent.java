/*
 * Carries the end-of-entrance signal for AI gesture subscribers, together with the preload switch,
 * which the driver sets by chaining setPreloadSwitchOn onto the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndAiGestureEvent {
    private boolean status;
    /**
     * Stays false unless setPreloadSwitchOn is called.
     */
    private boolean preloadSwitchOn;
    public EnterDynamicEndAiGestureEvent(boolean status) {
        this.status = status;
    }

    public boolean isPreloadSwitchOn() {
        return preloadSwitchOn;
    }

    public EnterDynamicEndAiGestureEvent setPreloadSwitchOn(boolean preloadSwitchOn) {
        this.preloadSwitchOn = preloadSwitchOn;
        return this;
    }

    public boolean getStatus() {
        return status;
    }
}
