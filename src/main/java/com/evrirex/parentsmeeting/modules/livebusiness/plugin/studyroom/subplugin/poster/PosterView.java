/*
 * Shows a study-room poster card over the live room, collapses it into a small thumbnail by
 * animating the card toward the thumbnail's position, and expands it again when the thumbnail is
 * tapped. showPoster fills the card from a PosterEntity and stores on the close button whether a
 * tap collapses or removes the page. A share tap renders the card into a bitmap on the main
 * thread. The bitmap is then written out on an io thread, either into the gallery or into a cache
 * file handed to XesLiveBusinessShare, and the page collapses back on the main thread. A single
 * mCurrentState value gates collapse and expand so that each runs only from the matching state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.poster;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.XesLiveBusinessShare;
import com.evrirex.ui.widget.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 海报视图
 */
public class PosterView extends BaseLivePluginView {
    /**
     * Page states. Collapse runs only from EXPAND and expand only from COLLAPSE, so ANIMATING and
     * CLOSE make both calls return early.
     */
    private static final int STATE_EXPAND = 1;
    private static final int STATE_COLLAPSE = 2;
    private static final int STATE_ANIMATING = 3;
    private static final int STATE_CLOSE = 4;

    /**
     * Starts as EXPAND, so the expandPage call inside the first showPoster returns at once and
     * leaves the already expanded layout untouched.
     */
    private int mCurrentState = STATE_EXPAND;

    private final ILiveRoomProvider mLiveRoomProvider;
    private final DataStorage mDataStorage;
    private final DLLogger mDLLogger;

    private ImageView mCloseBtn;
    private View mBottomOverlay;
    private TextView mShareTip;

    private View mPosterCardContainer;
    private ViewGroup mShareContainer;
    private ImageView mShareWeChat;
    private ImageView mShareMoment;
    private ImageView mShareQQ;
    private ImageView mShareZone;
    private ImageView mShareDownload;

    private TextView mLiveName;
    private TextView mStuName;
    private TextView mStudyDuration;
    private TextView mPartnerCount;
    private TextView mPosterMessage;
    private TextView mFocusContent;
    private RoundedImageView mStuAvatar;
    private ImageView mQRCode;
    private ImageView mPosterMini;

    private XesLiveBusinessShare mBusinessShare;

    /**
     * Passed to every share log call and may still be null if setInteractId was never called.
     */
    private String mInteractId;

    public PosterView(@NonNull Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = mLiveRoomProvider.getDataStorage();
        mDLLogger = mLiveRoomProvider.getDLLogger();
        // Reads mPosterCardContainer and mPosterMini, so those views must already be bound by the
        // time the constructor reaches this call.
        setupViews();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_poster;
    }

    @Override
    public void initViews() {
        super.initViews();

        mCloseBtn = findViewById(R.id.video_many_people_poster_close);
        mBottomOverlay = findViewById(R.id.video_many_people_poster_bottom_overlay);
        mShareTip = findViewById(R.id.video_many_people_share_tip);

        mPosterCardContainer = findViewById(R.id.video_many_people_poster_card);
        mShareContainer = findViewById(R.id.video_many_people_share_container);
        mShareWeChat = findViewById(R.id.video_many_people_share_wechat_icon);
        mShareMoment = findViewById(R.id.video_many_people_share_moment_icon);
        mShareQQ = findViewById(R.id.video_many_people_share_qq_icon);
        mShareZone = findViewById(R.id.video_many_people_share_zone_icon);
        mShareDownload = findViewById(R.id.video_many_people_share_download_icon);

        mLiveName = findViewById(R.id.video_many_people_poster_live_name);
        mStuName = findViewById(R.id.video_many_people_poster_stu_name);
        mStudyDuration = findViewById(R.id.video_many_people_poster_duration);
        mPartnerCount = findViewById(R.id.video_many_people_poster_partner);
        mPosterMessage = findViewById(R.id.video_many_people_poster_message);
        mFocusContent = findViewById(R.id.video_many_people_poster_focus_header);
        mStuAvatar = findViewById(R.id.video_many_people_poster_avatar);
        mQRCode = findViewById(R.id.video_many_people_poster_qrcode);

        mPosterMini = findViewById(R.id.video_many_people_poster_mini);
    }

