/*
 * Supplies the default layout measurements for the big-question answer view as a single static
 * factory.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

public class BigQuestionAnswerViewConfig {

    /**
     * 大题模块布局默认配置
     *
     * @return
     */
    public  static ViewSizeEntity getDefaultBigQuestionSize(){
        // A new entity is built on every call, so a caller can change its copy without affecting
        // other callers.
        ViewSizeEntity viewSizeEntity = new ViewSizeEntity();
        viewSizeEntity.setOptionMargin(24);
        viewSizeEntity.setContentMargin(16);
        viewSizeEntity.setOptionsRightMargin(8);
        viewSizeEntity.setAnswerBoardHeight(110);
        viewSizeEntity.setAnswerBoardHeightMargin(8);
        return viewSizeEntity;
    }
}
