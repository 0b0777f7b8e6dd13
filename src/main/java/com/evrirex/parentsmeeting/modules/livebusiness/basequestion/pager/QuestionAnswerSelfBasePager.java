/*
 * Base for a pager's own questions, which are built without a courseware entity. The constructor
 * passes setup to the common base and then calls the abstract setViewConfigSizeEntity.
 * saveAnswerState stores the submit payload and URL as answered under the self-question event
 * type, keyed by whatever interactId holds at the time. onDestroy only runs the unRegisterEventBus
 * hook.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import org.json.JSONObject;

/**
 * 自有互动题基类
 */
public abstract class QuestionAnswerSelfBasePager extends QuestionAnswerCommonBasePager{
    /**
     * Subclasses keep their request timing here; this class does not read it.
     */
    protected long requestTime;

    public QuestionAnswerSelfBasePager(BaseLivePluginDriver baseLivePluginDriver,
                                       ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        super(baseLivePluginDriver,liveRoomProvider,initModuleJsonStr);
        setViewConfigSizeEntity();
    }

    public void snoResultLog(){

    }

    /**
     * Unlike QuestionAnswerBasePager, it sets no test type. submitJson must be non-null because it
     * is serialized here.
     */
    public void saveAnswerState(String url,JSONObject submitJson) {
        AnswerStateEntity entity = new AnswerStateEntity();
        entity.setInterectionId(interactId);
        entity.setEventType(SelfQuestionLog.QUESTIONEVENTTYPE);
        entity.setIsAnswer(1);
        entity.setAnswerData(submitJson.toString());
        entity.setSubmitUrl(url);
        QuestionManager.getInstance().saveAnswerState(entity);
    }

    @Override
    public void onDestroy() {
        // Delegates to the hook, which is empty by default, and skips the common base's onDestroy.
        unRegisterEventBus();
    }

    public void unRegisterEventBus(){}

}
