/*
 * Holds the course description introduction item: course name, subtitle, course time, validity,
 * buyer-count text, a difficulty int, a group flag and a list of audition entries. With the
 * audition list come id strings and parameter maps named for the list's show and its click. Nested
 * AuditionInfo describes one audition with an id, an image URL, a teacher name and a URL. Nothing
 * is derived or checked; every value is stored as set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CourseDescriptionEntity extends IntroductionItemBaseEntity {
    /**
     * auditionInfoClick pairs with auditionInfoClickId and auditionInfoListShow with
     * auditionInfoListShowId. auditionInfoListClickId has no map of its own here.
     */
    private Map<String, Object> auditionInfoClick;
    private String auditionInfoClickId;
    private String auditionInfoListClickId;
    private Map<String, Object> auditionInfoListShow;
    private String auditionInfoListShowId;
    /**
     * auditionInfos may be null or empty until set; no other field records its length.
     */
    private List<CourseDescriptionEntity.AuditionInfo> auditionInfos;
    /**
     * buyNumDesc is display text rather than a number, so it cannot be used in arithmetic without
     * parsing.
     */
    private String buyNumDesc;
    private String courseName;
    private String courseTime;
    /**
     * difficultyAlias is an int code that this class does not map to text; it reads 0 until set.
     */
    private int difficultyAlias;
    private String subtitle;
    private String validityTime;
    /**
     * group reads false until set, and its accessor is isGroup.
     */
    private boolean group;

    public Map<String, Object> getAuditionInfoClick() {
        return auditionInfoClick;
    }

    public void setAuditionInfoClick(Map<String, Object> auditionInfoClick) {
        this.auditionInfoClick = auditionInfoClick;
    }

    public String getAuditionInfoClickId() {
        return auditionInfoClickId;
    }

    public void setAuditionInfoClickId(String auditionInfoClickId) {
        this.auditionInfoClickId = auditionInfoClickId;
    }

    public String getAuditionInfoListClickId() {
        return auditionInfoListClickId;
    }

    public void setAuditionInfoListClickId(String auditionInfoListClickId) {
        this.auditionInfoListClickId = auditionInfoListClickId;
    }

    public Map<String, Object> getAuditionInfoListShow() {
        return auditionInfoListShow;
    }

    public void setAuditionInfoListShow(Map<String, Object> auditionInfoListShow) {
        this.auditionInfoListShow = auditionInfoListShow;
    }

    public String getAuditionInfoListShowId() {
        return auditionInfoListShowId;
    }

    public void setAuditionInfoListShowId(String auditionInfoListShowId) {
        this.auditionInfoListShowId = auditionInfoListShowId;
    }

    public List<CourseDescriptionEntity.AuditionInfo> getAuditionInfos() {
        return auditionInfos;
    }

    public void setAuditionInfos(List<CourseDescriptionEntity.AuditionInfo> auditionInfos) {
        this.auditionInfos = auditionInfos;
    }

    public String getBuyNumDesc() {
        return buyNumDesc;
    }

    public void setBuyNumDesc(String buyNumDesc) {
        this.buyNumDesc = buyNumDesc;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public int getDifficultyAlias() {
        return difficultyAlias;
    }

    public void setDifficultyAlias(int difficultyAlias) {
        this.difficultyAlias = difficultyAlias;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /**
     * AuditionInfo is Serializable and holds only strings, so its entries serialize as long as the
     * list that holds them is serializable too.
     */
    public static class AuditionInfo implements Serializable {
        private String id;
        private String imgUrl;
        private String teacherName;
        private String url;
    
        public String getId() {
            return id;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    
        public String getImgUrl() {
            return imgUrl;
        }
    
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    
        public String getTeacherName() {
            return teacherName;
        }
    
        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    
        public String getUrl() {
            return url;
        }
    
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
