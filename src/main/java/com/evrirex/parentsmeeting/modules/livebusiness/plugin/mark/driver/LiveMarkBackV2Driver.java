/*
 * Swaps the playback mark logic for the V2 implementation and reuses the parent's event routing.
 * Its initLiveMarkBll runs from the parent constructor: it reads the context, builds the V2 object
 * and loads its mark list. It then either starts the unknown-mark flow (showType "2" on a non-old
 * recording) or initializes V2 marking and shows the mark button. Unlike the parent, it carries on
 * even when the module config is empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.LiveBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;

/**
 * desc:直播打点回看逻辑控制
 */
public class LiveMarkBackV2Driver extends LiveMarkBackDriver {
    /**
     * Filled inside initLiveMarkBll, which runs during the parent constructor; it is null if the
     * weak reference has been cleared.
     */
    private Context mContext;

    public LiveMarkBackV2Driver(ILiveRoomProvider liveProvider, Bundle initParam) {
        super(liveProvider, initParam);
    }

    @Override
    protected void initLiveMarkBll() {
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        // The check keeps an existing object rather than building a second one.
        if (mLiveMarkBackBll == null) {
            mLiveMarkBackBll = new LiveBackMarkV2Bll(mLiveRoomProvider, mContext, this,this);
        }
        ((LiveBackMarkV2Bll) mLiveMarkBackBll).initializeMarkListV2(mInitModuleJsonStr);
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        // Old main-teacher recordings always take the V2 mark path, whatever showType says.
        boolean isOldDate = mLiveRoomProvider.getDataStorage().isOldRecordMainTeacherLive();
        if (!isOldDate && !TextUtils.isEmpty(showType)) {
            if (TextUtils.equals(showType, "2")) {
                isShowUnknow = true;
                //新版本的打点数据
                mLiveMarkUnknowBackBll = new LiveMarkUnknowBackBll(mLiveRoomProvider, this, mInitModuleJsonStr);
            } else {
                //点睛回看的新的打点
                ((LiveBackMarkV2Bll) mLiveMarkBackBll).initializeMarkV2(mInitModuleJsonStr);
                MediaControllerEventBridge.liveMarkShow(LiveMarkBackDriver.class, true);
            }
        } else {
            //点睛回看的新的打点
            ((LiveBackMarkV2Bll) mLiveMarkBackBll).initializeMarkV2(mInitModuleJsonStr);
            MediaControllerEventBridge.liveMarkShow(LiveMarkBackDriver.class, true);
        }
        // Runs after the button is shown above. For mode "1" it re-sets the button to
        // !isShowUnknow, and any other mode hides it.
        checkVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    public void onDestroy() {
        // Releases the V2 object first; the parent then drops the time callback and the bus
        // subscriptions.
        if(mLiveMarkBackBll instanceof LiveBackMarkV2Bll){
            ((LiveBackMarkV2Bll) mLiveMarkBackBll).onDestroy();
        }
        super.onDestroy();
    }
}
