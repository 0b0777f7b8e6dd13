/*
 * Starts and ends 3v3 game questions during playback by comparing the current play position with
 * each message's time window. mInteractId remembers the question already started, so repeated
 * messages for the same window start it only once, and leaving the window or seeking out of range
 * ends it once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.bll.Group3v3GameBll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组游戏 - 3v3游戏回放：回放走到一道游戏题的时间段（beginTime 到 endTime，秒）时按题的属性拉题，走出去时收题
 */
public class GroupGameBackDriver extends BaseLivePluginDriver {

    /** 3v3游戏业务 */
    private Group3v3GameBll mGroup3v3GameBll;
    /** 正在作答的互动 */
    private String mInteractId;

    public GroupGameBackDriver(ILiveRoomProvider liveRoomProvider, Bundle initModule) {
        super(liveRoomProvider, initModule);
        mGroup3v3GameBll = new Group3v3GameBll(this, true);
        mGroup3v3GameBll.setPattern(getPattern());
    }

    @Override
    public void onMessage(String type, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            long beginTime = jsonObject.optLong("beginTime");
            long endTime = jsonObject.optLong("endTime");
            // Play time is cut to whole seconds by integer division, e.g. 12999 becomes 12, and
            // the window is half-open, so a position equal to endTime counts as outside.
            long position = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            if (position >= beginTime && position < endTime) {
                // A missing properties object throws here; the catch below then leaves mInteractId
                // and the running question untouched.
                JSONObject properties = jsonObject.getJSONObject("properties");
                String interactId = properties.optString("interactId");
                // A different id inside the window starts the new question without ending the
                // previous one first.
                if (!interactId.equals(mInteractId)) {
                    mInteractId = interactId;
                    mGroup3v3GameBll.start(properties.optString("packageId"), properties.optString("pageIds"),
                            properties.optString("coursewareId"), properties.optLong("pubTime"), interactId,
                            properties.optString("pageType"));
                }
            } else if (mInteractId != null) {
                mInteractId = null;
                mGroup3v3GameBll.onQuestionEnd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        if (mInteractId != null) {
            mInteractId = null;
            mGroup3v3GameBll.onQuestionEnd();
        }
    }

    @Override
    public void onDestroy() {
        mGroup3v3GameBll.onDestroy();
    }

    public int getPattern() {
        return 0;
    }
}
