/*
 * Shows a teacher's reminder over the live room in two forms: a Lottie animation pinned to the
 * bottom (showRemind) that detaches itself when it finishes, and a chat bubble with the teacher's
 * avatar that carries either text (showRemindMsg) or a voice clip (showRemindVoice). Each show
 * call detaches the root view, re-adds it through LiveViewAction, grows the bubble with a scale
 * animation and schedules delayed runnables: a 5 s hide for text, or playback after 1 s for voice
 * followed by a hide 3 s after the clip completes. hideRemindMsg then schedules removal 2 s later.
 * The three runnable fields are shared state, so a new show cancels the pending hide, removal and
 * playback of the previous one, and onDestroy cancels all of them. While a clip plays the video
 * volume drops to 0.3 and goes back to 1.0 afterwards, and the feedback button reports the
 * interact id through Callback and closes the bubble.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

/**
 * 跟读回复pager
 */
public class RemindPager extends LiveBasePager {
    /**
     * Asset folder root; showAnim appends "images" for the frame bitmaps and "data.json" for the
     * animation description.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "live_business_remind/";
    private LiveViewAction liveViewAction;
    private LottieAnimationView lottieAnimationView;
    // 文字提醒自动隐藏延时
    private static final long REMIND_MSG_HIDE_DELAY_TIME = 5 * 1000L;
    // 语音播放结束后隐藏延时
    private static final long PLAY_OVER_HIDE_DELAY_TIME = 3 * 1000L;
    /**复读回复*/
    private RelativeLayout rlRemindMsgHead;
    private ImageView ivLeftTeacherHead;
    /**
     * Bubble background, scaled horizontally from a left, bottom pivot; each show resets its
     * scaleX to 0 so the bubble starts collapsed.
     */
    private RelativeLayout mRlContainBackground;
    /**
     * Bubble content; kept INVISIBLE while the bubble grows and made visible once the grow
     * animation has finished.
     */
    private RelativeLayout mRlContain;
    private TextView tvMsgContent;
    private LinearLayout llVoiceMain;
    private ImageView ivVoice;
    private TextView tvVoiceTime;
    private RelativeLayout rlRemindMsg;
    private TextView tvFeedback;
    /**
     * Chooses where showRemind places the Lottie view: bottom centre when true, bottom end beside
     * the video when false.
     */
    private boolean isHalfBodyState;
    /**
     * Created lazily and reused, so removeCallbacks can cancel the exact instance that was posted.
     */
    private Runnable mRunnalbleRemoveRemind;
    private Runnable mRunnalbeHideRemind;
    /**
     * Set when a bubble is attached and cleared by removeRemind; closeRemind only tears down while
     * it is true. The Lottie path in showRemind does not set it.
     */
    private boolean showReminder;
    private LiveGetInfo mLiveGetInfo;
    private AudioPlayerManager mAudioPlayerManager;
    private String interactId;
    private Callback callback;
    private BasePlayerFragment videoFragment;
    /**
     * Set true by onPlaying and false on completion or error; a new text or voice reminder uses it
     * to release a clip that is still playing.
     */
    private boolean isVoicePlaying;
    /**
     * "1" for a text reminder and "2" for a voice reminder; the feedback click sends it to
     * RemindLog.
     */
    private String chatType;
    /**
     * Rebuilt on every voice reminder because it captures that reminder's uri.
     */
    private Runnable mRunnablePlayVoice;

