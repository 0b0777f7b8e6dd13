/*
 * Drives the knowledge-mark carousel during a playback session. The constructor reads room, plan
 * and user data from the live-room provider and parses the plugin config. It pushes the settings
 * into the shared MarkWheelPlayUtil singleton and, if the carousel is on and this page was not
 * opened by a carousel jump, requests the mark list. Player callbacks detect when the current
 * mark's range ends; the code then pauses and shows a Next dialog or a Complete dialog. Choosing
 * Next either seeks inside the same plan or leaves the room and routes to a new playback page with
 * isMarkWheelPlay set. Lifecycle events track whether the page is paused, and destroy()
 * unregisters the observer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.dialog.CountDownListener;
import com.evrirex.common.dialog.TitleMsgImageDialog;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkStatisticsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.MarkWheelPlayUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 知识标记轮播功能
 */
public class MarkWheelPlayBll implements LifecycleObserver {
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLogger mDLLogger;
    private String mUserId;
    private String mPaperId;
    private String mMarkPointId;
    /**
     * True when this page was opened by a carousel jump, which is the route built in
     * jumpNextKnowledgeMarkPlan. It stops the constructor from resetting the singleton's data and
     * from fetching the mark list again.
     */
    private boolean mIsMarkWheelPlay;
    private String mPageFrom;
    private String mFromSubType;
    private String mTmpPaperId;
    private String mEntryType;
    private String mExt;
    /**
     * Guards against stacking dialogs, because onPlaying fires repeatedly while the position stays
     * past the mark's end. It is set when either dialog is shown and cleared by every button,
     * cancel and dismiss callback.
     */
    private boolean isDialogShowing;
    private String planId;
    /**
     * Sticky flag set when the player reaches the end, either by position in onPlaying or by
     * onPlayComplete. Once set, Next has to restart playback with retryPlay instead of seeking.
     */
    private boolean mIsPlayComplete;
    /**
     * One-way latch set on the first cross-plan jump and never cleared in this class. It blocks a
     * second jump and suppresses the "back" leave event in onBackClassRoom, since the jump already
     * reports "next".
     */
    private boolean isAlsoJump;
    /**
     * Updated by the ON_PAUSE and ON_RESUME observers, so it is only accurate after the
     * constructor has registered this object with the provider.
     */
    private boolean isActivityPause;
    /**
     * Defaults to false. It becomes true only when the config JSON has continueDiagnosePoint equal
     * to "1".
     */
    private boolean mIsOpenMarkWheelPlay;
    /**
     * Last position passed to onPlaying, in milliseconds. The leave-room statistics divide it by
     * 1000 to report whole seconds.
     */
    private long mCurrentPosition;

