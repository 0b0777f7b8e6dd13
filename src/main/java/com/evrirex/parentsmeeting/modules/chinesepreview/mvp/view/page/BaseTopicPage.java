/*
 * Base class for one topic page: it builds its view through the subclass's initView, keeps the
 * context, topic data, container, audio player and host controller that every page shares, and
 * drives the page's lifecycle. onShow stops running move animations, starts page-view tracking and
 * draws the bottom controls. onDestroy stops audio, detaches the view, cancels the hint timer and
 * ends tracking. Answers and navigation go through the TopicController the host supplies, and
 * enlargeView and shrinkView animate a view between the main content frame and the full-screen top
 * frame.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StepProgress;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.LocalResMap;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses implement initView, which runs inside this constructor, so field initializers of the
 * subclass have not run yet when it builds the view.
 */
public abstract class BaseTopicPage {
    /**
     * getClass() gives the runtime subclass, so each page gets its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected boolean hasShow = false;
    protected LocalResMap mLocalResMap;
    protected View mView;
    protected Context mContext;
    protected TopicContent mDataInfo;
    /**
     * Set in onDestroy; animation end callbacks check it so they never move or reattach a view
     * after the page is torn down.
     */
    protected boolean isDestroyed;
    protected ChiPreviewContainer mViewContainer;
    protected AudioPlayerManager mAudioPlayerManager;
    protected TopicController mTopicController;
    protected UnityControlerPreview mUnityController;
    /**
     * Changed only through switchScreen, which compares against it to skip redundant redraws.
     */
    protected boolean isFullScreen;
    /**
     * Both animators are created lazily, reused across calls, and cancelled in onShow.
     */
    private ValueAnimator mValueAnimatorSmall;
    private ValueAnimator mValueAnimatorLarge;
    /**
     * Holds the timer from the latest countDown call so onDestroy can cancel it.
     */
    private CountDownTimer mTimer;
    private String exGradeId;

    public BaseTopicPage(Context context, ChiPreviewContainer containerView, TopicContent dataInfo, UnityControlerPreview
            unityController, TopicController
            controller) {
        this.mContext = context;
        this.mDataInfo = dataInfo;
        // With null data the grade id stays null and isPreClass returns false.
        if (dataInfo != null) {
            setExGradeId(mDataInfo.getGradeId());
        }
        this.mTopicController = controller;
        this.mUnityController = unityController;
        // The audio manager comes from the application context, not the page context, so it is
        // shared beyond this page.
        this.mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        this.mViewContainer = containerView;
        // initView is called last so the subclass can use every base field set above.
        this.mView = initView();
    }

    public void setLocalResMap(LocalResMap localResMap) {
        this.mLocalResMap = localResMap;
    }

    /**
     * True only when the grade id equals one of the three literal values; a null id matches none
     * of them.
     */
    public boolean isPreClass() {
        return TextUtils.equals(getExGradeId(), "1") || TextUtils.equals(getExGradeId(), "24") ||
                TextUtils.equals(getExGradeId(), "25");
    }

    public String getExGradeId() {
        return exGradeId;
    }

    public void setExGradeId(String exGradeId) {
        this.exGradeId = exGradeId;
    }

    abstract View initView();

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Audio stops first and isDestroyed is set before the view is removed, so any pending
     * animation callback returns early instead of reattaching the view.
     */
    public void onDestroy() {
        mAudioPlayerManager.stop();
        isDestroyed = true;
        removeView(mView);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The tag is chosen the same way as in onShow so the page-view start and end events pair
        // up.
        String tag = "ChiPreviewMainActivity";
        if (this instanceof ResultReportTopic) {
            tag = "ResultReportTopic";
        }
        endPv(tag);
    }

    public void onShow() {
        // Cancelling an Android animator also runs its end listeners, so a half-done move finishes
        // into its target frame instead of stalling mid-transform.
        if (mValueAnimatorSmall != null) {
            mValueAnimatorSmall.cancel();
        }
        if (mValueAnimatorLarge != null) {
            mValueAnimatorLarge.cancel();
        }
        String tag = "ChiPreviewMainActivity";
        if (this instanceof ResultReportTopic) {
            tag = "ResultReportTopic";
        }
        startPv(tag);
        // Redraws the step controls in their plain form: no understand button, no H5 audio step.
        showSwitchControlView(false, false);
    }

