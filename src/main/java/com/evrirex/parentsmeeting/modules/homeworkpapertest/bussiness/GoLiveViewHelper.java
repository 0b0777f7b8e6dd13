/*
 * Requests replay info for a plan and student course asynchronously. Only when a non-empty jump
 * URL comes back does it tag the view, set the listener and show it with the replay label.
 * Otherwise the view is left as it was.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.GoLiveView;

/**
 * 场次有回放时显示“去看回放”入口（标记 tag 为 "show"），点击打开回放
 */
public class GoLiveViewHelper {

    /**
     * The same behavior with no click listener.
     */
    public static void setGoLiveView(Context context, GoLiveView goLiveView, String planId, String stuCouId, boolean foreverShow) {
        setGoLiveView(context, goLiveView, planId, stuCouId, foreverShow, null);
    }

    public static void setGoLiveView(Context context, final GoLiveView goLiveView, String planId, String stuCouId,
                                     final boolean foreverShow, final OnGoLiveClickListener listener) {
        // Returns before any request is made, so a null view costs no network call.
        if (goLiveView == null) {
            return;
        }
        HomeWorkApis.getInstance(context).getBackLiveInfo(planId, stuCouId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The jump URL is read from the first callback argument; a non-String value there
                // would throw ClassCastException.
                String jumpUrl = (String) objData[0];
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                goLiveView.setTag("show");
                goLiveView.setOnGoLiveClickListener(listener);
                goLiveView.setJumpPathAndShow(jumpUrl, foreverShow, "去看回放");
            }
        });
    }

    public interface OnGoLiveClickListener {
        void onGoLiveClick();
    }
}
