/*
 * Connects the answer-result display to playback. On create it builds an AnswerResultBll for the
 * live id and live type, hands it the view action and live info, and subscribes to EventBus.
 * Playback question events then either close the result or post an AnswerResultCplShowEvent.
 * onDestroy destroys the inner bll and unsubscribes; initView does nothing.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.AnswerResultCplShowEvent;
import com.evrirex.parentsmeeting.modules.livevideo.event.LiveBackQuestionEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerResultBackBll extends LiveBackBaseBll {

    private AnswerResultBll mAnswerResultBll;

    public AnswerResultBackBll(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity data, LiveGetInfo getInfo, HashMap<String, Object> objectHashMap) {
        super.onCreate(data, getInfo, objectHashMap);
        // getInfo must be non-null here, and the cast requires mContext to be an Activity.
        mAnswerResultBll = new AnswerResultBll((Activity) mContext, getInfo.getId(), getInfo.getLiveType());
        mAnswerResultBll.setLiveViewAction(getLiveViewAction());
        mAnswerResultBll.onLiveInited(getInfo);
        // Registering last means question events arrive only once mAnswerResultBll exists, so the
        // handler below does not see it null.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveBackQuestionEvent(LiveBackQuestionEvent liveBackQuestionEvent) {
        // Event type 1 closes the result without forced submission, type 2 only posts an event,
        // and any other type is ignored.
        if (liveBackQuestionEvent.getEnvetnType() == 1) {
            mAnswerResultBll.closeAnswerResult(false);
        } else if (liveBackQuestionEvent.getEnvetnType() == 2) {
            EventBus.getDefault().post(new AnswerResultCplShowEvent("onLiveBackQuestionEvent"));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnswerResultBll != null) {
            mAnswerResultBll.onDestroy();
        }
        // Unregistering is needed because onCreate registered this instance; skipping it would
        // keep it subscribed after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {

    }
}
