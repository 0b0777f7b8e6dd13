/*
 * A title bar with a back button, a share button and a title text, all inflated from one layout by
 * init, which each constructor calls. A tap on either button is forwarded to the one registered
 * listener: onLeftClickListener for back, onRightClickListener for share, and each tap is reported
 * to analytics whether or not a listener is set. Callers can change the title text and show or
 * hide the share button.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class NormalShareTitleBar extends RelativeLayout {
    private ImageView mBackBtn;
    private ImageView mShareBtn;
    /**
     * Public so callers can style the title directly; setTitle only sets its text.
     */
    public TextView mTitleTv;
    /**
     * Null until setChildClickListener is called; taps before that reach only the analytics call.
     */
    private FutureDetailTitleClickListenrer mChildClickListener;

    public interface FutureDetailTitleClickListenrer {
        void onLeftClickListener(View view);
        void onRightClickListener(View view);
    }

    public NormalShareTitleBar(Context context) {
        super(context);
        init();
    }

    public NormalShareTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalShareTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's views become children of this RelativeLayout, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.widget_titlebar_normal_with_share, this,true);
        mBackBtn = findViewById(R.id.normal_titlebar_back_iv);
        mShareBtn = findViewById(R.id.normal_titlebar_shared_iv);
        mTitleTv =  findViewById(R.id.normal_titlebar_title_tv);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mChildClickListener != null) {
                    // Passes the back button itself, which is the same view as v.
                    mChildClickListener.onLeftClickListener(mBackBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mChildClickListener != null) {
                    mChildClickListener.onRightClickListener(mShareBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setChildClickListener(FutureDetailTitleClickListenrer listener) {
        mChildClickListener = listener;
    }
    /**
     * Takes a View visibility constant, for example View.GONE to hide the share button; the null
     * check skips the call if the layout has no view with that id.
     */
    public void setRightViewVisibility(int visibility){
        if(mShareBtn!=null){
            mShareBtn.setVisibility(visibility);
        }
    }
}
