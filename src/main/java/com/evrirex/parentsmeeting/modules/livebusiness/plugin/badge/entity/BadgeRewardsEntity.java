/*
 * Badge reward entity whose getters always report type 1 and a new-receive flag of 1, whatever the
 * setters stored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * context： 奖章奖励实体
 */
public class BadgeRewardsEntity extends BadgeReceiveEntity {


    @Override
    public int getBadgeType() {
        return 1; //固定为1
    }

    @Override
    public int getIsNewReceive() {
        return 1;//固定为1
    }
}
