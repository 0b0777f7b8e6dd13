/*
 * Inflates the experience-course layout and makes its "all" text open a browser page. fillData
 * only stores the url. The click handler reads mUrl at click time, so fillData can come before or
 * after layout; if it is never called, the bundle's url is null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ExperienceCourseView extends RelativeLayout {
    private LayoutInflater mInflater;
    /**
     * Written by fillData and read by the click listener.
     */
    private String mUrl;

    public ExperienceCourseView(Context context) {
        this(context, null);
    }

    public ExperienceCourseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExperienceCourseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ExperienceCourseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_sc_experience_course, this);

        TextView tvAll = (TextView) findViewById(R.id.tv_sc_experience_all);
        tvAll.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Records a click event, keyed by the string resource, before navigating.
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_01_012));
                Bundle bundle = new Bundle();
                bundle.putString("url", mUrl);
                // Opens the browser route with the stored url under the key "url".
                EvriRexRouter.startModule(getContext(), "/module/Browser", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void fillData(String url) {
        mUrl= url;
    }


}
