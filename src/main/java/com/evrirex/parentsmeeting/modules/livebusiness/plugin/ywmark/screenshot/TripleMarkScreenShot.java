/*
 * Chooses how the mark screenshot is taken. In playback the choice follows
 * YwCourseConstant.isPlayVideo, and in live mode it follows isPushStream. When the flag is true,
 * capture is left to the base class. When it is false, the player is asked for a screenshot tagged
 * with module id 233. The reply arrives on "player_notice" as a "player_notice_screenshot"
 * operation and is passed on as a file name through markSuccess or markFailure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;

//未推流/未播放视频时用播放器截屏
public class TripleMarkScreenShot extends YwMarkScreenShot {

    public TripleMarkScreenShot(boolean isPlayBack, LifecycleOwner owner) {
        super(isPlayBack, owner);
        // Registered after the base constructor, so this object listens on both the
        // "key_yw_screen_shot" and "player_notice" keys.
        PluginEventBus.register(owner, "player_notice", screenShotObserver);
    }

    protected Observer<PluginEventData> screenShotObserver = data -> {
        String operation = data.getOperation();
        switch (operation) {
            case "player_notice_screenshot": {
                int moduleId = data.getInt("player_notice_moduleid");
                // Only replies carrying 233, the id sent in usePlayerScreenShot, are handled, so
                // screenshots requested under other ids never reach this callback.
                if (moduleId == 233) {
                    String mCourseWareShotFileName = data.getString("player_notice_screenshot");
                    // An empty or null file name counts as a failed capture.
                    if (TextUtils.isEmpty(mCourseWareShotFileName)) {
                        markFailure("截图失败.");
                        return;
                    }
                    // The player's string is forwarded as the path unchanged.
                    markSuccess(mCourseWareShotFileName);
                }
                break;
            }
            default:
                break;
        }
    };

    @Override
    public void startScreenShot() {
        // This is the same condition the base method checks, so a true result falls through to its
        // stream-based capture paths.
        if (mIsPlayBack ? YwCourseConstant.isPlayVideo : YwCourseConstant.isPushStream) {
            super.startScreenShot();
        } else {
            usePlayerScreenShot();
        }
    }

    /**
     * 使用播放器截屏
     */
    private void usePlayerScreenShot() {
        PlayerActionBridge.screenshot(LiveMarkBll.class, 233, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Call order lets the base observer be removed before this one.
        PluginEventBus.unregister("player_notice", screenShotObserver);
    }
}
