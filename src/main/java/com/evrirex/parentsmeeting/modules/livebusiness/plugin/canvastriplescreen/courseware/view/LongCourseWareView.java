/*
 * Shows one courseware image at a time in a scrollable big-image view, and tells a listener when
 * each switch begins and how it ends. switchCourseWare and alignTimeStamp both go through
 * syncCourseShow, which skips repeated requests and beans whose timestamp is still ahead. It then
 * posts work that picks a drawable, a pre-downloaded file, a plan-local file or the remote URL,
 * and measures the image. loadImageWithFixedSize applies the image and reports through
 * onLoadResult. onLoadResult sends the result only if that bean is still the current one, and
 * records failure so failRetry can force a reload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.ScrollBigImageView;

import java.io.File;

public class LongCourseWareView extends ScrollBigImageView implements ICourseWareView {
    private static final String LOG_TAG = "LongCourseWareView";
    /**
     * Last bean for which a load was started. It is set when the load is posted, not when it
     * finishes, so duplicate checks compare against work already in flight.
     */
    private CourseWareBean showCourseWareBean;
    /**
     * Most recently requested bean. Load results for any other bean are dropped.
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * Playback time that bean timestamps are compared with when alignment is enabled.
     */
    private long timeStamp;
    private boolean enableAlignTimeStamp;
    private ICourseWareView.OnSwitchStatusListener onSwitchStatusListener;
    private boolean mIsLocal;
    private String mPlanId;
    private IDataProvider mProvider;

    public LongCourseWareView(Context context) {
        this(context, null);
    }

    public LongCourseWareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        mIsLocal = isLocal;
        mPlanId = planId;
    }

    @Override
    public void switchCourseWare(CourseWareBean bean, boolean force) {
        currentCourseWareBean = bean;
        // Resets the scroll position before the new image is chosen, so a switch starts from the
        // default view even when the load is later skipped.
        resetCenterXAndCenterY();
        syncCourseShow(force);
    }

    public void switchCourseWare(CourseWareBean bean) {
        switchCourseWare(bean, false);
    }

    @Override
    public void alignTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        syncCourseShow(false);
    }

    @Override
    public void enableAlignTimeStamp(boolean enable) {
        enableAlignTimeStamp = enable;
    }

    private void syncCourseShow(boolean force) {
        // Same object as last time: nothing to do unless forced.
        if ((!force) && showCourseWareBean == currentCourseWareBean) {
            // 与上一次显示的一样不需要重复显示
            return;
        }
        // A different object with equal display data is also skipped. A null last bean falls
        // through.
        if ((!force) && showCourseWareBean != null && showCourseWareBean.equalBean(currentCourseWareBean)) {
            // 图片的显示信息一样不需要重复显示
            return;
        }
        // 若当前时间小于课件投影的时间，不切换。除非 force 或者未开启时间对齐
        if (currentCourseWareBean != null && (currentCourseWareBean.timestamp <= timeStamp || force || !enableAlignTimeStamp)) {
            // Reached when a bean exists and either force is set, alignment is disabled, or its
            // timestamp is not later than timeStamp. Example: bean.timestamp 5000 with timeStamp
            // 4000 and alignment on is held back, and a later alignTimeStamp(5000) shows it.
            if (onSwitchStatusListener != null) {
                onSwitchStatusListener.onBegin(currentCourseWareBean);
            }
            // Captured so the posted task loads this bean even if currentCourseWareBean changes
            // before it runs.
            final CourseWareBean requestedBean = currentCourseWareBean;
            post(new Runnable() {
                @Override
                public void run() {
                    // 计算size
                    CourseWareBean bean = requestedBean;
                    // A non-empty path from the pre-download cache takes priority over the local
                    // and remote sources for normal images.
                    String path = CoursePreDownloadUtils.getResourceForUrl(bean.imgUrl);
                    Object url = path;
                    // Type 1 and 2 are plain boards drawn from a resource id, so url becomes an
                    // Integer and no file lookup happens.
                    if (bean.blackBoardType == 1) {
                        url = R.drawable.bg_live_business_course_ware_black;
                    } else if (bean.blackBoardType == 2) {
                        url = R.drawable.bg_live_business_course_ware_white;
                    } else {
                        String localPicPath = bean.imgUrl;
                        // In local mode the plan-specific file is used when it exists. Otherwise
                        // the remote URL is kept.
                        if (mIsLocal) {
                            // 使用固定路径
                            localPicPath = CourseResourceUtil.getPicCourseFileByPlanId(bean.imgUrl, mPlanId);
                            if (!TextUtils.isEmpty(localPicPath)) {
                                if (mProvider != null) {
                                    mProvider.logToFile(LOG_TAG, "离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + bean.imgUrl + ", localPicPath=" + localPicPath);
                                }
                            } else {
                                localPicPath = bean.imgUrl;
                            }
                        }

                        // 优先使用预下载的地址
                        if (!TextUtils.isEmpty(path)) {
                            if (mProvider != null) {
                                mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + bean.imgUrl + ", localPicPath=" + path);
                            }
                        } else {
                            url = localPicPath;
                        }
                    }

                    Object newPicUrl = url;
                    if (mProvider != null) {
                        mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + newPicUrl + ", blackBoardType[1: 黑板，2：白板]=" + bean.blackBoardType);
                    }

                    // 仍是网络地址时先下载再显示
                    if (newPicUrl == bean.imgUrl) {
                        // Reached when url is still the very same String object as bean.imgUrl,
                        // meaning no cache or local file replaced it. The image is then downloaded
                        // to a file first so its bounds can be decoded from disk.
                        ImageLoader.with(getContext()).load(newPicUrl)
                                .errorConfig(ImageLoader.with(getContext()).load(bean.imgUrl))
                                .downloadOnly(new RequestListener<File>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                        // With no file there is no size, so loadImageWithFixedSize
                                        // reports failure.
                                        loadImageWithFixedSize(bean, newPicUrl, bean.imgUrl, null);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                        Size size = PictureSizeManager.decodeBitmapBounds(getContext(), file);
                                        loadImageWithFixedSize(bean, file.getAbsolutePath(), bean.imgUrl, size);
                                        return false;
                                    }
                                });
                    } else {
                        // Resource ids and local paths are measured directly. A null or empty path
                        // yields no usable size and ends as a failure.
                        Size size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                        loadImageWithFixedSize(bean, newPicUrl, bean.imgUrl, size);
                    }
                }
            });
            // Marked as shown right after posting, so the next identical request returns early
            // even while this load is pending.
            showCourseWareBean = currentCourseWareBean;
        }
    }

    /**
     * 课件图片加载结果回调给监听者
     *
     * @param bean
     * @param result
     */
    private void onLoadResult(CourseWareBean bean, boolean result) {
        // Stale results from an earlier switch are ignored, so they neither reach the listener nor
        // change hasFail.
        if (currentCourseWareBean != bean) {
            return;
        }
        if (onSwitchStatusListener != null && bean != null) {
            // The listener call is posted to the view's message queue, whatever thread produced
            // the result.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onSwitchStatusListener != null) {
                        onSwitchStatusListener.onResult(result, bean);
                    }
                }
            });
        }
        // Kept for failRetry: a failed current load enables a forced retry.
        hasFail = !result;
    }

    private void loadImageWithFixedSize(CourseWareBean bean, Object newPicUrl, Object url, Size size) {
        boolean onResult = false;
        // A missing size or a zero or negative area counts as a decode failure.
        if (size == null || size.getWidth() * size.getHeight() <= 0) {
            // 图片解析出错，按失败处理
            onLoadResult(bean, onResult);
        } else {
            onResult = true;
            // Fills the bean's size from the decoded bounds only when it has none. Example: width
            // 0 with decoded bounds 750x3000 sets 750x3000, while a bean already at 750x2000 keeps
            // its values.
            if (bean.width <= 0 || bean.height <= 0) {
                bean.width = size.getWidth();
                bean.height = size.getHeight();
            }
            if (newPicUrl instanceof String) {
                setImageFile((String) newPicUrl);
                onLoadResult(bean, onResult);
            } else if (newPicUrl instanceof Integer) {
                setImageResource(((Integer) newPicUrl));
                onLoadResult(bean, onResult);
            } else {
                // Neither a path nor a resource id, so it is reported as a failure.
                onResult = false;
                onLoadResult(bean, onResult);
            }
        }
    }

    @Override
    protected void onLoadResult(boolean result) {
        super.onLoadResult(result);
        // Results reported by the base view are attributed to whatever bean is current at that
        // moment.
        onLoadResult(currentCourseWareBean, result);
    }

    @Override
    public void setOnSwitchStatusListener(ICourseWareView.OnSwitchStatusListener onSwitchStatusListener) {
        this.onSwitchStatusListener = onSwitchStatusListener;
    }

    @Override
    public void cScrollToTop() {
        cScrollToTopInternal();
    }

    @Override
    public void resetSize(int canvasWidth, int canvasHeight) {
        resetSizeInternal(canvasWidth, canvasHeight);
    }

    /**
     * True after the current bean's last reported load failed.
     */
    boolean hasFail = false;

    @Override
    public void failRetry() {
        // Only a recorded failure triggers a reload. force bypasses both duplicate checks and the
        // timestamp gate.
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    @Override
    public void init(IDataProvider provider) {
        mProvider = provider;
        // init must run before loads for file logging, since mProvider stays null until then.
        setLogger(provider.getDLLogger());
    }

    @Override
    public View getView() {
        return this;
    }
}
