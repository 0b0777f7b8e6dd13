/*
 * Drives the 1v1 group-speech interaction during playback by turning signals into open and close
 * calls on a lazily created Group1v1Bll. A "163" message carries a begin and end time in seconds,
 * and the driver compares them with the current playback position to decide whether to show the
 * interaction. A seek out of range closes it. Every open or close goes through onOperation, and a
 * "mode" message only notifies a business object that already exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v1BackDriver extends BaseLivePluginDriver {

    /**
     * Created on the first onOperation call and cleared in onDestroy, so mode changes that arrive
     * before any open or close are not forwarded.
     */
    private Group1v1Action mGroup1v1Action;


    public Group1v1BackDriver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }


    /**
     * Builds an overlay in the live_video region with two buttons that feed hand-made pub true and
     * pub false objects into onOperation, using the same open and close path as real messages.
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
        // Passes true as the third argument, where the live driver passes false, along with the
        // 1v6 flag from getIs1v6Class.
        if (mGroup1v1Action == null) {
            mGroup1v1Action = new Group1v1Bll(getLiveRoomProvider(), Group1v1BackDriver.this,
                    true, getIs1v6Class());
        }
    }

    @Override
    public void onDestroy() {
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onDestroy();
        }
        // Nulling the reference lets a later onOperation build a fresh business object instead of
        // reusing a destroyed one.
        mGroup1v1Action = null;
    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "163":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject properties = jsonObject.optJSONObject("properties");
                    long startTime = jsonObject.optLong("beginTime");
                    long endTime = jsonObject.optLong("endTime");
                    // Playback time is in milliseconds and is divided by 1000 to compare with
                    // beginTime and endTime in seconds; for example beginTime 100, endTime 160 and
                    // a playtime of 130000 give 130, which opens.
                    long seekTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000L;
                    // A message without properties still gets a pub flag, so it can still open or
                    // close.
                    if (properties == null) {
                        properties = new JSONObject();
                    }
                    // The window includes its start and excludes its end: at exactly 160 seconds
                    // in the example the interaction closes.
                    if (seekTime >= startTime && seekTime < endTime) {
                        properties.put("pub", true);
                    } else if (seekTime < startTime || seekTime >= endTime) {
                        properties.put("pub", false);
                    }
                    onOperation(properties);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String oldMode = mLiveRoomProvider.getDataStorage().getRoomData().getOldMode();
                    String newMode = jsonObject.optString("mode");
                    // Only a real change between the stored old mode and the incoming one is
                    // passed on, and only if the business object has been created.
                    if (!TextUtils.equals(oldMode, newMode)) {
                        if (mGroup1v1Action != null) {
                            mGroup1v1Action.onModeChange();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }
    }

    private void onOperation(JSONObject message) {
        initBll();
        if (mGroup1v1Action == null) {
            return;
        }
        // Requests are dropped while the room's current mode counts as training mode, after the
        // business object has already been created.
        if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            return;
        }
        // A missing pub key reads as false, so any message without it closes the interaction.
        boolean pub = message.optBoolean("pub");
        if (pub) {
            String interactId = message.optString("interactId");
            mGroup1v1Action.start(interactId);
            if (getIs1v6Class()) {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_1v6);
            } else {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_3v3);
            }
        } else {
            mGroup1v1Action.close();
        }
    }

    @Override
    public void onSeekRangeOut() {
        // Seeking outside the interaction's range is turned into a close request, which goes
        // through the same training-mode check as other closes.
        super.onSeekRangeOut();
        try {
            JSONObject message = new JSONObject();
            message.put("pub", false);
            onOperation(message);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    protected long questionStopTime;

    /**
     * Returns false here, which selects the 3v3 log event and is passed to Group1v1Bll; because it
     * is public and non-final, a subclass can switch it.
     */
    public boolean getIs1v6Class() {
        return false;
    }
}
