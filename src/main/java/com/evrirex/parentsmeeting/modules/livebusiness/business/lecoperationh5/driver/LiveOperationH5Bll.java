/*
 * The big-class live driver. The pager is not created at start; it is created later, on the queue,
 * when notice 524 or 525 arrives or when a new "activity_publish" topic appears, and the event is
 * then forwarded to the handler. When the mode changes, the page is removed in training mode and
 * shown again otherwise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class LiveOperationH5Bll extends AbsOperationH5Bll {
    /**
     * The string form of the last forwarded "activity_publish" object; a topic whose object is
     * identical is ignored.
     */
    private String mLastActiveTopic;

    LiveOperationH5Bll(Context context, OperationH5IRCBll liveBll) {
        super(context, liveBll);
    }

    @Override
    void onModeChange(String trainId, String subMode, boolean isPresent) {
        super.onModeChange(trainId, subMode, isPresent);
        if (mOperationH5Pager == null) {
            return;
        }
        // Runs later on mLiveBll's queue. Outside training mode showPager re-adds the existing
        // root view rather than creating a new pager.
        mLiveBll.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveBll.isInTraningMode()) {
                    mLiveBll.removeView(mOperationH5Pager.getRootView());
                } else {
                    showPager();
                }
            }
        });
    }

    @Override
    protected String getLoadUrl() {
        return mGetInfo != null ? mGetInfo.getProperties(1005, OperationH5Config.BIG_LIVE_H5_ACTIVITY_KEY) : null;
    }


    @Override
    protected LiveVideoLevel getViewLevel() {
        return new LiveVideoLevel(-1);
    }


    @Override
    void onNotice(String s, String s1, JSONObject data, int noticeAction) {
        super.onNotice(s, s1, data, noticeAction);
        // Only these two notice actions are handled; all others are dropped. The pager is created
        // in a posted runnable, while the handler gets the notice right away, before the pager
        // from this call exists and is attached to it.
        if (noticeAction == 524
                || noticeAction == 525) {
            if (mOperationH5Pager == null) {
                mLiveBll.post(new Runnable() {
                    @Override
                    public void run() {
                        showPager();
                    }
                });
            }
            mTopicAndNoticeHandler.onNotice(s, s1, data, noticeAction);
        }
    }

    @Override
    void onTopic(LiveTopic topic, JSONObject data, boolean auth) {
        super.onTopic(topic, data, auth);
        // The topic is compared by the JSON text of its "activity_publish" object, so any change
        // to that object counts as new.
        if (data.has("activity_publish")
                && data.optJSONObject("activity_publish") != null) {
            if (!TextUtils.equals(data.optJSONObject("activity_publish").toString(), mLastActiveTopic)) {
                if (mOperationH5Pager == null) {
                    mLiveBll.post(new Runnable() {
                        @Override
                        public void run() {
                            showPager();
                        }
                    });
                }
                // Recorded before forwarding, so the same activity text is forwarded only once in
                // a row.
                mLastActiveTopic = data.optJSONObject("activity_publish").toString();
                mTopicAndNoticeHandler.onTopic(topic, data, auth);
            }
        }
    }
}
