/*
 * Connects a live room's native lifecycle, notices, topics and media controller to an H5 operation
 * handler picked in the constructor, and answers the page's questions about the room. Lifecycle
 * calls go to the base class first and then to the handler, and incoming messages are forwarded to
 * it. Between onCreate and onDestroy the instance is registered with EventBus, so coin and
 * visibility events reach it only in that window. Shared state covers a coin total built from
 * events, a start time set in onLiveInited, and an event map from the page that back-press
 * handling reads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerVisibleListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间H5运营课件管理
 */

public class OperationH5IRCBll extends LiveBaseBll implements NoticeAction, TopicAction, IOperationH5PageAction, ILiveInfoProvider {

    /**
     * Delegate chosen once in the constructor; every lifecycle, notice, topic and page call below
     * is forwarded to it.
     */
    private final AbsOperationH5Bll mOperationH5Bll;

    /**
     * Never reset; only grows through onAcquireCoin and is reported by getAcquiredCoins.
     */
    private int mGoldCoinCount;// 已领取的金币数

    /**
     * Map supplied by the page through takeControlWithEvents; only the exitRoom key is read, and
     * it is removed when read.
     */
    private Map<String, String> mEventMap;

    /**
     * Stays 0 until onLiveInited runs, which makes getDuration report 0 before then.
     */
    private long startTime;

    public OperationH5IRCBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
        // 2：讲座
        if (liveBll.getLiveType() == 2) {
            mOperationH5Bll = new LectureOperationH5Bll(mContext, this);
        } else {
            // Any live type other than 2 gets the live variant of the handler.
            mOperationH5Bll = new LiveOperationH5Bll(mContext, this);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // If no controller bottom is registered, mMediaController stays null and the posted show,
        // hide and toggle runnables below do nothing.
        BaseLiveMediaControllerBottom mediaControllerBottom = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        if (mediaControllerBottom != null) {
            mMediaController = mediaControllerBottom.getController();
            // Every show or hide of the native controller is reported to the page as media data
            // carrying true or false.
            mMediaController.setMediaControllerVisibleListener(new MediaControllerVisibleListener() {
                @Override
                public void onMediaControllerShow(View mediaController) {
                    mOperationH5Bll.transmissionAction(TransmissionFactory.createMediaData(true));
                }

                @Override
                public void onMediaControllerHide(View mediaController) {
                    mOperationH5Bll.transmissionAction(TransmissionFactory.createMediaData(false));
                }
            });
        }
        // The handler's view setup runs after the controller listener is wired.
        mOperationH5Bll.initView();
    }

