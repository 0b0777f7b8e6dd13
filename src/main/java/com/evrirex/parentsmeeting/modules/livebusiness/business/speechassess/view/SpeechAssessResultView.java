/*
 * Shows a speech-assessment result overlay with the score, fluency, accuracy, a graded title and
 * gold and energy rewards, then removes it either at once or after a three-second countdown.
 * createResultAndShow inflates the layout once, fills it from a JSON object, attaches it through
 * LiveViewAction and plays a sound in primary mode. removeCurrentResultShowNow starts gold and
 * energy fly animations or an achievement update, detaches the view and posts a close event on
 * EventBus. The hasResultView flag guards removal and countDowning blocks a second countdown. The
 * OnCloseListener is told through removeCurrentResultShowNowInternal, which the countdown finish
 * and the close button use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * description:语音测评答题结果页面
 */
public class SpeechAssessResultView implements View.OnClickListener {

    /**
     * The four title arrays run in parallel: setTitleImg picks one by titleType and primary mode,
     * then indexes it with the grade type 0..4.
     */
    private int titiles[] = {R.drawable.live_business_speech_assess_result_keep_trying, R.drawable.live_business_speech_assess_result_try_harder, R.drawable.live_business_speech_assess_result_nice_work, R.drawable.live_business_speech_assess_result_good_job, R.drawable.live_business_speech_assess_result_fantastic};
    private int titiles_primary[] = {R.drawable.live_business_speech_assess_result_keep_trying_primary, R.drawable.live_business_speech_assess_result_try_harder_primary, R.drawable.live_business_speech_assess_result_nice_work_primary, R.drawable.live_business_speech_assess_result_good_job_primary, R.drawable.live_business_speech_assess_result_fantastic_primary};
    private int titiles_cn[] = {R.drawable.live_business_speech_assess_result_keep_trying_cn, R.drawable.live_business_speech_assess_result_try_harder_cn, R.drawable.live_business_speech_assess_result_nice_work_cn, R.drawable.live_business_speech_assess_result_good_job_cn, R.drawable.live_business_speech_assess_result_fantastic_cn};
    private int titiles_cn_primary[] = {R.drawable.live_business_speech_assess_result_keep_trying_cn_primary, R.drawable.live_business_speech_assess_result_try_harder_cn_primary, R.drawable.live_business_speech_assess_result_nice_work_cn_primary, R.drawable.live_business_speech_assess_result_good_job_cn_primary, R.drawable.live_business_speech_assess_result_fantastic_cn_primary};

    TextView tv_score;
    TextView tv_fluent;
    TextView tv_accuracy;

    /**
     * Index 0 serves grade types below 2, index 2 serves type 2, and index 1 serves types 3 and 4.
     */
    private int titile_bg[] = {R.drawable.live_business_result_view_trynexttime_bg, R.drawable.live_business_result_view_greatjob_bg, R.drawable.live_business_result_view_greattry_bg};

    /**
     * This flag changes only through setShowAnimation. removeCurrentResultShowDelayForSafe reads
     * it to decide whether to retry after DELAY_TIME_ANIMATION.
     */
    private boolean isShowAnimation = false; //是否动画展示中
    private static final int DELAY_TIME_ANIMATION = 2000;
    //标题、金币和能量
    private ImageView iv_title;
    private ImageView iv_title_bg;
    private TextView tv_live_business_shape_result_view_gold;
    private TextView tv_live_business_shape_result_view_energy;
    /**
     * These keep the rewards of the last shown result, so removeCurrentResultShowNow can decide
     * whether gold or energy should fly when the view leaves.
     */
    private int goldNum;
    private int energyNum;
    //倒计时
    private CountDownTimer countDownTimer;
    private TextView tv_live_business_result_view_timeout;
    private ImageView iv_close;
    private int itemSpan = 0;
    /**
     * Created lazily by getMainHandler and bound to the main looper; onDestroy clears its pending
     * callbacks.
     */
    Handler mainHandler;
    //音频
    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundPlayTask;

    //自己显示移除
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mGetInfo;
    /**
     * Inflated once by initView and reused for every later result; removal only detaches it.
     */
    private View currentResultView;
    /**
     * True from addView in createResultAndShow until the next removal; removeCurrentResultShowNow
     * does its work only while this is set.
     */
    private boolean hasResultView;
    /**
     * Set from the caller on each show, but forced to true at removal when gold is positive in
     * team-PK or 3v3 mode.
     */
    boolean mFlyGold = true;
    AnimationBusiness animationBusiness;
    /**
     * Created lazily and reused; it carries the gold count passed to the fly animation or to the
     * achievement update.
     */
    AchievementEntity entity;
    /**
     * 标记是否正在倒数关闭中....
     */
    boolean countDowning = false;
    /**
     * Defaults to true, so team-PK mode depends only on LiveGetInfo until isPkTeam changes it.
     */
    boolean isPkQuestion = true;

