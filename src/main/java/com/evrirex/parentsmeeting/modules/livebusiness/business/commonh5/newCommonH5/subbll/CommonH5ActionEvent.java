/*
 * Carries one commonAction message from an H5 page over EventBus: the action name, the url of the
 * page that sent it, and the message's data object as a JSON string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

/**
 * H5 页面发来的动作
 */
public class CommonH5ActionEvent {
    private String action;
    private String h5Url;
    private String data;

    public CommonH5ActionEvent(String action, String h5Url, String data) {
        this.action = action;
        this.h5Url = h5Url;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getData() {
        return data;
    }
}
