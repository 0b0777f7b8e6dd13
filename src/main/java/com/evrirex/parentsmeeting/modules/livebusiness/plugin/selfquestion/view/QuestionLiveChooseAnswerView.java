package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.QuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.interfaces.QuestionSelfNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.List;

import org.json.JSONObject;

/**
 * View for a choice question. The options come from the question entity and sit in one horizontal
 * row. The answer is built from the indexes the adapter reports as selected.
 */
public class QuestionLiveChooseAnswerView extends QuestionLiveBaseView implements QuestionSelfNativeAnswer {

    private static final String TAG = "QuestionChooseAnswerView";

    private QuestionMutilSelectAdapter questionMutilSelectAdapter;
    private String[] testOption;

    public QuestionLiveChooseAnswerView(Context context, QuestionEntity questionEntity, ViewSizeEntity viewSizeEntity, DLLoggerToDebug logger) {
        super(context, questionEntity, viewSizeEntity, logger);
    }

    @Override
    public View initView() {
        // The view is inflated only once. Later calls return the same view and keep its adapter
        // and selection.
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);

            rvQuestionOption = (RecyclerView) view.findViewById(R.id.rvQuestionOption);

            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(gridLayoutManager);

            setItemDecoration();
            testOption = questionEntity.getTestOption();
            questionMutilSelectAdapter = new QuestionMutilSelectAdapter(true, testOption, new SingleSelectListener() {

                @Override
                public void onSelectChanged(int position) {
                    // Selection changes are dropped until a listener is set, so the submit button
                    // is not updated for them.
                    if (questionAnswerListener == null) {
                        return;
                    }
                    // A negative position means nothing is selected, which disables submit.
                    questionAnswerListener.submitButtonEnable(position >= 0);
                }
            });

            rvQuestionOption.setAdapter(questionMutilSelectAdapter);
        }

        return view;
    }

    @Override
    public JSONObject getAnswer() {
        JSONObject jsonObject = new JSONObject();
        List<Integer> selectedList = questionMutilSelectAdapter.getSelected();
        try {
            // With no selection the result is an empty JSON object.
            if (selectedList.size() > 0) {
                int index = 0;
                // Keys are 1-based counts in option order, not option indexes. For example,
                // options {A,B,C,D} with {3,1} selected give {"1":"B","2":"D"}.
                for (int i = 0; i < testOption.length; i++) {
                    if (selectedList.contains(i)) {
                        index++;
                        jsonObject.put(index + "", testOption[i]);
                    }
                }
            }
        } catch (Exception e) {
            // If this fails, the error is reported and whatever was already added is returned.
            LiveCrashReport.postCatchedException(TAG, e);
        }

        return jsonObject;
    }

    @Override
    public void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener) {
        this.questionAnswerListener = questionAnswerListener;
    }

    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {

    }

    @Override
    public boolean isChooseQuestion() {
        return true;
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isConfirmPostAnswer() {
        return false;
    }
}
