/*
 * Shows the mark-unknown control on the right-hand media controller only while the live mode is
 * "in-class", checking at creation and at each mode change. Separately, each topic message with a
 * "classmode" field sets the controller's class-ready flag, true only for "onclass".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.makeunknow;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

import java.util.HashMap;

import org.json.JSONObject;

public class MarkUnknowDriver extends LiveBaseBll implements TopicAction {

    private BaseLiveMediaControllerRight mLiveMediaControllerRight;

    private boolean isInClass;

    public MarkUnknowDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public MarkUnknowDriver(Activity context, String id, int port) {
        super(context, id, port);
    }

    @Override
    public void onCreate(HashMap<String, Object> params) {
        super.onCreate(params);
        // The controller comes from the creation parameters; if it is absent, the visibility and
        // class-ready updates are all skipped.
        mLiveMediaControllerRight = (BaseLiveMediaControllerRight) params.get("liveMediaControllerRight");
        String mode = mLiveBll.getMode();
        // Reads the current mode once at creation so the control is correct before any mode change
        // arrives.
        isInClass = mode.equals("in-class");
        checkShowMark();
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isTalk) {
        super.onModeChange(oldMode, newMode, isTalk);
        isInClass = newMode.equals("in-class");
        checkShowMark();
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject channelMsg, boolean isComing) {
        // Topics without a channel message leave the class-ready flag as it was; a missing
        // "classmode" reads as an empty string and so clears the flag.
        if (channelMsg != null) {
            String classmode = channelMsg.optString("classmode");
            boolean onClass = "onclass".equals(classmode);
            if (mLiveMediaControllerRight != null) {
                mLiveMediaControllerRight.setClassReady(onClass);
            }
        }
    }

    private void checkShowMark() {
        if (mLiveMediaControllerRight == null) {
            return;
        }
        if (isInClass) {
            mLiveMediaControllerRight.setMarkUnknowVisible(View.VISIBLE);
        } else {
            mLiveMediaControllerRight.setMarkUnknowVisible(View.GONE);
        }
    }
}
