/*
 * Holds the model version a session should enter, read from the plan-version reply; it starts at
 * -1 until a setter or the parser fills it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

/**
 * 场次灰度：该场次进入的直播间模型版本（-1 未知）
 */
public class BigLiveGrayEntity {
    private int planVersion = -1;

    public int getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(int planVersion) {
        this.planVersion = planVersion;
    }
}
