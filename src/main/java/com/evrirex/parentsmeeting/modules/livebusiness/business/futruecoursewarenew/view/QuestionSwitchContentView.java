/*
 * Builds and drives the control bar for answering questions: initView inflates the layout, shows
 * either a single submit button (exactly one question) or the previous/next/submit group, and
 * routes clicks to the QuestionSwitchListener. updateNum stores the current index and shows it as
 * a 1-based counter, and setViewEnable sets button states from that stored index, so updateNum
 * should run before setViewEnable. Previous and next disable themselves on click and stay disabled
 * until setViewEnable runs again. A separate toggle slides the question group off to the left and
 * back, with isClipAnim making taps during the animation do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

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

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.text.MessageFormat;

/**
 * 问题切换的控制栏
 */

public class QuestionSwitchContentView extends OnUnDoubleClickListener {
    private Context mContext;
    private Button btCourseSubmitOne;//题目1道的时候用这个按钮
    private RelativeLayout rlQuestionContentQuestion;//一道题时隐藏这个布局
    private TextView tvCourseNum;
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;//题目2道以上用这个按钮
    private QuestionSwitchListener questionSwitchListener;
    /**
     * Fixed at construction; a value of 1 selects the single-button layout in initView,
     * setViewEnable and closeSwitchQuestionAnswerBar.
     */
    private int totalCount;
    /**
     * Zero-based index last given to updateNum, read by setViewEnable.
     */
    private int currentIndex;

    //展开收起
    private RelativeLayout rlQuestionclipH5Right;
    private LinearLayout llQuestionclipH5Left;
    private ImageView ivQuestionclipH5;
    private ImageView ivQuestionclipH5Shadow;
    /**
     * True from the start of a slide animation until 500 ms later; both toggle click branches
     * return early while it is set.
     */
    private boolean isClipAnim;
    /**
     * Left offset of the question group captured when sliding out, reused to slide it back the
     * same distance.
     */
    private int x;
    /**
     * Extra 20 dp added to the slide; recomputed on every toggle, so both directions use the same
     * value.
     */
    private int extraX;

    /**
     * Only stores arguments; views exist only after initView, so the methods that touch views need
     * initView to have run first.
     */
    public QuestionSwitchContentView(Context context, int totalCount, QuestionSwitchListener questionSwitchListener) {
        mContext = context;
        this.totalCount = totalCount;
        this.questionSwitchListener = questionSwitchListener;
    }

    public View initView() {
        View inflate = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_control2, null);
        btCourseSubmitOne = inflate.findViewById(R.id.bt_live_business_future_course_submit);//题目1道的时候用这个按钮
        rlQuestionContentQuestion = inflate.findViewById(R.id.rl_livevideo_question_content_question); //题目2道以上用这个Layout
        tvCourseNum = inflate.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = inflate.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = inflate.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = inflate.findViewById(R.id.bt_livevideo_new_course_submit);//题目2道以上用这个按钮
        //点击反馈view
        rlQuestionclipH5Right = inflate.findViewById(R.id.rl_questionclip_h5_right);
        llQuestionclipH5Left = inflate.findViewById(R.id.ll_questionclip_h5_left);
        ivQuestionclipH5 = inflate.findViewById(R.id.iv_questionclip_h5);
        ivQuestionclipH5Shadow = inflate.findViewById(R.id.iv_questionclip_h5_shadow);

