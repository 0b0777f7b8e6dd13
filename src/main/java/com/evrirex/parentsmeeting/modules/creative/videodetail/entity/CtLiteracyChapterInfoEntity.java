/*
 * Groups the anthology entries under one title, with the anthology kind kept as a raw string and
 * two flags, all set without validation.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.List;

/**
 * 选集：anthology_type 2/4 播单、3 课程目录；play 为播单
 */
public class CtLiteracyChapterInfoEntity {
    private CtLiteracyChapterChildTitleEntity title;
    /**
     * Entries use CtLiteracyChapterDetailEntity equality, so indexOf or contains on this list
     * match by id or itemId depending on the chap flag.
     */
    private List<CtLiteracyChapterDetailEntity> list;
    private String anthology_type;
    private boolean play;
    /**
     * Separate from the per-entry graduateStatus; nothing here keeps the two in step.
     */
    private boolean graduateStatus;

    public CtLiteracyChapterChildTitleEntity getTitle() {
        return title;
    }

    public void setTitle(CtLiteracyChapterChildTitleEntity title) {
        this.title = title;
    }

    public List<CtLiteracyChapterDetailEntity> getList() {
        return list;
    }

    public void setList(List<CtLiteracyChapterDetailEntity> list) {
        this.list = list;
    }

    public String getAnthology_type() {
        return anthology_type;
    }

    public void setAnthology_type(String anthology_type) {
        this.anthology_type = anthology_type;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isGraduateStatus() {
        return graduateStatus;
    }

    public void setGraduateStatus(boolean graduateStatus) {
        this.graduateStatus = graduateStatus;
    }

}
