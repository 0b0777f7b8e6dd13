/*
 * Result of a check made before switching to a recommended course. doNext is true only for status
 * 1, and info carries the text that goes with the result.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

/**
 * 换成推荐课程前的检查结果（由 Gson 按字段名读出）
 */
public class RenewalRecommendEntity implements Serializable {
    /** 1：可以换为本课 */
    private int status;
    private String info;

    public boolean doNext() {
        return status == 1;
    }

    public String getInfo() {
        return info;
    }
}
