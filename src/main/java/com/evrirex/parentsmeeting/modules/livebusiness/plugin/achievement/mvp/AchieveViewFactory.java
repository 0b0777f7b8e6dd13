/*
 * Picks and builds the achievement view from a skin setting, the playback flag, whether the room
 * is primary and whether half-body display applies. The skin comes from the plugin config's
 * liveSkin key, or from playBackSkin when playing back. Skin "1" yields the Ps or lecture view.
 * Skin "2" yields a half-body, Ps, playback or standard view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchieveBackHalfBodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchieveBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchievePsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.HalfBodyAchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.LectureAchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class AchieveViewFactory {

    public BaseAchieveView creatAchieveView(ILiveRoomProvider mILiveRoomProvider, boolean isPlayBack,
                                            Context mContext, boolean supportHalfBody) {
        BaseAchieveView mAchieveView = null;
        // Both keys are read up front, and isPlayBack decides which one is used.
        String playBackSkin = LivePluginConfigUtil.getStringValue(mILiveRoomProvider.getModule("55"), "playBackSkin");
        String skin = LivePluginConfigUtil.getStringValue(mILiveRoomProvider.getModule("55"), "liveSkin");
        if (isPlayBack) {
            skin = playBackSkin;
        }
        // Example: live with liveSkin "1" in a primary room gives AchievePsPager, and a
        // non-primary room gives LectureAchievePager.
        if ("1".equals(skin)) {
            if (LiveBussUtil.isPrimary(mILiveRoomProvider.getDataStorage())) {
                mAchieveView = new AchievePsPager(mContext, mILiveRoomProvider);
            } else {
                mAchieveView = new LectureAchievePager(mContext, mILiveRoomProvider);
            }
        } else if ("2".equals(skin)) {
            // Half-body applies only when the caller supports it and the room mode equals
            // "in-class". Otherwise skin "2" goes through the same primary check as skin "1", then
            // splits playback from live.
            if(supportHalfBody && TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class")) {
                if(isPlayBack) {
                    mAchieveView = new AchieveBackHalfBodyPager(mContext,mILiveRoomProvider);
                    // The playback half-body view wraps its width and fills the height.
                    mAchieveView.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                } else {
                    mAchieveView = new HalfBodyAchievePager(mContext,mILiveRoomProvider);
                    // The live half-body view fills both dimensions of its RelativeLayout parent.
                    mAchieveView.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }else {
                if (LiveBussUtil.isPrimary(mILiveRoomProvider.getDataStorage())) {
                    mAchieveView = new AchievePsPager(mContext, mILiveRoomProvider);
                } else {
                    if (isPlayBack) {
                        mAchieveView = new AchieveBackPager(mContext, mILiveRoomProvider);
                    } else {
                        mAchieveView = new AchievePager(mContext, mILiveRoomProvider);
                    }
                }
            }
        }
        // Stays null for any skin other than "1" or "2", so callers must handle a missing view.
        return mAchieveView;
    }
}
