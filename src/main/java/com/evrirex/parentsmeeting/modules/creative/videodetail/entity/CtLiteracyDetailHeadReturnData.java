/*
 * Aggregates everything one detail-page load returns, from the module layout through each
 * section's data to the topic list. Load-result behavior is inherited from
 * CtLiteracyDetailReturnData, which reports success without paging. Each part is set on its own
 * and may be null; only ctDetailTopics starts non-null. getPlayCompleteRecommend chooses between
 * the two video recommendation lists.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import com.evrirex.common.entity.LikeEntity;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseCardBean;

import java.util.ArrayList;

/**
 * 视频详情：课程、视频、创作者、老师、互动、选集、推荐视频、点赞、练习与推荐课程，按 commonParams 的模块排列
 */
public class CtLiteracyDetailHeadReturnData extends CtLiteracyDetailReturnData {
    /**
     * Source of the page layout. It is null until set, so check it before reading the module
     * order.
     */
    private CtLiteracyCommonParams commonParams;
    private int shareOptimize;
    private CtLiteracyCourseInfoEntity courseInfo;
    private CtLiteracyPlayInfoEntity playInfo;
    private CtLiteracyCreatorInfoEntity creatorInfo;
    private CtLiteracyTeacherInfoEntity teacherInfo;
    private CtLiteracyInteractInfoEntity interactInfo;
    private CtLiteracyChapterInfoEntity chapterInfo;
    /**
     * Preferred result of getPlayCompleteRecommend whenever it holds at least one entry.
     */
    private VideoRecommendListEntity videoRecommendListEntity;
    /**
     * Fallback result of getPlayCompleteRecommend, returned even when it is null or empty.
     */
    private VideoRecommendListEntity strategyRecommendListEntity;
    private LikeEntity likeEntity;
    private CommenUrltInfo commenUrltInfo;
    private ExercisesConf exercisesConf;
    private ExerciseCardBean exerciseCardBean;
    private CourseRecommendListEntity courseRecommendListEntity;
    /**
     * Initialized to an empty list and has no setter, so it is filled through the getter and never
     * replaced.
     */
    private ArrayList<CtDetailTopic> ctDetailTopics = new ArrayList<>();

    public CtLiteracyCommonParams getCommonParams() {
        return commonParams;
    }

    public void setCommonParams(CtLiteracyCommonParams commonParams) {
        this.commonParams = commonParams;
    }

    public int getShareOptimize() {
        return shareOptimize;
    }

    public void setShareOptimize(int shareOptimize) {
        this.shareOptimize = shareOptimize;
    }

    public CtLiteracyCourseInfoEntity getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CtLiteracyCourseInfoEntity courseInfo) {
        this.courseInfo = courseInfo;
    }

    public CtLiteracyPlayInfoEntity getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(CtLiteracyPlayInfoEntity playInfo) {
        this.playInfo = playInfo;
    }

    public CtLiteracyCreatorInfoEntity getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(CtLiteracyCreatorInfoEntity creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    public CtLiteracyTeacherInfoEntity getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(CtLiteracyTeacherInfoEntity teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public CtLiteracyInteractInfoEntity getInteractInfo() {
        return interactInfo;
    }

    public void setInteractInfo(CtLiteracyInteractInfoEntity interactInfo) {
        this.interactInfo = interactInfo;
    }

    public CtLiteracyChapterInfoEntity getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(CtLiteracyChapterInfoEntity chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public VideoRecommendListEntity getVideoRecommendListEntity() {
        return videoRecommendListEntity;
    }

    public void setVideoRecommendListEntity(VideoRecommendListEntity videoRecommendListEntity) {
        this.videoRecommendListEntity = videoRecommendListEntity;
    }

    public VideoRecommendListEntity getStrategyRecommendListEntity() {
        return strategyRecommendListEntity;
    }

    public void setStrategyRecommendListEntity(VideoRecommendListEntity strategyRecommendListEntity) {
        this.strategyRecommendListEntity = strategyRecommendListEntity;
    }

    public LikeEntity getLikeEntity() {
        return likeEntity;
    }

    public void setLikeEntity(LikeEntity likeEntity) {
        this.likeEntity = likeEntity;
    }

    public CommenUrltInfo getCommenUrltInfo() {
        return commenUrltInfo;
    }

    public void setCommenUrltInfo(CommenUrltInfo commenUrltInfo) {
        this.commenUrltInfo = commenUrltInfo;
    }

    public ExercisesConf getExercisesConf() {
        return exercisesConf;
    }

    public void setExercisesConf(ExercisesConf exercisesConf) {
        this.exercisesConf = exercisesConf;
    }

    public ExerciseCardBean getExerciseCardBean() {
        return exerciseCardBean;
    }

    public void setExerciseCardBean(ExerciseCardBean exerciseCardBean) {
        this.exerciseCardBean = exerciseCardBean;
    }

    public CourseRecommendListEntity getCourseRecommendListEntity() {
        return courseRecommendListEntity;
    }

    public void setCourseRecommendListEntity(CourseRecommendListEntity courseRecommendListEntity) {
        this.courseRecommendListEntity = courseRecommendListEntity;
    }

    /**
     * Returns the live list, not a copy; anything a caller adds changes this object's state.
     */
    public ArrayList<CtDetailTopic> getCtDetailTopics() {
        return ctDetailTopics;
    }

    /**
     * 播完后推荐：播单有推荐视频时为播单，否则为策略推荐
     */
    public VideoRecommendListEntity getPlayCompleteRecommend() {
        // Checks for a null entity, then a null inner list, then emptiness, in that order, so no
        // call is made on a null reference. Example: a videoRecommendListEntity whose list is
        // empty falls through, and the strategy list is returned instead.
        if (videoRecommendListEntity != null && videoRecommendListEntity.getVideoRecommendEntities() != null
                && !videoRecommendListEntity.getVideoRecommendEntities().isEmpty()) {
            return videoRecommendListEntity;
        }
        // Not checked here, so the caller gets null if neither list was set.
        return strategyRecommendListEntity;
    }
}
