/*
 * Carries only a list of tags, reusing the Tag type nested in StudyCenterResponse. getTags returns
 * null when no list was set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 学习中心课程配置（标签）
 */
public class CourseConfigResponse {

    private List<StudyCenterResponse.Tag> tags;

    public List<StudyCenterResponse.Tag> getTags() {
        return tags;
    }

    public void setTags(List<StudyCenterResponse.Tag> tags) {
        this.tags = tags;
    }
}
