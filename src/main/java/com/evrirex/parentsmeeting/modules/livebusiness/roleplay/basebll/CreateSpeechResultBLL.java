/*
 * Builds and shows the speech-assessment result view for a role-play session using the live info,
 * view action and language flag given at construction. Each showResultPage call creates a new
 * view, shows it with the team-PK flag from isTeamPk, and returns it to the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.basebll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.view.SpeechAssessResultView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * 创建结果页面的类
 */
public class CreateSpeechResultBLL {
    private final LiveGetInfo getInfo;
    private final Context context;
    private final LiveViewAction liveViewAction;

    /** 是否是英语 */
    private final boolean isEnglish;

    public CreateSpeechResultBLL(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isEnglish) {
        this.context = context;
        this.getInfo = getInfo;
        this.liveViewAction = liveViewAction;
        this.isEnglish = isEnglish;
    }

    public SpeechAssessResultView showResultPage(JSONObject resultJson, SpeechAssessResultView.OnCloseListener timeEndClose) {
        SpeechAssessResultView resultView = new SpeechAssessResultView(context, liveViewAction, getInfo, timeEndClose);
        // isTeamPk is evaluated at display time, so the current getInfo state decides the team-PK
        // layout.
        resultView.createResultAndShow(resultJson, isTeamPk(), isEnglish);
        return resultView;
    }

    /** 是否是组队PK课*/
    public boolean isTeamPk() {
        // True only when getInfo is non-null, is a big-live primary school session, and its
        // allow-team-PK value is exactly "1". Null or any other string gives false.
        return getInfo != null && getInfo.isBigLivePrimarySchool() && "1".equals(getInfo.getIsAllowTeamPk());
    }
}
