/*
 * Turns interactive H5 page commands into load or close requests for a shared page manager.
 * Commands arrive as room messages in onMessage (keyed by message type), as plugin bus events
 * under "commonH5" in onChanged, or from the buttons built in addTest. Each path reduces its input
 * to one JSONObject and hands it to createCommonH5Data, which reads "pub" to pick load or close
 * and adds a few type-specific fields first. The constructor builds the manager and then a dialog
 * helper that wraps it. The back key and the player's back button both ask that helper whether the
 * press was consumed, and onDestroy undoes the registrations and closes every open page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewLiveCommonH5Manager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as bus observer, activity key/touch callback and plugin click listener at once, so one
 * instance must be registered with all three sources and removed from all three in onDestroy.
 */
public class LiveNewCommonH5Driver extends BaseLivePluginDriver implements Observer<PluginEventData>, LiveActivityCallback, PluginClickListener {

    /**
     * Created once in the constructor and used without a null check in onMessage and
     * createCommonH5Data, so it must exist before any message or event is handled.
     */
    private NewCommonH5ManagerAction commonH5Manager;

    /**
     * Keeps the provider passed to the constructor; used for module lookup, room mode and
     * constructing the manager and dialog helper.
     */
    private ILiveRoomProvider mILiveRoomProvider;

    private CommonH5DialogBll commonH5DialogBll;

    public LiveNewCommonH5Driver(ILiveRoomProvider iLiveRoomProvider, Bundle pluginArgs) {
        super(iLiveRoomProvider, pluginArgs);
        mILiveRoomProvider = iLiveRoomProvider;
        // onChanged receives these events; onDestroy unregisters with the same "commonH5" key.
        PluginEventBus.register(this, "commonH5", this);
        initCommonH5Manager(); //初始化H5 manager,业务公共处理类
        // Must run after initCommonH5Manager because the dialog helper is constructed with the
        // manager instance.
        initCommonH5DialogBll(); //初始化弹窗等业务公共处理类
        initListener(); //初始化所有监听
    }

