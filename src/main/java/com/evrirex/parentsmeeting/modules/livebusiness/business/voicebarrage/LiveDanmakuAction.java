/*
 * Contract through which live code adds a message entity to the bullet-comment display, flagged as
 * live or not, or clears it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage;

import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveProvide;

public interface LiveDanmakuAction extends LiveProvide {

    void addDanmaku(LiveDanmakuEntity entity, boolean isLive);

    void clearDanmaku();

}
