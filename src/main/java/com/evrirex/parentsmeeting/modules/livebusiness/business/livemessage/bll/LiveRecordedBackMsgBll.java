/*
 * Runs the chat panel for playback of recorded classes. It picks a message pager to fit the layout
 * and pattern, pulls chat history for a window around the playback position, and releases each
 * queued message once the position reaches that message's id. It also posts the student's own
 * messages back with the current position. It drives a "mark unknown" button that captures a
 * frame, crops and scales it, saves it as a JPEG, uploads it to cloud storage and then posts a
 * mark record. Position callbacks and HTTP callbacks share these fields: lastPos,
 * isStartGetMessage, pullSeq, retry and the two message lists. The constructor registers the event
 * subscribers, onCreate reads the plugin settings and then builds the view, and onDestroy cancels
 * pending runnables and unregisters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageStartTimeEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.RecordGetLiveBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.RecordSendBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackDispatchH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.BaseMsgRecordPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveMsgRecord3DivPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveMsgRecordRtcPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveRecordDanmuHalfBodyMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveRecordHalfBodyMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.CtrBottomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Playback-side chat business that is published as ILiveMsgService and LiveMessageSend, so other
 * components can drive the chat pager through it without holding the pager.
 */
public class LiveRecordedBackMsgBll extends LiveBackBaseBll implements ILiveMsgService {

    /**
     * Current chat pager. It is null until initView builds one and is replaced on every rebuild,
     * so every delegating method checks it for null.
     */
    private BaseMsgRecordPager liveBackMsgPager;
    /**是否正在拉取录播聊天消息*/
    boolean isStartGetMessage = false;
    /**
     * Incremented once per pull request. Each callback compares the value it captured with this
     * field and drops its response when a newer pull has started since.
     */
    private int pullSeq;
    private String mUrl;
    private String sendMassageUrl;
    /**
     * 30 * 60 * 1000 ms, which is 1,800,000 ms or 30 minutes.
     */
    private final long REQUEST_MSG_TIME = 30 * 60 * 1000;
    private final long MIN_POS = 30;
    /**
     * Last playback position seen in teacher mode. Pulls start from it, sent messages are stamped
     * with it, and type "130" messages at or before it are shown at once.
     */
    private long lastPos;
    /**
     * Counts consecutive failed or errored pulls and is reset to 0 by a successful pull. It
     * decides whether a failure clears the in-flight flag.
     */
    AtomicInteger retry = new AtomicInteger();
    /**查询聊天时长*/
    private int pullDuration;
    /**每次拉取消息总量限制*/
    private int maxPullNum;
    /**一秒最大消息条数*/
    private int perSecondMaxNum;
    /**聊天消息查询频率*/
    private int pullFrequency;
    /**
     * The mark button and its divider are looked up in mRootViewBottom on each initView and may be
     * null when that layout lacks them.
     */
    private ImageView tvUnknow;
    private View lineUnknow;
    /**
     * Created lazily on the first upload and reused for later marks.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;
    /**
     * A separate subscriber object, so the mark event can be registered and unregistered on
     * LiveEventBus apart from this instance.
     */
    private MarkUnknowRec markUnknowRec;
    /**房间是否允许标记不会*/
    public boolean isShowMarkUnknow = false;
    /**
     * Created only for RTC classes or patterns 7 and 43 and null otherwise. It is reused across
     * rebuilds and gets each new pager.
     */
    private LiveBackIrcMsgBll mLiveBackIrcMsgBll;

