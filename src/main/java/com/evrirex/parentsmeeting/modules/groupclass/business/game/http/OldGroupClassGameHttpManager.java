/*
 * Variant of the game HTTP manager that posts every request to a fixed URL constant from
 * GroupClassGameHttpConfig instead of reading endpoints from the session properties. The methods
 * are overridden one for one, so the base lookups never run on an instance of this class. Body
 * types and send methods match the base except in submitGame.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * @Description :  直播（大班课少儿）游戏Http 管理类
 */

public class OldGroupClassGameHttpManager extends GroupClassGameHttpManager {

    /**
     * LiveGetInfo is still required and kept by the base, although none of these overrides read
     * it.
     */
    public OldGroupClassGameHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        super(liveHttpAction, getInfo);
    }


    /**
     * Same fixed courseware URL as the base, but with no property lookup before sending.
     */
    @Override
    public void getCourseWarePage(GroupClassGamePostEntity postEntity, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPost(
                GroupClassGameHttpConfig.LIVE_HTTP_COURSEWARE_PAGE_GET,
                postEntity,
                httpCallBack);
    }

    @Override
    public void stop(HttpRequestParams postEntity, HttpCallBack httpCallBack) {
        // The stop request goes to the constant built from the integrated host and the puzzle
        // path, not to a configured "puzzleStopUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_STOP,
                postEntity,
                httpCallBack);
    }

    @Override
    public void getReplayResult(GroupClassGamePostEntity postEntity, HttpCallBack httpCallBack) {
        // Behaves the same as the base method; repeated here so the whole variant is declared in
        // one place.
        mLiveHttpAction.sendJsonPost(
                GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_REPLAY_RESULT,
                postEntity,
                httpCallBack);
    }

    @Override
    public void getStuScene(GroupClassGamePostEntity postEntity, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPost(
                GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_STU_SCENE,
                postEntity,
                httpCallBack);
    }

    @Override
    public void getSingleResult(HttpRequestParams params, HttpCallBack httpCallBack) {
        // The ranking request uses the fixed puzzle-path URL with the same JSON-params send as the
        // base.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_SINGLE_RESULT,
                params,
                httpCallBack);
    }

    @Override
    public void cannonHit(HttpRequestParams params, HttpCallBack httpCallBack) {
        // The cannon hit, scene and result calls each map to their own puzzle-path constant.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_CANNON_HIT,
                params,
                httpCallBack);
    }

    @Override
    public void getCannonScene(HttpRequestParams params, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_CANNON_SCENE,
                params,
                httpCallBack);
    }

    @Override
    public void getCannonResult(HttpRequestParams params, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_CANNON_RESULT,
                params,
                httpCallBack);
    }

    @Override
    public void grabHit(HttpRequestParams params, HttpCallBack httpCallBack) {
        // Uses the same grab hit constant the base already uses.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GRAB_HIT,
                params,
                httpCallBack);
    }

    @Override
    public void getGrabScene(HttpRequestParams params, HttpCallBack httpCallBack) {
        // The grab scene and grab result constants replace the configured URLs read by the base.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_GRAB_SCENE,
                params,
                httpCallBack);
    }

    @Override
    public void getGrabResult(HttpRequestParams params, HttpCallBack httpCallBack) {
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_GRAB_RESULT,
                params,
                httpCallBack);
    }

    @Override
    public void submitGame(HttpRequestParams params, HttpCallBack httpCallBack) {
        // The only override that uses sendPostDefault rather than a JSON send, and its URL is on
        // the app host rather than the integrated host.
        mLiveHttpAction.sendPostDefault(
                GroupClassGameHttpConfig.LIVE_HTTP_GAME_SUBMIT,
                params,
                httpCallBack);
    }
}
