/*
 * A wrap-content popup showing a permission hint line whose trailing words are tinted red, with
 * taps on the hint forwarded to a listener the caller registers. initData fills and measures the
 * content before the caller shows the popup. The dismissWithTouch flag gates the ordinary
 * dismiss() path, while forceDismiss always closes the window.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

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
    private Context mContext;
    private TextView tvPermissionHint;
    private View view;
    private View.OnClickListener listener;
    /**
     * When false, dismiss() does nothing, so the popup stays up through outside touches until
     * forceDismiss is called.
     */
    boolean dismissWithTouch = true;

    public PermissionPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setContentView(initView());
        // Not focusable, so the window underneath keeps input focus; outside touches are still
        // seen and go through the overridden dismiss().
        setFocusable(false);
        setOutsideTouchable(true);

    }

    /**
     * Forwards to whatever listener is current at click time, so setOnClickListener may be called
     * before or after construction; with none set, clicks are ignored.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    private View initView() {
        view = View.inflate(mContext, R.layout.pop_3v3_permission, null);
        tvPermissionHint = view.findViewById(R.id.tv_livebusiness_permission_hint);
        tvPermissionHint.setOnClickListener(mListener);
        return view;
    }

    public void initData(String hsg) {
        String allStr = hsg + "无权限，去开启";
        SpannableStringBuilder spannable = new SpannableStringBuilder(allStr);
        // The red span covers only the last three characters of the combined string, which all
        // come from the fixed suffix, so it stays correct for any hsg, including an empty one.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")),
                allStr.length() - 3, allStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPermissionHint.setText(spannable);
        // Measuring with unspecified specs (0, 0) lets the caller read the content's measured size
        // for positioning before the popup is shown.
        view.measure(0,0);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void enableDismiss(boolean dismiss) {
        dismissWithTouch = dismiss;
    }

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
