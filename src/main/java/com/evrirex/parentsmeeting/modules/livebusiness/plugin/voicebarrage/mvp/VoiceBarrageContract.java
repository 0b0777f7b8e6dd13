/*
 * Splits the voice barrage into view, model and presenter roles. The view receives danmaku,
 * teacher praise and reminders, and starts, stops or ends the barrage. The model fetches history
 * and uploads a barrage to urls it is given. The presenter uploads using only the message and pid,
 * and answers the view's questions about recognition, speech, course and pid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;

import java.util.ArrayList;
import java.util.Map;

public interface VoiceBarrageContract {

    interface View {
        void setPresenter(Presenter presenter);
        void startVoiceBarrage(String from);
        void receiveDanmakuMsg(LiveDanmakuEntity LiveDanmakuEntity);
        void receiveTeacherPraise(int praiseType);
        void receiveTeacherRemind();
        void stopVoiceBarrage();
        void endVoiceBarrage();
        void onDestroy();
    }

    interface Model {
        void getHistory(String url, int bizId, int liveId, String ircRooms, HttpCallBack callBack);
        void uploadVoiceBarrage(String url, int bizId, int liveId, String interactId, String message, String sourse, String ircRooms, String stuId, String headImg, String name, int pid, HttpCallBack callBack);
        /**
         * Returns the history as lists of danmaku grouped under integer keys.
         */
        Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity responseEntity);
    }

    interface Presenter {
        void uploadVoiceBarrage(String message, int pid, HttpCallBack callBack);
        boolean useEnglishRecognition();
        boolean isUseSpeech();
        String getCourseId();
        String getPid();
    }

}
