/*
 * Shows the student's own front-camera preview inside an animated 1v1 panel, then shrinks that
 * panel into a corner and later restores it before closing. The constructor wires the tap handlers
 * and requests the CameraX provider asynchronously; the provider's listener stores the provider
 * and selector and adds the preview view to the video container. start() waits 1 s and then checks
 * the permission; a grant binds the preview, a denial shows the tip view, and both run the intro
 * animation. Two pieces of state are shared: targetX/targetY, computed by showMoveView and reused
 * by showRecoverView, and closeRunnable, which CloseView posts and removeCallbacks cancels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Each instance owns one preview view and at most one bound camera use case, which is released in
 * onDestroy.
 */
public class Group1v1Speech3v3BackPager extends Group1v1BasePager {

    /**
     * 视频
     */
    private PreviewView mPreviewView;
    /**
     * Set together with processCameraProvider in the same main-thread listener, so a non-null
     * provider means this selector is ready for startPreview.
     */
    private CameraSelector cameraSelector;
    /**
     * Null until the provider future completes; startPreview skips camera binding while it is
     * null.
     */
    private ProcessCameraProvider processCameraProvider;

    /**
     * 根布局
     */
    private View rootView;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LottieAnimationView lavGreat;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private LinearLayout llGroup3v31v1aCenter;
    private ViewGroup videoContainer;
    private StrokeTextView tvName;
    private View noCameraTipView;
    private FrameLayout studentViewMask;
    private View clGroup3v3Inter;
    private TextView tvNoSee;

    /**
     * Corner offsets computed in showMoveView and played in reverse by showRecoverView, so
     * recovery assumes a move has already run.
     */
    private float targetX;
    private float targetY;

    /**
     * Falls back to 0 when the user id string does not parse as an int.
     */
    public int myStuId;//我的学生Id

    /**
     * 是否显示本pager
     */
    protected boolean isShow = false;

