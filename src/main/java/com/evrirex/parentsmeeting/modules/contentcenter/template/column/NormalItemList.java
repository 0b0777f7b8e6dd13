/*
 * Holds one entry of a column section: its content, the jump for a tap, and the title of the card
 * group it sits in.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 栏目里的一条内容：内容本身（NormalEntity）、点击的跳转和所在卡片组的标题
 */
public class NormalItemList extends TemplateEntity {
    private NormalEntity itemMsg;
    private JumpMsgBean jumpMsg;
    private TitleContainMoreEntity titleEntity;

    public NormalEntity getItemMsg() {
        return itemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public TitleContainMoreEntity getTitleEntity() {
        return titleEntity;
    }

    /**
     * This is the only setter, so the group title can be attached after the entry is built; the
     * content and the jump have getters only.
     */
    public void setTitleEntity(TitleContainMoreEntity titleEntity) {
        this.titleEntity = titleEntity;
    }
}
