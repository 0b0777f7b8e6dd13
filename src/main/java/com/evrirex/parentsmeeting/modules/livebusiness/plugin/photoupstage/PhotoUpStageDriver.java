/*
 * Plugin driver that places a photo-on-stage view in the live room's "ppt" region and feeds it
 * from the live whiteboard stream. It listens to GraffitiMsgListenerMgr through onBinaryMessage
 * and onSwitchCourseSuccess and passes non-empty action lists and courseware switches to
 * PhotoUpStageBll. The "mode" message toggles the view, and onDestroy unsubscribes before it
 * destroys the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll.PhotoUpStageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll.PhotoUpStageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUpStageDriver extends BaseLivePluginDriver {
    private PhotoUpStageBll mBll;

    public PhotoUpStageDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        Context context = provider.getWeakRefContext().get();
        PhotoUpStageView photoUpStageView = new PhotoUpStageView(context);
        // The view is registered under "photo_up_stage" before initView hands it to the bll.
        provider.addView(this, photoUpStageView, "photo_up_stage", new LiveViewRegion("ppt"));
        mBll = new PhotoUpStageBll();
        mBll.initView(photoUpStageView);
        // The listener field is non-null here, because instance initializers run after super()
        // returns and before this body continues.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    private GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener =
            new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

                /**
                 * 接收二进制白板消息
                 */
                @Override
                public void onBinaryMessage(List<WXWBAction> list) {
                    super.onBinaryMessage(list);
                    // Empty or null action lists are ignored, so acceptWBAction only receives real
                    // actions.
                    if (mBll != null && list != null && !list.isEmpty()) {
                        mBll.acceptWBAction(list);
                    }
                }

                /**
                 * 切换课件成功
                 */
                @Override
                public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
                    super.onSwitchCourseSuccess(courseWareBean);
                    if (mBll == null) {
                        return;
                    }
                    mBll.switchCourseWare(courseWareBean);
                }

            };

    @Override
    public void onMessage(String s, String arg) {
        try {
            // Malformed JSON throws before the switch and leaves the view as it is; keys other
            // than "mode" are ignored.
            JSONObject jsonObject = new JSONObject(arg);
            switch (s) {
                case "mode":
                    // Example: {"mode":"in-class"} shows the view, while {"mode":"other"} or {}
                    // hides it.
                    boolean classOver = !TextUtils.equals("in-class", jsonObject.optString("mode"));
                    if (mBll != null) {
                        mBll.showOrHideView(!classOver);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first keeps whiteboard callbacks from reaching the bll after its
        // onDestroy.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mBll != null) {
            mBll.onDestroy();
        }
    }
}
