/*
 * Model of one choice question for the exercise page, filled by JuniorPreload's convert2QE. The
 * title and the analysis are lists of rich text entities, the options are a list of such lists
 * with one per option, and the right answer holds one entity per answer string.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 练习页的一道选择题：题干、选项、正确答案与解析，学生的答案
 */
public class QuestionEntity implements Serializable {
    private String id;
    /**
     * convert2QE always sets this to 1.
     */
    private int type;
    private String chooseType;
    /**
     * Result text, copied from the server's isRight, and set only in analysis mode.
     */
    private String is_correct;
    /**
     * True in analysis mode, when the analysis and the student's earlier answer are shown.
     */
    private boolean analysisVisible;
    private List<MutuallyTextEntity> title;
    /**
     * One inner list per option, in server order. It is an empty outer list when the server sends
     * no options.
     */
    private List<List<MutuallyTextEntity>> options;
    private List<MutuallyTextEntity> rightAnswer;
    /**
     * May be null when the server gives no analysis; rightAnswer, by contrast, is at worst empty.
     */
    private List<MutuallyTextEntity> analysis;
    /**
     * Stays null unless the entity was built in analysis mode.
     */
    private List<String> userAnswer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChooseType() {
        return chooseType;
    }

    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public String getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(String is_correct) {
        this.is_correct = is_correct;
    }

    public boolean isAnalysisVisible() {
        return analysisVisible;
    }

    public void setAnalysisVisible(boolean analysisVisible) {
        this.analysisVisible = analysisVisible;
    }

    public List<MutuallyTextEntity> getTitle() {
        return title;
    }

    public void setTitle(List<MutuallyTextEntity> title) {
        this.title = title;
    }

    public List<List<MutuallyTextEntity>> getOptions() {
        return options;
    }

    public void setOptions(List<List<MutuallyTextEntity>> options) {
        this.options = options;
    }

    public List<MutuallyTextEntity> getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(List<MutuallyTextEntity> rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public List<MutuallyTextEntity> getAnalysis() {
        return analysis;
    }

    public void setAnalysis(List<MutuallyTextEntity> analysis) {
        this.analysis = analysis;
    }

    public List<String> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(List<String> userAnswer) {
        this.userAnswer = userAnswer;
    }
}
