/*
 * Holds one study center response: flag and paging values as strings, lists of courses and cards,
 * header info, tags and an advert, with nested Advert, Tag and LogMsg types. Most getters return
 * fields as stored, so they may be null. getTags and getAllCourseInfoList instead create and keep
 * an empty list on their first call. hasCourseList reads the field directly, so it never creates
 * the list. Advert is also held by GeneralPageConfig.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.ArrayList;
import java.util.List;

public class StudyCenterResponse {

    /**
     * Flags such as hasNewRecord and hasMore are strings, so callers compare text rather than test
     * a boolean.
     */
    private String hasNewRecord;
    private String hasNewAICourse;
    /**
     * nextZone and nextPosition pass through unchanged; nothing in this class reads them.
     */
    private String nextZone;
    private String nextPosition;
    private String hasMore; // 是否有更多

    private String noCourseTips; // 无正在学习课程的提示
    private String endedCoursesTitle;
    /**
     * learningCourses, endedCourses and allCourseInfoList are separate fields. This class does not
     * fill one from the others, so keeping them consistent is up to whoever calls the setters.
     */
    private List<CourseInfo> learningCourses;
    private List<CourseInfo> endedCourses;

    //存放所有课程
    private List<CourseInfo> allCourseInfoList;

    /**
     * couStatus and subjects are both lists of Card and, like the course lists, may be null. Their
     * getters do not create an empty list.
     */
    private List<Card> couStatus;

    private List<Card> subjects;

    private HeaderInfo headInfo;

    private List<Tag> tags;

    private Advert advert;

    public List<Tag> getTags() {
        // Lazily creates and stores an empty list, so the result is never null and any items a
        // caller adds stay in this response.
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public HeaderInfo getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(HeaderInfo headInfo) {
        this.headInfo = headInfo;
    }

    public List<Card> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Card> subjects) {
        this.subjects = subjects;
    }

    public List<Card> getCouStatus() {
        return couStatus;
    }

    public void setCouStatus(List<Card> couStatus) {
        this.couStatus = couStatus;
    }

    public String getHasNewRecord() {
        return hasNewRecord;
    }

    public void setHasNewRecord(String hasNewRecord) {
        this.hasNewRecord = hasNewRecord;
    }

    public String getHasNewAICourse() {
        return hasNewAICourse;
    }

    public void setHasNewAICourse(String hasNewAICourse) {
        this.hasNewAICourse = hasNewAICourse;
    }

    public String getNextZone() {
        return nextZone;
    }

    public void setNextZone(String nextZone) {
        this.nextZone = nextZone;
    }

    public String getNextPosition() {
        return nextPosition;
    }

    public void setNextPosition(String nextPosition) {
        this.nextPosition = nextPosition;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public String getEndedCoursesTitle() {
        return endedCoursesTitle;
    }

    public void setEndedCoursesTitle(String endedCoursesTitle) {
        this.endedCoursesTitle = endedCoursesTitle;
    }

    public List<CourseInfo> getLearningCourses() {
        return learningCourses;
    }

    public void setLearningCourses(List<CourseInfo> learningCourses) {
        this.learningCourses = learningCourses;
    }

    public String getNoCourseTips() {
        return noCourseTips;
    }

    public void setNoCourseTips(String noCourseTips) {
        this.noCourseTips = noCourseTips;
    }

    public void setAllCourseInfoList(List<CourseInfo> allCourseInfoList) {
        this.allCourseInfoList = allCourseInfoList;
    }

    public List<CourseInfo> getAllCourseInfoList() {
        // Uses the same lazy creation as getTags: a null field becomes a stored empty list.
        if (allCourseInfoList == null) {
            allCourseInfoList = new ArrayList<>();
        }
        return allCourseInfoList;
    }

    public boolean hasCourseList() {
        // True only when the list exists and holds at least one item. It reads the field, not the
        // getter, so calling it never allocates. After getAllCourseInfoList creates an empty list,
        // it still returns false.
        return !(allCourseInfoList == null || allCourseInfoList.size() <= 0);
    }

    public List<CourseInfo> getEndedCourses() {
        return endedCourses;
    }

    public void setEndedCourses(List<CourseInfo> endedCourses) {
        this.endedCourses = endedCourses;
    }

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    /**
     * Holds advert data as strings plus a LogMsg. No field has a default, so every getter may
     * return null.
     */
    static public class Advert {
        private String title;
        private String subtitle;
        private String actionText;
        private String type;
        private String contents;
        private String advUrl;
        private String jumpUrl;
        private LogMsg logMsg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAdvUrl() {
            return advUrl;
        }

        public void setAdvUrl(String advUrl) {
            this.advUrl = advUrl;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public LogMsg getLogMsg() {
            return logMsg;
        }

        public void setLogMsg(LogMsg logMsg) {
            this.logMsg = logMsg;
        }
    }

    /**
     * Tag setters return this, so a tag can be built in one chained expression.
     */
    static public class Tag {

        private String type;
        private String name;
        private String hasNewTag;

        public Tag() {
        }

        /**
         * Copy constructor: copies type, name and hasNewTag. A null source leaves all three null
         * instead of throwing.
         */
        public Tag(Tag tag) {
            if (tag == null) {
                return;
            }
            setType(tag.getType());
            setName(tag.getName());
            setHasNewTag(tag.getHasNewTag());
        }

        public String getType() {
            return type;
        }

        public Tag setType(String type) {
            this.type = type;
            return this;
        }

        public String getName() {
            return name;
        }

        public Tag setName(String name) {
            this.name = name;
            return this;
        }

        public String getHasNewTag() {
            return hasNewTag;
        }

        public Tag setHasNewTag(String hasNewTag) {
            this.hasNewTag = hasNewTag;
            return this;
        }
    }

    /**
     * Pairs show and click ids with business info typed as Object. The shape of that info is not
     * fixed by this class, so callers must cast or serialize it themselves.
     */
    static public class LogMsg {

        private String showId;
        private String clickId;
        private Object clickBusinessInfo;
        private Object showBusinessInfo;

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public Object getClickBusinessInfo() {
            return clickBusinessInfo;
        }

        public void setClickBusinessInfo(Object clickBusinessInfo) {
            this.clickBusinessInfo = clickBusinessInfo;
        }

        public Object getShowBusinessInfo() {
            return showBusinessInfo;
        }

        public void setShowBusinessInfo(Object showBusinessInfo) {
            this.showBusinessInfo = showBusinessInfo;
        }

    }
}
