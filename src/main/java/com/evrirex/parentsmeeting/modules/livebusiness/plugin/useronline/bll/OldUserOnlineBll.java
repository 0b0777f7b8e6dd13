/*
 * Sends one legacy visit-time report per call, outside the periodic timer, and ignores the
 * response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

/**
 * @Description :旧版心跳 文理科
 */
public class OldUserOnlineBll extends UserOnlineBll {
    private int isArts;

    public OldUserOnlineBll(LiveHttpAction httpAction, String url, int interval, DataStorage dataStorage) {
        super(httpAction, url, interval, dataStorage);
    }

    public void sendLiveCourseVisitTime(String loginTime, String startTime, int isArts, String classId,
                                        int planId) {
        // This tests the isArts argument; the argument is only sent in the first
        // branch.
        if (isArts == 1 || isArts == 2) {
            // Example: isArts 1 sends loginTime, startTime and isArts. isArts 0 with classId "12"
            // and planId 34 sends loginTime and "12-34", and startTime is dropped.
            mHttpManager.sendOldUserOnline(loginTime, startTime, isArts, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }

            });
        } else {
            String classPlanId = classId + "-" + planId;
            mHttpManager.sendOldUserOnline(loginTime, classPlanId, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }

            });
        }
    }
}
