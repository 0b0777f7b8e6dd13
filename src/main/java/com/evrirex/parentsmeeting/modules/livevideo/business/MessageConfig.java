/*
 * Holds a mutable pair of values: a send flag and a tip string. The constructor sets both, and
 * each has its own getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public class MessageConfig {
    private boolean isSend;
    private String tip;
    public MessageConfig(boolean isSend,String tip){
        this.isSend = isSend;
        this.tip = tip;
    }
    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
