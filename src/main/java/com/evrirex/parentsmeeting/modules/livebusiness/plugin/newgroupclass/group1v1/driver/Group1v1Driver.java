/*
 * Drives the 1v1 group-speech interaction in a live class, turning "1v1_speech" messages into open
 * and close calls on a lazily created Group1v1Bll. Each open also switches frame activeness on,
 * logs a start event and publishes a question event, and the first close after an open reverses
 * both through the bridges. The open and close branches share the lastopen and interactId fields,
 * so the close events fire once and carry the id that was published. Mode changes and lifecycle
 * resumes are forwarded only once the business object exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v1Driver extends BaseLivePluginDriver {
    /**
     * Set on open and cleared by the first close that follows; it keeps repeated close messages
     * from sending duplicate frame and question close events.
     */
    boolean lastopen;
    private Group1v1Action mGroup1v1Action;
    /**
     * Kept from the last open so the close event reports the same interaction id.
     */
    private String interactId;


    public Group1v1Driver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }

    /**
     * Debug overlay in the live_video region whose two buttons push pub true and pub false objects
     * through onOperation.
     */
    private void addTest(Context context) {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(context);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        mLiveRoomProvider.addView(this, emptyRelePlugView, "group_1v1_test", liveViewRegion);
        LinearLayout linearLayout = new LinearLayout(context);
        Button button = new Button(context);
        button.setText("功能一");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interactId", "111111");
                    jsonObject.put("pub", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onOperation(jsonObject);
            }
        });
        linearLayout.addView(button);
        Button button1 = new Button(context);
        button1.setText("功能一收起");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pub", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onOperation(jsonObject);

            }
        });
        linearLayout.addView(button1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 200;
        emptyRelePlugView.addView(linearLayout, params);
    }

    private void initBll() {
        if (mGroup1v1Action == null) {
            // Passes false as the third argument, where the playback driver passes true.
            mGroup1v1Action = new Group1v1Bll(getLiveRoomProvider(), Group1v1Driver.this, false,
                    getIs1v6Class());
        }
    }

    @Override
    public void onDestroy() {
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onDestroy();
        }
        // Clearing the field means a later open creates a new business object.
        mGroup1v1Action = null;
    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "mode":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String oldMode = mLiveRoomProvider.getDataStorage().getRoomData().getOldMode();
                    String newMode = jsonObject.optString("mode");
                    if (!TextUtils.equals(oldMode, newMode)) {
                        if (mGroup1v1Action != null) {
                            mGroup1v1Action.onModeChange();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "1v1_speech":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // The open or close payload is the object nested under the same "1v1_speech"
                    // key, not the top-level message.
                    JSONObject properties = jsonObject.optJSONObject("1v1_speech");
                    onOperation(properties);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
        }
    }

    private void onOperation(JSONObject message) {
        initBll();
        if (mGroup1v1Action == null) {
            return;
        }
        // Training mode drops both opens and closes, so lastopen and the bridge events stay
        // untouched while it lasts.
        if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            return;
        }
        // pub defaults to false when absent, so such a message is handled as a close.
        boolean pub = message.optBoolean("pub");
        if (pub) {
            lastopen = true;
            interactId = message.optString("interactId");
            // Frame activeness is switched on before the business object starts, and the question
            // publish event is sent after the start log.
            GroupClassActionBridge.changeFrameActiveness(getClass(), pub, false, true);
            mGroup1v1Action.start(interactId);
            if (getIs1v6Class()) {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_1v6);
            } else {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_3v3);
            }
            QuestionActionBridge.questionPublishEvent(getClass(), "1v1_speech", interactId, false);
        } else {
            // close() runs on every close request, but the bridge close events only run when an
            // open was recorded; for example open, close, close sends one questionCloseEvent.
            mGroup1v1Action.close();
            if (lastopen) {
                lastopen = false;
                GroupClassActionBridge.changeFrameActiveness(getClass(), pub, false, false);
                QuestionActionBridge.questionCloseEvent(getClass(), "1v1_speech", interactId, false, false);
            }

        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        // Resume is forwarded only if an open or close has already created the business object.
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onResume();
        }
    }

    /**
     * False here selects the 3v3 log event and is passed into Group1v1Bll; Group1v1Speech1v6Driver
     * overrides it to true.
     */
    public boolean getIs1v6Class() {
        return false;
    }
}
