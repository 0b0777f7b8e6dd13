/*
 * Tap-to-reveal label for the student's name. The name starts invisible and appears when the root
 * is clicked or showStudentName is called. The shared hideUserName task then hides it after 5000
 * ms. Removing the pending task before posting it again restarts the countdown, so repeated taps
 * keep the name shown for five seconds after the last tap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class StudentNameView extends BaseLivePluginView {

    private TextView tvName;

    public StudentNameView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvName = findViewById(R.id.tv_live_business_play_student_name);
        tvName.setVisibility(INVISIBLE);
    }

    @Override
    public void initData() {
        super.initData();
        // Besides revealing the name, the listener reports each click to Sensors Data
        // auto-tracking.
        getInflateView().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                tvName.setVisibility(VISIBLE);
                LiveMainHandler.removeCallbacks(hideUserName);
                LiveMainHandler.postDelayed(hideUserName,5000);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_student_name_view;
    }

    /**
     * 学生姓名
     * @param name
     */
    public void setStudentName(String name){
        tvName.setText(name);
    }

    /**
     * 显示学生姓名
     */
    public void showStudentName(){
        // Same reveal-and-reschedule steps as the click handler, for callers that show the name
        // without a tap.
        tvName.setVisibility(VISIBLE);
        LiveMainHandler.removeCallbacks(hideUserName);
        LiveMainHandler.postDelayed(hideUserName,5000);
    }

    /**
     * A single shared instance is needed because removeCallbacks matches by reference, and a fresh
     * Runnable per call would leave earlier hide tasks pending.
     */
    Runnable hideUserName = new Runnable() {
        @Override
        public void run() {
            tvName.setVisibility(INVISIBLE);
        }
    };

}
