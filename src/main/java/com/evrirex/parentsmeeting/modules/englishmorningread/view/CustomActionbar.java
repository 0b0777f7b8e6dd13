/*
 * Compound title bar that inflates a background container, a title text and a back button into
 * itself and styles them from XML attributes. A back-button click goes first to the listener set
 * through setOnClickBack and is then reported to Sensors Data click tracking.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;

/**
 * 标题栏
 */
public class CustomActionbar extends LinearLayout {

    private OnClickActionbarBackListener mOnClickBack;

    public CustomActionbar(Context context) {
        this(context,null);
    }

    public CustomActionbar(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomActionbar(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true the layout is placed inside this LinearLayout, so the returned
        // view is this and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_activity_title_enmor, this, true);

        RelativeLayout llTitlebar = view.findViewById(R.id.rl_activity_english_morning_read_top);

        TextView actionbarTitle = view.findViewById(R.id.tv_title_bar_content);
        ImageButton llActionBack =  view.findViewById(R.id.imgbtn_title_bar_back);
        llActionBack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with no
                // listener set, the click is only tracked.
                if(mOnClickBack != null){
                    mOnClickBack.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Attributes missing from the XML fall back as follows: both colors become white, and
        // title and icon become null, which clears the text and the image.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomActionbarEnmor);
        String title = typedArray.getString(R.styleable.CustomActionbarEnmor_actionbar_title_enmor);
        int bgColor = typedArray.getColor(R.styleable.CustomActionbarEnmor_actionbar_bg_enmor, Color.WHITE);
        int titleColor = typedArray.getColor(R.styleable.CustomActionbarEnmor_actionbar_title_color_enmor, Color.WHITE);
        Drawable backIc = typedArray.getDrawable(R.styleable.CustomActionbarEnmor_actionbar_back_ic_enmor);
        llTitlebar.setBackgroundColor(bgColor);
        actionbarTitle.setText(title);
        actionbarTitle.setTextColor(titleColor);
        llActionBack.setImageDrawable(backIc);
        // Releases the TypedArray, so it must come after the last read above.
        typedArray.recycle();
    }

    public void setOnClickBack(OnClickActionbarBackListener onClickBack) {
        mOnClickBack = onClickBack;
    }

    /**
     * 返回事件
     */
    public interface OnClickActionbarBackListener{
        void onClick(View view);
    }

}
