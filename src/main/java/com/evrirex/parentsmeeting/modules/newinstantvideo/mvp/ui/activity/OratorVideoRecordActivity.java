/*
 * Hosts a timed video recording screen, letting the user either record through RecordVideoView or
 * pick an existing video from the gallery, and sends the result to OratorVideoPreviewActivity.
 * initView parses RecordParams from the JSON intent extra, inflates the record layout and
 * configures the record view, which then calls back into onPreview, onGallery and onBack. Gallery
 * picks arrive in onActivityResult under request code 1002 and must pass checkVideo before
 * toPreview builds PreviewParams. The preview screen is started under 1003, and its OK result
 * shows the record controls again. onStop and onDestroy pause and release the record view, with
 * different steps before and after Android N.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorVideoRecordPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorImageEngine;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.prop.PropView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2.RecordVideoView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Description:视频录制
 */
public class OratorVideoRecordActivity extends OratorActivity<OratorVideoRecordContract.View, OratorVideoRecordPresenter> implements OratorVideoRecordContract.View, PropView.LoadDataCallback, RecordVideoView.ActionCallback {

    /**
     * Placeholder for the record layout; bindView inflates it before recordView can be looked up.
     */
    private ViewStub mViewStub;
    private RecordVideoView recordView;

    /**
     * Parsed from the ORATOR_JSON_ARGS_KEY extra in initView; null when parsing fails, in which
     * case no view setup runs.
     */
    private RecordParams recordParams;
    /**
     * Shared dialog reused by checkVideo for every rejection message, with only its title changed
     * each time.
     */
    private OratorTipAlertDialog tipAlertDialog;
    /**
     * Created on the first back press after something has been recorded, then reused.
     */
    private OratorTipAlertDialog backAlertDialog;

    // 录制时长
    private int recordDuration;
    // 准备时长
    private int recordShowTime;
    // 是否是主动练习
    private boolean isActive;

    /**
     * Limits in megabytes, compared against file length divided by 2 << 19 (1048576 bytes); active
     * practice allows twice as much, 300 MB.
     */
    private final double MAX_SIZE_OF_VIDEO = 150;
    private final double MAX_SIZE_OF_VIDEO_ACTIVE = (2 * MAX_SIZE_OF_VIDEO);

