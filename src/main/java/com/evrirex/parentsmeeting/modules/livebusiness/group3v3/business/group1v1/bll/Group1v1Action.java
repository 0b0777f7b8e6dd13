/*
 * Declares the actions of the 1v1 group voice feature: starting with a study time, mode changes,
 * moving the view, closing, and reporting speech, whose result goes to an HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;

public interface Group1v1Action {
    /**
     * 开始学生语音警告
     */
    void start(String studyTime);

    void onModeChange(String mode, String modeId, boolean commit);

    void close();

    void moveView();

    void closeCallback();

    void reportSpeak(ReportSpeakParams params,HttpCallBack httpCallBack);
}
