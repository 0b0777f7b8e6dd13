/*
 * Connects achievement logic to playback. On creation it builds one AchievementBll in playback
 * mode, but only when the live info property under id 55, key isPlaybackShow, reads "1". It then
 * registers that instance with ProxUtil for the context, keyed by the IAchievementAction class.
 * Later mode changes are passed on to that instance when it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

public class AchievementBackDriver extends LiveBackBaseBll {

    private IAchievementAction mAchievementAction;

    public AchievementBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mGetInfo, HashMap<String, Object> reportArgs) {
        initBll();
    }

    private void initBll() {
        // Any exception in this block, including one raised while reading the property, is printed
        // and swallowed, so the driver then runs with no achievement instance.
        try {
            // The null check leaves an existing instance in place; when the flag is not "1" the
            // field stays null and later calls check again.
            if (null == mAchievementAction) {
                String isPlaybackShow = liveGetInfo.getProperties(55, "isPlaybackShow");
                if (isPlaybackShow.equals("1")) {
                    // The final true marks playback; the live driver passes false here and a live
                    // HTTP action instead of getmHttpManager().
                    mAchievementAction = new AchievementBll(mContext,
                            getLiveViewAction(),
                            liveGetInfo,
                            getmHttpManager(),
                            true);

                    ProxUtil.getProxUtil().put(mContext, IAchievementAction.class, mAchievementAction);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onModeChange(String oldMode, String newMode, String mCurrentMode) {
        super.onModeChange(oldMode, newMode, mCurrentMode);
        // Notifications that leave the mode unchanged are dropped, so the achievement object only
        // hears about real switches.
        if (oldMode.equals(newMode)) {
            return;
        }

        if(null != mAchievementAction ){
            mAchievementAction.onModeChange(newMode);
        }

    }

}
