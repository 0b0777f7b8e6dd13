/*
 * Shows one courseware page image in a vertically scrolling view. The image is either a bundled
 * blackboard or whiteboard drawable, or a picture taken from a pre-downloaded file, a per-plan
 * local file or the remote URL. switchCourseWare and alignTimeStamp both feed syncCourseShow,
 * which decides whether the page may show now, calls onBegin and posts the load to the UI thread.
 * loadImageWithFixedSize caps the decode size and reports through onResult, dropping results for
 * pages that are no longer current. hasFail keeps the last outcome so failRetry can force a
 * reload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.AspectFrameLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.NoTouchScrollView;

import java.io.File;

public class CourseWareView extends NoTouchScrollView implements ICourseWareView {

    /**
     * The page most recently requested by a caller, which may not be displayed yet.
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * The page last handed to the load path. It is set once the load is posted, not when the load
     * succeeds, so it blocks repeat loads of the same page.
     */
    private CourseWareBean showCourseWareBean;
    /**
     * Latest aligned time; while alignment is enabled, a page waits until its timestamp is at or
     * below this.
     */
    private long timeStamp;
    private String mPlanId;
    private boolean mIsLocal;
    /**
     * Largest decode width in pixels; the height limit is three times it (2880), which leaves room
     * for tall pages scrolled vertically.
     */
    int limitWidth = 960;
    int limitHeight = limitWidth * 3;
    /**
     * Written by the last success or failure callback that passed its staleness check; failRetry
     * reads it.
     */
    boolean hasFail = false;

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        this.mIsLocal = isLocal;
        this.mPlanId = planId;
    }

    public CourseWareView(Context context) {
        this(context, null);
    }

    public CourseWareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView imageView;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * constructor's context here.
     */
    private AspectFrameLayout aspectFrameLayout = new AspectFrameLayout(getContext());
    private OnSwitchStatusListener onSwitchStatusListener;
    private IDataProvider mProvider;

    /**
     * The image keeps its aspect ratio through adjustViewBounds and wraps its height, so the frame
     * grows taller than the viewport for long pages and the scroll view can move through it.
     */
    public CourseWareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        aspectFrameLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(aspectFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * With force set, syncCourseShow skips both the "already shown" checks and the timestamp gate.
     */
    @Override
    public void switchCourseWare(CourseWareBean courseWareBean, boolean force) {
        this.currentCourseWareBean = courseWareBean;
        syncCourseShow(force);
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        switchCourseWare(courseWareBean, false);
    }

    /**
     * A newer time can release a page that was held back because its timestamp was ahead.
     */
    @Override
    public void alignTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        syncCourseShow(false);
    }

    private boolean enableAlignTimeStamp;

    @Override
    public void enableAlignTimeStamp(boolean enable) {
        this.enableAlignTimeStamp = enable;
    }

    /**
     * Check order matters: same object, then equal bean, then null, then the gate. A forced call
     * on a null bean still stops at the null check.
     */
    private void syncCourseShow(boolean force) {
        if (!force && showCourseWareBean == currentCourseWareBean) {
            return;
        }
        if (!force && showCourseWareBean != null && showCourseWareBean.equalBean(currentCourseWareBean)) {
            return;
        }
        if (currentCourseWareBean == null) {
            return;
        }
        // Example: bean timestamp 5000, timeStamp 4000, alignment enabled: nothing happens and
        // showCourseWareBean is unchanged, so a later alignTimeStamp(5000) passes the gate and
        // shows it.
        if (currentCourseWareBean.timestamp <= timeStamp || force || !enableAlignTimeStamp) {
            if (onSwitchStatusListener != null) {
                onSwitchStatusListener.onBegin(currentCourseWareBean);
            }
            // Captured now because currentCourseWareBean may be replaced before the posted
            // runnable runs.
            final CourseWareBean postedBean = currentCourseWareBean;
            // The runnable only runs when the context is an Activity; otherwise onBegin has fired
            // and showCourseWareBean is updated, but no image loads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads the bean announced to onBegin. The callbacks compare against it.
                    final CourseWareBean currentBean = postedBean;
                    String picUrl = currentBean.imgUrl;
                    // A pre-downloaded file, when found, takes priority over both the local plan
                    // file and the URL.
                    final String preDownloadPic = CoursePreDownloadUtils.getResourceForUrl(picUrl);
                    final Object newPicUrl;
                    int blackBoardType = currentBean.blackBoardType;
                    // Types 1 and 2 use a bundled drawable resource id (an Integer) instead of any
                    // URL lookup.
                    if (blackBoardType == 1) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_black;
                    } else if (blackBoardType == 2) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_white;
                    } else {
                        // In local mode the plan's stored file is tried; an empty result falls
                        // back to the same picUrl reference.
                        String localPicPath = picUrl;
                        //判断是否取本地图片
                        if (mIsLocal) {
                            localPicPath = CourseResourceUtil.getPicCourseFileByPlanId(picUrl, mPlanId);
                            if (!TextUtils.isEmpty(localPicPath)) {
                                if (mProvider != null) {
                                    mProvider.logToFile(
                                            "CourseWareView",
                                            "离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + localPicPath);
                                }
                            } else {
                                localPicPath = picUrl;
                            }
                        }
                        if (!TextUtils.isEmpty(preDownloadPic)) {
                            if (mProvider != null) {
                                mProvider.logToFile(
                                        "CourseWareView",
                                        "预下载的图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + preDownloadPic);
                            }
                            newPicUrl = preDownloadPic;
                        } else {
                            newPicUrl = localPicPath;
                        }
                    }
                    if (mProvider != null) {
                        mProvider.logToFile(
                                "CourseWareView",
                                "预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + newPicUrl + ", blackBoardType[1: 黑板，2：白板]=" + blackBoardType
                        );
                    }
                    // When the source's dimensions can be read up front, the load goes straight to
                    // the size-capped path.
                    Size size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                    if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                        loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                    } else {
                        //如果不进行预加载
                        if (newPicUrl == picUrl) {
                            final Object finalNewPicUrl = newPicUrl;
                            ImageLoader.with(getContext())
                                       .load(newPicUrl)
                                       .errorConfig(ImageLoader.with(getContext()).load(picUrl))
                                       .downloadOnly(new RequestListener<File>() {
                                           @Override
                                           public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                               loadImageWithFixedSize(currentBean, finalNewPicUrl, picUrl, null);
                                               return false;
                                           }

                                           @Override
                                           public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                               Size size = PictureSizeManager.decodeBitmapBounds(getContext(), resource);
                                               loadImageWithFixedSize(currentBean, finalNewPicUrl, picUrl, size);
                                               return false;
                                           }
                                       });

                        } else {
                            // The same object already failed to give a valid size above, so size
                            // may be null or non-positive here, which loadImageWithFixedSize
                            // treats as unknown.
                            size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                            loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                        }
                    }
                }
            });
            showCourseWareBean = currentCourseWareBean;
        }
    }

    private void runOnUiThread(Runnable runnable) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    /**
     * Scales the request so the width stays within limitWidth and the height within limitHeight,
     * using the larger of the two ratios. Example: 1920x1080 gives ratio 2 and requests 960x540;
     * 800x4320 gives height ratio 1.5 and requests 533x2880.
     */
    private void loadImageWithFixedSize(final CourseWareBean currentCourseWareBean, final Object newImageUrl, final Object imageUrl, Size size) {
        int srcWidth = size != null ? size.getWidth() : 0;
        int srcHeight = size != null ? size.getHeight() : 0;
        // Original size is requested when the size is unknown or already within both limits.
        int requestWidth = Target.SIZE_ORIGINAL;
        int requestHeight = Target.SIZE_ORIGINAL;
        if (srcWidth > 0 && srcHeight > 0) {
            float ratio = 1;
            if (srcWidth > limitWidth) {
                ratio = srcWidth * 1.0f / limitWidth;
            }
            if (srcHeight > limitHeight) {
                ratio = Math.max(ratio, srcHeight * 1.0f / limitHeight);
            }
            if (ratio > 1) {
                requestWidth = (int) (srcWidth / ratio);
                requestHeight = (int) (srcHeight / ratio);
            }
        }

        // The error fallback loads the original imageUrl. The main request caches the decoded
        // resource only when its source differs from imageUrl (local file, pre-downloaded file or
        // drawable), and uses automatic caching for the remote URL.
        ImageLoader.with(getContext())
                .load(newImageUrl)
                .errorConfig(ImageLoader.with(getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .diskCacheStrategy(newImageUrl == imageUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .override(requestWidth, requestHeight)
                .placeHolder(imageView.getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (mProvider != null) {
                            mProvider.logToFile(
                                    "CourseWareView",
                                    "预下载的图片地址是(CourseWareView onLoadFailed)：picUrl=" + imageUrl + ", newPicUrl=" + newImageUrl + ", e=" + (e != null ? e.getMessage() : "null") + ", isFirstResource=" + isFirstResource
                            );
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mProvider != null) {
                            mProvider.logToFile(
                                    "CourseWareView",
                                    "预下载的图片地址是(CourseWareView onResourceReady)：picUrl=" + imageUrl + ", newPicUrl=" + newImageUrl + ", model=" + model + ", dataSource=" + dataSource + ", isFirstResource=" + isFirstResource
                            );
                        }
                        return false;
                    }
                }).into(imageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The parameter shadows the field. A success is dropped when the view has a
                // different current page by equalBean; with no current page it is accepted.
                if (null != CourseWareView.this.currentCourseWareBean) {
                    if (!CourseWareView.this.currentCourseWareBean.equalBean(currentCourseWareBean)) {
                        return;
                    }
                }
                if (mProvider != null) {
                    mProvider.logToFile(
                            "CourseWareView",
                            "预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onSuccess)：picUrl=" + currentCourseWareBean.imgUrl + ", newPicObj=" + newImageUrl + ", blackBoardType=" + currentCourseWareBean.blackBoardType + ", pageId=" + currentCourseWareBean.pageId + ", courseWareId=" + currentCourseWareBean.courseWareId
                    );
                }
                boolean isSucceed = drawable != null;
                //补充宽高
                if (currentCourseWareBean.width <= 0 || currentCourseWareBean.height <= 0) {
                    if (isSucceed) {
                        currentCourseWareBean.width = drawable.getIntrinsicWidth();
                        currentCourseWareBean.height = drawable.getIntrinsicHeight();
                        if (currentCourseWareBean.width <= 0 || currentCourseWareBean.height <= 0) {
                            if (mProvider != null) {
                                mProvider.logToFile("CourseWareView", "获取Drawable宽高异常");
                            }
                        }
                    }
                }
                if (onSwitchStatusListener != null) {
                    // onResult is posted to the UI thread, and the listener is checked again
                    // inside because it may be cleared before the runnable runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onSwitchStatusListener != null)
                                onSwitchStatusListener.onResult(isSucceed, currentCourseWareBean);
                        }
                    });
                }
                hasFail = !isSucceed;
            }

            @Override
            public void onFail() {
                // Unlike onSuccess, this compares by reference, so a failure for an equal but
                // separate bean object, or when no page is current, is ignored and hasFail is left
                // unchanged.
                if (currentCourseWareBean != CourseWareView.this.currentCourseWareBean) {
                    return;
                }
                if (onSwitchStatusListener != null) {
                    if (mProvider != null) {
                        mProvider.logToFile(
                                "CourseWareView",
                                "预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onFail)：picUrl=" + currentCourseWareBean.imgUrl + ", blackBoardType=" + currentCourseWareBean.blackBoardType + ", pageId=" + currentCourseWareBean.pageId + ", courseWareId=" + currentCourseWareBean.courseWareId
                        );
                    }
                    // Here onResult is called directly rather than posted.
                    onSwitchStatusListener.onResult(false, currentCourseWareBean);
                }
                hasFail = true;
            }
        });
    }

    @Override
    public void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener) {
        this.onSwitchStatusListener = onSwitchStatusListener;
    }

    @Override
    public void cScrollTo(float percentX, float percentY) {
        if (aspectFrameLayout == null) {
            return;
        }
        // percentX is unused. The offset is the overflow height times percentY. Example: frame
        // 3000, viewport 1000, percentY 0.5 gives scrollY 1000.
        scrollTo(0, (int) ((aspectFrameLayout.getHeight() - getHeight()) * percentY));
    }

    @Override
    public void cScrollToTop() {
        scrollTo(0, 0);
    }

    /**
     * Reloads the current page, bypassing the equality and timestamp checks, only when the last
     * recorded outcome was a failure.
     */
    @Override
    public void failRetry() {
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    @Override
    public void init(IDataProvider provider) {
        this.mProvider = provider;
    }

    /**
     * Caps the image height; together with adjustViewBounds the width shrinks in proportion.
     */
    public void setMaxHeight(int maxHeight) {
        imageView.setMaxHeight(maxHeight);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The frame's aspect is width over height, for example 1600x900 gives about 1.78. Non-positive
     * sizes are ignored so the ratio is never zero or infinite.
     */
    @Override
    public void resetSize(int width, int height) {
        if (aspectFrameLayout != null && width > 0 && height > 0) {
            aspectFrameLayout.setAspect(width * 1.0f / height);
            aspectFrameLayout.requestLayout();
        }
    }


}
