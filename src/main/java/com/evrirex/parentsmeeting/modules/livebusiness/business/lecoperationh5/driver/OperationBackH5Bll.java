/*
 * Drives an H5 operation page laid over the playback video. When a hidden question of category 160
 * is shown or ends, its "properties" JSON is sent to the page, with each "active" item marked "on"
 * or "off". The page is built lazily in showPager from a URL read from module 1005, and loadUrl is
 * posted. Until the page reports h5Loaded, the latest shown payload waits in mPaddingQuestion and
 * is flushed then. The class also answers the page's queries and relays media controller
 * visibility both ways; onClose tears the page down so a later show rebuilds it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.JsUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.MediaControllerVisibleListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐课直播间回放页面
 */
public class OperationBackH5Bll extends LiveBackBaseBll implements ILiveInfoProvider, IOperationH5PageAction {

    /**
     * Event type handed to H5SNOLog when it is created in onCreate.
     */
    public static final String EVENT_TYPE = "ShoppingBag";
    /**
     * Passed as the argument of every log call this class makes.
     */
    private static final String PLAYBACK = "1";
    /**
     * Null until showPager first runs with a non-empty URL, and null again after onClose.
     */
    private OperationH5Pager mOperationH5Pager;
    /**
     * Set by the h5Loaded callback and cleared in onClose. While false, payloads are queued
     * instead of executed, and media visibility changes are not forwarded.
     */
    private boolean h5Loaded;
    /**
     * Holds at most one unsent payload, the activity_publish wrapper as a string. A later show
     * overwrites an earlier unsent one; h5Loaded sends it and clears it.
     */
    private String mPaddingQuestion;
    /**
     * The category 160 question currently shown. onQuestionEnd uses it to send the "off" payload
     * and then clears it, so a repeated end does nothing.
     */
    private VideoQuestionEntity OperationQuestionEntity;
    private H5SNOLog mLog;
    private LivebackMediaCtr mMediaController;
    /**
     * Elapsed realtime stamped in initView; getDuration treats zero as not started.
     */
    private long startTime;
    /**
     * Supplied by the page through takeControlWithEvents; only the exit-room key is read.
     */
    private Map<String, String> mEventMap;

