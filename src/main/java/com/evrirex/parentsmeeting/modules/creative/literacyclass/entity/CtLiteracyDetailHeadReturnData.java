/*
 * Result of the detail page's first load, combining the course, teacher, interaction, chapter,
 * recommend and card settings with the first comment page. As a CtLiteracyDetailReturnData it
 * enters the shared load flow: it never reports empty, and its paging answers come from the
 * embedded comment list. Only the chapter info has a setter, so it can be replaced in place while
 * the other sections stay as parsed.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import java.util.List;

/**
 * 详情页首次加载：课程、老师、互动、目录、推荐、打卡设置与第一页评论
 */
public class CtLiteracyDetailHeadReturnData extends CtLiteracyDetailReturnData {
    private CtLiteracyCourseInfoEntity courseInfo;
    private CtLiteracyTeacherInfoEntity teacherInfo;
    private CtLiteracyInteractInfoEntity interactInfo;
    private CtLiteracyChapterInfoEntity chapterInfo;
    private CtLiteracyCourseRecommendEntity courseRecommend;
    private CtLiteracyPlayInfoEntity playInfo;
    /**
     * Parameters shared with the comment requests; only an origin string is exposed.
     */
    private CommonParams commonParams;
    /**
     * The first comment page; it may be null, and the paging overrides below guard against that.
     */
    private CommentListReturnData commentList;

    public CtLiteracyCourseInfoEntity getCourseInfo() {
        return courseInfo;
    }

    public CtLiteracyTeacherInfoEntity getTeacherInfo() {
        return teacherInfo;
    }

    public CtLiteracyInteractInfoEntity getInteractInfo() {
        return interactInfo;
    }

    public CtLiteracyChapterInfoEntity getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(CtLiteracyChapterInfoEntity chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public CtLiteracyCourseRecommendEntity getCourseRecommend() {
        return courseRecommend;
    }

    public CtLiteracyPlayInfoEntity getPlayInfo() {
        return playInfo;
    }

    public CommonParams getCommonParams() {
        return commonParams;
    }

    public CommentListReturnData getCommentListReturnData() {
        return commentList;
    }

    /**
     * 详情总是有内容：没有评论时评论区显示空
     */
    @Override
    public boolean checkResultEmpty() {
        return false;
    }

    @Override
    public boolean hasMore() {
        // False when the comment list is absent, so a detail without comments stops paging instead
        // of throwing.
        return commentList != null && commentList.hasMore();
    }

    @Override
    public List<CommentInfo> getDataList() {
        // Returns null, not an empty list, when comments are absent, so callers need a null check
        // before iterating.
        return commentList == null ? null : commentList.getList();
    }

    @Override
    public String toString() {
        // Prints the course id and the chapter row count from
        // CtLiteracyChapterInfoEntity.toString; for example, it prints courseInfo=null when course
        // info is missing.
        return "CtLiteracyDetailHeadReturnData{courseInfo=" + (courseInfo == null ? null : courseInfo.getId()) + ", chapterInfo=" + chapterInfo + "}";
    }

    /**
     * 评论接口的公共参数
     */
    public static class CommonParams {
        /**
         * Read-only here: there is no setter, so the value comes only from parsing.
         */
        private String origin;

        public String getOrigin() {
            return origin;
        }
    }
}
