/*
 * Mutable, serializable record of one simulated exam's entry: countdown value and text, pop-up
 * message, entry flags and position, exam, paper, grade and subject ids, times and the H5 address.
 * Every accessor is a plain get or set with no checks, so callers read back exactly what was
 * stored, including null strings and 0 for unset ints.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/**
 * 课程的模拟考入口（讲次列表接口的 simulationExam）
 */
public class StudySimulationExamEntity implements Serializable {
    /**
     * Raw countdown number; no unit or range is applied here, and countType sits beside it without
     * being checked against it.
     */
    private int countDownTime;
    private String countDownTips;
    private int countType;
    private int entrancePosition;
    private int entranceStatus;
    private int examId;
    private int examPaperId;
    private String examTime;
    private int gradeId;
    /**
     * Stored apart from popUpMessage; no setter ties the two, so a message can be present while
     * this flag reads 0.
     */
    private int hasPopUp;
    /**
     * Kept apart from countDownTips like every int flag here: a missing value reads as 0, which
     * cannot be told from an explicit 0.
     */
    private int isHasCountDownTips;
    /**
     * Independent of entranceStatus and entrancePosition; the class keeps no rule linking the
     * three.
     */
    private int isHasEntrance;
    private String popUpMessage;
    private String signUpTime;
    private String simulationExamH5UrlForApp;
    private int subjectId;
    private String title;

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public String getCountDownTips() {
        return countDownTips;
    }

    public void setCountDownTips(String countDownTips) {
        this.countDownTips = countDownTips;
    }

    public int getCountType() {
        return countType;
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }

    public int getEntrancePosition() {
        return entrancePosition;
    }

    public void setEntrancePosition(int entrancePosition) {
        this.entrancePosition = entrancePosition;
    }

    public int getEntranceStatus() {
        return entranceStatus;
    }

    public void setEntranceStatus(int entranceStatus) {
        this.entranceStatus = entranceStatus;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getExamPaperId() {
        return examPaperId;
    }

    public void setExamPaperId(int examPaperId) {
        this.examPaperId = examPaperId;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getHasPopUp() {
        return hasPopUp;
    }

    public void setHasPopUp(int hasPopUp) {
        this.hasPopUp = hasPopUp;
    }

    public int getIsHasCountDownTips() {
        return isHasCountDownTips;
    }

    public void setIsHasCountDownTips(int isHasCountDownTips) {
        this.isHasCountDownTips = isHasCountDownTips;
    }

    public int getIsHasEntrance() {
        return isHasEntrance;
    }

    public void setIsHasEntrance(int isHasEntrance) {
        this.isHasEntrance = isHasEntrance;
    }

    public String getPopUpMessage() {
        return popUpMessage;
    }

    public void setPopUpMessage(String popUpMessage) {
        this.popUpMessage = popUpMessage;
    }

    public String getSignUpTime() {
        return signUpTime;
    }

    public void setSignUpTime(String signUpTime) {
        this.signUpTime = signUpTime;
    }

    public String getSimulationExamH5UrlForApp() {
        return simulationExamH5UrlForApp;
    }

    public void setSimulationExamH5UrlForApp(String simulationExamH5UrlForApp) {
        this.simulationExamH5UrlForApp = simulationExamH5UrlForApp;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