    /**
     * Only stores collaborators; no view is built until the first createResultAndShow.
     */
    public SpeechAssessResultView(Context context, LiveViewAction liveViewAction, LiveGetInfo mGetInfo, OnCloseListener onCloseListener) {
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = mGetInfo;
        this.mOnCloseListener = onCloseListener;
    }

    public void isPkTeam(boolean isPkTeam) {
        this.isPkQuestion = isPkTeam;
    }

    /**
     * Chooses the primary 1v2 layout, the primary layout or the default layout, then caches child
     * views in fields. The close button gets this object as its click listener.
     */
    private View initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //结果页
        if (isPrimary()) {
            if (is1v2GroupClass()) {
                currentResultView = inflater.inflate(R.layout.live_business_speech_assess_result_view_primary_1v2, null);
            } else {
                currentResultView = inflater.inflate(R.layout.live_business_speech_assess_result_view_primary, null);
            }
        } else {
            currentResultView = inflater.inflate(R.layout.live_business_speech_assess_result_view, null);
        }

        // 标题及标题背景
        iv_title = (ImageView) currentResultView.findViewById(R.id.iv_live_business_result_view_title_2);
        iv_title_bg = (ImageView) currentResultView.findViewById(R.id.iv_live_business_result_view_title);

        tv_live_business_shape_result_view_gold = (TextView) currentResultView.findViewById(R.id.tv_live_business_shape_result_view_gold);
        tv_live_business_shape_result_view_energy = currentResultView.findViewById(R.id.tv_live_business_shape_result_view_energy);
        iv_close = currentResultView.findViewById(R.id.live_business_big_question_result_close);
        iv_close.setOnClickListener(this);
        //         语音测评信息
        tv_score = (TextView) currentResultView.findViewById(R.id.live_business_tv_speech_assess_result_score);
        tv_fluent = (TextView) currentResultView.findViewById(R.id.live_business_tv_speech_assess_result_fluent);
        tv_accuracy = (TextView) currentResultView.findViewById(R.id.live_business_tv_speech_assess_result_accuracy);

        tv_live_business_result_view_timeout = (TextView) currentResultView.findViewById(R.id.tv_live_business_result_view_timeout);
        return currentResultView;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Fills the view from resultObject, replaces any result already shown, grades the title, shows
     * the rewards, attaches the view full screen and resets the countdown state; it always returns
     * true.
     */
    public boolean createResultAndShow(JSONObject resultObject, boolean isFlyGold, boolean titleType) {
        mFlyGold = isFlyGold;
        if (currentResultView == null) {
            initView();
        }
        // optInt yields 0 for a missing or non-numeric key, so a missing score shows "0分" and
        // grade type 1.
        int score = resultObject.optInt("score");
        tv_score.setText(score + "分");
        tv_fluent.setText(resultObject.optInt("fluencyScore") + "分");
        tv_accuracy.setText(resultObject.optInt("accurateScore") + "分");

        // 如果当前还有结果页显示,立即关闭
        removeCurrentResultShowNow();
        if (entity == null) {
            entity = new AchievementEntity();
        }
        // Below 61 gives type 1, 61 to 75 gives 2, 76 to 90 gives 3, 91 to 100 gives 4, and
        // anything above 100 keeps 0. For example, a score of 85 gives type 3, so titles[3] and
        // titile_bg[1].
        int type = 0;
        if (score < 61) {
            type = 1;
        } else if (score < 76) {
            type = 2;
        } else if (score < 91) {
            type = 3;
        } else if (score < 101) {
            type = 4;
        }
        setTitleImg(titleType, type, iv_title);

        if (iv_title_bg != null) {
            if (type < 2) {
                iv_title_bg.setImageResource(titile_bg[0]);
            } else if (type == 2) {
                iv_title_bg.setImageResource(titile_bg[2]);
            } else {
                iv_title_bg.setImageResource(titile_bg[1]);
            }
        }

        goldNum = resultObject.optInt("gold");
        energyNum = resultObject.optInt("energy");
        entity.setGold(goldNum);
        String goldText = "+" + goldNum;
        tv_live_business_shape_result_view_gold.setText(goldText);
        tv_live_business_shape_result_view_gold.setAlpha(1);
        // The energy text is filled and made visible only in team-PK or 3v3 mode; otherwise the
        // view keeps its layout visibility.
        if (isTeamPkType() || is3v3GroupClass()) {
            String energyText = "+" + energyNum;
            tv_live_business_shape_result_view_energy.setVisibility(View.VISIBLE);
            tv_live_business_shape_result_view_energy.setText(energyText);
        }
        // The countdown label stays hidden until removeCurrentResultShowDelay reveals it.
        tv_live_business_result_view_timeout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(currentResultView, params);
        hasResultView = true;
        // Cancelling any running timer and clearing countDowning lets a later delayed removal
        // start a fresh countdown for this result.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDowning = false;
        // In primary mode a positive score plays the success sound, and zero or less plays the
        // failure sound.
        if (isPrimary()) {
            if (score > 0) {
                playVoice(1);
            } else {
                playVoice(0);
            }
        }
        return true;
    }

