/*
 * Declares what a danmaku display offers: adding an entity, pausing, resuming and clearing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;

public interface DanmakuAction {

    void addDanmaku(DanmakuEntity danmaku);

    void pause();

    void resume();

    void clear();
}
