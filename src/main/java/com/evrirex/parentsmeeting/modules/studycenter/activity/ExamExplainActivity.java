/*
 * Plays an exam explanation video in landscape. onCreate inflates the layout, reads a JSON string
 * from the launching intent's extras and takes its video URL. If no URL is found, the activity
 * shows a toast and closes; otherwise it hands the URL and container to a VideoPlayerController.
 * Later lifecycle callbacks forward resume, pause and destroy to that controller, and resume and
 * configuration changes both re-request landscape.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnVideoPlayListener;
import com.evrirex.parentsmeeting.modules.studycenter.widget.video.VideoPlayerController;

import org.json.JSONObject;
import org.xutils.xutils.common.util.LogUtil;

/**
 * @description: 考试讲解
 */
@Route(path = "/studycenter/examExplain/xrsmodule")
public class ExamExplainActivity extends XesBaseActivity implements OnVideoPlayListener {

    /**
     * Stays null when the extras are missing or the JSON cannot be read, which makes initVideoView
     * finish the activity.
     */
    private String     videoUrl;
    /**
     * Created only once a non-empty URL is known, so every lifecycle callback null-checks it.
     */
    private VideoPlayerController playerController;
    private                    RelativeLayout rlVideoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        super.onCreate(savedInstanceState);
        // initView must run first because initVideoView attaches the player to the container found
        // there.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Re-applied on every resume so the screen returns to landscape when the activity comes
        // back.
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
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A null string, a missing "videoUrl" field or a non-string value all throw and land
            // in the catch below.
            String param = (String) bundle.get("extrakey_jsonparam");
            try {
                JSONObject jsonObject = new JSONObject(param);
                videoUrl = (String) jsonObject.get("videoUrl");
                LogUtil.d("videoUrl : " + videoUrl);
            } catch (Exception e) {
                // Sends the raw parameter string to the analytics debug channel, and videoUrl
                // stays unset.
                UmsAgentManager.umsAgentDebug(this, ExamExplainActivity.class.getSimpleName(), param);
            }
        }
        // Runs even without extras, so a launch with no bundle ends in the empty-URL toast.
        initVideoView();
    }

    private void initVideoView() {
        if (TextUtils.isEmpty(videoUrl)) {
            XesToastUtils.showToast("视频链接为空");
            finish();
            return;
        }
        playerController = VideoPlayerController.get(this, this);
        playerController.onCreateView(rlVideoContainer);
        playerController.onBindData(videoUrl, "考试讲解");
    }

    @Override
    protected void onPause() {
        if (playerController != null) {
            playerController.pause();
        }
        super.onPause();
    }

    @Override
    public void setPadOrientationIfNeed() {

    }

    @Override
    protected void onDestroy() {
        if (playerController != null) {
            playerController.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onPlayComplete() {

    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();

        // Reports the same page-view parameters as the base class.
        return super.getPvBuryParams();
    }

    private void setHorizontalScreen(Activity activity) {
        // Requests landscape only when the current request differs, avoiding a repeated call.
        int type = activity.getRequestedOrientation();
        if (type != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
