/*
 * Title data for a card group: the module id and the frame title, plus the click and show tracking
 * ids and parameters it inherits from BuryParameterBean.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 卡片组的标题（带“更多”）：模块id、标题和整组的打点参数
 */
public class TitleContainMoreEntity extends BuryParameterBean {
    private String moduleId;
    private String frameTitle;

    public String getModuleId() {
        return moduleId;
    }

    public String getFrameTitle() {
        return frameTitle;
    }
}
