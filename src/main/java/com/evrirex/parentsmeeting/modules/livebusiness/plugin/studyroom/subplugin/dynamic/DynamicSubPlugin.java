/*
 * Turns classroom messages and plugin bus events into on-screen effects, and drives a camera
 * hand-gesture recognizer. Messages 52 and 53 play praise and interaction effects through a lazily
 * built effect manager. The third message type switches recognition on or off. Recognition starts
 * only once both the on-status and the bus's preview-finished event have arrived. Recognized
 * thumb-up or two-finger gestures play effects, notify the teacher and are logged. Delayed
 * main-thread tasks check the shared isDestroyed flag so they do nothing after onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleLiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.AiGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.GestureInteractionTipsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONObject;

public class DynamicSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {
    private DynamicEffectLottieManger mLottieManger;
    private boolean mAfterClass;
    private Context mContext;
    private AiGesture mAiGesture;
    private DynamicLog mDynamicLog;
    private boolean mDeviceUnavailable;

    public DynamicSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // Listeners and the logger are set up only when every dependency exists; otherwise
        // mContext stays null and setAiGesture never starts recognition.
        if (liveRoomProvider != null && liveRoomProvider.getWeakRefContext().get() != null && mDataStorage != null
                && mDriver != null) {
            LiveStateManager.get().registerLiveStateListener(liveStateChangeListener);
            PluginEventBus.register(driver, "event_study_room", this);
            PluginEventBus.register(driver, "key_enter_dynamic_end_ai_gesture", this);
            PluginEventBus.register(driver, "key_ai_gesture_stop_send_show", this);
            mDynamicLog = new DynamicLog(liveRoomProvider.getDLLogger(), liveRoomProvider.getDataStorage());
            mContext = liveRoomProvider.getWeakRefContext().get();
        }
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"52", "53", "interactive_dynamic_effect"};
    }


    @Override
    public void onChanged(PluginEventData o) {
        if (o != null && !TextUtils.isEmpty(o.getOperation())) {
            if (o.getOperation().equals("key_enter_dynamic_end_ai_gesture")) {
                // Marks the camera preview as ready; recognition also needs isOpenAIGesture, so
                // this alone may start nothing.
                isPreViewFinish = true;
                preloadSwitchOn = o.getBoolean("preloadSwitchOn");
                setAiGesture();
            } else if (o.getOperation().equals("key_ai_gesture_stop_send_show")) {
                // Clears the busy flag so the next recognized gesture plays an effect instead of
                // only being remembered in againGestureType.
                isRunningGestureDynamic = false;
            } else if (TextUtils.equals(o.getOperation(), "study_room_click_camera")) {
                // The tips helper receives the inverse of "mute": muted yields false, which hides
                // the tips and restarts recognition.
                setAiGestureTipsShow(!o.getBoolean("mute"));
            }
        }
    }

    private boolean isOpenAIGesture;
    private boolean preloadSwitchOn;
    private boolean isFullGesture;
    private boolean isPreViewFinish;
    private TalGestureType lastGestureType;
    private TalGestureType againGestureType;
    private boolean isRunningGestureDynamic;
    private GestureInteractionTipsView mInteractionTipsView;
    private final LiveStateChangeListener liveStateChangeListener = new SimpleLiveStateChangeListener() {
        @Override
        public void onVideoModeChange(int oldMode, int newMode) {
            videoModeChange();
        }
    };
    //类型
    private int mAnimType;
    private int mGestureType;

    @Override
    public void onMessage(String type, JSONObject jsonObject) {
        super.onMessage(type, jsonObject);
        if (TextUtils.equals(type, "52")) {
            String userId = jsonObject.optString("id");
            // A praise returned to the current user (retMsg 1) is skipped. So is a praise for
            // another named user while the plan's operation is 11. For example, retMsg 0, another
            // user's id and operation 5 still plays the effect.
            if (jsonObject.optInt("retMsg") == 1 && Util.isMe(userId)) {
                return;
            } else {
                if (!TextUtils.isEmpty(userId) && !Util.isMe(userId) && mDataStorage.getPlanInfo().getOperation() == 11) {
                    return;
                }
            }
            showDynamicLottie(DynamicConfig.Type.TYPE_PRAISE, jsonObject, true);
            praiseLog(jsonObject);
        } else if (TextUtils.equals(type, "53")) {
            //必然是全屏的
            showDynamicLottie(DynamicConfig.Type.AI_INTERACTION, jsonObject, true);
        } else if (TextUtils.equals(type, "interactive_dynamic_effect")) {
            JSONObject interacting = jsonObject.optJSONObject("interactive_dynamic_effect");
            if (interacting != null) {
                // Once onAfterClass has run, every later status resolves to false, which turns
                // recognition off.
                boolean status = interacting.optInt("status") == 1 && !mAfterClass;
                // Acts only on a change, so repeated identical statuses post no work. The delayed
                // task reads isOpenAIGesture when it runs, so the latest status wins.
                if (status != isOpenAIGesture) {
                    isOpenAIGesture = status;
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAiGesture();
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public void onAfterClass() {
        mAfterClass = true;
        super.onAfterClass();
    }

    private boolean isDestroyed;

    @Override
    public void onDestroy() {
        // Set first so delayed start and relocation tasks that are still pending see it and skip.
        isDestroyed = true;
        releaseAiGesture();
        super.onDestroy();
        LiveStateManager.get().unregisterLiveStateListener(liveStateChangeListener);
        PluginEventBus.unregister("key_enter_dynamic_end_ai_gesture", this);
        PluginEventBus.unregister("key_ai_gesture_stop_send_show", this);
        PluginEventBus.unregister("event_study_room", this);
    }

    /**
     * 展示各种效果
     *
     * @param type int
     */
    public void showDynamicLottie(int type, JSONObject data, boolean large) {
        // The manager is built once, capturing preloadSwitchOn as it is at that moment; later bus
        // events do not update it.
        if (mLottieManger == null) {
            mLottieManger = new DynamicEffectLottieManger(liveRoomProvider, mContext, mDriver,
                    mDataStorage.getUserInfo().getShowName(), preloadSwitchOn);
        }
        mLottieManger.showLottie(type, data, large);
    }

    private void setAiGesture() {
        if (isOpenAIGesture && isPreViewFinish && mContext != null && !isDestroyed) {
            // The start effect plays on every qualifying call, even when the recognizer already
            // exists.
            showDynamicLottie(DynamicConfig.Type.AI_INTERACTION_START, null, true);
            if (mAiGesture == null) {
                mAiGesture = new AiGesture(mContext, liveRoomProvider, new AiGesture.CallBack() {
                    @Override
                    public void onSuccess(TalGestureType type) {
                        // While an effect is still playing, the gesture is only recorded. It then
                        // decides the size of the next effect.
                        if (isRunningGestureDynamic) {
                            againGestureType = type;
                            return;
                        }
                        if (type == TalGestureType.THUMB_UP || type == TalGestureType.TWO) {
                            TalGestureType newGestureInit = againGestureType;
                            isRunningGestureDynamic = true;
                            int gesturePraise;
                            if (type == TalGestureType.THUMB_UP) {
                                gesturePraise = DynamicConfig.Type.TYPE_THUMB_UP;
                            } else {
                                gesturePraise = DynamicConfig.Type.TYPE_TWO;
                            }
                            // The small effect (isFullGesture false) is chosen only when the same
                            // gesture repeats three times. Take THUMB_UP last, THUMB_UP again
                            // during the effect, and THUMB_UP now: the result is a small effect
                            // with mAnimType 1. Any other mix gives a full effect with mAnimType
                            // 0.
                            isFullGesture = !(type == lastGestureType && type == newGestureInit);
                            mAnimType = isFullGesture ? 0 : 1;
                            // Thumb-up maps to 2 and two-finger to 1 for the teacher notice and
                            // the log.
                            mGestureType = gesturePraise == DynamicConfig.Type.TYPE_THUMB_UP ? 2 : 1;
                            // mAnimType must be assigned above, because the log reads that field
                            // for the notice.
                            gestureInteractionLog(mGestureType);
                            showDynamicLottie(gesturePraise, null, isFullGesture);
                            DynamicSubPlugin.this.lastGestureType = type;
                        }
                    }

                    @Override
                    public void onInitFail() {
                        // Once set, this is never cleared here, so later setAiGesture calls show
                        // tips instead of starting recognition.
                        mDeviceUnavailable = true;
                        setAiGestureTips();
                    }
                });
            }
            // If tips may be shown or the device cannot recognize gestures, the tips view is shown
            // instead of starting. Otherwise recognition starts after two seconds, unless the
            // plugin has been destroyed by then.
            if (!GestureInteractionTipsView.isEnableShow() && !mDeviceUnavailable) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed == false && mAiGesture != null) {
                            mAiGesture.start();
                        }
                    }
                }, 2000);
            } else {
                setAiGestureTips();
            }
        }
        // Runs even when the guard above failed, so a closing status always stops the recognizer
        // and hides the tips.
        if (!isOpenAIGesture) {
            releaseAiGesture();
        }
    }

    /**
     * 显示Tips
     */
    private void setAiGestureTips() {
        if (!isDestroyed && mContext != null && mAiGesture != null) {
            // The tips view appears only when it is enabled or the device is unavailable. It is
            // created once and reused, and it is shown with the current on/off state.
            if (GestureInteractionTipsView.isEnableShow() || mDeviceUnavailable) {
                if (mInteractionTipsView == null) {
                    mInteractionTipsView = new GestureInteractionTipsView(mContext, liveRoomProvider, mDriver);
                }
                mInteractionTipsView.setDeviceUnavailable(mDeviceUnavailable);
                mInteractionTipsView.show(isOpenAIGesture);
            }
        }
    }

    /**
     * 点击Tips
     */
    private void setAiGestureTipsShow(boolean isOpenCamera) {
        // Does nothing until setAiGesture has built a recognizer.
        if (mAiGesture != null) {
            if (mInteractionTipsView != null) {
                mInteractionTipsView.show(isOpenCamera);
            } else {
                setAiGestureTips();
            }
            if (!isOpenCamera) {
                // Starts at once, without the two-second delay used in setAiGesture.
                mAiGesture.start();
            }
        }
    }

    private void releaseAiGesture() {
        // Resetting this makes a later status-1 message count as a change again and reopen
        // recognition.
        isOpenAIGesture = false;
        if (mAiGesture != null) {
            mAiGesture.stop();
            mAiGesture = null;
            // Gesture history is cleared so the next session's first gesture plays a full effect.
            againGestureType = null;
            lastGestureType = null;
        }
        if (mInteractionTipsView != null) {
            mInteractionTipsView.show(false);
            mInteractionTipsView = null;
        }
    }

    /**
     * 视频模式切换后，延迟调整手势提示的位置
     */
    private void videoModeChange() {
        // Acts only when the tips are visible. It waits 600 ms and then rechecks, because release
        // may have dropped the view in between.
        if (mInteractionTipsView != null && mInteractionTipsView.getVisibility() == View.VISIBLE) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInteractionTipsView != null && !isDestroyed) {
                        mInteractionTipsView.changeLocation();
                    }
                }
            }, 600);
        }
    }

    private void praiseLog(JSONObject jsonObject) {
        String userId = jsonObject.optString("id");
        if (Util.isMe(userId) && mDynamicLog != null) {
            // For the current user, the log type is 2 when the message has no id and 1 otherwise.
            int logType = TextUtils.isEmpty(userId) ? 2 : 1;
            mDynamicLog.show("zbj_teacherpraise", logType, true);
        }
        // The teacher is notified only when the user is in the link or push list.
        if (Util.isMe(userId) && LiveStateManager.get().getLiveState().inLinkOrPushList()) {
            sendPeerMessage("客户端收到表扬通知教师端：", SendMsgToTeacher.sendNoticeReceivePraise());
        }
    }

    /**
     * The parameter shadows the field of the same name; the animation type still comes from the
     * mAnimType field.
     */
    private void gestureInteractionLog(int mGestureType) {
        if (LiveStateManager.get().getLiveState().inLinkOrPushList()) {
            sendPeerMessage("互动动效识别通知教师端：", SendMsgToTeacher.sendNoticeGestureInteraction(mGestureType, mAnimType));
        }
        if (mDynamicLog != null) {
            mDynamicLog.show("zbj_gesturerecognition", mGestureType, false);
        }
    }

}
