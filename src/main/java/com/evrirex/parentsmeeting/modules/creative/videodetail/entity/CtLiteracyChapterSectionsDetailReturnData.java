/*
 * Carries the sections of one chapter, mixing public fields with getter and setter pairs. id and
 * hbTime have no accessors, so they are read and written directly.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.List;

/**
 * 一讲的节列表
 */
public class CtLiteracyChapterSectionsDetailReturnData {
    public String id;
    public int hbTime;
    /**
     * Public as well as reachable through the accessors, so a direct write and a setter call
     * replace the same reference; the list may be null.
     */
    public List<CtLiteracyPlanSectionItemEntity> chapterSectionItemEntityList;
    private String curPlanName;

    public List<CtLiteracyPlanSectionItemEntity> getChapterSectionItemEntityList() {
        return chapterSectionItemEntityList;
    }

    public void setChapterSectionItemEntityList(List<CtLiteracyPlanSectionItemEntity> chapterSectionItemEntityList) {
        this.chapterSectionItemEntityList = chapterSectionItemEntityList;
    }

    public String getCurPlanName() {
        return curPlanName;
    }

    public void setCurPlanName(String curPlanName) {
        this.curPlanName = curPlanName;
    }

}
