/*
 * Fills a study-summary panel on the activity's screen with a learner's sign-in time, online time,
 * answer rate and rank, and hides the rank row for one class pattern. The constructor looks up
 * every view once, so the activity's layout must already be set before construction;
 * onGetStudyInfo then only writes text into those views.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;

/**
 * 半身直播课 体验课
 *
 */
public class HalfBodyNewAuditClassBll implements AuditClassAction {

    private TextView tvCheckTime;
    private TextView tvOnlineTime;
    private TextView tvMyRank;
    private TextView tvRadio;
    private View llRank;

    public HalfBodyNewAuditClassBll(Activity activity) {
        initView(activity);
    }

    /**
     * findViewById searches the activity's current content view and returns null for an id that is
     * absent there.
     */
    private void initView(Activity activity) {
        // 签到时间
        tvCheckTime = activity.findViewById(R.id.tv_livevideo_student_check_time);
        // 在线时长
        tvOnlineTime = activity.findViewById(R.id.tv_livevideo_student_online);
        // 排名
        tvMyRank = activity.findViewById(R.id.tv_livevideo_auditclass_myrank);
        // 答题率
        tvRadio = activity.findViewById(R.id.tv_livevideo_student_radio);

        llRank = activity.findViewById(R.id.ll_livevideo_auditclass_myrank);
    }


    @Override
    public void onGetStudyInfo(LiveGetInfo liveGetInfo, StudyInfo info) {
        // If either argument is null, the update is skipped and the panel keeps whatever text it
        // showed before.
        if (liveGetInfo == null || info == null) {
            return;
        }
        tvCheckTime.setText(info.getSignTime());
        tvOnlineTime.setText(info.getOnlineTime());
        tvRadio.setText(info.getTestRate());
        tvMyRank.setText(info.getMyRank());

        // The rank row is only ever hidden here and never made visible again, so once a 3v3
        // pattern arrives it stays gone for this instance.
        if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            llRank.setVisibility(View.GONE);
        }
    }

}