    /**
     * Runs 2 s after CloseView; clears isShow first, then notifies the action so the owner can
     * dismiss the pager.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            isShow = false;
            if (mGroup1v1Action != null) {
                mGroup1v1Action.closeCallback();
            }
        }
    };

    /**
     * Order matters: the tap handlers are wired before the camera request starts, and both rely on
     * views already bound by initViews.
     */
    public Group1v1Speech3v3BackPager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver userRes, boolean isTsp, Group1v1Action group1v1Action) {
        super(iLiveRoomProvider, userRes, isTsp, group1v1Action);
        init1v1Data();
        initCameraView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_back_1v1_new;
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.group3v3_group_1v1);
        lavBg = findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        videoContainer = findViewById(R.id.fl_3v3_playback_video_container);
        tvName = findViewById(R.id.tv_livevideo_primary_team_people_name);

        noCameraTipView = findViewById(R.id.rl_livevideo_course_item_video_nocamera); // 摄像头启动失败

        studentViewMask = findViewById(R.id.fl_3v3_playback_video_mask);
        clGroup3v3Inter = findViewById(R.id.cl_group3v3_inter);
        tvNoSee = clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
    }

    public void init1v1Data() {
        // Reads the user id from room storage; non-numeric ids become 0 rather than throwing.
        myStuId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        // Tapping the video mask toggles the small menu. On opening, its label reads from
        // noCameraTipView: while the tip shows, the menu offers to turn video on; otherwise it
        // offers to turn video off.
        studentViewMask.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
                    clGroup3v3Inter.setVisibility(View.GONE);
                } else {
                    clGroup3v3Inter.setVisibility(View.VISIBLE);
                    tvNoSee.setText(noCameraTipView.getVisibility() == View.VISIBLE ? "打开视频" : "关闭视频");
                }
            }
        });
        // Tapping the menu hides it and swaps the video container and the no-camera tip. This
        // changes visibility only; the camera stays bound, so turning video off just hides the
        // preview.
        clGroup3v3Inter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clGroup3v3Inter.setVisibility(View.GONE);
                if (noCameraTipView.getVisibility() == View.VISIBLE) {
                    videoContainer.setVisibility(View.VISIBLE);
                    noCameraTipView.setVisibility(View.GONE);
                } else {
                    videoContainer.setVisibility(View.GONE);
                    noCameraTipView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initCameraView() {
        // The main executor makes the listener run on the UI thread, which is required because
        // bindPreview adds a view.
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);

        ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        // The listener runs once the provider future completes; an execution or interrupt failure
        // is only printed, leaving processCameraProvider null so that startPreview later skips
        // binding.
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
        }, executor);
    }

    /**
     * Binds nothing to the camera; it only fixes the front lens selector and attaches the preview
     * view. Actual binding happens in startPreview once the permission is granted.
     */
    void bindPreview() {
        // 设置使用哪个前(后)置摄像头
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        // Must be called once only: adding the same view to a parent a second time throws
        // IllegalStateException.
        videoContainer.addView(mPreviewView);
    }

    @Override
    public void showStartView() {
        // The intro fade and bounce start at once, and the move into the corner follows 2 s later,
        // after the intro has finished.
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
        // The 1 s delay holds the permission check and camera start back from the moment start()
        // is called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onCheckPermission();
            }
        }, 1000);
    }

    private void onCheckPermission() {
        // Sets the name label before the permission result so it shows in either case.
        tvName.setText(mILiveRoomProvider.getDataStorage().getUserInfo().getShowName());
        boolean has = applyPermission();
        // A true return means the permission is already held; otherwise the callbacks below handle
        // the later answer, and the initial state shows the tip until then.
        if (has) {
            startPreview();
            videoContainer.setVisibility(View.VISIBLE);
            noCameraTipView.setVisibility(View.GONE);
        } else {
            videoContainer.setVisibility(View.GONE);
            noCameraTipView.setVisibility(View.VISIBLE);
        }
    }

    private boolean applyPermission() {
        // Both outcome callbacks also play the start view, so the intro runs whether the
        // permission is granted or denied.
        return XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                showStartView();
                videoContainer.setVisibility(View.GONE);
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                startPreview();
                videoContainer.setVisibility(View.VISIBLE);
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }
        }, new int[]{201});
    }

    /**
     * Even when the provider is still null, the start view still plays; only the camera binding is
     * skipped.
     */
    private void startPreview() {
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            // A new Preview is built on each call and bound to the same LivePreviewView surface.
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // unbindAll clears any earlier binding, so repeated calls do not stack use cases on
            // the lifecycle.
            processCameraProvider.unbindAll();
            try {
                // 将“相机实例”连接到 LifecycleOwner
                processCameraProvider.bindToLifecycle((LifecycleOwner) (Activity) mContext, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        showStartView();
    }

    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        String imagePath = "live_business_group_1v1/bg";
        String dataPath = "live_business_group_1v1/bg";
        String imageDir = imagePath + "/" + "images";
        String dataDir = dataPath + "/" + "data.json";
        TextDelegate delegate = new TextDelegate(lavBg);
        // Fills the ${text1} placeholder in the background animation with strSpeakVideo;
        // playLavComeOn later replaces it.
        delegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(delegate);
        // Only these four image files are loaded through the overridden fetchTargetBitMap; other
        // images go through the default LottieEffectInfo loading.
        String[] targetArray = new String[]{"img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageDir, dataDir) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView animalView, String imgPathStr, String dataPathStr, int targetWidth, int targetHeight) {
                return getBitMapFromAssets(imgPathStr, mContext);
            }
        };
        bubbleEffectInfo.setTargetFileFilter(targetArray);
        String dataStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavBg.setAnimationFromJson(dataStr, null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgPathStr = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, imgPathStr, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(assetDelegate);
        // Every font family the animation asks for resolves to the default bold-italic typeface.
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        // The background loops until CloseView blanks its images and showMoveView fades it out.
        lavBg.loop(true);
    }

    private void showStartAnim() {
        playAcc(0);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator lavBgAlpha = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        lavBgAlpha.setDuration(200);
        ObjectAnimator center = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0f, 1f);
        center.setDuration(200);
        // The keyframes 0, 1.2, 1, 1.2, 1 over 300 ms give a double bounce that settles at full
        // size.
        ObjectAnimator centerScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0f, 1.2f, 1f, 1.2f, 1f);
        centerScaleX.setDuration(300);
        ObjectAnimator centerScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0f, 1.2f, 1f, 1.2f, 1f);
        centerScaleY.setDuration(300);
        animatorSet.playTogether(
                lavBgAlpha,
                center,
                centerScaleX,
                centerScaleY
        );
        animatorSet.start();
    }

    @Override
    public void showMoveView() {
        playSound(com.evrirex.parentsmeeting.modules.livebusiness.R.raw.live_business_group_1v1_move);
        // These bounds are read at the moment of the move, so layout must be complete by then; the
        // 2 s delay in showStartView allows for that.
        int centerRight = llGroup3v31v1aCenter.getRight();
        int centerBottom = llGroup3v31v1aCenter.getBottom();
        int centerWidth = llGroup3v31v1aCenter.getWidth();
        int centerHeight = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator lavBgAlpha = ObjectAnimator.ofFloat(lavBg, "alpha", 1f, 0f);
        lavBgAlpha.setInterpolator(getMoveInterpolator());
        lavBgAlpha.setDuration(200);

        ObjectAnimator centerScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.5f);
        centerScaleX.setInterpolator(getMoveInterpolator());
        centerScaleX.setDuration(500);
        ObjectAnimator centerScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1f, 0.5f);
        centerScaleY.setInterpolator(getMoveInterpolator());
        centerScaleY.setDuration(500);

        // Scaling to 0.5 about the default centre pivot pulls each edge in by a quarter of the
        // width, so adding width*0.25 puts the scaled right edge flush with the root before the 10
        // dp inset. Example: root right 1000, panel right 700, width 400, inset 30 px gives
        // 1000-700+100-30 = 370.
        targetX = rootView.getRight() - centerRight + centerWidth * 0.25f - XesDensityUtils.dp2px(10);
        targetY = rootView.getBottom() - centerBottom + centerHeight * 0.25f - XesDensityUtils.dp2px(10);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0f, targetX);
        translationX.setInterpolator(getMoveInterpolator());
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0f, targetY);
        translationY.setInterpolator(getMoveInterpolator());
        translationY.setDuration(500);
        animatorSet.playTogether(
                lavBgAlpha,
                centerScaleX,
                centerScaleY,
                translationX,
                translationY
        );
        animatorSet.start();
    }

    private void playLavComeOn() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        // Reuses lavBg's placeholder to show the display name followed by a fixed cheer line.
        textDelegate.setText("${text1}", getStandLiveName() + "宝贝，我们一起进步！");
        lavBg.setTextDelegate(textDelegate);

        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imagePath = "live_business_group_1v1/comeon";
        String dataPath = "live_business_group_1v1/comeon";
        String imageDir = imagePath + "/" + "images";
        String dataDir = dataPath + "/" + "data.json";
        // The plain constructor is used here, so every image comes through fetchBitmapFromAssets
        // with no target filter.
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageDir, dataDir);
        String dataStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(dataStr, null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgPathStr = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, imgPathStr, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        // No loop is set, so this animation plays once.
        lavGreat.playAnimation();
    }

    /**
     * The exact reverse of showMoveView: it goes from the stored targetX/targetY and half scale
     * back to the origin and full size while fading the background in.
     */
    public void showRecoverView() {
        playSound(com.evrirex.parentsmeeting.modules.livebusiness.R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator lavBgAlpha = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        lavBgAlpha.setInterpolator(getMoveInterpolator());
        lavBgAlpha.setDuration(200);

        ObjectAnimator centerScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1f);
        centerScaleX.setInterpolator(getMoveInterpolator());
        centerScaleX.setDuration(500);
        ObjectAnimator centerScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1f);
        centerScaleY.setInterpolator(getMoveInterpolator());
        centerScaleY.setDuration(500);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0f);
        translationX.setInterpolator(getMoveInterpolator());
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0f);
        translationY.setInterpolator(getMoveInterpolator());
        translationY.setDuration(500);
        animatorSet.playTogether(
                lavBgAlpha,
                centerScaleX,
                centerScaleY,
                translationX,
                translationY
        );
        animatorSet.start();
    }

    @Override
    public void CloseView() {
        // Blanking the background images comes first so the background fades back in without them;
        // the recover animation and the cheer then run together, and the close fires 2 s later.
        updateLavBg();
        showRecoverView();
        playLavComeOn();
        postDelayed(closeRunnable, 2000);
    }

    @Override
    public void removeCallbacks() {
        // Cancels only the pending close; the delayed move and the delayed permission check posted
        // elsewhere are not removed here.
        removeCallbacks(closeRunnable);
    }

    private void updateLavBg() {
        // These four asset ids are overwritten with 1x1 alpha bitmaps so those layers no longer
        // show their artwork.
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the panel by scaling 45 out of a 375-unit reference height; multiplying first
        // keeps integer precision. A 750 px anchor height gives 45*750/375 = 90 px.
        layoutParams.topMargin = 45 * mILiveRoomProvider.getAnchorPointViewRect("live_video").height() / 375;
        llGroup3v31v1aCenter.setLayoutParams(layoutParams);
    }

    private Bitmap createAlphaBitmap() {
        // A single-pixel bitmap keeps the replacement cheap.
        Bitmap bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // lavBg is nulled after its drawing cache is released; any later call that touches it
        // after destroy would throw.
        if (lavBg != null) {
            lavBg.destroyDrawingCache();
            lavBg = null;
        }
        // Releases every use case bound in startPreview; when the provider never arrived there is
        // nothing to unbind.
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
    }
}
