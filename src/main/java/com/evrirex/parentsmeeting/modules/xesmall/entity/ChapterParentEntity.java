package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class ChapterParentEntity implements Serializable {
    private List<ChapterEntity> lstLiveChapter;
    private String name;

    public List<ChapterEntity> getLstLiveChapter() {
        return lstLiveChapter;
    }

    public void setLstLiveChapter(List<ChapterEntity> lstLiveChapter) {
        this.lstLiveChapter = lstLiveChapter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
