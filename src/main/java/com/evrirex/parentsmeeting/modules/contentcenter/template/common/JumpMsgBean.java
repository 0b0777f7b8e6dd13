/*
 * Says where a tap on a template card leads, as a URL string and an int jump type.
 * TemplateUtil.jumpScheme reads only the URL. The class is Serializable, so it can travel in an
 * Intent or a Bundle.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

import java.io.Serializable;

/**
 * 模板卡片的跳转信息：jumpUrl 交给 TemplateUtil.jumpScheme 打开
 */
public class JumpMsgBean implements Serializable {
    private String jumpUrl;
    private int jumpType;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
