/*
 * Shows a full-screen poster card filled from a PosterEntity and lets the student share it or save
 * it to the gallery. The root view is inflated through the LiveViewAction and later removed
 * through it. The card starts expanded, can shrink with an animation into a small mini poster, and
 * expands again when the mini poster is tapped; closing removes the page for good. Each share
 * button captures the card as a bitmap, writes it off the main thread, then shares or shows a
 * toast on the main thread and collapses the page. setGetInfo and setInteractId must be called
 * before any share, since file names and logs read those fields, and showPoster sets the close
 * button tag that its click handler reads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.XesLiveBusinessShare;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.ui.widget.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 海报页
 */
public class VideoManyPeoplePosterPager extends LiveBasePager {

    /**
     * 全部展示
     */
    private static final int STATE_EXPAND = 1;
    /**
     * 收起状态
     */
    private static final int STATE_COLLAPSE = 2;
    /**
     * 展开->收起动画执行中, 不可用户操作
     */
    private static final int STATE_ANIMATING = 3;
    /**
     * 关闭状态
     */
    private static final int STATE_CLOSE = 4;

    /**
     * The full-size card: it is what gets scaled during collapse and what is captured as the share
     * image.
     */
    private View mPosterCardContainer;
    private View mBottomOverlay;

    private ViewGroup mShareContainer;
    private ImageView mShareWeChat;
    private ImageView mShareMoment;
    private ImageView mShareQQ;
    private ImageView mShareZone;
    private ImageView mShareDownload;

    // poster info
    private TextView mLiveName;
    private TextView mStuName;
    private TextView mStudyDuration;
    private TextView mPartnerCount;
    private TextView mPosterMessage;

    private TextView mFocusContent;
    private RoundedImageView mStuAvatar;
    private ImageView mQRCode;

    private ImageView mCloseBtn;
    /**
     * The small target the card shrinks into; it is hidden while expanded, shown once the collapse
     * animation ends, and tapping it expands the page again.
     */
    private ImageView mPosterMini;
    private TextView mShareTip;

    /**
     * 当前页面状态
     */
    private int mCurrentState = STATE_EXPAND;

    /**
     * Inflates the layout and removes the root view when the page closes.
     */
    private LiveViewAction mLiveViewAction;

    private LiveGetInfo mGetInfo;
    private String mInteractId;

    /**
     * Created on the first non-gallery share and reused for every later one.
     */
    private XesLiveBusinessShare mBusinessShare;

