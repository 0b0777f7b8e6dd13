/*
 * Drives a sign-in card for a live class, where a student signs in either with a profile picture
 * or with a selfie taken through the recording manager's camera. The constructor inflates and
 * wires the views, clears the cached photoWall folder, animates the card in and schedules a
 * looping guide animation, which a check one second earlier cancels if permission 201 is already
 * held. startPreview opens the camera into a new GLSurfaceView; the take-photo button then asks
 * the manager for a picture, and onComplete saves it and sets photoPath, which retake and submit
 * both read. A submit goes through the host listener, and signSuccess either plays a title
 * animation or shows a toast and fades the card out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the click handler for its own buttons and the picture callback for the recording
 * manager, which is why takePicture is passed this and why onComplete lives here.
 */
class SignCameraPager implements View.OnClickListener, ITakePictureCallback {

    /**
     * Passed to CameraRequest.setFacing in startPreview, and compared in rotateBitmap to decide
     * whether the image is mirrored horizontally.
     */
    private static final int CAMERA_FACING_FRONT = 0;

    /**
     * Recreated on every startPreview and handed to the camera request as its drawing surface; the
     * container is emptied first, so at most one such surface is attached at a time.
     */
    GLSurfaceView textureView;
    private boolean cameraInited = false;
    private Context mContext;
    /**
     * 视图根布局
     */
    private View mView;
    private ConstraintLayout consLayout;
    private ConstraintLayout consLayout_parent;
    private TextView tv_start;
    private RelativeLayout camera_photo_container;
    private RelativeLayout camera_photo_contain;
    private RelativeLayout camera_photo_contain_default;
    private TextView tv_take_photo;
    private TextView tv_sign;
    private TextView tv_sign_retry;
    private TextView sign_default;
    ImageView iv_photo_picture;
    private LottieAnimationView lottie_sign_in;
    private LottieAnimationView lottie_sign_box;
    private TextView class_sign_in_success;
    private ILiveRoomProvider mLiveRoomProvider;
    private EntityClassAction entityClassAction;
    /**
     * Host callbacks, set in the constructor and replaceable through setPhotoPagerListener.
     * initData calls showIvHead on it without a null check, so a null listener makes the
     * constructor throw.
     */
    private PhotoPagerListener photoPagerListener;
    /**
     * Holds the two delayed runnables posted by the constructor; signSuccess and onDestroy both
     * remove them from it.
     */
    private Handler mainHandler;
    private Runnable guideRunnable;
    private Runnable checkRunnable;
    private OrientationEventListener mOrientationListener;
    /**
     * Read when the camera request is built and when rotateBitmap decides on mirroring.
     */
    private int cameraFacing = CAMERA_FACING_FRONT;
    //图片路径
    private String photoPath = "";
    // The photo last submitted. Its file is kept for the upload that follows the sign-in reply.
    private String submittedPath;
    //图片旋转角度
    private int rotate = 0;
    //记录当前的方向
    private int mOrientation = 0;
    /**
     * Added to every log event by liveLogShow; it stays null until setInteractionId is called.
     */
    private String interactionId;

