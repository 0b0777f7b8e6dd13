/*
 * Builds and runs an in-class video ranking podium for one to three students, each slot showing a
 * name, avatar, crown animation, live video tile, praise row and praise count. After initView
 * binds the views, showPlatformTypeIcon is the entry point: it plays the title animation, checks
 * the token and student list, fills maps keyed by student id, staggers the crown animations and
 * then joins the RTC room. Engine callbacks and the public methods cameraForbid, receiveIllegalMsg
 * and resumeVideo all reach surfaceViewVisibility, which uses those maps and mCloseCameraIds to
 * decide whether a tile's video and camera icon show. Each slot's entrance chain ends by
 * decrementing counter, and the IAnimEnd callback fires when it reaches zero. closeView releases
 * the engine, cancels the recorded animators and empties the video containers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.RtcDefaultListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget.VideoPlatformPraiseView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VideoPlatformAnimUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频排行榜教室内页面(以教室的半身或者全身区分)
 */
public class VideoPlatformInflatePager extends LiveBasePager implements View.OnClickListener {

    /**
     * Asset folders for the Lottie effects. Each path gets "images" and "data.json" appended (the
     * title uses "data_loop.json" when looping), so every path must end with a slash.
     */
    private static final String LOTTIE_LIGHT_ASSETS_PATH = "livebusiness_video_platform/light/";
    private static final String LOTTIE_STAR_ASSETS_PATH = "livebusiness_video_platform/star/";
    private static final String LOTTIE_CROWN_ASSETS_PATH = "livebusiness_video_platform/crown/";
    private static final String LOTTIE_CONTRIBUTION_TITLE_ASSETS_PATH = "livebusiness_video_platform/title/";
    /**
     * 是否是半身直播
     */
    private boolean isHalfBodyLive;
    /**
     * 左边表情的view
     */
    private TextView mNameFirst, mPraiseCountFirst;
    /**
     * Views of the first slot, which shows the student at list index 0. The second and third
     * groups below follow the same layout for indexes 1 and 2.
     */
    private ImageView mUserPhotoFirst;
    private LottieAnimationView mHeaderLavFirst;
    private VideoPlatformPraiseView mPraiseViewFirst;
    private RelativeLayout mPlatformRlFirst, mPraiseShadowFirst, mVideoRlRootFirst;
    private LinearLayout mPraiseFirst, mPraiseFirstShadow;
    private FrameLayout mVideoRootFirst;
    /**
     * Stubs for the light and star effects. Only the current user's slot inflates them, 500 ms
     * after its video entrance starts.
     */
    private ViewStub mLightFirst, mStarFirst;
    /**
     * 中间表情的view
     */
    private TextView mNameSecond, mPraiseCountSecond;
    private ImageView mUserPhotoSecond;
    private LottieAnimationView mHeaderLavSecond;
    private VideoPlatformPraiseView mPraiseViewSecond;
    private RelativeLayout mPlatformRlSecond, mPraiseShadowSecond, mVideoRlRootSecond;
    private LinearLayout mPraiseSecond, mPraiseSecondShadow;
    private FrameLayout mVideoRootSecond;
    private ViewStub mLightSecond, mStarSecond;
    /**
     * 右边表情的view
     */
    private TextView mNameThird, mPraiseCountThird;
    private ImageView mUserPhotoThird;
    private LottieAnimationView mHeaderLavThird;
    private VideoPlatformPraiseView mPraiseViewThird;
    private RelativeLayout mPlatformRlThird, mPraiseShadowThird, mVideoRlRootThird;
    private LinearLayout mPraiseThird, mPraiseThirdShadow;
    private FrameLayout mVideoRootThird;
    private ViewStub mLightThird, mStarThird;
    private ConfirmAlertDialog mAlertDialog;
    /**
     * 视频Icon
     */
    private ImageView mVideoIconFirst, mVideoIconSecond, mVideoIconThird;
    /**
     * Title animation at the top. After its first one-shot play ends, it is reloaded with the
     * looping variant.
     */
    private LottieAnimationView mPlatformTypeIv;
    /**
     * Created in initRtc and set back to null in RTCEngineRelease. It stays null when ywPlan is
     * true, so every method that uses it checks for null first.
     */
    private RTCEngine mRTCEngine;
    /**
     * Kept so resumeVideo can build a new engine with the same token.
     */
    private String mToken;
    /**
     * These maps are keyed by student id. Engine callbacks look them up with the numeric uid
     * turned into a string, so a remote uid only finds its tile when it equals the student id
     * text.
     */
    private HashMap<String, TextView> mPraiseCountViewHashMap;
    private HashMap<String, VideoPlatformPraiseView> mPraiseViewHashMap;
    private HashMap<String, SurfaceView> mSurfaceViewHashMap;
    private HashMap<String, ImageView> mCloseCameraIconHashMap;
    private HashMap<String, FrameLayout> mFrameLayoutHashMap;
    /**
     * Student ids whose video the local user paused by tapping the icon. toggleVideo adds each id
     * at most once. While an id is listed, its tile is put in status 2 (hidden, closed-camera
     * icon) when video arrives, when the user rejoins or when they unmute.
     */
    private List<String> mCloseCameraIds = new ArrayList<>();
    /**
     * Every animator started through VideoPlatformAnimUtils is recorded here, so closeView can
     * strip its listeners and cancel it.
     */
    private List<Animator> mAnimatorList = new ArrayList<>();
    /**
     * List order decides the slot: index 0 goes to the first slot, 1 to the second and 2 to the
     * third. onClick and showCameraIcon rely on the same mapping.
     */
    private List<UserEntity> mUserEntityList;
    private IVideoPlatformContract.IPraiseClick mPraiseClick;
    /**
     * Together with isContainSelf, decides whether the local camera is published. resumeVideo sets
     * it to true.
     */
    protected boolean hasPermission;
    /**
     * Created once, so every engine built by initRtc, including the rebuild in resumeVideo,
     * reports to the same listener.
     */
    private RtcCallback mRtcCallback = new RtcCallback();
    private ConstraintLayout mRoot;
    private LinearLayout mLLRoot;
    private IVideoPlatformContract.IAnimEnd mIAnimEnd;
    /**
     * Number of slot entrance chains still running. It starts at the student count and
     * noticeAnimEnd decrements it.
     */
    private int counter;
    private IVideoPlatformContract.ICloseView mICloseView;
    protected boolean isContainSelf;
    /**
     * Length in ms of the scale and slide steps of each slot entrance. DURATION_PRAISE is the
     * length of the praise tap animation.
     */
    private static final int DURATION = 500;
    private static final int DURATION_PRAISE = 400;
    /**
     * Slide distance of the praise shadow, set in the constructor from 95 dp.
     */
    private static int TRANSLATION_VALUE;
    /**
     * Encoder resolution in pixels, converted from 115 x 80 dp and passed to
     * setVideoEncoderConfiguration.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Corner radius, in pixels, used to clip each video surface.
     */
    private int headCornerSize;

