/*
 * Runs the 1v1 interaction during playback. onCreate builds a Group1v1Bll in playback mode and
 * registers it in ProxUtil under Group1v1Action for this context. When a question is shown,
 * showQuestion reads endTime from the question's raw JSON into questionStopTime and starts the
 * interaction. The interaction closes either when onPositionChanged sees the playback position
 * reach that time or when onQuestionEnd fires, whichever comes first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class Group1v1BackDriver extends LiveBackBaseBll {

    /**
     * Stays null until initBll runs. The methods below check it, so question and position
     * callbacks that arrive before creation do nothing.
     */
    private Group1v1Action mGroup1v1Action;

    public Group1v1BackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> args) {
        super.onCreate(videoLivePlayBackEntity, liveGetInfo, args);
        // The null check in initBll makes a repeated onCreate reuse the existing instance instead
        // of building and registering a second one.
        initBll();
    }

    private void initBll() {
        if (mGroup1v1Action == null) {
            // The final true flag is the only argument that differs from the live driver, which
            // passes false. Registering under the Group1v1Action interface keyed by mContext lets
            // other components look up this same instance.
            mGroup1v1Action = new Group1v1Bll(mContext, getLiveViewAction(), getLiveHttpAction(), liveGetInfo, true);
            ProxUtil.getProxUtil().put(mContext, Group1v1Action.class, mGroup1v1Action);
        }
    }

    /**
     * Builds a single-button overlay at a 300,300 margin that flips the static
     * LiveVideoConfig.DEBUG_FORCE_PAD flag, relabels itself, and finishes the host when mContext
     * is an Activity.
     */
    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 300;
        layoutParams.topMargin = 300;
        linearLayout.setLayoutParams(layoutParams);
        final Button button = new Button(mContext);
        button.setText(LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                LiveVideoConfig.DEBUG_FORCE_PAD = !LiveVideoConfig.DEBUG_FORCE_PAD;
                button.setText(LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        linearLayout.addView(button);
        getLiveViewAction().addView(linearLayout);
    }

    /**
     * Playback position at which the interaction closes, in the unit onPositionChanged receives.
     * Zero means no stop is pending.
     */
    protected long questionStopTime;

    @Override
    public void onPositionChanged(long position) {
        // Example: an endTime of 1200 sets this to 1200. Positions below 1200 keep waiting, and
        // the first position of 1200 or more triggers the close.
        if (questionStopTime > 0 && position >= questionStopTime) {
            if (mGroup1v1Action != null) {
                // Cleared before closing so that later position callbacks past the stop time do
                // not close again.
                questionStopTime = 0;
                if (mGroup1v1Action != null) {
                    mGroup1v1Action.close();
                }
            }
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity questionEntity, VideoQuestionEntity baseVideoQuestionEntity,
                             LiveBackBll.ShowQuestion questionLiveType) {
        super.showQuestion(questionEntity, baseVideoQuestionEntity, questionLiveType);
        if (mGroup1v1Action == null) {
            return;
        }
        // The raw JSON comes from the base entity, not from questionEntity, so without it no stop
        // time can be read.
        if (baseVideoQuestionEntity == null) {
            return;
        }
        try {
            String orgDataStr = baseVideoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            // optInt yields 0 when endTime is missing or not numeric, which leaves no
            // position-based stop, and only onQuestionEnd closes the interaction.
            questionStopTime = jsonObject.optInt("endTime");
            // The interaction starts with a fixed id rather than one taken from the question data.
            mGroup1v1Action.start("123456789");
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }

    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        if (mGroup1v1Action != null) {
            mGroup1v1Action.close();
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{163};
    }

}
