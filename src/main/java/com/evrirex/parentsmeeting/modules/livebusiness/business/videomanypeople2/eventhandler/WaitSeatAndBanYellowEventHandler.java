/*
 * Decides, as the live room opens, whether the student is seated at once or prompted first, and
 * keeps a study timer running. The constructor may first ask the server for the ban status; every
 * outcome of that request ends in init, which either asks the server whether the user is new
 * (reaching setUserState) or seats the user directly. New users see a tips dialog that returns
 * once, three minutes after the first is dismissed, until they take a seat. Old users either wait
 * for an EnterDynamicEndEvent or take a seat at once. Seating records a start time, posts sticky
 * state events, shows a camera preview unless banned, tells the driver and restarts the five-hour
 * study timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.VideoManyPeopleDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PayStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartUserOnlineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StudyRoomTakeSeatEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateStudyTimerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.PayStudyRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.FramesPreviewDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.StudyRoomTipsDialog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 自习室入座 和 禁黄状态
 */
public class WaitSeatAndBanYellowEventHandler extends AbsEventHandler {

    /** 自习室计时时长 5小时 */
    private final int STUDY_ROOM_MAX_TIME = 5 * 60 * 60 * 1000;
    /** 再次弹窗时间 */
    private final int AGAIN_SHOW_DIALOG_TIME = 3 * 60 * 1000;
    /**
     * Tick interval of the study timer: 60,000 ms, so over the 18,000,000 ms STUDY_ROOM_MAX_TIME
     * it fires roughly 300 times.
     */
    private final int TIMER_UPDATE_TIME = 1 * 60 * 1000;
    /**
     * DIALOG_TYPE and UPDATE_TIME_TYPE tag CountTimer instances; CLICK_SEAT_TYPE is matched
     * against the type of events from H5.
     */
    private final int DIALOG_TYPE = 1, UPDATE_TIME_TYPE = 2, CLICK_SEAT_TYPE = 5;

    /** 再次弹窗计时 和 自习时长计时 */
    private CountTimer againShowTimer, studyRoomCountTimer;
    /**
     * Verified time at which the user sat down, kept as a string; it stays null until a seat is
     * taken, and the sticky events and the driver read it.
     */
    private String meStudyStartTime;
    /** 禁黄状态接口 */
    private String mBanYellowApi;
    /** 是否被封禁 */
    private boolean isIllegalBlocked = false;
    /**
     * Recorded by setUserState and passed on in StartUserOnlineEvent when a seat is taken.
     */
    private boolean isNewUser = false;
    /** 日志 */
    private PayStudyRoomLog mPayStudyRoomLog;
    /**
     * Same object as the constructor's driver argument, kept under its concrete type so the start
     * time can be sent; it may be null.
     */
    private VideoManyPeopleDriver mVideoManyPeopleDriver;
    /** 是否显示过动态页面 */
    private boolean isShowEnterDynamic = false;

    /**
     * Without info or a driver, skips the time check, logging and ban lookup and goes straight to
     * the old-user branch of setUserState.
     */
    public WaitSeatAndBanYellowEventHandler(Context context, VideoManyPeopleDriver liveAndBackDebug, MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveAndBackDebug, liveViewAction, getInfo, logToFile);
        mVideoManyPeopleDriver = liveAndBackDebug;

        if (getInfo == null || liveAndBackDebug == null) {
            setUserState(false);
            return;
        }

