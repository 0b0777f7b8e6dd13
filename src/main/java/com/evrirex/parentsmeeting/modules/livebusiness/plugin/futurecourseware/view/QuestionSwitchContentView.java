/*
 * Builds and drives the question navigation bar: previous, next, a submit button, and an
 * answer-card panel that slides open and shut. initView must be called first; it inflates the
 * layout, wires every clickable view to this listener and shows the first index. Clicks pass
 * through the double-click filter in onUnDoubleClick, which forwards navigation and submit to the
 * QuestionSwitchListener and runs the card animation itself. The caller reports the current
 * question with updateNum and then calls setViewEnable to refresh button states. With a single
 * question, only the standalone submit button is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;

import java.text.MessageFormat;

/**
 * 题目切换控制：上一题、下一题、提交，以及答题卡的展开与收起
 */
public class QuestionSwitchContentView extends OnUnDoubleClickListener {

    private Context mContext;
    private QuestionSwitchListener questionSwitchListener;
    private Button btCoursePre, btCourseNext, btCourseSubmit;
    private Button btCourseSubmitOne;
    private TextView tvCourseNum;
    private RelativeLayout rlQuestionContentQuestion;
    private RelativeLayout rlQuestionclipH5Right;
    private LinearLayout llQuestionclipH5Left;
    private ImageView ivQuestionclipH5;
    private ImageView ivQuestionclipH5Shadow;
    /**
     * True from the start of a card animation until a fixed 500ms later; card clicks are ignored
     * while set.
     */
    private boolean isClipAnim;
    /**
     * Extra 20dp slide beyond the content's left edge, recomputed in pixels on each animation.
     */
    private int extraX;
    /**
     * Left offset of the question content recorded when the card opens; closing slides back by the
     * same x plus extraX, so a close relies on the value from the last open.
     */
    private int x;
    private int totalCount;
    /**
     * Last index passed to updateNum; setViewEnable reads it, so updateNum must run first.
     */
    private int currentIndex;

    public QuestionSwitchContentView(Context context, int totalCount, QuestionSwitchListener questionSwitchListener) {
        mContext = context;
        this.totalCount = totalCount;
        this.questionSwitchListener = questionSwitchListener;
    }


