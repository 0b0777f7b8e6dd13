/*
 * Event with a gold count and a finish flag, which default to 0 and false until their setters run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

/**
 * H5 测试得到金币的通知：金币数，finish 为测试结束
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
