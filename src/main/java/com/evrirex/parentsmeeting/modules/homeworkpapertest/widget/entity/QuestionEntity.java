/*
 * Serializable model of one practice question, carrying its content as MutuallyTextEntity
 * fragments, the student's answers and history, grading data and UI flags. Most members are plain
 * getters and setters, and none of them keeps one field in step with another. getQuestionStatus
 * turns the server's numeric status into a QuestionConfig.QuestionStatus unless a status was set
 * locally. getStatusColor picks its colour from that result, so setting questionStatus changes
 * both.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity;

import android.content.Context;
import android.graphics.Color;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.ExplainVideoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 随堂练习的一道题：type 1 填空，2 选择，3 拍照，4 语音，99 跟读；有子题（questionList）时为组合题。
 * status 为批改状态：0 正确，1 错误，2 待批改，3 订正正确，10 未作答，11 待订正，12、13 订正错误；
 * is_correct "0" 为客观题（本地判分），"1" 为需老师批改的主观题
 */
public class QuestionEntity implements Serializable {
    /**
     * id and questionId are separate fields, and neither is derived from the other.
     */
    private String id;
    private String questionId;
    private int type;
    private String gradeId;
    /**
     * Defaults to 10, which getQuestionStatus maps to IN_REPLY through its default branch.
     */
    private int status = 10;
    private String statusName;
    private String is_correct;
    private String is_wrong;
    private String chooseType;
    /**
     * List fields given an initial empty list here stay non-null until a setter stores null.
     * material, analysis, userFillBlankAnswer, userAnswerHistoryTime, listExplanVideo and
     * homeWorkCorrectInfoEntityList start null and need a null check.
     */
    private List<MutuallyTextEntity> title = new ArrayList<>();
    private List<MutuallyTextEntity> material;
    private List<MutuallyTextEntity> analysis;
    private List<MutuallyTextEntity> stemImage = new ArrayList<>();
    private List<MutuallyTextEntity> stemAudio = new ArrayList<>();
    /**
     * Each option is its own list of fragments, so option i's text and images are options.get(i).
     */
    private List<List<MutuallyTextEntity>> options = new ArrayList<>();
    private List<MutuallyTextEntity> rightAnswer = new ArrayList<>();
    /**
     * Stored apart from options; setOptions does not update it, so it may differ from
     * options.size().
     */
    private int optionCount;
    /**
     * Set on its own; nothing here ties it to the size of userAnswer or userFillBlankAnswer.
     */
    private int questionBlankNum;
    private List<String> userAnswer = new ArrayList<>();
    private Map<String, String> userFillBlankAnswer;
    private List<List<String>> userAnswerHistory = new ArrayList<>();
    private List<String> userAnswerHistoryTime;
    /**
     * Sub-questions are full QuestionEntity objects, so a composite question nests the same model
     * one or more levels down.
     */
    private List<QuestionEntity> questionList = new ArrayList<>();
    private List<ExplainVideoEntity> listExplanVideo;
    private List<HomeWorkCorrectInfoEntity> homeWorkCorrectInfoEntityList;
    private boolean canTakePhoto;
    private String homeworkUrl;
    /**
     * Plain int defaulting to 0; nothing in this class limits photos by it.
     */
    private int maxImage;
    private String localImageUrl;
    /**
     * Starts as an empty list, while stu_audio_url starts null. The two are separate fields that
     * no method here keeps in agreement.
     */
    private List<String> audioUrlList = new ArrayList<>();
    private String stu_audio_url;
    /**
     * Starts true, so a question is editable until something sets it false.
     */
    private boolean enableEdit = true;
    /**
     * Defaults to false, like analysisVisible and showStatusTitle below, so these UI flags are off
     * on a new entity.
     */
    private boolean localAnswer;
    private boolean analysisVisible;
    private boolean showStatusTitle;
    /**
     * Null until setQuestionStatus is called; while null, getQuestionStatus derives the value from
     * status.
     */
    private QuestionConfig.QuestionStatus questionStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changing status has no effect on the derived state while a local questionStatus is set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(String is_correct) {
        this.is_correct = is_correct;
    }

    public String getIs_wrong() {
        return is_wrong;
    }

    public void setIs_wrong(String is_wrong) {
        this.is_wrong = is_wrong;
    }

    public String getChooseType() {
        return chooseType;
    }

    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public List<MutuallyTextEntity> getTitle() {
        return title;
    }

    public void setTitle(List<MutuallyTextEntity> title) {
        this.title = title;
    }

    public List<MutuallyTextEntity> getMaterial() {
        return material;
    }

    public void setMaterial(List<MutuallyTextEntity> material) {
        this.material = material;
    }

    public List<MutuallyTextEntity> getAnalysis() {
        return analysis;
    }

    public void setAnalysis(List<MutuallyTextEntity> analysis) {
        this.analysis = analysis;
    }

    public List<MutuallyTextEntity> getStemImage() {
        return stemImage;
    }

    public void setStemImage(List<MutuallyTextEntity> stemImage) {
        this.stemImage = stemImage;
    }

    public List<MutuallyTextEntity> getStemAudio() {
        return stemAudio;
    }

