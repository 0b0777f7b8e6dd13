/*
 * Connects the result overlay to live lessons. Once live info is ready, it builds one
 * ResultViewBll in live mode, which shows results posted on EventBus. onDestroy releases that
 * instance before the base class cleans up. A helper can add a button that posts a sample result
 * event to drive the same path by hand.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果页插件,直播
 */
public class ResultViewDriver extends LiveBaseBll {
    private QuestionBusiness mBusiness;
    private ResultViewBll resultViewBll;


    public ResultViewDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Only the first onLiveInited creates the instance, so a repeated call cannot register a
        // second subscriber for the same events.
        if (resultViewBll == null) {
            resultViewBll = new ResultViewBll(mContext, getInfo, liveViewAction, false);
        }
    }

    /**
     * Adds a button whose click posts a fixed result event straight to EventBus, so it goes
     * through the same handler as real results.
     */
    private void test() {
        Button viewById = new Button(mContext);
        viewById.setText("测试结果页");
        liveViewAction.addView(viewById);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                // Marks the sample as flying gold but not energy; these flags travel inside the
                // event to the view that is built.
                resultDataNotifyEvent.setFlyEnergy(false);
                resultDataNotifyEvent.setFlyGold(true);
                try {
                    // The panel is a nested object, and ResultViewBll reads it with optString,
                    // which hands its JSON text to Gson. pageStyle 1 selects the animated view,
                    // which is removed when its animation ends and then posts the close event.
                    resultDataNotifyEvent.setResultData(new JSONObject("{\n" +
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
                            "\"pageStyle\":1,\n" +
                            "\"nextContinueLevel\":3,\n" +
                            "\"isComplete\":1,\n" +
                            "\"isRight\":1,\n" +
                            "\"stars\":0\n" +
                            "}\n" +
                            "}"));
                } catch (JSONException e) {
                    // A malformed literal only prints the stack trace, and the click still posts
                    // the event.
                    e.printStackTrace();
                }
                EventBus.getDefault().post(resultDataNotifyEvent);
                // Reports the click to the Sensors Data analytics SDK after the event is posted.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, so its view, queued fade and EventBus registration go
        // first.
        if (resultViewBll != null) {
            resultViewBll.onDestroy();
            resultViewBll = null;
        }
        super.onDestroy();
    }

}