    private H5SNOLog mLog;
    /**
     * mLog goes to the handler; mSnoLog is used only in onNotice, tagged "ShoppingBag".
     */
    private H5SNOLog mSnoLog;

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);

        // Reference point for getDuration, taken from the monotonic clock so wall-clock changes do
        // not affect it.
        startTime = SystemClock.elapsedRealtime();
        // 日志上报
        mLog = new H5SNOLog(getLiveAndBackDebug(), getInfo.getId(), getInfo.getStuId());
        // 购物袋日志
        mSnoLog = new H5SNOLog(getLiveAndBackDebug(), getInfo.getId(), getInfo.getStuId(), "ShoppingBag");
        // The logger is set before the handler's onLiveInited runs, so it is already in place
        // during that init.
        mOperationH5Bll.setH5SNOLog(mLog);
        mOperationH5Bll.onLiveInited(getInfo);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Paired with unregister in onDestroy; the @Subscribe methods receive events only between
        // these two calls.
        EventBus.getDefault().register(this);
        mOperationH5Bll.onCreate(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mOperationH5Bll.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNotice(String channel, String sender, JSONObject msg, int serverTimestamp) {
        // The notice type arrives in the parameter named serverTimestamp: 524 logs load start and
        // show, 525 logs end and page close, each with "0". Every notice is forwarded to the
        // handler whether it matched or not.
        if (524 == serverTimestamp) {
            mSnoLog.loadH5OperationStart("0");
            mSnoLog.loadH5Show("0");
        } else if (525 == serverTimestamp) {
            mSnoLog.loadH5End("0");
            mSnoLog.closeHtmlPage("0");
        }
        mOperationH5Bll.onNotice(channel, sender, msg, serverTimestamp);
    }

    @Override
    public int[] getNoticeFilter() {
        // The handler decides which notice types this module receives.
        return mOperationH5Bll.getNoticeFilter();
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject data, boolean isAtmosphere) {
        mOperationH5Bll.onTopic(topic, data, isAtmosphere);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isTit) {
        super.onModeChange(oldMode, mode, isTit);
        this.mOperationH5Bll.onModeChange(oldMode, mode, isTit);
    }

    @Override
    public boolean isInTraningMode() {
        return super.isInTraningMode();
    }

    @Override
    public void onClose() {
        mOperationH5Bll.onClose();
    }

    private LiveMediaController mMediaController;

    @Override
    public void mediaControllerOnShow() {
        // Work is queued through post, and the null check runs inside the runnable because the
        // controller may never have been found.
        post(new Runnable() {
            @Override
            public void run() {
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
                if (mMediaController != null) {
                    mMediaController.hide();
                }
            }
        });
    }

    @Override
    public void mediaControllerAuto() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    // Toggles: hides the controller when it is shown and shows it otherwise.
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
        mOperationH5Bll.h5Loaded();
    }

    @Override
    public void onResume() {
        super.onResume();
        mOperationH5Bll.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mOperationH5Bll.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcquireCoin(GoldCoinEvent coinEvent) {
        // Events that arrive before room info exists are dropped and not counted.
        if (mGetInfo == null) {
            return;
        }
        // Only coins for the current room count. For example, events of 5 and 3 with a matching
        // live id give a total of 8, and events for other ids are ignored.
        if (TextUtils.equals(coinEvent.getLiveId(), mGetInfo.getId())) {
            mGoldCoinCount += coinEvent.getCoinNum();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisibleEvent(VisibleEvent event) {
        // The visibility flag from the event is passed straight to the handler.
        mOperationH5Bll.showOrHideH5(event.visible);
    }

    private static final String LIVE = "0";

    @Override
    public int getScreenDirection() {
        // Returns 2 in landscape and 1 in portrait.
        return mIsLand.get() ? 2 : 1;
    }

    @Override
    public String getChatRegionRect() {
        LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
        JSONObject object = new JSONObject();
        float density = XesScreenUtils.getScreenDensity();
        try {
            // Coordinates are relative to the video origin (x2, y2) and converted from pixels to
            // density-independent units. For example, x3=400, x2=100 and density 2 give x=150.
            // Width and height come from the x4/x3 and y4/y3 spans.
            object.put("x", (videoPoint.x3 - videoPoint.x2) /density);
            object.put("y", (videoPoint.y3 - videoPoint.y2) /density);
            object.put("w", (videoPoint.x4 - videoPoint.x3) /density);
            object.put("h", (videoPoint.y4 - videoPoint.y3) /density);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public int getDuration() {
        long current = SystemClock.elapsedRealtime();
        // Returns whole seconds since onLiveInited, rounded down. For example, 12,900 ms gives 12.
        // It returns 0 before init or if the clock has not moved forward.
        if (startTime != 0 && current > startTime) {
            return (int) ((current - startTime) / 1000);
        }
        return 0;
    }

    @Override
    public String getLiveRoomInfo() {
        JSONObject object = new JSONObject();
        // Returns "{}" when the room info is not ready yet.
        if (mGetInfo == null) {
            return object.toString();
        }
        String liveRoomType;
        // Half-body is checked before vertical, so a room that is both reports "4". Rooms that are
        // neither report "1".
        if (mGetInfo.isHalfBodyLive()) {
            liveRoomType = "4";
        } else if (mGetInfo.isVerticalLive()) {
            liveRoomType = "6";
        } else {
            liveRoomType = "1";
        }

        // Plugin for module id 1005; its properties string is parsed into moduleProperties only
        // when the plugin exists.
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(1005);
        try {
            object.put("planId", mGetInfo.getId());
            object.put("stuId", mGetInfo.getStuId());
            object.put("liveState", "1");
            object.put("liveRoomType", liveRoomType);
            object.put("guestId", mGetInfo.getStuId());//学生Id
            object.put("creatorId", mGetInfo.getCreatorId());
            object.put("sourceRef", getSourceId());
            if (plugin != null) {
                JSONObject module = new JSONObject(plugin.properties);
                object.put("moduleProperties", module);
            }

            object.put("initInfo", mGetInfo.getTransmissionData());
            object.put("initPlugins", mGetInfo.getLiveModuleConfig().optJSONArray("plugins"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public int getAcquiredCoins() {
        return mGoldCoinCount;
    }

    @Override
    public void exitLiveRoom() {
        // Leaving the room finishes the host activity.
        activity.finish();
    }

    @Override
    public boolean interceptBackEvent() {
        // Intercepts only when the page has set the exitRoom event to "1". The key is then
        // removed, so later back presses are not intercepted until the page sets it again.
        boolean exitRoom = mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1");
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        return exitRoom;
    }

    @Override
    public void dispatchLiveRoomEventToNativeModule(String msg) {
        if (mLiveBll != null) {
            // Page events are passed to the live core only when it is present, and are dropped
            // otherwise.
            mLiveBll.dispatchH5EventToModule(msg);
        }
    }

    @Override
    public void registerMsgTypes(String[] tpes) {
        mOperationH5Bll.registerMsgTypes(tpes);
    }

    @Override
    public void sendNotice(String[] targets, String msg) {
        if (targets == null) {
            return;
        }
        // A null or empty target list, or no live core, returns silently without sending anything.
        if (targets.length == 0) {
            return;
        }
        if (mLiveBll == null) {
            return;
        }
        try {
            // The message is parsed once and the same object goes to each target: "t" to
            // sendNoticeToMain, "f" to sendNoticeToCoun, and any other string as a direct target.
            // Invalid JSON sends nothing and is logged with the targets.
            JSONObject message = new JSONObject(msg);
            for (String target : targets) {
                if (TextUtils.equals(target, "t")) {
                    mLiveBll.sendNoticeToMain(message);
                } else if (TextUtils.equals(target, "f")) {
                    mLiveBll.sendNoticeToCoun(message);
                } else {
                    mLiveBll.sendNotice(target, message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("OperationH5IRCBll sendNotice onError target = " + Arrays.toString(targets) + " , content = " + msg + " , exception = " + Log.getStackTraceString(e));
        }
    }

    @Override
    public LiveViewAction getLiveViewAction() {
        return super.getLiveViewAction();
    }

    @Override
    public boolean isRTCClass() {
        if (mGetInfo == null) {
            return false;
        }
        int pattern = mGetInfo.getPattern();
        // True for 3v3 and 1v6 patterns as judged by LiveVideoConfig, and for patterns 13, 25, 52
        // and 53. Without room info it returns false.
        return LiveVideoConfig.is3v3(pattern) ||
                pattern == 13 ||
                pattern == 25 ||
                LiveVideoConfig.is1v6(pattern) ||
                pattern == 52 ||
                pattern == 53;
    }

    @Override
    public boolean isYW() {
        // True only for patterns 13 and 25, which also count as RTC classes above.
        return mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25);
    }

    /**
     * 直播接管配置事件
     */
    @Override
    public void takeControlWithEvents(Map events) {
        // The map is stored as given, so later changes by the caller show up in
        // interceptBackEvent.
        this.mEventMap = events;
    }

}
