/*
 * One row of the message settings page, held as plain fields. It implements Serializable, so any
 * field added later must also be serializable. There is no logic here. The row's view type, on/off
 * status, server message type, title and text are only read and written through these accessors.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import java.io.Serializable;

/**
 * 消息设置的一行：viewType 见 MsgDisturbConfig，status 为 DISTURB_OPEN 或 DISTURB_CLOSE，type 为服务端的消息类型
 */
public class MsgDisturbEntity implements Serializable {

    private int viewType;

    private int status;

    private String type;

    private String title;

    private String msg;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
