/*
 * Wraps one PK group member's extra info; getExtra returns null until setExtra is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

/**
 * 班级PK组里的一个成员，extra 带连胜场数
 */
public class GroupItemInfo {
    private GroupItemExtraInfo extra;

    public GroupItemExtraInfo getExtra() {
        return extra;
    }

    public void setExtra(GroupItemExtraInfo extra) {
        this.extra = extra;
    }
}