    /**
     * The order matters: initView must fill the view fields before initData animates them and
     * initListener attaches the clicks, and the runnables are created last because they only touch
     * fields already set.
     */
    public SignCameraPager(
            Context mContext, ILiveRoomProvider mLiveRoomProvider,
            EntityClassAction entityClassAction,
            PhotoPagerListener photoPagerListener) {
        mainHandler = LiveMainHandler.createMainHandler();
        this.mContext = mContext;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.entityClassAction = entityClassAction;
        this.photoPagerListener = photoPagerListener;
        mView = initView();
        initData();
        initListener();
        guideRunnable = new Runnable() {
            @Override
            public void run() {
                showGuideLottieView();
            }
        };

        checkRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the same permission code 201 that onClick checks when the start button is
                // tapped.
                boolean permission = XesPermission.checkPermissionHave(mContext, 201);
                if (permission) {
                    mainHandler.removeCallbacks(guideRunnable);
                }
            }
        };

        // The guide runs at 10000 ms and the check at 9000 ms, so a permission already held one
        // second before the guide removes it; if the permission is missing then, the guide plays
        // and loops.
        mainHandler.postDelayed(guideRunnable, 10000);
        mainHandler.postDelayed(checkRunnable, 9000);
    }

    public View getView() {
        return mView;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Inflates with a null parent, so the returned root carries no layout params until the host
     * adds it somewhere; the fields filled here are used by every other method without a further
     * lookup.
     */
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_camera_sign_layout, null, false);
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

    /**
     * Clears the photoWall cache left by an earlier session, since compressImgToSave writes every
     * picture there and submitted pictures are kept for their upload. Then the card and the
     * profile-picture button are animated in with zero delay.
     */
    public void initData() {
        cameraInited = false;
        //删除缓存的图片
        File photoDir = new File(getAbleCacheDir(mContext), "photoWall");
        // deleteDir lists the folder's children, so it is only called once the folder is known to
        // exist.
        if (photoDir.exists()) {
            deleteDir(photoDir);
        }
        photoPagerListener.showIvHead();
        // This helper also hides camera_photo_contain until the show animation ends.
        showViewWithShowEffect(consLayout, 0, View.VISIBLE);
        showViewWithFadeInEffect(sign_default, 0, View.VISIBLE);
    }

    /**
     * All five buttons route to onClick, which branches on the clicked view's id.
     */
    public void initListener() {
        tv_take_photo.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        sign_default.setOnClickListener(this);
        tv_sign_retry.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
    }

    /**
     * Asks the host to show the head view again, as initData does when the pager is created.
     */
    public void onResume() {
        photoPagerListener.showIvHead();
    }

    /**
     * 按钮的点击事件 ，做了初步的分类
     *
     * @param view
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_start) {// 开启拍照 跳到相机界面
            liveLogShow("199", "1", "selfie_checkin_click", "Y");
            // The permission result only chooses whether an extra log event is sent; onStartCamera
            // is called whether or not the permission is held.
            boolean isHavePermission = XesPermission.checkPermissionHave(mContext, 201);
            if (!isHavePermission) {
                liveLogShow("199", "1", "video_permission_request", "N");
            }

            if (photoPagerListener != null) {
                photoPagerListener.onStartCamera();
            }

        } else if (i == R.id.tv_take_photo) {// 拍一张照片
            liveLogShow("199", "1", "take_selfie", "Y");
            // The picture arrives later in onComplete; nothing in this branch changes the buttons,
            // so they switch only once a file is saved.
            TalRecordingManager.getInstance(mContext.getApplicationContext()).takePicture(this);

        } else if (i == R.id.tv_sign_retry) {// 重拍一张照片
            liveLogShow("199", "1", "retake_selfie", "Y");
            // Hides the shown picture on the view's next pass, deletes the unsubmitted file and
            // returns the buttons to the take-photo state.
            setIvPhotoPictureNone();
            //删除照片  相机基于SurfaceView  不需要关闭
            deleteImgFile();
            tv_sign_retry.setVisibility(View.GONE);
            tv_sign.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.VISIBLE);
        } else if (i == R.id.tv_sign) {// 提交照片
            liveLogShow("199", "1", "checkin_with_selfie", "Y");
            if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                // The sign-in request goes out first, keyed by the plan id. The image is uploaded
                // only after it succeeds. The path is taken when the button is tapped, so a later
                // retake does not change it.
                final String submitPath = photoPath;
                submittedPath = submitPath;
                photoPagerListener.onSubmitCallBack(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new AbstractHttpCallBack() {
                    @Override
                    public void onDataSuccess(ResponseEntity responseEntity) {
                        signSuccess(responseEntity);
                        // The upload starts after signSuccess has handled the reply, whatever
                        // status the reply carries, because signSuccess checks the status but this
                        // callback does not.
                        photoPagerListener.onUploadImg(submitPath, new XesUploadListener(2, new File(submitPath)));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int type) {
                        super.onDataFail(errStatus, failMsg, type);
                    }
                });

            } else if (TextUtils.isEmpty(photoPath)) {
                BigLiveToast.showToast("请在正常拍照后再提交");
            }
        } else if (i == R.id.sign_default) {
            liveLogShow("199", "1", "profile_pic_checkin", "Y");
            // Signs in without a picture, so nothing is uploaded afterwards; unlike the selfie
            // branch it calls the listener without a null check.
            photoPagerListener.onSubmitCallBack(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new AbstractHttpCallBack() {
                @Override
                public void onDataSuccess(ResponseEntity responseEntity) {
                    signSuccess(responseEntity);
                }
            });
        }
        // Runs after every branch, so the analytics SDK records the click even when the tap does
        // nothing else.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Acts only when the reply status is 1; any other status leaves the card, the timers and the
     * stored fields unchanged. It cancels both delayed runnables, stores the name, message and
     * class-PK flag for getStuName and closeSignView, then picks the ending.
     */
    private void signSuccess(ResponseEntity responseEntity) {
        if (responseEntity.getmStatus() == 1) {
            if (null != mainHandler && null != guideRunnable) {
                mainHandler.removeCallbacks(guideRunnable);
            }
            if (null != mainHandler && null != checkRunnable) {
                mainHandler.removeCallbacks(checkRunnable);
            }
            // Expects the payload as a JSONObject; the cast throws for any other payload type.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // optBoolean and optInt fall back to false and 0 when a key is absent. That default
            // makes the title branch below fail.
            isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
            int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");
            // A null default instead of an empty string lets getStuName fall back to the user info
            // when the reply has no name.
            stuName = jsonObject.optString("name", null);
            signMessage = jsonObject.optString("signMessage", null);
            // Only the first element's type is read; a missing or empty array leaves type at 0,
            // which sends the flow to the toast branch.
            JSONArray jsonArray = jsonObject.optJSONArray("title");
            int type = 0;
            if (jsonArray != null && jsonArray.length() > 0) {
                type = jsonArray.optJSONObject(0).optInt("type");
            }
            boolean entityState = false;
            if (entityClassAction != null) {
                entityState = entityClassAction.getEntityState();
            }
            // For example, class PK supported, titleAcquireStatus 2, first title type 1 and entity
            // state false plays the title animation; changing any one of them, say status 1, gives
            // the toast and fade-out instead.
            if (isSupportClassPk && titleAcquireStatus == 2 && type == 1 && !entityState) {
                showTitleLottieView();
            } else {
                BigLiveToast.showToast("签到成功");
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
            }
        }
    }

    /**
     * When the reply gave no name it tries the show name, then the nick name, and stays null if
     * both are empty. Names over four characters are cut, e.g. a six-character name becomes its
     * first four characters plus three dots; because the cut value is stored, a second call yields
     * the same string.
     */
    private String getStuName() {
        if (stuName == null) {
            if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getShowName())) {
                stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getShowName();
            } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getNickName())) {
                stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
            }
        }
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * Filled by signSuccess and getStuName; the title animation's image delegate writes the
     * truncated form back here.
     */
    private String stuName = null;
    /**
     * Replaces the success label's layout text in closeSignView, and only when class PK is
     * supported and the entity state is false.
     */
    private String signMessage;
    private boolean isSupportClassPk = false;

    /**
     * Despite its name it shows the success label rather than closing anything; the label keeps
     * its layout text unless class PK is supported, the entity state is false and signMessage is
     * not null.
     */
    private void closeSignView() {
        boolean entityState = false;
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

    /**
     * Called only from the title branch of signSuccess. It shows the success label, hides the
     * other controls, loads the animation JSON and images from assets and overwrites one image
     * with the student's name. When playback ends it fades out the card and profile button and
     * tells the host to close the page.
     */
    private void showTitleLottieView() {
        closeSignView();
        hideOtherView();
        String path = "livebusiness_sign/signtitle/images";
        String jsonPath = "livebusiness_sign/signtitle/data.json";
        final  LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(path, jsonPath);
        lottie_sign_box.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate =  new  ImageAssetDelegate( )  {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap =lottieEffectInfo.fetchBitmapFromAssets(lottie_sign_box,fileName,asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
                // 替换第15张图
                if (fileName.equals("img_15.png")) {
                    stuName = getStuName();
                    bitmap = drawTextToBitmap("" + stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        lottie_sign_box.setImageAssetDelegate(assetDelegate);
        lottie_sign_box.setVisibility(View.VISIBLE);
        lottie_sign_box.useHardwareAcceleration(true);
        lottie_sign_box.playAnimation();
        // showViewWithFadeMissEffect also calls onPageClose when its own animation ends.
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
     * Hides the buttons, the preview areas and the guide animation, and leaves consLayout, the
     * success label and lottie_sign_box as they are.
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

    /**
     * Runs from guideRunnable ten seconds after construction unless it was removed first. It loads
     * the guide animation from assets and sets RESTART with INFINITE repeats, so it keeps
     * repeating; hideOtherView is what hides it.
     */
    private void showGuideLottieView() {
        String path = "livebusiness_sign/signcamera/images";
        String jsonPath = "livebusiness_sign/signcamera/data.json";
        final  LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(path, jsonPath);
        lottie_sign_in.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate =  new  ImageAssetDelegate( )  {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(lottie_sign_in,fileName,asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
            }
        };
        lottie_sign_in.setImageAssetDelegate(assetDelegate);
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
     * 隐藏拍照结果图片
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
     * 启动相机的预览界面
     */
    public void startPreview() {
        tv_take_photo.setVisibility(View.VISIBLE);
        tv_start.setVisibility(View.GONE);
        camera_photo_contain.setVisibility(View.VISIBLE);
        camera_photo_contain_default.setVisibility(View.GONE);
        if (camera_photo_container != null) {
            // Drops any surface from an earlier call, so repeated previews do not stack surfaces
            // in the container.
            camera_photo_container.removeAllViews();
            RelativeLayout.LayoutParams layoutParams      = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            textureView = new GLSurfaceView(mContext);
            // Index 0 puts the surface beneath the container's other children, so overlays in the
            // layout stay on top of the preview.
            camera_photo_container.addView(textureView,0,layoutParams);
            Rect   rect    = new Rect();
            camera_photo_container.getHitRect(rect);
            CameraRequest request = new CameraRequest.Builder()
                    .setSurfaceView(textureView)
                    .setFacing(cameraFacing)
                    .setPreviewRatio(AspectRatio.of(1, 1))
                    .setTargetHeight(rect.height())
                    .setTargetWidth(rect.width()).build();
            TalRecordingManager.getInstance(mContext).requestCamera(request);
            TalRecordingManager.getInstance(mContext).openCamera();
        }
    }

    /**
     * Later callbacks read this field when they fire, including the upload listener and pending
     * animation endings, so they reach the new listener.
     */
    public void setPhotoPagerListener(PhotoPagerListener listener) {
        photoPagerListener = listener;
    }

    /**
     * 隐藏签到ConstraintLayout
     */
    public void hideSignInView() {
        consLayout.setVisibility(View.GONE);
    }

    /**
     * 重拍时要清空文件
     */
    private void deleteImgFile() {
        // An empty photoPath means no saved photo, so nothing is deleted. A submitted photo stays
        // for its upload; initData clears the folder at the next sign-in.
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            // Skipping the submitted path keeps the file that a pending upload may still read.
            if (file.exists() && !photoPath.equals(submittedPath)) {
                file.delete();
            }
            photoPath = "";
        }
    }

    /**
     * Names the file by the current millisecond time with a png suffix inside photoWall under the
     * cache dir, creating that folder if needed. It returns the File even when saving fails, which
     * is why onComplete checks exists() before using it.
     */
    private File compressImgToSave(Bitmap bitmap, boolean isScale, boolean isCompress) {
        String fileName = System.currentTimeMillis() + ".png";
        File baseFile = new File(getAbleCacheDir(mContext), "photoWall");
        if (!baseFile.exists()){
            baseFile.mkdir();
        }
        File file = new File(baseFile, fileName);
        saveBitmap(bitmap, file.getAbsolutePath(), isScale, isCompress);
        return file;
    }

    /**
     * With isScale the bitmap is first rotated and mirrored by rotateBitmap; isCompress chooses
     * JPEG at quality 80, otherwise PNG, where the quality value of 100 has no effect. On any
     * exception it prints the trace and returns null.
     */
    public File saveBitmap(Bitmap bitmap, String filePath, boolean isScale, boolean isCompress) {
        if (isScale) {
            bitmap = rotateBitmap(bitmap);
        }
        File photoFile = new File(filePath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
            if (isCompress) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
            bos.close();
            // Recycles the bitmap just written; onComplete passes isScale false, so its own result
            // is recycled here and must not be drawn again.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            return photoFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A rotate of 0 turns the image 90 degrees anticlockwise, 180 turns it 90 degrees clockwise,
     * and any other value adds no turn; the front camera then mirrors it horizontally with scale
     * -1, 1. createBitmap sizes the result to the transformed bounds, so a 640x480 input turned by
     * 90 degrees comes out 480x640.
     */
    private Bitmap rotateBitmap(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.reset();
        if (rotate == 0) {
            matrix.postRotate(-90);
        } else if (rotate == 180) {
            matrix.postRotate(90);
        }
        if (cameraFacing == CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);

        return newBM;
    }

    /**
     * Saves the frame as an unrotated PNG, then switches the buttons to retake and submit and
     * loads the saved file into the picture view. When no file exists, photoPath is cleared so the
     * submit button refuses and a toast asks for a retake.
     */
    @Override
    public void onComplete(Bitmap result, int width, int height) {
        File file = compressImgToSave(result, false, false);
        if (file != null && file.exists()) {
            photoPath = file.getAbsolutePath();
            photoPath = file.getAbsolutePath();
            iv_photo_picture.setVisibility(View.VISIBLE);
            tv_take_photo.setVisibility(View.GONE);
            tv_sign_retry.setVisibility(View.VISIBLE);
            tv_sign.setVisibility(View.VISIBLE);
            if (iv_photo_picture != null) {
                // The load is posted to the view, and file is effectively final, which the inner
                // Runnable needs in order to capture it.
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext)
                                .load(file)
                                .into(iv_photo_picture);
                    }
                });
            }
        } else {
            photoPath = "";
            BigLiveToast.showToast("拍照异常，请重试！");
        }
    }

    /**
     * Removes the pending guide and check so neither fires after teardown, and closes the camera
     * that startPreview opened.
     */
    public void onDestroy() {
        if (null != guideRunnable) {
            mainHandler.removeCallbacks(guideRunnable);
        }
        if (null != checkRunnable) {
            mainHandler.removeCallbacks(checkRunnable);
        }
        TalRecordingManager.getInstance(mContext.getApplicationContext()).closeCamera();
        lottie_sign_in = null;
    }


    /**
     * 获得可用的缓存目录
     * 如果有SD卡，则调用getExternalCacheDir，没有SD卡则调用getCacheDir
     *
     * @param context Context
     * @return 缓存目录
     */
    public static File getAbleCacheDir(Context context) {
        File rootCache;
        if (isExternalStorageWritable()) {
            rootCache = context.getExternalCacheDir();
        } else {
            rootCache = context.getCacheDir();
        }
        return rootCache;
    }

    /**
     * Writable here means the state reported by XesEnvironmentUtils equals MEDIA_MOUNTED; a
     * read-only mount counts as not writable.
     */
    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the files in the folder and in every nested folder, recursing for each subfolder;
     * the folders themselves, including dir, are not deleted.
     */
    public static void deleteDir(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete(); // 删除所有文件
            } else if (file.isDirectory()) {
                deleteDir(file); // 递规的方式删除文件夹
            }
        }
    }

    /**
     * 显示弹框视图，带过度效果
     *
     * @param view       装载对话框内容的视图
     * @param delayed    过度效果延时时长
     * @param visibility 动画结束时视图的可见性
     */
    protected void showViewWithShowEffect(final View view, long delayed,
                                          final int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
        camera_photo_contain.setVisibility(View.INVISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(
                        mContext, R.anim.anim_livebusiness_sign_dialog_show);
                // A control-point y of 1.3 makes the curve overshoot past the end value before
                // settling, which gives the card a small bounce.
                animationSet.setInterpolator(new PathInterpolator(0.3f, 1.3f, 0.3f, 1f));
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(visibility);
                        camera_photo_contain.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animationSet);
            }
        }, delayed);
    }

    /**
     * 显示视图，带过度效果，渐入动画
     */
    protected void showViewWithFadeInEffect(final View view, long delayed,
                                            final int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(
                        mContext, R.anim.anim_livebusiness_sign_fade_in);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animation);
            }
        }, delayed);
    }

    /**
     * 隐藏弹框视图，带过度效果，渐出动画
     */
    protected void showViewWithFadeOutEffect(final View view, long delayed,
                                             final int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(
                        mContext, R.anim.anim_livebusiness_sign_fade_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animation);
            }
        }, delayed);
    }

    /**
     * 隐藏弹框视图，带过度效果
     *
     * @param view       装载对话框内容的视图
     * @param delayed    过度效果延时时长
     * @param visibility 动画结束时视图的可见性
     */
    protected void showViewWithFadeMissEffect(final View view, long delayed,
                                              final int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(
                        mContext, R.anim.anim_livebusiness_sign_dialog_miss);
                animationSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(visibility);
                        photoPagerListener.onPageClose();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animationSet);
            }
        }, delayed);
    }

    /**
     * Copies the image onto a new ARGB_8888 bitmap and draws the text on it in 35 px bold. The
     * text is centred and then shifted: x is (width minus text width)/2 + 45 and the baseline y is
     * (height + text height)/2 - 5, so a 400x100 image with 200x30 text gives x 145 and y 60.
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap mbitmap) {
        Rect bounds;
        Bitmap resultBitmap = Bitmap.createBitmap(mbitmap.getWidth(), mbitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffD16B28"));
        textPaint.setTextSize(35);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawBitmap(mbitmap, 0, 0, textPaint);
        bounds = new Rect();
        textPaint.getTextBounds(gText, 0, gText.length(), bounds);

        int startLen = (mbitmap.getWidth() - bounds.width()) / 2 + 45;
        int startHeight = (mbitmap.getHeight() + bounds.height()) / 2 - 5;
        XesLog.e("起始的位置" + startLen);
        canvas.drawText(gText, startLen, startHeight, textPaint);
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    /**
     * Forwards only successful upload results to the host's onSubmitResult; progress and error
     * callbacks do nothing.
     */
    private class XesUploadListener implements XesStsUploadListener {
        private int type;
        private File finalFile;

        public XesUploadListener(int type, File f) {
            this.type = type;
            this.finalFile = f;
        }

        @Override
        public void onProgress(XesCloudResult result, int currentSize) {

        }

        @Override
        public void onSuccess(XesCloudResult result) {
            photoPagerListener.onSubmitResult(result);
        }

        @Override
        public void onError(XesCloudResult result) {

        }
    }

    /**
     * onSubmitCallBack receives the plan id as its string and must invoke the given callback for
     * sign-in to go on, since that is the only way signSuccess runs; the pager learns of upload
     * results only through the listener passed to onUploadImg.
     */
    public interface PhotoPagerListener {
        void onStartCamera();

        void onSubmitCallBack(String number, AbstractHttpCallBack abstractBusinessDataCallBack);

        void onSubmitResult(XesCloudResult result);

        void onUploadImg(String path, XesStsUploadListener xesStsUploadListener);

        void onPageClose();


        void showIvHead();
    }

    /**
     * Builds a stable log map from the event id, sno, stable flag, interaction id and extra value,
     * and sends it through the room's logger under the sign-in business key. Every call in this
     * class passes sno 199 and stable 1.
     */
    private void liveLogShow(String sno, String stable, String eventId, String ex) {
        StableLogHashMap stableHashMap = new StableLogHashMap(eventId);
        stableHashMap.addSno(sno).addStable(stable);
        stableHashMap.addInteractionId(interactionId);
        stableHashMap.addEx(ex);
        mLiveRoomProvider.getDLLogger().log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableHashMap.getData());
    }

    public void removeGuideLottie() {
    }
}
