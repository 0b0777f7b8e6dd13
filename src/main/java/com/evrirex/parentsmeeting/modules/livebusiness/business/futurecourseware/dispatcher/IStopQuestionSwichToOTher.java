/*
 * Callback contract for stopping the current question and switching to another instruction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher;

import org.json.JSONObject;

/**
 * 停止当前试题并切换到其它指令
 */


public interface IStopQuestionSwichToOTher {

    void stopQuestionSwichToOTher(JSONObject data, int requestTye);
}
