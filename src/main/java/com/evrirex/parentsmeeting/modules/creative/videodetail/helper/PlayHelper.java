/*
 * Runs the inline video player on a video detail screen. It sizes the player for wide or tall
 * sources and switches between the inline view, landscape full screen and a portrait full screen
 * built inside the window. When playback ends it builds overlays for recommendations, replay,
 * follow, share, buy and login, and it saves or clears the playback position when the page pauses
 * or a video ends. The activity builds it with a control helper and view binding, then must call
 * init() before anything else, because init() looks up every view used later. The main shared
 * state is showEndViewState, which records which end overlay is up, plus isVerticalVideo,
 * verticalFullScreen and isLandScape, which decide sizing and which end screen showEnd picks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.helper;

import android.animation.ObjectAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.common.observer.OnPlayedDurationChangedListener;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.common.util.ViewUtils;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.view.XesAnimatorUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.play.entity.EventMessage;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtBaseRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtScreenUtils;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.CtVideoPlayCompleteRecommendAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlanSectionItemEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlayInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyShareEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfoRequestObj;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendListEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyShare;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity.CtVideoDetailActivity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.DetailHead;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.NewBottom;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.MediaControllerVideoView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.util.CtVideoUtils;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoDetailLogin;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.LoginCallBack;
import com.evrirex.parentsmeeting.modules.creative.videodetail.weidget.VerticalTouchInter;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the player's PlayerListener and StartPauseListener once init() registers it, so the
 * open, failure, seek, back, share and start/pause callbacks further down come from xesVideoView.
 */
