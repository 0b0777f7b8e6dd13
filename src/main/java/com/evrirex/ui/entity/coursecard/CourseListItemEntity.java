/*
 * Holds everything one course card shows or reports: names, type strings, times, images and links,
 * price and promotion, class and teacher data, sale state and times, labels, outline entries,
 * activities and a nested teacher course. It is a plain holder. Each setter stores the reference
 * it is given, and each getter returns that reference without copying, so a caller that edits a
 * returned list or map changes this object. No field is validated, and any field not set stays
 * null, 0 or false.
 */
package com.evrirex.ui.entity.coursecard;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 课程列表条目(课程卡片)
 */
public class CourseListItemEntity implements Serializable {

    /**
     * Ids are Strings here, unlike the int id of PromotionEntity; no format is checked.
     */
    private String courseId;
    private String courseName;
    private String subName;
    /**
     * Type, style and category are free strings. Any value passes through, and the class maps none
     * of them to behaviour.
     */
    private String courseType;
    private String styleType;
    private String category;
    /**
     * Time values stay strings and are never parsed here, so their format is whatever the sender
     * used.
     */
    private String schoolTimeName;
    private String firstSchoolTime;
    /**
     * Image and jump targets are stored as given; nothing checks that they are well-formed URLs.
     */
    private String imgUrl;
    private String jumpUrl;
    private String buyDesc;
    /**
     * Held apart from price, so this total and the PriceEntity values can disagree; the class does
     * not reconcile them.
     */
    private String totalPrice;
    /**
     * clickId and showId are plain strings that sit next to the click and show maps; the class
     * does not tie them together.
     */
    private String clickId;
    private String showId;
    private String outLineScheme;
    /**
     * Same type as classInfo. The two are set and read independently, and either can be null.
     */
    private ClassInfo classOptional;
    /**
     * Int-coded flags, 0 when unset. The class gives no meaning to any value, so 0 and a missing
     * value look the same.
     */
    private int isFull;
    private int isLiveCourse;
    private int excTeacherCourse;
    /**
     * Defaults to false; unlike the int flags above, this is a plain boolean.
     */
    private boolean checked;
    /**
     * Filter-item lists stay null, not empty, when not set, so a caller iterating them has to
     * check for null first.
     */
    private List<OrderFilterItemEntity> subjects;
    private List<OrderFilterItemEntity> grades;
    private List<OrderFilterItemEntity> terms;
    private List<OrderFilterItemEntity> saleLabel;
    /**
     * A single filter item, not a list like subjects or grades.
     */
    private OrderFilterItemEntity difficulty;
    /**
     * Two separate teacher lists. A TeacherEntity here has the same shape as the counselor inside
     * ClassInfo.
     */
    private List<TeacherEntity> chineseTeacher;
    private List<TeacherEntity> foreignTeacher;
    /**
     * PromotionEntity carries its own PriceEntity, so a card with a promotion holds two
     * independent prices.
     */
    private PriceEntity price;
    private PromotionEntity promotion;
    private ClassInfo classInfo;
    private SyllabusNumEntity syllabusNum;
    private SaletimesEntity saletimes;
    private SaleStausEntity saleStatus;
    /**
     * Both label lists use LabelEntity and are kept apart; courseLabels below is a third set of
     * labels that holds only strings.
     */
    private List<LabelEntity> labelList;
    private List<LabelEntity> labelCart;
    private List<String> courseLabels;
    /**
     * Each outline entry carries only a name.
     */
    private List<OutlineEntity> outlineList;
    private ActivitiesEntity activities;
    /**
     * Nested teacher course data; null on any card that does not set it.
     */
    private TeacherCourseEntity teacherCourseEntity;
    /**
     * String-to-string maps stored by reference. The getters hand back the same map, so edits made
     * through them change this card.
     */
    private Map<String, String> publicObj;
    private Map<String, String> show;
    private Map<String, String> click;

    /**
     * The getters and setters below are plain field access with no side effects.
     */
    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSchoolTimeName() {
        return schoolTimeName;
    }

    public void setSchoolTimeName(String schoolTimeName) {
        this.schoolTimeName = schoolTimeName;
    }

    public String getFirstSchoolTime() {
        return firstSchoolTime;
    }

