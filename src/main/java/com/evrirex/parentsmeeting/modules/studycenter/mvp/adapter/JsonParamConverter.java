/*
 * Builds JsonParamAction request objects from a PlanDetailInfo by copying fields one by one
 * through getters and setters. convertToJsonParam copies a base set and returns null for a null
 * plan. convertToJsonParamForPlanDetail copies the same fields plus subPlanId, planVersion,
 * recommendId and planType, and expects a non-null plan.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;

public class JsonParamConverter {

    /**
     * 将 PlanDetailInfo 转换为 JsonParamAction
     */
    public static JsonParamAction convertToJsonParam(PlanDetailInfo planDetailInfo) {
        // Null in gives null out, so callers must check the result before using it.
        if (planDetailInfo == null) {
            return null;
        }

        // Fields not copied here, such as subPlanId, planVersion, recommendId and planType, keep
        // the JsonParamAction defaults.
        JsonParamAction jsonParamAction = new JsonParamAction();
        jsonParamAction.setPlanId(planDetailInfo.getPlanId());
        jsonParamAction.setPlanNum(planDetailInfo.getPlanNum());
        jsonParamAction.setPlanName(planDetailInfo.getPlanName());
        jsonParamAction.setCourseId(planDetailInfo.getCourseId());
        jsonParamAction.setCourseName(planDetailInfo.getCourseName());
        jsonParamAction.setStuCouId(planDetailInfo.getStuCouId());
        jsonParamAction.setOriginPlanId(planDetailInfo.getOriginPlanId());
        jsonParamAction.setOutline(planDetailInfo.getOutline());
        jsonParamAction.setCatalog(planDetailInfo.getCatalog());
        jsonParamAction.setClassId(planDetailInfo.getClassId());
        jsonParamAction.setTermId(planDetailInfo.getTermId());
        jsonParamAction.setSourceType(planDetailInfo.getSourceType());
        jsonParamAction.setStime(planDetailInfo.getStime());
        jsonParamAction.setTeacherId(planDetailInfo.getTeacherId());
        jsonParamAction.setGradeId(planDetailInfo.getGradeId());
        jsonParamAction.setSubjectId(planDetailInfo.getSubjectId());
        jsonParamAction.setType(planDetailInfo.getType());

        return jsonParamAction;
    }

    /**
     * 将 PlanDetailInfo 转换为 JsonParamAction (需要包含 subPlanId 的版本)
     */
    public static JsonParamAction convertToJsonParamForPlanDetail(PlanDetailInfo planDetailInfo) {
        // Dereferences the argument right away, so a null plan throws NullPointerException.
        JsonParamAction jsonParamAction = new JsonParamAction();
        jsonParamAction.setPlanId(planDetailInfo.getPlanId());
        // Without sub-plan info the sub-plan id is set to an empty string, not null.
        jsonParamAction.setSubPlanId(planDetailInfo.getSubPlanInfo() != null ? planDetailInfo.getSubPlanInfo().getSub_plan_id() : "");
        jsonParamAction.setPlanNum(planDetailInfo.getPlanNum());
        jsonParamAction.setPlanName(planDetailInfo.getPlanName());
        jsonParamAction.setCourseId(planDetailInfo.getCourseId());
        jsonParamAction.setStuCouId(planDetailInfo.getStuCouId());
        jsonParamAction.setOriginPlanId(planDetailInfo.getOriginPlanId());
        jsonParamAction.setOutline(planDetailInfo.getOutline());
        jsonParamAction.setCatalog(planDetailInfo.getCatalog());
        jsonParamAction.setClassId(planDetailInfo.getClassId());
        jsonParamAction.setTermId(planDetailInfo.getTermId());
        jsonParamAction.setSourceType(planDetailInfo.getSourceType());
        jsonParamAction.setStime(planDetailInfo.getStime());
        jsonParamAction.setTeacherId(planDetailInfo.getTeacherId());
        jsonParamAction.setCourseName(planDetailInfo.getCourseName());
        jsonParamAction.setGradeId(planDetailInfo.getGradeId());
        jsonParamAction.setSubjectId(planDetailInfo.getSubjectId());
        jsonParamAction.setPlanVersion(planDetailInfo.getPlanVersion());
        jsonParamAction.setType(planDetailInfo.getType());
        jsonParamAction.setRecommendId(planDetailInfo.getRecommendId());
        jsonParamAction.setPlanType(planDetailInfo.getPlanType());

        return jsonParamAction;
    }
}
