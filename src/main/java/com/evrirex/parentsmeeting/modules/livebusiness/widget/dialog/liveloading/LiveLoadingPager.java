/*
 * Provides the loading view that the manager moves between parents. Building it inflates
 * dialog_live_loading and starts the loading view at once, and hideLoadView stops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.dataload.XesCommonLoadingView;

/**
 * @ClassName : LiveLoadingPager
 * @Package : com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading
 */
public class LiveLoadingPager extends LiveBasePager {

    XesCommonLoadingView xesLoadView;

    public LiveLoadingPager(Context context) {
        super(context, false);
        // initView is called here and its result is stored in mView, so loading is already running
        // when the constructor returns.
        this.mView = initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.dialog_live_loading, null);
        xesLoadView = view.findViewById(R.id.xes_comm_load_view);
        showLoadView(view);
        return view;
    }

    private void showLoadView(View rootView) {

        // The null checks cover a layout that lacks xes_comm_load_view.
        if (xesLoadView != null) {
            xesLoadView.startLoadingView();
        }
    }

    public void hideLoadView() {
        if (xesLoadView != null) {
            xesLoadView.stopLoadingView();
        }
    }
}
