/*
 * Gives no-op versions of the three answer-card callbacks, so an anonymous subclass overrides only
 * the ones it needs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper.InteractiveQuestionAnswerView;

public abstract  class SwitchQuestionAnswerAdapter implements InteractiveQuestionAnswerView.SwitchQuestionAnswer {

    @Override
    public void showGoneRankingListView(boolean isClick) {

    }

    @Override
    public void switchQuestionByIndex(int position) {

    }

    @Override
    public void changeBoard(int height) {

    }
}
