/*
 * Drives the interactive video-call (on-mic) plugin of a live room. Socket messages arrive in
 * onMessage, are parsed off the main thread with RxJava, and are applied on the main thread to
 * open, close or update a call. Opening a call builds the view, picks a recorded-live or base Bll
 * for it, adds the view to the PPT region, then fetches an RTC token on an IO thread and hands the
 * resulting room to the Bll. The Bll can call the public methods here to raise or withdraw a hand
 * over IRC, toggle live audio and ask whether an RTC cover is needed. mVideoCallTopic holds the
 * last open topic and decides whether an incoming topic opens, updates or closes the call;
 * closing, or a mode change while a view exists, removes the view and destroys the driver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllRecord;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.VideoCallNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.VideoCallTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.StuNameUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallDriver extends BaseLivePluginDriver {
    /**
     * rtc推流区域
     */
    private int mRtcPushArea;
    /**
     * Hand count last passed to handNumChange; it starts at 0, so a first notice reporting 0 hands
     * is dropped as unchanged.
     */
    private int lastHandNum;

    /**
     * CPU设备限制
     */
    protected int cpuMax;
    /**
     * 网络信号限制
     */
    protected int rtcQuality;

    /**
     * 与互动连麦模块对应的业务逻辑类
     */
    protected IVideoCallAction mVideoCallBll;
    /**
     * View of the current call; created in videoCallOn and removed from the room in videoCallOff
     * or on a mode change.
     */
    protected BaseVideoCallView mVideoCallView;
    /**
     * 当前模式
     */
    protected String mCurrentMode;
    /**
     * SOCKET消息返回的互动连麦主题信息
     */
    protected VideoCallTopic mVideoCallTopic;
    /**
     * IRC消息发送
     */
    protected final IircControllerProvider mIRCProvider;
    /**
     * RTC
     */
    protected final IRtcBridgeProvider mRtcBridge;
    /**
     * 获取TOKEN等接口类
     */
    protected VideoCallHelper mVideoCallHelper;
    /**
     * Room obtained once the token arrives; the same instance is passed to the Bll through
     * attachRTCRoom.
     */
    protected IRtcRoom mRtcRoom;
    /**
     * Subscription of the token request started in videoCallOn; onDestroy disposes it so a token
     * arriving after teardown does not reach the consumer that builds the room.
     */
    private Disposable mCreateRtcDispose;
    /**
     * 调试日志
     */
    protected final DLLoggerToDebug mDebugLog;
    /**
     * 业务日志服务类
     */
    protected final VideoCallLog mBusinessLog;
    /**
     * Current user's id; used to find the user in a topic's student list and as the id in
     * hand-raise and give-up notices.
     */
    protected final String stuId;
    protected final String stuImg;

    /**
     * Takes loggers, IRC and RTC providers and user info from the room provider, then reads the
     * module's init JSON once for the helper and for the two limits.
     */
    public VideoCallDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "VideoCallLog");
        mBusinessLog = new VideoCallLog(liveRoomProvider.getDLLogger());
        UserInfoProxy userInfo = liveRoomProvider.getDataStorage().getUserInfo();
        mIRCProvider = liveRoomProvider.getIrcControllerProvider();
        mRtcBridge = liveRoomProvider.getRtcBridge();
        stuId = userInfo.getId();
        stuImg = userInfo.getAvatar();
        // The same init JSON string configures the helper and supplies androidCpuMax and
        // androidRtcQuality below.
        String jsonObject = getInitModuleJsonStr();
        mVideoCallHelper = new VideoCallHelper(liveRoomProvider.getDataStorage(),
            liveRoomProvider.getHttpManager(),
            jsonObject,
            mDebugLog);

        // Cached mode; a later "mode" message acts only when the mode in storage differs from this
        // value.
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        try {
            JSONObject object = new JSONObject(jsonObject);
            String androidCpuMax = object.optString("androidCpuMax");
            String androidRtcQuality = object.optString("androidRtcQuality");
            // Both limits are read as strings; a missing or non-numeric value makes parseInt
            // throw, leaving that limit and any not yet parsed at 0, e.g. a bad androidCpuMax
            // leaves both at 0, which later forces isEnableLink to 0.
            cpuMax = Integer.parseInt(androidCpuMax);
            rtcQuality = Integer.parseInt(androidRtcQuality);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Bll is told first, then a token request that is still running is cancelled.
     */
    @Override
    public void onDestroy() {
        if (mVideoCallBll != null) {
            mVideoCallBll.onDestroy();
        }
        if (mCreateRtcDispose != null && !mCreateRtcDispose.isDisposed()) {
            mCreateRtcDispose.dispose();
            mCreateRtcDispose = null;
        }
    }


    /**
     * 处理生命周期的Resume动作
     *
     * @param owner  生命周期的持有人
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        // Resume and pause reach the Bll only once a call has created one.
        super.onLifecycleResume(owner);
        if (mVideoCallBll != null) {
            mVideoCallBll.onResume();
        }
    }

    /**
     * 处理生命周期的Pause动作
     *
     * @param owner  生命周期的持有人
     */
    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mVideoCallBll != null) {
            mVideoCallBll.onPause();
        }
    }

    /**
     * 处理事件消息
     *
     * @param type  消息类型:对应SOCKET EVENT
     * @param msg   消息内容
     */
    @Override
    public void onMessage(String type, final String msg) {
        // Training mode listens only to the counselor topic video_mic_f and other modes only to
        // video_mic, so the other topic is dropped before logging or parsing.
        if (isInTrainingMode() && TextUtils.equals(type, "video_mic")) {
            //培训模式使用f开头的topic
            return;
        }
        if (!isInTrainingMode() && TextUtils.equals(type, "video_mic_f")) {
            //非培训模式使用topic
            return;
        }
        mDebugLog.d("onMessage : " + msg);
        // Topic parsing runs on an IO thread and applying it runs on the main thread; a JSON error
        // or a missing data object goes to the error consumer, which only logs.
        if (TextUtils.equals(type, "video_mic") || TextUtils.equals(type, "video_mic_f")) {
            Single.create((SingleOnSubscribe<VideoCallTopic>) emitter -> {
                // 解析 topic 获取互动连麦的信息，
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject data;
                // topic 的type不一样，所以data的key也不一样
                if (TextUtils.equals(type, "video_mic")) {
                    // The payload object sits under a key equal to the message type.
                    data = jsonObject.optJSONObject("video_mic");
                } else {
                    data = jsonObject.optJSONObject("video_mic_f");
                }
                if (data != null) {
                    VideoCallTopic videoCallTopic = new VideoCallTopic();
                    videoCallTopic.from = data.optString("from");
                    // 互动连麦id
                    videoCallTopic.interactId = data.optString("interactId");
                    // 开启状态
                    videoCallTopic.open = data.optBoolean("open");
                    // 推流区域
                    videoCallTopic.rtcPushArea = data.optInt("rtcPushArea");
                    // 连麦模式
                    videoCallTopic.orderType = data.optInt("orderType");
                    JSONArray users = data.optJSONArray("data");
                    // Students are read only for an open call that has a data array; otherwise
                    // users and hasSelf keep whatever defaults VideoCallTopic gives them.
                    if (videoCallTopic.open && users != null) {
                        List<StudentEntity> list = new ArrayList<>();
                        boolean hasSelf = false;
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject object = users.optJSONObject(i);
                            StudentEntity studentEntity = new StudentEntity(object.optString("id"), object.optString("name"));
                            studentEntity.setOnMic(object.optBoolean("isOnMic", false));
                            studentEntity.setClassName(object.optString("className", ""));
                            studentEntity.setMp4url(object.optString("mp4url", ""));
                            studentEntity.setBeginTime(object.optInt("beginTime"));
                            studentEntity.setDuration(object.optInt("duration"));
                            list.add(studentEntity);
                            // 列表中是否有自己
                            if (!TextUtils.isEmpty(stuId)) {
                                if (studentEntity.getId().equals(stuId)) {
                                    hasSelf = true;
                                }
                            }
                        }
                        videoCallTopic.users = list;
                        videoCallTopic.hasSelf = hasSelf;
                    }
                    emitter.onSuccess(videoCallTopic);
                } else {
                    emitter.onError(new RuntimeException("data is null"));
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoCallTopic>() {
                    @Override
                    public void accept(VideoCallTopic videoCallTopic) {
                        // open的状态在变化才开启或关闭
                        if (mVideoCallTopic != null) {
                            // An open flag equal to the stored topic's neither reopens nor
                            // recloses; e.g. open true followed by open true skips videoCallOn but
                            // still reaches videoCallChoose below with the new topic.
                            if (mVideoCallTopic.open != videoCallTopic.open) {
                                if (videoCallTopic.open) {
                                    // The topic is stored before videoCallOn because
                                    // createAndSetupView and getRTCToken read its interactId.
                                    mVideoCallTopic = videoCallTopic;
                                    videoCallOn(videoCallTopic.interactId, videoCallTopic.from, videoCallTopic.rtcPushArea);
                                } else {
                                    videoCallOff(videoCallTopic.interactId);
                                    mVideoCallTopic = null;
                                }
                            }
                        } else {
                            if (videoCallTopic.open) {
                                mVideoCallTopic = videoCallTopic;
                                videoCallOn(videoCallTopic.interactId, videoCallTopic.from, videoCallTopic.rtcPushArea);
                            } else {
                                // With no earlier topic, a closed topic still runs videoCallOff,
                                // so a close message tears down a driver that never opened a call.
                                videoCallOff(videoCallTopic.interactId);
                                mVideoCallTopic = null;
                            }
                        }
                        // Every open topic, new or repeated, replaces the stored one and passes
                        // its student list to the Bll, so selection changes during a call arrive
                        // through this step.
                        if (videoCallTopic.open) {
                            mVideoCallTopic = videoCallTopic;
                            videoCallChoose(videoCallTopic.interactId, videoCallTopic.orderType, videoCallTopic.users, videoCallTopic.hasSelf);
                        }
                    }
                }, throwable -> mDebugLog.d("onMessage parse fail = " + Log.getStackTraceString(throwable)));
        } else if (TextUtils.equals(type, "video_mic_info") || TextUtils.equals(type, "video_mic_notice")) {
            // 子线程解析
            Single.create((SingleOnSubscribe<VideoCallNotice>) emitter -> {
                JSONObject object = new JSONObject(msg);
                VideoCallNotice entity = new VideoCallNotice();
                entity.type = object.optString("type");
                entity.status = object.optInt("status");
                entity.from = object.optString("from");
                entity.interactId = object.optString("interactId");
                // 举手数量
                entity.handNum = object.optInt("handNum");
                emitter.onSuccess(entity);
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // Only statuses 3 and 8 are acted on; any other status is ignored.
                    if (entity.status == 3) {
                        //举手
                        if (entity.handNum != lastHandNum) {
                            // A count equal to the last one is skipped, e.g. 2 then 2 notifies
                            // once; lastHandNum is updated only after the Bll is told.
                            handNumChange(entity.handNum);
                            lastHandNum = entity.handNum;
                        }
                    } else if (entity.status == 8) {
                        //老师下线
                        teacherQuit();
                    }
                }, throwable -> mDebugLog.d("onMessage parse fail = " + Log.getStackTraceString(throwable)));
        } else if (TextUtils.equals(type, "mode")) {
            // The new mode is read from room storage rather than from msg; an unchanged mode is a
            // no-op.
            String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
            if (TextUtils.equals(mode, mCurrentMode)) {
                return;
            }
            mCurrentMode = mode;
            if (mVideoCallBll != null) {
                mVideoCallBll.onModeChange();
            }
            // With a view present the view is removed and the driver destroyed; without one only
            // the Bll is told.
            if (mVideoCallView != null) {
                mLiveRoomProvider.removeView(mVideoCallView);
                destroySelf();
            }
        }
    }

    /**
     * 模式变化时处理
     */
    protected void onModeChange() {
        // Sends the same Bll notice as the mode branch of onMessage, without removing the view.
        if (mVideoCallBll != null) {
            mVideoCallBll.onModeChange();
        }
    }

    /**
     * 互动连麦开启事件
     *
     * @param interactId 互动id
     * @param from       老师id
     */
    protected void videoCallOn(final String interactId, String from, int rtcPushArea) {
        mDebugLog.d("videoCallOn interactId = " + interactId + " , from = " + from + " , rtcPushArea = " + rtcPushArea);
        // Read later by needRtcCover.
        mRtcPushArea = rtcPushArea;
        // 创建view
        mVideoCallView = createAndSetupView();
        // 创建业务Bll
        mVideoCallBll = createVideoCallBll(mVideoCallView);
        // The view must exist before the Bll, which receives it, and is added to the room before
        // the Bll starts the call.
        addView(mVideoCallView);
        // 交给Bll层调用
        mVideoCallBll.videoCallOn(interactId, from);
        // 创建RTC
        mCreateRtcDispose = Single.create(createSingleOnSubscribe()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(token -> {
            mDebugLog.d("videoCallOn token = " + token);
            // 获取Token成功后获取房间
            String businessTag = getRTCBusinessTag();
            // getRoom takes the business tag and token; of the listener callbacks only onJoinRoom
            // does anything.
            mRtcRoom = mRtcBridge.getRoom(businessTag, token, new RoomListener() {
                @Override
                public void onJoinRoom(int joinResult) {
                    // The Bll is called from a task posted to the main thread, matching where the
                    // other Bll calls here run.
                    mDebugLog.d("videoCallOn onJoinRoom = " + joinResult);
                    // 切到主线程通知Bll
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (mVideoCallBll != null) {
                            mVideoCallBll.rtcJoinRoom();
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String message) {

                }

                @Override
                public void onRoomCreate() {

                }
            });
            // bll持有room
            if (mVideoCallBll != null) {
                // 主线程中
                mVideoCallBll.attachRTCRoom(mRtcRoom);
            }
        }, throwable -> mDebugLog.d("videoCallOn fail = " + Log.getStackTraceString(throwable)));
        {
            // Receipt of the open topic is logged once the RTC request has been started, not when
            // it completes.
            mBusinessLog.snoReceive(interactId, "topic");
        }
    }

    /**
     * 互动连麦关闭事件
     */
    protected void videoCallOff(String interactId) {
        mDebugLog.d("videoCallOff interactId = " + interactId);
        // 业务收到互动连麦关闭消息，进行的操作
        if (mVideoCallBll != null) {
            // Order matters: the Bll stops first, then the view is turned off and removed, the
            // close is logged, and last the driver destroys itself.
            mVideoCallBll.videoCallOff(interactId);
        }
        //view销毁
        if (mVideoCallView != null) {
            mVideoCallView.off();
            mLiveRoomProvider.removeView(mVideoCallView);
        }
        {
            mBusinessLog.snoReceiveOver(interactId, "topic");
        }
        // 销毁Driver
        destroySelf();
    }

    /**
     * socket消息返回有人举手
     *
     * @param handNum 多少人举手了
     */
    protected void handNumChange(int handNum) {
        // Hand counts that arrive before a call has opened are dropped because no Bll exists yet.
        if (mVideoCallBll != null) {
            mVideoCallBll.videoCallHandNum(handNum);
        }
    }


    /**
     * 老师选择学生
     *
     * @param interactId 互动连麦id
     * @param orderType  连麦方式
     * @param users      参与互动学生
     * @param hasSelf    自己是否在学生列表中
     */
    protected void videoCallChoose(String interactId, int orderType, List<StudentEntity> users, boolean hasSelf) {
        mDebugLog.d("videoCallChoose interactId = " + interactId + " , orderType = " + orderType + " , hasSelf = " + hasSelf);
        // Choices that arrive before videoCallOn created a Bll are not forwarded but are still
        // logged below.
        if (mVideoCallBll != null) {
            mVideoCallBll.videoCallChoose(interactId, orderType, users, hasSelf);
        }
        {
            if (hasSelf) {
                mBusinessLog.snoReceiveOnMic(interactId, "topic", true);
            } else {
                mBusinessLog.snoReceiveOnMic(interactId, "topic", false);
            }
        }
    }

    /**
     * 老师退出
     */
    protected void teacherQuit() {
        if (mVideoCallBll != null) {
            mVideoCallBll.teacherQuit();
        }
    }


    /**
     * 创建VideoCallView
     *
     * @return BaseVideoCallView
     */
    protected BaseVideoCallView createAndSetupView() {
        // Context comes from the room's weak reference; isPrimary is passed straight to the view,
        // and the third argument is fixed to false.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        boolean isPrimary = LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        VideoCallView videoCallView = new VideoCallView(context, isPrimary, false, mBusinessLog);
        // mVideoCallTopic is set before videoCallOn, so on that path the new view gets the current
        // interaction id.
        if (mVideoCallTopic != null) {
            videoCallView.setInteractionId(mVideoCallTopic.interactId);
        }
        return videoCallView;
    }

    /**
     * 添加到LiveRoomProvider里面，显示在PPT区域
     *
     * @param videoCallView videoCallView
     */
    protected void addView(BaseVideoCallView videoCallView) {
        // Placed in the ppt region under the student_view tag, with this driver as owner.
        mLiveRoomProvider.addView(this, videoCallView, "student_view", new LiveViewRegion("ppt"));
    }

    protected SingleOnSubscribe<String> createSingleOnSubscribe() {
        // Subclasses can override this to change how the token is obtained; the default defers to
        // getRTCToken.
        return emitter -> getRTCToken(emitter);
    }

    protected IVideoCallAction createVideoCallBll(BaseVideoCallView videoCallView) {
        // A new-format recorded lesson in class mode gets VideoCallBllRecord with the whole room
        // provider; every other case gets VideoCallBllBase with only the data storage.
        if (isRecordLive()) {
            return new VideoCallBllRecord(this, videoCallView, mLiveRoomProvider, mVideoCallHelper, mDebugLog, mBusinessLog);
        } else {
            return new VideoCallBllBase(this, videoCallView, mLiveRoomProvider.getDataStorage(), mVideoCallHelper, mDebugLog, mBusinessLog);
        }
    }

    /**
     * 是否需要显示RTC覆盖层
     */
    public boolean needRtcCover() {
        // Only push area 1 needs the cover; any other value, including 0 before any call has
        // opened, does not.
        return (mRtcPushArea == 1);
    }

    /**
     * 开关直播声音
     *
     * @param isOn true 打开，false 关闭
     */
    public void openRtmpVolume(final boolean isOn) {
        // Volume is 100 when on and 0 when off, each passed with its own mode flag.
        PlayerActionBridge.setVolume(getClass(), isOn ? 100.0F : 0.0F, isOn ? 2 : 1);
    }

    /**
     * 我要上麦
     */
    public void requestMicro(int studentApply, int linkNum, int network, String applyType, int newUser,
                             int continueLink, int recommended, String tutorName, String className,
                             String logId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "125");
            // Hand-raise notice of type 125 with status 6; giveUpMicro sends the same type with
            // status 7.
            jsonObject.put("status", 6);
            jsonObject.put("id", stuId);
            jsonObject.put("name", StuNameUtil.getShowName());
            jsonObject.put("image", StuNameUtil.getHeadImg());
            jsonObject.put("linkNum", linkNum);
            jsonObject.put("applyNum", studentApply);
            jsonObject.put("network", network);
            jsonObject.put("isNew", newUser);
            jsonObject.put("isContinue", continueLink);
            jsonObject.put("recommended", recommended);
            jsonObject.put("tutorName", tutorName);
            jsonObject.put("className", className);
            // The app CPU ratio is scaled by 100 and truncated toward zero, e.g. 0.457 becomes 45.
            int cpuRatio = (int) (CpuUsage.getCpuInfo().appCpuRatio * 100.0);
            boolean isEnableLink = false;
            // Linking is allowed only with a positive CPU limit that usage does not exceed and a
            // network value at most rtcQuality; e.g. cpuMax 60, usage 45, network 2, rtcQuality 3
            // gives isEnableLink 1, while cpuMax 0 always gives 0.
            if (cpuMax > 0) {
                if (cpuRatio <= cpuMax) {
                    isEnableLink = true;
                }
            }
            boolean isRtcQuality = false;
            if (network <= rtcQuality) {
                isRtcQuality = true;
            }
            jsonObject.put("isEnableLink", (isEnableLink && isRtcQuality) ? 1 : 0);
            // An applyType starting with f routes the notice to the counselor and anything else to
            // the main teacher; a null applyType goes to main.
            if (applyType != null && applyType.startsWith("f")) {
                mIRCProvider.sendNoticeToCounselor(jsonObject.toString());
            } else {
                mIRCProvider.sendNoticeToMain(jsonObject.toString());
            }
            mDebugLog.d("举手：" + jsonObject.toString());
            mBusinessLog.snoRaiseHand(logId, true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending the notice skips the rest and logs the raise
            // as failed.
            mBusinessLog.snoRaiseHand(logId, false);
            mDebugLog.d("举手错误 " + Log.getStackTraceString(e));
        }
    }

    /**
     * 取消举手
     */
    public void giveUpMicro(String applyType, String logId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "125");
            jsonObject.put("status", 7);
            jsonObject.put("id", stuId);

            // The give-up is logged before sending, so it is recorded even if sending throws.
            mBusinessLog.snoGiveup(logId);
            if (applyType != null && applyType.startsWith("f")) {
                mIRCProvider.sendNoticeToCounselor(jsonObject.toString());
            } else {
                mIRCProvider.sendNoticeToMain(jsonObject.toString());
            }
            mDebugLog.d("取消举手" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            mDebugLog.d("取消举手错误", Log.getStackTraceString(e));
        }
    }

    /**
     * 业务标签
     *
     * @return 业务对应标签
     */
    protected String getRTCBusinessTag() {
        // Tag passed to getRoom; subclasses can return another tag.
        return "video_call";
    }

    /**
     * 是否是培训模式
     */
    public boolean isInTrainingMode() {
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        // Read from storage on every call, so it reflects a mode change even before mCurrentMode
        // is updated.
        return LiveBussUtil.isInTraningMode(mode);
    }

    private void getRTCToken(SingleEmitter<String> e) {
        String jsonModule;
        try {
            jsonModule = getInitModuleJsonStr();
            JSONObject jsonObject = new JSONObject(jsonModule);
            // linkType comes from the init JSON and interactId from the stored topic, or empty
            // when none is stored.
            int linkType = jsonObject.optInt("linkType");
            String interactId = "";
            if (mVideoCallTopic != null) {
                interactId = mVideoCallTopic.interactId;
            }
            mVideoCallHelper.getRTCToken(linkType, interactId, new CommonCallback<String>() {
                @Override
                public void onSuccess(String entity) {
                    e.onSuccess(entity);
                }

                @Override
                public void onError(Throwable error) {
                    // On failure a dialog asks whether to retry: yes calls getRTCToken again with
                    // the same emitter, so the Single waits until a token arrives or the user
                    // declines, which emits the error.
                    showGetTokenFailDialog(view -> {
                        getRTCToken(e);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }, view -> {
                        e.onError(error);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
            });
        } catch (Exception error) {
            // A parse error in the init JSON fails the Single at once, without the dialog.
            e.onError(error);
        }
    }

    private void showGetTokenFailDialog(View.OnClickListener verifyListener, View.OnClickListener cancelListener) {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(context,
            ContextManager.getApplication(), false, 1);
        // Both listeners are set before showDialog, so each button is wired when the dialog
        // appears.
        verifyCancelAlertDialog.setVerifyBtnListener(verifyListener);
        verifyCancelAlertDialog.setCancelBtnListener(cancelListener);
        verifyCancelAlertDialog.setVerifyShowText("是").setCancelShowText("否").initInfo("当前网络信号差，是否需要重连？").showDialog();
    }

    private boolean isRecordLive() {
        // Defaults to false, so any failure reading plan or room data selects VideoCallBllBase.
        boolean isRecordLive = false;
        try {
            // 是否是录播
            boolean newRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
            // 是否是上课时间
            if (newRecordLive) {
                isRecordLive = LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage()
                    .getRoomData().getMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecordLive;
    }
}
