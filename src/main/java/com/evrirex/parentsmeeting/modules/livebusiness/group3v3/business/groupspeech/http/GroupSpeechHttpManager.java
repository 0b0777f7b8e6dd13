/*
 * Resolves endpoint URLs for group turn-taking speech requests and posts request objects through a
 * shared LiveHttpAction. Results go to the caller's HttpCallBack. Two of the URLs come from the
 * live session info at call time; the voice-log URL comes from a fixed config constant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.StuUploadVoiceParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * Describe: 小组轮流发言管理接口
 */
public class GroupSpeechHttpManager {

    /**
     * Shared transport; every request here goes through its sendJsonPost.
     */
    private final LiveHttpAction mLiveHttpManager;

    private final LiveGetInfo mGetInfo;

    public GroupSpeechHttpManager(LiveHttpAction httpAction, LiveGetInfo getInfo) {
        mLiveHttpManager = httpAction;
        mGetInfo = getInfo;
    }

    public void reportSpeaking(ReportSpeakParams params, final HttpCallBack callBack) {
        // Read from the session info on each call rather than cached in this class.
        String speakUrl = mGetInfo.getProperties(101, "speakUrl");
        mLiveHttpManager.sendJsonPost(speakUrl, params, callBack);
    }

    public void getRollSpeechInfo(GetSpeechInfoParams params, final HttpCallBack callBack) {
        String speakApplyUrl = mGetInfo.getProperties(101, "speakApplyUrl");
        mLiveHttpManager.sendJsonPost(speakApplyUrl, params, callBack);
    }

    public void uploadStuVoiceInfo(StuUploadVoiceParams params, final HttpCallBack callBack) {
        // Unlike the other two requests, this URL does not depend on the session info.
        String uploadVoiceUrl = BusinessHttpConfig.URL_UPLOAD_STUDENT_VOICE_LOG;
        mLiveHttpManager.sendJsonPost(uploadVoiceUrl, params, callBack);
    }


}
