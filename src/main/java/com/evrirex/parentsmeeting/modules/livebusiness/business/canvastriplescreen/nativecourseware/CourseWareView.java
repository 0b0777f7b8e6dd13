/*
 * Shows one courseware page as an image inside a scroll view that ignores touch, and reports each
 * page switch to an OnSwitchStatusListener. switchCourseWare and alignTimeStamp store state and
 * call syncCourseShow. syncCourseShow decides whether the current bean should be shown now, calls
 * onBegin, and posts the load to the UI thread of the hosting Activity. The posted task picks a
 * source (board drawable, preloaded resource, local plan file or the original URL), measures it
 * and hands it to loadImageWithFixedSize, which scales large images down and reports onResult.
 * failRetry loads the page again after a failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget.AspectFrameLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.NoTouchScrollView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

import java.io.File;

public class CourseWareView extends NoTouchScrollView implements ICourseWareView {

    private AspectFrameLayout aspectFrameLayout;
    private ImageView imageView;
    /**
     * Latest page asked for by the caller. Image callbacks compare against it to drop results for
     * pages that were replaced meanwhile.
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * Page last handed to the loader; syncCourseShow does nothing while it still matches
     * currentCourseWareBean.
     */
    private CourseWareBean showCourseWareBean;
    /**
     * When true, a page waits until timeStamp reaches its own timestamp before it is loaded.
     */
    private boolean enableAlignTimeStamp;
    private long timeStamp;
    private OnSwitchStatusListener onSwitchStatusListener;
    private boolean mIsLocal;
    private String mPlanId;
    /**
     * Loaded images are scaled so width stays within 960 and height within 2880 pixels, keeping
     * their aspect ratio.
     */
    int limitWidth = 2 * 480;
    int limitHeight = 3 * limitWidth;
    /**
     * Set after a failed or empty load and cleared after a good one; failRetry reloads only while
     * it is true.
     */
    boolean hasFail = false;

    final LogToFile logger;

    public CourseWareView(Context context) {
        this(context, null);
    }

    public CourseWareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseWareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Builds the view tree once. The ImageView fills the width and keeps its own ratio through
        // adjustViewBounds, inside an AspectFrameLayout that resetSize can reshape.
        logger = new LogToFile(context, "CourseWareView");

        aspectFrameLayout = new AspectFrameLayout(getContext());
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        aspectFrameLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(aspectFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * In local mode the loader first looks for the picture among files stored for planId.
     */
    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        mIsLocal = isLocal;
        mPlanId = planId;
    }

    /**
     * forceUpdate bypasses the equality and timestamp checks so the same page loads again; without
     * it a repeated bean is ignored.
     */
    @Override
    public void switchCourseWare(CourseWareBean courseWareBean, boolean forceUpdate) {
        this.currentCourseWareBean = courseWareBean;
        syncCourseShow(forceUpdate);
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        switchCourseWare(courseWareBean, false);
    }

    /**
     * A later timestamp can release a page that alignment held back, so the sync runs again.
     */
    @Override
    public void alignTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        syncCourseShow(false);
    }

    @Override
    public void enableAlignTimeStamp(boolean enable) {
        this.enableAlignTimeStamp = enable;
    }

    /**
     * Loads only when all of these hold: the call is forced, or the current bean differs from the
     * shown one both by reference and by equal(); the current bean is not null; and the bean is
     * due, meaning forced, alignment off, or its timestamp at or before timeStamp. Example: with
     * alignment on, timeStamp 1000 and a bean stamped 1200, nothing happens until
     * alignTimeStamp(1200) or later.
     */
    private void syncCourseShow(boolean forceUpdate) {
        if (forceUpdate || this.showCourseWareBean != this.currentCourseWareBean) {
            if (forceUpdate || showCourseWareBean == null || !showCourseWareBean.equal(this.currentCourseWareBean)) {
                if (this.currentCourseWareBean != null) {
                    if (this.currentCourseWareBean.timestamp <= timeStamp || forceUpdate || !enableAlignTimeStamp) {
                        if (this.onSwitchStatusListener != null) {
                            this.onSwitchStatusListener.onBegin(this.currentCourseWareBean);
                        }
                        // Captured here because currentCourseWareBean can change before the posted
                        // task runs.
                        final CourseWareBean postedBean = this.currentCourseWareBean;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The load uses the bean that passed the checks above and was
                                // announced to onBegin.
                                CourseWareBean currentBean = postedBean;
                                String picUrl = currentBean.imgUrl;
                                // A preloaded resource wins over both the local file and the URL;
                                // the local path is used only when it is empty.
                                String resourceForUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
                                Object newPicUrl = resourceForUrl;
                                int blackBoardType = currentBean.blackBoardType;
                                // 1: black board, 2: white board
                                if (blackBoardType == 1) {
                                    newPicUrl = R.drawable.bg_live_business_course_ware_black;
                                } else if (blackBoardType == 2) {
                                    newPicUrl = R.drawable.bg_live_business_course_ware_white;
                                } else {
                                    String localPicPath = picUrl;
                                    // A file found for the plan replaces the URL; when none is
                                    // found the URL is kept.
                                    if (mIsLocal) {
                                        localPicPath = CourseResourceUtil.getPicCourseFileByPlanId(picUrl, mPlanId);
                                        if (!TextUtils.isEmpty(localPicPath)) {
                                            logger.d("离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：" +
                                                    "picUrl=" + picUrl + ", localPicPath=" + localPicPath);
                                        } else {
                                            localPicPath = picUrl;
                                        }
                                    }

                                    if (TextUtils.isEmpty(resourceForUrl)) {
                                        newPicUrl = localPicPath;
                                    }
                                }

                                logger.d("预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + newPicUrl
                                        + ", blackBoardType[1: 黑板，2：白板]=" + blackBoardType);
                                // A missing or zero size means the bounds could not be read from
                                // the chosen source as it stands.
                                Size size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                                if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
                                    // This is a reference comparison. It is true only when no
                                    // board type, preloaded resource or local file replaced the
                                    // URL, so the remote image is downloaded first to learn its
                                    // size.
                                    if (newPicUrl == picUrl) {
                                        Object finalNewPicUrl = newPicUrl;
                                        ImageLoader.with(getContext()).load(newPicUrl).errorConfig(ImageLoader.with(getContext()).load(picUrl)).downloadOnly(new RequestListener<File>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                                // A failed download still tries the display load,
                                                // without a size limit.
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
                                        // Other sources are measured once more and loaded even if
                                        // their size is still unknown.
                                        Size size1 = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                                        loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size1);
                                    }
                                } else {
                                    loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                                }
                            }
                        });
                        // Marked as shown as soon as the task is posted, before the image arrives,
                        // so repeated calls for the same bean do nothing meanwhile.
                        this.showCourseWareBean = this.currentCourseWareBean;
                    }
                }
            }
        }
    }

    /**
     * Runs the task only when the view's context is an Activity; otherwise nothing is loaded or
     * reported.
     */
    private void runOnUiThread(Runnable runnable) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    /**
     * When either limit is exceeded, the scale factor is the larger of width/960 and height/2880;
     * otherwise both overrides stay Integer.MIN_VALUE. Example: for 1920x3000 the factors are 2.0
     * and about 1.04, so the image loads at 960x1500.
     */
    private void loadImageWithFixedSize(CourseWareBean currentBean, Object newPicUrl, Object picUrl, Size size) {
        int width = 0;
        int height = 0;
        if (size != null) {
            width = size.getWidth();
        }
        if (size != null) {
            height = size.getHeight();
        }
        int heightOverride = Integer.MIN_VALUE;
        int widthOverride = Integer.MIN_VALUE;
        if (width > 0 && height > 0) {
            float windowRate = 1;
            if (width > limitWidth) {
                windowRate = 1.0f * width / limitWidth;
            }
            if (height > limitHeight) {
                windowRate = Math.max(windowRate, 1.0f * height / limitHeight);
            }
            if (windowRate > 1) {
                widthOverride = (int) (width / windowRate);
                heightOverride = (int) (height / windowRate);
            }
        }
        ImageLoader.with(getContext())
                .load(newPicUrl)
                .errorConfig(ImageLoader.with(getContext()).load(picUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .diskCacheStrategy(newPicUrl == picUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .override(widthOverride, heightOverride)
                .placeHolder(imageView.getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(final Drawable drawable) {
                        // A result for a page that has since been replaced is dropped. This check
                        // uses equal(), while onFail below compares references.
                        if (currentCourseWareBean != null) {
                            if (!currentCourseWareBean.equal(currentBean)) {
                                return;
                            }
                        }

                        logger.d("预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onSuccess)：picUrl="
                                + currentBean.imgUrl + ", newPicObj=" + newPicUrl + ", blackBoardType="
                                + currentBean.blackBoardType + ", pageId=" + currentBean.pageId
                                + ", courseWareId=" + currentBean.courseWareId);

                        boolean sucess = drawable != null;
                        // A page without a known size takes it from the decoded drawable, filling
                        // the bean in place before listeners receive it.
                        if ((currentBean.width <= 0 || currentBean.height <= 0) && sucess) {
                            currentBean.width = drawable.getIntrinsicWidth();
                            currentBean.height = drawable.getIntrinsicHeight();
                            if (currentBean.width <= 0 || currentBean.height <= 0) {
                                logger.d("获取Drawable宽高异常");
                            }
                        }
                        // onResult is posted to the UI thread, and the listener is checked again
                        // inside because it may have been cleared by then.
                        if (onSwitchStatusListener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (onSwitchStatusListener != null) {
                                        onSwitchStatusListener.onResult(sucess, currentBean);
                                    }
                                }
                            });
                        }
                        // A null drawable counts as a failure, which lets failRetry run.
                        hasFail = !sucess;
                    }

                    @Override
                    public void onFail() {
                        if (currentBean != currentCourseWareBean) {
                            return;
                        }
                        if (onSwitchStatusListener != null) {

                            logger.d("预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onFail)：" +
                                    "picUrl=" + currentBean.imgUrl + ", blackBoardType="
                                    + currentBean.blackBoardType + ", pageId=" + currentBean.pageId
                                    + ", courseWareId=" + currentBean.courseWareId);

                            // Unlike onSuccess, this calls the listener directly on the calling
                            // thread.
                            onSwitchStatusListener.onResult(false, currentBean);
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
    public void cScrollTo(float x1, float y1) {
        if (aspectFrameLayout != null) {
            // y1 is a fraction of the scrollable range. With content 3000 tall and the view 1000
            // tall, 0.5 scrolls to 1000.
            int scrollY = (int) ((aspectFrameLayout.getHeight() - getHeight()) * y1);
            scrollTo(0, scrollY);
        }
    }

    @Override
    public void cScrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The forced sync reloads currentCourseWareBean, which may be a newer page than the one that
     * failed.
     */
    @Override
    public void failRetry() {
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    public void setMaxHeight(int maxHeight) {
        imageView.setMaxHeight(maxHeight);
    }

    @Override
    public void resetSize(int width, int height) {
        if (aspectFrameLayout != null) {
            if (width > 0 && height > 0) {
                float aspect = 1.0f * width / height;
                aspectFrameLayout.setAspect(aspect);
                aspectFrameLayout.requestLayout();
            }
        }
    }
}
