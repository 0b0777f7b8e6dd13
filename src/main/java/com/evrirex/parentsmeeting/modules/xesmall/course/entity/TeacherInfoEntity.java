/*
 * Serializable holder for one teacher in the teacher list. CourseFilterParse.parseTeacherData
 * fills it through TeacherListEntity using JsonUtil.jsonToObject. Besides the teacher's data it
 * carries two display fields, viewType and noDivider, which the list rows read.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.entity;

import java.io.Serializable;

public class TeacherInfoEntity implements Serializable {
    private String actionUrl;
    private String creatorId;
    private String description;
    private String headUrl;
    private String id;
    /**
     * Kept as an int rather than a boolean, so its values come straight from the reply.
     */
    private int isFollow;
    private String name;
    private String saleInfo;
    /**
     * Stored as given. The pinyin lookup in TeacherDetailBll takes its value from the caller, not
     * from this class.
     */
    private String spell;
    /**
     * TeacherListNoMoreItem claims any row whose viewType is -1 and shows the no-more footer for
     * it. Other values are left to the other row delegates.
     */
    private int viewType;
    /**
     * False by default, so a row shows its divider unless this is set to true.
     */
    private boolean noDivider;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSaleInfo() {
        return saleInfo;
    }

    public void setSaleInfo(String saleInfo) {
        this.saleInfo = saleInfo;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isNoDivider() {
        return noDivider;
    }

    public void setNoDivider(boolean noDivider) {
        this.noDivider = noDivider;
    }
}
