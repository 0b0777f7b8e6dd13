/*
 * Callbacks through which the speech session reports volume level, recording start, start failure,
 * stop, server messages, and socket open or error.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.AiDOTEntity;

public interface ListenreadTalListener {

    void onUpdateVoolume(int volume);

    void onAiTalStarted();

    void onAiTalStartError();

    void onAiTalStop();

    void onAiTalMessage(AiDOTEntity entity);

    void onSocketOpened();

    void onSocketError();
}
