/*
 * Declares one request that takes a numeric id and hands its result to a business-data callback.
 */
package com.evrirex.parentsmeeting.modules.livepublic.leclearnreport.business;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface LecLearnReportHttp {
    void getLecLearnReport(long lvpdlvid, AbstractBusinessDataCallBack callback);
}
