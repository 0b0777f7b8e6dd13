/*
 * Holds a single int alias, which is 0 until set; no meaning is given to its values here.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的难度
 */
public class CourseDifficulty {
    private int alias;

    public int getAlias() {
        return alias;
    }

    public void setAlias(int alias) {
        this.alias = alias;
    }

}
