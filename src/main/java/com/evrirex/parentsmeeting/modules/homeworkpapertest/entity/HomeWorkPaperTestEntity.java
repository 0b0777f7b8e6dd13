/*
 * Serializable model of one in-class exercise, covering homework identity and state, teacher,
 * grading status, score, accuracy, ranking and the question list. It is filled in two ways.
 * HomeWorkObjectiveHttpResponseParser.homeworkPaperParser copies selected keys from a JSON object
 * through the setters. parserHomeWorkCorrectedObjectiveInfo lets fastjson map a whole response
 * onto the public fields and the setter properties. AlreadySubmitFragmentPresenter then reads the
 * state, questions and ranking fields from the result. The two list fields start out empty, so
 * readers get an empty list rather than null when the data holds no questions or ranking.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一份随堂练习：作业信息、状态、老师、得分与排行、题目列表
 */
public class HomeWorkPaperTestEntity implements Serializable {
    /**
     * 多维评价：0 无，1 多维，2 多维（含等级）
     */
    public int multidimensional;
    /**
     * 班级排名、参与排名人数、得分说明
     */
    public String rank;
    /**
     * Number of students taking part in the ranking; AlreadySubmitFragmentPresenter passes it with
     * rank, score_msg and the top list to the view's getRankSuccess.
     */
    public int rank_num;
    public String score_msg;
    /**
     * 多维评价的星级：书写规范、知识掌握、提交速度
     */
    public int writing_criterion;
    public int knowledge_mastery;
    public int commit_speed;
    /**
     * Set from the "homeworkId" key by homeworkPaperParser; it is an empty string when the key is
     * absent.
     */
    private String homeworkID;
    private String homeworkName;
    private String commitID;
    /**
     * homeworkPaperParser sets -1 when the source JSON has no "status" key, so -1 means no
     * homework exists for the session; other values come from the server as they are.
     */
    private int homeworkState;
    /**
     * Filled from the "token" key by homeworkPaperParser.
     */
    private String token;
    private String teacherName;
    private String teacherImgUrl;
    /**
     * Grading status of the objective questions, read from "objectiveStatus"; it is 0 when that
     * key is missing.
     */
    private int objective_status;
    /**
     * Text read from the "resetCommit" key.
     */
    private String resetCommitText;
    /**
     * Kept as an int flag, not a boolean; it is 0 when "isView" is absent.
     */
    private int isView;
    /**
     * Gold coin count from "goldNum"; it is 0 when the key is missing.
     */
    private int goldNum;
    /**
     * Taken from the "url" key by homeworkPaperParser; it is an empty string when the key is
     * absent.
     */
    private String url;
    private String audioUrl;
    private String correctComment;
    private int homeworkScore;
    private int homeworkAverageScore;
    /**
     * Held as text as received, not as a number, so callers format or parse it themselves.
     */
    private String accuracy;
    private int totalWorkNum;
    private String sharePic;
    /**
     * Starts as an empty ArrayList; AlreadySubmitFragmentPresenter hands this list to the view
     * unchanged.
     */
    private List<QuestionEntity> questionEntityList = new ArrayList<>();
    /**
     * Starts empty, so an exercise with no ranking data yields an empty top list rather than null.
     */
    private List<TopRankingEntity> topRankList = new ArrayList<>();

    public String getHomeworkID() {
        return homeworkID;
    }

    public void setHomeworkID(String homeworkID) {
        this.homeworkID = homeworkID;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public String getCommitID() {
        return commitID;
    }

    public void setCommitID(String commitID) {
        this.commitID = commitID;
    }

    public int getHomeworkState() {
        return homeworkState;
    }

    public void setHomeworkState(int homeworkState) {
        this.homeworkState = homeworkState;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImgUrl() {
        return teacherImgUrl;
    }

    public void setTeacherImgUrl(String teacherImgUrl) {
        this.teacherImgUrl = teacherImgUrl;
    }

    public int getObjective_status() {
        return objective_status;
    }

    public void setObjective_status(int objective_status) {
        this.objective_status = objective_status;
    }

    public String getResetCommitText() {
        return resetCommitText;
    }

    public void setResetCommitText(String resetCommitText) {
        this.resetCommitText = resetCommitText;
    }

    public int getIsView() {
        return isView;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCorrectComment() {
        return correctComment;
    }

    public void setCorrectComment(String correctComment) {
        this.correctComment = correctComment;
    }

    public int getHomeworkScore() {
        return homeworkScore;
    }

    public void setHomeworkScore(int homeworkScore) {
        this.homeworkScore = homeworkScore;
    }

    public int getHomeworkAverageScore() {
        return homeworkAverageScore;
    }

    public void setHomeworkAverageScore(int homeworkAverageScore) {
        this.homeworkAverageScore = homeworkAverageScore;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getTotalWorkNum() {
        return totalWorkNum;
    }

    public void setTotalWorkNum(int totalWorkNum) {
        this.totalWorkNum = totalWorkNum;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public List<QuestionEntity> getQuestionEntityList() {
        return questionEntityList;
    }

    public void setQuestionEntityList(List<QuestionEntity> questionEntityList) {
        this.questionEntityList = questionEntityList;
    }

    public List<TopRankingEntity> getTopRankList() {
        return topRankList;
    }

    public void setTopRankList(List<TopRankingEntity> topRankList) {
        this.topRankList = topRankList;
    }
}