    /**
     * Puts an empty overlay on the "live_video" region at the view level configured for
     * "course_ware_view_result_toast" and fills it with a row of three buttons. Each button feeds
     * a fixed or assembled JSONObject through createCommonH5Data, the same entry point room
     * messages use.
     */
    private void addTest(Context context) {
        EmptyRelePlugView viewGroup = new EmptyRelePlugView(context);
        LiveViewRegion reycall = new LiveViewRegion("live_video");
        String viewlevel = getPluginConfData().getViewLevel("course_ware_view_result_toast");
        mLiveRoomProvider.addView(this, viewGroup, viewlevel, reycall);

        LinearLayout linearLayout = new LinearLayout(context);

        Button btn1 = new Button(context);
        btn1.setText("功能一");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                JSONObject jsonObject = null;
                try {
                    // The parsed object has "pub":true, so createCommonH5Data sends it to
                    // sentDataToLoad; a parse failure leaves jsonObject null and
                    // createCommonH5Data returns at once.
                    jsonObject = new JSONObject("{h5Type:5,h5Url:\"https://static.example/fe-h5-page/start-class-anim/index.html\",interactId:\"1104762864935342429\",key:\"137\",operationId:0,pub:true,ratio:1,sendTime:\"1628649594493\",showType:1,type:\"137\",local_sender:\"f_3_1292781_44993_2\",local_init_topic:false}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createCommonH5Data(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(btn1);

        Button btn2 = new Button(context);
        btn2.setText("功能二");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Module "35" is read as a JSON string whose "feedbackUrl" becomes the page
                    // URL; any JSONException is caught and the partly filled object is still sent.
                    String feedbackinfo = mILiveRoomProvider.getModule("35");  // 反馈，投诉
                    JSONObject jsonObject1 = new JSONObject(feedbackinfo);
                    String feedbackUrl = jsonObject1.optString("feedbackUrl");
                    // The interactId is the literal text "feedbackUrl", not the URL, so this page
                    // is always identified by that fixed id.
                    jsonObject.put("interactId", "feedbackUrl");
                    jsonObject.put("h5Url", feedbackUrl);
                    jsonObject.put("pub", true);
                    jsonObject.put("level", 4000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createCommonH5Data(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        linearLayout.addView(btn2);

        Button btn3 = new Button(context);
        btn3.setText("功能一收起");
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                JSONObject jsonObject = null;
                try {
                    // "pub" is false here, so this object takes the close path and reaches
                    // sentDataToClose, identified by its interactId.
                    jsonObject = new JSONObject("{\"forceClose\":false,\"h5Type\":2,\"h5Url\":\"http:\\/\\/static.example\\/gamePlatform\\/tarot\\/index.html?gameType=1&interactionId=388762815349785903&planId=1327386&gameId=10000\",\"interactId\":\"388762815349785903\",\"operationId\":1,\"pub\":false,\"ratio\":2}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createCommonH5Data(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        linearLayout.addView(btn3);



        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins in RelativeLayout.LayoutParams are pixels, so the row sits 200 px below the top
        // of the overlay.
        layoutParams1.topMargin = 200;
        viewGroup.addView(linearLayout, layoutParams1);
    }

    /**
     * 初始化H5 manager,业务公共处理类
     */
    private void initCommonH5Manager() {
        commonH5Manager = new NewLiveCommonH5Manager(mILiveRoomProvider,this,false);
    }


    private void initCommonH5DialogBll() {
        // The null guard makes a second call a no-op, so the helper is built and its check is run
        // once per driver.
        if (commonH5DialogBll == null) {
            commonH5DialogBll = new CommonH5DialogBll(mILiveRoomProvider, commonH5Manager, false);
            //检测闪电测评弹窗
            commonH5DialogBll.checkShowLightEvaluate();
        }
    }

    /**
     * 初始化所有监听
     */
    private void initListener() {
        mLiveRoomProvider.addActivityCallback(this);
        mLiveRoomProvider.addPluginOnClickListener(this);
    }

    /**
     * 用户返回处理
     * @return 是否消费了返回事件
     */
    private boolean onUserBackPressed() {
        // The helper's showDialog result is returned as is; true tells the caller the back press
        // was consumed.
        if (commonH5DialogBll != null) {
            return commonH5DialogBll.showDialog();
        }
        return false;
    }

    /**
     * activity销毁,all destroy
     */
    @Override
    public void onDestroy() {
        // Mirrors the constructor: unregisters from the bus, removes both listeners, then closes
        // all pages held by the manager.
        PluginEventBus.unregister("commonH5",this);
        mLiveRoomProvider.removeActivityCallback(this);
        mLiveRoomProvider.removePluginOnClickListener(this);
        if (commonH5Manager != null) {
            commonH5Manager.closeAllCommonH5Pager();
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * ircMessage
     *
     * @param key
     * @param value
     */
    @Override
    public void onMessage(String key, String value) {
        mDLLoggerToDebug.d("LiveNewCommonH5Driver", value);
        JSONObject jsonObject = null;
        // Unknown keys fall to default and are ignored; the four h5_interact variants return
        // early, without parsing, when the room mode filters them out.
        switch (key) {
            // These two keys carry the page object at the top level of the message, so the parsed
            // value is passed on directly.
            case "137":
            case "172":
                try {
                    jsonObject = new JSONObject(value);
                    createCommonH5Data(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // This variant nests the page object under its own key. The outer "local_init_topic"
            // is copied onto the inner object because createCommonH5Data reads it from the object
            // it receives. Example: {"h5_interact_new":{"pub":true,...},"local_init_topic":true}
            // yields the inner object with local_init_topic true. If the inner object is missing,
            // optJSONObject returns null and the put throws, which is caught and reported below.
            case "h5_interact_new":
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(value);
                    createCommonH5Data(jsonObject.optJSONObject(key).put("local_init_topic", jsonObject.optBoolean("local_init_topic")));
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // Same unwrapping as h5_interact_new, but skipped when the room is in class mode
            // instead of training mode.
            case "h5_interact_new_f":
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(value);
                    createCommonH5Data(jsonObject.optJSONObject(key).put("local_init_topic", jsonObject.optBoolean("local_init_topic")));
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // Handled exactly like h5_interact_new, including the training-mode skip.
            case "h5_interact":
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(value);
                    createCommonH5Data(jsonObject.optJSONObject(key).put("local_init_topic", jsonObject.optBoolean("local_init_topic")));
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // Handled exactly like h5_interact_new_f, including the class-mode skip.
            case "h5_interact_f":
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(value);
                    createCommonH5Data(jsonObject.optJSONObject(key).put("local_init_topic", jsonObject.optBoolean("local_init_topic")));
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                try {
                    jsonObject = new JSONObject(value);
                    // Only a real change triggers onModeChange: if the message's "mode" equals the
                    // stored old mode, nothing happens. A missing "mode" reads as an empty string.
                    if(!TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(),jsonObject.optString("mode"))){
                        commonH5Manager.onModeChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mutates the caller's object before handing it to the manager, so callers see the added
     * fields afterwards.
     */
    private void createCommonH5Data(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing "pub" means close; a missing "h5Type" reads as 0 and missing
        // "local_init_topic" as false.
        boolean pub = jsonObject.optBoolean("pub", false);
        int h5Type = jsonObject.optInt("h5Type");
        boolean local_init_topic = jsonObject.optBoolean("local_init_topic");
        if (pub) {
            // Programming pages are also announced to the question bridge under "h5_interact" with
            // interactId and roundNum (0 when absent), alongside the normal load below.
            if (h5Type == LCH5Config.PROGRAMMING) {
                QuestionActionBridge.questionPublishEvent(LiveNewCommonH5Driver.class, "h5_interact", jsonObject.optString("interactId"), jsonObject.optInt("roundNum"), local_init_topic);
            }
            // Exam pages get orientationType 1 on both load and close, overwriting any value sent.
            if (h5Type == LCH5Config.EXAM) {
                try {
                    jsonObject.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Class summary pages are forced to ratio 1 on load only; the close path leaves ratio
            // untouched.
            if (h5Type == LCH5Config.CLASSSUMMARY) {
                try {
                    jsonObject.put("ratio", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToLoad(jsonObject);
        } else {
            if (h5Type == LCH5Config.PROGRAMMING) {
                // On close, programming pages send the matching close event to the question
                // bridge, with false as the fixed flag.
                QuestionActionBridge.questionCloseEvent(LiveNewCommonH5Driver.class, "h5_interact", jsonObject.optString("interactId"), false, local_init_topic);
            }
            if (h5Type == LCH5Config.EXAM) {
                try {
                    jsonObject.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Light game pages are closed with forceClose true regardless of what the message
            // said; the load path never sets it.
            if (h5Type == LCH5Config.LIGHT_GAME) {
                try {
                    jsonObject.put("forceClose", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToClose(jsonObject);
        }
        // Logged after the type-specific fields are added, so the log shows what the manager
        // received.
        mDLLoggerToDebug.d("LiveNewCommonH5Driver", jsonObject.toString());
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        JSONObject jsonObject;
        // Only "commonH5_to_load" is handled; other operations fall through. Despite the name, the
        // "common_h5_pub" flag still decides between load and close in createCommonH5Data.
        switch (pluginEventData.getOperation()) {
            case "commonH5_to_load":
                jsonObject = new JSONObject();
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
                    // This key has no "common_h5_" prefix, unlike the others read here.
                    jsonObject.put("h5Tag", pluginEventData.getString("h5Tag"));

                    // Bad JSON in each of the two optional URL fields is caught on its own. The H5
                    // is still loaded, just without that field.
                    try {
                        String urlExtraData = pluginEventData.getString("common_h5_url_extraUrlArgs");
                        if (!TextUtils.isEmpty(urlExtraData)) {
                            jsonObject.put("extraUrlArgs", new JSONObject(urlExtraData));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String urlParams = pluginEventData.getString("common_h5_url_params");
                        if (!TextUtils.isEmpty(urlParams)) {
                            // Stored under "urlparmas" exactly as spelled; changing the spelling
                            // changes the key the manager receives.
                            jsonObject.put("urlparmas", new JSONObject(urlParams));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    createCommonH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        // Only the back key is routed to the dialog helper; every other key returns false and is
        // left to other handlers.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        // Touches are never consumed by this driver.
        return false;
    }

    @Override
    public boolean onClick(View v) {
        // The player's back button is treated the same as the hardware back key, so both can be
        // stopped by the dialog helper.
        if (v.getId() == R.id.iv_video_mediacontroller_back) {
            return onUserBackPressed();
        }

        return false;
    }
}
