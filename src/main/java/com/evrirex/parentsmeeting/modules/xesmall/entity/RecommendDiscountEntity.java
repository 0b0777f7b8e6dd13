/*
 * Holds a recommendation-with-discount result: a main course, lists of expand and union course
 * items, a banner, a dialog's texts, and summary strings such as tips and total price. Five nested
 * Serializable classes give the shape of each part, so the whole tree serializes together. Item
 * classes keep a checked int next to a boolean flag. Nothing here links the two, or recomputes
 * totalPrice or totalPromotionPrice when items change.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.evrirex.parentsmeeting.modules.xesmall.activity.item.ExpandCourseItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.UnionCourseItem;
import java.io.Serializable;
import java.util.List;

public class RecommendDiscountEntity implements Serializable {
    /**
     * Field types carry the RecommendDiscountEntity prefix, which points them at the nested
     * classes below rather than at the same-named item classes imported from the activity package.
     */
    private RecommendDiscountEntity.ExpandBanner expandBanner;
    /**
     * Kept as an int; the class gives it no boolean meaning, unlike the checkAll boolean on each
     * ExpandCourseItem.
     */
    private int expandCheckAll;
    /**
     * Both lists start null, and the getters return the stored list itself. Callers must check for
     * null, and any change to a returned list changes this entity.
     */
    private List<RecommendDiscountEntity.ExpandCourseItem> expandCourseItemList;
    private RecommendDiscountEntity.MainCourseEntity mainCourseEntity;
    /**
     * Starts null like every object field here, so readers must check it before calling its
     * getters.
     */
    private RecommendDiscountEntity.SingleCourseDialogEntity singleCourseDialogEntity;
    /**
     * tips, unionTitle and unionSubTitle are plain strings; no formatting is applied to them here.
     */
    private String tips;
    /**
     * totalPrice is a String but totalPromotionPrice is an int, so any arithmetic between them
     * needs a parse first.
     */
    private String totalPrice;
    private int totalPromotionPrice;
    private List<RecommendDiscountEntity.UnionCourseItem> unionCourseItemList;
    private String unionSubTitle;
    private String unionTitle;

    public RecommendDiscountEntity.ExpandBanner getExpandBanner() {
        return expandBanner;
    }

    public void setExpandBanner(RecommendDiscountEntity.ExpandBanner expandBanner) {
        this.expandBanner = expandBanner;
    }

    public int getExpandCheckAll() {
        return expandCheckAll;
    }

    public void setExpandCheckAll(int expandCheckAll) {
        this.expandCheckAll = expandCheckAll;
    }

    public List<RecommendDiscountEntity.ExpandCourseItem> getExpandCourseItemList() {
        return expandCourseItemList;
    }

    public void setExpandCourseItemList(List<RecommendDiscountEntity.ExpandCourseItem> expandCourseItemList) {
        this.expandCourseItemList = expandCourseItemList;
    }

    public RecommendDiscountEntity.MainCourseEntity getMainCourseEntity() {
        return mainCourseEntity;
    }

    public void setMainCourseEntity(RecommendDiscountEntity.MainCourseEntity mainCourseEntity) {
        this.mainCourseEntity = mainCourseEntity;
    }

    public RecommendDiscountEntity.SingleCourseDialogEntity getSingleCourseDialogEntity() {
        return singleCourseDialogEntity;
    }

    public void setSingleCourseDialogEntity(RecommendDiscountEntity.SingleCourseDialogEntity singleCourseDialogEntity) {
        this.singleCourseDialogEntity = singleCourseDialogEntity;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalPromotionPrice() {
        return totalPromotionPrice;
    }

    public void setTotalPromotionPrice(int totalPromotionPrice) {
        this.totalPromotionPrice = totalPromotionPrice;
    }

    public List<RecommendDiscountEntity.UnionCourseItem> getUnionCourseItemList() {
        return unionCourseItemList;
    }

    public void setUnionCourseItemList(List<RecommendDiscountEntity.UnionCourseItem> unionCourseItemList) {
        this.unionCourseItemList = unionCourseItemList;
    }

    public String getUnionSubTitle() {
        return unionSubTitle;
    }

    public void setUnionSubTitle(String unionSubTitle) {
        this.unionSubTitle = unionSubTitle;
    }

    public String getUnionTitle() {
        return unionTitle;
    }

    public void setUnionTitle(String unionTitle) {
        this.unionTitle = unionTitle;
    }

    /**
     * Banner text whose title carries placeholders. keywordList has a getter but no setter, so it
     * can only be filled by something that writes the field directly, and it stays null otherwise.
     */
    public static class ExpandBanner implements Serializable {
        private String title;
        /** title 里依次替换 "<keyword>" 的词 */
        private List<String> keywordList;

        public List<String> getKeywordList() {
            return keywordList;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One expand course row. checked is an int, while checkAll is a separate boolean; setting one
     * never changes the other.
     */
    public static class ExpandCourseItem implements Serializable {
        private int checked;
        private String classId;
        private String courseId;
        /**
         * Price stays a String, so summing rows means parsing each one first.
         */
        private String price;
        private String subject;
        private String title;
        private boolean checkAll;
    
        /**
         * Returns the raw int; the class does not define which values mean checked.
         */
        public int getChecked() {
            return checked;
        }
    
        public void setChecked(int checked) {
            this.checked = checked;
        }
    
        public String getClassId() {
            return classId;
        }
    
        public void setClassId(String classId) {
            this.classId = classId;
        }
    
        public String getCourseId() {
            return courseId;
        }
    
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public String getSubject() {
            return subject;
        }
    
        public void setSubject(String subject) {
            this.subject = subject;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        /**
         * checkAll is not filled from expandCheckAll on the parent; the two are independent
         * fields.
         */
        public boolean isCheckAll() {
            return checkAll;
        }
    
        public void setCheckAll(boolean checkAll) {
            this.checkAll = checkAll;
        }
    }

    /**
     * The main course. gradeId, subjectId and classId have getters only, so they are set solely by
     * code that writes the fields directly. The remaining fields have getter and setter pairs.
     */
    public static class MainCourseEntity implements Serializable {
        private String gradeId;
        private String subjectId;
        private String classId;
        private String price;

        public String getGradeId() {
            return gradeId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getClassId() {
            return classId;
        }
        /**
         * schoolTime, subject, teacherText and title sit after the getters above, but they are
         * ordinary instance fields, each with a getter and setter.
         */
        private String schoolTime;
        private String subject;
        private String teacherText;
        private String title;
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public String getSchoolTime() {
            return schoolTime;
        }
    
        public void setSchoolTime(String schoolTime) {
            this.schoolTime = schoolTime;
        }
    
        public String getSubject() {
            return subject;
        }
    
        public void setSubject(String subject) {
            this.subject = subject;
        }
    
        public String getTeacherText() {
            return teacherText;
        }
    
        public void setTeacherText(String teacherText) {
            this.teacherText = teacherText;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Texts for a dialog: content plus left and right button labels, held as three settable
     * strings with no behavior.
     */
    public static class SingleCourseDialogEntity implements Serializable {
        private String content;
        private String leftButtonText;
        private String rightButtonText;
    
        public String getContent() {
            return content;
        }
    
        public void setContent(String content) {
            this.content = content;
        }
    
        public String getLeftButtonText() {
            return leftButtonText;
        }
    
        public void setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
        }
    
        public String getRightButtonText() {
            return rightButtonText;
        }
    
        public void setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
        }
    }

    /**
     * One union course row. Beside the ids and display strings it has unionCourseId and an enable
     * flag. Like ExpandCourseItem, it keeps checked as an int, separate from its boolean.
     */
    public static class UnionCourseItem implements Serializable {
        private int checked;
        private String classId;
        private String courseId;
        private String price;
        private String subject;
        private String title;
        /**
         * Separate from courseId and classId; nothing here derives one from the others.
         */
        private String unionCourseId;
        /**
         * Defaults to false, so isEnable returns false for any row that was never passed to
         * setEnable.
         */
        private boolean enable;
    
        public int getChecked() {
            return checked;
        }
    
        public void setChecked(int checked) {
            this.checked = checked;
        }
    
        public String getClassId() {
            return classId;
        }
    
        public void setClassId(String classId) {
            this.classId = classId;
        }
    
        public String getCourseId() {
            return courseId;
        }
    
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public String getSubject() {
            return subject;
        }
    
        public void setSubject(String subject) {
            this.subject = subject;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public String getUnionCourseId() {
            return unionCourseId;
        }
    
        public void setUnionCourseId(String unionCourseId) {
            this.unionCourseId = unionCourseId;
        }
    
        public boolean isEnable() {
            return enable;
        }
    
        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
