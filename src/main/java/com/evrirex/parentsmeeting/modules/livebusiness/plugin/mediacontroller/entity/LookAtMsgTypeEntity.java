/*
 * One choice in a list of listening-status options: the text shown, its status code, and whether
 * the option is currently selected. Selection is plain mutable state that callers change with
 * setSelect.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity;

/**
 * 听课情况选项实体
 *
 */
public class LookAtMsgTypeEntity {

    /**
     * 听课情况信息
     */
    private String lookAtMsg;
    /**
     * 听课情况状态码
     */
    private int chat_state;
    /**
     * 当前选项是否被选中
     */
    private boolean isSelect;

    public LookAtMsgTypeEntity(String lookAtMsg, int chat_state, boolean isSelect) {
        this.lookAtMsg = lookAtMsg;
        this.isSelect = isSelect;
        this.chat_state = chat_state;
    }

    /**
     * Leaves isSelect at its default of false.
     */
    public LookAtMsgTypeEntity(String lookAtMsg, int chat_state) {
        this.lookAtMsg = lookAtMsg;
        this.chat_state = chat_state;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getChatState() {
        return chat_state;
    }

    public void setChatState(int chat_state) {
        this.chat_state = chat_state;
    }

    public String getLookAtMsg() {
        return lookAtMsg;
    }

    public void setLookAtMsg(String lookAtMsg) {
        this.lookAtMsg = lookAtMsg;
    }
}
