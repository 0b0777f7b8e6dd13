/*
 * Declares one no-argument callback, onTakeSeat, for implementers to receive a seat-taking result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * 抢座位结果
 */

public interface ITakeSeatListener {

    void onTakeSeat();
}
