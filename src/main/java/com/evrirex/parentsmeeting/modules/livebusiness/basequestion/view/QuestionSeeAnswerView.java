/*
 * Builds a read-only answer display: a QuestionAnswerBoardView wrapping an
 * InteractiveQuestionAnswerView. initView must run first. showQuestion ignores calls made before
 * it, but setQuestionAnswerBoardHeight uses both views unchecked and throws NullPointerException
 * if they are null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper.InteractiveQuestionAnswerView;

import org.json.JSONObject;

public class QuestionSeeAnswerView {
    private ILiveRoomProvider liveRoomProvider;
    private DLLoggerToDebug mLogtf;
    private ViewSizeEntity viewSizeEntity;
    InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    private QuestionAnswerBoardView questionAnswerBoardView;


    public QuestionSeeAnswerView(ILiveRoomProvider liveRoomProvider, DLLoggerToDebug mLogtf, ViewSizeEntity viewSizeEntity) {
        this.liveRoomProvider = liveRoomProvider;
        this.mLogtf = mLogtf;
        this.viewSizeEntity = viewSizeEntity;
    }

    /**
     * Each call builds a new board with no callback and a new inner view, replacing the previous
     * pair. It returns the board's root, which contains the inner view.
     */
    public View initView(JSONObject data, boolean isQuestion, String interactId, InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer) {
        questionAnswerBoardView = new QuestionAnswerBoardView(liveRoomProvider.getWeakRefContext().get(), null);
        View rootView = questionAnswerBoardView.initView();
        interactiveQuestionAnswerView = new InteractiveQuestionAnswerView(liveRoomProvider, data, isQuestion, switchQuestionAnswer, interactId, mLogtf);
        questionAnswerBoardView.addQuestionSubmitView(interactiveQuestionAnswerView.createView());
        return rootView;
    }

    public void showQuestion(int currentIndex) {
        if (interactiveQuestionAnswerView == null)
            return;
        interactiveQuestionAnswerView.showQuestion(currentIndex);
    }

    public void setQuestionAnswerBoardHeight(Context context, int currentIndex, int kpSwitchFSPanelLinearLayoutHeight) {
        // The inner view works out the height from the index, the size entity and the panel
        // height, and the board is then resized to it.
        int height = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(context, currentIndex, viewSizeEntity, kpSwitchFSPanelLinearLayoutHeight);
        questionAnswerBoardView.changeBoard(height);
    }


}
