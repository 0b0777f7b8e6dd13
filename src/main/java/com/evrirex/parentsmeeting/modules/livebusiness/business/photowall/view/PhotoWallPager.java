/*
 * Runs a live-class photo task: the student opens a CameraX preview, captures a picture, reviews
 * it and submits it, then sees a result and, unless the submit was forced, the submitted picture.
 * An int viewState, written only inside setViewState, chooses which child views are visible;
 * clicks, capture callbacks and upload callbacks move it among ten VIEW_ constants. Submitting
 * goes through the host's PhotoPagerListener in two hops: the file at photoPath is uploaded, then
 * the returned URL is cached in aliImgUrl and passed to a teacher submit whose callback builds the
 * success view. checkViewState starts the same chain as a forced submit, flagged by compelSubmit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageprocessor.camera.FocusView;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager.CameraxManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.callback.CameraListener;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.widget.LivePreviewView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object handles its own button clicks, receives capture results from CameraxManager and takes
 * back presses as LivePagerBack while the camera is open, so every state change goes through this
 * class.
 */
public class PhotoWallPager extends LiveBasePager implements View.OnClickListener, CameraListener, LivePagerBack, CameraxManager.CameraxListener {
    private static final String TAG = "PhotoWallPager";

    /***********View相关*********/
    private RelativeLayout camera_photo_container;
    /**
     * Focus overlay, visible only in the two live-preview states, VIEW_INIT_STATE and
     * VIEW_RESTART_PREVIEW_STATE.
     */
    FocusView view_focus;
    /**
     * iv_photo_picture shows the captured file over the camera area; what a click on
     * iv_close_photo does depends on viewState.
     */
    ImageView iv_photo_picture, iv_close_photo;
    /**
     * Countdown label, changed only through setTime.
     */
    TextView tv_cutdown_time;

    //未拍照
    RelativeLayout rl_takephoto_parent;
    TextView tv_overturn;
    TextView tv_take_photo;
    TextView tv_start;

    //已拍照
    ImageView iv_rote_photo;
    /**
     * Bar holding retake and submit, shown from capture until the submit succeeds.
     */
    RelativeLayout rl_submit_parent;
    TextView tv_re_photo;
    TextView tv_submit_photo;
    //提交中
    LinearLayout ll_submiting_parent;
    /**
     * Looping Lottie indicator played during submission; showSubmitLoading loads it and
     * clearSubmitLoading stops it.
     */
    LottieAnimationView lv_submit_loading;

    //插屏页面预览缩放使用
    ImageView iv_little_picture;
    //预览页面
    ConstraintLayout cl_preview_picture;
    /**
     * Zoomable full-size photo that rotateImagePic turns; visible only in VIEW_SHOW_PICTURE_STATE.
     */
    PhotoView pv_photo_pic;
    //提交后页面
    ConstraintLayout cl_show_picture_parent;
    ImageView iv_show_picture;
    ImageView iv_show_picture_close;
    /**
     * Shown by startPreview and hidden by gobackStartView; its click listener only records the
     * tap, so while it is visible it absorbs taps without any other effect.
     */
    View view_click;

    /********常量*******/
    //视图常量
    /**
     * 默认样式
     */
    private static final int VIEW_START_STATE = 0;
    /**
     * 准备拍照
     */
    private static final int VIEW_INIT_STATE = 1;
    /**
     * 点击拍照
     */
    private static final int VIEW_TAKE_PICTURE_STATE = 2;

    /**
     * Preview reopened after a retake or a failed capture, laid out exactly like VIEW_INIT_STATE;
     * startPreview's early return guards only VIEW_INIT_STATE, so calling it from here restarts
     * the preview. The numeric order matters because onClick treats states 1 through 6 as camera
     * states that close can abandon.
     */
    private static final int VIEW_RESTART_PREVIEW_STATE = 3;
    /**
     * 提交中
     */
    private static final int VIEW_SUBMITING_STATE = 4;
    /**
     * 提交成功
     */
    private static final int VIEW_SUBMIT_SUCCESS_STATE = 5;
    /**
     * 提交失败
     */
    private static final int VIEW_SUBMIT_FAIL_STATE = 6;
    /**
     * 提交后插屏
     */
    private static final int VIEW_AFTER_SUBMIT_STATE = 7;
    /**
     * 预览
     */
    private static final int VIEW_SHOW_PICTURE_STATE = 8;
    /**
     * 提交后图片展示
     */
    private static final int VIEW_SHOW_SUBMIT_PICTURE_STATE = 9;

    //相机常量
    private static final int CAMERA_FACING_BACK = 0;
    /**
     * rotateBitmap compares cameraFacing with CAMERA_FACING_FRONT to decide whether the saved
     * bitmap is mirrored.
     */
    private static final int CAMERA_FACING_FRONT = 1;

    /**
     * Current screen state. It is assigned inside the runnable that setViewState posts, so right
     * after a setViewState call it still holds the previous value.
     */
    private int viewState = VIEW_START_STATE;
    //上一次旋转的角度
    private int mOrientation = 0;
    /**
     * Capture rotation set by the orientation listener; CameraxManager reads it through getRotate,
     * and rotateBitmap uses it when saving a bitmap.
     */
    private int rotate = 0;
    private int cameraFacing = CAMERA_FACING_BACK;
    /**
     * Selector handed to CameraxManager on each flip, toggled between the default back and front
     * cameras in onClick.
     */
    private CameraSelector currentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;


