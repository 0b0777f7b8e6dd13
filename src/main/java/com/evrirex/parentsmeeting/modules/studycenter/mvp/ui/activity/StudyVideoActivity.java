/*
 * Plays one video full screen in landscape. The URL comes from the JSON in the
 * "extrakey_jsonparam" extra, and course, plan, grade, subject and class ids come from the
 * optional "extrakey_ext_jsonparam" extra. The player controller is created only when a URL
 * exists. Pause, resume and destroy follow the activity lifecycle, and back first shows an exit
 * confirmation. When playback completes, a one-time analytics event is sent for each URL, tracked
 * by a stored flag.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnVideoPlayListener;
import com.evrirex.parentsmeeting.modules.studycenter.widget.video.VideoPlayerController;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.xutils.common.util.LogUtil;

/**
 * [外研视频播放页面]
 */
@Route(path = "/studycenter/foreignExplain/xrsmodule")
public class StudyVideoActivity extends XesBaseActivity implements OnVideoPlayListener {

    private static final String TAG = StudyVideoActivity.class.getSimpleName();

    /**
     * Prefix of the stored per-video flag that marks the completion event as already reported.
     */
    public static final String SP_STUDY_VIDEO_KEY = "_study_foreign_video";

    /**
     * Stays null when the URL is missing, which is why every lifecycle method checks it.
     */
    private VideoPlayerController playerController;//播放控制
    private String videoUrl;//视频url
    private RelativeLayout rlVideoContainer;//播放容器
    private String courseId, planId, gradeId, subjectId, classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Landscape is requested before `super` on every resume and configuration change, so the
        // page goes back to landscape if the orientation was changed meanwhile.
        setHorizontalScreen(this);
        super.onResume();
        if (playerController != null) {
            playerController.resume();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        setHorizontalScreen(this);
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        setContentView(R.layout.activity_exam_explain_layout);
        rlVideoContainer = findViewById(R.id.rl_exam_video_player);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String vUrlJson = (String) bundle.get("extrakey_jsonparam");
            // A missing or malformed first extra lands in the outer catch, which reports the raw
            // string and leaves `videoUrl` null, so the page closes.
            try {
                videoUrl = (String) new JSONObject(vUrlJson).get("videoUrl");
                // The nested try keeps a bad or missing id extra from discarding an already-parsed
                // URL. The ids then stay null, and `optString` gives "" for absent keys.
                try {
                    String ext_josnparam = bundle.getString("extrakey_ext_jsonparam");
                    JSONObject jsonObject = new JSONObject(ext_josnparam);
                    courseId = jsonObject.optString("courseId");
                    planId = jsonObject.optString("planId");
                    gradeId = jsonObject.optString("gradeId");
                    subjectId = jsonObject.optString("subjectId");
                    classId = jsonObject.optString("classId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.d("videoUrl : " + videoUrl);
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(this, TAG, vUrlJson);
            }
        }
        initVideoView();
    }

    private void initVideoView() {
        // Closing here means the player is never created, so later lifecycle calls see a null
        // controller.
        if (TextUtils.isEmpty(videoUrl)) {
            XesToastUtils.showToast("视频链接为空");
            finish();
            return;
        }

        playerController = VideoPlayerController.get(this, this);
        playerController.onCreateView(rlVideoContainer);
        playerController.setFlowPlayBackgroudResource(R.drawable.shape_rc_eb002a_30dp);
        playerController.setEnableMuteTip(true);
        playerController.setEnableWiFi4GCheck(true);
        playerController.setEnableCompatVideoName(false);
        playerController.onBindData(videoUrl, "", false);
    }

    @Override
    protected void onPause() {
        if (playerController != null) {
            playerController.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (playerController != null) {
            playerController.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject pvBuryParamsJsonObject = new JSONObject();
        return super.getPvBuryParams();
    }

    private void setHorizontalScreen(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Keyed per URL, e.g. URL "v.mp4" gives "_study_foreign_videov.mp4", so each distinct video
     * reports completion once.
     */
    private String getSpKey() {
        return SP_STUDY_VIDEO_KEY + videoUrl;
    }

    @Override
    public void onPlayComplete() {
        // The stored flag makes the "show_03_145_001" event fire only on the first full play of
        // each URL. Replays skip it.
        if (!TextUtils.isEmpty(videoUrl) && !mShareDataManager.getBoolean(getSpKey(), false, 1)) {
            Map<String, String> bury = new HashMap<>();
            bury.put("class_id", classId);
            bury.put("course_id", courseId);
            bury.put("grade_id", gradeId);
            bury.put("plan_id", planId);
            bury.put("subject_id", subjectId);
            BuryUtil.show4("show_03_145_001", bury);
            mShareDataManager.put(getSpKey(), true, 1);
        }
    }

    @Override
    public void setPadOrientationIfNeed() {
        // do nothing.
    }

    @Override
    public void onBackPressed() {
        // Playback pauses while the dialog is open. "Continue" resumes it, and "Exit" runs the
        // normal back handling, which closes the page.
        if (playerController != null) {
            playerController.pause();
        }
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 2);
        confirmAlertDialog.initInfo("确定要退出视频观看吗？", "退出后将不记录视频观看位置");
        confirmAlertDialog.setVerifyShowText("继续观看").setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (playerController != null) {
                    playerController.resume();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmAlertDialog.setCancelShowText("退出").setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StudyVideoActivity.super.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

}