    private void setupViews() {
        setClickable(true);
        // Rounds the card's corners by 4dp. The card keeps this clip, so the screenshot taken from
        // it shows the same rounded shape.
        ViewCornerUtil.clipViewCornerByDp(mPosterCardContainer, XesDensityUtils.dp2px(4));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPosterMini.getLayoutParams();
        layoutParams.topMargin = XesDensityUtils.dp2px(88);
        // The thumbnail sits 88dp from the top, with its right margin taken from
        // SmallRightPointUtil plus 8dp. It starts INVISIBLE and only appears when a collapse
        // animation ends.
        layoutParams.rightMargin = SmallRightPointUtil.getRightMargin(mLiveRoomProvider) + XesDensityUtils.dp2px(8);
        mPosterMini.setLayoutParams(layoutParams);
        mPosterMini.setVisibility(INVISIBLE);
    }

    private void setListeners() {
        mCloseBtn.setOnClickListener(v -> {
            // The tag is set only in showPoster, so showPoster must run before the close button is
            // tapped. Tag true collapses the page to the thumbnail; tag false removes the whole
            // view.
            boolean closeable = (boolean) mCloseBtn.getTag();
            if (closeable) {
                collapsePage();
            } else {
                closePage();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mPosterMini.setOnClickListener(v -> {
            expandPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mShareWeChat.setOnClickListener(v -> {
            // Each icon passes its own type number, 1, 2, 4, 5 or 6. Only 6 takes the
            // save-to-gallery path; the other four are handed on to XesLiveBusinessShare.
            screenShotAndShare(1);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "wxhy");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mShareMoment.setOnClickListener(v -> {
            screenShotAndShare(2);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "pyq");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mShareQQ.setOnClickListener(v -> {
            screenShotAndShare(4);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "qqhy");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mShareZone.setOnClickListener(v -> {
            screenShotAndShare(5);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "qqkj");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mShareDownload.setOnClickListener(v -> {
            screenShotAndShare(6);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "save");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setInteractId(String interactId) {
        mInteractId = interactId;
    }

    /**
     * Hides the chrome, then shrinks and moves the card onto the thumbnail over 500 ms. All sizes
     * are measured values, so the card and the thumbnail must already have been laid out.
     */
    public void collapsePage() {
        if (mCurrentState != STATE_EXPAND) {
            return;
        }

        // Turning off clicks and clearing the dimmed background lets touches reach the live room
        // while the page is collapsed.
        setClickable(false);
        setBackgroundResource(R.color.transparent);

        mShareTip.setVisibility(INVISIBLE);
        mCloseBtn.setVisibility(INVISIBLE);
        mBottomOverlay.setVisibility(INVISIBLE);
        mShareContainer.setVisibility(INVISIBLE);

        // The scale is the thumbnail size over the card size. For example, an 80px thumbnail over
        // a 400px card gives scaleX 0.2, so the card shrinks to the thumbnail's size.
        float scaleX = mPosterMini.getMeasuredWidth() * 1.0f / mPosterCardContainer.getMeasuredWidth();
        float scaleY = mPosterMini.getMeasuredHeight() * 1.0f / mPosterCardContainer.getMeasuredHeight();

        int[] cardContainerLocation = new int[2];
        int[] miniLocation = new int[2];
        mPosterCardContainer.getLocationOnScreen(cardContainerLocation);
        mPosterMini.getLocationOnScreen(miniLocation);
        int cardContainerWidth = mPosterCardContainer.getMeasuredWidth();
        int cardContainerHeight = mPosterCardContainer.getMeasuredHeight();
        int miniWidth = mPosterMini.getMeasuredWidth();
        int miniHeight = mPosterMini.getMeasuredHeight();
        // Offsets between the two centers in screen coordinates. For example, a card at x=100 with
        // width 400 has its center at 300, and a thumbnail at x=900 with width 80 has its center
        // at 940, so diffX is 640.
        int diffX = miniLocation[0] + miniWidth / 2 - (cardContainerLocation[0] + cardContainerWidth / 2);
        int diffY = miniLocation[1] + miniHeight / 2 - (cardContainerLocation[1] + cardContainerHeight / 2);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleX", 1, scaleX);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleY", 1, scaleY);
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(mPosterCardContainer, "translationX", 0, diffX);
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(mPosterCardContainer, "translationY", 0, diffY);

        AnimatorSet animatorSet = new AnimatorSet();
        // Both playTogether calls add animators to the same set, so scale and translation all
        // start at the same time and share the 500 ms duration.
        animatorSet.playTogether(animatorScaleX, animatorScaleY);
        animatorSet.playTogether(animatorTranslationX, animatorTranslationY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The state changes only once the animation starts. Until then a second
                // collapsePage call would still pass the EXPAND check.
                mCurrentState = STATE_ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentState = STATE_COLLAPSE;
                mPosterMini.setVisibility(VISIBLE);
                // Hidden, the card keeps its shrunken scale and translation. expandPage resets
                // both before showing it again.
                mPosterCardContainer.setVisibility(INVISIBLE);
                setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Undoes collapsePage at once, with no animation. It restores the dimmed background, the
     * chrome and the card's untransformed scale and position, and hides the thumbnail.
     */
    public void expandPage() {
        if (mCurrentState != STATE_COLLAPSE) {
            return;
        }

        mCurrentState = STATE_EXPAND;
        setClickable(true);
        setBackgroundResource(R.color.transparent_30);

        mShareTip.setVisibility(VISIBLE);
        mCloseBtn.setVisibility(VISIBLE);
        mBottomOverlay.setVisibility(VISIBLE);
        mShareContainer.setVisibility(VISIBLE);

        mPosterMini.setVisibility(INVISIBLE);
        mPosterCardContainer.setVisibility(VISIBLE);
        mPosterCardContainer.setScaleX(1.0f);
        mPosterCardContainer.setScaleY(1.0f);
        mPosterCardContainer.setTranslationX(0);
        mPosterCardContainer.setTranslationY(0);
    }

    public void closePage() {
        // Once the state is CLOSE, both collapsePage and expandPage return early, so later taps or
        // share callbacks cannot bring the page back.
        mCurrentState = STATE_CLOSE;
        mLiveRoomProvider.removeView(this);
    }

    public void showPoster(PosterEntity posterEntity, boolean isCloseable) {
        // This call does something only when the page is collapsed. It then reopens the card
        // before the new content is filled in.
        expandPage();
        mLiveName.setText(posterEntity.liveName);
        mStuName.setText(posterEntity.reportName);
        // Integer division by 60 with a floor of zero. For example, 150 shows as 2, 59 shows as 0,
        // and any value of 0 or below shows as 0.
        long duration = posterEntity.duration > 0 ? posterEntity.duration / 60 : 0;
        mStudyDuration.setText(String.valueOf(duration));
        mPartnerCount.setText(String.valueOf(posterEntity.count));
        mPosterMessage.setText(posterEntity.teacherEncouragement);
        mFocusContent.setText(posterEntity.focusHeader + "\n" + posterEntity.focusContent);
        // While the image loads, and if it fails, the bundled QR drawable is shown in its place.
        // The avatar below works the same way with its own default image and 2dp rounded corners.
        ImageLoader.with(mContext).load(posterEntity.qrCode).error(R.drawable.live_business_download_app_qrcode).placeHolder(R.drawable.live_business_download_app_qrcode).into(mQRCode);
        ImageLoader.with(mContext).load(posterEntity.stuAvatar).rectRoundCorner(XesDensityUtils.dp2px(2)).error(R.drawable.live_business_poster_default_monkey).placeHolder(R.drawable.live_business_poster_default_monkey).into(mStuAvatar);
        mCloseBtn.setTag(isCloseable);
    }

    private void screenShotAndShare(int shareType) {
        // The capture runs on the calling main thread and the file write runs on the io scheduler.
        // Anything touching views or the share UI is posted back to the main thread.
        StringBuilder sb = new StringBuilder();
        // The capture must happen on the main thread, because it reads the view's drawing cache
        // and draws the view. The StringBuilder collects the width and height only when no cache
        // was available.
        Bitmap bitmap = getViewBitmap2(mPosterCardContainer, sb, new AtomicBoolean(true));
        Schedulers.io().scheduleDirect(() -> {

            // Type 6 writes the bitmap into the system image store. The result becomes the toast
            // text, which is shown together with the collapse back on the main thread.
            if (shareType == 6) {
                boolean saved = downloadPic(bitmap);
                // The bitmap is recycled before the main-thread step is posted, since nothing
                // after that point uses it.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    collapsePage();
                    XesToastUtils.showToast(saved ? "保存成功" : "保存失败");
                });
            } else {
                // Every share reuses the same name for a given plan and user, so a later share
                // writes to the same path in the cache images folder.
                String fileName = getScreenShotFileName();
                String dirPath = getScreenshotSaveDir();
                XesImageUtils.saveBitmapToDisk(bitmap, dirPath, fileName);
                //防止内存溢出
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareType(2);
                    shareEntity.setShareScene(47);
                    // The path handed to the share screen is the folder, the file name and a .png
                    // ending. It has to match the file that saveBitmapToDisk produced.
                    shareEntity.setImageLocalPath(dirPath + File.separator + fileName + ".png");
                    if (mBusinessShare == null) {
                        mBusinessShare = new XesLiveBusinessShare();
                    }
                    // The cast requires the view to have been built with an Activity context. The
                    // share helper is created once and then reused for later taps.
                    mBusinessShare.share((Activity) mContext, shareEntity, shareType);
                    collapsePage();
                });
            }
        });

    }

    private boolean downloadPic(Bitmap bitmap) {
        // insertImage returns the content URL string of the new gallery entry, or null when the
        // insert fails. The broadcast is sent only when an entry was created, and the return value
        // reports just that.
        String insertUrl = MediaStore.Images.Media.insertImage(
                mContext.getContentResolver(), bitmap, getScreenShotFileName(), "");
        if (insertUrl != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(insertUrl));
            mContext.sendBroadcast(intent);
        }
        return insertUrl != null;
    }

    private String getScreenshotSaveDir() {
        // The external cache is used when it exists, with the internal cache as the fallback.
        // mkdir creates only the final images folder inside that cache directory.
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = mContext.getCacheDir();
        }
        File dir = new File(cacheDir, "images");

        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    private String getScreenShotFileName() {
        // The name joins the plan id and the user id. For example, plan 12 and user 34 give
        // IMAGE_SCREENSHOT_12_34, with no extension added here.
        return "IMAGE_SCREENSHOT_" + mDataStorage.getPlanInfo().getId() + "_" + mDataStorage.getUserInfo().getId();
    }

    /**
     * Returns a new ARGB_8888 bitmap that the caller owns and may recycle. When the view has a
     * drawing cache, its pixels are copied into a fresh bitmap. Without one, the view is drawn
     * directly onto a bitmap of its own size. If the view has zero width or height, no bitmap is
     * made and null is returned.
     */
    private Bitmap getViewBitmap2(View view, StringBuilder sb, AtomicBoolean state) {
        Bitmap bitmap = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawCache = view.getDrawingCache();
        if (drawCache == null) {
            //没有绘制缓存时手动绘制
            int width = view.getWidth();
            int height = view.getHeight();
            sb.append(",width=").append(width).append(",height=").append(height);
            if (width > 0 && height > 0) {
                drawCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawCache);
                view.draw(canvas);
                bitmap = drawCache;
                state.set(true);
            }
        } else {
            // The cache bitmap belongs to the view, so its pixels are copied into a separate
            // bitmap that the background thread can write out and recycle.
            bitmap = Bitmap.createBitmap(drawCache.getWidth(), drawCache.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(drawCache, 0, 0, null);
            state.set(true);
        }
        return bitmap;
    }
}