    private boolean ywPlan;//为true时不初始化rtc

    /**
     * All pixel sizes are computed once here, so they use the display density at construction.
     */
    public VideoPlatformInflatePager(boolean isHalfBodyLive, Context context, IVideoPlatformContract.IPraiseClick praiseClick, IVideoPlatformContract.ICloseView iCloseView, boolean ywPlan) {
        super(context);
        this.isHalfBodyLive = isHalfBodyLive;
        mPraiseClick = praiseClick;
        mICloseView = iCloseView;
        previewWidth = getDimension(115);
        previewHeight = getDimension(80);
        TRANSLATION_VALUE = getDimension(95);
        headCornerSize = getDimension(8);
        this.ywPlan = ywPlan;
    }

    /**
     * Converts dp to pixels through the shared density helper.
     */
    private int getDimension(int dp) {
        return XesDensityUtils.dp2px(dp);
    }

    /**
     * Must be set before the last entrance chain ends. counter reaches zero only once, so a
     * listener set later is never called.
     */
    public void setIAnimEnd(IVideoPlatformContract.IAnimEnd IAnimEnd) {
        mIAnimEnd = IAnimEnd;
    }

    /**
     * Inflates the page and binds every slot view by id, then wires the click listeners. It has to
     * run before showPlatformTypeIcon, which dereferences these fields.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livebusiness_video_platform, null);
        mPlatformTypeIv = view.findViewById(R.id.iv_platform_type);
        mRoot = view.findViewById(R.id.cl_root);
        mLLRoot = view.findViewById(R.id.ll_platform_user_root);
        //左边表情的view
        mHeaderLavFirst = view.findViewById(R.id.lav_first_header);
        mPlatformRlFirst = view.findViewById(R.id.rl_item_first_root);
        mVideoRlRootFirst = view.findViewById(R.id.rl_video_root_first);
        mUserPhotoFirst = view.findViewById(R.id.iv_user_first);
        mVideoRootFirst = view.findViewById(R.id.fl_video_first_root);
        mVideoIconFirst = view.findViewById(R.id.iv_video_icon_first);
        mNameFirst = view.findViewById(R.id.tv_name_first);
        mPraiseViewFirst = view.findViewById(R.id.first_praise_view);
        mPraiseCountFirst = view.findViewById(R.id.tv_praise_count_first);
        mPraiseShadowFirst = view.findViewById(R.id.rl_first_praise_shadow);
        mPraiseFirst = view.findViewById(R.id.ll_first_praise);
        mPraiseFirstShadow = view.findViewById(R.id.ll_first_praise_shadow);
        mLightFirst = view.findViewById(R.id.vs_light_first);
        mStarFirst = view.findViewById(R.id.vs_star_first);
        //中间表情的view
        mHeaderLavSecond = view.findViewById(R.id.lav_second_header);
        mPlatformRlSecond = view.findViewById(R.id.rl_item_second_root);
        mVideoRlRootSecond = view.findViewById(R.id.rl_video_root_second);
        mUserPhotoSecond = view.findViewById(R.id.iv_user_second);
        mVideoRootSecond = view.findViewById(R.id.fl_video_second_root);
        mVideoIconSecond = view.findViewById(R.id.iv_video_icon_second);
        mNameSecond = view.findViewById(R.id.tv_name_second);
        mPraiseViewSecond = view.findViewById(R.id.second_praise_view);
        mPraiseCountSecond = view.findViewById(R.id.tv_praise_count_second);
        mPraiseShadowSecond = view.findViewById(R.id.rl_second_praise_shadow);
        mPraiseSecond = view.findViewById(R.id.ll_second_praise);
        mPraiseSecondShadow = view.findViewById(R.id.ll_second_praise_shadow);
        mLightSecond = view.findViewById(R.id.vs_light_second);
        mStarSecond = view.findViewById(R.id.vs_star_second);

        //右边表情的view
        mHeaderLavThird = view.findViewById(R.id.lav_third_header);
        mPlatformRlThird = view.findViewById(R.id.rl_item_third_root);
        mVideoRlRootThird = view.findViewById(R.id.rl_video_root_third);
        mUserPhotoThird = view.findViewById(R.id.iv_user_third);
        mVideoRootThird = view.findViewById(R.id.fl_video_third_root);
        mVideoIconThird = view.findViewById(R.id.iv_video_icon_third);
        mNameThird = view.findViewById(R.id.tv_name_third);
        mPraiseViewThird = view.findViewById(R.id.third_praise_view);
        mPraiseCountThird = view.findViewById(R.id.tv_praise_count_third);
        mPraiseShadowThird = view.findViewById(R.id.rl_third_praise_shadow);
        mPraiseThird = view.findViewById(R.id.ll_third_praise);
        mPraiseThirdShadow = view.findViewById(R.id.ll_third_praise_shadow);
        mLightThird = view.findViewById(R.id.vs_light_third);
        mStarThird = view.findViewById(R.id.vs_star_third);

        initListener();
        return view;
    }

    /**
     * Only the three praise rows and the three video icons are clickable, and all of them go to
     * onClick.
     */
    @Override
    public void initListener() {
        mPraiseFirst.setOnClickListener(this);
        mPraiseSecond.setOnClickListener(this);
        mPraiseThird.setOnClickListener(this);
        mVideoIconFirst.setOnClickListener(this);
        mVideoIconSecond.setOnClickListener(this);
        mVideoIconThird.setOnClickListener(this);
    }

