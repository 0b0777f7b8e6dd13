/*
 * Carries one ranking row, a type code and a count string, both drawn as glyph images through
 * ChatInteractUtils.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import java.io.Serializable;

/**
 * 输入数据
 */
public class ChatInteractBean implements Serializable {

    public String commentShowType;//展示的类型
    public String commentShowTime;//展示的数量
    /**
     * Starts true; ChatInteractAdapter.refreshList clears it when the type at the same position is
     * unchanged.
     */
    public boolean showAnim = true;

    public ChatInteractBean(String commentShowType,String commentShowTime){
        this.commentShowType = commentShowType;
        this.commentShowTime = commentShowTime;
    }
}