    /**
     * A null view or a parent that is not a ViewGroup ends in the caught exception, so this never
     * throws.
     */
    protected void removeView(View view) {
        try {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return mView;
    }

    public boolean interceptBack() {
        return false;
    }


    /**
     * Builds the payload from the current topic; the step number is turned into a string by
     * concatenation. type is TYPE_STUDY or TYPE_PRACTICE.
     */
    protected void submit(int type, String result, TopicSubmitCallback dataCallback) {
        TopicSubmitData topicSubmitData = new TopicSubmitData();
        topicSubmitData.setAnswer(result);
        topicSubmitData.setTestId(mDataInfo.getId());
        topicSubmitData.setStep(mDataInfo.getStep() + "");
        topicSubmitData.setSource(mDataInfo.getSource());
        topicSubmitData.setQuestionType(mDataInfo.getQuestionType());
        mTopicController.submitAnswer(type, topicSubmitData, dataCallback);
    }

    /**
     * Submits an empty answer and advances only on success; on failure the page stays where it is.
     */
    protected void endStudy() {
        submit(TopicController.TYPE_STUDY, "", new TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                mTopicController.next();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    public TopicContent getDataInfo() {
        return mDataInfo;
    }

    /**
     * 移动到最顶部
     */
    protected void enlargeView(final View view, final Animator.AnimatorListener listener) {
        // Already in the full-screen frame: nothing happens and the listener is not called.
        if (view.getParent() == mViewContainer.getFlTopFullScreen()) {
            return;
        }
        final View topView = mViewContainer.getFlTopFullScreen();
        final View mainView = mViewContainer.getFlMainContent();
        // Window coordinates of the main frame are used directly as margins inside the top frame,
        // which lines up when the top frame starts at the window origin.
        int[] location = new int[2];
        mainView.getLocationInWindow(location);
        final int leftMargin = location[0];
        final int topMargin = location[1];
        // Example: top frame 1920x1080, main frame 1600x900 at (320,90) gives right margin
        // 1920-320-1600=0 and bottom margin 1080-90-900=90.
        final int rightMargin = topView.getWidth() - leftMargin - mainView.getWidth();
        final int bottomMargin = topView.getHeight() - topMargin - mainView.getHeight();
        // The margins shrink the view to the main area's box.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.rightMargin = rightMargin;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mViewContainer.getFlTopFullScreen().addView(view, layoutParams);

        // With the example sizes, the scale targets are 1920/1600=1.2 and 1080/900=1.2. The halves
        // use integer division, so translationXTo is 320+800-960=160 and translationYTo is
        // 90+450-540=0.
        final float scaleXTo = (float) topView.getWidth() / mainView.getWidth();
        final float scaleYTo = (float) topView.getHeight() / mainView.getHeight();
        final float translationXTo = leftMargin + mainView.getWidth() / 2 - topView.getWidth() / 2;
        final float translationYTo = topMargin + mainView.getHeight() / 2 - topView.getHeight() / 2;
        if (mValueAnimatorLarge == null) {
            // The value runs 0 to 300 and is divided by 300 in the update listener, giving a
            // fraction from 0 to 1.
            mValueAnimatorLarge = ValueAnimator.ofFloat(0, 300);
            mValueAnimatorLarge.setInterpolator(new AccelerateInterpolator());
            mValueAnimatorLarge.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    float fraction = value / 300;
                    view.setScaleX(1 + (scaleXTo - 1) * fraction);
                    view.setScaleY(1 + (scaleYTo - 1) * fraction);
                    // Translation is negated, so the view's centre moves from the main frame's
                    // centre to the top frame's centre, 160 px left in the example.
                    view.setTranslationX(-translationXTo * fraction);
                    view.setTranslationY(-translationYTo * fraction);
                }
            });
        }
        // Clears end listeners from earlier calls so only this call's listener fires. The update
        // listener is attached only when the animator is created and is kept.
        mValueAnimatorLarge.removeAllListeners();
        Animator.AnimatorListener enlargeListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDestroyed) {
                    return;
                }
                // Once the move finishes, the transform is swapped for layout: scale and
                // translation go back to identity and the margins drop to zero, so the view fills
                // the top frame by itself.
                view.setScaleX(1);
                view.setScaleY(1);
                view.setTranslationX(0);
                view.setTranslationY(0);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                view.setLayoutParams(layoutParams);

