/*
 * One lesson's preview data. getContentByStep matches each progress step from TopicSteps to its
 * question by step number.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 一讲的预习内容：类型（"2" 纯听课）、目录、每一步的题目、学生的年级
 */
public class PreviewContent {
    private String type;
    private int h5Play;
    private ExGrade exGrade;
    private List<PreviewCatalog> previewCatalogs;
    private List<TopicContent> topicContents;

    public String getType() {
        return type;
    }

    public int getH5Play() {
        return h5Play;
    }

    public ExGrade getExGrade() {
        return exGrade;
    }

    public List<PreviewCatalog> getPreviewCatalogs() {
        return previewCatalogs;
    }

    public List<TopicContent> getTopicContents() {
        return topicContents;
    }

    /** 进度里的一步对应的题目，没有时为 null */
    public TopicContent getContentByStep(TopicStep step) {
        // A null content list or a null step gives null rather than throwing.
        if (topicContents == null || step == null) {
            return null;
        }
        // A linear scan that returns the first match. If two contents share a step number, the
        // later one is never returned. For example, with contents for steps 1, 2 and 3, step 2
        // returns the second content.
        for (TopicContent content : topicContents) {
            if (content.getStep() == step.getStep()) {
                return content;
            }
        }
        return null;
    }

    public static class ExGrade {
        private String gradeId;

        public String getGradeId() {
            return gradeId;
        }
    }
}
