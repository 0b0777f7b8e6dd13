/*
 * Replays chat messages during playback of a recorded lesson and runs a "mark as not understood"
 * button. initView picks one of five message views by layout and mode and sizes it against the
 * video rectangle from LiveVideoPoint. In in-class mode, each playback position change either
 * fetches a batch of messages starting at the current time or pushes buffered messages whose id,
 * compared as milliseconds, has been reached. No fetch or display happens until an EventBus event
 * supplies a nonzero class start time. A mark tap captures a screenshot, saves it as JPEG, uploads
 * it to cloud storage and posts a mark request with the play offset in seconds, disabling the
 * button for three seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgPattern;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageStartTimeEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackDispatchH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBack1v6PadMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackHalfBodyMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackPsMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackVerticalMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播回看消息
 */
public class LiveBackMsgBll extends LiveBackBaseBll implements LiveBackMsg {
    /**
     * Created and replaced by initView. Its concrete type decides which optional roles apply:
     * LiveBackMsgPattern gets the toolbar, IBackDispatchH5Event gets H5 events, and BasePager is
     * destroyed in onDestroy.
     */
    private IBackMsgView liveBackMsgPager;
    /**
     * When true, the next fetch starts at the current playback time rather than just after the
     * last received message id.
     */
    boolean isFirstRequest = true;
    /**
     * Cleared when a fetch returns an empty batch, which stops all fetching and display. It is set
     * again when the 30-minute timer finishes or when playback moves back before the last fetch
     * start.
     */
    boolean isHasMessage = true;
    /**
     * Keeps at most one message request in flight. Success resets it, but failures reset it only
     * while fewer than two earlier failures are counted. After the third consecutive failure it
     * stays set, and no further fetch is issued.
     */
    boolean isStartGetMessage = false;
    /**
     * Position, in seconds, seen on the previous position change. It is used to detect backward
     * seeks.
     */
    private long lastPos;
    /**
     * Playback position, in seconds, that the last fetch started from. If playback is found before
     * it, the pending buffer is dropped.
     */
    private long lastRequestPos;
    /**
     * Class start time in seconds, set by LiveBackMessageStartTimeEvent. (videoStartTime +
     * position) * 1000 converts a playback position into the millisecond scale of message ids.
     * While it is zero, onPositionChanged neither fetches nor shows.
     */
    private long videoStartTime;
    /**
     * Chat record URL, assigned only in onCreate for local or non-record patterns. When it is
     * empty, getLiveMsg returns before doing anything.
     */
    private String mUrl;
    /**
     * 30 minutes in milliseconds (1,800,000). This is how long fetching pauses after an empty
     * batch.
     */
    private final long REQUEST_MSG_TIME = 30 * 60 * 1000L;
    private final long MIN_POS = 30;
    /**
     * Consecutive request failures. It is reset to zero by each successful response.
     */
    AtomicInteger retry = new AtomicInteger();
    /**
     * Only onFinish matters: it re-enables fetching 30 minutes after start() is called on an empty
     * batch. onDestroy cancels the timer and sets it to null, and the fetch callback checks for
     * that null.
     */
    CountDownTimer timer = new CountDownTimer(REQUEST_MSG_TIME, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isHasMessage = true;
        }
    };
    /**
     * Copy of the buffer taken when the latest non-empty batch arrived. Entries stay here after
     * being shown, so a backward seek can put them back. Its last id also sets where the next
     * fetch begins.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();
    /**
     * Pending messages, consumed from the front by showLiveMsg. Because it stops at the first id
     * still in the future, the list must be in ascending id order.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<>();

    /**
     * Registers on the global EventBus for the start-time event and on LiveEventBus for mark
     * events. onDestroy unregisters both.
     */
    public LiveBackMsgBll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        EventBus.getDefault().register(this);
        registerMarkEvent();
    }

    @Override
    public void initView() {
        // Detaches the previous root view so that calling initView again from onModeChange does
        // not leave two message views in the hierarchy.
        if (liveBackMsgPager != null && liveBackMsgPager.getRootView().getParent() != null) {
            ((ViewGroup) liveBackMsgPager.getRootView().getParent())
                    .removeView(liveBackMsgPager.getRootView());
        }
        // Branch order matters: half body with teacher mode wins, then vertical, then pad triple
        // group with teacher mode, then primary school or triple group, then the default view.
        // setVideoLayout tests the first three conditions the same way.
        if (isHalfBody() && isTeacherMode()) {
            liveBackMsgPager = new LiveBackHalfBodyMsgPager(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Index 0 places the message view beneath the other children of mRootViewBottom.
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            // setVideoLayout is registered here, but for this layout it does nothing because its
            // first condition matches.
            liveVideoPoint.addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    setVideoLayout(liveVideoPoint);
                }
            });
        } else if (isVertical()) {
            // The vertical view is added through the live view action at the message level, with
            // no explicit layout params.
            liveBackMsgPager = new LiveBackVerticalMsgPager(mContext, mVideoEntity);
            getLiveViewAction().addView(LiveVideoLevel.LEVEL_MES, liveBackMsgPager.getRootView());
        } else if (isTripleGroup() && isTeacherMode() && LiveVideoPoint.getInstance().isPad()) {
            liveBackMsgPager = new LiveBack1v6PadMsgPager(mContext);
            //平板三分屏回看老师模式下的聊天区域
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins fit the view to the video rectangle. For example, with screenHeight 1080 and
            // y4 800, the top margin is 280.
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
            // With MATCH_PARENT the view is screenWidth - left - right wide, so this leaves a 68dp
            // strip ending at x4. For example, with screenWidth 1920 and x4 1800, the right margin
            // is 120 and the strip spans from 1800 - dp2px(68) to 1800.
            layoutParams.leftMargin = LiveVideoPoint.getInstance().screenWidth - layoutParams.rightMargin - XesDensityUtils.dp2px(68);
            getLiveViewAction().addView(LiveVideoLevel.LEVEL_MES_GROUPCLASS, liveBackMsgPager.getRootView(),
                    layoutParams);
        } else {
            // Reached for primary school, or for a triple group that is not pad plus teacher mode.
            if (isPrimarySchool() || isTripleGroup()) {
                liveBackMsgPager = new LiveBackPsMsgPager(mContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Starts the view y2 pixels above the bottom edge. setVideoLayout applies the same
                // bottom margin later.
                layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
                mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                liveVideoPoint.addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                    @Override
                    public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                        setVideoLayout(liveVideoPoint);
                    }
                });
            } else {
                // Default view. Its width, right margin and top margin come from setVideoLayout
                // through the size-change callback.
                liveBackMsgPager = new LiveBackMsgPager(mContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                liveVideoPoint.addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {

                    @Override
                    public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                        setVideoLayout(liveVideoPoint);
                    }
                });
            }
        }
        // Looks up the mark button again on every initView, so a rebuilt layout keeps its click
        // handler.
        initMakeUnknowView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view may not exist yet if the configuration changes before initView.
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onConfigurationChanged(newConfig);
        }
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        // A null argument keeps the previous info instead of clearing it.
        if (liveGetInfo != null) {
            this.liveGetInfo = liveGetInfo;
        }
    }

    @Override
    public void setTooBarLayout(PlayBackTooBarLayout tooBarLayout) {
        // Only views implementing LiveBackMsgPattern take the toolbar. Pattern and local flags are
        // passed only when liveGetInfo is already set.
        if (liveBackMsgPager instanceof LiveBackMsgPattern) {
            LiveBackMsgPattern liveBackPlaybackMsgPager = (LiveBackMsgPattern) liveBackMsgPager;
            if (liveGetInfo != null) {
                liveBackPlaybackMsgPager.setPattern(liveGetInfo.getPattern());
                liveBackPlaybackMsgPager.setIsLocal(liveGetInfo.isLocal());
            }
            liveBackPlaybackMsgPager.setTooBarLayout(tooBarLayout);
        }
    }

    private boolean isPrimarySchool() {
        // 大班小学
        return null != liveGetInfo && liveGetInfo.isBigLivePrimarySchool();
    }

    /**
     * 回看 老师模式判定
     *
     * @return true-老师模式，false-其他模式
     */
    private boolean isTeacherMode() {
        // Same test as isInClassMode, but applied to the current mode stored in liveGetInfo.
        return liveGetInfo != null && "in-class".equals(liveGetInfo.getMode());
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object>
            mGetInfo) {
        // Local playback, or any pattern that is neither record nor record-danmu, keeps the chat
        // URL. Otherwise this bll removes itself from liveBackBll and leaves the global EventBus.
        int pattern = liveGetInfo.getPattern();
        if (liveGetInfo.isLocal() || (!LiveVideoConfig.isRecord(pattern) && !LiveVideoConfig.isRecordDanmu
                (pattern))) {
            mUrl = liveGetInfo.getGetChatRecordUrl();
        } else {
            liveBackBll.removeBusinessBll(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        // These three layouts are positioned once in initView, so resizing skips them.
        if (isHalfBody() && isTeacherMode() ||
                isVertical() ||
                (isTripleGroup() && isTeacherMode() && LiveVideoPoint.getInstance().isPad())) {
        } else if (liveBackMsgPager != null && liveBackMsgPager.getRootView() instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) liveBackMsgPager.getRootView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout
                    .getLayoutParams();
            // Aligns the view with the video's right column. For example, with x3 = 1400, x4 =
            // 1800 and screenWidth 1920, the width is 400 and the right margin is 120. Params are
            // re-applied only when a value actually changes.
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;
            if (width != layoutParams.width || layoutParams.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4) {
                layoutParams.width = width;
                layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                LayoutParamsUtil.setViewLayoutParams(relativeLayout, layoutParams);
            }
            if (liveVideoPoint.y3 != layoutParams.topMargin) {
                layoutParams.topMargin = liveVideoPoint.y3;
                LayoutParamsUtil.setViewLayoutParams(relativeLayout, layoutParams);
            }
            // Written into the same params object after the apply calls above.
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        }
    }

    @Override
    public void onPositionChanged(long position) {
        // position is in seconds, the same unit as videoStartTime. All message handling below runs
        // only in teacher mode.
        super.onPositionChanged(position);
        if (isTeacherMode()) {
            // A backward seek makes the view drop messages later than the new time. Entries from
            // the full list with ids strictly between the new and old times are then reinserted.
            // Walking from the end and inserting at 0 keeps ascending order. For example, with
            // videoStartTime 1000, lastPos 50 and position 20, ids between 1,020,000 and 1,050,000
            // return to the buffer.
            if (lastPos > position && videoStartTime != 0) {
                liveBackMsgPager.removeOverMsg((videoStartTime + position) * 1000);
                long lastTime = (lastPos + videoStartTime) * 1000;
                long currentTiem = (position + videoStartTime) * 1000;
                for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                    long chattime = liveMessageEntitiesAll.get(i).getId();
                    if (chattime > currentTiem && chattime < lastTime) {
                        liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                    }
                }
            }
            // Uses the previous tick's position, since lastPos is updated only afterwards. Once
            // playback is behind the last fetch start, the buffer is cleared and the next fetch
            // restarts from the current time.
            if (lastPos < lastRequestPos) {
                liveMessageEntities.clear();
                isFirstRequest = true;
                isHasMessage = true;
            }
            lastPos = position;
            // While no more messages are expected, nothing is fetched or shown until the timer or
            // the reset above sets this again.
            if (!isHasMessage) {
                return;
            }
            if (videoStartTime != 0) {
                // An empty buffer triggers a fetch; otherwise buffered messages are drained up to
                // the current time.
                if (liveMessageEntities.isEmpty()) {
                    getLiveMsg(position);
                } else {
                    showLiveMsg(position);
                }
            }
        }
    }

    private void getLiveMsg(long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Recorded even if a request is already running and this call sends nothing.
        lastRequestPos = position;
        if (isFirstRequest) {
            isFirstRequest = false;
            // Example: videoStartTime 1000 and position 20 give startTime 1,020,000.
            startTime = (videoStartTime + position) * 1000;
        } else {
            if (!liveMessageEntitiesAll.isEmpty()) {
                // Continues one millisecond after the newest id so the last message is not fetched
                // again. For example, last id 1,059,500 gives startTime 1,059,501, and
                // lastRequestPos becomes 1059 - 1000 = 59 through integer division.
                startTime = liveMessageEntitiesAll.get(liveMessageEntitiesAll.size() - 1).getId() + 1;
                // startTime 为毫秒，换算回秒级播放位置
                lastRequestPos = startTime / 1000 - videoStartTime;
            } else {
                startTime = (videoStartTime + position) * 1000;
            }
        }
        // No new request is sent while one is in flight. The startTime computed above is still
        // overwritten.
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            LiveBackMessageHttp liveMessageHttp = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
            GetLiveBackMessageEntity getLiveMessageEntity;
            String classId = "";
            // A missing class id is sent as 0.
            if (liveGetInfo.getStudentLiveInfo() != null && liveGetInfo.getStudentLiveInfo().getClassId()
                    != null) {
                classId = liveGetInfo.getStudentLiveInfo().getClassId();
            }
            getLiveMessageEntity = new GetLiveBackMessageEntity(liveGetInfo.getBizId(), Integer
                    .parseInt(liveGetInfo.getId()), startTime, classId.isEmpty() ? 0 : Integer
                    .parseInt(classId));
            liveMessageHttp.getLiveBackMessage(mUrl, getLiveMessageEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    LiveBackMessageParser liveBackMessageParser = new LiveBackMessageParser();
                    // This local list shadows the buffer field, which is reached through
                    // LiveBackMsgBll.this.
                    ArrayList<LiveBackMessageEntity> liveMessageEntities = liveBackMessageParser.parserBackMessageInfo
                            (responseEntity);
                    isStartGetMessage = false;
                    retry.set(0);
                    // A non-empty batch is appended to the buffer, and the full list is rebuilt as
                    // a copy of the whole buffer, including any leftovers.
                    if (!liveMessageEntities.isEmpty()) {
                        liveMessageEntitiesAll.clear();
                        LiveBackMsgBll.this.liveMessageEntities.addAll(liveMessageEntities);
                        liveMessageEntitiesAll.addAll(LiveBackMsgBll.this.liveMessageEntities);
                    } else {
                        // An empty batch stops fetching and starts the 30-minute timer that
                        // re-enables it.
                        isHasMessage = false;
                        if (timer != null) {
                            timer.start();
                        }
                    }
                    // Type "130" messages whose id is not after startTime are shown at once and
                    // removed. i-- keeps the index valid after each removal. Other types stay
                    // until showLiveMsg removes them.
                    for (int i = 0; i < LiveBackMsgBll.this.liveMessageEntities.size(); i++) {
                        if ("130".equals(LiveBackMsgBll.this.liveMessageEntities.get(i).getType())) {
                            if (startTime >= LiveBackMsgBll.this.liveMessageEntities.get(i).getId()) {
                                liveBackMsgPager.addMsg(LiveBackMsgBll.this.liveMessageEntities.get(i));
                                LiveBackMsgBll.this.liveMessageEntities.remove(i--);
                            }
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // getAndAdd returns the old count, so only failures counted 0 and 1 allow a
                    // retry on a later position change.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    private void showLiveMsg(long position) {
        // Drains from the front and stops at the first id later than the current time in
        // milliseconds. Every reached entry is removed, but only type "130" reaches the view.
        Iterator<LiveBackMessageEntity> it = liveMessageEntities.iterator();
        while (it.hasNext()) {
            LiveBackMessageEntity liveMessageEntity = it.next();
            if ((videoStartTime + position) * 1000 < liveMessageEntity.getId()) {
                break;
            }
            if ("130".equals(liveMessageEntity.getType())) {
                logger.i("time: " + liveMessageEntity.getId() + "  msg:" + liveMessageEntity.getText());
                liveBackMsgPager.addMsg(liveMessageEntity);
            }
            it.remove();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only views extending BasePager receive onDestroy.
        if (liveBackMsgPager != null && liveBackMsgPager instanceof BasePager) {
            ((BasePager) liveBackMsgPager).onDestroy();
        }
        if (timer != null) {
            // Cancelling and then nulling the timer stops any late fetch callback from restarting
            // it.
            timer.cancel();
            timer = null;
        }
        // Removes a pending button re-enable so it cannot run after teardown.
        LiveMainHandler.removeCallbacks(mMarkRunnable);
        unRegisterMarkEvent();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onModeChange(final String oldMode, String mode, String stage) {
        super.onModeChange(oldMode, mode, stage);
        // Half body and triple group layouts choose their view by mode, so a real mode change
        // rebuilds the view on the main thread. oldMode must not be null here.
        if ((isHalfBody() || isTripleGroup()) && !oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });
        } else if ("in-training".equals(mode)) {
            // Entering in-training clears the shown messages for layouts that are not rebuilt.
            if (liveBackMsgPager != null) {
                liveBackMsgPager.removeAllMsg();
            }
        }
        // Visibility is updated only after a mark event has switched the button on.
        if (isShowMarkUnknow) {
            if (isInClassMode(mode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    /**
     * Delivered on a background thread. Only event type 1 carries the class start time.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnswerResult(LiveBackMessageStartTimeEvent liveBackMessageStartTimeEvent) {
        int eventType = liveBackMessageStartTimeEvent.getType();
        if (1 == eventType) {
            videoStartTime = liveBackMessageStartTimeEvent.getGotoClassTime();
        }
    }

    @Override
    public void onNewH5Event(int eventType, JSONObject dataObj) {
        super.onNewH5Event(eventType, dataObj);
        // The local copy keeps the type check and the call on the same view even if initView
        // replaces the field meanwhile.
        IBackMsgView liveBackMsgPager = this.liveBackMsgPager;
        if (liveBackMsgPager instanceof IBackDispatchH5Event) {
            ((IBackDispatchH5Event) liveBackMsgPager).dispatchH5EventToModule(eventType, dataObj);
        }
    }

    /**
     * 标记不会
     */
    private View lineUnknow;
    /**
     * Mark button, found in mRootViewBottom by initMakeUnknowView. It stays null if that layout
     * has no such view.
     */
    private ImageView tvUnknow;

    private void registerMarkEvent() {
        // Mark events use a separate inner receiver on LiveEventBus, not the global EventBus.
        markUnknowRec = new MarkUnknowRec();
        LiveEventBus.getDefault(mContext).register(markUnknowRec);
    }

    private void unRegisterMarkEvent() {
        if (markUnknowRec != null) {
            LiveEventBus.getDefault(mContext).unregister(markUnknowRec);
        }
    }

    private MarkUnknowRec markUnknowRec;
    /**
     * Millisecond start of the latest fetch. The success callback also uses it as the limit for
     * showing messages at once.
     */
    private long startTime;

    /**
     * Turns the mark button on when LiveMsgMarkUnknowEvent arrives. It is shown only in in-class
     * mode.
     */
    private class MarkUnknowRec {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarkUnknowEvent(LiveMsgMarkUnknowEvent event) {
            // The flag is set before the null check so later mode changes still apply visibility.
            isShowMarkUnknow = true;
            if (liveGetInfo == null) {
                return;
            }
            String mode = liveGetInfo.getMode();
            if (isInClassMode(mode)) {
                //课堂模式
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }

    }

    /**
     * 是否已显示不会按钮
     */
    public boolean isShowMarkUnknow = false;

    /**
     * 标记不会View
     */
    private void initMakeUnknowView() {
        // Without a bottom root, the button is neither found nor wired.
        if (mRootViewBottom == null) {
            return;
        }
        tvUnknow = (ImageView) mRootViewBottom.findViewById(R.id.live_business_tv_mark_unknow);
        lineUnknow = mRootViewBottom.findViewById(R.id.live_business_line_mark_unknow);
        if (null != tvUnknow) {
            tvUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Starts the mark flow, then reports the click to Sensors analytics.
                    doMarkUnknow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * 是否课堂模式
     *
     * @param mode
     * @return
     */
    private boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }

    /**
     * 设置是否显示"不会"
     *
     * @param visiable
     */
    private void setUnknowBtnVisiable(final int visiable) {
        // Posted to the main handler so view changes run on the UI thread whichever thread calls
        // in.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != tvUnknow) {
                    tvUnknow.setVisibility(visiable);
                }
                if (null != lineUnknow) {
                    lineUnknow.setVisibility(visiable);
                }
            }
        });

    }

    private void setUnknowBtnEnabled(final boolean enabled) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != tvUnknow) {
                    // A disabled button is dimmed to 0.6 alpha, and full opacity returns on
                    // enable.
                    tvUnknow.setEnabled(enabled);
                    if (enabled)
                        tvUnknow.setAlpha(1.0f);
                    else
                        tvUnknow.setAlpha(0.6f);
                }
            }
        });
    }

    private void startMarkDelayTime() {
        // Disables the button and re-enables it 3000 ms later through mMarkRunnable.
        setUnknowBtnEnabled(false);
        LiveMainHandler.postDelayed(mMarkRunnable, 3000);
    }

    private final Runnable mMarkRunnable = new Runnable() {
        @Override
        public void run() {
            setUnknowBtnEnabled(true);
        }
    };

    private void doMarkUnknow() {
        // Play time is in seconds, or -1 when no player exists. Patterns 13 and 25 capture the
        // view hierarchy; the others capture a player frame.
        long tempTime = getPlayTime();
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            getScreenShortBitmapRtc(tempTime);
        } else {
            getScreenShortBitmap(tempTime);
        }
        // The three-second disable starts whatever the capture outcome.
        startMarkDelayTime();
    }

    private void getScreenShortBitmapRtc(final long tempTime) {
        // The drawing cache is built on the calling thread. Clipping, scaling, saving and
        // uploading then run on the cached thread pool.
        final Bitmap bitmap0 = buildBitmapCache();
        if (isEmptyBitmap(bitmap0)) {
            addMarkLog("", tempTime);
            markFail("screen shoot bitmap == null");
            return;
        }
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // clipBitmap falls back to the full bitmap when clipping fails. createScaleBitmap
                // returns null for an empty bitmap, and createLocalFileAndUpload reports that as a
                // failure.
                Bitmap bitmap1 = clipBitmap(bitmap0);
                Bitmap bitmap2 = createScaleBitmap(bitmap1);
                createLocalFileAndUpload(bitmap2, tempTime);
            }
        });
    }

    private void getScreenShortBitmap(final long tempTime) {
        PlayerService pService = liveBackBll.getvPlayer();
        if (pService != null) {
            PlayerView playerView = new PlayerView();
            playerView.getBitmap(null, pService, (Activity) mContext, new PlayerView.OnGetBitmap() {
                @Override
                public void onGetBitmap(Bitmap bitmap, long playCurrentPosition) {
                    if (bitmap != null) {
                        // Player frames are cut and then scaled to a fixed 320x180, with no aspect
                        // check.
                        Bitmap cutBitmap = LiveCutImage.cutBitmap(bitmap);
                        Bitmap scaleBitmap = Bitmap.createScaledBitmap(cutBitmap,
                                320, 180, true);
                        createLocalFileAndUpload(scaleBitmap, tempTime);
                    } else {
                        addMarkLog("", tempTime);
                        markFail("getScreenShortBitmapByBig bitmap=null");
                    }
                }
            });
        } else {
            addMarkLog("", tempTime);
            markFail("getScreenShortBitmapByBig playerService=null");
        }
    }

    private void createLocalFileAndUpload(Bitmap bitmap, long tempTime) {

        // Every failure path logs the mark with an empty image before showing the failure toast.
        if (isEmptyBitmap(bitmap)) {
            addMarkLog("", tempTime);
            markFail("create bitmap = null");
            return;
        }
        File localFile = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        // Files are named by current milliseconds under parentsmeeting/save in external storage.
        localFile = new File(localFile, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, localFile, Bitmap.CompressFormat.JPEG);
        uploadImage(localFile, tempTime);
    }

    private void uploadImage(File bitmap, final long tempTime) {

        String bitmapName = bitmap.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(bitmapName)) {
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFilePath(bitmapName);
                // Uploaded as type 1 into the LIVE_MARK cloud directory. The uploader is created
                // once and reused.
                entity.setType(1);
                entity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int progress) {
                        logger.i("progress " + progress);
                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        logger.i("upCloud Sucess");
                        // The mark request is sent only after upload succeeds, carrying the
                        // uploaded file's HTTP path.
                        createMark(result.getHttpPath(), tempTime);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        logger.i(result.getErrorMsg());
                        addMarkLog("", tempTime);
                        markFail("fail9_");
                    }
                });
            } else {
                addMarkLog("", tempTime);
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are reported to crash logging without a failure toast.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    private XesCloudUploadBusiness mCloudUploadBusiness;

    private void createMark(String image, final long tempTime) {
        addMarkLog(image, tempTime);
        String markRequest;
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = liveGetInfo.getBizId();
        try {
            // If the id is not numeric, planId keeps its default value.
            markRequestEntity.planId = Integer.parseInt(liveGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        markRequestEntity.image = image;
        markRequestEntity.offset = tempTime;
        // The request URL comes from the "playbackSet" properties, key 233 for patterns 13 and 25
        // and key 57 otherwise.
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            markRequest = liveGetInfo.getProperties(233, "playbackSet");
        } else {
            markRequest = liveGetInfo.getProperties(57, "playbackSet");
        }
        liveBackBll.getmHttpManager().sendJsonPost(markRequest, markRequestEntity,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        markSucceed();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        markFail("onPmError");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        markFail("onPmFailure msg=" + msg);
                    }
                });
    }

    public void markSucceed() {
        BigLiveToast.showToast("已标记", true);
    }

    public void markFail(String method) {
        logger.e("markFail:method=" + method);
        BigLiveToast.showToast("标记失败，请重试", true);
    }

    private void addMarkLog(String image, long seconds) {
        if (contextLiveAndBackDebug == null) {
            // The debug proxy is looked up once and cached. If it is missing, nothing is logged.
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            String stuId = "";
            String liveid = "";

            if (liveGetInfo != null) {
                liveid = liveGetInfo.getId();
                stuId = liveGetInfo.getStuId();
            }
            // Formats seconds as HH:MM:SS. For example, 3725 gives 01:02:05.
            String timeString = String.format("%02d:%02d:%02d", (seconds / 3600), ((seconds % 3600) / 60),
                    ((seconds % 60)));
            LiveRoomLog.markUnknow(contextLiveAndBackDebug, liveid, stuId, timeString, getServerTime(), 2, image);
        }
    }

    private long getServerTime() {
        long sysTimeOffset = (liveGetInfo != null ? liveGetInfo.getSysTimeOffset() : 0);
        // Server time in seconds: local milliseconds divided by 1000, plus the offset, which is 0
        // without info.
        return (System.currentTimeMillis() / 1000) + sysTimeOffset;
    }

    /**
     * 从播放器中获取当前的时间
     *
     * @return 当前播放到的时间点（秒）
     */
    private long getPlayTime() {
        long tempTime = -1;
        if (liveBackBll != null && null != liveBackBll.getvPlayer()) {
            // The player reports milliseconds, converted here to whole seconds.
            tempTime = liveBackBll.getvPlayer().getCurrentPosition() / 1000;
        }
        return tempTime;
    }

    /**
     * 截取三分屏根视图，截图时隐藏老师视频
     *
     * @return 截图，没有根视图时为null
     */
    private Bitmap buildBitmapCache() {
        // Captures the triple-screen root and returns null when that root is absent. The teacher
        // video container is made invisible during capture and then restored to its previous
        // visibility.
        RelativeLayout mainRootView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        //横屏1v6 根view
        View triple_root = mainRootView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (triple_root == null) {
            return null;
        }
        //teacher video
        View triple_svcv_teacher = mainRootView.findViewById(R.id.fl_camera_switch_main_container);
        int original_visiable = 0;
        if (triple_svcv_teacher != null) {
            original_visiable = triple_svcv_teacher.getVisibility();
            triple_svcv_teacher.setVisibility(View.INVISIBLE);
        }
        triple_root.setDrawingCacheEnabled(true);
        triple_root.buildDrawingCache();
        // Copied as RGB_565 so the bitmap survives disabling the drawing cache on the next step.
        Bitmap bitmap = triple_root.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
        triple_root.setDrawingCacheEnabled(false);
        if (triple_svcv_teacher != null) {

            triple_svcv_teacher.setVisibility(original_visiable);
        }
        return bitmap;
    }

    /**
     * clip bitmap
     *
     * @param bitmap
     * @return
     */
    private Bitmap clipBitmap(Bitmap bitmap) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        // Each missing view returns the unclipped bitmap.
        RelativeLayout mainRootView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        if (mainRootView == null) {
            return bitmap;
        }
        //横屏1v6 根view
        View triple_root = mainRootView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (triple_root == null) {
            return bitmap;
        }
        ViewGroup triple_courseware_area = (ViewGroup) mainRootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (triple_courseware_area == null) {
            return bitmap;
        }
        int[] location = new int[2];
        triple_courseware_area.getLocationOnScreen(location);
        int clip_width = triple_courseware_area.getWidth();
        int clip_height = triple_courseware_area.getHeight();
        int clip_x = location[0];
        int clip_y = location[1];
        // Clip coordinates are made relative to the captured root. For example, a courseware area
        // at (300,100) on screen with the root at (0,40) clips at (300,60), using the area's own
        // size.
        triple_root.getLocationOnScreen(location);
        int reference_x = location[0];
        int reference_y = location[1];
        clip_x -= reference_x;
        clip_y -= reference_y;
        Bitmap clipBitmap = null;
        try {
            clipBitmap = clip(bitmap, clip_x, clip_y, clip_width, clip_height, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception or an empty result falls back to the full bitmap.
        if (isEmptyBitmap(clipBitmap)) {
            return bitmap;
        } else {
            return clipBitmap;
        }
    }

    private Bitmap createScaleBitmap(Bitmap bitmap) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        //按高度240等比缩放
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 240f / bitmap.getHeight()), 240, true);
        // The source is recycled only when scaling produced a new bitmap.
        if (bitmap != null && !bitmap.isRecycled() && scaleBitmap != bitmap) {
            bitmap.recycle();
        }
        return scaleBitmap;
    }

    /**
     * @param bitmap     被截取的图片
     * @param x          开始的x坐标
     * @param y          开始的y坐标
     * @param width      截图的宽度
     * @param height     截图的高度
     * @param isRecycled 是否回收原图片
     * @return
     */
    private Bitmap clip(Bitmap bitmap, int x, int y, int width, int height, boolean isRecycled) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        // Returns the region as a new bitmap. If isRecycled is set, the source is recycled only
        // when the result is a different object.
        Bitmap bmp = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (isRecycled && !bitmap.isRecycled()) {
            if (bmp != bitmap) {
                bitmap.recycle();
            }
        }
        return bmp;
    }

    /**
     * 判断Bitmap是空的
     *
     * @param bitmap 要判断的Bitmap
     * @return true：空；false：非空
     */
    private boolean isEmptyBitmap(Bitmap bitmap) {
        // A null bitmap, or one with zero width or height, counts as empty.
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
