/*
 * Gives callers the RTC engine owned by the RtcPlayer that ProxUtil finds for the context, looking
 * the player up again on every call instead of caching it. Listener registration and last-mile
 * quality are forwarded to that player, and release does nothing because this class never creates
 * an engine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class TeacherRTCEngineProvider implements IRTCEngineProvider {
    private Context mContext;
    private int mLinkType;

    public TeacherRTCEngineProvider(Context context, LiveGetInfo liveGetInfo) {
        mContext = context;
        // The link type is read once here and kept for getLinkType; Integer.parseInt throws
        // NumberFormatException if the property is null or not a decimal integer, so construction
        // then fails.
        String uNetLinkType = liveGetInfo.getProperties(102, "uNetLinkType");
        mLinkType = Integer.parseInt(uNetLinkType);
    }

    @Override
    public void provide(String liveId, final IRTCEngineProvider.RTCEngineCallback callback) {
        // A null callback returns early and skips the player lookup.
        if (callback == null) {
            return;
        }
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            // Hands back whatever engine the player holds, which may itself be null.
            callback.onGetRTCEngine(rtcPlayer.getRTCEngine());
        } else {
            callback.onGetRTCEngine(null);
        }
    }

    @Override
    public int getLinkType() {
        return mLinkType;
    }

    @Override
    public void addEtcEngineEventListener(String tag, RtcPlayerEngineEventListener engineEventListener) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.addEtcEngineEventListener(tag, engineEventListener);
        }
    }

    @Override
    public void removeRtcEngineEventListener(String tag) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.removeRtcEngineEventListener(tag);
        }
    }

    @Override
    public void release(boolean forceClose) {

    }

    @Override
    public int getOnceLastMileQuality() {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getOnceLastMileQuality();
        }
        // Without a player the quality falls back to 1.
        return 1;
    }
}
