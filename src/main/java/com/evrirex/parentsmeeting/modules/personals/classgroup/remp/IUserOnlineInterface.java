/*
 * Callbacks reporting playback coming online, going offline or changing status.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

/**
 * @description 用户在线接口
 */
public interface IUserOnlineInterface {
    void startOnline();

    void endOnline();

    void onStatus(int type, int extra);
}
