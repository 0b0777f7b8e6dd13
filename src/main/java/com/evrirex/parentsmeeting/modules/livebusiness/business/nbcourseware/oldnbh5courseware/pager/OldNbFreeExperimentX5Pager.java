/*
 * A variant of the free-experiment X5 web pager for the older H5 courseware. It skips the
 * experiment info request and loads the courseware straight from its entity. After the base setup,
 * it installs its own web chrome client.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.pager;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.page.BaseWebviewX5Pager;

public class OldNbFreeExperimentX5Pager extends NbFreeExperimentX5Pager {

    public OldNbFreeExperimentX5Pager(Context context, NbExperimentEntity experiment, LivePagerBack livePagerBack, INbCourseWarePresenter presenter) {
        super(context, experiment, livePagerBack, presenter);
    }


    @Override
    protected void getNbTestInfo() {
        // 不请求实验信息，直接加载课件
        loadNbCourseWare(mCourseWareEntity);
    }

    @Override
    public void initData() {
        super.initData();
        // Set after super.initData so this client replaces the one the base setup installed.
        wvSubjectWeb.setWebChromeClient(new OldMyWebChromeClient());
    }


    class OldMyWebChromeClient extends BaseWebviewX5Pager.MyWebChromeClient {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // The callback is told the custom view is hidden before the request reaches the base
            // client.
            callback.onCustomViewHidden();
            super.onShowCustomView(view, callback);
        }

        /**
         * This override and onHideCustomView only pass the call on to the base client.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

}
