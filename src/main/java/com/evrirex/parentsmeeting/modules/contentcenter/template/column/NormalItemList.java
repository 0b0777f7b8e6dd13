package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 栏目里的一条内容：内容本身（NormalEntity）和点击的跳转
 */
public class NormalItemList extends TemplateEntity {
    private NormalEntity itemMsg;
    private JumpMsgBean jumpMsg;

    public NormalEntity getItemMsg() {
        return itemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }
}
