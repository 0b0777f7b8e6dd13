/*
 * Declares the MVP contract for the group-class games. Model and View are empty interfaces.
 * Presenter lists the calls a game pager makes to load courseware, fetch or submit results and
 * reach the shared event log, and server replies come back through HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;

import org.json.JSONArray;

public class GroupClassGameContract {

    public interface Model {
    }

    public interface View {
    }

    public interface Presenter {
        //获取课件页
        void getCoursewarePage();

        //获取单人结果
        void getSingleResult(int rightNum, HttpCallBack callBack);

        //提交结果
        void submitGame(int isForce, int answerTimeDuration, int gold, int score, int voiceTime, JSONArray array, HttpCallBack callBack);

        //互动类型
        int getInteractType();
        /**
         * In the playback presenter this returns null until the first supported question has been
         * shown.
         */
        GroupClassGameLog getGroupClassGameLog();

        void stop(int type, HttpCallBack callBack);

        //炮弹
        void getCannonScene(HttpCallBack callBack);
        /**
         * The cannon and grab groups each have a scene call, a result call and a hit call. The
         * playback presenter leaves all six empty.
         */
        void getCannonResult(HttpCallBack callBack);
        void cannonHit(int result, String personKey, int answerTimeDuration, boolean isMr, int score, HttpCallBack callBack);

        //抓娃娃
        void getGrabScene(HttpCallBack callBack);
        void getGrabResult(HttpCallBack callBack);
        void grabHit(int result, String personKey, int answerTimeDuration, boolean isMr, int score, HttpCallBack callBack);

    }

}
