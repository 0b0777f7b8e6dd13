/*
 * Gathers the attributes attached to one operation payload item: an advert, a course id and type,
 * a business type, difficulty text, a link target, a recommendation mode, a term number and the
 * grade, subject and term ids of a filter. OperationPayloadEntity keeps one of these in attrEntity
 * beside its raw attr string. Every id is held as a String, and nothing here converts, compares or
 * validates them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import java.io.Serializable;

public class AttrEntity implements Serializable {
    /**
     * An AdvertEntity from the advert manager module, null unless set.
     */
    private AdvertEntity advertInfo;
    private String businessType;
    private String courseId;
    private String courseType;
    private String difficultyInfo;
    /**
     * The field and its accessors getExp_tag and setExp_tag all use the underscore name as it
     * stands.
     */
    private String exp_tag;
    private String hrefContent;
    /**
     * Same name as OperationMatrixEntity.recMode, but the two are separate fields and nothing
     * copies one into the other.
     */
    private String recMode;
    private String siftGradeId;
    /**
     * siftId stands beside the separate grade, subject and term ids, and this class does not join
     * or split them.
     */
    private String siftId;
    private String siftSubjectId;
    private String siftTermId;
    private String termnum;

    public AdvertEntity getAdvertInfo() {
        return advertInfo;
    }

    public void setAdvertInfo(AdvertEntity advertInfo) {
        this.advertInfo = advertInfo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getDifficultyInfo() {
        return difficultyInfo;
    }

    public void setDifficultyInfo(String difficultyInfo) {
        this.difficultyInfo = difficultyInfo;
    }

    public String getExp_tag() {
        return exp_tag;
    }

    public void setExp_tag(String exp_tag) {
        this.exp_tag = exp_tag;
    }

    public String getHrefContent() {
        return hrefContent;
    }

    public void setHrefContent(String hrefContent) {
        this.hrefContent = hrefContent;
    }

    public String getRecMode() {
        return recMode;
    }

    public void setRecMode(String recMode) {
        this.recMode = recMode;
    }

    public String getSiftGradeId() {
        return siftGradeId;
    }

    public void setSiftGradeId(String siftGradeId) {
        this.siftGradeId = siftGradeId;
    }

    public String getSiftId() {
        return siftId;
    }

    public void setSiftId(String siftId) {
        this.siftId = siftId;
    }

    public String getSiftSubjectId() {
        return siftSubjectId;
    }

    public void setSiftSubjectId(String siftSubjectId) {
        this.siftSubjectId = siftSubjectId;
    }

    public String getSiftTermId() {
        return siftTermId;
    }

    public void setSiftTermId(String siftTermId) {
        this.siftTermId = siftTermId;
    }

    public String getTermnum() {
        return termnum;
    }

    public void setTermnum(String termnum) {
        this.termnum = termnum;
    }
}
