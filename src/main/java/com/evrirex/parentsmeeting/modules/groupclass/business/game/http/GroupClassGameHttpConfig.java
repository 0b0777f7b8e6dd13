package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;

/**
 * @Description : 类的描述：大班游戏接口
 */

public class GroupClassGameHttpConfig {

    //大班课答题游戏路径
    private static final String GAME_PATH = "/v1/student/puzzle";

    //获取大班题目、答案数据
    public static final String LIVE_HTTP_COURSEWARE_PAGE_GET =
            LiveIntegratedCfg.HTTP_HOST + "/v1/student/courseWarePage/get";

    //提交答案数据
    public static final String LIVE_HTTP_GAME_SUBMIT =
            LiveVideoConfig.APP_ARTS_HTTP_HOST+"/v2/onev2/submitPuzzle";

    //(答题游戏)回放拉取停止时间
    public static final String LIVE_HTTP_GAME_STOP = LiveIntegratedCfg.HTTP_HOST + GAME_PATH + "/stop";
    //(答题游戏)回放内容拉取
    public static final String LIVE_HTTP_GAME_GET_REPLAY_RESULT =
            LiveIntegratedCfg.HTTP_HOST + GAME_PATH + "/getReplayResult";
    //(答题游戏)初始化赛况
    public static final String LIVE_HTTP_GAME_GET_STU_SCENE =
            LiveIntegratedCfg.HTTP_HOST + GAME_PATH + "/GetStuScene";

    //抢答排行
    public static final String LIVE_HTTP_GAME_GET_SINGLE_RESULT =
            LiveIntegratedCfg.HTTP_HOST + GAME_PATH + "/getSingleResult";

    //答题游戏积分点提交结果
    public static final String LIVE_HTTP_GAME_CANNON_HIT =
            LiveIntegratedCfg.HTTP_HOST +GAME_PATH+"/cannonHit";

    //答题游戏（积分榜）
    public static final String LIVE_HTTP_GAME_GET_CANNON_SCENE =
            LiveIntegratedCfg.HTTP_HOST+GAME_PATH+"/getCannonScene";

    //答题游获取（积分榜）
    public static final String LIVE_HTTP_GAME_GET_CANNON_RESULT =
            LiveIntegratedCfg.HTTP_HOST+GAME_PATH+"/getCannonResult";

    //齐抢积分点提交结果
    public static final String LIVE_HTTP_GAME_GRAB_HIT =
            LiveIntegratedCfg.HTTP_HOST +GAME_PATH+"/grabHit";

    //大班齐抢积分
    public static final String LIVE_HTTP_GAME_GET_GRAB_SCENE =
            LiveIntegratedCfg.HTTP_HOST+GAME_PATH+"/getGrabScene";

    //大班齐抢排获取
    public static final String LIVE_HTTP_GAME_GET_GRAB_RESULT =
            LiveIntegratedCfg.HTTP_HOST+GAME_PATH+"/getGrabResult";
}
