/*
 * Captures a screenshot of the lesson, uploads it to cloud storage and posts a mark request built
 * from the uploaded image URL. screenShortAndBuildMark chooses one of three capture paths. The
 * media projection path hands its bitmap to a callback. The observer for the key_yw_screen_shot
 * event reads the shared combined bitmap instead. Both reach uploadImage, whose success callback
 * builds the request with buildCreateMarkRequestEntity, runs the onUploadImageSuccess hook and
 * then createOrModifyMark, which posts JSON to getCreateMarkUrl. Subclasses supply the URL, the
 * entity, the capture mode and the success and failure handling, while the observer stays
 * registered from the constructor until onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.io.File;

public abstract class BaseYwScreenShotBll implements ILiveMarkAction {

    private static final String TAG = "BaseYwScreenShotBll";
    protected LiveHttpManager mLiveHttpManager;
    /**
     * Created on the first upload and reused for every later one.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;
    protected Context mContext;
    /**
     * These flags are set through ILiveMarkAction and kept for subclasses to read.
     */
    protected boolean isTrainMode;
    protected boolean isStartClass;

    public BaseYwScreenShotBll(Context context,
                               LiveHttpManager liveHttpManager, LifecycleOwner lifecycleOwner) {
        this.mContext = context;
        this.mLiveHttpManager = liveHttpManager;

        // The observer field is already set here, because instance field initializers run before
        // the constructor body whatever their place in the source.
        PluginEventBus.register(lifecycleOwner, "key_yw_screen_shot", mYwScreenShotObserver);
    }

    private Observer<PluginEventData> mYwScreenShotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Only the course-ware result operation is handled; any other operation on this key
            // falls through the switch untouched. Each of the three outcomes below ends with
            // YwMarkEventBridge.end.
            switch (pluginEventData.getOperation()) {
                case "yw_screen_shoot_course_ware_result":
                    if (!pluginEventData.getBoolean("key_yw_screen_shoot_course_ware_result")) {
                        String screenShotFailure = pluginEventData.getString("key_yw_screen_shoot_course_ware_failure_desc");
                        // A failed result without a description falls back to a default message.
                        markFailure(TextUtils.isEmpty(screenShotFailure) ? "截屏失败" : screenShotFailure);

                        // 取消监听
                        YwMarkEventBridge.end(BaseYwScreenShotBll.class);
                    } else {
                        // The event carries only success or failure, and the image itself is read
                        // from the shared YwMarkShareBitmap.mCombineBitmap. A true result whose
                        // shared bitmap is empty still counts as a failure.
                        if (YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCombineBitmap)) {
                            markFailure("优网课件区截屏失败");
                            // 取消监听
                            YwMarkEventBridge.end(BaseYwScreenShotBll.class);
                            return;
                        }

                        // 构建本地文件
                        File file = YwMarkUtils.createLocalFiled(YwMarkShareBitmap.mCombineBitmap);
                        uploadImage(file);

                        // 取消监听
                        YwMarkEventBridge.end(BaseYwScreenShotBll.class);
                    }
                    break;
            }
        }
    };

    /**
     * 标记失败
     */
    protected abstract void markFailure(String errorMsg);

    /**
     * 是否用 surfaceview 截屏
     *
     * @return
     */
    protected abstract boolean enableSurfaceViewScreenshot();

    /**
     * 截屏并且创建标记
     */
    protected void screenShortAndBuildMark() {
        // On API 24 and up the pixel-copy path is tried first. The catch only covers an exception
        // thrown while starting it, and after such an exception media projection is used instead.
        if (enableSurfaceViewScreenshot()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // 7.0 优先 pixel copy
                    usePixelCopyScreenShot();
                } catch (Exception e) {
                    // pixel copy 失败，走 mediaProjection截屏
                    useMediaProjectionScreen();
                }
            } else {
                // 7.0以下走 mediaProjection
                useMediaProjectionScreen();
            }
        } else {
            // view 缓存截屏
            useViewBitmapCacheScreenShot();
        }
    }

    /**
     * 通过 view的 bitmap缓存获取截屏
     */
    private void useViewBitmapCacheScreenShot() {
        YwMarkEventBridge.startScreenShot(BaseYwScreenShotBll.class);
    }

    /**
     * 使用 Android24 以上pixel copy进行截屏
     */
    private void usePixelCopyScreenShot() {
        YwMarkEventBridge.startCourseStreamScreenShot(BaseYwScreenShotBll.class);
    }

    /**
     * MediaProjection截屏
     */
    private void useMediaProjectionScreen() {
        // The subclass hook runs before the capture is requested.
        dismissMediaControl();
        // mContext must be an Activity for this path, because the cast throws ClassCastException
        // otherwise.
        MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
            @Override
            public void onGetBitmap(final Bitmap bitmap) {
                if (YwMarkUtils.isEmptyBitmap(bitmap)) {
                    markFailure("screen shoot bitmap == null");
                    return;
                }

                // Clipping, scaling and writing the file run on a cached pool thread, so on this
                // path uploadImage is also called from that thread. clipFullScreenBitmap cannot
                // return null here, because an empty bitmap was already rejected above.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 裁剪全屏截屏的图
                        Bitmap clipedBitmap = clipFullScreenBitmap(bitmap);

                        // 缩放后生成本地文件
                        File file = YwMarkUtils.createLocalFiled(YwMarkUtils.createScaleBitmap(clipedBitmap, true));

                        uploadImage(file);
                    }
                });
            }

            @Override
            public void onFail() {
                markFailure("get screenshot bitmap failure");
            }
        });
    }

    /**
     * 取消 mediacontrol的显示
     */
    protected abstract void dismissMediaControl();

    /**
     * Crops to the PPT area kept in the shared holder. If the width or height is 0, the full
     * bitmap is returned. If the clip throws or
     * comes out empty, the full bitmap is kept as well. Null is returned only for an empty input.
     */
    private Bitmap clipFullScreenBitmap(Bitmap bitmap) {
        if (YwMarkUtils.isEmptyBitmap(bitmap)) {
            return null;
        }

        if (YwMarkShareBitmap.pptAreaW == 0 || YwMarkShareBitmap.pptAreaH == 0) {
            return bitmap;
        }

        Bitmap result = null;
        try {
            result = YwMarkUtils.clip(bitmap, YwMarkShareBitmap.pptAreaStartX, YwMarkShareBitmap.pptAreaStartY,
                    YwMarkShareBitmap.pptAreaW, YwMarkShareBitmap.pptAreaH, true);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        if (YwMarkUtils.isEmptyBitmap(result)) {
            return bitmap;
        }

        return result;
    }

    /**
     * 上传截图给后台
     *
     * @param file
     */
    private void uploadImage(final File file) {
        final String filePath = file.getAbsolutePath();
        try {
            // A file that was never written, or no longer exists, is reported as a failure before
            // any upload starts.
            if (TextUtils.isEmpty(filePath) || !file.exists()) {
                markFailure("file error ");
                return;
            }

            CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
            cloudUploadEntity.setFilePath(filePath);
            // Type 1 and the LIVE_MARK cloud directory are the same for every mark image.
            cloudUploadEntity.setType(1);
            cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
            if (mCloudUploadBusiness == null) {
                mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
            }
            mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                @Override
                public void onSuccess(XesCloudResult result) {
                    // 封装mark数据，上报后台
                    MarkRequestEntity entity = buildCreateMarkRequestEntity(result.getHttpPath());
                    // The same entity object goes to the hook and then to the request, so a
                    // subclass sees it, and can change it, before it is posted.
                    onUploadImageSuccess(entity);
                    createOrModifyMark(file, entity);
                }

                @Override
                public void onError(XesCloudResult result) {
                    // A null result gives an empty detail string instead of throwing.
                    markFailure("xes clond update error =  " + (result != null ? result.getErrorMsg() : ""));
                }

                @Override
                public void onProgress(XesCloudResult result, int progress) {

                }
            });
        } catch (Exception e) {
            // An exception while preparing the upload goes to LiveCrashReport and does not reach
            // markFailure.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 构建标记请求实体模型
     *
     * @param uploadResultUrl
     * @return
     */
    protected abstract MarkRequestEntity buildCreateMarkRequestEntity(String uploadResultUrl);

    /**
     * Empty hook that subclasses override to act on the entity once the image is uploaded.
     */
    protected void onUploadImageSuccess(MarkRequestEntity entity) {

    }

    /**
     * 获取创建标记地址
     */
    public abstract String getCreateMarkUrl();

    /**
     * 创建或者修改标记
     *
     * @param file
     * @param markRequestEntity
     */
    protected void createOrModifyMark(final File file, final MarkRequestEntity markRequestEntity) {

        // The URL is asked for on every call, so a subclass can derive it from its current config.
        String mCreateMarkUrl = getCreateMarkUrl();
        mLiveHttpManager.sendJsonPost(mCreateMarkUrl, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The local image is deleted only when AppConfig.isPulish is true, and it stays on
                // disk otherwise. onCreateMarkSucceed gets the File either way, so it may no
                // longer exist by then.
                if (AppConfig.isPulish) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                onCreateMarkSucceed(file, markRequestEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFailure(" create mark onPmError "
                );
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFailure(" create mark onPmFailure = " + msg);
            }
        });
    }

    /**
     * 创建标记成功
     *
     * @param file
     * @param markRequestEntity
     */
    protected abstract void onCreateMarkSucceed(File file, MarkRequestEntity markRequestEntity);

    @Override
    public void setIsStartClass(boolean isStartClass) {
        this.isStartClass = isStartClass;
    }

    @Override
    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor.
        PluginEventBus.unregister("key_yw_screen_shot", mYwScreenShotObserver);
    }
}
