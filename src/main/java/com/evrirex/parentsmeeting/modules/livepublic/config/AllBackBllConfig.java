/*
 * Keeps two fixed lists of fully qualified class names for playback business components, one for
 * light live and one for lecture live, and turns either list into BllConfigEntity objects on
 * request. Each getter builds a new ArrayList on every call, adding one entity per name in array
 * order, so callers may change the result without affecting later calls. OperationBackH5Bll
 * appears in both lists.
 */
package com.evrirex.parentsmeeting.modules.livepublic.config;

import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

import java.util.ArrayList;

/**
 * 录播业务配置类
 */

public class AllBackBllConfig {

    /**
     * 轻直播录播Business
     */
    private static String[] lightbackClassPath = {
            "com.evrirex.parentsmeeting.modules.livepublic.message.business.LightLiveMsgBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll.DiscountCouponBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll.RecommendCourseBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll.LightliveRedpackgeBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.operationh5.bll.OperationBackH5Bll",
            "com.evrirex.parentsmeeting.modules.livepublic.business.follow.LightLiveBackFollowBll",
    };

    /**
     * 大直播录播Business
     */
    private static String[] lecBackClassPath = {
            "com.evrirex.parentsmeeting.modules.livepublic.question.business.QuestionPlayBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.redpackage.business.RedPackagePlayBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business.NBH5PlayBackBll",
            "com.evrirex.parentsmeeting.modules.livepublic.operationh5.bll.OperationBackH5Bll",
            "com.evrirex.parentsmeeting.modules.livepublic.business.follow.LecLiveBackFollowBll",

    };

    /**
     * 轻直播录播
     *
     * @return 轻直播录播 Bll 数组
     */
    public static ArrayList<BllConfigEntity> getLightliveBackBusiness() {
        ArrayList<BllConfigEntity> mLightLiveBackList = new ArrayList<>();

        // Index order is kept, so the six light-live entities come out in the order their names
        // are declared above.
        for (int i = 0; i < lightbackClassPath.length; i++) {
            mLightLiveBackList.add(new BllConfigEntity(lightbackClassPath[i]));
        }

        return mLightLiveBackList;
    }

    /**
     * 大直播录播
     *
     * @return 大直播录播 Bll 数组
     */
    public static ArrayList<BllConfigEntity> getLecBackBusiness() {
        // Same pattern as the light-live getter, over the five lecture-live playback names; an
        // empty array would simply yield an empty list.
        ArrayList<BllConfigEntity> mLecBackList = new ArrayList<>();
        for (int i = 0; i < lecBackClassPath.length; i++) {
            mLecBackList.add(new BllConfigEntity(lecBackClassPath[i]));
        }
        return mLecBackList;
    }
}
