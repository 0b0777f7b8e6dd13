/*
 * Bottom bar for a multi-person video call with three buttons: switch camera, camera on/off and
 * voice on/off. Each button keeps its state in its image view: the selected flag for camera and
 * voice, and a Boolean tag for camera facing. A click hands the current state to the registered
 * ClickButtonCallback, and the view is toggled only when the callback returns true. Buttons start
 * disabled and selected, and outside code turns them on through the enable and select methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;

/**
 * 视频多人聊天的MediaController
 *
 * @see com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller
 */
@SuppressLint("ViewConstructor")
public class MultiVideoCallMediaControllerBottom extends LiveHalfBodyMediaCtrBottom {

    /**
     * 切换摄像头控件
     */
    private FrameLayout flSwitchCamera;
    /**
     * 开/关摄像头控件
     */
    private FrameLayout flVideo;
    /**
     * 开/关声音控件
     */
    private FrameLayout flVoice;
    /**
     * 切换摄像头按钮
     */
    private ImageView ivSwitchCamera;
    /**
     * 切换摄像头按钮动画效果
     */
    private LottieAnimationView lavSwitchCamera;
    /**
     * 关闭开启摄像头按钮
     */
    private ImageView ivVideo;
    /**
     * 关闭开启声音按钮
     */
    private ImageView ivVoice;

    /**
     * Stays null until setButtonClickCallback is called, and while it is null every click is
     * ignored.
     */
    private ClickButtonCallback mCallback;

    public MultiVideoCallMediaControllerBottom(Context context, LiveMediaController liveMediaController,
                                               LiveMediaController.MediaPlayerControl mediaPlayerControl, String type) {
        super(context, liveMediaController, mediaPlayerControl, type);
        // The view fields must already be bound by findViewItems at this point, or this call fails
        // with a null reference.
        initButtonsState();
    }

    public void setButtonClickCallback(ClickButtonCallback callback) {
        mCallback = callback;
    }

    @Override
    public View initMediaCtr() {
        // Returns null if inflation throws, after logging the error to the crash report.
        View view = null;
        try {
            view = LayoutInflater.from(mContext).inflate(R.layout.live_business_video_many_people_mediactr_bottom2, this, false);
            // Inflated with attachToRoot false and then added explicitly, so the layout params
            // still come from this parent.
            addView(view);
        } catch (Exception e) {
            XrsCrashReport.d("MultiVideoCallMediaControllerBottom", "initMediaCtr error msg=" + e.toString());
        }
        return view;
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        //1.获取布局
        flSwitchCamera = (FrameLayout) findViewById(R.id.live_business_video_many_people_switch_camera);
        flVideo = (FrameLayout) findViewById(R.id.live_business_video_many_people_video);
        flVoice = (FrameLayout) findViewById(R.id.live_business_video_many_people_voice);
        ivSwitchCamera = (ImageView) findViewById(R.id.iv_switch_camera);
        lavSwitchCamera = (LottieAnimationView) findViewById(R.id.lav_switch_camera);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivSwitchCamera.setImageResource(R.drawable.icon_live_business_multi_video_switch_camera_selector2);
        ivVideo.setImageResource(R.drawable.icon_live_business_multi_video_video_selector2);
        ivVoice.setImageResource(R.drawable.icon_live_business_multi_video_voice_selector2);
        // The Lottie view and the static icon share one slot, and only one of them is visible at a
        // time.
        lavSwitchCamera.setVisibility(View.INVISIBLE);
        ivSwitchCamera.setVisibility(View.VISIBLE);
        //2.控件监听
        flSwitchCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is true for the front camera and is set in initButtonsState; unboxing
                // fails if the tag was never set. For example, with the tag true the callback gets
                // onClickSwitchCamera(false), and if it returns true the animation plays and the
                // tag becomes false.
                boolean isFront = (boolean) ivSwitchCamera.getTag();
                if (mCallback != null) {
                    if (mCallback.onClickSwitchCamera(!isFront)) {
                        showSwitchCameraAnimation();
                        ivSwitchCamera.setTag(!isFront);
                    }
                }
            }
        });
        flVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the camera is currently on. With selected true,
                // onClickOpenCamera(true) is a request to turn it off, and if it is accepted the
                // button becomes unselected.
                boolean selected = ivVideo.isSelected();
                if (mCallback != null) {
                    if (mCallback.onClickOpenCamera(selected)) {
                        ivVideo.setSelected(!selected);
                    }
                }
            }
        });
        flVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the camera button, where selected means the voice is currently
                // on.
                boolean selected = ivVoice.isSelected();
                if (mCallback != null) {
                    if (mCallback.onClickOpenVoice(selected)) {
                        ivVoice.setSelected(!selected);
                    }
                }
            }
        });
    }

    /**
     * All buttons start disabled, with front camera, camera on and voice on as the initial states.
     */
    private void initButtonsState() {
        enableAllButtons(false);
        ivSwitchCamera.setSelected(true);
        ivSwitchCamera.setTag(true);
        ivVideo.setSelected(true);
        ivVoice.setSelected(true);
    }

    /**
     * Hides the icon while the animation plays and restores it when the animation ends.
     */
    private void showSwitchCameraAnimation() {
        lavSwitchCamera.setVisibility(View.VISIBLE);
        ivSwitchCamera.setVisibility(View.INVISIBLE);
        lavSwitchCamera.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself so it does not run again on later playbacks, since
                // each click adds a new one.
                lavSwitchCamera.removeAnimatorListener(this);
                lavSwitchCamera.cancelAnimation();
                lavSwitchCamera.setVisibility(View.INVISIBLE);
                ivSwitchCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavSwitchCamera.playAnimation();
    }

    /**
     * Both the frame, which receives clicks, and the image are toggled, so the icon's enabled
     * state matches the frame's.
     */
    public void enableAllButtons(boolean enable) {
        enableSwitchCameraButtons(enable);
        enableOpenCameraButtons(enable);
        enableOpenVoiceButtons(enable);
    }

    public void enableSwitchCameraButtons(boolean enable) {
        flSwitchCamera.setEnabled(enable);
        ivSwitchCamera.setEnabled(enable);
    }

    public void enableOpenCameraButtons(boolean enable) {
        flVideo.setEnabled(enable);
        ivVideo.setEnabled(enable);
    }

    public void enableOpenVoiceButtons(boolean enable) {
        flVoice.setEnabled(enable);
        ivVoice.setEnabled(enable);
    }

    /**
     * Sets the state directly without calling the callback, so the button can follow changes made
     * elsewhere.
     */
    public void selectOpenCameraButton(boolean select) {
        ivVideo.setSelected(select);
    }

    public void selectOpenVoiceButton(boolean select) {
        ivVoice.setSelected(select);
    }

    /**
     * Each method gets the button's current state; returning true accepts the action and toggles
     * the button, while returning false leaves it unchanged.
     */
    public interface ClickButtonCallback {
        /**
         * 点击切换摄像头按钮回调
         *
         * @param toFront
         */
        boolean onClickSwitchCamera(boolean toFront);

        /**
         * 点击开关摄像头按钮回调
         *
         * @param isOpenCamera true:原本摄像头是开启状态，想要关闭
         */
        boolean onClickOpenCamera(boolean isOpenCamera);

        /**
         * 点击开关语音按钮回调
         *
         * @param isOpenVoice true:原本声音是开启状态
         */
        boolean onClickOpenVoice(boolean isOpenVoice);
    }

}
