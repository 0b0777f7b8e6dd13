/*
 * Holds one search response for the merged results page: request, trace and search ids, expTag
 * strings, the course, creator, channel, source and follow sections, course filters and the
 * no-result fallback. Most members are plain accessors, but several setters also keep derived
 * counts in step. setCourseList sets courseNum and passes the list into the course section, and
 * setSearchResultCreatorEntity sets creatorNum from its list. The more-flag setters collapse any
 * value into a 0 or 1 count, which getCreatorMoreDataNum and getCourseMoreDataNum read. The nested
 * types carry no-result keywords and courses, and recommendation words and operations with their
 * positions.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

public class SearchResultMergeEntity {

    public static final int CONTENT_VIDEO = 1;
    public static final int CONTENT_IMG = 2;
    public static final int CONTENT_LIVE = 3;
    public static final int CONTENT_BACK = 4;
    public static final int CONTENT_ADVERTISE = 5;
    public static final int CONTENT_FRIEND = 6;

    /**
     * Bury type codes. FIND_VIDEO, FIND_IMG and LIVE all equal 3, so a comparison by value cannot
     * tell those three apart.
     */
    public static final int COURSE_BURY_TYPE = 1;
    public static final int CREATOR_BURY_TYPE = 2;
    public static final int FIND_VIDEO_BURY_TYPE = 3;

    public static final int FIND_IMG_BURY_TYPE = 3;
    public static final int LIVE_BURY_TYPE = 3;

    String requestId;
    String traceId;
    String searchid;
    String missionToast;

    public String getMissionToast() {
        return missionToast;
    }

    public void setMissionToast(String missionToast) {
        this.missionToast = missionToast;
    }

    public int getContentIsBottom() {
        return contentIsBottom;
    }

    public void setContentIsBottom(int contentIsBottom) {
        this.contentIsBottom = contentIsBottom;
    }

    private int contentIsBottom;

    public List<SearchResultFollowEntity> getSearchResultFollows() {
        return searchResultFollows;
    }

    public void setSearchResultFollows(List<SearchResultFollowEntity> searchResultFollows) {
        this.searchResultFollows = searchResultFollows;
    }

    List<SearchResultFollowEntity> searchResultFollows;

    public String getContentExpTag() {
        return contentExpTag;
    }

    public void setContentExpTag(String contentExpTag) {
        this.contentExpTag = contentExpTag;
    }

    String contentExpTag;

    public List<CourseFilterSetEntity> getCourseFilterSetEntities() {
        return courseFilterSetEntities;
    }

    public void setCourseFilterSetEntities(List<CourseFilterSetEntity> courseFilterSetEntities) {
        this.courseFilterSetEntities = courseFilterSetEntities;
    }

    private List<CourseFilterSetEntity> courseFilterSetEntities;

    public SearchResultCourseEntity getSearchResultCourseEntity() {
        return searchResultCourseEntity;
    }

    public void setSearchResultCourseEntity(SearchResultCourseEntity searchResultCourseEntity) {
        this.searchResultCourseEntity = searchResultCourseEntity;
    }

    SearchResultCourseEntity searchResultCourseEntity;

    public SearchResultChannelEntity getSearchResultChannelEntity() {
        return searchResultChannelEntity;
    }

    public void setSearchResultChannelEntity(SearchResultChannelEntity searchResultChannelEntity) {
        this.searchResultChannelEntity = searchResultChannelEntity;
    }

    SearchResultChannelEntity searchResultChannelEntity;

    public SearchResultSourceEntity getSearchResultSourceEntity() {
        return searchResultSourceEntity;
    }

    public void setSearchResultSourceEntity(SearchResultSourceEntity searchResultSourceEntity) {
        this.searchResultSourceEntity = searchResultSourceEntity;
    }

    SearchResultSourceEntity searchResultSourceEntity;
    String expTag;
    int recType;
    /**
     * These hold the raw flags as given; the counts derived from them live in creatorMoreDataNum
     * and courseMoreDataNum.
     */
    int creatorMore;
    int courseMore;

    public List<CourseListItemEntity> getCourseList() {
        return courseList;
    }

    /**
     * courseNum follows the list size only when the list is non-null, so a null list leaves the
     * previous count in place: 5 items followed by null keeps courseNum at 5. The course section
     * is created on first use and receives the list, null included.
     */
    public void setCourseList(List<CourseListItemEntity> courseList) {
        this.courseList = courseList;
        if (courseList != null) {
            this.courseNum = courseList.size();
        }
        // Order matters: a later setSearchResultCourseEntity call replaces the section that
        // received this list.
        if (searchResultCourseEntity == null) {
            searchResultCourseEntity = new SearchResultCourseEntity();
        }
        searchResultCourseEntity.setCourseListItemEntities(courseList);
    }

    List<CourseListItemEntity> courseList;

    public NoResultEntity getNoResultEntity() {
        return noResultEntity;
    }

    public void setNoResultEntity(NoResultEntity noResultEntity) {
        this.noResultEntity = noResultEntity;
    }

    private NoResultEntity noResultEntity;



    /**
     * Only setCourseMore writes this field, so it stays 0 until that setter runs.
     */
    public int getCourseMoreDataNum() {
        return courseMoreDataNum;
    }

    private int courseMoreDataNum;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSearchid() {
        return searchid;
    }

    public void setSearchid(String searchid) {
        this.searchid = searchid;
    }

    public String getExpTag() {
        return expTag;
    }

    public void setExpTag(String expTag) {
        this.expTag = expTag;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    /**
     * Any non-zero flag collapses to 1, so creatorMore 3 gives creatorMoreDataNum 1 and 0 gives 0.
     * The raw value stays in creatorMore.
     */
    public void setCreatorMore(int creatorMore) {
        this.creatorMore = creatorMore;
        if (creatorMore != 0) {
            this.creatorMoreDataNum = 1;
        } else {
            this.creatorMoreDataNum = 0;
        }
    }

    /**
     * This is the same collapse as setCreatorMore, on the course side: courseMore 2 gives
     * courseMoreDataNum 1, and 0 gives 0.
     */
    public void setCourseMore(int courseMore) {
        this.courseMore = courseMore;
        if (courseMore != 0) {
            this.courseMoreDataNum = 1;
        } else {
            this.courseMoreDataNum = 0;
        }
    }

    SearchResultCreatorEntity searchResultCreatorEntity;

    public SearchResultCreatorEntity getSearchResultCreatorEntity() {
        return searchResultCreatorEntity;
    }

    /**
     * creatorNum follows the list size only when both the entity and its list are non-null.
     * Passing null, or an entity whose list is null, keeps the last count, so 4 creators followed
     * by null still reports 4.
     */
    public void setSearchResultCreatorEntity(SearchResultCreatorEntity searchResultCreatorEntity) {
        this.searchResultCreatorEntity = searchResultCreatorEntity;
        if (this.searchResultCreatorEntity != null && this.searchResultCreatorEntity.getList() != null) {
            this.creatorNum = this.searchResultCreatorEntity.getList().size();
        }
    }

    public int getCreatorNum() {
        return creatorNum;
    }

    private int creatorNum;

    public int getCreatorMoreDataNum() {
        return creatorMoreDataNum;
    }

    private int creatorMoreDataNum;

    public int getCourseNum() {
        return courseNum;
    }

    private int courseNum;
    /**
     * This is the fallback for a search with no results: recommended keywords plus recommended
     * courses. Both lists are null until their setters are called.
     */
    public static class NoResultEntity {
        //无结果推荐关键词Entity
        List<String> words;

        public void setWords(List<String> words) {
            this.words = words;
        }

        public void setCourseList(List<CourseListItemEntity> courseList) {
            this.courseList = courseList;
        }

        public List<String> getWords() {
            return words;
        }

        public List<CourseListItemEntity> getCourseList() {
            return courseList;
        }

        //无结果推荐课程
        List<CourseListItemEntity> courseList;
    }

    /**
     * Recommendation block: selected words and operation entries, each group with an int location.
     * No accessors are declared and the fields are package-private, so only code in this package
     * reaches them.
     */
    public static class ResultRec {
        List<String> selectWord;
        List<Operation> operations;
        int selectWordLocation;
        int operationLocation;

        /**
         * One operation entry: an int id with an image url and a jump url.
         */
        public static class Operation {
            int id;
            String imgUrl;
            String jumpUrl;
        }
    }

    public static class NoResultRec {
        List<String> words;
    }
}
