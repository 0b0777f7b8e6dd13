/*
 * Static helpers that make an avatar image open a creator profile page through the app's module
 * jump router. The storage-based overload pulls the creator id from the plan info and the teacher
 * id from the teacher info, then delegates to the explicit overload. That overload only installs a
 * click listener; the deep-link URL is built and dispatched when the user taps the image.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class FutureViewUtils {

    private static final Logger logger = LoggerFactory.getLogger("FutureViewUtils");

    //入口
    public static final String FLAG_FUTURE_VIEW_SOURCE_ID = "300811414";

    //简介
    public static final int FLAG_DESTINATION_INTRODUCTION = 1;
    //动态
    public static final int FLAG_DESTINATION_DYNAMIC = 2;
    //课件
    public static final int FLAG_DESTINATION_COURSE = 3;

    //直播间来源
    public static final int PROFILE_FROM_LIVE = 10;

    /**
     * 跳转到用户主页
     * <p>
     * 未来之眼的接入
     */
    public static void clickUserAvatar(final Context context, ImageView iconIv, final DataStorage dataStorage) {
        // All three of storage, plan info and teacher info must be present; if any is null, no
        // listener is attached and the avatar stays unclickable. The destination is always the
        // course page here.
        if(dataStorage != null && dataStorage.getPlanInfo() != null && dataStorage.getTeacherInfo() != null){
            clickUserAvatar(context, iconIv, String.valueOf(dataStorage.getPlanInfo().getCreatorId()), dataStorage.getTeacherInfo().getId(), FLAG_DESTINATION_COURSE);
        }
    }
    /**
     * 跳转到用户主页
     */
    public static void clickUserAvatar(final Context context, ImageView iconIv, final String creatorId, final String teacherId, final int destination) {
        // A null image view is ignored silently. The ids and destination are captured by the
        // listener, so later changes to the caller's data do not affect an already bound avatar.
        if (iconIv != null) {
            iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are spliced into the JSON unquoted; for creatorId "5", teacherId "7"
                    // and destination 3 the payload reads {"p":{"creatorId":5,"teacherId":
                    // 7,"destination":3,"profile_source":10}}, followed by the source-id query
                    // parameter.
                    String url = "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{\"creatorId\":" +
                            creatorId + ",\"teacherId\": " +
                            teacherId + ",\"destination\":" +
                            destination + ",\"profile_source\":" +
                            PROFILE_FROM_LIVE + "}}&xeswx_sourceid=" +
                            FutureViewUtils.FLAG_FUTURE_VIEW_SOURCE_ID;
                    logger.d("FutureViewUtils 参数是：creatorId:" + creatorId +
                            ", teacherId="+teacherId+
                            ", destination="+destination+
                            ", 跳转 Url="+url);

                    JumpBll.getInstance(context).startMoudle(Uri.parse(url));
                }
            });
        }
    }
}