    /**
     * A true titleType selects the titiles sets and false selects the _cn sets; primary mode
     * selects the _primary variant. A type outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    private void setTitleImg(boolean titleType, int type, ImageView iv_title) {
        if (titleType) {
            if (isPrimary()) {
                iv_title.setImageResource(titiles_primary[type]);
            } else {
                iv_title.setImageResource(titiles[type]);
            }
        } else {
            if (isPrimary()) {
                iv_title.setImageResource(titiles_cn_primary[type]);
            } else {
                iv_title.setImageResource(titiles_cn[type]);
            }
        }
    }

    /**
     * When a result is attached, hands the rewards to animations or to the achievement state,
     * detaches the view and posts the close event. The flag is cleared and true is returned in
     * every case, so repeated calls do nothing more.
     */
    public boolean removeCurrentResultShowNow() {
        if (hasResultView) {
            // In team-PK or 3v3 mode, positive gold flies whatever flag was passed to
            // createResultAndShow.
            if (goldNum > 0 && (isTeamPkType() || is3v3GroupClass())) {
                mFlyGold = true;
                if (entity == null) {
                    entity = new AchievementEntity();
                }
                entity.setGold(goldNum);
            }
            // The fly animation receives the entity when there is gold to fly; otherwise
            // AchievementStateManager updates from it directly.
            if (goldNum > 0 && mFlyGold) {
                if (animationBusiness == null) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction,
                        tv_live_business_shape_result_view_gold);
            } else {
                AchievementStateManager.updateAchieveState(mContext, entity);
            }
            if ((isTeamPkType() || is3v3GroupClass()) && energyNum > 0) {
                if (animationBusiness == null) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                animationBusiness.energyFlyAndUpdate(mContext, energyNum, mLiveViewAction,
                        tv_live_business_shape_result_view_energy, 65);
            }

            if (mLiveViewAction != null && currentResultView != null) {
                mLiveViewAction.removeView(currentResultView);
            }
            // The event is posted after the view is detached, so listeners see the page already
            // gone.
            notifyResultPagerClose();
        }
        hasResultView = false;
        return true;
    }

    /**
     * 隐藏动画状态，需要通知pager，否则pager不会立即关闭
     * <p>
     * QuestionResultEvent:result page推出时，给Pager发送事件。
     */
    private void notifyResultPagerClose() {
        QuestionResultEvent resultEvent = new QuestionResultEvent();
        resultEvent.setCloseResultPager(true);
        EventBus.getDefault().post(resultEvent);
    }

    public boolean hasResultView() {
        return hasResultView;
    }

    /**
     * Removes the view, tells the OnCloseListener and then stops the latest sound. Only this path,
     * not removeCurrentResultShowNow alone, notifies the listener.
     */
    public void removeCurrentResultShowNowInternal() {
        //立即退出倒计时
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            mOnCloseListener.onCloseListener();
        }
        stopVoice();
    }

    //显示倒计时，结束后关闭
    public boolean removeCurrentResultShowDelay() {
        // Returns at once while a countdown is running. Otherwise the label and timer are set up
        // on the main thread, posted there when called from another thread, because views are
        // touched.
        if (countDowning) {
            return true;
        }
        countDowning = true;
        if (isMainThread()) {
            tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
            registThreeCountDown();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
                    registThreeCountDown();
                }
            });
        }
        return true;
    }

    //结果页还在动画中时，延迟后再倒计时关闭
    public void removeCurrentResultShowDelayForSafe() {
        // Starts the countdown now if the view is attached. If only the animation flag is set, it
        // calls removeCurrentResultShowDelay once after 2000 ms; otherwise it does nothing.
        if (hasResultView()) {
            removeCurrentResultShowDelay();
        } else if (isShowAnimation()) {
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeCurrentResultShowDelay();
                }
            }, DELAY_TIME_ANIMATION);
        }
    }

    //播报音频.. 0 播放失败音效，其他播放成功音效
    private void playVoice(int voiceType) {
        // The pool is created once and reused. Each call replaces soundPlayTask, so pause and stop
        // act only on the latest sound.
        if (liveSoundPool == null) {
            //音频播放
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int resId = 0;
        if (voiceType == 0) {
            resId = R.raw.livebusiness_resultpager_fail;
        } else {
            resId = R.raw.livebusiness_resultpager_success;
        }
        soundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
    }

    //暂停播放
    private void pauseVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.pause(soundPlayTask);
        }
    }

    //停止播放
    private void stopVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundPlayTask);
        }
    }

    public void registThreeCountDown() {
        // The timer is built once and restarted for each later countdown.
        if (countDownTimer == null) {
            // 3300 ms total with 1000 ms ticks: integer division turns roughly 3300, 2300 and 1300
            // ms left into 3s, 2s and 1s. Any value under 1000 gives 0, which leaves the label
            // unchanged until onFinish removes the view.
            countDownTimer = new CountDownTimer(3300, 1000) {
                public void onTick(long millisUntilFinished) {
                    //多一个300,防止最后一次数消失,
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        tv_live_business_result_view_timeout.setText(time + "s后关闭");
                    }
                }

                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * The timer and pending main-thread posts are cancelled before the final removal so none fire
     * after teardown; the OnCloseListener is not called here.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        removeCurrentResultShowNow();
    }

    public interface OnCloseListener {
        void onCloseListener();
    }

    public OnCloseListener mOnCloseListener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The countdown is cancelled first so its onFinish cannot run the removal a second time.
        if (v.getId() == iv_close.getId()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNowInternal();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * False when mGetInfo is null.
     */
    private boolean isPrimary() {
        boolean isPrimary = false;
        if (mGetInfo != null) {
            isPrimary = mGetInfo.isBigLivePrimarySchool();
        }
        return isPrimary;
    }

    /**
     * Unlike isPrimary, this dereferences mGetInfo directly, so it requires a non-null
     * LiveGetInfo.
     */
    private boolean is3v3GroupClass() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern());
    }

    private boolean is1v2GroupClass() {
        boolean is1v2GroupClass = false;
        if (mGetInfo != null) {
            is1v2GroupClass = mGetInfo.isGroupClass();
        }
        return is1v2GroupClass;
    }

    /**
     * True only when the energy view exists, the class is a big-live primary class, team PK is
     * allowed with the value "1" and the question is marked as PK. mGetInfo must be non-null.
     */
    private boolean isTeamPkType() {
        return tv_live_business_shape_result_view_energy != null && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk()) && isPkQuestion;
    }

    private void addSeekBarAnimation() {
        if (isTeamPkType() && energyNum > 0) {
            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) mLiveViewAction.findViewById(R.id.energy_progress_seek_bar);
            if (appCompatSeekBar != null) {
                energyFlyAnimation(mContext, mLiveViewAction, tv_live_business_shape_result_view_energy, appCompatSeekBar);
            }
        }
    }

    /**
     * Moves a temporary energy icon from the on-screen position of from to that of to, animating x
     * and y together over 1000 ms. Nothing happens when rootView is null.
     */
    public void energyFlyAnimation(Context context, final LiveViewAction rootView, View from,
                                   View to) {

        if (rootView == null) {
            return;
        }
        int xy1[] = new int[2];
        from.getLocationOnScreen(xy1);
        int fromX = xy1[0];
        int fromY = xy1[1];
        int xy2[] = new int[2];
        to.getLocationOnScreen(xy2);
        int toX = xy2[0];
        int toY = xy2[1];
        final ImageView animationImg = new ImageView(context);
        animationImg.setImageResource(R.drawable.live_business_icon_energy_primary);
        rootView.addView(animationImg);
        ObjectAnimator transXFromLeft = ObjectAnimator.ofFloat(animationImg, "x", fromX, toX);
        ObjectAnimator transYFromTop = ObjectAnimator.ofFloat(animationImg, "y", fromY, toY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon is hidden and removed from the root once the flight ends, so each call
                // leaves no view behind.
                animationImg.setVisibility(View.GONE);
                rootView.removeView(animationImg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorSet.playTogether(transXFromLeft, transYFromTop);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    public boolean isShowAnimation() {
        return isShowAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        isShowAnimation = showAnimation;
    }
}
