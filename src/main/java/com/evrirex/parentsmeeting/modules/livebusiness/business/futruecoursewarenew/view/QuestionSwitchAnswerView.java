/*
 * Provides the bar under the answer pager: previous and next buttons, a position label and a
 * submit button. The class itself is the click listener for all three buttons and turns taps into
 * QuestionSwitchListener calls chosen by view id. The caller sets the total count, then calls
 * setSwitchButtonVisible, then updateQuestionAnswerNum followed by setViewEnable whenever the
 * index changes, because setViewEnable relies on the index stored by updateQuestionAnswerNum.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;

import java.text.MessageFormat;

public class QuestionSwitchAnswerView extends OnUnDoubleClickListener {
    private static final String TAG = "QuestionSwitchAnswerView";
    private Context mContext;
    private LinearLayout llSwitchQuestionLayout;
    private ImageButton btQuestionAnswerPre;
    private ImageButton btQuestionAnswerNext;
    private TextView tvQuestionAnswerNum;
    private ImageButton btQuestionAnswerSubmit;
    private QuestionSwitchListener questionSwitchListener;
    private int totalCount;
    private int currentIndex;

    public QuestionSwitchAnswerView(Context context) {
        this.mContext = context;
    }

    /**
     * Must run before the methods that change buttons or the label, since those views are looked
     * up here.
     */
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_switch_answer_button, null);
        llSwitchQuestionLayout = view.findViewById(R.id.ll_live_business_switch_answer_button_layout);
        btQuestionAnswerPre = view.findViewById(R.id.bt_live_business_new_answer_pre);
        btQuestionAnswerNext = view.findViewById(R.id.bt_live_business_new_answer_next);
        tvQuestionAnswerNum = view.findViewById(R.id.tv_live_business_question_answer_number);
        btQuestionAnswerSubmit = view.findViewById(R.id.bt_live_business_question_answer_submit);
        btQuestionAnswerPre.setOnClickListener(this);
        btQuestionAnswerNext.setOnClickListener(this);
        btQuestionAnswerSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onUnDoubleClick(View v) {
        int resId = v.getId();
        if (resId == R.id.bt_live_business_new_answer_pre) {
            // 上一题
            if (questionSwitchListener != null) {
                questionSwitchListener.switchPreQuestion();
            }
        } else if (resId == R.id.bt_live_business_new_answer_next) {
            // 下一题
            if (questionSwitchListener != null) {
                questionSwitchListener.switchNextQuestion();
            }
        } else if (resId == R.id.bt_live_business_question_answer_submit) {
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }
        }
    }

    public void setQuestionSwitchListener(QuestionSwitchListener questionSwitchListener) {
        this.questionSwitchListener = questionSwitchListener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Reads totalCount, so setTotalCount goes first. With one question the switch layout is hidden
     * and submit is shown but disabled until setQuestionAnswerSubmitButtonEnable turns it on;
     * otherwise submit stays hidden until setViewEnable reaches the last page.
     */
    public void setSwitchButtonVisible() {
        llSwitchQuestionLayout.setVisibility(totalCount == 1 ? View.GONE : View.VISIBLE);
        Loger.d(TAG, "Native答题器 试题数量：" + totalCount);
        if (totalCount == 1) {
            // 只有一题情况下,展示提交按钮,并且按钮置灰不可用
            btQuestionAnswerSubmit.setEnabled(false);
            btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
        } else {
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Also forces the button visible, overriding whatever visibility setViewEnable set before.
     */
    public void setQuestionAnswerSubmitButtonEnable(boolean enable) {
        // 只有一个试题的情况下才需要提交按钮
        btQuestionAnswerSubmit.setEnabled(enable);
        btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
    }

    public void updateQuestionAnswerNum(int currentIndex) {
        // Stored even when the label is skipped, because setViewEnable reads it. Example: index 2
        // with 5 questions shows 3/5.
        this.currentIndex = currentIndex;
        // view展开时,一题情况下,按钮不显示
        if (totalCount < 2) {
            return;
        }
        tvQuestionAnswerNum.setText(MessageFormat.format("{0}/{1}", currentIndex + 1, totalCount));
    }

    /**
     * Sets the button states by position. With 3 questions, index 0 disables previous and hides
     * submit, index 2 hides next and shows an enabled submit, and index 1 enables both arrows with
     * submit hidden.
     */
    public void setViewEnable() {
        // 只有一题情况下不需要切题按钮
        if (totalCount == 1) {
            return;
        }
        // Index 0 is tested before the last-page case; with totalCount 0 the next button keeps its
        // earlier state.
        if (currentIndex == 0) {
            btQuestionAnswerPre.setEnabled(false);
            if (totalCount > 0) {
                btQuestionAnswerNext.setEnabled(true);
                btQuestionAnswerNext.setVisibility(View.VISIBLE);
            }
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        } else if (currentIndex == totalCount - 1) {
            btQuestionAnswerNext.setEnabled(false);
            // INVISIBLE, unlike GONE, keeps the button's space in the row so the other controls do
            // not shift.
            btQuestionAnswerNext.setVisibility(View.INVISIBLE);
            btQuestionAnswerSubmit.setEnabled(true);
            btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
            if (totalCount > 0) {
                btQuestionAnswerPre.setEnabled(true);
            }
        } else {
            btQuestionAnswerPre.setEnabled(true);
            btQuestionAnswerNext.setVisibility(View.VISIBLE);
            btQuestionAnswerNext.setEnabled(true);
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        }
    }

}
