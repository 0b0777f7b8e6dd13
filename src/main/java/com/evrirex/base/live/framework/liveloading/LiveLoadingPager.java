/*
 * Wraps the inflated loading layout. The constructor inflates the layout, finds the
 * XesCommonLoadingView in it and starts its animation at once, so the view is already animating
 * before any parent adds it. getRootView returns that same view every time, and hideLoadView stops
 * the animation.
 */
package com.evrirex.base.live.framework.liveloading;

import android.content.Context;
import android.view.View;

import com.evrirex.base.liveframework.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

/**
 * 描述:公共Loading View
 */
public class LiveLoadingPager {
    private Context mContext;
    private XesCommonLoadingView xesLoadView;
    private View mView;

    public LiveLoadingPager(Context context) {
        mContext = context;
        mView = initView();
    }

    public View initView() {
        View view = View.inflate(mContext, R.layout.dialog_live_loading, null);
        xesLoadView = (XesCommonLoadingView) view.findViewById(R.id.xes_comm_load_view);
        // There is no separate start call: the animation starts here, and only hideLoadView stops
        // it.
        showLoadView(view);
        return view;
    }

    private void showLoadView(final View view) {
        // findViewById returns null when the layout lacks the id; in that case both start and stop
        // do nothing.
        if (xesLoadView != null) {
            xesLoadView.startLoadingView();
        }
    }

    /**
     * description:隐藏提示控件
     */
    public void hideLoadView() {
        if (xesLoadView != null) {
            xesLoadView.stopLoadingView();
        }
    }

    public View getRootView() {
        return mView;
    }
}
