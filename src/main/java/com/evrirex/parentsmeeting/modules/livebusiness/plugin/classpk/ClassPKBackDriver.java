/*
 * Connects the live-room plugin framework to the class-PK playback treasure-box logic. The driver
 * builds a ClassPKBackBll from the room provider and its initial module JSON. It then forwards
 * plugin messages to it, and only message "303" opens a box. On destroy it lets the business
 * object release its view and event subscription.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.bll.ClassPKBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONObject;

public class ClassPKBackDriver extends BaseLivePluginDriver {

    private ClassPKBackBll mClassPKBackBll;

    /**
     * The Bll is created right away, so its initData request for the PK result starts before any
     * message arrives. The context comes from a weak reference and can be null if it has already
     * been collected.
     */
    public ClassPKBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider,bundle);
        mClassPKBackBll = new ClassPKBackBll(mLiveRoomProvider, mLiveRoomProvider.getWeakRefContext().get(),this,mInitModuleJsonStr);
    }

    @Override
    public void onDestroy() {
        if (mClassPKBackBll != null) {
            mClassPKBackBll.destroy();
        }
    }

    /**
     * The data string must be valid JSON. A parse error, or any exception from showBox's setup, is
     * caught and reported through LiveCrashReport rather than thrown.
     */
    @Override
    public void onMessage(String message, String data) {
        try {
            JSONObject object = new JSONObject(data);
            // A payload with "endPoint": true is dropped before anything else, so it never creates
            // or triggers the Bll.
            if (object.optBoolean("endPoint")) {
                return;
            }
            // Recreates the Bll if it is missing. Any non-endPoint message can do this, not only
            // "303".
            if (mClassPKBackBll == null) {
                mClassPKBackBll = new ClassPKBackBll(mLiveRoomProvider, mLiveRoomProvider.getWeakRefContext().get(),this,mInitModuleJsonStr);
            }
            if (TextUtils.equals(message, "303")) {
                mClassPKBackBll.showBox();
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(e);
        }
    }
}
