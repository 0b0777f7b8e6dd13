/*
 * Shows a choice question as a horizontal row of letter options, one for each option the question
 * reports, through a single-select or multi-select adapter. initView builds the row only once and
 * must run before getAnswer, because the adapter and the letter array are created there. Changes
 * in the selection are sent to the answer listener to switch the submit button on or off, and
 * getAnswer turns the selected indices into a JSON object of index to letter. The focus, keyboard
 * and destroy hooks do nothing for this view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.QuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 交互题：选择题
 */
public class QuestionChooseAnswerView extends QuestionBaseView implements QuestionNativeAnswer {
    private static final String TAG = "QuestionChooseAnswerView";
    private QuestionMutilSelectAdapter questionMutilSelectAdapter;

    /**
     * Option letters are held in adapter order, so index i here is the same option as adapter
     * position i.
     */
    private String[] testOption;

    public QuestionChooseAnswerView(Context mContext, QuestionInfo questionInfo, LiveGetInfo getInfo, LogToFile logtf) {
        super(mContext, questionInfo,getInfo,logtf);
    }

    @Override
    public View initView() {
        // Lazy creation means repeated calls return the same view and keep the existing adapter
        // and its selection.
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);
            rvQuestionOption = view.findViewById(R.id.rvQuestionOption);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(layoutManager);
            setItemDecoration();

            int choiceType  = questionInfo.getChoiceType(); //1单选
            testOption = getEnglishCharName(questionInfo.getNum());

            // Only choiceType 1 makes the adapter single-select; any other value allows multiple
            // selections.
            questionMutilSelectAdapter = new QuestionMutilSelectAdapter(choiceType==1,testOption, new SingleSelectListener() {
                @Override
                public void onSelectChanged(int maxNum) {
                    // The listener may be set after initView, so callbacks that arrive before then
                    // are dropped.
                    if(questionAnswerListener==null){
                        return;
                    }
                    // The submit button is enabled exactly when the reported value is zero or
                    // more; a value of -1, for example, disables it.
                    questionAnswerListener.submitButtonEnable(maxNum>=0);
                }
            });
            rvQuestionOption.setAdapter(questionMutilSelectAdapter);
        }
        return view;
    }
    //ASCII码
    private String[] getEnglishCharName(int number){
        List<String> options = new ArrayList<>();
        for (int i = 0; i < number; i++){
            char enChar = (char) (65+i);
            options.add(String.valueOf(enChar));
        }
        return options.toArray(new String[] {});
    }

    @Override
    public JSONObject getAnswer() {
        // With 4 options and indices 0 and 2 selected the result is {"0":"A","2":"C"}; an empty
        // selection gives {}, and selected indices outside the letter array are skipped.
        JSONObject jsonObject = new JSONObject();
        List<Integer> selected = questionMutilSelectAdapter.getSelected();
        try {
            if (selected.size() > 0) {
                for (int i = 0; i < testOption.length; i++) {
                    if (selected.contains(i)) {
                        jsonObject.put(String.valueOf(i), testOption[i]);
                    }
                }
            }
        } catch (Exception e) {
            // If put throws, the error is reported under TAG and whatever was built up to that
            // point is still returned.
            LiveCrashReport.postCatchedException(TAG, e);
        }

        return jsonObject;
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {

    }

    @Override
    public boolean isChooseQuestion() {
        // Always true for this view, so callers can tell it apart from question types that take
        // text input.
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener) {
        // The listener is stored in the base-class field that the selection callback in initView
        // reads.
        this.questionAnswerListener = questionAnswerListener;
    }
}
