/*
 * Runs the paid study-room seating flow. It first asks the server whether the user is new. A new
 * user gets a welcome dialog and a repeat timer; a returning user in operation 11 waits for a
 * dynamic-stream end event; any other returning user is seated right away. The base constructor
 * calls init, which here sends the user-info request instead of seating immediately. startTakeSeat
 * is reached from the server reply, the tips dialog, an H5 click of type 5 or the dynamic-stream
 * end event. It records a start time, informs LiveStateManager and StudyRoomBridge, shows the
 * preview dialog and restarts the study timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否付费 subPlugin
 */
public class PaidWaitSeatSubPlugin extends WaitSeatSubPlugin implements Observer<PluginEventData> {
    //类型
    private final int CLICK_SEAT_TYPE = 5;
    //弹框之间的间隔
    private final int AGAIN_SHOW_DIALOG_TIME = 3 * 60 * 1000;
    //当前弹框类型
    private final int DIALOG_TYPE = 1;
    //标识是否是新挂课用户
    private boolean isNewUser;
    //标识是否弹出动态码流弹框
    private boolean isShowEnterDynamic;

    //计时器
    private CountTimer againShowTimer;

    /**
     * The base constructor has already run init, and so sent the user-info request, before this
     * body registers for "operation_h5" events and mutes the local video.
     */
    public PaidWaitSeatSubPlugin(StudyRoomDriver studyRoomDriver) {
        super(studyRoomDriver);
        //注册event
        PluginEventBus.register(studyRoomDriver, "operation_h5", this);
        //默认关闭视频，不允许开启
        StudentStateManager.get().onUserMuteVideo(Util.getMyUidLong(), true);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Two operations are handled. An H5 event whose JSON type is 5 starts seating. The
        // dynamic-stream end event starts seating only after setUserState has set
        // isShowEnterDynamic.
        final String operator = pluginEventData.getOperation();
        //处理H5事件
        if (TextUtils.equals(operator, "operation_h5_event_from_h5")) {
            String event = pluginEventData.getString("event");
            // A malformed event string is logged and dropped. optInt returns 0 for a missing type,
            // which never matches 5.
            try {
                JSONObject jsonObject = new JSONObject(event);
                int type = jsonObject.optInt("type");
                //页面点击开启
                if (type == CLICK_SEAT_TYPE) {
                    startTakeSeat();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(operator, "key_enter_dynamic_end_pay_room")) {
            if (isShowEnterDynamic) {
                startTakeSeat();
            }
        }
    }

    /**
     * Replaces the base init entirely, so nothing is seated until the user-info reply arrives.
     */
    @Override
    protected void init() {
        //获取用户信息
        getUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelShowTimer();
    }

    /**
     * Only timer type 1, the repeat-dialog timer, is handled; when it finishes, the returning-user
     * dialog is shown.
     */
    @Override
    protected void onCountDownFinish(int type) {
        //再次弹框计时器结束
        if (type == 1) {
            //再次弹出上课提示弹框
            firstEnterStudyRoomDialog(false);
        }
    }

    //请求用户信息
    private void getUserInfo() {
        try {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            JSONObject params = new JSONObject();
            // The plan id is the only field in the request body.
            params.put("liveId", mDataStorage.getPlanInfo().getId());
            httpRequestParams.setJson(params.toString());
            mHttpManager.sendJsonPost(LiveVideoConfig.URL_STUDY_ROOM_USER_INFO, httpRequestParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // Any non-zero isNew counts as a new user. Failure and error replies both fall
                    // back to treating the user as returning.
                    int isNew = jsonObject.optInt("isNew");
                    setUserState(isNew != 0);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    setUserState(false);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    setUserState(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isNewUser true新用户，false老用户
     */
    private void setUserState(boolean isNewUser) {
        // The bridge gets state 3 with false for new users and true for returning ones. A new user
        // gets the welcome dialog and the study timer but no seating yet. A returning user in
        // operation 11 subscribes to the end event, sets isShowEnterDynamic, posts the start event
        // and returns, so seating waits for the end event. Any other returning user is seated
        // immediately.
        this.isNewUser = isNewUser;
        //老用户进入准备上课页面
        StudyRoomBridge.payStudyRoom(this.getClass(), 3, !isNewUser, null);
        //新用户进入欢迎页， 弹出欢迎页弹框
        if (isNewUser) {
            //新用户传参
            StudyRoomBridge.startUserOnline(this.getClass(), false, true);
            firstEnterStudyRoomDialog(true);
            //开启计时器
            startTimerUpdateTime();
        } else {
            //如果是动态码流
            if (mDataStorage.getPlanInfo().getOperation() == 11) {
                //注册动态码流事件监听
                PluginEventBus.register(mDriver, "key_enter_dynamic_end_pay_room", this);
                isShowEnterDynamic = true;
                PluginEventBus.onEvent("key_enter_dynamic_start", PluginEventData.obtainData(this.getClass(), "key_enter_dynamic_start"));
                return;
            }
            startTakeSeat();
        }
    }

    //开启挂课
    private void startTakeSeat() {
        // The start time comes from the server-corrected clock and overwrites the shared field.
        // The preview dialog callbacks and the teacher notice all use this same value.
        meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
        //取消计时
        cancelShowTimer();
        //基础层状态，开始学习，且可以自动开启视频
        LiveStateManager.get().onSeatStudy(meStudyStartTime, 1);
        //传入新用户参数
        StudyRoomBridge.startUserOnline(this.getClass(), true, isNewUser);
        //传递入课时间
        StudyRoomBridge.payStudyRoom(this.getClass(), 2, true, meStudyStartTime);
        //显示动态码流弹框
        showPreviewDialog();
        //发送老师端消息
        noticeStartTimeToService();
        //开启计时
        startTimerUpdateTime();
    }

    /**
     * 挂课页：挂课流程欢迎弹框
     *
     * @param isWelcome true 新用户欢迎弹框，false 老用户再次进入上课弹框
     */
    private void firstEnterStudyRoomDialog(boolean isWelcome) {
        // The avatar url may be empty; the dialog then keeps its default image.
        StudyRoomTipsDialog studyRoomTipsDialog = new StudyRoomTipsDialog(getContext(), null, false, isWelcome, mDataStorage.getTeacherInfo().getAvatar());
        studyRoomTipsDialog.setDismissListener(dialog -> {
            // Only the welcome variant schedules a repeat. On dismissal it starts a 3 * 60 * 1000
            // = 180000 ms timer of type 1 that ticks every second. When that timer finishes, the
            // returning-user variant is shown, and that variant's dismissal starts no new timer.
            if (isWelcome) {
                //类型1：再次弹框计时器
                againShowTimer = new CountTimer(AGAIN_SHOW_DIALOG_TIME, 1000, 1);
                againShowTimer.start();
                mPayStudyRoomLog.onClickButton("", "1.1");
            }
        });
        studyRoomTipsDialog.setOnClickStartTakeSeatListener(new StudyRoomTipsDialog.OnClickStartTakeSeatListener() {
            @Override
            public void onStart() {
                startTakeSeat();
                mPayStudyRoomLog.onClickButton("", "2.2");
            }

            @Override
            public void onWait() {
                mPayStudyRoomLog.onClickButton("", "2.1");
            }
        });
        studyRoomTipsDialog.showDialog();
        mPayStudyRoomLog.onShowDialog("", isWelcome ? "1" : "2");
    }

    /**
     * 展示动态码流预览弹窗
     */
    private void showPreviewDialog() {
        FramesPreviewDialog framesPreviewDialog = new FramesPreviewDialog(getContext(), null, false);
        framesPreviewDialog.setOnClickButtonListener(new FramesPreviewDialog.OnClickButtonListener() {
            @Override
            public void onClickLeft(boolean isPermission) {
                // Both buttons move LiveStateManager to state 2 with the same start time. Only the
                // logged code differs, by button and by permission.
                LiveStateManager.get().onSeatStudy(meStudyStartTime, 2);
                mPayStudyRoomLog.onClickButton("", isPermission ? "4.1" : "3.1");
            }

            @Override
            public void onClickRight(boolean isPermission) {
                LiveStateManager.get().onSeatStudy(meStudyStartTime, 2);
                mPayStudyRoomLog.onClickButton("", isPermission ? "4.2" : "3.2");
            }
        });
        framesPreviewDialog.showDialog();
        // The logged variant comes from LiveStateManager's own state, separately from the dialog's
        // check of codes 201 and 202.
        mPayStudyRoomLog.onShowDialog("", LiveStateManager.get().getLiveState().hasPermission() ? "4" : "3");
    }

    //取消计时器
    private void cancelShowTimer() {
        // Setting the field to null makes repeated calls do nothing.
        if (againShowTimer != null) {
            againShowTimer.cancel();
            againShowTimer = null;
        }
    }
}
