/*
 * Shows the student currently picked to speak in a 1v6 group class, with a countdown, looping
 * stage animations, and a button that changes by speaking status. That button grabs the mic, shows
 * the student's place in the order, or ends their own turn. The constructor picks the pad or phone
 * layout, wires every view in initView and subscribes to "chat_message" events. Callers set the
 * speaker with setUserRtcStatus before initRollData, which starts the countdown and a live RTC
 * surface (or a front-camera preview for playback). addRollPager and executeRollTranslation put
 * the view on screen. mySpeechStatus, userRTCStatus and lastSpeechStuId are shared between the
 * click handler, the timer and the RTC listener, and hideView or onDestroy tears it all down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.http.OrderSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.OrderSpeech1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 1v6 新增：排麦说麦布局
 */
public class Group1v6OrderSpeechPager extends BaseLivePluginView {

    private ConstraintLayout speechShowLayout;
    private RelativeLayout speechHideLayout;
    private LineWaveVoiceView rtcVoiceWaveV2;
    private ImageView ivAlarm;
    private ImageView ivRtcOfflineV2;
    private TextView tvSpeechUpUserName;
    private TextView tvSpeechUpTime2;
    private ImageView ivRtcMicV2;
    private ImageView expandButtonV2;
    private ImageView expandButton;
    /**
     * Speaking status that drives the bottom button: -2 shows the grab-mic button, -1 hides it, 0
     * shows the finish-speech button, and 1 to 5 show the ordering icon; the click handler reads
     * it, and a successful grab request overwrites it with the server's status.
     */
    private int mySpeechStatus;
    private OrderSpeech1v6View orderSpeech1v6View;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Current speaker; isMe, initRollData, addSurfaceTextureView and the RTC listener callbacks
     * all dereference it, so it must be set through setUserRtcStatus before they run.
     */
    private GroupClassUserRtcStatus userRTCStatus;
    /**
     * Surface that renders the current speaker's RTC video; addSurfaceTextureView replaces it on
     * each speaker change and finishSelfSpeech only hides it.
     */
    private SurfaceTextureView svVideoStudent;
    private DLLoggerToDebug mLogtf;
    private BaseLivePluginDriver pluginDriver;
    private PreviewView mPreviewView;
    private CameraSelector cameraSelector;
    private ProcessCameraProvider processCameraProvider;
    private TextView tvSpeakTime;
    private CountDownTimer speechDownTimer;
    private ImageView ivFinishSpeech;
    private IRtcRoom mRtcRoom;
    /**
     * Selects the video source in initRollData and the entry sound in the margin-based
     * executeRollTranslation.
     */
    private RollType rollType;
    private LinearLayout thumbsUpMineParent;
    private LottieAnimationView lvStageLight;
    private LottieAnimationView lvWuTai;
    private LottieAnimationView lvPerson;
    /**
     * True while the full speaker panel is shown on pad; the collapsed wave only receives volume
     * updates while this is false.
     */
    private boolean speechUpViewShow = true;
    private SpeechPagerListener speechPagerListener;
    private String mInitModuleJsonStr;
    private SoundPoolHelper soundPoolHelper;

    public enum RollType {
        ORDER_SPEECH_LIVE,//在线抽到麦说麦,
        ORDER_SPEECH_BACK,//回看抽到麦说麦,
        VIDEO_LINK_MIC //小视频联麦
    }

    private int messageTopHeight;
    private String interactId;
    private DataStorage mDataStorage;
    private OrderSpeechHttpManager mOrderSpeechHttpManager;
    /**
     * Sent as-is with the grab-mic request.
     */
    private int isPlayback = 0;
    private int pkId = 0;
    /**
     * Set while a grab-mic request is in flight so repeated taps send only one request; each of
     * the three response callbacks clears it.
     */
    private boolean isGrapMic = false;
    private ConstraintLayout cl_speech_layout;
    private View viewFinishSpeechBg;

    /**
     * Stores the collaborators, reads data storage once into mDataStorage, then wires views and
     * registers the chat event observer that onDestroy unregisters.
     */
    public Group1v6OrderSpeechPager(ILiveRoomProvider liveRoomProvider,
                                    DLLoggerToDebug mLogtf,
                                    int messageTopHeight,
                                    RollType rollType,
                                    IRtcRoom mRtcRoom,
                                    BaseLivePluginDriver pluginDriver,
                                    String initModuleJsonStr,
                                    OrderSpeechHttpManager mOrderSpeechHttpManager,
                                    String interactId,
                                    int isPlayback,
                                    int pkId) {
        // The layout test is the same one isPad uses, so the pad-only lookups in initView run
        // exactly when the pad layout is inflated.
        super(liveRoomProvider.getWeakRefContext().get(),
                "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode()) && liveRoomProvider.getDataStorage().getRoomData().isPadMode() ? R.layout.page_group1v6_order_speech_pad_new : R.layout.page_group1v6_order_speech_new
        );
        this.liveRoomProvider = liveRoomProvider;
        this.mLogtf = mLogtf;
        this.messageTopHeight = messageTopHeight;
        this.rollType = rollType;
        this.mRtcRoom = mRtcRoom;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mOrderSpeechHttpManager = mOrderSpeechHttpManager;
        this.interactId = interactId;
        this.isPlayback = isPlayback;
        this.pkId = pkId;
        this.mDataStorage = liveRoomProvider.getDataStorage();
        initView();
        // Created after initView because the observer toggles this view's visibility; the same
        // instance is passed to unregister in onDestroy.
        chatVideoChange = new ChatVideoChangeEvent();
        PluginEventBus.register(pluginDriver, "chat_message", chatVideoChange);
    }

