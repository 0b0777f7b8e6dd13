/*
 * Plays one recorded speech video in a looping player and lets the viewer score, like, share,
 * download, report or delete it. Launch arguments arrive as JSON that getIntentData turns into
 * playParams, which sets the orientation and feeds the player and the presenter requests. User
 * actions reach onControlAction from the control view or onMoreAction from the more dialog. Each
 * action either opens a dialog or calls the presenter, whose results come back through the
 * contract callbacks. Score, share and report data are cached from onGetVideoDetailSuccess; when a
 * cache is empty the action requests details instead, so the user must tap again once they arrive.
 * Network changes delivered over EventBus pause or stop playback and show an error overlay.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationShareDesc;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorVideoLike;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoPlayContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.LectureParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorVideoPlayPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.NewInstantVideoUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorRefreshGalleryUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OnDoubleClickedListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorDownloadDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorInformDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorPlayMoreDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorPlayScoreDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorVisibilityCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OnControlCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OratorPlayControllerView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OratorSampleControlView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo.ExoPlayView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OratorVideoPlayerActivity extends OratorActivity<OratorVideoPlayContract.View, OratorVideoPlayPresenter> implements OratorVideoPlayContract.View,
        OnControlCallback, OratorPlayScoreDialog.OnScoreActionCallback,
        OratorPlayMoreDialog.OnMoreActionCallback, OratorInformDialog.OnInformActionCallback, OratorVisibilityCallback {

    /**
     * Intent extra keys: JSON_ARGS_KEY carries the PlayParams JSON read in getIntentData, and
     * ARGS_COMMON carries the OratorParams passed by startActivity4Result.
     */
    private static final String JSON_ARGS_KEY = "ORATOR_JSON_ARGS_KEY";
    private static final String ARGS_COMMON = "ORATOR_COMMON_ARGS_KEY";
    /**
     * Parsed launch arguments; null when JsonUtil returns null, in which case initData stops
     * before starting the player.
     */
    private PlayParams playParams;

    private OratorPlayMoreDialog moreDialog;
    private OratorPlayScoreDialog scoreDialog;
    private OratorInformDialog informDialog;
    private OratorDownloadDialog downloadDialog;
    private Call downloadCall;

    /**
     * deleteTipDialog and permissionTip are built on first use and reused after that.
     */
    private OratorTipAlertDialog deleteTipDialog, permissionTip, netTipDialog;

    /**
     * Cached from onGetVideoDetailSuccess; score, share and inform check these fields and request
     * details instead of opening a dialog when they are empty.
     */
    private OrationScore orationScore;
    private OratorVideoLike videoLike;

    private OrationShareDesc shareDesc;
    private List<String> informDimensions;

    /**
     * Plain launch that carries only the JSON arguments; nothing is put under ARGS_COMMON.
     */
    public static void startActivity(Context context, String jsonArgs) {
        Intent intent = new Intent(context, OratorVideoPlayerActivity.class);
        intent.putExtra(JSON_ARGS_KEY, jsonArgs);
        context.startActivity(intent);
    }

    /**
     * Launch for a result: the caller receives RESULT_OK with result_data 2001 after a like or
     * 2002 after a delete.
     */
    public static void startActivity4Result(Activity activity, OratorParams pageParams, int requestCode, String jsonArgs) {
        Intent intent = new Intent(activity, OratorVideoPlayerActivity.class);
        intent.putExtra(JSON_ARGS_KEY, jsonArgs);
        intent.putExtra(ARGS_COMMON, pageParams);
        activity.startActivityForResult(intent, requestCode);
    }

    private ExoPlayView playView;
    private ImageView ivBack;
    private OratorPlayControllerView controllerView;
    private OratorSampleControlView sampleControlView;

    /**
     * Created on the first successful download and kept for later ones.
     */
    private MediaScannerConnection mediaScannerConnection;

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_video_play;
    }

    @Override
    public OratorVideoPlayPresenter createPresenter() {
        return new OratorVideoPlayPresenter();
    }

    @Override
    protected void initView() {
        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here and unregistered in onDestroy, so onEvent receives network events only
        // while the activity is alive.
        EventBus.getDefault().register(this);
        // 设置状态栏颜色
        XesBarUtils.setColor(this, getResources().getColor(R.color.white));
        // Views must be found first, because bindListener attaches the back listener to ivBack.
        bindView();
        bindListener();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills playParams and sets the orientation; when the parse fails, both this method and
        // getIntentData show a toast and the player is never started.
        getIntentData();
        if (playParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
            return;
        }
        // Looping replays the clip continuously, and single taps on the view reach onDoubleClick,
        // which toggles playback.
        playView.onStart();
        playView.setPreviewUrl(playParams.getImgUrl())
                .setVideoUrl(playParams.getVideoUrl())
                .setLooping(true)
                .setOnDoubleClickedListener(onDoubleClick)
                .prepare()
                .start();
        // Runs once after start, so a video opened on mobile data or with no network is halted at
        // once; later changes arrive through onEvent.
        checkNetWork();
    }

    private void checkNetWork() {
        int netWorkState = NetWorkHelper.getNetWorkState(this);
        networkStateProcess(netWorkState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        // Only events whose class is exactly AppEvent pass; getClass is compared rather than
        // instanceof, so subclasses are ignored.
        if (event == null || event.getClass() != AppEvent.class) {
            return;
        }
        int netWorkState = NetWorkHelper.getNetWorkState(this);
        networkStateProcess(netWorkState);
    }

    /**
     * Only states 2 (mobile data) and 0 (no network) act, and any other value leaves playback
     * alone. In both cases play states -1 and 2 are stopped and every other state is paused. The
     * player then shows an error overlay with code -2 or -1 and the matching message.
     */
    private void networkStateProcess(int netWorkState) {
        if (netWorkState == 2) { // 流量网络
            if (playView != null) {
                int playState = playView.getPlayState();
                if (playState == -1 || playState == 2) {
                    playView.stop();
                } else {
                    playView.pause();
                }
                playView.onError(-2, "当前使用移动网络，是否继续");
            }
        } else if (netWorkState == 0) { // 网络异常
            if (playView != null) {
                int playState = playView.getPlayState();
                if (playState == -1 || playState == 2) {
                    playView.stop();
                } else {
                    playView.pause();
                }
                playView.onError(-1, "网络异常，请重试");
            }
        }
    }

    private void getIntentData() {
        String params = getIntent().getStringExtra(JSON_ARGS_KEY);
        playParams = JsonUtil.jsonToObject(params, PlayParams.class);
        if (playParams == null) {
            XesToastUtils.showToast("参数为空");
            return;
        }
        // The value "1" requests sensor landscape; any other value, including null, gives sensor
        // portrait, because equals is called on the literal.
        if ("1".equals(playParams.getScreenOrientation())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void bindListener() {
        ivBack.setOnClickListener(clickListener);
    }

    private void bindView() {
        playView = findViewById(R.id.orator_video_view);
        ivBack = findViewById(R.id.orator_play_back);
        sampleControlView = findViewById(R.id.orator_play_control_view);
        // The cast holds only while the control view sits directly in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sampleControlView.getLayoutParams();
        if (NewInstantVideoUtil.checkDeviceHasNavigationBar(mContext)) {
            int virtualBarHeight = NewInstantVideoUtil.getVirtualBarHeight(mContext);
            // Lifts the controls by half the navigation bar height; for example, a 96 px bar gives
            // a 48 px bottom margin.
            layoutParams.bottomMargin = virtualBarHeight / 2;
        }
        sampleControlView.setControlCallback(this);
        // The control view both sends user actions here and receives player state changes, so its
        // UI follows the player.
        playView.setStateChangeCallback(sampleControlView);
    }

    /**
     * Records whether the video was playing when onPause ran; onResume restarts playback only if
     * this is true.
     */
    private boolean originPlayState = false;

    @Override
    public void onControlAction(int action, Object data) {
        // Codes from the control view: 1 score, 2 like, 3 share, 4 more dialog, 5 lecture, 6
        // toggle play, 7 seek. Unknown codes are ignored.
        switch (action) {
            case 1:
                score();
                break;
            case 2:
                internalLike();
                break;
            case 3:
                share();
                break;
            case 4:
                more();
                break;
            case 5:
                lecture();
                break;
            case 6:
                changePlayState();
                break;
            case 7:
                // Data must be an Integer for a seek. Playback then starts, so seeking while
                // paused also resumes the video.
                int seekTo = (Integer) data;
                playView.seekTo(seekTo);
                playView.start();
                break;
        }
    }

    /**
     * 切换播放状态
     */
    private void changePlayState() {
        if (playView.isPlaying()) {
            playView.pause();
        } else {
            playView.start();
        }
    }

    /**
     * Copies the plan and task fields from playParams and opens the lecture screen with them as
     * JSON, together with oratorParams.
     */
    private void lecture() {
        LectureParams lectureParams = new LectureParams();
        lectureParams.setPlanId(playParams.getPlanId());
        lectureParams.setPlanSort(playParams.getPlanSortId());
        lectureParams.setPlanName(playParams.getPlanName());
        lectureParams.setPlanSortName(playParams.getPlanSortName());
        lectureParams.setTaskId(playParams.getTaskId());
        OrationLectureActivity.startActivity(this, oratorParams, JsonUtil.toJson(lectureParams));
    }

    private void share() {
        ShareEntity entity = new ShareEntity();
        // With no cached share data, a tap only shows a toast and requests details; the next tap
        // shares once onGetVideoDetailSuccess has filled shareDesc.
        if (shareDesc == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_invalid_data));
            // 数据为空，主动去请求一次
            mPresenter.getVideoDetail(oratorParams.getCourseId(), playParams.getPlanId(), playParams.getId(), playParams.getStuId(), playParams.getMe());
            return;
        }
        entity.setTitle(shareDesc.getTitle());
        entity.setDescription(shareDesc.getDescription());
        entity.setUrl(shareDesc.getShareUrl());
        entity.setTip(shareDesc.getDescription());
        entity.setShareType(1);
        // The key joins a fixed prefix with the video id; for example, id 42 gives orator_video42.
        entity.setAgentKey("orator_video" + playParams.getId());
        XesShare.openXesShare(this, entity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    private void score() {
        // Example: the first tap with no cached score triggers getVideoDetail, its success stores
        // the score, and a second tap opens the dialog.
        if (orationScore == null) {
            mPresenter.getVideoDetail(oratorParams.getCourseId(), playParams.getPlanId(), playParams.getId(), playParams.getStuId(), playParams.getMe());
            return;
        }
        showScoreDialog();
    }

    private void internalLike() {
        // The liker is the logged-in student and the owner is playParams' student; the result
        // arrives in onGiveThumbSuccess.
        mPresenter.giveThumb(UserBll.getInstance().getMyUserInfoEntity().getStuId(), playParams.getStuId(), playParams.getId(), playParams.getPlanId(), oratorParams.getCourseId());
    }

    /**
     * The back button closes the screen.
     */
    private OnUnDoubleClickListener clickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            if (v.getId() == R.id.orator_play_back) {
                finish();
            }
        }
    };

    /**
     * Single taps on the video toggle between play and pause; double taps do nothing.
     */
    private OnDoubleClickedListener onDoubleClick = new OnDoubleClickedListener(300) {

        @Override
        public void onSingleClick(View view) {
            changePlayState();
        }

        @Override
        public void onDoubleClick(View view) {

        }
    };


    /**
     * The dialog is built once and reused; showDialog is told whether getMe equals 1.
     */
    private void showScoreDialog() {
        if (scoreDialog == null) {
            scoreDialog = new OratorPlayScoreDialog(this, getApplication(), false);
            scoreDialog.setScoreActionCallback(this);
            scoreDialog.setVisibilityCallback(this);
        }
        scoreDialog.showDialog(orationScore, playParams.getMe() == 1);
    }

    private void like() {

    }

    /**
     * Passes whether getMe equals 1; the chosen option comes back through onMoreAction.
     */
    private void more() {
        if (moreDialog == null) {
            moreDialog = new OratorPlayMoreDialog(this, getApplication());
            moreDialog.setMoreActionCallback(this);
        }
        moreDialog.showDialog(playParams.getMe() == 1);
    }

    private void download() {
        // With the permission granted, the progress dialog opens and the returned Call is kept so
        // cancelDownload can abort it. Otherwise a tip dialog says storage access is blocked.
        if (XesPermission.checkPermissionNoAlert(this, new int[]{205})) {
            showDownloadDialog();
            downloadCall = mPresenter.downloadVideo(playParams.getVideoUrl(), getDownloadPath());
        } else {
            if (permissionTip == null) {
                permissionTip = new OratorTipAlertDialog(this, getApplication())
                        .setTitle("读取存储权限被禁止，无法保存视频到本地")
                        .setSubtitle("请去设置中打开读写存储权限")
                        .setNegative("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionTip.cancelDialog();
                            }
                        });
            }
            permissionTip.showDialog();
        }
    }

    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new OratorDownloadDialog(this);
            downloadDialog.setOnCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDownload();
                }
            });
        }
        // Progress resets to 0 on each reuse. moreDialog exists here because download is reached
        // from onMoreAction, after more() has built it.
        downloadDialog.syncProgress(0);
        moreDialog.cancelDialog();
        downloadDialog.showDialog();
    }

    private String getDownloadPath() {
        // The file is saved under the video directory, with a name built from the student, course,
        // plan and video URL.
        String path = OratorFileUtils.getSaveVideoDirectory() + File.separator +
                OratorFileUtils.getVideoName(playParams.getStuId(), oratorParams.getCourseId(), playParams.getPlanId(), playParams.getVideoUrl());
        return path;
    }

    private void cancelDownload() {
        // After the cancel, onDownloadVideoFailure sees isCanceled and skips its failure toast.
        downloadCall.cancel();
        downloadDialog.cancelDialog();
    }

    private void inform() {
        if (informDialog == null) {
            informDialog = new OratorInformDialog(this);
            informDialog.setActionCallback(this);
        }
        moreDialog.cancelDialog();
        // Missing or empty report reasons trigger a detail request and no dialog; the more dialog
        // is already closed by then.
        if (informDimensions == null || informDimensions.size() <= 0) {
            mPresenter.getVideoDetail(oratorParams.getCourseId(), playParams.getPlanId(), playParams.getId(), playParams.getStuId(), playParams.getMe());
            return;
        }
        informDialog.showDialog(informDimensions);
    }

    private void delete() {
        if (deleteTipDialog == null) {
            deleteTipDialog = new OratorTipAlertDialog(this, getApplication());
            deleteTipDialog
                    .setTitle("确定要删除视频吗？")
                    .setNegative(getResources().getString(R.string.orator_tip_cancel), new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            deleteTipDialog.cancelDialog();
                        }
                    })
                    .setPositive(getResources().getString(R.string.orator_tip_sure), new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            // Requests deletion and closes the dialog at once; the outcome comes
                            // back in onDeleteVideoSuccess.
                            mPresenter.deleteVideo(playParams.getStuId(), playParams.getPlanId(), playParams.getId(), oratorParams.getCourseId());
                            deleteTipDialog.cancelDialog();
                        }
                    });
        }
        moreDialog.cancelDialog();
        deleteTipDialog.showDialog();
    }

    @Override
    public void onDownloadVideoSuccess(String path) {
        XesToastUtils.showToast("保存成功，请到系统相册查看");
        if (mediaScannerConnection == null) {
            mediaScannerConnection = new MediaScannerConnection(this, null);
        }
        Log.e("save video", "onDownloadVideoSuccess: " + path);
        File file = new File(path);
        Log.e("download", "onDownloadVideoSuccess: " + file.exists());
        // Registers the saved file with the media store so it appears in the gallery, then closes
        // and resets the progress dialog for the next download.
        OratorRefreshGalleryUtils.insertIntoMediaStore(this, true, file, 0L);
        downloadDialog.cancelDialog();
        downloadDialog.syncProgress(0);
    }

    @Override
    public void onDownloadVideoFailure() {
        // A user cancel also ends up here; this check keeps that case silent and shows a toast
        // only for real failures.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            XesToastUtils.showToast("保存失败，请重试");
        }
        downloadDialog.cancelDialog();
        downloadDialog.syncProgress(0);
    }

    @Override
    public void onDeleteVideoSuccess(String message) {
        // Result 2002 tells a caller that started this screen for a result that the video was
        // deleted; the screen then closes.
        Intent intent = new Intent();
        intent.putExtra("result_data", 2002);
        setResult(Activity.RESULT_OK, intent);
        XesToastUtils.showToast(message);
        finish();
    }

    @Override
    public void onDeleteVideoFailure(String message) {

    }

    @Override
    public void onGiveThumbSuccess(String message) {
        // Refreshes details so the cached data updates, and sets result 2001 while the screen
        // stays open.
        mPresenter.getVideoDetail(oratorParams.getCourseId(), playParams.getPlanId(), playParams.getId(), playParams.getStuId(), playParams.getMe());
        Intent intent = new Intent();
        intent.putExtra("result_data", 2001);
        setResult(Activity.RESULT_OK, intent);
        XesToastUtils.showToast(message);
    }

    @Override
    public void onGiveThumbFailure(String message) {

    }

    @Override
    public void onMarkVideoSuccess(String message) {
        // Refreshing after a mark updates the cached score that the next score dialog shows.
        mPresenter.getVideoDetail(oratorParams.getCourseId(), playParams.getPlanId(), playParams.getId(), playParams.getStuId(), playParams.getMe());
        XesToastUtils.showToast(message);
    }

    @Override
    public void onMarkVideoFailure(String message) {
        // Details are refreshed on failure as well.
        mPresenter.getVideoDetail(oratorParams.getCourseId(), playParams.getPlanId(), playParams.getId(), playParams.getStuId(), playParams.getMe());
    }

    @Override
    public void onGetMarkSuccess(OrationScore data) {
        this.orationScore = data;
    }

    @Override
    public void onGetMarkFailure(String message) {

    }

    @Override
    public void onDownloadProgress(int progress) {
        if (downloadDialog != null) {
            downloadDialog.syncProgress(progress);
        }
    }

    @Override
    public void onInformSuccess(String message) {
        XesToastUtils.showToast(message);
    }

    @Override
    public void onInformFailure(String message) {

    }

    @Override
    public void onGetThumbNumSuccess(OratorVideoLike oratorVideoLike) {
        // A deleted flag of 1 clears the player and warns the user; other values change nothing
        // here.
        if (oratorVideoLike.getDeleted() == 1) {
            playView.setNullVideo();
            XesToastUtils.showToast("视频已被删除");
        }
    }

    @Override
    public void onGetVideoDetailSuccess(OrationVideoInfo videoInfo) {
        // Hands each part of the detail to its own handler, replacing every cached value, even
        // with null.
        onGetThumbNumSuccess(videoInfo.getVideoLikeDesc());
        onGetMarkSuccess(videoInfo.getScore());
        onGetInformDimension(videoInfo.getInformDimension());
        onGetShareDesc(videoInfo.getShareDesc());
    }

    @Override
    public void onGetVideoDetailFailure(String message) {

    }

    private void onGetInformDimension(List<String> informDimension) {
        this.informDimensions = informDimension;
    }

    private void onGetShareDesc(OrationShareDesc shareDesc) {
        this.shareDesc = shareDesc;
    }

    @Override
    protected void onPause() {
        // The state is read before pausing. For example, a video playing at onPause gives true,
        // and onResume restarts it only if the player then reports state 4.
        originPlayState = playView.isPlaying();
        playView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (originPlayState && playView.getPlayState() == 4) {
            playView.start();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The player is stopped after the superclass teardown.
        playView.onStop();
    }

    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> values = new HashMap<>();
        // A null oratorParams gives empty strings instead of a crash.
        values.put("plan_id", oratorParams != null ? oratorParams.getPlanId() : "");
        values.put("subject_id", oratorParams != null ? oratorParams.getSubjectId() : "");
        values.put("course_id", oratorParams != null ? oratorParams.getCourseId() : "");
        return values;
    }

    @Override
    public void onMoreAction(int action) {
        // Codes from the more dialog: 1 download, 2 delete, 3 report; other codes are ignored.
        switch (action) {
            case 1:
                download();
                break;
            case 2:
                delete();
                break;
            case 3:
                inform();
                break;
        }
    }

    @Override
    public void onInformAction(String content) {
        // Sends the chosen reason and closes the dialog without waiting; onInformSuccess then
        // shows the server message.
        mPresenter.inform(playParams.getStuId(), playParams.getPlanId(), playParams.getId(), content);
        informDialog.cancelDialog();
    }

    @Override
    public void onSubmitMark() {
        // The mark is sent with only the plan and student ids; onMarkVideoSuccess or
        // onMarkVideoFailure then refreshes the details.
        mPresenter.markVideo(playParams.getPlanId(), playParams.getStuId());
        scoreDialog.cancelDialog();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void setPadOrientationIfNeed() {
        //每个类自己控制横竖屏，重写此方法
    }
}
