/*
 * Builds a custom title bar from an inflated layout, with a title, a back button and a right-hand
 * text and icon pair. Its look comes from XML attributes read once in the constructor, and the
 * setters below change it later. Clicks on the back button go to one listener, and clicks on
 * either right-hand view go to a second one. Each click is also reported to the Sensors Data
 * analytics SDK. The listener fields are read only when a click happens, so listeners can be set
 * or replaced at any time after construction.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;

/**
 * actionbar包装类,如果需要右边的标题和图标,请调用setRightText() 和setRightBarIcon()方法
 */

public class CustomActionbar extends LinearLayout {

    private ImageButton imgbtn_title_bar_back;
    private ImageView rightImageView;
    private TextView rightText;

    private TextView tvTitle;
    private LinearLayout backLayout;
    private LinearLayout rightLayout;
    /**
     * Same interface for both callbacks; a null value just skips the callback, but the click is
     * still tracked.
     */
    private OnClickActionbarBackListener mOnClickBack;
    private OnClickActionbarBackListener mOnClickRight;

    public void setOnClickBack(OnClickActionbarBackListener onClickBack) {
        this.mOnClickBack = onClickBack;
    }

    public CustomActionbar(Context context) {
        this(context, null);
    }


    public CustomActionbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here, so inflation, view lookup, listener wiring and
     * attribute reading happen once per instance in this order.
     */
    public CustomActionbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the layout is added as a child of this view and the returned view
        // is this, so the lookups below search inside this bar.
        View view = LayoutInflater.from(context).inflate(R.layout.view_lisred_activity_title, this, true);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_activity_listen_top_read);
        tvTitle = view.findViewById(R.id.tv_title_bar_content_listenread);
        imgbtn_title_bar_back = view.findViewById(R.id.imgbtn_title_bar_back_listenread);

        backLayout = view.findViewById(R.id.back_layout);

        rightLayout = view.findViewById(R.id.ct_newdiscover_wenlike_screen_container);

        // Delegates to mOnClickBack first and then reports the click to analytics, whether or not
        // a listener is set.
        imgbtn_title_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnClickBack != null) {
                    mOnClickBack.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rightText = view.findViewById(R.id.ct_newdiscover_wenlike_topbar_screen_text);
        rightImageView = view.findViewById(R.id.ct_newdiscover_wenlike_topbar_screen_image);

        // The right text and the right image both forward to the same mOnClickRight, so either one
        // triggers the same action.
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnClickRight != null) {
                    mOnClickRight.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnClickRight != null) {
                    mOnClickRight.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // attrs is null when the bar is built in code; the reads below then fall back to their
        // defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomActionbarListenRead);
        String title = typedArray.getString(R.styleable.CustomActionbarListenRead_actionbar_title);
        // An empty or missing title keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        int backgroundColor = typedArray.getColor(R.styleable.CustomActionbarListenRead_actionbar_bg, Color.parseColor("#fdfdff"));
        // If the attribute is absent this is null, and setting a null drawable leaves the back
        // button with no image.
        Drawable backResId = typedArray.getDrawable(R.styleable.CustomActionbarListenRead_actionbar_back_ic);
        relativeLayout.setBackgroundColor(backgroundColor);
        imgbtn_title_bar_back.setImageDrawable(backResId);

        // The TypedArray has to be recycled, and only after every value has been read from it.
        typedArray.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 需要自定义back按钮可以先调用此方法在设置监听
     */
    public void setActionBarIcon(int backResId) {
        imgbtn_title_bar_back.setImageDrawable(getResources().getDrawable(backResId));
    }

    public void setRightBarIcon(int RightResId) {
        rightImageView.setImageDrawable(getResources().getDrawable(RightResId));

    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Hides or shows only the text and the image; the container's own visibility is managed by
     * setOnClickRight.
     */
    public void setRightShow(boolean isshow) {
        if (isshow) {
            rightText.setVisibility(View.VISIBLE);
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Registering a right-hand listener also makes the right container visible, so callers don't
     * need a separate call to show it.
     */
    public void setOnClickRight(OnClickActionbarBackListener onClickBack) {
        this.mOnClickRight = onClickBack;
        rightLayout.setVisibility(View.VISIBLE);
    }

    public interface OnClickActionbarBackListener {
        void onClick(View view);
    }
}
