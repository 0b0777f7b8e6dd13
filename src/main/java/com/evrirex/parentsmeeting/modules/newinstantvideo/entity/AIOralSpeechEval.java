/*
 * Serializable bean for AI oral speech evaluation settings. It holds a type, a model type read
 * from the JSON key model_type, and subject, grade, question and keyword strings, each with a
 * getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * AI 口语测评的配置
 */
public class AIOralSpeechEval implements Serializable {
    private String type;
    /**
     * This is the only field whose JSON key differs from its Java name.
     */
    @SerializedName("model_type")
    private String modelType;
    private String subject;
    private String grade;
    private String question;
    private String keyword;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