    /**
     * Saves the flags first because initRtc reads them. The title animation starts even when a
     * later check asks the close view to close the page: an empty token (unless ywPlan is true) or
     * an empty student list returns early through performClose(false). Otherwise it sizes the maps
     * to the student count, prepares and animates the slots, and joins the room.
     */
    public void showPlatformTypeIcon(final int rankType, boolean containSelf, PlatformEntity entity, boolean hasPermission) {
        isContainSelf = containSelf;
        this.hasPermission = hasPermission;
        showTitleLottie(LOTTIE_CONTRIBUTION_TITLE_ASSETS_PATH, rankType, false);
        mToken = entity.getToken();
        // When ywPlan is true an empty token is allowed, because initRtc returns before using it.
        if (TextUtils.isEmpty(mToken) && !ywPlan) {
            mLogtf.d("token == null");
            if (mICloseView != null) {
                mICloseView.performClose(false);
            }
            return;
        }
        // Half-body mode puts the background on the user row and anchors the title's top to that
        // row. Full-body mode puts the background on the root and removes the row's padding.
        if (isHalfBodyLive) {
            mLLRoot.setBackgroundResource(R.drawable.bg_livebusiness_video_platform_halfbody);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlatformTypeIv.getLayoutParams();
            layoutParams.topToTop = R.id.ll_platform_user_root;
            int resultTop = XesDensityUtils.dp2px(10f);
            mPlatformTypeIv.setPadding(0, resultTop, 0, 0);
        } else {
            mRoot.setBackgroundResource(R.drawable.bg_livebusiness_video_platform);
            int resultDp = XesDensityUtils.dp2px(15f);
            mLLRoot.setPadding(0, 0, 0, 0);
            mPlatformTypeIv.setPadding(0, resultDp, 0, 0);
        }
        //解析返回的前三个用户数据
        mUserEntityList = entity.getStuList();
        if (mUserEntityList == null || mUserEntityList.size() == 0) {
            mLogtf.d("mUserEntityList无数据，没有用户信息");
            if (mICloseView != null) {
                mICloseView.performClose(false);
            }
            return;
        }

        // counter must be set before startAnim, because the entrance chains it starts decrement
        // it.
        counter = mUserEntityList.size();
        mSurfaceViewHashMap = new HashMap<>(counter);
        mFrameLayoutHashMap = new HashMap<>(counter);
        mPraiseViewHashMap = new HashMap<>(counter);
        mPraiseCountViewHashMap = new HashMap<>(counter);
        mCloseCameraIconHashMap = new HashMap<>(counter);
        // Slots are first set to INVISIBLE, which keeps their layout space. inflateView then makes
        // each one visible again as it fills it.
        initPlatformRlStatus(counter);
        startAnim(counter);
        //初始化rtc功能
        initRtc(mToken);
    }

