/*
 * Footer entry kept as the list's last template entity. The refresh adapter detects it by
 * TEMPLATE_ID_FOOTER and binds its status to a MultiFooterHolder.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IFooterStatusBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 列表页尾：作为最后一项留在模板列表中，状态决定页尾显示（0 空，1 加载更多，2 没有更多，3 错误）
 */
public class FooterStatusBean extends TemplateEntity implements IFooterStatusBean {
    /**
     * The footer's view type, outside every server template id.
     */
    public static final int TEMPLATE_ID_FOOTER = 30000;

    /**
     * Starts at 1, so a new footer shows loading more until its status is set.
     */
    private int status = 1;

    public FooterStatusBean() {
        setTemplateId(TEMPLATE_ID_FOOTER);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }
}