    public OperationBackH5Bll(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(final VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mLiveGetInfo,
                         HashMap<String, Object> mIpcVideoInfoMap) {
        super.onCreate(mVideoEntity, mLiveGetInfo, mIpcVideoInfoMap);
        //课程信息为空时不处理
        if (mLiveGetInfo == null) {
            return;
        }
        // Copied onto the info so getLiveRoomInfo can report it as creatorId.
        if (mVideoEntity != null) {
            mLiveGetInfo.setCreatorId(mVideoEntity.getCreatorId());
        }
        // showQuestion, onQuestionEnd and the pager all use this log, so they expect onCreate to
        // have run with non-null course info.
        mLog = new H5SNOLog(liveBackBll, mLiveGetInfo.getId(), mLiveGetInfo.getStuId(), EVENT_TYPE);
        // The URL is read now, but the pager is built in the posted runnable. An empty URL makes
        // showPager a no-op, and handleShoppingPackage tries again on the next show.
        final String url = getUrl();
        post(new Runnable() {
            @Override
            public void run() {
                showPager(url);
            }
        });
    }

    @Override
    public int[] getCategorys() {
        // Matches the category that showQuestion checks on the hidden entity.
        return new int[]{160};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onDestroy();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Start point for getDuration, which counts whole seconds from here.
        startTime = SystemClock.elapsedRealtime();
        // showPager and the media callbacks call this again, setting a fresh listener each time.
        initMediaController();
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        // Skips posting when no category 160 question is active.
        if (OperationQuestionEntity == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because two end calls can both post. The first
                // one to run sends the payload and clears the field, so the second returns here.
                if (OperationQuestionEntity == null) {
                    return;
                }
                mLog.loadH5End(PLAYBACK);
                // If the page is not loaded yet, show=false sends nothing and queues nothing.
                handleShoppingPackage(OperationQuestionEntity, false);
                OperationQuestionEntity = null;
                mLog.closeHtmlPage(PLAYBACK);
            }
        });
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, VideoQuestionEntity
            videoQuestionEntityHide, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(videoQuestionEntity, videoQuestionEntityHide, showQuestion);
        // Only the hidden entity is examined; without it nothing is logged or sent.
        if (videoQuestionEntityHide == null) {
            return;
        }
        // The start is logged for any hidden entity, but the show is logged only for category 160.
        mLog.loadH5OperationStart(PLAYBACK);
        if (videoQuestionEntityHide.getvCategory() == 160) {
            OperationQuestionEntity = videoQuestionEntityHide;
            handleShoppingPackage(videoQuestionEntityHide, true);
            mLog.loadH5Show(PLAYBACK);
        }
    }

    /**
     * getJSONObject throws when "properties" is missing; the catch only prints it, so nothing is
     * sent. Example: properties {"active":[{"id":1}]} with show=true becomes
     * {"activity_publish":{"active":[{"id":1,"status":"on"}]}}. The active items are edited in
     * place before wrapping.
     */
    private void handleShoppingPackage(VideoQuestionEntity videoQuestionEntity, boolean show) {
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject extraData = jsonObject.getJSONObject("properties");
            JSONArray active = extraData.optJSONArray("active");
            if (active != null) {
                for (int i = 0; i < active.length(); i++) {
                    if (show) {
                        ((JSONObject) active.get(i)).put("status", "on");
                    } else {
                        ((JSONObject) active.get(i)).put("status", "off");
                    }
                }
            }
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.putOpt("activity_publish", extraData);
            if (h5Loaded) {
                String jsCmd = JsUtils.generateTopicJsCmd(jsonObject1.toString());
                mOperationH5Pager.executeJsCmd(jsCmd);
            } else {
                // Covers the cases where onCreate had no page or onClose removed it. The payload
                // is stored synchronously, before the posted showPager and its posted loadUrl run,
                // so h5Loaded finds it.
                if (show) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showPager(getUrl());
                        }
                    });
                    mPaddingQuestion = jsonObject1.toString();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getUrl() {
        String url = "";
        // A bizId of 3 selects the BIG_LIVE key; every other value selects the LEC key. Both keys
        // are read from module 1005.
        if (liveGetInfo.getBizId() == 3) {
            url = liveGetInfo.getProperties(1005, OperationH5Config.BIG_LIVE_H5_ACTIVITY_KEY);
        } else {
            url = liveGetInfo.getProperties(1005, OperationH5Config.LEC_OPERATION_H5_ACTIVITY_KEY);
        }
        return url;
    }

    private void initMediaController() {
        // May return null; every caller checks before use.
        mMediaController = ProxUtil.getProxUtil().get(mContext, LivebackMediaCtr.class);
        if (mMediaController != null) {
            mMediaController.setMediaControllerVisibleListener(new MediaControllerVisibleListener() {
                @Override
                public void onMediaControllerShow(View view) {
                    // Visibility is only relayed after the page has loaded; earlier changes are
                    // dropped rather than queued.
                    if (h5Loaded) {
                        transmissionAction(TransmissionFactory.createMediaData(true));
                    }
                }

                @Override
                public void onMediaControllerHide(View view) {
                    if (h5Loaded) {
                        transmissionAction(TransmissionFactory.createMediaData(false));
                    }
                }
            });
        }
    }

    private void showPager(String path) {
        // An empty or null URL leaves the page untouched.
        if (!XesStringUtils.isEmpty(path)) {
            ViewGroup.MarginLayoutParams layoutParams = getLayoutParams();
            initMediaController();
            logger.i("showpage");
            // An existing pager is detached and re-added with freshly computed margins, without
            // reloading its URL.
            if (mOperationH5Pager != null) {
                removeView(mOperationH5Pager.getRootView());
                addView(LiveVideoLevel.LEVEL_H5, mOperationH5Pager.getRootView(), layoutParams);
            } else {
                // This object is passed twice, as the live-info provider and as the page action
                // handler.
                mOperationH5Pager = new OperationH5Pager(activity, path, this, this, mLog);
                mOperationH5Pager.delegateTouchEvent();
                addView(LiveVideoLevel.LEVEL_H5, mOperationH5Pager.getRootView(), layoutParams);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // onClose may null the pager before this posted load runs.
                        if (mOperationH5Pager != null) {
                            mOperationH5Pager.loadUrl();
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the parent by default. A non-vertical room is inset to the rectangle (x2,y2)-(x4,y4).
     * Example: screenWidth 1920, x2 100, x4 1820 gives start and end margins of 100.
     */
    private ViewGroup.MarginLayoutParams getLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (liveGetInfo != null && !liveGetInfo.isVerticalLive()) {
            LiveVideoPoint livevideoPoint = LiveVideoPoint.getInstance();
            layoutParams.setMarginStart(livevideoPoint.x2);
            layoutParams.setMarginEnd(livevideoPoint.screenWidth - livevideoPoint.x4);
            layoutParams.bottomMargin = livevideoPoint.screenHeight - livevideoPoint.y4;
            layoutParams.topMargin = livevideoPoint.y2;
        }
        // A triple group class overrides only the bottom margin, using y3_2.
        if (liveGetInfo != null && liveGetInfo.isTripleGroupClass()) {
            LiveVideoPoint livevideoPoint = LiveVideoPoint.getInstance();
            layoutParams.bottomMargin = livevideoPoint.screenHeight - livevideoPoint.y3_2;
        }
        return layoutParams;
    }

    @Override
    public void onClose() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    logger.i("onClose");
                    mOperationH5Pager.onDestroy();
                    removeView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                    // Resetting the flag makes the next show queue its payload and build a new
                    // pager through showPager.
                    h5Loaded = false;
                }
            }
        });
    }

    @Override
    public void mediaControllerOnShow() {
        post(new Runnable() {
            @Override
            public void run() {
                // Looked up again so that a controller missing at initView is picked up here.
                initMediaController();
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });
    }

    @Override
    public void mediaControllerOnHide() {
        post(new Runnable() {
            @Override
            public void run() {
                initMediaController();
                if (mMediaController != null) {
                    mMediaController.hide();
                }
            }
        });
    }

    @Override
    public void mediaControllerAuto() {
        // Toggles the controller: hides it when shown, shows it otherwise.
        post(new Runnable() {
            @Override
            public void run() {
                initMediaController();
                if (mMediaController != null) {
                    if (mMediaController.isShow()) {
                        mMediaController.hide();
                    } else {
                        mMediaController.show();
                    }
                }
            }
        });
    }

    @Override
    public void h5Loaded() {
        // Set first because the pending payload and media relays depend on it.
        h5Loaded = true;
        if (!isHalfBody()) {
            // Sends the overlay message from onChatOverlay unless isHalfBody reports true.
            onChatOverlay();
        }
        // Flushes the payload queued by handleShoppingPackage while the page was loading.
        if (mPaddingQuestion != null) {
            String jsCmd = JsUtils.generateTopicJsCmd(mPaddingQuestion.toString());
            mOperationH5Pager.executeJsCmd(jsCmd);
            mPaddingQuestion = null;
        }
    }

    /**
     * Drops the command silently when there is no pager or the command is empty.
     */
    private void transmissionAction(String cmd) {
        if (mOperationH5Pager != null) {
            if (!XesStringUtils.isEmpty(cmd)) {
                mOperationH5Pager.transmissionAction(cmd);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resume reaches the pager; onPause does not forward anything.
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getAcquiredCoins() {
        // Playback reports zero coins.
        return 0;
    }

    @Override
    public int getScreenDirection() {
        // Returns 2 when mIsLand is set and 1 otherwise.
        return mIsLand.get() ? 2 : 1;
    }

    /**
     * Returns the chat rectangle relative to the video origin (x2,y2), converted to dp by dividing
     * by density. Example: density 2 and x3-x2=600 give x=300. A failed put returns whatever
     * fields were filled before it.
     */
    @Override
    public String getChatRegionRect() {
        LiveVideoPoint livevideoPoint = LiveVideoPoint.getInstance();
        JSONObject jsonObject = new JSONObject();
        float density = XesScreenUtils.getScreenDensity();
        try {
            jsonObject.put("x", (livevideoPoint.x3 - livevideoPoint.x2) / density);
            jsonObject.put("y", (livevideoPoint.y3 - livevideoPoint.y2) / density);
            jsonObject.put("w", (livevideoPoint.x4 - livevideoPoint.x3) / density);
            jsonObject.put("h", (livevideoPoint.y4 - livevideoPoint.y3) / density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void sendNotice(String[] events, String data) {

    }

    @Override
    public void registerMsgTypes(String[] msgTypes) {

    }

    /**
     * Returns 0 before initView or if the clock has not advanced. Example: start 5400 ms and now
     * 125400 ms give 120.
     */
    @Override
    public int getDuration() {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        int duration = 0;
        if (startTime != 0 && currentTimeMillis > startTime) {
            duration = (int) ((currentTimeMillis - startTime) / 1000);
        }
        return duration;
    }

    @Override
    public String getLiveRoomInfo() {
        LivePlugin plugin = liveGetInfo.getLivePluginByModuleId(1005);
        JSONObject jsonObject = new JSONObject();
        // Half-body is checked before vertical, so a room that is both reports "4". Otherwise the
        // type stays "1".
        String liveRoomType = "1";
        if (liveGetInfo.isHalfBodyLive()) {
            liveRoomType = "4";
        } else if (liveGetInfo.isVerticalLive()) {
            liveRoomType = "6";
        } else {
            if (!LiveVideoConfig.isCommonPattern(liveGetInfo.getPattern())) {
                liveGetInfo.getPattern();
            }
        }
        try {
            jsonObject.put("planId", liveGetInfo.getId());
            jsonObject.put("stuId", liveGetInfo.getStuId());
            // The liveState sent is fixed at "2" here.
            jsonObject.put("liveState", "2");
            jsonObject.put("liveRoomType", liveRoomType);
            // guestId repeats the student id.
            jsonObject.put("guestId", liveGetInfo.getStuId());
            jsonObject.put("creatorId", liveGetInfo.getCreatorId());
            jsonObject.put("sourceRef", getSourceId());
            if (plugin != null) {
                // Parses the plugin's properties string. A parse failure lands in the catch, and
                // the JSON returned stops at the fields already put.
                JSONObject moduleProperties = new JSONObject(plugin.properties);
                jsonObject.put("moduleProperties", moduleProperties);
            }
            if (mVideoEntity != null) {
                // Transmission data from the video entity must be a JSON object string to be
                // included.
                JSONObject initInfo = new JSONObject(mVideoEntity.getTransmissionData());
                jsonObject.put("initInfo", initInfo);
            }

            jsonObject.put("initPlugins", liveGetInfo.getLiveModuleConfig().optJSONArray("plugins"));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void exitLiveRoom() {
        activity.finish();
    }

    /**
     * Consumes the exit-room flag: it is read and removed on each back press, even when not
     * playing. A "1" therefore intercepts a single back press, and only while LiveStateManager
     * reports the playing state.
     */
    @Override
    public boolean interceptBackEvent() {
        boolean hasAction = false;
        if (mEventMap != null) {
            String exitRoom = mEventMap.get("com.garrora.liveroom.event.exitRoom");
            if (TextUtils.equals(exitRoom, "1")) {
                hasAction = true;
            }
        }
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        return hasAction && LiveStateManager.INSTANCE.isPlayingState();
    }

    @Override
    public void takeControlWithEvents(Map<String, String> eventsMap) {
        // The caller's map itself is stored, so the removal in interceptBackEvent is visible to
        // the caller.
        this.mEventMap = eventsMap;
    }

    @Override
    public void dispatchLiveRoomEventToNativeModule(String event) {
        // Hands the event string to liveBackBll when it is present.
        if (liveBackBll != null) {
            liveBackBll.dispatchH5EventToModule(event);
        }
    }

    @Override
    public LiveViewAction getLiveViewAction() {
        return super.getLiveViewAction();
    }

    @Override
    public boolean isRTCClass() {
        // Reported as RTC exactly when isYW is true.
        return isYW();
    }

    @Override
    public boolean isYW() {
        if (liveGetInfo != null) {
            // True only for patterns 13 and 25; false when there is no course info.
            return liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25;
        }
        return false;
    }

    /**
     * Builds {"type":550,"transmission":{"type":2001}} and sends it through transmissionAction, so
     * it is dropped if the pager is gone.
     */
    private void onChatOverlay() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 550);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("type", 2001);
            jsonObject.put("transmission", jsonObject2);
            transmissionAction(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
