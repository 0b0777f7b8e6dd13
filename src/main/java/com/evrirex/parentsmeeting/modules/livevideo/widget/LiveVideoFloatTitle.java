/*
 * Title bar for a floating window, configured entirely from XML attributes. The only constructor
 * takes an attribute set: it inflates the title layout into this view, reads the title text and
 * two flags, and then applies them. The cancel icon is shown with a click handler when enabled,
 * otherwise hidden. The background is replaced only when requested. Clicks go to a callback that
 * can be registered at any time.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * 悬浮窗的标题
 */
public class LiveVideoFloatTitle extends RelativeLayout {
    public LiveVideoFloatTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.include_livefloat_title, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveVideoFloatTitle, 0, 0);
        String title = a.getString(R.styleable.LiveVideoFloatTitle_floattitle);
        // Both flags default to true when the attribute is absent from the XML.
        boolean showcancle = a.getBoolean(R.styleable.LiveVideoFloatTitle_showcancle, true);
        boolean showback = a.getBoolean(R.styleable.LiveVideoFloatTitle_showback, true);
        // The TypedArray is recycled only after all three values have been read, since it cannot
        // be used afterwards.
        a.recycle();
        TextView tv_livevideo_float_title = findViewById(R.id.tv_livevideo_float_title);
        tv_livevideo_float_title.setText(title);
        if (showcancle) {
            findViewById(R.id.im_livevideo_float_cancle).setVisibility(View.VISIBLE);
            // The callback field is read at click time, so a listener set after construction still
            // works; with none set, the click is only tracked.
            findViewById(R.id.im_livevideo_float_cancle).setOnClickListener(new OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onCancleClick != null) {
                        onCancleClick.onCancleClick();
                    }
                    // Tracking runs after the callback, so it happens whether or not a callback
                    // exists.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            findViewById(R.id.im_livevideo_float_cancle).setVisibility(View.GONE);
        }

        // When the flag is false, no background is set here and the view keeps whatever its layout
        // or style gives it.
        if (showback) {
            setBackgroundResource(R.drawable.shape_livevideo_floattitle_bg);
        }
    }

    public void setOnCancleClick(OnCancleClick onCancleClick) {
        this.onCancleClick = onCancleClick;
    }

    OnCancleClick onCancleClick;

    public interface OnCancleClick {
        void onCancleClick();
    }
}
