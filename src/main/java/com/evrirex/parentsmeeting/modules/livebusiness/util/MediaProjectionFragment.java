/*
 * Takes a single screenshot through MediaProjection, using a view-less fragment. screen() finds or
 * adds the fragment under the tag "mediaprojection" and sets the listener. Capture begins once
 * both the listener and the projection manager (set in onActivityCreated) exist, whichever arrives
 * second. The user's consent comes back in onActivityResult, which then mirrors the screen into a
 * one-image ImageReader, reads one frame, turns it into a Bitmap and reports it. Every outcome,
 * success or failure, reports to the listener once and clears it. The remaining overrides only
 * forward lifecycle events to Sensors analytics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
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
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;

import java.nio.ByteBuffer;

public class MediaProjectionFragment extends Fragment {
    String TAG = "MediaProjectionFragment";
    /**
     * One-shot: cleared after onGetBitmap or onFail, so a new screen() call is needed for each
     * capture.
     */
    private MediaListerner mediaListerner;
    /**
     * Passed to startActivityForResult; onActivityResult handles any result without comparing the
     * request code.
     */
    private static final int REQUEST_CODE_A = 1000;
    private MediaProjectionManager mediaProjectionManager;
    private int mScreenDensity;
    /**
     * Screen size in pixels, used for both the ImageReader and the virtual display so the frame
     * matches the screen.
     */
    private int mWindowWidth;
    private int mWindowHeight;
    private WindowManager mWindowManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMediaListerner(MediaListerner mediaListerner) {
        this.mediaListerner = mediaListerner;
        // A non-null manager means onActivityCreated has already run, so capture can start now;
        // otherwise onActivityCreated starts it.
        if (mediaProjectionManager != null) {
            startScreenCapture();
        }
    }

    @SuppressLint("ServiceCast")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = XesScreenUtils.getScreenWidth();
        mWindowHeight = XesScreenUtils.getScreenHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // densityDpi is given to the virtual display so it renders at the real screen's density.
        mScreenDensity = metrics.densityDpi;
        // Covers the first-time path: screen() set the listener before the fragment was attached,
        // while the manager was still null.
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
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XesLog.d(TAG, "onActivityResult:resultCode=" + resultCode);
        // A refused consent gives no projection here, and the refusal is reported through onFail.
        final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection != null) {
            // Virtual-display creation is posted to the main handler 300 ms after the result
            // arrives.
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

    private void startScreenCapture() {
        try {
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // Shows the system consent screen; the answer arrives in onActivityResult.
            startActivityForResult(captureIntent, REQUEST_CODE_A);
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaListerner != null) {
                mediaListerner.onFail();
                mediaListerner = null;
            }
        }
    }

    private void startCapture(final MediaProjection mediaProjection) {
        // maxImages is 1, so the reader holds only the newest frame for acquireLatestImage.
        @SuppressLint("WrongConstant") final ImageReader mImageReader = ImageReader.newInstance(mWindowWidth, mWindowHeight, 0x1, 1);
        final VirtualDisplay mVirtualDisplay;
        try {
            mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                    mWindowWidth, mWindowHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        } catch (Exception e) {
            // The projection is stopped when the display can't be created, so it is not left
            // running with no consumer.
            mediaProjection.stop();
            if (mediaListerner != null) {
                mediaListerner.onFail();
                mediaListerner = null;
            }
            return;
        }
        // The frame is read once, 500 ms after the display is created; if none has arrived by
        // then, the capture is reported as failed.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image = mImageReader.acquireLatestImage();
                XesLog.d(TAG, "startCapture:image=" + (image == null));
                if (image == null) {
                    if (mediaListerner != null) {
                        mediaListerner.onFail();
                        mediaListerner = null;
                    }
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                //每个像素的间距
                int pixelStride = planes[0].getPixelStride();
                //总的间距
                int rowStride = planes[0].getRowStride();
                // Rows in the buffer may be wider than the image. Example: width 1080, pixelStride
                // 4, rowStride 4352 gives 4352 - 4320 = 32 padding bytes, which is 8 extra pixels
                // per row.
                int rowPadding = rowStride - pixelStride * width;
                //创建bitmap
                Bitmap tmpBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                tmpBitmap.copyPixelsFromBuffer(buffer);
                //裁剪
                Bitmap bitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, width, height);
                // After the copy the image, projection and display are all released, since only
                // one frame is taken.
                image.close();
                mediaProjection.stop();
                mVirtualDisplay.release();
                if (mediaListerner != null) {
                    mediaListerner.onGetBitmap(bitmap);
                    mediaListerner = null;
                }
            }
        }, 500);
    }

    /**
     * An existing fragment is reused by tag. Because the commit is applied later, a new fragment's
     * listener is set before it attaches, and onActivityCreated starts the capture;
     * commitAllowingStateLoss avoids a throw if the activity state was already saved.
     */
    public static void screen(Activity activity, MediaListerner mediaListerner) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        MediaProjectionFragment mediaProjectionFragment = (MediaProjectionFragment) fragmentManager.findFragmentByTag("mediaprojection");
        if (mediaProjectionFragment == null) {
            mediaProjectionFragment = new MediaProjectionFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(mediaProjectionFragment, "mediaprojection");
            transaction.commitAllowingStateLoss();
        }
        mediaProjectionFragment.setMediaListerner(mediaListerner);
    }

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