        //set点击事件
        btCoursePre.setOnClickListener(this);
        btCourseNext.setOnClickListener(this);
        btCourseSubmit.setOnClickListener(this);
        btCourseSubmitOne.setOnClickListener(this);
        //反馈view
        llQuestionclipH5Left.setOnClickListener(this);
        ivQuestionclipH5Shadow.setOnClickListener(this);
        // Exactly one question shows the standalone submit button; any other count, including 0,
        // shows the previous/next group.
        if (totalCount == 1) {
            btCourseSubmitOne.setVisibility(View.VISIBLE);
            rlQuestionContentQuestion.setVisibility(View.GONE);
        } else {
            btCourseSubmitOne.setVisibility(View.GONE);
            rlQuestionContentQuestion.setVisibility(View.VISIBLE);
        }
        // Starts the counter at the first question, e.g. totalCount 3 shows "1 / 3".
        updateNum(0);
        return inflate;
    }

    @Override
    public void onUnDoubleClick(View v) {
        if (v.getId() == R.id.bt_livevideo_new_course_pre) {
            // Both arrows are disabled so a second press cannot request another switch before
            // setViewEnable re-enables them.
            btCoursePre.setEnabled(false);
            btCourseNext.setEnabled(false);
            if (questionSwitchListener != null) {
                questionSwitchListener.switchPreQuestion();
            }

        } else if (v.getId() == R.id.bt_livevideo_new_course_next) {
            btCoursePre.setEnabled(false);
            btCourseNext.setEnabled(false);
            if (questionSwitchListener != null) {
                questionSwitchListener.switchNextQuestion();
            }

        } else if (v.getId() == R.id.bt_livevideo_new_course_submit) {
            // Both submit buttons end in the same listener call; only their visibility differs by
            // question count.
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }

        } else if (v.getId() == R.id.bt_live_business_future_course_submit) {
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }
        } else if (v.getId() == R.id.ll_questionclip_h5_left) {
            if (isClipAnim) {
                return;
            }
            // The arrow icon's selected state records which of the two positions the bar is in;
            // each tap flips it and animates to the matching position.
            if (ivQuestionclipH5.isSelected()) {
                ivQuestionclipH5.setSelected(false);
                QuestionClipAnimAnswer(false);
            } else {
                ivQuestionclipH5.setSelected(true);
                QuestionClipAnimAnswer(true);
            }
        } else if (v.getId() == R.id.iv_questionclip_h5_shadow) {
            if (isClipAnim) {
                return;
            }
            // Tapping the shadow always returns to the unselected position, like a second tap on
            // the left area.
            ivQuestionclipH5.setSelected(false);
            QuestionClipAnimAnswer(false);
        }
    }

    public void updateNum(int currentIndex) {
        this.currentIndex = currentIndex;
        // Index 2 with totalCount 5 reads "3 / 5".
        tvCourseNum.setText(MessageFormat.format("{0} / {1}", currentIndex + 1, totalCount));
    }

    /**
     * First question: previous disabled, next shown, submit hidden. Last question: next hidden and
     * disabled, submit shown. Otherwise both arrows enabled and submit hidden. The first check
     * wins, so with two questions index 0 is "first" and index 1 is "last".
     */
    public void setViewEnable() {
        //题目只有一道的时候不切换按钮状态
        if (totalCount == 1) {
        } else {
            if (currentIndex == 0) {
                btCoursePre.setEnabled(false);
                if (totalCount > 0) {
                    btCourseNext.setEnabled(true);
                    btCourseNext.setVisibility(View.VISIBLE);
                }
                btCourseSubmit.setVisibility(View.GONE);
            } else if (currentIndex == totalCount - 1) {
                btCourseNext.setEnabled(false);
                // INVISIBLE keeps next's space in the layout, unlike the GONE used for submit.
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
    }

    /**
     * With true, the arrow rotates 0 to 180 degrees while the right part slides left by its own
     * width; when that ends the left area hides, the shadow appears and the question group slides
     * left. With false, the question group slides back first and the arrow and right part reverse
     * afterwards.
     */
    private void QuestionClipAnimAnswer(boolean isExpand) {
        isClipAnim = true;
        extraX = XesDensityUtils.dp2px(20);
        if (isExpand) {
            ObjectAnimator rotation = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 0f, 180f);
            rotation.setDuration(250);
            rotation.start();
            ObjectAnimator translationX = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", 0f, -rlQuestionclipH5Right.getWidth());
            translationX.setDuration(250);
            translationX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llQuestionclipH5Left.setVisibility(View.INVISIBLE);
                    //动画结束后left是遮罩
                    ivQuestionclipH5Shadow.setVisibility(View.VISIBLE);
                    // Read when the first step ends; e.g. left 300 px and extraX 60 px move the
                    // group by -360 px, and the reverse path moves it by +360.
                    x = rlQuestionContentQuestion.getLeft();
                    rlQuestionContentQuestion.animate().translationXBy(-x - extraX).setDuration(250).setInterpolator(new AccelerateInterpolator()).withLayer().start();
                }
            });
            translationX.start();
        } else {
            // translationXBy is relative, so the group returns to its start only by reusing the x
            // and extraX of the last slide-out.
            rlQuestionContentQuestion.animate().translationXBy(x + extraX).setDuration(250).setInterpolator(new AccelerateInterpolator()).withLayer().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The right part and arrow are restored only if the arrow is still unselected
                    // when the slide back ends.
                    if (!ivQuestionclipH5.isSelected()) {
                        ivQuestionclipH5Shadow.setVisibility(View.INVISIBLE);
                        llQuestionclipH5Left.setVisibility(View.VISIBLE);
                        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 180f, 0f);
                        rotation.setDuration(250);
                        rotation.start();
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", -rlQuestionclipH5Right.getWidth(), 0f);
                        translationX.setDuration(250);
                        translationX.start();
                    }
                }
            }).start();
        }
        // 500 ms matches two chained 250 ms steps; the flag is cleared by time, not by animation
        // callbacks.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isClipAnim = false;
            }
        }, 500);
    }

    public final boolean postDelayed(Runnable runnable, long delay) {
        return LiveMainHandler.getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * Hides whichever group initView made visible for this question count.
     */
    public void closeSwitchQuestionAnswerBar() {
        if (totalCount == 1) {
            btCourseSubmitOne.setVisibility(View.GONE);
        } else {
            rlQuestionContentQuestion.setVisibility(View.GONE);
        }
    }
}
