/*
 * Abstract base for live-class message hint views; subclasses implement setShowMsg, and both
 * initParams overloads are empty hooks. getMsgSize works out a text size from the screen once and
 * caches it in messageSize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

public abstract class BaseMsgHintView extends BaseLivePluginView {

    protected int messageSize;

    public BaseMsgHintView(@NonNull Context context) {
        super(context);
    }

    /**
     * Scales the screen width to a 320/1280 height, takes a thirteenth of it, and never goes below
     * 12 density-scaled pixels; for example, width 2560 at density 2 gives 640/13 = 49 against 24,
     * so 49. A zero value is treated as not yet computed.
     */
    protected int getMsgSize(){
        if (messageSize == 0){
            int srceenH = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280);
            int msgSizeDefH = srceenH / 13;
            messageSize = Math.max((int) (12 *  XesScreenUtils.getScreenDensity()), msgSizeDefH);
        }
        return messageSize;
    }

    public abstract void setShowMsg(String title, String nickname, int position);

    public void initParams(int defaultDelay) {

    }


    public void initParams(boolean isHideShowingNickname, IMsgProvider provider) {

    }

}
