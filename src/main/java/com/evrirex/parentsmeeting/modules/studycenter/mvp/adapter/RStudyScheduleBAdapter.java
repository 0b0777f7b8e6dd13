/*
 * Reuses ScheduleCommonAdapter's rows. The adapter is created with a null list, and the data comes
 * later through setData.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.studycenter.activity.adapter.ScheduleCommonAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;

import java.util.List;

/**
 * 课程表 A 方案（planA）的课程列表：行与普通方案相同，数据在建好后再给
 */
public class RStudyScheduleBAdapter extends ScheduleCommonAdapter {

    public RStudyScheduleBAdapter(Activity activity) {
        super(activity, null);
    }

    /**
     * This is only a public entry point to the inherited updateData.
     */
    public void setData(List<StudyDetailInfo> data) {
        updateData(data);
    }
}