    /**
     * Created in startPreview or resumeCamera and set back to null by onPause and releaseCamrea;
     * while it is null, the shutter, flip and retake handlers skip their camera calls.
     */
    PreviewView previewView;
    //是否初始化相机
    private boolean cameraInited = false;
    //是否已经预览
    private boolean cameraPre = false;
    /**
     * URL from the cloud upload of the current photo. When it is non-empty, submit and forced
     * submit skip a second upload. It is cleared on each new shot, on retake and on release.
     */
    private String aliImgUrl = "";
    /**
     * Absolute path of the captured photo, empty when there is none; submit does not proceed while
     * it is empty, and deleteImgFile removes the file and resets it.
     */
    private String photoPath = "";//缓存的拍照照片
    /**
     * Host callbacks that start the camera, perform the upload and teacher submit, and receive the
     * final result; each use is guarded against null.
     */
    PhotoPagerListener photoPagerListener;


    /**
     * Attached to every log call and to the result event; set after construction through
     * setInteractId.
     */
    private String interactId;

    private LiveAndBackDebug liveAndBackDebug;

    //是否为强制提交
    boolean compelSubmit = false;
    //上传教师是否成功
    boolean uploadSuccess = false;
    /**
     * Exit confirmation, created on first use in showBackDialog and dropped in release only if it
     * is showing.
     */
    ConfirmAlertDialog alertDialog;
    boolean isPreviewPic = false;

    /**
     * Animators of the current 90° turn; all four are nulled when the turn ends, so a non-null,
     * running animatorSet means a turn is still in progress.
     */
    ObjectAnimator rotationAnimator;
    ObjectAnimator scalexObjectAnimator;
    ObjectAnimator scaleyObjectAnimator;
    /**
     * Size of pv_photo_pic, read on the first rotation once layout has run; both zero means it has
     * not been read yet.
     */
    int picWidth;
    int picHeight;
    /**
     * Scale applied while the photo lies sideways; for a 1000 x 600 view it is 600 / 1000 = 0.6.
     */
    float scalex;

    /**
     * Total rotation finished so far in degrees, increased by 90 after each turn; it decides
     * whether the next turn shrinks or restores the scale.
     */
    float picRotate = 0;
    AnimatorSet animatorSet;

    /**
     * Set when a preview starts and passed to the upload log as its start time.
     */
    private long startPhotoTime = 0;
    /**
     * Set just before the teacher submit and passed to that submit's log.
     */
    private long submitPhotoTime = 0;
    private LiveGetInfo liveGetInfo;
    private LiveViewAction liveViewAction;
    /**
     * Keeps rotate and CameraxManager's orientation in line with how the device is tilted; enabled
     * in initData and onResume, disabled in releaseCamrea.
     */
    private OrientationEventListener mOrientationListener;
    private ViewGroup mRootView;
    AnimatorSet resultGoldAnimSet;
    /**
     * Asset folder of the submit loading animation; resPath holds its images and jsonPath its
     * animation data, both read in showSubmitLoading.
     */
    private final String lottiePathSuc = "livebusiness_photowall/submit_loading/";
    private String resPath = lottiePathSuc + "images";
    private String jsonPath = lottiePathSuc + "data.json";

    /**
     * Without live info, initData skips the layout adjustments, showToast uses the plain toast,
     * hasResultViewPlugin returns false and isYwPlan stays false.
     */
    public PhotoWallPager(Context context, ViewGroup parentView) {
        super(context, false);
        this.mRootView = parentView;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * liveGetInfo has to be stored before initData runs, because initData reads it to position
     * tv_start.
     */
    public PhotoWallPager(Context context, ViewGroup parentView, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction, boolean isYwPlan) {
        super(context, false);
        this.mRootView = parentView;
        this.liveGetInfo = liveGetInfo;
        this.liveViewAction = liveViewAction;
        this.isYwPlan = isYwPlan;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * Inflates with attachToRoot false, so mRootView only supplies layout parameters and mView is
     * not added to it here; each view is looked up once and the fields are reused by every later
     * method.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_photo_wall_layout, mRootView, false);
        camera_photo_container = mView.findViewById(R.id.camera_photo_container);
        view_focus = mView.findViewById(R.id.view_focus);
        iv_photo_picture = mView.findViewById(R.id.iv_photo_picture);
        iv_close_photo = mView.findViewById(R.id.iv_close_photo);
        tv_cutdown_time = mView.findViewById(R.id.tv_cutdown_time);
        rl_takephoto_parent = mView.findViewById(R.id.rl_takephoto_parent);
        tv_overturn = mView.findViewById(R.id.tv_overturn);
        tv_take_photo = mView.findViewById(R.id.tv_take_photo);
        tv_start = mView.findViewById(R.id.tv_start);
        iv_rote_photo = mView.findViewById(R.id.iv_rote_photo);
        rl_submit_parent = mView.findViewById(R.id.rl_submit_parent);
        tv_re_photo = mView.findViewById(R.id.tv_re_photo);
        tv_submit_photo = mView.findViewById(R.id.tv_submit_photo);
        ll_submiting_parent = mView.findViewById(R.id.ll_submiting_parent);
        lv_submit_loading = mView.findViewById(R.id.lv_submit_loading);
        iv_little_picture = mView.findViewById(R.id.iv_little_picture);
        cl_preview_picture = mView.findViewById(R.id.cl_preview_picture);
        pv_photo_pic = mView.findViewById(R.id.pv_photo_pic);
        cl_show_picture_parent = mView.findViewById(R.id.cl_show_picture_parent);
        iv_show_picture = mView.findViewById(R.id.iv_show_picture);
        iv_show_picture_close = mView.findViewById(R.id.iv_show_picture_close);
        view_click = mView.findViewById(R.id.view_click);
        return mView;
    }

