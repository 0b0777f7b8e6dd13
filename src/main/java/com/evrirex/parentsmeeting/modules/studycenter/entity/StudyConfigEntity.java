/*
 * Holds study-center tab settings: a default tab index that stays -1 until set, and a list of
 * StudyCenterResponse tags that is null until setTags runs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

import java.util.List;

public class StudyConfigEntity {
    /** 默认选中的tab，-1为默认 */
    private int defaultTab = -1;
    private List<StudyCenterResponse.Tag> tags;

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public List<StudyCenterResponse.Tag> getTags() {
        return tags;
    }

    public void setTags(List<StudyCenterResponse.Tag> tags) {
        this.tags = tags;
    }
}
