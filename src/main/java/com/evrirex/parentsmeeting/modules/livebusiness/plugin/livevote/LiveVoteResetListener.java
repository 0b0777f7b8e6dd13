/*
 * Callback that a vote component uses to signal a reset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

/**
 * 用来标识重置事件
 */
public interface LiveVoteResetListener {

    void onReset();
}
