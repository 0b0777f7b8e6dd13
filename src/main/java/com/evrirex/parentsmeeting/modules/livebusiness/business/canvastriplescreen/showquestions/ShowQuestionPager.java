/*
 * Shows a courseware question picture as an overlay inside a host container and keeps its size,
 * position and touch areas in step with layout. initView stores the container, and showQuestionPic
 * inflates the overlay on demand. It then prefers a pre-downloaded local copy of the picture,
 * reads its pixel bounds to pick a downscaled load size, and reveals the overlay once the image
 * arrives. In default mode the image takes half the container width at the picture's aspect ratio
 * and is centred; updateQuestionLayout switches to given percentages and offsets until the next
 * picture. Layout listeners recompute size and translation, and a global layout listener reports
 * the close button and small point's screen rectangles to a media-controller touch delegate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

/**
 * 课件题目图片展示
 */

public class ShowQuestionPager {
    private Context mContext;
    private ViewGroup mViewParent;
    private ImageView mImageView;
    private ViewGroup mRootView;
    private View mCourseRoot;
    private View mIvClose;
    private View mSmallPoint;
    private float mWidthPct;//宽度百分比
    private float mHeightPct;//高度百分比
    private float mOffsetXPct;//X轴偏移百分比
    private float mOffsetYPct;//Y轴偏移百分比
    private boolean defaultLayoutFlag = true;//是否为默认布局参数，默认布局参数自动计算宽高、偏移；非默认布局参数使用下发的布局
    private final float defaultWidthPct = 0.5f;//默认宽度百分比
    private float defaultRatio = 2f;//默认长宽比，图片加载完成后会更新长宽比
    /**
     * Holds the caller's picUrl, not the resolved local resource, and is set only after a
     * successful load. It is compared by toString so that a repeat request for the same picture is
     * skipped, and it is cleared on failure and on dismiss.
     */
    private Object shownPicUrl;//当前显示的是哪个图片
    private IMediaCtrTouchDelegate mediaCtrTouchDelegate;
    private LogToFile mLogToFile;
    private boolean questionDismissed;//课件已隐藏，之后完成的加载不再显示
    private int mLoadToken;//每次showQuestionPic加一，旧图下载完成后不再加载
    /**
     * Refreshes the buttons' touch areas on every global layout of the container's tree, because a
     * button's screen position can change without its own layout changing.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener touchAreaLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateTouchArea();
        }
    };

    //加载限制大小，超出会被压缩
    final int limitWidth = Math.min(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight()) <= 1000 ? 640 : 960;
    /**
     * The height limit equals the width limit, so images are bounded by a square box. For example,
     * a 720x1280 screen has a shorter side of 720, which is at most 1000, so the box is 640x640.
     */
    final int limitHeight = limitWidth;

    /**
     * Does nothing; initView must run first, or mContext stays null and showQuestionPic returns at
     * once.
     */
    public ShowQuestionPager() {

    }

    /**
     * A null container is only logged, leaving mContext and mViewParent null so that later show
     * calls return without effect.
     */
    public void initView(ViewGroup pptAreaViewGroup) {
        if (pptAreaViewGroup == null) {
            ShowQuestionLog.getInstance().d("pptAreaViewGroup为空");
            return;
        }
        mLogToFile = new LogToFile(pptAreaViewGroup.getContext(), "YWShowQuestion");
        this.mViewParent = pptAreaViewGroup;
        this.mContext = pptAreaViewGroup.getContext();
    }

