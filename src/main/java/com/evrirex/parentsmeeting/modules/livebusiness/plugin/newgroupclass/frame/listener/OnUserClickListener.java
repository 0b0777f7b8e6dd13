/*
 * Callback for a click on a student's view, handing over that student's status and the view typed
 * with the same T.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;

public interface OnUserClickListener<T extends UserRTCStatus> {

    void onUserClick(T userRTCStatus, AbsStudentView<T> absStudentInfoView);
}
