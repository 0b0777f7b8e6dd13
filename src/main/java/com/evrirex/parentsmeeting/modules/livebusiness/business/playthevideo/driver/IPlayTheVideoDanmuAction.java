/*
 * Declares sending a danmu message. PlayTheVideoDriver registers itself under this interface
 * through ProxUtil.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveProvide;

public interface IPlayTheVideoDanmuAction extends LiveProvide {

    /**
     * 发送弹幕
     *
     * @param msg
     * @param isOwn
     */
    public void sendDanmu(String msg, boolean isOwn);
}
