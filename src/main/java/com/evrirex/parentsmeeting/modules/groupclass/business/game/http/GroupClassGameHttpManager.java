/*
 * Sends every answer-game request through the shared LiveHttpAction. Most endpoints are not fixed:
 * each one is looked up in the live session's LiveGetInfo properties by a key, with 200 as the
 * first argument. getCourseWarePage, getReplayResult, getStuScene and grabHit instead post to
 * constants from GroupClassGameHttpConfig. Calls that take a GroupClassGamePostEntity use
 * sendJsonPost, and calls that take HttpRequestParams use sendJsonPostDefault.
 * OldGroupClassGameHttpManager overrides each method to use fixed URLs instead.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * @Description : 类的描述：直播（大班课）游戏Http 管理类
 */

public class GroupClassGameHttpManager {

    /**
     * Protected so the subclass can send through the same transport without the property lookups.
     */
    protected final LiveHttpAction mLiveHttpAction;
    protected final LiveGetInfo mGetInfo;

    public GroupClassGameHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        this.mLiveHttpAction = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    /**
     * 获取大班课题目、答案数据
     */
    public void getCourseWarePage(GroupClassGamePostEntity postEntity, HttpCallBack httpCallBack) {
        mGetInfo.getProperties(200, "coursewareGet");
        mLiveHttpAction.sendJsonPost(
                GroupClassGameHttpConfig.LIVE_HTTP_COURSEWARE_PAGE_GET,
                postEntity,
                httpCallBack);
    }

    /**
     * (答题游戏)回放拉取停止时间
     */
    public void stop(HttpRequestParams postEntity, HttpCallBack httpCallBack) {
       // The server configuration held in LiveGetInfo decides where this goes. Whatever the lookup
       // for "puzzleStopUrl" returns is passed on unchecked as the URL.
       String PUZZLE_STOP_URL = mGetInfo.getProperties(200, "puzzleStopUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_STOP_URL,
                postEntity,
                httpCallBack);
    }

    /**
     * (答题游戏)回放内容拉取
     */
    public void getReplayResult(GroupClassGamePostEntity postEntity, HttpCallBack httpCallBack) {
        // Uses a fixed config URL and sends the entity object itself rather than
        // HttpRequestParams.
        mLiveHttpAction.sendJsonPost(
                GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_REPLAY_RESULT,
                postEntity,
                httpCallBack);
    }

    /**
     * (答题游戏)初始化赛况
     */
    public void getStuScene(GroupClassGamePostEntity postEntity, HttpCallBack httpCallBack) {
        // Same fixed-URL, entity-body path as getReplayResult, only with the scene endpoint.
        mLiveHttpAction.sendJsonPost(
                GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_STU_SCENE,
                postEntity,
                httpCallBack);
    }

    /**
     * (答题游戏)抢答排行榜
     */
    public void getSingleResult(HttpRequestParams params, HttpCallBack httpCallBack) {
        // The ranking endpoint comes from the "puzzleGetSingleResultUrl" property, so it can
        // differ between sessions.
        String PUZZLE_GET_SINGLE_RESULT_URL = mGetInfo.getProperties(200, "puzzleGetSingleResultUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_GET_SINGLE_RESULT_URL,
                params,
                httpCallBack);
    }

    /**
     * Posts a scoring-point hit to the URL stored under "puzzleCannonHitUrl". The scene and result
     * calls below follow the same pattern, each under its own key.
     */
    public void cannonHit(HttpRequestParams params, HttpCallBack httpCallBack) {
        String PUZZLE_CANNON_HIT_URL = mGetInfo.getProperties(200, "puzzleCannonHitUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_CANNON_HIT_URL,
                params,
                httpCallBack);
    }

    public void getCannonScene(HttpRequestParams params, HttpCallBack httpCallBack) {
        // Read fresh on every call, so a change to the session properties takes effect on the next
        // request.
        String PUZZLE_GET_CANNON_SCENE_URL = mGetInfo.getProperties(200, "puzzleGetCannonSceneUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_GET_CANNON_SCENE_URL,
                params,
                httpCallBack);
    }

    public void getCannonResult(HttpRequestParams params, HttpCallBack httpCallBack) {
        String PUZZLE_GET_CANNON_RESULT_URL = mGetInfo.getProperties(200, "puzzleGetCannonResultUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_GET_CANNON_RESULT_URL,
                params,
                httpCallBack);
    }

    /**
     * Unlike the other score and grab calls, this one sends to the fixed LIVE_HTTP_GAME_GRAB_HIT
     * constant.
     */
    public void grabHit(HttpRequestParams params, HttpCallBack httpCallBack) {
        mGetInfo.getProperties(200, "puzzleGetCannonSceneUrl");
        mLiveHttpAction.sendJsonPostDefault(
                GroupClassGameHttpConfig.LIVE_HTTP_GAME_GRAB_HIT,
                params,
                httpCallBack);
    }

    public void getGrabScene(HttpRequestParams params, HttpCallBack httpCallBack) {
        // Grab scene and grab result each read their own property key, like the cannon pair.
        String PUZZLE_GET_GRAB_SCENE_URL = mGetInfo.getProperties(200, "puzzleGetGrabSceneUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_GET_GRAB_SCENE_URL,
                params,
                httpCallBack);
    }

    public void getGrabResult(HttpRequestParams params, HttpCallBack httpCallBack) {
        String PUZZLE_GET_GRAB_RESULT_URL = mGetInfo.getProperties(200, "puzzleGetGrabResultUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_GET_GRAB_RESULT_URL,
                params,
                httpCallBack);
    }

    /**
     * 提交答案数据
     */
    public void submitGame(HttpRequestParams params, HttpCallBack httpCallBack) {
        // The submit URL comes from "puzzleSubmitPuzzleUrl" and the body is posted as JSON. The
        // subclass instead posts it with sendPostDefault to a fixed host.
        String PUZZLE_SUBMIT_URL = mGetInfo.getProperties(200, "puzzleSubmitPuzzleUrl");
        mLiveHttpAction.sendJsonPostDefault(
                PUZZLE_SUBMIT_URL,
                params,
                httpCallBack);
    }
}