    /**
     * Inflates and attaches the overlay on first use, and again whenever the previous root has
     * been detached from its parent. The root starts INVISIBLE and only becomes visible after an
     * image loads. The close button and small point start GONE.
     */
    private void checkViewAttached() {
        if (mViewParent == null) {
            return;
        }
        if (mRootView == null || mRootView.getParent() == null) {
            mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.live_business_show_question_picture_layout, mViewParent, false);
            mViewParent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCourseRoot = mRootView.findViewById(R.id.ll_question_courseware_root);
            mImageView = mRootView.findViewById(R.id.iv_show_question_pic);
            // Both views share one listener: a container layout change recomputes the image size
            // and the translation, while an image layout change recomputes only the translation.
            mViewParent.addOnLayoutChangeListener(sizeChangedListener);
            mImageView.addOnLayoutChangeListener(sizeChangedListener);
            mRootView.setVisibility(View.INVISIBLE);
            mViewParent.setClipChildren(false);

            mIvClose = mRootView.findViewById(R.id.iv_close);
            mIvClose.setVisibility(View.GONE);
            mIvClose.setOnClickListener(onCommonClickListener);

            mSmallPoint = mRootView.findViewById(R.id.ll_point_small);
            mSmallPoint.setOnClickListener(onCommonClickListener);
            mSmallPoint.setVisibility(View.GONE);

            // Removing before adding keeps the global listener registered once across
            // re-inflations.
            mViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(touchAreaLayoutListener);
            mViewParent.getViewTreeObserver().addOnGlobalLayoutListener(touchAreaLayoutListener);
        }
    }

    private void updateTouchArea() {
        updateTouchArea(mIvClose, false);
        updateTouchArea(mSmallPoint, false);
    }

    /**
     * Returns false if the view or any View ancestor is not VISIBLE. The walk stops at the first
     * parent that is not a View, so a view with no parent counts by its own flag alone.
     */
    private boolean isVisible(View view) {
        if (null == view)
            return false;
        if (view.getVisibility() != View.VISIBLE)
            return false;
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (((View) parent).getVisibility() != View.VISIBLE)
                return false;
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * Posting defers the work until after the pending layout pass, so location and measured size
     * are current. Rectangles are keyed by view.hashCode(), so a new report replaces the old one
     * and a null rectangle clears it. For example, a view at (100,200) measuring 48x48 gives
     * RectF(100,200,148,248). Without a delegate nothing is reported.
     */
    private void updateTouchArea(View view, boolean clear) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                IMediaCtrTouchDelegate mediaCtrTouchDelegate = getMediaCtrTouchDelegate();
                if (clear || !isVisible(view)) {
                    if (mediaCtrTouchDelegate != null) {
                        mediaCtrTouchDelegate.setIgnoreTouchArea(view.hashCode(), null);
                    }
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                if (mediaCtrTouchDelegate != null) {
                    mediaCtrTouchDelegate.setIgnoreTouchArea(view.hashCode(), new RectF(location[0] * 1f, location[1] * 1f,
                            location[0] * 1f + (float) view.getMeasuredWidth(), location[1] * 1f + (float) view.getMeasuredHeight()));
                }
            }
        });
    }

    /**
     * Looks the delegate up lazily and caches it once found. It prefers the live controller stored
     * under "mMediaController" in LiveBll2 and otherwise uses a LivebackMediaCtr. If neither
     * exists it returns null, and the lookup is retried on the next call.
     */
    private IMediaCtrTouchDelegate getMediaCtrTouchDelegate() {
        if (mediaCtrTouchDelegate == null) {
            LiveBll2 liveBll = ProxUtil.getProxUtil().get(mContext, LiveBll2.class);
            LiveMediaCtr mMediaController = null;
            if (liveBll != null) {
                mMediaController = (LiveMediaCtr) liveBll.getBusinessShareParam("mMediaController");
            }
            if (mMediaController != null) {
                mediaCtrTouchDelegate = new IMediaCtrTouchDelegate.LiveMediaCtr(mMediaController);
            } else {
                LivebackMediaCtr livebackMediaCtr = ProxUtil.getProxUtil().get(mContext, LivebackMediaCtr.class);
                if (livebackMediaCtr != null) {
                    mediaCtrTouchDelegate = new IMediaCtrTouchDelegate.LivebackMediaCtr(livebackMediaCtr);
                }
            }
        }
        return mediaCtrTouchDelegate;
    }

    /**
     * Runs on the close button's message queue. If the small point is showing, a simulated click
     * on it hides the point and restores the course root, so the new close state is visible at
     * once.
     */
    public void canClose(final boolean closeable) {
        if (mIvClose != null) {
            mIvClose.post(new Runnable() {
                @Override
                public void run() {
                    mIvClose.setVisibility(closeable ? View.VISIBLE : View.GONE);
                    updateTouchArea(mIvClose, false);
                    if (mSmallPoint.getVisibility() == View.VISIBLE) {
                        //小圆点在展示时激活状态，直接关闭
                        onCommonClickListener.onClick(mSmallPoint);
                    }
                }
            });
        }
    }

    /**
     * True only between a successful image load and the next dismissQuestion.
     */
    public boolean hasShown() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    public void showQuestionPic(String picUrl) {
        if (mContext == null) {
            return;
        }
        checkViewAttached();
        if (mRootView == null) {
            return;
        }
        // A repeat of the shown URL is ignored only while the image view itself is visible.
        if (shownPicUrl != null && TextUtils.equals(shownPicUrl.toString(), picUrl) && mImageView.getVisibility() == View.VISIBLE) {
            return;
        } else {
            // Expands a collapsed question so the new picture is not hidden behind the small
            // point.
            if (mSmallPoint.getVisibility() == View.VISIBLE) {
                onCommonClickListener.onClick(mSmallPoint);
            }
            // Each new picture returns to the automatic layout, so custom layouts must be sent
            // again afterwards.
            defaultLayoutFlag = true;
            questionDismissed = false;
            // The captured token lets the download callbacks below ignore results that belong to
            // an earlier request.
            final int token = ++mLoadToken;
            if (mLogToFile != null) {
                mLogToFile.d("showQuestionPic" + picUrl);
            }
            // An empty result means no local copy exists, and the remote URL is used instead.
            Object newPicUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
            if (TextUtils.isEmpty((CharSequence) newPicUrl)) {
                newPicUrl = picUrl;
            }
            //获取本地资源尺寸
            Size size = PictureSizeManager.decodeBitmapBounds(mContext, (String) newPicUrl);
            if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                loadImageWithFixedSize(newPicUrl, picUrl, size);
            } else {
                //如果获取不到本地资源尺寸，判断取的是否是本地资源
                if (newPicUrl == picUrl) {
                    //说明取的不是资源，下载资源后再进行显示
                    Object finalNewPicUrl = newPicUrl;
                    // Downloads the file first so its bounds can be read. On success the bounds
                    // are read again and passed on; on failure the load proceeds with no size, so
                    // no downscaling is requested.
                    ImageLoader.with(mContext).load((String) newPicUrl).errorConfig(ImageLoader.with(mContext).load(picUrl)).downloadOnly(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            if (token != mLoadToken) {
                                return false;
                            }
                            loadImageWithFixedSize(finalNewPicUrl, picUrl, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            if (token != mLoadToken) {
                                return false;
                            }
                            Size newSize = PictureSizeManager.decodeBitmapBounds(mContext, (String) finalNewPicUrl);
                            loadImageWithFixedSize(finalNewPicUrl, picUrl, newSize);
                            return false;
                        }
                    });
                } else {
                    // A local resource whose bounds were unusable is read once more, and a null
                    // result again means no downscaling.
                    loadImageWithFixedSize(newPicUrl, picUrl, PictureSizeManager.decodeBitmapBounds(mContext, (String) newPicUrl));
                }
            }
        }
    }

    /**
     * 加载图像，由于不知道返回宽高，主动传递
     *
     * @param picUrl
     */
    private void loadImageWithFixedSize(Object newPicUrl, Object picUrl, Size size) {
        // Takes a size that may be null and turns it into optional Glide override dimensions
        // before loading into mImageView.
        int width = 0;
        int height = 0;
        if (size != null) {
            width = size.getWidth();
        }
        if (size != null) {
            height = size.getHeight();
        }
        // These stay Integer.MIN_VALUE when no scaling applies and are passed to override
        // unchanged.
        int reqWidth = Integer.MIN_VALUE;
        int reqHeight = Integer.MIN_VALUE;
        //加载的资源是否为压缩后的资源，如果不是，可以指定资源尺寸，Glide会帮助进行裁剪
        if (width > 0 && height > 0) {
            // The scale is the larger of the width and height overflow ratios. For a 1920x1080
            // image with a limit of 960, the ratio is max(2, 1.125) = 2, giving a request of
            // 960x540. For an 800x2000 image with a limit of 640, it is max(1.25, 3.125) = 3.125,
            // giving 256x640.
            float expert;
            if (width <= limitWidth) {
                expert = 1;
            } else {
                expert = width * 1f / limitWidth;
            }
            if (height > limitHeight) {
                expert = Math.max(expert, height * 1f / limitHeight);
            }
            if (expert > 1) {
                reqWidth = (int) (width / expert);
                reqHeight = (int) (height / expert);
            }
        }

        // The current drawable stays as the placeholder until the new image replaces it. The error
        // request retries the original picUrl. Local resources use the RESOURCE disk cache and
        // remote URLs use AUTOMATIC, and the memory cache is skipped.
        ImageLoader.with(mContext).load(newPicUrl).placeHolder(mImageView.getDrawable())
                .errorConfig(ImageLoader.with(mContext).load(picUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .diskCacheStrategy(newPicUrl == picUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .override(reqWidth, reqHeight).skipMemoryCache(true).into(mImageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                // A load finishing after dismissQuestion is not shown. The aspect ratio is taken
                // from the delivered, possibly downscaled, bitmap and is used only in the
                // automatic layout.
                if (bitmap != null && !questionDismissed) {
                    mRootView.setVisibility(View.VISIBLE);
                    shownPicUrl = picUrl;
                    Bitmap bitmap1 = ((BitmapDrawable) bitmap).getBitmap();
                    if (bitmap1 != null) {
                        int picWidth = bitmap1.getWidth();
                        int picHeight = bitmap1.getHeight();
                        if (picWidth > 0 && picHeight > 0) {
                            if (defaultLayoutFlag) {
                                // A 960x540 bitmap gives a ratio of about 1.78.
                                defaultRatio = picWidth * 1f / picHeight;
                                calculateLayoutParams();//图片加载成功，更新布局参数
                            }
                            ShowQuestionLog.getInstance().d("图片加载成功" + newPicUrl + " 宽高" + picWidth + "," + picHeight);
                        }
                    }
                }
                if (mLogToFile != null) {
                    mLogToFile.d("图片加载成功" + newPicUrl);
                }
            }

            @Override
            public void onFail() {
                if (mLogToFile != null) {
                    mLogToFile.d("图片加载失败" + newPicUrl);
                }
                // Clearing the URL lets a later request for the same picture retry instead of
                // being skipped.
                shownPicUrl = null;
            }
        });
    }

    /**
     * 隐藏课件
     */
    public void dismissQuestion() {
        // Clears the image and hides the overlay, then resets the small point, course root and
        // close button to their initial states. The questionDismissed flag stops an in-flight load
        // from showing the overlay again.
        if (mRootView != null) {
            mImageView.setImageDrawable(null);
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (mCourseRoot != null) {
            mSmallPoint.setVisibility(View.GONE);
            mCourseRoot.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.GONE);
            updateTouchArea();
        }
        shownPicUrl = null;
        questionDismissed = true;
        ShowQuestionLog.getInstance().d("dismissQuestion");
    }

    /**
     * 更新课件布局
     */
    public void updateQuestionLayout(float widthPct, float heightPct, float offsetXPct, float offsetYPct) {
        // Has effect only after the overlay has been inflated. Width and height are fractions of
        // the container, and the offsets are fractions of the root's measured size.
        if (mRootView != null) {
            defaultLayoutFlag = false;
            mOffsetXPct = offsetXPct;
            mOffsetYPct = offsetYPct;
            mWidthPct = widthPct;
            mHeightPct = heightPct;
            calculateLayoutParams();
            calculateTranslation();
        }
        ShowQuestionLog.getInstance().d("updateQuestionLayout");

    }

    /**
     * Sizes the image view from the measured container and does nothing before the container has
     * been measured. In default mode, a 1280x720 container gives a width of 640 and, at the
     * initial ratio of 2, a height of 320; a 1.78 ratio gives a height of 359. A zero width or
     * height percentage leaves the current size untouched.
     */
    private void calculateLayoutParams() {
        if (mViewParent == null) {
            return;
        }
        int parentWidth = mViewParent.getMeasuredWidth();
        int parentHeight = mViewParent.getMeasuredHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        int width = 0;
        int height = 0;
        if (defaultLayoutFlag) {
            width = (int) (parentWidth * defaultWidthPct);
            if (defaultRatio > 0) {
                height = (int) (width / defaultRatio);
            }
        } else {
            if (mWidthPct > 0) {
                width = (int) (parentWidth * mWidthPct);
            }
            if (mHeightPct > 0) {
                height = (int) (parentHeight * mHeightPct);
            }
        }
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            // Requesting layout only on a real change keeps the layout listener, which calls this
            // method, from re-triggering itself.
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                mImageView.requestLayout();
                ShowQuestionLog.getInstance().d("updateLayout");
            }
        }
    }


    /**
     * 计算位置是否需要更新，默认居中
     */
    private void calculateTranslation() {
        // Positions the course root inside the overlay root through translation and then refreshes
        // the touch areas.
        if (mRootView != null) {
            int parentHeight = mRootView.getMeasuredHeight();
            int parentWidth = mRootView.getMeasuredWidth();
            if (parentWidth > 0 && parentHeight > 0) {
                // Centres the course root. With a 1280x720 root and a 640x360 course root, the
                // translation is (320,180).
                if (defaultLayoutFlag) {
                    int width = mCourseRoot.getMeasuredWidth();
                    int height = mCourseRoot.getMeasuredHeight();
                    if (width > 0 && height > 0) {
                        mCourseRoot.setTranslationX((parentWidth - width) / 2f);
                        mCourseRoot.setTranslationY((parentHeight - height) / 2f);
                        ShowQuestionLog.getInstance().d("translation居中");
                    }
                } else {
                    //指定的位置与图片左上角一致，需要加上容器与图片之间的位置偏移
                    int viewWidth = mCourseRoot.getMeasuredWidth();
                    int viewHeight = mCourseRoot.getMeasuredHeight();
                    if (viewWidth > 0 && viewHeight > 0) {
                        // parentX and parentY end up as the course root's screen position minus
                        // the image's, which is the image's inset with its sign reversed. For
                        // example, an X offset of 0.1 on a 1280 root gives 128; with the image
                        // 10px inside the course root the translation is 118, so the image's left
                        // edge lands at 128.
                        int parentX = 0;
                        int parentY = 0;
                        int[] location = new int[2];
                        mCourseRoot.getLocationOnScreen(location);
                        parentX = location[0];
                        parentY = location[1];
                        mImageView.getLocationOnScreen(location);
                        parentX -= location[0];
                        parentY -= location[1];
                        int currentTranslationX = (int) mCourseRoot.getTranslationX();
                        int currentTranslationY = (int) mCourseRoot.getTranslationY();
                        int calculateX = (int) (mOffsetXPct * parentWidth) + parentX;
                        int calculateY = (int) (mOffsetYPct * parentHeight) + parentY;
                        // Translation is set only on a change, which avoids layout feedback
                        // through the listeners.
                        if (calculateX != currentTranslationX || calculateY != currentTranslationY) {
                            mCourseRoot.setTranslationX(calculateX);
                            mCourseRoot.setTranslationY(calculateY);
                            ShowQuestionLog.getInstance().d("translation位置" + calculateX + "," + calculateY);
                        }
                    }
                }
            }
            updateTouchArea();
        }
    }

    /**
     * Recomputes the image size only for container changes, and recomputes the translation for
     * every change.
     */
    private View.OnLayoutChangeListener sizeChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == mViewParent) {
                calculateLayoutParams();
            }
            calculateTranslation();
        }
    };

    /**
     * Removes the listeners and nulls the field, so a second call does nothing. The overlay view
     * stays in the container.
     */
    public void destroy() {
        if (sizeChangedListener != null) {
            if (mViewParent != null) {
                mViewParent.removeOnLayoutChangeListener(sizeChangedListener);
                mViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(touchAreaLayoutListener);
            }
            if (mImageView != null) {
                mImageView.removeOnLayoutChangeListener(sizeChangedListener);
            }
            sizeChangedListener = null;
        }
    }

    /**
     * The close button collapses the course root into the small point, and the small point
     * restores it. The touch area of the view being hidden is cleared and that of the view being
     * shown is reported.
     */
    private final View.OnClickListener onCommonClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v == mIvClose) {
                mSmallPoint.setVisibility(View.VISIBLE);
                mCourseRoot.setVisibility(View.GONE);
                updateTouchArea(mSmallPoint, false);
                updateTouchArea(mIvClose, true);
            } else if (v == mSmallPoint) {
                mSmallPoint.setVisibility(View.GONE);
                mCourseRoot.setVisibility(View.VISIBLE);
                updateTouchArea(mSmallPoint, true);
                updateTouchArea(mIvClose, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

}