    /**
     * Registers this on LiveEventBus and on the global EventBus, registers the mark receiver, and
     * stores this in ProxUtil under LiveMessageSend and ILiveMsgService so other components can
     * look it up by those types.
     */
    public LiveRecordedBackMsgBll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        registerMarkEvent();
        LiveEventBus.getDefault(activity).register(this);
        ProxUtil.getProxUtil().put(activity, LiveMessageSend.class, this);
        ProxUtil.getProxUtil().put(activity, ILiveMsgService.class, this);
        EventBus.getDefault().register(this);
    }

    /**
     * Stays true until the first teacher-mode position callback starts the periodic pull.
     */
    private boolean isFirst = true;

    /**
     * Rebuilds the chat panel and does nothing while liveGetInfo is null. Any old pager is
     * detached and destroyed first. Half-body layout in "in-class" mode gets a right-aligned pager
     * of wrap-content width, either the danmu or the plain half-body variant. Otherwise record and
     * record-danmu patterns get the 3Div pager and other patterns the RTC pager, at full size.
     * onModeChange calls this again when the layout must change.
     */
    @Override
    public void initView() {
        if (liveGetInfo == null) {
            return;
        }
        if (liveBackMsgPager != null) {
            // The old root is removed from whatever parent holds it, so the rebuilt pager is not
            // added beside a stale one.
            ViewGroup viewGroup = (ViewGroup) liveBackMsgPager.getRootView().getParent();
            if (viewGroup != null) {
                viewGroup.removeView(liveBackMsgPager.getRootView());
            }
            liveBackMsgPager.onDestroy();
        }
        LiveBackMediaCtrBottom liveBackMediaCtrBottom = getInstance(LiveBackMediaCtrBottom.class);
        // Both conditions are needed: a half-body room outside "in-class" mode takes the full-size
        // branch.
        boolean isHalfBody = isHalfBody() && isTeacherMode();
        if (isHalfBody) {
            if (LiveVideoConfig.isRecordDanmu(liveGetInfo.getPattern())) {
                liveBackMsgPager = new LiveRecordDanmuHalfBodyMsgPager(mContext, getLiveViewAction(), liveGetInfo);
            } else {
                liveBackMsgPager = new LiveRecordHalfBodyMsgPager(mContext, getLiveViewAction(), liveGetInfo);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Index 0 puts the chat panel below the other children of mRootViewBottom in drawing
            // order.
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            // Keeps the panel's size and margins tied to the video area through setVideoLayout.
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint videoPoint) {
                    setVideoLayout(videoPoint);
                }
            });
            // Text the user sends from the pager goes to sendLiveMsg, which shows it locally where
            // supported and posts it to the server.
            liveBackMsgPager.setSendMsg(new SendMsg() {
                @Override
                public void sendMsg(String msg) {
                    sendLiveMsg(msg);
                }
            });
        } else {
            if (LiveVideoConfig.isRecord(liveGetInfo.getPattern()) || LiveVideoConfig.isRecordDanmu(liveGetInfo.getPattern())) {
                liveBackMsgPager = new LiveMsgRecord3DivPager(mContext, getLiveViewAction(), liveGetInfo);
            } else {
                liveBackMsgPager = new LiveMsgRecordRtcPager(mContext, getLiveViewAction(), liveGetInfo);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint videoPoint) {
                    setVideoLayout(videoPoint);
                }
            });
            liveBackMsgPager.setSendMsg(new SendMsg() {
                @Override
                public void sendMsg(String msg) {
                    sendLiveMsg(msg);
                }
            });
        }
        // The bottom controller may not exist yet. onCtrBottomEvent supplies it when it is
        // announced later.
        if (liveBackMediaCtrBottom != null) {
            if (liveBackMsgPager != null) {
                liveBackMsgPager.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
            }
        }

        // The mark button is looked up again and its click handler re-attached on every rebuild.
        initMakeUnknowView();

        // The IRC helper is created once and then only given the new pager, because the pager
        // object changes on each rebuild.
        if (LiveVideoConfig.isRtcClass(liveBackBll.getPattern()) || liveBackBll.getPattern() == 7 || liveBackBll.getPattern() == 43) {
            if (mLiveBackIrcMsgBll == null) {
                mLiveBackIrcMsgBll = new LiveBackIrcMsgBll(activity, liveBackBll);
            }
            mLiveBackIrcMsgBll.setMsgRecordPager(liveBackMsgPager);
        }
    }

    /**
     * Delivered on the main thread. It hands the newly announced bottom controller to the pager
     * and is ignored before a pager exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCtrBottomEvent(CtrBottomEvent ctrBottomEvent) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.setLiveBackMediaCtrBottom(ctrBottomEvent.getLiveBackMediaCtrBottom());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onConfigurationChanged(newConfig);
        }
    }

    private boolean isPrimarySchool() {
        return liveGetInfo != null && liveGetInfo.isBigLivePrimarySchool();
    }

    /**
     * "in-class" mode gates both the half-body layout choice and all chat pulling in
     * onPositionChanged.
     */
    private boolean isTeacherMode() {
        return liveGetInfo != null && "in-class".equals(liveGetInfo.getMode());
    }

    /**
     * Patterns 17, 18 and 3v3 leave before any setup. Otherwise the URLs and pull limits come from
     * the plugin with module id 534, with 120, 50, 2 and 120 passed to optInit. Without that
     * plugin mUrl stays null, so getLiveMsg returns at once and no history is ever pulled.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> hashMap) {
        /** 模式17、18及3v3不加载聊天 */
        if (liveGetInfo.getPattern() == 17 || liveGetInfo.getPattern() == 18 || LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            // This business is taken out of liveBackBll and unregistered from the global EventBus,
            // and no view is built for it.
            liveBackBll.removeBusinessBll(this);
            EventBus.getDefault().unregister(this);
            return;
        }
        LivePlugin plugin = liveBackBll.getRommInitData().getLivePluginByModuleId(534);
        if (plugin != null) {
            mUrl = plugin.getString("getMessage");
            sendMassageUrl = plugin.getString("sendMassage");
            pullDuration = plugin.optInit("pullDuration", 120);
            maxPullNum = plugin.optInit("maxPullNum", 50);
            perSecondMaxNum = plugin.optInit("perSecondMaxNum", 2);
            pullFrequency = plugin.optInit("pullFrequency", 120);
        }
        initView();
        // A mark event can arrive before onCreate. MarkUnknowRec sets the flag even when
        // liveGetInfo is missing, so the button state is applied here once the view exists.
        if (isShowMarkUnknow) {
            initUnknow();
        }

        // Non-null only when initView created the IRC helper for this pattern.
        if (mLiveBackIrcMsgBll != null) {
            mLiveBackIrcMsgBll.setLiveGetInfo(liveGetInfo);
        }
    }

    /**
     * Leaves the layout alone in three cases: half-body teacher mode, vertical layout, and
     * triple-group teacher mode on a pad. Otherwise the panel spans from x3 to x4 with its right
     * edge at x4. For example, with screenWidth 1920, x3 1440 and x4 1920 the width is 480 and
     * rightMargin is 0. Params are reapplied only when a value changed.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint mVideoPoint) {
        // && binds tighter than ||, so the three cases are tested independently.
        if (isHalfBody() && isTeacherMode() || isVertical() || isTripleGroup() && isTeacherMode() && LiveVideoPoint.getInstance().isPad()) {

        } else {
            if (liveBackMsgPager != null && liveBackMsgPager.getRootView() instanceof RelativeLayout) {
                RelativeLayout viewGroup = (RelativeLayout) liveBackMsgPager.getRootView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();
                // The panel width is the horizontal gap between x3 and x4 of the video point.
                int width = mVideoPoint.x4 - mVideoPoint.x3;
                if (width != layoutParams.width
                        || layoutParams.rightMargin != mVideoPoint.screenWidth - mVideoPoint.x4) {
                    layoutParams.width = width;
                    layoutParams.rightMargin = mVideoPoint.screenWidth - mVideoPoint.x4;
                    LayoutParamsUtil.setViewLayoutParams(viewGroup, layoutParams);
                }
                // The top of the panel follows y3, and the params are reapplied only when it
                // moved.
                if (mVideoPoint.y3 != layoutParams.topMargin) {
                    layoutParams.topMargin = mVideoPoint.y3;
                    LayoutParamsUtil.setViewLayoutParams(viewGroup, layoutParams);
                }
                layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
            }
        }
    }

    /**
     * Acts only in "in-class" mode. It detects a seek, restarts pulling on a seek or on the first
     * callback, releases due messages, and forwards the position to the IRC helper.
     */
    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        if (isTeacherMode()) {
            long oldlastPos = lastPos;
            // lastPos must be updated before the pull below, because liveMsgRun reads lastPos when
            // it runs.
            lastPos = position;
            if (AppConfig.DEBUG) {
                logger.i("onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
            }
            // A backward move or a forward move of more than 2 counts as a seek. Going from 100 to
            // 101 or 102 is normal play, while 100 to 150 or 100 to 90 triggers a fresh pull.
            boolean isReq = oldlastPos > position || (position - oldlastPos) > 2;
            if (isReq) {
                // The pager gets the new position so it can adjust the messages already shown for
                // the jump.
                if (liveBackMsgPager != null) {
                    liveBackMsgPager.removeOverMsg(position);
                }
                // A pull still in flight is superseded; its response is discarded.
                isStartGetMessage = false;
            }
            // The first position callback in teacher mode starts the periodic pull, and a jump
            // pulls again at once. Later pulls are rescheduled from onPmSuccess.
            if (isReq || isFirst) {
                isFirst = false;
                // Removing the pending run first keeps at most one scheduled pull. The immediate
                // run then pulls from the new lastPos.
                mHandler.removeCallbacks(liveMsgRun);
                liveMsgRun.run();
                // The delay is in milliseconds: with the default pullFrequency of 120 the next
                // pull comes 120000 ms later.
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            // Messages that fell due at this position move from the queue into the pager.
            if (!liveMessageEntities.isEmpty()) {
                showLiveMsg(position);
            }
            // Only teacher-mode positions reach the IRC helper, because this sits inside the mode
            // check.
            if (mLiveBackIrcMsgBll != null) {
                mLiveBackIrcMsgBll.onPositionChanged(position);
            }
        }
    }

    /**
     * 每隔pullFrequency秒拉取一次聊天消息
     */
    Runnable liveMsgRun = new Runnable() {
        @Override
        public void run() {
            // Reads lastPos when the runnable runs, not when it was scheduled, so a delayed pull
            // starts at the newest position.
            getLiveMsg(lastPos);
        }
    };

    /**
     * 获取录播聊天信息
     * @param position 播放位置
     */
    private void getLiveMsg(long position) {
        // With no getMessage URL from the plugin there is nothing to pull, and no next run is
        // scheduled.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Allows one request in flight. The flag is cleared in the success callback and, for the
        // first two failures, in the failure callbacks; a seek clears it too.
        if (!isStartGetMessage) {
            isStartGetMessage = true;
        } else {
            return;
        }
        // A seek clears the flag without touching pullSeq, but the next pull increments it, so the
        // superseded response fails the seq check and is dropped.
        final int seq = ++pullSeq;
        LiveBackMessageHttp liveBackMessageHttp = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
        String classId = "";
        // A missing student info or class id is sent as class id 0. The live id and a non-empty
        // class id must parse as decimal integers, or parseInt throws.
        if (liveGetInfo.getStudentLiveInfo() != null && liveGetInfo.getStudentLiveInfo().getClassId() != null) {
            classId = liveGetInfo.getStudentLiveInfo().getClassId();
        }
        RecordGetLiveBackMsgEntity msgEntity = new RecordGetLiveBackMsgEntity(liveGetInfo.getBizId(),
                Integer.parseInt(liveGetInfo.getId()), classId.isEmpty() ? 0 : Integer.parseInt(classId));
        // The request asks for pullDuration of chat from this position, capped at maxPullNum
        // messages in total and perSecondMaxNum per second.
        msgEntity.setVideoTimeStart(position);
        msgEntity.setPullDuration(pullDuration);
        msgEntity.setMaxPullNum(maxPullNum);
        msgEntity.setPerSecondMaxNum(perSecondMaxNum);
        liveBackMessageHttp.getLiveBackMessage(mUrl, msgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("getLiveMsg:onPmSuccess:position=" + position + "," + responseEntity.getJsonObject());
                // A response from an older pull is ignored, so it cannot overwrite the queue of a
                // newer one.
                if (seq != pullSeq) {
                    return;
                }
                LiveBackMessageParser parser = new LiveBackMessageParser();
                ArrayList<LiveBackMessageEntity> arrayList = parser.parserRecordBackMessageInfo(responseEntity, liveGetInfo.getStuId());
                // Sorting ascending by id is required, because showLiveMsg stops at the first
                // message whose id is past the position. Ids 30, 10, 20 become 10, 20, 30.
                Collections.sort(arrayList, new Comparator<LiveBackMessageEntity>() {
                    @Override
                    public int compare(LiveBackMessageEntity o1, LiveBackMessageEntity o2) {
                        long op1 = o1.getId();
                        long op2 = o2.getId();
                        if (op1 > op2) {
                            return 1;
                        } else if (op1 < op2) {
                            return -1;
                        }
                        return 0;
                    }
                });
                // Success re-opens pulling and ends the failure streak.
                isStartGetMessage = false;
                retry.set(0);
                // The pending queue is always replaced. liveMessageEntitiesAll is replaced only
                // when the response has messages, so an empty response keeps the previous full
                // list.
                liveMessageEntities.clear();
                if (!arrayList.isEmpty()) {
                    liveMessageEntitiesAll.clear();
                    liveMessageEntities.addAll(arrayList);
                    liveMessageEntitiesAll.addAll(liveMessageEntities);
                }
                // Type "130" messages already due at lastPos go straight into the pager. Other
                // messages wait in the queue for showLiveMsg.
                for (int i = 0; i < liveMessageEntities.size(); i++) {
                    if ("130".equals(liveMessageEntities.get(i).getType())) {
                        if (lastPos >= liveMessageEntities.get(i).getId()) {
                            liveBackMsgPager.addMsg(liveMessageEntities.get(i));
                            // i-- keeps the index on the element that shifted into the removed
                            // slot, so the next element is not skipped.
                            liveMessageEntities.remove(i--);
                        }
                    }
                }
                // The next pull is scheduled pullFrequency seconds after this success, replacing
                // any run still pending.
                mHandler.removeCallbacks(liveMsgRun);
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.i("getLiveMsg:onPmFailure=" + msg);
                if (seq != pullSeq) {
                    return;
                }
                // The first two consecutive failures clear the in-flight flag so a later run can
                // send again. From the third on the flag stays set, and since only onPmSuccess or
                // a seek clears it, getLiveMsg returns early after that. Failures do not
                // reschedule liveMsgRun.
                if (retry.getAndAdd(1) < 2) {
                    isStartGetMessage = false;
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.i("getLiveMsg:onPmError=" + responseEntity.getErrorMsg());
                if (seq != pullSeq) {
                    return;
                }
                if (retry.getAndAdd(1) < 2) {
                    isStartGetMessage = false;
                }
            }
        });
    }

    /**
     * 发送聊天消息
     * @param msg 消息内容
     */
    private void sendLiveMsg(String msg) {
        // Only the 3Div and RTC pagers get a local echo, stamped with lastPos. Half-body pagers
        // receive no echo from here.
        if (liveBackMsgPager != null && liveBackMsgPager instanceof LiveMsgRecord3DivPager) {
            ((LiveMsgRecord3DivPager) liveBackMsgPager).addSendMessage(msg, lastPos);
        }

        if (liveBackMsgPager != null && liveBackMsgPager instanceof LiveMsgRecordRtcPager) {
            ((LiveMsgRecordRtcPager) liveBackMsgPager).addSendMessage(msg, lastPos);
        }

        // Built like the pull request, with the same live id and class id parsing, then tagged
        // business type 5 with the student's name, avatar path, lastPos and the text.
        LiveBackMessageHttp liveBackMessageHttp = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
        String classId = "";
        if (liveGetInfo.getStudentLiveInfo() != null && liveGetInfo.getStudentLiveInfo().getClassId() != null) {
            classId = liveGetInfo.getStudentLiveInfo().getClassId();
        }
        RecordSendBackMsgEntity msgEntity = new RecordSendBackMsgEntity(liveGetInfo.getBizId(),
                Integer.parseInt(liveGetInfo.getId()), classId.isEmpty() ? 0 : Integer.parseInt(classId));
        msgEntity.setBusinessType(5);
        msgEntity.setStuName(BusinessDataUtil.getNameForChineseClass(liveGetInfo));
        msgEntity.setImgPath(liveGetInfo.getHeadImgPath());
        msgEntity.setVideoTime(lastPos);
        msgEntity.setMessage(msg);
        // continueRights comes from the achievement state when a provider and its state exist and
        // is 0 otherwise.
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        int continueRights = 0;
        if (achievementAction != null) {
            AchievementEntity achievementEntity = achievementAction.getAchieveState();
            if (achievementEntity != null) {
                continueRights = achievementEntity.getRightLabel();
            }
        }
        msgEntity.setContinueRights(continueRights);
        // The message is posted through the same HTTP helper with the send URL. The outcome is
        // only logged, and the local echo stays either way.
        liveBackMessageHttp.getLiveBackMessage(sendMassageUrl, msgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("sendLiveMsg:onPmSuccess:lastPos=" + lastPos + "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.i("sendLiveMsg:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.i("sendLiveMsg:onPmError=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Full list from the last non-empty pull response, kept in id order.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();
    /**
     * Queue of pulled messages not yet shown, in ascending id order. showLiveMsg drains it from
     * the front.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<>();

    /**
     * Walks the queue from the front and hands each message whose id is at or before the position
     * to the pager. It stops at the first later one, because the queue is sorted.
     */
    private void showLiveMsg(long position) {
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity messageEntity = iterator.next();
            // The id is compared directly with the playback position, so it serves as the
            // message's time.
            if (position >= messageEntity.getId()) {
                logger.i("showLiveMsg:time=" + messageEntity.getId() + ",msg=" + messageEntity.getText());
                // Without a pager, due messages are not removed and stay queued for a later call.
                if (liveBackMsgPager != null) {
                    liveBackMsgPager.addMsg(messageEntity);
                    iterator.remove();
                }
            } else {
                break;
            }
        }
    }

    /**
     * Runs on a background thread. Type 1 events carry the class start time, which goes to the IRC
     * helper.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnswerResult(LiveBackMessageStartTimeEvent event) {
        if (1 == event.getType()) {
            long gotoClassTime = event.getGotoClassTime();
            if (mLiveBackIrcMsgBll != null) {
                mLiveBackIrcMsgBll.setVideoStartTime(gotoClassTime);
            }
        }
    }
    /**
     * Destroys the pager, cancels the pending pull and the pending mark re-enable, and undoes the
     * three subscriber registrations made in the constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onDestroy();
        }
        // Without this, a scheduled pull could still fire and post new requests after destruction.
        mHandler.removeCallbacks(liveMsgRun);
        mHandler.removeCallbacks(mMarkRunnable);
        unRegisterMarkEvent();
        LiveEventBus.getDefault(mContext).unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * In half-body or triple-group rooms a real mode change rebuilds the panel. The rebuild is
     * posted to the main handler because it adds and removes views. Otherwise, entering
     * "in-training" empties the pager.
     */
    @Override
    public void onModeChange(String oldMode, String mode, String stats) {
        super.onModeChange(oldMode, mode, stats);
        if ((isHalfBody() || isTripleGroup()) && !oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });
        } else if ("in-training".equals(mode)) {
            /** 切换到in-training时清空上一模式的消息 */
            if (liveBackMsgPager != null) {
                liveBackMsgPager.removeAllMsg();
            }
        }
        // The mark button's visibility follows the new mode whenever marking is enabled for the
        // room.
        if (isShowMarkUnknow) {
            initUnknow();
        }
    }

    /**
     * H5 events reach the pager only when it implements IBackDispatchH5Event.
     */
    @Override
    public void onNewH5Event(int type, JSONObject data) {
        super.onNewH5Event(type, data);
        if (liveBackMsgPager instanceof IBackDispatchH5Event) {
            ((IBackDispatchH5Event) liveBackMsgPager).dispatchH5EventToModule(type, data);
        }
    }

    /**
     * Called from the constructor, so the mark event can be received before onCreate.
     */
    private void registerMarkEvent() {
        markUnknowRec = new MarkUnknowRec();
        LiveEventBus.getDefault(mContext).register(markUnknowRec);
    }

    private void unRegisterMarkEvent() {
        if (markUnknowRec != null) {
            LiveEventBus.getDefault(mContext).unregister(markUnknowRec);
        }
    }

    /**
     * 接收显示 “不会”标记按钮的事件
     */
    private class MarkUnknowRec {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarkUnknowEvent(final LiveMsgMarkUnknowEvent event) {
            // The flag is set before the null check, so onCreate can still apply the button state
            // once liveGetInfo is ready.
            isShowMarkUnknow = true;
            if (liveGetInfo == null) {
                return;
            }
            initUnknow();
        }
    }

    /**
     * 是否禁言
     */
    @Override
    public boolean isDisableLiveMessage() {
        // Reports not muted while no pager exists. The methods below likewise delegate to the
        // pager and do nothing before initView.
        return liveBackMsgPager != null? liveBackMsgPager.isDisableLiveMessage(): false;
    }

    /**
     * 自动禁言
     */
    @Override
    public void autoDisableLiveMessage(boolean isSelf) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.autoDisableLiveMessage(isSelf);
        }
    }

    /**
     * 是否发送聊天给别的插件
     */
    @Override
    public void isSendChatMsgToOtherPlugin(MessageConfig mMsgconfig) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.isSendChatMsgToOtherPlugin(mMsgconfig);
        }
    }

    @Override
    public void setFutureVideoOpen(boolean isOpen) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.setFutureVideoOpen(isOpen);
        }
    }

    /**
     * 隐藏聊天布局
     */
    @Override
    public void autoHideLiveMessage(boolean isHide) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.autoHideLiveMessage(isHide);
        }
    }

    @Override
    public void moveMsgLayout(int top, int bottom) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.moveMsgLayout(top,bottom);
        }
    }

    @Override
    public void setMsgLayoutVisibility(int visibility) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.setMsgLayoutVisibility(visibility);
        }
    }

    @Override
    public void addMessage(final String sender, final int type, final String msg) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.addMessage(sender, type, msg, "");
        }
    }

    @Override
    public void addMessage(LiveMessageEntity liveMessageEntity) {

    }

    @Override
    public ILiveMsgPager getMessagePager() {
        return null;
    }

    @Override
    public void config(final ILiveMsgService.Param param) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.config(param);
        }
    }

    /**
     * Shows the mark button and its divider only in "in-class" mode and hides both otherwise. The
     * pager is then told the mode so it can update its own mark display.
     */
    private void initUnknow() {
        String mode = liveGetInfo.getMode();
        if (isInClassMode(mode)) {
            setUnknowBtnVisiable(View.VISIBLE);
        } else {
            setUnknowBtnVisiable(View.GONE);
        }

        if (liveBackMsgPager != null) {
            liveBackMsgPager.onMarkShow(mode);
        }
    }

    /**
     * Returns when there is no bottom root. The click handler is attached only when the layout
     * contains the button.
     */
    private void initMakeUnknowView() {
        if (mRootViewBottom == null) {
            return;
        }
        tvUnknow = mRootViewBottom.findViewById(R.id.live_business_tv_mark_unknow);
        lineUnknow = mRootViewBottom.findViewById(R.id.live_business_line_mark_unknow);

        if (tvUnknow != null) {
            tvUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doMarkUnknow();
                }
            });
        }
    }

    /**
     * The visibility change is posted to the main handler, so callers may be on any thread.
     */
    private void setUnknowBtnVisiable(final int visibility) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visibility);
                }
                if (lineUnknow != null) {
                    lineUnknow.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * A disabled button is drawn at 0.6 alpha and an enabled one at full alpha. The change is
     * posted to the main thread.
     */
    private void setUnknowBtnEnabled(final boolean enabled) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setEnabled(enabled);
                    if (enabled) {
                        tvUnknow.setAlpha(1.0f);
                    } else {
                        tvUnknow.setAlpha(0.6f);
                    }
                }
            }
        });
    }

    /** 点击标记不会后，延迟三秒才可重复标记 */
    private final Runnable mMarkRunnable = new Runnable() {
        @Override
        public void run() {
            setUnknowBtnEnabled(true);
        }
    };

    /**
     * Disables the button at once and re-enables it 3000 ms later through mMarkRunnable. onDestroy
     * cancels a re-enable still pending.
     */
    private void startMarkDelayTime() {
        setUnknowBtnEnabled(false);
        mHandler.postDelayed(mMarkRunnable, 3000);
    }

    /**
     * Same test as isTeacherMode, but applied to the mode string passed in.
     */
    private boolean isInClassMode(String mode) {
        if ("in-class".equals(mode)) {
            return true;
        }
        return false;
    }

    /**
     * 点击标记不会
     */
    private void doMarkUnknow() {

        // playTime is in seconds, or -1 without a player. Patterns 13 and 25 capture the on-screen
        // triple-screen view, while others take a frame from the player.
        long playTime = getPlayTime();
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            getScreenShortBitmapRtc(playTime);
        } else {
            getScreenShortBitmap(playTime);
        }
        // The log and the cooldown start right after the capture is started, so they do not wait
        // for the upload or the server reply.
        senMarkLog(playTime);
        startMarkDelayTime();
    }

    /**
     * 上报标记不会日志
     */
    protected void senMarkLog(long playTime) {
        // The debug logger is fetched lazily and cached, and the log is skipped when none is
        // registered.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            String liveId = "";
            String mStuId = "";
            if (liveGetInfo != null) {
                liveId = liveGetInfo.getId();
                mStuId = liveGetInfo.getStuId();
            }
            // Formats seconds as hh:mm:ss, so 3725 becomes "01:02:05".
            String timeParse = String.format("%02d:%02d:%02d", playTime / 3600, playTime % 3600 / 60, playTime % 60);
            LiveRoomLog.mark(contextLiveAndBackDebug, liveId, mStuId, timeParse, getServerTime(), 2);
        }
    }

    private long getServerTime() {
        // Server time in seconds: local epoch seconds plus the offset from liveGetInfo, or plus 0
        // when liveGetInfo is missing.
        return System.currentTimeMillis() / 1000 + (liveGetInfo != null ? liveGetInfo.getSysTimeOffset() : 0);
    }

    private long getPlayTime() {
        long playtime = -1;
        if (liveBackBll != null && liveBackBll.getvPlayer() != null) {
            // The player position is in milliseconds and is divided down to whole seconds.
            playtime = liveBackBll.getvPlayer().getCurrentPosition() / 1000;
        }
        return playtime;
    }
    /**
     * 创建bitmap
     */
    private Bitmap buildBitmapCache() {
        // Returns null when the triple-screen root is absent. Otherwise it renders that view
        // through its drawing cache and returns a mutable RGB_565 copy.
        RelativeLayout mContentView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        View triView = mContentView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (triView == null) return null;
        /*去除摄像头宫格*/
        View cameraContainer = mContentView.findViewById(R.id.fl_camera_switch_main_container);
        // The camera grid's visibility is saved and it is hidden during the capture, so it does
        // not appear in the screenshot. The saved state is restored afterwards.
        int visibility = View.VISIBLE;
        if (cameraContainer != null){
            visibility = cameraContainer.getVisibility();
            cameraContainer.setVisibility(View.INVISIBLE);
        }
        triView.setDrawingCacheEnabled(true);
        triView.buildDrawingCache();
        // The copy is needed because the drawing cache belongs to the view and is released when
        // caching is turned off on the next line.
        Bitmap bitmap = triView.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
        triView.setDrawingCacheEnabled(false);
        if (cameraContainer != null){
            cameraContainer.setVisibility(visibility);
        }
        return bitmap;
    }

    public void markSucceed() {
        BigLiveToast.showToast("已标记", true);
    }

    public void markFail(String method) {
        logger.e("markFail:method=" + method);
        BigLiveToast.showToast("标记失败，请重试", true);
    }

    /**
     * 获取截图
     * @param times 播放时间(秒)
     */
    private void getScreenShortBitmapRtc(final long times) {
        // Capture runs on the calling thread because it touches views. Cropping, scaling, saving
        // and uploading run on the cached thread pool.
        final Bitmap bitmap = buildBitmapCache();
        if (isEmptyBitmap(bitmap)){
            markFail("screen shoot bitmap == null");
            return;
        }
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap clipBitmap = clipBitmap(bitmap);
                Bitmap scaleBitmap = createScaleBitmap(clipBitmap);
                createLocalFileAndUpload(scaleBitmap, times);
            }
        });
    }


    private void getScreenShortBitmap(final long playTime){

        PlayerService vPlayer = liveBackBll.getvPlayer();
        if (vPlayer != null){
            // The player frame goes through LiveCutImage and is then scaled to a fixed 320x180,
            // whatever its aspect ratio.
            new PlayerView().getBitmap(null, vPlayer, (Activity) mContext,new PlayerView.OnGetBitmap() {
                @Override
                public void onGetBitmap(Bitmap bitmap, long time) {
                    if (bitmap != null) {
                        bitmap = LiveCutImage.cutBitmap(bitmap);
                        Bitmap bmp1 = bitmap;
                        bmp1 = Bitmap.createScaledBitmap(bmp1, 320, 180, true);
                        createLocalFileAndUpload(bmp1, playTime);
                    } else {
                        markFail("getScreenShortBitmapByBig bitmap=null");
                    }
                }
            });
        }else {
            markFail("getScreenShortBitmapByBig playerService=null");
        }
    }

    /**
     * Writes a JPEG named with the current milliseconds into parentsmeeting/save under external
     * storage, creating the folder when needed, then uploads it. It runs on whichever thread
     * delivered the bitmap.
     */
    private void createLocalFileAndUpload(final Bitmap bitmap, final long times) {
        if ( isEmptyBitmap(bitmap)){
            markFail("create bitmap = null");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(file, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);
        uploadImage(imageFile, times);
    }

    /**
     * Uploads with type 1 into the LIVE_MARK cloud folder. Once the upload succeeds, its HTTP path
     * and the play time are posted by createMark.
     */
    private void uploadImage(File imageFile, final long times) {
        String filePath = imageFile.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                CloudUploadEntity uploadEntity = new CloudUploadEntity();
                uploadEntity.setFilePath(filePath);
                uploadEntity.setType(1);
                uploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                if(mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int progress) {
                        logger.i("progress " + progress);
                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        logger.i("upCloud Sucess");
                        String image = result.getHttpPath();
                        createMark(image, times);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        logger.i(result.getErrorMsg());
                        markFail("fail9_");
                    }
                });
            } else {
                markFail("fail11");
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the upload go to the crash reporter.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Sends the mark with the biz id, plan id, image URL and play offset. If the live id does not
     * parse, planId keeps its default value.
     */
    private void createMark(String image, long offset) {
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = liveGetInfo.getBizId();
        try {
            entity.planId = Integer.parseInt(liveGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.image = image;
        entity.offset = offset;

        String url = "";
        // The endpoint is the "playbackSet" property of group 233 for patterns 13 and 25 and of
        // group 57 otherwise, matching the two capture paths in doMarkUnknow.
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            url = liveGetInfo.getProperties(233, "playbackSet");
        } else {
            url = liveGetInfo.getProperties(57, "playbackSet");
        }
        liveBackBll.getmHttpManager().sendJsonPost(url, entity, new HttpCallBack(false) {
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

    /**剪切bitmap*/
    private Bitmap clipBitmap(Bitmap bitmap) {
        // Crops the capture to the courseware area inside the triple-screen root. The uncropped
        // bitmap is returned when a view is missing or the crop fails or comes out empty.
        if (isEmptyBitmap(bitmap)){
            return null;
        }
        Bitmap finalBitmap = null;
        RelativeLayout mContentView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        if (mContentView == null) {
            return bitmap;
        }
        View videoView = mContentView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (videoView == null){
            return bitmap;
        }
        ViewGroup cameraContainer = mContentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (cameraContainer != null) {
            int[] loccam = new int[2];
            //课件区
            cameraContainer.getLocationOnScreen(loccam);
            // The offset is the courseware area's screen position minus the root's screen
            // position. A courseware area at (300,120) in a root at (0,80) gives x=300 and y=40.
            int x = loccam[0];
            int y = loccam[1];


            //视频区
            videoView.getLocationOnScreen(loccam);
            x -= loccam[0];
            y -= loccam[1];
            try {
                // The source is recycled when the crop yields a new bitmap. If createBitmap
                // throws, the source is untouched and is returned instead.
                finalBitmap = clip(bitmap, x, y, cameraContainer.getWidth(), cameraContainer.getHeight(), true);
            }catch (Exception e){
                e.printStackTrace();
            }

            return isEmptyBitmap(finalBitmap)?bitmap:finalBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * 按高度240等比缩放，并回收原图
     */
    private Bitmap createScaleBitmap(Bitmap newBitmap) {
        // Scales to a height of 240 and keeps the aspect ratio. A 1280x720 input gives 426x240,
        // since 426.67 is truncated. The input is recycled when a distinct bitmap comes back.
        if (isEmptyBitmap(newBitmap)){
            return null;
        }

        Bitmap aimBitmap = newBitmap;
        Bitmap dstbmp = Bitmap.createScaledBitmap(aimBitmap,
                        (int) (aimBitmap.getWidth() * 240f / aimBitmap.getHeight()),
                        240, true);

        if (newBitmap != null && dstbmp != newBitmap && !newBitmap.isRecycled()) {
            newBitmap.recycle();
        }
        return dstbmp;
    }

    /**
     * Returns null for an empty source. Bitmap.createBitmap throws when the rectangle does not fit
     * inside the source. The source is recycled only when recycle is true and a different bitmap
     * was returned.
     */
    private Bitmap clip(Bitmap source, int x, int y, int width, int height, boolean recycle) {

        if (isEmptyBitmap(source)){
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source, x, y, width, height);
        if (recycle && !source.isRecycled() && result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * A bitmap counts as empty when it is null or has zero width or height.
     */
    private boolean isEmptyBitmap(Bitmap bitmap){
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
