/*
 * Runs a selfie sign-in panel for a live class. The student can sign in with the profile picture,
 * or open the front camera through CameraxManager, take a photo and submit it. Taps flow from
 * onClick to PhotoPagerListener, which performs the sign-in request and the upload. signSuccess
 * then either toasts and fades the panel or plays a title Lottie whose image asset gets the
 * student's name drawn in. photoPath holds the latest unsent photo and submittedPath the one sent,
 * while rotate and mOrientation track device orientation for the camera. A guide animation is
 * scheduled for ten seconds after creation and cancelled when permission 201 is already held at
 * nine seconds or the sign-in succeeds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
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
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager.CameraxManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.callback.CameraListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

//有关摄像头的
class SignCameraPager extends LiveBasePager
        implements View.OnClickListener, CameraListener,CameraxManager.CameraxListener {
    /**
     * Reset to false in initData and never set true in this code, so startPreview rebuilds the
     * preview view whenever it runs.
     */
    private boolean cameraInited = false;
    /**
     * Absolute path of the latest saved photo, or empty when there is none; the submit branch
     * refuses to send while it is empty.
     */
    private String photoPath = "";
    // The photo last submitted. Its file is kept for the upload that follows the sign-in reply.
    private String submittedPath;
    /**
     * Rotation reported to the camera through getRotate. For 90 and 270 it runs opposite to
     * mOrientation: a device angle of 90 gives 270 here.
     */
    private int rotate = 0;
    /**
     * Last snapped device angle passed to changeOrientation, starting at 0, so the camera is only
     * told when the quadrant really changes.
     */
    private int mOrientation = 0;
    private OrientationEventListener mOrientationListener;
    private ViewGroup mRootView;
    private TextView tv_sign;
    private TextView sign_default;
    private TextView tv_start;
    private TextView tv_take_photo;
    private TextView tv_sign_retry;
    private LottieAnimationView lottie_sign_in;
    private LottieAnimationView lottie_sign_box;
    private TextView class_sign_in_success;
    private Context mContext;
    /**
     * Created in startPreview and null until then. That null gates taking a photo, restarting the
     * preview on retry, and releasing the camera in onDestroy.
     */
    PreviewView previewView;
    private RelativeLayout camera_photo_container; //预览view容器
    private RelativeLayout camera_photo_contain_default; //没有打开相机
    private RelativeLayout camera_photo_contain; //弹出的摄像头弹层

    PhotoPagerListener photoPagerListener;
    ImageView iv_photo_picture;
    private LiveGetInfo liveGetInfo;
    private boolean isSupportClassPk;
    private LiveViewAction liveViewAction;
    private ConstraintLayout consLayout;
    private ConstraintLayout consLayout_parent;

    /**
     * Posted from the three-argument constructor; both runnables are cancelled by signSuccess and
     * onDestroy.
     */
    private Runnable guideRunnable;
    private Runnable checkRunnable;

    private String stuName;
    private String signMessage;
    private LiveAndBackDebug liveAndBackDebug;
    private String interactionId;

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * This constructor leaves liveGetInfo null and schedules no guide, yet the submit branches and
     * getStuName read liveGetInfo.
     */
    public SignCameraPager(Context context, ViewGroup rootView) {
        super(context, false);
        this.mContext = context;
        this.mRootView = rootView;
        mView = initView();
        initData();
        initListener();
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * Builds the view, clears the cache folder, wires listeners, then schedules the guide
     * animation and the permission check on mainHandler.
     */
    public SignCameraPager(Context context, ViewGroup rootView,
                           LiveGetInfo liveGetInfo,
                           LiveViewAction liveViewAction) {
        super(context, false);
        this.mContext = context;
        this.mRootView = rootView;
        this.liveGetInfo = liveGetInfo;
        this.liveViewAction = liveViewAction;
        mView = initView();
        initData();
        initListener();
        //刚进来10s后弹出滚动引导的业务
        guideRunnable = new Runnable() {
            @Override
            public void run() {
                showGuideLottieView();
            }
        };
        //检查是否有权限，有权限则取消引导
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                // When permission 201 is already held, the pending guide is dropped so it never
                // plays.
                if (XesPermission.checkPermissionHave(mContext, 201)) {
                    mainHandler.removeCallbacks(guideRunnable);
                }
            }
        };
        // The check at 9000 ms runs before the guide at 10000 ms, so an earlier grant cancels the
        // guide before it can show.
        mainHandler.postDelayed(guideRunnable, 10000);
        mainHandler.postDelayed(checkRunnable, 9000);
        //设置监听图片的分辨率
        CameraxManager.getInstance().setResolution(170, 170);
    }

    @Override
    public View initView() {
        // Inflated with attachToRoot false; the result becomes mView and is attached by whoever
        // shows the pager.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_camera_sign_layout, mRootView, false);
        consLayout = view.findViewById(R.id.consLayout);
        consLayout_parent = view.findViewById(R.id.consLayout_parent);
        tv_start = view.findViewById(R.id.tv_start);
        camera_photo_container = view.findViewById(R.id.camera_photo_container);
        camera_photo_contain = view.findViewById(R.id.camera_photo_contain);
        camera_photo_contain_default = view.findViewById(R.id.camera_photo_contain_default);
        tv_take_photo = view.findViewById(R.id.tv_take_photo);
        tv_sign = view.findViewById(R.id.tv_sign);
        tv_sign_retry = view.findViewById(R.id.tv_sign_retry);
        iv_photo_picture = view.findViewById(R.id.iv_photo_picture);
        sign_default = view.findViewById(R.id.sign_default);
        lottie_sign_in = view.findViewById(R.id.lottie_sign_in);
        lottie_sign_box = view.findViewById(R.id.lottie_sign_box);
        class_sign_in_success = view.findViewById(R.id.class_sign_success);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Marks the camera as not set up for this pager instance.
        cameraInited = false;
        //清除文件缓存
        File sigalCacheDir = new File(getAbleCacheDir(mContext), "photoWall");
        // Clears the photoWall folder under the chosen cache dir each time the pager is
        // initialised.
        if (sigalCacheDir.exists()) {
            deleteDir(sigalCacheDir);
        }
        showIvHead();
        showViewWithShowEffect(consLayout, 0, View.VISIBLE);
        showViewWithFadeInEffect(sign_default, 0, View.VISIBLE);


        // Snaps raw sensor degrees to quadrants using ±10° windows. A reading of 95 gives
        // wantedAngle 90 and rotate 270, while 45 falls between windows and leaves both values as
        // they were.
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    int wantedAngle = -1;
                    if (orientation > 350 || orientation < 10) {
                        wantedAngle = 0;
                        rotate = 0;
                    } else if (orientation > 80 && orientation < 100) {
                        wantedAngle = 90;
                        rotate = 270;
                    } else if (orientation > 170 && orientation < 190) {
                        wantedAngle = 180;
                        rotate = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        wantedAngle = 270;
                        rotate = 90;
                    }
                    // The camera is only notified when the snapped angle changes, so small wobbles
                    // inside one window cause no calls.
                    if (wantedAngle != -1 && wantedAngle != mOrientation) {
                        mOrientation = wantedAngle;
                        CameraxManager.getInstance().changeOrientation(mOrientation);
                    }
                }
            }
        };
        // Enabled only when the device has a usable sensor; otherwise it stays off and rotate
        // keeps 0.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_take_photo.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        sign_default.setOnClickListener(this);
        tv_sign_retry.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
    }

    private void showIvHead() {
        // The entity-class helper is looked up through the context proxy and may be absent, in
        // which case nothing happens.
        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        if (entityClassAction != null) {
            entityClassAction.showCameraHead();
        }
    }

    @Override
    public void onResume() {
        // Re-enables orientation tracking when the pager comes back into view, under the same
        // sensor check as initData.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        showIvHead();
    }

    @Override
    public int getRotate() {
        return rotate;
    }


    @Override
    public void onImageSaved(final File file) {
        if (file == null || !file.exists()) {
            photoPath = "";
            showToast("拍照异常，请重试！");
        } else {
            photoPath = file.getAbsolutePath();
            iv_photo_picture.setVisibility(View.VISIBLE);
            tv_take_photo.setVisibility(View.GONE);
            tv_sign_retry.setVisibility(View.VISIBLE);
            tv_sign.setVisibility(View.VISIBLE);

            //设置预览图
            if (iv_photo_picture != null) {
                // Loading with Glide and hiding the preview are posted to the image view's queue,
                // so they run on the thread that owns the view.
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
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; every branch logs an event before acting, and
        // auto-tracking runs after all branches.
        int i = v.getId();
        if (i == R.id.tv_start) {
            liveLogShow("199", "1", "selfie_checkin_click", "Y");
            // A missing permission is only logged here; the host is still asked to start the
            // camera and is expected to call startPreview.
            if (!XesPermission.checkPermissionHave(mContext, 201)) {
                liveLogShow("199", "1", "video_permission_request", "N");
            }
            if (photoPagerListener != null) {
                photoPagerListener.onStartCamera();
            }
        } else if (i == R.id.tv_take_photo) {
            liveLogShow("199", "1", "take_selfie", "Y");
            // Capture is only requested once a preview exists; the saved file comes back through
            // onImageSaved.
            if (previewView != null) {
                CameraxManager.getInstance().takePhoto();
            }
        } else if (i == R.id.tv_sign_retry) {
            //重试
            liveLogShow("199", "1", "retake_selfie", "Y");
            // Retake: hides the shown photo, deletes the unsent file, restarts the preview, and
            // restores the take-photo button.
            setIvPhotoPictureNone();
            deleteImgFile();

            if (previewView != null) {
                previewView.setVisibility(View.VISIBLE);
                CameraxManager.getInstance().startPreview(previewView, mContext);
            }
            tv_sign_retry.setVisibility(View.GONE);
            tv_sign.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.VISIBLE);
        } else if (i == R.id.tv_sign) {
            liveLogShow("199", "1", "checkin_with_selfie", "Y");
            // Submitting needs both a listener and a photo. With an empty path the user gets a
            // toast; with a path but no listener nothing happens.
            if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                // The path is taken at the tap, so a retake before the reply does not change it.
                final String submitPath = photoPath;
                submittedPath = submitPath;
                // The sign-in request uses the live id from liveGetInfo; the photo is uploaded
                // only after a successful reply, using the path captured at the tap.
                photoPagerListener.onSubmitCallBack(liveGetInfo.getId(), new AbstractHttpCallBack() {
                    @Override
                    public void onDataSuccess(ResponseEntity responseEntity) {
                        signSuccess(responseEntity);
                        //上传图片
                        photoPagerListener.onUploadImg(submitPath, new XesUploadListener(2, new File(submitPath)));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int loadType) {
                        // Failures go to the base callback; the panel stays as it is so the user
                        // can tap again.
                        super.onDataFail(errStatus, failMsg, loadType);
                    }
                });
            } else if (TextUtils.isEmpty(photoPath)) {
                showToast("请在正常拍照后再提交");
            }
        } else if (i == R.id.sign_default) {
            liveLogShow("199", "1", "profile_pic_checkin", "Y");
            // Profile-picture sign-in sends the same request but uploads no photo.
            photoPagerListener.onSubmitCallBack(liveGetInfo.getId(), new AbstractHttpCallBack() {
                @Override
                public void onDataSuccess(ResponseEntity responseEntity) {
                    signSuccess(responseEntity);
                }
            });
        }
        // Runs after every branch, including ids that match none of them.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    //签到成功后
    private void signSuccess(ResponseEntity responseEntity) {
        // Only status 1 is treated as success; any other status leaves the panel and the scheduled
        // guide untouched.
        if (responseEntity.getmStatus() == 1) {
            // A successful reply cancels the pending guide and permission check so the guide
            // cannot appear over the result.
            if (mainHandler != null && guideRunnable != null) {
                //当前后台请求已经返回，则取消掉引导动画然后执行后续业务
                mainHandler.removeCallbacks(guideRunnable);
            }
            if (mainHandler != null && checkRunnable != null) {
                //当前后台请求已经返回，则取消掉引导动画然后执行后续业务
                mainHandler.removeCallbacks(checkRunnable);
            }
            // Fields missing from the response fall back to the opt defaults: false, 0, null or a
            // null array.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
            int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");
            stuName = jsonObject.optString("name", null);
            signMessage = jsonObject.optString("signMessage", null);
            JSONArray titleArray = jsonObject.optJSONArray("title");
            int titleType = 0;
            // Only the first element of the title array decides the title type; an empty or
            // missing array keeps type 0.
            if (titleArray != null && titleArray.length() > 0) {
                JSONObject titleObject = titleArray.optJSONObject(0);
                titleType = titleObject.optInt("type");
            }
            boolean entityState = false;
            EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
            if (entityClassAction != null) {
                entityState = entityClassAction.getEntityState();
            }
            // The title animation needs all four conditions, for example PK supported,
            // titleAcquireStatus 2, first title type 1 and entity state false. Any other
            // combination gets the plain toast and fade-out.
            if (isSupportClassPk && 2 == titleAcquireStatus && 1 == titleType && !entityState) {
                showTitleLottieView();
            } else {
                showToast("签到成功");
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
            }
        }
    }

    //拿到学生名称
    private String getStuName() {
        // Takes the name from the sign-in reply first, then the student name, then the nickname.
        // Anything longer than four characters becomes its first four plus "...", so "Alexander"
        // becomes "Alex...", and a second call on "Alex..." yields the same text again.
        if (stuName == null) {
            if (!XesStringUtils.isEmpty(liveGetInfo.getStuName())) {
                stuName = liveGetInfo.getStuName();
            } else if (!XesStringUtils.isEmpty(liveGetInfo.getNickname())) {
                stuName = liveGetInfo.getNickname();
            }
        }
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    private void closeSignView() {
        // Shows the success label. Its text is replaced with signMessage only when PK is
        // supported, the entity state is off and the message is non-null; otherwise the layout's
        // own text stays.
        boolean entityState = false;
        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        if (entityClassAction != null) {
            entityState = entityClassAction.getEntityState();
        }
        class_sign_in_success.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !entityState) {
            if (signMessage != null) {
                class_sign_in_success.setText(signMessage);
            }
        }
    }

    //支持pk时，获得特殊称号的签到特殊处理
    private void showTitleLottieView() {
        // The label is set and the other controls are hidden before the title animation starts, so
        // only the animation and the label remain visible.
        closeSignView();
        hideOtherView();
        // Animation JSON and images are read from the signtitle assets folder.
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images", "livebusiness_sign/signtitle/data.json");
        lottie_sign_box.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        final ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(lottie_sign_box,
                        fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                // Only the img_15.png asset is rewritten: the student's name plus a fixed suffix
                // is drawn onto a copy of that bitmap.
                if (fileName.equals("img_15.png")) {
                    stuName = getStuName();
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        lottie_sign_box.setImageAssetDelegate(delegate);
        lottie_sign_box.setVisibility(View.VISIBLE);
        lottie_sign_box.useHardwareAcceleration(true);
        lottie_sign_box.playAnimation();
        // When the title animation finishes, the panel fades out and the host is told to close the
        // page.
        lottie_sign_box.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
                photoPagerListener.onPageClose();
            }
        });
    }

    /**
     * Hides every control of both sign-in paths, including the looping guide animation.
     */
    private void hideOtherView() {
        tv_start.setVisibility(View.GONE);
        camera_photo_container.setVisibility(View.GONE);
        camera_photo_contain.setVisibility(View.GONE);
        camera_photo_contain_default.setVisibility(View.GONE);
        tv_take_photo.setVisibility(View.GONE);
        tv_sign.setVisibility(View.GONE);
        tv_sign_retry.setVisibility(View.GONE);
        iv_photo_picture.setVisibility(View.GONE);
        sign_default.setVisibility(View.GONE);
        lottie_sign_in.setVisibility(View.GONE);
    }

    //显示引导页
    private void showGuideLottieView() {
        // Loads the guide from the signcamera assets and repeats it indefinitely once started.
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signcamera/images", "livebusiness_sign/signcamera/data.json");
        lottie_sign_in.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        final ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(lottie_sign_in, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottie_sign_in.setImageAssetDelegate(delegate);
        lottie_sign_in.setVisibility(View.VISIBLE);
        lottie_sign_in.useHardwareAcceleration(true);
        lottie_sign_in.playAnimation();
        lottie_sign_in.setRepeatMode(ValueAnimator.RESTART);
        lottie_sign_in.setRepeatCount(ValueAnimator.INFINITE);
        lottie_sign_in.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Hiding is posted to the view's queue and skipped when the image is already gone.
     */
    private void setIvPhotoPictureNone() {
        if (iv_photo_picture != null) {
            iv_photo_picture.post(new Runnable() {
                @Override
                public void run() {
                    if (iv_photo_picture != null && iv_photo_picture.getVisibility() != View.GONE) {
                        iv_photo_picture.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Swaps the default panel for the camera panel and shows the take-photo button. It puts a
     * LivePreviewView in COMPATIBLE mode at index 0 of the container, starts the preview on the
     * front camera, and registers this pager for camera callbacks.
     */
    public void startPreview() {

        tv_take_photo.setVisibility(View.VISIBLE);
        tv_start.setVisibility(View.GONE);
        camera_photo_contain.setVisibility(View.VISIBLE);
        camera_photo_contain_default.setVisibility(View.GONE);
        if (camera_photo_container != null) {
            // With cameraInited always false here, the container is emptied and a fresh preview
            // view is added on each call.
            if (!cameraInited || previewView == null) {
                camera_photo_container.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                previewView = new LivePreviewView(mContext);
                previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                camera_photo_container.addView(previewView, 0, layoutParams);
            } else {
                if (previewView != null) {
                    previewView.setVisibility(View.VISIBLE);
                }
            }
            CameraxManager.getInstance().startPreview(previewView, mContext);
            CameraxManager.getInstance().turnoverCameraFacing(CameraSelector.DEFAULT_FRONT_CAMERA);
            CameraxManager.getInstance().setCameraxListener(this);
        }
    }

    /**
     * Must be set before the profile-picture button is tapped, because that branch calls the
     * listener without a null check.
     */
    public void setPhotoPagerListener(PhotoPagerListener signCallBack) {
        this.photoPagerListener = signCallBack;
    }

    /**
     * Only hides the outer layout; the camera, listeners and scheduled runnables keep running.
     */
    public void hideSignInView() {
        consLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (guideRunnable != null) {
            mainHandler.removeCallbacks(guideRunnable);
        }
        if (checkRunnable != null) {
            mainHandler.removeCallbacks(checkRunnable);
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        //释放摄像头
        if (null != previewView) {
            CameraxManager.getInstance().releaseCamera(true);
        }
        lottie_sign_in = null;
    }



    public void removeGuideLottie() {

    }


    /**
     * Contract with the host: it performs the sign-in request, starts the camera, uploads the
     * photo, and receives the upload result and page-close request.
     */
    public interface PhotoPagerListener {
        //业务响应
        void onSubmitCallBack(final String id, AbstractHttpCallBack callBack);

        /**
         * Receives the cloud result of a successful photo upload from XesUploadListener.
         */
        void onSubmitResult(XesCloudResult result);

        void onStartCamera();

        //pager关闭
        void onPageClose();

        void onUploadImg(String path, XesStsUploadListener xesStsUploadImpl);
    }


    /**
     * Uses the external cache dir when external storage reports mounted, otherwise the app's
     * internal cache dir.
     */
    public static File getAbleCacheDir(Context contenxt) {
        if (isExternalStorageWritable()) {
            return contenxt.getExternalCacheDir();
        } else {
            return contenxt.getCacheDir();
        }
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }

    /**
     * Deletes files and recurses into subdirectories, but leaves every directory itself in place,
     * so an emptied tree remains.
     */
    public static void deleteDir(File dir) {
        File[] list = dir.listFiles();
        for (File file : list) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file);//如果是文件夹,继续递归删除
            }
        }
    }

    /**
     * Deletes the current photo unless it is the one already submitted, and always clears
     * photoPath afterwards.
     */
    private void deleteImgFile() {
        if (!TextUtils.isEmpty(photoPath)) {
            File imgFile = new File(photoPath);
            // A submitted photo stays for its upload; initData clears the folder at the next
            // sign-in.
            if (imgFile.exists() && !photoPath.equals(submittedPath)) {
                imgFile.delete();
            }
            photoPath = "";
        }
    }

    /**
     * Upload callback for the submitted photo: a successful result is forwarded to the host, while
     * errors and progress are not acted on.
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
            photoPagerListener.onSubmitResult(result);
        }

        @Override
        public void onError(XesCloudResult result) {

        }

        @Override
        public void onProgress(XesCloudResult result, int progress) {
        }
    }

    // 画一行text并移动文本至合适的位置
    public Bitmap drawTextToBitmap(String text, Bitmap b) {
        // Draws the original bitmap onto a new ARGB_8888 bitmap of the same size, then draws the
        // text over it in bold orange at size 35.
        Bitmap result = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28")); // 用颜色值代替资源文件.
        // set text size
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);//字体加粗

        //第一次绘制图片
        canvas.drawBitmap(b, 0, 0, paint);
        //第二次绘制文字
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Text is centred and then shifted 45 px right: width 600 and text width 200 give X 245. Y
        // is a baseline: height 100 and text height 30 give 60.
        int X = (b.getWidth() - bounds.width()) / 2 + 45; // 居于中间
        int Y = (b.getHeight() + bounds.height()) / 2 - 5;
        // Logs the computed start X at error level.
        XesLog.e("起始的位置" + X);

        canvas.drawText(text, X, Y, paint);
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Sends nothing unless a debug logger was set. The event id, sno, stable flag, interaction id
     * and ex value go under the sign-in log category.
     */
    private void liveLogShow(String sno, String stable, String evenid, String ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap mStableLogHashMap = new StableLogHashMap(evenid);
            mStableLogHashMap.addSno(sno).addStable(stable);
            mStableLogHashMap.addInteractionId(interactionId);
            mStableLogHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, mStableLogHashMap.getData());
        }
    }

    /**
     * 在拍照的时候  直接返回图片数据
     *
     * @param imageData
     */
    @Override
    public void onTakePhoto(Bitmap imageData) {
    }

    /**
     * Left empty; this pager handles captured photos in onImageSaved.
     */
    @Override
    public void onTakePhoto(File imagePath) {

    }

    @Override
    public void onPreviewFrameCallback(boolean value) {

    }

    @Override
    public void onBrightnessCallback(boolean b) {

    }
}
