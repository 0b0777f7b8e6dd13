package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * An event to the vertical exam page (EventBus): forceResult closes it with its result.
 */
public class ExamH5Event {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
