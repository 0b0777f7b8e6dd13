/*
 * Gson model of box progress: the lesson count, the recorded count and the list of OrationTreasure
 * boxes, with setPlanVideoNum as the only way to change a value after parsing.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 宝箱进度：课程的讲数、已录制的讲数和各个宝箱
 */
public class OrationTreasureInfo {
    @SerializedName("plan_video_num")
    private int planVideoNum;
    @SerializedName("record_video_num")
    private int recordVideoNum;
    @SerializedName("box_details")
    private List<OrationTreasure> boxDetails;

    public int getPlanVideoNum() {
        return planVideoNum;
    }

    /**
     * 课程的讲数由页面参数（字符串）给出；不是数字时保留接口返回的讲数
     */
    public void setPlanVideoNum(String maxPlanNum) {
        // The current count is the fallback passed to tryParseInt, so with planVideoNum 10 the
        // input "12" gives 12 and "abc" leaves 10.
        this.planVideoNum = XesConvertUtils.tryParseInt(maxPlanNum, planVideoNum);
    }

    public int getRecordVideoNum() {
        return recordVideoNum;
    }

    public List<OrationTreasure> getBoxDetails() {
        return boxDetails;
    }
}
