/*
 * Runs the 1v1 interaction during a live class. After the live info arrives, onLiveInited builds a
 * Group1v1Bll in live mode and registers it in ProxUtil. Two sources open or close the
 * interaction, each carrying a pub flag and an interactId: type-175 notices and the "1v1_speech"
 * object in topic updates. Both paths share mInteractId, so one id is not started twice, and
 * onModeChange clears it. start1v1Speech refuses to start when classroom status is 3 or the mode
 * is "in-training"; otherwise it logs a start event and starts the Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class Group1v1Driver extends LiveBaseBll implements NoticeAction, TopicAction {
    private Group1v1Action mGroup1v1Action;

    public Group1v1Driver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
        // Until this runs, mGroup1v1Action is null, and onNotice returns early.
        initBll();
    }

    private void initBll() {
        if (mGroup1v1Action == null) {
            mGroup1v1Action = new Group1v1Bll(mContext, getLiveViewAction(), getLiveHttpAction(), mGetInfo, false);
            ProxUtil.getProxUtil().put(mContext, Group1v1Action.class, mGroup1v1Action);
        }
    }

    /**
     * Builds a three-button overlay at a 300,500 margin whose buttons call start with a fixed id,
     * moveView and close on the shared action.
     */
    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 300;
        layoutParams.topMargin = 500;
        linearLayout.setLayoutParams(layoutParams);
        final Button button = new Button(mContext);
        button.setText("发起互动");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mGroup1v1Action.start("111");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        linearLayout.addView(button);
        Button button2 = new Button(mContext);
        button2.setText("移动互动");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mGroup1v1Action.moveView();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        linearLayout.addView(button2);
        final Button button3 = new Button(mContext);
        button3.setText("收起互动");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mGroup1v1Action.close();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        linearLayout.addView(button3);
        liveViewAction.addView(linearLayout);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only type 175 is requested, which matches the single case handled in onNotice.
        return new int[]{175};
    }

    @Override
    public void onNotice(String event, String data, JSONObject jsonObject, int type) {
        if (mGroup1v1Action == null) {
            return;
        }
        switch (type) {
            case 175:
                // A pub of true opens the interaction. False, or a missing flag, closes it.
                boolean open = jsonObject.optBoolean("pub");
                if (open) {
                    String interactId = jsonObject.optString("interactId");
                    // Example: with "A" already started, another notice for "A" returns here. A
                    // notice for "B" records "B" and starts it.
                    if (TextUtils.equals(mInteractId, interactId)) {
                        return;
                    }
                    mInteractId = interactId;
                    start1v1Speech(interactId);
                } else {
                    mGroup1v1Action.close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Last interaction id accepted from a notice or topic. It is null after construction and after
     * each mode change.
     */
    private String mInteractId;

    @Override
    public void onTopic(LiveTopic topic, JSONObject jsonObject, boolean onLine) {
        // Topic payloads without a "1v1_speech" object leave the interaction unchanged.
        JSONObject optJson = jsonObject.optJSONObject("1v1_speech");
        if (optJson != null) {
            boolean open = optJson.optBoolean("pub");
            if (open) {
                String interactId = optJson.optString("interactId");
                if (TextUtils.equals(mInteractId, interactId)) {
                    return;
                }
                // The id is recorded before the one-second delay, so a repeat of the same id
                // during that wait is already dropped.
                mInteractId = interactId;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the delay ends, so if a notice changed mInteractId
                        // in the meantime, the newer id is the one started.
                        start1v1Speech(mInteractId);
                    }
                }, 1000);
            } else {
                mGroup1v1Action.close();
            }
        }
    }

    private void start1v1Speech(String interactId) {
        if (mGetInfo != null) {
            // A blocked start still leaves the id in mInteractId, so the same id is not retried
            // until onModeChange clears it.
            if (mGetInfo.getLiveStatus() != null && mGetInfo.getLiveStatus().getClassroomStatus() == 3) {
                mLogtf.d("老师点击了下课，下课后屏蔽临场互动");
                return;
            }
            if ("in-training".equals(mGetInfo.getMode())) {
                mLogtf.d("辅导态尝试打开临场互动,屏蔽");
                return;
            }
        }
        // The log event type is 1v6 when BusinessLiveUtil classifies the class that way, and 3v3
        // for every other class.
        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
            GroupClass1v1Log.start(mContext, GroupClass1v1Log.EventType_1v6);
        } else {
            GroupClass1v1Log.start(mContext, GroupClass1v1Log.EventType_3v3);
        }
        mGroup1v1Action.start(interactId);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onModeChange(oldMode, mode, isPresent);
        }
        // Cleared after forwarding the mode change, so the interaction id that was last active can
        // start again in the new mode.
        mInteractId = null;
    }

    @Override
    public void onCreate(HashMap<String, Object> args) {
        super.onCreate(args);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
