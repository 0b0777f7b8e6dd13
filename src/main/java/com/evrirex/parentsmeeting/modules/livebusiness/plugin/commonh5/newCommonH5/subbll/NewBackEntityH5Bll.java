/*
 * Sub-handler for an H5 pager shown inside the live room. A clickMyClass message opens the class
 * route when a positive classId is known, and leaves the live room through backLiveRoom in both
 * cases. The back press is always consumed, so the base confirmation dialog never appears for this
 * page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONObject;

/**
 * 直播间，叉back
 */
public class NewBackEntityH5Bll extends NewBaseSubBll {
    public NewBackEntityH5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider mILiveRoomProvider) {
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
                    if (mILiveRoomProvider == null) {
                        return;
                    }
                    // -1 stays when data storage or course info is missing, and then only
                    // backLiveRoom runs. Nothing at all happens unless mContext is an Activity.
                    int classId = -1;
                    if (mILiveRoomProvider.getDataStorage() != null && mILiveRoomProvider.getDataStorage().getCourseInfo() != null) {
                        classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
                    }
                    String path = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + classId + "}}";
                    if (mContext instanceof Activity) {
                        if (classId > 0) {
                            StartPath.start((Activity) mContext, path);
                            mILiveRoomProvider.backLiveRoom();
                        } else {
                            mILiveRoomProvider.backLiveRoom();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onUserBackPressed() {
        return true;
    }

}
