/*
 * Takes one screenshot of the device screen through MediaProjection and hands it to a
 * MediaListerner as a Bitmap. screen() adds a headless fragment and registers the listener. The
 * permission intent is launched only once both the listener is set and onActivityCreated has
 * fetched the projection manager, whichever of the two happens last. The granted projection drives
 * a virtual display that renders into an ImageReader, and after a delay the latest frame is copied
 * into a Bitmap. Each callback, onFail or onGetBitmap, clears the listener, so it fires at most
 * once per registration.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoInter;

import java.nio.ByteBuffer;

public class MediaProjectionFragment extends Fragment {
    String TAG = "MediaProjectionFragment";
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 1000;
    private MediaProjectionManager mediaProjectionManager;
    private WindowManager mWindowManager;
    /**
     * Width, height and density are filled in onActivityCreated. The ImageReader and the virtual
     * display both use the same width and height, so frames match the reader's size.
     */
    private int mWindowWidth;
    private int mWindowHeight;
    private int mScreenDensity;
    /**
     * Holds the one pending callback. It is nulled right after onFail or onGetBitmap, so a result
     * arriving later for the same request is dropped.
     */
    private MediaListerner mediaListerner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Capture starts here only if onActivityCreated has already run, which is when the manager is
     * non-null. Otherwise onActivityCreated starts it, so the order of attach and registration
     * does not matter.
     */
    public void setMediaListerner(MediaListerner mediaListerner) {
        this.mediaListerner = mediaListerner;
        if (mediaProjectionManager != null) {
            startScreenCapture();
        }
    }

    @SuppressLint("ServiceCast")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // A non-null manager marks that the fragment is attached; setMediaListerner checks it.
        mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = XesScreenUtils.getScreenWidth();
        mWindowHeight = XesScreenUtils.getScreenHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenDensity = displayMetrics.densityDpi;
        // Mirror of the check in setMediaListerner: this path starts capture when the listener was
        // registered before the fragment was attached.
        if (mediaListerner != null) {
            startScreenCapture();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        XesLog.d(TAG, "onResume");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        XesLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        XesLog.d(TAG, "onStop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XesLog.d(TAG, "onActivityResult:resultCode=" + resultCode);
        // A null projection is reported through onFail. A non-null one is held final so the
        // delayed runnable can use it.
        final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection != null) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCapture(mediaProjection);
                }
            }, 300);
        } else {
            if (mediaListerner != null) {
                mediaListerner.onFail();
                mediaListerner = null;
            }
        }
    }

    //申请捕捉权限，发意图给系统，用户授权后会弹一个页面让用户选择允不允许
    private void startScreenCapture() {
        try {
            //获取授权
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
            Activity activity = getActivity();
            if (activity != null) {
                PauseNotStopVideoInter pauseNotStopVideoInter = ProxUtil.getProxUtil().get(activity, PauseNotStopVideoInter.class);
                if (pauseNotStopVideoInter != null) {
                    pauseNotStopVideoInter.setPause(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaListerner != null) {
                mediaListerner.onFail();
                mediaListerner = null;
            }
        }
    }

    private void startCapture(final MediaProjection mediaProjection) {
        // The reader holds at most one image, so acquireLatestImage later gets the newest rendered
        // frame.
        final ImageReader mImageReader = ImageReader.newInstance(mWindowWidth, mWindowHeight, 0x1, 1);
        final VirtualDisplay mVirtualDisplay;
        try {
            //权限获取成功后执行，创建虚拟屏幕
            mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                    mWindowWidth, mWindowHeight, mScreenDensity, 0x10, mImageReader.getSurface(), null, null);
        } catch (Exception e) {
            // If the virtual display cannot be created, the projection is stopped and the listener
            // gets onFail.
            mediaProjection.stop();
            if (mediaListerner != null) {
                mediaListerner.onFail();
                mediaListerner = null;
            }
            return;
        }
        // The frame is read only after a delay, giving the virtual display time to render into the
        // reader.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image = null;
                try {
                    // acquireLatestImage may return null when no frame has arrived yet. Exceptions
                    // are reported to XrsCrashReport and handled as a null image.
                    image = mImageReader.acquireLatestImage();
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
                XesLog.d(TAG, "startCapture:image=" + (image == null));
                // Without a frame, the projection, display and reader are all released before
                // onFail, so nothing keeps capturing.
                if (image == null) {
                    mediaProjection.stop();
                    mVirtualDisplay.release();
                    mImageReader.close();
                    if (mediaListerner != null) {
                        mediaListerner.onFail();
                        mediaListerner = null;
                    }
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                //每个像素的间距
                int pixelStride = planes[0].getPixelStride();
                //总的间距
                int rowStride = planes[0].getRowStride();
                // Rows in the buffer can be wider than the image. For example, with width 1080,
                // pixelStride 4 and rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes, or 8
                // pixels. The bitmap is therefore made 1088 wide so copyPixelsFromBuffer matches
                // the buffer layout row for row.
                int rowPadding = rowStride - pixelStride * width;
                Bitmap mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                mBitmap.copyPixelsFromBuffer(buffer);
                // Cropping back to width by height drops the padding columns added above.
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
                // The image is closed and every capture resource released before delivery, so each
                // capture is one-shot.
                image.close();
                mediaProjection.stop();
                mVirtualDisplay.release();
                mImageReader.close();
                if (mediaListerner != null) {
                    mediaListerner.onGetBitmap(mBitmap);
                    mediaListerner = null;
                }
            }
        }, 500);
    }

    /**
     * Reuses the fragment tagged "mediaprojection" if one exists; otherwise it adds a new headless
     * one. commitAllowingStateLoss lets the add go through even after state is saved. The commit
     * is not immediate, so a new fragment usually has no manager yet, and capture then starts from
     * onActivityCreated.
     */
    public static void screen(Activity activity, MediaListerner mediaListerner) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        MediaProjectionFragment mediaProjectionFragment = (MediaProjectionFragment) fragmentManager.findFragmentByTag("mediaprojection");
        if (mediaProjectionFragment == null) {
            mediaProjectionFragment = new MediaProjectionFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(mediaProjectionFragment, "mediaprojection");
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Replaces any listener still pending on a reused fragment.
        mediaProjectionFragment.setMediaListerner(mediaListerner);
    }

    /**
     * These overrides forward lifecycle and visibility events to SensorsDataAutoTrackHelper for
     * analytics tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
