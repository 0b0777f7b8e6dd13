/*
 * Chooses which achievement view to build from the plugin's skin property and the live info flags.
 * The skin is read from playBackSkin or from liveSkin, depending on isPlayBack. The lecture skin
 * picks between a primary-school pager and the lecture pager. The live skin walks an ordered chain
 * of checks: record-back, half-body in class, primary school, playback, then the default. Any
 * other skin, including a missing plugin or properties map, returns null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.config.AchievementCfg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchieveBackHalfBodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchieveBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchievePsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchieveRecordRewardPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.HalfBodyAchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.LectureAchievePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class AchieveViewFactory {

    public IAchieveView creatAchieveView(LivePlugin plugin, boolean isPlayBack, Context context, LiveViewAction viewAction, LiveGetInfo getInfo) {
        IAchieveView achieveView = null;
        String achieveSkin = null;
        if (null != plugin) {
            if (plugin.properties != null) {
                if (isPlayBack) {
                    achieveSkin =  plugin.properties.get("playBackSkin");
                } else {
                    achieveSkin = plugin.properties.get("liveSkin");
                }
            }
        }

        if (AchievementCfg.SKIN_TYPE_LECTURE.equals(achieveSkin)) {//讲座
            if(getInfo != null && getInfo.isBigLivePrimarySchool()){
                achieveView = new AchievePsPager(context,viewAction);
            }else{
                achieveView = new LectureAchievePager(context, viewAction);
            }

        } else if (AchievementCfg.SKIN_TYPE_LIVE.equals(achieveSkin)) {//直播
            // Order matters: a record-back session that is not half-body always gets the reward
            // pager, even when the playback or primary-school flags are also set.
            if(getInfo != null && getInfo.isNewRecordBack() && !getInfo.isHalfBodyLive()){
                achieveView = new AchieveRecordRewardPager(context, viewAction);
                // The record-back and half-body playback pagers get wrap-width, full-height
                // RelativeLayout params, while the live half-body pager fills both dimensions; the
                // other branches set no params here.
                achieveView.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }else if (isHalfBodyLive(getInfo) && "in-class".equals(getInfo.getMode())) {
                if(isPlayBack){
                    achieveView = new AchieveBackHalfBodyPager(context, viewAction);
                    achieveView.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }else{
                    achieveView = new HalfBodyAchievePager(context, viewAction);
                    achieveView.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            } else if(getInfo != null && getInfo.isBigLivePrimarySchool()){
                achieveView = new AchievePsPager(context,viewAction);
            }else if(isPlayBack){
                achieveView = new AchieveBackPager(context, viewAction);
            } else {
                achieveView = new AchievePager(context, viewAction);
            }
        }
        return achieveView;
    }

    /**
     * A null-safe check, so the half-body branch can be tested before getInfo is known to be
     * non-null.
     */
    private boolean isHalfBodyLive(LiveGetInfo mGetInfo) {
        if (mGetInfo != null) {
            return mGetInfo.isHalfBodyLive();
        }
        return false;
    }
}
