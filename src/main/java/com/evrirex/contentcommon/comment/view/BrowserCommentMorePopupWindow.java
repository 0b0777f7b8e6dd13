/*
 * A small popup menu for a comment that shows either a delete item or a report item, chosen by
 * setShowDelete. A click anywhere on its content calls the listener's deleteClick or informClick
 * according to that flag, so setListener has to be called before the popup can be clicked.
 * showPopupWindow toggles the popup, showing it below an anchor view or dismissing it if it is
 * already open.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.contentcommon.R;

public class BrowserCommentMorePopupWindow extends PopupWindow {
    private View conentView;
    private TextView deleteView;
    private CallBack listener;
    private TextView informView;
    private boolean isDelete = false;

    public BrowserCommentMorePopupWindow(Context mContext) {
        conentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_browser_comment_more, null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Measuring with unspecified sizes makes the content's measured width and height available
        // before the window is shown.
        conentView.measure(0, 0);
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setContentView(conentView);
        deleteView = (TextView) conentView.findViewById(R.id.tv_comment_more_delete);
        informView = (TextView) conentView.findViewById(R.id.tv_comment_more_inform);
        // The listener sits on the whole content view rather than on each item, so the visible
        // item decides nothing; only isDelete chooses the callback.
        conentView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    listener.deleteClick();
                } else {
                    listener.informClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * Exactly one of the two items is visible at a time, matching the callback the click will
     * call.
     */
    public void setShowDelete(boolean delete) {
        isDelete = delete;
        deleteView.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        informView.setVisibility(isDelete ? View.GONE : View.VISIBLE);
    }

    /**
     * A second call while the popup is open dismisses it instead of showing it again. The vertical
     * offset is 0.
     */
    public void showPopupWindow(View view, int xoff) {
        if (!this.isShowing()) {
            this.showAsDropDown(view, xoff, 0);
        } else {
            this.dismiss();
        }
    }

    public void showPopupWindow(View view, int xoff, int yoff) {
        if (!this.isShowing()) {
            this.showAsDropDown(view, xoff, yoff);
        } else {
            this.dismiss();
        }
    }

    public void setListener(CallBack listener) {
        this.listener = listener;
    }

    public interface CallBack {
        void deleteClick();

        void informClick();
    }
}
