/*
 * Handles messages from an exam H5 page: a gold message with a positive num plays the gold fly
 * animation and updates the shown gold through AnimationBusiness.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * 考试H5的金币消息处理
 */
public class ExamH5Bll extends BaseSubBll {
    /** 奖励动画 */
    private AnimationBusiness animationBusiness;

    public ExamH5Bll(Context context, LiveCommonH5Pager liveCommonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveCommonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public void onMessageFromH5(String callBackName, JSONObject data, String type) {
        if (data == null) {
            return;
        }

        String msgType = data.optString("type");
        JSONObject msgData = data.optJSONObject("data");

        // Only the type gold is handled; a missing data object, or a num of zero or less, does
        // nothing, and a missing num reads as 0.
        if ("gold".equals(msgType)) {
            if (msgData != null) {
                int gold = msgData.optInt("num");
                if (gold > 0) {
                    // Created on the first reward and reused for later ones.
                    if (animationBusiness == null) {
                        animationBusiness = new AnimationBusiness(mContext);
                    }

                    AchievementEntity achievementEntity = new AchievementEntity();
                    // Only the gold amount is set on the entity, and no animation callback is
                    // passed.
                    achievementEntity.setGold(gold);
                    animationBusiness.goldFlyAndUpdate(mContext, achievementEntity, liveViewAction, null);
                }
            }
        }
    }
}
