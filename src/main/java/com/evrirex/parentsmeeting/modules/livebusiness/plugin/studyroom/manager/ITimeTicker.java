/*
 * Declares one no-argument callback, onTick, for implementers to receive ticks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

public interface ITimeTicker {

    void onTick();
}