public class PlayHelper implements
        PlayerListener,
        StartPauseListener {
    /**
     * Supplied by the activity; it decides whether positions are saved (isFirstSection) and gives
     * the current index passed to the end screens.
     */
    private PlayerControlHelper playerControlHelper;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    //是否为竖屏视频
    private boolean isVerticalVideo = false;
    //页面是否处于resume状态
    private boolean onPagerResume = true;
    //是否是竖屏全屏
    private boolean verticalFullScreen;
    //记录高度
    private int lastheight = 0;
    //    label和预加载的view的距离
    private float lastTranslationY;
    //竖屏视频全屏高度
    private int newHeight;
    //竖屏全屏宽度
    private int newWidth;
    //竖屏原始视频高度
    private int originalHeight = 0;
    //    竖屏横屏视频高度
    private int portraitVideoHeight;
    //    横竖屏是否切换成功,并且不进行竖屏视频往横屏滚动列表
    boolean isNotScrollToHorizeVideo = false;
    //    视频上面的区域
    private FrameLayout videoFrameLayout;
    //    视频区域
    private CtPageStateLayout videoPageStateLayout;
    //    视频黑色背景
    private ImageView videoPageStateLayoutBackground;
    //    角标
    private RelativeLayout titleLayout;
    /**
     * Label inside the sticky title bar; showBuy sets it to the buy caption and the buy view's
     * detach handler sets it back to the play caption.
     */
    private TextView titleTextView;

    //    悬浮view
    private RelativeLayout relativeLayout;
    /**
     * Created on the first showBuy call and reused; it is attached to each buy view so that
     * needBuy follows whether that view is on screen.
     */
    private AttachStateChangeListener attachStateChangeListener;
    /**
     * Non-null only while drag-resizing is active for a tall video; onAppBarScroll, scorllToVer
     * and scorllToMax do nothing while it is null.
     */
    private PlayVerticalTouchInter verticalTouchInter;
    /**
     * Player view found in init() and set to null in onPagerDestroy, which is why many methods
     * here check it for null first.
     */
    private MediaControllerVideoView xesVideoView;

    /**
     * Activity-scoped view model, filled lazily by createDetailViewModel or
     * showBuyCourseVideoNameShow before use.
     */
    private CtVideoClassDetailViewModel ctVideoClassDetailViewModel;
    private CtVideoDetailActivity activity;
    /**
     * Kept with createTime so setVerticalVideoNoFullScreen can call setPlayInfo again and
     * recompute the inline size.
     */
    private CtLiteracyPlayInfoEntity playInfo;
    /**
     * When non-null, saveCurPlayRecord follows the chapter rules (save only for the first section
     * and only while the video has not ended).
     */
    private CtLiteracyChapterInfoEntity chapterInfo;
    private int createTime;
    private ObjectAnimator rotationAnimator;
    /**
     * The follow observer from the last landscape recommend end screen; it is kept so the next
     * build can remove it before adding a new one.
     */
    private Observer<FollowInfo> fullScreenFollowObserver;
    /**
     * Inflated once by getVideoFullScreenView and reused for every landscape recommend end screen.
     */
    private View horizontalFullFinish;
    /**
     * Filled by setPlayParams with the URL and headers, and read by playNewVideo.
     */
    private String mDisplayName;
    private String mVideoUrl;
    private HashMap<String, String> heads;
    /**
     * Becomes true when the control helper reports a question is due during playback. While it is
     * true, playback completion defers the next video until onPagerResume, which resets it.
     */
    private boolean isShowingQuestion;
    /**
     * Refers to this instance, so the anonymous player listener can call the private onOpenFailed.
     */
    private PlayHelper playHelper;
    /**
     * Detail data whose completion recommendations, course name and creator list feed every end
     * screen; while it is null the landscape and inline end screens show nothing.
     */
    private CtLiteracyDetailHeadReturnData returnData;

    //    播放结束界面是否显示了
//    1 横屏全屏推荐视频显示
//    2 无推荐
//    3 竖屏推荐视频显示
//    5 竖屏播放完成
//    0 关闭显示
    private int showEndViewState;
    //    是否横屏
    private boolean isLandScape;
    /**
     * Set by pause() and read and cleared by start(), so start() can tell a resume after a pause
     * from a first start.
     */
    private boolean isPause;
    private CtVideoActivityDetailBinding mBinding;

    /**
     * Registers on the default EventBus so Event(OnFollowResultEvent) receives follow results;
     * onPagerDestroy unregisters. Views are not touched here, so init() must follow.
     */
    public PlayHelper(CtVideoDetailActivity activity, PlayerControlHelper playerControlHelper, CtVideoActivityDetailBinding mBinding) {
        this.activity = activity;
        this.playerControlHelper = playerControlHelper;
        playHelper = this;
        this.mBinding = mBinding;
        logger.setLogMethod(false);
        EventBus.getDefault().register(this);
    }

    /**
     * Sizes the inline player to 16:9 of the suggested width; for example a width of 1080 gives
     * 1080 * 9 / 16 = 607 after integer division. That height seeds portraitVideoHeight,
     * originalHeight and lastheight alike, which setPlayInfo then changes for tall videos.
     */
    public void init() {
        // Must be assigned before any position is saved or removed, since updateSavePosition and
        // removeSavePosition use it without a check.
        mShareDataManager = ShareDataManager.getInstance();
        int width = XesScreenUtils.getSuggestWidth(activity);
        int height = width * 9 / 16;
        portraitVideoHeight = height;
        originalHeight = portraitVideoHeight;
        lastheight = originalHeight;
        videoFrameLayout = mBinding.flVideoContainer;
        titleLayout = mBinding.creativeRlStayTitle;
        titleTextView = (TextView) titleLayout.findViewById(R.id.tv_stay_title_content);
        videoPageStateLayout = videoFrameLayout.findViewById(R.id.videoPageStateLayout);
        videoPageStateLayoutBackground = videoFrameLayout.findViewById(R.id.ivTopWindowVideoBackground);
        ViewGroup.LayoutParams layoutParams = videoPageStateLayout.getLayoutParams();
        layoutParams.height = portraitVideoHeight;
        videoPageStateLayout.setLayoutParams(layoutParams);
        // The state layout overlays loading, error and content states on the player; the
        // server-error state's click goes to the retry callback from setVideoPlayerCallBack, and a
        // no-network click does nothing.
        videoPageStateLayout.attachToActivity(activity);
        videoPageStateLayout.setOnStatePageClickListener(new CtPageStateLayout.OnStatePageClickListener() {
            @Override
            public void onErrorNetStateClick() { //无网络状态点击事件

            }

            @Override
            public void onErrorServerStateClick() {
                if (videoPlayerCallBack != null) {
                    videoPlayerCallBack.handRetry();
                }
            }
        });
        xesVideoView = videoPageStateLayout.findViewById(R.id.vv_top_window_video_view_player);
        // Starts with seeking disabled; setPlayInfo keeps it disabled for tall videos and enables
        // it for the others.
        xesVideoView.disable(true);
        xesVideoView.onCreate();
        xesVideoView.setPlayerListener(this);
        xesVideoView.setStartPauseListener(this);
        xesVideoView.setVPlayerListener(getvPlayerListener());
    }

    public void setReturnData(CtLiteracyDetailHeadReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * A null chapter also clears the chapter and question list on the player; a non-null one is
     * only stored, and initControllerByQuestion pushes it to the player.
     */
    public void setChapterInfo(CtLiteracyChapterInfoEntity chapterInfo) {
        this.chapterInfo = chapterInfo;
        if (chapterInfo == null) {
            xesVideoView.setChapterInfo(null);
            xesVideoView.setQuestionList(null);
        }
    }

    /**
     * 竖屏高度
     *
     * @return
     */
    public int getPortraitVideoHeight() {
        return portraitVideoHeight;
    }

    /**
     * Chooses the layout from the source size: width smaller than height counts as a tall video
     * (for example 720x1280), and square or wide sources take the else branch. Tall videos get a
     * size from getVerticalVideoSize, a blurred cover behind them and a drag handler. Wide videos
     * drop the handler and, unless already in landscape, get the 16:9 box on black. A null
     * playInfo changes nothing but the log.
     */
    public void setPlayInfo(final CtLiteracyPlayInfoEntity playInfo, final int createTime) {
        this.playInfo = playInfo;
        this.createTime = createTime;
        if (playInfo != null) {
            int resWidth = playInfo.getResWidth();
            int resHeight = playInfo.getResHeight();
            if (resWidth < resHeight) {
//                竖屏
                isVerticalVideo = true;
                Size verticalVideoSize = getVerticalVideoSize(resWidth, resHeight);
                newWidth = verticalVideoSize.getWidth();
                newHeight = verticalVideoSize.getHeight();
                // The view model must exist before the real height is published to it.
                createDetailViewModel();
                ctVideoClassDetailViewModel.setVideoRealHeight(newHeight);
                ViewGroup.LayoutParams layoutParams = videoPageStateLayout.getLayoutParams();
                layoutParams.height = newHeight;
                layoutParams.width = newWidth;
                // lastheight and originalHeight both start at the computed height, so the first
                // drag and every later height reset begin from full size.
                lastheight = newHeight;
                originalHeight = newHeight;
                videoPageStateLayout.setLayoutParams(layoutParams);
                xesVideoView.setHeight(newWidth, newHeight);
                xesVideoView.disable(true);
                xesVideoView.setCanVer(true);

                // Uses the horizontal cover, blurred, as the backdrop filling the space beside the
                // narrower video; with no cover URL the backdrop is plain black.
                String cover_h_url = playInfo.getCover_h_url();
                if (!TextUtils.isEmpty(cover_h_url)) {
                    ImageLoader.with(activity).load(cover_h_url).asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                long time = System.currentTimeMillis();
                                try {
                                    // If blurring runs out of memory, the bitmap variable still
                                    // holds the unblurred image, so that image is shown after the
                                    // collection request.
                                    bitmap = FastBlur.fastBlur(bitmap, 3.0F);
                                } catch (OutOfMemoryError e) {
                                    System.gc();
                                    System.runFinalization();
                                }
                                logger.d("setPlayInfo:fastBlur:time=" + (System.currentTimeMillis() - time));
                                videoPageStateLayoutBackground.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                            }
                        }

                        @Override
                        public void onFail() {
                            videoPageStateLayoutBackground.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.COLOR_000000)));
                        }
                    });
                } else {
                    videoPageStateLayoutBackground.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.COLOR_000000)));
                }
                // Each call installs a new drag handler bound to the new newWidth and newHeight.
                verticalTouchInter = new PlayVerticalTouchInter();
                xesVideoView.setVerticalTouchInter(verticalTouchInter, mBinding);
            } else {
                verticalTouchInter = null;
                xesVideoView.setVerticalTouchInter(null, mBinding);
                isVerticalVideo = false;
                originalHeight = portraitVideoHeight;
                // In landscape the container is already full screen from setLandFullVideoSize, so
                // the 16:9 inline size is applied only in portrait.
                boolean landScape = isLandScape;
                if (!landScape) {
//                    横屏，调整标准屏高宽
                    int videoContainerWidth = XesScreenUtils.getSuggestWidth(activity);
                    int videoContainerHeight = videoContainerWidth * 9 / 16;
                    ViewGroup.LayoutParams layoutParams = videoPageStateLayout.getLayoutParams();
                    layoutParams.width = XesScreenUtils.getSuggestWidth(activity);
                    layoutParams.height = videoContainerHeight;
                    videoPageStateLayout.setLayoutParams(layoutParams);
                    xesVideoView.setSize(isVerticalVideo, XesScreenUtils.getSuggestWidth(activity), videoContainerHeight);
                    videoPageStateLayoutBackground.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.COLOR_000000
                    )));
                }
                // Wide videos may seek; this undoes the disable(true) from init().
                xesVideoView.disable(false);
            }

        }
        logger.d("setPlayInfo:createTime=" + createTime + ",isVerticalVideo=" + isVerticalVideo);
    }


    /**
     * 设置问题列表
     *
     * @param questionList
     */
    public void setQuestionList(List<VideoQuestionEntity> questionList) {
        xesVideoView.setQuestionList(questionList);
    }

    /**
     * @param width
     * @param height
     * @return
     */
    public Size getVerticalVideoSize(int width, int height) {
        // Width is the shorter of screen height and suggested width, and the height follows the
        // source aspect ratio. The available height is the longer screen side, capped by the
        // visible window frame when that is known. A gap under the video smaller than 56dp is
        // closed by shortening the video so exactly 56dp remains, and a video taller than the
        // space is cut to it. With width 1080, a 720x1280 source gives 1920; with 2000 available
        // and 56dp = 168px, the gap of 80 yields 2000 - 168 = 1832.
        int sWidth = XesScreenUtils.getScreenHeight();
        int sHeight = XesScreenUtils.getSuggestWidth(activity);
        int sWidth2 = Math.min(sHeight, sWidth);
        int sHeight2 = Math.max(sHeight, sWidth);
        int newHeight1 = sWidth2 * height / width;
        // The visible display frame of the content view's parent gives the real usable area of the
        // window.
        final View parent = (View) activity.findViewById(android.R.id.content).getParent();
        Rect rect = new Rect();
        parent.getWindowVisibleDisplayFrame(rect);
        int viewHeight;
        // In landscape the frame width minus its top offset stands in for the portrait height.
        if (isLandScape) {
            viewHeight = rect.right - rect.left - rect.top;
        } else {
            viewHeight = rect.bottom - rect.top;
        }
        // Reports the measured and screen heights to analytics once per instance, guarded by the
        // first flag.
        if (viewHeight > 0 && first) {
            Map map = new HashMap();
            map.put("viewHeight", "" + viewHeight);
            map.put("screenHeight", "" + sHeight2);
            UmsAgentManager.umsAgentDebug(activity, "creative_video_height", map);
            first = false;
        }
        if (viewHeight > 0) {
            sHeight2 = Math.min(sHeight2, viewHeight);
        }
        int paddingbottom = sHeight2 - newHeight1;
        // The gap is positive but under 56dp, so the height is reduced to leave exactly 56dp below
        // the video.
        if (paddingbottom > 0 && paddingbottom < XesDensityUtils.dp2px(56)) {
            newHeight1 = sHeight2 - XesDensityUtils.dp2px(56);
        }
        // Caps the video at the available height; the returned width stays sWidth2 even when the
        // height is cut.
        if (newHeight1 > sHeight2) {
            newHeight1 = sHeight2;
        }
        logger.d("setPlayInfo:newHeight1=" + newHeight1 + ",newWidth=" + sWidth2 + ",sHeight=" + sHeight2);
        return new Size(sWidth2, newHeight1);
    }

    /**
     * Cleared after the first height report in getVerticalVideoSize.
     */
    private boolean first = true;

    /**
     * 获取横屏的视频宽高
     *
     * @param width
     * @param height
     * @return
     */
    private Size getLandVideoSize(int width, int height) {
        // Finds whole-number scale factors by integer division of the 16:9 container by the source
        // size. When the width factor is larger, the height is scaled by the height factor and the
        // width fills the container; otherwise the width is scaled and the height fills. With
        // container 1080x607 and source 320x180, both factors are 3, so the result is 960x607.
        int outWidth;
        int outHeight;
        int videoContainerWidth = XesScreenUtils.getSuggestWidth(activity);
        int videoContainerHeight = videoContainerWidth * 9 / 16;
        int videoWidth = videoContainerWidth;
        int videoHeight;
        int max = videoContainerWidth / width;
        int maxHeight = videoContainerHeight / height;
        if (max > maxHeight) {
            maxHeight = maxHeight * height;
            videoHeight = maxHeight;
        } else {
            max = max * width;
            videoWidth = max;
            videoHeight = videoContainerHeight;
        }
        outWidth = videoWidth;
        outHeight = videoHeight;

        logger.d("setPlayInfo:resWidth=" + width + " resHeight= " + height
                + " videoContainerWidth= " + videoContainerWidth
                + " videoContainerHeight " + videoContainerHeight + " videoWidth " + videoWidth
                + " videoHeight " + videoHeight);

        return new Size(outWidth, outHeight);
    }

    /**
     * 设置播放详细设置
     *
     * @param detailHead
     */
    public void setDetailHead(DetailHead detailHead) {
        // Must run after setPlayInfo, since it branches on isVerticalVideo and copies the current
        // layout size. Tall videos get a RelativeLayout with a fixed id, sized like the player and
        // carrying RecyclerView.LayoutParams, and the outer container wraps content. Wide videos
        // set the container to the player height and remove that layout from detailHead.
        logger.d("setDetailHead:isVerticalVideo=" + isVerticalVideo);
        if (isVerticalVideo) {

            // The placeholder layout is created once and resized on later calls instead of
            // rebuilt.
            if (relativeLayout == null) {
                relativeLayout = new RelativeLayout(videoPageStateLayout.getContext());
                relativeLayout.setId(R.id.rl_v_detail_recycle_video);
            }
            xesVideoView.setDestroyNotStop(true);
            ViewGroup.LayoutParams layoutParams = videoPageStateLayout.getLayoutParams();

            int w = layoutParams.width;
            int h = layoutParams.height;
            ViewGroup.LayoutParams relativeLayoutParams = relativeLayout.getLayoutParams();
            if (relativeLayoutParams == null) {
                relativeLayoutParams = new RecyclerView.LayoutParams(w, h);
            } else {
                relativeLayoutParams.width = w;
                relativeLayoutParams.height = h;
            }
            relativeLayout.setLayoutParams(relativeLayoutParams);

            ViewGroup.LayoutParams layoutParams1 = videoPageStateLayout.getLayoutParams();
            layoutParams1.width = w;
            layoutParams1.height = h;
            videoPageStateLayout.setLayoutParams(layoutParams1);

            // Wrap-content lets the container follow the player's height as drag-resizing changes
            // it.
            ViewGroup.LayoutParams videoFrameLayoutLayoutParams = videoFrameLayout.getLayoutParams();
            videoFrameLayoutLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoFrameLayout.setLayoutParams(videoFrameLayoutLayoutParams);
        } else {
            xesVideoView.setDestroyNotStop(false);
            ViewGroup.LayoutParams layoutParams = videoFrameLayout.getLayoutParams();
            ViewGroup.LayoutParams videoPageStateLayoutLayoutParams = videoPageStateLayout.getLayoutParams();
            layoutParams.height = videoPageStateLayoutLayoutParams.height;
            videoFrameLayout.setLayoutParams(layoutParams);
            // The placeholder is removed only if it is attached, and then dropped so a later tall
            // video creates a fresh one.
            if (relativeLayout != null && relativeLayout.getParent() != null) {
                detailHead.removeView(relativeLayout);
                relativeLayout = null;
            }
        }
    }

    /**
     * @param width
     * @param height
     * @return
     */
    private Size getVerticalFullVideoSize(int width, int height) {
        // Fits the source inside the whole screen for portrait full screen by comparing aspect
        // ratios. A screen of 1080x2340 (0.46) and a 720x1280 source (0.56) fill the width: 1080 x
        // 1280*1080/720 = 1920. A 600x1600 source (0.375) fills the height instead: 600*2340/1600
        // = 877 x 2340.
        int paramsWidth;
        int paramsHeight;
        int uuScreenWidth = XesScreenUtils.getSuggestWidth(activity);
        int uuScreenHeight = XesScreenUtils.getScreenHeight();
        float screenRatio = (float) uuScreenWidth / (float) uuScreenHeight;

        float videoRatio = (float) width / (float) height;
        int newHeight1;
        int newWidth1;
        if (screenRatio > videoRatio) {
            //高度撑满
            newHeight1 = uuScreenHeight;
            newWidth1 = width * uuScreenHeight / height;
        } else {
            newWidth1 = uuScreenWidth;
            newHeight1 = height * uuScreenWidth / width;
        }
        paramsWidth = newWidth1;
        paramsHeight = newHeight1;
        logger.d("getFullVerticalVideoSize:z=" + screenRatio + ",videoRatio=" + videoRatio + ":paramsWidth=" + paramsWidth + ",paramsHeight="
                + paramsHeight);
        return new Size(paramsWidth, paramsHeight);
    }

    /**
     * A position counts as worth saving only when the control helper reports the first section.
     */
    public boolean isNeedSavePlayRecord() {
        return playerControlHelper.isFirstSection();
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * 设置播放地址
     *
     * @param videoUrl
     * @param mDisplayName
     * @param heads
     */
    public void setPlayParams(String videoUrl, String mDisplayName, HashMap<String, String> heads) {
        // Only stores the values; nothing plays until playNewVideo reads them.
        this.mVideoUrl = videoUrl;
        this.mDisplayName = mDisplayName;
        this.heads = heads;
    }

    /**
     * Pause type 1 hides the controller's play-next button; any other type sets the button's
     * disabled state to b.
     */
    public void setUserPause(boolean userPause, int pausetype, boolean b) {
        xesVideoView.setUserPause(userPause, b);
        NewCtMediaControllerView mediaControl = getMediaControl();
        if (mediaControl != null) {
            if (pausetype == 1) {
                mediaControl.setPlayNextVisable(false);
            } else {
                mediaControl.setPlayNextDisable(b);
            }
        }
    }

    /**
     * With chapter info, the saved position is cleared when the section is not the first or the
     * video has ended, and saved otherwise. Without chapter info, the position is saved only while
     * not ended, and an existing record is left as it is. Does nothing once the player is
     * destroyed.
     */
    public void saveCurPlayRecord() {
        if (xesVideoView == null) {
            return;
        }
        if (chapterInfo != null) {
            if (!isNeedSavePlayRecord() || xesVideoView.ismIsEnd()) {
                removeSavePosition(xesVideoView.getmUri());
            } else {
                updateSavePosition(xesVideoView.getCurrentPosition());
            }
        } else {
            if (!xesVideoView.ismIsEnd()) {
                updateSavePosition(xesVideoView.getCurrentPosition());
            }
        }
    }

    /**
     * Called on playback completion so a finished video does not resume from its old position.
     */
    public void removeCurPlayRecord(Uri uri) {
        removeSavePosition(uri);
    }

    /**
     * Fetches the activity-scoped view model on first use only; later calls keep the stored
     * instance.
     */
    private void createDetailViewModel() {
        if (ctVideoClassDetailViewModel == null) {
            ctVideoClassDetailViewModel = ViewModelProviders.of(activity).get(CtVideoClassDetailViewModel.class);
        }
    }

    /**
     * Reads the orientation from the new configuration and always leaves portrait full screen
     * first. Landscape hides the comment input and system UI, sets the window to full screen and
     * stretches the container. Portrait clears the full-screen flag and restores the inline
     * heights and scroll offset. For wide videos it also swaps the follow button and rebuilds the
     * end screen for the new mode if playback had ended. changeLOrP and onBackPressed on pads call
     * it directly with an edited configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;//是否是横屏状态
        setIsVerticalFullScreen(false);
        showBuyCourseVideoNameShow(isLandScape);
        if (this.isLandScape) {
            Loger.d("*****>", "onConfigurationChanged 横屏");
            NewCtMediaControllerView mediaControl = getMediaControl();
            // The comment input is hidden in landscape and shown again in the portrait branch.
            mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.GONE);
            createDetailViewModel();
            ctVideoClassDetailViewModel.isFullScreen.setValue(true);
            if (mediaControl != null) {
                mediaControl.showSystemUi(false);
            }
            titleLayout.setVisibility(View.GONE);
            // The full-screen window flag hides the status bar so the video fills the height; the
            // portrait branch clears it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏标志，保证竖直方向上全屏
            xesVideoView.setVerticalVideo(false);//横屏状态下设置非竖屏视频
            setLandFullVideoSize();
            videoPageStateLayoutBackground.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.COLOR_000000
            )));
            // Landscape drops any inline scroll offset; the portrait branch puts back
            // lastTranslationY.
            videoFrameLayout.setTranslationY(0);
            if (!isVerticalVideo) {
                CtDetailLog.getInstance(activity).setVideo_screen("1");
                long currentPosition = xesVideoView.getCurrentPosition();
                // A follow button is added in the player's corner only when the position is
                // strictly between 10000 and 15000 ms, the creator exists and is not yet followed.
                if (currentPosition > 10000 && currentPosition < 15000) {
                    if (!CtVideoUtils.isFollowed(activity.getReturnData()) && CtVideoUtils.getCurrentVideoUser(activity.getReturnData()) != null) {
                        mBinding.vvTopWindowVideoViewPlayer.addRightBottomFollow(activity.getAttentionView());
                    }
                }
                setBackAndVideoNameShow(false);
                // An end screen already showing is replaced with the landscape version; the index
                // falls back to 0 without a current bean.
                if (xesVideoView.ismIsEnd()) {
                    onFullScreenVideoEnd(playerControlHelper.getBean() != null ? playerControlHelper.getBean().getIndex() : 0, endBitmap);
                }
            }
        } else {
            Loger.d("*****>", "onConfigurationChanged 竖屏");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//不设置标志，保证竖直方向上不是全屏
            mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.VISIBLE);
            createDetailViewModel();
            ctVideoClassDetailViewModel.isFullScreen.setValue(false);
            ViewGroup.LayoutParams layoutParams = videoFrameLayout.getLayoutParams();
            if (isVerticalVideo) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoFrameLayout.setLayoutParams(layoutParams);
                // For tall videos the height is written straight into the existing params;
                // requestLayout below applies it.
                videoPageStateLayout.getLayoutParams().height = newHeight;
            } else {
                layoutParams.height = portraitVideoHeight;
                videoPageStateLayout.getLayoutParams().height = portraitVideoHeight;
                videoFrameLayout.setLayoutParams(layoutParams);
                // A wide video that is playing comes back with the container at the top, because
                // lastTranslationY is reset to 0.
                if (isPlaying()) {
                    lastTranslationY = 0;
                }
            }
            videoPageStateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPageStateLayout.requestLayout();
            videoFrameLayout.setTranslationY(lastTranslationY);
            setBackAndVideoNameShow(true);
            if (!isVerticalVideo) {
                CtDetailLog.getInstance(activity).setVideo_screen("2");
                mBinding.vvTopWindowVideoViewPlayer.removeRightBottomFollow(null);
                if (xesVideoView.ismIsEnd()) {
                    onDetailsPageVideoEnd(playerControlHelper.getBean() != null ? playerControlHelper.getBean().getIndex() : 0, endBitmap);
                }
            }
        }
        // The player needs the new orientation before it lays out again.
        xesVideoView.setIsLand(isLandScape);
        xesVideoView.setVideoLayout();
        // The media controller is attached only when no end view is shown, so controls do not sit
        // on top of an end overlay.
        if (xesVideoView.getEndView() == null) {
            xesVideoView.attachMediaController();
        }
        // After returning to portrait with playback ended, the activity's video height is brought
        // into line with the container.
        if (!isLandScape && ismIsEnd()) {
            endVideoViewHeight();
        }
    }

    /**
     * Toggles only the back-button view; the name in the method refers to nothing else touched
     * here.
     */
    private void setBackAndVideoNameShow(boolean isShow) {
        mBinding.creativeVideoDetailBackTemp.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Every change to portrait full screen goes through here so the field, the view model's
     * LiveData and the bottom bar icon stay in step.
     */
    private void setIsVerticalFullScreen(boolean verticalFullScreen) {
        this.verticalFullScreen = verticalFullScreen;
        CtVideoClassDetailViewModel.getInstance(activity).playVerticalFullScreen.setValue(verticalFullScreen);
        setNewBottomFullScreenIcon(verticalFullScreen);
    }

    /**
     * The buy-course title view exists only while that overlay is inflated, so a null lookup does
     * nothing; the text is the name last set through observeVideoName.
     */
    void showBuyCourseVideoNameShow(boolean isShow) {
        TextView textView = activity.findViewById(R.id.ct_tv_video_buy_course_video_name);
        if (textView != null) {
            textView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                if (ctVideoClassDetailViewModel == null) {
                    ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance(activity);
                }
                String videoName = ctVideoClassDetailViewModel.currentPlayVideoName.getValue();
                textView.setText(videoName);
            }

        }
    }

    /**
     * Landscape full screen: the container and the state layout both match the parent.
     */
    private void setLandFullVideoSize() {
        ViewGroup.LayoutParams layoutParams = videoFrameLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoFrameLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams videoPageStateLayoutLayoutParams = videoPageStateLayout.getLayoutParams();
        videoPageStateLayoutLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPageStateLayoutLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPageStateLayout.setLayoutParams(videoPageStateLayoutLayoutParams);
    }

    /**
     * 滚动上移
     *
     * @param y
     */
    public void translationVideoContainerY(int y) {
        // Moves the container up by y pixels, clamped between 0 and minus (portraitVideoHeight
        // plus status bar). With 607 and a 72px bar the floor is -679, so a current -600 and y =
        // 100 give -679. lastTranslationY keeps the offset from before this step.
        lastTranslationY = videoFrameLayout.getTranslationY();
        float newTranslationY = lastTranslationY - y;
        if (newTranslationY > 0) {
            newTranslationY = 0;
        }
        float minTanslation = -(getPortraitVideoHeight() + XesBarUtils.getStatusBarHeight(CtContextUtil.getContext()));
        if (newTranslationY < minTanslation) {
            newTranslationY = minTanslation;
        }
        videoFrameLayout.setTranslationY(newTranslationY);
    }

    /**
     * Lets the activity store the scroll offset that onConfigurationChanged puts back when
     * returning to portrait.
     */
    public void setLastTranslationY(float lastTranslationY) {
        this.lastTranslationY = lastTranslationY;
    }

    /**
     * 切换视频
     */
    public boolean onAppBarScroll(int y) {
        // Records the current height as the drag start, then applies the offset. It returns true
        // only when the unclamped target lies between the inline and full heights, and false when
        // no drag handler is set.
        if (verticalTouchInter != null) {
            verticalTouchInter.onStart();
            return verticalTouchInter.onScorll(y);
        }
        return false;
    }

    /**
     * 恢复到竖屏视频高度
     */
    public boolean scorllToVer() {
        // Passes current minus inline height, so onScorllOld ends at lastheight minus that
        // difference, which is the inline height when lastheight equals the current height.
        // Example: 1832 - 607 = 1225 and 1832 - 1225 = 607.
        if (verticalTouchInter == null) {
            return false;
        }
        float height = videoPageStateLayout.getLayoutParams().height - portraitVideoHeight;
        return verticalTouchInter.onScorllOld(height);
    }

    /**
     * 恢复到竖屏初始高度
     */
    public boolean scorllToMax() {
        // Passes current minus full height, a negative value when shrunk, so onScorll grows to
        // newHeight. Example: 607 - 1832 = -1225 gives 607 + 1225 = 1832.
        if (verticalTouchInter == null) {
            return false;
        }
        float height = videoPageStateLayout.getLayoutParams().height - newHeight;
        return verticalTouchInter.onScorll(height);
    }

    /**
     * 是否是横屏
     *
     * @return
     */
    public boolean isLandScape() {
        return isLandScape;
    }

    /**
     * True between onPlayOpenSuccess and the next onPlayOpenStart.
     */
    public boolean isOpenSuccess() {
        return isOpenSuccess;
    }

    private boolean isOpenSuccess;
    /**
     * Snapshot taken in onPagerPause and read in onPagerResume; it differs from isPlaying(), which
     * asks the player right now.
     */
    boolean isPlaying;

    public void startPlayer() {
        if (xesVideoView != null) {
            xesVideoView.startPlayer();
        }
    }

    /**
     * 请看是否禁用seek
     *
     * @param disable
     */
    public void disable(boolean disable) {
        if (xesVideoView != null) {
            xesVideoView.disable(disable);
        }
    }

    public boolean isDisable() {
        if (xesVideoView != null) {
            return xesVideoView.isDisable();
        }
        return false;
    }

    public void startPlayer(boolean userEvent) {
        if (xesVideoView != null) {
            xesVideoView.startPlayer(userEvent);
        }
    }

    public void pausePlayer() {
        if (xesVideoView != null) {
            xesVideoView.pausePlayer();
        }
    }

    /**
     * Calls the player's pause() directly, while pausePlayer() calls its pausePlayer().
     */
    public void pausePlayerUser() {
        if (xesVideoView != null) {
            xesVideoView.pause();
        }
    }

    public void pausePlayer(String tag) {
        if (xesVideoView != null) {
            xesVideoView.pausePlayer();
        }
    }

    public void stopPlayer() {
        if (xesVideoView != null) {
            xesVideoView.stopPlayer();
        }
    }

    public void banCanChangeOrientation() {
        if (xesVideoView == null) {
            return;
        }
        xesVideoView.banCanChangeOrientation();
    }

    public void resetCanChangeOrientation() {
        if (xesVideoView == null) {
            return;
        }
        xesVideoView.resetCanChangeOrientation();
    }

    public void setCanChangeOrientation(boolean canChangeOrientation) {
        if (xesVideoView == null) {
            return;
        }
        xesVideoView.setCanChangeOrientation(canChangeOrientation);
    }

    /**
     * Reports that orientation may change once the player is destroyed.
     */
    public boolean isCanChangeOrientation() {
        if (xesVideoView == null) {
            return true;
        }
        return xesVideoView.isCanChangeOrientation();
    }

    /**
     * 播放结束，显示界面
     */
    public void showEnd(int periodIndex) {
        // Chooses the end screen: tall videos use the vertical end view. On pads the activity's
        // pad full-screen state picks landscape or inline and the method returns early, skipping
        // the height sync. On other devices the player's own landscape state picks, and the height
        // sync runs afterward.
        if (isVerticalVideo) {
            logger.e("竖屏进入视频完播");
            onVerticalVideoEnd(periodIndex);
        } else {
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                if (activity.isPadFullScreen()) {
                    // 横屏全屏
                    onFullScreenVideoEnd(periodIndex, endBitmap);
                } else {
                    //非全屏
                    onDetailsPageVideoEnd(periodIndex, endBitmap);
                }
                return;
            }
            if (xesVideoView.isLandSpace()) {
                //横屏全屏
                logger.e("横屏全屏进入视频完播");
                onFullScreenVideoEnd(periodIndex, endBitmap);
            } else {
                logger.e("横屏非全屏进入视频完播");
                //竖屏
                onDetailsPageVideoEnd(periodIndex, endBitmap);
            }

        }
        // The end overlay can change the player height, so the activity's video view is synced
        // after it.
        endVideoViewHeight();
    }

    /**
     * 播放结束显示
     */
    private void endVideoViewHeight() {
        // Waits 40 ms so the container height reflects the new overlay. If the activity's video
        // view height differs from the container's measured height, the view is resized, the
        // comment list scrolls to the top and the comment title bar is hidden.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.getVideoView() != null
                        && activity.getVideoView().getLayoutParams().height != mBinding.flVideoContainer.getHeight()) {
                    activity.initVideoViewHeight(mBinding.flVideoContainer.getHeight());
                    mBinding.rvComment.scrollToPosition(0);
                    mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.setVisibility(View.GONE);
                }
            }
        }, 40);

    }

    /**
     * 竖屏播放末尾
     *
     * @param periodIndex
     */
    private void onVerticalVideoEnd(int periodIndex) {
        // Replaces any end view. With recommendations it shows the single recommendation card;
        // otherwise it shows a replay view and sets state 5. In both cases the view scrolls to
        // inline height and loses drag-resizing only when the video is neither tall nor in
        // portrait full screen, which is the wide-video case reached from onDetailsPageVideoEnd.
        View endView = xesVideoView.getEndView();
        if (endView != null) {
            xesVideoView.removeEndView(endView);
        }
        // Recommendations count only when the return data, its recommend entity and that entity's
        // list are all non-null and the list is non-empty.
        boolean haveRecommend = returnData != null && returnData.getPlayCompleteRecommend() != null && !XesEmptyUtils.isEmpty(returnData.getPlayCompleteRecommend().getVideoRecommendEntities());
        if (haveRecommend) {
            //推荐视频
            showVerticalRecommendVideo(null, returnData.getPlayCompleteRecommend());
            //滑动
            if (isVerticalFullVideo()) {
            } else if (isVerticalVideo) {
            } else {
                //竖屏不处理
                onVerticalVideoScrollTop();
            }
        } else {
            //显示重新播放界面
            View retryView = xesVideoView.inflaterView(R.layout.ct_layout_video_retry, false);
            // Replay overlay for when nothing is recommended; its background gets the portrait
            // end-screen drawable.
            TextView retry = retryView.findViewById(R.id.ct_tv_video_retyr);
            RelativeLayout rl_ct_video_retry_no_data = retryView.findViewById(R.id.rl_ct_video_retry_no_data);
            rl_ct_video_retry_no_data.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_ct_detail_video_port_bg));
            // An empty click listener makes the backdrop consume taps so they do not reach the
            // player below.
            rl_ct_video_retry_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Replay scrolls the comments up, logs, removes this overlay and sends message 4875. A
            // tall video gets its drag handler back and grows to full height, then the activity
            // height returns to originalHeight.
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBinding.rvComment.scrollToPosition(0);
                    CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
                    PlayerLog.click_07_09_001(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "1");
                    xesVideoView.removeEndView(retryView);
                    showEndViewState = 0;
                    EventMessage.post(activity, 4875);
                    if(isVerticalVideo) {
                        onVerticalVideoScrollMax();
                    }
                    activity.initVideoViewHeight(originalHeight);
                    mBinding.rvComment.scrollToPosition(0);
                }
            });
            CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
            ctDetailLog.show_07_01_008("10");
            xesVideoView.addEndView(retryView);
            // State 5 marks the portrait replay view; setVerticalVideoNoFullScreen checks it to
            // reset the layout after leaving portrait full screen.
            showEndViewState = 5;
            if (isVerticalFullVideo()) {
            } else if (isVerticalVideo) {
            } else {
                //竖屏不处理
                onVerticalVideoScrollTop();
            }
        }
    }

    /**
     * 横屏全屏播放完成
     *
     * @param periodIndex
     * @param endBitmap
     */
    private void onFullScreenVideoEnd(int periodIndex, Bitmap endBitmap) {
        // Landscape end screen. Null return data shows nothing, and an empty list goes to the
        // no-data screen. Otherwise the cached view is filled with the course name, the first
        // creator's follow block, share buttons and a horizontal recommendation list. The last
        // captured frame, if any, becomes the background, and the state becomes 1.
        View endView = xesVideoView.getEndView();
        if (endView != null) {
            xesVideoView.removeEndView(endView);
        }
        if (returnData != null) {
            VideoRecommendListEntity videoRecommendListEntity = returnData.getPlayCompleteRecommend();
            if (videoRecommendListEntity == null || XesEmptyUtils.isEmpty(videoRecommendListEntity.getVideoRecommendEntities())) {
                onPlayCompleteFullScreenForNoData();
            } else {
                // The same cached view is rebuilt on every call, so listeners are set again each
                // time, and the item decoration further down is added only once.
                RelativeLayout playComplete = getVideoFullScreenView();
                TextView filename = playComplete.findViewById(R.id.tv_video_mediacontroller_filename);
                ViewUtils.visibility(filename, View.VISIBLE);
                filename.setText(returnData.getCourseInfo().getName());
                final CtLiteracyCreatorInfoEntity creatorInfo = returnData.getCreatorInfo();
                if (creatorInfo != null) {
                    // Only the first creator in the list appears on the end screen.
                    final CtLiteracyCreatorInfoEntity.ListsBean bean = creatorInfo.getLists().get(0);

                    final View rlFollowButton = playComplete.findViewById(R.id.rlFollowButton);
                    // The previous observer is removed first so repeated end screens do not pile
                    // observers onto the follow LiveData.
                    if (fullScreenFollowObserver != null) {
                        activity.getmViewModel().getLdFollow().removeObserver(fullScreenFollowObserver);
                    }
                    activity.getmViewModel().getLdFollow()
                            .observe(activity, fullScreenFollowObserver = new Observer<FollowInfo>() {
                                @Override
                                public void onChanged(@Nullable FollowInfo followInfo) {
                                    if (!activity.isFinishing()) {
                                        // Follow results are applied only when they concern this
                                        // creator. Each build of the end screen replaces the
                                        // previous observer.
                                        if(followInfo.getSubObj().getCreatorId() == bean.getCreatorId()) {
                                            changeFollowStateUI(rlFollowButton, bean.getIsFollowed());
                                            TextView tvFansNumber = playComplete.findViewById(R.id.tvFansNumber);
                                            tvFansNumber.setText(bean.getFansNum() + "粉丝");
                                        }
                                    }
                                }
                            });
                    final ImageView headerIcon = playComplete.findViewById(R.id.civPersonHeaderIcon);
                    CtImageLoadHelper.loadCreatorHeaderIcon(headerIcon, bean.getCreatorAvatar());
                    CtDetailLog.getInstance(activity).show_07_01_016("5");
                    TextView followName = playComplete.findViewById(R.id.tvFollowName);
                    String creatorName = bean.getCreatorName();
                    if (!XesStringUtils.isEmpty(creatorName)) {
                        // Creator names over 15 characters are cut to the first 15 plus an
                        // ellipsis; a 20-character name shows 15 characters and "...".
                        if (creatorName.length() <= 15) {
                            followName.setText(creatorName);
                        } else {
                            followName.setText(creatorName.subSequence(0, 15) + "...");
                        }
                    } else {
                        followName.setText("");
                    }
                    final View civPersonHeaderIcon = playComplete.findViewById(R.id.civPersonHeaderIcon);
                    civPersonHeaderIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtJumpMessage jumpMessage = new CtJumpMessage();
                            jumpMessage.setJumpType(bean.getItemJumpMsg().getJumpType());
                            jumpMessage.setJumpUrl(bean.getItemJumpMsg().getJumpUrl());
                            ItemJumpMgr.startActivity(activity, civPersonHeaderIcon, jumpMessage);
                            // Opening the creator page also forces portrait orientation.
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            CtDetailLog.getInstance(activity).click_07_14_003();
                        }
                    });

                    TextView tvFansNumber = playComplete.findViewById(R.id.tvFansNumber);
                    tvFansNumber.setText(bean.getFansNum() + "粉丝");
                    rlFollowButton.setOnClickListener(new LoginClickListener() {
                        @Override
                        public void onLoginClick(View view) {
                            super.onLoginClick(view);
                            // A follow request is sent only when the bean says not followed (0).
                            // The button changes to the loading state (2) at once, and the
                            // LiveData observer or Event redraws it when the result arrives.
                            if (bean.getIsFollowed() == 0 && !activity.isFinishing()) {
                                FollowInfoRequestObj infoRequestObj = new FollowInfoRequestObj();
                                infoRequestObj.setCreatorId(bean.getCreatorId());
                                infoRequestObj.setType(1);
                                infoRequestObj.setFollowChannel("5");
                                activity.getmViewModel()
                                        .setAttentionStatus(infoRequestObj);
                                changeFollowStateUI(view, 2);
                                CtDetailLog.getInstance(activity).click_07_01_018("5", String.valueOf(bean.getCreatorId()));
                            }
                        }
                    });
                    changeFollowStateUI(rlFollowButton, bean.getIsFollowed());
                } else {
                    View followHeaderContainer = playComplete.findViewById(R.id.consFollowHeaderContainer);
                    if (null != followHeaderContainer) {
                        followHeaderContainer.setVisibility(View.INVISIBLE);
                    }
                }
                // Replay sends message 4875, removes the overlay, sets state 0 and clears and
                // hides the file name.
                playComplete.findViewById(R.id.llShareRePlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventMessage.post(activity, 4875);
                        xesVideoView.removeEndView(playComplete);
                        showEndViewState = 0;
                        filename.setText("");
                        ViewUtils.visibility(filename, View.GONE);
                    }
                });
                Context context = playComplete.getContext();
                playComplete.findViewById(R.id.llShareWeChar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWeChat();
                    }
                });
                View llShareWeCharMoments = playComplete.findViewById(R.id.llShareWeCharMoments);
                CtDetailLog.getInstance(activity).show_07_14_004();
                llShareWeCharMoments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToMoments();
                    }
                });
                // The share panel host stays hidden until share-all is tapped, and tapping its
                // backdrop hides the panel again through EmptyClickListener.
                final RelativeLayout creative_rl_video_com_share = playComplete.findViewById(R.id.creative_rl_video_com_share);

                creative_rl_video_com_share.setVisibility(View.GONE);
                EmptyClickListener emptyClickListener = new EmptyClickListener();
                creative_rl_video_com_share.setOnClickListener(emptyClickListener);
                View llShareAll = playComplete.findViewById(R.id.llShareAll);
                CtDetailLog.getInstance(activity).show_07_01_019();
                llShareAll.setOnClickListener(new View.OnClickListener() {
                    // The share panel is built on this listener's first click and reused on later
                    // clicks.
                    NewCtSharePopWindowView sharePopWindowView;

                    @Override
                    public void onClick(View v) {
                        if (sharePopWindowView == null) {
                            sharePopWindowView = new NewCtSharePopWindowView(context, null, new NewCtSharePopWindowView.ShareClickListener() {

                                @Override
                                public void click(ShareEntity shareEntity, View v, int shareType) {
                                    //分享处理
                                    shareToType(shareType);
                                }
                            }) {

                                @Override
                                public void hide() {
                                    super.hide();
                                    creative_rl_video_com_share.setVisibility(View.GONE);
                                }
                            };
                            // Links the backdrop listener to the panel so a tap outside the panel
                            // hides it.
                            emptyClickListener.setSharePopWindowView(sharePopWindowView);
                            creative_rl_video_com_share.addView(sharePopWindowView.getmView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        creative_rl_video_com_share.setVisibility(View.VISIBLE);
                        CtDetailLog.getInstance(activity).show_07_01_008("1");
                        sharePopWindowView.show();

                    }
                });

                TextView tvPlayCompleteTJTitle = playComplete.findViewById(R.id.tvPlayCompleteTJTitle);
                // An empty play name falls back to the fixed "推荐视频" title.
                tvPlayCompleteTJTitle.setText(TextUtils.isEmpty(videoRecommendListEntity.getPlayName()) ? "推荐视频" : videoRecommendListEntity.getPlayName());
                RecyclerView rvRecommendList = playComplete.findViewById(R.id.rvRecommendList);
                rvRecommendList.setHasFixedSize(true);
                final CtVideoPlayCompleteRecommendAdapter adapter = new CtVideoPlayCompleteRecommendAdapter(rvRecommendList.getContext());
                rvRecommendList.setAdapter(adapter);
                adapter.setData(videoRecommendListEntity.getVideoRecommendEntities());
                adapter.setOnItemClickListener(new CtBaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        VideoRecommendEntity recommend = adapter.getItemAt(position);
                        // Friends-circle items only send an action report; others reset the play
                        // source and play id, reload the view model with that item and remove the
                        // overlay with state 0.
                        if (recommend.isFriendsCircle()) {
                            CommentUtil.setActionReport(BaseApplication.getContext(), recommend.getCtJumpMessage().getJumpUrl());
                        } else {
                            CtDetailLog.getInstance(activity).setPlaysource("6");
                            CtVideoClassDetailViewModel.getInstance(activity).setPlayId("");
                            onJumpOtherPlayPage(holder.itemView, recommend);
                            showEndViewState = 0;
                            xesVideoView.removeEndView(playComplete);
                        }
                    }
                });
                // Guards against stacking decorations on the reused list.
                if (rvRecommendList.getItemDecorationCount() < 1) {
                    final int margin = XesDensityUtils.dp2px(4);
                    final int leftmargin = XesDensityUtils.dp2px(12);
                    rvRecommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            int childAdapterPosition = parent.getChildAdapterPosition(view);
                            int count = adapter.getItemCount();
                            logger.d("getItemOffsets:count=" + count);
                            if (childAdapterPosition == 0) {
                                outRect.left = 0;
                                outRect.right = margin;
                            } else if (childAdapterPosition == count - 1) {
                                outRect.left = margin;
                                outRect.right = leftmargin;
                            } else {
                                outRect.right = outRect.left = margin;
                            }
                        }
                    });
                }
                CtDetailLog.getInstance(activity).show_07_14_001("1", videoRecommendListEntity.getTraceId());
                xesVideoView.addEndView(playComplete);
                // endBitmap is the frame captured near the end in onPlaying; it becomes the
                // overlay background and the end image view is made visible.
                if (endBitmap != null) {
                    View endView1 = xesVideoView.getEndView();
                    logger.d("onFullScreenVideoEnd:endView2=" + endView1);
                    if (endView1 != null) {
                        View endView2 = endView1.findViewById(R.id.rl_video_mediacontroller_end_view);
                        ImageView imageView = endView1.findViewById(R.id.iv_video_mediacontroller_end_view);
                        imageView.setVisibility(View.VISIBLE);
                        endView1.setBackground(new BitmapDrawable(endView2.getResources(), endBitmap));
                    }
                }
                // State 1 marks the landscape recommend screen, which Event updates on follow
                // results.
                showEndViewState = 1;
                CtDetailLog.getInstance(activity).show_07_01_017("1");

            }
        }
    }

    /**
     * Runs on the main thread. Only result code 33554433 is handled. In states 1 and 2, the two
     * landscape end screens that carry a follow button, it redraws the button and fans count from
     * the event; other states and a missing end view leave the UI alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AppEvent.OnFollowResultEvent event) {
        if (event.resultCode == 33554433) {
            View endView = xesVideoView.getEndView();
            switch (showEndViewState) {
                case 1:
                    if (endView != null) {
                        View rlFollowButton = endView.findViewById(R.id.rlFollowButton);
                        changeFollowStateUI(rlFollowButton, event.isFollow ? 1 : 0);
                        TextView tvFansNumber = endView.findViewById(R.id.tvFansNumber);
                        tvFansNumber.setText(event.getFansNum() + "粉丝");
                    }
                    break;
                case 2:
                    if (endView != null) {
                        View rlFollowButton = endView.findViewById(R.id.rlFollowButton);
                        changeFollowStateUI(rlFollowButton, event.isFollow ? 1 : 0);
                        TextView tvFansNumber = endView.findViewById(R.id.tvFansNumber);
                        tvFansNumber.setText(event.getFansNum() + "粉丝");
                    }
                    break;
            }
        }
    }

    private void shareToMoments() {
        shareToType(2);
    }

    private void shareToWeChat() {
        shareToType(1);
    }

    /**
     * Copies title, description, tip and URL from the view model's share entity into a ShareEntity
     * and passes it on with the given type. Nothing happens when no share entity exists. The two
     * direct buttons pass types 1 and 2, and the panel passes its own type.
     */
    private void shareToType(int type) {
        CtVideoClassDetailViewModel ctmViewModel = CtVideoClassDetailViewModel.getInstance(activity);
        CtLiteracyShareEntity ctLiteracyShareEntity = ctmViewModel.getCtLiteracyShareEntity();
        if (ctLiteracyShareEntity != null) {
            CtLiteracyShare ctLiteracyShare = ViewModelProviders.of(activity).get(CtLiteracyShare.class);
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(ctLiteracyShareEntity.getTitle());
            shareEntity.setDescription(ctLiteracyShareEntity.getDescription());
            shareEntity.setTip(ctLiteracyShareEntity.getTip());
            shareEntity.setUrl(ctLiteracyShareEntity.getUrl());
            shareEntity.setIsNeedPreView(0);
            shareEntity.setShareType(1);
            ctLiteracyShare.share(activity, shareEntity, type, 1);
        }
    }

    /**
     * Reloads the view model with the chosen recommendation and logs the click with its item,
     * trace and business ids.
     */
    private void onJumpOtherPlayPage(View view, VideoRecommendEntity recommend) {
        CtVideoClassDetailViewModel ctmViewModel = CtVideoClassDetailViewModel.getInstance(activity);
        ctmViewModel.reLoadData(recommend);
        CtDetailLog.getInstance(activity).click_07_14_002(recommend.getItemId(), recommend.getTraceId(), recommend.getBusinessType());
    }

    /**
     * 1 shows followed and 2 shows loading with a spinning icon; every other value, 0 included,
     * shows not followed and stops the spinner.
     */
    private void changeFollowStateUI(View rlFollowButton, int isFollow) {
        switch (isFollow) {
            default://未关注
                endFollowAnimator();
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.rl_attention_teacher_false), View.VISIBLE);
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.rl_attention_teacher_loading), View.GONE);
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.tv_attention_teacher_true), View.GONE);
                break;
            case 1://已关注
                endFollowAnimator();
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.tv_attention_teacher_true), View.VISIBLE);
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.rl_attention_teacher_loading), View.GONE);
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.rl_attention_teacher_false), View.GONE);
                break;
            case 2://请求关注中
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.rl_attention_teacher_loading), View.VISIBLE);
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.tv_attention_teacher_true), View.GONE);
                ViewUtils.visibility(rlFollowButton.findViewById(R.id.rl_attention_teacher_false), View.GONE);
                followingAnimator(rlFollowButton);
                break;
        }
    }

    /**
     * Cancels and drops the spinner only while it is running; a stopped animator is kept and
     * restarted by followingAnimator.
     */
    private void endFollowAnimator() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    /**
     * Requires non-null return data. The course name is baked in at the first inflation, since
     * later calls return the cached view.
     */
    private RelativeLayout getVideoFullScreenView() {
        if (horizontalFullFinish == null) {
            int id = R.layout.ct_video_play_complete_ver_recommend;
            horizontalFullFinish = xesVideoView.inflaterView(id, returnData.getCourseInfo().getName(), false);
        }
        return (RelativeLayout) horizontalFullFinish;
    }

    /**
     * The animator is created once and bound to the loading icon of the button it was first used
     * with; later calls restart that same animator until endFollowAnimator clears it while it is
     * running.
     */
    private void followingAnimator(View rlFollowButton) {
        View viewById = rlFollowButton.findViewById(R.id.iv_attention_teacher_loading);
        if (rotationAnimator == null) {
            rotationAnimator = XesAnimatorUtils.createRotationAnimator(viewById, 1, null);
        }
        rotationAnimator.start();
    }

    /**
     * Inline end screen for wide videos. It shows the last recommendation as a single card, hides
     * the back button and sets state 3. Null return data shows nothing. The captured frame is
     * applied only when the previous state was not already 3.
     */
    private void onDetailsPageVideoEnd(int periodIndex, Bitmap endBitmap) {
        View endView = xesVideoView.getEndView();
        if (endView != null) {
            xesVideoView.removeEndView(endView);
        }
        if (returnData != null) {
            VideoRecommendListEntity videoRecommendListEntity = returnData.getPlayCompleteRecommend();
            // A null list entity or an empty list falls back to the vertical end screen at the
            // bottom of this method.
            if (videoRecommendListEntity != null && !XesEmptyUtils.isEmpty(videoRecommendListEntity.getVideoRecommendEntities())) {
                ArrayList<VideoRecommendEntity> videoRecommendEntities = videoRecommendListEntity.getVideoRecommendEntities();
                // The last entry in the list is the one shown; the check above ensures the list is
                // not empty.
                final VideoRecommendEntity recommend = videoRecommendEntities.get(videoRecommendEntities.size() - 1);
                int id = R.layout.ct_video_play_complete_recommend;
                View playDetailsComplete = xesVideoView.inflaterView(id, false);
                CtDetailLog.getInstance(activity).show_07_01_016("5");
                ImageView rivCTFrontCover = playDetailsComplete.findViewById(R.id.rivCTFrontCover);
                CtImageLoadHelper.loadVideoPreviewImage(rivCTFrontCover, recommend.getCoverUrl());
                TextView tvPlayCompleteVideoTime = playDetailsComplete.findViewById(R.id.tvPlayCompleteVideoTime);
                // Friends-circle entries hide the duration, play icon and shadow and clear the
                // duration text.
                if (!recommend.isFriendsCircle()) {
                    String videoTimeDuration = recommend.getStrategyDuration();
                    tvPlayCompleteVideoTime.setText(videoTimeDuration);
                    ViewUtils.visibility(tvPlayCompleteVideoTime, View.VISIBLE);
                    ViewUtils.visibility(playDetailsComplete.findViewById(R.id.iv_video_play_icon), View.VISIBLE);
                    ViewUtils.visibility(playDetailsComplete.findViewById(R.id.viewVideoTimeShadow), View.VISIBLE);
                } else {
                    ViewUtils.visibility(playDetailsComplete.findViewById(R.id.iv_video_play_icon), View.GONE);
                    ViewUtils.visibility(playDetailsComplete.findViewById(R.id.viewVideoTimeShadow), View.GONE);
                    ViewUtils.visibility(tvPlayCompleteVideoTime, View.GONE);
                    tvPlayCompleteVideoTime.setText("");
                }
                final AppCompatTextView tvTitle = playDetailsComplete.findViewById(R.id.tvTitle);
                tvTitle.setText(TextUtils.isEmpty(videoRecommendListEntity.getPlayName()) ? "推荐视频" : videoRecommendListEntity.getPlayName());
                String creatorName = recommend.getCreatorName();
                final ImageView ivAuthorHeaderIcon = playDetailsComplete.findViewById(R.id.ivAuthorHeaderIcon);
                TextView ivAuthorName = playDetailsComplete.findViewById(R.id.ivAuthorName);
                if (!XesStringUtils.isEmpty(creatorName)) {
                    CtImageLoadHelper.loadCreatorHeaderIcon(ivAuthorHeaderIcon, recommend.getCreatorAvatar());
                    ivAuthorName.setText(creatorName);
                    ViewUtils.visibility(ivAuthorName, View.VISIBLE);
                    ViewUtils.visibility(ivAuthorHeaderIcon, View.VISIBLE);
                } else {
                    ivAuthorName.setText("");
                    ViewUtils.visibility(ivAuthorName, View.GONE);
                    ViewUtils.visibility(ivAuthorHeaderIcon, View.GONE);
                }
                final TextView tvVideoCourseTitle = playDetailsComplete.findViewById(R.id.tvVideoCourseTitle);
                tvVideoCourseTitle.setText(recommend.getTitle());
                final View containerView = playDetailsComplete.findViewById(R.id.llPlayCompleteDetailsContainer);
                final String traceid = videoRecommendListEntity.getTraceId();
                // Impression logs fire every time the card container is attached to the window.
                containerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        CtDetailLog.getInstance(activity).show_07_14_001("2", traceid);
                        CtDetailLog.getInstance(activity)
                                .show_07_14_002(recommend.getItemId(), traceid, recommend.getBusinessType());

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                // Clicking the card follows the same path as the landscape list, and also restores
                // the back button before jumping.
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recommend.isFriendsCircle()) {
                            CommentUtil.setActionReport(BaseApplication.getContext(), recommend.getCtJumpMessage().getJumpUrl());
                        } else {
                            CtDetailLog.getInstance(activity).setPlaysource("6");
                            CtVideoClassDetailViewModel.getInstance(activity).setPlayId("");
                            setBackAndVideoNameShow(true);
                            onJumpOtherPlayPage(v, recommend);
                            showEndViewState = 0;
                            xesVideoView.removeEndView(playDetailsComplete);
                        }
                    }
                });

                // Replay restores the back button, sends message 4875, sets state 0 and removes
                // the card.
                playDetailsComplete.findViewById(R.id.tvCtReplay).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setBackAndVideoNameShow(true);
                        EventMessage.post(activity, 4875);
                        showEndViewState = 0;
                        xesVideoView.removeEndView(playDetailsComplete);
                    }
                });
                xesVideoView.addEndView(playDetailsComplete);
                // The back button stays hidden while the card is up; replay or a jump brings it
                // back.
                setBackAndVideoNameShow(false);
                if (showEndViewState != 3) {
                    if (endBitmap != null) {
                        View endView1 = xesVideoView.getEndView();
                        if (endView1 != null) {
                            View endView2 = endView1.findViewById(R.id.rl_video_mediacontroller_end_view);
                            ImageView imageView = endView1.findViewById(R.id.iv_video_mediacontroller_end_view);
                            imageView.setVisibility(View.VISIBLE);
                            endView1.setBackground(new BitmapDrawable(endView2.getResources(), endBitmap));
                        }
                    }
                }

                showEndViewState = 3;
                CtDetailLog.getInstance(activity).show_07_01_017("2");
            } else {
                onVerticalVideoEnd(periodIndex);
            }
        }
    }

    public MediaControllerVideoView getXesVideoView() {
        return xesVideoView;
    }

    /**
     * 播放完成，没有视频推荐
     */
    private void onPlayCompleteFullScreenForNoData() {
        // Landscape end screen when nothing is recommended. It replaces the current end view
        // unless state 2 is already set, inflates a fresh layout each call and fills the course
        // name, first creator, follow and share controls as the recommend screen does. It then
        // sets state 2.
        if (showEndViewState != 2) {
            View endView = xesVideoView.getEndView();
            if (endView != null) {
                xesVideoView.removeEndView(endView);
            }
        }
        int id = R.layout.ct_video_empty_recommend_hor;
        final View retryView = xesVideoView.inflaterView(id, false);
        final TextView filename = retryView.findViewById(R.id.tv_video_mediacontroller_filename);
        filename.setText(returnData.getCourseInfo().getName());
        ViewUtils.visibility(filename, View.VISIBLE);
        final CtLiteracyCreatorInfoEntity creatorInfo = returnData.getCreatorInfo();
        if (creatorInfo != null) {
            final CtLiteracyCreatorInfoEntity.ListsBean bean = creatorInfo.getLists().get(0);
            final View rlFollowButton = retryView.findViewById(R.id.rlFollowButton);
            final TextView tvFansNumber = retryView.findViewById(R.id.tvFansNumber);
            tvFansNumber.setText(bean.getFansNum() + "粉丝");
            // This observer redraws from the captured bean whenever the follow LiveData changes,
            // without checking the creator id.
            activity.getmViewModel().getLdFollow()
                    .observe(activity, new Observer<FollowInfo>() {
                        @Override
                        public void onChanged(@Nullable FollowInfo followInfo) {
                            if (!activity.isFinishing()) {
                                changeFollowStateUI(rlFollowButton, bean.getIsFollowed());
                                tvFansNumber.setText(bean.getFansNum() + "粉丝");
                            }
                        }
                    });
            final ImageView headerIcon = retryView.findViewById(R.id.civPersonHeaderIcon);
            // The avatar is loaded as a circle directly here, while the recommend screen uses
            // CtImageLoadHelper.
            ImageLoader.with(activity).load(bean.getCreatorAvatar()).asCircle().into(headerIcon);
            ((TextView) retryView.findViewById(R.id.tvFollowName)).setText(bean.getCreatorName());
            rlFollowButton.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    super.onLoginClick(view);
                    if (bean.getIsFollowed() == 0 && !activity.isFinishing()) {
                        FollowInfoRequestObj infoRequestObj = new FollowInfoRequestObj();
                        infoRequestObj.setCreatorId(bean.getCreatorId());
                        infoRequestObj.setType(1);
                        infoRequestObj.setFollowChannel("5");
                        activity.getmViewModel()
                                .setAttentionStatus(infoRequestObj);
                        changeFollowStateUI(view, 2);
                        CtDetailLog.getInstance(activity).click_07_01_018("5", String.valueOf(bean.getCreatorId()));
                    }
                }
            });
            changeFollowStateUI(rlFollowButton, bean.getIsFollowed());
            retryView.findViewById(R.id.civPersonHeaderIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtJumpMessage jumpMessage = new CtJumpMessage();
                    jumpMessage.setJumpType(bean.getItemJumpMsg().getJumpType());
                    jumpMessage.setJumpUrl(bean.getItemJumpMsg().getJumpUrl());
                    ItemJumpMgr.startActivity(activity, v, jumpMessage);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    CtDetailLog.getInstance(activity).click_07_14_003();
                }
            });
        } else {
            View followHeaderContainer = retryView.findViewById(R.id.consFollowHeaderContainer);
            if (null != followHeaderContainer) {
                followHeaderContainer.setVisibility(View.INVISIBLE);
            }
        }
        // Replay sends message 4875, removes the view, sets state 0 and clears the file name.
        retryView.findViewById(R.id.llShareRePlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventMessage.post(activity, 4875);
                xesVideoView.removeEndView(retryView);
                showEndViewState = 0;
                filename.setText("");
                ViewUtils.visibility(filename, View.GONE);
            }
        });
        retryView.findViewById(R.id.llShareWeChar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
            }
        });
        View llShareWeCharMoments = retryView.findViewById(R.id.llShareWeCharMoments);
        CtDetailLog.getInstance(activity).show_07_14_004();
        llShareWeCharMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMoments();
            }
        });
        final RelativeLayout creative_rl_video_com_share = retryView.findViewById(R.id.creative_rl_video_com_share);

        creative_rl_video_com_share.setVisibility(View.GONE);
        EmptyClickListener emptyClickListener = new EmptyClickListener();
        creative_rl_video_com_share.setOnClickListener(emptyClickListener);
        View llShareAll = retryView.findViewById(R.id.llShareAll);
        CtDetailLog.getInstance(activity).show_07_01_019();
        llShareAll.setOnClickListener(new View.OnClickListener() {
            NewCtSharePopWindowView sharePopWindowView;

            @Override
            public void onClick(View v) {
                if (sharePopWindowView == null) {
                    sharePopWindowView = new NewCtSharePopWindowView(activity, null, new NewCtSharePopWindowView.ShareClickListener() {
                        @Override
                        public void click(ShareEntity shareEntity, View v, int shareType) {
                            shareToType(shareType);
                        }
                    }) {

                        @Override
                        public void hide() {
                            super.hide();
                            creative_rl_video_com_share.setVisibility(View.GONE);
                        }
                    };
                    emptyClickListener.setSharePopWindowView(sharePopWindowView);
                    creative_rl_video_com_share.addView(sharePopWindowView.getmView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                creative_rl_video_com_share.setVisibility(View.VISIBLE);
                CtDetailLog.getInstance(activity).show_07_01_008("1");
                sharePopWindowView.show();

            }
        });
        // State 2 lets Event update this screen's follow button from follow results.
        xesVideoView.addEndView(retryView);
        showEndViewState = 2;
    }

    /**
     * Fills the shared MediaErrorInfo instance with the message and hands it to the player's
     * failure display.
     */
    public void openFailed(String errorMsg) {
        MediaErrorInfo mediaErrorInfo = MediaErrorInfo.getInstance();
        mediaErrorInfo.mErrorMsg = errorMsg;
        xesVideoView.openFailed(mediaErrorInfo, 1, 1);
    }

    /**
     * True while a buy overlay is in place; onPagerResume and isBuyClick read it.
     */
    private boolean needBuy = false;

    public boolean isBuy() {
        return needBuy;
    }

    /**
     * When buying is needed, opens the course detail module with the stored course id under
     * "vCourseId". It returns whether the click was taken.
     */
    public boolean isBuyClick() {
        if (needBuy) {
            Bundle bundle = new Bundle();
            bundle.putString("vCourseId", courseId);
            EvriRexRouter.startModule(activity, "/xesmallCourseDetail/xrsmodule", bundle);
        }
        return needBuy;
    }

    /**
     * Course id saved by showBuy for isBuyClick.
     */
    private String courseId;

    /**
     * Puts the buy overlay over the player and changes the title caption. It detaches the listener
     * from the current end view if there is one, or else creates a listener. It publishes the
     * video name, adds the buy view with the listener attached and resets the activity's video
     * height.
     */
    public void showBuy(String courseId, String videoName) {
        needBuy = true;
        this.courseId = courseId;
        titleTextView.setText("立即购买");
        View endView = xesVideoView.getEndView();
        if (attachStateChangeListener != null && endView != null) {
            endView.removeOnAttachStateChangeListener(attachStateChangeListener);
        } else {
            attachStateChangeListener = new AttachStateChangeListener(activity);
        }
        View buyCourseView = BuyCourseInVideoViewFactory.createBuyCourseView(activity, xesVideoView, courseId, videoName);
        observeVideoName(videoName);
        xesVideoView.addEndView(buyCourseView);
        // Attaching the listener after addEndView means detaching the buy view later sets needBuy
        // back to false.
        buyCourseView.addOnAttachStateChangeListener(attachStateChangeListener);
        // Tall videos go back to their computed height and wide ones to 16:9.
        activity.initVideoViewHeight(isVerticalVideo ? originalHeight : portraitVideoHeight);
    }

    /**
     * setValue needs the main thread. A non-null name is also written to the controller's file
     * name label.
     */
    public void observeVideoName(String videoName) {
        CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance(activity);
        instance.currentPlayVideoName.setValue(videoName);
        if (instance.currentPlayVideoName.getValue() != null) {
            xesVideoView.setControllerFileName(instance.currentPlayVideoName.getValue());
        }
    }

    /**
     * Attaching marks buying as needed and logs a view with type "5". Detaching restores the play
     * caption, clears needBuy and re-enables the player only if the page is resumed.
     */
    private class AttachStateChangeListener implements View.OnAttachStateChangeListener {
        Context context;

        public AttachStateChangeListener(Context context) {
            this.context = context;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            needBuy = true;
            CtDetailLog.getInstance((FragmentActivity) context).show_07_01_008("5");
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            titleTextView.setText("立即播放");
            needBuy = false;
            if (xesVideoView != null) {
                xesVideoView.setIsPlayerEnable(onPagerResume);
            }
        }
    }

    /**
     * 登录显示
     */
    public void showLogin(CtLiteracyChapterDetailEntity bean) {
        // Login overlay over the player. The extra login tip group is hidden when already logged
        // in. The bean is stored for the login flow, and a successful login callback removes the
        // overlay with removeView.
        int id = R.layout.ct_video_layout_video_buy;
        final View retryView = xesVideoView.inflaterView(id, "", true);
        TextView ct_tv_buy_course_description = retryView.findViewById(R.id.ct_tv_buy_course_description);
        Group constraints_video_login_textview = retryView.findViewById(R.id.constraints_video_login_textview);
        TextView ct_tv_video_login = retryView.findViewById(R.id.ct_tv_video_login_tip);
        boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (alreadyLogin) {
            constraints_video_login_textview.setVisibility(View.GONE);
        } else {
            constraints_video_login_textview.setVisibility(View.VISIBLE);
        }
        ct_tv_video_login.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                super.onLoginClick(view);
            }
        });
        ct_tv_buy_course_description.setText("该课程需要登录后观看");
        TextView ct_tv_video_buy = retryView.findViewById(R.id.ct_tv_video_buy);
        ct_tv_video_buy.setText("立即登录");
        CtVideoDetailLogin.getInstance((FragmentActivity) retryView.getContext()).setBean(bean);
        ct_tv_video_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CtVideoDetailLogin.openLogin(v.getContext(), bean, new LoginCallBack() {
                    @Override
                    public void onLogin() {
                        xesVideoView.removeView(retryView);
                    }
                });
            }
        });
        xesVideoView.addEndView(retryView);
    }

    /**
     * Completion clears the saved position and either plays the next video or, while a question is
     * showing, defers that to onPagerResume. Progress checks questions and check-ins, and for wide
     * videos grabs a frame near the end for the end screens. Buffering stops and restarts the
     * activity's timers.
     */
    private VPlayerCallBack.VPlayerListener getvPlayerListener() {
        return new VPlayerCallBack.SimpleVPlayerListener() {
            @Override
            public void onPlaybackComplete() {
                super.onPlaybackComplete();
                if (xesVideoView == null) {
                    return;
                }
                Uri uri = xesVideoView.getmUri();
                removeCurPlayRecord(uri);
                // The next video waits while a question is on screen; onPagerResume starts it
                // through isNeedGoToNextByQuestion.
                if (isShowingQuestion) {
                    isNeedGoToNextByQuestion = true;
                } else {
                    xesVideoView.startPlayNextVideo();
                }

            }

            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFailed(int errorCode, int info) {
                super.onOpenFailed(errorCode, info);
                logger.d("onOpenFailed:arg1=" + errorCode + ",arg2=" + info);
                if (playHelper != null) {
                    playHelper.onOpenFailed();
                }
            }

            @Override
            public void onPlaying(long currentPosition, long mDuration) {
                if (xesVideoView == null) {
                    return;
                }
                PlayerControlHelper playerControlHelper = activity.getPlayerControlHelper();
                // Once a question is found the check stops until onPagerResume resets the flag.
                if (!isShowingQuestion) {
                    // Positions go in as whole seconds: 12345 ms becomes 12.
                    isShowingQuestion = playerControlHelper.checkGoToQuestion((int) (currentPosition / 1000f),
                            (int) (mDuration / 1000f));
                }
                checkPunchAndGraduation(playerControlHelper, currentPosition, mDuration);
                // Captures a frame when less than 2000 ms remain (remaining / 1000 < 2). With
                // 60000 total, 58500 triggers (1500 gives 1) and 58000 does not (2000 gives 2).
                // Each progress callback in that window captures again and replaces endBitmap.
                if (!isVerticalVideo) {
                    //结束
                    if ((mDuration - currentPosition) / 1000 < 2) {
                        xesVideoView.getBitmap(new PlayerVideoView.OnGetBitmap() {
                            @Override
                            public void onGetBitmap(Bitmap bitmap) {
                                if (bitmap != null) {
                                    // If the player was destroyed before the frame arrived, the
                                    // bitmap is recycled.
                                    if (xesVideoView == null) {
                                        bitmap.recycle();
                                        return;
                                    }
                                    View endView = xesVideoView.getEndView();
                                    logger.e("onGetBitmap:bitmap=" + bitmap + ",endView=" + endView);
                                    if (endView != null) {
                                        View endView2 = endView.findViewById(R.id.rl_video_mediacontroller_end_view);
                                        ImageView imageView = endView.findViewById(R.id.iv_video_mediacontroller_end_view);
                                        imageView.setVisibility(View.VISIBLE);
                                        endView2.setBackground(new BitmapDrawable(endView2.getResources(), bitmap));
                                    }
                                    // Kept for the end screens, which use it as their background.
                                    endBitmap = bitmap;
                                } else {
                                    logger.e("onGetBitmap:bitmap=null");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onBufferStart() {
                // Buffer start stops the activity's share icon timer, and buffer complete restarts
                // play-time recording.
                super.onBufferStart();
                //停止录屏
                activity.stopWxShareIconTimer();
            }

            @Override
            public void onBufferComplete() {
                super.onBufferComplete();
                //开始录屏
                activity.startRecordPlayVideoTime();
            }
        };
    }

    /**
     * 检测打卡和毕业
     *
     * @param playerControlHelper
     * @param currentPosition
     * @param mDuration
     */
    private void checkPunchAndGraduation(PlayerControlHelper playerControlHelper, long currentPosition, long mDuration) {
        playerControlHelper.checkPunchAndGraduation(currentPosition, mDuration);
    }

    public boolean isPlaying() {
        if (xesVideoView == null) {
            return false;
        }
        return xesVideoView.isPlaying();
    }

    public boolean ismIsEnd() {
        if (xesVideoView == null) {
            return false;
        }
        return xesVideoView.ismIsEnd();
    }

    public boolean showError() {
        if (xesVideoView == null) {
            return false;
        }
        return xesVideoView.showError();
    }

    public long getCurrentPosition() {
        return xesVideoView.getCurrentPosition();
    }

    public long getDuration() {
        return xesVideoView.getDuration();
    }

    /**
     * Player business id defaults to 11 unless playInfo supplies one. Nothing plays with an empty
     * URL. When the view model says isAheadVideo, the player is not started here, but the duration
     * listener is still attached. endBitmap is always cleared so the last video's frame is not
     * reused.
     */
    public void playNewVideo(CtLiteracyPlayInfoEntity playInfo) {
        int playerBusinessId = 11;
        logger.i("playerHelper playNewVideo " + mVideoUrl);
        if (xesVideoView != null) {
            if (!TextUtils.isEmpty(mVideoUrl)) {
                if (playInfo != null) {
                    playerBusinessId = playInfo.getPlayerBusinessId();
                }
                if (!activity.getmViewModel().isAheadVideo) {
                    xesVideoView.playNewVideo(Uri.parse(mVideoUrl), mDisplayName, heads, playerBusinessId);
                }
                // Played seconds feed the anti-addiction counter through
                // onPlayedDurationChangedListener.
                xesVideoView.setPlayedDurationChangedListener(onPlayedDurationChangedListener);
            }
        }
        endBitmap = null;
    }

    /**
     * Returns true when the back press was handled here. A tall video in portrait full screen
     * returns to inline and resets the bottom icon, while a tall inline video is left to the
     * activity. Otherwise landscape is turned back to portrait: pads feed an edited configuration
     * to onConfigurationChanged and phones request portrait. Portrait returns false.
     */
    public boolean onBackPressed() {
        if (isVerticalVideo) {
            if (verticalFullScreen) {
                changeLOrP();
                setNewBottomNotLarge();
                return true;
            } else {
                //自己关掉
                return false;
            }
        }
        boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;//是否是横屏状态
        // On pads the landscape flag follows the pad's full-screen state instead of the rotation.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            isLandScape = activity.isPadFullScreen();
        }

        // The window's full-screen flag is set to match the current orientation before deciding.
        if (isLand) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isLand) {//横屏状态则直接回退竖屏
            xesVideoView.setCurOrientationLock(0);
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                Configuration newConfig = activity.getResources().getConfiguration();
                // 回退前强制调整为竖屏
                WindowAdaptionUtil.setFullScreen(activity , false);
                // The orientation is written into the activity's current Configuration object and
                // handled here at once instead of requesting a rotation.
                newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
                onConfigurationChanged(newConfig);
            } else {
                // 回退前强制调整为竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return true;
        } else {
            //竖屏状态则直接return ,由activity.onBackPressed()处理回退
            return false;
        }
    }

    /**
     * Resets the question flag and marks the page resumed. With a buy overlay it stops before
     * re-enabling the player. A deferred next video is started next. Otherwise an opened player
     * resumes unless the user paused it, it shows an error or it has ended. A user-paused player
     * that was not playing at pause time runs muted briefly and pauses again.
     */
    public void onPagerResume() {
        isShowingQuestion = false;
        onPagerResume = true;
        if (xesVideoView == null) {
            return;
        }
        if (isBuy()) {
            return;
        }
        xesVideoView.setIsPlayerEnable(true);
        if (isNeedGoToNextByQuestion) {
            logger.d("onPagerResume:isNeedGoToNextByQuestion");
            isNeedGoToNextByQuestion = false;
            xesVideoView.startPlayNextVideo();
        } else {
            if (xesVideoView.isInitialized()) {//打开过视频才走
                //加载之后恢复播放
                if (!xesVideoView.isUserPause()) {
                    // inputMode ends up true when the keyguard is not restricting input; with no
                    // KeyguardManager it stays false and the screen-on check decides.
                    boolean inputMode = false;
                    KeyguardManager systemService = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                    if (systemService != null) {
                        inputMode = systemService.inKeyguardRestrictedInputMode();
                        inputMode = !inputMode;
                    }
                    boolean screenOn = xesVideoView.screenOn();
                    logger.d("onPagerResume:inputMode=" + inputMode + ",screenOn=" + screenOn);
                    if (inputMode || screenOn) {
                        if (xesVideoView.showError()) {
                            logger.d("onPagerResume:showError");
                            return;
                        }
                        if (xesVideoView.ismIsEnd()) {
                            logger.d("onPagerResume:ismIsEnd");
                            return;
                        }
                        startPlayer();
                    }

                } else {//用户暂停
                    logger.d("onPagerResume:isPlaying=" + isPlaying);
                    // Starts the player silently, then after 180 ms puts the saved volumes back
                    // and pauses, so nothing is heard.
                    if (!isPlaying) {
                        final float leftVolume = xesVideoView.getLeftVolume();
                        final float rightVolume = xesVideoView.getRightVolume();
                        xesVideoView.setVolume(0, 0);
                        xesVideoView.start();
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (xesVideoView != null) {
                                    xesVideoView.setVolume(leftVolume, rightVolume);
                                    xesVideoView.pause();
                                }
                            }
                        }, 180);
                    }
                }
            }
        }
    }

    /**
     * Marks the page paused and disables the player. For an opened player it saves the position,
     * records whether it was playing for onPagerResume, then pauses.
     */
    public void onPagerPause() {
        onPagerResume = false;
        if (xesVideoView == null) {
            return;
        }
        xesVideoView.setIsPlayerEnable(false);
        if (xesVideoView.isInitialized()) {
            saveCurPlayRecord();
            isPlaying = xesVideoView.isPlaying();
            pausePlayer();
        }
    }

    /**
     * Assigned in init(); the key/value store behind saved playback positions.
     */
    private ShareDataManager mShareDataManager;

    /**
     * Saves under the player's URI followed by ".last" with store mode 1. Nothing is saved without
     * a URI.
     */
    private void updateSavePosition(long mCurPosition) {
        Uri uri = xesVideoView.getmUri();
        logger.d("updateSavePosition:uri=" + uri + ".last,position=" + mCurPosition);
        if (uri != null) {
            mShareDataManager.put(uri + ".last", mCurPosition, 1);
        }
    }

    /**
     * Removes the ".last" key for the URI, then reads it back with default 0 only to log the
     * result.
     */
    private void removeSavePosition(Uri uri) {
        logger.d("removeSavePosition:uri=" + uri + ".last");
        if (uri != null) {
            mShareDataManager.remove(1, uri + ".last");
            long start = ShareDataManager.getInstance().getLong(uri + ".last", 0L, 1);
            logger.d("removeSavePosition:start=" + start);
        }
    }

    /**
     * Last frame captured near the end of a wide video; cleared by playNewVideo and
     * onPagerDestroy.
     */
    private Bitmap endBitmap;

    public boolean isShowingQuestion() {
        return isShowingQuestion;
    }

    /**
     * Set when a video finishes while a question is showing; onPagerResume consumes it and starts
     * the next video.
     */
    private boolean isNeedGoToNextByQuestion = false;

    /**
     * Destroys and releases the player, drops the reference so later calls become no-ops where
     * checked, and unregisters from EventBus. Exceptions are caught and printed.
     */
    public void onPagerDestroy() {
        try {

            if (xesVideoView != null) {
                xesVideoView.onDestroy();
                xesVideoView.release();
                xesVideoView = null;
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        endBitmap = null;
    }

    /**
     * Only acts in portrait: it keeps a landscape or reverse-landscape orientation the player has
     * on record, and otherwise requests plain landscape.
     */
    public void surePlayerLand() {
        if (!isLandScape) {
            int curRequestOrientation = xesVideoView.getCurRequestOrientation();
            if (curRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || curRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                activity.setRequestedOrientation(curRequestOrientation);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * After a failed open the activity's video height goes back to the inline size.
     */
    private void onOpenFailed() {
        activity.initVideoViewHeight(isVerticalVideo ? originalHeight : portraitVideoHeight);
    }

    /**
     * Resets the height, tells the activity, marks the open as successful, starts play-time
     * recording and shows content. Showing content also leaves portrait full screen.
     */
    @Override
    public void onPlayOpenSuccess() {
        activity.initVideoViewHeight(isVerticalVideo ? originalHeight : portraitVideoHeight);
        activity.onPlayOpenSuccess();
        Loger.d("*****>", "onPlayOpenSuccess 视频预加载成功");
        isOpenSuccess = true;
        activity.startRecordPlayVideoTime();
        handContent();
    }

    /**
     * Resets the height and success flag before a new video loads, then shows the loading state.
     */
    @Override
    public void onPlayOpenStart() {
        activity.initVideoViewHeight(isVerticalVideo ? originalHeight : portraitVideoHeight);
        isOpenSuccess = false;
        Loger.d("*****>", "onPlayOpenStart 准备加载新视频");
        handLoading();
    }

    /**
     * After a pause, if the player top sits between 44dp and the inline height, the view is partly
     * scrolled away. In that case the container snaps back and the comment list scrolls to the
     * top. Tall videos scroll with offset -(newHeight - portraitVideoHeight), for example -(1832 -
     * 607) = -1225.
     */
    @Override
    public void start() {
        int videoTopHeight = activity.getVideoTopHeight();
        int statusBarHeight = CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 44);
        if (isPause && videoTopHeight > statusBarHeight && videoTopHeight < portraitVideoHeight) {
            videoFrameLayout.setTranslationY(0);
            if (isVerticalVideo) {
                ((LinearLayoutManager) (mBinding.rvComment.getLayoutManager())).scrollToPositionWithOffset(0, -(newHeight - portraitVideoHeight));
            } else {
                mBinding.rvComment.scrollToPosition(0);
            }
        }
        isPause = false;
    }

    @Override
    public void pause() {
        isPause = true;
    }

    public void onGetUrl() {
        xesVideoView.onGetUrl();
    }

    @Override
    public void onSeekTo(long on) {
        Loger.d("*****>", "onSeekTo 播放跳到指定位置");
    }

    /**
     * Tall videos toggle portrait full screen inside the window. Wide videos on pads flip full
     * screen and send an edited configuration to onConfigurationChanged. On other devices wide
     * videos leave portrait full screen, request the opposite orientation (keeping a reverse
     * variant already requested) and notify the activity.
     */
    @Override
    public void changeLOrP() {
        logger.d("changeLOrP:isVerticalVideo=" + isVerticalVideo);
        if (isVerticalVideo) {
            xesVideoView.setDestroyNotStopOnce(true);
            if (!verticalFullScreen) {
                //全屏
                setVerticalVideoFullScreen();
            } else {
                //竖屏
                setVerticalVideoNoFullScreen();
            }
        } else {

            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                // 平板适配横竖屏逻辑
                boolean isLand = activity.isPadFullScreen();

                Configuration newConfig = activity.getResources().getConfiguration();
                WindowAdaptionUtil.setFullScreen(activity, !isLand);
                newConfig.orientation = isLand ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                onConfigurationChanged(newConfig);
                return;
            }

            setIsVerticalFullScreen(false);
            int curRequestOrientation = xesVideoView.getCurRequestOrientation();
            if (isLandScape) {
                //切换成竖屏
                setHorizontalVideoNotFullScreen(curRequestOrientation);
                Loger.d("*****>", "changeLOrP 切换成竖屏");
            } else {
                //切换成横屏
                setHorizontalVideoFullScreen(curRequestOrientation);
                Loger.d("*****>", "changeLOrP 切换成横屏");
            }
            activity.handChangeOritationClickBluy();
        }
    }

    /**
     * 设置竖屏视频非全屏
     */
    private void setVerticalVideoNoFullScreen() {
        // Moves the player out of the full-screen holder, hides the holder and puts the player
        // back as the container's first child. setPlayInfo then recomputes the inline size,
        // backdrop and drag handler. After layout, an end overlay in state 5 or 3 gets its 25dp
        // top margin back, and a wide video is also scrolled to inline height.
        ViewGroup parent = (ViewGroup) videoPageStateLayout.getParent();
        if (parent != null) {
            ViewUtils.visibility(parent, View.GONE);
            parent.removeView(videoPageStateLayout);
        }
        videoFrameLayout.addView(videoPageStateLayout, 0);
        setIsVerticalFullScreen(false);
        // Reusing setPlayInfo restores newWidth, newHeight and originalHeight from the stored play
        // info.
        setPlayInfo(playInfo, createTime);
        CtDetailLog.getInstance(activity).setVideo_screen("2");
        xesVideoView.setCanVer(false);
        mBinding.rvComment.scrollToPosition(0);
        // Posted so the margin and scroll changes run after the re-parented player has been laid
        // out.
        videoFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (showEndViewState == 5 || showEndViewState == 3) {
                    if (!isVerticalVideo) {
                        onVerticalVideoScrollTop();
                    }
                    setRecommendViewTopMargin(true);
                }
            }
        });

    }

    /**
     * 设置竖屏视频全屏
     */
    private void setVerticalVideoFullScreen() {
        // Moves the player into the full-screen holder at match-parent and sizes the video to fit
        // the screen. playInfo must be non-null here because its resolution is read.
        setIsVerticalFullScreen(true);
        ViewUtils.removeSelf(videoPageStateLayout);
        final ViewGroup flVerticalVideoFullScreen = mBinding.flVerticalVideoFullScreen;
        flVerticalVideoFullScreen.setVisibility(View.VISIBLE);
        flVerticalVideoFullScreen.addView(videoPageStateLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Size verticalFullVideoSize = getVerticalFullVideoSize(playInfo.getResWidth(), playInfo.getResHeight());
        xesVideoView.setHeight(verticalFullVideoSize.getWidth(), verticalFullVideoSize.getHeight());
        CtDetailLog.getInstance(activity).setVideo_screen("1");
        xesVideoView.setCanVer(true);
    }

    /**
     * Keeps portrait or reverse portrait if already requested, otherwise requests portrait, and
     * records the choice on the player. It then restores the back button and comment input.
     */
    private void setHorizontalVideoNotFullScreen(int curRequestOrientation) {
        if (curRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || curRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            xesVideoView.setCurRequestOrientation(curRequestOrientation);
            activity.setRequestedOrientation(curRequestOrientation);
        } else {
            xesVideoView.setCurRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setBackAndVideoNameShow(true);
        mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.VISIBLE);
        CtDetailLog.getInstance(activity).setVideo_screen("2");
    }

    /**
     * Keeps landscape or reverse landscape if already requested, otherwise requests landscape,
     * records it on the player and hides the back button.
     */
    private void setHorizontalVideoFullScreen(int curRequestOrientation) {
        if (curRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || curRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            xesVideoView.setCurRequestOrientation(curRequestOrientation);
            activity.setRequestedOrientation(curRequestOrientation);
        } else {
            xesVideoView.setCurRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setBackAndVideoNameShow(false);
        CtDetailLog.getInstance(activity).setVideo_screen("1");
    }

    @Override
    public void onBufferProgress() {
        Loger.d("*****>", "onBufferProgress 加载进度");
    }

    @Override
    public void onCloseStart() {
        Loger.d("*****>", "onCloseStart 播放器开始关闭");
    }

    @Override
    public void removeLoadingView() {
        Loger.d("*****>", "removeLoadingView 移除加载进度布局");
    }

    /**
     * Any player failure turns into the server-error page, whose click runs the retry callback.
     */
    @Override
    public void resultFailed(int error, int info) {
        Loger.d("*****>", "resultFailed 播放失败");
        handError();
    }

    @Override
    public void onUserBackPressed() {
        Loger.d("*****>", "onUserBackPressed 用户点返回");
        activity.onBackPressed();
    }

    @Override
    public void onShare() {
        Loger.d("*****>", "onShare 用户分享");
    }

    /**
     * 显示加载中
     */
    public void handLoading() {
        Loger.d("*****>", "PlayHelper handLoading");
        if (videoPageStateLayout != null) {
            videoPageStateLayout.showLoading(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 显示加载失败
     */
    public void handError() {
        Loger.d("*****>", "PlayHelper handError");
        if (videoPageStateLayout != null) {
            videoPageStateLayout.showErrorServer();
        }
    }

    /**
     * 显示加载成功
     */
    public void handContent() {
        // Shows the player and always leaves portrait full screen.
        Loger.d("*****>", "PlayHelper handContent");
        if (videoPageStateLayout != null) {
            videoPageStateLayout.showContent();
        }
        setIsVerticalFullScreen(false);
    }


    /**
     * 添加问题
     *
     * @param section
     * @param questionList
     * @param videoChapterEntity
     */
    public void initControllerByQuestion(final CtLiteracyPlanSectionItemEntity section, final List<CtLiteracyVideoQuestionEntity> questionList, final CtLiteracyChapterInfoEntity videoChapterEntity) {
        // Maps each question to the player's form: section id, test id, time point and interactive
        // H5 URL, in list order. A null section or list leaves the player as it is; an empty list
        // sets an empty question list.
        if (section == null || questionList == null) {
            return;
        }
        int size = questionList.size();
        List<VideoQuestionEntity> questionEntities = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CtLiteracyVideoQuestionEntity entity = questionList.get(i);
            VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();
            videoQuestionEntity.setvSectionID(section.id);
            videoQuestionEntity.setvQuestionID(entity.test_id);
            videoQuestionEntity.setTimePoint(entity.time_point);
            videoQuestionEntity.setUrl(entity.interactiveH5);
            questionEntities.add(videoQuestionEntity);
        }
        xesVideoView.setChapterInfo(videoChapterEntity);
        xesVideoView.setQuestionList(questionEntities);
    }


    /**
     * 添加练习
     *
     * @param show
     */
    public void initControllerByExercises(boolean show, View.OnClickListener onClickListener) {
        xesVideoView.showExercises(show, onClickListener);
    }

    public void initControllerByExercises(boolean show, String sectionName, View.OnClickListener onClickListener) {
        xesVideoView.showExercises(show, sectionName, onClickListener);
    }

    /**
     * Sets the chapter while clearing any questions.
     */
    public void initControllerByQuestion(CtLiteracyChapterInfoEntity chapterInfoEntity) {
        xesVideoView.setChapterInfo(chapterInfoEntity);
        xesVideoView.setQuestionList(null);
    }


    /**
     * Retry hook for the server-error page, registered through setVideoPlayerCallBack.
     */
    public interface IVideoPlayerCallBack {
        void handRetry();
    }

    private IVideoPlayerCallBack videoPlayerCallBack;

    public NewCtMediaControllerView getMediaControl() {
        if (xesVideoView == null) {
            return null;
        }
        return xesVideoView.getmMediaController();
    }

    public void resetEnd() {
        xesVideoView.setmIsEnd(false);
    }

    /**
     * Returns false when the player is gone; otherwise the player's answer, with the runnable
     * passed through.
     */
    public boolean checkCanPlayDirect(Runnable runnable) {
        boolean play = false;
        if (xesVideoView != null) {
            play = xesVideoView.checkCanPlayDirect(runnable);
            logger.d("checkCanPlayDirect:play=" + play);
        }
        return play;
    }

    /**
     * 是否是竖屏全屏
     */
    public boolean isVerticalFullVideo() {
        // Reflects only the portrait full-screen mode for tall videos; landscape is tracked by
        // isLandScape.
        return verticalFullScreen;
    }

    /**
     * 是否是竖屏视频
     *
     * @return
     */
    public boolean isVerticalVideo() {
        return isVerticalVideo;
    }

    /**
     * 设置竖屏播放
     */
    public void setVerticalVideo(boolean verticalVideo) {
        // Changes only the flag; sizes set earlier by setPlayInfo stay as they were.
        isVerticalVideo = verticalVideo;
    }

    /**
     * 设置加载失败后的重试回调
     */
    public void setVideoPlayerCallBack(IVideoPlayerCallBack videoPlayerCallBack) {
        this.videoPlayerCallBack = videoPlayerCallBack;
    }

    /**
     * 显示竖屏推荐列表
     *
     * @param endBitmap
     * @param playCompleteRecommend
     */
    private void showVerticalRecommendVideo(Bitmap endBitmap, VideoRecommendListEntity playCompleteRecommend) {
        // Recommendation card for tall videos, built like the inline one from the last list entry.
        // Replay here also gives a tall video its drag handler back, grows it to full height and
        // resets the activity height. The card's top margin depends on portrait full screen, taps
        // on the content area are swallowed and the state becomes 3.
        if (playCompleteRecommend == null) {
            return;
        }
        ArrayList<VideoRecommendEntity> videoRecommendEntities = playCompleteRecommend.getVideoRecommendEntities();
        // The list must be non-empty; onVerticalVideoEnd checks this before calling.
        final VideoRecommendEntity recommend = videoRecommendEntities.get(videoRecommendEntities.size() - 1);
        int id = R.layout.ct_video_play_complete_recommend;
        View playDetailsComplete = xesVideoView.inflaterView(id, false);
        CtDetailLog.getInstance(activity).show_07_01_016("5");
        ImageView rivCTFrontCover = playDetailsComplete.findViewById(R.id.rivCTFrontCover);
        CtImageLoadHelper.loadVideoPreviewImage(rivCTFrontCover, recommend.getCoverUrl());
        TextView tvPlayCompleteVideoTime = playDetailsComplete.findViewById(R.id.tvPlayCompleteVideoTime);
        if (!recommend.isFriendsCircle()) {
            String videoTimeDuration = recommend.getStrategyDuration();
            tvPlayCompleteVideoTime.setText(videoTimeDuration);
            ViewUtils.visibility(tvPlayCompleteVideoTime, View.VISIBLE);
            ViewUtils.visibility(playDetailsComplete.findViewById(R.id.iv_video_play_icon), View.VISIBLE);
            ViewUtils.visibility(playDetailsComplete.findViewById(R.id.viewVideoTimeShadow), View.VISIBLE);
        } else {
            ViewUtils.visibility(playDetailsComplete.findViewById(R.id.iv_video_play_icon), View.GONE);
            ViewUtils.visibility(playDetailsComplete.findViewById(R.id.viewVideoTimeShadow), View.GONE);
            ViewUtils.visibility(tvPlayCompleteVideoTime, View.GONE);
            tvPlayCompleteVideoTime.setText("");
        }
        final AppCompatTextView tvTitle = playDetailsComplete.findViewById(R.id.tvTitle);
        tvTitle.setText(TextUtils.isEmpty(playCompleteRecommend.getPlayName()) ? "推荐视频" : playCompleteRecommend.getPlayName());
        String creatorName = recommend.getCreatorName();
        final ImageView ivAuthorHeaderIcon = playDetailsComplete.findViewById(R.id.ivAuthorHeaderIcon);
        TextView ivAuthorName = playDetailsComplete.findViewById(R.id.ivAuthorName);
        if (!XesStringUtils.isEmpty(creatorName)) {
            CtImageLoadHelper.loadCreatorHeaderIcon(ivAuthorHeaderIcon, recommend.getCreatorAvatar());
            ivAuthorName.setText(creatorName);
            ViewUtils.visibility(ivAuthorName, View.VISIBLE);
            ViewUtils.visibility(ivAuthorHeaderIcon, View.VISIBLE);
        } else {
            ivAuthorName.setText("");
            ViewUtils.visibility(ivAuthorName, View.GONE);
            ViewUtils.visibility(ivAuthorHeaderIcon, View.GONE);
        }
        final TextView tvVideoCourseTitle = playDetailsComplete.findViewById(R.id.tvVideoCourseTitle);
        tvVideoCourseTitle.setText(recommend.getTitle());
        final View containerView = playDetailsComplete.findViewById(R.id.llPlayCompleteDetailsContainer);
        final String traceid = playCompleteRecommend.getTraceId();
        containerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                CtDetailLog.getInstance(activity).show_07_14_001("2", traceid);
                CtDetailLog.getInstance(activity)
                        .show_07_14_002(recommend.getItemId(), traceid, recommend.getBusinessType());

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommend.isFriendsCircle()) {
                    CommentUtil.setActionReport(BaseApplication.getContext(), recommend.getCtJumpMessage().getJumpUrl());
                } else {
                    CtDetailLog.getInstance(activity).setPlaysource("6");
                    CtVideoClassDetailViewModel.getInstance(activity).setPlayId("");
                    onJumpOtherPlayPage(v, recommend);
                    showEndViewState = 0;
                    xesVideoView.removeEndView(playDetailsComplete);
                }

            }
        });

        playDetailsComplete.findViewById(R.id.tvCtReplay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventMessage.post(activity, 4875);
                showEndViewState = 0;
                xesVideoView.removeEndView(playDetailsComplete);
                // After replay a tall video becomes drag-resizable again and grows back to full
                // height.
                if(isVerticalVideo) {
                    onVerticalVideoScrollMax();
                }
                activity.initVideoViewHeight(originalHeight);
                mBinding.rvComment.scrollToPosition(0);
            }
        });
        xesVideoView.addEndView(playDetailsComplete);
        // false keeps 25dp in inline mode but removes it in portrait full screen.
        setRecommendViewTopMargin(false);
        // An empty listener on the content area keeps taps from reaching the player beneath.
        xesVideoView.findViewById(R.id.fl_video_recommend_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        if (showEndViewState != 3) {
            if (endBitmap != null) {
                View endView1 = xesVideoView.getEndView();
                logger.d("onDetailsPageVideoEnd:endView2=" + endView1);
                if (endView1 != null) {
                    View endView2 = endView1.findViewById(R.id.rl_video_mediacontroller_end_view);
                    ImageView imageView = endView1.findViewById(R.id.iv_video_mediacontroller_end_view);
                    imageView.setVisibility(View.VISIBLE);
                    endView1.setBackground(new BitmapDrawable(endView2.getResources(), endBitmap));
                }
            }
        }
        showEndViewState = 3;
        CtDetailLog.getInstance(activity).show_07_01_017("2");
    }

    /**
     * Shrinks to the inline height first while the handler still exists, then removes
     * drag-resizing so later scrolls leave the height alone.
     */
    private void onVerticalVideoScrollTop() {
        scorllToVer();
        verticalTouchInter = null;
        xesVideoView.setVerticalTouchInter(null, mBinding);
    }

    /**
     * The handler must be installed before scorllToMax, which does nothing without one.
     */
    private void onVerticalVideoScrollMax() {
        verticalTouchInter = new PlayVerticalTouchInter();
        xesVideoView.setVerticalTouchInter(verticalTouchInter, mBinding);
        scorllToMax();
    }

    /**
     * 竖屏播放完毕后，推荐视频列表
     *
     * @param clear true 时固定留出 25dp 顶部间距；false 时竖屏全屏下顶部间距为 0
     */
    private void setRecommendViewTopMargin(boolean clear) {
        // With clear false in portrait full screen the margin is 0; every other case gets 25dp,
        // which is 75px at density 3. Does nothing without the player or the layout.
        if (xesVideoView == null) {
            return;
        }
        RelativeLayout rl_video_complete_recommend_layout = xesVideoView.findViewById(R.id.rl_video_complete_recommend_layout);
        if (rl_video_complete_recommend_layout == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rl_video_complete_recommend_layout.getLayoutParams();
        if (clear || !isVerticalFullVideo()) {
            layoutParams.topMargin = XesDensityUtils.dp2px(25f);
        } else {
            layoutParams.topMargin = 0;
        }
        rl_video_complete_recommend_layout.setLayoutParams(layoutParams);
    }

    /**
     * 设置大屏幕视频icon
     *
     * @param fullScreen
     */
    private void setNewBottomFullScreenIcon(boolean fullScreen) {
        // Only a NewBottom bottom bar is changed: the large icon for full screen, its default
        // controls otherwise.
        if (xesVideoView != null) {
            if (xesVideoView.getmMediaController() != null) {
                NewCtMediaControllerBottom controllerBottom = xesVideoView.getmMediaController().getControllerBottom();
                if (controllerBottom == null) {
                    return;
                }
                if (controllerBottom instanceof NewBottom) {
                    NewBottom newBottom = (NewBottom) controllerBottom;
                    if (fullScreen) {
                        newBottom.setLargeIcon();
                    } else {
                        newBottom.initControls();
                    }
                }
            }
        }
    }

    /**
     * 竖屏设置icon
     */
    private void setNewBottomNotLarge() {
        // Only a NewBottom bottom bar is reset, with setLarge(false).
        if (xesVideoView != null) {
            if (xesVideoView.getmMediaController() != null) {
                NewCtMediaControllerBottom controllerBottom = xesVideoView.getmMediaController().getControllerBottom();
                if (controllerBottom == null) {
                    return;
                }
                if (controllerBottom instanceof NewBottom) {
                    NewBottom newBottom = (NewBottom) controllerBottom;
                    newBottom.setLarge(false);
                }
            }
        }
    }


    /**
     * 空点击
     */
    private class EmptyClickListener implements View.OnClickListener {
        /**
         * Share panel to hide when the backdrop is tapped; it is null until the share-all listener
         * builds the panel.
         */
        NewCtSharePopWindowView sharePopWindowView;

        public void setSharePopWindowView(NewCtSharePopWindowView sharePopWindowView) {
            this.sharePopWindowView = sharePopWindowView;
        }

        /**
         * Hides the panel if there is one and logs the backdrop tap with type "6".
         */
        @Override
        public void onClick(View v) {

            if (sharePopWindowView != null) {
                sharePopWindowView.hide();
            }
            CtDetailLog.getInstance(activity).click_07_14_004("6");
        }
    }

    /**
     * Attached in playNewVideo; every played second adds one to the anti-addiction counter, and a
     * status change calls countUp(0).
     */
    OnPlayedDurationChangedListener onPlayedDurationChangedListener = new OnPlayedDurationChangedListener() {
        @Override
        public void accumulateSecond() {
            AntiAddictionManager.getInstance().countUpOneSecond();

        }

        @Override
        public void onStatusChange() {
            AntiAddictionManager.getInstance().countUp(0);
        }
    };

    /**
     * Drag-resizing for tall videos between the inline height and the full computed height, with
     * the video width scaled in proportion.
     */
    class PlayVerticalTouchInter implements VerticalTouchInter {

        /**
         * Records the current height as the base that later offsets are subtracted from.
         */
        @Override
        public void onStart() {
            ViewGroup.LayoutParams layoutParams1 = videoPageStateLayout.getLayoutParams();
            lastheight = layoutParams1.height;
        }

        @Override
        public boolean onChange(float y) {
            return !verticalFullScreen;
        }

        /**
         * Target is lastheight - y. The return flag is computed before clamping and tells whether
         * the target lay between the inline and full heights. When both heights are known, the
         * target is clamped to that range and applied if it changed. The view model learns whether
         * the player is back at inline height.
         */
        @Override
        public boolean onScorll(float y) {
            ViewGroup.LayoutParams layoutParams = videoPageStateLayout.getLayoutParams();
            int height2 = (int) (lastheight - y);
            logger.d("onScorll:height2=" + height2+",y="+y+",lastheight="+lastheight);
            // For example, lastheight 1832 with y 300 gives 1532, inside 607..1832, so the flag is
            // true.
            isNotScrollToHorizeVideo = height2 >= portraitVideoHeight && height2 <= newHeight;
            if (portraitVideoHeight != 0 && newHeight != 0) {
                if (height2 < portraitVideoHeight) {
                    height2 = portraitVideoHeight;
                }
                if (height2 > newHeight) {
                    height2 = newHeight;
                }
                if (height2 != layoutParams.height) {
                    logger.d("onScorll:isNotScrollToHorizeVideo=" + isNotScrollToHorizeVideo
                            + ",portraitVideoHeight=" + portraitVideoHeight + ",newHeight=" + newHeight + ",height2=" + height2);
                    CtVideoClassDetailViewModel.getInstance(activity).isScrollToHorizeVideo.setValue(height2 > portraitVideoHeight ? false : true);
                    layoutParams.height = height2;
                    videoPageStateLayout.setLayoutParams(layoutParams);
                    // Width scales with height: 1080 * 1532 / 1832 = 903.
                    int newWidth2 = newWidth * height2 / newHeight;
                    xesVideoView.setScaleX(newWidth2, height2);
                    lastheight = height2;
                }
                return isNotScrollToHorizeVideo;
            }
            return isNotScrollToHorizeVideo;
        }

        /**
         * Unlike onScorll there is no clamping: a target outside inline..full is not applied. It
         * returns true whenever the target differs from the current height, applied or not. The
         * view model is told only when the target falls below the inline height.
         */
        public boolean onScorllOld(float y) {
            ViewGroup.LayoutParams layoutParams = videoPageStateLayout.getLayoutParams();
            int height2 = (int) (lastheight - y);
            logger.d("onScorll:height2=" + height2+",y="+y);
            if (height2 != layoutParams.height) {
                isNotScrollToHorizeVideo = height2 >= portraitVideoHeight && height2 <= newHeight;
                CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance(activity);
                if (height2 < portraitVideoHeight) {
                    instance.isScrollToHorizeVideo.setValue(height2 < portraitVideoHeight);
                }
                // The height is applied only inside the range; for example lastheight 1832 and y
                // 1225 give 607, which is applied.
                if (isNotScrollToHorizeVideo) {
                    layoutParams.height = height2;
                    videoPageStateLayout.setLayoutParams(layoutParams);
                    int newWidth2 = newWidth * height2 / newHeight;
                    if (xesVideoView != null) {
                        xesVideoView.setScaleX(newWidth2, height2);
                    }
                    lastheight = height2;
                }
                return true;
            }
            return false;
        }
    }

}
