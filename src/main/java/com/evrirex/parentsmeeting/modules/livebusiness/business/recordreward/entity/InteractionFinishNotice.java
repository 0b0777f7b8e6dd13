/*
 * Carries only the finished interaction's type, fixed at construction, and has no getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

/**
 * 一个互动结束(红包、卡牌、宝箱)，录播回放据此刷新奖励积分
 */
public class InteractionFinishNotice {
    private int type;

    public InteractionFinishNotice(int type) {
        this.type = type;
    }
}
