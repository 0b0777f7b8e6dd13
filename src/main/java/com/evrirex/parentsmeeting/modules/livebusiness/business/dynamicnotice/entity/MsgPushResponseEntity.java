/*
 * Holds the state string from a message-push response; it starts empty, not null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity;

public class MsgPushResponseEntity {
    private String state = "";

    public String getStat() {
        return state;
    }

    public void setStat(String stat) {
        this.state = stat;
    }

}
