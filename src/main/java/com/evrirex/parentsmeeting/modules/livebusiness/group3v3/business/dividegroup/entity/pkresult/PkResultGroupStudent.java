/*
 * One student's slot in a PK result: a placeholder flag, id, position, the own flag, energy, star
 * coins earned, title codes, card extra data and whether the slot is in the caller's group. Unlike
 * GroupStudent, it defines no equals, hashCode or ordering, so two instances are equal only if
 * they are the same object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;

import java.util.List;

public class PkResultGroupStudent {

    /**
     * 占位符
     */
    private boolean placeHoder;
    /**
     * 学生ID
     */
    private int stuId;
    /**
     * 学生在组队中的index(位置)
     */
    private int index;
    /**
     * 学生是否主播
     */
    private boolean isOwn;
    /**
     * 当前学生的能量值
     */
    private int energy;
    /**
     * 当前学生获取的星币数量
     */
    private int gold;
    /**
     * 该学生在本次pk中拥有的称号
     */
    private List<Integer> titles;
    /**
     * 学生的额外数据，格式：{"cardURL":"头像卡片URL地址","cardName":"卡片名称","cardLevel":"卡片级别"}
     */
    private GroupExtra extra;
    //我的组别
    private boolean isMyGroup;

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    public boolean isPlaceHoder() {
        return placeHoder;
    }

    public void setPlaceHoder(boolean placeHoder) {
        this.placeHoder = placeHoder;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean own) {
        isOwn = own;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public List<Integer> getTitles() {
        return titles;
    }

    public void setTitles(List<Integer> titles) {
        this.titles = titles;
    }

    public GroupExtra getExtra() {
        return extra;
    }

    public void setExtra(GroupExtra extra) {
        this.extra = extra;
    }
}
