/*
 * Shows a teacher reminder over the "ppt" region of a live room in four forms: a Lottie effect, a
 * text message, a voice message and a playback text line. Each show method posts to the main
 * handler, detaches and re-adds the view at the level configured for "remind", then animates in
 * and schedules its own hide. Hiding runs through shared Runnable fields: the message hide plays a
 * reverse animation and then queues removal after 2000 ms. Every show path cancels the timers it
 * could collide with, so an earlier reminder's timers cannot hide a newer one. Voice playback
 * lowers the live player volume to 30 and raises it to 100 when playback completes, fails or
 * stops. The feedback button reports to the Callback and hides the reminder at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;

public class RemindPager extends BaseLivePluginView {
    /**
     * 提醒显示后隐藏提醒消息布局的延迟时间
     */
    private static final long REMIND_MSG_HIDE_DELAY_TIME = 5000;
    /**
     * 提醒消息播放完成后隐藏提醒消息布局的延迟时间
     */
    private static final long PLAY_OVER_HIDE_DELAY_TIME = 3000;

    private LottieAnimationView lottieAnimationView;
    private RelativeLayout rlRemindMsgHead;
    private RelativeLayout mRlContainBackground;
    private RelativeLayout mRlContain;
    private RelativeLayout rlRemindMsg;
    private ImageView ivLeftTeacherHead;
    private TextView mTv_remind_playback;
    private TextView tvMsgContent;
    private LinearLayout llVoiceMain;
    private ImageView ivVoice;
    private TextView tvVoiceTime;
    private TextView tvFeedback;
    private boolean isHalfBodyState;
    /**
     * True from the moment any show path attaches the view until removeRemind runs; closeRemind
     * tears down only while it is true.
     */
    private boolean showReminder;
    private AudioPlayerManager mAudioPlayerManager;
    /**
     * Set only by the player's onPlaying callback and cleared on completion, error, or when a new
     * reminder replaces the voice, so the text paths release the player only when audio is
     * actually running.
     */
    private boolean isVoicePlaying;
    /**
     * "1" for live text, "2" for voice and "3" for playback text; reported with each feedback
     * click.
     */
    private String chatType;
    private String interactId;
    private String panelId;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Optional receiver for feedback clicks; when it is null the click still hides the reminder
     * and logs.
     */
    private RemindPager.Callback callback;

    public RemindPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        super(iLiveRoomProvider.getWeakRefContext().get());
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_remind_layout;
    }

    @Override
    public void initViews() {
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.ll_live_business_remind_lottie);
        rlRemindMsgHead = (RelativeLayout) findViewById(R.id.rl_remind_msg_head);
        ivLeftTeacherHead = (ImageView) findViewById(R.id.iv_left_teacher_head);
        mRlContainBackground = (RelativeLayout) findViewById(R.id.rl_remind_contain_bg);
        mRlContain = (RelativeLayout) findViewById(R.id.rl_remind_contain);
        mTv_remind_playback = (TextView) findViewById(R.id.tv_remind_playback);
        tvMsgContent = (TextView) findViewById(R.id.tv_msg_content);
        llVoiceMain = (LinearLayout) findViewById(R.id.ll_voice_main);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        tvVoiceTime = (TextView) findViewById(R.id.tv_voice_time);
        rlRemindMsg = (RelativeLayout) findViewById(R.id.rl_remind_msg);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        // The button is enabled for text reminders at once and for voice reminders only after
        // playback completes, so a disabled View never reaches this listener.
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.sendToTeacher(interactId, panelId);
                }
                // The pending auto-hide is cancelled before hiding now, so the same reverse
                // animation and removal are not started a second time. Disabling the button
                // afterwards blocks repeated sends while the view animates out.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mRunnalbeHideRemind) {
                            LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
                        }
                        hideRemindMsg();
                        if (mAudioPlayerManager != null) {
                            mAudioPlayerManager.stop();
                        }
                        setFeedbackEnable(false);
                    }
                });
                RemindLog.chatClick(mILiveRoomProvider.getDLLogger(), chatType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lottieAnimationView.useHardwareAcceleration(true);
    }

    /**
     * Stored only; nothing in this class reads it.
     */
    public void setHalfBodyState(boolean halfBodyState) {
        isHalfBodyState = halfBodyState;
    }

    /**
     * Kept as given and handed to Callback.sendToTeacher on a feedback click, so it is null if
     * never set.
     */
    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    /**
     * 创建提醒控件并进行动画播放
     */
    public void showRemind() {
        // Detaching first lets the pager be re-added without being attached twice when showRemind
        // is called again.
        mILiveRoomProvider.removeView(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        // Negative margins anchor the Lottie view to the bottom-right corner and push it 16 dp
        // past the right edge and 50 dp past the bottom edge.
        layoutParams.rightMargin = -XesDensityUtils.dp2px(16);
        layoutParams.bottomMargin = -XesDensityUtils.dp2px(50);
        lottieAnimationView.requestLayout();
        LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
        mILiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, liveViewRegion);
        // No timer is used here: the Lottie end listener in showAnim detaches the view.
        showAnim();
    }

    private void removeRemind() {
        showReminder = false;
        if (mILiveRoomProvider != null) {
            mILiveRoomProvider.removeView(this);
        }
    }

    /**
     * 提醒显示任务（文本提醒）
     *
     * @param avatarPath 提醒消息的老师头像
     * @param content    提醒文本
     */
    public void showRemindMsg(final String avatarPath, final CharSequence content) {
        chatType = "1";
        // Called from any thread; all view and handler work runs inside the posted task on the
        // main thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mILiveRoomProvider.removeView(RemindPager.this);
                // Text reminders allow feedback immediately, unlike voice reminders.
                setFeedbackEnable(true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.bottomMargin = XesDensityUtils.dp2px(18);
                layoutParams.gravity = Gravity.BOTTOM;
                rlRemindMsg.setLayoutParams(layoutParams);
                mTv_remind_playback.setVisibility(View.INVISIBLE);
                LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, RemindPager.this, viewLevel, liveViewRegion);
                ImageLoader.with(ContextManager.getContext()).asCircle()
                        .load(avatarPath)
                        .placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
                showReminder = true;
                // A voice that is still playing from an earlier reminder is released so it cannot
                // keep talking over the new text.
                if (isVoicePlaying) {
                    mAudioPlayerManager.release();
                    isVoicePlaying = false;
                }
                if (llVoiceMain.getVisibility() == View.VISIBLE) {
                    llVoiceMain.setVisibility(View.GONE);
                }
                // The bubble background starts collapsed so it does not flash at full width before
                // showRemindMsgAnim grows it.
                mRlContainBackground.setScaleX(0f);
                tvMsgContent.setVisibility(View.VISIBLE);
                tvMsgContent.setText(content);
                showRemindMsgAnim();
                // 隐藏提醒消息布局
                if (mRunnalbeHideRemind == null) {
                    mRunnalbeHideRemind = new Runnable() {
                        @Override
                        public void run() {
                            hideRemindMsg();
                        }
                    };
                }
                // Pending voice playback and pending removal from an earlier reminder are
                // cancelled too; otherwise a queued removal would detach this new message before
                // its 5000 ms hide.
                LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
                if (null != mRunnablePlayVoice) {
                    LiveMainHandler.removeCallbacks(mRunnablePlayVoice);
                }
                if (null != mRunnalbleRemoveRemind) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                LiveMainHandler.postDelayed(mRunnalbeHideRemind, REMIND_MSG_HIDE_DELAY_TIME);
            }
        });
    }

    /**
     * 提醒显示任务（语音提醒）
     *
     * @param avatarPath 提醒消息的老师头像
     * @param voiceUrl   提醒语音的地址
     * @param time       语音时长
     */
    public void showRemindVoice(final String avatarPath, final String voiceUrl, final int time) {
        // No hide is scheduled on this path: the hide timer is queued only in onCompletion, or
        // onError hides at once.
        chatType = "2";
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Feedback stays disabled until onCompletion in playVoice enables it.
                setFeedbackEnable(false);
                mILiveRoomProvider.removeView(RemindPager.this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.bottomMargin = XesDensityUtils.dp2px(18);
                layoutParams.gravity = Gravity.BOTTOM;
                rlRemindMsg.setLayoutParams(layoutParams);
                mTv_remind_playback.setVisibility(View.INVISIBLE);
                LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, RemindPager.this, viewLevel, liveViewRegion);
                showReminder = true;
                ImageLoader.with(ContextManager.getContext()).asCircle()
                        .load(avatarPath)
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivLeftTeacherHead);
                if (tvMsgContent.getVisibility() == View.VISIBLE) {
                    tvMsgContent.setVisibility(View.GONE);
                }
                mRlContainBackground.setScaleX(0f);
                llVoiceMain.setVisibility(View.VISIBLE);
                // The duration is shown with a trailing double quote, so a time of 12 reads 12".
                tvVoiceTime.setText(time + "\"");
                showRemindMsgAnim();
                if (null != mRunnalbeHideRemind) {
                    LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
                }
                if (null != mRunnalbleRemoveRemind) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                if (null != mRunnablePlayVoice) {
                    LiveMainHandler.removeCallbacks(mRunnablePlayVoice);
                }
                // A new Runnable is built each time because it captures this call's voiceUrl; the
                // field keeps it so later show paths and onDestroy can cancel it.
                mRunnablePlayVoice = new Runnable() {
                    @Override
                    public void run() {
                        playVoice(voiceUrl);
                    }
                };
                // One second matches the end of showRemindMsgAnim, whose two 500 ms steps finish
                // before the content is revealed, so audio starts once the bubble is fully open.
                LiveMainHandler.postDelayed(mRunnablePlayVoice, 1000);
            }
        });
    }

    /**
     * These tasks are created lazily and reused, so removeCallbacks with the same instance cancels
     * a pending run.
     */
    private Runnable mRunnalbeHideRemind;
    private Runnable mRunnalbleRemoveRemind;
    private Runnable mRunnalbeHideBackRemind;
    private Runnable mRunnablePlayVoice;

    /**
     * 回放提醒显示任务（文本提醒）
     *
     * @param avatarUrl 提醒消息的老师头像（未使用）
     * @param content   提醒文本
     */
    public void showPlaybackRemindMsg(final String avatarUrl, final CharSequence content) {
        chatType = "3";
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This path leaves the animated bubble alone and only fills mTv_remind_playback;
                // feedback is disabled for playback reminders.
                mILiveRoomProvider.removeView(RemindPager.this);
                setFeedbackEnable(false);
                LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, RemindPager.this, viewLevel, liveViewRegion);
                showReminder = true;
                if (isVoicePlaying) {
                    mAudioPlayerManager.release();
                    isVoicePlaying = false;
                }
                if (llVoiceMain.getVisibility() == View.VISIBLE) {
                    llVoiceMain.setVisibility(View.GONE);
                }
                mTv_remind_playback.setVisibility(View.VISIBLE);
                mTv_remind_playback.setText(content);
                if (mRunnalbeHideBackRemind == null) {
                    mRunnalbeHideBackRemind = new Runnable() {
                        @Override
                        public void run() {
                            hidePlaybackRemindMsg();
                        }
                    };
                }
                // Cancelling a pending removal matters here: without it, the 2000 ms removal
                // queued by an earlier hideRemindMsg could detach this reminder early.
                LiveMainHandler.removeCallbacks(mRunnalbeHideBackRemind);
                if (null != mRunnalbleRemoveRemind) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                LiveMainHandler.postDelayed(mRunnalbeHideBackRemind, REMIND_MSG_HIDE_DELAY_TIME);
            }
        });
    }

    /**
     * Runs on the main thread through LiveMainHandler, 1000 ms after showRemindVoice.
     */
    private void playVoice(final String voiceUrl) {
        // The animated icon loops while audio plays; completion and error both switch it back to a
        // static frame.
        ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_anim);
        AnimationDrawable prepareDrawable = (AnimationDrawable) ivVoice.getBackground();
        if (prepareDrawable != null && !prepareDrawable.isRunning()) {
            prepareDrawable.start();
        }
        // The manager is fetched again on every play because relasePlayer may have cleared the
        // field.
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        if (isVoicePlaying) {
            mAudioPlayerManager.release();
        }
        isVoicePlaying = false;
        // Lowers the live stream to 30 so the reminder voice is heard over it.
        openVolume(false);
        mAudioPlayerManager.start(voiceUrl, new PlayerCallback() {
            @Override
            public void onCompletion(Object from, AudioPlayerManager audio) {
                ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_3);
                setFeedbackEnable(true);
                // 语音播放结束隐藏提醒消息布局
                if (mRunnalbeHideRemind == null) {
                    mRunnalbeHideRemind = new Runnable() {
                        @Override
                        public void run() {
                            hideRemindMsg();
                        }
                    };
                }
                LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
                if (null != mRunnalbleRemoveRemind) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                // A finished voice stays on screen for 3000 ms, shorter than the 5000 ms used for
                // text, since listening already took time.
                LiveMainHandler.postDelayed(mRunnalbeHideRemind, PLAY_OVER_HIDE_DELAY_TIME);
                isVoicePlaying = false;
                openVolume(true);
            }

            @Override
            public void onError(String playUrl, Object from, AudioPlayerManager audio) {
                ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_3);
                // On error the bubble is hidden at once without the delay, and feedback stays
                // disabled.
                hideRemindMsg();
                isVoicePlaying = false;
                openVolume(true);
            }

            @Override
            public void onPlaying(Object from, AudioPlayerManager audio) {
                isVoicePlaying = true;
            }

            // Reached through stop, for example from the feedback click; only the volume is
            // restored because that click already hid the view.
            @Override
            public void onStop(Object from, AudioPlayerManager audio) {
                openVolume(true);
            }
        });
    }

    /**
     * 显示提醒消息
     */
    private void showRemindMsgAnim() {
        // Content stays invisible while the shapes grow and appears by the delayed task after 1000
        // ms.
        mRlContain.setVisibility(View.INVISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleX", 0, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleY", 0, 1);
        // Pivot at the bottom-left corner makes the background grow rightward from the avatar
        // side.
        mRlContainBackground.setPivotX(0);
        mRlContainBackground.setPivotY(mRlContainBackground.getHeight());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mRlContainBackground, "scaleX", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        // Head scaling in both axes runs first, then the background stretches; setDuration applies
        // 500 ms to each child, giving 1000 ms in total.
        animatorSet.play(animator1).with(animator2).before(animator3);
        animatorSet.setDuration(500);
        animatorSet.start();
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlContain.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * 隐藏提醒消息
     */
    private void hideRemindMsg() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleX", 1, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleY", 1, 0);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mRlContainBackground, "scaleX", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        // The reverse of the show sequence: the background collapses first, then the head shrinks,
        // again 1000 ms in total.
        animatorSet.play(animator1).with(animator2).after(animator3);
        animatorSet.setDuration(500);
        animatorSet.start();
        mRlContain.setVisibility(View.INVISIBLE);
        // 隐藏提醒控件
        if (mRunnalbleRemoveRemind == null) {
            mRunnalbleRemoveRemind = new Runnable() {
                @Override
                public void run() {
                    removeRemind();
                }
            };
        }
        // Cancelling before posting keeps only one removal queued when hide is called repeatedly;
        // the 2000 ms delay outlasts the 1000 ms animation, so removal happens after it ends.
        LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
        LiveMainHandler.postDelayed(mRunnalbleRemoveRemind, 2000);
    }

    /**
     * Playback reminders have no exit animation, so the view is detached immediately.
     */
    private void hidePlaybackRemindMsg() {
        mTv_remind_playback.setVisibility(View.INVISIBLE);
        removeRemind();
    }

    /*****************************************************************************
     * 动画
     *****************************************************************************/

    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "live_business_remind/";

    private void showAnim() {
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "images",
                LOTTIE_RES_ASSETS_ROOTDIR + "data.json");
        // Animation JSON and its images are read from assets under the same root, images through
        // the delegate below.
        lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView,
                        fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lottieAnimationView.setImageAssetDelegate(assetDelegate);
        // Clearing old listeners stops repeated showRemind calls from piling up end listeners on
        // the same view.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The pager is detached as soon as the one-shot effect finishes.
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
     * 控制音量
     *
     * @param shouldOpenVolume true 恢复音量，false 降低音量
     */
    private void openVolume(boolean shouldOpenVolume) {
        float volume;
        if (shouldOpenVolume) {
            volume = 100.0F;
        } else {
            volume = 30.0F;
        }
        // The value goes to the shared player bridge with this class as the source.
        PlayerActionBridge.setVolume(this.getClass(), volume);
    }

    /**
     * Nulling the field makes playVoice fetch a fresh manager next time.
     */
    private void relasePlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    /**
     * Does nothing unless a reminder is shown, so calling it repeatedly is harmless; onDestroy's
     * removeRemind also clears the flag.
     */
    public void closeRemind() {
        if (showReminder) {
            onDestroy();
            showReminder = false;
        }
    }

    /**
     * The enabled flag, text colour and background drawable change together, so the button looks
     * inactive exactly when clicks are ignored.
     */
    private void setFeedbackEnable(boolean isEnabled) {
        if (isEnabled) {
            tvFeedback.setEnabled(true);
            tvFeedback.setTextColor(mContext.getResources().getColor(R.color.white));
            tvFeedback.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_11dp_ffe02727));
        } else {
            tvFeedback.setEnabled(false);
            tvFeedback.setTextColor(mContext.getResources().getColor(R.color.COLOR_66999999));
            tvFeedback.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_11dp_1a999999));
        }
    }

    /**
     * Stops audio, cancels every pending hide, removal and playback, restores the stream volume and detaches
     * the pager.
     */
    public void onDestroy() {
        relasePlayer();
        if (null != mRunnalbeHideRemind) {
            LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
        }
        if (null != mRunnalbeHideBackRemind) {
            LiveMainHandler.removeCallbacks(mRunnalbeHideBackRemind);
        }
        if (null != mRunnalbleRemoveRemind) {
            LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
        }
        if (null != mRunnablePlayVoice) {
            LiveMainHandler.removeCallbacks(mRunnablePlayVoice);
        }
        // Volume is restored even when no voice was playing, since relasePlayer alone does not go
        // through the player callbacks.
        openVolume(true);
        removeRemind();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner to forward a feedback click with the ids from setInteractId and
     * setPanelId.
     */
    public interface Callback {
        void sendToTeacher(String interactId, String panelId);
    }
}
