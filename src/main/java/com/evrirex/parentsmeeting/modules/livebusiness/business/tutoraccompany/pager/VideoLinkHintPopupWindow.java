/*
 * Wraps the link-mic hint layout in a focusable popup that closes on outside touches. The
 * constructor inflates the layout and measures it, so a caller can read its measured size before
 * showing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

class VideoLinkHintPopupWindow extends PopupWindow {

    private Context mContext;
    private View view;

    public VideoLinkHintPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        setContentView(initView());
        setFocusable(true);
        setOutsideTouchable(true);
        // Measuring with 0,0 (unspecified) fills getMeasuredWidth/Height before the popup is
        // shown. VideoLinkMicPager uses those values to center the popup above its link button.
        view.measure(0, 0);
    }

    private View initView() {
        view = View.inflate(mContext, R.layout.pop_video_link_hint, null);
        return view;
    }
}
