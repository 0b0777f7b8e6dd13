/*
 * A bar with previous, next and submit buttons and an "n/total" counter. Clicks arrive through the
 * parent class's onUnDoubleClick and are forwarded to the QuestionSwitchListener. Call initView
 * first, then setTotalCount before setSwitchButtonVisible. Call updateQuestionAnswerNum before
 * setViewEnable, because setViewEnable reads the currentIndex stored there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;

import java.text.MessageFormat;

public class QuestionSwitchAnswerView extends OnUnDoubleClickListener {
    private static final String TAG = "QuestionSwitchAnswerView";
    private ImageButton btQuestionAnswerPre, btQuestionAnswerNext, btQuestionAnswerSubmit;
    private Context mContext;
    private TextView tvQuestionAnswerNum;
    private int totalCount, currentIndex;
    private LinearLayout llSwitchQuestionLayout;
    private QuestionSwitchListener questionSwitchListener;

    public QuestionSwitchAnswerView(Context context) {
        this.mContext = context;
    }

    public View initView() {
        // Inflated with no parent; the caller attaches the returned root.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_switch_answer_button, null);
        llSwitchQuestionLayout = rootView.findViewById(R.id.ll_live_business_switch_answer_button_layout);
        btQuestionAnswerPre = rootView.findViewById(R.id.bt_live_business_new_answer_pre);
        btQuestionAnswerNext = rootView.findViewById(R.id.bt_live_business_new_answer_next);
        tvQuestionAnswerNum = rootView.findViewById(R.id.tv_live_business_question_answer_number);
        btQuestionAnswerSubmit = rootView.findViewById(R.id.bt_live_business_question_answer_submit);
        btQuestionAnswerPre.setOnClickListener(this);
        btQuestionAnswerNext.setOnClickListener(this);
        btQuestionAnswerSubmit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onUnDoubleClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_live_business_new_answer_pre) {
            if (questionSwitchListener != null) {
                questionSwitchListener.switchPreQuestion();
            }
        } else if (id == R.id.bt_live_business_new_answer_next) {
            if (questionSwitchListener != null) {
                questionSwitchListener.switchNextQuestion();
            }
        } else if (id == R.id.bt_live_business_question_answer_submit) {
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }
        }
    }

    public void setQuestionSwitchListener(QuestionSwitchListener questionSwitchListener) {
        this.questionSwitchListener = questionSwitchListener;
    }

    public void setTotalCount(int totalCount){
        this.totalCount = totalCount;
    }

    /**
     * With one question, the switch row is hidden and submit is shown disabled until
     * setQuestionAnswerSubmitButtonEnable(true). With more, submit is hidden until setViewEnable
     * reaches the last index.
     */
    public void setSwitchButtonVisible(){
        llSwitchQuestionLayout.setVisibility(totalCount == 1 ? View.GONE : View.VISIBLE);
        Loger.d(TAG,"Native答题器 试题数量："+totalCount);
        if (totalCount == 1){
            btQuestionAnswerSubmit.setEnabled(false);
            btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
        }else {
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Also makes the button visible, so enabling it shows it even if it was hidden.
     */
    public void setQuestionAnswerSubmitButtonEnable(boolean enable){
        btQuestionAnswerSubmit.setEnabled(enable);
        btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * The index is stored even when the counter is skipped for fewer than two questions. The text
     * is 1-based, so index 2 of 5 reads "3/5".
     */
    public void updateQuestionAnswerNum(int currentIndex){
        this.currentIndex = currentIndex;
        if (totalCount<2){
            return;
        }
        tvQuestionAnswerNum.setText(MessageFormat.format("{0}/{1}", currentIndex+1,totalCount));
    }

    /**
     * For a count of 3: index 0 disables previous, shows next and hides submit. Index 2 hides next
     * as INVISIBLE, which keeps its space, and shows submit and enables previous. Index 1 enables
     * both arrows. A count of 0 with index 0 takes the first branch.
     */
    public void setViewEnable(){
        if (totalCount == 1) {
            return;
        }
        if (currentIndex == 0) {
            btQuestionAnswerPre.setEnabled(false);
            if (totalCount > 0) {
                btQuestionAnswerNext.setEnabled(true);
                btQuestionAnswerNext.setVisibility(View.VISIBLE);
            }
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        } else if (currentIndex == totalCount - 1) {
            btQuestionAnswerNext.setEnabled(false);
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
