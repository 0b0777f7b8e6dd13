/*
 * Shows a recorded or locally chosen video in a looping player and lets the user redo, leave or
 * publish it. The launch JSON becomes PreviewParams, which carries the video path, orientation,
 * sync choice, AI speech result and student id through the screen, and is finally serialized into
 * OratorUploadService. Publishing runs in a fixed order: playback progress must enable the button,
 * the file must exist, a first frame is extracted as the cover, an optional privacy dialog sets
 * the sync choice, and then toUpload starts the service and closes screens. Upload progress,
 * success and failure arrive as main-thread EventBus events, as does a sticky speech-evaluation
 * result that can arrive before or after the params are parsed. Redo, back, a lost file and giving
 * up after a failed upload all end in back2record, which deletes a recorded file and returns
 * RESULT_OK.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationSyncInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadResultEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.AiOralSpeechEvalEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadFailureEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadProgressEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadSuccessEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoPreviewContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.mediaprocess.VideoSeparator;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorVideoPreviewPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.MediaScannerConnectionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.CircleArcProgressView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OnControlCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OnStateChangeCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OratorSampleControlView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo.ExoPlayView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnStateChangeCallback so the player reports its state changes here, and they are
 * passed on to controlView. oratorParams and mContext are not declared in this class, so they are
 * inherited.
 */
