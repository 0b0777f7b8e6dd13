/*
 * Plain holder for the submit reply. gold is kept as text, so callers parse it themselves before
 * any arithmetic, and both values stay null until set.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 视频提交的结果：跳转地址与所得金币
 */
public class OratorUploadResultEntity {
    private String target;
    private String gold;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
