/*
 * Turns receiveSnoRecord messages from a game H5 page into debug log events. The fields of the
 * message's data object are copied into a StableLogHashMap and sent through the pager's
 * LiveAndBackDebug under the message's eventtype. Other message types are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import org.json.JSONObject;

public class GameH5Bll extends BaseSubBll {

    public GameH5Bll(Context context, LiveCommonH5Pager liveCommonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveCommonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public void onMessageFromH5(String callBackName, JSONObject data, String type) {
        String typeMsg = data.optString("type");
        // Only receiveSnoRecord is handled, and only when it carries a data object.
        if ("receiveSnoRecord".equals(typeMsg)) {
            JSONObject resahddata = data.optJSONObject("data");
            if (resahddata != null) {
                try {
                    logger.d("h5发给端的sno: " + resahddata);
                    // optString gives an empty string for absent keys, so a partial record is
                    // still logged with empty fields rather than skipped.
                    String eventtype = resahddata.optString("eventtype");
                    String sno = resahddata.optString("sno");
                    String h5id = resahddata.optString("stable");
                    String logtype = resahddata.optString("logtype");
                    String interactionId = resahddata.optString("interactionId");
                    String ex = resahddata.optString("ex");
                    String expect = resahddata.optString("expect");
                    // Nothing is logged when the pager or its debug sink is absent.
                    if (commonH5Pager != null && commonH5Pager.getLiveAndBackDebug() != null) {
                        StableLogHashMap stableLogHashMap = new StableLogHashMap(logtype);
                        stableLogHashMap.addSno(sno).addStable(h5id).addInteractionId(interactionId);
                        stableLogHashMap.addEx(ex);
                        stableLogHashMap.addExpect(expect);
                        commonH5Pager.getLiveAndBackDebug().umsAgentDebugInter(eventtype, stableLogHashMap.getData());
                    }

                } catch (Exception e) {
                    // Any failure while building or sending the entry is printed and logged, and
                    // the message is dropped.
                    e.printStackTrace();
                    LCH5Log.loge("receiveSnoRecord error: ", e);
                }

            }
        }
    }
}