                // The caller's listener gets only the end event; start is not forwarded here.
                Animator.AnimatorListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        mValueAnimatorLarge.addListener(enlargeListener);
        mValueAnimatorLarge.setDuration(300).start();
    }

    /**
     * 移动到最底部
     */
    protected void shrinkView(final View view, final Animator.AnimatorListener listener) {
        // Already in the main frame: nothing happens and the listener is not called.
        if (view.getParent() == mViewContainer.getFlMainContent()) {
            return;
        }
        final View topView = mViewContainer.getFlTopFullScreen();
        final View mainView = mViewContainer.getFlMainContent();
        int[] location = new int[2];
        mainView.getLocationInWindow(location);
        final int leftMargin = location[0];
        final int topMargin = location[1];
        // The inverse of enlargeView's scale, 1600/1920≈0.83 with the example sizes, so the
        // full-screen view shrinks to the main area's size.
        final float scaleXTo = (float) mainView.getWidth() / topView.getWidth();
        final float scaleYTo = (float) mainView.getHeight() / topView.getHeight();
        final float translationXTo = leftMargin + mainView.getWidth() / 2 - topView.getWidth() / 2;
        final float translationYTo = topMargin + mainView.getHeight() / 2 - topView.getHeight() / 2;
        if (mValueAnimatorSmall == null) {
            mValueAnimatorSmall = ValueAnimator.ofFloat(0, 300);
            mValueAnimatorSmall.setInterpolator(new AccelerateInterpolator());
            mValueAnimatorSmall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    float fraction = value / 300;
                    //缩小
                    view.setScaleX(1 + (scaleXTo - 1) * fraction);
                    view.setScaleY(1 + (scaleYTo - 1) * fraction);
                    // Positive translation moves the centre toward the main frame, mirroring
                    // enlargeView's direction.
                    view.setTranslationX(translationXTo * fraction);
                    view.setTranslationY(translationYTo * fraction);
                }
            });
        }
        Animator.AnimatorListener shrinkListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Unlike enlargeView, the start event is passed on to the caller.
                Animator.AnimatorListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDestroyed) {
                    return;
                }
                // The caller's end callback runs here, before the view is reset and moved, and
                // runs again below after it is back in the main frame.
                Animator.AnimatorListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onAnimationEnd(animation);
                }
                view.setScaleX(1);
                view.setScaleY(1);
                view.setTranslationX(0);
                view.setTranslationY(0);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The view is reattached to the main frame with MATCH_PARENT, replacing the
                // margin-based params it had in the top frame.
                mViewContainer.getFlMainContent().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Animator.AnimatorListener listener1_ = listener;
                if (listener1_ != null) {
                    listener1_.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        // Earlier listeners are removed before this call's one is added, so a reused animator does
        // not fire stale callbacks.
        mValueAnimatorSmall.removeAllListeners();
        mValueAnimatorSmall.addListener(shrinkListener);
        mValueAnimatorSmall.setDuration(300).start();
    }


    /**
     * Does nothing unless the step type is "3". canShowUnderstand switches the next button to the
     * understand drawable and starts the hint timer. isH5 makes the next button play the step's
     * audio before advancing.
     */
    protected void showSwitchControlView(boolean canShowUnderstand, boolean isH5) {
        if ("3".equals(mTopicController.getStepType())) {
            final View view = mViewContainer.inflateComponent(mViewContainer.getFlController(), R.layout.layout_bottom_control_view);
            final ImageButton btPre = view.findViewById(R.id.bt_chipv_last_step);
            final ImageButton btNext = view.findViewById(R.id.bt_chipv_next_step);
            final LottieAnimationView lottieView = view.findViewById(R.id.lottie_understand_touch);
            if (canShowUnderstand) {
                btNext.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.chipv_understand_btn, null));
                //倒计时
                countDown(lottieView);
            } else {
                btNext.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.icon_next_button, null));
            }
            // The previous button is hidden on the first page a subclass may go back from; see
            // isVisible.
            boolean visible = isVisible();
            btPre.setVisibility(visible ? View.VISIBLE : View.GONE);
            btPre.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View clickedView) {
                    mViewContainer.removeComponent(view);
                    mTopicController.last();
                }
            });
            btNext.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View clickedView) {
                    // On an H5 page that is not the last step, the controls are removed, a Unity
                    // action plays, and next() runs only when the step's audio completes; the
                    // return skips the immediate next below. On the last step it falls through to
                    // the normal path.
                    if (isH5) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_008));
                        boolean lastStep = isLastStep();
                        if (!lastStep) {
                            mViewContainer.removeComponent(view);
                            mUnityController.playAction("onTheMouth", true);
                            mAudioPlayerManager.start(mLocalResMap.getH5Audio(mTopicController.getStepProgress().getCurStep()), new PlayerCallback() {
                                @Override
                                public void onCompletion(Object o, AudioPlayerManager service) {
                                    mTopicController.next();
                                }
                            });
                            return;
                        }
                    }
                    // A tap while the hint animation is playing stores the flag that makes
                    // countDown skip the hint from then on.
                    if (lottieView.isAnimating()) {
                        ShareDataManager.getInstance().put("primary_hand_guide_click", true, 1);
                    }
                    lottieView.cancelAnimation();
                    mViewContainer.removeComponent(view);
                    mTopicController.next();
                }
            });
            // The controller frame is cleared first so repeated onShow calls never stack control
            // bars.
            mViewContainer.getFlController().removeAllViews();
            mViewContainer.addControllerComponent(view);
        }
    }

    /**
     * QuestionH5Topic and VideoExplainTopic need an index above 1, other pages above 0. At index 1
     * the previous button is hidden on those two and shown on the rest.
     */
    private boolean isVisible() {
        if (this instanceof QuestionH5Topic || this instanceof VideoExplainTopic) {
            if (mTopicController.getCurrentIndex() > 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (mTopicController.getCurrentIndex() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * For step type "3" this reuses the switch bar with the understand button; otherwise it shows
     * a standalone understand button that logs a click event and advances.
     */
    protected void showControlInterface() {
        if ("3".equals(mTopicController.getStepType())) {
            showSwitchControlView(true, false);
        } else {
            final View view = mViewContainer.inflateComponent(mViewContainer.getFlController(), R.layout.layout_understand_button);
            final ImageButton btUnderstand = view.findViewById(R.id.bt_chipv_hasunderstand);
            final LottieAnimationView lottieView = view.findViewById(R.id.lottie_understand_touch);
            countDown(lottieView);
            mViewContainer.getFlController().removeAllViews();
            mViewContainer.addComponent(mViewContainer.getFlController(), view);
            btUnderstand.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View clickedView) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_006));
                    if (lottieView.isAnimating()) {
                        ShareDataManager.getInstance().put("primary_hand_guide_click", true, 1);
                    }
                    lottieView.cancelAnimation();
                    mViewContainer.removeComponent(view);
                    mTopicController.next();
                }
            });
        }

    }

    /**
     * Skips entirely once the stored hint flag is true. Otherwise, after 5 seconds it plays the
     * Lottie hint in a reversing loop until a tap cancels it; the per-second ticks do nothing.
     */
    protected void countDown(LottieAnimationView lottieView) {
        boolean isCountDown = ShareDataManager.getInstance().getBoolean("primary_hand_guide_click", false, 1);
        if (isCountDown) {
            return;
        }
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                lottieView.setCompatName("chipv_understand_touch");
                lottieView.setRepeatMode(ValueAnimator.REVERSE);
                lottieView.setRepeatCount(ValueAnimator.INFINITE);
                lottieView.playAnimation();
            }
        }.start();
    }

    /**
     * True when the current step has reached or passed the total, e.g. step 3 of 3.
     */
    protected boolean isLastStep() {
        return mTopicController.getStepProgress().getCurStep() >= mTopicController.getStepProgress().getTotalStep();
    }

    /**
     * Only a real change reruns onShow, which cancels animators, restarts page-view tracking and
     * redraws the controls.
     */
    protected void switchScreen(boolean isFullScreen) {
        if (this.isFullScreen != isFullScreen) {
            this.isFullScreen = isFullScreen;
            onShow();
        }
    }

    /**
     * 开始pv统计
     */
    private void startPv(String tag) {
        XrsBury.pvStrByTag(tag);
    }

    /**
     * Sends the class, course, subject and plan ids when the host has module params, otherwise an
     * empty map.
     */
    private void endPv(String tag) {
        if (mTopicController.getModuleParam() != null) {
            Map<String, Object> params = new HashMap<>();
            ModuleParams moduleParam = mTopicController.getModuleParam();
            params.put("class_id", moduleParam.getClassId());
            params.put("course_id", moduleParam.getCourseId());
            params.put("subject_id", moduleParam.getSubjectId());
            params.put("plan_id", moduleParam.getPlanId());
            XrsBury.pvEndByTag(tag, params);
        } else {
            XrsBury.pvEndByTag(tag, new HashMap<String, Object>());
        }
    }

    /**
     * Implemented by the host screen; pages call it to move between topics, read step progress and
     * type, submit answers and reach module params.
     */
    public interface TopicController {

        /**
         * Passed as the type argument of submitAnswer; endStudy always uses TYPE_STUDY.
         */
        int TYPE_STUDY = 1;
        int TYPE_PRACTICE = 0;

        void next();

        StepProgress getStepProgress();

        void last();

        String getStepType();

        void submitAnswer(int type, TopicSubmitData topicSubmitData, TopicSubmitCallback callback);

        void getShareGold(AbstractBusinessDataCallBack callback);

        void showLoading(boolean isShow);

        int getCurrentIndex();

        void studyAgain();

        void studyWrong();

        ModuleParams getModuleParam();

    }

    /**
     * Given to submitAnswer to learn whether the submission succeeded.
     */
    public interface TopicSubmitCallback {
        void onSuccess(TopicSubmitResult result);

        void onFailure(String msg);
    }
}
