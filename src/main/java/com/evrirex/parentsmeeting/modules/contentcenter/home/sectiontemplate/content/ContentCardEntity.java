/*
 * Holds the parsed item info and the jump target for one card, and inherits the template id from
 * TemplateEntity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 首页单张内容卡片（40002 内容，40003 更多），由内容 Section 的子项拆出
 */
public class ContentCardEntity extends TemplateEntity {
    private ContentItemMsg contentItemMsg;
    /**
     * Where a tap on the whole card leads. It is kept apart from the item data in contentItemMsg.
     */
    private JumpMsgBean jumpMsg;

    public ContentItemMsg getContentItemMsg() {
        return contentItemMsg;
    }

    public void setContentItemMsg(ContentItemMsg contentItemMsg) {
        this.contentItemMsg = contentItemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public void setJumpMsg(JumpMsgBean jumpMsg) {
        this.jumpMsg = jumpMsg;
    }
}
