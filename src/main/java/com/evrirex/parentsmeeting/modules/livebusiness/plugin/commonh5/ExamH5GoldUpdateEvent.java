package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * The exam page's gold (EventBus), for the room's gold count; finish when the exam is done.
 */
public class ExamH5GoldUpdateEvent {

    private int gold;
    private boolean finish;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
