/*
 * Audit class business that behaves exactly as HalfBodyNewAuditClassBll, built from the activity
 * taken out of the given AuditLiveEnvironment.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;

/**
 * 旁听课：在旁听页面上显示学生的学习情况（签到时间、在线时长、答题率、排名），同半身直播的旁听
 */
public class AuditClassBll extends HalfBodyNewAuditClassBll {

    public AuditClassBll(AuditLiveEnvironment liveEnvironment) {
        super(liveEnvironment.getActivity());
    }
}
