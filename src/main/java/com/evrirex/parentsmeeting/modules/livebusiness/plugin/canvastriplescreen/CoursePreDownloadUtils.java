/*
 * Prefetches courseware page images. preDownPic finds the current page in the list by pageId and
 * passes the pages after it, up to three, to loadPicPre. loadPicPre skips any URL already stored
 * as a local pad resource; otherwise it asks ImageLoader to download the file without displaying
 * it, and logs both outcomes through the IDataProvider. getResourceForUrl turns a URL's path into
 * a local file path through DownloadFiler and returns it only if that file exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description：课件预下载
 */

public class CoursePreDownloadUtils {

    private static final String TAG = "CoursePreDownloadUtils";

    /**
     * 预下载当前页之后的最多 3 页课件图片
     */
    public static void preDownPic(Context context, CourseWareBean preViewCourse, List<CourseWareBean> courseList, IDataProvider dataProvider) {
        // With no current page there is nothing to count from, so no logging and no download
        // happen.
        if (preViewCourse == null) {
            return;
        }
        String pageId = preViewCourse.pageId;
        dataProvider.logToFile(TAG, "预下载的图片地址是(当前显示的课件图片地址)：picUrl=" + preViewCourse.imgUrl);
        // With a null list or an empty pageId, only the log line above is written.
        if (courseList != null && !TextUtils.isEmpty(pageId)) {
            int index = 0;
            boolean isDown = false;
            // Pages before the match are skipped because isDown is still false, and the match
            // itself is skipped by continue. For the pages after it, index counts 1 to 3 and each
            // gets loadPicPre, with a break at 3. For example, with pages A–F and current page B,
            // pages C, D and E are fetched and F is never reached. If B is the last page, nothing
            // is fetched.
            for (CourseWareBean courseWareBean : courseList) {
                if (pageId.equals(courseWareBean.pageId)) {
                    dataProvider.logToFile(TAG, "预下载的图片地址是: 当前浏览的是(CoursePreDownloadUtils)：" + courseWareBean.imgUrl +
                            ", pageId=" + courseWareBean.pageId);
                    isDown = true;
                    continue;
                }
                dataProvider.logToFile(TAG, "预下载的图片地址是(for 循环参数)：" +
                        "index=" + index + ", preMaxPage=" + 3 + ", indexState=" + isDown + ", pageId=" + courseWareBean.pageId);
                // A later page that repeats the current pageId also hits continue, so it is
                // neither counted nor fetched.
                if (isDown) {
                    index++;
                    if (index > 3) {
                        isDown = false;
                    } else {
                        CoursePreDownloadUtils.loadPicPre(context, courseWareBean.imgUrl, dataProvider);
                        if (index == 3) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void loadPicPre(Context context, String picUrl, IDataProvider provider) {
        provider.logToFile(TAG, "预下载的图片地址是(需要预下载的地址)：picUrl=" + picUrl);
        // A non-empty result means an existing local copy, so no network request is made.
        String resourceForUrl = getResourceForUrl(picUrl);
        if (!TextUtils.isEmpty(resourceForUrl)) {
            return;
        }
        // downloadOnly fetches the image into the loader's cache as a File. Both listeners return
        // false, which leaves Glide's default handling of the request in place.
        ImageLoader.with(context)
                .load(picUrl)
                .downloadOnly(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        provider.logToFile(TAG, "预下载的图片地址是(CoursePreDownloadUtils onLoadFailed)：picUrl=" + model +
                                ", e=" + e + ", isFirstResource=" + isFirstResource);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        provider.logToFile(TAG, "预下载的图片地址是(CoursePreDownloadUtils onResourceReady)：picUrl=" + model +
                                ", model=" + model + ", dataSource=" + dataSource + ", isFirstResource=" + isFirstResource);
                        return false;
                    }
                });
    }

    /**
     * Always returns a new, empty, mutable list.
     */
    public static List<CourseWareBean> getCourseLivePicList() {
        List<CourseWareBean> cacheData = new ArrayList<>();

        return cacheData;
    }

    public static String getResourceForUrl(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            try {
                // Only the URL's path is used for the local lookup, without scheme, host or query.
                // A parse error gives null, just as a missing file does.
                String path = Uri.parse(picUrl).getPath();
                return getResourceForPath(path);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String getResourceForPath(String path) {
        // Returns the path only when DownloadFiler gives a non-empty path and a file exists there;
        // otherwise null.
        String fPath = DownloadFiler.getPadResourcePath(path);
        if (!TextUtils.isEmpty(fPath) && new File(fPath).exists()) {
            return fPath;
        }
        return null;
    }

}