    /**
     * For n students, hides slots 0 to n-1 and records each one's video icon by student id. Any
     * count outside 1 to 3 matches no case and changes nothing.
     */
    private void initPlatformRlStatus(int count) {
        switch (count) {
            case 1:
                mCloseCameraIconHashMap.put(mUserEntityList.get(0).getStuId(), mVideoIconFirst);
                mPlatformRlFirst.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mCloseCameraIconHashMap.put(mUserEntityList.get(1).getStuId(), mVideoIconSecond);
                mPlatformRlSecond.setVisibility(View.INVISIBLE);
                mCloseCameraIconHashMap.put(mUserEntityList.get(0).getStuId(), mVideoIconFirst);
                mPlatformRlFirst.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mCloseCameraIconHashMap.put(mUserEntityList.get(2).getStuId(), mVideoIconThird);
                mPlatformRlThird.setVisibility(View.INVISIBLE);
                mCloseCameraIconHashMap.put(mUserEntityList.get(1).getStuId(), mVideoIconSecond);
                mPlatformRlSecond.setVisibility(View.INVISIBLE);
                mCloseCameraIconHashMap.put(mUserEntityList.get(0).getStuId(), mVideoIconFirst);
                mPlatformRlFirst.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Fills the slots from last to first. Each crown is delayed by its position rather than by
     * call order, so with three students the crowns still appear at 700, 1400 and 2100 ms in
     * first, second, third order.
     */
    private void startAnim(int count) {
        switch (count) {
            case 1:
                inflateView(count, mPlatformRlFirst, 0, mNameFirst,
                        mUserPhotoFirst, mVideoRootFirst, mPraiseViewFirst,
                        mPraiseCountFirst, mHeaderLavFirst, mLightFirst, mStarFirst);
                break;
            case 2:
                inflateView(count, mPlatformRlSecond, 1, mNameSecond,
                        mUserPhotoSecond, mVideoRootSecond, mPraiseViewSecond,
                        mPraiseCountSecond, mHeaderLavSecond, mLightSecond, mStarSecond);
                inflateView(count, mPlatformRlFirst, 0, mNameFirst,
                        mUserPhotoFirst, mVideoRootFirst, mPraiseViewFirst,
                        mPraiseCountFirst, mHeaderLavFirst, mLightFirst, mStarFirst);
                break;
            case 3:
                inflateView(count, mPlatformRlThird, 2, mNameThird,
                        mUserPhotoThird, mVideoRootThird, mPraiseViewThird,
                        mPraiseCountThird, mHeaderLavThird, mLightThird, mStarThird);
                inflateView(count, mPlatformRlSecond, 1, mNameSecond,
                        mUserPhotoSecond, mVideoRootSecond, mPraiseViewSecond,
                        mPraiseCountSecond, mHeaderLavSecond, mLightSecond, mStarSecond);
                inflateView(count, mPlatformRlFirst, 0, mNameFirst,
                        mUserPhotoFirst, mVideoRootFirst, mPraiseViewFirst,
                        mPraiseCountFirst, mHeaderLavFirst, mLightFirst, mStarFirst);
                break;
        }
    }

    /**
     * Binds one student to a slot. It sets the name color (a different color for the current
     * user), the name and a circular avatar with a default image on error. It registers the slot's
     * video container, heart view and count view under the student id, then schedules the crown.
     */
    private void inflateView(int count, RelativeLayout platformRlFirst, int position, TextView nameFirst,
                             ImageView userPhotoFirst, FrameLayout videoRootFirst, VideoPlatformPraiseView praiseViewFirst,
                             TextView praisCountFirst, LottieAnimationView headerLavFirst, ViewStub lightFirst, ViewStub starFirst) {
        platformRlFirst.setVisibility(View.VISIBLE);
        UserEntity userEntity1 = mUserEntityList.get(position);
        nameFirst.setTextColor(mView.getContext().getResources().getColor(userEntity1.isSelf() ? R.color.COLOR_FBB14E : R.color.COLOR_202020));
        // Prefers the real name, then the nickname, then the name. A student with an empty real
        // name and the nickname "Kiki" shows "Kiki".
        String name = TextUtils.isEmpty(userEntity1.getRealName()) ?
                (TextUtils.isEmpty(userEntity1.getNickname()) ? userEntity1.getName() : userEntity1.getNickname())
                : userEntity1.getRealName();
        nameFirst.setText(name);
        ImageLoader.with(mContext).load(userEntity1.getAvatarPath()).asCircle()
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .error(R.drawable.personal_default_head_img)
                .into(userPhotoFirst);
        String stuId = userEntity1.getStuId();
        mFrameLayoutHashMap.put(stuId, videoRootFirst);
        mPraiseViewHashMap.put(stuId, praiseViewFirst);
        mPraiseCountViewHashMap.put(stuId, praisCountFirst);
        delayShowAnim(count, headerLavFirst, position, userEntity1.isSelf(), lightFirst, starFirst);
    }

    /**
     * Runs the crown for the slot at position after 700 * (position + 1) ms, so position 0 waits
     * 700 ms and position 2 waits 2100 ms.
     */
    private void delayShowAnim(int count, LottieAnimationView headerLavFirst, int position, boolean self, ViewStub lightFirst, ViewStub viewStubStarFirst) {
        //按位置依次延迟显示皇冠动画
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLottie(headerLavFirst, self, lightFirst, viewStubStarFirst);
            }
        }, 700 * (position + 1));
    }

    /**
     * Inflates an effect stub and plays the Lottie animation from the given asset folder. A
     * ViewStub can be inflated only once, so this may run at most once per stub.
     */
    private void showLottie(String lottieAssetsPath, final ViewStub viewStub, @IdRes final int viewId,
                            String identify, boolean isRepeat) {
        // The inflated view is looked up in mView, so nothing can be done without it.
        if (null == mView) {
            return;
        }
        viewStub.inflate();
        // Searches the whole page by id. This depends on only the current user's slot inflating
        // the light and star stubs.
        final LottieAnimationView lottieView = mView.findViewById(viewId);
        final String imgFloder = lottieAssetsPath + "images";
        final String json = lottieAssetsPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFloder, json);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // The identify suffix gives each effect its own cache key for the parsed composition.
        lottieView.setAnimationFromJson(jsonStrFromAssets, "video_platform_" + identify);
        lottieView.useHardwareAcceleration(true);
        lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieView, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lottieView.setVisibility(View.VISIBLE);
        // The light and star effects pass true, so they loop until the page is closed.
        if (isRepeat) {
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
        }
        lottieView.playAnimation();
    }


    /**
     * Plays the one-shot title from data.json for rank types 5 and 6. When it ends, the listener
     * calls this method again with isRepeat set to true, which loads data_loop.json and repeats it
     * forever. An empty path or any other rank type returns without playing.
     */
    private void showTitleLottie(String lottieAssetsPath, final int rankType, boolean isRepeat) {
        if (TextUtils.isEmpty(lottieAssetsPath)) {
            return;
        }
        final String imgFloder = lottieAssetsPath + "images";
        final String json = lottieAssetsPath + (isRepeat ? "data_loop.json" : "data.json");
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFloder, json);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // No cache key is given, so the title composition is not cached.
        mPlatformTypeIv.setAnimationFromJson(jsonStrFromAssets, null);
        mPlatformTypeIv.useHardwareAcceleration(true);
        if (isRepeat) {
            mPlatformTypeIv.setRepeatCount(LottieDrawable.INFINITE);
        }
        ImageAssetDelegate delegate = null;

        switch (rankType) {
            //贡献之星：
            case 5:
                delegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return bubbleEffectInfo.fetchBitmapFromAssets(mPlatformTypeIv, asset.getFileName(),
                                asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                    }
                };
                break;
            //进步之星：
            case 6:
                delegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        String fileName = asset.getFileName();
                        //替换为进步之星使用的图片
                        if (fileName.equals("img_4.png")) {
                            fileName = "img_14.png";
                        } else if (fileName.equals("img_5.png")) {
                            fileName = "img_15.png";
                        }
                        return bubbleEffectInfo.fetchBitmapFromAssets(mPlatformTypeIv, fileName,
                                asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                    }
                };
                break;
        }
        // An unsupported rank type returns before a listener is attached or playback starts, so
        // the title stays still.
        if (delegate == null) {
            logger.i("不支持的rankType，非贡献之星或进步之星");
            return;
        }
        // Restarts the title with its looping variant after the one-shot play ends.
        mPlatformTypeIv.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTitleLottie(LOTTIE_CONTRIBUTION_TITLE_ASSETS_PATH, rankType, true);
            }
        });
        mPlatformTypeIv.setImageAssetDelegate(delegate);
        mPlatformTypeIv.playAnimation();
    }

    /**
     * Plays the crown over one slot. The update listener starts that slot's video entrance once,
     * as soon as the crown reaches 5 percent of its progress.
     */
    private void showLottie(final LottieAnimationView lottieView, final boolean self, final ViewStub viewStubLight, final ViewStub viewStubStar) {

        final String imgFloderCrown = LOTTIE_CROWN_ASSETS_PATH + "images";
        final String jsonCrown = LOTTIE_CROWN_ASSETS_PATH + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFloderCrown, jsonCrown);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lottieView.setAnimationFromJson(jsonStrFromAssets, "video_platform_crown");
        lottieView.useHardwareAcceleration(true);
        //当虚拟皇冠动画执行一定程度后，再播放视频
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieView, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the crown's progress as a float from 0 to 1, so 0.05 is
                // reached early in the play.
                Float animatedValue = (Float) animation.getAnimatedValue();
                logger.i(String.valueOf(animatedValue));
                // The view's tag is the "already fired" flag. Once it is set to true, later
                // frames, and any replay of the crown, do not start the entrance again.
                if (animatedValue >= 0.05 && lottieView.getTag() == null) {
                    lottieView.setTag(true);
                    playGoOnVideoAnim(lottieView, self, viewStubLight, viewStubStar);
                }
            }
        });
        lottieView.setImageAssetDelegate(delegate);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    /**
     * Finds the slot by comparing the crown view with the three header views. For that slot it
     * scales in the video container, slides the praise shadow by TRANSLATION_VALUE, then shows the
     * real praise row, hides the shadow row and reports the end. Each step starts from the
     * previous step's end listener.
     */
    private void playGoOnVideoAnim(LottieAnimationView lottieView, final boolean self, final ViewStub viewStubLight, final ViewStub viewStubStar) {
        if (lottieView == mHeaderLavFirst) {
            mVideoRlRootFirst.setVisibility(View.VISIBLE);
            VideoPlatformAnimUtils.startScaleAnim(mAnimatorList, mVideoRlRootFirst, DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPraiseShadowFirst.setVisibility(View.VISIBLE);
                    VideoPlatformAnimUtils.startTranslationAnim(mAnimatorList, mPraiseShadowFirst, DURATION, TRANSLATION_VALUE, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPraiseFirst.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE, so the space of the shadow row stays in
                            // the layout.
                            mPraiseFirstShadow.setVisibility(View.INVISIBLE);
                            noticeAnimEnd();
                        }
                    });
                }
            });
        } else if (lottieView == mHeaderLavSecond) {
            mVideoRlRootSecond.setVisibility(View.VISIBLE);
            VideoPlatformAnimUtils.startScaleAnim(mAnimatorList, mVideoRlRootSecond, DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPraiseShadowSecond.setVisibility(View.VISIBLE);
                    VideoPlatformAnimUtils.startTranslationAnim(mAnimatorList, mPraiseShadowSecond, DURATION, TRANSLATION_VALUE, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPraiseSecond.setVisibility(View.VISIBLE);
                            mPraiseSecondShadow.setVisibility(View.INVISIBLE);

                            noticeAnimEnd();
                        }
                    });
                }
            });
        } else if (lottieView == mHeaderLavThird) {
            mVideoRlRootThird.setVisibility(View.VISIBLE);
            VideoPlatformAnimUtils.startScaleAnim(mAnimatorList, mVideoRlRootThird, DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPraiseShadowThird.setVisibility(View.VISIBLE);
                    VideoPlatformAnimUtils.startTranslationAnim(mAnimatorList, mPraiseShadowThird, DURATION, TRANSLATION_VALUE, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPraiseThird.setVisibility(View.VISIBLE);
                            mPraiseThirdShadow.setVisibility(View.INVISIBLE);
                            noticeAnimEnd();
                        }
                    });
                }
            });
        }
        //只有本人才会显示闪光和星星的动画
        if (!self) {
            return;
        }
        // The effects start 500 ms after the video entrance begins and loop until closeView.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLottie(LOTTIE_LIGHT_ASSETS_PATH, viewStubLight, R.id.lav_light, "light", true);
                showLottie(LOTTIE_STAR_ASSETS_PATH, viewStubStar, R.id.lav_star, "star", true);
            }
        }, 500);
    }

    /**
     * Called once per finished slot entrance. With two students counter goes 2, 1, 0, and IAnimEnd
     * is called on the second call only.
     */
    private void noticeAnimEnd() {
        logger.i("counter==" + counter);
        counter--;
        if (counter == 0 && mIAnimEnd != null) {
            logger.i("onAnimEnd" + counter);
            mIAnimEnd.onAnimEnd();
        }
    }


    /**
     * Returns at once when ywPlan is true, so no engine exists in that mode. Otherwise it builds
     * the engine, sets the encoder size and bitrate, and publishes local video only when the page
     * contains the current user and permission is granted. Local audio is muted and disabled and
     * all remote audio is muted before the room is joined.
     */
    private void initRtc(String token) {
        if (ywPlan) {
            return;
        }
        mRTCEngine = new RTCEngine(mContext, mRtcCallback);
        mRTCEngine.initWithToken(token);
        mRTCEngine.setVideoEncoderConfiguration(previewWidth, previewHeight, RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_200, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
        if (isContainSelf && hasPermission) {
            mRTCEngine.muteLocalVideo(false);
        } else {
            // Without publishing rights, the local preview is stopped and local video is muted, so
            // the camera neither shows nor sends.
            mRTCEngine.stopPreview();
            mRTCEngine.muteLocalVideo(true);
        }
        //默认不推自己的音频
        mRTCEngine.muteLocalAudio(true);
        mRTCEngine.enableLocalAudio(false);
        //默认不拉取音频
        mRTCEngine.muteAllRemoteAudio(true);
        mRTCEngine.joinRoom();
    }

    /**
     * Turns engine events into tile status changes: 0 shows the video, 1 hides the tile and icon,
     * 2 hides the tile and shows the closed-camera icon. Status changes and remote video setup are
     * queued through post.
     */
    private class RtcCallback extends RtcDefaultListener {
        @Override
        public void localUserJoindWithUid(long uid) {
            logger.i("RtcCallback/localUserJoindWithUid");
            if (mRTCEngine == null) {
                return;
            }
            //推本地视频
            if (isContainSelf && hasPermission) {
                SurfaceView surfaceView = mRTCEngine.createRendererView();
                if (surfaceView == null || mSurfaceViewHashMap == null) {
                    return;
                }
                // Puts this surface above any other video surface in the same window, so tiles can
                // overlap other video layers.
                surfaceView.setZOrderMediaOverlay(true);
                mSurfaceViewHashMap.put(uid + "", surfaceView);
                fillUserView(surfaceView, uid + "");
                mRTCEngine.setupLocalVideo(surfaceView);
                mRTCEngine.startPreview();
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            logger.i("RtcCallback/remotefirstVideoRecvWithUid");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    buildRemoteVideo(uid);
                }
            };
            post(runnable);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            logger.i("RtcCallback/remotefirstAudioRecvWithUid");
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            logger.i("RtcCallback/remoteUserJoinWitnUid");
            if (mCloseCameraIds.contains(String.valueOf(uid))) {
                resetViewStatus(String.valueOf(uid), 2);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            logger.i("RtcCallback/didOfflineOfUid");
            resetViewStatus(String.valueOf(uid), 1);
        }


        @Override
        public void didAudioMuted(long uid, boolean muted) {
            logger.i("RtcCallback/didAudioMuted");
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            logger.i("RtcCallback/didOccurError");
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            logger.i("RtcCallback/didVideoMuted_uid==" + uid + "_muted==" + muted);
            if (muted) {
                resetViewStatus(String.valueOf(uid), 1);
            } else {
                resetViewStatus(String.valueOf(uid), mCloseCameraIds.contains(String.valueOf(uid)) ? 2 : 0);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            logger.i("RtcCallback/onRemoteVideoStateChanged_uid==" + uid + "_state==" + state);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }
    }

    /**
     * Hides the given student's tile and camera icon, as in status 1.
     */
    public void cameraForbid(String uid) {
        resetViewStatus(uid, 1);
    }

    /**
     * Queues the status change through post instead of applying it at once. surfaceViewVisibility
     * does the actual view work.
     */
    private void resetViewStatus(final String uid, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                surfaceViewVisibility(uid, status);
            }
        });
    }

    /**
     * Creates a surface for a remote uid, records it, places it in the matching slot and binds the
     * remote stream to it.
     */
    private void buildRemoteVideo(long uid) {
        if (mRTCEngine == null) {
            return;
        }
        SurfaceView surfaceView = mRTCEngine.createRendererView();
        surfaceView.setZOrderMediaOverlay(true);
        mSurfaceViewHashMap.put(uid + "", surfaceView);
        fillUserView(surfaceView, uid + "");
        mRTCEngine.setupRemoteVideo(surfaceView, uid);
    }

    /**
     * Finds the slot by the student's index in the list rather than by a map. A uid not in the
     * list, or an index above 2, changes no icon.
     */
    private void showCameraIcon(String uid, int cameraType) {
        for (int i = 0; i < mUserEntityList.size(); i++) {
            UserEntity userEntity = mUserEntityList.get(i);
            if (userEntity.getStuId().equals(uid)) {
                switch (i) {
                    case 0:
                        videoIconVisibility(cameraType, mVideoIconFirst);
                        break;
                    case 1:
                        videoIconVisibility(cameraType, mVideoIconSecond);
                        break;
                    case 2:
                        videoIconVisibility(cameraType, mVideoIconThird);
                        break;
                }
            }
        }
    }

    //教室状态改变后，对“摄像头”的icon显示状态进行更改
    private void videoIconVisibility(int cameraType, ImageView videoIconFirst) {
        // Status 0 shows the open-camera icon, 1 removes the icon with GONE and 2 shows the
        // closed-camera icon. Any other value leaves the icon as it is.
        if (videoIconFirst == null) {
            return;
        }
        switch (cameraType) {
            case 0:
                videoIconFirst.setVisibility(View.VISIBLE);
                videoIconFirst.setImageResource(R.drawable.ic_livebusiness_video_platform_camera);
                break;
            case 1:
                videoIconFirst.setVisibility(View.GONE);
                break;
            case 2:
                videoIconFirst.setVisibility(View.VISIBLE);
                videoIconFirst.setImageResource(R.drawable.ic_livebusiness_video_platform_camera_close);
                break;
        }
    }

    /**
     * Replaces whatever the matching container holds with this surface, clipped to rounded
     * corners. It then applies status 2 if the student was paused by the local user, or 0
     * otherwise. With no matching container, surfaceViewVisibility returns early as well.
     */
    private void fillUserView(SurfaceView view, String uid) {
        if (mFrameLayoutHashMap == null) {
            return;
        }
        FrameLayout frameLayout = mFrameLayoutHashMap.get(uid);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            // Outline clipping needs API 21 or later. Older devices show square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
                view.setClipToOutline(true);
            }
            frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!mCloseCameraIds.contains(uid)) {
            surfaceViewVisibility(uid, 0);
        } else {
            surfaceViewVisibility(uid, 2);
        }
    }

    /**
     * Applies status 1 to each listed student id right away, without going through post. Ids with
     * no slot are skipped.
     */
    public void receiveIllegalMsg(List<String> uids) {
        for (String uid : uids) {
            surfaceViewVisibility(uid, 1);
        }
    }

    /**
     * Statuses 1 and 2 make the container INVISIBLE and any other value makes it VISIBLE; the icon
     * is then updated to match. For example, status 2 hides the video and shows the closed-camera
     * icon.
     */
    private void surfaceViewVisibility(String uid, int cameraType) {
        if (mFrameLayoutHashMap == null) {
            return;
        }
        FrameLayout frameLayout = mFrameLayoutHashMap.get(uid);
        if (frameLayout == null) {
            return;
        }
        frameLayout.setVisibility(cameraType == 1 || cameraType == 2 ? View.INVISIBLE : View.VISIBLE);
        showCameraIcon(uid, cameraType);
    }

    /**
     * Releases the engine first, then stops every recorded animator and the title animation.
     * Listeners are removed before each cancel, so no end callback, such as the next entrance step
     * or the title restart, runs after closing. Finally it empties the containers and the surface
     * and heart maps.
     */
    public void closeView() {
        RTCEngineRelease();
        if (mAnimatorList.size() > 0) {
            for (Animator anim : mAnimatorList) {
                if (anim == null) {
                    continue;
                }
                anim.removeAllListeners();
                anim.cancel();
            }
        }
        if (mPlatformTypeIv != null) {
            mPlatformTypeIv.removeAllAnimatorListeners();
            mPlatformTypeIv.cancelAnimation();
            mPlatformTypeIv.clearAnimation();
        }
        clearFrameLayout();
        clearSurfaceView();
        if (mPraiseViewHashMap != null) {
            mPraiseViewHashMap.clear();
        }
    }

    /**
     * If the page contains the current user, local audio is muted and the preview is stopped
     * before leaving the room. The engine is then destroyed and set to null, so later calls skip
     * it.
     */
    protected void RTCEngineRelease() {
        if (mRTCEngine != null) {
            if (isContainSelf) {
                mRTCEngine.muteLocalAudio(true);
                mRTCEngine.stopPreview();
            }
            mRTCEngine.leaveRoom();
            mRTCEngine.destory();
            mRTCEngine = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (mPraiseClick == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_first_praise) {
            VideoPlatformAnimUtils.praiseScaleAnim(mAnimatorList, mPraiseFirst, DURATION_PRAISE, null);
            mPraiseClick.onPraiseClick(mUserEntityList.get(0));
        } else if (id == R.id.ll_second_praise) {
            VideoPlatformAnimUtils.praiseScaleAnim(mAnimatorList, mPraiseSecond, DURATION_PRAISE, null);
            mPraiseClick.onPraiseClick(mUserEntityList.get(1));
        } else if (id == R.id.ll_third_praise) {
            VideoPlatformAnimUtils.praiseScaleAnim(mAnimatorList, mPraiseThird, DURATION_PRAISE, null);
            mPraiseClick.onPraiseClick(mUserEntityList.get(2));
        } else if (id == R.id.iv_video_icon_first) {
            toggleVideo(mUserEntityList.get(0), mVideoIconFirst);
        } else if (id == R.id.iv_video_icon_second) {
            toggleVideo(mUserEntityList.get(1), mVideoIconSecond);
        } else if (id == R.id.iv_video_icon_third) {
            toggleVideo(mUserEntityList.get(2), mVideoIconThird);
        }
        // Both exit paths call the tracking helper, so every click is recorded once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 自己点击暂停或者恢复视频
     */
    private void toggleVideo(UserEntity userEntity, ImageView clickVideoIcon) {
        // Uses the container's isShown as the current state, which is also false when an ancestor
        // is hidden. A shown tile becomes hidden with the closed-camera icon, and a hidden tile
        // becomes shown with the open one. For the current user it stops or starts the preview and
        // mutes or unmutes local video. For others it stops or resumes pulling their video and
        // updates mCloseCameraIds.
        if (mFrameLayoutHashMap == null) {
            return;
        }
        FrameLayout frameLayout = mFrameLayoutHashMap.get(userEntity.getStuId());
        if (frameLayout == null) {
            return;
        }
        boolean isShown = frameLayout.isShown();
        frameLayout.setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);

        clickVideoIcon.setVisibility(View.VISIBLE);
        clickVideoIcon.setImageResource(isShown ? R.drawable.ic_livebusiness_video_platform_camera_close
                : R.drawable.ic_livebusiness_video_platform_camera);
        //如果是自己添加暂停视频的处理
        if (userEntity.isSelf()) {
            if (mRTCEngine != null) {
                if (isShown) {
                    mRTCEngine.stopPreview();
                } else {
                    mRTCEngine.startPreview();
                }
                mRTCEngine.muteLocalVideo(isShown);
            }
        } else {
            if (isShown) {
                //手动暂停，不拉取该用户的视频
                if (mRTCEngine != null) {
                    // The student id is passed as the remote uid, so it must be numeric text;
                    // otherwise Integer.parseInt throws.
                    mRTCEngine.muteRemoteVideo(Integer.parseInt(userEntity.getStuId()), true);
                }
                if (!mCloseCameraIds.contains(userEntity.getStuId())) {
                    mCloseCameraIds.add(userEntity.getStuId());
                }
            } else {
                //拉取视频
                if (mRTCEngine != null) {
                    mRTCEngine.muteRemoteVideo(Integer.parseInt(userEntity.getStuId()), false);
                }
                mCloseCameraIds.remove(userEntity.getStuId());
            }
        }
    }

    /**
     * 增加点赞
     */
    void sendPraise(PraiseEntity praiseEntity, boolean isSelf) {
        // Adds hearts to the slot of the praised student. A null entity, an empty id or an id with
        // no slot is ignored.
        if (praiseEntity == null || mPraiseViewHashMap == null) {
            return;
        }
        String studId = praiseEntity.getStudId();
        if (TextUtils.isEmpty(studId)) {
            return;
        }
        VideoPlatformPraiseView videoPlatformPraiseView = mPraiseViewHashMap.get(studId);
        if (videoPlatformPraiseView == null) {
            return;
        }
        videoPlatformPraiseView.addHearts(praiseEntity.getCount(), isSelf);
    }

    /**
     * Counts above 999 are capped: 1000 shows "999+" and 999 shows "999". Unknown ids are ignored.
     */
    void setPraiseCount(String studId, int count) {
        if (mPraiseCountViewHashMap == null) {
            return;
        }
        TextView textView = mPraiseCountViewHashMap.get(studId);
        if (textView == null) {
            return;
        }
        textView.setText(count > 999 ? "999+" : String.valueOf(count));
    }

    /**
     * Grants permission and then rebuilds the engine so the local camera can be published.
     * hasPermission stays true even when the empty-token check returns early.
     */
    void resumeVideo(String uid) {
        this.hasPermission = true;
        if (TextUtils.isEmpty(mToken)) {
            return;
        }
        // The old engine is released and the containers are emptied before a new engine is
        // created, so surfaces from the old session do not stay in the slots.
        RTCEngineRelease();
        clearFrameLayout();
        clearSurfaceView();
        initRtc(mToken);
    }

    /**
     * Removes the surfaces from every container but keeps the map entries, so the same slots can
     * be filled again after a rebuild.
     */
    private void clearFrameLayout() {
        if (mFrameLayoutHashMap != null && mFrameLayoutHashMap.size() > 0) {
            Set<Map.Entry<String, FrameLayout>> entries = mFrameLayoutHashMap.entrySet();
            for (Map.Entry<String, FrameLayout> entry : entries) {
                FrameLayout frameLayout = entry.getValue();
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
            }
        }
    }

    /**
     * Empties the surface map, so surfaces from a released engine are no longer referenced by the
     * page.
     */
    private void clearSurfaceView() {
        if (mSurfaceViewHashMap != null && mSurfaceViewHashMap.size() > 0) {
            Set<Map.Entry<String, SurfaceView>> entries = mSurfaceViewHashMap.entrySet();
            for (Map.Entry<String, SurfaceView> entry : entries) {
                SurfaceView surfaceView = entry.getValue();
            }
            mSurfaceViewHashMap.clear();
        }
    }
}