    public void setFirstSchoolTime(String firstSchoolTime) {
        this.firstSchoolTime = firstSchoolTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getBuyDesc() {
        return buyDesc;
    }

    public void setBuyDesc(String buyDesc) {
        this.buyDesc = buyDesc;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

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

    public String getOutLineScheme() {
        return outLineScheme;
    }

    public void setOutLineScheme(String outLineScheme) {
        this.outLineScheme = outLineScheme;
    }

    public ClassInfo getClassOptional() {
        return classOptional;
    }

    public void setClassOptional(ClassInfo classOptional) {
        this.classOptional = classOptional;
    }

    public int getIsFull() {
        return isFull;
    }

    /**
     * Accepts any int; no range is checked.
     */
    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public int getIsLiveCourse() {
        return isLiveCourse;
    }

    public void setIsLiveCourse(int isLiveCourse) {
        this.isLiveCourse = isLiveCourse;
    }

    public int getExcTeacherCourse() {
        return excTeacherCourse;
    }

    public void setExcTeacherCourse(int excTeacherCourse) {
        this.excTeacherCourse = excTeacherCourse;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this field; no other state follows it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<OrderFilterItemEntity> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<OrderFilterItemEntity> subjects) {
        this.subjects = subjects;
    }

    public List<OrderFilterItemEntity> getGrades() {
        return grades;
    }

    public void setGrades(List<OrderFilterItemEntity> grades) {
        this.grades = grades;
    }

    public List<OrderFilterItemEntity> getTerms() {
        return terms;
    }

    public void setTerms(List<OrderFilterItemEntity> terms) {
        this.terms = terms;
    }

    public List<OrderFilterItemEntity> getSaleLabel() {
        return saleLabel;
    }

    public void setSaleLabel(List<OrderFilterItemEntity> saleLabel) {
        this.saleLabel = saleLabel;
    }

    public OrderFilterItemEntity getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(OrderFilterItemEntity difficulty) {
        this.difficulty = difficulty;
    }

    public List<TeacherEntity> getChineseTeacher() {
        return chineseTeacher;
    }

    public void setChineseTeacher(List<TeacherEntity> chineseTeacher) {
        this.chineseTeacher = chineseTeacher;
    }

    public List<TeacherEntity> getForeignTeacher() {
        return foreignTeacher;
    }

    public void setForeignTeacher(List<TeacherEntity> foreignTeacher) {
        this.foreignTeacher = foreignTeacher;
    }

    public PriceEntity getPrice() {
        return price;
    }

    public void setPrice(PriceEntity price) {
        this.price = price;
    }

    public PromotionEntity getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionEntity promotion) {
        this.promotion = promotion;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public SyllabusNumEntity getSyllabusNum() {
        return syllabusNum;
    }

    public void setSyllabusNum(SyllabusNumEntity syllabusNum) {
        this.syllabusNum = syllabusNum;
    }

    public SaletimesEntity getSaletimes() {
        return saletimes;
    }

    public void setSaletimes(SaletimesEntity saletimes) {
        this.saletimes = saletimes;
    }

    public SaleStausEntity getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(SaleStausEntity saleStatus) {
        this.saleStatus = saleStatus;
    }

    public List<LabelEntity> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<LabelEntity> labelList) {
        this.labelList = labelList;
    }

    public List<LabelEntity> getLabelCart() {
        return labelCart;
    }

    public void setLabelCart(List<LabelEntity> labelCart) {
        this.labelCart = labelCart;
    }

    public List<String> getCourseLabels() {
        return courseLabels;
    }

    public void setCourseLabels(List<String> courseLabels) {
        this.courseLabels = courseLabels;
    }

    public List<OutlineEntity> getOutlineList() {
        return outlineList;
    }

    public void setOutlineList(List<OutlineEntity> outlineList) {
        this.outlineList = outlineList;
    }

    public ActivitiesEntity getActivities() {
        return activities;
    }

    public void setActivities(ActivitiesEntity activities) {
        this.activities = activities;
    }

    public TeacherCourseEntity getTeacherCourseEntity() {
        return teacherCourseEntity;
    }

    public void setTeacherCourseEntity(TeacherCourseEntity teacherCourseEntity) {
        this.teacherCourseEntity = teacherCourseEntity;
    }

    public Map<String, String> getPublicObj() {
        return publicObj;
    }

    public void setPublicObj(Map<String, String> publicObj) {
        this.publicObj = publicObj;
    }

    public Map<String, String> getShow() {
        return show;
    }

    public void setShow(Map<String, String> show) {
        this.show = show;
    }

    public Map<String, String> getClick() {
        return click;
    }

    public void setClick(Map<String, String> click) {
        this.click = click;
    }

}
