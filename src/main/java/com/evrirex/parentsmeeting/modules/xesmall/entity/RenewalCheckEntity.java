/*
 * Holds the answer to a check made before renewing. doNext turns the numeric status into yes or
 * no, and the optional CheckInfo carries the reason text, a course name and a flag that hasUnion
 * reads.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

/**
 * 续报前的检查结果（由 Gson 按字段名读出）
 */
public class RenewalCheckEntity implements Serializable {
    /** 1：可以续报 */
    private int status;
    private CheckInfo checkInfo;

    /**
     * Only a status of exactly 1 gives true. 0, which is the default when the field is never set,
     * gives false, as does any other code.
     */
    public boolean doNext() {
        return status == 1;
    }

    public CheckInfo getCheckInfo() {
        return checkInfo;
    }

    /** 不能续报的原因，或联报的说明 */
    public static class CheckInfo implements Serializable {
        private String reason;
        private String courseName;
        private int isUnion;

        public String getReason() {
            return reason;
        }

        public String getCourseName() {
            return courseName;
        }

        /**
         * Only isUnion == 1 counts as true, so a value of 2 behaves the same as 0.
         */
        public boolean hasUnion() {
            return isUnion == 1;
        }
    }
}
