/*
 * Handles photo-answer events during playback by comparing the playback position with the event's
 * time window. On event "199" it reads beginTime, endTime and a "properties" object. While the
 * position is inside the window, it logs a start and calls initProperties with true; otherwise it
 * logs an end and calls initProperties with false. A "mode" event stops any existing bll, and
 * createBll supplies a PhotoWallImmediacyBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照答题
 */

public class PhotoWallImmediacyBackDriver extends PhotoWallBackDriver {
    public PhotoWallImmediacyBackDriver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
    }

    @Override
    public void onMessage(String event, String message) {
        switch (event) {
            case "199":
                try {
                    JSONObject object = new JSONObject(message);
                    long beginTime = object.optLong("beginTime");
                    long endTime = object.optLong("endTime");
                    // The play time is divided by 1000 before it is compared with the window. For
                    // example, 125000 becomes 125, which lies inside a window from 120 to 180,
                    // while 180000 gives 180, which counts as outside because endTime is
                    // exclusive.
                    long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // getJSONObject throws when "properties" is missing; the exception is printed
                    // and initProperties is not called.
                    JSONObject jsonObject = object.getJSONObject("properties");
                    if (currentTime >= beginTime && currentTime < endTime) {
                        PhotoWallLog.snoStart(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId, "topic");
                        initProperties(jsonObject,true);
                    } else if (currentTime >= beginTime && currentTime >= endTime) {
                        if (!TextUtils.isEmpty(interactId)) {
                            PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId);
                        }
                        initProperties(jsonObject,false);
                    } else {
                        if (!TextUtils.isEmpty(interactId)) {
                            PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId);
                        }
                        initProperties(jsonObject,false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "mode":
                if (photoWallBll != null) {
                    photoWallBll.stop("onTopic");
                }
        }
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
