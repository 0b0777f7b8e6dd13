/*
 * Adds handling for the "photo_wall" event and passes every other event to PhotoWallDriver, which
 * still handles "photo_to_answer" and "mode". The payload uses "state" where the parent uses
 * "pub". It goes through the same chain as the parent: training-mode check, question-shown notice,
 * then the loadType and playback-submitted filters before dispatch.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import org.json.JSONObject;

public class PhotoWallImmediacyDriver extends PhotoWallDriver {
    public PhotoWallImmediacyDriver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    @Override
    public void onMessage(String event, String message) {
        if ("photo_wall".equals(event)) {
            try {
                if (isInTraningMode()) {
                    return;
                }
                JSONObject object = new JSONObject(message);
                JSONObject jsonObject = object.optJSONObject(event);
                if (jsonObject == null) {
                    return;
                }
                boolean state = jsonObject.optBoolean("state");
                String interactId = jsonObject.optString("interactId");
                boolean localInitTopic = object.optBoolean("local_init_topic");
                // A stop skips the playback check, since state false short-circuits it.
                boolean playbackSubmitted = state && PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider, interactId, TAG);
                if (state) {
                    if (!playbackSubmitted) {
                        MessageActionBridge.questionShow(this.getClass(), 1);
                    }
                } else {
                    if (!localInitTopic) {
                        MessageActionBridge.questionShow(this.getClass(), 0);
                    }

                }
                int loadType = jsonObject.optInt("loadType");

                // A missing loadType reads as 0 and is dispatched; any other value ends here,
                // after the question-shown notice has already been sent.
                if (loadType != 0) {
                    return;
                }

                if (state) {
                    // 如果是回放模式，且用户已提交过答案，不展示Tab
                    if (playbackSubmitted) {
                        return;
                    }
                }

                int time = jsonObject.optInt("time");
                int gold = jsonObject.optInt("gold");
                // This event carries no courseware, package or pages, so -1, -1 and null are
                // passed in their place; it is always handled as a topic, not a notice.
                dispatchNoticeTopic(interactId, state, time, gold, -1, -1, null, false);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        } else {
            super.onMessage(event, message);
        }
    }
}
