/*
 * Runs the video plugin during a live class. The constructor builds a SignalVideoPluginBll for the
 * room's current mode and plan and registers a graffiti listener. Later "mode" messages switch the
 * Bll's mode, and live graffiti action lists and courseware switches are passed to it.
 * getCurrentTimestamp reports the server's current time. onDestroy unregisters the listener, then
 * stops, releases and nulls the Bll, so the guarded callbacks become no-ops.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.ISignalVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.SignalVideoPluginBll;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalVideoPluginDriver extends BaseLivePluginDriver implements ISignalVideoPluginProvider {
    private SignalVideoPluginBll mSignalVideoPluginBll;
    /**
     * Holds the last mode seen, starting from the room data and updated by "mode" messages.
     */
    private String mCurrentMode;

    public SignalVideoPluginDriver(ILiveRoomProvider liveRoomProvider, Bundle initModuleJsonStr) {
        super(liveRoomProvider, initModuleJsonStr);
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        mSignalVideoPluginBll = new SignalVideoPluginBll(liveRoomProvider.getWeakRefContext().get(), VideoPluginConfig.getUseVideoPreCacheFlag(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider.getDataStorage().getPlanInfo().getId()), this, false, liveRoomProvider.getDataStorage());
        mSignalVideoPluginBll.changeMode(mCurrentMode);
        mSignalVideoPluginBll.setPlanId(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
        // mListener is a field initializer, so it is assigned before this registration runs.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.dismissAndStop();
            mSignalVideoPluginBll.onDestroy();
            mSignalVideoPluginBll = null;
        }
    }

    @Override
    public void onMessage(String pjsId, String message) {
        try {
            // The body is parsed before pjsId is checked, so a malformed message with any id is
            // printed and dropped.
            JSONObject data = new JSONObject(message);
            if (TextUtils.equals(pjsId, "mode")) {
                String mode = data.optString("mode");
                // Only a mode that differs from the stored one reaches the Bll; repeats are
                // ignored.
                if (!TextUtils.equals(mCurrentMode, mode)) {
                    mCurrentMode = mode;
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.changeMode(mCurrentMode);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentTimestamp() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
    }

    @Override
    public void addView(BaseLivePluginView view) {
        // Uses the same placement as the playback driver: the "ppt" region at the "videoPlugin"
        // view level.
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel("videoPlugin"), new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    /**
     * Uses the live graffiti callbacks, unlike the onBack variants in the playback driver.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
        @Override
        public void onBinaryMessage(List<WXWBAction> act) {
            super.onBinaryMessage(act);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.onUnSupportActionList(act);
            }
        }

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.switchCourseWare(courseWareBean);
            }
        }
    };
}