    public void setStemAudio(List<MutuallyTextEntity> stemAudio) {
        this.stemAudio = stemAudio;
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

    public int getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public int getQuestionBlankNum() {
        return questionBlankNum;
    }

    public void setQuestionBlankNum(int questionBlankNum) {
        this.questionBlankNum = questionBlankNum;
    }

    public List<String> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(List<String> userAnswer) {
        this.userAnswer = userAnswer;
    }

    public Map<String, String> getUserFillBlankAnswer() {
        return userFillBlankAnswer;
    }

    public void setUserFillBlankAnswer(Map<String, String> userFillBlankAnswer) {
        this.userFillBlankAnswer = userFillBlankAnswer;
    }

    public List<List<String>> getUserAnswerHistory() {
        return userAnswerHistory;
    }

    public void setUserAnswerHistory(List<List<String>> userAnswerHistory) {
        this.userAnswerHistory = userAnswerHistory;
    }

    public List<String> getUserAnswerHistoryTime() {
        return userAnswerHistoryTime;
    }

    public void setUserAnswerHistoryTime(List<String> userAnswerHistoryTime) {
        this.userAnswerHistoryTime = userAnswerHistoryTime;
    }

    public List<QuestionEntity> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionEntity> questionList) {
        this.questionList = questionList;
    }

    public List<ExplainVideoEntity> getListExplanVideo() {
        return listExplanVideo;
    }

    public void setListExplanVideo(List<ExplainVideoEntity> listExplanVideo) {
        this.listExplanVideo = listExplanVideo;
    }

    public List<HomeWorkCorrectInfoEntity> getHomeWorkCorrectInfoEntityList() {
        return homeWorkCorrectInfoEntityList;
    }

    public void setHomeWorkCorrectInfoEntityList(List<HomeWorkCorrectInfoEntity> homeWorkCorrectInfoEntityList) {
        this.homeWorkCorrectInfoEntityList = homeWorkCorrectInfoEntityList;
    }

    public boolean isCanTakePhoto() {
        return canTakePhoto;
    }

    public void setCanTakePhoto(boolean canTakePhoto) {
        this.canTakePhoto = canTakePhoto;
    }

    public String getHomeworkUrl() {
        return homeworkUrl;
    }

    public void setHomeworkUrl(String homeworkUrl) {
        this.homeworkUrl = homeworkUrl;
    }

    public int getMaxImage() {
        return maxImage;
    }

    public void setMaxImage(int maxImage) {
        this.maxImage = maxImage;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public List<String> getAudioUrlList() {
        return audioUrlList;
    }

    public void setAudioUrlList(List<String> audioUrlList) {
        this.audioUrlList = audioUrlList;
    }

    public String getStu_audio_url() {
        return stu_audio_url;
    }

    public void setStu_audio_url(String stu_audio_url) {
        this.stu_audio_url = stu_audio_url;
    }

    public boolean getEnableEdit() {
        return enableEdit;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public boolean isLocalAnswer() {
        return localAnswer;
    }

    public void setLocalAnswer(boolean localAnswer) {
        this.localAnswer = localAnswer;
    }

    public boolean isAnalysisVisible() {
        return analysisVisible;
    }

    public void setAnalysisVisible(boolean analysisVisible) {
        this.analysisVisible = analysisVisible;
    }

    public boolean isShowStatusTitle() {
        return showStatusTitle;
    }

    public void setShowStatusTitle(boolean showStatusTitle) {
        this.showStatusTitle = showStatusTitle;
    }

    /**
     * 正确答案的文字
     */
    public List<String> getRightAnswerList() {
        // Builds a new list on each call, so changing the result leaves rightAnswer untouched. A
        // null rightAnswer gives an empty list, and fragments with null text add null entries.
        // Fragments with texts A and C give ["A", "C"].
        List<String> list = new ArrayList<>();
        if (rightAnswer != null) {
            for (MutuallyTextEntity entity : rightAnswer) {
                list.add(entity.getText());
            }
        }
        return list;
    }

    /**
     * 本地判分后设定的状态；未设定时按 status 得出
     */
    public QuestionConfig.QuestionStatus getQuestionStatus() {
        // A locally set value wins over the server number; passing null to the setter returns to
        // deriving from status.
        if (questionStatus != null) {
            return questionStatus;
        }
        // Example: status 2 or 11 falls to the default branch and reads as IN_REPLY, while 12
        // reads as BE_CORRECTED.
        switch (status) {
            case 0:
                return QuestionConfig.QuestionStatus.RIGHT;
            case 3:
                return QuestionConfig.QuestionStatus.CHANGED_RIGHT;
            case 1:
            case 12:
            case 13:
                return QuestionConfig.QuestionStatus.BE_CORRECTED;
            default:
                return QuestionConfig.QuestionStatus.IN_REPLY;
        }
    }

    /**
     * Takes effect at once for getQuestionStatus and getStatusColor, and leaves the numeric status
     * as it was.
     */
    public void setQuestionStatus(QuestionConfig.QuestionStatus questionStatus) {
        this.questionStatus = questionStatus;
    }

    /**
     * Returns the same statusName field as getStatusName.
     */
    public String getStatusText() {
        return statusName;
    }

    /**
     * 状态文字的颜色：正确绿色，错误红色，其他黄色
     */
    public int getStatusColor(Context context) {
        // Goes through getQuestionStatus, so a locally set status decides the colour. Example:
        // status 13 with no local status gives BE_CORRECTED and #FF0021, and status 10 gives
        // IN_REPLY and #FF6E1A.
        switch (getQuestionStatus()) {
            case RIGHT:
            case CHANGED_RIGHT:
                // Color.parseColor turns these six-digit hex strings into opaque ARGB ints.
                return Color.parseColor("#49C235");
            case BE_CORRECTED:
                return Color.parseColor("#FF0021");
            default:
                return Color.parseColor("#FF6E1A");
        }
    }
}
