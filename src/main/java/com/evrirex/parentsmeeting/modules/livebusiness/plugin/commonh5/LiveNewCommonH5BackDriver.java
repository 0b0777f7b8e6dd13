/*
 * Opens and closes common H5 pages in a playback live room. Messages of types 137, 139, 150 and
 * 172 and "commonH5_to_load" events from the plugin bus are each turned into a properties JSON,
 * and createCommonH5Data hands it to the manager to load or close a page. For messages, the
 * current play time checked against the message's beginTime and endTime window decides whether the
 * page is open. The last such message is kept so that a seek outside the range can close its page.
 * Back-key presses and taps on the media controller's back view go to the dialog helper, and its
 * result is returned as the handled flag. The constructor registers with the bus and the room
 * callbacks, and onDestroy removes them and closes all pages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewLiveCommonH5Manager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNewCommonH5BackDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, LiveActivityCallback, PluginClickListener {


    /**
     * Built in the constructor before the dialog helper, because the helper is given this
     * instance.
     */
    private NewCommonH5ManagerAction commonH5Manager;

    /**
     * Created at most once; initCommonH5DialogBll skips creation when it is already set.
     */
    private CommonH5DialogBll commonH5DialogBll;

    /**
     * The provider given to the constructor, used for module lookups, room data and building the
     * manager and helper.
     */
    private ILiveRoomProvider mILiveRoomProvider;


    public LiveNewCommonH5BackDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        mILiveRoomProvider = iLiveRoomProvider;

        // Subscribes under the "commonH5" key so that onChanged receives bus events; onDestroy
        // unregisters with the same key.
        PluginEventBus.register(this, "commonH5", this);

        // Order matters: the manager must exist before initCommonH5DialogBll passes it to the
        // helper.
        initCommonH5Manager();

        initCommonH5DialogBll();

        initListener();

    }

    /**
     * Adds an empty plugin view over the "live_video" region, placed at this plugin's configured
     * view level, and fills it with three buttons that load or close pages by hand through the
     * manager.
     */
    private void addTest(Context context) {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(context);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("commonH5");
        mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, liveViewRegion);

        LinearLayout linearLayout = new LinearLayout(context);
        Button button1 = new Button(context);
        button1.setText("功能一");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interactId", "test");
                    jsonObject.put("h5Url", "https://static.example/fe-h5-page/classSummary/index.html");
                    jsonObject.put("ratio", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonH5Manager.sentDataToLoad(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button1);

        Button button2 = new Button(context);
        button2.setText("功能二");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Module "168" returns a JSON string; optString gives an empty URL when the
                    // key is absent. If parsing throws, the exception is caught and the object is
                    // still sent with only the keys put before the failure.
                    String result = mILiveRoomProvider.getModule("168");
                    String evaluateUrl = new JSONObject(result).optString("evaluateUrl");
                    jsonObject.put("interactId", "evaluateBack");
                    jsonObject.put("h5Url", evaluateUrl);
                    jsonObject.put("level", 4000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonH5Manager.sentDataToLoad(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);

        Button button3 = new Button(context);
        button3.setText("功能一收起");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only interactId is supplied, the same "test" id that the first button loads.
                    jsonObject.put("interactId", "test");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonH5Manager.sentDataToClose(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button3);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Layout params are in pixels, so the row sits 200 px below the top of the view.
        layoutParams.topMargin = 200;
        emptyRelePlugView.addView(linearLayout, layoutParams);
    }

    /**
     * 初始化 commonH5Manager
     */
    private void initCommonH5Manager() {
        commonH5Manager = new NewLiveCommonH5Manager(mILiveRoomProvider, this, true);
    }


    /**
     * 初始化 CommonH5DialogBll
     */
    private void initCommonH5DialogBll() {
        if (commonH5DialogBll == null) {
            commonH5DialogBll = new CommonH5DialogBll(mILiveRoomProvider, commonH5Manager, true);
            // Run once, right after the helper is created.
            commonH5DialogBll.checkShowLightEvaluate();
        }
    }


    /**
     * 监听事件类初始化
     */
    private void initListener() {
        mLiveRoomProvider.addActivityCallback(this);
        mLiveRoomProvider.addPluginOnClickListener(this);
    }

    /**
     * 用户点击back按钮处理
     */
    private boolean onUserBackPressed() {
        // Without a helper the back action is never treated as handled.
        if (commonH5DialogBll != null) {
            return commonH5DialogBll.showDialog();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Undoes the bus registration and both listeners added in initListener, then closes every
        // page the manager holds.
        PluginEventBus.unregister("commonH5", this);
        mLiveRoomProvider.removeActivityCallback(this);
        mLiveRoomProvider.removePluginOnClickListener(this);
        if (commonH5Manager != null) {
            commonH5Manager.closeAllCommonH5Pager();
        }
    }


    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            // 共通H5公共收到消息的地方
            case "137":
            case "139":
            case "150":
            case "172":
                try {
                    // Stored before parsing, so even a message that later fails to parse replaces
                    // the one that onSeekRangeOut replays.
                    mMessage = message;
                    JSONObject object = new JSONObject(message);
                    JSONObject properties = object.optJSONObject("properties");
                    long beginTime = object.optLong("beginTime");
                    long endTime = object.optLong("endTime");
                    // Play time is in milliseconds and is divided down to seconds for comparison
                    // with beginTime and endTime. Example: 65400 ms gives 65; with begin 60 and
                    // end 120, pub is true. At 120 s it is false, because the end is exclusive.
                    long livePlayTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // The two conditions are exact complements, so "pub" is always written before
                    // createCommonH5Data runs.
                    if ((livePlayTime >= beginTime) && (livePlayTime < endTime)) {
                        properties.put("pub", true);
                    } else if ((livePlayTime < beginTime) || (livePlayTime >= endTime)) {
                        properties.put("pub", false);
                    }
                    createCommonH5Data(properties);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            //教室模式切换事件
            case "mode":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String mode = jsonObject.optString("mode");
                    // The page manager is told only when the new mode differs from the room's
                    // stored old mode; TextUtils.equals also treats two nulls as equal.
                    if (!TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(), mode)) {
                        commonH5Manager.onModeChange();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(this.TAG, e);
                }
                break;
        }
    }


    /**
     * Decides between load and close from "pub", which defaults to false, so properties without it
     * close the page.
     */
    private void createCommonH5Data(JSONObject properties) {
        if (properties == null) {
            return;
        }
        boolean pub = properties.optBoolean("pub", false);
        int h5Type = properties.optInt("h5Type");
        if (pub) {
            // Exam pages get orientationType 1 whether they are opened or closed.
            if (h5Type == LCH5Config.EXAM) {
                try {
                    properties.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToLoad(properties);
        } else {
            if (h5Type == LCH5Config.EXAM) {
                try {
                    properties.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToClose(properties);
        }

    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        // Only this operation is handled; all other bus events are ignored.
        if (operation.equals("commonH5_to_load")) {
            // Copies the bus fields, each prefixed "common_h5_", into the same keys
            // createCommonH5Data and the manager read from message properties.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pub", pluginEventData.getBoolean("common_h5_pub"));
                jsonObject.put("interactId", pluginEventData.getString("common_h5_interactId"));
                jsonObject.put("h5Url", pluginEventData.getString("common_h5_h5Url"));
                jsonObject.put("h5Type", pluginEventData.getInt("common_h5_h5Type"));
                jsonObject.put("level", pluginEventData.getInt("common_h5_level"));
                jsonObject.put("ratio", pluginEventData.getInt("common_h5_ratio"));
                jsonObject.put("forceClose", pluginEventData.getBoolean("common_h5_forceClose"));
                jsonObject.put("showBack", pluginEventData.getBoolean("common_h5_showBack"));
                jsonObject.put("hideBack", pluginEventData.getBoolean("common_h5_hideBack"));
                jsonObject.put("hideRefresh", pluginEventData.getBoolean("common_h5_hideRefresh"));
                jsonObject.put("showLoad", pluginEventData.getBoolean("common_h5_showLoad"));
                jsonObject.put("timeoutReload", pluginEventData.getBoolean("common_h5_timeoutReload"));
                try {
                    // Has its own try, so a bad extra-args string drops only that key while the
                    // rest of the page data is still sent. It is added only when non-empty.
                    String extra = pluginEventData.getString("common_h5_url_extraUrlArgs");
                    if (!TextUtils.isEmpty(extra)) {
                        jsonObject.put("extraUrlArgs", new JSONObject(extra));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Added whenever non-null; an empty or malformed string fails to parse and is
                    // skipped in the same way.
                    String params = pluginEventData.getString("common_h5_url_params");
                    if (params != null) {
                        jsonObject.put("urlparmas", new JSONObject(params));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                createCommonH5Data(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent keyEvent) {
        // Only the back key is considered, and the helper's dialog result decides whether it is
        // consumed.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent motionEvent) {
        // Touch events are never consumed.
        return false;
    }

    /**
     * Last message of type 137, 139, 150 or 172. It is null until the first such message arrives;
     * before then the parse in onSeekRangeOut throws, and that is caught and reported.
     */
    private String mMessage;

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        //头部进出事件也需要判断
        try {
            // Replays the stored message with "pub" forced to false, so a page opened by it closes
            // when playback is sought outside the range.
            JSONObject object = new JSONObject(mMessage);
            JSONObject properties = object.optJSONObject("properties");
            properties.put("pub", false);
            createCommonH5Data(properties);

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);

        }
    }

    @Override
    public boolean onClick(View view) {
        int i = view.getId();
        // Only the media controller's back view is handled here; clicks with any other id return
        // false.
        if (i == R.id.iv_video_mediacontroller_back) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public int getPriority() {
        return 1;
    }

}