    /**
     * Must be called before updateNum or setViewEnable, which use the views looked up here.
     */
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_control2, null);
        btCourseSubmitOne = view.findViewById(R.id.bt_live_business_future_course_submit);
        rlQuestionContentQuestion = view.findViewById(R.id.rl_livevideo_question_content_question);
        tvCourseNum = view.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = view.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = view.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = view.findViewById(R.id.bt_livevideo_new_course_submit);
        rlQuestionclipH5Right = view.findViewById(R.id.rl_questionclip_h5_right);
        llQuestionclipH5Left = view.findViewById(R.id.ll_questionclip_h5_left);
        ivQuestionclipH5 = view.findViewById(R.id.iv_questionclip_h5);
        ivQuestionclipH5Shadow = view.findViewById(R.id.iv_questionclip_h5_shadow);
        btCoursePre.setOnClickListener(this);
        btCourseNext.setOnClickListener(this);
        btCourseSubmit.setOnClickListener(this);
        btCourseSubmitOne.setOnClickListener(this);
        llQuestionclipH5Left.setOnClickListener(this);
        ivQuestionclipH5Shadow.setOnClickListener(this);
        // A single question needs no navigation, so the standalone submit button replaces the
        // whole navigation block.
        if (totalCount == 1) {
            btCourseSubmitOne.setVisibility(View.VISIBLE);
            rlQuestionContentQuestion.setVisibility(View.GONE);
        } else {
            btCourseSubmitOne.setVisibility(View.GONE);
            rlQuestionContentQuestion.setVisibility(View.VISIBLE);
        }
        // Shows "1 / N" right away; for example, totalCount 3 gives "1 / 3".
        updateNum(0);
        return view;
    }

    /**
     * Handles the six views wired in initView by id. Navigation and submit only reach the listener
     * and do nothing if it is null. Either submit button triggers the same submit().
     */
    @Override
    public void onUnDoubleClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_livevideo_new_course_pre) {
            if (null != questionSwitchListener) {
                questionSwitchListener.switchPreQuestion();
            }

        } else if (id == R.id.bt_livevideo_new_course_next) {
            if (null != questionSwitchListener) {
                questionSwitchListener.switchNextQuestion();
            }

        } else if (id == R.id.bt_livevideo_new_course_submit || id == R.id.bt_live_business_future_course_submit) {
            if (null != questionSwitchListener) {
                questionSwitchListener.submit();
            }

        } else if (id == R.id.ll_questionclip_h5_left) {        //点击左侧“答题卡”
            if (isClipAnim) {
                return;
            }
            // The icon's selected state records whether the card is open, and each tap toggles it.
            if (ivQuestionclipH5.isSelected()) {
                ivQuestionclipH5.setSelected(false);
                QuestionClipAnimAnswer(false);
            } else {
                ivQuestionclipH5.setSelected(true);
                QuestionClipAnimAnswer(true);
            }
        } else if (id == R.id.iv_questionclip_h5_shadow) {        //点击遮罩
            // Tapping the shadow only closes the card and never opens it.
            if (isClipAnim) {
                return;
            }
            ivQuestionclipH5.setSelected(false);
            QuestionClipAnimAnswer(false);
        }
    }

    /**
     * Stores the zero-based index and shows it one-based against totalCount.
     */
    public void updateNum(int currentIndex) {
        this.currentIndex = currentIndex;
        tvCourseNum.setText(MessageFormat.format("{0} / {1}", currentIndex + 1, totalCount));
    }

    /**
     * Uses the index from the last updateNum. It returns at once for a single question, whose
     * navigation block is hidden.
     */
    public void setViewEnable() {
        if (totalCount == 1) {
            return;
        }
        // With totalCount 5: index 0 disables previous and hides submit. Index 4 hides next, shows
        // submit and enables previous. Indexes 1 to 3 enable both arrows and hide submit.
        int index = currentIndex;
        if (index == 0) {
            btCoursePre.setEnabled(false);
            // When totalCount is 0, index 0 only disables previous and hides submit, leaving next
            // as it was.
            if (totalCount > 0) {
                btCourseNext.setEnabled(true);
                btCourseNext.setVisibility(View.VISIBLE);
            }
            btCourseSubmit.setVisibility(View.GONE);
        } else if (index == totalCount - 1) {
            btCourseNext.setVisibility(View.INVISIBLE);
            btCourseSubmit.setVisibility(View.VISIBLE);
            if (totalCount > 0) {
                btCoursePre.setEnabled(true);
            }
        } else {
            btCoursePre.setEnabled(true);
            btCourseNext.setVisibility(View.VISIBLE);
            btCourseNext.setEnabled(true);
            btCourseSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * 展开或收起答题卡的动画
     */
    private void QuestionClipAnimAnswer(boolean is_select) {
        // Set before any animator starts so clicks that arrive during the chained animations are
        // dropped.
        isClipAnim = true;
        extraX = XesDensityUtils.dp2px(20);
        if (is_select) {
            // 图标旋转
            ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 0, 180);
            imageAnimator.setDuration(250);
            imageAnimator.start();
            // 题目左移动画
            ObjectAnimator clipAnimator = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", 0, -rlQuestionclipH5Right.getWidth());
            clipAnimator.setDuration(250);
            clipAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llQuestionclipH5Left.setVisibility(View.INVISIBLE);
                    ivQuestionclipH5Shadow.setVisibility(View.VISIBLE);
                    // 第二个动画执布局的变化
                    x = rlQuestionContentQuestion.getLeft();
                    rlQuestionContentQuestion.animate().translationXBy(-x - extraX).setDuration(250).setInterpolator(new AccelerateInterpolator()).withLayer().start();
                }
            });
            clipAnimator.start();
        } else {
            // 答题卡向右移动
            rlQuestionContentQuestion.animate().translationXBy(x + extraX).setDuration(250)
                    .setInterpolator(new AccelerateInterpolator()).withLayer().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A ViewPropertyAnimator keeps its listener for later animations of the same
                    // view, so this can also fire after the open slide. This check stops it from
                    // undoing an open card.
                    if (!ivQuestionclipH5.isSelected()) {
                        ivQuestionclipH5Shadow.setVisibility(View.INVISIBLE);
                        llQuestionclipH5Left.setVisibility(View.VISIBLE);
                        // 图标转回
                        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 180, 0);
                        imageAnimator.setDuration(250);
                        imageAnimator.start();
                        // 题目右移靠近答题卡
                        ObjectAnimator clipAnimator = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", -rlQuestionclipH5Right.getWidth(), 0);
                        clipAnimator.setDuration(250);
                        clipAnimator.start();
                    }
                }
            }).start();
        }
        // 500ms covers both chained 250ms steps, so the next toggle cannot start mid-animation.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isClipAnim = false;
            }
        }, 500);
    }

    /**
     * Posts to a main-thread handler obtained on each call; the return value is the handler's
     * result of queuing the runnable.
     */
    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return LiveMainHandler.createMainHandler().postDelayed(runnable, delayMillis);
    }

}
