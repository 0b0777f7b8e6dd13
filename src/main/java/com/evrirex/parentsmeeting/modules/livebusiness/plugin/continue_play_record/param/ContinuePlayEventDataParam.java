/*
 * Request parameter object that extends EventDataParam with a student id, a playback flag and a
 * team id, each a plain field with a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param;

import com.evrirex.base.live.framework.http.param.EventDataParam;

public class ContinuePlayEventDataParam extends EventDataParam {

    private long stuId;

    private int isPlayback;

    private int teamId;

    /**
     * The constructor sets nothing, so every field keeps its default of 0 until its setter is
     * called.
     */
    public ContinuePlayEventDataParam() {

    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }
}
