/*
 * A wrap-content popup that shows a hint followed by a fixed suffix whose last three characters
 * are colored. Clicks on the text are forwarded to a listener set from outside. The window does
 * not take focus and closes on outside touch unless closing has been disabled through
 * enableDismiss, in which case only forceDismiss closes it. Callers fill the text with initData or
 * initDataV2 after construction; both then measure the content.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class PermissionPopupWindow extends PopupWindow {
    private View view;
    private Context mContext;
    private TextView tvPermissionHint;
    private View.OnClickListener listener;
    /**
     * When this is false, dismiss() is ignored, so the popup stays open until forceDismiss is
     * called.
     */
    boolean dismissWithTouch = true;

    public PermissionPopupWindow(Context mContext) {
        // Passing WRAP_CONTENT as the window size lets the content decide the size, so positioning
        // code has to measure the content view rather than read the window's width.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = mContext;

        this.setContentView(initView());
        // Outside touches reach dismiss(), which is gated by dismissWithTouch.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
    }

    /**
     * The click handler is attached once in initView and looks up the current listener at click
     * time, so setOnClickListener can be called before or after the view is built; a null listener
     * ignores clicks.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(view);
            }
        }
    };

    private View initView() {
        view = View.inflate(mContext, R.layout.pop_3v3_permission, null);
        tvPermissionHint = (TextView) view.findViewById(R.id.tv_livebusiness_permission_hint);
        tvPermissionHint.setOnClickListener(mListener);
        return view;
    }

    public void initData(String strHint) {
        String strContent = strHint + "无权限，去开启";
        SpannableStringBuilder style = new SpannableStringBuilder(strContent);
        // The span always covers the last three characters of the fixed suffix, whatever the
        // hint's length: a two-character hint plus the seven-character suffix gives nine
        // characters, colored from index 6 to 9.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), strContent.length() - 3, strContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPermissionHint.setText(style);
        // Measuring here makes the content's measured size available before the popup is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void initDataV2(String strHint) {
        // Same as initData, but the suffix is moved onto its own line; the colored span is still
        // the final three characters.
        String strContent = strHint + "\n无权限，去开启";
        SpannableStringBuilder style = new SpannableStringBuilder(strContent);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), strContent.length() - 3, strContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPermissionHint.setText(style);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void enableDismiss(boolean enable) {
        this.dismissWithTouch = enable;
    }

    /**
     * Every dismiss request, including those raised by outside touches, passes through this check.
     */
    @Override
    public void dismiss() {
        if (dismissWithTouch) {
            super.dismiss();
        }
    }

    public void forceDismiss() {
        super.dismiss();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
