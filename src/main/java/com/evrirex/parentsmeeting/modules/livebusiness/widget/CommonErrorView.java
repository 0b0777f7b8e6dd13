/*
 * Builds an error panel from an inflated layout holding an icon, a message and a retry button,
 * which callers show, hide and fill through the setters. Taps on the retry button go to whatever
 * OnRetryClickListener is registered at tap time, and each tap is also reported to the Sensors
 * Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class CommonErrorView extends LinearLayout {

    private ImageView mIcon;
    private TextView mTips;
    private TextView mRetryBtn;
    private OnRetryClickListener mListener;

    public CommonErrorView(@NonNull Context context) {
        super(context);
        init();
    }

    public CommonErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommonErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, which is why the findViewById lookups below find them. The
     * three view fields must be assigned here before any setter runs, or the setters would
     * dereference null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_common_error_layout, this, true);
        setBackgroundColor(getResources().getColor(R.color.white));
        mIcon = findViewById(R.id.live_business_common_error_icon);
        mTips = findViewById(R.id.live_business_common_error_state_tv);
        mRetryBtn = findViewById(R.id.live_business_common_error_retry_tv);
        mRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener is read when the tap happens, so it can be registered or replaced
                // after construction. With no listener set, the tap is only tracked.
                if (mListener != null) {
                    mListener.onRetryClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * These setters use GONE rather than INVISIBLE, so a hidden part gives up its layout space.
     * The image or text is still assigned even when the part is hidden.
     */
    public void setErrorIcon(boolean visible, @DrawableRes int res) {
        mIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIcon.setImageResource(res);
    }

    public void setErrorMsg(boolean visible, String msg) {
        mTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTips.setText(msg);
    }

    public void setErrorMsg(boolean visible, @StringRes int res) {
        mTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTips.setText(res);
    }

    public void setRetryBtn(boolean visible, String msg) {
        mRetryBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRetryBtn.setText(msg);
    }

    public void setRetryBtn(boolean visible, @StringRes int res) {
        mRetryBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRetryBtn.setText(res);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mListener = listener;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
