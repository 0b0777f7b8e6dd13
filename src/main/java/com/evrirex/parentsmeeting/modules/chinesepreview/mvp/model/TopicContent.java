/*
 * One preview step as the server sends it, tied to a progress step by its step number through
 * PreviewContent.getContentByStep. Its resources are named by file within a resource package that
 * is checked by MD5. gradeId and h5Path are the only fields with setters, so they alone can be
 * filled in after parsing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.List;

/**
 * 预习的一步（一道题或一段学习）：题型、题干、选项、资源包与解析
 */
public class TopicContent {
    private String id;
    /**
     * Matched by int equality against TopicStep.getStep().
     */
    private int step;
    private String source;
    private String questionType;
    private String gradeId;
    private boolean study;
    private String h5Url;
    /**
     * h5Url has no setter, while h5Path can be replaced after parsing.
     */
    private String h5Path;
    private String zipName;
    private String resourcePackage;
    private String resourcePackageMd5;
    private List<TopicValue> topicStems;
    /**
     * Image, audio and other resources of the step, each a TopicResource naming a file in the
     * package.
     */
    private List<TopicResource> stemImg;
    private List<TopicResource> stemAudio;
    private List<TopicResource> topicResource;
    private List<QuestionOption> options;
    /**
     * Analysis as rich text entities; the getter keeps the field's spelling.
     */
    private List<MutuallyTextEntity> analusisContent;

    public String getId() {
        return id;
    }

    public int getStep() {
        return step;
    }

    public String getSource() {
        return source;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public boolean isStudy() {
        return study;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getH5Path() {
        return h5Path;
    }

    public void setH5Path(String h5Path) {
        this.h5Path = h5Path;
    }

    public String getZipName() {
        return zipName;
    }

    public String getResourcePackage() {
        return resourcePackage;
    }

    public String getResourcePackageMd5() {
        return resourcePackageMd5;
    }

    public List<TopicValue> getTopicStems() {
        return topicStems;
    }

    public List<TopicResource> getStemImg() {
        return stemImg;
    }

    public List<TopicResource> getStemAudio() {
        return stemAudio;
    }

    public List<TopicResource> getTopicResource() {
        return topicResource;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public List<MutuallyTextEntity> getAnalusisContent() {
        return analusisContent;
    }
}
