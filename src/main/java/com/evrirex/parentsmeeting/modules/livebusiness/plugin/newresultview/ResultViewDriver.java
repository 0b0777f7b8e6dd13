/*
 * Hosts the result-view plugin in the live room. The constructor stores the room provider and
 * builds a ResultViewBll through an overridable factory, and onDestroy tears that object down
 * again. Incoming plugin messages are ignored here. A static test method builds a sample result
 * payload and pushes it through ResultViewBridge.onResultData.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.TeacherPubFalseEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultViewDriver extends BaseLivePluginDriver {

    /**
     * Owned by this driver from construction until onDestroy, which releases it and sets it to
     * null.
     */
    private ResultViewBll resultViewBll;
    ILiveRoomProvider liveRoomProvider;
    private QuestionBusiness mBusiness;

    public ResultViewDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Must be assigned before createResultViewBll runs, because the factory reads this field
        // to get the context.
        this.liveRoomProvider = liveRoomProvider;
        if (resultViewBll == null) {
            resultViewBll = createResultViewBll();
        }
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers and
     * must not depend on them. The default passes the provider's weakly held context, the
     * provider, this driver and false.
     */
    protected ResultViewBll createResultViewBll() {
        return new ResultViewBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this, false);
    }

    /**
     * Left empty, so messages delivered to this driver trigger nothing.
     */
    @Override
    public void onMessage(String type, String message) {

    }


    /**
     * Builds both events from one shared JSONObject, but only the serialized result data is sent
     * on.
     */
    public static void test() {
        TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
        ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
        resultDataNotifyEvent.setFlyEnergy(false);
        resultDataNotifyEvent.setFlyGold(true);
        try {
            // The sample panel holds four honour entries with ids 1, 2, 4 and 3, each with num 10.
            // It also sets page style 4, next continue level 3, isComplete and isRight to 1, and
            // stars to 0.
            JSONObject data = new JSONObject("{\n" +
                    "\"panel\":{\n" +
                    "\"honour\":[\n" +
                    "{\n" +
                    "\"id\":1,\n" +
                    "\"name\":\"金币\",\n" +
                    "\"num\":10\n" +
                    "},\n" +
                    "{\n" +
                    "\"id\":2,\n" +
                    "\"name\":\"能量\",\n" +
                    "\"num\":10\n" +
                    "},\n" +
                    "{\n" +
                    "\"id\":4,\n" +
                    "\"name\":\"能量\",\n" +
                    "\"num\":10\n" +
                    "},\n" +
                    "{\n" +
                    "\"id\":3,\n" +
                    "\"name\":\"答题\",\n" +
                    "\"num\":10\n" +
                    "}\n" +
                    "],\n" +
                    "\"continueTip\":\"再答对3题达到[]称号\",\n" +
                    "\"pageStyle\":4,\n" +
                    "\"nextContinueLevel\":3,\n" +
                    "\"isComplete\":1,\n" +
                    "\"isRight\":1,\n" +
                    "\"stars\":0\n" +
                    "}\n" +
                    "}");
            resultDataNotifyEvent.setResultData(data);
            teacherPubFalseEvent.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes this class as the source, 0, and fixed flag and string arguments along with the
        // JSON text.
        ResultViewBridge.onResultData(ResultViewDriver.class, 0, resultDataNotifyEvent.getResultData().toString(), true, true,false, "111111",false);
    }

    @Override
    public void onDestroy() {
        // The null check and reset turn a second onDestroy call into a no-op instead of destroying
        // the business object twice.
        if(resultViewBll!=null){
            resultViewBll.onDestroy();
            resultViewBll=null;
        }
    }
}
