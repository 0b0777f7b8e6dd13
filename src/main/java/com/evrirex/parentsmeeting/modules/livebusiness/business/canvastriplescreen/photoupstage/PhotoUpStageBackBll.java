/*
 * Owns one PhotoUpStagePager and forwards courseware switches, whiteboard action lists and
 * teardown to it. initView must run first: it creates the pager and hands it the host container,
 * and until then every other call is ignored because the pager field is still null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage;

import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

import java.util.List;

public class PhotoUpStageBackBll {
    private PhotoUpStagePager mPaper;

    public void initView(ViewGroup parent) {
        mPaper = new PhotoUpStagePager();
        mPaper.initView(parent);
    }

    public void switchCourseWare(CourseWareBean courseWareBean, boolean isRefresh) {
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
