/*
 * Builds a banner inside this LinearLayout from an inflated layout: a tip text, a clickable action
 * with a text and an underline view, a close button, and the surrounding container. The
 * constructor reads optional tips_text and click_text XML attributes before initView inflates the
 * layout and applies them. Chainable setters return this, for adjusting texts and colours
 * afterwards. One onClick handles all three clickable views. The action button calls
 * NotificationEnableUtil.startNotification and then onClickOpen. The close button hides the banner
 * and calls onClickClose. The container only notifies listeners that implement the extended
 * interface, and each click is then passed to Sensors Data tracking.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.parentsmeeting.base.R;

public class NotificationTipsView extends LinearLayout implements View.OnClickListener {

    private TextView tvTipsText, tvClickText;
    private LinearLayout llNotificationTip;
    private View btnClick, btnClose, vClickLine;
    private String tipTextStr;
    private String clickTextStr;

    private Context context;

    private OnNotificationTipsListener onNotificationTipsListener;

    public NotificationTipsView(Context context) {
        this(context, null);
    }

    public NotificationTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a;
        // When the view is created in code, attrs is null and both strings stay null.
        // setTvTipsText then clears the tip, and setTvClickText keeps the layout's own text.
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.NotificationTipsView);
            tipTextStr = a.getString(R.styleable.NotificationTipsView_tips_text);
            clickTextStr = a.getString(R.styleable.NotificationTipsView_click_text);
            // The TypedArray must be recycled once the strings have been copied out.
            a.recycle();
        }
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the returned rootView is this view itself, and every lookup
        // below finds a child of it.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_notification_tips, this, true);

        llNotificationTip = rootView.findViewById(R.id.ll_msg_stack_open);
        llNotificationTip.setOnClickListener(this);

        tvTipsText = rootView.findViewById(R.id.tv_msg_stack_tips);
        tvClickText = rootView.findViewById(R.id.tv_msg_click);
        vClickLine = rootView.findViewById(R.id.v_msg_click_line);

        btnClick = rootView.findViewById(R.id.ll_msg_stack_open_click);
        btnClick.setOnClickListener(this);

        btnClose = rootView.findViewById(R.id.fl_msg_stack_open_close);
        btnClose.setOnClickListener(this);

        // Must run after the findViewById calls above, because both setters dereference their
        // TextView without a null check.
        setTvTipsText(tipTextStr);
        setTvClickText(clickTextStr);
    }


    /**
     * Has no null check, so it only works after construction has finished inflating the layout.
     */
    public NotificationTipsView setBtnCloseVisibility(int visibility) {
        btnClose.setVisibility(visibility);
        return this;
    }

    public NotificationTipsView setTvClickText(String clickText) {
        // Null or empty input is ignored and the current text stays. For example,
        // setTvClickText("") leaves the layout's default action text.
        if (!TextUtils.isEmpty(clickText)) {
            this.tvClickText.setText(clickText);
        }
        return this;
    }

    /**
     * colorResId is a colour resource id that is resolved through ContextCompat.getColor. A raw
     * ARGB value is not a valid id and fails the resource lookup.
     */
    public NotificationTipsView setTvClickTextColor(@ColorRes int colorResId) {
        if (tvClickText != null) {
            tvClickText.setTextColor(ContextCompat.getColor(tvClickText.getContext(), colorResId));
        }
        return this;
    }

    public NotificationTipsView setTvTipsText(String tipText) {
        // Unlike the click text, null or empty input clears the tip rather than keeping the old
        // text.
        if (TextUtils.isEmpty(tipText)) {
            tipText = "";
        }
        tvTipsText.setText(tipText);
        return this;
    }

    public NotificationTipsView setTvTipsTextColor(@ColorRes int colorResId) {
        if (tvTipsText != null) {
            tvTipsText.setTextColor(ContextCompat.getColor(tvTipsText.getContext(), colorResId));
        }
        return this;
    }

    public NotificationTipsView setVClickLineColor(@ColorRes int colorResId) {
        if (vClickLine != null) {
            vClickLine.setBackgroundColor(ContextCompat.getColor(vClickLine.getContext(), colorResId));
        }
        return this;
    }

    public NotificationTipsView setNotificationTipBackgroundColor(@ColorRes int colorResId) {
        if (llNotificationTip != null) {
            llNotificationTip.setBackgroundColor(ContextCompat.getColor(llNotificationTip.getContext(), colorResId));
        }
        return this;
    }

    public void setOnNotificationTipsListener(OnNotificationTipsListener onNotificationTipsListener) {
        this.onNotificationTipsListener = onNotificationTipsListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on the view id, because one listener is attached to the action button, the
        // close button and the container.
        if (v.getId() == R.id.ll_msg_stack_open_click) {
            NotificationEnableUtil.startNotification(context);
            if (onNotificationTipsListener != null) {
                onNotificationTipsListener.onClickOpen();
            }
        } else if (v.getId() == R.id.fl_msg_stack_open_close) {
            // GONE removes the banner from layout entirely, and the listener is told only after it
            // is hidden.
            setVisibility(GONE);
            if (onNotificationTipsListener != null) {
                onNotificationTipsListener.onClickClose();
            }
        } else if (v.getId() == R.id.ll_msg_stack_open) {
            // A listener that implements only the base interface gets no callback for container
            // clicks.
            if (onNotificationTipsListener instanceof OnNotificationTipsListenerEx) {
                ((OnNotificationTipsListenerEx) onNotificationTipsListener).onClickContainer();
            }
        }

        // Runs after whichever branch matched, including clicks on ids that no branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnNotificationTipsListener {
        void onClickOpen();

        void onClickClose();
    }

    /**
     * Implement this instead of the base interface to also receive taps on the container outside
     * the two buttons.
     */
    public interface OnNotificationTipsListenerEx extends OnNotificationTipsListener {
        void onClickContainer();
    }
}
