/*
 * Shows a full-screen loading overlay inside the live view container, with custom text if given.
 * The view is inflated once in the constructor; show attaches it and dismiss detaches it, and
 * isShowing decides by whether the view currently has a parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * @Description 加载中提示框。
 */
public class LoadingDialog extends LiveBasePager {

    /**
     * When it is null or empty, the layout's default message stays.
     */
    private final String mLoadingText;
    private final LiveViewAction mLiveViewAction;

    public LoadingDialog(Context context, LiveViewAction liveViewAction) {
        this(context, liveViewAction, null);
    }

    public LoadingDialog(Context context, LiveViewAction liveViewAction, String loadingText) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mLoadingText = loadingText;
        mView = initView();
    }

    @Override
    public View initView() {
        View rootView = mLiveViewAction.inflateView(R.layout.live_business_loading_dialog);
        TextView textView = rootView.findViewById(R.id.loading_dialog_msg);
        if (!TextUtils.isEmpty(mLoadingText)) {
            textView.setText(mLoadingText);
        }
        return rootView;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Added with MATCH_PARENT in both directions so the overlay covers the whole container.
        mLiveViewAction.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (isShowing()) {
            // Removed through its actual parent rather than through mLiveViewAction.
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            viewGroup.removeView(mView);
        }
    }

    public boolean isShowing() {
        return mView.getParent() != null;
    }
}
