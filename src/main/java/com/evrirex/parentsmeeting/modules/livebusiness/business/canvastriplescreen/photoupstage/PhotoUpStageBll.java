/*
 * Wraps a single PhotoUpStagePager created in initView, passing courseware changes, whiteboard
 * action batches and teardown straight through. Calls made before initView do nothing, since each
 * forwarder checks the pager for null; calling initView again replaces the pager, and later calls
 * reach only the new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage;

import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

import java.util.List;

public class PhotoUpStageBll {
    private PhotoUpStagePager mPaper;

    public void initView(ViewGroup parent) {
        mPaper = new PhotoUpStagePager();
        mPaper.initView(parent);
    }

    /**
     * 切换课件
     *
     * @param courseWareBean 新课件
     */
    public void switchCourseWare(CourseWareBean courseWareBean, boolean isRefresh) {
        // Same null guard as the other forwarders, so a switch arriving before initView is dropped
        // rather than queued.
        if (mPaper != null) {
            mPaper.switchCourseWare(courseWareBean, isRefresh);
        }
    }

    public void acceptWBAction(List<WXWBAction> list) {
        if (mPaper != null) {
            mPaper.acceptWBAction(list);
        }
    }

    public void onDestroy() {
        if (mPaper != null) {
            mPaper.onDestroy();
        }
    }

}
