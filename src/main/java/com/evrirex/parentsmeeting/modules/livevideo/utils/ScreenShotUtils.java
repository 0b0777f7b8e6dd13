/*
 * Captures a screenshot of a live-video screen by combining a player video frame with a capture of
 * the activity's window, and offers static helpers to register an image file with the system
 * gallery. A caller sets a ScreenShotListener and then calls getScreenShortBitmap. The frame
 * request goes to PlayerView, whose callback posts through AppMainHandler to grab the decor view's
 * drawing cache, merge the two images in createBimap and report the result. The shoting flag is
 * shared between the request and its callback and keeps only one capture pending at a time.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

public class ScreenShotUtils {
    private String TAG = "ScreenShotSimple";
    private PlayerService mVPlayer;
    private RtcScreenshot mRtcPlayer;
    private LiveGetInfo mGetInfo;
    private Context mContext;
    /**
     * Set while a capture is pending; any call made meanwhile returns without doing anything.
     */
    private boolean shoting = false;
    private boolean isMediaProjectionType = false;
    /**
     * Receives onSuccess or onFailed; every report checks it for null first, so a capture with no
     * listener just drops its result.
     */
    ScreenShotListener screenShotListener;
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Resolves the RtcScreenshot through ProxUtil for this context; a capture only proceeds if it
     * or the given player is non-null.
     */
    public ScreenShotUtils(Context context, PlayerService vPlayer, LiveGetInfo getInfo) {
        mContext = context;
        mVPlayer = vPlayer;
        mGetInfo = getInfo;
        mRtcPlayer = ProxUtil.getProxUtil().get(context, RtcScreenshot.class);
    }

    public void setMediaProjectionType(boolean mediaProjectionType) {
        isMediaProjectionType = mediaProjectionType;
    }

    public void setShotListener(ScreenShotListener listener) {
        screenShotListener = listener;
    }

    /**
     * Starts one asynchronous capture. It returns silently, with no listener call, when there is
     * no context, a capture is already pending, or both players are null; a context that is not an
     * Activity just clears the flag again.
     */
    public void getScreenShortBitmap() {
        if (mContext == null) {
            return;
        }
        // Looked up on the first call and kept for later calls.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (shoting)
            return;
        if (mVPlayer == null && mRtcPlayer == null) {
            return;
        }
        // The flag is cleared when the asynchronous bitmap callback runs, or here on a failure.
        shoting = true;
        try {
            if (mContext instanceof Activity) {
                // PlayerView delivers the frame and its timestamp through OnGetBitmap; the
                // timestamp is not used here.
                new PlayerView().getBitmap(null, mVPlayer, (Activity) mContext, new PlayerView.OnGetBitmap() {
                    @Override
                    public void onGetBitmap(final Bitmap bitmap, final long timestamp) {
                        // Posting through AppMainHandler runs the flag reset and the window
                        // capture as one posted task, so the flag is already cleared when the
                        // listener is called.
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                shoting = false;
                                onGetBitmap2(bitmap);
                            }
                        });
                    }

                    // Reads the decor view's drawing cache, which holds the window as drawn, and
                    // combines it with the frame; the frame may be null, in which case only the
                    // window image is used.
                    public void onGetBitmap2(Bitmap bitmap) {
                        View dView = ((Activity) mContext).getWindow().getDecorView();
                        dView.setDrawingCacheEnabled(true);
                        dView.buildDrawingCache();
                        Bitmap o = dView.getDrawingCache();
                        if (o != null) {
                            final Bitmap newBitmap = createBimap(bitmap, o);
                            if (newBitmap == null) {
                                if (screenShotListener != null)
                                    screenShotListener.onFailed();
                                return;
                            }
                            // Both source bitmaps are recycled only after createBimap has drawn
                            // them into the new bitmap, which the listener then receives.
                            dView.destroyDrawingCache();
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            o.recycle();
                            // onSuccess runs on a fresh thread at normal priority rather than on
                            // the posting thread, so listener code that touches views has to
                            // switch threads itself.
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    if (screenShotListener != null)
                                        screenShotListener.onSuccess(newBitmap);
                                }
                            };
                            if (t.getPriority() != Thread.NORM_PRIORITY)
                                t.setPriority(Thread.NORM_PRIORITY);
                            t.start();
                        } else {
                            // With no drawing cache the capture fails: caching is switched off
                            // again and the frame is freed before onFailed.
                            dView.destroyDrawingCache();
                            dView.setDrawingCacheEnabled(false);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (screenShotListener != null)
                                screenShotListener.onFailed();
                        }
                    }
                });
            } else {
                shoting = false;
            }
        } catch (Exception e) {
            // A failure while requesting the frame is reported to the listener and the crash
            // reporter, and the flag is cleared so a later call can try again.
            e.printStackTrace();
            if (screenShotListener != null)
                screenShotListener.onFailed();
            LiveCrashReport.postCatchedException(TAG, e);
            shoting = false;
        }
    }

    private boolean isRtc() {
        // True only in "in-class" mode with pattern 13, 25, a 3v3 or a 1v6 pattern; a null
        // mGetInfo gives false.
        boolean rtc = mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25 || LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
        return rtc;
    }

    private boolean isHalfBodyUI() {
        return mGetInfo != null && mGetInfo.isHalfBodyUI();
    }

    public interface ScreenShotListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Registers the file at path with MediaStore under title and description, then asks the media
     * scanner to scan it. It returns true once the insert and the first broadcast succeed; an
     * exception in either returns false.
     */
    public static boolean saveToGallery(Context context, Bitmap image,
                                        String path, Bitmap.CompressFormat format, String title, String description) {
        Exception e1 = null;
        try {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), path, title, description);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // On API 24+ this is a content URI from FileProvider; if the file lies outside the
                // provider's configured paths, getUriForFile throws and the method returns false.
                scanIntent.setData(fromFile(new File(path)));
                context.sendBroadcast(scanIntent);
                try {

                    // On those versions the same intent is sent a second time with a plain file
                    // URI, and any error from that send is only printed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        scanIntent.setData(Uri.fromFile(new File(path)));
                        context.sendBroadcast(scanIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e1 = e;
                e1.printStackTrace();
                return false;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    private static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Uses the application-wide context from ContextManager rather than a caller's, with
            // the authority formed as the package name plus ".fileprovider"; that authority has to
            // match a FileProvider declared for the app.
            return FileProvider.
                    getUriForFile(ContextManager.getContext(), ContextManager.getApplication().getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);

    }

    /**
     * 先把视频帧画到视频区域，再把窗口截图叠加在上面
     */
    private Bitmap createBimap(Bitmap bitmap, Bitmap bitmap2) {
        // Returns null only when both images are missing, which makes getScreenShortBitmap report
        // onFailed.
        if (bitmap == null && bitmap2 == null) {
            return null;
        }
        // The result takes the window capture's size and uses RGB_565, so it has no alpha and two
        // bytes per pixel.
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap3);
        if (bitmap != null) {
            Rect rect1;
            LiveVideoPoint gePoint = LiveVideoPoint.getInstance();
            // The frame's target area depends on the class layout: in "in-class" mode pattern 13
            // or 25 uses x3..x4 from the top down to y3, a 1v6 pattern uses x2..x4 from the top
            // down to y3_2, and everything else uses the box (x2, y2)-(x4, y4). For example x2=0,
            // y2=100, x4=1080, y4=708 stretches the whole frame into a 1080 by 608 area.
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25)) {
                rect1 = new Rect(gePoint.x3, 0, gePoint.x4, gePoint.y3);
            } else if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                rect1 = new Rect(gePoint.x2, 0, gePoint.x4, gePoint.y3_2);
            } else {
                rect1 = new Rect(gePoint.x2, gePoint.y2, gePoint.x4, gePoint.y4);
            }
            // A null source rect scales the whole frame into rect1 without keeping its aspect
            // ratio.
            canvas.drawBitmap(bitmap, null, rect1, null);
        }
        // Drawn last and unscaled at the origin, so the window image covers the frame wherever its
        // pixels are opaque.
        canvas.drawBitmap(bitmap2, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap3;
    }

}
