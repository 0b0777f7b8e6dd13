/*
 * A mutable request body that SubgroupHttpManager passes to its JSON post calls. It carries the
 * student's own fields, a group and index, an extra object and a values object. Through users it
 * can also nest more entities of the same type, so one body can describe a whole group. All fields
 * are plain getters and setters with no checks.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity;

import java.util.ArrayList;
import java.util.List;

public class SubGroupPostEntity {

    /**
     * Defaults to 3 unless setBizId is called, so every new body carries that value.
     */
    private int bizId = 3;
    private int gender;
    private int stuId;
    private int planId;
    /**
     * Null until set, and so are psId and values.
     */
    private SubGroupPostExtra extra;
    private int groupId;
    private String psId;
    private SubGroupPostValues values;
    /**
     * Position value, 0 unless set.
     */
    private int index;
    /**
     * The setter is named setRobot while the getter is isRobot, following the usual boolean
     * accessor pairing.
     */
    private boolean isRobot;
    /**
     * Starts as an empty list, so getUsers returns a list ready for adding members. setUsers may
     * replace it with null, which callers of getUsers would then receive.
     */
    private List<SubGroupPostEntity> users = new ArrayList<>();

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public SubGroupPostExtra getExtra() {
        return extra;
    }

    public void setExtra(SubGroupPostExtra extra) {
        this.extra = extra;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public SubGroupPostValues getValues() {
        return values;
    }

    public void setValues(SubGroupPostValues values) {
        this.values = values;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public List<SubGroupPostEntity> getUsers() {
        return users;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in this entity.
     */
    public void setUsers(List<SubGroupPostEntity> users) {
        this.users = users;
    }
}
