/*
 * A native choice question view that shows one option letter per item in a horizontal list and
 * returns the selection as JSON. initView builds the list once, labels the options A, B, C and so
 * on from the question's num, and makes the list multi-select when choiceType is 1. Selection
 * changes go to the answer listener to enable the submit button. getAnswer reads the adapter's
 * selected indices, so initView must run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.QuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionChooseAnswerView extends QuestionBaseView implements QuestionNativeAnswer {

    private static final String TAG = "QuestionChooseAnswerView";
    private QuestionMutilSelectAdapter questionMutilSelectAdapter;
    private String[] testOption;

    public QuestionChooseAnswerView(Context context, QuestionInfo questionInfo, ViewSizeEntity realPix, DLLoggerToDebug xesDLLog) {
        super(context, questionInfo, realPix, xesDLLog);
    }


    @Override
    public View initView() {
        // The inflated view is cached in the inherited field, so later calls return it without
        // rebuilding the adapter.
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);

            rvQuestionOption = (RecyclerView) view.findViewById(R.id.rvQuestionOption);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(linearLayoutManager);

            setItemDecoration();

            int choiceType = questionInfo.getChoiceType();   //0 单选  1 多选
            int num = questionInfo.getNum();   //几个项目
            testOption = getEnglishCharName(num);
            // The adapter reports changes through selectCount, which is passed on only when a
            // listener is set.
            questionMutilSelectAdapter = new QuestionMutilSelectAdapter(choiceType == 1, testOption, selectCount -> {
                if (questionAnswerListener != null) {
                    questionAnswerListener.submitButtonEnable(selectCount >= 0);
                }
            });
            rvQuestionOption.setAdapter(questionMutilSelectAdapter);
        }
        return view;
    }

    private String[] getEnglishCharName(int length) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // 65 is 'A', so num 4 gives A, B, C, D, and num 0 gives an empty array and an empty
            // list.
            stringList.add(String.valueOf((char) (65 + i)));
        }
        return stringList.toArray(new String[]{});
    }

    @Override
    public JSONObject getAnswer() {
        JSONObject jsonObject = new JSONObject();

        List<Integer> selected = questionMutilSelectAdapter.getSelected();
        try {
            // An empty selection returns an empty JSON object.
            if (selected.size() > 0) {

                // Keys are option indices as strings and values are their letters. For example,
                // selecting [0, 2] of A to D gives {"0":"A","2":"C"}. Selected indices outside 0
                // to length-1 are never written.
                for (int i = 0; i < testOption.length; i++) {
                    if (selected.contains(i)) {
                        jsonObject.put(String.valueOf(i), testOption[i]);
                    }
                }

            }
        } catch (Exception e) {
            // A failed put is reported, and the partly filled object is still returned.
            LiveCrashReport.postCatchedException(TAG, e);
        }

        return jsonObject;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void requestFocus() {

    }

    @Override
    public boolean isChooseQuestion() {
        // Marks this view as the choice kind; the focus, keyboard and destroy hooks have nothing
        // to do for it.
        return true;
    }

    @Override
    public void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener) {
        this.questionAnswerListener = questionAnswerListener;
    }

    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {

    }
}