    /**
     * The view is built at construction time, so the show methods can always use the root view and
     * its children.
     */
    public RemindPager(Context context, LiveViewAction liveViewAction, LiveGetInfo mLiveGetInfo) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.mLiveGetInfo = mLiveGetInfo;
        this.mView = initView();
    }

    @Override
    public View initView() {
        // Inflated without a parent, so the root gets its layout params only when LiveViewAction
        // adds it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_remind_layout, null);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.ll_live_business_remind_lottie);
        rlRemindMsgHead = (RelativeLayout) view.findViewById(R.id.rl_remind_msg_head);
        ivLeftTeacherHead = (ImageView) view.findViewById(R.id.iv_left_teacher_head);
        mRlContainBackground = (RelativeLayout) view.findViewById(R.id.rl_remind_contain_bg);
        mRlContain = (RelativeLayout) view.findViewById(R.id.rl_remind_contain);
        tvMsgContent = (TextView) view.findViewById(R.id.tv_msg_content);
        llVoiceMain = (LinearLayout) view.findViewById(R.id.ll_voice_main);
        ivVoice = (ImageView) view.findViewById(R.id.iv_voice);
        tvVoiceTime = (TextView) view.findViewById(R.id.tv_voice_time);
        rlRemindMsg = (RelativeLayout) view.findViewById(R.id.rl_remind_msg);
        tvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the click still closes the bubble locally but reports
                // nothing.
                if(callback != null){
                    callback.sendToTeacher(interactId);
                }
                // Cancels the pending timed hide first so it cannot run hideRemindMsg a second
                // time and restart the removal delay. It then stops the clip and disables the
                // button, because a disabled view takes no further clicks.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(mRunnalbeHideRemind != null){
                            removeCallbacks(mRunnalbeHideRemind);
                        }
                        hideRemindMsg();
                        if(mAudioPlayerManager != null){
                            mAudioPlayerManager.stop();
                        }
                       setFeedbackEnable(false);
                    }
                });
                // Logging runs at once on click, before the posted close.
                RemindLog.chatClick(mContext,chatType);
            }
        });

        lottieAnimationView.useHardwareAcceleration(true);
        return view;
    }

    public void setHalfBodyState(boolean halfBodyState) {
        isHalfBodyState = halfBodyState;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * Detaching first is required: Android throws if a view that already has a parent is added
     * again.
     */
    public void showRemind() {
        if (getRootView().getParent() != null) {
            ((ViewGroup) getRootView().getParent()).removeView(getRootView());
        }
        // The cast relies on the Lottie view sitting directly inside a FrameLayout in the layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
        if (isHalfBodyState) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.rightMargin = 0;
            // A negative bottom margin lets 50 dp of the animation hang below the container's
            // bottom edge.
            layoutParams.bottomMargin = -XesDensityUtils.dp2px(50);
        } else {
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            // Example: a right margin of 100 px from LiveVideoPoint at density 3 (16 dp = 48 px)
            // gives 52 px.
            layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin() - XesDensityUtils.dp2px(16);
            layoutParams.bottomMargin = -XesDensityUtils.dp2px(50);
        }
        // The params object was changed in place, so a relayout is needed before the new gravity
        // and margins apply.
        lottieAnimationView.requestLayout();
        liveViewAction.addView(LiveVideoLevel.LEVEL_FOLLOW_CLASS_REMIND, getRootView(), new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        showAnim();
    }

    /**
     * Shared end point for the Lottie finish, the delayed bubble removal and onDestroy.
     */
    private void removeRemind() {
        showReminder = false;
        if (getRootView().getParent() != null) {
            ((ViewGroup) getRootView().getParent()).removeView(getRootView());
        }
    }

    /**
     * All view work runs inside a posted task; the chat type is recorded at once.
     */
    public void showRemindMsg(String url,CharSequence text){
        chatType = "1";
        post(new Runnable() {
            @Override
            public void run() {
                if (getRootView().getParent() != null) {
                    ((ViewGroup) getRootView().getParent()).removeView(getRootView());
                }
                // Text can be answered straight away, while a voice reminder enables feedback only
                // after the clip completes.
                setFeedbackEnable(true);
                FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int bottomMargin = BusinessLiveUtil.getBottomMargin(mLiveGetInfo);
                // Bottom margin is 18 dp plus the business margin. Example: at density 2 with a
                // business margin of 40 px, it is 36 + 40 = 76 px.
                rParams.bottomMargin = XesDensityUtils.dp2px(18) + bottomMargin;
                rParams.leftMargin = BusinessLiveUtil.getLeftMargin(mLiveGetInfo);
                rParams.gravity = Gravity.BOTTOM;
                rlRemindMsg.setLayoutParams(rParams);
                liveViewAction.addView(LiveVideoLevel.LEVEL_FOLLOW_CLASS_REMIND,getRootView(), new ViewGroup
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.with(ContextManager.getContext()).asCircle().load(url)
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivLeftTeacherHead);
                showReminder = true;
                // A clip still playing from an earlier voice reminder is released before text
                // replaces it, and the voice row is hidden.
                if(isVoicePlaying){
                    mAudioPlayerManager.release();
                    isVoicePlaying = false;
                }
                if(llVoiceMain.getVisibility() == View.VISIBLE){
                    llVoiceMain.setVisibility(View.GONE);
                }
                // Collapsing the background before the animation starts prevents a one-frame flash
                // at full width.
                mRlContainBackground.setScaleX(0);
                tvMsgContent.setVisibility(View.VISIBLE);
                tvMsgContent.setText(text);
                showRemindMsgAnim();
                if(mRunnalbeHideRemind == null){
                    mRunnalbeHideRemind = new Runnable() {
                        @Override
                        public void run() {
                            hideRemindMsg();
                        }
                    };
                }
                // Cancels the earlier hide, a pending playback and a pending removal, then
                // restarts the 5 s hide. Example: text at t=0 and again at t=3 s hides at t=8 s.
                removeCallbacks(mRunnalbeHideRemind);
                if(mRunnablePlayVoice != null){
                    removeCallbacks(mRunnablePlayVoice);
                }
                if(mRunnalbleRemoveRemind != null){
                    removeCallbacks(mRunnalbleRemoveRemind);
                }
                postDelayed(mRunnalbeHideRemind,REMIND_MSG_HIDE_DELAY_TIME);
            }
        });

    }

    /**
     * second is only displayed: 12 is shown as 12". The clip's real length decides when the hide
     * timer starts.
     */
    public void showRemindVoice(String url,String uri,int second){
        chatType = "2";
        post(new Runnable() {
            @Override
            public void run() {
                // Feedback stays disabled until onCompletion; a failed clip never enables it.
                setFeedbackEnable(false);
                if (getRootView().getParent() != null) {
                    ((ViewGroup) getRootView().getParent()).removeView(getRootView());
                }
                FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int bottomMargin = BusinessLiveUtil.getBottomMargin(mLiveGetInfo);
                rParams.bottomMargin = XesDensityUtils.dp2px(18) + bottomMargin;
                rParams.leftMargin = BusinessLiveUtil.getLeftMargin(mLiveGetInfo);
                rParams.gravity = Gravity.BOTTOM;
                rlRemindMsg.setLayoutParams(rParams);
                liveViewAction.addView(getRootView(), new ViewGroup
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                showReminder = true;
                ImageLoader.with(ContextManager.getContext()).asCircle().load(url)
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivLeftTeacherHead);
                // Hides any text left by an earlier text reminder, so only the voice row shows.
                if(tvMsgContent.getVisibility() == View.VISIBLE){
                    tvMsgContent.setVisibility(View.GONE);
                }
                mRlContainBackground.setScaleX(0);
                llVoiceMain.setVisibility(View.VISIBLE);
                tvVoiceTime.setText(String.valueOf(second) + "\"");
                showRemindMsgAnim();
                if(mRunnalbeHideRemind != null){
                    removeCallbacks(mRunnalbeHideRemind);
                }
                if(mRunnalbleRemoveRemind != null){
                    removeCallbacks(mRunnalbleRemoveRemind);
                }
                if(mRunnablePlayVoice != null){
                    removeCallbacks(mRunnablePlayVoice);
                }
                // A fresh runnable for each call; the old one was cancelled above, so only the
                // latest clip is played.
                mRunnablePlayVoice = new Runnable() {
                    @Override
                    public void run() {
                        playVoice(uri);
                    }
                };
                // The 1 s delay matches the grow animation: 500 ms for the head, then 500 ms for
                // the background.
                postDelayed(mRunnablePlayVoice,1 * 1000);
            }
        });
    }

    private void playVoice(String uri){
        // Setting the animated drawable as background and starting it shows the speaking animation
        // while the clip plays.
        ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivVoice.getBackground();
        if(animationDrawable != null && !animationDrawable.isRunning()){
            animationDrawable.start();
        }
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        // A clip from a previous call is released before the manager starts a new uri.
        if(isVoicePlaying){
            mAudioPlayerManager.release();
        }
        isVoicePlaying = false;
        // Lowers the live video to 0.3 volume so the clip can be heard over it.
        openVolume(false);
        mAudioPlayerManager.start(uri, new PlayerCallback() {
            @Override
            public void onCompletion(Object id, AudioPlayerManager player) {
                // Swapping in a static drawable replaces the running frame animation, which stops
                // the speaking effect.
                ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_3);
                setFeedbackEnable(true);
                if(mRunnalbeHideRemind == null){
                    mRunnalbeHideRemind = new Runnable() {
                        @Override
                        public void run() {
                            hideRemindMsg();
                        }
                    };
                }
                // Replaces any earlier hide timer; the bubble closes 3 s after the clip ends and
                // removal follows 2 s after that.
                removeCallbacks(mRunnalbeHideRemind);
                if(mRunnalbleRemoveRemind != null){
                    removeCallbacks(mRunnalbleRemoveRemind);
                }
                postDelayed(mRunnalbeHideRemind,PLAY_OVER_HIDE_DELAY_TIME);
                isVoicePlaying = false;
                openVolume(true);
            }

            @Override
            public void onError(String error, Object id, AudioPlayerManager player) {
                ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_3);
                // On error the bubble closes at once, and the hide path still schedules removal.
                hideRemindMsg();
                isVoicePlaying = false;
                openVolume(true);
            }

            @Override
            public void onPlaying(Object id, AudioPlayerManager player) {
                isVoicePlaying = true;
            }

            // Covers stops started elsewhere, such as the feedback click, so the video does not
            // stay at reduced volume.
            @Override
            public void onStop(Object id, AudioPlayerManager player) {
                openVolume(true);
            }
        });
    }

    /**
     * The head scales in on both axes for 500 ms, then the background widens for 500 ms, because
     * the set duration applies to each child animator.
     */
    public void showRemindMsgAnim() {
        mRlContain.setVisibility(View.INVISIBLE);
        ObjectAnimator scaleXobjectAnimator = ObjectAnimator.ofFloat(rlRemindMsgHead,
                "scaleX", 0,1);
        ObjectAnimator scaleYobjectAnimator = ObjectAnimator.ofFloat(rlRemindMsgHead,
                "scaleY", 0,1);
        mRlContainBackground.setPivotX(0);
        // Pivot at the left, bottom corner, so the background grows to the right. Before the first
        // layout getHeight is 0, which puts the pivot at the top-left.
        mRlContainBackground.setPivotY(mRlContainBackground.getHeight());
        ObjectAnimator scaleXobjectAnimatorContain = ObjectAnimator.ofFloat(mRlContainBackground,
                "scaleX", 0,1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXobjectAnimator).with(scaleYobjectAnimator).before(scaleXobjectAnimatorContain);
        animatorSet.setDuration(500);
        animatorSet.start();
        // Content appears at 1000 ms, when both animation stages have ended.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlContain.setVisibility(View.VISIBLE);
            }
        },1000);
    }

    /**
     * Reverse of the show animation: the background collapses first, then the head. The content
     * hides at once, and the view is detached 2 s later.
     */
    public void hideRemindMsg() {
        ObjectAnimator scaleXobjectAnimator = ObjectAnimator.ofFloat(rlRemindMsgHead,
                "scaleX", 1, 0);
        ObjectAnimator scaleYobjectAnimator = ObjectAnimator.ofFloat(rlRemindMsgHead,
                "scaleY", 1,0);
        ObjectAnimator scaleXobjectAnimatorContain = ObjectAnimator.ofFloat(mRlContainBackground,
                "scaleX", 1,0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXobjectAnimator).with(scaleYobjectAnimator).after(scaleXobjectAnimatorContain);
        animatorSet.setDuration(500);
        animatorSet.start();
        mRlContain.setVisibility(View.INVISIBLE);
        if(mRunnalbleRemoveRemind == null){
            mRunnalbleRemoveRemind = new Runnable() {
                @Override
                public void run() {
                    removeRemind();
                }
            };
        }
        // Cancelling first means repeated hides keep a single pending removal, counted from the
        // last hide.
        removeCallbacks(mRunnalbleRemoveRemind);
        postDelayed(mRunnalbleRemoveRemind,2 * 1000);
    }
    /**
     * Reloads the JSON and sets a delegate that loads each image asset by file name from the
     * assets folder on every call.
     */
    private void showAnim() {
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "images",
                LOTTIE_RES_ASSETS_ROOTDIR + "data.json");
        lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(), asset
                        .getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // Clears listeners from earlier plays so repeated showRemind calls do not stack removal
        // listeners.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is detached as soon as the one-shot animation ends.
                removeRemind();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Looks up the player fragment lazily and keeps it; if none is found the call does nothing and
     * the lookup is tried again next time. true restores full volume and false lowers it to 0.3.
     */
    private void openVolume(boolean b) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (b) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0.3f, 0.3f, null);
            }
        }
    }

    /**
     * Nulls the field after release; playVoice gets a manager again, so a later voice reminder
     * still works.
     */
    private void relasePlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    /**
     * Teardown goes through onDestroy only while a bubble is showing; otherwise this is a no-op.
     */
    public void closeRemind(){
        if(showReminder){
            onDestroy();
            showReminder = false;
        }
    }

    /**
     * The enabled and disabled states differ in clickability, text colour and background together,
     * so the button's look matches whether it can be pressed.
     */
    private void setFeedbackEnable(boolean enable){
        if(enable){
            tvFeedback.setEnabled(true);
            tvFeedback.setTextColor(mContext.getResources().getColor(R.color.white));
            tvFeedback.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_11dp_ffe02727));
        }else{
            tvFeedback.setEnabled(false);
            tvFeedback.setTextColor(mContext.getResources().getColor(R.color.COLOR_66999999));
            tvFeedback.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_11dp_1a999999));
        }
    }

    /**
     * Releases the player and cancels the pending timers before removal, so no delayed hide,
     * remove or playback fires after destroy; video volume is restored in case a clip was cut off.
     */
    @Override
    public void onDestroy() {
        relasePlayer();
        if(mRunnalbeHideRemind != null){
            mainHandler.removeCallbacks(mRunnalbeHideRemind);
        }
        if(mRunnalbleRemoveRemind != null){
            mainHandler.removeCallbacks(mRunnalbleRemoveRemind);
        }
        if(mRunnablePlayVoice != null){
            mainHandler.removeCallbacks(mRunnablePlayVoice);
        }
        openVolume(true);
        // removeRemind also clears showReminder before the base pager's destroy runs.
        removeRemind();

        super.onDestroy();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Notified with the current interact id when the user taps feedback.
     */
    public interface Callback{
        void sendToTeacher(String interactId);
    }

}