    /**
     * Static launcher that passes the common params and the raw JSON for RecordParams; it refuses
     * to open the screen when the permission check fails.
     */
    public static void startActivity(Context context, OratorParams oratorParams, String params) {

        // 相机、存储、录音权限
        if (!XesPermission.checkPermissionNoAlert(context, new int[]{205, 201, 202})) {
            XesToastUtils.showToast("请开启相机及录音权限");
            return;
        }
        Intent intent = new Intent(context, OratorVideoRecordActivity.class);
        intent.putExtra("ORATOR_COMMON_ARGS_KEY", oratorParams);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", params);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!OratorVersionUtils.afterAndroidN()) {
        }
    }

    /**
     * Before Android N the record view is always paused and released on stop; from N on it is only
     * paused and released when something has been recorded, and any pending redo dialog is
     * dismissed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!OratorVersionUtils.afterAndroidN()) {
            if (recordView != null) {
                recordView.pauseRecord(true);
                recordView.release(false);
            }
        } else {
            if (recordView != null && recordView.getRecordDuration() != 0) {
                recordView.pauseRecord(false);
                recordView.release(false);
            }
            if (recordView != null) {
                recordView.cancelRedoDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Full release with true here, while onStop uses false, so the view can be partly released
        // on stop and fully on destroy.
        if (recordView != null) {
            recordView.release(true);
        }
        // Undoes the keep-screen-on flag added in initView.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_video_record;
    }

    @Override
    public OratorVideoRecordPresenter createPresenter() {
        return new OratorVideoRecordPresenter();
    }


    @Override
    protected void initView() {
        // Keeps the screen awake for the whole recording session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        XesBarUtils.setTranslucent(this, 0);

        // On unsupported devices setup stops here; the activity only finishes when the user taps
        // the dialog button.
        if (!checkDevice()) return;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
        // Checks permissions again with prompting, since the launcher's check shows no alert.
        XesPermission.checkPermission(this, new int[]{205, 201, 202});
        recordParams = JsonUtil.jsonToObject(getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY"), RecordParams.class);
        if (recordParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
            return;
        }
        // bindView must run before initRecordView, because recordView only exists after the
        // ViewStub is inflated.
        bindView();
        bindListener();
        initRecordView();
        EventBus.getDefault().register(this);
    }


    /**
     * Returns false for API levels below 18 and shows a dialog whose button closes the activity.
     */
    private boolean checkDevice() {
        if (Build.VERSION.SDK_INT < 18) {
            OratorTipAlertDialog dialog = new OratorTipAlertDialog(this, getApplication());
            dialog.setTitle("你的设备性能无法满足演说家功能要求，请更换设备")
                    .setPositive("好的", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            dialog.cancelDialog();
                            OratorVideoRecordActivity.this.finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
            dialog.showDialog();
            return false;
        }
        return true;
    }

    /**
     * Reads duration in seconds, prepare time and active flag from recordParams, then configures
     * the record view with them and the inherited oratorParams.
     */
    private void initRecordView() {
        if (recordParams == null) return;
        recordDuration = recordParams.getRecordDuration();
        recordShowTime = recordParams.getRecordShowTime();
        isActive = recordParams.isActive();
        recordView.setRecordMaxDuration(recordDuration);
        recordView.init(this);

        recordView.setActionCallback(this);
        recordView.setRecordParams(oratorParams, recordParams);
        // getExternalFilesDir can return null, so any failure building the temp directory is
        // caught and only reported through a debug event, leaving setParam uncalled.
        try {
            String videoTempRecordPath = getExternalFilesDir("orator").getPath();
            XesFileUtils.createOrExistsDir(videoTempRecordPath);
            recordView.setParam(videoTempRecordPath, oratorParams.getCourseId(),oratorParams.getClassId(), recordParams.getPlanId());
        } catch (Exception e){
            UmsAgentManager.umsAgentDebug(this, "orator-to-preview-cache-file-exception", "" + e.getMessage());
        }
        // The record view starts disabled after setup.
        recordView.setEnabled(false);
    }


    /**
     * Deletes the downloaded resource directory so a later visit loads resources again, then
     * closes the screen.
     */
    private void showError() {
        XesToastUtils.showToast("资源加载异常，请退出演说家功能重新加载资源");
        XesFileUtils.deleteDir(OratorFileUtils.getOratorSoPath());
        finish();
    }


    /**
     * Asks for confirmation only when the record view reports a nonzero recorded duration; with
     * nothing recorded it finishes at once.
     */
    private void back() {
        if (recordView != null && recordView.getRecordDuration() != 0) {
            if (backAlertDialog == null) {
                backAlertDialog = new OratorTipAlertDialog(this, getApplication());
                backAlertDialog.setTitle("确定要退出吗？")
                        .setSubtitle("已录制的内容将无法保存")
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                backAlertDialog.cancelDialog();
                                OratorVideoRecordActivity.this.finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                        .setNegative("取消", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                backAlertDialog.cancelDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
            backAlertDialog.showDialog();
        } else {
            finish();
        }
    }

    /**
     * Setting the stub visible inflates the record layout, after which the record view and the
     * shared tip dialog can be set up.
     */
    private void bindView() {
        mViewStub = findViewById(R.id.view_stub);
        mViewStub.setLayoutResource(R.layout.layout_orator_activity_video_record2);
        mViewStub.setVisibility(View.VISIBLE);
        recordView = findViewById(R.id.orator_activity_record_recordview);
        tipAlertDialog = new OratorTipAlertDialog(this, getApplication());
        tipAlertDialog.setPositive("好的", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                tipAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("plan_id", oratorParams != null ? oratorParams.getPlanId() : "");
        paramsMap.put("subject_id", oratorParams != null ? oratorParams.getSubjectId() : "");
        paramsMap.put("course_id", oratorParams != null ? oratorParams.getCourseId() : "");

        paramsMap.put("sceneId", recordParams != null ? recordParams.getSceneId() : "");
        return paramsMap;
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so that back() can show the discard confirmation instead of
        // closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void load() {
        mPresenter.getProps(oratorParams.getCourseId(), oratorParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), oratorParams.getMaxPlanNum() +"");
    }

    @Override
    public void onGetPropSuccess(OrationProps info) {
    }

    @Override
    public void onGetPropFailure(String error) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选择结果
        if (resultCode == RESULT_OK && requestCode == 1002) {
            // 图片、视频、音频选择结果回调
            String targetPath = "";
            // Only the first selected item is used; with no selection targetPath stays empty and
            // checkVideo shows the empty-video tip.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                targetPath = selectList.get(0).getRealPath();
            }
            // 首先检查所选的视频是否符合标准
            if (checkVideo(targetPath)) {
                toPreview(true, targetPath);
            }
        }

        // 预览页返回
        if (resultCode == RESULT_OK && requestCode == 1003) {
            if (recordView != null) {
                recordView.setIsPreviewVideo(false);
                ControllerView controllerView = recordView.getControllerView();
                if (controllerView != null) {
                    controllerView.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Accepts only non-empty .mp4 paths whose duration lies between 14.5 seconds and the record
     * limit plus 999 ms and whose size is under the MB limit; each rejection sets the shared
     * dialog title and returns false.
     */
    private boolean checkVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath) && videoPath.endsWith(".mp4")) {
            // Stays "0" when metadata cannot be read, which then fails the 14.5 second minimum
            // below.
            String duration = "0";
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Message for an over-long or too-short video; for recordDuration 90 it is built from
            // 1 minute, then replaced by the variant with 30 seconds.
            String recordDurationString = getResources().getString(R.string.orator_over_video_time, recordDuration / 60);
            try {
                // 秒
                int recordDurationSecTemp = recordDuration % 60;
                if (recordDurationSecTemp > 0) {
                    recordDurationString = getResources().getString(R.string.orator_over_video_time_with_seconds, recordDuration / 60, recordDurationSecTemp);
                }
                // extractMetadata can return null, and parsing null throws NumberFormatException,
                // handled by the catch below.
                long durationLong = Long.parseLong(duration);
                // 最短不能小于14.5秒
                if (durationLong < 14500L || durationLong > (recordDuration * 1000 + 999)) {
                    if (tipAlertDialog != null) {
                        tipAlertDialog.setTitle(recordDurationString);
                        tipAlertDialog.showDialog();
                    }
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (tipAlertDialog != null) {
                    tipAlertDialog.setTitle(recordDurationString);
                    tipAlertDialog.showDialog();
                }
                return false;
            }
            Log.e("Video", "checkVideo duration: " + duration);
            // Integer megabytes, truncated, so a 150.9 MB file counts as 150 and passes the
            // non-active limit.
            long size = XesFileUtils.getFileLength(videoPath) / (2 << 19);
            if (isActive) {
                if (size > MAX_SIZE_OF_VIDEO_ACTIVE) {
                    if (tipAlertDialog != null) {
                        tipAlertDialog.setTitle("请选择文件小于" + ((int) (MAX_SIZE_OF_VIDEO_ACTIVE)) + "MB" + "的视频");
                        tipAlertDialog.showDialog();
                        return false;
                    }
                }
            } else {
                if (size > MAX_SIZE_OF_VIDEO) {
                    if (tipAlertDialog != null) {
                        tipAlertDialog.setTitle("请选择文件小于" + ((int) (MAX_SIZE_OF_VIDEO)) + "MB" + "的视频");
                        tipAlertDialog.showDialog();
                        return false;
                    }
                }
            }
            Log.e("Video", "checkVideo size: " + size);
            return true;
        } else {
            if (tipAlertDialog != null) {
                tipAlertDialog.setTitle(getResources().getString(R.string.orator_video_empty));
                tipAlertDialog.showDialog();
            }
            return false;
        }
    }

    @Override
    public void onPreview(String tempVideoPath) {
        toPreview(false, tempVideoPath);
    }

    @Override
    public void onGallery() {
        openGallery();
    }

    @Override
    public void onBack() {
        back();
    }

    /**
     * Copies ids and plan details from both params objects into PreviewParams and launches the
     * preview under request code 1003; if either params object is null it only logs and stays on
     * this screen.
     */
    private void toPreview(boolean isLocalUpload, String videoPath) {
        if (null == oratorParams || null == recordParams) {
            UmsAgentManager.umsAgentDebug(this, "orator-to-preview", "oratorParams is null");
            return;
        }
        PreviewParams previewParams = new PreviewParams();
        previewParams.setStuCourseId(oratorParams.getStuCouId());
        previewParams.setCourseId(oratorParams.getCourseId());
        previewParams.setClassId(oratorParams.getClassId());
        previewParams.setPlanId(recordParams.getPlanId());
        previewParams.setPlanSortId(recordParams.getPlanSortId());
        previewParams.setPlanName(recordParams.getPlanName());
        previewParams.setActivityId(recordParams.getActivityId());
        previewParams.setActivityName(recordParams.getActivityName());
        previewParams.setTaskId(recordParams.getTaskId());
        previewParams.setVideoUrl(videoPath);
        previewParams.setLocalVideoUpload(isLocalUpload);
        previewParams.setSceneId(recordParams.getSceneId());
        previewParams.setActive(recordParams.isActive());
        // Marks the source so the preview screen can tell a gallery upload from a fresh recording.
        if (isLocalUpload) {
            previewParams.setVideoType("GALLERY");
        }else {
            previewParams.setVideoType("RECORD");
        }

        // Size in whole megabytes, computed only for the debug log below.
        long videoSize = XesFileUtils.getFileLength(videoPath) / (2 << 19);
        UmsAgentManager.umsAgentDebug(this, "orator-to-preview", "FileLength = " + XesFileUtils.getFileLength(videoPath) + ";" + previewParams.toString() + "videoSize = " + videoSize + ";" + previewParams.toString());

        // Orientation is always sent as "0".
        previewParams.setScreenOrientation("0");

        OratorVideoPreviewActivity.startActivityForResult(this, oratorParams, 1003, JsonUtil.toJson(previewParams));
    }

    /**
     * Opens a video-only, single-selection picker without a camera button; its result arrives in
     * onActivityResult under request code 1002.
     */
    private void openGallery() {
        // If the permission check fails the picker is not opened.
        if (!XesPermission.checkPermission(this, new int[]{205, 201, 202})) {
            return;
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(new OratorImageEngine())
                .isCamera(false) // 是否显示拍照按钮
                .selectionMode(1)// 单选
                .forResult(1002);// 结果回调onActivityResult code
    }

}
