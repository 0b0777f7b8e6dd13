/*
 * Turns incoming interaction messages into visual effects. showLottie switches on a
 * DynamicConfig.Type code and its JSON payload. It either shows a shared overlay animation with
 * sound or hands the student id to the host through CallBack. The static showDynamicLottie family
 * plays gesture results on a per-student BusinessLottieView. For the current user's own result it
 * runs a completion animation and then a result animation; for other students it replays only the
 * result. When the view belongs to the current user, a DynamicShowToTeacherEvent is posted after
 * the last stage. Instance state is limited to the overlay view, which is created once and reused,
 * and the student name read at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.ManyPeopleLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DynamicShowToTeacherEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类描述：Dynamic lottie ui
 */
public class DynamicEffectLottieManger {
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    /**
     * Created on the first showDynamicLottieLayout call and added to mLiveViewAction just once;
     * every later overlay reuses it.
     */
    private ManyPeopleLottieView mLottieView;

    private String stuName;

    /**
     * liveGetInfo must be non-null, because its name is read here and kept for the praise text.
     */
    public DynamicEffectLottieManger(LiveViewAction liveViewAction, Context context, LiveGetInfo liveGetInfo) {
        this.mLiveViewAction = liveViewAction;
        this.stuName = liveGetInfo.getStandLiveName();
        mContext = context;
    }

