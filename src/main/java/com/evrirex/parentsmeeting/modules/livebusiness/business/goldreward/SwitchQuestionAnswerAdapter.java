/*
 * Gives empty bodies for changeBoard, showGoneRankingListView and switchQuestionByIndex of
 * InteractiveQuestionAnswerView.SwitchQuestionAnswer, so a subclass overrides only the callbacks
 * it needs and these three do nothing by default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;

/**
 * <pre>
 *     desc  : 新版切换到答案页，旧版没做展示页，可做空实现
 * </pre>
 */
public abstract class SwitchQuestionAnswerAdapter implements InteractiveQuestionAnswerView.SwitchQuestionAnswer {

    @Override
    public void changeBoard(int max) {

    }

    @Override
    public void showGoneRankingListView(boolean isGone) {

    }

    @Override
    public void switchQuestionByIndex(int prevItem) {

    }


}