public class OratorVideoPreviewActivity extends OratorActivity<OratorVideoPreviewContract.View, OratorVideoPreviewPresenter>
        implements OratorVideoPreviewContract.View, OnStateChangeCallback {

    private static final String TAG = "PreviewActivity";

    private ExoPlayView playView;
    private PreviewParams previewParams;
    private ImageView ivBack;
    private TextView tvRedo;
    private ImageView ivRedo;

    private Button btnPublish;
    private ProgressBar progressBar;
    private ViewGroup loadingRoot;
    private DataLoadEntity dataLoadEntity;
    private OratorSampleControlView controlView;
    /**
     * Records whether the video was playing when onPause ran, so onResume restarts playback only
     * if the user had not paused it.
     */
    private boolean originPlayState = false;
    private ImageView ivPlayAction;
    private OratorTipAlertDialog backAlertDialog;
    private OratorTipAlertDialog fileNonentityAlert;
    private OratorTipAlertDialog redoAlertDialog;
    private OratorTipAlertDialog reuploadAlertDialog;
    private CircleArcProgressView progressView;
    private TextView tvUploadProgress;
    private View vgUploadLoadingRoot;
    private OratorTipAlertDialog confirmReuploadAlertDialog;
    /**
     * Holds the latest speech-evaluation result so that getIntentData can copy it into
     * previewParams when the event arrived before the params existed.
     */
    private String aiOralSpeechJson;
    /**
     * True when the launch params carry a positive sceneId. While true, toUpload keeps this screen
     * and the recording screens open instead of finishing them.
     */
    private boolean isFromOut = false;
    private String sceneId;

    /**
     * 口语测评结果前置数据有可能会大于视频预览页面，所以需要判断是否已经添加了语句测评的结果
     */
    private AtomicBoolean isAddToPreviewParams = new AtomicBoolean(false);


    /**
     * Written on the download worker thread and read later by SaveFileHandler on the main thread,
     * once the copy status has been posted.
     */
    private String savedVideoPath;
    private View llIsSyncParent;
    private ImageView ivIsSyncCheck;
    private TextView tvIsSyncText;

    /**
     * The JSON is parsed into PreviewParams in getIntentData. A null result shows a toast and closes the screen.
     */
    public static void startActivity(Context context, String json) {
        Intent intent = new Intent(context, OratorVideoPreviewActivity.class);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", json);
        context.startActivity(intent);
    }

    /**
     * Unlike startActivity, this also attaches paramEntity under ORATOR_COMMON_ARGS_KEY. The
     * caller gets RESULT_OK back when the user redoes, leaves or gives up, through back2record.
     */
    public static void startActivityForResult(Activity activity, OratorParams paramEntity, int requestCode, String json) {
        Intent intent = new Intent(activity, OratorVideoPreviewActivity.class);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", json);
        intent.putExtra("ORATOR_COMMON_ARGS_KEY", paramEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_video_preview;
    }

    @Override
    public OratorVideoPreviewPresenter createPresenter() {
        return new OratorVideoPreviewPresenter();
    }

    @Override
    protected void initView() {
        // Keeps the display on during preview. The flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        XesBarUtils.setColor(this, getResources().getColor(R.color.white));

        // Registration comes before getIntentData, so a sticky AiOralSpeechEvalEvent already
        // posted is delivered during this call while previewParams is still null. That case is
        // handled through aiOralSpeechJson and isAddToPreviewParams.
        EventBus.getDefault().register(this);

        getIntentData();
        // Without params there is no video path, so the screen closes before any view is bound.
        // onDestroy then still unregisters from EventBus and skips playView because it is null.
        if (previewParams == null) {
            finish();
            return;
        }
        bindView();
        bindListener();
        // Paired with playView.onStop in onDestroy. It must run before initPlay prepares and
        // starts the video.
        playView.onStart();
        initPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (originPlayState) {
            // 4: 暂停状态
            if (playView.getPlayState() == 4) {
                playView.start();
            }
        }
        // Starts the page-view timing that onDestroy ends with pvEndByTag.
        XrsBury.pvStrByTag("recorder_preview_page");
    }

    private void initPlay() {
        playView.setStateChangeCallback(this);
        XesLog.dt(TAG, "video: " + previewParams.getVideoUrl());
        // Looping keeps onProgress firing for as long as the screen is open, and onProgress is
        // what enables the publish button.
        playView.setVideoUrl(previewParams.getVideoUrl()).setLooping(true).prepare().start();
    }

    private void bindListener() {
        btnPublish.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The extra click event is logged only for active previews, before the button's
                // gate check.
                if (previewParams != null && previewParams.isActive()) {
                    OratorBuryUtil.clickBury("click_mwhd_01_05");
                }
                // The selected state works as a gate that onProgress sets once enough video has
                // been seen. Until then a tap only shows a toast.
                if (!btnPublish.isSelected()) {
                    XesToastUtils.showToast("请确认过视频内容再提交");
                    return;
                }

                //保存视频到本地
                if (!previewParams.isLocalVideoUpload()) {
                    // A copy of a recorded video is saved to shared storage on a worker thread, in
                    // parallel with publishing. Videos chosen for local upload are never copied.
                    download(previewParams.getVideoUrl());
                }
                OratorBuryUtil.clickBuryNew("click_03_126_002", oratorParams);
                // Blocks a second publish while one is in progress. File-loss dialog buttons,
                // frame-extraction failure, and upload success or failure make it clickable again.
                btnPublish.setClickable(false);
                publish();
            }
        });
        ivRedo.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                OratorBuryUtil.clickBuryNew("click_03_126_001", oratorParams);
                redo();
            }
        });
        ivBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                OratorBuryUtil.clickBuryNew("click_03_126_003", oratorParams);
                back();
            }
        });

        ivPlayAction.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (playView.isPlaying()) {
                    playView.pause();
                } else {
                    playView.start();
                }
            }
        });

        controlView.setControlCallback(new OnControlCallback() {
            @Override
            public void onControlAction(int action, Object params) {
                switch (action) {
                    // 播放/暂停
                    case 6:
                        changePlayState();
                        break;
                    // 拖动进度
                    case 7:
                        // Action 7 always carries the target position as an Integer. Playback is
                        // restarted after the seek so dragging also resumes a paused video.
                        int position = (Integer) params;
                        playView.seekTo(position);
                        playView.start();
                        break;
                }
            }
        });
    }

    /**
     * Toggles play and pause in the same way as the ivPlayAction click handler, for the control
     * view's action 6.
     */
    private void changePlayState() {
        if (playView.isPlaying()) {
            playView.pause();
        } else {
            playView.start();
        }
    }

    /**
     * The dialog is built on first use and reused afterwards. Confirming discards the recording
     * through back2record, and cancelling only dismisses it.
     */
    private void back() {
        if (backAlertDialog == null) {
            backAlertDialog = new OratorTipAlertDialog(this, this.getApplication())
                    .setTitle("确定要退出吗").setSubtitle("已录制的视频将无法保存")
                    .setPositive("确定", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            backAlertDialog.cancelDialog();
                            back2record();
                        }
                    }).setNegative("取消", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            backAlertDialog.cancelDialog();
                        }
                    });
        }
        backAlertDialog.showDialog();
    }

    /**
     * Behaves like back with different wording. The confirm button takes the same back2record
     * path.
     */
    private void redo() {
        if (redoAlertDialog == null) {
            redoAlertDialog = new OratorTipAlertDialog(this, this.getApplication())
                    .setTitle("确定要重录吗").setSubtitle("已录制的视频将无法保存")
                    .setPositive("确定", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            redoAlertDialog.cancelDialog();
                            back2record();
                        }
                    }).setNegative("取消", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            redoAlertDialog.cancelDialog();
                        }
                    });
        }
        redoAlertDialog.showDialog();
    }

    /**
     * Deletes only a video this flow recorded. Files chosen for local upload are left untouched,
     * and an empty path or a missing file is skipped.
     */
    private void removeVideoFile() {
        if (previewParams == null || previewParams.isLocalVideoUpload()) {
            return;
        }
        String filePath = previewParams.getVideoUrl();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Order matters: the file is removed first, then RESULT_OK is set so the caller can return to
     * recording, then the screen closes.
     */
    private void back2record() {
        removeVideoFile();
        setResult(RESULT_OK);
        finish();
    }

    private void publish() {

        // Checked before any extraction work. A missing file opens the loss dialog, which also
        // makes the publish button clickable again.
        if (!fileExists()) {
            showFileLossDialog();
            return;
        }

        // The cover path is the video path with every "mp4" replaced by "jpeg". For example,
        // "/x/v.mp4" becomes "/x/v.jpeg".
        String imageUrl = previewParams.getVideoUrl().replace("mp4", "jpeg");

        // Frame extraction, and with it the whole upload path, runs only when SDK_INT is above 18.
        // Below that, only the upload_start log after this block is sent.
        if (Build.VERSION.SDK_INT > 18) {

            loadingRoot.setVisibility(View.VISIBLE);
            // Shows the loading view while the first frame is extracted. The success and failure
            // callbacks both end it with webDataSuccess.
            postDataLoadEvent(dataLoadEntity.beginLoading());
            VideoSeparator.extractFirstFrame(previewParams.getVideoUrl(), imageUrl, new VideoSeparator.Callback() {

                @Override
                public void onSuccess() {
                    UmsAgentManager.umsAgentDebug(OratorVideoPreviewActivity.this, "orator-separate-frame", imageUrl);
                    Log.e(TAG, "onSuccess() called imgUrl = " + imageUrl);
                    // The cover path is stored in previewParams before toUpload serializes it, so
                    // the service receives the image.
                    previewParams.setImgUrl(imageUrl);

                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    // When the privacy dialog is shown, uploading waits for one of its two
                    // buttons, and each of them calls toUpload.
                    if (showPrivacyDialog()) {
                        return;
                    }
                    toUpload();
                }

                @Override
                public void onFailure() {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    XesToastUtils.showToast("截取视频首帧失败");
                    btnPublish.setClickable(true);
                }
            });
        }

        // This log is sent right after extraction starts, before its result is known, so it also
        // fires when extraction later fails.
        Map<String, String> map = new HashMap<>();

        map.put("type", "upload_start");

        UmsAgentManager.systemLog(mContext, "orator_exp", map);
    }

    /**
     * 是否弹窗隐私权限
     *
     * @return true  弹窗  false  不弹窗
     */
    private boolean showPrivacyDialog() {
        // Without oratorParams or sync info there is nothing to ask, and publishing goes straight
        // on to toUpload.
        if (oratorParams == null) {
            return false;
        }
        OrationSyncInfo syncInfo = oratorParams.getSyncInfo();
        if (syncInfo == null) {
            return false;
        }
        String isShow = syncInfo.getIsShow();
        String isSync = syncInfo.getIsSync();

        // The dialog appears only when isShow is "1" and isSync is "0". For example, isShow "1"
        // with isSync "2" returns false and uploads at once. Building the dialog is posted to the
        // UI thread so this also works from the extraction callback.
        if ("1".equals(isShow) && "0".equals(isSync)) {
            // 展示弹窗
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, null, false, 2);
                    dialog.initInfo(syncInfo.getTitle(), syncInfo.getText());
                    dialog.setCancelShowText("仅提交");
                    dialog.setVerifyShowText("愉快接受");
                    dialog.setCancelBtnListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            // "仅提交" stores "1" and "愉快接受" stores "2". Both then start the upload
                            // with the choice already in previewParams.
                            previewParams.setIsSync("1");
                            toUpload();
                            OratorBuryUtil.clickBuryNew("click_03_126_007", oratorParams);
                        }
                    });
                    dialog.setVerifyBtnListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            previewParams.setIsSync("2");
                            toUpload();
                            OratorBuryUtil.clickBuryNew("click_03_126_006", oratorParams);
                        }
                    });
                    dialog.showDialog();
                    OratorBuryUtil.showBuryNew("show_03_126_005", oratorParams);
                }
            });
            return true;
        }
        return false;
    }

    private boolean fileExists() {
        if (!XesFileUtils.isFileExists(previewParams.getVideoUrl())) {
            return false;
        }
        return true;
    }

    /**
     * Built once and reused. Both buttons make publish clickable again; confirming also discards
     * the recording and closes the screen.
     */
    private void showFileLossDialog() {
        if (fileNonentityAlert == null) {
            fileNonentityAlert = new OratorTipAlertDialog(this, this.getApplication());
            fileNonentityAlert.setTitle("抱歉,录制的视频已丢失，请重新录制")
                    .setSubtitle("点击确定进行重新录制")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnPublish.setClickable(true);
                            fileNonentityAlert.cancelDialog();
                            back2record();
                        }
                    }).setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnPublish.setClickable(true);
                    fileNonentityAlert.cancelDialog();
                }
            });
        }
        fileNonentityAlert.showDialog();
    }

    private void toUpload() {

        // Shown through runOnUiThread because toUpload can be reached from the frame-extraction
        // callback as well as from dialog clicks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vgUploadLoadingRoot != null) {
                    vgUploadLoadingRoot.setVisibility(View.VISIBLE);
                }
            }
        });

        // The recording screen is closed only for the normal flow. When entered from outside, it
        // stays open.
        Activity activity = BaseApplication.getInstance().getOpenedActivity(OratorVideoRecordActivity.class.getSimpleName());
        if (activity != null && !isFromOut) {
            activity.finish();
        }
        // The student id is taken from the current user just before serializing, so every earlier
        // setter (image, sync choice, AI result) is already applied.
        previewParams.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        Intent service = new Intent(this, OratorUploadService.class);
        // The service gets a JSON snapshot of previewParams. Changes made to previewParams after
        // this line do not reach the upload.
        service.putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.objectToJson(previewParams));
        UmsAgentManager.umsAgentDebug(this, "orator-separate-frame", previewParams.toString());
        startService(service);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishLastActivity();
            }
        });
        // When isFromOut is true, this screen stays open, so it is still registered to show the
        // progress, success and failure events below.
        if (!isFromOut) {
            finish();
        }
    }

    /**
     * Finishes every open OratorActivity except OratorMainActivity, which can include this screen.
     * It does nothing when isFromOut is true or the activity list is null or empty.
     */
    private void finishLastActivity() {
        BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            return;
        }
        List<Activity> activities = application.getListActivity();
        if (null == activities || activities.size() == 0) return;

        for (Activity activity : activities) {
            if (activity instanceof OratorActivity && !(activity instanceof OratorMainActivity)) {
                if (!isFromOut) {
                    activity.finish();
                }
            }
        }
    }

    private void getIntentData() {
        // A missing or unparsable JSON gives a null previewParams. initView then closes the screen
        // after the toast shown below.
        String json = getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
        previewParams = JsonUtil.jsonToObject(json, PreviewParams.class);

        if (previewParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
            return;
        }
        // 带有效场景 id 时视为从外部进入
        sceneId = previewParams.getSceneId();
        // sceneId must be empty or a decimal integer, because parseInt is applied to it. For
        // example, "12" gives true, while "0" or an empty value gives false.
        isFromOut = (!TextUtils.isEmpty(sceneId) && Integer.parseInt(sceneId) > 0);
        // 横竖屏设置
        String screenOrientation = previewParams.getScreenOrientation();
        // "1" requests sensor landscape. Any other value, including null, requests sensor
        // portrait.
        if ("1".equals(screenOrientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // If no sticky result was delivered yet, the stored aiOralSpeechJson is copied in. When no
        // event has come at all, this sets the AI result to null.
        if (!isAddToPreviewParams.get()) {
            Loger.d(TAG, "未添加到参数，需要重新添加测评参数：" + aiOralSpeechJson);
            previewParams.setAiResult(aiOralSpeechJson);
        }
        UmsAgentManager.umsAgentDebug(this, "orator-preview", json);
    }

    /**
     * Must run after getIntentData, since it writes the default sync choice into previewParams and
     * reads oratorParams to decide whether the privacy switch is shown.
     */
    private void bindView() {

        playView = findViewById(R.id.orator_activity_preview_play_view);
        ivBack = findViewById(R.id.orator_preview_back);
        tvRedo = findViewById(R.id.orator_activity_preview_redo_tv);
        ivRedo = findViewById(R.id.orator_activity_preview_redo);
        btnPublish = findViewById(R.id.orator_activity_preview_publish);
        progressBar = findViewById(R.id.orator_preview_progress);
        loadingRoot = findViewById(R.id.orator_preview_loading);
        controlView = findViewById(R.id.orator_activity_preview_control_view);
        ivPlayAction = findViewById(R.id.orator_sample_control_view_action);
        llIsSyncParent = findViewById(R.id.ll_orator_preview_issync);
        ivIsSyncCheck = findViewById(R.id.iv_orator_preview_issync);
        tvIsSyncText = findViewById(R.id.tv_orator_preview_issync);
        llIsSyncParent.setVisibility(View.GONE);
        // Drives the frame-extraction loading view through postDataLoadEvent in publish.
        dataLoadEntity = new DataLoadEntity(R.id.orator_preview_loading);

        vgUploadLoadingRoot = findViewById(R.id.orator_layout_plan_upload_loading_root);

        if (vgUploadLoadingRoot != null) {
            // Returning true consumes every touch, so while the upload overlay is visible nothing
            // underneath can be tapped.
            vgUploadLoadingRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        progressView = findViewById(R.id.orator_video_item_upload_progress);
        tvUploadProgress = findViewById(R.id.orator_video_item_upload_percent_tv);

        // "0" is the default sync choice. The sync info below overrides it with "1" or "2";
        // otherwise it stays "0", which is the value showPrivacyDialog checks for.
        previewParams.setIsSync("0");

        /**是否展示隐私开关
         * 1.展示，未选中
         * 2.展示，选中
         * 其他不展示*/
        if (oratorParams != null) {
            OrationSyncInfo syncInfo = oratorParams.getSyncInfo();
            if (syncInfo != null) {
                String isSync = syncInfo.getIsSync();
                if ("1".equals(isSync)) {
                    //未选中展示
                    llIsSyncParent.setVisibility(View.VISIBLE);
                    ivIsSyncCheck.setImageResource(R.drawable.orator_ic_privacy_nomal);
                    ivIsSyncCheck.setSelected(false);
                    previewParams.setIsSync("1");
                } else if ("2".equals(isSync)) {
                    //选中展示
                    llIsSyncParent.setVisibility(View.VISIBLE);
                    ivIsSyncCheck.setImageResource(R.drawable.orator_ic_privacy_seclct);
                    ivIsSyncCheck.setSelected(true);
                    previewParams.setIsSync("2");
                }

                // The show event is logged only when one of the two visible states above applied,
                // with the server's isSync as check_stutas.
                if(llIsSyncParent.getVisibility() == View.VISIBLE){
                    Map<String,String> map = new HashMap<>();

                    map.put("plan_id", oratorParams == null ? "" : oratorParams.getPlanId());
                    map.put("subject_id", oratorParams == null ? "" : oratorParams.getSubjectId());
                    map.put("course_id", oratorParams == null ? "" : oratorParams.getCourseId());
                    map.put("check_stutas", isSync);
                    XrsBury.showBury4id("show_03_126_004", map);
                }

                tvIsSyncText.setText(syncInfo.getDesc());
                // Each tap flips between "1" and "2" and keeps the icon, the selected flag and
                // previewParams in step, then logs the new value.
                ivIsSyncCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ivIsSyncCheck.isSelected()) {
                            ivIsSyncCheck.setSelected(false);
                            ivIsSyncCheck.setImageResource(R.drawable.orator_ic_privacy_nomal);
                            previewParams.setIsSync("1");
                        } else {
                            ivIsSyncCheck.setSelected(true);
                            ivIsSyncCheck.setImageResource(R.drawable.orator_ic_privacy_seclct);
                            previewParams.setIsSync("2");
                        }

                        Map<String,String> map = new HashMap<>();

                        map.put("plan_id", oratorParams == null ? "" : oratorParams.getPlanId());
                        map.put("subject_id", oratorParams == null ? "" : oratorParams.getSubjectId());
                        map.put("course_id", oratorParams == null ? "" : oratorParams.getCourseId());
                        map.put("check_stutas",
                                previewParams != null ? previewParams.getIsSync() : "");
                        XrsBury.clickBury4id("click_03_126_004", map);
                    }
                });
            }
        }

        // Publishing starts locked. onProgress unlocks it.
        btnPublish.setSelected(false);
    }

    @Override
    protected void onPause() {
        // The play state is captured before pausing, otherwise it would always read as not
        // playing.
        originPlayState = playView.isPlaying();
        playView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // playView can be null when initView finished early because the params were missing.
        if (playView != null) {
            playView.onStop();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // The page-view timing ends after super.onDestroy, using getPvBuryParams.
        XrsBury.pvEndByTag("recorder_preview_page", getPvBuryParams());
    }

    /**
     * Left empty so the base class does not override the orientation that getIntentData chose from
     * the params.
     */
    @Override
    public void setPadOrientationIfNeed() {
        //不设置横竖屏
    }

    /**
     * This and the following player callbacks pass each state to controlView, guarded against null
     * because the player can report state before or after the views exist.
     */
    @Override
    public void onInitialized() {
        if (controlView != null) {
            controlView.onInitialized();
        }
    }

    @Override
    public void onPrepared() {
        if (controlView != null) {
            controlView.onPrepared();
        }
    }

    @Override
    public void onPaused() {
        if (controlView != null) {
            controlView.onPaused();
        }
    }

    @Override
    public void onStarted() {
        if (controlView != null) {
            controlView.onStarted();
        }
    }

    @Override
    public void onStopped() {
        if (controlView != null) {
            controlView.onStopped();
        }
    }

    @Override
    public void onComplete() {
        if (controlView != null) {
            controlView.onComplete();
        }
    }

    @Override
    public void onError(String msg) {
        if (controlView != null) {
            controlView.onError(msg);
        }
    }

    @Override
    public void onProgress(int position, int duration) {
        if (controlView != null) {
            controlView.onProgress(position, duration);
        }

        // Uses the total duration, not the current position. Once it reaches 4 seconds, publishing
        // is enabled the first time the player reports progress. For example, a duration that
        // converts to 3 seconds keeps the button locked.
        int second = XesTimerUtils.gennerSecond(duration);
        if (second >= 4 && !btnPublish.isSelected()) {
            btnPublish.setSelected(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and routed to the same confirm dialog as the back
        // icon.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the frame-extraction loading view and shows the upload overlay. For example, a percent
     * of 42 sets the arc to 42 and the text to "42%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(OratorUploadProgressEvent progressEvent) {
        loadingRoot.setVisibility(View.GONE);

        if (vgUploadLoadingRoot != null) {
            vgUploadLoadingRoot.setVisibility(View.VISIBLE);
        }

        if (progressView != null) {
            progressView.setProgress(progressEvent.getPencent());
        }

        if (tvUploadProgress != null) {
            tvUploadProgress.setText(progressEvent.getPencent() + "%");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAiOralSpeechEvalResult(AiOralSpeechEvalEvent event) {
        // Removed before use so that later subscribers or a recreated screen do not receive the
        // same result again.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            aiOralSpeechJson = event.getResult();
            if (AppConfig.DEBUG) {
                XesToastUtils.showToast("收到测评结果：" + aiOralSpeechJson);
            }

            Loger.d(TAG, "收到口语测评信息：" + aiOralSpeechJson);

            // When params already exist, the result is written straight in and the flag stops
            // getIntentData from overwriting it. When they do not exist yet, only aiOralSpeechJson
            // keeps it.
            if (previewParams != null) {
                isAddToPreviewParams.set(true);
                previewParams.setAiResult(aiOralSpeechJson);
            } else {
                Loger.e(TAG, "页面参数信息 previewParams 为空");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(OratorUploadSuccessEvent event) {
        btnPublish.setClickable(true);
        Object object = event.getObj();
        String target = "";

        // A null or unparsable target, or a failed jump, is only printed. The toast, the overlay
        // hiding and the screen closing still happen.
        try {
            if (object instanceof OratorUploadResultEntity) {
                target = ((OratorUploadResultEntity) object).getTarget();
                Uri uri = Uri.parse(target);
                JumpBll.getInstance(mContext).startMoudle(uri);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // target stays empty when the event object is not an OratorUploadResultEntity.
        XesToastUtils.showToast("上传成功" + target);


        if (vgUploadLoadingRoot != null) {
            vgUploadLoadingRoot.setVisibility(View.GONE);
        }

        finishSpeecherAllActivity();

    }

    /**
     * Closes the recording screen if it is open, then this one, without checking isFromOut.
     */
    private void finishSpeecherAllActivity() {
        Activity activity = BaseApplication.getInstance().getOpenedActivity(OratorVideoRecordActivity.class.getSimpleName());
        if (activity != null) {
            activity.finish();
        }
        finish();
    }

    /**
     * The button is made clickable and the overlay hidden before the retry dialog opens, so the
     * user can act on the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailure(OratorUploadFailureEvent event) {
        XesToastUtils.showToast("上传失败");
        btnPublish.setClickable(true);
        if (vgUploadLoadingRoot != null) {
            vgUploadLoadingRoot.setVisibility(View.GONE);
        }

        showUploadErrorDialog();
    }

    /**
     * Built once and reused. Retrying calls toUpload again with the same previewParams. Giving up
     * dismisses the dialog and asks for a second confirmation.
     */
    private void showUploadErrorDialog() {
        if (reuploadAlertDialog == null) {
            reuploadAlertDialog = new OratorTipAlertDialog(this, this.getApplication())
                    .setTitle("上传失败")
                    .setPositive("重新上传", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            toUpload();
                        }
                    })
                    .setNegative("放弃", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            reuploadAlertDialog.cancelDialog();
                            cancelReUpload();
                        }
                    });
        }
        reuploadAlertDialog.showDialog();
    }

    /**
     * Confirming discards the recorded video through back2record. Cancelling leaves the user on
     * the preview with the video kept.
     */
    private void cancelReUpload() {
        if (confirmReuploadAlertDialog == null) {
            confirmReuploadAlertDialog = new OratorTipAlertDialog(this, this.getApplication())
                    .setTitle("确定放弃吗").setSubtitle("放弃后视频将无法保存")
                    .setPositive("确定", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            confirmReuploadAlertDialog.cancelDialog();
                            back2record();
                        }
                    }).setNegative("取消", new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            confirmReuploadAlertDialog.cancelDialog();
                        }
                    });
        }
        confirmReuploadAlertDialog.showDialog();
    }

    /**
     * Missing oratorParams gives empty strings instead of nulls for every key.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, String> pvParams = new HashMap<>();
        pvParams.put("plan_id", oratorParams == null ? "" : oratorParams.getPlanId());
        pvParams.put("subject_id", oratorParams == null ? "" : oratorParams.getSubjectId());
        pvParams.put("course_id", oratorParams == null ? "" : oratorParams.getCourseId());
        pvParams.put("sceneId", oratorParams == null ? "" : oratorParams.getSceneId());

        return pvParams;
    }

    /**
     * The copy runs off the main thread. The SaveFileHandler is created on the calling thread,
     * which is the main thread from the publish click, so its handleMessage runs there.
     */
    private void download(final String videoPath) {

        final SaveFileHandler saveFileHandler = new SaveFileHandler(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getDownloadPath also creates the target directory, so that work stays on the
                    // worker thread too.
                    savedVideoPath = getDownloadPath();
                    int status = OratorFileUtils.copySdcardFile(videoPath, savedVideoPath);
                    UmsAgentManager.umsAgentDebug(OratorVideoPreviewActivity.this,
                            "orator-saveToLocal-status", "status = " + status
                                    + (previewParams == null ? "" : previewParams.toString())
                                    + "\n savedVideoPath = " + savedVideoPath);
                    // The copy status from copySdcardFile is passed as message.what. Only 1 causes
                    // a media-scan refresh.
                    Message message = new Message();
                    message.what = status;
                    saveFileHandler.sendMessage(message);
                } catch (Exception e) {
                    // On an exception no message is sent, so no media scan happens and the
                    // exception is only logged.
                    UmsAgentManager.umsAgentDebug(OratorVideoPreviewActivity.this, "orator-MediaScanner-refresh_exception-send-msg", "" + e.getMessage());
                }
            }
        }).start();


    }

    /**
     * Static, so the oratorParams it reads is a static field. The path is videoDirectory
     * immediately followed by videoName, with no separator added between them.
     */
    private static String getDownloadPath() {
        String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileConfig.videoCacheDir;
        String videoName = OratorFileUtils.getVideoName(oratorParams.getStuId(), oratorParams.getCourseId(), oratorParams.getPlanId(), "orator.mp4");

        String path = videoDirectory + videoName;
        XesFileUtils.createOrExistsDir(videoDirectory);
        return path;
    }

    /**
     * Static with a weak reference so a pending message does not keep a closed activity alive.
     * Messages that arrive after the activity has been collected are ignored.
     */
    public static class SaveFileHandler extends Handler {

        final WeakReference<OratorVideoPreviewActivity> oratorVideoPreviewActivity;

        public SaveFileHandler(OratorVideoPreviewActivity oratorVideoPreviewActivity) {
            this.oratorVideoPreviewActivity = new WeakReference<>(oratorVideoPreviewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OratorVideoPreviewActivity activity = oratorVideoPreviewActivity.get();
            if (activity == null) {
                return;
            }

            // Status 1 triggers a media-scan refresh of the saved copy. Any other status is
            // ignored.
            if (msg.what == 1) {
                UmsAgentManager.umsAgentDebug(activity, "orator-saveToLocal-success", (activity.previewParams == null ? "" : (activity.previewParams.toString()) + "\n activity.savedVideoPath = " + activity.savedVideoPath));

                try {
                    // Refresh errors are logged and never reach the user.
                    MediaScannerConnectionUtils.refresh(activity, activity.savedVideoPath);
                } catch (Exception e) {
                    UmsAgentManager.umsAgentDebug(activity, "orator-MediaScanner-refresh_exception", e.getMessage() + "\n activity.savedVideoPath = " + activity.savedVideoPath);
                }

            }

        }
    }

}