        long livePropertysNowTime = getInfo.getNowTime();
        // Given the server's now time before any start time is read through
        // StudyTimerUtils.getVerifyTime.
        StudyTimerUtils.getVerifyTimeDiffValue(livePropertysNowTime);
        mPayStudyRoomLog = new PayStudyRoomLog(ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class), liveAndBackDebug.getLiveAndBackDebug(), getInfo);
        // Property 1022, key studentBanInfo, holds the ban-status API; when it is empty no ban
        // request is made and entry continues at once.
        mBanYellowApi = getInfo.getProperties(1022, "studentBanInfo");

        if (!TextUtils.isEmpty(mBanYellowApi)) {
            /** 有禁黄接口时，先获取禁黄状态 */
            getUserBanYellowStatus(liveAndBackDebug, getInfo);
        } else {
            init(liveAndBackDebug, getInfo);
        }
    }

    /**
     * Operation 11 goes through the server's new-user check; any other operation treats the user
     * as old and seats them without a dialog or preview.
     */
    private void init(LiveBaseBll liveBaseBll, LiveGetInfo getInfo) {
        if (getInfo.getOperation() == 11) {
            setCameraState(false);
            EventBus.getDefault().post(new UserClickEvent(2, false));
            getUserInfo(liveBaseBll, getInfo);
        } else {
            // Unlike startTakeSeat, this path marks the seat as not user-initiated and shows no
            // preview dialog.
            EventBus.getDefault().postSticky(new PayStudyRoomEvent(3).setOldUser(true));
            /** 老用户直接入座 */
            meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
            notifyIsTakeASeat(true, false);
            EventBus.getDefault().postSticky(new PayStudyRoomEvent(2).setStartTime(meStudyStartTime));
            noticeStartTimeToService();
            startTimerUpdateTime();
        }
    }

    /**
     * Each of success, failure and error calls init, so entry always continues after the lookup;
     * missing HTTP manager, live id or student id skips the request.
     */
    private void getUserBanYellowStatus(LiveBaseBll liveBaseBll, LiveGetInfo getInfo) {
        if (liveBaseBll.getHttpManager() == null || TextUtils.isEmpty(getInfo.getId())
                || TextUtils.isEmpty(getInfo.getStuId())) {
            init(liveBaseBll, getInfo);
            return;
        }
        liveBaseBll.getHttpManager().getUserBanYellowStatus(mBanYellowApi, getInfo.getStuId(), getInfo.getId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    /** ban_status 为 2 表示被封禁 */
                    isIllegalBlocked = jsonObject.optInt("ban_status") == 2;
                    // Sticky so subscribers that register later still see the ban; the flag also
                    // makes showPreviewDialog skip the preview. A missing ban_status reads as 0,
                    // so the user counts as not banned.
                    EventBus.getDefault().postSticky(new BanYellowEvent(isIllegalBlocked, true));

                }
                init(liveBaseBll, getInfo);
            }

            @Override
            public void onFailure(String errorNo, Exception e, String strMsg) {
                super.onFailure(errorNo, e, strMsg);
                init(liveBaseBll, getInfo);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                init(liveBaseBll, getInfo);
            }
        });
    }

    /**
     * Only a non-zero isNew means a new user; a missing HTTP manager or live id, a failure or an
     * error all count as an old user.
     */
    private void getUserInfo(LiveBaseBll bll, LiveGetInfo getInfo) {
        if (bll.getHttpManager() == null || TextUtils.isEmpty(getInfo.getId())) {
            setUserState(false);
            return;
        }

        bll.getHttpManager().getUserStudyRoomInfo(getInfo.getId(), new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // Local int that hides the field; for example isNew 1 gives true, while 0 or a
                // missing key gives false.
                int isNewUser = jsonObject.optInt("isNew");
                setUserState(isNewUser != 0);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                setUserState(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                setUserState(false);
            }
        });
    }

    /**
     * The sticky PayStudyRoomEvent(3) carries the inverse flag, old user. A new user is marked not
     * seated and gets the first tips dialog, and the study timer starts even before they sit.
     */
    private void setUserState(boolean isNewUser) {
        this.isNewUser = isNewUser;
        /** 投递是否老用户 */
        EventBus.getDefault().postSticky(new PayStudyRoomEvent(3).setOldUser(!isNewUser));

        if (isNewUser) {
            EventBus.getDefault().post(new StartUserOnlineEvent(false, true));
            notifyIsTakeASeat(false, true);
            firstEnterStudyRoomDialog(true);
            startTimerUpdateTime();
        } else {
            if (mGetInfo.getOperation() == 11) {
                // Registers before posting EnterDynamicEvent so the end event of that page reaches
                // enterDynamicEnd.
                EventBusUtil.register(this);
                isShowEnterDynamic = true;
                EventBus.getDefault().postSticky(new EnterDynamicEvent(true));
            } else {
                startTakeSeat();
            }
        }
    }

    /**
     * Acts only after setUserState set isShowEnterDynamic; the sticky end event is removed and the
     * handler unregistered so the seat is taken once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void enterDynamicEnd(EnterDynamicEndEvent event) {
        if (event != null && event.getStatus() && isShowEnterDynamic) {
            startTakeSeat();
            EventBus.getDefault().removeStickyEvent(event);
            EventBusUtil.unregister(this);
        }
    }

    /**
     * 1、投递开关状态
     * 2、请求打开摄像头
     *
     * @param opened
     */
    private void setCameraState(boolean opened) {
        // If no state controller is provided, neither the camera state nor the click event is
        // posted.
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (videoManyPeopleStateController != null) {
            videoManyPeopleStateController.setMyCameraState(opened);
            /** 请求打开摄像头 */
            EventBus.getDefault().post(new UserClickEvent(2, opened));
        }
    }

    @Override
    public void handleTopic(JSONObject topicEvent) {

    }

    @Override
    public int[] getNoticeStatus() {
        return new int[0];
    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    @Override
    public void handleNotice(int status, JSONObject noticeAction) {

    }

    /**
     * Cancels both timers before base teardown so no tick or re-prompt fires afterwards.
     */
    @Override
    public void onDestroy() {
        cancelShowTimer();
        cancelUpdateTimer();
        super.onDestroy();
    }

    @Override
    public void onEventFromH5(int type, JSONObject actionDataJson) {
        super.onEventFromH5(type, actionDataJson);
        if (type == CLICK_SEAT_TYPE) {
            /** 点击入座 */
            startTakeSeat();
        }
    }

    /**
     * The start time is set first because the take-seat event, the start-time event and the driver
     * all read meStudyStartTime; cancelling the re-prompt timer keeps the tips dialog from
     * reappearing after seating.
     */
    private void startTakeSeat() {
        meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
        cancelShowTimer();
        notifyIsTakeASeat(true, true);
        EventBus.getDefault().post(new StartUserOnlineEvent(true, isNewUser));
        /** 投递开始时间 */
        EventBus.getDefault().postSticky(new PayStudyRoomEvent(2).setStartTime(meStudyStartTime));
        showPreviewDialog();
        noticeStartTimeToService();
        startTimerUpdateTime();
    }

    /**
     * Sends the same start-time string that was posted in PayStudyRoomEvent(2).
     */
    private void noticeStartTimeToService() {
        if (mVideoManyPeopleDriver != null) {
            mVideoManyPeopleDriver.sendStartTimeAndHandUp(meStudyStartTime);
        }
    }

    /**
     * 投递是否入座了
     *
     * @param isTakeSeat
     * @param fromUser
     */
    private void notifyIsTakeASeat(boolean isTakeSeat, boolean fromUser) {
        // Sticky so late subscribers learn the seat state; the seat time is null if no start time
        // was recorded yet.
        EventBus.getDefault().postSticky(new StudyRoomTakeSeatEvent(isTakeSeat, fromUser).setSeatTime(meStudyStartTime));
    }

    /**
     * 首次进入自习室的弹窗
     *
     * @param isFirst 为true第一次  为false不是第一次
     */
    private void firstEnterStudyRoomDialog(boolean isFirst) {
        StudyRoomTipsDialog studyRoomTipsDialog;
        studyRoomTipsDialog = new StudyRoomTipsDialog(mContext, null, false, isFirst, mGetInfo == null ? "" : mGetInfo.getMainTeacherInfo().getTeacherImg());
        studyRoomTipsDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                /** 第一次弹窗  */
                if (isFirst) {
                    // 180,000 ms countdown with 1,000 ms ticks; DIALOG_TYPE makes onFinish show
                    // the dialog again with isFirst false.
                    againShowTimer = new CountTimer(AGAIN_SHOW_DIALOG_TIME, 1000, 1);
                    againShowTimer.start();
                    mPayStudyRoomLog.onClickButton("", "1.1");
                }
            }
        });
        // Choosing to start seats the user; waiting only logs, leaving any pending re-prompt timer
        // in place.
        studyRoomTipsDialog.setOnClickStartTakeSeatListener(new StudyRoomTipsDialog.OnClickStartTakeSeatListener() {
            @Override
            public void onStart() {
                /** 开始入座 */
                startTakeSeat();
                mPayStudyRoomLog.onClickButton("", "2.2");
            }

            @Override
            public void onWait() {
                mPayStudyRoomLog.onClickButton("", "2.1");
            }
        });

        studyRoomTipsDialog.showDialog();
        // Log code 1 marks the first showing, 2 the repeat.
        mPayStudyRoomLog.onShowDialog("", isFirst ? "1" : "2");
    }

    /**
     * 预览页面
     */
    private void showPreviewDialog() {
        // A banned user is still marked seated, just without the camera preview.
        if (isIllegalBlocked) {
            /** 被封禁时不弹预览 */
            notifyIsTakeASeat(true, false);
            return;
        }
        FramesPreviewDialog framesPreviewDialog;
        framesPreviewDialog = new FramesPreviewDialog(mContext, null, false);
        // Both buttons mark the seat as not user-initiated and post the camera request, false for
        // left and true for right; log codes use 4.x when isOpened is true, 3.x otherwise.
        framesPreviewDialog.setOnClickButtonListener(new FramesPreviewDialog.OnClickButtonListener() {
            @Override
            public void onClickLeft(boolean isOpened) {
                //关掉摄像头
                notifyIsTakeASeat(true, false);
                EventBus.getDefault().post(new UserClickEvent(2, false));
                mPayStudyRoomLog.onClickButton("", isOpened ? "4.1" : "3.1");
            }

            @Override
            public void onClickRight(boolean isOpened) {
                //打开摄像头
                notifyIsTakeASeat(true, false);
                EventBus.getDefault().post(new UserClickEvent(2, true));
                mPayStudyRoomLog.onClickButton("", isOpened ? "4.2" : "3.2");
            }
        });
        framesPreviewDialog.showDialog();
        // Code 4 when VideoManyPeopleManger reports the first permission state, 3 otherwise.
        mPayStudyRoomLog.onShowDialog("", VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext) ? "4" : "3");
    }

    private void cancelShowTimer() {
        if (againShowTimer != null) {
            againShowTimer.cancel();
            againShowTimer = null;
        }
    }

    private void cancelUpdateTimer() {
        if (studyRoomCountTimer != null) {
            studyRoomCountTimer.cancel();
            studyRoomCountTimer = null;
        }
    }

    /**
     * Cancels any running study timer first, so repeated seating never leaves two timers posting
     * updates.
     */
    private void startTimerUpdateTime() {
        cancelUpdateTimer();
        studyRoomCountTimer = new CountTimer(STUDY_ROOM_MAX_TIME, TIMER_UPDATE_TIME, 2);
        studyRoomCountTimer.start();
    }

    /**
     * A countdown whose type picks its job: UPDATE_TIME_TYPE ticks post UpdateStudyTimerEvent, and
     * DIALOG_TYPE only acts on finish to show the repeat dialog.
     */
    private class CountTimer extends XesSafeCountDownTimer {

        private int type;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountTimer(long millisInFuture, long countDownInterval, int type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks of the dialog timer do nothing; study-timer ticks post only while a driver
            // exists.
            if (type == UPDATE_TIME_TYPE && mVideoManyPeopleDriver != null) {
                EventBus.getDefault().post(new UpdateStudyTimerEvent(true));
            }
        }

        @Override
        public void onFinish() {
            if (type == DIALOG_TYPE) {
                firstEnterStudyRoomDialog(false);
            }
        }
    }
}
