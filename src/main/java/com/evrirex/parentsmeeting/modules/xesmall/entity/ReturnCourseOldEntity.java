/*
 * Mutable bean for a course-refund screen. It holds a list of ReturnCourse rows, a list of
 * RefundReason choices, and text fields for notices, agreement, annotation, limit reason, warning
 * and a total return amount. Every getter returns the stored reference and every setter replaces
 * it without copying, so callers share the same lists. Both lists start empty, so their getters
 * give a non-null list until a setter stores something else, which may be null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReturnCourseOldEntity implements Serializable {
    /**
     * An empty ArrayList by default, so a new object iterates as zero courses.
     */
    private List<ReturnCourse> lstCourse = new ArrayList<>();
    private List<RefundReason> lstRefundReason = new ArrayList<>();
    private String refundExplainNotice;
    /**
     * The total is kept as a String, so no parsing, arithmetic or rounding happens here. Callers
     * must parse it themselves.
     */
    private String returnMoney;
    /**
     * A primitive boolean, so it reads false unless it is set true.
     */
    private boolean showRefExpNotice;
    private String agreement;
    private String anotation;
    private String limitReason;
    private String warning;

    /**
     * Returns the live list, so adding or removing items changes this object.
     */
    public List<ReturnCourse> getLstCourse() {
        return lstCourse;
    }

    /**
     * Stores the caller's list reference itself. Later changes to that list show through
     * getLstCourse.
     */
    public void setLstCourse(List<ReturnCourse> lstCourse) {
        this.lstCourse = lstCourse;
    }

    public List<RefundReason> getLstRefundReason() {
        return lstRefundReason;
    }

    public void setLstRefundReason(List<RefundReason> lstRefundReason) {
        this.lstRefundReason = lstRefundReason;
    }

    public String getRefundExplainNotice() {
        return refundExplainNotice;
    }

    public void setRefundExplainNotice(String refundExplainNotice) {
        this.refundExplainNotice = refundExplainNotice;
    }

    public String getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(String returnMoney) {
        this.returnMoney = returnMoney;
    }

    public boolean isShowRefExpNotice() {
        return showRefExpNotice;
    }

    public void setShowRefExpNotice(boolean showRefExpNotice) {
        this.showRefExpNotice = showRefExpNotice;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getAnotation() {
        return anotation;
    }

    public void setAnotation(String anotation) {
        this.anotation = anotation;
    }

    public String getLimitReason() {
        return limitReason;
    }

    public void setLimitReason(String limitReason) {
        this.limitReason = limitReason;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing ReturnCourseOldEntity.
     * Java code must create it as outer.new RefundReason().
     */
    public class RefundReason implements Serializable {
        /**
         * Both the id and the display name are Strings. Nothing here checks that ids are unique
         * across lstRefundReason.
         */
        private String reasonId;
        private String reasonName;
    
        public String getReasonId() {
            return reasonId;
        }
    
        public void setReasonId(String reasonId) {
            this.reasonId = reasonId;
        }
    
        public String getReasonName() {
            return reasonName;
        }
    
        public void setReasonName(String reasonName) {
            this.reasonName = reasonName;
        }
    }

    /**
     * One course row on the refund screen. It is also an inner class that needs an enclosing
     * instance. Money fields mix types: materialPrice is an int, while price and returnMoney are
     * Strings.
     */
    public class ReturnCourse implements Serializable {
        private String leftChapter;
        /**
         * An int field, so an unset value reads as 0 and cannot be told apart from a real zero.
         */
        private int materialPrice;
        private String name;
        private String price;
        /**
         * This per-course flag is independent of the parent object. Nothing here filters lstCourse
         * by it.
         */
        private boolean refundable;
        /**
         * This per-course amount is separate from the parent's returnMoney. No code here sums the
         * rows into the total.
         */
        private String returnMoney;
        private boolean returnOthers;
        /**
         * Kept as a String, so ids with leading zeros or other characters pass through unchanged.
         */
        private String stuCouId;
        /**
         * subjectId and termId are ints that default to 0 when not set, so 0 can mean missing.
         */
        private int subjectId;
        private String teacher;
        private int termId;
        private String time;
    
        public String getLeftChapter() {
            return leftChapter;
        }
    
        public void setLeftChapter(String leftChapter) {
            this.leftChapter = leftChapter;
        }
    
        public int getMaterialPrice() {
            return materialPrice;
        }
    
        public void setMaterialPrice(int materialPrice) {
            this.materialPrice = materialPrice;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public boolean isRefundable() {
            return refundable;
        }
    
        public void setRefundable(boolean refundable) {
            this.refundable = refundable;
        }
    
        public String getReturnMoney() {
            return returnMoney;
        }
    
        public void setReturnMoney(String returnMoney) {
            this.returnMoney = returnMoney;
        }
    
        public boolean isReturnOthers() {
            return returnOthers;
        }
    
        public void setReturnOthers(boolean returnOthers) {
            this.returnOthers = returnOthers;
        }
    
        public String getStuCouId() {
            return stuCouId;
        }
    
        public void setStuCouId(String stuCouId) {
            this.stuCouId = stuCouId;
        }
    
        public int getSubjectId() {
            return subjectId;
        }
    
        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }
    
        public String getTeacher() {
            return teacher;
        }
    
        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }
    
        public int getTermId() {
            return termId;
        }
    
        public void setTermId(int termId) {
            this.termId = termId;
        }
    
        public String getTime() {
            return time;
        }
    
        public void setTime(String time) {
            this.time = time;
        }
    }
}
