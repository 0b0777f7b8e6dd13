/*
 * Carries one delivered push message. Fields are filled by setters and read back by getters, and
 * toString prints every field for logging; pushVendor prints as the enum constant's name.
 */
package com.ixlatra.pushsdk.model;

/**
 * A message a vendor channel delivered: notification text, the app's payload and its origin.
 */
public class PushMsgEntity {
    private String msgId;
    private String taskId;
    private String title;
    private String description;
    private String payload;
    private String extra;
    /**
     * Records which channel delivered the message; it stays null until set.
     */
    private PushVendor pushVendor;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public PushVendor getPushVendor() {
        return pushVendor;
    }

    public void setPushVendor(PushVendor pushVendor) {
        this.pushVendor = pushVendor;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as the text null, so toString does not throw on
        // a partly filled entity.
        return "PushMsgEntity{msgId=" + msgId + ", taskId=" + taskId + ", title=" + title
                + ", description=" + description + ", payload=" + payload + ", extra=" + extra
                + ", pushVendor=" + pushVendor + "}";
    }
}
