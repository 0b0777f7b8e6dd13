/*
 * Runs a one-on-one speaking segment in a group class. It shows the student's own front-camera
 * preview in a centered window, plays entry and background Lottie effects, then shrinks the window
 * and slides it toward the bottom-right corner; on close it slides the window back and plays a
 * praise or encouragement effect. start checks permissions after one second, which starts a
 * CameraX preview and the entry sequence, and showStartView schedules showMoveView two seconds
 * later. CloseView reverses the move using the offsets stored by showMoveView, and two seconds
 * after that closeRunnable notifies the Group1v1Action found through ProxUtil, while the RTC
 * helpers read shared state from the RTCControler singleton keyed by student id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.midatec.omni.RTCEngine;
import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v31v1MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.widget.LivePreviewView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class Group1v1Speech3v3BackPager extends Group1v1BasePager implements OnUserClickListener {
    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LinearLayout llGroup3v31v1aCenter;
    private LottieAnimationView lavGreat;
    /**
     * Set to true once the entry sequence runs, and cleared by closeRunnable when the close delay
     * ends.
     */
    protected boolean isShow = false;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private TextView selectedNameView;
    private ViewGroup videoContainer;
    private StrokeTextView tvName;
    private View noCameraTipView;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Created in initCameraView but added to videoContainer only after the camera provider future
     * completes; startPreview connects it to the CameraX preview.
     */
    private PreviewView mPreviewView;
    /**
     * Stays null until the provider future resolves on the main thread, and stays null for good if
     * that fails, in which case startPreview skips camera binding.
     */
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    private View rootView;
    /*** 位移后的坐标 */
    private float targetY;
    /**
     * Both offsets are computed in showMoveView and reused as start values in showRecoverView.
     * They stay 0 until the first move, so a recover before any move animates translation from 0
     * to 0.
     */
    private float targetX;
    /**
     * Parsed from the student id string with 0 as the fallback, and used as the key for the cached
     * local surface and the RTC status lookup.
     */
    public int myStuId;
    private View clGroup3v3Inter;
    private TextView tvNoSee;
    private InteractivingStatus interactivingStatus;
    private boolean reported;
    /*** 上报成功 */
    private boolean reportedSuccess;

    /**
     * The order matters. layoutView dereferences rootView, which only initView assigns, so
     * initView must already have run. initCameraView's callback later adds the preview to
     * videoContainer, so the views must exist first.
     */
    public Group1v1Speech3v3BackPager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
        layoutView();
        initData();
        initCameraView();
    }

    @Override
    public View initView() {
        // Inflated without a parent, so layoutView sets rootView's layout params separately.
        View view = View.inflate(mContext, R.layout.page_group3v3_back_1v1, null);
        rootView = view.findViewById(R.id.group3v3_group_1v1);
        lavBg = (LottieAnimationView) view.findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = (LottieAnimationView) view.findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = (LinearLayout) view.findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = (LottieAnimationView) view.findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = (RelativeLayout) view.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        videoContainer = view.findViewById(R.id.fl_3v3_playback_video_container);
        tvName = view.findViewById(R.id.tv_livevideo_primary_team_people_name);
        noCameraTipView = view.findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        clGroup3v3Inter = view.findViewById(R.id.cl_group3v3_inter);
        tvNoSee = clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
        return view;
    }

    /**
     * Fills the parent but leaves room on both sides: the right margin comes from the shared video
     * layout and the left margin from BusinessLiveUtil for this class info.
     */
    private void layoutView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        super.initData();
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        interactivingStatus = new InteractivingStatus();
    }

    /**
     * ProcessCameraProvider.getInstance returns a future. The listener runs on the main executor
     * so bindPreview can touch views, and both failure paths only print the trace, leaving
     * processCameraProvider null.
     */
    private void initCameraView() {
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
    }

    /**
     * Only builds the front-lens selector and attaches the preview view; binding the use case
     * waits for startPreview.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        videoContainer.addView(mPreviewView);
    }

    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(groupHonorGroups3v3);
    }

    /**
     * 本地预览
     */
    private void preview(RTCEngine rtcEngine) {
        // Attaches the cached local SurfaceView for this student to the RTC engine and starts
        // local preview. Only when both the surface and the engine exist does it build the own
        // tile and run the entry sequence; otherwise it just logs.
        SurfaceView surfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (surfaceView == null || rtcEngine == null) {
            mLogtf.d("Group1v1Speech3v3Pager rtc createRendererView fail");
        } else {
            if (rtcEngine != null) {
                rtcEngine.setupLocalVideo(surfaceView);
                rtcEngine.startPreview();
                initMyItemView();
                showStartView();
            }
        }
    }

    /**
     * 初始化我的item
     */
    Group3v31v1MyItem myItem;

    /**
     * Builds the student's own tile. It marks the status as joined, enables audio only when the
     * reported audio state is nonzero and always enables video, then inflates the tile, centers it
     * in rlGroup3v31v1RtcBg and hands it the cached surface.
     */
    private void initMyItemView() {
        UserRTCStatus userRTCStatus = getUserRTCStatus(myStuId);
        userRTCStatus.setJoined(true);
        if (userRTCStatus.getUserAudioState() != 0)
            userRTCStatus.setEnableAudio(true);
        else
            userRTCStatus.setEnableAudio(false);
        //设置小组信息
        userRTCStatus.setGroupHonorStudent(mGroupHonorStudent);
        userRTCStatus.setEnableVideo(true);
        myItem = new Group3v31v1MyItem(mContext, userRTCStatus, myStuId, BusinessDataUtil.isEnglish(mGetInfo));
        // Inflating against the parent with attachToRoot false gives the view RelativeLayout
        // params, which the cast below relies on; adding the view by hand then applies
        // CENTER_IN_PARENT.
        View inflate = LayoutInflater.from(mContext).inflate(myItem.getLayoutResId(), rlGroup3v31v1RtcBg, false);
        inflate.setTag(myItem);
        myItem.initViews(inflate);
        myItem.updateViews(userRTCStatus, 0, mGroupHonorStudent);
        myItem.updateMicUI();
        myItem.bindListener();

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlGroup3v31v1RtcBg.addView(inflate, layoutParams1);

        doRenderRemoteUi(myStuId, myItem);
    }

    /**
     * Looks up per-user RTC status in the RTCControler singleton. initMyItemView calls setters on
     * the result without a null check, so the controller must return a status for myStuId.
     */
    public UserRTCStatus getUserRTCStatus(long uId) {
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        return rtcControler.getUserRTCStatus(uId);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * Posted to the main handler so the item's view work runs on the UI thread. It renders only
     * when the worker pool, its engine and a cached surface for uId all exist; otherwise it logs
     * and stops there.
     */
    private void doRenderRemoteUi(long uId, BaseGroup3v3Item item) {
        final BaseGroup3v3Item courseGroupItem = item;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getWorkThread() != null && getWorkThread().getRtcEngine() != null) {
                    final SurfaceView surfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(uId);
                    if (surfaceView != null) {
                        courseGroupItem.doRenderRemoteUi(surfaceView);
                    } else {
                        mLogtf.d("GroupSpeechPager get cache surfaceView fail, wait for callback");
                    }
                } else {
                    mLogtf.d("GroupSpeechPager doRenderRemoteUi: getWorkThread() empty - " + (getWorkThread() == null));
                }
            }
        });
    }

    @Override
    public void showStartView() {
        // The entry animation and the looping background start together, and the move to the
        // corner follows two seconds later. Both startPreview and preview reach this method, so
        // each call schedules its own move.
        showStartAnim();
        playLavBg();
        isShow = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showMoveView();
            }
        }, 2000);
    }

    @Override
    public void start() {
        // Waits one second before checking permissions and starting the camera.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onCheckPermission();
            }
        }, 1000);
    }

    /*** 检查权限 */
    private void onCheckPermission() {
        // The preview starts whether or not the permission check passes; the result only decides
        // whether the no-camera tip is shown.
        tvName.setText(mGetInfo.getStuName());
        if (applyPermission()) {
            startPreview();
            noCameraTipView.setVisibility(View.GONE);
        } else {
            startPreview();
            noCameraTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 申请权限
     */
    private boolean applyPermission() {
        // In the callback only onGuarantee acts. It starts the preview again and hides the tip, so
        // a grant made after the first check clears the tip that onCheckPermission showed.
        int[] permissions = {201};
        boolean pass = XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                startPreview();
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.GONE);
                }
            }
        }, permissions);
        return pass;
    }

    /*** 开启预览 */
    private void startPreview() {
        // Binding is skipped while the provider future is unresolved or has failed, but
        // showStartView still runs, so the animation does not depend on the camera.
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // unbindAll runs first so that a repeated call, such as the one from the permission
            // callback, does not bind a second preview.
            processCameraProvider.unbindAll();
            try {
                // mContext must be an Activity that is also a LifecycleOwner, or these casts
                // throw. CameraX throws IllegalArgumentException when no camera matches the
                // front-lens selector; that case is logged rather than propagated.
                processCameraProvider.bindToLifecycle((LifecycleOwner) ((Activity) mContext), cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }
        showStartView();
    }

    /**
     * Loads the background animation from assets under live_business_group_1v1/bg/, with the JSON
     * in data.json and the images in the images folder.
     */
    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        String name = "images";
        String base = "live_business_group_1v1/bg/";
        final String filePath = base + name;
        final String jsonPath = base + "data.json";
        TextDelegate textDelegate = new TextDelegate(lavBg);
        // The "${text1}" text layer shows strSpeakVideo here. playLavGreat and playLavComeOn later
        // set it to the praise or encouragement string on the same view.
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        // These four image names are set as the target filter on the effect info, and its
        // fetchTargetBitMap override supplies bitmaps from the asset folder through
        // getBitMapFromAssets.
        String[] files = {"img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(filePath, jsonPath) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lav, String folderName, String newFileName,
                                            int w, int h) {
                return getBitMapFromAssets(folderName, mContext);
            }
        };
        bubbleEffectInfo.setTargetFileFilter(files);
        String stringFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavBg.setAnimationFromJson(stringFromAssets, null);

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(), asset
                        .getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(assetDelegate);

        // Every font family the animation requests resolves to the default bold-italic typeface,
        // so no font assets are loaded.
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                int style = Typeface.BOLD_ITALIC;
                return Typeface.defaultFromStyle(style);
            }
        });
        lavBg.playAnimation();
        // loop(true) keeps the background running; its alpha is animated separately by the enter,
        // move and recover animations.
        lavBg.loop(true);
    }

    /**
     * 进入公聊主讲
     */
    private void showStartAnim() {
        // Both layers fade in over 200 ms while the center window scales 0 → 1.2 → 1.0 → 1.2 → 1.0
        // over 300 ms, a double bounce; all four animators run together.
        playAcc(0);
        //刷题背景动画：渐显至100%
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(lavBg, "alpha", 0, 1f).setDuration(200);

        //居中布局动画：渐显至100%
        ObjectAnimator centerAlphaAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0, 1f)
                .setDuration(200);
        //小窗缩放：从0%弹出至100%
        ObjectAnimator centerScaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0, 1.2f,
                1.0f, 1.2f, 1.0f).setDuration(300);
        ObjectAnimator centerScaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0, 1.2f,
                1.0f, 1.2f, 1.0f)
                .setDuration(300);
        animatorSet.playTogether(bgAnimator, centerAlphaAnimator, centerScaleXAnimator, centerScaleYAnimator);
        animatorSet.start();
    }

    @Override
    public void showMoveView() {
        // Edges and size are read at call time, so the window must already be laid out; this runs
        // two seconds after showStartView.
        playSound(R.raw.live_business_group_1v1_move);
        //1.小窗整体右移；
        int targetFromX = llGroup3v31v1aCenter.getRight();
        int targetFromY = llGroup3v31v1aCenter.getBottom();
        int width = llGroup3v31v1aCenter.getWidth();
        int height = llGroup3v31v1aCenter.getHeight();

        //刷题背景动画：渐隐至0%
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(lavBg, "alpha", 1f, 0)
                .setDuration(200);
        bgAnimator.setInterpolator(getMoveInterpolator());

        //小窗缩放：缩小至50%
        ObjectAnimator centerScaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.5f)
                .setDuration(500);
        centerScaleXAnimator.setInterpolator(getMoveInterpolator());
        ObjectAnimator centerScaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1.0f, 0.5f)
                .setDuration(500);
        centerScaleYAnimator.setInterpolator(getMoveInterpolator());

        //右移距离
        targetX = rootView.getRight() - targetFromX - LiveVideoPoint.getInstance().getRightFrameMargin() + width * 0.25f - XesDensityUtils.dp2px(10.0f);
        // The vertical offset works the same way. Root bottom 1080, window bottom 900, height 400
        // and 30 px for 10 dp give 1080 - 900 + 100 - 30 = 250, so the shrunk bottom edge ends at
        // 900 - 100 + 250 = 1050, which is 10 dp above the root bottom.
        targetY = rootView.getBottom() - targetFromY + height * 0.25f - XesDensityUtils.dp2px(10.0f);
        //小窗整体位移
        //左右移动固定位置
        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX)
                .setDuration(500);
        transXAnimator.setInterpolator(getMoveInterpolator());

        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY)
                .setDuration(500);
        transYAnimator.setInterpolator(getMoveInterpolator());

        // The background fades out over 200 ms while scale and translation take 500 ms; all of
        // them share the move interpolator.
        animatorSet.playTogether(bgAnimator, centerScaleXAnimator, centerScaleYAnimator, transXAnimator, transYAnimator);
        animatorSet.start();
    }

    /**
     * The ribbon has no image folder, so filePath is empty and only the JSON is loaded; unlike the
     * background, it is not set to loop.
     */
    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        String name = "data.json";
        String base = "live_business_group_1v1/ribbon/";
        final String filePath = "";
        final String jsonPath = base + name;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(filePath, jsonPath);
        String stringFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavRibbon.setAnimationFromJson(stringFromAssets, null);

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, asset.getId(), asset.getWidth(), asset
                        .getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(assetDelegate);
        lavRibbon.playAnimation();
    }

    /**
     * 1v1 表扬动画
     */
    private void playLavGreat() {
        // Sets the background's "${text1}" layer to the praise string before showing the praise
        // effect in lavGreat.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);

        playAcc(1);

        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String name = "images";

        String base = "live_business_group_1v1/great/";
        final String filePath = base + name;
        final String jsonPath = base + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(filePath, jsonPath);
        String stringFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(stringFromAssets, null);

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset
                        .getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * 1v1 加油动画
     */
    private void playLavComeOn() {
        // Uses the same lavGreat view as the praise effect but loads the comeon assets and the
        // encouragement text; CloseView plays only one of the two per close.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);

        playAcc(2);

        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String name = "images";
        String base = "live_business_group_1v1/comeon/";
        final String filePath = base + name;
        final String jsonPath = base + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(filePath, jsonPath);
        String stringFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(stringFromAssets, null);

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset
                        .getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Reverses showMoveView: the window scales from 0.5 back to 1 and translates from the stored
     * targetX and targetY back to 0 over 500 ms, while the background fades back in over 200 ms.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        //因为所有的都是按照字幕布局的左上角开始定位，因此组件的右移一个组件宽度，并不意味着相对于字幕布局右移了相应的距离
        AnimatorSet animatorSet = new AnimatorSet();
        //刷题背景动画：渐显至100%
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(lavBg, "alpha", 0, 1f).setDuration(200);
        bgAnimator.setInterpolator(getMoveInterpolator());

        //小窗缩放：恢复至100%
        ObjectAnimator centerScaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1f)
                .setDuration(500);
        centerScaleXAnimator.setInterpolator(getMoveInterpolator());
        ObjectAnimator centerScaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1.0f)
                .setDuration(500);
        centerScaleYAnimator.setInterpolator(getMoveInterpolator());

        // 小窗整体位移
        // 左右移动固定位置
        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0)
                .setDuration(500);
        transXAnimator.setInterpolator(getMoveInterpolator());

        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0)
                .setDuration(500);
        transYAnimator.setInterpolator(getMoveInterpolator());

        animatorSet.playTogether(bgAnimator, centerScaleXAnimator, centerScaleYAnimator, transXAnimator, transYAnimator);
        animatorSet.start();
    }

    @Override
    public void CloseView() {
        // The background images are blanked and the window is re-laid out before the recover
        // animation. reportedSuccess then picks praise plus ribbon or encouragement, and
        // closeRunnable fires two seconds later unless removeCallbacks cancels it.
        updateLavBg();
        showRecoverView();
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }
        postDelayed(closeRunnable, 2000);
    }

    @Override
    public void removeCallbacks() {
        // Cancels a closeRunnable that CloseView has posted but that has not run yet, through the
        // inherited overload that takes a Runnable.
        removeCallbacks(closeRunnable);
    }

    private void updateLavBg() {
        // Replaces the four background image layers with 1x1 alpha bitmaps, so the text layer
        // stays in view behind the result effects.
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is 45/375 of the screen height; a 750 px tall screen gives 750 * 45 / 375
        // = 90 px. The result is assigned to an int margin, so the arithmetic is integral, and
        // multiplying first keeps the ratio from collapsing to 0 under integer division.
        layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight * 45 / 375;
        llGroup3v31v1aCenter.setLayoutParams(layoutParams);
    }

    /**
     * 创建透明Bitmap
     */
    private Bitmap createAlphaBitmap() {
        // A 1x1 size keeps each replaced layer's bitmap as small as possible, and
        // setHasAlpha(true) marks it as carrying an alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // isShow is cleared even when no Group1v1Action is registered, so the pager's shown
            // state resets whether or not anyone is notified.
            Group1v1Action group1V1Report = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
            isShow = false;
            if (group1V1Report != null) {
                group1V1Report.closeCallback();
            }
        }
    };

    @Override
    public void onDestroy() {
        // lavBg is released after its drawing cache is dropped, and unbinding the camera releases
        // the preview use case bound in startPreview.
        super.onDestroy();
        if (lavBg != null) {
            lavBg.destroyDrawingCache();
            lavBg = null;
        }
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
    }

    public RTCEngine getRTCEngine() {
        // Returns null instead of throwing when the worker pool has not been created.
        return (getWorkThread() != null ? getWorkThread().getRtcEngine() : null);
    }

    /**
     * Clicks on student views have no effect in this pager.
     */
    @Override
    public void onUserClick(UserRTCStatus userRTCStatus, AbsStudentView view) {

    }
}
