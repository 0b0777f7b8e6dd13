/*
 * Wraps a list of QuestionEntity items. The list starts empty instead of null, but the setter
 * stores whatever it is given, null included.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词测试的试卷：闯关题目
 */
public class EnglishWordPagerEntity {
    private List<QuestionEntity> missionPagerInfoList = new ArrayList<>();

    public List<QuestionEntity> getMissionPagerInfoList() {
        return missionPagerInfoList;
    }

    public void setMissionPagerInfoList(List<QuestionEntity> missionPagerInfoList) {
        this.missionPagerInfoList = missionPagerInfoList;
    }
}
