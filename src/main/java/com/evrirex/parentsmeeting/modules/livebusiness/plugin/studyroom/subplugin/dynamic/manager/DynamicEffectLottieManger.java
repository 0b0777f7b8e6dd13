/*
 * Plays study room dynamic Lottie effects in two ways. showLottie takes a business flag and does
 * one of two things: it shows an animation, with optional centre text and sound, on one shared
 * full-room view that this instance creates lazily, or it hands the event to StudentStateManager
 * with a student id and a kind of 3, 4 or 5. The static showDynamicLottie plays an effect on one
 * student's own view. Kind 5 plays a single animation. Kinds 3 and 4 play a gesture intro followed
 * by a result animation, or only the result on replay. Each construction overwrites the static
 * preload flag, which all static paths read, so the most recently built manager decides it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.ManyPeopleLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import org.json.JSONObject;

public class DynamicEffectLottieManger {
    private ILiveRoomProvider mLiveViewAction;
    private Context mContext;
    private String stuName;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Static so that the static playback methods can read it. It stays false until a manager is
     * constructed.
     */
    private static boolean preloadSwitchOn;
    /**
     * Created on the first showDynamicLottieLayout call and reused for every later one.
     */
    private ManyPeopleLottieView mLottieView;

    /**
     * 初始化
     *
     * @param liveViewAction
     * @param mContext
     * @param liveBllDelegate
     * @param stuName
     * @param preloadSwitchOn
     */
    public DynamicEffectLottieManger(ILiveRoomProvider liveViewAction, Context mContext, BaseLivePluginDriver liveBllDelegate, String stuName, boolean preloadSwitchOn) {
        mBaseLivePluginDriver = liveBllDelegate;
        mLiveViewAction = liveViewAction;
        this.stuName = stuName;
        this.mContext = mContext;
        DynamicEffectLottieManger.preloadSwitchOn = preloadSwitchOn;
    }

    /**
     * 业务层展示lottie布局
     * @param flag  动效类型（手势识别、弹幕、点赞等）
     * @param data  展示动效的对应关联数据
     * @param animFlag  手势识别动效是否首次播放
     */
    public void showLottie(int flag, JSONObject data, boolean animFlag) {
        switch (flag) {
            case 1:
                //AI手势触发
                showDynamicLottieLayout("gesture_recognition_start", null, DynamicConfig.SOUND_RES_GESTURE_START);
                break;
            case 2:
                //发送弹幕
                if (data != null) {
                    String id = data.optString("id");
                    if (!Util.isMe(id)) {
                        // animType 0 maps to true; any other value, including a missing one, maps
                        // to false. kind 1 becomes effect type 3 and anything else type 4.
                        boolean typeBoolean = data.optInt("animType") == 0;
                        int kind = data.optInt("kind") == 1 ? 3 : 4;
                        // The id must parse as a long, otherwise Long.parseLong throws
                        // NumberFormatException out of this method.
                        StudentStateManager.get().onShowLottie(Long.parseLong(id), kind, typeBoolean);
                    }
                }
                break;
            case 3:
                //AI手势识别：胜利
                StudentStateManager.get().onShowLottie(Util.getMyUidLong(), 3, animFlag);
                break;
            case 4:
                //AI手势识别：点赞
                StudentStateManager.get().onShowLottie(Util.getMyUidLong(), 4, animFlag);
                break;
            case 5:
                //老师点赞
                String id = data != null ? data.optString("id") : "";
                // A null data object, an empty id or the current user's own id shows the praise
                // for this student on the shared view. Any other id forwards type 5 to that
                // student.
                if (TextUtils.isEmpty(id) || Util.isMe(id)) {
                    // The name is passed through limitTextLen with a limit of 10 before the fixed
                    // suffix is appended.
                    showDynamicLottieLayout("great", LimitTextUtils.limitTextLen(stuName, 10) + "同学，表现棒棒哒", DynamicConfig.SOUND_RES_GREAT);
                } else {
                    StudentStateManager.get().onShowLottie(Long.parseLong(id), 5, true);
                }
                break;

            default:
                break;
        }
    }

    private void showDynamicLottieLayout(String resName, String contentFormat, int resId) {
        if (mLottieView == null) {//共用页面展示
            mLottieView = new ManyPeopleLottieView(mContext);
            // The view is added to the room only once, under the tag dynamic_view over the all
            // region.
            mLiveViewAction.addView(mBaseLivePluginDriver, mLottieView, "dynamic_view", new LiveViewRegion("all"));
        }
        //展示点赞弹幕文字
        mLottieView.setShowCenterText(contentFormat);
        //加载音效
        if (resId != -1) LottieShowUtils.playSound(mContext, resId);
        // The sound, when resId is not -1, starts before the animation. The animation is resolved
        // with the shared preload flag and has no end callback.
        mLottieView.showAnimation(resName, preloadSwitchOn, null);
    }

    /**
     * 展示有人的动效
     *
     * @param type
     * @param lottieAnimationView
     */
    public static void showDynamicLottie(Context context, LottieAnimationView lottieAnimationView, int type, boolean isFirstShow) {
        // Returns without playing when either argument is null. Types other than 3, 4 and 5 are
        // ignored.
        if (lottieAnimationView == null || context == null) {
            return;
        }
        if (type == 5) {
            startDynamic("great_other", -1, context, preloadSwitchOn, lottieAnimationView, null);
        } else if (type == 3 || type == 4) {
            // Types 3 and 4 need a BusinessLottieView for its student id; any other view makes the
            // cast throw ClassCastException.
            BusinessLottieView businessLottieView = (BusinessLottieView) lottieAnimationView;
            // True plays the intro and then the result; false plays only the result animation.
            if (isFirstShow) {
                gestureRecognitionDynamic(type, context, businessLottieView);
            } else {
                //重播
                againGestureRecognitionDynamic(type, businessLottieView, context);
            }
        }
    }

    /**
     * 播放AI手势识别
     **/
    private static void gestureRecognitionDynamic(int type, Context context, BusinessLottieView lottieAnimationView) {
        if (lottieAnimationView == null || context == null) {
            return;
        }
        String resName;
        // Type 3 starts with the complete-yes intro. Every other type reaching here, which from
        // showDynamicLottie is 4, starts with great_other.
        if (type == 3) {
            resName = "gesture_recognition_result_complete_yes";
        } else {
            resName = "great_other";
        }
        StudyRoomLottieEffectInfo lottieEffectInfo = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + resName, preloadSwitchOn);
        // Sounds play only when the view belongs to the current user, so other students' effects
        // stay silent.
        if (Util.isMe(lottieAnimationView.getStuId())) {
            LottieShowUtils.playSound(context, DynamicConfig.SOUND_RES_GESTURE_RESULT);//AI手势识别结果
        }

        LottieShowUtils.showDynamicLottie(context, lottieAnimationView, lottieEffectInfo, resName, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String animationName) {
                // -1 keeps startDynamic from playing a sound for other students.
                int soundId = -1;
                if (Util.isMe(lottieAnimationView.getStuId())) {
                    //停止识别结果音效，改播对应手势的结果音效
                    LottieShowUtils.stopSound(DynamicConfig.SOUND_RES_GESTURE_RESULT);
                    soundId = type == 3 ? DynamicConfig.SOUND_RES_GESTURE_RESULT_YES : DynamicConfig.SOUND_RES_GESTURE_RESULT_THUMB_UP;
                }
                // The result names match those in againGestureRecognitionDynamic, so a replay
                // shows the same ending as the first run.
                String resName = type == 3 ? "gesture_recognition_yes_result" : "gesture_recognition_thumb_up_result";
                startDynamic(resName, soundId, context, preloadSwitchOn, lottieAnimationView, new LottieShowUtils.AnimationEndCallBack() {
                    @Override
                    public void onAnimationEnd(String animationName) {
                        if (Util.isMe(lottieAnimationView.getStuId())) {
                            // Only the current user's view posts key_ai_gesture_stop_send_show,
                            // once the result animation ends.
                            PluginEventBus.onEvent(
                                    "key_ai_gesture_stop_send_show",
                                    PluginEventData.obtainData(getClass(), "key_ai_gesture_stop_send_show"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 再次识别手势动效切换
     *
     * @param type
     */
    private static void againGestureRecognitionDynamic(int type, BusinessLottieView lottieAnimationView, Context context) {
        // A replay skips the intro and passes -1, so no sound plays.
        String resName = type == 3 ? "gesture_recognition_yes_result" : "gesture_recognition_thumb_up_result";
        startDynamic(resName, -1, context, preloadSwitchOn, lottieAnimationView, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String animationName) {
                if (Util.isMe(lottieAnimationView.getStuId())) {
                    PluginEventBus.onEvent(
                            "key_ai_gesture_stop_send_show",
                            PluginEventData.obtainData(getClass(), "key_ai_gesture_stop_send_show"));
                }
            }
        });
    }

    /**
     * 根据具体场景播放细分动效
     *
     * @param resName
     * @param resId
     * @param preloadSwitchOn
     * @param animationEndCallBack
     */
    private static void startDynamic(String resName, int resId, Context context, boolean preloadSwitchOn, LottieAnimationView lottieAnimationView, LottieShowUtils.AnimationEndCallBack animationEndCallBack) {
        // Asset folders are built from livebusiness_livevideo_many_people/dynamic/ plus the
        // animation name, e.g. great_other.
        StudyRoomLottieEffectInfo lottieEffectInfo = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + resName, preloadSwitchOn);
        if (resId != -1) LottieShowUtils.playSound(context, resId);
        LottieShowUtils.showDynamicLottie(context, lottieAnimationView, lottieEffectInfo, resName, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String animationName) {
                // The sound started above is stopped before the caller's callback runs, so a
                // chained animation can start its own sound afterwards.
                LottieShowUtils.stopSound(resId);
                if (animationEndCallBack != null) {
                    animationEndCallBack.onAnimationEnd(animationName);
                }
            }
        });
    }
}