    @Override
    public void initData() {
        super.initData();
        if (liveGetInfo != null) {
            if (!liveGetInfo.isHalfBodyLive()) {
                // tv_start is measured first so its width is known, then placed so its centre sits
                // half of x3 - x2 past LiveVideoPoint's left margin: with x3 = 1000, x2 = 200,
                // width 100 and left margin 40, it gets (1000 - 200) / 2 - 100 / 2 + 40 = 390.
                tv_start.measure(-2, -2);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = (LiveVideoPoint.getInstance().x3 - LiveVideoPoint.getInstance().x2) / 2 - tv_start.getMeasuredWidth() / 2 + LiveVideoPoint.getInstance().getLeftMargin();
                tv_start.setLayoutParams(layoutParams);
            }
            // In the 1v6 pattern, the bottom margin is the shared business bottom margin minus 25
            // dp; if the branch above ran, this edits the params it set.
            if (LiveVideoConfig.is1v6(liveGetInfo.getPattern())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_start.getLayoutParams();
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo) - XesDensityUtils.dp2px(25);
                tv_start.setLayoutParams(layoutParams);
            }
        }
        // A fresh pager starts with no camera, no confirmed teacher submit and no cached URL.
        cameraInited = false;
        uploadSuccess = false;
        aliImgUrl = "";
        // initData runs from the constructor, before setInteractId and setLiveAndBackDebug can be
        // called, so this log entry carries null for both.
        PhotoWallLog.snoTakePhotoState(mContext, liveAndBackDebug, interactId, viewState, VIEW_START_STATE);
        // Files left in the photoWall cache folder from earlier sessions are removed before any
        // new capture is written there.
        File file = new File(getAbleCacheDir(mContext), "photoWall");
        if (file.exists()) {
            deleteDir(file);
        }
        // Only four 20°-wide windows count; a reading such as 45 leaves both rotate and
        // mOrientation unchanged. In each window rotate is (360 - device angle) % 360: a reading
        // of 85 gives device angle 90 and rotate 270.
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    //设置方向，参考坐标系
                    int newOrientation = ORIENTATION_UNKNOWN;
                    if (orientation > 350 || orientation < 10) {
                        rotate = 0;
                        newOrientation = 0;
                    } else if (orientation > 80 && orientation < 100) {
                        rotate = 270;
                        newOrientation = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        rotate = 180;
                        newOrientation = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        rotate = 90;
                        newOrientation = 270;
                    }
                    // CameraxManager is told only when the window changes, not on every sensor
                    // reading.
                    if (newOrientation != ORIENTATION_UNKNOWN) {
                        if (newOrientation != mOrientation) {
                            //当屏幕旋转时
                            mOrientation = newOrientation;
                            CameraxManager.getInstance().changeOrientation(mOrientation);
                        }
                    }

                }
            }
        };
        // Without an orientation sensor the listener stays off and rotate keeps its initial 0.
        if (mOrientationListener.canDetectOrientation()) {  //开启监听
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Walks dir recursively and deletes every file it finds; folders are not deleted, so the
     * photoWall folder stays in place for new captures.
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete(); // 删除所有文件
            } else if (file.isDirectory()) {
                deleteDir(file); // 递规的方式删除文件夹
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Every button except view_click routes to onClick on this pager.
        iv_close_photo.setOnClickListener(this);
        tv_overturn.setOnClickListener(this);
        tv_take_photo.setOnClickListener(this);
        tv_re_photo.setOnClickListener(this);
        tv_submit_photo.setOnClickListener(this);
        iv_little_picture.setOnClickListener(this);
        pv_photo_pic.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        iv_rote_photo.setOnClickListener(this);
        iv_show_picture_close.setOnClickListener(this);
        view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        //初始状态或提交后图片展示时弹出退出确认，否则返回初始状态
        if (viewState == VIEW_START_STATE || viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            showBackDialog();
        } else {
            gobackStartView();
        }
    }

    /**
     * Stops the camera but keeps previewView, so a later startPreview, finding cameraInited still
     * true, reuses it; then returns to the start layout, gives up back-press handling and notifies
     * the host.
     */
    private void gobackStartView() {
        if (previewView != null) {
            CameraxManager.getInstance().releaseCamera(false);
            previewView.setVisibility(View.GONE);
        }
        setViewState(VIEW_START_STATE);
        setLivePagerBack(null);
        view_click.setVisibility(View.GONE);
        // viewState still holds the state from before the call above, because setViewState applies
        // the new value later on the main handler; so the photo file is kept only when leaving
        // from the submitting state, while an upload of it may still be under way.
        if (viewState != VIEW_SUBMITING_STATE) {
            deleteImgFile();
        }
        if (photoPagerListener != null) {
            photoPagerListener.onGoBackStartView();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close_photo) {
            // States 0, 7 and 9 ignore the close button.
            if (viewState == VIEW_SHOW_PICTURE_STATE) {//关闭预览返回插屏
                setViewState(VIEW_AFTER_SUBMIT_STATE);
            } else if (viewState > VIEW_START_STATE && viewState <= VIEW_SUBMIT_FAIL_STATE) {//其他位置点击叉号返回默认
                gobackStartView();
            }

        } else if (i == R.id.tv_start) {//开启拍照功能
            if (photoPagerListener != null) {
                // tv_start only notifies the host; the preview itself is opened by startPreview.
                photoPagerListener.onStartCamera();
            }
        } else if (i == R.id.iv_rote_photo) { //旋转图片
            rotateImagePic();
        } else if (i == R.id.tv_overturn) {//翻转摄像头
            if (previewView != null) {
                // Toggles the selector and asks CameraxManager to switch to the other camera;
                // nothing happens while there is no preview view.
                if (currentCameraFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                    currentCameraFacing = CameraSelector.DEFAULT_FRONT_CAMERA;
                } else {
                    currentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;
                }
                CameraxManager.getInstance().turnoverCameraFacing(currentCameraFacing);
            }
        } else if (i == R.id.tv_take_photo) {//拍照
            if (previewView != null) {
                // Clearing the cached URL makes sure the new capture is uploaded instead of being
                // submitted under the previous photo's URL.
                aliImgUrl = "";
                CameraxManager.getInstance().takePhoto();
            }
        } else if (i == R.id.tv_re_photo) {//重新拍照
            // Retake clears the cached URL, stops the loading animation, hides and deletes the old
            // photo, and restarts the preview in the existing preview view.
            aliImgUrl = "";
            clearSubmitLoading();
            setViewState(VIEW_RESTART_PREVIEW_STATE);
            setIvPhotoPictureNone();
            deleteImgFile();
            if (previewView != null) {
                aliImgUrl = "";
                previewView.setVisibility(View.VISIBLE);
                CameraxManager.getInstance().startPreview(previewView, mContext);
            }
        } else if (i == R.id.tv_submit_photo) {//提交拍照照片
            // Taps during a submission are ignored. The loading animation starts before the
            // outcome is known and is stopped only by clearSubmitLoading on retake or release.
            if (viewState != VIEW_SUBMITING_STATE) {
                setViewState(VIEW_SUBMITING_STATE);
                showSubmitLoading();
                if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                    PhotoWallLog.snoRequest_4_2(mContext, liveAndBackDebug, interactId);
                    if (!TextUtils.isEmpty(aliImgUrl)) {  //阿里链接不为空跳过上传阿里步骤 直接提交教师
                        uploadImgToTeacher(aliImgUrl);
                    } else {   //上传阿里
                        // The listener receives the uploaded URL in onSuccess and starts the
                        // teacher submit from there.
                        photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
                    }
                } else if (TextUtils.isEmpty(photoPath)) {  //没有拍照照片提示
                    showToast("请在正常拍照后再提交");
                    setViewState(VIEW_SUBMIT_FAIL_STATE);
                }
            }
        } else if (i == R.id.iv_little_picture) {//打开预览  缩放的图片
            // Tapping the thumbnail opens the zoomable full-size view together with its rotate
            // button.
            setViewState(VIEW_SHOW_PICTURE_STATE);
        } else if (i == R.id.pv_photo_pic) {//预览放大的的图片
        } else if (i == R.id.iv_show_picture_close) {                        //关闭提交后图片展示
            showBackDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    public void setTime(String message, int color) {
        // Nothing else in this class changes the countdown text or colour.
        tv_cutdown_time.setText(message);
        tv_cutdown_time.setTextColor(color);
    }

    /**
     * Each tap turns the full-size photo 90° further, animating rotation and scale together over
     * 300 ms; it does nothing while the photo is hidden or a turn is still running.
     */
    public void rotateImagePic() {
        if (pv_photo_pic == null) {
            return;
        }
        if (pv_photo_pic.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        //布局完成才能获取宽高  放在这里获取 这样避免重复获取
        if (picWidth == 0 && picHeight == 0) {
            picWidth = pv_photo_pic.getWidth();
            picHeight = pv_photo_pic.getHeight();
            // For a 1000 x 600 view, scalex = 600 / 1000 = 0.6.
            if (picWidth >= picHeight) {
                scalex = picHeight / (float) picWidth;
            }
        }
        rotationAnimator = ObjectAnimator.ofFloat(pv_photo_pic, "rotation", picRotate, picRotate + 90);
        float targetScale;
        float startScale;
        // From picRotate 0 the target 90 is not a multiple of 180, so the view shrinks from 1 to
        // 0.6; from 90 the target 180 is, so it grows from 0.6 back to 1.
        if (((picRotate + 90) % 180) == 0) {
            startScale = scalex; //起始值
            targetScale = 1f;  //结束值
        } else {
            startScale = 1f;
            targetScale = scalex;
        }

        scalexObjectAnimator = ObjectAnimator.ofFloat(pv_photo_pic, "scaleX", startScale, targetScale);
        scaleyObjectAnimator = ObjectAnimator.ofFloat(pv_photo_pic, "scaleY", startScale, targetScale);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scalexObjectAnimator, scaleyObjectAnimator, rotationAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //取消所有动画防止占用内存
                pv_photo_pic.clearAnimation();
                rotationAnimator.cancel();
                scalexObjectAnimator.cancel();
                scaleyObjectAnimator.cancel();
                animatorSet.cancel();
                rotationAnimator = null;
                scalexObjectAnimator = null;
                scaleyObjectAnimator = null;
                animatorSet = null;
                // Advanced only when the turn ends, so the next turn starts from the angle
                // actually reached.
                picRotate += 90;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    //开始预览录制  初始化的时候相机会快速打开
    public void startPreview() {
        // A second call while already in VIEW_INIT_STATE does nothing. Otherwise the pager takes
        // over back presses, then either builds a new LivePreviewView (first use, or after onPause
        // or releaseCamrea dropped it) or shows the kept one again, before handing it to
        // CameraxManager.
        if (viewState == VIEW_INIT_STATE) {
            return;
        }
        setLivePagerBack(this);
        //禁止手势操作
        view_click.setVisibility(View.VISIBLE);
        setViewState(VIEW_INIT_STATE);
        startPhotoTime = System.currentTimeMillis();
        //开始预览
        if (camera_photo_container != null) {
            if (!cameraInited || previewView == null) {
                cameraInited = true;
                camera_photo_container.removeAllViews();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                previewView = new LivePreviewView(mContext);
                // COMPATIBLE mode makes PreviewView render through a TextureView.
                previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                camera_photo_container.addView(previewView, 0, lp);
            } else {
                previewView.setVisibility(View.VISIBLE);

            }
            CameraxManager.getInstance().startPreview(previewView, mContext);
            // Registering this pager sends CameraxManager's callbacks to the capture handlers
            // below.
            CameraxManager.getInstance().setCameraxListener(this);
        }
    }

    /**
     * A saved file becomes the current photo and the layout moves to review; the Glide load and
     * hiding the preview run in a post on the image view, so they happen on the UI thread. A
     * missing or null file clears photoPath, shows an error toast and returns to preview.
     */
    @Override
    public void onImageSaved(File file) {//接口拍照完成回调
        if (file != null && file.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = file.getAbsolutePath();
            setViewState(VIEW_TAKE_PICTURE_STATE);
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file).into(iv_photo_picture);
                        if (previewView != null) {
                            previewView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            this.showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    @Override
    public void onTakePhoto(Bitmap bitmap) {
        // The bitmap is turned by rotateBitmap and written as a timestamped PNG in the photoWall
        // cache folder, then follows the same success or failure path as a file capture; unlike
        // onImageSaved, this path does not hide previewView.
        File file = compressImgToSave(bitmap, true, false);
        if (file != null && file.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = file.getAbsolutePath();
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file).into(iv_photo_picture);
                    }
                });
            }
            setViewState(VIEW_TAKE_PICTURE_STATE);
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            this.showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    @Override
    public void onTakePhoto(File file) {//接口拍照完成回调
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
            this.showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }

    }

    @Override
    public int getRotate() {
        return rotate;
    }


    @Override
    public void onResume() {
        // Re-enables orientation tracking, and rebuilds the camera view for every state except
        // start and the submitted-picture display.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        if (viewState != VIEW_START_STATE && viewState != VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            resumeCamera();
        }
    }

    @Override
    public void onPause() {
        // Acts only if a preview was built. Resetting cameraInited makes the next startPreview
        // build a fresh view, and resetting mOrientation starts orientation tracking again from 0.
        if (cameraInited && previewView != null) {
            cameraInited = false;
            mOrientation = 0;
            CameraxManager.getInstance().releaseCamera(false);
            if (camera_photo_container != null) {
                camera_photo_container.removeAllViews();
            }
            previewView = null;
        }
    }

    private void resumeCamera() {
        // Always builds a new LivePreviewView, since onPause removed the old one, and registers
        // this pager again; the preview restarts only in the two live-preview states, so after a
        // capture the new view stays without a preview.
        cameraInited = true;
        camera_photo_container.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewView = new LivePreviewView(mContext);
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        camera_photo_container.addView(previewView, 0, lp);
        CameraxManager.getInstance().setCameraxListener(this);
        if (viewState == VIEW_INIT_STATE || viewState == VIEW_RESTART_PREVIEW_STATE) {
            //预览时重新启动
            CameraxManager.getInstance().startPreview(previewView, mContext);
        }
    }


    private void setViewState(final int state) {
        // The transition is logged at once from the current to the requested state; the value and
        // the visibility switch take effect together later, inside the runnable. Each case sets
        // only the views it lists, and views a case leaves out keep whatever the previous state
        // set.
        PhotoWallLog.snoTakePhotoState(mContext, null, interactId, viewState, state);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                viewState = state;
                switch (state) {
                    // Start layout: start button and countdown visible, camera area and every
                    // result panel hidden.
                    case VIEW_START_STATE:
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_start.setVisibility(View.VISIBLE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);
                        tv_take_photo.setVisibility(View.GONE);
                        tv_overturn.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Live preview: camera area, focus overlay, shutter and flip buttons visible,
                    // submit bar hidden; VIEW_RESTART_PREVIEW_STATE below uses the same layout.
                    case VIEW_INIT_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.VISIBLE);
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_RESTART_PREVIEW_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.VISIBLE);
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Review: the captured photo over the camera area, with retake and submit, and
                    // the submitting indicator hidden.
                    case VIEW_TAKE_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // The submit button becomes INVISIBLE rather than GONE, so it keeps its space
                    // while the loading indicator shows and retake is removed.
                    case VIEW_SUBMITING_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.INVISIBLE);
                        ll_submiting_parent.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Success hides the whole camera UI, including close and countdown, leaving
                    // room for the result view built in updataSubmitSuccessView.
                    case VIEW_SUBMIT_SUCCESS_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Failure uses the review layout, so the user can submit again or retake.
                    case VIEW_SUBMIT_FAIL_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Shows the small thumbnail; tapping it leads to VIEW_SHOW_PICTURE_STATE.
                    case VIEW_AFTER_SUBMIT_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.VISIBLE);
                        iv_little_picture.setVisibility(View.VISIBLE);
                        pv_photo_pic.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Full-size photo with the rotate button; close returns to the thumbnail
                    // layout.
                    case VIEW_SHOW_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.VISIBLE);
                        iv_little_picture.setVisibility(View.GONE);
                        pv_photo_pic.setVisibility(View.VISIBLE);
                        iv_rote_photo.setVisibility(View.VISIBLE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // rl_submit_parent is not touched here; updataSubmitSuccessView hides it three
                    // seconds later.
                    case VIEW_SHOW_SUBMIT_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);
                        rl_takephoto_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.VISIBLE);
                        iv_little_picture.setVisibility(View.GONE);
                        pv_photo_pic.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });
    }

    /**
     * 检查上交状态，已拍照但未提交成功时发起强制提交
     *
     * @return 无需强制提交时返回true
     */
    public boolean checkViewState() {
        // A forced submit starts only when no teacher submit has succeeded, a photo and a host
        // exist, and the state is not start, init or restart preview. In the failure state with
        // aliImgUrl set, for example, it sets compelSubmit, goes straight to the teacher submit
        // and returns false. During an ongoing submission it only sets the flag, so that
        // submission's callbacks take their forced branches.
        if (!uploadSuccess && viewState != VIEW_START_STATE && viewState != VIEW_INIT_STATE && viewState != VIEW_RESTART_PREVIEW_STATE && !TextUtils.isEmpty(photoPath) && photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
            compelSubmit = true;
            if (viewState == VIEW_SUBMITING_STATE) {
                return false;
            }
            if (!TextUtils.isEmpty(aliImgUrl)) {  //阿里链接不为空跳过上传阿里步骤 直接提交教师
                uploadImgToTeacher(aliImgUrl);
            } else {   //上传阿里
                photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
            }
            return false;
        }
        return true;
    }

    private void showSubmitLoading() {
        if (lv_submit_loading != null) {
            // The Lottie JSON is read from assets on each call, an image delegate loads each image
            // asset from the same folder, and the animation loops until clearSubmitLoading cancels
            // it.
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(resPath, jsonPath);
            lv_submit_loading.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "photowall_submit_loading");
            lv_submit_loading.useHardwareAcceleration(true);
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lv_submit_loading, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lv_submit_loading.setImageAssetDelegate(assetDelegate);
            lv_submit_loading.setRepeatMode(ValueAnimator.RESTART);
            lv_submit_loading.setRepeatCount(ValueAnimator.INFINITE);
            lv_submit_loading.playAnimation();
        }
    }

    private void clearSubmitLoading() {
        if (lv_submit_loading != null) {
            // cancelAnimation stops Lottie playback, and clearAnimation also clears any View
            // animation on it.
            lv_submit_loading.cancelAnimation();
            lv_submit_loading.clearAnimation();
        }
    }

    public void showBackDialog() {
        // A single dialog is reused; if it is visible it is cancelled, then given new text and
        // shown again. The wording depends on whether the submitted picture is on screen. Confirm
        // passes the pager to onPagerClose, if that is set; cancel only dismisses.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        if (alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        String desStr = "确定退出答题吗？";
        if (viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            desStr = "确定关闭作品展示？";
        }
        alertDialog.initInfo(desStr);
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {    //点击确定返回
                if (onPagerClose != null) {
                    onPagerClose.onClose(PhotoWallPager.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.cancelDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void deleteImgFile() {
        // With an empty path this does nothing; otherwise it removes the file, if present, and
        // clears photoPath.
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
            photoPath = "";
        }
    }

    public void release(boolean activityDestoryA) {
        // Clearing the cached URL and the forced flag means a later submit uploads again. The
        // photo file is deleted only when activityDestoryA is true; otherwise photoPath still
        // points at it.
        aliImgUrl = "";
        compelSubmit = false;
        if (activityDestoryA) {
            deleteImgFile();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
            alertDialog = null;
        }
        clearSubmitLoading();
        releaseCamrea();
    }

    public void releaseCamrea() {
        // Orientation tracking always stops; the camera is released with true, where onPause and
        // gobackStartView pass false, and only if a preview view exists, which is then dropped so
        // the next startPreview rebuilds it.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (previewView != null) {
            cameraInited = false;
            mOrientation = 0;
            CameraxManager.getInstance().releaseCamera(true);
            if (camera_photo_container != null) {
                camera_photo_container.removeAllViews();
            }
            previewView = null;
        }
    }

    @Override
    public void onDestroy() {
        // The back handler is cleared before the base teardown and the camera released after it;
        // the photo file is not deleted here.
        setLivePagerBack(null);
        super.onDestroy();
        releaseCamrea();
    }


    private File compressImgToSave(Bitmap bitmap, boolean isPng, boolean isPreview) {
        // The file name is the current time in milliseconds; outFile is returned whether or not
        // saveBitmap wrote it, so callers check exists(). isPreview is passed on as saveBitmap's
        // format flag, and the false that onTakePhoto(Bitmap) passes gives PNG.
        String fileName = System.currentTimeMillis() + ".png";
        final File file = new File(getAbleCacheDir(mContext), "photoWall");
        if (!file.exists()) {
            file.mkdir();
        }
        File outFile = new File(file, fileName);
        saveBitmap(bitmap, outFile.getAbsolutePath(), isPreview);
        return outFile;
    }


    /**
     * Uses the app's external cache when external storage reports MEDIA_MOUNTED, otherwise the
     * internal cache; initData and compressImgToSave both resolve the folder here, so cleanup and
     * writes reach the same place.
     */
    public static File getAbleCacheDir(Context context) {
        File cacheFile = null;
        if (isExternalStorageWritable()) {
            cacheFile = context.getExternalCacheDir();
        } else {
            cacheFile = context.getCacheDir();
        }
        return cacheFile;
    }

    /**
     * SD卡是否存在
     */
    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public File saveBitmap(Bitmap bitmap, String photo, boolean isJpeg) {
        // The rotated bitmap is written to the path and recycled after a successful write. JPEG is
        // written at quality 80; for PNG the quality argument has no effect because the format is
        // lossless. Any exception is printed and leads to null, and the finally block closes the
        // stream in every case.
        Bitmap rotate = rotateBitmap(bitmap);
        //保存为文件
        File file = new File(photo);
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file));
            if (isJpeg) {
                rotate.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } else {
                rotate.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            stream.flush();
            stream.close();
            if (rotate != null && !rotate.isRecycled()) {
                rotate.recycle(); // 回收bitmap空间
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(stream);
        }
        return null;
    }

    /**
     * bitmap旋转或镜像
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.reset();
        // The turn follows the listener's rotate: 0 turns the bitmap by -90°, 180 by +90°, and 90
        // or 270 leave it unturned; in front mode it is also flipped horizontally. With filter
        // true, createBitmap applies the matrix with bilinear filtering.
        if (rotate == 0) {
            matrix.postRotate(-90);
        } else if (rotate == 180) {
            matrix.postRotate(90);
        }
        if (cameraFacing == CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap cropperBitmap(Bitmap bitmap) {
        return null;
    }

    @Override
    public void onPreviewFrameCallback(boolean blackScreem) {
    }

    @Override
    public void onBrightnessCallback(boolean blackScreem) {
    }

    @Override
    public void showToast(final String message) {
        // Primary-school big-live sessions get BigLiveToast, all others the plain toast; without
        // liveGetInfo isPrimary is false.
        if (isPrimary()) {
            BigLiveToast.showToast(message, isPrimary());
        } else {
            XesToastUtils.showToast(message);
        }
    }

    private boolean isPrimary() {
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    private void uploadImgToTeacher(final String photoPath) {
        // The parameter holds the uploaded URL, not the local path kept in the field of the same
        // name. With a host set, it records the submit time and hands the URL over with a fresh
        // UploadPhotoWallCallBack; with no host it does nothing.
        if (photoPagerListener != null) {
            submitPhotoTime = System.currentTimeMillis();
            photoPagerListener.onSubmitCallBack(photoPath, new UploadPhotoWallCallBack());
        }
    }

    //是否有结果页插件
    private boolean hasResultViewPlugin() {
        // True when the live info lists a plugin with module id 145. This decides whether the
        // result comes from this pager's own toast view and achievement update or from a
        // ResultDataNotifyEvent.
        if (liveGetInfo == null) {
            return false;
        }
        return liveGetInfo.getLivePluginByModuleId(145) != null;
    }

    private boolean isRTCBusiness() {
        // The 3v3 and 1v6 patterns count as RTC; after a normal submit, CameraControl is then
        // called three seconds later.
        return liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern()));
    }

    /**
     * Set only by the full constructor; for non-RTC patterns it makes the delayed post-submit step
     * report an audit status change.
     */
    private boolean isYwPlan;

    /**
     * 提交成功逻辑
     *
     * @param resultJson
     */
    private void updataSubmitSuccessView(final JSONObject resultJson) {
        // Logs receipt, then posts the success view. Without the result plugin it builds a
        // GoldEnergyToastView, setting isRight to 1 when the server left it out. Because the
        // follow-up runnable is posted after this one, and each setViewState posts again, the
        // success layout is applied before the submitted-picture layout.
        PhotoWallLog.snoReceive(mContext, liveAndBackDebug, interactId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasResultViewPlugin()) {
                    try {
                        if (!resultJson.has("isRight")) {
                            resultJson.put("isRight", 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GoldEnergyToastView resultView = new GoldEnergyToastView(mContext, liveViewAction, liveGetInfo, false, 192);
                    resultView.setTitle("提交成功");
                    resultView.setHideGoldEnergyLayout(true);
                    resultView.setShowGoldEnergy(false);
                    resultView.createGoldToastView(resultJson, true, false, false);
                }
                //初始化
                setViewState(VIEW_SUBMIT_SUCCESS_STATE);
                // The camera is released once the result is known, which also stops orientation
                // tracking.
                releaseCamrea();
                setIvPhotoPictureNone();
            }
        });
        // A normal submit shows the submitted photo from photoPath with rounded corners, then
        // after 3 s hides the submit bar and calls CameraControl for RTC patterns or AuditHelper
        // with rtcready for isYwPlan. A forced submit shows no picture and instead reports success
        // to the host after 3 s.
        if (!compelSubmit) {
            if (cl_show_picture_parent != null && iv_show_picture != null) {  //插屏显示提交后图片
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setViewState(VIEW_SHOW_SUBMIT_PICTURE_STATE);

                        File file = new File(photoPath);
                        ImageLoader.with(mContext).load(file).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(7).into(iv_show_picture);
                        setIvPhotoPictureNone();
                    }
                });
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_submit_parent.setVisibility(View.GONE);
                        if (isRTCBusiness()) {
                            CameraControl.getInstance().setStartCamera("PhotoWall", false);
                        } else if (isYwPlan) {
                            AuditHelper.getInstance().auditStatusChange(mContext,liveGetInfo,"rtcready");
                        }
                    }
                }, 3000);
            }
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (photoPagerListener != null) {
                        photoPagerListener.onSubmitResult(true, compelSubmit);
                    }
                }
            }, 3000);
        }
        // With the plugin, the result goes out on the default EventBus: it shows at once, gold
        // flies but energy does not, force mirrors compelSubmit, and 192 is the same number given
        // to GoldEnergyToastView.
        if (hasResultViewPlugin()) {
            final ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setResultData(resultJson);
            resultDataNotifyEvent.setDelayShowResult(false);
            resultDataNotifyEvent.setInteractId(interactId);
            resultDataNotifyEvent.setFlyEnergy(false);
            resultDataNotifyEvent.setFlyGold(true);
            resultDataNotifyEvent.setForce(compelSubmit);
            resultDataNotifyEvent.setPluginId(192);
            EventBus.getDefault().post(resultDataNotifyEvent);
        }
    }

    /**
     * 设置照片空状态
     */
    private void setIvPhotoPictureNone() {
        // The hide runs in a post on the view itself, so it happens on the UI thread; a view that
        // is already GONE is left alone.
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

    private void setAchievementGold(final int gold) {
        // Posts an achievement update of type 2 with the gold count to the IAchievementAction that
        // ProxUtil provides, and skips it if none is provided; it is called only when there is no
        // result plugin.
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                    if (achievementAction != null) {
                        UpdateRequest mUpdateRequest = new UpdateRequest();
                        mUpdateRequest.setUpdateType(2);
                        mUpdateRequest.setGoldNum(gold);
                        achievementAction.update(mUpdateRequest);
                    }
                }
            });
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }


    /**
     * 上传阿里云监听
     */
    private class XesUploadListener implements XesStsUploadListener {
        private File finalFile;
        private int type;

        public XesUploadListener(int type, File finalFile) {
            this.type = type;
            this.finalFile = finalFile;
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            // The URL is cached in aliImgUrl so a retry or forced submit can skip the upload, then
            // the teacher submit starts with it.
            PhotoWallLog.snoUploadAliyun(mContext, liveAndBackDebug, interactId, true, result.getHttpPath(), startPhotoTime);
            aliImgUrl = result.getHttpPath();
            uploadImgToTeacher(result.getHttpPath());
        }

        @Override
        public void onProgress(XesCloudResult result, int percent) {
        }

        @Override
        public void onError(XesCloudResult result) {
            // A forced submit reports failure to the host; a normal one shows the retry toast and
            // the failure layout.
            PhotoWallLog.snoUploadAliyun(mContext, liveAndBackDebug, interactId, false, "upload-aliyun ErrorCode:" + result.getErrorCode() + " ,ErrorMsg:" + result.getErrorMsg(), startPhotoTime);
            uploadSuccess = false;
            if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                //重置后不弹出提交失败
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }
    }

    /**
     * 上传教师回调
     */
    private class UploadPhotoWallCallBack extends AbstractBusinessDataCallBack {
        @Override
        public void onDataSucess(Object... objects) {
            // Expects a ResponseEntity as first argument; a null one returns early and skips the
            // marker below as well. Gold defaults to 0 when absent. uploadSuccess stops
            // checkViewState from forcing another submit, and the success view gets the response
            // JSON or an empty object.
            int gold = 0;
            try {
                ResponseEntity responseEntity = (ResponseEntity) objects[0];
                if (responseEntity == null) {
                    logger.i("onDataSucess : data == null");
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null && jsonObject.has("gold")) {
                    gold = jsonObject.optInt("gold");
                }
                PhotoWallLog.snoUploadTeacher(mContext, liveAndBackDebug, interactId, true, "gold:" + gold, submitPhotoTime);
                uploadSuccess = true;
                if (!hasResultViewPlugin()) {
                    setAchievementGold(gold);
                }
                updataSubmitSuccessView(jsonObject != null ? jsonObject : new JSONObject());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
            try {
                // Records in ShareDataManager under submit_live_photowall that this interaction
                // was submitted, as JSON holding the live id and interactId; any exception here,
                // such as one from a null liveGetInfo, is only reported.
                JSONObject object = new JSONObject();
                object.put("liveid", liveGetInfo.getId());
                object.put("interactId", interactId);
                ShareDataManager.getInstance().put("submit_live_photowall", object + "", 1);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            PhotoWallLog.snoUploadTeacher(mContext, liveAndBackDebug, interactId, false, "upload-teacher errStatus:" + errStatus + " ,failMsg:" + failMsg, submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                //重置后不弹出提交失败
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int errCode) {
            super.onDataFail(errStatus, failMsg, errCode);
            PhotoWallLog.snoUploadTeacher(mContext, liveAndBackDebug, interactId, false, "upload-teacher errStatus:" + errStatus + " ,failMsg:" + failMsg + " ,code:" + errCode, submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit || errCode == 60902 || errCode == 60733) {
                if (!compelSubmit) {
                    showToast(failMsg);
                }
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(true, compelSubmit);
                }
            } else {
                //重置后不弹出提交失败
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);

            }
        }
    }


    public void setPhotoPagerListener(PhotoPagerListener photoPagerListener) {
        // Must be set before submitting; without it, submit and forced submit do nothing beyond
        // the layout change.
        this.photoPagerListener = photoPagerListener;
    }

    /**
     * Host side of the flow; the pager advances only when the listener passed to onUploadImg or
     * the callback passed to onSubmitCallBack is invoked.
     */
    public interface PhotoPagerListener {

        void onStartCamera();

        /**
         * Receives the local file path; the listener's onSuccess must carry the uploaded URL in
         * getHttpPath.
         */
        void onUploadImg(String photoPath, XesStsUploadListener listener);

        /**
         * Receives the uploaded URL and the callback that turns the answer into the success or
         * failure view.
         */
        void onSubmitCallBack(String url, AbstractBusinessDataCallBack callBack);

        /**
         * Gets true three seconds after a forced success or at once for the two special error
         * codes, and false after a forced upload or submit failure.
         */
        void onSubmitResult(boolean isSuccess, boolean compelSubmit);

        void onPageClose();

        void onGoBackStartView();
    }

}
