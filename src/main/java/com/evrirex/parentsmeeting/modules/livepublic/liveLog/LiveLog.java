/*
 * Serializes a log entity to JSON and writes it as a live APM log entry. The default entry copies
 * only the live id from the shared LiveLogBill data, when that data exists, before logging.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.common.logerhelper.matrix.ApmBill;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.unifylog.UnifyLog;

public class LiveLog {



    public static void log(LiveLogEntity model){
        UnifyLog.writeLiveAPMLog(JsonUtil.toJson(model),false);
    }

    public static void defaultLog(){
        LiveLogEntity entity = new LiveLogEntity();
        // Without shared data, the entry is logged with no pridata.
        if (LiveLogBill.priData != null){
            PriData priData = new PriData();
            priData.liveId = LiveLogBill.priData.liveId;
            entity.pridata = priData;
        }

        ApmBill.GetNetIp(LiveLogBill.url);
        log(entity);
    }
}
