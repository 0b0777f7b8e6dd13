/*
 * Wrap-content, focusable popup that shows the video link hint layout and closes on a touch
 * outside it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page;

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
        // Measuring here lets callers read the content's size before showing the popup, which the
        // pager uses to center it above the link button.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    private View initView() {
        view = View.inflate(mContext, R.layout.pop_video_link_hint, null);
        return view;
    }

}