    /**
     * 展示 Dynamic lottie
     *
     * @param type
     * @param agoraId
     * @param callBack
     */
    public void showLottie(int type, JSONObject agoraId, CallBack callBack, boolean isPlayBack, boolean isArtsSubject) {
        // Codes other than the five handled ones do nothing. The TYPE_TWO, TYPE_THUMB_UP and
        // TYPE_PRAISE branches call callBack without a null check.
        switch (type) {
            case DynamicConfig.Type.AI_INTERACTION_START: //动态互动——手势识别开启
                showDynamicLottieLayout(DynamicConfig.LOTTIE_RES_GESTURE_START, null, DynamicConfig.SOUND_RES_GESTURE_START, isArtsSubject);
                break;
            case DynamicConfig.Type.AI_INTERACTION: //动态互动——手势识别动画
                // The current user's own id is skipped. "kind" 1 maps to TYPE_TWO, and any other
                // value maps to TYPE_THUMB_UP, including a missing key, because optInt returns 0.
                // For example, {"id":"123","kind":1,"animType":0} leads to gestureType(3, "123",
                // true).
                if (agoraId != null) {
                    String stuId = agoraId.optString("id");
                    if (!isMe(stuId)) {
                        boolean isContinue = agoraId.optInt("animType") == 0;
                        int gestureType;
                        int kind = agoraId.optInt("kind");
                        if (kind == 1) {
                            gestureType = DynamicConfig.Type.TYPE_TWO;
                        } else {
                            gestureType = DynamicConfig.Type.TYPE_THUMB_UP;
                        }
                        if (callBack != null && !TextUtils.isEmpty(stuId)) {
                            callBack.gestureType(gestureType, stuId, isContinue);
                        }
                    }
                }
                break;
            case DynamicConfig.Type.TYPE_TWO:
                // The current user's id is sent, and isPlayBack fills the third argument that the
                // AI_INTERACTION branch uses for isContinue.
                callBack.gestureType(DynamicConfig.Type.TYPE_TWO, String.valueOf(Util.getMyUidLong()), isPlayBack);
                break;
            case DynamicConfig.Type.TYPE_THUMB_UP:
                callBack.gestureType(DynamicConfig.Type.TYPE_THUMB_UP, String.valueOf(Util.getMyUidLong()), isPlayBack);
                break;
            case DynamicConfig.Type.TYPE_PRAISE:
                // stuId stays empty when agoraId is null or has no "id". That case, like the
                // user's own id, falls through to the self-praise overlay rather than
                // praiseOtherPerson.
                String stuId = "";
                if (agoraId != null) {
                    stuId = agoraId.optString("id");
                }
                if (!TextUtils.isEmpty(stuId) && !isMe(stuId)) {
                    callBack.praiseOtherPerson(stuId);
                } else {
                    // The name is limited to a length of 10 by LimitTextUtils before the fixed
                    // suffix is added, and the result is drawn as the overlay's centre text.
                    String str = LimitTextUtils.limitTextLen(stuName, 10) + "同学，表现棒棒哒";
                    showDynamicLottieLayout(DynamicConfig.LOTTIE_RES_GREAT, str, DynamicConfig.SOUND_RES_GREAT, isArtsSubject);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A gestureSoundRes of -1 means no sound. The centre text is set before each show, so passing
     * null clears text left by an earlier praise.
     */
    private void showDynamicLottieLayout(String lottieName, String showCenterText, int gestureSoundRes, boolean isArtsSubject) {
        if (mLottieView == null) {
            mLottieView = new ManyPeopleLottieView(mContext);
            mLiveViewAction.addView(mLottieView);
        }
        mLottieView.setShowCenterText(showCenterText);

        if (gestureSoundRes != -1) {
            LottieShowUtils.playSound(mContext, gestureSoundRes);
        }
        mLottieView.showAnimation(lottieName, isArtsSubject, null);
    }

    /**
     * Returns false for a null or empty id; otherwise it compares the id with the decimal string
     * of the current user's uid.
     */
    private static boolean isMe(String stuId) {
        boolean isMe = TextUtils.isEmpty(stuId) ? false : stuId.equals(String.valueOf(Util.getMyUidLong()));
        return isMe;
    }


    /**
     * Praise plays the "great_other" animation with no sound and no end action. For TYPE_TWO and
     * TYPE_THUMB_UP the view must be a BusinessLottieView, or the cast throws. isSelf picks the
     * two-stage sequence over a single replay, and other codes are ignored.
     */
    public static void showDynamicLottie(Context context, LottieAnimationView gestureLottie, int showType, boolean isSelf, boolean isArts) {
        if (gestureLottie == null || context == null) {
            return;
        }

        if (showType == DynamicConfig.Type.TYPE_PRAISE) {
            startShow(DynamicConfig.LOTTIE_RES_GREAT_OTHER, -1, context, isArts, gestureLottie, null);
        } else if(showType == DynamicConfig.Type.TYPE_TWO || showType == DynamicConfig.Type.TYPE_THUMB_UP) {
            BusinessLottieView lottieAnimationView = (BusinessLottieView) gestureLottie;
            if (isSelf) {
                gestureRecognitionDynamic(showType, context, isArts, lottieAnimationView);
            } else {
                againShow(showType, isArts, lottieAnimationView, context);
            }
        }

    }


    /**
     * 手势识别动态效果
     * 举手/点赞 结果
     */
    private static void gestureRecognitionDynamic(final int currentType, final Context context, final boolean isArtsSubject, final BusinessLottieView gestureLottie) {
        if (gestureLottie == null || context == null) {
            return;
        }
        // The default already equals the thumb-up completion name, so only TYPE_TWO changes it.
        String lottieName = DynamicConfig.LOTTIE_RES_GREAT_OTHER;
        if (currentType == DynamicConfig.Type.TYPE_TWO) {
            lottieName = DynamicConfig.LOTTIE_RES_GESTURE_RESULT_COMPLETE_YES;
        } else if (currentType == DynamicConfig.Type.TYPE_THUMB_UP) {
            lottieName = DynamicConfig.LOTTIE_RES_GREAT_OTHER;
        }
        // The folder is the assets root plus the name, for example
        // "livebusiness_livevideo_many_people/dynamic/gesture_recognition_result_complete_yes".
        StudyRoomLottieEffectInfo lottieEffectInfo = LottieShowUtils.initLottie(DynamicConfig.LOTTIE_RES_ASSETS_ROOT_DIR + lottieName, isArtsSubject);
        // The completion sound plays only when this view shows the current user.
        if (isMe(gestureLottie.getStuId())) {
            LottieShowUtils.playSound(context, DynamicConfig.SOUND_RES_GESTURE_RESULT);
        }
        String finalLottieName = lottieName;
        LottieShowUtils.showDynamicLottie(context, gestureLottie, lottieEffectInfo, finalLottieName, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String lottieName) {
                // For another student's view soundRes stays -1, so the second stage runs without
                // sound.
                int soundRes = -1;
                if (isMe(gestureLottie.getStuId())) {
                    // The completion sound is stopped before the result-stage sound starts, so the
                    // two never overlap.
                    LottieShowUtils.stopSound(DynamicConfig.SOUND_RES_GESTURE_RESULT);
                    if (currentType == DynamicConfig.Type.TYPE_TWO) {
                        soundRes = DynamicConfig.SOUND_RES_GESTURE_RESULT_YES;

                    } else if (currentType == DynamicConfig.Type.TYPE_THUMB_UP) {
                        soundRes = DynamicConfig.SOUND_RES_GESTURE_RESULT_THUMB_UP;
                    }
                }

                // The second stage starts only after the completion animation ends. Its end
                // callback posts the teacher event, and only for the current user's view.
                if (currentType == DynamicConfig.Type.TYPE_TWO) {
                    startShow(DynamicConfig.LOTTIE_RES_GESTURE_RESULT_YES, soundRes, context, isArtsSubject, gestureLottie, new LottieShowUtils.AnimationEndCallBack() {
                        @Override
                        public void onAnimationEnd(String lottieName) {
                            if (isMe(gestureLottie.getStuId())) {
                                EventBus.getDefault().post(new DynamicShowToTeacherEvent(currentType, true));
                            }
                        }
                    });
                } else if (currentType == DynamicConfig.Type.TYPE_THUMB_UP) {
                    startShow(DynamicConfig.LOTTIE_RES_GESTURE_RESULT_THUMB_UP, soundRes, context, isArtsSubject, gestureLottie, new LottieShowUtils.AnimationEndCallBack() {
                        @Override
                        public void onAnimationEnd(String lottieName) {
                            if (isMe(gestureLottie.getStuId())) {
                                EventBus.getDefault().post(new DynamicShowToTeacherEvent(currentType, true));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 收到别人的点赞/举手结果，直接再播放一遍
     *
     * @param showType
     * @param isArtsSubject
     * @param gestureLottie
     * @param context
     */
    private static void againShow(final int showType, final boolean isArtsSubject, final BusinessLottieView gestureLottie, final Context context) {
        // Any code other than TYPE_TWO selects the thumb-up result. No sound is passed, and the
        // completion stage is skipped.
        String lottieName = showType == DynamicConfig.Type.TYPE_TWO ? DynamicConfig.LOTTIE_RES_GESTURE_RESULT_YES : DynamicConfig.LOTTIE_RES_GESTURE_RESULT_THUMB_UP;
        startShow(lottieName, -1, context, isArtsSubject, gestureLottie, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String lottieName) {
                if (isMe(gestureLottie.getStuId())) {
                    EventBus.getDefault().post(new DynamicShowToTeacherEvent(showType, true));
                }
            }
        });
    }

    /**
     * Shared by every static path. It builds the effect info from the assets root, plays the sound
     * unless it is -1, and on animation end stops that sound before forwarding to the optional
     * callBack.
     */
    private static void startShow(String lottieName, final int soundPath, final Context context, boolean isArtsSubject, final LottieAnimationView gestureLottie, final LottieShowUtils.AnimationEndCallBack callBack) {
        //数据初始化
        StudyRoomLottieEffectInfo lottieEffectInfo = LottieShowUtils.initLottie(DynamicConfig.LOTTIE_RES_ASSETS_ROOT_DIR + lottieName, isArtsSubject);
        if (soundPath != -1) {
            LottieShowUtils.playSound(context, soundPath);
        }
        LottieShowUtils.showDynamicLottie(context, gestureLottie, lottieEffectInfo, lottieName, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String lottieName) {
                LottieShowUtils.stopSound(soundPath);
                if (callBack!=null){
                    callBack.onAnimationEnd(lottieName);
                }
            }
        });
    }

    /**
     * The host supplies the listener. gestureType receives the type code, a student id and a flag
     * (isContinue from AI_INTERACTION, isPlayBack from direct results). praiseOtherPerson receives
     * the id of a student other than the current user.
     */
    public interface CallBack {

        void gestureType(int type, String stuId, boolean isPlayBack);

        void praiseOtherPerson(String id);
    }
}
