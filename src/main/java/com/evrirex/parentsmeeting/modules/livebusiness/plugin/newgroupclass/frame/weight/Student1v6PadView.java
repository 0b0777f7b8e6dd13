/*
 * A tablet layout variant of the 1v6 student tile, which maps each RTC video state to the
 * visibility of its overlays, such as the offline mark, head image, state picture, energy badge,
 * info bar, "no student" label and speech-order animation. setDataStorage stores the room data and
 * then styles the energy badge, so setUserStatus must have supplied userStatus first or the badge
 * styling is skipped. onVideoState first handles the two transitions into and out of CONNECTED by
 * starting a head-image animation, and otherwise sets every overlay from one switch. Both
 * speech-up animations load a Lottie asset folder and pause on a fixed frame during their last
 * pass, using the shared repeatCount field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

/**
 * Most state used here, such as userStatus, dataStorage, lastState and the overlay views, is
 * inherited from Student1v6View and read directly.
 */
public class Student1v6PadView extends Student1v6View {
    /**
     * Label for an empty seat, found in the pad layout; only the NO_STUDENT state shows it.
     */
    private View tvNoStudent;

    public Student1v6PadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Student1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Student1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_pad_new;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The superclass sets up rootView first, so this lookup has to come after super.initViews;
        // tvNoStudent stays null if the layout lacks that id.
        tvNoStudent = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name_no_student);
    }

    @Override
    public ImageView getIvMonitor() {
        return ivMonitor;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
    }

    @Override
    public void setDataStorage(DataStorage dataStorage, String mInitModuleJsonStr) {
        // Stores the fields directly instead of calling the superclass version, then applies the
        // same checks on this class's own terms.
        this.dataStorage = dataStorage;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        isFluent = dataStorage.getRoomData().isFluentMode();
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        UserRTCStatus userRTCStatus = getUserRTCStatus();
        if (userRTCStatus != null && dataStorage.getUserInfo() != null) {
            // The numeric student id is turned into a string so it can be compared with the
            // logged-in user's id. For example, stuId 1024 becomes "1024", and only an exact match
            // adds the head scan to this tile's video view.
            if (("" + userRTCStatus.getStuId()).equals(dataStorage.getUserInfo().getId())) {
                personVideoView.addHeadScan();
            }
        }
        setEnergyBk();
    }

    @Override
    protected void setEnergyBk() {
        // Only styles the badge when a 1v6 PK is active, and returns without change while
        // userStatus is still null.
        if (isHas1v6Pk()) {
            if (null == userStatus)
                return;
            // Adds 4dp of horizontal padding so the text does not touch the edges of the selector
            // background.
            int padding = XesDensityUtils.dp2px(4f);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(padding, 0, padding, 0);
            // The selected state marks a student from the other team. When there is no honor
            // student, the selected state is left as it was.
            if (null != userStatus.getGroupHonorStudent()) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Going from CONNECTED to NO_VIDEO plays the head-image animation, the reverse transition
        // plays the opposite one, and both return before the visibility update below runs. That
        // update waits for a later call. lastState is not changed in this method.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startIn(student.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
            return;
        }
        // Every overlay flag starts hidden or disabled, so each case turns on only what it shows.
        // Any flag a case does not set stays off.
        boolean offline = false;
        boolean ivHeadShow = false;
        boolean tvEnergyShow = false;
        boolean infoRootShow = false;
        boolean videoViewVisibility = false;
        boolean ivHeadEnable = false;
        boolean ivNoStudentShow = false;
        boolean ivSpeechUpVisibility = false;
        int ivStateBk = 0;
        switch (videoState) {
            case CONNECTED:
                infoRootShow = tvEnergyShow = true;
                ivHeadEnable = true;
                videoViewVisibility = true;
                break;
            case OFFLINE:
                // Offline hides the mic and voice wave at once, because the flags below do not
                // cover them.
                offline = true;
                // 关闭按钮
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                ivHeadShow = true;
                infoRootShow = tvEnergyShow = true;
                break;
            case NO_VIDEO:
            case CONNECTING:
            case FLUENT:
                ivHeadShow = true;
                infoRootShow = tvEnergyShow = true;
                ivHeadEnable = true;
                break;
            case CHOOSE:
                infoRootShow = tvEnergyShow = true;
                ivStateBk = R.drawable.group3v3_three_item_choose_pad;
                break;
            case NEXT_CHOOSE:
                // For NEXT_CHOOSE, the head image and speech-up animation appear only when
                // speakType is 8. Any other speak type shows just the info bar and energy badge.
                if (speakType == 8) {
                    ivHeadShow = true;
                    ivSpeechUpVisibility = true;
                }
                infoRootShow = tvEnergyShow = true;
                break;
            case READY_SPEECH:
                ivHeadShow = true;
                ivHeadEnable = false;
                ivSpeechUpVisibility = true;
                infoRootShow = tvEnergyShow = true;
                break;
            // NO_STUDENT is the only case that hides the info bar and energy badge and shows the
            // empty-seat label.
            case NO_STUDENT:
                ivStateBk = R.drawable.group3v3_three_item_no_student_pad;
                ivNoStudentShow = true;
                break;
            case AI:
                infoRootShow = tvEnergyShow = true;
                ivStateBk = R.drawable.group3v3_three_item_ido_pad;
                break;
            case CAMERA_ERROR:
                infoRootShow = tvEnergyShow = true;
                ivHeadEnable = true;
                ivStateBk = R.drawable.group3v3_three_item_no_camera_pad;
                break;
            default:
                infoRootShow = tvEnergyShow = true;
                break;
        }
        //离线
        ivOffline.setVisibility(offline ? VISIBLE : GONE);
        //头像
        ivHead.setVisibility(ivHeadShow ? VISIBLE : GONE);
        // In "in-training" room mode, video is hidden unless the live status is accompany, even
        // when the state is CONNECTED.
        if (dataStorage != null && null != dataStorage.getRoomData() && null != dataStorage.getLiveStatus() && "in-training".equals(dataStorage.getRoomData().getMode()) && !dataStorage.getLiveStatus().isAccompany()) {
            videoViewVisibility = false;
        }
        //视频
        setVideoViewVisibility(videoViewVisibility);
        // The container is set together with setVideoViewVisibility, so both follow the same flag,
        // which may have been overridden above.
        videoContainer.setVisibility(videoViewVisibility ? VISIBLE : GONE);
        //状态
        ivState.setVisibility(ivStateBk == 0 ? View.INVISIBLE : VISIBLE);
        //能量
        tvEnergy.setVisibility(isPlayBack ? GONE : tvEnergyShow ? VISIBLE : GONE);
        // The info bar uses INVISIBLE instead of GONE, so it keeps its layout space when hidden.
        infoRoot.setVisibility(infoRootShow ? VISIBLE : INVISIBLE);
        //暂无学生
        tvNoStudent.setVisibility(ivNoStudentShow ? VISIBLE : GONE);
        // 右上角发言状态动画

        if (ivSpeechUpVisibility) {
            // Only READY_SPEECH and NEXT_CHOOSE can set ivSpeechUpVisibility, so these two cases
            // cover every path into this switch.
            switch (videoState) {
                case READY_SPEECH:
                    playReadySpeechUpAnima();
                    break;
                case NEXT_CHOOSE:
                    playNextSpeechUpAnima();
                    break;
            }
        } else {
            // A running speech-up animation is cancelled before it is hidden, so it does not keep
            // playing while out of view.
            if (lvSpeechUpState.getVisibility() == View.VISIBLE) {
                lvSpeechUpState.cancelAnimation();
                lvSpeechUpState.setVisibility(View.GONE);
            }
        }
        ivSpeechUpBg.setVisibility(ivSpeechUpVisibility ? VISIBLE : GONE);
        // Muting is disabled for another student's tile when video is not open. On the user's own
        // tile, or when video is open, it follows the head-enable flag of the current state.
        if (!isOpenVideo && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = ivHeadEnable;
        }
        // The image is set only for states that chose a drawable. Other states keep the previous
        // image, but the view is made INVISIBLE above.
        if (ivStateBk != 0)
            ivState.setImageResource(ivStateBk);
    }

    @Override
    public void playRollSpeechSelectAnimation(AnimationEndListener listener) {
        // A visible roll-select view means an animation is already running, so a second call
        // returns without adding another listener.
        if (ltRollSelect.getVisibility() == VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(VISIBLE);
        // The view is scaled to 1.5 by 1.4 for the roll-select effect. The speech-up methods later
        // set it to 1.2.
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.4f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the view is hidden before animationEnd is reported, and then all
                // animator listeners on ltRollSelect are removed, including any added elsewhere.
                hideRollSpeechSelectAnimation();
                listener.animationEnd();
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel hides the view, reports animationEnd and drops the listeners.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ltRollSelect.playAnimation();
    }

    private void playReadySpeechUpAnima() {
        // The asset paths work out to "live_business_orderspeech/ready_other/images" and
        // ".../data.json", and the folder name also serves as the animation's cache key.
        String imgName = "ready_other";
        String prefix = "live_business_orderspeech/" + imgName + "/";
        String imageFolder = prefix + "images";
        String jsonFileName = prefix + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonFileName);
        lvSpeechUpState.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), imgName);
        lvSpeechUpState.useHardwareAcceleration(true);
        // Lottie calls this delegate for each image in the JSON, and it loads the bitmap from the
        // asset folder at the size that asset declares.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, filename, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvSpeechUpState.setImageAssetDelegate(imageAssetDelegate);
        // The counter is reset and old listeners are removed first, so a replay does not stack
        // listeners or reuse an old count.
        repeatCount = 0;
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // With setRepeatCount(2) the clip runs three passes. This reaches 1 after the
                // first pass and 2 after the second.
                repeatCount++;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only during the third pass does repeatCount exceed 1. When that pass reaches
                // 55.5% of the clip, progress is pinned at 0.555 and the animation pauses on that
                // frame instead of finishing.
                if (repeatCount > 1) {
                    float fraction = animation.getAnimatedFraction();
                    if (fraction >= 0.555f) {
                        lvSpeechUpState.setProgress(0.555f);
                        lvSpeechUpState.pauseAnimation();
                    }
                }
            }
        });
        lvSpeechUpState.setVisibility(VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        // Two repeats give three passes in all, which the update listener above relies on for its
        // pause.
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();
    }

    /**
     * This counter is shared by both speech-up methods, and each one resets it before it plays.
     */
    int repeatCount = 0;

    private void playNextSpeechUpAnima() {
        String imgName;
        String prefix;
        // The local student uses the "ready_mine" clip and everyone else uses "ready_other". The
        // pause point below changes to match the clip.
        if (isMe()) {
            imgName = "ready_mine";
            prefix = "live_business_orderspeech/" + imgName + "/";
        } else {
            imgName = "ready_other";
            prefix = "live_business_orderspeech/" + imgName + "/";
        }
        String imageFolder = prefix + "images";
        String jsonFileName = prefix + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonFileName);
        lvSpeechUpState.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), imgName);
        lvSpeechUpState.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, filename, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvSpeechUpState.setImageAssetDelegate(imageAssetDelegate);
        repeatCount = 0;
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (repeatCount > 1) {
                    float fraction = animation.getAnimatedFraction();
                    // isMe() is checked again on each frame, so the pause fraction matches the
                    // clip picked at start: 0.526 for "ready_mine" and 0.555 for "ready_other".
                    if (isMe()) {
                        if (fraction >= 0.526f) {
                            lvSpeechUpState.setProgress(0.526f);
                            lvSpeechUpState.pauseAnimation();
                        }
                    } else {
                        if (fraction >= 0.555f) {
                            lvSpeechUpState.setProgress(0.555f);
                            lvSpeechUpState.pauseAnimation();
                        }
                    }
                }
            }
        });
        lvSpeechUpState.setVisibility(VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();
    }

}
