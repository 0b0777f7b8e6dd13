/*
 * Shows answers for interactive questions inside the same board used for answering, built with no
 * board listener. initView wraps an InteractiveQuestionAnswerView in the board, and showQuestion
 * and setQuestionAnswerBoardHeight then forward the page index and sizing to it, so initView has
 * to run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class QuestionSeeAnswerView {
    InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    private Context mContext;
    private QuestionAnswerBoardView questionAnswerBoardView;
    private LiveGetInfo mGetInfo;

    public QuestionSeeAnswerView(Context context, LiveGetInfo getInfo) {
        this.mContext = context;
        this.mGetInfo = getInfo;
    }

    public View initView(JSONObject object, boolean isPlayBack, String questionNewResultUrl,
                         InteractiveQuestionAnswerView.SwitchQuestionAnswer listener) {
        questionAnswerBoardView = new QuestionAnswerBoardView(mContext, null);
        View questionBoardView = questionAnswerBoardView.initView();
        if (mGetInfo != null && mGetInfo.isTripleGroupClass() && !mGetInfo.isFullScreenMode()) {
            questionAnswerBoardView.setBackgroundCorners();
        }
        interactiveQuestionAnswerView = new InteractiveQuestionAnswerView(mContext, object, isPlayBack, listener, questionNewResultUrl, mGetInfo);
        View answerView = interactiveQuestionAnswerView.createView();
        questionAnswerBoardView.addQuestionSubmitView(answerView);
        return questionBoardView;
    }

    // 切换
    public void showQuestion(int currentIndex) {
        // Ignored before initView, since the answer view does not exist yet.
        if (interactiveQuestionAnswerView == null) {
            return;
        }
        interactiveQuestionAnswerView.showQuestion(currentIndex);
    }

    /**
     * Reads both fields without checks, so initView must have run; the height the answer view
     * computes for the given page is applied to the board.
     */
    public void setQuestionAnswerBoardHeight(Context context, int containerHeight, LiveGetInfo getInfo, int currentIndex) {
        int height = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(context, containerHeight, getInfo, currentIndex);
        questionAnswerBoardView.changeBoard(height);
    }
}
