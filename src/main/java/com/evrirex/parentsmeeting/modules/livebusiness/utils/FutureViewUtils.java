/*
 * Wires an avatar ImageView so a tap opens the creator detail page. The click builds an in-app
 * deep-link URI carrying creator id, teacher id, destination and profile source. It logs the URI,
 * reports a click event and hands the URI to JumpBll. It then notifies the Sensors Data auto-track
 * helper of the click. The LiveGetInfo overload reads the ids from the live info and always
 * targets the course destination.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;

public class FutureViewUtils {

    /**
     * Sent as profile_source in every link built here.
     */
    public static final int PROFILE_FROM_LIVE = 10;


    /**
     * Destination codes written into the link. Only FLAG_DESTINATION_COURSE is used inside this
     * class.
     */
    public static final int FLAG_DESTINATION_INTRODUCTION = 1;
    public static final int FLAG_DESTINATION_DYNAMIC = 2;
    public static final int FLAG_DESTINATION_COURSE = 3;
    private static final Logger logger = LoggerFactory.getLogger("FutureViewUtils");
    /**
     * Appended to the link as its source id and reported with the click event.
     */
    public static final String FLAG_FUTURE_VIEW_SOURCE_ID = "300811414";

    public static void clickUserAvatar(final Context context, ImageView ivUserHeader, final String creatorId, final String teacherId, final int destination) {
        // A null view gets no listener and nothing else happens.
        if (ivUserHeader != null) {
            ivUserHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The ids are inserted into the JSON without quotes or escaping, so they must
                    // be numeric text for the payload to be valid JSON. For example, creatorId
                    // "12" and teacherId "34" give p = {"creatorId":12,"teacherId":
                    // 34,"destination":3,"profile_source":10}.
                    String jsonParams = "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{" + "\"creatorId\":" + creatorId + ",\"teacherId\": " + teacherId + ",\"destination\":" + destination + ",\"profile_source\":" + PROFILE_FROM_LIVE + "}}&xeswx_sourceid=" + FLAG_FUTURE_VIEW_SOURCE_ID;
                    logger.d("FutureViewUtils 参数是：creatorId:" + creatorId + ", teacherId=" + teacherId + ", destination=" + destination + ", 跳转 Url=" + jsonParams);
                    LivePublicBuryLog.getDefault(context).click_08_12_002(FLAG_FUTURE_VIEW_SOURCE_ID);
                    JumpBll.getInstance(context).startMoudle(Uri.parse(jsonParams));
                    // Tracking is reported after the jump request has been issued.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public static void clickUserAvatar(final Context context, ImageView ivUserHeader, final LiveGetInfo getInfo) {
        // With null getInfo no listener is set. The numeric creator id is turned into text with
        // String.valueOf.
        if (getInfo != null) {
            clickUserAvatar(context, ivUserHeader, String.valueOf(getInfo.getCreatorId()), getInfo.getTeacherId(), FLAG_DESTINATION_COURSE);
        }
    }


}
