/*
 * Base IMarkScreenShot that picks a capture route and turns each outcome into a callback. When the
 * current mode has video, meaning isPlayVideo in playback or isPushStream live, API 24 and above
 * request a course-stream capture through YwMarkEventBridge and fall back to MediaProjection if
 * that request throws. Older devices go straight to MediaProjection. Without video, a view capture
 * is requested instead. Bridge results come back asynchronously through an observer that reads the
 * shared combined bitmap. MediaProjection results arrive through a listener and are cropped,
 * scaled and written on a pool thread. initialize must be called before startScreenShot, or
 * results are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;

import java.io.File;

public class YwMarkScreenShot implements IMarkScreenShot {

    /**
     * Protected so subclasses apply the same playback-or-live flag choice.
     */
    protected boolean mIsPlayBack;

    /**
     * Stays null until initialize; markSuccess and markFailure silently drop results while it is
     * null.
     */
    private IMarkScreenShot.CallBack mCallBack;

    /**
     * Cast to Activity for MediaProjection, so it must be an Activity when that route runs.
     */
    private Context mContext;

    public YwMarkScreenShot(boolean isPlayBack, LifecycleOwner owner) {
        this.mIsPlayBack = isPlayBack;
        // The observer field is assigned before this call, since field initializers run before the
        // constructor body.
        PluginEventBus.register(owner, "key_yw_screen_shot", mYwScreenShotObserver);
    }

    @Override
    public void initialize(Context context, CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public void startScreenShot() {
        if (mIsPlayBack ? YwCourseConstant.isPlayVideo : YwCourseConstant.isPushStream) {
            // VERSION_CODES.N is API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    usePixelCopyScreenShot();
                } catch (Exception e) {
                    useMediaProjectionScreen();
                }
            } else {
                useMediaProjectionScreen();
            }
        } else {
            // With no video running, the content is captured from views rather than the stream.
            useViewBitmapCacheScreenShot();
        }
    }

    /**
     * 通过view直接截取bitmap
     */
    private void useViewBitmapCacheScreenShot() {
        // The request is keyed by YwMarkScreenShot.class, the same class the observers pass to
        // end.
        YwMarkEventBridge.startScreenShot(YwMarkScreenShot.class);
    }

    /**
     * 使用像素拷贝方式截取全区域bitmap
     */
    protected void usePixelCopyScreenShot() {
        YwMarkEventBridge.startCourseStreamScreenShot(YwMarkScreenShot.class);
    }

    /**
     * MediaProjection
     */
    protected void useMediaProjectionScreen() {
        // The callback is asked to dismiss the media controls before capture; this step is skipped
        // if initialize was never called.
        if (mCallBack != null) {
            mCallBack.dismissMediaControl();
        }
        MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
            @Override
            public void onGetBitmap(Bitmap bitmap) {
                // An empty or null bitmap fails at once, without any thread-pool work.
                if (YwMarkUtils.isEmptyBitmap(bitmap)) {
                    markFailure("screen shoot bitmap == null");
                    return;
                }
                // Cropping, scaling and file writing run on the cached pool, so markSuccess and
                // markFailure are called from a pool thread here.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Order is crop to the PPT area, then scale, then write; a null file means
                        // the write failed.
                        File toFile = YwMarkUtils.createLocalFiled(YwMarkUtils.createScaleBitmap(clipFullScreenBitmap(bitmap), true));
                        if (toFile == null) {
                            markFailure("截图失败.");
                            return;
                        }
                        markSuccess(toFile.getPath());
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
     * 裁剪全区域bitmap
     */
    private Bitmap clipFullScreenBitmap(Bitmap oldBitmap) {
        // Returns null for empty input; the MediaProjection path has already filtered this case
        // out.
        if (YwMarkUtils.isEmptyBitmap(oldBitmap)) {
            return null;
        }
        // A zero width or height means the area is unset, and the whole bitmap is returned.
        // An area that starts at x 0 or y 0 is still cropped.
        if (YwMarkShareBitmap.pptAreaW == 0 || YwMarkShareBitmap.pptAreaH == 0) {
            return oldBitmap;
        }
        Bitmap newBitmap = null;
        try {
            // For example, pptAreaW 800 and pptAreaH 600 lead to a clip attempt, while pptAreaW 0
            // returns the original before this point.
            newBitmap = YwMarkUtils.clip(oldBitmap, YwMarkShareBitmap.pptAreaStartX,
                    YwMarkShareBitmap.pptAreaStartY, YwMarkShareBitmap.pptAreaW,
                    YwMarkShareBitmap.pptAreaH, true);
        } catch (Exception e) {
            // A clip exception is swallowed, and the method falls back to the original bitmap
            // below.
            e.printStackTrace();
        }
        // An empty clip result also yields the uncropped original, so the caller never receives
        // null here.
        return YwMarkUtils.isEmptyBitmap(newBitmap) ? oldBitmap : newBitmap;
    }

    protected void markSuccess(String mCourseWareShotFileName) {
        if (mCallBack != null) {
            mCallBack.screenShotSuccess(mCourseWareShotFileName);
        }
    }

    protected void markFailure(String failDesc) {
        if (mCallBack != null) {
            mCallBack.screenShotFailure(failDesc);
        }
    }

    /**
     * Handles only "yw_screen_shoot_course_ware_result"; other operations on this key, such as the
     * subclass one, pass through untouched.
     */
    private Observer<PluginEventData> mYwScreenShotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            switch (operation) {
                case "yw_screen_shoot_course_ware_result": {
                    boolean mScreenShotCourseWareSuccess = data.getBoolean("key_yw_screen_shoot_course_ware_result");
                    if (!mScreenShotCourseWareSuccess) {
                        String failureDesc = data.getString("key_yw_screen_shoot_course_ware_failure_desc");
                        markFailure(TextUtils.isEmpty(failureDesc) ? "截屏失败" : failureDesc);
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                        return;
                    }
                    // Reads the shared static combined bitmap, which must be filled by the time a
                    // success flag arrives.
                    if (YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCombineBitmap)) {
                        markFailure("优网课件区截屏失败");
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                        return;
                    }
                    File toFile = YwMarkUtils.createLocalFiled(YwMarkShareBitmap.mCombineBitmap);
                    if (toFile == null) {
                        markFailure("截图失败.");
                        return;
                    }
                    markSuccess(toFile.getPath());
                    YwMarkEventBridge.end(YwMarkScreenShot.class);
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes only this class's observer; subclasses call super and then remove their own.
        PluginEventBus.unregister("key_yw_screen_shot", mYwScreenShotObserver);
    }
}
