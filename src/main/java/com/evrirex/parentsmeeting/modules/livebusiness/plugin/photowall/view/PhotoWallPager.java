/*
 * Runs a take-photo-and-submit screen as a state machine. The start button asks the listener to
 * open the camera, and initCameraPreview builds a GLSurfaceView and hands it to
 * TalRecordingManager. A capture callback saves a PNG into the photoWall cache folder, and submit
 * uploads that file through the listener, then posts the returned URL through onSubmitCallBack.
 * viewState is the state every handler checks; setViewState logs each change, then applies it with
 * the matching visibilities on LiveMainHandler. aliImgUrl caches an uploaded URL so a retry skips
 * the upload. compelSubmit marks a forced submit from checkViewState, whose outcome goes to
 * onSubmitResult instead of the on-screen views. release closes the camera and removes the
 * callbacks registered in initListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 照片墙页面：拍照、上传图片并提交，提交成功后通知显示提交结果
 *
 * @see ResultViewBridge
 */

public class PhotoWallPager extends BaseLivePluginView
        implements View.OnClickListener, ITakePictureCallback {

    /**
     * Used as the tag of LiveException when caught exceptions are sent to LiveCrashReport.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The numeric order of these states matters: the close button treats values above
     * VIEW_START_STATE up to VIEW_SUBMIT_FAIL_STATE (1 to 6) as the in-camera flow, so a new state
     * must keep that range intact.
     */
    private static final int VIEW_START_STATE = 0;//初始状态
    private static final int VIEW_INIT_STATE = 1; //相机打开
    private static final int VIEW_TAKE_PICTURE_STATE = 2; //拍照之后
    private static final int VIEW_RESTART_PREVIEW_STATE = 3; //重拍,重新预览状态
    private static final int VIEW_SUBMITING_STATE = 4; //提交状态
    private static final int VIEW_SUBMIT_SUCCESS_STATE = 5; //提交成功
    private static final int VIEW_SUBMIT_FAIL_STATE = 6; //提交失败
    /**
     * Closing VIEW_SHOW_PICTURE_STATE leads here instead of back to the start view.
     */
    private static final int VIEW_AFTER_SUBMIT_STATE = 7; // 提交之后的状态
    private static final int VIEW_SHOW_PICTURE_STATE = 8; //显示图片
    private static final int VIEW_SHOW_SUBMIT_PICTURE_STATE = 9; //显示提交之后的图片
    // 后置摄像头
    private static final int CAMERA_FACING_BACK = 1;
    // 前置摄像头
    private static final int CAMERA_FACING_FRONT = 0;

    /**
     * Non-null exactly while a camera surface exists; the flip, shutter and release paths test it
     * before touching the camera, and releaseCamrea sets it back to null.
     */
    GLSurfaceView textureView;
    RelativeLayout rl_takephoto_parent;
    TextView tv_overturn;
    TextView tv_take_photo;
    ImageView iv_rote_photo;

    RelativeLayout rl_submit_parent;
    TextView tv_re_photo;
    TextView tv_submit_photo;
    LinearLayout ll_submiting_parent;
    LottieAnimationView lv_submit_loading;

    ConstraintLayout cl_show_picture_parent;
    ImageView iv_show_picture;
    ImageView iv_show_picture_close;

    private RelativeLayout camera_photo_container;
    ImageView iv_photo_picture;
    ImageView iv_close_photo;
    TextView tv_cutdown_time;
    TextView tv_start;
    View view_click;
    /**
     * Asset folder of the submit loading animation; resPath and jsonPath resolve to its images
     * folder and its data.json, e.g. livebusiness_photowall/submit_loading/data.json.
     */
    private final String lottiePathSuc = "livebusiness_photowall/submit_loading/";
    private String resPath = lottiePathSuc + "images";
    private String jsonPath = lottiePathSuc + "data.json";
    /**
     * Only written inside the runnable that setViewState posts, so a read right after setViewState
     * can still see the previous state.
     */
    private int viewState = VIEW_START_STATE;
    private int mOrientation = 0;
    /**
     * Read by rotateBitmap: 0 turns a capture by -90 degrees, 180 by +90, any other value leaves
     * it unturned.
     */
    private int rotate = 0;

    int picWidth;
    int picHeight;
    AnimatorSet animatorSet;
    ObjectAnimator scalexObjectAnimator;
    ObjectAnimator scaleyObjectAnimator;
    ObjectAnimator rotationAnimator;
    /**
     * Toggled by the flip button together with TalRecordingManager.switchCamera, so a rebuilt
     * CameraRequest opens the same lens and rotateBitmap knows when to mirror.
     */
    private int cameraFacing = CAMERA_FACING_BACK;
    /**
     * True once a surface and camera request have been set up; initCameraPreview then only reopens
     * the camera, and releaseCamrea clears it.
     */
    private boolean cameraInited = false;
    /**
     * Snapshot taken in onPause of whether a camera was live, so onResume rebuilds one only in
     * that case.
     */
    private boolean cameraPre = false;

    ILiveRoomProvider mLiveRoomProvider;
    /**
     * 图片上传到云存储之后 提交的地址
     */
    private String aliImgUrl = "";
    /**
     * Absolute path of the current saved capture; an empty string means there is nothing to
     * submit, and deleteImgFile resets it.
     */
    private String photoPath = "";
    private String interactId;

    /**
     * Set by checkViewState when a submit is forced; the upload and submit callbacks then report
     * through onSubmitResult instead of changing the views, and release clears it.
     */
    boolean compelSubmit = false;
    /**
     * Set only when the server accepts the submit; checkViewState then returns true at once.
     */
    boolean uploadSuccess = false;
    boolean isPreviewPic = false;
    /**
     * Created lazily by showBackDialog and dropped by release, so it is reused between back
     * presses on one pager.
     */
    ConfirmAlertDialog alertDialog;
    PhotoPagerListener photoPagerListener;
    /**
     * startPhotoTime and submitPhotoTime are passed to the upload and submit logs as the moments
     * those steps began.
     */
    private long startPhotoTime = 0;
    private long submitPhotoTime = 0;
    float picRotate = 0;
    float scalex = 0;
    BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * A zero width or height means the preview size must be recomputed by resetPreViewSize before
     * the next camera request; releaseCamrea zeroes both.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * initParms and initListener read the view fields, so they run after super(context) and rely
     * on those views being bound by then; the log call records the page entering VIEW_START_STATE.
     */
    public PhotoWallPager(Context context, BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        super(context);
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        initParms();
        initListener();
        PhotoWallLog.snoTakePhotoState(mContext, this.mLiveRoomProvider.getDLLogger(), interactId, viewState, VIEW_START_STATE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_photo_wall_layout_new;
    }

    @Override
    public void initViews() {
        camera_photo_container = (RelativeLayout) findViewById(R.id.camera_photo_container);
        iv_photo_picture = (ImageView) findViewById(R.id.iv_photo_picture);
        iv_close_photo = (ImageView) findViewById(R.id.iv_close_photo);
        tv_cutdown_time = (TextView) findViewById(R.id.tv_cutdown_time);
        rl_takephoto_parent = (RelativeLayout) findViewById(R.id.rl_takephoto_parent);
        tv_overturn = (TextView) findViewById(R.id.tv_overturn);
        tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);
        tv_start = (TextView) findViewById(R.id.tv_start);
        iv_rote_photo = findViewById(R.id.iv_rote_photo);
        rl_submit_parent = (RelativeLayout) findViewById(R.id.rl_submit_parent);
        tv_re_photo = findViewById(R.id.tv_re_photo);
        tv_submit_photo = findViewById(R.id.tv_submit_photo);
        ll_submiting_parent = (LinearLayout) findViewById(R.id.ll_submiting_parent);
        lv_submit_loading = (LottieAnimationView) findViewById(R.id.lv_submit_loading);
        cl_show_picture_parent = (ConstraintLayout) findViewById(R.id.cl_show_picture_parent);
        iv_show_picture = (ImageView) findViewById(R.id.iv_show_picture);
        iv_show_picture_close = (ImageView) findViewById(R.id.iv_show_picture_close);
        view_click = findViewById(R.id.view_click);
    }

    @Override
    public void initData() {
        // Resets the upload flags and the cached URL, then wipes files left in the photoWall cache
        // folder that compressImgToSave writes to, so a new session starts without old captures.
        super.initData();
        cameraInited = false;
        uploadSuccess = false;
        aliImgUrl = "";
        File cacheDir = new File(getAbleCacheDir(mContext), "photoWall");
        if (cacheDir.exists()) {
            deleteDir(cacheDir);
        }
    }

    /**
     * Deletes every file under dir, descending into subfolders; the folders themselves, dir
     * included, are left in place.
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file);
            }
        }
    }

    private void initParms() {
        // Measuring with WRAP_CONTENT gives tv_start a measured width before layout, which the
        // centring below needs.
        tv_start.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Rect pointViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        // Centres the start button over the width of the ppt anchor rect, counted from the
        // parent's left edge: a 1200 px wide rect and a 200 px button give a left margin of 1200/2
        // - 200/2 = 500.
        int left = (pointViewRect.right - pointViewRect.left) / 2 - tv_start.getMeasuredWidth() / 2;
        layoutParams.leftMargin = left;
        layoutParams.bottomMargin = getBottomMargin();
        tv_start.setLayoutParams(layoutParams);
    }

    /**
     * Bottom margin of the start button; returns 0 here, and a subclass can override it to lift
     * the button.
     */
    protected int getBottomMargin() {
        return 0;
    }

    public void initListener() {
        iv_close_photo.setOnClickListener(this);
        // The flip is wrapped in OnUnDoubleClickListener with 1200; cameraFacing changes alongside
        // switchCamera so later requests and mirroring match the lens now in use.
        tv_overturn.setOnClickListener(new OnUnDoubleClickListener(1200) {
            @Override
            public void onUnDoubleClick(View v) {
                // Without a surface there is no camera to switch, so the tap is ignored and
                // cameraFacing stays as it is.
                if (textureView != null) {
                    if (cameraFacing == CAMERA_FACING_BACK) {
                        cameraFacing = CAMERA_FACING_FRONT;
                    } else {
                        cameraFacing = CAMERA_FACING_BACK;
                    }
                    TalRecordingManager.getInstance(mContext).switchCamera();
                }
            }
        });
        tv_take_photo.setOnClickListener(this);
        tv_re_photo.setOnClickListener(this);
        tv_submit_photo.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        iv_rote_photo.setOnClickListener(this);
        iv_show_picture_close.setOnClickListener(this);
        // 拦截点击，防止穿透到下层
        view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both registrations are undone in release, which must be called before the pager is
        // dropped.
        mLiveRoomProvider.addActivityCallback(liveActivityCallback);
        mLiveRoomProvider.addPluginOnClickListener(pluginClickListener);
    }


    /**
     * Returning true for the back key consumes it, so the activity does not also handle it; the
     * pager decides via onBack whether to confirm closing or just step back.
     */
    private LiveActivityCallback liveActivityCallback = new LiveActivityCallback() {

        @Override
        public boolean onActivityDispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                onBack();
                return true;
            }
            return false;
        }

        @Override
        public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
            // Touches are never consumed here; they pass on to the activity.
            return false;
        }

        @Override
        public int getPriority() {
            return 10;
        }
    };

    private PluginClickListener pluginClickListener = new PluginClickListener() {
        @Override
        public boolean onClick(View v) {
            // The player's back button is routed to the same onBack logic as the hardware back
            // key.
            if (v.getId() == R.id.iv_video_mediacontroller_back) {
                onBack();
                return true;
            }
            return false;
        }

        @Override
        public int getPriority() {
            return 10;
        }
    };

    /**
     * In the start view or while showing the submitted picture, back asks for confirmation to
     * close the page; in any other state it returns to the start view and discards the capture.
     */
    public void onBack() {
        if (viewState == VIEW_START_STATE || viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            showBackDialog();
        } else {
            gobackStartView();
        }
    }

    /**
     * Returns to the start view, hides the click-blocking layer, releases the camera and tells the
     * listener; a capture is deleted unless the check below sees a submit running.
     */
    private void gobackStartView() {
        setViewState(VIEW_START_STATE);
        view_click.setVisibility(View.GONE);
        // 非提交状态下， 删除已经拍摄的图片
        if (viewState != VIEW_SUBMITING_STATE) {
            deleteImgFile();
        }
        if (textureView != null) {
            releaseCamrea();
        }
        if (photoPagerListener != null) {
            photoPagerListener.onGoBackStartView();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles all plain click listeners set in initListener; the flip button is handled by its
        // own listener.
        int id = v.getId();
        if (id == R.id.iv_close_photo) {
            // The close button leaves the picture view for the after-submit view, and inside the
            // camera flow (states 1 to 6) it goes back to the start view; in other states it does
            // nothing.
            if (viewState == VIEW_SHOW_PICTURE_STATE) {
                setViewState(VIEW_AFTER_SUBMIT_STATE);
            } else if (viewState > VIEW_START_STATE && viewState <= VIEW_SUBMIT_FAIL_STATE) {
                gobackStartView();
            }

        } else if (id == R.id.tv_start) {
            if (photoPagerListener != null) {
                photoPagerListener.onStartCamera();
            }

        } else if (id == R.id.iv_rote_photo | id == R.id.tv_overturn) {
            // 旋转、翻转按钮在此不做处理
        } else if (id == R.id.tv_take_photo) {
            if (textureView != null) {
                // Clearing the cached URL makes the next submit upload this new capture instead of
                // reusing the previous upload. The picture arrives through onComplete, the
                // ITakePictureCallback method.
                aliImgUrl = "";
                TalRecordingManager.getInstance(mContext).takePicture(this);
            }

        } else if (id == R.id.tv_re_photo) {
            // Retake: drops the cached URL, stops the loading animation, returns to live preview,
            // hides the old preview image and deletes its file, so submit needs a new capture.
            aliImgUrl = "";
            clearSubmitLoading();
            setViewState(VIEW_RESTART_PREVIEW_STATE);
            setIvPhotoPictureNone();
            deleteImgFile();

        } else if (id == R.id.tv_submit_photo) {
            // Repeated submit taps while a submit is running are ignored.
            if (viewState != VIEW_SUBMITING_STATE) {
                setViewState(VIEW_SUBMITING_STATE);
                showSubmitLoading();
                if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                    PhotoWallLog.snoRequest_4_2(mContext, mLiveRoomProvider.getDLLogger(), interactId);
                    // A URL cached by an earlier successful upload, whose server submit then
                    // failed, is sent again directly; otherwise the file is uploaded first and
                    // XesUploadListener.onSuccess continues with uploadImgToTeacher.
                    if (!TextUtils.isEmpty(aliImgUrl)) {
                        uploadImgToTeacher(aliImgUrl);
                    } else {
                        photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
                    }
                } else if (TextUtils.isEmpty(photoPath)) {
                    showToast("请在正常拍照后再提交");
                    setViewState(VIEW_SUBMIT_FAIL_STATE);
                }
            }
        } else if (id == R.id.iv_show_picture_close) {
            showBackDialog();
        }
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * Shows the countdown text and colour chosen by the caller.
     */
    public void setTime(String content, int color) {
        tv_cutdown_time.setText(content);
        tv_cutdown_time.setTextColor(color);
    }

    /**
     * Sizes the preview to the live_video anchor rect when it has a positive area; otherwise fits
     * 16:9 into the screen. For 2340x1080 the ratio 2.17 is not below 1.78, so height 1080 and
     * width 1920; for 1920x1200 the ratio 1.6 is below, so width 1920 and height 1080.
     */
    private void resetPreViewSize() {
        Rect pointViewRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        if (pointViewRect.bottom > pointViewRect.top && pointViewRect.right > pointViewRect.left) {
            viewHeight = pointViewRect.bottom - pointViewRect.top;
            viewWidth = pointViewRect.right - pointViewRect.left;
        } else {
            int screenWidth = XesScreenUtils.getScreenWidth();
            int screenHeight = XesScreenUtils.getScreenHeight();
            if (1.0f * screenWidth / screenHeight < 16.0f / 9.0f) {
                viewWidth = screenWidth;
                viewHeight = (int) (1.0f * screenWidth / 16.0f * 9.0f);
            } else {
                viewHeight = screenHeight;
                viewWidth = (int) (1.0f * screenHeight * 16.0f / 9.0f);
            }
        }
    }

    /**
     * Opens the camera preview unless already in VIEW_INIT_STATE. The first time, or after
     * release, it builds a new surface and camera request; otherwise it just reopens the camera on
     * the existing surface.
     */
    public void initCameraPreview() {
        if (viewState == VIEW_INIT_STATE) {
            return;
        }
        if (viewWidth == 0 || viewHeight == 0) {
            resetPreViewSize();
        }
        view_click.setVisibility(View.VISIBLE);
        setViewState(VIEW_INIT_STATE);
        startPhotoTime = System.currentTimeMillis();
        if (camera_photo_container != null) {
            // A new GLSurfaceView replaces whatever the container held, and the request carries
            // the current lens, a 16:9 preview ratio and the target size from resetPreViewSize.
            if (!cameraInited || textureView == null) {
                cameraInited = true;
                camera_photo_container.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                textureView = new GLSurfaceView(mContext);
                camera_photo_container.addView(textureView, 0, layoutParams);
                // Places this surface above other surface views in the window, such as a video
                // player, while the window's normal views stay on top of it.
                textureView.setZOrderMediaOverlay(true);
                CameraRequest cameraRequest = new CameraRequest.Builder()
                        .setSurfaceView(textureView)
                        .setFacing(cameraFacing)
                        .setPreviewRatio(AspectRatio.of(16, 9))
                        .setTargetHeight(viewHeight)
                        .setTargetWidth(viewWidth).build();
                // The request must be registered before openCamera, which starts the preview on
                // that surface.
                TalRecordingManager.getInstance(mContext).requestCamera(cameraRequest);
                TalRecordingManager.getInstance(mContext).openCamera();
            } else {
                TalRecordingManager.getInstance(mContext).openCamera();
            }
        }
    }

    /**
     * Capture result from TalRecordingManager: the bitmap is saved unrotated as PNG. On success
     * the path is kept, the preview image is loaded and the submit buttons appear; on failure the
     * path is cleared, a toast is shown and live preview returns.
     */
    @Override
    public void onComplete(Bitmap bitmap, int height, int width) {
        File saveFile = compressImgToSave(bitmap, false, false);
        if (saveFile != null && saveFile.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = saveFile.getAbsolutePath();
            if (iv_photo_picture != null) {
                // View.post runs the Glide load on the UI thread, whatever thread delivered the
                // capture.
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(saveFile).into(iv_photo_picture);
                    }
                });
            }
            setViewState(VIEW_TAKE_PICTURE_STATE);
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    private Bitmap cropperBitmap(Bitmap bitmap) {
        return null;
    }

    /**
     * Same flow as onComplete, except that compressImgToSave is asked to rotate (and mirror for
     * the front lens) through rotateBitmap before writing.
     */
    public void onTakePhoto(Bitmap bitmap) {
        File saveFile = compressImgToSave(bitmap, true, false);
        if (saveFile != null && saveFile.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = saveFile.getAbsolutePath();
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(saveFile).into(iv_photo_picture);
                    }
                });
            }
            setViewState(VIEW_TAKE_PICTURE_STATE);
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    /**
     * Takes an already written file, so nothing is compressed; the path is used as is, and on
     * success the view state changes before the preview image is loaded.
     */
    public void onTakePhoto(File file) {
        if (file != null && file.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = file.getAbsolutePath();
            setViewState(VIEW_TAKE_PICTURE_STATE);
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file).into(iv_photo_picture);
                    }
                });
            }
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    /**
     * Re-positions the start button while it is visible, since the ppt anchor rect may have
     * changed, and rebuilds the camera only if onPause closed a live one and the submitted picture
     * is not on show.
     */
    public void onResume() {
        if (tv_start != null && tv_start.getVisibility() == View.VISIBLE) {
            initParms();
        }
        if (viewState != VIEW_SHOW_SUBMIT_PICTURE_STATE && cameraPre)
            resumeCamera();
    }

    /**
     * Remembers whether a camera was live, then closes it.
     */
    public void onPause() {
        cameraPre = cameraInited && textureView != null;
        if (cameraPre) {
            releaseCamrea();
        }
    }

    /**
     * Always builds a new surface, because releaseCamrea set textureView to null. The
     * device-occupied report here is paired with the free report in releaseCamrea.
     */
    private void resumeCamera() {
        cameraInited = true;
        if (viewWidth == 0 || viewHeight == 0) {
            resetPreViewSize();
        }
        DeviceOccupyBridge.occupyChange(getClass(), true, false);
        camera_photo_container.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView = new GLSurfaceView(mContext);
        camera_photo_container.addView(textureView, 0, layoutParams);
        textureView.setZOrderMediaOverlay(true);
        CameraRequest cameraRequest = new CameraRequest.Builder()
                .setSurfaceView(textureView)
                .setFacing(cameraFacing)
                .setPreviewRatio(AspectRatio.of(16, 9))
                .setTargetHeight(viewHeight)
                .setTargetWidth(viewWidth).build();
        TalRecordingManager.getInstance(mContext).requestCamera(cameraRequest);
        TalRecordingManager.getInstance(mContext).openCamera();
    }


    /**
     * Logs the change from the current viewState right away, then applies it on LiveMainHandler.
     * Under rapid calls the logged source state can lag, because viewState only changes when each
     * runnable runs.
     */
    private void setViewState(final int state) {
        PhotoWallLog.snoTakePhotoState(mContext, null, interactId, viewState, state);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                viewState = state;
                // Each case sets only some views, so a view not named in a case keeps the
                // visibility an earlier state gave it; e.g. ll_submiting_parent is set only by the
                // take-picture, submitting and fail states.
                switch (state) {
                    case VIEW_START_STATE:
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_start.setVisibility(View.VISIBLE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        tv_take_photo.setVisibility(View.GONE);
                        tv_overturn.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_INIT_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_TAKE_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_RESTART_PREVIEW_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // INVISIBLE keeps the submit button's space in the bar while the loading
                    // animation shows in its place.
                    case VIEW_SUBMITING_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.INVISIBLE);
                        ll_submiting_parent.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Hides everything; updataSubmitSuccessView may then move on to
                    // VIEW_SHOW_SUBMIT_PICTURE_STATE.
                    case VIEW_SUBMIT_SUCCESS_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_SUBMIT_FAIL_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_AFTER_SUBMIT_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_SHOW_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.VISIBLE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Does not touch rl_submit_parent or ll_submiting_parent; it relies on the
                    // success state posted just before having hidden the submit bar.
                    case VIEW_SHOW_SUBMIT_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    /**
     * 核对viewState状态，已拍照但未提交成功时强制提交
     *
     * @return 是否无需等待强制提交
     */
    public boolean checkViewState() {
        // Returns true when nothing has to be waited for: submit already accepted, still in a
        // state with no capture, no saved photo, or no listener. Returns false when a forced
        // submit is started or already running.
        if (uploadSuccess)
            return true;
        // A forced submit is already running; its result releases the pager.
        if (compelSubmit)
            return false;
        // Start, camera-open and retake-preview states hold no capture to submit.
        if (viewState != VIEW_START_STATE && viewState != VIEW_INIT_STATE && viewState != VIEW_RESTART_PREVIEW_STATE) {
            if (!TextUtils.isEmpty(photoPath)) {
                if (photoPagerListener != null) {
                    if (TextUtils.isEmpty(photoPath)) {
                        return true;
                    }
                    compelSubmit = true;
                    // A normal submit already in flight just becomes forced, so its callbacks
                    // report through onSubmitResult instead of starting a second request.
                    if (viewState == VIEW_SUBMITING_STATE) {
                        return false;
                    }
                    if (!TextUtils.isEmpty(aliImgUrl)) {
                        uploadImgToTeacher(aliImgUrl);
                    } else {
                        photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reloads the loading animation JSON from assets on each call and feeds its images from
     * resPath through the delegate. It loops forever until clearSubmitLoading cancels it.
     */
    private void showSubmitLoading() {
        if (lv_submit_loading != null) {
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(resPath, jsonPath);
            lv_submit_loading.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "photowall_submit_loading");
            lv_submit_loading.useHardwareAcceleration(true);
            ImageAssetDelegate anInterface = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String imgName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lv_submit_loading, imgName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lv_submit_loading.setImageAssetDelegate(anInterface);
            lv_submit_loading.setRepeatMode(ValueAnimator.RESTART);
            lv_submit_loading.setRepeatCount(ValueAnimator.INFINITE);
            lv_submit_loading.playAnimation();
        }
    }

    private void clearSubmitLoading() {
        if (lv_submit_loading != null) {
            lv_submit_loading.cancelAnimation();
            lv_submit_loading.clearAnimation();
        }
    }

    /**
     * Reuses one dialog, cancelling it first if already shown so the message matches the current
     * state. Confirm hands this pager to pagerViewClose to close it; cancel only dismisses.
     */
    public void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()), false, 1);
        }
        if (alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }

        String textMsg = "确定退出答题吗？";
        // The submitted-picture view asks about closing the display; every other state asks about
        // quitting the answer.
        if (viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            textMsg = "确定关闭作品展示？";
        }
        alertDialog.initInfo(textMsg);
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerViewClose != null) {
                    pagerViewClose.onClose(PhotoWallPager.this);
                }
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.cancelDialog();
                }
            }
        });
    }

    /**
     * Deletes the capture file if present and always clears photoPath, so a later submit sees no
     * capture.
     */
    private void deleteImgFile() {
        if (!TextUtils.isEmpty(photoPath)) {
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoPath = "";
        }
    }

    /**
     * Pass true to also delete the capture. Drops the dialog, stops the loading animation, closes
     * the camera and removes the activity and click callbacks added in initListener.
     */
    public void release(boolean isCheck) {
        aliImgUrl = "";
        compelSubmit = false;
        if (isCheck) {
            deleteImgFile();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
            alertDialog = null;
        }
        clearSubmitLoading();
        releaseCamrea();
        mLiveRoomProvider.removeActivityCallback(liveActivityCallback);
        mLiveRoomProvider.removePluginOnClickListener(pluginClickListener);
    }

    /**
     * Closes the camera and removes the surface only if one exists, zeroing the preview size so
     * the next open recomputes it; the device-free report is sent in every case.
     */
    private void releaseCamrea() {
        if (textureView != null) {
            cameraInited = false;
            mOrientation = 0;
            viewWidth = 0;
            viewHeight = 0;
            TalRecordingManager.getInstance(mContext).closeCamera();
            if (camera_photo_container != null) {
                camera_photo_container.removeAllViews();
            }
            textureView = null;
        }
        DeviceOccupyBridge.occupyChange(getClass(), false, false);
    }

    /**
     * Writes into the photoWall cache folder under a name of the current milliseconds plus .png.
     * The File is returned even when saveBitmap failed, so callers must check exists().
     */
    private File compressImgToSave(Bitmap bitmap, boolean isRotate, boolean jpeg) {
        String fileName = System.currentTimeMillis() + ".png";
        File dir = new File(getAbleCacheDir(mContext), "photoWall");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File saveFile = new File(dir, fileName);
        saveBitmap(bitmap, saveFile.getAbsolutePath(), isRotate, jpeg);
        return saveFile;
    }

    /**
     * 获取Android缓存目录
     */
    public static File getAbleCacheDir(Context context) {
        // Uses the external cache when external storage is mounted, otherwise the internal cache.
        return isExternalStorageWritable() ? context.getExternalCacheDir() : context.getCacheDir();
    }

    /**
     * 判断存储目录是否可写
     */
    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Optionally rotates, then writes JPEG at quality 80 or PNG at 100, which PNG treats as
     * lossless anyway. The written bitmap is recycled afterwards, the rotated copy when rotating,
     * and any exception returns null.
     */
    public File saveBitmap(Bitmap bm, String path, boolean isRotate, boolean jpeg) {
        if (isRotate) {
            bm = rotateBitmap(bm);
        }
        File f = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            if (jpeg) {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            } else {
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
            bos.close();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(bos);
        }
        return null;
    }

    /**
     * rotate 0 turns by -90 degrees and 180 by +90, so a 1920x1080 capture becomes 1080x1920; the
     * front lens is then mirrored horizontally. createBitmap builds a new filtered bitmap with the
     * matrix applied.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.reset();
        if (rotate == 0) {
            matrix.postRotate(-90);
        } else if (rotate == 180) {
            matrix.postRotate(90);
        }
        //镜像
        if (cameraFacing == CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Toasts go through PhotoWallUtils with the room provider.
     */
    public void showToast(String toast) {
        PhotoWallUtils.showToast(mLiveRoomProvider, toast);
    }

    /**
     * 当前学生是否为主直播间
     */
    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
    }

    /**
     * Stamps submitPhotoTime for the submit log and hands the URL to the listener, whose response
     * arrives in UploadPhotoWallCallBack; without a listener nothing is sent.
     */
    private void uploadImgToTeacher(String imgUrl) {
        if (photoPagerListener != null) {
            submitPhotoTime = System.currentTimeMillis();
            photoPagerListener.onSubmitCallBack(imgUrl, new UploadPhotoWallCallBack());
        }
    }

    /**
     * Posts the success state and the camera release. A normal submit then shows the submitted
     * photo and hides the submit bar after 3000 ms; a forced one reports success through
     * onSubmitResult after 3000 ms. Both pass the response JSON, or "{}", to ResultViewBridge.
     */
    private void updataSubmitSuccessView(JSONObject jsonObject) {
        PhotoWallLog.snoReceive(mContext, mLiveRoomProvider.getDLLogger(), interactId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setViewState(VIEW_SUBMIT_SUCCESS_STATE);
                releaseCamrea();
                setIvPhotoPictureNone();
            }
        });
        if (!compelSubmit) {
            //显示提交成功的图片
            if (cl_show_picture_parent != null && iv_show_picture != null) {
                // Posted after the success runnable, so its own state change is queued after the
                // success state and the picture view ends up showing.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setViewState(VIEW_SHOW_SUBMIT_PICTURE_STATE);
                        File file = new File(photoPath);
                        ImageLoader.with(mContext)
                                .load(file)
                                .scaleType(ImageView.ScaleType.CENTER_CROP)
                                .rectRoundCorner(7)
                                .into(iv_show_picture);
                        setIvPhotoPictureNone();
                    }
                });

                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_submit_parent.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        } else {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (photoPagerListener != null) {
                        photoPagerListener.onSubmitResult(true, compelSubmit);
                    }
                }
            }, 3000);

        }

        ResultViewBridge.onResultData(getClass(), 192, jsonObject != null ? jsonObject.toString() : "{}"
                , false, true, false, interactId, compelSubmit);
    }

    private boolean hasResultViewPlugin() {
        if (mLiveRoomProvider == null) {
            return false;
        }
        return mLiveRoomProvider.getModule("145") != null;
    }

    /**
     * Hides the preview image on the UI thread, touching visibility only when it is not already
     * GONE.
     */
    private void setIvPhotoPictureNone() {
        if (iv_photo_picture != null) {
            iv_photo_picture.post(new Runnable() {
                @Override
                public void run() {
                    if (iv_photo_picture != null) {
                        if (iv_photo_picture.getVisibility() != View.GONE) {
                            iv_photo_picture.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 提交成功 更新答题卡信息，加金币
     *
     * @param gold
     */
    private void setAchievementGold(final int gold) {
        try {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AchievementEntity entity = new AchievementEntity();
                    entity.setGold(gold);
                    AchieveEventBridge.achieveUpdate(PhotoWallPager.this.getClass(), 192, entity);
                }
            });
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    public void setPhotoPagerListener(PhotoPagerListener photoPagerListener) {
        this.photoPagerListener = photoPagerListener;
    }

    /**
     * Host-side contract: onUploadImg must finish by calling the given upload listener,
     * onSubmitCallBack by calling the given callback; onGoBackStartView and onStartCamera follow
     * the matching buttons.
     */
    public interface PhotoPagerListener {
        //上传本地图片，通过回调返回上传结果
        void onUploadImg(String filePath, XesStsUploadListener uploadListener);

        void onSubmitCallBack(String imgUrl, AbstractBusinessDataCallBack callBack);

        /**
         * Gets true after a forced submit succeeds and for the two special error types handled in
         * UploadPhotoWallCallBack; gets false when a forced upload or submit fails.
         */
        void onSubmitResult(boolean success, boolean isCompelSubmit);

        void onGoBackStartView();

        void onStartCamera();

        void onPageClose();
    }

    /**
     * Upload result for the saved capture. Success caches the URL and goes on to the server
     * submit; failure reports to onSubmitResult when forced, otherwise shows the fail state unless
     * the pager is already back at the start view.
     */
    private class XesUploadListener implements XesStsUploadListener {

        //上传图片成功，然后上传答案给服务器

        private int type;
        private File finalFile;


        public XesUploadListener(int type, File finalFile) {
            this.type = type;
            this.finalFile = finalFile;
        }

        @Override
        public void onProgress(XesCloudResult result, int progress) {

        }

        @Override
        public void onSuccess(XesCloudResult result) {
            // The log gets the URL on success, or the error code and message on failure, with
            // startPhotoTime as the start of the step.
            PhotoWallLog.snoUploadAliyun(mContext, mLiveRoomProvider.getDLLogger(), interactId, true, result.getHttpPath(), startPhotoTime);
            // Cached so a failed server submit can be retried without uploading the file again.
            aliImgUrl = result.getHttpPath();
            uploadImgToTeacher(result.getHttpPath());
        }

        @Override
        public void onError(XesCloudResult result) {
            PhotoWallLog.snoUploadAliyun(mContext, mLiveRoomProvider.getDLLogger(), interactId, false, "upload-aliyun ErrorCode:" + result.getErrorCode() + " ,ErrorMsg:" + result.getErrorMsg(), startPhotoTime);
            uploadSuccess = false;
            if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                //如果关闭了界面直接返回，不进行提示
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }
    }

    /**
     * Handles the server's answer to the submitted URL: success reads the gold count, marks the
     * upload done and shows the success views; failures follow the forced or normal path.
     */
    private class UploadPhotoWallCallBack extends AbstractBusinessDataCallBack {

        public UploadPhotoWallCallBack() {
        }

        @Override
        public void onDataSucess(Object... objects) {
            try {
                // A null entity ends the method, skipping the marker below as well; a wrong type
                // throws and is reported by the catch.
                ResponseEntity responseEntity = (ResponseEntity) objects[0];
                if (responseEntity == null) {
                    return;
                }
                // Gold stays 0 when the response has no JSON or no gold key; it is only logged
                // here.
                int gold = 0;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    if (jsonObject.has("gold")) {
                        gold = jsonObject.optInt("gold");
                    }
                }
                PhotoWallLog.snoUploadTeacher(mContext, mLiveRoomProvider.getDLLogger(), interactId, true, "gold:" + gold, submitPhotoTime);
                // Set before the views change so a later checkViewState returns true at once.
                uploadSuccess = true;
                updataSubmitSuccessView(jsonObject);
                MessageActionBridge.questionShow(getClass(), 0);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }

            // In its own try so a failure above does not stop it. It stores JSON with liveid and
            // interactId, e.g. {"liveid":..,"interactId":..}, under submit_live_photowall with 1.
            try {
                JSONObject object = new JSONObject();
                object.put("liveid", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
                object.put("interactId", interactId);
                ShareDataManager.getInstance().put("submit_live_photowall",
                        object + "",
                        1);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }

        /**
         * The same failure path as an upload error; debug builds toast the server's message,
         * release builds a fixed retry message.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            PhotoWallLog.snoUploadTeacher(mContext, mLiveRoomProvider.getDLLogger(), interactId, false, "upload-teacher errStatus:" + errStatus + " ,failMsg:" + failMsg, submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                //如果关闭了界面直接返回，不进行提示
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                if (!AppConfig.DEBUG) {
                    showToast("提交失败，请重试");
                } else {
                    showToast(failMsg);
                }
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

        /**
         * Error types 60902 and 60733 are reported to onSubmitResult as success, with the server
         * message toasted unless forced, and the view state is left unchanged; other types follow
         * the usual forced or normal failure path.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg, int errType) {
            super.onDataFail(errStatus, failMsg, errType);
            PhotoWallLog.snoUploadTeacher(mContext, mLiveRoomProvider.getDLLogger(), interactId, false, "upload-teacher errStatus:" + errStatus + " ,failMsg:" + failMsg + " ,code:" + errType, submitPhotoTime);
            uploadSuccess = false;
            if (errType == 60902 || errType == 60733) {
                //弹窗具体信息
                if (!compelSubmit) {
                    showToast(failMsg);
                }

                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(true, compelSubmit);
                }
            } else if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                //如果关闭了界面直接返回，不进行提示
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                if (!AppConfig.DEBUG) {
                    showToast("提交失败，请重试");
                } else {
                    showToast(failMsg);
                }
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

    }
}
