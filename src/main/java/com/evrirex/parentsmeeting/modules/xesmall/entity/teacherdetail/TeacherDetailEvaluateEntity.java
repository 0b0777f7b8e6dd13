/*
 * Serializable teacher-evaluation data held in public fields: counts, a rate kept as a string, the
 * overall tag list, and a list of individual evaluations that each carry their own tags.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailEvaluateEntity implements Serializable {
    public int evaluateCount;
    public List<TeacherDetailTabEntity> evaluateTag;
    public String evaluationRate;
    public List<EvaluateInfoEntity> list;
    public int total;

    /**
     * Entries reuse TeacherDetailTabEntity for tags, so tag equality follows that class.
     */
    public static class EvaluateInfoEntity implements Serializable {
        public List<TeacherDetailTabEntity> evaluateTag;
        public String evaluateType;
        public String content;
    }
}
