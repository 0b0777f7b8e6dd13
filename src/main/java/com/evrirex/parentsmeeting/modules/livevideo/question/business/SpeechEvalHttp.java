/*
 * Declares team rank and member answer status requests for spoken and role-play interactions; each
 * takes an interactionId and a flag on whether to request the server, and returns results through
 * a callback.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * 口语评测
 */
public interface SpeechEvalHttp {

    //口语交互获取当前答题排名
    void getSpeechEvalAnswerTeamRank(boolean isRequestServer, String interactionId, AbstractBusinessDataCallBack callBack);

    //口语交互获取当前组员作答情况
    void getSpeechEvalAnswerTeamStatus(boolean isRequestServer, String interactionId, AbstractBusinessDataCallBack callBack);

    void getRolePlayAnswerTeamRank(boolean isRequestServer, String interactionId, AbstractBusinessDataCallBack callBack);

    String getRequestTime();
}
