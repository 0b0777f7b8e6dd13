package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 课前预习计划
 */
public class PreClassPlanEntity {

    /**
     * 课前预习计划的请求参数
     */
    public static class RequestParam {
        public String planId;
        public String stuCouId;
        public String code;
        public String counsellorId;
        public String courseId;
    }
}
