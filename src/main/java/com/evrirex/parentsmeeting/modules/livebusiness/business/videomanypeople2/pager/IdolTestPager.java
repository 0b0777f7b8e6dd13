/*
 * Shows a panel of buttons, each of which pushes one named event with a small JSON payload through
 * nativeCallUnityPushEvent on UnityAPIManager's singleton. The constructor inflates the layout
 * through the LiveViewAction, and initView() wires every listener; the pager keeps no other state.
 * An expand button shows and hides the button container. Payloads come from two helpers: one
 * carries only the event name, and the other adds a properties object holding a remindId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import org.json.JSONException;
import org.json.JSONObject;

public class IdolTestPager extends LiveBasePager {

    /**
     * Used here only to inflate the layout, and assigned before initView() reads it.
     */
    private final LiveViewAction mLiveViewAction;

    public IdolTestPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.live_business_idol_test_pager);
        // Declared final so that the anonymous click listener below can capture it.
        final View container = view.findViewById(R.id.btn_container);
        View expand = view.findViewById(R.id.btn_expand);
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggles between VISIBLE and GONE. Any other state, such as INVISIBLE, counts as
                // hidden, so a click makes it VISIBLE.
                if (container.getVisibility() == View.VISIBLE) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_user_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The event name is passed twice, as the first argument and again as the "event"
                // field, e.g. {"event":"userGuide"}.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "userGuide",
                        createEventData("userGuide").toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_brightness).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passing null falls back to remindId "1", so this sends
                // {"event":"brightnessRemind","properties":{"remindId":"1"}}.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "brightnessRemind",
                        createEventDataWithProperty("brightnessRemind", null).toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_invisible).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty id takes the same fallback as null, so this payload also carries
                // remindId "1".
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "invisibleRemind",
                        createEventDataWithProperty("invisibleRemind", "").toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_situation).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "situationRemind",
                        createEventData("situationRemind").toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_focus).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "focusRemind",
                        createEventData("focusRemind").toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_finish_task).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The finish-task button sends finishLiveRemind, a name that does not match its
                // view id.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "finishLiveRemind",
                        createEventData("finishLiveRemind").toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_open_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Likewise, the open-mic button sends requestMicRemind.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent(
                        "requestMicRemind",
                        createEventData("requestMicRemind").toString()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Builds {"event": eventName}. If put throws, the stack trace is printed and the object is
     * returned as far as it was filled, so callers always get a non-null JSONObject.
     */
    private JSONObject createEventData(String eventName) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds {"event": eventName, "properties": {"remindId": id}}, nesting the id one level down,
     * unlike createEventData.
     */
    private JSONObject createEventDataWithProperty(String eventName, String id) {
        // An empty remind id falls back to "1"
        if (TextUtils.isEmpty(id)) {
            // TextUtils.isEmpty also treats null as empty, so both the null caller and the ""
            // caller land here.
            id = "1";
        }
        JSONObject data = new JSONObject();
        try {
            data.put("event", eventName);
            JSONObject properties = new JSONObject();
            properties.put("remindId", id);
            // The nested object is attached only after its field is set. If a put throws, the
            // catch leaves data with whatever fields were already added.
            data.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
