/*
 * One choice option as the server sends it. Its type decides whether normalContent or mathContent
 * holds the option.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.List;

/**
 * 选择题的一个选项：名称（A、B……），文字（类型 1）或富文本（类型 2），是否选中
 */
public class QuestionOption {
    private String name;
    private int type;
    private String normalContent;
    private List<MutuallyTextEntity> mathContent;
    /**
     * The only field with a setter: the student's selection. TopicSubmitResult reuses this class
     * for its lists of chosen and right options.
     */
    private boolean chosen;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getNormalContent() {
        return normalContent;
    }

    public List<MutuallyTextEntity> getMathContent() {
        return mathContent;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
