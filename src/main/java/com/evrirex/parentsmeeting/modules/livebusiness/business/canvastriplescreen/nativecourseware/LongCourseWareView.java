/*
 * Shows one courseware page as a scrollable image and reports each switch to a listener, first
 * through onBegin and then through onResult. switchCourseWare records the requested bean, and
 * syncCourseShow decides whether that bean must be shown. If so, it posts a task that picks the
 * image source (blackboard drawable, offline file, pre-downloaded copy or remote URL), reads its
 * pixel bounds and passes it to loadImageWithFixedSize. Results return through onLoadResult, which
 * drops any result for a bean that is no longer current and records failures so failRetry can
 * force a reload. The parent ScrollBigImageView draws the image and reports decode errors through
 * its onLoadResult hook.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

import java.io.File;

public class LongCourseWareView extends ScrollBigImageView implements ICourseWareView {
    /**
     * Set from the last result for the current bean; failRetry reloads only while it is true.
     */
    boolean hasFail = false;
    /**
     * currentCourseWareBean is the latest requested page; showCourseWareBean is the last page a
     * load was started for, set before that load finishes.
     */
    private CourseWareBean currentCourseWareBean;
    private CourseWareBean showCourseWareBean;
    private String mPlanId;
    private boolean mIsLocal;
    /**
     * When enabled, a bean whose timestamp is later than timeStamp is held back until
     * alignTimeStamp raises timeStamp to reach it.
     */
    private boolean enableAlignTimeStamp;
    private long timeStamp;
    private OnSwitchStatusListener onSwitchStatusListener;

    public LongCourseWareView(Context context) {
        this(context, null);
    }

    final LogToFile logger;

    public LongCourseWareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        logger = new LogToFile(context, "LongCourseWareView");
    }

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        this.mIsLocal = isLocal;
        this.mPlanId = planId;
    }

    @Override
    public void switchCourseWare(CourseWareBean courseWareBean, boolean force) {
        this.currentCourseWareBean = courseWareBean;
        // Clears the stored image centre so the next image's onReady does not reuse the previous
        // page's scroll position.
        resetCenterXAndCenterY();
        syncCourseShow(force);
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        switchCourseWare(courseWareBean, false);
    }

    @Override
    public void alignTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        // Re-checks the current bean, so a bean held back for being ahead of the old timestamp can
        // now be shown.
        syncCourseShow(false);
    }

    @Override
    public void enableAlignTimeStamp(boolean enable) {
        this.enableAlignTimeStamp = enable;
    }

    @Override
    public View getView() {
        return this;
    }

    private void syncCourseShow(boolean force) {
        // Without force, a request for the bean already shown, whether the same reference or
        // equal(), is ignored.
        if (!force && showCourseWareBean == currentCourseWareBean) {
            return;
        }
        if (!force && showCourseWareBean != null && showCourseWareBean.equal(currentCourseWareBean)) {
            return;
        }
        // Example: with alignment enabled, a bean stamped 5000 is skipped while timeStamp is 4000;
        // force overrides the timestamp check but not a null bean.
        if (currentCourseWareBean == null || (currentCourseWareBean.timestamp > timeStamp && !force && enableAlignTimeStamp)) {
            return;
        }
        if (onSwitchStatusListener != null) {
            onSwitchStatusListener.onBegin(currentCourseWareBean);
        }
        // Captured so the posted task loads this bean even if currentCourseWareBean changes before
        // it runs.
        final CourseWareBean requestedCourseWareBean = currentCourseWareBean;
        post(new Runnable() {
            @Override
            public void run() {
                String picUrl = requestedCourseWareBean.imgUrl;
                String newPicUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
                Object drawableId = newPicUrl;
                final CourseWareBean courseWareBean = requestedCourseWareBean;
                final int blackBoardType = courseWareBean.blackBoardType;
                // Types 1 and 2 use a bundled black or white board drawable and ignore the image
                // URL.
                if (blackBoardType == 1) {
                    drawableId = R.drawable.bg_live_business_course_ware_black;
                } else if (blackBoardType == 2) {
                    drawableId = R.drawable.bg_live_business_course_ware_white;
                } else {
                    // Offline mode prefers the file stored for this plan and falls back to the
                    // remote URL when no file is found.
                    if (mIsLocal) {
                        String localPicPath = CourseResourceUtil.getPicCourseFileByPlanId(picUrl,
                                mPlanId);
                        drawableId = localPicPath;
                        if (!TextUtils.isEmpty(localPicPath)) {
                            logger.d("离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：" +
                                    "picUrl=" + picUrl
                                    + ", localPicPath=" + localPicPath);
                        } else {
                            drawableId = picUrl;
                        }
                    } else {
                        drawableId = picUrl;
                    }
                    // A non-empty pre-downloaded resource overrides both the local file and the
                    // remote URL.
                    if (!TextUtils.isEmpty(newPicUrl)) {
                        drawableId = newPicUrl;
                    }
                }
                logger.d("预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + drawableId
                        + ", blackBoardType[1: 黑板，2：白板]=" + blackBoardType);
                // This is a reference comparison, true only when the remote URL itself was chosen,
                // so only that case is downloaded first; a path, pre-downloaded copy or drawable
                // id goes straight to bounds decoding.
                if (drawableId == picUrl) {
                    final Object finalNewPicUrl = drawableId;
                    ImageLoader.with(getContext())
                            .load(drawableId)
                            .errorConfig(ImageLoader.with(getContext()).load(picUrl))
                            .downloadOnly(new RequestListener<File>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<File> target, boolean isFirstResource) {
                                    // With null bounds, loadImageWithFixedSize reports a failure
                                    // for this bean.
                                    loadImageWithFixedSize(courseWareBean,
                                            finalNewPicUrl, picUrl, null);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(File resource, Object model,
                                        Target<File> target, DataSource dataSource,
                                        boolean isFirstResource) {
                                    Size size = PictureSizeManager.decodeBitmapBounds(getContext(),
                                            resource);
                                    loadImageWithFixedSize(courseWareBean,
                                            resource.getAbsolutePath(), picUrl, size);
                                    return false;
                                }
                            });

                } else {
                    Size size = PictureSizeManager.decodeBitmapBounds(getContext(), drawableId);
                    loadImageWithFixedSize(courseWareBean, drawableId, picUrl, size);
                }
            }
        });
        // Marked as shown as soon as the task is posted, so a repeat request is ignored while
        // loading; after a failure only failRetry's forced call reloads it.
        showCourseWareBean = currentCourseWareBean;
    }

    /**
     * Reports a result only while its bean is still current, so a slow load for a page already
     * switched away from cannot override the newer one. The listener call is posted to the view's
     * queue.
     */
    private void onLoadResult(final CourseWareBean courseWareBean, final boolean result) {
        //保证切换后的结果
        if (currentCourseWareBean != courseWareBean) {
            return;
        }
        if (onSwitchStatusListener != null && courseWareBean != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onSwitchStatusListener != null) {
                        onSwitchStatusListener.onResult(result, courseWareBean);
                    }
                }
            });

        }
        hasFail = !result;
    }

    private void loadImageWithFixedSize(CourseWareBean courseWareBean, Object drawableId,
            Object originUrl,
            Size bitmapBounds) {
        // Missing or zero-area bounds mean the image could not be read, which counts as a failed
        // load.
        if (bitmapBounds == null
                || bitmapBounds.getHeight() * bitmapBounds.getWidth() <= 0) {
            onLoadResult(courseWareBean, false);
            return;
        }
        //设置宽高的逻辑放一起
        if (courseWareBean.width <= 0
                || courseWareBean.height <= 0) {
            // Dimensions are taken from the image only when either one is unset, so sizes already
            // on the bean are kept.
            courseWareBean.width = bitmapBounds.getWidth();
            courseWareBean.height = bitmapBounds.getHeight();
        }

        // Strings are paths or URLs and Integers are drawable ids; success is reported as soon as
        // the image is set, and later decode errors arrive through onLoadResult(boolean).
        if (drawableId instanceof String) {
            setImageFile(((String) drawableId));
            onLoadResult(courseWareBean, true);
        } else if (drawableId instanceof Integer) {
            setImageResource(((Integer) drawableId));
            onLoadResult(courseWareBean, true);
        } else {
            onLoadResult(courseWareBean, false);
        }
    }

    /**
     * Called from the parent's image listener on image or tile errors; the result applies to
     * whichever bean is current at that moment.
     */
    @Override
    protected void onLoadResult(boolean result) {
        super.onLoadResult(result);
        onLoadResult(currentCourseWareBean, result);
    }

    @Override
    public void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener) {
        this.onSwitchStatusListener = onSwitchStatusListener;
    }

    @Override
    public void cScrollToTop() {
        cScrollToTopInternal();
    }

    @Override
    public void resetSize(int width, int height) {
        resetSizeInternal(width, height);
    }

    @Override
    public void failRetry() {
        // Does nothing after a success; after a failure, force bypasses the already-shown and
        // timestamp checks.
        if (hasFail) {
            syncCourseShow(true);
        }
    }
}
