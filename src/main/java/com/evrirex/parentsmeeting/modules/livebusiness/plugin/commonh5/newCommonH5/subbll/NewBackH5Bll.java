/*
 * Sub-handler for an H5 page run in its own Activity, such as an evaluation page. A clickMyClass
 * message is logged, opens the class route when a positive classId is known, and finishes the
 * hosting Activity in both cases. clickOption messages are only logged. A back press finishes the
 * Activity when the pager is open and shows its back control.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.LightEvaluateSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONObject;

/**
 * 加载h5，返回，直播间
 */
public class NewBackH5Bll extends NewBaseSubBll {
    public NewBackH5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider mILiveRoomProvider) {
        super(context, commonH5Pager, mILiveRoomProvider);
    }

    @Override
    public void onMessageFromH5(String origin, final JSONObject message, String data) {
        super.onMessageFromH5(origin, message, data);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String type = message.optString("type");
                if ("clickMyClass".equals(type)) {
                    // Logged before the provider check, so the click is recorded even when the
                    // provider is null and nothing else happens.
                    LightEvaluateSnoLog.snoEvaluteToMyClass(mDlLogger);
                    if (mILiveRoomProvider == null) {
                        return;
                    }
                    int classId = -1;
                    if (mILiveRoomProvider.getDataStorage() != null && mILiveRoomProvider.getDataStorage().getCourseInfo() != null) {
                        classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
                    }
                    String path = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + classId + "}}";
                    if (mContext instanceof Activity) {
                        // With classId -1 (no data storage or course info), the Activity just
                        // finishes without navigating.
                        if (classId > 0) {
                            StartPath.start((Activity) mContext, path);
                            ((Activity) mContext).finish();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                } else if ("clickOption".equals(type)) {
                    LightEvaluateSnoLog.snoEvaluteClick(mDlLogger);
                }
            }
        });
    }

    @Override
    public boolean onUserBackPressed() {
        // Finishes the Activity only when the pager is open and showBack is set, but returns false
        // on both paths, so the key or click is still reported as not handled.
        if (mContext != null && commonH5Pager.isOpen && commonH5Pager.showBack) {
            ((Activity) mContext).finish();
            return false;
        }
        return false;
    }
}
