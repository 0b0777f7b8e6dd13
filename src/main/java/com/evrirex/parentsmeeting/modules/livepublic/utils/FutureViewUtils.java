/*
 * Makes an avatar image open a creator profile page when tapped. On click it builds a deep-link
 * URI holding the creator id, teacher id, target page code and the live-page source code. It logs
 * the URI, records a click event and passes the parsed URI to JumpBll. The LiveGetInfo overload
 * reads both ids from the live info and always targets the course page.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;

public class FutureViewUtils {
    /**
     * Sent both as the xeswx_sourceid query parameter and with the click event.
     */
    public static final String FLAG_FUTURE_VIEW_SOURCE_ID = "300811414";
    // 点击进入的页面类型: 1.简介 2.动态 3.课程
    public static final int FLAG_DESTINATION_INTRODUCTION = 1;
    public static final int FLAG_DESTINATION_DYNAMIC = 2;
    public static final int FLAG_DESTINATION_COURSE = 3;
    //创作者个人主页-页面来源-直播
    public static final int PROFILE_FROM_LIVE = 10;
    private static final Logger logger = LoggerFactory.getLogger("FutureViewUtils");

    /**
     * A null imageView gets no listener. The URI is built at click time, so for creatorId "12",
     * teacherId "34" and destination 3 the d parameter is {"p":{"creatorId":12,"teacherId":
     * 34,"destination":3,"profile_source":10}}.
     */
    public static void clickUserAvatar(Context context, ImageView imageView, String creatorId, String teacherId,
                                       int destination) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{\"creatorId\":"+ creatorId
                            +",\"teacherId\": "+ teacherId + ",\"destination\":" + destination
                            + ",\"profile_source\":" + PROFILE_FROM_LIVE
                            + "}}&xeswx_sourceid=" + FLAG_FUTURE_VIEW_SOURCE_ID;
                    logger.d("FutureViewUtils 参数是：creatorId:" + creatorId
                            + ", teacherId="
                            + teacherId + ", destination=" + destination
                            + ", 跳转 Url=" + uri);
                    // The click event is recorded before the jump starts.
                    LivePublicBuryLog.getDefault(context).click_08_12_002(
                            FLAG_FUTURE_VIEW_SOURCE_ID);
                    JumpBll.getInstance(context).startMoudle(Uri.parse(uri));
                }
            });
        }
    }

    public static void clickUserAvatar(Context context, ImageView imageView, LiveGetInfo
            liveGetInfo) {
        // Null live info leaves the view untouched. The numeric creator id is turned into text
        // with String.valueOf.
        if (liveGetInfo != null) {
            clickUserAvatar(context, imageView, String.valueOf(liveGetInfo.getCreatorId()),
                    liveGetInfo.getTeacherId(), FLAG_DESTINATION_COURSE);
        }
    }

}
