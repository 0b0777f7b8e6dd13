/*
 * Wraps a PlanInfo with null-safe getters, turns the comma-separated subject and grade strings
 * into arrays, and turns the pattern codes into record-live checks. A null plan is replaced by an
 * empty PlanInfo. Ids then read as null, numbers as 0, the grade as -1 and every record check as
 * false.
 */
package com.evrirex.base.live.framework.http.bean;

import android.text.TextUtils;

public class PlanInfoProxy {
    private PlanInfo planInfo;

    public PlanInfoProxy(PlanInfo planInfo) {
        if (planInfo == null) {
            this.planInfo = new PlanInfo();
        } else {
            this.planInfo = planInfo;
        }
    }

    public String getId() {
        return planInfo.getId();
    }

    public String getRid() {
        return planInfo.getRid();
    }

    public String getRtype() {
        return planInfo.getRtype();
    }

    public String getName() {
        return planInfo.getName();
    }

    public long getStartStampTime() {
        return planInfo.getSTime();
    }

    public long getEndStampTime() {
        return planInfo.getEndTime();
    }

    /**
     * Splits on commas once TextUtils.isEmpty has ruled out null and "": "1,2,3" gives three ids
     * and "" gives an empty array. String.split drops trailing empty pieces, so "1,2," gives two
     * ids, while ",2" keeps a leading empty id.
     */
    public String[] getSubjectIds() {
        String[] subjectIdsStr;
        if (TextUtils.isEmpty(planInfo.getSubjectIds())) {
            subjectIdsStr = new String[0];
        } else {
            subjectIdsStr = planInfo.getSubjectIds().split(",");
        }
        return subjectIdsStr;
    }

    public String getSubjectIdsStr() {
        return planInfo.getSubjectIds();
    }

    public String getSubjectName() {
        return planInfo.getSubjectName();
    }

    /**
     * Returns the first grade id as an int, or -1 when gradeIds is null, empty or not numeric.
     * "5,6" gives 5. For "a,6", parseInt throws, the exception is caught and printed, and the
     * result is -1. "," splits to an empty array and also gives -1.
     */
    public int getGrade() {
        int gradeint = -1;
        String[] grade;
        if (TextUtils.isEmpty(planInfo.getGradeIds())) {
            grade = null;
        } else {
            grade = planInfo.getGradeIds().split(",");
        }
        if (grade != null && grade.length > 0) {
            try {
                gradeint = Integer.parseInt(grade[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gradeint;
    }

    public String[] getGradeIds() {
        String[] gradeIdsStr;
        if (TextUtils.isEmpty(planInfo.getGradeIds())) {
            gradeIdsStr = new String[0];
        } else {
            gradeIdsStr = planInfo.getGradeIds().split(",");
        }
        return gradeIdsStr;
    }

    public int getSubPattern() {
        return planInfo.getSubPattern();
    }

    public int getPattern() {
        return planInfo.getPattern();
    }

    public boolean isLiveRecord() {
        return planInfo.isLiveRecord();
    }

    /**
     * 回放的新录播
     */
    public boolean isNewRecordLive() {
        // True when subPattern is 1 or the plan's isLiveRecord flag is set; either alone is
        // enough.
        return getSubPattern() == 1 || isLiveRecord();
    }

    /**
     * @return true：新型视频和课程录播
     */
    public boolean isRecordedLiveType() {
        // Matches only pattern values 7, 10 and 43; any other pattern, including the 0 of an empty
        // plan, returns false.
        return ((planInfo.getPattern() == 7) || (planInfo.getPattern() == 10)
                || (planInfo.getPattern() == 43));
    }

    /**
     * Combines both checks, so pattern 7 with subPattern 0 and pattern 0 with subPattern 1 each
     * count as record live.
     */
    public boolean isRecordLive() {
        return isRecordedLiveType() || isNewRecordLive();
    }

    public String getGradeName() {
        return planInfo.getGradeName();
    }

    public String getLiveTypeId() {
        return planInfo.getLiveTypeId();
    }

    public int getType() {
        return planInfo.getType();
    }

    public int getBizId() {
        return planInfo.getBizId();
    }

    public int getMode() {
        return planInfo.getMode();
    }

    public int getClassLiveType() {
        return planInfo.getClassLiveType();
    }

    public int getSortFlag() {
        return planInfo.getSortFlag();
    }

    public int getStuNumLevel() {
        return planInfo.getStuNumLevel();
    }

    public int getLivePreviewEnable() {
        return planInfo.getLivePreviewEnable();
    }

    public int getCreatorId() {
        return planInfo.getCreatorId();
    }

    public String getStuCouId() {
        return planInfo.getStuCouId();
    }

    public int getOperation() {
        return planInfo.getOperation();
    }

    public  int getInspectStyleSwitch() {
        return planInfo.getInspectStyleSwitch();
    }

    public int getOutlineId(){
        return planInfo.getOutlineId();
    }

    public int getOutlineType(){
        return planInfo.getOutlineType();
    }

    public String getPlanCategory(){
        return planInfo.getPlanCategory();
    }
}