    /**
     * The steps must run in this order: the action is stored before initView uses it, and views
     * are looked up before setupViews and setListeners touch them.
     */
    public VideoManyPeoplePosterPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        this.mLiveViewAction = liveViewAction;
        mView = initView();
        findViews(mView);
        setupViews();
        setListeners();
    }

    @Override
    public View initView() {
        return mLiveViewAction.inflateView(R.layout.page_video_many_people_poster);
    }

    private void findViews(View view) {
        mCloseBtn = view.findViewById(R.id.video_many_people_poster_close);

        mBottomOverlay = view.findViewById(R.id.video_many_people_poster_bottom_overlay);
        mShareTip = view.findViewById(R.id.video_many_people_share_tip);

        mPosterCardContainer = view.findViewById(R.id.video_many_people_poster_card);
        mShareContainer = view.findViewById(R.id.video_many_people_share_container);

        mShareWeChat = view.findViewById(R.id.video_many_people_share_wechat_icon);
        mShareMoment = view.findViewById(R.id.video_many_people_share_moment_icon);
        mShareQQ = view.findViewById(R.id.video_many_people_share_qq_icon);
        mShareZone = view.findViewById(R.id.video_many_people_share_zone_icon);
        mShareDownload = view.findViewById(R.id.video_many_people_share_download_icon);

        // poster info
        mLiveName = view.findViewById(R.id.video_many_people_poster_live_name);
        mStuName = view.findViewById(R.id.video_many_people_poster_stu_name);
        mStudyDuration = view.findViewById(R.id.video_many_people_poster_duration);
        mPartnerCount = view.findViewById(R.id.video_many_people_poster_partner);
        mPosterMessage = view.findViewById(R.id.video_many_people_poster_message);

        mFocusContent = view.findViewById(R.id.video_many_people_poster_focus_header);
        mStuAvatar = view.findViewById(R.id.video_many_people_poster_avatar);
        mQRCode = view.findViewById(R.id.video_many_people_poster_qrcode);

        mPosterMini = view.findViewById(R.id.video_many_people_poster_mini);
    }

    private void setupViews() {
        // A clickable root consumes touches while the page is expanded, so they do not reach the
        // views underneath; collapsePage turns this off.
        mView.setClickable(true);
        XesViewUtils.clipViewCornerByDp(mPosterCardContainer, XesDensityUtils.dp2px(4));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPosterMini.getLayoutParams();
        LiveVideoPoint livePoint = LiveVideoPoint.getInstance();
        // Places the mini poster 88dp from the top and 8dp inside the video area's right margin
        // taken from LiveVideoPoint; it stays invisible until a collapse finishes.
        layoutParams.topMargin = XesDensityUtils.dp2px(88);
        layoutParams.rightMargin = livePoint.getRightMargin() + XesDensityUtils.dp2px(8);
        mPosterMini.setLayoutParams(layoutParams);
        mPosterMini.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the collapsible flag stored by showPoster: true shrinks the card into
                // the mini poster, false removes the page. It is unboxed here, so showPoster must
                // have run before the button is tapped.
                if ((boolean) mCloseBtn.getTag()) {
                    collapsePage();
                } else {
                    closePage();
                }
            }
        });
        mPosterMini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandPage();
            }
        });
        mShareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number passed to screenShotAndShare is the share type handed to the share
                // helper, while the last statistics argument is a separate button code; for
                // example, the QQ button passes 4 here but 3 to the statistics log.
                screenShotAndShare(1);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "wxhy");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 1);
            }
        });
        mShareMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotAndShare(2);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "pyq");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 2);
            }
        });
        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotAndShare(4);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "qqhy");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 3);
            }
        });
        mShareZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotAndShare(5);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "qqkj");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 4);
            }
        });
        mShareDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6: 保存到相册
                screenShotAndShare(6);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "save");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 5);
            }
        });
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    public void setInteractId(String interactId) {
        mInteractId = interactId;
    }

    /**
     * 缩小海报
     */
    public void collapsePage() {
        // Only an expanded page can collapse. Calls during the animation, while collapsed, or
        // after close are ignored.
        if (mCurrentState != STATE_EXPAND) {
            return;
        }
        // Drops the dim background and every control except the card, so only the shrinking card
        // remains and touches pass through the root.
        mView.setClickable(false);
        mView.setBackgroundResource(R.color.transparent);
        mShareTip.setVisibility(View.INVISIBLE);
        mCloseBtn.setVisibility(View.INVISIBLE);
        mBottomOverlay.setVisibility(View.INVISIBLE);
        mShareContainer.setVisibility(View.INVISIBLE);

        // The scale factors map the card's measured size onto the mini poster's. For example, a
        // 100px-wide mini poster and a 500px-wide card give 0.2. Both views must already be
        // measured for these sizes to be meaningful.
        float collapseScaleX = mPosterMini.getMeasuredWidth() * 1.0f / mPosterCardContainer.getMeasuredWidth();
        float collapseScaleY = mPosterMini.getMeasuredHeight() * 1.0f / mPosterCardContainer.getMeasuredHeight();
        int[] fromLoc = new int[2];
        int[] toLoc = new int[2];
        mPosterCardContainer.getLocationOnScreen(fromLoc);
        mPosterMini.getLocationOnScreen(toLoc);
        int fromWidth = mPosterCardContainer.getMeasuredWidth();
        int fromHeight = mPosterCardContainer.getMeasuredHeight();
        int toWidth = mPosterMini.getMeasuredWidth();
        int toHeight = mPosterMini.getMeasuredHeight();
        // The offsets move the card's centre onto the mini poster's centre, because scaling pivots
        // on the view centre by default. For example, a card at x=100 that is 500 wide has its
        // centre at 350, and a mini poster at x=900 that is 100 wide has its centre at 950, giving
        // an xOffset of 600.
        int xOffset = (toLoc[0] + toWidth / 2) - (fromLoc[0] + fromWidth / 2);
        int yOffset = (toLoc[1] + toHeight / 2) - (fromLoc[1] + fromHeight / 2);
        ObjectAnimator animX = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleX", 1f, collapseScaleX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleY", 1f, collapseScaleY);
        ObjectAnimator animTransX = ObjectAnimator.ofFloat(mPosterCardContainer, "translationX", 0f, xOffset);
        ObjectAnimator animTransY = ObjectAnimator.ofFloat(mPosterCardContainer, "translationY", 0f, yOffset);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both playTogether calls add to the same set with no ordering between the groups, so all
        // four animators run at once for 500ms.
        animatorSet.playTogether(animX, animY);
        animatorSet.playTogether(animTransX, animTransY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Marks the animation as running, so further collapse requests are refused until
                // it ends.
                mCurrentState = STATE_ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Swaps the scaled card for the mini poster; the card keeps its scale and
                // translation until expandPage resets them.
                mCurrentState = STATE_COLLAPSE;
                mPosterMini.setVisibility(View.VISIBLE);
                mPosterCardContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * 展示海报
     */
    public void expandPage() {
        // Only a collapsed page expands; on a new pager, which starts expanded, this returns at
        // once.
        if (mCurrentState != STATE_COLLAPSE) {
            return;
        }
        mCurrentState = STATE_EXPAND;
        mView.setClickable(true);
        mView.setBackgroundResource(R.color.transparent_30);
        mShareTip.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBottomOverlay.setVisibility(View.VISIBLE);
        mShareContainer.setVisibility(View.VISIBLE);
        mPosterMini.setVisibility(View.INVISIBLE);
        mPosterCardContainer.setVisibility(View.VISIBLE);
        // Undoes the collapse animation's transforms directly instead of animating back.
        mPosterCardContainer.setScaleX(1f);
        mPosterCardContainer.setScaleY(1f);
        mPosterCardContainer.setTranslationX(0f);
        mPosterCardContainer.setTranslationY(0f);
    }

    /**
     * 关闭海报页
     */
    public void closePage() {
        // After this, both collapsePage and expandPage do nothing, because neither state check can
        // pass.
        mCurrentState = STATE_CLOSE;
        mLiveViewAction.removeView(getRootView());
    }

    /**
     * 展示海报
     */
    public void showPoster(PosterEntity posterEntity, boolean collapsible) {
        // Restores the expanded layout if the page was collapsed; an expanded page is left as it
        // is.
        expandPage();
        mLiveName.setText(posterEntity.liveName);
        mStuName.setText(posterEntity.reportName);

        // Uses integer division by 60 and shows 0 for any value that is not positive; for example,
        // 150 gives "2" and -5 gives "0".
        long durationMin = 0;
        if (posterEntity.duration > 0) {
            durationMin = posterEntity.duration / 60;
        }
        mStudyDuration.setText(String.valueOf(durationMin));

        mPartnerCount.setText(String.valueOf(posterEntity.count));
        mPosterMessage.setText(posterEntity.teacherEncouragement);
        // Header and content are shown in one view on two lines.
        mFocusContent.setText(posterEntity.focusHeader + "\n" + posterEntity.focusContent);

        // image download
        ImageLoader.with(mContext)
                .load(posterEntity.qrCode)
                .error(R.drawable.live_business_download_app_qrcode)
                .placeHolder(R.drawable.live_business_download_app_qrcode)
                .into(mQRCode);
        // icon
        ImageLoader.with(mContext)
                .load(posterEntity.stuAvatar)
                .rectRoundCorner(XesDensityUtils.dp2px(2))
                .error(R.drawable.live_business_poster_default_monkey)
                .placeHolder(R.drawable.live_business_poster_default_monkey)
                .into(mStuAvatar);

        // Read by the close button's click handler to choose between collapsing and closing.
        mCloseBtn.setTag(collapsible);
    }

    /**
     * The card is captured on the calling main thread and written off it; all view and share calls
     * go back to the main thread. Type 6 saves to the gallery; every other type is written to a
     * cache file and passed to the share helper.
     */
    private void screenShotAndShare(final int shareType) {
        //截图
        StringBuilder error = new StringBuilder();
        // The capture runs on the calling thread, here the click's main thread, before any
        // background work starts.
        AtomicBoolean isDrawingCache = new AtomicBoolean(true);
        final Bitmap shareBitmap = LiveCutImage.getViewBitmap2(mPosterCardContainer, error, isDrawingCache);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Type 6 comes only from the download button and goes to the gallery instead of a
                // cache file.
                if (shareType == 6) {
                    final boolean saved = downloadPic(shareBitmap);
                    // The bitmap is recycled once written, whatever the result, since nothing
                    // reads it afterwards.
                    if (!shareBitmap.isRecycled()) {
                        shareBitmap.recycle();
                    }
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            collapsePage();
                            XesToastUtils.showToast(saved ? "保存成功" : "保存失败");
                        }
                    });
                    return;
                }
                // The name is the same for each live id and student, so repeated shares from the
                // same session reuse one file name.
                final String fileName = getScreenShotFileName();
                final String directory = getScreenshotSaveDir();
                XesImageUtils.saveBitmapToDisk(shareBitmap, directory, fileName);
                if (!shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.setShareType(2);
                        shareEntity.setShareScene(47);
                        // The share path is rebuilt from the same directory and name with ".png"
                        // appended, so it must match how saveBitmapToDisk names the file.
                        shareEntity.setImageLocalPath(directory + File.separator + fileName + ".png");
                        if (mBusinessShare == null) {
                            mBusinessShare = new XesLiveBusinessShare();
                        }
                        // The cast requires the pager to be built with an Activity context.
                        mBusinessShare.share((Activity) mContext, shareEntity, shareType);
                        // Both paths end by collapsing the page, which does nothing if the page is
                        // no longer expanded.
                        collapsePage();
                    }
                });
            }
        });
    }

    /**
     * Returns false without writing when the bitmap, context or content resolver is null.
     * Otherwise it inserts the image through MediaStore, which returns a URL string or null on
     * failure, and on success broadcasts a media scan of that URL.
     */
    private boolean downloadPic(Bitmap bitmap) {
        if (bitmap != null && mContext != null && mContext.getContentResolver() != null) {
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, getScreenShotFileName(), "");
            if (url != null)
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            return url != null;
        }
        return false;
    }

    /**
     * Prefers the external cache directory and falls back to the internal cache when the external
     * one is null. It then uses an "images" subfolder; mkdir creates only that single level under
     * the cache directory.
     */
    private String getScreenshotSaveDir() {
        File saveFolder = mContext.getExternalCacheDir();
        if (saveFolder == null) {
            saveFolder = mContext.getCacheDir();
        }
        File imageFolder = new File(saveFolder, "images");
        if (!imageFolder.exists()) {
            imageFolder.mkdir();
        }
        return imageFolder.getAbsolutePath();
    }

    /**
     * Requires mGetInfo to have been set through setGetInfo; the returned name has no extension.
     */
    private String getScreenShotFileName() {
        return "IMAGE_SCREENSHOT_" + mGetInfo.getId() + "_" + mGetInfo.getStuId();
    }

}
