/*
 * Callback that receives the loaded live info together with the student's study info.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;

public interface AuditClassAction {
    void onGetStudyInfo(LiveGetInfo getInfo, StudyInfo studyInfo);

}
