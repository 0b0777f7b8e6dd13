/*
 * Gathers a course detail page: bottom bar settings, course info, tracking parameter maps and a
 * list of template sections. initState scans the sections and copies per-section presence flags
 * (banner, header teacher, outline, description, evaluation) into this object, so setSectionList
 * has to come before initState for the flags to match. The section list is transient, so Java
 * serialization drops it but keeps the flags and the other fields. A static helper builds the
 * order course id string from the course and class ids.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CourseDetailMallEntity implements Serializable {
    private CourseDetailBottomMsg bottomMsg;
    private CourseDetailCourseMsg courseMsg;
    private boolean isHaveBanner;
    private boolean isHavaOutline;
    private boolean isHaveDescription;
    private boolean isHaveHeaderTeacher;
    private boolean isHaveEvaluation;

    /**
     * Transient, so it is null after deserialization; initState then returns at once and keeps the
     * serialized flags.
     */
    private transient List<TemplateEntity> sectionList;

    private Map<String, Object> outPublicBuryParam;
    private Map<String, Object> pvBuryParam;

    public CourseDetailBottomMsg getBottomMsg() {
        return bottomMsg;
    }

    public void setBottomMsg(CourseDetailBottomMsg bottomMsg) {
        this.bottomMsg = bottomMsg;
    }

    public CourseDetailCourseMsg getCourseMsg() {
        return courseMsg;
    }

    public void setCourseMsg(CourseDetailCourseMsg courseMsg) {
        this.courseMsg = courseMsg;
    }

    public List<TemplateEntity> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<TemplateEntity> sectionList) {
        this.sectionList = sectionList;
    }

    public boolean isHaveBanner() {
        return isHaveBanner;
    }

    public void setHaveBanner(boolean haveBanner) {
        isHaveBanner = haveBanner;
    }

    public boolean isHavaOutline() {
        return isHavaOutline;
    }

    public void setHavaOutline(boolean havaOutline) {
        isHavaOutline = havaOutline;
    }

    public boolean isHaveDescription() {
        return isHaveDescription;
    }

    public void setHaveDescription(boolean haveDescription) {
        isHaveDescription = haveDescription;
    }

    public boolean isHaveHeaderTeacher() {
        return isHaveHeaderTeacher;
    }

    public void setHaveHeaderTeacher(boolean haveHeaderTeacher) {
        isHaveHeaderTeacher = haveHeaderTeacher;
    }

    public boolean isHaveEvaluation() {
        return isHaveEvaluation;
    }

    public void setHaveEvaluation(boolean haveEvaluation) {
        isHaveEvaluation = haveEvaluation;
    }

    public Map<String, Object> getOutPublicBuryParam() {
        return outPublicBuryParam;
    }

    public void setOutPublicBuryParam(Map<String, Object> outPublicBuryParam) {
        this.outPublicBuryParam = outPublicBuryParam;
    }

    public Map<String, Object> getPvBuryParam() {
        return pvBuryParam;
    }

    public void setPvBuryParam(Map<String, Object> pvBuryParam) {
        this.pvBuryParam = pvBuryParam;
    }

    /**
     * 根据模板id（801 banner、806 大纲、808 描述、805 评价）更新各区块是否存在的状态
     */
    public void initState() {
        // A null or empty list leaves every flag at its current value.
        if (XesEmptyUtils.isEmpty(sectionList)) {
            return;
        }
        // Flags change only for templates present in the list; a flag whose template is absent
        // keeps its earlier value. When an id appears more than once, the last matching entry
        // wins.
        for (int i = 0, size = sectionList.size(); i < size; i++) {
            TemplateEntity entity = sectionList.get(i);
            if (entity.getTemplateId() == 801) {
                // For 801 and 806 the type is checked before casting, so an entry with a matching
                // id but another type is skipped.
                if (entity instanceof BannerEntity) {
                    BannerEntity templateEntity = (BannerEntity) entity;
                    setHaveBanner(templateEntity.isHaveBanner());
                    isHaveHeaderTeacher = templateEntity.isHaveHeaderTeacher();
                }
            } else if (entity.getTemplateId() == 806) {
                if (entity instanceof CourseOutlineEntity) {
                    isHavaOutline = ((CourseOutlineEntity) entity).isHaveOutline();
                }
            } else if (entity.getTemplateId() == 808) {
                // For 808 and 805 the entry is cast directly, so those ids are expected to hold
                // CourseDescriptionGeneralEntity and CourseEvaluationEntity.
                isHaveDescription = ((CourseDescriptionGeneralEntity) entity).isHaveDescription();
            } else if (entity.getTemplateId() == 805) {
                isHaveEvaluation = ((CourseEvaluationEntity) entity).isHaveEvaluation();
            }
        }
    }

    public boolean isPassExam() {
        // Returns false when course info is missing rather than failing.
        return courseMsg != null ? courseMsg.isPassExam() : false;
    }

    /**
     * 拼接课程id与班级id
     */
    public static String getRequestOrderCourseIds (CourseDetailMallEntity entity){
        // Stays "" when the entity or its course info is null.
        String orderCourseIds = "";
        if (entity != null && entity.getCourseMsg() != null) {
            CourseDetailCourseMsg course = entity.getCourseMsg();
            orderCourseIds = course.getCourseId();
            // The class id is appended after a dash only when non-empty; course id "1001" with
            // class id "25" gives "1001-25", and an empty class id gives "1001".
            if (!TextUtils.isEmpty(course.getClassId())) {
                orderCourseIds += "-" + course.getClassId();
            }
        }
        return orderCourseIds;
    }
}
