package com.evrirex.parentsmeeting.modules.livevideo.question.config;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;

/**
 * 直播互动题接口地址
 */
public class LiveQueHttpConfig {
    /** 理科投票提交（回放） */
    public static String LIVE_SCIENCE_VOTE_SUBMIT = LiveHttpConfig.LIVE_HOST + "/science/LiveCourse/submitVote";
}