    /**
     * Looks up views, then installs the button click handler and the audio state listener on the
     * speaker view, and finally hands the speaker view its module JSON and data storage.
     */
    public void initView() {
        // The collapsible panel and its wave, mic, offline and time views exist only in pad mode;
        // on phone these fields stay null, which is why the audio callbacks and the countdown
        // null-check them.
        if (isPad()) {
            speechHideLayout = findViewById(R.id.rl_speech_hide_layout);
            speechShowLayout = findViewById(R.id.ll_speech_show_layout);
            tvSpeechUpUserName = findViewById(R.id.tv_speech_up_user_name);
            rtcVoiceWaveV2 = findViewById(R.id.ll_item_3v3_three_rtc_voice_wave_v2);
            ivRtcMicV2 = findViewById(R.id.iv_item_3v3_three_rtc_mic_v2);
            ivRtcOfflineV2 = findViewById(R.id.iv_item_3v3_three_rtc_offline_v2);
            tvSpeechUpTime2 = findViewById(R.id.tv_speech_up_time_v2);
            expandButtonV2 = findViewById(R.id.roll_button_expand_v2);
            expandButton = findViewById(R.id.roll_button_expand);
            // Re-expands the full panel; speechUpViewShow true stops volume updates to the
            // collapsed wave.
            expandButtonV2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    speechUpViewShow = true;
                    speechHideLayout.setVisibility(View.GONE);
                    speechShowLayout.setVisibility(View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Collapses the panel into the small bar; from now on onAudioVolumeChange drives the
            // wave.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    speechUpViewShow = false;
                    speechHideLayout.setVisibility(View.VISIBLE);
                    speechShowLayout.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Three bars drawn from the bottom with no mirror and 1dp spacing.
            rtcVoiceWaveV2.setAlignBottom(true);
            rtcVoiceWaveV2.setMirror(false);
            rtcVoiceWaveV2.setLineCount(3);
            rtcVoiceWaveV2.setlineMicrophonePadding(0);
            rtcVoiceWaveV2.setLinePadding(XesDensityUtils.dp2px(1f));
        }

        cl_speech_layout = findViewById(R.id.cl_speech_layout);
        orderSpeech1v6View = findViewById(R.id.roll_student_view);
        tvSpeakTime = findViewById(R.id.tv_speech_up_time);
        ivAlarm = findViewById(R.id.iv_alarm);
        thumbsUpMineParent = findViewById(R.id.ll_thumbs_up_mine_parent);
        ivFinishSpeech = findViewById(R.id.iv_finish_speech);
        viewFinishSpeechBg = findViewById(R.id.view_finish_speech_bg);

        lvStageLight = findViewById(R.id.lv_stage_light);
        lvWuTai = findViewById(R.id.lv_bottom_wutai);
        lvPerson = findViewById(R.id.lv_person);

        // Acts by the status last stored in mySpeechStatus, not by which icon is currently shown.
        ivFinishSpeech.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (mySpeechStatus) {
                    // Grab-mic state: without permission 202 the listener's checkAudioPermission
                    // is called and no request is sent.
                    case -2:
                        //抢麦
                        if (!XesPermission.checkPermissionHave(mContext, 202)) {
                            if (speechPagerListener != null) {
                                speechPagerListener.checkAudioPermission();
                            }
                            return;
                        }
                        // Drops taps while a previous grab request has not answered yet.
                        if (isGrapMic) {
                            return;
                        }
                        isGrapMic = true;

                        mOrderSpeechHttpManager.graspMicSpeech(mDataStorage.getPlanInfo().getBizId(),
                                Integer.valueOf(mDataStorage.getPlanInfo().getId()),
                                mDataStorage.getCourseInfo().getClassId(),
                                isPlayback, interactId, pkId, new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) {
                                        isGrapMic = false;
                                        int status;
                                        // Reads the new status from the response, or -1 when the
                                        // field is missing; the toast and the ordering icon are
                                        // shown whatever the value is, so a returned 3 stores 3
                                        // and later taps fall to the default branch and do
                                        // nothing.
                                        status = ((JSONObject) responseEntity.getJsonObject()).optInt("status", -1);
                                        XesToastUtils.showToastLong("恭喜抢麦成功");
                                        mySpeechStatus = status;
                                        if (isPad()) {
                                            ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon_pad);
                                        } else {
                                            ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon);
                                        }

                                        // Logs the grab result; success passes true, and both
                                        // failure paths below pass false.
                                        GroupSpeechLog.sno100_5(liveRoomProvider.getDLLogger(), interactId, true,
                                                GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                                    }

                                    @Override
                                    public void onPmFailure(Throwable error, String msg) {
                                        super.onPmFailure(error, msg);
                                        isGrapMic = false;

                                        GroupSpeechLog.sno100_5(liveRoomProvider.getDLLogger(), interactId, false,
                                                GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                                    }

                                    @Override
                                    public void onPmError(ResponseEntity responseEntity) {
                                        super.onPmError(responseEntity);
                                        isGrapMic = false;

                                        GroupSpeechLog.sno100_5(liveRoomProvider.getDLLogger(), interactId, false,
                                                GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                                    }
                                });
                        break;
                    // Speaking state: finishing is allowed only after the timer has set
                    // isCanFinishSpeech, which stays false for the first five seconds of the
                    // user's own turn.
                    case 0:
                        if (isCanFinishSpeech) {
                            if (speechPagerListener != null) {
                                speechPagerListener.onFinishSpeechClick(new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) {
                                        // A successful finish moves to -1 and hides the button, as
                                        // setSpeechInOrderStatus(-1) would, except that the
                                        // background view is left as it was.
                                        mySpeechStatus = -1;
                                        ivFinishSpeech.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onPmError(ResponseEntity responseEntity) {
                                        super.onPmError(responseEntity);
                                        // On an error or failure the local video is still torn
                                        // down, but mySpeechStatus stays 0, so the button remains
                                        // and can be tapped again.
                                        finishSelfSpeech();
                                    }

                                    @Override
                                    public void onPmFailure(Throwable error, String msg) {
                                        super.onPmFailure(error, msg);
                                        finishSelfSpeech();
                                    }
                                });
                            }
                        } else {
                            XesToastUtils.showToastLong("5s后可点击哦~");
                        }

                        break;
                    // Ordering positions and unknown statuses have no tap action.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    default:
                        break;
                }
            }
        });
        // Mirrors the speaker view's audio state onto the pad-only wave, mic and offline icons and
        // forwards mic toggles to the pager listener.
        orderSpeech1v6View.setAudioStateListener(new OrderSpeech1v6View.AudioStateListener() {
            @Override
            public void onAudioVolumeChange(int volume) {
                if (!speechUpViewShow && rtcVoiceWaveV2 != null) {
                    // Quiet levels are dropped: 25 becomes 0, while 30 and above pass through
                    // unchanged.
                    if (volume < 30) {
                        volume = 0;
                    }
                    rtcVoiceWaveV2.setVolume(volume);
                }
            }

            @Override
            public void onMicEnable(boolean enable) {
                if (speechPagerListener != null) {
                    speechPagerListener.onMicEnable(enable);
                }
                // The wave and the mic icon are exclusive: the wave shows while the mic is
                // enabled, the muted icon while it is not.
                if (rtcVoiceWaveV2 != null) {
                    rtcVoiceWaveV2.setVolume(0);
                    rtcVoiceWaveV2.setVisibility(enable ? VISIBLE : View.GONE);
                }
                if (ivRtcMicV2 != null) {
                    ivRtcMicV2.setVisibility(enable ? View.GONE : VISIBLE);
                    ivRtcMicV2.setSelected(!enable);
                    // Re-enables the icon in case onMicError disabled it earlier.
                    ivRtcMicV2.setEnabled(true);
                }
            }

            @Override
            public void onMicError() {
                if (rtcVoiceWaveV2 != null) {
                    rtcVoiceWaveV2.setVisibility(View.GONE);
                }
                if (ivRtcMicV2 != null) {
                    ivRtcMicV2.setVisibility(VISIBLE);
                    ivRtcMicV2.setEnabled(false);
                }
            }

            @Override
            public void onMicOffline(boolean isOffline) {
                if (ivRtcOfflineV2 != null) {
                    ivRtcOfflineV2.setVisibility(isOffline ? VISIBLE : View.GONE);
                }
            }
        });
        // Set after the listener so the view has both its config and data storage before any roll
        // data arrives.
        orderSpeech1v6View.setInitModuleJsonStr(mInitModuleJsonStr);
        orderSpeech1v6View.setDataStorage(liveRoomProvider.getDataStorage());
    }

    /**
     * 设置拖一拖麦说麦状态 同时显示隐藏自己的抢麦按钮
     */
    public void setSpeechInOrderStatus(int status) {
        // The status is stored even when the button is missing, so click handling still follows
        // it.
        this.mySpeechStatus = status;
        if (ivFinishSpeech != null) {
            // The background view is hidden for every status and shown again only for -1, where
            // the button itself is gone.
            viewFinishSpeechBg.setVisibility(View.GONE);
            switch (status) {
                // Own turn: the finish-speech icon.
                case 0:
                    ivFinishSpeech.setVisibility(VISIBLE);
                    if (isPad()) {
                        ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_finish_speech_up_icon_pad);
                    } else {
                        ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_finish_speech_up_icon);
                    }
                    break;
                // Queued in the order: the ordering icon, the same one a successful grab sets.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    ivFinishSpeech.setVisibility(VISIBLE);
                    if (isPad()) {
                        ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon_pad);
                    } else {
                        ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon);
                    }
                    break;
                // Done or not in the order: no button, background only.
                case -1:
                    ivFinishSpeech.setVisibility(GONE);
                    viewFinishSpeechBg.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    //抢麦
                    ivFinishSpeech.setVisibility(VISIBLE);
                    if (isPad()) {
                        ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_grasp_mic_icon_pad);
                    } else {
                        ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_grasp_mic_icon);
                    }
                    break;
                // Other values leave the button's visibility and icon as they were.
                default:
                    break;
            }
        }
    }

    /**
     * Returns the grab button once per plan so a tip can be anchored to it: the first call in the
     * grab state stores true under "orderspeech_grap_" plus the plan id and returns the view, and
     * every later call for that plan, or any call outside status -2, returns null.
     */
    public View showGrapMicTip() {
        if (ivFinishSpeech != null && mySpeechStatus == -2 && mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            boolean b = ShareDataManager.getInstance().getBoolean("orderspeech_grap_" + mDataStorage.getPlanInfo().getId(), false, 1);
            if (!b) {
                ShareDataManager.getInstance().put("orderspeech_grap_" + mDataStorage.getPlanInfo().getId(), true, 1);
                return ivFinishSpeech;
            }
        }
        return null;
    }

    /**
     * 自己结束说麦品
     */
    private void finishSelfSpeech() {
        if (svVideoStudent != null) {
            orderSpeech1v6View.setOpenVideo(false);
            // lastSpeechStuId 0 means the user's own stream was shown, so the own id is used
            // instead; with own id 123 both streams for 123 are disabled.
            mRtcRoom.enableVideoNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);
            mRtcRoom.enableAudioNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);
            svVideoStudent.setVisibility(View.GONE);
            if (liveSurfaceCreate != null) {
                // Stops the cut-video output with the same id that was given to LiveSurfaceCreate,
                // then drops the callback so the next speaker change does not stop it again.
                if (liveSurfaceCreate.mSurface != null)
                    RtcCutVideo.getInstance().javastop(liveSurfaceCreate.mSurface, lastSpeechStuId);
                liveSurfaceCreate = null;
            }
            // The surface stays attached but hidden; addSurfaceTextureView removes it from its
            // parent on the next speaker change.
            orderSpeech1v6View.invalidate();
        }

    }

    /**
     * Pad layout is used only when the room is in pad mode and its mode is "in-class"; either
     * alone gives the phone layout.
     */
    private boolean isPad() {
        return liveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    private boolean isMe() {
        // Compares the logged-in user's id string with the speaker's numeric id turned into a
        // string; userRTCStatus is dereferenced whenever storage and user info exist.
        if (mDataStorage != null && mDataStorage.getUserInfo() != null && mDataStorage.getUserInfo().getId().equals(String.valueOf(userRTCStatus.getStuId()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when storage, user info or the id string is missing or empty.
     */
    private int getMyStuId() {
        int myStuId = 0;
        if (mDataStorage != null && mDataStorage.getUserInfo() != null) {
            if (!TextUtils.isEmpty(mDataStorage.getUserInfo().getId())) {
                myStuId = Integer.valueOf(mDataStorage.getUserInfo().getId());
            }
        }
        return myStuId;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Exposes the inner speech layout rather than this view itself.
     */
    public View getRootViews() {
        return cl_speech_layout;
    }

    /**
     * Written on each countdown tick and read by the finish-speech click; it starts false, so
     * finishing is refused until the first tick.
     */
    boolean isCanFinishSpeech = false;
    /**
     * Lets the last-five-seconds fade run only for the countdown in progress; it is cleared while
     * a new countdown is being prepared and set once its timer has started.
     */
    boolean canShowAlphaAnmia = false;

    /**
     * Id given to the current LiveSurfaceCreate: 0 for the user's own stream, otherwise the
     * speaker's stuId.
     */
    private int lastSpeechStuId = 0;

    /**
     * 开始用户说麦计时
     * 这期间可以说麦
     */
    public void startSpeechCutdownTime(int times) {
        // Only one timer may write the labels, so a running one is cancelled first.
        if (speechDownTimer != null) {
            speechDownTimer.cancel();
            speechDownTimer = null;
        }
        if (tvSpeakTime != null) {
            // Clears any pending pulse and fade and shows the full starting value, for example
            // "30s".
            canShowAlphaAnmia = false;
            tvSpeakTime.clearAnimation();
            tvSpeakTime.setAlpha(1);
            tvSpeakTime.setText(String.format(Locale.CHINA, "%ds", times));
        }
        if (tvSpeechUpTime2 != null) {
            canShowAlphaAnmia = false;
            tvSpeechUpTime2.clearAnimation();
            tvSpeechUpTime2.setAlpha(1);
            tvSpeechUpTime2.setText(String.format(Locale.CHINA, "%ds", times));
        }

        // Ticks once a second for times seconds; onFinish is empty, so the labels keep the value
        // from the last tick.
        speechDownTimer = new CountDownTimer(times * 1000, 1000) {

            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long progress) {
                // Remaining milliseconds are floored to whole seconds, so 29980 ms left shows 29.
                int second = (int) (progress / 1000);
                // On the user's own turn finishing is blocked while more than times - 5 seconds
                // remain: with times 30, ticks at 29 to 26 block and 25 onward allow it. For any
                // other speaker it is always allowed.
                if (isMe() && second > times - 5) {
                    isCanFinishSpeech = false;
                } else {
                    isCanFinishSpeech = true;
                }
                // The alarm sound plays once, on the tick that shows 5 seconds.
                if (second == 5) {
                    getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_alarm, 1.0f, false);
                }
                if (tvSpeakTime != null) {
                    tvSpeakTime.setText(String.format(Locale.CHINA, "%ds", second));
                    // In the last five seconds each tick pulses the label, and fades it out except
                    // on a tick showing 0; above five it stays opaque.
                    if (second <= 5) {
                        scaleAnimator(tvSpeakTime, 1.5f, 1, 200, second > 0);
                    } else {
                        tvSpeakTime.setAlpha(1);
                    }
                }
                if (tvSpeechUpTime2 != null) {
                    tvSpeechUpTime2.setText(String.format(Locale.CHINA, "%ds", second));
                    if (second <= 5) {
                        scaleAnimator(tvSpeechUpTime2, 1.5f, 1, 200, second > 0);
                    } else {
                        tvSpeechUpTime2.setAlpha(1);
                    }
                }

            }
        };
        speechDownTimer.start();
        canShowAlphaAnmia = true;
    }

    /**
     * Pulses view from start to end scale while the alarm wiggles, then fades it when showAlpha
     * and canShowAlphaAnmia both allow. With 1.5 to 1 over 200 ms, a 200 ms delay and a 150 ms
     * fade, the cycle lasts about 550 ms, so the next tick one second later finds it faded and
     * resets alpha to 1.
     */
    private void scaleAnimator(final View view, float start, float end, long duration, final boolean showAlpha) {

        startAlarmAnimation();

        view.clearAnimation();
        view.setAlpha(1);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);

        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canShowAlphaAnmia && showAlpha) {
                    AnimatorSet alphaAnimationSet = new AnimatorSet();
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                    alpha.setDuration(150);

                    alphaAnimationSet.play(alpha).after(200);
                    alphaAnimationSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    /**
     * Hops the alarm icon up 20 pixels and rocks it 20 degrees each way and back, both over 800
     * ms.
     */
    private void startAlarmAnimation() {
        ivAlarm.clearAnimation();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(ivAlarm, "translationY", 0f, -20f, 0f);
        ObjectAnimator alarm = ObjectAnimator.ofFloat(ivAlarm, "rotation", 0f, -20f, 0f, 20f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, alarm);

        animatorSet.setDuration(800);
        animatorSet.start();
    }

    /**
     * 开启舞台灯光动画
     *
     * @param on 是否开启
     */
    public void startStageLightAnimation(boolean on) {
        String imagesPath;
        String dataPath;
        String animationName;
        if (!on) {
            animationName = "stage_light_off";
            imagesPath = "live_business_orderspeech/" + "stage_light_off/" + "images";
            dataPath = "live_business_orderspeech/" + "stage_light_off/" + "data.json";
        } else {
            imagesPath = "live_business_orderspeech/" + "stage_light_on/" + "images";
            dataPath = "live_business_orderspeech/" + "stage_light_on/" + "data.json";
            animationName = "stage_light_on";
        }
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, dataPath);
        // The animation name is Lottie's cache key, so the on and off variants are cached
        // separately.
        lvStageLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), animationName);
        lvStageLight.useHardwareAcceleration(true);
        // Images are resolved from the same asset folder as the JSON, scaled to each asset's
        // declared width and height.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvStageLight, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvStageLight.setImageAssetDelegate(imageAssetDelegate);
        lvStageLight.setRepeatCount(LottieDrawable.INFINITE);
        lvStageLight.playAnimation();
    }

    /**
     * 开启上台的动画 背景+人
     */
    private void startSpeechUpAnimation() {
        String imagesPath = "live_business_orderspeech/" + "stage/images";
        String dataPath = "live_business_orderspeech/" + "stage/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, dataPath);
        lvWuTai.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "lv_wutai");
        lvWuTai.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvWuTai, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvWuTai.setImageAssetDelegate(imageAssetDelegate);
        lvWuTai.setRepeatCount(LottieDrawable.INFINITE);
        lvWuTai.playAnimation();

        imagesPath = "live_business_orderspeech/" + "person/images";
        dataPath = "live_business_orderspeech/" + "person/data.json";
        // A separate LottieEffectInfo keeps the person images resolving from the person folder
        // rather than the stage folder.
        final LottieEffectInfo bubbleEffectInfo2 = new LottieEffectInfo(imagesPath, dataPath);
        lvPerson.setAnimationFromJson(bubbleEffectInfo2.getJsonStrFromAssets(mContext), "lv_person");
        lvPerson.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate2 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo2.fetchBitmapFromAssets(lvPerson, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvPerson.setImageAssetDelegate(imageAssetDelegate2);
        lvPerson.setRepeatCount(LottieDrawable.INFINITE);
        lvPerson.playAnimation();
    }

    public void setIRtcRoom(IRtcRoom mRtcRoom) {
        this.mRtcRoom = mRtcRoom;
    }

    public IRtcRoom getIRtcRoom() {
        return this.mRtcRoom;
    }

    /**
     * Also passes the speaker to the child view at once when it exists; must be called before
     * initRollData.
     */
    public void setUserRtcStatus(GroupClassUserRtcStatus userRTCStatus) {
        this.userRTCStatus = userRTCStatus;
        if (orderSpeech1v6View != null) {
            orderSpeech1v6View.setUserStatus(userRTCStatus);
        }
    }

    /**
     * Sets up one speaker turn: the child view gets the speaker, playback rooms get the local
     * camera preview and live rooms the speaker's RTC stream, then the countdown starts and the
     * pad shows the speaker name.
     */
    public void initRollData(int times) {
        orderSpeech1v6View.setUserStatus(userRTCStatus);
        if (rollType == RollType.ORDER_SPEECH_BACK) {
            //回看
            addCameraView();
        } else {
            addSurfaceTextureView();
        }
        startSpeechCutdownTime(times);
        if (tvSpeechUpUserName != null) {
            // Dereferences getGroupHonorStudent with no null check, so the status must carry that
            // student.
            tvSpeechUpUserName.setText(userRTCStatus.getGroupHonorStudent().getStuName());
        }
    }

    /**
     * Surface callback for the current RTC video; it keeps the Surface so a speaker change or
     * finishSelfSpeech can stop its output.
     */
    private LiveSurfaceCreate liveSurfaceCreate;
    private RtcEventListenerAdapter rtcEventListener;

    /**
     * 添加独立设置SurfaceView层视频设置
     */
    public void addSurfaceTextureView() {
        if (mRtcRoom == null) {
            mLogtf.d("mRtcRoom = null !!!");
            return;
        }
        // 学生id为0时  sdk会默认拉我自己的视频流
        int liveItemStuId = isMe() ? 0 : userRTCStatus.getStuId();

        // The RTC listener is installed only while none is installed yet.
        // Later calls reuse it. Its callbacks read userRTCStatus when they fire, so they follow
        // the current speaker.
        if (rtcEventListener == null) {
            rtcEventListener = new RtcEventListenerAdapter() {
                @Override
                public void remotefirstVideoRecvWithUid(long uid) {
                    super.remotefirstVideoRecvWithUid(uid);
                    mLogtf.d("orderSpeech remotefirstVideoRecvWithUid");
                    // Callbacks compare against the real stuId even when the speaker is the user,
                    // whose surface was created with id 0.
                    if (uid == userRTCStatus.getStuId()) {
                        orderSpeech1v6View.invalidate();
                    }
                }

                @Override
                public void localUserJoindWithUid(long uid) {
                    super.localUserJoindWithUid(uid);
                    mLogtf.d("0rderSpeech localUserJoindWithUid");
                    if (uid == userRTCStatus.getStuId()) {
                        orderSpeech1v6View.invalidate();
                    }
                }

                @Override
                public void didOfflineOfUid(long uid) {
                    super.didOfflineOfUid(uid);
                    if (uid == userRTCStatus.getStuId()) {
                        // The offline refresh is posted through LiveMainHandler rather than
                        // invalidating the view directly.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                orderSpeech1v6View.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                    super.reportAudioVolumeOfSpeaker(uid, volume);
                    // Volume is forwarded for every uid, with no check against the current
                    // speaker.
                    orderSpeech1v6View.reportAudioVolumeOfSpeaker(volume);
                }
            };
            // Removed again in onDestroy, which also nulls the field so a later call installs a
            // new listener.
            mRtcRoom.setEventListener(rtcEventListener);
        }

        mRtcRoom.obtainRendererView(userRTCStatus.getStuId());

        // An existing surface means the speaker is changing: the previous streams stop, using the
        // same own-id rule as finishSelfSpeech, the old surface and its output are removed, and
        // the switch sound plays. The first speaker of a pager gets no switch sound.
        if (svVideoStudent != null) {
            mRtcRoom.enableVideoNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);
            mRtcRoom.enableAudioNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);
            svVideoStudent.setVisibility(View.GONE);
            if (svVideoStudent.getParent() != null) {
                ((ViewGroup) svVideoStudent.getParent()).removeView(svVideoStudent);
            }
            svVideoStudent = null;
            if (liveSurfaceCreate != null) {
                if (liveSurfaceCreate.mSurface != null)
                    RtcCutVideo.getInstance().javastop(liveSurfaceCreate.mSurface, lastSpeechStuId);
                liveSurfaceCreate = null;
            }

            getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_trans_student, 1, false);
        }

        // The rectangle from (0,0) to (1,1) is handed to javastart as its four bounds when the
        // surface is created.
        RectF rect = new RectF(0f, 0f, 1f, 1);
        svVideoStudent = new SurfaceTextureView(mContext);
        svVideoStudent.setAvailableVisibility(false);
        orderSpeech1v6View.setVideoView(svVideoStudent);
        orderSpeech1v6View.setOpenVideo(true);
        orderSpeech1v6View.setOpenAudio(true);
        // Streams are enabled by the real stuId, while the surface gets liveItemStuId, which is 0
        // for the user's own stream.
        mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
        mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);
        liveSurfaceCreate = new LiveSurfaceCreate(liveItemStuId, rect, 0);
        svVideoStudent.setSurfaceCreate(liveSurfaceCreate);

        // Stored so the next speaker change and finishSelfSpeech stop exactly the output started
        // here.
        lastSpeechStuId = liveItemStuId;
        orderSpeech1v6View.invalidate();

        startStageLightAnimation(true);
    }

    /**
     * Adds this view to the room at most once; an attached view is left where it is.
     */
    public void addRollPager() {
        if (getParent() != null) {
            return;
        }
        if (isPad()) {
            // Pad puts it in the "ppt" region and pins it to the parent's left, right and bottom;
            // the cast expects that region to give ConstraintLayout params. Phone uses the
            // "chat_message" region.
            liveRoomProvider.addView(pluginDriver, this, "roll_speech", new LiveViewRegion("ppt"));
            // pad 上贴住父布局的左、右、下边
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            setLayoutParams(layoutParams);
        } else {
            liveRoomProvider.addView(pluginDriver, this, "roll_speech", new LiveViewRegion("chat_message"));
        }
    }

    /**
     * Bridges a view's surface lifecycle to the RTC cut-video output: a new surface starts output
     * for id with rectF and the mirror flag, and a null surface stops the one stored before.
     */
    public static class LiveSurfaceCreate implements SurfaceCreate {
        Surface mSurface;
        RectF rectF;
        int id;
        int isMirror;

        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else if (mSurface != null) {
                RtcCutVideo.getInstance().javastop(mSurface, id);
                mSurface = null;
            }
        }
    }

    /**
     * 添加独立设置CameraX视频设置，用于回看
     */
    public void addCameraView() {

        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);

        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener runs after the future has completed, so get returns at once;
                    // failures only print a stack trace and leave processCameraProvider null.
                    processCameraProvider = cameraProviderProvider.get();
                    //开始显示预览
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
        orderSpeech1v6View.setPlayBack(true);
    }

    /**
     * Only builds the front-camera selector and gives the preview view to the speaker view;
     * binding to the camera happens in startPlayBackPreview.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        orderSpeech1v6View.setVideoView(mPreviewView);
    }

    public void setUserClick(OnUserClickListener<? extends GroupClassUserRtcStatus> onUserClickListener) {
        orderSpeech1v6View.setOnUserClickListener(onUserClickListener);
    }

    /**
     * Turns the current speaker's video and audio streams back on; requires userRTCStatus when the
     * room exists.
     */
    public void initAudioAndVideoState() {
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
            mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);
        }
    }

    /**
     * Redraw is posted through LiveMainHandler instead of invalidating inline.
     */
    public void updateOrderSpeechView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                orderSpeech1v6View.invalidate();
            }
        });
    }

    public void updateRollEnergy(int num) {
        orderSpeech1v6View.smoothAddNum(num);
    }

    /**
     * 0 means no speaker has been set yet.
     */
    public int getCurrentSpeechUserId() {
        return userRTCStatus != null ? userRTCStatus.getStuId() : 0;
    }

    /**
     * 显示摄像头画面（回看模拟）
     */
    public void startPlayBackPreview() {
        mLogtf.d("startPlayBackPreview");
        mPreviewView.setVisibility(View.VISIBLE);
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        if (processCameraProvider != null) {
            // Unbinding first leaves this preview as the only use case, bound to the plugin
            // driver's lifecycle; an IllegalArgumentException, as CameraX raises when no camera
            // matches the selector, is logged and swallowed.
            processCameraProvider.unbindAll();
            try {
                processCameraProvider.bindToLifecycle(pluginDriver, cameraSelector, preview);
            } catch (IllegalArgumentException illegalArgumentException) {
                mLogtf.d("cameraX " + illegalArgumentException.getMessage());
                illegalArgumentException.printStackTrace();
            }
        }
        orderSpeech1v6View.changeVideoState(RTCVideoState.CONNECTED);
        orderSpeech1v6View.invalidateVideoUI();
    }

    /**
     * Safe to call before addCameraView: the preview view and provider are null-checked, and the
     * speaker view drops to the no-video state.
     */
    public void stopPlayBackPreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.GONE);
        }
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        orderSpeech1v6View.changeVideoState(RTCVideoState.NO_VIDEO);
        orderSpeech1v6View.invalidateVideoUI();
    }

    private ChatVideoChangeEvent chatVideoChange;

    /**
     * 按聊天区视频显示状态显示或隐藏本页面
     */
    private class ChatVideoChangeEvent implements Observer<PluginEventData> {


        @Override
        public void onChanged(PluginEventData livePluginEventData) {
            // Only the "chat_notice_show_video" operation is handled; its int value is read under
            // the same key, and 0 shows this page while any other value, such as 1, hides it.
            String key = livePluginEventData.getOperation();
            switch (key) {
                case "chat_notice_show_video":
                    int showVideo = livePluginEventData.getInt(key);
                    if (showVideo == 0) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Slides this whole view up from the height of the chat anchor to its resting place over 600
     * ms; with anchor top 100 and bottom 500 it starts 400 pixels down.
     */
    public void executeRollTranslation(RollStudentAnimationListener rollStudentAnimationListener) {
        Rect rect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        int newTopMargin = rect.bottom - rect.top;
        translatAnimator(rollStudentAnimationListener, this, newTopMargin, 0, 600L);
    }

    /**
     * Animates translationY from startX to endX, playing the cheer at the start; at the end it
     * notifies the caller first, then starts the stage and person loops.
     */
    private void translatAnimator(final RollStudentAnimationListener rollStudentAnimationListener, View view, float startX, float endX, long duration) {
        ObjectAnimator translatText = ObjectAnimator.ofFloat(view, "translationY", startX, endX);
        translatText.setDuration(duration);
        translatText.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_on_stage_cheer, 1, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rollStudentAnimationListener.onAnimationEnd();
                // 上桌动画
                startSpeechUpAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translatText.start();
    }

    /**
     * Moves only the speaker view: its top margin animates from newTopMargin to 0 over 666 ms with
     * a relayout each frame. The cast needs a LinearLayout parent, and unlike the other overload
     * no stage animation follows.
     */
    public void executeRollTranslation(RollStudentAnimationListener rollStudentAnimationListener, int newTopMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderSpeech1v6View.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(newTopMargin, 0);
        animator.setDuration(666);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                orderSpeech1v6View.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Video link mic uses its own entry sound; both roll types use the roll sound.
                int soundId = (rollType == RollType.VIDEO_LINK_MIC) ? R.raw.live_business_tutor_link_mic : R.raw.live_business_1v6_roll_show_student;
                getSoundPoolHelper().playMusic(soundId, 1, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rollStudentAnimationListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public interface RollStudentAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Created lazily; onDestroy releases and nulls it, so a call after that builds a new helper.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Marks the speaker as not speaking, hides the page and stops the speaker's streams, then
     * fully destroys the pager, which cannot be shown again after this.
     */
    public void hideView() {
        if (userRTCStatus != null) userRTCStatus.setSpeak(false);
        setVisibility(GONE);
        if (mRtcRoom != null && userRTCStatus != null) {
            mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), false);
            mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), false);
        }
        onDestroy();
    }

    public void setSpeechPagerListener(SpeechPagerListener speechPagerListener) {
        this.speechPagerListener = speechPagerListener;
    }

    public interface SpeechPagerListener {
        /**
         * The pager passes its own callback here and updates the button from it, so the
         * implementation must report the finish request's outcome through it.
         */
        void onFinishSpeechClick(HttpCallBack speechSuccess);

        void checkAudioPermission();

        void onMicEnable(boolean enable);

        void onGrapMicTip(View view, boolean isShow);
    }

    /**
     * Releases sounds, the child view, the countdown and the wave, detaches the RTC listener,
     * removes the view from the room and drops the chat subscription; most steps are null-checked
     * and null the field they release.
     */
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
        if (orderSpeech1v6View != null) {
            orderSpeech1v6View.destroy();
        }
        if (speechDownTimer != null) {
            speechDownTimer.cancel();
            speechDownTimer = null;
        }
        if (rtcVoiceWaveV2 != null) {
            rtcVoiceWaveV2.destroy();
        }
        // Nulling the listener lets a later addSurfaceTextureView install a fresh one instead of
        // reusing a detached one.
        if (mRtcRoom != null && rtcEventListener != null) {
            mRtcRoom.removeEventListener(rtcEventListener);
            rtcEventListener = null;
        }
        if (liveRoomProvider != null) {
            liveRoomProvider.removeView(this);
        }
        PluginEventBus.unregister("chat_message", chatVideoChange);
    }
}
