/*
 * Builds the default layout sizes for the self-question answer view as fixed option, content and
 * right margins, an answer-board height and its margin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

public class SelfQuestionAnswerViewConfig {

    public static ViewSizeEntity getDefaultSelfQuestionSize() {
        ViewSizeEntity viewSizeEntity = new ViewSizeEntity();
        viewSizeEntity.setOptionMargin(24);
        viewSizeEntity.setContentMargin(16);
        viewSizeEntity.setOptionsRightMargin(8);
        viewSizeEntity.setAnswerBoardHeight(110);
        viewSizeEntity.setAnswerBoardHeightMargin(8);
        return viewSizeEntity;
    }
}