    /**
     * Every read from the provider is null-guarded, so a null provider or missing storage leaves
     * the ids null. The singleton setup and the config parsing still run in that case.
     */
    public MarkWheelPlayBll(ILiveRoomProvider liveRoomProvider, String config) {
        if (null != liveRoomProvider) {
            mLiveRoomProvider = liveRoomProvider;
            mContext = liveRoomProvider.getWeakRefContext().get();
            mDLLogger = liveRoomProvider.getDLLogger();
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (null != dataStorage) {
                LiveRoomData liveRoomData = dataStorage.getLiveRoomData();
                if (null != liveRoomData) {
                    mPaperId = liveRoomData.getPaperId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "试卷id=" + mPaperId);
                    mMarkPointId = liveRoomData.getMarkPointId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "初始知识标记id=" + mMarkPointId);
                    mIsMarkWheelPlay = liveRoomData.isMarkWheelPlay();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "是否是知识标记轮播跳转=" + mIsMarkWheelPlay);
                    mPageFrom = liveRoomData.getPageFrom();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "pageFrom（2的话代表从诊断链接跳转过来）=" + mPageFrom);
                    mFromSubType = liveRoomData.getFromSubType();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "fromSubType=" + mFromSubType);
                    mTmpPaperId = liveRoomData.getTmpPaperId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "tmpPaperId=" + mTmpPaperId);
                    mEntryType = liveRoomData.getEntryType();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "entryType=" + mEntryType);
                    mExt = liveRoomData.getExt();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "ext=" + mExt);
                }
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (null != planInfo) {
                    planId = planInfo.getId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "场次id=" + planId);
                }
                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (null != userInfo) {
                    mUserId = userInfo.getId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "用户id=" + mUserId);
                }
            }
        }
        // Runs after mDLLogger is assigned so the parser's logs reach the room logger. It must
        // also finish before the flag is copied into the singleton below.
        parseInitModuleProperties(config);
        MarkWheelPlayUtil.getInstance().setLogger(mDLLogger);
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "设置插件配置是否开启轮播功能=" + mIsOpenMarkWheelPlay);
        MarkWheelPlayUtil.getInstance().setOpenMarkWheelPlay(mIsOpenMarkWheelPlay);
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "设置跳转来源=" + mPageFrom);
        MarkWheelPlayUtil.getInstance().setPageFrom(mPageFrom);
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "进课默认重置成未中断状态");
        // Each entry into a room starts uninterrupted, including a page opened by a carousel jump.
        // Seeks, dialog choices or completion set the interrupt again later.
        MarkWheelPlayUtil.getInstance().setInterrupt(false);
        // A normal entry clears any carousel state left in the singleton. A carousel jump keeps it
        // so the list and the current mark carry over to the new plan.
        if (!mIsMarkWheelPlay) {
            MarkWheelPlayUtil.getInstance().resetData();
        }
        //生命周期监听
        if (null != mLiveRoomProvider) {
            // Registration is what delivers the ON_RESUME and ON_PAUSE callbacks. destroy() must
            // be called to remove it.
            mLiveRoomProvider.addObserver(this);
        }
        // The list is fetched only on a fresh entry with the carousel open. The current time in
        // milliseconds is passed along with the paper and mark ids.
        if (MarkWheelPlayUtil.getInstance().isOpenWheelPlay() && !mIsMarkWheelPlay) {
            MarkWheelPlayUtil.getInstance().requestKnowledgeMarkList(mLiveRoomProvider, AppHostInfo.getHostStudentLive() + "/v1/student/note/getDiagnosis", mUserId, mPaperId, mMarkPointId, System.currentTimeMillis(), mTmpPaperId, mEntryType, mExt);
        }
    }

    /**
     * 解析初始化插件模块配置信息
     */
    private void parseInitModuleProperties(String config) {
        // Any parse failure is caught and logged, and mIsOpenMarkWheelPlay keeps its prior value.
        // An empty or null config skips parsing entirely.
        try {
            if (!TextUtils.isEmpty(config)) {
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "initModule接口插件配置=" + config);
                JSONObject jsonObject = new JSONObject(config);
                // A missing key leaves the flag false. Any string other than "1", such as "0" or
                // "true", switches it off.
                if (jsonObject.has("continueDiagnosePoint")) {
                    //轮播功能开关（1是开启，其他为关闭）
                    mIsOpenMarkWheelPlay = "1".equals(jsonObject.optString("continueDiagnosePoint"));
                }
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "插件配置是否开启知识标记观看轮播功能=" + mIsOpenMarkWheelPlay);
            }
        } catch (Throwable e) {
            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "initModule接口插件配置数据解析异常，errorMsg=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Positions are in milliseconds. The position is stored on the caller's thread, but the checks
     * and dialog handling are posted to the main thread because they touch the player and the UI.
     */
    public void onPlaying(long currentPosition, long duration) {
        mCurrentPosition = currentPosition;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Compares whole seconds, so the last partial second counts as the end. With
                // duration 60400, position 59500 gives 59 >= 60, which is false, while 60200 gives
                // 60 >= 60, which is true.
                if (currentPosition / 1000 >= duration / 1000) {
                    //播放完成
                    mIsPlayComplete = true;
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "视频播放完成,currentPosition=" + currentPosition + ",duration=" + duration);
                }
                if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
                    //当前有正在播放的知识标记
                    KnowledgeMarkBean knowledgeMarkBean = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
                    if (null != knowledgeMarkBean) {
                        // Mark offsets are in seconds and are scaled to milliseconds here. An
                        // endOffset of 120 triggers at position 120000 or later.
                        if (currentPosition >= knowledgeMarkBean.getEndOffset() * 1000L) {
                            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "当前播放进度=" + currentPosition + "，当前知识标记看完=" + JsonUtil.toJson(knowledgeMarkBean));
                            // Pauses before the dialog so playback does not run past the mark
                            // while the user decides. The pause is repeated on every tick while a
                            // dialog is up.
                            pauseOrPlayVideo(true);
                            if (!isDialogShowing) {
                                //所有标记播放完显示完成弹窗，否则显示Next弹窗
                                if (MarkWheelPlayUtil.getInstance().isWheelPlayComplete()) {
                                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "所有知识标记播放完成，中断轮播");
                                    MarkWheelPlayUtil.getInstance().setInterrupt(true);
                                    showCompleteDialog(knowledgeMarkBean, false);
                                } else {
                                    showNextDialog(knowledgeMarkBean, false);
                                }
                            } else {
                                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "弹窗正在显示中，无需重复显示");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 拖动进度
     */
    public void onSeekTo(long position) {
        // Compares in whole seconds against the current mark's range, both ends inclusive. With
        // start 90 and end 120, position 120999 gives 120 and stays in range. Position 125800
        // gives 125 and position 89999 gives 89, and both interrupt the carousel.
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            //当前有正在播放的知识标记
            KnowledgeMarkBean knowledgeMarkBean = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
            if (null != knowledgeMarkBean) {
                if (position / 1000 > knowledgeMarkBean.getEndOffset() || position / 1000 < knowledgeMarkBean.getStartOffset()) {
                    //如果seek出当前知识标记范围
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "seek出当前知识点范围外，中断轮播，seek位置=" + position + "，当前知识标记=" + JsonUtil.toJson(knowledgeMarkBean));
                    MarkWheelPlayUtil.getInstance().setInterrupt(true);
                }
            }
        }
    }

    /**
     * 播放完成
     */
    public void onPlayComplete() {
        // Marks playback complete without a position check, then ends the current mark at once. It
        // passes true so the dialogs will not try to resume a finished video.
        mIsPlayComplete = true;
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "视频播放完成");
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            //当前有正在播放的知识标记
            KnowledgeMarkBean knowledgeMarkBean = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
            if (null != knowledgeMarkBean) {
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "视频播放完成，直接认为当前知识标记看完=" + JsonUtil.toJson(knowledgeMarkBean));
                if (!isDialogShowing) {
                    //所有标记播放完显示完成弹窗，否则显示Next弹窗
                    if (MarkWheelPlayUtil.getInstance().isWheelPlayComplete()) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "所有知识标记播放完成，中断轮播");
                        MarkWheelPlayUtil.getInstance().setInterrupt(true);
                        showCompleteDialog(knowledgeMarkBean, true);
                    } else {
                        showNextDialog(knowledgeMarkBean, true);
                    }
                } else {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "弹窗正在显示中，无需重复显示");
                }
            }
        }
    }

    /**
     * 回课打点
     */
    public void onBackClassRoom() {
        // Leave statistics are sent only for pageFrom "2" with the carousel configured, when no
        // jump has already reported the exit and a current mark exists. The position is reported
        // in seconds.
        KnowledgeMarkBean knowledgeMarkBean = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
        if ("2".equals(mPageFrom) && mIsOpenMarkWheelPlay && !isAlsoJump && null != knowledgeMarkBean) {
            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "退出课堂时当前知识点=" + JsonUtil.toJson(knowledgeMarkBean));
            KnowledgeMarkStatisticsUtil.knowledgeMarkLeaveRoom(mDLLogger, "back", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                    mPaperId, mPageFrom, mFromSubType, mEntryType, String.valueOf(mCurrentPosition / 1000));
        }
    }

    /**
     * Next弹窗
     *
     * @param knowledgeMarkBean 当前知识标记
     * @param isPlayComplete    视频是否播放完成
     */
    private void showNextDialog(KnowledgeMarkBean knowledgeMarkBean, boolean isPlayComplete) {
        // Set before the dialog is built so any onPlaying tick in the meantime sees it and skips
        // showing a second one. The isPlayComplete parameter is captured by the button listeners
        // below.
        isDialogShowing = true;
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "显示Next弹窗");
        // The context is cast to Application through getApplicationContext, so mContext must be
        // non-null here.
        TitleMsgImageDialog dialog = new TitleMsgImageDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 2);
        dialog.initInfo("太棒了", "已看完该知识点，是否切到下一个？");
        dialog.setVerifyShowText("下个知识点");
        dialog.setCancelShowText("返回诊断");
        //下个知识点按钮
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗下个知识点按钮");
                // Every button reports the current mark's id and models with a distinct action
                // tag: "next", "back" or "close". A null mark is reported with an empty id.
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "next", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                //切换播放下个知识标记
                KnowledgeMarkBean nextMarkBean = MarkWheelPlayUtil.getInstance().nextKnowledgeMark();
                // Advances the singleton to the next mark first. If either mark is null or lacks a
                // planId, nothing moves and only a log is written, so the video stays paused.
                if (null != nextMarkBean && null != knowledgeMarkBean && !TextUtils.isEmpty(nextMarkBean.getPlanId()) && !TextUtils.isEmpty(knowledgeMarkBean.getPlanId())) {
                    if (nextMarkBean.getPlanId().equals(knowledgeMarkBean.getPlanId())) {
                        //当前知识点场次和下个知识点场次一样，直接seek，接着播放
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "当前知识点场次和下个知识点场次一样，seek到下个知识点位置，当前知识点=" + JsonUtil.toJson(knowledgeMarkBean) + "，下个知识点=" + JsonUtil.toJson(nextMarkBean));
                        //视频未播放完成则seek到下个知识标记起始位置，否则从该位置重新播放
                        if (!isPlayComplete && !mIsPlayComplete) {
                            // Converts the next mark's startOffset from seconds to milliseconds,
                            // seeks, then resumes the paused player. A startOffset of 45 seeks to
                            // 45000.
                            PlayerActionBridge.seekTo(MarkWheelPlayBll.class, nextMarkBean.getStartOffset() * 1000L);
                            pauseOrPlayVideo(false);
                        } else {
                            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "播放完成，重新播放,isPlayComplete=" + isPlayComplete + "mIsPlayComplete=" + mIsPlayComplete);
                            // A finished player cannot simply resume, so the sticky completion
                            // flag is cleared and playback restarts from the next mark's start.
                            // The flag is cleared first so later ticks can detect the end again.
                            mIsPlayComplete = false;
                            reTryPlay(nextMarkBean.getStartOffset() * 1000L);
                        }
                    } else {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "当前知识点场次和下个知识点场次不一样，跳转下个场次，当前知识点=" + JsonUtil.toJson(knowledgeMarkBean) + "，下个知识点=" + JsonUtil.toJson(nextMarkBean));
                        //需要先退出当前场次回放页，然后跳转下个场次回放页，然后seek到下个知识点的指定位置，接着播放
                        jumpNextKnowledgeMarkPlan(knowledgeMarkBean, nextMarkBean);
                    }
                } else {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗下个知识点数据异常，未跳转，当前知识点=" + JsonUtil.toJson(knowledgeMarkBean) + "，下个知识点=" + JsonUtil.toJson(nextMarkBean));
                }
            }
        });
        //返回诊断按钮
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗返回诊断按钮，中断轮播");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "back", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                // Choosing to return interrupts the carousel and leaves the room. The provider
                // check only skips the exit, not the interrupt.
                MarkWheelPlayUtil.getInstance().setInterrupt(true);
                if (null != mLiveRoomProvider) {
                    mLiveRoomProvider.backLiveRoom();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "退出回放页面");
                }
            }
        });
        dialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗关闭按钮，中断轮播，继续播放");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "close", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                // Closing interrupts the carousel but keeps watching. Playback resumes only if the
                // dialog was opened by mark end rather than by video completion.
                MarkWheelPlayUtil.getInstance().setInterrupt(true);
                if (!isPlayComplete) {
                    pauseOrPlayVideo(false);
                }
            }
        });
        // Cancel and dismiss only clear the guard flag. They do not resume or interrupt, so
        // dismissing without a button leaves the video paused.
        dialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "Next弹窗onCancel");
            }
        });
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "Next弹窗onDismiss");
            }
        });
        dialog.showDialog();
    }

    /**
     * 完成弹窗
     */
    private void showCompleteDialog(KnowledgeMarkBean knowledgeMarkBean, boolean isPlayComplete) {
        // Reached only when the singleton reports all marks done, and the carousel has already
        // been interrupted. The three exits only report statistics and may resume playback.
        isDialogShowing = true;
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "显示完成弹窗");
        TitleMsgImageDialog dialog = new TitleMsgImageDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 4);
        dialog.initInfo("太棒了", "你已学完全部知识点！");
        dialog.setTitleImageResource(R.drawable.ic_knowledge_mark_complete_bg);
        dialog.setVerifyShowText("知道了", 3);
        //知道了按钮
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击完成弹窗知道了按钮");
                // The "finish", "finish_close" and countdown "auto_finish" exits all resume only
                // if the video has not ended and the page is in the foreground. This avoids
                // restarting playback behind a paused activity.
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "finish", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "isPlayComplete=" + isPlayComplete + ",isActivityPause=" + isActivityPause);
                //视频未播放完成且界面在前台时继续播放
                if (!isPlayComplete && !isActivityPause) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "继续播放");
                    pauseOrPlayVideo(false);
                }
            }
        });
        //关闭按钮
        dialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击完成弹窗关闭按钮");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "finish_close", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "isPlayComplete=" + isPlayComplete + ",isActivityPause=" + isActivityPause);
                //视频未播放完成且界面在前台时继续播放
                if (!isPlayComplete && !isActivityPause) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "继续播放");
                    pauseOrPlayVideo(false);
                }
            }
        });
        // An expired countdown counts as an automatic finish and behaves like the confirm button.
        dialog.setCountDownListener(new CountDownListener() {
            @Override
            public void onCountDownEnd() {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "完成弹窗倒计时结束");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "auto_finish", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "isPlayComplete=" + isPlayComplete + ",isActivityPause=" + isActivityPause);
                //视频未播放完成且界面在前台时继续播放
                if (!isPlayComplete && !isActivityPause) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "继续播放");
                    pauseOrPlayVideo(false);
                }
            }
        });
        dialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "完成弹窗onCancel");
            }
        });
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "完成弹窗onDismiss");
            }
        });
        dialog.showDialog();
    }

    /**
     * 暂停或继续播放
     */
    private void pauseOrPlayVideo(boolean isPause) {
        // Resuming uses the bridge's replay action. This class is passed as the source of every
        // player action.
        if (isPause) {
            PlayerActionBridge.pause(MarkWheelPlayBll.class);
        } else {
            PlayerActionBridge.replay(MarkWheelPlayBll.class);
        }
    }

    /**
     * 重新播放
     */
    public static void reTryPlay(long startOffset) {
        // Static because it uses no instance state. The offset is in milliseconds, as built by the
        // caller from seconds times 1000.
        PlayerActionBridge.retryPlay(MarkWheelPlayBll.class, startOffset);
    }

    /**
     * 跳转下个知识标记场次
     */
    private void jumpNextKnowledgeMarkPlan(KnowledgeMarkBean knowledgeMarkBean, KnowledgeMarkBean nextKnowledgeMarkBean) {
        // The latch makes the jump happen at most once per instance, so a repeated Next click
        // cannot open two playback pages.
        if (!isAlsoJump && null != nextKnowledgeMarkBean) {
            isAlsoJump = true;
            // The unlock request is fired before leaving the room. Its callbacks only log, so the
            // jump does not wait for it or depend on its result.
            requestPlanUnlock(nextKnowledgeMarkBean);
            if (null != mLiveRoomProvider) {
                // The current room is exited before the new page is started, so only one playback
                // page stays open.
                mLiveRoomProvider.backLiveRoom();
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "退出当前知识标记场次回放页面");
            }
            Bundle bundle = new Bundle();
            HashMap<String, Object> param = new HashMap<>();
            param.put("planId", nextKnowledgeMarkBean.getPlanId());
            param.put("courseId", nextKnowledgeMarkBean.getCourseId());
            param.put("stuCouId", nextKnowledgeMarkBean.getStuCouId());
            param.put("bizId", String.valueOf(nextKnowledgeMarkBean.getBizId()));
            param.put("enterTime", String.valueOf(System.currentTimeMillis()));
            param.put("videomode", "1");
            // This offset stays in seconds, unlike the millisecond seeks used within a plan.
            // supportZeroSeek is passed so the new page can accept a start at 0.
            param.put("offset", nextKnowledgeMarkBean.getStartOffset());
            param.put("supportZeroSeek", 1);
            param.put("pageFrom", mPageFrom);
            param.put("fromSubType", mFromSubType);
            param.put("paperId", mPaperId);
            param.put("entryType", mEntryType);
            // The new page reads this flag into LiveRoomData. Its constructor then keeps the
            // singleton's list and skips a new fetch.
            param.put("isMarkWheelPlay", true);
            String paramStr = GsonUtils.toJson(param);
            bundle.putString("liveParams", paramStr);
            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "轮播跳转下个知识标记场次回放页面，传递参数=" + paramStr);
            // Logs the leave as "next" with the current position in seconds, which is why
            // onBackClassRoom skips its own report once the latch is set.
            KnowledgeMarkStatisticsUtil.knowledgeMarkLeaveRoom(mDLLogger, "next", null != knowledgeMarkBean ? knowledgeMarkBean.getId() : "", null != knowledgeMarkBean ? knowledgeMarkBean.getModels() : null,
                    mPaperId, mPageFrom, mFromSubType, mEntryType, String.valueOf(mCurrentPosition / 1000));
            EvriRexRouter.startModule(mContext, "/liveframework/live_playerback/xrsmodule", bundle);
        }
    }

    /**
     * 请求解锁场次接口
     */
    private void requestPlanUnlock(KnowledgeMarkBean knowledgeMarkBean) {
        if (null != knowledgeMarkBean) {
            String url = AppHostInfo.getHostStudentLive() + "/v1/student/note/planUnlock";
            JSONObject object = new JSONObject();
            try {
                // Ids that fail to parse fall back to 0. A userId of "abc" sends stuId 0, and the
                // plan id is handled the same way.
                long stuId = XesConvertUtils.tryParseLong(mUserId, 0);
                object.putOpt("planId", XesConvertUtils.tryParseLong(knowledgeMarkBean.getPlanId(), 0));
                object.putOpt("bizId", knowledgeMarkBean.getBizId());
                object.putOpt("stuId", stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpRequestParams params = new HttpRequestParams();
            params.setJson(object.toString());
            LiveHttpManager httpManager = mLiveRoomProvider.getHttpManager();
            if (null != httpManager) {
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求解锁场次接口，url=" + url + "，参数=" + params.getJson());
                // The JSON body is posted without waiting for a reply. Success, failure and error
                // are only logged, and nothing here retries.
                httpManager.sendJsonPost(url, params, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求解锁场次接口成功" + (null != responseEntity && null != responseEntity.getJsonObject() ? responseEntity.getJsonObject().toString() : ""));
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求解锁场次接口异常errorMsg=" + (null != error ? error.getMessage() : "") + "，msg=" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求解锁场次接口失败" + JsonUtil.toJson(responseEntity));
                    }
                });
            }
        }
    }

    /**
     * Clears the pause flag so Complete-dialog exits can resume playback again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onLifecycleResume(LifecycleOwner owner) {
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "onResume");
        isActivityPause = false;
    }

    /**
     * Set while the activity is paused, so Complete-dialog exits then leave the video stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onLifecyclePause(LifecycleOwner owner) {
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "onPause");
        isActivityPause = true;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Only unregisters the lifecycle observer. Dialogs already shown and the singleton's state
        // are left as they are.
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "轮播业务逻辑类销毁");
        if (null != mLiveRoomProvider) {
            mLiveRoomProvider.removeObserver(this);
        }
    }
}
